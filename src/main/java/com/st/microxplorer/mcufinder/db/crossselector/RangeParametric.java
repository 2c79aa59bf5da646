package com.st.microxplorer.mcufinder.db.crossselector;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * A numeric <b>concrete</b> {@link Parametric} that can take one or more values covered by lower and upper bounds.<br />
 * Lower and upper bounds matching is considered to be a perfect match.<br />
 * Thus, this implementation requires a measurement unit, e.g. Volts, Amperes, etc.
 * 
 */
public class RangeParametric extends Parametric {

	/**
	 * Class logger.
	 */
	private static final Logger LOG = Logger.getLogger(RangeParametric.class.getName());

	/**
	 * Lower bound.
	 */
	private float minBound = -1000000.f;

	/**
	 * Upper bound.
	 */
	private float maxBound = -1000000.f;

	/**
	 * Measurement unit of the lower and upper bounds.
	 */
	private String unit = null;

	/**
	 * Number of decimals for the lower and upper bounds.
	 */
	private int precision = 2;

	/**
	 * Constructor.
	 * 
	 * @param name
	 *        Name of the parametric.
	 * @param minBound
	 *        Lower bound.
	 * @param maxBound
	 *        Upper bound.
	 * @param unit
	 *        Measurement unit.
	 * @param precision
	 *        Number of decimals for the lower and upper bounds.
	 */
	public RangeParametric(String name, float minBound, float maxBound, String unit, int precision) {
		super();
		setName(name);

		this.minBound = minBound;
		this.maxBound = maxBound;
		this.unit = unit;
		this.precision = precision;
	}

	/**
	 * Getter.
	 * 
	 * @return The lower bound.
	 */
	protected float getMinBound() {
		return minBound;
	}

	/**
	 * Getter.
	 * 
	 * @return The upper bound.
	 */
	protected float getMaxBound() {
		return maxBound;
	}

	/**
	 * Getter.
	 * 
	 * @return The measurement unit.
	 */
	protected String getUnit() {
		return unit;
	}

	/**
	 * Getter.
	 * 
	 * @return The number of decimals for the lower and upper bounds.
	 */
	protected int getPrecision() {
		return precision;
	}

	/**
	 * Compute the matching ratio. The higher the better.
	 * 
	 * @param comparedParametric
	 *        The <b>compared</b> parametric to compute the matching ratio with.
	 * 
	 * @return The matching ratio. The higher the better.
	 * 
	 * @throws IllegalArgumentException
	 *         if the parametric types do not match.
	 */
	@Override
	public float computeMatchingRatio(Parametric comparedParametric) {

		if (comparedParametric == null) {
			return 0.f;
		}

		// isInstance checks that this object is an instance of the compared object's class, so a
		// RangeParametric subclass compared against a plain RangeParametric passes, but not the
		// reverse.
		if (comparedParametric.getClass().isInstance(this)) {
			RangeParametric comparedRangeParametric = (RangeParametric) comparedParametric;

			// A match needs this range to lie entirely inside the compared range, edges included;
			// for example 2.7..3.6 inside 1.8..3.6 scores 1, while 1.7..3.6 scores 0. No partial
			// score is ever returned.
			if ((getMinBound() >= comparedRangeParametric.getMinBound())
				&& (getMaxBound() <= comparedRangeParametric.getMaxBound())) {
				// Ranges are nested...
				return 1.f;
			}

			// Ranges are not nested!
			return 0.f;
		}

		IllegalArgumentException e =
			new IllegalArgumentException("Unable to compute the parametric matching ratio: parametric types do not match"); //$NON-NLS-1$
		LOG.error(e);
		throw e;
	}

