/*
 * Contract for drawable, touchable scene items. getInteractive returns the item under a screen
 * point whose priority is at least minPriority. A touch runs startInteractive, then startDrag,
 * drag and stopDrag or else touch, then stopInteractive.
 */
package ru.talletra.boring.Drawing;

import android.graphics.Canvas;

public interface Interactive extends Bounding {
    void startInteractive();

    void stopInteractive();

    boolean isInteract();

    int getPriority();

    void setPriority(int priority);

    boolean canDragRequest();

    boolean isInteractive();

    boolean isEnable();

    Interactive getInteractive(Point touchPos, Viewport vp, int minPriority);

    //todo: обоснуемый вопрос: нужно ли, что бы прорисовка элемента знала о единицах/пикселях
    void draw(Canvas c, Viewport vp);

    PointF getDragPoint();

    void forEach(InteractiveCaller caller);

    void drag(Point screenPoint);

    void touch();

    void startDrag();

    void stopDrag();

    @Override
    RectF getBounds();
}
