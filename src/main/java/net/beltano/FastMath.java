package net.beltano;

/**
 * Math functions equivalent to java.lang.Math, but faster.
 */
public final class FastMath extends AbstractFastMath {
	
	//--------------------------------------------------------------------------
	//VALUES
	//--------------------------------------------------------------------------
	
	public static final boolean useJdkMath = FM_USE_JDK_MATH;
	public static final boolean useRedefinedLog = FM_USE_REDEFINED_LOG;
	public static final boolean useRedefinedSqrt = FM_USE_REDEFINED_SQRT;
	
	//--------------------------------------------------------------------------
	//STUFF FOR EXP (BEGIN)
	//--------------------------------------------------------------------------
	
	/**
	 * Returns an approximation of the exponential of a.
	 * @param a any double value
	 * @return an approximation of exp(a).
	 */
	public static double exp(double a) {
		if (useJdkMath) {
			return Math.exp(a);
		}
		
		//Handle special cases:
		if (a > EXP_OVERFLOW_LIMIT) {
			return Double.POSITIVE_INFINITY;
		}
		final double underflowLimit = EXP_UNDERFLOW_LIMIT;
		// This also catches NaN, because every comparison with NaN is false; a != a then tells NaN
		// apart from underflow.
		if (!(a >= underflowLimit)) {
			//a is NaN or below the underflow limit
			return a != a ? Double.NaN : 0.0;
		}
		
		//Split a into an integer part (looked up in expHiTab) and a
		//fractional part (looked up in expLoPosTab), plus a small remainder.
		final int loIndexing = EXP_LO_INDEXING;
		final int indexes = (int)(loIndexing*a);
		final int valueInt;
		if (indexes >= 0) {
			valueInt = indexes >> EXP_LO_INDEXING_DIV_SHIFT;
		} else {
			// Negating before the shift makes the quotient truncate toward zero, as in the
			// positive branch. Example: -9 >> 3 is -2, but -(9 >> 3) is -1.
			valueInt = -((-indexes) >> EXP_LO_INDEXING_DIV_SHIFT);
		}
		// Subtracting the underflow limit shifts the most negative valueInt to the start of the
		// table.
		final double hiTerm = expHiTab[valueInt - (int)underflowLimit];
		final int zIndex = indexes - (valueInt << EXP_LO_INDEXING_DIV_SHIFT);
		final double z = a - valueInt - zIndex*(1.0/loIndexing);
		
		//Taylor series for e^z on the remainder
		return hiTerm*(expLoPosTab[zIndex + EXP_LO_TAB_MID_INDEX]
				*(z*(((0.041666666666666664*z + 0.16666666666666666)*z + 0.5)*z + 1.0) + 1.0));
	}
	
}
