/*
 * Builds the boards database from a JSON file: constructing an instance reads the file and turns
 * each board entry into a BoardInfo held in the inherited mapAllBoards and filteredBoards.
 * LoadJsonArrayFromFile tries the temporary file first, falls back to the regular one, and updates
 * the shared dbDate from lastEditTime. fillBoardInfosFromJson then maps each known JSON key onto
 * board fields, a parameter list and a peripheral list, with addPeripheral dropping absent
 * peripherals. The file handle and date are static, so a path set through setDbPaths affects every
 * instance built after it.
 */
package com.st.microxplorer.mcufinder.db;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON implementation of the boards database
 */
public class DbBoardsJson extends DbBoards 
							implements McuFinderConstants
{
	static final Logger log = Logger.getLogger( DbBoardsJson.class.getName() );
	
	private static final DbFile dbFile = new DbFile ("boards.json");
	/**
	 * Shared by all instances and overwritten in place by each load whose file carries
	 * lastEditTime.
	 */
	private static Date dbDate = new Date();
	
	// JSON keys
	private static final String JSON_KEY_BOARDS			= "EvaluationBoard";		

	/**
	 * The collections are created before loading because fillBoardInfosFromJson adds to them;
	 * since loading happens here, each new instance reads the file again.
	 */
	protected DbBoardsJson ()
	{
		if (log.isDebugEnabled() )	log.debug("create instance " + this);
		// A TreeMap keeps boards ordered by CPN, the key used when boards are stored.
		mapAllBoards =  new TreeMap<String,BoardInfo>();
		filteredBoards = new ArrayList<BoardInfo>();
		
		// Get boards data, preferably from local database file
		JSONArray boardJsonArray;
		boardJsonArray = LoadJsonArrayFromFile();
		fillBoardInfosFromJson ( boardJsonArray );
	}
	
	public static DbFile getDbFile ()
	{
		return dbFile;
	}
	
	public static void setDbPaths (String path, String subPath)
	{
		getDbFile().setPath( path );
		getDbFile().setSubPath( subPath );
		log.info("Set database path to: " + getDbFile().getFullPath() );
	}
	
	public static String getDbUrl ()
	{
		return "http://boards-db.example/API/getEvaluationBoard.php";
	}
	
	public static Date getDbDate() 
	{
		return dbDate;
	}
	
	
	/**
	 * Never returns null. A file that cannot be read, or has no true "success" flag or no board
	 * key, makes the regular file be read instead; the result is empty only if that fails too.
	 */
	public JSONArray LoadJsonArrayFromFile ()
	{
		JSONArray posts = null;
		if (log.isDebugEnabled() )	log.debug("Get Boards data from " + this.getDbFile().getFile());
		posts = new JSONArray();
		dbFile.setTempFileOk(true);	// reset the possible default flag
		try {
			JSONObject json = DbUtils.getJsonFromFile(this.getDbFile().getFile());
			if ( DbUtils.getBooleanFromJson(json,"success") 
					&& json.has(JSON_KEY_BOARDS) ) {
				if (json.has("lastEditTime") ) { 
					// The int of seconds is boxed as a Long before the multiply, so the
					// millisecond value is computed in long arithmetic: 2,000,000,000 s gives
					// 2,000,000,000,000 ms without int overflow.
					Long epochDate = Long.valueOf(DbUtils.getIntFromJson(json, "lastEditTime"))*1000;
					dbDate.setTime(epochDate);
					log.info("JSON generation date=" + dbDate.toString() +  
							" (" + dbDate.getTime()/1000 + ")" );
				}
				posts =  json.getJSONArray(JSON_KEY_BOARDS);
			} else {
				// Invalid content is treated like a read error, so control moves to the catch
				// block and the non-temporary retry.
				throw new Exception("Invalid boards JSON content");
			}
		} catch(Exception e) {
			log.error("Temporary JSON file is corrupted => switch to non-temporary and retry");
			// Leaves temporary mode before the retry so the second read goes through the
			// non-temporary file.
			dbFile.setTempFileOk(false);
			dbFile.setTempFileMode(false);
			// If an exception occurs, try non-temporary DB file
			if (log.isDebugEnabled() )	log.debug("Get Boards data from " + this.getDbFile().getFile());
			try {
				JSONObject json = DbUtils.getJsonFromFile(this.getDbFile().getFile());
				// In the retry, invalid content throws nothing, and posts stays the empty array
				// created above.
				if ( DbUtils.getBooleanFromJson(json,"success") 
						&& json.has(JSON_KEY_BOARDS) ) {
					if (json.has("lastEditTime") ) { 
						Long epochDate = Long.valueOf(DbUtils.getIntFromJson(json, "lastEditTime"))*1000;
						dbDate.setTime(epochDate);
						log.info("JSON generation date=" + dbDate.toString() +  
								" (" + dbDate.getTime()/1000 + ")" );
					}
					posts =  json.getJSONArray(JSON_KEY_BOARDS);
				}
			} catch (Exception e1) {
				log.fatal("Exception caught", e1);
				e1.printStackTrace();
			}
		}
		// After a fallback the mode is already off, so only a successful first read reaches
		// copyAndDeleteTempFile.
		if ( this.getDbFile().isTempFileMode() ) {
			this.getDbFile().copyAndDeleteTempFile();
			this.getDbFile().setTempFileMode(false);
		}
		return posts;
	}

	private void fillBoardInfosFromJson (JSONArray boardArray) 
	{
		// Null or empty input leaves both collections untouched.
		if ( boardArray == null || boardArray.length()<=0 ) return;
		
		if (log.isDebugEnabled() )	log.debug("Fill Boards features from JSON (" + boardArray.length() + " items)");
		
		// The try wraps the whole loop, so an exception on one board ends the parse; boards added
		// before it stay in the collections.
		try {
			for (int i = 0; i < boardArray.length(); i++) {
				BoardInfo boardInfo = new BoardInfo();
				List <ParamInfo> paramList = new ArrayList<ParamInfo>();
				List <PeriphInfo> periphList = new ArrayList<PeriphInfo>();

				JSONObject boardJSON = boardArray.getJSONObject(i);
	
				// Get required info for the app / back-end, based on their JSON name
				String key;
				key = "RPN";
				if ( boardJSON.has(key ) ) {
					boardInfo.setRPN( DbUtils.getStringFromJson(boardJSON, key ) );
				}
				key = "CPN";
				if ( boardJSON.has(key ) ) {
					boardInfo.setCPN( DbUtils.getStringFromJson(boardJSON, key ) );
				}
				key = "type";
				if (boardJSON.has(key)) {
					int type = DbUtils.getIntFromJson(boardJSON, key); 
					String sType = "Unknown";
					// Codes 0, 3 and 4 append a suffix to the first BOARD_TYPES entry, codes 1 and
					// 2 use their entry as is, and any other code keeps "Unknown"; for example, 3
					// gives BOARD_TYPES[0] followed by "64".
					switch ( type ) {
					case 0: 
						sType = BoardInfo.BOARD_TYPES[0] +"32"; 
						break;
					case 1: 
						sType = BoardInfo.BOARD_TYPES[1]; 
						break;
					case 2: 
						sType = BoardInfo.BOARD_TYPES[2]; 
						break;
					case 3: 
						sType = BoardInfo.BOARD_TYPES[0] +"64"; 
						break;
					case 4: 
						sType = BoardInfo.BOARD_TYPES[0] +"144"; 
						break;
					default: 
						log.debug("unexpected type: "+ type );
						break;
					}
					boardInfo.setType(sType);
					// Only the default branch leaves "Unknown", so this warns just for unmapped
					// type codes.
					if ( boardInfo.getType().equals("Unknown") ) {
						log.warn("Board " + boardInfo.getCPN() + ": unknown type");
					}
				}
				// Fill peripheral and parameters lists
				key = "ODbg";
				if (boardJSON.has(key)) {
					// Flag-style keys are read as booleans and stored as a count of 1 or 0, so a
					// false flag adds no peripheral.
					int nb = DbUtils.getBooleanFromJson(boardJSON, key) ? 1:0;
					addPeripheral(periphList,key,nb);
				}
				key = "XTAL";
				if (boardJSON.has(key)) {
					// XTAL is divided by 1,000,000 in integer arithmetic, so 8000000 becomes 8 and
					// 12500000 is truncated to 12.
					ParamInfo paramInfo = new ParamInfo(
							ParamInfo.toLongName(key),
							DbUtils.getIntFromJson(boardJSON, key)/1000000 );
					paramList.add(paramInfo );
				}
				key = "vendor";
				if (boardJSON.has(key)) {
					boardInfo.setVendor( DbUtils.getStringFromJson(boardJSON, key));
				}
				key = "PWR";
				if (boardJSON.has(key)) {
					// Count-style keys pass their integer straight through as the number of
					// occurrences, and a 0 is dropped by addPeripheral.
					addPeripheral(periphList,key,DbUtils.getIntFromJson(boardJSON, key));
				}
				key = "PWRSock";
				if (boardJSON.has(key)) {
					addPeripheral(periphList,key,DbUtils.getIntFromJson(boardJSON, key));
				}
				key = "CoreOther";
				if (boardJSON.has(key)) {
					addPeripheral(periphList,key,DbUtils.getIntFromJson(boardJSON, key));
				}
				key = "MemoryOther";
				if (boardJSON.has(key)) {
					addPeripheral(periphList,key,DbUtils.getIntFromJson(boardJSON, key));
				}
				key = "Batt";
				if (boardJSON.has(key)) {
					addPeripheral(periphList,key,DbUtils.getIntFromJson(boardJSON, key));
				}
				key = "Proto";
				if (boardJSON.has(key)) {
					addPeripheral(periphList,key,DbUtils.getIntFromJson(boardJSON, key));
				}
				key = "SPI";
				if (boardJSON.has(key)) {
					addPeripheral(periphList,key,DbUtils.getIntFromJson(boardJSON, key));
				}
				key = "I2C";
				if (boardJSON.has(key)) {
					addPeripheral(periphList,key,DbUtils.getIntFromJson(boardJSON, key));
				}
				key = "RS422";
				if (boardJSON.has(key)) {
					addPeripheral(periphList,key,DbUtils.getIntFromJson(boardJSON, key));
				}
				key = "Edge";
				if (boardJSON.has(key)) {
					addPeripheral(periphList,key,DbUtils.getIntFromJson(boardJSON, key));
				}
				key = "ConnOther";
				if (boardJSON.has(key)) {
					addPeripheral(periphList,key,DbUtils.getIntFromJson(boardJSON, key));
				}
				key = "RAM";
				if (boardJSON.has(key)) {
					addPeripheral(periphList,key,DbUtils.getIntFromJson(boardJSON, key));
				}
				key = "ROM";
				if (boardJSON.has(key)) {
					// Read as a flag, not a count, so any true value records exactly one
					// occurrence.
					int nb = DbUtils.getBooleanFromJson(boardJSON, key) ? 1:0;
					addPeripheral(periphList,key,nb);
				}
				key = "Memory";
				if (boardJSON.has(key)) {
					int nb = DbUtils.getBooleanFromJson(boardJSON, key) ? 1:0;
					addPeripheral(periphList,key,nb);
				}
				key = "MemCard";
				if (boardJSON.has(key)) {
					int nb = DbUtils.getBooleanFromJson(boardJSON, key) ? 1:0;
					addPeripheral(periphList,key,nb);
				}
				key = "AIO";
				if (boardJSON.has(key)) {
					addPeripheral(periphList,key,DbUtils.getIntFromJson(boardJSON, key));
				}
				key = "DIO";
				if (boardJSON.has(key)) {
					addPeripheral(periphList,key,DbUtils.getIntFromJson(boardJSON, key));
				}
				key = "USB";
				if (boardJSON.has(key)) {
					addPeripheral(periphList,key,DbUtils.getIntFromJson(boardJSON, key));
				}
				key = "ETH";
				if (boardJSON.has(key)) {
					int nb = DbUtils.getBooleanFromJson(boardJSON, key) ? 1:0;
					addPeripheral(periphList,key,nb);
				}
				key = "RS232";
				if (boardJSON.has(key)) {
					addPeripheral(periphList,key,DbUtils.getIntFromJson(boardJSON, key));
				}
				key = "RS485";
				if (boardJSON.has(key)) {
					int nb = DbUtils.getBooleanFromJson(boardJSON, key) ? 1:0;
					addPeripheral(periphList,key,nb);
				}
				key = "CAN";
				if (boardJSON.has(key)) {
					addPeripheral(periphList,key,DbUtils.getIntFromJson(boardJSON, key));
				}
				key = "IrDA";
				if (boardJSON.has(key)) {
					int nb = DbUtils.getBooleanFromJson(boardJSON, key) ? 1:0;
					addPeripheral(periphList,key,nb);
				}
				key = "LineIn";
				if (boardJSON.has(key)) {
					int nb = DbUtils.getBooleanFromJson(boardJSON, key) ? 1:0;
					addPeripheral(periphList,key,nb);
				}
				key = "LineOut";
				if (boardJSON.has(key)) {
					int nb = DbUtils.getBooleanFromJson(boardJSON, key) ? 1:0;
					addPeripheral(periphList,key,nb);
				}
				key = "MIC";
				if (boardJSON.has(key)) {
					addPeripheral(periphList,key,DbUtils.getIntFromJson(boardJSON, key));
				}
				key = "Button";
				if (boardJSON.has(key)) {
					addPeripheral(periphList,key,DbUtils.getIntFromJson(boardJSON, key));
				}
				key = "Poti";
				if (boardJSON.has(key)) {
					int nb = DbUtils.getBooleanFromJson(boardJSON, key) ? 1:0;
					addPeripheral(periphList,key,nb);
				}
				key = "Joystick";
				if (boardJSON.has(key)) {
					int nb = DbUtils.getBooleanFromJson(boardJSON, key) ? 1:0;
					addPeripheral(periphList,key,nb);
				}
				key = "Touch";
				if (boardJSON.has(key)) {
					int nb = DbUtils.getBooleanFromJson(boardJSON, key) ? 1:0;
					addPeripheral(periphList,key,nb);
				}
				key = "Accelerometer";
				if (boardJSON.has(key)) {
					int nb = DbUtils.getBooleanFromJson(boardJSON, key) ? 1:0;
					addPeripheral(periphList,key,nb);
				}
				key = "Gyro";
				if (boardJSON.has(key)) {
					int nb = DbUtils.getBooleanFromJson(boardJSON, key) ? 1:0;
					addPeripheral(periphList,key,nb);
				}
				key = "Compass";
				if (boardJSON.has(key)) {
					int nb = DbUtils.getBooleanFromJson(boardJSON, key) ? 1:0;
					addPeripheral(periphList,key,nb);
				}
				key = "TempSens";
				if (boardJSON.has(key)) {
					int nb = DbUtils.getBooleanFromJson(boardJSON, key) ? 1:0;
					addPeripheral(periphList,key,nb);
				}
				key = "PressSens";
				if (boardJSON.has(key)) {
					int nb = DbUtils.getBooleanFromJson(boardJSON, key) ? 1:0;
					addPeripheral(periphList,key,nb);
				}
				key = "LightSens";
				if (boardJSON.has(key)) {
					int nb = DbUtils.getBooleanFromJson(boardJSON, key) ? 1:0;
					addPeripheral(periphList,key,nb);
				}
				key = "LED";
				if (boardJSON.has(key)) {
					addPeripheral(periphList,key,DbUtils.getIntFromJson(boardJSON, key));
				}
				key = "Camera";
				if (boardJSON.has(key)) {
					int nb = DbUtils.getBooleanFromJson(boardJSON, key) ? 1:0;
					addPeripheral(periphList,key,nb);
				}
				key = "LCD";
				if (boardJSON.has(key)) {
					int nb = DbUtils.getBooleanFromJson(boardJSON, key) ? 1:0;
					addPeripheral(periphList,key,nb);
				}
				key = "GLCD";
				if (boardJSON.has(key)) {
					int nb = DbUtils.getBooleanFromJson(boardJSON, key) ? 1:0;
					addPeripheral(periphList,key,nb);
				}
				key = "Speaker";
				if (boardJSON.has(key)) {
					int nb = DbUtils.getBooleanFromJson(boardJSON, key) ? 1:0;
					addPeripheral(periphList,key,nb);
				}
				
				// Main MCU series
				key = "serie";
				if (boardJSON.has(key)) {
					// Stored as given, while the big family below is derived separately from the
					// mounted device name.
					boardInfo.setMcuSeries(DbUtils.getStringFromJson( boardJSON, key ));
				}
				key = "ARMmbed";
				if (boardJSON.has(key)) {
					boardInfo.setARMmbedURL(DbUtils.getStringFromJson( boardJSON, key ));
				}
				
				// Board icon & image
				key = "URLicon";
				if (boardJSON.has(key)) {
					boardInfo.setIconURL( DbUtils.getStringFromJson ( boardJSON, key )); 
				}
				key = "URLimage";
				if (boardJSON.has(key)) {
					String sURL = DbUtils.getStringFromJson(boardJSON, key);
					boardInfo.setImageURL( sURL ); 
				}
				key = "imageBig";
				if (boardJSON.has(key)) {
					boardInfo.setBigImageURL(DbUtils.getStringFromJson( boardJSON, key )); 
				}
				
				// Marketing status, etc.
				key = "marketingStatus";
				if ( boardJSON.has(key ) ) {
					String status = DbUtils.getStringFromJson(boardJSON, key );
					boardInfo.setMarketingStatus(status);
				}
				key = "description";
				if (boardJSON.has(key)) {
					boardInfo.setDescription(DbUtils.getStringFromJson( boardJSON, key ));
				}
				key = "feature";
				if (boardJSON.has(key)) {
					boardInfo.setFeaturesDescription(DbUtils.getStringFromJson( boardJSON, key ));
				}
				key = "longDescription";
				if (boardJSON.has(key)) {
					boardInfo.setLongDescription(DbUtils.getStringFromJson( boardJSON, key ));
				}
				key = "montedDevice";
				if (boardJSON.has(key)) {
					// Trimmed so leading or trailing spaces do not defeat the prefix checks; a
					// name starting with neither prefix leaves the big family unset.
					String mcuName = DbUtils.getStringFromJson( boardJSON, key ).trim();
					boardInfo.setMountedDevice( mcuName );
					// Derive board big family from the mounted MCU name
					if ( mcuName.startsWith("STM32") ) {
						boardInfo.setBigFamily("STM32");
					} else if ( mcuName.startsWith("STM8") ) {
						boardInfo.setBigFamily("STM8");
					}
				}
				key = "webURL";
				if (boardJSON.has(key)) {
					boardInfo.setOrderURL(DbUtils.getStringFromJson( boardJSON, key ));
				}
				key = "stURL";
				if (boardJSON.has(key)) {
					boardInfo.setProductURL(DbUtils.getStringFromJson( boardJSON, key ));
				}
				key = "price";
				if (boardJSON.has(key)) {
					// The price is scaled by 100 and truncated toward zero by the int cast, so
					// 12.5 gives 1250 and 12.345 gives 1234.
					int price = (int) ( DbUtils.getDoubleFromJson( boardJSON, key ) * 100.0 );
					boardInfo.setPrice( price );
				}
				
				// Associated documents
				key = "files";
				if (boardJSON.has(key)) {
					// Has its own try, so a malformed files array only loses this board's file
					// list while the board itself is still added.
					try {
						JSONArray filesArray = boardJSON.getJSONArray (key);
						List <String> files =  DbUtils.getArrayListFromStrJSONArray(filesArray,"file_id");
						boardInfo.setFiles(files);
					} catch ( Exception e ) {
						e.printStackTrace();
					}
				}

				// Update board params & peripheral list 
				boardInfo.setParamsInfo(paramList);
				boardInfo.setPeriphsInfo(periphList);
				// Add the board to maps
				mapAllBoards.put(boardInfo.getCPN(), boardInfo);
				filteredBoards.add(boardInfo);
			}	// end boardInfo loop
		} catch (Exception e) {
			log.fatal("Exception caught", e);
		}
		return ;
	}
	
	// Only add peripherals that are present
	private void addPeripheral(List <PeriphInfo> periphList,String key, int nbOccur)
	{
		// Any nonzero count is added, negative values included, and zero means the board lacks
		// that peripheral.
		if ( nbOccur != 0 ) {
			PeriphInfo periphInfo = new PeriphInfo(
					PeriphInfo.toLongName(key),
					nbOccur );
			periphList.add(periphInfo ); 
		}
	}
	
}
