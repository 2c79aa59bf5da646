/*
 * Detects which embedded toolchain a project path belongs to, then creates the matching parser,
 * generator and builder, and also answers static questions from a bundled ProjectNature XML
 * catalogue. The toolchain name comes from the project file's extension, or from keywords found
 * inside a .cproject or .project file. That name then drives three switches that create the
 * parser, generator and builder. The parser and generator receive the same Result object, whose
 * status buildInit later sets. Callers must run initToolchain before buildInit, because buildInit
 * reads the name, configs and builder that initToolchain fills in; the three- and four-argument
 * constructors do both steps, and every constructor reparses the catalogue into a static document
 * shared by the static lookups.
 */
package tool;

import Util.Functions;

import builders.Builder;
import builders.IarBuilder;
import builders.KeilBuilder;
import builders.STM32CubeIDEBuilder;
import builders.SW4STM32Builder;
import builders.TrueStudioBuilder;

import convertor.Convertor;

import generators.Generator;
import generators.IARGenerator;
import generators.KeilGenerator;
import generators.STM32CubeIDEGenerator;
import generators.SysWbgenerator;
import generators.TrueStudioGenerator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import parsers.FromScratchParser;
import parsers.IARParser;
import parsers.KeilParser;
import parsers.Parser;
import parsers.STM32CubeIDEParser;
import parsers.SysWbParser;
import parsers.TrueStudioParser;

import result.Result;

import stm32Families.Families;

// ----------------------------------------------------------------------------
public class Tool {
    // <editor-fold desc="Attributes">
    private String toolName;
    /**
     * Only set through setVersion(double); nothing in this class derives it from the project.
     */
    private double toolVersion;
    /**
     * Starts empty and is filled by initToolchain, which every later step here reads through this
     * field.
     */
    private String projectFile = "";
    private String cfgFile;
    private String jarLocation = "";
    private Parser parser;
    private Generator generator;
    private Builder builder;
    /**
     * Stays empty unless the four-argument initToolchain sets it; buildInit passes it to the
     * builder as the selected config.
     */
    private String config = "";
    /**
     * Build configuration names: the group folder names for TrueSTUDIO and SW4STM32, otherwise the
     * first value list from the parser's config map.
     */
    private Vector<String> configs;
    /**
     * Created by most constructors or supplied by the caller, and handed to the parser and
     * generator so they report into one object.
     */
    private Result result;

    private String openocdLocation;
    private String openocdScriptsLocation;
    private String gdbLocation;
    
    /**
     * Static and replaced by every Tool constructor, so the static lookups below read whichever
     * catalogue the latest instance loaded; before any Tool exists it is null.
     */
    private static Document projectNatureDocument;
    protected static XPath xPath = XPathFactory.newInstance().newXPath();
    //</editor-fold>

    // ----------------------------------------------------------------------------
    // <editor-fold desc="Constructors">
    public Tool() throws Exception {
        // Leaves the toolchain unset, so initToolchain and then buildInit must run before the
        // parser, generator or builder are used.
        result = new Result();
        setProjectNatureDocument();
    }
    
    public Tool(Result res) throws Exception {
        // The caller's Result is kept by reference, so status written by the parser, generator or
        // setResult shows up in the caller's object.
        result = res;
        setProjectNatureDocument();
    }

    public Tool(String projectFile, String cfgFile, String jarLocation)
            throws IOException, Exception {
        result = new Result();
        setProjectNatureDocument();
        // Order matters: buildInit reads the toolName, configs and builder that initToolchain has
        // just set.
        initToolchain(projectFile, cfgFile, jarLocation);
        buildInit();
    }

    public Tool(String projectFile, String cfgFile, String config, String jarLocation)
            throws IOException, Exception {
        result = new Result();
        setProjectNatureDocument();
        // Same path as the three-argument constructor, except config is also stored and later
        // handed to the builder.
        initToolchain(projectFile, cfgFile, config, jarLocation);
        buildInit();
    }
//</editor-fold>

    // ----------------------------------------------------------------------------
    // <editor-fold desc="Toolchain / config Init">
    public void initToolchain(String projectFile, String cfgFile, String jarLocation)
            throws IOException, Exception {
        this.projectFile = projectFile;
        this.cfgFile = cfgFile;
        this.jarLocation = jarLocation;

        // Every later switch keys on this string; an unrecognised project gives "" and falls
        // through to the default cases.
        toolName = getToolFromProject();
        setParser();
        setGenerator();
        // A builder already present, for instance from an earlier call on this instance, is kept
        // here, whereas the four-argument overload always creates a new one.
        if (builder == null) {
            setBuilder();
        }
        // For these two toolchains configs come from the workspace group folders rather than from
        // the parser.
        if (toolName.equals("TrueSTUDIO") || toolName.equals("SW4STM32")) {
            setTSConfigs(projectFile);
        } else {
            // Takes the value of whichever entry the map's iterator yields first; an empty map
            // makes next() throw NoSuchElementException and initialisation stops there.
            setConfigs((Vector) ((Map.Entry) parser.getConfigs().entrySet().iterator().next()).getValue());
        }
    }

