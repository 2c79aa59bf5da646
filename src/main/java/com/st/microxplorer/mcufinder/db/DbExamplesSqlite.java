package com.st.microxplorer.mcufinder.db;

import com.st.microxplorer.db.DbException;

import java.io.File;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Version of DbExample for SQLITE database
 */
public class DbExamplesSqlite extends DbExamples {

	private static final Logger log = Logger.getLogger(DbExamplesSqlite.class.getName());
	/** The SQLite connection singleton */
	private static Connection connectionSQLite = null;
	/** Full path to the SQL lite database on local disk */
	private static String databasePath = "";
	/** URL prefix to download the database from a server */
	private static final String DB_SERVER_URL = "http://downloads.example";
	/** Database file name in ZIP format */
	private static final String DB_FILENAME = "cube-finder-db.zip";
	/** URL to download the database from the intranet */
	private static final String ST_INTRANET_DB_URL = DB_SERVER_URL + "/packs/cube-finder-db/" + DB_FILENAME;
	/** Database file object */
	private static final DbFile dbFile = new DbFile(DB_FILENAME);
	/** Error messages */
	private static final String SQL_STATEMENT_ERR_MSG = "SQL statement error: ";
	private static final String SQLITE_LOADING_ERR_MSG= "Failed to load or decode database : ";
	private static final String SQLITE_CONNECT_ERR_MSG = "Failed to connect to SQL";
	
	/** SQL class description */
	private static final String SQLite_class_name = "Software Examples";
	/** SQL attribute names */
	private static final String SQLite_cpn_name = "cpn_name";
	private static final String SQLite_cpn_refname = "cpn_refname";
	private static final String SQLite_rpn_name = "rpn_name";
	private static final String SQLite_attribute_rpn_description = "rpn_description";
	private static final String SQLite_attribute_long_description = "long_description";
	private static final String SQLite_rpn_marketingStatus = "marketingStatus";
	private static final String SQLite_rpn_path = "rpn_path";
	private static final String SQLite_attribute_board_mcumpu = "board_mcumpu";
	private static final String SQLite_attribute_board_name = "board_name";
    private static final String SQLite_attribute_board_peripherals = "board_peripherals";
	private static final String SQLite_attribute_board_type = "board_type";
	private static final String SQLite_attribute_cubemx_version = "cubemx_version";
	private static final String SQLite_attribute_example_folder = "example_folder";
    private static final String SQLite_attribute_example_line = "example_line";
	private static final String SQLite_attribute_example_middlewares = "example_middlewares";
	private static final String SQLite_attribute_example_name = "example_name";
	private static final String SQLite_attribute_example_series = "example_series";
	private static final String SQLite_attribute_example_version = "example_version";
	private static final String SQLite_attribute_free_text_search = "free_text_search";
	private static final String SQLite_attribute_fw_pack_name = "fw_pack_name";
	private static final String SQLite_attribute_fw_pack_vendor = "fw_pack_vendor";
	private static final String SQLite_attribute_fw_pack_version = "fw_pack_version";
	private static final String SQLite_attribute_keywords = "keywords";
	private static final String SQLite_attribute_library_type = "library_type";
    private static final String SQLite_attribute_mcumpu_peripherals = "mcumpu_peripherals";
    private static final String SQLite_attribute_PDSC_generation_date = "PDSC_generation_date";
    private static final String SQLite_attribute_PDSCManager_version = "PDSCManager_version";
	private static final String SQLite_attribute_project_type = "project_type";
	private static final String SQLite_attribute_toolchains = "toolchains";
	private static final String SQLite_attribute_board_vendor = "board_vendor";

	private static final String PRMIS_classification_category_Commercial = "Commercial";
	private static final String PRMIS_classification_category_Hidden     = "Hidden";
	private static final String PRMIS_classification_category_Memory     = "Memory";
	private static final String PRMIS_classification_category_Other      = "Other";
	private static final String PRMIS_classification_category_Peripheral = "Peripheral";
	private static final String PRMIS_classification_category_Physical   = "Physical";

	private String sqlHeader = "";

	/** SQL query to extract example types */
	private static final String SQL_EXAMPLE_TYPE = "cha_project_type.strValue LIKE \"%Application%\" OR "
			+ "cha_project_type.strValue LIKE \"%Demonstration%\" OR "
			+ "cha_project_type.strValue LIKE \"%Example%\"";
		
	/** Separator used in the SQL database for multi-type fields */
	private String MULTI_SEPARATOR = ";";
	
	/** Database version object */
	private ExampleVersion version = null;
	private TreeMap<String, Integer> indexMap ;
	
	/** Rank of next AND operand */
	private int operandsAndIdx;
	
	public DbExamplesSqlite() {
		try {
			if (log.isDebugEnabled()) {
				log.debug("create instance " + this);
			}
			// Reset all examples map
			mapAllExamples.clear();
			indexMap = getAttributeIndexes();
			// Load SQL database
			mapAllExamples.putAll(getSqliteAllExamples(indexMap));
			// Store date to format internal date for this database
			dbDate = getVersion().getLatestDataRefresh();
			log.info("SQLite Data Model version=" + getVersion().getDataModelVersion());
			log.info("SQLite Configuration version=" + getVersion().getConfigurationVersion());
			log.info("SQLite generation date=" + dbDate.toString() + " (" + dbDate.getTime() / 1000 + ")");
			log.info("SQLite FW Pack versions=" + getVersion().getFWPackVersionList().toString());

		} catch (DbException | NullPointerException ex) {
			// Failed to load database (no version when the file cannot be opened)
			log.error( SQLITE_LOADING_ERR_MSG + ex.getMessage());
		}
	}
		
