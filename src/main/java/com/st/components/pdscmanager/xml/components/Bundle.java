package com.st.components.pdscmanager.xml.components;

import com.st.components.pdscmanager.xml.PdscXmlConstants;
import com.st.components.pdscmanager.xml.utils.PdscXmlUtils;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Manage Bundle element
 *
 */
public class Bundle implements PdscXmlConstants {
    private String m_sName = "";
    private String m_sClass = "";
    private String m_sVersion = "";
    private String m_sVendor = "";
    private String m_sGenerator = "";
    private String m_sIsDefaultVariant = "";
    private String m_sDescription = "";
    private String m_sDoc = "";
    private List<Component> componentList = new ArrayList<>();
    private boolean m_bCompliant = true;

    /**
     * Constructor: Create a Bundle element with mandatory data
     *
     * @param sName    bundle name
     * @param sCClass  bundle class
     * @param sCVersion bundle version
     */
    public Bundle(String sName, String sCClass, String sCVersion) {
        /* Set mandatory information */
        setName(sName);
        setCClass(sCClass);
        setCVersion(sCVersion);
    }

    /**
     * Constructor: create a Bundle from another Bundle
     *
     * @param clBundle Bundle used to create a new one
     */
    public Bundle(Bundle clBundle) {
        // These go through the setters, so the source's name, class and version are validated
        // again. A value that fails those checks throws here.
        setName(clBundle.m_sName);
        setCClass(clBundle.m_sClass);
        setCVersion(clBundle.m_sVersion);

        m_sVendor = clBundle.m_sVendor;
        m_sGenerator = clBundle.m_sGenerator;
        m_sIsDefaultVariant = clBundle.m_sIsDefaultVariant;
        m_sDescription = clBundle.m_sDescription;
        m_sDoc = clBundle.m_sDoc;
        m_bCompliant = clBundle.m_bCompliant;

        /* Parse components information */
        for (Component clComponent : clBundle.componentList) {
            // Each component is copied into a new list, so the two bundles share neither the list
            // nor the Component objects.
            componentList.add(new Component(clComponent));
        }
    }

    /**
     * Constructor: Create a Bundle element from an XML node and parent package
     * vendor
     *
     * @param clNode       XML element (loaded from a PDSC file)
     * @param sPackVendor  parent package vendor id
     */
    public Bundle(Node clNode, String sPackVendor) {

        String sNodeName;
        Node clSubNode;
        Component clComponent;
        NamedNodeMap clNodeMap;
        NodeList clSubNodeList;

        /* Save node name */
        sNodeName = clNode.getNodeName();

        /* Check if node is a bundle element */
        if (sNodeName.equals("bundle")) {

            /* Get attributes set */
            clNodeMap = clNode.getAttributes();

            /* Bundle Name */
            if (clNodeMap.getNamedItem("Cbundle") != null) {
                setName(clNodeMap.getNamedItem("Cbundle").getNodeValue());
            }

            /* Bundle Class */
            if (clNodeMap.getNamedItem("Cclass") != null) {
                setCClass(clNodeMap.getNamedItem("Cclass").getNodeValue());
            }

            /* Bundle Version */
            if (clNodeMap.getNamedItem("Cversion") != null) {
                setCVersion(clNodeMap.getNamedItem("Cversion").getNodeValue());
            }

            /* Check if mandatory attributes are present */
            if (m_sName.isEmpty() || m_sClass.isEmpty()
                    || m_sVersion.isEmpty()) {
                m_bCompliant = false;
            }

            /* Check PDSC compliance */
            if (m_bCompliant) {

                /* Bundle Vendor */
                if (clNodeMap.getNamedItem("Cvendor") != null) {
                    m_sVendor = clNodeMap.getNamedItem("Cvendor")
                            .getNodeValue();
                } else {
                    // When the bundle has no Cvendor, it inherits the package vendor. addNode
                    // leaves Cvendor out again when it equals the package vendor, so a load and
                    // save round trip does not add the attribute.
                    m_sVendor = sPackVendor;
                }

                /* Bundle default variant */
                if (clNodeMap.getNamedItem("isDefaultVariant") != null) {
                    // The raw attribute text is stored as is, without the true/false check that
                    // setDefaultVariant applies.
                    m_sIsDefaultVariant = clNodeMap
                            .getNamedItem("isDefaultVariant").getNodeValue();
                }

                /* Bundle Generation file */
                if (clNodeMap.getNamedItem("generator") != null) {
                    m_sGenerator = clNodeMap.getNamedItem("generator")
                            .getNodeValue();
                }

                /* Parse Bundle elements */
                clSubNodeList = clNode.getChildNodes();

                /* Loop to retrieve XML node elements */
                for (int iCount = 0; iCount < clSubNodeList.getLength();
                     iCount++) {
                    clSubNode = clSubNodeList.item(iCount);
                    switch (clSubNode.getNodeName()) {
                        /* Bundle Description */
                        case "description":
                            m_sDescription = clSubNode.getTextContent();
                            break;

                        /* Bundle Documentation */
                        case "doc":
                            m_sDoc = clSubNode.getTextContent();
                            break;

                        /* Bundle Component */
                        case "component":
                            // Each component receives the description and doc read so far. Only
                            // description and doc elements that come before this component element
                            // in the file reach it.
                            clComponent = new Component(clSubNode, m_sClass
                                    , m_sVersion, m_sVendor,
                                    m_sName);
                            clComponent.setBundleDescritpion(m_sDescription);
                            clComponent.setBundleDoc(m_sDoc);
                            // Non-compliant components are dropped without any notice, so
                            // componentList holds only compliant ones.
                            if (clComponent.isCompliant()) {
                                componentList.add(clComponent);
                            }
                            break;

                        // Child nodes also include text and comment nodes, and unknown element
                        // names fall through here and are ignored.
                        default:
                            break;
                    }
                }
            }
        }
        /* Don't have Bundle element */
        else {
            // A node that is not a bundle element gives a non-compliant object with all fields
            // left empty.
            m_bCompliant = false;
        }
    }

