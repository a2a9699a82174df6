package com.talvifen.base;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Gson helpers.
 */
public class GsonUtils {

    /**
     * The first type argument that the object's class (or the nearest generic superclass) gives
     * its superclass, e.g. List&lt;Foo&gt; for a model declared as BaseMVVMModel&lt;List&lt;Foo&gt;&gt;.
     */
    public static Type getGenericType(Object object) {
        Class<?> cls = object.getClass();
        while (cls != null && cls != Object.class) {
            Type type = cls.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                return ((ParameterizedType) type).getActualTypeArguments()[0];
            }
            cls = cls.getSuperclass();
        }
        return Object.class;
    }
}
