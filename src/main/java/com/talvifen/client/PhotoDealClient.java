/*
 * Opens the camera or the photo album for an Activity, then runs the chosen images through a fixed
 * sequence of file steps before handing app-side paths back to a callback. A caller configures one
 * PhotoDealClient through chained setters, normally starting from getDefault, then calls
 * takePhotoPicker for a single path or takePhotoPickerMulti for a list. Both ask for permissions,
 * start the camera or album, and feed the returned paths into an RxJava chain: copy each image
 * into the app file directory under a random name, optionally compress it, optionally draw
 * watermark text, optionally write a "_small" companion file, and finally rewrite each path with
 * getEbeiImageFile. The chain stages read the instance settings when they run, so settings must be
 * in place before the call. Static helpers open image previews, share files, classify file types,
 * split paths into names and extensions, and copy a file into DCIM/Screenshots.
 */
package com.talvifen.client;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.talvifen.application.QPIApplication;
import com.talvifen.application.app.AppSetUtils;
import com.talvifen.base.CommonUtil;
import com.talvifen.client.photos.GlideEngine;
import com.talvifen.dialog.LoadingDialog;
import com.talvifen.sign.FileUtils;
import com.talvifen.ui.customviews.dialog.DialogUtil;
import com.talvifen.util.IPubBack;
import com.talvifen.util.ImageUtil;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.permission.client.XPermissionClient;
import com.talvifen.util.threadmanage.RxJavaRunMainCall;
import com.talvifen.view.water.WaterUtils;
import com.hjq.toast.ToastClient;
import com.evrador.easyphotos.Builder.AlbumBuilder;
import com.evrador.easyphotos.EasyPhotos;
import com.evrador.easyphotos.callback.SelectCallback;
import com.evrador.easyphotos.client.PhotoMoreResultBean;
import com.evrador.easyphotos.client.PreviewClient;
import com.evrador.easyphotos.models.album.AlbumModel;
import com.evrador.easyphotos.models.album.entity.Photo;
import com.evrador.easyphotos.setting.Setting;
import com.evrador.easyphotos.ui.PreviewCommonActivity;
import com.evrador.easyphotos.utils.permission.PermissionUtil;
import com.network.retrofit.utils.NetWorkLogUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import torbetro.yongsheng.com.R;

public class PhotoDealClient {


    /**
     * The activity is used for the permission prompts, for starting the camera or album, for
     * building the lazily created loading dialog and for drawing watermark text, and it is held
     * for the whole life of this client.
     */
    public PhotoDealClient(Activity activity) {
        this.activity = activity;
    }


    /**
     * Prefix for the log lines written by takePhotoPickerMulti.
     */
    private static final String TAG = "PhotoDealClient";

    public static final String FileDirName = "xiaolePhoto";
    /**
     * Evaluated once when the class is loaded, as any static final initializer is; crateFileDir
     * creates this directory, while the copy stages build their target paths from
     * QPIConstants.getFileDir() again at run time.
     */
    public static final String FileDir = QPIConstants.getFileDir() + "/";

    /**
     * 必要参数
     */
    String tag = "";
    /**
     * Chooses between the camera branch and the album branch in both pipelines; the copy stage
     * reads it again to decide whether the source file is deleted, so it has to stay the same
     * while a run is in progress.
     */
    private PhotoType photoType = PhotoType.TYPE_PHOTO;

    /**
     * Picks which source the pipelines open: the camera for a new shot or the album for existing
     * images.
     */
    public enum PhotoType {
        TYPE_CAMERA, TYPE_PHOTO
    }

    Activity activity;

    /**
     * 默认参数
     */
    boolean isCrop = false;//裁剪
    private boolean isWaterMark = false; //水印
    private boolean isCompress = false; //是否压缩
    /**
     * Selects how the copied main image is reduced when isCompress is true: 1 bounds its width and
     * height by imageBase_H_W_Max, 2 does that and then calls compressImageQuality with mBaseSize;
     * values outside 0 to 2 leave the file untouched.
     */
    private int isBaseQuality = 0;    //判断基础压缩质量
    /**
     * Used by isBaseQuality modes 1 and 2 as both the width and the height bound passed to
     * doCompress; getDefault keeps it at 1920.
     */
    private int imageBase_H_W_Max = 1920; //根据宽和搞现在图片size
    /**
     * Size target handed to compressImageQuality in isBaseQuality mode 2.
     */
    private int mBaseSize = 500;        //大小
    /**
     * Gates the last pipeline stage, which writes a companion file named by getSmallPhotoPath;
     * getDefault turns it off while this initializer turns it on.
     */
    private boolean isHasSmallImage = true;  //是否需要小图
    /**
     * Selects how the small companion is made: 0 reduces quality toward mSize, 1 bounds width and
     * height by image_H_W_Max, 2 runs both calls.
     */
    private int isQuality = 0;    //判断压缩质量
    private int image_H_W_Max = 1280; //根据宽和搞现在图片size
    /**
     * Size target for compressImageQuality when building the small companion; getDefault lowers it
     * from 350 to 200.
     */
    private int mSize = 350;        //大小

    /**
     * Resets every processing setting, plus tag and photoType, to one preset and returns this for
     * chaining; the loading dialog is left as it was. Because it overwrites fields, call it before
     * any other setter, or those earlier settings are lost. The preset differs from the field
     * initializers: isBaseQuality becomes 2 instead of 0, the small image is switched off,
     * image_H_W_Max becomes 1920 instead of 1280 and mSize 200 instead of 350. For example
     * getDefault().setCompress(true) bounds the main image by 1920 on each side and then reduces
     * it toward mBaseSize 500.
     */
    public PhotoDealClient getDefault() {
        this.tag = "";
        this.photoType = PhotoType.TYPE_PHOTO;
        this.isCrop = false;
        this.isWaterMark = false;
        this.isCompress = false;
        this.isBaseQuality = 2;
        this.imageBase_H_W_Max = 1920;
        this.mBaseSize = 500;
        this.isHasSmallImage = false;
        this.isQuality = 0;
        this.image_H_W_Max = 1920;
        this.mSize = 200;
        this.isFrontCamera = false;
        this.isMultiPhoto = false;
        this.maxiMumSelectImageCount = 1;
        return this;
    }

    /**
     * The dialog set here is shown by startPhotoPicker and startPhotoCamera once a result arrives
     * and is dismissed in the pipeline's onNext or onError; without it no dialog appears during
     * processing, since those methods read the field directly instead of calling getLoadingDialog.
     */
    public PhotoDealClient setLoadingDialog(LoadingDialog loadingDialog) {
        this.loadingDialog = loadingDialog;
        return this;
    }

    /**
     * Passed to startPhotoPicker and startPhotoCamera together with the other settings.
     */
    public PhotoDealClient setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public PhotoDealClient setPhotoType(PhotoType photoType) {
        this.photoType = photoType;
        return this;
    }

