/*
 * Gathers static helpers used across the SDK: null-safe string tests, lenient number and date
 * parsing, account and receiver forms, URL and file name pieces, Base64 content, device and
 * storage checks, and ECError creation. Parsing helpers never throw; failures turn into a
 * caller-given default, 0 or false. Local ids come from one atomic counter shared by the whole
 * process.
 */
package com.yuntongxun.ecsdk.core.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Parcel;
import android.os.Process;
import android.text.TextUtils;
import android.util.Base64;

import com.yuntongxun.ecsdk.ECError;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Pattern;

/**
 * Small helpers shared across the SDK: null-safe strings, number parsing, account forms, local
 * ids and building ECError from result codes.
 */
public class StringUtils {

    /**
     * Recording needs at least this much free space, in bytes.
     */
    private static final long MIN_FREE_SPACE = 1024 * 1024;

    /**
     * Seed for local ids; it starts at the current time so ids stay unique across restarts.
     */
    private static final AtomicLong idSeed = new AtomicLong(System.currentTimeMillis());

    /**
     * Protected rather than private, so the class can still be subclassed.
     */
    protected StringUtils() {
    }

    // ---- empty checks and null-safe strings

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isEmpty(byte[] data) {
        return data == null || data.length == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static boolean isEmptyArray(Object[] array) {
        return array == null || array.length == 0;
    }

    /**
     * null becomes "", anything else is returned as is.
     */
    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    /**
     * Splits on the literal separator (not a regular expression). null gives null.
     */
    public static String[] split(String str, String separator) {
        if (str == null) {
            return null;
        }
        // Pattern.quote makes the separator literal: "a.b" split on "." gives ["a","b"] instead of
        // an empty array. String.split drops trailing empty parts, so "a,," gives ["a"].
        return str.split(Pattern.quote(separator));
    }

    /**
     * null gives "".
     */
    public static String join(Object[] items, String separator) {
        if (items == null) {
            return "";
        }
        // TextUtils.join calls toString on each item.
        return TextUtils.join(separator, items);
    }

    // ---- numbers

    public static int parseInt(String str, int defValue) {
        try {
            // Whitespace is trimmed first, so " 42 " gives 42. null, non-numeric text and
            // out-of-range values such as "3000000000" fall to defValue.
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return defValue;
        }
    }

    public static long parseLong(String str, long defValue) {
        try {
            // Same rules as parseInt, with the long range.
            return Long.parseLong(str.trim());
        } catch (Exception e) {
            return defValue;
        }
    }

    public static boolean parseBoolean(String str) {
        // Only "true" in any letter case gives true; "1" and "yes" give false.
        return str != null && Boolean.parseBoolean(str.trim());
    }

    /**
     * null counts as 0.
     */
    public static int toInt(Integer value) {
        return value == null ? 0 : value.intValue();
    }

    /**
     * Keeps a 1-based wire index inside 1..count, so values()[index - 1] is always valid.
     */
    public static int clampIndex(int count, int index) {
        // Example: count 3 gives 1 for index 0, 2 for index 2 and 3 for index 5. The result lies
        // in 1..count only when count is at least 1.
        if (index < 1) {
            return 1;
        }
        return index > count ? count : index;
    }

    /**
     * Text dates arrive as "yyyy-MM-dd HH:mm:ss"; an unreadable one gives 0.
     */
    public static long parseTime(String date) {
        try {
            // A new formatter per call, because SimpleDateFormat is not safe to share between
            // threads. Locale.US keeps the digits ASCII; the device's time zone applies.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date).getTime();
        } catch (Exception e) {
            return 0L;
        }
    }

    /**
     * Speak state 2 is PROHIBIT_SPEAK sent 1-based (ordinal + 1).
     */
    public static boolean isBanned(int speakState) {
        // Example: PROHIBIT_SPEAK has ordinal 1, so it arrives as 1 + 1 = 2.
        return speakState == 2;
    }

    /**
     * One byte per flag, read back with readByte() != 0.
     */
    public static void writeBoolean(Parcel dest, boolean value) {
        dest.writeByte((byte) (value ? 1 : 0));
    }

    // ---- time and local ids

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * Local message ids and serial numbers share one increasing seed.
     */
    public static long nextId() {
        // incrementAndGet is atomic, so concurrent callers never get the same id; the first id is
        // the start time plus one.
        return idSeed.incrementAndGet();
    }

    // ---- accounts and addresses

    /**
     * An account with an app prefix has the form "prefix$account".
     */
    public static boolean isPrefixedAccount(String account) {
        return account != null && account.contains("$");
    }

    /**
     * A plain account is a non-empty account that is not a phone number (digits with an optional
     * leading '+').
     */
    public static boolean isPlainAccount(String account) {
        // matches needs the whole string to fit: "+123" is a phone number, so false; "user1" is
        // true; "" is false.
        return !isEmpty(account) && !account.matches("\\+?[0-9]+");
    }

    /**
     * A receiver given with an app prefix is reduced to the account after the first "$"; an empty
     * receiver means the logged-in account.
     */
    public static String resolveReceiver(String receiver, String accountSid) {
        if (isEmpty(receiver)) {
            return accountSid;
        }
        // Only the first "$" splits: "app$user1" gives "user1" and "a$b$c" gives "b$c".
        return isPrefixedAccount(receiver) ? receiver.substring(receiver.indexOf("$") + 1) : receiver;
    }

    /**
     * Trims the url; null stays null.
     */
    public static String normalizeUrl(String url) {
        return url == null ? null : url.trim();
    }

    /**
     * The part after the last '/', without a query, e.g. "http://h/a/b.jpg?x=1" gives "b.jpg".
     */
    public static String getFileNameFromUrl(String url) {
        if (isEmpty(url)) {
            return url;
        }
        // With no '/' lastIndexOf is -1, so the whole string is kept.
        String name = url.substring(url.lastIndexOf('/') + 1);
        int query = name.indexOf('?');
        return query >= 0 ? name.substring(0, query) : name;
    }

    /**
     * The part after the last '.', or "" when there is none.
     */
    public static String getFileExtension(String fileName) {
        // Example: "archive.tar.gz" gives "gz"; "name." gives "".
        if (isEmpty(fileName) || fileName.lastIndexOf('.') < 0) {
            return "";
        }
        return fileName.substring(fileName.lastIndexOf('.') + 1);
    }

    /**
     * URL-encodes the text as UTF-8; null gives "".
     */
    public static String encode(String str) {
        try {
            // URLEncoder turns a space into "+". UTF-8 is always supported, so the fallback of
            // returning the raw text is not reached in practice.
            return URLEncoder.encode(nullToEmpty(str), "UTF-8");
        } catch (Exception e) {
            return nullToEmpty(str);
        }
    }

    /**
     * Message content goes to the native layer as Base64 of its UTF-8 bytes; null gives "".
     */
    public static String encodeContent(String content) {
        if (isEmpty(content)) {
            return "";
        }
        // getBytes uses the platform charset, UTF-8 on Android. NO_WRAP keeps the output on one
        // line.
        return Base64.encodeToString(content.getBytes(), Base64.NO_WRAP);
    }

    // ---- device and environment

    /**
     * The log file of a user: the user with characters unsafe in file names replaced, plus ".log".
     */
    public static String getLogFileName(String user) {
        // Every character other than letters, digits, '_', '.' and '-' becomes '_': "a@b c" gives
        // "a_b_c.log", and null gives ".log".
        return nullToEmpty(user).replaceAll("[^A-Za-z0-9_.-]", "_") + ".log";
    }

    /**
     * Trace and log files are written to external storage, so tracing needs it mounted.
     */
    public static boolean isTraceAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * True when external storage has at least 1 MB free.
     */
    public static boolean hasEnoughStorage() {
        // getUsableSpace counts only the space this app may write, which can be less than the free
        // space.
        return Environment.getExternalStorageDirectory().getUsableSpace() >= MIN_FREE_SPACE;
    }

    /**
     * True when the current process name starts with the prefix, e.g. "com.example.app:" for an
     * app's private sub-process.
     */
    public static boolean hasProcessPrefix(Context context, String prefix) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningAppProcesses can return null, which counts as no match.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // Only this process's entry is looked at; a pid with no entry gives false.
            if (info.pid == pid) {
                return info.processName != null && info.processName.startsWith(prefix);
            }
        }
        return false;
    }

    /**
     * System description sent with a connect, e.g. "Android 15;35".
     */
    public static String getSystemInfo() {
        return "Android " + Build.VERSION.RELEASE + ";" + Build.VERSION.SDK_INT;
    }

    /**
     * Device description sent with the device token, e.g. "Google;Pixel".
     */
    public static String getClientInfo() {
        return Build.MANUFACTURER + ";" + Build.MODEL;
    }

    // ---- ECError

    /**
     * An error with the code and an empty message.
     */
    public static ECError buildError(int code) {
        // Uses "" rather than null, so the message is never null.
        return buildError(code, "");
    }

    public static ECError buildError(int code, String message) {
        return new ECError(code, message);
    }
}
