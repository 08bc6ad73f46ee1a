/*
 * Null and emptiness checks chosen by overload: text counts as empty at length 0; collections,
 * maps and object arrays at size or length 0; and any other object only when null. Each "not"
 * method negates its partner, and the remaining methods are aliases of these. The overload is
 * picked at compile time from the argument's static type, so a List passed as an Object variable
 * reaches isEmpty(T) and counts as empty only when null.
 */
package happy.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

public class EmptyUtils {
    public static <T> boolean isNull(T object) {
        return null == object;
    }

    public static <T> boolean isNotNull(T object) {
        return !EmptyUtils.isNull(object);
    }

    /**
     * Generic fallback: a non-null object that is not a CharSequence is never empty here, so an
     * empty list typed as Object gives false.
     */
    public static <T> boolean isEmpty(T object) {
        boolean isEmpty;
        if (object instanceof CharSequence) {
            isEmpty = ((CharSequence) object).length() == 0;
        } else {
            isEmpty = EmptyUtils.isNull(object);
        }
        return isEmpty;
    }

    public static <T> boolean isNotEmpty(T object) {
        return !EmptyUtils.isEmpty(object);
    }

    public static <T> boolean isEmpty(Collection<T> collection) {
        return EmptyUtils.isNull(collection) ||
                collection.size() == 0;
    }

    public static <T> boolean isNotEmpty(Collection<T> collection) {
        return !EmptyUtils.isEmpty(collection);
    }

    public static <T> boolean isEmpty(ArrayList<T> collection) {
        // Chosen over the Collection overload when the static type is ArrayList; the result is the
        // same.
        return EmptyUtils.isNull(collection) || collection.size() == 0;
    }

    public static <T> boolean isNotEmpty(ArrayList<T> collection) {
        return !EmptyUtils.isEmpty(collection);
    }

    public static <K, V> boolean isEmpty(Map<K, V> collection) {
        return EmptyUtils.isNull(collection) || collection.size() == 0;
    }

    public static <K, V> boolean isNotEmpty(Map<K, V> collection) {
        return !EmptyUtils.isEmpty(collection);
    }

    public static <T> boolean isEmpty(T[] array) {
        return EmptyUtils.isNull(array) || array.length == 0;
    }

    public static <T> boolean isNotEmpty(T[] array) {
        return !EmptyUtils.isEmpty(array);
    }

    public static <T> boolean hasContent(T object) {
        // object has static type T here, so this calls the generic overload: an empty collection
        // or array counts as content.
        return isNotEmpty(object);
    }

    public static boolean isEmptyText(CharSequence text) {
        return isEmpty(text);
    }

    public static boolean isTextEmpty(CharSequence text) {
        return isEmpty(text);
    }

    public static boolean isTextNotEmpty(CharSequence text) {
        return isNotEmpty(text);
    }

    public static <T> boolean isEmptyList(Collection<T> list) {
        return isEmpty(list);
    }

    public static <T> boolean isListEmpty(Collection<T> list) {
        return isEmpty(list);
    }

    public static <T> boolean isNotEmptyList(Collection<T> list) {
        return isNotEmpty(list);
    }

    /** 文本长度为 0、数组长度为 0 或为 null */
    public static boolean isEmptyObject(Object object) {
        // The short-circuit guarantees object is non-null before getClass; reflection covers
        // arrays of any element type, so new int[0] gives true, while an empty collection gives
        // false.
        return isEmpty(object) || (object.getClass().isArray() && java.lang.reflect.Array.getLength(object) == 0);
    }
}
