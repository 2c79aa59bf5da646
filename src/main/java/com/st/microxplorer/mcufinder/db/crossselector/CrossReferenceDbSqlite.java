package com.st.microxplorer.mcufinder.db.crossselector;

import com.st.microxplorer.db.DbException;
import com.st.microxplorer.mcufinder.db.DbFile;
import com.st.microxplorer.mcufinder.db.DbUtils;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Cross-reference SQLite database: MCUs of any vendor with their parametrics, and for each
 * other-vendor part number the catalogue MCUs that may replace it.
 */
public class CrossReferenceDbSqlite {

	private static final Logger log = Logger.getLogger(CrossReferenceDbSqlite.class.getName());
	/** The SQLite connection singleton */
	private static Connection connectionSQLite = null;
	/** The database singleton */
	private static CrossReferenceDbSqlite dbManager = null;
	/** Database file name */
	private static final String DB_FILENAME = "cross-reference-db.db";
	/** URL to download the database from */
	private static final String DB_URL = "http://downloads.example/packs/cross-reference-db/" + DB_FILENAME;
	/** Database file object */
	private static final DbFile dbFile = new DbFile(DB_FILENAME);

	private static final String SQL_MCU = "SELECT id, part_number, refname, rpn, vendor, family, core FROM mcu ";
	/**
	 * Case is ignored on both sides of the comparison.
	 */
	private static final String SQL_MCU_BY_PART_NUMBER = SQL_MCU + "WHERE UPPER(part_number) = UPPER(?)";
	/**
	 * Replacements are the MCUs listed against the given part number in cross_reference, sorted by
	 * part number.
	 */
	private static final String SQL_REPLACEMENTS = SQL_MCU
			+ "WHERE id IN (SELECT cr.replacement_id FROM cross_reference cr INNER JOIN mcu m ON m.id = cr.mcu_id "
			+ "WHERE UPPER(m.part_number) = UPPER(?)) ORDER BY part_number";
	/**
	 * Rows come by parametric rank, which CrossMcu keeps as display order.
	 */
	private static final String SQL_PARAMETRICS = "SELECT p.name, p.unit, p.precision, mp.min_value, mp.max_value "
			+ "FROM mcu_has_parametric mp INNER JOIN parametric p ON p.id = mp.parametric_id "
			+ "WHERE mp.mcu_id = ? ORDER BY p.rank";

	public static CrossReferenceDbSqlite getDbManager() {
		if (dbManager == null) {
			dbManager = new CrossReferenceDbSqlite();
		}
		return dbManager;
	}

	/**
	 * The connection is opened once and shared by all instances; it stays open until
	 * resetConnection.
	 */
	public static Connection getConnection() throws DbException {
		if (connectionSQLite == null) {
			Properties readOnlyConfig = new Properties();
			// The SQLite driver opens the file read-only.
			readOnlyConfig.setProperty("open_mode", "1"); // Open mode: 1=read only
			// The file is the one set by setDbPaths, made absolute for the JDBC URL.
			String databasePath = new File(getDbFile().getFile()).getAbsolutePath();
			try {
				connectionSQLite = DriverManager.getConnection("jdbc:sqlite:" + databasePath, readOnlyConfig);
			} catch (SQLException e) {
				DbUtils.logErrorAndThrowException("Can't connect to cross-reference SQLite database (" + databasePath
						+ "): " + e.getMessage());
			}
			log.info(String.format("SQLite db open (%s)", databasePath));
		}
		return connectionSQLite;
	}

	/**
	 * Close the database connection; the next query opens the file again.
	 */
	public void resetConnection() {
		if (connectionSQLite != null) {
			try {
				connectionSQLite.close();
			} catch (SQLException ex) {
				log.warn("Issue while resetting the cross-reference database connection");
			}
		}
		// Cleared even when close fails, so the next getConnection opens a new one.
		connectionSQLite = null;
	}

	public static DbFile getDbFile() {
		return dbFile;
	}

	/**
	 * An open connection keeps its file; call resetConnection for the new path to be used.
	 */
	public static void setDbPaths(String path, String subPath) {
		getDbFile().setPath(path);
		getDbFile().setSubPath(subPath);
		log.info("Set database path to: " + getDbFile().getFullPath());
	}

	public static String getDbUrl() {
		return DB_URL;
	}

	/**
	 * @param partNumber
	 *        part number of any vendor, case ignored
	 * @return the MCU with its parametrics, or null if the database does not know it
	 */
	public CrossMcu getCrossMcu(String partNumber) throws DbException {
		List<CrossMcu> mcus = queryMcus(SQL_MCU_BY_PART_NUMBER, partNumber);
		// When several rows match up to case, only the first is kept.
		return mcus.isEmpty() ? null : mcus.get(0);
	}

	/**
	 * @param mcu
	 *        the MCU to replace
	 * @param coreReplacementRules
	 *        rules from {@link McuCoreReplacementDb#extractReplacementRules()}
	 * @return the MCUs cross-referenced with this one whose core is the same or one of its
	 *         replacement cores
	 */
	public List<CrossMcu> getReplacementMcus(CrossMcu mcu, Map<String, Set<String>> coreReplacementRules)
			throws DbException {
		// A core without rules still accepts candidates of the very same core.
		Set<String> cores = coreReplacementRules.getOrDefault(mcu.getCore(), Collections.emptySet());
		List<CrossMcu> replacements = new ArrayList<>();
		for (CrossMcu candidate : queryMcus(SQL_REPLACEMENTS, mcu.getPartNumber())) {
			// A candidate core may list several cores joined by " + "; one allowed core is enough,
			// e.g. "A + B" matches a reference core "B".
			for (String core : candidate.getCore().split(" \\+ ")) {
				if (core.equals(mcu.getCore()) || cores.contains(core)) {
					replacements.add(candidate);
					// Stops at the first allowed core so a candidate is added only once.
					break;
				}
			}
		}
		return replacements;
	}

	/**
	 * Runs an MCU query whose only parameter is a part number, and loads each MCU's parametrics.
	 */
	private List<CrossMcu> queryMcus(String sql, String partNumber) throws DbException {
		List<CrossMcu> mcus = new ArrayList<>();
		try {
			Connection connection = getConnection();
			try (PreparedStatement stmt = connection.prepareStatement(sql)) {
				stmt.setString(1, partNumber);
				try (ResultSet rs = stmt.executeQuery()) {
					while (rs.next()) {
						CrossMcu mcu = new CrossMcu(rs.getString("part_number"), rs.getString("refname"),
								rs.getString("rpn"), rs.getString("vendor"), rs.getString("family"), rs.getString("core"));
						// Parametrics are read on the same connection while the MCU result set is
						// still open, one query per MCU.
						loadParametrics(connection, rs.getInt("id"), mcu);
						mcus.add(mcu);
					}
				}
			}
		} catch (SQLException e) {
			DbUtils.logErrorAndThrowException("SQL statement error: " + e.getMessage());
		}
		return mcus;
	}

	private void loadParametrics(Connection connection, int mcuId, CrossMcu mcu) throws SQLException {
		try (PreparedStatement stmt = connection.prepareStatement(SQL_PARAMETRICS)) {
			stmt.setInt(1, mcuId);
			try (ResultSet rs = stmt.executeQuery()) {
				while (rs.next()) {
					// Every parametric is read as a range; a NULL min or max reads as 0.
					mcu.addParametric(new RangeParametric(rs.getString("name"), rs.getFloat("min_value"),
							rs.getFloat("max_value"), rs.getString("unit"), rs.getInt("precision")));
				}
			}
		}
	}
}
