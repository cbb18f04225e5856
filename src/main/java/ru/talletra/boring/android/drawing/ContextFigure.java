/*
 * Bundles what figures share about their host screen: the hint view, the activity and its number
 * formats, the navigation sender, the touch radius, a scale, and the label settings used to build
 * label figures.
 */
package ru.talletra.boring.android.drawing;

import android.app.Activity;

import ru.talletra.boring.Drawing.InteractiveAbs;
import ru.talletra.boring.android.UI.GotoSender;
import ru.talletra.boring.android.drawing.labels.DrawingLabel;
import ru.talletra.boring.android.drawing.labels.LabelData;
import ru.talletra.boring.android.formats.BoringFormatsUI;

public class ContextFigure {

    public final Hint hint;

    public final float touchRadius;

    public float scale = 1;

    public final Activity activity;
    public final BoringFormatsUI.Holder boringFormatsHolder;
    public final GotoSender gotoSender;

    public ContextFigure(Hint hint, Activity activity, GotoSender gotoSender,float touchRadius) {
        this.hint = hint;
        this.activity = activity;
        // The activity must implement BoringFormatsUI.Holder; any other activity fails this cast
        // with ClassCastException.
        this.boringFormatsHolder = (BoringFormatsUI.Holder)activity;
        this.gotoSender = gotoSender;
        this.touchRadius = touchRadius;
    }

    /**
     * Public and unset after construction; createLabel reads both at call time, so they must be
     * assigned before the first label is made.
     */
    public DrawingLabel.PositionStrategy labelPositionStrategy;
    public DrawingLabel.DrawParams labelDrawParams;

    public InteractiveAbs createLabel(LabelData labelData){
        return new DrawingLabel(
                labelData,
                labelPositionStrategy,
                labelDrawParams,
                DrawingLayers.labelCloud
        );
    }

    public BoringFormatsUI getBoringFormats(){
        return boringFormatsHolder.getBoringFormats();
    }
}
