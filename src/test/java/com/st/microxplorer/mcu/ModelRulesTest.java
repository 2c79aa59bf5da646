/*
 * Checks four pieces of the configuration model. LogicalParser evaluates boolean conditions
 * against registered semaphores. Mode and pin-signal changes are made on a fresh STM32F401RETx. A
 * ContextProject is built with null attributes. Rule rewrites keys and values in a Properties set.
 */
package com.st.microxplorer.mcu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.st.microxplorer.db.Rule;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.util.LogicalParser;
import com.st.microxplorer.util.SemaphoreTrue;

import java.util.Properties;

import org.junit.Test;

/**
 * The rules the configuration jobs rest on: conditions, mode choices, signal moves, context
 * projects and compatibility rules.
 */
public class ModelRulesTest {

	@Test
	public void parserEvaluatesConditionsOnSemaphores() {
		LogicalParser parser = new LogicalParser();
		parser.addSemaphore("A", new SemaphoreTrue("A"));
		// Only A is registered, so B and C count as false and the negated group is true.
		assertTrue(parser.checkCondition("A & !(B | C)"));
		// Empty and null conditions both evaluate to true, while a comparison and a dangling
		// operator both evaluate to false.
		assertTrue(parser.checkCondition("") && parser.checkCondition(null));
		assertFalse(parser.checkCondition("B == 1"));
		assertFalse(parser.checkCondition("A &"));
		parser.addSemaphore("S_USART2", new SemaphoreTrue("S_USART2"));
		// $IpInstance is replaced by the instance name of the given IP, so the condition becomes
		// S_USART2, which is registered just above.
		assertTrue(parser.checkCondition("S_$IpInstance", new IP("USART", "USART2", ""), null));
		// Once A is removed, the same condition that held before now evaluates to false.
		parser.removeSemaphore("A");
		assertFalse(parser.checkCondition("A"));
	}

	@Test
	public void modeChoiceAndSignalMoves() {
		System.setProperty("DEBUGDIR", System.getProperty("user.dir"));
		assertTrue(MxSystem.getMxSystem().createV3NewConfig("", "STM32F401RETx", "", "STM32F401RETx"));
		Mcu mcu = MxSystem.getMxMcu();
		IP usart = mcu.getIP("USART2");
		usart.getMode("Asynchronous").setMode();
		// Setting the half-duplex mode replaces Asynchronous: one mode remains, PA3 is freed and
		// PA2 keeps USART2_TX.
		usart.getMode("Single Wire (Half-Duplex)").setMode();
		assertEquals("[Single Wire (Half-Duplex)]", usart.getAllModesNameSet().toString());
		assertTrue(mcu.getPin("PA3").isFree());
		assertEquals("USART2_TX", mcu.getPin("PA2").getMappedSignal());

		// Mapping the same signal to a second pin moves it, so PA5 becomes free; asking PB3 for
		// another signal afterwards leaves SPI1_SCK in place.
		mcu.getPin("PA5").setSignal("SPI1_SCK");
		mcu.getPin("PB3").setSignal("SPI1_SCK");
		assertTrue(mcu.getPin("PA5").isFree());
		mcu.getPin("PB3").setSignal("USART2_RX");
		assertEquals("SPI1_SCK", mcu.getPin("PB3").getMappedSignal());
	}

	@Test
	public void contextProjectWithoutAttributesHasNone() {
		assertTrue(new ContextProject("P", "", null, "A,B").getAttributes().isEmpty());
	}

	@Test
	public void compatibilityRuleRenamesKeysAndValues() {
		Properties p = new Properties();
		p.setProperty("PA0.Signal", "TIM2_CH1");
		// The first rule changes the value through a captured prefix; the second renames the key
		// itself, from PA0.Signal to PA1.Signal, keeping the captured suffix.
		new Rule("", ".*\\.Signal", "(.*)TIM2_CH1", "$1TIM2_CH2", Rule.NO_SEPARATOR, "").apply(p);
		new Rule("", "PA0(.*)", "PA0(.*)", "PA1$1", Rule.NO_SEPARATOR, "").apply(p);
		assertEquals("{PA1.Signal=TIM2_CH2}", p.toString());
		p.clear();
		p.setProperty("SH.S_TIM2_CH1.0", "TIM2_CH1,PWM");
		// With "," as separator, the rule rewrites both the key and the TIM2_CH1 item of the list
		// value, and PWM is left as it is.
		new Rule("", "SH\\.S.*", "(.*)TIM2_CH1(.*)", "$1TIM2_CH3$2", ",", "").apply(p);
		assertEquals("{SH.S_TIM2_CH3.0=TIM2_CH3,PWM}", p.toString());
	}
}
