package com.st.components.pdscmanager.xml.generators;

import com.st.components.pdscmanager.xml.PdscXmlConstants;
import com.st.components.pdscmanager.xml.common.LibraryFile;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**********************************************
 * Class  : Generator
 * Description : This class manages the "generator" node of XML Pack Description file
 *
 * *
**********************************************/
public class Generator implements PdscXmlConstants
{
	// XML NODE ATTRIBUTES
	private String       m_sId          = "";
	private String       m_sVendor      = "";
	private String       m_sTool        = "";
	private String       m_sVersion     = "";
	private String       m_sDescription = "";
	private Select       m_clSelect     = null;
	private String       m_sWorkingDir = "";
	
	private String       m_sCommand     = "";
	private String       m_sGpdsc       = "";
	private Exe          m_clExe        = null;
	
	private Eclipse      m_clEclipse    = null;
	private Web          m_clWeb        = null;
	private String       m_sExtensions  = "";
	private List<GeneratorArguments> 	  	generatorArgumentsList = new ArrayList<>();
	private List<LibraryFile>               generatorFilesList     = new ArrayList<>();
	private List<LibraryFile>               projectFilesList       = new ArrayList<>();
	
	// OTHER MEMBERS
	private boolean	m_bCompliant            = true;
	
	

	
	/**********************************************
	* Function        : Generator
	* Description 	   : Class Constructor
	* Parameters      : sIdentifier, Generator Identifier	
	* Return          : none
	**********************************************/
	public Generator(String sIdentifier)
	{
		this.m_sId = sIdentifier;
	}// End Generator
	
	/****************************************************
	* Function        : Generator
	* Description 	   : Copy constructor
	* Parameters      : clGenerator  : Generator object to copy	
	* Return          : none
	*****************************************************/
	public Generator(Generator clGenerator)
	{
		// The select, exe, eclipse and web children are shared with the source object, not
		// duplicated; only the three lists get fresh element copies.
		this.m_sId              = clGenerator.m_sId;
		this.m_sVendor          = clGenerator.m_sVendor;
		this.m_sTool            = clGenerator.m_sTool;
		this.m_sVersion         = clGenerator.m_sVersion;
		this.m_sDescription     = clGenerator.m_sDescription;
		this.m_clSelect         = clGenerator.m_clSelect;
		this.m_clExe            = clGenerator.m_clExe;
		this.m_clEclipse        = clGenerator.m_clEclipse;
		this.m_clWeb            = clGenerator.m_clWeb;
		this.m_sWorkingDir      = clGenerator.m_sWorkingDir;
		this.m_sCommand         = clGenerator.m_sCommand;
		this.m_sGpdsc           = clGenerator.m_sGpdsc;
		this.m_sExtensions      = clGenerator.m_sExtensions;
		this.m_bCompliant       = clGenerator.m_bCompliant;
		// Each list element is duplicated, so editing the copy's arguments or files leaves the
		// source unchanged.
		for (GeneratorArguments generatorArguments:clGenerator.generatorArgumentsList) {
			generatorArgumentsList.add(new GeneratorArguments(generatorArguments));
		}
		for(LibraryFile clFile:clGenerator.generatorFilesList)
		{
			this.generatorFilesList.add(new LibraryFile(clFile));
		}
		for(LibraryFile clFile:clGenerator.projectFilesList)
		{
			this.projectFilesList.add(new LibraryFile(clFile));
		}
	}// End Generator (copy constructor)
	
