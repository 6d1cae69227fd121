// Replacement for the Taobao open platform SDK (served by no registry): only the members this service calls.
package com.taobao.api.internal.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtils {

    public static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    public static Date parseDateTime(String str) {
        try {
            return new SimpleDateFormat(DATE_TIME).parse(str);
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
