/*
 * Returns a value for the given GradeValueType.
 */
package ru.talletra.boring.core;

public interface Grade {
    double get(GradeValueType type);
}
