package com.st.components.pdscmanager.xml.requirements;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * This class manages compiler requirements. In particular it allows:<br>
 *  - generating the PDSC node related to this compiler requirement<br>
 *  - parsing a node to extract the parameters of this compiler requirement<br>
 */
public class Compiler implements PdscXmlConstants {

    /**
     * Starts empty so a node parsed without a "name" attribute keeps an empty name.
     */
    private String name = "";
    /**
     * Empty range is the default, so a requirement with no version accepts any version.
     */
    private VersionRange versionRange = new VersionRange("");
    /**
     * Starts true and is only ever cleared: each setter ANDs in its own check, so one failing
     * value keeps the object non-compliant even if later set to a valid one.
     */
    private boolean isCompliant = true;

    /** Class constructor
     * Allows compiler creation by specifying its parameters
     * @param compilerName compiler name
     * @param compilerVersion required compiler version range
     */
    public Compiler(String compilerName, String compilerVersion) {
        // Order matters only for null: a null name throws in setName before the version is set.
        setName(compilerName);
        setVersion(compilerVersion);
    }

    /** Class constructor
     * Allows duplication of an existent compiler
     * @param compiler compiler that has to be copied
     */
    public Compiler(Compiler compiler) {
        // Copies through the setters, so the copy recomputes its own compliance flag rather than
        // inheriting the source's.
        this(compiler.getName(), compiler.getVersion());
    }

    /** Class constructor
     * Extract compiler parameters from a PDSC file node.
     * It's possible to check if the extracted parameters are
     * compliant with PDSC specifications.
     * @param compilerNode the node containing the compiler parameters
     */
    public Compiler(Node compilerNode) {
        String nodeName = compilerNode.getNodeName();

        // Any other element leaves name and range empty and the requirement non-compliant.
        if (nodeName.equals("compiler")) {

            NamedNodeMap nodeMap = compilerNode.getAttributes();

            // A missing "name" attribute leaves the name empty and clears compliance.
            if (nodeMap.getNamedItem("name") != null) {
                setName(nodeMap.getNamedItem("name").getNodeValue());
            } else {
                setName("");
            }

            // A missing "version" attribute skips setVersion, so the range stays empty and the
            // requirement remains compliant.
            if (nodeMap.getNamedItem("version") != null) {
                setVersion(nodeMap.getNamedItem("version").getNodeValue());
            }

        } else {
            // Marked non-compliant here so Requirements drops the object when parsing.
            isCompliant = false;
        }
    }

    /** PDSC node generator
     * Generates the node related to the PDSC file
     * node structure related to this compiler requirement
     * @param document related xml document
     * @return compiler requirement node
     */
    public Node addNode(Document document) {

        Element nodeElement = document.createElement("compiler");
        nodeElement.setAttribute("name", getName());
        nodeElement.setAttribute("version", getVersion());
        // The caller nests the returned element.
        return nodeElement;
    }

    /**
     * Setter for name parameter
     * @param name required name value
     */
    public void setName(String name) {
        this.name = name;
        // It's not compliant with PDSC if the name is empty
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
        if (versionRange != null) {
            this.versionRange = new VersionRange(versionRange);
        } else {
            this.versionRange = new VersionRange("");
        }
        // It's not compliant with PDSC if the version range is empty
        isCompliant &= !this.versionRange.getVersionRange().isEmpty();
    }

    /** Setter for version range parameter
     *
     * @param version required version range value
     */
    @Deprecated
    public void setVersion(String version) {
        setVersionRange(version);
    }

    /**
     * Getter for version range parameter
     * @return version range parameter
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

    @Deprecated
    public String getVersion() {
        return getVersionRange();
    }

    /** Version comparator
     * The compiler name must match the current one and the received
     * version must lie within the current version range, compared using
     * semantic versioning rules. An empty range matches any version.
     *
     * @param compilerName name of the compiler
     * @param compilerVersion version of the compiler that has to be checked against the current one.
     * @return true if the compiler resolves this requirement, false if not.
     */
    public boolean isResolvedBy(String compilerName, String compilerVersion) {
        // Name match is exact and case-sensitive; a null compilerName throws.
        boolean resolved = compilerName.equals(getName());

        // Short-circuit: the version is parsed only when the name already matches.
        resolved = resolved && versionRange.isVersionResolved(compilerVersion);

        return resolved;
    }

    /**
     * Compliance checker
     * Check if the compiler requirement is compliant with PDSC
     * specifications. For example: if no compiler name has been specified then
     * the node is not compliant
     * @return true if compliant, false if not.
     */
    public boolean isCompliant() {
        return isCompliant;
    }
}
