/*
 * Panel that shows technical documents as one HTML page in a scrollable text pane, with a bold
 * heading for each docs map key followed by that entry's HTML. A clicked link is looked up in the
 * subclass's document list. A known document is downloaded under its display name with a .pdf
 * suffix and then opened. Any other URL is opened directly. Failures while opening are logged, not
 * shown.
 */
package com.st.microxplorer.mcufinder.gui.selector;

import com.st.components.swing.GuiUtils;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.db.TechDoc;
import com.st.microxplorer.mcufinder.gui.WebUtils;
import com.st.microxplorer.stobjects.STScrollPane;

import java.awt.BorderLayout;
import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.BadLocationException;

import org.apache.log4j.Logger;

/**
 * Lists the technical documents, one section per document type (the docs map gives the HTML of
 * each type). A click on a document downloads it if needed and opens it.
 */
@SuppressWarnings("serial")
public abstract class DocPanel extends JPanel {
	static final Logger log = Logger.getLogger(DocPanel.class.getName());

	private final STScrollPane m_docsScrollPane;

	public DocPanel(TreeMap<String, String> docsMap) throws BadLocationException {
		super(new BorderLayout());
		StringBuilder html = new StringBuilder("<html><body>");
		// A TreeMap iterates in key order, so the sections appear sorted by document type.
		for (Map.Entry<String, String> entry : docsMap.entrySet()) {
			html.append("<div style=\"font-size: 11px;\"><font face=\"arial\"><b>").append(entry.getKey())
					.append("</b></font></div>").append(entry.getValue()).append("<br>");
		}
		html.append("</body></html>");
		JTextPane textPane = GuiUtils.createHtmlTextPane(html.toString(), STGraphicChart.WhiteBG.getColor());
		textPane.addHyperlinkListener(new HyperlinkListener() {
			@Override
			public void hyperlinkUpdate(HyperlinkEvent e) {
				// Only ACTIVATED events open a document; hover enter and exit are ignored.
				if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
					openDoc(e.getDescription());
				}
			}
		});
		m_docsScrollPane = new STScrollPane(textPane);
		m_docsScrollPane.setBackground(STGraphicChart.WhiteBG.getColor());
		add(m_docsScrollPane, BorderLayout.CENTER);
	}

	/** @return all the known documents, where a clicked link is looked up */
	protected abstract List<TechDoc> getDocsList();

	public STScrollPane getDocsScrollPane() {
		return m_docsScrollPane;
	}

	private void openDoc(String url) {
		try {
			for (TechDoc doc : getDocsList()) {
				if (url.equals(doc.getURL())) {
					String targetFileName = doc.getDisplayName() + ".pdf";
					// result[0] holds the download status and result[1] is passed on as the file
					// to open; on a download issue nothing is opened.
					Object[] result = WebUtils.requestDownloadUrl(doc, targetFileName, getParent(), GuiUtils.getParentDialog(this));
					if ((int) result[0] != WebUtils.DOWNLOAD_ISSUE) {
						GuiUtils.editFile((String) result[1], targetFileName, new URI(url));
					}
					// Return after the first match, so the fallback below runs only for URLs
					// missing from the list.
					return;
				}
			}
			GuiUtils.editFile("", "", new URI(url));
		} catch (Exception e) {
			log.error("Cannot open document " + url, e);
		}
	}
}
