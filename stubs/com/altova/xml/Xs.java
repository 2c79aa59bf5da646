// Stand-in for the Altova XMLSpy data-binding runtime (com.altova.xml.Xs): the value formatters
// that the type tables name for the XML Schema simple types. Here each is the name of the
// schema type whose lexical form it writes.
package com.altova.xml;

public class Xs {
	public static final String AnySimpleTypeFormatter = "anySimpleType";
	public static final String IntegerFormatter = "integer";
	public static final String DateFormatter = "date";
	public static final String DateTimeFormatter = "dateTime";
	public static final String DecimalFormatter = "decimal";
	public static final String DoubleFormatter = "double";
	public static final String DurationFormatter = "duration";
	public static final String GDayFormatter = "gDay";
	public static final String GMonthFormatter = "gMonth";
	public static final String GMonthDayFormatter = "gMonthDay";
	public static final String GYearFormatter = "gYear";
	public static final String GYearMonthFormatter = "gYearMonth";
	public static final String HexBinaryFormatter = "hexBinary";
	public static final String TimeFormatter = "time";
}
