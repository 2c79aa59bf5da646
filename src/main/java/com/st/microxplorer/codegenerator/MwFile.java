package com.st.microxplorer.codegenerator;

/**
 * A file of a component: its path (full name), category (source, header, library, nodelete...)
 * and the condition under which it is taken.
 */
public class MwFile {
	private String fullName;
	private String category;
	private String condition;
	private String version;
	private String ipName;

	public MwFile(String fullName, String category) {
		this.fullName = fullName;
		this.category = category;
	}

	public String getFullName() {
		return fullName;
	}

	/** The last segment of the path. */
	public String getName() {
		// Example: "Src/main.c" gives "main.c". Without a '/', lastIndexOf is -1 and the whole
		// path is returned.
		return fullName.substring(fullName.lastIndexOf('/') + 1);
	}

	/**
	 * This replaces the full path, not only the last segment.
	 */
	public void setName(String fullName) {
		this.fullName = fullName;
	}

	public String getCategory() {
		return category;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setIpName(String ipName) {
		this.ipName = ipName;
	}

	@Override
	public Object clone() {
		MwFile copy = new MwFile(fullName, category);
		copy.condition = condition;
		copy.version = version;
		copy.ipName = ipName;
		return copy;
	}
}
