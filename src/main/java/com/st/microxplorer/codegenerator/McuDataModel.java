package com.st.microxplorer.codegenerator;

import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.DMAService;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Pin;
import com.st.microxplorer.mcu.UserDMARequest;
import com.st.microxplorer.mxsystem.MxSystem;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The MCU as the templates see it (the "configs" entry): names, the IPs of each context, the DMA
 * requests of each peripheral and the pin-control nodes of the device tree.
 */
public class McuDataModel {
	private final Context context;
	private String projectName = "";

	public McuDataModel(Context context) {
		this.context = context;
	}

	private static Mcu mcu() {
		return MxSystem.getMxMcu();
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getMcuName() {
		return mcu().getName();
	}

	/** The part number of the SoC, e.g. "STM32MP157C" for STM32MP157CACx. */
	public String getSocRPN() {
		// Example: "STM32MP157CACx" gives "STM32MP157C". A name that does not start with STM32MP
		// and digits is returned unchanged.
		return mcu().getName().replaceFirst("^(STM32MP\\d+[A-Z]?).*", "$1");
	}

	/** The SoC line in device-tree file names, e.g. "stm32mp15". */
	public String getSocDtRPN() {
		// Keeps only two digits, so "STM32MP157CACx" gives "stm32mp15". A name that does not match
		// is only lowercased.
		return mcu().getName().replaceFirst("^(STM32MP\\d\\d).*", "$1").toLowerCase();
	}

	/** Per context name, each IP of the context with "mxipname" and "isinused". */
	public Map<String, List<Map<String, String>>> getIpsInfoPerContext() {
		// LinkedHashMap keeps the contexts in the order the MCU lists them.
		Map<String, List<Map<String, String>>> result = new LinkedHashMap<String, List<Map<String, String>>>();
		for (Context ctx : mcu().getContexts()) {
			List<Map<String, String>> ips = new ArrayList<Map<String, String>>();
			for (IP ip : ctx.getIPs(false)) {
				Map<String, String> info = new LinkedHashMap<String, String>();
				info.put("mxipname", ip.getInstanceName());
				// "isinused" is "true" only when the IP is used and also selected in that context.
				info.put("isinused", String.valueOf(ip.isUsed() && ctx.isIPSelected(ip)));
				ips.add(info);
			}
			result.put(ctx.getName(), ips);
		}
		return result;
	}

	/** Per peripheral, its DMA requests with their controller and parameters. */
	public Map<String, Object> getPeripheralDMAParams() {
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		for (IP ip : mcu().getInUseIPs()) {
			if (!(ip instanceof DMAService)) {
				continue;
			}
			for (UserDMARequest req : ((DMAService) ip).getUserRequests()) {
				// The cast holds because every value put into result is a map created here. A
				// second request with the same name for one peripheral replaces the first.
				Map<String, Map<String, String>> requests = (Map<String, Map<String, String>>) result
						.computeIfAbsent(req.getPeripheralName(), k -> new LinkedHashMap<String, Map<String, String>>());
				Map<String, String> params = new LinkedHashMap<String, String>();
				params.put("dmaName", String.valueOf(req.getDMAControllerName()));
				requests.put(req.getRequestName(), params);
			}
		}
		return result;
	}

	public TreeMap<String, ArrayList<String>> getIpPinCtrlNodesNoZ() {
		return pinCtrlNodes(false);
	}

	public TreeMap<String, ArrayList<String>> getIpPinCtrlNodesZ() {
		return pinCtrlNodes(true);
	}

	public ArrayList<String> getIpInstanceListNoZ() {
		return nodeNames(false);
	}

	public ArrayList<String> getIpInstanceListZ() {
		return nodeNames(true);
	}

	/** No extra pin-control node is defined by this database. */
	public ArrayList<String> getIpInstanceListExtraNodeNoZ() {
		return new ArrayList<String>();
	}

	public ArrayList<String> getIpInstanceListExtraNodeZ() {
		return new ArrayList<String>();
	}

	/** Per IP instance with pins on (or off) port Z, its pin-control node "<ip>_pins_mx". */
	private TreeMap<String, ArrayList<String>> pinCtrlNodes(boolean portZ) {
		// TreeMap orders the IPs by name, which also fixes the order of the flattened list in
		// nodeNames.
		TreeMap<String, ArrayList<String>> result = new TreeMap<String, ArrayList<String>>();
		for (Pin pin : mcu().getPins()) {
			String node = pinCtrlNode(pin);
			// pinCtrlNode already picks the suffix from the port, so for a given IP this filter
			// lets only one node name through.
			if (node != null && pin.getName().startsWith("PZ") == portZ) {
				// The key is the node name before "_pins", e.g. "usart2_pins_mx" gives "usart2".
				// Each node is listed once, even though every pin of the IP yields it.
				ArrayList<String> nodes = result.computeIfAbsent(node.substring(0, node.indexOf("_pins")), k -> new ArrayList<String>());
				if (!nodes.contains(node)) {
					nodes.add(node);
				}
			}
		}
		return result;
	}

	/** Per pin-control node, the pinmux of its pins, e.g. "STM32_PINMUX('D', 5, AF7)". */
	public Map<String, List<String>> getPinCtrlPins() {
		Map<String, List<String>> result = new TreeMap<String, List<String>>();
		for (Pin pin : mcu().getPins()) {
			String node = pinCtrlNode(pin);
			if (node != null) {
				// Example: "GPIO_AF7_USART2" gives "AF7". A value of another form is kept whole,
				// and a missing value becomes "null".
				String af = String.valueOf(pin.getGPIOParameterValue("GPIO_AF")).replaceAll("GPIO_(AF\\d+)_.*", "$1");
				result.computeIfAbsent(node, k -> new ArrayList<String>())
						.add("STM32_PINMUX('" + pin.getName().charAt(1) + "', " + pin.getPinNumber() + ", " + af + ")");
			}
		}
		return result;
	}

	/** The pin-control node of a pin that a peripheral of the MCU uses, null for the others. */
	private static String pinCtrlNode(Pin pin) {
		// Free pins and pins without a current signal have no node.
		String ip = pin.isFree() || pin.GetCurrentSignal() == null ? null : pin.GetCurrentSignal().getIpName();
		// Signals of GPIO or SYS, and signals naming an IP this MCU does not have, get no node.
		if (ip == null || ip.startsWith("GPIO") || ip.startsWith("SYS") || mcu().getIP(ip) == null) {
			return null;
		}
		// Example: a USART2 pin on PZ3 gives "usart2_pins_z_mx"; on PD5 it gives "usart2_pins_mx".
		return ip.toLowerCase() + (pin.getName().startsWith("PZ") ? "_pins_z_mx" : "_pins_mx");
	}

	private ArrayList<String> nodeNames(boolean portZ) {
		ArrayList<String> result = new ArrayList<String>();
		for (ArrayList<String> nodes : pinCtrlNodes(portZ).values()) {
			result.addAll(nodes);
		}
		return result;
	}
}
