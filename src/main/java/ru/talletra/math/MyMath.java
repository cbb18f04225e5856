package ru.talletra.math;

/**
 * Inverse hyperbolic functions via logarithms; outside their domains they return NaN or infinity.
 */
abstract public class MyMath {
	/** arch(x) = ln(x + sqrt(x*x-1)) **/	
	public static double arch(double x){ return Math.log(x+Math.sqrt(x*x-1)); }
	/** arcth(x) = ln( (1+x)/(x-1) )/2 **/
	public static double arcth(double x){ return Math.log((x+1)/(x-1))/2; }
	/** arsh(x) = ln( x + sqrt(x*x+1) ), taken at |x| and given the sign of x, as arsh is odd **/
	public static double arsh(double x){ return Math.copySign(Math.log( Math.abs(x) + Math.sqrt(x*x+1)), x); }
	/** arth(x) = ln( (1+x)/(1-x) )/2 **/
	public static double arth(double x){ return Math.log((1+x)/(1-x))/2; }
	/** isValid(x) = !(isNaN(x) || isInfinite(x)) **/
	public static boolean isValid(double val) { return !(Double.isNaN(val) || Double.isInfinite(val)); }
	/** isValid(x) = !(isNaN(x) || isInfinite(x)) **/
	public static boolean isValid(float val)  { return !(Float.isNaN(val) || Float.isInfinite(val)); }
}
