/*
 * Keeps one DrawingBar per bar in a BarList, with item i always showing bar i. BarChangeListener
 * callbacks add, drop or refresh items to match the list. It holds bounds covering the input
 * height and every bar's finish point. When zoomed out, draw hides all but every step-th bar so
 * that visible markers and labels stay apart on screen.
 */
package ru.talletra.boring.android.drawing;

import android.graphics.Canvas;

import ru.talletra.boring.Drawing.FigureIndexed;
import ru.talletra.boring.Drawing.Interactive;
import ru.talletra.boring.Drawing.Rect;
import ru.talletra.boring.Drawing.RectF;
import ru.talletra.boring.Drawing.Viewport;
import ru.talletra.boring.core.Bar;
import ru.talletra.boring.core.BarList;
import ru.talletra.boring.core.GroundLevel;
import ru.talletra.boring.core.Point;
import ru.talletra.boring.core.notifications.BarChangeListener;

public class DrawingBarProfile extends FigureIndexed implements BarChangeListener {

    /**
     * With this constructor, bars are thinned once a nominal bar length on screen falls below
     * pointMinDist.
     */
    public DrawingBarProfile(BarList barList,
                             GroundLevel groundLevel,
                             float pointMinDist,
                             DrawingBar.DrawParams drawParams)
    {
        this.barList = barList;
        this.drawParams = drawParams;
        this.groundLevel = groundLevel;

        this.enableHidePoints = true;
        this.hidePointMinRealDistance = pointMinDist;

        updateCount();
    }

    /**
     * Never thins, so every bar's marker and label are shown.
     */
    public DrawingBarProfile(BarList barList,
                             GroundLevel groundLevel,
                             DrawingBar.DrawParams drawParams)
    {
        this.barList = barList;
        this.drawParams = drawParams;
        this.groundLevel = groundLevel;

        enableHidePoints = false;
        hidePointMinRealDistance = 0;

        updateCount();
    }

    /**
     * Builds a new Rect from 0 and the list's input height, then unions in each bar's finish
     * point.
     */
    private void createBounds() {
        bounds = new Rect(0, (float) barList.getInputHeight());

        for (Bar bar : barList) {
            Point finishPoint = bar.getFinishPoint();
            bounds.union((float)finishPoint.getX(), (float)finishPoint.getY());
        }
    }

    @Override
    public void draw(Canvas canvas, Viewport viewport) {
        super.draw(canvas, viewport);

        float realScale = 1;

        if (enableHidePoints) {
            // Converts the nominal bar length from the bar settings to screen distance. For
            // example, 20 px against a minimum of 40 px gives realScale 0.5.
            float realDistance = viewport.distVtoR((float) barList.getBarSettings().getLength());
            realScale = realDistance / hidePointMinRealDistance;
        }

        // At or above 1 the bars are already far enough apart, so all of them are enabled.
        if (realScale >= 1) {
            for (Interactive interactive : items) {
                ((DrawingBar) interactive).setEnable(true);
            }

        } else {
            if (items.size() > 0) {
                int step = getIndexParam(realScale);

                // Keeps every step-th bar; with step 5, bars 4, 9, 14 and so on stay visible.
                // The cast holds because updateCount adds only DrawingBar items.
                for (int i = 0; i < items.size() - 1; i++) {
                    ((DrawingBar) items.get(i)).setEnable((i + 1) % step == 0);
                }

                // enable last point
                ((DrawingBar) items.get(items.size() - 1)).setEnable(true);
            }
        }
    }

    /**
     * Picks a step from 2, 5 or 10 times a power of ten so that step times value is at least 1.
     * For example, 0.6 gives 2, 0.3 gives 5, 0.15 gives 10, and 0.03 scales to 0.3 with result 10,
     * then returns 50.
     */
    private int getIndexParam(float value) {
        int result = 1;

        // Shifts value into [0.1, 1) by powers of ten, multiplying result by the same factor.
        while(value < 0.1) {
            value *= 10;
            result *= 10;
        }

        if (0.5 <= value && value < 1) {
            result *= 2;
        } else if (0.2 <= value && value < 0.5) {
            result *= 5;
        } else {
            result *= 10;
        }

        return result;
    }

    @Override
    public RectF getBounds() {
        return bounds;
    }

    @Override
    public void onAdd(Bar bar) {
        updateCount();
    }

    @Override
    public void onLock(int barIndex) {

    }

    @Override
    public void onChange(int barIndex) {
        // Negative indices are clamped to 0, which refreshes every bar.
        if (barIndex < 0) barIndex = 0;

        updateCount();

        // Bars before barIndex keep their cached state; bars created by updateCount already read
        // their bar in the constructor.
        for (int index = barIndex; index < items.size(); ++index) {
            ((DrawingBar)items.get(index)).update();
        }

        createBounds();
    }

    @Override
    public void onRemove() {
        updateCount();
    }

    /**
     * Appends new items with index equal to the current size and removes from the end, so
     * positions always match list indices, then rebuilds the bounds.
     */
    private void updateCount() {
        while (barList.size() > items.size()) {
            items.add(new DrawingBar(barList, groundLevel, items.size(), drawParams));
        }

        while (barList.size() < items.size()) {
            items.remove(items.size() - 1);
        }

        createBounds();
    }

    private final boolean enableHidePoints;
    private final float hidePointMinRealDistance;

    private Rect bounds = null;

    private final BarList barList;
    private final GroundLevel groundLevel;

    private final DrawingBar.DrawParams drawParams;
}
