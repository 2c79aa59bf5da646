package com.st.microxplorer.plugin;

/**
 * Access of the internal plugins to the database paths and versions of the application.
 */
public interface IPluginDBAccessor {
	String getDataBaseInstallationPath();

	String getOldDataBaseInstallationPath();

	void setDataBaseInstallationPath(String dbPathName, boolean updateMcuDb);

	void setDataBaseVersion(String dbVersion, boolean updateMcuDb);

	void setDefaultDataBaseVersion(String dbVersion);

	String getApplicationInstallationPath();
}