	/**************************************************************
	* Function        : Generator
	* Description 	   : Constructor
	* Parameters      : clNode, XML node	
	* Return          : None	
	**************************************************************/
	public Generator(Node clNode)
	{
		String sNodeName = clNode.getNodeName();
		if(sNodeName.equals("generator"))
		{
			NamedNodeMap clNodeMap = clNode.getAttributes( );
			// "id" is the only required attribute; without it the node is marked non-compliant and
			// no other attribute or child is read.
			if(clNodeMap.getNamedItem("id") != null)
			{
				this.m_sId = clNodeMap.getNamedItem("id").getNodeValue();
			}
			else
			{
				m_bCompliant = false;
			}
			
			// Parsing stops here for a node with no id, leaving every other field at its default.
			if(m_bCompliant)
			{
				if(clNodeMap.getNamedItem("Gvendor") != null)
				{
					this.m_sVendor = clNodeMap.getNamedItem("Gvendor").getNodeValue();
				}
				if(clNodeMap.getNamedItem("Gtool") != null) 
				{
					this.m_sTool = clNodeMap.getNamedItem("Gtool").getNodeValue();
				}
				if(clNodeMap.getNamedItem("Gversion") != null)
				{
					this.m_sVersion = clNodeMap.getNamedItem("Gversion").getNodeValue();
				}
			
				NodeList clSubNodeList = clNode.getChildNodes();
				for(int iCount = 0; iCount < clSubNodeList.getLength(); iCount++)
				{
					Node clSubNode = clSubNodeList.item(iCount);
					// Children are matched by name only; for a repeated text child such as
					// "description", the last one wins, while "arguments", "files" and
					// "project_files" append to the lists each time they appear.
					switch (clSubNode.getNodeName()) {
						case "description":
							this.m_sDescription = clSubNode.getTextContent();
							break;
							
						case "workingDir":
							this.m_sWorkingDir = clSubNode.getTextContent();
							break;
							
						case "command":
							this.m_sCommand = clSubNode.getTextContent();
							break;
						case "arguments":
							getAllArguments(clSubNode);
							break;
							
						case "gpdsc":
							getGpdscNode(clSubNode);
							break;
							
						case "extensions":
							this.m_sExtensions = clSubNode.getTextContent();
							break;
							
						case "select":
							// A non-compliant child is dropped and any previously accepted one is
							// kept.
							Select clSelect = new Select(clSubNode);
							if(clSelect.isCompliant())
							{
								this.m_clSelect = clSelect;
							}
							break;
							
						case "exe":
							Exe clExe = new Exe(clSubNode);
							if(clExe.isCompliant())
							{
								this.m_clExe = clExe;
							}
							break;
							
						case "eclipse":
							Eclipse clEclipse = new Eclipse(clSubNode);
							if(clEclipse.isCompliant())
							{
								this.m_clEclipse = clEclipse;
							}
							break;
							
						case "web":
							Web clWeb = new Web(clSubNode);
							if(clWeb.isCompliant())
							{
								this.m_clWeb = clWeb;
							}
							break;
							
						case "files":
							getAllFiles(clSubNode);
							break;
							
						case "project_files":
							getAllProjectFiles(clSubNode);
							break;
							
						default:
								// Do Nothing
								break;
					}
				}
			}
		}
		else
		{
			m_bCompliant = false;
		}// End if(sNodeName.equals("generator"))
	}// End Constructor with "Node" parameter

	public boolean isCompliant()
	{
		return m_bCompliant;
	}// End isCompliant
	
