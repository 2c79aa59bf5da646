/*
 * Holds every parsed setting of the converted projects in plain fields, with no logic beyond get
 * and set. Each getter hands out the field itself, so a parser can fill a map in place through a
 * getter followed by put, while each setter swaps in a whole new object. All maps, vectors and
 * strings start empty rather than null. Only the outermost level of each nested map exists at
 * construction; inner maps are created by whoever fills them.
 */
package Util;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import project.IGroup;

/**
 * The settings of a parsed project, as parsers fill them and generators read them. Maps are keyed
 * by project name, then by configuration name.
 */
public class Setting implements ISetting {

    /**
     * The three string fields start as "" rather than null, so their getters return a non-null
     * string before any setter runs; an unset value is told apart with isEmpty(), not with a null
     * test.
     */
    private String workspaceType = "";
    private String workspacePath = "";
    private String trustZone = "";
    /**
     * Declared as HashMap at both levels rather than Map, so setCmsisPath only accepts HashMap
     * instances and callers may rely on HashMap methods of the returned value; hALDriverPath below
     * has the same shape.
     */
    private HashMap<String, HashMap<String, String>> cmsisPath = new HashMap<>();
    private HashMap<String, HashMap<String, String>> hALDriverPath = new HashMap<>();
    /**
     * Starts empty; nothing in this class checks that its entries agree with the keys of the maps
     * below, so keeping them consistent is up to the callers.
     */
    private Vector<String> projects = new Vector<>();
    private Map<String, Map<String, String>> language = new HashMap<>();
    private Map<String, Map<String, String>> compiler = new HashMap<>();
    /**
     * Only one key level here, unlike the two-level maps around it, so each key holds one value
     * with no inner map; secure, filesToRemove, sourceEntriesToRemove, configs and dualAsSingleMap
     * have the same single level.
     */
    private Map<String, String> projectNature = new HashMap<>();
    private Map<String, String> secure = new HashMap<>();
    /**
     * Keyed one level deep to vectors of IGroup; the field is spelled groupes and is replaced
     * through setGroups.
     */
    private Map<String, Vector<IGroup>> groupes = new HashMap<>();
    /**
     * Three map levels ending in vectors. At construction only the outer map exists, so
     * getSourceEntries().get(key) is null for a key not yet added, and a filler must put each
     * inner map before adding entries, or a chained get(...).get(...) throws NullPointerException.
     */
    private Map<String, Map<String, Map<String, Vector<String>>>> sourceEntries = new HashMap<>();
    private Map<String, Vector<String>> filesToRemove = new HashMap<>();
    private Map<String, Vector<String>> sourceEntriesToRemove = new HashMap<>();
    private Map<String, Vector<String>> configs = new HashMap<>();
    private Map<String, Map<String, String>> device = new HashMap<>();
    private Map<String, Map<String, String>> cpuCoreMap = new HashMap<>();
    private Map<String, String> dualAsSingleMap = new HashMap<>();
    private Map<String, Map<String, String>> cpuClock = new HashMap<>();
    private Map<String, Map<String, String>> exePath = new HashMap<>();
    /**
     * The outer level is a HashMap, so the order of its keys is not kept, but the two inner levels
     * are LinkedHashMaps: inner keys put as "A" then "B" come back as "A", "B" when iterated.
     */
    private Map<String, LinkedHashMap<String, LinkedHashMap<String, Vector<String>>>> memoryRegions = new HashMap<>();
    /**
     * The inner level is fixed to HashMap, so the iteration order of its keys is unspecified;
     * linkerFiles below has the same shape.
     */
    private Map<String, HashMap<String, Vector<String>>> startupFiles = new HashMap<>();
    private Map<String, HashMap<String, Vector<String>>> linkerFiles = new HashMap<>();
    private Map<String, Map<String, String>> memoryAccessInterface = new HashMap<>();
    private Map<String, Map<String, Vector<String>>> linkAdditionalLibs = new HashMap<>();
    private Map<String, Map<String, String>> trustZoneLibName = new HashMap<>();
    private Map<String, Map<String, String>> board = new HashMap<>();
    private Map<String, Map<String, String>> heapSize = new HashMap<>();
    private Map<String, Map<String, String>> stackSize = new HashMap<>();
    private Map<String, Map<String, String>> debugProbe = new HashMap<>();
    private Map<String, Map<String, String>> optimization = new HashMap<>();
    /**
     * The five maps from here share one shape, key to inner key to vector, and each has a ToRemove
     * twin below with the same shape; nothing in this class applies a ToRemove map to its twin, so
     * any removal happens in the code that reads them.
     */
    private Map<String, Map<String, Vector<String>>> aDefines = new HashMap<>();
    private Map<String, Map<String, Vector<String>>> cDefines = new HashMap<>();
    private Map<String, Map<String, Vector<String>>> aIncludes = new HashMap<>();
    private Map<String, Map<String, Vector<String>>> cIncludes = new HashMap<>();
    private Map<String, Map<String, Vector<String>>> lDefines = new HashMap<>();
    private Map<String, Map<String, Vector<String>>> aDefinesToRemove = new HashMap<>();
    private Map<String, Map<String, Vector<String>>> aIncludesToRemove = new HashMap<>();
    private Map<String, Map<String, Vector<String>>> cDefinesToRemove = new HashMap<>();
    private Map<String, Map<String, Vector<String>>> cIncludesToRemove = new HashMap<>();
    private Map<String, Map<String, Vector<String>>> lDefinesToRemove = new HashMap<>();
    private Map<String, Map<String, String>> preBuildCmdMap = new HashMap<>();
    private Map<String, Map<String, String>> postBuildCmdMap = new HashMap<>();
    /**
     * Three levels ending in a single String rather than a vector, so putting a second value under
     * the same innermost key replaces the first; outputDirectory below has the same shape.
     */
    private Map<String, Map<String, Map<String, String>>> linkOptionsMap = new HashMap<>();
    private Map<String, Map<String, String>> customLinkerMap = new HashMap<>();
    private Map<String, Map<String, String>> outputType = new HashMap<>();
    private Map<String, Map<String, String>> outputName = new HashMap<>();
    private Map<String, Map<String, Map<String, String>>> outputDirectory = new HashMap<>();
    private Map<String, Map<String, Vector<String>>> outputConvertor = new HashMap<>();

