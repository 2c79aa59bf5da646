package com.st.microxplorer.mcufinder.db.crossselector;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An MCU of the cross-reference database, of any vendor, with its parametrics.
 */
public class CrossMcu {

	private final String partNumber;
	private final String refname;
	private final String rpn;
	private final String vendor;
	private final String family;
	private final String core;
	/** Parametrics by name, in display order */
	private final Map<String, Parametric> parametrics = new LinkedHashMap<>();

	public CrossMcu(String partNumber, String refname, String rpn, String vendor, String family, String core) {
		this.partNumber = partNumber;
		this.refname = refname;
		this.rpn = rpn;
		this.vendor = vendor;
		this.family = family;
		this.core = core;
	}

	public String getPartNumber() {
		return partNumber;
	}

	public String getRefname() {
		return refname;
	}

	public String getRpn() {
		return rpn;
	}

	public String getVendor() {
		return vendor;
	}

	public String getFamily() {
		return family;
	}

	public String getCore() {
		return core;
	}

	public Map<String, Parametric> getParametrics() {
		return parametrics;
	}

	/**
	 * A second parametric with the same name replaces the first but keeps the first one's display
	 * position.
	 */
	public void addParametric(Parametric parametric) {
		parametrics.put(parametric.getName(), parametric);
	}

	/**
	 * How well this MCU replaces the reference one: the weighted mean of the matching ratios of the
	 * active parametrics of the reference. A MANDATORY parametric that does not fully match gives 0.
	 * 
	 * @param reference
	 *        the MCU to replace
	 * @param switches
	 *        switch and importance of each parametric
	 * @return the matching ratio, from 0 to 1
	 */
	public float computeMatchingRatio(CrossMcu reference, SwitchesStatus switches) {
		float sum = 0.f;
		int weights = 0;
		for (Map.Entry<String, Parametric> entry : reference.getParametrics().entrySet()) {
			// Parametrics of the reference with no status, or switched off, do not count at all.
			SwitchesStatus.Status status = switches.getStatus(entry.getKey());
			if (status == null || !status.isActive()) {
				continue;
			}
			// The candidate may lack this parametric; the null is then passed to the reference
			// parametric's own comparison.
			float ratio = entry.getValue().computeMatchingRatio(parametrics.get(entry.getKey()));
			// One mandatory parametric below a full match makes the whole ratio 0, whatever the
			// others give.
			if (status.getImportance() == SwitchesStatus.Importance.MANDATORY && ratio < 1.f) {
				return 0.f;
			}
			// E.g. ratio 1 at weight 5 and ratio 0.5 at weight 1 give (5 + 0.5) / 6 ≈ 0.92.
			sum += ratio * status.getImportance().getWeight();
			weights += status.getImportance().getWeight();
		}
		// With no active parametric the ratio is 0, not a division by zero.
		return weights == 0 ? 0.f : sum / weights;
	}

	@Override
	public String toString() {
		return partNumber;
	}
}
