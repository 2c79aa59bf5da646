/*
 * Runs the updater plugin's jobs and the finder's data refresh against a local web server on
 * loopback. Each test serves a fresh copy of the site folder, sends HTTP through the server as
 * proxy, and points the pack repository preference and the finder database at temporary folders.
 * The tests can edit the served files or stop the server without touching the source tree.
 * tearDown stops the server, clears the proxy, points the finder back at the installed database
 * and drops every cached finder table and connection, so later tests read the shipped data again.
 */
package com.st.microxplorer.plugin.updater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.st.components.util.ApplicationProperties;
import com.st.microxplorer.mcufinder.db.DbBoards;
import com.st.microxplorer.mcufinder.db.DbBoardsDocs;
import com.st.microxplorer.mcufinder.db.DbExamples;
import com.st.microxplorer.mcufinder.db.DbMcus;
import com.st.microxplorer.mcufinder.db.DbMcusDocs;
import com.st.microxplorer.mcufinder.db.DbMcusJson;
import com.st.microxplorer.mcufinder.db.DbUtils;
import com.st.microxplorer.mcufinder.db.McuFinderGlobals;
import com.st.microxplorer.mcufinder.db.McuInfo;
import com.st.microxplorer.mcufinder.db.crossselector.CrossReferenceDbSqlite;
import com.st.microxplorer.mcufinder.gui.RefreshDataDialog;
import com.st.microxplorer.mcufinder.gui.WebUtils;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.JPanel;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import webserver.VendorWebServer;

