/*
 * Saves, loads and imports .ioc files on the sample database and compares them as Properties. Most
 * tests start from newF401, which builds a fresh F401 with a fixed pin, mode and interrupt. save
 * writes through the two-step startSaveConfig/completeSaveConfig pair, and load uses the load pair
 * but returns only the first step's result. Round-trip tests reload and save again to show the
 * file is unchanged. Other tests cover shared stacks, user constants, refused loads, an NVIC
 * import onto an L552 and a separate interactive process driven through stdin.
 */
package com.st.microxplorer.mxsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.st.microxplorer.db.DbFinder;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.NvicVector;
import com.st.microxplorer.mcu.Pin;
import com.st.microxplorer.mcu.SharedStack;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Configuration files (.ioc) saved, loaded and imported through ProjectFactory on the sample
 * database.
 */
public class IocFileTest {
	@org.junit.Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private final MxSystem system = MxSystem.getMxSystem();

	@BeforeClass
	public static void useSampleDatabase() {
		System.setProperty("DEBUGDIR", System.getProperty("user.dir"));
		MxSystem.setDataBasePath("", false);
	}

	/**
	 * A new F401 with SPI1_SCK on PA5, USART2 asynchronous and its interrupt enabled at priority 5.
	 */
	private Mcu newF401() {
		// The context project is cleared before creation, so one set by an earlier test, as the
		// NVIC import test does, does not carry over.
		MxSystem.getMxMcu().setContextProject(null);
		assertTrue(system.createV3NewConfig("", "STM32F401RETx", "", "STM32F401RETx"));
		Mcu mcu = MxSystem.getMxMcu();
		mcu.getPin("PA5").setSignal("SPI1_SCK");
		mcu.getIP("USART2").getMode("Asynchronous").setMode();
		NvicVector usart = mcu.getNVICService().getNvicVector("USART2_IRQn");
		usart.setEnabled(true);
		usart.setInterruptPreemptionPriority(5);
		return mcu;
	}

	private String save(String name) throws Exception {
		String path = new File(dir.getRoot(), name).getPath();
		// Both steps must succeed, and && skips completeSaveConfig when startSaveConfig fails.
		assertTrue(system.startSaveConfig(path) && system.completeSaveConfig(MxSystem.getMxMcu()));
		return path;
	}

	private boolean load(String path) {
		// completeLoadConfig runs even after a failed start, and only the start result is
		// returned.
		boolean ok = system.startLoadConfig(path);
		system.completeLoadConfig();
		return ok;
	}

