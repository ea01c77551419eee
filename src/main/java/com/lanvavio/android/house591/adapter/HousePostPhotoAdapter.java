/*
 * Backs a grid of post photos whose list holds local file paths, web URLs or numeric drawable ids,
 * plus an "addPhoto" placeholder, and keeps at most 15 entries. getView draws each cell and, for a
 * local image with no recorded id, starts one background upload for that path. The cached
 * "upload_type" value picks the upload route: the server upload task, or a signed AWS S3 form
 * POST. Each result lands in idMap (server pid or S3 key on success, "-1" on failure), which
 * getIdPaths and getPhotoCount read. taskMap and awstaskMap stop a path from being uploaded twice,
 * progress is posted to the UI with runOnUiThread, and clicks go to the hosting Activity.
 */
package com.lanvavio.android.house591.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvavio.android.baselib.util.ImageUtils;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.interfaces.ICallBackListener;
import com.lanvavio.android.house591.interfaces.UploadResultCallBack;
import com.lanvavio.android.house591.util.ACache;
import com.lanvavio.android.house591.util.AwsSignatureUtil;
import com.lanvavio.android.house591.util.CompressUtil;
import com.lanvavio.android.house591.util.DebugUtil;
import com.lanvavio.android.house591.util.GlideUtil;
import com.lanvavio.android.newhouse.model.JSONAnalyze;
import com.android.util.ScreenSize;
import com.android.util.UploadUtil;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import org.json.JSONObject;

public class HousePostPhotoAdapter extends BaseAdapter {

    /**
     * Used only by the AWS task; connect, read and write timeouts are all 60 seconds so large
     * photos on slow links can finish.
     */
    private OkHttpClient client;
    /**
     * 上下文对象
     */
    private Activity mContext;

    /**
     * LayoutInflater对象,用于加载布局
     */
    private LayoutInflater mInflater;

    /**
     * 图片路径集合
     */
    private ArrayList<String> mImagePaths;
    private String type;
    private String post_id;
    private boolean isMdy;
    private final ICallBackListener callback;
    /**
     * Number of server uploads in flight, raised in UploadAsyncTask.doInBackground and lowered in
     * its onPostExecute, always under the adapter's monitor; AWS uploads do not touch it.
     */
    private int uploadCount = 0;
    /**
     * Maps a path to its upload id: an empty or missing value means not uploaded yet (getView will
     * upload it), "-1" means the upload failed.
     */
    private Map<String, String> idMap = new HashMap<>();
    /**
     * A non-null entry means a server upload was already started for that path; a null entry lets
     * uploadPhoto start a new one.
     */
    private Map<String, UploadAsyncTask> taskMap = new HashMap<>();
    private Map<String, UploadPhotoToAwsTask> awstaskMap = new HashMap<>();
    /**
     * Static, so every adapter instance shares it: 5 core threads, at most 128, and a
     * SynchronousQueue that hands each task straight to a thread; when all 128 are busy,
     * DiscardPolicy drops the task without an error, and the Long.MAX_VALUE keep-alive keeps extra
     * threads alive indefinitely.
     */
    private static ThreadPoolExecutor threadPool = new ThreadPoolExecutor(5, 128,
            Long.MAX_VALUE, TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>(),
            new ThreadPoolExecutor.DiscardPolicy());

    public HousePostPhotoAdapter(Activity context, String post_id, String type,
                                 boolean is_mdy) {
        mContext = context;
        // The Activity must implement ICallBackListener, otherwise this cast throws
        // ClassCastException while the adapter is being built.
        callback = (ICallBackListener) mContext;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mImagePaths = new ArrayList<>();
        // The placeholder starts at index 0; getView relies on finding it there.
        mImagePaths.add("addPhoto");
        this.type = type;
        this.post_id = post_id;
        isMdy = is_mdy;
        idMap = new HashMap<>();
        taskMap = new HashMap<>();
        awstaskMap = new HashMap<>();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.readTimeout(60, TimeUnit.SECONDS);
        builder.writeTimeout(60, TimeUnit.SECONDS);
        builder.connectTimeout(60, TimeUnit.SECONDS);
        client = builder.build();
    }