	/**
	 * Computes the <code>toString</code> with the differences with another compared {@link Parametric}.
	 * 
	 * @param priorParametric
	 *        The other parametric to compute the differences with.
	 * 
	 * @return The string with the differences for display.
	 * 
	 * @throws IllegalArgumentException
	 *         if the parametric types do not match.
	 */
	@Override
	public String toStringWithDifferences(Parametric priorParametric) {

		// Without a prior parametric both bounds are shown in the uncompared style, in the same
		// layout as toString.
		if (priorParametric == null) {
			return CssClasses.CROSSMCU_CSS_UNCOMPARED
				.stylifyWithHtmlTags(String.format("%s %s to %s %s", getBoundAsString(false), getUnit(), //$NON-NLS-1$
					getBoundAsString(true), getUnit()));
		}

		if (priorParametric.getClass().isInstance(this)) {
			RangeParametric priorRangeParametric = (RangeParametric) priorParametric;

			// Each bound is styled on its own, so one bound can show as better while the other
			// shows as worse.
			return String.format("<html>%s%s%s</html>", //$NON-NLS-1$
				toStringWithDifferences(priorRangeParametric.getMinBound(), false), CssClasses.toHtmlBasic(" to "), //$NON-NLS-1$
				toStringWithDifferences(priorRangeParametric.getMaxBound(), true));
		}

		IllegalArgumentException e =
			new IllegalArgumentException("Unable to compute the string with differences: parametric types do not match"); //$NON-NLS-1$
		LOG.error(e);
		throw e;
	}

	/**
	 * Utility function to set the css class to one of the range bounds depending on whether it is better, matched, or worse than the other for display.
	 * 
	 * @param comparedBound
	 *        The bound to compare the current range parametric to.
	 * @param compareWithMax
	 *        <code>true</code> to compared to the max bound, <code>false</code> to compare to the min bound.
	 * 
	 * @return The bound styled with the css class corresponding to how this object compares to the <b>compared</b> bound, followed by the unit.
	 */
	private String toStringWithDifferences(Float comparedBound, boolean compareWithMax) {
		int cmp;
		if (compareWithMax) {
			// For the upper bound, a higher value here than the compared one counts as better: 3.6
			// vs 3.3 gives cmp > 0.
			cmp = Float.valueOf(getMaxBound()).compareTo(comparedBound);
		}
		else {
			// For the lower bound the operands are swapped so that a lower value here counts as
			// better: 1.8 vs 2.0 gives cmp > 0.
			cmp = comparedBound.compareTo(getMinBound());
		}

		CssClasses cssClass = null;
		if (cmp > 0) {
			// Better bound
			cssClass = CssClasses.CROSSMCU_CSS_BETTER;
		}
		else if (cmp == 0) {
			// Matched bound
			cssClass = CssClasses.CROSSMCU_CSS_MATCHED;
		}
		else {
			// Worse bound
			cssClass = CssClasses.CROSSMCU_CSS_WORSE;
		}

		// The unit is always styled as matched, whatever the bound comparison says.
		return String.format("%s %s", cssClass.stylify(getBoundAsString(compareWithMax)), //$NON-NLS-1$
			CssClasses.CROSSMCU_CSS_MATCHED.stylify(getUnit()));
	}

	@Override
	public String toString() {
		// For instance: 2.70 mA to 3.60 mA

		return String.format("%s %s to %s %s", getBoundAsString(false), getUnit(), getBoundAsString(true), getUnit()); //$NON-NLS-1$
	}

	/**
	 * Utility function to get a bound as string.
	 * 
	 * @param getMax
	 *        <code>true</code> to get the upper bound, false to get the lower bound.
	 * 
	 * @return The bound as string.
	 */
	private String getBoundAsString(boolean getMax) {
		// Locale.US symbols force a dot as decimal separator on every system; with precision 2,
		// 2.7f formats as "2.70". The default format also adds grouping, so 1000 prints as
		// "1,000.00".
		DecimalFormat f = new DecimalFormat();
		f.setMinimumFractionDigits(precision);
		f.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
		return f.format(getMax ? maxBound : minBound);
	}
}
