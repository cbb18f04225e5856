/*
 * Keeps an ordered chain of bars with their joint points and recomputes the chain's geometry when
 * the input, grades, settings or locks change. points always holds one more entry than barList:
 * entry 0 is the input point and entry i+1 is the finish point of bar i. Each RealBar takes its
 * input angle from the previous bar or from the input grade, sets its finish point, then
 * recalculates the next bar, so one call refreshes everything after it. Bars up to lockedIndex are
 * locked: setters skip them, and a locked bar with a fixed point uses that point as its finish.
 * Removed bars go on a bounded stack and later adds reuse them.
 */
package ru.talletra.boring.core;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;

import ru.talletra.boring.core.exceptions.BoringException;

/**
 * Every RealBar and the data factory read the bar settings and rounding object when they run, so
 * each setter that replaces them also recreates bar data and recalculates the whole chain.
 */
public class BarManager implements BarList {
    /**
     * Recently removed bars, newest first; add pops from here before creating a bar, so a bar's
     * data survive a remove followed by an add.
     */
    private final LinkedList<RealBar> removedBarList = new LinkedList<RealBar>();
    private final ArrayList<RealBar> barList = new ArrayList<RealBar>();

    private BarSettings barSettings;
    private final BarDataEditable.Factory barDataFactory;

    /**
     * Input grade fed to bar 0, stored after rounding when a rounding method is set.
     */
    private double inputGrade = 0;
    /**
     * Null means grades are not rounded; it also decides which BarDataEditable type the factory
     * builds.
     */
    private RoundGradeAbs roundGrade = null;
    /**
     * Index of the last locked bar; every bar at or below it counts as locked.
     */
    private int lockedIndex = NO_LOCKED;

    private static final int REMOVED_BAR_MAX_COUNT = 100;
    /**
     * Entry 0 is the input point, whose Y is the input height; entry i+1 is the finish point of
     * bar i. Must stay one longer than barList, since RealBar reads points at index and index + 1.
     */
    private final ArrayList<PointValue> points = new ArrayList<PointValue>();


    public BarManager(@NonNull BarSettings barSettings, @Nullable GradeMeasurementSettings gradeMeasurementSettings) {
        this.barSettings = barSettings;
        this.roundGrade = createRoundMethod(gradeMeasurementSettings);
        barDataFactory = new BarDataFactory();
        // The input point exists even with no bars, so input height can be read and set on an
        // empty chain.
        points.add(new PointValue(0, 0));
        calculate();
    }

    //***********************************************************************
    //
    //  Interface
    //
    //***********************************************************************

    /**
     * Create new bar and add it to creptile
     *
     * @return - create bar
     */
    @Override
    public Bar add() {
        // A reused bar keeps its stored index; removals always take the last bar and push it to
        // the front of the stack, so the front bar's index equals the current size, e.g. removing
        // bars 4 then 3 from five leaves bar 3 on top for a list of size 3.
        RealBar newBar = getNewBar();
        barList.add(newBar);
        // The finish point must exist before calculate, which writes into points at index + 1.
        points.add(new PointValue(0, 0));
        // Only the new bar needs computing because nothing follows it; it reads its input angle
        // from the previous bar.
        newBar.calculate();
        return newBar;
    }

    /**
     * Create new bar and add it to creptile
     *
     * @param grade bar grade
     * @return - create bar
     */
    @Override
    public Bar add(double grade) {
        // The previous bar's output grade, or the input grade when the list is empty, is passed
        // along with the requested grade.
        double lastGrade = getLastGrade();
        RealBar newBar = getNewBar();
        newBar.setChangeGrade(lastGrade, grade);
        barList.add(newBar);
        points.add(new PointValue(0, 0));
        newBar.calculate();
        return newBar;
    }

    /**
     * If absolute value grade is great than 1 than we set 1 or -1
     *
     * @param grade
     * @return
     */
    public double filterGrade(double grade) {
        // Example: 1.5 becomes 1, -2 becomes -1, 0.3 stays 0.3; every RealBar grade setter goes
        // through this.
        if (grade > 1)
            grade = 1;
        else if (grade < -1)
            grade = -1;
        return grade;
    }

    @Override
    @NonNull
    public final Bar get(int index) {
        return barList.get(index);
    }

