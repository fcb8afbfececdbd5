/*
 * Formats and parses dates as text, building a new SimpleDateFormat on each call in the default
 * locale. convertToCurrentFormat feeds a dd-MM-yyyy parse into the dd/MM/yy formatter.
 * getTodayDate passes the current moment through day-only text to drop the time of day.
 */
package com.fendetor.singapore.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MyDateUtil {
    public static String convertToDDMMYYFormat(Date dateStr) {
        String timeStamp = null;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yy");
        timeStamp = simpleDateFormat.format(dateStr);
        return timeStamp;
    }

    public static String convertToDDMMYYYYFormat(Date dateStr) {
        String timeStamp = null;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
        timeStamp = simpleDateFormat.format(dateStr);
        return timeStamp;
    }

    /**
     * Null or empty input gives null, and so does text that does not parse as dd-MM-yyyy. The
     * parser is lenient, so a day or month out of range rolls over instead of failing.
     */
    public static String convertToCurrentFormat(String  dateStr){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
        String timeStamp = null;
        if (dateStr != null && !dateStr.isEmpty()) {
            try {
                timeStamp = convertToDDMMYYFormat(simpleDateFormat.parse(dateStr));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return timeStamp;
    }


    public static String getCurrentTimeStamp() {
        String currentTimeStamp = null;
        // HH gives a 24-hour hour while "a" adds an AM/PM marker, so afternoon times show both.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm a");
        currentTimeStamp = dateFormat.format(new Date());
        return currentTimeStamp;
    }

    /**
     * To get format date.
     *
     * @return / Receives formatted current date.
     * @throws ParseException On ParseException.
     */
    public static Date getTodayDate() throws ParseException {
        DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        // Formatting and then parsing with the day-only pattern gives midnight of today in the
        // default time zone.
        return dateFormat.parse(dateFormat.format(new Date()));
    }


}
