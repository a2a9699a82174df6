/*
 * Wraps album picking, camera capture, image upload and full-screen preview behind static helpers
 * that take an Activity and a result callback. The picker and camera paths first request
 * permissions through XPermissionClient. Only a Granted status moves on to the private method that
 * configures EasyPhotos and turns the chosen Photo objects into a list of file paths. Upload
 * copies and shrinks the image into the app file directory, sends a JSON description of it through
 * HttpUtil and hands back the first returned url. Preview configures the shared
 * PhotoPreviewClient, opens PhotoPickerFActivity, and uses the static isShare flag to tell its own
 * save listener what a save is for.
 */
package com.talvifen.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import client.PhotoMoreResultBean;
import client.PhotoPreviewClient;

import com.talvifen.application.QPIApplication;
import com.talvifen.base.CommonUtil;
import com.talvifen.client.PhotoDealClient;
import com.talvifen.client.photos.GlideEngine;
import com.talvifen.net.HttpUtil;
import com.talvifen.ui.PhotoPickerFActivity;
import com.talvifen.ui.customviews.dialog.DialogUtil;
import com.talvifen.util.permission.client.XPermissionClient;
import com.talvifen.util.threadmanage.RxJavaCall;
import com.hjq.toast.ToastClient;
import com.evrador.easyphotos.Builder.AlbumBuilder;
import com.evrador.easyphotos.EasyPhotos;
import com.evrador.easyphotos.callback.SelectCallback;
import com.evrador.easyphotos.models.album.entity.Photo;
import com.network.retrofit.utils.NetWorkLogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import torbetro.yongsheng.com.R;

public class PhotoPickerUtil {
    /**
     * Set by the preview's More dialog just before runSaveShowImage is called, and read by the
     * save listener. True means the saved path is sent to a share chooser; false means the image
     * is only saved. It is static and shared by every preview opened here, so
     * startPhotoPreviewFragment resets it to false.
     */
    public static boolean isShare;
    /**
     * 从相册选图
     *
     * @param activity    所在的activity页
     * @param photoResult 结果回调
     * @param mCount      选择图片的个数 默认3个
     */

    public static void startPhotoPicker(final Activity activity, final String tag, final IPubBack.backParams<ArrayList<String>> photoResult, final int... mCount) {
        XPermissionClient xPermissionClient = new XPermissionClient(activity);
        // The tip title and content are shown with the permission request. Only Granted continues
        // to the album. PermanentlyDenied offers the app-settings dialog, and any other status
        // ends here without calling photoResult.
        xPermissionClient.setStrTopTipsTitle(QPIApplication.getApplication().getString(R.string.str_photo_title))
                .setStrTopTipsContent(QPIApplication.getApplication().getString(R.string.str_photo_content))
                .setShowPermissionDialogTopTips(true)
                .getAppPermission(new String[]{Manifest.permission.MANAGE_EXTERNAL_STORAGE}, new XPermissionClient.PermissionBack() {
                    @Override
                    public void back(XPermissionClient.PermissionStatus permissionStatus, List<String>... pmsLists) {
                        if (permissionStatus == XPermissionClient.PermissionStatus.Granted) {
                            startPhotoP(activity, tag, photoResult, mCount);
                        } else if (permissionStatus == XPermissionClient.PermissionStatus.PermanentlyDenied) {
                            // The dialog's back action only shows a retry toast and does not
                            // restart the picker, so the caller must start it again.
                            XPermissionClient.startAppPermissionSetDialog("文件读写", QPIApplication.getApplication().getString(R.string.str_photo_content), activity, new IPubBack.iBack() {
                                @Override
                                public void back() {
                                    ToastClient.getClient().show("请重新尝试");
                                }
                            });
                        }
                    }

                    @Override
                    public void pre() {

                    }
                });
    }

    /**
     * 图片选择回调
     */
    public interface PhotoPreview {
        void back(PhotoMoreResultBean photoMoreResultBean);
    }

