/*
 * Date helpers built on SimpleDateFormat in the device's default time zone: hour differences, the
 * current time, reformatting a string and turning epoch seconds into a date.
 */
package com.prilavik.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
	
	/**
	 * 计算与当前的时间差
	 *
	 * @param now
	 * @param pre
	 * @return 相差的小时数(不计整天部分),解析失败时为0
	 */
	public static long getBetweenHours(Date now, String pre) {
		// pre must use this pattern, for example "2020-01-01 08:00:00".
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date ndate;
        long diff;
        try {
        	ndate = df.parse(pre);
            diff =  (now.getTime()-ndate.getTime());
            // Whole days are removed, so a 26-hour gap gives day 1 and hour 2; a pre later than
            // now gives a negative result.
            long day =  diff/(24*60*60*1000);
            long hour = (diff/(60*60*1000) - day*24);
            return hour;
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
	}

	public static String getNow() {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return df.format(new Date());
	}

	public static String format(String date, String format) {
		SimpleDateFormat df = new SimpleDateFormat(format);
		try {
			// Parses and re-formats with the same pattern, so the string is normalised, not
			// converted; on failure "" is returned.
			return df.format(df.parse(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * Formats a news date given in seconds since the epoch.
	 */
	public static String convDate(long date) {
		// Seconds are multiplied by 1000 for Date: 86400 becomes one day after the epoch, shown in
		// local time.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(date * 1000));
	}

}
