package com.st.microxplorer.devicetreegenerator;

import com.st.microxplorer.codegenerator.CodeEngine;
import com.st.microxplorer.codegenerator.FTLUtilDecNberToHexaString;
import com.st.microxplorer.codegenerator.McuDataModel;
import com.st.microxplorer.codegenerator.Variable;
import com.st.microxplorer.devicetreegenerator.dtdatamodels.DTDataModel;
import com.st.microxplorer.devicetreegenerator.dtdatamodels.DeprecatedDTDataModel;
import com.st.microxplorer.devicetreegenerator.dtdatamodels.IDTDataModel;
import com.st.microxplorer.dtdatamodels.DTElmtTypeEnumDM;
import com.st.microxplorer.dtexceptions.DTException;
import com.st.microxplorer.mcu.ContextKeyEnum;
import com.st.microxplorer.mcu.DdrService;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mpu.Device;
import com.st.microxplorer.mxsystem.MxSystem;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class DTGenerator {

	private static final Logger log       =  Logger.getLogger(DTGenerator.class.getName());
	
	private  McuDataModel mcuDataModel = null;
	private  String       boardName    = null;
	private  boolean      isCustomBoard  = true;
	private  String       socFamilly   = null;
	
	private DTDbFeaturesListDM  dbFeaturesList = null;
	private List <DTInfoElmtDM> systemPinCtrlNodesList = new ArrayList <DTInfoElmtDM>();
	
  /**
   * internal class: return status level according mxMonitor protocol
   */
  private static enum statusEnum
  {
    WARNING ("WARNING"  , "\nWarning: internal error - DTS generation partial"), 		/** warning level status according mxMonitor protocol */
		ERROR   ("ERROR"    , "\nError: internal error - DTS generation aborted"),    	/** error level status according mxMonitor protocol */
  	FATAL   ("ERROR"    , "\nFatal: internal error - Device-Tree generation aborted"); /** fatal level status according mxMonitor protocol */
  	
  	private final String mxLevel;   	/** level label according mxMonitor protocol */  	
  	private final String mxMsg;       /** message according mxMonitor protocol */
  	
  	/** Constructor */
  	statusEnum(String pMxLevel, String pMxMsg)
  	{
  		mxLevel   = pMxLevel;
  		mxMsg     = pMxMsg;
  	}
  	
    /** Gets the mxMonitor level */
  	public String mxLevel()
  	{
  		return mxLevel;
  	}
  	
  	/** Gets the status mxMonitor message */
  	public String mxMsg()
  	{
  		return mxMsg;
  	}		
		
	}

  /**
   * Constructor
   */
  public DTGenerator() 
  {
  	log.trace("new DTGenerator");
  }
  
	/**
   * @return the dbFeaturesList
   */
  DTDbFeaturesListDM getDbFeaturesList() {
    return dbFeaturesList;
  }
  
  /**
   * @return the systemPinCtrlNodesList
   */
  public List<DTInfoElmtDM> getSystemPinCtrlNodesList() {
    return systemPinCtrlNodesList;
  }

	/**
	 * Generates the device-tree
	 * @param pMcuDataModel     mcu data model
	 * @param dtGenDir          Output dir
	 * @param dtTemplatesDir    Template dir with no trailing separator
	 * @param codeGendbPath     database root path containing the device-tree configuration xml file
	 * @return status tab giving the level (String[0])
	 *               and the message (String[1]) (wanted output by mxMonitor communication protocol),
	 *               empty if no error occurred
	 */			
	
	public String[] generate(McuDataModel pMcuDataModel, String dtGenDir, String dtTemplatesDir, String codeGendbPath)	
	{
	  try {
	    Mcu mcu = MxSystem.getMxMcu();
	    this.mcuDataModel  = pMcuDataModel;
	    statusEnum statusLevel = null;
	    String     statusMsg = null;
	    
	    log.info("\n\n>>> DTGen : IN\n");
	    
	    //***********************************
	    
	    log.trace("\n\nFamilly configs loading in progress ...");
	    
	    //------------
	    // extract DTGen Data and features from ArrayList and store them in internal
	    ApiDbDTConfigs   configsLoader = new ApiDbDTConfigs(mcu);
	    // load xml configuration file
	    IXParser         parser = configsLoader.loadConfigs(codeGendbPath + "mcu/config/DTConfig/DTConfigs.xml");
	    // DTDbFeatures
	    dbFeaturesList = configsLoader.getDbFeaturesList();
	    //------------
	    // Build DataModel
	    IDTDataModel dtDm = null;
	    // SETOLDDATAMODEL selects the deprecated data model, and then no DevicesDataModel is
	    // attached to the parser.
	    if (!dbFeaturesList.isSupported(DTDbFeaturesListDM.DTDbFeatureEnumDM.SETOLDDATAMODEL))
      {
	      // build the devices data model
	      try 
        {
          dtDm = new DTDataModel(dbFeaturesList, mcuDataModel);
          // set DM in parser
          parser.setDataModel(new DevicesDataModel((DTDataModel) dtDm));
        }
	      catch (DTException e) 
        {
          log.error("cause= " + e.getCause() + " - msg= " + e.getMessage() + " - stack:", e);
          return new String [] {statusEnum.FATAL.mxLevel(), statusEnum.FATAL.mxMsg()};
        }
      }
	    else
	    {
        // deprecated data model
        dtDm = new DeprecatedDTDataModel(dbFeaturesList);
      }
	    
	    // The board is remembered only when it has a name; otherwise boardName stays null and
	    // copyBoardDts copies nothing.
	    if (MxSystem.getMxBoard().getBoardName() != null && !MxSystem.getMxBoard().getBoardName().isEmpty())
	    {
	      boardName = MxSystem.getMxBoard().getBoardName();
	      isCustomBoard = MxSystem.getMxBoard().isCustom();
	    }
	    
	    socFamilly   = mcu.getFamily();
	      
	    String socDtRPN    =  mcuDataModel.getSocDtRPN();

	    //*******************************
	    // Get enabled devices list and update DM
	    // and processing pinCtrl

	    DeviceFactory devicesFactory = new DeviceFactory(mcu, dbFeaturesList, configsLoader.getDeviceConfigsList());
	    // build enabled devices list
	    // (a new devicesFactory should be instantiated for each processing)
	    dtDm.setDtEnabledDevicesList(devicesFactory.getEnabledDevicesList());
	    // do the same as above with a different organisation which will be used for dts device nodes configs
	    // (two preproc are usefull for cxt processing)
	    dtDm.setDtEnabledDevicesMap(devicesFactory.getEnabledDevicesMap());
	    // do the same as above with a different organisation per runtime cxt
	    // which will be used for dts device node configs
	    // (this topology can be completed/modified with dts devices found with binding)
	    dtDm.setDtEnabledDevicesPerRuntimeCtxtMap(devicesFactory.getEnabledDevicesPerRuntimeCtxtMap());
	    // store list of devices names which require boot and won't be bind
	    dtDm.setDtBootloadersEnabledDevicesNamesList (devicesFactory.getBootableEnabledDevicesNamesList());
	    // build and store devices list with  param value attribute and param value node
	    dtDm.buildDevicesParametersDM (devicesFactory.getDevicesList());
	    // pinCtrl processing
	    systemPinCtrlNodesList.clear();
	    // Must run after dbFeaturesList is loaded, because extra-node filtering depends on its
	    // features.
	    processPinCtrl();

	    //*******************************
	    
	    // Build a topology for dts with dtsName, dtsGenType, template, folderName, fileNameSuffix, fileNameExt
	    // and a list of associations {dtsName, (contextName,halName)}
	    // note that a patch could be associate to boardName to be integrated in boardsDTS sources root folder

	    // Process each dts 
	    //  - if "bind" is the dts generation type, board dts is patched if a "_mx.patch" file exists

	    // add enabled devices with binded linux devices
	    // to build 'DTStatus = "okay"' in DTS devices node
	    Map <String, List<Device>> dtBindedEnabledDevicesPerRuntimeCtxtMap = new HashMap <String, List<Device>> ();
	    
	    
	      log.trace("\n\nDTGen configs loading in progress ...");

	      // The same XML file is loaded twice: first for features, here for generation configs; a
	      // non-null status aborts with FATAL.
	      statusMsg = configsLoader.loadDTGenConfigs(codeGendbPath + "mcu/config/DTConfig/DTConfigs.xml");
	      if (statusMsg != null)
	      {
	        String [] status = new String [] {statusEnum.FATAL.mxLevel(), statusEnum.FATAL.mxMsg()};
	        return status;
	      }

	      // Each entry is one dts: index 0 is its description, and the following maps are binding
	      // specs.
	      List <List <Map <String, String> >> dtsDefList = new ArrayList <List <Map <String, String> >> ();
	      getDtTopology(dtsDefList, devicesFactory.getDevicesMap());

	      // for cross dts parameters management
	      String ddrConfigCommonFileName = socDtRPN.toLowerCase() + "-mx";
	      String ddrConfigFileName = null;
	      
	      // for each dts
	      for (List <Map <String, String> > dtsDef : dtsDefList)
	      {
	        // dts processing or not (may be a copy to be used for another dts)
	        statusEnum dtsStatusLevel = null;
	        String     dtsStatusMsg   = null;
	        // retrieving parameters
	        Map <String, String> dtsDesc       = dtsDef.get(0);     
	        String dtsName            = dtsDesc.get("dtsName");
	        
	        String dtsGenType         = dtsDesc.get("dtsGenType");
	        String template           = dtsDesc.get("template");
	        String folderName         = dtsDesc.get("folderName");
	        String fileNameSuffix     = dtsDesc.get("fileNameSuffix");
	        String fileNameExt        = dtsDesc.get("fileNameExt");
	        String destFolder = null;

	        // building and testing destFolder existence
	        if (!dtsName.isEmpty() && !dtsGenType.isEmpty())
	        {
	          destFolder = dtGenDir + folderName;
	          try
	          {
	            File destIoFolder = new File(destFolder);
	            if (!destIoFolder.exists())
	            {
	              if (destIoFolder.mkdirs())
	              {
	                log.info("DTGen: out directory created: destFolder=" + destFolder);
	              }
	              else
	              {
	                log.error("out directory not created - mkdir failed - destFolder=" + destFolder);
	                // build the error status to be displayed and stop dts processing
                  dtsStatusLevel =  statusEnum.ERROR;
                  dtsStatusMsg = statusEnum.ERROR.mxMsg() + " - dtsName=" + dtsName;
	              }
	            }
	          }
	          catch(Exception e)
	          {
	            log.error("out directory not created - exception - destFolder=" + destFolder);
	            // build the error status to displayed and stop dts processing
	            dtsStatusLevel =  statusEnum.ERROR;
	            dtsStatusMsg = statusEnum.ERROR.mxMsg() +  " - dtsName=" + dtsName;
	          }
	        }
	        else
	        {
	          log.error("wrong dts description - dtsName=" + dtsName + " - dtsGenType=" + dtsGenType);
	          // build the error status to displayed and stop dts processing
	          dtsStatusLevel =  statusEnum.ERROR;
	          dtsStatusMsg = statusEnum.ERROR.mxMsg() + " - dtsName=" + dtsName;
	        }

          // Any earlier ERROR for this dts skips generation; WARNING does not.
          if (dtsStatusLevel != statusEnum.ERROR)
          {
            // dts generation Process
            // - copy requested
            if ("copy".equals(dtsGenType) || "copyWithBackUp".equals(dtsGenType))
            {	              
              // If no dts is named by template, these stay empty and the path becomes "/", which
              // makes the file read below fail and report ERROR.
              String oriFolder   = "";
              String oriFileName = "";
              for (List <Map <String, String> > dtsDefOri : dtsDefList)
              {
                Map <String, String> dtsDescOri = dtsDefOri.get(0);
                if (template.equals(dtsDescOri.get("dtsName")))
                {
                  oriFolder = dtGenDir + dtsDescOri.get("folderName");
                  if ("ddrConfigGen".equals(dtsDescOri.get("dtsGenType")))
                  {
                    oriFileName = ddrConfigCommonFileName + dtsDescOri.get("fileNameSuffix") +
                                                      "." + dtsDescOri.get("fileNameExt");
                    // store ddrConfigFileName for dts-v1 generation
                    ddrConfigFileName =  oriFileName;
                  }
                  else
                  {
                    oriFileName = createOutputFileName (mcuDataModel.getProjectName(), dtsDescOri.get("fileNameSuffix"), dtsDescOri.get("fileNameExt"));
                  }
                  break;
                }
              }
              String oriFile  = oriFolder  + "/" + oriFileName;
              String destFile = destFolder + "/" + oriFileName;
              try
              {
                File destIoFile = new File(destFile);
                // Only the copyWithBackUp type keeps the old destination as ".bak"; a previous
                // ".bak" is lost. A plain copy overwrites the destination.
                if("copyWithBackUp".equals(dtsGenType))
                {
                  // rename destFile if exists
                  if (destIoFile.exists())
                  {
                    // destination file backup creation if already exists
                    File destIoFileRenamed= new File(destFile+".bak");
                    if(destIoFileRenamed.exists())
                    {
                      // erase the old backup
                      destIoFileRenamed.delete();
                    }
                    // If the rename fails, the status is set to ERROR but the copy still goes on
                    // and overwrites the destination.
                    if(destIoFile.renameTo(destIoFileRenamed))
                    {
                      log.info("DTGen: DTS backup succeed: destFile=" + destFile + ".bak");
                    }
                    else
                    {
                      log.error("DTS backup failed - File System error :" + destFile + ".bak");
                      dtsStatusLevel =  statusEnum.ERROR;
                      dtsStatusMsg = statusEnum.ERROR.mxMsg() + " - dtsName=" + dtsName;
                    }
                  }
                }
                // copy oriFile in destFile
                BufferedReader fbin = new BufferedReader(new FileReader(oriFile));
                BufferedWriter fbout = new BufferedWriter(new FileWriter (destFile));

                String line;
                while((line = fbin.readLine()) != null)
                {
                  fbout.write(line);
                  fbout.newLine();
                }
                fbin.close();
                fbout.close();
                log.info("DTGen: DTS copy done: oriFile=" + oriFile + " - destFile=" + destFile);
              }
              catch (Exception e)
              {
                // set output mxstructure measure
                log.error("DTGen: DTS copy failed - File System error: oriFile=" + oriFile + " - destFile=" + destFile );
                dtsStatusLevel =  statusEnum.ERROR;
                dtsStatusMsg = statusEnum.ERROR.mxMsg() + " - dtsName=" + dtsName;
              }
            }
            // - ddrConfigGen requested
            else if ("ddrConfigGen".equals(dtsGenType))
            {
              DdrService ddrSrvc = new DdrService(); 
              // generation of ddrc config.dtsi
              ddrConfigFileName = ddrConfigCommonFileName + dtsDesc.get("fileNameSuffix") + "."
                                                          + fileNameExt;
              if (ddrSrvc.writeDdrIncludeFileToDt(destFolder + "/",
                  ddrConfigFileName) != 0)
              {
                // log status for warning
                log.warn("DTS generation failed - DDR config file not generated: status="
                    + ddrSrvc.getDdrServiceError()
                    + " - outputFolder/ddrConfigFileName=" + destFolder +  "/" + ddrConfigFileName);
                // set output mxstructure measure
                dtsStatusLevel =  statusEnum.ERROR;
                // This path uses ERROR as level but a warning text; ERROR still stops the rest of
                // this dts.
                dtsStatusMsg = "\nWarning: DDR not configured - DTS generation partial - dtsName=" + dtsName;
              }
              else
              {
                log.info("DDR config file generated: outputFolder/ddrConfigFileName=" + destFolder +  "/" + ddrConfigFileName);
              }
            }
            // - bind requested
            else if ("bind".equals(dtsGenType))
            {
              // init data selected
              // for each dts, build list of devices names which plays role on context
              // (HW involved in pinctrl). These list are built during binding
              // Note that like dts devices vs linux devices, there is not a one-to-one relation between
              // framework devices and our devices
              List<String> dtsDevicesWithPinCtrlList = new ArrayList <String> ();
              // for each dts, build list of  nodes which may have a pinctrl name
              // note that a same context may defines several pinctrl names
              // so they are "ambiguous" in this case
              List<String> dtsNodesWithPinCtrlList = new ArrayList <String> ();
              
              // for each dts, build list of framework Name (fw)
              List <String> dtsFwsList = new ArrayList <String> ();
              
              // list of binded hw to devicesList items, ie built from binding
              List<DTBindedDtsElmtDM> dtsBindedElmtsList = new ArrayList <DTBindedDtsElmtDM> ();
              // map per context of binded elements
              Map<String, List<DTBindedDtsElmtDM>> dtsBindedElmtsPerCtxtLinkedMap = new LinkedHashMap <String, List<DTBindedDtsElmtDM>> ();
              // map per context of devices enabled (status is "okay") in each
              Map<String, List<Device>> dtsBindedEnabledDevicesPerRuntimeCtxtLinkedMap = new LinkedHashMap <String, List<Device>> ();
              // data processing
              if (dtsDef.size() > 1)
              {
                // processing the list of context to be treated for bind treatments
                for (Map <String, String> bindingSpec : dtsDef.subList(1, dtsDef.size()))
                {
                  // get the firmware name
                  String fwName = bindingSpec.get("fwName");
                  // A missing firmware name skips this spec and, through ERROR, all later ones,
                  // but the dts is still not generated.
                  if (fwName == null || fwName.isEmpty())
                  {
                    log.error("Missing FW name - dtsName=" + dtsName);
                    dtsStatusLevel =  statusEnum.ERROR;
                    dtsStatusMsg = statusEnum.ERROR.mxMsg();
                    
                  }
                  else
                  {
                    dtsFwsList.add(fwName);
                    String contextName = bindingSpec.get("contextName");
                    // building  targetedCtxt and notAllowedRuntimeCtxt
                    String targetedCtxt = null;
                    String notAllowedRuntimeCtxt = null;
                    String runtimeContextName = "";
                    // An empty context name leaves targetedCtxt and notAllowedRuntimeCtxt null and
                    // runtimeContextName empty, so the bind runs unrestricted and no runtime map
                    // is filled.
                    if (!contextName.isEmpty())
                    {
                      // The "&!" form means "context A but not runtime context B".
                      // "BootLoader&!A7S" splits into two names; a plain name gives one element;
                      // three or more parts are rejected below.
                      String[] ctxtsListStr = contextName.split("&!");
                      if (ctxtsListStr.length == 1)
                      {
                        // a context name which can be a runtime one or not
                        if (MxSystem.getMxMcu().getContext(contextName).getGroupShortName().equals(ContextKeyEnum.GroupShortNameRT.key()))
                        {
                          runtimeContextName = contextName;
                        }
                        targetedCtxt = contextName;
                      }
                      else if (ctxtsListStr.length == 2) 
                      {
                        contextName = ctxtsListStr[0];
                        runtimeContextName = ctxtsListStr[1];
                        // The second part must be a runtime-group context, because it is passed on
                        // as the runtime context to exclude and used as a key of the runtime maps.
                        if (MxSystem.getMxMcu().getContext(runtimeContextName).getGroupShortName().equals(ContextKeyEnum.GroupShortNameRT.key()))
                        {
                          targetedCtxt = contextName;
                          notAllowedRuntimeCtxt = runtimeContextName;
                        }
                        else 
                        {
                          // wrong case:: second name should be an runtime one
                          log.error("Secondary context should be a runtime context - contextName=" + contextName + " - runtimeContextName=" + runtimeContextName);
                          dtsStatusLevel =  statusEnum.ERROR;
                          dtsStatusMsg = statusEnum.ERROR.mxMsg();
                        }
                      }
                      else if (ctxtsListStr.length > 2)
                      {
                        // wrong case
                        log.error("wrong context name format - contextName=" + contextName);
                        dtsStatusLevel =  statusEnum.ERROR;
                        dtsStatusMsg = statusEnum.ERROR.mxMsg();
                      }
                    }

                    // for each bindingCfg associate with dtsBindingName
                    log.info("\n\nFW bind process - DTS=" + dtsName + " - FW=" +  fwName + " - Context=" + contextName +
                             " - runtimeContext=" + runtimeContextName + "\n---");
                    // Any ERROR from an earlier binding spec of the same dts also skips binding
                    // for all later specs.
                    if (dtsStatusLevel != statusEnum.ERROR)
                    {
                      List <Device> devicesToAnalyzeList = new ArrayList <Device> ();
                      devicesToAnalyzeList.addAll(devicesFactory.getDevicesList());
                      for (DTGenConfig dtGenCfg : configsLoader.getDtGenConfigsList())
                      {
                        // generating DTBindInfoDM
                        List<Device> eligibleDevicesList = new ArrayList <Device> ();
                        List<DTBindInfoDM> bindInfosList = dtGenCfg.getHwsToBind(this, fwName, targetedCtxt, notAllowedRuntimeCtxt, devicesToAnalyzeList, eligibleDevicesList);
                        if (!eligibleDevicesList.isEmpty())
                        {
                          // to make faster the processing by avoiding to analyze again the same devices
                          devicesToAnalyzeList.removeAll(eligibleDevicesList);
                          // note that we could empty this list if all the devices have been identified for this context
                        }
                        for (DTBindInfoDM  bindInfo : bindInfosList)
                        {
                          // process an HW
                          bindInfo.setDTGenerator(this);
                          // get the list of controls to disable from the bindingSpec
                          String str = bindingSpec.get("bindControls");
                          if (str != null)
                          {
                            bindInfo.setBindControlsList(new ArrayList<String>(Arrays.asList(str.split("\\s"))));
                          }

                          String bindedHwName = bindInfo.getBindedHwName();
                          DTBindingConfig bindingCfg = bindInfo.getBindingConfig();
                          if (bindingCfg != null)
                          {
                            String bindingFileName = bindingCfg.getName();
                            log.trace("\nBinding loading in progress for bindedHwName=" + bindedHwName + " - bindingFileName=" + bindingFileName + " ...");
                            // retrieve xml elmts for binding  
                            DTBindingElmt dtBinding = configsLoader.getBinding(codeGendbPath + "mcu/config/DTConfig/", bindingFileName);
                            log.trace("Done");

                            if (dtBinding != null)
                            {
                              // generating BindedFwDtsElmtDm
                              Device device = bindInfo.getDevice();
                              log.trace("\nBind in progress - bindedHwName=" + bindedHwName + " ...");
                              List <DTBindedDtsElmtDM> elmtsList = dtBinding.bind(device, bindInfo);
                              log.trace("Done\n");
                              // construct the list of elements for the current dts
                              dtsBindedElmtsList.addAll(elmtsList);

                              // construct the elements map per context
                              List<DTBindedDtsElmtDM> elmtsListPerCtxt = dtsBindedElmtsPerCtxtLinkedMap.get(contextName);
                              if (elmtsListPerCtxt != null)
                              {
                                elmtsListPerCtxt.addAll(elmtsList);
                              }
                              else
                              {
                                // The bind result list itself becomes the map value and is
                                // appended to on later binds for the same context; it is also
                                // already in dtsBindedElmtsList, so both views share these element
                                // objects.
                                elmtsListPerCtxt = elmtsList;
                              }
                              dtsBindedElmtsPerCtxtLinkedMap.put(contextName, elmtsListPerCtxt);

                              // construct the elements topology per dts / runtime context (including mcu binded devices)
                              // note that this array supposes that binded devices are always enabled ...
                              if (device != null  && device.isEnable())
                              {
                                if (!runtimeContextName.isEmpty())
                                {
                                  // This map lives across all dts of the run, so a runtime context
                                  // collects bound devices from every bind dts processed so far,
                                  // not only the current one.
                                  List<Device> bindedEnabledDevicesPerRuntimeCtxtDtLevel = dtBindedEnabledDevicesPerRuntimeCtxtMap.get(runtimeContextName);
                                  if (bindedEnabledDevicesPerRuntimeCtxtDtLevel == null)
                                  {
                                    bindedEnabledDevicesPerRuntimeCtxtDtLevel =  new ArrayList <Device>();
                                  }
                                  bindedEnabledDevicesPerRuntimeCtxtDtLevel.add(device);
                                  dtBindedEnabledDevicesPerRuntimeCtxtMap.put(runtimeContextName, bindedEnabledDevicesPerRuntimeCtxtDtLevel);

                                  // Unlike the map above, this one is rebuilt for each dts and
                                  // holds only devices bound within the current dts.
                                  List<Device> bindedEnabledDevicesPerRuntimeCtxtDtsLevel = dtsBindedEnabledDevicesPerRuntimeCtxtLinkedMap.get(runtimeContextName);
                                  if (bindedEnabledDevicesPerRuntimeCtxtDtsLevel == null)
                                  {
                                    bindedEnabledDevicesPerRuntimeCtxtDtsLevel =  new ArrayList <Device>();
                                  }
                                  bindedEnabledDevicesPerRuntimeCtxtDtsLevel.add(device);
                                  dtsBindedEnabledDevicesPerRuntimeCtxtLinkedMap.put(runtimeContextName, bindedEnabledDevicesPerRuntimeCtxtDtsLevel);
                                }
                                // compute the dtsDevicesWithPinCtrlList
                                if (bindInfo.getIsDeviceWithPinCtrl())
                                {
                                  dtsDevicesWithPinCtrlList.add(device.getName());
                                  // set dtsNodesWithPinCtrlList
                                  for (DTBindedDtsElmtDM elmt : elmtsList)
                                  {
                                    String nodeName = elmt.getName();
                                    dtsNodesWithPinCtrlList.add(nodeName);
                                  }

                                }
                              }
                            }
                            else
                            {
                              // warning: should not occur= inconsistent bindingCfg and database
                              log.error("Can not bind elmt - Binding not found - bindedHwName=" + bindedHwName);                       
                              // log error in mxstructure output measure and continue
                              dtsStatusLevel =  statusEnum.WARNING;
                              dtsStatusMsg = statusEnum.WARNING.mxMsg();
                            }
                          }
                          else 
                          {
                            log.error("Missing binding config - bindedHwName=" + bindedHwName);
                          }
                        }
                      }
                    }
                  }
                }
                if (log.isTraceEnabled())
                {
                  log.trace("\n\nBinded elmts for this DTS\n----------");
                  for (Iterator<Entry<String, List <DTBindedDtsElmtDM>>> dtsElmtIter = dtsBindedElmtsPerCtxtLinkedMap.entrySet().iterator(); 
                      dtsElmtIter.hasNext();)
                  {
                    Map.Entry<String, List <DTBindedDtsElmtDM>> dtsElmtEntry = dtsElmtIter.next();
                    log.trace("\n\n     for context=" + dtsElmtEntry.getKey() + " :");
                    for (DTBindedDtsElmtDM dtsElmt : dtsElmtEntry.getValue())
                    {
                      log.trace("---- DTBindedDtsElmtDM - bindedHwName=" + dtsElmt.getBindedHwName() + " - name = " + dtsElmt.getName() + " -- type=" + dtsElmt.getTypeName());
                      dtsElmt.trace(1);
                    }
                  }
                  log.trace("Done");
                }
              }
              else
              {
                log.error("missing bind specifications - dtsName=" + dtsName);
                dtsStatusLevel =  statusEnum.ERROR;
                dtsStatusMsg = statusEnum.ERROR.mxMsg();
              }

              // Generation runs only without ERROR; a WARNING from a missing binding still
              // produces a partial dts.
              if (dtsStatusLevel != statusEnum.ERROR)
              {
                // generate and send a dts
                // creation of the dts file
                String outputFile = dtGenDir + folderName + "/"
                                             + createOutputFileName (mcuDataModel.getProjectName(),fileNameSuffix,
                                                                     fileNameExt);
                // copy files (including patch) in boardsDts
                String status = copyBoardDts(dtTemplatesDir, fileNameSuffix, fileNameExt, folderName,
                                             outputFile, dtsName);
                // A board copy failure only lowers the status to WARNING; the dts is still
                // generated into outputFile.
                if (status != null)
                {
                  dtsStatusLevel =  statusEnum.WARNING;
                  dtsStatusMsg = statusEnum.WARNING.mxMsg();
                }
                try
                {
                  // set dtBindedEnabledDevicesPerRuntimeCtxtMap for the devicesList
                  dtDm.setDtBindedEnabledDevicesPerRuntimeCtxtMap(dtBindedEnabledDevicesPerRuntimeCtxtMap);
                  // set datamodel with data selected
                  //***************************************************
                  // root
                  dtDm.setDtsTemplate (template);
                  dtDm.setDtsName(dtsName);
                  dtDm.setDtsFileNameSuffix(dtsDesc.get("fileNameSuffix"));
                  // May still be null when no DDR dts was processed before this one; the template
                  // receives it as is.
                  dtDm.setDtsDdrConfigFileName(ddrConfigFileName);
                  dtDm.setDtsFwsList(dtsFwsList);
                  dtDm.setDtsDevicesWithPinCtrlList(dtsDevicesWithPinCtrlList);
                  //***************************************************
                  // for dts nodes and labels : binding
                  dtDm.setDtsBindedElmtsList(dtsBindedElmtsList);
                  // for dts nodes and labels with cxt topology
                  dtDm.setDtsBindedElmtsPerCtxtMap(dtsBindedElmtsPerCtxtLinkedMap);
                  //***************************************************
                  // for dts nodes and labels with with cxt topology and runtime context
                  dtDm.setDtsBindedEnabledDevicesPerRuntimeCtxtMap(dtsBindedEnabledDevicesPerRuntimeCtxtLinkedMap);

                  // build root data model
                  Map<String, Object> rootDataModel = dtDm.buildRootDm("mxDtDM"); // rootDataModel comes from devicesList data model factory ...
                  // add the mcu data model configs
                  rootDataModel.put("configs", Arrays.asList (pMcuDataModel));
                  List<Variable> vars = new ArrayList<Variable>();
                  vars.add(new Variable("mx_osPathDelimiter", "/"));
                  rootDataModel.put(FTLUtilDecNberToHexaString.class.getSimpleName(),  new FTLUtilDecNberToHexaString());
                  //***************************************************
                  // apply dts template (including also dtsi files)
                  String templatePath = dtTemplatesDir + "/" + "tpl_dts-v1_Generator_v1-0_dts.ftl";
                  CodeEngine codeEngine = new CodeEngine(rootDataModel, templatePath, outputFile, vars);
                  codeEngine.genCode();                    
                }
                catch (DTException e)
                {
                  // algo error = configuration issue
                  //--------------------------------------------------------------------------------
                  log.error("cause= " + e.getCause() + " - msg= " + e.getMessage() + " - stack:", e);
                  dtsStatusLevel  = statusEnum.ERROR;
                  dtsStatusMsg    = statusEnum.ERROR.mxMsg() + " - dtsName=" + dtsName;
                }
              }
            }
            else
            {
              // error 
              dtsStatusLevel  = statusEnum.ERROR;
              dtsStatusMsg = statusEnum.ERROR.mxMsg() + " - dtsName=" + dtsName;
            }
          }
          
	        // sign the dts status
	        if (dtsStatusLevel != null)
	        {
	          statusLevel = dtsStatusLevel;
	          statusMsg = dtsStatusMsg;
	        }

	      }
	    //return an error if a dts generation failed
	    log.info("\n\n>>> DTGen : OUT\n");
	    if (statusLevel != null)
	    {
	      String [] status = new String[] {statusLevel.mxLevel(), statusMsg};
	      return status;
	    }
	    // An empty array means every dts succeeded, as the mxMonitor caller expects.
	    return new String [0];
	  }
	  catch (Exception e) 
	  {
	    log.error("cause= " + e.getCause() + " - msg= " + e.getMessage() + " - stack:", e);
	    return new String [] {statusEnum.FATAL.mxLevel(), statusEnum.FATAL.mxMsg()};
	  }
  }
	  
  /**
   * Fill dtsDefList with each dts to build,
   * identfier of the template dts (a same template my be used several time to designate a final dts),
   * the nature of dts generation, and a mapping list of {context, HW}
   * @param pDtsDefList list to fill
   * @param devicesMap  devices per name
   */
  private void getDtTopology(List<List<Map<String, String>>> pDtsDefList, Map<String,Device> devicesMap) 
  { 
  	// The order of entries is significant: "u-boot_kernel" copies "kernel" and "tf-a_ddr" copies
  	// "uboot_ddr", so each copy is listed after its source.
  	Mcu mcu = MxSystem.getMxMcu();
    List <Map <String,String>> dts_kernel = new ArrayList <Map <String,String>>();
    Map <String, String> dtsDesc_kernel = new HashMap <String,String> ();
    dtsDesc_kernel.put("dtsName", "kernel");
    dtsDesc_kernel.put("dtsGenType", "bind");
    dtsDesc_kernel.put("template", "tpl_dts-v1_kernel_v1-0_dts.ftl");
    dtsDesc_kernel.put("folderName", "kernel");
    dtsDesc_kernel.put("fileNameSuffix", "");
    dtsDesc_kernel.put("fileNameExt", "dts");
    dts_kernel.add(dtsDesc_kernel);
    Map <String,String> bindSpec_kernel = new HashMap <String, String> ();
    bindSpec_kernel.put("contextName", ContextKeyEnum.NameA7NS.key());
    bindSpec_kernel.put("fwName", ContextKeyEnum.GenTypeLINUX.key());
    dts_kernel.add(bindSpec_kernel);
    Map <String,String> bindSpec_copro = new HashMap <String, String> ();
    bindSpec_copro.put("contextName", ContextKeyEnum.NameM4.key());
    bindSpec_copro.put("fwName", ContextKeyEnum.GenTypeCUBE.key());
    dts_kernel.add(bindSpec_copro);
    pDtsDefList.add(dts_kernel);

    // DDR dts are only added when a "ddr" device exists; without it no DDR include is generated or
    // copied.
    if (devicesMap.containsKey("ddr"))
    {
      List <Map <String, String>> dts_uboot_ddr = new ArrayList <Map <String,String> >();
      Map <String, String> dtsDesc_uboot_ddr = new HashMap <String,String> ();
      dtsDesc_uboot_ddr.put("dtsName", "uboot_ddr");
      dtsDesc_uboot_ddr.put("dtsGenType", "ddrConfigGen");
      dtsDesc_uboot_ddr.put("template", "");
      dtsDesc_uboot_ddr.put("folderName", "u-boot");
      dtsDesc_uboot_ddr.put("fileNameSuffix", "");
      dtsDesc_uboot_ddr.put("fileNameExt", "dtsi");
      dts_uboot_ddr.add(dtsDesc_uboot_ddr);
      pDtsDefList.add(dts_uboot_ddr);
    }

    List <Map <String, String> > dts_uboot_boot = new ArrayList <Map <String,String> > ();
    Map <String, String> dtsDesc_uboot_boot = new HashMap <String,String> ();
    dtsDesc_uboot_boot.put("dtsName", "u-boot");
    dtsDesc_uboot_boot.put("dtsGenType", "bind");
    dtsDesc_uboot_boot.put("template", "tpl_dts-v1_u-boot_v1-0_dts.ftl");
    dtsDesc_uboot_boot.put("folderName", "u-boot");
    dtsDesc_uboot_boot.put("fileNameSuffix", "-u-boot");
    dtsDesc_uboot_boot.put("fileNameExt", "dtsi");
    dts_uboot_boot.add(dtsDesc_uboot_boot);
    Map <String, String> bindSpec_uboot = new HashMap <String,String> ();
    bindSpec_uboot.put("contextName", ContextKeyEnum.NameBootLoader.key());
    bindSpec_uboot.put("fwName", ContextKeyEnum.GenTypeUBOOT.key());
    // Split on whitespace into the bind controls of each bound element of this dts.
    bindSpec_uboot.put("bindControls", "noPinctrlInElmt noStatusInElmt");
    dts_uboot_boot.add(bindSpec_uboot);
    pDtsDefList.add(dts_uboot_boot);

    List <Map <String, String> > dts_uboot_kernel = new ArrayList <Map <String,String> > ();
    Map <String, String> dtsDesc_uboot_kernel = new HashMap <String,String> ();
    dtsDesc_uboot_kernel.put("dtsName", "u-boot_kernel");
    dtsDesc_uboot_kernel.put("dtsGenType", "copyWithBackUp");
    dtsDesc_uboot_kernel.put("template", "kernel");
    dtsDesc_uboot_kernel.put("folderName", "u-boot");
    dtsDesc_uboot_kernel.put("fileNameSuffix", "");
    dtsDesc_uboot_kernel.put("fileNameExt", "");
    dts_uboot_kernel.add(dtsDesc_uboot_kernel);
    pDtsDefList.add(dts_uboot_kernel);

    if (mcu.getContext("BootLoader") != null && devicesMap.containsKey("ddr"))
    {
      List <Map <String, String>>dts_tfa_ddr = new ArrayList <Map <String,String> >();
      Map <String, String> dtsDesc_tfa_ddr = new HashMap <String,String> ();
      dtsDesc_tfa_ddr.put("dtsName", "tf-a_ddr");
      dtsDesc_tfa_ddr.put("dtsGenType", "copy");
      dtsDesc_tfa_ddr.put("template", "uboot_ddr");
      dtsDesc_tfa_ddr.put("folderName", "tf-a");
      dtsDesc_tfa_ddr.put("fileNameSuffix", "");
      dtsDesc_tfa_ddr.put("fileNameExt", "");
      dts_tfa_ddr.add(dtsDesc_tfa_ddr);
      pDtsDefList.add(dts_tfa_ddr);
    }

    List <Map <String,String> > dts_tfa = new ArrayList <Map <String,String> >();
    Map <String, String> dtsDesc_tfa = new HashMap <String,String> ();
    dtsDesc_tfa.put("dtsName", "tf-a");
    dtsDesc_tfa.put("dtsGenType", "bind");
    dtsDesc_tfa.put("template", "tpl_dts-v1_tf-a_v1-0_dts.ftl");
    dtsDesc_tfa.put("folderName", "tf-a");
    dtsDesc_tfa.put("fileNameSuffix", "");
    dtsDesc_tfa.put("fileNameExt", "dts");
    dts_tfa.add(dtsDesc_tfa);
    if (mcu.getContext("BootLoader") != null)
    {
      Map <String, String> bindSpec_tfabl2 = new HashMap <String,String> ();
      // Targets the BootLoader context while excluding the A7S runtime context, in the "&!" form
      // parsed in generate.
      bindSpec_tfabl2.put("contextName", ContextKeyEnum.NameBootLoader.key() + "&!" + ContextKeyEnum.NameA7S.key());
      bindSpec_tfabl2.put("fwName", ContextKeyEnum.GenTypeTFA.key());
      dts_tfa.add(bindSpec_tfabl2);
    }
    Map <String, String> bindSpec_spmin = new HashMap <String,String> ();
    bindSpec_spmin.put("contextName", ContextKeyEnum.NameA7S.key());
    bindSpec_spmin.put("fwName", ContextKeyEnum.GenTypeSP_MIN.key());
    dts_tfa.add(bindSpec_spmin);
    pDtsDefList.add(dts_tfa);

  }  	
  
  /**
   * Build output file name
   * @param pProjectName
   * @param pFileNameSuffix
   * @param pFileNameExt
   * @return the output file name
   */
  private String createOutputFileName(String pProjectName, String pFileNameSuffix, String pFileNameExt)
  {
    // Lowercases both parts, e.g. RPN "STM32MP157C", project "Demo", suffix "-u-boot", ext "dtsi"
    // gives "stm32mp157c-demo-mx-u-boot.dtsi"; an empty extension leaves a trailing dot.
    return mcuDataModel.getSocRPN().toLowerCase() + "-" + pProjectName.toLowerCase() + "-mx" + pFileNameSuffix
                                                    + "." + pFileNameExt;
  }
  
  /**
   * copy boardDts file in the output dir
   * patched file is created if a patch exsit with right name in root of boards "dts" folder
   * @param pDtTemplatesDir
   * @param pFileNameSuffix
   * @param pFileNameExt
   * @param pDtsFolderName
   * @param pDestFile
   * @param pDtsName
   * @return null if no error, otherwise the status message
   */
  private String copyBoardDts(String pDtTemplatesDir, String pFileNameSuffix, String pFileNameExt, String  pDtsFolderName, String pDestFile, String pDtsName)
  {
    // Only for a named, non-custom board; custom boards or no board return null with nothing
    // copied.
    if (boardName != null && !isCustomBoard)
    {
      if (!boardName.isEmpty())
      {
        // source dts are organized by board
        String oriFileName = createOutputFileName (boardName,pFileNameSuffix, pFileNameExt);
        String oriFile =  pDtTemplatesDir + "/dtsBoards"               + '/' 
                                          + socFamilly                 + '/' 
                                          + boardName.toUpperCase()    + '/'
                                          + pDtsFolderName             + '/'
                                          + oriFileName;      
        // build the patch name to identify the patch to apply
        String patchFile = pDtTemplatesDir + "/dtsBoards"              + '/' 
                                           + socFamilly                + '/' 
                                           + boardName.toLowerCase()   + '_' 
                                           + pDtsName                  + "_mx.patch";
        log.trace("\n\nProcessing Board ...: oriFile=" + oriFile  + " - destFile=" + pDestFile + " - patchFile=" + patchFile);
        try
        {
          Path dstPath = Paths.get( pDestFile);
          // An existing destination is never overwritten, so a board dts already present keeps
          // user changes.
          if (Files.notExists(dstPath))
          {
            Path oriPath = Paths.get(oriFile);
            Path patchPath = Paths.get(patchFile);
            // test if patchfile exists 
            if (Files.exists(patchPath))
            {
              // The board source is first copied to a ".tmp" file and then rewritten to the
              // destination, so the patch can be inserted after the marker line.
              String tmpDestFile = pDestFile + ".tmp";
              Path tmpDstPath = Paths.get(tmpDestFile);
              Files.copy(oriPath, tmpDstPath);
              // patch oriPath
              // - read and write using ISO-8859-1
              BufferedReader reader = Files.newBufferedReader(tmpDstPath, StandardCharsets.ISO_8859_1);
              BufferedWriter writer = Files.newBufferedWriter(dstPath, StandardCharsets.ISO_8859_1);
              String line = null;
              try 
              {
                while ((line = reader.readLine()) != null) 
                {
                  writer.write(line, 0, line.length());
                  writer.newLine();
                  // test if we are in the addons user code section
                  if (line.matches(".*USER\\s+CODE\\s+BEGIN\\s+addons.*"))
                  {
                    BufferedReader patchReader = Files.newBufferedReader(patchPath, StandardCharsets.ISO_8859_1);
                    try 
                    {
                      // The buffer is sized from the byte count; with ISO-8859-1 one byte is one
                      // char, so this matches the char count.
                      int   fsize  = (int)Files.size(patchPath);
                      char[] cbuf  = new char[fsize];
                      log.trace("DTS MX patchs applied: patchFile=" + patchFile +  " - patch size=" + fsize);
                      // A single read call is assumed to fill the whole buffer.
                      patchReader.read(cbuf);
                      writer.write(cbuf);
                      writer.newLine();
                      patchReader.close();
                    } 
                    catch (Exception e) 
                    {
                      log.error("MX patch application failed: patchFile=" + patchFile +  " - patch size=");
                      patchReader.close();
                      return statusEnum.ERROR.mxMsg();
                    } 
                  }
                }
                Files.delete(tmpDstPath);
                reader.close();
                writer.close();
              }
              catch (Exception e)
              {
                log.error("temporary file building failed: tmpDestFile=" + tmpDestFile);
                Files.delete(tmpDstPath);
                reader.close();
                writer.close();
                return statusEnum.ERROR.mxMsg();
              }
            }
            else
            {
              // simply copy
              Files.copy(oriPath, dstPath);
            }
            log.trace("Done");
          }
          return null;
        }
        catch(Exception e) 
        {
          log.error("boardsDts copy failed - File System error: oriFile=" + oriFile  + " - destFile=" + pDestFile);
          return statusEnum.WARNING.mxMsg();
        }  
      }
      else
      {
        log.error("undefined board name");
        return statusEnum.ERROR.mxMsg();
      }
    }
    return null;
  }
	
  /**
   * Process all pin control blocks and fill the system pin control nodes list
   */
  private void processPinCtrl()
  {
    log.trace("\n\nProcessing PinCtrl ...");
    McuDataModel mcuDm = mcuDataModel;
    // not Z ip
    processPinCtrlBank (mcuDm.getIpPinCtrlNodesNoZ(), mcuDm.getIpInstanceListNoZ(), mcuDm.getIpInstanceListExtraNodeNoZ(), DTInfoElmtDM.DTInfoPinCtrlBankNameEnum.OTHER);
    // Z ip
    processPinCtrlBank (mcuDm.getIpPinCtrlNodesZ(), mcuDm.getIpInstanceListZ(), mcuDm.getIpInstanceListExtraNodeZ(), DTInfoElmtDM.DTInfoPinCtrlBankNameEnum.Z);
    log.trace("Done");
  }
  
  /**
   * Process all pin control nodes from mxPinCtrlNodesMap considering list of pin ctrl extra node instance
   * @param pIpPinCtrlNodesMap: map of pin ctr node instance names per device name
   * @param pIpPinCtrlNodesList: list of pin ctrl node instance
   * @param pIpPinCtrlExtraNodesList : list of pin ctrl extra nodes from mxPinCtrlNodesMap
   * @param pBankName : the corresponding bank name (other or Z)
   */
  private void processPinCtrlBank (TreeMap <String, ArrayList <String>> pIpPinCtrlNodesMap, 
                                      ArrayList <String> pIpPinCtrlNodesList,
                                      ArrayList <String> pIpPinCtrlExtraNodesList,
                                      DTInfoElmtDM.DTInfoPinCtrlBankNameEnum pBankName)
  {
    // build an extra nodes list which does not contain the regular pinCtrl nodes
    List <String> ipPinCtrlExtraNodesList = new ArrayList <String> (pIpPinCtrlExtraNodesList);
    // Extra nodes that are also regular nodes are treated as default nodes.
    if (!pIpPinCtrlNodesList.isEmpty())
      ipPinCtrlExtraNodesList.removeAll(pIpPinCtrlNodesList);
    
    if (!pIpPinCtrlNodesMap.isEmpty())
    {
      // processing each pinCtrlInstance
      Iterator <Entry <String, ArrayList <String> > > pinCtrlIpIter;
      for (pinCtrlIpIter = pIpPinCtrlNodesMap.entrySet().iterator();  pinCtrlIpIter.hasNext();)
      {
        Map.Entry <String, ArrayList <String> >  pinCtrlIpEntry = pinCtrlIpIter.next();
        String deviceName = pinCtrlIpEntry.getKey();
        // we may have several pinctrl node per IP
        for (String mxPinCtrlNodeName : pinCtrlIpEntry.getValue())
        {
          // build the pinctrl element
          DTInfoElmtDM lElmt = new DTInfoElmtDM (DTElmtTypeEnumDM.PINCTRL); // nodes or labels
          lElmt.setTargetedDeviceName(deviceName); 
          // all names are saved lowercase
          String pinCtrlNodeName =  mxPinCtrlNodeName.toLowerCase();
          // set pinCtrlNodeName
          lElmt.setPinCtrlNodeName(pinCtrlNodeName);
          lElmt.setBankName (pBankName);
          // set pinCtrlElmtType
          if (!ipPinCtrlExtraNodesList.contains(mxPinCtrlNodeName))
          {
            lElmt.setPinctrlElmtType(DTInfoElmtDM.DTInfoPinCtrlElmtTypeEnum.DEFAULT);
            // a default node has an empty pinCtrlConfigName
            lElmt.setPinCtrlConfigName("");
          }
          else // an extra node
          {
            // If extra node are not set in this database, drop the current element (filtering)
            if (!dbFeaturesList.isSupported(DTDbFeaturesListDM.DTDbFeatureEnumDM.EXTRANODE) && !dbFeaturesList.isSupported(DTDbFeaturesListDM.DTDbFeatureEnumDM.EXTRANODE2))
            {
              lElmt = null;
            }
            else
            {
              // set pinCtrl type and name
              lElmt.setPinctrlElmtType(DTInfoElmtDM.DTInfoPinCtrlElmtTypeEnum.EXTRA);
              // check name format and set pin ctrl config name (undefined if wrong format)
              String pinCtrlConfigName = null;
              // pinCtrlNodeName format is   "socPnName/configName" 
              String [] strTab = pinCtrlNodeName.split("/");
              if (strTab.length == 1)
              {
                // no config name part in the extra node name
                log.warn ("suspicious format for extra node name - pinCtrlNodeName=" + pinCtrlNodeName);
                lElmt.setPinCtrlConfigName("");
              }
              else if (strTab.length == 2)
              {
                pinCtrlConfigName = strTab[1];
                lElmt.setPinCtrlConfigName(strTab[1]);
                log.trace ("config name found  for extra node - pinCtrlNodeName=" + pinCtrlNodeName + " - pinCtrlConfigName=" + pinCtrlConfigName);
              }
              else
              {
                log.error ("wrong format for extra node name - pinCtrlNodeName=" + pinCtrlNodeName + " - skipping pinctrl");
                lElmt = null;
              }
            }
          }
          if (lElmt != null)
          {
            systemPinCtrlNodesList.add(lElmt);
            log.trace("pinCtrl elmt: targetedDeviceName=" + deviceName + " - new found pinCtrlNodeName=" + pinCtrlNodeName.toLowerCase());
          }
        }
      }
    }  
  }

  /**
   * Replaces a fully matching string with each of the given replacement patterns
   * @param matcher     regular expression
   * @param inString    string to match
   * @param matchToList replacement strings
   * @return the list of replaced strings, or null if inString does not match
   */
  public static List<String> wrapper(String matcher, String inString, List<String> matchToList)
  {
    // Stays null, not an empty list, when inString does not fully match, so callers can tell "no
    // match" from "matched with no replacements".
    List<String> replacedList = null;
    // build a pattern object using matcher
    Pattern pattern = Pattern.compile(matcher);
    // build a Matcher object using pattern object from String inString
    Matcher matcherObj = pattern.matcher(inString);
    // test if matching
    if (matcherObj.matches())
    {
      replacedList = new ArrayList<String>();
      log.trace("wrapper - matcher=" + matcher + " - inStr=" + inString);
      // replace the found sequence with all strings in str matchToList
      for (String matchToStr : matchToList)
      {
        // replaceAll resets the matcher and rewrites every match in inString; since matches()
        // succeeded on the whole string, each entry yields the whole input rewritten, with group
        // references such as $1 taken from the pattern's groups. With pattern "usart(\\d)" on
        // "usart2" and replacements ["uart$1", "serial$1"], the result is ["uart2", "serial2"].
        String str = matcherObj.replaceAll(matchToStr);
        replacedList.add(str);
        log.trace("wrapper - replaced str=" + str);
      }
    }
    return replacedList;
  }
  
}
