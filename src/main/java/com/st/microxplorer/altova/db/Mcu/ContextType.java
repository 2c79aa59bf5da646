/*
 * Wraps one DOM node and exposes its eleven XML attributes as typed accessor objects. The
 * constructor hands the node to TypeBase, then instantiateMembers builds one nested accessor per
 * attribute. Each accessor holds this object as owner and a MemberInfo taken by fixed position
 * from Mcu_TypeInfo.binder. Every read and write goes through XmlTreeOperations against
 * owner.getNode() at call time, so the accessors keep no copy of any value and the DOM tree is the
 * only shared state. Secure is read and written as a boolean, the other ten as strings.
 */
package com.st.microxplorer.altova.db.Mcu;

import com.altova.typeinfo.MemberInfo;
import com.altova.xml.TypeBase;
import com.altova.xml.XmlTreeOperations;
import com.altova.xml.meta.Attribute;
import com.altova.xml.meta.ComplexType;

import org.w3c.dom.Node;

/**
 * All data lives in the node passed to the constructor. The public fields are handles onto that
 * node's attributes, not stored values, so two ContextType objects built on the same node see each
 * other's edits.
 */
public class ContextType extends TypeBase {
    /**
     * These eleven fields are null until instantiateMembers runs from the constructor. After that
     * each is fixed to this instance as owner and to one binder member.
     */
    public ContextType.MemberAttribute_Name Name;
    public ContextType.MemberAttribute_ShortName ShortName;
    public ContextType.MemberAttribute_LongName LongName;
    public ContextType.MemberAttribute_Core Core;
    public ContextType.MemberAttribute_Secure Secure;
    public ContextType.MemberAttribute_GenType GenType;
    public ContextType.MemberAttribute_GroupName GroupName;
    public ContextType.MemberAttribute_GroupShortName GroupShortName;
    public ContextType.MemberAttribute_SemaphoreSuffix SemaphoreSuffix;
    public ContextType.MemberAttribute_Comment Comment;
    public ContextType.MemberAttribute_PowerDomain PowerDomain;

    /**
     * Wraps entry 3 of the binder's shared type table in a new ComplexType on every call. The
     * index must line up with the binder's table, or callers get the metadata of another type.
     */
    public static ComplexType getStaticInfo() {
        return new ComplexType(Mcu_TypeInfo.binder.getTypes()[3]);
    }

    /**
     * The order matters: super(init) must store the node before instantiateMembers runs, because
     * every accessor later reaches the node through this object's getNode().
     */
    public ContextType(Node init) {
        super(init);
        this.instantiateMembers();
    }

    /**
     * Each accessor is paired with one slot of Mcu_TypeInfo.binder.getMembers(), here 32 through
     * 42 in field order. Swapping two indices would silently make one property read and write the
     * other attribute's XML.
     */
    private void instantiateMembers() {
        this.Name = new ContextType.MemberAttribute_Name(this, Mcu_TypeInfo.binder.getMembers()[32]);
        this.ShortName = new ContextType.MemberAttribute_ShortName(this, Mcu_TypeInfo.binder.getMembers()[33]);
        this.LongName = new ContextType.MemberAttribute_LongName(this, Mcu_TypeInfo.binder.getMembers()[34]);
        this.Core = new ContextType.MemberAttribute_Core(this, Mcu_TypeInfo.binder.getMembers()[35]);
        this.Secure = new ContextType.MemberAttribute_Secure(this, Mcu_TypeInfo.binder.getMembers()[36]);
        this.GenType = new ContextType.MemberAttribute_GenType(this, Mcu_TypeInfo.binder.getMembers()[37]);
        this.GroupName = new ContextType.MemberAttribute_GroupName(this, Mcu_TypeInfo.binder.getMembers()[38]);
        this.GroupShortName = new ContextType.MemberAttribute_GroupShortName(this, Mcu_TypeInfo.binder.getMembers()[39]);
        this.SemaphoreSuffix = new ContextType.MemberAttribute_SemaphoreSuffix(this, Mcu_TypeInfo.binder.getMembers()[40]);
        this.Comment = new ContextType.MemberAttribute_Comment(this, Mcu_TypeInfo.binder.getMembers()[41]);
        this.PowerDomain = new ContextType.MemberAttribute_PowerDomain(this, Mcu_TypeInfo.binder.getMembers()[42]);
    }

