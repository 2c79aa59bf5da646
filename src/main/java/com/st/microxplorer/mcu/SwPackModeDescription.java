package com.st.microxplorer.mcu;

import com.st.components.pdscmanager.xml.apis.Api;

import java.util.List;

/**
 * SW pack manager API : to be called for each Active Mode in SW Config
 */
public interface SwPackModeDescription {
	public String getPackVendor();
	public String getPackName();
	public String getPackVersion();
	public String getVendor();
	public String getBundle();
	public String getPdscClass();
	public String getGroup();
	public String getDiagnostic();
	public List<SwPackComponentDescription> getComponentDescriptions();
	public List<SwPackApiDescription> getApiDescriptions();
	public String getRepository();
	public String getModeName();
	/**
	 * The display name and the internal name are separate values and are not interchangeable.
	 */
	public String getInternalModeName();
	public void setRepository(String repository);
	/**
	 * @param component Name of the Component
	 * @param vendor Vendor of the Component
	 * @param group Group of the Component
	 * @param variant Variant of the Component ("" - empty string if no variant)
	 * @return true if Component is part of this Mode
	 */
	public boolean addComponentDescription(Object component, String vendor, String group, String variant);
	/**
	 * Adds apis list to pack APIs list
	 * @param apis - APIs list to add
	 */
	public void addApiDescriptions(List<Api> apis);
	/**
	 * The lookup key is bundle, class and group only. Variant is not part of it, unlike in
	 * addComponentDescription.
	 */
	public String getComponentVendor(String bundle, String pdscClass, String group);
	/**
	 * This is a separate method from toString, which the interface does not redeclare.
	 */
	public String toDebugString();
}
