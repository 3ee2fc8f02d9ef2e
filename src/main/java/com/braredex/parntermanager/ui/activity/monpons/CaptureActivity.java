package com.braredex.parntermanager.ui.activity.monpons;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.braredex.parntermanager.R;
import com.braredex.parntermanager.ui.activity.base.BaseActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import org.talmerio.mycommons.android.log.McLog;
import org.talmerio.mycommons.android.util.McToastUtil;

/**
 * 扫一扫：打开摄像头，用zxing在后台线程解码预览帧，扫到后把内容交回TakeMonponsCode（结果码1，"cardNo"）
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback,
		Camera.PreviewCallback, Camera.AutoFocusCallback {
	private SurfaceHolder holder;
	private boolean hasSurface;
	private boolean permissionAsked;
	Camera camera;
	private int previewWidth, previewHeight;
	/** 正在解码一帧，期间来的帧跳过 */
	private boolean decoding;
	private HandlerThread decodeThread;
	private Handler decodeHandler;
	private final Handler handler = new Handler();
	private final MultiFormatReader reader = new MultiFormatReader();

	private final Runnable autoFocus = new Runnable() {
		@Override
		public void run() {
			if (camera != null) {
				camera.autoFocus(CaptureActivity.this);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_saosao_qrcode);
		holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		holder.addCallback(this);
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper());
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!hasCameraPermission()) {
			if (!permissionAsked) {
				permissionAsked = true;
				requestPermissions(new String[] { Manifest.permission.CAMERA }, 1);
			}
			return;
		}
		if (hasSurface) {
			openCamera();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
			McToastUtil.show("请允许使用相机后再扫码");
			finish();
		}
	}

	@Override
	protected void onPause() {
		closeCamera();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		decodeThread.quit();
		super.onDestroy();
	}

	private boolean hasCameraPermission() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
				|| checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
	}

	private void openCamera() {
		if (camera != null) {
			return;
		}
		try {
			camera = Camera.open();
			Camera.Parameters parameters = camera.getParameters();
			previewWidth = parameters.getPreviewSize().width;
			previewHeight = parameters.getPreviewSize().height;
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(this);
			camera.startPreview();
			if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
				handler.post(autoFocus);
			}
		} catch (Exception e) {
			McLog.i("open camera: " + e);
			closeCamera();
			McToastUtil.show("无法打开相机");
			finish();
		}
	}

	private void closeCamera() {
		handler.removeCallbacks(autoFocus);
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		handler.postDelayed(autoFocus, 2000);
	}

	@Override
	public void onPreviewFrame(final byte[] data, Camera camera) {
		if (decoding) {
			return;
		}
		decoding = true;
		final int width = previewWidth, height = previewHeight;
		decodeHandler.post(new Runnable() {
			@Override
			public void run() {
				Result result = null;
				try {
					result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
							new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false))));
				} catch (ReaderException e) {
					// 这一帧里没有码，等下一帧
				} finally {
					reader.reset();
				}
				final Result found = result;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (found == null) {
							decoding = false;
						} else {
							setResult(RESULT_FIRST_USER, new Intent().putExtra("cardNo", found.getText()));
							finish();
						}
					}
				});
			}
		});
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		if (hasCameraPermission()) {
			openCamera();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}
}
