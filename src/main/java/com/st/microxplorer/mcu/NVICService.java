/*
 * Loads the interrupt vectors from the Vector elements of the NVIC mode file and answers lookups
 * on them by name, IP instance, regular expression or EXTI line. Enabled vectors are filtered by
 * whether their IP is used and ordered by priority for the init code. Priority limits are derived
 * from the PriorityGroup parameter and the core name. Whether the SVCall, PendSV and SysTick
 * handlers are generated comes from the saved choices combined with the RTOS state, and each
 * setter reapplies that combination at once.
 */
package com.st.microxplorer.mcu;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;

import org.jdom.Element;

/**
 * The interrupt controller of one context: its vectors (read from the NVIC mode file's Vector
 * elements), the priority group and the RTOS handling of the system handlers.
 */
public class NVICService extends Service {
	/**
	 * Kept in mode-file order, so every lookup that stops at the first hit returns the earliest
	 * matching vector.
	 */
	private final List<NvicVector> vectors = new ArrayList<>();
	private final List<Handle> bspExtiHandles = new ArrayList<>();
	/**
	 * The three saved choices default to generating the handler and only take effect while no RTOS
	 * is active.
	 */
	private boolean savedSvcallIrqHandlerGenerated = true;
	private boolean savedPendsvIrqHandlerGenerated = true;
	private boolean savedSystickIrqHandlerGenerated = true;
	private boolean rtosActive = false;
	/**
	 * A value starting with "TIM" selects that timer's update interrupt; any other value selects
	 * SysTick_IRQn.
	 */
	private String timeBaseSource = "SysTick";

	/**
	 * An EXTI line handled by a BSP driver.
	 */
	public static class Handle {
	}

	public NVICService(String serviceName, String instance, String version) {
		super(serviceName, instance, version);
	}

	@Override
	protected void readExtra(Element root) {
		for (Object o : root.getChildren("Vector", root.getNamespace())) {
			Element e = (Element) o;
			// A null range marks a vector that serves no EXTI line, which is how getExtiVectors
			// tells the two kinds apart.
			int[] range = null;
			String r = e.getAttributeValue("ExtiRange");
			if (r != null) {
				// "10:15" gives [10, 15], and a single "0" gives [0, 0] because the first and last
				// parts are the same; a non-numeric part throws NumberFormatException.
				String[] b = r.split(":");
				range = new int[] { Integer.parseInt(b[0]), Integer.parseInt(b[b.length - 1]) };
			}
			// Only the exact text "true" makes a system handler, so a missing System attribute
			// gives false.
			vectors.add(new NvicVector(this, e.getAttributeValue("Name"), e.getAttributeValue("IpName"),
					"true".equals(e.getAttributeValue("System")), range));
		}
	}

	/**
	 * The NVIC is always in use: it sets up the system handlers.
	 */
	@Override
	public boolean isUsed() {
		return true;
	}

	public List<NvicVector> getVectors() {
		return vectors;
	}

	public NvicVector getNvicVector(String vectorName) {
		for (NvicVector v : vectors) {
			if (v.getName().equals(vectorName)) {
				return v;
			}
		}
		return null;
	}

	public NvicVector getInterrupt(String vectorName) {
		return getNvicVector(vectorName);
	}

	/**
	 * The vectors serving the IP instance.
	 */
	public List<NvicVector> getVectors(String ipInstance) {
		List<NvicVector> list = new ArrayList<>();
		for (NvicVector v : vectors) {
			if (v.containsInstance(ipInstance)) {
				list.add(v);
			}
		}
		return list;
	}

	public List<NvicVector> getVector(String ipInstance) {
		return getVectors(ipInstance);
	}

	/**
	 * String.matches needs the whole name to match, so "MDMA_IRQn" finds only a vector named
	 * exactly that, while ".*" suffixes widen the search.
	 */
	public NvicVector getVectorMatches(String regex) {
		for (NvicVector v : vectors) {
			if (v.getName().matches(regex)) {
				return v;
			}
		}
		return null;
	}

	public List<NvicVector> getVectorsWithoutIp() {
		List<NvicVector> list = new ArrayList<>();
		for (NvicVector v : vectors) {
			if (v.getIpName().isEmpty()) {
				list.add(v);
			}
		}
		return list;
	}

	public List<NvicVector> getExtiVectors() {
		List<NvicVector> list = new ArrayList<>();
		for (NvicVector v : vectors) {
			if (v.getExtiRange() != null) {
				list.add(v);
			}
		}
		return list;
	}

	/**
	 * The name of the vector serving EXTI line, or "".
	 */
	public String getExtiVector(int line) {
		for (NvicVector v : getExtiVectors()) {
			if (v.getExtiRange()[0] <= line && line <= v.getExtiRange()[1]) {
				return v.getName();
			}
		}
		return "";
	}