    public String getWorkspaceType() {
        return workspaceType;
    }

    public void setWorkspaceType(String value) {
        workspaceType = value;
    }

    public String getWorkspacePath() {
        return workspacePath;
    }

    public void setWorkspacePath(String value) {
        workspacePath = value;
    }

    public String getTrustZone() {
        return trustZone;
    }

    public void setTrustZone(String value) {
        trustZone = value;
    }

    /**
     * Returns the live map, not a copy, so a put on the result is seen by every later call of this
     * getter until a setter replaces the field. Example: getCmsisPath().put(p, m) makes
     * getCmsisPath().get(p) return m.
     */
    public HashMap<String, HashMap<String, String>> getCmsisPath() {
        return cmsisPath;
    }

    /**
     * Replaces the field reference. A map obtained from getCmsisPath before this call keeps its
     * contents but is no longer the one this object returns, so later puts into it are lost to
     * this object. Passing null makes the getter return null.
     */
    public void setCmsisPath(HashMap<String, HashMap<String, String>> value) {
        cmsisPath = value;
    }

    public HashMap<String, HashMap<String, String>> getHALDriverPath() {
        return hALDriverPath;
    }

    public void setHALDriverPath(HashMap<String, HashMap<String, String>> value) {
        hALDriverPath = value;
    }

    public Vector<String> getProjects() {
        return projects;
    }

    public void setProjects(Vector<String> value) {
        projects = value;
    }

    public Map<String, Map<String, String>> getLanguage() {
        return language;
    }

    public void setLanguage(Map<String, Map<String, String>> value) {
        language = value;
    }

    public Map<String, Map<String, String>> getCompiler() {
        return compiler;
    }

    public void setCompiler(Map<String, Map<String, String>> value) {
        compiler = value;
    }

    public Map<String, String> getProjectNature() {
        return projectNature;
    }

    public void setProjectNature(Map<String, String> value) {
        projectNature = value;
    }

    public Map<String, String> getSecure() {
        return secure;
    }

    public void setSecure(Map<String, String> value) {
        secure = value;
    }

    public Map<String, Vector<IGroup>> getGroupes() {
        return groupes;
    }

    /**
     * Stores into groupes, the field getGroupes returns, though the two names differ.
     */
    public void setGroups(Map<String, Vector<IGroup>> value) {
        groupes = value;
    }

    public Map<String, Map<String, Map<String, Vector<String>>>> getSourceEntries() {
        return sourceEntries;
    }

    public void setSourceEntries(Map<String, Map<String, Map<String, Vector<String>>>> value) {
        sourceEntries = value;
    }

