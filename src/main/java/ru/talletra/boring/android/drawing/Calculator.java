/*
 * Draws a calculator's curve together with one draggable point figure per settings point, and
 * keeps bounds as the bounding box of those points. Drags and edits on a point reach updateCalc
 * through its CalcChangePoint. updateCalc writes the new position or grade into the settings list,
 * then passes the settings back to the calculator with innerUpdate set, so a condition update
 * arriving meanwhile does not rebuild the figures. Other condition updates rebuild everything,
 * while surface and format events only refresh the point labels.
 */
package ru.talletra.boring.android.drawing;

import android.app.Activity;
import android.util.Log;

import ru.talletra.boring.Drawing.Figure;
import ru.talletra.boring.Drawing.Interactive;
import ru.talletra.boring.Drawing.Rect;
import ru.talletra.boring.Drawing.RectF;
import ru.talletra.boring.android.BoringProject;
import ru.talletra.boring.android.ErrorReporter.ErrorReport;
import ru.talletra.boring.android.formats.BoringFormatsNotifications;
import ru.talletra.boring.core.BarCalculator;
import ru.talletra.boring.core.GroundLevel;
import ru.talletra.boring.core.PointAccess;
import ru.talletra.boring.core.PointGradeAccess;
import ru.talletra.boring.core.PointGradeValue;
import ru.talletra.boring.core.Surface;
import ru.talletra.boring.core.calc.CalcSettings;
import ru.talletra.boring.core.calc.CalculatorPointParcelable;
import ru.talletra.boring.core.exceptions.BoringException;
import ru.talletra.boring.core.exceptions.CalcConditionsException;
import ru.talletra.boring.core.notifications.CalculatorEventsListener;
import ru.talletra.boring.core.notifications.SurfaceListener;