	public  Node addNode(Document document) 
	{
		Element elementNode = document.createElement("generator");
	       	
		// "id" is always written, even when empty, whereas the optional attributes and children
		// below are omitted when empty or null.
		elementNode.setAttribute("id",     m_sId);
		if (!m_sVendor.isEmpty()) {
			elementNode.setAttribute("Gvendor",  m_sVendor);
		}
		if(!m_sTool.isEmpty())       { elementNode.setAttribute("Gtool",     m_sTool); }
		if(!m_sVersion.isEmpty())    { elementNode.setAttribute("Gversion",  m_sVersion); }
		
		if(!m_sDescription.isEmpty()) 
		{
			Node subNode = document.createElement("description");
			subNode.setTextContent(m_sDescription);
			elementNode.appendChild(subNode);
		}
		
		if(!m_sWorkingDir.isEmpty()) 
		{
			Node subNode = document.createElement("workingDir");
			subNode.setTextContent(m_sWorkingDir);
			elementNode.appendChild(subNode);
		}
		
		if(!m_sCommand.isEmpty()) 
		{
			Node subNode = document.createElement("command");
			subNode.setTextContent(m_sCommand);
			elementNode.appendChild(subNode);
		}

		// The append order of the children sets their order in the written file, so keep this
		// sequence stable when adding elements.
		addAllGeneratorArgumentsNode(document, elementNode);
		
		if(!m_sGpdsc.isEmpty())
		{
			Element subElementNode = document.createElement("gpdsc");
			subElementNode.setAttribute("name",        m_sGpdsc);
			elementNode.appendChild(subElementNode);
		}
		
		if(!m_sExtensions.isEmpty()) 
		{
			Node subNode = document.createElement("extensions");
			subNode.setTextContent(m_sExtensions);
			elementNode.appendChild(subNode);
		}
		
		if(m_clSelect != null)
		{
			elementNode.appendChild(m_clSelect.addNode(document));
		}
		
		if(m_clExe != null)
		{
			elementNode.appendChild(m_clExe.addNode(document));
		}
		
		if(m_clEclipse != null)
		{
			elementNode.appendChild(m_clEclipse.addNode(document));
		}

		if(m_clWeb != null)
		{
			elementNode.appendChild(m_clWeb.addNode(document));
		}

		// Project files are written before generator files, the reverse of neither-order parsing;
		// both read back into the right lists because they are matched by element name.
		addAllProjectFilesNode(document, elementNode);
		addAllFilesNode(document, elementNode);
		
		return elementNode;
	}// End addNode
	
	
	/*****************************************************************
	* Function  : getAttribute
	* Parameters: sAttribute, attribute name
	* Description : Get the attribute value entered in the PDSC file
	* Return    : Object : Value of the attribute name entered
	*****************************************************************/
	public String getAttribute(String sAttributeName)
	{
		// Unknown attribute names return an empty string, as do known attributes that were never
		// set.
		String sValue = "";
		switch (sAttributeName) {
			case "id":
				sValue = m_sId;
				break;
			case "Gvendor":
				sValue = m_sVendor;
				break;
			case "Gversion":
				sValue = m_sVersion;
				break;
			case "Gtool":
				sValue = m_sTool;
				break;
			default:
				break;
		}

		return sValue;
	}// End getAttribute

	
	/**********************************************
	* Function        : getId
	* Description 	   : Get the Generator identifier
	* Parameters      : None
	* Return          : m_sId, Generator identifier string
	**********************************************/
	public String getId()
	{
		return this.m_sId;
	}// End getId
	  
	
	/**********************************************
	* Function        : setId
	* Description 	   : set Generator identifier
	* Parameters      : sId, Generator identifier string
	* Return          : None
	**********************************************/
	public void setId(String sId)
	{
		m_sId = sId;
	}// End setId
	  
	
	/**********************************************
	* Function        : getGVendor
	* Description 	   : Get the Generator vendor
	* Parameters      : None
	* Return          : m_sVendor, Generator vendor string
	**********************************************/
	public String getGVendor()
	{
		return this.m_sVendor;
	}// End getGVendor
	  
	
	/**********************************************
	* Function        : setGVendor
	* Description 	   : Set Generator vendor
	* Parameters      : sGVendor, Generator vendor string
	* Return          : None
	**********************************************/
	public void setGVendor(String sGVendor)
	{
		this.m_sVendor = sGVendor;
	}// End setGVendor

	
	/**********************************************
	* Function        : getGTool
	* Description 	   : Get the Generator tool
	* Parameters      : None
	* Return          : m_sTool, Generator tool string
	**********************************************/
	public String getGTool()
	{
		return this.m_sTool;	
	}// End getGTool
	  

	/**********************************************
	* Function        : setGTool
	* Description 	   : Set Generator tool
	* Parameters      : sGTool, Generator tool string
	* Return          : None
	**********************************************/
	public void setGTool(String sGTool)
	{
		this.m_sTool = sGTool;
	}// End setGTool

	  
	/**********************************************
	* Function        : getGVersion
	* Description 	   : Get the Generator version
	* Parameters      : None
	* Return          : m_sVersion, Generator version string
	**********************************************/
	public String getGVersion()
	{
		return this.m_sVersion;
	}// End getGVersion
	  

	/**********************************************
	* Function        : setGVersion
	* Description 	   : Set Generator version
	* Parameters      : sGVersion, Generator version string
	* Return          : None
	**********************************************/
	public void setGVersion(String sGVersion)
	{
		this.m_sVersion = sGVersion;
	}// End  setGVersion
	  

