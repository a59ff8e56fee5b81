package cern.lsa.domain.commons.util;

import java.lang.reflect.Array;
import java.lang.reflect.Method;

public class CacheUtil {

    private static final String NULL = "null";

    /**
     * This method can be used as a cash key generator method. It does not suffer from Java {@code Object.toString()}
     * problems (see the specification of {@code Object.toString()} method) - arrays, iterables, the method has special
     * considerations if generating the key.
     * 
     * @param target
     *            Target object for the cash (it is currently always ignored)
     * @param method
     *            The name of the method is used both in the cache key
     * @param params
     *            Parameters of the method. If not primitive, must define the toString() method.
     * @return the generated cache key
     */
    public static String generateCacheKey(Object target, Method method, Object... params) {
        StringBuilder cacheKey = new StringBuilder();
        // The key begins with "SimpleName@method". Parameters follow, each prefixed by '@'. The
        // target argument is never used.
        cacheKey.append(method.getDeclaringClass().getSimpleName()).append('@').append(method.getName());
        if (params == null || params.length == 0) {
            return cacheKey.toString();
        }

        for (int i = 0; i < params.length; ++i) {
            if (isArray(params[i])) {
                // if the parameter is an array, use special handling
                cacheKey.append('@').append(computeKeyForArray(params[i]));
            } else if (isIterable(params[i])) {
                // if the parameter is an iterable, use special handling
                cacheKey.append('@').append(computeKeyForCollection((Iterable<?>) params[i]));
            } else {
                // A null parameter appends the text "null".
                cacheKey.append('@').append(params[i]);
            }
        }

        return cacheKey.toString();
    }

    private static boolean isArray(Object object) {
        if (object == null) {
            return false;
        }
        return object.getClass().isArray();
    }

    private static String computeKeyForArray(Object array) {
        if (array == null) {
            return NULL;
        }
        StringBuilder builder = new StringBuilder();
        int size = Array.getLength(array);
        for (int j = 0; j < size; ++j) {
            // Each element is prefixed by its text length and ':', so {"ab","c"} and {"a","bc"}
            // give different keys.
            String element = String.valueOf(Array.get(array, j));
            builder.append(element.length()).append(':').append(element);
        }
        return builder.toString();
    }

    private static boolean isIterable(Object object) {
        if (object == null) {
            return false;
        }
        // This is true only when the parameter's own class is a supertype of Iterable. Concrete
        // collections fall through to plain toString.
        return object.getClass().isAssignableFrom(Iterable.class);
    }

    private static String computeKeyForCollection(Iterable<?> collection) {
        if (collection == null) {
            return NULL;
        }
        StringBuilder builder = new StringBuilder();
        for (Object object : collection) {
            builder.append(object);
        }
        return builder.toString();
    }
}
