package com.to.base.common;

import android.util.Log;

public class TLog {
    public static final int LOG_MAX_LENGTH = 3200;
    public static final String STRIP = " # ";
    public static final int VERBOSE = 5;
    public static final int DEBUG = 4;
    public static final int INFO = 3;
    public static final int WARN = 2;
    public static final int ERROR = 1;

    public static int logLevel = VERBOSE;

    public static boolean IS_SHOW_LOG = false;

    public static String catLogMsg(Object... args) {
        StringBuilder info = new StringBuilder();
        int param_count = args.length;
        if (param_count > 0) {
            info.append(args[0]);
            for (int i = 1; i < param_count; i++) {
                info.append(TLog.STRIP).append(args[i]);
            }
        }
        return info.toString();

    }

    public static void setIsShowLog(boolean isShowLog) {
        IS_SHOW_LOG = isShowLog;
    }

    public static void v(String tag, Object... messages) {
        if (IS_SHOW_LOG && logLevel >= VERBOSE) {
            processLog(VERBOSE, tag, messages);
        }
    }

    public static void d(String tag, Object... messages) {
        if (IS_SHOW_LOG && logLevel >= DEBUG) {
            processLog(DEBUG, tag, messages);
        }
    }

    public static void i(String tag, Object... messages) {
        if (IS_SHOW_LOG && logLevel >= INFO) {
            processLog(INFO, tag, messages);
        }
    }

    public static void w(String tag, Object... messages) {
        if (IS_SHOW_LOG && logLevel >= WARN) {
            processLog(WARN, tag, messages);
        }
    }

    public static void e(String tag, Object... messages) {
        if (IS_SHOW_LOG && logLevel >= ERROR) {
            processLog(ERROR, tag, messages);
        }
    }


    public static void processLog(int logType, String tagStr, Object... objects) {
        String msg = catLogMsg(objects);
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        // A thread's run() logging directly has no frame above the caller.
        int at = Math.min(TLog.INFO + 1, trace.length - 1);
        String fileName = trace[at].getFileName();
        String methodName = trace[at].getMethodName();
        int linenumber = trace[at].getLineNumber();
        if (tagStr == null) {
            tagStr = fileName;
        }
        methodName = methodName.substring(0, 1).toUpperCase() + methodName.substring(1);
        String logStr = "[ (" + fileName + ":" + linenumber + ")#" + methodName + " ] " + msg;
        int length = logStr.length();
        if (length <= LOG_MAX_LENGTH) {
            printLog(logType, tagStr, logStr);
        } else {
            for (int i = 0; i <= length / LOG_MAX_LENGTH; i++) {
                int start = i * LOG_MAX_LENGTH;
                int end = (i + 1) * LOG_MAX_LENGTH;
                if (end >= length) {
                    printLog(logType, tagStr, logStr.substring(start));
                } else {
                    printLog(logType, tagStr, logStr.substring(start, end));
                }
            }
        }
    }

    public static void printLog(int logType, String tagStr, String msg) {
        switch (logType) {
            case ERROR:
                Log.e(tagStr, msg);
                break;
            case WARN:
                Log.w(tagStr, msg);
                break;
            case INFO:
                Log.i(tagStr, msg);
                break;
            case DEBUG:
                Log.d(tagStr, msg);
                break;
            case VERBOSE:
                Log.v(tagStr, msg);
                break;
        }
    }

    public static boolean isShowLog() {
        return IS_SHOW_LOG;
    }

}
