/*
 * Singleton uncaught-exception handler that takes effect once init has installed it. It logs a
 * timestamped stack trace, appends the same text to the file at QPIConstants.LOGFILE_DIR, then
 * calls the handler that was the default before init.
 */
package com.talvifen.application.app;

import android.content.Context;

import com.network.retrofit.utils.NetWorkLogUtil;
import com.talvifen.util.QPIConstants;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Uncaught exception handler: appends the crash to the log file (QPIConstants.LOGFILE_DIR), then
 * hands the exception on to the handler that was installed before it.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    private static CrashHandler instance;

    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context mContext;

    private CrashHandler() {
    }

    /**
     * Created on the first call; synchronized so every thread gets the same instance.
     */
    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Context context) {
        // Keeps the application context, or the given context when that is null.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // A second init keeps the handler found by the first one.
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // A failure while saving is printed and swallowed so the earlier handler still runs.
        try {
            saveCrashInfo(thread, ex);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashInfo(Thread thread, Throwable ex) throws Exception {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        pw.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date())
                + " crash in thread " + thread.getName());
        ex.printStackTrace(pw);
        pw.flush();
        String info = sw.toString();
        NetWorkLogUtil.logE(TAG, info);
        String path = QPIConstants.LOGFILE_DIR;
        // With no path set, the crash is only logged.
        if (path == null) {
            return;
        }
        // LOGFILE_DIR names the file itself; only its parent directory is created.
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // Opened in append mode, so each crash adds to the file; the finally block closes it even
        // if the write fails.
        FileWriter writer = new FileWriter(file, true);
        try {
            writer.write(info);
        } finally {
            writer.close();
        }
    }
}
