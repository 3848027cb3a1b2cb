/*
 * Settings screen that edits two private preference files and the trade server address. A push
 * checkbox persists its state under "IF_PUSH" and starts or stops the polling alarm through
 * PollingUtils. A clear dialog removes the saved login entries, and an IP dialog sets the trade
 * server address. A user-name field is loaded from "login_info" and saved back by the login
 * button, which then closes the screen.
 */
package com.lanrelio.dcms4droid;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrelio.dcms4droid.polling.PollingReceiver;
import com.lanrelio.dcms4droid.utils.PollingUtils;
import com.lanrelio.dcms4droid.utils.StringUtils;

public class SettingActivity extends Activity {

	/**
	 * Points at different preference files over time: "IF_PUSH" first, then "login_info" by the
	 * end of onCreate. Each handler reassigns it before editing, so none relies on its current
	 * value.
	 */
	private SharedPreferences sharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);

		sharedPreferences = getSharedPreferences("IF_PUSH", Activity.MODE_PRIVATE);

		// Defaults to true when nothing is stored, so the box starts checked on first launch.
		boolean ifPush = sharedPreferences.getBoolean("IF_PUSH", true);

		CheckBox cb = (CheckBox) findViewById(R.id.ifPushCb);
		// The state is set before the listener is attached, so restoring it here neither starts
		// nor stops polling.
		cb.setChecked(ifPush);
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// The stop call below must pass the same receiver class and "PollingReceiver"
					// string as this start call.
					PollingUtils.startPollingService(SettingActivity.this, 1800, PollingReceiver.class,
							"PollingReceiver");
					// Saves under the same file and key that onCreate reads, so the box reopens in
					// the chosen state.
					SharedPreferences.Editor editor = getSharedPreferences("IF_PUSH", Activity.MODE_PRIVATE).edit();
					editor.putBoolean("IF_PUSH", isChecked);
					editor.commit();
				} else {
					PollingUtils.stopPollingService(SettingActivity.this, PollingReceiver.class,
							"PollingReceiver");
					SharedPreferences.Editor editor = getSharedPreferences("IF_PUSH", Activity.MODE_PRIVATE).edit();
					editor.putBoolean("IF_PUSH", isChecked);
					editor.commit();
				}

			}
		});

		TextView clearTv = (TextView) findViewById(R.id.clearBufferTv);
		clearTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
				// Confirming removes both saved login entries and blanks the user field;
				// cancelling does nothing.
				builder.setMessage("确定要清除缓存么？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						//清除已保存的登录账户信息
						sharedPreferences = getSharedPreferences("login_info", Activity.MODE_PRIVATE);
						SharedPreferences.Editor edit = sharedPreferences.edit();
						edit.remove("login_user");
						edit.remove("login_password");
						edit.commit();
						((EditText)findViewById(R.id.user)).setText("");
						Toast.makeText(SettingActivity.this, "清除缓存成功！", Toast.LENGTH_LONG).show();
					}
				}).setNegativeButton("取消", null);
				AlertDialog ad = builder.create();

				ad.show();
			}
		});
		
		TextView changeIp = (TextView) findViewById(R.id.changIpTv);
		changeIp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				AlertDialog.Builder builder=new AlertDialog.Builder(SettingActivity.this);
				final EditText ipInput = new EditText(SettingActivity.this);
				builder.setView(ipInput);
				builder.setPositiveButton("修改", new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int which) {
			               String ip = ipInput.getText().toString();
			               if(StringUtils.isIpAddress(ip)){
			            	   Toast.makeText(SettingActivity.this, "您要修改的ip地址是：" + ip , Toast.LENGTH_LONG).show();
			            	   Constant.setTradeServer("http://" + ip);
			               }else{
			            	   Toast.makeText(SettingActivity.this, "您输入的ip地址不合法！", Toast.LENGTH_LONG).show();
			               }
			           }
			    });
				builder.setNegativeButton("取消", null);
				builder.setTitle("修改ip地址");
				builder.setMessage("您要修改的IP地址是：");
				AlertDialog ad = builder.create();
				
				ad.show();
			}
		});
		
		//登录控件初始化
		final EditText loginUser = (EditText) findViewById(R.id.user);
		//从配置文件获取已保存的用户名
		sharedPreferences = getSharedPreferences("login_info", Activity.MODE_PRIVATE);
		// Falls back to an empty string when no name has been saved yet.
		String user = sharedPreferences.getString("login_user", "");
		
		loginUser.setText(user);
		
		Button loginBtn = (Button) findViewById(R.id.loginBtn);
		loginBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String user = loginUser.getText().toString();
				
				// An empty name keeps the screen open with a prompt. Otherwise only the name is
				// stored, not a password, and the activity closes.
				if(!StringUtils.isEmpty(user)){
					//保存到配置文件中
					sharedPreferences = getSharedPreferences("login_info", Activity.MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putString("login_user", user);
					editor.commit();
					Toast.makeText(SettingActivity.this, "保存成功！", Toast.LENGTH_LONG).show();
					finish();
				}else{
					Toast.makeText(SettingActivity.this, "请输入用户名！", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The up arrow enabled in onCreate arrives as this id. Finishing returns to the previous
		// screen.
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

}
