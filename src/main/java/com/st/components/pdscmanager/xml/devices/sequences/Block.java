package com.st.components.pdscmanager.xml.devices.sequences;

import com.st.components.pdscmanager.xml.PdscXmlConstants;
import com.st.components.pdscmanager.xml.utils.PdscXmlUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * This class manages the "Block" node of XML Pack Description file (*.pdsc).
 */
public class Block implements PdscXmlConstants
{
	
	/**
	 * Default "atomic" value; addNode always writes the attribute, so a block that never set it
	 * serializes as atomic="0".
	 */
	private static final String DefaultAtomicStringCte	= "0";
	
	// XML NODE ATTRIBUTES
	private String				m_sCode 		    = "";	// Code in XML Pack Description
	private String             	m_sAtomic       = DefaultAtomicStringCte;	// "atomic" attribute of "block" node
	private String             	m_sInfo         = "";	// "info" attribute of "block" node
	
	// OTHER MEMBERS
	private boolean				m_bCompliant    = true;
	

	

	/**
	 * Class constructor 
	 * 
	 * @param sCode - Block code
	 */
	public Block(String sCode)
	{
		m_sCode = sCode;
	}
	
	/**
	 * Copy constructor
	 * 
	 * @param clBlock - Block object to copy
	 */
	public Block(Block clBlock) {
		m_sCode = clBlock.m_sCode;
		m_sAtomic = clBlock.m_sAtomic;
		m_sInfo = clBlock.m_sInfo;
		m_bCompliant = clBlock.m_bCompliant;
	}
	
	/**
	 * Constructor to create Block instance by parsing "block" tag
	 * 
	 * @param clNode - Node object of "block" node
	 */
	public Block(Node clNode) {
		String sNodeName = clNode.getNodeName();
		// Only a "block" element is parsed; any other node leaves the defaults and marks the
		// object non-compliant so callers can drop it.
		if(sNodeName.equals("block")) {
			// Get Code:
			m_sCode = clNode.getTextContent();
			
			NamedNodeMap clNodeMap = clNode.getAttributes();
			if(clNodeMap.getNamedItem("atomic") != null) {
				// The raw attribute text is normalized through isParamTrue, so whatever spelling
				// the file uses is stored as exactly "1" or "0".
				setAtomic(clNodeMap.getNamedItem("atomic").getNodeValue());
			}
			if(clNodeMap.getNamedItem("info") != null) {
				m_sInfo = clNodeMap.getNamedItem("info").getNodeValue();
			}
		} else {
			m_bCompliant = false;
		}
	}
	
	public boolean isCompliant() {
		return m_bCompliant;
	}
	
	public  Node addNode(Document clDocument) {
		Element clNodeElement = clDocument.createElement("block");
		clNodeElement.setTextContent(m_sCode);
		// Always written, even when false, unlike "info" which is omitted when empty.
		clNodeElement.setAttribute("atomic", m_sAtomic);
		if(!m_sInfo.isEmpty()) { clNodeElement.setAttribute("info",   m_sInfo); }
		
		return clNodeElement;	
	}
	
	public String getCode() {
		return m_sCode;
	}
	
	public void setCode(String sCode) {
		this.m_sCode = sCode;
	}
	
	public boolean isAtomic() {
		boolean bRet = false;
		// Only the normalized "1" counts as atomic; setAtomic never stores anything else.
		if(m_sAtomic.equals("1")) {
			bRet = true;
		}
		return bRet;
	}
	
	public void setAtomic(boolean bAtomic) {
		if(bAtomic) {
			m_sAtomic = "1";
		} else {
			m_sAtomic = "0";
		}
	}
	private void setAtomic(String atomic) {
		setAtomic(PdscXmlUtils.isParamTrue(atomic));
	}
	

	public String getInfo() {
		return m_sInfo;
	}
	
	public void setInfo(String sInfo) {
		this.m_sInfo = sInfo;
	}

}
