/*
 * Adds a pull-down header above a ListView: dragging the list down from its top shows the header,
 * and dragging far enough and then releasing starts a refresh. onLayout hides the header with a
 * negative top margin and attaches onTouch to the list. onTouch moves that margin and switches
 * among the state constants, and updateHeader swaps the label and icons when the state changes.
 * Two AsyncTasks slide the margin in 20-pixel steps every 10 ms: one back to hidden, and one to
 * fully shown while it calls the listener. onRefreshComplete ends a refresh by sliding the header
 * away.
 */
package com.lanvavio.android.house591.widget;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.bumptech.glide.Glide;

public class PullToRefreshView extends LinearLayout implements
		View.OnTouchListener {
	/**
	 * The states form one cycle. DONE is idle, PULL_TO_REFRESH means the header is partly shown,
	 * and RELEASE_TO_REFRESH means its top margin has passed 0. REFRESHING lasts from RefreshTask
	 * until onRefreshComplete.
	 */
	public final static int PULL_TO_REFRESH = 0;
	public final static int RELEASE_TO_REFRESH = 1;
	public final static int REFRESHING = 2;
	public final static int DONE = 3;
	private OnRefreshListener listener;
	/**
	 * Set to 1 once the first pull move of a gesture has fixed dragStartY and dragEndY. Any up or
	 * cancel event resets it to 0, so the next gesture sets them again.
	 */
	private int dragStarted = 0;
	private int state = DONE;
	/**
	 * Set once in onLayout to the negative header height. A top margin equal to it hides the
	 * header, and a margin of 0 shows it fully.
	 */
	private int initialMargin;
	/**
	 * Raw screen Y that the pull distance is measured from. It is taken on ACTION_DOWN, or when
	 * the list first reaches its top during a move.
	 */
	private float touchStartY;
	/**
	 * State at the end of the last consumed touch event. updateHeader compares it with state, so
	 * labels are only set on a change.
	 */
	private int lastState = state;
	private View headerView;
	private ListView listView;
	private ImageView arrowView;
	private TextView descriptionView;
	private PullToRefreshProgressView progressView;
	private RotateAnimation rotateAnimation;
	private boolean ableToPull;
	protected ViewGroup.MarginLayoutParams headerParams;
	private boolean initialized;
	/**
	 * Pull distances that map to 0 and 100 percent on progressView. Both are replaced on the first
	 * pull move of each gesture.
	 */
	private float dragStartY = 1.0f;
	private float dragEndY = 2.0f;
	private int touchSlop;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = LayoutInflater.from(context);
		// The header is added at index 0, so the child declared in the layout comes after it at
		// index 1.
		headerView = inflater.inflate(R.layout.layout_pull_to_refresh, null, true);
		arrowView = (ImageView) headerView.findViewById(R.id.arrow);
		descriptionView = (TextView) headerView.findViewById(R.id.description);
		progressView = (PullToRefreshProgressView) headerView.findViewById(R.id.ptpv_view);


		final ViewConfiguration configuration = ViewConfiguration.get(context);
		// onTouch ignores moves shorter than the system touch slop, so small jitters do not start
		// a pull.
		touchSlop = configuration.getScaledTouchSlop();

		rotateAnimation = (RotateAnimation)AnimationUtils.loadAnimation(context, R.anim.rotating);
		rotateAnimation.setInterpolator(new LinearInterpolator());

		setOrientation(LinearLayout.VERTICAL);
		addView(headerView, 0);

		progressView.setProgress(0);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// Runs once, on the first layout that reports a change, because the header height is only
		// known after measuring. Child 1 must be a ListView or the cast throws, and touches are
		// only handled after this point.
		if (changed && !initialized) {
			initialMargin = -(headerView.getHeight());
			headerParams = (ViewGroup.MarginLayoutParams) headerView.getLayoutParams();
			headerParams.topMargin = initialMargin;
			listView = (ListView) getChildAt(1);
			listView.setOnTouchListener(this);
			initialized = true;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean eventHandled = false;
		setIsAbleToPull(event);
		if (ableToPull) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touchStartY = event.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				int y = (int) (event.getRawY() - touchStartY);
				// Returning false here leaves the list to scroll by itself. This happens when the
				// move heads up while the header is hidden, or is shorter than touchSlop.
				if ((y <= 0 && headerParams.topMargin <= initialMargin) || y < touchSlop) {
					return eventHandled;
				}

				if (state != REFRESHING) {
					// This reads the margin set by the previous move. With margin = initialMargin
					// + y/2, a 100-pixel header needs y = 202 to reach margin 1, so the next move
					// reports RELEASE_TO_REFRESH.
					if (headerParams.topMargin > 0) {
						state = RELEASE_TO_REFRESH;
					} else {
						state = PULL_TO_REFRESH;

						if (dragStarted == 0) {
							// The first qualifying move fixes the progress range. With a 100-pixel
							// header and a first y of 10, dragEndY is -199, so y = 110 gives |100
							// / -209 * 100| = 47 percent.
							dragStartY = y;
							dragEndY = initialMargin*2 + 1;
							dragStarted = 1;
						}

					}
					progressView.setProgress(Math.abs((int)((y - dragStartY)/(dragEndY - dragStartY)*100)));
					// Halving y makes the header follow the finger at half speed.
					headerParams.topMargin = initialMargin + (y/2);
					headerView.setLayoutParams(headerParams);
				}
				break;
			// Any action other than down or move ends the gesture. A pull past the threshold
			// starts a refresh, and anything else slides the header back unless a refresh runs.
			default:
				dragStarted = 0;

				if (state == RELEASE_TO_REFRESH) {
					progressView.startAnimation(rotateAnimation);

					new RefreshTask().execute();
				} else if (state == PULL_TO_REFRESH) {
					new HeaderResetTask().execute();
				} else if (state != REFRESHING) {
					new HeaderResetTask().execute();
				}
				break;
			}
			// Only events during a pull are consumed. The list loses its pressed and focus state,
			// so the drag does not highlight a row.
			if (state == PULL_TO_REFRESH || state == RELEASE_TO_REFRESH) {
				updateHeader();
				listView.setPressed(false);
				listView.setFocusable(false);
				listView.setFocusableInTouchMode(false);
				lastState = state;
				eventHandled = true;
			}
		}
		return eventHandled;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	/**
	 * Stops the spinning progress view, clears Glide's memory cache, and slides the header back to
	 * hidden. HeaderResetTask sets state to DONE again when it finishes.
	 */
	public void onRefreshComplete() {
		state = DONE;
		progressView.clearAnimation();
		if(getContext() != null){
			Glide.get(getContext().getApplicationContext()).clearMemory();
		}
		new HeaderResetTask().execute();
	}

	/**
	 * Pull is allowed when the list is empty or its first row sits exactly at the top. The first
	 * event that allows it re-records touchStartY, so the distance counts from there and not from
	 * ACTION_DOWN. In any other case a shown header snaps back to hidden.
	 */
	private void setIsAbleToPull(MotionEvent event) {
		View firstChild = listView.getChildAt(0);
		if (firstChild != null) {
			int firstVisiblePos = listView.getFirstVisiblePosition();
			if (firstVisiblePos == 0 && firstChild.getTop() == 0) {
				if (!ableToPull) {
					touchStartY = event.getRawY();
				}
				ableToPull = true;
			} else {
				if (headerParams.topMargin != initialMargin) {
					headerParams.topMargin = initialMargin;
					headerView.setLayoutParams(headerParams);
				}
				ableToPull = false;
			}
		} else {
			ableToPull = true;
		}
	}

	/**
	 * Does nothing unless state differs from lastState, and DONE changes nothing, so the labels
	 * stay as they were until the next pull.
	 */
	private void updateHeader() {
		if (lastState != state) {
			if (state == PULL_TO_REFRESH) {
				arrowView.setVisibility(View.VISIBLE);
				descriptionView.setText(getResources().getString(
						R.string.pull_to_refresh));
				progressView.setVisibility(View.VISIBLE);
			} else if (state == RELEASE_TO_REFRESH) {
				descriptionView.setText(getResources().getString(
						R.string.release_to_refresh));
				arrowView.setVisibility(View.GONE);
				progressView.setVisibility(View.VISIBLE);
			} else if (state == REFRESHING) {
				descriptionView.setText(getResources().getString(
						R.string.refreshing));
				arrowView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * An interruption is only printed, and the calling loop carries on.
	 */
	private void sleep(int millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	class HeaderResetTask extends AsyncTask<Void, Integer, Integer> {
		/**
		 * Publishes a margin 20 pixels lower every 10 ms while it stays above initialMargin. From
		 * 30 with initialMargin -100 that is 10, -10 … -90, and then onPostExecute sets -100.
		 * Returns 0 when headerParams is null, and finishReset then does nothing.
		 */
		protected Integer animateToTop (Void... params) {
			if (headerParams != null) {
				int topMargin = headerParams.topMargin;
				for (int i = topMargin - 20; i > initialMargin; i -= 20) {
					publishProgress (i);
					sleep(10);
				}
				return initialMargin;
			}
			return 0;
		}

		@Override
		protected Integer doInBackground (Void... params) {
			return animateToTop(params);
		}

		@Override
		protected void onPostExecute (Integer margin) {
			finishReset (margin);
		}

		@Override
		protected void onProgressUpdate (Integer... topMargin) {
			setHeaderMargin (topMargin);
		}

		protected void setHeaderMargin (Integer... topMargin) {
			if (headerParams != null) {
				headerParams.topMargin = topMargin[0];
				headerView.setLayoutParams (headerParams);
			}
		}

		/**
		 * Sets the exact hidden margin, since the stepped loop stops short of it.
		 */
		protected void finishReset (Integer margin) {
			if (headerParams !=  null) {
				headerParams.topMargin = margin;
				headerView.setLayoutParams (headerParams);
				state = DONE;
			}
		}
	}

	class RefreshTask extends AsyncTask<Void, Integer, Void> {

		/**
		 * Steps down to the last value above 0 and then publishes 0, so the header sits fully
		 * shown while the listener runs.
		 */
		protected Void animateToRefresh (Void... params) {
			if (headerParams != null) {
				int topMargin = headerParams.topMargin;
				for (int i = topMargin - 20; i > 0; i -= 20) {
					publishProgress (i);
					sleep(10);
				}
				// The state changes before publishProgress(0) so updateHeader shows the refreshing
				// text. onRefresh then runs in doInBackground, off the UI thread, and the header
				// stays shown until onRefreshComplete resets it.
				state = REFRESHING;
				publishProgress (0);
				if (listener != null) {
					listener.onRefresh();
				}
			}
			return null;
		}

		@Override
		protected Void doInBackground (Void... params) {
			return animateToRefresh(params);
		}

		@Override
		protected void onProgressUpdate (Integer... topMargin) {
			updateProgress (topMargin);
		}

		/**
		 * updateHeader runs before the margin change, so the label switches to refreshing on the
		 * publish that follows the state change.
		 */
		protected void updateProgress (Integer... topMargin) {
			updateHeader();
			headerParams.topMargin = topMargin[0];
			headerView.setLayoutParams (headerParams);
		}
	}

	/**
	 * Set through setOnRefreshListener. With no listener set, a released pull still leaves the
	 * refreshing header shown until onRefreshComplete.
	 */
	public interface OnRefreshListener {
		public void onRefresh();
	}
}