	public static Connection getConnection() throws DbException {
		// Open SQL database
		if (connectionSQLite == null) {
			Properties readOnlyConfig = new Properties();
			readOnlyConfig.setProperty("open_mode", "1"); // Open mode: 1=read only
			// The database is opened from the extracted ".db" file next to the downloaded ".zip",
			// in read-only mode.
			File f = new File(getDbFile().getFile().replaceFirst("\\.zip$", ".db"));
			databasePath = f.getAbsolutePath();
			try {
				// The connection is static and shared by all instances. It is opened lazily and
				// dropped only by resetConnection.
				connectionSQLite = DriverManager.getConnection("jdbc:sqlite:" + databasePath, readOnlyConfig);
			} catch(SQLException e) {
				DbUtils.logErrorAndThrowException("Can't connect to CubeFinder SQLite database (" + databasePath + "): " + e.getMessage());
			}
			log.info(String.format("SQLite db open (%s)", databasePath));
		}
		return connectionSQLite;
	}
	
	/**
	 * SQLite specific: close database connection
	 */
	public void resetConnection() {
		if (connectionSQLite != null) {
			try {
				connectionSQLite.close();
			} catch(SQLException ex) {
				log.warn("Issue while resetting the database connection on: " + databasePath);
			}
		}
		// The cached version is cleared together with the connection, so the next getVersion reads
		// from the new database.
		connectionSQLite = null; // erase it
		version = null; // erase it
	}
	
	public static DbFile getDbFile() {
		return dbFile;
	}
	
