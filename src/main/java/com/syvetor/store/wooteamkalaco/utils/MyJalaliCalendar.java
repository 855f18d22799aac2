/*
 * Converts a Date or a millisecond timestamp to a Jalali date by splitting it into Calendar year,
 * month and day and passing them to JalaliCalendar.gregorianToJalali.
 */
package com.syvetor.store.wooteamkalaco.utils;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class MyJalaliCalendar {

    public static JalaliCalendar.YearMonthDate georgianDateToJalali(Date d){

        // Uses the device's default time zone, unlike timestampToJalali.
        Calendar c = Calendar.getInstance();
        c.setTime(d);




        return  JalaliCalendar.gregorianToJalali(new JalaliCalendar.YearMonthDate(c.get(Calendar.YEAR),c.get(Calendar.MONTH),c.get(Calendar.DAY_OF_MONTH)));
    }

    public static String timestampToJalali(Long s){

        // Fields are read in the "Iran" time zone, and the month is passed zero-based, as Calendar
        // returns it.
        Calendar date= Calendar.getInstance(TimeZone.getTimeZone("Iran"));
        date.setTimeInMillis(s.longValue());

        JalaliCalendar.YearMonthDate newJD = JalaliCalendar.gregorianToJalali(new JalaliCalendar.YearMonthDate(date.get(Calendar.YEAR),date.get(Calendar.MONTH),date.get(Calendar.DAY_OF_MONTH)));



        return  newJD.toString();
    }
}