    @Override
    public final Bar getBarAtPosition(double positionX) {
        // Linear search over the half-open range [start X, finish X), so a position exactly at a
        // joint belongs to the following bar, and the finish X of the last bar matches no bar.
        for (RealBar bar : barList) {
            if (bar.getStartPoint().getX() <= positionX && positionX < bar.getFinishPoint().getX()) {
                return bar;
            }
        }
        return null;
    }

    @Override
    public final BarSettings getBarSettings() {
        return barSettings;
    }

    @Nullable
    @Override
    public GradeMeasurementSettings getGradeMeasurementSettings() {
        return roundGrade != null ? new GradeMeasurementSettings.SimpleValue(roundGrade.getType(), roundGrade.getPrecision()) : null;
    }

    @Override
    public final double getInputGrade() {
        return this.inputGrade;
    }

    @Override
    public final double getInputHeight() {
        return points.get(0).getY();
    }

    @Override
    public final int getLocked() {
        return lockedIndex;
    }

    /**
     * get point at the y angle
     *
     * @param positionX
     * @return
     * @throws ru.talletra.boring.core.exceptions.BoringException with next reasons:
     *                                                           R.string.error_point_x_is_not_in_bar  - if point don't exit in any bar area
     */
    @NonNull
    public final PointGrade getPoint(double positionX) throws BoringException {
        Bar pointBar = getBarAtPosition(positionX);
        if (pointBar == null) {
            // The reason is passed as a string key.
            throw new BoringException("error_point_x_is_not_in_bar");
        }
        return pointBar.getPoint(positionX);
    }

    @Nullable
    @Override
    public final Point getSpecifyPoint(int barIndex) {
        // Returns the bar's live fixed point, null unless specifyPoint set one; an index outside
        // the list throws.
        return barList.get(barIndex).fixedValues;
    }

    @Override
    public final boolean isBarLocked(int index) {
        // Locking is cumulative: with lockedIndex 2, bars 0, 1 and 2 are all locked.
        return isLocked() && index <= getLocked();
    }

    @Override
    public final boolean isLocked() {
        return lockedIndex != NO_LOCKED;
    }

    @Override
    public final boolean isSpecified(int barIndex) {
        return isBarLocked(barIndex) && barList.get(barIndex).fixedValues != null;
    }

    @Override
    public final Iterable<Bar> iterableAt(int fromIndex) {
        return new BarIteratorFromPosition(fromIndex);
    }

    @Override
    @NonNull
    public final Iterator<Bar> iterator() {
        return new BarIterator();
    }

    @Override
    public void lock(int lockedIndex) throws BoringException {
        // Unlocking recalculates from bar 0; with no bar locked, each bar drops its fixed point
        // during that pass.
        if (lockedIndex == NO_LOCKED) {
            this.lockedIndex = NO_LOCKED;
            calculate();
        } else {
            this.lockedIndex = lockedIndex;
            // Locked bars are not recomputed; only bars after the locked one are, and the cascade
            // runs to the end of the chain.
            if (lockedIndex + 1 < barList.size()) {
                barList.get(lockedIndex + 1).calculate();   // recalculate the bars after the locked one
            }
        }
    }

    /**
     * Remove last bar in creptile
     *
     * @return true is there is a bar that ha been removed, else return false
     */
    @Override
    public boolean remove() {
        boolean result = false;
        // Bars at or below lockedIndex are never removed.
        if (barList.size() != 0 && barList.size() > (lockedIndex + 1)) {
            RealBar lastBar = barList.get(barList.size() - 1);
            barList.remove(barList.size() - 1);

            // Newest removal goes to the front; past 100 entries the oldest is dropped.
            removedBarList.addFirst(lastBar);
            if (removedBarList.size() > REMOVED_BAR_MAX_COUNT) {
                removedBarList.removeLast();
            }

            // The trailing point was the removed bar's finish point; the remaining bars keep their
            // geometry, so no recalculation is needed.
            points.remove(points.size() - 1);
            result = true;
        }
        return result;
    }

