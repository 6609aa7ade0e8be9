/*
 * True when the text holds a digit; null gives false. Because . stops at line breaks, a digit
 * after a line break is not found.
 */
package com.evdelix.ysdk.util;

public class StringUtil {

    public static boolean hasDigit(String content) {
        return content != null && content.matches(".*\\d.*");
    }
}
