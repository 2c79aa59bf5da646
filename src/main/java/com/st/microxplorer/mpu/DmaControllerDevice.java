/*
 * Specialises Device for a DMA controller: the device is always enabled and accepts only a data
 * model whose class is exactly DMAController, throwing DTException otherwise. Enabling happens
 * before the class check, so a rejected model still leaves the device enabled.
 */
package com.st.microxplorer.mpu;

import com.st.microxplorer.devicetreegenerator.DeviceConfig;
import com.st.microxplorer.dtexceptions.DTException;
import com.st.microxplorer.mcu.DMAController;

public class DmaControllerDevice extends Device {
    
    public DmaControllerDevice(String pName, DeviceConfig pConfig) throws DTException {
        super(pName, pConfig);
    }

    @Override
    public void attachDataModel(Object pNewDataModel) throws DTException {
        this.isEnable = true; // whatever the actual usage
        if (pNewDataModel.getClass() == DMAController.class) {
            super.attachDataModel(pNewDataModel);
            return;
        }
        throw new DTException("unexpected MX DM type - type= " + pNewDataModel.getClass());
    }

}