    @Override
    public void setBarCount(int barCount) {
        // A request that would drop a locked bar is ignored as a whole, not clamped. When a lock
        // is set and passes this check, each remove below succeeds, because size stays above
        // lockedIndex + 1.
        if (lockedIndex != NO_LOCKED && barCount < lockedIndex + 1) { // locked bars can not be removed
            return;
        }

        // Bars are removed and added one at a time through remove and add, so the removed-bar
        // stack and points list stay in step.
        while (size() > barCount) {
            remove();
        }
        while (size() < barCount) {
            add();
        }
    }

    @Override
    public void setBarSettings(BarSettings baseSettings) throws BoringException {
        // Any settings change drops the lock.
        this.barSettings = baseSettings;
        lockedIndex = NO_LOCKED;
        for (RealBar bar : barList) {
            bar.recreateBarData();
        }
        // Removed bars are rebuilt too, so bars reused later match the new settings.
        for (RealBar bar : removedBarList) {
            bar.recreateBarData();
        }

        calculate();
    }

    @Override
    public void setBend(int barIndex, double bend) throws BoringException {
        // Edits to locked bars are silently ignored; otherwise the bar and every bar after it are
        // recomputed.
        if (!isBarLocked(barIndex)) {
            RealBar realBar = barList.get(barIndex);
            realBar.setBend(bend);
            realBar.calculate();
        }
    }


    @Override
    public void setChangeGrade(int barIndex, double changeGrade) throws BoringException {
        if (!isBarLocked(barIndex)) {
            RealBar realBar = barList.get(barIndex);
            realBar.setChangeGrade(changeGrade);
            realBar.calculate();
        }
    }

    @Override
    public void setGradeMeasurementSettings(@Nullable GradeMeasurementSettings gradeSettings) throws BoringException {
        // The rounding method is replaced before bar data are recreated, because the factory reads
        // it to pick the data type; in the other order the bars would keep the old rounding.
        lockedIndex = NO_LOCKED;
        this.roundGrade = createRoundMethod(gradeSettings);
        for (RealBar bar : barList) {
            bar.recreateBarData();
        }
        for (RealBar bar : removedBarList) {
            bar.recreateBarData();
        }
        calculate();
    }

    @Override
    public void setInput(double inputGrade, double inputHeight) throws BoringException {
        // The input feeds bar 0, which is locked whenever any bar is locked, so input changes are
        // ignored while locked.
        if (!isLocked()) {
            assignInputGrade(inputGrade);
            points.get(0).setY(inputHeight);
            calculate();
        }
    }

    @Override
    public void setInputAndChangeGrade(double newInputGrade, double[] changeGrades) throws BoringException {
        // Grades past the bar count are ignored; bars past the array's length keep their grades.
        final int size = Math.min(changeGrades.length, size());

        // The input grade changes only when unlocked, but change grades of unlocked bars after the
        // lock are still applied.
        if (!isLocked()) {
            assignInputGrade(newInputGrade);
        }

        // Running input angle: each bar receives the previous bar's output grade, including locked
        // bars whose own grade is left unchanged.
        double inputAngle = getInputGrade();
        for (int i = 0; i < size; ++i) {
            if (!isBarLocked(i)) {
                barList.get(i).setChangeGrade(inputAngle, changeGrades[i]);
            }
            // we don't call realBar.calculate here
            inputAngle = barList.get(i).getOutputGrade();
        }

        // One full recalculation refreshes all points once, in place of a cascade per bar.
        calculate();
    }

    @Override
    public void setInputGrade(double inputGrade) throws BoringException {
        if (!isLocked()) {
            assignInputGrade(inputGrade);
            calculate();
        }
    }

    @Override
    public void setInputHeight(double inputHeight) throws BoringException {
        if (!isLocked()) {
            points.get(0).setY(inputHeight);
            calculate();
        }
    }

    @Override
    public void setSettings(BarSettings barSettings, @Nullable GradeMeasurementSettings gradeSettings) throws BoringException {
        // Same reset as setBarSettings and setGradeMeasurementSettings together, with one
        // recalculation instead of two.
        this.barSettings = barSettings;
        this.roundGrade = createRoundMethod(gradeSettings);
        lockedIndex = NO_LOCKED;
        for (RealBar bar : barList) {
            bar.recreateBarData();
        }
        for (RealBar bar : removedBarList) {
            bar.recreateBarData();
        }
        calculate();
    }

    @Override
    public final int size() {
        return barList.size();
    }

