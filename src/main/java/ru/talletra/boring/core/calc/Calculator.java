/*
 * Fits a solved function through the calculator points and turns it into a chain of bars.
 * calculate builds conditions from the points and the BarSlider's starting point, then picks a
 * solver from the SolveCollection. It keeps the result as the original function when the slider is
 * at its start index, and passes it to acceptResult. acceptResult sets the bar list back to the
 * slider's position, then walks along the curve adding bars of the configured length. Each bar
 * gets the grade change that best matches the curve's height and slope at its end.
 */
package ru.talletra.boring.core.calc;

import android.support.annotation.Nullable;

import ru.talletra.boring.core.Bar;
import ru.talletra.boring.core.BarList;
import ru.talletra.boring.core.BarSettings;
import ru.talletra.boring.core.exceptions.BoringException;
import ru.talletra.boring.core.exceptions.CalcConditionsException;
import ru.talletra.boring.core.exceptions.CalculateException;
import ru.talletra.boring.core.math.Conditions;
import ru.talletra.boring.core.math.Function;
import ru.talletra.boring.core.math.SolveCollection;
import ru.talletra.boring.core.math.SolveFunction;
import ru.talletra.boring.core.math.SolveFunctionException;

public class Calculator {
	private static final double POSSIBLE_DIST_DEVIANCE = 0.05;
	private static final double POSSIBLE_GRADE_DEVIANCE = 0.01;
	/**
	 * Set only by calculate while the slider is at its start index, and cleared there when no
	 * conditions exist.
	 */
	Function originalFunction = null;
	/**
	 * Bar count right after the curve walk, before any padding with extra bars.
	 */
	int calculatedBarCount = 0;
	SolveCollection solveCollection;

	protected BarList bars;
	private final CalcSettings calcSettings;
	private final BarSlider barSlider;

	public Calculator(BarList bars, SolveCollection solveCollection, CalcSettings calcSettings) throws CalcConditionsException {
		this.solveCollection = solveCollection;
		this.bars = bars;
		if(calcSettings.getPoints().size()==0)
			throw new CalcConditionsException("have not calculations points");
		this.calcSettings = calcSettings;
		barSlider = new BarSlider(bars, getBarSliderIndex());
	}

	private int getBarSliderIndex() {
		return calcSettings.isCalculateInputGrade() ? BarSlider.INDEX_INPUT_HEIGHT : BarSlider.INDEX_INPUT_VALUES;

	}

	/**
	 * Grade change for one bar. If the parabola matching both slopes lands within tolerance of y2,
	 * the slope difference is used; otherwise it is averaged with the change that reaches y2. When
	 * the slopes nearly match, a miss moves the slope difference by the grade tolerance toward that
	 * change.
	 */
	private double getChangeGrade(double x1, double y1, double i1, double x2, double y2, double i2) {

		double Y = getY(x1, y1, i1, x2, i2);
		double grade;
		if (Math.abs(i2 - i1) < POSSIBLE_GRADE_DEVIANCE) {
			if (Math.abs(Y - y2) < POSSIBLE_DIST_DEVIANCE) {
				grade = 0;
			} else {
				double signDist = Math.signum(y2 - Y);
				double signGrade;
				// Moves the target toward the predicted height by the tolerance; only the sign of
				// the needed change against the slope difference is kept.
				y2 -= signDist * POSSIBLE_DIST_DEVIANCE;
				signGrade = Math.signum(resolveChangeGrade(x1, y1, i1, x2, y2) - (i2 - i1));
				grade = i2 - i1 + signGrade * POSSIBLE_GRADE_DEVIANCE;
			}

		} else if (Math.abs(Y - y2) < POSSIBLE_DIST_DEVIANCE) {
			grade = i2 - i1;
		} else {
			// Example: x1 0, y1 0, i1 0, x2 10, i2 0.2 and y2 1.5 predict Y = 1 and need a change
			// of 0.3, so the grade is (0.3 + 0.2) / 2 = 0.25.
			grade = (resolveChangeGrade(x1, y1, i1, x2, y2) + (i2 - i1)) / 2;
		}
		return grade;
	}

	/**
	 * Finds the x where the chord from x1 has the given length, capped at xMax. It starts from the
	 * tangent estimate length / √(1 + slope²) and only ever shrinks Δx in proportion while the
	 * chord is too long. It stops when the step or the excess falls under length / 1000.
	 */
	private void getLength(Function function, double x1, double xMax, double length, Function.XLen result) {
		double dc = length / 1000;
		double grade = function.dF(x1);
		double y1 = function.F(x1);
		double deltaX = length / Math.sqrt(1.0 + (grade * grade));
		if ((x1 + deltaX) > xMax)
			deltaX = xMax - x1;
		do {
			result.x = x1 + deltaX;
			double dY = function.F(result.x) - y1;
			result.length = Math.sqrt(deltaX * deltaX + dY * dY);
			if (result.length > length) {
				double oldDeltaX = deltaX;
				deltaX = deltaX * length / result.length;
				if (Math.abs(oldDeltaX - deltaX) < dc) {
					result.length = length;
					break;
				}
			}
		} while ((result.length - length) > dc);
		// Below the cap the bar gets its full length; at the cap the shorter chord makes
		// acceptResult scale the grade.
		if(result.x < xMax)
			result.length = length;
	}


