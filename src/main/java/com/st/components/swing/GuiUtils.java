package com.st.components.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Image;
import java.awt.Window;
import java.io.File;
import java.net.URI;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.apache.log4j.Logger;

/**
 * Dialog, window and text pane helpers.
 */
public class GuiUtils {
	static final Logger log = Logger.getLogger(GuiUtils.class.getName());

	/**
	 * Shows a message dialog with the standard buttons of the option type.
	 * 
	 * @param icon
	 *            window icon of the dialog, or null
	 * @return the JOptionPane value of the chosen button, or CLOSED_OPTION
	 */
	public static int showOptionDialog(Component parent, Object message, String title, int optionType,
			int messageType, Image icon) {
		return showOptionDialogWithCustomOptions(parent, message, title, optionType, messageType, icon, null, null);
	}

	/**
	 * Shows a message dialog with the given buttons.
	 * 
	 * @return the index of the chosen option (or the JOptionPane value when options is null), or
	 *         CLOSED_OPTION
	 */
	public static int showOptionDialogWithCustomOptions(Component parent, Object message, String title,
			int optionType, int messageType, Image icon, Object[] options, Object initialValue) {
		// The message icon comes from messageType. The icon argument only sets the dialog window's
		// icon.
		JOptionPane pane = new JOptionPane(message, messageType, optionType, null, options, initialValue);
		JDialog dialog = pane.createDialog(parent, title);
		if (icon != null) {
			dialog.setIconImage(icon);
		}
		// createDialog gives a modal dialog, so this blocks until the user closes it.
		dialog.setVisible(true);
		// The pane's value can still be read after the dialog is disposed.
		dialog.dispose();
		Object value = pane.getValue();
		// null when the dialog is closed without choosing a button.
		if (value == null) {
			return JOptionPane.CLOSED_OPTION;
		}
		if (options == null) {
			// Standard buttons store an Integer such as YES_OPTION. Any other value is reported as
			// CLOSED_OPTION.
			return (value instanceof Integer) ? (Integer) value : JOptionPane.CLOSED_OPTION;
		}
		// Uses equals. An unknown value gives -1, the same as CLOSED_OPTION, and equal options
		// give the first index.
		return Arrays.asList(options).indexOf(value);
	}

	/**
	 * Sets the option pane buttons to their English texts whatever the host language.
	 */
	public static void setEnglishAsOptionPaneLanguage() {
		// UIManager defaults are global. Every option pane created later in the application uses
		// these texts.
		UIManager.put("OptionPane.yesButtonText", "Yes");
		UIManager.put("OptionPane.noButtonText", "No");
		UIManager.put("OptionPane.cancelButtonText", "Cancel");
		UIManager.put("OptionPane.okButtonText", "OK");
	}

	/**
	 * @return the window that holds the component (the component itself if it is a window)
	 */
	public static Window getParentDialog(Component c) {
		if (c instanceof Window) {
			// A window is returned as is, even a dialog owned by a frame.
			return (Window) c;
		}
		// Null in gives null out, and so does a component not yet placed in any window.
		return (c == null) ? null : SwingUtilities.getWindowAncestor(c);
	}

	/**
	 * @return the frame that holds the component, or null when it is not in a JFrame
	 */
	public static JFrame getParentFrame(Component c) {
		Window w = getParentDialog(c);
		// Climbs the owner chain. A dialog owned by a frame yields that frame, and an ownerless
		// dialog yields null.
		while (w != null && !(w instanceof JFrame)) {
			w = w.getOwner();
		}
		return (JFrame) w;
	}

	public static JTextPane createHtmlTextPane(Color background) {
		return createHtmlTextPane("", background);
	}

	/**
	 * @return a read-only HTML text pane showing the text
	 */
	public static JTextPane createHtmlTextPane(String html, Color background) {
		JTextPane pane = new JTextPane();
		// Set before the text so the text is parsed as HTML rather than shown as source.
		pane.setContentType("text/html");
		pane.setEditable(false);
		pane.setBackground(background);
		insertTextIntoTextPane(pane, html);
		return pane;
	}

	/**
	 * Replaces the text of the pane and shows it from its top.
	 */
	public static void insertTextIntoTextPane(JTextPane pane, String text) {
		pane.setText(text);
		// Without this the caret would stay at the end of the new text, and the pane would scroll
		// there.
		pane.setCaretPosition(0);
	}

	/**
	 * Opens the local file folder+name with the desktop application; when it is not there, opens
	 * its source address in the browser.
	 */
	public static void editFile(String folder, String name, URI source) {
		// The two parts are joined with no separator, so folder must end with one, for example
		// "packs/" + "a.pdsc".
		File file = new File(folder + name);
		try {
			if (file.exists()) {
				// Desktop errors, including a platform with no desktop support, land in the catch
				// below and are only logged.
				Desktop.getDesktop().open(file);
			} else {
				Desktop.getDesktop().browse(source);
			}
		} catch (Exception e) {
			// Logs the local path even when the failing step was browsing source.
			log.error("Cannot open " + file.getPath(), e);
		}
	}
}
