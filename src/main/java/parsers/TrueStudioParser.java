/*
 * Reads and edits an Eclipse CDT .cproject for TrueSTUDIO and serves as the base for the other
 * CDT-based parsers, which override getOptionId. Configurations are the configuration elements
 * whose parent has moduleId cdtBuildSystem. Options are found by a substring match on superClass
 * and created under the toolChain when missing. Build steps bypass options and use the
 * configuration's attributes. readGroups scans the disk folders named by the first configuration's
 * entries, while writeGroups rewrites only the entries and writes no files.
 */
package parsers;

import Util.Functions;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import project.Group;
import project.IGroup;
import project.SourceFile;

import result.Result;

/**
 * TrueSTUDIO project (Eclipse CDT .cproject, in TrueSTUDIO/&lt;project&gt;/): one cdtBuildSystem
 * configuration per build configuration. An option is the option element whose superClass holds
 * the id of the key; list values are listOptionValue elements. Pre/post build commands are the
 * prebuildStep/postbuildStep attributes. Groups are the source entries, with the files found in
 * their folders.
 */
public class TrueStudioParser extends Parser {

    private static final Map<String, String> OPTIONS = new HashMap<String, String>();
    static {
        OPTIONS.put("Device", "gcc.target.mcu");
        OPTIONS.put("CIncludes", "gcc.directories.select");
        OPTIONS.put("CDefines", "gcc.symbols.defined");
        OPTIONS.put("Optimization", "gcc.optimization.level");
        OPTIONS.put("AIncludes", "as.general.incpath");
        OPTIONS.put("ADefines", "as.symbols.defined");
    }

    public TrueStudioParser(String projectFile, Result result)
            throws ParserConfigurationException, SAXException, IOException {
        this(projectFile, result, "TrueSTUDIO", 3);
    }

    /** levels: how many folders up from the .cproject the workspace (project root) is. */
    protected TrueStudioParser(String projectFile, Result result, String toolchain, int levels)
            throws ParserConfigurationException, SAXException, IOException {
        super(projectFile, result);
        // A folder may be given instead of the file; it is replaced by what getCprojectFile
        // returns, and both the field and the parameter are updated so the code below uses the
        // file path.
        if (new File(projectFile).isDirectory()) {
            this.projectFile = projectFile = Functions.getCprojectFile(projectFile);
        }
        // The project name is the folder holding the .cproject; if that folder has the toolchain's
        // name, the folder above is used instead, so Proj/TrueSTUDIO/.cproject gives Proj.
        projectName = Functions.getFileName(Functions.getParent(projectFile));
        if (projectName.equals(toolchain)) {
            projectName = Functions.getFileName(Functions.getParent(Functions.getParent(projectFile)));
        }
        String workspace = projectFile;
        // Climbs levels parents from the file; with 3, /w/TrueSTUDIO/Proj/.cproject gives
        // /w/TrueSTUDIO/Proj, then /w/TrueSTUDIO, then /w.
        for (int i = 0; i < levels; i++) {
            workspace = Functions.getParent(workspace);
        }
        parse(toolchain, workspace);
    }

    /** The superClass id of an option key in this IDE's build model. */
    protected String getOptionId(String key) {
        return OPTIONS.getOrDefault(key, key);
    }

    @Override
    public Vector<Element> getConfigNodes() {
        Vector<Element> configs = new Vector<Element>();
        NodeList nodes = document.getElementsByTagName("configuration");
        for (int i = 0; i < nodes.getLength(); i++) {
            // Configuration elements held by other storage modules are skipped by checking the
            // parent's moduleId.
            if (((Element) nodes.item(i).getParentNode()).getAttribute("moduleId").equals("cdtBuildSystem")) {
                configs.add((Element) nodes.item(i));
            }
        }
        return configs;
    }

    private Element option(Element config, String key, boolean create) {
        NodeList options = config.getElementsByTagName("option");
        for (int i = 0; i < options.getLength(); i++) {
            // The match uses contains rather than equals, so a superClass that embeds the id with
            // a prefix or suffix also matches, and the first match in document order wins.
            if (((Element) options.item(i)).getAttribute("superClass").contains(getOptionId(key))) {
                return (Element) options.item(i);
            }
        }
        if (!create) {
            return null;
        }
        // When the configuration holds no toolChain element, the new option is appended to the
        // configuration itself.
        Element toolChain = (Element) config.getElementsByTagName("toolChain").item(0);
        Element option = document.createElement("option");
        // id and superClass are both set to the bare id, so a later lookup with contains finds
        // this option.
        option.setAttribute("id", getOptionId(key));
        option.setAttribute("superClass", getOptionId(key));
        (toolChain == null ? config : toolChain).appendChild(option);
        return option;
    }

