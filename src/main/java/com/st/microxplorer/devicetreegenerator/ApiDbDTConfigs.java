package com.st.microxplorer.devicetreegenerator;

import com.st.microxplorer.dtdatamodels.DTElmtTypeEnumDM;
import com.st.microxplorer.dtdatamodels.DTNodeDef;
import com.st.microxplorer.dtexceptions.DTException;
import com.st.microxplorer.mcu.Mcu;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class reads the XMLs configuration files used for the Device Tree generation.
 *
 */

public class ApiDbDTConfigs {

	private static final Logger log = Logger.getLogger(ApiDbDTConfigs.class.getName());


	private Mcu mcu = null;
	private IXParser parser = null;

	// regular expression matching the attributes selection "@[...]"
	private static final String Attribute_RegEx = "@\\[.*\\].*";
	// Attribute delimiter/separator
	private static final String Att_Delimiter = "[\\[\\]]";
	private static final String Att_Separator = ",";

	// global XML paths : for One SOC
	private static final String XPath_Feature = "/DTConfigs/DbFeaturesList/Feature";	// séquence de features
	private static final String Selection_Feature = XPath_Feature+"@[Name]";

	private static final String XPath_Configs = "/DTConfigs/Configs";	// group rassemblant une seule config de ce script
	private static final String Selection_Configs = XPath_Configs+"@[MatcherSocPN]";
	
	// XPath constants for DeviceConfigs
	private static final String localXPath_Device = "/Device";	// séquence ownSection de deviceconfig
	private static final String localSelection_Device = localXPath_Device+"@[MatcherMxDM,Condition,MatchToName,SetterMatcherCtxt,SetterMatcherAssignableCtxt,FilterMatcherCtxt,Type]";
	
	private static final String localXPath_DefaultDTGenConfig = "/DefaultDTGenConfig";	// unique
	
	private static final String localXPath_DTGenCfg = "/DTGenCfg";	// séquence ownSection
	private static final String localSelection_DTGenCfg = localXPath_DTGenCfg+"@[MatcherDevice,MatchToName]";
	
	private static final String localXPath_Binding = "/Binding";	// séquence ownSection
	private static final String localSelection_Binding = localXPath_Binding+"@[MatcherFw,Condition,Name]";

	private static final String localXPath_NodeDef = "/NodeDef";	// séquence ownSection
	private static final String localSelection_NodeDef = localXPath_NodeDef+"@[MatcherNode,MatchToLabel,MatchToNodeName,MatchToUnitAddress]";
	
	private static final String localXPath_Bind = "/Bind";	// séquence ownSection
	private static final String localSelection_Bind = localXPath_Bind+"@[MatcherFw,Condition,MatcherDeviceAssignableCtxt]";
	
	/**
	 * Entities managed by this API
	 */
	DTDbFeaturesListDM dbFeaturesList = null;	// liste des features
	private List<DeviceConfig> deviceConfigsList = new ArrayList<>();	// liste des configurations
	private List<DTGenConfig> dtGenConfigsList = new ArrayList<>();	// liste des configurations
	private Map<String, Element> xmlSegmentsMap = new HashMap<>();	// temporary map
	private List<DTBindingElmt> dtBindingsList = new ArrayList<>();

	
	//constructor
	/**
	 * Create the apiDbDTConfigs for the given MCU
	 * 
	 */
	public ApiDbDTConfigs(Mcu pMcu) {
		mcu = pMcu;
	}


