/*
 * Shared constants for input limits, digit counts and distances. As fields of an interface they
 * are implicitly public static final, so they can be read by name or by implementing the
 * interface.
 */
package ru.talletra.boring.android;

public interface Const {
    public static final String p3 = "YOUR_LICENSE_KEY_PART_3";

    /**
     * In centimetres: MoveInputPointDlg counts CM_COUNT of them to a metre, so 300 gives the seek
     * bar a reach of 3 m either way.
     */
    public static final int MOVE_POINT_DISTANCE_CM = 300;

    /**
     * These are compile-time constants, so their values are inlined into the classes that read
     * them, and a change here takes effect only after those classes are recompiled.
     */
    public static final int INPUT_DIGITS_AFTER_DOT = 2;

    public static final double MIN_CALC_POINTS_DISTANCE = 0.1;

    public static final int MAX_BAR_BEND = 100;

    public static final double MAX_BAR_BEND_VALUE = 1.0;

    public static final int MAX_COMMUNICATION_RADIUS = 1;

    public static final int INPUT_BAR_LENGTH_DIGITS_AFTER_DOT = 2;

    public static final int MAX_HEIGHT = 999;
    
    public static final int MAX_DISTANCE = 999;

    public static final int MAX_BAR_POSSIBLE_BEND = 100;

    public static final int MAX_BAR_POSSIBLE_BEND_DEGREE = 45;

    public static final int INPUT_BAR_POSSIBLE_BEND_DIGITS_AFTER_DOT = 1;

    public static final int MAX_BAR_LENGTH = 100;

    public static final double MAX_GRADE_VALUE = 1.0;

    public static final int MAX_INPUT_GRADE = 100;

    public static final int MAX_INPUT_GRADE_DEGREE = 45;
}
