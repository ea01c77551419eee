/*
 * Builds the personal-center "guess you like" section from one cached JSON string, sends taps on
 * it to listing and detail screens, and shows or hides a back-to-top button. The constructor has
 * to run first: it finds the views, gives the list an empty adapter and wires every click
 * listener. updateUI reads the "guess_like" entry from the spLike preferences, parses it into
 * HomeLikeBean rows and sets typeValue, the region name and id, and buildData. The click listeners
 * read those fields when tapped, so what they open depends on the last successful parse.
 * setScrollView, clearVipCount and notifyData are called from outside to react to scrolling and to
 * redraw rows.
 */
package com.lanvavio.android.house591.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvavio.android.baselib.widget.ScrollViewExtend;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.adapter.HomeLikeAdapter;
import com.lanvavio.android.house591.entity.HomeLikeBean;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.house591.fragment.MineFragment;
import com.lanvavio.android.house591.ui.commercialrealestate.lister.ScrollListener;
import com.lanvavio.android.house591.util.ACache;
import com.lanvavio.android.house591.util.AdUtil;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.view.RecycleViewDivider;
import com.lanvavio.android.newhouse.model.JSONAnalyze;
import com.lanvavio.android.newhouse.plus.detail.NewHouseDetailPlusActivity;
import com.lanvavio.android.newhouse.util.BannerTracking;
import com.lanvavio.android.newhouse.view.NewHouseListActivity;
import com.lanvavio.android.rent.detail.RentDetailActivity;
import com.lanvavio.android.rent.housenew.house.NewRentHouseActivity;
import com.lanvavio.android.rent.ui.RentHouseListActivity;
import com.lanvavio.android.sale.ui.SaleHouseDetailActivity;
import com.lanvavio.android.sale.ui.SaleHouseListActivity;
import com.android.util.SharedPreferencesUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the views and the last parsed state of one fragment's recommendation block; the listeners
 * created in the constructor read the fields that updateUI writes, so the two share these fields
 * with no copy in between.
 */
public class MineGuessView {
    private RecyclerView rv_like;
    private TextView mTvMore;
    private Context mContext;
    /**
     * The three fields start as empty strings rather than null, so the equals calls in updateUI
     * and the "more" listener work even before any data has been parsed.
     */
    private String guessLikeRegionName = "";
    private String guessLikeRegionId = "";
    private String typeValue = "";
    private LinearLayout ll_mine_guess_love;
    /**
     * Stays null until a parsed payload carries a "params" object; the recommend-more click only
     * adds extras when it is non-null.
     */
    private Bundle buildData = null;
    private HomeLikeAdapter homeLikeAdapter;
    private RelativeLayout rl_recommend_more;
    /**
     * Stays null until the first parse with status "1"; after that each such parse swaps in a new
     * list, so callers of getLikeList must accept null.
     */
    private List<HomeLikeBean> likeList;
    private SharedPreferencesUtil spLike;
    private ScrollViewExtend scroll_view;
    /**
     * The raw JSON string parsed most recently; updateUI compares against it so that calling it
     * again with the same cached string does no parsing.
     */
    private String contentLast;
    private ImageView bt_sort;

