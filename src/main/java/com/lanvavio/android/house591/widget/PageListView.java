/*
 * A paged list view that appends a footer row which shows either a "get more" button or a loading
 * indicator, switched by showFooterToGetMore and showFooterLoading. Every constructor runs init,
 * which inflates and adds that footer and registers the view as its own scroll listener. Scroll
 * events update the last visible position and are then passed on to any listener set through
 * setOnScrollListener.
 */
package com.lanvavio.android.house591.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvavio.android.house591.R;

/**
 * 分页ListView
 */
public class PageListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Adapter position of the last visible row, counting the footer; written by onScroll and read
	 * by onScrollStateChanged.
	 */
	private int mVisibleLast = 0; // 最后一个可见的item
	private int mItemTotal = 0; // item总数

	private LayoutInflater mInflater;

	private OnScrollListener mOnScrollListener;

	private LinearLayout footerLoadMoreLoading;
	private TextView footerLoadMoreBtn;
	private View footerLoadMoreView;

	private BaseAdapter mAdapter;

	public PageListView(Context context) {
		super(context);
		init(context);
	}

	public PageListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public PageListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * An IndexOutOfBoundsException thrown while drawing children is caught here, so that frame's
	 * drawing is dropped instead of ending the app.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		try {
			super.dispatchDraw(canvas);
		} catch (IndexOutOfBoundsException e) {

		}
	}

	private void init(Context context) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		footerLoadMoreView = mInflater.inflate(
				R.layout.layout_list_page_load, null, false);
		footerLoadMoreLoading = (LinearLayout) footerLoadMoreView
				.findViewById(R.id.load_id);
		footerLoadMoreBtn = (TextView) footerLoadMoreView
				.findViewById(R.id.more_id);
		footerLoadMoreBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		addFooterView(footerLoadMoreView);

		// The super call is needed: the overridden setOnScrollListener would store this view in
		// mOnScrollListener, and onScroll would then call itself without end.
		super.setOnScrollListener(this);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// With firstVisibleItem 10 and visibleItemCount 5, the last visible position is 14.
		mVisibleLast = firstVisibleItem + visibleItemCount - 1;

		if (null != mOnScrollListener) {
			mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 列表底部（footer）的位置
		int isLastRow = mAdapter.getCount() - 1 + 1;

		if ((scrollState == OnScrollListener.SCROLL_STATE_IDLE)
				&& mVisibleLast == isLastRow) {
			mAdapter.getCount();
		}

		if (null != mOnScrollListener) {
			mOnScrollListener.onScrollStateChanged(view, scrollState);
		}
	}
	
	
	public void removeFooterGetMoreView() {
		removeFooterView(footerLoadMoreView); // 隐藏 底部加载更多 的dom
	}

	/**
	 * This overloads, not overrides, ListView.setAdapter(ListAdapter); passing the list a
	 * ListAdapter through the other method leaves mAdapter unset.
	 */
	public void setAdapter(BaseAdapter adapter) {
		super.setAdapter(adapter);
		
		this.mAdapter = adapter;
	}

	public void setItemTotal(int total) {
		mItemTotal = total;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		super.setOnScrollListener(l);
		mOnScrollListener = l;
	}

	public void showFooterToGetMore() {
		footerLoadMoreBtn.setVisibility(View.VISIBLE);
		footerLoadMoreLoading.setVisibility(View.GONE);
	}

	public void showFooterLoading() {
		footerLoadMoreBtn.setVisibility(View.GONE);
		footerLoadMoreLoading.setVisibility(View.VISIBLE);
	}
}
