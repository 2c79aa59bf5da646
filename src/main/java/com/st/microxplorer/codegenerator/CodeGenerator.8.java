package com.st.microxplorer.codegenerator;

import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.NVICService;
import com.st.microxplorer.mcu.NvicVector;
import com.st.microxplorer.mcu.ThirdPartySw;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.util.LogicalParser;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.apache.log4j.Logger;

public class CodeGenerator {
	static final Logger log = Logger.getLogger(CodeGenerator.class.getName());
	private static String halVersion = "1"; // used by code engine to generate correct code
	private static String isHalSupported = "false";
	private static boolean bUseGetHandle=false;

	private static Map<String, List<String>> listOfUsedIP = new HashMap<>(); 
	private static String cpucore = "";

    /**
     * Runs the code engine once per input and adds the template variables derived from the current
     * MCU configuration. Variables go into the list from getVariables, or into a fresh list when
     * that is null.
     */
    public static void generateGPDSCOutputCode(List<CodeInput> codeInputData) throws Exception {
        Iterator<CodeInput> dataIt = codeInputData.iterator();
        Mcu mcu = MxSystem.getMxMcu();
        LogicalParser parser = mcu.getParser();
        NVICService nvic = mcu.getNVICService();
        while (dataIt.hasNext()) {
            CodeInput currentData = dataIt.next();
            Map componentList = currentData.getComponents();
            // Map.put replaces any existing "handlers" entry in the component map.
            if (bUseGetHandle) {
                List handlers = new ArrayList<>();
                handlers.add(getIpHandler());
                componentList.put("handlers", handlers);
            }
            new ArrayList<>();
            String templatePath = currentData.getTemplate();
            List<Variable> vars = currentData.getVariables();
            if (vars == null) {
                vars = new ArrayList<>();
            }
            vars.add(new Variable("hal_version", halVersion));

            // on dual core parts the FreeRTOS instance carries the core suffix
            String freeRTOSName = "FREERTOS";
            // On dual-core parts the core name is appended, so "ARM Cortex-M4" checks
            // "FREERTOS_M4".
            if (!cpucore.isEmpty() && isMCUDualCore()) {
                freeRTOSName = "FREERTOS_" + cpucore.replace("ARM Cortex-", "");
            }
            if (useFreeRtos(freeRTOSName)) {
                vars.add(new Variable("FREERTOS", "true"));
            }
            if (useRNG()) {
                vars.add(new Variable("RNG", "true"));
            }
            if (useUSB_HOST_MW()) {
                vars.add(new Variable("USB_HOST", "true"));
            }

            String sysName = "SYS";
            // With TrustZone enabled, a single secure context is enough to switch to the secure
            // SYS instance.
            if (mcu.getTrustZoneEnable()) {
                List<Context> contextList = mcu.getContexts();
                for (Context context : contextList) {
                    if (context.isSecure()) {
                        sysName = "SYS_S";
                    }
                }
            }
            IP sys = mcu.getIP(sysName);
            String tbInstance = sys.getParameterDefaultValue("instance");
            NvicVector timeBaseInterrupt = null;
            String timeBaseInterruptName = "";
            // time base settings
            if (nvic != null && tbInstance != null && !isMCUDualCore()) {
                if (tbInstance.equals("RTC")) {
                    vars.add(new Variable("timeBaseHandlerType", "RTC_HandleTypeDef"));
                }
                else {
                    vars.add(new Variable("timeBaseHandlerType", "TIM_HandleTypeDef"));
                }
                timeBaseInterrupt = nvic.getTimebaseInterrupt();
                if (timeBaseInterrupt != null) {
                    timeBaseInterruptName = timeBaseInterrupt.getName();
                }
                vars.add(new Variable("timeBaseInterrupt", timeBaseInterruptName));
                // The handle name is "h" plus the lowercased instance, so "TIM6" gives "htim6".
                vars.add(new Variable("timeBaseHandler", "h" + tbInstance.toLowerCase()));
                // Any instance not starting with RTC or TIM is reported as SysTick, but its handle
                // name is still set on the interrupt.
                if (!tbInstance.startsWith("RTC") && !tbInstance.startsWith("TIM")) {
                    if (timeBaseInterrupt != null) {
                        timeBaseInterrupt.setIpHandle("h" + tbInstance.toLowerCase());
                    }
                    vars.add(new Variable("timeBaseSource", "SysTick"));
                }
                else {
                    if (timeBaseInterrupt != null) {
                        timeBaseInterrupt.setIpHandle("h" + tbInstance.toLowerCase());
                    }
                    vars.add(new Variable("timeBaseSource", tbInstance));
                }
            }

            // cache and MPU settings of the cortex core
            String cortx = cpucore.replace("ARM Cortex-", "CORTEX_");
            if (cortx.isEmpty()) {
                cortx = "CORTEX_M7";
            }
            IP cortex = MxSystem.getMxMcu().getIP(cortx);
            if (cortex != null) {
                String iCache = cortex.getParameterValue("CPU_ICache", null);
                // Cache variables are emitted only when the value exists and is not "Disabled".
                // The MPU variable is emitted only when its value is not "__NULL".
                if (iCache != null && !iCache.equals("Disabled")) {
                    vars.add(new Variable("ICache", iCache));
                }
                String dCache = cortex.getParameterValue("CPU_DCache", null);
                if (dCache != null && !dCache.equals("Disabled")) {
                    vars.add(new Variable("DCache", dCache));
                }
                String mpuEnable_Value = MxSystem.getMxMcu().getIP(cortx).getParameterValue("MPU_Control", null);
                if (mpuEnable_Value != null && !mpuEnable_Value.equals("__NULL")) {
                    vars.add(new Variable("mpuControl", mpuEnable_Value));
                }
            }

            if (MxSystem.getMxMcu().getParser().checkCondition("USB_INTERRUPT_WAKEUP_ON")
                    || MxSystem.getMxMcu().getParser().checkCondition("USB_OTG_FS_INTERRUPT_WAKEUP_ON")
                    || MxSystem.getMxMcu().getParser().checkCondition("USB_OTG_HS_INTERRUPT_WAKEUP_ON")) {
                vars.add(new Variable("USB_INTERRUPT_WAKEUP", "true"));
            }
            if (parser.checkCondition("S_FATFS_SDIO")) {
                vars.add(new Variable("S_FATFS_SDIO", "true"));
            }
            nvic = MxSystem.getMxMcu().getNVICService();
            if (nvic != null) {
                String remapMacro = nvic.getRemapMacro("USB");
                if (remapMacro != null) {
                    vars.add(new Variable("USB_interruptRemapMacro", remapMacro));
                }
            }
            vars.add(new Variable("isHalSupported", isHalSupported));
            if (isLLUsed()) {
                vars.add(new Variable("isLLUsed", "true"));
            }
            if (isHALUsed()) {
                vars.add(new Variable("isHALUsed", "true"));
            }
            if (isUsedMiddleware()) {
                vars.add(new Variable("isUsedMiddleware", "true"));
            }
            if (log.isDebugEnabled()) {
                log.debug("generateOutputCode() - template path: " + templatePath);
            }
            String CodeResultPath = currentData.getOutputFile();
            // Any output file not ending in .c or .cpp is recorded as a header.
            if (!CodeResultPath.endsWith(".c") && !CodeResultPath.endsWith(".cpp")) {
                addGeneratedFile(CodeResultPath, "header");
            }
            else {
                addGeneratedFile(CodeResultPath, "source");
            }
            if (log.isDebugEnabled()) {
                log.debug("generateOutputCode() - code result path: " + CodeResultPath);
            }
            CodeEngine codeEngine = new CodeEngine(componentList, templatePath, CodeResultPath, vars);
            codeEngine.genCode();
            // The warning is raised after generation, so template files are still written when
            // nothing is configured.
            if (componentList.isEmpty()) {
                setStatus("WARNING", "Warning: No Configuration is done! Template code files are generated.");
            }
        }
    }

