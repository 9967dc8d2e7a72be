/*
 * Static helpers that size text and pack a date into a long. The year goes in the first four bytes
 * and the month and day in two bytes each, using ByteUtil for the byte layout and DateUtil for
 * parsing and formatting.
 */
package protocol.core;

import util.ByteUtil;
import util.DateUtil;
import java.util.Date;

public class DataUtil {
    
    /**
    * 返回一个字符串的字节数，若str为null则返回0。
    * @return str包含的字节数
    */
    public static int lengthOf(String str, boolean isUnicode) {
        // Counts two bytes per char when isUnicode is true and one otherwise: "abc" gives 6 or 3,
        // and null gives 0.
        return str==null?0:(isUnicode?str.length() * 2:str.length());
    }

    public static Date longToDate(long dates){
        byte[] segs = ByteUtil.longToBytes(dates);
        // Rebuilds a year-month-day string from the three segments, which DateUtil then parses
        // with the pattern yyyy-MM-dd.
        String dateString ="" + ByteUtil.getInt(segs,0)+"-"+ByteUtil.getShort(segs,4)+ "-" +
                ByteUtil.getShort(segs,6);
        return DateUtil.parse(dateString,"yyyy-MM-dd");
    }

    public static long dateToLong(Date date){
        if(date != null){
            try {
                // The date becomes an eight-digit number: dividing by 10000 leaves the year,
                // %10000/100 the month and %100 the day.
                int dateInt = Integer.valueOf(DateUtil.format(date, "yyyyMMdd"));
                byte[] result = new byte[8];
                ByteUtil.putInt(result,0,dateInt/10000);
                ByteUtil.putShort(result,4,(short)(dateInt%10000/100));
                ByteUtil.putShort(result,6,(short)(dateInt%100));
                return ByteUtil.getLong(result,0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A null date, or any exception while formatting or packing, yields 0.
        return 0;
    }


    public static void main(String[] args) {
        System.out.println(longToDate(dateToLong(DateUtil.parse("1988-19-01", "yyyy-MM-dd"))));
        System.out.println(longToDate(dateToLong(new Date())));
    }
}
