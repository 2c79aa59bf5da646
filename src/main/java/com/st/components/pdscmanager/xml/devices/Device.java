/*
 * Reads one "family", "subFamily" or "device" DOM element into a tree of child model objects and
 * writes that tree back out as a new element. The Node constructor sets one kind flag from the
 * element name and reads the name attribute that belongs to that kind. It then hands each child
 * element to its model class and keeps only children whose isCompliant() is true; nested subFamily
 * and device elements recurse into new Device objects. addNode walks the same lists in a fixed
 * order to rebuild the element, and the copy constructor deep-copies every list through each
 * child's copy constructor. The kind flags decide which name attribute is used and which nested
 * lists are copied and written.
 */
package com.st.components.pdscmanager.xml.devices;

import com.st.components.pdscmanager.xml.PdscXmlConstants;
import com.st.components.pdscmanager.xml.devices.debug.Debug;
import com.st.components.pdscmanager.xml.devices.debugport.DebugPort;
import com.st.components.pdscmanager.xml.devices.flash.FlashInfo;
import com.st.components.pdscmanager.xml.devices.sequences.Sequence;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Device implements PdscXmlConstants {
    /**
     * One name field serves all three kinds: it holds the Dfamily, DsubFamily or Dname value,
     * depending on which kind flag is set.
     */
    private String m_sName = "";
    private String m_sDescription = "";
    /**
     * Text of a "deprecated" child; while it is empty, addNode writes no deprecated element.
     */
    private String m_sDeprecated = "";
    private List<Processor> processorList = new ArrayList();
    /**
     * At most one debug config is kept; null means none was read or set, and addNode then writes
     * nothing for it.
     */
    private DebugConfig m_clDebugConfig = null;
    private List<Compile> compileList = new ArrayList();
    private List<Memory> memoryList = new ArrayList();
    private List<Algorithm> algorithmList = new ArrayList();
    private List<FlashInfo> flashInfoList = new ArrayList();
    private List<DeviceBook> bookList = new ArrayList();
    private List<DeviceFeature> featureList = new ArrayList();
    private List<DebugPort> debugPortList = new ArrayList();
    private List<Debug> debugList = new ArrayList();
    private List<AccessPortV1> accessPortV1List = new ArrayList();
    private List<AccessPortV2> accessPortV2List = new ArrayList();
    private List<Sequence> sequenceList = new ArrayList();

    //used for the family and sub-family elements
    private List<Device> deviceList = new ArrayList();
    /**
     * Read from Dvendor on any kind of element, but written back by addNode only for a family.
     */
    private String m_sVendor = "";
    //used for the family element
    private List<Device> subFamilyList = new ArrayList();
    //used for the device element
    private List<Variant> variantList = new ArrayList();
    /**
     * Set false when the Node constructor meets an element that is not device, family or
     * subFamily; parent Device objects drop such children.
     */
    private boolean m_bCompliant = true;
    /**
     * Kind flags: the Node constructor sets at most one of them; all three stay false for the
     * String constructor and for a non-compliant node.
     */
    private boolean m_bDevice = false;
    private boolean m_bFamily = false;
    private boolean m_bSubFamily = false;

    /**
     * All kind flags stay false here, so addNode falls into its default branch and emits a
     * "device" element, but it writes no variants because m_bDevice is false.
     */
    public Device(String sDescription) {
        m_sDescription = sDescription;
    }

    /**
     * Deep copy: every child object is rebuilt through its own copy constructor, so edits to the
     * copy's lists do not reach the source. The nested lists and vendor below are gated by the
     * kind flags, so the flag assignments must stay before those blocks.
     */
    public Device(Device clDevice) {
        this.m_sName = clDevice.m_sName;
        this.m_sDescription = clDevice.m_sDescription;
        this.m_sDeprecated = clDevice.m_sDeprecated;
        this.m_bCompliant = clDevice.m_bCompliant;
        this.m_bDevice = clDevice.m_bDevice;
        this.m_bFamily = clDevice.m_bFamily;
        this.m_bSubFamily = clDevice.m_bSubFamily;
        for (Processor clProcessor : clDevice.processorList) {
            this.processorList.add(new Processor(clProcessor));
        }
        for (Compile clCompile : clDevice.compileList) {
            this.compileList.add(new Compile(clCompile));
        }
        if (clDevice.m_clDebugConfig != null) {
            this.m_clDebugConfig = new DebugConfig(clDevice.m_clDebugConfig);
        }
        for (DebugPort clDebugPort : clDevice.debugPortList) {
            this.debugPortList.add(new DebugPort(clDebugPort));
        }
        for (Debug clDebug : clDevice.debugList) {
            this.debugList.add(new Debug(clDebug));
        }
        for (AccessPortV1 accessPortV1 : clDevice.accessPortV1List) {
            this.accessPortV1List.add(new AccessPortV1(accessPortV1));
        }
        for (AccessPortV2 accessPortV2 : clDevice.accessPortV2List) {
            this.accessPortV2List.add(new AccessPortV2(accessPortV2));
        }
        for (Memory clMemory : clDevice.memoryList) {
            this.memoryList.add(new Memory(clMemory));
        }
        for (Algorithm clAlgorithm : clDevice.algorithmList) {
            this.algorithmList.add(new Algorithm(clAlgorithm));
        }
        for (FlashInfo clFlashInfo : clDevice.flashInfoList) {
            this.flashInfoList.add(new FlashInfo(clFlashInfo));
        }
        for (DeviceBook clBook : clDevice.bookList) {
            this.bookList.add(new DeviceBook(clBook));
        }
        for (DeviceFeature clFeature : clDevice.featureList) {
            this.featureList.add(new DeviceFeature(clFeature));
        }
        for (Sequence clSequence : clDevice.sequenceList) {
            this.sequenceList.add(new Sequence(clSequence));
        }
        // Nested devices are copied only for family and subFamily, matching what addNode writes;
        // copying a device leaves its deviceList empty.
        if (this.m_bFamily || this.m_bSubFamily) {
            for (Device clFamilyDevice : clDevice.deviceList) {
                this.deviceList.add(new Device(clFamilyDevice));
            }
        }
        // The vendor is carried over only for a family, so copying a device or subFamily leaves
        // m_sVendor at its empty default.
        if (this.m_bFamily) {
            this.m_sVendor = clDevice.m_sVendor;
            for (Device clSubFamily : clDevice.subFamilyList) {
                this.subFamilyList.add(new Device(clSubFamily));
            }
        }
        if (this.m_bDevice) {
            for (Variant clVariant : clDevice.variantList) {
                this.variantList.add(new Variant(clVariant));
            }
        }
    }

    /**
     * Parses a DOM element. Any other element name leaves the object empty and non-compliant, so
     * callers must check isCompliant() before using it.
     */
    public Device(Node clNode) {
        String sNodeName = clNode.getNodeName();

        // The match is exact and case-sensitive; for example "Device" or "#text" is rejected.
        if (!sNodeName.equals("device") && !sNodeName.equals("family") && !sNodeName.equals("subFamily")) {
            m_bCompliant = false;
        } else {
            // get the attributes
            m_bDevice = sNodeName.equals("device");
            m_bFamily = sNodeName.equals("family");
            m_bSubFamily = sNodeName.equals("subFamily");
            NamedNodeMap clNodeMap = clNode.getAttributes();
            // Dvendor is read for every kind, not only for a family.
            if (clNodeMap.getNamedItem("Dvendor") != null) {
                m_sVendor = clNodeMap.getNamedItem("Dvendor").getNodeValue();
            }
            // Each kind takes its name from its own attribute. For example, <family Dfamily="F1">
            // gives m_sName "F1", and a Dname on that same family is ignored.
            if (m_bFamily && clNodeMap.getNamedItem("Dfamily") != null) {
                m_sName = clNodeMap.getNamedItem("Dfamily").getNodeValue();
            }
            if (m_bSubFamily && clNodeMap.getNamedItem("DsubFamily") != null) {
                m_sName = clNodeMap.getNamedItem("DsubFamily").getNodeValue();
            }
            if (m_bDevice && clNodeMap.getNamedItem("Dname") != null) {
                m_sName = clNodeMap.getNamedItem("Dname").getNodeValue();
            }
            // get the sub-elements
            NodeList clSubNodeList = clNode.getChildNodes();
            // Child nodes include text and comment nodes; their names, such as "#text", match no
            // case and are skipped, as are unknown element names.
            for (int iCount = 0; iCount < clSubNodeList.getLength(); iCount++) {
                Node clSubNode = clSubNodeList.item(iCount);
                String sNodeName1 = clSubNode.getNodeName();
                switch (sNodeName1) {
                    case "description": {
                        // getTextContent joins the text of all descendants. A repeated description
                        // child overwrites the earlier one, so the last one wins.
                        m_sDescription = clSubNode.getTextContent();
                        break;
                    }
                    case "deprecated": {
                        m_sDeprecated = clSubNode.getTextContent();
                        break;
                    }
                    case "processor": {
                        Processor clProcessor = new Processor(clSubNode, m_bFamily);
                        if (clProcessor.isCompliant()) {
                            processorList.add(clProcessor);
                        }
                        break;
                    }
                    case "compile": {
                        Compile clCompile = new Compile(clSubNode);
                        if (clCompile.isCompliant()) {
                            compileList.add(clCompile);
                        }
                        break;
                    }
                    case "debugconfig": {
                        // Only a compliant config replaces the current one, so with several
                        // debugconfig children the last compliant one is kept.
                        DebugConfig clDebugConfig = new DebugConfig(clSubNode);
                        if (clDebugConfig.isCompliant()) {
                            m_clDebugConfig = clDebugConfig;
                        }
                        break;
                    }
                    case "debugport": {
                        DebugPort clDebugPort = new DebugPort(clSubNode);
                        if (clDebugPort.isCompliant()) {
                            debugPortList.add(clDebugPort);
                        }
                        break;
                    }
                    case "debug": {
                        Debug clDebug = new Debug(clSubNode);
                        if (clDebug.isCompliant()) {
                            debugList.add(clDebug);
                        }
                        break;
                    }
                    case "accessportV1": {
                        AccessPortV1 accessPortV1 = new AccessPortV1(clSubNode);
                        if (accessPortV1.isCompliant()) {
                            accessPortV1List.add(accessPortV1);
                        }
                        break;
                    }
                    case "accessportV2": {
                        AccessPortV2 accessPortV2 = new AccessPortV2(clSubNode);
                        if (accessPortV2.isCompliant()) {
                            accessPortV2List.add(accessPortV2);
                        }
                        break;
                    }
                    case "memory": {
                        Memory clMemory = new Memory(clSubNode);
                        if (clMemory.isCompliant()) {
                            memoryList.add(clMemory);
                        }
                        break;
                    }
                    case "algorithm": {
                        Algorithm clAlgorithm = new Algorithm(clSubNode);
                        if (clAlgorithm.isCompliant()) {
                            algorithmList.add(clAlgorithm);
                        }
                        break;
                    }
                    case "flashinfo": {
                        FlashInfo clFlashInfo = new FlashInfo(clSubNode);
                        if (clFlashInfo.isCompliant()) {
                            flashInfoList.add(clFlashInfo);
                        }
                        break;
                    }
                    case "book": {
                        DeviceBook clBook = new DeviceBook(clSubNode);
                        if (clBook.isCompliant()) {
                            bookList.add(clBook);
                        }
                        break;
                    }
                    case "feature": {
                        DeviceFeature clFeature = new DeviceFeature(clSubNode);
                        if (clFeature.isCompliant()) {
                            featureList.add(clFeature);
                        }
                        break;
                    }
                    // The sequences element is only a wrapper: its "sequence" children are
                    // unpacked into sequenceList, and several wrappers all add to that one list.
                    case "sequences": {
                        getAllSequences(clSubNode);
                        break;
                    }
                    // Nested subFamily and device children recurse through this constructor
                    // whatever this element's kind is. addNode, however, writes subFamilies only
                    // for a family and devices only for a family or subFamily.
                    case "subFamily": {
                        Device clDevice = new Device(clSubNode);
                        if (clDevice.isCompliant()) {
                            subFamilyList.add(clDevice);
                        }
                        break;
                    }
                    case "device": {
                        Device clDevice = new Device(clSubNode);
                        if (clDevice.isCompliant()) {
                            deviceList.add(clDevice);
                        }
                        break;
                    }
                    // Variants are collected for any kind but written back only when this object
                    // is a device.
                    case "variant": {
                        Variant clVariant = new Variant(clSubNode);
                        if (clVariant.isCompliant()) {
                            variantList.add(clVariant);
                        }
                        break;
                    }
                }
            }
        }
    }

    public boolean isCompliant() {
        return m_bCompliant;
    }

    /**
     * Builds a detached element owned by document, which the caller must append. The child order
     * is fixed and not taken from the input: for example, book elements come before description. A
     * parse-then-write round trip can therefore reorder children.
     */
    public Node addNode(Document document) {
        Node subNode;
        Element elementNode;
        // Family takes precedence over subFamily, which takes precedence over device; with no flag
        // set, the default branch emits a "device" element. The name attribute is written even
        // when m_sName is empty.
        if (m_bFamily) {
            elementNode = document.createElement("family");
            elementNode.setAttribute("Dfamily", m_sName);
            elementNode.setAttribute("Dvendor", m_sVendor);
        } else if (m_bSubFamily) {
            elementNode = document.createElement("subFamily");
            elementNode.setAttribute("DsubFamily", m_sName);
        } else {
            elementNode = document.createElement("device");
            elementNode.setAttribute("Dname", m_sName);
        }

        // add sub-elements
        for (Processor processor : processorList) {
            elementNode.appendChild(processor.addNode(document));
        }
        for (Compile compile : compileList) {
            elementNode.appendChild(compile.addNode(document));
        }
        for (DebugPort debugPort : debugPortList) {
            elementNode.appendChild(debugPort.addNode(document));
        }
        for (Debug debug : debugList) {
            elementNode.appendChild(debug.addNode(document));
        }
        for (AccessPortV1 accesPortV1 : accessPortV1List) {
            elementNode.appendChild(accesPortV1.addNode(document));
        }
        for (AccessPortV2 accesPortV2 : accessPortV2List) {
            elementNode.appendChild(accesPortV2.addNode(document));
        }
        for (DeviceBook book : bookList) {
            elementNode.appendChild(book.addNode(document));
        }
        // Description and deprecated are skipped when empty, so an empty child element read from
        // input is not reproduced.
        if (!m_sDescription.isEmpty()) {
            subNode = document.createElement("description");
            subNode.setTextContent(m_sDescription);
            elementNode.appendChild(subNode);
        }
        if (!m_sDeprecated.isEmpty()) {
            subNode = document.createElement("deprecated");
            subNode.setTextContent(m_sDeprecated);
            elementNode.appendChild(subNode);
        }
        if (m_clDebugConfig != null) {
            elementNode.appendChild(m_clDebugConfig.addNode(document));
        }
        for (Memory memory : memoryList) {
            elementNode.appendChild(memory.addNode(document));
        }
        for (Algorithm algorithm : algorithmList) {
            elementNode.appendChild(algorithm.addNode(document));
        }
        for (FlashInfo flashInfo : flashInfoList) {
            elementNode.appendChild(flashInfo.addNode(document));
        }
        for (DeviceFeature feature : featureList) {
            elementNode.appendChild(feature.addNode(document));
        }
        // All sequences go into a single "sequences" wrapper, which is emitted only when the list
        // is non-empty.
        if (!sequenceList.isEmpty()) {
            elementNode.appendChild(addAllSequencesNode(document));
        }
        // These guards mirror the copy constructor: a nested list that the kind does not use is
        // not written, even if it holds items.
        if (m_bFamily || m_bSubFamily) {
            for (Device device : deviceList) {
                elementNode.appendChild(device.addNode(document));
            }
        }
        if (m_bFamily) {
            for (Device subFamily : subFamilyList) {
                elementNode.appendChild(subFamily.addNode(document));
            }
        }
        if (m_bDevice) {
            for (Variant variant : variantList) {
                elementNode.appendChild(variant.addNode(document));
            }
        }
        return elementNode;
    }

    /**
     * Returns the name only for the attribute that matches this object's kind. For example, a
     * family named "F1" gives "F1" for "Dfamily" but "" for "Dname". Dvendor is answered for any
     * kind, and any other name yields "".
     */
    public String getAttribute(String sAttributeName) {
        String sValue = "";
        switch (sAttributeName) {
            case "Dfamily":
                if (m_bFamily) {
                    sValue = m_sName;
                }
                break;
            case "DsubFamily":
                if (m_bSubFamily) {
                    sValue = m_sName;
                }
                break;
            case "Dname":
                if (m_bDevice) {
                    sValue = m_sName;
                }
                break;
            case "Dvendor":
                sValue = m_sVendor;
                break;
        }
        return (sValue);
    }

    public String getVendor() {
        return m_sVendor;
    }

    public void setVendor(String sVendor) {
        this.m_sVendor = sVendor;
    }

    /**
     * Returns m_sName for any kind, so for a device this is its Dname value.
     */
    public String getFamily() {
        return m_sName;
    }

    public void setFamily(String sFamily) {
        this.m_sName = sFamily;
    }

    public DebugConfig getDebugConfig() {
        return m_clDebugConfig;
    }

    public void setDebugConfig(DebugConfig clDebugConfig) {
        this.m_clDebugConfig = clDebugConfig;
    }

    /**
     * Getters return the live list, so a caller that adds or removes items changes this object and
     * what addNode writes.
     */
    public List<DebugPort> getDebugPortList() {
        return debugPortList;
    }

    /**
     * Setters store the given list itself, so later changes the caller makes to it show up here. A
     * null list makes the next addNode or copy throw a NullPointerException in its loop.
     */
    public void setDebugPortList(List<DebugPort> clDebugPortList) {
        this.debugPortList = clDebugPortList;
    }

    public List<AccessPortV1> getAccessPortV1List() {
        return accessPortV1List;
    }

    public void setAccessPortV1List(List<AccessPortV1> accessPortV1List) {
        this.accessPortV1List = accessPortV1List;
    }

    /**
     * Appends one access port to the current list rather than replacing the list.
     */
    public void setAccessPortV1ToList(AccessPortV1 accessPortV1) {
        this.accessPortV1List.add(accessPortV1);
    }

    public List<AccessPortV2> getAccessPortV2List() {
        return accessPortV2List;
    }

    public void setAccessPortV2List(List<AccessPortV2> accessPortV2List) {
        this.accessPortV2List = accessPortV2List;
    }

    public void setAccessPortV2ToList(AccessPortV2 accessPortV2) {
        this.accessPortV2List.add(accessPortV2);
    }

    public List<Debug> getDebugList() {
        return debugList;
    }

    public void setDebugList(List<Debug> clDebugList) {
        this.debugList = clDebugList;
    }

    public String getDescription() {
        return m_sDescription;
    }

    public void setDescription(String sDescription) {
        this.m_sDescription = sDescription;
    }

    /**
     * Returns the raw text of the deprecated child; no date parsing is done here.
     */
    public String getDeprecatedDate() {
        return m_sDeprecated;
    }

    public void setDeprecatedDate(String sDeprecated) {
        this.m_sDeprecated = sDeprecated;
    }

    public List<Processor> getProcessorList() {
        return processorList;
    }

    public void setProcessorList(List<Processor> clProcessorList) {
        this.processorList = clProcessorList;
    }

    public List<Compile> getCompileList() {
        return compileList;
    }

    public void setCompileList(List<Compile> clCompileList) {
        this.compileList = clCompileList;
    }

    public List<Memory> getMemoryList() {
        return memoryList;
    }

    public void setMemoryList(List<Memory> clMemoryList) {
        this.memoryList = clMemoryList;
    }

    public List<DeviceBook> getBookList() {
        return bookList;
    }

    public void setBookList(List<DeviceBook> clBookList) {
        this.bookList = clBookList;
    }

    public List<DeviceFeature> getDeviceFeatureList() {
        return featureList;
    }

    public void setDeviceFeatureList(List<DeviceFeature> clFeatureList) {
        this.featureList = clFeatureList;
    }

    public List<Sequence> getSequenceList() {
        return sequenceList;
    }

    public void setSequenceList(List<Sequence> clSequenceList) {
        this.sequenceList = clSequenceList;
    }

    public List<Variant> getVariantList() {
        return variantList;
    }

    public void setVariantList(List<Variant> clVariantList) {
        this.variantList = clVariantList;
    }

    public List<Algorithm> getAlgorithmList() {
        return algorithmList;
    }

    public void setAlgorithmList(List<Algorithm> clAlgorithmList) {
        this.algorithmList = clAlgorithmList;
    }

    public List<FlashInfo> getFlashInfoList() {
        return flashInfoList;
    }

    public void setFlashInfoList(List<FlashInfo> clFlashInfoList) {
        this.flashInfoList = clFlashInfoList;
    }

    /**
     * Scans only the direct children of the wrapper; anything that is not a "sequence" element is
     * dropped, as is any non-compliant sequence.
     */
    private void getAllSequences(Node clNode) {

        NodeList clSubNodeList = clNode.getChildNodes();
        for (int iCount = 0; iCount < clSubNodeList.getLength(); iCount++) {
            Node clSubNode = clSubNodeList.item(iCount);
            String sNodeName = clSubNode.getNodeName();
            if (sNodeName.equals("sequence")) {
                Sequence clSequence = new Sequence(clSubNode);
                if (clSequence.isCompliant()) {
                    sequenceList.add(clSequence);
                }
            }
        }
    }

    /**
     * Rebuilds one wrapper holding the sequences in list order.
     */
    private Node addAllSequencesNode(Document document) {
        Element elementNode = document.createElement("sequences");
        for (Sequence sequence : sequenceList) {
            elementNode.appendChild(sequence.addNode(document));
        }
        return elementNode;
    }
}