	/**
	 * Load complete database with all examples
	 * 
	 * @return Map of examples by ID
	 */
	private TreeMap<String, ExampleInfo>getSqliteAllExamples(TreeMap<String, Integer> indexMap) {
		TreeMap<String,ExampleInfo> mapExamples = new TreeMap<>();
		String attrValue = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		//create a query: 1- retrieve all examples 
		String sqlQueryAllExamples = "SELECT c.cpn AS cpn_name\n"
				+ ", r.marketingStatus AS marketingStatus\n"
				+ ", r.path AS rpn_path\n";
		// One output column per attribute, named after the attribute. The getString calls below
		// depend on these names, so any attribute missing from indexMap makes that read throw.
		for (Map.Entry<String, Integer> attrib : indexMap.entrySet()) { 
			String attrName = attrib.getKey();
			sqlQueryAllExamples += ", cha_"+attrName+".strValue AS "+attrName+"\n";
		} //end loop on attributes
		//builds inner and left joins clauses
		sqlQueryAllExamples = buildInnerJoin(sqlQueryAllExamples);
		// Attributes are attached with LEFT JOIN so that an example missing an attribute still
		// appears, with null in that column.
		sqlQueryAllExamples = buildLeftJoin(indexMap, sqlQueryAllExamples);
	    
 	    //2- retrieve only certain types of examples
		sqlQueryAllExamples +=
				 "WHERE (\n"
				+ "     (" + SQL_EXAMPLE_TYPE  +")\n"
				+ ");";
		try {
			Connection connection = getConnection();
			if (connection == null) {
				log.error(SQLITE_CONNECT_ERR_MSG);
			}
			else {
				stmt = connection.prepareStatement(sqlQueryAllExamples);
				rs = stmt.executeQuery();
				//define max keyword length to fit within the panel
				int maxKeywordLengthGlobal = 0;
				int maxIsolatedKeywordLengthGlobal = 0;
				final int MAX_KEYWORD_LENGTH = 35;
				final int MAX_ISOLATED_KEYWORD_LENGTH = 20;
				final String KEYWORD_PATTERN = "[a-zA-Z0-9-_/ .+]+";
				int nbIgnoredExamples = 0;
				//examples marketing status counts
				int nbActive =0;
				int nbObsolete = 0;
				int nbUnderDev = 0;
				int nbDoesNotBuild = 0;
				//get env var
				String envStatus = System.getenv("EXAMPLE_BROWSER_STATUS");
				String envStatusValue = (envStatus == null)? "" : envStatus;
				if (envStatus != null) {
					log.warn("EXAMPLE_BROWSER_STATUS environment variable is set to " + envStatusValue);
				}
				//get system property
				String propStatus = System.getProperty("EXAMPLE_BROWSER_STATUS");
				String propStatusValue = (propStatus == null)? "" : propStatus;
				if (propStatus != null) {
					log.warn("EXAMPLE_BROWSER_STATUS system property is set to " + propStatusValue);					
				}
				while (rs.next()) {
					// Get example name
					String cpnName = null;
					try {
						cpnName = rs.getString(SQLite_cpn_name);
					} catch( SQLException e ) {
						log.warn(SQL_STATEMENT_ERR_MSG + e.getMessage());
						continue; // go to next example
					}
					if (cpnName == null) {
						continue;
					}
					// get marketing status
                    String mktgStatus = rs.getString(SQLite_rpn_marketingStatus);
					boolean visible = false;
					// "-1" marks a missing value in the database. Such rows, and any status not
					// listed below, stay invisible and are skipped.
					if ("-1".equals(mktgStatus)) {
						// example not in database: ignore it
					} else {
						// A null status would throw a NullPointerException here. That is caught by
						// the outer handler, which ends the whole loading.
						switch (mktgStatus) {
						case "Active":
							//display this example by default
							nbActive++;
							visible = true;
							break;
						// NRND examples are shown by default but are counted in the "not building"
						// counter.
						case "NRND": //Not Recommended for New Design
							//display this example
							nbDoesNotBuild++;
							visible = true;
							break;
						case "Proposal":
							nbUnderDev++;
							//display only when requested by EXAMPLE_BROWSER_STATUS
							if ( propStatusValue.equals("show_all") || 
							     propStatusValue.equals("show_under_development") || 
							     envStatusValue.equals("show_all") || 
							     envStatusValue.equals("show_under_development")) {
								visible = true;
							}
							break;
						case "Obsolete":
							nbObsolete++;
							//display only when requested by EXAMPLE_BROWSER_STATUS
							if ( propStatusValue.equals("show_all") || 
							     propStatusValue.equals("show_obsolete") || 
							     envStatusValue.equals("show_all") || 
							     envStatusValue.equals("show_obsolete")) {
								visible = true;
							}
							break;
						}
					}
					if (!visible) {
						continue; // trash those examples
					}
					// Find in map
					ExampleInfo example = mapExamples.get(cpnName);
					// Each visible row overwrites the fields of the same example, so the last row
					// for a cpn_name wins. The object is put in the map only after the toolchain
					// check below.
					if (example == null) {
						// First time encountered: create a new one
						example = new ExampleInfo();
						example.setId( cpnName );
						example.setBigFamily("STM32");
					}
                    attrValue = rs.getString("marketingStatus");
                    example.setMarketingStatus("-1".equals(attrValue) ? "" : attrValue);
					// Get external link: replace "-1" by empty string
					attrValue = rs.getString("rpn_path");
					example.setExamplePath("-1".equals(attrValue) ? "" : attrValue );
					// Get MCU name
					attrValue = rs.getString(SQLite_attribute_board_mcumpu);
					example.setMcuName("-1".equals(attrValue) ? "" : attrValue);
					// Get Board Name: replace "-1" by empty string
					attrValue = rs.getString(SQLite_attribute_board_name);
					example.setBoardName("-1".equals(attrValue) ? "" : attrValue);
					// Get Board Peripherals:
			        attrValue = rs.getString(SQLite_attribute_board_peripherals);
			        example.setBoardPeriphsInfo(csvToPeriphInfos(attrValue));
					// Get Board Type
					attrValue = rs.getString(SQLite_attribute_board_type);
		            example.setBoardType("-1".equals(attrValue) ? "" : attrValue);
		            // Get CubeMX version
		            example.setMxVersion(rs.getString(SQLite_attribute_cubemx_version)) ;
		            // Board name not in database or in wrong format: correct it from folder
		            //ex: examples in example_folder=Projects/NUCLEO-L053R8.X-CUBE/...)
		            attrValue = rs.getString(SQLite_attribute_example_folder);
                    // A dotted folder name is taken as the board. For example,
                    // "Projects/NUCLEO-L053R8.X-CUBE/..." gives the board "NUCLEO-L053R8-X-CUBE",
                    // typed "Nucleo-64". A folder with no "/" would throw an exception here.
                    if (attrValue != null && attrValue.contains(".")) {
                        String[] pathParts = attrValue.split("/");
                        String newBoardName = pathParts[1].replaceAll("\\.", "-");
                        if (log.isDebugEnabled()) {
                            log.debug("rename board from path for example " + example.getId() +
                                    " (" + example.getName() + "): " + example.getBoardName() +
                                    " => " + newBoardName);
                        }
                        example.setBoardName(newBoardName);
                        example.setBoardType("Nucleo-64");
                    }
		            example.setFolderName(attrValue);
                    //get the example line
                    attrValue = rs.getString(SQLite_attribute_example_line);
                    example.setMcuLine("-1".equals(attrValue) ? "" : attrValue);
					// Get example Middlewares
					attrValue = rs.getString(SQLite_attribute_example_middlewares);
					example.setMiddlewarePeriphsInfo(csvToPeriphInfos(attrValue));
					// Get example name 
					attrValue = rs.getString(SQLite_attribute_example_name);
					example.setName(attrValue);
					// Get example series
					attrValue = rs.getString(SQLite_attribute_example_series);
					// Series values are stored with the STM32 prefix whether or not the database
					// has it. For example, "F4" becomes "STM32F4".
					if (attrValue != null && !attrValue.startsWith("STM32")) {
						// The series value does not start with STM32 prefix
						attrValue = "STM32" + attrValue;
					}
					example.setMcuSeries(attrValue);
					// Get example version
					example.setVersion(rs.getString(SQLite_attribute_example_version));
					// Get firmware package name and version
					example.setFwPackName(rs.getString(SQLite_attribute_fw_pack_name));
					example.setFwPackVersion(rs.getString(SQLite_attribute_fw_pack_version));
					// Get example keywords. A side effect is to compute the max length of a not isolated keyword.
					int maxKeywordLength = 0;
					List<String> keywordsList = csvToListStr(rs.getString(SQLite_attribute_keywords));
					if (keywordsList != null) {
					    // verify if each keyword doesn't exceed the limit
                        List<String> badKeywordsList = new ArrayList<>();
					    // The global maximums only feed the debug log. A keyword is removed if it
					    // is longer than 35 characters, has a word longer than 20 characters,
					    // contains characters outside the pattern, or starts with "-".
					    for (String keyword : keywordsList) {
					        //check for keyword length
					        if (keyword.length() > maxKeywordLength) {
                                maxKeywordLength = keyword.length();
	                            if (maxKeywordLength > maxKeywordLengthGlobal) {
	                                maxKeywordLengthGlobal = maxKeywordLength;
	                            }
					        }
                            int maxWordLength = 0;
					        String[] keywordParts = keyword.split(" ");
		                    for (String word : keywordParts) {
		                        if (word.length() > maxWordLength) {
		                            maxWordLength = word.length();
		                            if (maxWordLength > maxIsolatedKeywordLengthGlobal) {
		                                maxIsolatedKeywordLengthGlobal = maxWordLength;
		                            }
		                        }
		                    } //end loop on words of current keyword
                            //check for too long or wrong keywords
                            if (keyword.length() > MAX_KEYWORD_LENGTH || 
                                    maxWordLength > MAX_ISOLATED_KEYWORD_LENGTH ||
                                    !keyword.matches(KEYWORD_PATTERN) ||
                                    keyword.startsWith("-")) {
                                badKeywordsList.add(keyword);
                            }
					    } //end loop on keywords
					    //remove bad keywords
					    if (!badKeywordsList.isEmpty()) {
					        if (log.isDebugEnabled()) {
	                            log.debug("remove bad keywords for example " + example.getId() + " (" + example.getName() + "): " + badKeywordsList.toString());
	                        }
                            // removeAll drops every copy of a bad keyword. The list is the mutable
                            // ArrayList built by csvToListStr.
                            keywordsList.removeAll(badKeywordsList);
					    }
					}
					example.setKeywords(keywordsList);
					// Get example library type
					attrValue = rs.getString(SQLite_attribute_library_type);
					example.setLibraryType(attrValue);
					// Get example MCU peripherals
					attrValue = rs.getString(SQLite_attribute_mcumpu_peripherals);
					example.setMcuPeriphsInfo(csvToPeriphInfos(attrValue));
					// Get example type
                    attrValue = rs.getString(SQLite_attribute_project_type);
                    if (attrValue != null) {
                        // Keeps only the text before the first "_" and then drops one trailing
                        // "s". For example, "Examples_LL" becomes "Example".
                        attrValue = attrValue.replaceAll("_.*", "");
                        attrValue = attrValue.replaceAll("s$", "");
                    }
                    example.setProjectType(attrValue);
					// Get example toolchains
					attrValue = rs.getString(SQLite_attribute_toolchains);
					example.setToolchains(csvToListStr(attrValue));
					// Get example firmware package vendor & Board vendor
					attrValue = rs.getString(SQLite_attribute_fw_pack_vendor);
					example.setFwPackVendor(attrValue);
					example.setBoardVendor(rs.getString(SQLite_attribute_board_vendor));
					// In mode 2 only examples listing STM32CubeIDE or SW4STM32 are kept. A null
					// toolchain list would throw an exception here.
					if (McuFinderGlobals.getMode() == 2 &&
						!(example.getToolchains().contains("STM32CubeIDE") || example.getToolchains().contains("SW4STM32"))) {
						nbIgnoredExamples++; //not supported by CubeIDE
						if (log.isDebugEnabled()) {
							log.debug("ignore example " + example.getId() + " (" + example.getName() + ") as not supported by CubeIDE");
						}
					} else {
						// Put example into the map
						mapExamples.put(cpnName, example);
					}
				} // loop on examples
				if (log.isDebugEnabled()) {
	                log.debug("maxKeywordLengthGlobal=" + maxKeywordLengthGlobal);
	                log.debug("maxIsolatedKeywordLengthGlobal=" + maxIsolatedKeywordLengthGlobal);
				}
			    log.info("Ignored " + nbIgnoredExamples + " examples not supported by CubeIDE");
				log.info("Found " + nbActive + " examples active");
			    log.info("Found " + nbObsolete + " examples obsolete");
			    log.info("Found " + nbUnderDev + " examples under development");
			    log.info("Found " + nbDoesNotBuild + " examples not building");

			} // end actions on valid statement
		} catch(SQLException | DbException ex) {
			log.error(SQL_STATEMENT_ERR_MSG + ex.getMessage());
		} finally {
			try {
				closeSqlStatement(stmt, rs); //rs and stmt are closed
			} catch( DbException ex ) {
				log.error(SQL_STATEMENT_ERR_MSG + ex.getMessage());
			}
		}
		return mapExamples;
	}
	
