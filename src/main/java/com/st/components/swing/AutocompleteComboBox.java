/*
 * Editable combo box whose list is refilled from a Searchable whenever the editor text changes,
 * with matches of the typed text shown in bold. A document listener calls update(), which runs
 * later on the Swing event thread. There it detaches the listener, rebuilds the items, restores
 * the typed text and caret, and reattaches it. Action listeners are held back during each rebuild,
 * so they get a single fireActionEvent. The inner listener shares the arrowKey, enterKey and
 * isEditing flags with update() to stop refiltering during list navigation and to decide when to
 * open the popup.
 */
package com.st.components.swing;

import com.st.components.util.NaturalOrderComparatorNZ;
import com.st.components.util.Searchable;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

import org.apache.log4j.Logger;

public class AutocompleteComboBox extends JComboBox {

	static final Logger log = Logger.getLogger(AutocompleteComboBox.class.getName());

	static final long serialVersionUID = 4321421L;

	protected Searchable searchable;

	/**
	 * Editor text captured by the last update(); highlightItem matches every item against it.
	 */
	protected String inputText = "";

	protected DocumentListener doclistener = null;

	/**
	 * Set by update() and force() and cleared only in focusGained, it marks a rebuild whose popup
	 * decision is still pending.
	 */
	protected boolean isEditing;

	protected boolean showPopupAtUpdateTime = false;

	protected JTextComponent textComponent;

	protected boolean arrowKey = false;

	protected boolean enterKey = false;

	public AutocompleteComboBox(Searchable s) {

		searchable = s;

		setEditable(true);

		Component c = getEditor().getEditorComponent();

		// Reading and rewriting the typed text needs a JTextComponent editor, so any other editor
		// type is rejected.
		if (c instanceof JTextComponent) {

			textComponent = (JTextComponent) c;

			doclistener = createDocListener();

			update();

			textComponent.getDocument().addDocumentListener(doclistener);

			ComboMultiListener multiList = new ComboMultiListener();

			textComponent.addFocusListener(multiList);

			textComponent.addKeyListener(multiList);

			setRenderer(new DefaultListCellRenderer() {

				@Override
				public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
						boolean cellHasFocus) {

					super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

					// Rendering goes through highlightItem, so item values are expected to be
					// Strings.
					setText(highlightItem((String) value));

					return this;
				}
			});
		}

