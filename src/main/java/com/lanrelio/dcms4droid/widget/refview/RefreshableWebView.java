/*
 * A pull-to-refresh container whose body is a WebView. Pulling is allowed only at the top of the
 * page. A refresh waits one second, reloads the page on the WebView's thread and then ends the
 * refresh.
 */
package com.lanrelio.dcms4droid.widget.refview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class RefreshableWebView extends RefreshableView {

	private final int DURATION_PTR = 1000;

	public RefreshableWebView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	protected boolean isAbleToPull(MotionEvent event) {
		WebView wv = (WebView) super.getBodyView();
		/** 判断webview是否已滑到顶部 **/
		if (wv.getScrollY() <= 0) {
			return true;
		}
		return false;
	}

	public void setOnRefreshListener(final int updateTimeId) {
		setOnRefreshListener(new PullToRefreshListener() {
			@Override
			public void onRefresh() {
				try {

					Thread.sleep(DURATION_PTR);
					// Takes the child at index 1 as the WebView, and post queues the reload on its
					// UI thread. finishRefreshing runs even if this step throws.
					final WebView wv = (WebView) RefreshableWebView.this
							.getChildAt(1);
					wv.post(new Runnable() {
						@Override
						public void run() {
							wv.reload();

						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
				RefreshableWebView.this.finishRefreshing();
			}
		}, updateTimeId);
		
	}

}
