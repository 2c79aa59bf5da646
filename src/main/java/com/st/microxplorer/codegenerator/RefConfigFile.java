package com.st.microxplorer.codegenerator;

import java.util.ArrayList;
import java.util.List;

/**
 * An extra file that a config asks for: rendered from its template into its file name, in the
 * folder of its category or in its destination folder.
 */
public class RefConfigFile {
	private String name;
	private String template;
	private String fileName;
	private String fileCategory;
	private String destinationFolder;
	private List<Argument> arguments = new ArrayList<Argument>();

	/**
	 * Arguments start empty. They are added through getArguments, which returns the list itself.
	 */
	public RefConfigFile(String name, String template, String fileName, String fileCategory, String destinationFolder) {
		this.name = name;
		this.template = template;
		this.fileName = fileName;
		this.fileCategory = fileCategory;
		this.destinationFolder = destinationFolder;
	}

	public String getName() {
		return name;
	}

	public String getTemplate() {
		return template;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFileCategory() {
		return fileCategory;
	}

	public String getDestinationFolder() {
		return destinationFolder;
	}

	public List<Argument> getArguments() {
		return arguments;
	}
}
