/*
 * Wraps one DOM element holding a range as two double attributes, Min and Max, bound to member
 * slots 23 and 24 of the families_TypeInfo table. It has the same shape as TemperatureType but
 * different slots. Each accessor reads the owner's node on every call rather than caching a value.
 * exists reports whether the attribute is there, and getValue converts it without checking first,
 * so callers test exists before reading an optional bound.
 */
package com.st.microxplorer.altova.db.families;

import com.altova.typeinfo.MemberInfo;
import com.altova.xml.TypeBase;
import com.altova.xml.XmlTreeOperations;

import org.w3c.dom.Node;

public class VoltageType extends TypeBase {
    public VoltageType.MemberAttribute_Min Min;
    public VoltageType.MemberAttribute_Max Max;

    public VoltageType(Node init) {
        super(init);
        this.instantiateMembers();
    }

    private void instantiateMembers() {
        this.Min = new VoltageType.MemberAttribute_Min(this, families_TypeInfo.binder.getMembers()[23]);
        this.Max = new VoltageType.MemberAttribute_Max(this, families_TypeInfo.binder.getMembers()[24]);
    }

    public static class MemberAttribute_Min {
        private TypeBase owner;
        private MemberInfo info;

        public MemberAttribute_Min(TypeBase owner, MemberInfo info) {
            this.owner = owner;
            this.info = info;
        }

        public double getValue() {
            return XmlTreeOperations.castToDouble(XmlTreeOperations.findAttribute(this.owner.getNode(), this.info), this.info);
        }

        public boolean exists() {
            return this.owner.getAttribute(this.info) != null;
        }
    }

    public static class MemberAttribute_Max {
        private TypeBase owner;
        private MemberInfo info;

        public MemberAttribute_Max(TypeBase owner, MemberInfo info) {
            this.owner = owner;
            this.info = info;
        }

        public double getValue() {
            return XmlTreeOperations.castToDouble(XmlTreeOperations.findAttribute(this.owner.getNode(), this.info), this.info);
        }

        public boolean exists() {
            return this.owner.getAttribute(this.info) != null;
        }
    }
}
