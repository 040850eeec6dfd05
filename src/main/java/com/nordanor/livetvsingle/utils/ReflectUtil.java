/*
 * Reaches classes through reflection to check whether a class declares a method by name, to read
 * and write Android system properties through android.os.SystemProperties, and to call a
 * one-argument setter on a fresh instance. Each method catches every Exception and discards it, so
 * failure shows only as false, null or no effect.
 */
package com.nordanor.livetvsingle.utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class ReflectUtil {

    /**
     * param:类名, 方法名
     */
    public static boolean checkMethodInClass(String cls, String funcName) {
        Class clazz;
        boolean holdConfig = false;
        try {
            clazz = Class.forName(cls);
             // getDeclaredMethods lists only methods the class itself declares, private ones
             // included but inherited ones excluded; any overload with the name sets the result,
             // and the loop keeps going after a match.
             Method[] methods = clazz.getDeclaredMethods();
            for (Method method : methods) {
                if (method.getName().equals(funcName)) {
                    holdConfig = true;
                }
            }
        } catch (Exception e) {
        }
        // Stays false when the class cannot be loaded.
        return holdConfig;
    }

    /**
     * 反射调用 SystemProperties,get方法
     *
     * @return SystemProperties,get返回的value
     */
    public static String getSystemProperty(String key) {
        String value = null;
        try {
            Class SystemProperties = Class.forName("android.os.SystemProperties");
            Method method = SystemProperties.getMethod("get", String.class, String.class);
            // Null is passed as the fallback argument of get(key, def), and any reflection failure
            // also leaves value null, so a null result cannot tell these cases apart.
            value = (String) method.invoke(null, key, null);

        } catch (Exception e) {
        }
        return value;
    }

    /**
     * 反射调用 SystemProperties,set方法
     */
    public static void setSystemProperty(String key, String value) {
        try {
            Class SystemProperties = Class.forName("android.os.SystemProperties");
            // Every failure here is swallowed; the caller gets no sign the property was not set.
            // set is static, so it is invoked without an instance.
            Method method = SystemProperties.getMethod("set", String.class, String.class);
            method.invoke(null, key, value);
        } catch (Exception e) {
        }
    }

    /**
     * 反射调用 指定方法设置Boolean值
     *
     */
    public static void setPrivateValue(String bclass,String bMethod,Boolean value) {
        try {
            Class SystemProperties = Class.forName(bclass);
            // getConstructor() finds only a public no-argument constructor; the setter then runs
            // on this new object, not on any existing instance.
            Constructor constructor = SystemProperties.getConstructor();
            Object classobj = constructor.newInstance();
            // The lookup matches only a public method whose parameter type is exactly
            // java.lang.Boolean; a method taking primitive boolean is not found and the catch ends
            // the call.
            Method fieldone = SystemProperties.getMethod(bMethod,Boolean.class);
            fieldone.setAccessible(true);
            fieldone.invoke(classobj, value);
        } catch (Exception e) {
        }
    }
}