	private String buildLeftJoin(TreeMap<String, Integer> indexMap, String sqlQuery) {
		for (Map.Entry<String, Integer> attrib : indexMap.entrySet()) { 
			String attrName = attrib.getKey();
			Integer idx = attrib.getValue();
			sqlQuery += 
				  "LEFT JOIN cpn_has_attribute as cha_"+attrName
				+" ON cha_"+attrName+".cpn_id=c.id"
				+" AND cha_"+attrName+".attribute_id="+idx+"\n";
	    } //end loop on attributes
		return sqlQuery;
	}

	private String buildInnerJoin(String sqlQuery) {
		sqlQuery += 
				 "FROM cpn c\n"
				+"INNER JOIN rpn_has_cpn rhc ON c.id=rhc.cpn_id\n"
				+"INNER JOIN rpn r ON rhc.rpn_id=r.id\n"
				+"INNER JOIN prmis_class pc ON r.class_id=pc.id AND pc.class_descr=\"" + SQLite_class_name + "\"\n";
		return sqlQuery;
	}

	/**
	 * Build SQL query with given filters
	 * 
	 * @param requSetMin List of string to filter
	 * @param requMcuPeriphs List of periphs to filter
	 * @return SQL query
	 */
	protected String buildSqlQuery(ExampleInfo requSetMin, 
								   List<PeriphInfo> requMcuPeriphs, 
								   List<PeriphInfo> requBoardPeriphs, 
								   List<PeriphInfo> requMiddlewarePeriphs) {
		// The operand index must restart at 0 for every query. Otherwise the first filter would
		// get "AND" instead of "WHERE" and the parentheses would not balance.
		operandsAndIdx = 0;
		String sqlQuery = buildSqlHeader();
		sqlQuery += buildSqlrequestedSetMin(requSetMin);
		sqlQuery += buildSqlPeriphsRequest(requMcuPeriphs, SQLite_attribute_mcumpu_peripherals);
		sqlQuery += buildSqlPeriphsRequest(requBoardPeriphs, SQLite_attribute_board_peripherals);
		sqlQuery += buildSqlPeriphsRequest(requMiddlewarePeriphs, SQLite_attribute_example_middlewares);
		// The footer checks the text built so far to decide whether a WHERE or an AND group is
		// already open. For that reason it must be built last.
		sqlQuery += buildSqlFooter(sqlQuery);
		return sqlQuery;		
	}

