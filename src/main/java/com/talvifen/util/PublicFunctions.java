/*
 * Static helpers used across the app. The class keeps no state of its own beyond constants and the
 * shared list of file ids whose upload is running. Date texts in several shapes all go through one
 * parser; when a text cannot be read, callers get 0 or the text back unchanged. Files are typed by
 * their extension with any "_lock" suffix ignored, and they are locked or unlocked by XOR with a
 * repeating key. Unlocked copies carry "_unlock" in their names, so a later sweep can delete every
 * copy that no upload is reading. The login helpers turn the callback-based login into a blocking
 * call that waits up to 60 seconds.
 */
package com.talvifen.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.location.LocationManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.bigkoo.pickerview.TimePickerView;
import com.garsadex.vpn.auth.GarsadexNbAuth;
import com.garsadex.vpn.common.VpnCommon;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.talvifen.application.QPIApplication;
import com.talvifen.building.inspection.model.BIApartment;
import com.talvifen.building.inspection.model.BIProblem;
import com.talvifen.building.inspection.model.BIProblemType;
import com.talvifen.building.inspection.model.BITask;
import com.talvifen.building.inspection.ui.customviews.AsyncLoadImage;
import com.talvifen.data.model.QPIAttachmentBean;
import com.talvifen.model.DataHolder;
import com.talvifen.model.Module;
import com.talvifen.model.Project;
import com.talvifen.model.QpiUser;
import com.talvifen.net.EbeiErrorCode;
import com.talvifen.net.HttpUtil;
import com.talvifen.net.http.LoginNet;
import com.talvifen.ui.OnFinishListener;
import com.talvifen.ui.customviews.AttachmentAdapter;
import com.talvifen.ui.customviews.CommonAlertDialogFragment;
import com.talvifen.ui.customviews.dialog.CommonAlertDialog;
import com.talvifen.ui.customviews.dialog.DialogStyle;
import com.talvifen.util.sp.MySPUtilsName;
import com.zennevo.PopLoading;
import com.melvirex.xiaomi.PushUtils;
import com.selnedor.openfire.util.ConnectManager;
import com.talvifen.mqtt.MQTTHelper;
import com.talvifen.util.threadmanage.TPCall;
import com.talvifen.util.threadmanage.ThreadPoolManager;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.ui.LoginMainActivity;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.jiveproperties.JivePropertiesManager;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import torbetro.yongsheng.com.R;

/**
 * Helpers shared by the whole app: text and time formatting, files and media types, network
 * state, dialogs and popups, and the synchronous login used by the sync engine.
 */
public class PublicFunctions {

    /**
     * This pattern is used wherever a format is null or blank, and for every full stored time.
     * parseDate also tries it first among its patterns.
     */
    public static final String DEFAULT_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /** The key that lockFile/unlockFile use when a caller makes the lock file itself. */
    private static final String LOCK_KEY = "talvifen";
    /** Request code of the generic attachment picker; the result is typed from its path. */
    public static final int REQUEST_SELECT_ATTACH = 272;

