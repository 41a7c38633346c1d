/*
 * Writes SDK log messages to the platform log and, once a file is set up, appends them to that
 * file through LogWriter. Each level method drops the message when the static level is above its
 * threshold (verbose 0, debug 1, info 2, warn 3, error 4), formats it only when arguments are
 * given, then writes it. setUpOutputStream must run before anything reaches a file; until then the
 * stream is null and LogWriter writes nothing. The starting level 6 silences every method until
 * setLogLevel lowers it.
 */
package com.yuntongxun.ecsdk.core.log;

import android.os.Build;
import android.util.Log;

import com.yuntongxun.ecsdk.core.util.HashUtils;
import com.yuntongxun.ecsdk.core.util.StringUtils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;

/**
 * ECSDK 的日志打印工具类.
 */
public final class ECLogger {

    /**
     * Shared append stream to the log file; each successful setup closes the old one and replaces
     * it, and every level method passes it to LogWriter.
     */
    private static PrintStream stream;

    // 0 logs every level, 4 logs errors only, above 4 logs nothing
    private static int level = 6;

    /**
     * Set in setUpOutputStream; LogWriter only checks that it is non-empty before writing an
     * entry.
     */
    private static byte[] key = null;

    private static String deviceInfo = "VERSION.RELEASE:[" + Build.VERSION.RELEASE + "] VERSION.CODENAME:[" + Build.VERSION.CODENAME + "] VERSION.INCREMENTAL:[" + Build.VERSION.INCREMENTAL + "] BOARD:[" + Build.BOARD
            + "] DEVICE:[" + Build.DEVICE + "] DISPLAY:[" + Build.DISPLAY + "] FINGERPRINT:[" + Build.FINGERPRINT + "] HOST:[" + Build.HOST + "] MANUFACTURER:[" + Build.MANUFACTURER + "] MODEL:[" + Build.MODEL + "] PRODUCT:["
            + Build.PRODUCT + "] TAGS:[" + Build.TAGS + "] TYPE:[" + Build.TYPE + "] USER:[" + Build.USER + "]";

