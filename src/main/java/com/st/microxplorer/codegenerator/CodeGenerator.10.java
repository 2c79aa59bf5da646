package com.st.microxplorer.codegenerator;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Pin;
import com.st.microxplorer.mcu.ThirdPartySw;
import com.st.microxplorer.mxsystem.MxSystem;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.apache.log4j.Logger;

public class CodeGenerator {
	final static Logger log = Logger.getLogger(CodeGenerator.class.getName());

	/* Templates & Helper */
	private static boolean freePinsAsAnalog = false;
	/** List of customer templates to be parsed*/
	private static List<String> customerTemplatesList = new ArrayList<String>();

	/** List of the function(and the associated IP) */
	private static ArrayList<fctDefinition> functionList = new ArrayList<fctDefinition>();

	/** List of all the function (and the associated IP) */
	private static ArrayList<fctDefinition> allFunctionList = new ArrayList<fctDefinition>();
	/**
	 * These are used to derive a Process function name from an Init function name.
	 */
	private static String INIT_CTE = "Init";
	private static String PROCESS_CTE = "Process";
	/** HashMap of the IP used in the project & their selected drivers */
	private static Map<String,String> driversIPList = new LinkedHashMap<String,String> ();
	private static List<String> listOfIpsUsedByBspBusIODriver = new ArrayList<String>();
	private static List<String> listOfIpsUsedByBspCommonDriver = new ArrayList<String>();
	private static List<String> listOfIpUsedByBspComponent = new ArrayList<String>();

	/** IPs that get no rank in the init sequence */
	private static final List<String> IP_WITHOUT_INIT = Arrays.asList(new String[] {"PWR", "VREFBUF", "CORTEX_M4",
			"CORTEX_M7", "HSEM"});
	
