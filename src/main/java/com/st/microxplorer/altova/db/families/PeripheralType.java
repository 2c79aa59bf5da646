/*
 * Wraps one DOM element and exposes two of its attributes as typed, read-only accessors: Type as a
 * string and MaxOccurs as an int. The constructor builds one accessor per attribute. Each accessor
 * holds the owning wrapper and a schema member entry from the shared families_TypeInfo table.
 * Nothing is cached, so every getValue call looks the attribute up on the owner's node again and
 * converts it using that member entry.
 */
package com.st.microxplorer.altova.db.families;

import com.altova.typeinfo.MemberInfo;
import com.altova.xml.TypeBase;
import com.altova.xml.XmlTreeOperations;

import org.w3c.dom.Node;

public class PeripheralType extends TypeBase {
    public PeripheralType.MemberAttribute_Type Type;
    public PeripheralType.MemberAttribute_MaxOccurs MaxOccurs;

    public PeripheralType(Node init) {
        super(init);
        this.instantiateMembers();
    }

    private void instantiateMembers() {
        // Slots 21 and 22 are the PeripheralType member block in families_TypeInfo. The indexes
        // are hard-coded, so reordering that table rebinds these accessors to other members
        // without any error.
        this.Type = new PeripheralType.MemberAttribute_Type(this, families_TypeInfo.binder.getMembers()[21]);
        this.MaxOccurs = new PeripheralType.MemberAttribute_MaxOccurs(this, families_TypeInfo.binder.getMembers()[22]);
    }

    public static class MemberAttribute_Type {
        private TypeBase owner;
        private MemberInfo info;

        public MemberAttribute_Type(TypeBase owner, MemberInfo info) {
            this.owner = owner;
            this.info = info;
        }

        public String getValue() {
            return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(this.owner.getNode(), this.info), this.info);
        }
    }

    public static class MemberAttribute_MaxOccurs {
        private TypeBase owner;
        private MemberInfo info;

        public MemberAttribute_MaxOccurs(TypeBase owner, MemberInfo info) {
            this.owner = owner;
            this.info = info;
        }

        public int getValue() {
            return XmlTreeOperations.castToInt(XmlTreeOperations.findAttribute(this.owner.getNode(), this.info), this.info);
        }
    }
}
