/*
 * Adds a fire method that passes one argument to each registered listener.
 */
package ru.talletra.boring.Events;

public class OneArgListenerList<FirstArg> extends EventListenerList<OneArgListener<FirstArg>> {
    public OneArgListenerList() {
    }


    public void fire(FirstArg arg) {
        // Firing walks a copy, so a listener may unregister itself during the call.
        Object[] ls = this.getListenerList();

        for (int i =0; i < ls.length; i++){
            ((OneArgListener<FirstArg>)ls[i]).OnEvent(arg);
        }

    }
}
