/*
 * Holds one accessportV1 element of a device description as three strings and converts it to and
 * from a DOM node. The Node constructor fills the fields from the __apid, index and __dp
 * attributes. It clears the compliant flag when the element name differs or apid or index ends up
 * empty. addNode writes the fields back and leaves __dp out when it is empty.
 */
package com.st.components.pdscmanager.xml.devices;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/** Store a AccessPort elemnt
 * 
 */
public class AccessPortV1 implements PdscXmlConstants {
  private String apid = "";
  private String dp = "";
  private String index = "";

  /**
   * Only the Node constructor sets this to false. The other constructors leave it true without
   * checking their arguments, so a copy of a non-compliant port reports compliant.
   */
  private boolean compliant = true;

  public AccessPortV1(String apid, String index) {
    setApid(apid);
    setIndex(index);
  }

  public AccessPortV1(String apid, String dp, String index) {
    this(apid, index);
    setDp(dp);
  }

  public AccessPortV1(AccessPortV1 accessport) {
    this(accessport.getApid(), accessport.getDp(), accessport.getIndex());
  }

  public AccessPortV1(Node accessport) {
    String nodeName = accessport.getNodeName();

    if (nodeName.equals("accessportV1")) {
      NamedNodeMap attr = accessport.getAttributes();

      if (attr.getNamedItem("__apid") != null) {
        setApid(attr.getNamedItem("__apid").getNodeValue());
      }

      if (attr.getNamedItem("index") != null) {
        setIndex(attr.getNamedItem("index").getNodeValue());
      }

      if (attr.getNamedItem("__dp") != null) {
        setDp(attr.getNamedItem("__dp").getNodeValue());
      }

      // An empty attribute value counts the same as a missing one, so __apid="" makes the element
      // non-compliant.
      if (getIndex().isEmpty() || getApid().isEmpty()) {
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
    Element node = document.createElement("accessportV1");

    node.setAttribute("__apid", this.getApid());
    node.setAttribute("index", this.getIndex());
    if (!this.getDp().isEmpty()) node.setAttribute("__dp", this.getDp());

    return node;
  }


  public String getApid() {
    return apid;
  }

  public void setApid(String apid) {
    this.apid = apid;
  }

  public String getIndex() {
    return index;
  }

  public void setIndex(String index) {
    this.index = index;
  }

  public String getDp() {
    return dp;
  }

  public void setDp(String dp) {
    this.dp = dp;
  }
}
