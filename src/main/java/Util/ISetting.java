/*
 * Declares the getters and setters of a settings object, as a pair for each value. Three values
 * are plain strings (workspace type, workspace path and trust zone) and one is a Vector of
 * strings. All the others are maps keyed by String, nested one to three levels deep, whose leaves
 * are strings, Vectors of strings or Vectors of IGroup. Each value is read and replaced whole
 * through its pair, and the interface declares no other behavior.
 */
package Util;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import project.IGroup;

/**
 * A caller holding only this type can reach settings through these accessors alone, so a new value
 * needs both a getter and a setter declared here and in every implementation.
 */
public interface ISetting {

	String getWorkspaceType();

	void setWorkspaceType(String workspaceType);

	String getWorkspacePath();

	void setWorkspacePath(String workspacePath);

	String getTrustZone();

	void setTrustZone(String trustZone);

	/**
	 * The CMSIS and HAL driver paths are declared with concrete HashMap types rather than Map, so
	 * implementations must accept and return HashMap instances at both levels.
	 */
	HashMap<String, HashMap<String, String>> getCmsisPath();

	void setCmsisPath(HashMap<String, HashMap<String, String>> cmsisPath);

	HashMap<String, HashMap<String, String>> getHALDriverPath();

	void setHALDriverPath(HashMap<String, HashMap<String, String>> halDriverPath);

	Vector<String> getProjects();

	void setProjects(Vector<String> projects);

	Map<String, Map<String, String>> getLanguage();

	void setLanguage(Map<String, Map<String, String>> language);

	Map<String, Map<String, String>> getCompiler();

	void setCompiler(Map<String, Map<String, String>> compiler);

	Map<String, String> getProjectNature();

	void setProjectNature(Map<String, String> projectNature);

    Map<String, String> getSecure();

    void setSecure(Map<String, String> secure);

    /**
     * The matching setter is setGroups, not setGroupes, so look the pair up by type rather than by
     * name.
     */
    Map<String, Vector<IGroup>> getGroupes();

	void setGroups(Map<String, Vector<IGroup>> groupMap);

	/**
	 * This is the deepest string structure here, with three String-keyed levels above each Vector
	 * of strings.
	 */
	Map<String, Map<String, Map<String, Vector<String>>>> getSourceEntries();

	void setSourceEntries(Map<String, Map<String, Map<String, Vector<String>>>> sourceEntries);

	/**
	 * These removal maps hold a single level of string keys, unlike the two-level define and
	 * include removal maps further down.
	 */
	Map<String, Vector<String>> getFilesToRemove();

	void setFilesToRemove(Map<String, Vector<String>> filesToRemove);

	Map<String, Vector<String>> getSourceEntriesToRemove();

	void setSourceEntriesToRemove(Map<String, Vector<String>> sourceEntriesToRemove);

	Map<String, Vector<String>> getConfigs();

	void setConfigs(Map<String, Vector<String>> configMap);

	Map<String, Map<String, String>> getDevice();

	void setDevice(Map<String, Map<String, String>> deviceMap);

	/**
	 * The matching setter is setCpuCoreByDevice.
	 */
	Map<String, Map<String, String>> getCpuCoreMap();

	void setCpuCoreByDevice(Map<String, Map<String, String>> cpuCoreMap);

	/**
	 * The matching setter is setDualAsSingle.
	 */
	Map<String, String> getDualAsSingleMap();

	void setDualAsSingle(Map<String, String> dualAsSingleMap);

	Map<String, Map<String, String>> getCpuClock();

	void setCpuClock(Map<String, Map<String, String>> clockMap);

	Map<String, Map<String, String>> getExePath();

	void setExePath(Map<String, Map<String, String>> exePathMap);

	/**
	 * The two inner levels are declared as LinkedHashMap, so iterating them yields entries in the
	 * order they were inserted, which a Map or HashMap would not guarantee.
	 */
	Map<String, LinkedHashMap<String, LinkedHashMap<String, Vector<String>>>> getMemoryRegions();

	void setMemoryRegions(Map<String, LinkedHashMap<String, LinkedHashMap<String, Vector<String>>>> memoryRegionsMap);

	/**
	 * Startup and linker files share one shape, so code that handles one can handle the other with
	 * the same types.
	 */
	Map<String, HashMap<String, Vector<String>>> getStartupFiles();

	void setStartupFiles(Map<String, HashMap<String, Vector<String>>> startupFilesMap);

	Map<String, HashMap<String, Vector<String>>> getLinkerFiles();

	void setLinkerFiles(Map<String, HashMap<String, Vector<String>>> linkerFilesMap);

