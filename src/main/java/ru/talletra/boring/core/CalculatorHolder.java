/*
 * Supplies a bar calculator; BoringObjects extends this interface.
 */
package ru.talletra.boring.core;

public interface CalculatorHolder {
    BarCalculator getCalculator();
}
