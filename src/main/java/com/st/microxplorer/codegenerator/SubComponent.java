/*
 * Identifies a sub-component by sub-name, variant and version; its file list starts empty and
 * getFiles returns that same list, so files are added through it.
 */
package com.st.microxplorer.codegenerator;

import java.util.ArrayList;
import java.util.List;

/**
 * A sub-component (Csub, Cvariant) of a referenced component, with its files.
 */
public class SubComponent {
	private String cSub;
	private String cVariant;
	private String cVersion;
	private List<MwFile> files = new ArrayList<MwFile>();

	public SubComponent(String cSub, String cVariant, String cVersion) {
		this.cSub = cSub;
		this.cVariant = cVariant;
		this.cVersion = cVersion;
	}

	public String getcSub() {
		return cSub;
	}

	public String getcVariant() {
		return cVariant;
	}

	public String getcVersion() {
		return cVersion;
	}

	public List<MwFile> getFiles() {
		return files;
	}
}
