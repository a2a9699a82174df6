/*
 * Runs a configurable pipeline that captures or picks images and then post-processes them. The
 * fluent setters fill the option fields. takePhotoPicker or takePhotoPickerMulti then asks for
 * permissions and opens the EasyPhotos camera or album through startPhotoCamera or
 * startPhotoPicker. The returned paths go through an RxJava chain that copies each image into the
 * app file directory, optionally compresses and watermarks it, and writes a "_small" thumbnail
 * beside it. The stages read the option fields when they run, not when the flow starts, so
 * changing an option mid-flow affects the later stages. The static helpers convert between local
 * paths, file names and the prefixed attachment form, sort files by extension, probe remote URLs
 * over HTTP and open the EasyPhotos preview.
 */
package com.talvifen.client.photos;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.talvifen.application.QPIApplication;
import com.talvifen.application.app.AppSetUtils;
import com.talvifen.base.CommonUtil;
import com.talvifen.dialog.LoadingDialog;
import com.talvifen.sign.FileUtils;
import com.talvifen.util.IPubBack;
import com.talvifen.util.ImageUtil;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.permission.client.XPermissionClient;
import com.talvifen.util.threadmanage.RxJavaRunMainCall;
import com.hjq.toast.ToastClient;
import com.evrador.easyphotos.EasyPhotos;
import com.evrador.easyphotos.callback.SelectCallback;
import com.evrador.easyphotos.models.album.entity.Photo;
import com.evrador.easyphotos.setting.Setting;
import com.evrador.easyphotos.ui.PreviewAllActivity;
import com.evrador.easyphotos.utils.permission.PermissionUtil;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.selnedor.utility.Log;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import torbetro.yongsheng.com.R;

public class ByPhotoDealClient {
    public final static String FileDirName = "xiaolePhoto";
    /**
     * The trailing slash is part of the constant; crateFileDir creates this directory, and both
     * copy stages build their targets as getFileDir() + "/" + UUID + ".jpg", so every copy lands
     * inside this same directory.
     */
    public final static String FileDir = QPIConstants.getFileDir() + "/";

    /**
     * Optional progress UI; when non-null it is shown once the camera or album returns a result,
     * and inside this class it is dismissed only by the error handler of takePhotoPickerMulti.
     */
    private LoadingDialog loadingDialog;

    public static enum PhotoType {
        TYPE_CAMERA, TYPE_PHOTO
    }

    Activity activity;

    /**
     * Picks camera or album in both flows, and also decides in the copy stage whether the source
     * file is deleted after copying (camera only).
     */
    private PhotoType photoType = PhotoType.TYPE_PHOTO;
    /**
     * Handed to startPhotoCamera, where it becomes the setCropPhoto flag of the camera builder.
     */
    boolean isCrop = false;
    /**
     * When true, stage 4 redraws each image file in place through ImageUtil.drawTextTo.
     */
    private boolean isWaterMark = false;
    /**
     * Gates stage 3 entirely; while false, isBaseQuality, imageBase_H_W_Max and mBaseSize have no
     * effect.
     */
    private boolean isCompress = false;
    /**
     * Stage 3 mode: 0 writes a quality-compressed copy to the _small path using mSize, 1 resizes
     * in place, 2 resizes in place and then quality-compresses in place to mBaseSize; any other
     * value leaves the file untouched.
     */
    private int isBaseQuality = 0;
    /**
     * Bounding size passed as both the width and height limit to ImageUtil.doCompress in stage 3
     * modes 1 and 2.
     */
    private int imageBase_H_W_Max = 1920;
    /**
     * Target size handed to ImageUtil.compressImageQuality in stage 3 mode 2 only.
     */
    private int mBaseSize = 500;
    /**
     * Gates stage 5; while false, no _small thumbnail is written by that stage.
     */
    private boolean isHasSmallImage = true;
    /**
     * Stage 5 mode, with the same 0/1/2 meanings as isBaseQuality, but every output goes to the
     * _small path and mode 1 uses image_H_W_Max.
     */
    private int isQuality = 0;
    private int image_H_W_Max = 1280;
    private int mSize = 200;
    boolean isMultiPhoto = false;
    /**
     * Album selection limit; startPhotoPicker clamps it to at most 9 before passing it to
     * EasyPhotos.
     */
    int maxiMumSelectImageCount = 1;
    boolean isFrontCamera = false;

    public ByPhotoDealClient(Activity context) {
        this.activity = context;
    }

    /**
     * Resets every option and returns this for chaining. Three values differ from the field
     * initializers: isBaseQuality becomes 2 instead of 0, isHasSmallImage becomes false instead of
     * true, and image_H_W_Max becomes 1920 instead of 1280. With isCompress still false, new
     * ByPhotoDealClient(a).getDefault() therefore copies files and does nothing else until
     * setCompress(true) turns on the 1920 resize plus the 500 quality step.
     */
    public ByPhotoDealClient getDefault() {
        photoType = PhotoType.TYPE_PHOTO;
        isCrop = false;
        isWaterMark = false;
        isCompress = false;
        isBaseQuality = 2;
        imageBase_H_W_Max = 1920;
        mBaseSize = 500;
        isHasSmallImage = false;
        isQuality = 0;
        image_H_W_Max = 1920;
        mSize = 200;
        isFrontCamera = false;
        isMultiPhoto = false;
        maxiMumSelectImageCount = 1;
        return this;
    }

