/*
 * Builds the export-style drawing for one communication, choosing a circle, well or
 * horizontal-line drawing by the runtime type of the UI model. createDrawing does the dispatch and
 * hands the same bars, ground level and figure context to one private builder per type. Each
 * builder reads its drawable, colours and sizes from Android resources through the figure
 * context's activity, wraps them in that drawing's parameter object and constructs the drawing. No
 * state is kept between calls, so every call reloads resources and returns a new drawing.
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

public class DrawingCommunicationFactoryExport implements DrawingCommunicationFactory {

    @Override
    public DrawingCommunication createDrawing(CommunicationUI communicationUI, BarList barList, GroundLevel groundLevel, ContextFigure contextFigure) {
        DrawingCommunication result;
        // The first matching instanceof wins. The circle builder takes the base CommunicationUI,
        // so that branch needs no cast, while the well and horizontal branches cast to the subtype
        // their builder requires.
        if (communicationUI instanceof CommunicationUICircle) {
            result = createDrawingCircle(communicationUI, barList, groundLevel, contextFigure);
        } else if (communicationUI instanceof CommunicationUIWell) {
            result = createDrawingWell((CommunicationUIWell) communicationUI, barList, groundLevel, contextFigure);
        } else if (communicationUI instanceof CommunicationUIHorizontal) {
            result = createDrawingHorizontal((CommunicationUIHorizontal) communicationUI, barList, groundLevel, contextFigure);
        } else {
            // Any other subtype ends here, and so does a null model because instanceof is false
            // for null. Callers get a ClassCastException rather than a null drawing.
            throw new ClassCastException("Unknown communication type. Can't create CommunicationDrawing");
        }
        return result;
    }

    private DrawingCommunication createDrawingCircle(CommunicationUI communicationUI, BarList barList, GroundLevel groundLevel, ContextFigure contextFigure) {
        // Uses the export_ drawable and the export minimum-size dimension, where the main
        // factory's circle builder reads the non-export resources.
        Drawable drawablePoint = ContextCompat.getDrawable(contextFigure.activity, R.drawable.export_comm_circle);
        float minSize = contextFigure.activity.getResources().getDimension(R.dimen.drawing_export_communication_circle_min_size);

        DrawingCommunicationCircle.CommunicationCircleDrawParams drawParams = new DrawingCommunicationCircle.CommunicationCircleDrawParams(drawablePoint, minSize, contextFigure);
        return new DrawingCommunicationCircle(communicationUI, groundLevel, barList, drawParams);
    }

    private DrawingCommunication createDrawingHorizontal(CommunicationUIHorizontal communicationUI, BarList barList, GroundLevel groundLevel, ContextFigure contextFigure) {
        float lineWidth = contextFigure.activity.getResources().getDimension(R.dimen.drawing_export_communication_hrz_line_width);
        int lineColor = ContextCompat.getColor(contextFigure.activity, R.color.drawing_communication_hrz_line_color);
        DrawingCommunicationHorizontal.HrzDrawParams drawParams = new DrawingCommunicationHorizontal.HrzDrawParams(lineWidth, lineColor, contextFigure);

        return new DrawingCommunicationHorizontal(communicationUI, groundLevel, barList, drawParams);
    }

    private DrawingCommunication createDrawingWell(CommunicationUIWell communicationUI, BarList barList, GroundLevel groundLevel, ContextFigure contextFigure) {
        int color = ContextCompat.getColor(contextFigure.activity, R.color.drawing_communication_well);
        float lineWidth = contextFigure.activity.getResources().getDimension(R.dimen.drawing_export_communication_well_line_width);

        // The first argument is null in the slot where the main factory passes an anchor drawable,
        // so export well drawings are built without one.
        DrawingCommunicationWell.WellDrawParams wellDrawParams =
                new DrawingCommunicationWell.WellDrawParams(null, color, lineWidth, contextFigure);

        // The Surface is taken from the well model's own surfaceHolder, so a null surfaceHolder
        // throws NullPointerException here.
        return new DrawingCommunicationWell(communicationUI, groundLevel, barList, communicationUI.surfaceHolder.getSurface(), wellDrawParams);

    }
}
