/*
 * Pan, center-on-point and zoom operations, shared by Viewport and ViewportDrawingView.
 */
package ru.talletra.boring.Drawing;

public interface ViewportTransform {
    void move(float dx, float dy);

    void moveCenterTo(float x, float y);

    void scale(float factor);
}
