/*
 * Parses one pack description file into lists of element wrappers. readFile loads the XML with
 * external content turned off, checks that the root is "package" and takes the vendor. It then
 * walks the root's direct children: name and requirements are stored here, and every other child
 * goes to readList, which builds a wrapper for each known list entry and keeps only the compliant
 * ones. Calling readFile again on the same object appends to the lists, while name, vendor and
 * requirements are overwritten only when the new file has them.
 */
package com.st.components.pdscmanager.xml;

import com.st.components.pdscmanager.xml.apis.Api;
import com.st.components.pdscmanager.xml.boards.Board;
import com.st.components.pdscmanager.xml.components.Component;
import com.st.components.pdscmanager.xml.devices.Device;
import com.st.components.pdscmanager.xml.generators.Generator;
import com.st.components.pdscmanager.xml.requirements.Requirements;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads a pack description file (*.pdsc): its vendor and name, device families, boards,
 * components, APIs, generators and requirements. Elements that are not compliant are
 * dropped.
 */
public class PdscPackages {

    static final Logger log = Logger.getLogger(PdscPackages.class.getName());

    /**
     * Defaults of "", empty lists and a blank Requirements keep every getter non-null even when
     * readFile fails or the file lacks an element.
     */
    private String m_sVendor = "";
    private String m_sName = "";
    private List<Device> familyList = new ArrayList<>();
    private List<Board> boardList = new ArrayList<>();
    private List<Component> componentList = new ArrayList<>();
    private List<Api> apiList = new ArrayList<>();
    private List<Generator> generatorList = new ArrayList<>();
    private Requirements m_clRequirements = new Requirements();

    /**
     * Adds the content of the file to this object.
     *
     * @param sFilePath path of the .pdsc file
     * @param iOptions  read options; none is defined, callers pass 0
     * @return false when the file cannot be read or its root is not "package"
     */
    public boolean readFile(String sFilePath, int iOptions) {
        Element clRoot;
        try {
            DocumentBuilderFactory clFactory = DocumentBuilderFactory.newInstance();
            // These three features and the XInclude switch stop the parser from fetching or
            // expanding content referenced from outside the file, so only the file itself is read.
            clFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            clFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            clFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            clFactory.setXIncludeAware(false);
            clRoot = clFactory.newDocumentBuilder().parse(new File(sFilePath))
                    .getDocumentElement();
        } catch (ParserConfigurationException | SAXException | IOException e) {
            log.error("Cannot read " + sFilePath + ": " + e.getMessage());
            // A failed parse returns before any field changes, so content from earlier reads stays
            // as it was.
            return false;
        }
        if (!clRoot.getNodeName().equals("package")) {
            log.error(sFilePath + " is not a pack description");
            return false;
        }
        // The vendor is read first: components without Cvendor take it.
        NodeList clVendorList = clRoot.getElementsByTagName("vendor");
        // getElementsByTagName searches all descendants in document order, so the first "vendor"
        // element anywhere is used, not only a direct child; with none, the previous vendor is
        // kept.
        if (clVendorList.getLength() > 0) {
            m_sVendor = clVendorList.item(0).getTextContent().trim();
        }
        NodeList clNodeList = clRoot.getChildNodes();
        // Children include text and comment nodes; their names, such as "#text", reach the default
        // branch, where readList finds no children in them to match.
        for (int iCount = 0; iCount < clNodeList.getLength(); iCount++) {
            Node clNode = clNodeList.item(iCount);
            switch (clNode.getNodeName()) {
                case "name":
                    m_sName = clNode.getTextContent().trim();
                    break;
                case "requirements":
                    m_clRequirements = new Requirements(clNode);
                    break;
                default:
                    readList(clNode);
                    break;
            }
        }
        return true;
    }

    /**
     * Reads the children of a "devices", "boards", "components", "apis" or "generators" node.
     */
    private void readList(Node clListNode) {
        NodeList clNodeList = clListNode.getChildNodes();
        for (int iCount = 0; iCount < clNodeList.getLength(); iCount++) {
            Node clNode = clNodeList.item(iCount);
            // Keys on parent and child name together, for example "boards/board"; a child under
            // the wrong list, such as "component" inside "devices", forms "devices/component",
            // matches no case and is skipped.
            switch (clListNode.getNodeName() + "/" + clNode.getNodeName()) {
                case "devices/family":
                    Device clFamily = new Device(clNode);
                    if (clFamily.isCompliant()) {
                        familyList.add(clFamily);
                    }
                    break;
                case "boards/board":
                    Board clBoard = new Board(clNode);
                    if (clBoard.isCompliant()) {
                        boardList.add(clBoard);
                    }
                    break;
                case "components/component":
                    Component clComponent = new Component(clNode, m_sVendor);
                    if (clComponent.isCompliant()) {
                        componentList.add(clComponent);
                    }
                    break;
                case "apis/api":
                    Api clApi = new Api(clNode);
                    if (clApi.isCompliant()) {
                        apiList.add(clApi);
                    }
                    break;
                case "generators/generator":
                    Generator clGenerator = new Generator(clNode);
                    if (clGenerator.isCompliant()) {
                        generatorList.add(clGenerator);
                    }
                    break;
            }
        }
    }

    public String getVendor() {
        return m_sVendor;
    }

    public String getName() {
        return m_sName;
    }

    public List<Device> getFamilyList() {
        return familyList;
    }

    public List<Board> getBoardList() {
        return boardList;
    }

    /**
     * Appends the given boards as they are, with no compliance or duplicate check, after any
     * boards read from files.
     */
    public void addToBoardList(List<Board> clBoardList) {
        boardList.addAll(clBoardList);
    }

    public List<Component> getComponentList() {
        return componentList;
    }

    public List<Api> getApiList() {
        return apiList;
    }

    public List<Generator> getGeneratorList() {
        return generatorList;
    }

    public Requirements getRequirements() {
        return m_clRequirements;
    }
}
