package com.st.microxplorer.ctxdoc;

import com.st.microxplorer.customgui.STGraphicChart;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JToolTip;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkEvent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicToolTipUI;

/**
 * Tooltip showing the contextual help (CtxDoc) of the item under the pointer, as a panel whose
 * links open the documents. Components get it through setToolTip; the tooltips of the other
 * components are drawn as usual. The help stays open while the pointer goes from its item onto
 * it, so that its links can be clicked, and closes when the pointer leaves both.
 */
public class PanelToolTipUI extends BasicToolTipUI {

	/** Contextual help of each component that has one. */
	private static final Map<JComponent, CtxDoc> ctxDocs = new WeakHashMap<>();

	/** Client property of a tooltip holding its help. */
	private static final String HELP_PROPERTY = "ctxdoc.help";

	/** Last pointer position over each of these components. */
	private static final Map<JComponent, Point> pointers = new WeakHashMap<>();

	/** Help tooltip shown, its bounds and the way from the pointer onto it (screen) */
	private static JToolTip shown;
	private static Rectangle shownBounds;
	private static Rectangle way;

	/** The help tooltip kept open after the tooltip manager hid it */
	private static Popup kept;

	/** Closes the kept help when the pointer leaves it for anything but the way to it from its item */
	private static final AWTEventListener closer = event -> {
		// The closer is registered only for mouse and mouse-motion events, so the cast holds. The
		// help's bounds and its way are always set before anything is kept.
		MouseEvent e = (MouseEvent) event;
		Point p = e.getLocationOnScreen();
		// The help closes when the pointer is off it and either off the way or back on the item's
		// component, since events from that component mean the pointer is over it.
		if (!shownBounds.contains(p) && (!way.contains(p) || e.getComponent() == shown.getComponent())) {
			// The listener is removed before shown is cleared, so no later event reaches the
			// shown.getComponent() call with shown null.
			Toolkit.getDefaultToolkit().removeAWTEventListener(PanelToolTipUI.closer);
			// Both fields are cleared before hide(). Hiding fires the tooltip's hierarchy
			// listener, which then finds nothing shown and does not reopen the help.
			Popup popup = kept;
			kept = null;
			shown = null;
			popup.hide();
		}
	};

