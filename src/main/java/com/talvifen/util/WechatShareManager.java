/*
 * Builds and sends WeChat SDK requests for login, payment and sharing through one lazily created
 * singleton that owns the static IWXAPI handle. Callers build a ShareContent through one of the
 * getShareContent factory methods and pass it to shareByWebchat, which switches on getShareWay to
 * reach the matching private share method. When the content carries a thumbData string, the
 * thumbnail is first written into the cache directory, and the share runs afterwards in
 * finishTask. Every share method packs a WXMediaMessage into a SendMessageToWX.Req with a
 * timestamped transaction and hands it to api.sendReq. getInstance must run before any method that
 * touches api, because only the constructor assigns it.
 */
package com.talvifen.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.beizi.ad.R;
import com.talvifen.application.QPIApplication;
import com.talvifen.net.HttpUtil;
import com.talvifen.util.threadmanage.RxJavaCall;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.security.SecureRandom;
import java.util.List;

import org.json.JSONObject;

public class WechatShareManager {
    public static final String TAG = "WeiXinUtil";

    public static final String ACTION_WEIXIN_LOGIN = "app.sample.example.ACTION_WEIXIN_LOGIN";
    public static final String ACTION_WEIXIN_PAY = "app.sample.example.ACTION_WEIXIN_PAY";

    /**
     * Share-way codes: each ShareContent subclass returns one from getShareWay, and shareByWebchat
     * switches on it.
     */
    public static final int WECHAT_SHARE_WAY_TEXT = 1;// 文本
    public static final int WECHAT_SHARE_WAY_PICTURE = 2;// 图片
    public static final int WECHAT_SHARE_WAY_WEBPAGE = 3;// 网页
    public static final int WECHAT_SHARE_WAY_VIDEO = 4;//视频
    public static final int WECHAT_SHARE_WAY_MINIPROGRAM = 5;//小程序
    /**
     * Scene values that callers pass as shareType; the share methods copy them into req.scene,
     * except shareMiniProgram, which sets its own scene.
     */
    public static final int WECHAT_SHARE_TYPE_TALK = SendMessageToWX.Req.WXSceneSession;//分享到聊天界面
    public static final int WECHAT_SHARE_TYPE_FRENDS = SendMessageToWX.Req.WXSceneTimeline;//分享到朋友圈

    /**
     * 参数代表绑定的APPID，使用微信提供给的APPID；
     */
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * Static and assigned only in the private constructor, so it is null until getInstance has run
     * once; every request in this class goes through it.
     */
    private static IWXAPI api;
    private Context context;

    /**
     * Edge length in pixels for shared thumbnails, used both as the scale target and as the width
     * threshold in getThumbDataBitmap.
     */
    private static final int THUMB_SIZE = 150;

    private static WechatShareManager mWeiXinUtil;

    /**
     * Each field holds the last object built by its factory method and is replaced on every call;
     * nothing else in this class reads them.
     */
    private ShareContent mShareContentText;
    private ShareContent mShareContentPicture;
    private ShareContent mShareContentWebpag;
    private ShareContent mShareContentVideo;
    private ShareContent mShareMiniVideo;

    /**
     * Double-checked creation: the unsynchronized check skips locking once the instance exists,
     * and the second check inside the lock stops two threads from both constructing it.
     */
    public static WechatShareManager getInstance() {
        if (mWeiXinUtil == null) {
            synchronized (WechatShareManager.class) {
                if (mWeiXinUtil == null) {
                    mWeiXinUtil = new WechatShareManager();
                }
            }
        }

        return mWeiXinUtil;
    }

    public IWXAPI getIWXAPI() {
        return api;
    }

    /**
     * Registers nothing itself; it only creates the SDK handle from the application context and
     * APP_ID and stores it in the static api field.
     */
    private WechatShareManager() {
        api = WXAPIFactory.createWXAPI(QPIApplication.getContext(), APP_ID);
    }

