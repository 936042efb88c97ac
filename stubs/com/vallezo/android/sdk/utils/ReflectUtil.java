// Stand-in for the e-ink device maker's SDK class com.vallezo.android.sdk.utils.ReflectUtil.
package com.vallezo.android.sdk.utils;

import java.lang.reflect.Field;

public class ReflectUtil {

    /** The class of that name, or null when there is none. */
    public static Class<?> classForName(String name) {
        try {
            return Class.forName(name);
        } catch (Throwable e) {
            return null;
        }
    }

    /** The value of a static field, or null when the class or the field is missing. */
    public static Object getStaticFieldSafely(Class<?> cls, String name) {
        if (cls == null || name == null)
            return null;
        try {
            Field f = cls.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(null);
        } catch (Throwable e) {
            return null;
        }
    }
}
