/*
 * Hosts a WebView page chosen by the shared WXAppllication.BUTTON_TYPE flag ("1" for the trade
 * URL, "2" for the CA URL), with a three-button bottom menu styled to match, and bridges that page
 * to native code. Page JavaScript reaches two bridges: "content" lets it navigate the WebView, and
 * "longmai" exposes an mToken object that enumerates Bluetooth key devices, logs in, signs,
 * verifies and exports certificates through the SOF device library. File upload requests from the
 * page go through selectImage, a camera or gallery intent and onActivityResult, which hands the
 * chosen Uri to whichever WebView callback is pending. A broadcast receiver shows a dialog and
 * calls the page's logout() on a Bluetooth ACL disconnect; onDestroy also calls logout() and
 * unregisters it.
 */
package com.lanrelio.dcms4droid;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.longmai.security.plugin.SOF_AppLib;
import com.longmai.security.plugin.SOF_DeviceLib;
import com.lanrelio.dcms4droid.utils.DataCleanManager;
import com.lanrelio.dcms4droid.utils.FileUtils;
import com.lanrelio.dcms4droid.widget.SubscribeWebClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.security.cert.CertificateException;
import javax.security.cert.X509Certificate;

public class SubscribeActivity extends FragmentActivity {
    protected static final String TAG = "trade";
    /**
     * Created during construction on the main thread, so runnables posted here run on the UI
     * thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Set by SOF_EnumDevice to the first application name, trimmed; every other mToken method
     * looks up its SOF_AppLib with it, so it stays "" until an enumeration finds an application.
     */
    private String appName = "";
    private WebView wv = null;
	/**
	 * Time of the last back press that showed the exit toast; 0 means the first back press always
	 * shows the toast.
	 */
	private long lastExitTime = 0;
	private final int DURATION_EXIT = 2000;
	/**
	 * Written by JsCall.loadUrl on the bridge thread and read later by the posted runnable, so the
	 * runnable loads whatever value is current when it runs.
	 */
	private String JS_URL = "";
	/**
	 * Shared output buffer for SOF_ExportUserCert; the library writes at most 4096 bytes here and
	 * the written length goes into certLen[0].
	 */
	byte[] cert = new byte[4096];
    int[] certLen = new int[1];

    /**
     * Static, so it is shared across instances of this activity; set by caListner and cleared in
     * onDestroy after it is unregistered.
     */
    private static BroadcastReceiver mReceiver1 = null;  
       private String blueString; 
       private AlertDialog.Builder builder;
       private AlertDialog dialog;  
       private BluetoothAdapter mBluetoothAdapter;
	//安卓控制
	private ProgressBar pb;
	private ImageView iv;
	public static final int FILECHOOSER_RESULTCODE = 1;
	/**
	 * At most one of these two callbacks is pending at a time; non-null means a chooser is open
	 * and its answer has not yet been delivered to the page.
	 */
	ValueCallback<Uri> mUploadMessage=null;
	ValueCallback<Uri[]> mFilePathCallback=null;
	/**
	 * File Uri the camera writes to; reset to an empty Uri if that file is missing when the result
	 * arrives.
	 */
	Uri cameraUri;
	private static final int REQ_CAMERA = 2;
	private static final int REQ_CHOOSE = 3;
	private static final int REQ_ENABLE_BT = 4;
	/**
	 * Recomputed in selectImage after the camera or gallery intent is started, so when chosePic
	 * runs it deletes the path from the previous selection (or "" on the first one).
	 */
	String compressPath="";
	/**
	 * Camera output path, read by afterOpenCamera before onActivityResult clears it.
	 */
	String imagePaths;
	
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface", "NewApi" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subscribe);
		
