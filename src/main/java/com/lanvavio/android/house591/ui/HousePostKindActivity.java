/*
 * First step of the posting flow: lists the property kinds for the post type passed in as
 * postTypeId. onCreate adds this activity to the shared "post_activity" list in the app's memory
 * cache and registers with EventBus, so a FinishActivityEvent can close it. A tap shows
 * PostUpdateDialog when the type is "1" and the cached force_update flag is "1". Otherwise it
 * sends two step-timing reports and starts HousePostActivity in add mode. onStart logs a
 * screen-name event to Firebase Analytics for types "1" and "2".
 */
package com.lanvavio.android.house591.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.config.Constants;
import com.lanvavio.android.house591.config.Urls;
import com.lanvavio.android.house591.dialog.PostUpdateDialog;
import com.lanvavio.android.house591.event.FinishActivityEvent;
import com.lanvavio.android.house591.interfaces.CommonResultCallBack;
import com.lanvavio.android.house591.util.ACache;
import com.lanvavio.android.house591.util.HttpHelper;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.PrefUtils;
import com.lanvavio.android.house591.util.StatusBarSpecial;
import com.lanvavio.android.house591.widget.HeadManage;
import com.lanvavio.android.newhouse.model.JSONAnalyze;
import com.android.util.MemoryUtil;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity type kind list view
 */
public class HousePostKindActivity extends BaseActivity {

	/**
	 * Application object whose memory cache holds the shared "post_activity" list.
	 */
	private BaseApplication mApp;
	private Context mContext;
	private List<Map<String, String>> mList = null;
	private ListView mListView = null;
	private SimpleAdapter mAdapter = null;

	private String mPostTypeId = "";
	private HeadManage headManage;

	/**
	 * startTime is set in onCreate and zeroed after its first report, so the static timing is sent
	 * at most once per instance. flowStartTime is never reset, so each tap measures the flow from
	 * creation.
	 */
	private long startTime;
	private long endTime;
	private long flowStartTime;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		StatusBarSpecial.applyStatusBarStyle(this);
		setContentView(R.layout.activity_house_post_type);
		StatusBarSpecial.applyViewTop(this);
		startTime = System.currentTimeMillis();
		flowStartTime = startTime;
		mApp = (BaseApplication) getApplication();
		headManage = new HeadManage(this);
		mContext = this;

		//流程進來就放到mApp陣列裡
		List<Activity> post_activiy_list;
		// Reuses the existing list when one is cached, otherwise creates it. The list is then put
		// back with this activity appended, so later screens add to the same list.
		if (mApp.getMenCache().get("post_activity") != null) {
			post_activiy_list = (List<Activity>) mApp.getMenCache().get("post_activity");
		} else {
			post_activiy_list = new ArrayList<>();
		}
		post_activiy_list.add(this);
		mApp.getMenCache().put("post_activity", post_activiy_list);

