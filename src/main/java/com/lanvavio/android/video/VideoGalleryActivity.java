/*
 * Lists the device's videos in a grid, checks a tapped or newly recorded video against a 10-minute
 * and 500 MB limit, and sends it on to a player screen if it passes or to a rejection screen if it
 * does not. Startup waits for one runtime permission. After that, initData reads the intent
 * extras, initViews wires the grid and buttons, and LoadImageTask reads MediaStore off the main
 * thread before refreshing the adapter. The record button opens the system camera, and
 * onActivityResult applies the same limits to the clip it returns. uploadAlert, uploadSelect and
 * uploadAction post behaviour records; the first two fill alert_id and select_id, which later
 * records and forwarded bundles carry, and all three are skipped when type is "1".
 */
package com.lanvavio.android.video;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.interfaces.CommonResultCallBack;
import com.lanvavio.android.house591.util.HttpHelper;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.StatusBarSpecial;
import com.lanvavio.android.house591.util.UserPermissionsUtil;
import com.lanvavio.android.house591.widget.HeadManage;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.lanvavio.android.newhouse.model.JSONAnalyze;
import com.lanvavio.android.video.adapter.VideoGridPhotoAdapter;
import com.lanvavio.log.ALog;
import com.android.util.MemoryUtil;
import com.android.util.SharedPreferencesUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements OnClickListener only to forward clicks to the analytics helper in onClick; the back
 * icon, record button and grid taps use their own listeners.
 */
