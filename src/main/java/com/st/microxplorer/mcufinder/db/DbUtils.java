package com.st.microxplorer.mcufinder.db;

import com.st.components.util.ApplicationProperties;
import com.st.microxplorer.db.DbException;
import com.st.microxplorer.mcufinder.db.crossselector.CrossReferenceDbSqlite;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Database Utils : Util functions and constants for DB.
 * 
 */
public class DbUtils {
	static final Logger log = Logger.getLogger(DbUtils.class.getName());

	/** Tag for name which is not available */
	public static final String NA = "NA";

	/** Path of MCU and Board files */
	private static final String MCU_SUBPATH = "/mcu/";
	private static final String IMAGES_SUBPATH = "/plugins/mcufinder/images/";

	/**
	 * Set path to MCUs and examples resources
	 * 
	 * @param path
	 *            root path of the resources
	 */
	public static void setDataBasePath(String path) {
		
		// set path for MCU, boards and examples
		DbMcusXml.setDbPaths(path, MCU_SUBPATH);
		// Board plugin paths are set from the original path, before it may be rewritten for images
		// below.
		DbBoardsPdsc.setBoardPluginDbPath(path + "/plugins/boardmanager/");
		
		String sTargetPathPattern = ApplicationProperties.getApplicationPathPattern();
		// The "/mcufinder/" segment is inserted after the application path only when the path
		// matches that pattern and contains no "com.st." part, so images resolve under the
		// mcufinder folder.
		if (!path.matches(".*com\\.st\\..*") && path.matches(sTargetPathPattern + ".*")) {
			path = path.replaceFirst("(" + sTargetPathPattern + ")(.*)", "$1/mcufinder/$2");
		}
		
		
		DbMcus.setPluginImagesPath(path + IMAGES_SUBPATH);
		DbBoards.setPluginImagesPath(path + IMAGES_SUBPATH);
		DbExamples.setPluginImagesPath(path + IMAGES_SUBPATH);
		

	}

	/**
	 * Set updatable path to DB
	 * 
	 * @param path
	 *            Root path for updatable database
	 */
	public static void setUpdatableDataBasePath(String path) {

		// set path for MCU, docs, boards and examples
		DbMcusDocs.setDbPaths(path, MCU_SUBPATH);
		DbMcusJson.setDbPaths(path, MCU_SUBPATH);
		DbBoardsDocs.setDbPaths(path, MCU_SUBPATH);
		DbBoardsJson.setDbPaths(path, MCU_SUBPATH);
		// The cross reference database is placed one level deeper, under the "cs/" folder of the
		// MCU subpath.
		CrossReferenceDbSqlite.setDbPaths(path, MCU_SUBPATH + "cs/");
		DbExamplesSqlite.setDbPaths(path, MCU_SUBPATH);
	}

