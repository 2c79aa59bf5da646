/*
 * Runs the finder's MCU, board and example catalogues against the sample database under the
 * installation path. It covers filters and searches, an empty example folder, a failed board
 * download, MCU entries written with subpackages, saved favorites and the console listing of
 * unsupported MCUs. Each manager comes from getDbManager, which the tests treat as a shared
 * instance, so each test resets its filters when done. Tests that point a catalogue at a temporary
 * folder restore the sample path in a finally block, so later tests still see the sample data.
 */
package com.st.microxplorer.mcufinder.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.st.components.util.ApplicationProperties;
import com.st.components.util.CommandLineManager;

import java.io.File;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.BeforeClass;
import org.junit.Test;

/** The finder catalogues on the shipped sample database. */
public class FinderDbTest {

	@BeforeClass
	public static void setUp() throws Exception {
		System.setProperty("DEBUGDIR", new File("").getAbsolutePath());
		// Files written under the home directory during the run land in a fresh temporary folder.
		System.setProperty("user.home", Files.createTempDirectory("finderdb").toString());
		McuFinderGlobals.setMode(1);
		String path = ApplicationProperties.getDataBaseInstallationPath();
		DbUtils.setDataBasePath(path);
		// The install path is joined without a separator, so it must already end with one.
		DbUtils.setUpdatableDataBasePath(path + "plugins/mcufinder");
	}

	/**
	 * Sorted, so the asserts do not depend on catalogue order.
	 */
	static List<String> refNames(List<McuInfo> mcus) {
		List<String> names = new ArrayList<>();
		for (McuInfo mcu : mcus) {
			names.add(mcu.getRefName());
		}
		Collections.sort(names);
		return names;
	}

	static List<String> ids(List<ExampleInfo> examples) {
		List<String> names = new ArrayList<>();
		for (ExampleInfo example : examples) {
			names.add(example.getId());
		}
		Collections.sort(names);
		return names;
	}

	@Test
	public void mcusAreFilteredAndSearched() {
		DbMcus db = DbMcus.getDbManager();
		assertEquals(Arrays.asList("STM32F401CCUx", "STM32F401RETx", "STM32L552ZETx", "STM32MP157CACx"),
				refNames(db.getAllMcus()));
		// Filters are reset before each check so that the criteria of one check do not carry into
		// the next.
		db.resetFilters("Reset", "STM32");
		db.setFilters(DbMcus.FILTER_CORE, Arrays.asList("Arm Cortex-M33"), "");
		assertEquals(Arrays.asList("STM32L552ZETx"), refNames(db.getFilteredMcus()));
		db.resetFilters("Reset", "STM32");
		db.setRangeFilter(DbMcus.FILTER_FLASH, 300, 1024, 0, 2048, true);
		// Only these two parts fall inside the 300 to 1024 flash range.
		assertEquals(Arrays.asList("STM32F401RETx", "STM32L552ZETx"), refNames(db.getFilteredMcus()));
		db.resetFilters("Reset", "STM32");
		db.setPeriphsFilter("I2C", 4);
		assertEquals(Arrays.asList("STM32L552ZETx", "STM32MP157CACx"), refNames(db.getFilteredMcus()));
		db.resetFilters("Reset", "STM32");
		db.setPNSearchFilter(DbMcus.FILTER_SEARCH_PN, "F401RE");
		assertEquals(Arrays.asList("STM32F401RETx"), refNames(db.getFilteredMcus()));
		db.setPNSearchFilter(DbMcus.FILTER_SEARCH_PN, "STM32H7");
		// No sample part matches this search, so the filtered list is empty.
		assertTrue(db.getFilteredMcus().isEmpty());
		db.resetFilters("Reset", "STM32");
	}

	@Test
	public void boardsAreFilteredByVendorAndSeries() {
		DbBoards db = DbBoards.getDbManager();
		assertEquals(1, db.getAllBoards().size());
		db.resetFilters("Reset", "STM32");
		db.setFilters("Vendor", Arrays.asList("STMicroelectronics"), "");
		assertEquals(1, db.getFilteredBoards().size());
		// With the vendor filter still active, the L5 series matches no board and the F4 series
		// matches NUCLEO-F401RE.
		db.setFilters("McuSeries", Arrays.asList("STM32L5 Series"), "");
		assertEquals(0, db.getFilteredBoards().size());
		db.setFilters("McuSeries", Arrays.asList("STM32F4 Series"), "");
		assertEquals("NUCLEO-F401RE", db.getFilteredBoards().get(0).getCPN());
		db.resetFilters("Reset", "STM32");
	}

	@Test
	public void examplesAreFilteredByBoardKeywordAndMiddleware() {
		DbExamples db = DbExamples.getDbManager();
		assertEquals(Arrays.asList("EX-0001", "EX-0002", "EX-0003"), ids(db.getAllExamples()));
		db.resetFilters("Reset", "STM32");
		db.setBoardNameSearchFilter("BoardName", "NUCLEO-F401RE");
		assertEquals(Arrays.asList("EX-0001", "EX-0002"), ids(db.getFilteredExamples()));
		db.resetFilters("Reset", "STM32");
		db.setKeywordSearchFilter("Keyword", "TrustZone");
		assertEquals(Arrays.asList("EX-0003"), ids(db.getFilteredExamples()));
		db.resetFilters("Reset", "STM32");
		db.setMiddlewarePeriphsFilter("FreeRTOS", 1);
		assertEquals(Arrays.asList("EX-0002"), ids(db.getFilteredExamples()));
		db.resetFilters("Reset", "STM32");
	}

