// Stand-in for BidMachine's data retriever (an ad SDK, not rebuilt): reads a key's value from a map through the DataConverter.
package io.bidmachine.utils.data;

import java.util.Map;

public class DataRetriever<K> {
    private final Map<K, ?> data;
    private final DataConverter converter = new DataConverter();

    public DataRetriever(Map<K, ?> data) {
        this.data = data;
    }

    public boolean getBoolean(Object key, boolean defValue) {
        Boolean value = converter.toBooleanOrNull(data.get(key));
        return value != null ? value : defValue;
    }

    public Boolean getBooleanOrNull(Object key, Boolean defValue) {
        return converter.toBooleanOrNull(data.get(key), defValue);
    }

    public double getDouble(Object key, double defValue) {
        Double value = converter.toDoubleOrNull(data.get(key));
        return value != null ? value : defValue;
    }

    public Double getDoubleOrNull(Object key, Double defValue) {
        return converter.toDoubleOrNull(data.get(key), defValue);
    }

    public float getFloat(Object key, float defValue) {
        Float value = converter.toFloatOrNull(data.get(key));
        return value != null ? value : defValue;
    }

    public Float getFloatOrNull(Object key, Float defValue) {
        return converter.toFloatOrNull(data.get(key), defValue);
    }

    public int getInteger(Object key, int defValue) {
        Integer value = converter.toIntegerOrNull(data.get(key));
        return value != null ? value : defValue;
    }

    public Integer getIntegerOrNull(Object key, Integer defValue) {
        return converter.toIntegerOrNull(data.get(key), defValue);
    }

    public <T> T getOrNull(Object key, T defValue) {
        return converter.toOrNull(data.get(key), defValue);
    }

    public Object getObjectOrNull(Object key, Object defValue) {
        Object value = data.get(key);
        return value != null ? value : defValue;
    }

    public String getStringOrNull(Object key, String defValue) {
        return converter.toStringOrNull(data.get(key), defValue);
    }
}
