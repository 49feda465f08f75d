// Stand-in for Kotlin's ranges and comparisons functions under the name these fragments use, handed on to the served stdlib.
package ranges;

import kotlin.comparisons.ComparisonsKt;
import kotlin.random.Random;
import kotlin.ranges.ClosedFloatingPointRange;
import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

public class RangesKtBase {
    public static double maxOfDouble(double a, double b) {
        return Math.max(a, b);
    }

    public static float maxOfFloat(float a, float b) {
        return Math.max(a, b);
    }

    public static int maxOfInt(int a, int b) {
        return Math.max(a, b);
    }

    public static long maxOfLong(long a, long b) {
        return Math.max(a, b);
    }

    public static Comparable maxOfComparable(Comparable a, Comparable b) {
        return ComparisonsKt.maxOf(a, b);
    }

    public static double minOfDouble(double a, double b) {
        return Math.min(a, b);
    }

    public static float minOfFloat(float a, float b) {
        return Math.min(a, b);
    }

    public static int minOfInt(int a, int b) {
        return Math.min(a, b);
    }

    public static long minOfLong(long a, long b) {
        return Math.min(a, b);
    }

    public static double minOfThreeDouble(double a, double b, double c) {
        return Math.min(a, Math.min(b, c));
    }

    public static float minOfThreeFloat(float a, float b, float c) {
        return Math.min(a, Math.min(b, c));
    }

    public static int minOfThreeInt(int a, int b, int c) {
        return Math.min(a, Math.min(b, c));
    }

    public static long minOfThreeLong(long a, long b, long c) {
        return Math.min(a, Math.min(b, c));
    }

    public static int coerceInIntRange(int value, Bounds range) {
        return RangesKt.coerceIn(value, range);
    }

    @SuppressWarnings("unchecked")
    public static Comparable coerceInComparable(Comparable value, FloatBounds range) {
        return RangesKt.coerceIn(value, (ClosedFloatingPointRange) range);
    }

    public static IntProgression intRangeTo(int start, int endInclusive) {
        return new IntRange(start, endInclusive);
    }

    public static int randomInt(IntRange range, Random random) {
        return RangesKt.random(range, random);
    }

    public static IntProgression reversedRange(IntProgression progression) {
        return RangesKt.reversed(progression);
    }

    public static IntProgression stepRange(IntProgression progression, int step) {
        return RangesKt.step(progression, step);
    }

    public static IntRange intRange(int start, int end) {
        return new IntRange(start, end);
    }
}
