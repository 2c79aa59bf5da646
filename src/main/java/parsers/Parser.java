/*
 * Loads an XML project file into a DOM document and fills a Setting with options keyed by project
 * name, then by configuration name. parse drives this: it registers the project, asks
 * getConfigNodes for the configurations, reads each list key as a vector and each value key as its
 * first value, and then reads the source groups. In this base class those hooks find no
 * configurations, options or groups, and the setters do nothing, so a subclass supplies them for
 * its format. save writes the document back, so it needs a prior parse. The static helpers find,
 * create and read child elements.
 */
package parsers;

import Util.Functions;
import Util.ISetting;
import Util.Setting;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

import project.IGroup;

import result.Result;

/**
 * Reads an IDE project file into an ISetting (maps keyed by project, then configuration) and writes
 * options back into it. The base class knows no format: it has no configuration nodes. Each
 * subclass maps the option keys ("Device", "CIncludes", "CDefines", "AIncludes", "ADefines",
 * "Optimization", "PreBuild", "PostBuild", ...) to the elements of its format.
 */
public class Parser {

    /** Options read into the settings; the list ones hold several values. */
    protected static final String[] LIST_KEYS = {"CIncludes", "CDefines", "AIncludes", "ADefines"};
    /**
     * Single-value options: parse keeps only the first value read, or null when there is none.
     */
    protected static final String[] VALUE_KEYS = {"Device", "Optimization", "PreBuild", "PostBuild"};

    protected String projectFile;
    protected String projectName;
    protected Result result;
    protected Document document;
    /**
     * One Setting is filled by parse and returned by getSettings and getConfigs.
     */
    protected Setting settings = new Setting();

    public Parser(String projectFile, Result result) {
        this.projectFile = projectFile;
        this.result = result;
        String name = Functions.getFileName(projectFile);
        // Cuts the name at its last dot: "Proj.ewp" gives "Proj", "a.b.c" gives "a.b", and a name
        // without a dot is kept whole.
        this.projectName = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
    }

    /** Configuration names keyed by project name. */
    public Map<String, Vector<String>> getConfigs() {
        return settings.getConfigs();
    }

    public ISetting getSettings() {
        return settings;
    }

    public String getProjectName() {
        return projectName;
    }

    /** Loads the project file and reads its configurations, options and source groups. */
    protected void parse(String toolchain, String workspacePath)
            throws ParserConfigurationException, SAXException, IOException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // External general and parameter entities and the external DTD are not loaded, so only the
        // project file itself is read.
        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        document = factory.newDocumentBuilder().parse(new File(projectFile));
        settings.setWorkspaceType(toolchain);
        settings.setWorkspacePath(workspacePath);
        settings.getProjects().add(projectName);
        Vector<String> configs = new Vector<String>();
        // The vector is stored in the map before the loop and then filled in place.
        settings.getConfigs().put(projectName, configs);
        for (Element config : getConfigNodes()) {
            String name = getConfigName(config);
            configs.add(name);
            for (String key : LIST_KEYS) {
                // The per-project map is created for the first configuration. A configuration name
                // that appears twice overwrites the earlier entry.
                listMap(key).computeIfAbsent(projectName, k -> new HashMap<>()).put(name, getOption(config, key));
            }
            for (String key : VALUE_KEYS) {
                Vector<String> values = getOption(config, key);
                // An option with no values is stored as null, not as an empty string.
                valueMap(key).computeIfAbsent(projectName, k -> new HashMap<>())
                        .put(name, values.isEmpty() ? null : values.firstElement());
            }
        }
        // Groups are read once per project, after every configuration.
        settings.getGroupes().put(projectName, readGroups());
    }

    /**
     * Maps a list key to its map in the settings. Any key other than the first three falls to
     * ADefines; parse passes only LIST_KEYS.
     */
    private Map<String, Map<String, Vector<String>>> listMap(String key) {
        switch (key) {
            case "CIncludes": return settings.getCIncludes();
            case "CDefines": return settings.getCDefines();
            case "AIncludes": return settings.getAIncludes();
            default: return settings.getADefines();
        }
    }

    /**
     * Same as listMap for single values; any unmatched key falls to the post-build command map.
     */
    private Map<String, Map<String, String>> valueMap(String key) {
        switch (key) {
            case "Device": return settings.getDevice();
            case "Optimization": return settings.getOptimization();
            case "PreBuild": return settings.getPreBuildCmdMap();
            default: return settings.getPostBuildCmdMap();
        }
    }

    /** Writes the document back to the project file. */
    public void save() throws IOException {
        // Overwrites the project file with indented output, and any transformer failure surfaces
        // as an IOException.
        try {
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            t.transform(new DOMSource(document), new StreamResult(new File(projectFile)));
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /**
     * The base returns no nodes, so parse records the project with an empty configuration list.
     */
    public Vector<Element> getConfigNodes() {
        return new Vector<Element>();
    }

    public String getConfigName(Element config) {
        // Per the DOM API, a missing name attribute reads as "".
        return config.getAttribute("name");
    }

    public void setConfigName(Element config, String name) {
        config.setAttribute("name", name);
    }

    public Vector<String> getOption(Element config, String key) {
        // Base hook for reading an option; it finds nothing and returns an empty vector.
        return new Vector<String>();
    }

    public void setOption(Element config, String key, Vector<String> values) {
    }

    /**
     * Base hook for source groups; it finds none.
     */
    public Vector<IGroup> readGroups() {
        return new Vector<IGroup>();
    }

    public void writeGroups(Vector<IGroup> groups) {
    }

    // ---- DOM helpers shared by the formats
    protected static Vector<Element> children(Node parent, String tag) {
        Vector<Element> found = new Vector<Element>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (tag == null || n.getNodeName().equals(tag))) {
                found.add((Element) n);
            }
        }
        return found;
    }

    /** The child element with this tag, created at the end when create is set (else null). */
    protected static Element child(Element parent, String tag, boolean create) {
        Vector<Element> found = children(parent, tag);
        // When the tag is found, the first match is returned; when it is missing and create is
        // false, the result is null; otherwise a new empty element is appended.
        if (!found.isEmpty() || !create) {
            return found.isEmpty() ? null : found.firstElement();
        }
        Element e = parent.getOwnerDocument().createElement(tag);
        parent.appendChild(e);
        return e;
    }

    /** The element at a '/'-separated path of child tags. */
    protected static Element path(Element from, String path, boolean create) {
        Element e = from;
        // Example: "settings/data" with create true creates each missing level in turn. With
        // create false it returns null as soon as a level is missing.
        for (String tag : path.split("/")) {
            if (e == null) {
                return null;
            }
            e = child(e, tag, create);
        }
        return e;
    }

    protected static String text(Element parent, String tag) {
        Element e = child(parent, tag, false);
        // A missing child reads as "", otherwise its text is trimmed.
        return e == null ? "" : e.getTextContent().trim();
    }

    protected static Element add(Element parent, String tag, String text) {
        // Always appends a new element, even when one with this tag exists, unlike child with
        // create set.
        Element e = parent.getOwnerDocument().createElement(tag);
        e.setTextContent(text);
        parent.appendChild(e);
        return e;
    }
}
