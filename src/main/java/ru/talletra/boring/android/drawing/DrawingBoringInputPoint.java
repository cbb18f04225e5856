/*
 * Shows the bar list's input point as a tappable marker, with an optional grade anchor and an
 * optional label. The label shows the depth and grade of the point grounded by GroundLevel. The
 * label text is cached in InputPointLabelData, and each bar, surface and format callback that
 * changes it calls updateString. The marker, anchor and label are built around the same
 * BoringInputPoint.
 */
package ru.talletra.boring.android.drawing;

import android.support.annotation.Nullable;

import ru.talletra.boring.Drawing.Figure;
import ru.talletra.boring.Drawing.PointF;
import ru.talletra.boring.android.UI.BoringInputPointDlg;
import ru.talletra.boring.android.adapters.PointCoreF;
import ru.talletra.boring.android.adapters.PointGradeAccessFilter;
import ru.talletra.boring.android.drawing.labels.LabelData;
import ru.talletra.boring.android.formats.BoringFormatsNotifications;
import ru.talletra.boring.android.formats.BoringFormatsUI;
import ru.talletra.boring.core.Bar;
import ru.talletra.boring.core.BarList;
import ru.talletra.boring.core.BoringInputPoint;
import ru.talletra.boring.core.GroundLevel;
import ru.talletra.boring.core.PointAccess;
import ru.talletra.boring.core.PointGrade;
import ru.talletra.boring.core.Surface;
import ru.talletra.boring.core.notifications.BarChangeListener;
import ru.talletra.boring.core.notifications.SurfaceListener;

public class DrawingBoringInputPoint extends Figure implements BarChangeListener,
        SurfaceListener, BoringFormatsNotifications.ChangeFormatListener {

    /**
     * The anchor is the PointCoreF wrapping the input point, so the label is placed at the point
     * itself. The text comes from the grounded point.
     */
    private class InputPointLabelData implements LabelData {

        private String text;

        @Override
        public PointF getAnchor() {
            return pointAdapter;
        }

        @Override
        public String getText() {
            return text;
        }

        /**
         * Builds "depth; grade" plus the grade symbol using the current formats; it must run again
         * whenever the ground, the bars or the formats change.
         */
        public void updateString() {
            BoringFormatsUI boringFormats = drawParams.context.getBoringFormats();
            text =
                    boringFormats.getDeepTextFormat().format(groundedPoint.getY()) + "; " +
                            boringFormats.getGradeFormat().format(groundedPoint.getGrade()) +
                                    boringFormats.getGradeSymbol();
        }
    }

    public DrawingBoringInputPoint(
            BarList barList,
            GroundLevel groundLevel,
            DrawParamsCommon drawParams,
            @Nullable DrawingGradeAnchor.DrawParams drawParamsAnchor,
            boolean enableLabel
    ) {

        this.drawParams = drawParams;

        BoringInputPoint boringInputPoint = new BoringInputPoint(barList);
        pointAdapter = new PointCoreF(boringInputPoint);

        // groundedPoint is kept for the label, the hint and the dialog, and is never replaced.
        groundedPoint = groundLevel.getGroundedPoint(boringInputPoint);

        labelData = new InputPointLabelData();
        // Fills the text before the label is created, so getText never returns null.
        labelData.updateString();


        // Items are added in this order: marker, optional grade anchor, optional label.
        items.add(new BoringInputDrawingPoint(boringInputPoint, drawParams));

        if (drawParamsAnchor != null) {
            items.add(new DrawingGradeAnchor(DrawingLayers.barPointGrade,
                    new PointGradeAccessFilter(boringInputPoint), drawParamsAnchor));
        }

        if (enableLabel) {
            items.add(this.drawParams.context.createLabel(labelData));
        }
    }



    private class BoringInputDrawingPoint extends DrawingPoint {

        public BoringInputDrawingPoint(PointAccess pointAccess, DrawParamsCommon drawParams) {
            super(DrawingLayers.barPoint, pointAccess, drawParams);
        }

        @Override
        public void touch() {
            // FragmentManager throws IllegalStateException when it no longer accepts transactions,
            // for example after state was saved; the tap is then dropped.
            try {
                BoringInputPointDlg.newInstance(groundedPoint)
                        .show(drawParams.context.activity.getFragmentManager(), "input_point_dlg");
            } catch (IllegalStateException ex) {
                // ignore
            }
        }

        /**
         * The hint shows only the grounded depth, in the fixed depth format.
         */
        @Override
        public void updateHint() {
            drawParams.context.hint.setText(
                    drawParams.context.getBoringFormats().getDeepFixedFormat().format(groundedPoint.getY()));
        }

    }

    @Override
    public void onAdd(Bar bar) {

    }

    @Override
    public void onChange(int barIndex) {
        // Only index -1 refreshes the label; changes to a specific bar are ignored here.
        if (barIndex == -1) {
            labelData.updateString();
        }
    }

    @Override
    public void onLock(int barIndex) {

    }

    @Override
    public void onRemove() {

    }

    /**
     * Every surface callback, whether a point is added, removed or changed or the surface is
     * reset, refreshes the label because the grounded depth and grade may have changed.
     */
    @Override
    public void onAddPoint(Surface surface, PointAccess point) {
        labelData.updateString();
    }

    @Override
    public void onRemovePoint(Surface surface, PointAccess point) {
        labelData.updateString();
    }

    @Override
    public void onReset(Surface surface) {
        labelData.updateString();
    }

    @Override
    public void onChange(Surface surface, PointAccess point) {
        labelData.updateString();
    }

    /**
     * Reformats the cached text after a unit or format change.
     */
    @Override
    public void onChangeBoringFormat() {
        labelData.updateString();
    }

    private final PointGrade groundedPoint;
    private final DrawParamsCommon drawParams;

    private final InputPointLabelData labelData;
    private final PointCoreF pointAdapter;
}
