/*
 * Offers a two-entry menu for opening H5 test pages, through a lazily created singleton. show
 * fills the entry list, builds a DialogCommList for the activity and sends the clicked index to
 * itemClick, which picks the action by the entry's label. The scan entry asks for camera
 * permission, starts a QR scanner and opens any non-empty result in the Cordova view. The URL
 * entry starts H5TestActivity.
 */
package com.talvifen.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.talvifen.application.QPIApplication;
import com.talvifen.base.CommonUtil;
import com.talvifen.building.inspection.problem.util.ProblemTaskUtil;
import com.talvifen.cordova.H5TestActivity;
import com.talvifen.util.IPubBack;
import com.talvifen.util.ZXingQRCodeUtil;
import com.talvifen.util.permission.client.XPermissionClient;
import com.hjq.toast.ToastClient;

import java.util.ArrayList;
import java.util.List;

import torbetro.yongsheng.com.R;

public class H5TestClient {
    private static final String TAG = "H5TestClient";
    /**
     * The holder class is initialized on the first getInstance call, so the single instance is
     * created lazily under the JVM's class-initialization locking.
     */
    private static class InstanceHolder {
        private static H5TestClient userData = new H5TestClient();
    }

    private static H5TestClient getInstance() {
        return InstanceHolder.userData;
    }

    public static H5TestClient getData() {
        return getInstance();
    }

    private DialogCommList dialogCommList;
    /**
     * Shared across show calls. initData clears it first so that repeated shows do not add the
     * entries twice.
     */
    private List<String> dataList = new ArrayList<>();

    public void show(Activity activity) {
        initData();
        dialogCommList = new DialogCommList();
        dialogCommList.initView(activity);
        dialogCommList.setDate(dataList).setBackOk(new IPubBack.backParams<Integer>() {
            @Override
            public void back(Integer integer) {
                itemClick(integer, activity);
            }
        }).hintBtnOk().show();
    }

    private void initData() {
        dataList.clear();
        dataList.add("扫一扫");
        dataList.add("输入网址");
    }

    private void itemClick(int pos, Activity activity) {
        // An index of -1 is ignored. Any other index must fall within the two entries added by
        // initData.
        if (pos == -1) {
            return;
        }
        // The action is chosen by label text, so these strings must match the ones added in
        // initData exactly.
        if (dataList.get(pos).equals("扫一扫")) {
            onScan(activity);
        } else if (dataList.get(pos).equals("输入网址")) {
            onEditUrl(activity);
        }

    }

    private void onScan(Activity activity) {
        new XPermissionClient(activity).setStrTopTipsTitle(QPIApplication.getApplication().getString(R.string.str_camera_title))
                .setStrTopTipsContent(QPIApplication.getApplication().getString(R.string.str_camera_content))
                .setShowPermissionDialogTopTips(true)
                .getAppPermission(new String[]{Manifest.permission.CAMERA}, new XPermissionClient.PermissionBack() {
                    @Override
                    public void pre() {

                    }

                    @Override
                    public void back(XPermissionClient.PermissionStatus permissionStatus, List<String>... deniedPermission) {
                        // The scanner runs only once the camera permission has been granted.
                        if (permissionStatus == XPermissionClient.PermissionStatus.Granted) {
                            ZXingQRCodeUtil.startZbarQrCode(activity, "H5TestClient", true, value -> {
                                // Empty scan results are dropped and nothing opens.
                                if (CommonUtil.strIsEmpty(value)) {
                                    return;
                                }
                                new ProblemTaskUtil(activity).skipToCordovaView(value);
                            });
                        } else if (permissionStatus == XPermissionClient.PermissionStatus.PermanentlyDenied) {
                            XPermissionClient.startAppPermissionSetDialog("相机",
                                    QPIApplication.getApplication().getString(R.string.str_camera_content),
                                    activity, new IPubBack.iBack() {
                                        @Override
                                        public void back() {
                                            ToastClient.getClient().show("请重新尝试");
                                        }
                                    });
                        }
                    }
                });
    }

    private void onEditUrl(Activity activity) {
        Intent intent = new Intent(activity, H5TestActivity.class);
        activity.startActivity(intent);
    }
}
