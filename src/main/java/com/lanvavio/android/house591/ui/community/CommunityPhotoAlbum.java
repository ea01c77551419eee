/*
 * Shows the photo albums of one community, identified by the "cid" intent extra, and opens the
 * full-image viewer for a tapped album. onCreate builds the views, reads cid in initData, then
 * calls loadPhotos, which either reports no network or a missing cid, or starts a PhotoAlbumTask.
 * The task downloads the album JSON, turns each item into a PhotoAlbum and passes any non-empty
 * batch to the adapter, hiding the progress view when the response arrives. photoItems, the list
 * given to the adapter, is what openPhoto and the empty-view checks read.
 */
package com.lanvavio.android.house591.ui.community;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.config.ApiUrls;
import com.lanvavio.android.house591.entity.PhotoAlbum;
import com.lanvavio.android.house591.adapter.CommunityPhoneAlbumAdapter;
import com.lanvavio.android.house591.util.HttpUtil;
import com.lanvavio.android.house591.ui.FullImageViewActivity;
import com.lanvavio.android.house591.widget.PullToRefreshListView;
import com.lanvavio.android.house591.widget.TitleBar;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.android.util.NetworkUtil;
import com.android.util.StatusBarTint;
import com.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommunityPhotoAlbum extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Context context;
    private PullToRefreshListView listView;
    private LinearLayout progressView;
    private RelativeLayout emptyView;
    /**
     * Starts as "", but initData replaces it with whatever the intent holds, which is null when
     * the extra is missing; loadPhotos guards against both cases with isNotEmpty.
     */
    private String cid = "";

    private List<PhotoAlbum> photoItems;
    private CommunityPhoneAlbumAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The keyboard stays hidden because this screen has no text input.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_community_photo_album);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarTint mStatusBarTint = new StatusBarTint(this);
            mStatusBarTint.setStatusBarTintEnabled(true);
            mStatusBarTint.setNavigationBarTintEnabled(false);
            mStatusBarTint.setStatusBarTintColor(getResources().getColor(R.color.head_layout_bg));
            mStatusBarTint.setNavigationBarTintColor(getResources().getColor(R.color.bottom_layout_bg));
        }
        initViews();
        initData();
        initListeners();
        // Loading starts only after initData, because it needs the cid and adapter set up there.
        loadPhotos(cid);
    }

    private void initViews() {
        TitleBar headerView = new TitleBar(this);
        headerView.backButton.setOnClickListener(this);
        headerView.setTitle("社區相薄");

        listView = (PullToRefreshListView) findViewById(R.id.photo_album_listview);

        progressView = (LinearLayout) findViewById(R.id.photo_album_progress);
        // The progress view stays visible until a response is parsed or the offline branch hides
        // it; the empty view starts hidden.
        progressView.setVisibility(View.VISIBLE);

        emptyView = (RelativeLayout) findViewById(R.id.body_empty_no_net_layout);
        emptyView.setVisibility(View.GONE);
    }

    private void initData() {
        context = this;

        Intent intent = getIntent();
        if (intent != null) {
            // getStringExtra returns null when the extra is absent, so cid can be null from here
            // on.
            cid = intent.getStringExtra("cid");
        }

        photoItems = new ArrayList<PhotoAlbum>();
        adapter = new CommunityPhoneAlbumAdapter(context, photoItems);
        listView.setAdapter(adapter);
    }

    private void initListeners() {
        listView.setOnItemClickListener(this);
    }

    //加载图片列表
    private void loadPhotos(String cid) {
        // When offline the spinner is hidden, the empty view is shown only if nothing has been
        // loaded yet, a toast is shown and no task starts.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            progressView.setVisibility(View.GONE);
            if (photoItems != null && !NetworkUtil.isNetworkAvailable(context))
                emptyView.setVisibility(photoItems.size() > 0 ? View.GONE : View.VISIBLE);
            ToastUtil.showToast(context, getString(R.string.sys_network_error));
            return;
        }
        if (StringUtil.isNotEmpty(cid)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // The thread-pool executor lets this run in parallel with other tasks; the empty
                // String[] exists only for the cast in doInBackground.
                new PhotoAlbumTask(cid).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            } else {
                new PhotoAlbumTask(cid).execute(new String[0]);
            }
        } else {
            ToastUtil.showToast(context, getString(R.string.param_please_back));
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.ib_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The list position is shifted down by one before lookup, so position 1 maps to photoItems
        // index 0, while position 0 becomes -1 and fails the bounds check in openPhoto.
        openPhoto(i - 1);
    }

    //打开大图
    private void openPhoto(int i) {
        String cate_id = "";
        // An out-of-range index leaves cate_id empty, but the viewer is still opened with the
        // community cid.
        if (photoItems != null && i >= 0 && i < photoItems.size() && photoItems.size() > 0) {
            PhotoAlbum item = photoItems.get(i);
            cate_id = item.getCate_id();
        }
        Intent intent = new Intent();
        intent.setClass(CommunityPhotoAlbum.this, FullImageViewActivity.class);
        // The viewer receives the community id together with the album's cate_id.
        intent.putExtra("cid", cid);
        intent.putExtra("cate_id", cate_id);
        startActivity(intent);
    }

    public class PhotoAlbumTask extends AsyncTask {

        /**
         * Each task keeps its own copy of the id it was created with.
         */
        private String cid;

        public PhotoAlbumTask(String cid) {
            this.cid = cid;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The params array is not used; the URL comes from the cid field.
            return fetchPhotos((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            // Every finished task is parsed; nothing here skips a response from an earlier
            // request.
            parseResponse((String) o);
        }

        protected String fetchPhotos(String... params) {
            // The id is appended to the URL as-is, without encoding.
            String url = ApiUrls.COMMUNITY_PHOTO_ALBUM_URL + cid;
            return HttpUtil.get(url);
        }

        protected void parseResponse(String response) {
            // The spinner is hidden first, so it goes away even when the response cannot be
            // parsed.
            if (progressView != null) progressView.setVisibility(View.GONE);
            JSONObject json = null;
            try {
                json = new JSONObject(response);
                // Only status "1" is treated as success; any other value adds nothing.
                String statusValue = json.isNull("status") ? "" : json.getString("status");
                if (statusValue.equals("1")) {
                    try {
                        // "data" is read as text and parsed again, so it must hold JSON object
                        // text; if it is empty, nothing is added.
                        String data = json.isNull("data") ? null : json.getString("data");
                        if (StringUtil.isNotEmpty(data)) {
                            json = new JSONObject(data);
                            if (!json.isNull("items")) {
                                JSONArray array = json.getJSONArray("items");
                                List<PhotoAlbum> list = new ArrayList<PhotoAlbum>();
                                for (int i = 0; i < array.length(); i++) {
                                    // A non-object element makes getJSONObject throw, and the
                                    // inner catch then discards the whole batch.
                                    JSONObject item = array.getJSONObject(i);
                                    if (item != null) {
                                        PhotoAlbum photoItem = new PhotoAlbum();
                                        photoItem.setNum(item.isNull("num") ? "" : item.getString("num"));
                                        photoItem.setImg(item.isNull("img") ? "" : item.getString("img"));
                                        photoItem.setImg_type(item.isNull("img_type") ? "" : item.getString("img_type"));
                                        photoItem.setCate_id(item.isNull("cate_id") ? "" : item.getString("cate_id"));
                                        list.add(photoItem);
                                    }
                                }
                                // Only non-empty batches reach the adapter, so an empty "items"
                                // array changes nothing on screen.
                                if (list.size() > 0) adapter.addPhoneAlbumList(list, true);
                            }
                        }
                    } catch (Exception e) {
                        // errors in the data part are ignored
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The empty view is re-evaluated only when the device is offline at this moment; with
            // a network its visibility is left unchanged.
            if (photoItems != null && !NetworkUtil.isNetworkAvailable(context))
                emptyView.setVisibility(photoItems.size() > 0 ? View.GONE : View.VISIBLE);
        }
    }

}
