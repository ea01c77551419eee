/*
 * Lets the user set three company filters (cost, area and service) and then open the company list.
 * Tapping a row starts WorksFilterCommonActivity for a result, passing the filter resource id, the
 * row's key and its display name. onActivityResult writes the returned display name into the row's
 * TextView, found by the id name key + "_con_tv", and saves the choice through
 * DesignHelper.setCompanyFilter. onResume then calls initFilterViews, which reads the saved values
 * for the same resource and rewrites each matching row. Android delivers onActivityResult before
 * onResume, so the rows are refreshed from stored values whenever the screen comes to the front,
 * including right after a pick.
 */
package com.lanvavio.android.house591.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvavio.android.baselib.util.Logger;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.tool.DesignHelper;
import com.android.util.SystemBarTintManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class CompanyFilterActivity extends BaseActivity {
    static final String TAG = "CompanyFilterActivity";
    
    /**
     * All three rows start the picker with this same code, so onActivityResult tells them apart by
     * the returned "filterKey" extra.
     */
    protected static final int REQUEST_CODE = 0;
    
    private Context mContext;
    // The filter resource.
    private int mFileName = R.raw.company_filter;
    private ImageButton headLeftBtn;
    private Button headRightBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Must run before setContentView, because window features cannot be requested once content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        	getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_company_filter);
        
        // 設定狀態列顏色，只有 4.4 以上才可以設定透明色彩
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        	SystemBarTintManager mTintManager = new SystemBarTintManager(this);
        	mTintManager.setStatusBarTintEnabled(true);
        	mTintManager.setNavigationBarTintEnabled(false);
        	mTintManager.setStatusBarTintColor(getResources().getColor(R.color.head_layout_bg));
        	mTintManager.setNavigationBarTintColor(getResources().getColor(R.color.bottom_layout_bg));
        }

        // Assigned before initViews and before onResume, both of which reach DesignHelper and
        // Logger through it.
        mContext = this;

        initViews();
    }
    
    private void initViews() {
    	
        headLeftBtn = (ImageButton) findViewById(R.id.head_left_btn);
        headLeftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
            	finish();
            }
        });
    	
        headRightBtn = (Button) findViewById(R.id.head_right_btn);
        headRightBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setClass(CompanyFilterActivity.this, CompanyListActivity.class);
                Bundle bundle = new Bundle();
                // The bundle is empty, so the list starts with no extras, and finish() removes
                // this screen so back from the list does not return here.
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        });
    	
        LinearLayout costLayout = (LinearLayout) findViewById(R.id.cost_layout);
        costLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The three row listeners differ only in filterKey and filterName, which the
                // picker hands back in its result.
                Intent intent = new Intent();
                intent.setClass(CompanyFilterActivity.this, WorksFilterCommonActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("fileName", mFileName);
                bundle.putString("filterKey", "cost");
                bundle.putString("filterName", "承接預算");
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
    	
        LinearLayout areaLayout = (LinearLayout) findViewById(R.id.area_layout);
        areaLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(CompanyFilterActivity.this, WorksFilterCommonActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("fileName", mFileName);
                bundle.putString("filterKey", "area");
                bundle.putString("filterName", "服務區域");
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
    	
        LinearLayout serviceLayout = (LinearLayout) findViewById(R.id.service_layout);
        serviceLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(CompanyFilterActivity.this, WorksFilterCommonActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("fileName", mFileName);
                bundle.putString("filterKey", "service");
                bundle.putString("filterName", "服務項目");
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
    }
    
    /**
     * Init filter views.
     */
    private void initFilterViews() {
        // Get saved filter values.
        HashMap<String, String> values = new DesignHelper(mContext).getFilterValues(mFileName);
        Logger.initialize(mContext).i(TAG, values.toString() + "##");
        Set<String> mapSet = values.keySet();
        Iterator<String> itor = mapSet.iterator();
        // Each saved key maps to a view id name by suffix, for example "cost" to "cost_con_tv".
        // The stored value is turned into its display text before it is shown.
        while (itor.hasNext()) {
            String filterKey = itor.next();
            String filterValue = values.get(filterKey);
            // Converts the stored value for this key into the text shown in the row.
            String filterName = DesignHelper.getInstance(mContext).getFilterItemName(mFileName, filterKey, filterValue);
            TextView filterItemValText = (TextView) DesignHelper.getInstance(mContext).findViewById(filterKey + "_con_tv");
            filterItemValText.setText(filterName);
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker or any other request code leaves both the row and the saved filter
        // unchanged.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            Bundle bundle = new Bundle();
            bundle = data.getExtras();
            Bundle bunExtra = bundle;
            // When the result carries no extras, nothing is updated.
            if (null != bunExtra) {
                String filterKey = bunExtra.getString("filterKey");
                String filterVal = bunExtra.getString("filterVal");
                String filterName = bunExtra.getString("filterName");
                
                // 根據filterKey修改對應的TextView的text
                HashMap<String, Integer> data2 = new HashMap<String, Integer>();
                data2.put("cost", R.id.cost_con_tv);
                data2.put("area", R.id.area_con_tv);
                data2.put("service", R.id.service_con_tv);

                int conId = data2.get(filterKey);
                // Uses the same key + "_con_tv" lookup as initFilterViews, so each returned key
                // has to match a view id of that form.
                TextView filterItemValText = (TextView) DesignHelper.getInstance(mContext).findViewById(filterKey + "_con_tv");
                // The row shows the returned name at once, and initFilterViews in onResume then
                // rewrites it from the saved value.
                filterItemValText.setText(filterName);
                // 保存篩選條件
                DesignHelper.getInstance(mContext).setCompanyFilter(filterKey, filterVal, "");
            }
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on first display, so the rows show previously saved filters as soon as the
        // screen opens.
        initFilterViews();
    }
}
