/*
 * Reads and edits an EWARM project's XML in place. Each configuration element under the root is
 * one build configuration, and OPTIONS resolves each option key to a settings block name and an
 * option name inside that block. getOption and setOption share the private lookup option, which
 * either reports absence or creates the missing settings, data and option elements. Groups are
 * read and written recursively as nested group elements with file children, and writeGroups
 * replaces every top-level group of the root.
 */
package parsers;

import Util.Functions;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

import project.Group;
import project.IFile;
import project.IGroup;
import project.SourceFile;

import result.Result;

/**
 * EWARM project (.ewp): configuration elements holding settings (ICCARM, AARM, ILINK, ...) whose
 * options keep their values in state elements. Paths are read with '/' separators.
 */
public class IARParser extends Parser {

    /** Option key to settings name and option name; other keys go to General. */
    private static final Map<String, String[]> OPTIONS = new HashMap<String, String[]>();
    static {
        OPTIONS.put("Device", new String[]{"General", "OGChipSelectEditMenu"});
        OPTIONS.put("CIncludes", new String[]{"ICCARM", "CCIncludePath2"});
        OPTIONS.put("CDefines", new String[]{"ICCARM", "CCDefines"});
        OPTIONS.put("Optimization", new String[]{"ICCARM", "CCOptLevel"});
        OPTIONS.put("AIncludes", new String[]{"AARM", "AUserIncludes"});
        OPTIONS.put("ADefines", new String[]{"AARM", "ADefines"});
        OPTIONS.put("LDefines", new String[]{"ILINK", "IlinkConfigDefines"});
        OPTIONS.put("LinkAdditionalLibs", new String[]{"ILINK", "IlinkAdditionalLibs"});
        OPTIONS.put("OutputName", new String[]{"ILINK", "IlinkOutputFile"});
        OPTIONS.put("PreBuild", new String[]{"BUILDACTION", "prebuild"});
        OPTIONS.put("PostBuild", new String[]{"BUILDACTION", "postbuild"});
    }

    public IARParser(String projectFile, Result result)
            throws ParserConfigurationException, SAXException, IOException {
        super(projectFile, result);
        // The folder passed to parse is two levels above the project file.
        parse("EWARM", Functions.getParent(Functions.getParent(projectFile)));
    }

    @Override
    public Vector<Element> getConfigNodes() {
        return children(document.getDocumentElement(), "configuration");
    }

    @Override
    public String getConfigName(Element config) {
        return text(config, "name");
    }

    @Override
    public void setConfigName(Element config, String name) {
        child(config, "name", true).setTextContent(name);
    }

    private Element option(Element config, String key, boolean create) {
        // Unmapped keys fall back to the General block, with the key itself as the option name;
        // for example, a key Foo looks for option Foo under settings General.
        String[] names = OPTIONS.getOrDefault(key, new String[]{"General", key});
        Element data = null;
        // The loop does not stop at a match, so when several settings blocks share a name, the
        // last one is used.
        for (Element settings : children(config, "settings")) {
            if (text(settings, "name").equals(names[0])) {
                data = child(settings, "data", true);
            }
        }
        // With no matching settings block, read mode reports absence, while write mode appends a
        // new settings block named names[0] with an empty data element.
        if (data == null) {
            if (!create) {
                return null;
            }
            Element settings = add(config, "settings", "");
            add(settings, "name", names[0]);
            data = add(settings, "data", "");
        }
        for (Element option : children(data, "option")) {
            if (text(option, "name").equals(names[1])) {
                return option;
            }
        }
        // The block exists but the option does not: read mode returns null, and write mode appends
        // an option carrying only its name.
        if (!create) {
            return null;
        }
        Element option = add(data, "option", "");
        add(option, "name", names[1]);
        return option;
    }

    @Override
    public Vector<String> getOption(Element config, String key) {
        Vector<String> values = new Vector<String>();
        Element option = option(config, key, false);
        if (option != null) {
            for (Element state : children(option, "state")) {
                // Blank states are skipped and backslashes become '/', so a state holding ..\Inc
                // reads back as ../Inc.
                if (!state.getTextContent().trim().isEmpty()) {
                    values.add(state.getTextContent().trim().replace('\\', '/'));
                }
            }
        }
        return values;
    }

    @Override
    public void setOption(Element config, String key, Vector<String> values) {
        // Because create is true, the option exists afterwards, even in a configuration that had
        // no such settings block.
        Element option = option(config, key, true);
        // Existing states are removed first, so the new values replace the old ones instead of
        // appending; an empty vector leaves the option with no state.
        for (Element state : children(option, "state")) {
            option.removeChild(state);
        }
        for (String value : values) {
            // One state per value is written as given; unlike getOption, no slash conversion is
            // done here.
            add(option, "state", value);
        }
    }

    @Override
    public Vector<IGroup> readGroups() {
        return readGroups(document.getDocumentElement());
    }

    private Vector<IGroup> readGroups(Element parent) {
        Vector<IGroup> groups = new Vector<IGroup>();
        for (Element g : children(parent, "group")) {
            Group group = new Group(text(g, "name"));
            for (Element f : children(g, "file")) {
                // File paths are normalised to '/' on read, as getOption does for values.
                group.getFiles().add(new SourceFile(text(f, "name").replace('\\', '/')));
            }
            // Recursing on the group element collects its nested group children as sub-groups, to
            // any depth.
            group.setSubGroups(readGroups(g));
            groups.add(group);
        }
        return groups;
    }

    @Override
    public void writeGroups(Vector<IGroup> groups) {
        Element root = document.getDocumentElement();
        // Only groups that are direct children of the root are removed, and their nested groups go
        // with them; groups inside configurations are untouched.
        for (Element g : children(root, "group")) {
            root.removeChild(g);
        }
        writeGroups(root, groups);
    }

    private void writeGroups(Element parent, Vector<IGroup> groups) {
        for (IGroup group : groups) {
            Element g = add(parent, "group", "");
            add(g, "name", group.getName());
            // Sub-groups are written before the group's own files, so inside each group element
            // the nested group elements come before the file elements.
            writeGroups(g, group.getSubGroups());
            for (IFile f : group.getFiles()) {
                add(add(g, "file", ""), "name", f.getPath());
            }
        }
    }
}
