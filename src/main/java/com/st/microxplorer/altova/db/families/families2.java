/*
 * Entry point for reading a families XML file. loadFromFile parses the file into a DOM tree and
 * wraps it. Families3 then yields the top-level element as a FamiliesType through member slot 1 of
 * the families_TypeInfo table.
 */
package com.st.microxplorer.altova.db.families;

import com.altova.typeinfo.MemberInfo;
import com.altova.xml.TypeBase;
import com.altova.xml.XmlTreeOperations;

import org.w3c.dom.Node;

public class families2 extends TypeBase {
    public families2.MemberElement_Families Families3;

    public families2(Node init) {
        super(init);
        this.instantiateMembers();
    }

    public static families2 loadFromFile(String fileName) throws Exception {
        return new families2(XmlTreeOperations.loadDocument(fileName));
    }

    private void instantiateMembers() {
        this.Families3 = new families2.MemberElement_Families(this, families_TypeInfo.binder.getMembers()[1]);
    }

    public static class MemberElement_Families {
        protected TypeBase owner;
        protected MemberInfo info;

        public MemberElement_Families(TypeBase owner, MemberInfo info) {
            this.owner = owner;
            this.info = info;
        }

        public FamiliesType first() {
            // Wraps the first element matching member slot 1. Each call builds a fresh
            // FamiliesType over the same node.
            return new FamiliesType(this.owner.getElementFirst(this.info));
        }
    }
}