    /**
     * Sends a SendAuth request with the user-info scope from inside an RxJavaCall task; finishTask
     * is empty, so the outcome is not seen here.
     */
    public void doLogin() {
        new RxJavaCall<Object>() {

            @Override
            public Object runTask() {
                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                // The state is a fresh SecureRandom int with a fixed prefix, for example
                // "wechat_sdk_-42", and the SDK returns it with the auth response so that response
                // can be matched to this request.
                req.state = "wechat_sdk_" + new SecureRandom().nextInt();
                api.sendReq(req);
                return null;
            }

            @Override
            public void finishTask(Object result) {
            }
        }.start();
    }

    /**
     * Unregisters the app from the SDK but keeps the static api reference, so later calls still
     * use the same handle.
     */
    public void doLogout() {
        api.unregisterApp();
    }

    /**
     * 微信支付
     *
     * @return 是否调用成功
     */
    public boolean doPay(String result) {
        // Fills a PayReq from the server's JSON string; optString yields an empty string for any
        // missing key, and packageValue is always the fixed "Sign=WXPay".
        PayReq req = new PayReq();
        try {
            // A parse failure is only printed, and the request below is still sent with whatever
            // fields were set before the exception.
            JSONObject json = new JSONObject(result);
            req.appId = (json.optString("appid"));
            req.nonceStr = (json.optString("noncestr"));
            req.packageValue = ("Sign=WXPay");
            req.sign = (json.optString("sign"));
            req.partnerId = (json.optString("partnerid"));
            req.prepayId = (json.optString("prepayid"));
            req.timeStamp = (json.optString("timestamp"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returns sendReq's result, which only says whether the request was handed to the SDK, not
        // whether payment succeeded.
        return api.sendReq(req);
    }


    /**
     * Dispatches on shareContent.getShareWay. For picture, webpage, video and mini program content
     * with a non-empty thumbData, it downloads the thumbnail first and then shares and calls
     * onFinish from finishTask. Every other path shares at once and falls through to the onFinish
     * at the end. An unknown share way sends nothing but still calls onFinish.
     */
    public void shareByWebchat(final Context context, final ShareContent shareContent, final int shareType, final ShareListener shareListener) {
        switch (shareContent.getShareWay()) {
            case WECHAT_SHARE_WAY_TEXT:
                shareText(context, shareContent, shareType);
                break;
            case WECHAT_SHARE_WAY_PICTURE:
                final String thumbDataP = shareContent.getThumbData();
                if (!StringUtils.isStringNullOrEmpty(thumbDataP)) {
                    // Data containing "base64" is always written to the fixed name share.jpg in
                    // the cache directory, so a later share overwrites it; any other value is
                    // saved under the name FileUtils.getFileName derives from it.
                    final String downloadFileP = thumbDataP.contains("base64")?PublicFunctions.getCacheFile(context)
                            + File.separator + "share.jpg":PublicFunctions.getCacheFile(context)
                            + File.separator + com.talvifen.sign.FileUtils.getFileName(thumbDataP);
                    File fileP = new File(downloadFileP);
                    File thumbDirP = fileP.getParentFile();
                    // The parent folder is created before the download so the target file can be
                    // written into it.
                    if (!thumbDirP.exists()) {
                        thumbDirP.mkdirs();
                    }
                    // The download happens in runTask and sharing waits for finishTask, so the
                    // thumbnail file exists, or the download has failed, before sharePicture reads
                    // it.
                    new RxJavaCall<Object>() {
                        @Override
                        public Object runTask() {
                            try {
                                HttpUtil.downloadFileContainsBase64(thumbDataP, downloadFileP);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return null;
                        }

                        @Override
                        public void finishTask(Object result) {
                            // A failed download is only printed in runTask; this check keeps
                            // thumbPath unset then, and getThumbDataBitmap falls back to
                            // imageDataPath.
                            if (!StringUtils.isStringNullOrEmpty(downloadFileP)
                                    && PublicFunctions.fileIsExists(downloadFileP)) {
                                shareContent.setThumbPath(downloadFileP);
                            }

                            sharePicture(context, shareContent, shareType);

                            if (shareListener != null) {
                                shareListener.onFinish();
                            }
                        }
                    }.start();
                    // Returning here skips the onFinish at the end of the method, so the listener
                    // is called once, from finishTask.
                    return;
                } else {
                    // Without thumbData the picture is shared at once, and onFinish is called at
                    // the end of the method.
                    sharePicture(context, shareContent, shareType);
                }

                break;
            case WECHAT_SHARE_WAY_WEBPAGE:
                final String thumbData = shareContent.getThumbData();
                if (!StringUtils.isStringNullOrEmpty(thumbData)) {
                    // Same naming rule as the picture case: base64 data goes to share.jpg and
                    // anything else to its derived file name.
                    final String downloadFile = thumbData.contains("base64")?PublicFunctions.getCacheFile(context)
                            + File.separator + "share.jpg":PublicFunctions.getCacheFile(context)
                            + File.separator + com.talvifen.sign.FileUtils.getFileName(thumbData);
                    File file = new File(downloadFile);
                    File thumbDir = file.getParentFile();
                    if (!thumbDir.exists()) {
                        thumbDir.mkdirs();
                    }
                    new RxJavaCall<Object>() {
                        @Override
                        public Object runTask() {
                            try {
                                HttpUtil.downloadFileContainsBase64(thumbData, downloadFile);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return null;
                        }

                        @Override
                        public void finishTask(Object result) {
                            if (!StringUtils.isStringNullOrEmpty(downloadFile)
                                    && PublicFunctions.fileIsExists(downloadFile)) {
                                shareContent.setThumbPath(downloadFile);
                            }

                            // shareWebPage reads the thumbnail through getThumbDataBitmap, which
                            // now prefers the path set just above.
                            shareWebPage(context, shareContent, shareType);

                            if (shareListener != null) {
                                shareListener.onFinish();
                            }
                        }
                    }.start();
                    return;
                } else {
                    shareWebPage(context, shareContent, shareType);
                }
                break;
            case WECHAT_SHARE_WAY_VIDEO:

                final String thumbDataV = shareContent.getThumbData();
                if (!StringUtils.isStringNullOrEmpty(thumbDataV)) {
                    // The video case repeats the picture flow, then calls shareVideo instead.
                    final String downloadFileV = thumbDataV.contains("base64")?PublicFunctions.getCacheFile(context)
                            + File.separator + "share.jpg":PublicFunctions.getCacheFile(context)
                            + File.separator + com.talvifen.sign.FileUtils.getFileName(thumbDataV);
                    File fileV = new File(downloadFileV);
                    File thumbDirV = fileV.getParentFile();
                    if (!thumbDirV.exists()) {
                        thumbDirV.mkdirs();
                    }
                    new RxJavaCall<Object>() {
                        @Override
                        public Object runTask() {
                            try {
                                HttpUtil.downloadFileContainsBase64(thumbDataV, downloadFileV);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return null;
                        }

                        @Override
                        public void finishTask(Object result) {
                            if (!StringUtils.isStringNullOrEmpty(downloadFileV)
                                    && PublicFunctions.fileIsExists(downloadFileV)) {
                                shareContent.setThumbPath(downloadFileV);
                            }

                            shareVideo(context, shareContent, shareType);

                            if (shareListener != null) {
                                shareListener.onFinish();
                            }
                        }
                    }.start();
                    return ;
                } else {
                    shareVideo(context, shareContent, shareType);
                }
                break;
            case WECHAT_SHARE_WAY_MINIPROGRAM:
                final String thumbDataM = shareContent.getThumbData();
                if (!StringUtils.isStringNullOrEmpty(thumbDataM)) {
                    // Unlike the other cases there is no base64 check, so the file name always
                    // comes from FileUtils.getFileName.
                    final String downloadFileM = PublicFunctions.getCacheFile(context)
                            + File.separator + com.talvifen.sign.FileUtils.getFileName(thumbDataM);

                    File fileM = new File(downloadFileM);
                    File thumbDirM = fileM.getParentFile();
                    if (!thumbDirM.exists()) {
                        thumbDirM.mkdirs();
                    }
                    new RxJavaCall<Object>() {
                        @Override
                        public Object runTask() {
                            try {
                                HttpUtil.downloadFileContainsBase64(thumbDataM, downloadFileM);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return null;
                        }

                        @Override
                        public void finishTask(Object result) {
                            if (!StringUtils.isStringNullOrEmpty(downloadFileM)
                                    && PublicFunctions.fileIsExists(downloadFileM)) {
                                // shareMiniProgram reads getImageDataPath for its thumbnail, not
                                // this thumbPath.
                                shareContent.setThumbPath(downloadFileM);
                            }

                            shareMiniProgram(context, shareContent, shareType);

                            if (shareListener != null) {
                                shareListener.onFinish();
                            }
                        }
                    }.start();
                    return;
                }else {
                    shareMiniProgram(context, shareContent, shareType);
                }
                break;

        }

        // Reached only by synchronous paths, because each async branch returns before this point.
        if (shareListener != null) {
            shareListener.onFinish();
        }
    }

    /**
     * Factory methods build inner-class instances bound to this manager, which getThumbDataBitmap
     * needs to reach getThumbBitmap.
     */
    public ShareContent getShareContentText(String content) {
        mShareContentText = new ShareContentText(content);

        return mShareContentText;
    }

    /**
     * With only a resource id, imageDataPath stays null, so sharePicture decodes the resource.
     */
    public ShareContent getShareContentPicture(int pictureResource) {
        mShareContentPicture = new ShareContentPicture(pictureResource);

        return mShareContentPicture;
    }


    /**
     * Builds a picture from a file path; pictureResource stays 0, which makes sharePicture fall
     * back to the file.
     */
    public ShareContent getShareContentPicture(String title,String content,String imageDataPath) {
		mShareContentPicture = new ShareContentPicture(imageDataPath);
		((ShareContentPicture)mShareContentPicture).setTitle(title);
		((ShareContentPicture)mShareContentPicture).setContent(content);
        return mShareContentPicture;
    }

    /**
     * pictureResource is stored, but shareWebPage takes its thumbnail from getThumbDataBitmap or
     * the launcher icon, not from this id.
     */
    public ShareContent getShareContentWebpag(String title,String content,String url,int pictureResource) {
        mShareContentWebpag = new ShareContentWebpage(title,content,url,pictureResource);

        return mShareContentWebpag;
    }
    public ShareContent getShareContentVideo(String url) {
        mShareContentVideo = new ShareContentVideo(url);
        return mShareContentVideo;
    }

    /**
     * thumbData is stored as imageDataPath, not through setThumbData, so shareByWebchat sees no
     * thumbData and shares at once; shareMiniProgram then builds the thumbnail from this path.
     */
    public ShareContent getShareContentMini(String title,String webpageUrl,String userName,String path,String thumbData,boolean withShareTicket,String miniprogramType) {

        ShareMiniText shareMiniText = new ShareMiniText();
        shareMiniText.setTitle(title);
        shareMiniText.setWebpageUrl(webpageUrl);
        shareMiniText.setUserName(userName);
        shareMiniText.setPath(path);
        shareMiniText.setImageDataPath(thumbData);
        shareMiniText.setWithShareTicket(withShareTicket);
        shareMiniText.setMiniprogramType(miniprogramType);
        mShareMiniVideo = shareMiniText;
        return mShareMiniVideo;
    }

    /**
     * The same text fills both the text object and the description.
     */
    private void shareText(Context context, ShareContent shareContent, int shareType) {
        String content = shareContent.getContent();
        WXTextObject textObj = new WXTextObject();
        textObj.text = content;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = content;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("textshare");
        req.message = msg;
        req.scene = shareType;
        api.sendReq(req);
    }

    /**
     * Tries the drawable resource first and decodes the file only when that gives null, for
     * example for a picture built from a path whose resource id is 0. Any exception, including a
     * null bitmap reaching WXImageObject, is only printed, and nothing is sent.
     */
    private void sharePicture(Context context, ShareContent shareContent, int shareType) {
        try {
            Bitmap bmp = BitmapFactory.decodeResource(context.getResources(),
                    shareContent.getPictureResource());

            if (null == bmp) {
                // 从本地文件中获取数据
                bmp = BitmapFactory.decodeFile(shareContent.getImageDataPath());
                // Compresses the decoded file with a limit of 500 before it is wrapped for the
                // SDK.
                bmp = ImageUtil.compressImage(bmp, 500);
            }
            WXImageObject imageObj = new WXImageObject(bmp);
            WXMediaMessage msg = new WXMediaMessage();
            msg.title = shareContent.getTitle();
            msg.description = shareContent.getContent();
            msg.mediaObject = imageObj;
            // 设置缩略图
            byte[] thumbDataBitmap = shareContent.getThumbDataBitmap();
            // May be null when neither thumbPath nor imageDataPath decodes; the message is then
            // sent without a thumbnail.
            msg.thumbData = thumbDataBitmap;

            // 构造一个Req
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("imgshareappdata");
            req.message = msg;
            req.scene = shareType;
            api.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享的Bitmap
     */
    private void sharePictureOfBitmap(ShareContent shareContent, int shareType) {
        // Decodes the file, scales a copy to 150x150 as the thumbnail, and wraps the full bitmap
        // as the image.
        Bitmap bmp = BitmapFactory.decodeFile(shareContent.getImageDataPath());
        WXImageObject imageObj = new WXImageObject(bmp);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObj;

        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE,
                THUMB_SIZE, true);
        // Recycling comes after createScaledBitmap, because the scaled copy is built from bmp's
        // pixels.
        bmp.recycle();
        msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("imgshareappdata");
        req.message = msg;
        req.scene = shareType;
        api.sendReq(req);
    }

    /**
     * Passes the 150x150 size and a 32 * 1024 limit to ImageUtil.getThumbData.
     */
    private Bitmap getThumbBitmap(String thumbPath) {
        return ImageUtil.getThumbData(thumbPath, THUMB_SIZE, THUMB_SIZE, 32 * 1024);
    }

    /**
     * 网页
     */
    private void shareWebPage(Context context, ShareContent shareContent, int shareType) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareContent.getURL();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareContent.getTitle();
        msg.description = shareContent.getContent();

        // Uses thumbPath when set and otherwise imageDataPath; for webpage content imageDataPath
        // is normally null, so this is null unless a thumbnail was downloaded.
        msg.thumbData = shareContent.getThumbDataBitmap();

        // Falls back to the launcher icon so the webpage card still has a thumbnail; a failure
        // there is printed and the message goes out without one.
        if(msg.thumbData == null){
            try {
                msg.thumbData = Util.bmpToByteArray(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher), true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = shareType;
        api.sendReq(req);
    }

    /**
     * 视频
     */
    private void shareVideo(Context context, ShareContent shareContent, int shareType) {
        WXVideoObject video = new WXVideoObject();
        video.videoUrl = shareContent.getURL();
        WXMediaMessage msg = new WXMediaMessage(video);
        msg.title = shareContent.getTitle();
        msg.description = shareContent.getContent();

        // No fallback icon is used here, so a null thumbnail is sent as null.
        msg.thumbData = shareContent.getThumbDataBitmap();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("video");
        req.message = msg;
        req.scene = shareType;
        api.sendReq(req);
    }

    /**
     * 微信小程序
     */
    private void shareMiniProgram(Context context, ShareContent shareContent, int shareType) {
        // The cast assumes shareContent is a ShareMiniText; shareByWebchat only routes content
        // whose share way is MINIPROGRAM here.
        ShareMiniText shareMiniText = (ShareMiniText) shareContent;
        // 1. 初始化一个小程序对象
        WXMiniProgramObject miniProgram = new WXMiniProgramObject();
        // 2. 小程序页面的网页 URL
        miniProgram.webpageUrl = shareMiniText.getWebpageUrl();
        // 3. 小程序原始 id
        miniProgram.userName = shareMiniText.getUserName();
        // 4. 小程序页面的路径
        miniProgram.path = shareMiniText.getPath();
        miniProgram.withShareTicket = shareMiniText.isWithShareTicket();// 是否使用带带shareTicket的分享

        // Only the strings "0", "1" and "2" set miniprogramType; any other value, including null,
        // leaves the field as WXMiniProgramObject set it.
        if ("0".equals(shareMiniText.getMiniprogramType())) {
            miniProgram.miniprogramType = 0;// 正式版: 0，测试版: 1，体验版: 2
        } else if ("1".equals(shareMiniText.getMiniprogramType())) {
            miniProgram.miniprogramType = 1;// 正式版: 0，测试版: 1，体验版: 2
        } else if ("2".equals(shareMiniText.getMiniprogramType())) {
            miniProgram.miniprogramType = 2;// 正式版: 0，测试版: 1，体验版: 2
        }


        // 2. 初始化 WXMediaMessage 对象，填写标题、描述
        // 兼容旧版本
        WXMediaMessage msg = new WXMediaMessage(miniProgram);
        msg.title = shareContent.getTitle();
        // 正文将会显示到兼容旧版本客户端的标题处
        msg.description = shareContent.getContent();
        // 3. 自定义小程序缩略图

        Bitmap bmp = ImageUtil.getThumbData(shareMiniText.getImageDataPath(), THUMB_SIZE, THUMB_SIZE, 128 * 1024);

        // When the path gives no bitmap, the launcher icon is used, so the message always carries
        // some thumbnail bytes.
        if (bmp == null) {
            bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
        }

        byte[] miniprogramResource = Util.bmpToByteArray(bmp,true);

        msg.thumbData = miniprogramResource;

        // 5. 构造 Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("miniProgram");
        req.message = msg;
        // 聊天界面 ：WXSceneSession
        req.scene = 0;
        // shareType is not applied here; the scene was fixed to 0 just above, which the comment
        // there names as the chat session.
        api.sendReq(req);
    }

    /**
     * Appends the current millis to the type, so a type of "webpage" at millis 12345 gives
     * "webpage12345"; a null type gives only the number.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 判断微信是否已安装
     */
    public static boolean isWeixinAvilible(Context context) {
        // Asks the SDK first, through a fresh handle so this works before getInstance; only if
        // that says no does it scan the installed packages.
        if (WXAPIFactory.createWXAPI(context, APP_ID).isWXAppInstalled()) {
            return true;
        }
        // Flag 0 asks for basic package info only, and just the package names are compared.
        List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                if (pinfo.get(i).packageName.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 微信分享监听
     *
     */
    public interface ShareListener {
        /**
         * Called once per shareByWebchat call after the share request has been issued, not when
         * the user completes the share.
         */
        void onFinish();
    }

    /**
     * A non-static inner class, so every instance needs a WechatShareManager; getThumbDataBitmap
     * uses the outer getThumbBitmap. thumbData is the source given by the caller, and thumbPath is
     * the local file it was downloaded to.
     */
    public abstract class ShareContent {

        private String imageDataPath;
        private String thumbData;// 分享缩略图
        private String thumbPath;

        protected abstract int getShareWay();

        protected abstract String getTitle();

        protected abstract String getContent();

        protected abstract String getURL();

        protected abstract int getPictureResource();

        public String getImageDataPath() {
            return imageDataPath;
        }

        public void setImageDataPath(String imageDataPath) {
            this.imageDataPath = imageDataPath;
        }

        public String getThumbData() {
            return thumbData;
        }

        public void setThumbData(String thumbData) {
            this.thumbData = thumbData;
        }

        public String getThumbPath() {
            return thumbPath;
        }

        public void setThumbPath(String thumbPath) {
            this.thumbPath = thumbPath;
        }

        /**
         * Returns PNG-style bytes from Util.bmpToByteArray, or null when nothing decodes.
         */
        public byte[] getThumbDataBitmap() {

            Bitmap thumbBmp = null;
            // A downloaded thumbnail takes priority; otherwise the full image file is decoded.
            if (!PublicFunctions.isStringNullOrEmpty(getThumbPath())) {
                thumbBmp = getThumbBitmap(getThumbPath());
            } else {
                thumbBmp = BitmapFactory.decodeFile(getImageDataPath());
            }

            // Only the width is checked, and scaling forces 150x150 without keeping the aspect
            // ratio: 600x300 becomes 150x150, while 100x400 is left as it is.
            if (thumbBmp != null && thumbBmp.getWidth() > THUMB_SIZE) {
                Bitmap newThumbBmp = Bitmap.createScaledBitmap(thumbBmp, THUMB_SIZE,
                        THUMB_SIZE, true);
                // The original is recycled once the scaled copy exists, and the copy replaces it.
                thumbBmp.recycle();
                System.gc();
                thumbBmp = newThumbBmp;
            }
            return thumbBmp == null ? null : Util.bmpToByteArray(thumbBmp, true);
        }

    }

    /**
     * 分享文本
     *
     */
    public class ShareContentText extends ShareContent {
        /**
         * Text content has no title, URL or picture; -1 marks the missing resource.
         */
        private String content;

        public ShareContentText(String content) {
            this.content = content;
        }

        protected int getShareWay() {
            return WECHAT_SHARE_WAY_TEXT;
        }

        protected String getContent() {
            return content;
        }

        @Override
        protected String getTitle() {
            return null;
        }

        @Override
        protected String getURL() {
            return null;
        }

        @Override
        protected int getPictureResource() {
            return -1;
        }

    }

    /**
     * 图片
     *
     */
    public class ShareContentPicture extends ShareContent {
        private String content;
        private String title;

        private int pictureResource;

        /**
         * The string is the image file path, kept through setImageDataPath for getThumbDataBitmap
         * and sharePicture.
         */
        public ShareContentPicture(String data) {
            this.setImageDataPath(data);
        }

        public ShareContentPicture(int pictureResource) {
            this.pictureResource = pictureResource;
        }

        protected int getShareWay() {
            return WECHAT_SHARE_WAY_PICTURE;
        }

        public void setPictureResource(int pictureResource) {
            this.pictureResource = pictureResource;
        }

        protected int getPictureResource() {
            return pictureResource;
        }

        @Override
        protected String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        @Override
        protected String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        @Override
        protected String getURL() {
            return null;
        }

    }

    /**
     * 网页
     *
     */
    public class ShareContentWebpage extends ShareContent {
        private String title;
        private String content;
        private String url;
        private int pictureResource;

        /**
         * All four values are fixed at construction; there are no setters.
         */
        public ShareContentWebpage(String title, String content, String url,int pictureResource) {
            this.title = title;
            this.content = content;
            this.url = url;
            this.pictureResource = pictureResource;
        }

        protected int getShareWay() {
            return WECHAT_SHARE_WAY_WEBPAGE;
        }

        protected String getTitle() {
            return title;
        }

        protected String getContent() {
            return content;
        }

        protected String getURL() {
            return url;
        }

        @Override
        protected int getPictureResource() {
            return pictureResource;
        }
    }

    /**
     * 视频
     *
     */
    public class ShareContentVideo extends ShareContent {
        private String url;

        /**
         * Only the video URL is set; the title and content are null, so the shared card shows
         * neither.
         */
        public ShareContentVideo(String url) {
            this.url = url;
        }

        protected int getShareWay() {
            return WECHAT_SHARE_WAY_VIDEO;
        }

        @Override
        protected String getURL() {
            return url;
        }

        @Override
        protected String getContent() {
            return null;
        }

        @Override
        protected int getPictureResource() {
            return -1;
        }

        @Override
        protected String getTitle() {
            return null;
        }
    }

    /**
     * 小程序
     *
     */
    public class ShareMiniText extends ShareContent {
        /**
         * The mini-program fields are filled through setters by getShareContentMini and read back
         * by shareMiniProgram.
         */
        private String title;
        private String webpageUrl;
        private String userName;
        private String path;
        private boolean withShareTicket;
        private String miniprogramType;

        public void setTitle(String title) {
            this.title = title;
        }

        protected String getTitle() {
            return title;
        }

        public String getWebpageUrl() {
            return webpageUrl;
        }

        public void setWebpageUrl(String webpageUrl) {
            this.webpageUrl = webpageUrl;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public boolean isWithShareTicket() {
            return withShareTicket;
        }

        public void setWithShareTicket(boolean withShareTicket) {
            this.withShareTicket = withShareTicket;
        }

        public String getMiniprogramType() {
            return miniprogramType;
        }

        public void setMiniprogramType(String miniprogramType) {
            this.miniprogramType = miniprogramType;
        }

        @Override
        protected int getShareWay() {
            return WECHAT_SHARE_WAY_MINIPROGRAM;
        }

        @Override
        protected String getContent() {
            // Returns an empty string rather than null, so the description set in shareMiniProgram
            // is empty.
            return "";
        }

        @Override
        protected int getPictureResource() {
            return -1;
        }

        @Override
        protected String getURL() {
            return null;
        }
    }

}