    public void initToolchain(String projectFile, String cfgFile, String config, String jarLocation)
            throws IOException, Exception {
        this.projectFile = projectFile;
        this.cfgFile = cfgFile;
        this.jarLocation = jarLocation;
        this.config = config;

        toolName = getToolFromProject();
        setParser();
        setGenerator();
        // A builder is created even if one already exists, but for unrecognised tools the default
        // case leaves any previous builder in place.
        setBuilder();
        if (toolName.equals("TrueSTUDIO") || toolName.equals("SW4STM32")) {
            setTSConfigs(projectFile);
        } else {
            setConfigs((Vector) ((Map.Entry) parser.getConfigs().entrySet().iterator().next()).getValue());
        }
    }

    private String getToolFromProject()
            throws IOException, Exception {
        if (Functions.isFile(projectFile)) {
            String ext = Functions.getExtension(projectFile);
            // Uses contains rather than equals, so any extension holding ".uvproj", such as
            // ".uvprojx", maps to MDK-ARM.
            if (ext.contains(".uvproj")) {
                return "MDK-ARM";
            } else if (ext.equals(".ewp")) {
                return "EWARM";
            } else if (ext.equals(".rprj")) {
                return "RIDE";
            } else if (ext.equals(".cproject") || ext.equals(".project")) {
                return searchForType(projectFile);
            }
        } else {
            // A path that is not a file, such as a project folder, is also resolved by content.
            return searchForType(projectFile);
        }
        // Reached only for a file whose extension matches none of the cases above.
        return "";
    }

    /**
     * Reads the file line by line and returns the first keyword match, or "" when none is found.
     */
    private String searchForType(String projectfile) throws Exception {
        Convertor.generateDebugInfoFile("searchForType: In\r\n");
        String type = "";

        String cprojectFile = projectfile; 
        // For a folder, the .cproject inside it is looked up; a null result skips the scan and the
        // method returns "".
        if(new File(projectfile).isDirectory())
            cprojectFile = Functions.getCprojectFile(projectfile);
        if (cprojectFile != null) {
            BufferedReader in = new BufferedReader(new FileReader(cprojectFile));
            while (in.ready()) {
                String ligne = in.readLine();
                // Scanning stops at the first empty line, so keywords after it are never seen and
                // the result stays "".
                if (ligne.isEmpty()) {
                    break;
                }
                // The checks are case-sensitive and run in this order on each line, so a line
                // holding both "stm32cube" and "ac6" yields STM32CubeIDE.
                if ((ligne.contains("stm32cube"))) {
                    type = "STM32CubeIDE";
                    break;
                } else if ((ligne.contains("truestudio"))) {
                    type = "TrueSTUDIO";
                    break;
                } else if ((ligne.contains("ac6"))) {
                    type = "SW4STM32";
                    break;
                } else if ((ligne.contains("tasking"))) {
                    type = "TASKING";
                    break;
                }
            }
            in.close();
        }

        Convertor.generateDebugInfoFile("searchForType: Out\r\n");
        return type;
    }

    private void setParser()
            throws ParserConfigurationException, SAXException, IOException {
        // Unmatched names, including RIDE, TASKING and "", get a FromScratchParser rather than
        // leaving the parser null.
        switch (toolName) {
            case "EWARM":
                parser = new IARParser(projectFile, result);
                break;
            case "MDK-ARM":
                parser = new KeilParser(projectFile, result);
                break;
            case "STM32CubeIDE":
                parser = new STM32CubeIDEParser(projectFile, result);
                ((STM32CubeIDEParser) parser).setJarFolder(jarLocation);
                try {
                    ((STM32CubeIDEParser) parser).setProjectSettings();
                } catch (NoSuchMethodException ex) {
                    // Reflection failures while loading settings are only logged; the parser stays
                    // assigned and toolchain setup carries on.
                    Logger.getLogger(Tool.class.getName()).log(Level.SEVERE, null, ex);
                } catch (IllegalAccessException ex) {
                    Logger.getLogger(Tool.class.getName()).log(Level.SEVERE, null, ex);
                } catch (IllegalArgumentException ex) {
                    Logger.getLogger(Tool.class.getName()).log(Level.SEVERE, null, ex);
                } catch (InvocationTargetException ex) {
                    Logger.getLogger(Tool.class.getName()).log(Level.SEVERE, null, ex);
                } catch (ClassNotFoundException ex) {
                    Logger.getLogger(Tool.class.getName()).log(Level.SEVERE, null, ex);
                } catch (InstantiationException ex) {
                    Logger.getLogger(Tool.class.getName()).log(Level.SEVERE, null, ex);
                }
                break;
            case "TrueSTUDIO":
                parser = new TrueStudioParser(projectFile, result);
                break;
            case "SW4STM32":
                parser = new SysWbParser(projectFile, result);
                break;
            default:
                parser = new FromScratchParser(projectFile, result);
                break;
        }
    }

