/*
 * Static helpers shared across the app for the soft keyboard, dialogs and pickers, XMPP avatar and
 * vCard lookup, network, GPS and service checks, notifications, preference access, date conversion
 * and bitmap drawing. The avatar helpers form one pipeline: getAvatarPath builds a JID from the
 * "service_name" preference, getAvatarBit loads that contact's vCard over the ConnectManager
 * connection, and saveAvatar writes the decoded image into
 * PropertyNoticeConstants.AVATAR_ALBUM_PATH, where isFileExist and getImagePath later find it by
 * file name. The preference getters and setters hand off to MySPUtilsName and ignore their Context
 * argument, while hasKey reads the default SharedPreferences directly. Several methods take their
 * context from the global QPIApplication.context instead of a parameter, so they need the
 * application to be initialised first.
 */
package com.selnedor.utility;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.os.Environment;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.app.NotificationCompat;

import com.blankj.utilcode.util.NetworkUtils;
import com.talvifen.application.QPIApplication;
import com.talvifen.util.sp.MySPUtilsName;
import com.selnedor.openfire.util.ConnectManager;
import com.selnedor.ui.ChatActivity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;
import org.safehaus.uuid.UUIDGenerator;

import torbetro.yongsheng.com.R;

public class PublicFunction {

	/**
	 * Picks the AlertDialog list mode that showListDialog builds; the single-choice and plain-list
	 * modes use the ordinary click listener, and only the multiple-choice mode uses the
	 * multi-choice listener.
	 */
	public enum MyEbeiListItemType {
		LIST_ITEM_SINGLE_CHOICE,   //单列表item单选
		LIST_ITEM_MULTIPLE_CHOICE,  //单列表item多选
		LIST_ITEM_NONE_CHOICE     //单列表item响应事件列表项
	}
	
	public static Object mNetWorkLock = new Object();
	
	public static boolean mWifiAble = false;

	public PublicFunction() {
	}
	
	
    /**
     * Gives each flat item index a shape code for grouped lists: is holds the size of each group,
     * and indexes run on from one group to the next. The codes are 4 for a group with one item, 1
     * for the first item, 2 for the last and 3 for a middle item. Example: is = {1,3} with
     * recordNum = -1 gives 0→4, 1→1, 2→3, 3→2. With recordNum = 2 the result is 0→4, 1→1, 3→2, and
     * index 2 gets no entry. Existing keys in map are overwritten and other keys are left alone.
     */
    public static void setRoundItemState(int recordNum,
                                         Map<Integer, Integer> map, int[] is) {
        int n = is.length;
        // An empty group array leaves map unchanged.
        if(n == 0){
            return;
        }
        int index = 0;
        for (int i = 0; i < n; i++) {
            int num = is[i];
            for(int j=0;j<num;j++){
                // The skipped index still uses up its position in the group, so if recordNum is
                // the first item of a group, the next item gets a middle or last code rather than
                // 1.
                if(index == recordNum){
                    index++;
                    continue;
                }
                // The single-item check must come before the first-item check because both have j
                // == 0.
                if(j==0&&num==1){
                    map.put(index, 4);
                    index++;
                    continue;
                }
                // 此为第一项，上方图片为圆角，下方图片为直角
                else if(j==0){
                    map.put(index, 1);
                    index++;
                }
                // 此为最后一项，上方图片为直角，下方图片为圆角
                else if(j==num-1){
                    map.put(index, 2);
                    index++;
                }
                // 此为中间项，上下方图片均为直角
                else{
                    map.put(index, 3);
                    index++;
                }
            }
        }
    }

