/*
 * Lets the user type a community or street name, fetches matching suggestions in the background,
 * and hands the chosen text back to the calling screen as an activity result. onCreate builds the
 * title bar and list, then initData may start a search for a keyword passed in the intent, then
 * the listeners are wired. Each KeywordSearchTask registers itself as latestTask, and only that
 * task's response is parsed into searchResults, the shared list behind the SimpleAdapter. The
 * right-hand title button returns either an empty string or the trimmed search text, depending on
 * its current label.
 */
package com.lanvavio.android.house591.ui.community;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.config.ApiUrls;
import com.lanvavio.android.house591.util.HttpUtil;
import com.lanvavio.android.house591.widget.TitleBar;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.android.util.NetworkUtil;
import com.android.util.StatusBarTint;
import com.android.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommunityHouseKeywordsSearchActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    TitleBar headerView;
    private ListView listView;

    SimpleAdapter adapter;
    /**
     * Backing list of the adapter. It is only assigned in initData and is otherwise cleared and
     * refilled in place, because the SimpleAdapter keeps this same reference and would not see a
     * replacement list.
     */
    List<Map<String, String>> searchResults;
    /**
     * Set by each KeywordSearchTask constructor on the main thread, so the most recently created
     * task wins and any older task drops its result in onPostExecute.
     */
    private KeywordSearchTask latestTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, which is why it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The keyboard is shown as soon as the screen opens, and the window resizes around it so
        // the result list stays visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_community_house_keywords_search);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarTint mStatusBarTint = new StatusBarTint(this);
            mStatusBarTint.setStatusBarTintEnabled(true);
            mStatusBarTint.setNavigationBarTintEnabled(false);
            mStatusBarTint.setStatusBarTintColor(getResources().getColor(R.color.head_layout_bg));
            mStatusBarTint.setNavigationBarTintColor(getResources().getColor(R.color.bottom_layout_bg));
        }
        // Order matters: initViews creates headerView and listView, which both initData and
        // initListeners dereference.
        initViews();
        initData();
        initListeners();
    }

    private void initViews() {
        headerView = new TitleBar(this);
        headerView.setRightText("取消");

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) (this.getResources().getDimension(R.dimen.margin_sizey21dp)));
        params.setMargins((int) (this.getResources().getDimension(R.dimen.margin_sizey9dp)),0,0,0);
        params.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
        // The search box gets a fixed height and left margin and is placed left of the
        // right-button divider, replacing the title bar's default layout for it.
        params.addRule(RelativeLayout.LEFT_OF,R.id.head_right_btn_line);
        headerView.searchEditText.setLayoutParams(params);

        headerView.backButton.setVisibility(View.GONE);
        headerView.setSearchText("請輸入社區或街道名", true);

        listView = (ListView) findViewById(R.id.search_listView);
    }

    private void initData() {
        context = CommunityHouseKeywordsSearchActivity.this;

        // Search right away when a keyword is passed in
        String keyword = getIntent().getStringExtra("keyword");
        // With a prefilled keyword the cursor moves to the end, the right button is relabelled
        // with the search string, the clear button is shown and a search starts at once.
        if (!TextUtils.isEmpty(keyword)) {
            headerView.setSearchText(keyword, false);
            headerView.searchEditText.setSelection(keyword.length());
            headerView.setRightText(getString(R.string.search));
            headerView.clearButton.setVisibility(View.VISIBLE);
            // This runs before searchResults and adapter are created below; it still works because
            // onPostExecute runs on the main thread only after onCreate returns, by which time
            // both exist.
            startSearch(keyword);
        }

        searchResults = new ArrayList<Map<String, String>>();
        adapter = new SimpleAdapter(context, searchResults, R.layout.list_search_item, new String[]{"item_name"},
                new int[]{R.id.list_item_name});
        listView.setAdapter(adapter);
    }

    private void initListeners() {
        headerView.clearButton.setOnClickListener(this);
        headerView.rightButton.setOnClickListener(this);
        // The listeners are given this activity, and startSearch and returnResult are not private,
        // so these helper classes can call them.
        headerView.searchEditText.addTextChangedListener(new KeywordTextWatcher(this));
        listView.setOnItemClickListener(new KeywordItemClickListener(this));
        headerView.searchEditText.setOnEditorActionListener(new KeywordEditorActionListener(this));
    }

    /**
     * When offline this only shows a toast: no task is created, so latestTask and the current list
     * stay as they are.
     */
    final void startSearch(String keyword) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastUtil.showToast(context, getString(R.string.sys_network_error));
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // From Honeycomb on the thread-pool executor lets tasks run in parallel instead of one
            // after another. The empty String[] exists only so the cast in doInBackground
            // succeeds.
            new KeywordSearchTask(keyword).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        } else {
            new KeywordSearchTask(keyword).execute(new String[0]);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_clear:
                headerView.setSearchText("請輸入社區或街道名", true);
                searchResults.clear();
                adapter.notifyDataSetChanged();
                break;
            case R.id.bt_right:
                try {
                // getCurrentFocus can return null when no view has focus; any exception while
                // hiding the keyboard is swallowed so the result is still returned.
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }catch(Exception e){

                }
                String rightText = headerView.rightButton.getText().toString().trim();
                // The button label acts as a mode switch. If it equals the cancel string, an empty
                // result is returned; otherwise the trimmed text is, e.g. "  abc  " becomes "abc".
                if (StringUtil.isNotEmpty(rightText) && rightText.equals(getString(R.string.price_filter_cancel))) {
                    returnResult("");
                } else {
                    returnResult(headerView.searchEditText.getText().toString().trim());
                }
                break;
        }
    }

    /**
     * The caller reads the text from the "search_text" extra. The result code is RESULT_OK even
     * when the text is empty.
     */
    final void returnResult(String result) {
        Intent intent = new Intent();
        intent.setClass(CommunityHouseKeywordsSearchActivity.this, CommunityHouseActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("search_text", result);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        if (headerView != null) {
            // The title bar's resources are released before the base class tears the activity
            // down.
            headerView.release();
        }
        super.onDestroy();
    }

    public class KeywordSearchTask extends AsyncTask {
        private String keyword;

        public KeywordSearchTask(String keyword) {
            this.keyword = keyword;
            // Assigned in the constructor, before execute is called, so a task is already the
            // latest one while its request is still running.
            latestTask = this;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The params array is not used; the request is built from the keyword field.
            return fetchSuggestions((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            // Stale results are dropped. For example, after typing "ab" and then "abc", a slow
            // "ab" response arriving after the "abc" task was created is ignored.
            if (latestTask != this) {
                return;
            }
            parseResponse((String) o);
        }

        protected String fetchSuggestions(String... params) {
            // Uri.encode percent-encodes the keyword, so spaces and non-ASCII characters reach the
            // URL as valid query text.
            String request = ApiUrls.COMMUNITY_KEYWORDS_URL + Uri.encode(keyword);
            return HttpUtil.get(request);
        }

        protected void parseResponse(String response) {
            // An empty response, such as from a failed request, leaves the previously shown
            // suggestions untouched.
            if (StringUtil.isEmpty(response)) {
                return;
            }
            JSONObject json = null;
            try {
                json = new JSONObject(response);
                String statusValue = json.isNull("status") ? "" : json.getString("status");
                // status is compared as text; JSONObject.getString also turns a numeric 1 into
                // "1", so both forms are accepted.
                if (statusValue.equals("1")) {
                    JSONObject itemsJson = json.isNull("data") ? null : json.getJSONObject("data");
                    if (itemsJson != null) {
                        try {
                            JSONArray array = itemsJson.getJSONArray("items");
                            List<Map<String, String>> list = new ArrayList<Map<String, String>>();
                            for (int i = 0; i < array.length(); i++) {
                                // Each array element is read as a string and parsed again, and
                                // empty elements are skipped.
                                String itemJson = array.getString(i);
                                if (StringUtil.isNotEmpty(itemJson)) {
                                    JSONObject item = new JSONObject(itemJson);
                                    Map<String, String> map = new HashMap<String, String>();
                                    map.put("cases_id", item.isNull("cases_id") ? "" : item.getString("cases_id"));
                                    String name = item.isNull("name") ? "" : item.getString("name");
                                    map.put("name", name);
                                    String street_name = item.isNull("street_name") ? "" : item.getString("street_name");
                                    map.put("street_name", street_name);
                                    // The displayed label combines both names, e.g. name "A" and
                                    // street_name "B" give "A(B)"; a missing street gives "A()".
                                    map.put("item_name", name + "(" + street_name + ")");
                                    list.add(map);
                                }
                            }
                            if (searchResults != null) {
                                // The list is cleared and refilled in one step and the adapter is
                                // notified, all on the main thread, where onPostExecute runs.
                                synchronized (searchResults) {
                                    searchResults.clear();
                                    searchResults.addAll(list);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
