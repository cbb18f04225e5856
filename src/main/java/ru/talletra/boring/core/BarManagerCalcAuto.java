/*
 * Adds automatic calculation on top of a BarManager: each edit goes to the wrapped bars first,
 * then, when calculation is on, a Calculator is moved via its BarSlider to the edited position and
 * re-run over the bars. After each run the resulting input grade and change grades are saved as a
 * baseline, so the override checks can report where current grades differ from the calculated
 * ones. Calculation counts as on only while enabled and a calculator exists, and a solving failure
 * switches it off. While on, the calculator's settings can forbid adding or removing bars.
 */
package ru.talletra.boring.core;

import android.support.annotation.Nullable;

import java.util.ArrayList;

import ru.talletra.boring.core.calc.BarSlider;
import ru.talletra.boring.core.calc.CalcSettings;
import ru.talletra.boring.core.calc.Calculator;
import ru.talletra.boring.core.calc.SolveCollectionStd;
import ru.talletra.boring.core.exceptions.BoringException;
import ru.talletra.boring.core.math.Function;
import ru.talletra.boring.core.math.SolveFunctionException;

public class BarManagerCalcAuto extends BarListWrapperAbs implements BarCalculator {
    /**
     * Shared by every Calculator built here, so it outlives calcOn and setCalc calls.
     */
    private final SolveCollectionStd solveCollection = new SolveCollectionStd();
    private Calculator calculator = null;
    private boolean enableCalculation = false;
    /**
     * Baseline from the last successful calculation, compared with current values by the override
     * checks.
     */
    private double calculatedInputGrade = 0;
    private final ArrayList<Double> calculatedChangeGrades = new ArrayList<Double>();

    public BarManagerCalcAuto(BarSettings settings, @Nullable GradeMeasurementSettings gradeSettings) {
        super(new BarManager(settings, gradeSettings));
    }

    private void calculate() throws BoringException {
        try {
            // On SolveFunctionException the baseline is not updated and calculation is switched
            // off, so later edits do not rerun the calculator until calcOn is called.
            calculator.calculate();

            if (calculator.getBarSlider().isCalculateInputGrade()) {
                // The input grade is saved only when the slider reports that the calculator sets
                // it.
                calculatedInputGrade = bars.getInputGrade();
            }
            updateCalculatedChangeGrades();
        }catch (SolveFunctionException e) {
            enableCalculation = false;
            throw new BoringException("error_solve_line_system", e);
        }
    }

    private void calculate(int fromIndex) throws BoringException {
        // The slider position tells the calculator where recalculation starts.
        calculator.getBarSlider().moveTo(fromIndex);
        calculate();
    }

    private void updateCalculatedChangeGrades() {
        int start;
        int currentIndex = calculator.getBarSlider().getCurrentIndex();
        // INDEX_INPUT_HEIGHT and INDEX_INPUT_VALUES are the slider positions before the first bar
        if (currentIndex == BarSlider.INDEX_INPUT_HEIGHT || currentIndex == BarSlider.INDEX_INPUT_VALUES) {
            start = 0;
        } else {
            // Entries up to the current index keep values from earlier runs; missing ones are
            // filled from current grades so list positions match bar indexes. Example: current
            // index 2, list size 1, 5 calculated bars: bars 1 and 2 are appended here, bars 3 and
            // 4 below, giving size 5.
            while (calculatedChangeGrades.size() <= currentIndex) {
                Bar bar = bars.get(calculatedChangeGrades.size());
                calculatedChangeGrades.add(bar.getChangeGrade());
            }
            start = currentIndex + 1;
        }

        for (int i = start; i < calculator.getCalculatedBarCount(); ++i) {
            Bar bar = bars.get(i);
            if (i < calculatedChangeGrades.size()) { // calculatedChangeGrade.set is possible
                calculatedChangeGrades.set(i, bar.getChangeGrade());
            } else {  // calculatedChangeGrade.add(n) is possible
                calculatedChangeGrades.add(bar.getChangeGrade());
            }
        }

        // Entries past the calculated bar count are dropped, so bars the calculator does not cover
        // are never reported as overridden.
        if (calculatedChangeGrades.size() > calculator.getCalculatedBarCount()) {
            calculatedChangeGrades.subList(calculator.getCalculatedBarCount(), calculatedChangeGrades.size()).clear();
        }
    }

    @Override
    public Bar add() {
        if (this.isCalcOn()) {
            // When the settings remove extra bars, adding is refused and null returned.
            if (!calculator.getCalcSettings().isRemoveExtraBars()) {
                return bars.add();
            }
            return null;
        }
        return bars.add();
    }

    @Override
    public Bar add(double grade) {
        if (this.isCalcOn()) {
            if (!calculator.getCalcSettings().isRemoveExtraBars()) {
                return bars.add(grade);
            }
            return null;
        }
        return bars.add(grade);
    }

    @Override
    public void calcOff() {
        enableCalculation = false;
    }

    @Override
    public void calcOn() throws BoringException {
        // Without a calculator this does nothing and calculation stays off.
        if (calculator != null) {
            enableCalculation = true;
            // The slider is reset before the run so the calculation starts over.
            calculator.getBarSlider().reset();
            calculate();
        }
    }

    @Override
    public void calcOn(CalcSettings settings) throws BoringException {
        // Replaces any existing calculator and enables calculation even if it was off.
        this.calculator = new Calculator(bars, solveCollection, settings);
        calcOn();
    }

    @Nullable
    @Override
    public CalcSettings getCalcSettings() {
        return calculator != null ? calculator.getCalcSettings() : null;
    }

    @Nullable
    public Function getFunction() {
        return calculator != null ? calculator.getFunction() : null;
    }

