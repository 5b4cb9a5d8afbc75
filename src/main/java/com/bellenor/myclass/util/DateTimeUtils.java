/*
 * Converts between Date values, epoch milliseconds and date strings, and turns timestamp strings
 * into relative labels such as HH:mm for today, a localized "yesterday", or a calendar date. Every
 * method uses static SimpleDateFormat instances created when the class loads. The relative-label
 * methods take the text before the first space as the date part and compare it with today, and
 * with now minus 24 hours, formatted the same way. On any parse, index or null error they return
 * the input unchanged, while the plain formatters return "" or null.
 */
package com.bellenor.myclass.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.bellenor.myclass.yxt.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/** 
 * 时间
 */
@SuppressLint("SimpleDateFormat")
public class DateTimeUtils {

	/**
	 * Its yyyy-MM-dd output is the key the relative-label methods compare date parts against;
	 * format0 is the unpadded form used only by getByDateLMSM.
	 */
	private static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	private static SimpleDateFormat format0 = new SimpleDateFormat("yyyy-M-d");
	private static SimpleDateFormat format2 = new SimpleDateFormat("M月d日");
	private static SimpleDateFormat format3 = new SimpleDateFormat("HH:mm");
	/**
	 * The main parse pattern for full timestamps with seconds.
	 */
	private static SimpleDateFormat format4 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private static SimpleDateFormat format5 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private static SimpleDateFormat format6 = new SimpleDateFormat("M月d日 HH:mm");

	private static SimpleDateFormat format7 = new SimpleDateFormat("yyyy/MM");
	private static SimpleDateFormat format8 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	/**
	 * format9 and format13 have the same patterns as format2 and format3.
	 */
	private static SimpleDateFormat format9 = new SimpleDateFormat("M月d日");
	private static SimpleDateFormat format10 = new SimpleDateFormat("yyyy/MM/dd");
	private static SimpleDateFormat format11 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private static SimpleDateFormat format12 = new SimpleDateFormat("yyyy年M月d日");
	private static SimpleDateFormat format13 = new SimpleDateFormat("HH:mm");

	public static String formatyMDHmTime(Date date){
		// Stays "" when formatting throws, for example on a null date.
		String s = "";
		try {
			s = format4.format(date);
		} catch (Exception e) {
		}
		return s;
	}

	public static String format(Date mDate){
		String s = "";
		try {
			s = format11.format(mDate);
		} catch (Exception e) {
		}
		return s;
	}

	public static String formatyMDTime(Date date){
		String s = "";
		try {
			s = format.format(date);
		} catch (Exception e) {
		}
		return s;
	}