	Map<String, Map<String, String>> getMemoryAccessInterface();

	void setMemoryAccessInterface(Map<String, Map<String, String>> mAIMap);

	Map<String, Map<String, Vector<String>>> getLinkAdditionalLibs();

	void setLinkAdditionalLibs(Map<String, Map<String, Vector<String>>> linkAdditionalLibs);
	
	Map<String, Map<String, String>> getTrustZoneLibName();

	void setTrustZoneLibName(Map<String, Map<String, String>> TZLibMap);
	
	/**
	 * The matching setter is setDeviceBoard.
	 */
	Map<String, Map<String, String>> getBoard();

	void setDeviceBoard(Map<String, Map<String, String>> boardMap);

	Map<String, Map<String, String>> getHeapSize();

	void setHeapSize(Map<String, Map<String, String>> heapSize);

	Map<String, Map<String, String>> getStackSize();

	void setStackSize(Map<String, Map<String, String>> stackSize);

	Map<String, Map<String, String>> getDebugProbe();

	void setDebugProbe(Map<String, Map<String, String>> debugProbe);

	Map<String, Map<String, String>> getOptimization();

	void setOptimization(Map<String, Map<String, String>> optimization);

	/**
	 * Each define and include map from here on has a counterpart with the ToRemove suffix and the
	 * same two-level shape, so values can be added and removed under the same keys.
	 */
	Map<String, Map<String, Vector<String>>> getADefines();

	void setADefines(Map<String, Map<String, Vector<String>>> aDefines);

	Map<String, Map<String, Vector<String>>> getCDefines();

	void setCDefines(Map<String, Map<String, Vector<String>>> cDefines);

	Map<String, Map<String, Vector<String>>> getAIncludes();

	void setAIncludes(Map<String, Map<String, Vector<String>>> aIncludes);

	Map<String, Map<String, Vector<String>>> getCIncludes();

	void setCIncludes(Map<String, Map<String, Vector<String>>> cIncludes);

	Map<String, Map<String, Vector<String>>> getLDefines();

	void setLDefines(Map<String, Map<String, Vector<String>>> lDefines);

	Map<String, Map<String, Vector<String>>> getADefinesToRemove();

	void setADefinesToRemove(Map<String, Map<String, Vector<String>>> aDefinesToRemove);

	Map<String, Map<String, Vector<String>>> getAIncludesToRemove();

	void setAIncludesToRemove(Map<String, Map<String, Vector<String>>> aIncludesToRemove);

	Map<String, Map<String, Vector<String>>> getCDefinesToRemove();

	void setCDefinesToRemove(Map<String, Map<String, Vector<String>>> cDefinesToRemove);

	Map<String, Map<String, Vector<String>>> getCIncludesToRemove();

	void setCIncludesToRemove(Map<String, Map<String, Vector<String>>> cIncludesToRemove);

	Map<String, Map<String, Vector<String>>> getLDefinesToRemove();

	void setLDefinesToRemove(Map<String, Map<String, Vector<String>>> lDefinesToRemove);

	Map<String, Map<String, String>> getPreBuildCmdMap();

	void setPreBuildCmdMap(Map<String, Map<String, String>> preBuildCmdMap);

	Map<String, Map<String, String>> getPostBuildCmdMap();

	void setPostBuildCmdMap(Map<String, Map<String, String>> postBuildCmdMap);

	/**
	 * Link options are nested three levels deep and end in single strings rather than Vectors.
	 */
	Map<String, Map<String, Map<String, String>>> getLinkOptionsMap();

	void setLinkOptionsMap(Map<String, Map<String, Map<String, String>>> linkOptionsMap);

	Map<String, Map<String, String>> getCustomLinkerMap();

	void setCustomLinkerMap(Map<String, Map<String, String>> customLinkerMap);

	Map<String, Map<String, String>> getOutputType();

	void setOutputType(Map<String, Map<String, String>> outputTypeMap);

	Map<String, Map<String, String>> getOutputName();

	void setOutputName(Map<String, Map<String, String>> outputNameMap);

	/**
	 * Like the link options, the output directory takes three key levels to reach a single string.
	 */
	Map<String, Map<String, Map<String, String>>> getOutputDirectory();

	void setOutputDirectory(Map<String, Map<String, Map<String, String>>> outputDirMap);

	/**
	 * Unlike the other output settings, the convertor value is a Vector, so a single entry can
	 * list several strings.
	 */
	Map<String, Map<String, Vector<String>>> getOutputConvertor();

	void setOutputConvertor(Map<String, Map<String, Vector<String>>> outputConvertorMap);
}
