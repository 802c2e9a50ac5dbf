package com.elvetor.fivestarmyanmar.utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date parsing and formatting with English month names and Latin digits. Null or unparsable
 * input gives null from the parsers and "" from the formatters.
 */
public class DateTimeUtils {

    private static final String PICKER_DATE_FORMAT = "dd/MMM/yyyy";
    private static final String PICKER_DATE_PARAM_FORMAT = "yyyy-MM-dd";

    public static Date parse(String text, String pattern) {
        if (text == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String format(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
    }

    /**
     * Display text of a picked date, e.g. "05/Mar/2018".
     */
    public static String pareToPickerDateFormat(Date date) {
        return format(date, PICKER_DATE_FORMAT);
    }

    /**
     * Query value of a picked date, e.g. "2018-03-05"; "" when no date is picked.
     */
    public static String parseToPickerDateParamFormat(Date date) {
        return format(date, PICKER_DATE_PARAM_FORMAT);
    }

    /**
     * Midnight of the given day; monthOfYear is zero-based, as DatePicker reports it.
     */
    public static Date parseToDate(int year, int monthOfYear, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, monthOfYear, dayOfMonth);
        return calendar.getTime();
    }
}