	/**********************************************
	* Function        : getSelect
	* Description 	   : Get the Select object
	* Parameters      : None
	* Return          : m_clSelect, object type Select
	**********************************************/
	public Select getSelect()
	{
		return this.m_clSelect;
	}// End getSelect

	
	/**********************************************
	* Function        : setSelect
	* Description 	   : Set Select object
	* Parameters      : clSelect, object type Select
	* Return          : None
	**********************************************/
	public void setSelect(Select clSelect)
	{
		this.m_clSelect = clSelect;
	}// End setSelect
	
	/**********************************************
	* Function        : getWeb
	* Description 	   : Get the Web object
	* Parameters      : None
	* Return          : m_clWeb, object type web
	**********************************************/
	public Web getWeb()
	{
		return this.m_clWeb;
	}

	/**********************************************
	* Function        : setWeb
	* Description 	   : Set Web object
	* Parameters      : clWeb, object type web
	* Return          : None
	**********************************************/
	public void setWeb(Web clWeb)
	{
		this.m_clWeb = clWeb;
	}// End setWeb
	
	
	/**********************************************
	* Function        : getExe
	* Description 	   : Get the Exe object
	* Parameters      : None
	* Return          : m_clExe, object type Exe
	**********************************************/
	public Exe getExe()
	{
		return this.m_clExe;
	}// End getExe
	  

	/**********************************************
	* Function        : setExe
	* Description 	   : Set Exe object
	* Parameters      : clExe, object type Exe
	* Return          : None
	**********************************************/
	public void setExe(Exe clExe)
	{
		this.m_clExe = clExe;
	}// End setExe
	  

	/**********************************************
	* Function        : getEclipse
	* Description 	   : Get the Eclipse object
	* Parameters      : None
	* Return          : m_clEclipse 
	**********************************************/
	public Eclipse getEclipse()
	{
		return this.m_clEclipse;
	}// End getEclipse
	

	/**********************************************
	* Function        : setEclipse
	* Description 	   : Set Eclipse object
	* Parameters      : clEclipse 
	* Return          : None
	**********************************************/
	public void setEclipse(Eclipse clEclipse)
	{
		this.m_clEclipse = clEclipse;
	}// End setEclipse
	  
	
	/**********************************************
	* Function        : getDescription
	* Description 	   : Get Generator description
	* Parameters      : None
	* Return          : m_sDescription 
	**********************************************/
	public String getDescription()
	{
		return this.m_sDescription;
	}// End getDescription
	

	/**********************************************
	* Function        : setDescription
	* Description 	   : Set Generator description
	* Parameters      : sDescription
	* Return          : None
	**********************************************/
	public void setDescription(String sDescription)
	{
		this.m_sDescription = sDescription;
	}// End setDescription

	
	/**********************************************
	* Function        : getWorkingDir
	* Description 	   : Get Generator workingDir
	* Parameters      : None
	* Return          : m_sWorkingDir
	**********************************************/
	public String getWorkingDir()
	{
		return this.m_sWorkingDir;
	}// End getWorkingDir
	
	
	/**********************************************
	* Function        : setWorkingDir
	* Description 	   : Set Generator workingDir
	* Parameters      : sWorkingDir
	* Return          : None
	**********************************************/
	public void setWorkingDir(String sWorkingDir)
	{
		m_sWorkingDir = sWorkingDir;
	}// End setWorkingDir
	
	
	/**********************************************
	* Function        : getCommand
	* Description 	   : Get Generator command
	* Parameters      : None
	* Return          : m_sCommand 
	**********************************************/
	@Deprecated
	public String getCommand()
	{
		return this.m_sCommand;
	}// End getCommand
	

	/**********************************************
	* Function        : setCommand
	* Description 	   : Set Generator command
	* Parameters      : sCommand
	* Return          : None
	**********************************************/
	@Deprecated
	public void setCommand(String sCommand)
	{
		this.m_sCommand = sCommand;
	}// End setCommand
	
	
	/**********************************************
	* Function        : getArguments
	* Description 	   : Get Generator arguments
	* Parameters      : None
	* Return          : Always an empty string
	**********************************************/
	@Deprecated
	public String getArguments()
	{
		// The raw arguments string is gone; argument values live in generatorArgumentsList, so
		// this always returns an empty string.
		return "";
	}// End getArguments
	

