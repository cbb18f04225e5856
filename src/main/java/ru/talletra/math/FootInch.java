/*
 * Holds a length as whole feet plus inches and converts it to and from metres.
 */
package ru.talletra.math;

public class FootInch {
	public static final double MToFoot = 3.280839895013123;
	public static final double FootToM = 0.3048;
	public static final double MToInch = 39.37007874015748;
	public static final double InchToM = 0.0254;
	
	public long foot, inch;
	public FootInch(){
		foot = 0; inch = 0;
	}
	public FootInch(long foot, long inch) {
		this.foot = foot;
		this.inch = inch;
	}
	static public FootInch DoubleToFootInch(double valueInM) {
		// Truncates toward zero, so the inch remainder keeps the input's sign.
		long foot = (long) (valueInM * MToFoot);
		long inch = Math.round(MToInch * (valueInM - foot * FootToM));
		// Rounding can reach 12 inches, e.g. 0.3 m gives 0 ft and round(11.81) = 12 in, carried
		// into 1 ft 0 in.
		if (Math.abs(inch) == 12) {
			foot += Math.signum(inch);
			inch = 0;
		}
		return new FootInch(foot, inch);
	}
	public static double toDouble(long foot, long inch){
		return FootToM * foot + InchToM * inch;
	}
	public boolean belowZero(){
		return foot < 0 || inch < 0;
	}
	public double toDouble(){
		return FootToM * foot + InchToM * inch;
	}
	public String toString() {
		return (belowZero() ? "-" : "") + Math.abs(foot) + "' " + Math.abs(inch) + "\"";
	}
}