	public static ArrayList<fctDefinition> prepareFunctionList(Context context) {
		// A null context gives an empty name, and getFunctionList("") then returns entries of
		// every core.
		String contextName=""; if (null != context) contextName = context.getName();

		if (null != context) {
			log.debug("Start prepareFunctionList("+contextName+")");
		} else {
			log.debug("Start prepareFunctionList()");			
		}

		List<String> instancesToIgnore = new ArrayList<>();
		instancesToIgnore.add("TINY_LPM");
		instancesToIgnore.add("SEQUENCER");
		
		List<String> ipList = getListOfUsedInstances(context);
		listOfIpUsedByBspComponent = getListOfIPUsedWithBsp(context);
		listOfIpsUsedByBspBusIODriver  = computeListOfIpsUsedByBspBusIODriver(context);
		listOfIpsUsedByBspCommonDriver = computeListOfIpsUsedByBspCommonDriver();
		LinkedHashMap<String, LinkedHashMap<String, String>> defaultList = getDefaultFunctionList(context);

		// From here on the bus IO list also holds the common driver IPs, so checks against it
		// cover both.
		listOfIpsUsedByBspBusIODriver.addAll(getListOfIpsUsedByBspCommonDriver());

		int i = 1;
		int j;
		List<fctDefinition> unusedIP = new ArrayList<fctDefinition>();
		List<String> listOfUsedIPsWithMw = CodeGenerator.getListOfIpsUsedByMW();
		List<String> listOfUsedIPsWithBSP = getListOfIpsUsedByBSP();

		// Entries are collected first and removed afterwards, because removing during the for-each
		// would throw ConcurrentModificationException.
		if (!allFunctionList.isEmpty()){ 
			// On a multi-context MCU, an IP unused by this context is dropped only from this
			// core's entries.
			for (fctDefinition fct:allFunctionList) {
				// Unload unused IPs, IPs handled by middlewares and IPs handled by BSP drivers
				if (instancesToIgnore.contains(fct.getIpName())
						|| (isMCUMultiContext() && !ipList.contains(fct.getIpName()) && fct.getCore().equals(contextName))
						|| (!isMCUMultiContext() && !ipList.contains(fct.getIpName()))
						|| listOfUsedIPsWithMw.contains(fct.getIpName()) 
						|| listOfIpsUsedByBspBusIODriver.contains(fct.getIpName()) 
						|| listOfIpsUsedByBspCommonDriver.contains(fct.getIpName()))
				{
					unusedIP.add(fct);
				}
			}

			for (fctDefinition fct:unusedIP) {
				allFunctionList.remove(fct);				
			}


			j = 1;
			i = allFunctionList.size() + 1;	// Even if no item in allFunctionList, next item should have a rank of 1

		}

		functionList = getFunctionList(contextName);

		j = 1;
		i = functionList.size() + 1;	// Even if no item in functionList, next item should have a rank of 1

		for (fctDefinition fct:functionList) {
			// IPs in IP_WITHOUT_INIT get no rank, and i is lowered so it stays one past the last
			// ranked entry. For example, 5 entries including PWR give ranks 1..4 and i = 5.
			if (!IP_WITHOUT_INIT.contains(fct.getIpName()) ) {		
				fct.setRank(j);
				j++;
			}
			else
				i--;	
		}

		LinkedHashMap<String, String> periphInits = defaultList.get("Peripherals");
		
		if (CodeGenerator.isGPIOUsed(contextName) && searchFunctionDefPerCore("GPIO", contextName)==null){
			
			// GPIO is created with rank 1 so it is initialised first, and every other entry then
			// moves down one rank.
			fctDefinition fct = new fctDefinition(
			1,"GPIO","GPIO",periphInits.get("GPIO"),false);
			fct.setCore(contextName);
			functionList.add(fct);

			for (fctDefinition f:functionList) {
				if (!f.getIpName().equals("GPIO")) {	// skip GPIO

					if(IP_WITHOUT_INIT.contains(fct.getIpName())) 
						continue;	
					
					int r= f.getRank();
					f.setRank(r+1);

				}
			}
			i+=1;
		}
		
        

		// DMA-family controllers are appended at rank i. Entries other than GPIO and the DMA
		// family then move down one rank, so these controllers come before the peripherals that
		// use them.
		if (CodeGenerator.isBDMAUsed(contextName) && searchFunctionDefPerCore("BDMA",contextName)==null) {
			fctDefinition fct = new fctDefinition(i,"BDMA","BDMA",periphInits.get("BDMA"),false);
			fct.setCore(contextName);
			functionList.add(fct);
			for (fctDefinition f:functionList) {
				if (f.getIpName().equals("GPIO") || f.getIpName().equals("DMA") || f.getIpName().startsWith("BDMA") || f.getIpName().equals("MDMA")) //skip GPIO,DMA,BDMA
					continue;
				
      			if(IP_WITHOUT_INIT.contains(fct.getIpName())) 
					continue;	
				
				int r= f.getRank();
				f.setRank(r+1);}

			i+=1;
		}
		
		if (CodeGenerator.isBDMA1Used(contextName) && searchFunctionDefPerCore("BDMA1",contextName)==null){
			
			fctDefinition fct = new fctDefinition(i,"BDMA1","BDMA1",periphInits.get("BDMA1"),false);
			fct.setCore(contextName);
			functionList.add(fct);

			for (fctDefinition f:functionList) {
				if (f.getIpName().equals("GPIO") || f.getIpName().equals("DMA") || f.getIpName().startsWith("BDMA") || f.getIpName().equals("MDMA")) //skip GPIO,DMA,BDMA
					continue;	
				
				
				if(IP_WITHOUT_INIT.contains(fct.getIpName())) 
					continue;	
					
				int r= f.getRank();
				f.setRank(r+1);
			}

			i+=1;
		}
		
		if (CodeGenerator.isBDMA2Used(contextName) && searchFunctionDefPerCore("BDMA2",contextName)==null){
			fctDefinition fct = new fctDefinition(i,"BDMA2","BDMA2",periphInits.get("BDMA2"),false);
			fct.setCore(contextName);
			functionList.add(fct);

			for (fctDefinition f:functionList) {
				if (f.getIpName().equals("GPIO") || f.getIpName().equals("DMA") || f.getIpName().startsWith("BDMA") || f.getIpName().equals("MDMA")) //skip GPIO,DMA,BDMA
					continue;	
				
								
				if(IP_WITHOUT_INIT.contains(fct.getIpName())) 
					continue;	

				int r= f.getRank();
				f.setRank(r+1);	
			}
			i+=1;
		}

        
		if (CodeGenerator.isDMAUsed(contextName) && searchFunctionDefPerCore("DMA",contextName)==null) {
			fctDefinition fct = new fctDefinition(i,"DMA","DMA",periphInits.get("DMA"),false);
			fct.setCore(contextName);
			functionList.add(fct);

			for (fctDefinition f:functionList) {
				if (f.getIpName().equals("GPIO") || f.getIpName().equals("DMA") || f.getIpName().equals("BDMA") || f.getIpName().equals("MDMA")) // skip GPIO,DMA,BDMA
					continue;	
				
				
				if(IP_WITHOUT_INIT.contains(fct.getIpName())) 
					continue;	
								
				int r= f.getRank();
				f.setRank(r+1);
			}

			i+=1;
		}
		
		if (CodeGenerator.isMDMAUsed(contextName) && searchFunctionDefPerCore("MDMA",contextName)==null) {
			fctDefinition fct = new fctDefinition(i,"MDMA","MDMA",periphInits.get("MDMA"),false);
			fct.setCore(contextName);
			functionList.add(fct);

			for (fctDefinition f:functionList) {
				if (f.getIpName().equals("GPIO") || f.getIpName().equals("DMA") || f.getIpName().startsWith("BDMA") || f.getIpName().equals("MDMA")) 
					continue;	
				
				
				if(IP_WITHOUT_INIT.contains(fct.getIpName())) 
					continue;	

				int r= f.getRank();
				f.setRank(r+1);
			}

			i+=1;
		}
		
		

		for (String instance : periphInits.keySet()) {
			if (instancesToIgnore.contains(instance))
				continue;

			fctDefinition fct = searchFunctionDefPerCore(instance, contextName);
			IP ip =MxSystem.getMxMcu().getIP(instance);

			// GPIO and the DMA family were handled above. IPs owned by a BSP bus IO or common
			// driver get no entry here.
			if (fct == null && instance.equals("GPIO") == false &&  instance.equals("DMA") == false && !instance.startsWith("BDMA") && !instance.equals("MDMA")) {
				if (!listOfIpsUsedByBspBusIODriver.contains(ip.getInstanceName()) && !listOfIpsUsedByBspCommonDriver.contains(ip.getInstanceName())){
					String driver = getDriverToBeUsed(ip.getInstanceName());
					fct = new fctDefinition(i, instance, ip.getName(), periphInits.get(instance), null, driver, contextName);
					fct.setCore(contextName);
					functionList.add(fct);
					// An IP driven by a BSP component keeps its slot, but its init is not
					// generated and it is not static.
					if (listOfIpUsedByBspComponent.contains(fct.getIpName()) || listOfUsedIPsWithBSP.contains(fct.getIpName())) {
						fct.setIsNotGenerated(true);
						fct.setBspUsed(true);
						fct.setIsStatic(false);
					}

					// RCC init is never static.
					if (instance.equals("RCC")==true) 
					{
						fct.setIsStatic(false);
					}
					i++;
				} 
				else {
					continue;

				}
			} else if (fct != null && periphInits.get(instance) != null) {
				// An existing entry takes the default init name unless a BSP bus IO or common
				// driver owns the IP.
				if (!listOfIpsUsedByBspBusIODriver.contains(ip.getInstanceName())) {
					fct.setFunctionName(periphInits.get(instance));
					if (listOfUsedIPsWithBSP.contains(instance)) {
						fct.setIsNotGenerated(true);
						fct.setBspUsed(true);
						fct.setIsStatic(false);
					}
				}
			}
		}

		LinkedHashMap<String, String> mwdphInits = defaultList.get("Middlewares");
		
		for (String instance : mwdphInits.keySet()) {
			if (instancesToIgnore.contains(instance))
				continue;

			fctDefinition fct = searchFunctionDefPerCore(instance, contextName);
			
			if (fct == null) {
				IP ip =MxSystem.getMxMcu().getIP(instance);
				fct = new fctDefinition(i, instance, ip.getName(), mwdphInits.get(instance), false);
				fct.setCore(contextName);
				// STM32_WPAN always uses APPE_Init, whether the entry is new or existing.
				if (fct != null && "STM32_WPAN".equals(instance))
				{
					fct.setFunctionName("APPE_Init");
				}

				fct.setIpType("middleware");
				functionList.add(fct);
				i++;
			} else {
				if ("STM32_WPAN".equals(instance))
				{
				fct.setFunctionName("APPE_Init");
				}		
			}
			// Middleware inits are never static.
			if (fct != null){
				fct.setIsStatic(false); 
			}
		}

		int k, l;
		ArrayList<fctDefinition> tmp = new ArrayList<fctDefinition>();
		tmp.addAll(functionList);

		// Put each entry at index rank-1 so the list follows the init order. Ranks outside 1..size
		// leave the entry where it was, and rank 0 goes to the last slot. Two entries with the
		// same rank overwrite each other's slot and leave copies that removeDoublons later
		// collapses.
		for (fctDefinition fct:tmp) {
			k = functionList.size()-1;
			l = fct.getRank();
			if ((l>0) && (l<=functionList.size())){
				functionList.set(l-1,fct);
			}
			else if (l==0) { 
				functionList.set(k, fct);
				k++; 
			}
		}	

		// Third-party entries are pulled out so they can be rebuilt below. The removed list is
		// kept so their not-generated flags survive.
		List<fctDefinition> functionListToRemove = new ArrayList<fctDefinition>();
		for (fctDefinition fct:functionList) {
			if ((fct.getIpType()).contentEquals("thirdparty")){
				functionListToRemove.add(fct);
			}
		}

		for (fctDefinition fct:functionListToRemove) {
			functionList.remove(fct);
		}

		k = 1;
		
		// Ranks are renumbered 1..n only when third-party entries were removed, which closes the
		// gaps they left.
		if (!functionListToRemove.isEmpty()){
			for (fctDefinition fct:functionList) {
				if (!IP_WITHOUT_INIT.contains(fct.getIpName())) {
					fct.setRank(k);
					k++;
				}
			}
			i = functionList.size() + 1;
		}

		String fctName;
		LinkedHashMap<String, String> swPackInits = defaultList.get("ThirdParties");
		for (String instance : swPackInits.keySet()) {
			if (instancesToIgnore.contains(instance))
				continue;

			fctName = swPackInits.get(instance);
			ThirdPartySw ip = (ThirdPartySw)MxSystem.getMxMcu().getIP(instance);
			boolean isfunctionGenerated =false;
			fctDefinition crtFct=null;

			for(fctDefinition fctInit : functionListToRemove) {
				if ((fctInit.getFunctionName()).contentEquals(fctName)) {
					crtFct = fctInit;
					break;
				}
			}
			
			if(crtFct!= null)
				isfunctionGenerated = crtFct.getIsNotGenerated();
			
			// Third-party entries are re-added at the end as an Init/Process pair. The pair keeps
			// the not-generated flag of any removed entry with the same function name.
			fctDefinition fct = new fctDefinition(i, instance, ip.getName(), fctName, isfunctionGenerated);
			fct.setCore(contextName);
			fct.setIpType("thirdparty");
			fct.setIsStatic(false);
			functionList.add(fct);
			// The Process name is derived from the Init name, e.g. "MX_X_Init" becomes
			// "MX_X_Process".
			String  UserProcess= fctName.replace(INIT_CTE, PROCESS_CTE);
			crtFct=null;
			isfunctionGenerated =false;
			for(fctDefinition fctProcess  : functionListToRemove) {
				if((fctProcess.getFunctionName()).contentEquals(UserProcess)) {
					crtFct = fctProcess;
					break;
				}
			}
			
			if(crtFct!= null)
				isfunctionGenerated = crtFct.getIsNotGenerated();
						
			fct = new fctDefinition(i+1, instance, ip.getName(), UserProcess, isfunctionGenerated);
			fct.setCore(contextName);
			fct.setIpType("thirdparty");
			fct.setIsStatic(false);
			functionList.add(fct);
		}
		
		log.debug("End prepareFunctionList()");
		// Listeners are notified before duplicates are removed from functionList.
		MxSystem.MxFirePropertyChange("FctUpdates", "", "Never Mind");

		//Handle doublons
		functionList = removeDoublons(functionList);

		return functionList;
	}

