package com.st.microxplorer.ctxdoc;

import com.st.microxplorer.customgui.STGraphicChart;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JToolTip;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkEvent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicToolTipUI;

/**
 * Tooltip showing the contextual help (CtxDoc) of the item under the pointer, as a panel whose
 * links open the documents. Components get it through setToolTip; the tooltips of the other
 * components are drawn as usual.
 */
public class PanelToolTipUI extends BasicToolTipUI {

	/** Contextual help of each component that has one. */
	private static final Map<JComponent, CtxDoc> ctxDocs = new WeakHashMap<>();

	/** Client property of a tooltip holding its help. */
	private static final String HELP_PROPERTY = "ctxdoc.help";

	/** Last pointer position over each of these components. */
	private static final Map<JComponent, Point> pointers = new WeakHashMap<>();

	/**
	 * Follows the pointer. The tooltip text becomes the item under the pointer, so that the tooltip
	 * manager shows a new tooltip when the item changes.
	 */
	private static final MouseMotionAdapter pointerTracker = new MouseMotionAdapter() {
		@Override
		public void mouseMoved(MouseEvent e) {
			JComponent c = (JComponent) e.getSource();
			pointers.put(c, e.getPoint());
			Object selection = getSelection(c);
			c.setToolTipText((selection == c) ? " " : selection.toString());
		}
	};

	public static ComponentUI createUI(JComponent c) {
		return new PanelToolTipUI();
	}

	/**
	 * Gives the component the contextual-help tooltip.
	 */
	public static void setToolTip(JComponent c, CtxDoc ctxDoc) {
		UIManager.put("ToolTipUI", PanelToolTipUI.class.getName());
		UIManager.put(PanelToolTipUI.class.getName(), PanelToolTipUI.class);
		ctxDocs.put(c, ctxDoc);
		c.removeMouseMotionListener(pointerTracker);
		c.addMouseMotionListener(pointerTracker);
		c.setToolTipText(" ");
	}

	/**
	 * Takes the contextual-help tooltip away from the component.
	 */
	public static void clearToolTip(JComponent c) {
		ctxDocs.remove(c);
		pointers.remove(c);
		c.removeMouseMotionListener(pointerTracker);
		c.setToolTipText(null);
	}

	/**
	 * @return the item under the pointer: the element of a list, the value of a table cell; the
	 *         component itself when there is none
	 */
	public static Object getSelection(JComponent c) {
		Point p = pointers.get(c);
		Object selection = null;
		if (p != null && c instanceof JList) {
			JList<?> list = (JList<?>) c;
			int index = list.locationToIndex(p);
			if (index >= 0 && list.getCellBounds(index, index).contains(p)) {
				selection = list.getModel().getElementAt(index);
			}
		} else if (p != null && c instanceof JTable) {
			JTable table = (JTable) c;
			int row = table.rowAtPoint(p);
			int column = table.columnAtPoint(p);
			if (row >= 0 && column >= 0) {
				selection = table.getValueAt(row, column);
			}
		}
		return (selection == null) ? c : selection;
	}

	/**
	 * @return the cell under the pointer: model row and column of a table, index of a list;
	 *         -1, -1 when there is none
	 */
	public static ToolTipSelection getToolTipSelection(JComponent c) {
		Point p = pointers.get(c);
		if (p != null && c instanceof JTable) {
			JTable table = (JTable) c;
			int row = table.rowAtPoint(p);
			int column = table.columnAtPoint(p);
			if (row >= 0 && column >= 0) {
				return new ToolTipSelection(table.convertRowIndexToModel(row), table.convertColumnIndexToModel(column));
			}
		} else if (p != null && c instanceof JList) {
			return new ToolTipSelection(((JList<?>) c).locationToIndex(p), 0);
		}
		return new ToolTipSelection(-1, -1);
	}

	/**
	 * Builds the help of the tooltip of a component with contextual help, once, and fills the
	 * tooltip with the help panel when there is help.
	 * @return the help as HTML ("" for none), or null for the tooltips of other components
	 */
	private static String getHelp(JToolTip tip) {
		JComponent c = tip.getComponent();
		final CtxDoc ctxDoc = (c == null) ? null : ctxDocs.get(c);
		if (ctxDoc == null) {
			return null;
		}
		String html = (String) tip.getClientProperty(HELP_PROPERTY);
		if (html == null) {
			html = ctxDoc.getHtmlText(c);
			tip.putClientProperty(HELP_PROPERTY, html);
			if (!html.isEmpty()) {
				JEditorPane pane = new JEditorPane("text/html", html);
				pane.setEditable(false);
				pane.setBackground(STGraphicChart.getWhiteBackgroundColor());
				pane.addHyperlinkListener(e -> {
					if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
						ctxDoc.openLink(e.getDescription());
					}
				});
				tip.setLayout(new BorderLayout());
				tip.add(pane, BorderLayout.CENTER);
			}
		}
		return html;
	}

	@Override
	public Dimension getPreferredSize(JComponent c) {
		String help = getHelp((JToolTip) c);
		if (help == null) {
			return super.getPreferredSize(c);
		}
		// No help for the item: nothing is shown
		if (help.isEmpty()) {
			return new Dimension(0, 0);
		}
		Dimension size = c.getComponent(0).getPreferredSize();
		Insets insets = c.getInsets();
		return new Dimension(size.width + insets.left + insets.right, size.height + insets.top + insets.bottom);
	}

	@Override
	public void paint(Graphics g, JComponent c) {
		if (getHelp((JToolTip) c) == null) {
			super.paint(g, c);
		}
	}
}