    /**
     * Finds the section's views through the fragment passed in, sets up the list with an empty
     * adapter, and attaches the click listeners; rows only show up after updateUI is called.
     */
    public MineGuessView(Context mContext, MineFragment view) {
        this.mContext = mContext;
        spLike = new SharedPreferencesUtil("isRent", mContext);
        rv_like = (RecyclerView) view.findViewById(R.id.rv_like);
        mTvMore = (TextView) view.findViewById(R.id.tv_more);
        bt_sort = (ImageView) view.findViewById(R.id.bt_sort);
        scroll_view = (ScrollViewExtend) view.findViewById(R.id.sv_mine_view);
        mTvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If typeValue is null nothing opens; with any value other than "sale" or "rent"
                // the tap only sends the analytics event and starts no screen.
                if (null == typeValue) {
                    return;
                }
                NewGaUtils.doSendEvent(mContext, "個人中心", "猜你喜歡", "查看更多");
                // The sale list opens on channel "2", filtered by the recommended region name,
                // with a fixed area name and is_from_search false.
                if (typeValue.equals("sale")) {
                    Intent i = new Intent(mContext, SaleHouseListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "sale");
                    bundle.putString("channelId", "2");
                    bundle.putString("selectRegionName", guessLikeRegionName);
                    bundle.putString("selectAreaName", "不限");
                    bundle.putBoolean("is_from_search", false);
                    i.putExtras(bundle);
                    mContext.startActivity(i);
                } else if (typeValue.equals("rent")) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isguesslike", true);
                    bundle.putString("selectRegionId", guessLikeRegionId);
                    bundle.putString("selectRegionName", guessLikeRegionName);
                    // The rent screen is chosen in order: cached flag "rent_list_new_ui" equal to
                    // "1" opens NewRentHouseActivity; otherwise a cached market name of 台北市 or 新北市
                    // opens it too; anything else opens RentHouseListActivity. With no cached
                    // market name the value becomes "0", which matches neither city, so the old
                    // list opens unless the flag is set.
                    ACache mCache = ACache.get(mContext);
                    String market_name = mCache.getAsString("market_name");
                    if (market_name == null) {
                        market_name = "0";
                    }
                    String newRentListFlag = mCache.getAsString("rent_list_new_ui");
                    if (!TextUtils.isEmpty(newRentListFlag) && newRentListFlag.equals("1")) {
                        intent.setClass(mContext, NewRentHouseActivity.class);
                    } else if (market_name.equals("台北市") || market_name.equals("新北市")) {
                        intent.setClass(mContext, NewRentHouseActivity.class);
                    } else {
                        intent.setClass(mContext, RentHouseListActivity.class);
                    }
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            }
        });
        // Turning off vertical scrolling, nested scrolling and focus lets the outer
        // ScrollViewExtend do all the scrolling, so this list is laid out at full height inside
        // it.
        rv_like.setLayoutManager(new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        rv_like.setNestedScrollingEnabled(false);
        rv_like.setHasFixedSize(true);
        rv_like.setFocusable(false);
        List<HomeLikeBean> mMineLikeBeans = new ArrayList<>();
        // This HomeLikeAdapter takes only the data (no home flag / page type).
        homeLikeAdapter = new HomeLikeAdapter(mMineLikeBeans);
        rv_like.setAdapter(homeLikeAdapter);
        // Routes a tap by the bean's item type: 3 opens the new-house detail with build_id as
        // post_id, 1 opens the rent detail, 2 opens the sale detail, and any other type does
        // nothing. A null item is ignored.
        homeLikeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                HomeLikeBean bean = (HomeLikeBean) adapter.getItem(position);
                if (null != bean) {
                    if (bean.getItemType() == 3) {
                        NewGaUtils.doSendEvent(mContext, "個人中心", "猜你喜歡", "新建案-點擊查看");
                        BannerTracking.setBannerId(mContext, "3236");
                        Intent buiAvt = new Intent(mContext, NewHouseDetailPlusActivity.class);
                        Bundle b = new Bundle();
                        b.putString("post_id", bean.getBuild_id());
                        buiAvt.putExtras(b);
                        mContext.startActivity(buiAvt);
                        // Only beans whose is_native is "1" are counted as ad clicks; the count
                        // and the ad event are sent after the detail screen has been started.
                        if ("1".equals(bean.getIs_native())) {
                            AdUtil.addAdCount(mContext, bean.getEvent_click());
                            NewGaUtils.doSendEvent(mContext, "廣告點擊-Union", bean.getRegion_name() + "-" + bean.getPosition_name(), bean.getNative_orderno());
                        }
                    } else if (bean.getItemType() == 1) {
                        // Writes "1" into the cache under the house id, and only when the cache
                        // could be obtained, before the rent detail opens.
                        ACache cache = ACache.get(mContext);
                        if (cache != null) {
                            cache.put(bean.getHouseid() + "", "1");
                        }
                        NewGaUtils.doSendEvent(mContext, "個人中心", "猜你喜歡", "出租物件-點擊查看");
                        Intent intent = new Intent(mContext, RentDetailActivity.class);
                        Bundle bundle = new Bundle();
                        // The detail screen gets a House with only the code and preferred set, and
                        // resource 22, in the bundle; preferred and the post id are also sent as
                        // separate extras.
                        House house = new House();
                        house.setHouseCode(bean.getHouseid());
                        house.setPreferred(bean.getPreferred());
                        bundle.putSerializable("house", house);
                        bundle.putInt("resource", 22);
                        intent.putExtras(bundle);
                        intent.putExtra("preferred", house.getPreferred());
                        intent.putExtra("post_id", house.getHousePostId());
                        mContext.startActivity(intent);
                    } else if (bean.getItemType() == 2) {
                        NewGaUtils.doSendEvent(mContext, "個人中心", "猜你喜歡", "出售物件-點擊查看");
                        Intent intent = new Intent(mContext, SaleHouseDetailActivity.class);
                        Bundle bundle = new Bundle();
                        // The sale path sets only the house code and skips the preferred extra
                        // that the rent path sends.
                        House house = new House();
                        house.setHouseCode(bean.getHouseid());
                        bundle.putSerializable("house", house);
                        bundle.putInt("resource", 22);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                }
            }
        });
        // Back to top: tells the hosting context if it implements ScrollListener, scrolls the
        // outer view to 0,0 and hides the button. setScrollView shows it again once the reported
        // scroll passes 1600.
        bt_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mContext instanceof ScrollListener) {
                    ((ScrollListener) mContext).scroll();
                }
                scroll_view.scrollTo(0, 0);
                bt_sort.setVisibility(View.GONE);
            }
        });
        ll_mine_guess_love = (LinearLayout) view.findViewById(R.id.ll_mine_guess_love);
        rl_recommend_more = (RelativeLayout) view.findViewById(R.id.rl_recommend_more);
        // Opens the new-house list filtered by the last parsed params bundle; before any params
        // have been parsed it opens with no extras.
        rl_recommend_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BannerTracking.setBannerId(mContext, "3236");
                Intent iBuLoupanList = new Intent(mContext, NewHouseListActivity.class);
                if (buildData != null) {
                    iBuLoupanList.putExtras(buildData);
                }
                mContext.startActivity(iBuLoupanList);
            }
        });
    }

    /**
     * Hides native new-house ad rows by setting is_visible false on each bean of type 3 with
     * is_native "1". It does not notify the adapter, so a later notifyData call is what redraws
     * them; exceptions in the loop are swallowed.
     */
    public void clearVipCount() {
        try {
            if (null != likeList && likeList.size() > 0 && rv_like != null) {
                for (int i = 0; i < likeList.size(); i++) {
                    HomeLikeBean bean = likeList.get(i);
                    if (bean.getItemType() == 3 && "1".equals(bean.getIs_native())) {
                        bean.setIs_visible(false);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns the list built by the most recent parse with status "1", or null before one.
     */
    public List<HomeLikeBean> getLikeList() {
        return likeList;
    }

    /**
     * Redraws every row, but only when the adapter already has data; with zero rows it does
     * nothing.
     */
    public void notifyData() {
        if (homeLikeAdapter != null && homeLikeAdapter.getData().size() > 0) {
            homeLikeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Visibility depends only on scrollY: 1601 shows the back-to-top button, while 1600 or less
     * hides it. The display size is read on every call.
     */
    public void setScrollView(int scrollY) {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            display.getRealSize(size);
        } else {
            display.getSize(size);
        }

        if (scrollY > 1600) {
            bt_sort.setVisibility(View.VISIBLE);
        } else {
            bt_sort.setVisibility(View.GONE);
        }
    }

    /**
     * Re-parses the cached recommendation JSON when it has changed, rebuilds the rows and filters,
     * and then sets the visibility of the section and the divider on every call.
     */
    public void updateUI() {
        if (spLike != null) {
            String content = spLike.getString("guess_like");
            if (!TextUtils.isEmpty(content)) {
                // An unchanged string skips all parsing, yet the visibility and divider steps at
                // the end still run with the fields from before.
                if (!content.equals(contentLast)) {
                    // contentLast is stored before parsing, so a string that fails, or whose
                    // status is not "1", is not tried again until the cached value changes.
                    contentLast = content;
                    JSONObject jsonObject = JSONAnalyze.getJSONObject(content);
                    String status = JSONAnalyze.getJSONValue(jsonObject, "status");
                    // Only status "1" updates anything; any other status keeps the earlier list,
                    // region and type.
                    if (status.equals("1")) {
                        try {
                            JSONObject jsonData = JSONAnalyze.getJSONObject(jsonObject, "data");
                            JSONObject jsonItem = JSONAnalyze.getJSONObject(jsonData, "params");
                            guessLikeRegionName = JSONAnalyze.getJSONValue(jsonData, "region_name");
                            guessLikeRegionId = JSONAnalyze.getJSONValue(jsonData, "region");
                            typeValue = JSONAnalyze.getJSONValue(jsonData, "type");
                            // The "more" link is shown only for types that its click listener can
                            // handle, which are rent and sale.
                            if (typeValue.equals("rent") || typeValue.equals("sale")) {
                                mTvMore.setVisibility(View.VISIBLE);
                            } else {
                                mTvMore.setVisibility(View.GONE);
                            }
                            // buildData is rebuilt only when "params" is present; if it is
                            // missing, the bundle from an earlier payload stays and is still
                            // passed by the recommend-more click.
                            if (jsonItem != null) {
                                String regionId = JSONAnalyze.getJSONValue(jsonItem, "regionid");
                                String section_ids = JSONAnalyze.getJSONValue(jsonItem, "sectionid");
                                String subway_line = JSONAnalyze.getJSONValue(jsonItem, "subway_line");
                                String subway_id = JSONAnalyze.getJSONValue(jsonItem, "subway_id");
                                String rt_str = JSONAnalyze.getJSONValue(jsonItem, "keywords");
                                String buildstatus = JSONAnalyze.getJSONValue(jsonItem, "buildstatus");
                                String minprice = JSONAnalyze.getJSONValue(jsonItem, "minprice");
                                String maxprice = JSONAnalyze.getJSONValue(jsonItem, "maxprice");
                                String price = JSONAnalyze.getJSONValue(jsonItem, "price");
                                String unitminprice = JSONAnalyze.getJSONValue(jsonItem, "unitminprice");
                                String unitmaxprice = JSONAnalyze.getJSONValue(jsonItem, "unitmaxprice");
                                String unitprice = JSONAnalyze.getJSONValue(jsonItem, "unitprice");
                                String room = JSONAnalyze.getJSONValue(jsonItem, "room");
                                String o = JSONAnalyze.getJSONValue(jsonItem, "o");
                                String shape = JSONAnalyze.getJSONValue(jsonItem, "shape");
                                String purpose = JSONAnalyze.getJSONValue(jsonItem, "purpose");
                                String tag = JSONAnalyze.getJSONValue(jsonItem, "tag");
                                // The bundle carries "from" = "have_condition" plus each filter
                                // copied under the same key the payload used, so the new-house
                                // list receives the server's filter names.
                                buildData = new Bundle();
                                buildData.putString("from", "have_condition");
                                buildData.putString("regionid", regionId);
                                buildData.putString("sectionid", section_ids);
                                buildData.putString("subway_line", subway_line);
                                buildData.putString("subway_id", subway_id);
                                buildData.putString("keywords", rt_str);
                                buildData.putString("buildstatus", buildstatus);
                                buildData.putString("minprice", minprice);
                                buildData.putString("maxprice", maxprice);
                                buildData.putString("price", price);
                                buildData.putString("unitminprice", unitminprice);
                                buildData.putString("unitmaxprice", unitmaxprice);
                                buildData.putString("unitprice", unitprice);
                                buildData.putString("room", room);
                                buildData.putString("o", o);
                                buildData.putString("shape", shape);
                                buildData.putString("purpose", purpose);
                                buildData.putString("tag", tag);
                            }
                            JSONArray jsonArray = JSONAnalyze.getJSONArray(jsonData, "items");
                            // A new list replaces the old one on every successful parse. If
                            // "items" is missing or empty, likeList stays empty, the adapter keeps
                            // its earlier rows and the whole section is hidden further down.
                            likeList = new ArrayList<>();
                            likeList.clear();
                            if (jsonArray != null && jsonArray.length() > 0) {
                                // The list is only ever made visible here; no code path in this
                                // class sets it back to gone.
                                rv_like.setVisibility(View.VISIBLE);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObj = JSONAnalyze.getJSONObject(jsonArray, i);
                                    String build_id = JSONAnalyze.getJSONValue(jsonObj, "build_id");
                                    String type = JSONAnalyze.getJSONValue(jsonObj, "type");
                                    // Picks the row type: a non-empty build_id gives 3; otherwise
                                    // type "rent" gives 1 and "sale" gives 2; anything else keeps
                                    // the default 3. For example {"type":"rent"} with no build_id
                                    // becomes 1, and {"type":"x"} stays 3.
                                    HomeLikeBean bean = new HomeLikeBean(3);
                                    if (!TextUtils.isEmpty(build_id)) {
                                        bean = new HomeLikeBean(3);
                                    } else if (!TextUtils.isEmpty(type)) {
                                        if ("rent".equals(type)) {
                                            bean = new HomeLikeBean(1);
                                        } else if ("sale".equals(type)) {
                                            bean = new HomeLikeBean(2);
                                        }
                                    }
                                    // 新建案
                                    bean.setBuild_id(build_id);
                                    // Every bean gets the full set of new-house fields whatever
                                    // its type, so a rent or sale row carries them too.
                                    bean.setBuild_name(JSONAnalyze.getJSONValue(jsonObj, "build_name"));
                                    bean.setTel_num(JSONAnalyze.getJSONValue(jsonObj, "tel_num"));
                                    bean.setPrice(JSONAnalyze.getJSONValue(jsonObj, "price"));
                                    bean.setPrice_unit(JSONAnalyze.getJSONValue(jsonObj, "price_unit"));
                                    bean.setArea(JSONAnalyze.getJSONValue(jsonObj, "area"));
                                    bean.setLayout_area(JSONAnalyze.getJSONValue(jsonObj, "layout_area"));
                                    bean.setSection(JSONAnalyze.getJSONValue(jsonObj, "section"));
                                    bean.setRegion_name(JSONAnalyze.getJSONValue(jsonObj, "region_name"));
                                    bean.setCover(JSONAnalyze.getJSONValue(jsonObj, "cover"));
                                    bean.setAddress(JSONAnalyze.getJSONValue(jsonObj, "address"));
                                    bean.setAddress_new(JSONAnalyze.getJSONValue(jsonObj, "address_new"));
                                    bean.setRoom(JSONAnalyze.getJSONValue(jsonObj, "room"));
                                    bean.setIs_ads(JSONAnalyze.getJSONValue(jsonObj, "is_ads"));
                                    bean.setBuild_type(JSONAnalyze.getJSONValue(jsonObj, "build_type"));
                                    bean.setIs_full(JSONAnalyze.getJSONValue(jsonObj, "is_full_720"));
                                    bean.setIs_full_sky(JSONAnalyze.getJSONValue(jsonObj, "is_full_sky"));
                                    bean.setIs_article(JSONAnalyze.getJSONValue(jsonObj, "is_article"));
                                    bean.setIs_video(JSONAnalyze.getJSONValue(jsonObj, "is_video"));
                                    bean.setPhoto_src(JSONAnalyze.getJSONValue(jsonObj, "photo_src"));
                                    // 新增UNION
                                    bean.setIs_native(JSONAnalyze.getJSONValue(jsonObj, "is_native"));
                                    bean.setPosition_name(JSONAnalyze.getJSONValue(jsonObj, "position_name"));
                                    bean.setNative_orderno(JSONAnalyze.getJSONValue(jsonObj, "native_orderno"));
                                    bean.setEvent_show(JSONAnalyze.getJSONValue(jsonObj, "event_show"));
                                    bean.setEvent_click(JSONAnalyze.getJSONValue(jsonObj, "event_click"));
                                    // Tags come from the nested "tag" object: its tag_type, plus
                                    // its "tag" array with repeats removed in first-seen order, so
                                    // ["a","a","b"] becomes [a, b].
                                    JSONObject tagKey = JSONAnalyze.getJSONObject(jsonObj, "tag");
                                    bean.setTag_type(JSONAnalyze.getJSONValue(tagKey, "tag_type"));
                                    JSONArray jsonArrayTag = JSONAnalyze.getJSONArray(tagKey, "tag");
                                    List<String> lableList = new ArrayList<>();
                                    if (jsonArrayTag != null && jsonArrayTag.length() > 0) {
                                        for (int j = 0; j < jsonArrayTag.length(); j++) {
                                            String tagObj = JSONAnalyze.getJSONValue(jsonArrayTag, j);
                                            if (!lableList.contains(tagObj)) {
                                                lableList.add(tagObj);
                                            }
                                        }
                                    }
                                    bean.setTagList(lableList);
                                    // 租屋或售屋
                                    bean.setTitle(JSONAnalyze.getJSONValue(jsonObj, "title"));
                                    bean.setHouseid(JSONAnalyze.getJSONValue(jsonObj, "houseid"));
                                    bean.setGood_house(JSONAnalyze.getJSONValue(jsonObj, "good_house"));
                                    bean.setSocial_house(JSONAnalyze.getJSONValue(jsonObj, "social_house"));
                                    bean.setCommunity_addr(JSONAnalyze.getJSONValue(jsonObj, "community_addr"));
                                    bean.setOwnerid(JSONAnalyze.getJSONValue(jsonObj, "ownerid"));
                                    bean.setArea_price(JSONAnalyze.getJSONValue(jsonObj, "area_price"));
                                    bean.setMvip(JSONAnalyze.getJSONValue(jsonObj, "mvip"));
                                    bean.setIs_mvip(JSONAnalyze.getJSONValue(jsonObj, "is_mvip"));
                                    bean.setIsRecom(JSONAnalyze.getJSONValue(jsonObj, "isRecom"));
                                    bean.setIm_online(JSONAnalyze.getJSONValue(jsonObj, "im_online"));
                                    bean.setArea_str(JSONAnalyze.getJSONValue(jsonObj, "area_str"));
                                    bean.setLayout_str(JSONAnalyze.getJSONValue(jsonObj, "layout_str"));
                                    bean.setKindStr(JSONAnalyze.getJSONValue(jsonObj, "kindStr"));
                                    // priceUnit and other are nested objects; their price, unit,
                                    // icon and desc values are read from inside them.
                                    JSONObject priceUnit = JSONAnalyze.getJSONObject(jsonObj, "priceUnit");
                                    bean.setPriceUnit_price(JSONAnalyze.getJSONValue(priceUnit, "price"));
                                    bean.setPriceUnit_unit(JSONAnalyze.getJSONValue(priceUnit, "unit"));
                                    bean.setPreferred(JSONAnalyze.getJSONValue(jsonObj, "preferred"));
                                    JSONObject jsonObjOther = JSONAnalyze.getJSONObject(jsonObj, "other");
                                    bean.setOtherIcon(JSONAnalyze.getJSONValue(jsonObjOther, "icon"));
                                    bean.setOtherDesc(JSONAnalyze.getJSONValue(jsonObjOther, "desc"));
                                    // Every row gets the section-level region id, not a region
                                    // taken from the item itself.
                                    bean.setRegion(guessLikeRegionId);
                                    // Whether rent tags are read depends on the section's
                                    // typeValue, not on the item's own type. Each rentTag object
                                    // gives its "name", and repeats are kept, unlike the tag list
                                    // above.
                                    if (typeValue.equals("rent")) {
                                        JSONArray jsonArrayRent = JSONAnalyze.getJSONArray(jsonObj, "rentTag");
                                        ArrayList<String> lableListRent = new ArrayList<>();
                                        if (jsonArrayRent != null) {
                                            for (int j = 0; j < jsonArrayRent.length(); j++) {
                                                JSONObject obj = JSONAnalyze.getJSONObject(jsonArrayRent, j);
                                                lableListRent.add(JSONAnalyze.getJSONValue(obj, "name"));
                                            }
                                        }
                                        bean.setRentTag(lableListRent);
                                    }
                                    // 非新建案改用 price_arr 的價格
                                    if (TextUtils.isEmpty(build_id)) {
                                        // Overwrites the price and price_unit set earlier from the
                                        // top-level fields, so for rows without a build_id only
                                        // price_arr counts.
                                        JSONObject price_arr = JSONAnalyze.getJSONObject(jsonObj, "price_arr");
                                        bean.setPrice(JSONAnalyze.getJSONValue(price_arr, "price"));
                                        bean.setPrice_unit(JSONAnalyze.getJSONValue(price_arr, "unit"));
                                    }
                                    likeList.add(bean);
                                }
                                // The adapter gets the new list only when at least one item was
                                // parsed.
                                homeLikeAdapter.setNewInstance(likeList);
                            }

                            // The recommend-more row shows when the "isRent" preference is empty
                            // or "housing", and hides for any other value.
                            if (spLike != null) {
                                String isRent = spLike.getString("isRent");
                                if (rl_recommend_more != null) {
                                    if (TextUtils.isEmpty(isRent) || isRent.equals("housing")) {
                                        rl_recommend_more.setVisibility(View.VISIBLE);
                                    } else {
                                        rl_recommend_more.setVisibility(View.GONE);
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }

        // The section is shown only when the current likeList has at least one row; this check
        // runs even when no parse happened in this call.
        if (ll_mine_guess_love != null) {
            if (likeList != null && likeList.size() > 0) {
                ll_mine_guess_love.setVisibility(View.VISIBLE);
            } else {
                ll_mine_guess_love.setVisibility(View.GONE);
            }
        }

        // Adds a divider decoration while typeValue is empty, only when the list has none yet.
        if (typeValue.equals("") && rv_like.getItemDecorationCount() == 0) {
            // Once a divider has been added it stays, even after typeValue later becomes rent or
            // sale.
            rv_like.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.VERTICAL, 1, R.color.color_divider));
        }
    }
}