    /**
     * Check compliance of bundle definition
     *
     * @return TRUE is compliant otherwise FALSE
     */
    public boolean isCompliant() {
        // Only the Node constructor can set this to false. Bundles built with the other
        // constructors stay compliant unless the flag is copied from a non-compliant source.
        return m_bCompliant;
    }

    /**
     * Add bundle node to document
     *
     * @param document      XML document
     * @param packVendor  parent package vendor id
     * @return bundle node create
     */
    public Node addNode(Document document, String packVendor) {
        Element elementNode = document.createElement("bundle");

        /* Set mandatory attributs */
        elementNode.setAttribute("Cbundle", m_sName);
        elementNode.setAttribute("Cclass", m_sClass);
        elementNode.setAttribute("Cversion", m_sVersion);

        /* Optionnals attributs */
        if (!m_sVendor.isEmpty() && (!m_sVendor.equals(packVendor))) {
            elementNode.setAttribute("Cvendor", m_sVendor);
        }
        if (!m_sGenerator.isEmpty()) {
            elementNode.setAttribute("generator", m_sGenerator);
        }
        if (!m_sIsDefaultVariant.isEmpty()) {
            elementNode.setAttribute("isDefaultVariant", m_sIsDefaultVariant);
        }

        /* Add element description */
        Node subNode = document.createElement("description");
        // Description and doc are always written, even when empty, so an empty element appears in
        // the output.
        subNode.setTextContent(m_sDescription);
        elementNode.appendChild(subNode);

        /* Add element doc */
        subNode = document.createElement("doc");
        subNode.setTextContent(m_sDoc);
        elementNode.appendChild(subNode);

        /* Add all component */
        for (Component component : componentList) {
            // The package vendor is passed down so each component can omit a vendor equal to it,
            // as this method does for Cvendor.
            elementNode.appendChild(component.addNode(document, true,
                    packVendor));
        }

        return elementNode;
    }

    /**
     * Get a bundle attribute value by its XML attribute name
     *
     * @param sAttributeName XML attribute name
     * @return attribute value, empty if the name is unknown
     */
    public String getAttribute(String sAttributeName) {
        String sValue;

        // Keys are the XML attribute names used by addNode and the Node constructor, matched
        // case-sensitively. description and doc are child elements, not attributes, so they fall
        // to the default.
        switch (sAttributeName) {
            case "Cbundle":
                sValue = m_sName;
                break;
            case "Cclass":
                sValue = m_sClass;
                break;
            case "Cversion":
                sValue = m_sVersion;
                break;
            case "Cvendor":
                sValue = m_sVendor;
                break;
            case "generator":
                sValue = m_sGenerator;
                break;
            case "isDefaultVariant":
                sValue = m_sIsDefaultVariant;
                break;
            default:
                // An unknown name returns an empty string rather than null or an exception, so
                // callers cannot tell it apart from an empty value.
                sValue = "";
        }
        return sValue;
    }

