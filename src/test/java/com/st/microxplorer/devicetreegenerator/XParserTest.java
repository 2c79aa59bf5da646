/*
 * Checks that XParser.resolveCondition evaluates logical and comparison expressions, treats names
 * it does not know as values, reads "$:" variables from a stub data model, and throws DTException
 * on a malformed expression.
 */
package com.st.microxplorer.devicetreegenerator;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.st.microxplorer.dtexceptions.DTException;
import com.st.microxplorer.mcu.Mcu;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Device-tree conditions evaluated through XParser's math parser. */
public class XParserTest {

	@Test
	public void conditionsAreEvaluated() throws Exception {
		XParser parser = new XParser(new Mcu(null), new IXParserDM() {
			public Object getDeviceParameter(List<String> path) {
				// The stub answers only the paths uart1/Mode ("2") and uart1/Status ("Disabled"),
				// and null for any other path.
				return path.equals(Arrays.asList("uart1", "Mode")) ? "2" : path.equals(Arrays.asList("uart1", "Status")) ? "Disabled" : null;
			}
		});
		assertTrue(parser.resolveCondition("2>1 && !0"));
		assertFalse(parser.resolveCondition("!(1 || 0)"));
		// An empty condition counts as true.
		assertTrue(parser.resolveCondition(""));
		// names the parser does not know are answered 0 by XParser's resolver, Enabled 1
		assertTrue(parser.resolveCondition("Disabled == 0"));
		assertFalse(parser.resolveCondition("Disabled"));
		// The second argument supplies the uart1 part of the path, which the stub needs in order
		// to answer for Status.
		assertFalse(parser.resolveCondition("$:Status == Enabled", "uart1"));
		assertTrue(parser.resolveCondition("$:Status == Disabled", "uart1"));
		// data-model variables are substituted before evaluation
		assertTrue(parser.resolveCondition("$:Mode == 2 & $:Mode <> 3", "uart1"));
		try {
			// An expression that ends in an operator must raise DTException; the empty catch is
			// the passing path.
			parser.resolveCondition("1 &&");
			fail("malformed expression must throw");
		} catch (DTException e) {
		}
	}
}
