/*
 * Static wrappers over the DataRetriever passed in, each passing value straight through as the
 * first argument. The primitive variants use the fixed fallbacks false, 0.0, 0.0f and 0; the
 * nullable variants pass null.
 */
package datautil;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.bidmachine.utils.data.DataRetriever;

public final class DataRetrieverUtil<K> {
    /**
     * Callers cannot choose the default here; it is always false.
     */
    public static boolean getBooleanOr(DataRetriever dataRetriever, @NonNull Object value)
    { return dataRetriever.getBoolean(value, false); }

    @Nullable
    public static Boolean getBooleanOrNull(DataRetriever dataRetriever, @NonNull Object value)
    { return dataRetriever.getBooleanOrNull(value, null); }

    public static double getDoubleOr(DataRetriever dataRetriever, @NonNull Object value)
    { return dataRetriever.getDouble(value, 0.0); }

    @Nullable
    public static Double getDoubleOrNull(DataRetriever dataRetriever, @NonNull Object value)
    { return dataRetriever.getDoubleOrNull(value, null); }

    public static float getFloatOr(DataRetriever dataRetriever, @NonNull Object value)
    { return dataRetriever.getFloat(value, 0.0f); }

    @Nullable
    public static Float getFloatOrNull(DataRetriever dataRetriever, @NonNull Object value)
    { return dataRetriever.getFloatOrNull(value, null); }

    /**
     * An int result of 0 can mean either a stored 0 or the fallback.
     */
    public static int getIntegerOr(DataRetriever dataRetriever, @NonNull Object value)
    { return dataRetriever.getInteger(value, 0); }

    @Nullable
    public static Integer getIntegerOrNull(DataRetriever dataRetriever, @NonNull Object value)
    { return dataRetriever.getIntegerOrNull(value, null); }

    /**
     * Declares throws Exception, unlike getObjectOrNull below, so callers must handle it.
     */
    @Nullable
    public static Object getOrNull(DataRetriever dataRetriever, @NonNull Object value)
            throws Exception
    { return dataRetriever.getOrNull(value, null); }

    @Nullable
    public static Object getObjectOrNull(DataRetriever dataRetriever, @NonNull Object value)
    { return dataRetriever.getObjectOrNull(value, null); }

    @Nullable
    public static String getStringOrNull(DataRetriever dataRetriever, @NonNull Object value)
    { return dataRetriever.getStringOrNull(value, null); }
}
