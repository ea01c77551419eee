/*
 * Backs the list of a user's house listings: raw server maps become House rows, and each row is
 * drawn and wired according to which status list and category the owning fragment is showing. The
 * HouseCallBackListener passed in is also cast to UserHouseFragment, so its mCurrentListId and
 * mCurrentIndexId must be set before mapperItems or getView runs; both methods branch on them. Row
 * buttons, and rows of the bottom action sheet built by selectDialog, put an action string in the
 * clicked view's tag and hand that view, the row container and the position to callBackAction. Two
 * pieces of adapter-wide state shape later binds: listMod holds per-position modify flags, and
 * isMarkClick hides the rent value-added tag on every row once any such tag is clicked.
 */
package com.lanvavio.android.house591.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lanvavio.android.baselib.base.BaseBaseAdapter;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.config.Constants;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.house591.fragment.UserHouseFragment;
import com.lanvavio.android.house591.interfaces.HouseCallBackListener;
import com.lanvavio.android.house591.ui.HtmlActivity;
import com.lanvavio.android.house591.util.CheckDoubleClick;
import com.lanvavio.android.house591.util.GlideUtil;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.android.util.ScreenSize;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Rows come from mList and the context from mContext; neither is declared here, so both come from
 * BaseBaseAdapter.
 */
public class HouseManageAdapter extends BaseBaseAdapter<House> {
    /**
     * One "1"/"0" flag per row, read by row position in getView for open listings outside the rent
     * category. getView needs an entry for every position it draws there. addisCanModify only
     * appends to it, so entries must be added in the same order as the rows.
     */
    private List<String> listMod = new ArrayList<>();
    /**
     * Holds the dialog most recently built by selectDialog(). Each call replaces it, and a click
     * on a DialogAdapter row dismisses whichever dialog the field holds at that moment.
     */
    private Dialog selectDialog;
    /**
     * Only ever set to true, by a click on a rent tag or rent topping button. Once it is true,
     * every later bind of a rent row hides that row's tag, whatever its buy_flag.
     */
    private boolean isMarkClick = false;
    private LayoutInflater mInflater;
    /**
     * Receives every row action. getView and mapperItems cast it to UserHouseFragment, so any
     * other implementation fails with a ClassCastException there.
     */
    private final HouseCallBackListener callback;
    /**
     * Gets whole-row clicks from the ll_house view, with the House that was stored in that view's
     * tag.
     */
    private UserHouseFragment.OnUserHouseItemClick mItemClick;

