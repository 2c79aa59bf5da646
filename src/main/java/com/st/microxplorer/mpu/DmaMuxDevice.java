/*
 * Specialises Device for a DMA multiplexer: like the controller device, it is always enabled and
 * accepts only a data model whose class is exactly DMAMuxService. setDmaControllers links it to
 * the controller devices whose single data model is one of the mux's controllers, and
 * getDmaControllerNamesList reports their names.
 */
package com.st.microxplorer.mpu;

import com.st.microxplorer.devicetreegenerator.DeviceConfig;
import com.st.microxplorer.dtexceptions.DTException;
import com.st.microxplorer.mcu.DMAController;
import com.st.microxplorer.mcu.DMAMuxService;

import java.util.ArrayList;
import java.util.List;

public class DmaMuxDevice extends Device {
    
    private List<DmaControllerDevice>  dmaControllersList = new ArrayList<>(); // controller devices attached to this mux

    public DmaMuxDevice(String pName, DeviceConfig pConfig) throws DTException {
        super(pName, pConfig);
    }
    
    @Override
    public void attachDataModel(Object pNewDataModel) throws DTException {
        this.isEnable = true; // whatever the actual usage
        if (pNewDataModel.getClass() == DMAMuxService.class) {
            super.attachDataModel(pNewDataModel);
            return;
        }
        throw new DTException("unexpected MX DM type - type= " + pNewDataModel.getClass());
    }

    /**
     * Requires the mux service to be the only attached model, since getDataModel returns null
     * otherwise. Controllers are matched by object identity and listed in the mux's controller
     * order; each call appends, so repeated calls add duplicates.
     */
    public void setDmaControllers(List<DmaControllerDevice> pDmaControllerDevicesList) {
        if (pDmaControllerDevicesList != null) {
            for (DMAController thisDmaCtrlerDM : ((DMAMuxService)getDataModel()).getControllers()) {
                for (DmaControllerDevice dmaControllerDevice : pDmaControllerDevicesList) {
                    if (thisDmaCtrlerDM == dmaControllerDevice.getDataModel()) {
                        dmaControllersList.add(dmaControllerDevice);
                    }
                }
            }
        }
    }

    public List<String> getDmaControllerNamesList() {
        List<String> dmaCtrollerNameList = new ArrayList<>();
        for (DmaControllerDevice dmaCtroller : this.dmaControllersList) {
            dmaCtrollerNameList.add(dmaCtroller.getName());
        }
        return dmaCtrollerNameList;
    }
}
