/*
 * Exposes the StrictMath-side configuration switches as public constants, each copied from the
 * matching SFM_ value inherited from AbstractFastMath, mirroring the flags FastMath declares.
 */
package net.beltano;

/**
 * StrictMath counterpart of FastMath, holding its configuration flags.
 */
public final class StrictFastMath extends AbstractFastMath {
	
	//--------------------------------------------------------------------------
	//VALUES
	//--------------------------------------------------------------------------

	public static final boolean useJdkMath = SFM_USE_JDK_MATH;
	public static final boolean useRedefinedLog = SFM_USE_REDEFINED_LOG;
	public static final boolean useRedefinedSqrt = SFM_USE_REDEFINED_SQRT;
	
}
