/*
 * Shows the signed-in user's profile page: nickname, masked phone, app version, device bind state
 * and a round avatar. It also lets the user change the nickname or avatar and sign out. The view
 * is filled from the user content provider row for the current user id and from a locally saved
 * avatar file, and then a background ImageFetchFallbackTask is started with the AvatarHandler
 * built on this fragment. Avatar changes run through onActivityResult: a picked or photographed
 * image goes to the system crop activity, and the crop result is shown, written to
 * AppUtils.iconPath and uploaded. The server reply is handled in onResult. A local broadcast
 * receiver for nickname changes is registered in onCreateView and unregistered in onDestroy.
 */
package cn.tallerix.jieyan.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.tallerix.jieyan.ExampleApplication;
import cn.tallerix.jieyan.LogoutHelper;
import cn.tallerix.jieyan.R;
import cn.tallerix.jieyan.activity.ChangeNickActivity;
import cn.tallerix.jieyan.data.cache.BitmapStore;
import cn.tallerix.jieyan.image.cache.BitmapUtil;
import cn.tallerix.jieyan.data.cache.ImageMemoryCache;
import cn.tallerix.jieyan.infor.ImageUrl;
import cn.tallerix.jieyan.infor.ResultImage;
import cn.tallerix.jieyan.infor.User;
import cn.tallerix.jieyan.provider.UserContract;
import cn.tallerix.jieyan.util.AppUtils;
import cn.tallerix.jieyan.util.BleCodes;
import cn.tallerix.jieyan.util.ImageFetchFallbackTask;
import cn.tallerix.jieyan.util.JsonUtils;
import cn.tallerix.jieyan.util.NetworkChecker;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

public class MeFragment extends BaseFragment implements View.OnClickListener{
	private TextView bindText;
	TextView nickText;
	private TextView versionText;
	private TextView phoneText;
	private ImageMemoryCache imageUploader;
	private ImageView iconView;
	public Dialog photoDialog;
	private  User user = null;
	private BitmapStore imageSaver;
	private LogoutHelper accountManager = new LogoutHelper();
	Handler handler = new AvatarHandler(this);
	/**
	 * Edge length in pixels for the cropped square and the circular avatar; 400 holds only until
	 * onCreate replaces it with the default icon drawable's width.
	 */
	private int iconSize = 400;
	/**
	 * Receives the cn.tallerix.jieyan.setnick local broadcast while registered.
	 */
	private BroadcastReceiver nickReceiver = new NickReceiver(this);
	private BroadcastReceiver resultReceiver = new ActivityResultReceiver(this);

