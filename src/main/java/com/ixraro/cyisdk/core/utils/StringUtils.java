package com.ixraro.cyisdk.core.utils;

import java.util.regex.Pattern;

public class StringUtils {

    /**
     * name@domain.tld: no spaces, one '@', and a dot in the domain part.
     */
    private static final Pattern EMAIL = Pattern.compile(
            "^[A-Za-z0-9._%+\\-]+@[A-Za-z0-9\\-]+(\\.[A-Za-z0-9\\-]+)*\\.[A-Za-z]{2,}$");

    /**
     * True for null and "".
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isValidEmail(String email) {
        if (isEmpty(email)) {
            return false;
        }
        return EMAIL.matcher(email.trim()).matches();
    }
}
