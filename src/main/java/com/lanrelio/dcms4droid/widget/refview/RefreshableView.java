/*
 * Touch handling runs in dispatchTouchEvent ahead of the children, so a downward drag that
 * isAbleToPull allows is taken from the body and moves the header instead. currentStatus walks
 * through pull, release, refreshing and finished; the header moves only through its top margin,
 * and updateHeaderView redraws its text, arrow and last-update label from the status.
 */
package com.lanrelio.dcms4droid.widget.refview;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanrelio.dcms4droid.R;

/**
 * Pull-to-refresh container: its first child is the header (pull_to_refresh_head), hidden above
 * the top, and its body is the view added after it. Pulling the body down at its top brings the
 * header down; let go past the header's height, the listener refreshes off the UI thread and
 * calls finishRefreshing() when done. The last refresh time is kept per id.
 */
public abstract class RefreshableView extends LinearLayout {

	public interface PullToRefreshListener {
		/** Runs off the UI thread; call finishRefreshing() at its end. */
		void onRefresh();
	}

	private static final int STATUS_PULL_TO_REFRESH = 0;
	private static final int STATUS_RELEASE_TO_REFRESH = 1;
	private static final int STATUS_REFRESHING = 2;
	private static final int STATUS_REFRESH_FINISHED = 3;

	/**
	 * Preference key prefix; the id from setOnRefreshListener is appended, e.g. id 2 gives
	 * "updated_at2", so each view keeps its own last refresh time.
	 */
	private static final String UPDATED_AT = "updated_at";
	private static final long ONE_MINUTE = 60 * 1000;
	private static final long ONE_HOUR = 60 * ONE_MINUTE;
	private static final long ONE_DAY = 24 * ONE_HOUR;
	/**
	 * A month counts as 30 days and a year as 12 such months, 360 days, for the last-update label.
	 */
	private static final long ONE_MONTH = 30 * ONE_DAY;
	private static final long ONE_YEAR = 12 * ONE_MONTH;

