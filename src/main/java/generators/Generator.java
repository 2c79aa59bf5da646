/*
 * Edits one toolchain's project file through the Parser that a subclass returns from open(); the
 * base open() throws, so a subclass must override it before any method that opens the file can
 * run. Most setters take a map from configuration name to value and hand it to writeOptions under
 * an option key, which opens the file, sets that option for each matching configuration and saves.
 * Group methods read the groups, change them in memory, write them back and save. The startup,
 * linker and heap and stack methods read settings, so setSettings must come first.
 */
package generators;

import Util.Functions;
import Util.ISetting;

import convertor.Convertor;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

import parsers.Parser;

import project.IFile;
import project.IGroup;

import result.Result;

/**
 * Writes settings into a project file of one toolchain. The format is the one of the parser that
 * open() returns for the file: each per-configuration setting is written as the option of the same
 * key the parser reads (see parsers.Parser), and the source groups through the parser's groups.
 */
public abstract class Generator {

    protected Result result;
    /**
     * Per-project, per-configuration source of startup files, linker files and heap and stack
     * sizes.
     */
    protected ISetting settings;
    /**
     * Parsed from /templates/Devices.xml in the constructor, once per generator.
     */
    protected Document devicedb;
    protected String iniFile;
    protected URL tchainTemplate;

    /**
     * Runs the no-argument constructor first, so the device database is loaded and a throwaway
     * Result is created, then keeps the caller's Result instead.
     */
    public Generator(Result res) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException {
        this();
        result = res;
    }

    /**
     * An IOException while reading the device database propagates, and no generator is built.
     */
    public Generator() throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException {
        result = new Result();
        devicedb = new Convertor().getDeviceDataBase();
    }

    public ISetting getSettings() {
        return settings;
    }

    public void setSettings(ISetting settings) {
        this.settings = settings;
    }

    /** The parser of this generator's format, reading the project file. */
    protected Parser open(String projectFile) throws IOException {
        // The base throws, so every method here that opens the project file fails unless a
        // subclass returns a parser for its format.
        throw new UnsupportedOperationException(getClass().getSimpleName() + " writes no project file");
    }

    /** The folder name of the FreeRTOS port for this toolchain's compiler. */
    protected String getRtosPort() {
        // Default port folder, read by setRTOSFiles when it rewrites /portable/IAR|RVDS|GCC/
        // paths; a subclass for another compiler overrides it.
        return "GCC";
    }

    /** Writes one option per configuration found in both the map and the project. */
    protected void writeOptions(String projectFile, String key, Map<String, ? extends Object> byConfig) throws IOException {
        Parser parser = open(projectFile);
        // A Vector value goes to setOption as is and any other value as a one-element list of its
        // toString; a null value is skipped like a missing one. Example: {Debug: -O0} on a project
        // with Debug and Release sets Debug's option to [-O0] and leaves Release alone.
        for (Element config : parser.getConfigNodes()) {
            Object value = byConfig.get(parser.getConfigName(config));
            if (value != null) {
                parser.setOption(config, key, value instanceof Vector ? (Vector<String>) value : one(value.toString()));
            }
        }
        // Saves even when no configuration matched, e.g. for an empty map.
        parser.save();
    }

    protected void removeOptions(String projectFile, String key, Map<String, Vector<String>> byConfig) throws IOException {
        Parser parser = open(projectFile);
        for (Element config : parser.getConfigNodes()) {
            Vector<String> remove = byConfig.get(parser.getConfigName(config));
            if (remove != null) {
                // Every occurrence of each listed value is removed from the option's current list
                // and the rest is written back; listed values that are absent are ignored.
                Vector<String> values = parser.getOption(config, key);
                values.removeAll(remove);
                parser.setOption(config, key, values);
            }
        }
        parser.save();
    }

    protected void writeAll(String projectFile, String key, String value) throws IOException {
        // Gives every configuration of the project the same value, then reuses writeOptions, which
        // opens the file again to write it.
        Map<String, String> byConfig = new HashMap<String, String>();
        Parser parser = open(projectFile);
        for (Element config : parser.getConfigNodes()) {
            byConfig.put(parser.getConfigName(config), value);
        }
        writeOptions(projectFile, key, byConfig);
    }