    public Map<String, Vector<String>> getFilesToRemove() {
        return filesToRemove;
    }

    public void setFilesToRemove(Map<String, Vector<String>> value) {
        filesToRemove = value;
    }

    public Map<String, Vector<String>> getSourceEntriesToRemove() {
        return sourceEntriesToRemove;
    }

    public void setSourceEntriesToRemove(Map<String, Vector<String>> value) {
        sourceEntriesToRemove = value;
    }

    public Map<String, Vector<String>> getConfigs() {
        return configs;
    }

    public void setConfigs(Map<String, Vector<String>> value) {
        configs = value;
    }

    public Map<String, Map<String, String>> getDevice() {
        return device;
    }

    public void setDevice(Map<String, Map<String, String>> value) {
        device = value;
    }

    public Map<String, Map<String, String>> getCpuCoreMap() {
        return cpuCoreMap;
    }

    /**
     * Writes cpuCoreMap, which getCpuCoreMap reads; it only stores the given map and looks nothing
     * up by device.
     */
    public void setCpuCoreByDevice(Map<String, Map<String, String>> value) {
        cpuCoreMap = value;
    }

    public Map<String, String> getDualAsSingleMap() {
        return dualAsSingleMap;
    }

    /**
     * Writes dualAsSingleMap, the single-level map returned by getDualAsSingleMap.
     */
    public void setDualAsSingle(Map<String, String> value) {
        dualAsSingleMap = value;
    }

    public Map<String, Map<String, String>> getCpuClock() {
        return cpuClock;
    }

    public void setCpuClock(Map<String, Map<String, String>> value) {
        cpuClock = value;
    }

    public Map<String, Map<String, String>> getExePath() {
        return exePath;
    }

    public void setExePath(Map<String, Map<String, String>> value) {
        exePath = value;
    }

    public Map<String, LinkedHashMap<String, LinkedHashMap<String, Vector<String>>>> getMemoryRegions() {
        return memoryRegions;
    }

    /**
     * The parameter type requires LinkedHashMap at both inner levels, so a caller cannot pass maps
     * that drop the insertion order memoryRegions keeps.
     */
    public void setMemoryRegions(Map<String, LinkedHashMap<String, LinkedHashMap<String, Vector<String>>>> value) {
        memoryRegions = value;
    }

    public Map<String, HashMap<String, Vector<String>>> getStartupFiles() {
        return startupFiles;
    }

    public void setStartupFiles(Map<String, HashMap<String, Vector<String>>> value) {
        startupFiles = value;
    }

    public Map<String, HashMap<String, Vector<String>>> getLinkerFiles() {
        return linkerFiles;
    }

    public void setLinkerFiles(Map<String, HashMap<String, Vector<String>>> value) {
        linkerFiles = value;
    }

    public Map<String, Map<String, String>> getMemoryAccessInterface() {
        return memoryAccessInterface;
    }

    public void setMemoryAccessInterface(Map<String, Map<String, String>> value) {
        memoryAccessInterface = value;
    }

    public Map<String, Map<String, Vector<String>>> getLinkAdditionalLibs() {
        return linkAdditionalLibs;
    }

    public void setLinkAdditionalLibs(Map<String, Map<String, Vector<String>>> value) {
        linkAdditionalLibs = value;
    }

    public Map<String, Map<String, String>> getTrustZoneLibName() {
        return trustZoneLibName;
    }

    public void setTrustZoneLibName(Map<String, Map<String, String>> value) {
        trustZoneLibName = value;
    }

    public Map<String, Map<String, String>> getBoard() {
        return board;
    }

    /**
     * Writes board, the field getBoard returns.
     */
    public void setDeviceBoard(Map<String, Map<String, String>> value) {
        board = value;
    }

    public Map<String, Map<String, String>> getHeapSize() {
        return heapSize;
    }

    public void setHeapSize(Map<String, Map<String, String>> value) {
        heapSize = value;
    }

    public Map<String, Map<String, String>> getStackSize() {
        return stackSize;
    }

    public void setStackSize(Map<String, Map<String, String>> value) {
        stackSize = value;
    }

    public Map<String, Map<String, String>> getDebugProbe() {
        return debugProbe;
    }

    public void setDebugProbe(Map<String, Map<String, String>> value) {
        debugProbe = value;
    }

    public Map<String, Map<String, String>> getOptimization() {
        return optimization;
    }