	/**
	 * load the DeviceConfig from the passed reference Configs file
	 * 
	 * @param pPathAndFile 
	 * 
	 * @return IXParser parser used for compilation
	 * 
	 * @throws DTException
	 */
	public IXParser loadConfigs(String pPathAndFile) throws DTException {

		Document document = null;

		File file = new File(pPathAndFile);		
		log.trace("loading Devices Configs: "+file.getName());

		try {
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			// no external entities
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			docBuilderFactory.setExpandEntityReferences(false);
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();

			if (file.exists() ) {
				document = (Document) docBuilder.parse(file);
				document.getDocumentElement().normalize();
			} 
			else {
				document = docBuilder.newDocument();
			}
		}

		catch (Exception e) {
			throw new DTException("Problem during XML Devices Configs opening - file="+file.getName()); 
		}
		
		//loading DB features List
		if(dbFeaturesList == null) {
			dbFeaturesList = new DTDbFeaturesListDM();
			List<Map<String,String>> xmlFeaturesList = extractAttributsFromPathData(document,XPath_Feature, Selection_Feature);

			for (int featureIdx = 0 ; featureIdx < xmlFeaturesList.size() ; featureIdx++) {
				String featureName = xmlFeaturesList.get(featureIdx).get("Name").trim();
				log.trace("new DB feature declared - name="+featureName);
				dbFeaturesList.add(featureName);
			}
		}
		
		if(dbFeaturesList.isEmpty()) {
			log.trace("No DB feature declared");
		}
		
		//loading SocConfigs
		parser = new XParser(mcu, null);
		List<Map<String,String>> configsSocPnsList = extractAttributsFromPathData(document,XPath_Configs,Selection_Configs);	

		String xmlSocName = null;
		// first match found
		for (int socIdx = 0 ; socIdx < configsSocPnsList.size() ; socIdx++) {
			xmlSocName = configsSocPnsList.get(socIdx).get("MatcherSocPN");

			// MatcherSocPN is used as a Java regular expression matched against the whole MCU
			// name, not as a literal name.
			if (!mcu.getName().matches(xmlSocName)) { xmlSocName = null; continue; }	// this SOC doesn't match: check another config element
			
			log.trace("SOC found for Devices Configs - mcuName="+mcu.getName()+" - xmlSocName matcher="+xmlSocName );
	
			// The matcher text is spliced into an XPath predicate in single quotes, so a matcher
			// containing a single quote would break the expression.
			String xPath_Configs = XPath_Configs+"[@MatcherSocPN='"+xmlSocName+"']";
			
			//loading DeviceConfigs
			String xPath_Device = xPath_Configs+localXPath_Device;
			String Selection_Device = xPath_Device+localSelection_Device;
			List<Map<String,String>> xmlDeviceConfigsList = extractAttributsFromPathData(document,xPath_Device,Selection_Device);
	
			for (int deviceIdx = 0 ; deviceIdx < xmlDeviceConfigsList.size() ; deviceIdx++) {
				DeviceConfig deviceConfig = new DeviceConfig(parser);
				String matcherMxDM =  xmlDeviceConfigsList.get(deviceIdx).get("MatcherMxDM");

				deviceConfig.setMatcherMxDM(matcherMxDM);	// is Mandatory
				deviceConfig.setCondition(xmlDeviceConfigsList.get(deviceIdx).get("Condition"));	// optional
				deviceConfig.setMatchToName(xmlDeviceConfigsList.get(deviceIdx).get("MatchToName"));	// optional

				deviceConfig.setSetterMatcherCtxt(xmlDeviceConfigsList.get(deviceIdx).get("SetterMatcherCtxt"));	// optional
				deviceConfig.setSetterMatcherAssignableCtxt(xmlDeviceConfigsList.get(deviceIdx).get("SetterMatcherAssignableCtxt"));	// optional
				deviceConfig.setFilterMatcherCtxt(xmlDeviceConfigsList.get(deviceIdx).get("FilterMatcherCtxt"));	//undocumented

				deviceConfig.setTypeName(xmlDeviceConfigsList.get(deviceIdx).get("Type"));	//optional

				
				log.trace("DeviceConfig config found - MatcherMxDM="+deviceConfig.getMatcherMxDM()+" - MatchToName="+deviceConfig.getMatchToName());

				deviceConfigsList.add(deviceConfig);
			}
			
			// Only the first matching Configs block is loaded; later blocks that also match are
			// ignored.
			break;
		}
		
		if(xmlSocName == null) {
			throw new DTException("Devices Configs not found for mcuName="+mcu.getName() );
		}

		return parser;
	}
	

	
	/**
	 * Load the DTGenConfig comprising the Node overloading library and the Device-to-Driver bindings ; store it in the internal list for downstream use
	 * 
	 * @param pPathAndFile
	 * 
	 * @return String message
	 * @throws DTException
	 */
	public String loadDTGenConfigs(String pPathAndFile) throws DTException {
		String statusMsg = null;
		Document document = null;

		File file = new File(pPathAndFile);
		log.trace("loading DTGenCfg: file="+file.getName());

		try {
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			// no external entities
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			docBuilderFactory.setExpandEntityReferences(false);
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();

			if (file.exists() ) {
				document = (Document) docBuilder.parse(file);
				document.getDocumentElement().normalize();
			} 
			else {
				document = docBuilder.newDocument();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			statusMsg = "Problem during XML DTGenCfg opening - file="+file.getName();
			log.error(statusMsg);
			return statusMsg;
		}
		
		//loading SocConfigs
		List<Map<String,String>> configsSocPnsList = extractAttributsFromPathData(document,XPath_Configs,Selection_Configs);	

		String xmlSocName = null;
		// first match found
		for (int socIdx = 0 ; socIdx < configsSocPnsList.size() ; socIdx++) {
			xmlSocName = configsSocPnsList.get(socIdx).get("MatcherSocPN");

			if (!mcu.getName().matches(xmlSocName)) { xmlSocName = null; continue; }	// this SOC doesn't match: check another config element
			
			log.trace("SOC found for DTGenCfg - mcuName="+mcu.getName()+" - xmlSocName matcher="+xmlSocName );
	
			String xPath_Configs = XPath_Configs+"[@MatcherSocPN='"+xmlSocName+"']";
			
			//loading DefaultDtGenConfig
			DTGenConfig defaultDtGenConfig = new DTGenConfig(parser);
			String xPath_DefaultDtGenConfig = xPath_Configs + localXPath_DefaultDTGenConfig;
			log.trace("DefaultDtGenConfig");
			loadDtGenConfig(document, xPath_DefaultDtGenConfig, defaultDtGenConfig);	//populates defaultDtGenConfig

			
			//loading DTGenConfigs
			String xPath_DTGenCfg = xPath_Configs + localXPath_DTGenCfg;
			String selection_DTGenCfg = xPath_DTGenCfg+localSelection_DTGenCfg;
			List<Map<String,String>> xmlDTGenCfg = extractAttributsFromPathData(document,xPath_DTGenCfg,selection_DTGenCfg);	
	
			for (int dtGenCfgIdx = 0 ; dtGenCfgIdx < xmlDTGenCfg.size() ; dtGenCfgIdx++) {
				DTGenConfig dtGenCfg = new DTGenConfig(parser);
				
				dtGenCfg.setMatcherDevice(xmlDTGenCfg.get(dtGenCfgIdx).get("MatcherDevice"));	// is Mandatory
				dtGenCfg.setMatchToName(xmlDTGenCfg.get(dtGenCfgIdx).get("MatchToName"));	// optional
				
				log.trace("DTGenConfig config found - MatcherDevice="+dtGenCfg.getMatcherDevice()+" - MatchToName="+dtGenCfg.getMatchToName());

				// XPath positions start at 1, so loop index 0 selects the first DTGenCfg element
				// of this Configs block.
				loadDtGenConfig(document, xPath_DTGenCfg+"["+Integer.toString(dtGenCfgIdx+1)+"]", dtGenCfg);	//populates dtGenCfg

				// add the defaultDtGenConfig
				dtGenCfg.addConfig(defaultDtGenConfig);
				
				dtGenConfigsList.add(dtGenCfg);
			}
			
			// Only the first Configs block whose matcher fits the MCU name is used.
			break;
		}
		
		// A null return means success.
		if(xmlSocName == null) {
			statusMsg = "DTGenCfg not found for mcuName="+mcu.getName();
			log.error(statusMsg);
			return statusMsg;
		}

		return statusMsg;
	}
			

	/**
	 * Load the DTGenConfig / DefaultDTGenConfig children elements
	 * 
	 * @param pDocument
	 * @param pXPathElmt
	 * @param pDtGenConfig
	 * @throws DTException
	 */
	private void loadDtGenConfig(Document pDocument, String pXPathElmt, DTGenConfig pDtGenConfig) throws DTException {

		//loading Binding elements
		String xPath_Binding = pXPathElmt + localXPath_Binding;
		String selection_Binding = xPath_Binding + localSelection_Binding;
		List<Map<String,String>> xmlBindingsList = extractAttributsFromPathData(pDocument,xPath_Binding,selection_Binding);	

		for(int bindingIdx = 0 ; bindingIdx < xmlBindingsList.size() ; bindingIdx++) {
			DTBindingConfig binding = new DTBindingConfig();	// a binding configuration
			
			binding.setMatcherFw(xmlBindingsList.get(bindingIdx).get("MatcherFw"));	// optional
			binding.setCondition(xmlBindingsList.get(bindingIdx).get("Condition"));	// optional
			binding.setName(xmlBindingsList.get(bindingIdx).get("Name"));	// mandatory

			log.trace("DTBindingConfig config found - Name="+binding.getName()+ " - Condition="+binding.getCondition()+" - MatcherFw="+binding.getMatcherFw());
	
			//load the NodeDef
			String xPath_NodeDef = xPath_Binding+"["+Integer.toString(bindingIdx+1)+"]"+localXPath_NodeDef;	// index start at 1
			String selection_NodeDef = xPath_NodeDef + localSelection_NodeDef;
			List<Map<String,String>> xmlNodeDefsList = extractAttributsFromPathData(pDocument,xPath_NodeDef,selection_NodeDef);	

			for(int nodeDefIdx = 0 ; nodeDefIdx < xmlNodeDefsList.size() ; nodeDefIdx++) {
				DTNodeDef nodeDef = new DTNodeDef();	// a node configuration
				nodeDef.setMatcherNode(xmlNodeDefsList.get(nodeDefIdx).get("MatcherNode"));	// optional
				nodeDef.setMatchToLabel(xmlNodeDefsList.get(nodeDefIdx).get("MatchToLabel"));	// optional
				nodeDef.setMatchToNodeName(xmlNodeDefsList.get(nodeDefIdx).get("MatchToNodeName"));	// optional
				nodeDef.setMatchToUnitAddress(xmlNodeDefsList.get(nodeDefIdx).get("MatchToUnitAddress"));	// optional
				
				log.trace("DTNodeDef config found - matcherNode="+nodeDef.getMatcherNode());

				binding.addNodeDef(nodeDef);
			}
			pDtGenConfig.addBindingCfg(binding);
		}
		
		// load Bind elements
		String xPath_Bind = pXPathElmt + localXPath_Bind;
		String selection_Bind = xPath_Bind + localSelection_Bind;
		List<Map<String,String>> xmlBindsList = extractAttributsFromPathData(pDocument,xPath_Bind,selection_Bind);	

		for(int bindIdx = 0 ; bindIdx < xmlBindsList.size() ; bindIdx++) {
			// Binds share the feature list read by loadConfigs, which stays null if loadConfigs
			// was never called.
			DTBindConfig bindCfg = new DTBindConfig(dbFeaturesList, parser);	// a bind configuration
			
			bindCfg.setMatcherFw(xmlBindsList.get(bindIdx).get("MatcherFw"));	// mandatory
			bindCfg.setMatcherDeviceAssignableCtxt(xmlBindsList.get(bindIdx).get("MatcherDeviceAssignableCtxt"));	// mandatory
			bindCfg.setCondition(xmlBindsList.get(bindIdx).get("Condition"));	// optional

			log.trace("DTBindConfig config found - MatcherFw="+bindCfg.getMatcherFw());
			
			pDtGenConfig.addBindCfg(bindCfg);
		}

	}
	
	/**
	 * get the DB Features List instance
	 * 
	 * @return DTDbFeaturesListDM
	 */
	public DTDbFeaturesListDM getDbFeaturesList() {
		if(dbFeaturesList == null) {
			log.error("no feature loaded");
			// A fresh empty list is returned each time, so additions to it are not retained.
			return new DTDbFeaturesListDM();
		}
		return dbFeaturesList;
	}
	/**
	 * get the Device Configurations List
	 * 
	 * @return List of DeviceConfig
	 */
	public List<DeviceConfig> getDeviceConfigsList() {
		return deviceConfigsList;
	}
	
	/**
	 * get the Device Tree Generator Configurations List
	 * 
	 * @return List of DTGenConfig
	 */
	public List<DTGenConfig> getDtGenConfigsList() {
		return dtGenConfigsList;
	}


	/**
	 * get the requested Binding data
	 * 
	 * @param pFilePath : base path for the XML files
	 * @param pBindingName : name of the requested Binding
	 * 
	 * @return the requested binding, null if not found
	 */
	public DTBindingElmt getBinding(String pFilePath, String pBindingName) {
		log.trace("loading binding - pBindingName="+pBindingName);
		
		// The part before the first '/' names the XML file; a name without '/' refers to the whole
		// file.
		String strTab[] = pBindingName.split("/");
		String bindingFile = strTab[0];
		List<DTBindingElmt> bindingsList0 = null;
		
		// load all the Bindings contained in the File defined in the BindingPath
		if(dtBindingsList.isEmpty()) {	// first binding request
			bindingsList0 = loadDTBindings(pFilePath, bindingFile);
			// add all the Bindings defined in the /Bindingslist
			dtBindingsList.addAll(bindingsList0);
		}

		// check if the requested binding was already loaded
		DTBindingElmt dtBinding = getDtBindingInList(pBindingName, dtBindingsList);
		if(dtBinding == null) {
			//first Binding within this file
			log.trace("load new binding: BindingName="+pBindingName);
			List<DTBindingElmt> bindingsList = loadDTBindings(pFilePath, bindingFile);
			// add all the Bindings defined in the /Bindingslist
			dtBindingsList.addAll(bindingsList);
			// search again the requested name
			dtBinding = getDtBindingInList(pBindingName, bindingsList);
		}
		else {
			log.trace("Binding already loaded: BindingName="+pBindingName);
		}
		
		if(dtBinding == null) {
			log.error("Binding not found: BindingName="+pBindingName);
		}
		
		return dtBinding;
	}
	
	
	private DTBindingElmt getDtBindingInList(String pBindingName, List<DTBindingElmt> pBindingsList) {
		for(DTBindingElmt dtBinding: pBindingsList) {
			if(dtBinding.getBindingPath().equals(pBindingName)) {
				return dtBinding;
			}
		}
		return null;
	}

	
	/**
	 * load all the Bindings from the pBindingFile.xml
	 * 
	 * @param pFilePath : The path without the File name
	 * @param pBindingFile : base file
	 * @return DTBindingElmt.Binding List, empty if none found
	 */
	private List<DTBindingElmt> loadDTBindings(String pFilePath, String pBindingFile) {
		List<DTBindingElmt> foundDtBindingsList = new ArrayList<DTBindingElmt>();
		Document document = null;

		// pFilePath is concatenated directly, so it must end with a path separator.
		File file = new File(pFilePath+pBindingFile+".xml");
		log.trace("loading XML binding - file="+file.getName());
		try {
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			// no external entities
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			docBuilderFactory.setExpandEntityReferences(false);
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();

			if (file.exists() ) {
				document = (Document) docBuilder.parse(file);
				document.getDocumentElement().normalize();

				// get the XML Root
				Element root = document.getDocumentElement();
				
				// first : loading pBindingFile and its segments
				
				// loading XML list of Segments
				NodeList xmlSegmentsLists = root.getElementsByTagName("Segment");
				for (int i = 0; i < xmlSegmentsLists.getLength(); i++) {
					// get all the segments defined in the current XML file
					Element segXmlElmt = (Element) xmlSegmentsLists.item(i);
					String segName = segXmlElmt.getAttribute("Name").trim();
		
					// Segment names are kept across files for the lifetime of this instance; the
					// first definition of a name wins and later ones are only logged.
					if(!xmlSegmentsMap.containsKey(segName)) {
						// This segment is unknown
						xmlSegmentsMap.put(segName, segXmlElmt);
						log.trace("XML Segment found : Name="+segName);
					}
					else {
						log.error("XML Segment name duplicated : Name="+segName);
					}
				}
				
				// load the current XML file
				inspectXmlBindingElmt(pBindingFile, foundDtBindingsList, root, null, 0);
			} 
			else {
				log.error("Problem during XML loading - file="+file.getName());
			}
		}

		catch (Exception e) {
			log.error("Problem during XML loading - error caught - file="+file.getName());
		}
		
		if(foundDtBindingsList.size() == 0) {
			log.error("binding not found - pBindingFile="+pBindingFile);
		}
		else if(foundDtBindingsList.size() == 1) {
			foundDtBindingsList.get(0).setBindingPath(pBindingFile);
		}
		else {
			for(DTBindingElmt elmt : foundDtBindingsList) {
				elmt.setBindingPath(pBindingFile + "/" + elmt.getName());
			}
		}
		
		// log and error are inside
		return foundDtBindingsList;
	}
	
	
	/**
	 * 
	 * @param pBindingFile : binding file for the result log only
	 * @param pOutDtBindingsList : receives the new Binding elements found
	 * @param pCurrentXmlElmt : the reference where to start the search
	 * @param pParentDtElmt : the binding parent which will receive the new element
	 * @param pLevel : graphic level for xml tree display 
	 */
	private void inspectXmlBindingElmt(String pBindingFile, List<DTBindingElmt> pOutDtBindingsList, Element pCurrentXmlElmt, DTBindingElmt pParentDtElmt, int pLevel) {

		//treat the current node
		String prefix = null;	//for graphic
		if(log.isTraceEnabled()) {
			prefix = new String("--");
			for(int j=0 ; j<pLevel ; j++) {
				prefix += "--";
			}
			log.trace(prefix + "> (" + pLevel + ") " + pCurrentXmlElmt.getNodeName());
		}
		
		// extract all attributes in a Map
		Map<String,String> xmlAttributes = new  HashMap<String,String>();
		if(pCurrentXmlElmt.getAttributes() != null && pCurrentXmlElmt.getAttributes().getLength() > 0) {
			NamedNodeMap attr = pCurrentXmlElmt.getAttributes();
			for (int j = 0; j < attr.getLength(); j++) {
			    if(log.isTraceEnabled()) {
					prefix = "    ";
					for(int k=0 ; k<pLevel ; k++) {
						prefix += "  ";
					}
					log.trace(prefix + "*attr : name="+attr.item(j).getNodeName().trim() + " - value=" + attr.item(j).getNodeValue().trim());
					}

				// extract the attributes of the Node.
			    xmlAttributes.put(attr.item(j).getNodeName().trim(), attr.item(j).getNodeValue().trim());
			}
		}
		
		// build the ApiDTBinding tree
		DTBindingElmt newDtElmt = null;
		switch(pCurrentXmlElmt.getNodeName()) {
		case "BindingsList" : {
			// this step is not needed in the API
			//must contains only binding(s)
			break;
		}
		case "Binding" : {
			// extract the Binding definition
			String bindingName = pCurrentXmlElmt.getAttribute("Name").trim();
			
			// is Binding already declared ?
			boolean existingBinding = false;
			// Duplicates are checked only against bindings already in the shared list, not against
			// others found earlier in the same file.
			for(DTBindingElmt binding : dtBindingsList) {
				if(binding.getName().equals(bindingName)) {
					existingBinding = true;
					break;
				}
			}
			
			if(!existingBinding) {
				log.trace("New Binding found : Name="+bindingName);
				newDtElmt = new DTBindingElmt(DTElmtTypeEnumDM.BINDING, parser);
				newDtElmt.setName(xmlAttributes.get("Name"));
				pOutDtBindingsList.add(newDtElmt);
			}
			else {
				log.error("Binding name duplicated : Name="+bindingName);
			}
			break;
		}
		case "Node" : {
			newDtElmt = new DTBindingElmt(DTElmtTypeEnumDM.NODE, parser);
			// A Node without a Name keeps this overloading default; with a Name, only an empty
			// Path keeps it, and a missing Path clears it.
			newDtElmt.setIsNodeOverloading(true);	//the default Node only changes the default values of the Node
			
			String name = xmlAttributes.get("Name");
			if(name != null) {
				String path = xmlAttributes.get("Path");
				if(path != null && path.isEmpty()) {
					//this Node defines a default Node properties
					newDtElmt.setIsNodeOverloading(true);
				}
				else {
					newDtElmt.setIsNodeOverloading(false);
				}
				
				newDtElmt.setPath(path);
				newDtElmt.setNodeLabel(xmlAttributes.get("Label"));
				newDtElmt.setName(name);
				newDtElmt.setNodeUnitAddress(xmlAttributes.get("UnitAddress"));
			}
			
			String areUserSectionsAllowed = xmlAttributes.get("UserSection");
			if(areUserSectionsAllowed != null && areUserSectionsAllowed.equals("off")) {
				newDtElmt.setAreUserSectionsAllowed(false);
			}
			break;
		}
		case "NodeDef" : {
			// NodeDef expects a parent element; one at the top level, with no Binding or Node
			// above it, would dereference null.
			pParentDtElmt.setIsNodeOverloading(false);
			newDtElmt = new DTBindingElmt(DTElmtTypeEnumDM.NODEDEF, parser);
			
			newDtElmt.setNodeLabel(xmlAttributes.get("Label"));
			newDtElmt.setName(xmlAttributes.get("Name"));
			newDtElmt.setNodeUnitAddress(xmlAttributes.get("UnitAddress"));
			break;
		}
		case "PinCtrl" : {
			newDtElmt = new DTBindingElmt(DTElmtTypeEnumDM.PINCTRL, parser);

			newDtElmt.setName(xmlAttributes.get("NodeNameMatcher"));
			break;
		}
		case "Property" : {
			newDtElmt = new DTBindingElmt(DTElmtTypeEnumDM.PROPERTY, parser);
			break;
		}
		case "PropertyDef" : {
			// PropertyDef creates no element of its own: it names its parent Property, and its
			// children attach to that Property.
			pParentDtElmt.setName(xmlAttributes.get("Name"));	//this is the STRING Name required by 'of-node'
			
			// info is saved within the PROPERTY
			break;
		}
		case "ValueItem" : {
			newDtElmt = new DTBindingElmt(DTElmtTypeEnumDM.PROP_VALUEITEM, parser);
			newDtElmt.setValueFormat(xmlAttributes.get("Format"));
			break;
		}
		case "ArrayItem" : {
			newDtElmt = new DTBindingElmt(DTElmtTypeEnumDM.PROP_ARRAYITEM, parser);
			break;
		}
		case "PossibleValue" : {
			newDtElmt = new DTBindingElmt(DTElmtTypeEnumDM.PROP_POSSIBLEVALUE, parser);
			
			newDtElmt.setValueType(xmlAttributes.get("Type"));
			newDtElmt.setValue(xmlAttributes.get("Value"));
			break;
		}
		case "Include" : {
			String segName = pCurrentXmlElmt.getAttribute("Segment").trim();

			// a local segment doesn't create a new DTBindingElmt
		
			if(xmlSegmentsMap.containsKey(segName)) {
				log.trace("Include - local Segment found - name="+segName);
				// continue the search with the xmlSegment instead of the Include element
				pCurrentXmlElmt = xmlSegmentsMap.get(segName);
			}
			else if(segName.contains(".ftl")) {
				log.trace("Include - FTL Segment found - name="+segName);
				
				// store the FTL file pathAndName in the Name
				newDtElmt = new DTBindingElmt(DTElmtTypeEnumDM.INCLUDE, parser);
				newDtElmt.setPath(xmlAttributes.get("Path"));
				newDtElmt.setName(xmlAttributes.get("Segment"));
			}
			else {
				// unknown segment
				log.error("Include - Segment name error - name="+segName);
			}
			break;
		}
		case "Segment" : {
			log.trace("XML segment : abort inspection");
		
			// segments should not be parsed here:
			// they must be inspected only via Include ELMT
			pCurrentXmlElmt = null;
			break;
		}
		case "Bind" : {
			//extract the Bind definition
			newDtElmt = new DTBindingElmt(DTElmtTypeEnumDM.BIND, parser);

			break;
		}
		default : {
			log.error("Unkown XML Node name : "+pCurrentXmlElmt.getNodeName());
			
			// Unknown elements are skipped together with their whole subtree.
			pCurrentXmlElmt = null;	//stop

			//TODO throw exception : error inside the XML file
			break;
		}
		}
		
		if(newDtElmt != null) {
			if(pParentDtElmt != null) {
				//attach this element to its parent
				pParentDtElmt.add(newDtElmt);
			}
			
			// save the condition to enable or disable the element
			if(xmlAttributes.containsKey("Condition")) {
				newDtElmt.setCondition(xmlAttributes.get("Condition"));
			}
		}
		else {
			// no new DTBindingElmt is needed; we have to work with parent element, as if no node has been created
			// required for element which doesn't refer to a DTBindingElmt
			newDtElmt = pParentDtElmt;
		}

		
		// parse the child Node elements
		if(pCurrentXmlElmt != null) {
			// find recursively the child nodes
			NodeList subnodesList   =   pCurrentXmlElmt.getChildNodes();

			for(int i=0; i < subnodesList.getLength(); i++) {
				Node subnode = subnodesList.item(i);
				// Only element children are visited; text, comments and whitespace nodes are
				// skipped.
				if(subnode.getNodeType() == Node.ELEMENT_NODE) {
					inspectXmlBindingElmt(pBindingFile, pOutDtBindingsList, (Element) subnode, newDtElmt, pLevel+1);
				}
			}
		}


	}


	/**
	 * extract the Element from the XML document and map its attributes to a Map(XMLAttName, XMLAttValue)
	 * Example : XPath_Element1 = "/DTconfig/DeviceGroups"
	 *               selectionElement1 = XPath_Element1 + "/DeviceGroups@[CpuCore,PinMux]"
	 *               
	 * @param : Xpath : selectionElement = /Elmt1Name/Elmt2Name/../ElmtName@[AttName1,AttNameN]
	 * 
	 * @param document 
	 * @param path
	 * @param selection
	 * @return list of attribute maps, empty if nothing matches or on XPath error
	 */
	public List<Map<String,String>> extractAttributsFromPathData(Document document,String path, String selection) {
		List<Map<String,String>> elmtslist = new ArrayList<Map<String,String>>();
		try {
			//select the Elements matching the path
			XPath xPath =  XPathFactory.newInstance().newXPath();
			// A malformed path is caught below and yields an empty list, so callers see "no
			// elements" rather than an error.
			NodeList elementList = (NodeList) xPath.compile(path).evaluate(document, XPathConstants.NODESET);

			for (int i = 0; i < elementList.getLength(); i++) {
				Element element = (Element) elementList.item(i);

				// This is a substring test on the whole selection string, so an element whose name
				// appears anywhere in it, including inside the path or an attribute list, passes
				// here; the regex below then anchors the attribute list to the element name.
				if(selection.contains(element.getNodeName())) {	// the element is matching with the selection name : Configs, Config, Device, Feature

					//parse the selection pattern to extract all Attributes
					Matcher matcher = Pattern.compile(element.getNodeName()+Attribute_RegEx).matcher(selection);
				
					//evaluate all attributes identified
					if(matcher.find()) {
						// The selection is split on '[' and ']', so index 1 holds the text between
						// the brackets; e.g. "Feature@[Name]" gives "Name", and "Device@[A,B]"
						// gives "A,B", which is then split on commas. Spaces inside the brackets
						// would become part of the attribute names.
						String tab[] = matcher.group(0).split(Att_Delimiter); //note no spaces are allowed inside the attrib
						// extract the attributes inside @[]
						tab = tab[1].split(Att_Separator);	// ","
						Map<String,String> elmtattributs = new HashMap<String,String>();
						int idx = 0;
						for (String att : Arrays.asList(tab)) {
							// Element.getAttribute returns an empty string, not null, for an
							// absent attribute, so a missing optional attribute comes back as ""
							// after trim rather than null.
							String attributeValue = element.getAttribute(att)!=null?element.getAttribute(att).trim():null;
		
							elmtattributs.put(tab[idx], attributeValue);
							idx++;
						}

						elmtslist.add(elmtattributs);
					}
				}
			}
			
		} catch (XPathExpressionException e) {
			e.printStackTrace();
			log.error("Problem during XML XPath selection");
		}
		return elmtslist;
	}

	
}
