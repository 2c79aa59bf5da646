/*
 * Wraps a DOM node that carries eight attributes and two repeatable child elements. The
 * constructor stores the node in TypeBase, then instantiateMembers binds ten accessors to binder
 * members 46 through 55. Attribute accessors read and write single values through
 * XmlTreeOperations; AccessControl is a boolean and the other seven are strings. The two element
 * accessors, SpecificParameter and ContextSplit, index, append, count and remove child nodes
 * through the owner. Each hands back a new SpecificParameterType or ContextSplitType wrapper
 * around the DOM child, and its iterator walks sibling nodes, keeping only those that match the
 * member.
 */
package com.st.microxplorer.altova.db.Mcu;

import com.altova.typeinfo.MemberInfo;
import com.altova.xml.TypeBase;
import com.altova.xml.XmlTreeOperations;
import com.altova.xml.meta.Attribute;
import com.altova.xml.meta.ComplexType;
import com.altova.xml.meta.Element;

import java.util.Iterator;

import org.w3c.dom.Node;

/**
 * Holds no values of its own. Every field is a live handle on the node supplied at construction,
 * and child wrappers it returns are new objects over the same DOM subtree.
 */
public class IPType extends TypeBase {
    public IPType.MemberAttribute_InstanceName InstanceName;
    public IPType.MemberAttribute_Name Name;
    public IPType.MemberAttribute_Version Version;
    public IPType.MemberAttribute_ClockEnableMode ClockEnableMode;
    public IPType.MemberAttribute_ConfigFile ConfigFile;
    public IPType.MemberAttribute_AccessControl AccessControl;
    public IPType.MemberAttribute_PowerDomain PowerDomain;
    public IPType.MemberAttribute_IPContextCoupling IPContextCoupling;
    public IPType.MemberElement_SpecificParameter SpecificParameter;
    public IPType.MemberElement_ContextSplit ContextSplit;

    /**
     * Returns a new ComplexType over slot 5 of the binder's type table. The slot must stay in step
     * with the binder.
     */
    public static ComplexType getStaticInfo() {
        return new ComplexType(Mcu_TypeInfo.binder.getTypes()[5]);
    }

    public IPType(Node init) {
        super(init);
        this.instantiateMembers();
    }

    /**
     * The last two members, at slots 54 and 55, are element accessors rather than attribute
     * accessors. Their MemberInfo is what the owner uses to find, count and create matching child
     * elements.
     */
    private void instantiateMembers() {
        this.InstanceName = new IPType.MemberAttribute_InstanceName(this, Mcu_TypeInfo.binder.getMembers()[46]);
        this.Name = new IPType.MemberAttribute_Name(this, Mcu_TypeInfo.binder.getMembers()[47]);
        this.Version = new IPType.MemberAttribute_Version(this, Mcu_TypeInfo.binder.getMembers()[48]);
        this.ClockEnableMode = new IPType.MemberAttribute_ClockEnableMode(this, Mcu_TypeInfo.binder.getMembers()[49]);
        this.ConfigFile = new IPType.MemberAttribute_ConfigFile(this, Mcu_TypeInfo.binder.getMembers()[50]);
        this.AccessControl = new IPType.MemberAttribute_AccessControl(this, Mcu_TypeInfo.binder.getMembers()[51]);
        this.PowerDomain = new IPType.MemberAttribute_PowerDomain(this, Mcu_TypeInfo.binder.getMembers()[52]);
        this.IPContextCoupling = new IPType.MemberAttribute_IPContextCoupling(this, Mcu_TypeInfo.binder.getMembers()[53]);
        this.SpecificParameter = new IPType.MemberElement_SpecificParameter(this, Mcu_TypeInfo.binder.getMembers()[54]);
        this.ContextSplit = new IPType.MemberElement_ContextSplit(this, Mcu_TypeInfo.binder.getMembers()[55]);
    }

    public static class MemberAttribute_InstanceName {
        private TypeBase owner;
        private MemberInfo info;

        public MemberAttribute_InstanceName(TypeBase owner, MemberInfo info) {
            this.owner = owner;
            this.info = info;
        }

        public String getValue() {
            return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(this.owner.getNode(), this.info), this.info);
        }

        public void setValue(String value) {
            XmlTreeOperations.setValue(this.owner.getNode(), this.info, value);
        }

        public boolean exists() {
            return this.owner.getAttribute(this.info) != null;
        }

        public void remove() {
            this.owner.removeAttribute(this.info);
        }

        public Attribute getInfo() {
            return new Attribute(this.info);
        }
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

        public void setValue(String value) {
            XmlTreeOperations.setValue(this.owner.getNode(), this.info, value);
        }

        public boolean exists() {
            return this.owner.getAttribute(this.info) != null;
        }

        public void remove() {
            this.owner.removeAttribute(this.info);
        }