	/**
	 * Only the first bar of an empty list may use the separate first-bar length.
	 */
	private double getNextBarLength() {
		BarSettings barSettings = bars.getBarSettings();
		if(bars.size()>0)
			return barSettings.getLength();
		return barSettings.isUseFirstBar() ? barSettings.getFirstBarLength() : barSettings.getLength();
	}

	// Height at x2 of the parabola through (x1, y1) with slope i1 at x1 and slope i2 at x2.
	private double getY(double x1, double y1, double i1, double x2, double i2) {
		double a = (i2 - i1) / (2 * (x2 - x1));
		double b = i1 - 2 * a * x1;
		return a * x2 * x2 + b * x2 + (y1 - b * x1 - a * x1 * x1);
	}

	// Slope change over [x1, x2] for a parabola starting at (x1, y1) with slope i1 to reach height y2 at x2.
	private double resolveChangeGrade(double x1, double y1, double i1, double x2, double y2) {
		// The denominator equals -(x2 - x1)², so this is 2(y2 - y1 - i1·Δx) / Δx.
		return 2 * ((y1 - y2 - (x1 - x2) * i1) / (x1 * x1 - x2 * x2 - 2 * x1 * (x1 - x2))) * (x2 - x1);
	}

	protected void acceptResult(Function function, Conditions conditions) throws BoringException {

		int existsBarCount = bars.size();

		// Sets the bar count to the slider's kept count; the input indexes give zero, so the walk
		// starts from the input point.
		bars.setBarCount(barSlider.getRestBarCount());

		double x1 = conditions.startX();

		// The fitted slope at x = 0 becomes the input grade before the start values are read
		// below.
		if (barSlider.isCalculateInputGrade()) {
			double i1 = function.dF(0);
			bars.setInputGrade(i1);
		}

		double y1, i1;
		if (bars.size() == 0) {
			i1 = bars.getInputGrade();
			y1 = bars.getInputHeight();
		} else {
			Bar bar = bars.get(bars.size() - 1);
			y1 = bar.getFinishPoint().getY();
			i1 = bar.getOutputGrade();
		}

		Function.XLen result = new Function.XLen();
		double lastX = conditions.lastX();
		// Stops once 0.1 or less of run remains before lastX.
		while ((x1 + 0.1)  < lastX) {

			double len = getNextBarLength();
			getLength(function, x1, lastX, len, result);
			double grade = getChangeGrade(x1, y1, i1, result.x, function.F(result.x), function.dF(result.x));
			if (result.length != len) {
				// A bar cut short at lastX has its grade multiplied by len / chord; a chord of 5
				// for length 10 doubles it.
				grade = grade * len / result.length;
			}
			Bar bar = bars.add(grade);
			// The next bar starts at this bar's own end, not at the curve point.
			x1 = bar.getFinishPoint().getX();
			y1 = bar.getFinishPoint().getY();
			i1 = bar.getOutputGrade();
		}
		calculatedBarCount = bars.size();
		// With removal off, a list that had more bars is padded back to its old size with
		// bars.add().
		if (!calcSettings.isRemoveExtraBars() && existsBarCount > calculatedBarCount) {
			while (bars.size() < existsBarCount) {
				bars.add();
			}
		}
	}

	public final boolean calculate() throws BoringException, SolveFunctionException{
		Conditions conditions = getConditions();
		// With nothing to fit, the original function is cleared only at the slider's start index.
		if (conditions == null) {
			if (barSlider.isStartIndex()) {
				originalFunction = null;
			}
			return false;
		}
		SolveFunction solverFunction = solveCollection.find(conditions);
		if (solverFunction == null)
			throw new CalculateException("error_not_find_match_solver");
		Function result = solverFunction.solve(conditions);
		if (barSlider.isStartIndex()) {
			originalFunction = result;
		}
		acceptResult(result, conditions);
		return true;
	}

	boolean checkDeviance(double v1, double v2) {
		return Math.abs(v1 - v2) < POSSIBLE_DIST_DEVIANCE;
	}

	public BarSlider getBarSlider() {
		return barSlider;
	}

	public CalcSettings getCalcSettings() {
		return calcSettings;
	}

	public int getCalculatedBarCount() {
		return calculatedBarCount;
	}

	@Nullable
	protected Conditions getConditions() throws CalcConditionsException {
		return new CalculatorPointsToConditions(calcSettings.getPoints()).getConditions(barSlider.getPoint());
	}

	public Function getFunction() {
		return originalFunction;
	}
}
