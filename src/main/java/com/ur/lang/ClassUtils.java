package com.ur.lang;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;

public class ClassUtils {

    /** @return whether the method carries the annotation; false for a null method */
    public static boolean hasAnnotation(Method method, Class<? extends Annotation> annotation) {
        return getAnnotation(method, annotation) != null;
    }

    /** @return the annotation on the method, or null when it has none or the method is null */
    public static <T extends Annotation> T getAnnotation(Method method, Class<T> annotation) {
        return method == null ? null : method.getAnnotation(annotation);
    }

    public static boolean isInstanceOfAny(Object value, Class<?>... types) {
        for (Class<?> each : types) {
            if (each.isInstance(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Creates an instance of each named class through its no-argument constructor. Names that cannot be
     * loaded or instantiated are skipped, so the result may be empty.
     */
    @SuppressWarnings("unchecked")
    public static <T> Collection<T> getInstancesByName(String... classNames) {
        Collection<T> result = new ArrayList<T>();
        for (String each : classNames) {
            try {
                result.add((T) Class.forName(each).getDeclaredConstructor().newInstance());
            } catch (Exception e) {
                // skip the classes that cannot be created
            }
        }
        return result;
    }
}
