/*
 * Eight named integer constants, 0 through 7, declared out of numeric order; each name carries its
 * own digit as its value.
 */
package app.core;

public class DirectionConstants {
    public static final int DIR_2 = 2;
    public static final int DIR_1 = 1;
    public static final int DIR_4 = 4;
    public static final int DIR_7 = 7;
    public static final int DIR_0 = 0;
    public static final int DIR_3 = 3;
    public static final int DIR_6 = 6;
    public static final int DIR_5 = 5;
}
