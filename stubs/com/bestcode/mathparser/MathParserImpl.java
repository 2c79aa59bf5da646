// Stand-in for the bestcode math parser (bcParser, com.bestcode.mathparser.MathParserImpl).
// Evaluation is handed to exp4j. Every name in the expression that is not a function call is
// asked of the variable resolver. Logical and comparison operators give 1 for true and 0 for
// false, and any nonzero operand counts as true: ! && || == != < > <= >=, and bcParser's own
// forms & | = <>.
package com.bestcode.mathparser;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.objecthunter.exp4j.ExpressionBuilder;
import net.objecthunter.exp4j.operator.Operator;

public class MathParserImpl implements IMathParser {

	private static final Pattern NAME = Pattern.compile("(?<![\\w.])[A-Za-z_][\\w.]*+(?!\\s*\\()");

	private static final Operator[] OPERATORS = { new LogicOperator("!", 1, 5000), new LogicOperator("<", 2, 300),
			new LogicOperator(">", 2, 300), new LogicOperator("<=", 2, 300), new LogicOperator(">=", 2, 300),
			new LogicOperator("==", 2, 200), new LogicOperator("=", 2, 200), new LogicOperator("!=", 2, 200),
			new LogicOperator("<>", 2, 200), new LogicOperator("&&", 2, 100), new LogicOperator("&", 2, 100),
			new LogicOperator("||", 2, 50), new LogicOperator("|", 2, 50) };

	private String expression;

	private IVariableResolver variableResolver;

	public void setExpression(String expression) {
		this.expression = expression;
	}

	public void setVariableResolver(IVariableResolver resolver) {
		variableResolver = resolver;
	}

	public double getValue() throws Exception {
		Map<String, Double> variables = new HashMap<String, Double>();
		Matcher matcher = NAME.matcher(expression);
		while (matcher.find()) {
			if (variableResolver == null) {
				throw new Exception("unknown variable " + matcher.group() + " in " + expression);
			}
			variables.put(matcher.group(), variableResolver.getValue(this, matcher.group()));
		}
		return new ExpressionBuilder(expression).operator(OPERATORS).variables(variables.keySet()).build()
				.setVariables(variables).evaluate();
	}

	private static class LogicOperator extends Operator {

		LogicOperator(String symbol, int operands, int precedence) {
			super(symbol, operands, operands == 2, precedence);
		}

		@Override
		public double apply(double... args) {
			double a = args[0];
			double b = args.length > 1 ? args[1] : 0;
			boolean res;
			switch (getSymbol()) {
			case "!": res = a == 0; break;
			case "<": res = a < b; break;
			case ">": res = a > b; break;
			case "<=": res = a <= b; break;
			case ">=": res = a >= b; break;
			case "==": case "=": res = a == b; break;
			case "!=": case "<>": res = a != b; break;
			case "&&": case "&": res = a != 0 && b != 0; break;
			default: res = a != 0 || b != 0; break;
			}
			return res ? 1 : 0;
		}
	}
}
