/*
 * Wraps one DOM element and exposes its Name attribute as a string and its Mcu child elements as
 * an iterator of McuType wrappers. Both accessors take their schema member entries from slots 4
 * and 5 of the families_TypeInfo table and read the owner's node on every call. The Mcu iterator
 * starts at the first element matching the member and walks along siblings. Callers must call
 * hasNext before each next.
 */
package com.st.microxplorer.altova.db.families;

import com.altova.typeinfo.MemberInfo;
import com.altova.xml.TypeBase;
import com.altova.xml.XmlTreeOperations;

import java.util.Iterator;

import org.w3c.dom.Node;

public class SubFamilyType extends TypeBase {
    public SubFamilyType.MemberAttribute_Name Name;
    public SubFamilyType.MemberElement_Mcu Mcu;

    public SubFamilyType(Node init) {
        super(init);
        this.instantiateMembers();
    }

    private void instantiateMembers() {
        this.Name = new SubFamilyType.MemberAttribute_Name(this, families_TypeInfo.binder.getMembers()[4]);
        this.Mcu = new SubFamilyType.MemberElement_Mcu(this, families_TypeInfo.binder.getMembers()[5]);
    }

    public static class MemberAttribute_Name {
        private TypeBase owner;
        private MemberInfo info;

        public MemberAttribute_Name(TypeBase owner, MemberInfo info) {
            this.owner = owner;
            this.info = info;
        }

        public String getValue() {
            return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(this.owner.getNode(), this.info), this.info);
        }
    }

    public static class MemberElement_Mcu {
        protected TypeBase owner;
        protected MemberInfo info;

        public MemberElement_Mcu(TypeBase owner, MemberInfo info) {
            this.owner = owner;
            this.info = info;
        }

        public Iterator iterator() {
            return new SubFamilyType.MemberElement_Mcu.MemberElement_Mcu_Iterator(this);
        }

        public static class MemberElement_Mcu_Iterator implements Iterator {
            private Node nextNode;
            private SubFamilyType.MemberElement_Mcu member;

            public MemberElement_Mcu_Iterator(SubFamilyType.MemberElement_Mcu member) {
                this.member = member;
                // Starts at the first element matching the Mcu member. If this is null, hasNext
                // returns false on its first call.
                this.nextNode = member.owner.getElementFirst(member.info);
            }

            public boolean hasNext() {
                // Steps past siblings that the Mcu member does not match and stops on a match.
                // This leaves nextNode pointing at the node the following next call will wrap.
                while(this.nextNode != null) {
                    if (TypeBase.memberEqualsNode(this.member.info, this.nextNode)) {
                        return true;
                    }

                    this.nextNode = this.nextNode.getNextSibling();
                }

                return false;
            }

            public Object next() {
                // Wraps whatever node hasNext left in nextNode, then moves one sibling on. No
                // matching happens here, which is why hasNext has to run first to skip
                // non-matching siblings.
                McuType nx = new McuType(this.nextNode);
                this.nextNode = this.nextNode.getNextSibling();
                return nx;
            }

            public void remove() {
            }
        }
    }
}
