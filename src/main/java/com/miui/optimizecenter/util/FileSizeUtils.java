/*
 * Turns byte counts into display strings using decimal units of 1000 per step. It uses either the
 * platform Formatter or app string resources for the unit name and for the "number plus unit"
 * pattern. Each method works only on its own argument. The resource-based methods read resources
 * through the global Application instance, so that instance must exist before they are called.
 */
package com.miui.optimizecenter.util;

import android.annotation.SuppressLint;
import android.content.res.Resources;

import com.miui.alterel.R;
import com.miui.optimizecenter.Application;

import android.text.format.Formatter;

public class FileSizeUtils {
    /**
     * Compares the float quotient with the truncated long quotient. For example, 3000000000 /
     * 1000000000 gives 3.0 on both sides (true), while 1500000000 gives 1.5 against 1.0 (false). A
     * zero divisor throws ArithmeticException from the long division.
     */
    public static Boolean isExactDivision(long dividend, long divisor){
        return ((float) dividend /(float) divisor) == (float) (dividend/divisor);
    }
    /**
     * 格式化字节大小
     * @param sizeInBytes 字节数
     * @return 返回全局格式化后的大小
     */
    public static String formatSize(long sizeInBytes){
       return Formatter.formatFileSize(Application.getInstance(),sizeInBytes);
    }
    /**
     * 格式化字节单位
     * 单位为G或M
     * @param sizeInBytes 字节数
     * @return 返回 单位转换后的字符
     */
    public static String formatSizeGbOrMb(long sizeInBytes) {
        Application app = Application.getInstance();
        Resources res = app.getResources();
        // Values from 1000000000 up are shown in GB and smaller ones in MB. An exact multiple
        // prints through String.valueOf, so 2000000000 gives "2.0". Any other value prints with
        // two decimals, so 2500000000 gives "2.50".
        if(sizeInBytes >= 1000000000){
            if(isExactDivision(sizeInBytes,1000000000)) {
                double doubleTo1000000000 = sizeInBytes / 1000000000;
                return res.getString(R.string.unit_gb,String.valueOf(doubleTo1000000000 < 0.0 ? 0.0 : doubleTo1000000000));
            }
            double doubleTo1000000000 = (double) sizeInBytes / 1000000000;
            return res.getString(R.string.unit_gb,String.format("%.2f", doubleTo1000000000 < 0.0 ? 0.0 : doubleTo1000000000));
        }else{
            if(isExactDivision(sizeInBytes,1000000)) {
                double doubleTo1000000 = sizeInBytes / 1000000;
                return res.getString(R.string.unit_mb,String.valueOf(doubleTo1000000 < 0.0 ? 0.0 : doubleTo1000000));
            }
            double doubleTo1000000 = (double) sizeInBytes / 1000000;
            return res.getString(R.string.unit_mb,String.format("%.2f", doubleTo1000000 < 0.0 ? 0.0 : doubleTo1000000));
        }

    }

    /**
     * 格式化字节为MB
     * @param bytes 字节大小
     * @return 格式化后的MB字节字符串
     */
    @SuppressLint("DefaultLocale")
    public  static  String formatMegabytes(long bytes){
        // Negative sizes clamp to zero. For example, 1536000 bytes gives 1.536, formatted as
        // "1.54"; the decimal separator follows the default locale.
        double bytesDivMb = (bytes < 0 ? 0 : bytes) / 1e6;
        return String.format("%.2f", bytesDivMb).toString();
    }

    /**
     * 转换为KB
     * @param size 字节数
     * @return 返回处理之后的大小字符串
     */
    public static String toKilobytes(long size) {
        // Integer division truncates toward zero, so 1999 gives "1" and -1500 gives "-1".
        return String.valueOf(size / 1000);
    }

    /**
     * 格式化文件大小
     * @param size 字节数
     * @return 返回处理之后的大小字符串
     */
    public static String formatFileSize(long size) {
        Application app = Application.getInstance();
        // Each step divides by 1000 once the number passes its threshold: 900 up to GB, 921 for TB
        // and PB. For example, 950000 becomes 950 KB and then 0.95 MB, and stops there.
        int format = R.string.size_byte;
        float number = size;
        if(number > 900){
            format = R.string.size_kilo_byte;
            number = number/1000;
        }
        if(number > 900){
            format = R.string.size_mega_byte;
            number = number/1000;
        }
        if(number > 900){
            format = R.string.size_giga_byte;
            number = number/1000;
        }
        if(number > 921){
            format = R.string.size_tera_byte;
            number = number/1000;
        }
        if(number > 921){
            format = R.string.size_peta_byte;
            number = number/1000;
        }
        String result;
        // Values below 100 get two decimals and values from 100 up get none, so 123.4 gives "123".
        if (number < 1) {
            result = String.format("%.2f",number);
        }
        else if(number < 10){
            result = String.format("%.2f", number);
        }else if(number < 100){
            result = String.format("%.2f", number);
        }else  {
            result = String.format("%.0f", number);
        }
        // A trailing ".00" or ",00" is cut off before the unit is added, so "12.00" becomes "12".
        // The comma covers locales that format with a decimal comma.
        int length = result.length();
        if(length > 3){
            if((result.charAt(length - 3) == '.' || result.charAt(length - 3) == ',') && result.charAt(length - 2)=='0' && result.charAt(length - 1)=='0'){
                result = result.substring(0,length - 3);
                return app.getResources().getString(R.string.size_suffix,result,app.getString(format));
            }
        }
        if(length > 2){
            if((result.charAt(length - 2) == '.' || result.charAt(length - 2) == ',') && result.charAt(length - 1)=='0'){
                result = result.substring(0,length - 2);
            }
        }
        return app.getResources().getString(R.string.size_suffix,result,app.getString(format));
    }
}