    /**
     * Rebuilds the used-IP lists from scratch, one entry per context keyed by the context name.
     * Entries from an earlier run are cleared first.
     */
    private static void ComputeListOfUsedIP() {
        if (listOfUsedIP == null) {
            listOfUsedIP = new HashMap<String, List<String> >();
        }
        else {
            listOfUsedIP.clear();
        }
        Mcu mcu = MxSystem.getMxMcu();

	Map<String, List<String> > result = null;
	MxSystem.getMxMcu().getCores();

            for(Context context : MxSystem.getMxMcu().getContexts()) {
                listOfUsedIP.put(context.getName(), ComputeListOfUsedIP(context));
            }
    }

    /**
     * Builds the normalized, duplicate-free list of IP names used by one context. A null context
     * disables the selection filter.
     */
    private static List<String> ComputeListOfUsedIP(Context context) {
    	Mcu mcu = MxSystem.getMxMcu();
    	String contextName = "";
    	if (context != null) contextName = context.getName();
    	
		// Uses the context's own NVIC service, or falls back to the default one when the context
		// has none.
		NVICService nvic = mcu.getNVICService(context);
		if (nvic == null) nvic = mcu.getNVICService();
    	
    	String nvicinst = "NVIC";
    	if (nvic != null) {
    		nvicinst = nvic.getInstanceName();
    	}
		List<String> result = null;
		// the NVIC is added once at the end, only when it has enabled vectors
        boolean addNvic = false;
        String nvicIpName = "";

        if (mcu.getInUseIPs()!=null) {
        	result = new ArrayList<String>();
        	for(IP currentIP : mcu.getInUseIPs()) {
        		String ipName = currentIP.getName();
        		// skip IPs which are not selected for the context
        		if (! isIpUsed(context, currentIP.getInstanceName())) {
        			// An IP not selected for the context is still kept when this context
        			// initializes its DMA, when there is no context, for ThirdPartySw, or for the
        			// FreeRTOS instance on a context whose name ends in "M33NS". The ThirdPartySw
        			// test has no braces and guards only the FreeRTOS test below it.
        			if (! getDMACoreInitializers(currentIP).contains(contextName)) {
        			if (context != null) {
        				if (! (currentIP instanceof ThirdPartySw))
		    			if (!(currentIP.getInstanceName().equals("FreeRTOS") && contextName.endsWith("M33NS"))) {
        				continue;
        				}
        			}
        			}
        		}

        		if (currentIP instanceof ThirdPartySw) {
        			ThirdPartySw sw = (ThirdPartySw) currentIP;
        			if (context.isIPSelected(sw)) {
        				if (! (currentIP.getModesSet().isEmpty()) ) {
        					if (result.contains(ipName) == false)
        						result.add(ipName);
        				}
                    }
        			continue;
        		}
        		else {
        			// CORTEX_M7, CORTEX_M4 and any BDMA name skip digit stripping and the
        			// USART/USB_OTG merging, so they keep their full names.
        			if ( !ipName.equals("CORTEX_M7") && !ipName.equals("CORTEX_M4") && (!((ipName.startsWith("BDMA")))) ) {
        				// Names ending in a digit are cut to their base name: trailing digits are
        				// stripped, the part before the first "_" is kept, then digits are
        				// stripped again. "USART1" gives "USART" and "FOO2_1" gives "FOO". Names
        				// not ending in a digit are never split, so "USB_OTG_FS" stays whole here.
        				if (ipName.matches(".*\\d++")) {
	        			while (ipName.matches(".*\\d++") ) {
	        				ipName = ipName.substring(0, ipName.length() - 1);
	        			}
	        			
	        			String[] strtab = ipName.split("_");
	        			if (strtab.length != 0) {
	        				ipName = strtab[0];
	        			}
	        			while (ipName.matches(".*\\d++") ) {
	        				ipName = ipName.substring(0, ipName.length() - 1);
	        			}
        				}
        			
    				// The pattern matches "USART", "UART", "LPUART" and "LPUSART", so every serial
    				// variant shares one "USART" entry.
    				if (ipName.matches("L*P*US*ART")) {
    					ipName = "USART";
    				}
    				if (ipName.matches("USB_OTG.*")) {
    					ipName="USB_OTG";
    				}
        			}

    				// Several instances collapse to the same base name, so each name is added only
    				// once.
    				if (result.contains(ipName) == false) {
    					if (!"none".equals(currentIP.getConfigFile())) {
    						if (MxSystem.getMxMcu().isHALSupported()) {
    							// With HAL support, RCC is never listed, and the NVIC is not added
    							// here so that it can be appended after the loop.
    							if ( (!(ipName.equals("RCC"))) &&
    									(!(ipName.equalsIgnoreCase(nvicinst)))) {
    								result.add(ipName);
    							}
    							else {
    								if (ipName.equalsIgnoreCase(nvicinst)) {
    									List<NvicVector> nvicVector = nvic.getEnabledVectors();
    									if (!(nvicVector.isEmpty())) {
    										addNvic = true;
    										nvicIpName = ipName;
    									}
    								}
    							}
    						}
    						else {
    							result.add(ipName);
    						}
    					}
    				}
        		}
        	}
        }

		// The NVIC is appended last under the service's instance name, which may differ from the
		// IP name that matched.
		if( true == addNvic){
			result.add(nvicinst);
		}
        // RESMGR_UTILITY is dropped from the list whenever the resource manager utility is in use.
        if (useResMgrUtility()) {
            int index = result.indexOf("RESMGR_UTILITY");
            if (index != -1) {
                result.remove(index);
            }
        }
        return result;
    }

