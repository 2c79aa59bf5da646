/*
 * Models one component entry of a pack description as a DOM "component" element. It holds the
 * component's identifying attributes, its descriptive texts and its list of library files, reads
 * them from an element and writes them back into a new one. Instances come from direct values,
 * from a bundle, from another component (through the copy constructor) or from a parsed Node via
 * readNode. The class, group, sub and version setters validate through PdscXmlUtils and throw
 * IllegalArgumentException on null or rejected input. isMatching uses this instance as a pattern
 * in which empty fields match anything.
 */
package com.st.components.pdscmanager.xml.components;

import com.st.components.pdscmanager.xml.PdscXmlConstants;
import com.st.components.pdscmanager.xml.common.LibraryFile;
import com.st.components.pdscmanager.xml.utils.PdscXmlUtils;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Component implements PdscXmlConstants {
	
	/**
	 * Stored in custom as the not-custom value; isCustom returns true only for "1".
	 */
	private static final String DefaultCustomStringCte = "0";
	
	private String m_sVendor = "";
	private String m_sClass = "";
	private String m_sGroup = "";
	private String m_sSub = "";
	private String m_sVariant = "";
	private String m_sVersion = "";
	
	private String m_sApiVersion = "";
	private String m_sCondition = "";
	
	private String m_sMaxInstances = "";
	private String m_sGenerator = "";
	private String m_sIsDefaultVariant = "";
	/**
	 * Holds only "1" or "0", because both setCustom overloads write nothing else.
	 */
	private String custom = DefaultCustomStringCte;
	
	private String m_sDeprecated = "";
	private String m_sDescription = "";
	private String m_sRteComponent = "";
	private String m_sPreIncludeGlobal = "";
	private String m_sPreIncludeLocal = "";
	
	private List<LibraryFile> componentFilesList = new ArrayList<LibraryFile>();
	/**
	 * readNode clears this when the node is not a "component" element or when class, group or
	 * version is still empty after reading; once false, no optional attributes or child elements
	 * are read.
	 */
	private boolean m_bCompliant = true;
	
	// Flag on component coming from a bundle
	private boolean isInBundle = false;
	// Name of the bundle that the component is an instance of.
	private String m_sBundle = "";
	private String m_sBundleDescritpion = "";
	private String m_sBundleDoc = "";
	
	/**
	 * Passes an empty bundle name, so isInBundle ends up false.
	 */
	public Component(String sCclass, String sCgroup, String sCversion) {
		this(sCclass, sCgroup, sCversion, "");
	}
	/**
	 * Takes class and version from the bundle and records its name, which marks the component as
	 * in a bundle when that name is non-empty.
	 */
	public Component(Bundle bundle, String cGroup) {
		this(bundle.getCClass(), cGroup, bundle.getCVersion(), bundle.getName());
	}
	/**
	 * Each setter validates its value and throws on null or rejected input, so a bad argument
	 * aborts construction.
	 */
	public Component(String sCclass, String sCgroup, String sCversion, String bundleName) {
		this.setParentBundleName(bundleName);
		this.setCClass(sCclass);
		this.setCGroup(sCgroup);
		this.setCVersion(sCversion);
	}
	/**
	 * Class, group, version and sub are passed through the validating setters again. The
	 * default-variant value is re-checked, so anything checkParamTrueFalse rejects becomes
	 * "False". The file list is rebuilt with one new LibraryFile per source entry rather than
	 * sharing the source list.
	 */
	public Component(Component clComponent) {
		this.setParentBundleName(clComponent.m_sBundle);
		this.setCClass(clComponent.m_sClass);
		this.setCGroup(clComponent.m_sGroup);
		this.setCVersion(clComponent.m_sVersion);
		this.setCSub(clComponent.m_sSub);
		this.m_sVendor = clComponent.m_sVendor;
		this.m_sVariant = clComponent.m_sVariant;
		this.m_sApiVersion = clComponent.m_sApiVersion;
		this.m_sCondition = clComponent.m_sCondition;
		this.m_sMaxInstances = clComponent.m_sMaxInstances;
		this.m_sDeprecated = clComponent.m_sDeprecated;
		this.m_sDescription = clComponent.m_sDescription;
		this.m_sRteComponent = clComponent.m_sRteComponent;
		this.m_sPreIncludeGlobal = clComponent.m_sPreIncludeGlobal;
		this.m_sPreIncludeLocal = clComponent.m_sPreIncludeLocal;
		this.m_bCompliant = clComponent.m_bCompliant;
		this.m_sGenerator = clComponent.m_sGenerator;
		this.setDefaultVariant(clComponent.m_sIsDefaultVariant);
		this.setCustom(clComponent.isCustom());
		for (LibraryFile clFile : clComponent.componentFilesList) {
			this.componentFilesList.add(new LibraryFile(clFile));
		}
	}
	/**
	 * The pack vendor is set first so that a Cvendor attribute read later can replace it. The
	 * class, group and version must all come from the element, or the component is marked
	 * non-compliant.
	 */
	public Component(Node clNode, String sPackVendor) {
		m_sVendor = sPackVendor;
		readNode(clNode);
	}
	/**
	 * Class and version are preset from the bundle, so an element that omits them stays compliant.
	 * Attributes present on the element overwrite these values, but the group must come from the
	 * element itself.
	 */
	public Component(Node clNode, String sCclass, String sCversion, String sCvendor, String sBundleName) {
		this.setParentBundleName(sBundleName);
		this.setCClass(sCclass);
		this.setCVersion(sCversion);
		m_sVendor = sCvendor;
		readNode(clNode);
	}
	
	public String geBundleDescritpion() {
		return m_sBundleDescritpion;
	}
	public void setBundleDescritpion(String bundleDescritpion) {
		this.m_sBundleDescritpion = bundleDescritpion;
	}
	public String getBundleDoc() {
		return m_sBundleDoc;
	}
	public void setBundleDoc(String bundleDoc) {
		this.m_sBundleDoc = bundleDoc;
	}
	public boolean isCompliant() {
		return m_bCompliant;
	}
	/**
	 * Every field compared is either empty in this instance, which acts as a wildcard, or equal to
	 * the other's value. Example: a pattern with only class "Device" set matches any component of
	 * class "Device". The test is asymmetric: a.isMatching(b) can differ from b.isMatching(a).
	 */
	public boolean isMatching(Component component ) {
		boolean retVal = false;
		if (isMatchingCClass(component) && isMatchingCGroup(component) && isMatchingCSub(component)
				&& isMatchingCVersion(component) && isMatchingCVendor(component) && isMatchingCVariant(component)
				&& isMatchingApiVersion(component) && isMatchingCondition(component)) {
			retVal = true;
		}
		return retVal;
	}
	
	private boolean isMatchingCClass(Component component) {
		return m_sClass.isEmpty() ||  m_sClass.equals(component.m_sClass);
	}
	private boolean isMatchingCGroup(Component component) {
		return m_sGroup.isEmpty() ||  m_sGroup.equals(component.m_sGroup);
	}
	private boolean isMatchingCSub(Component component) {
		return m_sSub.isEmpty() ||  m_sSub.equals(component.m_sSub);
	}
	private boolean isMatchingCVendor(Component component) {
		return m_sVendor.isEmpty() ||  m_sVendor.equals(component.m_sVendor);
	}
	private boolean isMatchingCVersion(Component component) {
		return m_sVersion.isEmpty() ||  m_sVersion.equals(component.m_sVersion);
	}
	private boolean isMatchingCVariant(Component component) {
		return m_sVariant.isEmpty() ||  m_sVariant.equals(component.m_sVariant);
	}
	private boolean isMatchingApiVersion(Component component) {
		return m_sApiVersion.isEmpty() ||  m_sApiVersion.equals(component.m_sApiVersion);
	}
	private boolean isMatchingCondition(Component component) {
		return m_sCondition.isEmpty() ||  m_sCondition.equals(component.m_sCondition);
	}
	
	/**
	 * When isBundle is true, Cclass, Cversion and Cvendor are left out, and only the group plus
	 * the optional attributes are written. Cvendor is emitted only when it is non-empty and
	 * differs from packVendor. The description and files elements are always appended, even when
	 * empty.
	 */
	public Node addNode(Document document, boolean isBundle, String packVendor) {
		Element elementNode = document.createElement("component");
		if (!isBundle) {
			elementNode.setAttribute("Cclass", m_sClass);
		}
		elementNode.setAttribute("Cgroup", m_sGroup);
		if (!isBundle) {			
			elementNode.setAttribute("Cversion", m_sVersion);
		}
		if (!isBundle) {
			if (!m_sVendor.isEmpty()) {
				if (!m_sVendor.equals(packVendor)) {
					elementNode.setAttribute("Cvendor", m_sVendor);
				}
			}
		}
		if (!m_sSub.isEmpty()) {
			elementNode.setAttribute("Csub", m_sSub);
		}
		if (!m_sVariant.isEmpty()) {
			elementNode.setAttribute("Cvariant", m_sVariant);
		}
		if (!m_sApiVersion.isEmpty()) {
			elementNode.setAttribute("Capiversion", m_sApiVersion);
		}
		if (!m_sCondition.isEmpty()) {
			elementNode.setAttribute("condition", m_sCondition);
		}
		if (!m_sMaxInstances.isEmpty()) {
			elementNode.setAttribute("maxInstances", m_sMaxInstances);
		}
		if (!m_sGenerator.isEmpty()) {
			elementNode.setAttribute("generator", m_sGenerator);
		}
		// setDefaultVariant stores "False" for invalid input, so the case-insensitive "false" test
		// also keeps that fallback out of the output.
		if (!m_sIsDefaultVariant.isEmpty() && (!m_sIsDefaultVariant.equalsIgnoreCase("false"))) {
			elementNode.setAttribute("isDefaultVariant", m_sIsDefaultVariant);
		}
		// Written only as "1"; a non-custom component carries no custom attribute.
		if (!custom.isEmpty() &&  isCustom()) {
			elementNode.setAttribute("custom", "1");
		}
		Node subNode = document.createElement("description");
		subNode.setTextContent(m_sDescription);
		elementNode.appendChild(subNode);
		if (!m_sDeprecated.isEmpty()) {
			subNode = document.createElement("deprecated");
			subNode.setTextContent(m_sDeprecated);
			elementNode.appendChild(subNode);
		}
		if (!m_sRteComponent.isEmpty()) {
			subNode = document.createElement("RTE_Components_h");
			subNode.setTextContent(m_sRteComponent);
			elementNode.appendChild(subNode);
		}
		if (!m_sPreIncludeGlobal.isEmpty()) {
			subNode = document.createElement("Pre_Include_Global_h");
			subNode.setTextContent(m_sPreIncludeGlobal);
			elementNode.appendChild(subNode);
		}
		if (!m_sPreIncludeLocal.isEmpty()) {
			subNode = document.createElement("Pre_Include_Local_h");
			subNode.setTextContent(m_sPreIncludeLocal);
			elementNode.appendChild(subNode);
		}
		addAllFilesNode(document, elementNode);
		return elementNode;
	}
	
	/**
	 * Covers only the eight matching attributes; any other name, maxInstances included, returns an
	 * empty string.
	 */
	public String getAttribute(String sAttributeName) {
		
		String sValue = "";
		
		switch (sAttributeName) {
		case "Cclass":
			sValue = m_sClass;
			break;	
		case "Cgroup":
			sValue = m_sGroup;
			break;	
		case "Csub":
			sValue = m_sSub;
			break;	
		case "Cvariant":
			sValue = m_sVariant;
			break;	
		case "Cversion":
			sValue = m_sVersion;
			break;	
		case "Capiversion":
			sValue = m_sApiVersion;
			break;	
		case "condition":
			sValue = m_sCondition;
			break;	
		case "Cvendor":
			sValue = m_sVendor;
			break;	
		default:
			break;	
		}
			
		return sValue;
	}
	public String getCClass() {
		
		return m_sClass;
	}
	
	/**
	 * Declared final because the constructors call it, so a subclass cannot change validation
	 * during construction.
	 */
	public final void setCClass(String cClass) {
		
		if (cClass != null) {
			if (PdscXmlUtils.ckeckClass(cClass)) {
				m_sClass = cClass;
			} else {
				throw new IllegalArgumentException("CClass is invalid");
			}
		} else {
			throw new IllegalArgumentException("CClass is invalid");
		}

	}
	public String getCGroup() {
		return m_sGroup;
	}
	
	public final void setCGroup(String cGroup) {

		if (cGroup != null) {
			if (PdscXmlUtils.ckeckCGroup(cGroup)) {
				m_sGroup = cGroup;
			} else {
				throw new IllegalArgumentException("CGroup is invalid");
			}		
		} else {
			throw new IllegalArgumentException("CGroup is invalid");
		}

	}
	public String getCSub() {	
		return m_sSub;
	}

	public void setCSub(String cSub) {

		if (cSub != null) {
			if (PdscXmlUtils.ckeckCSub(cSub)) {
				m_sSub = cSub;
			} else {
				throw new IllegalArgumentException("CSub is invalid");
			}		
		} else {
			throw new IllegalArgumentException("CSub is invalid");
		}	
	}
	public String getCVariant() {
		return m_sVariant;
	}

	/**
	 * Unlike the class, group, sub and version setters, no validation is done here.
	 */
	public void setCVariant(String sCVariant) {

		m_sVariant = sCVariant;
	}
	public String getCVersion() {
		return m_sVersion;
	}

	public void setCVersion(String cVersion) {

		if (cVersion != null) {
			if (PdscXmlUtils.ckeckComponentVersion(cVersion)) {
				m_sVersion = cVersion;
			} else {
				throw new IllegalArgumentException("Component Version is invalid");
			}			
		} else {
			throw new IllegalArgumentException("Component Version is invalid");
		}			

	}
	public String getCApiVersion() {
		return m_sApiVersion;
	}

	public void setCApiVersion(String sCApiVersion) {
		m_sApiVersion = sCApiVersion;
	}
	
	
	public String getCondition() {
		return m_sCondition;
	}

	public void setCondition(String sCondition) {
		m_sCondition = sCondition;
	}
	/**
	 * An empty value yields 1. Otherwise the string read from XML is parsed, for example "3" gives
	 * 3, and a non-numeric value raises NumberFormatException.
	 */
	public int getMaxInstances() {
		if (m_sMaxInstances.isEmpty()) {
			return 1;
		} else {
			return Integer.valueOf(m_sMaxInstances);
		}
	}

	public void setMaxInstances(int sMaxInstances) {
		m_sMaxInstances = Integer.toString(sMaxInstances);
	}
	
	public String getCVendor() {
		
		return m_sVendor;
	}

	public void setCVendor(String sCVendor) {	
		m_sVendor = sCVendor;
	}

	
	public boolean isInBundle() {
		return isInBundle;
	}
	
	public String getParentBundleName() {
		return m_sBundle;
	}
	/**
	 * Null is rejected. Otherwise isInBundle becomes true for any non-empty name and false for an
	 * empty one.
	 */
	public void setParentBundleName(String bundleName) {
		if(bundleName!=null) {
			m_sBundle = bundleName;
			isInBundle = !bundleName.isEmpty();
		} else {
			throw new IllegalArgumentException("Bundlename is invalid");
		}
	}
	/**
	 * A null bundle only clears the membership and leaves class and version untouched. A non-null
	 * bundle overwrites name, class and version through the validating setters, which may throw.
	 * The vendor is replaced only when the bundle's vendor is non-empty; otherwise the existing
	 * one is kept.
	 */
	public void setParentBundle(Bundle parentBundle) {
		if(parentBundle==null) {
			this.setParentBundleName("");
		} else {
			this.setParentBundleName(parentBundle.getName());
			this.setCClass(parentBundle.getCClass());
			this.setCVersion(parentBundle.getCVersion());
			if(!parentBundle.getCVendor().isEmpty()){
				this.setCVendor(parentBundle.getCVendor());
			}
		}
	}
	public String getDescription() {
		return m_sDescription;
	}

	public void setDescription(String sDescription) {
		m_sDescription = sDescription;
	}

	public String getDeprecated() {
		return m_sDeprecated;
	}

	public void setDeprecated(String sDeprecated) {
		m_sDeprecated = sDeprecated;
	}
	
	public String getDefaultVariant() {
		return m_sIsDefaultVariant;
	}

	@Deprecated
	public String getDefaultVaraint() {
		return getDefaultVariant();
	}

	/**
	 * An accepted value is kept with its original spelling. A rejected one is normalised to
	 * "False", which addNode then omits.
	 */
	public void setDefaultVariant(String defaultVariant) {
		
		if (PdscXmlUtils.checkParamTrueFalse(defaultVariant)) {
			m_sIsDefaultVariant = defaultVariant;
		} else {
			m_sIsDefaultVariant = "False";
		}
	}
	
	public void setCustom(boolean custom) {
		if (custom) {
			this.custom = "1";
		} else {
			this.custom = "0";
		}
	}
	/**
	 * Turns an XML attribute value into the "1" or "0" form through isParamTrue.
	 */
	private void setCustom(String custom) {
		setCustom(PdscXmlUtils.isParamTrue(custom));
	}
	
	public boolean isCustom() {
		boolean retVal = false;
		if(custom.equals("1")) {
			retVal = true;
		}
		return retVal;
	}
	
	public String getGeneratorFile() {
		return m_sGenerator;
	}

	public void setGeneratorFile(String generatorFile) {
		m_sGenerator = generatorFile;
	}
	
	public String getRteComponents() {
		return m_sRteComponent;
	}

	public void setRteComponents(String sRteComponents) {
		m_sRteComponent = sRteComponents;
	}
	
	public String getPreIncludeGlobal() {
		return m_sPreIncludeGlobal;
	}

	public void setPreIncludeGlobal(String sPreIncludeGlobal) {
		m_sPreIncludeGlobal = sPreIncludeGlobal;
	}
	
	public String getPreIncludeLocal() {
		return m_sPreIncludeLocal;
	}

	public void setPreIncludeLocal(String sPreIncludeLocal) {
		m_sPreIncludeLocal = sPreIncludeLocal;
	}
	
	/**
	 * Returns the live list, so changes made by the caller alter this component and its serialized
	 * files.
	 */
	public List<LibraryFile> getFilesList() {
		return componentFilesList;
	}
	
	/**
	 * A null argument empties the current list instead of storing null, so the list is never null.
	 * A non-null list is adopted by reference.
	 */
	public void setFilesList(List<LibraryFile> clFileList) {		
		if (clFileList != null)
		{
			componentFilesList = clFileList;
		} else {
			componentFilesList.clear();
		}			
	}	
	/**
	 * Reads the required attributes first and then checks compliance. Only a compliant component
	 * gets its optional attributes and child elements read.
	 */
	private void readNode(Node clNode) {
		
		String sAttribute = "";
		NamedNodeMap clNodeMap;
		String sNodeName = clNode.getNodeName();
		if (sNodeName.equals("component")) {
			clNodeMap = clNode.getAttributes();
			
			
			if (clNodeMap.getNamedItem("Cclass") != null) {
				setCClass(clNodeMap.getNamedItem("Cclass").getNodeValue());
			}
			
			if (clNodeMap.getNamedItem("Cgroup") != null) {
				setCGroup(clNodeMap.getNamedItem("Cgroup").getNodeValue());
			}
			

			
			if (clNodeMap.getNamedItem("Cversion") != null) { 
				setCVersion(clNodeMap.getNamedItem("Cversion").getNodeValue());
			}
			
			// Values preset by a constructor count here, which is how the bundle constructor can
			// supply class and version.
			if (m_sClass.isEmpty() || m_sGroup.isEmpty() || m_sVersion.isEmpty()) {
				m_bCompliant = false;
			}
			
			if (m_bCompliant) {		
			
				if (clNodeMap.getNamedItem("Csub") != null) {
					setCSub(clNodeMap.getNamedItem("Csub").getNodeValue());
				}
	
				if (clNodeMap.getNamedItem("Cvendor") != null) {
					m_sVendor = clNodeMap.getNamedItem("Cvendor").getNodeValue();
				}
	
				if (clNodeMap.getNamedItem("Cvariant") != null) {
					m_sVariant = clNodeMap.getNamedItem("Cvariant").getNodeValue();
				}
				
				if (clNodeMap.getNamedItem("Capiversion") != null) {
					m_sApiVersion = clNodeMap.getNamedItem("Capiversion").getNodeValue();
				}
				
				if (clNodeMap.getNamedItem("condition") != null) {
					m_sCondition = clNodeMap.getNamedItem("condition").getNodeValue();
				}
				
				if (clNodeMap.getNamedItem("maxInstances") != null) {
					m_sMaxInstances = clNodeMap.getNamedItem("maxInstances").getNodeValue();
				}
		
				if (clNodeMap.getNamedItem("isDefaultVariant") != null) {					
					setDefaultVariant(clNodeMap.getNamedItem("isDefaultVariant").getNodeValue());
				}
				
				if (clNodeMap.getNamedItem("custom") != null) {					
					setCustom(clNodeMap.getNamedItem("custom").getNodeValue());
				}
		
				if (clNodeMap.getNamedItem("generator") != null) {
					m_sGenerator = clNodeMap.getNamedItem("generator").getNodeValue();
				}
				
				NodeList clSubNodeList = clNode.getChildNodes();
				Node clSubNode;
				// Child names are matched exactly. Text nodes and unknown elements fall to the
				// default branch and are ignored.
				for (int iCount = 0 ; iCount < clSubNodeList.getLength();iCount++) {
					clSubNode = clSubNodeList.item(iCount);
					sAttribute = clSubNode.getNodeName();
					
					switch (sAttribute) {
					case "description":
						m_sDescription = clSubNode.getTextContent();
						break;
					case "deprecated":
						m_sDeprecated = clSubNode.getTextContent();
						break;
					// Comments directly under this element are written back as "<!-- data -->" and
					// placed before the element's text content, which excludes comment data.
					// Example: a comment "x" plus the text "#define A" gives "<!-- x -->#define
					// A", and every comment lands ahead of the text whatever its original
					// position.
					case "RTE_Components_h":
					{
						StringBuilder sb1 = new StringBuilder(100);
						// type 8 for comment
						NodeList commentList = clSubNode.getChildNodes();
						
						for(int j = 0 ; j < commentList.getLength() ; ++j) {
							final Node n = commentList.item(j);
							final int type = n.getNodeType();
							if( type == Node.COMMENT_NODE) {
								final Comment comment = (Comment)n;
								sb1.append("<!-- ");
								sb1.append(comment.getData());
								sb1.append(" -->");
							}
						}
						sb1.append(clSubNode.getTextContent());
						m_sRteComponent = sb1.toString();
						break;
					}
					// Each files element appends to the list, so several of them accumulate their
					// entries.
					case "files":
						getAllFiles(clSubNode);
						break;
					default:
						break;
					
					}				
				}
			}
			
		} else {
			// Any other element name only marks the component non-compliant; its fields keep
			// whatever the constructor set.
			m_bCompliant = false;
		}

		
	}
	/**
	 * Each LibraryFile builds its own node, appended in list order under a single files element.
	 */
	private void addAllFilesNode(Document document, Node parentNode) {
		Node clNode;
		
		clNode = document.createElement("files");
		for(LibraryFile clComponentFile: componentFilesList) {
			clNode.appendChild(clComponentFile.addNode(document));
		}
		
		parentNode.appendChild(clNode);
	}

	/**
	 * Only children named "file" are parsed. A LibraryFile that reports itself non-compliant is
	 * dropped without error, and the others are appended after any entries already present.
	 */
	private void getAllFiles(Node clNode) {
		
		NodeList clSubNodeList = clNode.getChildNodes();
		Node clSubNode;
		LibraryFile clComponentFile;
		for (int iCount = 0 ; iCount < clSubNodeList.getLength();iCount++) {
			clSubNode = clSubNodeList.item(iCount);
			if (clSubNode.getNodeName().equals("file")) {			
				clComponentFile = new LibraryFile(clSubNode);
				if (clComponentFile.isCompliant()) {
					componentFilesList.add(clComponentFile);
				}
			}
		}
		
	}

}