		// init bottom menu and web page
		String url = Constant.TRADE_HTTP;
		// Any BUTTON_TYPE other than "1" or "2" keeps the trade URL and leaves the menu unstyled.
		if("1".equals(WXAppllication.BUTTON_TYPE)){
			url = Constant.TRADE_HTTP;
			setBottomMenuSu();
		}else if("2".equals(WXAppllication.BUTTON_TYPE)){
			url = Constant.CA_HTTP;
			setBottomMenuMe();
		}
		wv = (WebView) findViewById(R.id.subscribe_web_view);
		pb = (ProgressBar) findViewById(R.id.subscribe_loading);
		iv = (ImageView) findViewById(R.id.subscribe_iv);
		Intent intent = new Intent(this,SubscribeActivity.class);
		// The client receives an intent that targets this same activity, along with the progress
		// bar and image view it controls.
		wv.setWebViewClient(new SubscribeWebClient(wv,pb,iv,this,intent));
		wv.setWebChromeClient(new WebChromeClient() {
			public void openFileChooser( ValueCallback<Uri> uploadMsg, String acceptType ) {  
				// While a request is pending, the new request is dropped and the pending one is
				// kept.
				if(mUploadMessage!=null){
					return;
				}
		        mUploadMessage = uploadMsg;  
		        selectImage();
		    }
		    public void openFileChooser( ValueCallback<Uri> uploadMsg ) {  
		    	openFileChooser( uploadMsg, "" );   
		    }  
		    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)  {  
		    	openFileChooser(uploadMsg, acceptType);   
		    }
		    // For Android 5.0+
		    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
		    @Override
		    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
		    	// Returning true tells the WebView that the app owns the chooser; when one is
		    	// already pending, the new callback is not stored.
		    	if(mFilePathCallback!=null){
		    		return true;
		    	}
		    	mFilePathCallback = filePathCallback;
		    	selectImage();
		    	return true;
		    }
		});
		WebSettings settings = wv.getSettings();
		// Needed for both bridges and for the "javascript:logout()" URLs loaded elsewhere.
		settings.setJavaScriptEnabled(true);
		
		// Add JS interfaces
		wv.addJavascriptInterface(new JsCall(), "content");
		wv.addJavascriptInterface(new mToken(this),"longmai");
		// Init mBluetoothAdapter
		final BluetoothManager bluetoothManager =(BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();
		// With no adapter the activity finishes, and neither the receiver nor the page is set up.
		if (mBluetoothAdapter == null){
			Toast.makeText(this, "该设备不支持蓝牙", Toast.LENGTH_SHORT).show();
			finish();
		}else{
			// The receiver is registered before the page loads, so a disconnect during the first
			// load already triggers logout().
			caListner();
			Log.i("trade", url);
			wv.loadUrl(url);
		}
	}
	
	public void caListner() {
		// onReceive runs on the main thread, but only ACTION_ACL_DISCONNECTED is acted on; every
		// other matched intent is ignored.
		mReceiver1 = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {

					// A fresh builder and dialog are made on each disconnect and replace the
					// activity's fields.
					builder = new AlertDialog.Builder(SubscribeActivity.this);
					builder.setTitle("CA登录");
					builder.setMessage("蓝牙连接已断开，请重新登录");
					// The handler is empty; the button press only dismisses the dialog.
					builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface,int which) {
						
					}
					});
					dialog = builder.create();
					dialog.show();
					// Queues the page's logout() to run after the dialog is shown, through the
					// main-thread handler.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							wv.loadUrl("javascript:logout()");
						}
					});
				}
			}
		};

		IntentFilter filter1 = new IntentFilter("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED");
		IntentFilter filter2 = new IntentFilter("android.bluetooth.device.action.ACL_DISCONNECTED");
		IntentFilter filter3 = new IntentFilter("android.bluetooth.device.action.ACL_CONNECTED");
		IntentFilter filter4 = new IntentFilter("android.bluetooth.device.action.ACL_DISCONNECT_REQUESTED");
		IntentFilter filter5 = new IntentFilter("android.bluetooth.BluetoothAdapter.STATE_OFF");
		IntentFilter filter6 = new IntentFilter("android.bluetooth.BluetoothAdapter.STATE_ON");
		// The same receiver is registered once per filter, so an intent matching any of the six
		// actions reaches onReceive.
		registerReceiver(mReceiver1, filter1);
		registerReceiver(mReceiver1, filter2);
		registerReceiver(mReceiver1, filter3);
		registerReceiver(mReceiver1, filter4);
		registerReceiver(mReceiver1, filter5);
		registerReceiver(mReceiver1, filter6);
	}
	
	public final boolean checkSDcard(){
		// True only when the external storage state equals MEDIA_MOUNTED; otherwise a toast is
		// shown and false is returned.
		boolean isSdcard = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if(!isSdcard){
			Toast.makeText(this, "请插入手机存储卡再使用本功能", Toast.LENGTH_SHORT).show();
		}
		return isSdcard;
	}
	
	/**
	 * Callers store exactly one WebView callback before calling this. Every path either starts an
	 * intent whose result answers that callback or answers it here, so the WebView can open a
	 * chooser again.
	 */
	protected final void selectImage(){
		if (checkSDcard()) {
			final String[] selectPicTypeStr={"相机","相册"};
			new AlertDialog.Builder(this)
		    .setItems(selectPicTypeStr,new DialogInterface.OnClickListener() {
		       @Override
		       public void onClick(DialogInterface dialog, int which) {
			        switch (which) {
			        case 0:
			        	openCarcme();
			        	break;
			        case 1:
			        	chosePic();
			            break;
			        default:
			    	 break; 
			        }
			        // Example of the result: "<external
			        // storage>/fuiou_wmp/temp/<millis>compress.jpg", with its directory created
			        // first.
			        compressPath= Environment.getExternalStorageDirectory().getPath()+"/fuiou_wmp/temp";
			        File cacheDir = new File(compressPath);
			        cacheDir.mkdirs();
			        compressPath=compressPath+File.separator+System.currentTimeMillis()+"compress.jpg";
		       }
		      })
		      .setOnCancelListener(new DialogInterface.OnCancelListener() {
			    @Override
			    public void onCancel(DialogInterface dialogInterface) {
			    	// Cancelling the dialog gives the Lollipop callback a one-element array
			    	// holding an empty Uri, and gives the older callback an empty Uri.
			    	if(mFilePathCallback!=null){
			    		Uri [] uris={Uri.parse("")};
			    		mFilePathCallback.onReceiveValue(uris);
			    		mFilePathCallback=null;
			    	}else {
				        mUploadMessage.onReceiveValue(Uri.parse(""));  
				        mUploadMessage = null;
			    	} 
			    }
		    }).show();
		} else if (mFilePathCallback != null) {
			// Without mounted storage, the pending callback receives null instead.
			mFilePathCallback.onReceiveValue(null);
			mFilePathCallback = null;
		} else {
			mUploadMessage.onReceiveValue(null);
			mUploadMessage = null;
		}
	}
	
	private void openCarcme() {
		//调用相机 
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The file name is the current time in milliseconds, so repeated captures get distinct
		// files under the same temp directory.
		imagePaths=Environment.getExternalStorageDirectory().getPath()+"/fuiou_wmp/temp/"+System.currentTimeMillis()+".jpg";
		File vFile = new File(imagePaths); 
		// Creates the parent directories for a new path, or deletes a leftover file so the camera
		// writes a fresh one.
		if(!vFile.exists()){ 
			File vDirPath = vFile.getParentFile(); 
			vDirPath.mkdirs();
		}else{ 
			if(vFile.exists()){
				vFile.delete();
			}
		}
		cameraUri = Uri.fromFile(vFile);
		// EXTRA_OUTPUT makes the camera write the full image to this file; the result intent is
		// then not used, and onActivityResult reads cameraUri instead.
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
		startActivityForResult(cameraIntent,REQ_CAMERA);
	}
	
	/**
	 * Registers the captured file with MediaStore so it shows up in the gallery; imagePaths must
	 * still be set, which holds because onActivityResult calls this before clearing it.
	 */
	private void afterOpenCamera() {
		File f = new File(imagePaths);
		addImageGallery(f);
	}

	private void addImageGallery(File file) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}
	
	private void chosePic() {   
		//如果之前有压缩过的照片
		FileUtils.delFile(compressPath);
		Intent innerIntent = new Intent(Intent.ACTION_PICK);
		String IMAGE_UNSPECIFIED = "image/*";
		innerIntent.setType(IMAGE_UNSPECIFIED);
		// Wraps the pick intent in the system chooser with no title; the result comes back under
		// REQ_CHOOSE.
		Intent wrapperIntent = Intent.createChooser(innerIntent, null);
		startActivityForResult(wrapperIntent, REQ_CHOOSE);
	}
	
	private Uri afterChosePic(Intent data) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Uri uri = null;
		// the picker returns no data when cancelled
		if (data == null) {
			return uri;
		}
		// Resolves the returned content Uri to a file path through the MediaStore DATA column.
		Cursor cursor = managedQuery(data.getData(), proj, null, null, null);
		if (cursor != null) {
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			String path = cursor.getString(column_index);
			// Only exact lowercase or uppercase .png and .jpg endings pass: "a.JPG" is accepted,
			// while "a.jpeg" and "a.Jpg" get the toast and a null result.
			if (path != null&&(path.endsWith(".png")||path.endsWith(".PNG")
					||path.endsWith(".jpg")||path.endsWith(".JPG"))) {
				File newFile = new File(path);
				uri= Uri.fromFile(newFile);
			} else {
				Toast.makeText(this, "上传的图片仅支持png或jpg格式", Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(this, "上传的图片仅支持png或jpg格式", Toast.LENGTH_SHORT).show();
		}
		return uri;  
	}
	
	/**
	 * 回调处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// For request code 1, the page gets the intent's data Uri, or null when the result is not
		// RESULT_OK or carries no data.
		if(requestCode == FILECHOOSER_RESULTCODE){
			if (mUploadMessage==null) {
				return;
			}
			 Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
			 mUploadMessage.onReceiveValue(result);  
			 mUploadMessage = null;
		 }
		// The Bluetooth enable request is excluded, so its result cannot consume a pending upload
		// callback.
		if ((mUploadMessage!=null||mFilePathCallback!=null) && requestCode != REQ_ENABLE_BT) {
			Uri result=null;
			if (cameraUri!=null) {
				File f = new File(cameraUri.getPath());
				// A missing camera file, for example after the capture was cancelled, turns
				// cameraUri into an empty Uri rather than a path to nothing.
				if(!f.exists()){
					cameraUri=Uri.parse("");
				}
			}
			if(requestCode==REQ_CAMERA ) {
				afterOpenCamera();
				result=cameraUri;
			}else if (requestCode==REQ_CHOOSE) {
				result=afterChosePic(intent);
			}
			if (mFilePathCallback!=null) {
				// The Lollipop callback receives a one-element array, whose element is null when
				// the gallery pick was rejected.
				Uri[] results = {result};
				mFilePathCallback.onReceiveValue(results);
			}else {
				mUploadMessage.onReceiveValue(result);  
			}
			// All chooser state is reset so the next upload request from the page can open a new
			// chooser.
			mFilePathCallback = null;
			mUploadMessage = null;
			imagePaths=null;
			cameraUri=null;
			compressPath="";
			// BUTTON_TYPE "3" makes the following onResume skip reloading the URL, which would
			// otherwise replace the page that just received the file.
			WXAppllication.BUTTON_TYPE="3";
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.subscribe, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_settings:
			startActivity(new Intent(SubscribeActivity.this, MeActivity.class));
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private void setBottomMenuSu() {
		// init width
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		LinearLayout.LayoutParams p = new TableLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		p.width = dm.widthPixels / 3;
		// set menu "index" style
		LinearLayout b1 = (LinearLayout) findViewById(R.id.buttom1);
		b1.setBackgroundColor( Color.parseColor("#e6e6e6"));
		b1.setLayoutParams(p);
		((ImageView) findViewById(R.id.menu_index)).setImageResource (R.drawable.icon_1_a);
		TextView textIndex = (TextView) findViewById(R.id.menu_index_text);
		textIndex.setTextColor(Color.parseColor("#bdbdbd"));
		// set menu "subscribe" style
		LinearLayout b2 = (LinearLayout) findViewById(R.id.buttom2);
		// The subscribe button is the highlighted one: lighter background, red text and the icon
		// without the "_a" suffix, while the other two use the "_a" icons and grey text.
		b2.setBackgroundColor( Color.parseColor("#f2f2f2"));
		b2.setLayoutParams(p);
		((ImageView) findViewById(R.id.menu_subscribe)).setImageResource (R.drawable.icon_2);
		TextView textS = (TextView) findViewById(R.id.menu_subscribe_text);
		textS.setTextColor(Color.parseColor("#e11414"));
		// set menu "me" style
		LinearLayout b3 = (LinearLayout) findViewById(R.id.buttom3);
		b3.setBackgroundColor( Color.parseColor("#e6e6e6"));
		b3.setLayoutParams(p);
		((ImageView) findViewById(R.id.menu_me)).setImageResource (R.drawable.icon_3_a);
		TextView textM = (TextView) findViewById(R.id.menu_me_text);
		textM.setTextColor(Color.parseColor("#bdbdbd"));
	}
	
	/**
	 * Menu jump index
	 * @param v
	 */
	public void toIndex(View v){
		onPause();
		Intent intent = new Intent(this, MainActivity.class);
		// REORDER_TO_FRONT brings an existing MainActivity instance forward instead of stacking a
		// new one, and the zero transitions disable the switch animation.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		overridePendingTransition(0,0);
	}
	
	/**
	 * Menu jump subscribe
	 * @param v
	 */
	public void toSubscribe(View v){
		onPause();
		Intent intent = new Intent(this,SubscribeActivity.class);
		// The flag is set before startActivity, so when this activity is brought back to the front
		// its onResume loads the trade URL and restyles the menu.
		WXAppllication.BUTTON_TYPE = "1";
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		overridePendingTransition(0,0);
	}
	
	/**
	 * Menu jump me
	 * @param v
	 */
	public void toMe(View v){
		onPause();
		Intent intent = new Intent(this,SubscribeActivity.class);
		// Same as toSubscribe, but "2" makes onResume load the CA URL and highlight the third
		// button.
		WXAppllication.BUTTON_TYPE = "2";
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		overridePendingTransition(0,0);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bol = true;
		// Back first walks the WebView history; only when there is none does it count toward
		// exiting.
		if (keyCode == KeyEvent.KEYCODE_BACK && wv.canGoBack()) {
			wv.goBack();
		//退出APP
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Two presses within 2000 ms finish the activity: presses at 0 and 1500 ms exit, while
			// presses at 0 and 2500 ms show the toast again and restart the window.
			if ((System.currentTimeMillis() - lastExitTime) > DURATION_EXIT) {  
                Toast.makeText(getApplicationContext(),R.string.message_exit_confirm,Toast.LENGTH_SHORT).show();  
                lastExitTime = System.currentTimeMillis();  
            } else {  
            	finish();  
            }
		} else {
			bol = super.onKeyDown(keyCode, event);
		}
		return bol;
	}
	
	@Override
	protected void onResume() { 
		// index or trade show
		String url = Constant.TRADE_HTTP;
		// Each resume reloads the page for flags "1" and "2", "3" keeps the current page, and any
		// other value reloads the trade URL without restyling the menu.
		if("1".equals(WXAppllication.BUTTON_TYPE)){
			url = Constant.TRADE_HTTP;
			setBottomMenuSu();
		}else if("2".equals(WXAppllication.BUTTON_TYPE)){
			url = Constant.CA_HTTP;
			setBottomMenuMe();
		}else if("3".equals(WXAppllication.BUTTON_TYPE)){
			super.onResume();
			return;
		}
		// load wv
		wv.loadUrl(url);
		super.onResume(); 
	} 
	
	private void setBottomMenuMe() {
		// init width
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		LinearLayout.LayoutParams p = new TableLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Same width rule as setBottomMenuSu, for example 720 px gives 240 px per button, but here
		// the third button is the highlighted one.
		p.width = dm.widthPixels / 3;
		// set menu "index" style
		LinearLayout b1 = (LinearLayout) findViewById(R.id.buttom1);
		b1.setBackgroundColor(Color.parseColor("#e6e6e6"));
		b1.setLayoutParams(p);
		((ImageView) findViewById(R.id.menu_index)).setImageResource (R.drawable.icon_1_a);
		TextView textIndex = (TextView) findViewById(R.id.menu_index_text);
		textIndex.setTextColor(Color.parseColor("#bdbdbd"));
		// set menu "subscribe" style
		LinearLayout b2 = (LinearLayout) findViewById(R.id.buttom2);
		b2.setBackgroundColor(Color.parseColor("#e6e6e6"));
		b2.setLayoutParams(p);
		((ImageView) findViewById(R.id.menu_subscribe)).setImageResource (R.drawable.icon_2_a);
		TextView textS = (TextView) findViewById(R.id.menu_subscribe_text);
		textS.setTextColor(Color.parseColor("#bdbdbd"));
		// set menu "me" style
		LinearLayout b3 = (LinearLayout) findViewById(R.id.buttom3);
		b3.setBackgroundColor( Color.parseColor("#f2f2f2"));
		b3.setLayoutParams(p);
		((ImageView) findViewById(R.id.menu_me)).setImageResource (R.drawable.icon_3);
		TextView textM = (TextView) findViewById(R.id.menu_me_text);
		textM.setTextColor(Color.parseColor("#e11414"));
	}

	/**
	 * Created once in onCreate and exposed to page JavaScript as "longmai"; its methods are called
	 * from the WebView's bridge thread. The dialog field is only assigned in SOF_EnumDevice, so
	 * that method must run before any other method reaches a dismiss() call.
	 */
	class mToken {
		private Context context;
		private AlertDialog.Builder builder;
		private AlertDialog dialog;   
		/**
		 * Loads the SOF library with the BLE driver class before any bridge call can use it.
		 */
		public mToken(Context context) {
			this.context = context;
			//初始化库
			SOF_DeviceLib.SOF_LoadLibrary(context, "0", "mToken K5",
					"com.longmai.security.plugin.driver.ble.BLEDriver", "BLE 蓝牙  Key");
		}

		// ------------------------------分割
		// 蓝牙相关-----------------------------------

		/**
		 * 枚举蓝牙设备
		 */
		@JavascriptInterface
		public String SOF_EnumDevice() {
			// The "logging in" dialog stays open on success and is closed later by a failing call
			// or by SOF_ExportUserCert.
			builder = new AlertDialog.Builder(SubscribeActivity.this);
			builder.setTitle("CA登录");
			builder.setMessage("正在登录，请稍候...");
			dialog=builder.create();
			dialog.show();
			List<String> device=new ArrayList<String>();
			int rtn=SOF_DeviceLib.SOF_EnumDevices(context, device);
			String blueString=null;
			// A return code of 0 means success; a failed enumeration or an empty device list
			// closes the dialog and returns null.
			if(rtn==0){
				if(device.size()>0){
					//如果有设备
					List<String> appNames = new ArrayList<String>();
					rtn = SOF_DeviceLib.SOF_EnumApplication(appNames);
					// If the application enumeration fails, appName keeps its previous value.
					if(rtn==0&&appNames.size()>0){
						appName=appNames.get(0).trim();
					}
					String[] tmp = device.toArray(new String[0]);
					blueString=tmp[0];
					// Joins the device names with "||": ["A","B","C"] becomes "A||B||C", and a
					// single device is returned as "A".
					for(int i=1;i<tmp.length;i++){
						blueString=blueString+"||"+tmp[i];
						Log.i("trade", blueString);
					}
					return blueString;
				}else{
					dialog.dismiss();
				}
			}else{
				dialog.dismiss();
			}
			return blueString;
		}

		/**
		 * 连接蓝牙设备
		 */
		@JavascriptInterface
		public int SOF_Connect(String devName) {
			// The library's status code goes back to the page unchanged.
			return SOF_DeviceLib.SOF_Connect(devName, "12345678");
		}
		/**
		 * 断开蓝牙设备
		 */
		@JavascriptInterface
		public int SOF_Disconnect() {
			return SOF_DeviceLib.SOF_Disconnect();
		}
		@JavascriptInterface
		public int SOF_Login(String pin) {
			// Returns 1 when no application instance exists for appName, and 0 on a successful
			// login, which leaves the dialog open.
			SOF_AppLib app=	SOF_DeviceLib.SOF_GetInstance(appName);
			if(app==null){
				dialog.dismiss();
				return 1;
			}
			int[] retryCount = new int[1] ;
			 int rtn=app.SOF_Login(pin, retryCount);
			 if(rtn==0){
				 return 0;
			 }
			 String rtnHex = Integer.toHexString(app.SOF_GetLastError());
			 // On failure only the last hex digit of the library error is returned: an error of
			 // 0x0A00002D gives "a00002d", its last character "d", and therefore 13.
			 int result = Integer.parseInt(rtnHex.substring(rtnHex.length()-1), 16);
			 dialog.dismiss();
			 return result;
		}
		/**
		 * 枚举签名证书容器名称
		 */
		@JavascriptInterface
		public String SOF_EnumContainers() {
			 SOF_AppLib app=	SOF_DeviceLib.SOF_GetInstance(appName);
			String containerNameStr=null;
				if(app==null){
					dialog.dismiss();
				}else{
					List<String> containers = new ArrayList<String>();
					int rtn=app.SOF_EnumContainers(containers);
					// Uses the same "||" joining as SOF_EnumDevice; null is returned when there is
					// no instance, the enumeration fails or no containers exist.
					if(rtn==0){
						if(containers.size()>0){
							String[] tmp = containers.toArray(new String[0]);
							containerNameStr=tmp[0];
							for(int i=1;i<tmp.length;i++){
								containerNameStr=containerNameStr+"||"+tmp[i];
							}
						}else{
							dialog.dismiss();
						}
					}else{
						dialog.dismiss();
					}
				}
			return containerNameStr;
		}
		/**
		 * 签名操作
		 */
		@JavascriptInterface
		public String SOF_SignData(String containerName,String data) {
			// 对原文数据做hash 算法运算
			SOF_AppLib app=	SOF_DeviceLib.SOF_GetInstance(appName);
			String signedDataStr = null;
				if(app==null){
					dialog.dismiss();
				}else{
					byte[] hashVal = new byte[128];
					int[] hashValLen = new int[1];
					byte[] dataBytes = data.getBytes();
					// The data is hashed with digest algorithm 2 into a 128-byte buffer;
					// hashValLen[0] receives the hash length used by the signing step.
					int rtn = app.SOF_DigestData(2, dataBytes, dataBytes.length, hashVal, hashValLen);
					if(rtn!=0){
						dialog.dismiss();
						return null;
					}else{
						// 对报文摘要进行签名
						byte[] signature = new byte[2048];
						int[] signLen = new int[1];
						rtn = app.SOF_SignData(containerName, 1, 2, hashVal, hashValLen[0], signature, signLen);
						if(rtn!=0){
							dialog.dismiss();
							return null;
						}else{
							// 真实签名数据
							byte[] signData = Arrays.copyOf(signature, signLen[0]);
							byte[] result=Base64.encode(signData, Base64.NO_WRAP);
							signedDataStr=new String(result);
						}
					}
				}
			return signedDataStr;
		}
		/**
		 * 验证签名
		 */
		@JavascriptInterface
		public int SOF_Verify(String containerName,String data,String sign) {
			// 对原文做hash算法运算
			SOF_AppLib app=	SOF_DeviceLib.SOF_GetInstance(appName);
				// Return codes: 1 for no instance, 2 for a digest failure, 3 for a public key
				// export failure, 4 for a failed verification and 0 for a valid signature.
				if(app==null){
					dialog.dismiss();
					return 1;
				}else{
					byte[] hashVal = new byte[128];
					int[] hashValLen = new int[1];
					byte[] dataBytes = data.getBytes();
					int rtn = app.SOF_DigestData(2, dataBytes, dataBytes.length, hashVal, hashValLen);
					if(rtn!=0){
						dialog.dismiss();
						return 2;
					}
					byte[]publicKeyBlob = new byte[1024];
					int[]publicKeyBlobLen = new int[1];
					rtn=app.SOF_ExportPublicKeyBlob(containerName,1,publicKeyBlob,publicKeyBlobLen);
					if(rtn!=0){
						dialog.dismiss();
						return 3;
					}
					// Expects the signature as single-line Base64, the form SOF_SignData returns.
					byte[] signData=Base64.decode(sign, Base64.NO_WRAP);
					rtn = app.SOF_VerifySignedData(publicKeyBlob, publicKeyBlobLen[0], 65536, 2,
											  hashVal, hashValLen[0], signData, signData.length);
					if(rtn!=0){
						dialog.dismiss();
						return 4;
					}
				}
			return 0;
		}
		 /**
		   * 返回错误码
		   */
		@JavascriptInterface
		public int SOF_GetLastError() {
			return SOF_DeviceLib.SOF_GetLastError();
		}
		
		@JavascriptInterface
		public int SOF_ShowInfo() {
			// Returns the same library error code as SOF_GetLastError.
			return SOF_DeviceLib.SOF_GetLastError();
		}	
		
		/*************************** 蓝牙操作结束 ******************************/
		
	    /**
		 * 导出签名证书
		 */
		@JavascriptInterface
		public String SOF_ExportUserCert(String containerName) {
	    	 SOF_AppLib appLib=	SOF_DeviceLib.SOF_GetInstance(appName);
	    	 // Writes into the activity's shared cert buffer, and only certLen[0] bytes are copied
	    	 // out.
	    	 appLib.SOF_ExportUserCert(containerName, 1, cert, certLen);
	    	 ByteArrayOutputStream buf = new ByteArrayOutputStream();
	    	 buf.write(cert,0,certLen[0]);
	    	 // This call always closes the "logging in" dialog, whether or not parsing succeeds.
	    	 dialog.dismiss();
	    	 X509Certificate x509;
	    	 String base64Cert="";
			 try {
				 x509 = X509Certificate.getInstance(buf.toByteArray());
				 // Base64.DEFAULT inserts line breaks into the returned DER text, unlike the
				 // NO_WRAP output of SOF_SignData; a parse failure leaves the result as "".
				 byte[] baseString=Base64.encode(x509.getEncoded(), Base64.DEFAULT);
				 base64Cert=new String(baseString);
			 } catch (CertificateException e) {
				e.printStackTrace();
			 }
	         return base64Cert;
		}
	}
	
	public class JsCall {  
        @JavascriptInterface  
    	public void loadUrl(String url){
    		JS_URL = url;
    		// Bridge methods run off the main thread, so the load is posted to the WebView's
    		// thread.
    		wv.post(new Runnable() {
				@Override
				public void run() {
					wv.loadUrl(JS_URL);
				}
    		});
    	}
    }
	
	@Override
	 public void onStart() {  
			    super.onStart();
			    // Runs on every start, so each return to the foreground with Bluetooth off asks
			    // the user to enable it; the result arrives under REQ_ENABLE_BT.
			    if (!mBluetoothAdapter.isEnabled()) {  
			        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);  
			        startActivityForResult(enableBtIntent, REQ_ENABLE_BT);  
			    }  
	    }
	@Override
	public void onDestroy() {
		// Clears the internal and external caches, then asks the page to log out before the
		// receiver is removed.
		DataCleanManager.cleanInternalCache(this);
		DataCleanManager.cleanExternalCache(this);
		wv.loadUrl("javascript:logout()");
		// The null check covers the case where caListner never ran because the device has no
		// Bluetooth adapter.
		if (mReceiver1 != null) {
			unregisterReceiver(mReceiver1);
			mReceiver1 = null;
		}
		super.onDestroy();
	}
}
