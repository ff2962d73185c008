/*
 * Scans a barcode from the camera preview and looks it up on the server. onResume opens the camera
 * once the preview surface exists, either directly or later from surfaceCreated, and opening it
 * creates a CaptureActivityHandler that delivers decoded results to handleDecode. handleDecode
 * beeps and vibrates, shows a progress dialog, and after one second runs ScanResultRunnable with
 * the decoded text. The query built by queryTobacco uses request code 102, and onResponse answers
 * it by opening SaoYanActivity with the raw JSON or by showing the error; either way the screen
 * closes. onPause tears down the handler and camera so the next onResume can reopen them.
 */
package cn.tallerix.jieyan.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.tallerix.jieyan.LogoutHelper;
import cn.tallerix.jieyan.R;
import cn.tallerix.jieyan.infor.SmokeGet;
import cn.tallerix.jieyan.util.BleCodes;
import cn.tallerix.jieyan.util.JsonUtils;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.mining.app.zxing.camera.CameraManager;
import com.mining.app.zxing.decoding.CaptureActivityHandler;
import com.mining.app.zxing.decoding.InactivityTimer;
import com.mining.app.zxing.view.ViewfinderView;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class ErCodeCaptureActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener {

	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	private boolean vibrate;
	private LogoutHelper loginHelper = new LogoutHelper();
	private ProgressDialog progressDialog = null;

	/**
	 * Installed as the beep player's completion listener when onResume builds the player.
	 */
	private final MediaPlayer.OnCompletionListener
			beepListener = new RewindOnCompletionListener(this);

	private ViewfinderView viewfinderView;
	/**
	 * True while the preview surface exists; set in surfaceCreated and cleared in
	 * surfaceDestroyed, it tells onResume whether the camera can be opened at once or must wait
	 * for the callback.
	 */
	private boolean hasSurface;
	/**
	 * Passed to CaptureActivityHandler when initCamera creates it; onResume resets both to null
	 * after its initCamera call.
	 */
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	/**
	 * Null while paused; onPause quits and clears it, and initCamera creates one only when it is
	 * null, so a second open does not start a second decoder.
	 */
	private CaptureActivityHandler decodeHandler;

	public ViewfinderView getViewfinderView() {
		return this.viewfinderView;
	}

	public Handler getDecodeHandler() {
		return this.decodeHandler;
	}

	public void drawViewfinder() {
		this.viewfinderView.drawViewfinder();
	}

	/**
	 * If opening the camera throws, the user sees a toast and no decode handler is created, so
	 * nothing is scanned until the next successful open.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException | RuntimeException e) {
			showToast("相机打开失败");
			return;
		}
		if (this.decodeHandler == null) {
			this.decodeHandler = new CaptureActivityHandler(this, this.decodeFormats, this.characterSet);
		}
	}

	// Asks the server about the scanned barcode; the answer arrives in onResponse
	static void queryTobacco(ErCodeCaptureActivity activity, String barcode) {
		// The map is empty, so the JSON body has no fields; the barcode travels in the path,
		// URI-encoded so it stays one segment, e.g. "69 01" gives "/tobacco/69%2001/get", and code
		// 102 routes the reply to onResponse.
		Map<String, Object> params = new HashMap();
		activity.requestHelper.postJson("/tobacco/:barcode/get".replace(":barcode", Uri.encode(barcode)), JsonUtils.toJson(params), 102);
	}

	public final void handleDecode(Result rawResult) {
		this.inactivityTimer.onActivity();

		// mediaPlayer is null when the ringer was not normal or loading the beep failed in
		// onResume, so no sound is played then.
		if (this.playBeep && mediaPlayer != null) {
			this.mediaPlayer.start();
		}

		if (this.vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(BaseActivity.VIBRATOR_SERVICE);
			vibrator.vibrate(200L);
		}



		String result = rawResult.getText();
		// An empty decode closes the screen, leaving the RESULT_CANCELED set in onCreate.
		if (result.equals("")) {
			showToast("Scan failed!");
			finish();
		} else {
			// The dialog cannot be cancelled (see onCreate) and is dismissed in onResponse; the
			// decoded text is handed off 1000 ms later through the decode handler.
			progressDialog.show();
			viewfinderView.setIsMoving(true);
			decodeHandler.postDelayed(new ScanResultRunnable(this, result),1000);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = this.getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.er_code_capture);
		// Default result, so leaving by back, viewClick or an empty scan reports cancellation to
		// the caller.
		this.setResult(RESULT_CANCELED);
		// Must run before any CameraManager.get() call in initCamera or onPause.
		CameraManager.init(this.getApplication());
		this.viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		this.viewfinderView.setIsMoving(false);
		this.hasSurface = false;
		this.inactivityTimer = new InactivityTimer(this);

		progressDialog = new ProgressDialog(ErCodeCaptureActivity.this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("正在查询，请稍后...");
		progressDialog.setCancelable(false);
	}

	@Override
	protected void onDestroy() {
		this.inactivityTimer.shutdown();
		if (this.mediaPlayer != null) {
			this.mediaPlayer.release();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (this.decodeHandler != null) {
			this.decodeHandler.quitSynchronously();
			this.decodeHandler = null;
		}
		// Closed after the handler has quit, so decoding has stopped before the camera goes away.
		CameraManager.get().closeDriver();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// A surface that survived the pause will not fire surfaceCreated again, so the camera is
		// opened here; otherwise this activity waits for the callback.
		if (this.hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		this.decodeFormats = null;
		this.characterSet = null;

		this.playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(BaseActivity.AUDIO_SERVICE);
		// The beep plays only in normal ringer mode; silent or vibrate mode turns it off, while
		// vibration stays on.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			this.playBeep = false;
		}
		// The player is built once and reused across resumes; only onDestroy releases it.
		if (this.playBeep && this.mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			this.mediaPlayer = new MediaPlayer();
			this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			this.mediaPlayer.setOnCompletionListener(beepListener);
			AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
			try {
				this.mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(),
						file.getLength());
				file.close();
				// Both channels at 0.1 for a quiet beep.
				this.mediaPlayer.setVolume(0.1F, 0.1F);
				this.mediaPlayer.prepare();
			} catch (IOException e) {
				// On a load failure the player is released and nulled, so handleDecode skips the
				// beep.
				this.mediaPlayer.release();
				this.mediaPlayer = null;
			}
		}
		this.vibrate = true;
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	public void surfaceCreated(SurfaceHolder holder) {
		// Guards against a repeated callback opening the camera twice.
		if (!this.hasSurface) {
			this.hasSurface = true;
			initCamera(holder);
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		this.hasSurface = false;
	}




	@Override
	public void onClick(View v) {
		int id = v.getId();

	}

	public void viewClick(View v) {
		finish();
	}

	@Override
	public void onResponse(String response, int requestCode) {
		progressDialog.dismiss();
		// Null or empty counts as a network failure, and the screen closes.
		if (TextUtils.isEmpty(response)) {
			showToast(R.string.network_connect_error);
			finish();
		} else {
			Gson gson = new Gson();
			switch (requestCode) {
				case 102:
					SmokeGet result = gson.fromJson(response, SmokeGet.class);
					// Code 0: the raw JSON goes to SaoYanActivity as the "result" extra, then
					// /user is posted with code 101, which this switch has no case for, and the
					// screen closes at once.
					if (result.getCode()==0) {
						Intent intent = new Intent(this,SaoYanActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("result",response);
						intent.putExtras(bundle);
						startActivity(intent);
						Map<String,Object> params = new HashMap();
						requestHelper.postJson("/user",JsonUtils.toJson(params),101);
						finish();
					} else {
						showToast(BleCodes.codeToMessage(result.getCode()));
						// Code 100 also logs the user out before the screen closes.
						if (result.getCode()==100){
							LogoutHelper.logout(this);
						}
						finish();
					}
					break;
			}
		}
	}

}
