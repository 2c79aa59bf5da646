/*
 * Converts a project's settings from another toolchain into STM32CubeIDE form, then hands them to
 * a separately loaded library that does the actual generation. generate loads that library from
 * jarFolder through LibraryLoader. Only if a class and an instance came back, and the shared
 * result holds no errors, does it rewrite the inherited settings in place and call the library's
 * generate(ISetting) by reflection. The rewriting maps each device name to a family and switches
 * PORTABLE/IAR include and source folders to GCC. It also turns pre- and post-build commands into
 * CubeIDE forms, copying and editing batch files on disk. All the per-setting overrides throw
 * UnsupportedOperationException.
 */
package generators;

import Util.Functions;
import Util.ISetting;
import Util.LibraryLoader;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.io.FileUtils;
import org.xml.sax.SAXException;

import project.IFile;
import project.IGroup;

import result.IResult;
import result.Result;

import stm32Families.Families;

/**
 * The result, settings and devicedb fields used below are inherited. This class adds only the
 * library handle and the conversion steps, since every per-setting hook from Generator throws.
 */
public class STM32CubeIDEGenerator extends Generator {

    /**
     * Passed to LibraryLoader on each generate call. It is the one field a caller must set
     * beforehand, because loadJar overwrites the other four.
     */
    private String jarFolder;
    /**
     * generate treats a null class or a null instance as a failed load and skips the reflective
     * call.
     */
    private Class<?> CubeIDEServicesClass = null;
    private Object CubeIDEServicesObject = null;
    private String toolchainName;
    private String cubeIDEClassName;

    /**
     * Hands res to Generator's constructor; generate later passes the inherited result to
     * LibraryLoader and checks it for errors.
     */
    public STM32CubeIDEGenerator(Result res) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException {
        super(res);
    }

    /**
     * Relies on Generator's no-argument constructor for the inherited state.
     */
    public STM32CubeIDEGenerator() throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException {
    }

    public String getJarFolder() {
        return jarFolder;
    }

    public void setJarFolder(String jarFolder) {
        this.jarFolder = jarFolder;
    }

    public Class<?> getCubeIDEServicesClass() {
        return CubeIDEServicesClass;
    }

    /**
     * A value set here lasts only until the next generate, whose loadJar replaces the class,
     * instance, toolchain name and class name with what the loader returns.
     */
    public void setCubeIDEServicesClass(Class<?> CubeIDEServicesClass) {
        this.CubeIDEServicesClass = CubeIDEServicesClass;
    }

    public Object getCubeIDEServicesObject() {
        return CubeIDEServicesObject;
    }

    public void setCubeIDEServicesObject(Object CubeIDEServicesObject) {
        this.CubeIDEServicesObject = CubeIDEServicesObject;
    }

    public String getToolchainName() {
        return toolchainName;
    }

    public void setToolchainName(String toolchainName) {
        this.toolchainName = toolchainName;
    }

    public String getCubeIDEClassName() {
        return cubeIDEClassName;
    }

    public void setCubeIDEClassName(String cubeIDEClassName) {
        this.cubeIDEClassName = cubeIDEClassName;
    }

    public IResult generate() throws NoSuchMethodException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, IOException, ClassNotFoundException, InstantiationException {
        // Runs on every call, so each generate reloads from jarFolder and overwrites the four
        // library fields.
        loadJar();
        Class[] paramTypes = new Class[1];
        paramTypes[0] = ISetting.class;
        IResult res = null;
        // result was given to LibraryLoader, so this check covers whatever the loader added to it
        // as well as earlier errors. On failure the settings stay unconverted and the caller gets
        // result back.
        if (CubeIDEServicesClass != null && CubeIDEServicesObject != null && result.getErrors().isEmpty()) {
            // getMethod finds only a public method named generate taking exactly one ISetting. If
            // the library lacks it, NoSuchMethodException propagates before any setting is
            // touched.
            Method myMethod = CubeIDEServicesClass.getMethod("generate", paramTypes);
            myMethod.setAccessible(true);
            // Conversion edits the settings object in place and must come before invoke, because
            // the library receives that same object.
            convertProjectSettings();
            // The library's return value, cast to IResult, becomes this call's result; the
            // inherited result is not merged into it.
            res = (IResult) myMethod.invoke(CubeIDEServicesObject, settings);
        } else {
            res = result;
        }
        return res;
    }