	private static Properties read(String path) throws Exception {
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(path)) {
			p.load(in);
		}
		return p;
	}

	@Test
	public void saveWritesMcuPinsAndModes() throws Exception {
		newF401();
		Properties p = read(save("y.ioc"));
		assertEquals("STM32F401RETx", p.getProperty("Mcu.Name"));
		assertEquals("SPI1_SCK", p.getProperty("PA5.Signal"));
		assertEquals("USART2_TX", p.getProperty("PA2.Signal"));
		assertEquals("Asynchronous", p.getProperty("USART2.Mode"));
		assertEquals("true:5:0", p.getProperty("NVIC.USART2_IRQn"));
	}

	@Test
	public void loadRestoresTheConfigurationAndSavesItBackUnchanged() throws Exception {
		newF401();
		String path = save("y.ioc");
		// Switching to another MCU first shows that loading replaces the current MCU with the one
		// in the file.
		assertTrue(system.createV3NewConfig("", "STM32L552ZETx", "", "STM32L552ZETx"));
		assertTrue(load(path));
		Mcu mcu = MxSystem.getMxMcu();
		assertEquals("STM32F401RETx", mcu.getName());
		assertEquals("SPI1_SCK", mcu.getPin("PA5").getMappedSignal());
		assertTrue(mcu.getIP("USART2").getMode("Asynchronous").isSet());
		// A second save from the loaded model equals the first file key for key.
		assertEquals(read(path), read(save("z.ioc")));
	}

	@Test
	public void sharedStackSurvivesARoundTrip() throws Exception {
		Mcu mcu = newF401();
		mcu.getIP("TIM2").getMode("PWM Generation CH1").setMode();
		Pin pa0 = mcu.getPin("PA0-WKUP");
		// The stack on PA0-WKUP shares TIM2_CH1 and TIM2_ETR; TIM2_CH1 is activated with the PWM
		// mode, and TIM2_ETR is saved as the stack's second entry.
		SharedStack stack = new SharedStack("S_TIM2_CH1", pa0);
		stack.addShared(pa0.getSignal("TIM2_CH1"));
		stack.addShared(pa0.getSignal("TIM2_ETR"));
		stack.setSignalAndMode(pa0.getSignal("TIM2_CH1"), mcu.getIP("TIM2").getMode("PWM Generation CH1"));
		String path = save("y.ioc");
		assertEquals("TIM2_ETR+0", read(path).getProperty("SH.S_TIM2_CH1.1"));
		assertTrue(load(path));
		// After loading, the pin's current signal is again a SharedStack holding both signals in
		// order, the first one active.
		SharedStack loaded = (SharedStack) MxSystem.getMxMcu().getPin("PA0-WKUP").GetCurrentSignal();
		assertEquals("[TIM2_CH1, TIM2_ETR]", loaded.getFriendSignals().toString());
		assertTrue(loaded.isActivated(loaded.getFriendSignals().get(0)));
		assertEquals(read(path), read(save("z.ioc")));
	}

	@Test
	public void aSignalTakenByAnotherStackLeavesItsPinToTheFriendLeft() throws Exception {
		Mcu mcu = newF401();
		Pin pa0 = mcu.getPin("PA0-WKUP");
		Pin pa5 = mcu.getPin("PA5");
		SharedStack first = new SharedStack("S_TIM2_CH1", pa0);
		first.addShared(pa0.getSignal("TIM2_CH1"));
		first.addShared(pa0.getSignal("TIM2_ETR"));
		// The stack is put on PA0 directly through the field; a second stack on PA5 then takes
		// TIM2_CH1, leaving PA0 mapped to TIM2_ETR in the model and in the saved file.
		pa0.mappedSignal = first;
		new SharedStack("S_TIM2_CH1b", pa5).addShared(pa5.getSignal("TIM2_CH1"));
		assertEquals("TIM2_ETR", pa0.getMappedSignal());
		assertEquals("TIM2_ETR", read(save("y.ioc")).getProperty("PA0-WKUP.Signal"));
	}

	@Test
	public void userConstantWithEmptyValueKeepsTheOthers() throws Exception {
		newF401();
		String path = save("y.ioc");
		// Appends a user constant list in which FLAG has an empty value; loading must still yield
		// 16 for SIZE.
		Files.write(new File(path).toPath(), "Mcu.UserConstants=FLAG,;SIZE,16\n".getBytes(), StandardOpenOption.APPEND);
		assertTrue(load(path));
		assertEquals("16", system.getDefines().get("SIZE"));
	}

	@Test
	public void commandsLoadSaveRefuseAndApplyCompatibilityRules() throws Exception {
		// The child process opens the GUI application class, so the test is skipped without a
		// display.
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		newF401().getIP("TIM2").getMode("PWM Generation CH1").setMode();
		String x = save("x.ioc");
		Properties before = read(x);
		String y = dir.getRoot() + "/y/y.ioc";
		String z = dir.getRoot() + "/z/z.ioc";
		String none = dir.getRoot() + "/none.ioc";
		// Commands for the child's stdin: load and resave x, try a missing file, save as y, add a
		// rule moving TIM2 CH1 to CH3 on PB10, reload y and save as z.
		String input = String.join("\n", "config load " + x, "config save", "config load " + none, "config saveas " + y,
				"import add_compatibility_rule TIM2 CH1 CH3 PB10", "config load " + y, "config saveas " + z, "exit\n");
		File out = dir.newFile("out.txt");
		// The child uses the same Java and classpath, the working directory as DEBUGDIR and the
		// temp folder as home; stderr is merged into out.txt.
		Process app = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				"-DDEBUGDIR=" + System.getProperty("user.dir"), "-Duser.home=" + dir.getRoot(), "com.st.microxplorer.maingui.MicroXplorer", "-i")
				.redirectErrorStream(true).redirectOutput(out).start();
		app.getOutputStream().write(input.getBytes());
		app.getOutputStream().close();
		// Closing stdin after exit ends the input, and the test fails if the process runs past 60
		// seconds.
		assertTrue(app.waitFor(60, TimeUnit.SECONDS));
		String output = new String(Files.readAllBytes(out.toPath()));
		assertTrue(output, output.contains("Cannot read the project file " + none));
		Properties saved = read(x);
		// Resaving x changes only MxCube.Version, so that key is removed before the comparison.
		saved.remove("MxCube.Version");
		assertEquals(before, saved);
		assertEquals(read(x), read(y));
		Properties moved = read(z);
		// Reloading y after the rule was added moves the signal to PB10 and the mode to CH3,
		// leaving PA0-WKUP with no signal.
		assertEquals("TIM2_CH3", moved.getProperty("PB10.Signal"));
		assertEquals("PWM Generation CH3", moved.getProperty("TIM2.Mode"));
		assertEquals(null, moved.getProperty("PA0-WKUP.Signal"));
	}

	@Test
	public void missingOrInvalidFileIsRefusedAndTheConfigurationStays() throws Exception {
		newF401();
		// Neither the missing file nor the empty one replaces the model; getError names the cause
		// and PA5 still holds SPI1_SCK.
		assertFalse(load(new File(dir.getRoot(), "none.ioc").getPath()));
		assertTrue(system.getError().contains("none.ioc"));
		File bad = dir.newFile("bad.ioc");
		assertFalse(load(bad.getPath()));
		assertEquals("Not a valid ioc file", system.getError());
		assertEquals("SPI1_SCK", MxSystem.getMxMcu().getPin("PA5").getMappedSignal());
	}

	@Test
	public void nvicImportCarriesEnableFlagsAndPriorities() throws Exception {
		newF401().getNVICService().getNvicVector("EXTI9_5_IRQn").setEnabled(true);
		MxSystem.getMxMcu().getNVICService().getNvicVector("EXTI9_5_IRQn").setInterruptPreemptionPriority(2);
		String path = save("f401.ioc");
		// A TrustZoneDisabled context project from the L552 list is set before the L552 target is
		// created.
		MxSystem.getMxMcu().setContextProject(DbFinder.getContextProjectList(MxSystem.getMxMcu(), "STM32L552ZETx").get("TrustZoneDisabled"));
		assertTrue(system.createV3NewConfig("", "STM32L552ZETx", "", "STM32L552ZETx"));
		// The import runs in three steps: analyse the F401 file, apply it, then complete.
		assertTrue(system.analyseImportConfig(path, true));
		assertTrue(system.doImportConfig());
		system.completeImportConfig();
		Mcu mcu = MxSystem.getMxMcu();
		assertTrue(mcu.getIP("USART2").getMode("Asynchronous").isSet());
		// The F401's EXTI9_5 vector is expected on the L552's separate EXTI5 and EXTI9 vectors
		// with priority 2, and USART2 keeps priority 5.
		for (String vector : new String[] { "USART2_IRQn:5", "EXTI5_IRQn:2", "EXTI9_IRQn:2" }) {
			NvicVector v = mcu.getNVICService().getNvicVector(vector.split(":")[0]);
			assertTrue(vector, v.isEnabled());
			assertEquals(vector, Integer.parseInt(vector.split(":")[1]), v.getInterruptPreemptionPriority());
		}
		// EXTI4 was never enabled in the source file, so it stays off.
		assertFalse(mcu.getNVICService().getNvicVector("EXTI4_IRQn").isEnabled());
	}
}
