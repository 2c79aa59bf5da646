/*
 * Builds small project files in a temporary folder and runs Tool over them: Tool recognises the
 * toolchain, reads configurations, options and source groups through its parser, and picks a
 * builder and a generator. Before each test, install.cfg is written with an install folder for
 * each toolchain name, and jars points at the CubeIDE jar folder. The conversion tests read one
 * toolchain's project, write its settings into an Eclipse-style .cproject through the generator,
 * and parse that file again to compare.
 */
package tool;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import Util.ISetting;
import builders.IarBuilder;
import builders.KeilBuilder;
import builders.SW4STM32Builder;
import builders.TrueStudioBuilder;
import generators.Generator;
import generators.STM32CubeIDEGenerator;
import parsers.FromScratchParser;
import result.IResult;

public class ToolTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private String cfg;
    /**
     * Passed to Tool as the jar folder; the last test swaps in an empty folder to trigger a
     * missing-jar error.
     */
    private final String jars = new File("target/cubeide-jars").getAbsolutePath();

    /**
     * IAR configuration template whose %s is the configuration name. It holds a device option, one
     * define and two include paths written with backslashes.
     */
    static final String IAR_CONFIG = "<configuration><name>%s</name>"
            + "<settings><name>General</name><data><option><name>OGChipSelectEditMenu</name><state>STM32F401RE\tST STM32F401RE</state></option></data></settings>"
            + "<settings><name>ICCARM</name><data><option><name>CCDefines</name><state>USE_HAL_DRIVER</state></option>"
            + "<option><name>CCIncludePath2</name><state>$PROJ_DIR$\\..\\Inc</state>"
            + "<state>$PROJ_DIR$\\..\\FreeRTOS\\Source\\portable\\IAR\\ARM_CM4F</state></option></data></settings></configuration>";

    /**
     * Creates missing parent folders, writes the text as UTF-8 and returns the file path.
     */
    private String write(String path, String text) throws Exception {
        File f = new File(tmp.getRoot(), path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes("UTF-8"));
        return f.getPath();
    }

    private String ewp() throws Exception {
        // Two configurations, Debug and Release, plus one group App holding main.c.
        return write("Proj/EWARM/Proj.ewp", "<project>" + String.format(IAR_CONFIG, "Debug") + String.format(IAR_CONFIG, "Release")
                + "<group><name>App</name><file><name>$PROJ_DIR$\\..\\Src\\main.c</name></file></group></project>");
    }

    private String cproject(String path, String keyword) throws Exception {
        // The keyword fills both the id attribute and the prefix of the MCU option's superClass.
        // The Debug configuration carries a post-build step and one Src source entry.
        return write(path, "<cproject id=\"" + keyword + "\">\n<storageModule moduleId=\"org.eclipse.cdt.core.settings\"><cconfiguration>"
                + "<storageModule moduleId=\"cdtBuildSystem\"><configuration name=\"Debug\" postbuildStep=\"arm-none-eabi-size x.elf\">"
                + "<toolChain><option superClass=\"" + keyword + ".target.mcu\" value=\"STM32F401RETx\"/></toolChain>"
                + "<sourceEntries><entry name=\"Src\"/></sourceEntries></configuration></storageModule></cconfiguration></storageModule></cproject>");
    }

    @Before
    public void setUp() throws Exception {
        // Rewritten before each test, so every Tool sees the same install folders.
        cfg = write("install.cfg", "EWARM=/opt/iar\nMDK-ARM=/opt/keil\nTrueSTUDIO=/opt/ts\nSW4STM32=/opt/ac6\nSTM32CubeIDE=/opt/cube\n");
    }

    @Test
    public void ewarmProjectIsReadAndBuilderSetUp() throws Exception {
        Tool tool = new Tool(ewp(), cfg, jars);
        assertEquals("EWARM", tool.getName());
        assertEquals(Arrays.asList("Debug", "Release"), tool.getConfigs());
        ISetting s = tool.getParser().getSettings();
        // Backslashes read from the IAR file come back as forward slashes.
        assertEquals(Arrays.asList("$PROJ_DIR$/../Inc", "$PROJ_DIR$/../FreeRTOS/Source/portable/IAR/ARM_CM4F"),
                s.getCIncludes().get("Proj").get("Release"));
        assertEquals("$PROJ_DIR$/../Src/main.c", s.getGroupes().get("Proj").get(0).getFiles().get(0).getPath());
        assertTrue(tool.getBuilder() instanceof IarBuilder);
        // A Tool that has only read its project reports the status "initial".
        assertEquals("initial", tool.getResult().getStatus());
    }

    @Test
    public void eclipseAndKeilProjectsAreRead() throws Exception {
        String ts = cproject("Ts/TrueSTUDIO/Ts/.cproject", "com.atollic.truestudio.gcc");
        // An empty main.c in Src, which shows up as the group's only file.
        write("Ts/TrueSTUDIO/Ts/Src/main.c", "");
        Tool tool = new Tool(ts, cfg, jars);
        assertEquals("TrueSTUDIO", tool.getName());
        assertEquals(Arrays.asList("Ts"), tool.getConfigs());
        assertEquals("Src/main.c", tool.getParser().getSettings().getGroupes().get("Ts").get(0).getFiles().get(0).getPath());
        assertTrue(tool.getBuilder() instanceof TrueStudioBuilder);

        Tool ac6 = new Tool(cproject("Ac/SW4STM32/Ac/.cproject", "fr.ac6.managedbuild.option.gnu.cross.mcu ac6"), cfg, jars);
        assertEquals("SW4STM32", ac6.getName());
        assertTrue(ac6.getBuilder() instanceof SW4STM32Builder);
        // The post-build step is read from the configuration's postbuildStep attribute.
        assertEquals("arm-none-eabi-size x.elf", ac6.getParser().getSettings().getPostBuildCmdMap().get("Ac").get("Debug"));

        String keil = write("K/MDK-ARM/K.uvprojx", "<Project><Targets><Target><TargetName>K</TargetName><TargetOption>"
                + "<TargetCommonOption><Device>STM32F401RETx</Device></TargetCommonOption><TargetArmAds><Cads><VariousControls>"
                + "<Define>USE_HAL_DRIVER,STM32F401xE</Define><IncludePath>../Inc;../Drivers/CMSIS/Include</IncludePath>"
                + "</VariousControls></Cads></TargetArmAds></TargetOption></Target></Targets></Project>");
        // This constructor takes one more argument, here "K".
        Tool k = new Tool(keil, cfg, "K", jars);
        assertEquals("MDK-ARM", k.getName());
        assertEquals(Arrays.asList("K"), k.getConfigs());
        // The comma-separated Define text is split into separate defines.
        assertEquals(Arrays.asList("USE_HAL_DRIVER", "STM32F401xE"), k.getParser().getSettings().getCDefines().get("K").get("K"));
        assertTrue(k.getBuilder() instanceof KeilBuilder);
    }

    @Test
    public void ewarmSettingsBecomeAnStm32CubeIdeProject() throws Exception {
        ISetting settings = new Tool(ewp(), cfg, jars).getParser().getSettings();
        String cube = cproject("Proj/STM32CubeIDE/.cproject", "com.st.stm32cube.ide.mcu.gnu.managedbuild.option");
        Tool tool = new Tool(cube, cfg, jars);
        assertEquals("STM32CubeIDE", tool.getName());
        STM32CubeIDEGenerator generator = (STM32CubeIDEGenerator) tool.getGenerator();
        // a batch file outside the toolchain folder, called with and without an argument
        String bat = write("Proj/Tools/post.bat", "trans -a IAR x.out\r\n");
        Map<String, String> post = new HashMap<>();
        // Debug calls the batch file with a folder argument, and Release calls it alone.
        post.put("Debug", bat + " " + new File(tmp.getRoot(), "Proj/EWARM").getPath());
        post.put("Release", bat);
        settings.getPostBuildCmdMap().put("Proj", post);
        generator.setSettings(settings);
        IResult res = generator.generate();
        assertEquals(res.getErrors().toString(), "generated", res.getStatus());
        // The original batch file stays as it was; a converted copy named with an _STM32CubeIDE
        // suffix is written beside it, with IAR changed to GNU and .out to .elf.
        assertEquals("trans -a IAR x.out\r\n", new String(Files.readAllBytes(new File(bat).toPath())));
        assertEquals("trans -a GNU x.elf\r\n", new String(Files.readAllBytes(new File(tmp.getRoot(), "Proj/Tools/post_STM32CubeIDE.bat").toPath())));

        // Parses the .cproject the generator just wrote.
        ISetting written = new Tool(cube, cfg, jars).getParser().getSettings();
        assertEquals("STM32F401RETx", written.getDevice().get("Proj").get("Release"));
        // The FreeRTOS port include moves from portable/IAR to portable/GCC.
        assertEquals("$PROJ_DIR$/../FreeRTOS/Source/portable/GCC/ARM_CM4F", written.getCIncludes().get("Proj").get("Debug").get(1));
        assertEquals(Arrays.asList("Debug", "Release"), written.getConfigs().get("Proj"));
    }

    @Test
    public void twoConfigurationsAreWrittenIntoTrueStudioAndSw4stm32Projects() throws Exception {
        // Debug gets the define DEBUG and Release keeps USE_HAL_DRIVER, so the two configurations
        // differ.
        String ewp = write("Proj/EWARM/Proj.ewp", "<project>" + String.format(IAR_CONFIG, "Debug").replace("USE_HAL_DRIVER", "DEBUG")
                + String.format(IAR_CONFIG, "Release") + "</project>");
        // Keil target template: name, comma-separated defines, and include paths separated by ';'.
        String target = "<Target><TargetName>%s</TargetName><TargetOption><TargetArmAds><Cads><VariousControls>"
                + "<Define>%s</Define><IncludePath>%s</IncludePath></VariousControls></Cads></TargetArmAds></TargetOption></Target>";
        String keil = write("Proj/MDK-ARM/Proj.uvprojx", "<Project><Targets>" + String.format(target, "Debug", "DEBUG", "../Inc;../Dbg")
                + String.format(target, "Release", "NDEBUG", "../Inc") + "</Targets></Project>");
        String config = "<cconfiguration><storageModule moduleId=\"cdtBuildSystem\"><configuration name=\"%s\"><toolChain/>"
                + "</configuration></storageModule></cconfiguration>";
        // Each row gives the source project, the target folder name and the id keyword: EWARM goes
        // to TrueSTUDIO, and Keil goes to SW4STM32.
        for (String[] c : new String[][] {{ewp, "TrueSTUDIO", "truestudio"}, {keil, "SW4STM32", "ac6"}}) {
            ISetting s = new Tool(c[0], cfg, jars).getParser().getSettings();
            String cproject = write("Proj/" + c[1] + "/Proj/.cproject", "<cproject id=\"" + c[2] + "\">\n<storageModule moduleId=\"org.eclipse.cdt.core.settings\">"
                    + String.format(config, "Debug") + String.format(config, "Release") + "</storageModule></cproject>");
            Generator generator = new Tool(cproject, cfg, jars).getGenerator();
            generator.setConfigs(s.getConfigs().get("Proj"), cproject);
            generator.setCIncludes(s.getCIncludes().get("Proj"), cproject);
            generator.setCDefines(s.getCDefines().get("Proj"), cproject);
            ISetting written = new Tool(cproject, cfg, jars).getParser().getSettings();
            // The per-configuration maps read back from the written file must equal those read
            // from the source.
            assertEquals(s.getCIncludes().get("Proj"), written.getCIncludes().get("Proj"));
            assertEquals(s.getCDefines().get("Proj"), written.getCDefines().get("Proj"));
        }
    }

    @Test
    public void projectNatureAnswers() throws Exception {
        new Tool();
        assertTrue(Tool.isCompilerSupported("EWARM", "IAR C/C++ Compiler for ARM", ""));
        assertFalse(Tool.isCompilerSupported("EWARM", "GNU Tools for STM32", ""));
        assertTrue(Tool.isLanguageSupported("SW4STM32", "C++", null));
        assertEquals("ARM Compiler", Tool.getDefaultCompilerName("MDK-ARM", "5.32", "STM32F401RETx"));
        assertEquals("5.06", Tool.getDefaultCompilerVersion("MDK-ARM", "5.32", "STM32F401RETx"));
        // The default compiler version depends on the device: 5.06 for the F401 part and 6.16 for
        // the L552 part.
        assertEquals("6.16", Tool.getDefaultCompilerVersion("MDK-ARM", "5.32", "STM32L552ZETx"));
        assertEquals("-mfpu=fpv4-sp-d16", Tool.getDefaultCompilerOption("STM32CubeIDE", "1.5.0", "STM32F401RETx"));
        assertEquals("gnu11", Tool.getDefaultLanguageVersion("TrueSTUDIO", "1.5.0", "STM32F401RETx"));
    }

    @Test
    public void unknownProjectAndMissingPlugIn() throws Exception {
        // A file that is not a known project gives an empty name, no builder, no generator and a
        // FromScratchParser with Debug and Release.
        Tool tool = new Tool(write("Proj/notes.txt", "x"), cfg, jars);
        assertEquals("", tool.getName());
        assertNull(tool.getBuilder());
        assertTrue(tool.getParser() instanceof FromScratchParser);
        assertEquals(Arrays.asList("Debug", "Release"), tool.getConfigs());
        assertNull(tool.getGenerator());
        // A generic CDT .cproject still leaves the name empty.
        tool.initToolchain(cproject("P/.cproject", "org.eclipse.cdt.gnu"), cfg, jars);
        assertEquals("", tool.getName());

        tmp.newFolder("empty");
        Tool cube = new Tool(cproject("C/STM32CubeIDE/.cproject", "stm32cube"), cfg, new File(tmp.getRoot(), "empty").getPath());
        IResult res = ((STM32CubeIDEGenerator) cube.getGenerator()).generate();
        List<String> errors = res.getErrors();
        // The missing-jar error is the last one recorded by generate.
        assertTrue(errors.toString(), errors.get(errors.size() - 1).startsWith("No CubeIDE Services Jar file found"));
    }
}
