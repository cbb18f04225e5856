/*
 * Callbacks for an on/off switch, passed as a boolean, and for updated conditions, passed with the
 * BarCalculator.
 */
package ru.talletra.boring.core.notifications;

import java.util.EventListener;

import ru.talletra.boring.core.BarCalculator;

public interface CalculatorEventsListener extends EventListener {
    void onOffEvent(boolean isOn);

    void updateConditions(BarCalculator calc);
}