    /**
     * Lists used IP names across all contexts with the same base-name cutting, but without USART
     * or USB_OTG merging. With HAL support, SYS*, DEBUG and RCC are excluded, and NVIC, NVIC1 and
     * NVIC2 appear only when the default NVIC service has enabled vectors.
     */
    public static List<String> getCompleteUsedIP() {
        Mcu mcu = MxSystem.getMxMcu();
        List<String> result = new ArrayList<String>();
        List<IP> ipList = mcu.getInUseIPs();
        if ( null != ipList &&   !ipList.isEmpty()) {
          result = new ArrayList<String> ();
          Iterator<IP> ipIt = mcu.getInUseIPs().iterator();
          while (ipIt.hasNext()) {
            IP currentIP = ipIt.next();
            String ipName = currentIP.getName();

            // ThirdPartySw entries keep their full name and count only when at least one mode is
            // set.
            if (currentIP instanceof ThirdPartySw) {
    			if (! (currentIP.getAllModesSet().isEmpty()))  {
    				if ( result.contains(ipName)== false)
    					result.add(ipName);
                }
    			continue;
            }
           else {
            if (ipName.matches(".*\\d++")) {
		while (ipName.matches(".*\\d++") ) {
			ipName = ipName.substring(0, ipName.length() - 1);
		}

		String[] strtab = ipName.split("_");

		if (strtab.length != 0) {
			ipName = strtab[0];
		}

		while (ipName.matches(".*\\d++") ) {
			ipName = ipName.substring(0, ipName.length() - 1);
		}
            }
			}

            if(result.contains(ipName)== false  ) {
              if (!"none".equals(currentIP.getConfigFile())) {
                if (MxSystem.getMxMcu().isHALSupported()) {
                  if ( !(ipName.startsWith("SYS")) &&
		        	  !(ipName.equals("DEBUG")) &&
                      !(ipName.equals("RCC")) &&
                      !(ipName.equalsIgnoreCase("NVIC"))  &&
                      !(ipName.equalsIgnoreCase("NVIC1")) &&
                      !(ipName.equalsIgnoreCase("NVIC2"))) {
                    result.add(ipName);
                  }
                  else {
                      if (ipName.equalsIgnoreCase("NVIC")  ||
                          ipName.equalsIgnoreCase("NVIC1") ||
                          ipName.equalsIgnoreCase("NVIC2")) {
                          List<NvicVector> nvicVector = mcu.getNVICService().getEnabledVectors();
                        if (! nvicVector.isEmpty())
                          result.add(ipName);
                      }
                  }
                }
                else {
                  result.add(ipName);
                }
              }
            }
          }
        }
        return result;
    }