    @Override
    public boolean isBarGradeOverride(int barIndex) {
        boolean result = false;

        if (this.isCalcOn() && barIndex < calculatedChangeGrades.size()) {
            Bar bar = bars.get(barIndex);
            double diff = Math.abs(calculatedChangeGrades.get(barIndex) - bar.getChangeGrade());
            // A difference below Bar.BEND_PRECISION counts as equal; bars outside the baseline are
            // never reported.
            result = diff >= Bar.BEND_PRECISION;
        }
        return result;
    }

    public boolean isCalcOn() {
        return enableCalculation && calculator != null;
    }

    @Override
    public boolean isInputGradeOverride() {
        boolean result = false;
        // Checked only when the calculator's settings compute the input grade.
        if (isCalcOn() && calculator.getCalcSettings().isCalculateInputGrade()) {
            double diff = Math.abs(calculatedInputGrade - bars.getInputGrade());
            result = diff >= Bar.BEND_PRECISION;
        }
        return result;
    }

    @Override
    public boolean isSetCalc() {
        return calculator != null;
    }


    @Override
    public void lock(int index) throws BoringException {
        // The old index is read before delegating, so re-locking the same bar does not trigger a
        // recalculation.
        int oldLockedIndex = bars.getLocked();
        bars.lock(index);
        if (this.isCalcOn() && oldLockedIndex != index) {
            if (index == NO_LOCKED) {
                // Unlocking reruns from the input-height position, before the first bar.
                this.calculate(BarSlider.INDEX_INPUT_HEIGHT);
            } else {
                this.calculate(index);
            }
        }
    }

    @Override
    public boolean remove() {
        if (this.isCalcOn()) {
            // Only bars beyond those the calculator covers can be removed, and only when the
            // settings do not remove extra bars.
            if (!calculator.getCalcSettings().isRemoveExtraBars() && bars.size() > calculator.getCalculatedBarCount()) {
                return bars.remove();
            }
            return false;
        }
        return bars.remove();
    }

    @Override
    public void setBarCount(int barCount) {
        if (this.isCalcOn()) {
            // Counts below the calculated bar count are ignored as a whole.
            if (!calculator.getCalcSettings().isRemoveExtraBars() && barCount >= calculator.getCalculatedBarCount()) {
                bars.setBarCount(barCount);
            }
        } else {
            bars.setBarCount(barCount);
        }
    }

    @Override
    public void setBarSettings(BarSettings settings) throws BoringException {
        bars.setBarSettings(settings);
        if (isCalcOn()) {
            // Settings changes reset the slider and rerun the whole calculation.
            calculator.getBarSlider().reset();
            calculate();
        }
    }

    @Override
    public void setBend(int barIndex, double bend) throws BoringException {
        bars.setBend(barIndex, bend);
        if (isCalcOn()) {
            this.calculate(barIndex);
        }
    }

    @Override
    public void setCalc(CalcSettings settings) throws BoringException {
        if (settings != null) {
            // A new calculator runs at once only if calculation is already enabled.
            calculator = new Calculator(bars, solveCollection, settings);
            if (this.isCalcOn())
                calculate();
        } else {
            // Without a calculator isCalcOn is false while enableCalculation keeps its value, so a
            // later setCalc with settings resumes calculation straight away.
            calculator = null;
        }
    }

    @Override
    public void setChangeGrade(int barIndex, double changeGrade) throws BoringException {
        bars.setChangeGrade(barIndex, changeGrade);
        if (isCalcOn()) {
            this.calculate(barIndex);
        }
    }

    @Override
    public void setGradeMeasurementSettings(@Nullable GradeMeasurementSettings gradeSettings) throws BoringException {
        bars.setGradeMeasurementSettings(gradeSettings);
        if (isCalcOn()) {
            calculator.getBarSlider().reset();
            calculate();
        }
    }

    @Override
    public void setInput(double inputGrade, double inputHeight) throws BoringException {
        bars.setInput(inputGrade, inputHeight);
        if (isCalcOn()) {
            this.calculate(BarSlider.INDEX_INPUT_HEIGHT);
        }
    }

    @Override
    public void setInputAndChangeGrade(double inputGrade, double[] changeGrades) throws BoringException {
        bars.setInputAndChangeGrade(inputGrade, changeGrades);
        if (isCalcOn()) {
            // Recalculation starts at the last bar whose grade was supplied in the array.
            this.calculate(changeGrades.length - 1);
        }
    }

    @Override
    public void setInputGrade(double inputGrade) throws BoringException {
        bars.setInputGrade(inputGrade);
        if (isCalcOn()) {
            // Only the grade changed, so the slider starts at INDEX_INPUT_VALUES rather than
            // INDEX_INPUT_HEIGHT.
            this.calculate(BarSlider.INDEX_INPUT_VALUES);
        }
    }

    @Override
    public void setInputHeight(double inputHeight) throws BoringException {
        bars.setInputHeight(inputHeight);
        if (isCalcOn()) {
            this.calculate(BarSlider.INDEX_INPUT_HEIGHT);
        }
    }

    @Override
    public void setSettings(BarSettings barSettings, @Nullable GradeMeasurementSettings gradeSettings) throws BoringException {
        bars.setSettings(barSettings, gradeSettings);
        if (isCalcOn()) {
            calculator.getBarSlider().reset();
            calculate();
        }
    }

    @Override
    public void specifyPoint(int barIndex, Point point) throws BoringException{
        bars.specifyPoint(barIndex, point);
        if (isCalcOn()) {
            this.calculate(barIndex);
        }
    }

    @Override
    public void specifyPoint(int barIndex, Point point, double grade) throws BoringException{
        bars.specifyPoint(barIndex, point, grade);
        if (isCalcOn()) {
            this.calculate(barIndex);
        }
    }

}
