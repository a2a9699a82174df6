/*
 * Runs a camera barcode scanner screen. On creation it asks for the camera permission. Only after
 * the permission is granted does it initialise the camera manager and, once the preview surface
 * exists, open the camera and build a decode handler that carries the chosen scan mode. The
 * isGranted and hasSurface flags together decide when the camera starts, and onPause shuts the
 * handler down and closes the camera again. Decoded results come back through handleDecode, the
 * flash toggle keeps its mode in stored preferences, and a six-digit numeric code can be looked up
 * in the background, closing the screen for unusable parcel states.
 */
package com.talvifen.camera;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvifen.activitys.EbeiBaseActivity;
import com.talvifen.camera.scan.CameraManager;
import com.talvifen.camera.scan.decoding.CaptureActivityHandler;
import com.talvifen.camera.scan.decoding.InactivityTimer;
import com.talvifen.camera.scan.view.ViewfinderView;
import com.talvifen.model.ExpressDelivery;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.XMLParseTool;
import com.talvifen.util.permission.DialogHelper;
import com.talvifen.util.permission.PermissionUtils;
import com.talvifen.util.sp.MySPUtilsName;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.selnedor.utility.Log;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.http.client.ClientProtocolException;
import org.xmlpull.v1.XmlPullParserException;

import torbetro.yongsheng.com.R;

/**
 * Opens the camera for barcode scanning, draws a viewfinder to help the user
 * place the barcode and shows the decoded result.
 *
 * @see ViewfinderView
 */
public class CaptureActivity extends EbeiBaseActivity implements SurfaceHolder.Callback, View.OnClickListener {
	
	/**
	 * Decode handler built by initCamera only when it is null and cleared in onPause; it stays
	 * null while the camera is closed or failed to open, so callers check it before passing a scan
	 * mode or autofocus setting.
	 */
	private CaptureActivityHandler handler;
	private ViewfinderView viewfinderView;
	/**
	 * True from surfaceCreated until surfaceDestroyed, so onResume can open the camera at once
	 * when the surface outlived a pause.
	 */
	private boolean hasSurface;
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	/**
	 * Cleared in onResume when the ringer is not in normal mode; initBeepSound then builds no
	 * player and no beep is played.
	 */
	private boolean playBeep;
	private boolean vibrate;
	
	private TextView txtResult;
	private SurfaceView surfaceView;
	private LinearLayout ll_express_choose, ll_search;
	private EditText et_search;
	private ImageView iv_scan, iv_input;
	private TextView tv_input, tv_scan;
	private Button btn_ok;

    private Button mRightText;

    /**
     * Preference key for the last applied flash mode; the code reads and writes the values "off"
     * and "torch" under it.
     */
    private final String FLASH_LIGHT_SETTING = "FLASH_LIGHT_SETTING";

    private TextView tvFlashLightSetting = null;
    private ImageView ivFlashLightSetting = null;

	/**
	 * Applied to both the left and right channels, giving a tenth of full player volume.
	 */
	private static final float BEEP_VOLUME = 0.10f;
	private static final long VIBRATE_DURATION = 200L;

    //权限
    private Context mContext;
    /**
     * Set only by the permission callbacks; onResume, onPause, surfaceCreated and drawViewfinder
     * return early while it is false, so no camera call is made before the permission is granted.
     */
    private boolean isGranted = false;

    public static final int SCAN_MODE_DELIVERY = 1; ///< 快递领取扫码
    public static final int SCAN_MODE_AUTHENTICATE = 2; ///< 凭证认证扫码

    private View viewDelivery;
    private View viewAuthenticate;

    /**
     * Starts in delivery mode; initCamera copies it into each new handler, and the mode tabs push
     * any change to the live handler.
     */
    private int scanMode = SCAN_MODE_DELIVERY;

