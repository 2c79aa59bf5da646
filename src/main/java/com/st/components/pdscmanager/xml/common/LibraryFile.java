/*
 * Holds one file entry: a name and category, plus optional attr, condition, select, src, path,
 * version and public strings. Name, category and version go through validating setters that throw
 * IllegalArgumentException, while the other fields are stored as given. The Node constructor reads
 * a file element and marks the entry non-compliant when the element is not a file element or lacks
 * name or category. addNode and createNode write the entry back the same way and skip empty
 * optional attributes. isMatching compares against another entry, treating this entry's empty
 * fields as wildcards.
 */
package com.st.components.pdscmanager.xml.common;

import com.st.components.pdscmanager.xml.PdscXmlConstants;
import com.st.components.pdscmanager.xml.utils.PdscXmlUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class LibraryFile implements PdscXmlConstants {

    private String m_sName                  = "";
    private String m_sCategory              = "";
    private String m_sFileAttr              = "";
    private String m_sSelect                = "";
    private String m_sVersion               = "";
    private String m_sFileSrc               = "";
    private String m_sFilePath              = "";
    private String m_sPublic                = "";

    private String m_sCondition             = "";

    /**
     * Cleared only by the Node constructor; the copy constructor carries it over, and the other
     * constructor leaves it true.
     */
    private boolean m_bCompliant            = true;

    /**
     * A null or rejected name or category throws IllegalArgumentException, so no object is built.
     */
    public LibraryFile(String filePathName, String category) {
        this.setName(filePathName);
        this.setCategory(category);
    }

    /**
     * Copies every field, but name, category and version are checked again through their setters.
     * A source holding a value those setters reject makes the copy throw, while an empty version
     * is always accepted.
     */
    public LibraryFile(LibraryFile clComponentFile) {
        this.setName(clComponentFile.m_sName);
        this.setCategory(clComponentFile.m_sCategory);
        this.setVersion(clComponentFile.m_sVersion);

        this.m_sFileAttr = clComponentFile.m_sFileAttr;
        this.m_sSelect = clComponentFile.m_sSelect;
        this.m_sPublic = clComponentFile.m_sPublic;
        this.m_sFileSrc = clComponentFile.m_sFileSrc;
        this.m_sFilePath = clComponentFile.m_sFilePath;
        this.m_sCondition = clComponentFile.m_sCondition;
        this.m_bCompliant = clComponentFile.m_bCompliant;
    }
    
    /**
     * A missing name or category leaves that field empty and the entry non-compliant. A present
     * but rejected value instead throws from the setter, out of this constructor.
     */
    public LibraryFile(Node clNode) {
        String sNodeName = clNode.getNodeName();

        if(sNodeName.equals("file")) {
            // Get attributes
            NamedNodeMap clNodeMap = clNode.getAttributes();

            if(clNodeMap.getNamedItem("name") != null) {
                this.setName(clNodeMap.getNamedItem("name").getNodeValue());
            }
            if(clNodeMap.getNamedItem("category") != null) {
                this.setCategory(clNodeMap.getNamedItem("category").getNodeValue());
            }

            // Optional attributes are read only for compliant entries, so a file without a
            // category keeps every other field empty.
            if(m_sName.isEmpty() || m_sCategory.isEmpty()) {
                m_bCompliant = false;
            }

            if(m_bCompliant) {
                if(clNodeMap.getNamedItem("attr") != null) {
                    m_sFileAttr = clNodeMap.getNamedItem("attr").getNodeValue();
                }
                if(clNodeMap.getNamedItem("condition") != null) {
                    m_sCondition = clNodeMap.getNamedItem("condition").getNodeValue();
                }
                if(clNodeMap.getNamedItem("select") != null) {
                    m_sSelect = clNodeMap.getNamedItem("select").getNodeValue();
                }
                if(clNodeMap.getNamedItem("src") != null) {
                    m_sFileSrc = clNodeMap.getNamedItem("src").getNodeValue();
                }
                if(clNodeMap.getNamedItem("path") != null) {
                    m_sFilePath = clNodeMap.getNamedItem("path").getNodeValue();
                }
                // Goes through setVersion, so an empty version attribute is kept as empty, while a
                // rejected non-empty value throws.
                if(clNodeMap.getNamedItem("version") != null) {
                    this.setVersion(clNodeMap.getNamedItem("version").getNodeValue());
                }
                if(clNodeMap.getNamedItem("public") != null) {
                    m_sPublic = clNodeMap.getNamedItem("public").getNodeValue();
                }
            }
        } else {
            m_bCompliant = false;
        }
    }
    
    /* Checks whether the given file matches this one on every non-empty field */
    public boolean isMatching(LibraryFile clComponentFile) {
        // Only this entry's empty fields act as wildcards. An entry with just name "a.c" matches
        // any file named "a.c", but an entry with category "source" does not match a file whose
        // category is empty. The test is one-way, so a.isMatching(b) and b.isMatching(a) can
        // differ.
        boolean retVal = false;

        /* Any empty data of this file matches any value */
        if(((m_sName.isEmpty()) ||
                (m_sName.equals(clComponentFile.m_sName))) &&
                ((m_sCategory.isEmpty()) ||
                (m_sCategory.equals(clComponentFile.m_sCategory))) &&
                ((m_sFileAttr.isEmpty()) ||
                (m_sFileAttr.equals(clComponentFile.m_sFileAttr))) &&
                ((m_sVersion.isEmpty()) ||
                (m_sVersion.equals(clComponentFile.m_sVersion))) &&
                ((m_sSelect.isEmpty()) ||
                (m_sSelect.equals(clComponentFile.m_sSelect))) &&
                ((m_sFileSrc.isEmpty()) ||
                (m_sFileSrc.equals(clComponentFile.m_sFileSrc))) &&
                ((m_sFilePath.isEmpty()) ||
                (m_sFilePath.equals(clComponentFile.m_sFilePath))) &&
                ((m_sPublic.isEmpty()) ||
                (m_sPublic.equals(clComponentFile.m_sPublic))) &&
                ((m_sCondition.isEmpty()) ||
                (m_sCondition.equals(clComponentFile.m_sCondition)))) {
            retVal = true;
        }

        return retVal;
    }

    public boolean isCompliant() {
        return m_bCompliant;
    }

    /**
     * Returns a detached element that the caller must append. Name and category are always
     * written, even when empty, while each optional attribute is written only when non-empty.
     */
    public Node addNode(Document document) {   
        Element elementNode = document.createElement("file");
        
        elementNode.setAttribute("name", m_sName);
        elementNode.setAttribute("category", m_sCategory);

        if(!m_sFileAttr.isEmpty()) {
            elementNode.setAttribute("attr", m_sFileAttr);
        }
        if(!m_sCondition.isEmpty()) {
            elementNode.setAttribute("condition", m_sCondition);
        }
        if(!m_sSelect.isEmpty()) {
            elementNode.setAttribute("select", m_sSelect);
        }
        if(!m_sFileSrc.isEmpty()) {
            elementNode.setAttribute("src", m_sFileSrc);
        }
        if(!m_sFilePath.isEmpty()) {
            elementNode.setAttribute("path", m_sFilePath);
        }
        if(!m_sVersion.isEmpty()) {
            elementNode.setAttribute("version", m_sVersion);
        }
        if(!m_sPublic.isEmpty()) {
            elementNode.setAttribute("public", m_sPublic);
        }
        
        return elementNode;
    }
    
    /**
     * Gives the same output as addNode; Api.createNode uses this method and Api.addNode uses the
     * other.
     */
    public Node createNode(Document clDocument) {  
        Element clNodeElement = clDocument.createElement("file");

        clNodeElement.setAttribute("name", m_sName);
        clNodeElement.setAttribute("category", m_sCategory);
        if(!m_sFileAttr.isEmpty()) {
            clNodeElement.setAttribute("attr", m_sFileAttr);
        }
        if(!m_sCondition.isEmpty()) {
            clNodeElement.setAttribute("condition", m_sCondition);
        }
        if(!m_sSelect.isEmpty()) {
            clNodeElement.setAttribute("select", m_sSelect);
        }
        if(!m_sFileSrc.isEmpty()) {
            clNodeElement.setAttribute("src", m_sFileSrc);
        }
        if(!m_sFilePath.isEmpty()) {
            clNodeElement.setAttribute("path", m_sFilePath);
        }
        if(!m_sVersion.isEmpty()) {
            clNodeElement.setAttribute("version", m_sVersion);
        }
        if(!m_sPublic.isEmpty()) {
            clNodeElement.setAttribute("public", m_sPublic);
        }

        return clNodeElement;
    }  
    
    /**
     * Only condition is looked up here; every other name returns the empty string.
     */
    public String getAttribute(String sAttributeName) {
        String sValue = "";
        
        switch(sAttributeName) {
            case "condition":
                sValue = m_sCondition;
                break;
        }
        
        return sValue;
    }

    /**
     * @return the m_sName
     */
    public String getName() {
        return m_sName;
    }

    /**
     * @param filePathName the m_sName to set
     */
    public void setName(String filePathName) {
        // On null or on a name that PdscXmlUtils.ckeckFileName rejects, this throws and the field
        // keeps its previous value.
        if (filePathName != null && PdscXmlUtils.ckeckFileName(filePathName)) {
            this.m_sName = filePathName;
        } else {
            throw new IllegalArgumentException("File name is invalid");
        }
    }

    /**
     * @return the m_sCategory
     */
    public String getCategory() {
        return m_sCategory;
    }

    /**
     * @param category the m_sCategory to set
     */
    public void setCategory(String category) {
        // On null or on a value that PdscXmlUtils.ckeckCategory rejects, this throws and the field
        // keeps its previous value.
        if (category != null && PdscXmlUtils.ckeckCategory(category)) {
            this.m_sCategory = category;
        } else {
            throw new IllegalArgumentException("File category is invalid");
        }
    }
    
    /**
     * @return the m_sVersion
     */
    public String getVersion() {
        return m_sVersion;
    }

    /**
     * @param sVersion the m_sVersion to set
     */
    public void setVersion(String sVersion) {
        // Null throws, and an empty string clears the version without any check. Any other value
        // must pass ckeckComponentVersion or the method throws, so setVersion("") always leaves
        // the version empty.
        if (sVersion != null) {
            if (!sVersion.isEmpty()) {
                if (PdscXmlUtils.ckeckComponentVersion(sVersion)) {
                    this.m_sVersion = sVersion;
                } else {
                    throw new IllegalArgumentException("Component Version is invalid");
                }
            } else {
                this.m_sVersion = "";
           }
        } else {
            throw new IllegalArgumentException("Component Version is invalid");
        }
    }
  
    /**
     * @return the m_sPublic
     */
    public String getPublic() {
        return m_sPublic;
    }

    /**
     * @param sPublic the m_sPublic to set
     */
    public void setPublic(String sPublic) {
        // Stored unchecked, as are attr, condition, select, src and path below. An empty value
        // means addNode and createNode leave that attribute out.
        this.m_sPublic = sPublic;
    }

    /**
     * @return the m_sFileAttr
     */
    public String getFileAttr() {
        return m_sFileAttr;
    }

    /**
     * @param sFileAttr the m_sFileAttr to set
     */
    public void setFileAttr(String sFileAttr) {
        this.m_sFileAttr = sFileAttr;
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
        // The condition is also returned by getAttribute("condition"), and isMatching compares it
        // only when this entry's condition is non-empty.
        this.m_sCondition = sCondition;
    }

    /**
     * @return the m_sSelect
     */
    public String getSelect() {
        return m_sSelect;
    }
    
    /**
     * @param sSelect the m_sSelect to set
     */
    public void setSelect(String sSelect) {
        this.m_sSelect = sSelect;
    }

    /**
     * @return the m_sFileSrc
     */
    public String getFileSrc() {
        return m_sFileSrc;
    }

    /**
     * @param sFileSrc the m_sFileSrc to set
     */
    public void setFileSrc(String sFileSrc) {
        this.m_sFileSrc = sFileSrc;
    }

    /**
     * @return the m_sFilePath
     */
    public String getFilePath() {
        return m_sFilePath;
    }

    /**
     * @param sFilePath the m_sFilePath to set
     */
    public void setFilePath(String sFilePath) {
        this.m_sFilePath = sFilePath;
    }
}