    public void setOptimization(Map<String, Map<String, String>> value) {
        optimization = value;
    }

    public Map<String, Map<String, Vector<String>>> getADefines() {
        return aDefines;
    }

    public void setADefines(Map<String, Map<String, Vector<String>>> value) {
        aDefines = value;
    }

    public Map<String, Map<String, Vector<String>>> getCDefines() {
        return cDefines;
    }

    public void setCDefines(Map<String, Map<String, Vector<String>>> value) {
        cDefines = value;
    }

    public Map<String, Map<String, Vector<String>>> getAIncludes() {
        return aIncludes;
    }

    public void setAIncludes(Map<String, Map<String, Vector<String>>> value) {
        aIncludes = value;
    }

    public Map<String, Map<String, Vector<String>>> getCIncludes() {
        return cIncludes;
    }

    public void setCIncludes(Map<String, Map<String, Vector<String>>> value) {
        cIncludes = value;
    }

    public Map<String, Map<String, Vector<String>>> getLDefines() {
        return lDefines;
    }

    public void setLDefines(Map<String, Map<String, Vector<String>>> value) {
        lDefines = value;
    }

    public Map<String, Map<String, Vector<String>>> getADefinesToRemove() {
        return aDefinesToRemove;
    }

    public void setADefinesToRemove(Map<String, Map<String, Vector<String>>> value) {
        aDefinesToRemove = value;
    }

    public Map<String, Map<String, Vector<String>>> getAIncludesToRemove() {
        return aIncludesToRemove;
    }

    public void setAIncludesToRemove(Map<String, Map<String, Vector<String>>> value) {
        aIncludesToRemove = value;
    }

    public Map<String, Map<String, Vector<String>>> getCDefinesToRemove() {
        return cDefinesToRemove;
    }

    public void setCDefinesToRemove(Map<String, Map<String, Vector<String>>> value) {
        cDefinesToRemove = value;
    }

    public Map<String, Map<String, Vector<String>>> getCIncludesToRemove() {
        return cIncludesToRemove;
    }

    public void setCIncludesToRemove(Map<String, Map<String, Vector<String>>> value) {
        cIncludesToRemove = value;
    }

    public Map<String, Map<String, Vector<String>>> getLDefinesToRemove() {
        return lDefinesToRemove;
    }

    public void setLDefinesToRemove(Map<String, Map<String, Vector<String>>> value) {
        lDefinesToRemove = value;
    }

    public Map<String, Map<String, String>> getPreBuildCmdMap() {
        return preBuildCmdMap;
    }

    public void setPreBuildCmdMap(Map<String, Map<String, String>> value) {
        preBuildCmdMap = value;
    }

    public Map<String, Map<String, String>> getPostBuildCmdMap() {
        return postBuildCmdMap;
    }

    public void setPostBuildCmdMap(Map<String, Map<String, String>> value) {
        postBuildCmdMap = value;
    }

    public Map<String, Map<String, Map<String, String>>> getLinkOptionsMap() {
        return linkOptionsMap;
    }

    public void setLinkOptionsMap(Map<String, Map<String, Map<String, String>>> value) {
        linkOptionsMap = value;
    }

    public Map<String, Map<String, String>> getCustomLinkerMap() {
        return customLinkerMap;
    }

    public void setCustomLinkerMap(Map<String, Map<String, String>> value) {
        customLinkerMap = value;
    }

    public Map<String, Map<String, String>> getOutputType() {
        return outputType;
    }

    public void setOutputType(Map<String, Map<String, String>> value) {
        outputType = value;
    }

    public Map<String, Map<String, String>> getOutputName() {
        return outputName;
    }

    public void setOutputName(Map<String, Map<String, String>> value) {
        outputName = value;
    }

    /**
     * Returns the live three-level map; reaching a value takes three get calls, and each of them
     * may return null for a missing key.
     */
    public Map<String, Map<String, Map<String, String>>> getOutputDirectory() {
        return outputDirectory;
    }

    public void setOutputDirectory(Map<String, Map<String, Map<String, String>>> value) {
        outputDirectory = value;
    }

    public Map<String, Map<String, Vector<String>>> getOutputConvertor() {
        return outputConvertor;
    }

    /**
     * Replaces outputConvertor as a whole; there is no per-key setter, so changes to one key go
     * through getOutputConvertor() and its inner maps.
     */
    public void setOutputConvertor(Map<String, Map<String, Vector<String>>> value) {
        outputConvertor = value;
    }
}
