package com.st.microxplorer.ctxdoc;

import com.st.components.util.ApplicationProperties;
import com.st.microxplorer.ctxdoc.db.CtxDocAppliHandler;
import com.st.microxplorer.ctxdoc.db.CtxDocDbReader;
import com.st.microxplorer.ctxdoc.db.CtxDocDbReaderDefault;
import com.st.microxplorer.ctxdoc.db.ICtxDocAppliInfo;
import com.st.microxplorer.ctxdoc.viewers.CtxDocViewerPdf;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.db.TechDoc;

import java.util.Arrays;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.JComponent;

import org.apache.log4j.Logger;

/**
 * Contextual help of the components of one screen: reads the help of the item under the pointer
 * from the contextual-help database and opens the documents its links point to.
 */
public class CtxDoc {
	private static final Logger LOG = Logger.getLogger(CtxDoc.class.getName());

	private static final String HTML_BR = "<br/>";

	private final ICtxDocContext context;
	private final CtxDocDbReader dbReader = new CtxDocDbReaderDefault();
	private final CtxDocViewerPdf viewer = new CtxDocViewerPdf();

	/** Documents of the MCU of the help built last, which its links point to. */
	private SortedMap<String, TechDoc> mcuDocs = new TreeMap<>();

	public CtxDoc(ICtxDocContext context) {
		this.context = context;
	}

	/**
	 * Builds the help of the item of the component under the pointer. The component's name names
	 * the kind of help (e.g. "Core").
	 * @return the help as HTML, or "" when the database has none for the item
	 */
	public String getHtmlText(JComponent c) {
		String key = context.getCtxTitle(c);
		// Without a key there is no help, and the database is not read.
		if (key == null || key.isEmpty()) {
			return "";
		}
		String mcuName = nonNull(context.getCtxMcuName(c));
		// Kept for openLink, which resolves the links of the help built last. Each call replaces
		// it.
		mcuDocs = context.getCtxDoc(c);
		// The reader gets, in this order: root path, kind of help, key, family, MCU name and
		// documents.
		dbReader.setDbReaderContext(Arrays.asList(getDatabaseRootPath(), c.getName(), key,
				nonNull(context.getCtxMcuFamily(c)), mcuName, mcuDocs));

		String title = dbReader.getCtxInformation(CtxInformationTypeEnum.CTX_INFO_TITLE);
		String shortDesc = context.getCtxShortDesc(c);
		// A description from the screen takes precedence. Null means the database one is used.
		if (shortDesc == null) {
			shortDesc = dbReader.getCtxInformation(CtxInformationTypeEnum.CTX_INFO_ABSTRACT);
		}
		String extDesc = context.getCtxExtDesc(c);
		if (extDesc == null) {
			extDesc = dbReader.getCtxInformation(CtxInformationTypeEnum.CTX_INFO_EXTENDED_HELP);
		}
		String links = dbReader.getCtxInformation(CtxInformationTypeEnum.CTX_INFO_LINK);
		// When nothing is found, the result is "", the same as having no key.
		if (title.isEmpty() && shortDesc.isEmpty() && extDesc.isEmpty() && links.isEmpty()) {
			return "";
		}

		StringBuilder html = new StringBuilder("<html><body style=\"width: 320px\">");
		// Without a title, the key itself is shown in bold.
		html.append("<b>").append(title.isEmpty() ? key : title).append("</b>");
		// The "not available" line appears only when an MCU is named and it lacks the IP.
		if (!mcuName.isEmpty() && !context.doesMcuHasIp(c, key)) {
			html.append(HTML_BR).append("<i>Not available on ").append(mcuName).append("</i>");
		}
		for (String part : new String[] { shortDesc, extDesc }) {
			if (!part.isEmpty()) {
				html.append(HTML_BR).append(part);
			}
		}
		String diagnostic = nonNull(context.getCtxDiagnostic(c));
		if (!diagnostic.isEmpty()) {
			html.append(HTML_BR).append("<font color=\"").append(STGraphicChart.Fuchsia.getHexaColor()).append("\">")
					.append(diagnostic).append("</font>");
		}
		if (!links.isEmpty()) {
			// Two breaks set the links apart from the text above.
			html.append(HTML_BR).append(HTML_BR).append(links);
		}
		return html.append("</body></html>").toString();
	}

	/**
	 * Opens the document of a link of the help built last.
	 * @param href the link, as "type#reference#index"
	 */
	public void openLink(String href) {
		// The limit of 3 keeps any further '#' in the index. Example: "dynamic#DS#5.1" gives
		// "dynamic", "DS", "5.1".
		String[] link = href.split("#", 3);
		// An unknown reference, or a document the MCU lacks, falls through to the log message.
		if ("dynamic".equals(link[0]) && link.length == 3) {
			// reference names the MCU document, index its chapter
			TechDoc doc = mcuDocs.get(CtxDocDbReaderDefault.TechDocToXmlLinkReferenceMap.get(link[1]));
			if (doc != null) {
				viewer.displayAtChapter(doc, link[2]);
				return;
			}
		} else if (link.length > 1 && link[1].startsWith("http")) {
			viewer.display(link[1]);
			return;
		}
		LOG.info("No document for the link " + href);
	}

	/**
	 * @return the database folder of the application, or the default one
	 */
	private static String getDatabaseRootPath() {
		// Without application info, the default installation path is used.
		ICtxDocAppliInfo appliInfo = CtxDocAppliHandler.getHandler().getAppliInfo();
		return (appliInfo != null) ? appliInfo.getCtxDocDatabaseRootPath() : ApplicationProperties.getDefaultDataBaseInstallationPath();
	}

	private static String nonNull(String s) {
		return (s == null) ? "" : s;
	}
}
