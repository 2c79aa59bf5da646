/*
 * Keeps the names of enabled database features, storing only names that equal one of the enum's
 * feature names. It answers whether a given feature is enabled by looking up that feature's name.
 */
package com.st.microxplorer.devicetreegenerator;

import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * @brief list of the enabled DT database features
 *
 */
public class DTDbFeaturesListDM extends ArrayList<String> {
    private static final long serialVersionUID=2110917364736026950L;
    private static final Logger log = Logger.getLogger(DTDbFeaturesListDM.class.getName());

    /**
     * Each constant carries its configuration-file name, which toString returns, so membership
     * tests compare against that name rather than the constant name.
     */
    public enum DTDbFeatureEnumDM{
        EXTRANODE("extraNode"),
        EXTRANODE2("extraNode2"),
        CHECKDATAMODEL("checkDataModel"),
        SETOLDDATAMODEL("setOldDataModel"),
        DMAENABLING("dmaEnabling"),
        ALLOWDISABLEDSTATUS("allowDisabledStatus");

        private final String name;

        private DTDbFeatureEnumDM (String pName) {
            name = pName;
        }

        public String getName() {
            return name;
        };

        public String toString() {
            return name;
        };

        /**
         * Uses an exact, case-sensitive match against each feature name, and null gives false.
         * Example: "extraNode" is accepted, but "EXTRANODE" is not.
         */
        static public boolean isPossible(String pName) {
            if (pName!=null) {
                for (DTDbFeatureEnumDM value : values()) {
                    if (pName.equals(value.toString())) {
                        return true;
                    }
                }
            }

            return false;
        };
    }

    // Constructor
    DTDbFeaturesListDM() {
    }

    // adding a DT feature, only if it is a known one
    public boolean add(String pFeatureName) {
        // Unknown names are logged and not stored. A known name added twice is stored twice, since
        // nothing checks for duplicates.
        if (DTDbFeatureEnumDM.isPossible(pFeatureName)) {
            log.trace("feature enabled: "+pFeatureName);
            super.add(pFeatureName);

            return true;
        } else {
            log.error("feature not recognized: "+pFeatureName);
            return false;
        }
    }

    /**
     * Looks up the same name string that add stored.
     */
    public boolean isSupported(DTDbFeatureEnumDM pFeature) {
        if (this.contains(pFeature.toString())) {
            log.trace("testing feature= "+pFeature+" => enabled");

            return true;
        } else {
            log.trace("testing feature= "+pFeature+" => disabled");

            return false;
        }
    }
}
