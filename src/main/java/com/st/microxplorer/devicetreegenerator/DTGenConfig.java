/*
 * Collects bind and binding configurations for either a device pattern or a named hardware
 * section, and decides which devices get a bind info for a target firmware and context. In pattern
 * mode, getHwsToBind filters the supplied devices and binds each eligible one. In section mode, it
 * binds the section name with no device. For each candidate, canDeviceBeBinded asks the bind
 * configs in order, and on the first that allows it returns the first binding config accepting the
 * firmware. addConfig merges another configuration's lists into this one.
 */
package com.st.microxplorer.devicetreegenerator;

import com.st.microxplorer.dtexceptions.DTException;
import com.st.microxplorer.mpu.Device;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * @brief class of Binding configuration used for bind process configuration (from configuration file)
 *
 */
public class DTGenConfig {
    private static final Logger log = Logger.getLogger(DTGenConfig.class.getName());

    private IXParser parser=null;
    /**
     * Both matcher fields must be set through their setters before getHwsToBind, which
     * dereferences them; a null argument is stored as an empty string.
     */
    private String matcherDevice=null;
    private String matchToName=null;
    private  List<DTBindingConfig> bindingCfgsList=new ArrayList<DTBindingConfig>();
    private  List<DTBindConfig> bindCfgsList=new ArrayList<DTBindConfig>();

    DTGenConfig(IXParser pParser) throws DTException {
       if (pParser==null)  throw new DTException("null parser");

       parser=pParser;
    }
    public void setMatcherDevice(String pMatcherDevice) {
        if (pMatcherDevice==null) pMatcherDevice="";

        // Stored lower-cased. getHwsToBind uses it with String.matches, which requires the whole
        // device name to match.
        matcherDevice=pMatcherDevice.toLowerCase();
    }
    public String getMatcherDevice() {
        return matcherDevice;
    }
    public void setMatchToName(String pMatchToName) {
        if (pMatchToName==null) pMatchToName="";

        matchToName=pMatchToName.toLowerCase();
    }
    public String getMatchToName() {
        return matchToName;
    }
    public void addBindingCfg(DTBindingConfig pBindingCfg) {
        bindingCfgsList.add(pBindingCfg);
    }
    public List<DTBindingConfig> getBindingCfgsList(){
        return bindingCfgsList;
    }
    public void addBindCfg(DTBindConfig pBindCfg) {
        bindCfgsList.add(pBindCfg);
    }
    public List<DTBindConfig> getBindCfgsList(){
        return bindCfgsList;
    }
    public void addConfig(DTGenConfig pConfig) {
        // The other config's entries are appended after the existing ones, so they are tried
        // later. The matcher fields are left unchanged.
        bindingCfgsList.addAll(pConfig.bindingCfgsList);
        bindCfgsList.addAll(pConfig.bindCfgsList);
    }

    /**
     * Throws DTException in these cases: the firmware name or context is null or empty, both
     * matcherDevice and matchToName are set, neither is set, or the device list is null in pattern
     * mode. Returns an empty list when nothing is eligible.
     */
    public List<DTBindInfoDM> getHwsToBind(DTGenerator pDTGenerator,String pTargetedFwName,String pFwTargetedCtxt,String pNotAllowedCtxt,List<Device> pHwsList, List<Device> pElligibleDevicesList ) throws DTException {
        List<DTBindInfoDM> bindInfosList = new ArrayList<DTBindInfoDM>();
        DTBindingConfig bindingCfg=null;

        if ((pTargetedFwName  == null) || (pTargetedFwName.isEmpty()) ||
                (pFwTargetedCtxt  == null) || (pFwTargetedCtxt.isEmpty())) throw new DTException("undefined targeted FW");

        log.trace("Inspecting DTGenCfg - MatcherDevice="+getMatcherDevice()+" - MatchToName="+getMatchToName());
        if (!matcherDevice.isEmpty()) {
            if (!matchToName.isEmpty()) throw new DTException("complete device but device name defined - matchToName should not be defined as not used - matchToName="+matchToName);
            if (pHwsList==null) throw new DTException("empty entry devices list");
            for (Device device : pHwsList) {
                String deviceName=device.getName();

                // A device is eligible when its name matches, it is enabled and it can be assigned
                // to the targeted context. Eligible devices go into pElligibleDevicesList even
                // when no config accepts them.
                if(deviceName.matches(matcherDevice) && device.isEnable() && device.getAssignableCtxtsList().contains(pFwTargetedCtxt)) {
                    pElligibleDevicesList.add(device);
                    bindingCfg = canDeviceBeBinded(pTargetedFwName,pFwTargetedCtxt,pNotAllowedCtxt,device);
                    if (bindingCfg!=null) {
                        DTBindInfoDM bindInfo=new  DTBindInfoDM(pDTGenerator,pTargetedFwName,pFwTargetedCtxt,deviceName,device,bindingCfg);
                        bindInfosList.add(bindInfo);
                        log.trace("Device accepted for bind process - deviceName= "+deviceName + " - pTargetedFwName= "+pTargetedFwName);
                    } else {
                        log.trace("Device refused for bind process - deviceName= "+deviceName + " - pTargetedFwName= "+pTargetedFwName);
                    }
                }
            }

        } else {
            if (matchToName == null || matchToName.isEmpty()) throw new DTException("device section but device name does not exist: 'matchToName' should be defined  - pTargetedFwName="+pTargetedFwName);

            // Section mode has no Device, so null is passed to the allow checks and the section
            // name becomes the bound hardware name.
            bindingCfg = canDeviceBeBinded(pTargetedFwName,pFwTargetedCtxt,pNotAllowedCtxt,null);
            if (bindingCfg!=null) {
                DTBindInfoDM bindInfo=new  DTBindInfoDM(pDTGenerator,pTargetedFwName,pFwTargetedCtxt,matchToName,null,bindingCfg);
                log.trace("HW section elligible to bind process - bindedHwName="+matchToName);

                bindInfosList.add(bindInfo);
            } else {
                log.trace("Device refused for bind process - matchToName= "+matchToName + " - pTargetedFwName= "+pTargetedFwName);
            }
        }
        if (bindInfosList.isEmpty()) {
            log.trace("... no HW eligible\n");
        }

        return bindInfosList;
    }
    /**
     * Returns null when no bind config allows the combination. When one does, it returns the first
     * binding config that accepts the firmware. If none accepts it, it throws DTException rather
     * than trying later bind configs.
     */
    private DTBindingConfig canDeviceBeBinded(String pTargetedFwName,String pFwTargetedCtxt,String pNotAllowedCtxt,Device pDevice) throws DTException {
        boolean found=false;

        for (DTBindConfig bindConfig : bindCfgsList) {
            if (bindConfig.isAllowedConfig(pTargetedFwName,pFwTargetedCtxt,pNotAllowedCtxt,pDevice)) {
                found=false;
                for (DTBindingConfig bindingCfg : bindingCfgsList) {
                    if (bindingCfg.isAllowedConfig(pTargetedFwName)) {
                        found=true;

                        return bindingCfg;
                    }
                }
                if (!found) {
                    throw new DTException("no found binding config - MatcherDevice= "+matcherDevice+" - pTargetedFwName= "+pTargetedFwName + " - please to correct the DT Generation configs file");
                }
            }
        }

        return null;
    }
}