public class VideoGalleryActivity extends BaseActivity implements View.OnClickListener {
    private HeadManage headManage;
    private Context mContext;
    private GridView mGridView;
    private VideoGridPhotoAdapter mAdapter;
    private ArrayList<LinkedHashMap<String, String>> mData = new ArrayList<>();
    /**
     * Shared by reference with the adapter and seeded from path_list when the task finishes; its
     * size drives the "n/LIMIT_NUMBER" header text.
     */
    private ArrayList<String> mCheckedList = new ArrayList<>(); // 选中状态的照片
    private boolean isLoading = true;
    /**
     * Paths passed in by the caller as the earlier selection; null when the intent has no such
     * extra.
     */
    private ArrayList<String> path_list;
    /**
     * Appears only as the denominator of the header counter text built in onPostExecute.
     */
    public static final int LIMIT_NUMBER = 15;
    /**
     * Starts empty and is filled from the uploadAlert response, so records or bundles sent before
     * that response arrives carry "".
     */
    private String alert_id = "";
    /**
     * Starts empty and is filled from the uploadSelect response, which itself only runs after
     * uploadAlert succeeds.
     */
    private String select_id = "";
    private String post_id = "";
    /**
     * The value "1" turns off all three behaviour-record posts.
     */
    private String mType = "";
    private String tag = "";
    private String from = "";
    /**
     * Position received from the starting intent; the accepted-video bundles forward this, not the
     * tapped grid index.
     */
    private int postion = 0;
    private SharedPreferencesUtil spUtil;
    /**
     * Grid indexes, as strings, of rows matched against path_list in onPostExecute.
     */
    private ArrayList<String> poList;
    public static final String KEY_POSITION = "key_position";
    private ImageView mIvBack;
    private boolean isagain = false;
    private LinearLayout mBShotVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarSpecial.applyStatusBarStyle(this);
        setContentView(R.layout.activity_video_gallery);
        StatusBarSpecial.applyViewTop(this);
        mContext = this;
        // On API 23 and later, the gallery only loads once permission index 5 is granted. Below
        // that, install-time permissions apply and loading starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if(ContextCompat.checkSelfPermission(this, UserPermissionsUtil.ARRAY_PERMISSION[5])!= PackageManager.PERMISSION_GRANTED){
                ActivityCompat.shouldShowRequestPermissionRationale(this,UserPermissionsUtil.ARRAY_PERMISSION[5]);
                UserPermissionsUtil.requestUserPermissions(this, 5);
                // Returning here skips initData, initViews, the load task and uploadAlert;
                // onRequestPermissionsResult runs them all for request code 5 once it is granted.
                return;
            }else {
                initData();
                initViews();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    // Running on the thread pool keeps this query from queuing behind other
                    // AsyncTasks on the default serial executor.
                    new LoadImageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                } else {
                    new LoadImageTask().execute();
                }
            }
        }else{
            initData();
            initViews();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new LoadImageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            } else {
                new LoadImageTask().execute();
            }
        }

        //记录打开上传弹框行为数据
        uploadAlert();
    }

    /**
     * Reads duration metadata with MediaMetadataRetriever and returns whole seconds, or 0 if
     * anything throws. A file whose duration can't be read therefore passes the callers' "> 600"
     * checks.
     */
    public static int getLocalVideoDuration(String filePath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // The millisecond value is integer-divided by 1000. For example, 600999 ms gives 600 s,
        // which is accepted, while 601000 ms gives 601 s, which is rejected. The width and height
        // reads don't feed the result.
        try {
            // 设置视频文件路径
            retriever.setDataSource(filePath);
            // 获得视频时长，单位：秒
            int duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            return duration;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                // Release runs on success and failure alike. Its own exception is caught so that
                // it can't hide the return value.
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * 拿到对应功能的数据。并显示
     */
    private class LoadImageTask extends AsyncTask<Void, Void, ArrayList<LinkedHashMap<String, String>>> {
        /**
         * Only the file path column is requested, since each row needs nothing else.
         */
        private String[] projections = {MediaStore.Video.Media.DATA};
        private Uri uriImage = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

        @Override
        protected ArrayList<LinkedHashMap<String, String>> doInBackground(Void... params) {
            isLoading = true;
            ArrayList<LinkedHashMap<String, String>> data = new ArrayList<>();
            ContentResolver cr = getContentResolver();
            Cursor cur = null;
            try {
                // With no selection and no sort order, every external video is returned in the
                // provider's default order.
                cur = cr.query(uriImage, projections, null, null, null);
                if (cur != null) {
                    while (cur.moveToNext()) {
                        String imgPath = cur.getString(cur.getColumnIndex(MediaStore.Video.Media.DATA));
                        LinkedHashMap<String, String> map = new LinkedHashMap<>();
                        map.put("is_checked", "0");
                        map.put("file_path", "file://" + imgPath);
                        data.add(map);
                    }
                    // The order is reversed relative to the cursor.
                    Collections.reverse(data);
                }
            } finally {
                if (cur != null) {
                    cur.close();
                }
            }
            return data;
        }

        @Override
        protected void onPostExecute(ArrayList<LinkedHashMap<String, String>> data) {
            // Runs on the main thread. The shared list is cleared first so that a second run can't
            // append duplicates.
            mData.clear();
            if (data != null) {
                //第二次进入并点击返回的时候，保存上次选中的视频状态
                if (path_list != null && path_list.size() > 0) {
                    //拿到第一次选中的视频，对data进行选中的遍历
                    for (int i = 0; i < data.size(); i++) {
                        for (int j = 0; j < path_list.size(); j++) {
                            LinkedHashMap<String, String> map = data.get(i);
                            String file_path = map != null && map.containsKey("file_path") ? map.get("file_path") : "";
                            //遍历选中还有的视频得到各自的下标(即：postion)
                            if (map != null && file_path.contains(path_list.get(j))) {
                                map.put("is_checked", "1");
                                poList.add(i + "");
                            }
                        }
                    }
                    // The passed paths are added whether or not any row matched them, so the
                    // counter reflects path_list.size().
                    mCheckedList.addAll(path_list);
                    if (headManage != null) {
                        headManage.setRightText("完成(" + mCheckedList.size() + "/" + LIMIT_NUMBER + ")");
                    }
                }
                mData.addAll(data);
            }
            isLoading = false;
            // The adapter reads mData and mCheckedList directly, so one notify covers both lists.
            mAdapter.notifyDataSetChanged();
        }
    }

    private void initData() {
        path_list = getIntent().getStringArrayListExtra("path_list");
        // This preferences helper is later replaced by one bound to the "alert_id" store inside
        // uploadAlert's callback.
        spUtil = new SharedPreferencesUtil(VideoGalleryActivity.class.getSimpleName(), this);
        poList = new ArrayList<>();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // When any extras exist, the type, post_id, tag and from strings must all be present,
            // since toString() is called on each result.
            mType = bundle.getString("type").toString();
            post_id = bundle.getString("post_id").toString();
            tag = bundle.getString("tag").toString();
            from = bundle.getString("from").toString();
            // Missing int and boolean extras default to 0 and false.
            postion = bundle.getInt("postion");
            isagain = bundle.getBoolean("isagain");
        }
    }

    private void initViews() {
        mGridView = (GridView) findViewById(R.id.grid_photo_gallery);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        //实现返回按钮
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 上传操作行为记录
                uploadAction("2", "0", "10002");
                finish();
            }
        });
        mBShotVideo = (LinearLayout) findViewById(R.id.bt_shot);
        mBShotVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Permission index 0 is requested with code 0. A grant for code 0 starts
                    // recording.
                    if (ContextCompat.checkSelfPermission(mContext, UserPermissionsUtil.ARRAY_PERMISSION[0]) != PackageManager.PERMISSION_GRANTED) {
                        UserPermissionsUtil.requestUserPermissions(VideoGalleryActivity.this, 0);
                    } else {
                        getPhotography();
                    }
                } else {
                    getPhotography();
                }
            }
        });
        // The adapter gets the same mData and mCheckedList objects this activity mutates, so
        // changes show after a notify.
        mAdapter = new VideoGridPhotoAdapter(this, mData,
                mCheckedList,
                new VideoGridPhotoAdapter.OnImageDataSetChangedListener() {
                    @Override
                    public void onImageDataSetChanged(int position, boolean check) {
                        // Any exception while inspecting or launching is logged, and a failed
                        // tap leaves the screen as it is.
                        try {
                            // position indexes mData directly, so it must match the adapter's row
                            // order. An out-of-range value throws and is swallowed by the catch
                            // below.
                            LinkedHashMap<String, String> oneImage = mData.get(position);
                            // Removes the prefix added in LoadImageTask so that the retriever and
                            // File see a plain filesystem path.
                            String file = oneImage.get("file_path").replace("file://", "");
                            //获取视频的时长
                            int duration = getLocalVideoDuration(file);
                            //获取视频文件大小
                            File videFile = new File(file);
                            int size = getFileSize(videFile);
                            // The duration check runs first, so a clip that is both too long and
                            // too large is reported as too long (code 10005).
                            if (duration > 10 * 60) {
                                // When isagain is true, the rejection screen is skipped and only
                                // the record, toast and finish below run.
                                if (!isagain) {
                                    Intent intent = new Intent(VideoGalleryActivity.this, VideoReadyActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("tag", tag);
                                    bundle.putString("file_id", "");
                                    bundle.putString("post_id", post_id);
                                    bundle.putString("from", from);
                                    // The rejection branches forward the tapped grid index, while
                                    // the accepted branch below forwards the intent's postion.
                                    bundle.putInt("postion", position);
                                    bundle.putString("msg", "抱歉, 影片時長不可超出10分鐘, 請重新選擇上傳");
                                    bundle.putBoolean("isagain", isagain);
                                    bundle.putString("alert_id", alert_id);
                                    bundle.putString("select_id", select_id);
                                    // Both rejection bundles set isTimeToLong to true, the size
                                    // case included.
                                    bundle.putBoolean("isTimeToLong", true);
                                    bundle.putString("type", mType);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }

                                // 上传操作行为记录
                                uploadAction("2", "0", "10005");
                                ToastUtil.showBaseToast(mContext, "抱歉, 影片時長不可超出10分鐘, 請重新選擇上傳");
                                finish();
                            } else if (size > 500 * 1024 * 1024) {
                                if (!isagain) {
                                    Intent intent = new Intent(VideoGalleryActivity.this, VideoReadyActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("tag", tag);
                                    bundle.putString("file_id", "");
                                    bundle.putString("post_id", post_id);
                                    bundle.putString("from", from);
                                    bundle.putInt("postion", position);
                                    bundle.putString("msg", "抱歉, 影片時長不可超出500M, 請重新選擇上傳");
                                    bundle.putBoolean("isagain", isagain);
                                    bundle.putString("type", mType);
                                    bundle.putString("alert_id", alert_id);
                                    bundle.putString("select_id", select_id);
                                    bundle.putBoolean("isTimeToLong", true);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }

                                // 上传操作行为记录
                                uploadAction("2", "0", "10004");
                                ToastUtil.showBaseToast(mContext, "抱歉, 影片時長不可超出500M, 請重新選擇上傳");
                                finish();
                            } else {
                                // An accepted video goes to the player with its plain path as
                                // "url". This screen then closes, so returning does not land back
                                // on the grid.
                                Intent intent = new Intent(VideoGalleryActivity.this, VideoPlayActivityNew.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("url", file);
                                bundle.putString("tag", tag);
                                bundle.putString("file_id", "");
                                bundle.putString("post_id", post_id);
                                bundle.putString("from", from);
                                bundle.putInt("postion", postion);
                                bundle.putBoolean("isagain", isagain);
                                bundle.putString("videopic", "");
                                bundle.putString("type", mType);
                                bundle.putString("alert_id", alert_id);
                                bundle.putString("select_id", select_id);
                                intent.putExtras(bundle);
                                startActivity(intent);
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

        mGridView.setAdapter(mAdapter);
    }

    //拿到文件大小
    public int getFileSize(File file) throws Exception {
        // Returns FileInputStream.available() for an existing file as the byte size, and 0 when
        // the file does not exist. The stream is closed even if available() throws.
        int size = 0;
        if (file.exists()) {
            FileInputStream fis = new FileInputStream(file);
            try {
                size = fis.available();
            } finally {
                fis.close();
            }
        }
        return size;
    }

    //获取权限后拍摄视频
    public void getPhotography() {
        //视频录制，高画质，限制10分钟
        from.equals("kandeng");
        // Quality 1 requests high quality, and the duration limit is 600 seconds, the same as the
        // gallery check. Request code 1 is the one onActivityResult handles.
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10 * 60);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only a successful result for request code 1 is processed; cancellation and other codes
        // are ignored.
        super.onActivityResult(requestCode, resultCode, data);
        //视频拍摄回调
        if (resultCode == RESULT_OK && requestCode == 1) {
            Cursor cursor = null;
            try {
                // A null result intent or URI throws inside the try block and ends in the "read
                // failed" toast.
                Uri uri = data.getData();
                cursor = getContentResolver().query(uri, null, null, null, null);
                if (cursor != null && cursor.moveToNext()) {
                    cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                    // The path comes from the "_data" column of the returned content URI's row. If
                    // no row exists, nothing happens and the screen stays open.
                    String path = cursor.getString(cursor.getColumnIndex("_data"));
                    int time = getLocalVideoDuration(path);
                    File fileVide = new File(path);
                    int size = getFileSize(fileVide);
                    // Same order and limits as the grid tap: more than 600 s, then more than
                    // 524,288,000 bytes. Both rejections only toast and close, with no rejection
                    // screen or behaviour record.
                    if (time > 10 * 60) {
                        ToastUtil.showBaseToast(mContext, "抱歉, 影片時長不可超出10分鐘, 請重新選擇上傳");
                        finish();
                    } else if (size > 500 * 1024 * 1024) {
                        ToastUtil.showBaseToast(mContext, "抱歉, 影片時長不可超出500M, 請重新選擇上傳");
                        finish();
                    } else {
                        cursor.close();
                        Intent intent = new Intent(VideoGalleryActivity.this, VideoPlayActivityNew.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("url", path);
                        // Recorded clips are forwarded with tag "0" instead of the tag field from
                        // the intent.
                        bundle.putString("tag", "0");
                        bundle.putString("file_id", "");
                        bundle.putString("post_id", post_id);
                        bundle.putString("from", from);
                        bundle.putInt("postion", postion);
                        bundle.putBoolean("isagain", isagain);
                        bundle.putString("videopic", "");
                        bundle.putString("type", mType);
                        bundle.putString("alert_id", alert_id);
                        bundle.putString("select_id", select_id);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showBaseToast(mContext, "抱歉, 影片讀取失敗, 請重新選擇上傳");
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the lists shared with the adapter and the caller's path_list before the grid's
        // views are released.
        if (headManage != null) {
            headManage.destroyResource();
        }
        if (mData != null) {
            mData.clear();
        }
        if (mCheckedList != null) {
            mCheckedList.clear();
        }
        if (path_list != null) {
            path_list.clear();
        }
        MemoryUtil.releaseViewGroup(mGridView);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The activity is already finishing when the 10002 record is posted, matching the back
        // icon.
        super.onBackPressed();
        ALog.e("+====", "onBackPressed");
        // 上传操作行为记录
        uploadAction("2", "0", "10002");
    }

    @Override
    public void onClick(View v) {

        // Forwards the clicked view to the analytics helper.
        NewGaUtils.doSendEvent(v);
        v.getId();

    }

    /**
     * 注意需要加上注解，否则报错：Call requires API level 23
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    @SuppressLint("Override")
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        // A denial for request code 5, including an empty result array, closes the screen.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Only a first result of "granted" reaches this switch. A denial of code 0 does
            // nothing, so the record button can simply be tapped again.
            switch (requestCode) {
                case 5:
                    //执行下一步操作
                    initData();
                    initViews();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        new LoadImageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                    } else {
                        new LoadImageTask().execute();
                    }
                    uploadAlert();
                    break;
                case 0:
                    getPhotography();
                    break;
                default:
                    // Codes other than 5 and 0 are passed to the base class only when granted.
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        } else if (requestCode == 5) {
            //未授予权限，关闭页面
            finish();
        }
    }

    // 上传操作行为记录C
    public void uploadAction(final String action, final String status, final String errcode) {
        // The three string arguments are sent as action, status and errcode along with the current
        // alert_id and select_id. Nothing is done on failure, and the success handler only logs.
        if (!mType.equals("1")) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("alert_id", alert_id);
            map.put("select_id", select_id);
            map.put("action", action);
            map.put("status", status);
            map.put("errcode", errcode);
            // The request is asynchronous; this method returns before the server answers.
            HttpHelper.postUrlCommon(mContext, "https://www.house-listing.example/home/data/uploadAction", map, new CommonResultCallBack() {
                @Override
                public void onSuccess(String response) {
                    ALog.e("+====", response);
                    ALog.e("===", "上传操作行为记录C:" + alert_id + "=" + select_id + "=" + action + "=" + status + "=" + errcode);
                }
            });
        }
    }

    // 记录打开上传弹框行为数据A
    public void uploadAlert() {
        // A successful response with status "1" supplies alert_id and then triggers uploadSelect,
        // chaining the A→B records. A failed response or other status leaves both ids empty.
        if (!mType.equals("1")) {
            Map<String, String> map = new HashMap<String, String>();
            // "kandeng" sends from=1. "xiugai" sends from=1 with type=2 and post_id. "guanliye"
            // sends from=2 with type=2 and post_id. Any other value posts an empty map.
            if (from.equals("kandeng")) {
                map.put("from", "1");
            } else if (from.equals("xiugai")) {
                map.put("from", "1");
                map.put("type", "2");
                map.put("post_id", post_id);
            } else if (from.equals("guanliye")) {
                map.put("from", "2");
                map.put("type", "2");
                map.put("post_id", post_id);
            }

            HttpHelper.postUrlCommon(mContext, "https://www.house-listing.example/home/data/uploadAlert", map, new CommonResultCallBack() {
                @Override
                public void onSuccess(String response) {
                    JSONObject jsonAlert = JSONAnalyze.getJSONObject(response);
                    ALog.e("===", "打开上传弹框A：" + jsonAlert);
                    String status = JSONAnalyze.getJSONValue(jsonAlert, "status");
                    // Checking emptiness first avoids comparing an empty status, though the equals
                    // test alone would reject it too.
                    if (!status.isEmpty() && status.equals("1")) {
                        JSONObject jsonObjData = JSONAnalyze.getJSONObject(jsonAlert, "data");
                        alert_id = JSONAnalyze.getJSONValue(jsonObjData, "alert_id");
                        // Replaces the field created in initData, so later uses of spUtil read the
                        // "alert_id" store.
                        spUtil = new SharedPreferencesUtil("alert_id", mContext);
                        String saveAlertId = spUtil.getString("alert_id");
                        // A null stored value clears alert_id. An empty stored value saves the new
                        // id. A different value gets the new id appended as a comma-separated
                        // list, unless the list already holds that whole id.
                        if (saveAlertId == null) {
                            alert_id = "";
                        } else if (saveAlertId.length() == 0) {
                            spUtil.setString("alert_id", alert_id);
                        } else if (!saveAlertId.equals(alert_id)) {
                            // 已保存过的不重复添加
                            if (!Arrays.asList(saveAlertId.split(",")).contains(alert_id)) {
                                spUtil.setString("alert_id", saveAlertId + "," + alert_id);
                            }
                        }

                        // 记录打开选择影片行为数据
                        uploadSelect(alert_id);
                    }
                }
            });
        }
    }

    // 记录打开选择影片行为数据B
    public void uploadSelect(String alert_id) {
        // The alert_id parameter is the freshly parsed value and shadows the field.
        if (!mType.equals("1")) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("alert_id", alert_id);
            HttpHelper.postUrlCommon(mContext, "https://www.house-listing.example/home/data/uploadSelect", map, new CommonResultCallBack() {
                @Override
                public void onSuccess(String response) {
                    JSONObject jsonAlert = JSONAnalyze.getJSONObject(response);
                    ALog.e("===", "打开选择影片B:" + jsonAlert);
                    String status = JSONAnalyze.getJSONValue(jsonAlert, "status");
                    if (!status.isEmpty() && status.equals("1")) {
                        JSONObject jsonObjData = JSONAnalyze.getJSONObject(jsonAlert, "data");
                        // The activity is the only consumer of this id; later uploadAction records
                        // and forwarded bundles carry it.
                        select_id = JSONAnalyze.getJSONValue(jsonObjData, "select_id");
                    }
                }
            });
        }
    }
}
