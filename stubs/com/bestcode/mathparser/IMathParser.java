// Stand-in for the bestcode math parser (bcParser, com.bestcode.mathparser.IMathParser): an
// expression parser whose unknown names are answered by an IVariableResolver.
package com.bestcode.mathparser;

public interface IMathParser {
	void setExpression(String expression);

	void setVariableResolver(IVariableResolver resolver);

	double getValue() throws Exception;
}
