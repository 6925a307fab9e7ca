/*
 * Orders log levels by number, from debug at 0 up to error at 3.
 */
package cn.elreza.ko.log;

/**
 * 日志级别，数值越大越重要
 */
public enum LogLevel {
    LOG_LEVEL_DEBUG(0),
    LOG_LEVEL_INFO(1),
    LOG_LEVEL_WARN(2),
    LOG_LEVEL_ERROR(3);

    public final int value;

    LogLevel(int pValue) {
        value = pValue;
    }
}
