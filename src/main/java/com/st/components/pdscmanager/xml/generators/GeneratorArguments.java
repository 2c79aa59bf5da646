package com.st.components.pdscmanager.xml.generators;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/***************************************************************************
 * Class           : GeneratorArguments
 * Description     : This class manages the "argument" node of the "generator" node
 *                 : of XML Pack Description file *
 ***************************************************************************/
public class GeneratorArguments implements PdscXmlConstants{
    /** Members **/
    private String argumentContent = "";
    private String switchAttribute    = "";
    /**
     * Stays true in every constructor, so the "argument" check in the node constructor never marks
     * an object non-compliant.
     */
    private boolean compliant = true;

    /****************************************************************
     * Function        : GeneratorArguments
     * Description		: Class constructor
     * Parameters      : argumentContent, Argument content
     * Return          : none *
     ****************************************************************/
    public GeneratorArguments(String argumentContent)
    {
        this.argumentContent = argumentContent;
    }// End Argument constructor

    public GeneratorArguments(String argumentContent, String switchAttribute)
    {
        this.argumentContent = argumentContent;
        this.switchAttribute    = switchAttribute;
    }// End Argument constructor

    /****************************************************************
     * Function        : GeneratorArguments
     * Description		: Copy constructor
     * Parameters      : generatorArguments  GeneratorArguments object to copy
     * Return          : none *
     ****************************************************************/
    public GeneratorArguments(GeneratorArguments generatorArguments)
    {
        // The compliance flag is not copied, but it stays true on both sides, so the copy still
        // reports compliant.
        this.argumentContent = generatorArguments.argumentContent;
        this.switchAttribute    = generatorArguments.switchAttribute;
    }// End copy constructor

    /****************************************************************
     * Function        : GeneratorArguments
     * Description		: Constructor
     * Parameters      : node, XML node
     * Return          : None
     ****************************************************************/
    public GeneratorArguments(Node node)
    {
        String nodeName = node.getNodeName();
        // A node with another name is not rejected; it yields an empty argument that still reports
        // compliant.
        if(nodeName.equals("argument"))
        {
            NamedNodeMap nodeMap = node.getAttributes( );
            if(nodeMap.getNamedItem("switch") != null)
            {
                // "switch" is optional; when missing, the switch stays empty and addNode omits the
                // attribute.
                this.setSwitch(nodeMap.getNamedItem("switch").getNodeValue());
            }
            // Takes the text of the element and all its descendants, so nested markup inside an
            // argument is flattened into one string.
            this.setArgument(node.getTextContent());

        }
    }// End constructor with "Node" parameter

    /**********************************************
     * Function        : isCompliant
     * Description		: Method to check compliance
     * Parameters      : None
     * Return          : compliant
     **********************************************/
    public boolean isCompliant()
    {
        return compliant;
    }// End isCompliant

    /****************************************************************
     * Function        : addNode
     * Description		: Method to create "argument" node
     * Parameters      : document, Xml Document
     * Return          : Created node
     ****************************************************************/
    public Node addNode(Document document)
    {
        Element elementNode = document.createElement("argument");

        // An empty switch is left out rather than written as switch="", so reading the output back
        // gives the same empty value.
        if(!getSwitch().isEmpty()) 
        {
            elementNode.setAttribute("switch", getSwitch());
        }
        // The content is always set, even when empty, producing an empty "argument" element.
        elementNode.setTextContent(getArgument());
        return elementNode;
    }// End addNode


    /************************************************************************
     * Function        : setArgument
     * Description		: Method to save the argument content
     * Parameters      : argumentContent, Argument content
     * Return          : None
     ************************************************************************/
    public void setArgument(String argumentContent)
    {
        this.argumentContent = argumentContent;
    }// End setArgument


    /************************************************
     * Function        : getArgument
     * Description		: Method to get the argument content
     * Parameters      : None
     * Return          : Argument content
     ***********************************************/
    public String getArgument()
    {
        return argumentContent;
    }// End getArgument


    /****************************************************************
     * Function        : setSwitch
     * Description		: Method to save "switch" in the variable
     * Parameters      : switchAttribute, Argument switch
     * Return          : None
     ****************************************************************/
    public void setSwitch(String switchAttribute)
    {
        this.switchAttribute = switchAttribute;
    }// End setSwitch

    /****************************************************************
     * Function        : getSwitch
     * Description		: Method to get the argument switch
     * Parameters      : None
     * Return          : Argument switch
     ****************************************************************/
    public String getSwitch()
    {
        return switchAttribute;
    }// End getSwitch

}// End Class
