package com.st.microxplorer.codegenerator;
import com.st.microxplorer.db.DbException;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.DMAService;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.mcu.NVICService;
import com.st.microxplorer.mcu.NvicVector;
import com.st.microxplorer.mcu.RCCService;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.mcu.UserDMARequest;
import com.st.microxplorer.mxsystem.MxSystem;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Builds the code-generation ConfigModel list for an IP or gpio name: one model per instance,
 * holding its configs, HAL mode, clock, GPIO, DMA, MDMA, NVIC and peripheral-clock init and deinit
 * services. Results are kept per ipName in ipConfigModelCache.
 */
public class IPConfigManager 
{
	
	static final Logger log = Logger.getLogger(IPConfigManager.class.getName());
	
	/**
	 * Every instance model built by getIPConfigModelsList is appended here across all calls and IP
	 * names; nothing in this class removes entries.
	 */
	private static List<ConfigModel> ipInstancesConfigModelList = null;
	private static boolean bUseGetHandle = false;
	/**
	 * Keyed by the ipName passed to getIPConfigModelsList; a stored null value counts as a miss,
	 * so that name is rebuilt on the next call.
	 */
	public static Map<String,List<ConfigModel> > ipConfigModelCache = new  HashMap<String,List<ConfigModel>>();
	
	
	/**
	 * Get the list of config models for the  given gpio or ip
	 */
	public static List<ConfigModel> getIPConfigModelsList(String ipName, Context context) throws DbException
	{
		// A hit returns the cached list object itself, so the caller and the cache share it;
		// context is not part of the key.
		if(ipConfigModelCache.get(ipName)!=null)
		{
			return ipConfigModelCache.get(ipName);
		}
	
		List<ConfigModel> result = null;

		// get the corresponding ips
		List<IP> instances = CodeGenerator.getIPInstances(ipName, context);
		
		MxSystem.getMxMcu().getNVICServiceList();
		NVICService nvic = CodeGenerator.getNvicService(context);
		// A null instance list returns before anything is cached, so the next call for this name
		// queries again.
		if(instances == null) return null;

		for(Iterator<IP> it = instances.iterator();it.hasNext();)
		{

			IP instance = it.next();
			
			
			ConfigModel instanceData = null ;
			
			String usedDriver  = "HAL";
			usedDriver = 	CodeGenerator.getDriverToBeUsed(instance.getInstanceName());
		
			instanceData = new ConfigModel(instance.getName(),instance.getInstanceName());
			
			instanceData.setCore(context.getCoreName());
			
			
			instanceData.setUsedDriver(usedDriver);
			
			List<String> globalDmaHandlers = new ArrayList<String>();
			
			// The middleware flag also requires bUseGetHandle to be false.
			if(CodeGenerator.getListOfIpsUsedByMW().contains(instance.getInstanceName()) && ! bUseGetHandle)
			{				
				instanceData.setIsMWUsed("true");
			}
					
			if(CodeGenerator.getListOfIpsUsedByBSP().contains(instance.getInstanceName()))
			{			
				instanceData.setIsBSPUsed("true");	
			}
			
			
			if(CodeGenerator.computeListOfIpsUsedByBspBusIODriver(context).contains(instance.getInstanceName())
					|| CodeGenerator.computeListOfIpsUsedByBspCommonDriver().contains(instance.getInstanceName()))
			{
				instanceData.setIsBusDriverUSed("true");	
			}
			
			List<Mode> usedModes = new ArrayList<Mode>();
			
			// Turns the core name into the IP name form, e.g. "Arm Cortex-M4" becomes "ARM
			// CORTEX-M4" and then "CORTEX_M4". The core IP takes every mode set, ADC and SDADC
			// take adcUsedModes, and all others take getModesSet.
			String cortx = context.getCoreName().toUpperCase().replace("ARM CORTEX-", "CORTEX_");
			if(ipName.equals("ADC")||ipName.equals("SDADC")||ipName.equals(cortx))
			{
				if(ipName.equals(cortx))
				{
					usedModes  =instance.getAllModesSet();
				}
				else
				{
					usedModes =adcUsedModes(instance);
				}
			}
			else
			{
				usedModes = instance.getModesSet();	
			}
		
			
			List<String> usedConfigs=null;
			// LinkedHashMap keeps the modes in iteration order, so configs are emitted in that
			// order. Two modes with the same id leave one entry with the later mode's configs, at
			// the first mode's position.
			Map<String,List<String>> usedConfigsVsModeId = new LinkedHashMap<String,List<String>>();
		
			String halMode = "";
			// Gathers every non-empty HAL mode of the used modes; all of them are registered as
			// used modules further down.
			List<String> halModeList = new ArrayList<String>();
			for(Iterator<Mode> it3= usedModes.iterator();it3.hasNext();)
			{
				Mode modeTmp = it3.next();
				
				// on STM32F3 the common ADC settings are skipped for ADC2 and ADC4
				if((MxSystem.getMxMcu().getFamily().equals("STM32F3"))
				&& (modeTmp.getName().equals("ADCs_Common_Settings"))
				&& ((instance.getInstanceName().equals("ADC2"))||(instance.getInstanceName().equals("ADC4"))))
				{
					continue;
				}
				
				
				
				if(usedConfigs == null)
				{
					usedConfigs = new ArrayList<String>();
				}

				List<String> requiredConfigList= instance.getRefModeConfigs(modeTmp.getInternalName());
				usedConfigs.addAll(requiredConfigList);			
				
				if(modeTmp.getExactId() != null)
				{
					usedConfigsVsModeId.put(modeTmp.getExactId(), instance.getRefModeConfigs(modeTmp.getInternalName()));
				}
				else
				{
					usedConfigsVsModeId.put(modeTmp.getId(), instance.getRefModeConfigs(modeTmp.getInternalName()));
				}
				
				
				
				{
					if(!instance.getHalMode(modeTmp.getInternalName()).isEmpty())
					{
						halMode=instance.getHalMode(modeTmp.getInternalName());
						halModeList.add(halMode); 
					}
				}
			}	
			
		
			{
				// After the loop, the first used mode's HAL mode takes priority over the last one
				// found. This also applies when the STM32F3 rule skipped that mode.
				if(!usedModes.isEmpty())
				{
					Mode modeTmp = usedModes.get(0);
					if(!instance.getHalMode(modeTmp.getInternalName()).isEmpty())
					{
						halMode=instance.getHalMode(modeTmp.getInternalName());
					}
				}
			}
			
			// With no HAL mode, it is taken from the IP name: the part before the first "_", minus
			// trailing digits. For example "TIM1" gives "TIM", "ADC1_2" gives "ADC" and "I2C3"
			// gives "I2C". A name made only of digits ends up empty.
			if(halMode.equals(""))
			{
				halMode	= instance.getName();
				String[] strtab = halMode.split("_");
				if(strtab.length != 0)
				{
					halMode=strtab[0];
				}
				
				while(halMode.matches(".*\\d++"))
				{
					halMode	=	halMode.substring(0, halMode.length()-1);				
				}
			}
			
			if(halMode.equals(""))
			{
				halMode	= instance.getName();
				String[] strtab = halMode.split("_");
				if(strtab.length != 0)
				{
					halMode=strtab[0];
				}
				
				while(halMode.matches(".*\\d++"))
				{
					halMode	=halMode.substring(0, halMode.length()-1);				
				}
			}
			
			
			
			
			ConfigModel ipAllConfigs ;
			
			// An explicit config file gets "_Configs.xml" appended when missing, so "Foo" becomes
			// "Foo_Configs.xml".
			if(instance.getConfigFile()!=null && ! instance.getConfigFile().isEmpty() )
			{
				String configFile = instance.getConfigFile();
				if(!configFile.contains("_Configs.xml"))
				{
					configFile+="_Configs.xml";
				}

				if(usedDriver.equals("HAL"))
				{
					ipAllConfigs	= initConfig(instance.getName(),"IP",configFile);
				}
				else
				{
					ipAllConfigs = initLLConfig(instance.getName(),"IP",configFile);
				}


			}
			else
			{
				// Without one, the file name is built from the family. For example, HAL mode "TIM"
				// on family "STM32F4" gives "TIM-STM32F4xx_Configs.xml". LL uses the IP name
				// instead, e.g. "TIM1-STM32F4xx_Configs.xml".
				if(usedDriver.equals("HAL"))
				{
					ipAllConfigs	= initConfig(halMode,"IP",halMode+"-"+MxSystem.getMxMcu().getFamily()+"xx_Configs.xml");
				}
				else
				{
					ipAllConfigs = initLLConfig(instance.getName(),"IP",instance.getName()+"-"+MxSystem.getMxMcu().getFamily()+"xx_Configs.xml");
				}

			}

			int i=0;
			
			// Each referenced config has its library method and arguments resolved against its own
			// mode id before it is added. A config missing from the file is logged and skipped.
			// With a null ipAllConfigs, nothing is added and nothing is logged.
			if(!usedConfigsVsModeId.isEmpty())
			{	
				for(String modeId:usedConfigsVsModeId.keySet())
				{
					if(!usedConfigsVsModeId.get(modeId).isEmpty())
					{
						for(String tmp:usedConfigsVsModeId.get(modeId))
						{
							if(ipAllConfigs != null)
							{
				
								Config config= null;
								
								{	
									
									config =	ipAllConfigs.getConfig(tmp);
									
								}
								if(config != null)
								{
									config.setParser(instance.parser);
									
									config.setLibMethod(config.getLibMethod(instance,modeId,null));

									config.updateArguments(instance,null,modeId);
									
									instanceData.addConfig(config);		
									
									
									// Ref config files are not taken for Middleware. Each argument
									// receives the instance's current value of the parameter it
									// names, and null entries are only logged.
									if(!(instance instanceof Middleware) 
											&& config.getConfigFileList()!=null 
											&& !config.getConfigFileList().isEmpty())
									{							
										List<String> configFiles  = config.getConfigFileList();
										
										for(String configF:configFiles)
										{
											List<RefConfigFile> refconfigFiles =ipAllConfigs.getRefConfigFile(configF);
											
											for(RefConfigFile refconfigFile:refconfigFiles)
											{
												if(refconfigFile != null )
												{
													List<Argument> argumentList = refconfigFile.getArguments();
													if(!argumentList.isEmpty())
													{
														for(Argument arg : argumentList)
														{
															RefParameter refParam = instance.getRefParameter(arg.getParameterName());
															arg.setArgumentValue(instance.getParameterValue(refParam));
														}	
													}
													instanceData.addRefConfigFiles(refconfigFile);
												}
												else
												{
													log.warn("WARNING: ConfigFile "+configF +" Not found");
												}
											}
										}
									}
								}
								else
								{
									log.error("ERROR: the RefConfig "+tmp+" is not available in your config.xml file");
								}
								
							}
				
							i++;
						}
					}
				}
		
				// Post-processing runs only when at least one config was added. Factorizing
				// applies to HAL drivers and TAMP names, and sorting to HAL drivers and TIM names.
				if(!instanceData.getConfigs().isEmpty() ||instanceData.getConfigs().size()>0)
				{
					instanceData.setMethods();
					if(usedDriver.equals("HAL") || instance.getName().startsWith("TAMP"))
					{
						instanceData.factorizeLibMethod(instance.getInstanceName());
						instanceData.factorizeConfigs();
					}
					if(usedDriver.equals("HAL") ||instance.getName().startsWith("TIM"))
					{
						instanceData.sortConfigs();
					}
				}
			}
			// Only HAL-driven instances register their modules; TIM names also register the plain
			// "TIM" module.
			if(CodeGenerator.getDriverToBeUsed(instance.getInstanceName()).equals("HAL"))
			{
				CodeGenerator.addPppUsedModules(halMode);
				if(!halModeList.isEmpty())
				{
				
					CodeGenerator.addPppUsedModulesList(halModeList);	
				}
			}
			if(CodeGenerator.getDriverToBeUsed(instance.getInstanceName()).equals("HAL") && instance.getName().startsWith("TIM"))
			{
				CodeGenerator.addPppUsedModules("TIM");
			}
				
						instanceData.setHalMode(halMode);
			/******* ADD HAL_MODULE CLOCK FOR HAL DRIVERS ********/
			List<String> portClocks = getClkEnaleFucnt(instance.getInstanceName(),instance.getInstanceName(),"IP",halMode, null);
		
			// Joins the clock macros with ";", e.g. ["A","B"] gives "A;B". An empty list adds no
			// clock service.
			String cloclMAcros= "";
			for(String clk:portClocks)
			{
				if(cloclMAcros.equals(""))
				{
					cloclMAcros	=clk;
				}
				else
				{
					cloclMAcros	=cloclMAcros+";"+clk;
				}
			}
			
			
	
			if(!cloclMAcros.isEmpty())
			{
				instanceData.addInitService("clock",cloclMAcros);
			}
			
			// On this USB_OTG_HS condition the OTGPHYC clock is placed before the instance's own
			// clocks, or stands alone when there are none.
			if(instance.getInstanceName().equals("USB_OTG_HS")&& instance.parser.checkCondition("STM32F7x3"))
			{
				String clockList = instance.getClockEnableMode();
				if(clockList.isEmpty())
					clockList += "__HAL_RCC_OTGPHYC_CLK_ENABLE";
				else
					clockList = "__HAL_RCC_OTGPHYC_CLK_ENABLE; "+ clockList;
				instanceData.addInitService("clock",clockList);
			}
			
			/******* ADD HAL_MODULE CLOCK FOR HAL DRIVERS END ********/
			
			PinoutConfigModel pinoutConfig = null;					
			/************************* GPIO GENERATE INIT LIB FUNCTIONS FOR EACH IP ****************/
			if(!instance.getName().startsWith("SAI"))
			{
				pinoutConfig =	getPinoutConfigModelForIP(instance.getInstanceName(),"Init","",context,"");
				if(pinoutConfig != null && !pinoutConfig.getMethods().isEmpty())
					instanceData.addInitService("gpio",pinoutConfig);
				
				PinoutConfigModel pinoutConfigForOut =	getPinoutConfigModelForIP(instance.getInstanceName(),"Init","Output",context,"");
				if(pinoutConfigForOut != null && !pinoutConfigForOut.getMethods().isEmpty())
					instanceData.addInitService("gpioOut",pinoutConfigForOut);
			}
			else
			{
				String inst = instance.getInstanceName();
				pinoutConfig =	getPinoutConfigModelForSAI(inst+"_A", "Init",context);
				if(pinoutConfig != null && !pinoutConfig.getMethods().isEmpty())
					instanceData.addInitService("gpioA",pinoutConfig);	
				
				pinoutConfig =	getPinoutConfigModelForSAI(inst+"_B", "Init",context);
				if(pinoutConfig != null && !pinoutConfig.getMethods().isEmpty())
					instanceData.addInitService("gpioB",pinoutConfig);	
				
			}
			/************************* GPIO GENERATE INIT LIB FUNCTIONS FOR EACH IP END ****************/
			/************************* DMA GENERATE INIT LIB FUNCTIONS FOR EACH IP ****************/
			List<ConfigModel> ipDmaConfigModels= getDMAConfigModelForIP(instance.getInstanceName(),context);
			// Only global struct arguments of methods with status "OK" become shared handles. A
			// handle is named after the argument plus the lowercased request name, or the instance
			// name when there is no request name. For example, argument "hdma" with request
			// "USART1_RX" gives "<type> hdma_usart1_rx". Duplicates are kept once.
			if(ipDmaConfigModels !=null)
			{
				instanceData.addInitService("dma",ipDmaConfigModels);
				if(!ipDmaConfigModels.isEmpty())
				{
					for(ConfigModel dmaConf:ipDmaConfigModels)
					{
						for(LibMethod method:dmaConf.getMethods())
						{
							if(method.getStatus().equals("OK"))
							{
								if(method.getArguments() != null && !method.getArguments().isEmpty())
								{
									for(Argument arg:method.getArguments())
									{
										if(arg.getGenericType().equals("struct"))
										{
								
											
											if(!arg.getContext().equals("global"))
											{
												continue;
											}
									
											if(!dmaConf.getDmaRequestName().equals(""))
											{
												{
													String dmaHandle =  arg.getTypeName()+" "+arg.getName()+"_"+dmaConf.getDmaRequestName().toLowerCase();
										
													if(!globalDmaHandlers.contains(dmaHandle))
													{
														globalDmaHandlers.add(dmaHandle);
													}
												}
										
												CodeGenerator.addIphandler("DMA_"+dmaConf.getDmaRequestName(),arg.getName()+"_"+dmaConf.getDmaRequestName().toLowerCase(),arg.getTypeName());
											}
											else
											{
												{
													String dmaHandle =  arg.getTypeName()+" "+arg.getName()+"_"+dmaConf.getInstanceName().toLowerCase();
													if(!globalDmaHandlers.contains(dmaHandle))
													{
														globalDmaHandlers.add(dmaHandle);
													}
												}
												CodeGenerator.addIphandler("DMA_"+dmaConf.getInstanceName(),arg.getName()+"_"+dmaConf.getInstanceName().toLowerCase(),arg.getTypeName());
											}
										
										
											// Request names have "/" replaced by "_" before they
											// are compared with the config's request name.
											List<DMAService> dmaList = MxSystem.getMxMcu().getDmaServiceList(dmaConf.getInstanceName());
											for(DMAService dma:dmaList)
											{
											
												List<UserDMARequest> dmaReqs = dma.getUserPeripheralRequests(dmaConf.getInstanceName());
								
												for(UserDMARequest req: dmaReqs)
												{
													String requestName = req.getRequestName().replaceAll("/", "_");
													if(!dmaConf.getDmaRequestName().equals(requestName))
														continue;
													NvicVector v = null;
									
													NvicVector dmamuxVector = null;

													if(nvic!= null)
													{
														v = nvic.getVectorFromFlow(req);
								
														// The DMAMUX vector is looked up only when the
														// request's own vector is enabled but has no
														// generated IRQ handler.
														if(req.isEnabled() && v!=null && v.getEnable() && !v.isIrqHandlerGenerated())
														{
															dmamuxVector =nvic.getDmamuxVector(dmaConf.getIpName());
														}
													}						
													// Handlers registered under "DMA_" plus the request
													// name (or the instance name) are marked to use
													// NVIC. This needs an enabled request and an enabled
													// vector, with either that vector's or the DMAMUX
													// vector's IRQ handler generated.
													if(req.isEnabled() && v!=null && v.getEnable() && (v.isIrqHandlerGenerated() ||(dmamuxVector != null && dmamuxVector.isIrqHandlerGenerated())))
													{
														List<IpHandler> ipHList = null;
														if(!dmaConf.getDmaRequestName().equals(""))
														{
															ipHList = CodeGenerator.getIpHandler("DMA_"+dmaConf.getDmaRequestName());												
														}
														else
														{
															ipHList = CodeGenerator.getIpHandler("DMA_"+dmaConf.getInstanceName());
														}
														if(ipHList != null)
														{
															for(IpHandler ipH :ipHList)
															{
																ipH.setUseNvic(true);
																ipH.setContextName(context.getName());
													
															}
														}
													}
												}
											}
									
										}
									}
								}
							}
						}
					}
				}				
				instanceData.setDmaHandel(globalDmaHandlers);
				
				// SAI DMA models are split by request-name suffix "_A" or "_B"; others appear only
				// in the combined "dma" service.
				if(instance.getName().startsWith("SAI"))
				{
					instance.getInstanceName();
					List<ConfigModel> ipDmaConfigModelsA =  new ArrayList<ConfigModel>();
					List<ConfigModel> ipDmaConfigModelsB =  new ArrayList<ConfigModel>();
					for(ConfigModel dmaConf:ipDmaConfigModels)
					{
						if(dmaConf.getDmaRequestName().endsWith("_A"))
						{
							ipDmaConfigModelsA.add(dmaConf);
						}
						else if(dmaConf.getDmaRequestName().endsWith("_B"))
						{
							ipDmaConfigModelsB.add(dmaConf);
						}
					}
					if(ipDmaConfigModelsA != null && !ipDmaConfigModelsA.isEmpty())
						instanceData.addInitService("dmaA",ipDmaConfigModelsA);
					
					if(!ipDmaConfigModelsB.isEmpty())
						instanceData.addInitService("dmaB",ipDmaConfigModelsB);
					
					if(ipDmaConfigModelsA != null && !ipDmaConfigModelsA.isEmpty())
					{
						List<String> dmaHandlers =  new ArrayList<String>();
						for(ConfigModel dConfig: ipDmaConfigModelsA)
						{
							dmaHandlers.addAll(dConfig.getDmaHandel());
						}
						instanceData.addDeInitService("dmaA",dmaHandlers);
					}
					if(ipDmaConfigModelsB != null && !ipDmaConfigModelsB.isEmpty())
					{
						List<String> dmaHandlers =  new ArrayList<String>();
						for(ConfigModel dConfig:ipDmaConfigModelsB)
						{
							dmaHandlers.addAll(dConfig.getDmaHandel());
						}
						instanceData.addDeInitService("dmaB",dmaHandlers);
					}
				}
			}	
			/************************* DMA GENERATE INIT LIB FUNCTIONS FOR EACH IP END ****************/
			/************************* MDMA GENERATE INIT LIB FUNCTIONS FOR EACH IP ****************/
			List<ConfigModel> ipMdmaConfigModels= getMDMAConfigModelForIP(instance.getInstanceName(),context);
			// MDMA follows the DMA handle rules with the "MDMA_" prefix. NVIC use depends on the
			// single MDMA vector rather than on per-request vectors.
			if(ipMdmaConfigModels !=null)
			{
				instanceData.addInitService("dma",ipMdmaConfigModels);
				if(!ipMdmaConfigModels.isEmpty())
				{
					for(ConfigModel dmaConf:ipMdmaConfigModels)
					{
						for(LibMethod method:dmaConf.getMethods())
						{
							if(method.getStatus().equals("OK"))
							{
								if(method.getArguments() != null && !method.getArguments().isEmpty())
								{
									for(Argument arg:method.getArguments())
									{
										
										if(arg.getGenericType().equals("struct"))
										{
											if(!arg.getContext().equals("global"))
												continue;
									
											if(!dmaConf.getDmaRequestName().equals(""))
											{
												{
													String dmaHandle =  arg.getTypeName()+" "+arg.getName()+"_"+dmaConf.getDmaRequestName().toLowerCase();
										
													if(!globalDmaHandlers.contains(dmaHandle))
													{
														globalDmaHandlers.add(dmaHandle);
													}
												}
										
												CodeGenerator.addIphandler("MDMA_"+dmaConf.getDmaRequestName(),arg.getName()+"_"+dmaConf.getDmaRequestName().toLowerCase(),arg.getTypeName());
											}
											else
											{
												{
													String dmaHandle =  arg.getTypeName()+" "+arg.getName()+"_"+dmaConf.getInstanceName().toLowerCase();
													if(!globalDmaHandlers.contains(dmaHandle))
													{
														globalDmaHandlers.add(dmaHandle);
													}
												}
												CodeGenerator.addIphandler("MDMA_"+dmaConf.getInstanceName(),arg.getName()+"_"+dmaConf.getInstanceName().toLowerCase(),arg.getTypeName());
											}
										
										
											NvicVector v = null;
										
											if(nvic!= null)
											{
												v = nvic.getMdmaVector();
											}
											if(v!=null && v.getEnable() && v.isIrqHandlerGenerated())
											{
												List<IpHandler> ipHList = null;
												if(!dmaConf.getDmaRequestName().equals(""))
												{
													ipHList = CodeGenerator.getIpHandler("MDMA_"+dmaConf.getDmaRequestName());												
												}
												else
												{
													ipHList = CodeGenerator.getIpHandler("MDMA_"+dmaConf.getInstanceName());
												}
												if(ipHList != null)
												{
													for(IpHandler ipH :ipHList)
													{
														ipH.setUseNvic(true);
														ipH.setContextName(context.getName());
													}
												}
											}
									
										}
									}
								}
							}
						}
					}
				}
				// The same handle list is set again, now also holding any MDMA handles.
				instanceData.setDmaHandel(globalDmaHandlers);
			}	
			/************************* MDMA GENERATE INIT LIB FUNCTIONS FOR EACH IP END ****************/
			List<NvicStruct> nvicInitServices = new  ArrayList<NvicStruct>();
			if(nvic != null)
			{			
				List<String> nvicIRQList = nvic.getEnabledVectorStrings(instance.getInstanceName()); 

				// For the HAL-driven RTC on STM32L5, the TAMP vectors are generated together with
				// the RTC vectors.
				if (instance.getInstanceName().equals("RTC") 
						&& MxSystem.getMxMcu().getFamily().equals("STM32L5") 
						&& usedDriver.equals("HAL")) {
					List<String> nvicIRQListforTAMP = nvic.getEnabledVectorStrings("TAMP");
					if (nvicIRQListforTAMP != null && ! nvicIRQListforTAMP.isEmpty())
					{
						nvicIRQList.addAll(nvicIRQListforTAMP);
					}
				}

				for(String vector:nvicIRQList)
				{
					NvicVector nvicVect = nvic.getVectorMatches(vector);

					NvicStruct nvicServ = new NvicStruct();

					nvicServ.setVector(vector);
					nvicServ.setUsedDriver(usedDriver);

					int subPriorityNum = nvic.getInterruptSubPriority(vector);

					// Priorities are stored as decimal strings; the group comes from the NVIC
					// PriorityGroup parameter.
					nvicServ.setSubPriority((new Integer(subPriorityNum)).toString());

					int interruptPremptionPriority = nvic.getInterruptPremptionPriority(vector);

					nvicServ.setPreemptionPriority((new Integer(interruptPremptionPriority)).toString());

					String interruptGroupPriority = nvic.getParameterValue("PriorityGroup", null)  ;

					nvicServ.setGroup(interruptGroupPriority);
					if(nvicVect.isSharedVector())
					{
						nvicServ.setShared("true");
					}
					else
					{
						nvicServ.setShared("false");
					}
					nvicServ.setCodeInMspInit(!nvicVect.isCodeOutsideMspInit());

					nvicInitServices.add(nvicServ);
				}
				// The same NvicStruct list serves both Init and DeInit.
				instanceData.addInitService("nvic",nvicInitServices);
				instanceData.addDeInitService("nvic",nvicInitServices);
			}		

			/***************** GPIO DEINIT ****************/			
			if(!instance.getName().startsWith("SAI") && pinoutConfig != null && !pinoutConfig.getMethods().isEmpty())
			{
				instanceData.addDeInitService("gpio",getPinoutConfigModelForIP(instance.getInstanceName(),"DeInit","",context,""));
			}
			else if(instance.getName().startsWith("SAI"))
			{
				String inst = instance.getInstanceName();
				pinoutConfig =	getPinoutConfigModelForSAI(inst+"_A", "DeInit",context);
				if(pinoutConfig != null && !pinoutConfig.getMethods().isEmpty())
					instanceData.addDeInitService("gpioA",pinoutConfig);	
				
				pinoutConfig =	getPinoutConfigModelForSAI(inst+"_B", "DeInit",context);
				if(pinoutConfig != null && !pinoutConfig.getMethods().isEmpty())
					instanceData.addDeInitService("gpioB",pinoutConfig);	
				
				// The SAI peripheral clock configs are added per block as Init services, even
				// within this DeInit section.
				if(MxSystem.getMxMcu().getRCCService() != null)
				{
					String instanceName = instance.getInstanceName();
					ConfigModel clockConfig = getClockConfig(instanceName+"_SAIA");
					if(clockConfig != null)
					instanceData.addInitService("pclockConfigA", clockConfig);
				
					clockConfig = getClockConfig(instanceName+"_SAIB");
					if(clockConfig != null)
					instanceData.addInitService("pclockConfigB", clockConfig);
				}
			}
			/***************** GPIO DEINIT END **************/

			/***************** CLOCK DEINIT **************/
			if(!instance.getClockEnableMode().equals(""))
			{
				instanceData.addDeInitService("clock",instance.getClockEnableMode());
			}
			
			if(instance.getInstanceName().equals("USB_OTG_HS")&& instance.parser.checkCondition("STM32F7x3"))
			{
				String clockList = instance.getClockEnableMode();
				if(clockList.isEmpty())
					clockList += "__HAL_RCC_OTGPHYC_CLK_ENABLE";
				else
					clockList = "__HAL_RCC_OTGPHYC_CLK_ENABLE;"+ clockList;
				instanceData.addDeInitService("clock",clockList);
			}
			
			// USB_OTG_HS with an external PHY, outside DIE452, also needs the HS and ULPI clocks.
			// DB versions older than DB.4.0.140 use the older macro names.
			if(instance.getInstanceName().equals("USB_OTG_HS") && !instance.parser.checkCondition("DIE452")
					&& instance.parser.checkCondition("External_Phy"))
			{
				String clockList = instance.getClockEnableMode();
				if(CodeGenerator.isDBversionOlderThan("DB.4.0.140"))
					clockList += "__USB_OTG_HS_CLK_ENABLE;__USB_OTG_HS_ULPI_CLK_ENABLE";
				else
					clockList += "__HAL_RCC_USB_OTG_HS_CLK_ENABLE;__HAL_RCC_USB_OTG_HS_ULPI_CLK_ENABLE";
				instanceData.addDeInitService("clock",clockList);
			}
			
			if(instance.getInstanceName().equals("USB_OTG_HS") && !instance.parser.checkCondition("DIE452")
					&& instance.parser.checkCondition("External_Phy"))
			{
				String clockList = instance.getClockEnableMode();
				if(CodeGenerator.isDBversionOlderThan("DB.4.0.140"))
					clockList += "__USB_OTG_HS_CLK_ENABLE;__USB_OTG_HS_ULPI_CLK_ENABLE";
				else
					clockList += "__HAL_RCC_USB_OTG_HS_CLK_ENABLE;__HAL_RCC_USB_OTG_HS_ULPI_CLK_ENABLE";
				instanceData.addInitService("clock",clockList);
			}
			/***************** CLOCK DEINIT END **************/

			/***************** DMA DEINIT **************/
			if(ipDmaConfigModels !=null)
			{			

				List<String> dmaHandlers = new ArrayList<String>();
				{
					for(ConfigModel dConfig:ipDmaConfigModels)
					{
						dmaHandlers.addAll(dConfig.getDmaHandel());
					}
				}
				instanceData.addDeInitService("dma",dmaHandlers);
			}	
			if(ipMdmaConfigModels !=null)
			{			

				List<String> mdmaHandles = new ArrayList<String>();
				{
					for(ConfigModel mdmaConfig:ipMdmaConfigModels)
					{
						mdmaHandles.addAll(mdmaConfig.getDmaHandel());
					}
				}
				instanceData.addDeInitService("dma",mdmaHandles);
			}	
			/***************** DMA DEINIT END **************/
			
			if("RESMGR_UTILITY".equals(ipName)){ // if RESMGR => remove RefConfigList(s)
				
				log.debug("[RESMGR_UTILITY] remove RefConfigList(s)");				
				/*
				 * Exp:
				 * 
				 * <RefConfigList>
                         <Name>Request</Name>
                           <Arguments number="2"> 
                             <Argument>
                               <parameterName>RESMGR_REQUEST_1 (RESMGR_REQUEST_1)</parameterName>
                               <ordering>0.00</ordering>
                               <type>Mode:...</type>
                               <alternateValue>N/A</alternateValue>
                               <value/>
                             </Argument>
                             *** R E M O V E ( when value array (for RESMGR_REQUEST_1, RESMGR_REQUEST_2,..) == empty )
                           </Arguments>
                       </RefConfigList>
				 * 
				 */
				List<RefConfigFile> refConfigFilesList = instanceData.getRefConfigFiles();
				// Iterating a copy lets entries be removed from the live list without a
				// ConcurrentModificationException. A "Request" entry is dropped as soon as one
				// RESMGR_REQUEST argument has an empty value; repeated removals of the same entry
				// have no effect.
				for (RefConfigFile refC : new ArrayList<RefConfigFile>(refConfigFilesList)) {
					if(refC.getName().equals("Request")) {
						for(Argument arg: refC.getArguments()) {
							if(arg != null && arg.getName().startsWith("RESMGR_REQUEST")) {
								if (arg.getValue() != null) {
									if (arg.getValue().isEmpty()) {
										refConfigFilesList.remove(refC);
									}
								} else {
									log.error("this error should never occurs, please check the configuration of parameter "+arg.getName());
								}
							}							
						}
					}					
				}
			}
			
			// No peripheral clock config for these system and DMA IPs or the core IP. The core
			// name is used as a regular expression here.
			if(!ipName.equals("gpio")
					&& !ipName.equals("DMA")
					&& !ipName.startsWith("BDMA") 
					&& !ipName.equals("MDMA")
					&& !ipName.startsWith("SYS")
					&& !ipName.equals("VREFBUF")
					&& !ipName.equals("NVIC")
					&& !ipName.equals("SAI")
					&& !ipName.matches(cortx))
			{
				
				String instanceName = instance.getInstanceName();

				ConfigModel clockConfig =null ;

				Mcu mcu = MxSystem.getMxMcu();
				RCCService rccService = mcu.getRCCService();

				if(rccService != null)
				{
					clockConfig = getClockConfig(instanceName);

					if (clockConfig != null) {
						// Every HRTIM instance name maps its clock config to "HRTIM1".
						if(instanceName.contains("HRTIM"))
							clockConfig.setIpName("HRTIM1");
						instanceData.addInitService("pclockConfig", clockConfig);
					}
				}
			}	

			if(ipInstancesConfigModelList==null) ipInstancesConfigModelList= new ArrayList<ConfigModel>();
			ipInstancesConfigModelList.add(instanceData);

			// When instances is empty, result stays null and that null is what gets cached.
			if(result== null) result = new ArrayList<ConfigModel>();

			result.add(instanceData);
		}
		ipConfigModelCache.put(ipName, result);
		return result;
	}

	

}
