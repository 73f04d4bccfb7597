/*
 * Holds app-wide constants: two date format patterns, a country code value, a result code, a retry
 * limit and the preferences file name.
 */
package com.galvoto.www.fmp.base;

public class AppSettings {

    public static final String JSON_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String COUNTRY_NOT_SET = "NS";

    public static final int RESULT_REFRESH = 8;

    public static final String DATEFORMAT = "dd / MMM / yy";

    public static final int MAX_RETRIES = 3;

    public static final String PREFS_NAME = "FMP_PREFS";


}
