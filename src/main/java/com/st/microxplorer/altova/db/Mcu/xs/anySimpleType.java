/*
 * Holds a DOM node through TypeBase; getStaticInfo wraps entry 25 of the binder's type table in a
 * new SimpleType, and instantiateMembers is empty.
 */
package com.st.microxplorer.altova.db.Mcu.xs;

import com.altova.xml.TypeBase;
import com.st.microxplorer.altova.db.Mcu.Mcu_TypeInfo;

public class anySimpleType extends TypeBase
{
    public static com.altova.xml.meta.SimpleType getStaticInfo() {
        return new com.altova.xml.meta.SimpleType(Mcu_TypeInfo.binder.getTypes()[25]);
    }

    public anySimpleType(org.w3c.dom.Node init) {
        super(init);
        instantiateMembers();
    }

    private void instantiateMembers() {
    }

}
