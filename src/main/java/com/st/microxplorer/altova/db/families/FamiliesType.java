/*
 * Wraps an XML node and walks its Family child elements, handing each one out as a FamilyType.
 * iterator() builds a fresh walker that starts at owner.getElementFirst for the Family descriptor
 * and moves along sibling nodes.
 */
package com.st.microxplorer.altova.db.families;

import com.altova.typeinfo.MemberInfo;
import com.altova.xml.TypeBase;

import java.util.Iterator;

import org.w3c.dom.Node;

public class FamiliesType extends TypeBase {
    public FamiliesType.MemberElement_Family Family;

    public FamiliesType(Node init) {
        super(init);
        this.instantiateMembers();
    }

    private void instantiateMembers() {
        this.Family = new FamiliesType.MemberElement_Family(this, families_TypeInfo.binder.getMembers()[0]);
    }

    public static class MemberElement_Family {
        protected TypeBase owner;
        protected MemberInfo info;

        public MemberElement_Family(TypeBase owner, MemberInfo info) {
            this.owner = owner;
            this.info = info;
        }

        public Iterator iterator() {
            return new FamiliesType.MemberElement_Family.MemberElement_Family_Iterator(this);
        }

        public static class MemberElement_Family_Iterator implements Iterator {
            private Node nextNode;
            private FamiliesType.MemberElement_Family member;

            public MemberElement_Family_Iterator(FamiliesType.MemberElement_Family member) {
                this.member = member;
                this.nextNode = member.owner.getElementFirst(member.info);
            }

            /**
             * Skips siblings that the descriptor does not match and stops on the first one that
             * does. Calling it again without next returns true without moving.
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
             * Call this only after hasNext returned true. It wraps the current node as it is and
             * steps to the raw next sibling, leaving the skipping to the following hasNext.
             */
            public Object next() {
                FamilyType nx = new FamilyType(this.nextNode);
                this.nextNode = this.nextNode.getNextSibling();
                return nx;
            }

            public void remove() {
            }
        }
    }
}
