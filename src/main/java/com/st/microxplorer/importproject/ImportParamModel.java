package com.st.microxplorer.importproject;

import java.util.Set;

/**
 * The import of one kind of parameter from a configuration of one MCU into another.
 */
public interface ImportParamModel {
	void importParameter();

	Set<String> checkImportConfig();
}