    /**
     * Per-context variant. Only IPs selected for the context are considered, and the config file
     * is not checked. With HAL support a plain "NVIC" is never listed. NVIC1 or NVIC2 is kept only
     * when it is this context's instance and has enabled vectors.
     */
    public static List<String> getCompleteUsedIP(Context context) {
        Mcu mcu = MxSystem.getMxMcu();
        List<String> result = new ArrayList<String>();
        List<IP> ipList = mcu.getInUseIPs();        
    	String nvicInstance = getNvicInstance(context);
        
        if ( null != ipList &&   !ipList.isEmpty()) {
                result = new ArrayList<String> ();
                Iterator<IP> ipIt = mcu.getInUseIPs().iterator();
                while (ipIt.hasNext()) {
                	IP currentIP = ipIt.next();
                	if (isIpUsed(context, currentIP.getInstanceName())) {
                		String ipName = currentIP.getName();

                		if (currentIP instanceof ThirdPartySw) {
                			if (! (currentIP.getAllModesSet().isEmpty()))  {
                				if ( result.contains(ipName)== false)
                					result.add(ipName);
                            }
                			continue;
                		}
                		else {
                		  if (ipName.matches(".*\\d++")) {
	                        while (ipName.matches(".*\\d++") ) {
	                                ipName = ipName.substring(0, ipName.length() - 1);
	                        }

	                        String[] strtab = ipName.split("_");

	                        if (strtab.length != 0) {
	                                ipName = strtab[0];
	                        }
	                        
                        while (ipName.matches(".*\\d++") ) {
                            ipName = ipName.substring(0, ipName.length() - 1);
                        }
                		  }
                		}
                        
                        if (result.contains(ipName)== false ) {
                    		if (MxSystem.getMxMcu().isHALSupported()) {
                    			if ( !(ipName.startsWith("SYS")) &&
                    			     !(ipName.equals("DEBUG")) &&
                    			     !(ipName.equals("RCC")) &&
                    			     !(ipName.startsWith("NVIC"))
                    		        ) {
                    				result.add(ipName);
                    			}
                    			else {
                    				// only the NVIC instance of this context is kept
                    				if (ipName.equalsIgnoreCase("NVIC1") && 
                    					nvicInstance.equals(ipName)) {
                    					NVICService nvic= (NVICService)mcu.getIP("NVIC1");
                    					List <NvicVector> nvicVector = nvic.getEnabledVectors();
                    					if (! nvicVector.isEmpty())
                    						result.add(ipName);
                    				}                    				
                    				else if (ipName.equalsIgnoreCase("NVIC2") && 
                    						nvicInstance.equals(ipName)) {
                    					NVICService nvic= (NVICService)mcu.getIP("NVIC2");
                    					List <NvicVector> nvicVector = nvic.getEnabledVectors();
                    					if (! nvicVector.isEmpty())
                    						result.add(ipName); 
                    				}
                    			}
                    		}
                    		else {
                    			result.add(ipName);
                    		}
                        }
                	}
                }
        }
        return result;
    }

