/*
 * Logging sink with tag-and-text methods plus one method that takes only content.
 */
package com.tordatia.junk.intro;

/**
 * 打印日志接口
 */
public interface ILog {
    public abstract void WriteVerInfoLog(String content);

    public abstract void d(String tag, String text);

    public abstract void fd(String tag, String text);

    public abstract void x(String tag, String text);
}
