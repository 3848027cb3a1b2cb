/*
 * Launch screen that requests the init data, stores the answer unparsed in shared preferences and,
 * once the request is over, starts polling if push is on and hands over to MainActivity, closing
 * itself.
 */
package com.lanrelio.dcms4droid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import com.lanrelio.dcms4droid.polling.PollingReceiver;
import com.lanrelio.dcms4droid.utils.PollingUtils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * The launcher: fetches the channels' init data, keeps it for the news screen and the
 * notifications, starts polling when push is on, then opens the news screen.
 */
public class SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		RequestParams params = new RequestParams(Constant.SERVER_HTTP + Constant.SERVER_INIT_DATA_URL);
		x.http().get(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				SharedPreferences.Editor editor = getSharedPreferences(
						Constant.PREFERENCES_INITDATA_FILE, Context.MODE_PRIVATE).edit();
				editor.putString(Constant.PREFERENCES_INITDATA_KEY, result);
				// commit() writes synchronously, so the answer is stored before onFinished opens
				// MainActivity.
				editor.commit();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// A failed request leaves any earlier stored init data as it was; only the toast
				// tells the user.
				Toast.makeText(SplashActivity.this, R.string.message_init_failure, Toast.LENGTH_LONG).show();
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			// Polling and the move to MainActivity sit here rather than in onSuccess, so the app
			// still opens when the request fails.
			@Override
			public void onFinished() {
				// Push defaults to on, as in SettingActivity.
				if (getSharedPreferences("IF_PUSH", Activity.MODE_PRIVATE).getBoolean("IF_PUSH", true)) {
					PollingUtils.startPollingService(SplashActivity.this, 1800, PollingReceiver.class,
							"PollingReceiver");
				}
				startActivity(new Intent(SplashActivity.this, MainActivity.class));
				// finish() takes the splash off the back stack, so Back on the news screen does
				// not return here.
				finish();
			}
		});
	}
}