	/**
	 * Returns 0 when the string cannot be parsed, for example when it has only a date part and no
	 * time.
	 */
	public static long getLongTimeByDate(String date){
		long time = 0;
		try {
			time = format4.parse(date).getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time; 
	}

	/**
	 * Needs the full seconds format and returns only the yyyy-MM-dd part, or "" on failure.
	 */
	public static String formatTime(String date){
		String time="";
		try {
			/**
			 * 先格式化原来的日期字段，获取日期跟时间
			 * 然后格式化刚获取出来的日期
			 */
			Date d = format4.parse(date);
			time=format.format(d);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time; 
	}

	public static String formatTimeHm(String date){
		String time="";
		try {
			/**
			 * 先格式化原来的日期字段，获取日期跟时间
			 * 然后格式化刚获取出来的日期
			 */
			Date d = format4.parse(date);
			time=format5.format(d);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time; 
	}

	/**
	 * Accepts slash-separated timestamps with seconds and returns the dash-separated date.
	 */
	public static String formatTime2(String date){
		String time="";
		try {
			/**
			 * 先格式化原来的日期字段，获取日期跟时间
			 * 然后格式化刚获取出来的日期
			 */
			Date d = format8.parse(date);
			time=format.format(d);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time; 
	}

	//今天，昨天，昨天以前
	public static String getByDate(String date, Context mContext) {
		// Yesterday gives the string resource, today gives HH:mm and anything else "M月d日 HH:mm";
		// the last two need the full seconds format or the input comes back unchanged.
		try {
			long time=System.currentTimeMillis();//当前的毫秒
			// 86,400,000 ms; yesterday is taken as the calendar date of now minus exactly this
			// amount.
			long day=24 * 3600 * 1000;//一天的毫秒
			String currentDay=date.split(" ")[0];//取时间中的日期
			String yesterDay=format.format(time-day);//获得昨天的日期
			// The yesterday test runs before the today test.
			if (currentDay.trim().equals(yesterDay.trim())) {
				date = mContext.getString(R.string.yesterday);
			} else if (currentDay.trim().equals(format.format(time).trim())) {
				date = format3.format(format4.parse(date));
			} else {
				date = format6.format(format4.parse(date));
			}
		} catch (Exception e) {
		}
		return date;
	}

	//格式化为“M月d日 HH:mm”
	public static String getTime(String date, Context mContext) {
		try {
			// Null or empty input is returned as is.
			if(!TextUtils.isEmpty(date)){
				Date dt = format4.parse(date);
				date = format6.format(dt);
			}
		} catch (Exception e) {
		}
		return date;
	}

	//今天显示HH:mm，昨天显示“昨天”，昨天以前的日期显示yyyy/MM/dd
	public static String getByDateLc(String date, Context mContext) {
		// Returns the input unchanged, or null for null input, when anything throws.
		try {
			long time=System.currentTimeMillis();//当前的毫秒
			long day=24 * 3600 * 1000;//一天的毫秒
			String[] t1 = date.split(" ");
			String currentDay=t1[0];//取时间中的日期
			String yesterDay=format.format(time-day);//获得昨天的日期
			
			if (currentDay.trim().equals(yesterDay.trim())) {
				date = mContext.getString(R.string.yesterday);
			} else if (currentDay.trim().equals(format.format(time).trim())) {
				// parse reads from the start and ignores trailing text, so a string with seconds
				// also parses here: "… 09:05:33" gives "09:05".
				date = format13.format(format5.parse(date));//时间格式化
			} else {
				// Older dates re-parse only the date part and show it as yyyy/MM/dd.
				date = format10.format(format.parse(t1[0]));
			}
		} catch (Exception e) {
		}

		return date;

	}

	//今天显示HH:mm，昨天显示“昨天”，今年更早的日期显示M月d日，往年显示yyyy年M月d日
	public static String getByDateLM(String date, Context mContext) {
		try {

			long time=System.currentTimeMillis();//当前的毫秒
			long day=24 * 3600 * 1000;//一天的毫秒
			String currentDay=date.split(" ")[0];//取时间中的日期
			String nowDay = format.format(time);
			String yesterDay=format.format(time-day);//获得昨天的日期
			if (currentDay.trim().equals(yesterDay.trim())) {
				date = mContext.getString(R.string.yesterday);
			} else {
				// The whole string is re-parsed with the date-only pattern, ignoring the time, so
				// the today test works for inputs with or without seconds.
				if (format.format(format.parse(date)).trim().equals(nowDay.trim())) {
					date = format13.format(format5.parse(date));//时间格式化
				} else {
					// The year is the first four characters of the date part; an earlier year than
					// now uses the pattern with the year, otherwise month and day only.
					String year = currentDay.substring(0, 4);
					String nowYear = nowDay.substring(0, 4);
					// Non-digit year text makes parseLong throw, and the catch returns the input
					// unchanged.
					if (Long.parseLong(year) < Long.parseLong(nowYear)) {
						date = format12.format(format5.parse(date));
					} else {
						date = format9.format(format5.parse(date));
					}
				}
			}
		} catch (Exception e) {
		}

		return date;
	}

	//今天显示“今天”，昨天显示“昨天”，今年更早的日期显示M月d日，往年显示yyyy年M月d日
	public static String getByDateLMSM(String date, Context mContext) {
		try {

			long time=System.currentTimeMillis();//当前的毫秒
			long day=24 * 3600 * 1000;//一天的毫秒
			String currentDay=date.split(" ")[0];//取时间中的日期
			// Compares with the unpadded pattern, so a zero-padded date part (month 03 against
			// format0's 3) never matches today or yesterday and falls through to the year check.
			String nowDay = format0.format(time);
			String yesterDay=format0.format(time-day);//获得昨天的日期
			if (currentDay.trim().equals(yesterDay.trim())) {
				date = mContext.getString(R.string.yesterday);
			} else {
				if (currentDay.trim().equals(nowDay.trim())) {
					date = mContext.getString(R.string.today);
				} else {
					String year = currentDay.substring(0, 4);
					String nowYear = nowDay.substring(0, 4);
					if (Long.parseLong(year) < Long.parseLong(nowYear)) {
						date = format12.format(format5.parse(date));
					} else {
						date = format9.format(format5.parse(date));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return date;
	}

	//今天显示HH:mm，昨天显示“昨天 HH:mm”，昨天以前的日期显示yyyy/MM/dd   时间格式为毫秒
	public static String getByDateLc(long t, Context mContext) {
		// The millis are formatted first, so the string always has a date and an HH:mm part;
		// yesterday appends that time, for example "昨天 09:05" style.
		String date = format11.format(new Date(t));
		try {
			long time=System.currentTimeMillis();//当前的毫秒
			long day=24 * 3600 * 1000;//一天的毫秒
			String[] t1 = date.split(" ");
			String currentDay=t1[0];//取时间中的日期
			String yesterDay=format.format(time-day);//获得昨天的日期
			if (currentDay.trim().equals(yesterDay.trim())) {
				date = mContext.getString(R.string.yesterday) + " " + t1[1];
			} else if (currentDay.trim().equals(format.format(time).trim())) {
				date = format13.format(format5.parse(date));//时间格式化
			} else {
				date = format10.format(format.parse(t1[0]));
			}
		} catch (Exception e) {
		}

		return date;

	}

	public static String formatTimeToYM(long t){
		String s = "";
		try {
			s = format7.format(new Date(t));
		} catch (Exception e) {
		}
		return s;
	}

	/**
	 * Returns null on failure, unlike the Date-based formatters, which return "".
	 */
	public static String formatTime(long time){
		String date = null;
		try {
			date = format11.format(new Date(time));
		} catch (Exception e) {
		}
		return date;
	}

	public static String formatTimeAll(long time){
		String date = null;
		try {
			date = format4.format(new Date(time));
		} catch (Exception e) {
		}
		return date;
	}

	//今天,昨天
	public static String getByDate2Lc(String date, Context mContext){
		// Expects a bare yyyy-MM-dd string with no time part.
		try {
			long time=System.currentTimeMillis();//当前的毫秒
			long day=24 * 3600 * 1000;//一天的毫秒

			String yesterDay=format.format(time-day);//获得昨天的日期
			if (date.trim().equals(yesterDay.trim())) {
				date = mContext.getString(R.string.yesterday);
			} else if (date.trim().equals(format.format(time).trim())) {
				date = mContext.getString(R.string.today);
			} else {
				date = format10.format(format.parse(date));
			}
		} catch (Exception e) {
		}

		return date;
	}

	//今天,昨天
	public static String getBySimpleDate(String date, Context mContext) {
		try {
			long time=System.currentTimeMillis();//当前的毫秒
			long day=24 * 3600 * 1000;//一天的毫秒
			String[] t1 = date.split(" ");
			String currentDay=t1[0];//取时间中的日期
			String yesterDay=format.format(time-day);//获得昨天的日期

			if (currentDay.trim().equals(yesterDay.trim())) {
				date = mContext.getString(R.string.yesterday);
			} else if (currentDay.trim().equals(format.format(time).trim())) {
				// Uses literal text here instead of the R.string.today resource used by
				// getByDate2Lc.
				date="今天";
			} else {
				date = format2.format(format.parse(t1[0]));
			}
		} catch (Exception e) {
		}

		return date;
	}

	/**
	 * 将Date类型格式化为yyyy-MM-dd类型的日期字符串
	 * @param mDate
	 * @return String
	 */
	public static String formatDate(Date mDate){
		String formatDate = "";
		try {
			formatDate = format.format(mDate);
		} catch (Exception e) {

		}
		return formatDate;
	}
	/**
	 * 将yyyy-MM-dd类型的日期字符串转为Date类型日期
	 * @param formatDate
	 * @return Date
	 */
	public static Date parseDate(String formatDate) throws ParseException{
		// Unlike the other methods, parse errors are not caught and reach the caller as
		// ParseException.
		Date date = format.parse(formatDate);
		return date;
	}
}
