/*
 * Draws a draggable handle for editing a point's grade. A line runs from the point along the slope
 * for anchorRadius screen units, then a short stub leads down to the handle icon. Dragging turns
 * the handle position back into a slope, writes it to the PointGradeAccess and shows the formatted
 * grade as a hint. Positions are recomputed in draw, so pointIn, getDragPoint and drag use
 * centerPoint and distanceOffset from the last draw.
 */
package ru.talletra.boring.android.drawing;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import ru.talletra.boring.Drawing.InteractiveAbs;
import ru.talletra.boring.Drawing.Point;
import ru.talletra.boring.Drawing.Viewport;
import ru.talletra.boring.android.adapters.DrawableTools;
import ru.talletra.boring.android.formats.BoringFormats;
import ru.talletra.boring.core.PointGradeAccess;

public class DrawingGradeAnchor extends InteractiveAbs {

    /**
     * The world-space handle centre and the end of the slope line; only calcCenterPoint sets them.
     */
    private Point centerPoint = new Point();
    private Point anglePoint = new Point();

    private DrawParams drawParams;
    private PointGradeAccess pointGrade;
    private float distanceOffset;

    public DrawingGradeAnchor(int priority, PointGradeAccess pointGrade,
                              DrawParams drawParams){
        super(priority);
        this.pointGrade = pointGrade;
        this.drawParams = drawParams;
    }

    private void calcCenterPoint(Viewport viewport) {
        // Direction along the slope on the chosen side, normalised; for example, side -1 and grade
        // 0.5 give (-1,-0.5) scaled to unit length. anchorRadius is a screen distance, converted
        // to world units with distRtoV.
        Point v = new Point(drawParams.side,(float)pointGrade.getGrade()*drawParams.side);
        v.normalize();

        anglePoint.x =  (float)pointGrade.getX() + v.x * viewport.distRtoV(drawParams.anchorRadius);
        anglePoint.y =  (float)pointGrade.getY() + v.y * viewport.distRtoV(drawParams.anchorRadius);
        centerPoint.x = anglePoint.x;

        // The icon sits half an anchor radius lower in y than the line end; drag adds the same
        // offset back.
        distanceOffset = viewport.distRtoV(drawParams.anchorRadius / 2);
        centerPoint.y = anglePoint.y - distanceOffset;
    }

    private void updateHint() {
        BoringFormats fmt = drawParams.context.getBoringFormats();
        drawParams.context.hint.setText(fmt.getGradeFormat().format(pointGrade.getGrade()) + fmt.getGradeSymbol());
    }


    @Override
    public void drag(Point point) {
        point.y += distanceOffset;
        Point newGradePoint = Point.minus(point,(float)pointGrade.getX(),(float)pointGrade.getY());
        newGradePoint.x = newGradePoint.x * drawParams.side;
        // The grade is the y/x ratio of the handle relative to the point, with both flipped by
        // side, so the handle must stay on its own side. An x under 0.01 is ignored, which avoids
        // dividing by nearly zero. For example, side -1 and offset (-2,1) give x 2, y -1 and grade
        // -0.5.
        if(newGradePoint.x < 0.01) return;
        newGradePoint.y = newGradePoint.y * drawParams.side;
        newGradePoint.y = newGradePoint.y / newGradePoint.x;

        newGradePoint.x = 1;
        pointGrade.setGrade(newGradePoint.y);
        updateHint();
    }

    @Override
    public void draw(Canvas canvas, Viewport viewport) {
        // Positions must be recomputed each draw because zoom changes the world length of
        // anchorRadius.
        calcCenterPoint(viewport);

        Point screenCenter = viewport.VtoR(centerPoint);
        Point screenAngle = viewport.VtoR(anglePoint);
        Point screenGrade = viewport.VtoR((float)pointGrade.getX(),(float)pointGrade.getY());

        canvas.drawLine(screenGrade.x,screenGrade.y,screenAngle.x,screenAngle.y, drawParams.paint);
        canvas.drawLine(screenAngle.x,screenAngle.y,screenCenter.x,screenCenter.y, drawParams.paint);

        // The icon is drawn at double size while being dragged.
        if(isInteract()) {
            DrawableTools.draw(canvas, drawParams.drawable, screenCenter, 2.0f);
        } else {
            DrawableTools.draw(canvas, drawParams.drawable, screenCenter);
        }

    }

    @Override
    public Point getDragPoint() {
        return centerPoint;
    }

    @Override
    public void onStartInteractive() {
        super.onStartInteractive();
        updateHint();
    }

    @Override
    public void onStopInteractive() {
        super.onStopInteractive();
        drawParams.context.hint.clear();
    }

    @Override
    public boolean pointIn(Point point, Viewport viewport) {
        return pointInCircle(point,centerPoint, drawParams.context.touchRadius, viewport);
    }

    public static class DrawParams extends DrawParamsCommon {
        /**
         * The x sign of the handle direction, which chooses the side of the point the handle
         * extends to.
         */
        public static final int SIDE_LEFT = -1;
        public static final int SIDE_RIGHT = 1;

        public float anchorRadius = 30;
        public int side = SIDE_LEFT;
        public Paint paint;

        /**
         * The stroke width is used as given, without context.scale.
         */
        public DrawParams(Drawable drawable, float anchorRadius, int side, int lineColor, float lineDiameters, ContextFigure context){
            super(drawable,context);
            this.anchorRadius = anchorRadius;
            this.side = side;

            paint = new Paint();
            paint.setColor(lineColor);
            paint.setStrokeWidth(lineDiameters);
        }
    }


}
