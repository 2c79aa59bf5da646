/*
 * Builds a fresh STM32F401RETx configuration and adds an SDCARD middleware from a mode file
 * written to a temp file. The mode file declares two BspDependency entries. The test then checks
 * the candidate solutions offered for each entry. Choosing a solution for each fills the
 * middleware's BSP IP list, its bus IO driver IPs, its GPIO-by-functionality map and its EXTI
 * driver flag.
 */
package com.st.microxplorer.mcu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.st.microxplorer.mxsystem.MxSystem;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

/**
 * A middleware's BSP dependencies, read from its mode file, and the IPs and pins their chosen
 * solutions give the BSP.
 */
public class BspDependencyTest {

	@Test
	public void chosenSolutionsGiveTheBspItsIpsAndPins() throws Exception {
		System.setProperty("DEBUGDIR", System.getProperty("user.dir"));
		assertTrue(MxSystem.getMxSystem().createV3NewConfig("", "STM32F401RETx", "", "STM32F401RETx"));
		Mcu mcu = MxSystem.getMxMcu();
		File modes = File.createTempFile("SDCARD", "_Modes.xml");
		modes.deleteOnExit();
		Files.write(modes.toPath(), ("<IP Name=\"SDCARD\"><BspDependency Name=\"Bus\" IpName=\"SPI\" IpMode=\"Full-Duplex Master\""
				+ " Api=\"BSP_BUS_DRIVER\"/><BspDependency Name=\"Detect\" IpName=\"GPIO\" Api=\"HAL_EXTI_DRIVER\"/></IP>").getBytes());
		assertTrue(mcu.addMW("SDCARD", "", modes.getPath(), null, ""));
		Middleware mw = (Middleware) mcu.getIP("SDCARD");
		BspDependency bus = mw.getBspConfig().get("Bus");
		assertEquals(Arrays.asList("SPI1"), bus.getSolutions());
		assertTrue(mw.getBspConfig().get("Detect").getSolutions().contains("PA5"));
		// Before any setSolution call, no IP is given to the BSP and the EXTI driver is off, so
		// the asserts after the choices show that the choices alone cause these changes.
		assertTrue(mw.getIpsUsedByBSP().isEmpty());
		assertFalse(mw.isExtiDriverUsed());

		bus.setSolution("SPI1");
		mw.getBspConfig().get("Detect").setSolution("PA5");
		assertEquals(Arrays.asList("SPI1"), mw.getIpsUsedByBSP());
		// The Bus entry, declared with Api BSP_BUS_DRIVER, yields SPI1 for the first context,
		// while the common-driver list stays empty.
		assertEquals(Arrays.asList("SPI1"), mw.getIpsUsedByBspBusIODriver(mcu.getContexts().get(0)));
		assertTrue(mw.getIpsUsedByBspCommonDriver().isEmpty());
		assertEquals("{Detect=[PA5]}", mw.getGpioUsedByFunctionality(null).toString());
		// Detect is declared with HAL_EXTI_DRIVER, and choosing PA5 for it turns isExtiDriverUsed
		// from false to true.
		assertTrue(mw.isExtiDriverUsed());
	}
}