	public static ArrayList<fctDefinition> getFunctionList(){
		fctDefinition fct;
		
		for (int i = 0; i < functionList.size(); i++) {
			fct = functionList.get(i);
			
			// matches("DDR") is a whole-string regex match, so only the exact name DDR is dropped.
			if (fct.getIpgenericName().matches("DDR")){
				functionList.remove(i);			
			}
			
			// PWR and VREFBUF have no init entry on databases older than DB.5.0.50.
			if (isDBversionOlderThan("DB.5.0.50") && (fct.getIpgenericName().matches("PWR") || fct.getIpgenericName().startsWith("VREFBUF"))){
				functionList.remove(i);
			}
				
			boolean isIpLLSupported;
			// Every TIMx shares the driver selected for "TIM".
			if (fct.getIpgenericName().startsWith("TIM")) {
				isIpLLSupported= isIPLLSupported("TIM");
			}
			else
			{
				isIpLLSupported= isIPLLSupported(fct.getIpgenericName());
			}

			if (isIpLLSupported){
				if (fct.getIpgenericName().startsWith("TIM") && driversIPList.get("TIM") !=  null)
					fct.setDriver(driversIPList.get("TIM"));
				else if (driversIPList.containsKey(fct.getIpgenericName()))
						fct.setDriver(driversIPList.get(fct.getIpgenericName()));
			}
			// UCPD always uses the LL driver, whatever was selected.
			if (fct.getIpgenericName().equals("UCPD"))
				fct.setDriver("LL");
		}
			functionList= removeDoublons(functionList);

		return functionList;
	}

	
	public static ArrayList<fctDefinition> getFunctionList(String core){
		
		ArrayList<fctDefinition> result = new ArrayList<fctDefinition>();

		for (fctDefinition fct:allFunctionList) {
			// An empty core returns the entries of every core.
			if (!core.isEmpty())
				if (!fct.getCore().equals(core))
					continue;
			result.add(fct);
		}

		return result;
	}
	public static ArrayList<fctDefinition> getAllFunctionList(){
		fctDefinition fct;
		
		for (int i = 0; i < allFunctionList.size(); i++) {
			fct = allFunctionList.get(i);
			
			if (fct.getIpgenericName().matches("DDR")){
				allFunctionList.remove(i);	
			}
			
			if (isDBversionOlderThan("DB.5.0.50") && (fct.getIpgenericName().matches("PWR") || fct.getIpgenericName().startsWith("VREFBUF"))){
				allFunctionList.remove(i);	
			}
									
			boolean isIpLLSupported;
			if (fct.getIpgenericName().startsWith("TIM")) {
				isIpLLSupported= isIPLLSupported("TIM");
			}
			else
			{
				isIpLLSupported= isIPLLSupported(fct.getIpgenericName());
				
			}
				
			if (isIpLLSupported){
				if (fct.getIpgenericName().startsWith("TIM") && driversIPList.get("TIM") !=  null)
					fct.setDriver(driversIPList.get("TIM"));
				else if (driversIPList.containsKey(fct.getIpgenericName()))
					fct.setDriver(driversIPList.get(fct.getIpgenericName()));
				}
		
			if (fct.getIpgenericName().equals("UCPD"))
				fct.setDriver("LL");
		}
			allFunctionList= removeDoublons(allFunctionList);
		return allFunctionList;
	}

