/*
 * Container whose children sit in a hash set, so duplicates are dropped and iteration order is
 * unspecified.
 */
package ru.talletra.boring.Drawing;

import java.util.HashSet;

public abstract class Figure extends FigureContainer<HashSet<Interactive>> {
    public Figure() {
        super(new HashSet<Interactive>());
    }
}
