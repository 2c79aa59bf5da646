/*
 * Wraps an XML node and reads two of its attributes as doubles. Construction builds one accessor
 * per attribute from this owner and a member descriptor taken from the shared families_TypeInfo
 * binder. Each accessor reads from the owner's node on every call and keeps no value.
 */
package com.st.microxplorer.altova.db.families;

import com.altova.typeinfo.MemberInfo;
import com.altova.xml.TypeBase;
import com.altova.xml.XmlTreeOperations;

import org.w3c.dom.Node;

public class CurrentType extends TypeBase {
    public CurrentType.MemberAttribute_Lowest Lowest;
    public CurrentType.MemberAttribute_Run Run;

    public CurrentType(Node init) {
        super(init);
        this.instantiateMembers();
    }

    private void instantiateMembers() {
        // The binder indexes decide which descriptor, and so which attribute, each accessor reads.
        // They must match the binder's member table.
        this.Lowest = new CurrentType.MemberAttribute_Lowest(this, families_TypeInfo.binder.getMembers()[25]);
        this.Run = new CurrentType.MemberAttribute_Run(this, families_TypeInfo.binder.getMembers()[26]);
    }

    public static class MemberAttribute_Lowest {
        private TypeBase owner;
        private MemberInfo info;

        public MemberAttribute_Lowest(TypeBase owner, MemberInfo info) {
            this.owner = owner;
            this.info = info;
        }

        public double getValue() {
            return XmlTreeOperations.castToDouble(XmlTreeOperations.findAttribute(this.owner.getNode(), this.info), this.info);
        }

        /**
         * The attribute is present when the owner's getAttribute returns non-null for this
         * descriptor.
         */
        public boolean exists() {
            return this.owner.getAttribute(this.info) != null;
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

        public boolean exists() {
            return this.owner.getAttribute(this.info) != null;
        }
    }
}
