/*
 * Lets the user pick town sections within one region for the house search filter. The region id
 * and name arrive as intent extras. getListData builds rows from HouseAreaHelper's order and
 * section maps and pre-marks rows found in the saved "section_id" filter. FilterBaseAdapter draws
 * the shared mList, whose per-row "is_selected" flag ("1" or anything else) is the only selection
 * state. Row taps, the clear button and the confirm button all edit that flag and then call
 * backToFront to refresh the count label. Confirm joins the marked rows into comma-separated ids
 * and names, saves them to preferences and returns them as the activity result, while back instead
 * reopens the region picker.
 */
package com.lanvavio.android.house591.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvavio.android.baselib.util.SharedPreferencesUtils;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.tool.HouseAreaHelper;
import com.lanvavio.android.house591.tool.HouseHelper;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.StatusBarSpecial;
import com.lanvavio.android.house591.widget.HeadManage;
import com.android.util.MemoryUtil;
import com.android.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HouseFilterSectionActivity extends BaseActivity {
    private HeadManage headManage;
    private ListView mListView = null;
    private List<Map<String,String>> mList = null;
    private FilterBaseAdapter mAdapter = null;
    private HashMap<String,String> filterDataMap = null;
    /**
     * Shown in the count label; getListData also reads it, and when it is 1 only the first row
     * matching the saved filter is pre-marked.
     */
    private int allow_size = 1;
    /**
     * Not used here beyond being handed back unchanged in the result extras and in preferences.
     */
    private int region_list_position;
    private SharedPreferencesUtils mPrefs;
    /**
     * Created in fillData, so the confirm handler relies on fillData having run before any tap.
     */
    private SharedPreferencesUtil spUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去除标题栏，必须在声明View之前执行
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarSpecial.applyStatusBarStyle(this);

        setContentView(R.layout.activity_house_filter_section);
        StatusBarSpecial.applyViewTop(this);
        headManage = new HeadManage(this);
        mPrefs = new SharedPreferencesUtils(this, "house591");
        filterDataMap = new HashMap<>();

        //取出传递过来的值
        Bundle bundle = getIntent().getExtras();

        if(bundle != null){
            // Defaults to 0 when absent; a missing bundle leaves regionId and regionName null in
            // filterDataMap.
            region_list_position = bundle.getInt("region_list_position", 0);
            String regionId = bundle.getString("regionId");
            String regionName = bundle.getString("regionName");
            filterDataMap.put("regionId", regionId);
            filterDataMap.put("regionName", regionName);

        }

        // initViews must come first because fillData sets the adapter on the mListView that
        // initViews looks up.
        initViews();
        fillData();

    }

    @Override
    protected void onDestroy() {
        if(headManage != null){
            headManage.destroyResource();
        }
        if(mList != null){
            mList.clear();
        }
        MemoryUtil.releaseViewGroup(mListView);
        super.onDestroy();
    }

    /**
     * Counts rows whose flag is "1" and writes that count with allow_size into filter_tv. A row
     * without the key, such as the initial 不限 row, counts as unselected.
     */
    private void backToFront(){
        int size = mList.size();
        int count = 0;
        boolean is_selected = false;
        for (int i = 0; i < size; i++) {
            is_selected = (mList.get(i).get("is_selected") != null && mList.get(i).get("is_selected").equals("1") ? true : false);
            if(is_selected){
                count++;
            }
        }

        TextView filter_tv =  findViewById(R.id.filter_tv);
        filter_tv.setText("可以選擇" + allow_size +"個地區，目前已經選擇" + count + "個");
    }

    /**
     * 鋪設數據
     */
    private void fillData() {
        spUtil = new SharedPreferencesUtil("HouseFilterSection",this);
        Bundle bundle = getIntent().getExtras();
        // Defaults to "list_mode" when nothing is stored, which leaves allow_size unchanged.
        String current_list_mode = mPrefs.get("current_list_mode", "list_mode");
        if(current_list_mode.equals("map_mode")) {
            allow_size = 1;
        }
        // getListData reads allow_size, so the list is built only after the mode check.
        mList = getListData();
        //更新已選數量
        backToFront();
        mAdapter = new FilterBaseAdapter(this);
        mListView.setAdapter(mAdapter);

        //設置監聽事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                if(position == 0){ // 選擇不限
                    int listSize = mList.size();
                    // Position is 0 in this branch, so both reads hit the same row; a missing flag
                    // counts as unselected, so the first tap marks 不限 and a second tap unmarks it.
                    boolean is_selected = (mList.get(0).get("is_selected") != null && mList.get(position).get("is_selected").equals("1") ? true : false);
                    mList.get(0).put("is_selected", is_selected? "0":"1");
                    for (int i = 1; i < listSize; i++) {
                        mList.get(i).put("is_selected", "0");
                    }

                    mAdapter.notifyDataSetChanged();
                }else{
                    // Any other row replaces the whole selection, so after a tap at most one
                    // section is marked and 不限 is cleared.
                    for (int i = 0; i < mList.size(); i++) {
                        mList.get(i).put("is_selected", "0");
                    }

                    mList.get(position).put("is_selected", "1");
                    mAdapter.notifyDataSetChanged();
                }

                //更新已選數量
                backToFront();

            }
        });
    }

    /**
     * Row 0 is always 不限 with value "0", followed by one row per entry of the region's order map.
     * Each row's value comes from the order map and its name from sectionData. Rows whose value
     * appears in the saved section filter get flag "1".
     */
    private ArrayList<Map<String, String>> getListData(){

        ArrayList<Map<String, String>> listData = new ArrayList<Map<String,String>>();
        Map<String, String> item = null;

        HouseAreaHelper mAreaHelper = HouseAreaHelper.getHouseAreaHelper(this);
        Map<String, String> sectionData = mAreaHelper.getSectionData(filterDataMap.get("regionId"));
        Map<String, String> order = mAreaHelper.getOrderData().get(filterDataMap.get("regionId"));

        item = new HashMap<String, String>();
        item.put("filter_val", "0");
        item.put("filter_name", "不限");
        listData.add(item);
        // With no order map for the region, the loop is skipped and only the 不限 row is returned.
        int order_size = order != null?order.size():0;
        boolean is_find = false;
        boolean chooseAll = true;
        //目前已選的鄉鎮
        String section = new HouseHelper(this).getFilter("section_id");
        // An empty or missing filter becomes "0", the same value as the 不限 row.
        if(section == null || section.length() <= 0){
            section = "0";
        }
        // ORDER_DATA[regionId].ORDER_MAP[int]
        // 1. 依照 regionId 從 ORDER_DATA 取出 ORDER_MAP
        // 2. 從 1 到 ORDER_MAP.size() 把 SECTION_DATA[sectionvalue] 取出來 放到 result[]
        for (int i = 0; i < order_size; i++) {
            // Order keys are 1-based strings: i=0 reads order["1"], and that value is the key
            // looked up in sectionData for the row name.
            item = new HashMap<String, String>();

            // Only a missing sectionData can reach here, since a null order makes order_size 0.
            // Such rows are blank and get no flag.
            if(order == null || sectionData == null){
                item.put("filter_val", "");
                item.put("filter_name", "");

                listData.add(item);
                continue;
            }else {
                item.put("filter_val", order.get(String.valueOf(i + 1)));
                item.put("filter_name", sectionData.get(order.get(String.valueOf(i + 1))));
            }

            // Example: section "12,15" with order {"1":"12","2":"15"} and allow_size 1 marks only
            // the "12" row, because chooseAll is cleared after the first match.
            if(section.contains(",")){
                String[] sectionStr = section.split(",");

                is_find = false;
                if(sectionStr != null && sectionStr.length > 0){
                    is_find = false;
                    for (int j = 0; j < sectionStr.length; j++) {
                        if (sectionStr[j].equals(order.get(String.valueOf(i + 1)))) {

                            //allow_size 不是 1 時全都設成被選中
                            if (allow_size == 1) {
                                //是 1 時只有1個設成被選中
                                if (chooseAll) {
                                    is_find = true;
                                    chooseAll = false;
                                }
                            } else {
                                is_find = true;
                            }
                            break;
                        }
                    }
                }
            }else{
                // A single saved id is matched by exact string equality against this row's value.
                if (section.equals(order.get(String.valueOf(i + 1)))) {
                    if (allow_size != 1) {
                        is_find = true;
                    } else {
                        if (chooseAll) {
                            is_find = true;
                            chooseAll = false;
                        }
                    }
                }else {
                    is_find = false;
                }
            }

            item.put("is_selected", is_find? "1":"0");
            listData.add(item);
        }

        return listData;
    }

    /**
     * 回到前一頁
     */
    private void goBack(){

        // The region picker is started with an empty bundle, and this screen is closed so it is
        // not left on the back stack.
        Intent intent = new Intent();
        intent.setClass(HouseFilterSectionActivity.this, HouseFilterRegionActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    private void initViews(){

        headManage.ib_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                NewGaUtils.doSendEvent(view);
                goBack();
            }
        });

        headManage.setRightText("確定");
        headManage.setTitle("鄉鎮");
        headManage.bt_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NewGaUtils.doSendEvent(v);
                // Concatenates every marked row's value and name, each followed by a comma, in
                // list order.
                int listSize = mList.size();
                boolean is_selected = false;
                String sectionId = "";
                String sectionName = "";
                for (int i = 0; i < listSize; i++) {
                    is_selected = (mList.get(i).get("is_selected") != null && mList.get(i).get("is_selected").equals("1") ? true : false);
                    if(is_selected){
                        sectionId += mList.get(i).get("filter_val") + ",";
                        sectionName += mList.get(i).get("filter_name") + ",";
                    }
                }

                // Drops the trailing comma: "12,15," becomes "12,15". If 不限 alone is marked, "0,"
                // becomes "0".
                if(!sectionId.equals("") && sectionId.length() > 1){
                    sectionId = sectionId.substring(0, sectionId.length() - 1);
                    sectionName = sectionName.substring(0,sectionName.length() - 1);
                }

                // Nothing marked falls back to name 不限 and id "0", matching the first row's
                // values.
                if(sectionName.equals("")){
                    sectionName = "不限";
                }

                if(sectionId.equals("")){
                    sectionId = "0";
                }

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                String regionId = filterDataMap.get("regionId");
                // Regions 1, 3, 6, 8, 15 and 17 store 0 and every other region stores 1. This
                // throws if regionId is null.
                if(regionId.equals("1") || regionId.equals("3") || regionId.equals("6") || regionId.equals("8") || regionId.equals("15") || regionId.equals("17")){
                    spUtil.setInt("select_search_regionid",0);
                }else {
                    spUtil.setInt("select_search_regionid",1);
                }
                bundle.putString("regionId", filterDataMap.get("regionId")); //縣市id
                bundle.putString("regionName", filterDataMap.get("regionName")); //縣市name
                bundle.putString("sectionId", sectionId); //縣市區域id
                bundle.putString("sectionName", sectionName); //縣市區域name
                bundle.putInt("region_list_position", region_list_position);
                intent.putExtras(bundle);
                // The same values are also written to the "HouseFilterSection" preferences, so the
                // choice persists beyond this result.
                spUtil.setString("regionId", filterDataMap.get("regionId"));
                spUtil.setString("regionName", filterDataMap.get("regionName"));
                spUtil.setString("sectionId", sectionId);
                spUtil.setString("sectionName", sectionName);
                spUtil.setInt("region_list_position", region_list_position);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        mListView = findViewById(R.id.list_view);
        LinearLayout clear_layout = findViewById(R.id.clear_layout);
        clear_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewGaUtils.doSendEvent(v);
                // Unmarks every row including 不限, so confirming right after returns id "0" and
                // name 不限.
                int listSize = mList.size();
                for (int i = 0; i < listSize; i++) {
                    mList.get(i).put("is_selected", "0");
                }
                mAdapter.notifyDataSetChanged();

                //更新已選數量
                backToFront();
            }
        });
    }

    /**
     * Holds no data of its own; it reads the activity's mList directly, so changes to that list
     * show up after notifyDataSetChanged.
     */
    public class FilterBaseAdapter extends BaseAdapter{

        private Context context = null;
        private LayoutInflater inflater = null;

        public FilterBaseAdapter(Context context){
            this.context = context;
            inflater = LayoutInflater.from(this.context);
        }

        @Override
        public int getCount() {
            // A null list shows no rows instead of throwing.
            return mList != null ? mList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mList == null ? null : mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View rowView = null;
            ViewHolder holder = null;
            // A new row is inflated only when there is no recycled view; its child views are
            // cached in a ViewHolder tag so later binds skip findViewById.
            if(convertView == null){
                holder = new ViewHolder();
                rowView = inflater.inflate(R.layout.item_house_filter_section, null);
                holder.tv = (TextView) rowView.findViewById(R.id.item_tv);
                holder.iv = (ImageView) rowView.findViewById(R.id.ischeck_iv);
                holder.lt = (RelativeLayout) rowView.findViewById(R.id.item_layout);
                rowView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
                rowView = convertView;
            }

            String filter_name = mList.get(position).get("filter_name");
            boolean is_selected = (mList.get(position).get("is_selected") != null && mList.get(position).get("is_selected").equals("1") ? true : false);
            holder.tv.setText(filter_name);
            if(is_selected){
                holder.iv.setImageResource(R.drawable.ic_filter_select);
            }else{
                // Clearing is needed because a recycled row may still show the check from the item
                // it displayed before.
                holder.iv.setImageDrawable(null);
            }

            return rowView;
        }

        /**
         * Caches a row's views; lt is filled but never read here.
         */
        public class ViewHolder{
            public TextView tv = null;
            public ImageView iv = null;
            public RelativeLayout lt = null;
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key takes the same route as the header back button.
        goBack();
    }
}
