/*
 * Tests how the RTOS owner of a context follows the FreeRTOS CMSIS_V2 mode; each test starts from
 * a fresh STM32F401RETx with that mode set by loadWithFreeRtos. One test generates code into a
 * temporary folder with and without the mode and checks main.c and the interrupt file. Another
 * test checks that disabling a third-party RTOS mode leaves FREERTOS as owner until FREERTOS's own
 * mode is disabled. The last saves and reloads an .ioc file, then checks the owner, the parser
 * semaphores and the state of the third-party mode.
 */
package com.st.microxplorer.mcu.rtos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.db.ApiDbMcu;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mxsystem.MxSystem;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The RTOS owner of a context through the MCU model, code generation and the .ioc file.
 */
public class RtosManagerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void useSampleDatabase() {
		System.setProperty("DEBUGDIR", System.getProperty("user.dir"));
		// Runs once before all tests, so every configuration below is built on the same database
		// path setting.
		MxSystem.setDataBasePath("", false);
	}

	private static Mcu loadWithFreeRtos() {
		assertTrue(MxSystem.getMxSystem().createV3NewConfig("", "STM32F401RETx", "", "STM32F401RETx"));
		Mcu mcu = MxSystem.getMxMcu();
		// The owner and the S_RTOS semaphores checked by the tests come from setting this mode.
		mcu.getIP("FREERTOS").getMode("CMSIS_V2").setMode();
		return mcu;
	}

	@Test
	public void codeGenerationTakesTheRtosBranchWhileFreeRtosIsSelected() throws Exception {
		Mcu mcu = loadWithFreeRtos();
		File ws = tmp.newFolder("Project");
		String db = new File(ApiDbMcu.getDataBasePath()).getAbsolutePath() + File.separator;
		// The status is reset first so the assert below reflects this generation; on failure the
		// result message becomes the assert text.
		CodeGenerator.setStatus("DONE", "");
		CodeGenerator.generateCode(ws.getPath(), db, db);
		assertEquals(CodeGenerator.getResultMessage(), "DONE", CodeGenerator.getStatus());
		assertTrue(read(new File(ws, "Src/main.c")).contains("osKernelStart();"));
		// the RTOS brings its own SysTick and PendSV handlers
		assertFalse(read(new File(ws, "Src/stm32f4xx_it.c")).contains("SysTick_Handler"));

		// Regenerating into the same folder rewrites both files, so the kernel start call
		// disappears and the default SysTick handler returns.
		mcu.getIP("FREERTOS").getMode("CMSIS_V2").disable();
		CodeGenerator.generateCode(ws.getPath(), db, db);
		assertFalse(read(new File(ws, "Src/main.c")).contains("osKernelStart();"));
		assertTrue(read(new File(ws, "Src/stm32f4xx_it.c")).contains("SysTick_Handler"));
	}

	@Test
	public void onlyTheOwnerOfTheRtosUnsetsIt() {
		Mcu mcu = loadWithFreeRtos();
		Context context = mcu.getContexts().get(0);
		// Disabling the third-party CMSIS mode leaves FREERTOS as owner, and the CMSIS v2
		// semaphores stay set.
		mcu.getThirdParties().get(0).getMode("CMSISJjRTOS2").disable();
		assertEquals("FREERTOS", mcu.getRtosManager().getCurrentRtosOwner(context));
		assertTrue(mcu.getParser().checkCondition("S_RTOS & S_RTOS_CMSIS_v2"));
		mcu.getIP("FREERTOS").getMode("CMSIS_V2").disable();
		// Only after FREERTOS's own mode is disabled does the owner read "?".
		mcu.getIP("FREERTOS").getMode("CMSIS_V2").disable();
		assertEquals("?", mcu.getRtosManager().getCurrentRtosOwner(context));
	}

	private static String read(File f) throws Exception {
		// Reads a generated file as UTF-8 text.
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void iocReloadKeepsOwnerAndApi() throws Exception {
		loadWithFreeRtos();
		File ioc = new File(tmp.getRoot(), "rtos.ioc");
		assertTrue(MxSystem.getMxSystem().startSaveConfig(ioc.getPath()));
		assertTrue(MxSystem.getMxSystem().completeSaveConfig(MxSystem.getMxMcu()));
		assertTrue(MxSystem.getMxSystem().startLoadConfig(ioc.getPath()));
		// The MCU is fetched again after loading, so the checks run on what MxSystem holds after
		// the reload.
		Mcu mcu = MxSystem.getMxMcu();
		Context ctx = mcu.getContexts().get(0);
		assertEquals("FREERTOS", mcu.getRtosManager().getCurrentRtosOwner(ctx));
		assertTrue(mcu.getParser().checkCondition("S_RTOS & S_RTOS_CMSIS_v2 & !S_RTOS_CMSIS_v1"));
		// The third-party mode comes back flagged as disabled by the RTOS manager, not merely
		// disabled.
		assertTrue(mcu.getThirdParties().get(0).getMode("CMSISJjRTOS2").isDisabledByRtosManager());
	}
}