public class Calculator extends Figure implements CalculatorEventsListener, SurfaceListener,
        BoringFormatsNotifications.ChangeFormatListener {

    /**
     * Null when there are no settings or no points; getBounds hands this value out unchanged.
     */
    Rect bounds = null;
    private final BarCalculator calculator;

    private boolean innerUpdate = false;

    private final DrawParams drawParams;
    private final GroundLevel groundLevel;

    /**
     * Grows a rectangle from the first point through every later point with union, so a single
     * point gives a zero-size rectangle at that point.
     */
    private void createBounds() {
        bounds = null;
        CalcSettings calcSettings = calculator.getCalcSettings();
        if (calcSettings != null) {
            for (ru.talletra.boring.core.calc.CalculatorPoint calculatorPoint : calcSettings.getPoints()) {
                if (bounds == null)
                    bounds = new Rect((float) calculatorPoint.getX(), (float) calculatorPoint.getY());
                else
                    bounds.union((float)calculatorPoint.getX(),(float)calculatorPoint.getY());
            }
        }
    }

    public static class DrawParams {
        public CalculatorFunction.DrawParams functionDrawParams;
        public CalculatorPoint.CalculatorPointDrawParams pointDrawParams;
        public DrawingGradeAnchor.DrawParams gradeDrawParams;
    }

    /**
     * The curve is always added first. Point figures and a fresh bounds come only when a
     * calculation is set; without one, bounds keeps whatever it held before.
     */
    private void createFigure() {
        items.clear();
        items.add(new CalculatorFunction(calculator, drawParams.functionDrawParams));
        CalcSettings calcSettings = calculator.getCalcSettings();
        if (calculator.isSetCalc() && calcSettings != null) {
            int index = 0;

            for (ru.talletra.boring.core.calc.CalculatorPoint calcPoint : calcSettings.getPoints()) {
                // Each point gets its list position, which both CalcChangePoint and the point
                // figure use to address the settings entry.
                items.add(new CalculatorPoint(calculator, new CalcChangePoint(calcPoint,index), calcPoint, index,groundLevel, drawParams.pointDrawParams,drawParams.gradeDrawParams));
                index++;
            }
            createBounds();
        }
    }

    /**
     * After a reorder, finds each point's new position by looking up its settings entry by
     * reference. It stores that position in both the CalcChangePoint and the point figure, so
     * later edits and the edit dialog address the right entry.
     */
    private void updateIndexes(CalcSettings calcSettings){
        for (Interactive item : items) {
            if(item instanceof CalculatorPoint){
                CalculatorPoint calculatorPoint = (CalculatorPoint) item;
                CalcChangePoint savedPoint = (CalcChangePoint) calculatorPoint.getSavedPoint();
                savedPoint.index = calcSettings.getPoints().getIndex(savedPoint.calcPoint);
                calculatorPoint.setIndex(savedPoint.index);
            }
        }
    }

    private void updateLabels(){
        for (Interactive item : items) {
            if(item instanceof CalculatorPoint){
                ((CalculatorPoint)item).updateLabel();
            }
        }
    }

    public Calculator(
            BarCalculator calculator,
            GroundLevel groundLevel,
            DrawParams drawParams
    ) {
        this.calculator = calculator;
        this.drawParams = drawParams;
        this.groundLevel = groundLevel;
        createFigure();
    }

    @Override
    public RectF getBounds() {
        return bounds;
    }

    @Override
    public boolean isEnable() {
        return calculator.isCalcOn();
    }

    @Override
    public void onAddPoint(Surface surface, PointAccess pointAccess) {
        updateLabels();
    }

    @Override
    public void onChange(Surface surface, PointAccess pointAccess) {
        updateLabels();
    }

    @Override
    public void onChangeBoringFormat() {
        updateLabels();
    }

    @Override
    public void onOffEvent(boolean b) {

    }

    @Override
    public void onRemovePoint(Surface surface, PointAccess pointAccess) {
        updateLabels();
    }

    @Override
    public void onReset(Surface surface) {
        updateLabels();
    }

    /**
     * Returns false only when the settings reject the new values with CalcConditionsException,
     * which lets setX undo its change; every other path returns true.
     */
    public boolean updateCalc(CalcChangePoint savedPoint){
        CalcSettings calcSettings = calculator.getCalcSettings();

        if (calcSettings != null) {
            try {
                // The new index differs when the list was reordered. A fixed point's grade, set by
                // its grade handle, goes back through update; updatePos keeps only x and y.
                int newIndex = savedPoint.isSetGrade()
                        ? calcSettings.getPoints().update(savedPoint.index, new CalculatorPointParcelable(savedPoint.getX(), savedPoint.getY(), savedPoint.getGrade(), ru.talletra.boring.core.calc.CalculatorPoint.HangType.fixed))
                        : calcSettings.getPoints().updatePos(savedPoint.index,savedPoint.point.getX(),savedPoint.point.getY());
                if(newIndex!=savedPoint.index){
                    updateIndexes(calcSettings);
                }
            } catch (CalcConditionsException e) {
                return false;
            }
        }
        try {
            // Set for the duration of setCalc so that updateConditions skips createFigure; the
            // finally block clears it even when setCalc throws.
            innerUpdate = true;
            calculator.setCalc(calcSettings);
            createBounds();
        } catch (BoringException e) {
            // A failed setCalc is shown in an error dialog when the activity holds a project;
            // otherwise it is rethrown unchecked.
            Activity a = drawParams.pointDrawParams.context.activity;
            if (a instanceof BoringProject.Holder) {
                BoringProject boringProject = ((BoringProject.Holder) a).getBoringProject();
                ErrorReport er = new ErrorReport(a, boringProject, e);
                er.show(a);
            } else
                throw new RuntimeException(e);
            return true;
        } finally {
            innerUpdate = false;
        }
        return true;


    }

    /**
     * Edit handle for one settings point. It holds the point's position in the list and a local
     * copy of its coordinates, with the hang kept as the grade only for fixed points. Every setter
     * changes the copy first, then pushes it through updateCalc.
     */
    private class CalcChangePoint implements PointGradeAccess {


        ru.talletra.boring.core.calc.CalculatorPoint calcPoint;
        private PointGradeValue point;
        private int index;
        public CalcChangePoint(ru.talletra.boring.core.calc.CalculatorPoint calcPoint,int index) {
            this.calcPoint = calcPoint;
            if(calcPoint.getHangType() == ru.talletra.boring.core.calc.CalculatorPoint.HangType.fixed) {
                point = new PointGradeValue(
                        calcPoint.getX(),
                        calcPoint.getY(),
                        calcPoint.getHang());
            }else{
                point = new PointGradeValue(
                        calcPoint.getX(),
                        calcPoint.getY()
                        );
            }
            this.index = index;
        }

        @Override
        public void clearGrade() {
            point.clearGrade();
            updateCalc(this);
        }

        @Override
        public double getGrade() {
            return point.getGrade();
        }

        @Override
        public double getX() {
            return point.getX();
        }

        @Override
        public double getY() {
            return point.getY();
        }

        @Override
        public boolean isSetGrade() {
            return point.isSetGrade();
        }

        @Override
        public void setGrade(double grade) {
            point.setGrade(grade);
            updateCalc(this);
        }

        @Override
        public void setX(double x) {
            // When the settings reject the new x, the old x is restored and pushed again so the
            // settings and the copy agree.
            double oldX = getX();
            point.setX(x);
            if(!updateCalc(this)){
                point.setX(oldX);
                updateCalc(this);
            }
        }

        @Override
        public void setXY(double x, double y) {
            double oldX = getX();
            point.setXY(x,y);
            if(!updateCalc(this)){
                point.setX(oldX);
                updateCalc(this);
            }
        }

        @Override
        public void setY(double y) {
            point.setY(y);
            updateCalc(this);
        }
    }


    @Override
    public void updateConditions(BarCalculator calculator) {
        Log.v("drawing calculator", "fired update conditions");
        // Skipped while updateCalc is pushing settings, since createFigure clears and recreates
        // every point figure, including the one whose edit started the update.
        if (!innerUpdate)
            createFigure();
    }
}
