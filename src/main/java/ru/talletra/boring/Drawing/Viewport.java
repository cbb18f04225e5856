/*
 * Converts between view pixels and scene coordinates using an origin, a uniform scale, a per-axis
 * multiplier and a screen offset given as a fraction of the view size. Until setViewSize is called
 * there is no visible rect. After that, each move, scale, size or viewport change recomputes it as
 * the scene area under the view, lets the optional strategy replace it with a rect to fit, and
 * then notifies the listeners. setAxis, setScreenOffset and assign change the transform without
 * that refresh. Only the transform fields go into a Parcel, and the write order must match the
 * private constructor's read order.
 */
package ru.talletra.boring.Drawing;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.EventListener;
import java.util.Iterator;

import ru.talletra.boring.Events.EventListenerList;
import ru.talletra.math.MyMath;

public final class Viewport implements ViewportTransform, Parcelable {
    public static final Creator<Viewport> CREATOR = new Creator<Viewport>() {
        public Viewport createFromParcel(Parcel parcel) {
            return new Viewport(parcel);
        }

        public Viewport[] newArray(int size) {
            return new Viewport[size];
        }
    };
    private int axisX = 1;
    private int axisY = 1;
    private EventListenerList<OnUpdateVisibleRectListener> updateVisibleRectListeners = new EventListenerList<>();
    private Rect viewportRect = null;
    /**
     * Asked for a rect to show after each update; a null answer leaves the viewport as it is.
     */
    private UpdateVisibleRectStrategy range = null;
    private float scaleKoef = 1.0f;
    private Point origin = new Point(0.0f, 0.0f);
    /**
     * Fractions of the view size; (0.5, 0) on an 800-pixel-wide view shifts the scene 400 pixels
     * right.
     */
    private Point screenOffset = new Point(0.0f, 0.0f);
    /**
     * Null until setViewSize; steps that need the view size skip that part while it is null.
     */
    private Point viewSize = null;

    public interface UpdateVisibleRectStrategy {
        RectF requestUpdateVisibleRect(Viewport viewport);
    }

    public interface OnUpdateVisibleRectListener extends EventListener{
        void onUpdateVisibleRect(Viewport viewport);
    }

    public Viewport() {
    }

    public Viewport(Point origin, float scaleKoef, int axisX, int axisY) {
        this.origin = origin;
        this.scaleKoef = scaleKoef;
        this.axisX = axisX;
        this.axisY = axisY;
    }

    private Viewport(Parcel parcel) {
        float x = parcel.readFloat();
        float y = parcel.readFloat();
        this.origin = new Point(x, y);
        this.scaleKoef = parcel.readFloat();
        this.axisX = parcel.readInt();
        this.axisY = parcel.readInt();
        x = parcel.readFloat();
        y = parcel.readFloat();
        this.screenOffset = new Point(x, y);
    }

    public Viewport(Point origin, float scaleKoef, int axisX, int axisY, float xScreenOffset, float yScreenOffset) {
        this.origin = origin;
        this.scaleKoef = scaleKoef;
        this.axisX = axisX;
        this.axisY = axisY;
        this.screenOffset = new Point(xScreenOffset, yScreenOffset);
    }

    /**
     * Scale is chosen so the whole rect fits: a 200x100 rect in an 800x600 view gives min(4, 6) =
     * 4. If the quotient fails MyMath.isValid, the old scale stays, or 1 if that fails too. The
     * origin then puts the rect's center at the view center, less the screen offset, so a rect
     * centered at (0, 0) with no offset gives origin (400, 300).
     */
    private void assignVisibleRect(RectF rect) {
        if (this.viewSize != null) {
            float oldScale = this.scaleKoef;
            this.scaleKoef = Math.min(this.viewSize.x / rect.width(), this.viewSize.y / rect.height());
            if (!MyMath.isValid(this.scaleKoef)) {
                if (MyMath.isValid(oldScale)) {
                    this.scaleKoef = oldScale;
                } else {
                    this.scaleKoef = 1.0f;
                }
            }
            this.origin.x = (this.viewSize.getX() / 2.0f) - ((rect.center().getX() * this.scaleKoef) * this.axisX);
            this.origin.y = (this.viewSize.getY() / 2.0f) - ((rect.center().getY() * this.scaleKoef) * this.axisY);
            if (this.viewSize != null) {
                this.origin.x -= this.viewSize.x * this.screenOffset.x;
                this.origin.y -= this.viewSize.y * this.screenOffset.y;
            }
            calculateVisibleRect();
        }
    }

    /**
     * The rect's corners are the scene points under the view's top-left and bottom-right pixels;
     * with axisY of -1 the first corner has the larger y.
     */
    private void calculateVisibleRect() {
        if (this.viewSize != null) {
            Point p0 = RtoV(0, 0);
            Point p1 = RtoV(this.viewSize.x, this.viewSize.y);
            this.viewportRect = new Rect(p0.x, p0.y, p1.x, p1.y);
        }
    }

