/*
 * Fills a rental listing detail screen from one listing JSON object. The constructor looks up
 * views in the host activity and attaches the two news adapters. setNewsList fills the mid and
 * foot news sections and wires their refresh and see-more clicks. showR inflates the price block
 * into a caller-supplied layout and fills the community, moving, address, living, traffic and
 * price views. Both fill methods also look up views through findViewById on the activity, so the
 * activity's content view must already hold them when they run, and destroyMemory releases the
 * view fields once the screen is done.
 */
package com.lanvavio.android.house591.ui.details;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvavio.android.baselib.util.InfoUtils;
import com.lanvavio.android.community.CommunityDetailActivity;
import com.lanvavio.android.community.CommunityTypeListActivity;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.adapter.DetailBottomNewsListAdapter;
import com.lanvavio.android.house591.adapter.DetailMidNewsListAdapter;
import com.lanvavio.android.house591.interfaces.CommonResultCallBack;
import com.lanvavio.android.house591.ui.HtmlActivity;
import com.lanvavio.android.house591.ui.MainActivity;
import com.lanvavio.android.house591.util.GlideUtil;
import com.lanvavio.android.house591.util.HttpHelper;
import com.lanvavio.android.house591.util.JsonUtil;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.PropertyUitls;
import com.lanvavio.android.newhouse.model.JSONAnalyze;
import com.lanvavio.android.news.entity.NewsBean;
import com.lanvavio.android.news.util.NewsUtil;
import com.android.util.MemoryUtil;
import com.android.util.TextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DetailViewWidget {
    /**
     * Host activity; every view lookup, adapter, intent and finish call in this class goes through
     * it.
     */
    private Activity mActivity;

    private TextView tvCommunityName;

    private RecyclerView mRvSaleNews;
    private RecyclerView mRvBottomNews;
    private DetailMidNewsListAdapter mDetailMidNewsListAdapter;
    private DetailBottomNewsListAdapter mDetailBottomNewsListAdapter;
    /**
     * Clickable row that asks the server for a fresh set of mid news for the listing's region.
     */
    private LinearLayout mLyNewsRefresh;
    /**
     * Container of the mid news section, shown or hidden by setNewsList according to
     * mid_news_list.
     */
    private LinearLayout mLyNews;
    /**
     * Container of the foot news section, shown or hidden by setNewsList according to
     * foot_news_list.
     */
    private LinearLayout mBottomNews;

    public DetailViewWidget(Activity activity) {
        mActivity = activity;

        // Looked up once here and kept, so showR can later give it the coloured community label.
        tvCommunityName = mActivity.findViewById(R.id.tv_detail_community_name);
        //相關熱門新聞
        mRvSaleNews = mActivity.findViewById(R.id.rv_sale_news);
        mRvBottomNews = mActivity.findViewById(R.id.rv_bottom_news);
        mLyNewsRefresh = mActivity.findViewById(R.id.ll_news_refresh);
        mLyNews = mActivity.findViewById(R.id.ll_news);
        mBottomNews = mActivity.findViewById(R.id.ll_bottom_news);

        // Both adapters start with no rows; setNewsList and the refresh reply supply their lists
        // later.
        mDetailMidNewsListAdapter = new DetailMidNewsListAdapter(mActivity, "rent");
        mRvSaleNews.setLayoutManager(new LinearLayoutManager(mActivity));
        mRvSaleNews.setAdapter(mDetailMidNewsListAdapter);

        mDetailBottomNewsListAdapter = new DetailBottomNewsListAdapter(mActivity, "rent");
        mRvBottomNews.setLayoutManager(new LinearLayoutManager(mActivity));
        mRvBottomNews.setAdapter(mDetailBottomNewsListAdapter);

        // Turning off nested scrolling passes scroll gestures to the parent, and turning off focus
        // keeps the lists from taking focus, so the two lists scroll with the page instead of on
        // their own.
        mRvSaleNews.setFocusable(false);
        mRvSaleNews.setNestedScrollingEnabled(false);
        mRvBottomNews.setFocusable(false);
        mRvBottomNews.setNestedScrollingEnabled(false);
    }

    /**
     * Hands each view field to MemoryUtil for release; the adapters and the activity reference are
     * left untouched, so this widget should not fill views again afterwards.
     */
    public void destroyMemory() {
        MemoryUtil.releaseTextView(tvCommunityName);
        MemoryUtil.releaseViewGroup(mRvSaleNews);
        MemoryUtil.releaseViewGroup(mRvBottomNews);
        MemoryUtil.releaseViewGroup(mLyNewsRefresh);
        MemoryUtil.releaseViewGroup(mLyNews);
        MemoryUtil.releaseViewGroup(mBottomNews);
    }

    /**
     * 處理文字顏色
     */
    private SpannableStringBuilder getSpannableString(String showString, int showTextColor, String
            communityString, int communityTextColor) {
        // Joins both strings and colours each part over its own range: a 3-character label
        // followed by a 5-character name gives [0,3) in showTextColor and [3,8) in
        // communityTextColor.
        StringBuffer communityStr = new StringBuffer();
        communityStr.append(showString);
        communityStr.append(communityString);
        SpannableStringBuilder builder = new SpannableStringBuilder(communityStr.toString());
        ForegroundColorSpan showSpan = new ForegroundColorSpan(showTextColor);
        ForegroundColorSpan communitySpan = new ForegroundColorSpan(communityTextColor);
        // EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge of a range from taking that
        // range's colour.
        builder.setSpan(showSpan, 0, showString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(communitySpan, showString.length(), communityStr.toString().length(), Spannable
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * 资讯
     */
    private List<NewsBean> parseNewsData(JSONArray jsonArray) {
        // An element that throws while being read, such as one missing an int field like type,
        // browse_num or share_num (getInt throws then), is skipped by the catch, so the list can
        // be shorter than the array; an empty array gives an empty list.
        List<NewsBean> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = JSONAnalyze.getJSONObject(jsonArray, i);
                NewsBean news = new NewsBean(jsonObject.getInt("show_type"));

                news.setJump_id(JSONAnalyze.getJSONValue(jsonObject, "jump_id"));
                news.setType(jsonObject.getInt("type"));
                news.setType_name(JSONAnalyze.getJSONValue(jsonObject, "type_name"));
                JSONArray cover = JSONAnalyze.getJSONArray(jsonObject, "cover");
                if (cover != null && cover.length() > 0) {
                    //大圖数组 ( 现最多3图 )
                    switch (cover.length()) {
                        default:
                        case 3:
                            news.setImg_url0(cover.getString(0) + "");
                            news.setImg_url1(cover.getString(1) + "");
                            news.setImg_url2(cover.getString(2) + "");
                            break;
                        case 2:
                            news.setImg_url0(cover.getString(0) + "");
                            news.setImg_url1(cover.getString(1) + "");
                            break;
                        case 1:
                            news.setImg_url0(cover.getString(0) + "");
                            break;
                    }
                }
                news.setTitle(JSONAnalyze.getJSONValue(jsonObject, "title"));
                news.setJump_url(JSONAnalyze.getJSONValue(jsonObject, "jump_url"));
                news.setSummary(JSONAnalyze.getJSONValue(jsonObject, "summary"));
                news.setTag(JSONAnalyze.getJSONValue(jsonObject, "tag"));
                news.setFirst_tag(JSONAnalyze.getJSONValue(jsonObject, "first_tag"));
                news.setBrowse_num(jsonObject.getInt("browse_num"));
                news.setBrowse_num_txt(JSONAnalyze.getJSONValue(jsonObject, "browse_num_txt"));
                news.setPraise_num(jsonObject.getInt("praise_num"));
                news.setShare_num(jsonObject.getInt("share_num"));
                news.setShow_type(jsonObject.getInt("show_type"));
                news.setAuthor_type(JSONAnalyze.getJSONValue(jsonObject, "author_type"));
                // Each parsed item starts with its exposure flag cleared.
                news.setExposure(false);
                list.add(news);
            } catch (Exception e) {

            }
        }
        return list;
    }

    /**
     * Reads the community name and cases_id with JsonUtil, which showR also uses for the same
     * community key.
     */
    private void toCommunityTypeHouseActivity(JSONObject jsonObject) {
        String community_text = JsonUtil.getValueByKey(jsonObject, "community");
        String community = JsonUtil.getValueByKey(jsonObject, "cases_id");
        // With no community list activity held by the companion, opens the community detail with
        // cases_id as cid and the name as title; otherwise it closes that list activity if it is
        // still alive and then this activity, starting nothing new.
        if (CommunityTypeListActivity.Companion.getMComActivity() == null) {
            Intent intent = new Intent();
            intent.setClass(mActivity, CommunityDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("cid", community);
            bundle.putString("title", community_text);
            intent.putExtras(bundle);
            mActivity.startActivity(intent);
        } else {
            if (!CommunityTypeListActivity.Companion.getMComActivity().isFinishing()) {
                CommunityTypeListActivity.Companion.getMComActivity().finish();
            }
            mActivity.finish();
        }
    }

    /**
     * The mid and foot sections are handled independently; each is shown only when its array is
     * present and non-empty, and hidden otherwise.
     */
    public void setNewsList(JSONObject jsonObject) {
        //相關熱門新聞
        JSONArray midNewsList = JSONAnalyze.getJSONArray(jsonObject, "mid_news_list");
        if (midNewsList != null && midNewsList.length() > 0) {
            mLyNews.setVisibility(View.VISIBLE);
            List<NewsBean> newsList = parseNewsData(midNewsList);
            // Captured once per call so the refresh click always asks for the region of the
            // listing passed here.
            final String regionId = JSONAnalyze.getJSONValue(jsonObject, "region_id");
            mDetailMidNewsListAdapter.setList(newsList);
            mDetailMidNewsListAdapter.notifyDataSetChanged();
            // Setting the listener again on a later call replaces the earlier one, so the newest
            // region_id is the one sent.
            mLyNewsRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The entrance count is sent on every click, before the request and whatever
                    // its outcome.
                    NewsUtil.INSTANCE.sendNewsEntranceCount(mActivity, "rent_detail-mid", "_exposure");
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("version", InfoUtils.getInstance().getVersion());
                    params.put("device", "android");
                    params.put("type", "rent");
                    params.put("regionid", regionId);

                    // The request carries app version, device, type and regionid; the reply is
                    // parsed with the same parseNewsData as the initial list.
                    HttpHelper.getUrlCommon(mActivity,
                            "https://www.house-listings.example/api.php?module=iphone&action=newRecommendNews",
                            params, new CommonResultCallBack() {

                                @Override
                                public void onSuccess(String result) {
                                    JSONObject jsonObject = JSONAnalyze.getJSONObject(result);
                                    String status = JSONAnalyze.getJSONValue(jsonObject, "status");
                                    // Only status "1" with a non-empty data array replaces the
                                    // rows; any other reply leaves the current mid list on screen.
                                    if (!TextUtils.isEmpty(status) && status.equals("1")) {
                                        JSONArray jsonArray = JSONAnalyze.getJSONArray(jsonObject, "data");
                                        if (jsonArray != null && jsonArray.length() > 0) {
                                            List<NewsBean> secondList = parseNewsData(jsonArray);
                                            mDetailMidNewsListAdapter.setList(secondList);
                                            mDetailMidNewsListAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            });
                }
            });
        } else {
            mLyNews.setVisibility(View.GONE);
        }

        JSONArray footNewsList = JSONAnalyze.getJSONArray(jsonObject, "foot_news_list");
        if (footNewsList != null && footNewsList.length() > 0) {
            mBottomNews.setVisibility(View.VISIBLE);
            List<NewsBean> bottomList = parseNewsData(footNewsList);
            mDetailBottomNewsListAdapter.setList(bottomList);
            mDetailBottomNewsListAdapter.notifyDataSetChanged();
            // Looked up on the activity rather than inside mBottomNews, and only wired when foot
            // news exists.
            RelativeLayout rlNewsRight = mActivity.findViewById(R.id.rl_news_right);
            rlNewsRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    intent.setClass(mActivity, MainActivity.class);
                    bundle.putString("entrance", "news");
                    intent.putExtras(bundle);
                    mActivity.startActivity(intent);
                    // Finishes this screen after starting the main screen with entrance "news".
                    mActivity.finish();
                }
            });
        } else {
            mBottomNews.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates layout_detail_r_main without a parent and appends it to layout; price, moving and
     * property views are searched inside that block, while the community, address, living and
     * traffic views come from the activity, and isCommunity decides whether the community views
     * appear at all.
     */
    public void showR(final JSONObject jsonObject, LinearLayout layout, boolean isCommunity) {
        LinearLayout layout_detail_r = (LinearLayout) mActivity.getLayoutInflater().inflate(R.layout.layout_detail_r_main, null);
        layout.addView(layout_detail_r);
        RelativeLayout community_detail_name_layout = mActivity.findViewById(R.id.community_detail_name_layout);
        if (isCommunity) {
            /** 社區名 **/
            final String cases_name = JsonUtil.getValueByKey(jsonObject, "community");
            //社區名字
            TextView tv_community_name = mActivity.findViewById(R.id.tv_community_name);
            // The same name fills both the plain name view and the labelled line, where the label
            // is grey and the name dark.
            tv_community_name.setText(cases_name);
            tvCommunityName.setText(getSpannableString("社區：", Color.parseColor("#8c8c8c"), cases_name,
                    Color.parseColor("#333333")));
            tvCommunityName.setVisibility(View.VISIBLE);
            community_detail_name_layout.setVisibility(View.VISIBLE);
            // The click sends its analytics event before navigating, and
            // toCommunityTypeHouseActivity reads from the same jsonObject captured here.
            community_detail_name_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewGaUtils.doSendEvent(v);
                    toCommunityTypeHouseActivity(jsonObject);
                }
            });
        } else {
            tvCommunityName.setVisibility(View.GONE);
            community_detail_name_layout.setVisibility(View.GONE);
        }

        //搬家需求
        LinearLayout ly_moving = (LinearLayout) layout_detail_r.findViewById(R.id.ly_house_moving);
        ImageView iv_moving = (ImageView) layout_detail_r.findViewById(R.id.iv_house_moving);
        // Screen width in pixels, used only to size the moving image.
        WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int deviceW = dm.widthPixels;
        final String moving_url = JsonUtil.getValueByKey(jsonObject, "move_house");

        ViewGroup.LayoutParams param = iv_moving.getLayoutParams();
        // The height is kept at 166/1126 of the screen width: on a 1080-pixel-wide screen picRatio
        // is about 0.959 and the height becomes (int) 159.2 = 159 pixels.
        float picRatio = (float) deviceW / 1126f;
        param.height = (int) (166f * picRatio);
        iv_moving.setLayoutParams(param);

        // The height is set even when the row stays hidden; only a non-empty move_house makes the
        // row visible, loads the image and makes it clickable.
        if (moving_url.length() > 0) {
            ly_moving.setVisibility(View.VISIBLE);
            GlideUtil.INSTANCE.loadImage(mActivity, moving_url, iv_moving);
            iv_moving.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewGaUtils.doSendEvent(mActivity, "租屋詳情頁", "搬家需求", "入口");
                    Intent mIntent = new Intent(mActivity, HtmlActivity.class);
                    Bundle mBundle = new Bundle();
                    // The click opens a fixed page in HtmlActivity; moving_url only supplies the
                    // image shown.
                    mBundle.putString("url", "https://m.house-listings.example/v2/move/kf");
                    mIntent.putExtras(mBundle);
                    mActivity.startActivity(mIntent);
                }
            });
        }

        //详情价格视图控件
        TextView tv_detail_r_price = (TextView) layout_detail_r.findViewById(R.id.tv_detail_r_price);
        TextView tv_detail_r_price_extra = (TextView) layout_detail_r.findViewById(R.id.tv_detail_r_price_extra);
        String contain = JsonUtil.getValueByKey(jsonObject, "contain");
        // The extra price text is shown only when contain passes TextUtil.isNotNull and is hidden
        // otherwise.
        if (TextUtil.isNotNull(contain)) {
            tv_detail_r_price_extra.setText(contain);
            tv_detail_r_price_extra.setVisibility(View.VISIBLE);
        } else {
            tv_detail_r_price_extra.setVisibility(View.GONE);
        }
        //详情地址视图控件
        TextView tv_detail_r_addr = (TextView) mActivity.findViewById(R.id.tv_detail_r_addr);
        //私有公设/附近生活/交通信息视图控件
        LinearLayout ll_function = (LinearLayout) mActivity.findViewById(R.id.ll_function);
        TextView tv_function = (TextView) mActivity.findViewById(R.id.tv_function);
        LinearLayout ll_traffic = (LinearLayout) mActivity.findViewById(R.id.ll_traffic);
        TextView tv_traffic = (TextView) mActivity.findViewById(R.id.tv_traffic);
        View v_devide = mActivity.findViewById(R.id.v_devide);
        //私有公设/附近生活/交通信息数据
        String living = JsonUtil.getValueByKey(jsonObject, "living");
        String traffic = JsonUtil.getValueByKey(jsonObject, "traffic");
        // The living and traffic rows are only switched to visible here, never hidden, so an empty
        // value leaves them as the layout set them; the divider appears only when both have text.
        if (!living.equals("")) {
            ll_function.setVisibility(View.VISIBLE);
            tv_function.setText(living);
        }
        if (!traffic.equals("")) {
            ll_traffic.setVisibility(View.VISIBLE);
            tv_traffic.setText(traffic);
        }
        if (!living.equals("") && !traffic.equals("")) {
            v_devide.setVisibility(View.VISIBLE);
        }
        // The address is built by PropertyUitls from the whole listing object rather than from one
        // key.
        tv_detail_r_addr.setText(PropertyUitls.getAddress(jsonObject));

        String price = JsonUtil.getValueByKey(jsonObject, "price");
        if (price != null)
            tv_detail_r_price.setText(price);

        // kind picks how RNormalPropertyStrategy fills the remaining property fields in the
        // inflated block; without a kind those fields stay as inflated.
        String kind = JsonUtil.getValueByKey(jsonObject, "kind");
        if (!TextUtils.isEmpty(kind)) {
            PropertyStrategy mPropertyStrategy = new RNormalPropertyStrategy(mActivity, kind);
            mPropertyStrategy.initViews(jsonObject, layout_detail_r);
        }
    }
}