    private void setGenerator()
            throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException {
        switch (toolName) {
            case "EWARM":
                generator = new IARGenerator(result);
                break;
            case "MDK-ARM":
                generator = new KeilGenerator(result);
                break;
            case "STM32CubeIDE":
                generator = new STM32CubeIDEGenerator(result);
                ((STM32CubeIDEGenerator) generator).setJarFolder(jarLocation);
                break;
            case "TrueSTUDIO":
                generator = new TrueStudioGenerator(result);
                break;
            case "SW4STM32":
                generator = new SysWbgenerator(result);
                break;
            // Other names create no generator, so the field keeps its previous value, which is
            // null on a fresh instance.
            default:
                break;
        }
    }

    private void setBuilder() {
        switch (toolName) {
            case "EWARM":
                builder = new IarBuilder();
                break;
            case "MDK-ARM":
                builder = new KeilBuilder();
                break;
            case "STM32CubeIDE":
                builder = new STM32CubeIDEBuilder();
                break;
            case "TrueSTUDIO":
                builder = new TrueStudioBuilder();
                break;
            case "SW4STM32":
                builder = new SW4STM32Builder();
                break;
            // The builder is left untouched here, which is what lets buildInit return early for
            // unrecognised tools.
            default:
                break;
        }
    }

