/*
 * Shows a paged list of user reviews loaded over HTTP, and opens a house review screen when a row
 * is tapped. onCreate reads the list and index ids from the arguments that newInstance builds.
 * onCreateView inflates the layout, shows the loading panel and wires up the list, and
 * onActivityCreated starts the first PageTask. Each PageTask fetches one page in the background,
 * appends the parsed items to the adapter, and then switches between the list, empty and loading
 * panels. Scrolling to the end while idle requests the next page until the adapter holds the
 * server's record total; updateListView resets paging and reloads.
 */
package com.lanvavio.android.house591.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lanvavio.android.baselib.base.BaseBaseAdapter;
import com.lanvavio.android.baselib.util.JsonUtils;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.adapter.UserReviewAdapter;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.config.Urls;
import com.lanvavio.android.house591.entity.UserReview;
import com.lanvavio.android.house591.ui.HouseReviewActivity;
import com.lanvavio.android.house591.ui.UserReviewActivity;
import com.lanvavio.android.house591.util.HttpUtils;
import com.lanvavio.android.house591.widget.PageListView;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.android.util.NetWorkType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserReviewFragment extends Fragment {
	private UserReviewActivity mActivity;
	private Context mContext;
	private BaseApplication mApp;
	private PageListView mListView;
	private BaseBaseAdapter<UserReview> mAdapter;
	private LayoutInflater mInflater;
	private LinearLayout listListViewLayout;
	private View listEmptyLayout;
	private LinearLayout listLoadingLayout;
	/**
	 * Updated on every scroll and compared with the footer position once scrolling goes idle.
	 */
	private int mVisibleLast = 0; // ListView顯示在最後的Item position
	/**
	 * Page number of the latest scroll request. updateListView resets it to 1, and onPostExecute
	 * steps it back when that page fails.
	 */
	private int mPageIndex = 1;
	/**
	 * Record total reported by the server. It stays 0 until a successful response, so a count
	 * check made before then already counts as fully loaded.
	 */
	private int mItemTotal = 0;

	public List<UserReview> mListData = new ArrayList<UserReview>();
	/**
	 * These defaults apply when no arguments are given. Index id "1" selects the answer endpoint,
	 * and any other value selects the question endpoint.
	 */
	public String mCurrentListId = "01";
	public String mCurrentIndexId = "0";

	private void initViews() {
		setEmptyContent();
		mAdapter = new UserReviewAdapter(BaseApplication.getInstance());
		mAdapter.setListView(mListView);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int i, long l) {
				// The question TextView carries its UserReview as a tag, so rows without one, such
				// as the footer, are ignored.
				TextView messageText = (TextView) view.findViewById(R.id.question);
				if (messageText == null)
					return;
				UserReview chatMessage = ((UserReview) messageText.getTag());
				if (chatMessage == null)
					return;
				Intent intent = new Intent();
				intent.setClass(mContext, HouseReviewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("frontPage", "userReview");
				bundle.putSerializable("house", chatMessage.getHouse());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Footer rows count here too, so this can reach the adapter count while the footer
				// is visible.
				mVisibleLast = firstVisibleItem + visibleItemCount - 1;
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// This equals the adapter count, which is the footer's position. With 20 items,
				// lastItem is 20, and it is reached only when the footer row is the last visible
				// row.
				int lastItem = mAdapter.getCount() - 1 + 1;
				// 滑到底部后自動加載，判斷listview加載最後一項
				if (scrollState == SCROLL_STATE_IDLE && mVisibleLast == lastItem) {
					// Paging stops once every record is loaded. For example, with 20 of 20 the
					// footer is removed and no task starts.
					if (mAdapter.getCount() >= mItemTotal) {
						mListView.removeFooterGetMoreView();
						return;
					}
					// The index is raised before the request. If the page fails, onPostExecute
					// rolls it back so the next scroll asks for the same page again.
					mPageIndex++;
					new PageTask(mPageIndex).execute();
				}
			}
		});

		mListView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
				// A position equal to the adapter count is the footer row, which gets no menu.
				if (info.position == mAdapter.getCount()) {
					return;
				}
				MenuInflater inflater = mActivity.getMenuInflater();
				inflater.inflate(R.menu.user_review_contextmenu, menu);
				menu.setHeaderTitle("請選擇操作");
			}
		});
	}

	public static UserReviewFragment newInstance(String listId, String indexId) {
		UserReviewFragment f = new UserReviewFragment();
		Bundle args = new Bundle();
		args.putString("listId", listId);
		args.putString("indexId", indexId);
		f.setArguments(args);
		return f;
	}

	private void setEmptyContent() {
		ImageView emptyIcon = (ImageView) listEmptyLayout.findViewById(R.id.iv_empty_holder);
		TextView emptyText = (TextView) listEmptyLayout.findViewById(R.id.txt_empty_holder);
		// Only list id "01" sets the icon and text; other ids keep whatever the layout defines.
		if ("01".equals(mCurrentListId)) {
			// FAQ
			emptyIcon.setImageResource(R.drawable.ic_empty_faq);
			if ("0".equals(mCurrentIndexId)) {
				emptyText.setText(getActivity().getText(R.string.empty_message_faq1));
			} else {
				emptyText.setText(getActivity().getText(R.string.empty_message_faq2));
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The first request uses page 0 while mPageIndex stays 1, so the first scroll-triggered
		// request asks for page 2.
		new PageTask(0).execute();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast means the host must be a UserReviewActivity; any other host throws
		// ClassCastException here.
		mActivity = (UserReviewActivity) activity;
		mContext = mActivity;
		mApp = BaseApplication.getInstance();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mCurrentListId = getArguments().getString("listId");
			mCurrentIndexId = getArguments().getString("indexId");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		mInflater = inflater;
		// The loading panel stays visible until the first PageTask reaches onPostExecute.
		View view = inflater.inflate(R.layout.fragment_user_review, null);
		mListView = (PageListView) view.findViewById(R.id.listview);
		listListViewLayout = (LinearLayout) view.findViewById(R.id.list_view_layout);
		listEmptyLayout = view.findViewById(R.id.include_list_empty);
		listLoadingLayout = (LinearLayout) view.findViewById(R.id.list_loading_layout);
		listListViewLayout.setVisibility(View.GONE);
		listEmptyLayout.setVisibility(View.GONE);
		listLoadingLayout.setVisibility(View.VISIBLE);
		// Must run after the finds above, because initViews and setEmptyContent use mListView and
		// listEmptyLayout.
		initViews();
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 更新ListView
	 */
	public void updateListView() {
		listListViewLayout.setVisibility(View.GONE);
		listEmptyLayout.setVisibility(View.GONE);
		listLoadingLayout.setVisibility(View.VISIBLE);
		// Both mListData and the adapter data are cleared so the reloaded page is not appended to
		// old rows. Like the first load, it requests page 0.
		mPageIndex = 1;
		mListData.clear();
		mAdapter.clearData();
		new PageTask(0).execute();
	}

	/**
	 * 執行緒陪代作業    輸入參數型態:String   執行中顯示的進度型態: Integer   完成後暫存的參數型態:Map<String, Object>
	 */
	public class PageTask extends AsyncTask<String, Integer, Map<String, Object>> {
		/**
		 * Kept so onPostExecute can tell whether this task was the latest scroll request.
		 */
		int pageNumber = 0;   // 當前頁碼

		public PageTask(int pageNumber) {
			this.pageNumber = pageNumber;
		}

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			// Offline, null is returned, and onPostExecute treats the load as failed.
			if (!NetWorkType.isNetworkConnected(mContext)) {
				return null;
			}
			// 取得資料
			String url = Urls.URL_USER_REVIEW_QUESTION +
					"&access_token=" + mApp.getHouseUserInfo().getAccessToken() + "&p=" + pageNumber;
			if (mCurrentIndexId.equals("1")) {
				url = Urls.URL_USER_REVIEW_ANSWER +
						"&access_token=" + mApp.getHouseUserInfo().getAccessToken() + "&p=" + pageNumber;
			}
			String jsonStr = HttpUtils.GetContentFromUrl(mContext, url);
			return JsonUtils.mapperJson(jsonStr);
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			listListViewLayout.setVisibility(View.VISIBLE);
			listEmptyLayout.setVisibility(View.GONE);
			listLoadingLayout.setVisibility(View.GONE);
			mListView.showFooterToGetMore();
			boolean loaded = false;
			// The check needs a non-null map with a "status" key; any other result skips parsing
			// but still updates the panels below.
			if (result != null && !result.equals("null") && !result.equals("") && result.containsKey("status")) {
				String status = (String) result.get("status");
				HashMap<String, Object> data = new HashMap<String, Object>();
				if (result.containsKey("data")) {
					// If "data" is missing, the map stays empty, so on status "1" the items passed
					// to mapperItems are null.
					data = (HashMap<String, Object>) result.get("data");
				}
				if (status.equals("1")) {   // 成功
					List<HashMap<String, String>> items = (List) data.get("items");
					String tr_date = (String) data.get("records");
					// A missing or empty "records" value gives 0. Any other value must be a
					// decimal integer, or parseInt throws NumberFormatException.
					mItemTotal = (tr_date == null || tr_date.equals("")) ? 0 : Integer.parseInt(tr_date);
					mListView.setItemTotal(mItemTotal);
					mAdapter.addList(((UserReviewAdapter) mAdapter).mapperItems(items));
					loaded = true;
				} else if (status.equals("0")) {
					String msg = null;
					String error_code = null;
					if (data.containsKey("msg")) {
						msg = (String) data.get("msg");
					}
					if (data.containsKey("error_code")) {
						error_code = (String) data.get("error_code");
					}

					// Only error code "nologin" logs the user out locally and shows a toast; other
					// failures show nothing.
					if (error_code != null && error_code.equals("nologin")) {
						mApp.doHouseUserLogout();
						ToastUtil.showBaseToast(mContext, mContext.getResources().getString(R.string.sys_user_nologin));
					}
				}
			}
			if (mAdapter.getCount() >= mItemTotal) {
				mListView.removeFooterGetMoreView();
			}
			// Only a failed page above 1 that is still the latest request rolls back. For example,
			// scrolling raises the index to 3 and page 3 fails, so the index becomes 2 and the
			// next scroll retries page 3.
			if (!loaded && pageNumber > 1 && pageNumber == mPageIndex) {
				mPageIndex--;
			}
			// With no rows at all, including after a failed first load, the empty panel replaces
			// the list.
			if (mAdapter.getCount() == 0) {
				listListViewLayout.setVisibility(View.GONE);
				listEmptyLayout.setVisibility(View.VISIBLE);
				listLoadingLayout.setVisibility(View.GONE);
			}
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground, so the footer shows loading during the
			// request.
			mListView.showFooterLoading();
		}
	}
}
