/*
 * A conversion pair, in which getOriginal undoes what getConverted does.
 */
package ru.talletra.boring.core.measure;

public interface MeasureSystem {
    double getConverted(double orig);

    double getOriginal(double converted);
}