    /**
     * Stores both listeners and keeps a LayoutInflater from the system service for inflating rows.
     */
    public HouseManageAdapter(Context context, HouseCallBackListener callback, UserHouseFragment.OnUserHouseItemClick itemClick) {
        super(context);
        // mContext is assigned again here after super(context), so later code can rely on it being
        // this context.
        this.mContext = context;
        this.callback = callback;
        this.mItemClick = itemClick;
        this.mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    /**
     * Builds one House per map. Most keys fall back to "" when absent; the VR fields stay unset
     * and open_redirect's url falls back to null. Status-specific fields are read only for list
     * ids starting with "1". Keys read with a (String) cast must hold strings or be null; a null
     * value stays null. Keys read with + "" accept any type: pic_num 5 becomes "5", and a null
     * value becomes "null".
     */
    public List<House> mapperItems(List<HashMap<String, Object>> items) {
        // Done before the empty check, so a callback of the wrong type fails even for an empty
        // input.
        UserHouseFragment mFragment = (UserHouseFragment) callback;
        List<House> list = new ArrayList<>();
        // A null or empty input returns a new empty list, never null.
        if (null == items || items.size() <= 0) {
            return list;
        }
        for (int i = 0; i < items.size(); i++)
        {
            HashMap<String, Object> map = items.get(i);
            House house = new House();
            // A present key with a null value yields a null field rather than "", because the cast
            // passes null through.
            house.setHouseCode(map.containsKey("houseid") ? (String) map.get("houseid") : "");
            house.setTitle(map.containsKey("title") ? (String) map.get("title") : "");
            // kind can arrive as a number, so it is turned into text by concatenation; getView
            // then compares it with strings such as "8", "21" or "24".
            house.setKind(map.containsKey("kind") ? map.get("kind") + "" : "");
            house.setPrice(map.containsKey("price") ? (String) map.get("price") : "");
            house.setNew_price(map.containsKey("new_price") ? (String) map.get("new_price") : "");
            // The server's build_type key is stored in the build_type_name field.
            house.setBuild_type_name(map.containsKey("build_type") ? (String) map.get("build_type") : "");
            house.setArea(map.containsKey("area") ? (String) map.get("area") : "");
            house.setAddress(map.containsKey("address") ? (String) map.get("address") : "");
            house.setPhotoSrc(map.containsKey("photo_src") ? (String) map.get("photo_src") : "");
            house.setPhoto_num(map.containsKey("pic_num") ? map.get("pic_num") + "" : "");
            house.setArea_room(map.containsKey("area_room") ? (String) map.get("area_room") : "");
            house.setTel_num(map.containsKey("tel_num") ? (String) map.get("tel_num") : "");
            house.setOld_kind(map.containsKey("old_kind") ? (String) map.get("old_kind") : "");
            house.setVideoSource(map.containsKey("videoSource") ? map.get("videoSource") + "" : "");
            // The videoFileId key goes through setVideoFileld, spelled as the setter is named.
            house.setVideoFileld(map.containsKey("videoFileId") ? map.get("videoFileId") + "" : "");
            house.setVideoPic(map.containsKey("videoPic") ? (String) map.get("videoPic") : "");
            // open_redirect is a nested map. A null value sets no OpenRedirect, so the house keeps
            // its default. Inside the map, a missing url gives null but missing params give "".
            if (map.containsKey("open_redirect")) {
                HashMap<String, Object> map3 = (HashMap<String, Object>) map.get("open_redirect");
                if (null != map3) {
                    House.OpenRedirect openRedirect = new House.OpenRedirect();
                    openRedirect.url = map3.containsKey("url") ? (String) map3.get("url") : null;
                    openRedirect.params = map3.containsKey("params") ? (String) map3.get("params") : "";
                    house.setOpen_redirect(openRedirect);
                }
            }
            // The three VR values are copied only when their keys exist. getView tests them with
            // TextUtils.isEmpty, which treats null and "" alike.
            if (map.containsKey("vr_activity_txt")) {
                house.setVr_activity_txt((String) map.get("vr_activity_txt"));
            }
            if (map.containsKey("vr_activity_url")) {
                house.setVr_activity_url((String) map.get("vr_activity_url"));
            }
            if (map.containsKey("vr_shot_status")) {
                house.setVr_shot_status((String) map.get("vr_shot_status"));
            }

            // Uses only the first character, so mCurrentListId must be non-empty or substring
            // throws. Ids starting with "1" other than 11, 12 and 13 get only the common fields
            // above.
            if (mFragment.mCurrentListId.substring(0, 1).equals("1")) {
                if (mFragment.mCurrentListId.equals("11"))//開啟中
                {
                    // The generic attr1–attr5 slots change meaning per list. In list 11, attr1 is
                    // the browse count, attr2 the remaining days and attr3 the update time.
                    // getView reads the same slots back under the same list id, so a remapping
                    // here needs a matching change there.
                    house.setSaleType(map.containsKey("saletype") ? (String) map.get("saletype") : "");
                    house.setRenew(map.containsKey("renew") ? (String) map.get("renew") : "");
                    house.setAttr1(map.containsKey("browsenum") ? (map.get("browsenum") + "") : "");//開啟中-瀏覽數
                    house.setAttr2(map.containsKey("remain_day") ? (map.get("remain_day") + "") : "");//開啟中-剩餘天數
                    house.setAttr3(map.containsKey("time") ? (String) map.get("time") : "");//開啟中-更新日期
                    house.setAttr4(map.containsKey("open_tag") ? (String) map.get("open_tag") : "");//開啟中-抽檔TAG
                    // attr5 holds is_mvip; getView never reads it.
                    house.setAttr5(map.containsKey("is_mvip") ? (String) map.get("is_mvip") : "");

                    // Read before the category check so the rent branch below can overwrite it.
                    house.setDecree_upload(map.containsKey("decree_upload") ? (String) map.get("decree_upload") : "");//影印本上傳狀態
                    house.setBid_button(map.containsKey("bid_button") ? (String) map.get("bid_button") : "");

                    // Rent rows (index "0") override decree_upload with require_certificate and
                    // attr3 with latest_updated when those keys exist. These run after the generic
                    // assignments, so they win. Example: with both time and latest_updated
                    // present, attr3 ends up as latest_updated.
                    if ("0".equals(mFragment.mCurrentIndexId)) {//租屋走向新課
                        if (map.containsKey("require_certificate"))
                            house.setDecree_upload(map.get("require_certificate") + "");
                        if (map.containsKey("latest_updated"))
                            house.setAttr3((String) map.get("latest_updated"));//開啟中-更新日期
                        if (map.containsKey("buy_flag"))
                            house.setBuy_flag((String) map.get("buy_flag"));//加值類型
                        if (map.containsKey("not_mod"))
                            house.setNot_mod(map.get("not_mod") + "");//是否可編輯
                        if (map.containsKey("tag"))
                            house.setTag((String) map.get("tag")); //是否精選推薦
                        if (map.containsKey("buy_status"))
                            house.setBuy_status(map.get("buy_status") + "");//购买置顶状态
                        if (map.containsKey("pd_id"))
                            house.setPd_id(map.get("pd_id") + "");
                    }
                } else if (mFragment.mCurrentListId.equals("12"))//關閉中
                {
                    // In the closed list, attr1 holds the close reason, attr2 the time and attr3
                    // the open tag. getView prefixes attr3 into the reopen button's tag.
                    house.setAttr1(map.containsKey("close_reason") ? (String) map.get("close_reason") : "");
                    house.setAttr2(map.containsKey("time") ? (String) map.get("time") : "");
                    house.setAttr3(map.containsKey("open_tag") ? (String) map.get("open_tag") : "");
                } else if (mFragment.mCurrentListId.equals("13"))//已成交
                {
                    // In the dealt list, attr1 holds deal_total, shown as "<n>天成交". post_time is
                    // shown only for new-build rows (index "3").
                    house.setAttr1(map.containsKey("deal_total") ? (String) map.get("deal_total") : "");
                    house.setAttr2(map.containsKey("time") ? (String) map.get("time") : "");
                    house.setAttr3(map.containsKey("open_tag") ? (String) map.get("open_tag") : "");
                    house.setPost_time(map.containsKey("post_time") ? (String) map.get("post_time") : "");
                }
            }
            // Order is kept, so list positions match input positions; listMod must follow the same
            // order.
            list.add(house);
        }
        return list;

    }

    /**
     * Adapter for the bottom action sheet. Each entry is a label, and clicking one turns the label
     * into an action tag on the clicked view. Unless the label is "取消", it then calls
     * callBackAction with the captured row container and position, logs analytics according to the
     * captured tag and type, and finally dismisses the sheet.
     */
    private class DialogAdapter extends BaseAdapter {
        protected LayoutInflater inflater;
        private String[] data;
        private int pos;
        /**
         * Category marker passed by getView: rent, sale, ding or housing for open rows; close0,
         * close1 or close2 for closed rows.
         */
        private String type;
        /**
         * "open" or "close", telling the click handler which analytics group applies.
         */
        private String tag;
        private LinearLayout ll_container;
        private Context context;

        @Override
        public int getCount() {
            // data is never null here, because selectDialog builds this adapter only for non-null
            // arrays.
            return data.length;
        }

        @Override
        public Object getItem(int position) {
            return data[position];
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable ids, so the position serves as the id.
            return position;
        }

        /**
         * Reuses the row's Holder when convertView is recycled. The click listener is replaced on
         * every bind so it reads the current label.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder;

            if (convertView == null) {
                holder = new Holder();
                // 将convertView作为布局的根view返回，并且在convertView的tag上设置数据Holder
                convertView = inflater.inflate(R.layout.item_dialog_listview, parent, false);

                holder.textView = (TextView) convertView.findViewById(R.id.tv_item);

                convertView.setTag(holder);
            } else {
                // 从convertView中获取tag数据Holder，并且获取到数据项数据
                holder = (Holder) convertView.getTag();
            }
            holder.textView.setText(data[position]);

            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A fast repeat tap returns before the dismiss at the end, so the sheet stays
                    // open.
                    if (CheckDoubleClick.isFastDoubleClick()) {
                        return;
                    }

                    // gaClickEvent
                    NewGaUtils.doSendEvent(v);

                    // The label is taken from the clicked TextView and trimmed. A label matching
                    // no case still reaches the dismiss below but triggers no action.
                    String text = ((TextView) v).getText().toString().trim();

                    if (!TextUtils.isEmpty(text)){
                        switch (text) {
                            case "取消":
                                // After this, control also reaches the dismiss after the switch,
                                // so the sheet is dismissed twice.
                                selectDialog.dismiss();
                                break;
                            case "影印本上傳":
                                // Each label maps to a fixed tag string, and the listener on the
                                // other side switches on that tag. For example, 影印本上傳 sends
                                // upload_registration and 查看影印本 sends check_registration.
                                v.setTag("upload_registration");
                                callback.callBackAction(v, ll_container, pos);
                                break;
                            case "查看影印本":
                                v.setTag("check_registration");
                                callback.callBackAction(v, ll_container, pos);
                                break;
                            case "置頂":
                                // Analytics fire only for open rows of the rent or sale category.
                                // The topping tag and the callback run for every row.
                                if ("open".equals("" + tag)) {//开启中
                                    if ("rent".equals("" + type)) {
                                        // uemng event start ---------------------------
                                        MobclickAgent.onEvent(mContext, "kaiqizhongwujian", "chuzu_zhiding");
                                        // ga event
                                        NewGaUtils.doSendEvent(mContext, "開啟中物件", "出租", "置頂");

                                    } else if ("sale".equals("" + type)) {
                                        // uemng event start ---------------------------
                                        MobclickAgent.onEvent(mContext, "kaiqizhongwujian", "chushou_zhiding");
                                        // ga event
                                        NewGaUtils.doSendEvent(mContext, "開啟中物件", "出售", "置頂");

                                    }
                                }
                                v.setTag("open_mvip_house");
                                callback.callBackAction(v, ll_container, pos);
                                break;
                            // 結案 is offered only on new-build rows, so its events are always
                            // logged under the new-build labels, with no tag or type check.
                            case "結案":

                                MobclickAgent.onEvent(mContext, "kaiqizhongwujian", "xinjianan_jiean");
                                // ga event
                                NewGaUtils.doSendEvent(mContext, "開啟中物件", "新建案", "結案");

                                // 結案 and 成交下架 send the same open_deal_house tag to the callback.
                                v.setTag("open_deal_house");
                                callback.callBackAction(v, ll_container, pos);
                                break;
                            case "暫時關閉":
                                if ("open".equals("" + tag)) {//开启中
                                    if ("rent".equals("" + type)) {
                                        // uemng event start ---------------------------
                                        MobclickAgent.onEvent(mContext, "kaiqizhongwujian", "chuzu_zanshiguanbi");
                                        // ga event
                                        NewGaUtils.doSendEvent(mContext, "開啟中物件", "出租", "暫時關閉");

                                    } else if ("sale".equals("" + type)) {
                                        // uemng event start ---------------------------
                                        MobclickAgent.onEvent(mContext, "kaiqizhongwujian", "chushou_zanshiguanbi");
                                        // ga event
                                        NewGaUtils.doSendEvent(mContext, "開啟中物件", "出售", "暫時關閉");

                                    }
                                }
                                // The callback sees only the tag, so it cannot tell a
                                // menu-triggered 暫時關閉 from the button in getView that uses the
                                // same tag.
                                v.setTag("open_closed_house");
                                callback.callBackAction(v, ll_container, pos);
                                break;
                            case "成交下架":
                                if ("open".equals("" + tag)) {//开启中
                                    if ("rent".equals("" + type)) {
                                        // uemng event start ---------------------------
                                        MobclickAgent.onEvent(mContext, "kaiqizhongwujian", "chuzu_chengjiaoxiajia");
                                        // ga event
                                        NewGaUtils.doSendEvent(mContext, "開啟中物件", "出租", "成交下架");

                                    } else if ("sale".equals("" + type)) {
                                        // uemng event start ---------------------------
                                        MobclickAgent.onEvent(mContext, "kaiqizhongwujian", "chushou_chengjiaoxiajia");
                                        // ga event
                                        NewGaUtils.doSendEvent(mContext, "開啟中物件", "出售", "成交下架");

                                    } else if ("ding".equals("" + type)) {
                                        // uemng event start ---------------------------
                                        MobclickAgent.onEvent(mContext, "kaiqizhongwujian", "dingrang_chengjiaoxiajia");
                                        // ga event
                                        NewGaUtils.doSendEvent(mContext, "開啟中物件", "頂讓", "成交下架");

                                    }
                                }
                                // Among closed rows, only the temporarily closed category (close2)
                                // is offered 成交下架, so this branch logs that category's event.
                                if ("close".equals("" + tag)) {//暂时关闭
                                    MobclickAgent.onEvent(mContext, "guanbizhongwujian", "zanshiguanbi_chengjiaoxiajia");
                                    // ga event
                                    NewGaUtils.doSendEvent(mContext, "關閉中物件", "暫時關閉", "成交下架");
                                }
                                v.setTag("open_deal_house");
                                callback.callBackAction(v, ll_container, pos);
                                break;
                            case "刪除":
                                if ("close".equals("" + tag)) {//关闭中
                                    // Within the close tag, selectDialog only passes close0,
                                    // close1 or close2. The close0 and close1 deletes each send
                                    // an event from this branch.
                                    if ("close0".equals("" + type)) {//未开启
                                        MobclickAgent.onEvent(mContext, "guanbizhongwujian", "weikaiqi_shanchu");
                                        // ga event
                                        NewGaUtils.doSendEvent(mContext, "關閉中物件", "未開啟", "刪除");

                                    } else if ("close1".equals("" + type)) {//已過期
                                        MobclickAgent.onEvent(mContext, "guanbizhongwujian", "yiguoqi_shanchu");
                                        // ga event
                                        NewGaUtils.doSendEvent(mContext, "關閉中物件", "已過期", "刪除");
                                    }
                                }
                                // The action callback fires for every type, whether or not an
                                // event was sent above.
                                v.setTag("close_del_house");
                                callback.callBackAction(v, ll_container, pos);
                                break;
                        }
                    }

                    // Runs for every accepted click, including after the callback, so the callback
                    // sees the sheet still showing.
                    selectDialog.dismiss();
                }
            });
            return convertView;
        }

        /**
         * The context argument is stored but unused here; the inflater is taken from the outer
         * adapter's mContext. pos and ll_container identify the list row the sheet acts on.
         */
        private DialogAdapter(Context context, String[] data, int pos, LinearLayout ll_container, String tag, String type) {
            this.context = context;
            this.data = data;
            this.pos = pos;
            this.ll_container = ll_container;
            this.tag = tag;
            this.type = type;
            this.inflater = (LayoutInflater) HouseManageAdapter.this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
    }

    /**
     * Caches the single label view of a sheet row.
     */
    class Holder {
        TextView textView;
    }

    /**
     * Builds a new bottom sheet on each call and stores it in selectDialog. The height is 40 dp
     * per item for one to five items; other counts, and a null array, keep the 80 dp default.
     * Example: the four-item rent menu 暫時關閉, 成交下架, 查看影印本, 取消 gives 160 dp.
     */
    private void selectDialog(final String[] data, int pos, LinearLayout ll_container, String tag, String type) {
        selectDialog = new Dialog(mContext, R.style.ActionSheet);
        selectDialog.setContentView(R.layout.dialog_sort_select);
        ListView lv_sort = (ListView) selectDialog.findViewById(R.id.lv_sort);
        LinearLayout ll_popup_guide = (LinearLayout) selectDialog.findViewById(R.id.ll_popup_guide);
        // The guide area of the shared sort layout is hidden, so only the action list shows.
        ll_popup_guide.setVisibility(View.GONE);
        BaseAdapter adapter = null;

        // With null data no adapter is set, and the sheet opens empty at the default height.
        if (data != null) {
            adapter = new DialogAdapter(mContext, data, pos, ll_container, tag, type);
            lv_sort.setAdapter(adapter);
        }

        Window window = selectDialog.getWindow();
        int dPadding = ScreenSize.dipToPx(mContext, 80);

        if (data != null)
            switch (data.length) {
                case 1:
                    dPadding = ScreenSize.dipToPx(mContext, 40);
                    break;
                case 2:
                    dPadding = ScreenSize.dipToPx(mContext, 80);
                    break;
                case 3:
                    dPadding = ScreenSize.dipToPx(mContext, 120);
                    break;
                case 4:
                    dPadding = ScreenSize.dipToPx(mContext, 160);
                    break;
                case 5:
                    dPadding = ScreenSize.dipToPx(mContext, 200);
                    break;
            }

        // Full width, with the computed height; the value named dPadding is used as the window
        // height.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, dPadding);
        WindowManager.LayoutParams wl = window.getAttributes();
        // Bottom gravity and the slide animation are set before show(), so the sheet opens from
        // the bottom of the screen.
        wl.gravity = Gravity.BOTTOM;
        wl.windowAnimations = R.style.dialog_animation;
        selectDialog.show();
    }

    /**
     * Appends the flags and redraws; a null list is ignored. Nothing clears listMod, so when the
     * rows are reloaded from position 0 the old flags stay and the new ones land after them.
     */
    public void addisCanModify(List<String> list){
        if (null != list){
            listMod.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Chooses a row layout from the fragment's list and category ids, caches its views in a
     * ViewHolder, binds the fields every row shares, then branches per list (11 open, 12 closed,
     * 13 dealt). Each branch shows or hides buttons and tags them with action strings. Every
     * listener captures the row container and position and reports through callBackAction. The
     * photo is loaded last.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // This local shadows the field with the fragment type so its ids can be read;
        // HouseManageAdapter.this.callback refers to the same object.
        final UserHouseFragment callback = (UserHouseFragment) this.callback;
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // The default layout is inflated first and replaced below for recognised list ids.
            // Passing a null parent means the root's own layout params are not applied.
            convertView = mInflater.inflate(R.layout.item_house_manage_open, null);
            // Layouts: list 11 uses open_sale for index "1", open_rent for "0" and open otherwise;
            // list 12 uses close; list 13 uses deal, except close for index "3".
            if (callback.mCurrentListId.substring(0, 1).equals("1")) {
                if (callback.mCurrentListId.equals("11"))//開啟中
                {
                    if (callback.mCurrentIndexId.equals("1"))//出售
                        convertView = mInflater.inflate(R.layout.item_house_manage_open_sale, null);
                    else if (callback.mCurrentIndexId.equals("0"))//出租
                        convertView = mInflater.inflate(R.layout.item_house_manage_open_rent, null);
                    else//新建案
                        convertView = mInflater.inflate(R.layout.item_house_manage_open, null);
                } else if (callback.mCurrentListId.equals("12"))//關閉申
                {
                    convertView = mInflater.inflate(R.layout.item_house_manage_close, null);
                    // Closed and dealt rows get a white background and lose focus and click. The
                    // ll_house listener set later in this method makes the view clickable again,
                    // so row clicks still reach mItemClick.
                    LinearLayout ll_house = (LinearLayout) convertView.findViewById(R.id.ll_house);
                    ll_house.setBackgroundColor(Color.WHITE);
                    ll_house.setFocusable(false);
                    ll_house.setClickable(false);
                } else if (callback.mCurrentListId.equals("13"))//已成交
                {
                    if (!callback.mCurrentIndexId.equals("3"))
                        convertView = mInflater.inflate(R.layout.item_house_manage_deal, null);
                    else//新建案
                        convertView = mInflater.inflate(R.layout.item_house_manage_close, null);

                    LinearLayout ll_house = (LinearLayout) convertView.findViewById(R.id.ll_house);
                    ll_house.setBackgroundColor(Color.WHITE);
                    ll_house.setFocusable(false);
                    ll_house.setClickable(false);
                }
            }
            // The lookups below run on every layout. Views the chosen layout lacks come back null,
            // so code using a view must stay inside the branches whose layout has it.
            holder.ll_container = (LinearLayout) convertView.findViewById(R.id.ll_container);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tv_area = (TextView) convertView.findViewById(R.id.tv_area);
            holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_image_num = (TextView) convertView.findViewById(R.id.tv_image_num);
            holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
            holder.tv_house_code = (TextView) convertView.findViewById(R.id.tv_house_code);
            // The house code is drawn in black whatever the layout's own colour.
            holder.tv_house_code.setTextColor(Color.BLACK);
            holder.tv_update_time = (TextView) convertView.findViewById(R.id.tv_update_time);

            holder.ll_vr_apply = convertView.findViewById(R.id.ll_vr_apply);
            holder.tv_vr_apply = convertView.findViewById(R.id.tv_vr_apply);
            holder.tv_vr_apply_title = convertView.findViewById(R.id.tv_vr_apply_title);
            holder.vr_shot_status = convertView.findViewById(R.id.vr_shot_status);

            holder.tv_update = (TextView) convertView.findViewById(R.id.tv_update);
            holder.tv_modify = (TextView) convertView.findViewById(R.id.tv_modify);
            holder.tv_video = convertView.findViewById(R.id.tv_video);
            holder.rl_more = (RelativeLayout) convertView.findViewById(R.id.rl_more);

            if (callback.mCurrentListId.substring(0, 1).equals("1")) {
                if (callback.mCurrentListId.equals("11"))//開啟中
                {
                    if (callback.mCurrentIndexId.equals("1")) {//出售
                        holder.tv_topping_button = (TextView) convertView.findViewById(R.id.tv_topping_button);
                        holder.tv_video = convertView.findViewById(R.id.tv_video);
                    }
                    // rl_tag, tv_tag_text, fl_flag and fl_text exist only in the rent layout and
                    // stay null elsewhere. Every use of them sits inside an index "0" branch.
                    if ("0".equals(callback.mCurrentIndexId)) {//出租
                        holder.tv_rent_topping_button = (TextView) convertView.findViewById(R.id.tv_rent_topping_button);
                        //标签
                        holder.rl_tag = (RelativeLayout) convertView.findViewById(R.id.rl_tag);
                        holder.tv_tag_text = convertView.findViewById(R.id.tv_tag_text);

                        holder.fl_flag = convertView.findViewById(R.id.fl_flag);
                        holder.fl_text = convertView.findViewById(R.id.fl_text);
                    }

                    // Remaining-day and browse-count views are cached only for list 11, where
                    // attr1 and attr2 hold those values.
                    holder.tv_remain_day = (TextView) convertView.findViewById(R.id.tv_remain_day);
                    holder.tv_remain = (TextView) convertView.findViewById(R.id.tv_remain);
                    holder.tv_remain_num = (TextView) convertView.findViewById(R.id.tv_remain_num);
                    holder.tv_look_num = (TextView) convertView.findViewById(R.id.tv_look_num);
                } else if (callback.mCurrentListId.equals("12"))//關閉申
                {
                    // Closed rows show the close reason here; new-build dealt rows reuse the same
                    // view for the posting time.
                    holder.tv_close_result = (TextView) convertView.findViewById(R.id.tv_close_result);
                } else if (callback.mCurrentListId.equals("13"))//已成交
                {
                    if (!callback.mCurrentIndexId.equals("3"))
                        holder.tv_deal_day = (TextView) convertView.findViewById(R.id.tv_deal_day);
                    else//新建案
                        holder.tv_close_result = (TextView) convertView.findViewById(R.id.tv_close_result);
                }
            }
            // Recycled rows reuse this holder. Its fields reflect the list and category ids in
            // force when the row was first inflated.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        House house = mList.get(position);
        // Looked up again on every bind, not cached. The row's House goes into the view tag so the
        // listener reads the House currently bound, not one from an earlier bind.
        LinearLayout ll_house = (LinearLayout) convertView.findViewById(R.id.ll_house);
        if (ll_house != null) {
            ll_house.setTag(house);
            ll_house.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any exception from the item-click handler, including a failed cast of the
                    // tag, is swallowed.
                    try {
                        House house = (House) v.getTag();
                        mItemClick.onItemClick(house,  v);
                    } catch (Exception e) {
                    }
                }
            });
        }
        // A row without a photo count hides it, and a row with one shows it again.
        if (TextUtils.isEmpty(house.getPhoto_num())) {
            holder.tv_image_num.setVisibility(View.GONE);
        } else {
            holder.tv_image_num.setVisibility(View.VISIBLE);
            // The count gets the unit 張 appended; for example "12" shows as "12張".
            holder.tv_image_num.setText(house.getPhoto_num() + "張");
        }

        holder.tv_address.setText(house.getAddress());
        holder.tv_title.setText(house.getTitle());
        // getHouseType() must be non-null. The housing channel shows area_room and new_price;
        // every other type shows area and price.
        if (house.getHouseType().equals(Constants.CHANNEL_KEY_MAP.get("housing"))) {
            holder.tv_area.setText(house.getArea_room());
            // 新房 新房价格
            holder.tv_price.setText(house.getNew_price());
        } else {
            holder.tv_price.setText(house.getPrice());
            holder.tv_area.setText(house.getArea());
        }

        // Held in a final local so all listeners below can capture it.
        final LinearLayout llContainer = holder.ll_container;
        if (callback.mCurrentListId.substring(0, 1).equals("1")) {
            if (callback.mCurrentListId.equals("11"))//開啟中
            {
                if (callback.mCurrentIndexId.equals("1"))//出售
                {
                    //視頻按鈕
                    if (house.getSaleType().equals("2")){
                        holder.tv_video.setVisibility(View.GONE);
                    }else {
                        holder.tv_video.setVisibility(View.VISIBLE);
                    }


                    // renew "0" hides the button, and both "1" and "2" show it as 買置頂. Any other
                    // value, "" included, leaves the visibility from the previous bind of a
                    // recycled view.
                    if (house.getRenew().equals("0"))//0無購買權限
                    {
                        holder.tv_topping_button.setVisibility(View.GONE);
                    } else if (house.getRenew().equals("1"))//1付費置頂
                    {
                        holder.tv_topping_button.setVisibility(View.VISIBLE);
                        holder.tv_topping_button.setText("買置頂");
                    } else if (house.getRenew().equals("2"))
                    {
                        holder.tv_topping_button.setVisibility(View.VISIBLE);
                        holder.tv_topping_button.setText("買置頂");
                    }

                    // This listener has no double-click guard, unlike most buttons here.
                    holder.tv_topping_button.setTag("goumai_zhiding");
                    holder.tv_topping_button.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            callback.callBackAction(v, llContainer, position);
                        }
                    });

                    // vr banner
                    if (!TextUtils.isEmpty(house.getVr_activity_txt()) || !TextUtils.isEmpty(house.getVr_shot_status())) {
                        if (!TextUtils.isEmpty(house.getVr_activity_txt())) {
                            holder.ll_vr_apply.setVisibility(View.VISIBLE);
                            holder.tv_vr_apply.setText(house.getVr_activity_txt());
                            holder.tv_vr_apply.setVisibility(View.VISIBLE);
                            holder.tv_vr_apply_title.setVisibility(View.VISIBLE);
                            // This adds underline to the existing paint flags.
                            holder.tv_vr_apply_title.getPaint().setFlags(holder.tv_vr_apply_title.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
                            holder.vr_shot_status.setVisibility(View.GONE);

                            if (!TextUtils.isEmpty(house.getVr_activity_url())) {
                                // The listener opens this house's URL; without a URL it is
                                // cleared.
                                holder.ll_vr_apply.setOnClickListener(v -> {
                                    if (CheckDoubleClick.isFastDoubleClick()) {
                                        return;
                                    }

                                    // Opens HtmlActivity with the URL under the "url" extra; the
                                    // house is captured by the lambda, so the click uses this
                                    // bind's URL.
                                    Intent intent = new Intent(mContext, HtmlActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("url", house.getVr_activity_url());
                                    intent.putExtras(bundle);
                                    mContext.startActivity(intent);

                                    NewGaUtils.doSendEvent(mContext, "開啟中物件", "出售", "限時活動");
                                });
                            } else {
                                holder.ll_vr_apply.setOnClickListener(null);
                            }
                        }

                        if (!TextUtils.isEmpty(house.getVr_shot_status())) {
                            holder.ll_vr_apply.setVisibility(View.VISIBLE);
                            holder.vr_shot_status.setVisibility(View.VISIBLE);
                            // The status hides the text and title views; the text branch shows
                            // them again for a later row.
                            holder.tv_vr_apply.setVisibility(View.GONE);
                            holder.tv_vr_apply_title.setVisibility(View.GONE);

                            holder.vr_shot_status.setText(house.getVr_shot_status());
                        }
                    } else {
                        holder.ll_vr_apply.setVisibility(View.GONE);
                    }

                }
                if ("0".equals(callback.mCurrentIndexId))//租賃走向新
                {
                    // The rent topping button and the tag share the tag rent_goumai_zhiding, so
                    // the callback handles both clicks alike.
                    holder.tv_rent_topping_button.setTag("rent_goumai_zhiding");
                    holder.rl_tag.setTag("rent_goumai_zhiding");
                    // 經紀人/屋主視頻權限
                    if(house.getKind()!= null) {
                        // Kinds 1, 2, 3, 4, 8 and 24 show the video button and any other kind
                        // hides it. A null kind leaves the recycled visibility untouched.
                        if ("1".equals(house.getKind()) || "2".equals(house.getKind()) || "3".equals(house.getKind()) || "4".equals(house.getKind())
                                || "8".equals(house.getKind()) || "24".equals(house.getKind())) {
                            holder.tv_video.setVisibility(View.VISIBLE);
                        } else {
                            holder.tv_video.setVisibility(View.GONE);
                        }
                    }
                    // A final copy for the lambdas below, so each click sees the House of this
                    // bind.
                    final House clickHouse = house;
                    // Same steps as handleRentTagClick, but inline: guard, set isMarkClick, hide
                    // this row's tag, call back, then log by buy_status.
                    holder.tv_rent_topping_button.setOnClickListener(v -> {
                        if (CheckDoubleClick.isFastDoubleClick()) {
                            return;
                        }

                        isMarkClick = true;
                        holder.rl_tag.setVisibility(View.GONE);
                        callback.callBackAction(v, llContainer, position);

                        if ("1".equals(clickHouse.getBuy_status())) {
                            NewGaUtils.doSendEvent(mContext, "租屋加值活動", "開啓中的出租列表", "購買加值");
                        }

                        if ("2".equals(clickHouse.getBuy_status())) {
                            NewGaUtils.doSendEvent(mContext, "租屋加值活動", "開啓中的出租列表", "續購加值");
                        }
                    });

                    holder.rl_tag.setOnClickListener(v -> handleRentTagClick(holder, llContainer, position, clickHouse, v));

                    //标签 恢复
                    if (TextUtils.isEmpty(house.getBuy_status())) {
                        holder.tv_rent_topping_button.setVisibility(View.GONE);
                        holder.rl_tag.setVisibility(View.GONE);
                    } else {
                        holder.tv_rent_topping_button.setVisibility(View.VISIBLE);
                        holder.rl_tag.setVisibility(View.VISIBLE);

                        if ("1".equals(house.getBuy_status())) {
                            holder.tv_rent_topping_button.setText("購買加值");
                        } else if ("2".equals(house.getBuy_status())) {
                            holder.tv_rent_topping_button.setText("續購加值");
                        } else {
                            holder.tv_rent_topping_button.setVisibility(View.GONE);
                            holder.rl_tag.setVisibility(View.GONE);
                        }
                    }

                    // Overrides the tag visibility chosen above. Once isMarkClick is set, every
                    // row hides it; otherwise it shows whenever buy_flag is non-empty. Example:
                    // buy_status "3" with buy_flag "A" hides the button but still shows the tag
                    // with text "A".
                    if (isMarkClick) {
                        holder.rl_tag.setVisibility(View.GONE);
                    } else {
                        if (TextUtils.isEmpty(house.getBuy_flag())) {
                            holder.rl_tag.setVisibility(View.GONE);
                        } else {
                            holder.rl_tag.setVisibility(View.VISIBLE);
                            holder.tv_tag_text.setText(house.getBuy_flag());
                        }
                    }

                    if (TextUtils.isEmpty(house.getTag())) {
                        holder.fl_flag.setVisibility(View.GONE);
                    } else {
                        // The 精選推薦 label gets the red background and any other non-empty label the
                        // orange one.
                        if ("精選推薦".equals(house.getTag())) {
                            holder.fl_flag.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_rent_tag_red));
                        } else {
                            holder.fl_flag.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_rent_tag_orange));
                        }

