/*
 * Provides time arithmetic and formatting. A lazily created singleton holds a yyyy-MM-dd HH:mm:ss
 * parser for string differences, and its instance methods compute differences or test whether now
 * falls in a time range. Static helpers format durations and dates. Every difference is end minus
 * start in milliseconds, divided with truncation toward zero into the chosen unit. The
 * posting-time formatter and the gap check both compare calendar year, month and day before
 * anything else.
 */
package happy.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * 用来辅助一些跟时间有关的计算
 */
public class TimeUtil {

    public static final int UNIT_SECONDS = 0;
    public static final int UNIT_MINUTES = 1;
    public static final int UNIT_HOURS = 2;

    /**
     * Created on the first getInstance call; the second null check inside the class lock keeps
     * racing callers from creating two instances.
     */
    private static TimeUtil instance;

    /**
     * Shared parser for the string arguments of diffInUnitsOfStrings; both strings must match its
     * pattern exactly.
     */
    private SimpleDateFormat formatter;

    private TimeUtil() {
        formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    public static TimeUtil getInstance() {
        if (instance == null) {
            synchronized (TimeUtil.class) {
                if (instance == null) {
                    instance = new TimeUtil();
                }
            }
        }
        return instance;
    }

    public long diffInUnitsOfCalendars(Calendar start, Calendar end, int units) {
        if (start == null || end == null)
            throw new IllegalArgumentException();
        long diff = end.getTimeInMillis() - start.getTimeInMillis();
        // Integer division truncates toward zero: 90,500 ms gives 90 seconds or 1 minute, and
        // -90,500 ms gives -1 minute.
        switch (units) {
            case UNIT_SECONDS:
                diff /= 1000;
                break;
            case UNIT_MINUTES:
                diff /= 60000;
                break;
            case UNIT_HOURS:
                diff /= 3600000;
                break;
            // Any unit other than the three constants returns the raw millisecond difference.
            default:
            // do nothing
        }

        return diff;
    }

    public long diffInUnitsOfStrings(String start, String end, int units) {
        if (start == null || end == null)
            throw new IllegalArgumentException();

        long diff = 0;
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        try {
            // If either string fails to parse, the error is only logged and 0 is returned, the
            // same result as two equal times.
            endDate.setTime(formatter.parse(end));
            startDate.setTime(formatter.parse(start));
            diff = endDate.getTimeInMillis() - startDate.getTimeInMillis();
            switch (units) {
                case UNIT_SECONDS:
                    diff /= 1000;
                    break;
                case UNIT_MINUTES:
                    diff /= 60000;
                    break;
                case UNIT_HOURS:
                    diff /= 3600000;
                    break;
                default:
                // do nothing
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return diff;
    }

    public long diffInUnitsOfDates(Date start, Date end, int units) {
        if (start == null || end == null)
            throw new IllegalArgumentException();

        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        endDate.setTime(end);
        startDate.setTime(start);

        long diff = endDate.getTimeInMillis() - startDate.getTimeInMillis();
        switch (units) {
            case UNIT_SECONDS:
                diff /= 1000;
                break;
            case UNIT_MINUTES:
                diff /= 60000;
                break;
            case UNIT_HOURS:
                diff /= 3600000;
                break;
            default:
                // do nothing
        }

        return diff;
    }

    /**
     * 将当前时间格式化
     */
    public String format(String dateFormat) {
        // Builds a new formatter on each call and applies it to the current moment.
        SimpleDateFormat TIME_FORMAT = new SimpleDateFormat(dateFormat);
        return TIME_FORMAT.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Splits milliseconds into whole hours, minutes and seconds, and shows hours only when
     * nonzero. For example, 3,725,000 ms gives 01:02:05 and 125,000 ms gives 02:05.
     */
    public static String formatTime(long duration) {
        int hours = (int) (duration / (3600 * 1000));
        int minutes = (int) (duration / 60000 - hours * 60);
        int seconds = (int) (duration / 1000 - hours * 60 * 60 - minutes * 60);

        return (hours > 0 ? padTwoDigits(hours) + ":" : "") + padTwoDigits(minutes) + ":" + padTwoDigits(seconds);
    }

    private static String padTwoDigits(int number) {
        // Pads only up to two digits, so 100 hours prints as 100.
        return (number < 10) ? "0" + number : number + "";
    }

    /**
     * 获取今天的日期
     */
    public String getTodayDate() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(new Date());
    }

    /**
     * 判断当前时间是否在[startTime,endTime]区间，注意：时间格式要一致
     * 
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @param timeFomat 时间格式
     */
    public boolean isInTimeRange(String startTime, String endTime, String timeFomat) {
        // 设置时间格式
        SimpleDateFormat sdf = new SimpleDateFormat(timeFomat);

        try {
            boolean flag = false;
            // 类型转换
            Date startDate = sdf.parse(startTime);
            Date endDate = sdf.parse(endTime);
            // The current time is formatted and parsed again with the same pattern, so it keeps
            // only the fields that pattern holds. With HH:mm, for example, it becomes a time of
            // day that compares directly with the range bounds.
            String inttime = format(timeFomat);
            Date nowTime = sdf.parse(inttime);

            // A start later than the end means the range wraps past midnight, as with 22:00 to
            // 06:00. In that case now is inside unless it lies strictly between 06:00 and 22:00.
            if (startDate.after(endDate)) {
                if (!(nowTime.before(startDate) && nowTime.after(endDate))) {
                    flag = true;
                }
            } else {
                // In an ordinary range both bounds count as inside, so 09:00 to 18:00 contains
                // 09:00 and 18:00 themselves.
                if (nowTime.before(startDate) || nowTime.after(endDate)) {
                    flag = false;
                } else {
                    flag = true;
                }
            }
            return flag;
        } catch (ParseException e) {
            // An unparsable bound or current time is logged and yields false.
            e.printStackTrace();
        }

        return false;
    }
    //指定年月日格式化时间
    public static String formatDate(Date sourceDate, String dateFormat) {
        // Any failure, such as an invalid pattern or a null date, yields the empty string instead
        // of an exception.
        try { 
        	SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
        	formatter.setTimeZone(TimeZone.getDefault());
            return formatter.format(sourceDate);
        } catch (Exception e) { 
            return ""; 
        } 
    }
    //发帖时间格式化
    public static  String formatTime(Date sourceDate,boolean withTime) {
        String dateString = "";
        try {
        	GregorianCalendar gcTiemTemp = new GregorianCalendar();
        	gcTiemTemp.setTime(new Date());
            int nowY = gcTiemTemp.get(Calendar.YEAR);
            int nowM = gcTiemTemp.get(Calendar.MONTH) + 1;
            int nowD = gcTiemTemp.get(Calendar.DATE);

        	GregorianCalendar gcTiem = new GregorianCalendar();
        	gcTiem.setTime(sourceDate);
            int tiemY = gcTiem.get(Calendar.YEAR);
            int tiemM = gcTiem.get(Calendar.MONTH) + 1;
            int tiemD = gcTiem.get(Calendar.DATE);
            String strTime="";
            if(withTime)
            	strTime=" "+formatDate(sourceDate,"");
            // Dates in the current year split into today, which gets no time suffix, and other
            // days, which append it when withTime is set. Dates from other years use yyyy/M/d plus
            // the same suffix.
            if(nowY == tiemY) {
            	 long nowTime= gcTiemTemp.getTimeInMillis();
            	 long time= gcTiem.getTimeInMillis();
               if(nowM == tiemM && nowD == tiemD)
               {
            	   dateString = formatDate(sourceDate,"");
               }
               else
               {
            	   dateString=formatDate(sourceDate,"");
            	   dateString+=strTime;
               }
            	
            }
            else{
            	dateString=formatDate(sourceDate,"yyyy/M/d");
            	dateString+=strTime;
            }
           
            
            return dateString;
        } catch (Exception e) {
            // Only the message is printed, and the caller receives the empty string.
            System.err.println(e.getMessage());
        }
        return "";
    }
    public static boolean isIntervalExceeded(Date olderDate, Date currentDate, int minute) {
        return isTimeGapExceeded(olderDate, currentDate, minute);
    }

    //两个时间差
    public static boolean isTimeGapExceeded(Date olderDate, Date currentDate,int minute) {
        try {
            boolean isApart=true;
        	GregorianCalendar gcTiemTemp = new GregorianCalendar();
        	gcTiemTemp.setTime(currentDate);
            int nowY = gcTiemTemp.get(Calendar.YEAR);
            int nowM = gcTiemTemp.get(Calendar.MONTH) + 1;
            int nowD = gcTiemTemp.get(Calendar.DATE);

        	GregorianCalendar gcTiem = new GregorianCalendar();
        	gcTiem.setTime(olderDate);
            int tiemY = gcTiem.get(Calendar.YEAR);
            int tiemM = gcTiem.get(Calendar.MONTH) + 1;
            int tiemD = gcTiem.get(Calendar.DATE);
            // Only two dates on the same calendar day can count as close. For example, 23:59 and
            // 00:01 the next day are two minutes apart but still return true.
            if(nowY == tiemY) {
            	 long nowTime= gcTiemTemp.getTimeInMillis();
            	 long time= gcTiem.getTimeInMillis();
            	 long timeOffset=nowTime-time;
            	 // This is computed in int arithmetic before being widened to long, so values of
            	 // minute above 35,791 overflow.
            	 long timeInterval=minute*60*1000;
            	 if(nowM == tiemM&&nowD==tiemD)
            	 {
            		 // A gap shorter than the interval gives false, including a negative gap when
            		 // olderDate is the later of the two.
            		 if(timeOffset<timeInterval){
            			 isApart = false;
            		 }
            	 }
            }
            
            return isApart;
        } catch (Exception e) {
            // A null date throws inside the try; the exception is caught, and the method reports
            // true, as if the gap were exceeded.
            System.err.println(e.getMessage());
        }
        return true;
    }
   
}