	/**
	 * Run a SQL query into the database and make the list of examples matching the filters
	 * 
	 * @param sqlQuery SQL query to run
	 * @return List of obtained examples
	 */
	protected TreeMap<String, ExampleInfo> runSqlQuery( String sqlQuery ) {
		if (log.isDebugEnabled()) {
			log.debug("-> Start of runSqlQuery : length=" + sqlQuery.length() + ", hash=" + sqlQuery.hashCode());
		}
		TreeMap<String, ExampleInfo> mapExamples = new TreeMap<>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			Connection connection = getConnection();
			if (connection == null) {
				log.error(SQLITE_CONNECT_ERR_MSG);
			}
			else {
				stmt = connection.prepareStatement(sqlQuery);
				rs = stmt.executeQuery();
				// Rows repeat per matching attribute join, so consecutive rows with the same
				// cpn_id are collapsed. This works only when duplicates arrive next to each other.
				// The starting values -2 and -1 ensure the first row is never skipped.
				int cpn_id_old = -2;
				int cpn_id = -1;
				while (rs.next()) {
					// Get example ID
					cpn_id = rs.getInt("cpn_id");
					if (cpn_id == cpn_id_old) {
						continue;
					} else {
						cpn_id_old = cpn_id;
					}
					String cpnName = null;
					try {
						cpnName = rs.getString(SQLite_cpn_name);
					} catch (Exception e) {
						log.warn(SQL_STATEMENT_ERR_MSG + e.getMessage());
						continue; // go to next example
					}
					if (cpnName == null) {
						continue;
					}
					// Only examples that were loaded at startup, and therefore passed the
					// visibility and toolchain filters, can appear in the result.
					ExampleInfo example = mapAllExamples.get(cpnName);
					if (example != null) {
						mapExamples.put(cpnName, example);
					}
				} // loop on examples
			} // end actions on valid statement
		} catch (SQLException | DbException ex) {
			log.error(SQL_STATEMENT_ERR_MSG + ex.getMessage());
		} finally {
			try {
				closeSqlStatement(stmt, rs); // rs and stmt are closed
			} catch (DbException ex) {
				log.error(SQL_STATEMENT_ERR_MSG + ex.getMessage());
			}
		}
		if (log.isDebugEnabled()) {
			log.debug("<- End of runSqlQuery : nbExamples=" + mapExamples.size() + ", hash=" + mapExamples.hashCode());
		}
		return mapExamples;
	}

	/**
	 * Get the attribute indexes within the database
	 * 
	 * @return Map of attribute IDs by attribute name
	 */
	private TreeMap<String, Integer> getAttributeIndexes() {
		TreeMap<String,Integer> mapAttribId = new TreeMap<>();
		String sqlQuery =
				"SELECT DISTINCT\n"
				+"        a.name AS attribute_name\n"
				+"        , a.id AS attribute_id\n"
				+ "FROM cpn c\n"
				+"INNER JOIN rpn_has_cpn rhc ON c.id=rhc.cpn_id\n"
				+"INNER JOIN rpn r ON rhc.rpn_id=r.id\n"
				+"INNER JOIN prmis_class pc ON r.class_id=pc.id AND pc.class_descr=\"" + SQLite_class_name + "\"\n"
				+ "LEFT JOIN cpn_has_attribute as cha_"+SQLite_attribute_project_type+" ON cha_"+SQLite_attribute_project_type+".cpn_id=c.id"
				+ " AND cha_"+SQLite_attribute_project_type+".attribute_id="+592+"\n"
				+"LEFT JOIN cpn_has_attribute as cha ON cha.cpn_id=c.id \n"

				+"LEFT JOIN attribute as a ON a.id=cha.attribute_id  \n"
				+"WHERE (\n"
				+ "     (" + SQL_EXAMPLE_TYPE + ")\n"
				+")\n"
				+"ORDER BY a.id;";
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			Connection connection = getConnection();
			if (connection == null) {
				log.error(SQLITE_CONNECT_ERR_MSG);
			} else {
				stmt = connection.prepareStatement(sqlQuery);
				rs = stmt.executeQuery();
				// The query is ordered by a.id, so equal ids arrive next to each other and only
				// the first row of each id is kept.
				int attribId_old = -2;
				int attribId = -1;
				while (rs.next()) {
					// Get Attribute Id
					attribId = rs.getInt("attribute_id");
					if (attribId == attribId_old) {
						attribId_old = attribId;
						continue;
					} else {
						attribId_old = attribId;
					}
					String attribName = null;
					try {
						attribName = rs.getString("attribute_name");
					} catch (SQLException e) {
						log.warn(SQL_STATEMENT_ERR_MSG + e.getMessage());
						continue; // go to next attribute
					}
					if (attribName == null) {
						continue; // go to next attribute
					}
					// The map is keyed by attribute name. If two ids share a name, the later,
					// higher id wins.
					mapAttribId.put(attribName,attribId);
				}
			} // end actions on valid statement
		} catch (SQLException | DbException ex) {
			log.error(SQL_STATEMENT_ERR_MSG + ex.getMessage());
		} finally {
			try {
				closeSqlStatement(stmt, rs); // rs and stmt are closed
			} catch (DbException ex) {
				log.error(SQL_STATEMENT_ERR_MSG + ex.getMessage());
			}
		}
		return mapAttribId;
	}

	/**
	 * Retrieve from database some fields that are not part of the example model.
	 * These fields are: <br>
	 * - RPN description <br>
	 * - RPN long description <br>
	 * 
	 * @param example Example to update
	 * @return Updated example, or null when the example name cannot be read
	 */
	protected ExampleInfo getSqliteMissingFields(ExampleInfo example) {
		String sqlQuery =
				"SELECT c.cpn AS cpn_name\n"
				+ ", r.path AS rpn_path\n"
				+ ", r.description AS rpn_description\n"
				+ ", r.longDescription AS long_description\n"
				+ "FROM cpn c\n"
				+ "INNER JOIN rpn_has_cpn rhc ON c.id=rhc.cpn_id\n"
				+ "INNER JOIN rpn r ON rhc.rpn_id=r.id\n"
				+ "INNER JOIN prmis_class pc ON r.class_id=pc.id AND pc.class_descr=\"" + SQLite_class_name + "\"\n"
				+ "LEFT JOIN cpn_has_attribute as cha_"+SQLite_attribute_project_type+"        ON cha_"+SQLite_attribute_project_type+".cpn_id=c.id"
				+ "        AND cha_"+SQLite_attribute_project_type+".attribute_id="+592+"\n"
				+ "WHERE (\n"
				+ "     ("+ SQL_EXAMPLE_TYPE +")\n"
				+")\n"
				+ "AND (cpn_name = ?);";
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			Connection connection = getConnection();
			if (connection == null) {
				log.error(SQLITE_CONNECT_ERR_MSG);
			} else {
				stmt = connection.prepareStatement(sqlQuery);
				stmt.setString(1, example.getId());
				rs = stmt.executeQuery();
				while (rs.next()) {
					// Get example ID
					String cpnName = null;
					try {
						cpnName = rs.getString(SQLite_cpn_name);
					} catch (Exception e) {
						log.warn(SQL_STATEMENT_ERR_MSG + e.getMessage());
						return null;
					}
					if (cpnName == null) {
						return null;
					}
					// Get values from columns that may not exist
					setColValue(rs, SQLite_attribute_rpn_description, example, "");
					setColValue(rs, SQLite_attribute_long_description, example, "");
				}
			} // end actions on valid statement
		} catch (SQLException | DbException ex) {
			log.error( SQL_STATEMENT_ERR_MSG + ex.getMessage() );
		} finally {
			try {
				closeSqlStatement( stmt , rs ); // rs and stmt are closed
			} catch( DbException ex ) {
				log.error( SQL_STATEMENT_ERR_MSG + ex.getMessage() );
			}
		}
		return example;
	}

	/**
	 * Get a column value from the result set and set it to the example. Error management is parameterized
	 * by logLevel when a dump can occur.
	 * 
	 * @param rs Result set where to get value from
	 * @param colName Column name
	 * @param example Example to update
	 * @param logLevel if not empty, dump is done when value cannot be retrieved
	 * @return Column value
	 */
	private String setColValue( ResultSet rs,
								String colName,
								ExampleInfo example,
								String logLevel ) {
		String colValue = null;
		try {
			colValue = rs.getString( colName );
		} catch( SQLException e ) {
			// Column may not exist: log the problem
			if( logLevel.isEmpty() ) {
				return null;
			}
			log.warn( SQL_STATEMENT_ERR_MSG + e.getMessage() );
		}
		if( colValue != null ) {
			switch( colName ) {
			case SQLite_attribute_rpn_description:
				//TODO Verify if always in english
				example.setDescription( colValue );
				break;
			case SQLite_attribute_long_description:
			    //TODO Verify if always in english
				example.setLongDescription( colValue );
				break;
			default:
				log.debug( "unexpected column: " + colName );
				break;
			}
		}
		return colValue;
	}

	/** 
	 * Convert an SQL CSV field into an arraylist of peripherals
	 * 
	 * @param strCsv CSV field from SQL database
	 * @return ArrayList of peripheral names
	 */
	private List<PeriphInfo> csvToPeriphInfos( String strCsv ) {
		if( strCsv == null ) {
			return null;
		}
		// The entry order is kept and duplicates are dropped. Each peripheral is created with a
		// count of 1.
		String[] array = strCsv.split( MULTI_SEPARATOR );
		List<PeriphInfo> periphInfos = new ArrayList<PeriphInfo>();
		for( String name : array ) {
		    if (!PeriphInfo.containsPeriphName(periphInfos, name)) {
				PeriphInfo periphInfo = new PeriphInfo(name, 1);
				periphInfos.add( periphInfo );
		    }
            else {
                log.debug("duplicate value '" + name + "' in multi-field: " + strCsv);
            }
		}
		return periphInfos;
	}

	/** 
	 * Convert an SQL CSV field into a sorted list of unique strings
	 * 
	 * @param strCsv CSV field from SQL database
	 * @return Sorted list of unique strings
	 */
	private List<String> csvToListStr( String strCsv ) {
		if( strCsv == null ) {
			return null;
		}
		// Duplicates are removed and the result is sorted in natural string order. An empty string
		// gives a list with one empty item.
		Set<String> itemsSet = new TreeSet<String>(Arrays.asList(strCsv.split(MULTI_SEPARATOR)));
		return new ArrayList<String>(itemsSet);
	}

	/**
	 * Close resultSet and statement if opened.
	 * No action if the 2 arguments are null.
	 * 
	 * @param statement SQL statement
	 * @param resultSet SQL result set
	 * @throws DbException when failing to close
	 */
	private void closeSqlStatement( PreparedStatement statement,
			      				    ResultSet resultSet ) throws DbException {
		if( resultSet != null ) {
			try {
				resultSet.close();
			} catch( SQLException ex ) {
				DbUtils.logErrorAndThrowException( SQL_STATEMENT_ERR_MSG + ex.getMessage() );
			}
		}
		if( statement != null ) {
			try {
				statement.close();
			} catch( SQLException ex ) {
				DbUtils.logErrorAndThrowException( SQL_STATEMENT_ERR_MSG + ex.getMessage() );
			}
		}
	}
	
	/**
	 * Set the paths to the database
	 * 
	 * @param path Default operating system path specific to database
	 * @param subPath Path where Xml/SQLite Database is extracted, with operating system convention
	 */
	public static void setDbPaths( String path,
								   String subPath ) {
		getDbFile().setPath( path );
		getDbFile().setSubPath( subPath );
		log.info( "Set database path to: " + getDbFile().getFullPath() );
	}

	/**
	 * Get database URL. It is extracted from environment variable CUBEFINDER_DB_URL when
	 * it is defined. Else, the default URL is used.
	 * 
	 * @return Database URL
	 */
	public static String getDbUrl() {
		String userCubeFinderDbUrl = System.getenv( "CUBEFINDER_DB_URL" );
		String dbUrl = ( userCubeFinderDbUrl == null ) ? ST_INTRANET_DB_URL : userCubeFinderDbUrl;
		log.debug( "Using this URL to download Cube Finder Database: " + dbUrl );
		return dbUrl;
	}

	/**
	 * Get version of SQLite database.
	 * 
	 * @return Version strings
	 * @throws DbException 
	 */
	public ExampleVersion getVersion() throws DbException {
		if( version != null ) {
			return version;
		}
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			Connection connection = getConnection();
			if (connection == null) {
				log.error(SQLITE_CONNECT_ERR_MSG);
				return null;
			}
			stmt = connection.prepareStatement("SELECT * FROM version" );
			rs = stmt.executeQuery();
			// Read column names
			version = new ExampleVersion();
			// Columns are read without calling rs.next(). This relies on the SQLite driver placing
			// a new result set on its first row.
			version.setDataModelVersion( rs.getString( "data_model_version" ) );
			version.setConfigurationVersion( rs.getString( "configuration_version" ) );
			Date refreshDate = rs.getDate( "latest_data_refresh" );
			Date pdscDate = rs.getDate( "latest_pdsc" );
			// The newer of the two dates becomes the database date. If either date is null, no
			// date is set, and the constructor's dbDate.toString() would then throw.
			if( refreshDate != null && pdscDate != null ) {
				if( refreshDate.after( pdscDate ) ) {
					// Latest data refresh is more recent than the latest PDSC update
					version.setLatestDataRefresh( refreshDate );
					dbDate = refreshDate; // also set it to set method of parent class
				} else {
					// Latest PDSC update is more recent
					version.setLatestDataRefresh( pdscDate );
					dbDate = pdscDate; // also set it to set method of parent class
				}
			}
			closeSqlStatement( stmt , rs );
			stmt = connection.prepareStatement("SELECT id FROM attribute WHERE name='fw_pack_version'" );
			rs = stmt.executeQuery();
			int attributeId = rs.getInt("id");
			closeSqlStatement( stmt , rs );
			stmt = connection.prepareStatement("SELECT DISTINCT strValue FROM cpn_has_attribute WHERE "
											 + "attribute_id=" + attributeId + " ORDER BY strValue");
			rs = stmt.executeQuery();
			List<String> fwPackVersionList = new ArrayList<>();
			while (rs.next()) {
				fwPackVersionList.add( rs.getString("strValue") );
			}
			version.setFWPackVersionList( fwPackVersionList );
		} catch( SQLException e ) {
			// The error is logged and rethrown as a DbException. The finally block still closes
			// the statement and result set.
			DbUtils.logErrorAndThrowException( SQL_STATEMENT_ERR_MSG + e.getMessage() );
		} catch( DbException ex ) {
			// Failed to get database. Version value will be returned empty.
			log.error("Failed to get database version");
		} finally {
			 closeSqlStatement( stmt , rs );
		}
		return version;
	}

	private String buildSqlHeader() {
		// The header is built once and cached, because indexMap is fixed after construction. A
		// header built while indexMap is still null would fail.
		if (sqlHeader.isEmpty()) {
			sqlHeader =
				"SELECT c.cpn AS cpn_name, rhc.cpn_id AS cpn_id\n";
			sqlHeader = buildInnerJoin(sqlHeader);
			sqlHeader = buildLeftJoin(indexMap, sqlHeader);
		}
		return sqlHeader;
	}

	private String buildSqlFooter(String sqlQuery) {
		String subQuery = "";
		// A query with an AND clause already ends inside an open group, so the type filter is
		// appended with AND and the group is closed with ");".
		if (sqlQuery.contains("AND(") || sqlQuery.contains("AND (")) {
			subQuery +=
						  "          AND (cha_"+SQLite_attribute_project_type+".strValue LIKE \"%Application%\" OR "
									+ "cha_"+SQLite_attribute_project_type+".strValue LIKE \"%Demonstration%\" OR "
									+ "cha_"+SQLite_attribute_project_type+".strValue LIKE \"%Example%\")\n";
			subQuery += ");";
		} else {
			// Here a WHERE exists but no AND operand, so only the type filter is appended. Unlike
			// the other branches, no ");" terminator is added.
			if (sqlQuery.contains("WHERE")) {
				subQuery += 
						  "          AND (cha_"+SQLite_attribute_project_type+".strValue LIKE \"%Application%\" OR "
									+ "cha_"+SQLite_attribute_project_type+".strValue LIKE \"%Demonstration%\" OR "
									+ "cha_"+SQLite_attribute_project_type+".strValue LIKE \"%Example%\")\n";
			} else {
				// When no filter was given, a WHERE clause is opened here so that only
				// Application, Demonstration and Example projects are returned.
				subQuery += 
						  "WHERE (\n"
						+ "          ("+ SQL_EXAMPLE_TYPE +")\n"
						+ ");";
			}
		}
		return subQuery;
	}
	
	private String buildSqlrequestedSetMin(ExampleInfo requSetMin) {
		String subQuery = "";
		if (requSetMin == null) {
			return "";
		}
		if (!requSetMin.getName().isEmpty()) {// Example name filters
			subQuery += buildSqlANDContents(SQLite_attribute_example_name, requSetMin.getName(), true);
			operandsAndIdx++;
		}
		if (!requSetMin.getKeywords().isEmpty() && !requSetMin.getKeywords().get(0).isEmpty()) {// Keyword filters
			subQuery += buildSqlANDContents(SQLite_attribute_keywords, requSetMin.getKeywords(), true);
			operandsAndIdx++;
		}
		if (!requSetMin.getFwPackVendor().isEmpty()) {// FW Pack vendor filters
			subQuery += buildSqlANDContents(SQLite_attribute_fw_pack_vendor, requSetMin.getFwPackVendor(), true);
			operandsAndIdx++;
		}
	    if (!requSetMin.getBoardName().isEmpty()) {// Board contents filters
            subQuery += buildSqlANDContents(SQLite_attribute_board_name, requSetMin.getBoardName(), true);
            operandsAndIdx++;
        }
        if (!requSetMin.getBoardType().isEmpty()) {// Board contents filters
            subQuery += buildSqlANDContents(SQLite_attribute_board_type, requSetMin.getBoardType(), true);
            operandsAndIdx++;
        }
        if (!requSetMin.getMcuName().isEmpty()) {// MCU contents filters
            subQuery += buildSqlANDContents(SQLite_attribute_board_mcumpu, requSetMin.getMcuName(), true);
            operandsAndIdx++;
        }
        if (!requSetMin.getMcuSeries().isEmpty()) {// MCU series filters
        	subQuery += buildSqlANDContents(SQLite_attribute_example_series, getSeriesList(requSetMin), true);
            operandsAndIdx++;
        }
		if (!requSetMin.getToolchains().isEmpty()) {
			subQuery += buildSqlANDContents(SQLite_attribute_toolchains, requSetMin.getToolchains(),true);
			operandsAndIdx++;
		}
		if (!requSetMin.getProjectType().isEmpty())	{
			subQuery += buildSqlANDContents(SQLite_attribute_project_type, requSetMin.getProjectType(),true);
			operandsAndIdx++;
		}
		if (!requSetMin.getLibraryType().isEmpty())	{
			subQuery += buildSqlANDContents(SQLite_attribute_library_type, requSetMin.getLibraryType(),true);
			operandsAndIdx++;
		}
		return subQuery;	
	}

	private String buildSqlPeriphsRequest(List<PeriphInfo> requMcuPeriphs, String attribName) {
		String subQuery = "";
		if (requMcuPeriphs != null && !requMcuPeriphs.isEmpty()) {// peripheral filters
			subQuery += buildSqlPeriphs(attribName, requMcuPeriphs);
		} else {
			return "";
		}
		return subQuery;
	}

	private String buildSqlANDContents(String attribName, String strValue, Boolean useOr) {
		String subQuery = "";
		StringTokenizer valuesTk;
		// Several values are passed in one string separated by "~". For example, "a~b" gives two
		// LIKE terms joined by OR.
		valuesTk = new StringTokenizer(strValue,"~");
		if (valuesTk.countTokens() == 0) {
			return subQuery;
		}
		subQuery += buildSqlANDPrefix();
		int nbElt = 0;
		String operator = "";
		String indent = "                 ";
		if (operandsAndIdx == 0) {
			indent = "        ";
		}
		while (valuesTk.hasMoreElements()) {
			String value = (String) valuesTk.nextElement();
			// A single value gets no operator. The second and later values are joined with OR when
			// useOr is true; otherwise they are simply placed next to each other.
			if ( nbElt == 1 && useOr) {
				operator = "OR";
			}
			subQuery += indent
					+operator+" cha_"+attribName+".strValue LIKE \""+quoteLiteral(value)
					+"\" ESCAPE '\\'\n";
			nbElt++;			
		}
		subQuery += indent
				+")\n";
		if (operandsAndIdx == 0) {
			subQuery += indent
					+")\n";
		}
		return subQuery;
	}
	
	private String buildSqlANDContents(String attribName, List<String> values, Boolean useOr) {
		String subQuery = "";
		if (values.isEmpty()) {
			return subQuery;
		}
		subQuery += buildSqlANDPrefix();
		int nbElt = 0;
		String operator = "";
		String indent = "                 ";
		if (operandsAndIdx == 0) {
			indent = "        ";
		}
		for (String value : values) {
			// From the second value onward the deeper indent is used, even in the first operand.
			// This only changes layout, not meaning.
			if ( nbElt == 1) {
				indent = "                 ";
				if ( useOr) {
					operator = "OR";
				}
			}
			subQuery += indent
					+operator+" cha_"+attribName+".strValue LIKE \""+quoteLiteral(value)
					+"\" ESCAPE '\\'\n";
			nbElt++;			
		}
		subQuery += indent
				+")\n";
		if (operandsAndIdx == 0) {
			subQuery += indent
					+")\n";
		}
		return subQuery;
	}
	
	private String buildSqlPeriphs(String attribName, List<PeriphInfo> listPeriphs) {
		String subQuery = "";
		if (listPeriphs.isEmpty()) {
			return subQuery;
		}
		String indent = "                 ";
		for (PeriphInfo periphInfo : listPeriphs) {
			String strValue = periphInfo.getName();
			// Only the part before the first "%" is kept, so a wildcard pattern narrows to its
			// leading literal. A name made only of "%" characters has no tokens and is used
			// unchanged.
			StringTokenizer st = new StringTokenizer(strValue,"%");
			// The tokenizer check skips empty names, so they stay as they are.
			if(st.countTokens()>0)
			strValue = st.nextToken();
			subQuery += buildSqlANDPrefix();
			if (operandsAndIdx == 0) {
				indent = "        ";
			}
			subQuery += indent
				       +"\";\" ||  cha_"+attribName+".strValue || \";\" LIKE \"%;"+quoteLiteral(strValue)+";%\" \n";
			subQuery += indent
					    +")\n";
			// Only the first operand closes the outer parenthesis opened together with WHERE.
			// Later operands rely on buildSqlFooter to add the final ")".
			if (operandsAndIdx == 0) {
				subQuery += indent
						+")\n";
			}
			// This index is raised once per peripheral, because each peripheral is its own AND
			// operand.
			operandsAndIdx++;
		}
		return subQuery;
	}
	
	/**
	 * Double the quote characters of a value placed between double quotes in a query
	 * 
	 * @param value Value to place in the query
	 * @return Value with doubled quote characters
	 */
	private static String quoteLiteral(String value) {
		// Only double quotes are doubled, because values go between double quotes in the SQL text.
		// Single quotes and LIKE wildcards pass through unchanged.
		return (value == null) ? null : value.replace("\"", "\"\"");
	}

	/**
	 * The WHERE / AND wording depends on operandsAndIdx: 0 opens "WHERE ( (", 1 opens "AND ( (", 2
	 * or more opens "AND (". The closing parentheses written by the callers must match this
	 * nesting, so the index must be raised exactly once after each operand.
	 */
	private String buildSqlANDPrefix() {
		String prefix = "";
		if (operandsAndIdx == 0) {
			prefix += 
				  "WHERE\n"
				+ "     (      (\n";
		} else
		if (operandsAndIdx == 1) {
			prefix += 
				  "     AND (\n"
				+ "         (\n";
		} else {
			prefix += 
				  "         AND (\n";
		}
		return prefix;
	}

	private List<String> getSeriesList(ExampleInfo requSetMin) {
		String text = requSetMin.getMcuSeries();
		List<String> seriesList = new ArrayList<String>();
		StringTokenizer st = new StringTokenizer(text,"~");
        // Groups 1 and 3 capture the surrounding "%" wildcards, so "%STM32F4%" becomes "%F4%": the
        // STM32 prefix is dropped and the LIKE matches the raw series value. Tokens that are not
        // wrapped in "%...%" or lack STM32 are discarded.
        String regex = "(\\%)STM32(.*)(\\%)";
		while (st.hasMoreTokens()) {
			String strTok = st.nextToken();
            if (strTok.matches(regex)) {
                Pattern pattern = Pattern.compile(regex);
                Matcher matcher = pattern.matcher(strTok);
                if (matcher.find()) {
                    seriesList.add(matcher.group(1) + matcher.group(2) + matcher.group(3));
                }
            }
		}
		return seriesList;
	}
}
