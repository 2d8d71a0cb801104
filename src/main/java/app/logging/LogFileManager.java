/*
 * Maps timestamps to hourly log file names inside one directory, and deletes files whose day is
 * more than three days in the past. getLogFile creates the directory on demand and returns null if
 * it still does not exist. deleteExpiredLogs lists the directory and parses the day back out of
 * each name. The formatter, Date and Calendar are static and shared by all instances.
 */
package app.logging;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class LogFileManager
{
    private static SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");
    private static Date date        = new Date();
    private static Calendar calendar= Calendar.getInstance();
    private File dir;

    public LogFileManager(String dirPath)
    {
        this.dir = new File(dirPath);
    }

    // one file per hour: yyyyMMddHH.log
    public static String buildFileName(long time)
    {
        date.setTime(time);
        calendar.setTime(date);
        int period = 1;
        // With period 1, the divide-and-multiply leaves the hour unchanged, so 14:37 gives hour 14
        // and a name of the form yyyyMMdd14.log.
        int hour = calendar.get(Calendar.HOUR_OF_DAY) / period * period;
        return String.format("%s%02d.log", dayFormat.format(date), hour);
    }

    public File getLogFile(long time)
    {
        if (!this.dir.exists())
            this.dir.mkdirs();
        if (!this.dir.exists())
            return null;
        // A time of zero or less means now.
        long timeMillis = time > 0L ? time : System.currentTimeMillis();
        return new File(this.dir, buildFileName(timeMillis));
    }

    public void deleteExpiredLogs()
    {
        String[] names = this.dir.list();
        // list returns null when the directory is missing or unreadable, and in that case nothing
        // is deleted.
        if (names == null)
            return;
        for (String fileName : names)
            if (isExpired(fileName))
            {
                File file = new File(this.dir, fileName);
                file.delete();
            }
    }

    private boolean isExpired(String fileName)
    {
        if (!fileName.endsWith(".log"))
            return false;
        String name = fileName.substring(0, fileName.length() - 4);
        // Only ten-character stems count: eight date digits plus two hour digits. The hour is then
        // dropped, so age is measured from midnight of that day, and names that fail to parse are
        // kept.
        if (name.length() != 10)
            return false;
        name = name.substring(0, name.length() - 2);
        try
        {
            Date date = dayFormat.parse(name);
            long time = date.getTime();
            long now = System.currentTimeMillis();
            // three days
            long expired = 259200000L;
            if (now - time > expired)
                return true;
        }
        catch (Exception e)
        {
        }
        return false;
    }
}