	/**
	 * Create a JSONObject from a JSON file
	 * 
	 * @param file
	 *            file to convert
	 * @return JSONObject
	 * @throws IOException
	 *             IOException
	 */
	public static JSONObject getJsonFromFile(String file) throws IOException {
		// Any failure, including a missing file or invalid JSON, is logged and yields null, so
		// callers must check for null instead of relying on the declared IOException.
		JSONObject json = null;
		try (final InputStream in = new FileInputStream(file)) {

			// Create JSONRecord json
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			String json_string = "";
			String line;

			// Lines are joined without separators, which is fine for JSON because line breaks are
			// only whitespace between tokens.
			while ((line = reader.readLine()) != null) {
				json_string += line;
			}
			json = new JSONObject(json_string);
			try {
				reader.close();

			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			log.error("File not found: " + file);
			return null;
		}
		return json;

	}

	/**
	 * Convert JSONArray to Array of Strings
	 * 
	 * @param fileArray
	 *            : JSONArray object
	 * @return Array of Strings
	 */
	public static List<String> getArrayListFromJSONArray(JSONArray fileArray) {

		List<String> list = new ArrayList<>();
		String fileId;
		// A failure on one element stops the loop but keeps the entries collected so far.
		try {
			// convert file array to array of strings
			for (int i = 0; i < fileArray.length(); i++) {
				// Entries with no string "file_id" give "" rather than null, so empty strings are
				// added to the list.
				fileId = getStringFromJson(fileArray.getJSONObject(i), "file_id");
				if (fileId != null) {
					list.add(fileId);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * 
	 * Convert JSONArray to Array of Strings
	 * 
	 * @param jsonArray
	 *            : JSONArray object
	 * @param id
	 *            : a String (id, pathFile, filename)
	 * @return Array of Strings
	 */
	public static List<String> getArrayListFromStrJSONArray(JSONArray jsonArray, String id) {

		List<String> list = new ArrayList<>();
		String strValue;
		try {
			// convert file array to array of strings
			for (int i = 0; i < jsonArray.length(); i++) {
				strValue = jsonArray.getJSONObject(i).getString(id);
				if (strValue != null) {
					list.add(strValue);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Get boolean value from JSONObject
	 * 
	 * @param json
	 *            JSON Object
	 * @param key
	 *            Key of object to get
	 * @return boolean value
	 */
	public static boolean getBooleanFromJson(JSONObject json, String key) {
		boolean res = false;
		try {
			res = json.getBoolean(key);
		} catch (Exception e) {
			log.warn(key + " is not a boolean!");
		}
		return res;
	}

	/**
	 * Get string value from JSONObject
	 * 
	 * @param json
	 *            JSON Object
	 * @param key
	 *            Key of object to get
	 * @return string value
	 */
	public static String getStringFromJson(JSONObject json, String key) {
		// Each getter below returns its default ("", false or 0) when the key is missing or has
		// the wrong type, so a default cannot be told apart from a real value.
		String res = "";
		try {
			res = json.getString(key);
		} catch (Exception e) {
			log.warn(key + " is not a String!");
		}
		return res;
	}

	/**
	 * Get int value from JSONObject
	 * 
	 * @param json
	 *            JSON Object
	 * @param key
	 *            Key of object to get
	 * @return int value
	 */
	public static int getIntFromJson(JSONObject json, String key) {
		int res = 0;
		try {
			res = json.getInt(key);
		} catch (Exception e) {
			log.warn(key + " is not an Integer!");
		}
		return res;
	}

	/**
	 * Get double value from JSONObject
	 * 
	 * @param json
	 *            JSON Object
	 * @param key
	 *            Key of object to get
	 * @return double value
	 */
	public static double getDoubleFromJson(JSONObject json, String key) {
		double res = 0;
		try {
			res = json.getDouble(key);
		} catch (Exception e) {
			log.warn(key + " is not a Double!");
		}
		return res;
	}

	/**
	 * Get int value from JSONObject when data is not well presented (string instead of correct data type)
	 * 
	 * @param json
	 *            JSON Object
	 * @param key
	 *            Key of object to get
	 * @return int value
	 */
	public static int getIntFromJsonString(JSONObject json, String key) {
		int res = 0;
		try {
			res = Integer.parseInt(json.getString(key));
		} catch (Exception e) {
			log.warn(key + " is not an Integer or its value is not a String!");
		}
		return res;
	}

	/**
	 * Get double value from JSONObject when data is not well presented (string instead of correct data type)
	 * 
	 * @param json
	 *            JSON Object
	 * @param key
	 *            Key of object to get
	 * @return double value
	 */
	public static double getDoubleFromJsonString(JSONObject json, String key) {
		double res = 0;
		try {
			res = Double.parseDouble(json.getString(key));
		} catch (Exception e) {
			log.warn(key + " is not a Double or its value is not a String!");
		}
		return res;
	}

	/**
	 * Adds .* before and after the text
	 * 
	 * @param text
	 *            input string
	 * @return string with .* before and after the text
	 */
	public static String textToRegexp(String text) {
		// An empty text is returned as is, so it is not turned into ".*.*".
		if (!text.equals("")) {
			return ".*" + text + ".*";
		} else {
			return text;
		}
	}

	/**
	 * Check whether the string contains only letters
	 * 
	 * @param s
	 *            string
	 * @return true if the string is only letters otherwise false
	 */
	public boolean isAlpha(String s) {
		// An empty string returns true because there is no character to reject.
		char[] charArr = s.toCharArray();
		for (char c : charArr) {
			if (!Character.isLetter(c)) {
				return false;
			}
		}
		return true;
	}

	public static McuFeatures getRPNFeature(String selectedRpn) {
		if (selectedRpn == null)
			return null;
		
		List<McuFeatures> featuresList = DbMcus.getDbManager().getMcusFeaturesList();
		for (McuFeatures feature: featuresList) {
			String rpn = feature.getRPN();
			// Matching ignores case and returns the first feature whose RPN matches; null is
			// returned for a null input or when nothing matches.
			if (rpn.equalsIgnoreCase(selectedRpn))
				return feature;
		}
		return null;
	}
	
	
	
	public static String convertRefNameToRPN(String refName) {
		// RPN is the first 11 characters of the ref name
		if (refName.length() >= 11) {
			return refName.substring(0, 11);
		}
		else {
			return refName;
		}
		
	}
	
	public static void logErrorAndThrowException(String message) throws DbException
	{
		// The exception is logged before it is thrown, so callers do not need to log it again.
		DbException dbEx = new DbException(message);
		log.error(dbEx);
		throw dbEx;
	}

	}
