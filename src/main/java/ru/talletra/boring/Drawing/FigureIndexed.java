/*
 * Container whose children sit in a list, in insertion order.
 */
package ru.talletra.boring.Drawing;

import java.util.ArrayList;

public class FigureIndexed extends FigureContainer<ArrayList<Interactive>> {
    public FigureIndexed() {
        super(new ArrayList<Interactive>());
    }
}
