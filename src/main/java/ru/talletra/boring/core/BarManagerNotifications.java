/*
 * Wraps a bar list and a bar calculator so that each change method here first calls the wrapped
 * object and then tells listeners what moved. Bar listeners get onChange, onAdd, onRemove and
 * onLock. Calculator listeners, held in the inner CalculatorEvents list, get on/off and condition
 * updates, and calculator changes also send a bar onChange. Read calls go straight to the wrapped
 * objects. setBarManager can swap both wrapped objects while every registered listener stays
 * attached, because both listener lists belong to this wrapper.
 */
package ru.talletra.boring.core;

import android.support.annotation.Nullable;

import ru.talletra.boring.Events.EventListenerList;
import ru.talletra.boring.core.calc.CalcSettings;
import ru.talletra.boring.core.exceptions.BoringException;
import ru.talletra.boring.core.math.Function;
import ru.talletra.boring.core.notifications.BarChangeListener;
import ru.talletra.boring.core.notifications.BarChangeNotifications;
import ru.talletra.boring.core.notifications.CalculatorEventsListener;
import ru.talletra.boring.core.notifications.CalculatorEventsNotifications;

class BarManagerNotifications extends BarListWrapperAbs implements BarSettingsHolder, BarCalculator, BarChangeNotifications {
    /**
     * Calculator listeners are kept apart from bar listeners. Calculator changes still end with
     * fire(INPUT_VALUES) so bar listeners redraw too.
     */
    private final CalculatorEvents calculatorEvents=new CalculatorEvents();
    private final EventListenerList<BarChangeListener> listeners=new EventListenerList<>();
    /**
     * Replaced by setBarManager. The delegating getters and CalculatorEvents.fireUpdate read this
     * field at call time, so they use the current calculator.
     */
    private BarCalculator barCalculator;

    /**
     * The list and the calculator may be one object, as when BoringManager passes the same
     * BarManagerCalcAuto for both.
     */
    public BarManagerNotifications(BarList barList, BarCalculator barCalculator) {
        super(barList);
        this.barCalculator=barCalculator;
    }

    /**
     * Tells bar listeners that rows from index on have changed. INPUT_VALUES (-1) is passed when
     * the change is not tied to a single row.
     */
    private void fire(final int index) {
        for (BarChangeListener listener : listeners) {
            listener.onChange(index);
        }
    }

    private void fireAdd(final Bar bar) {
        for (BarChangeListener listener : listeners) {
            listener.onAdd(bar);
        }
    }

    /**
     * Reads bars.getLocked() while firing, so it must run after the lock change has been applied
     * to the list.
     */
    private void fireLock() {
        for (BarChangeListener listener : listeners) {
            listener.onLock(bars.getLocked());
        }
    }

    private void fireRemove() {
        for (BarChangeListener listener : listeners) {
            listener.onRemove();
        }
    }

    @Override
    public Bar add() {
        // On a null result no onAdd is sent, and null is returned to the caller.
        Bar addBar = bars.add();
        if (addBar != null) {
            fireAdd(addBar);
        }
        return addBar;
    }

    @Override
    public Bar add(double changeGrade) {
        Bar addBar = bars.add(changeGrade);
        if (addBar != null) {
            fireAdd(addBar);
        }
        return addBar;
    }

    @Override
    public void add(BarChangeListener barChangeListener) {
        listeners.add(barChangeListener);
    }

    @Override
    public void calcOff() {
        // The calculator is switched before any event goes out, so listeners that query it already
        // see the new on/off state.
        barCalculator.calcOff();
        calculatorEvents.fireOnOff(false);
        fire(BarChangeListener.INPUT_VALUES);
    }

    @Override
    public void calcOn() throws BoringException {
        barCalculator.calcOn();
        calculatorEvents.fireOnOff(true);
        fire(BarChangeListener.INPUT_VALUES);
    }

    @Override
    public void calcOn(CalcSettings settings) throws BoringException {
        // Unlike calcOn(), turning on with settings sends updateConditions, not onOffEvent, so
        // calculator listeners are not told about an on/off switch here.
        barCalculator.calcOn(settings);
        calculatorEvents.fireUpdate();
        fire(BarChangeListener.INPUT_VALUES);
    }

    @Override
    @Nullable
    public CalcSettings getCalcSettings() {
        return barCalculator.getCalcSettings();
    }

    public CalculatorEventsNotifications getCalculatorEventNotifications() {
        return calculatorEvents;
    }

    @Override
    public Function getFunction() {
        return barCalculator.getFunction();
    }

    @Override
    public boolean isBarGradeOverride(int row) {
        return barCalculator.isBarGradeOverride(row);
    }

    @Override
    public boolean isCalcOn() {
        return barCalculator.isCalcOn();
    }

