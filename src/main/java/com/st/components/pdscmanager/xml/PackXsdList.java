/*
 * Pairs each known pack schema version with its XSD file name. LATEST and MX_SUPPORTED are aliases
 * that copy another constant's file name and version. The file name getter is package-private,
 * while the version getter is public.
 */
package com.st.components.pdscmanager.xml;

public enum PackXsdList {
    V1_4_0("PACK_V1_4_0.xsd", "1.4.0"),
    V1_4_2("PACK_V1_4_2.xsd", "1.4.2"),
    V1_4_4("PACK_V1_4_4.xsd", "1.4.4"),
    V1_4_7("PACK_V1_4_7.xsd", "1.4.7"),
    V1_4_9("PACK_V1_4_9.xsd", "1.4.9"),
    V1_5_0("PACK_V1_5_0.xsd", "1.5.0"),
    V1_6_0("PACK_V1_6_0.xsd", "1.6.0"),
    V1_6_3("PACK_V1_6_3.xsd", "1.6.3"),
    /**
     * Copies the fields of V1_6_3 through the copy constructor, but it is a distinct constant, so
     * LATEST == V1_6_3 is false. Each alias must stay below the constant it copies, because an
     * enum constant can only name constants declared before it.
     */
    LATEST(V1_6_3),                     // Latest known XSD file
    MX_SUPPORTED(LATEST);               // Latest XSD file supported by STM32CubeMX

    private String xsdFilename;
    private String schemaVersion;

    private PackXsdList(String xsdFilename, String schemaVersion) {
        this.xsdFilename = xsdFilename;
        this.schemaVersion = schemaVersion;
    }

    private PackXsdList(PackXsdList packXsdList) {
        this.xsdFilename = packXsdList.xsdFilename;
        this.schemaVersion = packXsdList.schemaVersion;
    }

    String getFilename() {
        return this.xsdFilename;
    }

    public String getSchemaVersion() {
        return this.schemaVersion;
    }
}
