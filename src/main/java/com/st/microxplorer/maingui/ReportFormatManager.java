/*
 * Defines the shared iText fonts used to style generated PDF reports, created once when the class
 * loads and read as public constants. Every font is Helvetica; chapter and section titles take the
 * light blue colour from STGraphicChart, everything else black. Sizes go from 18 for chapter
 * titles down to 8 for body text and table cells, with bold, italic and underline styles marking
 * the heading levels.
 */
package com.st.microxplorer.maingui;

import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.st.microxplorer.customgui.STGraphicChart;

public class ReportFormatManager { 

	/**
	 * Chapter and section titles are the only bold-italic, light blue fonts; lower heading levels
	 * switch to black.
	 */
	public static final Font chapterTitleFont 	= FontFactory.getFont("Helvetica", 18, Font.BOLDITALIC, STGraphicChart.LightBlue.getColor());
	public static final Font sectionTitleFont 	= FontFactory.getFont("Helvetica", 14, Font.BOLDITALIC, STGraphicChart.LightBlue.getColor());
	public static final Font sectionL2TitleFont 	= FontFactory.getFont("Helvetica", 12, Font.BOLD, STGraphicChart.Black.getColor());
	public static final Font sectionL3TitleFont 	= FontFactory.getFont("Helvetica", 12, Font.UNDERLINE, STGraphicChart.Black.getColor());
	public static final Font  groupNameFont		    = FontFactory.getFont("Helvetica",10, Font.BOLD, STGraphicChart.Black.getColor());
	public static final Font  modeListFont	    = FontFactory.getFont("Helvetica",12, Font.BOLD, STGraphicChart.Black.getColor());
	/**
	 * boldTextFont and boldCellFont share identical settings, as do defaultTextFont and cellFont,
	 * so body text and table cells match.
	 */
	public static final Font  boldTextFont			= FontFactory.getFont("Helvetica", 10, Font.BOLD, STGraphicChart.Black.getColor());
	public static final Font  underLineTextFont	    = FontFactory.getFont("Helvetica",8, Font.UNDERLINE, STGraphicChart.Black.getColor());
	public static final Font  defaultTextFont		= FontFactory.getFont("Helvetica",  8, Font.NORMAL, STGraphicChart.Black.getColor());
	/**
	 * Style flags are bit values, so OR-ing ITALIC and UNDERLINE applies both.
	 */
	public static final Font  modeUnderLineFont	    = FontFactory.getFont("Helvetica",12, Font.ITALIC | Font.UNDERLINE, STGraphicChart.Black.getColor());
	public static final Font  boldCellFont			= FontFactory.getFont("Helvetica", 10, Font.BOLD, STGraphicChart.Black.getColor());
	public static final Font  cellFont		        = FontFactory.getFont("Helvetica",  8, Font.NORMAL, STGraphicChart.Black.getColor());

}