    public ByPhotoDealClient setLoadingDialog(LoadingDialog loadingDialog) {
        this.loadingDialog = loadingDialog;
        return this;
    }

    public ByPhotoDealClient setPhotoType(PhotoType photoType) {
        this.photoType = photoType;
        return this;
    }

    public ByPhotoDealClient setCrop(boolean crop) {
        isCrop = crop;
        return this;
    }

    public ByPhotoDealClient setWaterMark(boolean waterMark) {
        isWaterMark = waterMark;
        return this;
    }

    /**
     * Selects the stage 3 mode (see the field); it only matters once setCompress(true) has been
     * called.
     */
    public ByPhotoDealClient setIsBaseQuality(int isBaseQuality) {
        this.isBaseQuality = isBaseQuality;
        return this;
    }

    public ByPhotoDealClient setImageBase_H_W_Max(int imageBase_H_W_Max) {
        this.imageBase_H_W_Max = imageBase_H_W_Max;
        return this;
    }

    public ByPhotoDealClient setmBaseSize(int mBaseSize) {
        this.mBaseSize = mBaseSize;
        return this;
    }

    public ByPhotoDealClient setHasSmallImage(boolean hasSmallImage) {
        isHasSmallImage = hasSmallImage;
        return this;
    }

    /**
     * Selects the stage 5 thumbnail mode; it only matters while isHasSmallImage is true.
     */
    public ByPhotoDealClient setIsQuality(int isQuality) {
        this.isQuality = isQuality;
        return this;
    }

    public ByPhotoDealClient setCompress(boolean compress) {
        isCompress = compress;
        return this;
    }

    public ByPhotoDealClient setImage_H_W_Max(int image_H_W_Max) {
        this.image_H_W_Max = image_H_W_Max;
        return this;
    }

    public ByPhotoDealClient setmSize(int mSize) {
        this.mSize = mSize;
        return this;
    }

    public ByPhotoDealClient setFrontCamera(boolean frontCamera) {
        isFrontCamera = frontCamera;
        return this;
    }

    public ByPhotoDealClient setIsMultiPhoto(boolean isMulti) {
        this.isMultiPhoto = isMulti;
        return this;
    }

    /**
     * For example, 12 is passed to the album as 9 and 3 stays 3; the single-file flow still keeps
     * only the first selected item.
     */
    public ByPhotoDealClient setMaxiMumSelectImageCount(int maxiMumSelectImageCount) {
        this.maxiMumSelectImageCount = maxiMumSelectImageCount;
        return this;
    }

