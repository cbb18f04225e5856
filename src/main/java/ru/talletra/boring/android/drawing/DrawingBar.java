/*
 * Draws one bar of a BarList as up to three child figures: an optional finish-point marker, a
 * segmented line and an optional number label. The bar is held in a FakeBar wrapper that also
 * caches the finish point and the start-to-finish midpoint as drawing points. update() re-reads
 * the bar at its index, so it must be called after the list changes for the marker and label to
 * follow. setEnable hides the marker and the label, and the hidden marker cannot be hit. The line
 * is not affected, because it reads the list itself on every draw.
 */
package ru.talletra.boring.android.drawing;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import ru.talletra.boring.Drawing.Figure;
import ru.talletra.boring.Drawing.Interactive;
import ru.talletra.boring.Drawing.Point;
import ru.talletra.boring.Drawing.PointF;
import ru.talletra.boring.Drawing.Viewport;
import ru.talletra.boring.android.drawing.labels.DrawingLabel;
import ru.talletra.boring.android.drawing.labels.LabelData;
import ru.talletra.boring.android.drawing.labels.LabelOffsetPosition;
import ru.talletra.boring.android.formats.BoringFormats;
import ru.talletra.boring.core.Bar;
import ru.talletra.boring.core.BarDefault;
import ru.talletra.boring.core.BarList;
import ru.talletra.boring.core.GroundLevel;
import ru.talletra.boring.core.PointAccess;

public class DrawingBar extends Figure {

    private static final int SCREEN_WIDTH_BAR_COUNT = 10;

    /**
     * Delegates every Bar query to the wrapped bar and keeps two mutable points that child figures
     * hold by reference.
     */
    private class FakeBar extends BarDefault {

        public FakeBar(Bar bar) {
            assign(bar);
        }

        /**
         * Re-targets the wrapper and rewrites the cached points in place, so existing references
         * see the new values. For example, start (0, 0) and finish (10, -4) give centerPoint (10,
         * -4) and labelPoint (5, -2).
         */
        public void assign(Bar bar) {
            this.bar = bar;
            ru.talletra.boring.core.Point finishPoint = this.bar.getFinishPoint();
            ru.talletra.boring.core.Point startPoint = this.bar.getStartPoint();
            centerPoint.x = (float) finishPoint.getX();
            centerPoint.y = (float) finishPoint.getY();
            labelPoint.x = (float)(finishPoint.getX() + startPoint.getX()) / 2;
            labelPoint.y = (float)(finishPoint.getY() + startPoint.getY()) / 2;
        }

        @Override
        public double getBend() {
            return bar.getBend();
        }

        @Override
        public double getChangeGrade() {
            return findState ? temporaryBend : bar.getChangeGrade();
        }

        @Override
        public ru.talletra.boring.core.Point getFinishPoint() {
            return bar.getFinishPoint();
        }

        @Override
        public int getIndex() {
            return bar.getIndex();
        }

        @Override
        public double getInputGrade() {
            return bar.getInputGrade();
        }

        @Override
        public double getLength() {
            return bar.getLength();
        }

        @Override
        public ru.talletra.boring.core.Point getStartPoint() {
            return bar.getStartPoint();
        }

        @Override
        public boolean isExceed() {
            return bar.isExceed();
        }

        private double temporaryBend;
        private boolean findState = false;

        private Bar bar;
        /**
         * Bar finish point in world coordinates; it is the same object on every assign.
         */
        private final Point centerPoint = new Point();
        /**
         * Midpoint of the bar; the label anchor returns this object directly.
         */
        private final Point labelPoint = new Point();
    }

    /**
     * The showPoints and showLabels flags are read only in the DrawingBar constructor, so changing
     * them affects only bars built afterwards.
     */
    public static class DrawParams extends DrawParamsCommon {
        public boolean showPoints = true;
        public boolean showLabels = true;

        float labelOffset;
        DrawingBarLine.DrawParams lineDrawParams;
        DrawingLabel.DrawParams labelDrawParams;

        public DrawParams(
                float labelOffset,
                Drawable pointDrawable,
                DrawingBarLine.DrawParams barLineDrawParams,
                DrawingLabel.DrawParams labelDrawParams,
                ContextFigure context
        ) {
            super(pointDrawable, context);

            this.lineDrawParams = barLineDrawParams;
            this.labelDrawParams = labelDrawParams;
            this.labelOffset = labelOffset;
        }

    }