        public Attribute getInfo() {
            return new Attribute(this.info);
        }
    }

    public static class MemberAttribute_Version {
        private TypeBase owner;
        private MemberInfo info;

        public MemberAttribute_Version(TypeBase owner, MemberInfo info) {
            this.owner = owner;
            this.info = info;
        }

        public String getValue() {
            return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(this.owner.getNode(), this.info), this.info);
        }

        public void setValue(String value) {
            XmlTreeOperations.setValue(this.owner.getNode(), this.info, value);
        }

        public boolean exists() {
            return this.owner.getAttribute(this.info) != null;
        }

        public void remove() {
            this.owner.removeAttribute(this.info);
        }

        public Attribute getInfo() {
            return new Attribute(this.info);
        }
    }

    public static class MemberAttribute_ClockEnableMode {
        private TypeBase owner;
        private MemberInfo info;

        public MemberAttribute_ClockEnableMode(TypeBase owner, MemberInfo info) {
            this.owner = owner;
            this.info = info;
        }

        public String getValue() {
            return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(this.owner.getNode(), this.info), this.info);
        }

        public void setValue(String value) {
            XmlTreeOperations.setValue(this.owner.getNode(), this.info, value);
        }

        public boolean exists() {
            return this.owner.getAttribute(this.info) != null;
        }

        public void remove() {
            this.owner.removeAttribute(this.info);
        }

        public Attribute getInfo() {
            return new Attribute(this.info);
        }
    }

    public static class MemberAttribute_ConfigFile {
        private TypeBase owner;
        private MemberInfo info;

        public MemberAttribute_ConfigFile(TypeBase owner, MemberInfo info) {
            this.owner = owner;
            this.info = info;
        }

        public String getValue() {
            return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(this.owner.getNode(), this.info), this.info);
        }

        public void setValue(String value) {
            XmlTreeOperations.setValue(this.owner.getNode(), this.info, value);
        }

        public boolean exists() {
            return this.owner.getAttribute(this.info) != null;
        }

        public void remove() {
            this.owner.removeAttribute(this.info);
        }

        public Attribute getInfo() {
            return new Attribute(this.info);
        }
    }

    /**
     * The only boolean attribute of this type. Reads go through castToBool, and writes use the
     * boolean overload of setValue.
     */
    public static class MemberAttribute_AccessControl {
        private TypeBase owner;
        private MemberInfo info;

        public MemberAttribute_AccessControl(TypeBase owner, MemberInfo info) {
            this.owner = owner;
            this.info = info;
        }

        public boolean getValue() {
            return XmlTreeOperations.castToBool(XmlTreeOperations.findAttribute(this.owner.getNode(), this.info), this.info);
        }

        public void setValue(boolean value) {
            XmlTreeOperations.setValue(this.owner.getNode(), this.info, value);
        }

        public boolean exists() {
            return this.owner.getAttribute(this.info) != null;
        }

        public void remove() {
            this.owner.removeAttribute(this.info);
        }

        public Attribute getInfo() {
            return new Attribute(this.info);
        }
    }

    public static class MemberAttribute_PowerDomain {
        private TypeBase owner;
        private MemberInfo info;

        public MemberAttribute_PowerDomain(TypeBase owner, MemberInfo info) {
            this.owner = owner;
            this.info = info;
        }

        public String getValue() {
            return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(this.owner.getNode(), this.info), this.info);
        }

        public void setValue(String value) {
            XmlTreeOperations.setValue(this.owner.getNode(), this.info, value);
        }

        public boolean exists() {
            return this.owner.getAttribute(this.info) != null;
        }

        public void remove() {
            this.owner.removeAttribute(this.info);
        }

        public Attribute getInfo() {
            return new Attribute(this.info);
        }
    }

    public static class MemberAttribute_IPContextCoupling {
        private TypeBase owner;
        private MemberInfo info;

        public MemberAttribute_IPContextCoupling(TypeBase owner, MemberInfo info) {
            this.owner = owner;
            this.info = info;
        }

        public String getValue() {
            return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(this.owner.getNode(), this.info), this.info);
        }

        public void setValue(String value) {
            XmlTreeOperations.setValue(this.owner.getNode(), this.info, value);
        }

        public boolean exists() {
            return this.owner.getAttribute(this.info) != null;
        }

        public void remove() {
            this.owner.removeAttribute(this.info);
        }

        public Attribute getInfo() {
            return new Attribute(this.info);
        }
    }

    /**
     * Gives list-style access to the child elements matched by this member's info. Every getter
     * wraps the returned node in a new SpecificParameterType, so two calls for the same position
     * give distinct wrapper objects over one node.
     */
    public static class MemberElement_SpecificParameter {
        protected TypeBase owner;
        protected MemberInfo info;

        public MemberElement_SpecificParameter(TypeBase owner, MemberInfo info) {
            this.owner = owner;
            this.info = info;
        }

        /**
         * Delegates the position lookup to owner.getElementAt. The range of valid indices is
         * decided there, not here.
         */
        public SpecificParameterType at(int i) {
            return new SpecificParameterType(this.owner.getElementAt(this.info, i));
        }

        public SpecificParameterType first() {
            return new SpecificParameterType(this.owner.getElementFirst(this.info));
        }

        public SpecificParameterType last() {
            return new SpecificParameterType(this.owner.getElementLast(this.info));
        }

        /**
         * Asks the owner to create a new child element for this member and returns a wrapper on
         * it, so the caller can fill in its attributes straight away.
         */
        public SpecificParameterType append() {
            return new SpecificParameterType(this.owner.createElement(this.info));
        }

        /**
         * Defined as count() > 0, so it costs a full count of the matching children.
         */
        public boolean exists() {
            return this.count() > 0;
        }

        public int count() {
            return this.owner.countElement(this.info);
        }

        /**
         * Takes no index and passes only the member to owner.removeElement, while removeAt below
         * names one position for owner.removeElementAt.
         */
        public void remove() {
            this.owner.removeElement(this.info);
        }

        public void removeAt(int index) {
            this.owner.removeElementAt(this.info, index);
        }

        /**
         * Returns a raw Iterator, so each next() yields an Object that the caller must cast to
         * SpecificParameterType.
         */
        public Iterator iterator() {
            return new IPType.MemberElement_SpecificParameter.MemberElement_SpecificParameter_Iterator(this);
        }

        public Element getInfo() {
            return new Element(this.info);
        }

        /**
         * Walks the owner's child list from the first matching element along getNextSibling. The
         * single cursor, nextNode, is shared between hasNext and next.
         */
        public static class MemberElement_SpecificParameter_Iterator implements Iterator {
            private Node nextNode;
            private IPType.MemberElement_SpecificParameter member;

            public MemberElement_SpecificParameter_Iterator(IPType.MemberElement_SpecificParameter member) {
                this.member = member;
                // Starts at the first matching child, or at null when there is none, in which case
                // hasNext returns false at once.
                this.nextNode = member.owner.getElementFirst(member.info);
            }

            /**
             * Advances the cursor past any sibling that does not match the member and stops on the
             * next match without consuming it, so calling hasNext twice in a row returns true both
             * times. Example: with the cursor on match A, then a text node, then match B, hasNext
             * is true at A; next returns A and moves to the text node; hasNext skips the text node
             * and stops on B.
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
             * Relies on hasNext having moved the cursor onto a matching node. If the cursor is
             * already null, the getNextSibling call throws NullPointerException. The cursor then
             * steps only one sibling, leaving the skipping of non-matching nodes to the next
             * hasNext.
             */
            public Object next() {
                SpecificParameterType nx = new SpecificParameterType(this.nextNode);
                this.nextNode = this.nextNode.getNextSibling();
                return nx;
            }

            public void remove() {
            }
        }
    }

    /**
     * Same list accessor as SpecificParameter, but bound to binder slot 55. Its getters wrap each
     * node in ContextSplitType.
     */
    public static class MemberElement_ContextSplit {
        protected TypeBase owner;
        protected MemberInfo info;

        public MemberElement_ContextSplit(TypeBase owner, MemberInfo info) {
            this.owner = owner;
            this.info = info;
        }

        public ContextSplitType at(int i) {
            return new ContextSplitType(this.owner.getElementAt(this.info, i));
        }

        public ContextSplitType first() {
            return new ContextSplitType(this.owner.getElementFirst(this.info));
        }

        public ContextSplitType last() {
            return new ContextSplitType(this.owner.getElementLast(this.info));
        }

        public ContextSplitType append() {
            return new ContextSplitType(this.owner.createElement(this.info));
        }

        public boolean exists() {
            return this.count() > 0;
        }

        public int count() {
            return this.owner.countElement(this.info);
        }

        public void remove() {
            this.owner.removeElement(this.info);
        }

        public void removeAt(int index) {
            this.owner.removeElementAt(this.info, index);
        }

        public Iterator iterator() {
            return new IPType.MemberElement_ContextSplit.MemberElement_ContextSplit_Iterator(this);
        }

        public Element getInfo() {
            return new Element(this.info);
        }

        /**
         * Shares the single-cursor contract of the SpecificParameter iterator: call hasNext before
         * each next so the cursor rests on a matching sibling.
         */
        public static class MemberElement_ContextSplit_Iterator implements Iterator {
            private Node nextNode;
            private IPType.MemberElement_ContextSplit member;

            public MemberElement_ContextSplit_Iterator(IPType.MemberElement_ContextSplit member) {
                this.member = member;
                this.nextNode = member.owner.getElementFirst(member.info);
            }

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
             * Wraps the node under the cursor and steps one sibling ahead. Any skipping of
             * non-matching siblings is left to the following hasNext call.
             */
            public Object next() {
                ContextSplitType nx = new ContextSplitType(this.nextNode);
                this.nextNode = this.nextNode.getNextSibling();
                return nx;
            }

            public void remove() {
            }
        }
    }
}