    @Override
    public boolean isInputGradeOverride() {
        return barCalculator.isInputGradeOverride();
    }

    @Override
    public boolean isSetCalc() {
        return barCalculator.isSetCalc();
    }

    @Override
    public void lock(int row) throws BoringException {
        bars.lock(row);
        // A negative row is reported as a change from row 0. For example, lock(-1) sends
        // onChange(0) and then onLock with whatever bars.getLocked() returns after the call.
        fire(row < 0 ? 0 : row);
        fireLock();
    }

    @Override
    public void remove(BarChangeListener barChangeListener) {
        listeners.remove(barChangeListener);
    }

    @Override
    public boolean remove() {
        // onRemove is sent only when the list reports a removal; a false result sends nothing.
        if (bars.remove()) {
            fireRemove();
            return true;
        }
        return false;
    }

    @Override
    public void setBarCount(int count) {
        bars.setBarCount(count);
        fire(BarChangeListener.INPUT_VALUES);
    }

    /**
     * The listener lists live in this wrapper, so listeners registered before the swap keep
     * getting events from the new list and calculator. The two bar events tell them to reload
     * everything and to read the new locked row. Calculator listeners get no event from this
     * method.
     */
    public void setBarManager(BarList barList, BarCalculator barCalculator) {
        setBarList(barList);
        this.barCalculator=barCalculator;
        fire(BarChangeListener.INPUT_VALUES);
        fireLock();
    }

    @Override
    public void setBarSettings(BarSettings settings) throws BoringException {
        // A settings change is followed by fireLock, so listeners get the locked row as the list
        // reports it after the change.
        bars.setBarSettings(settings);
        fire(BarChangeListener.INPUT_VALUES);
        fireLock();
    }

    @Override
    public void setBend(int row, double newBend) throws BoringException {
        // A bend or change-grade edit is reported from its own row only, with no lock event.
        bars.setBend(row, newBend);
        fire(row);
    }

    @Override
    public void setCalc(CalcSettings calcSettings) throws BoringException {
        barCalculator.setCalc(calcSettings);
        calculatorEvents.fireUpdate();
        fire(BarChangeListener.INPUT_VALUES);
    }

    @Override
    public void setChangeGrade(int row, double changeGrade) throws BoringException {
        bars.setChangeGrade(row, changeGrade);
        fire(row);
    }

    @Override
    public void setGradeMeasurementSettings(@Nullable GradeMeasurementSettings gradeMeasurementSettings) throws BoringException {
        bars.setGradeMeasurementSettings(gradeMeasurementSettings);
        fire(BarChangeListener.INPUT_VALUES);
        fireLock();
    }

    @Override
    public void setInput(double inputGrade, double inputHeight) throws BoringException {
        bars.setInput(inputGrade, inputHeight);
        fire(BarChangeListener.INPUT_VALUES);
    }

    @Override
    public void setInputAndChangeGrade(double inputGrade, double[] changeGrades) throws BoringException {
        bars.setInputAndChangeGrade(inputGrade, changeGrades);
        fire(BarChangeListener.INPUT_VALUES);
    }

    @Override
    public void setInputGrade(double inputGrade) throws BoringException {
        bars.setInputGrade(inputGrade);
        fire(BarChangeListener.INPUT_VALUES);
    }

    @Override
    public void setInputHeight(double inputHeight) throws BoringException {
        bars.setInputHeight(inputHeight);
        fire(BarChangeListener.INPUT_VALUES);
    }

    @Override
    public void setSettings(BarSettings settings, @Nullable GradeMeasurementSettings gradeMeasurementSettings) throws BoringException {
        bars.setSettings(settings, gradeMeasurementSettings);
        fire(BarChangeListener.INPUT_VALUES);
        fireLock();
    }

    @Override
    public void specifyPoint(int row, Point point) throws BoringException {
        // Specifying a point reports its row and also sends a lock event, with the locked row read
        // after the call.
        bars.specifyPoint(row, point);
        fire(row);
        fireLock();
    }

    @Override
    public void specifyPoint(int row, Point point, double grade) throws BoringException {
        bars.specifyPoint(row, point, grade);
        fire(row);
        fireLock();
    }

    /**
     * A non-static inner class, so it can read the outer barCalculator field when sending updates.
     */
    private class CalculatorEvents extends EventListenerList<CalculatorEventsListener> implements CalculatorEventsNotifications {

        public void fireOnOff(boolean isOn) {
            for (CalculatorEventsListener listener : this) {
                listener.onOffEvent(isOn);
            }
        }

        public void fireUpdate() {
            for (CalculatorEventsListener listener : this) {
                // Listeners get the current wrapped calculator, not this wrapper.
                listener.updateConditions(barCalculator);
            }
        }
    }
}
