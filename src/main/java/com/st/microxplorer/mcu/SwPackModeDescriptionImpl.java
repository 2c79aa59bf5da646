/*
 * Gathers, for one software pack, the components and APIs that share one class and group, and
 * presents them as a single mode. Components come in through addComponentDescription and APIs
 * through addApiDescriptions, and each drops entries of any other class or group. Kept APIs are
 * held twice: as raw Api objects, which selectApis registers or releases in the shared ApiManager
 * under the pack key, and as SwPackApiDescription views for callers. The nested
 * ComponentDescription adapts a parsed component to the component description interface.
 */
package com.st.microxplorer.mcu;

import com.st.components.pdscmanager.xml.apis.Api;
import com.st.components.pdscmanager.xml.common.LibraryFile;
import com.st.components.pdscmanager.xml.components.Component;
import com.st.microxplorer.util.ApiManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * One mode of a software pack: the components of one class and group of the pack's description
 * file (.pdsc), and the APIs of that class and group the pack declares.
 */
public class SwPackModeDescriptionImpl implements SwPackModeDescription {
	private final String packVendor;
	private final String packName;
	private final String packVersion;
	private final String pdscClass;
	private final String group;
	private final String modeName;
	private String repository;
	private final List<SwPackComponentDescription> components = new ArrayList<>();
	private final List<Api> apis = new ArrayList<>();
	private final List<SwPackApiDescription> apiDescriptions = new ArrayList<>();

	public SwPackModeDescriptionImpl(String packVendor, String packName, String packVersion, String pdscClass, String group,
			String repository) {
		this.packVendor = packVendor;
		this.packName = packName;
		this.packVersion = packVersion;
		this.pdscClass = pdscClass;
		this.group = group;
		this.repository = repository;
		// Class and group pass through normalizePdscString, so spaces, dashes, dots and the other
		// listed characters become tokens; for class "Device" and group "Startup" the name is
		// "Device", the pack separator, then "Startup".
		this.modeName = ThirdPartySw.normalizePdscString(pdscClass) + MiddleWareConstants.PACK_SEPARATOR_CTE
				+ ThirdPartySw.normalizePdscString(group);
	}

	public String getPackVendor() {
		return packVendor;
	}

	public String getPackName() {
		return packName;
	}

	public String getPackVersion() {
		return packVersion;
	}

	/**
	 * vendor.name.version, the key of the pack's APIs in the ApiManager.
	 */
	public String getPackKey() {
		// For vendor "V", name "P" and version "1.0.0" the key is "V.P.1.0.0"; both branches of
		// selectApis build it here, so selecting and unselecting use the same key.
		return packVendor + "." + packName + "." + packVersion;
	}

	public String getVendor() {
		// Uses the vendor passed with the first accepted component, and falls back to the pack
		// vendor while no component has been added.
		return components.isEmpty() ? packVendor : components.get(0).getVendor();
	}

	public String getBundle() {
		return "";
	}

	public String getPdscClass() {
		return pdscClass;
	}

	public String getGroup() {
		return group;
	}

	public String getDiagnostic() {
		return "";
	}

	public List<SwPackComponentDescription> getComponentDescriptions() {
		return components;
	}

	public List<SwPackApiDescription> getApiDescriptions() {
		return apiDescriptions;
	}

	public String getRepository() {
		return repository;
	}

	public void setRepository(String repository) {
		this.repository = repository;
	}

	public String getModeName() {
		return modeName;
	}

	public String getInternalModeName() {
		return modeName;
	}

	public boolean addComponentDescription(Object component, String vendor, String group, String variant) {
		Component c = (Component) component;
		// The class is read from the component itself but the group from the argument; a mismatch
		// on either returns false and adds nothing.
		if (!pdscClass.equals(c.getCClass()) || !this.group.equals(group)) {
			return false;
		}
		components.add(new ComponentDescription(c, vendor, variant));
		return true;
	}

	/**
	 * Keeps the APIs of this mode's class and group.
	 */
	public void addApiDescriptions(List<Api> apiList) {
		for (final Api api : apiList) {
			if (pdscClass.equals(api.getCClass()) && group.equals(api.getGroup())) {
				apis.add(api);
				// The id joins the API's class, group and API version with colons, and it is read
				// from the Api on each call.
				apiDescriptions.add(new SwPackApiDescription() {
					public String getId() {
						return api.getCClass() + ":" + api.getGroup() + ":" + api.getCApiVersion();
					}

					public List<String> getFiles() {
						return api.getFilesPathList();
					}
				});
			}
		}
	}

	/**
	 * A checked mode selects its APIs and marks them used; an unchecked one gives them back.
	 */
	void selectApis(boolean checked) {
		ApiManager manager = ApiManager.getInstance();
		for (Api api : apis) {
			// Checking selects each API under the pack key and then marks its class and group
			// used; unchecking does the same steps in reverse order.
			if (checked) {
				manager.selectApi(getPackKey(), api.getCClass(), api.getGroup(), api.getCApiVersion());
				manager.setApiIsUsed(api.getCClass(), api.getGroup());
			} else {
				manager.setApiNotUsed(api.getCClass(), api.getGroup());
				manager.unselectApi(getPackKey(), api.getCClass(), api.getGroup(), api.getCApiVersion());
			}
		}
	}

	public String getComponentVendor(String bundle, String pdscClass, String group) {
		// getBundle always returns "", so only an empty bundle argument can match; any other
		// combination yields "".
		if (this.pdscClass.equals(pdscClass) && this.group.equals(group) && getBundle().equals(bundle)) {
			return getVendor();
		}
		return "";
	}

	public String toDebugString() {
		return getPackKey() + " " + modeName + ": " + components.size() + " component(s), " + apis.size() + " API(s)";
	}

	/**
	 * A component of the pack, as its description file gives it.
	 */
	private static class ComponentDescription implements SwPackComponentDescription {
		private final Component c;
		private final String vendor;
		private final String variant;

		ComponentDescription(Component c, String vendor, String variant) {
			this.c = c;
			this.vendor = vendor;
			this.variant = variant == null ? "" : variant;
		}

		public String getVendor() {
			return vendor;
		}

		public String getGroup() {
			return c.getCGroup();
		}

		public String getSubgroup() {
			return c.getCSub();
		}

		public String getVariant() {
			return variant;
		}

		public String getVersion() {
			return c.getCVersion();
		}

		public String getDescription() {
			return c.getDescription();
		}

		public String getDocumentation() {
			return c.getBundleDoc();
		}

		public List<String> getComponentsDoc() {
			List<String> docs = new ArrayList<>();
			// Keeps only files whose category is exactly "doc", in the component's own file order;
			// a component with none gives an empty list.
			for (LibraryFile f : c.getFilesList()) {
				if ("doc".equals(f.getCategory())) {
					docs.add(f.getName());
				}
			}
			return docs;
		}

		public String getDiagnostic() {
			return "";
		}

		public SwPackDiagnosticSeverity getSeverity() {
			return SwPackDiagnosticSeverity.NONE;
		}

		public String getRefParamName() {
			return "";
		}

		public Set<String> getPeripherals() {
			// A new empty set is built on each call.
			return new HashSet<>();
		}

		public String getPdscClass() {
			return c.getCClass();
		}

		public String getApiVersion() {
			return c.getCApiVersion();
		}

		public String getRefParamInitialValue() {
			return "";
		}

		public String getRefParamDefaultValue() {
			return "";
		}
	}
}
