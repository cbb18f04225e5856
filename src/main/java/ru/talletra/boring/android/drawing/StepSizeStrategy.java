/*
 * Maps a minimal tick spacing to the step that rulers draw with.
 */
package ru.talletra.boring.android.drawing;

public interface StepSizeStrategy {
    abstract float getStepSize(float min_size);
}
