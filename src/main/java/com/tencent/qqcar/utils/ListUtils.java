package com.tencent.qqcar.utils;

import java.util.List;

/**
 * Null-safe list helpers. Every getter returns null instead of throwing when the list is null or
 * the index is out of range, and every size method counts a null list as empty.
 */
public class ListUtils {

    public static <T> T get(List<T> list, int index) {
        if (list == null || index < 0 || index >= list.size()) {
            return null;
        }
        return list.get(index);
    }

    public static <T> T getItem(List<T> list, int index) {
        return get(list, index);
    }

    public static <T> T getItem(T[] array, int index) {
        return arrayItemAt(array, index);
    }

    public static <T> T getAt(List<T> list, int index) {
        return get(list, index);
    }

    public static <T> T getElement(List<T> list, int index) {
        return get(list, index);
    }

    public static <T> T getItemAt(List<T> list, int index) {
        return get(list, index);
    }

    public static <T> T getItemOrNull(List<T> list, int index) {
        return get(list, index);
    }

    public static <T> T getListItem(List<T> list, int index) {
        return get(list, index);
    }

    public static <T> T getSafe(List<T> list, int index) {
        return get(list, index);
    }

    public static <T> T safeGet(List<T> list, int index) {
        return get(list, index);
    }

    public static <T> T itemAt(List<T> list, int index) {
        return get(list, index);
    }

    public static <T> T arrayItemAt(T[] array, int index) {
        if (array == null || index < 0 || index >= array.length) {
            return null;
        }
        return array[index];
    }

    /**
     * Removes the element at index when the index is inside the list.
     *
     * @return the removed element, or null when nothing was removed
     */
    public static <T> T removeAt(List<T> list, int index) {
        if (list == null || index < 0 || index >= list.size()) {
            return null;
        }
        return list.remove(index);
    }

    public static int size(List<?> list) {
        return list == null ? 0 : list.size();
    }

    public static int sizeOf(List<?> list) {
        return size(list);
    }

    public static int getSize(List<?> list) {
        return size(list);
    }

    public static boolean isEmpty(List<?> list) {
        return size(list) == 0;
    }
}