    /**
     * Returns with nothing changed when file or user is null or empty, or when the file does not
     * exist, so the file must be created first. When the file already has content, the version and
     * user passed in are replaced by the values read from its header.
     */
    public static void setUpOutputStream(String file, String version, String user) {
        if (file == null || file.length() == 0 || user == null || user.length() == 0 ) {
            return;
        }
        FileInputStream inputStream = null;

        FileOutputStream fileOutputStream;
        PrintStream printStream;
        try {
            File tempFile = new File(file);
            if (!tempFile.exists()) {
                return;
            }
            // Opening an input only for a non-empty file is what later decides between reading the
            // header back and writing a fresh one.
            if(tempFile.length()>0){
                inputStream = new FileInputStream(file);
            }
            // Append mode keeps the entries already in the file.
            fileOutputStream = new FileOutputStream(file,true);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        try {
            // The previous stream is closed before it is replaced, so repeated setup does not
            // leave the old file open.
            if (stream != null) {
                stream.close();
            }
            stream = new PrintStream(new BufferedOutputStream(fileOutputStream));
            long createTime;
            if (inputStream != null) {
                // an existing file starts with the header written below
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                // substring(2) strips the "1 ", "2 " and "3 " prefixes, e.g. the line "3 12345"
                // yields 12345, and an unparsable time gives 0. A file with fewer than three lines
                // makes readLine return null and throws; the catch below logs it, and the new
                // stream stays set while key keeps its old value.
                version = reader.readLine().substring(2).trim();
                user = reader.readLine().substring(2).trim();
                createTime = StringUtils.parseLong(reader.readLine().substring(2).trim(), 0L);
                reader.close();
                debug("ECDeviceSDK.ECLogger","using provided info, type=%s, user=%s, createtime=%d", version, user, createTime);
            } else {
                createTime = System.currentTimeMillis();
                printStream = stream;
                if (printStream != null && !StringUtils.isEmpty(user) && createTime != 0) {
                    printStream.println("1 " + version);
                    printStream.println("2 " + user);
                    printStream.println("3 " + createTime);
                    printStream.println("4 " + Integer.toHexString(1));

                    printStream.println("5 " + Build.VERSION.RELEASE);
                    printStream.println("6 " + Build.VERSION.CODENAME);
                    printStream.println("7 " + Build.VERSION.INCREMENTAL);
                    printStream.println("8 " + Build.BOARD);
                    printStream.println("9 " + Build.DEVICE);
                    printStream.println("10 " + Build.DISPLAY);
                    printStream.println("11 " + Build.FINGERPRINT);
                    printStream.println("12 " + Build.HOST);
                    printStream.println("13 " + Build.MANUFACTURER);
                    printStream.println("14 " + Build.MODEL);
                    printStream.println("15 " + Build.PRODUCT);
                    printStream.println("16 " + Build.TAGS);
                    printStream.println("17 " + Build.TYPE);
                    printStream.println("18 " + Build.USER);
                    printStream.println();

                    // Flushing puts the header in the file before any entry can follow it.
                    printStream.flush();

                }
            }

            // The key is 14 characters (indices 7 to 20) of the digest of user followed by
            // creation time, so a file reopened later yields the same key from its stored header.
            key = HashUtils.digest((user + createTime).getBytes()).substring(7, 21).getBytes();
            Log.d("ECDeviceSDK.ECLogger", "set up out put stream");

        } catch (Exception e) {
            errorWithException("ECDeviceSDK.ECLogger",e, "get Exception");

        }
    }

    /**
     * The change is logged at warn, so it appears only when the new level is 3 or lower.
     */
    public static void setLogLevel(int newLevel) {
        level = newLevel;
        warn("ECDeviceSDK.ECLogger","new log level: " + newLevel);
    }

    public static void error(String TAG, String message) {
        error(TAG, message, new Object[0]);
    }

    public static void warn(String TAG, String message) {
        warn(TAG, message, new Object[0]);
    }

    public static void info(String TAG, String message) {
        info(TAG, message, new Object[0]);
    }

    public static void debug(String TAG, String message) {
        debug(TAG, message, new Object[0]);
    }

    public static void verbose(String TAG, String message) {
        verbose(TAG, message, new Object[0]);
    }

    /**
     * Null or zero arguments leave the message as is, so a literal '%' in a message without
     * arguments is not parsed as a format.
     */
    private static boolean isEmptyArgs(Object... args) {
        return (args == null || args.length == 0);
    }

    public static void error(String tag, String message, Object... args) {
        if (level > 4) {
            return;
        }
        if (!isEmptyArgs(args)) {
            message = String.format(message, args);
        }
        Log.e(tag, message);
        // The file entry puts the level letter before the tag, e.g. "E/ECDeviceSDK.TraceUtil".
        LogWriter.write(stream, key, "E/" + tag, message);
    }

    public static void warn(String tag, String message, Object... args) {
        if (level > 3) {
            return;
        }
        if (isEmptyArgs(args)) {
        } else {
            message = String.format(message, args);
        }
        Log.w(tag, message);
        LogWriter.write(stream, key, "W/" + tag, message);
    }

    public static void info(String tag, String message, Object... args) {
        if (level > 2) {
            return;
        }
        if (isEmptyArgs(args)) {
        } else {
            message = String.format(message, args);
        }
        Log.i(tag, message);
        LogWriter.write(stream, key, "I/" + tag, message);
    }

    public static void debug(String tag, String message, Object... args) {
        if (level > 1) {
            return;
        }
        if (isEmptyArgs(args)) {
        } else {
            message = String.format(message, args);
        }
        Log.d(tag, message);
        LogWriter.write(stream, key, "D/" + tag, message);
    }

    public static void verbose(String tag, String message, Object... args) {
        if (level > 0) {
            return;
        }
        if (isEmptyArgs(args)) {
        } else {
            message = String.format(message, args);
        }
        Log.v(tag, message);
        LogWriter.write(stream, key, "V/" + tag, message);
    }

    /**
     * Filtered at the error threshold; the throwable's stack trace is appended after two spaces,
     * so it reaches both the platform log and the file.
     */
    public static void errorWithException(String tag, Throwable err,
                                          String message, Object... args) {
        if (level > 4) {
            return;
        }
        if (isEmptyArgs(args)) {
        } else {
            message = String.format(message, args);
        }
        message += "  " + Log.getStackTraceString(err);

        Log.e(tag, message);
        LogWriter.write(stream, key, "E/" + tag, message);
    }

    /**
     * Prefixes the simple class name, e.g. AudioPreProcessor gives
     * "ECDeviceSDK.AudioPreProcessor".
     */
    public static String getTag(Class<?> clz) {
        return "ECDeviceSDK." + clz.getSimpleName();
    }
}
