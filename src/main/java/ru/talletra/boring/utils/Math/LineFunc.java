package ru.talletra.boring.utils.Math;

/**
 * Class to work with two-dimensional linear function
 */
public class LineFunc {
	
	private double slope;
	private double intercept;

	/**
	 * Through (0,1) and (2,5): slope 2, intercept 1; equal x values give infinite or NaN results.
	 */
	public LineFunc(double x1, double y1, double x2, double y2) {
		/* y = slope * x + intercept;
		*  y1 = slope * x1 + intercept
		*  y2 = slope * x2 + intercept;
		*  slope = (y2-y1)/(x2-x1);
		*  intercept = y1 - slope*x1;; */
		slope = (y2 - y1) / (x2 - x1);
		intercept = y1 - slope * x1;
	}
	/* Solve linear function parameters and return numerical value/result for provided x */
	public static double solveX(double x1, double y1, double x2, double y2, double x) {
		// Same formula as the constructor, recomputed on each call without creating an object.
		double slope = (y2 - y1) / (x2 - x1);
		double intercept = y1 - slope * x1;
		return slope * x + intercept;
	}
	/* Evaluate y value for provided x */
	public final double f(double x) {
		return slope * x + intercept;
	}
	/**
	 * getA is the slope and getB the intercept.
	 */
	public final double getA() {		return slope;	}
	public final double getB() {	return intercept;	}
}
