/*
 * Draws the calculator's function as a polyline on the calculator-line layer, from x = 0 up to the
 * x of the last settings point. It uses a round-jointed paint built once from the draw parameters,
 * and nothing is drawn while the calculator has no function.
 */
package ru.talletra.boring.android.drawing;

import android.graphics.Canvas;
import android.graphics.Paint;

import ru.talletra.boring.Drawing.Point;
import ru.talletra.boring.Drawing.StaticInteractive;
import ru.talletra.boring.Drawing.Viewport;
import ru.talletra.boring.core.BarCalculator;
import ru.talletra.boring.core.calc.CalcSettings;
import ru.talletra.boring.core.math.Function;

public class CalculatorFunction extends StaticInteractive {

    public static class DrawParams {
        public float strokeWidth;
        public int strokeColor;

        public DrawParams(float lineWidth, int lineColor) {
            strokeWidth = lineWidth;
            strokeColor = lineColor;
        }
    }
    private Paint functionPaint;
    private BarCalculator calculator;

    public CalculatorFunction(BarCalculator calculator, DrawParams drawParams) {
        super(DrawingLayers.calculatorLine);
        this.calculator = calculator;
        functionPaint = new Paint();
        functionPaint.setColor(drawParams.strokeColor);
        functionPaint.setStrokeWidth(drawParams.strokeWidth);
        functionPaint.setDither(true);
        functionPaint.setStrokeJoin(Paint.Join.ROUND);
        functionPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void draw(Canvas canvas, Viewport vp) {

        Function function = calculator.getFunction();
        if (function == null) return;

        CalcSettings calcSettings = calculator.getCalcSettings();
        // The curve stops at the last settings point. For example, with endX 1 the samples are 0,
        // 0.1 … 0.9: ten points joined by nine segments.
        double endX = calcSettings.getPoints().get(calcSettings.getPoints().size() - 1).getX();
        Point from = null;
        // Samples every 0.1 units. Each sample is joined to the one before it, so the curve is one
        // unbroken line.
        for (double x = 0; x < endX; x += 0.1f) {
            // The viewport converts each sample to screen coordinates before it is drawn.
            Point to = vp.VtoR((float) x, (float) function.F(x));

            if (from != null) {
                canvas.drawLine(from.x, from.y, to.x, to.y, functionPaint);
                from = to;
            } else {
                from = to;
            }
        }
    }
}