	/**
	 * For each of the 16 EXTI lines, whether a pin of the context uses it.
	 */
	public boolean[] getUsedExti() {
		boolean[] used = new boolean[16];
		for (Pin pin : mcu.getPins()) {
			// Pin numbers outside 0..15 are skipped so the array index stays in range.
			if (pin.isMappedWithEXTI() && pin.getPinNumber() >= 0 && pin.getPinNumber() < 16) {
				used[pin.getPinNumber()] = true;
			}
		}
		return used;
	}

	/**
	 * Returns the enabled EXTI vectors, and an empty list when there are none.
	 */
	public List<NvicVector> isExtiUsed() {
		List<NvicVector> list = new ArrayList<>();
		for (NvicVector v : getExtiVectors()) {
			if (v.isEnabled()) {
				list.add(v);
			}
		}
		return list;
	}

	/**
	 * Enabled vectors whose IP (if any) is used.
	 */
	public List<NvicVector> getEnabledVectors() {
		List<NvicVector> list = new ArrayList<>();
		for (NvicVector v : vectors) {
			if (v.isEnabled() && isVectorIpUsed(v)) {
				list.add(v);
			}
		}
		return list;
	}

	private boolean isVectorIpUsed(NvicVector v) {
		// A vector without IpName does not depend on any IP, so it always passes this filter.
		if (v.getIpName().isEmpty()) {
			return true;
		}
		// IpName may list several instances separated by commas, and one used instance is enough;
		// a GPIO instance passes even when unused, so its EXTI vectors are kept.
		for (String inst : v.getIpName().split(",")) {
			IP ip = mcu.getIP(inst);
			if (ip != null && (ip.isUsed() || ip instanceof GPIOService)) {
				return true;
			}
		}
		return false;
	}

	public List<NvicVector> getEnabledSystemVectors() {
		List<NvicVector> list = new ArrayList<>();
		for (NvicVector v : getEnabledVectors()) {
			if (v.isSystemHandler()) {
				list.add(v);
			}
		}
		return list;
	}

	public List<NvicVector> getGeneratedVectors() {
		List<NvicVector> list = new ArrayList<>();
		for (NvicVector v : getEnabledVectors()) {
			if (v.isIrqHandlerGenerated()) {
				list.add(v);
			}
		}
		return list;
	}

	/**
	 * Enabled IP vectors, highest priority (lowest numbers) first.
	 */
	public List<NvicVector> getOrderedVectorsInNvicInit() {
		List<NvicVector> list = new ArrayList<>();
		for (NvicVector v : getEnabledVectors()) {
			if (!v.isSystemHandler()) {
				list.add(v);
			}
		}
		// List.sort is stable, so for (preemption, sub) pairs (1,2), (1,0), (0,3) the result is
		// (0,3), (1,0), (1,2), and equal pairs keep mode-file order.
		list.sort(Comparator.comparingInt(NvicVector::getInterruptPreemptionPriority)
				.thenComparingInt(NvicVector::getInterruptSubPriority));
		return list;
	}

	public List<String> getEnabledVectorStrings(String ipInstance) {
		List<String> list = new ArrayList<>();
		for (NvicVector v : getVectors(ipInstance)) {
			if (v.isEnabled()) {
				list.add(v.getName());
			}
		}
		return list;
	}

	public List<String> getEnabledIrqHandlerVectorStrings(String ipInstance) {
		List<String> list = new ArrayList<>();
		for (NvicVector v : getVectors(ipInstance)) {
			if (v.isEnabled() && v.isIrqHandlerGenerated()) {
				list.add(v.getName());
			}
		}
		return list;
	}

	public boolean interruptIsUsed(String vectorName) {
		NvicVector v = getNvicVector(vectorName);
		return v != null && v.isEnabled();
	}

	public int getInterruptPremptionPriority(String vectorName) {
		NvicVector v = getNvicVector(vectorName);
		return v == null ? 0 : v.getInterruptPreemptionPriority();
	}

	public int getInterruptSubPriority(String vectorName) {
		NvicVector v = getNvicVector(vectorName);
		return v == null ? 0 : v.getInterruptSubPriority();
	}

	public NvicVector getVectorFromFlow(UserDMARequest request) {
		// For a flow named "X" this looks up a vector whose full name is "X_IRQn".
		return request == null ? null : getVectorMatches(request.getFlowName() + "_IRQn");
	}

	public NvicVector getDmamuxVector(String instance) {
		// Only the digits of the instance are kept, so "DMAMUX2" searches "DMAMUX2.*"; a null
		// instance gives "DMAMUX.*", which matches the first DMAMUX vector.
		return getVectorMatches("DMAMUX" + (instance == null ? "" : instance.replaceAll("\\D", "")) + ".*");
	}

	public NvicVector getMdmaVector() {
		return getVectorMatches("MDMA_IRQn");
	}

	public NvicVector getRTCInterrupt(String part) {
		for (NvicVector v : getVectors("RTC")) {
			if (v.getName().contains(part)) {
				return v;
			}
		}
		return null;
	}

