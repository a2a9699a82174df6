/*
 * Watermarks a list of image paths one at a time while a non-cancelable loading dialog is shown.
 * doWaterList polls in a loop. waterPhoto either passes an already-marked image through or
 * requests a TOP watermark bitmap, and that request's callback overwrites the file and advances
 * position. The position and isDoWater fields are the shared handshake between the loop and that
 * callback.
 */
package com.talvifen.view.water;

import android.content.Context;
import android.graphics.Bitmap;

import com.talvifen.dialog.LoadingDialog;
import com.talvifen.util.BitmapUtil;
import com.talvifen.util.IPubBack;
import com.talvifen.util.threadmanage.RxJavaRunMainCall;

import java.util.ArrayList;
import java.util.List;

public class WaterPhotoListClient {
    private ArrayList<String> strPathList = new ArrayList<>();
    /**
     * Rebuilt at the start of each doWaterList call; it receives the input paths in order, not new
     * paths, since marked images are saved over the originals.
     */
    private List<String> strResultPathList;
    /**
     * Never reset, so a second doWaterList call on the same instance finds position equal to the
     * list size and returns at once with an empty result list.
     */
    private volatile int position = 0;
    /**
     * True while one photo is in flight; volatile so the polling loop sees the callback's writes.
     */
    private volatile boolean isDoWater = false;
    private Context context;

    public List<String> getStrResultPathList() {
        return strResultPathList;
    }

    public WaterPhotoListClient(ArrayList<String> strPathList, Context context) {
        this.strPathList = strPathList;
        this.context = context;
    }

    private LoadingDialog loadingDialog;

    /**
     * Blocks the calling thread until every path is handled. The loop waits while a photo is
     * pending and starts the next one only after its callback clears isDoWater. The dialog is
     * dismissed, and then back is called when set, on success and on error.
     */
    public void doWaterList(IPubBack.iBack back) {
        try {
            strResultPathList = new ArrayList<>();
            show();
            if (position == strPathList.size()) {
                dismiss();
                if (back != null) {
                    back.back();
                }
                return;
            }
            while (position < strPathList.size()) {
                if (!isDoWater) {
                    waterPhoto();
                }
            }
            dismiss();
            if (back != null) {
                back.back();
            }
        } catch (Exception e) {
            e.printStackTrace();
            dismiss();
            if (back != null) {
                back.back();
            }
        }
    }

    private void waterPhoto() {
        // Set before the checks so the polling loop does not start this same photo again.
        isDoWater = true;
        final String strPath = strPathList.get(position);
        if (WaterUtils.imageIsContainsWater(strPath)) {
            strResultPathList.add(strPath);
            position++;
            isDoWater = false;
            return;
        }
        WaterUtils.getWaterBitmap(WaterUtils.WaterType.TOP, strPath, context, new IPubBack.backParams<Bitmap>() {
            @Override
            public void back(Bitmap bmp) {
                // Saved back to strPath, replacing the original file before the path is recorded.
                BitmapUtil.saveBitmapToSDCard(bmp, strPath);
                try {
                    strResultPathList.add(strPath);
                    position++;
                    isDoWater = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void show() {
        new RxJavaRunMainCall() {
            @Override
            public void finishTask() {
                try {
                    getLoading().show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private void dismiss() {
        new RxJavaRunMainCall() {
            @Override
            public void finishTask() {
                try {
                    getLoading().dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Created once on first use and reused by show and dismiss.
     */
    private LoadingDialog getLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog();
            loadingDialog.initView(context);
            loadingDialog.setCancelAble(false);
        }
        return loadingDialog;
    }
}
