/*
 * Loads MCU descriptions from a main families XML file plus every file named families.xml under
 * the patch directory, and turns each family, subfamily and MCU entry into an McuInfo stored in
 * mapAllMcus under its reference name. The constructor runs the sequence: it creates the
 * collections, loads the documents through loadAltovaDocFromFile, fills the map and copies its
 * values into filteredMcus. Documents are read in the order they were added, with the main file
 * first, so a patch MCU with the same reference name replaces the main one in the TreeMap.
 * mcusCompletion merges a second MCU map into this one. The static setDbPaths must be called
 * before construction because the file location comes from the shared static DbFile.
 */
package com.st.microxplorer.mcufinder.db;

import com.st.components.util.ApplicationProperties;
import com.st.microxplorer.altova.db.families.CurrentType;
import com.st.microxplorer.altova.db.families.FamiliesType;
import com.st.microxplorer.altova.db.families.FamilyType;
import com.st.microxplorer.altova.db.families.McuType;
import com.st.microxplorer.altova.db.families.PeripheralType;
import com.st.microxplorer.altova.db.families.SubFamilyType;
import com.st.microxplorer.altova.db.families.TemperatureType;
import com.st.microxplorer.altova.db.families.VoltageType;
import com.st.microxplorer.altova.db.families.families2;
import com.st.microxplorer.altova.db.families.xs.intType;
import com.st.microxplorer.altova.db.families.xs.stringType;
import com.st.microxplorer.db.DbException;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import org.apache.log4j.Logger;

public class DbMcusXml extends DbMcus {

	/**
	 * Logger for this class
	 */
	static final Logger log = Logger.getLogger(DbMcusXml.class.getName());

	/** Families XML database file */
	private static final DbFile dbFile = new DbFile("families.xml");

	/**
	 * Reference Database with all MCUs Features
	 */
	private List<families2> refFamiliesDocument = new ArrayList<families2>();

	/** Big family assigned to the loaded MCUs */
	private String bigFamily = "STM32";

	/**
	 * A failed load throws nothing: the map and filteredMcus stay empty. The bigFamily argument is
	 * stamped on every MCU this instance loads.
	 */
	public DbMcusXml(String bigFamily) {
		super();
		this.bigFamily = bigFamily;
		if (log.isDebugEnabled())
			log.debug("create instance " + this);

		// The collections are created before loading so that a failed load still leaves callers
		// with empty, non-null collections.
		mapAllMcus = new TreeMap<String, McuInfo>();
		filteredMcus = new ArrayList<McuInfo>();
		mcusFeaturesList = new ArrayList<McuFeatures>();

		// init local database
		if (loadAltovaDocFromFile()) {

			// fill in Mcus collection
			fillMcuInfosFromAltovaDoc();

			// copy data in filtered list
			filteredMcus = new ArrayList<McuInfo>(mapAllMcus.values());
		}

	}

	public static DbFile getDbFile() {
		return dbFile;
	}

	/**
	 * dbFile is static, so this changes the database location for every instance created
	 * afterwards.
	 */
	public static void setDbPaths(String path, String subPath) {
		getDbFile().setPath(path);
		getDbFile().setSubPath(subPath);
		log.info("Set database path to: " + getDbFile().getFullPath());
	}

	public String getDbUrl() {
		return "";
	}

	/**
	 * Walks the directory tree recursively and adds every file named exactly families.xml, at any
	 * depth. File.listFiles gives no guaranteed order, so the order of documents within the patch
	 * tree is not fixed. A file that fails to load is wrapped in a DbException naming its path,
	 * which ends the walk.
	 */
	private void setAltovaDoc(File path) throws DbException {
		for (File f : path.listFiles()) {
			if (f.isDirectory()) {
				setAltovaDoc(f);
			} else if (f.getName().equals("families.xml")) {
				try {
					setAltovaDoc(families2.loadFromFile(f.getAbsolutePath()));
				} catch (Exception e) {
					throw new DbException(e, "error with : " + f.getAbsolutePath());
				}
			}
		}
	}