    public void buildInit() throws IOException {
        // RIDE, TASKING and unknown projects have no builder, as they have no generator.
        if (builder == null) {
            return;
        }
        // The config list and chosen config are pushed first; config is "" when the three-argument
        // init was used.
        builder.setProjectConfigs(configs);
        builder.setConfig(config);
        builder.setToolchainName(toolName);
        builder.setInput(projectFile);
        // Only the STM32CubeIDE builder receives the jar folder, as the STM32CubeIDE parser and
        // generator also do.
        if(toolName.equals("STM32CubeIDE")){
            ((STM32CubeIDEBuilder)builder).setJarFolder(jarLocation);
        }
        try {
            // A FileNotFoundException for the configuration file is printed, and setup continues
            // without stopping.
            builder.setInstallPath(cfgFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        builder.setInput(projectFile);
        builder.setOutput(projectFile);
        // Marks the shared Result as "initial"; this is reached only when a builder exists.
        setResult();
    }
    //</editor-fold>

    // ----------------------------------------------------------------------------
    // <editor-fold desc="Getters">
    public String getName() {
        return this.toolName;
    }

    public Builder getBuilder() {
        return builder;
    }

    public Parser getParser() {
        return parser;
    }

    public Generator getGenerator() {
        return generator;
    }

    public String getProjectFile() {
        return projectFile;
    }

    public Vector<String> getConfigs() {
        return configs;
    }

    public void setConfigs(Vector<String> configs) {
        this.configs = configs;
    }

    public String getCfgfile() {
        return cfgFile;
    }

    public void setResult() {
        result.setStatus("initial");
    }

    public Result getResult() {
        return this.result;
    }

    public double getVersion() {
        return toolVersion;
    }

    public void setVersion(double value) {
        toolVersion = value;
    }

    public String getJarLocation() {
        return jarLocation;
    }

    /**
     * Despite its name, this overload stores the jar location, not the tool version.
     */
    public void setVersion(String jarLocation) {
        this.jarLocation = jarLocation;
    }

    private void setTSConfigs(String project)
            throws IOException {
        // A project file is walked up twice with Functions.getParent before the group lookup; a
        // directory path is used as given.
        if (Functions.isFile(project)) {
            project = Functions.getParent(Functions.getParent(project));
        }
        Vector<String> groups = Functions.getTTSGroups(project);
        Vector<String> groups1 = new Vector<>();
        for (int i = 0; i < groups.size(); i++) {
            // Only the file name of each group path becomes a config name.
            groups1.add(Functions.getFileName(groups.elementAt(i)));
        }
        // The configs are set before the rewrite loop, so they are already in place even if a
        // later rewrite throws.
        setConfigs(groups1);
        // Replace \ with / in each group's .cproject file
        for (int i = 0; i < groups.size(); i++) {
            String cproject_file = Functions.getCprojectFile(groups.elementAt(i));
            Functions.changeFileStructure(cproject_file, '\\', '/');
        }
    }

    public void setOpenOcdLocation(String path) {
        this.openocdLocation = path;
    }

    public String getOpenOcdLocation() {
        return openocdLocation;
    }

    public void setOpenOcdScriptsLocation(String path) {
        this.openocdScriptsLocation = path;
    }

    public void setGdbLocation(String path) {
        this.gdbLocation = path;
    }

    public String getOpenOcdScriptsLocation() {
        return openocdScriptsLocation;
    }

    public String getGdbLocation() {
        return gdbLocation;
    }
    //</editor-fold>

    // ----------------------------------------------------------------------------
    // <editor-fold desc="ProjectNature related method">
    public static boolean isLanguageSupported(String toolName, String languageName, String languageVersion) throws XPathExpressionException {
        // The Toolchain is matched by a substring of its name attribute and the Language by its
        // exact Name; only the first matching node is used.
        String path2Language = "/ProjectNatureFile/Toolchains/Toolchain[contains(@name,'" + toolName +
                "')]/SupportedLanguages/Language[Name='" + languageName +"']";

        Node languageNode = ((NodeList) xPath.compile(path2Language).evaluate(projectNatureDocument, XPathConstants.NODESET)).item(0);

        // Returns true only when the language exists and no version was asked for; any non-empty
        // version gives false.
        if (languageNode != null && (languageVersion == null || languageVersion.equals(""))) {
            return  true;
        }

        return false;
    }

    public static boolean isCompilerSupported(String toolName, String compilerName, String compilerVersion) throws XPathExpressionException {
        String path2Compiler = "/ProjectNatureFile/Toolchains/Toolchain[contains(@name,'" + toolName +
                "')]/SupportedCompilers/Compiler[Name='" + compilerName +"']";

        Node compilerNode = ((NodeList) xPath.compile(path2Compiler).evaluate(projectNatureDocument, XPathConstants.NODESET)).item(0);

        // As with languages, a found compiler counts as supported only when compilerVersion is
        // null or empty.
        if (compilerNode != null && (compilerVersion == null || compilerVersion.equals(""))) {
            return  true;
        }

        return false;
    }

    public static String getDefaultLanguageName(String toolName, String toolVersion, String deviceName) throws XPathExpressionException {
        String defaultLanguageName = "";

        // The DefaultConfiguration is picked by a Version child whose text equals toolVersion
        // exactly.
        String path2DefaultLangName = "/ProjectNatureFile/Toolchains/Toolchain[contains(@name,'" + toolName +
                "')]/DefaultConfiguration[Version='" + toolVersion +"']/Language/Name";

        Node defaultLangNameNode = ((NodeList) xPath.compile(path2DefaultLangName).evaluate(projectNatureDocument, XPathConstants.NODESET)).item(0);

        // With no match the method returns "", never null.
        if (defaultLangNameNode != null) {
            defaultLanguageName = defaultLangNameNode.getTextContent();
        }

        return defaultLanguageName;
    }

    public static String getDefaultLanguageVersion(String toolName, String toolVersion, String deviceName) throws XPathExpressionException {
        String defaultLanguageVersion = "";

        String path2DefaultLangVersion = "/ProjectNatureFile/Toolchains/Toolchain[contains(@name,'" + toolName +
                "')]/DefaultConfiguration[Version='" + toolVersion +"']/Language/Version";

        Node defaultLangVersionNode = ((NodeList) xPath.compile(path2DefaultLangVersion).evaluate(projectNatureDocument, XPathConstants.NODESET)).item(0);

        // Only the first matching node's text is taken when several configurations match.
        if (defaultLangVersionNode != null) {
            defaultLanguageVersion = defaultLangVersionNode.getTextContent();
        }

        return defaultLanguageVersion;
    }

    public static String getDefaultCompilerName(String toolName, String toolVersion, String deviceName) throws XPathExpressionException {
        String defaultCompilerName = "";

        String path2DefaultCompilerName = "/ProjectNatureFile/Toolchains/Toolchain[contains(@name,'" + toolName +
                "')]/DefaultConfiguration[Version='" + toolVersion +"']/Compiler/Name";

        Node defaultCompilerNameNode = ((NodeList) xPath.compile(path2DefaultCompilerName).evaluate(projectNatureDocument, XPathConstants.NODESET)).item(0);

        // With no match the method returns "", never null.
        if (defaultCompilerNameNode != null) {
            defaultCompilerName = defaultCompilerNameNode.getTextContent();
        }

        return defaultCompilerName;
    }

    public static String getDefaultCompilerVersion(String toolName, String toolVersion, String deviceName) throws XPathExpressionException {
        String defaultCompilerVersion = "";

        String path2DefaultCompilerVersion = "/ProjectNatureFile/Toolchains/Toolchain[contains(@name,'" + toolName +
                "')]/DefaultConfiguration[Version='" + toolVersion +"']/Compiler/Version";

        NodeList defaultCompilerVersionNodes = ((NodeList) xPath.compile(path2DefaultCompilerVersion).evaluate(projectNatureDocument, XPathConstants.NODESET));

        // Unconditional entries overwrite one another until a device match stops the loop; for
        // example, nodes "6.1" without devices and then "6.2" with devices="STM32F4,STM32F7" give
        // "6.2" for STM32F7 and "6.1" for STM32L0.
        if (defaultCompilerVersionNodes != null && defaultCompilerVersionNodes.getLength() > 0) {
            // we should check if condition is fulfilled
            for (int i = 0; i < defaultCompilerVersionNodes.getLength(); i++) {
                Node defaultCompilerVersionNode = defaultCompilerVersionNodes.item(i);
                if (((Element)defaultCompilerVersionNode).hasAttribute("devices")) {
                    String condition = defaultCompilerVersionNode.getAttributes().getNamedItem("devices").getNodeValue();

                    // A substring test against the full device name, so any devices text that
                    // contains it matches.
                    if (condition.contains(deviceName)) {
                        defaultCompilerVersion = defaultCompilerVersionNode.getTextContent();
                        break;
                    }

                }else {
                    defaultCompilerVersion = defaultCompilerVersionNode.getTextContent();
                }
            }
        }

        return defaultCompilerVersion;
    }

    public static String getDefaultCompilerOption(String toolName, String toolVersion, String deviceName) throws XPathExpressionException {
        String defaultCompilerOption = "";

        // Unlike the other default lookups, Version here is an element whose name attribute only
        // needs to contain toolVersion, so "5" also matches a name like "5.1".
        String path2DefaultCompilerOption = "/ProjectNatureFile/Toolchains/Toolchain[contains(@name,'" + toolName +
                "')]/DefaultConfiguration/Version[contains(@name,'" + toolVersion +"')]/Compiler/Option";

        NodeList defaultCompilerOptionNodes = ((NodeList) xPath.compile(path2DefaultCompilerOption).evaluate(projectNatureDocument, XPathConstants.NODESET));

        if (defaultCompilerOptionNodes != null && defaultCompilerOptionNodes.getLength() > 0) {
            // we should check if condition is fulfilled
            for (int i = 0; i < defaultCompilerOptionNodes.getLength(); i++) {
                Node defaultCompilerOptionNode = defaultCompilerOptionNodes.item(i);
                if (((Element)defaultCompilerOptionNode).hasAttribute("devices")) {
                    String condition = defaultCompilerOptionNode.getAttributes().getNamedItem("devices").getNodeValue();
                    // Option conditions are compared with the device's family from
                    // Families.getFamily, not with the full device name.
                    String family = Families.getFamily(deviceName);
                    if (condition.contains(family)) {
                        defaultCompilerOption = defaultCompilerOptionNode.getTextContent();
                        break;
                    }

                }else {
                    // As in the compiler version lookup, an entry without a devices attribute
                    // replaces earlier values, but a matching family entry ends the loop.
                    defaultCompilerOption = defaultCompilerOptionNode.getTextContent();
                }
            }
        }

        return defaultCompilerOption;
    }

    private void setProjectNatureDocument() throws IOException, SAXException, ParserConfigurationException {
        DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = builderFactory.newDocumentBuilder();
        // The catalogue is read from the classpath; if the resource is absent, getResource returns
        // null and openStream throws NullPointerException.
        URL  projectNatureFile = this.getClass().getResource("/templates/ProjectNature.xml");

        // The parsed document replaces the static one for every instance and static caller, and
        // normalize then merges adjacent text nodes.
        projectNatureDocument = builder.parse(projectNatureFile.openStream());
        // normalize
        projectNatureDocument.getDocumentElement().normalize();
    }
//</editor-fold>
}
// ----------------------------------------------------------------------------
