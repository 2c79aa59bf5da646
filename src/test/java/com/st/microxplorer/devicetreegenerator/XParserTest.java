package com.st.microxplorer.devicetreegenerator;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.st.microxplorer.mxsystem.MxSystem;
import org.junit.Test;

/** Device conditions of the DT configuration that are no $contains instruction. */
public class XParserTest {

	@Test
	public void plainConditionsAreEvaluated() throws Exception {
		System.setProperty("DEBUGDIR", System.getProperty("user.dir"));
		MxSystem.setDataBasePath("", false);
		MxSystem.getMxSystem().createV3NewConfig("", "STM32MP157CACx", "", "STM32MP157CACx");
		XParser parser = new XParser(MxSystem.getMxMcu(), null);
		assertTrue(parser.resolveCondition("2>1"));
		assertFalse(parser.resolveCondition("1>2"));
		assertTrue(parser.resolveCondition(""));
	}
}