                        holder.fl_flag.setVisibility(View.VISIBLE);
                        holder.fl_text.setText(house.getTag());
                    }
                }

                holder.tv_house_code.setText("編號:" + house.getHouseCode());
                // attr2 is the remaining-day count and attr1 the browse count, as filled for list
                // 11 by mapperItems.
                holder.tv_remain_num.setText(house.getAttr2());
                holder.tv_look_num.setText(house.getAttr1() + "人瀏覽");
                try {
                    // More than 10 remaining days draws the counters in grey. Ten or fewer use
                    // dark text with a red number: "11" goes grey, "10" is highlighted. A
                    // non-numeric value such as "" throws NumberFormatException, which is caught,
                    // and the colours from the previous bind stay.
                    if (Integer.parseInt(house.getAttr2()) > 10) {

                        holder.tv_remain_day.setTextColor(0xFFBBBBBB);
                        holder.tv_remain.setTextColor(0xFFBBBBBB);
                        holder.tv_remain_num.setTextColor(0xFFBBBBBB);

                    } else {

                        holder.tv_remain_day.setTextColor(0xFF222222);
                        holder.tv_remain.setTextColor(0xFF222222);
                        holder.tv_remain_num.setTextColor(0xFFFC3A1A);
                    }
                } catch (Exception ee) {

                }
                holder.tv_update_time.setText(house.getAttr3());
                // tv_bid is looked up on every bind rather than cached when the holder is created.
                holder.tv_bid = (TextView) convertView.findViewById(R.id.tv_bid);

                String bid_button = house.getBid_button();
                // bid_button "1" shows 買精選 with tag open_bid_house; "2" shows 調預算 with
                // open_bid_house_mdy. Any other value, null included, hides the button.
                if (!TextUtils.isEmpty(bid_button) && (bid_button.equals("1") || bid_button.equals("2"))){
                    holder.tv_bid.setVisibility(View.VISIBLE);
                    holder.tv_bid.setTag((bid_button.equals("1")) ? "open_bid_house" : "open_bid_house_mdy" );
                    holder.tv_bid.setText((bid_button.equals("1")) ? "買精選" : "調預算");
                    holder.tv_bid.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callback.callBackAction(v, llContainer, position);
                        }
                    });
                }else{
                    holder.tv_bid.setVisibility(View.GONE);

                }

                if ("0".equals(callback.mCurrentIndexId))//租賃走向新
                {
                    // Rent rows enable modify only when not_mod is exactly "0"; "", "1" and null
                    // all disable it.
                    holder.tv_modify.setEnabled("0".equals(house.getNot_mod()));
                } else {
                    // Other categories use this row's listMod flag: "1" disables, "0" enables, and
                    // any other value keeps the recycled enabled state. With fewer flags than
                    // rows, get(position) throws IndexOutOfBoundsException.
                    if (listMod != null && listMod.get(position) != null && listMod.get(position).equals("1"))
                    {
                        holder.tv_modify.setEnabled(false);
                    } else if (listMod != null && listMod.get(position).equals("0"))
                    {
                        holder.tv_modify.setEnabled(true);
                    }
                }
                // Categories "2" and "3" turn the modify button into a 暫時關閉 action tagged
                // open_closed_house, the same tag the sheet's 暫時關閉 uses.
                if (callback.mCurrentIndexId.equals("3") || callback.mCurrentIndexId.equals("2"))//暫時關閉
                {
                    holder.tv_modify.setText("暫時關閉");
                    holder.tv_modify.setTag("open_closed_house");
                    holder.tv_modify.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (CheckDoubleClick.isFastDoubleClick()) {
                                return;
                            }

                            // gaClickEvent
                            NewGaUtils.doSendEvent(v);

                            // Only "2" and "3" reach this branch, so every index other than "3" is
                            // logged under the 頂讓 labels.
                            if (callback.mCurrentIndexId.equals("3"))
                            {
                                MobclickAgent.onEvent(mContext, "kaiqizhongwujian", "xinjianan_zanshiguanbi");
                                // ga event
                                NewGaUtils.doSendEvent(mContext, "開啟中物件", "新建案", "暫時關閉");
                            } else
                            {
                                MobclickAgent.onEvent(mContext, "kaiqizhongwujian", "dingrang_zanshiguanbi");
                                // ga event
                                NewGaUtils.doSendEvent(mContext, "開啟中物件", "頂讓", "暫時關閉");
                            }
                            HouseManageAdapter.this.callback.callBackAction(v, llContainer, position);
                        }
                    });

                    String[] data;
                    if (callback.mCurrentIndexId.equals("3")) {//新建案
                        data = new String[]{"結案", "取消"};
                        // For new-build rows the browse count set above is replaced by a
                        // phone-call count built from tel_num.
                        holder.tv_look_num.setText("電話"+house.getTel_num()+"通");
                    } else {
                        data = new String[]{"成交下架", "取消"};
                    }

                    final String[] ss = data;
                    holder.rl_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (CheckDoubleClick.isFastDoubleClick()) {
                                return;
                            }

                            // gaClickEvent
                            NewGaUtils.doSendEvent(v);

                            // The type only drives analytics in the sheet: 結案 ignores it, and 成交下架
                            // logs only for ding.
                            String type = callback.mCurrentIndexId.equals("3") ? "housing" : "ding";

                            selectDialog(ss, position, llContainer, "open", type);
                        }
                    });
                } else {
                    String[] data;
                    if (callback.mCurrentIndexId.equals("0")) {//租賃走向新
                        // Rent menus depend on decree_upload, kind and pd_id. With decree_upload
                        // non-empty, a kind other than 8 or 11, and an empty pd_id, 置頂 comes
                        // first; decree_upload "1" adds 查看影印本 and "2" adds 影印本上傳. Example: "2",
                        // kind "1", empty pd_id gives five items, so the sheet is 200 dp high.
                        if (!TextUtils.isEmpty(house.getDecree_upload())) {
                            // kind must be non-null here; mapperItems always sets it.
                            if (!house.getKind().equals("8")&&!house.getKind().equals("11")){
                                if (TextUtils.isEmpty(house.getPd_id())){//可置頂
                                    if (house.getDecree_upload().equals("1")) {//已上傳影印本
                                        data = new String[]{"置頂", "暫時關閉", "成交下架", "查看影印本", "取消"};
                                    }else if (house.getDecree_upload().equals("2")){//未上傳影印本
                                        data = new String[]{"置頂", "暫時關閉", "成交下架", "影印本上傳", "取消"};
                                    }else {
                                        data = new String[]{"置頂", "暫時關閉", "成交下架", "取消"};
                                    }
                                }else {//不可置頂
                                    if (house.getDecree_upload().equals("1")) {//已上傳影印本
                                        data = new String[]{"暫時關閉", "成交下架", "查看影印本", "取消"};
                                    }else if (house.getDecree_upload().equals("2")){//未上傳影印本
                                        data = new String[]{"暫時關閉", "成交下架", "影印本上傳", "取消"};
                                    }else {
                                        data = new String[]{"暫時關閉", "成交下架", "取消"};
                                    }
                                }
                            }else {
                                data = new String[]{"暫時關閉", "成交下架", "取消"};
                            }
                        }else {
                            data = new String[]{"暫時關閉", "成交下架", "取消"};
                        }
                    } else {
                        // Sale and any other category not handled above get the basic three-item
                        // menu.
                        data = new String[]{"暫時關閉", "成交下架", "取消"};
                    }

                    final String[] ss = data;
                    holder.rl_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (CheckDoubleClick.isFastDoubleClick()) {
                                return;
                            }

                            // gaClickEvent
                            NewGaUtils.doSendEvent(v);

                            // Index "1" is reported as sale and everything else in this branch as
                            // rent.
                            String type = callback.mCurrentIndexId.equals("1") ? "sale" : "rent";

                            selectDialog(ss, position, llContainer, "open", type);
                        }
                    });

                    holder.tv_modify.setTag("open_update_house");
                    holder.tv_modify.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (CheckDoubleClick.isFastDoubleClick()) {
                                return;
                            }

                            // gaClickEvent
                            NewGaUtils.doSendEvent(v);

                            // Index 0 logs the 出租 event and others log 出售, which matches the
                            // type mapping used for the menu.
                            if (callback.mCurrentIndexId.equals("0"))
                            {
                                MobclickAgent.onEvent(mContext, "kaiqizhongwujian", "chuzu_xiugaizixun");
                                // ga event
                                NewGaUtils.doSendEvent(mContext, "開啟中物件", "出租", "修改資訊");
                            } else
                            {
                                MobclickAgent.onEvent(mContext, "kaiqizhongwujian", "chushou_xiugaizixun");
                                // ga event
                                NewGaUtils.doSendEvent(mContext, "開啟中物件", "出售", "修改資訊");
                            }
                            HouseManageAdapter.this.callback.callBackAction(v, llContainer, position);
                        }
                    });

                    // Only the sale and rent layouts have a video button wired; its tag open_video
                    // tells the callback which action to run.
                    if (callback.mCurrentIndexId.equals("1") || callback.mCurrentIndexId.equals("0")) {
                        holder.tv_video = convertView.findViewById(R.id.tv_video);
                        holder.tv_video.setTag("open_video");
                        holder.tv_video.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if (CheckDoubleClick.isFastDoubleClick()) {
                                    return;
                                }

                                HouseManageAdapter.this.callback.callBackAction(v, llContainer, position);
                            }
                        });
                    }
                }

                // The refresh button is wired for every category of list 11, and each category
                // logs under its own labels before the callback.
                holder.tv_update.setTag("open_refresh_house");
                holder.tv_update.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (CheckDoubleClick.isFastDoubleClick()) {
                            return;
                        }

                        // gaClickEvent
                        NewGaUtils.doSendEvent(v);

                        // Categories outside "0" to "3" log nothing but still reach the callback.
                        switch (callback.mCurrentIndexId) {
                            case "0":
                                MobclickAgent.onEvent(mContext, "kaiqizhongwujian", "chuzu_gengxinpaixu");
                                // ga event
                                NewGaUtils.doSendEvent(mContext, "開啟中物件", "出租", "更新排序");
                                break;
                            case "1":
                                MobclickAgent.onEvent(mContext, "kaiqizhongwujian", "chushou_gengxinpaixu");
                                // ga event
                                NewGaUtils.doSendEvent(mContext, "開啟中物件", "出售", "更新排序");
                                break;
                            case "2":
                                MobclickAgent.onEvent(mContext, "kaiqizhongwujian", "dingrang_gengxinpaixu");
                                // ga event
                                NewGaUtils.doSendEvent(mContext, "開啟中物件", "頂讓", "更新排序");
                                break;
                            case "3":
                                MobclickAgent.onEvent(mContext, "kaiqizhongwujian", "xinjianan_gengxinpaixu");
                                // ga event
                                NewGaUtils.doSendEvent(mContext, "開啟中物件", "新建案", "更新排序");
                                break;
                        }

                        HouseManageAdapter.this.callback.callBackAction(v, llContainer, position);
                    }
                });

            } else if (callback.mCurrentListId.equals("12"))//關閉中
            {
                // attr1 holds the close reason and attr2 the time for this list, as set by
                // mapperItems.
                holder.tv_house_code.setText("編號:" + house.getHouseCode());
                holder.tv_close_result.setText("關閉原因:" + house.getAttr1());
                holder.tv_update_time.setText(house.getAttr2());


                if (house.getKind() != null && house.getKind().equals("21"))//新建案
                {
                    holder.tv_update.setVisibility(View.INVISIBLE);
                } else {
                    holder.tv_update.setVisibility(View.VISIBLE);
                }

                // House types "6" and "8" hide both the modify and update buttons; every other
                // type shows both.
                if (house.getHouseType().equals("6") || house.getHouseType().equals("8")) {
                    holder.tv_modify.setVisibility(View.GONE);
                    holder.tv_update.setVisibility(View.GONE);
                } else {
                    holder.tv_modify.setVisibility(View.VISIBLE);
                    holder.tv_update.setVisibility(View.VISIBLE);
                }

                // The tag carries the open tag from attr3: attr3 "X" gives "open_house_X", and an
                // empty attr3 gives "open_house_".
                holder.tv_update.setTag("open_house_" + house.getAttr3());
                holder.tv_update.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (CheckDoubleClick.isFastDoubleClick()) {
                            return;
                        }

                        // gaClickEvent
                        NewGaUtils.doSendEvent(v);

                        switch (callback.mCurrentIndexId) {
                            case "0":
                                MobclickAgent.onEvent(mContext, "guanbizhongwujian", "weikaiqi_kaiqi");
                                // ga event
                                NewGaUtils.doSendEvent(mContext, "關閉中物件", "未開啟", "開啟");
                                break;
                            case "1":
                                MobclickAgent.onEvent(mContext, "guanbizhongwujian", "yiguoqi_kaiqi");
                                // ga event
                                NewGaUtils.doSendEvent(mContext, "關閉中物件", "已過期", "開啟");
                                break;
                            case "2":
                                MobclickAgent.onEvent(mContext, "guanbizhongwujian", "zanshiguanbi_kaiqi");
                                // ga event
                                NewGaUtils.doSendEvent(mContext, "關閉中物件", "暫時關閉", "開啟");
                                break;
                        }

                        HouseManageAdapter.this.callback.callBackAction(v, llContainer, position);
                    }
                });

                holder.tv_modify.setTag("open_update_house");
                holder.tv_modify.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (CheckDoubleClick.isFastDoubleClick()) {
                            return;
                        }

                        // gaClickEvent
                        NewGaUtils.doSendEvent(v);

                        switch (callback.mCurrentIndexId) {
                            case "0":
                                MobclickAgent.onEvent(mContext, "guanbizhongwujian", "weikaiqi_xiugaizixun");
                                // ga event
                                NewGaUtils.doSendEvent(mContext, "關閉中物件", "未開啟", "修改資訊");
                                break;
                            case "1":
                                MobclickAgent.onEvent(mContext, "guanbizhongwujian", "yiguoqi_xiugaizixun");
                                // ga event
                                NewGaUtils.doSendEvent(mContext, "關閉中物件", "已過期", "修改資訊");
                                break;
                            case "2":
                                MobclickAgent.onEvent(mContext, "guanbizhongwujian", "zanshiguanbi_xiugaizixun");
                                // ga event
                                NewGaUtils.doSendEvent(mContext, "關閉中物件", "暫時關閉", "修改資訊");
                                break;
                        }
                        HouseManageAdapter.this.callback.callBackAction(v, llContainer, position);
                    }
                });

                // Temporarily closed rows (index "2") get 成交下架; the other closed categories get
                // 刪除.
                String[] data;
                if (callback.mCurrentIndexId.equals("2"))//暫停關閉
                    data = new String[]{"成交下架", "取消"};
                else
                    data = new String[]{"刪除", "取消"};

                final String[] ss = data;
                holder.rl_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (CheckDoubleClick.isFastDoubleClick()) {
                            return;
                        }

                        // gaClickEvent
                        NewGaUtils.doSendEvent(v);

                        // Index "0" maps to close0, "2" to close2 and every other index to close1.
                        // The sheet logs 刪除 only for close0 and close1.
                        String type;
                        if (callback.mCurrentIndexId.equals("0")) {
                            type = "close0";
                        } else if (callback.mCurrentIndexId.equals("2")) {
                            type = "close2";
                        } else {
                            type = "close1";
                        }

                        selectDialog(ss, position, llContainer, "close", type);
                    }
                });
            } else if (callback.mCurrentListId.equals("13"))//已成交
            {
                if (!callback.mCurrentIndexId.equals("3"))
                {
                    // attr1 holds deal_total, so "30" shows as "30天成交".
                    holder.tv_deal_day.setText(house.getAttr1() + "天成交");
                } else {
                    holder.tv_close_result.setText("刊登时间:" + house.getPost_time());
                    holder.tv_close_result.setTextColor(0xFF858585);
                }
                holder.tv_house_code.setText("編號:" + house.getHouseCode());
                holder.tv_update_time.setText(house.getAttr2());

                if (house.getKind() != null && house.getKind().equals("21"))//新建案
                {
                    holder.tv_update.setVisibility(View.INVISIBLE);
                } else {
                    holder.tv_update.setVisibility(View.VISIBLE);
                }

                // Dealt rows have no action sheet; their actions sit on the two visible buttons.
                holder.rl_more.setVisibility(View.GONE);

                // New-build rows turn the update button into 刪除 with tag deal_del_house and hide
                // modify.
                if (callback.mCurrentIndexId.equals("3"))//新建案
                {
                    holder.tv_update.setText("刪除");
                    holder.tv_modify.setVisibility(View.GONE);
                    holder.tv_update.setTag("deal_del_house");
                    holder.tv_update.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (CheckDoubleClick.isFastDoubleClick()) {
                                return;
                            }

                            // gaClickEvent
                            NewGaUtils.doSendEvent(v);

                            // ga event
                            NewGaUtils.doSendEvent(mContext, "已成交物件", "新建案", "刪除");

                            HouseManageAdapter.this.callback.callBackAction(v, llContainer, position);
                        }
                    });
                } else {
                    // Other dealt rows use update to reopen, tagged with the attr3 open tag, and
                    // modify to delete. Both delete paths send deal_del_house.
                    holder.tv_update.setTag("open_house_" + house.getAttr3());
                    holder.tv_update.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (CheckDoubleClick.isFastDoubleClick()) {
                                return;
                            }

                            // gaClickEvent
                            NewGaUtils.doSendEvent(v);

                            // Index "3" never reaches this branch, so "0" to "2" cover every
                            // category logged here.
                            if (callback.mCurrentIndexId.equals("0"))
                            {
                                MobclickAgent.onEvent(mContext, "yichengjiaowujian", "chuzu_kaiqi");
                                // ga event
                                NewGaUtils.doSendEvent(mContext, "已成交物件", "出租", "開啟");
                            } else if (callback.mCurrentIndexId.equals("1"))
                            {
                                MobclickAgent.onEvent(mContext, "yichengjiaowujian", "chushou_kaiqi");
                                // ga event
                                NewGaUtils.doSendEvent(mContext, "已成交物件", "出售", "開啟");
                            } else if (callback.mCurrentIndexId.equals("2"))
                            {
                                MobclickAgent.onEvent(mContext, "yichengjiaowujian", "dingrang_kaiqi");
                                // ga event
                                NewGaUtils.doSendEvent(mContext, "已成交物件", "頂讓", "開啟");
                            }
                            HouseManageAdapter.this.callback.callBackAction(v, llContainer, position);
                        }
                    });

                    holder.tv_modify.setTag("deal_del_house");
                    holder.tv_modify.setText("刪除");
                    holder.tv_modify.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (CheckDoubleClick.isFastDoubleClick()) {
                                return;
                            }

                            // gaClickEvent
                            NewGaUtils.doSendEvent(v);

                            if (callback.mCurrentIndexId.equals("0"))
                            {
                                MobclickAgent.onEvent(mContext, "yichengjiaowujian", "chuzu_shanchu");
                                // ga event
                                NewGaUtils.doSendEvent(mContext, "已成交物件", "出租", "刪除");
                            } else if (callback.mCurrentIndexId.equals("1"))
                            {
                                MobclickAgent.onEvent(mContext, "yichengjiaowujian", "chushou_shanchu");
                                // ga event
                                NewGaUtils.doSendEvent(mContext, "已成交物件", "出售", "刪除");
                            } else if (callback.mCurrentIndexId.equals("2"))
                            {
                                MobclickAgent.onEvent(mContext, "yichengjiaowujian", "dingrang_shanchu");
                                // ga event
                                NewGaUtils.doSendEvent(mContext, "已成交物件", "頂讓", "刪除");
                            }
                            HouseManageAdapter.this.callback.callBackAction(v, llContainer, position);
                        }
                    });
                }
            }
        }

        String imageUrl = house.getPhotoSrc();
        // A null URL skips loading, and a recycled row keeps the previous image. mapperItems
        // produces null only for a photo_src key whose value is null.
        if (imageUrl != null) {
            // The URL is stored under the view's own id as the key, which keeps it apart from the
            // plain view tag.
            holder.iv_image.setTag(holder.iv_image.getId(), imageUrl);

            // The placeholder replaces any recycled image before the load starts.
            holder.iv_image.setImageResource(R.drawable.loading_holder);

            // Uses the application context, so the load is not tied to the activity's lifecycle.
            GlideUtil.INSTANCE.loadImage(mContext.getApplicationContext(), imageUrl, holder.iv_image);
        }

        House houseTag = mList.get(position);
        // The title view also carries the bound House in its tag.
        holder.tv_title.setTag(houseTag);

        return convertView;
    }

    public interface BtnClickCallback {
        void imageLoaded(int pos);
    }

    /**
     * Fields are filled only for the layout variant that has the view, so the same holder type
     * carries nulls for the other variants.
     */
    class ViewHolder {
        public LinearLayout ll_container;
        public TextView tv_price, tv_area, tv_address, tv_title, tv_image_num, tv_house_code, tv_bid;
        public ImageView iv_image;
        public TextView tv_update_time, tv_topping_button, tv_rent_topping_button, tv_remain_day, tv_remain, tv_remain_num,
                tv_look_num, tv_update, tv_modify, tv_close_result, tv_deal_day, tv_video;

        public LinearLayout ll_vr_apply;
        public TextView tv_vr_apply;
        public TextView tv_vr_apply_title;
        public TextView vr_shot_status;

        // 租屋加值标签
        public RelativeLayout rl_tag;
        public TextView tv_tag_text;
        public FrameLayout fl_flag;
        public TextView fl_text;

        public RelativeLayout rl_more;

        /**
         * Private, yet the enclosing adapter can still create instances because it shares the
         * top-level scope.
         */
        private ViewHolder() {
        }
    }

    /**
     * 租屋加值标签点击事件
     */
    public void handleRentTagClick(ViewHolder holder, LinearLayout llContainer, int position, House house, View v){
        // Repeated taps inside the guard window are dropped before any state changes.
        if (CheckDoubleClick.isFastDoubleClick()) {
            return;
        }

        // Sets the adapter-wide flag and hides only this row's tag now. Other rows hide theirs on
        // their next bind through isMarkClick.
        isMarkClick = true;
        holder.rl_tag.setVisibility(View.GONE);
        // v is rl_tag, whose tag is rent_goumai_zhiding, so the callback runs the same action as
        // the rent topping button.
        callback.callBackAction(v, llContainer, position);

        // Logs only for buy_status "1" or "2"; other values still reach the callback but log
        // nothing.
        if ("1".equals(house.getBuy_status())) {
            NewGaUtils.doSendEvent(mContext, "租屋加值活動", "開啓中的出租列表", "購買加值");
        }

        if ("2".equals(house.getBuy_status())) {
            NewGaUtils.doSendEvent(mContext, "租屋加值活動", "開啓中的出租列表", "續購加值");
        }
    }

}