	@Override
	public void onCreate(Bundle savedInstanceState) {
        // The system passes null on a first launch, so a fresh bundle is made to carry the
        // isNeedPermission flag into the base class onCreate.
        if (savedInstanceState == null) {
            savedInstanceState = new Bundle();
        }
        savedInstanceState.putBoolean("isNeedPermission", false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture_pn);
        mContext = this;
		viewfinderView = findViewById(R.id.viewfinder_view);
        viewfinderView.setOnClickListener(this);
		txtResult = findViewById(R.id.txtResult);
        tvFlashLightSetting = findViewById(R.id.tv_QrFlashSetting);
        ivFlashLightSetting = findViewById(R.id.iv_QrFlashSetting);

		TextView tvTitle = findViewById(R.id.tvTitle);
		tvTitle.setText(R.string.scan);
		setTitle(tvTitle.getText().toString());

		//取消二维码，条形码切换
		findViewById(R.id.btnRight).setVisibility(View.GONE);
		//设置闪光灯状态
		mRightText = findViewById(R.id.btnTextRight);
		mRightText.setText(R.string.flash_mode_open);
		mRightText.setOnClickListener(mClickListener);
		mRightText.setVisibility(View.VISIBLE);

        //扫码类型入口
        viewDelivery = findViewById(R.id.view_delivery);
        viewAuthenticate = findViewById(R.id.view_authenticate);
        viewDelivery.setSelected(true);
        viewAuthenticate.setSelected(false);
        viewDelivery.setOnClickListener(mClickListener);
        viewAuthenticate.setOnClickListener(mClickListener);

		// The surface is not ready yet; surfaceCreated sets this flag later.
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);

		surfaceView = findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		// Push buffers were required for camera preview surfaces on older Android versions; newer
		// versions ignore this setting.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        decodeFormats = null;
        characterSet = null;

