package com.st.components.pdscmanager.xml.examples;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/***************************************************************************
 * Class: ProjectEnvironment
 * Description: This class manages the "environment" node of XML Example descriptor
 * *
 ***************************************************************************/
public class ProjectEnvironment implements PdscXmlConstants {
	private String m_sName = "";
	private String m_sLoad = "";
	private String folder = ""; // Project folder
	private boolean m_bCompliant = true;

	/**********************************************
	 * Function        : ProjectEnvironment
	 * Description 	   : Class Constructor
	 * Parameters      : sName,           Environment name
	 * 					 sLoad            Environment load
	 * Return          : none
	 */
	public ProjectEnvironment(String sName, String sLoad) {
		this.m_sName = sName;
		this.m_sLoad = sLoad;
	}// End ProjectEnvironment

	/**********************************************
	 * Function        : ProjectEnvironment
	 * Description 	   : Copy constructor
	 * Parameters      : clEnvironment  : ProjectEnvironment object to copy
	 * Return          : none
	 */
	public ProjectEnvironment(ProjectEnvironment clEnvironment) {
		// Copies every field, including the compliance flag, so copying a non-compliant instance
		// yields a non-compliant one.
		this.m_sName = clEnvironment.m_sName;
		this.m_sLoad = clEnvironment.m_sLoad;
		this.folder = clEnvironment.folder;
		this.m_bCompliant = clEnvironment.m_bCompliant;
	}// End ProjectEnvironment

	/**********************************************
	 * Function        : ProjectEnvironment
	 * Description 	   : Constructor
	 * Parameters      : node, XML node
	 * Return          : None
	 */
	public ProjectEnvironment(Node node) {
		// Any other node name leaves name, load and folder empty and marks the object
		// non-compliant.
		if (node.getNodeName().equals("environment")) {
			NamedNodeMap nodeMap = node.getAttributes();
			if (nodeMap.getNamedItem("name") != null) {
				m_sName = nodeMap.getNamedItem("name").getNodeValue();
			}
			if (nodeMap.getNamedItem("load") != null) {
				m_sLoad = nodeMap.getNamedItem("load").getNodeValue();
			}
			if (nodeMap.getNamedItem("folder") != null) {
				folder = nodeMap.getNamedItem("folder").getNodeValue();
			}
		} else {
			m_bCompliant = false;
		}
	}// End Constructor with parameter

	public boolean isCompliant() {
		return m_bCompliant;
	}

	/**
	 * Each attribute is written only when non-empty, so an environment built from an empty node
	 * serializes back to a bare "environment" element.
	 */
	public Node addNode(Document document) {
		Element elementNode = document.createElement("environment");
		if (!m_sName.isEmpty()) {
			elementNode.setAttribute("name", m_sName);
		}
		if (!m_sLoad.isEmpty()) {
			elementNode.setAttribute("load", m_sLoad);
		}
		if (!folder.isEmpty()) {
			elementNode.setAttribute("folder", folder);
		}
		return elementNode;
	}

	/**********************************************
	 * Function        : getName
	 * Description 	   : Method to get "name" value
	 * Parameters      : None
	 * Return          : m_sName
	 */
	public String getName() {
		return this.m_sName;
	}// getName

	/**********************************************
	 * Function        : setName
	 * Description 	   : Method to set "name" value
	 * Parameters      : sName
	 * Return          : None
	 */
	public void setName(String sName) {
		this.m_sName = sName;
	}// setName

	/**********************************************
	 * Function        : getFolder
	 * Description 	   : Method to get "folder" value
	 * Parameters      : None
	 * Return          : folder
	 */
	public String getFolder() {
		return this.folder;
	}// getFolder

	/**********************************************
	 * Function        : setFolder
	 * Description 	   : Method to set "folder" value
	 * Parameters      : Folder
	 * Return          : None
	 */
	public void setFolder(String folder) {
		this.folder = folder;
	}// setFolder

	/**********************************************
	 * Function        : getLoad
	 * Description 	   : Method to get "load" value
	 * Parameters      : None
	 * Return          : m_sLoad
	 */
	public String getLoad() {
		return this.m_sLoad;
	}// getLoad

	/**********************************************
	 * Function        : setLoad
	 * Description 	   : Method to set "load" value
	 * Parameters      : sProjectFile, load path
	 * Return          : None
	 */
	public void setLoad(String sProjectFile) {
		this.m_sLoad = sProjectFile;
	}// setLoad
}// End Class