	/**********************************************
	* Function        : setArguments
	* Description 	   : Has no effect
	* Parameters      : sArguments
	* Return          : None
	**********************************************/
	@Deprecated
	public void setArguments(String sArguments)
	{
	}// End setArguments

	
	/**********************************************
	* Function        : getExtensions
	* Description 	   : Get Generator extensions
	* Parameters      : None
	* Return          : m_sExtensions
	**********************************************/
	public String getExtensions()
	{
		return this.m_sExtensions;
	}// End getExtensions
	  

	/**********************************************
	* Function        : setExtensions
	* Description 	   : Set Generator extensions
	* Parameters      : sExtensions, extensions string
	* Return          : None
	**********************************************/
	public void setExtensions(String sExtensions)
	{
		this.m_sExtensions = sExtensions;
	}// End setExtensions
	

	/**********************************************
	* Function        : getGpdsc
	* Description 	   : Get Generator GPDSC
	* Parameters      : None
	* Return          : m_sGpdsc
	**********************************************/
	public String getGpdsc()
	{
		return this.m_sGpdsc;
	}// End getGpdsc
	

	/**********************************************
	* Function        : setGpdsc
	* Description 	   : Set Generator GPDSC
	* Parameters      : sGpdsc
	* Return          : None
	**********************************************/
	public void setGpdsc(String sGpdsc)
	{
		this.m_sGpdsc = sGpdsc;
	}// End setGpdsc
	

	/**********************************************
	* Function        : getFilesList
	* Description 	   : Get Generator Files List
	* Parameters      : None
	* Return          : List<LibraryFile>
	**********************************************/
	public List<LibraryFile> getFilesList()
	{
		// Returns the live list, so callers that add to it change what addNode writes.
		return this.generatorFilesList;
	}// End getFilesList
	

	/**********************************************
	* Function        : setFilesList
	* Description 	   : Set Generator Files List
	* Parameters      : clFileList, List<LibraryFile>
	* Return          : None
	**********************************************/
	public void setFilesList(List<LibraryFile> clFileList)
	{
		// Stores the caller's list itself, so later changes to that list show up here; the same
		// holds for the other list setters.
		this.generatorFilesList = clFileList;
	}// End setFilesList

	public List<GeneratorArguments> getArgumentsList() {
		return generatorArgumentsList;
	}

	public void setGeneratorArgumentsList(List<GeneratorArguments> generatorArgumentsList) {
		this.generatorArgumentsList = generatorArgumentsList;
	}

	/**********************************************
	* Function        : getProjectFilesList
	* Description 	   : Get Project Files List
	* Parameters      : None
	* Return          : List<LibraryFile>
	**********************************************/
	public List<LibraryFile> getProjectFilesList()
	{
		return this.projectFilesList;
	}// End getProjectFilesList


	/**********************************************
	* Function        : setProjectFilesList
	* Description 	   : Set Project Files List
	* Parameters      : clFileList
	* Return          : None
	**********************************************/
	public void setProjectFilesList(List<LibraryFile> clFileList)
	{
		this.projectFilesList = clFileList;
	}// End setProjectFilesList
	
	
	/**********************************************
	* Function        : addAllFilesNode
	* Description 	   : Method to add all "files" nodes to "generator" tag
	* Parameters      : document, XML document
	* Return          : None
	**********************************************/
	private void addAllFilesNode(Document document, Node parentGeneratorNode)
	{
		Element  nodeElement     = null;
		
		// No "files" element is emitted for an empty list, so an empty "files" node read in is not
		// written back.
		if(!generatorFilesList.isEmpty())
		{
			nodeElement = document.createElement("files");
			for(LibraryFile libraryFile: generatorFilesList)
			{
				nodeElement.appendChild(libraryFile.addNode(document));
			}
			parentGeneratorNode.appendChild(nodeElement);
		}
	}// End addAllFilesNode