    /**
     * Forwarded to the album and camera builders as their crop option.
     */
    public PhotoDealClient setCrop(boolean crop) {
        isCrop = crop;
        return this;
    }

    public PhotoDealClient setWaterMark(boolean waterMark) {
        isWaterMark = waterMark;
        return this;
    }

    public PhotoDealClient setIsBaseQuality(int isBaseQuality) {
        this.isBaseQuality = isBaseQuality;
        return this;
    }

    public PhotoDealClient setImageBase_H_W_Max(int imageBase_H_W_Max) {
        this.imageBase_H_W_Max = imageBase_H_W_Max;
        return this;
    }

    public PhotoDealClient setmBaseSize(int mBaseSize) {
        this.mBaseSize = mBaseSize;
        return this;
    }

    public PhotoDealClient setHasSmallImage(boolean hasSmallImage) {
        isHasSmallImage = hasSmallImage;
        return this;
    }

    public PhotoDealClient setIsQuality(int isQuality) {
        this.isQuality = isQuality;
        return this;
    }

    /**
     * Master switch for the compress stage; isBaseQuality, imageBase_H_W_Max and mBaseSize have no
     * effect while it is false.
     */
    public PhotoDealClient setCompress(boolean compress) {
        isCompress = compress;
        return this;
    }

    public PhotoDealClient setImage_H_W_Max(int image_H_W_Max) {
        this.image_H_W_Max = image_H_W_Max;
        return this;
    }

    public PhotoDealClient setmSize(int mSize) {
        this.mSize = mSize;
        return this;
    }

    boolean isFrontCamera = false;

    /**
     * Read only on the camera branch, where it is passed to the camera builder.
     */
    public PhotoDealClient setFrontCamera(boolean frontCamera) {
        isFrontCamera = frontCamera;
        return this;
    }

    boolean isMultiPhoto = false;

    public PhotoDealClient setIsMultiPhoto(boolean isMultiPhoto) {
        this.isMultiPhoto = isMultiPhoto;
        return this;
    }

    int maxiMumSelectImageCount = 1;

    /**
     * startPhotoPicker caps this at 9, and takePhotoPicker keeps just the first path of whatever
     * list comes back, so counts above 1 matter only with takePhotoPickerMulti.
     */
    public PhotoDealClient setMaxiMumSelectImageCount(int maxiMumSelectImageCount) {
        this.maxiMumSelectImageCount = maxiMumSelectImageCount;
        return this;
    }


