/*
 * Declares the controls for automatic calculation: setting calculation settings, switching
 * calculation on and off, and querying its state and whether the input grade or a bar's grade is
 * overridden.
 */
package ru.talletra.boring.core;

import android.support.annotation.Nullable;

import ru.talletra.boring.core.calc.CalcSettings;
import ru.talletra.boring.core.exceptions.BoringException;
import ru.talletra.boring.core.math.Function;

public interface BarCalculator {
    /**
     * The two masks use separate bits, 1 and 2, so a state value of 3 holds both.
     */
    static int MASK_STATE_AUTOCALC = 1;
    static int MASK_STATE_AUTOCALC_OVERRIDE = 1 << 1;

    /**
     * Устанавливает новые параметры вычислений
     *
     * @param calcSettings параметры
     */
    void setCalc(CalcSettings calcSettings) throws BoringException;

    void calcOn(CalcSettings calcSettings) throws BoringException;

    /**
     * Включить автоматические вычисления
     */
    void calcOn() throws BoringException;

    /**
     * Выключить автоматические вычисления
     */
    void calcOff();

    @Nullable
    Function getFunction();

    @Nullable
    CalcSettings getCalcSettings();

    boolean isSetCalc();

    boolean isCalcOn();

    boolean isInputGradeOverride();

    boolean isBarGradeOverride(int index);

}
