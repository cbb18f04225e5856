package ru.talletra.boring.core.exceptions;

/**
 * A calculation point lies closer than the minimum X spacing to another one: dist holds the
 * rejected x, index the position of the point it clashes with.
 */
public class CalcConditionsPointsTooCloseException extends CalcConditionsException {
    public final double dist;

    public final int index;

    public CalcConditionsPointsTooCloseException(double dist, int index) {
        super("error_dist_between_points_too_close");
        this.dist = dist;
        this.index = index;
    }
}