    /**
     * 流程 1.获取图片路径 2.复制图片到新的地址 3.根据需求压缩图片 4.水印处理 5.根据需求生成并压缩小图
     */
    public void takePhotoPickerMulti(IPubBack.backParams<ArrayList<String>> photoResult,
                                     IPubBack.iBack... isCancel) {
        NetWorkLogUtil.logE(TAG + ": takePhotoPickerMulti:");
        // The create block runs on the main thread because of the first subscribeOn, so the
        // permission prompt and the picker are started from there; every later stage runs on an io
        // thread after observeOn, keeping copying and compression off the main thread. The later
        // subscribeOn calls do not move the source, since in RxJava the one closest to the source
        // decides. The emitter only gets a value from inside the picker callbacks, so nothing
        // flows until the user finishes picking.
        Observable.create((ObservableOnSubscribe<ArrayList<String>>) emitter -> {
            // The camera branch asks for CAMERA and the storage permission, the album branch below
            // for storage only. Only Granted and PermanentlyDenied are handled; any other status
            // emits nothing.
            if (photoType == PhotoType.TYPE_CAMERA) {
                new XPermissionClient(activity).
                        setStrTopTipsTitle(QPIApplication.getApplication().getString(R.string.str_camera_Photo_title)).
                        setStrTopTipsContent(QPIApplication.getApplication().getString(R.string.str_camera_Photo_content)).
                        setShowPermissionDialogTopTips(true).
                        getAppPermission(new String[]{Manifest.permission.CAMERA,
                                        Manifest.permission.MANAGE_EXTERNAL_STORAGE},
                                new XPermissionClient.PermissionBack() {
                                    @Override
                                    public void pre() {

                                    }

                                    @Override
                                    public void back(XPermissionClient.PermissionStatus permissionStatus, List<String>... deniedPermissions) {
                                        if (permissionStatus == XPermissionClient.PermissionStatus.Granted) {
                                            // The camera result is a list so that both entry
                                            // points share startPhotoCamera; here the whole list
                                            // is emitted.
                                            startPhotoCamera(activity, tag, isCrop, isFrontCamera, list -> {
                                                emitter.onNext(list);
                                            }, () -> {
                                                // When this runs, only the first cancel callback is
                                                // used, and only if the caller passed one; an empty
                                                // varargs array is skipped.
                                                if (isCancel != null && isCancel.length != 0)
                                                    isCancel[0].back();
                                            });
                                        } else if (permissionStatus == XPermissionClient.PermissionStatus.PermanentlyDenied) {
                                            // A permanent denial opens the app permission settings
                                            // dialog with the first argument as the permission
                                            // label; its callback only shows a retry toast and
                                            // nothing is emitted, so the caller's result callback
                                            // is not reached.
                                            XPermissionClient.startAppPermissionSetDialog("相机和文件",
                                                    QPIApplication.getApplication().getString(R.string.str_camera_Photo_content), activity, new IPubBack.iBack() {
                                                        @Override
                                                        public void back() {
                                                            ToastClient.getClient().show("请重新尝试");
                                                        }
                                                    });
                                        }
                                    }
                                });
            } else if (photoType == PhotoType.TYPE_PHOTO) {
                NetWorkLogUtil.logE(TAG + ": takePhotoPickerMulti: TYPE_PHOTO");
                new XPermissionClient(activity).
                        setStrTopTipsTitle(QPIApplication.getApplication().getString(R.string.str_photo_title)).
                        setStrTopTipsContent(QPIApplication.getApplication().getString(R.string.str_photo_content)).
                        setShowPermissionDialogTopTips(true).
                        getAppPermission(new String[]{Manifest.permission.MANAGE_EXTERNAL_STORAGE}, new XPermissionClient.PermissionBack() {
                            @Override
                            public void pre() {

                            }

                            @Override
                            public void back(XPermissionClient.PermissionStatus permissionStatus, List<String>... deniedPermissions) {
                                if (permissionStatus == XPermissionClient.PermissionStatus.Granted) {
                                    NetWorkLogUtil.logE(TAG + ": takePhotoPickerMulti: TYPE_PHOTO  Granted");
                                    // isMultiPhoto and maxiMumSelectImageCount are read here, once
                                    // permission is granted, not at the moment
                                    // takePhotoPickerMulti was called.
                                    startPhotoPicker(activity, tag, isCrop, isMultiPhoto, maxiMumSelectImageCount, list -> {
                                        emitter.onNext(list);
                                    });
                                } else if (permissionStatus == XPermissionClient.PermissionStatus.PermanentlyDenied) {
                                    NetWorkLogUtil.logE(TAG + ": takePhotoPickerMulti: TYPE_PHOTO  PermanentlyDenied");
                                    XPermissionClient.startAppPermissionSetDialog("文件读写",
                                            QPIApplication.getApplication().getString(R.string.str_photo_content), activity, new IPubBack.iBack() {
                                                @Override
                                                public void back() {
                                                    ToastClient.getClient().show("请重新尝试");
                                                }
                                            });
                                }
                            }
                        });
            }
        }).
                subscribeOn(AndroidSchedulers.mainThread()).
                observeOn(Schedulers.io()).
                flatMap((Function<ArrayList<String>, Observable<ArrayList<String>>>) pathList ->
                        Observable.create(emitter -> {
                            // The target directory is created before copying because the copies
                            // are written straight into it; crateFileDir uses mkdir, so the parent
                            // folder must already exist.
                            crateFileDir();
                            // A null or empty list skips the stage and is passed on unchanged;
                            // every later stage and onNext repeat this check, so the caller
                            // receives that same null or empty list.
                            if (pathList == null || pathList.size() == 0) {
                                emitter.onNext(pathList);
                                return;
                            }
                            ArrayList<String> fileList = new ArrayList<>();
                            for (String path : pathList) {
                                // A UUID name keeps copies apart, e.g. picking the same album file
                                // twice gives two separate files; the extension is .jpg whatever
                                // the source format.
                                String newImagePath = QPIConstants.getFileDir() + "/" + PublicFunctions.getUUID() + ".jpg";
                                NetWorkLogUtil.logE("拍照返回", path);
                                NetWorkLogUtil.logE("copy 新图片路径", newImagePath);
                                // The source is still needed after this copy, both for the water
                                // check and, on the camera branch, for the deletion below.
                                WaterUtils.saveImageFile(path, newImagePath);
                                // The water check is read on the source, and when set the same
                                // info is added to the new file so it carries over to the copy.
                                if (WaterUtils.imageIsContainsWater(path)) {
                                    //若图片存在水印则增加水印
                                    WaterUtils.addImageWaterInfo(newImagePath);
                                    WaterUtils.imageIsContainsWater(newImagePath);
                                }

                                // The camera's own file is deleted once copied, so only the copy
                                // remains; files picked from the album are left where they are.
                                if (photoType == PhotoType.TYPE_CAMERA)
                                    FileUtils.deleteFile(path);
                                fileList.add(newImagePath);
                            }
                            emitter.onNext(fileList);
                        })
                ).
                subscribeOn(Schedulers.io()).
                observeOn(Schedulers.io()).
                flatMap((Function<ArrayList<String>, Observable<ArrayList<String>>>) pathList ->
                        Observable.create(emitter -> {
                            // From here on the paths are the copies in the app directory, so the
                            // in-place rewrites below do not touch the files the user picked from
                            // the album.
                            if (pathList == null || pathList.size() == 0) {
                                emitter.onNext(pathList);
                                return;
                            }
                            for (String path : pathList) {
                                // imageIsContainsWater is read before compressing because
                                // doCompress and compressImageQuality rewrite the file at the same
                                // path; the flag taken beforehand is used afterwards to add the
                                // water info back.
                                if (isCompress) {
                                    boolean isWater = WaterUtils.imageIsContainsWater(path);
                                    if (isBaseQuality == 0) {
                                        ImageUtil.compressImageQuality(path, getSmallPhotoPath(path), mSize);
                                    } else if (isBaseQuality == 1) {
                                        // Mode 1 bounds both width and height by imageBase_H_W_Max
                                        // and writes over the same path with quality 100.
                                        ImageUtil.doCompress(path, path, imageBase_H_W_Max, imageBase_H_W_Max, 100);
                                    } else if (isBaseQuality == 2) {
                                        ImageUtil.doCompress(path, path, imageBase_H_W_Max, imageBase_H_W_Max, 100);
                                        // Mode 2 first bounds the dimensions, then reduces the
                                        // same file toward mBaseSize, so the second call works on
                                        // the already resized image.
                                        ImageUtil.compressImageQuality(path, path, mBaseSize);
                                    }
                                    if (isWater) {
                                        //若图片存在水印则增加水印
                                        WaterUtils.addImageWaterInfo(path);
                                        WaterUtils.imageIsContainsWater(path);
                                    }
                                }
                            }
                            emitter.onNext(pathList);
                        })
                ).
                subscribeOn(Schedulers.io()).
                observeOn(Schedulers.io()).
                flatMap((Function<ArrayList<String>, Observable<ArrayList<String>>>) pathList ->
                        Observable.create(emitter -> {
                            if (pathList == null || pathList.size() == 0) {
                                emitter.onNext(pathList);
                                return;
                            }
                            // With watermarking off the list passes through at once; with it on,
                            // emission waits for the RxJavaRunMainCall task, so the next stage
                            // starts only after every file in the list has been drawn on.
                            if (isWaterMark) {
                                new RxJavaRunMainCall() {
                                    @Override
                                    public void finishTask() {
                                        for (String path : pathList) {
                                            // The water flag is read before drawTextTo writes over
                                            // the file, then reapplied, the same order as in the
                                            // compress stage.
                                            boolean isWater = WaterUtils.imageIsContainsWater(path);
                                            ImageUtil.drawTextTo(activity, path, "", path);
                                            //水印
                                            if (isWater) {
                                                //若图片存在水印则增加水印
                                                WaterUtils.addImageWaterInfo(path);
                                                WaterUtils.imageIsContainsWater(path);
                                            }
                                        }
                                        emitter.onNext(pathList);
                                    }
                                }.start();
                            } else {
                                emitter.onNext(pathList);
                            }
                        })
                ).
                subscribeOn(Schedulers.io()).
                observeOn(Schedulers.io()).
                flatMap((Function<ArrayList<String>, Observable<ArrayList<String>>>) pathList ->
                        Observable.create(emitter -> {
                            if (pathList == null || pathList.size() == 0) {
                                emitter.onNext(pathList);
                                return;
                            }
                            for (String path : pathList) {
                                // The small companion is written next to the main file, e.g.
                                // /dir/abc.jpg gives /dir/abc_small.jpg; the main path in the list
                                // stays unchanged, so callers derive the small path with
                                // getSmallPhotoPath.
                                if (isHasSmallImage) {
                                    boolean isWater = WaterUtils.imageIsContainsWater(path);
                                    if (isQuality == 0) {
                                        ImageUtil.compressImageQuality(path, getSmallPhotoPath(path), mSize);
                                    } else if (isQuality == 1) {
                                        ImageUtil.doCompress(path, getSmallPhotoPath(path), image_H_W_Max, image_H_W_Max, 100);
                                    } else if (isQuality == 2) {
                                        // Mode 2 makes both calls, each reading the main image at
                                        // path and writing to the small path.
                                        ImageUtil.doCompress(path, getSmallPhotoPath(path), image_H_W_Max, image_H_W_Max, 100);
                                        ImageUtil.compressImageQuality(path, getSmallPhotoPath(path), mSize);
                                    }
                                    if (isWater) {
                                        //若图片存在水印则增加水印
                                        WaterUtils.addImageWaterInfo(path);
                                        WaterUtils.imageIsContainsWater(path);
                                    }
                                }
                            }
                            emitter.onNext(pathList);
                        })
                ).observeOn(Schedulers.io()).subscribe(new Observer<ArrayList<String>>() {
            @Override
            public void onSubscribe(Disposable d) {
                NetWorkLogUtil.logE("takePhotoPicker", "onSubscribe");
            }

            // Runs on an io thread because of the final observeOn, so photoResult callbacks that
            // touch views must switch to the main thread themselves. Each path is turned into its
            // attachment form by getEbeiImageFile, e.g. /files/abc.jpg becomes the attachment
            // prefix followed by abc.jpg; a null or empty list is passed through as received.
            @Override
            public void onNext(ArrayList<String> path) {
                NetWorkLogUtil.logE("图片整体流程结束 转换前路径", AppSetUtils.getGsonStr(path));
                dismissLoading();
                ArrayList<String> ebeipath = new ArrayList<>();
                if (path != null && path.size() != 0) {
                    for (String ele_path : path) {
                        ebeipath.add(getEbeiImageFile(activity, ele_path));
                    }
                    photoResult.back(ebeipath);
                } else {
                    photoResult.back(path);
                }
                NetWorkLogUtil.logE("图片整体流程结束 最终路径", AppSetUtils.getGsonStr(path));
            }

            // An exception from any stage ends the run here: the dialog is dismissed, a generic
            // toast is shown and photoResult is not called.
            @Override
            public void onError(Throwable e) {
                dismissLoading();
                NetWorkLogUtil.logE("onError", e.toString());
                ToastUtils.showToast("请先清理手机中其他运行中程序后重试");
            }

            @Override
            public void onComplete() {
                NetWorkLogUtil.logE("takePhotoPicker", "onComplete");

            }
        });
    }