    /**
     * The loader gets the shared result, and the four getters are read only after loader.loadJar
     * returns.
     */
    private void loadJar() throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException {
        LibraryLoader loader = new LibraryLoader(jarFolder, result);
        loader.loadJar();
        CubeIDEServicesClass = loader.getLibClass();
        CubeIDEServicesObject = loader.getLibObject();
        toolchainName = loader.getToolchainName();
        cubeIDEClassName = loader.getLibClassName();
    }

    /**
     * Projects and configurations are taken from the keys of the device map. For each project, the
     * CIncludes, groups, pre-build and post-build maps must hold an entry, since get(projName) is
     * dereferenced directly. CIncludes also needs a list for each configuration.
     */
    private void convertProjectSettings() throws IOException {

        for (String projName : settings.getDevice().keySet()) {
            for (String config : settings.getDevice().get(projName).keySet()) {

                // Convert device
                String deviceName_cubeIDE = settings.getDevice().get(projName).get(config);
                // The device name is replaced by the family that Families derives from it using
                // the inherited device database.
                deviceName_cubeIDE = Families.getSw4Stm32Family(deviceName_cubeIDE, this.devicedb);
                settings.getDevice().get(projName).put(config, deviceName_cubeIDE);

                // Convert CIncludes
                Vector<String> cIncByConf = new Vector<String>();
                for (String cInc : settings.getCIncludes().get(projName).get(config)) {
                    // The pattern is matched against the upper-cased path, so portable/iar in any
                    // case is found. The three letters are then taken from the original path so
                    // the exact spelling is replaced. With a one-character separator, pos + 10
                    // skips separator, PORTABLE and separator. For example,
                    // "/src/portable/IAR/ARM_CM4F" gives pos 4 and substring 14..17 "IAR",
                    // yielding "/src/portable/GCC/ARM_CM4F".
                    String portableIAR = Functions.getSeparator() + "PORTABLE" + Functions.getSeparator() + "IAR" + Functions.getSeparator();
                    int pos = cInc.toUpperCase().indexOf(portableIAR);
                    if (pos != -1) {
                        String replaced = cInc.substring(pos + 10, pos + 13);
                        cInc = cInc.replace(replaced, "GCC");
                    }
                    // Paths without that folder are kept unchanged and in order, and the new list
                    // replaces the configuration's list.
                    cIncByConf.add(cInc);
                }
                settings.getCIncludes().get(projName).put(config, cIncByConf);

                // Convert Sources
                Vector<IGroup> groupsByProj = new Vector<IGroup>();
                // Groups are rewritten once per configuration of the project. Converted paths no
                // longer contain PORTABLE/IAR, so later passes leave them unchanged.
                groupsByProj = convertSources(this.settings.getGroupes().get(projName));
                this.settings.getGroupes().put(projName, groupsByProj);

                // This .cproject path serves only as the base for relative paths in
                // convertBuildCommand, which applies Functions.getParent to it twice.
                String projectPath = settings.getWorkspacePath() + Functions.separator + "STM32CubeIDE" + Functions.separator + ".cproject";

                // Convert PreBuildCommands
                String preBuildCmd_cubeIDE = settings.getPreBuildCmdMap().get(projName).get(config);

                // A null command means the configuration has none, and its entry is left as null.
                if (preBuildCmd_cubeIDE != null) {
                    preBuildCmd_cubeIDE = convertBuildCommand(preBuildCmd_cubeIDE, projectPath);
                    settings.getPreBuildCmdMap().get(projName).put(config, preBuildCmd_cubeIDE);
                }
                // Convert PostBuildCommands
                String postBuildCmd_cubeIDE = settings.getPostBuildCmdMap().get(projName).get(config);

                // Same handling as the pre-build command, with the same base path.
                if (postBuildCmd_cubeIDE != null) {
                    postBuildCmd_cubeIDE = convertBuildCommand(postBuildCmd_cubeIDE, projectPath);
                    settings.getPostBuildCmdMap().get(projName).put(config, postBuildCmd_cubeIDE);
                }

            }
        }
    }