		else {

			throw new IllegalStateException("Editing component is not a JTextComponent!");

		}

	}

	protected DocumentListener createDocListener() {

		doclistener = new DocumentListener() {

			public void changedUpdate(DocumentEvent arg0) {
			}

			public void insertUpdate(DocumentEvent arg0) {
				update();
			}

			public void removeUpdate(DocumentEvent arg0) {
				update();
			}

		};

		return doclistener;

	}

	public void showPopupOnUpdate(boolean show) {
		showPopupAtUpdateTime = show;
	}

	public Searchable getSearchable() {

		return searchable;

	}

	public void setSearchable(Searchable searchable) {

		this.searchable = searchable;

	}

	/**
	 * Does nothing unless searchable.get(obj) finds something; otherwise the list becomes obj
	 * alone, which becomes the selection and thus the editor text, with the caret clamped to that
	 * text's length.
	 */
	public void force(final Object obj) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				if (textComponent != null) {
					List<String> founds = new ArrayList<String>(searchable.get(obj));
					if (!founds.isEmpty()) {
						isEditing = true;
						textComponent.getDocument().removeDocumentListener(doclistener);
						int caret = textComponent.getCaretPosition();
						ActionListener[] saveaction = removeActionListeners();
						removeAllItems();
						addItem(obj);
						textComponent.setCaretPosition(Math.min(caret, textComponent.getText().length()));
						addActionListeners(saveaction);
						fireActionEvent();
						textComponent.getDocument().addDocumentListener(doclistener);
					}
				}
			}
		});
	}

	public void update() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Arrow and paging keys change the selection and thus the editor text; returning
				// here keeps that navigation from refiltering the list.
				if (arrowKey) {
					return;
				}
				isEditing = true;
				if (textComponent != null) {
					// Detached so the text changes caused by rebuilding the items and by setText
					// below do not re-enter update().
					textComponent.getDocument().removeDocumentListener(doclistener);
					inputText = textComponent.getText();
					int caret = textComponent.getCaretPosition();
					List<String> founds = new ArrayList<String>(searchable.search(inputText));
					Collections.sort(founds, new NaturalOrderComparatorNZ());
					setEditable(false);
					// Listeners are held back while items are removed and added, then restored so
					// only the one fireActionEvent below reaches them.
					ActionListener[] saveaction = removeActionListeners();
					removeAllItems();
					for (String s : founds) {
						addItem(s);
					}
					addActionListeners(saveaction);
					fireActionEvent();
					setEditable(true);
					if (!founds.isEmpty() && showPopupAtUpdateTime) {
						setPopupVisible(true);
					}
					// Adding into the emptied list selects the first item and rewrites the editor,
					// so the typed text is put back; a caret of 5 with text "ab" is clamped to 2.
					textComponent.setText(inputText);
					if (caret > textComponent.getText().length()) {
						caret = textComponent.getText().length();
					}
					textComponent.setCaretPosition(caret);
					textComponent.getDocument().addDocumentListener(doclistener);
				}
			}
		});
	}

	protected String startHighlight() {
		return "<strong>";
	}

	protected String endHighlight() {
		return "</strong>";
	}

	/**
	 * Wraps each non-overlapping, case-insensitive match of inputText in the highlight tags inside
	 * html; with input "ab", "xAByab" becomes
	 * "<html>x<strong>AB</strong>y<strong>ab</strong></html>", while empty input or no match
	 * returns the item unchanged.
	 */
	protected String highlightItem(String item) {
		String lowerItem = item.toLowerCase();
		String lowerInputText = inputText.toLowerCase();
		if (inputText.isEmpty() || !lowerItem.contains(lowerInputText)) {
			return item;
		} else {
			String htmlText = "<html>";

			int currentIndex = 0;
			while (currentIndex < item.length()) {
				int startIndex = lowerItem.indexOf(lowerInputText, currentIndex);
		        if (startIndex < 0) break;  
		        int endIndex = startIndex + inputText.length();

		        htmlText += item.substring(currentIndex, startIndex);
		        htmlText += startHighlight() + item.substring(startIndex, endIndex) + endHighlight();

		        currentIndex = endIndex;
			}
			htmlText += item.substring(currentIndex);

			htmlText += "</html>";
			return htmlText;
		}
	}

	/**
	 * Unlike update(), sorts by plain String order and leaves action listeners attached; returns
	 * how many items were added.
	 */
	protected int updateItems() {
		List<String> items = new ArrayList<String>(searchable.search(inputText));
		Collections.sort(items);
		removeAllItems();
		for (String str : items) {
			addItem(str);
		}
		return items.size();
	}

	protected void updateItems(List<String> items) {
		searchable.clearAll();
		searchable.addItemList(items);

		removeAllItems();
		for (String str : items) {
			addItem(str);
		}
	}

	public void init() {
		arrowKey = false;
		enterKey = false;
		ActionListener[] saveactions = removeActionListeners();
		setSelectedItem(null);
		addActionListeners(saveactions);
		update();
	}

	public ActionListener[] removeActionListeners() {
		ActionListener[] saveactions = getActionListeners();
		for (ActionListener saveaction1 : saveactions) {
			removeActionListener(saveaction1);
		}
		return saveactions;
	}

	public void addActionListeners(ActionListener[] listeners) {
		for (ActionListener saveaction1 : listeners) {
			addActionListener(saveaction1);
		}
	}

	class ComboMultiListener implements FocusListener, KeyListener {
		public void focusGained(FocusEvent arg0) {
			// After a pending update, the popup opens unless Enter was the last key, and only if
			// the list holds several items or one that differs, ignoring case, from the typed
			// text.
			if (textComponent.getText().length() > 0 && isEditing == true) {
				if (!enterKey) {
					if (getItemCount() > 1
							|| getItemCount() == 1
							&& !textComponent.getText().equalsIgnoreCase(getItemAt(0).toString())) {
						setPopupVisible(true);
					}
				}
				textComponent.setCaretPosition(textComponent.getCaretPosition());
			}
			isEditing = false;
		}

		public void focusLost(FocusEvent evt) {
			arrowKey = false;
			if (evt.isTemporary()) {
				return;
			}
			// A permanent focus loss during a pending update pulls focus back to the editor.
			if (isEditing) {
				JTextComponent c = (JTextComponent) evt.getSource();
				c.requestFocusInWindow();
			}
		}

		public void keyTyped(KeyEvent e) {
			/* Not used */			
		}

		public void keyPressed(KeyEvent e) {
			int[] arrowsKeyCodes = { KeyEvent.VK_DOWN, KeyEvent.VK_UP, KeyEvent.VK_PAGE_UP, KeyEvent.VK_PAGE_DOWN };
			// Reset on every key press, so only Down, Up, Page Up or Page Down as the latest key
			// suppresses update().
			arrowKey = false;
			for (int code : arrowsKeyCodes) {
				if (e.getKeyCode() == code) {
					arrowKey = true;
					break;
				}
			}
			enterKey = false;
			if (e.getKeyCode() == KeyEvent.VK_ENTER) {
				enterKey = true;
				// Enter refreshes the list, and enterKey then stops focusGained from opening the
				// popup.
				update();
			}
		}

		public void keyReleased(KeyEvent e) {
			/* Not used */
		}

	}

}