    /**
     * AWS POST上傳
     * @return RequestBody
     */
    private RequestBody createCustomRequestBody(final MediaType mediaType, final File file, final ProgressListener listener) {
        // Streams the file in 2048-byte chunks so that each chunk written can be reported to the
        // listener.
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return mediaType;
            }

            @Override
            public long contentLength() {
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                Source source = null;
                try {
                    // totalLength starts at the file size and drops by each chunk; for a 5000-byte
                    // file the first chunk reports (5000, 2952, false), and the last reports
                    // remaining 0 with done true, because the subtraction runs before the
                    // comparison.
                    Long totalLength = contentLength();
                    source = Okio.source(file);
                    Buffer buf = new Buffer();
                    long len;
                    while ((len = source.read(buf, 2048)) != -1) {
                        sink.write(buf, len);
                        // 回報總長度、剩餘長度及是否完成
                        listener.onProgress(contentLength(), totalLength -= len, totalLength == 0L);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The file source is closed whether the copy ended normally or with an
                    // exception.
                    if (source != null) {
                        try {
                            source.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
        };
    }

    /**
     * Callers receive the file length as the first argument and the bytes still to send as the
     * second, despite the parameter names.
     */
    private interface ProgressListener {
        void onProgress(long progress, long total, boolean done);
    }

    /**
     * 获取副檔名
     *
     * @return String
     */
    private String getFormatName(String name) {
        // Takes the text after the last dot: "photo.JPG" gives "JPG", "a.tar.gz" gives "gz", and a
        // name with no dot gives "".
        String[] split = name.trim().split("\\.");
        if (split.length >= 2) {
            return split[split.length - 1];
        }
        return "";
    }

    /**
     * 產生n碼亂數
     *
     * @return String
     */
    private String getStringRandom(int length) {

        // Builds the string one decimal digit at a time, so leading zeros are kept and the result
        // always has exactly length characters.
        String val = "";
        Random random = new Random();

        for (int i = 0; i < length; i++) {

            val += String.valueOf(random.nextInt(10));
        }

        return val;
    }

    /**
     * 上傳圖片
     */
    private void uploadPhoto(RelativeLayout rl_uploading,
                             TextView tv_progress, TextView tv_upload_title,
                             String saveImagePath) {

        if (!saveImagePath.startsWith("http://")
                || !saveImagePath.startsWith("https://")) {
            // Only names ending in .jpeg, .png or .jpg, all lower case or all upper case, are
            // uploaded; ".Jpg" or ".gif" is shown but never sent.
            if ((saveImagePath.toString().endsWith(".jpeg")
                    || saveImagePath.toString().endsWith(".JPEG")
                    || saveImagePath.toString().endsWith(".png")
                    || saveImagePath.toString().endsWith(".PNG")
                    || saveImagePath.toString().endsWith(".jpg")
                    || saveImagePath.toString().endsWith(".JPG"))) {

                ACache cacheDataKeeper = ACache.get(mContext);

                // A cached "1" picks the server upload; any other value, or no cached value, picks
                // the AWS route.
                if (!TextUtils.isEmpty(cacheDataKeeper.getAsString("upload_type")) && cacheDataKeeper.getAsString("upload_type").equals("1")) {
                    // getView can run many times for the same cell, so the map entry keeps a path
                    // from being uploaded again while its task exists.
                    if (taskMap.get(saveImagePath) == null) {
                        UploadAsyncTask task = new UploadAsyncTask(rl_uploading, tv_progress, tv_upload_title, saveImagePath);
                        task.executeOnExecutor(threadPool);

                        taskMap.put(saveImagePath, task);
                    }
                } else {
                    if (awstaskMap.get(saveImagePath) == null) {
                        UploadPhotoToAwsTask task = new UploadPhotoToAwsTask(rl_uploading, tv_progress, tv_upload_title, saveImagePath);
                        task.executeOnExecutor(threadPool);

                        awstaskMap.put(saveImagePath, task);
                    }
                }
            }
        }
    }

    /**
     * Nothing is added unless both lists are non-null and the same size, where idPaths.get(i) is
     * the known id for paths.get(i); an empty id makes getView upload that path.
     */
    public void addItem(List<String> paths, List<String> idPaths) {

        if (paths != null && idPaths != null && paths.size() == idPaths.size()) {

            for (int i = 0; i < paths.size(); i++) {
                String path = paths.get(i);

                path = path.replace(",", "");
                path = path.replaceAll("file://", "");

                if (!TextUtils.isEmpty(path) && !mImagePaths.contains(path)) {

                    // Frees the placeholder's slot at the limit: with the placeholder plus 14
                    // photos, the next path removes the placeholder and becomes the 15th photo,
                    // and any later paths are skipped.
                    if (mImagePaths.size() >= 15
                            && mImagePaths.contains("addPhoto")) {
                        mImagePaths.remove("addPhoto");
                    }

                    if (mImagePaths.size() < 15) {

                        mImagePaths.add(path);
                        idMap.put(path, idPaths.get(i));
                    }
                }
            }
        }

        // Called even when nothing was added, so the grid redraws anyway.
        this.notifyDataSetChanged();
    }

    /**
     * 获取条目数量
     *
     * @return int
     */
    @Override
    public int getCount() {
        return mImagePaths != null ? mImagePaths.size() : 0;
    }

    /**
     * 获取已上傳图片id，以逗号分隔
     *
     * @return String
     */
    public String getIdPaths() {

        // Collects ids in list order and skips the placeholder, missing ids and "-1"; ids
        // {"a","-1","b"} give "a,b".
        StringBuilder ids = new StringBuilder();

        for (int i = 0; i < mImagePaths.size(); i++) {

            if (!TextUtils.isEmpty(mImagePaths.get(i)) && !mImagePaths.get(i).equals("addPhoto")) {

                String id = idMap.get(mImagePaths.get(i));

                if (!TextUtils.isEmpty(id) && !id.equals("-1")) {

                    ids.append(id + ",");
                }
            }
        }

        // Drops the trailing comma; an empty builder stays "".
        if (ids.length() > 1) {
            ids.deleteCharAt(ids.length() - 1);
        }

        return ids.toString();
    }

    /**
     * 获取条目
     *
     * @return Object
     */
    @Override
    public Object getItem(int position) {
        return mImagePaths != null ? mImagePaths.get(position) : null;
    }

    /**
     * 获取条目id
     *
     * @return long
     */
    @Override
    public long getItemId(int position) {

        return position;
    }

    /**
     * 获取图片文件路径集合
     *
     * @return ArrayList<String>
     */
    public ArrayList<String> getItems() {

        // Returns the live list, placeholder included, so changes made by the caller change the
        // adapter.
        return mImagePaths;
    }

    /**
     * 獲取已上傳的圖片數
     */
    public int getPhotoCount() {
        // Uses the same filter as getIdPaths, so photos still uploading or that failed are not
        // counted.
        int count = 0;

        for (int i = 0; i < mImagePaths.size(); i++) {

            if (!TextUtils.isEmpty(mImagePaths.get(i)) && !mImagePaths.get(i).equals("addPhoto")) {

                String id = idMap.get(mImagePaths.get(i));

                if (!TextUtils.isEmpty(id) && !id.equals("-1")) {
                    count += 1;
                }
            }
        }

        return count;
    }

    /**
     * 获取图片文件路径集合（不含添加图片条目）
     *
     * @return ArrayList<String>
     */
    public ArrayList<String> getPhotoPaths() {

        // A copy, so removing the placeholder here leaves the adapter's list unchanged.
        ArrayList<String> paths = new ArrayList<>();

        if (mImagePaths != null) {
            paths.addAll(mImagePaths);

            if (paths.contains("addPhoto")) {
                paths.remove("addPhoto");
            }
        }

        return paths;
    }

    /**
     * 获取视图
     *
     * @return View
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_publish_photo, null);

            // 初始化组件
            holder.iv_photo = (ImageView) convertView
                    .findViewById(R.id.iv_photo);
            holder.rl_photo_del = (RelativeLayout) convertView
                    .findViewById(R.id.rl_photo_del);
            holder.rl_uploading = (RelativeLayout) convertView
                    .findViewById(R.id.rl_uploading);
            holder.tv_cover = (TextView) convertView
                    .findViewById(R.id.tv_cover);
            holder.tv_progress = (TextView) convertView
                    .findViewById(R.id.tv_progress);
            holder.tv_upload_title = (TextView) convertView
                    .findViewById(R.id.tv_upload_title);

            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        // A cell is filled and bound only when its position equals the parent's current child
        // count, i.e. when it is the next cell being appended; on other calls the view keeps what
        // it last showed.
        if (position == parent.getChildCount()) {
            String path = null;
            Bitmap pic = null;

            // The placeholder is only inserted at index 0 and new paths are appended, so it can
            // only be at position 0.
            if (position == 0 && mImagePaths.contains("addPhoto")) {
                // 添加图片条目，加载添加图片资源文件
                holder.tv_cover.setVisibility(View.GONE);
                holder.rl_photo_del.setVisibility(View.GONE);
                holder.iv_photo.setImageResource(R.drawable.bg_add_photo);
            } else {

                // The cover label marks the first real photo: index 0 when there is no
                // placeholder, index 1 when there is.
                if (position == 0) {
                    holder.tv_cover.setVisibility(View.VISIBLE);
                } else if (position == 1 && mImagePaths.contains("addPhoto")) {

                    holder.tv_cover.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_cover.setVisibility(View.GONE);
                }

                // 获取图片路径
                path = mImagePaths.get(position);
                // The id is read before the path is dispatched; an empty id is what triggers an
                // upload below.
                String id = idMap.get(mImagePaths.get(position));

                if (!TextUtils.isEmpty(path)) {

                    // A path containing a web scheme anywhere is loaded by Glide, with the view
                    // tagged by its path and a loading image shown until it arrives.
                    if (path.indexOf("http://") != -1 || path.indexOf("https://") != -1) {// url

                        holder.iv_photo.setTag(holder.iv_photo.getId(), path);
                        holder.iv_photo.setImageResource(R.drawable.loading_holder);
                        GlideUtil.INSTANCE.loadImage(mContext.getApplicationContext(), path, holder.iv_photo);

                    } else if (path.indexOf("/") == -1) {// id

                        // A path without a slash is read as a drawable resource id; a failed parse
                        // or a missing resource falls back to loading_error.
                        try {

                            if (TextUtils.isEmpty(id)) {//上傳圖片
                                uploadPhoto(holder.rl_uploading, holder.tv_progress, holder.tv_upload_title, mImagePaths.get(position));
                            }

                            int drawId = Integer.parseInt(path);

                            holder.iv_photo.setImageDrawable(mContext.getResources().getDrawable(drawId));

                        } catch (Exception e) {

                            holder.iv_photo.setImageResource(R.drawable.loading_error);
                        }

                    } else {

                        if (TextUtils.isEmpty(id)) {//上傳圖片
                            uploadPhoto(holder.rl_uploading, holder.tv_progress, holder.tv_upload_title, mImagePaths.get(position));
                        }

                        // Decodes a thumbnail sized from 90 by 76 dp so that full-size bitmaps are
                        // not kept for each cell.
                        pic = ImageUtils.getBitmapFromSD(new File(path), 1, ScreenSize.dipToPx(mContext, 90f), ScreenSize.dipToPx(mContext, 76f));

                        // The EXIF rotation is applied so that portrait photos are not shown on
                        // their side.
                        int rotate = ImageUtils.readPictureDegree(path);

                        if (rotate > 0) {
                            pic = ImageUtils.rotaingImageView(rotate, pic);
                        }

                        // 设置图片到ImageView控件中
                        if (pic != null) {
                            holder.iv_photo.setImageBitmap(pic);
                        } else {
                            holder.iv_photo
                                    .setImageResource(R.drawable.loading_error);
                        }
                    }

                } else {
                    holder.iv_photo.setImageResource(R.drawable.loading_error);
                }

                holder.rl_photo_del.setVisibility(View.VISIBLE);
            }

            // Listeners are reset on each bind so the captured position matches the cell; the
            // callback tells the delete area from the photo by the view passed in.
            holder.rl_photo_del.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    callback.callBackAction(v, position);
                }
            });
            holder.iv_photo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    callback.callBackAction(v, position);
                }
            });
        }

        return convertView;
    }

    /**
     * Synchronized because uploadCount is changed on pool threads.
     */
    public int getuploadCount() {
        synchronized (this) {
            return uploadCount;
        }
    }

    /**
     * An out-of-range position throws at the first get inside the try and is ignored, leaving the
     * list unchanged.
     */
    public void removeItem(int position) {
        try {

            if (mImagePaths != null) {
                // Clearing both task entries and blanking the id makes the path count as never
                // uploaded, so adding it again uploads it again.
                taskMap.put(mImagePaths.get(position), null);
                awstaskMap.put(mImagePaths.get(position), null);
                idMap.put(mImagePaths.get(position), "");
                mImagePaths.remove(position);
            }

            // Puts the placeholder back at the front once there is room below 15.
            if (mImagePaths.size() < 15 && !mImagePaths.contains("addPhoto")) {
                mImagePaths.add(0, "addPhoto");
            }

            this.notifyDataSetChanged();

        } catch (Exception e) {
        }
    }

    /**
     * Uploads one photo straight to S3 with a form POST; the S3 object key becomes the photo's id.
     */
    public class UploadPhotoToAwsTask extends AsyncTask<String, Integer, String> {

        private String path;

        private RelativeLayout rl_uploading;

        private TextView tv_progress;
        private TextView tv_upload_title;

        public UploadPhotoToAwsTask(RelativeLayout rl_uploading,
                                    TextView tv_progress,
                                    TextView tv_upload_title, String path) {
            this.rl_uploading = rl_uploading;
            this.tv_progress = tv_progress;
            this.tv_upload_title = tv_upload_title;
            this.path = path;

            // The constructor runs on the UI thread from getView, so the upload overlay appears
            // before any background work starts.
            this.rl_uploading.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {

            String resultUrl = "";
            File file = null;
            try {
                ACache cacheDataKeeper = ACache.get(mContext);
                // The signed form fields are read from the cache under "aws_sign"; if absent they
                // are fetched synchronously on this worker thread.
                HashMap<String, String> map = (HashMap<String, String>) cacheDataKeeper.getAsObject("aws_sign");

                if (map == null) {

                    AwsSignatureUtil awsSignatureUtil = AwsSignatureUtil.INSTANCE;

                    map = awsSignatureUtil.getAwsSignInThread(mContext);
                }
                File afile = new File(path);
                // The object key is "<path from the signature>/src_" + current millis + 5 random
                // digits + "." + the source extension, e.g. "img/src_<millis>04172.jpg".
                String key = map.get("path") + "/"
                        + "src_" + System.currentTimeMillis() + getStringRandom(5) + "." + getFormatName(afile.getName());
                // The file actually sent may differ from the source path; the finally block
                // deletes it only when its path differs from the source.
                file = CompressUtil.getFile(mContext, path);
                RequestBody requestBody = createCustomRequestBody(MediaType.parse("image/png"), file, new ProgressListener() {
                    @Override
                    public void onProgress(final long progress, final long total, boolean done) {
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {

                                    if (progress != 0) {
                                        // progress is the file length and total the bytes left, so
                                        // this is the percent sent: length 5000 with 2952 left
                                        // gives 2048*100/5000 = 40; 100 is never shown.
                                        long p = (progress - total) * 100 / progress;

                                        if (p < 100) {
                                            tv_upload_title.setText("正在上傳");
                                            rl_uploading.setVisibility(View.VISIBLE);
                                            tv_progress.setText(p + "%");
                                        }
                                    }
                                } catch (Exception e) {
                                }
                            }
                        });
                    }
                });

                // Fields follow the S3 browser POST form, with the file part last as S3 requires;
                // a missing signature value is sent as the text "null" because of the + ""
                // concatenation.
                RequestBody requestPostBody = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("acl", "public-read")
                        .addFormDataPart("key", key)
                        .addFormDataPart("policy", map.get("policy") + "")
                        .addFormDataPart("Content-Type", "image/png")
                        .addFormDataPart("X-Amz-Algorithm", map.get("algorithm") + "")
                        .addFormDataPart("X-Amz-Credential", map.get("credential") + "")
                        .addFormDataPart("X-Amz-Date", map.get("date") + "")
                        .addFormDataPart("X-Amz-Signature", map.get("signature") + "")
                        .addFormDataPart("file", "test.png", requestBody)
                        .build();
                Request request = new Request.Builder()
                        .url(map.get("action") + "")
                        .post(requestPostBody)
                        .build();
                // A synchronous call, which is fine on this worker thread;
                // FirebasePerfOkHttpClient records it for Firebase Performance Monitoring.
                Response response = FirebasePerfOkHttpClient.execute(client.newCall(request));
                if (response.isSuccessful()) {
                    // The stored result is the object key, not a URL.
                    resultUrl = key;
                }
                response.close();
                if (file.exists()) {
                    file.delete();
                }
            } catch (Exception e) {
            } finally {
                if (file != null && !file.getPath().equals(new File(path).getPath()) && file.exists()) {
                    file.delete();
                }
            }

            // An empty string means failure; any exception above also ends here with "".
            return resultUrl;
        }

        @Override
        protected void onPostExecute(String result) {

            // Runs on the UI thread, so idMap and the views are updated there.
            if (!TextUtils.isEmpty(result)) {

                idMap.put(path, result);

                rl_uploading.setVisibility(View.GONE);

            } else {

                idMap.put(path, "-1");

                rl_uploading.setVisibility(View.VISIBLE);

                tv_upload_title.setText("上傳失敗");
                tv_progress.setText("請重試");

                // Clearing the entry lets uploadPhoto start a new task for this path, which
                // getView does only after its id becomes blank again.
                awstaskMap.put(path, null);
            }
        }
    }

    /**
     * Caches a cell's child views in the view's tag so that recycled cells skip findViewById.
     */
    private static class ViewHolder {

        private ImageView iv_photo;
        private RelativeLayout rl_photo_del;
        private RelativeLayout rl_uploading;
        private TextView tv_cover;

        private TextView tv_progress;
        private TextView tv_upload_title;

    }

    /**
     * Uploads one photo to the listing server, which replies with JSON holding the photo's pid.
     */
    public class UploadAsyncTask extends AsyncTask<String, Integer, String> {
        private String path;

        private RelativeLayout rl_uploading;

        private TextView tv_progress;

        private TextView tv_upload_title;

        public UploadAsyncTask(RelativeLayout rl_uploading,
                               TextView tv_progress, TextView tv_upload_title,
                               String path) {
            this.rl_uploading = rl_uploading;
            this.tv_progress = tv_progress;
            this.tv_upload_title = tv_upload_title;
            this.path = path;

            this.rl_uploading.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... paths) {

            String filePath = path.replace("https://", "http://");
            File file = new File(filePath);
            String uploaderType = "rent";

            // Type "1" maps to rent, "2" to sale and "6" to ding; any other value keeps "rent".
            switch (type) {

                /** 租屋上傳 */
                case "1":
                    uploaderType = "rent";
                    break;

                /** 出售上傳 */
                case "2":
                    uploaderType = "sale";
                    break;

                /** 頂讓上傳 */
                case "6":
                    uploaderType = "ding";
                    break;
            }

            // post_id is sent only when an existing post is being edited (isMdy).
            Map<String, String> params = new HashMap<>();
            params.put("type", type);
            params.put("uploadertype", uploaderType);
            params.put("user_id", BaseApplication.getInstance().getHouseUserInfo().getUserId());

            if (isMdy) {
                params.put("post_id", post_id);
            }

            // Counted before the blocking upload starts and released in onPostExecute once the
            // result is handled.
            synchronized (HousePostPhotoAdapter.this) {
                uploadCount += 1;
            }

            // Blocks until the upload finishes and returns the response body, which onPostExecute
            // parses; the endpoint first passes through DebugUtil.changeDebug.
            return UploadUtil.uploadFile(mContext,
                    DebugUtil.INSTANCE.changeDebug(mContext, "https://api.home-listing.example/home/image/newUpload"),
                    file, params, new UploadResultCallBack() {

                        @Override
                        public void onUploading(final int progress) {

                            mContext.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {

                                    // Values of 100 or more are not shown; onPostExecute hides or
                                    // updates the overlay when the upload ends.
                                    if (progress < 100) {

                                        tv_upload_title.setText("正在上傳");

                                        rl_uploading.setVisibility(View.VISIBLE);

                                        tv_progress.setText(progress + "%");
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFailed(int err_code) {

                            // Only the title changes here; the failure state and the retry text
                            // are set in onPostExecute.
                            mContext.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {

                                    tv_upload_title.setText("上傳失敗");
                                }
                            });
                        }
                    });
        }

        @Override
        protected void onPostExecute(String result) {

            // Success requires "status" to be "1"; the new id is read from data.pid.
            if (!TextUtils.isEmpty(result)) {

                try {
                    JSONObject json = JSONAnalyze.getJSONObject(result);
                    String status = JSONAnalyze.getJSONValue(json, "status");

                    if (!TextUtils.isEmpty(status) && status.equals("1")) {

                        rl_uploading.setVisibility(View.GONE);

                        JSONObject jsonData = JSONAnalyze.getJSONObject(json, "data");

                        String pid = JSONAnalyze.getJSONValue(jsonData, "pid");

                        idMap.put(path, pid);

                    } else {

                        idMap.put(path, "-1");

                        rl_uploading.setVisibility(View.VISIBLE);

                        tv_upload_title.setText("上傳失敗");
                        tv_progress.setText("請重試");

                        // A failed path keeps the id "-1", so getView will not upload it again
                        // until removeItem blanks it.
                        taskMap.put(path, null);
                    }

                } catch (Exception e) {

                    idMap.put(path, "-1");

                    rl_uploading.setVisibility(View.VISIBLE);

                    tv_upload_title.setText("上傳失敗");
                    tv_progress.setText("請重試");

                    taskMap.put(path, null);
                }

            } else {

                idMap.put(path, "-1");

                rl_uploading.setVisibility(View.VISIBLE);

                tv_upload_title.setText("上傳失敗");
                tv_progress.setText("請重試");

                taskMap.put(path, null);
            }

            // Every branch above falls through to here, so each started upload lowers the count
            // exactly once.
            synchronized (HousePostPhotoAdapter.this) {
                uploadCount -= 1;
            }
        }
    }
}
