/*
 * Shows a single-choice list of values for one subscription filter and hands the chosen value back
 * to the activity that started it. onCreate reads the filter key, title and channel from the
 * launching intent. populateFilterList then builds rows from two maps that HouseHelper returns for
 * that channel and key, with a "不限" row of value "0" always placed first. Tapping a row returns
 * filter_val, filter_text and filter_key through setResult and closes the screen. The value "99"
 * instead opens a dialog with two length-limited range fields.
 */
package com.lanvavio.android.house591.ui.subscribe;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.tool.HouseHelper;
import com.lanvavio.android.house591.widget.TitleBar;
import com.android.util.StatusBarTint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as the list's item listener in populateFilterList, so onItemClick receives taps
 * on the rows held in items.
 */
public class CommonConditionActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView listView;
    private SimpleAdapter adapter;
    /**
     * Backing list for the adapter; index 0 is the "不限" row, and list positions index this list
     * directly.
     */
    private List<Map<String, String>> items = new ArrayList<>();
    /**
     * Supplies the per-channel value names, display order and custom-dialog settings; it is
     * created in onCreate before setupViews needs it.
     */
    private HouseHelper channelIdExtractor;

    // 選單key值
    String filterKey = "";

    // 選單名稱
    private String filterName = "";

    // 頻道ID，預設為1
    private String channelId = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_common_condiction);
        // 透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarTint tintManager = new StatusBarTint(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setNavigationBarTintEnabled(false);
            tintManager.setStatusBarTintColor(getResources().getColor(R.color.head_layout_bg));
            tintManager.setNavigationBarTintColor(getResources().getColor(R.color.bottom_layout_bg));
        }

        channelIdExtractor = new HouseHelper(this);

        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // A missing extra makes getCharSequence return null, and String.valueOf turns that
            // into the text "null" rather than keeping the "" or "1" defaults; the defaults
            // survive only when there are no extras at all.
            filterKey = String.valueOf(bundle.getCharSequence("filter_key"));
            filterName = String.valueOf(bundle.getCharSequence("filter_name"));
            channelId = String.valueOf(bundle.getCharSequence("channel_id"));
        }

        // Must run after the extras are read, because the title and the list rows depend on
        // filterName, filterKey and channelId.
        setupViews();
    }

    private void setupViews() {
        TitleBar titleBar = new TitleBar(this);

        titleBar.backButton.setOnClickListener(new BackClickListener(this));

        listView = (ListView) findViewById(R.id.list_view);

        titleBar.setTitle(filterName);

        populateFilterList();
    }
    
    private void populateFilterList() {
        // map gives a filter value's display name, and map1 gives the filter value for a 1-based
        // position string, which sets the display order.
        Map<String, String> map = channelIdExtractor.buildHouseFilterData(channelId).get(filterKey);
        Map<String, String> map1 = channelIdExtractor.getHouseOrderData(channelId).get(filterKey);

        Map<String, String> mapDefault = new HashMap<>();
        mapDefault.put("filter_val", "0");
        mapDefault.put("filter_name", "不限");
        items.add(mapDefault);

        // The row count comes from the name map, and row i asks the order map for key i+1.
        // Example: map1 {"1":"3","2":"1"} with map {"1":"A","3":"B"} gives rows 不限, B, A.
        int totalSize = map.size();
        for(int i = 0; i < totalSize; i++){
        	Map<String, String> anm = new HashMap<>();
        	String filterValue = map1.get(String.valueOf(i+1));
        	String name = map.get(filterValue);
        	anm.put("filter_val", filterValue);
        	anm.put("filter_name", name);
        	items.add(anm);
        }
        
        // Only filter_name is displayed; filter_val stays in each row map for onItemClick to read
        // by position.
        adapter = new SimpleAdapter(getApplicationContext(),
        		items,
                R.layout.item_house_filter_region,
                new String[] { "filter_name"},
                new int[]{R.id.filter_item_text});

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	
    	// position indexes items directly because the adapter shows that same list.
    	String id2 = items.get(position).get("filter_val");
        // 固定為「自訂」選項
        String fixedCode = "99";
        // "99" marks the custom-range row. It opens an input dialog instead of returning a value
        // at once.
        if (id2.equals(fixedCode)) {

            String[] filterKeyArray = (String[]) channelIdExtractor.getFilterListData(channelId).get("filterKeyArray");

        	Map<String, String> alerDialogData = channelIdExtractor.getCustomData(channelId, filterKey, null);
            String alertDialogTitle = alerDialogData.get("alertDialogTitle");
            String alertDialogUnit = alerDialogData.get("alertDialogUnit");
            // The maximum length arrives as text and is parsed here. It caps how many characters
            // each of the two range fields accepts.
            int alertDialogMaxLength = Integer.parseInt(alerDialogData.get("alertDialogMaxLength"));

            LayoutInflater li = LayoutInflater.from(this);
            View dialogView = li.inflate(R.layout.dialog_house_filter_custom, null);

            ((TextView) dialogView.findViewById(R.id.unit_tv)).setText(alertDialogUnit);

            final EditText fromValEt = (EditText) dialogView.findViewById(R.id.from_val_et);
            final EditText toValEt = (EditText) dialogView.findViewById(R.id.to_val_et);

            fromValEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(alertDialogMaxLength)});
            toValEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(alertDialogMaxLength)});

            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle(alertDialogTitle)
                    .setView(dialogView)
                    .setPositiveButton("確定", new ConfirmClickListener(this, fromValEt, toValEt, alertDialogUnit))
                    .setNegativeButton("取消", new CancelClickListener(this)).create();
            // Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog's EditTexts use the soft keyboard,
            // and SOFT_INPUT_STATE_ALWAYS_VISIBLE asks for it to appear when the dialog gains
            // focus.
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            dialog.show();
        } else {
            // 非自訂, 直接回傳
            Intent it = new Intent();
            it.setClass(this, MyAddSubscriptionActivity.class);

            Bundle bd = new Bundle();
            // filter_text carries the row's display name. filter_key is the key this screen was
            // opened with, so the caller can find which of its rows to update.
            bd.putString("filter_val", items.get(position).get("filter_val") );
            bd.putString("filter_text", items.get(position).get("filter_name") );
            bd.putString("filter_key", filterKey );
            it.putExtras(bd);
            // The caller reads these extras when RESULT_OK is returned.
            setResult(RESULT_OK, it);
            finish();
        }
    }
}
