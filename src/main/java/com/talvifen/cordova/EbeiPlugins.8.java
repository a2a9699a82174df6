package com.talvifen.cordova;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import androidx.core.content.FileProvider;
import com.talvifen.application.QPIApplication;
import com.talvifen.application.app.AppFileUtil;
import com.talvifen.application.app.AppSetUtils;
import com.talvifen.beans.PhotoPreviewBean;
import com.talvifen.building.inspection.util.attachment.DowloadListener;
import com.talvifen.building.inspection.util.attachment.DownloadFileByUUIDByPhoto;
import com.talvifen.client.PhotoDealClient;
import com.talvifen.data.model.QPIAttachmentBean;
import com.talvifen.model.DataHolder;
import com.talvifen.net.EbeiErrorCode;
import com.talvifen.net.HttpUtil;
import com.talvifen.ui.OnFinishListener;
import com.talvifen.util.IPubBack;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.permission.client.XPermissionClient;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.util.threadmanage.RxJavaCall;
import com.network.retrofit.net.callback.ErrorCallBack;
import com.network.retrofit.utils.NetWorkLogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;

import torbetro.yongsheng.com.R;

public class EbeiPlugins extends CordovaPlugin {

	private CallbackContext callbackContext;

	/**
	 * 跳转到文件管理
	 */
	private void pickOthers() {
		try {
			new XPermissionClient(cordova.getActivity()).setStrTopTipsTitle(QPIApplication.getApplication().getString(R.string.str_file_title)).setStrTopTipsContent(QPIApplication.getApplication().getString(R.string.str_file_content)).setShowPermissionDialogTopTips(true).getAppPermission(new String[]{"android.permission.MANAGE_EXTERNAL_STORAGE"}, new XPermissionClient.PermissionBack() {
				@Override
				public void pre() {
				}
				@Override
				public void back(XPermissionClient.PermissionStatus permissionStatus, List<String>... lists) {
					if (permissionStatus == XPermissionClient.PermissionStatus.Granted) {
						AppFileUtil.initFileDirMain(cordova.getActivity(), new IPubBack.backParams<Boolean>() {
							@Override
							public void back(Boolean o) {
								if (o) {
									AppFileUtil.initFileDirMain(cordova.getActivity(), new IPubBack.backParams<Boolean>() {
										@Override
										public void back(Boolean o) {
											if (o) {
												try {
													//文档类型
													String[] mimetypes = {"video/3gpp", "video/quicktime", "video/mp4", "video/mpeg", "video/x-msvideo", "video/x-ms-wmv",
															"audio/3gpp", "audio/amr", "audio/mpeg", "audio/x-wav", "audio/x-ms-wma", "audio/aac",
															"text/plain", "application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
															"application/pdf",
															"application/vnd.ms-excel", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
															"application/vnd.ms-powerpoint", "application/vnd.ms-powerpoint", "application/vnd.openxmlformats-officedocument.presentationml.presentation",
															"application/vnd.ms-works"};
													Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT, null);
													intent.setType(Arrays.asList(mimetypes).toString().replace("[", "").replace("]", ""));
													intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);
													cordova.startActivityForResult(EbeiPlugins.this, intent, 272);
												} catch (Exception e) {
													e.printStackTrace();
												}
											} else {
												callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, QPIApplication.getApplication().getString(R.string.activity_cannot_start1)));
											}
										}
									});
								} else {
									callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, QPIApplication.getApplication().getString(R.string.activity_cannot_start1)));
								}
							}
						});

					} else if (permissionStatus == XPermissionClient.PermissionStatus.PermanentlyDenied) {
						XPermissionClient.startAppPermissionSetDialog("文件读写", QPIApplication.getApplication().getString(R.string.str_file_content), cordova.getActivity(), new IPubBack.iBack() {
							@Override
							public void back() {
								callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "请重新尝试"));
							}
						});
					} else {
						callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, QPIApplication.getApplication().getString(R.string.activity_cannot_start1)));
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getFileBase64(final String filePath, final CallbackContext callbackContext) {
		new RxJavaCall<String>() {
			private PluginResult pluginResult = null;

			@Override
			public String runTask() {
				try {
					String file = filePath;
					Context context = cordova.getContext();
					if (file.contains(PublicFunctions.getCordovaAttachPrefix(context))) {
						file = file.substring(PublicFunctions.getCordovaAttachPrefix(context).length());
						if (!file.startsWith("/")) {
							file = "/" + file;
						}
						file = QPIConstants.getFileDir() + "/" + file;
					}
					String base64Data = PublicFunctions.encodeBase64File(file);
					pluginResult = new PluginResult(PluginResult.Status.OK, base64Data);
				} catch (Exception e) {
					pluginResult = new PluginResult(PluginResult.Status.ERROR);
				}
				return null;
			}

			@Override
			public void finishTask(String s) {
				if (callbackContext != null) {
					callbackContext.sendPluginResult(pluginResult);

				}
			}
		}.start();
	}

	private void previewImage(final String fileUrl, final CallbackContext callbackContext) {
		final Context context = cordova.getContext();
		new RxJavaCall<String>() {
			private String localPath;
			private QPIAttachmentBean photoAttach;

			@Override
			public String runTask() {
				String fileName;
				if (PublicFunctions.isPicture(fileUrl)) {
					fileName = com.talvifen.sign.FileUtils.getFileName(fileUrl);
				} else {
					fileName = PublicFunctions.getUUID() + ".jpg";
				}
				localPath = QPIConstants.getFileDir() + File.separator + fileName;
				HttpUtil.downloadFileContainsBase64(fileUrl, localPath);
				return null;
			}

			@Override
			public void finishTask(String s) {
				if (!PublicFunctions.isStringNullOrEmpty(localPath) && PublicFunctions.fileIsExists(localPath)) {
					try {
						PublicFunctions.doOpenFileR(localPath, context, new OnFinishListener() {
							@Override
							public void onSuccess(Object value) {
								callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK));
							}

							@Override
							public void onError(EbeiErrorCode errorCode) {
								callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, context.getString(R.string.activity_cannot_start)));
							}
						});
					} catch (Exception e) {
						ToastUtils.showToast(R.string.activity_cannot_start);
						callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, context.getString(R.string.activity_cannot_start)));
					}
				} else {
					ToastUtils.showToast("文件不存在");
					callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "文件不存在"));
				}
			}
		}.start();
	}

	private void previewFileNew(final String fileUrl, final CallbackContext callbackContext) {
		NetWorkLogUtil.logE("previewFileNew",fileUrl);
		PhotoPreviewBean response = AppSetUtils.transGson(fileUrl, PhotoPreviewBean.class, new ErrorCallBack() {
			@Override
			public void errorBack(Exception e) {
				callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, cordova.getContext().getString(R.string.str_error_hint1)));
			}
		});
		if (response == null) {
			ToastUtils.showToast(R.string.activity_cannot_start);
			callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, cordova.getContext().getString(R.string.activity_cannot_start)));
			return;
		}
		if (response.getFiles() != null) {
			PhotoDealClient.showPreviewImage((Activity) cordova.getContext(), response.getArrayPathsList(), response.getPosition());
		} else if (!TextUtils.isEmpty(response.getFilePath())) {
			ArrayList<String> list = new ArrayList<>();
			String network = QPIAttachmentBean.getImagePathByUrl(response.getFilePath());
			list.add(network);
			PhotoDealClient.showPreviewImage((Activity) cordova.getContext(), list, 0);
		} else {
			ToastUtils.showToast(R.string.activity_cannot_start);
			callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, cordova.getContext().getString(R.string.activity_cannot_start)));
		}
	}

	private void previewFile(final String fileUrl, final CallbackContext callbackContext) {
		NetWorkLogUtil.logE("previewFile",fileUrl);
		if (fileUrl.contains(".jpg") || fileUrl.contains(".png")) {
			previewFileNew(fileUrl, callbackContext);
		} else {
			final Context context = cordova.getContext();
			final ProgressDialog mProgressDialog = !cordova.getActivity().isFinishing() ? PublicFunctions.showProgressDialog(context, R.string.please_wait_for_a_sec, R.string.please_wait_for_a_sec, false, false, null) : null;
			new RxJavaCall<String>() {
				//本地路径
				private String localPath;
				private List<QPIAttachmentBean> attachmentBeans = new ArrayList<QPIAttachmentBean>();
				private int index = 0;

				@Override
				public String runTask() {
					if (PublicFunctions.isStringNullOrEmpty(fileUrl)) {
						return null;
					}
					try {
						localPath = fileUrl;
						JSONObject object = new JSONObject(localPath);
						String filePath = object.optString("filePath");
						String fileId = object.optString("fileId");
						String jsonarr = object.optString("files");
						boolean isWater = object.optBoolean("isWater");
						MySPUtilsName.saveSP("PDF_WATER", isWater);
						NetWorkLogUtil.logE("previewFile 水印情况", isWater+"");
						if (!PublicFunctions.isStringNullOrEmpty(filePath) || !PublicFunctions.isStringNullOrEmpty(fileId)) {
							QPIAttachmentBean qpiAttachmentBean = getAttaInfo(fileId, filePath);
							NetWorkLogUtil.logE("QPIAttachmentBean", AppSetUtils.getGsonStr(qpiAttachmentBean));
							localPath = qpiAttachmentBean.getDisplayPath();
							if (PublicFunctions.isPicture(localPath) || "1".equals(qpiAttachmentBean.getType()) || PublicFunctions.isPicture("." + qpiAttachmentBean.getType())) {
								attachmentBeans.add(qpiAttachmentBean);
							}
						}
						if (!PublicFunctions.isStringNullOrEmpty(jsonarr) && attachmentBeans.size() > 0) {
							try {
								attachmentBeans.clear();
								JSONArray jsonArray = new JSONArray(jsonarr);
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject objectOne = jsonArray.getJSONObject(i);
									String keyId = objectOne.optString("fileId");
									String pathId = objectOne.optString("filePath");
									QPIAttachmentBean qpiAttachmentBean = getAttaInfo(keyId, pathId);
									if (PublicFunctions.isPicture(qpiAttachmentBean.getDisplayPath()) || "1".equals(qpiAttachmentBean.getType()) || PublicFunctions.isPicture("." + qpiAttachmentBean.getType())) {
										boolean compare = false;
										if (PublicFunctions.isStringNullOrEmpty(fileId)) {
											compare = filePath.equals(pathId);
										} else {
											compare = fileId.equals(keyId);
										}
										if (compare) {
											index = attachmentBeans.size();
										}
										attachmentBeans.add(qpiAttachmentBean);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

				private QPIAttachmentBean getAttaInfo(String fileId, String filePath) {
					filePath = PublicFunctions.getDefaultIfEmpty(filePath);
					QPIAttachmentBean qpiAttachmentBean = new QPIAttachmentBean();
					NetWorkLogUtil.logE("getAttaInfo QPIAttachmentBean", AppSetUtils.getGsonStr(qpiAttachmentBean));
					qpiAttachmentBean.setFileId(fileId);
					if (filePath.startsWith("http://") || filePath.startsWith("https://")) {
						qpiAttachmentBean.setNetUrl(filePath);
					} else {
						qpiAttachmentBean.setNetPath(filePath);
					}
					qpiAttachmentBean.initWithId();
					String path = PublicFunctions.getDefaultIfEmpty(qpiAttachmentBean.getDisplayPath());
					NetWorkLogUtil.logE("getAttaInfo path 1", path);
					if (!"1".equals(qpiAttachmentBean.getType()) && !PublicFunctions.isPicture("." + qpiAttachmentBean.getType()) && PublicFunctions.isStringNullOrEmpty(path)) {
						DataHolder holder = new DataHolder();
						holder.pathType = 277;
						holder.fileId = qpiAttachmentBean.getFileId();
						String type = qpiAttachmentBean.getType();
						if (PublicFunctions.isStringNullOrEmpty(type)) {
							type = qpiAttachmentBean.getDisplayPath();
						}
						holder.type = PublicFunctions.parseMediaTypeByPath(type);
						holder.typeStr = qpiAttachmentBean.getType();
						holder.fileUrl = qpiAttachmentBean.getNetUrl();
						DownloadFileByUUIDByPhoto task = new DownloadFileByUUIDByPhoto(context);
						task.setIsLoadingInBackgound(true);
						task.setListener(new DowloadListener() {
							@Override
							public void onDownloadComplete() {
								qpiAttachmentBean.setFileId(fileId);
								qpiAttachmentBean.initWithId();
							}
						});
						task.setIsLoadingInBackgound(true);
						task.setMediaFileHolder(holder);
						task.setAttachmentInfo(qpiAttachmentBean);
						String result =  task.doInBackground(holder.fileId);
						task.onPostExecute(result);
						path = qpiAttachmentBean.getDisplayPath();
						NetWorkLogUtil.logE("getAttaInfo path 2", path);
					}
					if (path.startsWith("ebeifile://housetypeimage/")) {
						String fileUrl = path.replaceFirst("ebeifile://housetypeimage/", "");
						String localPath = QPIConstants.FILE_HOUSE_DIR + "/" + fileUrl;
						qpiAttachmentBean.setLocalPath(localPath);
					} else if (path.startsWith(PublicFunctions.getCordovaAttachPrefix(context))) {
						qpiAttachmentBean.setLocalPath(QPIAttachmentBean.getImagePathByUrl(path));
					}
					String photoPath = qpiAttachmentBean.getDisplayPath();
					if (!PublicFunctions.isStringNullOrEmpty(photoPath) && PublicFunctions.getDefaultIfEmpty(PublicFunctions.getFileTypeOri(photoPath)).contains("lock")) {
						//原始名称
						String fileName = com.talvifen.sign.FileUtils.getFileName(photoPath);
						String nickName = PublicFunctions.getDefaultIfEmpty(fileName).replace("_lock", "");
						nickName = nickName.replace("lock_", "");
						nickName = "_unlock" + nickName;
						String cacheFile = QPIConstants.getFileDir() + "/" + nickName;
						PublicFunctions.unlockFile(photoPath, cacheFile, "talvifen");
						qpiAttachmentBean.setLocalPath(cacheFile);
					}
					return qpiAttachmentBean;
				}

				@Override
				public void finishTask(String s) {
					if (!cordova.getActivity().isFinishing()) {
						PublicFunctions.dismissDialog(mProgressDialog);
					}
					if (callbackContext != null) {
						if (attachmentBeans.size() > 0) {
							PublicFunctions.doOpenPhotos(context, attachmentBeans, index);
							callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK));
							return;
						}
						if (!PublicFunctions.isStringNullOrEmpty(localPath) && (localPath.contains("mp3") || localPath.contains("mp4") || PublicFunctions.fileIsExists(localPath)) && PublicFunctions.isAudio(localPath)) {
							NetWorkLogUtil.logE("Mp3或者MP4地址", localPath);
							File file = new File(localPath);
							if (file.exists()) {
								Intent intent = new Intent(Intent.ACTION_VIEW);
								String authority = "torbetro.yongsheng.com.fileprovider";
								Uri uri = FileProvider.getUriForFile(context, authority, file);
								String mimetype = PublicFunctions.getMimeType(localPath);
								intent.setAction(Intent.ACTION_VIEW);
								intent.setDataAndType(uri, mimetype);
								intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
								context.startActivity(intent);
							} else {
								ToastUtils.showToast("文件格式不支持");
							}
						} else if (!PublicFunctions.isStringNullOrEmpty(localPath) && (localPath.contains("http://") || localPath.contains("https://") || PublicFunctions.fileIsExists(localPath))) {
							try {
								NetWorkLogUtil.logE("doOpenFileR localPath", localPath);
								PublicFunctions.doOpenFileR(localPath, context, new OnFinishListener() {
									@Override
									public void onSuccess(Object value) {
										callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK));
									}

									@Override
									public void onError(EbeiErrorCode errorCode) {
										callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, context.getString(R.string.activity_cannot_start)));
									}
								});
							} catch (Exception e) {
								ToastUtils.showToast(R.string.activity_cannot_start);
								callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, context.getString(R.string.activity_cannot_start)));
							}
						} else {
							ToastUtils.showToast("文件不存在");
							callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "文件不存在"));
						}
					}
				}
			}.start();
		}
	}



}
