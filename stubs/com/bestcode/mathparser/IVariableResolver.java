// Stand-in for the bestcode math parser (bcParser, com.bestcode.mathparser.IVariableResolver):
// called back for each name of the expression that the parser does not know.
package com.bestcode.mathparser;

public interface IVariableResolver {
	double getValue(IMathParser parser, String varName);
}