    /**
     * Recurses depth-first through subgroups and changes IFile paths in place, so the original
     * objects are modified too. The returned vector holds the same group objects in the same
     * order. Groups with null file lists or null subgroup vectors are kept but not descended into.
     */
    private Vector<IGroup> convertSources(Vector<IGroup> groupsByProj) {
        Vector<IGroup> groupsByProj_new = new Vector<IGroup>();
        String portableIAR = Functions.getSeparator() + "PORTABLE" + Functions.getSeparator() + "IAR" + Functions.getSeparator();
        for (IGroup group : groupsByProj) {
            if (group.getFiles() != null) {
                for (IFile f : group.getFiles()) {
                    int pos = f.getPath().toUpperCase().indexOf(portableIAR);
                    if (pos != -1) {
                        // Same offset rule as for the C includes: with a one-character separator,
                        // these are the three IAR letters in their original case.
                        String replaced = f.getPath().substring(pos + 10, pos + 13);
                        f.setPath(f.getPath().replace(replaced, "GCC"));
                    }
                }
            }
            if (group.getSubGroups() != null) {
                Vector<IGroup> newSubGroups = convertSources(group.getSubGroups());
                group.setSubGroups(newSubGroups);
            }
            groupsByProj_new.add(group);
        }
        return groupsByProj_new;
    }

