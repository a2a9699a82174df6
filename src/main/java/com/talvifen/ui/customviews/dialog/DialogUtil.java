/*
 * Builds and shows option-list dialogs and reports the tapped entry to a
 * DialogInterface.OnClickListener as a zero-based position with a null dialog argument. The array
 * overloads wrap their input with Arrays.asList and delegate to the List versions. showListDialog
 * has getListDialog assemble an ActionSheetDialog and then shows it through showDialog. The share
 * helpers build a localized Share / Save-to-gallery list and map the chosen index back to its
 * string. They then either act on a picture path themselves or hand a numeric choice to an
 * IPubBack.backParams callback, and they track each tap with the Sensors analytics helper.
 */
package com.talvifen.ui.customviews.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

import com.talvifen.util.ActionSheetDialog;
import com.talvifen.util.IPubBack;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.StringUtils;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.ViewUtil;
import com.talvifen.util.permission.DialogHelper;
import com.talvifen.util.permission.PermissionUtils;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.selnedor.utility.Log;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import torbetro.yongsheng.com.R;

public class DialogUtil {

    /**
     * Sentinel title: passing exactly this string makes getListDialog use the localized
     * R.string.options text instead.
     */
    public static final String TITLE_DEFAULT = "TITLE_DEFAULT"; // 显示默认标题

    /**
     * The array is wrapped without copying; a null array throws before any dialog is built.
     */
    public static void showListDialog(Context context, String title, final String[] list,
                                       final DialogInterface.OnClickListener l) {
        DialogUtil.showListDialog(context, title, Arrays.asList(list), l);
    }

    public static void showListDialog(Context context, String title, final List<String> list,
                                       final DialogInterface.OnClickListener l) {
        ActionSheetDialog dialog = DialogUtil.getListDialog(context, title, list, l);
        DialogUtil.showDialog(dialog);
    }