    /**
     * Returns the in-use instances matching a base name for a context. A non-USB name that exists
     * as an IP returns that IP alone. SYS on STM32F1 and the cortex IP return early in the same
     * way.
     */
    public static List<IP> getIPInstances(String ipName, Context context){
    	Mcu mcu = MxSystem.getMxMcu();
        String contextName = "";
    	String cortx = cpucore.replace("ARM Cortex-", "CORTEX_");
        if (context != null) contextName = context.getName();
        List<IP> ips = new ArrayList<IP>();

        if (mcu.getIP(ipName)!= null && (!ipName.matches("USB.*"))){
            ips.add( mcu.getIP(ipName) );
            return ips;
        }
        List<String> instanceName = new ArrayList<String>();

        if(mcu.getFamily().equals("STM32F1") && ipName.equals("SYS")){
          ips.add( mcu.getIP("SYS") );
          return ips;
        }

        if(ipName.equals(cortx)){
          ips.add( mcu.getIP(cortx) );
          return ips;
        }

        Iterator<IP> periphIT = mcu.getInUseIPs().iterator();
        boolean separateUSB=false;
        // The USB grouping check runs only when middleware uses a USB IP and handles are not
        // fetched separately.
        if (  ipName.matches("USB.*") && (bUseGetHandle==false) &&
        	((getListOfIpsUsedByMW().contains("USB_OTG_HS")||getListOfIpsUsedByMW().contains("USB_OTG_FS")
        	|| getListOfIpsUsedByMW().contains("USB")))

        	)
        {
        	String hs_mode="";
        	String fs_mode="";
        	String hs_halMode="";
        	String fs_halMode="";

        	List<String> stringList=null;
        	IP fsIp = mcu.getIP("USB_OTG_FS");
        	if(fsIp!=null){
        		stringList = fsIp.getAllModesNameSet() ;
        		if(stringList.size()>0)
        			fs_mode=stringList.get(0);
        		fs_halMode = fsIp.getHalMode(fs_mode);
        	}
        	IP hsIp = mcu.getIP("USB_OTG_HS");
        	if(hsIp!=null){
        		stringList = hsIp.getAllModesNameSet() ;
        		if(stringList.size()>0)
        			hs_mode=stringList.get(0);
        		hs_halMode=hsIp.getHalMode(hs_mode);
        	}
        	// The plain USB IP overwrites the FS values, so it is compared against HS.
        	IP Ip = mcu.getIP("USB");
        	if(Ip!=null){
        		stringList = Ip.getAllModesNameSet() ;
        		if(stringList.size()>0)
        			fs_mode=stringList.get(0);
        		fs_halMode = Ip.getHalMode(fs_mode);
        	}

        	// USB handlers in different or missing modes are treated separately
        	if( ((!hs_halMode.equals(fs_halMode)) || (hs_halMode.equals("")) || (fs_halMode.equals("")))) separateUSB=true;
        }

        if (ipName.contains("TIM")){
        	ipName=cleanIPName(ipName);
        }

        while(periphIT.hasNext()){
		  IP tmpPeriph=periphIT.next();
		  // skip IPs which are not selected for the context
		  if (! isIpUsed(context, tmpPeriph.getInstanceName())) {
			  if (! getDMACoreInitializers(tmpPeriph).contains(contextName)) {
			if (context != null) {
				continue;
			}
		  }
		  }
          String periphIpName=cleanIPName(tmpPeriph.getName());
          //  For instance, if ipName=="USART" add the "LPUSART" and others IPs starting with "LP"
        	  if(
        			  ((! instanceName.contains(tmpPeriph.getInstanceName())) &&
        			  (periphIpName.equals(ipName)
        			  ||(ipName.matches("L*P*US*ART") && periphIpName.matches("L*P*US*ART")  )
                	  ||((ipName.matches("USB_OTG.*") ) && periphIpName.matches("USB_OTG.*") && (separateUSB==false))  ))
        			  ||((ipName.matches("USB")) && periphIpName.matches("USB")  && (separateUSB==false))
        	  ){
        		if(ips==null)ips = new ArrayList<IP>();
        			ips.add(tmpPeriph);
        			instanceName.add(tmpPeriph.getInstanceName());
        	  }
        	  else if( getHalModes(tmpPeriph).contains(ipName)){
        		ips.add(tmpPeriph);
        		instanceName.add(tmpPeriph.getInstanceName());
        	  }
        }

        // The loop iterates over a copy, because removing from the list being iterated would throw
        // ConcurrentModificationException.
        List<IP> tmp = new ArrayList<IP>();
  	  for( IP ip : ips) {
  		  tmp.add(ip);
  	  }

  	  List<String> ipUSedWithBusIoDriver = getListOfIpsUsedByBspBusIODriver();
  	  List<String> ipUSedWithBspCommonDriver = getListOfIpsUsedByBspCommonDriver();

  	  // Instances owned by a BSP bus IO or BSP common driver are not returned.
  	  for( IP ip : tmp) {
  		if(ipUSedWithBusIoDriver.contains(ip.getInstanceName()) == true){
  			ips.remove(ip);
  		}
  		if(ipUSedWithBspCommonDriver.contains(ip.getInstanceName()) == true){
  			ips.remove(ip);
  		}
  	  }

        return ips;
    }

