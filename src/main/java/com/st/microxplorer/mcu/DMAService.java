package com.st.microxplorer.mcu;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Element;

/**
 * A DMA service: its controllers and the requests it can serve (Controller and Request elements
 * of its mode file), and the requests the user has added.
 */
public class DMAService extends Service {
	private final List<DMAController> controllers = new ArrayList<>();
	/** request name to {controller, flow, mode} */
	private final Map<String, String[]> availableRequests = new LinkedHashMap<>();
	private final List<UserDMARequest> userRequests = new ArrayList<>();

	public DMAService(String serviceName, String instance, String version) {
		super(serviceName, instance, version);
	}

	@Override
	protected void readExtra(Element root) {
		// The root's namespace is passed, so the children are still found when the file declares a
		// default namespace.
		for (Object o : root.getChildren("Controller", root.getNamespace())) {
			DMAController c = new DMAController(this, ((Element) o).getAttributeValue("Name"), getVersion());
			c.attach(mcu);
			controllers.add(c);
		}
		for (Object o : root.getChildren("Request", root.getNamespace())) {
			Element e = (Element) o;
			// A repeated Name replaces the earlier entry, which keeps its first place in the
			// order; missing attributes are stored as null.
			availableRequests.put(e.getAttributeValue("Name"), new String[] { e.getAttributeValue("Controller"),
					e.getAttributeValue("Flow"), e.getAttributeValue("Mode") });
		}
	}

	public List<DMAController> getControllers() {
		return controllers;
	}

	public DMAController getDMAController(String name) {
		for (DMAController c : controllers) {
			if (c.getDmaName().equals(name)) {
				return c;
			}
		}
		return null;
	}

	/**
	 * Adds the named request on its controller and flow; returns null for an unknown request.
	 */
	public UserDMARequest addUserRequest(String requestName) {
		String[] r = availableRequests.get(requestName);
		if (r == null) {
			return null;
		}
		// The request's own mode when the file names one, else the first leaf mode, else null.
		Mode mode = r[2] != null ? getMode(r[2]) : (getLeafModes().isEmpty() ? null : getLeafModes().get(0));
		UserDMARequest req = new UserDMARequest(this, requestName, r[0], r[1], mode);
		// Nothing stops the same request from being added twice; each call adds an entry.
		userRequests.add(req);
		// Fired after the list is updated, so listeners see the new request.
		mcu.firePropertyChange("EventMcuSetIPParameter", null, this);
		return req;
	}

	public List<UserDMARequest> getUserRequests() {
		// The live list, not a copy.
		return userRequests;
	}

	public List<UserDMARequest> getUserPeripheralRequests(String ipInstance) {
		List<UserDMARequest> list = new ArrayList<>();
		for (UserDMARequest r : userRequests) {
			if (r.getPeripheralName().equals(ipInstance)) {
				list.add(r);
			}
		}
		return list;
	}

	public List<UserDMARequest> getUserMemoryToMemoryRequests() {
		List<UserDMARequest> list = new ArrayList<>();
		for (UserDMARequest r : userRequests) {
			if (r.isMemoryToMemoryTransfer()) {
				list.add(r);
			}
		}
		return list;
	}

	/**
	 * The requests the generator must write: every request the user added is enabled.
	 */
	public List<UserDMARequest> getGeneratedRequests() {
		// A copy, so callers may change it without touching the service's list.
		return new ArrayList<>(userRequests);
	}

	/**
	 * "hdma_usart2_tx" for request USART2_TX.
	 */
	public String getDMAHandle(UserDMARequest request) {
		return "hdma_" + request.getRequestName().toLowerCase();
	}

	public String getDMAControllerClockEnableMode(String controllerName) {
		// "DMA1" gives "__HAL_RCC_DMA1_CLK_ENABLE".
		return "__HAL_RCC_" + controllerName + "_CLK_ENABLE";
	}

	@Override
	public boolean isUsed() {
		// Used as soon as one request has been added.
		return !userRequests.isEmpty();
	}
}
