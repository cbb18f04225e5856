/*
 * Callback applied to each item visited by forEach.
 */
package ru.talletra.boring.Drawing;

public interface InteractiveCaller {
    void call(InteractiveAbs e);
}
