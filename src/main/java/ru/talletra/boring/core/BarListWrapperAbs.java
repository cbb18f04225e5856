/*
 * Forwards the read-only queries of a BarList to a wrapped list held in the bars field, and leaves
 * the editing methods of BarList to concrete subclasses. All forwarding methods except
 * getGradeMeasurementSettings are final, so subclasses can change only that one and add behaviour
 * around the edits. setBarList replaces the target, and later calls go to the new list.
 */
package ru.talletra.boring.core;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Iterator;

import ru.talletra.boring.core.exceptions.BoringException;

public abstract class
BarListWrapperAbs implements BarList {
    /**
     * The field is not final, so setBarList can retarget the wrapper after construction.
     */
    protected BarList bars;

    public BarListWrapperAbs(BarList bars) {
        this.bars = bars;
    }

    @Override
    @NonNull
    public final Bar get(int index) {
        return bars.get(index);
    }

    @Override
    public final Bar getBarAtPosition(double x) {
        return bars.getBarAtPosition(x);
    }

    @Override
    public final BarSettings getBarSettings() {
        return bars.getBarSettings();
    }

    @Override
    @Nullable
    public GradeMeasurementSettings getGradeMeasurementSettings() {
        return bars.getGradeMeasurementSettings();
    }

    @Override
    public final double getInputGrade() {
        return bars.getInputGrade();
    }

    @Override
    public final double getInputHeight() {
        return bars.getInputHeight();
    }

    @Override
    public final int getLocked() {
        return bars.getLocked();
    }

    @NonNull
    @Override
    public final PointGrade getPoint(double x) throws BoringException {
        return bars.getPoint(x);
    }

    @Override
    @Nullable
    public final Point getSpecifyPoint(int index) {
        return bars.getSpecifyPoint(index);
    }

    @Override
    public final boolean isBarLocked(int index) {
        return bars.isBarLocked(index);
    }

    @Override
    public final boolean isLocked() {
        return bars.isLocked();
    }

    @Override
    public final boolean isSpecified(int index) {
        return bars.isSpecified(index);
    }

    @Override
    public final Iterable<Bar> iterableAt(int index) {
        return bars.iterableAt(index);
    }


    @Override
    public final Iterator<Bar> iterator() {
        return bars.iterator();
    }

    /**
     * Iterators handed out before this call came from the previous list and keep walking it.
     */
    public void setBarList(BarList bars) {
        this.bars = bars;
    }

    @Override
    public final int size() {
        return bars.size();
    }

}
