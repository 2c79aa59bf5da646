package com.st.microxplorer.stobjects;

import com.st.microxplorer.customgui.IconsList;

import java.io.File;

import javax.swing.Icon;
import javax.swing.filechooser.FileView;

/**
 * File view of the file choosers: project files (.ioc) get the product icon.
 */
public class STFileView extends FileView {

	@Override
	public Icon getIcon(File f) {
		// Null lets the look and feel use its default icon. The match ignores case, so .IOC also
		// matches.
		return (f.isFile() && f.getName().toLowerCase().endsWith(".ioc")) ? IconsList.ProductIcon.getIcon(16) : null;
	}
}
