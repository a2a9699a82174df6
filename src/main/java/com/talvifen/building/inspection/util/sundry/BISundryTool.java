/*
 * Runs device and app maintenance against the sync server: checking and releasing the device's
 * stored banCode, queuing deletion of old problem records, and fetching the latest app package.
 * Outcomes go back as numeric message codes, wrapped with the listener in SyncMessageDistribution
 * and posted with runOnUiThread. Messages are posted only when the constructor received an
 * Activity; with any other Context the same work runs without them. Both update methods follow one
 * flow: read a version XML reply, wipe and recreate the download directory, then download into a
 * timestamp-named file, resuming from the file's current length on each retry.
 */
package com.talvifen.building.inspection.util.sundry;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.talvifen.building.inspection.model.DownloadStream;
import com.talvifen.building.inspection.util.XmlParseTool;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.SyncMessageDistribution;
import com.talvifen.util.sp.MySPUtilsName;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.apache.http.client.ClientProtocolException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class BISundryTool {

    /**
     * Null unless the constructor got an Activity; every UI message is guarded on this field.
     */
    private Activity activity = null;
    private SyncMessageDistribution.OnSyncMessageReceivedListener listener = null;
    private Context mContext = null;
    /**
     * Instance tool used only for the resumable downloads; the other methods build local
     * XmlParseTool instances.
     */
    private XmlParseTool xmlParseTool = null;

    public BISundryTool(Context mContex,
                        SyncMessageDistribution.OnSyncMessageReceivedListener listener) {
        this.mContext = mContex;
        this.listener = listener;
        if (mContex instanceof Activity) {
            this.activity = (Activity) mContex;
        } else {
            this.activity = null;
        }

        xmlParseTool = new XmlParseTool();
    }

    /**
     * Returns 3871 when the server reports status "2" for the stored banCode. It returns 3872 when
     * no code is stored or any other status comes back, 3873 on IOException and 3874 on any other
     * exception.
     */
    public int checkBanCodeStatus() {
        String banCode = MySPUtilsName.getSP("banCode", "");
        XmlParseTool tool = new XmlParseTool();
        // Returned unchanged when no banCode is saved; in that case no request is made and no
        // message is posted.
        int result = 3872;
        if (!PublicFunctions.isStringNullOrEmpty(banCode)) {
            try {
                if (activity != null) {
                    activity.runOnUiThread(new SyncMessageDistribution(
                            67, null, null, listener));
                }
                InputStream resultStream = XmlParseTool
                        .getUrlData(
                                "https://api.sync-host.example/mkf/sync_SyncDevice_checkBandingCodeTI.do?banCode="
                                        + banCode, false);
                String bandingCodeResult = tool.getBanCodeStatus(resultStream);
                System.out.println("banCodeStatus=" + bandingCodeResult);
                if ("2".equals(bandingCodeResult)) {
                    result = 3871;
                } else {
                    // Any status other than "2", null included, drops the stored code, so the next
                    // call returns 3872 at once.
                    MySPUtilsName.reMove("banCode");
                    result = 3872;
                }
            } catch (IOException e) {
                // Must stay before the Exception clause, which would otherwise absorb it. The
                // stored code is kept in both failure cases.
                result = 3873;
            } catch (Exception e) {
                result = 3874;
            }
        }
        return result;
    }

    /**
     * 清除指定期限（天）之前的数据
     *
     */
    public void deleteOldData(ArrayList<ContentProviderOperation> operations, String curUserId) {
        // Deletes nothing itself: it appends delete operations to the caller's list for a later
        // batch apply, covering this user's problems with sync '1' and status '3'.
        String needDeleted = "biProblemSync='1' and " +
                "biProblemStatus='3' and " +
                "biProblemUserId=?";
        Cursor c = mContext.getContentResolver().query(
                QPIPhoneProvider.BI_PROBLEM_URI, null, needDeleted,
                new String[]{String.valueOf(curUserId)}, null);
        if (c != null) {
            // On an empty cursor moveToFirst leaves it after the last row, so the loop body never
            // runs.
            c.moveToFirst();
            while (!c.isAfterLast()) {
                String date = c.getString(c
                        .getColumnIndex("biProblemSubmitTime"));
                Long day;
                try {
                    // The full-timestamp parse must succeed first; a row whose time fails it is
                    // skipped by the ParseException catch. The date-only age counts from that
                    // day's midnight, so it can exceed the elapsed days by one. Example: submitted
                    // at 23:00 on day D and checked at 22:00 on D+61, elapsed is 60 days 23 hours,
                    // giving 60, while the midnight-based count is 61, so the row is deleted.
                    day = getOldDay(date);

                    // 提交时间是否超过60天
                    if (day > 60 || getOldDayEnd(date) > 60) {
                        // 如果超过，则删除本条记录
                        String uri = c.getString(c
                                .getColumnIndex("biProblemId"));
                        // Reassigning the selection string does not affect the query that is
                        // already open.
                        needDeleted = "biProblemId=? and " +
                                "biProblemUserId=?";
                        operations.add(ContentProviderOperation.newDelete(QPIPhoneProvider.BI_PROBLEM_URI).withSelection(
                                needDeleted, new String[]{String.valueOf(uri), String.valueOf(curUserId)}).build());
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                c.moveToNext();
            }
            c.close();
        }
    }

    /**
     * 取得提交时间至当前日期的天数
     */
    private Long getOldDay(String preSubmit) throws ParseException {
        // Uses the default time zone. Integer division truncates, so 90,000,000 ms gives 1 day,
        // and a future timestamp gives zero or a negative count.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date endstr = sdf.parse(preSubmit);
        long diff = (new Date().getTime() - endstr.getTime());
        long day = diff / 1000 / (24 * 60 * 60);
        return day;
    }


    private Long getOldDayEnd(String preSubmit) throws ParseException {
        // The pattern covers only the date; parse(String) ignores the trailing time text, so the
        // result is measured from midnight of the submit day.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA);
        Date endstr = sdf.parse(preSubmit);
        long diff = (new Date().getTime() - endstr.getTime());
        long day = diff / 1000 / (24 * 60 * 60);
        return day;
    }
    /**
     * 检测更新.
     */
    public String checkNewVersion() throws ClientProtocolException,
            URISyntaxException, IOException, XmlPullParserException {
        // Returns the local path of the downloaded package, or null when offline, when no newer
        // version exists, when no download URL is given, or when the download gives up. Without a
        // network it posts 33 and makes no request.
        boolean isNetWork = PublicFunctions.isNetworkAvailable(mContext);
        if (!isNetWork) {
            if (activity != null) {
                activity.runOnUiThread(new SyncMessageDistribution(
                        33, null, null, listener));
            }
            return null;
        }

        if (activity != null) {
            activity.runOnUiThread(new SyncMessageDistribution(
                    50, null, null, listener));
        }

        String path;
        InputStream is = null;
        String downloadURL;
        String result = "";
        downloadURL = "";

        String version = PublicFunctions.getCurrentVersion(mContext);
        path = "https://api.sync-host.example/mkf/sync_SyncDailyTask_getLatestVersionTI.do?version=" + version;
        XmlParseTool xmlParseTool = new XmlParseTool();
        is = XmlParseTool.getUrlData(path, false);

        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        parser.setInput(is, "utf-8");

        int eventType = parser.getEventType();
        // Only START_TAG events are read; nextText takes the text of "result" and "downloadURL",
        // and a later tag with the same name overwrites an earlier one.
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if (parser.getName().equals("result")) {
                        result = parser.nextText();
                    } else if (parser.getName().equals("downloadURL")) {
                        downloadURL = parser.nextText();
                    }
                    break;
            }
            eventType = parser.next();
        }
        // Posts 3862 and returns before any file work happens.
        if (result.equals("hasNotVersion")) {
            if (activity != null) {
                activity.runOnUiThread(new SyncMessageDistribution(
                        3862, null, null,
                        listener));
            }
            return null;
        }

        if (PublicFunctions.isStringNullOrEmpty(downloadURL)) {
            return null;
        }

        String fileName = "";
        if (!TextUtils.isEmpty(downloadURL)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
            // The extension is taken from the last dot in the URL and appended to a timestamp
            // name, so each run writes a new file name.
            String endName = downloadURL.substring(downloadURL.lastIndexOf("."));
            fileName = sdf.format(new Date()) + endName;
        }

        // Removes the whole download directory, including packages fetched earlier, and then
        // recreates it empty.
        File downloadFiles = new File(QPIConstants.FILE_DOWNLOAD_DIR);
        if (downloadFiles.isDirectory()) {
            PublicFunctions.deleteFile(downloadFiles);
        }
        downloadFiles = new File(QPIConstants.FILE_DOWNLOAD_DIR);
        if (!downloadFiles.isDirectory()) {
            downloadFiles.mkdirs();
        }

        String fullFile = QPIConstants.FILE_DOWNLOAD_DIR + File.separator + fileName;
        File downloadFile = new File(fullFile);
        if (!downloadFile.exists()) {
            // Each pass asks for data starting at the file's current length, so bytes written by
            // earlier passes are resumed, not fetched again. A failure with count already above 5
            // deletes the file and sets fullFile to null. Counts 0 through 6 therefore allow seven
            // attempts in all.
            int count = 0;
            boolean flag = true;
            while (flag) {
                try {
                    DownloadStream stream = xmlParseTool
                            .getUrlDataWithPoitn(downloadURL, downloadFile
                                    .length()
                                    + "");
                    // A reply with neither size nor start point counts as a failed attempt, and
                    // nothing is written for it.
                    if (TextUtils.isEmpty(stream.getFilesize())
                            && TextUtils.isEmpty(stream.getStartPoint())) {
                        if (count > 5) {
                            downloadFile.delete();
                            flag = false;
                            fullFile = null;
                        }
                        count++;
                        continue;
                    }
                    is = stream.getIs();

                    RandomAccessFile in = new RandomAccessFile(downloadFile,
                            "rw");
                    byte[] b = new byte[1024];
                    int j = 0; // 每次读取的字节长度
                    // If a size is present but the start point is empty, Long.valueOf throws, and
                    // the catch below counts that as a failed attempt.
                    in.seek(Long.valueOf(stream.getStartPoint()));// 跳过已经下载的字节数

                    while ((j = is.read(b)) != -1) {
                        // 读取输入流中的数据写入到输出流
                        in.write(b, 0, j);
                    }

                    is.close();
                    in.close();
                    long fileSize = downloadFile.length();
                    // Success needs a nonzero reported size equal to the file's length on disk; a
                    // size of "0" is always retried.
                    if (stream.getFilesize().equals("0")
                            || Long.valueOf(stream.getFilesize()).longValue() != fileSize) {
                        if (count > 5) {
                            downloadFile.delete();
                            flag = false;
                            fullFile = null;
                        }
                        count++;
                    } else {
                        flag = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (count > 5) {
                        downloadFile.delete();
                        flag = false;
                        fullFile = null;
                    }
                    count++;
                }
            }
        }

        // An empty file left on disk is deleted and gives null. Otherwise 51 is posted with the
        // path, but only when fullFile survived the retry loop.
        if (downloadFile.exists() && downloadFile.length() == 0) {
            downloadFile.delete();
            return null;
        } else {
            if (fullFile != null && !TextUtils.isEmpty(fullFile)) {
                if (activity != null) {
                    activity.runOnUiThread(new SyncMessageDistribution(
                            51, null,
                            fullFile, listener));
                }
            }
        }

        return fullFile;
    }

    /**
     * 升级系统版本.
     */
    public String updateSystemVersion() throws ClientProtocolException,
            URISyntaxException, IOException, XmlPullParserException {
        // Unlike checkNewVersion, it posts 50 and queries the version before checking the network.
        // It returns "0" when there is no newer version, and null on other failures. Exceptions
        // inside the download loop propagate to the caller.
        if (activity != null) {
            activity.runOnUiThread(new SyncMessageDistribution(
                    50, null, null, listener));
        }

        String version = PublicFunctions.getCurrentVersion(mContext);
        version = "https://api.sync-host.example/mkf/sync_SyncDailyTask_getLatestVersionTI.do?version=" + version;

        String path = version;
        InputStream is = null;
        String downloadURL;
        String result = "";
        downloadURL = "";

        XmlParseTool xmlParseTool = new XmlParseTool();
        is = XmlParseTool.getUrlData(path, false);

        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        parser.setInput(is, "utf-8");
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if (parser.getName().equals("result")) {
                        result = parser.nextText();
                    } else if (parser.getName().equals("downloadURL")) {
                        downloadURL = parser.nextText();
                    }
                    break;
            }
            eventType = parser.next();
        }

        // "0" lets callers tell "already current" apart from a null failure.
        if (result.equals("hasNotVersion")) {
            return "0";
        }

        if (!PublicFunctions.isNetworkAvailable(mContext)) {
            if (activity != null) {
                activity.runOnUiThread(new SyncMessageDistribution(
                        33, null, null, listener));
            }
            return null;
        }

        // Both an empty URL and a URL without "http" in it end the call with null.
        if (TextUtils.isEmpty(downloadURL) || !downloadURL.contains("http")) {
            return null;
        }

        String fileName = "";
        if (!TextUtils.isEmpty(downloadURL)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
            String endName = downloadURL.substring(downloadURL.lastIndexOf("."));
            fileName = sdf.format(new Date()) + endName;
        }

        File downloadFiles = new File(QPIConstants.FILE_DOWNLOAD_DIR);
        if (downloadFiles.isDirectory()) {
            PublicFunctions.deleteFile(downloadFiles);
        }
        downloadFiles = new File(QPIConstants.FILE_DOWNLOAD_DIR);
        if (!downloadFiles.isDirectory()) {
            downloadFiles.mkdirs();
        }

        String fullFile = QPIConstants.FILE_DOWNLOAD_DIR + File.separator + fileName;
        File downloadFile = new File(fullFile);
        if (!downloadFile.exists()) {
            int count = 0;
            boolean flag = true;

            while (flag) {
                // Each pass resumes from the current file length.
                DownloadStream stream = xmlParseTool.getUrlDataWithPoitn(downloadURL,
                        downloadFile.length() + "");
                is = stream.getIs();
                RandomAccessFile in = new RandomAccessFile(downloadFile, "rw");
                byte[] b = new byte[1024];
                int j = 0; // 每次读取的字节长度
                float downSize = 0; // 每次读取的字节总长度
                float totalSize = 0;
                try {
                    if (!PublicFunctions.isStringNullOrEmpty(stream.getFilesize()))
                        totalSize = Float.valueOf(stream.getFilesize()).floatValue();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                long startPoint = 0;
                if (!PublicFunctions.isStringNullOrEmpty(stream.getStartPoint())) {
                    try {
                        startPoint = Long.valueOf(stream.getStartPoint());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                in.seek(startPoint);// 跳过已经下载的字节数
                while ((j = is.read(b)) != -1) {
                    // 读取输入流中的数据写入到输出流
                    in.write(b, 0, j);
                    downSize += (float) j;
                    if (activity != null) {
                        // Example: a reported size of 2048 after 1024 bytes gives 50%. When the
                        // size is missing or unparsable, totalSize stays 0, and the float division
                        // gives Infinity. The int cast turns that into Integer.MAX_VALUE, which is
                        // then clamped to 100.
                        int downloadProgress = (int) (downSize * 100 / totalSize);
                        if (downloadProgress < 0) {
                            downloadProgress = 0;
                        } else if (downloadProgress > 100) {
                            downloadProgress = 100;
                        }
                        activity.runOnUiThread(new SyncMessageDistribution(
                                121,
                                downloadProgress + "%", fullFile, listener));
                    }
                }

                is.close();
                in.close();
                long fileSize = downloadFile.length();
                // Any nonzero length counts as complete, with no comparison to the reported size.
                // A second empty attempt deletes the file and gives up.
                if (fileSize > 0) {
                    flag = false;
                } else {
                    if (count > 0) {
                        downloadFile.delete();
                        flag = false;
                        fullFile = null;
                    }
                    count++;
                }
            }
        }

        // An empty file is deleted and gives null; a surviving path is posted with 51 and
        // returned.
        if (downloadFile.exists() && downloadFile.length() == 0) {
            downloadFile.delete();
            return null;
        } else if (fullFile != null && !TextUtils.isEmpty(fullFile)) {
            if (activity != null) {
                activity.runOnUiThread(new SyncMessageDistribution(
                        51, null,
                        fullFile, listener));
            }
            return fullFile;
        } else {
            return null;
        }
    }

    public void cancelAuthorization() {
        // Without a network it posts 33 and reads no stored state.
        boolean isNetWork = PublicFunctions.isNetworkAvailable(mContext);

        if (!isNetWork) {
            if (activity != null) {
                activity.runOnUiThread(new SyncMessageDistribution(
                        33, null, null, listener));
            }
            return;
        }

        XmlParseTool tool = new XmlParseTool();
        String banCode = MySPUtilsName.getSP("banCode", "");
        // Posts 3863 both here and after a successful release, so the listener sees the same code
        // for both cases.
        if (PublicFunctions.isStringNullOrEmpty(banCode)) {
            if (activity != null) {
                activity.runOnUiThread(new SyncMessageDistribution(
                        3863, null,
                        null, listener));
            }
            return;
        } else {
            String deviceMAC = PublicFunctions.getLocalMacAddress(mContext);
            // An empty MAC address ends the method with no request and no message.
            if (!PublicFunctions.isStringNullOrEmpty(deviceMAC)) {
                String result;
                String path = "https://api.sync-host.example/mkf/sync_SyncDevice_relieveDeviceTI.do?macAddr="
                        + deviceMAC + "&banCode=" + banCode;
                try {
                    InputStream resultStream = XmlParseTool.getUrlData(path, false);

                    result = tool.getAuthorizeBind(resultStream);
                    System.out.println("result=" + result);
                    // Only a "0" reply removes the stored banCode; any other reply keeps it and
                    // posts 3864.
                    if ("0".equals(result)) {
                        if (activity != null) {
                            activity.runOnUiThread(new SyncMessageDistribution(
                                    3863, null,
                                    null, listener));
                        }
                        MySPUtilsName.reMove("banCode");
                    } else {
                        if (activity != null) {
                            activity.runOnUiThread(new SyncMessageDistribution(
                                    3864, null, null,
                                    listener));
                        }
                    }
                } catch (ClientProtocolException e) {
                    // ClientProtocolException is a subclass of IOException, so this clause must
                    // stay above the IOException one. Protocol and URI errors post 3864, like a
                    // refused release.
                    if (activity != null) {
                        activity.runOnUiThread(new SyncMessageDistribution(
                                3864, null, null,
                                listener));
                    }
                    e.printStackTrace();
                } catch (URISyntaxException e) {
                    if (activity != null) {
                        activity.runOnUiThread(new SyncMessageDistribution(
                                3864, null, null,
                                listener));
                    }
                    e.printStackTrace();
                } catch (IOException e) {
                    // Other I/O failures post 3865, which is kept apart from 3864.
                    if (activity != null) {
                        activity.runOnUiThread(new SyncMessageDistribution(
                                3865, null, null,
                                listener));
                    }
                    e.printStackTrace();
                }
            }
        }
    }

}
