/*
 * Abstract base figure for a communication item placed on the drawing. It keeps whether the item
 * crosses any bar of the list and updates this after construction and after every drag. It moves
 * the item's center while dragging, unless the item is fixed. It shows a hint with x, depth below
 * ground and an optional name, and passes taps to an optional listener. Subclasses supply the
 * drawing and the point used for the hint.
 */
package ru.talletra.boring.android.drawing;

import ru.talletra.boring.Drawing.Figure;
import ru.talletra.boring.Drawing.Point;
import ru.talletra.boring.Drawing.PointF;
import ru.talletra.boring.android.adapters.PointCoreF;
import ru.talletra.boring.android.communications.CommunicationUI;
import ru.talletra.boring.android.formats.BoringFormats;
import ru.talletra.boring.core.BarList;
import ru.talletra.boring.core.GroundLevel;

public abstract class DrawingCommunication extends Figure {

    protected final PointCoreF center;
    protected final DrawParamsCommon drawParams;
    protected final GroundLevel groundLevel;
    private BarList barList;
    /**
     * Set by checkCrossing, which runs in the constructor and after each drag.
     */
    private boolean isCrossing = false;
    private CommunicationUI communicationUI;
    private OnTouchListener listener = null;

    /**
     * Receives the CommunicationUI when the figure is tapped; with no listener set, taps are
     * ignored.
     */
    public interface OnTouchListener {
        void communicationOnTouch(CommunicationUI communicationUI);
    }

    public DrawingCommunication(
            CommunicationUI communicationUI,
            GroundLevel groundLevel,
            BarList barList,
            DrawParamsCommon drawParams) {

        this.communicationUI = communicationUI;
        this.barList = barList;
        center = new PointCoreF(communicationUI.getCenter());
        this.drawParams = drawParams;
        this.groundLevel = groundLevel;
        checkCrossing();
    }

    public final void setOnTouchListener(OnTouchListener onTouchListener) {
        this.listener = onTouchListener;
    }

    protected final boolean isCrossing() {
        return isCrossing;
    }

    @Override
    public boolean canDragRequest() {
        // Fixed communications refuse dragging.
        return !getCommunicationUI().isFixed();
    }

    public final void checkCrossing() {
        // isCrossing on CommunicationUI returns -1 when no bar is crossed.
        isCrossing = (communicationUI.isCrossing(barList) != -1);
    }

    @Override
    public void drag(Point dragVectorR) {
        super.drag(dragVectorR);


        // dragVectorR is used as the new center rather than as an offset. Its x is clamped at 0 in
        // place, so a drag to (-3, 5) puts the center at (0, 5).
        if (dragVectorR.x < 0) {
            dragVectorR.x = 0;
        }

        communicationUI.setCenter(dragVectorR.x, dragVectorR.y);
        // The crossing state is refreshed after the move so the next draw and the hint use the new
        // position.
        checkCrossing();
        updateHint();
    }

    public final CommunicationUI getCommunicationUI() {
        return communicationUI;
    }

    @Override
    public PointF getDragPoint() {
        return center;
    }

    @Override
    public void onStartInteractive() {
        updateHint();
    }

    @Override
    public void onStopInteractive() {
        drawParams.context.hint.clear();
    }

    @Override
    public final void touch() {
        if (listener != null) {
            listener.communicationOnTouch(communicationUI);
        }
    }

    protected abstract ru.talletra.boring.core.Point getPointForHint();

    /**
     * Depth is measured to ground at the subclass's hint point, not necessarily at the center.
     */
    protected void updateHint() {
        BoringFormats boringFormats = drawParams.context.getBoringFormats();

        ru.talletra.boring.core.Point point = getPointForHint();
        double deep = groundLevel.getAbsToGround(point.getX(), point.getY());

        // The name is appended only when set, for example "(x; depth) name".
        if (getCommunicationUI().getName() != null) {
            drawParams.context.hint.setText(
                    String.format("(%s; %s) %s",
                            boringFormats.getCoordTextFormat().format(point.getX()),
                            boringFormats.getDeepTextFormat().format(deep),
                            getCommunicationUI().getName()
                    ));
        } else {
            drawParams.context.hint.setText(
                    String.format("(%s; %s)",
                            boringFormats.getCoordTextFormat().format(point.getX()),
                            boringFormats.getDeepTextFormat().format(deep)
                    ));
        }
    }
}
