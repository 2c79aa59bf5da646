package com.st.microxplorer.mcufinder.db.crossselector;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The switch (on/off) and the importance of each parametric in the MCU comparison.
 */
public class SwitchesStatus {

	/** How much a parametric counts in the matching ratio */
	public enum Importance {
		/** weight 1 */
		WEIGHT1(1),
		/** weight 5 */
		WEIGHT5(5),
		/** the parametric must match, else the MCU does not match at all */
		MANDATORY(5);

		/**
		 * MANDATORY weighs 5 like WEIGHT5, but CrossMcu also drops the whole ratio to 0 when it
		 * does not fully match.
		 */
		private final int weight;

		Importance(int weight) {
			this.weight = weight;
		}

		public int getWeight() {
			return weight;
		}
	}

	/** Switch and importance of one parametric */
	public static class Status {
		private final boolean activatable;
		private boolean active;
		private Importance importance = Importance.WEIGHT1;

		public Status(boolean activatable) {
			this.activatable = activatable;
			// Starts switched on exactly when it can be switched.
			this.active = activatable;
		}

		public boolean isActivatable() {
			return activatable;
		}

		public boolean isActive() {
			return active;
		}

		public void switchActivation() {
			// A parametric that cannot be activated stays off; toggling it does nothing.
			if (activatable) {
				active = !active;
			}
		}

		public Importance getImportance() {
			return importance;
		}

		/**
		 * @param ordinal
		 *        ordinal of the new {@link Importance}
		 */
		public void setImportance(int ordinal) {
			// Follows declaration order: 0 WEIGHT1, 1 WEIGHT5, 2 MANDATORY. Reordering the enum
			// changes what each ordinal selects; an out-of-range ordinal throws
			// ArrayIndexOutOfBoundsException.
			importance = Importance.values()[ordinal];
		}
	}

	/** Status by parametric name, in display order */
	private final Map<String, Status> statusMap = new LinkedHashMap<>();

	/**
	 * @param parametricNames
	 *        the compared parametrics, all switched on with weight 1
	 */
	public SwitchesStatus(Collection<String> parametricNames) {
		for (String name : parametricNames) {
			// A repeated name keeps a single status.
			statusMap.put(name, new Status(true));
		}
	}

	public Status getStatus(String parametricName) {
		// Null for a name not given to the constructor; CrossMcu then ignores that parametric.
		return statusMap.get(parametricName);
	}
}
