/*
 * Wraps an XML node holding a family: a Name attribute read as text, and SubFamily child elements
 * handed out as SubFamilyType wrappers. Both accessors take this owner and a descriptor from the
 * families_TypeInfo binder. The SubFamily walker moves along siblings and keeps only the nodes its
 * descriptor matches.
 */
package com.st.microxplorer.altova.db.families;

import com.altova.typeinfo.MemberInfo;
import com.altova.xml.TypeBase;
import com.altova.xml.XmlTreeOperations;

import java.util.Iterator;

import org.w3c.dom.Node;

public class FamilyType extends TypeBase {
    public FamilyType.MemberAttribute_Name Name;
    public FamilyType.MemberElement_SubFamily SubFamily;

    public FamilyType(Node init) {
        super(init);
        this.instantiateMembers();
    }

    private void instantiateMembers() {
        // Each binder index selects the descriptor that this member reads, so it must match the
        // binder's table.
        this.Name = new FamilyType.MemberAttribute_Name(this, families_TypeInfo.binder.getMembers()[2]);
        this.SubFamily = new FamilyType.MemberElement_SubFamily(this, families_TypeInfo.binder.getMembers()[3]);
    }

    public static class MemberAttribute_Name {
        private TypeBase owner;
        private MemberInfo info;

        public MemberAttribute_Name(TypeBase owner, MemberInfo info) {
            this.owner = owner;
            this.info = info;
        }

        /**
         * Finds the attribute on the owner's node and converts it to text by the descriptor's
         * rules.
         */
        public String getValue() {
            return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(this.owner.getNode(), this.info), this.info);
        }
    }

    public static class MemberElement_SubFamily {
        protected TypeBase owner;
        protected MemberInfo info;

        public MemberElement_SubFamily(TypeBase owner, MemberInfo info) {
            this.owner = owner;
            this.info = info;
        }

        public Iterator iterator() {
            return new FamilyType.MemberElement_SubFamily.MemberElement_SubFamily_Iterator(this);
        }

        public static class MemberElement_SubFamily_Iterator implements Iterator {
            private Node nextNode;
            private FamilyType.MemberElement_SubFamily member;

            public MemberElement_SubFamily_Iterator(FamilyType.MemberElement_SubFamily member) {
                this.member = member;
                this.nextNode = member.owner.getElementFirst(member.info);
            }

            /**
             * Moves nextNode past siblings that the descriptor does not match. Once it is on a
             * match it stays there, so calling it twice does no harm.
             */
            public boolean hasNext() {
                while(this.nextNode != null) {
                    if (TypeBase.memberEqualsNode(this.member.info, this.nextNode)) {
                        return true;
                    }

                    this.nextNode = this.nextNode.getNextSibling();
                }

                return false;
            }

            /**
             * Expects an earlier hasNext that returned true. It does not skip nodes or check for
             * the end itself.
             */
            public Object next() {
                SubFamilyType nx = new SubFamilyType(this.nextNode);
                this.nextNode = this.nextNode.getNextSibling();
                return nx;
            }

            public void remove() {
            }
        }
    }
}