    /**
     * The origin shifted by the screen offset, which is why the origin updates subtract the same
     * term.
     */
    private float getOffsetX() {
        float x = this.origin.x;
        if (this.viewSize != null) {
            x += this.viewSize.x * this.screenOffset.x;
        }
        return x;
    }

    private float getOffsetY() {
        float y = this.origin.y;
        if (this.viewSize != null) {
            y += this.viewSize.y * this.screenOffset.y;
        }
        return y;
    }

    /**
     * Does nothing before the first visible rect exists. The strategy's rect is applied through
     * assignVisibleRect, which does not come back here, so there is no loop; listeners then see
     * the final state.
     */
    private void onUpdateRange() {
        if (this.viewportRect != null) {
            if (this.range != null) {
                RectF visibleRect = this.range.requestUpdateVisibleRect(this);
                if (visibleRect != null) {
                    assignVisibleRect(visibleRect);
                }
            }
            Iterator<OnUpdateVisibleRectListener> it = this.updateVisibleRectListeners.iterator();
            while (it.hasNext()) {
                it.next().onUpdateVisibleRect(this);
            }
        }
    }

    private void updateVisibleRect() {
        calculateVisibleRect();
        onUpdateRange();
    }

    /**
     * Inverse of VtoR: with origin (100, 50), scale 2, axes (1, -1) and no view size, the pixel
     * (120, 30) maps to ((120 - 100) / 2, (30 - 50) / -2) = (10, 10).
     */
    public Point RtoV(float x, float y) {
        return new Point((x - getOffsetX()) / (this.axisX * this.scaleKoef), (y - getOffsetY()) / (this.axisY * this.scaleKoef));
    }

    public Point RtoV(int x, int y) {
        return RtoV((float) x, (float) y);
    }

    public Point RtoV(PointF p) {
        return RtoV(p.getX(), p.getY());
    }

    public Point VtoR(double x, double y) {
        return VtoR((float) x, (float) y);
    }

    /**
     * Same example forward: (10, 10) gives (2 * 10 + 100, -2 * 10 + 50) = (120, 30).
     */
    public Point VtoR(float x, float y) {
        return new Point((this.axisX * (this.scaleKoef * x)) + getOffsetX(), (this.axisY * (this.scaleKoef * y)) + getOffsetY());
    }

    public Point VtoR(PointF p) {
        return VtoR(p.getX(), p.getY());
    }

    public void addUpdateVisibleRectListener(OnUpdateVisibleRectListener listener) {
        this.updateVisibleRectListeners.add(listener);
    }