    @Override
    public void specifyPoint(int barIndex, @Nullable Point point) throws BoringException {
        // A null point skips validation and clears the bar's fixed point below.
        if (point != null) {
            BarList.Helper.checkSpecify(this, barIndex, point);
        }

        // Bars before the current lock cannot be specified; the locked bar itself can be specified
        // again.
        if (barIndex < lockedIndex) return;

        final RealBar realBar = barList.get(barIndex);
        realBar.assignFixed(point);
        // The lock moves to this bar, so it and all earlier bars become locked, even when the
        // point is null.
        lockedIndex = barIndex;
        realBar.calculate();
    }

    @Override
    public void specifyPoint(int barIndex, @Nullable Point point, double grade) throws BoringException {
        if (point != null) {
            BarList.Helper.checkSpecify(this, barIndex, point);
            BarList.Helper.checkSpecify(this, barIndex, grade);
        }

        if (barIndex < lockedIndex) return;

        final RealBar realBar = barList.get(barIndex);
        // The change grade is the target grade minus the bar's input grade from the last
        // calculation, e.g. input 0.03 and target 0.05 give 0.02, then clamped to [-1, 1]. The
        // grade is validated only when a point is given.
        realBar.setChangeGrade(grade - realBar.getInputGrade());
        realBar.assignFixed(point);

        lockedIndex = barIndex;
        realBar.calculate();
    }


    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        // Locale.US keeps a dot as the decimal separator whatever the device locale.
        result.append(String.format(Locale.US, "Input H: %f; G: %f;", getInputHeight(), getInputGrade()));
        for (RealBar bar : barList) {
            result.append(" ").append(bar.toString());
        }
        return result.toString();
    }


    //***********************************************************************
    //
    //  Iterators
    //
    //***********************************************************************
    private class BarIterator implements Iterator<Bar> {
        /**
         * Wraps the list iterator so callers get Bar rather than RealBar.
         */
        Iterator<RealBar> iter;

        public BarIterator() {
            this.iter = barList.iterator();
        }

        public BarIterator(int fromIndex) {
            this.iter = barList.listIterator(fromIndex);
        }

        @Override
        public boolean hasNext() {
            return this.iter.hasNext();
        }

        @Override
        public Bar next() {
            return iter.next();
        }

        @Override
        public void remove() {
            // Removal is refused so the bar list and the points list cannot get out of step.
            throw new UnsupportedOperationException("can not remove bar");
        }
    }


    /**
     * Each iterator() call starts a new pass at fromPosition; listIterator throws
     * IndexOutOfBoundsException when the position is negative or greater than the size.
     */
    private class BarIteratorFromPosition implements Iterable<Bar> {
        private int fromPosition;

        public BarIteratorFromPosition(int fromPosition) {
            this.fromPosition = fromPosition;
        }

        public Iterator<Bar> iterator() {
            return new BarIterator(fromPosition);
        }
    }


    //***********************************************************************
    //
    //  Private staff
    //
    //***********************************************************************
    private void assignInputGrade(double newGrade) {
        // The stored value is the rounded one, so getInputGrade returns the rounded grade.
        if (roundGrade != null) {
            inputGrade = roundGrade.roundGrade(newGrade);
        } else {
            inputGrade = newGrade;
        }
    }

    private void calculate() {
        // Recomputing bar 0 cascades through every following bar; with no bars nothing happens.
        final RealBar firstBar = getFirstBar();
        if (firstBar != null) {
            firstBar.calculate();
        }
    }

    @Nullable
    private RoundGradeAbs createRoundMethod(@Nullable GradeMeasurementSettings gradeSettings) {
        // Any grade type other than PERCENT gets degree rounding; both use the settings' precision
        // factor.
        return gradeSettings == null ? null :
                gradeSettings.getGradeValueType() == GradeValueType.PERCENT
                        ? new RoundMethodPercent(gradeSettings.getPrecisionKoef())
                        : new RoundMethodDegree(gradeSettings.getPrecisionKoef());
    }

    @Nullable
    private RealBar getFirstBar() {
        return barList.size() == 0 ? null : barList.get(0);
    }

    private double getLastGrade() {
        return barList.size() == 0 ? getInputGrade() : barList.get(barList.size() - 1).getOutputGrade();
    }

    private RealBar getNewBar() {
        // pollFirst returns null when the stack is empty; then a fresh bar takes the next free
        // index.
        RealBar newBar = removedBarList.pollFirst();
        if (newBar == null) {
            newBar = new RealBar(barList.size());
        }

        return newBar;
    }



    //***********************************************************************
    //
    //                RealBar,   RealBarFactory
    //
    //***********************************************************************
    private class RealBar extends BarCalcCircle {
        /**
         * Set once; locates the bar's start and finish in points and its neighbours in barList.
         */
        private final int index;
        private BarDataEditable barData;
        /**
         * User-specified finish point; it survives only while the bar is locked, because calculate
         * clears it otherwise.
         */
        private PointValue fixedValues = null;

        public RealBar(int index) {
            this.index = index;
            this.barData = barDataFactory.create();
        }

        @Override
        public final double getBend() {
            return barData.getBend();
        }

        public final double getChangeGrade() {
            return barData.getChangeGrade();
        }

        @Override
        @NonNull
        public final Point getFinishPoint() {
            // The finish point needs entry index + 1, so a bar cannot be used before add appends
            // its point.
            if (index + 1 >= points.size()) {
                throw new RuntimeException("bar finish point is null");
            }
            return points.get(index + 1);
        }

        @Override
        public final int getIndex() {
            return index;
        }

        @Override
        public final double getLength() {
            // The first bar may have its own length when the settings enable it.
            if (index == 0 && barSettings.isUseFirstBar()) {
                return barSettings.getFirstBarLength();
            }
            return barSettings.getLength();
        }

        @Override
        public final double getInputGrade() {
            return barData.getInputGrade();
        }

        @Override
        @NonNull
        public final Point getStartPoint() {
            if (index >= points.size()) {
                throw new RuntimeException("bar start point is null");
            }
            return points.get(index);
        }

        @Override
        public final boolean isExceed() {
            if (index == 0 && barSettings.isUseFirstBar()) {
                // Allowed bend is scaled by the first bar's share of a normal length, e.g. a
                // possible curve of 3.0 with lengths 0.5 and 1.0 allows 1.5; the 1.001 factor lets
                // values up to 0.1% over the limit pass, so 1.5015 does not exceed.
                double possibleCurve = barSettings.getPossibleCurve() * barSettings.getFirstBarLength() / barSettings.getLength();
                double absBend = Math.abs(this.getBend());
                return absBend > possibleCurve * 1.001;
            } else {
                double absBend = Math.abs(this.getBend());
                return absBend > barSettings.getPossibleCurve() * 1.001;
            }
        }


        public void recreateBarData() {
            // The factory builds data matching the current rounding method; the new data then take
            // over the old values.
            BarDataEditable oldBarData = barData;
            barData = barDataFactory.create();
            barData.assign(oldBarData);
        }

        public void setBend(double bend) {
            // Bend is clamped to [-1, 1] before it is stored.
            barData.setBend(filterGrade(bend));
        }


        public void setChangeGrade(double changeAngle) {
            barData.setChangeGrade(filterGrade(changeAngle));
        }

        public void setChangeGrade(double inputAngle, double changeAngle) {
            // Used by add(double) and setInputAndChangeGrade, which supply the input angle
            // themselves before the bar is recalculated.
            barData.setChangeGrade(inputAngle, filterGrade(changeAngle));
        }


        private void assignFixed(Point value) {
            if (value == null) {
                fixedValues = null;
            } else if (fixedValues == null) {
                fixedValues = new PointValue(value);
            } else {
                // The existing object is updated in place, so a reference returned by
                // getSpecifyPoint sees the new values.
                fixedValues.setXY(value.getX(), value.getY());
            }
        }

        private void calculate() {
            // Bar 0 takes the manager's input grade and later bars take the previous bar's output
            // grade, which is why bars are computed in order.
            if (index == 0) {
                barData.setInputAngle(inputGrade);
            } else {
                barData.setInputAngle(get(index - 1).getOutputGrade());
            }

            // A locked bar with a fixed point pins its finish point there; the following bars then
            // start from it.
            if (isBarLocked(index) && fixedValues != null) {
                points.get(index + 1).setXY(fixedValues.getX(), fixedValues.getY());
            } else { // bar is not locked or has no fixed point
                // The fixed point is discarded whenever the bar is calculated while unlocked, so
                // unlocking clears specified points.
                fixedValues = null;
                Point startPoint = getStartPoint();
                // calculateOffset is inherited from BarCalcCircle and gives the finish point's
                // offset from the start point.
                Point lastOffset = calculateOffset();
                points.get(index + 1).setXY(startPoint.getX() + lastOffset.getX(), startPoint.getY() + lastOffset.getY());
            }

            RealBar nextBar = getNextBar();
            if (nextBar != null) {
                // Recursion walks to the last bar, one stack frame per following bar.
                nextBar.calculate();  // recalculate the following bars
            }
        }

        @Nullable
        private PointValue getFixed()  {
            return fixedValues;
        }



        @Nullable
        private RealBar getNextBar() {
            // Null at the end of the list, which stops the cascade.
            return index + 1 < barList.size() ? barList.get(index + 1) : null;
        }

    }

    //region *************************    Bar Factory  *****************************
    private class BarDataFactory implements BarDataEditable.Factory {

        @Override
        public BarDataEditable create() {
            BarDataEditable barData;
            // Percent rounding gets BarDataRoundChangeGrade and any other grade type
            // BarDataRoundBend, each given the rounding object; without rounding the plain
            // BarDataChangeGrade is used. Reads roundGrade at call time.
            if (roundGrade != null) {
                barData = roundGrade.getType() == GradeValueType.PERCENT
                        ? new BarDataRoundChangeGrade(roundGrade)
                        : new BarDataRoundBend(roundGrade);
            } else {
                barData = new BarDataChangeGrade();
            }
            return barData;
        }
    }
    //endregion


    //***********************************************************************
    //
    //  Tester
    //
    //***********************************************************************
    public static class Tester {

        /**
         * Console run that builds four bars, then locks, edits, specifies points and unlocks,
         * printing the table after each step.
         */
        public static void main(String[] args) throws BoringException {
            BarSettings settings = new BarSettings(1.0, 3.0);
            // Null grade settings mean no rounding.
            BarManager barManager = new BarManager(settings, null);


            barManager.add();
            barManager.setInputGrade(0.03);
            barManager.setChangeGrade(0, 0.03);
                    printTable(barManager);

            System.out.println("add 3 bars");
            barManager.add(0.02);
            barManager.add(0.03);
            barManager.add(0.01);
                    printTable(barManager);


            System.out.println("lock bar#1");
            barManager.lock(1);
                    printTable(barManager);

            System.out.println("change input and change grade #0");
            barManager.setInputGrade(0);
            barManager.setInputHeight(-5);
            barManager.setChangeGrade(0, 0.05);
                    printTable(barManager);

            // features test
            System.out.println("specify #2");
            barManager.specifyPoint(2, new PointValue(3.0, 0.2));
                    printTable(barManager);


            System.out.println("specify #0");
            barManager.specifyPoint(0, new PointValue(1.0, 0.45));
                    printTable(barManager);

            System.out.println("lock bar#1");
            barManager.lock(1);
                    printTable(barManager);

            System.out.println("lock bar#3");
            barManager.lock(3);
                    printTable(barManager);

            System.out.println("free lock");
            // NO_LOCKED unlocks and recalculates all bars, which also clears the specified points.
            barManager.lock(NO_LOCKED);
                    printTable(barManager);

            System.out.println("calculate");
            barManager.calculate();
                    printTable(barManager);
        }

        static void printTable(BarList iBarList) {
            // Header row shows input height and grade; each bar row shows index, change grade,
            // finish X, finish Y and output grade, marked fixed when locked.
            System.out.print(String.format(Locale.US, "I;\t%f;\t;%f", iBarList.getInputHeight(), iBarList.getInputGrade()));
            System.out.println();
            for (Bar bar : iBarList) {
                System.out.print(String.format(Locale.US, "%d;\t;%f\t;%f;\t;%f;\t;%f", bar.getIndex(), bar.getChangeGrade(), bar.getFinishPoint().getX(), bar.getFinishPoint().getY(), bar.getOutputGrade()));
                if (iBarList.isBarLocked(bar.getIndex())) {
                    System.out.print("; fixed");
                }
                System.out.println();
            }
            System.out.println();
        }
    }

}