    /*
    Rewrites a pre- or post-build command for STM32CubeIDE:
    a command calling a batch file gets an adapted copy of that batch file, called with relative paths;
    any other command has its .out argument replaced by the build artifact, and if it calls an .exe
    it is written to call_prg.bat, which is then run.
     */
    private String convertBuildCommand(String buildCmd, String projectFile) throws IOException {
        // Unwraps a shell call. For example, cmd /C "post.bat C:\ws\EWARM" becomes post.bat
        // C:\ws\EWARM, with leading blanks and the outer quotes removed.
        if (buildCmd.contains("cmd /C")) {
            buildCmd = buildCmd.replace("cmd /C ", "");
            buildCmd = buildCmd.replaceAll("^\\s+", "");
            buildCmd = buildCmd.replaceAll("^\"", "");
            buildCmd = buildCmd.replaceAll("\"$", "");
        }
        String sw4stm32BuildCmd = "";
        if (buildCmd.contains(".bat")) {
            // The first space-separated token is taken as the batch path, so that path is expected
            // to contain no spaces; later tokens count as arguments.
            String batchFile = buildCmd.split(" ")[0];
            String swBatchFile = batchFile;
            // The copy goes next to the original, under a path where the source toolchain folder
            // name is switched to STM32CubeIDE. If none of the names occur, the copy is named
            // <name>_STM32CubeIDE.bat beside the original.
            swBatchFile = swBatchFile.replace("EWARM", "STM32CubeIDE");
            swBatchFile = swBatchFile.replace("MDK-ARM", "STM32CubeIDE");
            swBatchFile = swBatchFile.replace("TrueSTUDIO", "STM32CubeIDE");
            // For example, C:\ws\EWARM\post.bat becomes C:\ws\STM32CubeIDE\post.bat.
            // C:\tools\post.BAT matches none of the names and becomes
            // C:\tools\post_STM32CubeIDE.bat, since the pattern ignores case.
            if (swBatchFile.equals(batchFile)) {
                swBatchFile = batchFile.replaceFirst("(?i)\\.bat$", "_STM32CubeIDE.bat");
            }

            // create a copy of the batch-file
            FileUtils.copyFile(new File(batchFile), new File(swBatchFile));

            // rewrite the copy line by line into a temporary file, switching the toolchain
            // and the output extension to the GNU ones
            String tmpFile = swBatchFile + "_temp";

            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(new File(swBatchFile)));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            BufferedWriter writer = null;
            try {
                writer = new BufferedWriter(new FileWriter(new File(tmpFile)));
            } catch (IOException e) {
                e.printStackTrace();
            }
            String line = null;
            try {
                // For example, "trans -a IAR app.out" becomes "trans -a GNU app.elf", and "trans
                // app.out" also becomes "trans -a GNU app.elf". Every line is written with a CRLF
                // ending, whatever the platform.
                while ((line = reader.readLine()) != null) {
                    if (line.contains("trans -a IAR")) {
                        line = line.replace("trans -a IAR", "trans -a GNU");
                    } else if (line.contains("trans")) {
                        line = line.replace("trans", "trans -a GNU");
                    }
                    line = line.replace("EWARM", "STM32CubeIDE");
                    line = line.replace(".out", ".elf");
                    line = line.replace("MDK-ARM", "STM32CubeIDE");
                    line = line.replace("TrueSTUDIO", "STM32CubeIDE");
                    writer.write(line + "\r\n");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                // The writer must be closed here, after the loop, so the temporary file is
                // complete before the rename below.
                reader.close();
                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Delete the old file and rename the new one to the swBatchFile
            File oldFile = new File(swBatchFile);
            // Deleting the copy first lets the edited temporary file take its name. The original
            // batch file is never modified.
            oldFile.delete();
            File newFile = new File(tmpFile);
            newFile.renameTo(oldFile);

            // Made relative to the directory found two getParent steps above the .cproject path,
            // then prefixed with "../". With that base at C:/ws and the copy at
            // C:/ws/STM32CubeIDE/post.bat, the result is "../STM32CubeIDE/post.bat".
            String swBatchFile_relative = "../" + new File(Functions.getParent(Functions.getParent(projectFile))).toURI().relativize(new File(swBatchFile).toURI()).getPath();
            String[] cmdParts = buildCmd.split(" ");
            // A command with only the batch path is returned as that quoted relative path, with no
            // argument.
            if (cmdParts.length < 2) {
                return "\"" + swBatchFile_relative + "\"";
            }
            // Only the second token is passed on, with toolchain folder names switched. It is made
            // relative to the same base but without the "../" prefix, and any tokens after it are
            // dropped.
            String arg = cmdParts[1];
            arg = arg.replace("EWARM", "STM32CubeIDE");
            arg = arg.replace("MDK-ARM", "STM32CubeIDE");
            arg = arg.replace("TrueSTUDIO", "STM32CubeIDE");
            String arg_relative = new File(Functions.getParent(Functions.getParent(projectFile))).toURI().relativize(new File(arg).toURI()).getPath();
            // An empty relative path means the argument is the base directory itself. It becomes
            // "../", matching the prefix given to the batch path.
            if (arg_relative.equals("")) {
                arg_relative = "../";
            }

            sw4stm32BuildCmd = "\"" + swBatchFile_relative + "\" \"" + arg_relative + "\"";
        } else {

            // Each token is prefixed with a space, so the result starts with one. Tokens
            // containing .out become the escaped, quoted CubeIDE artifact path, and tokens ending
            // in .exe are wrapped in escaped quotes. For example, C:\tools\conv.exe app.out
            // becomes a leading space, then \"C:\tools\conv.exe\", a space, and
            // \"${CWD}\\${BuildArtifactFileName}\".
            for (String elt : buildCmd.split(" ")) {
                if (elt.contains(".out")) {
                    elt = "\\\"${CWD}\\\\${BuildArtifactFileName}\\\"";
                } else if (elt.endsWith(".exe")) {
                    elt = "\\\"" + elt + "\\\"";
                }
                sw4stm32BuildCmd += " " + elt;
            }

            // Any command still containing .exe is echoed into call_prg.bat in the build's working
            // directory, and that file is then run. The escaped quotes added above keep the quotes
            // inside the echoed text. A command without .exe is returned as built, leading space
            // included.
            if (sw4stm32BuildCmd.contains(".exe")) {
                sw4stm32BuildCmd = "echo \"" + sw4stm32BuildCmd + "\" > call_prg.bat && \"${CWD}\\call_prg.bat\"";
            }
        }

        return sw4stm32BuildCmd;
    }

    /**
     * This and every override below throw UnsupportedOperationException. Any caller that drives
     * this generator through the per-setting hooks fails on its first call; only generate does
     * work here.
     */
    @Override
    public void setInifile(String iniFile) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setConfigs(Vector<String> configs, String projectFile) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setCIncludes(Map<String, Vector<String>> cIncludesByConfig, String projectFile) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setCDefines(Map<String, Vector<String>> cDefinesByConfig, String projectFile) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setAIncludes(Map<String, Vector<String>> aIncludesByConfig, String projectFile) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setADefines(Map<String, Vector<String>> aDefinesByConfig, String projectFile) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setLDefines(Map<String, Vector<String>> lDefinesByConfig, String projectFile) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setGroups(Vector<IGroup> groups, Vector<String> configs, String projectFile) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setOptimization(Map<String, String> optimizationByConfig, String projectFile) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setWorkSpaceFile(String workSpaceFile, String projectFile) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Although declared to return a boolean, it throws before returning, as do setRTOSFiles below
     * and every other hook.
     */
    @Override
    public boolean setStartupFile(String projectFile) throws IOException, ParserConfigurationException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setCPU(Map<String, String> deviceByConfig, Map<String, String> cpuCoreByConfig, String projectFile) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setFPU(Map<String, String> deviceByConfig, Map<String, String> cpuCoreByConfig, String projectFile, double version) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setDebugOptions(Map<String, String> deviceByConfig, Map<String, String> cpuCoreByConfig, Map<String, String> debugOptionsByConfig, String projectFile, double version, String config) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setCpuClock(Map<String, String> cpuClockByConfig, Map<String, String> cpuCoreByConfig, String projectFile) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setDeviceType(Map<String, String> deviceTypeByConfig, Map<String, String> cpuCoreByConfig, Vector<String> configs, String projectFile) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setProjectName(String projName, String projectFile) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setLanguage(Map<String, String> language, String projectFile) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setCompiler(Map<String, String> compiler, String projectFile) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void cleanGroupTargets(String projectFile) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setOutputDirectory(Map<String, Map<String, String>> confOutDirMap, String projectFile) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setOutputName(Map<String, String> confOutNameMap, String projectFile) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setOutPutType(Map<String, String> outputtype, String projectfile) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setOutputConvertor(Map<String, Vector<String>> outputConvertor, String projectfile) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setPostBuildCommands(Map<String, String> postBuildCmdMap, String projectfile) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setPreBuildCommands(Map<String, String> preBuildCmdMap, String projectfile) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setLinkOptions(Map<String, Map<String, String>> linkOptionsMap, String projectfile) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setLinkAdditionalLibs(Map<String, Vector<String>> linkAdditionalLibsByConfig, String projectFile) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setLinkerPath(String projectFile) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void removeFiles(Vector<String> filesToRemove, String projectFile) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void removeCincludes(Map<String, Vector<String>> cIncToRemove, String projectFile) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void removeCDefines(Map<String, Vector<String>> cDefToRemove, String projectFile) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void removeAincludes(Map<String, Vector<String>> aIncToRemove, String projectFile) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void removeADefines(Map<String, Vector<String>> aDefToRemove, String projectFile) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void removeLDefines(Map<String, Vector<String>> lDefToRemove, String projectFile) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setTchainTemplate(URL file) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setUseCmsis(String projectFile, Map<String, String> cmsismap) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Startup, heap and stack, memory region, data-init, RTOS and TrustZone hooks all throw as
     * well; none of them touch the project file named in their arguments.
     */
    @Override
    public void updateStartupPath(String projFile) throws IOException, ParserConfigurationException, SAXException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void updateHeapAndStack(String heapStackFile) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setMemoryRegions(LinkedHashMap<String, LinkedHashMap<String, Vector<String>>> memRegions, String projFile) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void generateDataInitFile(String projectFile) throws IOException, ParserConfigurationException, SAXException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public boolean setRTOSFiles(Map<String, String> deviceByConfig, String projectFile) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setTrustZone(String trustzone, String projectFile) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setSecure(String secure, String projectFile) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setTrustzoneLibName(Map<String, String> trustzoneLibNameByConfig, String projectFile) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * The last hook follows the same rule, so no per-setting path of this class ever modifies a
     * file.
     */
    @Override
    public void removeSourceEntries(Vector<String> sourceEntriesToRemove, String projectFile) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
