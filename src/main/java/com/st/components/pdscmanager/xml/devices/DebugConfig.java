package com.st.components.pdscmanager.xml.devices;

import com.st.components.pdscmanager.xml.PdscXmlConstants;
import com.st.components.pdscmanager.xml.utils.PdscXmlUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Manage the DebugConfig of a Device in a PDSC
 * 
 */
public class DebugConfig implements PdscXmlConstants {
  /**
   * These defaults double as the values left out on output: addNode writes an attribute only when
   * it differs from its default.
   */
  private static final String DefaultProtocolStringCte = "swd";
  private static final String DefaultSwjStringCte = "1";
  private static final String DefaultDormantStringCte = "0";
  /**
   * The string and int clock defaults must stay equal, or getClock's fallback would disagree with
   * the value addNode treats as default.
   */
  private static final String DefaultClockStringCte = "10000000";
  private static final int DefaultClockvalueCte = 10000000;

  private String m_sDefault = DefaultProtocolStringCte;
  private String m_sSwj = DefaultSwjStringCte;
  private String m_sDormant = DefaultDormantStringCte;
  private String m_sClock = DefaultClockStringCte;
  private String m_sSdf = "";

  private boolean m_bCompliant = true;

  /**
   * Create a copy of a DebugConfig element;
   * 
   * @param clDebugConfig the DEBUGCONFIG element to copy
   */
  public DebugConfig(final DebugConfig clDebugConfig) {
    m_sDefault = clDebugConfig.m_sDefault;
    m_sClock = clDebugConfig.m_sClock;
    m_sSwj = clDebugConfig.m_sSwj;
    // Dormant goes through the setter, so the copy holds "1" or "0" rather than the raw source
    // text.
    setDormant(clDebugConfig.m_sDormant);
    m_sSdf = clDebugConfig.m_sSdf;
    m_bCompliant = clDebugConfig.m_bCompliant;
  }

  /**
   * Parse from the XML tree a DebubConfig and create the matching object;
   * 
   * @param clNode the DEBUGCONFIG node
   */
  public DebugConfig(final Node clNode) {
    String sNodeName = clNode.getNodeName();

    if (sNodeName.equals("debugconfig")) {
      NamedNodeMap clNodeMap = clNode.getAttributes();

      if (clNodeMap.getNamedItem("default") != null) {
        m_sDefault =
                clNodeMap.getNamedItem("default").getNodeValue();
      }

      if(clNodeMap.getNamedItem("clock") != null) {
        m_sClock = clNodeMap.getNamedItem("clock").getNodeValue();
      }

      if(clNodeMap.getNamedItem("sdf") != null) {
        m_sSdf = clNodeMap.getNamedItem("sdf").getNodeValue();
      }
      
      if(clNodeMap.getNamedItem("swj") != null){
        m_sSwj = clNodeMap.getNamedItem("swj").getNodeValue();
      }

      // Dormant is normalised to "1" or "0" through PdscXmlUtils.isParamTrue, while swj keeps its
      // raw text, so isSwj is true only for exactly "1".
      if(clNodeMap.getNamedItem("dormant") != null){
        setDormant(clNodeMap.getNamedItem("dormant").getNodeValue());
      }
    } else {
      m_bCompliant = false;
    }
  }
  /**
   * Check if the DebugConfig is compliant with the schema definition
   * 
   * @return true iff the DebugConfig node is compliant
   */
  public boolean isCompliant() {
    return m_bCompliant;
  }

  /**
   * Add this node in the XML Document
   * 
   * @param clDocument the document use for node parsing
   * @return the matching XML node
   */
  public Node addNode(final Document clDocument) {
    Element sNode = clDocument.createElement("debugconfig");

    // An attribute equal to its default, or empty, is omitted; for example a clock of 10000000
    // produces no clock attribute on output.
    if (!m_sDefault.isEmpty() && !m_sDefault.equals(DefaultProtocolStringCte)) {
      sNode.setAttribute("default", m_sDefault);
    }
    
    if (!m_sClock.isEmpty() && !m_sClock.equals(DefaultClockStringCte)) {
      sNode.setAttribute("clock", m_sClock);
    }

    if (!m_sDormant.isEmpty() && !m_sDormant.equals(DefaultDormantStringCte)) {
      sNode.setAttribute("dormant", m_sDormant);
    }
    
    if (!m_sSwj.isEmpty() && !m_sSwj.equals(DefaultSwjStringCte)) {
      sNode.setAttribute("swj", m_sSwj);
    }

    if (!m_sSdf.isEmpty()) {
      sNode.setAttribute("sdf", m_sSdf);
    }

    return sNode;
  }

  public String getDefault() {
    return m_sDefault;
  }

  public void setDefault(final String sDefault) {
    this.m_sDefault = sDefault;
  }

  public String getSdf() {
    return m_sSdf;
  }

  /**
   * This setter writes the sdf attribute that getSdf returns.
   */
  public void setSdft(final String sSdf) {
    this.m_sSdf = sSdf;
  }

  /**
   * Non-numeric or out-of-int-range clock text falls back to 10000000 rather than throwing; for
   * example "10MHz" gives 10000000.
   */
  public int getClock() {
    int iClock;
    try {
      iClock = new Integer(m_sClock);
    } catch (Exception clException) {
      iClock = DefaultClockvalueCte;
    }
    return iClock;
  }

  public void setClock(final int iClock) {
    m_sClock = String.valueOf(iClock);
  }

  /**
   * @return true iff the attribute is 1
   */
  public boolean isDormant() {
    boolean bRet = false;
    if(m_sDormant.equals("1"))
      bRet=true;
    
    return bRet;
  }

  public void setDormant(final boolean dormant) {
      if(dormant)
      m_sDormant= "1";
      else
      m_sDormant = "0";
  }

  private void setDormant(final String dormant) {
    setDormant(PdscXmlUtils.isParamTrue(dormant));
  }

  /**
   * @return true iff the attribute is 1
   */
  public boolean isSwj() {
    boolean bRet = false;
    if(m_sSwj.equals("1"))
      bRet=true;
    
    return bRet;
  }

  public void setSwj(final boolean bSwj) {
      if(bSwj)
        m_sSwj= "1";
      else
        m_sSwj = "0";
  }
}
