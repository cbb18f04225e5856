/*
 * Contract for turning one communication's UI model, plus the bars, ground level and shared figure
 * context, into the drawing object that renders it.
 */
package ru.talletra.boring.android.drawing.factory;

import ru.talletra.boring.android.communications.CommunicationUI;
import ru.talletra.boring.android.drawing.ContextFigure;
import ru.talletra.boring.android.drawing.DrawingCommunication;
import ru.talletra.boring.core.BarList;
import ru.talletra.boring.core.GroundLevel;

public interface DrawingCommunicationFactory {

    DrawingCommunication createDrawing(CommunicationUI communicationUI, BarList barList, GroundLevel groundLevel, ContextFigure contextFigure);
}
