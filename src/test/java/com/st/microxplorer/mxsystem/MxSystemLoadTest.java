/*
 * Loads sample MCUs through the MxSystem singleton and checks the model each load builds:
 * contexts, IPs, NVIC vectors, signals on pins and parser conditions. Every test goes through
 * load, which asks MxSystem for a new configuration and then reads back the Mcu it now holds. That
 * Mcu is shared state: the TrustZone test sets a context project on it before loading, and the
 * load that follows uses that project.
 */
package com.st.microxplorer.mxsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.st.microxplorer.db.DbFinder;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.ContextProject;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.mcu.Pin;
import com.st.microxplorer.mcu.TZContext;

import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * New configurations made through MxSystem on the sample database.
 */
public class MxSystemLoadTest {

	@BeforeClass
	public static void useSampleDatabase() {
		// DEBUGDIR is set to the working directory before the database path is chosen; the other
		// MxSystem tests open with the same two steps.
		System.setProperty("DEBUGDIR", System.getProperty("user.dir"));
		MxSystem.setDataBasePath("", false);
	}

	/**
	 * The asserted return value makes a failed load stop the test here, not at a later null
	 * dereference. The name goes in as both the second and the fourth argument.
	 */
	private static Mcu load(String name) {
		assertTrue(MxSystem.getMxSystem().createV3NewConfig("", name, "", name));
		return MxSystem.getMxMcu();
	}

	@Test
	public void loadPutsContextsIpsPinsAndSignalsInTheModel() {
		Mcu mcu = load("STM32F401RETx");
		assertEquals("STM32F4", mcu.getFamily());
		assertEquals(1, mcu.getContexts().size());
		assertTrue(mcu.getContexts().get(0).getIPsInstances(false).contains("USART2"));
		assertNotNull(mcu.getNVICService().getNvicVector("USART2_IRQn"));
		assertEquals("PA2", mcu.getSignal("USART2_TX").getAlternatePins().get(0).getName());
		assertTrue(mcu.getIP("SYS").getMode("SysTick").isSet());

		// An unknown part number gives false, and the reason is kept as the error text of the Mcu
		// that MxSystem holds.
		assertFalse(MxSystem.getMxSystem().createV3NewConfig("", "STM32X000", "", "STM32X000"));
		assertTrue(MxSystem.getMxMcu().getError().startsWith("Unknown MCU STM32X000"));
	}

	@Test
	public void signalOnPinAndModeOnIp() {
		Mcu mcu = load("STM32F401RETx");
		Pin pa5 = mcu.getPin("PA5");
		pa5.setSignal("SPI1_SCK");
		assertEquals("SPI1_SCK", pa5.getMappedSignal());

		Mode async = mcu.getIP("USART2").getMode("Asynchronous");
		async.setMode();
		assertTrue(async.isSet());
		assertTrue(mcu.getIP("USART2").isUsed());
		assertEquals("USART2_TX", mcu.getPin("PA2").getMappedSignal());
		// The parser evaluates flag expressions, so this holds only when the asynchronous USART2
		// flag is set and the synchronous one is not.
		assertTrue(mcu.getParser().checkCondition("S_USART2_ASYNC & !S_USART2_SYNC"));
		// PA2 now carries USART2_TX: TIM2 channel 3 must use PB10, which stays free.
		assertTrue(mcu.getIP("TIM2").getMode("PWM Generation CH3").isAvailable());
		// Once PB10 carries another signal, channel 3 has no free pin left, so the mode becomes
		// unavailable.
		mcu.getPin("PB10").setSignal("GPIO_Output");
		assertFalse(mcu.getIP("TIM2").getMode("PWM Generation CH3").isAvailable());
	}

	@Test
	public void trustZoneMcuHasSecureAndNonSecureContexts() {
		// The project list is read before any load; its keys come back in the order the assertion
		// below expects.
		Map<String, ContextProject> projects = DbFinder.getContextProjectList(MxSystem.getMxMcu(), "STM32L552ZETx");
		assertEquals("[TrustZoneEnabled, TrustZoneDisabled]", projects.keySet().toString());
		// The project is set on the current Mcu before load, and the TrustZone assertions after
		// load show that the new configuration used it.
		MxSystem.getMxMcu().setContextProject(projects.get("TrustZoneEnabled"));
		Mcu mcu = load("STM32L552ZETx");
		assertTrue(mcu.getTrustZoneEnable());
		assertEquals("[CortexM33S, CortexM33NS]", mcu.getContexts().toString());
		Context s = mcu.getContext("CortexM33S");
		Context ns = mcu.getContext("CortexM33NS");
		assertTrue(s instanceof TZContext && s.isSecure() && ns.isNonSecureTZContext());
		assertTrue(ns.isIPSelected(mcu.getIP("USART2")) && s.isIPSelected(mcu.getIP("GTZC")));
		// The non-secure context has its own interrupt controller instance, NVIC2.
		assertEquals("NVIC2", mcu.getNVICService(ns).getInstanceName());
		assertTrue(mcu.getParser().checkCondition("SEM_M33NS & USART2_ContextSelected"));

		MxSystem.getMxMcu().setContextProject(projects.get("TrustZoneDisabled"));
		mcu = load("STM32L552ZETx");
		assertFalse(mcu.getTrustZoneEnable());
		assertEquals("[CortexM33]", mcu.getContexts().toString());
		// With TrustZone disabled there is one context, and NVIC2 is not created at all.
		assertEquals(null, mcu.getIP("NVIC2"));
	}
}
