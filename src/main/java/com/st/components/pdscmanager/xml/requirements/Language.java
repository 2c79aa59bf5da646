package com.st.components.pdscmanager.xml.requirements;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * This class manages language requirements (name, for example "C", and an optional version, for
 * example "99"). In particular it allows:<br>
 *  - generating the PDSC node related to this language requirement<br>
 *  - parsing a node to extract the parameters of this language requirement<br>
 */
public class Language implements PdscXmlConstants {

    /**
     * Only name and version are kept. Other attributes and children of the node are not written
     * back by addNode.
     */
    private String name = "";
    private String version = "";
    private boolean isCompliant = true;

    /** Class constructor
     * Extract language parameters from a PDSC file node.
     * It's not compliant if the node is not a "language" or has no name.
     * @param languageNode the node containing the language parameters
     */
    public Language(Node languageNode) {
        if (languageNode.getNodeName().equals("language")) {
            NamedNodeMap nodeMap = languageNode.getAttributes();
            // A missing attribute leaves the default "". For a node of another name, both fields
            // stay "".
            if (nodeMap.getNamedItem("name") != null) {
                name = nodeMap.getNamedItem("name").getNodeValue();
            }
            if (nodeMap.getNamedItem("version") != null) {
                version = nodeMap.getNamedItem("version").getNodeValue();
            }
        }
        // Checked after reading, so a name that is present but empty is non-compliant as well.
        isCompliant = languageNode.getNodeName().equals("language") && !name.isEmpty();
    }

    /** PDSC node generator
     * @param document related xml document
     * @return language requirement node; the version is written only when set
     */
    public Node addNode(Document document) {
        Element nodeElement = document.createElement("language");
        // The name is always written, even when it is "" on a non-compliant object.
        nodeElement.setAttribute("name", name);
        // An empty version counts as absent, so version="" read from a file is dropped when
        // written.
        if (!version.isEmpty()) {
            nodeElement.setAttribute("version", version);
        }
        return nodeElement;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public boolean isCompliant() {
        return isCompliant;
    }
}
