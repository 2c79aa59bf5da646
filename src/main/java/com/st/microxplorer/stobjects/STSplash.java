package com.st.microxplorer.stobjects;

import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STFonts;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;

import java.awt.BorderLayout;
import java.awt.GraphicsEnvironment;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Splash window shown while the application starts. It closes itself after the given time; the
 * start goes on meanwhile.
 */
public class STSplash {

	private JWindow window;

	/**
	 * Shows the splash window.
	 * @param seconds time the window stays on screen
	 */
	public void splash(final int seconds) {
		// Nothing to show on a machine without a screen (quiet scripts).
		if (GraphicsEnvironment.isHeadless()) {
			return;
		}
		// The window is built on the event dispatch thread, as Swing requires. splash() returns at
		// once, so the start goes on.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				window = new JWindow();
				JLabel label = new JLabel("MicroXplorer", IconsList.ProductIcon.getIcon(STGuiConst.resizeIntMax(64)), SwingConstants.CENTER);
				label.setFont(STFonts.getFONT_LARGE_BOLD());
				label.setForeground(STGraphicChart.WhiteFG.getColor());
				label.setOpaque(true);
				label.setBackground(STGraphicChart.DarkBlue.getColor());
				label.setBorder(BorderFactory.createEmptyBorder(40, 60, 40, 60));
				window.getContentPane().add(label, BorderLayout.CENTER);
				window.pack();
				// Null centres the window on the screen.
				window.setLocationRelativeTo(null);
				window.setVisible(true);
				// Fires once, on the event thread, after seconds * 1000 ms; 3 gives 3000 ms and 0
				// closes the window almost at once.
				Timer timer = new Timer(seconds * 1000, e -> window.dispose());
				timer.setRepeats(false);
				timer.start();
			}
		});
	}
}