    /**
     * The child figures are added in this order: marker, line, label.
     */
    public DrawingBar(BarList barList,
                      GroundLevel groundLevel,
                      int index,
                      DrawParams drawParams) {

        barList_ = barList;
        barIndex_ = index;
        bar = null;
        this.groundLevel = groundLevel;

        // Runs before the child figures are built, so bar is already set when they read it.
        update();

        if (drawParams.showPoints) {
            items.add(new DrawingBarPoint(drawParams));
        }

        // The line gets the list and the index rather than the wrapper, and looks the bar up again
        // on each draw.
        items.add(new DrawingBarLine(barList, index, drawParams.lineDrawParams));

        if (drawParams.showLabels) {
            items.add(new DrawingBarLabel(drawParams.labelOffset, drawParams.labelDrawParams));
        }
    }

    /**
     * Gates only the marker and the label; the line always draws.
     */
    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * The first call creates the wrapper and later calls reuse it, keeping the point objects the
     * label and marker hold.
     */
    public void update() {
        if (bar == null) {
            bar = new FakeBar(barList_.get(barIndex_));
        } else {
            bar.assign(barList_.get(barIndex_));
        }
    }

    /**
     * Read-only view of the cached finish point for the marker. setX does nothing, while setXY and
     * setY throw.
     */
    private class BarPointAccess implements PointAccess {
        @Override
        public double getX() {
            return bar.getFinishPoint().getX();
        }

        @Override
        public double getY() {
            return bar.getFinishPoint().getY();
        }

        @Override
        public void setX(double x) {
        }

        @Override
        public void setXY(double x, double y) {
            setY(y);
        }

        @Override
        public void setY(double y) {
            throw new RuntimeException("operation not support");
        }
    }

    /**
     * Display-only marker: tapping does nothing and dragging is refused.
     */
    private class DrawingBarPoint extends DrawingPoint {

        public DrawingBarPoint(DrawParams drawParams) {
            super(DrawingLayers.barPoint, new BarPointAccess(), drawParams);
        }

        @Override
        public void touch() {

        }

        @Override
        public boolean canDragRequest() {
            return false;
        }

        /**
         * The hint shows the x coordinate and the depth below ground at that point, computed by
         * groundLevel.
         */
        @Override
        public void updateHint() {
            double deep = groundLevel.getAbsToGround(point.getX(), point.getY());

            BoringFormats boringFormats = drawParams.context.getBoringFormats();
            drawParams.context.hint.setText(
                    String.format("(%s; %s)",
                            boringFormats.getCoordTextFormat().format(point.getX()),
                            boringFormats.getDeepTextFormat().format(deep)
                    ));
        }

        @Override
        public void draw(Canvas canvas, Viewport viewport) {
            if (enable) {
                super.draw(canvas, viewport);
            }
        }

        /**
         * Returning null while disabled keeps a hidden marker from being picked.
         */
        @Override
        public Interactive getInteractive(Point point, Viewport viewport, int minPriority) {
            return enable ? super.getInteractive(point, viewport, minPriority) : null;
        }

    }

    /**
     * The text is fixed at construction from the index and the isUseFirstBar setting. With the
     * setting on, index 0 gives "#" and index 3 gives "3"; with it off, index 3 gives "4".
     */
    private class BarLabelData implements LabelData {
        String text;

        public BarLabelData() {
            if (barList_.getBarSettings().isUseFirstBar()) {
                if (barIndex_ == 0) {
                    text = "#";
                } else {
                    text = Integer.toString(barIndex_);
                }
            } else {
                text = Integer.toString(barIndex_ + 1);
            }
        }

        /**
         * Returns the wrapper's labelPoint, so the label moves whenever update() reassigns the
         * bar.
         */
        @Override
        public PointF getAnchor() {
            return bar.labelPoint;
        }

        @Override
        public String getText() {
            return text;
        }
    }

    private class DrawingBarLabel extends DrawingLabel {

        /**
         * baseLineOffset goes in as the y of the LabelOffsetPosition offset, with TOP alignment.
         */
        public DrawingBarLabel(float baseLineOffset, DrawingLabel.DrawParams drawParams) {
            super(
                    new BarLabelData(),
                    new LabelOffsetPosition(new Point(0, baseLineOffset), LabelOffsetPosition.POINT.TOP),
                    drawParams,
                    0
            );
        }

        @Override
        public void draw(Canvas canvas, Viewport viewport) {
            if (enable) {
                super.draw(canvas, viewport);
            }
        }
    }

    private final BarList barList_;
    private int barIndex_;
    private final GroundLevel groundLevel;
    private boolean enable = true;
    /**
     * Null only until the constructor's update() call.
     */
    private FakeBar bar;
}
