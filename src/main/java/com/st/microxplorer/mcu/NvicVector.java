package com.st.microxplorer.mcu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * One interrupt vector of an NVIC: its enable flag, priorities and generation options.
 */
public class NvicVector {
	private final NVICService nvic;
	private final String name;
	private final String ipName;
	private final boolean systemHandler;
	private final int[] extiRange;
	private boolean enabled;
	private int preemptionPriority = 0;
	private int subPriority = 0;
	private boolean irqHandlerGenerated = true;
	private String ipHandle = null;

	public NvicVector(NVICService nvic, String name, String ipName, boolean systemHandler, int[] extiRange) {
		this.nvic = nvic;
		this.name = name;
		this.ipName = ipName == null ? "" : ipName;
		this.systemHandler = systemHandler;
		this.extiRange = extiRange;
		// A system handler starts enabled; any other vector starts disabled.
		this.enabled = systemHandler;
	}

	public String getName() {
		return name;
	}

	/**
	 * The IP instances the vector serves, comma-separated ("" for a system vector).
	 */
	public String getIpName() {
		return ipName;
	}

	public boolean containsInstance(String instance) {
		// Instances must match exactly, so "USART1" does not match "USART10". For a system vector,
		// ipName "" splits to [""], so only the empty string matches.
		return Arrays.asList(ipName.split(",")).contains(instance);
	}

	public boolean isSharedVector() {
		return ipName.contains(",");
	}

	public boolean isSystemHandler() {
		return systemHandler;
	}

	public boolean isServiceCall() {
		return name.startsWith("SVCall");
	}

	public boolean isPendableRequest() {
		return name.startsWith("PendSV");
	}

	public boolean isSystick() {
		return name.startsWith("SysTick");
	}

	/**
	 * The EXTI lines {first, last} the vector serves, or null.
	 */
	public int[] getExtiRange() {
		return extiRange;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean getEnable() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		// A system handler cannot be disabled: setEnabled(false) leaves it enabled.
		this.enabled = enabled || systemHandler;
	}

	public int getInterruptPreemptionPriority() {
		return preemptionPriority;
	}

	public void setInterruptPreemptionPriority(int priority) {
		preemptionPriority = priority;
	}

	public int getInterruptSubPriority() {
		return subPriority;
	}

	public void setInterruptSubPriority(int priority) {
		subPriority = priority;
	}

	public boolean isIrqHandlerGenerated() {
		return irqHandlerGenerated;
	}

	public void setIrqHandlerGenerated(boolean generated) {
		irqHandlerGenerated = generated;
	}

	/**
	 * Every vector's handler calls the HAL.
	 */
	public boolean isHalUsed() {
		return true;
	}

	/**
	 * Every vector is set up in the MspInit code.
	 */
	public boolean isCodeOutsideMspInit() {
		return false;
	}

	/**
	 * The HAL handler called by the IRQ handler, e.g. "HAL_UART_IRQHandler(&amp;huart2)".
	 */
	public String getHalHandler() {
		return ipHandle == null ? "" : ipHandle;
	}

	public void setIpHandle(String handle) {
		ipHandle = handle;
	}

	/**
	 * Copies the user settings of another MCU's vector.
	 */
	public void importParameter(NvicVector src) {
		// This goes through setEnabled, so a system handler stays enabled even when the source is
		// disabled. ipHandle is not copied.
		setEnabled(src.enabled);
		preemptionPriority = src.preemptionPriority;
		subPriority = src.subPriority;
		irqHandlerGenerated = src.irqHandlerGenerated;
	}

	/**
	 * Diagnostics for priorities the NVIC's priority group cannot hold.
	 */
	public Collection<String> checkPriority() {
		List<String> diags = new ArrayList<>();
		// Priorities are clamped as well as reported. With a max of 3, a priority of 5 gives one
		// diagnostic and becomes 3. Nothing checks a lower bound.
		if (preemptionPriority > nvic.getPreemptionPriorityMax()) {
			diags.add(name + ": preemption priority " + preemptionPriority + " above " + nvic.getPreemptionPriorityMax());
			preemptionPriority = nvic.getPreemptionPriorityMax();
		}
		if (subPriority > nvic.getSubPriorityMax()) {
			diags.add(name + ": sub priority " + subPriority + " above " + nvic.getSubPriorityMax());
			subPriority = nvic.getSubPriorityMax();
		}
		return diags;
	}

	@Override
	public String toString() {
		return name;
	}
}
