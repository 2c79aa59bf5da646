/*
 * Holds the catalogue data for one microcontroller: text fields for names and descriptions, an int
 * count for each counted peripheral, a boolean flag for each feature that is either present or
 * absent, and the ids of its technical documents. Every field is reached only through its getter
 * and setter. getMcuDocs turns the stored ids into TechDoc objects by matching them against the
 * shared list from DbMcusDocs.getMcusDocsList(), then sorts them. getDataSheetOrDataBrief builds
 * on that result to pick one document. The class is Serializable, so every field is part of its
 * serialized form.
 */
package com.st.microxplorer.mcufinder.db;

import com.st.microxplorer.db.TechDoc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class McuFeatures implements Serializable {
	/**
	 * The UID is fixed by hand, so adding or removing fields does not change it; serialized data
	 * written before such a change still passes the UID check when it is read back.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The text fields start as empty strings, so their getters return "" rather than null unless a
	 * setter is given null.
	 */
	private String bigFamily = "";

	private String refname = "";

	private String RPN = "";
	private String description = "";
	private String features = "";
	private String longDescription = "";
	private String productURL = "";
	private String functionalBlockDiagramURL = "";
	/**
	 * Stays null until setFiles is called; getMcuDocs loops over it directly, so a list must be
	 * set before documents are asked for.
	 */
	private List<String> docFilesId = null;

	/**
	 * Counted peripherals default to 0 and feature flags default to false, so an instance whose
	 * setters were never called reads as having none of them.
	 */
	private int adc12bit;
	private int adc16bit;
	private int sdadc;
	private int dac12bit;
	private int comp;
	private int opamp;
	private int timer16bit;
	private int timer32bit;
	private int can;
	private int ethernet;
	private int i2C;
	private int i2S;
	private int sPI;
	private int uART;
	private int uSART;
	private int sAI;
	private boolean sDIO;
	private boolean USB;
	private boolean cortex_event;
	private boolean dCMI;
	private boolean fATFS;
	private boolean fMC;
	private boolean fREERTOS;
	private boolean fSMC;
	private boolean hDMI;
	private boolean hRTIM;
	private boolean iRTIM;
	private boolean lCD;
	private boolean lTDC;
	private boolean lWIP;
	private boolean rTC;
	private boolean touchSensing;
	private boolean uSBotgfs;
	private boolean uSBotghs;

	private boolean fMPI2C;
	private int lPTIM;
	private boolean sPDIFRX;
	private boolean qUADSPI;
	private boolean dSIHOST;
	private boolean sDMMC;
	private boolean lPUART;
	private boolean dFSDM;
	private boolean sWPMI;
	
	private int timer8bit;
	private int adc10bit;
	
	private int LIN_UART;
	
	private boolean AES;
	private boolean DES_TDES;
	private boolean SHA;
	private boolean MD5;
	private boolean HMAC;
	private boolean TRNG;

	public String getBigFamily() {
		return bigFamily;
	}

	public void setBigFamily(String bigFamily) {
		this.bigFamily = bigFamily;
	}

	public boolean isuSBotgfs() {
		return uSBotgfs;
	}

	public void setuSBotgfs(boolean uSBotgfs) {
		this.uSBotgfs = uSBotgfs;
	}

	public boolean isuSBotghs() {
		return uSBotghs;
	}

	public void setuSBotghs(boolean uSBotghs) {
		this.uSBotghs = uSBotghs;
	}

	public String getFeatures() {
		return features;
	}

	public void setFeatures(String features) {
		this.features = features;
	}

	public String getLongDescription() {
		return longDescription;
	}

	public void setLongDescription(String longDescription) {
		this.longDescription = longDescription;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getRefname() {
		return refname;
	}

	public void setRefname(String refname) {
		this.refname = refname;
	}

	public String getRPN() {
		return RPN;
	}

	public void setRPN(String rpn) {
		RPN = rpn;
	}

	public String getProductURL() {
		return productURL;
	}

	public void setProductURL(String url) {
		this.productURL = url;
	}

	public String getFunctionalBlockDiagramURL() {
		return functionalBlockDiagramURL;
	}

	public void setFunctionalBlockDiagramURL(String url) {
		this.functionalBlockDiagramURL = url;
	}

	public int getAdc12bit() {
		return adc12bit;
	}

	public void setAdc12bit(int adc12bit) {
		this.adc12bit = adc12bit;
	}

	public int getAdc16bit() {
		return adc16bit;
	}

	public void setAdc16bit(int adc16bit) {
		this.adc16bit = adc16bit;
	}

	public int getSdadc() {
		return sdadc;
	}

	public void setSdadc(int sdadc) {
		this.sdadc = sdadc;
	}

	public int getDac12bit() {
		return dac12bit;
	}

	public void setDac12bit(int dac12bit) {
		this.dac12bit = dac12bit;
	}

	public int getComp() {
		return comp;
	}

	public void setComp(int comp) {
		this.comp = comp;
	}

	public int getOpamp() {
		return opamp;
	}

	public void setOpamp(int opamp) {
		this.opamp = opamp;
	}

	public int getTimer16bit() {
		return timer16bit;
	}

	public void setTimer16bit(int timer16bit) {
		this.timer16bit = timer16bit;
	}

	public int getTimer32bit() {
		return timer32bit;
	}

	public void setTimer32bit(int timer32bit) {
		this.timer32bit = timer32bit;
	}

	public int getCan() {
		return can;
	}

	public void setCan(int can) {
		this.can = can;
	}

	public int getEthernet() {
		return ethernet;
	}

	public void setEthernet(int ethernet) {
		this.ethernet = ethernet;
	}

	public int getI2C() {
		return i2C;
	}

	public void setI2C(int i2c) {
		i2C = i2c;
	}

	public int getI2S() {
		return i2S;
	}

	public void setI2S(int i2s) {
		i2S = i2s;
	}

	public int getsPI() {
		return sPI;
	}

	public void setsPI(int sPI) {
		this.sPI = sPI;
	}

	public int getuART() {
		return uART;
	}

	public void setuART(int uART) {
		this.uART = uART;
	}

	public int getuSART() {
		return uSART;
	}

	public void setuSART(int uSART) {
		this.uSART = uSART;
	}

	public boolean issDIO() {
		return sDIO;
	}

	public void setsDIO(boolean sDIO) {
		this.sDIO = sDIO;
	}

	public boolean isUSB() {
		return USB;
	}

	public void setUSB(boolean uSB) {
		USB = uSB;
	}

	public boolean isCortex_event() {
		return cortex_event;
	}

	public void setCortex_event(boolean cortex_event) {
		this.cortex_event = cortex_event;
	}

	public boolean isdCMI() {
		return dCMI;
	}

	public void setdCMI(boolean dCMI) {
		this.dCMI = dCMI;
	}

	public boolean isfATFS() {
		return fATFS;
	}

	public void setfATFS(boolean fATFS) {
		this.fATFS = fATFS;
	}

	public boolean isfMC() {
		return fMC;
	}

	public void setfMC(boolean fMC) {
		this.fMC = fMC;
	}

	public boolean isfREERTOS() {
		return fREERTOS;
	}

	public void setfREERTOS(boolean fREERTOS) {
		this.fREERTOS = fREERTOS;
	}

	public boolean isfSMC() {
		return fSMC;
	}

	public void setfSMC(boolean fSMC) {
		this.fSMC = fSMC;
	}

	public boolean ishDMI() {
		return hDMI;
	}

	public void sethDMI(boolean hDMI) {
		this.hDMI = hDMI;
	}

	public boolean isiRTIM() {
		return iRTIM;
	}

	public void setiRTIM(boolean iRTIM) {
		this.iRTIM = iRTIM;
	}
	
	public void sethRTIM(boolean hRTIM) {
		this.hRTIM = hRTIM;
	}
	
	public boolean ishRTIM() {
		return hRTIM;
	}
	
	/**
	 * The setters from here to setSWPMI begin with an upper-case letter after "set"; their getters
	 * are isFMPI2C to isSWPMI further down, plus getLPTIM and getLPUART.
	 */
	public void setFMPI2C(boolean fMPI2C) {
		this.fMPI2C = fMPI2C;
	}
	
	public void setLPTIM(int lPTIM) {
		this.lPTIM = lPTIM;
	}
	
	public void setSPDIFRX(boolean sPDIFRX) {
		this.sPDIFRX = sPDIFRX;
	}
	
	public void setQUADSPI(boolean qUADSPI) {
		this.qUADSPI = qUADSPI;
	}
	
	public void setDSIHOST(boolean dSIHOST) {
		this.dSIHOST = dSIHOST;
	}
	
	public void setSDMMC(boolean sDMMC) {
		this.sDMMC = sDMMC;
	}
	
	public void setLPUART(boolean lPUART) {
		this.lPUART = lPUART;
	}
	
	public void setDFSDM(boolean dFSDM) {
		this.dFSDM = dFSDM;
	}
	
	public void setSWPMI(boolean sWPMI) {
		this.sWPMI = sWPMI;
	}

	public boolean islCD() {
		return lCD;
	}

	public void setlCD(boolean lCD) {
		this.lCD = lCD;
	}

	public boolean islTDC() {
		return lTDC;
	}

	public void setlTDC(boolean lTDC) {
		this.lTDC = lTDC;
	}

	public boolean islWIP() {
		return lWIP;
	}

	public void setlWIP(boolean lWIP) {
		this.lWIP = lWIP;
	}

	public boolean isrTC() {
		return rTC;
	}

	public void setrTC(boolean rTC) {
		this.rTC = rTC;
	}

	public int getsAI() {
		return sAI;
	}

	public void setsAI(int sAI) {
		this.sAI = sAI;
	}

	public boolean isTouchSensing() {
		return touchSensing;
	}

	public void setTouchSensing(boolean touchSensing) {
		this.touchSensing = touchSensing;
	}

	/**
	 * Stores the caller's list itself, not a copy, so later changes the caller makes to that list
	 * are seen by getDocsId and getMcuDocs.
	 */
	public void setFiles(List<String> docFilesId) {
		this.docFilesId = docFilesId;
	}

	/**
	 * Returns the same list that was given to setFiles, or null if none was set.
	 */
	public List<String> getDocsId() {
		return docFilesId;
	}
	
	public boolean isFMPI2C() {
		return fMPI2C;
	}
	
	public boolean isSPDIFRX() {
		return sPDIFRX;
	}
	
	public boolean isQUADSPI() {
		return qUADSPI;
	}
	
	public boolean isDSIHOST() {
		return dSIHOST;
	}
	
	public boolean isSDMMC() {
		return sDMMC;
	}
	
	public boolean isDFSDM() {
		return dFSDM;
	}
	
	public boolean isSWPMI() {
		return sWPMI;
	}

	public void setAES(boolean booleanFromJson) {
		AES = booleanFromJson;
	}
	
	public boolean isAES() {
		return AES;
	}
	
	public void setDES_TDES(boolean booleanFromJson) {
		DES_TDES = booleanFromJson;
	}
	
	public boolean isDES_TDES() {
		return DES_TDES;
	}
	
	public void setSHA(boolean booleanFromJson) {
		SHA = booleanFromJson;
	}
	
	public boolean isSHA() {
		return SHA;
	}
	
	public void setMD5(boolean booleanFromJson) {
		MD5 = booleanFromJson;
	}
	
	public boolean isMD5() {
		return MD5;
	}
	
	public void setHMAC(boolean booleanFromJson) {
		HMAC = booleanFromJson;
	}
	
	public boolean isHMAC() {
		return HMAC;
	}
	
	public void setTRNG(boolean booleanFromJson) {
		TRNG = booleanFromJson;
	}
	
	public boolean isTRNG() {
		return TRNG;
	}
	
	public int getLPTIM() {
		return lPTIM;
	}
	
	public boolean getLPUART() {
		return lPUART;
	}
	
	public void settimer8bit(int num) {
		timer8bit = num;
	}
	
	public int gettimer8bit() {
		return timer8bit;
	}
	
	public void setadc10bit(int num) {
		adc10bit = num;
	}
	
	public int getadc10bit() {
		return adc10bit;
	}
	
	public void setLIN_UART(int num) {
		LIN_UART = num;
	}
	
	public int getLIN_UART() {
		return LIN_UART;
	}

	/**
	 * @return a list containing 0 to many TechDoc
	 */
	public List<TechDoc> getMcuDocs() {
		// A new list is built on each call, so callers can add to it or remove from it without
		// touching the shared catalogue list; the TechDoc objects inside are shared, though.
		final List<TechDoc> mcuDocs = new ArrayList<TechDoc>();
		final List<String> selectedMcuDocsIds = getDocsId();
		// The outer loop runs over the whole catalogue and the inner loop over this MCU's ids, so
		// one document is added once for each id that matches it. For example, ids ["A","A"] put
		// document A into the result twice, and an id found in no catalogue entry adds nothing.
		for (final TechDoc doc : DbMcusDocs.getMcusDocsList()) {
			for (final String id : selectedMcuDocsIds) {
				if (id.equals(doc.getId())) {
					mcuDocs.add(doc);
				}
			}
		}
		// sort
		Collections.sort(mcuDocs, new TechDoc.TechDocComparator());

		// Before the sort the order follows the catalogue, not the id list; after it the order
		// comes from TechDocComparator. For ids ["B","A"] and a catalogue listing A, C, B, the
		// list is [A, B] before sorting.
		return mcuDocs;
	}

	/**
	 * @return the datasheet techdoc, or databrief techdoc if datasheet is not
	 *         present or null
	 */
	public TechDoc getDataSheetOrDataBrief() {
		// iterate on the mcu docs in order to find the datasheet doc
		final List<TechDoc> docsList = getMcuDocs();
		// search for datasheet
		for (final TechDoc doc : docsList) {
			// The datasheet search goes through the whole list before any databrief is considered,
			// so a datasheet wins even if a databrief sorts ahead of it. When there are several
			// datasheets, the first one in sorted order is returned.
			if (doc.isDatasheetType()) {
				return doc;
			}
		}
		// search for databrief
		for (final TechDoc doc : docsList) {
			// Reached only when no document in the list is of datasheet type.
			if (doc.isDatabriefType()) {
				return doc;
			}
		}
		// Also returned when the id list is empty or matches no catalogue entry, so callers must
		// check for null.
		return null;

	}

}