    /**
     * 检测权限后，开始从相册获取照片
     */
    private static void startPhotoP(final Activity activity, final String tag, final IPubBack.backParams<ArrayList<String>> photoResult, int... mCount) {

        // The authority is the package name plus ".fileprovider", so com.example.app becomes
        // com.example.app.fileprovider. The same string is built again below for EasyPhotos, so
        // this log shows what the album will use.
        NetWorkLogUtil.logE("fileprovider:" + (activity.getPackageName() + ".fileprovider"));
        // The album is built only inside this callback, so EasyPhotos opens after PhotoDealClient
        // reports its album preload done.
        PhotoDealClient.preLoadAlbums(activity, new IPubBack.iBack() {
            @Override
            public void back() {
                AlbumBuilder albumBuilder = EasyPhotos.createAlbum(activity, true, false, GlideEngine.getInstance())
                        .setFileProviderAuthority(activity.getPackageName() + ".fileprovider");
                // The count is the first vararg, or 3 when none is given. startPhotoPicker(a, t,
                // cb) allows 3 photos, startPhotoPicker(a, t, cb, 9) allows 9, and further values
                // are ignored. The size cap is 150 * 1024 * 1024 = 157,286,400 bytes. Cropping is
                // on, and videos and GIFs are excluded.
                albumBuilder.setCount((mCount != null && mCount.length > 0 ? mCount[0] : 3))
                        .setMaxFileSize(150 * 1024 * 1024)
                        .setCropPhoto(true).setVideo(false).setGif(false)
                        .start(new SelectCallback() {
                            @Override
                            public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                                // Paths keep the order of photos. When CommonUtil.listIsEmpty
                                // treats photos as empty, the callback still fires with an empty
                                // list, not null.
                                ArrayList<String> photoResults = new ArrayList<>();
                                if (!CommonUtil.listIsEmpty(photos)) {
                                    for (Photo photo : photos) {
                                        photoResults.add(photo.path);
                                    }
                                }
                                photoResult.back(photoResults);
                            }

                            // Cancelling does not call photoResult at all.
                            @Override
                            public void onCancel() {

                            }
                        });
            }
        });
    }

    /**
     * 拍照
     *
     * @param photoResult 拍照路径回调
     */
    public static void startTakePhoto(final Activity activity, final String tag, final IPubBack.backParams<ArrayList<String>> photoResult) {
        XPermissionClient xPermissionClient = new XPermissionClient(activity);
        // Camera capture asks for both CAMERA and MANAGE_EXTERNAL_STORAGE. The status handling
        // mirrors startPhotoPicker, and only Granted reaches startTPhoto.
        xPermissionClient.setStrTopTipsTitle(QPIApplication.getApplication().getString(R.string.str_camera_Photo_title))
                .setStrTopTipsContent(QPIApplication.getApplication().getString(R.string.str_camera_Photo_content))
                .setShowPermissionDialogTopTips(true)
                .getAppPermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.MANAGE_EXTERNAL_STORAGE}, new XPermissionClient.PermissionBack() {
                    @Override
                    public void back(XPermissionClient.PermissionStatus permissionStatus, List<String>... pmsLists) {
                        if (permissionStatus == XPermissionClient.PermissionStatus.Granted) {
                            startTPhoto(activity, tag, photoResult);
                        } else if (permissionStatus == XPermissionClient.PermissionStatus.PermanentlyDenied) {
                            XPermissionClient.startAppPermissionSetDialog("相机和文件", QPIApplication.getApplication().getString(R.string.str_camera_Photo_content), activity, new IPubBack.iBack() {
                                @Override
                                public void back() {
                                    ToastClient.getClient().show("请重新尝试");
                                }
                            });
                        }
                    }

                    @Override
                    public void pre() {

                    }
                });
    }

    /**
     * Opens the EasyPhotos camera on the back camera with cropping. It returns the captured paths
     * the same way the album path does, including an empty list for an empty result.
     */
    private static void startTPhoto(final Activity activity, final String tag, final IPubBack.backParams<ArrayList<String>> photoResult) {
        NetWorkLogUtil.logE("fileprovider:" + (activity.getPackageName() + ".fileprovider"));
        EasyPhotos.createCamera(activity, true)
                .setFileProviderAuthority(activity.getPackageName() + ".fileprovider")
                .setCropPhoto(true)
                .setFrontCamera(false)//前置摄像头
                .start(new SelectCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                        ArrayList<String> photoResults = new ArrayList<>();
                        if (!CommonUtil.listIsEmpty(photos)) {
                            for (Photo photo : photos) {
                                photoResults.add(photo.path);
                            }
                        }
                        photoResult.back(photoResults);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * 上传头像
     *
     * @param context   调用的Activity
     * @param localPath 本地图片路径
     */
    public static void uploadFile(final Context context, final String localPath, final IPubBack.backParams<String> iconResult) {
        // runTask performs the upload and finishTask delivers the url. The url passes between them
        // through strIconUploadResult, and finishTask ignores runTask's null return.
        new RxJavaCall<String>() {

            // Every call creates a new anonymous instance, so this starts as "" each time and a
            // failed upload reports "" to iconResult.
            String strIconUploadResult = "";

            @Override
            public String runTask() {
                try {
                    // getFileArray copies and compresses the file before sending. The reply is
                    // read as a JSON array whose first object carries "url". An empty reply, an
                    // empty array or any exception leaves the result at "", and optString also
                    // gives "" when url is missing.
                    String result = HttpUtil.uploadYSFile(context, getFileArray(context, localPath));
                    if (!PublicFunctions.isStringNullOrEmpty(result)) {
                        JSONArray array = new JSONArray(result);
                        if (array.length() > 0) {
                            strIconUploadResult = array.getJSONObject(0).optString("url");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void finishTask(String data) {
                iconResult.back(strIconUploadResult);
            }
        }.start();
    }

    /**
     * Builds the one-element array that uploadYSFile sends. For a fresh uuid u, the source is
     * copied to u.jpg in QPIConstants.getFileDir(), and a compressed copy u_small.jpg is written
     * beside it. bigimageUrl and imageUrl join the Cordova attach prefix with those names. imageId
     * and fileId are both u, and mediaType, filePath and fileName describe the small copy.
     */
    private static JSONArray getFileArray(Context context, String imagePath) {
        JSONArray array = new JSONArray();
        try {
            JSONObject obj = new JSONObject();
            String uuid = PublicFunctions.getUUID();
            String imageName = uuid + ".jpg";
            String imageFullName = QPIConstants.getFileDir() + "/" + imageName;
            PublicFunctions.copyFile(imagePath, imageFullName);
            obj.put("bigimageUrl", PublicFunctions.getCordovaAttachPrefix(context) + imageName);

            String smallImageName = uuid + "_small.jpg";
            String smallPicPath = QPIConstants.getFileDir() + "/" + smallImageName;
            ImageUtil.compressImageQuality(imageFullName, smallPicPath, 200);
            obj.put("imageUrl", PublicFunctions.getCordovaAttachPrefix(context) + smallImageName);

            obj.put("imageId", uuid);
            obj.put("fileId", uuid);
            obj.put("mediaType", PublicFunctions.parseTypeByPath(smallImageName));
            obj.put("filePath", smallPicPath);
            obj.put("fileName", smallImageName);
            // The object is added only after every step succeeds. If copying, compressing or a put
            // throws, the error is printed and the returned array is empty.
            array.put(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array;
    }
    public static void startPhotoPreviewFragment(final Activity activity, final String tag, int currentItem, final ArrayList<String> strings) {
        // Reset so that a share request left from an earlier preview does not turn the next plain
        // save into a share.
        isShare=false;
        // The client is fully configured before PhotoPickerFActivity is started at the end. The
        // result tag is the caller's class name plus tag, so com.example.MainActivity with tag
        // "img" gives com.example.MainActivityimg.
        PhotoPreviewClient.getClient()
                .setDefault()//使用默认方式
                .setPhotoResultTag(activity.getClass().getName() + tag)
                .setSelectPhotoList(strings)//全部图片列表
                .setmCurrentPosition(currentItem)//当前显示的位置
                .setShowMore(true)//右上角按钮“更多”--“保存”//分享 是否显示
                .setShowTitle(true)//顶部导航栏是否显示
                .addMoreClickListener(new PhotoPreviewClient.MoreClickListener() {
                    @Override
                    public void click(final PhotoMoreResultBean photoMoreResultBean) {
                        NetWorkLogUtil.logE("收到的More设置回调", "Tag：" + photoMoreResultBean.getTag() + "     Result:" + photoMoreResultBean.getPaths());
                        // Only a More result carrying this preview's tag opens the share/save
                        // dialog. Results tagged by another caller are ignored.
                        if (photoMoreResultBean.getTag().equals(activity.getClass().getName() + tag)) {
                            // The dialog reports 0 for share and 1 for save, and any other value
                            // does nothing. In both cases isShare is set before runSaveShowImage,
                            // so the save listener reads the right mode.
                            DialogUtil.sharePictureNew(photoMoreResultBean.getActivity(), new IPubBack.backParams<Integer>() {//shareOrSave 0为分享,1为保存
                                @Override
                                public void back(Integer shareOrSave) {
                                    //此处还是调用了PhotoPreviewClient的save方法进行保存
                                    if (shareOrSave==0){
                                        isShare=true;
                                        PhotoPreviewClient.getClient().runSaveShowImage();
                                    }else if (shareOrSave==1){
                                        isShare=false;
                                        PhotoPreviewClient.getClient().runSaveShowImage();
                                        // This toast appears as soon as the save is requested, not
                                        // when the listener receives the path.
                                        ToastUtils.showToast("图片保存成功");
                                    }
                                }
                            });
                            return;
                        }
                    }
                })
                .addGetSaveShowImageListener(new PhotoPreviewClient.GetSaveShowImageListener() {
                    @Override
                    public void save(String path) {
                        if (isShare){
                            try {
                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                Uri uri=PublicFunctions.setFileUrl(activity,shareIntent,path);
                                shareIntent.setDataAndType(uri, "image/*");
                                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

                                activity.startActivity(Intent.createChooser(shareIntent, "分享"));
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }


                    }
                });

        activity.startActivity(new Intent(activity, PhotoPickerFActivity.class));
    }
}