    /**
     * Same matching as the context variant, but with no context filtering.
     */
    public static List<IP> getIPInstances(String ipName){
    	Mcu mcu = MxSystem.getMxMcu();
    	List<IP> ips = new ArrayList<IP>();
    	String cortx = cpucore.replace("ARM Cortex-", "CORTEX_");

    	if (mcu.getIP(ipName)!= null && (!ipName.matches("USB.*"))){
    		ips.add( mcu.getIP(ipName) );
    		return ips;
    	}
    	List<String> instanceName = new ArrayList<String>();

    	if(mcu.getFamily().equals("STM32F1") && ipName.equals("SYS")){
    		ips.add( mcu.getIP("SYS") );
    		return ips;
    	}

    	if(ipName.equals(cortx)){
    		ips.add( mcu.getIP(cortx) );
    		return ips;
    	}

    	Iterator<IP> periphIT = mcu.getInUseIPs().iterator();
    	boolean separateUSB=false;
    	if (  ipName.matches("USB.*") && (bUseGetHandle==false) &&
    			((getListOfIpsUsedByMW().contains("USB_OTG_HS")||getListOfIpsUsedByMW().contains("USB_OTG_FS")||getListOfIpsUsedByMW().contains("USB"))
    					)
    	) {
    		String hs_mode="";
    		String fs_mode="";
    		String hs_halMode="";
    		String fs_halMode="";
    		List<String> stringList=null;
    		IP fsIp = mcu.getIP("USB_OTG_FS");
    		if(fsIp!=null){
    			stringList = fsIp.getAllModesNameSet() ;
    			if(stringList.size()>0) fs_mode=stringList.get(0);
    			fs_halMode = fsIp.getHalMode(fs_mode);
    		}
    		IP hsIp = mcu.getIP("USB_OTG_HS");
    		if(hsIp!=null){
    			stringList = hsIp.getAllModesNameSet() ;
    			if(stringList.size()>0) hs_mode=stringList.get(0);
    			hs_halMode=hsIp.getHalMode(hs_mode);
    		}
    		IP Ip = mcu.getIP("USB");
    		if(Ip!=null){
    			stringList = Ip.getAllModesNameSet() ;
    			if(stringList.size()>0) fs_mode=stringList.get(0);
    			fs_halMode = Ip.getHalMode(fs_mode);
    		}
    		// USB handlers in different or missing modes are treated separately
    		if( ((!hs_halMode.equals(fs_halMode)) || (hs_halMode.equals("")) || (fs_halMode.equals("")))) separateUSB=true;
    	}

    	if (ipName.contains("TIM")){
        	ipName=cleanIPName(ipName);
    	}

    	while(periphIT.hasNext()){
    		IP tmpPeriph=periphIT.next();
    		String periphIpName=cleanIPName(tmpPeriph.getName());
    		//  For instance, if ipName=="USART" add the "LPUSART" and others IPs starting with "LP"
    			if(
    					((! instanceName.contains(tmpPeriph.getInstanceName())) &&
    					(periphIpName.equals(ipName)
    							||(ipName.matches("L*P*US*ART") && periphIpName.matches("L*P*US*ART")  )
    							||((ipName.matches("USB_OTG.*") ) && periphIpName.matches("USB_OTG.*") && (separateUSB==false))  ))
    							||((ipName.matches("USB")) && periphIpName.matches("USB")  && (separateUSB==false))
    			  ) {
    				if(ips==null)ips = new ArrayList<IP>();
    				ips.add(tmpPeriph);
    				instanceName.add(tmpPeriph.getInstanceName());
    			}
    			else if( getHalModes(tmpPeriph).contains(ipName)){
    				ips.add(tmpPeriph);
        			instanceName.add(tmpPeriph.getInstanceName());
    		  }
    	  }

    	List<IP> tmp = new ArrayList<IP>();
    	for( IP ip : ips) {
      		  tmp.add(ip);
      	}

      	List<String> ipUSedWithBusIoDriver = getListOfIpsUsedByBspBusIODriver();
      	// The bus IO and common driver lists are merged so that one pass removes both kinds.
      	ipUSedWithBusIoDriver.addAll(getListOfIpsUsedByBspCommonDriver());
      	
      	for( IP ip : tmp) {
      		if(ipUSedWithBusIoDriver.contains(ip.getInstanceName()) == true){
      			ips.remove(ip);
      		}
      	}

    	return ips;
    }

    /**
     * Returns one HAL mode per configured mode of the IP, in mode order.
     */
    private static List<String> getHalModes(IP ip){
      List<String> result = new ArrayList<String>();
      List<String> modes = ip.getAllModesNameSet();
      for( String mode : modes){
        result.add(ip.getHalMode(mode));
      }
      return result;
    }

}