        //权限
        doPermission();
	}

	/**
	 * Requests the camera permission group. A negative answer in the rationale dialog finishes the
	 * screen. On a denial, a permanent refusal shows a dialog that offers the app settings, while
	 * a plain refusal hides the viewfinder and asks again at once. The request therefore repeats
	 * until it is granted or the screen closes.
	 */
	private void doPermission() {
		PermissionUtils.permission("android.permission-group.CAMERA")
				.rationale(new PermissionUtils.OnRationaleListener() {
			@Override
			public void rationale(final PermissionUtils permissionUtils, final PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest) {
				DialogHelper.showRationaleDialog(permissionUtils, shouldRequest, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						((Activity) mContext).finish();
						SensorsDataAutoTrackHelper.trackDialog(dialog, which);
					}
				});
			}
		}).callback(new PermissionUtils.FullCallback() {
			// Set when the user leaves from the settings dialog, so the dismiss listener does not
			// start another request after the activity is told to finish.
			private boolean isCancel;

			@Override
			public void onGranted(List<String> permissionsGranted) {
				Log.d("onGranted:" + permissionsGranted.toString());
                isGranted = true;
                // The camera manager has to be initialised here, before initCamera or onPause call
                // CameraManager.get().
                CameraManager.init(mContext);

                viewfinderView.setVisibility(View.VISIBLE);
                //重新启动camera拍照
                onResume();
			}

			@Override
			public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
				Log.d("onDenied:permissionsDeniedForever = " + permissionsDeniedForever.toString()
						+ ", permissionsDenied = " + permissionsDenied);
				if (!permissionsDeniedForever.isEmpty()) {
					// Both lists are merged so that the settings dialog names every refused
					// permission.
					List<String> permissions = new ArrayList<>();
					permissions.addAll(permissionsDeniedForever);
					permissions.addAll(permissionsDenied);
					DialogHelper.showOpenAppSettingDialog(permissions, new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
                            isGranted = false;
                            if (isCancel) return;
                            doPermission();
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
                            isCancel = true;
                            ((Activity) mContext).finish();
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
						}
					});
					return;
				} else {
                    // Plain refusal: the viewfinder is hidden while there is no camera, and the
                    // request is made again straight away.
                    isGranted = false;
                    viewfinderView.setVisibility(View.GONE);
                    doPermission();
				}
			}
		}).request();
	}

    ///< 扫码类型点击监听器
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The mode tabs store the new mode and hand it to the handler if one exists; otherwise
            // initCamera applies it when the handler is created. The tab selection states are kept
            // mutually exclusive.
            int id = v.getId();
            if (id == R.id.view_delivery) {
                scanMode = SCAN_MODE_DELIVERY;
                if (handler != null) {
                    handler.setScanMode(scanMode);
                }
                viewDelivery.setSelected(true);
                viewAuthenticate.setSelected(false);
            } else if (id == R.id.view_authenticate) {
                scanMode = SCAN_MODE_AUTHENTICATE;
                if (handler != null) {
                    handler.setScanMode(scanMode);
                }
                viewDelivery.setSelected(false);
                viewAuthenticate.setSelected(true);
            } else if (id == R.id.btnTextRight) {
                // The flash is toggled first and the stored mode is read afterwards, so the label
                // shows the result. For example, a stored "off" is saved as "torch" and the label
                // switches to the close text. If the toggle fails, nothing is saved and the label
                // shows the old mode.
                onFlashSettingLayoutClicked(null);
                String pre_flash_light_setting = MySPUtilsName.getSP("FLASH_LIGHT_SETTING", "off");

                if ("off".equals(pre_flash_light_setting)) {
                    mRightText.setText(R.string.flash_mode_open);

                } else if ("torch".equals(pre_flash_light_setting)) {
                    mRightText.setText(R.string.flash_mode_close);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

	@Override
	public void onBtnBackClicked(View v) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED, null);
		finish();
	}

	/**
	 * Starts a lookup only for a string of exactly six characters that PublicFunctions.isNumberStr
	 * accepts; "123456" starts a task, while "12345" does nothing.
	 */
	private void judgeBanCode(String banCode) {
		if (banCode.length() == 6) {
            if (PublicFunctions.isNumberStr(banCode)) {
                new LoadExpressTaskDetail(banCode).execute();
			}
		}
	}

	/**
	 * Fetches parcel details for a code off the main thread and shows a blocking progress dialog
	 * meanwhile. It closes the scanner with a cancelled result when the parcel is missing, already
	 * collected or cancelled.
	 */
	private class LoadExpressTaskDetail extends AsyncTask<Void, Void, ExpressDelivery> {

		private ProgressDialog mProgressDialog;
		private String banCode;

		public LoadExpressTaskDetail(String banCode) {
			this.banCode = banCode;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = PublicFunctions.showProgressDialog(CaptureActivity.this, R.string.please_wait_for_a_sec, R.string.please_wait_for_a_sec,
					true, false, mProgressDialog);
		}

		@Override
		protected ExpressDelivery doInBackground(Void... params) {
			try {
				// The code is appended without encoding; judgeBanCode lets only six-character
				// numeric strings reach this task.
				String urlString = "https://api.example/mkf/rest/expressManageInfo/getUntakeExpressOrderDetailByExpressCode?"
						+ "code=" + banCode;
				InputStream result = XMLParseTool.getUrlData(urlString, false);
                return new XMLParseTool().getExpressDetail(result);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (URISyntaxException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}
			// Every listed failure ends here, so onPostExecute only dismisses the dialog and the
			// scanner stays open.
			return null;
		}

		@Override
		protected void onPostExecute(ExpressDelivery express) {
			super.onPostExecute(express);
			// The dialog may be gone already, for example after a configuration change, so it is
			// dismissed only while it is still showing.
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			if (express != null) {
				// Status 0 means the parcel does not exist, 2 that it was already picked up and 3
				// that it was cancelled; each shows a toast and finishes the screen, while any
				// other status leaves the scanner running.
				if (express.getDeliveryStatus() == 0) {
					ToastUtils.showToast("此快件不存在");
					setResult(RESULT_CANCELED, null);
					finish();
				} else if (express.getDeliveryStatus() == 2) {
					ToastUtils.showToast("此快件已取件");
					setResult(RESULT_CANCELED, null);
					finish();
				} else if (express.getDeliveryStatus() == 3) {
					ToastUtils.showToast("此快件已取消");
					setResult(RESULT_CANCELED, null);
					finish();
				}

			}
		}
	}

	/**
	 * Switches to scanning: the viewfinder is shown, the manual-entry row is hidden and the scan
	 * tab is highlighted.
	 */
	public void onExpressScanOnlick(View v) {
		viewfinderView.setVisibility(View.VISIBLE);
		ll_search.setVisibility(View.GONE);
		iv_scan.setEnabled(true);
		iv_input.setEnabled(false);
		tv_scan.setTextColor(getResources().getColor(R.color.blue));
		tv_input.setTextColor(getResources().getColor(com.beizi.ad.R.color.white));
	}

	/**
	 * Switches to manual entry, the reverse of onExpressScanOnlick: the viewfinder is hidden and
	 * the search row is shown.
	 */
	public void onExpressInputOnlick(View v) {
		viewfinderView.setVisibility(View.GONE);
		ll_search.setVisibility(View.VISIBLE);
		iv_scan.setEnabled(false);
		iv_input.setEnabled(true);
		tv_input.setTextColor(getResources().getColor(R.color.blue));
		tv_scan.setTextColor(getResources().getColor(com.beizi.ad.R.color.white));
	}

	@Override
	public void onResume() {
		super.onResume();
        if (!isGranted) {
            return;
        }

        SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// If the surface survived the pause, the camera opens now; otherwise surfaceCreated opens
		// it when the surface arrives.
		if (hasSurface) {
			initCamera(surfaceHolder);
		}
		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Silent and vibrate ringer modes suppress the beep, but vibration stays enabled.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
        if (!isGranted) {
            return;
        }
        // quitSynchronously stops the handler before the camera closes, and clearing the field
        // lets the next initCamera build a fresh handler.
        if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager.get().closeDriver();
	}

	@Override
	protected void onDestroy() {
		// The inactivity timer was created in onCreate, so it is shut down here whether or not the
		// permission was ever granted.
		inactivityTimer.shutdown();
		super.onDestroy();
	}

	/**
	 * A failure to open the camera is swallowed and leaves the handler null, so nothing is decoded
	 * and the later null checks skip handler work.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		// Any existing handler is kept, so a repeated call only reopens the camera.
		if (handler == null) {
			handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
            handler.setScanMode(scanMode);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Only the first creation counts. The flag is set even without the permission, so that an
		// onResume after a later grant can open the camera.
		if (!hasSurface) {
			hasSurface = true;
            if (!isGranted) {
                return;
            }
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	/**
	 * Returns null while the camera is closed.
	 */
	public Handler getHandler() {
		return handler;
	}

	public void drawViewfinder() {
        if (!isGranted) {
            return;
        }
		viewfinderView.drawViewfinder();
	}

	/**
	 * Notes activity on the inactivity timer and shows the format and the text joined by a colon,
	 * e.g. "QR_CODE:12345".
	 */
	public void handleDecode(Result obj, Bitmap barcode) {
		inactivityTimer.onActivity();
		txtResult.setText(obj.getBarcodeFormat().toString() + ":" + obj.getText());
	}

	/**
	 * Builds the beep player only once, and only while beeping is allowed. On an IOException the
	 * player is dropped, so playBeepSoundAndVibrate skips the sound but can still vibrate.
	 */
	private void initBeepSound() {
		if (playBeep && mediaPlayer == null) {
			// The beep is played on the music stream.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			// The raw resource is read through a file descriptor with an offset and a length,
			// which setDataSource needs for a resource packed inside the APK.
			AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
				// The descriptor can be closed once setDataSource has taken the data source.
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
	}

	/**
	 * Plays the prepared beep if there is one and vibrates for VIBRATE_DURATION milliseconds when
	 * vibration is enabled.
	 */
	private void playBeepSoundAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	/**
	 * When the beep has finished playing, rewind to queue up another one.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			// Rewinding to the start lets the same prepared player beep again on the next start
			// call.
			mediaPlayer.seekTo(0);
		}
	};
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int arg1, int arg2, int arg3) {
	
	}

    /**
     * Toggles the camera flash between off and torch and stores the new mode.
     * @param view
     */
    public void onFlashSettingLayoutClicked(View view)
    {
        // The stored mode "off" becomes torch and torch becomes off, while any other stored value
        // is applied again. The change is applied only when the camera is open, its parameters
        // exist and the mode is supported, and it is saved only after setParameters succeeds. Any
        // exception is logged and swallowed.
        try {
            String change_to_flash_light = "off";
            Camera camera = CameraManager.get().getCamera();

            String pre_flash_light_setting = MySPUtilsName.getSP(FLASH_LIGHT_SETTING, "off");

            if("off".equals(pre_flash_light_setting))
            {
                change_to_flash_light = Camera.Parameters.FLASH_MODE_TORCH;
            }
            else if(Camera.Parameters.FLASH_MODE_TORCH.equals(pre_flash_light_setting))
            {
                change_to_flash_light = Camera.Parameters.FLASH_MODE_OFF;
            }
            else
            {
                change_to_flash_light = pre_flash_light_setting;
            }

            // With no open camera nothing is applied or saved, so the stored mode stays as it was.
            if(null != camera)
            {
                Camera.Parameters params = camera.getParameters();

                if (params == null)
                    return;
                List<String> supportedFlashModes = params.getSupportedFlashModes();
                // Check if camera flash exists
                if (supportedFlashModes == null) {
                    ToastUtils.showToast(R.string.flashlight_unsurpported);
                    return;
                }

                if(supportedFlashModes.contains(change_to_flash_light)) {
                    try{
                        params.setFlashMode(change_to_flash_light);
                        camera.setParameters(params);
                        // Saving after setParameters keeps the stored mode in step with the mode
                        // the camera actually has.
                        MySPUtilsName.saveSP(FLASH_LIGHT_SETTING, change_to_flash_light);
                        setupFlashSettingLayout();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        ToastUtils.showToast(R.string.flashlight_unsurpported);
                    }
                }
                else
                {
                    ToastUtils.showToast(R.string.flashlight_unsurpported);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void setupFlashSettingLayout()
    {
        // For "off" the flash views show the open text and icon, and for torch the close text and
        // icon; any other stored value leaves the views unchanged.
        String default_flash_light_setting = MySPUtilsName.getSP(FLASH_LIGHT_SETTING, "off");

        Resources resource = getResources();
        int color_on = resource.getColor(R.color.flash_light_on);

        if("off".equals(default_flash_light_setting))
        {
            tvFlashLightSetting.setText(R.string.open);
            ivFlashLightSetting.setImageResource(R.drawable.flash_light_on);
            tvFlashLightSetting.setTextColor(color_on);
        }
        else if(Camera.Parameters.FLASH_MODE_TORCH.equals(default_flash_light_setting))
        {
            int color_off = resource.getColor(R.color.flash_light_off);
            tvFlashLightSetting.setText(R.string.closed_operate);
            ivFlashLightSetting.setImageResource(R.drawable.flash_light_off);
            tvFlashLightSetting.setTextColor(color_off);
        }
    }


	@Override
	public void onClick(View v) {
		// A tap on the viewfinder sets the handler's autofocus flag off, then asks the camera
		// manager for a focus request addressed to the handler under the auto_focus message id.
		if (handler != null) {
			handler.setAutoFocusEnabled(false);
		}
        CameraManager.get().requestAutoFocus(handler, R.id.auto_focus);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
}