	public static void clearFunctionList(){
		functionList.clear();
	}
	
	public static void clearAllFunctionList(){
		allFunctionList.clear();
	}

	public static void setFunctionList(ArrayList<fctDefinition> functionList){
		// ArrayList.clone is shallow. The list is separate, but the fctDefinition objects are
		// shared with the caller.
		CodeGenerator.functionList  = (ArrayList<fctDefinition>) functionList.clone();
	}

	public static void setAllFunctionList(ArrayList<fctDefinition> functionList){
		allFunctionList  = (ArrayList<fctDefinition>) functionList.clone();
	}		

	
	
	
	
	public static void addFunctionList(fctDefinition functionList){
		CodeGenerator.functionList.add(functionList);
	}
	
	/**
	 * @return List of used instances, plus GPIO if needed
	 */
	public static List<String> getListOfUsedInstances(Context context) {

		String contextName=""; if (null != context) contextName = context.getName();

		List<IP> ips = MxSystem.getMxMcu().getInUseIPs();
		List<String> usedInstances = new ArrayList<String>();

		for (IP ip : ips) {
			// A DMA IP is also kept when its DMA initializers include this context, even if it is
			// not used here.
			if (!isIpUsed(context, ip.getInstanceName()) && !(getDMACoreInitializers(ip).contains(contextName)))
				continue;
			usedInstances.add(ip.getInstanceName());
		}
				
		// Process IP "GPIO" (specific processing)
		if (CodeGenerator.isGPIOUsed(contextName))
			usedInstances.add("GPIO");
				
		return usedInstances;
	}
	