	@Test
	public void missingExamplesDatabaseLeavesNoExamples() throws Exception {
		// The manager is created on the sample data first; resetDbManager then rebuilds it from an
		// empty folder, which must yield no examples.
		DbExamples.getDbManager();
		String path = ApplicationProperties.getDataBaseInstallationPath();
		DbExamplesSqlite.setDbPaths(Files.createTempDirectory("nodb").toString(), "/mcu/");
		try {
			assertTrue(DbExamples.resetDbManager().getAllExamples().isEmpty());
		} finally {
			// Restores the sample path and rebuilds, so later example tests read the sample data
			// again.
			DbExamplesSqlite.setDbPaths(path + "plugins/mcufinder", "/mcu/");
			DbExamples.resetDbManager();
		}
	}

	@Test
	public void anUnsuccessfulBoardsDownloadKeepsTheRegularFile() throws Exception {
		String path = ApplicationProperties.getDataBaseInstallationPath();
		Path dir = Files.createTempDirectory("boards");
		Files.createDirectories(dir.resolve("mcu"));
		Files.copy(Paths.get(path + "plugins/mcufinder/mcu/boards.json"), dir.resolve("mcu/boards.json"));
		// A temporary file that reports a failed download, placed next to a copy of the sample
		// boards file.
		Files.write(dir.resolve("mcu/tmp_boards.json"), "{\"success\": false}".getBytes());
		DbBoardsJson.setDbPaths(dir.toString(), "/mcu/");
		try {
			DbBoardsJson.getDbFile().setTempFileMode(true);
			assertEquals(1, new DbBoardsJson().getMapAllBoards().size());
			// With temp-file mode on, the failed temporary file is not accepted, the board still
			// loads, and the regular file keeps its content.
			assertFalse(DbBoardsJson.getDbFile().isTempFileOk());
			assertTrue(new String(Files.readAllBytes(dir.resolve("mcu/boards.json"))).contains("NUCLEO-F401RE"));
		} finally {
			DbBoardsJson.getDbFile().setTempFileMode(false);
			DbBoardsJson.setDbPaths(path + "plugins/mcufinder", "/mcu/");
		}
	}

	@Test
	public void mcusWithoutSubpackagesKeepTheirFeatures() throws Exception {
		String path = ApplicationProperties.getDataBaseInstallationPath();
		Path dir = Files.createTempDirectory("mcus");
		Files.createDirectories(dir.resolve("mcu"));
		String json = new String(Files.readAllBytes(Paths.get(path + "plugins/mcufinder/mcu/mcusFeaturesAndDescription.json")));
		// Rewrites the MP157C entry from a package list into a subpackages list; the MCU must
		// still be listed under its refname.
		Files.write(dir.resolve("mcu/mcusFeaturesAndDescription.json"), json.replace("\"RPN\": \"STM32MP157C\", \"package\": [\"TFBGA361\"],",
				"\"RPN\": \"STM32MP157C\", \"subpackages\": [{\"package\": \"TFBGA361\", \"iONb\": \"148\", \"refname\": \"STM32MP157CACx\"}],").getBytes());
		DbMcusJson.setDbPaths(dir.toString(), "/mcu/");
		try {
			List<String> refNames = new ArrayList<>();
			for (McuFeatures features : new DbMcusJson().getMcusFeaturesList()) {
				refNames.add(features.getRefname());
			}
			Collections.sort(refNames);
			assertEquals(Arrays.asList("STM32F401CCUx", "STM32F401RETx", "STM32L552ZETx", "STM32MP157CACx"), refNames);
		} finally {
			DbMcusJson.setDbPaths(path + "plugins/mcufinder", "/mcu/");
		}
	}

	@Test
	public void favoritesAreSavedAndReadBack() {
		DbMcus.getDbManager().getMapAllMcus().get("STM32L552ZETx").setFavorite(true);
		// The favorite flag must survive resetDbManager, which builds a new manager and reads the
		// favorites back.
		assertEquals(Arrays.asList("STM32L552ZETx"), DbMcus.resetDbManager().getFavoritesList(null));
	}

	@Test
	public void unsupportedMcusAreListed() {
		DbMcus.getDbManager();
		StringWriter out = new StringWriter();
		Logger log = Logger.getLogger(DbMcus.class.getName());
		WriterAppender appender = new WriterAppender(new SimpleLayout(), out);
		log.addAppender(appender);
		// INFO level lets the listing reach the appender. The finally block removes the appender
		// and sets the level to null, so the logger inherits its parent's level again.
		log.setLevel(Level.INFO);
		try {
			assertTrue(CommandLineManager.runCommand("list unsupported mcus"));
		} finally {
			log.removeAppender(appender);
			log.setLevel(null);
		}
		// Exactly one line is expected: the only unsupported sample part with its package.
		assertEquals("INFO - STM32F401CCUx UFQFPN48", out.toString().trim());
	}
}