    /**
     * Multi-file flow. Each result list from the camera or album passes through stages 2 to 5 on
     * io threads and reaches photoResult as local file paths. Images become UUID-named .jpg
     * copies, while other files such as album videos keep their original path and skip the image
     * stages. If permission is not granted, or the picker is cancelled, nothing is emitted and
     * photoResult is never called.
     */
    public void takePhotoPickerMulti(final IPubBack.backParams<ArrayList<String>> photoResult, final IPubBack.iBack... isCancel) {
        //1.弹窗获得相机或者相册数据
        Observable.<ArrayList<String>>create(emitter -> {
                    // This lambda only launches the permission request; the emitter is fed later
                    // from the picker callback. subscribeOn(mainThread) is the one nearest the
                    // source, so the dialogs and the picker start on the main thread.
                    if (photoType == PhotoType.TYPE_CAMERA) {
                        new XPermissionClient(activity)
                                .setStrTopTipsTitle(QPIApplication.getApplication().getString(R.string.str_camera_Photo_title))
                                .setStrTopTipsContent(QPIApplication.getApplication().getString(R.string.str_camera_Photo_content))
                                .setShowPermissionDialogTopTips(true)
                                .getAppPermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.MANAGE_EXTERNAL_STORAGE}, new XPermissionClient.PermissionBack() {
                                    @Override
                                    public void pre() {

                                    }

                                    @Override
                                    public void back(XPermissionClient.PermissionStatus permissionStatus, List<String>... noPermi) {
                                        // Only Granted opens the camera. A plain denial matches
                                        // neither branch, so the flow stays silent.
                                        // PermanentlyDenied shows the app-settings dialog, whose
                                        // callback only shows a retry toast, so the user must
                                        // start the flow again.
                                        if (permissionStatus == XPermissionClient.PermissionStatus.Granted) {
                                            startPhotoCamera(activity, isCrop, isFrontCamera, list -> emitter.onNext(list), () -> {
                                                if (isCancel != null && isCancel.length != 0) {
                                                    isCancel[0].back();
                                                }
                                            });
                                        } else if (permissionStatus == XPermissionClient.PermissionStatus.PermanentlyDenied) {
                                            XPermissionClient.startAppPermissionSetDialog("相机和文件", QPIApplication.getApplication().getString(R.string.str_camera_Photo_content), activity, new IPubBack.iBack() {
                                                @Override
                                                public void back() {
                                                    ToastClient.getClient().show("请重新尝试");
                                                }
                                            });
                                        }
                                    }
                                });
                    } else if (photoType == PhotoType.TYPE_PHOTO) {
                        new XPermissionClient(activity)
                                .setStrTopTipsTitle(QPIApplication.getApplication().getString(R.string.str_photo_title))
                                .setStrTopTipsContent(QPIApplication.getApplication().getString(R.string.str_photo_content))
                                .setShowPermissionDialogTopTips(true)
                                .getAppPermission(new String[]{Manifest.permission.MANAGE_EXTERNAL_STORAGE}, new XPermissionClient.PermissionBack() {
                                    @Override
                                    public void pre() {

                                    }

                                    @Override
                                    public void back(XPermissionClient.PermissionStatus permissionStatus, List<String>... noPermi) {
                                        if (permissionStatus == XPermissionClient.PermissionStatus.Granted) {
                                            // Each confirmed album selection emits one list; an
                                            // empty selection emits an empty list, which every
                                            // later stage forwards unchanged.
                                            startPhotoPicker(activity, isCrop, isMultiPhoto, maxiMumSelectImageCount, list -> emitter.onNext(list));
                                        } else if (permissionStatus == XPermissionClient.PermissionStatus.PermanentlyDenied) {
                                            XPermissionClient.startAppPermissionSetDialog("文件读写", QPIApplication.getApplication().getString(R.string.str_photo_content), activity, new IPubBack.iBack() {
                                                @Override
                                                public void back() {
                                                    ToastClient.getClient().show("请重新尝试");
                                                }
                                            });
                                        }
                                    }
                                });
                    }
                }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())//2.把源文件copy到新文件
                .flatMap(list -> Observable.<ArrayList<String>>create(emitter -> {
                            // Stage 2 runs on an io thread; the directory is ensured before any
                            // copy so copyFile has a target folder.
                            crateFileDir();
                            if (list != null && list.size() != 0) {
                                ArrayList<String> newList = new ArrayList<>();
                                for (String path : list) {
                                    String newPath;
                                    // The check is case-sensitive and includes gif. After this
                                    // step a gif has become a .jpg copy, so the extension checks
                                    // in stages 3 to 5 no longer exclude it. A file ending in
                                    // "JPG" or "mp4" keeps its source path and skips every later
                                    // image stage.
                                    if (path.endsWith("jpg") || path.endsWith("jpeg") || path.endsWith("png") || path.endsWith("bmp") || path.endsWith("gif")) {
                                        // Every copy gets a fresh UUID name with a .jpg extension
                                        // whatever the source format, for example photo.png
                                        // becomes dir/uuid.jpg.
                                        newPath = QPIConstants.getFileDir() + "/" + PublicFunctions.getUUID() + ".jpg";
                                        NetWorkLogUtil.logE("拍照返回", path);
                                        NetWorkLogUtil.logE("copy 新图片路径", newPath);
                                        PublicFunctions.copyFile(path, newPath);
                                        // Only camera output is deleted once copied; album
                                        // originals are left where they are.
                                        if (photoType == PhotoType.TYPE_CAMERA) {
                                            FileUtils.deleteFile(path);
                                        }
                                        // Runs on the copy before any compression; the single-file
                                        // flow has no such call.
                                        PhotoUtils.doPhotoRota(newPath);
                                        newList.add(newPath);
                                    } else {
                                        newList.add(path);
                                    }
                                }
                                // newList keeps input order with exactly one entry per input path,
                                // copied or passed through.
                                emitter.onNext(newList);
                            } else {
                                emitter.onNext(list);
                            }
                        })
                )
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())//3.基本压缩
                .flatMap(list -> Observable.<ArrayList<String>>create(emitter -> {
                    // Stage 3 base compression. Modes 1 and 2 rewrite the file in place. Mode 0
                    // leaves the main file unchanged and writes to the same _small path that stage
                    // 5 writes to when thumbnails are enabled.
                    if (list != null && list.size() != 0) {
                        for (String path : list) {
                            if (path.endsWith("jpg") || path.endsWith("jpeg") || path.endsWith("png") || path.endsWith("bmp")) {
                                NetWorkLogUtil.logE("compressImage2:" + path);
                                if (isCompress) {
                                    if (isBaseQuality == 0) {//压缩质量==根据图片质量--传入裁切比例和压缩后大小
                                        ImageUtil.compressImageQuality(path, getSmallPhotoPath(path), mSize);
                                    } else if (isBaseQuality == 1) {//压缩方式==根据图片大小--传入裁切比例
                                        ImageUtil.doCompress(path, path, imageBase_H_W_Max, imageBase_H_W_Max, 100);
                                    } else if (isBaseQuality == 2) {
                                        ImageUtil.doCompress(path, path, imageBase_H_W_Max, imageBase_H_W_Max, 100);
                                        ImageUtil.compressImageQuality(path, path, mBaseSize);
                                    }
                                }
                            } else {
                                NetWorkLogUtil.logE("compressImage1:" + path);
                            }
                        }
                    }
                    // The same list object is forwarded; only the files on disk have changed.
                    emitter.onNext(list);
                }))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())//4.加水印
                .flatMap(list -> Observable.<ArrayList<String>>create(emitter -> {
                    if (list != null && list.size() != 0) {
                        for (String path : list) {
                            if (path.endsWith("jpg") || path.endsWith("jpeg") || path.endsWith("png") || path.endsWith("bmp")) {
                                NetWorkLogUtil.logE("drawTextTo2:" + path);
                                // Source and destination are the same path, so the watermarked
                                // image replaces the copy.
                                if (isWaterMark) {
                                    ImageUtil.drawTextTo(activity, path, "", path);
                                }
                            } else {
                                NetWorkLogUtil.logE("drawTextTo1:" + path);
                            }
                        }
                    }
                    emitter.onNext(list);
                }))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())//5.缩略图压缩
                .flatMap(list -> Observable.<ArrayList<String>>create(emitter -> {
                    // Thumbnail stage. The main file is passed only as the source, and output goes
                    // to name_small.ext beside it; for example, dir/abc.jpg gives
                    // dir/abc_small.jpg. Callers locate a thumbnail with getSmallPhotoPath.
                    if (list != null && list.size() != 0) {
                        for (String path : list) {
                            if (path.endsWith("jpg") || path.endsWith("jpeg") || path.endsWith("png") || path.endsWith("bmp")) {
                                NetWorkLogUtil.logE("compressImage4:" + path);
                                if (isHasSmallImage) {
                                    if (isQuality == 0) {//压缩质量==根据图片质量--传入裁切比例和压缩后大小
                                        ImageUtil.compressImageQuality(path, getSmallPhotoPath(path), mSize);
                                    } else if (isQuality == 1) {//压缩方式==根据图片大小--传入裁切比例
                                        ImageUtil.doCompress(path, getSmallPhotoPath(path), image_H_W_Max, image_H_W_Max, 100);
                                    } else if (isQuality == 2) {
                                        ImageUtil.doCompress(path, getSmallPhotoPath(path), image_H_W_Max, image_H_W_Max, 100);
                                        ImageUtil.compressImageQuality(path, getSmallPhotoPath(path), mSize);
                                    }
                                }
                            } else {
                                NetWorkLogUtil.logE("compressImage3:" + path);
                            }
                        }
                    }
                    emitter.onNext(list);
                }))
                .observeOn(Schedulers.io())//6.处理结果更新
                .subscribe(new Observer<ArrayList<String>>() {
                    // The Disposable is only logged; nothing keeps it, so the chain is not
                    // disposed from this class.
                    public void onSubscribe(Disposable d) {
                        NetWorkLogUtil.logE("takePhotoPicker", "onSubscribe");
                    }

                    // Called on an io thread because of observeOn(Schedulers.io()), so photoResult
                    // must switch to the main thread itself before touching views or the loading
                    // dialog.
                    public void onNext(ArrayList<String> path) {
                        NetWorkLogUtil.logE("图片整体流程结束 转换前路径", AppSetUtils.getGsonStr(path));
                        photoResult.back(path);
                        NetWorkLogUtil.logE("图片整体流程结束 最终路径", AppSetUtils.getGsonStr(path));
                    }

                    // Any exception thrown inside a stage's create lambda ends the chain here. The
                    // loading dialog shown by the picker callback is dismissed through
                    // RxJavaRunMainCall, and a generic toast asks the user to close other running
                    // apps and retry.
                    public void onError(Throwable e) {
                        NetWorkLogUtil.logE("onError", e.toString());
                        new RxJavaRunMainCall() {
                            @Override
                            public void finishTask() {
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                            }
                        }.start();
                        ToastUtils.showToast("请先清理手机中其他运行中程序后重试");
                    }

                    public void onComplete() {
                        NetWorkLogUtil.logE("takePhotoPicker", "onComplete");
                    }
                });
    }

    /**
     * Single-file flow. It uses the same stages as takePhotoPickerMulti but carries one path and
     * takes only the first item of each picker result. It copies without an extension check or a
     * rotation call, and hands photoResult the prefixed attachment form from getEbeiImageFile
     * instead of the local path. Its error handler does not dismiss loadingDialog.
     */
    public void takePhotoPicker(final IPubBack.backParams<String> photoResult, final IPubBack.iBack... isCancel) {
        //1.弹窗获得相机或者相册数据
        Observable.<String>create(emitter -> {
                    if (photoType == PhotoType.TYPE_CAMERA) {
                        new XPermissionClient(activity)
                                .setStrTopTipsTitle(QPIApplication.getApplication().getString(R.string.str_camera_Photo_title))
                                .setStrTopTipsContent(QPIApplication.getApplication().getString(R.string.str_camera_Photo_content))
                                .setShowPermissionDialogTopTips(true)
                                .getAppPermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.MANAGE_EXTERNAL_STORAGE}, new XPermissionClient.PermissionBack() {
                                    @Override
                                    public void pre() {

                                    }

                                    @Override
                                    public void back(XPermissionClient.PermissionStatus permissionStatus, List<String>... noPermi) {
                                        if (permissionStatus == XPermissionClient.PermissionStatus.Granted) {
                                            startPhotoCamera(activity, isCrop, isFrontCamera, list -> emitter.onNext(list.get(0)), () -> {
                                                if (isCancel != null && isCancel.length != 0) {
                                                    isCancel[0].back();
                                                }
                                            });
                                        } else if (permissionStatus == XPermissionClient.PermissionStatus.PermanentlyDenied) {
                                            XPermissionClient.startAppPermissionSetDialog("相机和文件", QPIApplication.getApplication().getString(R.string.str_camera_Photo_content), activity, new IPubBack.iBack() {
                                                @Override
                                                public void back() {
                                                    ToastClient.getClient().show("请重新尝试");
                                                }
                                            });
                                        }
                                    }
                                });
                    } else if (photoType == PhotoType.TYPE_PHOTO) {
                        new XPermissionClient(activity)
                                .setStrTopTipsTitle(QPIApplication.getApplication().getString(R.string.str_photo_title))
                                .setStrTopTipsContent(QPIApplication.getApplication().getString(R.string.str_photo_content))
                                .setShowPermissionDialogTopTips(true)
                                .getAppPermission(new String[]{Manifest.permission.MANAGE_EXTERNAL_STORAGE}, new XPermissionClient.PermissionBack() {
                                    @Override
                                    public void pre() {

                                    }

                                    @Override
                                    public void back(XPermissionClient.PermissionStatus permissionStatus, List<String>... noPermi) {
                                        if (permissionStatus == XPermissionClient.PermissionStatus.Granted) {
                                            // Only element 0 is forwarded, so with
                                            // maxiMumSelectImageCount above 1 the rest of a
                                            // selection is dropped.
                                            startPhotoPicker(activity, isCrop, isMultiPhoto, maxiMumSelectImageCount, list -> emitter.onNext(list.get(0)));
                                        } else if (permissionStatus == XPermissionClient.PermissionStatus.PermanentlyDenied) {
                                            XPermissionClient.startAppPermissionSetDialog("文件读写", QPIApplication.getApplication().getString(R.string.str_photo_content), activity, new IPubBack.iBack() {
                                                @Override
                                                public void back() {
                                                    ToastClient.getClient().show("请重新尝试");
                                                }
                                            });
                                        }
                                    }
                                });
                    }

                }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())//2.把源文件copy到新文件
                .flatMap(pathName -> Observable.<String>create(emitter -> {
                            // Every picked file, whatever its extension, is copied to a UUID-named
                            // .jpg, so unlike in the multi flow a selected video also runs through
                            // the compression, watermark and thumbnail stages.
                            crateFileDir();
                            String newPath;
                            newPath = QPIConstants.getFileDir() + "/" + PublicFunctions.getUUID() + ".jpg";
                            NetWorkLogUtil.logE("拍照返回", pathName);
                            NetWorkLogUtil.logE("copy 新图片路径", newPath);
                            PublicFunctions.copyFile(pathName, newPath);
                            if (photoType == PhotoType.TYPE_CAMERA) {
                                FileUtils.deleteFile(pathName);
                            }
                            // Only camera sources are deleted; the emitted value is always the new
                            // copy, never the original path.
                            emitter.onNext(newPath);
                        })
                )
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())//3.基本压缩
                .flatMap(filePath -> Observable.<String>create(emitter -> {
                    // Same mode rules as stage 3 of the multi flow: mode 0 writes to the _small
                    // path using mSize, and modes 1 and 2 rewrite filePath in place.
                    if (isCompress) {
                        if (isBaseQuality == 0) {//压缩质量==根据图片质量--传入裁切比例和压缩后大小
                            ImageUtil.compressImageQuality(filePath, getSmallPhotoPath(filePath), mSize);
                        } else if (isBaseQuality == 1) {//压缩方式==根据图片大小--传入裁切比例
                            ImageUtil.doCompress(filePath, filePath, imageBase_H_W_Max, imageBase_H_W_Max, 100);
                        } else if (isBaseQuality == 2) {
                            ImageUtil.doCompress(filePath, filePath, imageBase_H_W_Max, imageBase_H_W_Max, 100);
                            ImageUtil.compressImageQuality(filePath, filePath, mBaseSize);
                        }
                    }
                    emitter.onNext(filePath);
                }))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())//4.加水印
                .flatMap(filePath -> Observable.<String>create(emitter -> {
                    if (isWaterMark) {
                        ImageUtil.drawTextTo(activity, filePath, "", filePath);
                    }
                    emitter.onNext(filePath);
                }))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())//5.缩略图压缩
                .flatMap(filePath -> Observable.<String>create(emitter -> {
                    // Writes only the _small file beside filePath; the path emitted below is still
                    // the main file.
                    if (isHasSmallImage) {
                        if (isQuality == 0) {//压缩质量==根据图片质量--传入裁切比例和压缩后大小
                            ImageUtil.compressImageQuality(filePath, getSmallPhotoPath(filePath), mSize);
                        } else if (isQuality == 1) {//压缩方式==根据图片大小--传入裁切比例
                            ImageUtil.doCompress(filePath, getSmallPhotoPath(filePath), image_H_W_Max, image_H_W_Max, 100);
                        } else if (isQuality == 2) {
                            ImageUtil.doCompress(filePath, getSmallPhotoPath(filePath), image_H_W_Max, image_H_W_Max, 100);
                            ImageUtil.compressImageQuality(filePath, getSmallPhotoPath(filePath), mSize);
                        }
                    }
                    emitter.onNext(filePath);
                }))
                .observeOn(Schedulers.io())//6.处理结果更新
                .subscribe(new Observer<String>() {
                    public void onSubscribe(Disposable d) {
                        NetWorkLogUtil.logE("takePhotoPicker", "onSubscribe");
                    }

                    public void onNext(String filePath) {
                        NetWorkLogUtil.logE("图片整体流程结束 转换前路径", filePath);
                        // Converts the local path to prefix plus file name; for example,
                        // dir/abc.jpg becomes getCordovaAttachPrefix(activity) + "abc.jpg".
                        // transEbeiPathFile maps such a string back by stripping a prefix and
                        // prepending the file directory.
                        photoResult.back(getEbeiImageFile(activity, filePath));
                        NetWorkLogUtil.logE("图片整体流程结束 最终路径", filePath);
                    }

                    public void onError(Throwable e) {
                        NetWorkLogUtil.logE("onError", e.toString());
                        ToastUtils.showToast("请先清理手机中其他运行中程序后重试");
                    }

                    public void onComplete() {
                        NetWorkLogUtil.logE("takePhotoPicker", "onComplete");
                    }
                });
    }

    /**
     * Opens the EasyPhotos album, preloading it first when storage access is already available.
     * The authority packageName + ".fileprovider" must match the FileProvider declared for the
     * app; showPreviewImage uses the same authority.
     */
    final void startPhotoPicker(Activity activity, boolean singleChoice, boolean isMulti, int maxiMumSelectImageCount, IPubBack.backParams<ArrayList<String>> photoResult) {
        /**
         * 动态权限前置
         */
        NetWorkLogUtil.logE("fileprovider:" + activity.getPackageName() + ".fileprovider");
        preLoadAlbums(activity);
        // The builder allows videos and hides gifs, so a result can mix images and videos. 150 *
        // 1024 * 1024 is 157,286,400 bytes. setCount clamps the limit: 12 requested becomes 9,
        // while values of 9 or below, including 0 or negatives, are passed unchanged.
        EasyPhotos.createAlbum(activity, true, false, GlideEngine.getInstance())
                .setFileProviderAuthority(activity.getPackageName() + ".fileprovider") //参数说明：上下文，是否显示相机按钮，是否使用宽高数据（false时宽高数据为0，扫描速度更快）
                .setCount(maxiMumSelectImageCount > 9 ? 9 : maxiMumSelectImageCount)//参数说明：最大可选数
                .setMaxFileSize(150 * 1024 * 1024)//参数说明：最大可选择文件大小
                .setVideo(true)//参数说明：是否选择视频类型
                .setGif(false)//参数说明：是否选择Gif类型
                .start(new SelectCallback() {//参数说明：返回结果回调
                    @Override
                    public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                        // Only each Photo's path is kept; when CommonUtil.listIsEmpty reports no
                        // photos, photoResult is still called with an empty list.
                        ArrayList<String> list = new ArrayList<>();
                        if (!CommonUtil.listIsEmpty(photos)) {
                            for (Photo photo : photos) {
                                list.add(photo.path);
                            }
                        }
                        // The show request is issued before photoResult feeds the pipeline, so the
                        // dialog covers the copy and compression stages. Dismissing it on success
                        // is left to the caller.
                        new RxJavaRunMainCall() {
                            @Override
                            public void finishTask() {
                                if (loadingDialog != null) {
                                    NetWorkLogUtil.logE("startPhotoPicker loading显示");
                                    loadingDialog.show();
                                }
                            }
                        }.start();
                        photoResult.back(list);
                    }

                    // Cancelling the album calls nothing, so the pipeline and photoResult never
                    // run.
                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Opens the EasyPhotos camera; singleChoice is the crop flag and isFront selects the front
     * camera. The result callback mirrors startPhotoPicker: it collects the paths, shows
     * loadingDialog, then calls photoResult.
     */
    final void startPhotoCamera(Activity activity, boolean singleChoice, boolean isFront, IPubBack.backParams<ArrayList<String>> photoResult, IPubBack.iBack isCancel) {
        NetWorkLogUtil.logE("fileprovider:" + activity.getPackageName() + ".fileprovider");
        EasyPhotos.createCamera(activity, true)
                .setFileProviderAuthority(activity.getPackageName() + ".fileprovider") //需要配置FileProvider
                .setCropPhoto(singleChoice)//是否裁剪
                .setFrontCamera(isFront)//前置摄像头
                .start(new SelectCallback() {//参数说明：返回结果回调
                    @Override
                    public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                        ArrayList<String> list = new ArrayList<>();
                        if (!CommonUtil.listIsEmpty(photos)) {
                            for (Photo photo : photos) {
                                list.add(photo.path);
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
                        photoResult.back(list);
                    }

                    // Leaving the camera without a photo calls nothing, so the pipeline does not
                    // start.
                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * 获取打开缩略图路径
     *
     * @param pathName
     * @return
     */
    public static String getSmallPhotoPath(String pathName) {
        // Inserts "_small" before the last dot, for example /dir/abc.jpg gives /dir/abc_small.jpg.
        // A path with no dot makes lastIndexOf return -1, and substring then throws
        // StringIndexOutOfBoundsException. A dot only in a directory name splits there: /a.b/img
        // gives /a_small.b/img.
        String aa = pathName.substring(pathName.lastIndexOf("."));
        return pathName.substring(0, pathName.lastIndexOf("."))
                + "_small" + aa;
    }

    /**
     * 获取文件名
     *
     * @param pathName
     * @return
     */
    public static String getFileName(String pathName) {
        // Takes the part between the last slash and the last dot, so /dir/abc.jpg gives "abc". It
        // throws StringIndexOutOfBoundsException when the last dot comes before the last slash.
        String str = pathName.substring(pathName.lastIndexOf("/") + 1, pathName.lastIndexOf("."));
        NetWorkLogUtil.logE("FileName", str);
        return str;
    }

    /**
     * 获取文件名 获取全文件路径名称
     *
     * @param pathName
     * @return
     */
    public static String getFileNameEnd(String pathName) {
        // Keeps everything after the last slash, for example /dir/abc.jpg gives "abc.jpg". A path
        // without a slash is returned whole, because lastIndexOf gives -1 and the start becomes 0.
        String str = pathName.substring(pathName.lastIndexOf("/") + 1, pathName.length());
        NetWorkLogUtil.logE("FileName", str);
        return str;
    }

    /**
     * 获得URL图片地址
     *
     * @param pathName
     * @return
     */
    public static String getEbeiImageFile(Context activity, String pathName) {
        // Only the file name survives; the directory part of pathName is discarded before the
        // prefix is added.
        String name = pathName.substring(pathName.lastIndexOf("/") + 1);
        String newPathName = PublicFunctions.getCordovaAttachPrefix(activity) + name;
        NetWorkLogUtil.logE("Acme_FileName", newPathName);
        return newPathName;
    }

    /**
     * 获取文件名称 带扩展名
     *
     * @param pathName
     * @return
     */
    public static String getFilePathName(String pathName) {
        // Same result as getFileNameEnd: the name with its extension, or the whole string when
        // there is no slash.
        String str = pathName.substring(pathName.lastIndexOf("/") + 1);
        NetWorkLogUtil.logE("FileName", str);
        return str;
    }

    /**
     * Uses mkdir, not mkdirs, so only the final directory level is created; both copy stages call
     * this before writing.
     */
    private static void crateFileDir() {
        File appFile = new File(FileDir);
        if (!appFile.exists()) {
            appFile.mkdir();
        }
    }

    /**
     * Maps an attachment string back into the file directory: the prefix followed by "abc.jpg"
     * becomes getFileDir() + "/abc.jpg". replace removes every occurrence of the prefix, and a
     * string without the prefix is appended to the directory unchanged.
     */
    public static String transEbeiPathFile(String str) {
        String appPath = str.replace(PublicFunctions.getCordovaAttachPrefix(), "");
        appPath = QPIConstants.getFileDir() + "/" + appPath;
        NetWorkLogUtil.logE("转换前的Acme图片路径", str);
        NetWorkLogUtil.logE("转换后的本地文件夹路径", appPath);
        return appPath;
    }


    /**
     * Builds a fresh UUID-named .jpg path under the directory returned by PublicFunctions.getFile;
     * nothing is created on disk here.
     */
    public static String getRandomImagePath() {
        return PublicFunctions.getFile(QPIApplication.getQPIApplication()) + "/" + PublicFunctions.getUUID() + ".jpg";
    }

    /**
     * Wraps each path in an EasyPhotos Photo and opens PreviewAllActivity with mCount. Any path
     * that contains "http" anywhere is treated as remote and parsed directly. Other paths go
     * through FileProvider, whose getUriForFile throws IllegalArgumentException for a file outside
     * the provider's configured paths, and that call is outside the try.
     */
    public static void showPreviewImage(Activity context, ArrayList<String> path, int mCount) {
        preLoadAlbums(context);
        // Set globally here because this path does not go through createAlbum, which is where the
        // album flow supplies the engine.
        Setting.imageEngine = GlideEngine.getInstance();
        ArrayList<Photo> photoList = new ArrayList<>();
        for (int i = 0; i < path.size(); i++) {
            Uri uri;
            if (path.get(i).contains("http")) {
                uri = Uri.parse(path.get(i));
                String type = getFileType(path.get(i));
                String name = getFileEndName(path.get(i));
                Photo photo = new Photo(uri, name, path.get(i), type);
                NetWorkLogUtil.logE("showPreviewImage:item:" + i + "  path:" + path.get(i));
                NetWorkLogUtil.logE("showPreviewImage:item:" + i + "  type:" + type);
                NetWorkLogUtil.logE("showPreviewImage:item:" + i + "  name:" + name);
                photoList.add(photo);
            } else {
                File file = new File(path.get(i));
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
                String type = getFileType(path.get(i));
                String name = getFileEndName(path.get(i));
                Photo photo = new Photo(uri, name, path.get(i), type);
                NetWorkLogUtil.logE("showPreviewImage:item:" + i + "  path:" + path.get(i));
                NetWorkLogUtil.logE("showPreviewImage:item:" + i + "  type:" + type);
                NetWorkLogUtil.logE("showPreviewImage:item:" + i + "  name:" + name);
                photoList.add(photo);
            }
        }
        try {
            PreviewAllActivity.start(context, photoList, mCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Image extensions are matched case-sensitively, while video extensions are also checked on
     * the lower-cased suffix. So clip.MOV gives "video", photo.JPG gives "other", and anim.gif
     * gives "other".
     */
    public static String getFileType(String str) {
        Log.e("getFileType-url", str);
        if (str.endsWith("jpg") || str.endsWith("jpeg") || str.endsWith("png") || str.endsWith("bmp")) {
            return "jpg";
        } else if (str.endsWith("mp4") || str.endsWith("mkv") || str.endsWith("mov") || str.endsWith("m4v") || str.endsWith("avi") || str.endsWith("mpg") || str.endsWith("webm") || str.substring(str.lastIndexOf(".") + 1, str.length()).toLowerCase().matches("mp4|mkv|mov|m4v|avi|mpg|webm")) {
            return "video";
        } else {
            return "other";
        }
    }

    public static String getFileEndName(String imagePath) {
        String temp = "";
        try {
            temp = imagePath.substring(imagePath.lastIndexOf("/") + 1, imagePath.lastIndexOf("."));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * Issues a blocking HEAD request, so it must run off the main thread; Android raises
     * NetworkOnMainThreadException there, which is not an IOException and is not caught. It
     * returns true only for HTTP 200 with a content type starting with "image/". Other status
     * codes, a malformed URL or any IOException give false.
     */
    public static boolean isImageUrl(String urlString) {
        if (urlString == null || urlString.isEmpty()) {
            return false;  // URL 为空或无效
        }

        try {
            URL url = new URL(urlString);
            // The cast assumes an http or https URL; other schemes make it throw
            // ClassCastException.
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("HEAD");  // 只请求头部信息，减少带宽消耗
            int responseCode = connection.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK) {
                String contentType = connection.getContentType();
                return contentType != null && contentType.startsWith("image/");  // 检查 MIME 类型是否为图片
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Issues a blocking GET with 5 second connect and read timeouts and returns true only for HTTP
     * 200 with a content type containing "image/gif", so "image/gif; charset=x" also counts. A
     * null or malformed URL throws MalformedURLException, an IOException, and gives false.
     */
    public static boolean isGIF(String urlString) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(urlString);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");  // 使用GET方法
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);

            // 连接服务器
            connection.connect();

            // 获取响应码
            int responseCode = connection.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK) {
                // 获取 Content-Type
                String contentType = connection.getContentType();

                if (contentType != null && contentType.contains("image/gif")) {
                    return true; // 是 GIF 图片
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on every exit path, including the early return of true.
            if (connection != null) {
                connection.disconnect();
            }
        }
        return false; // 不是 GIF 图片或发生错误
    }

    /**
     * 预加载相册
     */
    public static void preLoadAlbums(Activity context) {

        // Preloading happens only when the storage permission check returns true; callers still
        // open the album or preview either way.
        if (PermissionUtil.checkAndRequestPermissionsInActivity(context, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            EasyPhotos.preLoad(context);

        }
    }
}