	/**
	 * @return List of used IP names, plus GPIO and DMA if needed
	 */
	public static List<String> getListOfUsedIPName(Context context) {

		List<IP> ips = MxSystem.getMxMcu().getInUseIPs();
		List<String> usedInstances = new ArrayList<String>();
		String contextName="";
		if (null != context){
			contextName = context.getName();
		}
		
		for (IP ip : ips) {
			if (!isIpUsed(context, ip.getInstanceName()))
				continue;
			usedInstances.add(ip.getName());
		}
		
		// Process IP "GPIO" (specific processing)
		if (CodeGenerator.isGPIOUsed(contextName))
			usedInstances.add("GPIO");

		// Process IP "DMA" (specific processing)
		if (CodeGenerator.isDMAUsed(contextName))
			usedInstances.add("DMA");
				
		return usedInstances;
	}
	
	public static List<String> getCustomerTemplatesList() {
		return customerTemplatesList;
	}

	public static void setCustomerTemplatesList(List<String> customerTemplatesList) {
		CodeGenerator.customerTemplatesList = customerTemplatesList;
	}
	
	private static List<Pin> getUsedPins() {
		List<Pin> result = new ArrayList<Pin>();
		Pin tmpPin;
		List<Pin> pins;
		pins = MxSystem.getMxMcu().pinOut;

		Iterator<Pin> pinsIT = pins.iterator();
		while (pinsIT.hasNext()) {

			tmpPin = (Pin) pinsIT.next();
			if (log.isDebugEnabled()) {
				log.debug("IPConfigManager: pinlout info Pin: " + tmpPin.getName() + ", signal: " + tmpPin.getMappedSignal() + ", mode: ");
			}
			// Only pins that are not free count as used.
			if (!tmpPin.isFree()) {
				result.add(tmpPin);
			}
		}
		return result;
	}
	
