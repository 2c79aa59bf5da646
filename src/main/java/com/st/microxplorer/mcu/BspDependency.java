/*
 * Describes one BSP driver dependency: its names, driver API kind, chosen solution and candidate
 * solutions, I2C and GPIO settings, pack details and per-parameter conditions. setApi narrows the
 * API to a fixed set of kinds, and isAnIp and canShareResource classify the dependency from that
 * value. The copy constructor duplicates every field and rebuilds the solution list with the
 * current solution first. isConfigured reports whether a real solution has been chosen.
 */
package com.st.microxplorer.mcu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BspDependency {
	
	private String bspName = "";
	private String bspComment = "";
	private String bspIpName = "";
	private String bspInstanceName = "";
	private String bspIpModeName = "";
	private String api = "";
	private String apiVersion = "";
	private String component = "";
	private String groupName = "";
	/**
	 * Starts as "Undefined", which isConfigured treats as not configured.
	 */
	private Solution solution = new Solution("Undefined");
	/**
	 * Kept free of duplicates by addSolution and the copy constructor, in insertion order.
	 */
	private List<String> solutions = new ArrayList<String>();
	private String I2CAddr = "";
	private String I2CReg = "";
	private int gpioLevel = 0;
	private String intNb = "";
	private String bspForStBoard = "false";
	private String semaphore = "";
	private boolean select = false;
	private String packName = "";
	private String packVersion = "";
	/**
	 * Maps a parameter name to its condition text.
	 */
	private HashMap<String, String> conditions = new HashMap<String, String>();

	public BspDependency() {
	}
	
	public BspDependency(String bspName, String bspComment, String bspIPname, String bspIpModeName) {
		this.bspName = bspName;
		this.bspComment = bspComment;
		this.bspIpName = bspIPname;
		this.bspIpModeName = bspIpModeName;
	}
	
	/**
	 * The Solution reference is shared rather than rebuilt, while the conditions are copied into
	 * this object's own map. For example, a source whose solution is "X" and whose list is
	 * ["Y","X"] gives ["X","Y"].
	 */
	public BspDependency(BspDependency bspDependency) {
		this.bspName = bspDependency.bspName;
		this.bspComment = bspDependency.bspComment;
		this.bspIpName = bspDependency.bspIpName;
		this.bspIpModeName = bspDependency.bspIpModeName;
		this.groupName = bspDependency.groupName;
		this.api = bspDependency.api;
		this.apiVersion = bspDependency.apiVersion;
		this.component = bspDependency.component;
		this.solution = bspDependency.solution;
		this.I2CAddr = bspDependency.I2CAddr;
		this.I2CReg = bspDependency.I2CReg;
		this.bspForStBoard = bspDependency.bspForStBoard;
		this.gpioLevel = bspDependency.gpioLevel;
		this.select = bspDependency.select;
		this.packName = bspDependency.packName;
		this.packVersion = bspDependency.packVersion;
		this.intNb = bspDependency.intNb;
		this.solutions.clear();
		this.solutions.add(bspDependency.getSolution());
		for (String sol : bspDependency.solutions) {
			if (!this.solutions.contains(sol))
				this.solutions.add(sol);
		}
		this.bspInstanceName = bspDependency.bspInstanceName;
		this.conditions.putAll(bspDependency.getConditions());
		this.semaphore = bspDependency.semaphore;
	}

	public String getSemaphore() {
		return semaphore;
	}

	public void setSemaphore(String semaphore) {
		this.semaphore = semaphore;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	
	public void addCondition(String paramName, String cond) {
		this.conditions.put(paramName, cond);
	}
	
	/**
	 * Returns the live map, so changes made by callers alter this dependency.
	 */
	public Map<String, String> getConditions(){
		return this.conditions;
	}

	/**
	 * Looks up the same key that addCondition stores under, and returns an empty string when that
	 * key has no entry.
	 */
	public String getCondition(String bspName) {
		String s = "";
		if(this.conditions.get(bspName) != null)
			s = this.conditions.get(bspName);
		return s;
	}

	public void addSolution(String solution) {
		if (!solutions.contains(solution))
			solutions.add(solution);
	}

	/**
	 * Replaces the current solution without adding it to the solutions list.
	 */
	public void setSolution(String solution) {
		this.solution = new Solution(solution);
	}
	
	/**
	 * Returns the live list, so additions made here bypass the duplicate check.
	 */
	public List<String> getSolutions() {
		return solutions;
	}
	
	public String getIntNb() {
		return intNb;
	}

	public void setIntNb(String intNb) {
		this.intNb = intNb;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public String getPackName() {
		return packName;
	}

	public void setPackName(String packName) {
		this.packName = packName;
	}

	public String getPackVersion() {
		return packVersion;
	}

	public void setPackVersion(String packVersion) {
		this.packVersion = packVersion;
	}

	public String getBspForStBoard() {
		return bspForStBoard;
	}

	public void setBspForStBoard(String bspForStBoard) {
		this.bspForStBoard = bspForStBoard;
	}
	
	public int getGpioLevel() {
		return gpioLevel;
	}

	public void setGpioLevel(int gpioLevel) {
		this.gpioLevel = gpioLevel;
	}

	public String getBspName() {
		return bspName;
	}
	
	public String getBspComment() {
		return bspComment;
	}

	public String getBspIpName() {
		return bspIpName;
	}
	
	public String getBspInstanceName() {
		return bspInstanceName;
	}
	
	public void setBspInstanceName(String bspInstanceName) {
		this.bspInstanceName = bspInstanceName;
	}
	
	public String getBspIpModeName() {
		return bspIpModeName;
	}

	/**
	 * True for every API value except BSP_COMPONENT_DRIVER, including the empty default and
	 * "Unknown".
	 */
	public boolean isAnIp() {
		return !api.equals("BSP_COMPONENT_DRIVER");
	}
	
	/**
	 * Reports an unset API as "Unknown", the same text setApi stores for unrecognised values.
	 */
	public String getApi() {
		if (api.isEmpty())
			return "Unknown";
		return api;
	}

	/**
	 * Any value outside the listed kinds is stored as "Unknown"; for example, "Foo" is stored as
	 * "Unknown". A null argument throws NullPointerException, because the switch is on a String.
	 */
	public void setApi(String api) {
		switch (api) {
		case "UnknownBspDriver":
		case "BSP_COMPONENT_DRIVER":
		case "BSP_BUS_DRIVER":
		case "BSP_CLASS_DRIVER":
		case "InterfaceDriver":
		case "BSP_COMMON_DRIVER":
		case "HAL_EXTI_DRIVER":
			this.api = api;
			break;
		default:
			this.api = "Unknown";
		}
	}

	public String getApiVersion() {
		return apiVersion;
	}

	public void setApiVersion(String apiVersion) {
		this.apiVersion = apiVersion;
	}

	public String getComponent() {
		return component;
	}

	public void setComponent(String component) {
		this.component = component;
	}
	
	public String getSolution() {
		return solution.getName();
	}

	public String getI2CAddr() {
		return I2CAddr;
	}

	public void setI2CAddr(String i2cAddr) {
		I2CAddr = i2cAddr;
	}

	public String getI2CReg() {
		return I2CReg;
	}

	public void setI2CReg(String i2cReg) {
		I2CReg = i2cReg;
	}

	/**
	 * Only bus and common drivers report true.
	 */
	public boolean canShareResource() {
		return (api.equals("BSP_BUS_DRIVER")) || api.equals("BSP_COMMON_DRIVER");
	}

	/**
	 * Compares only the name, IP name and IP mode name. Because this overloads Object.equals
	 * instead of overriding it, collections and hash lookups do not call it.
	 */
	public boolean equals(BspDependency bsp) {
		 return (bspName.contentEquals(bsp.bspName))
		  && (bspIpName.contentEquals(bsp.bspIpName))
		  && (bspIpModeName.contentEquals(bsp.bspIpModeName));
		}

	/**
	 * False when the solution name is null, empty or "Undefined"; true for any other name.
	 */
	public boolean isConfigured() {
		String currentSolution = solution.getName();
		if (currentSolution == null)
			return false;
		if (currentSolution.isEmpty())
			return false;
		return !currentSolution.equals("Undefined");
	}

}
