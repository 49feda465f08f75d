package app.sysmon;

import java.lang.reflect.Method;

/**
 * Fluent reflection: forName starts at a class, each method(name) calls that no-arg method on the
 * current value (statically at the start) and moves on to its result, invoke() returns the value.
 */
public class ReflectHelper {
    private final Class<?> type;
    private final Object value;

    private ReflectHelper(Class<?> type, Object value) {
        this.type = type;
        this.value = value;
    }

    public static ReflectHelper forName(String className) {
        try {
            return new ReflectHelper(Class.forName(className), null);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public ReflectHelper method(String name) {
        try {
            Method m;
            try {
                // Public methods, inherited ones included, are tried first; declared methods also
                // reach private ones, but only on the class itself.
                m = type.getMethod(name);
            } catch (NoSuchMethodException e) {
                m = type.getDeclaredMethod(name);
            }
            m.setAccessible(true);
            // value is null at the first step, so only a static method works there; an instance
            // method throws, and the error is wrapped below.
            Object result = m.invoke(value);
            // A null result turns the type into Object, so a further method call fails unless
            // Object declares that method.
            return new ReflectHelper(result == null ? Object.class : result.getClass(), result);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public Object invoke() {
        return value;
    }
}
