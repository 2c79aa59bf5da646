/*
 * Runs code generation end to end on configurations written as small .ioc files and checks the
 * produced sources. Each test writes a configuration, loads it into the system returned by
 * getMxSystem, generates into a temporary folder and reads the files back. Status and result
 * message are static on CodeGenerator and are read after each run. Other tests cover user
 * templates, an unwritable target, device-tree output for an MPU, a database with no matching
 * device-tree configuration, and argument substitution by peripheral instance.
 */
package com.st.microxplorer.codegenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.st.microxplorer.db.ApiDbMcu;
import com.st.microxplorer.mcu.RCCService;
import com.st.microxplorer.mxsystem.MxSystem;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The generate code command on configurations of the sample database. */
public class CodeGeneratorTest {
	/**
	 * Each test gets a fresh temporary folder, deleted afterwards, so generated projects never mix
	 * between tests.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void useSampleDatabase() {
		// DEBUGDIR is set first so that it is already in place when the database path is chosen on
		// the next line.
		System.setProperty("DEBUGDIR", System.getProperty("user.dir"));
		MxSystem.setDataBasePath("", false);
	}

	private File load(String... lines) throws Exception {
		File ioc = new File(tmp.getRoot(), "test.ioc");
		// Every configuration starts with the File.Version=6 header and ends with a newline;
		// ISO-8859-1 writes each character as one byte.
		Files.write(ioc.toPath(), ("File.Version=6\n" + String.join("\n", lines) + "\n").getBytes(StandardCharsets.ISO_8859_1));
		// A load failure stops the test here, instead of showing up later as missing output.
		assertTrue(MxSystem.getMxSystem().startLoadConfig(ioc.getPath()));
		// as the Project Manager does for each configuration opened
		CodeGenerator.clearAllFunctionList();
		return ioc;
	}

	private File generate() throws Exception {
		return generate(new File(tmp.getRoot(), "Project"));
	}

	private File generate(File ws) throws Exception {
		// The database folder, as an absolute path ending in a separator, is passed for both
		// database arguments.
		String db = new File(ApiDbMcu.getDataBasePath()).getAbsolutePath() + File.separator;
		// Status is shared static state, so it is reset to DONE first; an ERROR afterwards can
		// only come from this run.
		CodeGenerator.setStatus("DONE", "");
		CodeGenerator.generateCode(ws.getPath(), db, db);
		return ws;
	}

	private static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void generatesMainUsartGpioMspAndHalConf() throws Exception {
		load("Mcu.Name=STM32F401RETx", "Mcu.PinsNb=2", "Mcu.Pin0=PA2", "Mcu.Pin1=PA3", "PA2.Signal=USART2_TX",
				"PA3.Signal=USART2_RX", "USART2.Mode=Asynchronous", "USART2.IPParameters=BaudRate", "USART2.BaudRate=9600");
		File ws = generate();
		// The result message is the assertion text, so a failure shows why generation stopped.
		assertEquals(CodeGenerator.getResultMessage(), "DONE", CodeGenerator.getStatus());
		String main = read(new File(ws, "Src/main.c"));
		assertTrue(main.contains("MX_USART2_UART_Init();"));
		assertTrue(main.contains("MX_GPIO_Init();"));
		assertTrue(new File(ws, "Inc/main.h").isFile());
		// The baud rate listed in USART2.IPParameters is expected in the handle's init code as
		// 9600.
		assertTrue(read(new File(ws, "Src/usart.c")).contains("huart2.Init.BaudRate = 9600;"));
		assertTrue(new File(ws, "Src/stm32f4xx_it.c").isFile());
		assertTrue(new File(ws, "Src/stm32f4xx_hal_msp.c").isFile());
		// Using USART2 is expected to enable the UART module in the HAL configuration header.
		assertTrue(read(new File(ws, "Inc/stm32f4xx_hal_conf.h")).contains("#define HAL_UART_MODULE_ENABLED"));
	}

	@Test
	public void spiAndTimerInitsSetTheirHandlesFromTheParameters() throws Exception {
		load("Mcu.Name=STM32F401RETx", "Mcu.PinsNb=4", "Mcu.Pin0=PA5", "Mcu.Pin1=PA6", "Mcu.Pin2=PA7", "Mcu.Pin3=PA0-WKUP",
				"PA5.Signal=SPI1_SCK", "PA6.Signal=SPI1_MISO", "PA7.Signal=SPI1_MOSI", "PA0-WKUP.Signal=TIM2_CH1",
				"SPI1.Mode=Full-Duplex Master", "SPI1.IPParameters=BaudRatePrescaler", "SPI1.BaudRatePrescaler=SPI_BAUDRATEPRESCALER_16",
				"TIM2.Mode=PWM Generation CH1", "TIM2.IPParameters=Prescaler,Pulse", "TIM2.Prescaler=83", "TIM2.Pulse=500");
		File ws = generate();
		assertTrue(read(new File(ws, "Src/spi.c")).contains("hspi1.Init.BaudRatePrescaler = SPI_BAUDRATEPRESCALER_16;"));
		// Each comma-separated parameter named in TIM2.IPParameters is expected in the init code;
		// Prescaler 83 is checked here.
		assertTrue(read(new File(ws, "Src/tim.c")).contains("htim2.Init.Prescaler = 83;"));
	}

	@Test
	public void rendersTheUserTemplatesIntoTheDestinationFolder() throws Exception {
		load("Mcu.Name=STM32F401RETx");
		File tpl = tmp.newFolder("tpl");
		// The template reads the MCU name of the first loaded configuration; the expected output
		// file mcu.h shows how the name mcu_h.ftl maps to it.
		Files.write(new File(tpl, "mcu_h.ftl").toPath(), "#define MCU \"${configs[0].mcuName}\"".getBytes(StandardCharsets.UTF_8));
		File dest = tmp.newFolder("dest");
		CodeGenerator.setsExternalDefaultTemplateFolder(tpl.getPath());
		CodeGenerator.setsExternalDefaultDestinationFolder(dest.getPath());
		CodeGenerator.setUseTemplateArguments(true);
		try {
			generate();
		} finally {
			// Template arguments are static, so they are switched off again even when generation
			// throws.
			CodeGenerator.setUseTemplateArguments(false);
		}
		assertEquals("#define MCU \"STM32F401RETx\"", read(new File(dest, "mcu.h")));
	}

	@Test
	public void aFolderThatCannotBeWrittenIsAnError() throws Exception {
		load("Mcu.Name=STM32F401RETx");
		File notAFolder = tmp.newFile("file");
		// The project folder sits under a regular file, so it cannot be created.
		generate(new File(notAFolder, "Project"));
		assertEquals("ERROR", CodeGenerator.getStatus());
		// The message must start with the failing path followed by ": ".
		assertTrue(CodeGenerator.getResultMessage().startsWith(notAFolder.getPath() + ": "));
	}

	private String kernelDts(String... lines) throws Exception {
		// Eight fixed lines set an MPU with four pins and modes for USART2 and I2C1; callers' pin
		// signals and other lines are appended after them.
		String[] all = new String[lines.length + 8];
		System.arraycopy(new String[] { "Mcu.Name=STM32MP157CACx", "Mcu.PinsNb=4", "Mcu.Pin0=PD5", "Mcu.Pin1=PD6", "Mcu.Pin2=PD12",
				"Mcu.Pin3=PD13", "USART2.Mode=Asynchronous", "I2C1.Mode=I2C" }, 0, all, 0, 8);
		System.arraycopy(lines, 0, all, 8, lines.length);
		load(all);
		File ws = generate();
		assertEquals(CodeGenerator.getResultMessage(), "DONE", CodeGenerator.getStatus());
		return read(new File(ws, "DeviceTree/kernel/stm32mp157c-project-mx.dts"));
	}

	@Test
	public void mpuDeviceTreeEnablesTheUsedDevicesWithTheirPins() throws Exception {
		String dts = kernelDts("PD5.Signal=USART2_TX", "PD6.Signal=USART2_RX", "PD12.Signal=I2C1_SCL", "PD13.Signal=I2C1_SDA",
				"SPI1.Contexts=CortexA7NS");
		// The expected node text uses tab indentation and "\n" line ends, so formatting changes
		// break these checks.
		assertTrue(dts.contains("&usart2 {\n\tpinctrl-names = \"default\";\n\tpinctrl-0 = <&usart2_pins_mx>;\n\tstatus = \"okay\";"));
		assertTrue(dts.contains("&i2c1 {\n\tpinctrl-names = \"default\";\n\tpinctrl-0 = <&i2c1_pins_mx>;\n\tstatus = \"okay\";"));
		// PD5 and PD6 become port 'D' pins 5 and 6, both with AF7.
		assertTrue(dts.contains("pinmux = <STM32_PINMUX('D', 5, AF7)>, <STM32_PINMUX('D', 6, AF7)>;"));
		// SPI1 gets a context but no mode or pins, so its node is expected to be present yet
		// disabled.
		assertTrue(dts.contains("&spi1 {\n\tstatus = \"disabled\";"));
	}

	@Test
	public void aDeviceUnderAConditionExistsOnlyWhenItHolds() throws Exception {
		assertTrue(kernelDts("SPI1.Contexts=CortexA7NS").contains("&spi1 {"));
		// Without the Contexts line, spi1 must not appear anywhere in the file.
		assertTrue(!kernelDts().contains("spi1"));
	}

	@Test
	public void noDeviceTreeConfigurationForTheMcuIsAnError() throws Exception {
		load("Mcu.Name=STM32MP157CACx");
		File db = tmp.newFolder("db", "mcu", "config", "DTConfig");
		// The only matcher pattern in this database does not fit the loaded MPU's name, so no
		// device-tree configuration applies.
		Files.write(new File(db, "DTConfigs.xml").toPath(), "<DTConfigs><Configs MatcherSocPN=\"STM32F4.*\"/></DTConfigs>".getBytes());
		File ws = tmp.newFolder("ws");
		// Generation is pointed at the temporary database folder, given with a trailing separator
		// just as generate() passes the real path.
		CodeGenerator.setProjectSettings(ws.getPath(), new File(tmp.getRoot(), "db").getPath() + File.separator, "", true);
		CodeGenerator.setStatus("DONE", "");
		CodeGenerator.generateDTConfig();
		assertEquals("ERROR", CodeGenerator.getStatus());
	}

	@Test
	public void peripheralClockArgumentTakesThePeripheralInstance() {
		Config config = new Config("RCC-USART1", 0);
		LibMethod method = new LibMethod("HAL_RCCEx_PeriphCLKConfig", "", "");
		// $IpInstance in the generic value is the placeholder the update replaces.
		Argument arg = new Argument("PeriphClockSelection", "RCC_PERIPHCLK_$IpInstance", "uint32_t", "", "", "");
		// The argument goes into the method's own list, so the update below reaches this same
		// object.
		method.getArguments().add(arg);
		config.setLibMethod(new ArrayList<>(Arrays.asList(method)));
		config.updateArgumentsByIPInstance(new RCCService("RCC", "RCC", "v1"), "USART1");
		// "RCC_PERIPHCLK_$IpInstance" with the instance "USART1" gives "RCC_PERIPHCLK_USART1".
		assertEquals("RCC_PERIPHCLK_USART1", arg.getValue());
	}
}
