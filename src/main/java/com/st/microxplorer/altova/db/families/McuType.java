/*
 * Wraps an XML node describing one part: five attributes read as text or boolean, and ten kinds of
 * child elements walked as typed wrappers. Construction builds one accessor per member from this
 * owner and a descriptor taken from the families_TypeInfo binder. Accessors keep no values and ask
 * the owner on each call. Attribute accessors offer getValue, and three of them also offer exists.
 * Element accessors offer count, exists and an iterator that walks sibling nodes from
 * owner.getElementFirst, keeping those the descriptor matches. Callers cast each iterated Object
 * to that member's wrapper type.
 */
package com.st.microxplorer.altova.db.families;

import com.altova.typeinfo.MemberInfo;
import com.altova.xml.TypeBase;
import com.altova.xml.XmlTreeOperations;

import java.util.Iterator;

import org.w3c.dom.Node;

public class McuType extends TypeBase {
    /**
     * The constructor sets these public accessor fields once, and each pairs this object with one
     * member descriptor.
     */
    public McuType.MemberAttribute_Name Name;
    public McuType.MemberAttribute_PackageName PackageName;
    public McuType.MemberAttribute_RefName RefName;
    public McuType.MemberAttribute_RPN RPN;
    public McuType.MemberAttribute_Visible Visible;
    /**
     * Element accessors start here. Core yields string wrappers, Frequency through Flash yield int
     * wrappers, and the last four yield their own wrapper types.
     */
    public McuType.MemberElement_Core Core;
    public McuType.MemberElement_Frequency Frequency;
    public McuType.MemberElement_E2prom E2prom;
    public McuType.MemberElement_Ram Ram;
    public McuType.MemberElement_IONb IONb;
    public McuType.MemberElement_Flash Flash;
    public McuType.MemberElement_Voltage Voltage;
    public McuType.MemberElement_Current Current;
    public McuType.MemberElement_Temperature Temperature;
    public McuType.MemberElement_Peripheral Peripheral;

    /**
     * Every accessor field is set by the time the constructor returns, and none is left null
     * afterwards.
     */
    public McuType(Node init) {
        super(init);
        this.instantiateMembers();
    }

    /**
     * Descriptor indexes 6 to 20 run in declaration order, one per member. Each must line up with
     * the binder's member table, because an accessor reads whatever member sits at its index.
     */
    private void instantiateMembers() {
        this.Name = new McuType.MemberAttribute_Name(this, families_TypeInfo.binder.getMembers()[6]);
        this.PackageName = new McuType.MemberAttribute_PackageName(this, families_TypeInfo.binder.getMembers()[7]);
        this.RefName = new McuType.MemberAttribute_RefName(this, families_TypeInfo.binder.getMembers()[8]);
        this.RPN = new McuType.MemberAttribute_RPN(this, families_TypeInfo.binder.getMembers()[9]);
        this.Visible = new McuType.MemberAttribute_Visible(this, families_TypeInfo.binder.getMembers()[10]);
        this.Core = new McuType.MemberElement_Core(this, families_TypeInfo.binder.getMembers()[11]);
        this.Frequency = new McuType.MemberElement_Frequency(this, families_TypeInfo.binder.getMembers()[12]);
        this.E2prom = new McuType.MemberElement_E2prom(this, families_TypeInfo.binder.getMembers()[13]);
        this.Ram = new McuType.MemberElement_Ram(this, families_TypeInfo.binder.getMembers()[14]);
        this.IONb = new McuType.MemberElement_IONb(this, families_TypeInfo.binder.getMembers()[15]);
        this.Flash = new McuType.MemberElement_Flash(this, families_TypeInfo.binder.getMembers()[16]);
        this.Voltage = new McuType.MemberElement_Voltage(this, families_TypeInfo.binder.getMembers()[17]);
        this.Current = new McuType.MemberElement_Current(this, families_TypeInfo.binder.getMembers()[18]);
        this.Temperature = new McuType.MemberElement_Temperature(this, families_TypeInfo.binder.getMembers()[19]);
        this.Peripheral = new McuType.MemberElement_Peripheral(this, families_TypeInfo.binder.getMembers()[20]);
    }

    /**
     * A text attribute accessor with getValue only. Unlike RefName, RPN and Visible, it has no
     * exists check.
     */
    public static class MemberAttribute_Name {
        private TypeBase owner;
        private MemberInfo info;

