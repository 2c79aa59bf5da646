/*
 * Reads and edits an MDK-ARM project's XML. Each Target under Targets is a configuration, and
 * OPTIONS maps option keys to a slash-separated element path below the Target, which path
 * resolves. An option is one text element, split on read and joined on write according to the
 * key's suffix. Groups come from the first Target only and are written to every Target, with
 * sub-groups flattened into one list.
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
 * MDK-ARM project (.uvprojx, .uvproj): one Target per configuration. Include paths are kept in
 * one element separated by ';', defines separated by ','. Groups are read from the first Target
 * and written to every Target.
 */
public class KeilParser extends Parser {

    /** Option key to element path under Target; other keys go to TargetOption/key. */
    private static final Map<String, String> OPTIONS = new HashMap<String, String>();
    static {
        OPTIONS.put("Device", "TargetOption/TargetCommonOption/Device");
        OPTIONS.put("OutputName", "TargetOption/TargetCommonOption/OutputName");
        OPTIONS.put("PreBuild", "TargetOption/TargetCommonOption/BeforeMake/UserProg1Name");
        OPTIONS.put("PostBuild", "TargetOption/TargetCommonOption/AfterMake/UserProg1Name");
        OPTIONS.put("CIncludes", "TargetOption/TargetArmAds/Cads/VariousControls/IncludePath");
        OPTIONS.put("CDefines", "TargetOption/TargetArmAds/Cads/VariousControls/Define");
        OPTIONS.put("Optimization", "TargetOption/TargetArmAds/Cads/Optim");
        OPTIONS.put("AIncludes", "TargetOption/TargetArmAds/Aads/VariousControls/IncludePath");
        OPTIONS.put("ADefines", "TargetOption/TargetArmAds/Aads/VariousControls/Define");
    }

    public KeilParser(String projectFile, Result result)
            throws ParserConfigurationException, SAXException, IOException {
        super(projectFile, result);
        // The folder passed to parse is two levels above the project file.
        parse("MDK-ARM", Functions.getParent(Functions.getParent(projectFile)));
    }

    @Override
    public Vector<Element> getConfigNodes() {
        // A project without Targets yields no configurations, which also makes readGroups return
        // an empty list and writeGroups do nothing.
        Element targets = child(document.getDocumentElement(), "Targets", false);
        return targets == null ? new Vector<Element>() : children(targets, "Target");
    }

    @Override
    public String getConfigName(Element config) {
        return text(config, "TargetName");
    }

    @Override
    public void setConfigName(Element config, String name) {
        child(config, "TargetName", true).setTextContent(name);
    }

    @Override
    public Vector<String> getOption(Element config, String key) {
        Vector<String> values = new Vector<String>();
        // Unmapped keys fall back to TargetOption/key; for example, Foo resolves to
        // TargetOption/Foo.
        Element option = path(config, OPTIONS.getOrDefault(key, "TargetOption/" + key), false);
        if (option != null) {
            // Includes keys split on ';', Defines keys on runs of commas or whitespace, and all
            // other keys on newlines; for example, a Define text of A=1, B gives A=1 and B.
            String split = key.endsWith("Includes") ? ";" : key.endsWith("Defines") ? "[,\\s]+" : "\n";
            for (String value : option.getTextContent().split(split)) {
                if (!value.trim().isEmpty()) {
                    values.add(value.trim().replace('\\', '/'));
                }
            }
        }
        return values;
    }

    @Override
    public void setOption(Element config, String key, Vector<String> values) {
        // Includes keys are joined with ';' and every other key with ','; for example, values X
        // and Y give X;Y for CIncludes and X,Y for CDefines.
        path(config, OPTIONS.getOrDefault(key, "TargetOption/" + key), true)
                .setTextContent(String.join(key.endsWith("Includes") ? ";" : ",", values));
    }

    @Override
    public Vector<IGroup> readGroups() {
        Vector<IGroup> groups = new Vector<IGroup>();
        Vector<Element> targets = getConfigNodes();
        // Only the first Target's groups are read, so groups that differ in later Targets are not
        // seen.
        Element list = targets.isEmpty() ? null : child(targets.firstElement(), "Groups", false);
        if (list != null) {
            for (Element g : children(list, "Group")) {
                Group group = new Group(text(g, "GroupName"));
                // A group without a Files element becomes an empty group.
                Element files = child(g, "Files", false);
                if (files != null) {
                    for (Element f : children(files, "File")) {
                        group.getFiles().add(new SourceFile(text(f, "FilePath").replace('\\', '/')));
                    }
                }
                groups.add(group);
            }
        }
        return groups;
    }

    /** Sub-groups are flattened: MDK-ARM has one level of groups. */
    @Override
    public void writeGroups(Vector<IGroup> groups) {
        for (Element target : getConfigNodes()) {
            // The old Groups element is removed whole and a new one is appended, so Groups ends up
            // as the last child of each Target.
            Element old = child(target, "Groups", false);
            if (old != null) {
                target.removeChild(old);
            }
            writeGroups(add(target, "Groups", ""), groups);
        }
    }

    private void writeGroups(Element list, Vector<IGroup> groups) {
        for (IGroup group : groups) {
            Element g = add(list, "Group", "");
            add(g, "GroupName", group.getName());
            Element files = add(g, "Files", "");
            for (IFile f : group.getFiles()) {
                Element file = add(files, "File", "");
                add(file, "FileName", Functions.getFileName(f.getPath()));
                // The file type depends only on the suffix: startup.s gets 2, and main.c or any
                // other path gets 1.
                add(file, "FileType", f.getPath().endsWith(".s") ? "2" : "1");
                add(file, "FilePath", f.getPath());
            }
            // Sub-groups are appended to the same list right after their parent, so A with
            // sub-group B writes Group A and then Group B, both at one level.
            writeGroups(list, group.getSubGroups());
        }
    }
}