	/**
	 * Load Altova document from XML file
	 * 
	 * @return True if ok
	 */
	protected boolean loadAltovaDocFromFile() {

		// load XML file
		File file = new File(getDbFile().getFile());
		// If the main file is missing, the patch directory is not scanned at all.
		if (!file.exists()) {
			log.info("MCU database file not found: " + getDbFile().getFile());
			return false;
		}
		log.info("Load MCU database from " + getDbFile().getFile());

		try {
			// The main document is added before any patch document, which lets patch entries
			// override it by reference name when the map is filled.
			setAltovaDoc(families2.loadFromFile(getDbFile().getFile()));
			File rootPatch = new File(ApplicationProperties.getPatchDir());
			if (rootPatch.isDirectory()) {
				setAltovaDoc(rootPatch);
			}

		} catch (Exception e) {

			// A DbException comes from the patch walk and already names the failing file. Any
			// other exception is reported against the main file. Documents added before the
			// failure stay in the list, but returning false stops the constructor from filling the
			// map.
			if (!(e instanceof DbException)) {
				log.fatal("Cannot open file : " + getDbFile().getFile(), e);
			} else {
				log.fatal("Exception caught", e);
			}
			return false;
		}

		// Runs only after every document has loaded without error.
		computeMcuParameters();
		return true;
	}

	/**
	 * Add an Altova XML Doc to the internal list of documents
	 * 
	 * @param refFamiliesDocument
	 *            Altova Document
	 */
	public void setAltovaDoc(families2 refFamiliesDocument) {
		
		// Documents are appended, not replaced, and their order decides which entry wins for a
		// duplicate reference name.
		this.refFamiliesDocument.add(refFamiliesDocument);
	}

	/**
	 * Fill Mcus Struct Vector from Xml file
	 */

