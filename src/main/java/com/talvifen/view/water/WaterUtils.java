/*
 * Stamps a watermark onto photos: after a location-permission step it looks up the current street
 * address, decodes the photo upright from its EXIF orientation, scales it to screen width, and
 * draws a rendered tag view and its QR code into two corners. transWaterPhoto does this for one
 * file behind a loading dialog, writes the result back over the same path, then fires the
 * completion callback held by WaterClient. transWaterPhotoList hands a whole list to
 * WaterPhotoListClient inside a background task. The two EXIF helpers at the end mark a file with
 * a Make value used as a watermark flag and test for that flag.
 */
package com.talvifen.view.water;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import client.util.ViewUtils;

import com.baidu.location.BDLocation;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.talvifen.application.QPIApplication;
import com.talvifen.baidu.BaiduClient;
import com.talvifen.dialog.LoadingDialog;
import com.talvifen.util.BitmapUtil;
import com.talvifen.util.IPubBack;
import com.talvifen.util.permission.client.XPermissionClient;
import com.talvifen.util.threadmanage.RxJavaCall;
import com.talvifen.util.threadmanage.RxJavaRunMainCall;
import com.network.retrofit.utils.NetWorkLogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import torbetro.yongsheng.com.R;

public class WaterUtils {
    private static final String TAG = "WaterUtils";

    /**
     * In this class these bounds are used only by getWaterBitmap's fallback, which compresses the
     * untouched photo when watermarking fails.
     */
    public static final int IMAGE_WIDTH_MAX = 1080;
    public static final int IMAGE_HEIGHT_MAX = 1920;

    /**
     * Picks the edge for both overlays: TOP puts tag and QR code in the top corners, and any other
     * value, including Bottom, puts them in the bottom corners.
     */
    public enum WaterType {
        TOP, Bottom
    }

    /**
     * Inserts the marker before the last dot, so "/a/b.jpg" gives "/a/byxlwater.jpg". The path
     * must contain a dot, because lastIndexOf returns -1 otherwise and substring throws. A dot in
     * a directory name counts too: "/a.d/b" gives "/a.dyxlwater/b".
     */
    public static String getTransPath(String path) {
        String path1 = path.substring(0, path.lastIndexOf("."));
        String path2 = path.substring(path.lastIndexOf("."), path.length());
        String transPath = path1 + "yxlwater" + path2;
        NetWorkLogUtil.logE(TAG, "path:" + path);
        NetWorkLogUtil.logE(TAG, "path1:" + path1);
        NetWorkLogUtil.logE(TAG, "path2:" + path2);
        NetWorkLogUtil.logE(TAG, "transPath:" + transPath);
        return transPath;
    }