    /**
     * Bundle attribute: Generator File
     *
     * @return bundle Generator File name
     */
    public String getGeneratorFile() {
        return m_sGenerator;
    }

    /**
     * Bundle attribute: Generator File
     *
     * @param sGenerator  bundle Generator name
     */
    public void setGeneratorFile(String sGenerator) {
        m_sGenerator = sGenerator;
    }

    /**
     * Bundle attribute: is Default Variant
     *
     * @return default variant flag (true or false)
     */
    public String getDefaultVariant() {
        return m_sIsDefaultVariant;
    }

    /**
     * Bundle attribute: is Default Variant
     *
     * @param defaultVariant  default variant flag (true or false)
     */
    public void setDefaultVariant(String defaultVariant) {
        // Any value the check rejects, null included if the check allows it, is replaced by
        // "False" rather than raising an error.
        if (PdscXmlUtils.checkParamTrueFalse(defaultVariant)) {
            m_sIsDefaultVariant = defaultVariant;
        } else {
            m_sIsDefaultVariant = "False";
        }
    }

    /**
     * Bundle attribute: Name
     *
     * @return bundle Name
     */
    public String getName() {
        return m_sName;
    }

    /**
     * Bundle attribute: Name
     *
     * @param bundleName bundle Name
     */
    public void setName(String bundleName) {
        // Unlike setDefaultVariant, an invalid or null name throws and leaves the previous name
        // unchanged.
        if ((bundleName == null) || (!PdscXmlUtils.ckeckBundleName(
                bundleName))) {
            throw new IllegalArgumentException("Bundle name is invalid");
        } else {
            m_sName = bundleName;
        }
    }

    /**
     * Bundle attribute: Class
     *
     * @return bundle Class
     */
    public String getCClass() {
        return m_sClass;
    }

    /**
     * Bundle attribute: Class
     *
     * @param cClass bundle Class
     */
    final public void setCClass(String cClass) {
        // This is final because the constructors call it, so a subclass cannot change the
        // validation used during construction.
        if ((cClass == null) || (!PdscXmlUtils.ckeckClass(cClass))) {
            throw new IllegalArgumentException("CClass is invalid");
        } else {
            m_sClass = cClass;
        }
    }

    /**
     * Bundle attribute: Version
     *
     * @return bundle Version
     */
    public String getCVersion() {
        return m_sVersion;
    }

    /**
     * Bundle attribute: Version
     *
     * @param cVersion  bundle Version
     */
    public void setCVersion(String cVersion) {
        // An invalid or null version throws and leaves the previous version unchanged.
        if ((cVersion == null) || (!PdscXmlUtils.ckeckComponentVersion(
                cVersion))) {
            throw new IllegalArgumentException("Bundle Version is invalid");
        } else {
            m_sVersion = cVersion;
        }
    }

    /**
     * Bundle attribute: Vendor
     *
     * @return get boundle Vendor name
     */
    public String getCVendor() {
        return m_sVendor;
    }

    /**
     * Bundle attribute: Vendor
     *
     * @param sCVendor  bundle Vendor name
     */
    public void setCVendor(String sCVendor) {
        // No validation is done here. Null is stored as is, and addNode would then fail on
        // isEmpty.
        m_sVendor = sCVendor;
    }

    /**
     * get Bundle attribute: Description
     *
     * @return decription
     */
    public String getDescription() {
        return m_sDescription;
    }

    /**
     * Bundle attribute: Description
     *
     * @param sDescription  bundle Description
     */
    public void setDescription(String sDescription) {
        // Components already parsed keep the description they got at load time. They are not
        // updated by this setter.
        m_sDescription = sDescription;
    }

    /**
     * get Bundle attribute: Documentation
     *
     * @return documentation
     */
    public String getDocumentation() {
        return m_sDoc;
    }

    /**
     * Bundle attribute: Documentation
     *
     * @param sDocumentation  bundle Documentation
     */
    public void setDocumentation(String sDocumentation) {
        m_sDoc = sDocumentation;
    }

    /**
     * get Bundle component List
     *
     * @return component list
     */
    public List<Component> getComponentList() {
        // This returns the live list, so changes made by the caller alter this bundle's content
        // and addNode output.
        return componentList;
    }

    /**
     * Set bundle component list
     *
     * @param clComponentList  bundle component list
     */
    public void setComponentList(List<Component> clComponentList) {
        // The given list is stored by reference, not copied. Passing null makes addNode and the
        // copy constructor fail.
        componentList = clComponentList;
    }
}
