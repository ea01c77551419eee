/*
 * Shows the options for one post field as a checkable list and returns the checked values to the
 * caller. onCreate reads postKey, the preselected postIds and postTvId from the extras, and looks
 * up the field's values and names in ChannelConfig. buildItems turns them into rows in the static
 * items list, which the static PostMultiAdapter reads directly. Taps flip a row's "is_selected"
 * flag between "0" and "1", and the hardware back key calls returnSelection, which joins the
 * checked values and names with commas into the result intent.
 */
package com.lanvavio.android.house591.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.config.ChannelConfig;
import com.lanvavio.android.house591.widget.TitleBar;
import com.android.util.StatusBarTint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HousePostMultiActivity extends BaseActivity {
    private ListView listView = null;
    /**
     * Static so that the static adapter can read it; each initViews replaces it, so the most
     * recently created screen owns the list.
     */
    static List<Map<String, String>> items = null;
    private PostMultiAdapter adapter = null;
    private TitleBar titleBar;
    private String postKey = "";
    private String postIds = "";
    private String[] keyIds = new String[]{};
    private String[] names = new String[]{};
    /**
     * Echoed back unchanged in the result so the caller knows which field the selection belongs
     * to.
     */
    private int postTvId;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_house_post_multi);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            StatusBarTint tintManager = new StatusBarTint(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setNavigationBarTintEnabled(false);
            tintManager.setStatusBarTintColor(getResources().getColor(R.color.head_layout_bg));
            tintManager.setNavigationBarTintColor(getResources().getColor(R.color.bottom_layout_bg));
        }
        titleBar = new TitleBar(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            postTvId = bundle.getInt("postTvId");
            postKey = bundle.getString("postKey");
            postIds = bundle.getString("postIds");
            // keyIds and names are read by the same index, so names needs at least as many entries
            // as keyIds. Without extras both stay empty and the list has no rows.
            keyIds = ChannelConfig.postValues.get(postKey);
            names = ChannelConfig.postNames.get(postKey);
        }

        this.initViews();
    }

    private void initViews() {

        // The title-bar back button returns RESULT_OK with no intent and so no selection; only the
        // hardware back key sends the checked values.
        titleBar.backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
        titleBar.setTitle("請選擇");

        listView = (ListView) findViewById(R.id.list_view);
        items = buildItems();
        adapter = new PostMultiAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row map is replaced by a new map with the flag flipped, rather than edited
                // in place.
                boolean isSelected = items.get(position).get("is_selected").equals("1");
                Map<String, String> st2 = new HashMap<String, String>();
                st2.put("is_selected", isSelected ? "0" : "1");
                st2.put("filter_val", items.get(position).get("filter_val"));
                st2.put("filter_name", items.get(position).get("filter_name"));
                items.set(position, st2);
                adapter.notifyDataSetChanged();
                // For "line_and_station", checking row 0 unchecks every other row. Example: with
                // rows 2 and 4 checked, tapping an unchecked row 0 leaves only row 0 checked.
                // Unchecking row 0, or checking another row, leaves the rest as they are.
                if ("line_and_station".equals(postKey)
                        && position == 0
                        && !isSelected) {
                    for (int i = 1; i < items.size(); i++) {
                        st2 = new HashMap<>();
                        st2.put("is_selected", "0");
                        st2.put("filter_val", items.get(i).get("filter_val"));
                        st2.put("filter_name", items.get(i).get("filter_name"));
                        items.set(i, st2);
                    }
                    adapter.notifyDataSetChanged();
                }

            }
        });
    }

    /**
     * Example: rows with values "1" and "4" checked build "1,4," and then "1,4", and the names are
     * built the same way. With nothing checked, both strings stay empty.
     */
    final void returnSelection() {
        String resultValue = "";
        String resultName = "";
        int count = items.size();
        for (int i = 0; i < count; i++) {
            boolean isSelected = items.get(i).get("is_selected").equals("1");
            if (isSelected) {
                resultValue += items.get(i).get("filter_val") + ",";
                resultName += items.get(i).get("filter_name") + ",";
            }
        }
        // Both strings are built in the same loop and end in one comma each, so cutting one
        // character from each keeps them aligned.
        if (!resultValue.equals("") && resultValue.length() > 1) {
            resultValue = resultValue.substring(0, resultValue.length() - 1);
            resultName = resultName.substring(0, resultName.length() - 1);
        }
        Intent intent = new Intent();
        intent.setClass(HousePostMultiActivity.this, HousePostActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("postTvId", postTvId);
        bundle.putString("postKey", postKey);
        bundle.putString("postKeyId", resultValue);
        bundle.putString("postKeyName", resultName);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    private ArrayList<Map<String, String>> buildItems() {
        // Example: postIds "2,5" marks the rows whose value is "2" or "5" with "1". An empty
        // postIds splits into one empty string, which the length check skips.
        String[] postIdLIst = postIds.split(",");
        ArrayList<Map<String, String>> result = new ArrayList<>();
        for (int i = 0, count = keyIds.length; i < count; i++) {
            Map<String, String> st = new HashMap<>();
            String isSelected = "0";
            if (postIdLIst != null && postIdLIst.length > 0) {
                for (String aIdLIst : postIdLIst) {
                    if (aIdLIst != null && aIdLIst.length() > 0) {
                        if (aIdLIst.equals(keyIds[i])) {
                            isSelected = "1";
                        }
                    }
                }
            }
            st.put("is_selected", isSelected);
            st.put("filter_val", keyIds[i]);
            st.put("filter_name", names[i]);
            result.add(st);
        }
        return result;
    }

    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        boolean ret = false;
        // The back key is consumed; returnSelection sets the result and finishes the activity
        // instead of the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnSelection();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, keyEvent);
        }
        return ret;
    }

    @Override
    protected void onDestroy() {
        // The title bar is released before the superclass teardown.
        if (titleBar != null) {
            titleBar.release();
        }
        super.onDestroy();
    }

    public static class PostMultiAdapter extends BaseAdapter {
        private Context context = null;
        private LayoutInflater inflater = null;

        public PostMultiAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int pos) {
            return items == null ? null : items.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        /**
         * Reuses the holder stored in the row's tag. The checkbox is set from items on every call,
         * so a recycled row never keeps the state of another row, and a missing flag counts as
         * unchecked.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PostMultiViewHolder holder;
            if (convertView == null) {
                holder = new PostMultiViewHolder();
                convertView = inflater.inflate(R.layout.item_house_post_multi, null);
                //item
                holder.nameText = (TextView) convertView.findViewById(R.id.item_tv);
                //checkbox
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.item_cb);
                convertView.setTag(holder);
            } else {
                holder = (PostMultiViewHolder) convertView.getTag();
            }
            String name = items.get(position).get("filter_name");
            boolean isSelected = items.get(position).get("is_selected") != null && items.get(position).get("is_selected").equals("1") ? true : false;
            holder.nameText.setText(name);
            holder.checkBox.setChecked(isSelected);
            return convertView;
        }

        public class PostMultiViewHolder {
            public TextView nameText = null; //item
            public CheckBox checkBox = null; //checkbox
        }
    }
}
