package com.st.microxplorer.mcufinder.db.crossselector;

/**
 * An <b>abstract</b> MCU characteristic (a "parametric") that can be compared with the same
 * characteristic of another MCU.
 */
public abstract class Parametric {

	/**
	 * Name of the parametric, e.g. "Flash".
	 */
	private String name = null;

	public String getName() {
		return name;
	}

	/**
	 * Only subclasses set the name; it keys the parametric in CrossMcu and in SwitchesStatus.
	 */
	protected void setName(String name) {
		this.name = name;
	}

	/**
	 * Compute the matching ratio, from 0 (no match) to 1 (full match).
	 * 
	 * @param comparedParametric
	 *        The <b>compared</b> parametric.
	 * @return The matching ratio. The higher the better.
	 */
	public abstract float computeMatchingRatio(Parametric comparedParametric);

	/**
	 * @param priorParametric
	 *        The other parametric to compute the differences with.
	 * @return The HTML string of this parametric, its differences with the other one marked.
	 */
	public abstract String toStringWithDifferences(Parametric priorParametric);
}
