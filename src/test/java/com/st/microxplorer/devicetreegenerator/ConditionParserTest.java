package com.st.microxplorer.devicetreegenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.bestcode.mathparser.IMathParser;
import com.bestcode.mathparser.IVariableResolver;
import com.bestcode.mathparser.MathParserImpl;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/** Device-tree conditions as XParser hands them to its math parser, after variable substitution. */
public class ConditionParserTest {

	private static double eval(MathParserImpl parser, String expression) throws Exception {
		parser.setExpression(expression);
		return parser.getValue();
	}

	@Test
	public void evaluatesConditionsWithResolvedVariables() throws Exception {
		final Map<String, Double> vars = new HashMap<String, Double>();
		vars.put("Mode", 2.0);
		MathParserImpl parser = new MathParserImpl();
		parser.setVariableResolver(new IVariableResolver() {
			public double getValue(IMathParser p, String name) {
				return vars.containsKey(name) ? vars.get(name) : 0;
			}
		});
		assertEquals(1, eval(parser, "1 && !0"), 0);
		assertEquals(0, eval(parser, "!(1 || 0)"), 0);
		assertEquals(1, eval(parser, "Mode == 2 && Mode != 3"), 0);
		assertEquals(1, eval(parser, "Mode >= 2 & Mode < 3 | 0"), 0);
		assertEquals(0, eval(parser, "Enabled == 1"), 0); // unknown names answer 0
		assertEquals(1, eval(parser, "Mode <> 1 && (Mode + 1) * 2 = 6"), 0);
		try {
			eval(parser, "1 &&");
			fail("malformed expression must throw");
		} catch (Exception e) {
		}
	}
}