    /**
     * Accessor for one string attribute. Its shape (owner plus MemberInfo, with get, set, exists,
     * remove and getInfo) repeats in every MemberAttribute class below; only the value type and
     * the binder slot differ.
     */
    public static class MemberAttribute_Name {
        /**
         * The wrapper whose node is read, and the schema member that names the attribute; both are
         * set once in the constructor.
         */
        private TypeBase owner;
        private MemberInfo info;

        public MemberAttribute_Name(TypeBase owner, MemberInfo info) {
            this.owner = owner;
            this.info = info;
        }

        /**
         * Looks the attribute up on the owner's current node each time, then converts it with
         * castToString using the same MemberInfo. This method does not call exists() first, so
         * callers that must tell a missing attribute from a present one should check exists().
         */
        public String getValue() {
            return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(this.owner.getNode(), this.info), this.info);
        }

        /**
         * Writes through XmlTreeOperations.setValue on the owner's node, keyed by the same
         * MemberInfo that getValue and exists use, so a value set here is what the next getValue
         * reads.
         */
        public void setValue(String value) {
            XmlTreeOperations.setValue(this.owner.getNode(), this.info, value);
        }

        /**
         * Reports presence by a null test on owner.getAttribute, which is separate from the string
         * conversion done in getValue.
         */
        public boolean exists() {
            return this.owner.getAttribute(this.info) != null;
        }

        /**
         * Deletes the attribute through the owner. Afterwards exists() is false until setValue
         * writes it again.
         */
        public void remove() {
            this.owner.removeAttribute(this.info);
        }

        /**
         * Builds a fresh Attribute metadata wrapper around the stored MemberInfo on each call;
         * nothing about the node is read.
         */
        public Attribute getInfo() {
            return new Attribute(this.info);
        }
    }

    public static class MemberAttribute_ShortName {
        private TypeBase owner;
        private MemberInfo info;

        public MemberAttribute_ShortName(TypeBase owner, MemberInfo info) {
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

    public static class MemberAttribute_LongName {
        private TypeBase owner;
        private MemberInfo info;

        public MemberAttribute_LongName(TypeBase owner, MemberInfo info) {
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

    public static class MemberAttribute_Core {
        private TypeBase owner;
        private MemberInfo info;

        public MemberAttribute_Core(TypeBase owner, MemberInfo info) {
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
     * Unlike the other accessors in this class, this one carries a boolean. getValue converts with
     * castToBool and setValue uses the boolean overload of XmlTreeOperations.setValue.
     */
    public static class MemberAttribute_Secure {
        private TypeBase owner;
        private MemberInfo info;

        public MemberAttribute_Secure(TypeBase owner, MemberInfo info) {
            this.owner = owner;
            this.info = info;
        }

        /**
         * The text on the node is turned into a boolean by castToBool with the member's info;
         * exists() remains the only way to tell an absent attribute apart.
         */
        public boolean getValue() {
            return XmlTreeOperations.castToBool(XmlTreeOperations.findAttribute(this.owner.getNode(), this.info), this.info);
        }

        /**
         * Passes a primitive boolean, so Java picks the boolean overload of setValue rather than
         * the string one used elsewhere in this class.
         */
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

    public static class MemberAttribute_GenType {
        private TypeBase owner;
        private MemberInfo info;

        public MemberAttribute_GenType(TypeBase owner, MemberInfo info) {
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

    public static class MemberAttribute_GroupName {
        private TypeBase owner;
        private MemberInfo info;

        public MemberAttribute_GroupName(TypeBase owner, MemberInfo info) {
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

    public static class MemberAttribute_GroupShortName {
        private TypeBase owner;
        private MemberInfo info;

        public MemberAttribute_GroupShortName(TypeBase owner, MemberInfo info) {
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

    public static class MemberAttribute_SemaphoreSuffix {
        private TypeBase owner;
        private MemberInfo info;

        public MemberAttribute_SemaphoreSuffix(TypeBase owner, MemberInfo info) {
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

    public static class MemberAttribute_Comment {
        private TypeBase owner;
        private MemberInfo info;

        public MemberAttribute_Comment(TypeBase owner, MemberInfo info) {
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
     * This class shares its simple name with IPType.MemberAttribute_PowerDomain but is a separate
     * nested type bound to binder slot 42. Code that uses both must qualify the outer class.
     */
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
}
