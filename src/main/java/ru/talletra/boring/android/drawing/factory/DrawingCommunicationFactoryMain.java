/*
 * Builds the main-screen drawing for one communication, choosing a circle, well or horizontal-line
 * drawing by the runtime type of the UI model. createDrawing dispatches to one private builder per
 * type and passes each builder the same bars, ground level and figure context. Each builder loads
 * the boring_ drawables and non-export dimensions and colours through the figure context's
 * activity, packs them into that drawing's parameter class and constructs the drawing. Nothing is
 * cached, so each call reloads resources and returns a fresh object.
 */
package ru.talletra.boring.android.drawing.factory;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import ru.talletra.boring.android.communications.CommunicationUI;
import ru.talletra.boring.android.communications.CommunicationUICircle;
import ru.talletra.boring.android.communications.CommunicationUIHorizontal;
import ru.talletra.boring.android.communications.CommunicationUIWell;
import ru.talletra.boring.android.drawing.ContextFigure;
import ru.talletra.boring.android.drawing.DrawingCommunication;
import ru.talletra.boring.android.drawing.DrawingCommunicationCircle;
import ru.talletra.boring.android.drawing.DrawingCommunicationHorizontal;
import ru.talletra.boring.android.drawing.DrawingCommunicationWell;
import ru.talletra.boring.boring.R;
import ru.talletra.boring.core.BarList;
import ru.talletra.boring.core.GroundLevel;

public class DrawingCommunicationFactoryMain implements DrawingCommunicationFactory {

    @Override
    public DrawingCommunication createDrawing(CommunicationUI communicationUI, BarList barList, GroundLevel groundLevel, ContextFigure contextFigure) {
        DrawingCommunication result;
        // Order of checks decides the result: the first matching type is used. Only the well and
        // horizontal branches cast, because the circle builder accepts the base type.
        if (communicationUI instanceof CommunicationUICircle) {
            result = createDrawingCircle(communicationUI, barList, groundLevel, contextFigure);
        } else if (communicationUI instanceof CommunicationUIWell) {
            result = createDrawingWell((CommunicationUIWell) communicationUI, barList, groundLevel, contextFigure);
        } else if (communicationUI instanceof CommunicationUIHorizontal) {
            result = createDrawingHorizontal((CommunicationUIHorizontal) communicationUI, barList, groundLevel, contextFigure);
        } else {
            // Reached for any unhandled subtype and for a null model, since instanceof is false
            // for null.
            throw new ClassCastException("Unknown communication type. Can't create CommunicationDrawing");
        }
        return result;
    }

    private DrawingCommunication createDrawingCircle(CommunicationUI communicationUI, BarList barList, GroundLevel groundLevel, ContextFigure contextFigure) {
        // Only the drawable and the dimension name differ from the export circle builder; the
        // parameter and drawing classes are the same.
        Drawable drawablePoint = ContextCompat.getDrawable(contextFigure.activity, R.drawable.boring_comm_circle);
        float minSize = contextFigure.activity.getResources().getDimension(R.dimen.drawing_communication_circle_min_size);

        DrawingCommunicationCircle.CommunicationCircleDrawParams drawParams = new DrawingCommunicationCircle.CommunicationCircleDrawParams(drawablePoint, minSize, contextFigure);
        return new DrawingCommunicationCircle(communicationUI, groundLevel, barList, drawParams);
    }

    private DrawingCommunication createDrawingHorizontal(CommunicationUIHorizontal communicationUI, BarList barList, GroundLevel groundLevel, ContextFigure contextFigure) {
        float lineWidth = contextFigure.activity.getResources().getDimension(R.dimen.drawing_communication_hrz_line_width);
        int lineColor = ContextCompat.getColor(contextFigure.activity, R.color.drawing_communication_hrz_line_color);
        DrawingCommunicationHorizontal.HrzDrawParams drawParams = new DrawingCommunicationHorizontal.HrzDrawParams(lineWidth, lineColor, contextFigure);

        return new DrawingCommunicationHorizontal(communicationUI, groundLevel, barList, drawParams);
    }

    private DrawingCommunication createDrawingWell(CommunicationUIWell communicationUI, BarList barList, GroundLevel groundLevel, ContextFigure contextFigure) {
        // Unlike the export well builder, this one loads an anchor drawable and passes it as the
        // first well parameter.
        Drawable anchor = ContextCompat.getDrawable(contextFigure.activity, R.drawable.boring_comm_well_anchor);
        int color = ContextCompat.getColor(contextFigure.activity, R.color.drawing_communication_well);
        float lineWidth = contextFigure.activity.getResources().getDimension(R.dimen.drawing_communication_well_line_width);

        DrawingCommunicationWell.WellDrawParams wellDrawParams =
                new DrawingCommunicationWell.WellDrawParams(anchor, color, lineWidth, contextFigure);

        // The well model's surfaceHolder supplies the Surface passed alongside the parameters; a
        // null holder throws NullPointerException.
        return new DrawingCommunicationWell(communicationUI, groundLevel, barList, communicationUI.surfaceHolder.getSurface(), wellDrawParams);

    }
}
