/*
 * Keeps a process-wide registry of APIs declared by packs, grouped by pack name, and tracks for
 * each entry whether it is selected and whether it is used. Packs add entries through registerApi,
 * which drops duplicates within a pack and drops entries that have no header file. selectApi and
 * unselectApi resolve a class, group and version request to the best-matching entries.
 * setApiIsUsed and setApiNotUsed act only on entries that are already selected. The query methods
 * rebuild per-pack maps of selected or used APIs from the same shared map on each call.
 */
package com.st.microxplorer.util;

import com.st.components.pdscmanager.xml.apis.Api;
import com.st.components.pdscmanager.xml.common.LibraryFile;
import com.st.components.util.VersionDescriptor;
import com.st.microxplorer.mcu.ThirdPartySw;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class ApiManager {

	static private final Logger LOGGER = LogManager.getLogger(ApiManager.class);

	/**
	 * Created lazily by getInstance and then shared by all callers.
	 */
	private static ApiManager apiManager = null;

	/**
	 * Wraps one registered Api with its owning pack and its selection state; the selection setter
	 * is private, so only the manager changes it.
	 */
	public static class ApiElement {

		private Api api;
		private String packName;
		private boolean selected;
		private boolean used;

		public ApiElement(Api api) {
			this.selected = false;
			this.used = false;
			this.api = api;
		}

		public Api getApi() {
			return api;
		}

		public String getPdscClass() {
			return api.getCClass();
		}

		public String getGroup() {
			return api.getGroup();
		}

		public String getVersion() {
			return api.getCApiVersion();
		}

		public List<String> getFiles() {
			return api.getFilesPathList();
		}

		public String getCondition() {
			return api.getCondition();
		}

		public String getPackVendor() {
			return "";
		}

		public String getPackVersion() {
			return "";
		}

		public boolean isSelected() {
			return selected;
		}

		public boolean isUsed() {
			return used;
		}

		public String getPackName() {
			return packName;
		}

		private void setSelected(boolean selected) {
			this.selected = selected;
		}

		/**
		 * The used flag changes only while the element is selected, and a call on an unselected
		 * element is ignored. Unselecting later leaves the used flag as it was, which is why
		 * getListOfApiUsed tests both flags.
		 */
		public void setUsed(boolean used) {
			if (selected) {
				this.used = used;
			}
		}

		private void setPackName(String packName) {
			this.packName = packName;
		}

		/**
		 * Returns true as soon as one file in the API has category "header"; an API with an empty
		 * file list yields false.
		 */
		private static boolean hasAnHeaderFile(Api api) {
			List<LibraryFile> files = api.getFilesList();
			for (LibraryFile file : files) {
				if (file.getCategory().equals("header")) {
					return true;
				}
			}

			return false;
		}

		/**
		 * Test the given input Api
		 * 
		 * @param cClass API class
		 * @param group API's group
		 * @param capiVersion API's version
		 * @return -1 if the ApiElement doesn't match with given parameters,
		 * 			otherwise the result of the version check
		 */
		public int matchVersion(String cClass, String group, String capiVersion) {
			// Stays -1 when class or group differ, so the version comparison runs only for the
			// same class and group.
			int match = -1;
			if (api.getCClass().equals(cClass) && api.getGroup().equals(group)) {
				VersionDescriptor versionDescriptor = new VersionDescriptor(api.getCApiVersion());

				VersionDescriptor capiVersionDescriptor = new VersionDescriptor(capiVersion);
				// The requested version verifies the registered one. getApiElement treats 0 as an
				// exact match and a positive value as a fallback, while apiExists accepts any
				// value of 0 or more.
				match = capiVersionDescriptor.verify(versionDescriptor);
			}

			return match;
		}

		
		/**
		 * Two entries count as the same only if class, group, version and condition are all equal;
		 * registerApi uses this as its duplicate test within one pack.
		 */
		public boolean isSameApi(Api api) {
			return this.api.getCClass().equals(api.getCClass()) 
					&& this.api.getGroup().equals(api.getGroup())
					&& this.api.getCApiVersion().equals(api.getCApiVersion())
					&& this.api.getCondition().equals(api.getCondition());
		}
	}

	/**
	 * Keyed by the pack name given to registerApi; each list keeps registration order.
	 */
	private Map<String, List<ApiElement>> apis;
	private List<Api> ApiFromIoc;

	private ApiManager() {
		apis = new HashMap<>();
		ApiFromIoc = new ArrayList<>();
	}

	/**
	 * Creates the instance on the first call; later calls return the same object.
	 */
	public static ApiManager getInstance() {
		if (apiManager == null) {
			apiManager = new ApiManager();
		}
		return apiManager;
	}

	/**
	 * Marks only the selected entries found by getSelectedApi; unselected entries with the same
	 * class and group are left unchanged.
	 */
	public void setApiIsUsed(String cClass, String cGroup) {
		List<ApiElement> apis = getSelectedApi(cClass, cGroup);
		if (!apis.isEmpty()) {
			for (ApiElement api : apis) {
				api.setUsed(true);
			}
		}
	}

	public void setApiNotUsed(String cClass, String cGroup) {
		List<ApiElement> apis = getSelectedApi(cClass, cGroup);
		if (!apis.isEmpty()) {
			for (ApiElement api : apis) {
				api.setUsed(false);
			}
		}
	}

	public void registerApi(Api api, String packName) {
		// The same API registered again for the same pack is ignored without a log message; the
		// same API under a different pack name is stored again.
		if (!apiExists(api, packName)) {
			// Entries without a header file are never stored and only produce a warning, so later
			// lookups cannot find them.
			if(ApiElement.hasAnHeaderFile(api)) {
				ApiElement apiElement = new ApiElement(api);
				apiElement.setPackName(packName);
				if (apis.containsKey(packName)) {
					apis.get(packName).add(apiElement);
				} else {
					List<ApiElement> packApi = new ArrayList<>();
					packApi.add(apiElement);
					apis.put(packName, packApi);
				}
			} else {
				LOGGER.warn(String.format("Cannot register API '%s:%s' from pack %s: no header file found", api.getCClass(), api.getGroup(), packName));
			}
		}
	}

	public boolean removeApi(Api api, String packName) {
		return false;
	}

	public void clear() {
		this.apis.clear();
	}

	public void setApiFromIoc(String cClass, String cGroup, String capiVersion) {
			Api api = new Api(cClass, cGroup);
			api.setCApiVersion(capiVersion);
			ApiFromIoc.add(api);
	}
	
	public boolean apiExists(String cClass, String cGroup, String capiVersion) {
		
		boolean result = false;
		
		// Class and group pass through ThirdPartySw.unnormalizePdscString before comparison, as in
		// selectApi and unselectApi, while the version is used as given.
		cClass = ThirdPartySw.unnormalizePdscString(cClass);
		cGroup = ThirdPartySw.unnormalizePdscString(cGroup);
		
		for (List<ApiElement> apiElements : apis.values())	{
			int match = -1;
			for (ApiElement apiElement : apiElements) {
				match = apiElement.matchVersion(cClass, cGroup, capiVersion);

				// Stops at the first entry in any pack whose version check returns 0 or more.
				if (match >= 0) {
					result = true;
					break;
				}
			}
			
			if (result) {
				break;
			}
		}
		
		return result;
	}
	
	/**
	 * Expects at least three items in the order vendor, name, version. For "V", "P" and "1.0.0"
	 * the key is "V.P.1.0.0", so a pack is found only if it was registered under exactly that
	 * name.
	 */
	public boolean checkPackinUse(List<String> packVendorNameVersion) {
		String vendor = packVendorNameVersion.get(0);
		String name = packVendorNameVersion.get(1);
		String version = packVendorNameVersion.get(2);
		String key = vendor + "." + name + "." + version;
		boolean packInUse = false;
		
		if (apis.containsKey(key)) {
			List<ApiElement> apiElements = apis.get(key);
			for (ApiElement apiElement : apiElements) {
				if (apiElement.isSelected()) {
					packInUse = true;
					break;
				}				
			}
		}
		return packInUse;
	}

	
	public void selectApi(String packName, String cClass, String cGroup, String capiVersion) {
		
		cClass = ThirdPartySw.unnormalizePdscString(cClass);
		cGroup = ThirdPartySw.unnormalizePdscString(cGroup);
		
		// Every entry in the best tier is selected, possibly from several packs; when nothing
		// matches, no entry changes.
		List<ApiElement> apiElements = getApiElement(packName, cClass, cGroup, capiVersion);
		if (!apiElements.isEmpty()) {
			for (ApiElement apiElement : apiElements) {
				apiElement.setSelected(true);
			}
		}
	}
	
	/**
	 * Returns the internal map itself, so changes made by a caller alter the registry.
	 */
	public Map<String, List<ApiElement>> getKnownApis() {
		return apis;
	}

	public void unselectApi(String packName, String cClass, String cGroup, String capiVersion) {
		
		cClass = ThirdPartySw.unnormalizePdscString(cClass);
		cGroup = ThirdPartySw.unnormalizePdscString(cGroup);
		
		List<ApiElement> apiElements = getApiElement(packName, cClass, cGroup, capiVersion);
		if (!apiElements.isEmpty()) {
			for (ApiElement apiElement : apiElements) {
				apiElement.setSelected(false);
			}
		}
	}
	
	/**
	 * Builds a fresh map on each call; a pack appears only if at least one of its entries is
	 * selected.
	 */
	public Map<String, List<Api>> getListOfApiSelected() {

		Map<String, List<Api>> listOfApi = new HashMap<>();
		Set<String> keys = apis.keySet();

		for (String key : keys) {
			List<ApiElement> apiElements = apis.get(key);
			for (ApiElement apiElement : apiElements) {
				if (apiElement.isSelected()) {

					if (listOfApi.get(key) != null) {
						listOfApi.get(key).add(apiElement.getApi());
					} else {
						List<Api> apiSelected = new ArrayList<>();
						apiSelected.add(apiElement.getApi());
						listOfApi.put(key, apiSelected);
					}
				}
			}
		}

		return listOfApi;
	}


	public Map<String, List<Api>> getListOfApiUsed() {
		Map<String, List<Api>> listOfApi = new HashMap<>();
		Set<String> keys = apis.keySet();

		for (String key : keys) {
			List<ApiElement> apiElements = apis.get(key);
			for (ApiElement apiElement : apiElements) {
				// Both flags are tested because unselecting an entry does not clear its used flag.
				if (apiElement.isSelected() && apiElement.isUsed()) {
					if (listOfApi.get(key) != null) {
						listOfApi.get(key).add(apiElement.getApi());
					} else {
						List<Api> apiSelected = new ArrayList<>();
						apiSelected.add(apiElement.getApi());
						listOfApi.put(key, apiSelected);
					}
				}
			}
		}

		return listOfApi;
	}

	private Map<String, List<ApiElement>> getListOfApiElementSelected() {
		Map<String, List<ApiElement>> listOfApi = new HashMap<>();
		Set<String> keys = apis.keySet();

		for (String key : keys) {
			List<ApiElement> apiElements = apis.get(key);
			for (ApiElement apiElement : apiElements) {
				if (apiElement.isSelected()) {
					if (listOfApi.get(key) != null) {
						listOfApi.get(key).add(apiElement);
					} else {
						List<ApiElement> apiSelected = new ArrayList<>();
						apiSelected.add(apiElement);
						listOfApi.put(key, apiSelected);
					}
				}
			}
		}

		return listOfApi;

	}

	/**
	 * Searches only selected entries for the given class and group, with no version check. Matches
	 * with a condition are collected until the first match with an empty condition, which is
	 * appended before the search stops. Because packs come from a HashMap, which packs are visited
	 * before that stop is not defined.
	 */
	private List<ApiElement> getSelectedApi(String cClass, String cGroup) {

		ApiElement api = null;
		List<ApiElement> apis = new ArrayList<>();
		Map<String, List<ApiElement>> selectedApis = getListOfApiElementSelected();

		for (List<ApiElement> currentApis : selectedApis.values()) {
			for (ApiElement currentApi : currentApis) {
				if (currentApi.getPdscClass().equals(cClass) && currentApi.getGroup().equals(cGroup)) {
					if (currentApi.getCondition().isEmpty()) {
						api = currentApi;
						break;
					} else {
						apis.add(currentApi);
					}
				}
			}
			if (api != null) {
				apis.add(api);
				break;
			}
		}
		return apis;
	}

	/**
	 * The duplicate test covers only one pack's list and uses isSameApi.
	 */
	private boolean apiExists(Api api, String packName) {
		if (apis.containsKey(packName)) {
			List<ApiElement> apiElements = apis.get(packName);
			for (ApiElement apiElement : apiElements) {
				if (apiElement.isSameApi(api)) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Sorts matches into three tiers: exact version in the requested pack, exact version in
	 * another pack, and a positive version check in any pack. Only the first non-empty tier is
	 * returned, so a request for pack A with an exact match in pack B and a near match in A
	 * returns only the entry from B.
	 */
	private List<ApiElement> getApiElement(String packName, String cClass, String cGroup, String capiVersion) {
	
		List<ApiElement> bestApiElements = new ArrayList<>();
		List<ApiElement> samePackApiElements = new ArrayList<>();
		List<ApiElement> sameApiElements = new ArrayList<>();
		List<ApiElement> nearestApiElements = new ArrayList<>();
		boolean apiFound = false;

		for (List<ApiElement> apiElements : apis.values()) {
			int match = -1;
			for (ApiElement apiElement : apiElements) {
				match = apiElement.matchVersion(cClass, cGroup, capiVersion);

				if (match == 0 && apiElement.getPackName().contentEquals(packName)) {
					samePackApiElements.add(apiElement);
				} else if (match == 0) {
					sameApiElements.add(apiElement);
				} else if (match > 0) {
					nearestApiElements.add(apiElement);
				}
				if(apiElement.getCondition().isEmpty()) {
				}
			}
		}

		if (!samePackApiElements.isEmpty()) {
			bestApiElements.addAll(samePackApiElements);
		} else if (!sameApiElements.isEmpty()) {
			bestApiElements.addAll(sameApiElements);
		} else if (!nearestApiElements.isEmpty()) {
			bestApiElements.addAll(nearestApiElements);
		}

		return bestApiElements;
	}
}
