/*
 * Reports whether any of the given strings is null, empty, or only whitespace.
 */
package com.gartarex.ksbk.baseprojectlib.util;

public class StringUtils {

    public static boolean isAnyEmpty(String... values) {
        boolean empty = false;
        for (String value : values)
            if (value == null || value.trim().equals("")) {
                empty = true;
                break;
            }
        return empty;
    }
}
