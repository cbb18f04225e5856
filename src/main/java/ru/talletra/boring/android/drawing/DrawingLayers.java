package ru.talletra.boring.android.drawing;

/**
 * Layer priorities for figures; some layers share a value, for example barLine and surfaceLine at
 * 1, and calculatorPoint and calculatorGrade at 7.
 */
public interface DrawingLayers {
    static final int labelCloud = 0;
    static final int barLine = 1;
    static final int barPoint = 3;
    static final int calculatorLine = 2;

    static final int surfaceLine = 1;
    static final int surfacePoint = 2;
    static final int communications_well = 4;
    static final int communications_circle = 5;

    static final int barPointGrade = 6;

    static final int calculatorPoint = 7;
    static final int calculatorGrade = 7;
}