	/**
	 * The update interrupt of a timer: its vector named with "UP", else its only vector.
	 */
	public NvicVector getTimerUpdateInterrupt(String timer) {
		List<NvicVector> list = getVectors(timer);
		for (NvicVector v : list) {
			if (v.getName().contains("UP")) {
				return v;
			}
		}
		// Falls back to the first vector of the timer, or null when the timer has no vector.
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * The interrupt of the HAL time base: SysTick, or the update interrupt of the timer chosen in
	 * SYS.
	 */
	public NvicVector getTimebaseInterrupt() {
		if (timeBaseSource.startsWith("TIM")) {
			return getTimerUpdateInterrupt(timeBaseSource);
		}
		return getVectorMatches("SysTick_IRQn");
	}

	public void updateTimeBase(IP sys) {
		// A missing SYS IP or an empty TimeBase parameter both fall back to SysTick.
		timeBaseSource = sys == null ? "SysTick" : sys.getParameterValue("TimeBase", null);
		if (timeBaseSource.isEmpty()) {
			timeBaseSource = "SysTick";
		}
		// Once the source is known, its vector is enabled so the time base interrupt is among the
		// enabled vectors.
		NvicVector tb = getTimebaseInterrupt();
		if (tb != null) {
			tb.setEnabled(true);
		}
	}

	public String getRemapMacro(String ipInstance) {
		return getParameterValue("Remap_" + ipInstance, null);
	}

	public String getPriorityGroup() {
		return getParameterValue("PriorityGroup", null);
	}

	/**
	 * Cortex-M0 cores get a fixed 2 bits; otherwise the digits of the group name count, e.g. a
	 * group ending in 3 gives 3 bits, and a name without digits gives 4.
	 */
	private int preemptionBits() {
		if (isCortexM0Nvic()) {
			return 2;
		}
		String group = getPriorityGroup().replaceAll("\\D", "");
		return group.isEmpty() ? 4 : Integer.parseInt(group);
	}

	public int getPreemptionPriorityMax() {
		// 4 bits give 15 and 2 bits give 3.
		return (1 << preemptionBits()) - 1;
	}

	public int getSubPriorityMax() {
		// The sub-priority gets whatever is left of the 4 bits: 3 preemption bits give (1 << 1) -
		// 1 = 1, and an M0 core gives 0.
		return isCortexM0Nvic() ? 0 : (1 << (4 - preemptionBits())) - 1;
	}

	public boolean isCortexM0Nvic() {
		// Matches core names ending in "M0" or "M0+".
		return mcu.getCoreName().matches(".*M0\\+?$");
	}

	public void loadPriorityGroupConfig(Properties props) {
		// The key is "<instance>.PriorityGroup"; without that property the current group is kept.
		String group = props.getProperty(getInstanceName() + ".PriorityGroup");
		if (group != null) {
			getParameterValues().put("PriorityGroup", group);
		}
	}

	public String getBFHFNMINSValue() {
		return getParameterValue("BFHFNMINS", null);
	}

	public String getPRISValue() {
		return getParameterValue("PRIS", null);
	}

	public List<Handle> getBspExtihandles() {
		return bspExtiHandles;
	}

	public void setSavedSvcallIrqHandlerGenerated(boolean generated) {
		savedSvcallIrqHandlerGenerated = generated;
		applyRtosSettings();
	}

	public void setSavedPendsvIrqHandlerGenerated(boolean generated) {
		savedPendsvIrqHandlerGenerated = generated;
		applyRtosSettings();
	}

	public void setSavedSystickIrqHandlerGenerated(boolean generated) {
		savedSystickIrqHandlerGenerated = generated;
		applyRtosSettings();
	}

	/**
	 * With an RTOS, the RTOS provides the SVCall, PendSV and SysTick handlers; without, the saved
	 * choices apply.
	 */
	private void applyRtosSettings() {
		// Only the SVCall, PendSV and SysTick vectors are changed; all other vectors keep their
		// own generation flag.
		for (NvicVector v : vectors) {
			if (v.isServiceCall()) {
				v.setIrqHandlerGenerated(!rtosActive && savedSvcallIrqHandlerGenerated);
			} else if (v.isPendableRequest()) {
				v.setIrqHandlerGenerated(!rtosActive && savedPendsvIrqHandlerGenerated);
			} else if (v.isSystick()) {
				v.setIrqHandlerGenerated(!rtosActive && savedSystickIrqHandlerGenerated);
			}
		}
	}

	public void setRtosActive() {
		rtosActive = true;
		applyRtosSettings();
	}

	/**
	 * Follows the RTOS owner: active while the owner is used.
	 */
	public void updateRtosSettings(IP owner) {
		// A null owner or an unused owner turns the RTOS off, which restores the saved handler
		// choices.
		rtosActive = owner != null && owner.isUsed();
		applyRtosSettings();
	}

	public void loadRtosSettings(IP owner) {
		// Loading follows the same rule as a live update.
		updateRtosSettings(owner);
	}
}
