/*
 * Reads an object's state by reflection: its non-null field values across the class hierarchy, the
 * field names of one class, one field by name, or the result of a public no-argument method.
 * Checked reflection exceptions are printed and swallowed, so callers get null or a missing entry
 * instead of an exception.
 */
package com.velvilor.wallet.base.util;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SPReflectUtil {

    /**
     * Walks from the runtime class up through each superclass, stopping before java.lang.Object,
     * and maps field name to value, leaving out nulls. Names are the keys, so when a subclass and
     * its superclass both declare, say, id, the superclass value is put last and wins. A null obj
     * gives an empty map.
     */
    public static Map<String, Object> getAllNonNullValueFieldsMap(Object obj, boolean isContainStaticField) {
        Map<String, Object> map = new HashMap<String, Object>();

        Class clazz = null;
        if (obj != null) {
            clazz = obj.getClass();
        } else {
            return map;
        }

        while (clazz != null && !clazz.getName().equalsIgnoreCase("java.lang.Object")) {
            Field[] fields = clazz.getDeclaredFields();
            for (Field field : fields) {
                // Static fields are skipped unless asked for; when kept, field.get reads the
                // class-wide value.
                if (!isContainStaticField && Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object object = field.get(obj);
                    if (object != null) {
                        map.put(field.getName(), object);
                    }

                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            clazz = clazz.getSuperclass();
        }
        return map;
    }

    /**
     * 获取class类申明的字段
     */
    public static List<String> getDeclaredFields(Class clazz, boolean isContainStaticField) {
        // Only fields declared by clazz itself are listed, not inherited ones; a null clazz gives
        // an empty list.
        List<String> list = new ArrayList<String>();
        if (clazz != null) {
            Field[] fields = clazz.getDeclaredFields();

            for (Field field : fields) {
                if (!isContainStaticField && Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                String fieldValue = field.getName();
                list.add(fieldValue);
            }
        }
        return list;
    }

    /**
     * 得到对象的属性值
     *
     * @param object 类的对象
     * @param field  属性域
     */
    public static Object getFieldValue(final Object object, String field) {
        // The field is looked up only on the object's own runtime class, so a field declared in a
        // superclass is not found and null is returned; a null object throws before the try.
        Class clazz = object.getClass();

        Object resultObject = null;
        try {
            Field fld = clazz.getDeclaredField(field);
            fld.setAccessible(true);
            resultObject = fld.get(object);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return resultObject;
    }

    /**
     * 获取对象中函数的返回值
     *
     * @param object     类的对象
     * @param methodName 函数名称
     */
    public static Object getMethodValue(final Object object, final String methodName) {
        // getMethod finds public methods with no parameters, inherited ones included; an exception
        // thrown inside the method is printed and null is returned.
        Class clazz = object.getClass();

        Object resultObject = null;
        try {
            Method method = clazz.getMethod(methodName);
            if (method != null) {
                resultObject = method.invoke(object);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return resultObject;
    }
}
