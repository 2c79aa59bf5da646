package com.st.microxplorer.mcu.rtos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mxsystem.MxSystem;

import java.io.File;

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
		MxSystem.setDataBasePath("", false);
	}

	private static Mcu loadWithFreeRtos() {
		assertTrue(MxSystem.getMxSystem().createV3NewConfig("", "STM32F401RETx", "", "STM32F401RETx"));
		Mcu mcu = MxSystem.getMxMcu();
		mcu.getIP("FREERTOS").getMode("CMSIS_V2").setMode();
		return mcu;
	}

	@Test
	public void iocReloadKeepsOwnerAndApi() throws Exception {
		loadWithFreeRtos();
		File ioc = new File(tmp.getRoot(), "rtos.ioc");
		assertTrue(MxSystem.getMxSystem().startSaveConfig(ioc.getPath()));
		assertTrue(MxSystem.getMxSystem().completeSaveConfig(MxSystem.getMxMcu()));
		assertTrue(MxSystem.getMxSystem().startLoadConfig(ioc.getPath()));
		Mcu mcu = MxSystem.getMxMcu();
		Context ctx = mcu.getContexts().get(0);
		assertEquals("FREERTOS", mcu.getRtosManager().getCurrentRtosOwner(ctx));
		assertTrue(mcu.getParser().checkCondition("S_RTOS & S_RTOS_CMSIS_v2 & !S_RTOS_CMSIS_v1"));
		assertTrue(mcu.getThirdParties().get(0).getMode("CMSISJjRTOS2").isDisabledByRtosManager());
	}
}