    /**
     * Lets scalar values reach setOption, which takes a list.
     */
    private static Vector<String> one(String value) {
        Vector<String> values = new Vector<String>();
        values.add(value);
        return values;
    }

    /** The settings of the project file's project, keyed by configuration (empty when none). */
    private <T> Map<String, T> ofProject(Map<String, ? extends Map<String, T>> map, String projectFile) throws IOException {
        // The outer key is the project name the parser reads from the file; an unknown project
        // gives a new empty map, so callers iterate without a null check.
        Map<String, T> byConfig = map.get(open(projectFile).getProjectName());
        return byConfig == null ? new HashMap<String, T>() : byConfig;
    }

    public void setInifile(String iniFile) throws IOException {
        this.iniFile = iniFile;
    }

    /** Keeps the listed configurations, in that order; a missing one is copied from the first. */
    public void setConfigs(Vector<String> configs, String projectFile) throws IOException {
        Parser parser = open(projectFile);
        Vector<Element> nodes = parser.getConfigNodes();
        if (nodes.isEmpty()) {
            return;
        }
        // The first configuration is both the template copied for new names and the anchor for
        // where the reordered blocks go.
        Element model = nodes.firstElement();
        // Each configuration moves with its ancestor under the parent of all of them (a .cproject's cconfiguration).
        Node parent = model.getParentNode();
        // Climbs from the first configuration's parent until it holds every configuration, so
        // holder finds a direct child of parent for each one.
        for (Element node : nodes) {
            while (holder(node, parent) == null) {
                parent = parent.getParentNode();
            }
        }
        Node first = holder(model, parent);
        // An empty comment marks the spot of the first block, so once all blocks are detached the
        // kept and new ones are put back there in the order of configs.
        Node marker = parent.insertBefore(model.getOwnerDocument().createComment(""), first);
        Map<String, Node> byName = new HashMap<String, Node>();
        for (Element node : nodes) {
            // Detaches each configuration's block, keyed by name; blocks whose names configs does
            // not list are never reinserted and so are dropped.
            byName.put(parser.getConfigName(node), parent.removeChild(holder(node, parent)));
        }
        String modelName = parser.getConfigName(model);
        for (String config : configs) {
            Node node = byName.get(config);
            if (node == null) {
                // For a name not in the project, the template is renamed, its detached block
                // deep-copied, and the old name restored so the template stays usable for later
                // names and for its own entry. Example: Debug and Release with configs [Release,
                // Test] leaves Release, then a copy of Debug named Test; Debug itself is dropped.
                parser.setConfigName(model, config);
                node = first.cloneNode(true);
                parser.setConfigName(model, modelName);
            }
            parent.insertBefore(node, marker);
        }
        // The marker comment only held a position and must not stay in the saved file.
        parent.removeChild(marker);
        parser.save();
    }

    /** The node or its ancestor that is a child of parent (null when parent holds neither). */
    private static Node holder(Node node, Node parent) {
        // For a configuration two levels below parent this returns the element between them.
        while (node != null && node.getParentNode() != parent) {
            node = node.getParentNode();
        }
        return node;
    }

    public void setCIncludes(Map<String, Vector<String>> cIncludesByConfig, String projectFile) throws IOException {
        writeOptions(projectFile, "CIncludes", cIncludesByConfig);
    }

    public void setCDefines(Map<String, Vector<String>> cDefinesByConfig, String projectFile) throws IOException {
        writeOptions(projectFile, "CDefines", cDefinesByConfig);
    }

    public void setAIncludes(Map<String, Vector<String>> aIncludesByConfig, String projectFile) throws IOException {
        writeOptions(projectFile, "AIncludes", aIncludesByConfig);
    }

    public void setADefines(Map<String, Vector<String>> aDefinesByConfig, String projectFile) throws IOException {
        writeOptions(projectFile, "ADefines", aDefinesByConfig);
    }