	public static boolean isGPIOUsed (String context){
		// With freePinsAsAnalog set, GPIO init is needed even when no pin is used, because free
		// pins must still be configured.
		if (IPConfigManager.getUsedPins(context).isEmpty() && !freePinsAsAnalog)
			return false;
		else
			return true;
	}
	
	public static boolean isDMAUsed (String core){
		if (getListOfUsedIP(core).contains("DMA"))
			return true;
		else
			return false;
	}
	
	public static boolean isBDMAUsed (String core){
		if (getListOfUsedIP(core).contains("BDMA"))
			return true;
		else
			return false;
	}
	public static boolean isBDMA1Used (String core){
		if (getListOfUsedIP(core).contains("BDMA1"))
			return true;
		else
			return false;
	}
	
	public static boolean isBDMA2Used (String core){
		if (getListOfUsedIP(core).contains("BDMA2"))
			return true;
		else
			return false;
	}
	public static boolean isMDMAUsed (String core){
		if (getListOfUsedIP(core).contains("MDMA"))
			return true;
		else
			return false;
	}
	
	/**
	 *  Check if the MX database is older than DbVersionMax  == DB.MAIN.SUB.XXX
	 * @return true if database is older
	 */	
	public static boolean isDBversionOlderThan(String DbVersionMax){
		String MxDbVersion = MxSystem.getMxSystem().getMxDataBaseVersion();
		// An empty version is treated as DB.4.0.80.
		if (MxDbVersion.isEmpty())
			MxDbVersion = "DB.4.0.80"; // default DB version
		
		String MxDbVersionFields[] = MxDbVersion.split("\\.");
		String DbVersionMaxFields[] = DbVersionMax.split("\\.");
		// A malformed version or argument returns false. The assert fires only when assertions are
		// enabled with -ea.
		if (MxDbVersionFields.length != 4) {
			assert false : "Bad Mx Data Base Version";
			return false;
		}
		if (DbVersionMaxFields.length != 4) {
			assert false : "Bad argument DbVersionMax";
			return false;
		}
		// Only fields 1 and 3 are compared, and field 2 is ignored. For example, DB.5.0.40 against
		// DB.5.0.50 gives 5 == 5 and 40 < 50, so the result is true, while DB.4.9.99 is older than
		// any DB.5.x.x.
		int MxMainVersion = Integer.parseInt(MxDbVersionFields[1]);
		int MainVersionMax = Integer.parseInt(DbVersionMaxFields[1]);
		if (MxMainVersion < MainVersionMax)
			return true;
		else if (MxMainVersion == MainVersionMax)
		{
			// A non-numeric field throws NumberFormatException.
			int MxSecondaryVersion = Integer.parseInt(MxDbVersionFields[3]);
			int SecondaryVersionMax = Integer.parseInt(DbVersionMaxFields[3]);
			if (MxSecondaryVersion < SecondaryVersionMax)
				return true;
		}
				
		return false;
	}
	
