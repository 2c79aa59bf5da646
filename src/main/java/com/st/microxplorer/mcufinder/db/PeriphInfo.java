/*
 * Describes one peripheral by name with two counts: maxOccur, how many instances an MCU offers,
 * and requestedOccur, how many a search asks for, so the same type serves as catalogue entry and
 * as request. Static helpers look up, list and compare peripherals by name, and toLongName turns
 * short peripheral codes into display labels.
 */
package com.st.microxplorer.mcufinder.db;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PeriphInfo  implements Comparable, Serializable {

	private static final long serialVersionUID = 1L;

	private String name = "";
	private int maxOccur = 0;
	/**
	 * Zero means not requested; see isRequested.
	 */
	private int requestedOccur = 0;
	
	public PeriphInfo(String name, int maxOccur) {
		setName(name);
		setMaxOccur(maxOccur);
		setRequestedOccur(0);
	}
	
	public PeriphInfo(String name, int maxOccur, int requOccur) {
		setName(name);
		setMaxOccur(maxOccur);
		setRequestedOccur(requOccur);
	}
	
	/**
	 * Copies all three fields, so later changes to the copy's counts leave the source untouched.
	 */
	public PeriphInfo(PeriphInfo p) {
		this.name = p.name;
		this.maxOccur = p.maxOccur;
		this.requestedOccur = p.requestedOccur;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public int getMaxOccur() {
		return maxOccur;
	}
	
	public void setMaxOccur(int maxOccur) {
		this.maxOccur = maxOccur;
	}
	
	public int getRequestedOccur() {
		return requestedOccur;
	}
	
	public void setRequestedOccur(int requestedOccur) {
		this.requestedOccur = requestedOccur;
	}
	
	public boolean isRequested() {
		// Any nonzero count, including a negative one, counts as requested.
		return requestedOccur != 0;
	}
	
	/**
	 * Lowercases both sides so the lookup ignores case; a null or empty list or name returns false
	 * without scanning.
	 */
	static public boolean containsPeriphName(List<PeriphInfo> periphList, String name) {

		if( periphList == null || periphList.isEmpty() || name == null || name.isEmpty() )
			return false;
		
		for (PeriphInfo periph : periphList) {
			if( periph.getName().toLowerCase().equals(name.toLowerCase()) )
				return true;
	    }
		return false;
	}
	
	@Override
	public String toString() {
		// Returns only the name, which compareTo relies on when both sides are PeriphInfo.
		return name;	
	}
	
	static public List<String> toStringList(List<PeriphInfo> periphList) {
		List<String> list = new ArrayList<>();
		
		if( periphList != null ) {
			for (PeriphInfo periph : periphList) {
				list.add(periph.getName());
			}
		}
		return list;
	}

	@Override
	public int compareTo(Object arg) {
		try {
			return name.compareTo(arg.toString());
		}
		catch (Exception e) {
			return -1;
		}
	}
	
    /**
     * Lists match only if their names are equal position by position and case-sensitively, so
     * [ADC, SPI] and [SPI, ADC] differ; two null lists count as equal, while exactly one null list
     * does not.
     */
    static public boolean compareNames(List<PeriphInfo> list1, List<PeriphInfo> list2) { 

    	if( list1 == null && list2 == null )
    		return true;
    	
    	if( list1 == null || list2 == null )
    		return false;
    	
        if (list1.size() != list2.size())
            return false;

        int i = 0;
        for (PeriphInfo periphInfo : list2) {
            if (periphInfo.getName().equals(list1.get(i).getName())==false) { 
                return false;
            }
            i++;
        }

        return true;
    } 
    
    /**
     * Maps a short code to a display label; several codes share one label, such as "Debug" and
     * "ODbg", or "RAM", "SRAM" and "SDRAM", which all give "RAM". Unknown codes come back
     * unchanged, and a null name throws NullPointerException from the String switch.
     */
    static public String toLongName(String name) {
    	
    	switch (name) {
    	
	    	case "AIO":
	    		name = "Analog I/O";
	    		break;
	    	case "DIO":
	    		name = "Digital I/O";
	    		break;
	    	case "Edge":
	    		name = "Pin Edge";
	    		break;
	
	    	case "MIC":
	    		name = "Microphone";
	    		break;
	    	case "LineIn":
	    		name = "Audio Line In";
	    		break;
	    	case "LineOut":
	    		name = "Audio Line Out";
	    		break;
	
	    	case "LightSens":
	    		name = "Light Sensor";
	    		break;
	    	case "Gyro":
	    		name = "Gyroscope";
	    		break;
	    	case "PressSens":
	    		name = "Pressure Sensor";
	    		break;
	    	case "TempSens":
	    		name = "Temperature Sensor";
	    		break;
	    	case "SensOther":
	    		name = "Other Sensor";
	    		break;
    	
	    	case "GLCD":
	    		name = "LCD Display (Graphics)";
	    		break;
	    	case "LCD":
	    		name = "LCD Display (Segment)";
	    		break;
	    		
	    	case "Poti":
	    		name = "Potentiometer";
	    		break;
	    	case "Touch":
	    		name = "Touch Key Sensing";
	    		break;
	    	
	    	case "ContOther":
	    		name = "Other Controller";
	    		break;
	    	case "CoreOther":
	    		name = "Other Core";
	    		break;
	    	case "MemCard":
	    		name = "Memory Card";
	    		break;
	    	case "MemoryOther":
	    		name = "Other Memory";
	    		break;
	    		
	    	case "RS232":
	    		name = "RS-232";
	    		break;
	    	case "RS422":
	    		name = "RS-422";
	    		break;
	    	case "RS485":
	    		name = "RS-485";
	    		break;
	    	case "Debug":
	    	case "ODbg":
	    		name = "On-board Debug";
	    		break;
	    	case "ETH":
	    		name = "Ethernet";
	    		break;
	    		
	    	case "PWRSock":
	    		name = "Power Socket";
	    		break;
	    	case "Batt":
	    		name = "Battery";
	    		break;
	    	case "ConnOther":
	    		name = "Other Connector";
	    		break;	
	    	case "Power":
	    	case "PWR":
	    		name = "Power Supply";
	    		break;	
	    		
	    	case "ArduinoFF":
	    		name = "Arduino Form Factor";
	    		break;	
	    	case "CustomFF":
	    		name = "Custom Form Factor";
	    		break;	
	    	case "Proto":
	    		name = "Prototyping Area";
	    		break;	
	    		
	    	case "RAM":
	    	case "SRAM":
	    	case "SDRAM":
	    		name = "RAM";
	    		break;	
 		
    	default:
    		break;
    	}
    	
		return name;
    }
    
}