    /**
     * Each part is copied only if valid, and origin and screenOffset become the source's own
     * objects, so later in-place moves of the origin change both viewports. The visible rect is
     * not recomputed here.
     */
    public void assign(Viewport viewport) {
        if (MyMath.isValid(viewport.origin.x) && MyMath.isValid(viewport.origin.y)) {
            this.origin = viewport.origin;
        }
        if (MyMath.isValid(viewport.scaleKoef)) {
            this.scaleKoef = viewport.scaleKoef;
        }
        if (MyMath.isValid(viewport.axisX) && MyMath.isValid(viewport.axisY)) {
            this.axisX = viewport.axisX;
            this.axisY = viewport.axisY;
        }
        this.screenOffset = viewport.screenOffset;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Distances use the scale only, so the axis signs never flip them.
     */
    public float distRtoV(float dist) {
        return dist / this.scaleKoef;
    }

    public float distVtoR(double dist) {
        return this.scaleKoef * ((float) dist);
    }

    public float distVtoR(float dist) {
        return this.scaleKoef * dist;
    }

    /**
     * Returns the live origin object, which move and moveTo change in place.
     */
    public PointF getOffset() {
        return this.origin;
    }

    public float getScaleKoef() {
        return this.scaleKoef;
    }

    public RectF getViewportRect() {
        return this.viewportRect;
    }

    public PointF getWindowSize() {
        return this.viewSize;
    }

    /**
     * Shifts the scene by a pixel delta: move(10, 0) moves everything 10 pixels right.
     */
    public void move(float xD, float yD) {
        this.origin.x += xD;
        this.origin.y += yD;
        updateVisibleRect();
    }

    public void moveCenterTo(float x, float y) {
        if (this.viewSize != null) {
            moveTo(this.viewSize.getX() / 2.0f, this.viewSize.getY() / 2.0f, x, y);
        }
    }

    /**
     * Afterwards VtoR(xR, yR) returns (xV, yV); the screen-offset term is taken off because
     * getOffsetX adds it back.
     */
    public void moveTo(float xV, float yV, float xR, float yR) {
        this.origin.x = xV - ((this.scaleKoef * xR) * this.axisX);
        this.origin.y = yV - ((this.scaleKoef * yR) * this.axisY);
        if (this.viewSize != null) {
            this.origin.x -= this.viewSize.x * this.screenOffset.x;
            this.origin.y -= this.viewSize.y * this.screenOffset.y;
        }
        updateVisibleRect();
    }

    public void removeUpdateVisibleRectListener(OnUpdateVisibleRectListener listener) {
        this.updateVisibleRectListeners.remove(listener);
    }

    /**
     * Zooms about the center of the last visible rect. Going from scale 1 to 2 with that center at
     * x = 100 and axisX 1 moves origin.x by (1 - 2) * 100 = -100, so the center's pixel stays put.
     * Without a visible rect the zoom is about the origin. A scale that fails MyMath.isValid is
     * undone, falling back to 1.
     */
    public void scale(float value) {
        float oldScale = this.scaleKoef;
        this.scaleKoef *= value;
        if (!MyMath.isValid(this.scaleKoef)) {
            if (MyMath.isValid(oldScale)) {
                this.scaleKoef = oldScale;
            } else {
                this.scaleKoef = 1.0f;
            }
        }
        Point center = this.viewportRect != null ? this.viewportRect.center() : null;
        if (center != null) {
            this.origin.x += ((oldScale - this.scaleKoef) * center.x) * this.axisX;
            this.origin.y += ((oldScale - this.scaleKoef) * center.y) * this.axisY;
        }
        updateVisibleRect();
    }

    /**
     * Takes effect on the next conversion but does not refresh the visible rect or notify
     * listeners; setScreenOffset behaves the same way.
     */
    public void setAxis(int axisX, int axisY) {
        this.axisX = axisX;
        this.axisY = axisY;
    }

    public void setScreenOffset(float xRel, float yRel) {
        this.screenOffset = new Point(xRel, yRel);
    }

    /**
     * Applied at once if a visible rect already exists, else on the next update.
     */
    public void setUpdateVisibleRectStrategy(UpdateVisibleRectStrategy strategy) {
        this.range = strategy;
        onUpdateRange();
    }

    /**
     * The first call makes the visible rect exist, so the strategy and listeners start running
     * from here.
     */
    public void setViewSize(int xSize, int ySize) {
        this.viewSize = new Point(xSize, ySize);
        updateVisibleRect();
    }

    /**
     * An invalid origin pair or scale is skipped on its own, leaving the old value; the update
     * still runs.
     */
    public void setViewport(float originX, float originY, float scale) {
        if (MyMath.isValid(originX) && MyMath.isValid(originY)) {
            this.origin.x = originX;
            this.origin.y = originY;
        }
        if (MyMath.isValid(scale)) {
            this.scaleKoef = scale;
        }
        updateVisibleRect();
    }

    public void setViewport(float originX, float originY, float scale, int axisX, int axisY) {
        if (MyMath.isValid(originX) && MyMath.isValid(originY)) {
            this.origin.x = originX;
            this.origin.y = originY;
        }
        if (MyMath.isValid(scale)) {
            this.scaleKoef = scale;
        }
        if (MyMath.isValid(axisX) && MyMath.isValid(axisY)) {
            this.axisX = axisX;
            this.axisY = axisY;
        }
        updateVisibleRect();
    }

    /**
     * Unlike the other overloads, the screen offset is always replaced, with no validity check.
     */
    public void setViewport(float originX, float originY, float scale, int axisX, int axisY, float xRelativeScreenOffset, float yRelativeScreenOffset) {
        if (MyMath.isValid(originX) && MyMath.isValid(originY)) {
            this.origin.x = originX;
            this.origin.y = originY;
        }
        if (MyMath.isValid(scale)) {
            this.scaleKoef = scale;
        }
        if (MyMath.isValid(axisX) && MyMath.isValid(axisY)) {
            this.axisX = axisX;
            this.axisY = axisY;
        }
        this.screenOffset = new Point(xRelativeScreenOffset, yRelativeScreenOffset);
        updateVisibleRect();
    }

    /**
     * Ignored until the view size is known.
     */
    public void setVisibleRect(RectF rect) {
        if (this.viewSize != null) {
            assignVisibleRect(rect);
            onUpdateRange();
        }
    }

    /**
     * Listeners, strategy and view size are not written.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeFloat(this.origin.x);
        parcel.writeFloat(this.origin.y);
        parcel.writeFloat(this.scaleKoef);
        parcel.writeInt(this.axisX);
        parcel.writeInt(this.axisY);
        parcel.writeFloat(this.screenOffset.x);
        parcel.writeFloat(this.screenOffset.y);
    }
}
