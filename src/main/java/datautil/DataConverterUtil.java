/*
 * Static helpers that convert any value to a typed result through the DataConverter passed in. The
 * "Or" variants unbox the result and fall back to the given default; the "OrNull" variants pass
 * null as the converter's default.
 */
package datautil;

import androidx.annotation.Nullable;

import io.bidmachine.utils.data.DataConverter;

public final class DataConverterUtil {
    /**
     * Example: if toBooleanOrNull returns null, defValue is returned; a non-null Boolean is
     * unboxed. A null dataConverter throws NullPointerException.
     */
    public static boolean getBooleanOr(
            DataConverter dataConverter,
            @Nullable Object value, boolean defValue
    ) {
        // The one-argument converter call is used here, while getBooleanOrNull uses the
        // two-argument form with a null default.
        Boolean result = dataConverter.toBooleanOrNull(value);
        return (result != null) ? result : defValue;
    }

    @Nullable
    public static Boolean getBooleanOrNull(
            DataConverter dataConverter,@Nullable Object value
    ) { return dataConverter.toBooleanOrNull(value, null); }

    /**
     * Same fallback pattern: a null conversion yields defValue, otherwise the Double is unboxed.
     */
    public static double getDoubleOr(
            DataConverter dataConverter,@Nullable Object value,double defValue
    ) {
        Double result = dataConverter.toDoubleOrNull(value);
        return (result != null) ? result : defValue;
    }

    @Nullable
    public static Double getDoubleOrNull(DataConverter dataConverter,@Nullable Object value)
    { return dataConverter.toDoubleOrNull(value, null); }

    public static float getFloatOr(
            DataConverter dataConverter,@Nullable Object value,float defValue
    ) {
        Float result = dataConverter.toFloatOrNull(value);
        return (result != null) ? result : defValue;
    }

    @Nullable
    public static Float getFloatOrNull(DataConverter dataConverter,@Nullable Object value)
    { return dataConverter.toFloatOrNull(value, null); }

    public static int getIntegerOr(
            DataConverter dataConverter,@Nullable Object value,int defValue
    ) {
        Integer result = dataConverter.toIntegerOrNull(value);
        return (result != null) ? result : defValue;
    }

    @Nullable
    public static Integer getIntegerOrNull(DataConverter dataConverter,@Nullable Object value)
    { return dataConverter.toIntegerOrNull(value, null); }

    /**
     * This helper alone declares throws Exception, so callers must catch it or declare it.
     */
    @Nullable
    public static Object getOrNull(DataConverter dataConverter,@Nullable Object value)
            throws Exception
    { return dataConverter.toOrNull(value, null); }

    @Nullable
    public static String getStringOrNull(DataConverter dataConverter,@Nullable Object value)
    { return dataConverter.toStringOrNull(value, null); }
}
