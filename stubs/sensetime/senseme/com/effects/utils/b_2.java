// Stand-in for the SenseTime effects sample's beauty parameter table (sensetime.senseme.com.effects.utils.b_2,
// obfuscated, not served): the parameter type ids, indexed by the callers.
package sensetime.senseme.com.effects.utils;

public class b_2 {
    public static final int[] c = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
}
