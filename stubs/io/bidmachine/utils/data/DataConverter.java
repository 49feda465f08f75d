// Stand-in for BidMachine's data converter (an ad SDK, not rebuilt): turns a raw value into a typed one, else the fallback.
package io.bidmachine.utils.data;

public class DataConverter {
    public Boolean toBooleanOrNull(Object value) {
        return toBooleanOrNull(value, null);
    }

    public Boolean toBooleanOrNull(Object value, Boolean defValue) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String && ("true".equalsIgnoreCase((String) value) || "false".equalsIgnoreCase((String) value))) {
            return Boolean.parseBoolean((String) value);
        }
        return defValue;
    }

    public Double toDoubleOrNull(Object value) {
        return toDoubleOrNull(value, null);
    }

    public Double toDoubleOrNull(Object value, Double defValue) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            return value instanceof String ? Double.valueOf((String) value) : defValue;
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public Float toFloatOrNull(Object value) {
        return toFloatOrNull(value, null);
    }

    public Float toFloatOrNull(Object value, Float defValue) {
        Double d = toDoubleOrNull(value, null);
        return d != null ? Float.valueOf(d.floatValue()) : defValue;
    }

    public Integer toIntegerOrNull(Object value) {
        return toIntegerOrNull(value, null);
    }

    public Integer toIntegerOrNull(Object value, Integer defValue) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value instanceof String ? Integer.valueOf((String) value) : defValue;
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T toOrNull(Object value, T defValue) {
        return value != null ? (T) value : defValue;
    }

    public String toStringOrNull(Object value, String defValue) {
        return value != null ? value.toString() : defValue;
    }
}