	private void fillMcuInfosFromAltovaDoc() {

		// Any exception stops the whole fill. MCUs already put in the map stay there, and the
		// constructor still copies them into filteredMcus.
		try {
			// Get Xml Mcu Family root
			for(families2 doc : refFamiliesDocument) {
				// Only the first Families root of each document is read.
				FamiliesType root = doc.Families3.first();

				// foreach family
				FamiliesType.MemberElement_Family.MemberElement_Family_Iterator familyIterator = (FamiliesType.MemberElement_Family.MemberElement_Family_Iterator) root.Family.iterator();
				while (familyIterator.hasNext()) {
					FamilyType family = (FamilyType) familyIterator.next();

					// foreach subfamily
					FamilyType.MemberElement_SubFamily.MemberElement_SubFamily_Iterator subFamilyIterator = (FamilyType.MemberElement_SubFamily.MemberElement_SubFamily_Iterator) family.SubFamily
							.iterator();
					while (subFamilyIterator.hasNext()) {
						SubFamilyType subFamily = (SubFamilyType) subFamilyIterator.next();
	
						// foreach mcu in subfamily
						SubFamilyType.MemberElement_Mcu.MemberElement_Mcu_Iterator mcuIterator = (SubFamilyType.MemberElement_Mcu.MemberElement_Mcu_Iterator) subFamily.Mcu
								.iterator();
						while (mcuIterator.hasNext()) {
							McuType mcu = (McuType) mcuIterator.next();
	
							// The package name is stored with its "Pad." prefix removed.
							McuInfo cur = new McuInfo(family.Name.getValue(), subFamily.Name.getValue(), mcu.Name.getValue(),
									getPackageWithoutPrefix(mcu));
	
							// check if mcu has a ref name
							if (mcu.RefName.exists()) {
								// The reference name is the map key. An MCU without one is skipped
								// entirely.
								cur.setRefName(mcu.RefName.getValue());
	
								// Visible in MxVersion
								boolean isMxVisible = (!mcu.Visible.exists() || mcu.Visible.getValue());
								// A missing Visible element counts as visible; MCUs loaded from
								// XML are always supported.
								cur.setMxVisible(isMxVisible);
								cur.setMxSupported(true);
				

								if (!isMxVisible && log.isDebugEnabled()) {
									log.debug("MCU " + mcu.RefName.getValue() + " is not visible but still supported by CubeMX");
								}

								// BIG FAMILY
								cur.setBigFamily(this.bigFamily);

								// RPN
								if (mcu.RPN.exists()) {
									cur.setRPN(mcu.RPN.getValue());
								} else {
									// The fallback uses the full reference name as the RPN,
									// without truncating it.
									cur.setRPN(mcu.RefName.getValue());
									log.warn("MCU Name " + mcu.Name.getValue() + " has no RPN => copy from RefName " + mcu.RefName.getValue());
								}

								// Core
								if (mcu.Core.exists()) {
									// Multiple cores are joined with " + " and every "ARM" is
									// rewritten as "Arm". For example, cores "ARM Cortex-M7" and
									// "ARM Cortex-M4" become "Arm Cortex-M7 + Arm Cortex-M4".
									String coreName = "";
									for (final Iterator<?> it = mcu.Core.iterator(); it.hasNext();) {
										String mcuCore = ((stringType) it.next()).getValue();
										if (coreName.length() > 0)
											coreName += " + ";

										mcuCore = mcuCore.replace("ARM", "Arm");
										coreName += mcuCore;
									}
									cur.setCore(coreName);
								}

								// frequency
								if (mcu.Frequency.exists()) {
									// The break keeps only the first Frequency value. The E2prom,
									// IONb and Ram loops below work the same way.
									for (final Iterator<?> it = mcu.Frequency.iterator(); it.hasNext();) {
										cur.setFrequency(((intType) it.next()).getValue());
										break;
									}
								}
								// EEprom
								if (mcu.E2prom.exists()) {
									for (final Iterator<?> it = mcu.E2prom.iterator(); it.hasNext();) {
										cur.setE2prom(((intType) it.next()).getValue());
										break;
									}
								}
	
								// IO Count
								if (mcu.IONb.exists()) {
									for (final Iterator<?> it = mcu.IONb.iterator(); it.hasNext();) {
										cur.setIOCount(((intType) it.next()).getValue());
										break;
									}
								}
	
								// Ram size
								
								if (mcu.Ram.exists()) {
									for (final Iterator<?> it = mcu.Ram.iterator(); it.hasNext();) {
										cur.setRamSize(((intType) it.next()).getValue());
										break;
									}
								}
	
								// Flash Size
								if (mcu.Flash.exists()) {

									// Unlike the other numeric fields, all Flash values are
									// summed. For example, two banks of 512 give 1024.
									int size = 0;
									for (final Iterator<?> it = mcu.Flash.iterator(); it.hasNext();) {
										size += ((intType) it.next()).getValue();
									}
									cur.setFlashSize(size);
								}
	
								// MCU Voltage => get only the first one
								if (mcu.Voltage.exists()) {
									for (final Iterator<?> it = mcu.Voltage.iterator(); it.hasNext();) {
										VoltageType volt = (VoltageType) it.next();
										// A missing Min or Max leaves whatever value McuInfo
										// already holds.
										if (volt.Min.exists())
											cur.setVoltage_min(volt.Min.getValue());
										if (volt.Max.exists())
											cur.setVoltage_max(volt.Max.getValue());
										break;
									}
								}
	
								// MCU Current => get only the first one
								if (mcu.Current.exists()) {
									for (final Iterator<?> it = mcu.Current.iterator(); it.hasNext();) {
										CurrentType current = (CurrentType) it.next();
										if (current.Lowest.exists())
											cur.setCurrent_lowest(current.Lowest.getValue());
										if (current.Run.exists())
											cur.setCurrent_run(current.Run.getValue());
										break;
									}
								}
	
								// MCU Temperature => get only the first one
								if (mcu.Temperature.exists()) {
									for (final Iterator<?> it = mcu.Temperature.iterator(); it.hasNext();) {
										TemperatureType temp = (TemperatureType) it.next();
										if (temp.Min.exists())
											cur.setTemp_min(temp.Min.getValue());
										if (temp.Max.exists())
											cur.setTemp_max(temp.Max.getValue());
										break;
									}
								}
	
								// PERIPHERALS
								if (mcu.Peripheral.exists()) {
									// This is the McuInfo's own list, so changes made here land
									// directly in cur.
									List<PeriphInfo> periphList = cur.getPeriphsInfo();
									
									McuType.MemberElement_Peripheral.MemberElement_Peripheral_Iterator peripheralIterator = (com.st.microxplorer.altova.db.families.McuType.MemberElement_Peripheral.MemberElement_Peripheral_Iterator) mcu.Peripheral.iterator();
									while (peripheralIterator.hasNext()) {
										PeripheralType mcuPeriph = (PeripheralType) peripheralIterator.next();
										boolean foundPeriph = false;
		
										for (PeriphInfo currentPeriph : periphList) {
											// Peripheral types are matched case-insensitively, and
											// a repeated type keeps the larger MaxOccurs. For
											// example, USART 3 followed by usart 5 leaves a single
											// entry named USART with 5.
											if (currentPeriph.getName().equalsIgnoreCase(mcuPeriph.Type.getValue())) {
												foundPeriph = true;
												if (mcuPeriph.MaxOccurs.getValue() > currentPeriph.getMaxOccur())
													currentPeriph.setMaxOccur(mcuPeriph.MaxOccurs.getValue());
												break;
											}
										}
		
										// if new, create one entry for this peripheral Info
										if (!foundPeriph)
											periphList.add(new PeriphInfo(mcuPeriph.Type.getValue(), mcuPeriph.MaxOccurs.getValue()));
									}
								}
	
								// Add to map of all MCUs
								mapAllMcus.put(cur.getRefName(), cur);
							} else {
								// MCUs without a RefName never reach mapAllMcus.
								log.warn("MCU Name " + mcu.Name.getValue() + " has no RefName => ignore");
							}
						}
					}
				}
			}
		} catch (

		Exception e) {
			// The exception itself is not logged, and the partially filled map is kept.
			log.fatal("Cannot get Families List.");
		}
	}