    public static void transWaterPhotoList(final ArrayList<String> strings, final Context context,
                                           final IPubBack.backParams<List<String>> backList) {
        try {
            // The Boolean from the permission step is not read, so the list is processed whether
            // or not location was allowed. getAddress checks the permission again and yields an
            // empty address when it is denied.
            getLocationPower(context, new IPubBack.backParams<Boolean>() {
                @Override
                public void back(Boolean aBoolean) {
                    new RxJavaCall<Object>() {
                        @Override
                        public Object runTask() {
                            try {
                                // The client is built and started inside runTask, so its work
                                // begins off the calling thread. backList receives the result
                                // paths from the client's completion callback, and the task's
                                // finishTask does nothing.
                                WaterPhotoListClient waterPhotoListClient = new WaterPhotoListClient(strings, context);
                                waterPhotoListClient.doWaterList(new IPubBack.iBack() {
                                    @Override
                                    public void back() {
                                        //获取水印结果集
                                        if (backList != null) {
                                            backList.back(waterPhotoListClient.getStrResultPathList());
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A failure while setting up the client still answers the caller,
                                // with an empty list instead of result paths.
                                if (backList != null) {
                                    //出错时回掉参数列表
                                    backList.back(new ArrayList<>());
                                }
                            }
                            return null;
                        }

                        @Override
                        public void finishTask(Object o) {

                        }
                    }.start();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // This catch covers exceptions thrown while requesting the permission, before the
            // background task exists, and likewise reports an empty list.
            if (backList != null) {
                //出错时回掉参数列表
                backList.back(new ArrayList<>());
            }
        }
    }

    public static void transWaterPhoto(final WaterType type, final String path, final Context context) {
        // The grant result is ignored here as well; without permission the watermark is drawn with
        // an empty address.
        getLocationPower(context, new IPubBack.backParams<Boolean>() {
            @Override
            public void back(Boolean aBoolean) {
                // The dialog is created here but shown and dismissed through main-thread calls,
                // since view work must run on the main thread. It cannot be cancelled, so the user
                // waits until the save finishes.
                final LoadingDialog loadingDialog = new LoadingDialog();
                //加载dialog
                new RxJavaRunMainCall() {
                    @Override
                    public void finishTask() {
                        try {
                            loadingDialog.initView(context);
                            loadingDialog.setCancelAble(false);
                            loadingDialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
                //水印压缩
                getWaterBitmap(type, path, context, new IPubBack.backParams<Bitmap>() {
                    @Override
                    public void back(Bitmap bitmap) {
                        // The watermarked image is saved to the source path itself, replacing the
                        // original photo. WaterClient is told this path before the file is
                        // written.
                        String transPath = path;
                        WaterClient.getService().setTransPath(transPath);
                        //保存压缩图到sd卡
                        BitmapUtil.saveBitmapToSDCard(bitmap, transPath);
                        //压缩完成回调对象参数
                        try {
                            // The shared completion callback runs only after the save, so the file
                            // on disk already holds the watermark. An exception from it is caught
                            // so the dialog below still closes.
                            WaterClient.getService().getBackWater().back();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        new RxJavaRunMainCall() {
                            @Override
                            public void finishTask() {
                                //压缩完成后关闭加载dialog
                                try {
                                    loadingDialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }.start();
                    }
                });

            }
        });
    }

    /**
     * 添加图片水印
     * WaterType type：TOP  水印水平方向居上   Bottom 水印水平方向居下
     *
     * @param type
     * @param path
     * @param context
     */
    public static void getWaterBitmap(final WaterType type, final String path, Context context, final IPubBack.backParams<Bitmap> bitmapResult) {
        //获取地理位置
        getAddress(context, new IPubBack.backParams<String>() {
            @Override
            public void back(String data) {
                try {

                    // The photo is made upright and scaled to screen width before drawing, so the
                    // dp-sized overlays are drawn on an image as wide as the screen.
                    Bitmap bm = fxBitmapForScreeen(rotateBitmap(path));
                    //添加水印原始数据对象
                    ViewWaterTag waterTagView;
                    // The tag view is built off-screen and given the address, which may be empty,
                    // before it is rendered; the QR image comes from the same view.
                    waterTagView = new ViewWaterTag(context);
                    waterTagView.setAddress(data);

                    Bitmap bpQRCode = waterTagView.getQRBitmap();
                    Bitmap bpTag = getBitmapFromView(waterTagView);
                    Canvas canvas = new Canvas(bm);
                    int bmWidth = bm.getWidth();
                    int bmHeight = bm.getHeight();
                    try {
                        // Diagnostic sizes only; a failure while logging is swallowed so it cannot
                        // abort the drawing.
                        NetWorkLogUtil.logE("屏幕高宽------：w:" + ScreenUtils.getScreenWidth() + "  h:" + ScreenUtils.getScreenHeight());
                        NetWorkLogUtil.logE("App高宽------：w:" + ScreenUtils.getAppScreenWidth() + "  h:" + ScreenUtils.getAppScreenHeight());
                        NetWorkLogUtil.logE("bitmap------：w:" + bmWidth + "  h:" + bmHeight);
                        NetWorkLogUtil.logE("bpTag-----：w:" + bpTag.getWidth() + "  h:" + bpTag.getHeight());
                        NetWorkLogUtil.logE("bpQRCode-----：w:" + bpQRCode.getWidth() + "  h:" + bpQRCode.getHeight());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Margins are 24dp from the side edges and 14dp from the top or bottom edge.
                    // Example at density 3 on a 1080-wide image with a 200px QR code: start = 72,
                    // so the QR code's left edge is 1080 - 200 - 72 = 808 and its right edge sits
                    // 72px from the border.
                    int start = ViewUtils.dp2px(context, 24.0F);
                    int top = ViewUtils.dp2px(context, 14.0F);
                    //首先判断是水印在水平方向居上或者居下
                    if (type == WaterType.TOP) {
                        //绘备注图片
                        canvas.drawBitmap(bpTag, start, top, null);
                        //绘二维码图片
                        canvas.drawBitmap(bpQRCode, (bmWidth - bpQRCode.getWidth() - start), top, null);
                    } else {
                        //绘备注图片
                        canvas.drawBitmap(bpTag, start, (bmHeight - bpTag.getHeight() - top), null);
                        //绘二维码图片
                        canvas.drawBitmap(bpQRCode, (bmWidth - bpQRCode.getWidth() - start), (bmHeight - bpQRCode.getHeight() - top), null);
                    }
                    // bm was changed in place through canvas, so the caller receives the decoded
                    // photo with both overlays on it.
                    bitmapResult.back(bm);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure while decoding, scaling or drawing falls back to the plain photo
                    // compressed to fit 1080x1920, so bitmapResult is still called, just without a
                    // watermark.
                    Bitmap comp = BitmapUtil.compressImageFromFile(path, IMAGE_WIDTH_MAX, IMAGE_HEIGHT_MAX);
                    bitmapResult.back(comp);
                }
            }
        });
    }

    /**
     * Reports through back whether fine location is allowed. If it is already granted, back(true)
     * runs synchronously before this method returns. Otherwise a request with an explanatory top
     * banner is made, and context must then be an Activity because it is cast.
     */
    private static void getLocationPower(final Context context, final IPubBack.backParams<Boolean> back) {
        XPermissionClient permissionClient = new XPermissionClient(context);
        boolean isPass = permissionClient.isGranted(Manifest.permission.ACCESS_FINE_LOCATION);
        if (isPass) {
            back.back(true);
            return;
        }
        permissionClient = new XPermissionClient((Activity) context);
        permissionClient.setStrTopTipsTitle(QPIApplication.getApplication().getString(R.string.str_location_title));
        permissionClient.setStrTopTipsContent("若您的水印想要显示地理位置信息，需要申请您的定位权限，我们仅在您的授权范围内获取您的地理位置。");
        permissionClient.setShowPermissionDialogTopTips(true);
        permissionClient.getAppPermission(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new XPermissionClient.PermissionBack() {
            @Override
            public void back(XPermissionClient.PermissionStatus permissionStatus, List<String>... params) {
                if (permissionStatus == XPermissionClient.PermissionStatus.Granted) {
                    back.back(true);
                    return;
                }
                // 查看是否永久拒绝权限，提醒用户需要在设置中开启权限
                if (permissionStatus == XPermissionClient.PermissionStatus.PermanentlyDenied) {
                    XPermissionClient.startAppPermissionSetDialog("定位", "若您的水印想要显示地理位置信息，需要申请您的定位权限，我们仅在您的授权范围内获取您的地理位置。",
                            (Activity) context, new IPubBack.iBack() {
                                @Override
                                public void back() {
                                    back.back(false);
                                }
                            });
                    return;//不能使用，不再申请
                }

                //权限不被允许
                back.back(false);
            }

            @Override
            public void pre() {

            }
        });
    }


    /**
     * Answers with an address string, or "" when the permission is missing, the fix is null, or
     * reading the address throws. With permission the answer arrives later from the shared
     * location client. The callback is registered before startLocate so a fix cannot arrive with
     * no listener set.
     */
    public static void getAddress(Context mContext, final IPubBack.backParams<String> strAddress) {
        XPermissionClient permissionClient = new XPermissionClient(mContext);
        boolean isPass = permissionClient.isGranted(Manifest.permission.ACCESS_FINE_LOCATION);
        if (isPass) {
            BaiduClient.getClient().setLocationBack(new IPubBack.backParams<BDLocation>() {
                @Override
                public void back(BDLocation bdLocation) {
                    if (bdLocation != null) {
                        try {
                            NetWorkLogUtil.logE("地理位置信息Address:" + bdLocation.getAddrStr());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            strAddress.back(bdLocation.getAddrStr());
                        } catch (Exception e) {
                            e.printStackTrace();
                            strAddress.back("");
                        }
                    } else {
                        strAddress.back("");
                    }
                }
            });
            BaiduClient.getClient().startLocate();
        } else {
            strAddress.back("");
        }
    }


    /**
     * Renders a view that is not attached to a window. Measuring with UNSPECIFIED lets it take its
     * wrap-content size, layout gives it bounds of that size, and only then can draw paint into a
     * bitmap of matching size. Without measure the sizes stay 0 and createBitmap throws for a zero
     * width or height.
     */
    private static Bitmap getBitmapFromView(View view) {
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);//(预先调用measure )
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        NetWorkLogUtil.logE("m1:" + view.getMeasuredWidth() + "  m2:" + view.getMeasuredHeight() + "  m3:" + view.getWidth() + "  m4:" + view.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Writes an upright copy of fileFrom to fileTo as a quality-100 JPEG, with the EXIF
     * orientation applied to the pixels.
     */
    public static void saveImageFile(String fileFrom, String fileTo) {
        new File(fileFrom);
        Bitmap bitmap = rotateBitmap(fileFrom);

        saveBitmap(bitmap, fileTo);
    }


    /**
     * 解决拍照后图片旋转问题
     *
     * @param photoPath
     * @return
     */
    private static Bitmap rotateBitmap(String photoPath) {
        ImageUtils.getRotateDegree(photoPath);

        // If the EXIF block cannot be read, exif stays null and the photo is decoded as stored,
        // with no transform.
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(photoPath);
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        if (exif != null) {
            // A missing orientation tag counts as normal, which leaves the matrix at identity.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            Matrix matrix = new Matrix();
            // ROTATE_90 means the stored pixels must turn 90 degrees clockwise to display upright.
            // TRANSPOSE and TRANSVERSE combine a quarter turn with a horizontal mirror, which
            // postScale applies after the rotation.
            switch (orientation) {
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                    matrix.setScale(-1, 1);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.setRotate(180);
                    break;
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    matrix.setScale(1, -1);
                    break;
                case ExifInterface.ORIENTATION_TRANSPOSE:
                    matrix.setRotate(90);
                    matrix.postScale(-1, 1);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.setRotate(90);
                    break;
                case ExifInterface.ORIENTATION_TRANSVERSE:
                    matrix.setRotate(-90);
                    matrix.postScale(-1, 1);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    matrix.setRotate(-90);
                    break;
                case ExifInterface.ORIENTATION_NORMAL:
                default:
                    break;
            }
            try {
                // The decode is copied to ARGB_8888, then createBitmap applies the matrix to the
                // whole image with filtering. A quarter turn swaps the sides, so 4000x3000 becomes
                // 3000x4000.
                Bitmap bmp = BitmapFactory.decodeFile(photoPath).copy(Bitmap.Config.ARGB_8888,
                        true);
                bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
                return bmp;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached when EXIF is unreadable or the transformed decode threw. If the file cannot be
        // decoded, decodeFile returns null and copy throws; getWaterBitmap catches this and uses
        // its compressed fallback.
        Bitmap bmp = BitmapFactory.decodeFile(photoPath).copy(Bitmap.Config.ARGB_8888, true);
        return bmp;
    }

    private static Bitmap fxBitmapForScreeen(Bitmap bitmap) {
        int PWith = ScreenUtils.getScreenWidth();
        // An image already at screen width is returned as the same object. Narrower images are
        // scaled up and wider ones scaled down.
        if (PWith == bitmap.getWidth()) {
            return bitmap;
        }
        // The height keeps the aspect ratio using integer division: a 3000x4000 bitmap on a
        // 1080-wide screen gives 1080 * 4000 / 3000 = 1440.
        int PHeight = PWith * bitmap.getHeight() / bitmap.getWidth();
        Log.e("宽", "PWith:" + PWith);
        Log.e("高", "PHeight:" + PHeight);
        return Bitmap.createScaledBitmap(bitmap, PWith, PHeight, true);
    }

    /**
     * Creates or overwrites the file at path. IO errors are printed and not rethrown.
     */
    private static void saveBitmap(Bitmap bitmap, String path) {
        File file = new File(path);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks a file as watermarked by replacing its EXIF Make value with "yxlwater" and rewriting
     * the EXIF data in place; imageIsContainsWater looks for this exact value.
     */
    public static void addImageWaterInfo(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            exif.setAttribute(ExifInterface.TAG_MAKE, "yxlwater");
            exif.saveAttributes();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static boolean imageIsContainsWater(String path) {
        boolean isContains = false;
        try {
            ExifInterface exif = new ExifInterface(path);
            String tag = exif.getAttribute(ExifInterface.TAG_MAKE);
            NetWorkLogUtil.logE(TAG, "图片水印标签tag:" + tag);
            // Only an exact, case-sensitive match counts. A missing tag, any other value, or an
            // unreadable file all leave the result false.
            if (!TextUtils.isEmpty(tag) && tag.equals("yxlwater")) {
                isContains = true;
            }
            exif.saveAttributes();
        } catch (IOException e) {
            e.printStackTrace();
        }
        NetWorkLogUtil.logE(TAG, "path:" + path + "    图片是否包含水印:" + isContains);
        return isContains;
    }
}