    /**
     * Builds a cancelable action sheet with one blue item per entry, in list order, without
     * showing it; duplicate entries become separate items.
     */
    public static ActionSheetDialog getListDialog(Context context, String title, final List<String> list,
                                                   final DialogInterface.OnClickListener l) {
        final ActionSheetDialog dialog = new ActionSheetDialog(context).builder().setCancelable(true)
                .setCanClickDissmiss(false);
        for (String aList : list) {
            dialog.addSheetItem(aList, ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // Each item listener closes the sheet itself before reporting the choice.
                        dialog.dismiss();
                        if (l != null) {
                            // The listener receives which minus one and a null DialogInterface, so
                            // it must not use its dialog argument; the helpers below pass the
                            // value straight to list.get.
                            l.onClick(null, which - 1);
                        }
                    }
                });
        }
        // For example, TITLE_DEFAULT becomes the options string, while a null or empty title
        // leaves the sheet with no title at all.
        if (TITLE_DEFAULT.equals(title)) {
            title = context.getString(R.string.options);
        }
        if (!StringUtils.isStringNullOrEmpty(title)) {
            dialog.setTitle(title);
        }
        return dialog;
    }

    public static void showDialog(ActionSheetDialog dialog) {
        dialog.show();
    }

    public static void showListAlertDialog(Context context, String title, final String[] list,
                                           final DialogInterface.OnClickListener l) {
        DialogUtil.showListAlertDialog(context, title, Arrays.asList(list), l);
    }

    /**
     * Uses a CommonAlertDialog in LIST style instead of an action sheet, and passes the
     * AdapterView position on unchanged, unlike getListDialog.
     */
    public static void showListAlertDialog(Context context, String title, final List<String> list,
                                           final DialogInterface.OnClickListener l) {
        // The cancel label is read from another module's R class, but the cancel button is hidden
        // right after, so the user picks by tapping an item.
        final CommonAlertDialog dialog = PublicFunctions.getCommonAlertDialog(context, title, "", null, null,
                context.getString(com.chinaums.pppay.R.string.cancel), "");
        dialog.setStyle(DialogStyle.LIST);
        dialog.setCancelButtonVisible(false);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is dismissed before the listener runs, and the tap is tracked last.
                PublicFunctions.dismissDialog(dialog);
                if (l != null) {
                    l.onClick(null, position);
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        dialog.setList(list);
        PublicFunctions.showAlertDialog(dialog);
    }

    /**
     * Offers Share and Save to gallery for the file at picturePath. The choice is resolved by
     * comparing the tapped entry with the localized strings rather than by position.
     */
    public static void sharePicture(final Context context, final String picturePath) {
        NetWorkLogUtil.logE("sharePicture", picturePath);
        final List<String> list = new ArrayList<>();
        list.add(context.getString(R.string.share));
        list.add(context.getString(R.string.save_picture_to_gallery));
        DialogUtil.showListDialog(context, context.getString(R.string.options), list, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String contact = list.get(i);
                if (context.getString(R.string.share).equals(contact)) {
                    try {
                        // The same URI from PublicFunctions.setFileUrl is set both as data and as
                        // EXTRA_STREAM. Any exception is printed and the choice ends without
                        // feedback to the user.
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        Uri uri = PublicFunctions.setFileUrl(context, shareIntent, picturePath);
                        shareIntent.setDataAndType(uri, "image/*");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        context.startActivity(Intent.createChooser(shareIntent, "share"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (context.getString(R.string.save_picture_to_gallery).equals(contact)) {
                    // 保存图片到相册
                    PermissionUtils.permission("android.permission-group.STORAGE").rationale(new PermissionUtils.OnRationaleListener() {
                        @Override
                        public void rationale(PermissionUtils shouldRequest, final PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest1) {
                            // Showing the rationale is handed to DialogHelper along with the
                            // request handle; the click listener here only records the tap.
                            DialogHelper.showRationaleDialog(shouldRequest, shouldRequest1, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                }
                            });
                        }
                    }).callback(new PermissionUtils.FullCallback() {
                        @Override
                        public void onGranted(List<String> permissionsGranted) {
                            Log.d("onGranted:" + permissionsGranted.toString());
                            // The gallery title is the last path segment, e.g. /sdcard/a/pic.jpg
                            // gives pic.jpg. A path with no slash keeps the whole string, because
                            // lastIndexOf returns -1 and the substring starts at 0.
                            String fileName = picturePath.substring(picturePath.lastIndexOf("/") + 1);
                            try {
                                // insertImage copies the file into the media store, and the
                                // broadcast asks the media scanner to index the original path. The
                                // success toast appears only if neither step throws.
                                MediaStore.Images.Media.insertImage(context.getContentResolver(),
                                    picturePath, fileName, null);
                                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                    Uri.parse("file://" + picturePath));
                                context.sendBroadcast(intent);
                                ToastUtils.showToast(R.string.save_success);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                            Log.d("onDenied:permissionsDeniedForever = " + permissionsDeniedForever.toString() +
                                ", permissionsDenied = " + permissionsDenied);
                            // Denial, whether permanent or not, only shows a toast and saves
                            // nothing.
                            ViewUtil.toastMsg(context, R.string.ebei_operate_with_permission);
                        }
                    }).request();
                }
                // Tracking runs after either branch, even while the permission request may still
                // be pending.
                SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i);
            }
        });
    }

    /**
     * Offers the same two entries as sharePicture but leaves the work to the caller: backType
     * receives 0 for Share and 1 for Save to gallery.
     */
    public static void sharePictureNew(final Context context, final IPubBack.backParams<Integer> backType) {
        final List<String> list = new ArrayList<>();
        list.add(context.getString(R.string.share));
        list.add(context.getString(R.string.save_picture_to_gallery));
        DialogUtil.showListDialog(context, context.getString(R.string.options), list, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String contact = list.get(i);
                if (context.getString(R.string.share).equals(contact)) {
                    backType.back(0);
                } else if (context.getString(R.string.save_picture_to_gallery).equals(contact)) {
                    // 保存图片到相册
                    backType.back(1);
                }
                SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i);
            }
        });
    }

    /**
     * Single-entry variant: only Share is offered, and it is reported to backType as 0.
     */
    public static void shareFileNew(final Context context, final IPubBack.backParams<Integer> backType) {
        final List<String> list = new ArrayList<>();
        list.add(context.getString(R.string.share));
        DialogUtil.showListDialog(context, context.getString(R.string.options), list, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String contact = list.get(i);
                if (context.getString(R.string.share).equals(contact)) {
                    backType.back(0);
                }
                SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i);
            }
        });
    }

}
