/*
 * Identifies a goto source; its listener receives a metre and bar range.
 */
package ru.talletra.boring.android.UI;

public interface GotoSender {
    interface GotoListener {
        void onGotoAccept(GotoSender sender, float fromMetre, float toMetre, int fromBar, int toBar);
    }
}
