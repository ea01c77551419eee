/*
 * Shows the question-and-answer thread for one house listing: a header filled from the House
 * passed in the launch extras, a paged list of Review entries, and a box for posting a new
 * question. onCreate reads the extras, builds the views and starts PageTask for page 1. Scrolling
 * the footer into view at rest loads the next page until the adapter holds the server's record
 * total. Submitting checks network, text length and login, and can log in with stored credentials
 * first; userAddReview then posts through AddReviewTask and inserts the returned entry. Row
 * buttons reach callBackAction, which opens the edit screen for a result or confirms a delete,
 * runs FeedbackTask and reloads from page 1; mPageIndex, mItemTotal, mOwnerId and progressDialog
 * are shared by these paths.
 */
package com.lanvavio.android.house591.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvavio.android.baselib.base.BaseBaseAdapter;
import com.lanvavio.android.baselib.util.CommonUtils;
import com.lanvavio.android.baselib.util.InfoUtils;
import com.lanvavio.android.baselib.util.JsonUtils;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.adapter.HouseReviewAdapter;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.config.Constants;
import com.lanvavio.android.house591.config.Urls;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.house591.entity.Review;
import com.lanvavio.android.house591.entity.User;
import com.lanvavio.android.house591.interfaces.ICallBackListener;
import com.lanvavio.android.house591.tool.UserHelper;
import com.lanvavio.android.house591.util.EncodeUtils;
import com.lanvavio.android.house591.util.GlideUtil;
import com.lanvavio.android.house591.util.HttpUtils;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.StatusBarSpecial;
import com.lanvavio.android.house591.widget.HeadManage;
import com.lanvavio.android.house591.widget.PageListView;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.android.dialog.CustomDialog;
import com.android.util.MemoryUtil;
import com.android.util.NetWorkType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the adapter's ICallBackListener, so row clicks inside HouseReviewAdapter come back
 * to callBackAction with the row position.
 */
public class HouseReviewActivity extends BaseActivity implements ICallBackListener{
	private Context mContext;
	private House mHouse;
	private BaseApplication mApp;
	public ImageView photoSrc;
	private Button submitBtn;
	private EditText contentET;
	private LinearLayout listListViewLayout;
	private LinearLayout listLoadingLayout;
	private View listEmptyLayout;

	private PageListView mListView;
	private BaseBaseAdapter<Review> mAdapter;
	/**
	 * ListView position of the last visible row, updated on every scroll; compared with the
	 * adapter count to tell when the footer is on screen.
	 */
	private int mVisibleLast = 0;
	/**
	 * 1-based page most recently requested; updateListView puts it back to 1.
	 */
	private int mPageIndex = 1;
	/**
	 * The server's "records" count from the last successful page; it stays 0 until then, so a
	 * failed first load removes the footer at once.
	 */
	private int mItemTotal = 0;
	private HeadManage headManage;

	/**
	 * The displayed rows live in mAdapter; this list is only cleared, in updateListView and
	 * onDestroy.
	 */
	public List<Review> mListData = new ArrayList<Review>();
	/**
	 * One dialog shared by the auto-login, post and delete flows; each close path checks for null
	 * and isShowing before dismissing.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Listing owner id from the list response; userAddReview compares it with the logged-in user
	 * id to block self-questions, and it is "" before the first page arrives.
	 */
	public String mOwnerId = "";
	/**
	 * Copied into every list request; when the extra is absent it stays null and the concatenation
	 * sends the text "null".
	 */
	private String mFrontPage;

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Only replaces what getIntent returns; onCreate does not run again, so the house already
		// on screen is kept.
		setIntent(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android rejects the window feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 設定狀態列顏色
		StatusBarSpecial.applyStatusBarStyle(this);
		setContentView(R.layout.activity_house_review);
		// 調整View至狀態列之下
		StatusBarSpecial.applyViewTop(this);
		mContext = this;
		mApp = BaseApplication.getInstance();

		headManage = new HeadManage(this);
		
		// Callers must put a serializable House under "house"; initHouseView and every request
		// read mHouse without a null check.
		Bundle bundle = this.getIntent().getExtras();

		if( bundle != null ) {
			mHouse = bundle.containsKey("house")
				? (House) bundle.getSerializable("house")
				: null;
			mFrontPage = bundle.containsKey("frontPage")
				? bundle.getString("frontPage")
				: null;
		}

		initViews();
		initHouseView();

		// First load; the loading layout set up in initViews stays visible until this task's
		// onPostExecute.
		new PageTask(1).execute();
	}

