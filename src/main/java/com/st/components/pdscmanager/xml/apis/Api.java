/*
 * Holds one api entry: the Cclass and Cgroup that identify it, plus an optional exclusive flag,
 * Capiversion, condition, description and a list of LibraryFile entries. An instance comes from a
 * parsed DOM api element, a class/group pair, or a deep copy of another Api. Parsing marks it
 * non-compliant when the element is not an api element or lacks Cclass or Cgroup, and then reads
 * nothing more. addNode and createNode write the same api element back into a Document and hand
 * each file to LibraryFile. The getFilesPathList overloads return file names only when the given
 * class, group and version match exactly.
 */
package com.st.components.pdscmanager.xml.apis;

import com.st.components.pdscmanager.xml.PdscXmlConstants;
import com.st.components.pdscmanager.xml.common.LibraryFile;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Api implements PdscXmlConstants {
                    
    private String              m_sClass                    = "";
    private String              m_sGroup                    = "";
    /**
     * Defaults to "1", so an api built or parsed without an exclusive attribute still writes
     * exclusive="1", because addNode and createNode write any non-empty value.
     */
    private String              m_sExclusive                = "1";

    private String              m_sApiVersion               = "";
    private String              m_sCondition                = "";
    private String              m_sDescription              = "";
    

    /**
     * During parsing only compliant LibraryFile entries are added. getFilesList and setFilesList
     * expose and replace this list by reference.
     */
    private List<LibraryFile>   apiFilesList                = new ArrayList<>();
    
    /**
     * Starts true and is cleared only by the Node constructor; the copy constructor carries it
     * over.
     */
    private boolean             m_bCompliant                = true;
    
    /**
     * Takes the class first and the group second. Every other field keeps its default, including
     * exclusive "1".
     */
    public Api(String sCClass, String sCGroup) {
        m_sGroup = sCGroup;
        m_sClass = sCClass;
    }     
       
    /**
     * Deep copy: each LibraryFile is duplicated with its copy constructor, so editing a file of
     * the copy leaves the source's files untouched.
     */
    public Api(Api clApi) {
        m_sClass = clApi.m_sClass;
        m_sGroup = clApi.m_sGroup;
        m_sExclusive = clApi.m_sExclusive;
        
        m_sApiVersion = clApi.m_sApiVersion;
        m_sCondition = clApi.m_sCondition;
        m_sDescription = clApi.m_sDescription;

        m_bCompliant = clApi.m_bCompliant;
        for(LibraryFile clFile : clApi.apiFilesList) {
            apiFilesList.add(new LibraryFile(clFile));
        }
    }
    
    /**
     * Example: an api element with Cclass but no Cgroup becomes non-compliant. It keeps exclusive
     * "1", an empty description and no files, because the optional block below is skipped.
     */
    public Api(Node clNode) {
        Node clSubNode;
        String sNodeName = clNode.getNodeName();

        if(sNodeName.equals("api")) {
            // Get attributes
            NamedNodeMap clNodeMap = clNode.getAttributes();

            if(clNodeMap.getNamedItem("Cclass") != null) {
                m_sClass = clNodeMap.getNamedItem("Cclass").getNodeValue();
            }
            if(clNodeMap.getNamedItem("Cgroup") != null) {
                m_sGroup = clNodeMap.getNamedItem("Cgroup").getNodeValue();
            }
            
            // A missing attribute and an empty one are treated alike here, because both leave the
            // field as the empty string.
            if(m_sClass.isEmpty() || m_sGroup.isEmpty()) {
                m_bCompliant = false;
            }

            if(m_bCompliant) {
                if(clNodeMap.getNamedItem("exclusive") != null) {
                    m_sExclusive = clNodeMap.getNamedItem("exclusive").getNodeValue();
                }
                if(clNodeMap.getNamedItem("Capiversion") != null) {
                    m_sApiVersion = clNodeMap.getNamedItem("Capiversion").getNodeValue();
                }
                if(clNodeMap.getNamedItem("condition") != null) {
                    m_sCondition = clNodeMap.getNamedItem("condition").getNodeValue();
                }

                // Get Sub nodes
                NodeList clSubNodeList = clNode.getChildNodes();

                // Direct children are scanned in document order. A later description replaces an
                // earlier one, each files child appends to the same list, and text nodes and other
                // names fall through the switch.
                for(int iCount=0;iCount<clSubNodeList.getLength(); iCount++) {
                    clSubNode = clSubNodeList.item(iCount);
                    switch(clSubNode.getNodeName()) {
                        case "description":
                            m_sDescription = clSubNode.getTextContent();
                            break;

                        case "files":
                            // Get all files
                            getAllFiles(clSubNode);
                            break;
                    }
                }
            }
        } else {
            m_bCompliant = false;
        }
    }

    public boolean isCompliant() {
        return (m_bCompliant);
    }
    
    /**
     * Returns a detached element owned by document, which the caller must append itself. Empty
     * optional attributes and an empty description are left out, and a files child appears only
     * when the list is not empty.
     */
    public Node addNode(Document document) {
        Element nodeElement = document.createElement("api");
        
        /* Set attributes of node */
        nodeElement.setAttribute("Cclass", m_sClass);
        nodeElement.setAttribute("Cgroup", m_sGroup);
        if(!m_sExclusive.isEmpty()) {
            nodeElement.setAttribute("exclusive", m_sExclusive);
        }
        if(!m_sApiVersion.isEmpty()) {
            nodeElement.setAttribute("Capiversion", m_sApiVersion);
        }
        if(!m_sCondition.isEmpty()) {
            nodeElement.setAttribute("condition", m_sCondition);
        }

        /* Set children nodes */
        if(!m_sDescription.isEmpty()) {
            Node subNode = document.createElement("description");
            subNode.setTextContent(m_sDescription);
            nodeElement.appendChild(subNode);
        }
        
        addComponentFilesNode(document, nodeElement);

        return nodeElement;
    }
    
    /**
     * Builds the same element as addNode, but goes through addFilesToNode and
     * LibraryFile.createNode; the two LibraryFile methods write identical output.
     */
    public Node createNode(Document clDocument) {
        Element clNodeElement = clDocument.createElement("api");
      
        // Add attributes
        clNodeElement.setAttribute("Cclass", m_sClass);
        clNodeElement.setAttribute("Cgroup", m_sGroup);
        if(!m_sExclusive.isEmpty()) {
            clNodeElement.setAttribute("exclusive", m_sExclusive);
        }
        if(!m_sApiVersion.isEmpty()) {
            clNodeElement.setAttribute("Capiversion", m_sApiVersion);
        }
        if(!m_sCondition.isEmpty()) {
            clNodeElement.setAttribute("condition", m_sCondition);
        }
        
        // Add children nodes
        if(!m_sDescription.isEmpty()) {
            Node clSubNode = clDocument.createElement("description");
            clSubNode.setTextContent(m_sDescription);
            clNodeElement.appendChild(clSubNode);
        }
        if(!apiFilesList.isEmpty()) {
            clNodeElement.appendChild(addFilesToNode(clDocument));
        }

        return clNodeElement;
    }

    /**
     * Looks values up by their XML attribute names. Any other name, including description, returns
     * the empty string.
     */
    public String getAttribute(String sAttributeName) {
        String sValue = "";
        
        switch(sAttributeName) {
            case "Cclass":
                sValue = m_sClass;
                break;
                
            case "Cgroup":
                sValue = m_sGroup;
                break;

            case "exclusive":
                sValue = m_sExclusive;
                break;

            case "Capiversion":
                sValue = m_sApiVersion;
                break;

            case "condition":
                sValue = m_sCondition;
                break;
        }
        
        return sValue;
    }

    /**
     * @return the m_sClass
     */
    public String getCClass() {
        return m_sClass;
    }

    /**
     * @param sCClass the m_sClass to set
     */
    public void setCClass(String sCClass) {
        m_sClass = sCClass;
    }

    /**
     * @return the m_sGroup
     */
    public String getGroup() {
        return m_sGroup;
    }

    /**
     * @param group the m_sGroup to set
     */
    public void setName(String group) {
        m_sGroup = group;
    }

    /**
     * @return the m_sExclusive
     */
    public String getExclusive() {
        return m_sExclusive;
    }

    /**
     * @param sExclusive the m_sExclusive to set
     */
    public void setExclusive(String sExclusive) {
        m_sExclusive = sExclusive;
    }

    /**
     * @return the m_sApiVersion
     */
    public String getCApiVersion() {
        return m_sApiVersion;
    }

    /**
     * @param sCApiVersion the m_sApiVersion to set
     */
    public void setCApiVersion(String sCApiVersion) {
        m_sApiVersion = sCApiVersion;
    }

    /**
     * @return the m_sCondition
     */
    public String getCondition() {
        return m_sCondition;
    }

    /**
     * @param sCondition the m_sCondition to set
     */
    public void setCondition(String sCondition) {
        m_sCondition = sCondition;
    }

    /**
     * @return the m_sDescription
     */
    public String getDescription() {
        return m_sDescription;
    }

    /**
     * @param description the m_sDescription to set
     */
    public void setDescription(String description) {
        m_sDescription = description;
    }    

    /**
     * Returns the live list, so changes made by the caller alter what addNode and createNode
     * write.
     */
    public List<LibraryFile> getFilesList() {
        return (apiFilesList);
    }
    
    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list show up in
     * this api.
     */
    public void setFilesList(List<LibraryFile> clFileList) {
        apiFilesList = clFileList;
    }

    /**
     * Collects the name of every file in list order, whatever its category.
     */
    public List<String> getFilesPathList() {
        List<String> filePathList = new ArrayList<>();

        for (LibraryFile file : apiFilesList) {
            filePathList.add(file.getName());
        }

        return (filePathList);
    }

    /**
     * Returns names only when both Cclass and Cgroup match exactly, case included; otherwise the
     * list is empty. For example, class "A" and group "B" tested against an api with class "A" and
     * group "C" gives no names.
     */
    public List<String> getFilesPathList(String cClass, String cGroup) {
        List<String> filePathList = new ArrayList<>();

        if ((m_sClass.contentEquals(cClass)) && (m_sGroup.contentEquals(cGroup))) {
            for (LibraryFile file : apiFilesList) {
                filePathList.add(file.getName());
            }
        }

        return (filePathList);
    }

    /**
     * Also requires Capiversion to match, so an api parsed without Capiversion matches only an
     * empty version string.
     */
    public List<String> getFilesPathList(String cClass, String cGroup, String version) {
        List<String> filePathList = new ArrayList<>();

        if ((m_sClass.contentEquals(cClass)) &&
                (m_sGroup.contentEquals(cGroup)) &&
                (m_sApiVersion.contentEquals(version))) {
            for (LibraryFile file : apiFilesList) {
                filePathList.add(file.getName());
            }
        }

        return (filePathList);
    }

    // ============================= PRIVATE METHODS ==================================================================

    private void addComponentFilesNode(Document document, Node parentApiNode) {
        // Appends a files element only when at least one file exists, so an empty list never
        // produces an empty files element.
        if(!apiFilesList.isEmpty()) {
            Element elementNode = document.createElement("files");
            for(LibraryFile libraryFile : apiFilesList) {
                elementNode.appendChild(libraryFile.addNode(document));
            }            
            
            parentApiNode.appendChild(elementNode);
        }        
    }
    
    /**
     * Unlike addComponentFilesNode, this always returns a files element, even for an empty list;
     * createNode calls it only when the list is non-empty.
     */
    private Node addFilesToNode(Document clDocument) {
        Node clNode;
        Element clNodeElement = null;
        
        clNodeElement = clDocument.createElement("files");
        for(LibraryFile clComponentFile : apiFilesList) {
            clNode = clComponentFile.createNode(clDocument);
            clNodeElement.appendChild(clNode);
        }
        
        return clNodeElement;
    }

    /**
     * Reads each direct file child into a LibraryFile and drops the non-compliant ones, while
     * children with other names are ignored. A value that a LibraryFile setter rejects throws
     * IllegalArgumentException, which propagates out of the Api constructor.
     */
    private void getAllFiles(Node clNode) {
        Node clSubNode;
        NodeList clSubNodeList = clNode.getChildNodes();

        for(int iCount=0;iCount<clSubNodeList.getLength(); iCount++) {
            clSubNode = clSubNodeList.item(iCount);
            if(clSubNode.getNodeName().equals("file")) {
                LibraryFile clComponentFile = new LibraryFile(clSubNode);
                if(clComponentFile.isCompliant()) {
                    apiFilesList.add(clComponentFile);
                }                
            }
        }
    }
}
