/*
 * Step strategy that ignores the requested minimum and returns the step given at construction.
 */
package ru.talletra.boring.android.drawing;

public class StepSizeFixedStrategy implements StepSizeStrategy {
    private final float step;

    public StepSizeFixedStrategy(float step) {
        this.step=step;
    }

    @Override
    public float getStepSize(float min_size) {
        return step;
    }
}
