/*
 * Logs under one tag per instance to android.util.Log, filtered by a single static threshold
 * shared by every Logger. Each method checks the threshold before building or writing its message.
 */
package cn.elreza.ko.log;

import android.util.Log;

/**
 * 日志工具：按tag写入android.util.Log，低于全局级别的日志不输出
 */
public class Logger {

    /**
     * Shared by every Logger; the DEBUG default lets all levels through, and setting WARN drops d,
     * i, dd and ii everywhere.
     */
    private static LogLevel sGlobalLogLevel = LogLevel.LOG_LEVEL_DEBUG;

    private final String mTag;

    private Logger(String pTag) {
        mTag = pTag;
    }

    public static Logger getLogger(Class<?> pClass) {
        // The tag is the simple class name, so classes with the same simple name in different
        // packages share a tag.
        return new Logger(pClass.getSimpleName());
    }

    public static Logger getLogger(String pTag) {
        return new Logger(pTag);
    }

    public static void setGlobalLogLevel(LogLevel pLevel) {
        sGlobalLogLevel = pLevel;
    }

    private boolean allows(LogLevel pLevel) {
        // With the global level at WARN (2), INFO (1) is dropped and ERROR (3) is written.
        return pLevel.value >= sGlobalLogLevel.value;
    }

    public void d(String pMsg) {
        if (allows(LogLevel.LOG_LEVEL_DEBUG)) Log.d(mTag, String.valueOf(pMsg));
    }

    public void i(String pMsg) {
        if (allows(LogLevel.LOG_LEVEL_INFO)) Log.i(mTag, String.valueOf(pMsg));
    }

    public void w(String pMsg) {
        if (allows(LogLevel.LOG_LEVEL_WARN)) Log.w(mTag, String.valueOf(pMsg));
    }

    public void e(String pMsg) {
        if (allows(LogLevel.LOG_LEVEL_ERROR)) Log.e(mTag, String.valueOf(pMsg));
    }

    public void e(String pMsg, Throwable pError) {
        if (allows(LogLevel.LOG_LEVEL_ERROR)) Log.e(mTag, String.valueOf(pMsg), pError);
    }

    public void e(Throwable pError) {
        // The throwable's toString serves as the message text.
        if (allows(LogLevel.LOG_LEVEL_ERROR)) Log.e(mTag, String.valueOf(pError), pError);
    }

    public void dd(String pFormat, Object... pArgs) {
        // Formatting runs only after the level check, so suppressed calls skip String.format, and
        // a bad format string throws only when the level is allowed.
        if (allows(LogLevel.LOG_LEVEL_DEBUG)) Log.d(mTag, String.format(pFormat, pArgs));
    }

    public void ii(String pFormat, Object... pArgs) {
        if (allows(LogLevel.LOG_LEVEL_INFO)) Log.i(mTag, String.format(pFormat, pArgs));
    }

    public void ee(String pFormat, Object... pArgs) {
        if (allows(LogLevel.LOG_LEVEL_ERROR)) Log.e(mTag, String.format(pFormat, pArgs));
    }
}