	/**
	 * Hides the keyboard for whatever view has focus in mActivity. With no focused view,
	 * getCurrentFocus returns null, and the resulting exception is swallowed, so the call does
	 * nothing.
	 */
	public static void closeKeyBoard(Context mContext, Activity mActivity) {
		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		try {
		imm.hideSoftInputFromWindow(mActivity
				.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
		}
	}

	/**
	 * Uses the given view's window token directly with no exception handling, so input must be
	 * non-null.
	 */
	public static void hideKeyBoard(Context mContext, View input) {
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(input.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * toggleSoftInput flips the current keyboard state, so calling this while the keyboard is
	 * already showing hides it.
	 */
	public static void showKeyBoard(Context mContext, Activity mActivity) {
		 InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		 imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 进度条显示的函数
	 * @param context
	 * @param titleId
	 * @param messageId
	 * @return 返回一个初始化后的进度条
	 * 进度条显示出来
	 */
	public static ProgressDialog showProgressDialog(Context context, int titleId, int messageId, ProgressDialog progress) {
		// Reuses the dialog passed in when one is given, otherwise creates one, and returns it so
		// the caller can pass it back later or close it through dismissDialog. A titleId of 0 sets
		// no title, which leaves any earlier title on a reused dialog in place. messageId must be
		// a valid string resource, because getStringFromResource does not check it.
		if (progress == null) {
			progress = new ProgressDialog(context);
		}
		if (titleId != 0) {
			progress.setTitle(titleId);
		}
		progress.setMessage(getStringFromResource(context, messageId));
		progress.setIcon(android.R.drawable.ic_dialog_info);
		progress.setIndeterminate(true);
		progress.show();
		return progress;
	}

	/**
	 * Unlike getStringFromResource, a null context gives null here instead of an exception.
	 */
	public static String getResourceString(Context context, final int id) {
		if (null == context) {
			return null;
		}
		return context.getResources().getString(id);
	}

	/**
	 * dismiss dialog
	 * @param dialog
	 */
	public static void dismissDialog(Dialog dialog) {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
	
	public static String getStringFromResource(Context context, int resId) {
		return context.getResources().getString(resId);
	}
	
	/**
	 * Expects a full JID. It returns null without trying when no connection exists. A failed load
	 * is only printed, and the avatar is still read from the vCard object, so the result is null
	 * whenever that object holds no image bytes.
	 */
	public static Bitmap getAvatarBit(String mJID){
		VCard vcard = new VCard();
		vcard.setJabberId(mJID);
		try {
			if (ConnectManager.getConnection() == null) {
				return null;
			}
			vcard.load(ConnectManager.getConnection(), mJID);
		} catch (XMPPException e) {
			e.printStackTrace();
		} catch (SmackException.NoResponseException e) {
			e.printStackTrace();
		} catch (SmackException.NotConnectedException e) {
			e.printStackTrace();
		}
		 byte[] bytes = vcard.getAvatar();
		 Bitmap bitmap=null;
		 // decodeByteArray returns null for bytes that are not a decodable image, so null here
		 // covers both "no avatar" and "bad data".
		 if (bytes != null && bytes.length > 0) {
			 bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		}
		return bitmap;
	}

	/**
	 * 获取好友头像
	 * @param fname
	 * @return
	 */
	public static String getAvatarPath(String fname) {
		// The JID is fname + "@" + the stored service name; if that preference is unset, the JID
		// ends in a bare "@".
		Bitmap bit = getAvatarBit(fname + "@" + getPrefString(QPIApplication.context, "service_name", ""));

		String bitPath = null;
		if (bit != null) {
			bitPath = saveAvatar(bit, fname);
		}
		return bitPath;
	}

	/**
	 * Same decode-and-save steps as getAvatarPath, but it works on a vCard the caller has already
	 * loaded, so no network call is made here.
	 */
	public static String getAvatarPathOfVCard(String fname, VCard vcard) {
		if (vcard == null) {
			return null;
		}
		byte[] bytes = vcard.getAvatar();
		Bitmap bitmap = null;
		if (bytes != null && bytes.length > 0) {
			bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		}
		String bitPath = null;
		if (bitmap != null) {
			bitPath = saveAvatar(bitmap, fname);
		}
		return bitPath;
	}

	public static String saveAvatar(Bitmap bm, String fname) {
		// Callers find this file again through getImagePath(fname + ".bmp"), so the name scheme
		// here and there must stay in step.
		String path = PropertyNoticeConstants.AVATAR_ALBUM_PATH + fname + ".bmp";
		try {
			File albumF = new File(PropertyNoticeConstants.AVATAR_ALBUM_PATH);
			if (!albumF.exists()) {
				albumF.mkdirs();
			}
			albumF = new File(PropertyNoticeConstants.AVATAR_ALBUM_PATH, fname + ".bmp");
			// FileOutputStream replaces any existing file with the same name, so a newer avatar
			// overwrites the older one.
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(albumF));
			// The bytes written are JPEG at quality 80; the .bmp suffix is only part of the file
			// name.
			bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			bos.flush();
			bos.close();
			return path;

		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 判断字符串是否为空
	 * @param str
	 * @return
	 */
	public static boolean isStringNullOrEmpty(String str) {
		// trim removes leading and trailing characters up to and including the space character, so
		// null, "" and "   " all count as empty, while " a " does not.
		if (str == null || "".equals(str.trim()) || TextUtils.isEmpty(str.trim())) {
			return true;
		}
		return false;
	}
	
	/**
	 * Returns null in three cases: no connection, a connection that is not yet authenticated, or a
	 * load that throws. Unlike getAvatarBit, this one requires authentication before it sends the
	 * request. The authentication check reads the ConnectManager.mXMPPConnection field, while the
	 * load goes through getConnection().
	 */
	public static VCard getVCard(String username) {
		String jid = username + "@" + getPrefString(QPIApplication.context, "service_name", "");
		VCard vcard = new VCard();
		vcard.setJabberId(jid);
		try {
			if (ConnectManager.getConnection() == null || !ConnectManager.mXMPPConnection.isAuthenticated()) {
				return null;
			}
			vcard.load(ConnectManager.getConnection(), jid);
			return vcard;
		} catch (XMPPException e) {
			e.printStackTrace();
		} catch (SmackException.NoResponseException e) {
			e.printStackTrace();
		} catch (SmackException.NotConnectedException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 判断是否已存在头像
	 * @param filePath
	 * @return
	 */
	public static boolean isFileExist(String filePath){
		// A directory at filePath counts as absent, because isFile must also be true.
		File file = new File(filePath);
		if (file.exists()&&file.isFile()) {
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 获取用户头像路径
	 * @param imgName
	 * @return
	 */
	public static String getImagePath(String imgName){
		// imgName must include its extension, for example "user1.bmp", because it is appended
		// unchanged to the album directory.
		String path = PropertyNoticeConstants.AVATAR_ALBUM_PATH
				+ imgName;
		if (isFileExist(path)) {
			return path;
		}else {
			return null;
		}
	}
	
	/**
	 * Returns true at once, with no UI, when connected. Otherwise it shows a dialog offering Wi-Fi
	 * settings and returns false right away, without waiting for the user's choice. mContext must
	 * be able to host a dialog.
	 */
	public static boolean isNetworkAvailable(final Context mContext) {
		if(NetworkUtils.isConnected()){
			return true;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.network_connectivity);
		builder.setMessage(R.string.has_not_connect_to_wifi);
		builder.setPositiveButton(R.string.wifi_setting,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int i) {
						dialog.dismiss();
						mContext.startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
						// Reports the button click to the analytics auto-tracking helper after the
						// dialog has been handled.
						SensorsDataAutoTrackHelper.trackDialog(dialog, i);
					}
				});
		builder.setNegativeButton(com.chinaums.pppay.R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						
						SensorsDataAutoTrackHelper.trackDialog(dialog, which);
					}
				});
		builder.create().show();
		return false;
	}

	/**
	 * Same connectivity check as isNetworkAvailable, but it never shows a dialog.
	 */
	public static boolean isNetworkAvailableNoShow(final Context mContext) {
		return NetworkUtils.isConnected();
	}

	/**
	 * Shows the same Wi-Fi prompt as isNetworkAvailable, but without checking connectivity first.
	 */
	public static void showSettingWifi(final Context mContext){
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.network_connectivity);
		builder.setMessage(R.string.has_not_connect_to_wifi);
		builder.setPositiveButton(R.string.wifi_setting,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int i) {
						dialog.dismiss();
						mContext.startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
						
						SensorsDataAutoTrackHelper.trackDialog(dialog, i);
					}
				});
		builder.setNegativeButton(com.chinaums.pppay.R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int i) {
						dialog.dismiss();
						
						SensorsDataAutoTrackHelper.trackDialog(dialog, i);
					}
				});
		builder.create().show();
	}



    /**
     * Puts the storage directory under the app's external files directory when external storage is
     * mounted, and under the system root directory otherwise. It creates the directory if it is
     * missing. The returned path ends in "/", so callers can append a file name directly.
     */
    public static String getRoute() {
        String path;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            path = QPIApplication.getApplication()
                    .getExternalFilesDir("").getPath()
                    + "/property-notice/";
        } else {
            path = Environment.getRootDirectory().getPath()
                    + "/property-notice/";
        }

        Log.i("文件路径：" + path);
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
            Log.i("路径创建成功");
        } else {
            Log.i("路径存在");
        }
        return path;
    }
	
	/**
	 * Produces a random-based (version 4) UUID in its standard 36-character text form.
	 */
	public static String getUUID() {
		return UUIDGenerator.getInstance().generateRandomBasedUUID().toString();
	}
	
	/**
	 * Does nothing when listItem is null, and sets a title only when it is not blank. listener is
	 * used for the single-choice and plain-list modes, and listener2 only for the multiple-choice
	 * mode, so the unused one may be null.
	 */
	public static void showListDialog(Context mContext, String title,
			String[] listItem, DialogInterface.OnClickListener listener , MyEbeiListItemType type,DialogInterface.OnMultiChoiceClickListener listener2) {
		if (listItem == null) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		if (!isStringNullOrEmpty(title)) {
			builder.setTitle(title);
		}
		switch (type) {
		case LIST_ITEM_SINGLE_CHOICE:
			// -1 starts the list with no item checked.
			builder.setSingleChoiceItems(listItem, -1, listener);
			break;
		case LIST_ITEM_MULTIPLE_CHOICE:
			// A null checked array starts every item unchecked.
			builder.setMultiChoiceItems(listItem, null, listener2);
			break;
		case LIST_ITEM_NONE_CHOICE:
			builder.setItems(listItem, listener);
			break;
		default:
			break;
		}
		
		builder.setIcon(android.R.drawable.ic_menu_more);
		builder.create().show();
	}
	
	/**
	 * Saves the signed-in account's own picture as AVATAR_ALBUM_PATH + the "account_pn" preference
	 * + ".bmp". This is the same name scheme saveAvatar uses, so getImagePath finds it the same
	 * way.
	 */
	public static String saveImage2SDCard(Bitmap photo) {
		String account = PublicFunction.getPrefString(QPIApplication.context, "account_pn", "");
		String path = PropertyNoticeConstants.AVATAR_ALBUM_PATH;
		File albumF = new File(path);
		if (!albumF.exists()) {
			albumF.mkdirs();
		}

		String file = path + account;
		String filePath = file + ".bmp";

		File f = new File(filePath);
		// 如果该文件已经存在，则先删除它，再重新创建
		if (f.exists() && f.isFile()) {
			f.delete();
		}
		try {
			f.createNewFile();
			FileOutputStream fOut = new FileOutputStream(f);
			if(photo != null){
				if (!photo.isRecycled()) {
					// PNG is lossless, so the quality value of 100 has no effect on the output.
					photo.compress(Bitmap.CompressFormat.PNG, 100, fOut);
					fOut.close();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The path is returned in every case; with a null or recycled photo, or after an
		// IOException, the file there may be empty or missing.
		return filePath;
	}
	
	public static byte[] getBytesFromImage(File file) {
		byte[] result ;
		FileInputStream is = null;
		try {
			is = new FileInputStream(file);
			// The buffer is sized from file.length() before reading, and any IOException makes the
			// result null.
			result = new byte[(int) file.length()];
			is.read(result);
			is.close();
		} catch (IOException ioexception) {
			result = null;
			if(null!=is){
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		return result;
	}
	
	/**
	 * Returns the installed versionCode, or -1 if the package lookup fails.
	 */
	public static int getCurrentVersion(Context context) {
		int versionCode = -1;
		try {
			PackageManager mPackageManager = context.getPackageManager();
			PackageInfo mPackageInfo = mPackageManager.getPackageInfo(context.getPackageName(), 0);
			versionCode = mPackageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

    /**
     * Posts a notification titled with the push_notice_title string, with the text set to the
     * sender name followed by the de_message string. Tapping it opens ChatActivity with
     * FLAG_ACTIVITY_CLEAR_TOP, and FLAG_AUTO_CANCEL removes the notification once tapped.
     */
    public static void sendCustomNotice(String user_from, Context context,
                                        String user_to) {
        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        String Str = getStringFromResource(context, R.string.push_notice_title);

        long When = System.currentTimeMillis();
        String CustomTitle = getStringFromResource(context, R.string.push_notice_title);
        String CustomText = user_from + context.getString(R.string.de_message);
        Intent intent = new Intent(context, ChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The PushAutoTrackHelper calls wrap the creation of the PendingIntent and the notify call
        // for analytics, so each hook stays next to the call it reports on.
        PushAutoTrackHelper.hookIntentGetActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // With request code 0 and FLAG_UPDATE_CURRENT, every notice reuses one PendingIntent and
        // only refreshes its extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        PushAutoTrackHelper.hookPendingIntentGetActivity(pendingIntent, context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setContentTitle(CustomTitle).setContentText(CustomText)
                .setSmallIcon(R.drawable.notice_icon).setTicker(Str)
                .setWhen(When).setContentIntent(pendingIntent);

        Notification mNotification = mBuilder.build();
        mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
        // A fixed id means each new notice replaces the one already shown instead of adding
        // another.
        int NOTIFICATION_ID = 1990;
        manager.notify(NOTIFICATION_ID, mNotification);

        PushAutoTrackHelper.onNotify(manager, NOTIFICATION_ID, mNotification);
    }
    
    /**
     * 获取栈顶程序包名
     * @param context
     * @return
     */
    public static String getPackageName(Context context) {
        // Returns the package of the top activity in the most recent task. It falls back to this
        // app's own package when the list is empty or has no top activity, and returns "" when the
        // platform throws SecurityException.
        String topActivity = "";  
        try {
            ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
              List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
              if (runningTaskInfos.size() > 0 && null != runningTaskInfos.get(0).topActivity) {
                  Log.i("---------------包名-----------class" + runningTaskInfos.get(0).topActivity.getPackageName());
                  topActivity = runningTaskInfos.get(0).topActivity.getPackageName();
              }else{
                  topActivity = context.getPackageName();
              }
          } catch (SecurityException se) {
              se.printStackTrace();
              topActivity = "";
          }  
          return topActivity;
    }
    
  /**
   * 设置快捷方式
   * @param context
   */
  public static void installShortCut(Context context){
      // Broadcasts the launcher install-shortcut intent with a name, an icon drawn by
      // generatorContactCountIcon and a launch intent. "duplicate" false asks the launcher not to
      // add a second copy; whether the launcher honours it is up to the launcher.
      Log.i("installShortCut installShortCut installShortCut");
      Intent shortCutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
      
      shortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "PropertyNotice");
      shortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON,
              generatorContactCountIcon(((BitmapDrawable) context.getResources().getDrawable(com.beizi.ad.R.drawable.ic_launcher)).getBitmap(), context));
      shortCutIntent.putExtra("duplicate", false);

      Intent intent = new Intent(Intent.ACTION_MAIN);
      intent.addCategory(Intent.CATEGORY_LAUNCHER);
      // The launch target is context's own class, so context must be an Activity that can be
      // started as a launcher entry.
      intent.setClass(context, context.getClass());
      
      shortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
      shortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON,
              generatorContactCountIcon(((BitmapDrawable) context.getResources().getDrawable(com.beizi.ad.R.drawable.ic_launcher)).getBitmap(), context));
      context.sendBroadcast(shortCutIntent);
  }
  
  /**
   * 生成右上角带数字的图标
   * @param icon
   * @param context
   * @return
   */
  public static Bitmap generatorContactCountIcon(Bitmap icon, Context context) {
      // Scales icon to a square the size of the system app_icon_size in pixels, which stretches
      // icons that are not square. It then draws the count in red bold 20px text with its baseline
      // at y = 25. The text starts 18px from the right edge, so at width 48 it starts at x = 30.
      int width= (int) context.getResources().getDimension(android.R.dimen.app_icon_size);

      Bitmap newIcon=Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
      Canvas canvas=new Canvas(newIcon);

      Paint paint=new Paint();
      paint.setDither(true);
      paint.setFilterBitmap(true);

      Rect src=new Rect(0, 0, icon.getWidth(), icon.getHeight());
      Rect dst=new Rect(0, 0, width, width);
      canvas.drawBitmap(icon, src, dst, paint);

      Paint countPaint=new Paint(Paint.DEV_KERN_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
      countPaint.setColor(Color.RED);
      countPaint.setTextSize(20);
      countPaint.setTypeface(Typeface.DEFAULT_BOLD);
      int count = 11;
      canvas.drawText(String.valueOf(count), width-18, 25, countPaint);

      return newIcon;
  }

  // 点击空白区域 隐藏键盘
  public static void dispatchHideKeyBoard(MotionEvent ev, Activity mActivity) {
      // Reacts only to ACTION_DOWN, so one tap hides the keyboard once instead of on every move
      // event.
      if (ev.getAction() == MotionEvent.ACTION_DOWN) {
          View v = mActivity.getCurrentFocus();
          if (isShouldHideInput(v, ev)) {
              hideSoftInput(v.getWindowToken(), mActivity);
          }
      }
  }

  /**
   * Returns true only when an EditText has focus and the touch falls outside its on-screen box.
   * The bounds are strict, so a touch exactly on an edge counts as outside. Example: an EditText
   * at left 10, top 100, size 200x50 keeps the keyboard for 10 < x < 210 and 100 < y < 150.
   */
  private static boolean isShouldHideInput(View v, MotionEvent event) {
      if (v != null && (v instanceof EditText)) {
          int[] l = {0, 0};
          v.getLocationInWindow(l);
          int left = l[0],
                  top = l[1],
                  bottom = top + v.getHeight(),
                  right = left + v.getWidth();
          if (event.getX() > left && event.getX() < right
                  && event.getY() > top && event.getY() < bottom) {
              // 点击EditText区域时，焦点始终保留在EditText上
              return false;
          } else {
              // 点击EditText之外的区域时，执行隐藏操作
              return true;
          }
      }
      // 如果焦点不是EditText则忽略，这个发生在视图刚绘制完，第一个焦点不在EditText上，和用户用轨迹球选择其他的焦点
      return false;
  }

  private static void hideSoftInput(IBinder token, Activity mActivity) {
      // A null token means the view is not attached to a window, so there is nothing to hide.
      if (token != null) {
          InputMethodManager im = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
          im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
      }
  }

    /**
     * When connected, returns the "from" address of the roster presence for Jid, which can carry a
     * resource part. Otherwise it returns Jid unchanged.
     */
    public static String getFullyJID(String Jid) {
        if (ConnectManager.mXMPPConnection != null
                && ConnectManager.mXMPPConnection.isConnected()){
            return ConnectManager.getConnection().getRoster().getPresence(Jid).getFrom();
        }
        return Jid;
    }


	/**
	 * 判断服务是否存在
	 * @param serviceName
	 * @return
	 */
    public static boolean checkService(String serviceName){
        // serviceName must be the fully qualified class name, since it is compared with each
        // running service's class name. The loop does not stop at the first match, so every match
        // is logged.
        boolean isServiceRunning = false;
        ActivityManager manager = ((ActivityManager) QPIApplication.context
                .getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningServiceInfo> list = manager.
                getRunningServices
                (
                        Integer.MAX_VALUE);
        for(ActivityManager.RunningServiceInfo info : list){
            if(serviceName.equals(info.service.getClassName())){
            	Log.i("存在该服务：" + info.service.getClassName());
            	isServiceRunning = true;
            }
        }
        if(!isServiceRunning){
        	Log.i("不存在该服务");
        	return false;
        }else {
        	Log.i("该服务存在");
        	return true;
        }
    }

    /**
     * Sets the ImageView size as a fraction of the display width. A value of -1 keeps that
     * dimension's current layout value. Height also scales from the width, so pW = 1 and pH = 0.5
     * on a 1080px-wide display give 1080x540.
     */
    public static void changeIvWidthHigh(Activity mActivity, ImageView iView, double pW, double pH) {
    	WindowManager wm = mActivity.getWindowManager();
    	ViewGroup.LayoutParams lp = iView.getLayoutParams();
    	int w = lp.width, h = lp.height;
    	if(pW != -1){
    		w = (int) (wm.getDefaultDisplay().getWidth() * pW);
    	}
    	if(pH != -1){
    		Log.i("wm.getDefaultDisplay().getWidth()" + wm.getDefaultDisplay().getWidth());
    		h = (int) (wm.getDefaultDisplay().getWidth() * pH);
    	}
    	Log.i("width = " + w + "height = " + h);
    	
    	lp.width = w;
    	lp.height = h;
    	iView.setLayoutParams(lp);
	}
    
    
    // -----------------------------SharedPreferences
    // begin-------------------------
    public static String getPrefString(Context mContext, final String key,
                                       final String defaultValue) {
		// Every typed getter and setter in this group hands off to MySPUtilsName by key and type,
		// and does not use mContext.
		return MySPUtilsName.getSP(key,defaultValue);
    }

    public static void setPrefString(Context mContext, final String key,
                                     final String value) {
		MySPUtilsName.saveSP(key,value);
    }

    public static boolean getPrefBoolean(Context mContext, final String key,
                                         final boolean defaultValue) {
		return MySPUtilsName.getSP(key,defaultValue);
    }

    public static boolean hasKey(Context mContext, final String key) {
        // Checks the default SharedPreferences file rather than going through MySPUtilsName, so it
        // answers only for keys held in that default file.
        final SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(mContext);
        return settings.contains(key);
    }

    public static void setPrefBoolean(Context mContext, final String key,
                                      final boolean value) {
		MySPUtilsName.saveSP(key,value);
    }

    public static void setPrefInt(Context mContext, final String key,
                                  final int value) {
		MySPUtilsName.saveSP(key,value);
    }

    public static int getPrefInt(Context mContext, final String key,
                                 final int defaultValue) {
		return MySPUtilsName.getSP(key,defaultValue);
    }

    public static void setPrefLong(Context mContext, final String key,
                                   final long value) {
		MySPUtilsName.saveSP(key,value);
    }

    public static long getPrefLong(Context mContext, final String key,
                                   final long defaultValue) {
		return MySPUtilsName.getSP(key,defaultValue);
    }

    public static void setPrefFloat(Context mContext, final String key,
                                    final float value) {
		MySPUtilsName.saveSP(key,value);
    }

    public static float getPrefFloat(Context mContext, final String key,
                                     final float defaultValue) {
		return MySPUtilsName.getSP(key,defaultValue);
    }

    public static boolean isAppOnForeground() {
        // True when the most recent task's top activity belongs to this app's package, and false
        // when no task is returned.
        ActivityManager activityManager = (ActivityManager) QPIApplication
                .context.getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = QPIApplication.context.getPackageName();

        List<ActivityManager.RunningTaskInfo> appProcesses =
				activityManager.getRunningTasks(1);
        if (appProcesses.size() > 0) {
            if (TextUtils
                    .equals(packageName, appProcesses
						.get(0).topActivity
						.getPackageName())) {
                return true;
            }
        }
        return false;
    }
    
    public static boolean isKeyguardLock(){
        Context context = QPIApplication.context;
        Context context1 = QPIApplication.context;
        KeyguardManager mKeyguardManager = (KeyguardManager) context
                .getSystemService(context1.KEYGUARD_SERVICE);
        // True while the lock screen is shown or input is otherwise restricted by it.
        boolean flag = mKeyguardManager.inKeyguardRestrictedInputMode();
        return flag;
    }

	public static void showTimePickerDialog(Context mContext,
											TimePickerDialog.OnTimeSetListener onTimeSetListener,
											int hour, int minute){
		// Uses 24-hour mode. Setting cancelable to false means back or an outside tap cannot
		// dismiss the dialog; only its buttons can.
		TimePickerDialog dialog = new TimePickerDialog(
				mContext, onTimeSetListener, hour, minute, true);
		dialog.setCancelable(false);
		dialog.show();
	}

	public static void showDatePickerDialog(Context context,
											DatePickerDialog.OnDateSetListener onDateSetListener,
											int year, int month, int dayOfMonth){
		// month is zero-based, as DatePickerDialog expects, so 0 is January.
		DatePickerDialog dialog = new DatePickerDialog(
				context, onDateSetListener, year, month, dayOfMonth);
		dialog.setCancelable(false);
		dialog.show();
	}

	public static Date stringToDate(String str, String template){
		// A blank str gives null, a blank template falls back to "yyyy-MM-dd HH:mm", and a parse
		// failure is printed and gives null. Parsing uses the default locale and time zone.
		if(isStringNullOrEmpty(str))
			return null;
		if(isStringNullOrEmpty(template)){
			template = "yyyy-MM-dd HH:mm";
		}
		SimpleDateFormat df = new SimpleDateFormat(template);
		Date date = null;
		try {
			date = df.parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * @param milMillis - 毫秒数
	 * @param template - 日期模板，如“yyyy-MM-dd HH:mm”
	 */
	public static String milMillis2String(long milMillis, String template){
		Date d = new Date(milMillis);
		// Only null falls back to the default pattern; an empty template is kept and formats to
		// "". Formatting uses the default time zone.
		if(template == null){
			template = "yyyy-MM-dd HH:mm";
		}
		SimpleDateFormat df = new SimpleDateFormat(template);
		return df.format(d);
	}

	public static boolean isGPSAvailable(Context context){
		LocationManager lm = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		if(lm == null)
			return false;
		// Reports only whether the GPS provider is enabled; it does not check whether a fix is
		// available.
		return lm.isProviderEnabled( LocationManager.GPS_PROVIDER );
	}

	public static void openGPSSettingPanel(Activity activity, int requestCode){
		Intent gpsOptionsIntent = new Intent();
		gpsOptionsIntent.setAction(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		gpsOptionsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try{
			// Opens the location-source settings; if no activity handles that action, it retries
			// with the general settings screen, and a second failure is only printed.
			activity.startActivityForResult(gpsOptionsIntent, requestCode);
		}
		catch(ActivityNotFoundException ex){
			// If the location settings activity is not found, show the general settings.
			ex.printStackTrace();
			gpsOptionsIntent.setAction(android.provider.Settings.ACTION_SETTINGS);
			try {
				activity.startActivityForResult(gpsOptionsIntent, requestCode);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}



    /**
     * 转化圆角图片
     *
     * @param bitmap
     * @return
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        // Corner radius is one eighth of the shorter side, using integer division: a 100x60 bitmap
        // gives 60 / 8 = 7. The output has the same size as the input, and pixels outside the
        // rounded rectangle stay transparent.
        if (bitmap == null)
            return null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float roundPx = 0;
        if (width <= height) {
            roundPx = width / 8;
        } else {
            roundPx = height / 8;
        }

        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        final Paint paint = new Paint();
        final RectF rectF = new RectF(0, 0, width, height);
        paint.setAntiAlias(true); // 设置画笔无锯齿

        paint.setShader(shader);
        // With a shader set, the paint's color supplies only the alpha, so opaque white draws the
        // bitmap at full opacity.
        paint.setColor(Color.WHITE);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        return output;
    }


}
