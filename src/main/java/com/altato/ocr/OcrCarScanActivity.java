/*
 * Shows a camera scanner screen for license plates. On creation it binds the top-bar views, styles
 * them from the OcrClient singleton, and sets up the ScannerView with a ViewFinder and
 * license-plate mode. A recognition result is wrapped with the client's tag into an OcrResultBean
 * and pushed to the static ocrResult event, which OcrClient.setResultListener observes; the screen
 * then closes. The scanner follows the activity's onResume and onPause. The top bar's left area
 * closes the screen and its right area toggles the flash.
 */
package com.altato.ocr;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import client.PhotoLiveEvent;
import com.altato.ocr.osbar.OsBarUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.bradero.scanner.Callback;
import com.bradero.scanner.Result;
import com.bradero.scanner.ScannerView;

public class OcrCarScanActivity extends AppCompatActivity implements View.OnClickListener {
    private RelativeLayout barTopCar;
    private LinearLayout lineCarLeft;
    private LinearLayout lineCarRight;
    private View viewBackCar;
    private TextView tvBackCar;
    private TextView tvTitleCar;
    private TextView tvRightCar;
    private ScannerView scannerView;

    /**
     * Static, so it outlives each activity instance; OcrClient.setResultListener subscribes to it
     * and the scan callback below publishes to it.
     */
    public static PhotoLiveEvent<OcrResultBean> ocrResult = new PhotoLiveEvent<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_ocr_scan);
        barTopCar = findViewById(R.id.rey_ocrscan_top);
        scannerView = findViewById(R.id.scannerView);
        viewBackCar = findViewById(R.id.view_ocrscan_back);
        tvBackCar = findViewById(R.id.tv_ocrscan_back);
        tvTitleCar = findViewById(R.id.tv_ocrscan_title);
        tvRightCar = findViewById(R.id.tv_ocrscan_right);
        lineCarRight = findViewById(R.id.line_ocrscan_right);
        lineCarLeft = findViewById(R.id.line_ocrscan_left);
        // init must follow the findViewById calls above, because it uses every bound view except
        // scannerView; initScan then configures scannerView.
        init();
        initScan();
    }

    private void init() {
        // The left area always closes the screen; the right area gets a listener only when the
        // flash option is enabled further down.
        lineCarLeft.setOnClickListener(this);
        barTopCar.setBackgroundColor(OcrClient.getClient().getBarBgColor());
        if (OcrClient.getClient().isToOsBar()){
            //设置标题，状态栏颜色和背景色背景色字体颜色
            OsBarUtil.setStatusBarColor(this,OcrClient.getClient().getBarTextColor(), OcrClient.getClient().getBarBgColor());
        }
        viewBackCar.setBackgroundResource(OcrClient.getClient().getImgBack());
        if (OcrClient.getClient().isShowBackText()) {
            tvBackCar.setText(OcrClient.getClient().getBarBackText());
            tvBackCar.setVisibility(View.VISIBLE);
            tvBackCar.setTextColor(OcrClient.getClient().getBarTextColor());
        } else {
            // INVISIBLE rather than GONE keeps the back text's space in the layout, so the bar's
            // arrangement does not shift.
            tvBackCar.setVisibility(View.INVISIBLE);
        }
        tvTitleCar.setText(OcrClient.getClient().getBarTitleText());
        tvTitleCar.setTextColor(OcrClient.getClient().getBarTextColor());
        if (OcrClient.getClient().isOpenLight()) {
            lineCarRight.setVisibility(View.VISIBLE);
            tvRightCar.setText("补光");
            tvRightCar.setTextColor(OcrClient.getClient().getBarTextColor());
            lineCarRight.setOnClickListener(this);
        } else {
            // Hidden and given no listener, so in this case onClick never receives the right area.
            lineCarRight.setVisibility(View.INVISIBLE);
        }
    }

    private void initScan() {
        scannerView.setViewFinder(new ViewFinder(OcrCarScanActivity.this));
        scannerView.setEnableLicensePlate(true);
        scannerView.setCallback(new Callback() {
            @Override
            public void result(Result result) {
                Log.e("识别结果：", result.toString());
                // result.data becomes the bean's payload next to the tag set through
                // OcrClient.setZxingTag, so a caller can tell which request the result belongs to;
                // finish then closes the scanner after the result is sent.
                ocrResult.setValue(new OcrResultBean(OcrClient.getClient().getZxingTag(), result.data));
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        scannerView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        scannerView.onPause();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.line_ocrscan_right) {
            //补光
            if (scannerView.isFlashOn()) {
                //关闭补光
                scannerView.setFlash(false);
            } else {
                //开启补光
                scannerView.setFlash(true);
            }
        } else if (id == R.id.line_ocrscan_left) {
            finish();
        }
        // Runs after the branch for every clicked view, so the click is reported to the analytics
        // helper whichever area was tapped.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
