/*
 * Holds one accessportV2 element of a device description as strings: apid, address, and the
 * optional dp and parent. It converts the element to and from a DOM node. The Node constructor
 * reads the __apid, address, __dp and parent attributes. It marks the object non-compliant when
 * the element name is not accessportV2 or when apid or address stays empty. addNode always writes
 * __apid and address, and adds __dp and parent only when they are non-empty.
 */
package com.st.components.pdscmanager.xml.devices;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Manage an Accessport V2 Description in a PDSC.
 * 
 * 
 */
public class AccessPortV2 implements PdscXmlConstants {
  private String apid = "";
  private String dp = "";
  private String address = "";
  private String parent = "";
  /**
   * Cleared only by the Node constructor. The copy constructor does not carry it over, so a copy
   * of a non-compliant port reports compliant.
   */
  private boolean compliant = true;

  public AccessPortV2(String apid, String address) {
    setApid(apid);
    setAddress(address);
  }

  public AccessPortV2(String apid, String dp, String addressString,
      String parent) {
    this(apid, addressString);
    setDp(dp);
    setParent(parent);
  }

  public AccessPortV2(AccessPortV2 accessport) {
    this(accessport.getApid(), accessport.getDp(), accessport
        .getAddress(), accessport.getParent());
  }

  public AccessPortV2(Node accessport) {
    String nodeName = accessport.getNodeName();

    if (nodeName.equals("accessportV2")) {
      NamedNodeMap attr = accessport.getAttributes();

      if (attr.getNamedItem("__apid") != null) {
        setApid(attr.getNamedItem("__apid").getNodeValue());
      }

      if (attr.getNamedItem("address") != null) {
        setAddress(attr.getNamedItem("address").getNodeValue());
      }

      if (attr.getNamedItem("__dp") != null) {
        setDp(attr.getNamedItem("__dp").getNodeValue());
      }
      if (attr.getNamedItem("parent") != null) {
        setParent(attr.getNamedItem("parent").getNodeValue());
      }

      // For example, <accessportV2 __apid="1"/> parses with address "" and so is flagged
      // non-compliant, though apid is still kept.
      if (getAddress().isEmpty() || getApid().isEmpty()) {
        compliant = false;
      }
    } else {
      compliant = false;
    }
  }

  public boolean isCompliant() {
    return compliant;
  }

  public Node addNode(Document document) {
    Element node = document.createElement("accessportV2");

    node.setAttribute("__apid", this.getApid());
    node.setAttribute("address", this.getAddress());
    if (!this.getDp().isEmpty()) node.setAttribute("__dp", this.getDp());
    // Leaving parent out when it is empty keeps a round trip through the Node constructor
    // unchanged, since a missing attribute parses back to "".
    if (!this.getParent().isEmpty())
      node.setAttribute("parent", this.getParent());

    return node;
  }


  public String getApid() {
    return apid;
  }

  public void setApid(String apid) {
    this.apid = apid;
  }

  public String getAddress() {
    return address;
  }

  public void setAddress(String address) {
    this.address = address;
  }

  public String getParent() {
    return parent;
  }

  public void setParent(String parent) {
    this.parent = parent;
  }

  public String getDp() {
    return dp;
  }

  public void setDp(String dp) {
    this.dp = dp;
  }
}
