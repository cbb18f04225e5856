/*
 * Shows one calculator settings point as a group of figures: a marker that can be dragged or
 * tapped, a grade handle when the point had a grade at creation, and a text label. Both handles
 * read and write through savedPoint, a filter around the edit handle passed in. The label and hint
 * show groundPoint, the same point taken relative to the ground level. index locates the point in
 * the settings list; the owner keeps it current with setIndex, and dragging either handle
 * refreshes the label.
 */
package ru.talletra.boring.android.drawing;

import android.graphics.drawable.Drawable;

import ru.talletra.boring.Drawing.Figure;
import ru.talletra.boring.Drawing.Point;
import ru.talletra.boring.Drawing.PointF;
import ru.talletra.boring.android.UI.CalculatePointEditDlg;
import ru.talletra.boring.android.adapters.CalculatorPointAccessFilter;
import ru.talletra.boring.android.adapters.PointCoreF;
import ru.talletra.boring.android.drawing.labels.LabelData;
import ru.talletra.boring.android.formats.BoringFormats;
import ru.talletra.boring.core.BarCalculator;
import ru.talletra.boring.core.GroundLevel;
import ru.talletra.boring.core.PointAccess;
import ru.talletra.boring.core.PointGradeAccess;
import ru.talletra.boring.core.calc.CalcSettings;
import ru.talletra.boring.core.calc.CalculatorPointParcelable;
import ru.talletra.boring.core.helpers.ConditionInfoHelper;

public class CalculatorPoint extends Figure {


    private final CalculatorPointLabelData labelData;
    private int index;

    private final CalculatorPointDrawParams drawParams;
    private final ru.talletra.boring.core.calc.CalculatorPoint calcPoint;
    private final BarCalculator calculator;
    private final PointGradeAccess groundPoint;
    private final PointGradeAccess savedPoint;
    private final PointCoreF pointAdapter;
    private final GroundLevel groundLevel;

    private class DrawingCalculatorPoint extends DrawingPoint {


        public DrawingCalculatorPoint(PointAccess pointAccess,
                                      DrawParamsCommon drawParams) {
            super(DrawingLayers.calculatorPoint,pointAccess, drawParams);
        }

        @Override
        protected Drawable getPointDrawable() {
            // Start and finish line points get their own icons; every other hang type falls back
            // to the default marker.
            switch (calcPoint.getHangType()) {
                case startLine:
                    return CalculatorPoint.this.drawParams.startLineDrawable;
                case finishLine:
                    return CalculatorPoint.this.drawParams.finishLineDrawable;
            }
            return super.getPointDrawable();
        }

        @Override
        public void touch() {
            try {
                CalcSettings calcSettings = calculator.getCalcSettings();
                // The bounds check keeps an index past the end from reaching the list; the dialog
                // receives the entry converted to ground coordinates.
                if(calcSettings!=null&&index<calcSettings.getPoints().size()) {
                    CalculatorPointParcelable calcPointParcelable = ConditionInfoHelper.convertAbsToGround(calcSettings.getPoints().get(index), groundLevel);
                    CalculatePointEditDlg calculatePointEditDlg = CalculatePointEditDlg.newInstance(index, calcPointParcelable,true);
                    calculatePointEditDlg.show(drawParams.context.activity.getFragmentManager(), "calculate_point");
                }
            }catch (IllegalStateException e){
                // диалог нельзя показать в текущем состоянии — игнорируем
            }
        }

        @Override
        public void updateHint() {
            // The hint shows ground-relative coordinates with two decimals each.
            drawParams.context.hint.setText(String.format("(%.2f; %.2f)", groundPoint.getX(), groundPoint.getY()));
        }

        @Override
        public void drag(Point p) {
            // The label is refreshed after the base drag has moved the point, so it shows the new
            // position.
            super.drag(p);
            labelData.update();
        }
    }

    /**
     * Unwraps savedPoint with getPoint; the cast holds because the constructor always builds
     * savedPoint as a CalculatorPointAccessFilter.
     */
    public PointGradeAccess getSavedPoint() {
        return ((CalculatorPointAccessFilter)savedPoint).getPoint();
    }

    private class CalculatorPointLabelData implements LabelData {

        private String text;

        /**
         * Builds "x; y" from the ground-relative point with the coordinate and depth formats, and
         * appends "; grade" plus the grade symbol only when a grade is set. text stays null until
         * the first call.
         */
        public void update(){
            StringBuilder str = new StringBuilder();
            BoringFormats formats = drawParams.context.getBoringFormats();
            str.append(formats.getCoordTextFormat().format(groundPoint.getX()));
            str.append("; ");
            str.append(formats.getDeepTextFormat().format(groundPoint.getY()));
            if (groundPoint.isSetGrade()) {
                str.append("; ");
                str.append(formats.getGradeFormat().format(groundPoint.getGrade()));
                str.append(formats.getGradeSymbol());
            }
            text = str.toString();
        }

        @Override
        public PointF getAnchor() {
            return pointAdapter;
        }

        @Override
        public String getText() {
            return text;
        }
    }



    private class DrawingCalculatorGradeAnchor extends DrawingGradeAnchor {


        public DrawingCalculatorGradeAnchor(PointGradeAccess pointAccess,
                                            DrawingGradeAnchor.DrawParams drawParams) {
            super(DrawingLayers.calculatorGrade,pointAccess, drawParams);
        }

        @Override
        public void drag(Point p) {
            super.drag(p);
            labelData.update();
        }
    }

    public static class CalculatorPointDrawParams extends DrawParamsCommon {

        public final Drawable startLineDrawable;
        public final Drawable finishLineDrawable;

        public CalculatorPointDrawParams(
                Drawable pointDrawable,
                Drawable startLineDrawable,
                Drawable finishLineDrawable,
                ContextFigure context) {
            super(pointDrawable, context);
            this.startLineDrawable = startLineDrawable;
            this.finishLineDrawable = finishLineDrawable;
        }
    }

    public CalculatorPoint(BarCalculator calculator,
                           PointGradeAccess pointGradeValue,
                           ru.talletra.boring.core.calc.CalculatorPoint calcPoint,
                           int index,
                           GroundLevel groundLevel,
                           CalculatorPointDrawParams drawParams,
                           DrawingGradeAnchor.DrawParams gradeDrawParams
    ) {

        this.calculator = calculator;
        this.calcPoint = calcPoint;
        this.drawParams = drawParams;
        this.savedPoint = new CalculatorPointAccessFilter(pointGradeValue);
        pointAdapter = new PointCoreF(savedPoint);
        this.index = index;
        this.groundLevel = groundLevel;
        groundPoint = groundLevel.getGroundedPoint(savedPoint);
        labelData = new CalculatorPointLabelData();
        // The label text must exist before createLabel below hands labelData to the label figure.
        labelData.update();
        items.add(new DrawingCalculatorPoint(savedPoint, drawParams));
        // The grade handle is added only if the point has a grade at this moment; a grade set
        // later does not add one to this figure.
        if(pointGradeValue.isSetGrade()) {
            DrawingCalculatorGradeAnchor drawingAnchor = new DrawingCalculatorGradeAnchor(
                    savedPoint,
                    gradeDrawParams
            );
            items.add(drawingAnchor);
        }
        items.add(this.drawParams.context.createLabel(labelData));
    }

    /**
     * Called by the owner after the settings list reorders, so that touch opens the right entry.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    public void updateLabel() {
        labelData.update();
    }
}
