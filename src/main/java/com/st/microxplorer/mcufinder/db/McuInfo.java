/*
 * Holds the catalogue data of one microcontroller and also serves as a filter request, since
 * isMatching compares a candidate's fields against a minimum-request object and an optional
 * maximum-request object of the same type. Text criteria are checked first, then six numeric
 * ranges, then any enabled extended filters, and the first failed test ends the match. The
 * add*Name methods build tilde-delimited value lists inside a single object, check reports which
 * fields are still empty or zero, and getHash summarises a result list by its reference names.
 */
package com.st.microxplorer.mcufinder.db;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class McuInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Static, so it is not part of the serialized state of an instance.
	 */
	final static Logger log = Logger.getLogger(McuInfo.class.getName());
	
    private boolean mxSupported = false;
    private boolean isFavorite = false;
	private boolean mxVisible = false;
	
    // Main MCU information
    private String bigFamily = "";
	private String familyName = "";
	private String subFamilyName = "";	
	/**
	 * Stored in thousandths of the displayed unit price; see getUnitPriceStr.
	 */
	private int price = 0;
	private String mcuName = "";
	private String RefName = "";
	private String RPN = "";
	private String packageName = "";
	private List<String> boardsList = new ArrayList<>();
	
	// Parameters
	private String core = "";
	/**
	 * Starts as "NA" rather than empty, so check does not flag a status that was never set.
	 */
	private String marketingStatus = "NA";
	private int frequency = 0;
	private int e2prom = 0;
	private int ram = 0;
	private int flashSize = 0;
	private int gpioCnt = 0;
	private double voltage_min = 0;
	private double voltage_max = 0;
	private double current_lowest = 0;
	private double current_run = 0;
	private double temp_min = 0;
	private double temp_max = 0;
	
	// Peripherals
	private List<PeriphInfo> periphsInfo = new ArrayList<>();
		
	// Counters
	private int nbExamples = -1; 

	// Relevance info
	private int matchingRatio = 0;
	
	public List<PeriphInfo> getPeriphsInfo() {
		return periphsInfo;
	}

	public void setPeriphsInfo(List<PeriphInfo> periphs) {
		periphsInfo = periphs;
	}
    
	public McuInfo() {
		setFamilyName("");
		setSubFamilyName("");
		setMcuName("");
		setPackName("");
	}
	
	public McuInfo(String bigFamily) {
		setBigFamily(bigFamily);
		setFamilyName("");
		setSubFamilyName("");
		setMcuName("");
		setPackName("");
		setRPN("");
	}

	public McuInfo(String familyName, String subFamilyName) {
		setFamilyName(familyName);
		setSubFamilyName(subFamilyName);
		setMcuName("");
		setPackName("");
	}

	public McuInfo(String familyName, String subFamilyName, String packName) {
		setFamilyName(familyName);
		setSubFamilyName(subFamilyName);
		setMcuName("");
		setPackName(packName);
	}

	public McuInfo(String familyName, String subFamilyName, String mcuName, String packName) {
		setFamilyName(familyName);
		setSubFamilyName(subFamilyName);
		setMcuName(mcuName);
		setPackName(packName);
	}

	public void setMxSupported(boolean b) {
		mxSupported = b;
	}

	public boolean isMxSupported() {
		return mxSupported;
	}

	public boolean isFavorite() {
		return isFavorite;
	}

	public void setFavorite(boolean isFavorite) {
		this.isFavorite = isFavorite;
	}

	public void setBigFamily(String bigFamily) {
		this.bigFamily = bigFamily;
	}

	public String getBigFamily() {
		return bigFamily;
	}

	public String getFamilyName() {
		return familyName;
	}

	public void setFamilyName(String familyName) {
		this.familyName = familyName;
	}
	
	public String getSubFamilyName() {
		return subFamilyName;
	}	
	
	public void setSubFamilyName(String subFamilyName) {
		this.subFamilyName = subFamilyName;
	}

	public int getPrice() {
		return price;
	}

	/**
	 * Zero means no price is known and gives "NA"; otherwise the stored thousandths are scaled
	 * down, so 1250 becomes "1.25" and 1000 becomes "1.0".
	 */
	public String getUnitPriceStr() {
		if( price == 0 )
			return "NA";
		
		double priceDbl = (double)price / 1000.0;
		return Double.toString(priceDbl);
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public String getMcuName() {
		return mcuName;
	}

	public void setMcuName(String mcuName) {
		this.mcuName = mcuName;
	}
	
	public String getRefName() {
		return RefName;
	}

	public void setRefName(String mcuName) {
		this.RefName = mcuName;
	}
	
	public String getRPN() {
		return RPN;
	}

	public void setRPN(String mcuName) {
		this.RPN = mcuName;
	}

	public String getPackName() {
		return packageName;
	}

	public void setPackName(String packageName) {
		this.packageName = packageName;
	}

	public void setBoardsList(List<String> boards) {
		this.boardsList = boards;
	}
	
	public List<String> getBoardsList() {
		return boardsList;
	}
	
	public void setFlashSize(int size) {
		this.flashSize = size;
	}
	
	public int getFlashSize() {
		return flashSize;
	}
	
	public int getIOCount() {
		return gpioCnt;
	}

	public void setIOCount(int ioCnt) {
		this.gpioCnt = ioCnt;
	}

	public String getCore() {
		return core;
	}

	public void setCore(String core) {
		this.core = core;
	}
	
	public String getMarketingStatus() {
		return marketingStatus;
	}

	public void setMarketingStatus(String marketingStatus) {
		this.marketingStatus = marketingStatus;
	}
	
	public int getFrequency() {
		return frequency;
	}

	public void setFrequency(int frequency) {
		this.frequency = frequency;
	}

	
	public int getE2prom() {
		return e2prom;
	}

	public void setE2prom(int e2prom) {
		this.e2prom = e2prom;
	}

	
	public int getRamSize() {
		return ram;
	}

	public void setRamSize(int ram) {
		this.ram = ram;
	}

	
	public double getVoltage_min() {
		return voltage_min;
	}

	public void setVoltage_min(double voltage_min) {
		this.voltage_min = voltage_min;
	}

	public double getVoltage_max() {
		return voltage_max;
	}

	public void setVoltage_max(double voltage_max) {
		this.voltage_max = voltage_max;
	}

	public double getCurrent_lowest() {
		return current_lowest;
	}

	public void setCurrent_lowest(double current_lowest) {
		this.current_lowest = current_lowest;
	}

	public double getCurrent_run() {
		return current_run;
	}

	public void setCurrent_run(double current_run) {
		this.current_run = current_run;
	}

	public double getTemp_min() {
		return temp_min;
	}

	public void setTemp_min(double temp_min) {
		this.temp_min = temp_min;
	}

	public double getTemp_max() {
		return temp_max;
	}

	public void setTemp_max(double temp_max) {
		this.temp_max = temp_max;
	}

	
	public int getMatchingRatio() {
		return matchingRatio;
	}

	public void setMatchingRatio(int matchingRatio) {
		this.matchingRatio = matchingRatio;
	}
	
	/* Set to visible in MX Panel */
	public void setMxVisible(boolean b) {
		mxVisible = b;
	}
	
	public boolean isMxVisible() {
		return mxVisible;
	}

	public void setNbExamples(int b) {
		nbExamples = b;
	}
	
	public int getNbExamples() {
		return nbExamples;
	}
			
	/**
	 * Returns true only if this MCU passes every criterion taken from requSetMin and, when
	 * requSetMax is given, the upper bounds in it; the first failing test returns false at once,
	 * and a bad RPN pattern propagates as an exception.
	 */
	public boolean isMatching(McuInfo requSetMin, McuInfo requSetMax) {
		
		if( !ApiDb.equalsOrContains( requSetMin.getBigFamily(), getBigFamily(), false ) )
			return false;
		
		if( !ApiDb.equalsOrContains( requSetMin.getRefName(), getRefName(), false ) )
			return false;

		if( !requSetMin.getRPN().isEmpty() ) {
			// Fails early on an invalid RPN expression
			Pattern.compile(requSetMin.getRPN());
			try {
				// String.matches requires the whole RPN to match the pattern, and lowercasing both
				// sides makes the comparison case-insensitive, so the pattern "abc.*" accepts
				// "ABC123" while "bc.*" rejects it.
				if( !getRPN().toLowerCase().matches(requSetMin.getRPN().toLowerCase()) )
					return false;
			}
			catch (Exception e) {
				// The failure is logged with the pattern text and then rethrown, so the caller
				// sees an exception instead of a silent non-match.
				e.printStackTrace();
				log.error("Failed to match this text: " + requSetMin.getRPN().toLowerCase());
				throw e;
			}
		}
				
		if( !ApiDb.equalsOrContains( requSetMin.getSubFamilyName(), getSubFamilyName(), false ) )
			return false;
		
		if( !ApiDb.equalsOrContains( requSetMin.getFamilyName(), getFamilyName(), false ) )
			return false;
		
		if( !ApiDb.equalsOrContains( requSetMin.getCore(), getCore(), false ) )
			return false;
						
		if( !ApiDb.equalsOrContains( requSetMin.getPackName(), getPackName(), false ) )
			return false;
		
		// Unlike the fields above, the MCU name must equal the requested one exactly apart from
		// case; an empty requested name skips this test.
		if( requSetMin.getMcuName().isEmpty() == false ) {
			if( requSetMin.getMcuName().equalsIgnoreCase( getMcuName() ) == false )
				return false;
		}
		
		// Without a maximum object only lower bounds apply, so any value at or above the minimum
		// passes.
		if( requSetMax != null ) {
			if( !checkRanges(requSetMin, requSetMax) )
				return false;
		}
		else {
			if( !checkMinRanges(requSetMin) )
				return false;
		}
		
		/* Check for extended filters */
		for( ExtendedFilter f : McuExtendedFiltersManager.getFilterList() ) {
			// Each filter's map is fetched even when the filter is disabled; only enabled filters
			// can reject the MCU.
			Map<String, Set<Object>> mcuRangeMap = McuExtendedFiltersManager.getFilterMap(f);
			if( f.isEnabled() && f.isMatching( this, mcuRangeMap ) == false )
				return false;
		}

		return true;
	}
	
	/**
	 * Applies inclusive bounds to price, flash, I/O count, RAM, frequency and EEPROM. A value of
	 * Integer.MIN_VALUE or Integer.MAX_VALUE on this MCU skips that field's test. For example
	 * flash 512 with bounds 256 and 1024 passes, 2048 fails, and Integer.MAX_VALUE passes whatever
	 * the bounds are.
	 */
	private boolean checkRanges(McuInfo requSetMin, McuInfo requSetMax) {
		
		if( getPrice() != Integer.MIN_VALUE && getPrice() != Integer.MAX_VALUE &&
			( getPrice() < requSetMin.getPrice() || getPrice() > requSetMax.getPrice() ) )
			return false;
		
		if( getFlashSize() != Integer.MIN_VALUE && getFlashSize() != Integer.MAX_VALUE &&
			( getFlashSize() < requSetMin.getFlashSize() || getFlashSize() > requSetMax.getFlashSize() ) )
			return false;
		
		if( getIOCount() != Integer.MIN_VALUE && getIOCount() != Integer.MAX_VALUE &&
			( getIOCount() < requSetMin.getIOCount() || getIOCount() > requSetMax.getIOCount() ) )
			return false;
		
		if( getRamSize() != Integer.MIN_VALUE && getRamSize() != Integer.MAX_VALUE &&
			( getRamSize() < requSetMin.getRamSize() || getRamSize() > requSetMax.getRamSize() ) )
			return false;
		
		if( getFrequency() != Integer.MIN_VALUE && getFrequency() != Integer.MAX_VALUE &&
			( getFrequency() < requSetMin.getFrequency() || getFrequency() > requSetMax.getFrequency() ) )
			return false;
		
		if( getE2prom() != Integer.MIN_VALUE && getE2prom() != Integer.MAX_VALUE &&
			( getE2prom() < requSetMin.getE2prom() || getE2prom() > requSetMax.getE2prom() ) )
			return false;
		
		return true;
	}
	
	/**
	 * Uses the same six fields as checkRanges but only against the minimum and without the
	 * MIN_VALUE/MAX_VALUE exemption, so a field holding Integer.MIN_VALUE fails whenever the
	 * minimum is higher, while Integer.MAX_VALUE always passes.
	 */
	private boolean checkMinRanges(McuInfo requSetMin) {
		
		if( getPrice() < requSetMin.getPrice() )
			return false;
		
		if( getFlashSize() < requSetMin.getFlashSize() )
			return false;
		
		if( getIOCount() < requSetMin.getIOCount() )
			return false;

		if( getRamSize() < requSetMin.getRamSize() )
			return false;
		
		if( getFrequency() < requSetMin.getFrequency() )
			return false;
		
		if( getE2prom() < requSetMin.getE2prom() )
			return false;
		
		return true;
	}

	/**
	 * Delegates to ApiDb, passing this MCU's peripheral list first and the requested list second.
	 */
	public boolean containsRequestedPeriphs(List<PeriphInfo> requPeriphs) {
		return ApiDb.containsRequestedPeriphs(getPeriphsInfo(), requPeriphs);
	}
	
	/**
	 * Sets all six fields compared by checkRanges and checkMinRanges to one value, so an object
	 * prepared this way and passed as requSetMax allows each of them up to maxValue.
	 */
	public void initSlidersRange(int maxValue) {
		setPrice(maxValue);
		setFlashSize(maxValue);		
		setIOCount(maxValue);
		setRamSize(maxValue);
		setE2prom(maxValue);
		setFrequency(maxValue);
	}
	
	/**
	 * Replaces the value rather than appending to it, unlike the other add methods.
	 */
	public void addBigFamily(String val) {
        this.bigFamily = val;
	}
	
	/**
	 * Keeps core as a tilde-delimited list without repeats. Starting from "", adding "M4" gives
	 * "~M4~"; adding "M7" first concatenates to "~M4~~M7~", and the replace collapses the doubled
	 * separator to "~M4~M7~"; adding "M4" again changes nothing because "~M4~" is already present.
	 * The repeat check only recognises entries wrapped in tildes.
	 */
	public void addCoreName(String val) {
		if( core.contains("~" + val + "~") == false ) {
	        this.core = this.core.concat("~" + val + "~");
	        this.core = core.replace("~~", "~");
		}
	}
	
	/**
	 * Same tilde-list scheme as addCoreName, applied to family names.
	 */
	public void addFamilyName(String val) {
		if( familyName.contains("~" + val + "~") == false ) {
	        this.familyName = this.familyName.concat("~" + val + "~");
	        this.familyName = this.familyName.replace("~~", "~");
		}
	}

	/**
	 * Same tilde-list scheme as addCoreName, applied to sub-family names.
	 */
	public void addSubFamilyName(String val) {
		if( subFamilyName.contains("~" + val + "~") == false ) {
	        this.subFamilyName = this.subFamilyName.concat("~" + val + "~");
	        this.subFamilyName = this.subFamilyName.replace("~~", "~");
		}
	}

	/**
	 * Same tilde-list scheme as addCoreName, applied to package names.
	 */
	public void addPackName(String val) {
		if( packageName.contains("~" + val + "~") == false ) {
	        this.packageName = this.packageName.concat("~" + val + "~");
	        this.packageName = this.packageName.replace("~~", "~");
		}
	}
	
	/**
	 * Hashes the set of reference names, so list order and repeated MCUs do not change the result;
	 * a null or empty list gives the hash of an empty set, which is 0.
	 */
	static public int getHash(List<McuInfo> mcusList) {
		Set<String> uniqueSet = new HashSet<>();
		
		if( mcusList != null ) {
			for( McuInfo mcu : mcusList)
				uniqueSet.add(mcu.getRefName());
		}
		return uniqueSet.hashCode();
	}

	/**
	 * Tests every field and keeps going after a failure so that all missing values are logged at
	 * debug level; verbose additionally logs each value that is present. Returns false if any
	 * field is missing. Price, nbExamples, matchingRatio and the three flags are not examined.
	 */
	public boolean check(boolean verbose) {
		boolean res = true;
		
		log.debug("Checking MCU @" + this + " RPN=" + RPN + " RefName=" + RefName);
		
		if( bigFamily.isEmpty()  ) {
			log.debug("bigFamily is empty!");
			res = false;
		}
		else if( verbose )
			log.debug("bigFamily = " + bigFamily);
		
		if( RPN.isEmpty()  ) {
			log.debug("RPN is empty!");
			res = false;
		}
		else if( verbose )
			log.debug("RPN = " + RPN);
		
		if( RefName.isEmpty()  ) {
			log.debug("RefName is empty!");
			res = false;
		}
		else if( verbose )
			log.debug("RefName = " + RefName);
		
		if( mcuName.isEmpty() ) {
			log.debug("mcuName is empty!");
			res = false;
		}
		else if( verbose )
			log.debug("mcuName = " + mcuName);
		
		if( core.isEmpty() ) {
			log.debug("core is empty!");
			res = false;
		}
		else if( verbose )
			log.debug("core = " + core);
		
		if( familyName.isEmpty() ) {
			log.debug("familyName is empty!");
			res = false;
		}
		else if( verbose )
			log.debug("familyName = " + familyName);
		
		if( subFamilyName.isEmpty() ) {
			log.debug("subFamilyName is empty!");
			res = false;
		}
		else if( verbose )
			log.debug("subFamilyName = " + subFamilyName);
		
		if( packageName.isEmpty() ) {
			log.debug("packageName is empty!");
			res = false;
		}
		else if( verbose )
			log.debug("packageName = " + packageName);
		
		if( marketingStatus.isEmpty() ) {
			log.debug("marketingStatus is empty!");
			res = false;
		}
		else if( verbose )
			log.debug("marketingStatus = " + marketingStatus);
		
		// For integer fields both 0 and Integer.MIN_VALUE count as missing, so a real value of
		// zero, such as an e2prom of 0, also makes check fail.
		if( frequency == 0 || frequency == Integer.MIN_VALUE ) {
			log.debug("frequency is zero or uninitialized!");
			res = false;
		}
		else if( verbose )
			log.debug("frequency = " + frequency);

		
		if( e2prom == 0 || e2prom == Integer.MIN_VALUE ) {
			log.debug("e2prom is zero or uninitialized!");
			res = false;
		}
		else if( verbose )
			log.debug("e2prom = " + e2prom);

		if( ram == 0 || ram == Integer.MIN_VALUE ) {
			log.debug("ram is zero or uninitialized!");
			res = false;
		}
		else if( verbose )
			log.debug("ram = " + ram);

		if( flashSize == 0 || flashSize == Integer.MIN_VALUE ) {
			log.debug("flashSize is zero or uninitialized!");
			res = false;
		}
		else if( verbose )
			log.debug("flashSize = " + flashSize);

		if( gpioCnt == 0 || gpioCnt == Integer.MIN_VALUE ) {
			log.debug("gpioCnt is zero or uninitialized!");
			res = false;
		}
		else if( verbose )
			log.debug("gpioCnt = " + gpioCnt);
		
		// For double fields both 0 and negative infinity count as missing, so a temp_min of
		// exactly 0 is reported as missing too.
		if( voltage_min == 0 || voltage_min == Double.NEGATIVE_INFINITY ) {
			log.debug("voltage_min is zero or uninitialized!");
			res = false;
		}
		else if( verbose )
			log.debug("voltage_min = " + voltage_min);
		
		if( voltage_max == 0 || voltage_max == Double.NEGATIVE_INFINITY ) {
			log.debug("voltage_max is zero or uninitialized!");
			res = false;
		}
		else if( verbose )
			log.debug("voltage_max = " + voltage_max);
		
		if( current_lowest == 0 || current_lowest == Double.NEGATIVE_INFINITY ) {
			log.debug("current_lowest is zero or uninitialized!");
			res = false;
		}
		else if( verbose )
			log.debug("current_lowest = " + current_lowest);

		if( current_run == 0 || current_run == Double.NEGATIVE_INFINITY ) {
			log.debug("current_run is zero or uninitialized!");
			res = false;
		}
		else if( verbose )
			log.debug("current_run = " + current_run);
		
		if( temp_min == 0 || temp_min == Double.NEGATIVE_INFINITY ) {
			log.debug("temp_min is zero or uninitialized!");
			res = false;
		}
		else if( verbose )
			log.debug("temp_min = " + temp_min);

		if( temp_max == 0 || temp_max == Double.NEGATIVE_INFINITY ) {
			log.debug("temp_max is zero or uninitialized!");
			res = false;
		}
		else if( verbose )
			log.debug("temp_max = " + temp_max);

		// Both the peripheral list and the board list must be non-empty for check to pass.
		if( periphsInfo.isEmpty() ) {
			log.debug("periphsInfo is empty!");
			res = false;
		}
		else if( verbose )
			log.debug("periphsInfo = " + periphsInfo.toString());

		if( boardsList.isEmpty() ) {
			log.debug("boardsList is empty!");
			res = false;
		}
		else if( verbose )
			log.debug("boardsList = " + boardsList.toString());
		
		return res;
	}
}