	/**********************************************
	 * Function        : addAllProjectFilesNode
	 * Description 	   : Method to add all "project_files" nodes to "generator" tag
	 * Parameters      : document, XML document
	 * Return          : None
	 **********************************************/
	private void addAllProjectFilesNode(Document document, Node parentGeneratorNode)
	{
		Element  nodeElement     = null;

		if(!projectFilesList.isEmpty())
		{
			nodeElement = document.createElement("project_files");
			for(LibraryFile libraryFile: projectFilesList)
			{
				nodeElement.appendChild(libraryFile.addNode(document));
			}
			parentGeneratorNode.appendChild(nodeElement);
		}
	}// End addAllProjectFilesNode
	
	
	private void addAllGeneratorArgumentsNode(Document document, Node parentGeneratorNode)
	{
		Element  nodeElement     = null;

		if(!generatorArgumentsList.isEmpty())
		{
			nodeElement = document.createElement("arguments");
			for(GeneratorArguments generatorArguments: generatorArgumentsList)
			{
				nodeElement.appendChild(generatorArguments.addNode(document));
			}
			parentGeneratorNode.appendChild(nodeElement);
		}
	}


	/**********************************************
	* Function        : getAllFiles
	* Description 	   : Method to get all "file" nodes
	* Parameters      : clNode, Files node
	* Return          : None
	**********************************************/
	private void getAllFiles(Node clNode)
	{
		NodeList clSubNodeList = clNode.getChildNodes();
		for(int iCount = 0; iCount < clSubNodeList.getLength(); iCount++)
		{
			Node clSubNode = clSubNodeList.item(iCount);
			if(clSubNode.getNodeName().equals("file"))
			{
				// Only compliant "file" children are kept; text and comment nodes between them are
				// skipped by the name test.
				LibraryFile clFile = new LibraryFile(clSubNode);
				if(clFile.isCompliant())
				{
					generatorFilesList.add(clFile);
				}
			}// End if(clSubNode.getNodeName().equals("file"))
		}// End for
	}// getAllFiles
	
	/**********************************************
	 * Function        : getGpdscNode
	 * Description 	   : Method to get the "name" attribute of the "gpdsc" node
	 * Parameters      : node, gpdsc node
	 * Return          : None
	 **********************************************/
	private void getGpdscNode(Node node)
	{
		NamedNodeMap nodeMap = node.getAttributes( );
		// A "gpdsc" node without "name" leaves the previous value in place.
		if(nodeMap.getNamedItem("name") != null)
		{
			m_sGpdsc = nodeMap.getNamedItem("name").getNodeValue();
		}
	}// getGpdscNode

	private void getAllProjectFiles(Node clNode)
	{
		NodeList clSubNodeList = clNode.getChildNodes();
		for(int iCount = 0; iCount < clSubNodeList.getLength(); iCount++)
		{
			Node clSubNode = clSubNodeList.item(iCount);
			if(clSubNode.getNodeName().equals("file"))
			{
				LibraryFile clFile = new LibraryFile(clSubNode);
				if(clFile.isCompliant())
				{
					projectFilesList.add(clFile);
				}
			}// End if(clSubNode.getNodeName().equals("file"))
		}// End for
	}// getAllProjectFiles


	/**********************************************
	 * Function        : getAllArguments
	 * Description 	   : Method to get all "argument" nodes
	 * Parameters      : node, Arguments node
	 * Return          : None
	 **********************************************/
	private void getAllArguments(Node node) {
		NodeList subNodeList = node.getChildNodes();
		// The length is read once, which is fine because the loop does not modify the child list.
		for(int count = 0, len = subNodeList.getLength(); count < len; count++)
		{
			Node subNode = subNodeList.item(count);
			// Whitespace text nodes and other elements between arguments are skipped by this name
			// check.
			if(subNode.getNodeName().equals("argument"))
			{
				GeneratorArguments generatorArguments = new GeneratorArguments(subNode);
				if(generatorArguments.isCompliant())
				{
					generatorArgumentsList.add(generatorArguments);
				}
			}// End if(subNode.getNodeName().equals("argument"))
		}// End for
	}// getAllArguments
	
	
}// End Class
