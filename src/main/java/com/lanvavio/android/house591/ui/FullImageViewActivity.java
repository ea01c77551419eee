/*
 * Shows photos full screen in a swipeable pager with a "current/total" counter above it. Photo
 * URLs come either straight from the Intent (photo_list, photoBeanList, position), or, when both
 * cid and cate_id are present, from a request that refills mPhotoList in place after the pager is
 * built and then calls notifyDataSetChanged on the adapter that was given that list. onStart logs
 * a screen-view event to Firebase Analytics only when type is "1" or "2".
 */
package com.lanvavio.android.house591.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.adapter.FullImagePagerAdapter;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.interfaces.CommonResultCallBack;
import com.lanvavio.android.house591.util.HttpHelper;
import com.lanvavio.android.house591.view.HackyViewPager;
import com.lanvavio.android.house591.view.SectionedLinearLayout;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.lanvavio.android.sale.bean.PhotoBean;
import com.android.util.MemoryUtil;
import com.android.util.NetWorkType;
import com.android.util.TextUtil;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FullImageViewActivity extends BaseActivity {

    private HackyViewPager mPager;

    private Context mContext;

    private FullImagePagerAdapter adapter;

    private TextView tv1, tv2;
    private SectionedLinearLayout sectionLayout;
    /**
     * "1" and "2" choose the "_rent" or "_sale" suffix of the logged screen name; any other value,
     * or null, logs nothing.
     */
    private String type = "";
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_image_view);
        mPager = findViewById(R.id.pager_full);
        mPager.setCanScroll(true);
        sectionLayout = findViewById(R.id.sectionLayout);
        mContext = this;
        mPager.setPageMargin(10);
        Intent intent = getIntent();
        ArrayList<PhotoBean> photoBeanList = null;
        if (intent != null) {
            String cid = intent.getStringExtra("cid");
            String cate_id = intent.getStringExtra("cate_id");
            type = intent.getStringExtra("type");
            if (TextUtil.isNotNull(cid) && TextUtil.isNotNull(cate_id)) {
                // The remote list is empty until the response arrives, so the pager starts at the
                // first page.
                position = 0;
                mPhotoList = new ArrayList<>();
                requestCommunityData(cid, cate_id);
            } else {
                mPhotoList = intent.getStringArrayListExtra("photo_list");
                // photoBeanList is set only in this branch; the remote branch passes null to the
                // adapter.
                photoBeanList = (ArrayList<PhotoBean>) intent.getSerializableExtra("photoBeanList");
                position = intent.getIntExtra("position", 0);
            }
        }
        adapter = new FullImagePagerAdapter(getSupportFragmentManager(), mPhotoList, photoBeanList);
        mPager.setAdapter(adapter);
        mPager.setCurrentItem(position);
        tv1 = new TextView(this);
        tv2 = new TextView(this);
        // The counter is 1-based: position 2 out of 8 photos shows "3" and "/8".
        tv1.setText("" + (position + 1));
        tv2.setText("/" + mPhotoList.size());
        tv1.setTextColor(getResources().getColor(R.color.white));
        tv2.setTextColor(getResources().getColor(R.color.white));

        sectionLayout.addSections(tv1, tv2);

        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // Only the current index changes on swipe; the total is set in onCreate and again
                // after a remote load.
                tv1.setText("" + (arg0 + 1));
            }
        });
    }

    private ArrayList<String> mPhotoList;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPhotoList != null) {
            mPhotoList.clear();
        }
        MemoryUtil.releaseTextView(tv1);
        MemoryUtil.releaseTextView(tv2);
        MemoryUtil.releaseViewGroup(mPager);
        MemoryUtil.releaseViewGroup(sectionLayout);
    }

    /**
     * Without a network connection it shows a toast and returns, leaving the empty list and "/0"
     * on screen. cid and cateId are appended directly to the query string, and the params map is
     * null.
     */
    private void requestCommunityData(String cid, String cateId) {
        if (!NetWorkType.isNetworkConnected(mContext)) {
            ToastUtil.showBaseToast(mContext, getString(R.string.sys_network_error));
            return;
        }
        String url = "https://www.rental.example/api.php?module=community&action=apiImg&cid=" + cid + "&cate_id=" + cateId;
        HttpHelper.getUrlCommon(mContext, url, null, new CommonResultCallBack() {
            @Override
            public void onSuccess(String response) {
                // An empty response only shows a no-data toast; the list stays as it was.
                if (TextUtil.isNull(response)) {
                    ToastUtil.showBaseToast(mContext, getString(R.string.load_over_no_data));
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // A missing status reads as "", which fails the "1" test, so nothing is
                        // loaded.
                        String status = jsonObject.isNull("status") ? "" : jsonObject.getString("status");
                        if (status.equals("1")) {
                            String data = jsonObject.isNull("data") ? null : jsonObject.getString("data");
                            if (TextUtil.isNotNull(data)) {
                                JSONObject jsonObject1 = new JSONObject(data);
                                if (!jsonObject1.isNull("items")) {
                                    String arrString = jsonObject1.getString("items");
                                    JSONArray jsonArray = new JSONArray(arrString);
                                    if (mPhotoList == null) {
                                        mPhotoList = new ArrayList<>();
                                    }
                                    // Cleared before filling, so a repeated response replaces the
                                    // items instead of appending to them.
                                    mPhotoList.clear();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject json = jsonArray.getJSONObject(i);
                                        // A missing img adds "" rather than skipping the item, so
                                        // the count shown equals the array length.
                                        String photo = json.isNull("img") ? "" : json.getString("img");
                                        mPhotoList.add(photo);
                                    }
                                    // The total is refreshed before notifyDataSetChanged so the
                                    // counter matches the pages the adapter now shows.
                                    tv2.setText("/" + mPhotoList.size());
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    } catch (Exception e) {
                        ToastUtil.showBaseToast(mContext, getString(R.string.load_over_no_data));
                    }
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // type is null when the extra is absent; TextUtils.isEmpty covers that case, so no event
        // is logged.
        if (!TextUtils.isEmpty(FullImageViewActivity.class.toString()) && !TextUtils.isEmpty(type)) {
            if (type.equals("1")) {
                Bundle bundle = new Bundle();
                // Class.toString gives "class " plus the qualified name, so the logged screen_name
                // carries that prefix before the substitutions and the suffix.
                bundle.putString("screen_name", FullImageViewActivity.class.toString().replace("592", "591").replace("593", "591") + "_rent");
                FirebaseAnalytics.getInstance(this).logEvent("screenName", bundle);
            } else if (type.equals("2")) {
                Bundle bundle = new Bundle();
                bundle.putString("screen_name", FullImageViewActivity.class.toString().replace("592", "591").replace("593", "591") + "_sale");
                FirebaseAnalytics.getInstance(this).logEvent("screenName", bundle);
            }
        }
    }

}