        Bundle extras = this.getIntent().getExtras();
		if (extras != null) {
			mPostTypeId = extras.getString("postTypeId");
		}
		// The isRegistered guard prevents a second registration, which EventBus rejects with an
		// exception.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		initViews();
	}

	/**
	 * Maps each kind id for the post type to its display name, keeping the id order, so the
	 * clicked position indexes the same id array in the click handler.
	 */
	private ArrayList<Map<String, String>> getList() {
		ArrayList<Map<String, String>> list = new ArrayList<>();
		String[] hKindIdArr = Constants.KIND_TYPE_ID_ARRAY.get(mPostTypeId);
		for (int i = 0, len = hKindIdArr.length; i < len; i++) {
			Map<String, String> map = new HashMap<>();
			map.put("item_text", Constants.KIND_NAME_ARRAY.get(hKindIdArr[i]));
			list.add(map);
		}
		return list;
	}

	private void initViews() {
		headManage.ib_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NewGaUtils.doSendEvent(view);
				finish();
			}
		});
		headManage.setTitle("選擇房屋現況");

		mListView = (ListView) findViewById(R.id.list_view);
		mList = getList();
		mAdapter = new SimpleAdapter(getApplicationContext(), mList, R.layout.item_house_filter_region,
						new String[] { "item_text" }, new int[] { R.id.filter_item_text });
		mListView.setAdapter(mAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NewGaUtils.doSendEvent(parent);
				String noticeConut = ACache.get(mContext).getAsString("force_update");
				// The dialog only appears for post type "1" with force_update exactly "1"; in that
				// case nothing is reported and the flow does not advance.
				if (mPostTypeId.equals("1") && !TextUtils.isEmpty(noticeConut) && noticeConut.equals("1")) {
					new PostUpdateDialog(HousePostKindActivity.this).showDialog();
				}else {
					String[] hKindIdArr = Constants.KIND_TYPE_ID_ARRAY.get(mPostTypeId);
					Intent intent = new Intent();
					intent.setClass(HousePostKindActivity.this, HousePostActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("postTypeId", mPostTypeId);
					bundle.putString("postKindId", hKindIdArr[position]);
					bundle.putString("postKindName", Constants.KIND_NAME_ARRAY.get(hKindIdArr[position]));
					bundle.putString("actionFlag", "add");
					intent.putExtras(bundle);
					//流水統計
					long endTime2 = System.currentTimeMillis();
					// Milliseconds are converted to whole seconds. For example, 12,600 ms gives
					// 12.6, Math.round gives 13, and it is stored as the double 13.0, which is
					// sent as "13.0".
					double duration = Math.round((endTime2 - flowStartTime) / 1000.0);
					statisticalDataOther(duration, hKindIdArr[position]);
					//靜態與動態
					if (!(startTime == 0)) {
						try {
							endTime = System.currentTimeMillis();
							double duration_static = Math.round((endTime - startTime) / 1000.0);
							statisticalData(duration_static, hKindIdArr[position]);
							endTime = 0;
							startTime = 0;
						} catch (Exception e) {}
					}
					// Started normally rather than for a result, so this screen stays in the back
					// stack until a FinishActivityEvent or back closes it.
					startActivity(intent);
				}
			}
		});
	}

	//流程統計(靜態與動態) 下面是動態的 上面是靜態的
	private void statisticalData(double staticDuration, String kindId) {
		Map<String, String> params = new HashMap<>();
        Map<String, String> lastcity = PrefUtils.getLastCity(mContext);
		params.put("duration", "" + staticDuration);
		params.put("kind", kindId);
		params.put("regionid", lastcity.get("id"));
		params.put("step", "1");
		params.put("type", mPostTypeId);
		HttpHelper.postUrlCommon(this, Urls.URL_POSTFLOW_STEPRECORD, params, new CommonResultCallBack() {
			@Override
			public void onFailed() {
				super.onFailed();
			}
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				try {
					JSONAnalyze.getJSONValue(JSONAnalyze.getJSONObject(result), "status").equals("1");
				} catch (Exception e) {}
			}
		});
	}

	//流水統計
	private void statisticalDataOther(double noStaticDuration, String kindId) {
		Map<String, String> params2 = new HashMap<>();
		Map<String, String> lastcity = PrefUtils.getLastCity(mContext);
		params2.put("module", "iphone");
		params2.put("action", "stepRecord");
		params2.put("duration", noStaticDuration+"");
		params2.put("kind", kindId);
		params2.put("positionRegionId", lastcity.get("id"));
		params2.put("step", "1");
		params2.put("type", mPostTypeId);
		HttpHelper.postUrlCommon(this, Urls.URL_POSTFLOW_STEPRECORDD_NEW, params2, new CommonResultCallBack() {
			@Override
			public void onFailed() {
				super.onFailed();
			}
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				try {
					JSONAnalyze.getJSONValue(JSONAnalyze.getJSONObject(result), "status").equals("1");
				} catch (Exception e) {}
			}
		});
	}

	/**
	 * Zeroes the timers, releases the header, list data and list view, and unregisters from
	 * EventBus before the superclass teardown.
	 */
	@Override
	protected void onDestroy() {
		startTime = 0;
		endTime = 0;
		if (headManage != null) {
			headManage.destroyResource();
		}
		if (mList != null) {
			mList.clear();
		}
        MemoryUtil.releaseViewGroup(mListView);
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		super.onDestroy();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(FinishActivityEvent event) {
		this.finish();
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (!TextUtils.isEmpty(mPostTypeId)) {
			if (mPostTypeId.equals("1")) {//出租
				Bundle bundle = new Bundle();
				bundle.putString("screen_name", HousePostKindActivity.class.toString()+"_rent");
				FirebaseAnalytics.getInstance(this).logEvent("screenName", bundle);
			}else if (mPostTypeId.equals("2")) {//出售
				Bundle bundle = new Bundle();
				bundle.putString("screen_name", HousePostKindActivity.class.toString()+"_sale");
				FirebaseAnalytics.getInstance(this).logEvent("screenName", bundle);
			}
		}
	}
}
