/*
 * Shows local video files in a grid, one cell per map in mData, each with a thumbnail, a duration
 * label and a checked state the user toggles. getView reads the map's "file_path", gets the
 * duration from getVedioTotalTime, formats it with getAllTime and loads the thumbnail through
 * GlideUtil. A tap flips "is_checked" between "1" and "0", dims or clears the image and reports
 * the position to the listener; mCheckedList comes from the caller and is only read, to cap new
 * selections.
 */
package com.lanvavio.android.video.adapter;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.util.GlideUtil;
import com.lanvavio.android.house591.util.ViewHolderUtil;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.TimeZone;

/**
 * 相册适配器
 */
public class VideoGridPhotoAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Keys read here are "file_path" and "is_checked"; taps write "is_checked" back into the same
     * map.
     */
    private ArrayList<LinkedHashMap<String, String>> mData;
    private ArrayList<String> mCheckedList;
    private OnImageDataSetChangedListener mListener;

    public VideoGridPhotoAdapter(Context mContext,
                                 ArrayList<LinkedHashMap<String, String>> mData,
                                 ArrayList<String> mCheckedList,
                                 OnImageDataSetChangedListener onImageDataSetChangedListener) {
        this.mCheckedList = mCheckedList;
        this.mListener = onImageDataSetChangedListener;
        this.mContext = mContext;
        this.mData = mData;
    }

    /**
     * The hour count picks the pattern, and GMT stops the device zone from shifting the value, so
     * it reads as a duration: 75000 gives "01:15", 3725000 gives "01:02:05".
     */
    private String getAllTime(long millTime) {
        SimpleDateFormat formatter = null;
        int hour = (int) (millTime / (1000 * 60 * 60));
        if (hour < 0 || hour == 0) {
            formatter = new SimpleDateFormat("mm:ss");
        } else {
            formatter = new SimpleDateFormat("HH:mm:ss");
        }
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        return formatter.format(millTime);
    }

    /**
     * Returns milliseconds from the file's metadata, or null when the file does not exist; finally
     * releases the stream and retriever even if reading fails.
     */
    public static Long getVedioTotalTime(File file) throws Exception {
        if (!file.exists()) {
            return null;
        }
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        FileInputStream fis = new FileInputStream(file.getAbsolutePath());
        try {
            media.setDataSource(fis.getFD());
            String duration = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return Long.valueOf(duration);
        } finally {
            fis.close();
            media.release();
        }
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_item_video, null);
        }
        final ImageView imageView = (ImageView) ViewHolderUtil.get(convertView, R.id.iv_grid_main);
        TextView tv_length = (TextView) ViewHolderUtil.get(convertView, R.id.tv_length);

        // The click listener captures this map and is replaced on each bind, so a recycled view
        // acts on its current position.
        final LinkedHashMap<String, String> map = mData.get(position);
        String file_path = map.containsKey("file_path") ? map.get("file_path") : "";
        if (!TextUtils.isEmpty(file_path)) {
            String replace = file_path.replace("file://", "");
            // Stays 0 when reading fails or the file is missing, since unboxing the null return
            // throws inside the try; the label then shows "00:00".
            long vedioTotalTime = 0L;
            try {
                vedioTotalTime = getVedioTotalTime(new File(replace));
            } catch (Exception e) {
                e.printStackTrace();
            }
            tv_length.setText("" + getAllTime(vedioTotalTime));

            GlideUtil.INSTANCE.loadUriImage(mContext.getApplicationContext(), Uri.fromFile(new File(replace)), imageView);
        }

        // Both branches set the filter because a recycled convertView may still carry the previous
        // item's overlay.
        if ("1".equals(map.get("is_checked"))) {
            imageView.setColorFilter(Color.parseColor("#77000000"));
        } else {
            imageView.setColorFilter(null);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (map.get("is_checked").equals("1")) {
                    imageView.setColorFilter(null);
                    mData.get(position).put("is_checked", "0");
                    mListener.onImageDataSetChanged(position, false);
                } else {
                    // New selections stop once mCheckedList holds 15 entries; the adapter never
                    // changes that list, so the cap depends on the listener updating it.
                    if (mCheckedList.size() < 15) {
                        imageView.setColorFilter(Color.parseColor("#77000000"));
                        mData.get(position).put("is_checked", "1");
                        mListener.onImageDataSetChanged(position, true);
                    }
                }
            }
        });
        return convertView;
    }

    public interface OnImageDataSetChangedListener {
        /**
         * @param position
         * @param flag     true 选中
         */
        void onImageDataSetChanged(int position, boolean flag);
    }
}
