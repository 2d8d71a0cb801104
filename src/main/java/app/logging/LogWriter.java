/*
 * Contract for each sink that Logger fans every entry out to.
 */
package app.logging;

interface LogWriter
{
    boolean isEnabled();

    void write(int level, String tag, String msg);
}