	/**
	 *  Check if the loaded MX version is older than DbVersionMax  == DB.MAIN.SUB.XXX
	 * @return true if database is older
	 */	
	public static boolean isLoadedDBversionOlderThan(String DbVersionMax){
		// Same check as above, on the loaded version
		String MxDbVersion = MxSystem.getMxSystem().getMxVersionLoaded();
		// An empty loaded version is treated as DB.4.0.80.
		if (MxDbVersion.isEmpty())
			MxDbVersion = "DB.4.0.80"; // default DB version
		
		String MxDbVersionFields[] = MxDbVersion.split("\\.");
		String DbVersionMaxFields[] = DbVersionMax.split("\\.");
		if (MxDbVersionFields.length != 4) {
			assert false : "Bad Mx Data Base Version";
			return false;
		}
		if (DbVersionMaxFields.length != 4) {
			assert false : "Bad argument DbVersionMax";
			return false;
		}
		// Main versions are compared first, then field 3 when they are equal, e.g. DB.6.0.10
		// against DB.6.0.20 is older.
		int MxMainVersion = Integer.parseInt(MxDbVersionFields[1]);
		int MainVersionMax = Integer.parseInt(DbVersionMaxFields[1]);
		if (MxMainVersion < MainVersionMax)
			return true;
		else if (MxMainVersion == MainVersionMax)
		{
			int MxSecondaryVersion = Integer.parseInt(MxDbVersionFields[3]);
			int SecondaryVersionMax = Integer.parseInt(DbVersionMaxFields[3]);
			if (MxSecondaryVersion < SecondaryVersionMax)
				return true;
		}
				
		return false;
	}

	/**
	 * Check if the MX database sub-version is older than current, for databases before major version 5
	 * @return true if database is older
	 */	
	public static boolean isDBversionOlderThan(int current){
		String MxDBVersion = MxSystem.getMxSystem().getMxDataBaseVersion();
		if (MxDBVersion.isEmpty())
			MxDBVersion = "DB.4.0.80"; // default DB version
		// This expects at least four dot-separated fields.
		String elems[] = MxDBVersion.split("\\.");
		int MxVersionInt = Integer.parseInt(elems[3]);
		int MajorMxVersionInt = Integer.parseInt(elems[1]);
                // This holds only for major versions below 5. For example, DB.4.0.80 with current
                // 90 gives true, while DB.5.0.10 always gives false.
                if (MxVersionInt < current && MajorMxVersionInt < 5)
			return true;
		return false;		
	}
}
