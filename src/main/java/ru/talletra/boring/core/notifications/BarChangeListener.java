/*
 * Callbacks for a bar being added, a position being locked or changed, and a removal.
 */
package ru.talletra.boring.core.notifications;

import java.util.EventListener;

import ru.talletra.boring.core.Bar;

public interface BarChangeListener extends EventListener {
    void onAdd(Bar bar);

    /**
     * Interface fields are implicitly public static final, so this is a shared constant of -1.
     */
    int INPUT_VALUES = -1;

    void onLock(int pos);

    void onRemove();

    void onChange(int pos);
}