/** The jobs of the updates and of the data refresh, against the vendor server stand-in on loopback. */
public class UpdatesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Initialized per instance, which is after ownPreferences has moved the user preferences root.
	 */
	private final Preferences prefs = Preferences.userRoot().node("stm_microxplorer").node("updater");
	private File site;
	private File db;
	private VendorWebServer server;
	private PluginView updater;

	/** User preferences of this class's runs, apart from the machine's */
	@BeforeClass
	public static void ownPreferences() throws Exception {
		// Runs before any test instance is made, so the prefs field reads and writes under a fresh
		// temporary root, where the platform's file-based preferences follow this property.
		System.setProperty("java.util.prefs.userRoot", Files.createTempDirectory("prefs").toString());
	}

	@Before
	public void setUp() throws Exception {
		System.setProperty("DEBUGDIR", new File("").getAbsolutePath());
		site = tmp.newFolder("site");
		// The served site is copied so the refresh test can rewrite its JSON.
		FileUtils.copyDirectory(new File("stubs/webserver/site"), site);
		// Port 0 lets the server take any free port; getPort reads back the one it got.
		server = new VendorWebServer(site, 0);
		server.start();
		// The standard Java proxy properties send every HTTP request to the local server, whatever
		// host the URL names.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		// Each test gets an empty pack repository.
		prefs.put("RepositoryPath", tmp.newFolder("repository").getPath());
		db = tmp.newFolder("db");
		// The shipped finder database is copied so that a refresh writes its downloads into the
		// temporary folder.
		FileUtils.copyDirectory(new File("src/main/resources/db/plugins/mcufinder/mcu"), new File(db, "mcu"));
		// The path is given with a trailing separator.
		DbUtils.setUpdatableDataBasePath(db.getPath() + File.separator);
		McuFinderGlobals.setMode(0);
		PluginManage.PluginDiscovery(null, false, "", "");
		updater = PluginManage.getPlugin("Updater");
		// The proxy status is reset so each test checks it again; the server-stopped test expects
		// it to become PROXY_NOT_VALID.
		WebUtils.setProxyStatus(WebUtils.PROXY_NOT_CHECKED);
	}

	@After
	public void tearDown() {
		server.stop();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		// the next users of the finder data read the shipped database again
		DbUtils.setUpdatableDataBasePath(ApplicationProperties.getDataBaseInstallationPath() + "plugins/mcufinder");
		DbMcus.unLoad();
		DbBoards.unLoad();
		DbExamples.unLoad();
		DbMcusDocs.resetDbManager();
		DbBoardsDocs.resetDbManager();
		CrossReferenceDbSqlite.getDbManager().resetConnection();
	}

	/**
	 * Reads whatever the current DbMcus manager has loaded, so tests reset the manager first when
	 * they need a fresh read.
	 */
	private static List<String> mcuNames() {
		List<String> names = new ArrayList<>();
		for (McuInfo mcu : DbMcus.getDbManager().getAllMcus()) {
			names.add(mcu.getRefName());
		}
		return names;
	}

	/**
	 * Depth first: a button is compared but not searched inside, a container is searched and its
	 * result compared, and the first button whose text equals the given text is returned, or null.
	 */
	private static AbstractButton button(Container container, String text) {
		for (Component component : container.getComponents()) {
			AbstractButton button = component instanceof AbstractButton ? (AbstractButton) component
					: component instanceof Container ? button((Container) component, text) : null;
			if (button != null && text.equals(button.getText())) {
				return button;
			}
		}
		return null;
	}

	/** Help › Refresh Data downloads the catalogues again and the finder reloads them. */
	@Test
	public void refreshDataReloadsTheServersCatalogues() throws Exception {
		// The reset makes the next read use the temporary database, which still holds the original
		// name.
		DbMcus.resetDbManager();
		assertTrue(mcuNames().contains("STM32F401CCUx"));
		File mcus = new File(site, "mcu/mcusFeaturesAndDescription.json");
		FileUtils.writeStringToFile(mcus, FileUtils.readFileToString(mcus, StandardCharsets.UTF_8)
				.replace("\"name\": \"STM32F401CCUx\"", "\"name\": \"STM32F401CCUz\""), StandardCharsets.UTF_8);
		RefreshDataDialog dialog = RefreshDataDialog.getUpdateDialogManager(null, false, null);
		List<Object> results = new ArrayList<>();
		// Each event is recorded as its property name and new value.
		dialog.addMyPropertyChangeListener(evt -> results.add(evt.getPropertyName() + " " + evt.getNewValue()));
		button(dialog.getContentPane(), "REFRESH").doClick();
		// The assertion runs right after doClick, so the refresh has finished and fired a single
		// REFRESH event with value 1 by the time the click returns.
		assertEquals(Arrays.asList("REFRESH 1"), results);
		assertTrue(mcuNames().contains("STM32F401CCUz"));
		assertFalse(mcuNames().contains("STM32F401CCUx"));
		// The downloaded archive lands in the temporary database folder, not in the shipped one.
		assertTrue(new File(db, "mcu/cube-finder-db.zip").isFile());
	}

	/** CHECK FOR UPDATES reports the newer version of the server's list; INSTALL / REMOVE installs the pack, then removes it. */
	@Test
	public void checkForUpdatesAndInstallThenRemoveThePack() {
		File repository = new File(prefs.get("RepositoryPath", ""), "Packs/Northwind/X-CUBE-SAMPLE");
		// An empty 1.0.0 folder in the repository is enough for the updater to report version
		// 1.0.0 as installed.
		new File(repository, "1.0.0").mkdirs();
		// Task 18 returns the status message of the update check.
		assertEquals("Northwind.X-CUBE-SAMPLE 1.1.0 is available (installed: 1.0.0)", updater.getSpecificTask(18, null));
		// Task 29 returns the panel that holds the install button.
		AbstractButton install = button((JPanel) updater.getSpecificTask(29, null), "INSTALL");
		install.doClick();
		assertTrue(new File(repository, "1.1.0/Northwind.X-CUBE-SAMPLE.pdsc").isFile());
		assertEquals("No update available", updater.getSpecificTask(18, null));
		// After installing, the same button switches to REMOVE, and the second click deletes the
		// installed version folder.
		assertEquals("REMOVE", install.getText());
		install.doClick();
		assertFalse(new File(repository, "1.1.0").exists());
	}

	/** With the server stopped, each job reports that it cannot connect and the local data stays. */
	@Test
	public void withTheServerStoppedTheJobsReportNoConnection() throws Exception {
		// Stopped before any job runs, so every request fails to connect.
		server.stop();
		// Task 8 answers false when the server cannot be reached.
		assertEquals(false, updater.getSpecificTask(8, null));
		assertEquals("Cannot connect to the update server", updater.getSpecificTask(18, null));
		assertEquals("Cannot connect to the update server", updater.getSpecificTask(29, null));
		// The failed download returns false and marks the proxy as not valid.
		assertFalse(WebUtils.downloadDbFile(DbMcusJson.getDbUrl(), DbMcusJson.getDbFile()));
		assertEquals(WebUtils.PROXY_NOT_VALID, WebUtils.getProxyStatus());
		DbMcus.resetDbManager();
		// The failed download left the local database unchanged, so the original MCU name still
		// loads.
		assertTrue(mcuNames().contains("STM32F401CCUx"));
	}
}