	/**
	 * Remove package Pad. prefix
	 * 
	 * @param mcu
	 *            Xml MCU
	 * @return Package without prefix
	 */
	private String getPackageWithoutPrefix(McuType mcu) {
		String pack = mcu.PackageName.getValue();
		// lastIndexOf keeps only the text after the last "Pad.", and 4 is the length of that
		// prefix. For example, "Pad.LQFP100" becomes "LQFP100". A name without the prefix is
		// returned unchanged.
		int idx = pack.lastIndexOf("Pad.");
		if (idx != -1) {
			pack = pack.substring(idx + 4, pack.length());
		}
		return pack;
	}

	/**
	 * Complete Map All Mcus Xml with Map All Mcus Json if exists.
	 * 
	 * @param mapAllMcusXml
	 * @param mapAllMcusJson
	 */
	void mcusCompletion(TreeMap<String, McuInfo> mapAllMcusXml, TreeMap<String, McuInfo> mapAllMcusJson) {
		// iterate over all mcus from xml file
		Iterator<String> itr = mapAllMcusXml.keySet().iterator();

		// The first pass fills gaps in each XML MCU from the JSON MCU with the same reference
		// name. XML MCUs with no JSON match are left unchanged.
		while (itr.hasNext()) {

			String keyXml = itr.next();
			McuInfo mcuXml = mapAllMcusXml.get(keyXml);
			McuInfo mcuJson = mapAllMcusJson.get(mcuXml.getRefName());

			if (mcuJson == null) {
				log.debug("MCU from XML not found in JSON: " + mcuXml.getRefName());
			} else {
				// assign the missing parameters
				mcuXml.setMarketingStatus(mcuJson.getMarketingStatus());
				// Marketing status and price are always taken from JSON, whatever the XML holds.
				mcuXml.setPrice(mcuJson.getPrice());
				// The remaining fields are copied only when the XML value is empty or zero, so a
				// zero in the XML counts as missing and is replaced by the JSON value.
				if (mcuXml.getRPN().isEmpty())
					mcuXml.setRPN(mcuJson.getRPN());
				if (mcuXml.getFrequency() == 0)
					mcuXml.setFrequency(mcuJson.getFrequency());
				if (mcuXml.getE2prom() == 0)
					mcuXml.setE2prom(mcuJson.getE2prom());
				if (mcuXml.getFlashSize() == 0)
					mcuXml.setFlashSize(mcuJson.getFlashSize());
				if (mcuXml.getCurrent_lowest() == 0)
					mcuXml.setCurrent_lowest(mcuJson.getCurrent_lowest());
				if (mcuXml.getCurrent_run() == 0)
					mcuXml.setCurrent_run(mcuJson.getCurrent_run());
				if (mcuXml.getVoltage_min() == 0)
					mcuXml.setVoltage_min(mcuJson.getVoltage_min());
				if (mcuXml.getVoltage_max() == 0)
					mcuXml.setVoltage_max(mcuJson.getVoltage_max());
				if (mcuXml.getTemp_min() == 0)
					mcuXml.setTemp_min(mcuJson.getTemp_min());
				if (mcuXml.getTemp_max() == 0)
					mcuXml.setTemp_max(mcuJson.getTemp_max());

			}

		}

		// iterate over all mcus from json file
		Iterator<String> itrJson = mapAllMcusJson.keySet().iterator();

		// The second pass adds JSON MCUs missing from the XML map, but only those whose big family
		// is exactly "STM32".
		while (itrJson.hasNext()) {

			String keyJson = itrJson.next();
			McuInfo mcuJson = mapAllMcusJson.get(keyJson);
			McuInfo mcuXml = mapAllMcusXml.get(keyJson);

			if (mcuJson.getBigFamily().equals("STM32") && mcuXml == null) {
				// if mcu is not found in the xml file
				if (log.isDebugEnabled())
					log.debug("MCU from JSON not found in XML: " + mcuJson.getRefName());

				// assign the name and Mx flags, then store this mcu in the mapAll
				mcuJson.setMcuName(mcuJson.getRefName());
				// The JSON McuInfo object itself is modified and inserted: its name is taken from
				// the reference name, and it is marked visible but not supported, unlike the XML
				// MCUs, which are always supported.
				mcuJson.setMxSupported(false);
				mcuJson.setMxVisible(true);
				// This inserts into the XML map while iterating over the JSON map's keys, so the
				// iteration is not disturbed.
				mapAllMcusXml.put(mcuJson.getRefName(), mcuJson);

			}

		}
	}
}
