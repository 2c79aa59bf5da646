/*
 * Models one device-tree node built from one or more MCU data models, and tracks which contexts it
 * may be assigned to, which ones it is assigned to, and flags derived from those contexts.
 * Contexts come from one of two sources. The first is regular-expression matchers in the
 * DeviceConfig, applied to all MCU contexts in the constructor. The second is the context
 * selections of each IP given to attachDataModel, used only when the matching matcher is absent.
 * Names must be added through addAssignableCtxts before addCtxtAssignments, which rejects contexts
 * that are not assignable and then recomputes the RT count and the security and bootloader flags.
 * addInCtxtsMap then indexes the device under each assigned context.
 */
package com.st.microxplorer.mpu;

import com.st.microxplorer.devicetreegenerator.DeviceConfig;
import com.st.microxplorer.dtexceptions.DTException;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.ContextKeyEnum;
import com.st.microxplorer.mcu.GPIOService;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.MDMAService;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.mxsystem.MxSystem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class Device {

    private static final Logger log = Logger.getLogger(Device.class.getName());

    private String name = null;
    /**
     * Set from the first IP data model and cleared when a second IP is attached, after which
     * getInstanceNber throws.
     */
    private String instanceNber = null;
    /**
     * Protected so subclasses can switch the device on before they delegate attachDataModel.
     */
    protected boolean isEnable = false;
    /**
     * Set when the bootloader context is among the assignments; attachDataModel clears it when
     * several IPs share the device and none of them is enabled in that context.
     */
    private boolean isBootable = false;
    /**
     * Set from the security of the assigned RT contexts; isNonSecure and isSecure can both be true
     * when RT contexts of each kind are assigned.
     */
    private boolean isNonSecure = false;
    private boolean isSecure = false;

    /**
     * Each constant carries the label that setTypeName accepts; PUNIT's label is PROC, and every
     * other label matches its constant name.
     */
    private enum DeviceTypeEnum {
        SOC("SOC"),
        PUNIT("PROC"),
        COPRO("COPRO"),
        IP("IP"),
        OTHER("OTHER");

        private final String typeName;

        DeviceTypeEnum(String pTypeName) {
            typeName = pTypeName;
        }

        public String typeName() {
            return typeName;
        }
    }
    private DeviceTypeEnum type = DeviceTypeEnum.OTHER;
    /**
     * Holds no duplicates and keeps first-insertion order, as addAssignableCtxts maintains.
     */
    private List<String> assignableCtxtsList = new ArrayList<>();
    // assigned contexts, optionally narrowed by the config's filter matcher
    private List<String> filteredCtxtAssignmentsList = new ArrayList<>();
    /**
     * Count of assigned contexts in the RT group, recomputed whenever addCtxtAssignments changes
     * the assignments.
     */
    private int rtCtxtAssignmentNber = 0;

    public enum DeviceDMTypeEnum {
        mxIP("mxIP"),
        mxOTHER("mxOTHER");

        private final String typeName;

        DeviceDMTypeEnum(String pTypeName) {
            typeName = pTypeName;
        }

        public String typeName() {
            return typeName;
        }
    }
    /**
     * All attached models share one DeviceDMTypeEnum, fixed by the first one attached.
     */
    private List<Object> dataModelsList = new ArrayList<>();
    private DeviceDMTypeEnum dataModelType = null;
    private DeviceConfig config = null;

    private Device() {
    };

    /**
     * Lower-cases the name. When either setter matcher is set, every MCU context name is tested
     * with String.matches, so each pattern must match the whole name. The device is enabled here
     * only when contexts were assigned and no data-model matcher is configured.
     */
    public Device(String pName, DeviceConfig pConfig) throws DTException {
        this();
        name = pName.toLowerCase();
        config = pConfig;
        log.trace("new Device created: " + name);

        if ((pConfig.getSetterMatcherCtxt() != null) && !pConfig.getSetterMatcherCtxt().isEmpty()
                || (pConfig.getSetterMatcherAssignableCtxt() != null) && !pConfig.getSetterMatcherAssignableCtxt().isEmpty()) {
            List<String> ctxtAssignmentsList = new ArrayList<>();
            List<String> tmpAssignableCtxtsList = new ArrayList<>();
            List<Context> ctxtsList = MxSystem.getMxMcu().getContexts();
            for (Context ctxt : ctxtsList) {
                if (((pConfig.getSetterMatcherAssignableCtxt() != null)) && !pConfig.getSetterMatcherAssignableCtxt().isEmpty() && ctxt.getName().matches(pConfig.getSetterMatcherAssignableCtxt())) {
                    tmpAssignableCtxtsList.add(ctxt.getName());
                }
                if ((pConfig.getSetterMatcherCtxt() != null) && !pConfig.getSetterMatcherCtxt().isEmpty() && ctxt.getName().matches(pConfig.getSetterMatcherCtxt())) {
                    ctxtAssignmentsList.add(ctxt.getName());
                }
            }
            addAssignableCtxts(tmpAssignableCtxtsList);
            // If the assignment matcher hit contexts but the assignable matcher found none, the
            // hits become assignable too, so addCtxtAssignments accepts them; if both found names,
            // each hit must also be assignable or DTException is thrown.
            if (!ctxtAssignmentsList.isEmpty()) {
                if (tmpAssignableCtxtsList.isEmpty()) {
                    addAssignableCtxts(ctxtAssignmentsList);
                }
                addCtxtAssignments(ctxtAssignmentsList);
                if ((pConfig.getMatcherMxDM() == null) || pConfig.getMatcherMxDM().isEmpty()) {
                    isEnable = true;
                }
            }
        }
    }

    /**
     * Same as the two-argument form, then applies the label through setTypeName, which throws on
     * an unknown label.
     */
    public Device(String pName, DeviceConfig pConfig, String pTypeName) throws DTException {
        this(pName, pConfig);
        setTypeName(pTypeName);
    }

    public String getName() {
        return name;
    }

    /**
     * Throws instead of returning null, e.g. before any IP is attached or after a second IP has
     * been attached.
     */
    public String getInstanceNber() throws DTException {
        if (instanceNber == null) {
            throw new DTException("null instanceNber");
        }
        return instanceNber;
    }

    /**
     * Appends only names not yet present, so the first-appearance order is kept.
     */
    private void addAssignableCtxts(List<String> pCtxtNamesList) {
        if (!pCtxtNamesList.isEmpty()) {
            for (String ctxtName : pCtxtNamesList) {
                if (!assignableCtxtsList.contains(ctxtName)) {
                    assignableCtxtsList.add(ctxtName);
                }
            }
        }
    }

    /**
     * Every name must already be assignable; at the first name that is not, DTException is thrown,
     * and names added earlier in the same call stay. When a filter matcher is set, the whole list
     * is narrowed to the matching names on each call, and the flags are then recomputed from the
     * result.
     */
    private void addCtxtAssignments(List<String> pCtxtNamesList) throws DTException {
        if (!pCtxtNamesList.isEmpty()) {
            boolean isCtxtUpdateToPerform = false;
            for (String ctxtName : pCtxtNamesList) {
                if (assignableCtxtsList.contains(ctxtName)) {
                    if (!filteredCtxtAssignmentsList.contains(ctxtName)) {
                        filteredCtxtAssignmentsList.add(ctxtName);
                        isCtxtUpdateToPerform = true;
                    }
                } else {
                    throw new DTException("trying to assigned to a non assignable ctxt - assignedCtxt= " + ctxtName
                            + " - assignable ctxts list= " + this.assignableCtxtsList
                            + " - deviceName= " + name);
                }
            }
            // keep only the assigned contexts matching the configured filter
            if ((config.getFilterMatcherCtxt() != null) && !config.getFilterMatcherCtxt().isEmpty()) {
                List<String> ctxtAssignmentsList = new ArrayList<>();
                for (String ctxtName : filteredCtxtAssignmentsList) {
                    if (ctxtName.matches(config.getFilterMatcherCtxt())) {
                        ctxtAssignmentsList.add(ctxtName);
                    }
                }
                filteredCtxtAssignmentsList = ctxtAssignmentsList;
                isCtxtUpdateToPerform = true;
            }
            if (isCtxtUpdateToPerform) {
                // count RT contexts and collect the security and bootloader flags
                rtCtxtAssignmentNber = 0;
                // The RT count restarts from zero, but isSecure, isNonSecure and isBootable only
                // ever change to true here.
                for (String deviceCtxtName : filteredCtxtAssignmentsList) {
                    Context deviceCtxt = MxSystem.getMxMcu().getContext(deviceCtxtName);
                    if (deviceCtxt.getGroupShortName().equals(ContextKeyEnum.GroupShortNameRT.key())) {
                        rtCtxtAssignmentNber++;
                        if (deviceCtxt.isSecure()) {
                            isSecure = true;
                        }
                        if (!deviceCtxt.isSecure()) {
                            isNonSecure = true;
                        }
                    }
                    if (deviceCtxt.getName().equals(ContextKeyEnum.NameBootLoader.key())) {
                        isBootable = true;
                    }
                }
            }
        }
    }

    public List<String> getAssignableCtxtsList() {
        return assignableCtxtsList;
    }

    /**
     * Returns the field itself, so changes a caller makes show up in this device.
     */
    public List<String> getCtxtAssignmentsList() {
        return filteredCtxtAssignmentsList;
    }

    /**
     * Classifies the model, fixes or checks the device's data-model type, merges the IP's contexts
     * when no matcher overrides them, and stores the model. For an IP, the assignable contexts are
     * its selectable ones and the assigned ones are those where it is selected. A model whose type
     * differs from the first model's throws DTException before it is stored.
     */
    public void attachDataModel(Object pNewDataModel) throws DTException {
        DeviceDMTypeEnum newDataModelType = null;
        List<String> newAssignableCtxtsList = new ArrayList<>();
        List<String> newCtxtAssignmentsList = new ArrayList<>();
        boolean newIsEnable = false;

        Class<? extends Object> newDmClass = pNewDataModel.getClass();
        // Walks the superclass chain, so any subclass of IP counts as an IP; a class outside that
        // chain ends at null.
        while (newDmClass != IP.class && newDmClass != null) {
            newDmClass = newDmClass.getSuperclass();
        }
        if (newDmClass == IP.class) {
            IP newIp = (IP) pNewDataModel;
            newDataModelType = DeviceDMTypeEnum.mxIP;
            // 1st determine DM activation state, assignable and assigned contexts lists => can pack several instances in a Device obj.
            if (newIp.isUsed()) {
                isEnable = true;
            } else if ((pNewDataModel.getClass() == MDMAService.class) || (pNewDataModel.getClass() == GPIOService.class)) {
                // services are assumed to be used by design (e.g. MDMA and GPIO) 
                isEnable = true;
            }
            List<Context> assignableCtxts = newIp.getContextAllowed().getSelectableContexts();
            for (Context assignableCtxt : assignableCtxts) {
                newAssignableCtxtsList.add(assignableCtxt.getName());
                if (assignableCtxt.isIPSelected(newIp)) {
                    newCtxtAssignmentsList.add(assignableCtxt.getName());
                }
            }

        } else {
            newDataModelType = DeviceDMTypeEnum.mxOTHER;
            log.warn("non IP Data Model");
        }

        // The first model sets dataModelType and the default type: the exact class Middleware
        // gives OTHER, any other IP gives IP, and a non-IP gives OTHER.
        if (this.dataModelsList.isEmpty()) {
            this.dataModelType = newDataModelType;
            if (dataModelType == DeviceDMTypeEnum.mxIP) {
                //by default we set type = peripheral type
                if (pNewDataModel.getClass() == Middleware.class) {
                    this.type = DeviceTypeEnum.OTHER;
                } else {
                    this.type = DeviceTypeEnum.IP;
                }
                instanceNber = Integer.toString(((IP) pNewDataModel).getInstanceNumber());
            } else {
                this.type = DeviceTypeEnum.OTHER;
            }
        } else if (newDataModelType != this.dataModelType) {
            throw new DTException("incoherent DMs configuration: DM type - deviceName=" + getName() + " - newDataModelType=" + newDataModelType);
        } else if (newDataModelType == DeviceDMTypeEnum.mxIP) {
            // A device that holds several IP instances has no single instance number.
            instanceNber = null; //reset
        }
        if (dataModelType == DeviceDMTypeEnum.mxIP) {
            if (newIsEnable) {
                setEnable();
            }
            // The IP's assignable contexts are merged only when neither setter matcher is
            // configured, and its assignments only when the context setter matcher is absent;
            // otherwise the constructor's matcher results stand.
            if (((config.getSetterMatcherAssignableCtxt() == null) || config.getSetterMatcherAssignableCtxt().isEmpty())
                    && ((config.getSetterMatcherCtxt() == null) || config.getSetterMatcherCtxt().isEmpty())) {
                addAssignableCtxts(newAssignableCtxtsList);
            }
            if ((config.getSetterMatcherCtxt() == null) || config.getSetterMatcherCtxt().isEmpty()) {
                addCtxtAssignments(newCtxtAssignmentsList);
            }
        }
        this.dataModelsList.add(pNewDataModel);
        if (log.isTraceEnabled() && newDmClass == IP.class) {
            log.trace("new DM added - type= " + newDmClass + " - DM name= " + ((IP) pNewDataModel).getInstanceName());
        }

        if ((dataModelsList.size() > 1) && (dataModelType == DeviceDMTypeEnum.mxIP) //if several IP instances per device
                && ((config.getSetterMatcherCtxt() == null) || config.getSetterMatcherCtxt().isEmpty()) // but no way to link dynamically to a specific ctxt like for decomposed plugins
                && isBootable) { //and at least one of them is bootable
            //then we need to remove the context (bootloader) if none of the bootable Device IPs is selected
            boolean isOneBootableDmEnabled = false;
            // Only IPs enabled in the bootloader context count. If none of this device's models is
            // among them, the bootloader context is removed from the assignments and isBootable is
            // cleared, without recomputing the RT count or the security flags.
            List<IP> enabledBootloaderIPsList = MxSystem.getMxMcu().getContext(ContextKeyEnum.NameBootLoader.key()).getIPs(true);
            for (Object dm : this.dataModelsList) {
                if (enabledBootloaderIPsList.contains((IP) dm)) {
                    isOneBootableDmEnabled = true;
                    break;
                }
            }
            if (!isOneBootableDmEnabled) {
                this.isBootable = false;
                this.filteredCtxtAssignmentsList.remove(ContextKeyEnum.NameBootLoader.key());
            }
        }
    }

    /**
     * Returns the model only when exactly one is attached; with none or with several it returns
     * null.
     */
    public Object getDataModel() {
        if (this.dataModelsList.size() == 1) {
            return this.dataModelsList.get(0);
        }
        return null;
    }

    /**
     * Gives the instance names in attach order: empty when nothing is attached, and DTException
     * for a non-IP device.
     */
    public List<String> getDataModelNamesList() throws DTException {
        List<String> namesList = new ArrayList<>();
        if (!this.dataModelsList.isEmpty()) {
            if (dataModelType == DeviceDMTypeEnum.mxIP) {
                for (Object dm : this.dataModelsList) {
                    IP ip = (IP) dm;
                    namesList.add(ip.getInstanceName());
                }
            } else {
                throw new DTException("unsupported Data Model type - type= " + dataModelType.typeName);
            }
        }
        return namesList;
    }

    /**
     * Looks up by label first, then by constant name, so both PROC and PUNIT select PUNIT. A null
     * or empty name leaves the type unchanged, and an unknown name throws DTException.
     */
    public void setTypeName(String pTypeName) throws DTException {
        if ((pTypeName != null) && !pTypeName.isEmpty()) {
            for (DeviceTypeEnum typeEnum : DeviceTypeEnum.values()) {
                if (typeEnum.typeName().equals(pTypeName)) {
                    type = typeEnum;
                    return;
                }
            }
            try {
                type = DeviceTypeEnum.valueOf(pTypeName);
            } catch (IllegalArgumentException e) {
                throw new DTException("Wrong typeName=" + pTypeName);
            }
        }
    }

    public DeviceTypeEnum getType() {
        return type;
    }

    public String getTypeName() {
        return type.typeName();
    }

    public DeviceDMTypeEnum getDataModelType() {
        return dataModelType;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable() {
        isEnable = true;
    }

    public boolean isBootable() {
        return isBootable;
    }

    public boolean getIsNonSecure() {
        return isNonSecure;
    }

    public boolean getIsSecure() {
        return isSecure;
    }

    public int getRtCtxtAssignmentNber() {
        return this.rtCtxtAssignmentNber;
    }

    /**
     * Replacing the config does not recompute the contexts already derived from the previous one.
     */
    public void setConfig(DeviceConfig pConfig) {
        this.config = pConfig;
    }

    public DeviceConfig getConfig() {
        return config;
    }

    /**
     * For each assigned context, appends this device to the map's list for that context, creating
     * the list when it is absent. When pCtxtGroupAllowed is given, only contexts whose group short
     * name equals its key are used. Calling this twice with the same map adds the device twice.
     */
    public void addInCtxtsMap(Map<String, List<Device>> pDevicesPerCtxtMap, ContextKeyEnum pCtxtGroupAllowed) {
        if (this.getCtxtAssignmentsList() != null && !this.getCtxtAssignmentsList().isEmpty()) {
            for (String ctxtName : this.getCtxtAssignmentsList()) {
                Context context = MxSystem.getMxMcu().getContext(ctxtName);
                if (pCtxtGroupAllowed != null && !context.getGroupShortName().equals(pCtxtGroupAllowed.key())) {
                    continue;
                }
                List<Device> devicesListPerCtxt = pDevicesPerCtxtMap.get(ctxtName);
                if (devicesListPerCtxt != null) {
                    devicesListPerCtxt.add(this);
                } else {
                    devicesListPerCtxt = new ArrayList<>();
                    devicesListPerCtxt.add(this);
                }
                pDevicesPerCtxtMap.put(ctxtName, devicesListPerCtxt);
            }
        }
    }
}
