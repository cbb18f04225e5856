/*
 * Read-only view of a bar's input grade, grade change and bend.
 */
package ru.talletra.boring.core;

public interface BarData {
    double getInputGrade();

    double getChangeGrade();

    double getBend();
}
