/*
 * Wraps a DOM node and exposes two numeric attributes, Lowest and Run, as accessor objects bound
 * to binder members 74 and 75. Each read or write goes through XmlTreeOperations against the
 * owner's node when it is called. Both values are doubles, converted with castToDouble on read and
 * written with the double overload of setValue.
 */
package com.st.microxplorer.altova.db.Mcu;

import com.altova.typeinfo.MemberInfo;
import com.altova.xml.TypeBase;
import com.altova.xml.XmlTreeOperations;
import com.altova.xml.meta.Attribute;
import com.altova.xml.meta.ComplexType;

import org.w3c.dom.Node;

public class CurrentType extends TypeBase {
    public CurrentType.MemberAttribute_Lowest Lowest;
    public CurrentType.MemberAttribute_Run Run;

    public static ComplexType getStaticInfo() {
        return new ComplexType(Mcu_TypeInfo.binder.getTypes()[11]);
    }

    public CurrentType(Node init) {
        super(init);
        this.instantiateMembers();
    }

    /**
     * Runs from the constructor after super(init) has stored the node. The two binder indices must
     * match the binder's member table for these attributes to map correctly.
     */
    private void instantiateMembers() {
        this.Lowest = new CurrentType.MemberAttribute_Lowest(this, Mcu_TypeInfo.binder.getMembers()[74]);
        this.Run = new CurrentType.MemberAttribute_Run(this, Mcu_TypeInfo.binder.getMembers()[75]);
    }

    /**
     * Same accessor pattern as the string attributes elsewhere, but typed as double, so there is
     * no way to carry an empty or non-numeric value through it.
     */
    public static class MemberAttribute_Lowest {
        private TypeBase owner;
        private MemberInfo info;

        public MemberAttribute_Lowest(TypeBase owner, MemberInfo info) {
            this.owner = owner;
            this.info = info;
        }

        /**
         * Converts the attribute text with castToDouble each call. Presence is a separate question
         * answered by exists(), which tests getAttribute for null.
         */
        public double getValue() {
            return XmlTreeOperations.castToDouble(XmlTreeOperations.findAttribute(this.owner.getNode(), this.info), this.info);
        }

        public void setValue(double value) {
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

    public static class MemberAttribute_Run {
        private TypeBase owner;
        private MemberInfo info;

        public MemberAttribute_Run(TypeBase owner, MemberInfo info) {
            this.owner = owner;
            this.info = info;
        }

        public double getValue() {
            return XmlTreeOperations.castToDouble(XmlTreeOperations.findAttribute(this.owner.getNode(), this.info), this.info);
        }

        public void setValue(double value) {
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
}
