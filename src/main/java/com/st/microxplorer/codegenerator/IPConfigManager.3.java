package com.st.microxplorer.codegenerator;
import com.st.microxplorer.db.DbException;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.DMAMuxService;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.MDMARequest;
import com.st.microxplorer.mcu.MDMARequestSet;
import com.st.microxplorer.mcu.MDMAService;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.NVICService;
import com.st.microxplorer.mcu.NvicVector;
import com.st.microxplorer.mcu.UserDMARequest;
import com.st.microxplorer.mxsystem.MxSystem;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class IPConfigManager {

	final static Logger log = Logger.getLogger(IPConfigManager.class.getName());

	/**
	 * This method returns a MDMA requests ConfigModel list with configs from Init REFMode for code generator
	 * 
	 * @param configType
	 * @param driver (LL, HAL)
	 * @param ipName
	 * @param context
	 * @return the ConfigModel list
	 * @throws DbException
	 */
	static List<ConfigModel> getMDMAConfigModelList(String configType, String driver, String ipName, Context context) throws DbException {
		List<ConfigModel> dmaRequestsConfigList = new ArrayList<>();
		//MDMA
		Mcu mcu = MxSystem.getMxMcu();
		MDMAService dmaService =  mcu.getMdmaService();
		if (dmaService == null) {
			// With no MDMA service the result is an empty list, never null.
			return dmaRequestsConfigList;
		}
		String dmaName = dmaService.getInstanceName();
		ConfigModel dmaInitConfigs = null;
		if (driver.equals("LL") && CodeGenerator.isMCULLSupported()) {
			dmaInitConfigs = initLLConfig(dmaName, "IP", dmaService.getConfigFile() + "_Configs.xml");
		} else {
			dmaInitConfigs = initConfig(dmaName, "IP", dmaService.getConfigFile() + "_Configs.xml");
		}
		List<MDMARequestSet> mdmaRequestSets = dmaService.getMdmaRequestSets();
		if (dmaInitConfigs != null && mdmaRequestSets != null) {

			//get all requests configs
			for (MDMARequestSet mdmaRequestSet : mdmaRequestSets) {
				boolean validRequest=true;

				// On dual-core parts only the first request of a set decides: the whole set is
				// skipped when its associated IP's context short name is not a suffix of the
				// context name. A request with no associated IP keeps the set.
				if(context != null && CodeGenerator.isMCUDualCore()){
					mdmaRequestSet.getPeripheral();
						MDMARequest req = mdmaRequestSet.getRequests().get(0);
						if (req != null) {
							if(dmaService.getAssociatedIP(req) != null){
								String dmaContext = dmaService.getAssociatedIP(req).getContextAllowed().getUniqueContextShortName();
								if(!context.getName().endsWith(dmaContext)){
									validRequest=false;
								}
							}
						} 
				}
				if (validRequest) {
					MDMARequestSet updatedRequestSet = mdmaRequestSet.updateRequestSetForCodeGenerator();

					// The loop walks the request set updated for the generator, not the original
					// one.
					for(MDMARequest mdmaRequest : updatedRequestSet.getRequests()){	
						ConfigModel newConfigModel = null;

						// MDMA request sets are keyed by flow and full request name, other sets by
						// peripheral and request name.
						if(updatedRequestSet.isMdmaRequest()){
							newConfigModel = new ConfigModel(dmaName, mdmaRequest.getFlowName(), mdmaRequest.getFullRequestName());
							newConfigModel.setUsedDriver(driver);
						} else {
							newConfigModel = new ConfigModel(dmaName, updatedRequestSet.getPeripheral(), mdmaRequest.getRequestName());
							newConfigModel.setUsedDriver(driver);
						}

						newConfigModel.setDmaHandel(dmaService.getDMAHandle(mdmaRequest));
						dmaRequestsConfigList.add(newConfigModel);

						//Get the RefMode configs of this request
						List<String> usedConfigs = dmaService.getRefModeConfigs(mdmaRequest.getMode().getInternalName());
						if (usedConfigs != null) {

							//then add each RefConfig found for this request
							Iterator<String> confIt = usedConfigs.iterator();
							while (confIt.hasNext()) {
								String tmp = confIt.next();
								Config config = dmaInitConfigs.getConfig(tmp);

								if (config != null) {
									// The parser is set before the lib methods are resolved, since
									// resolving them goes through the config.
									config.setParser(dmaService.parser);
									config.setLibMethod(config.getLibMethod(dmaService, null, mdmaRequest));
									config.updateArguments(dmaService, mdmaRequest, null, driver);
									for (LibMethod tmpLM : config.getLibMethod() ) {
										// For any driver other than HAL, every lib method is
										// marked as not returning a HAL status.
										if (!driver.equals("HAL")) {
											tmpLM.setReturnHAL("false");
										}
									}
									newConfigModel.addConfig(config);
								} else {
									// A missing RefConfig is only logged. The request's model is
									// still returned, possibly with no configs.
									log.error("ERROR: the RefConfig "+ tmp + " is not available in your config.xml file");
								}
							}

							// Methods are built only when at least one RefConfig resolved.
							if (!newConfigModel.getConfigs().isEmpty()) {
								//Adding Methods
								newConfigModel.setMethods();	
							}
						}
					}
				}
			}

			// The HAL module is registered whenever request sets exist, even if the context filter
			// skipped every one of them.
			if(CodeGenerator.getDriverToBeUsed(dmaName).equals("HAL") && !mdmaRequestSets.isEmpty()){
				CodeGenerator.addPppUsedModules(dmaName);
			}
		}
		return 	dmaRequestsConfigList;	
	}

	/**
	 * This method returns DMA ConfigModel list for code generator or null if none corresponding to indicated ip
	 * DMA ConfigModel list
	 * contains dma info needed by templates
	 * 
	 * @param ipName
	 * @param context
	 * @return the ConfigModel list
	 */
	public static List<ConfigModel> getDMAConfigModelForIP(String ipName, Context context) {

		List<ConfigModel> result =  null;
		List<ConfigModel> allDmaRequestsConfigModel = null;

		IP targetIP = MxSystem.getMxMcu().getIP(ipName);

		// On a DbException the failure is logged and the method returns null.
		try {
			allDmaRequestsConfigModel = getDMAConfigModelList("Init", CodeGenerator.getDriverToBeUsed(targetIP.getInstanceName()), ipName, context);
		} catch (DbException ex) {
			log.fatal("Exception caught" , ex);
		}

		if (allDmaRequestsConfigModel != null) {
			for (ConfigModel requestConfigModel : allDmaRequestsConfigModel) {
				// For DMA and BDMA only memory-to-memory or generator request models are kept. Any
				// other IP is matched on exact instance name.
				if (ipName.equals("DMA") || ipName.startsWith("BDMA")) {
					if (requestConfigModel.getInstanceName().contains(ipName) || requestConfigModel.getIpName().equals("DMA") || requestConfigModel.getIpName().startsWith("BDMA")) {
						if ((requestConfigModel.getInstanceName().contains("MEMTOMEM") || requestConfigModel.getInstanceName().contains("GENERATOR"))) {
							if (result == null) {
								result = new ArrayList<>();	
							} 

							NVICService nvic = CodeGenerator.getNvicService(context);
							List<UserDMARequest> dmaReqs =  MxSystem.getMxMcu().getDmaService(ipName).getUserMemoryToMemoryRequests();
							dmaReqs.addAll(MxSystem.getMxMcu().getDmaService(ipName).getGeneratedRequests());

							if (CodeGenerator.getDriverToBeUsed(requestConfigModel.getSafeInstanceName()).equals("HAL")) {
								// The handler key and the handle name use the request name when it
								// is non-empty, else the instance name. Lookups further down must
								// build the same key. For example, ipName "DMA" and request
								// "MEMTOMEM_DMA1_Stream0" give key "DMA_MEMTOMEM_DMA1_Stream0" and
								// handle "hdma_memtomem_dma1_stream0".
								if(!requestConfigModel.getDmaRequestName().equals("")){
									CodeGenerator.addIphandler(ipName + "_" + requestConfigModel.getDmaRequestName(), "hdma_" + requestConfigModel.getDmaRequestName().toLowerCase(), "DMA_HandleTypeDef");
								} else {
									CodeGenerator.addIphandler(ipName + "_" + requestConfigModel.getInstanceName() , "hdma_" + requestConfigModel.getInstanceName().toLowerCase() , "DMA_HandleTypeDef");
								}
							}

							// The handlers of this model are flagged for NVIC as soon as any
							// enabled request in the combined list has a generated IRQ handler,
							// whichever model that request belongs to.
							for(UserDMARequest req : dmaReqs){
								NvicVector nvicVector = nvic.getVectorFromFlow(req);
								if (nvicVector != null) {
									nvicVector.getHalHandler();
								}
								NvicVector dmamuxVector = null;
								if (req.isEnabled() && nvicVector != null && nvicVector.getEnable()) {
									// The DMAMUX vector is consulted only when the request's own
									// vector generates no IRQ handler and the target IP is a
									// DMAMUX service.
									if(!nvicVector.isIrqHandlerGenerated() && targetIP instanceof DMAMuxService){
										dmamuxVector = nvic.getDmamuxVector(ipName);
									}
									if (nvicVector.isIrqHandlerGenerated() || (dmamuxVector != null && dmamuxVector.isIrqHandlerGenerated())) {
										List<IpHandler> ipHList = null;
										if(!requestConfigModel.getDmaRequestName().equals("")){
											ipHList = CodeGenerator.getIpHandler(ipName + "_" + requestConfigModel.getDmaRequestName());
										}else{
											ipHList = CodeGenerator.getIpHandler(ipName + "_" + requestConfigModel.getInstanceName());
										}
										if(ipHList != null ){
											for(IpHandler ipH : ipHList){
												ipH.setUseNvic(true);
												ipH.setContextName(context.getName());
											}
										}
									}
								}

							}
							result.add(requestConfigModel);
						}
					}
				} else {
					if (requestConfigModel.getInstanceName().equals(ipName)) {
						if (result == null) {
							result = new ArrayList<>();	
						} 
						result.add(requestConfigModel);
					} 
				}
			}
		}

		// The result is null, not empty, when nothing matches ipName.
		return result;

	}

	/**
	 * This method returns MDMA ConfigModel list for code generator
	 * MDMA ConfigModel list
	 * contains MDMA info needed by templates
	 * 
	 * @param ipName
	 * @param context
	 * @return the ConfigModel list
	 */
	public static List<ConfigModel> getMDMAConfigModelForIP(String ipName, Context context) {

		List<ConfigModel> result =  null;
		List<ConfigModel> allDmaRequestsConfigModel = null;

		IP targetIP = MxSystem.getMxMcu().getIP(ipName);

		try {
			allDmaRequestsConfigModel = getMDMAConfigModelList("Init", CodeGenerator.getDriverToBeUsed(targetIP.getName()), ipName, context);
		} catch (DbException ex) {
			log.fatal("Exception caught" , ex);
		}

		if (allDmaRequestsConfigModel != null) {
			// Handles are registered once per run of consecutive models with the same instance
			// name, so models of one channel must be adjacent. For example, MDMA_Channel0,
			// MDMA_Channel0, MDMA_Channel1 registers handles for the first and third only.
			String currentMdmaChannel = "";
			boolean firstRequestOnChannel = false;
			for (ConfigModel requestConfigModel : allDmaRequestsConfigModel) {
				if (ipName.equals("MDMA")) {
					if (requestConfigModel.getInstanceName().contains("MDMA")) {
						if(!requestConfigModel.getInstanceName().equals(currentMdmaChannel)) {
							currentMdmaChannel = requestConfigModel.getInstanceName();
							firstRequestOnChannel = true;
						} else {
							firstRequestOnChannel=false;
						}
						if (result == null) {
							result = new ArrayList<>();	
						} 

						if (firstRequestOnChannel && CodeGenerator.getDriverToBeUsed(requestConfigModel.getIpName()).equals("HAL")) {
							if(!requestConfigModel.getDmaRequestName().equals("")){
								CodeGenerator.addIphandler(ipName + "_" + requestConfigModel.getDmaRequestName(), "hmdma_" + requestConfigModel.getDmaRequestName().toLowerCase(), "MDMA_HandleTypeDef");
							} else {
								CodeGenerator.addIphandler(ipName + "_" + requestConfigModel.getInstanceName(), "hmdma_" + requestConfigModel.getInstanceName().toLowerCase(), "MDMA_HandleTypeDef");
							}
						}

						NVICService nvic = CodeGenerator.getNvicService(context);
						// A single MDMA vector serves every channel, so when it is enabled with a
						// generated handler, every MDMA model's handlers are flagged.
						NvicVector nvicVector = nvic.getMdmaVector();
						if (nvicVector != null && nvicVector.getEnable() && nvicVector.isIrqHandlerGenerated()) { 
							List<IpHandler> ipHList = null;
							if(!requestConfigModel.getDmaRequestName().equals("")){
								ipHList = CodeGenerator.getIpHandler(ipName + "_" + requestConfigModel.getDmaRequestName());
							}else{
								ipHList = CodeGenerator.getIpHandler(ipName + "_" + requestConfigModel.getInstanceName());
							}
							if(ipHList != null ){
								for(IpHandler ipH : ipHList){
									ipH.setUseNvic(true);
									ipH.setContextName(context.getName());
								}
							}
						}

						result.add(requestConfigModel);
					}
				} else {
					if (requestConfigModel.getInstanceName().equals(ipName)) {
						if (result == null) {
							result = new ArrayList<>();	
						} 
						result.add(requestConfigModel);
					} 
				}
			}
		}

		// The result is null, not empty, when nothing matches ipName.
		return result;

	}




	/**
	 * Builds one code input per IP in use, each wrapping a single "IP" ConfigModel under the
	 * "datas" key.
	 */
	static List<CodeInput> getIPCodeInputs(Context context) throws DbException {
		List<CodeInput> result = new ArrayList<>();

		List<IP> peripheralsData = MxSystem.getMxMcu().getInUseIPs();

		Iterator<IP> periphIt = peripheralsData.iterator();

		while (periphIt.hasNext()) {
			IP periph = periphIt.next();

			List<ConfigModel> codeInputList= new ArrayList<>();

			codeInputList.add(new ConfigModel(periph, "IP"));

			Map<String, List> inputs = new HashMap<String, List>();
			inputs.put("datas", codeInputList);

			result.addAll(createGenericCodeInput(periph.getName().toString(),  inputs, context, ""));
		}
		return result;
	}
}
