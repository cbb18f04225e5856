/*
 * Gives access to the core objects: bar settings, bars, calculator, communications, ground level
 * and surface. Holder hands out such a set.
 */
package ru.talletra.boring.core;

import ru.talletra.boring.core.communications.Communications;
import ru.talletra.boring.core.communications.CommunicationsHolder;

public interface BoringObjects extends BarList.Holder, CalculatorHolder, SurfaceHolder, CommunicationsHolder{
    BarSettings getBarSettings();
    BarList getBars();
    BarCalculator getCalculator();
    Communications getCommunications();
    GroundLevel getGroundLevel();
    Surface getSurface();

    interface Holder{
        BoringObjects getBoringObjects();
    }
}