    /**
     * 流程 1.获取图片路径 2.复制图片到新的地址 3.根据需求压缩图片 4.水印处理 5.根据需求生成并压缩小图
     */
    public void takePhotoPicker(IPubBack.backParams<String> photoResult,
                                IPubBack.iBack... isCancel) {
        // Single-path version of takePhotoPickerMulti with the same thread layout and stages, each
        // working on one String instead of a list; there is no null or empty check, so every stage
        // expects a real path.
        Observable.create((ObservableOnSubscribe<String>) emitter -> {
            if (photoType == PhotoType.TYPE_CAMERA) {
                new XPermissionClient(activity).
                        setStrTopTipsTitle(QPIApplication.getApplication().getString(R.string.str_camera_Photo_title)).
                        setStrTopTipsContent(QPIApplication.getApplication().getString(R.string.str_camera_Photo_content)).
                        setShowPermissionDialogTopTips(true).
                        getAppPermission(new String[]{Manifest.permission.CAMERA,
                                        Manifest.permission.MANAGE_EXTERNAL_STORAGE},
                                new XPermissionClient.PermissionBack() {
                                    @Override
                                    public void pre() {

                                    }

                                    @Override
                                    public void back(XPermissionClient.PermissionStatus permissionStatus, List<String>... deniedPermissions) {
                                        if (permissionStatus == XPermissionClient.PermissionStatus.Granted) {
                                            startPhotoCamera(activity, tag, isCrop, isFrontCamera, list -> {
                                                // Only the first path of the returned list is
                                                // emitted, so the list must hold at least one entry
                                                // and any further entries are ignored.
                                                emitter.onNext(list.get(0));
                                            }, () -> {
                                                if (isCancel != null && isCancel.length != 0) {
                                                    isCancel[0].back();
                                                }
                                            });
                                        } else if (permissionStatus == XPermissionClient.PermissionStatus.PermanentlyDenied) {
                                            XPermissionClient.startAppPermissionSetDialog("相机和文件",
                                                    QPIApplication.getApplication().getString(R.string.str_camera_Photo_content), activity, new IPubBack.iBack() {
                                                        @Override
                                                        public void back() {
                                                            ToastClient.getClient().show("请重新尝试");
                                                        }
                                                    });
                                        }
                                    }
                                });
            } else if (photoType == PhotoType.TYPE_PHOTO) {
                new XPermissionClient(activity).
                        setStrTopTipsTitle(QPIApplication.getApplication().getString(R.string.str_photo_title)).
                        setStrTopTipsContent(QPIApplication.getApplication().getString(R.string.str_photo_content)).
                        setShowPermissionDialogTopTips(true).
                        getAppPermission(new String[]{Manifest.permission.MANAGE_EXTERNAL_STORAGE}, new XPermissionClient.PermissionBack() {
                            @Override
                            public void pre() {

                            }

                            @Override
                            public void back(XPermissionClient.PermissionStatus permissionStatus, List<String>... deniedPermissions) {
                                if (permissionStatus == XPermissionClient.PermissionStatus.Granted) {
                                    startPhotoPicker(activity, tag, isCrop, isMultiPhoto, maxiMumSelectImageCount, list -> {
                                        // Even when the album allows several picks, only the first
                                        // chosen path enters this pipeline.
                                        emitter.onNext(list.get(0));
                                    });
                                } else if (permissionStatus == XPermissionClient.PermissionStatus.PermanentlyDenied) {
                                    XPermissionClient.startAppPermissionSetDialog("文件读写",
                                            QPIApplication.getApplication().getString(R.string.str_photo_content), activity, new IPubBack.iBack() {
                                                @Override
                                                public void back() {
                                                    ToastClient.getClient().show("请重新尝试");
                                                }
                                            });
                                }
                            }
                        });
            }
        }).
                subscribeOn(AndroidSchedulers.mainThread()).
                observeOn(Schedulers.io()).
                flatMap((Function<String, Observable<String>>) path -> Observable.create(emitter -> {
                    // Copies the single path as the list version does: create the directory, write
                    // a UUID-named .jpg copy, carry the water info over, and delete the source on
                    // the camera branch.
                    crateFileDir();
                    String newFilePath = QPIConstants.getFileDir() + "/" + PublicFunctions.getUUID() + ".jpg";
                    NetWorkLogUtil.logE("拍照返回", path);
                    NetWorkLogUtil.logE("copy 新图片路径", newFilePath);
                    WaterUtils.saveImageFile(path, newFilePath);
                    if (WaterUtils.imageIsContainsWater(path)) {
                        //若图片存在水印则增加水印
                        WaterUtils.addImageWaterInfo(newFilePath);
                        WaterUtils.imageIsContainsWater(path);
                    }
                    if (photoType == PhotoType.TYPE_CAMERA)
                        FileUtils.deleteFile(path);
                    emitter.onNext(newFilePath);
                })).
                subscribeOn(Schedulers.io()).
                observeOn(Schedulers.io()).
                flatMap((Function<String, Observable<String>>) path -> Observable.create(emitter -> {
                    // Same compression rules as the list version, keyed on isBaseQuality, with the
                    // water flag taken before the in-place rewrite.
                    if (isCompress) {
                        boolean isWater = WaterUtils.imageIsContainsWater(path);
                        if (isBaseQuality == 0) {
                            ImageUtil.compressImageQuality(path, getSmallPhotoPath(path), mSize);
                        } else if (isBaseQuality == 1) {
                            ImageUtil.doCompress(path, path, imageBase_H_W_Max, imageBase_H_W_Max, 100);
                        } else if (isBaseQuality == 2) {
                            ImageUtil.doCompress(path, path, imageBase_H_W_Max, imageBase_H_W_Max, 100);
                            ImageUtil.compressImageQuality(path, path, mBaseSize);
                        }
                        if (isWater) {
                            //若图片存在水印则增加水印
                            WaterUtils.addImageWaterInfo(path);
                            WaterUtils.imageIsContainsWater(path);
                        }
                    }
                    emitter.onNext(path);
                })).
                subscribeOn(Schedulers.io()).
                observeOn(Schedulers.io()).
                flatMap((Function<String, Observable<String>>) path -> Observable.create(emitter -> {
                    // Emission waits for the RxJavaRunMainCall task when watermarking is on, so
                    // the small-image stage sees the drawn file.
                    if (isWaterMark) {
                        new RxJavaRunMainCall() {
                            @Override
                            public void finishTask() {
                                boolean isWater = WaterUtils.imageIsContainsWater(path);
                                ImageUtil.drawTextTo(activity, path, "", path);
                                //水印
                                if (isWater) {
                                    //若图片存在水印则增加水印
                                    WaterUtils.addImageWaterInfo(path);
                                    WaterUtils.imageIsContainsWater(path);
                                }
                                emitter.onNext(path);
                            }
                        }.start();
                    } else {
                        emitter.onNext(path);
                    }

                })).
                subscribeOn(Schedulers.io()).
                observeOn(Schedulers.io()).
                flatMap((Function<String, Observable<String>>) path -> Observable.create(emitter -> {
                    // Writes the companion file beside the main one; getDefault turns this stage
                    // off.
                    if (isHasSmallImage) {
                        boolean isWater = WaterUtils.imageIsContainsWater(path);
                        if (isQuality == 0) {
                            ImageUtil.compressImageQuality(path, getSmallPhotoPath(path), mSize);
                        } else if (isQuality == 1) {
                            ImageUtil.doCompress(path, getSmallPhotoPath(path), image_H_W_Max, image_H_W_Max, 100);
                        } else if (isQuality == 2) {
                            ImageUtil.doCompress(path, getSmallPhotoPath(path), image_H_W_Max, image_H_W_Max, 100);
                            ImageUtil.compressImageQuality(path, getSmallPhotoPath(path), mSize);
                        }
                        if (isWater) {
                            //若图片存在水印则增加水印
                            WaterUtils.addImageWaterInfo(path);
                            WaterUtils.imageIsContainsWater(path);
                        }
                    }
                    emitter.onNext(path);
                })).
                observeOn(Schedulers.io()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                NetWorkLogUtil.logE("takePhotoPicker", "onSubscribe");
            }

            @Override
            public void onNext(String path) {
                NetWorkLogUtil.logE("图片整体流程结束 转换前路径", path);
                dismissLoading();
                // Reports only the converted main path; the small companion, if written, is found
                // through getSmallPhotoPath.
                photoResult.back(getEbeiImageFile(activity, path));
                NetWorkLogUtil.logE("图片整体流程结束 最终路径", path);
            }

            @Override
            public void onError(Throwable e) {
                dismissLoading();
                NetWorkLogUtil.logE("onError", e.toString());
                ToastUtils.showToast("请先清理手机中其他运行中程序后重试");
            }

            @Override
            public void onComplete() {
                NetWorkLogUtil.logE("takePhotoPicker", "onComplete");

            }
        });
    }


    /**
     * 返回选中图片的路径
     */
    final void startPhotoPicker(Activity activity, String tag, boolean isCrop, boolean isMultiPhoto, int photoCount,
                                IPubBack.backParams<ArrayList<String>> photoResult) {
        // Logs the FileProvider authority, which is the package name plus ".fileprovider"; the
        // album builder below receives the same value, so it has to match the provider declared
        // for the app.
        NetWorkLogUtil.logE("fileprovider:" + activity.getPackageName() + ".fileprovider");
        // The album opens only after preLoadAlbums calls back, and that overload calls back only
        // when the storage permission is already granted; otherwise no album opens and photoResult
        // is not called.
        preLoadAlbums(activity, new IPubBack.iBack() {
            @Override
            public void back() {
                // Caps the selection at 9, e.g. 12 becomes 9 and 3 stays 3; values below 1 pass
                // through unchanged.
                int maxiMumSelectImageCount = photoCount > 9 ? 9 : photoCount;//一次选中的最大数量
                AlbumBuilder createAlbum = EasyPhotos.createAlbum(activity, false, false, GlideEngine.getInstance()).
                        setFileProviderAuthority(activity.getPackageName() + ".fileprovider");
                // Limits each file to 150 * 1024 * 1024 bytes, that is 150 MiB, and turns off
                // video and GIF so only still images can be chosen.
                createAlbum.setCount(maxiMumSelectImageCount).
                        setMaxFileSize(150 * 1024 * 1024L).
                        setCropPhoto(isCrop).
                        setVideo(false).
                        setGif(false).start(new SelectCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                        // A null or empty photo list yields an empty path list, which the pipeline
                        // passes straight to the caller.
                        ArrayList<String> pathList = new ArrayList<>();
                        if (!CommonUtil.listIsEmpty(photos)) {
                            for (Photo photo : photos) {
                                pathList.add(photo.path);
                            }
                        }
                        // The dialog is shown before photoResult hands the paths on, so it is
                        // visible while files are copied and compressed; the pipeline's onNext or
                        // onError dismisses it.
                        new RxJavaRunMainCall() {
                            @Override
                            public void finishTask() {
                                if (loadingDialog != null) {
                                    NetWorkLogUtil.logE("startPhotoPicker loading显示");
                                    loadingDialog.show();
                                }
                            }
                        }.start();
                        photoResult.back(pathList);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });

    }

    /**
     * 返回拍摄图片的路径
     */
    final void startPhotoCamera(Activity activity, String tag, boolean isCrop, boolean isFrontCamera,
                                IPubBack.backParams<ArrayList<String>> photoResult, IPubBack.iBack isCancel) {
        // Same authority as in startPhotoPicker, passed to the camera builder below.
        NetWorkLogUtil.logE("fileprovider:" + activity.getPackageName() + ".fileprovider");
        // Unlike the album, the camera does not wait for preLoadAlbums; the permission check was
        // done by the caller. Crop and front camera come from the arguments.
        EasyPhotos.createCamera(activity, true).
                setFileProviderAuthority(activity.getPackageName() + ".fileprovider").
                setCropPhoto(isCrop).
                setFrontCamera(isFrontCamera).
                start(new SelectCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                        // Same conversion as in startPhotoPicker: photos become plain file paths,
                        // and no photos gives an empty list.
                        ArrayList<String> pathList = new ArrayList<>();
                        if (!CommonUtil.listIsEmpty(photos)) {
                            for (Photo photo : photos) {
                                pathList.add(photo.path);
                            }
                        }
                        new RxJavaRunMainCall() {
                            @Override
                            public void finishTask() {
                                if (loadingDialog != null) {
                                    NetWorkLogUtil.logE("startPhotoCamera loading显示");
                                    loadingDialog.show();
                                }
                            }
                        }.start();
                        photoResult.back(pathList);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * Inserts "_small" before the last dot, e.g. /dir/abc.jpg gives /dir/abc_small.jpg. The path
     * needs a dot: without one lastIndexOf returns -1 and substring throws
     * StringIndexOutOfBoundsException. A dot in a folder name with none in the file name is picked
     * up too, e.g. /a.b/img gives /a_small.b/img.
     */
    public static String getSmallPhotoPath(String originalPath) {
        String extName = originalPath.substring(originalPath.lastIndexOf("."));
        return originalPath.substring(0, originalPath.lastIndexOf(".")) + "_small"
                + extName;
    }

    /**
     * Takes the text between the last slash and the last dot, e.g. /x/y/photo.jpg gives photo; a
     * path with no dot after the last slash makes substring throw.
     */
    public static String getFileName(String path) {
        String fileName = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
        NetWorkLogUtil.logE("FileName", fileName);
        return fileName;
    }

    /**
     * Keeps the extension, e.g. /x/y/photo.jpg gives photo.jpg; with no slash the whole string is
     * returned, since lastIndexOf gives -1 and the start becomes 0.
     */
    public static String getFileNameEnd(String path) {
        String fileName = path.substring(path.lastIndexOf("/") + 1, path.length());
        NetWorkLogUtil.logE("FileName", fileName);
        return fileName;
    }

    /**
     * Keeps only the file name and puts the prefix from PublicFunctions.getCordovaAttachPrefix in
     * front of it, so the folder part is dropped; transEbeiPathFile maps such a name back to a
     * file under QPIConstants.getFileDir().
     */
    public static String getEbeiImageFile(Context activity, String path) {
        String fileName = path.substring(path.lastIndexOf("/") + 1);
        String ebeiPath = PublicFunctions.getCordovaAttachPrefix(activity) + fileName;
        NetWorkLogUtil.logE("Ebei_FileName", ebeiPath);
        return ebeiPath;
    }

    /**
     * Gives the same result as getFileNameEnd, e.g. /x/y/photo.jpg gives photo.jpg.
     */
    public static String getFilePathName(String path) {
        String fileName = path.substring(path.lastIndexOf("/") + 1);
        NetWorkLogUtil.logE("FileName", fileName);
        return fileName;
    }

    /**
     * 创建指定文件夹
     */
    private static void crateFileDir() {
        // Creates only the last folder of FileDir; if it already exists nothing happens.
        File targetDir = new File(FileDir);
        if (!targetDir.exists())
            targetDir.mkdir();
    }

    /**
     * 将Ebei拍照得到的图片路径转换为应用内的路径
     */
    public static String transEbeiPathFile(String ebeiFilePath) {
        // Removes the attachment prefix wherever it occurs in the string, then places the rest
        // under QPIConstants.getFileDir(), e.g. prefix plus abc.jpg becomes the file directory, a
        // slash, then abc.jpg. The prefix here comes from the no-argument getCordovaAttachPrefix,
        // while getEbeiImageFile uses the Context overload.
        String fileName = ebeiFilePath.replace(PublicFunctions.getCordovaAttachPrefix(), "");
        String newPath = QPIConstants.getFileDir() + "/" + fileName;
        NetWorkLogUtil.logE("转换前的Ebei图片路径", ebeiFilePath);
        NetWorkLogUtil.logE("转换后的本地文件夹路径", newPath);
        return newPath;
    }


    /**
     * Builds a fresh UUID-based .jpg path in the directory from PublicFunctions.getFile; nothing
     * is created on disk.
     */
    public static String getRandomImagePath() {
        return PublicFunctions.getFile(QPIApplication.getQPIApplication()) + File.separator + PublicFunctions.getUUID() + ".jpg";
    }

    //loading
    private LoadingDialog loadingDialog;

    /**
     * Builds the dialog on first use with this client's activity and makes it not cancelable;
     * later calls return the same instance.
     */
    private LoadingDialog getLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog();
            loadingDialog.initView(activity);
            loadingDialog.setCancelAble(false);
        }
        return loadingDialog;
    }

    /**
     * Showing runs inside an RxJavaRunMainCall task and is skipped when the dialog is already
     * showing, so repeated calls do not stack dialogs.
     */
    private void showLoading() {
        new RxJavaRunMainCall() {
            @Override
            public void finishTask() {
                if (getLoadingDialog() != null && !getLoadingDialog().dialog.isShowing()) {
                    NetWorkLogUtil.logE("startPhotoPicker loading显示");
                    getLoadingDialog().show();
                }
            }
        }.start();
    }

    /**
     * Dismisses only a dialog that already exists, so it does not build one just to hide it; the
     * pipeline's onNext and onError call it.
     */
    private void dismissLoading() {
        if (loadingDialog != null) {
            getLoadingDialog().dismiss();
        }
    }

    /**
     * 刷新显示图片
     */
    public static void refreshPreviewImage(Activity activity, ArrayList<String> pathList, int currentItem) {
        // Each path is parsed into a Uri as it stands, with no FileProvider step, and handed to
        // PreviewClient.runRefreshShowImage with currentItem as the position; without the storage
        // permission preLoadAlbums skips this callback and nothing is refreshed.
        preLoadAlbums(activity, () -> {
            // Sets the image engine in the shared Setting before the preview loads any image.
            Setting.imageEngine = GlideEngine.getInstance();
            ArrayList<Photo> listPhoto = new ArrayList<>();
            for (int i = 0; i < pathList.size(); i++) {
                Uri uri = Uri.parse(pathList.get(i));
                String type = getFileType(pathList.get(i));
                String name = getFileEndName(pathList.get(i));
                Photo photo = new Photo(uri, name, pathList.get(i), type);
                NetWorkLogUtil.logE("showPreviewImage:item:" + i + "  path:" + pathList.get(i));
                NetWorkLogUtil.logE("showPreviewImage:item:" + i + "  type:" + type);
                NetWorkLogUtil.logE("showPreviewImage:item:" + i + "  name:" + name);

                listPhoto.add(photo);
            }

            PreviewClient.getClient().runRefreshShowImage(listPhoto, currentItem);
        });
    }

    /**
     * 预览图片
     */
    public static void showPreviewImage(Activity activity, ArrayList<String> pathList, int currentItem) {
        // Starts a preview of mixed remote and local images at currentItem; it runs only after
        // preLoadAlbums calls back.
        preLoadAlbums(activity, () -> {
            Setting.imageEngine = GlideEngine.getInstance();
            ArrayList<Photo> listPhoto = new ArrayList<>();
            for (int i = 0; i < pathList.size(); i++) {
                // Any path containing "http" is treated as remote and used as a plain Uri; all
                // other paths are treated as local files.
                if (pathList.get(i).contains("http")) {
                    Uri uri = Uri.parse(pathList.get(i));
                    String type = getFileType(pathList.get(i));
                    String name = getFileEndName(pathList.get(i));
                    Photo photo = new Photo(uri, name, pathList.get(i), type);
                    NetWorkLogUtil.logE("showPreviewImage:item:" + i + "  path:" + pathList.get(i));
                    NetWorkLogUtil.logE("showPreviewImage:item:" + i + "  type:" + type);
                    NetWorkLogUtil.logE("showPreviewImage:item:" + i + "  name:" + name);

                    listPhoto.add(photo);
                } else {
                    File mFile = new File(pathList.get(i));
                    Uri uri;
                    // Local files are exposed through FileProvider with the package name plus
                    // ".fileprovider"; getUriForFile throws IllegalArgumentException when the file
                    // is outside the provider's configured paths, which would end this callback
                    // before the preview starts.
                    uri = FileProvider.getUriForFile(activity, (activity.getPackageName() + ".fileprovider"), mFile);
                    String type = getFileType(pathList.get(i));
                    String name = getFileEndName(pathList.get(i));
                    Photo photo = new Photo(uri, name, pathList.get(i), type);

                    NetWorkLogUtil.logE("showPreviewImage:item:" + i + "  path:" + pathList.get(i));
                    NetWorkLogUtil.logE("showPreviewImage:item:" + i + "  type:" + type);
                    NetWorkLogUtil.logE("showPreviewImage:item:" + i + "  name:" + name);

                    listPhoto.add(photo);
                }
            }
            NetWorkLogUtil.logE("showPreviewImage预览  data:" + AppSetUtils.getGsonStr(listPhoto));

            // Turns on the preview's "more" button; its click chooses a dialog by the file type of
            // the photo at the current position.
            PreviewClient.getClient().setShowMore(true).addMoreClickListener(new PreviewClient.MoreClickListener() {
                @Override
                public void click(PhotoMoreResultBean photoMoreResultBean) {
                    // Images get a dialog with share and save; any other type gets a dialog whose
                    // choice always shares.
                    if (getFileType(photoMoreResultBean.getPaths().get(photoMoreResultBean.getPosition()).path).equals("jpg")) {

                        DialogUtil.sharePictureNew(photoMoreResultBean.getActivity(), new IPubBack.backParams<Integer>() {
                            @Override
                            public void back(Integer type) {
                                // Choice 0 shares the file through shareFile; choice 1 asks the
                                // preview to save the current image and shows the success toast
                                // right away.
                                if (type == 0) {
                                    shareFile(photoMoreResultBean.getActivity(), photoMoreResultBean.getPaths()
                                            .get(photoMoreResultBean.getPosition()).path);
                                } else if (type == 1) {
                                    PreviewClient.getClient().runGetSaveShowImage(photoMoreResultBean.getPosition());
                                    ToastUtils.showToast("图片保存成功");
                                }
                            }
                        });


                    } else {
                        DialogUtil.shareFileNew(photoMoreResultBean.getActivity(), new IPubBack.backParams<Integer>() {
                            @Override
                            public void back(Integer integer) {
                                shareFile(photoMoreResultBean.getActivity(), photoMoreResultBean.getPaths()
                                        .get(photoMoreResultBean.getPosition()).path);
                            }
                        });


                    }
                    NetWorkLogUtil.logE("photoMoreResultBean", "pathArray:" + AppSetUtils.getGsonStr(photoMoreResultBean.getPaths()) + "  position:" + photoMoreResultBean.getPosition());

                }
            });
            // Exceptions from starting the preview activity are printed and swallowed, so the
            // caller receives no error.
            try {
                PreviewCommonActivity.start(activity, listPhoto,
                        currentItem);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 预览
     */
    public static void showPreviewImage(Activity activity, ArrayList<String> pathList, int currentItem, IPubBack.backParams<PhotoMoreResultBean> moreBack) {
        // Same list building as the other showPreviewImage, but the more-button click goes to
        // moreBack instead of the built-in share dialogs; with a null moreBack the click only
        // writes a log line.
        preLoadAlbums(activity, () -> {
            Setting.imageEngine = GlideEngine.getInstance();
            ArrayList<Photo> listPhoto = new ArrayList<>();
            for (int i = 0; i < pathList.size(); i++) {
                if (pathList.get(i).contains("http")) {
                    Uri uri = Uri.parse(pathList.get(i));
                    String type = getFileType(pathList.get(i));
                    String name = getFileEndName(pathList.get(i));
                    Photo photo = new Photo(uri, name, pathList.get(i), type);

                    NetWorkLogUtil.logE("showPreviewImage:item:" + i + "  path:" + pathList.get(i));
                    NetWorkLogUtil.logE("showPreviewImage:item:" + i + "  type:" + type);
                    NetWorkLogUtil.logE("showPreviewImage:item:" + i + "  name:" + name);

                    listPhoto.add(photo);
                } else {
                    File mFile = new File(pathList.get(i));
                    Uri uri;
                    uri = FileProvider.getUriForFile(activity, (activity.getPackageName() + ".fileprovider"), mFile);
                    String type = getFileType(pathList.get(i));
                    String name = getFileEndName(pathList.get(i));
                    Photo photo = new Photo(uri, name, pathList.get(i), type);

                    NetWorkLogUtil.logE("showPreviewImage:item:" + i + "  path:" + pathList.get(i));
                    NetWorkLogUtil.logE("showPreviewImage:item:" + i + "  type:" + type);
                    NetWorkLogUtil.logE("showPreviewImage:item:" + i + "  name:" + name);

                    listPhoto.add(photo);
                }
            }
            NetWorkLogUtil.logE("showPreviewImage带返回的预览  data:" + AppSetUtils.getGsonStr(listPhoto));

            AlbumBuilder createAlbum = EasyPhotos.createAlbum(activity, false, false, GlideEngine.getInstance()).
                    setFileProviderAuthority(activity.getPackageName() + ".fileprovider");

            PreviewClient.getClient().setShowMore(true).addMoreClickListener(new PreviewClient.MoreClickListener() {
                @Override
                public void click(PhotoMoreResultBean photoMoreResultBean) {
                    if (moreBack != null) {
                        moreBack.back(photoMoreResultBean);
                    }
                    NetWorkLogUtil.logE("photoMoreResultBean", "pathArray:" + AppSetUtils.getGsonStr(photoMoreResultBean.getPaths()) + "  position:" + photoMoreResultBean.getPosition());

                }
            });
            try {
                PreviewCommonActivity.start(activity, listPhoto,
                        currentItem);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public static void shareFile(Activity activity, String picPah) {
        //picPah为文件的路径
        Intent share_intent = new Intent();
        share_intent.setAction(Intent.ACTION_SEND);// 设置分享行为
        Uri mUri = PublicFunctions.setFileUrl(activity, share_intent, picPah);
        share_intent.setDataAndType(mUri, "image/*");//设置分享内容的类型
        share_intent.putExtra(Intent.EXTRA_STREAM, mUri);

        // Wraps the intent in a chooser titled "分享", so the user picks the target app instead of a
        // default handler.
        share_intent = Intent.createChooser(share_intent, "分享");//创建分享的Dialog
        activity.startActivity(share_intent);//根据类型分享到相应的应用
    }

    /**
     * Classifies by ending: images become "jpg", videos "video", everything else "other". The
     * image check is case-sensitive, e.g. a.PNG is "other", while the video check also lowercases
     * the text after the last dot, so b.MP4 is "video". endsWith is given no dot, so a name such
     * as xjpg also counts as an image. An empty or null url returns "other" before any check.
     */
    public static String getFileType(String url) {
        com.selnedor.utility.Log.e("getFileType-url", url);
        String type = "other";
        if (TextUtils.isEmpty(url)) return type;
        if (url.endsWith("jpg") ||
                url.endsWith("jpeg") ||
                url.endsWith("png") ||
                url.endsWith("bmp")
        ) {
            type = "jpg";
        } else if (url.endsWith("mp4") || url.endsWith("mkv") || url.endsWith("mov") || url.endsWith("m4v") ||
                url.endsWith("avi") || url.endsWith("mpg") || url.endsWith("webm") ||
                url.substring(url.lastIndexOf(".") + 1, url.length()).toLowerCase().matches("mp4|mkv|mov|m4v|avi|mpg|webm")) {
            type = "video";
        }
        return type;
    }


    /**
     * 从路径中截取不带扩展名的文件名
     */
    public static String getFileEndName(String str) {
        // Returns "" when substring throws, e.g. for a path with no dot or with a dot only in a
        // folder name; /d/pic.png gives pic.
        String fileEndNams = "";
        try {
            fileEndNams = str.substring(str.lastIndexOf("/") + 1, str.lastIndexOf("."));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileEndNams;
    }

    /**
     * 预加载相册内容
     */
    public static void preLoadAlbums(Activity context) {
        // Preloads the album only when checkAndRequestPermissionsInActivity returns true; this
        // overload takes no callback.
        if (PermissionUtil.checkAndRequestPermissionsInActivity(context, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            EasyPhotos.preLoad(context);
        }
    }

    public static void preLoadAlbums(Activity context, IPubBack.iBack back) {
        NetWorkLogUtil.logE("preLoadAlbums checkAndRequestPermissionsInActivity" + context.getLocalClassName());
        // Only checks the permission and does not ask for it; when it is missing, back is not
        // called and only a log line is written, so callers such as startPhotoPicker and the
        // preview methods do nothing.
        if (new XPermissionClient(context).isGranted(Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            NetWorkLogUtil.logE("preLoadAlbums Granted");
            EasyPhotos.preLoad(context, new AlbumModel.CallBack() {
                @Override
                public void onAlbumWorkedCallBack() {
                    NetWorkLogUtil.logE("preLoadAlbums success");
                    // back runs inside an RxJavaRunMainCall task once the album model reports it
                    // has loaded, so the album and the previews are started from that task.
                    new RxJavaRunMainCall() {
                        @Override
                        public void finishTask() {
                            if (back != null) {
                                back.back();
                            }
                        }
                    }.start();
                }
            });
        } else {
            NetWorkLogUtil.logE("preLoadAlbums Permission NoGranted");
        }

    }


    /**
     * 复制文件到外部存储的截图目录
     */
    public static boolean copyFileToScreen(String beforePath) {
        // Paths containing "http" are refused with false, since only local files can be copied
        // here.
        if (beforePath.contains("http")) {
            android.util.Log.i("save", "文件为网络文件");
            return false;
        }
        // The target is DCIM/Screenshots under external storage; mkdirs also creates any missing
        // parent folder.
        File filePath = new File(Environment.getExternalStorageDirectory(), "DCIM/Screenshots");
        if (!filePath.exists()) filePath.mkdirs();

        String postfix = getSuffix(beforePath);
        android.util.Log.i("尾缀", "尾缀:" + postfix);

        // The name is "Screenshot", then the current millisecond count, then the source suffix,
        // e.g. pic.png keeps .png; a source with no dot gets .jpg.
        String afterPath = filePath.getPath() + "/" + "Screenshot"
                + System.currentTimeMillis() + (TextUtils.isEmpty(postfix) ? ".jpg" : postfix);

        android.util.Log.i("尾缀", "newPath:" + afterPath);
        try {
            // A missing source returns false; any exception during the copy is printed and also
            // returns false, and true means the read loop reached the end of the stream.
            if (new File(beforePath).exists()) {
                int bytesum = 0;
                int byteread = 0;
                File newFile = new File(afterPath);
                InputStream inStream = new FileInputStream(beforePath);
                FileOutputStream fs = new FileOutputStream(afterPath);
                // Copies in chunks of up to 1444 bytes, writing only byteread bytes each round so
                // the last partial chunk is not padded; bytesum is the running total, printed
                // every round.
                byte[] buffer = new byte[1444];
                while ((byteread = inStream.read(buffer)) != -1) {
                    bytesum += byteread;
                    System.out.println(bytesum);
                    fs.write(buffer, 0, byteread);
                }
                inStream.close();
                fs.close();
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }


    /**
     * 判断最后一个"."的索引，然后对字符串进行截取
     */
    public static String getSuffix(String beforeText) {
        // Returns the text from the last dot onward, dot included, e.g. photo.jpg gives .jpg;
        // null, empty or dot-less input gives null. The dot may sit in a folder name, e.g.
        // a.b/file gives .b/file.
        if (beforeText != null && !beforeText.isEmpty()) {
            int lastIndex = beforeText.lastIndexOf('.');
            if (lastIndex == -1) {
                return null;
            }
            return beforeText.substring(lastIndex);
        }
        return null;
    }

}