	@Override
	protected void onResume(){
		super.onResume();
	}

	@Override
	protected void onDestroy()
	{
		if((this.headManage!=null)) {
			this.headManage.destroyResource();
		}
		super.onDestroy();
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (mListData != null) {
			mListData.clear();
		}
		if (listEmptyLayout != null) {
			listEmptyLayout.destroyDrawingCache();
		}
		MemoryUtil.releaseViewGroup(mListView);
		MemoryUtil.releaseViewGroup(listLoadingLayout);
		MemoryUtil.releaseViewGroup(listListViewLayout);
		MemoryUtil.releaseButton(submitBtn);
		MemoryUtil.releaseImageView(photoSrc);
		MemoryUtil.releaseTextView(contentET);
	}

	private void initHouseView() {

		TextView priceTV = (TextView) findViewById(R.id.price);
		TextView Layout_HouseInfo = (TextView) findViewById(R.id.view_list_view_item);
		TextView addressTV = (TextView) this.findViewById(R.id.commAndAddress);
		TextView titleTV = (TextView) findViewById(R.id.title);
		
		photoSrc = (ImageView) this.findViewById(R.id.image);
		
		ImageView refreshTop = (ImageView) findViewById(R.id.progress);
		refreshTop.setVisibility(View.GONE);
		
		// The housing channel swaps fields: the price view shows the title, the address view the
		// price, the title view the address, and the area line is blanked.
		if(mHouse.getHouseType().equals(Constants.CHANNEL_KEY_MAP.get("housing"))) {
			priceTV.setText( mHouse.getTitle() );
			Layout_HouseInfo.setText("");
			addressTV.setText( mHouse.getPrice() );
			titleTV.setText( mHouse.getAddress() );
		}else{
			priceTV.setText(mHouse.getPrice());
			Layout_HouseInfo.setText(mHouse.getArea());
			addressTV.setText(mHouse.getAddress());
			titleTV.setText( mHouse.getTitle() );
		}

		//設定priceTV字體顏色
		if (mHouse.getHouseType().equals(Constants.CHANNEL_KEY_MAP.get("sale"))) {
			// Sale and housing get their own price colours; any other type, rent included, falls
			// to the rent colour.
			priceTV.setTextColor(mContext.getResources().getColorStateList(R.color.price_sale));
		}
		else if (mHouse.getHouseType().equals(Constants.CHANNEL_KEY_MAP.get("housing"))) {
			priceTV.setTextColor(mContext.getResources().getColorStateList(R.color.price_housing));
		}
		else {
			priceTV.setTextColor(mContext.getResources().getColorStateList(R.color.price_rent));
		}
		String photoMarker = mHouse.getPhotoSrc();
		// Only a null photo skips loading; an empty string is still handed to Glide.
		if (photoMarker != null) {
			GlideUtil.INSTANCE.loadImage(getApplicationContext(),photoMarker, photoSrc);
		}
	}

