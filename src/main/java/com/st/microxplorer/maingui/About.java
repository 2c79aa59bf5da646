package com.st.microxplorer.maingui;

import com.st.microxplorer.customgui.STFonts;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.util.MXGuiUtils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Help > About: the application's name and version.
 */
@SuppressWarnings("serial")
public class About extends JDialog {

	/** Name of the application, first word of the main window's title. */
	public static final String APPLICATION_NAME = "MicroXplorer";

	/** Version of this release. */
	private static final String RELEASE_VERSION = "1.0.0";

	/**
	 * Creates and shows the About box over the main window.
	 */
	public About(IMainframe clMainFrame) {
		// Modal: setVisible(true) at the end of the constructor blocks until the box is closed.
		super(clMainFrame.getRootFrame(), "About " + APPLICATION_NAME, true);
		// The margin goes through resizeInt, like the other sizes of the window.
		int gap = STGuiConst.resizeInt(15);
		JLabel title = new JLabel(APPLICATION_NAME + " " + getVersion(), new ImageIcon(MXGuiUtils.getApplicationIcon()), JLabel.LEFT);
		title.setFont(STFonts.getFONT_LARGE_BOLD());
		title.setBorder(BorderFactory.createEmptyBorder(gap, gap, gap, gap));
		JButton ok = new JButton("OK");
		ok.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		getContentPane().add(title, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// Packed before centring, so the centring uses the final size.
		pack();
		clMainFrame.centerDialog(this);
		// Comes last, because the modal call blocks and everything must already be built.
		setVisible(true);
	}

	/**
	 * @return the version of this release, e.g. "1.0.0"
	 */
	public static String getReleaseVersion() {
		return RELEASE_VERSION;
	}

	/**
	 * @return the version shown to the user and given to the plugins
	 */
	public static String getVersion() {
		// Currently the same value as getReleaseVersion.
		return RELEASE_VERSION;
	}
}
