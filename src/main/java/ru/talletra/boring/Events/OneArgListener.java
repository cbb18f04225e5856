/*
 * A listener that is called with one argument of the chosen type.
 */
package ru.talletra.boring.Events;

import java.util.EventListener;

public interface OneArgListener<FirstArg> extends EventListener {
    void OnEvent (FirstArg arg);
}