    /**
     * Each list holds lower-case extensions that inTypes compares exactly. getExtension first
     * lowers the case and drops "_lock", so "IMG.JPG_lock" still counts as a picture. Pictures are
     * checked before videos and audio.
     */
    private static final String[] PICTURE_TYPES = {"jpg", "jpeg", "png", "gif", "bmp", "webp"};
    private static final String[] VIDEO_TYPES = {"mp4", "3gp", "avi", "mov", "mkv", "wmv", "rmvb", "flv"};
    private static final String[] AUDIO_TYPES = {"mp3", "amr", "wav", "aac", "m4a", "ogg", "3ga"};
    /**
     * Document extensions count only in parseTypeByPath, and only after none of the three media
     * lists matched.
     */
    private static final String[] DOCUMENT_TYPES = {"txt", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf"};

    // ------------------------------------------------------------------ text

    public static boolean isStringNullOrEmpty(String str) {
        // Text made only of blanks counts as empty, so "   " gives true. Most helpers in this
        // class test their input with this method.
        return str == null || str.trim().length() == 0;
    }

    public static String getDefaultIfEmpty(String str) {
        return getDefaultIfEmpty(str, "");
    }

    public static String getDefaultIfEmpty(String str, String defaultValue) {
        // Blank text is replaced but nothing is trimmed: " a " comes back as it is, while "   "
        // gives the default.
        return isStringNullOrEmpty(str) ? defaultValue : str;
    }

    public static boolean isNumberStr(String str) {
        // Only digits pass, with no sign, decimal point or trimming. "0123" passes, while "-1",
        // "1.5" and " 12" fail.
        return !isStringNullOrEmpty(str) && Pattern.matches("[0-9]+", str);
    }

    public static boolean isPhoneNum(String str) {
        // The text is trimmed first, then it may have 7 to 20 characters made of digits, '-' and
        // '+'. So "010-12345678" passes, while "(010)1234" fails on its brackets.
        return !isStringNullOrEmpty(str) && Pattern.matches("^[0-9\\-+]{7,20}$", str.trim());
    }

    public static boolean isMobileNO(String str) {
        // After trimming, the number must have eleven digits, start with 1 and have a second digit
        // from 3 to 9. "13812345678" passes; "12812345678" does not.
        return !isStringNullOrEmpty(str) && Pattern.matches("^1[3-9][0-9]{9}$", str.trim());
    }

    /** Hides the middle of a phone number: 13812345678 gives 138****5678. */
    public static String getPhoneSafe(String phone) {
        // Below 7 characters there is no room to keep three leading and four trailing digits
        // apart. Such text comes back unchanged, and null or blank gives "".
        if (isStringNullOrEmpty(phone) || phone.length() < 7) {
            return getDefaultIfEmpty(phone);
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /** True when the word contains the key, ignoring case; an empty key matches nothing. */
    public static boolean findKeyInWord(String word, String key) {
        if (isStringNullOrEmpty(word) || isStringNullOrEmpty(key)) {
            return false;
        }
        // Both sides are lowered with the default locale, so "ROOM" matches the key "room".
        return word.toLowerCase(Locale.getDefault()).contains(key.toLowerCase(Locale.getDefault()));
    }

    /** Joins the items, each wrapped in the quote, with commas: [a, b] and "'" give 'a','b'. */
    public static String convertToString(Collection<String> list, String quote) {
        StringBuilder sb = new StringBuilder();
        // A null collection gives "" instead of throwing. A null item is appended as the text
        // "null".
        if (list == null) {
            return "";
        }
        String q = quote == null ? "" : quote;
        for (String item : list) {
            // A comma goes in only once the builder already holds text, so the result never starts
            // with a separator.
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(q).append(item).append(q);
        }
        return sb.toString();
    }

    /** Quoted, comma separated values for an SQL IN (...) clause. */
    public static String getDBFilterString(Collection<String> list) {
        // Single quotes make the result fit a SQL IN list: the items a and b give 'a','b' for IN
        // ('a','b').
        return convertToString(list, "'");
    }

    /**
     * A null array gives "", the same as a null collection. The items keep their array order.
     */
    public static String getDBFilterString(String[] items) {
        List<String> list = new ArrayList<>();
        if (items != null) {
            for (String item : items) {
                list.add(item);
            }
        }
        return getDBFilterString(list);
    }

    /** The keys of the map. */
    public static String getDBFilterString(Map<String, String> map) {
        // Only the keys are joined, in the map's own iteration order; the values are ignored.
        return map == null ? "" : getDBFilterString(map.keySet());
    }

    public static String getDBFilterString(JSONArray array) {
        List<String> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // optString turns each element into text, so the numbers 1 and 2 give '1','2'.
                list.add(array.optString(i));
            }
        }
        return getDBFilterString(list);
    }

    /** Comma separated values without quotes. */
    public static String getFilterString(Collection<String> list) {
        // The same joining without quotes: a and b give a,b.
        return convertToString(list, "");
    }

    public static String formatMoney(String value) {
        try {
            // The value is rounded half up to two places: "12.345" gives "12.35" and "3" gives
            // "3.00". toPlainString keeps large or small values out of exponent form.
            return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        } catch (Exception e) {
            // Null text and non-numeric text both land here, through NullPointerException or
            // NumberFormatException, and read as zero money.
            return "0.00";
        }
    }

    public static String calculatePercent(int total, int current) {
        // A zero or negative total would make the division meaningless, so it reads as 0%.
        if (total <= 0) {
            return "0%";
        }
        // This uses float division and then truncates. A total of 3 with current 1 gives 33.33,
        // shown as 33%. A current above the total gives more than 100%.
        return (int) (current * 100f / total) + "%";
    }

    /** Like calculatePercent, but kept inside 1%..100% so that progress never shows 0 or more. */
    public static String calculatePercentWithEdge(int total, int current) {
        if (total <= 0) {
            // A missing or non-positive total reads as finished.
            return "100%";
        }
        // With a total of 200 and current 1, 0.5 truncates to 0 and is lifted to 1%. With current
        // 250, the result 125 is capped to 100%.
        int percent = (int) (current * 100f / total);
        if (percent < 1) {
            percent = 1;
        } else if (percent > 100) {
            percent = 100;
        }
        return percent + "%";
    }

    public static boolean isContainsPermission(String permission) {
        // The stored permission text is searched for the name as a substring; it is not split into
        // separate names first.
        String str = MySPUtilsName.getSP("permission", "");
        return !isStringNullOrEmpty(str) && !isStringNullOrEmpty(permission) && str.contains(permission);
    }

    /** The module that records made on this client belong to. */
    public static String getModuleType() {
        return "1";
    }

    public static List<Project> getMapList(Map<String, List<Project>> map, String key, boolean createIfAbsent) {
        // For an absent key a fresh empty list is returned. It is put into the map only when
        // createIfAbsent is true, so items added to an unstored list never reach the map.
        List<Project> list = map.get(key);
        if (list == null) {
            list = new ArrayList<>();
            if (createIfAbsent) {
                map.put(key, list);
            }
        }
        return list;
    }

    public static String getUUID() {
        // This gives 32 hex characters: the usual 36-character UUID text with its four dashes
        // removed. File names in this class are built from it.
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String getRandomUUID() {
        // This keeps the dashes, giving the standard 36-character form.
        return UUID.randomUUID().toString();
    }

    public static String createFingerprint() {
        // The id is made once and kept in preferences. Later calls, including the fallback in
        // getLocalMacAddress, return the same id until the app's data is cleared.
        String id = MySPUtilsName.getSP("fingerprint", "");
        if (isStringNullOrEmpty(id)) {
            id = getRandomUUID();
            MySPUtilsName.saveSP("fingerprint", id);
        }
        return id;
    }

    // ------------------------------------------------------------------ messages

    /** The body of a pushed message, URL-decoded when it was sent encoded. */
    public static String encodeMessage(String body) {
        if (body == null) {
            return null;
        }
        try {
            // '+' is escaped first because URLDecoder turns '+' into a space; this way "a+b%20c"
            // decodes to "a+b c". A malformed escape such as "%zz" throws.
            return URLDecoder.decode(body.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            // On a malformed escape the body comes back undecoded instead of being lost.
            return body;
        }
    }

    /** The XMPP message's property key (JivePropertiesManager), URL-decoded; null when it has none. */
    public static String encodeMessageToString(Message message, String key) {
        // A null message gives null instead of failing. Any property value is passed through
        // toString before it is decoded.
        Object value = message == null ? null : JivePropertiesManager.getProperty(message, key);
        return value == null ? null : encodeMessage(value.toString());
    }

    /** The value under key in the JSON body, or null when the body or the key is missing. */
    public static String encodeMessageToString(String body, String key) {
        if (isStringNullOrEmpty(body)) {
            return null;
        }
        try {
            // The body is URL-decoded before parsing, so JSON sent encoded still reads. Text that
            // is not a JSON object throws here and gives null.
            JSONObject json = new JSONObject(encodeMessage(body));
            // has and isNull together make an absent key and a JSON null both return null. Any
            // other value, numbers included, comes back as text through optString.
            return json.has(key) && !json.isNull(key) ? json.optString(key) : null;
        } catch (Exception e) {
            return null;
        }
    }

    // ------------------------------------------------------------------ time

    public static String getCurrentTime() {
        return getCurrentTime(DEFAULT_TIME_FORMAT);
    }

    public static String getCurrentTime(String format) {
        // A new SimpleDateFormat is made on each call, because that class is not thread-safe; no
        // instance is shared between calls.
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date());
    }

    public static String getFormatTime(Date date) {
        return new SimpleDateFormat(DEFAULT_TIME_FORMAT, Locale.getDefault()).format(date);
    }

    public static String milMillis2String(long millis, String format) {
        // A null or blank format falls back to DEFAULT_TIME_FORMAT, which is why getTime and
        // dateLine2String accept a null format.
        return new SimpleDateFormat(isStringNullOrEmpty(format) ? DEFAULT_TIME_FORMAT : format,
                Locale.getDefault()).format(new Date(millis));
    }

    public static String dateLine2String(long millis, String format) {
        return milMillis2String(millis, format);
    }

    /** Formats the time; a null format gives yyyy-MM-dd HH:mm:ss. */
    public static String getTime(long millis, String format) {
        return milMillis2String(millis, format);
    }

    /**
     * Reads a date text that may lack seconds or the time ("2020-01-02 09:00", "2020-01-02") and
     * writes it in the format, yyyy-MM-dd HH:mm:ss when null. Unreadable text is returned as is.
     */
    public static String getTime(String time, String format) {
        // getTimeMillis gives 0 for unreadable text, and any value at or below 0 is treated as
        // unreadable. A time at or before the epoch is also returned as given.
        long millis = getTimeMillis(time);
        if (millis <= 0) {
            return getDefaultIfEmpty(time);
        }
        return milMillis2String(millis, format);
    }

    /** Milliseconds of a date text, 0 when it cannot be read. */
    public static long getTimeMillis(String time) {
        Date date = parseDate(time);
        // 0 stands for "cannot be read", so every caller here tests millis <= 0.
        return date == null ? 0 : date.getTime();
    }

    private static Date parseDate(String time) {
        if (isStringNullOrEmpty(time)) {
            return null;
        }
        // Every 'T' becomes a space and every '/' becomes '-', wherever they appear. A text shaped
        // yyyy/MM/ddTHH:mm therefore becomes yyyy-MM-dd HH:mm before any pattern is tried.
        String t = time.trim().replace("T", " ").replace("/", "-");
        // The patterns are tried from the most precise to the least, so a text carrying seconds
        // keeps them.
        String[] formats = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH", "yyyy-MM-dd"};
        for (String f : formats) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(f, Locale.getDefault());
                // Non-lenient parsing makes a month of 13 or a day of 45 fail, instead of rolling
                // over into a later month.
                sdf.setLenient(false);
                // The gate is the pattern's length minus 2. A 16-character yyyy-MM-dd HH:mm text
                // is below 17, so the seconds pattern is skipped and the minutes pattern is tried.
                // A 10-character date-only text passes only the last gate, 8.
                if (t.length() >= f.length() - 2) {
                    // Text longer than 19 characters is cut to its first 19, which drops the
                    // milliseconds and zone from an ISO-like time. A failed parse moves on to the
                    // next pattern.
                    return sdf.parse(t.length() > 19 ? t.substring(0, 19) : t);
                }
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    public static Date stringToDate(String time, String format) {
        try {
            // The caller's format is tried first, leniently. If it fails, or the format or time is
            // null, the relaxed parseDate rules apply, and null comes back when nothing reads.
            return new SimpleDateFormat(format, Locale.getDefault()).parse(time);
        } catch (Exception e) {
            return parseDate(time);
        }
    }

    /** Shows yyyy-MM-dd HH:mm of a stored time. */
    public static String getDisplayTime(String time) {
        long millis = getTimeMillis(time);
        // Unreadable text is shown as it was given rather than as a formatted epoch; null gives
        // "".
        return millis <= 0 ? getDefaultIfEmpty(time) : milMillis2String(millis, "yyyy-MM-dd HH:mm");
    }

    public static String getDisplayFullTime(String time) {
        long millis = getTimeMillis(time);
        return millis <= 0 ? getDefaultIfEmpty(time) : milMillis2String(millis, DEFAULT_TIME_FORMAT);
    }

    /** Adds the hours (decimal text, "-1.0" goes back one hour) to the time. */
    public static String addTime(String time, String hours) {
        long millis = getTimeMillis(time);
        if (millis <= 0) {
            return getDefaultIfEmpty(time);
        }
        double h = StringUtils.parseDouble(hours);
        // "09:00" plus "1.5" adds 5,400,000 ms and gives 10:30:00 the same day. "-1.0" goes back
        // 3,600,000 ms. The long cast drops any fraction of a millisecond.
        return milMillis2String(millis + (long) (h * 3600 * 1000), DEFAULT_TIME_FORMAT);
    }

    /** The date the days away from today, yyyy-MM-dd HH:mm:ss at this time of day. */
    public static String getIntervalDaysString(int days) {
        Calendar calendar = Calendar.getInstance();
        // DAY_OF_YEAR rolls across month and year ends: 10 days from the 28th of a 31-day month
        // lands on the 7th of the next month. Negative days go back.
        calendar.add(Calendar.DAY_OF_YEAR, days);
        return getFormatTime(calendar.getTime());
    }

    /** end - start in the unit "day", "hour", "minute" or "second" (default), whole units. */
    public static int calculateDiffTime(String start, String end, String unit) {
        long diff = getTimeMillis(end) - getTimeMillis(start);
        if ("day".equals(unit)) {
            // Integer division truncates toward zero: 90 minutes in "hour" gives 1 and -90 minutes
            // gives -1. An unreadable side counts as 0 ms.
            return (int) (diff / (24L * 3600 * 1000));
        } else if ("hour".equals(unit)) {
            return (int) (diff / (3600L * 1000));
        } else if ("minute".equals(unit)) {
            return (int) (diff / (60L * 1000));
        }
        return (int) (diff / 1000);
    }

    public static long minuteBetweenTimes(long first, long second) {
        // The order of the two times does not matter; 150,000 ms either way gives 2 whole minutes.
        return Math.abs(first - second) / (60L * 1000);
    }

    /** The time left until the problem's deadline, as days/hours/minutes. */
    public static String calculateDeadlineTimeDiff(BIProblem problem) {
        return problem == null ? "" : calculateDeadlineTimeDiff(problem.getEndTime());
    }

    public static String calculateDeadlineTimeDiff(String endTime) {
        if (isStringNullOrEmpty(endTime)) {
            return "";
        }
        long diff = getTimeMillis(endTime) - System.currentTimeMillis();
        Context context = QPIApplication.getContext();
        // The sign picks the words: a past deadline gets the overdue prefix, a future one the
        // time-left prefix. The amount after the prefix is made positive.
        String prefix = diff < 0 ? context.getString(R.string.time_overdue) : context.getString(R.string.time_left);
        diff = Math.abs(diff) / (60L * 1000);
        // The whole minutes are split into parts: 1565 minutes gives 1 day (1440 minutes), 2 hours
        // (125 / 60) and 5 minutes (1565 % 60).
        long days = diff / (24 * 60);
        long hours = diff % (24 * 60) / 60;
        long minutes = diff % 60;
        StringBuilder sb = new StringBuilder(prefix);
        if (days > 0) {
            sb.append(days).append(context.getString(R.string.time_day));
        }
        // Hours are shown whenever days are, even as 0, as in 1 day 0 hours 5 minutes. Minutes are
        // always shown, so less than an hour reads as minutes alone.
        if (days > 0 || hours > 0) {
            sb.append(hours).append(context.getString(R.string.time_hour));
        }
        sb.append(minutes).append(context.getString(R.string.time_minute));
        return sb.toString();
    }

    public static String calculateEndTime(BIProblem problem, BITask task) {
        return calculateEndTime(problem, task, false);
    }

    /**
     * The deadline of a problem: its submit time (now when it has none, or when fromNow) plus the
     * day limit of its type. No limit gives "".
     */
    public static String calculateEndTime(BIProblem problem, BITask task, boolean fromNow) {
        if (problem == null) {
            return "";
        }
        // A missing or non-positive day limit means no deadline, and "" is returned.
        int days = StringUtils.parseInt(problem.getLimitedDay());
        if (days <= 0) {
            return "";
        }
        // With fromNow, or when the submit time cannot be read, start stays 0. The calendar then
        // keeps the current time, so the deadline is counted from now.
        long start = fromNow ? 0 : getTimeMillis(problem.getSubmitTime());
        Calendar calendar = Calendar.getInstance();
        if (start > 0) {
            calendar.setTimeInMillis(start);
        }
        // A problem submitted at 09:00 with a limit of "3" gets the same clock time three days
        // later; DAY_OF_YEAR crosses month ends.
        calendar.add(Calendar.DAY_OF_YEAR, days);
        return getFormatTime(calendar.getTime());
    }

    // ------------------------------------------------------------------ inspection names

    public static String getStatusName(Context context, BIProblem problem) {
        return problem == null ? "" : getStatusName(context, problem.getStatus(), problem.isGiveOut());
    }

    public static String getStatusName(Context context, String status, String giveOut) {
        // Status "1" has two labels, chosen by whether giveOut is "1". Any unlisted status, null
        // included, gives an empty label.
        if ("1".equals(status)) {
            return context.getString("1".equals(giveOut) ? R.string.treating : R.string.wait_dispose);
        } else if ("2".equals(status)) {
            return context.getString(R.string.wait_repaired);
        } else if ("3".equals(status)) {
            return context.getString(R.string.wait_closed);
        } else if ("4".equals(status)) {
            return context.getString(R.string.already_closed);
        } else if ("-1".equals(status)) {
            return context.getString(R.string.wait_contact);
        } else if ("0".equals(status)) {
            return context.getString(R.string.wait_dispatch);
        }
        return "";
    }

    public static String getProblemCategoryName(Context context, String category) {
        // Category "4" and any other unlisted code, null included, give an empty name.
        if ("1".equals(category)) {
            return context.getString(R.string.inspect_advance);
        } else if ("2".equals(category)) {
            return context.getString(R.string.inspect_internal);
        } else if ("3".equals(category)) {
            return context.getString(R.string.inspect_delivery);
        } else if ("5".equals(category)) {
            return context.getString(R.string.inspect_daily);
        }
        return "";
    }

    /** The names of the problem types joined with "/". */
    public static String getProblemTypeName(List<BIProblemType> types) {
        StringBuilder sb = new StringBuilder();
        if (types != null) {
            for (BIProblemType type : types) {
                // Null types and types without any level name are skipped, so no empty segment or
                // doubled "/" appears.
                String name = type == null ? null : getProblemTypeLevelName(type);
                if (isStringNullOrEmpty(name)) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append("/");
                }
                sb.append(name);
            }
        }
        return sb.toString();
    }

    /** The name of the type at its own level (classLevel 1 to 5), else its deepest level name. */
    private static String getProblemTypeLevelName(BIProblemType type) {
        String[] names = {type.getLevel1Name(), type.getLevel2Name(), type.getLevel3Name(),
                type.getLevel4Name(), type.getLevel5Name()};
        int level = StringUtils.parseInt(type.getClassLevel());
        // classLevel is a 1-based index into names: "3" picks level3Name. A level outside 1..5, or
        // an empty name at that level, falls through to the scan below.
        if (level >= 1 && level <= 5 && !isStringNullOrEmpty(names[level - 1])) {
            return names[level - 1];
        }
        // The scan runs from level 5 down and finds the deepest filled name. With levels 1 and 2
        // filled and classLevel "0", this gives level2Name.
        for (int i = names.length - 1; i >= 0; i--) {
            if (!isStringNullOrEmpty(names[i])) {
                return names[i];
            }
        }
        return "";
    }

    /** As getProblemTypeName, followed by the last type's description in brackets. */
    public static String getProblemTypeNameWithDescription(List<BIProblemType> types) {
        String name = getProblemTypeName(types);
        // Only the last type's description is used, and only when that entry is non-null and its
        // description is not blank. The names A and B with description d give A/B(d).
        if (types != null && types.size() > 0 && types.get(types.size() - 1) != null) {
            String desc = types.get(types.size() - 1).getDescription();
            if (!isStringNullOrEmpty(desc)) {
                name += "(" + desc + ")";
            }
        }
        return name;
    }

    /** Building, unit, floor and room of the apartment as one address line. */
    public static String getAddress(BIApartment apartment) {
        if (apartment == null) {
            return "";
        }
        // Each part is made blank-safe by getDefaultIfEmpty, and the parts are joined with no
        // separator, so a missing unit simply drops out of the line.
        return getDefaultIfEmpty(apartment.getBuildingName()) + getDefaultIfEmpty(apartment.getUnitName())
                + getDefaultIfEmpty(apartment.getFloorName()) + getDefaultIfEmpty(apartment.getApartmentName());
    }

    // ------------------------------------------------------------------ files

    public static boolean isSdcardAvailable() {
        // Only MEDIA_MOUNTED counts; storage mounted read-only reports a different state and gives
        // false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean fileIsExists(String path) {
        // A blank path gives false without touching the file system; the two-argument form does
        // the same for a blank folder or name.
        return !isStringNullOrEmpty(path) && new File(path).exists();
    }

    public static boolean fileIsExists(String dir, String name) {
        return !isStringNullOrEmpty(dir) && !isStringNullOrEmpty(name) && new File(dir, name).exists();
    }

    public static boolean deleteFile(String path) {
        return !isStringNullOrEmpty(path) && deleteFile(new File(path));
    }

    /** Deletes the file, or the folder with all it holds. */
    public static boolean deleteFile(File file) {
        // A missing file reports false, so deleting a path that is already gone does not count as
        // success.
        if (file == null || !file.exists()) {
            return false;
        }
        // Children are deleted first because File.delete removes only empty folders. Their own
        // results are ignored, and the final delete tells whether the whole folder went.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }

    public static boolean copyFile(String from, String to) {
        try {
            // Blank paths give false. An IOException from the stream copy is printed and also
            // reported as false.
            return !isStringNullOrEmpty(from) && !isStringNullOrEmpty(to) && copyFile(new File(from), new File(to));
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean copyFile(File from, File to) throws IOException {
        if (from == null || !from.exists() || to == null) {
            return false;
        }
        // A file copied onto itself stays as it is (opening the output would empty it).
        if (from.getCanonicalFile().equals(to.getCanonicalFile())) {
            return true;
        }
        // Missing parent folders are made for the target. An existing target is overwritten,
        // because FileOutputStream truncates it.
        if (to.getParentFile() != null && !to.getParentFile().exists()) {
            to.getParentFile().mkdirs();
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            // The copy runs in 8 KB blocks until read returns -1. Both streams close through
            // try-with-resources even when a write throws, and that exception then reaches the
            // caller.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        }
    }

    /** The app's own files folder. */
    public static String getFile(Context context) {
        // The external app folder can be null when shared storage is not available; the internal
        // files folder is used then. Neither folder needs a storage permission.
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    /** The folder of the named H5 app inside the app's files folder. */
    public static String getFile(Context context, String name) {
        // The path is built by plain concatenation; the folder itself is not created here.
        return getFile(context) + File.separator + name;
    }

    public static File getAppFile(Context context) {
        return new File(getFile(context));
    }

    public static String getCacheFile(Context context) {
        // As getFile, the external cache folder is preferred and the internal cache is used when
        // it is missing. Copies of content uris land here.
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getAbsolutePath();
    }

    /** URL prefix by which the H5 pages reach getAppFile: the container serves ebeifile://a/b from getAppFile/a/b. */
    public static String getCordovaFilePrefix(Context context) {
        return "ebeifile://";
    }

    /** URL prefix by which the H5 pages reach the attachments in QPIConstants.getFileDir(). */
    public static String getCordovaAttachPrefix(Context context) {
        return "file://" + QPIConstants.getFileDir() + "/";
    }

    public static String getCordovaAttachPrefix() {
        return getCordovaAttachPrefix(QPIApplication.getContext());
    }

    /** URL prefix of the bundled page images (icon_audio.png, icon_video.png). */
    public static String getCordovaPrefix(Context context) {
        return "file:///android_asset/www/img/";
    }

    public static String getFileTypeOri(String path) {
        // Without a dot the result is "". For "a.b.c" it is "c", the text after the last dot, kept
        // in its original case.
        if (isStringNullOrEmpty(path) || path.lastIndexOf('.') < 0) {
            return "";
        }
        return path.substring(path.lastIndexOf('.') + 1);
    }

    private static String getExtension(String path) {
        String ext = getFileTypeOri(path).toLowerCase(Locale.getDefault());
        // "_lock" is dropped from the lower-cased extension, so "photo.JPG_lock" reads as "jpg"
        // and a locked file is typed like its original.
        return ext.replace("_lock", "");
    }

    private static boolean inTypes(String path, String[] types) {
        String ext = getExtension(path);
        // The match is exact: "jpeg" is found in the picture list, while "jpe" is not.
        for (String t : types) {
            if (t.equals(ext)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isPicture(String path) {
        return inTypes(path, PICTURE_TYPES);
    }

    public static boolean isVideo(String path) {
        return inTypes(path, VIDEO_TYPES);
    }

    public static boolean isAudio(String path) {
        return inTypes(path, AUDIO_TYPES);
    }

    /** "1" picture, "2" video, "3" audio, "4" document, "" for any other file. */
    public static String parseTypeByPath(String path) {
        String code = parseTypeStrByPath(path);
        // Documents are checked only after no media list matched: "report.PDF" gives "4" and
        // "a.zip" gives "".
        if (isStringNullOrEmpty(code) && inTypes(path, DOCUMENT_TYPES)) {
            return "4";
        }
        return code;
    }

    /** "1" picture, "2" video, "3" audio, "" otherwise. */
    public static String parseTypeStrByPath(String path) {
        if (isPicture(path)) {
            return "1";
        } else if (isVideo(path)) {
            return "2";
        } else if (isAudio(path)) {
            return "3";
        }
        return "";
    }

    /** The DataHolder type of the file, -1 when unknown. */
    public static int parseMediaTypeByPath(String path) {
        if (isPicture(path)) {
            return DataHolder.IMAGE_TYPE;
        } else if (isVideo(path)) {
            return DataHolder.VEDIO_TYPE;
        } else if (isAudio(path)) {
            return DataHolder.AUDIO_TYPE;
        }
        // Once the media lists fail, the single document extensions are checked one by one; for
        // "notes.DOCX_lock" the extension "docx" gives WORD_TYPE.
        String ext = getExtension(path);
        if ("txt".equals(ext)) {
            return DataHolder.TXT_TYPE;
        } else if ("doc".equals(ext) || "docx".equals(ext)) {
            return DataHolder.WORD_TYPE;
        } else if ("xls".equals(ext) || "xlsx".equals(ext)) {
            return DataHolder.EXCEL_TYPE;
        } else if ("ppt".equals(ext) || "pptx".equals(ext)) {
            return DataHolder.PPT_TYPE;
        } else if ("pdf".equals(ext)) {
            return DataHolder.PDF_TYPE;
        }
        return -1;
    }

    public static String getMimeType(String path) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExtension(path));
        return type == null ? "*/*" : type;
    }

    public static String encodeBase64File(String path) {
        if (!fileIsExists(path)) {
            return null;
        }
        File file = new File(path);
        try (InputStream in = new FileInputStream(file)) {
            // The buffer is sized from the file length when the file is opened. read may return
            // fewer bytes than asked for, so the loop goes on until the buffer is full or the
            // stream ends.
            byte[] buffer = new byte[(int) file.length()];
            int off = 0;
            int n;
            while (off < buffer.length && (n = in.read(buffer, off, buffer.length - off)) != -1) {
                off += n;
            }
            // NO_WRAP keeps the whole file on one line, without the line breaks that DEFAULT
            // inserts.
            return Base64.encodeToString(buffer, Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Writes the file xor-ed with the key; running it again with the same key restores it. */
    private static boolean xorFile(String from, String to, String key) {
        // A missing source, a blank target or a blank key gives false before anything is created.
        if (!fileIsExists(from) || isStringNullOrEmpty(to) || isStringNullOrEmpty(key)) {
            return false;
        }
        // The key's bytes come from the platform's default charset, and the key repeats over the
        // whole file.
        byte[] k = key.getBytes();
        File target = new File(to);
        if (target.getParentFile() != null && !target.getParentFile().exists()) {
            target.getParentFile().mkdirs();
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            long pos = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                for (int i = 0; i < n; i++) {
                    // The key index comes from the absolute position, not the buffer index, so
                    // block boundaries do not shift it: with a 3-byte key, byte 8193 uses k[0].
                    // XOR-ing twice with the same key gives back the original byte.
                    buffer[i] = (byte) (buffer[i] ^ k[(int) ((pos + i) % k.length)]);
                }
                out.write(buffer, 0, n);
                pos += n;
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean lockFile(String from, String to, String key) {
        return xorFile(from, to, key);
    }

    /** A locked file ends with "_lock"; any other file is held unlocked, and its copy is the file as it is. */
    public static boolean unlockFile(String from, String to, String key) {
        // Only a path ending in QPIConstants._LOCK is XOR-ed; any other file is copied unchanged.
        // A null path gives false.
        return from != null && !from.endsWith(QPIConstants._LOCK) ? copyFile(from, to) : xorFile(from, to, key);
    }

    /** Locks the file into lockPath and returns the locked file. */
    public static File getLockFile(String unlockPath, String lockPath) {
        // The fixed LOCK_KEY is used here, the same key doOpenFile uses to unlock, so files locked
        // here open there. The lock result is not checked, so the returned File may not exist.
        lockFile(unlockPath, lockPath, LOCK_KEY);
        return new File(lockPath);
    }

    /** The file ids whose upload runs, once for each running upload; their copies ("<fileId>_unlock…") are being read. */
    public static final List<String> UPLOADING_FILE_IDS = Collections.synchronizedList(new ArrayList<String>());

    /** Removes the unlocked copies ("_unlock" in the name) that viewing locked images leaves; a running upload's copy stays. */
    public static void deleteUnlockImageFile() {
        // listFiles gives null when the folder is missing or cannot be read, and there is nothing
        // to clean then.
        File[] files = new File(QPIConstants.getFileDir()).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            // The name before "_unlock" is matched against UPLOADING_FILE_IDS, so "abc_unlock.jpg"
            // stays while "abc" is uploading. Copies from doOpenFile use a fresh UUID prefix and
            // are removed on the next sweep. The synchronized list serializes contains with adds
            // and removes from other threads.
            if (file.isFile() && name.contains("_unlock") && !UPLOADING_FILE_IDS.contains(name.substring(0, name.indexOf("_unlock")))) {
                file.delete();
            }
        }
    }

    /** Appends the text to the log file of the app's files folder. */
    public static void writeLogFile2Sdcard(String text) {
        try {
            // Each entry is appended to log.txt, because the stream opens in append mode. An entry
            // is the current time, a space and the text, with no line break added.
            File file = new File(QPIConstants.getFileDir(), "log.txt");
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            try (FileOutputStream out = new FileOutputStream(file, true)) {
                out.write((getCurrentTime() + " " + text).getBytes("UTF-8"));
            }
        } catch (Exception e) {
            // Any failure is only printed, so writing the log never throws to the caller.
            e.printStackTrace();
        }
    }

    public static Bitmap readBitmapAutoSize(String path, int width, int height) {
        if (!fileIsExists(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image size, without allocating pixels, so the sample size
        // can be chosen.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        if (width > 0 && height > 0) {
            // The sample doubles while half the current size still covers both targets. A
            // 4000×3000 image for 1000×750 goes to 2, then 4; 8 would drop the width to 500, so
            // the image decodes at 1000×750. Zero or negative targets keep the full size.
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap createQRImage(String content, int width, int height, Bitmap logo, String filePath) {
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            // The UTF-8 hint lets non-ASCII content encode. MARGIN 1 keeps a quiet zone one module
            // wide instead of the writer's default of 4.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // BitMatrix is indexed (x, y) while the pixel array is row-major, hence y *
                    // width + x. Set modules become opaque black and all others opaque white.
                    pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            if (!isStringNullOrEmpty(filePath)) {
                // A failed write sits in the same try, so it discards the bitmap and null is
                // returned even though encoding worked.
                try (FileOutputStream out = new FileOutputStream(filePath)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                }
            }
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure gives null, including a WriterException for content too large for a QR
            // code.
            return null;
        }
    }

    // ------------------------------------------------------------------ media from intents

    public static File getImageFromPhotograph(String path) {
        return fileIsExists(path) ? new File(path) : null;
    }

    private static String pathOfUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file uri already carries its path. Other schemes go through the content resolver and
        // may be copied into the cache.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        return getPicturePathByUrl(QPIApplication.getContext(), uri);
    }

    public static File getVedioFromCamera(Intent data) {
        // A missing intent or data uri gives null, and so does a path that does not exist.
        String path = data == null ? null : pathOfUri(data.getData());
        return fileIsExists(path) ? new File(path) : null;
    }

    /** The recorder hands its file back under "mediapath"; a picked file comes as the data uri. */
    public static File getAudioFromRecording(Intent data) {
        String path = data == null ? null : data.getStringExtra("mediapath");
        // A recording's "mediapath" wins. Otherwise the data uri is read the same way as a camera
        // video.
        return fileIsExists(path) ? new File(path) : getVedioFromCamera(data);
    }

    public static ArrayList<String> getMediaPathsFromIntent(Intent data) {
        return getMediaPathsFromIntent(data, true);
    }

    /**
     * The picked paths: the PHOTOS_KEY or "mediapaths" list, else a recording's "mediapath", else
     * the data uri; onlyExisting drops missing files.
     */
    public static ArrayList<String> getMediaPathsFromIntent(Intent data, boolean onlyExisting) {
        ArrayList<String> paths = new ArrayList<>();
        if (data == null) {
            return paths;
        }
        // The presence of PHOTOS_KEY, not its value, picks it over "mediapaths". If the chosen
        // list is null, the single-file forms below are tried in turn.
        ArrayList<String> list = data.hasExtra("PHOTOS_KEY") ? data.getStringArrayListExtra("PHOTOS_KEY")
                : data.getStringArrayListExtra("mediapaths");
        if (list != null) {
            paths.addAll(list);
        } else if (data.getStringExtra("mediapath") != null) {
            paths.add(data.getStringExtra("mediapath"));
        } else if (data.getClipData() != null) {
            // Several picks arrive as ClipData. Items whose uri cannot be resolved are skipped
            // rather than added as null.
            for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                String p = pathOfUri(data.getClipData().getItemAt(i).getUri());
                if (p != null) {
                    paths.add(p);
                }
            }
        } else {
            String p = pathOfUri(data.getData());
            if (p != null) {
                paths.add(p);
            }
        }
        if (onlyExisting) {
            // Walking backwards keeps the remaining indices valid while missing files are removed.
            for (int i = paths.size() - 1; i >= 0; i--) {
                if (!fileIsExists(paths.get(i))) {
                    paths.remove(i);
                }
            }
        }
        return paths;
    }

    public static ArrayList<File> getMediaFilesFromIntent(Intent data) {
        ArrayList<File> files = new ArrayList<>();
        // Only existing files are returned, because the default form drops paths that do not
        // exist.
        for (String path : getMediaPathsFromIntent(data)) {
            files.add(new File(path));
        }
        return files;
    }

    public static String getPicturePathByUrl(Context context, Uri uri) {
        return getPicturePathByUrl(context, uri, true);
    }

    /**
     * The file path behind a content uri: the media column when the provider has one, else (when
     * copyIfNeeded) a copy of the content in the app's cache.
     */
    public static String getPicturePathByUrl(Context context, Uri uri, boolean copyIfNeeded) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        ContentResolver resolver = context.getContentResolver();
        // Many providers have no DATA column, or a null value in it. A failing query is ignored,
        // and the copy fallback follows.
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0 && !isStringNullOrEmpty(cursor.getString(index))) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception ignored) {
        }
        // Without copyIfNeeded a uri that has no file path behind it gives null.
        if (!copyIfNeeded) {
            return null;
        }
        // The copy gets a new UUID name in the cache, with an extension taken from the uri's MIME
        // type or "tmp" when none is known. Each call therefore makes a new copy.
        File target = new File(getCacheFile(context), getUUID() + "." + getDefaultIfEmpty(
                MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri)), "tmp"));
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(target)) {
            // openInputStream may return null for a uri, and no path is reported then.
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return target.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getUriPath(Context context, Uri uri) {
        return getPicturePathByUrl(context, uri);
    }

    /** Opens the picker for any attachment; the result comes back with REQUEST_SELECT_ATTACH. */
    public static void selectAttach(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // The chooser lets the user pick the app. The calling activity's onActivityResult receives
        // REQUEST_SELECT_ATTACH.
        activity.startActivityForResult(Intent.createChooser(intent, null), REQUEST_SELECT_ATTACH);
    }

    /** A content uri for the file, granted to the receiver of the intent. */
    public static Uri setFileUrl(Context context, Intent intent, String path) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = androidx.core.content.FileProvider.getUriForFile(context,
                    context.getPackageName() + ".fileprovider", new File(path));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            // Below Android 7.0 a plain file uri works and needs no grant.
            uri = Uri.fromFile(new File(path));
        }
        return uri;
    }

    // ------------------------------------------------------------------ opening files

    private static boolean openFile(String path, Context context) {
        // A missing file is reported to the user, and nothing is started.
        if (!fileIsExists(path)) {
            ToastUtils.showToast(context.getString(R.string.file_not_exist));
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK lets a context that is not an activity, such as the application, start the
            // viewer.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(setFileUrl(context, intent, path), getMimeType(path));
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            // Any start failure is reported here, including ActivityNotFoundException when no app
            // handles the MIME type, or a path outside the FileProvider roots.
            ToastUtils.showToast(context.getString(R.string.no_app_open_file));
            return false;
        }
    }

    public static void doOpenFile(String path, Context context) {
        openFile(path, context);
    }

    public static void doOpenFile(String path, Context context, ProgressDialog dialog) {
        // The progress dialog is closed before the file opens, so it does not stay over the
        // viewer.
        dismissDialog(dialog);
        openFile(path, context);
    }

    public static void doOpenFile(String path, Context context, PopLoading dialog) {
        dismissDialog(dialog);
        openFile(path, context);
    }

    /** Opens the file; a locked file (isLocked) is unlocked into a copy first. */
    public static void doOpenFile(String path, Context context, boolean isLocked, ProgressDialog dialog) {
        dismissDialog(dialog);
        if (isLocked) {
            // The copy is named "<uuid>_unlock.<ext>" in the files folder. getExtension has
            // already stripped "_lock", so "a.pdf_lock" opens as a .pdf with the right MIME type,
            // and deleteUnlockImageFile removes the copy later.
            String unlockPath = QPIConstants.getFileDir() + "/" + getUUID() + "_unlock."
                    + getExtension(path);
            // When unlocking fails, nothing opens and no message is shown; the locked path itself
            // is never opened.
            if (unlockFile(path, unlockPath, LOCK_KEY)) {
                openFile(unlockPath, context);
            }
            return;
        }
        openFile(path, context);
    }

    public static void doOpenFileByPhoto(String path, Context context, ProgressDialog dialog) {
        dismissDialog(dialog);
        // Pictures go through doOpenLocalPhoto, which opens them the same way as any other file.
        if (isPicture(path)) {
            doOpenLocalPhoto(context, path);
        } else {
            openFile(path, context);
        }
    }

    public static void doOpenFilePop(String path, Context context, PopLoading dialog) {
        dismissDialog(dialog);
        openFile(path, context);
    }

    public static void doOpenFileR(String path, Context context, OnFinishListener listener) {
        // Success means the viewer was started. A missing file or a failed start calls onError
        // with code "-1".
        if (openFile(path, context)) {
            if (listener != null) {
                listener.onSuccess(path);
            }
        } else if (listener != null) {
            listener.onError(new EbeiErrorCode("-1", context.getString(R.string.file_not_exist)));
        }
    }

    /** Opens the file as it is, even a locked one. */
    public static void doOpenOrigialFile(String path, Context context) {
        openFile(path, context);
    }

    public static void doOpenLocalPhoto(Context context, String path) {
        openFile(path, context);
    }

    /** Opens the images in the gallery, starting at the index. */
    public static void doOpenPhotos(Context context, List<QPIAttachmentBean> attachments, int index) {
        if (attachments == null || attachments.isEmpty()) {
            return;
        }
        Intent intent = new Intent(context, com.talvifen.ui.PhotoGalleryActivity.class);
        // The list is copied into an ArrayList so it travels as a Serializable extra; each bean
        // must be serializable too.
        intent.putExtra("photoList", new ArrayList<>(attachments));
        // The index is kept inside the list: 5 with three items gives 2, and -1 gives 0.
        intent.putExtra("photoIndex", Math.max(0, Math.min(index, attachments.size() - 1)));
        // Only a context that is not an activity needs NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void doCallInDial(Context context, String number) {
        if (isStringNullOrEmpty(number)) {
            return;
        }
        // ACTION_DIAL only fills in the dialer, so no call permission is needed; the user presses
        // call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number.trim()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Dials the number held in the parameters (a JSON text with "phone", or the number). */
    public static void doCall(Context context, String params) {
        String number = params;
        try {
            // A JSON object with "phone" gives that value, and without that key the whole text is
            // kept. Text that is not JSON is used as the number itself.
            number = new JSONObject(params).optString("phone", params);
        } catch (Exception ignored) {
        }
        doCallInDial(context, number);
    }

    public static void doSkipToSms(Context context, String phoneNumber, String text) {
        // An empty number opens the message composer with no recipient.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + getDefaultIfEmpty(phoneNumber)));
        intent.putExtra("sms_body", getDefaultIfEmpty(text));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Hands the picked module back to the screen that opened the module list. */
    public static void doModuleSkip(Activity activity, Module module) {
        if (module == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("module", module);
        intent.putExtra("moduleText", module.getText());
        // Only the result is set here; the screen still has to finish before the result is
        // delivered.
        activity.setResult(Activity.RESULT_OK, intent);
    }

    public static Intent getIntentFromClone(Intent intent) {
        // The copy constructor duplicates action, data and extras, so the copy can be changed
        // without touching the original. Null gives an empty intent.
        return intent == null ? new Intent() : new Intent(intent);
    }

    // ------------------------------------------------------------------ network and device

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network reads as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isWiFiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Wi-Fi counts only when the active network is connected and of TYPE_WIFI.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** "WIFI", "MOBILE" or "NONE". */
    public static String getNetWorkType(Context context) {
        if (!isNetworkAvailable(context)) {
            return "NONE";
        }
        // Any connected network that is not Wi-Fi counts as MOBILE, ethernet included.
        return isWiFiConnected(context) ? "WIFI" : "MOBILE";
    }

    /** 0 none, 1 wifi, 2 mobile. */
    public static int getNetType(Context context) {
        if (!isNetworkAvailable(context)) {
            return 0;
        }
        return isWiFiConnected(context) ? 1 : 2;
    }

    /** Tells the user when there is no network; true when there is one. */
    public static boolean checkNetwork(Context context) {
        boolean ok = isNetworkAvailable(context);
        if (!ok) {
            ToastUtils.showToast(context.getString(R.string.no_network));
        }
        return ok;
    }

    /** Tells the user when wifi is off; true when it is on. */
    public static boolean checkWifi(Context context) {
        boolean ok = isWiFiConnected(context);
        if (!ok) {
            ToastUtils.showToast(context.getString(R.string.please_open_wifi));
        }
        return ok;
    }

    public static String getLocalMacAddress(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            // An empty value, or the fixed value compared here, means no real address could be
            // read.
            if (!isStringNullOrEmpty(mac) && !"02:00:00:00:00:00".equals(mac)) {
                return mac;
            }
        } catch (Exception ignored) {
        }
        // The stored fingerprint is returned instead, so the value stays the same across calls.
        return createFingerprint();
    }

    public static String getPhoneBrand(Context context) {
        return Build.BRAND + " " + Build.MODEL;
    }

    public static String getCpuInfo() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // The first line naming the hardware or the model name wins. The text after its
                // colon is returned trimmed.
                if (line.contains("Hardware") || line.contains("model name")) {
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (IOException ignored) {
        }
        // An unreadable file, or no matching line, falls back to Build.HARDWARE.
        return Build.HARDWARE;
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // A failed lookup gives "" for the name, just as getCurrentVersion gives "0" for the
            // code.
            return "";
        }
    }

    /** The installed version code, as text. */
    public static String getCurrentVersion(Context context) {
        try {
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (Exception e) {
            return "0";
        }
    }

    public static PackageInfo getApkInfo(Context context, String apkPath) {
        // This reads an apk file without installing it and gives null when the file cannot be
        // parsed.
        return context.getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
    }

    public static boolean isGPSAvailable(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static boolean isLocationServicesAvailable(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either GPS or network location counts as available.
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public static boolean isLocationsAvailable(Context context) {
        return isLocationServicesAvailable(context);
    }

    /** Opens the location settings; a negative request code starts them without a result. */
    public static void openGPSSettingPanel(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // A negative code uses startActivity, so no onActivityResult follows.
        if (requestCode < 0) {
            activity.startActivity(intent);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    public static void launchAppDetailsSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Opens the date and time settings, for a login refused over a wrong clock. */
    public static void showTimeConfigurationPannel(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
    }

    /** Brings the app's task to the front. */
    public static void setTopApp(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return;
        }
        // Only the first of the app's tasks is moved to the front. With no tasks, nothing moves.
        for (ActivityManager.AppTask task : am.getAppTasks()) {
            task.moveToFront();
            return;
        }
    }

    public static void startService(Context context, Intent intent) {
        try {
            context.startService(intent);
        } catch (Exception e) {
            // Any start failure is printed and swallowed, including the IllegalStateException that
            // newer Android versions throw for starts from the background.
            e.printStackTrace();
        }
    }

    public static void sendBroadcast(Context context, Intent intent) {
        // setPackage limits delivery to this app's own receivers, so other apps do not receive
        // these internal broadcasts.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Tells the login screen the step the version check reached: a Message with the step as what
     * and its detail as arg1 under VERSION_UPATAE_STATUS_KEY.
     */
    public static void sendCheckVersionBroadcast(Context context, int what, int arg) {
        Intent intent = new Intent("torbetro.yongsheng.com.com.notice.ui.has.new.version");
        // android.os.Message is Parcelable, so it can travel in the extra; obtain takes one from
        // the global pool.
        android.os.Message msg = android.os.Message.obtain();
        msg.what = what;
        msg.arg1 = arg;
        intent.putExtra("VERSION_UPATAE_STATUS_KEY", msg);
        sendBroadcast(context, intent);
    }

    /** Tells the sync screen the progress (100 done, -1 failed) of a module's part. */
    public static void sendSyncProgress(Context context, int moduleId, String subModuleName, int progress) {
        Intent intent = new Intent("torbetro.yongsheng.com.ACTION_SYNC_DATA_PROGRESS");
        intent.putExtra("moduleId", moduleId);
        intent.putExtra("subModuleName", subModuleName);
        intent.putExtra("progress", progress);
        sendBroadcast(context, intent);
    }

    /** Tells the home screens to count their tasks again. */
    public static void vRefreshTaskNumber(Context context) {
        // Like the other notices, this goes through sendBroadcast and reaches only this app.
        sendBroadcast(context, new Intent(QPIConstants.REFRESH_TASK_NUMBER_ACTION));
    }

    public static void playVibrator(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            // This is a single 300 ms pulse and needs the VIBRATE permission.
            vibrator.vibrate(300);
        }
    }

    public static void playNotification(Context context) {
        try {
            // The user's default notification sound is used. Any error while playing it is only
            // printed.
            Ringtone ringtone = RingtoneManager.getRingtone(context,
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            if (ringtone != null) {
                ringtone.play();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A notification builder on the app's channel. */
    public static Notification.Builder getNotification(String title, String content, boolean autoCancel,
                                                       PendingIntent intent, int priority, Uri sound) {
        Context context = QPIApplication.getContext();
        Notification.Builder builder;
        // From Android O on, notifications need a channel. It is named after the package, created
        // only when missing, and set to default importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            String channelId = context.getPackageName();
            if (nm != null && nm.getNotificationChannel(channelId) == null) {
                nm.createNotificationChannel(new NotificationChannel(channelId,
                        context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            }
            builder = new Notification.Builder(context, channelId);
        } else {
            builder = new Notification.Builder(context);
            // Priority and sound are applied only below Android O; from O on, the channel's
            // settings decide.
            builder.setPriority(priority);
            if (sound != null) {
                builder.setSound(sound);
            }
        }
        // The small icon is the app's launcher icon from ApplicationInfo, and the time shown is
        // now.
        builder.setContentTitle(title).setContentText(content).setAutoCancel(autoCancel)
                .setSmallIcon(context.getApplicationInfo().icon).setWhen(System.currentTimeMillis());
        if (intent != null) {
            builder.setContentIntent(intent);
        }
        return builder;
    }

    /** Asks for the notification settings when the user has turned notifications off. */
    public static void showNotificationIfNeed(Activity activity) {
        // When notifications are turned off, the app's details screen opens so the user can turn
        // them on.
        if (!androidx.core.app.NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
            launchAppDetailsSettings(activity);
        }
    }

    // ------------------------------------------------------------------ sizes and views

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5,
        // which becomes 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        // applyDimension follows the user's font scale, and the cast then truncates.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics());
    }

    public static int px2sp(Context context, float px) {
        // This divides by scaledDensity, which includes the font scale, and rounds like dp2px.
        return (int) (px / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static QPISize getScreenSize(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // getMetrics reports the usable display area, which may leave out the system bars.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return new QPISize(dm.widthPixels, dm.heightPixels);
    }

    public static float getTextWidth(Paint paint, String text) {
        return paint.measureText(text == null ? "" : text);
    }

    public static float getTextHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // This is the full line height, from the ascent (a negative value) down to the descent.
        return fm.descent - fm.ascent;
    }

    /** The baseline point at which the text is drawn centred in the rectangle. */
    public static Point getCenterTextPonit(RectF rect, Paint paint, String text) {
        Rect bounds = new Rect();
        // text must not be null. The bounds are the box around the drawn glyphs.
        paint.getTextBounds(text, 0, text.length(), bounds);
        int x = (int) (rect.centerX() - bounds.width() / 2f);
        // A centre of (100, 50) with 40×20 bounds gives (80, 60): x moves left by half the width,
        // and the baseline drops by half the height.
        int y = (int) (rect.centerY() + bounds.height() / 2f);
        return new Point(x, y);
    }

    /** Shrinks the text size until the text fits in width by height. */
    public static void setTextFitView(TextView textView, int width, int height) {
        if (width <= 0 || height <= 0) {
            return;
        }
        // Sizes are measured on a copy of the view's paint, so the view itself changes only at the
        // end.
        Paint paint = new Paint(textView.getPaint());
        float size = textView.getTextSize();
        String text = textView.getText().toString();
        paint.setTextSize(size);
        // The size drops 1 px at a time until both width and line height fit, stopping at 1 px.
        // The whole text is measured as a single line.
        while (size > 1 && (paint.measureText(text) > width || getTextHeight(paint) > height)) {
            size -= 1;
            paint.setTextSize(size);
        }
        // getTextSize is in pixels, so the size is set back as PX to avoid scaling it a second
        // time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public static void setRotation(View view, int angle) {
        view.setRotation(angle);
    }

    public static void resignKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without a view there is no window token, so nothing is hidden.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static String getResourceString(Context context, int id) {
        return context.getResources().getString(id);
    }

    public static int getResourceColor(Context context, int id) {
        return context.getResources().getColor(id);
    }

    /** The id of the drawable of that name, 0 when there is none. */
    public static int getDrawableId(String name) {
        Context context = QPIApplication.getContext();
        // The drawable is looked up by name at runtime; 0 comes back when none of that name
        // exists.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static PopupWindow showPopupWindow(View content, View anchor, int width, int height, int gravity,
                                              int x, int y) {
        // The popup is focusable, so it takes key input such as back; touches outside it are also
        // enabled.
        PopupWindow popupWindow = new PopupWindow(content, width, height, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(anchor, gravity, x, y);
        return popupWindow;
    }

    public static PopupWindow showPopupWindowWithView(View content, View anchor, int width, int height,
                                                      int gravity, int x, int y) {
        return showPopupWindow(content, anchor, width, height, gravity, x, y);
    }

    /** Shows the attachments as thumbnails in the layout; each view carries, as tag, the DataHolder that the listener reads. */
    public static void setAttachmentLayout(List<QPIAttachmentBean> attachments, LayoutInflater inflater,
                                           View.OnClickListener listener, LinearLayout layout, View parent) {
        // The layout is rebuilt on each call. An empty or null list hides both the layout and the
        // parent.
        layout.removeAllViews();
        boolean any = attachments != null && attachments.size() > 0;
        layout.setVisibility(any ? View.VISIBLE : View.GONE);
        if (parent != null) {
            parent.setVisibility(any ? View.VISIBLE : View.GONE);
        }
        if (!any) {
            return;
        }
        Context context = inflater.getContext();
        // Thumbnails are 60 dp squares with 5 dp spacing, and images are decoded no larger than
        // needed for that size.
        int size = dp2px(context, 60);
        for (int i = 0; i < attachments.size(); i++) {
            QPIAttachmentBean bean = attachments.get(i);
            ImageView imageView = new ImageView(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.rightMargin = dp2px(context, 5);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String path = bean.getDisplayPath();
            // Locked files end in "_lock", and isPicture still reports them as pictures. They are
            // left out of direct decoding and get the default icon first.
            boolean locked = path != null && path.endsWith("_lock");
            Bitmap bitmap = isPicture(path) && !locked ? readBitmapAutoSize(path, size, size) : null;
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else {
                imageView.setImageResource(R.drawable.icon_attachment_default);
                if (locked && fileIsExists(path)) {
                    // A photo held locked on the phone is unlocked into a copy to be shown.
                    new AsyncLoadImage(path, imageView, size, "substandard").execute();
                }
            }
            DataHolder holder = new DataHolder();
            holder.position = i;
            holder.fileId = bean.getFileId();
            holder.typeStr = bean.getType();
            // A bean of type "1" counts as an image whatever its path says; for other beans, the
            // path decides.
            holder.type = "1".equals(bean.getType()) ? DataHolder.IMAGE_TYPE : parseMediaTypeByPath(path);
            holder.fileUrl = bean.getNetUrl();
            // The path counts as local when the display path exists on the device; otherwise the
            // net URL applies.
            holder.pathType = fileIsExists(path) ? DataHolder.PATH_LOCAL : DataHolder.PATH_NET;
            holder.mediaFile = holder.pathType == DataHolder.PATH_LOCAL ? new File(path) : null;
            imageView.setTag(holder);
            imageView.setOnClickListener(listener);
            layout.addView(imageView, lp);
        }
    }

    /**
     * Fills the attachment grid from the attachment rows (columns attachId, filePath, fileId),
     * then appends the add button holder.
     */
    public static void setAttachmentGridView(Cursor cursor, android.widget.GridView gridView, AttachmentAdapter adapter,
                                             AdapterView.OnItemClickListener listener,
                                             ArrayList<DataHolder> holders, DataHolder addHolder) {
        // The holder list is cleared and refilled in place, so anyone holding this list sees the
        // new rows.
        holders.clear();
        if (cursor != null) {
            // Rows are read from the cursor's current position, and the cursor is left open for
            // its owner.
            while (cursor.moveToNext()) {
                DataHolder holder = new DataHolder();
                int i = cursor.getColumnIndex("filePath");
                holder.filePath = i >= 0 ? cursor.getString(i) : null;
                i = cursor.getColumnIndex("fileId");
                holder.fileId = i >= 0 ? cursor.getString(i) : null;
                i = cursor.getColumnIndex("_id");
                // attachId comes from the _id column. A missing _id column gives -1, and a missing
                // text column gives null.
                holder.attachId = i >= 0 ? cursor.getInt(i) : -1;
                holder.pathType = DataHolder.PATH_SAVED;
                holder.type = parseMediaTypeByPath(holder.filePath);
                if (holder.filePath != null) {
                    holder.mediaFile = new File(holder.filePath);
                }
                // Positions match the list indices, and the add holder takes the last position.
                holder.position = holders.size();
                holders.add(holder);
            }
        }
        if (addHolder != null) {
            addHolder.position = holders.size();
            holders.add(addHolder);
        }
        if (gridView != null) {
            gridView.setOnItemClickListener(listener);
            adapter.setGridView(gridView);
        }
        // adapter must not be null. It is notified last, so the grid redraws with the refilled
        // list.
        adapter.notifyDataSetChanged();
    }

    // ------------------------------------------------------------------ dialogs

    public static ProgressDialog showProgressDialog(Context context, String title, String message,
                                                    boolean indeterminate, boolean cancelable,
                                                    ProgressDialog oldDialog) {
        // Any previous dialog is closed first, so two dialogs never stack.
        dismissDialog(oldDialog);
        ProgressDialog dialog = new ProgressDialog(context);
        if (!isStringNullOrEmpty(title)) {
            dialog.setTitle(title);
        }
        dialog.setMessage(message);
        dialog.setIndeterminate(indeterminate);
        dialog.setCancelable(cancelable);
        // Showing a dialog on a finishing activity fails with a bad window token, so the dialog is
        // returned unshown then.
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /** As above with string ids; an id below 0 means no text. */
    public static ProgressDialog showProgressDialog(Context context, int titleId, int messageId,
                                                    boolean indeterminate, boolean cancelable,
                                                    ProgressDialog oldDialog) {
        // Negative ids become null: a null title is skipped, and a null message shows no message.
        return showProgressDialog(context, titleId < 0 ? null : context.getString(titleId),
                messageId < 0 ? null : context.getString(messageId), indeterminate, cancelable, oldDialog);
    }

    public static PopLoading showLoadingPop(Context context) {
        return showLoadingPop(context, null);
    }

    public static PopLoading showLoadingPop(Context context, String hint) {
        // When the context is not an activity, the topmost tracked activity hosts the popup.
        Activity activity = context instanceof Activity ? (Activity) context : QPIApplication.getTopActivity();
        PopLoading popLoading = new PopLoading(activity);
        popLoading.init();
        if (hint != null) {
            popLoading.setHint(hint);
        }
        popLoading.showPop();
        return popLoading;
    }

    public static void dismissDialog(Dialog dialog) {
        try {
            // Exceptions from dismissing, such as a window that is already detached, are only
            // printed.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void dismissDialog(PopLoading popLoading) {
        if (popLoading != null && popLoading.isShowing()) {
            popLoading.dismiss();
        }
    }

    public static void dismissDialog(CommonAlertDialogFragment dialog) {
        // isAdded skips a fragment that is not shown. dismissAllowingStateLoss also works after
        // the activity's state has been saved.
        if (dialog != null && dialog.isAdded()) {
            dialog.dismissAllowingStateLoss();
        }
    }

    public static CommonAlertDialog getCommonAlertDialog(Context context, String title, String message,
                                                         CommonAlertDialog.OnBtnClickListener okListener,
                                                         CommonAlertDialog.OnBtnClickListener cancelListener,
                                                         String okText, String cancelText) {
        CommonAlertDialog dialog = new CommonAlertDialog(context);
        // The activity context is stored so that showAlertDialog can skip a finishing activity.
        dialog.setActivityContext(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setButtonText(okText, cancelText);
        dialog.setOkClickListener(okListener);
        dialog.setCancelClickListener(cancelListener);
        return dialog;
    }

    public static CommonAlertDialogFragment getCommonDialog(Context context, String title, String message,
                                                            CommonAlertDialogFragment.OnBtnClickListener okListener,
                                                            CommonAlertDialogFragment.OnBtnClickListener cancelListener,
                                                            String okText, String cancelText) {
        CommonAlertDialogFragment dialog = new CommonAlertDialogFragment();
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setButtonText(okText, cancelText);
        dialog.setOkClickListener(okListener);
        dialog.setCancelClickListener(cancelListener);
        return dialog;
    }

    /** Shows the dialog and lays it out (CommonAlertDialog.initData). */
    public static void showAlertDialog(CommonAlertDialog dialog) {
        if (dialog == null) {
            return;
        }
        Context context = dialog.getActivityContext();
        // A finishing activity is skipped, as in showProgressDialog.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dialog.show();
        dialog.initData();
    }

    public static void showCommonDialog(Context context, CommonAlertDialogFragment dialog) {
        // Only a FragmentActivity has a support fragment manager; for any other context nothing is
        // shown.
        if (context instanceof FragmentActivity && dialog != null) {
            dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "CommonAlertDialogFragment");
        }
    }

    /** A dialog showing a download's progress through setLoadProgress. */
    public static CommonAlertDialog getLoadProgressDialog(Context context) {
        CommonAlertDialog dialog = new CommonAlertDialog(context);
        dialog.setActivityContext(context);
        dialog.setStyle(DialogStyle.LOAD_PROGRESS);
        // The dialog is not cancelable, so back or an outside touch cannot dismiss the download's
        // progress.
        dialog.setCancelable(false);
        return dialog;
    }

    public static void showCenterToast(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        // The toast is centred on the screen instead of at its default bottom position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showDatePickerDialog(Context context, DatePickerDialog.OnDateSetListener listener,
                                            int year, int month, int day) {
        // month is 0-based, as in Calendar.
        new DatePickerDialog(context, listener, year, month, day).show();
    }

    public static void showDatePickerDialogCancelable(Context context, DatePickerDialog.OnDateSetListener listener,
                                                      int year, int month, int day) {
        DatePickerDialog dialog = new DatePickerDialog(context, listener, year, month, day);
        dialog.setCancelable(true);
        // Back and outside touches close the dialog without calling the listener.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /** A date picker builder calling the listener with the picked date; the caller titles and builds it. */
    public static TimePickerView.Builder getDatePickerDialogBuilder(Context context,
                                                                    TimePickerView.OnTimeSelectListener listener) {
        return new TimePickerView.Builder(context, listener);
    }

    /** Shows a picker calling the listener with the picked time. */
    public static void showTimePickerDialog(Context context, TimePickerView.OnTimeSelectListener listener) {
        new TimePickerView.Builder(context, listener).build().show();
    }

    // ------------------------------------------------------------------ sync and login

    /** Posts the parameters to the business server and returns its answer. */
    public static InputStream submitToServer(String url, Map<String, String> params) throws IOException {
        return HttpUtil.submitToServer(url, params);
    }

    /** True when data saved on this device should be uploaded right away. */
    public static boolean checkIsAutoSync(Context context) {
        // Without a network there is never an automatic upload.
        if (!isNetworkAvailable(context)) {
            return false;
        }
        // The Wi-Fi-only setting defaults to true, so uploads wait for Wi-Fi unless the user
        // turned it off; with it off, any network will do.
        if (MySPUtilsName.getSP("uploadTaskWifiPermission", true)) {
            return isWiFiConnected(context);
        }
        return true;
    }

    /**
     * Ends a sync that stopped early: it is no longer in progress, its interrupt receiver is
     * released, and the automatic sync is set to try again in 30 minutes.
     */
    public static void resetAutoSyncTime(Context context, BroadcastReceiver receiver) {
        // The in-progress flag is cleared first, so a new sync may start.
        MySPUtilsName.saveSP("IS_SYNC_IN_PROGRESS", false);
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, 30);
        // Hour and minute are stored separately, taken from the clock 30 minutes ahead: at 23:45
        // that gives hour 0 and minute 15.
        MySPUtilsName.saveSP("AUTO_SYNC_HOUR", calendar.get(Calendar.HOUR_OF_DAY));
        MySPUtilsName.saveSP("AUTO_SYNC_MINUTE", calendar.get(Calendar.MINUTE));
        if (receiver != null) {
            try {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered, and that exception is ignored.
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException ignored) {
                // not registered
            }
        }
    }

    /**
     * Logs in and waits for the answer; the user is filled from it. A null password logs in
     * with the account alone (an internal login that only checks the account).
     */
    public static EbeiErrorCode doLogin(Context context, String account, String password, QpiUser user) {
        // A one-element array holds the callback's answer, because the anonymous class can only
        // capture final locals.
        final EbeiErrorCode[] result = new EbeiErrorCode[1];
        final CountDownLatch latch = new CountDownLatch(1);
        IPubBack.backParams<EbeiErrorCode> back = new IPubBack.backParams<EbeiErrorCode>() {
            @Override
            public void back(EbeiErrorCode data) {
                result[0] = data;
                latch.countDown();
            }
        };
        if (password == null) {
            LoginNet.loginForNeibu(context, account, user, back);
        } else {
            LoginNet.loginForPw(context, account, password, user, back);
        }
        // The calling thread blocks until back runs or 60 seconds pass.
        return awaitLogin(latch, result);
    }

    /** Logs in the user's phone with the sms code and waits for the answer. */
    public static EbeiErrorCode doLogin(Context context, QpiUser loginUser, String smsCode, QpiUser user) {
        final EbeiErrorCode[] result = new EbeiErrorCode[1];
        final CountDownLatch latch = new CountDownLatch(1);
        // loginUser must not be null; its phone number serves as the account.
        LoginNet.loginForCode(context, loginUser.getConPhone(), smsCode, user,
                new IPubBack.backParams<EbeiErrorCode>() {
                    @Override
                    public void back(EbeiErrorCode data) {
                        result[0] = data;
                        latch.countDown();
                    }
                });
        return awaitLogin(latch, result);
    }

    private static EbeiErrorCode awaitLogin(CountDownLatch latch, EbeiErrorCode[] result) {
        try {
            // With no answer within 60 seconds a timeout code is returned, even though the request
            // may still finish later.
            if (!latch.await(60, TimeUnit.SECONDS)) {
                return new EbeiErrorCode(String.valueOf(EbeiErrorCode.ERROR_CODE_TIMEOUT));
            }
        } catch (InterruptedException e) {
            // The interrupt status is restored so that callers further up can still see it.
            Thread.currentThread().interrupt();
            return new EbeiErrorCode(String.valueOf(EbeiErrorCode.ERROR_CODE_LOGIN_FAILED));
        }
        // LoginNet answers a successful login with null; callers read an empty code as success
        return result[0] == null ? new EbeiErrorCode() : result[0];
    }

    /** Logs the user out: the stored login is cleared and the login screen opens. */
    public static void doLogout(Activity activity) {
        if (activity == null) {
            return;
        }
        // as the settings' logout does: push and MQTT off, offline, the offline state sent, the user
        // row no longer logged in, the login screen
        PushUtils.stopPushService(activity);
        MQTTHelper.stopWork(activity);
        // The offline flag is saved before the state is sent and the stored login is cleared.
        MySPUtilsName.saveSP("isLoginOffline", true);
        // Sending the offline state runs as a task on the thread pool, not on the calling thread.
        ThreadPoolManager.getInstance().enqueue(new TPCall() {
            @Override
            public void runTask() {
                ConnectManager.sendMyStateUrl("1");
            }
        });
        ContentValues values = new ContentValues();
        values.put("loginStatus", "0");
        // The stored user row matching the userId in preferences is marked as not logged in.
        activity.getContentResolver().update(QPIPhoneProvider.USERS_URI, values, "userId=?",
                new String[]{MySPUtilsName.getSP("userId", "")});
        // Auto login, the password and both client tokens are cleared along with the login state.
        MySPUtilsName.saveSP("autoLoginStatus", false);
        MySPUtilsName.saveSP("password", "");
        MySPUtilsName.saveSP("client_token", "");
        MySPUtilsName.saveSP("new_client_token", "");
        MySPUtilsName.saveSP("login_state", false);
        Intent intent = new Intent(activity, LoginMainActivity.class);
        // NEW_TASK together with CLEAR_TASK drops every activity in the app's task before the
        // login screen opens, so back cannot return to a logged-in screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /** Starts the VPN client towards the VPN gateway. */
    public static void initSslVpn(Context context) {
        // ipToLong turns the gateway address text into a number, and the VPN client is pointed at
        // port 443.
        GarsadexNbAuth.getNbInstance().vpnInit(VpnCommon.ipToLong(QPIConstants.VPN_ADDRESS), 443);
    }

    /** Logs in to the VPN, with the stored VPN account when none is given. */
    public static void doVpnLogin(Context context, int type, String userName, String password) {
        // Only null falls back to the stored account; an empty string is passed on as empty.
        String name = userName == null ? MySPUtilsName.getSP(QPIConstants.VPN_USER_NAME, "") : userName;
        String pwd = password == null ? MySPUtilsName.getSP(QPIConstants.VPN_USER_PASSWORD, "") : password;
        GarsadexNbAuth auth = GarsadexNbAuth.getNbInstance();
        auth.setLoginParam("USERNAME", name);
        auth.setLoginParam("PASSWORD", pwd);
        // type is handed to vpnLogin as it is, after both login parameters are set.
        auth.vpnLogin(type);
    }
}
