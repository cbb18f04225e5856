/*
 * Base drawing for communications backed by a CommunicationSimple, which has a centre and a
 * radius. It casts the wrapped communication once and keeps the typed draw parameters for
 * subclasses.
 */
package ru.talletra.boring.android.drawing;

import ru.talletra.boring.Drawing.Viewport;
import ru.talletra.boring.android.communications.CommunicationUI;
import ru.talletra.boring.core.BarList;
import ru.talletra.boring.core.GroundLevel;
import ru.talletra.boring.core.Point;
import ru.talletra.boring.core.communications.CommunicationSimple;

public class DrawingCommunicationSimple<T extends DrawParamsCommon> extends DrawingCommunication {
    protected final CommunicationSimple communicationSimple;
    protected final T drawParams;

    public DrawingCommunicationSimple(CommunicationUI communication,
                                      GroundLevel groundLevel,
                                      BarList barList,
                                      T drawParams) {
        super(communication, groundLevel,barList, drawParams);
        communicationSimple =  (CommunicationSimple) communication.getCommunication();
        this.drawParams = drawParams;
    }

    @Override
    protected Point getPointForHint() {
        // Hints are anchored at the communication centre.
        return communicationSimple.getCenter();
    }

    @Override
    public boolean pointIn(ru.talletra.boring.Drawing.Point screenPoint, Viewport viewport) {
        // Hit test around the inherited center, using the larger of the radius converted by
        // distVtoR and the context touch radius.
        float clickRadius = Math.max(viewport.distVtoR(((float) communicationSimple.getRadius())), drawParams.context.touchRadius);
        return pointInCircle(screenPoint,center,clickRadius, viewport);
    }

}
