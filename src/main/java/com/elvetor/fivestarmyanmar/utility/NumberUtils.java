/*
 * True only for non-null, non-empty strings of digits 0-9.
 */
package com.elvetor.fivestarmyanmar.utility;

public class NumberUtils {

    public static boolean isOnlyNumber(String input) {
        return input != null && input.matches("[0-9]+");
    }

}