	private void initViews() {

		// Back sends the analytics event, hides the keyboard opened for contentET, then finishes.
		headManage.ib_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				NewGaUtils.doSendEvent(v);
				//hideKeyboard
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(contentET.getWindowToken(), 0);
				}
				finish();
			}
		});
		headManage.setTitle("房屋問答");

		contentET = (EditText) this.findViewById(R.id.content);

		submitBtn = (Button) this.findViewById(R.id.submit_btn);
		submitBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NewGaUtils.doSendEvent(v);
				// Checks run in this order: network, non-empty text of at least 3 characters, then
				// login.
				boolean isOnline = NetWorkType.isNetworkConnected(mContext);
				if (!isOnline) {
					ToastUtil.showBaseToast(mContext, getString(R.string.sys_network_error));
					return;
				}
				String content = contentET.getText().toString();
				if (content == null || content.equals("")) {
					ToastUtil.showBaseToast(mContext, "請輸入提問內容！");
					return;
				} else if (content.length() < 3) {
					ToastUtil.showBaseToast(mContext,
						"問答內容不能少於3個字，請重新填寫！");
					return;
				}
				// Not logged in: stored non-empty username and password trigger a silent login;
				// otherwise the user is offered the login screen.
				if (!BaseApplication.getInstance().isHouseUserLogin()) {
					final User user = mApp.getHouseUserInfo();
					if (isOnline && user.getUserName() != null && !user.getUserName().equals("")
							&& user.getPassWord() != null && !user.getPassWord().equals("")) {
						if (!isFinishing()) {
							progressDialog = ProgressDialog.show(mContext, "", "帳號登入中...", true);
							progressDialog.setCancelable(true);
						}
						UserHelper uh = UserHelper.getInstance(mContext);
						// The login reply is JSON; status "1" goes on to userAddReview, which
						// validates again, any other status logs out, and a null, empty or "null"
						// reply only closes the dialog with no message.
						uh.doUserLogin(null, new UserHelper.UserHelperCallback() {
							@Override
							public void onPostExecute(String resultData)
							{
								if( progressDialog != null )
									if( progressDialog.isShowing() )
										progressDialog.dismiss();

								if (resultData != null && !resultData.equals("")
								    && !resultData.equals("null")) {
									try {
										JSONObject mJSONObject = new JSONObject(resultData);
										String statusStr = mJSONObject.getString("status");
										if (statusStr != null) {
											if (statusStr.equals("1")) {
												userAddReview();
											} else {
												mApp.doHouseUserLogout();
												ToastUtil.showBaseToast(mContext, "帳號登入失敗");
											}
										}
									} catch (JSONException e) {
										ToastUtil.showBaseToast(mContext, "帳號登入失敗");
									}
								}
							}
						});
					} else {
						// The prompt cannot be dismissed by back; confirming opens
						// UserLoginActivity with empty extras, and the question is not sent
						// afterwards until the user taps submit again.
						final CustomDialog dialog = new CustomDialog(HouseReviewActivity.this,
						        R.style.wyq_dialog_style, R.layout.custom_dialog);
						dialog.setCancelable(false);
						dialog.showDialog();

						dialog.getTitleTv().setText("溫馨提示");
						dialog.getMessageTv().setText("立即登入會員進行提問？");
						Button cancelBtn = dialog.getCancelBtn();
						Button confirmBtn = dialog.getConfirmBtn();
						cancelBtn.setText("取消");
						confirmBtn.setText("确定");

						cancelBtn.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.cancel();
							}
						});

						confirmBtn.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(HouseReviewActivity.this, UserLoginActivity.class);
								Bundle extras = new Bundle();
								intent.putExtras(extras);
								startActivity(intent);
								dialog.cancel();
							}
						});
					}
				} else {
					userAddReview();
				}
			}
		});

		// Starts in the loading state with the list and empty views hidden; PageTask.onPostExecute
		// decides which one stays.
		listListViewLayout = (LinearLayout) this.findViewById(R.id.list_view_layout);
		listEmptyLayout = this.findViewById(R.id.list_empty_layout);
		listLoadingLayout = (LinearLayout) this.findViewById(R.id.list_loading_layout);

		listListViewLayout.setVisibility(View.GONE);
		listEmptyLayout.setVisibility(View.GONE);
		listLoadingLayout.setVisibility(View.VISIBLE);

		mListView = (PageListView) findViewById(R.id.listview);
		// Built with the application context; row button clicks come back through
		// setICallBackListener to callBackAction.
		mAdapter = new HouseReviewAdapter(BaseApplication.getInstance());
		mAdapter.setListView(mListView);
		((HouseReviewAdapter)mAdapter).setICallBackListener(this);
		mListView.setAdapter((HouseReviewAdapter)mAdapter);
		// Left empty because row actions arrive through callBackAction instead.
		mListView.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id){
			}
		});

		// 新增滚动条事件
		mListView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
									int visibleItemCount, int totalItemCount) {
				// Last visible position = first + count - 1; for example first 5 with 6 visible
				// gives 10.
				mVisibleLast = firstVisibleItem + visibleItemCount - 1;
			}
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// lastIndex equals the adapter count, the position just past the last data row
				// where the footer sits when there are no header rows; with 20 rows it fires when
				// position 20 is last visible at rest.
				int itemsLastIndex = mAdapter.getCount() - 1;
				int lastIndex = itemsLastIndex + 1;
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && mVisibleLast == lastIndex) {
					// Either everything is loaded and the footer goes, or the page number advances
					// and the next page is fetched.
					if (mAdapter.getCount() >= mItemTotal) {
						mListView.removeFooterGetMoreView();
					} else {
						mPageIndex = mPageIndex + 1;
						new PageTask(mPageIndex).execute();
					}
				}
			}
		});
	}

	/**
	 * Resets to the loading state and page 1, empties the adapter and reloads; used after a
	 * successful delete.
	 */
	private void updateListView(){
		listListViewLayout.setVisibility(View.GONE);
		listEmptyLayout.setVisibility(View.GONE);
		listLoadingLayout.setVisibility(View.VISIBLE);

		mPageIndex = 1;
		mListData.clear();
		mAdapter.clearData();

		new PageTask(1).execute();
	}

	/**
	 * Fetches one page of reviews; the page comes from the constructor, and the execute varargs
	 * are not read.
	 */
	public class PageTask extends AsyncTask<String, Integer, Map<String, Object>> {
		int pageNumber = 0;
		public PageTask(int p) { pageNumber = p; }
		@Override
		protected void onPreExecute() {
			mListView.showFooterLoading();
		}
		@Override
		protected Map<String, Object> doInBackground(String... urls) {
			// Offline returns null, so onPostExecute shows the network toast and, with no rows,
			// the empty view.
			boolean isOnline = NetWorkType.isNetworkConnected(mContext);
			if (!isOnline)
				return null;
			// Every parameter is prefixed with '&', so the base URL must already carry a query
			// part.
			String url = Urls.URL_HOUSE_REVIEW_LIST+
				"&access_token="+ mApp.getHouseUserInfo().getAccessToken()+
				"&houseId="+ mHouse.getHouseCode() +
				"&p="+ pageNumber +
				"&frontPage=" + mFrontPage;

			Map<String, Object> data = null;
			String contents = HttpUtils.GetContentFromUrl(mContext, url);
			data = JsonUtils.mapperJson(contents);
			return data;
		}
		@Override
		protected void onPostExecute(Map<String, Object> data) {
			// Shows the list and a "get more" footer first; the checks below hide the footer or
			// switch to the empty view.
			listListViewLayout.setVisibility(View.VISIBLE);
			listEmptyLayout.setVisibility(View.GONE);
			listLoadingLayout.setVisibility(View.GONE);
			mListView.showFooterToGetMore();

			boolean isOnline = NetWorkType.isNetworkConnected(mContext);
			if (!isOnline)
				ToastUtil.showBaseToast(mContext, getString(R.string.sys_network_error));

			// status = 1  取得資料成功
			if (data != null && !data.equals("null") && !data.equals("") && data.containsKey("status")) {
				String status = (String) data.get("status");
				Map<String, Object> item = data.containsKey("data") ? (Map<String, Object>) data.get("data") : new HashMap<String, Object>();

				if (status.equals("1")) {
					List<HashMap<String, String>> items = (List<HashMap<String, String>>) item.get("items");
					mOwnerId = (String) item.get("owner_id");
					((HouseReviewAdapter)mAdapter).setOwnerId(mOwnerId);
					// An absent or empty "records" counts as 0; a non-numeric value throws from
					// parseInt.
					String itemTotalStr = (String) item.get("records");
					mItemTotal = (itemTotalStr != null && !itemTotalStr.equals("")) ? Integer.parseInt(itemTotalStr) : 0;
					mListView.setItemTotal(mItemTotal);
					// mapperItems turns the raw item maps into Review objects, which addList
					// appends after the rows already loaded.
					mAdapter.addList(((HouseReviewAdapter)mAdapter).mapperItems(items));
				} else if (status.equals("0")) {
				}
			}

			// For example with records "12" and 12 rows loaded the footer is removed; after a
			// failed first load 0 >= 0 also removes it and the empty view below appears.
			if (mAdapter.getCount() >= mItemTotal) {
				mListView.removeFooterGetMoreView();
			}

			if(mAdapter.getCount() == 0){
				listListViewLayout.setVisibility(View.GONE);
				listEmptyLayout.setVisibility(View.VISIBLE);
				listLoadingLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Handles clicks on four row controls only; every other view id returns at once.
	 */
	@Override
	public void callBackAction(View v, int position) {
		// v是甚麼事件都會傳過來, 所以要先過濾.
		int f = 0;
		if (v.getId() == R.id.question) f = 1;
		if (v.getId() == R.id.answer) f = 1;
		if (v.getId() == R.id.review_del_btn) f = 1;
		if (v.getId() == R.id.review_mdy_btn) f = 1;
		if (f == 0) return;

		// 找到 itemView
		LinearLayout o = (LinearLayout) v.getParent().getParent();
		View questionView = o.findViewById(R.id.question);
		final Review r = (Review) questionView.getTag();
		if (r == null) return;

		// Question, answer and modify all open HouseReviewMdyActivity with request code 0, passing
		// the review, the house and the row position for onActivityResult.
		if (v.getId() == R.id.answer ||
			v.getId() == R.id.question ||
			v.getId() == R.id.review_mdy_btn) {
			Intent intent = new Intent();
			intent.setClass(mContext, HouseReviewMdyActivity.class);
			Bundle extras = new Bundle();
			extras.putSerializable("review", r);
			extras.putSerializable("house", mHouse);
			extras.putInt("position", position);
			intent.putExtras(extras);
			startActivityForResult(intent, 0);
		}

		// Delete first asks for confirmation; only the confirm button checks network, shows
		// progress and starts FeedbackTask.
		if (v.getId() == R.id.review_del_btn) {
			final CustomDialog dialog = new CustomDialog(HouseReviewActivity.this,
			R.style.wyq_dialog_style, R.layout.custom_dialog);
			dialog.setCancelable(false);
			dialog.showDialog();
			
			dialog.getTitleTv().setText("溫馨提示");
			dialog.getMessageTv().setText("您確定要刪除該提問嗎？");
			Button cancelBtn = dialog.getCancelBtn();
			Button confirmBtn = dialog.getConfirmBtn();
			cancelBtn.setText("取消");
			confirmBtn.setText("确定");

			cancelBtn.setOnClickListener(new OnClickListener() {
				@Override public void onClick(View v) {
					dialog.cancel();
				}
			});

			confirmBtn.setOnClickListener(new OnClickListener() {
				@Override public void onClick(View v) {
					boolean isOnline = NetWorkType.isNetworkConnected(mContext);
					if (!isOnline) {
						ToastUtil.showBaseToast(mContext, getString(R.string.sys_network_error));
						return;
					}
					if (!isFinishing()) {
						progressDialog = ProgressDialog.show(mContext, "", "正在提交資訊...", true);
						progressDialog.setCancelable(true);
					}
					new FeedbackTask().execute(r);
					dialog.cancel();
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Writes the returned "content" as the answer of the row at "position"; a missing position
		// reads as 0, and an index beyond the list is ignored.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			Bundle extras = data.getExtras();
			if (extras != null) {
				int    position = extras.getInt("position");
				String answer   = extras.getString("content");


				List<Review> reviews = mAdapter.getList();
				if (reviews != null && reviews.size() > position) {
					Review review = reviews.get(position);
					review.setAnswer(answer);
					reviews.set(position, review);
					// Setting the same list back makes the adapter redraw the updated row.
					mAdapter.setList(reviews);
				}
			}
		}
	}

	/**
	 * Repeats the network, text and login checks because it also runs from the login callback,
	 * after those states may have changed.
	 */
	private void userAddReview()
	{
		boolean isOnline = NetWorkType.isNetworkConnected(mContext);
		if (!isOnline) {
			ToastUtil.showBaseToast(mContext, getString(R.string.sys_network_error));
			return;
		}

		String content = contentET.getText().toString();
		if (content == null || content.equals("")) {
			ToastUtil.showBaseToast(mContext, "請輸入提問內容！");
			return;
		} else if (content.length() < 3) {
			ToastUtil.showBaseToast(mContext, "問答內容不能少於3個字，請重新填寫！");
			return;
		}

		if (!BaseApplication.getInstance().isHouseUserLogin()) {
			ToastUtil.showBaseToast(mContext, getString(R.string.sys_user_nologin));
			return;
		}
		// A user id equal to mOwnerId and above 0 is refused; a non-numeric id throws from
		// parseInt.
		String userId = BaseApplication.getInstance().getHouseUserInfo().getUserId();
		if (userId != null && !userId.equals("")) {
			if (Integer.parseInt(userId) > 0 && userId.equals(mOwnerId)) {
				ToastUtil.showBaseToast(mContext, "此筆資訊是您刊登的，不能向自己提問！");
				return;
			}
		}

		// The user agent has '/' replaced by '@' and is then Base64-encoded before being sent as
		// the userAgent field.
		String ua = InfoUtils.getInstance().getUserAgent();
		ua = ua.replace("/","@");
		String userAgent = EncodeUtils.base64Encode2String(String.valueOf(ua).getBytes());

		if (content != null && !content.equals("")) {
			if (content.length() < 3) {
				ToastUtil.showBaseToast(mContext, "問答內容不能少於3個字，請重新填寫！");
				return;
			}

			// Starts from the map returned by CommonUtils.getPostParams for this action, then adds
			// the token, house code, question text and encoded user agent.
			Map<String, String> params = CommonUtils.getPostParams("https://www.house.example/api.php", Urls.DO_USER_HOUSE_REVIEW);
			params.put("access_token", mApp.getHouseUserInfo().getAccessToken());
			params.put("ajax", "1");
			params.put("houseId", mHouse.getHouseCode());
			params.put("content", content);
			params.put("userAgent", userAgent);
			if (!isFinishing()) {
				progressDialog = ProgressDialog.show(mContext, "", "正在提交資訊...", true);
				progressDialog.setCancelable(true);
			}
			new AddReviewTask().execute(params);
		}
	}

	/**
	 * Posts the question form and returns the raw reply text, or null when offline.
	 */
	public class AddReviewTask extends AsyncTask<Map<?, ?>, Integer, String> {
		@Override
		protected String doInBackground(Map<?, ?>... datas)
		{
			boolean isOnline = NetWorkType.isNetworkConnected(mContext);
			if (!isOnline)
				return null;
			Map<?, ?> data = datas[0];
			String resultData = HttpUtils.GetContentFromPostParams(mContext, "https://www.house.example/api.php", (Map<String, String>) data);
			return resultData;
		}
		@Override protected void onPostExecute(String resultData)
		{
			// Dismissing only while the activity is not finishing avoids touching a dialog whose
			// window is being torn down.
			if (!isFinishing()) {
				if (progressDialog != null) {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}
			}
			boolean isOnline = NetWorkType.isNetworkConnected(mContext);
			if (!isOnline) {
				ToastUtil.showBaseToast(mContext, getString(R.string.sys_network_error));
				return;
			}
			// On status "1" the first element of data.items becomes the new Review; any missing
			// field is set to "".
			Map<String, Object> data = JsonUtils.mapperJson(resultData);

			if (data != null) {
				if (data.get("status") != null && data.get("status").equals("1")) {
					Map<String, Object> items = (Map<String, Object>) data.get("data");
					List<Map<String, Object>> json_list = (List<Map<String, Object>>) items.get("items");
					Map<String, Object> map = json_list.get(0);
					Review r = new Review();
					r.setUserId(map.containsKey("user_id") ? (String) map.get("user_id") : "");
					r.setQuestionId(map.containsKey("question_id") ? (String) map.get("question_id") : "");
					r.setQuestion(map.containsKey("question") ? (String) map.get("question") : "");
					r.setAnswer(map.containsKey("answer") ? (String) map.get("answer") : "");
					r.setPosttime(map.containsKey("posttime") ? (String) map.get("posttime") : "");

					List<Review> reviews = new ArrayList<Review>();
					reviews.add(r);
					mAdapter.insertList(reviews);

					// Clears the input, hides the keyboard and shows the list, which may have been
					// showing the empty view before this first entry.
					contentET.setText("");
					//hideKeyboard
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(contentET.getWindowToken(), 0);
					}

					listListViewLayout.setVisibility(View.VISIBLE);
					listEmptyLayout.setVisibility(View.GONE);
					listLoadingLayout.setVisibility(View.GONE);

					ToastUtil.showBaseToast(mContext, "問答提交成功！");
				} else {
					// On failure shows the server's msg, or a default text when it is absent,
					// empty or "null"; with no "data" object nothing is shown.
					Map<String, Object> message = (Map<String, Object>) data.get("data");

					if (message != null) {
						String status_msg = (String) message.get("msg");
						if (status_msg == null || status_msg.equals("") || status_msg.equals("null")) {
							status_msg = "問答提交失敗！";
						}
						ToastUtil.showBaseToast(mContext, status_msg);
					}
				}
			}
		}
	}

	/**
	 * Deletes one question by its questionId with a GET request; the network check happens in the
	 * confirm button before this task starts.
	 */
	public class FeedbackTask extends AsyncTask<Review, Integer, HashMap<String, Object>> {
		@Override
		protected HashMap<String, Object> doInBackground(Review... r)
		{
			HashMap<String, Object> data = null;
			Review review = r[0];
			String url = Urls.URL_USER_REVIEW_DEL +
				"&access_token=" + mApp.getHouseUserInfo().getAccessToken() +
				"&houseId=" + mHouse.getHouseCode() +
				"&questionId=" + review.getQuestionId();

			String resultData = HttpUtils.GetContentFromUrl(mContext, url);
			data = JsonUtils.mapperJson(resultData);

			return data;
		}

		@Override
		protected void onPostExecute(HashMap<String, Object> data)
		{
			if (progressDialog != null) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
			String failMsg = "刪除問答失敗！";
			// Status "1" toasts success and reloads from page 1, "0" shows the server msg or
			// failMsg, other statuses show nothing, and a null reply shows the failure text.
			if (data != null && !data.equals("null") && !data.equals("")) {
				if (data.containsKey("status")) {
					String statusStr = (String) data.get("status");
					HashMap<String,Object> map_data = data.containsKey("data") ? (HashMap<String, Object>) data.get("data") : new HashMap<String, Object>();
					if (statusStr.equals("1")) {
						ToastUtil.showBaseToast(mContext, "刪除問答成功！");
						updateListView();
					} else if (statusStr.equals("0")) {
						ToastUtil.showBaseToast(mContext,
								(map_data.containsKey("msg") ? (String) map_data.get("msg") : failMsg));
					}
				}
			} else {
				ToastUtil.showBaseToast(mContext, "刪除問答失敗！");
			}
		}
	}

}
