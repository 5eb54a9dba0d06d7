/*
 * Stand-in for the declaration framework that hosts the plug-in (package dec): interval limits,
 * LONG_n being the largest number of n digits.
 */
package dec;

public class DECConst {
    public static final long LONG_0 = 0L;
    public static final long LONG_1 = 9L;
    public static final long LONG_10 = 9999999999L;
    public static final long LONG_18 = 999999999999999999L;
    public static final long M_LONG_18 = -LONG_18;
}
