/*
 * Uploads one attachment, identified by a file id, as a multipart POST and reports the outcome
 * through a boolean callback. When isUnlock is set, the locked source is first decrypted into an
 * _unlock copy in the app file dir. The unlock status and the file time are then written into the
 * caller's Bundle. If decryption fails, the locked original is sent instead. The request runs on
 * an io thread and its result is delivered on the main thread, with filesToMultipartBodyParts
 * wrapping the chosen path as the form part named file.
 */
package com.talvifen.client;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.talvifen.application.app.AppSetUtils;
import com.talvifen.net.AppHttpUtils;
import com.talvifen.net.api.FileApi;
import com.talvifen.net.bean.BaseResultBean;
import com.talvifen.net.http.RetrofitUtils;
import com.talvifen.util.IPubBack;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.sp.MySPUtilsName;
import com.network.retrofit.net.ApiResponse;
import com.network.retrofit.net.RetrofitClient;
import com.network.retrofit.net.http.ResponseThrowable;
import com.network.retrofit.utils.NetWorkLogUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class FileClient {

	private static final String TAG = "FaceClient";

	/**
	 * Early failures (blank id, missing locked file, missing upload file) call back false at once
	 * on the caller's thread; otherwise the result comes from the Retrofit subscription.
	 */
	public static void uploadFileByUUID(String uuid, String fileFullPath, String fileExt, Bundle bundle, boolean isUnlock,
			int type, IPubBack.backParams<Boolean> isSuccess){
		if (PublicFunctions.isStringNullOrEmpty(uuid)) {
			PublicFunctions
					.writeLogFile2Sdcard("Tiger Log:file id is missing\n");
			isSuccess.back(false);
			return;
		}
		String fileCreatedTime = null;
		String uploadFilePath = fileFullPath;
		String targetPath = null;
		if (isUnlock) {
			File file = new File(fileFullPath);
			// The time is read before the existence check, but a missing file returns before that
			// value is used.
			fileCreatedTime = PublicFunctions.milMillis2String(
					file.lastModified(), "yyyy-MM-dd HH:mm:ss");
			if (!file.exists()) {
				Log.e("UploadFileByUUID", "附件文件丢失：fileId=" + uuid);
				bundle.putString("UNLOCK RESULT", "404");
				isSuccess.back(false);
				return;
			}
			bundle.putString("fileCreatedTime", fileCreatedTime);
			// unlocked copy goes to the file dir, without the "_lock" suffix
			String oldExt = fileFullPath.substring(fileFullPath.lastIndexOf('.'));
			String ext = oldExt;
			if (!ext.contains(".")) {
				ext = "." + ext;
			}
			// For example, a path ending in x.jpg_lock gives the suffix .jpg_lock, then .jpg, so
			// the target becomes the file dir plus uuid_unlock.jpg.
			ext = ext.replace("_lock", "");
			targetPath = QPIConstants.getFileDir() + "/" + uuid + "_unlock"
					+ ext;
			uploadFilePath = targetPath;
			// UNLOCK RESULT tells the caller which file was sent: 200 means the decrypted copy,
			// 500 means the fallback to the locked original.
			if (PublicFunctions.unlockFile(fileFullPath,
					targetPath, "FILE_LOCK_KEY_PLACEHOLDER")) {
				//解锁成功
				bundle.putString("UNLOCK RESULT", "200");
			}else {
				//解锁失败
				uploadFilePath = fileFullPath;
				bundle.putString("UNLOCK RESULT", "500");
			}
		}
		File uploadFile = new File(uploadFilePath);
		// Without unlocking, the time comes from the file actually uploaded; after unlocking it
		// keeps the time of the locked source, read earlier.
		if (fileCreatedTime == null) {
			fileCreatedTime = PublicFunctions.milMillis2String(
					uploadFile.lastModified(), "yyyy-MM-dd HH:mm:ss");
		}
		String userId = MySPUtilsName.getSP("userId","");
		if(uploadFile.exists()) {
			String uploadUrl = "";
			uploadUrl = "https://upload.example/filemanager/FileUploadAndDownloadServlet";
			// Type 2 switches to the PM_HOST server on port 5903; any other type keeps the default
			// upload address.
			if (type == 2) {
				uploadUrl = "http://" + QPIConstants.PM_HOST + ":5903/filemanager/FileUploadAndDownloadServlet";
			}
			// Form fields sent beside the file: the id, its time string, fileExt as the file name,
			// and fixed source and type values.
			Map<String, Object> uploadFileMap = new HashMap<>();
			uploadFileMap.put("fileid", uuid);
			uploadFileMap.put("filecreatetime", fileCreatedTime);
			uploadFileMap.put("filename", fileExt);
			uploadFileMap.put("source", "s2");
			uploadFileMap.put("type", "1");
			RetrofitClient
					.getService()
					.instanceRetrofitGson(FileApi.class, new String[]{"https://upload.example/"})
					.uploadFile(uploadUrl,filesToMultipartBodyParts(uploadFilePath), RetrofitUtils.getRequestBodyObj(uploadFileMap),RetrofitUtils.getHeader(3))
					.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
					.subscribe(new ApiResponse<BaseResultBean>() {
						@Override
						public void responseData(BaseResultBean data) {
							NetWorkLogUtil.logE(TAG + " responseData", AppSetUtils.getGsonStr(data));
							if(data != null){
								// When getUserTokenTime returns true, that call handles the
								// response and isSuccess is not invoked at all.
								if(AppHttpUtils.getUserTokenTime(TAG + ":uploadFileByUUID",data.getStatus(),data.getMessage())){
									return;
								}
								isSuccess.back(true);
								return;
							}
							isSuccess.back(false);
						}

						@Override
						public void responseNull() {
							NetWorkLogUtil.logE(TAG + " netError responseNull");
							isSuccess.back(false);
						}

						@Override
						public void netError(ResponseThrowable errorInfo) {
							NetWorkLogUtil.logE(TAG + " netError", errorInfo.getCode() + errorInfo.getMessage());
							isSuccess.back(false);
						}
					});
		}else{
			isSuccess.back(false);
		}
	}

	private static MultipartBody.Part filesToMultipartBodyParts(String filePath) {
		if(TextUtils.isEmpty(filePath)){
			return null;
		}
		File file = new File(filePath);
		if(!file.exists()){
			return  null;
		}
		// Size is logged in whole kilobytes by integer division, so 1500 bytes shows as 1kb.
		NetWorkLogUtil.logE("图片大小", "filePath:" + file.length() / 1024 + "kb");
		RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);
		MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
		return body;
	}
}
