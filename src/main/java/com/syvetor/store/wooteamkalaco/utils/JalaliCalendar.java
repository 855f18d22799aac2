package com.syvetor.store.wooteamkalaco.utils;

import java.util.Locale;

/**
 * Gregorian to Jalali (Solar Hijri) date conversion, following the Jalali leap-year rule of the
 * 33-year cycles and their break years, valid for Jalali years -61 to 3177.
 */
public class JalaliCalendar {

    /**
     * Jalali years at which the 33-year leap pattern restarts.
     */
    private static final int[] BREAKS = {-61, 9, 38, 199, 426, 686, 756, 818, 1111, 1181, 1210,
            1635, 2060, 2097, 2192, 2262, 2324, 2394, 2456, 3178};

    /**
     * A date as year, 0-based month (like Calendar.MONTH) and day of month. It serves for both
     * calendars; toString gives the display form "1402/05/12" with the month counted from 1.
     */
    public static class YearMonthDate {
        private final int mYear;
        private final int mMonth;
        private final int mDate;

        public YearMonthDate(int year, int month, int date) {
            mYear = year;
            mMonth = month;
            mDate = date;
        }

        @Override
        public String toString() {
            return String.format(Locale.US, "%04d/%02d/%02d", mYear, mMonth + 1, mDate);
        }
    }

    /**
     * @param gregorian a Gregorian date, month 0-based
     * @return the same day in the Jalali calendar, month 0-based (Farvardin = 0)
     */
    public static YearMonthDate gregorianToJalali(YearMonthDate gregorian) {
        int gy = gregorian.mYear;
        int gm = gregorian.mMonth + 1;
        int gd = gregorian.mDate;

        int jy = gy - 621;
        int[] yearInfo = jalaliYearInfo(jy);
        int leap = yearInfo[0];
        int nowruzDayOfMarch = yearInfo[1];

        int dayNumber = gregorianToDayNumber(gy, gm, gd);
        int k = dayNumber - gregorianToDayNumber(gy, 3, nowruzDayOfMarch);
        int jm;
        int jd;
        if (k >= 0) {
            if (k <= 185) {
                // Farvardin to Shahrivar: six months of 31 days.
                jm = 1 + k / 31;
                jd = k % 31 + 1;
                return new YearMonthDate(jy, jm - 1, jd);
            }
            k -= 186;
        } else {
            // Before Nowruz: the last months of the previous Jalali year.
            jy -= 1;
            k += 179;
            if (leap == 1) {
                k += 1;
            }
        }
        // Mehr to Esfand: months of 30 days (Esfand 29 or 30).
        jm = 7 + k / 30;
        jd = k % 30 + 1;
        return new YearMonthDate(jy, jm - 1, jd);
    }

    /**
     * For a Jalali year: {years since the last leap year (0 for a leap year), the day of March of
     * the Gregorian year jy + 621 on which the Jalali year begins}.
     */
    private static int[] jalaliYearInfo(int jy) {
        int gy = jy + 621;
        int leapJ = -14;
        int jp = BREAKS[0];
        int jump = 0;
        if (jy < jp || jy >= BREAKS[BREAKS.length - 1]) {
            throw new IllegalArgumentException("Jalali year out of range: " + jy);
        }
        for (int i = 1; i < BREAKS.length; i++) {
            int jm = BREAKS[i];
            jump = jm - jp;
            if (jy < jm) {
                break;
            }
            leapJ += jump / 33 * 8 + (jump % 33) / 4;
            jp = jm;
        }
        int n = jy - jp;
        // Jalali leap years up to jy, and Gregorian ones up to gy.
        leapJ += n / 33 * 8 + (n % 33 + 3) / 4;
        if (jump % 33 == 4 && jump - n == 4) {
            leapJ += 1;
        }
        int leapG = gy / 4 - (gy / 100 + 1) * 3 / 4 - 150;
        int march = 20 + leapJ - leapG;

        if (jump - n < 6) {
            n = n - jump + (jump + 4) / 33 * 33;
        }
        int leap = ((n + 1) % 33 - 1) % 4;
        if (leap == -1) {
            leap = 4;
        }
        return new int[]{leap, march};
    }

    /**
     * Julian day number of a Gregorian date (month 1-based).
     */
    private static int gregorianToDayNumber(int gy, int gm, int gd) {
        int d = (gy + (gm - 8) / 6 + 100100) * 1461 / 4
                + (153 * ((gm + 9) % 12) + 2) / 5
                + gd - 34840408;
        d = d - (gy + 100100 + (gm - 8) / 6) / 100 * 3 / 4 + 752;
        return d;
    }
}
