/*
 * Abstract factory for the interactive drawing layers: bars, calculator, communications,
 * coordinate grid, input point, rulers and surface. Only the grid and ruler methods take caller
 * input; the rest build from state the implementing factory holds.
 */
package ru.talletra.boring.android.drawing.factory;

import ru.talletra.boring.Drawing.Bounding;
import ru.talletra.boring.Drawing.Interactive;
import ru.talletra.boring.android.drawing.Ruler;
import ru.talletra.boring.android.drawing.StepSizeStrategy;

public interface DrawingFactory {

    Interactive createBars();

    Interactive createCalculator();

    Interactive createCommunications();

    Interactive createCoordSystem(StepSizeStrategy stepSizeStrategy, Bounding bounding);

    Interactive createInputPoint();

    Interactive createRuler(StepSizeStrategy stepSizeStrategy, Ruler.RulersVisible rulersVisible);

    Interactive createSurface();

}