    public void setLDefines(Map<String, Vector<String>> lDefinesByConfig, String projectFile) throws IOException {
        writeOptions(projectFile, "LDefines", lDefinesByConfig);
    }

    public void setGroups(Vector<IGroup> groups, Vector<String> configs, String projectFile) throws IOException {
        Parser parser = open(projectFile);
        parser.writeGroups(groups);
        parser.save();
    }

    public void setOptimization(Map<String, String> optimizationByConfig, String projectFile) throws IOException {
        writeOptions(projectFile, "Optimization", optimizationByConfig);
    }

    /** Writes a workspace file that opens the project. */
    public void setWorkSpaceFile(String workSpaceFile, String projectFile) throws IOException {
        // The project path is made relative to the workspace file's folder, e.g. workspace
        // /w/ws.xml and project /w/prj/app.proj give prj/app.proj; a project outside that folder
        // keeps its absolute path.
        String path = new File(workSpaceFile).getAbsoluteFile().getParentFile().toURI()
                .relativize(new File(projectFile).getAbsoluteFile().toURI()).getPath();
        // The workspace file is overwritten on each call, and the path goes into the XML as is.
        Files.write(new File(workSpaceFile).toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<workspace>\n  <project>\n    <path>"
                + path + "</path>\n  </project>\n</workspace>\n").getBytes(StandardCharsets.UTF_8));
    }

    /** Adds the settings' startup files to a "Startup" group; false when there are none. */
    public boolean setStartupFile(String projectFile) throws IOException, ParserConfigurationException {
        Parser parser = open(projectFile);
        Vector<String> startups = new Vector<String>();
        // Merges the startup files of all configurations of this project, keeping first-seen order
        // and dropping duplicates.
        for (Vector<String> files : ofProject(settings.getStartupFiles(), projectFile).values()) {
            for (String f : files) {
                if (!startups.contains(f)) {
                    startups.add(f);
                }
            }
        }
        if (startups.isEmpty()) {
            // With no startup files the project file is left unchanged and unsaved.
            return false;
        }
        Vector<IGroup> groups = parser.readGroups();
        project.Group startup = new project.Group("Startup");
        for (String f : startups) {
            startup.getFiles().add(new project.SourceFile(f));
        }
        // An existing top-level Startup group is replaced, and the new one goes after all other
        // groups.
        groups.removeIf(g -> g.getName().equals("Startup"));
        groups.add(startup);
        parser.writeGroups(groups);
        parser.save();
        return true;
    }

    public void setCPU(Map<String, String> deviceByConfig, Map<String, String> cpuCoreByConfig, String projectFile) throws IOException {
        // Device and CpuCore are written by two separate opens and saves of the file.
        writeOptions(projectFile, "Device", deviceByConfig);
        writeOptions(projectFile, "CpuCore", cpuCoreByConfig);
    }

    /** Hardware floating point for the cores that have an FPU (Cortex-M4, M7, M33, M55). */
    public void setFPU(Map<String, String> deviceByConfig, Map<String, String> cpuCoreByConfig, String projectFile, double version) throws IOException {
        Map<String, String> fpu = new HashMap<String, String>();
        for (Map.Entry<String, String> e : cpuCoreByConfig.entrySet()) {
            // Matches M4, M7, M33 or M55 anywhere in the core name: Cortex-M33 gives hard,
            // Cortex-M3 gives none since M3 needs a second 3 to match. A configuration absent from
            // the core map keeps its FPU option.
            fpu.put(e.getKey(), e.getValue().matches(".*M(4|7|33|55).*") ? "hard" : "none");
        }
        writeOptions(projectFile, "FPU", fpu);
    }

    public void setDebugOptions(Map<String, String> deviceByConfig, Map<String, String> cpuCoreByConfig, Map<String, String> debugOptionsByConfig, String projectFile, double version, String config) throws IOException {
        Map<String, String> probe = new HashMap<String, String>();
        // Only the configuration named by config is written; when it has no debug option the empty
        // map changes nothing, though the file is still saved.
        if (debugOptionsByConfig.get(config) != null) {
            probe.put(config, debugOptionsByConfig.get(config));
        }
        writeOptions(projectFile, "DebugProbe", probe);
    }

    public void setCpuClock(Map<String, String> cpuClockByConfig, Map<String, String> cpuCoreByConfig, String projectFile) throws IOException {
        writeOptions(projectFile, "CpuClock", cpuClockByConfig);
    }

    public void setDeviceType(Map<String, String> deviceTypeByConfig, Map<String, String> cpuCoreByConfig, Vector<String> configs, String projectFile) throws IOException {
        // Copies the map so the caller's stays unchanged, then keeps only configurations listed in
        // configs.
        Map<String, String> type = new HashMap<String, String>(deviceTypeByConfig);
        type.keySet().retainAll(configs);
        writeOptions(projectFile, "DeviceType", type);
    }

    public void setProjectName(String projName, String projectFile) throws IOException {
        // The same project name goes into every configuration.
        writeAll(projectFile, "ProjectName", projName);
    }

    public void setLanguage(Map<String, String> language, String projectFile) throws IOException {
        writeOptions(projectFile, "Language", language);
    }

    public void setCompiler(Map<String, String> compiler, String projectFile) throws IOException {
        writeOptions(projectFile, "Compiler", compiler);
    }

    /** Rewrites the groups from their names and files only, dropping per-configuration group data. */
    public void cleanGroupTargets(String projectFile) throws IOException {
        Parser parser = open(projectFile);
        parser.writeGroups(parser.readGroups());
        parser.save();
    }

    public void setOutputDirectory(Map<String, Map<String, String>> confOutDirMap, String projectFile) throws IOException {
        // Each inner key becomes an option suffix: {Debug: {Exe: bin}} writes option
        // OutputDirectoryExe = [bin] for Debug only. The file is opened and saved once per pair,
        // and Map.of throws NullPointerException on a null directory.
        for (Map.Entry<String, Map<String, String>> e : confOutDirMap.entrySet()) {
            for (Map.Entry<String, String> dir : e.getValue().entrySet()) {
                writeOptions(projectFile, "OutputDirectory" + dir.getKey(), Map.of(e.getKey(), dir.getValue()));
            }
        }
    }

    public void setOutputName(Map<String, String> confOutNameMap, String projectFile) throws IOException {
        writeOptions(projectFile, "OutputName", confOutNameMap);
    }

    public void setOutPutType(Map<String, String> outputtype, String projectfile) throws IOException {
        writeOptions(projectfile, "OutputType", outputtype);
    }

    public void setOutputConvertor(Map<String, Vector<String>> outputConvertor, String projectfile) throws IOException {
        writeOptions(projectfile, "OutputConvertor", outputConvertor);
    }

    public void setPostBuildCommands(Map<String, String> postBuildCmdMap, String projectfile) throws IOException {
        writeOptions(projectfile, "PostBuild", postBuildCmdMap);
    }

    public void setPreBuildCommands(Map<String, String> preBuildCmdMap, String projectfile) throws IOException {
        writeOptions(projectfile, "PreBuild", preBuildCmdMap);
    }

    public void setLinkOptions(Map<String, Map<String, String>> linkOptionsMap, String projectfile) throws IOException {
        // Same scheme with the prefix Link: {Release: {Script: app.ld}} writes LinkScript for
        // Release only.
        for (Map.Entry<String, Map<String, String>> e : linkOptionsMap.entrySet()) {
            for (Map.Entry<String, String> option : e.getValue().entrySet()) {
                writeOptions(projectfile, "Link" + option.getKey(), Map.of(e.getKey(), option.getValue()));
            }
        }
    }

    public void setLinkAdditionalLibs(Map<String, Vector<String>> linkAdditionalLibsByConfig, String projectFile) throws IOException {
        writeOptions(projectFile, "LinkAdditionalLibs", linkAdditionalLibsByConfig);
    }

    /** The first linker file of each configuration in the settings becomes its linker script. */
    public void setLinkerPath(String projectFile) throws IOException {
        Map<String, String> linker = new HashMap<String, String>();
        ofProject(settings.getLinkerFiles(), projectFile).forEach((config, files) -> {
            // Configurations with no linker file are left out, so their LinkerFile option keeps
            // its value.
            if (!files.isEmpty()) {
                linker.put(config, files.firstElement());
            }
        });
        writeOptions(projectFile, "LinkerFile", linker);
    }

    /** Removes the files whose path ends with one of the given paths from every group. */
    public void removeFiles(Vector<String> filesToRemove, String projectFile) throws IOException {
        Parser parser = open(projectFile);
        Vector<IGroup> groups = parser.readGroups();
        removeFiles(groups, filesToRemove);
        parser.writeGroups(groups);
        parser.save();
    }

    private void removeFiles(Vector<IGroup> groups, Vector<String> filesToRemove) {
        for (IGroup group : groups) {
            group.getFiles().removeIf(f -> filesToRemove.stream().anyMatch(r -> f.getPath().endsWith(r)));
            removeFiles(group.getSubGroups(), filesToRemove);
        }
    }

    public void removeCincludes(Map<String, Vector<String>> cIncToRemove, String projectFile) throws IOException {
        removeOptions(projectFile, "CIncludes", cIncToRemove);
    }

    public void removeCDefines(Map<String, Vector<String>> cDefToRemove, String projectFile) throws IOException {
        removeOptions(projectFile, "CDefines", cDefToRemove);
    }

    public void removeAincludes(Map<String, Vector<String>> aIncToRemove, String projectFile) throws IOException {
        removeOptions(projectFile, "AIncludes", aIncToRemove);
    }

    public void removeADefines(Map<String, Vector<String>> aDefToRemove, String projectFile) throws IOException {
        removeOptions(projectFile, "ADefines", aDefToRemove);
    }

    public void removeLDefines(Map<String, Vector<String>> lDefToRemove, String projectFile) throws IOException {
        removeOptions(projectFile, "LDefines", lDefToRemove);
    }

    public void setTchainTemplate(URL file) throws IOException {
        this.tchainTemplate = file;
    }

    public void setUseCmsis(String projectFile, Map<String, String> cmsismap) throws IOException {
        writeOptions(projectFile, "UseCmsis", cmsismap);
    }

    /** Points the project's startup_* files to the startup file of the settings. */
    public void updateStartupPath(String projFile) throws IOException, ParserConfigurationException, SAXException {
        String startup = null;
        for (Vector<String> files : ofProject(settings.getStartupFiles(), projFile).values()) {
            // When configurations differ, the first file of the last non-empty list in map order
            // wins.
            startup = files.isEmpty() ? startup : files.firstElement();
        }
        if (startup == null) {
            // Without a startup file the project file is not opened or saved.
            return;
        }
        Parser parser = open(projFile);
        Vector<IGroup> groups = parser.readGroups();
        for (IFile f : allFiles(groups, new Vector<IFile>())) {
            // Only the file name is tested, so every startup_* file in every group and subgroup
            // gets the same path.
            if (Functions.getFileName(f.getPath()).startsWith("startup_")) {
                f.setPath(startup);
            }
        }
        parser.writeGroups(groups);
        parser.save();
    }

    /**
     * Depth-first: a group's own files come before those of its subgroups, and the accumulator
     * passed in is filled and returned.
     */
    private Vector<IFile> allFiles(Vector<IGroup> groups, Vector<IFile> files) {
        for (IGroup group : groups) {
            files.addAll(group.getFiles());
            allFiles(group.getSubGroups(), files);
        }
        return files;
    }

    /**
     * Writes the heap and stack sizes of the settings (first project and configuration that has
     * them) into a linker configuration (IAR .icf, GCC .ld) or an MDK-ARM startup file.
     */
    public void updateHeapAndStack(String heapStackFile) throws IOException {
        File file = new File(heapStackFile);
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // Group 1 keeps the key and its spacing, and only the hex literal after it is replaced, so
        // _Min_Heap_Size = 0x200 with size 0x400 becomes _Min_Heap_Size = 0x400. Every match in
        // the file changes, and a file matching no pattern is written back unchanged.
        text = replaceSize(text, "(__ICFEDIT_size_heap__\\s*=\\s*|_Min_Heap_Size\\s*=\\s*|Heap_Size\\s+EQU\\s+)0x[0-9A-Fa-f]+", first(settings.getHeapSize()));
        text = replaceSize(text, "(__ICFEDIT_size_cstack__\\s*=\\s*|_Min_Stack_Size\\s*=\\s*|Stack_Size\\s+EQU\\s+)0x[0-9A-Fa-f]+", first(settings.getStackSize()));
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String replaceSize(String text, String pattern, String size) {
        // quoteReplacement keeps a $ or backslash in the size as literal text; a null size leaves
        // the text as it was.
        return size == null ? text : Pattern.compile(pattern).matcher(text).replaceAll("$1" + Matcher.quoteReplacement(size));
    }

    /**
     * Ignores which project and configuration a value belongs to; null when every value is null or
     * the maps are empty.
     */
    private static String first(Map<String, Map<String, String>> map) {
        for (Map<String, String> byConfig : map.values()) {
            for (String value : byConfig.values()) {
                if (value != null) {
                    return value;
                }
            }
        }
        return null;
    }

    /** Each region of a configuration (name to start and size) becomes option "Region" + name. */
    public void setMemoryRegions(LinkedHashMap<String, LinkedHashMap<String, Vector<String>>> memRegions, String projFile) throws IOException {
        // {Debug: {RAM: [start, size]}} writes option RegionRAM = [start, size] for Debug only,
        // with one open and save per region.
        for (Map.Entry<String, LinkedHashMap<String, Vector<String>>> e : memRegions.entrySet()) {
            for (Map.Entry<String, Vector<String>> region : e.getValue().entrySet()) {
                writeOptions(projFile, "Region" + region.getKey(), Map.of(e.getKey(), region.getValue()));
            }
        }
    }

    public void generateDataInitFile(String projectFile) throws IOException, ParserConfigurationException, SAXException {
        // A subclass whose toolchain needs such a file overrides this; the base throws.
        throw new UnsupportedOperationException(getClass().getSimpleName() + " needs no data init file");
    }

    /** Moves the FreeRTOS port files to this toolchain's port folder; false when there are none. */
    public boolean setRTOSFiles(Map<String, String> deviceByConfig, String projectFile) throws IOException {
        Parser parser = open(projectFile);
        Vector<IGroup> groups = parser.readGroups();
        boolean found = false;
        for (IFile f : allFiles(groups, new Vector<IFile>())) {
            // Case-insensitive, and only the folder right after /portable/ changes:
            // .../portable/IAR/ARM_CM4F/port.c becomes .../portable/GCC/ARM_CM4F/port.c with the
            // default port.
            String path = f.getPath().replaceAll("(?i)(/portable/)(IAR|RVDS|GCC)(/)", "$1" + getRtosPort() + "$3");
            // Also true for any path already under a /portable/ folder, so a project already on
            // this port still reports its port files.
            found |= !path.equals(f.getPath()) || path.toLowerCase().contains("/portable/");
            f.setPath(path);
        }
        // Groups are written back and saved even when no path changed.
        parser.writeGroups(groups);
        parser.save();
        return found;
    }

    public void setTrustZone(String trustzone, String projectFile) throws IOException {
        // Same TrustZone value in every configuration; setSecure does the same for Secure.
        writeAll(projectFile, "TrustZone", trustzone);
    }

    public void setSecure(String secure, String projectFile) throws IOException {
        writeAll(projectFile, "Secure", secure);
    }

    public void setTrustzoneLibName(Map<String, String> trustzoneLibNameByConfig, String projectFile) throws IOException {
        writeOptions(projectFile, "TrustZoneLibName", trustzoneLibNameByConfig);
    }

    /** Drops the source groups (source entries) of these names. */
    public void removeSourceEntries(Vector<String> sourceEntriesToRemove, String projectFile) throws IOException {
        Parser parser = open(projectFile);
        Vector<IGroup> groups = parser.readGroups();
        // Only top-level groups are matched, so a subgroup with a listed name stays.
        groups.removeIf(g -> sourceEntriesToRemove.contains(g.getName()));
        parser.writeGroups(groups);
        parser.save();
    }
}
