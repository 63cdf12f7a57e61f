/*
 * True only for an 11-character string of 1, then a digit 3 to 9, then nine more digits; null is
 * false.
 */
package com.lordarel.application.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneUtil {
    public static boolean isTelPhoneNumber(String phone) {
        if (phone == null || phone.length() != 11)
            return false;
        Pattern p = Pattern.compile("^1[3456789][0-9]\\d{8}$");
        Matcher m = p.matcher(phone);
        return m.matches();
    }
}