    @Override
    public Vector<String> getOption(Element config, String key) {
        Vector<String> values = new Vector<String>();
        // Any key ending in Build is stored as a configuration attribute: PreBuild maps to
        // prebuildStep and every other such key to postbuildStep. An absent attribute reads as
        // empty and yields no value.
        if (key.endsWith("Build")) {
            String step = config.getAttribute(key.equals("PreBuild") ? "prebuildStep" : "postbuildStep");
            if (!step.isEmpty()) {
                values.add(step);
            }
            return values;
        }
        Element option = option(config, key, false);
        if (option != null) {
            // List values come first, followed by the value attribute if present, so a scalar
            // option returns a single element.
            for (Element value : children(option, "listOptionValue")) {
                values.add(value.getAttribute("value"));
            }
            if (option.hasAttribute("value")) {
                values.add(option.getAttribute("value"));
            }
        }
        return values;
    }

    @Override
    public void setOption(Element config, String key, Vector<String> values) {
        if (key.endsWith("Build")) {
            // Values are joined with spaces into one attribute, so a and b become "a b", which
            // getOption returns as a single value.
            config.setAttribute(key.equals("PreBuild") ? "prebuildStep" : "postbuildStep", String.join(" ", values));
            return;
        }
        Element option = option(config, key, true);
        for (Element value : children(option, "listOptionValue")) {
            option.removeChild(value);
        }
        // Both storage forms are cleared first, so switching a key between list and scalar leaves
        // no stale data behind.
        option.removeAttribute("value");
        // Includes, Defines and Libs keys become listOptionValue children with builtIn false;
        // every other key becomes one space-joined value attribute.
        if (key.endsWith("Includes") || key.endsWith("Defines") || key.endsWith("Libs")) {
            for (String v : values) {
                Element value = add(option, "listOptionValue", "");
                value.setAttribute("builtIn", "false");
                value.setAttribute("value", v);
            }
        } else {
            option.setAttribute("value", String.join(" ", values));
        }
    }

    @Override
    public Vector<IGroup> readGroups() {
        Vector<IGroup> groups = new Vector<IGroup>();
        Vector<Element> configs = getConfigNodes();
        NodeList entries = configs.isEmpty() ? null : configs.firstElement().getElementsByTagName("entry");
        // entries stays null when there are no configurations, which ends the loop at once;
        // getElementsByTagName finds entry elements at any depth of the first configuration.
        for (int i = 0; entries != null && i < entries.getLength(); i++) {
            String name = ((Element) entries.item(i)).getAttribute("name");
            // Entry names are resolved against the folder holding the .cproject on disk.
            groups.add(readFolder(new File(Functions.getParent(projectFile), name), name));
        }
        return groups;
    }

    private IGroup readFolder(File folder, String name) {
        Group group = new Group(name);
        // listFiles returns null for a missing path or a non-directory, which yields an empty
        // group.
        File[] files = folder.listFiles();
        if (files != null) {
            // Sorting fixes the order, because listFiles guarantees none.
            Arrays.sort(files);
            for (File f : files) {
                if (f.isDirectory()) {
                    group.getSubGroups().add(readFolder(f, name + "/" + f.getName()));
                } else if (f.getName().matches(".*\\.(c|s|S|cpp|h)")) {
                    group.getFiles().add(new SourceFile(name + "/" + f.getName()));
                }
            }
        }
        return group;
    }

    /** The groups become the source entries of every configuration. */
    @Override
    public void writeGroups(Vector<IGroup> groups) {
        for (Element config : getConfigNodes()) {
            // Old entries are cleared, then each top-level group name becomes one sourcePath
            // entry; group files and sub-groups are not written.
            Element entries = child(config, "sourceEntries", true);
            for (Element entry : children(entries, "entry")) {
                entries.removeChild(entry);
            }
            for (IGroup group : groups) {
                Element entry = add(entries, "entry", "");
                entry.setAttribute("kind", "sourcePath");
                entry.setAttribute("name", group.getName());
            }
        }
    }
}
