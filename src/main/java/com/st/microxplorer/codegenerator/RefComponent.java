/*
 * Identifies a referenced component by class, group and version and carries its files and
 * sub-components. The getters return the live lists, so callers add entries through them; setFiles
 * swaps in the caller's own list.
 */
package com.st.microxplorer.codegenerator;

import java.util.ArrayList;
import java.util.List;

/**
 * A component (Cclass, Cgroup, Cversion) the generated project uses, with its files and
 * sub-components.
 */
public class RefComponent {
	private String cClass;
	private String cGroup;
	private String cVersion;
	private List<MwFile> files = new ArrayList<MwFile>();
	private List<SubComponent> subComponents = new ArrayList<SubComponent>();

	public RefComponent(String cClass, String cGroup, String cVersion) {
		this.cClass = cClass;
		this.cGroup = cGroup;
		this.cVersion = cVersion;
	}

	public String getcClass() {
		return cClass;
	}

	public String getCgroup() {
		return cGroup;
	}

	public String getcVersion() {
		return cVersion;
	}

	public List<MwFile> getFiles() {
		return files;
	}

	public void setFiles(List<MwFile> files) {
		this.files = files;
	}

	public List<SubComponent> getSubComponents() {
		return subComponents;
	}
}
