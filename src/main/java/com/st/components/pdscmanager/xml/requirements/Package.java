package com.st.components.pdscmanager.xml.requirements;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * This class manages package requirements. In particular it allows:<br>
 *  - generating the PDSC node related to this package requirement<br>
 *  - parsing a node to extract the parameters of this package requirement<br>
 */
public class Package implements PdscXmlConstants {

    private String vendor = "";
    private String name = "";
    private VersionRange versionRange = new VersionRange("");
    private boolean isCompliant = true;

    /** Class constructor
     * Allows package creation by specifying its parameters
     * @param vendor vendor related to package
     * @param name name of the package
     * @param versionRange required version
     */
    public Package(String vendor, String name, String versionRange) {

        // Setter order follows the constructor arguments; a null vendor or name throws before the
        // range is set.
        setVendor(vendor);
        setName(name);
        setVersionRange(versionRange);
    }

    /** Class constructor
     * Allows package creation by specifying its parameters
     * @param vendor vendor related to package
     * @param name name of the package
     */
    public Package(String vendor, String name) {
        this(vendor, name, "");
    }

    /** Class constructor
     * Allows duplication of an existent package requirement
     * @param pack package requirement to duplicate
     */
    public Package(Package pack) {
        // Copies through the setters, so the copy recomputes its own compliance flag.
        this(pack.getVendor(), pack.getName(), pack.getVersionRange());
    }

    /** Class constructor
     * Extract package parameters from a PDSC file node.
     * It's possible to check if the extracted parameters are
     * compliant with PDSC specifications.
     * @param packageNode the node containing the package parameters
     */
    public Package(Node packageNode) {
        String nodeName = packageNode.getNodeName();

        if (nodeName.equals("package")) {

            NamedNodeMap nodeMap = packageNode.getAttributes();

            // Missing vendor or name attributes leave the field empty and clear compliance.
            if (nodeMap.getNamedItem("vendor") != null) {
                setVendor(nodeMap.getNamedItem("vendor").getNodeValue());
            } else {
                setVendor("");
            }

            if (nodeMap.getNamedItem("name") != null) {
                setName(nodeMap.getNamedItem("name").getNodeValue());
            } else {
                setName("");
            }

            if (nodeMap.getNamedItem("version") != null) {
                setVersionRange(nodeMap.getNamedItem("version").getNodeValue());
            } else {
                // Explicit empty range: the version is optional, so any version resolves this
                // package.
                setVersionRange("");
            }

        } else {
            // Marked non-compliant so Requirements drops it.
            isCompliant = false;
        }
    }

    /** PDSC node generator
     * Generates the node related to the PDSC file
     * node structure related to this package requirement
     * @param document related xml document
     * @return package requirement node
     */
    public Node addNode(Document document) {

        Element nodeElement = document.createElement("package");
        nodeElement.setAttribute("vendor", getVendor());
        nodeElement.setAttribute("name", getName());

        // Version is an optional parameter
        if (!getVersionRange().isEmpty()) {
            // Omitted when empty so that a round trip through parsing still gives an empty range.
            nodeElement.setAttribute("version", getVersionRange());
        }
        // Nested by the caller through the returned node.
        return nodeElement;
    }

    /**
     * Setter for vendor parameter
     * @param vendor required vendor value
     */
    public void setVendor(String vendor) {
        this.vendor = vendor;
        // It's not compliant with PDSC if vendor is empty
        isCompliant &= !vendor.isEmpty();
    }

    /**
     * Getter for vendor parameter
     * @return vendor parameter
     */
    public String getVendor() {
        return vendor;
    }

    /**
     * Setter for name parameter
     * @param name required name value
     */
    public void setName(String name) {
        this.name = name;
        // It's not compliant with PDSC if name is empty
        isCompliant &= !name.isEmpty();
    }

    /**
     * Getter for name parameter
     * @return name parameter
     */
    public String getName() {
        return name;
    }

    /**
     * Setter for version range parameter
     * @param versionRange required version range value
     */
    public void setVersionRange(String versionRange) {
        // Unlike Compiler, an empty range does not touch compliance, because the version attribute
        // is optional for packages.
        if (versionRange != null) {
            this.versionRange = new VersionRange(versionRange);
        } else {
            this.versionRange = new VersionRange("");
        }
    }

    /**
     * Getter for version parameter
     * @return version parameter
     */
    public String getVersionRange() {
        return versionRange.getVersionRange();
    }

    /**
     * Getter for minimum version parameter
     * @return minimum version
     */
    public String getMininumVersion() {
        return versionRange.getMininumVersion();
    }

    /**
     * Getter for maximum version parameter
     * @return maximum version
     */
    public String getMaxinumVersion() {
        return versionRange.getMaxinumVersion();
    }

    /**
     * Compliance checker
     * Check if the package requirement is compliant with PDSC
     * specifications. For example: if no package name has been specified then
     * the node is not compliant
     * @return true if compliant, false if not.
     */
    public boolean isCompliant() {
        return isCompliant;
    }

    /** Version comparator
     * Vendor and name must match the current ones and the received
     * version must lie within the current version range, compared using
     * semantic versioning rules. An empty range matches any version.
     *
     * @param packVendor vendor of the package
     * @param packName name of the package
     * @param packVersion version of the package that has to be checked against the current one.
     * @return true if the package resolves this requirement, false if not.
     */
    public boolean isResolvedBy(String packVendor, String packName, String packVersion) {
        // All three checks must pass; matching is exact and case-sensitive.
        boolean resolved = packVendor.equals(getVendor());
        resolved = resolved && packName.equals(getName());
        // Reached only when vendor and name match.
        resolved = resolved && versionRange.isVersionResolved(packVersion);
        return resolved;
    }
}