	/**
	 * Follows the pointer. The tooltip text becomes the item under the pointer, so that the tooltip
	 * manager shows a new tooltip when the item changes.
	 */
	private static final MouseMotionAdapter pointerTracker = new MouseMotionAdapter() {
		@Override
		public void mouseMoved(MouseEvent e) {
			// Only components given to setToolTip carry this listener, so the source is always a
			// JComponent.
			JComponent c = (JComponent) e.getSource();
			// on its way onto the help, the pointer keeps the item whose help it is
			if (shown != null && shown.getComponent() == c && way.contains(e.getLocationOnScreen())) {
				return;
			}
			// The point is stored first because getSelection reads it from the map.
			pointers.put(c, e.getPoint());
			Object selection = getSelection(c);
			// The text is blank rather than null or empty so that the component keeps a tooltip
			// when the pointer is on no item. The same item gives the same text, so no new tooltip
			// is shown.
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
		// This installs the UI for every tooltip of the application. Tooltips without help are
		// drawn by BasicToolTipUI through super.
		UIManager.put("ToolTipUI", PanelToolTipUI.class.getName());
		UIManager.put(PanelToolTipUI.class.getName(), PanelToolTipUI.class);
		ctxDocs.put(c, ctxDoc);
		// Removing the listener before adding it keeps a second setToolTip on the same component
		// from tracking twice.
		c.removeMouseMotionListener(pointerTracker);
		c.addMouseMotionListener(pointerTracker);
		// A blank text registers the component with the tooltip manager before the first move.
		c.setToolTipText(" ");
	}

	/**
	 * Takes the contextual-help tooltip away from the component.
	 */
	public static void clearToolTip(JComponent c) {
		ctxDocs.remove(c);
		pointers.remove(c);
		c.removeMouseMotionListener(pointerTracker);
		// A null text takes the component out of the tooltip manager.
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
			// locationToIndex gives the nearest cell, even below the last one. The bounds test
			// keeps empty space from selecting the last element.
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
		// A cell holding null also gives the component.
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
				// View indices are converted, so the model cell is found in a sorted or reordered
				// table.
				return new ToolTipSelection(table.convertRowIndexToModel(row), table.convertColumnIndexToModel(column));
			}
		} else if (p != null && c instanceof JList) {
			// This is the nearest index, or -1 for an empty list. The column is always 0.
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
		// A tooltip not yet attached to a component has none, and is treated as having no help.
		final CtxDoc ctxDoc = (c == null) ? null : ctxDocs.get(c);
		if (ctxDoc == null) {
			return null;
		}
		// The help is built once per tooltip and kept in a client property. "" is kept too, so an
		// item without help is not asked again.
		String html = (String) tip.getClientProperty(HELP_PROPERTY);
		if (html == null) {
			html = ctxDoc.getHtmlText(c);
			tip.putClientProperty(HELP_PROPERTY, html);
			// Without help no pane is added, and getPreferredSize gives 0 x 0.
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
				tip.addHierarchyListener(e -> {
					// While a help is kept, its own popup showing and hiding must not be taken for
					// the tooltip manager's.
					if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && kept == null) {
						showingChanged(tip);
					}
				});
			}
		}
		return html;
	}

	/**
	 * Notes the help the tooltip manager shows; when the manager hides it while the pointer is on
	 * it, or on the way to it and off its item, shows it again in a popup of its own.
	 */
	private static void showingChanged(final JToolTip tip) {
		Point p = MouseInfo.getPointerInfo().getLocation();
		if (tip.isShowing()) {
			shown = tip;
			shownBounds = new Rectangle(tip.getLocationOnScreen(), tip.getSize());
			// The way is the smallest rectangle covering the pointer and the help. Example:
			// pointer at (100,100), help at (110,120) sized 200x50, gives the way (100,100)
			// 210x70.
			way = new Rectangle(p);
			way.add(shownBounds);
			return;
		}
		final JComponent c = tip.getComponent();
		boolean onTheWay = false;
		// c must be showing, since getLocationOnScreen throws otherwise.
		if (tip == shown && c.isShowing()) {
			Rectangle item = c.getVisibleRect();
			item.translate(c.getLocationOnScreen().x, c.getLocationOnScreen().y);
			// Being hidden while on the item means the manager is moving to another item, so only
			// the way off the item counts.
			onTheWay = shownBounds.contains(p) || (way.contains(p) && !item.contains(p));
		}
		if (!onTheWay) {
			// shown is cleared only if it is this tip; a newer help may already be noted.
			shown = (tip == shown) ? null : shown;
			return;
		}
		// This is deferred until the manager has finished hiding. The checks are made again,
		// because another help may have been shown or this one shown again.
		SwingUtilities.invokeLater(() -> {
			if (shown == tip && kept == null && !tip.isShowing()) {
				// The tooltip itself becomes the popup's content, at the place it had.
				kept = PopupFactory.getSharedInstance().getPopup(c, tip, shownBounds.x, shownBounds.y);
				kept.show();
				Toolkit.getDefaultToolkit().addAWTEventListener(closer, AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
			}
		});
	}

	@Override
	public Dimension getPreferredSize(JComponent c) {
		String help = getHelp((JToolTip) c);
		if (help == null) {
			return super.getPreferredSize(c);
		}
		// No help for the item: nothing is shown
		if (help.isEmpty()) {
			// A size of 0 x 0 keeps an item without help from showing an empty box.
			return new Dimension(0, 0);
		}
		// Child 0 is the pane added in getHelp.
		Dimension size = c.getComponent(0).getPreferredSize();
		Insets insets = c.getInsets();
		return new Dimension(size.width + insets.left + insets.right, size.height + insets.top + insets.bottom);
	}

	@Override
	public void paint(Graphics g, JComponent c) {
		// A help tooltip paints nothing itself, so the blank or item text is not drawn over the
		// pane, which paints as a child.
		if (getHelp((JToolTip) c) == null) {
			super.paint(g, c);
		}
	}
}
