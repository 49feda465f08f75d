/*
 * Static wrappers, each of which passes its arguments unchanged to the RangesKtBase method of the
 * same name and returns that result. The one exception is rangeToFloat, which goes to
 * RangeFactory. None adds checks or state, so results for ties, NaN, empty ranges or unusual steps
 * are whatever those methods return. Changing behavior therefore means changing the delegates, not
 * this class.
 */
package ranges;

import kotlin.random.Random;
import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;

import org.jetbrains.annotations.NotNull;

/**
 * Although it extends RangesKtBase, each wrapper names that class explicitly, so every call
 * reaches RangesKtBase's static version.
 */
public final class RangeUtils extends RangesKtBase {
    @NotNull
    public static final FloatBounds rangeToFloat(float start, float endInclusive) {
        return RangeFactory.rangeToFloat(start, endInclusive);
    }

    public static final double maxOfDouble(double a, double b) {
        return RangesKtBase.maxOfDouble(a, b);
    }

    public static final float maxOfFloat(float a, float b) {
        return RangesKtBase.maxOfFloat(a, b);
    }

    public static final int maxOfInt(int a, int b) {
        return RangesKtBase.maxOfInt(a, b);
    }


    public static final long maxOfLong(long a, long b) {
        return RangesKtBase.maxOfLong(a, b);
    }

    @NotNull
    public static final Comparable maxOfComparable(@NotNull Comparable a, @NotNull Comparable b) {
        return RangesKtBase.maxOfComparable(a, b);
    }

    public static final double minOfDouble(double a, double b) {
        return RangesKtBase.minOfDouble(a, b);
    }

    public static final float minOfFloat(float a, float b) {
        return RangesKtBase.minOfFloat(a, b);
    }

    public static final int minOfInt(int a, int b) {
        return RangesKtBase.minOfInt(a, b);
    }

    public static final long minOfLong(long a, long b) {
        return RangesKtBase.minOfLong(a, b);
    }

    public static final double minOfThreeDouble(double a, double b, double c) {
        return RangesKtBase.minOfThreeDouble(a, b, c);
    }

    public static final float minOfThreeFloat(float a, float b, float c) {
        return RangesKtBase.minOfThreeFloat(a, b, c);
    }

    public static final int minOfThreeInt(int a, int b, int c) {
        return RangesKtBase.minOfThreeInt(a, b, c);
    }

    /**
     * This takes a Bounds, while coerceInComparable below takes a FloatBounds; the two range types
     * are not interchangeable here.
     */
    public static final int coerceInIntRange(int value, @NotNull Bounds range) {
        return RangesKtBase.coerceInIntRange(value, range);
    }

    public static final long minOfThreeLong(long a, long b, long c) {
        return RangesKtBase.minOfThreeLong(a, b, c);
    }


    @NotNull
    public static final Comparable coerceInComparable(@NotNull Comparable value, @NotNull FloatBounds range) {
        return RangesKtBase.coerceInComparable(value, range);
    }


    /**
     * Declared to return the wider IntProgression type, unlike intRange below, which returns
     * IntRange.
     */
    @NotNull
    public static final IntProgression intRangeTo(int start, int endInclusive) {
        return RangesKtBase.intRangeTo(start, endInclusive);
    }

    /**
     * The generator is Kotlin's kotlin.random.Random, not java.util.Random.
     */
    public static final int randomInt(@NotNull IntRange range, @NotNull Random random) {
        return RangesKtBase.randomInt(range, random);
    }

    @NotNull
    public static final IntProgression reversedRange(@NotNull IntProgression progression) {
        return RangesKtBase.reversedRange(progression);
    }

    @NotNull
    public static final IntProgression stepRange(@NotNull IntProgression progression, int step) {
        // The step is forwarded without validation; whether zero or negative values are accepted
        // is decided by RangesKtBase.
        return RangesKtBase.stepRange(progression, step);
    }

    @NotNull
    public static final IntRange intRange(int start, int end) {
        return RangesKtBase.intRange(start, end);
    }
}
