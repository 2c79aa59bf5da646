package com.st.microxplorer.util;

import com.st.components.swing.ActionDoneListener;
import com.st.microxplorer.mcu.IP;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * This class is used to handle Shared Component between different component plug-n
 * 
 */
public class CommonComponent {
	
	/**
	 * Provider registry keyed by component name; registering the same name again replaces the
	 * earlier provider.
	 */
	private HashMap<String,CommonComponentProvider> map = new HashMap<String,CommonComponentProvider>();
	private static CommonComponent comp = null;
	
	
	/**
	 * Registers a provider under the given name
	 * @param name
	 * @param provider
	 */
	public static void addProvider(String name,CommonComponentProvider provider){
		// The shared instance is created on the first registration. Every lookup below
		// dereferences it, so calling them before any addProvider throws; most of them catch that
		// and return null or false.
		if(comp == null)
			comp = new CommonComponent();
		comp.map.put(name, provider);
	}
	
	
	
	/**
	 * Used to reset all the provider registration entry
	 */
	public static void clear(){
		// Empties the registry but keeps the instance, so later lookups find no providers instead
		// of failing.
		if(comp!= null)
			comp.map.clear();
	}
	
	/**
	 * Check if the given common component plugins is supported by this IP
	 * @param name Common component propertyChange fired component name
	 * @param ip IP Name
	 * @return is supported true else False
	 */
	public static boolean isCommonComponentSupported(String name,IP ip){
		try{
			if(!comp.map.containsKey(name))
				return false;
			return comp.map.get(name).isCommonComponentSupported(ip);
		}catch(Exception e){
			e.printStackTrace();
		}
		return false; 
	}

	/**
	 * Return the common component plugins Instance for the given IP.
	 * @param name Common component propertyChange fired component name
	 * @param ip IP Name
	 * @return required component or null if not exists
	 */
	public static Component getCommonComponent(String name,IP ip){
		try{
			if(!comp.map.containsKey(name))
				return null;
			return comp.map.get(name).getCommonComponent(ip);
		}catch(Exception e){
			e.printStackTrace();
		}
		return null; 
	}

	/**
	 * Return the common component plugins component broadcasting the propertyChanged event if the given component available 
	 * @param name Common component propertyChange fired component name
	 * @param ip IP Name
	 * @return component broadcasting the propertyChanged event 
	 */
	public static Component getCommonComponentPropertyChangeFirer(String name,IP ip){
		try{
			if(!comp.map.containsKey(name))
				return null;
			return comp.map.get(name).getCommonComponentPropertyChangeFirer(ip);
		}catch(Exception e){
			e.printStackTrace();
		}
		return null; 
	}
	
	public static ActionDoneListener getActionDoneListener(String name) {
		try {
			// Unlike the other lookups there is no key check; an unknown name throws
			// NullPointerException, which is caught, printed and turned into null.
			return comp.map.get(name).getActionDoneListener();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Get current common component state from a specific ip
	 * @param name Common component propertyChange fired component name
	 * @param ip IP Name
	 * @return state of common component
	 */
	public static String getCommonComponentState(String name,IP ip){
		try {
			if (!comp.map.containsKey(name))
				return null;
			return comp.map.get(name).getCommonComponentState(ip);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static List<String> getCommonComponentList() {
		// Returns a copy of the names, so callers may modify it freely; with no provider ever
		// registered this throws because the instance is null.
		List<String> list = new ArrayList<String>(comp.map.keySet());
		return list;
	}	
	
	public static void setSaveData(String name, boolean save,IP ip) {
		try {
			// Unknown names are ignored without any message.
			if (comp.map.containsKey(name))
				comp.map.get(name).setSaveData(save, ip);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