        public MemberAttribute_Name(TypeBase owner, MemberInfo info) {
            this.owner = owner;
            this.info = info;
        }

        /**
         * Looks the attribute up on the owner's node on each call and converts it by the
         * descriptor's text rules.
         */
        public String getValue() {
            return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(this.owner.getNode(), this.info), this.info);
        }
    }

    /**
     * Built the same way as Name: a text attribute read through its own descriptor, with no exists
     * check.
     */
    public static class MemberAttribute_PackageName {
        private TypeBase owner;
        private MemberInfo info;

        public MemberAttribute_PackageName(TypeBase owner, MemberInfo info) {
            this.owner = owner;
            this.info = info;
        }

        public String getValue() {
            return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(this.owner.getNode(), this.info), this.info);
        }
    }

    /**
     * A text attribute accessor that also offers exists.
     */
    public static class MemberAttribute_RefName {
        private TypeBase owner;
        private MemberInfo info;

        public MemberAttribute_RefName(TypeBase owner, MemberInfo info) {
            this.owner = owner;
            this.info = info;
        }

        public String getValue() {
            return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(this.owner.getNode(), this.info), this.info);
        }

        /**
         * Present when the owner's getAttribute returns non-null for this descriptor. getValue
         * does not make this check itself.
         */
        public boolean exists() {
            return this.owner.getAttribute(this.info) != null;
        }
    }

    /**
     * A text attribute accessor with getValue and exists, built like RefName.
     */
    public static class MemberAttribute_RPN {
        private TypeBase owner;
        private MemberInfo info;

        public MemberAttribute_RPN(TypeBase owner, MemberInfo info) {
            this.owner = owner;
            this.info = info;
        }

        /**
         * Converted with castToString through this member's descriptor, the same way as RefName.
         */
        public String getValue() {
            return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(this.owner.getNode(), this.info), this.info);
        }

        /**
         * Tests presence through the owner's getAttribute for the RPN descriptor.
         */
        public boolean exists() {
            return this.owner.getAttribute(this.info) != null;
        }
    }

    /**
     * A boolean attribute accessor. getValue converts the value through castToBool with the
     * descriptor.
     */
    public static class MemberAttribute_Visible {
        private TypeBase owner;
        private MemberInfo info;

        public MemberAttribute_Visible(TypeBase owner, MemberInfo info) {
            this.owner = owner;
            this.info = info;
        }

        /**
         * Returns a primitive boolean that castToBool converts from the attribute it finds.
         */
        public boolean getValue() {
            return XmlTreeOperations.castToBool(XmlTreeOperations.findAttribute(this.owner.getNode(), this.info), this.info);
        }

        /**
         * getValue returns a plain boolean and cannot report absence, so presence is checked here
         * through the owner's getAttribute.
         */
        public boolean exists() {
            return this.owner.getAttribute(this.info) != null;
        }
    }

    /**
     * Accessor for Core child elements. count and exists ask the owner, and iterator walks the
     * elements as xs.stringType wrappers.
     */
    public static class MemberElement_Core {
        protected TypeBase owner;
        protected MemberInfo info;

        public MemberElement_Core(TypeBase owner, MemberInfo info) {
            this.owner = owner;
            this.info = info;
        }

        /**
         * True when count finds at least one matching child.
         */
        public boolean exists() {
            return this.count() > 0;
        }

        public int count() {
            // Asked of the owner on every call; nothing is cached here.
            return this.owner.countElement(this.info);
        }

        /**
         * Each call returns a new walker that starts from the first Core child, so separate walks
         * do not affect each other.
         */
        public Iterator iterator() {
            return new McuType.MemberElement_Core.MemberElement_Core_Iterator(this);
        }

        /**
         * The walker's state is nextNode, the candidate node. It becomes null once the siblings
         * run out.
         */
        public static class MemberElement_Core_Iterator implements Iterator {
            private Node nextNode;
            private McuType.MemberElement_Core member;

            public MemberElement_Core_Iterator(McuType.MemberElement_Core member) {
                this.member = member;
                // Starts at the owner's first element for this descriptor. A null start makes
                // hasNext return false at once.
                this.nextNode = member.owner.getElementFirst(member.info);
            }

            /**
             * Moves past siblings that the descriptor does not match and stops on a match, so
             * repeated calls return true without moving.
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
             * Call this only after hasNext returned true. It wraps nextNode as it is and steps to
             * the raw next sibling, leaving the skipping to the next hasNext.
             */
            public Object next() {
                // Callers cast the returned Object to xs.stringType.
                com.st.microxplorer.altova.db.families.xs.stringType nx = new com.st.microxplorer.altova.db.families.xs.stringType(this.nextNode);
                this.nextNode = this.nextNode.getNextSibling();
                return nx;
            }

            public void remove() {
            }
        }
    }

    /**
     * Int-valued child elements. The walk is the same as for Core, but each node is wrapped as
     * xs.intType.
     */
    public static class MemberElement_Frequency {
        protected TypeBase owner;
        protected MemberInfo info;

        public MemberElement_Frequency(TypeBase owner, MemberInfo info) {
            this.owner = owner;
            this.info = info;
        }

        public boolean exists() {
            return this.count() > 0;
        }

        public int count() {
            return this.owner.countElement(this.info);
        }

        /**
         * Each call gives a fresh iterator, so two loops over Frequency do not share a position.
         */
        public Iterator iterator() {
            return new McuType.MemberElement_Frequency.MemberElement_Frequency_Iterator(this);
        }

        public static class MemberElement_Frequency_Iterator implements Iterator {
            private Node nextNode;
            private McuType.MemberElement_Frequency member;

            public MemberElement_Frequency_Iterator(McuType.MemberElement_Frequency member) {
                // The walker keeps the member so that hasNext can test each node against its
                // descriptor.
                this.member = member;
                this.nextNode = member.owner.getElementFirst(member.info);
            }

            /**
             * Trace: if the start is a Frequency node F1 whose siblings are X and then a last
             * Frequency F2, hasNext is true on F1. next wraps F1 and moves to X. hasNext then
             * steps past X and stops on F2. After next wraps F2, nextNode is null and hasNext
             * returns false.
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
             * As with every walker here, hasNext must have returned true first.
             */
            public Object next() {
                // Callers cast the result to xs.intType.
                com.st.microxplorer.altova.db.families.xs.intType nx = new com.st.microxplorer.altova.db.families.xs.intType(this.nextNode);
                this.nextNode = this.nextNode.getNextSibling();
                return nx;
            }

            public void remove() {
            }
        }
    }

    /**
     * Int-valued child elements, walked like Frequency through their own descriptor.
     */
    public static class MemberElement_E2prom {
        protected TypeBase owner;
        protected MemberInfo info;

        public MemberElement_E2prom(TypeBase owner, MemberInfo info) {
            this.owner = owner;
            this.info = info;
        }

        public boolean exists() {
            return this.count() > 0;
        }

        /**
         * The owner counts E2prom children through this descriptor on every call.
         */
        public int count() {
            return this.owner.countElement(this.info);
        }

        public Iterator iterator() {
            return new McuType.MemberElement_E2prom.MemberElement_E2prom_Iterator(this);
        }

        public static class MemberElement_E2prom_Iterator implements Iterator {
            private Node nextNode;
            private McuType.MemberElement_E2prom member;

            public MemberElement_E2prom_Iterator(McuType.MemberElement_E2prom member) {
                this.member = member;
                // If the owner gives a null start, the first hasNext returns false.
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

            public Object next() {
                // Wrapped as xs.intType, like Frequency, Ram, IONb and Flash.
                com.st.microxplorer.altova.db.families.xs.intType nx = new com.st.microxplorer.altova.db.families.xs.intType(this.nextNode);
                this.nextNode = this.nextNode.getNextSibling();
                return nx;
            }

            public void remove() {
            }
        }
    }

    /**
     * Int-valued child elements, where count, exists and iterator follow the same pattern.
     */
    public static class MemberElement_Ram {
        protected TypeBase owner;
        protected MemberInfo info;

        public MemberElement_Ram(TypeBase owner, MemberInfo info) {
            this.owner = owner;
            this.info = info;
        }

        /**
         * Built on count, so it always agrees with count for the same node.
         */
        public boolean exists() {
            return this.count() > 0;
        }

        public int count() {
            return this.owner.countElement(this.info);
        }

        /**
         * Returns a walker that starts fresh, even if another one is part-way through.
         */
        public Iterator iterator() {
            return new McuType.MemberElement_Ram.MemberElement_Ram_Iterator(this);
        }

        public static class MemberElement_Ram_Iterator implements Iterator {
            private Node nextNode;
            private McuType.MemberElement_Ram member;

            public MemberElement_Ram_Iterator(McuType.MemberElement_Ram member) {
                this.member = member;
                this.nextNode = member.owner.getElementFirst(member.info);
            }

            /**
             * Leaves nextNode on the match it finds, which next then consumes.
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

            public Object next() {
                // Each node becomes a new xs.intType wrapper around that node.
                com.st.microxplorer.altova.db.families.xs.intType nx = new com.st.microxplorer.altova.db.families.xs.intType(this.nextNode);
                this.nextNode = this.nextNode.getNextSibling();
                return nx;
            }

            public void remove() {
            }
        }
    }

    /**
     * Int-valued child elements, walked the same way as Ram.
     */
    public static class MemberElement_IONb {
        protected TypeBase owner;
        protected MemberInfo info;

        public MemberElement_IONb(TypeBase owner, MemberInfo info) {
            this.owner = owner;
            this.info = info;
        }

        public boolean exists() {
            return this.count() > 0;
        }

        /**
         * The count comes from the owner for the IONb descriptor.
         */
        public int count() {
            return this.owner.countElement(this.info);
        }

        public Iterator iterator() {
            return new McuType.MemberElement_IONb.MemberElement_IONb_Iterator(this);
        }

        public static class MemberElement_IONb_Iterator implements Iterator {
            private Node nextNode;
            private McuType.MemberElement_IONb member;

            public MemberElement_IONb_Iterator(McuType.MemberElement_IONb member) {
                this.member = member;
                this.nextNode = member.owner.getElementFirst(member.info);
            }

            /**
             * This loop is the only place where non-matching siblings are passed over.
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
             * Hands out the matched node, then moves to its raw next sibling.
             */
            public Object next() {
                com.st.microxplorer.altova.db.families.xs.intType nx = new com.st.microxplorer.altova.db.families.xs.intType(this.nextNode);
                this.nextNode = this.nextNode.getNextSibling();
                return nx;
            }

            public void remove() {
            }
        }
    }

    /**
     * Int-valued child elements, the last of the group wrapped as int.
     */
    public static class MemberElement_Flash {
        protected TypeBase owner;
        protected MemberInfo info;

        public MemberElement_Flash(TypeBase owner, MemberInfo info) {
            this.owner = owner;
            this.info = info;
        }

        /**
         * Flash children exist when the owner counts one or more of them.
         */
        public boolean exists() {
            return this.count() > 0;
        }

        public int count() {
            return this.owner.countElement(this.info);
        }

        public Iterator iterator() {
            return new McuType.MemberElement_Flash.MemberElement_Flash_Iterator(this);
        }

        public static class MemberElement_Flash_Iterator implements Iterator {
            private Node nextNode;
            private McuType.MemberElement_Flash member;

            public MemberElement_Flash_Iterator(McuType.MemberElement_Flash member) {
                this.member = member;
                this.nextNode = member.owner.getElementFirst(member.info);
            }

            /**
             * The same skip loop as the other walkers, tested against the Flash descriptor.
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
             * Creates a new xs.intType for each node on every next call, so wrappers are not
             * reused.
             */
            public Object next() {
                com.st.microxplorer.altova.db.families.xs.intType nx = new com.st.microxplorer.altova.db.families.xs.intType(this.nextNode);
                this.nextNode = this.nextNode.getNextSibling();
                return nx;
            }

            public void remove() {
            }
        }
    }

    /**
     * Child elements wrapped as VoltageType rather than as a simple type.
     */
    public static class MemberElement_Voltage {
        protected TypeBase owner;
        protected MemberInfo info;

        public MemberElement_Voltage(TypeBase owner, MemberInfo info) {
            this.owner = owner;
            this.info = info;
        }

        public boolean exists() {
            return this.count() > 0;
        }

        /**
         * Counts Voltage children through the owner on each call.
         */
        public int count() {
            return this.owner.countElement(this.info);
        }

        public Iterator iterator() {
            return new McuType.MemberElement_Voltage.MemberElement_Voltage_Iterator(this);
        }

        public static class MemberElement_Voltage_Iterator implements Iterator {
            private Node nextNode;
            private McuType.MemberElement_Voltage member;

            public MemberElement_Voltage_Iterator(McuType.MemberElement_Voltage member) {
                this.member = member;
                this.nextNode = member.owner.getElementFirst(member.info);
            }

            /**
             * Skips siblings that are not Voltage. A true result leaves nextNode ready for next.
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

            public Object next() {
                // Callers cast the Object to VoltageType.
                VoltageType nx = new VoltageType(this.nextNode);
                this.nextNode = this.nextNode.getNextSibling();
                return nx;
            }

            public void remove() {
            }
        }
    }

    /**
     * Child elements wrapped as CurrentType, whose accessors read their attributes as doubles.
     */
    public static class MemberElement_Current {
        protected TypeBase owner;
        protected MemberInfo info;

        public MemberElement_Current(TypeBase owner, MemberInfo info) {
            this.owner = owner;
            this.info = info;
        }

        public boolean exists() {
            return this.count() > 0;
        }

        /**
         * Asked of the owner for the Current descriptor and never cached.
         */
        public int count() {
            return this.owner.countElement(this.info);
        }

        public Iterator iterator() {
            return new McuType.MemberElement_Current.MemberElement_Current_Iterator(this);
        }

        public static class MemberElement_Current_Iterator implements Iterator {
            private Node nextNode;
            private McuType.MemberElement_Current member;

            public MemberElement_Current_Iterator(McuType.MemberElement_Current member) {
                this.member = member;
                this.nextNode = member.owner.getElementFirst(member.info);
            }

            /**
             * A true result means nextNode is a Current child ready to be wrapped.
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

            public Object next() {
                // Each CurrentType builds its two attribute accessors in its constructor, so each
                // next call does that setup for its node.
                CurrentType nx = new CurrentType(this.nextNode);
                this.nextNode = this.nextNode.getNextSibling();
                return nx;
            }

            public void remove() {
            }
        }
    }

    /**
     * Child elements wrapped as TemperatureType.
     */
    public static class MemberElement_Temperature {
        protected TypeBase owner;
        protected MemberInfo info;

        public MemberElement_Temperature(TypeBase owner, MemberInfo info) {
            this.owner = owner;
            this.info = info;
        }

        public boolean exists() {
            return this.count() > 0;
        }

        /**
         * The count of Temperature children, read from the owner each time.
         */
        public int count() {
            return this.owner.countElement(this.info);
        }

        public Iterator iterator() {
            return new McuType.MemberElement_Temperature.MemberElement_Temperature_Iterator(this);
        }

        public static class MemberElement_Temperature_Iterator implements Iterator {
            private Node nextNode;
            private McuType.MemberElement_Temperature member;

            public MemberElement_Temperature_Iterator(McuType.MemberElement_Temperature member) {
                this.member = member;
                this.nextNode = member.owner.getElementFirst(member.info);
            }

            /**
             * Repeated calls stay on the same matching node until next consumes it.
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

            public Object next() {
                // Callers cast the result to TemperatureType.
                TemperatureType nx = new TemperatureType(this.nextNode);
                this.nextNode = this.nextNode.getNextSibling();
                return nx;
            }

            public void remove() {
            }
        }
    }

    /**
     * Child elements wrapped as PeripheralType, with the usual count, exists and iterator.
     */
    public static class MemberElement_Peripheral {
        protected TypeBase owner;
        protected MemberInfo info;

        public MemberElement_Peripheral(TypeBase owner, MemberInfo info) {
            this.owner = owner;
            this.info = info;
        }

        /**
         * False when the owner counts no Peripheral children for this descriptor.
         */
        public boolean exists() {
            return this.count() > 0;
        }

        /**
         * The owner's count for the Peripheral descriptor. Zero makes exists false.
         */
        public int count() {
            return this.owner.countElement(this.info);
        }

        /**
         * Each call gives a new walker that starts again from the owner's first element for this
         * descriptor.
         */
        public Iterator iterator() {
            return new McuType.MemberElement_Peripheral.MemberElement_Peripheral_Iterator(this);
        }

        public static class MemberElement_Peripheral_Iterator implements Iterator {
            private Node nextNode;
            private McuType.MemberElement_Peripheral member;

            /**
             * The walker begins at the owner's first element for the Peripheral descriptor.
             */
            public MemberElement_Peripheral_Iterator(McuType.MemberElement_Peripheral member) {
                this.member = member;
                this.nextNode = member.owner.getElementFirst(member.info);
            }

            /**
             * Stops on a node that the descriptor matches, or returns false when the siblings run
             * out. The last node's null sibling ends the walk.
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

            public Object next() {
                // Steps to the next sibling after wrapping the node; the following hasNext does
                // any skipping.
                PeripheralType nx = new PeripheralType(this.nextNode);
                this.nextNode = this.nextNode.getNextSibling();
                return nx;
            }

            public void remove() {
            }
        }
    }
}
