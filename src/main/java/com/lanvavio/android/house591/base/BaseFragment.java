/*
 * Base fragment that creates a lifecycle provider for subclasses and, on each lazy load, uploads
 * the ad event counts kept in a local database. The counts go to the stats endpoint as one JSON
 * batch, and the rows are deleted only after the server answers with status 1, so a failed upload
 * leaves them for the next load.
 */
package com.lanvavio.android.house591.base;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;

import com.lanvavio.android.house591.database.AdCountDBHelper;
import com.lanvavio.android.house591.interfaces.CommonResultCallBack;
import com.lanvavio.android.house591.util.HttpHelper;
import com.lanvavio.android.house591.view.LazyFragment;
import com.android.util.MobileUtil;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.trello.rxlifecycle3.LifecycleProvider;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseFragment extends LazyFragment {

    /**
     * Created before super.onCreate, so subclasses can bind Rx streams to this fragment's
     * lifecycle from their own onCreate.
     */
    protected LifecycleProvider<Lifecycle.Event> lifecycleProvider;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        lifecycleProvider = AndroidLifecycle.createLifecycleProvider(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onLazyPause() {
        super.onLazyPause();
    }

    @Override
    protected void onLazyLoad() {
        // Runs on each lazy load, ahead of the parent's lazy-load handling.
        sendVipTotalCount();
        super.onLazyLoad();
    }

    /**
     * Errors from the database, JSON building or posting are swallowed, so the fragment loads
     * normally and the events stay stored.
     */
    private void sendVipTotalCount(){
        try{
            final AdCountDBHelper dbHelper = AdCountDBHelper.getInstance(getApplicationContext());
            List<Map<String, String>> events = dbHelper.queryAllEvent();
            // An empty or null result sends nothing.
            if (events != null && events.size() > 0){
                JSONObject parmas = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < events.size(); i++){
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("num", events.get(i).get("ad_num"));
                    jsonObject.put("event", events.get(i).get("ad_event"));
                    jsonArray.put(i, jsonObject);
                }
                // The batch looks like {"_u": device id, "events": [{"num": ..., "event": ...},
                // ...]}, with one entry per stored row in query order.
                parmas.put("_u", MobileUtil.getSoleId(getApplicationContext()));
                parmas.put("events", jsonArray);
                HttpHelper.postUrlJson(getApplicationContext(), "https://union.house-site.example/stats/event/batch", parmas.toString(), new CommonResultCallBack() {
                    @Override
                    public void onSuccess(String response) {
                        try{
                            JSONObject jObj = new JSONObject(response);
                            // A missing status counts as 0, so only an explicit 1 clears the
                            // table.
                            int status = jObj.isNull("status") ? 0 : jObj.getInt("status");
                            if (status == 1){
                                // Deletes every stored event, not only the rows that were read and
                                // sent.
                                dbHelper.deleteAllEvent();
                            }
                        }catch (Exception ignored){

                        }
                    }
                });
            }
        }catch (Exception ignored){

        }
    }

}