	private final View header;
	private final ImageView arrow;
	private final ProgressBar progressBar;
	private final TextView description;
	private final TextView updateAt;
	private final LinearLayout.LayoutParams headerParams;
	private final int hideHeaderHeight;
	private final int touchSlop;
	private final SharedPreferences preferences;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private PullToRefreshListener listener;
	/**
	 * Stays -1 until setOnRefreshListener gives an id; refreshes finished before that are stored
	 * under "updated_at-1".
	 */
	private int mId = -1;
	private int currentStatus = STATUS_REFRESH_FINISHED;
	private float yDown;
	/**
	 * Set once a move passes the slop with isAbleToPull true; from then on the rest of the gesture
	 * belongs to the header.
	 */
	private boolean pulling;

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		preferences = context.getSharedPreferences("refreshable_view", Context.MODE_PRIVATE);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Inflated with this view as parent but not attached, so its LinearLayout params come from
		// the layout file; the header's height there must be a fixed size, since its negation
		// becomes hideHeaderHeight.
		header = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_head, this, false);
		arrow = (ImageView) header.findViewById(R.id.arrow);
		progressBar = (ProgressBar) header.findViewById(R.id.progress_bar);
		description = (TextView) header.findViewById(R.id.description);
		updateAt = (TextView) header.findViewById(R.id.updated_at);
		headerParams = (LinearLayout.LayoutParams) header.getLayoutParams();
		hideHeaderHeight = -headerParams.height;
		headerParams.topMargin = hideHeaderHeight;
		addView(header, 0, headerParams);
	}

	public void setOnRefreshListener(PullToRefreshListener listener, int id) {
		this.listener = listener;
		mId = id;
		refreshUpdatedAtValue();
	}

	/** The view that is pulled, added after the header. */
	protected View getBodyView() {
		return getChildAt(1);
	}

	/** Whether the body is at its top, so that moving down pulls the header. */
	protected abstract boolean isAbleToPull(MotionEvent event);

	/** Keeps the refresh time and hides the header; may be called from any thread. */
	public void finishRefreshing() {
		// commit() runs on the caller's thread, which for onRefresh is the worker thread; the view
		// changes are posted to the main looper because views must be changed there.
		preferences.edit().putLong(UPDATED_AT + mId, System.currentTimeMillis()).commit();
		handler.post(new Runnable() {
			@Override
			public void run() {
				currentStatus = STATUS_REFRESH_FINISHED;
				setHeaderTop(hideHeaderHeight);
				updateHeaderView();
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// While refreshing, every event goes straight to the children and the header stays fully
		// shown.
		if (currentStatus != STATUS_REFRESHING && onPull(event)) {
			return true;
		}
		return super.dispatchTouchEvent(event);
	}

	private boolean onPull(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			yDown = event.getRawY();
			pulling = false;
			// ACTION_DOWN is never consumed, so the body still sees the start of every gesture,
			// taps and scrolls alike.
			return false;
		case MotionEvent.ACTION_MOVE:
			int distance = (int) (event.getRawY() - yDown);
			if (!pulling) {
				// Upward moves, moves under the slop and moves while the body is away from its top
				// leave the gesture to the body; the check repeats on each move until a pull
				// starts.
				if (distance < touchSlop || !isAbleToPull(event)) {
					return false;
				}
				pulling = true;
				// the body no longer gets this gesture
				MotionEvent cancel = MotionEvent.obtain(event);
				// A copy of the event turned into ACTION_CANCEL goes to the children through
				// super, so the body ends its own press or scroll instead of being left
				// mid-gesture.
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
			}
			// the header follows the finger at half its pace
			setHeaderTop(Math.max(distance, 0) / 2 + hideHeaderHeight);
			// The header top is half the drag plus hideHeaderHeight, with integer division, so
			// release needs a drag over twice the header height: with a 60 px header, a 30 px drag
			// gives -45 (pull) and a 400 px drag gives 140 (release); exactly 0 still counts as
			// pull.
			currentStatus = headerParams.topMargin > 0 ? STATUS_RELEASE_TO_REFRESH : STATUS_PULL_TO_REFRESH;
			updateHeaderView();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!pulling) {
				return false;
			}
			pulling = false;
			if (currentStatus == STATUS_RELEASE_TO_REFRESH && listener != null) {
				currentStatus = STATUS_REFRESHING;
				setHeaderTop(0);
				updateHeaderView();
				// onRefresh runs on a new thread each time; the status stays STATUS_REFRESHING,
				// which blocks new pulls, until finishRefreshing posts its reset.
				new Thread(new Runnable() {
					@Override
					public void run() {
						listener.onRefresh();
					}
				}).start();
			} else {
				currentStatus = STATUS_REFRESH_FINISHED;
				setHeaderTop(hideHeaderHeight);
			}
			// The ACTION_UP or ACTION_CANCEL that ends a pull is consumed, so the body gets no
			// click from it.
			return true;
		default:
			return false;
		}
	}

	private void setHeaderTop(int topMargin) {
		headerParams.topMargin = topMargin;
		header.setLayoutParams(headerParams);
	}

	private void updateHeaderView() {
		boolean refreshing = currentStatus == STATUS_REFRESHING;
		arrow.setVisibility(refreshing ? View.GONE : View.VISIBLE);
		progressBar.setVisibility(refreshing ? View.VISIBLE : View.GONE);
		if (refreshing) {
			description.setText(R.string.refreshing);
		} else if (currentStatus == STATUS_RELEASE_TO_REFRESH) {
			description.setText(R.string.release_to_refresh);
			arrow.setRotation(180);
		} else {
			description.setText(R.string.pull_to_refresh);
			arrow.setRotation(0);
		}
		refreshUpdatedAtValue();
	}

	private void refreshUpdatedAtValue() {
		long lastUpdateTime = preferences.getLong(UPDATED_AT + mId, -1);
		// Example: a refresh 90 minutes ago gives passed = 5,400,000 ms, which lands in the hour
		// branch and shows 5,400,000 / 3,600,000 = 1 with the hour unit.
		long passed = System.currentTimeMillis() - lastUpdateTime;
		String value;
		if (lastUpdateTime == -1) {
			value = getContext().getString(R.string.not_updated_yet);
		} else if (passed < 0) {
			value = getContext().getString(R.string.time_error);
		} else if (passed < ONE_MINUTE) {
			value = getContext().getString(R.string.updated_just_now);
		} else if (passed < ONE_HOUR) {
			value = getContext().getString(R.string.updated_at, passed / ONE_MINUTE + "分钟");
		} else if (passed < ONE_DAY) {
			value = getContext().getString(R.string.updated_at, passed / ONE_HOUR + "小时");
		} else if (passed < ONE_MONTH) {
			value = getContext().getString(R.string.updated_at, passed / ONE_DAY + "天");
		} else if (passed < ONE_YEAR) {
			value = getContext().getString(R.string.updated_at, passed / ONE_MONTH + "个月");
		} else {
			value = getContext().getString(R.string.updated_at, passed / ONE_YEAR + "年");
		}
		updateAt.setText(value);
	}
}