	//从数据库重新读取昵称并显示
	void refreshNick(){
		// Reads the current user's row, uses only the first match, and changes nothing when no row
		// exists. The stored nickname is URL-encoded, so "a%20b" is shown as "a b".
		ContentResolver cnt = activity.getContentResolver();
		int uid = ExampleApplication.getInstance().getUserId();
		Cursor cs = cnt.query(UserContract.CONTENT_URI, null, "userid=?", new String[]{Integer.toString(uid)}, null);
		if(cs.moveToNext()){
			String nick = cs.getString(cs.getColumnIndex("usernick"));
			try {
				nickText.setText(URLDecoder.decode(nick, "utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		cs.close();
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, android.view.ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mine, null);
		bindText = (TextView) view.findViewById(R.id.bind);
		nickText = (TextView) view.findViewById(R.id.nick);
		versionText = (TextView) view.findViewById(R.id.version);
		phoneText = (TextView) view.findViewById(R.id.phone);
		iconView = (ImageView) view.findViewById(R.id.icon);
		try {
			// versionName comes from the installed package info; if the lookup fails, the label
			// keeps whatever text the layout gave it.
			versionText.setText("当前版本"+activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		versionText.setTextColor(getResources().getColor(R.color.version_text));
		
		view.findViewById(R.id.nick).setOnClickListener(this);
		view.findViewById(R.id.exit).setOnClickListener(this);
		view.findViewById(R.id.bind_layout).setOnClickListener(this);
		view.findViewById(R.id.info).setOnClickListener(this);
		iconView.setOnClickListener(this);
		//查看有无个人图标文件，如果有就读取文件设置图标，否则不管
		FileInputStream fis;
		try {
			// A missing file leaves the layout's default icon, because FileNotFoundException is
			// caught and logged. The decoded bitmap is scaled to iconSize and cut into a circle
			// before display.
			fis = new FileInputStream(AppUtils.iconPath);
			BitmapUtil bstore = BitmapUtil.getInstance();
			Bitmap bt = bstore.decodeStream(fis);
			iconView.setImageBitmap(AppUtils.makeCircleBitmap(AppUtils.resizeBitmap(bt, iconSize), iconSize));
			fis.close();
		} catch (FileNotFoundException e) {
			
			e.printStackTrace();
		} catch (IOException e) {
			
			e.printStackTrace();
		}
		
		ContentResolver cnt = activity.getContentResolver();
		 int uid = ExampleApplication.getInstance().getUserId();
		 // Same single-row lookup as refreshNick, but it also fills the phone line and shows a
		 // fallback label for an empty nickname. It then starts the avatar fetch with the row's
		 // img value on a new thread, passing the handler for its results.
		 Cursor cs = cnt.query(UserContract.CONTENT_URI, null, "userid=?", new String[]{Integer.toString(uid)}, null);
		 if(cs.moveToNext()){
			 String nick = cs.getString(cs.getColumnIndex("usernick"));
			String phone = cs.getString(cs.getColumnIndex("phone"));
			String img = cs.getString(cs.getColumnIndex("img"));
			phoneText.setText(getResources().getString(R.string.applicable_phone)+":"+AppUtils.maskMiddle(phone));
			try {
				nickText.setText(TextUtils.isEmpty(nick)?"匿名用户":URLDecoder.decode(nick, "utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			new Thread(new ImageFetchFallbackTask(handler,img)).start();
		 }
		 cs.close();
		 
		// Unregistered in onDestroy.
		LocalBroadcastManager.getInstance(activity).registerReceiver(nickReceiver, new IntentFilter("cn.tallerix.jieyan.setnick"));
		 
		 return view;
	}
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Uri uri;
		// The request codes form a chain: 200 (gallery pick) and 202 (camera) both launch the crop
		// activity with request 201, and 201 shows, saves and uploads the result. The crop asks
		// for a 1:1 square of iconSize by iconSize, returned inline as the "data" extra. With a
		// 180-pixel-wide default icon, the crop is 180x180.
		switch(requestCode){
		case 200://选择图片完成
			if(resultCode == Activity.RESULT_OK && data !=null){
				uri = data.getData();
				if(uri != null){
					Intent intent = new Intent("com.android.camera.action.CROP");
					intent.setDataAndType(uri, "image/*");
					intent.putExtra("crop", "true");
					intent.putExtra("aspectX", 1);
					intent.putExtra("aspectY", 1);
					intent.putExtra("outputX", iconSize);
					intent.putExtra("outputY", iconSize);
					intent.putExtra("return-data", true);
					startActivityForResult(intent, 201);
				}
			}
			break;
		case 201://裁剪图片完成
			if (resultCode == Activity.RESULT_OK && data != null) {
				File file = new File(AppUtils.iconPath);
				try {
					//获取截取完的图片
					Bitmap imgBmp=(Bitmap)data.getParcelableExtra("data");
					// The view gets the circular version, but the file and the upload receive the
					// square bitmap as a PNG, where the quality value 100 has no effect. The
					// upload starts only after the file is flushed and closed.
					iconView.setImageBitmap(AppUtils.makeCircleBitmap(AppUtils.resizeBitmap(imgBmp, iconSize), iconSize));
					FileOutputStream outputStream = new FileOutputStream(file);
					imgBmp.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
					outputStream.flush();
					outputStream.close();
					uploadAvatar(file);//上传图像到服务器
				} catch (IOException e) {
					e.printStackTrace();
				}
			} 
			break;
		case 202://拍照完成
			if(resultCode == Activity.RESULT_OK){
				// The URI points to icontmp.png at the external storage root, and that file is
				// handed to the crop step.
				File file=new File(Environment.getExternalStorageDirectory()+"/icontmp.png"); 
				uri=Uri.fromFile(file);
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(uri, "image/*");
				intent.putExtra("crop", "true");
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				intent.putExtra("outputX", iconSize);
				intent.putExtra("outputY", iconSize);
				intent.putExtra("return-data", true);
				startActivityForResult(intent, 201);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Decodes the default icon drawable only to read its width, so the avatar size matches the
		// placeholder's width.
		iconSize = BitmapFactory.decodeResource(getResources(), R.drawable.ic_defaulticon).getWidth();
		user = activity.getCurrentUser();
		String info = "bitmap size" + iconSize;
		imageSaver = new BitmapStore();
		imageUploader = new ImageMemoryCache(activity);
	}
	
	/**
	 * Shows a non-null bitmap as a circle and writes its bytes from BitmapUtil.toByteArray to the
	 * app-private iconimg.png, replacing any earlier file. A null bitmap leaves both untouched.
	 */
	protected final void saveIcon(ImageUrl file){
		Bitmap bimg = file.getBitmap();
		if(bimg != null){
			iconView.setImageBitmap(AppUtils.makeCircleBitmap(AppUtils.resizeBitmap(bimg, iconSize), iconSize));
			BitmapUtil b = BitmapUtil.getInstance();
			byte[] bCache = b.toByteArray(bimg);
			try {
				FileOutputStream fos = activity.openFileOutput("iconimg.png", Context.MODE_PRIVATE);
				fos.write(bCache, 0, bCache.length);	//写入流
				fos.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Shows the bitmap as is, without the circle crop, and stores it under its URL both in
	 * BitmapStore and in the in-memory ImageMemoryCache.
	 */
	protected final void cacheImage(ImageUrl file){
		iconView.setImageBitmap(file.getBitmap());
		imageSaver.saveBitmap(file.getBitmap(),file.getUrl());
		imageUploader.putBitmap(file.getUrl(),file.getBitmap());
	}
	
	@Override
	public final void onResult(String result, int requestType) {
		// A null result shows the error toast whatever the request type; of non-null replies, only
		// type 102 is parsed and others are dropped.
		if(result == null){
			showErrorToast();
		}else{
			Gson gson = new Gson();
			switch(requestType){
			case 102:
				ResultImage resultImage = gson.fromJson(result, ResultImage.class);
				// A nonzero code shows its message from BleCodes, and code 100 also logs the user
				// out. On 0, the returned token, expiry and user id replace the app-wide values
				// and the user is saved locally.
				if(resultImage.getCode() != 0){
					showToast(BleCodes.codeToMessage(resultImage.getCode()));
					if(resultImage.getCode() == 100){
						accountManager.logout(activity);
					}
				}else{
					ExampleApplication.getInstance().setExpiresIn(Long.valueOf(resultImage.getUser().getTokenExpire()));
					ExampleApplication.getInstance().setToken(resultImage.getUser().getToken());
					ExampleApplication.getInstance().setUserId(resultImage.getUser().getUserId());
					AppUtils.saveUser(activity, resultImage.getUser());
					showToast("用户头像修改成功");
				}
				break;
			}
		}
	}
	@Override
	public final void onResume() {
		super.onResume();
		// Analytics page tracking starts here and ends in onPause, keyed by the class's simple
		// name.
		MobclickAgent.onPageStart(MeFragment.class.getSimpleName());
	}
	
	@Override
	public final void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(MeFragment.class.getSimpleName());
	}
	
	@Override
	public final void onStop() {
		super.onStop();
	}
	@Override
	public void onStart(){
		super.onStart();
		// Checked on every start, so the label reflects bind changes made while the fragment was
		// stopped.
		if(ExampleApplication.getInstance().isBind()){
			bindText.setText(R.string.bindsuccess);
		}else{
			bindText.setText(R.string.bindfail);
		}
		
	}
	@Override
	public void onClick(View clicked) {
		Intent intent;
		HashMap<String, Object> params = new HashMap<String, Object>();
		switch(clicked.getId()){
		case R.id.nick:
			intent = new Intent(activity,ChangeNickActivity.class);
			startActivity(intent);
			break;
		case R.id.icon:
			// Offline, only a toast is shown and no dialog opens.
			if(!NetworkChecker.isNetworkAvailable(activity)){
				showToast(getString(R.string.network_unavaliable));
			}else{
				AlertDialog.Builder builder = new AlertDialog.Builder(activity, 3);
				LayoutInflater inflater = activity.getLayoutInflater();
				View layout = inflater.inflate(R.layout.dialog_mine_photo, null);
				TextView dialogTake = (TextView) layout.findViewById(R.id.TakePhoto);
				TextView dialogCancel = (TextView) layout.findViewById(R.id.cancel);
				TextView dialogChoose = (TextView) layout.findViewById(R.id.ChoosePhoto);
				TextView dialogDelete = (TextView) layout.findViewById(R.id.DeletePhoto);
				dialogTake.setOnClickListener(new PhotoCameraListener(this));
				dialogChoose.setOnClickListener(new PhotoCancelListener(this));
				dialogDelete.setOnClickListener(new PhotoDeleteListener(this));
				dialogCancel.setOnClickListener(new PhotoAlbumListener(this));
				builder.setView(layout);
				// Each click builds a new dialog and keeps it in the public photoDialog field.
				photoDialog = builder.create();
				photoDialog.show();
			}
			break;
			case R.id.exit:
					// Sign-out posts a drop_token grant with the current token to /auth as request
					// type 0, which onResult does not parse. It then unbinds the device right away
					// without waiting for the reply.
					params.put("grantType", "drop_token");
					params.put("token",ExampleApplication.getInstance().getToken());
					requester.postJson("/auth", JsonUtils.toJson(params),0);
				activity.unbindDevice();
				break;
				default:
					break;
		}
	}
	
	private void uploadAvatar(File file){
		requester.uploadFile("/user/avatar",file.getPath());
	}
	
	@Override
	public final void onDestroy(){
		// Removes the receiver registered in onCreateView.
		LocalBroadcastManager.getInstance(activity).unregisterReceiver(nickReceiver);
		super.onDestroy();
		
	}
}
