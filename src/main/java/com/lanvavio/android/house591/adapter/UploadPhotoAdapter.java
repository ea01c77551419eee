/*
 * Backs a single-row GridView of upload thumbnails whose paths are remote URLs, numeric drawable
 * ids or local file paths. Adding or removing an item refreshes the grid and resizes it so every
 * item fits in one row. Removing a remote URL records it in httpPaths, so getDelHttpPath returns
 * the remote photos the user deleted and getSaveHttpPath returns the ones still kept, each joined
 * with commas. Taps on a thumbnail or its delete button are passed with the row position to the
 * Context, which must implement ICallBackListener.
 */
package com.lanvavio.android.house591.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanvavio.android.baselib.util.ImageUtils;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.interfaces.ICallBackListener;
import com.lanvavio.android.house591.util.GlideUtil;

import java.io.File;
import java.util.ArrayList;

public class UploadPhotoAdapter extends BaseAdapter {
    private ArrayList<String> mImagePaths, httpPaths;
    private LayoutInflater mInflater;
    private Context mContext;
    private GridView mGridView;

    private int mWidth;
    private int mHeight;
    private int mCols;
    private int mSpaceHor;
    private final ICallBackListener callback;

    public UploadPhotoAdapter(Context context, GridView gridView, int width, int height, int cols, int spaceHor, int spaceVertical) {
        super();
        this.mContext = context;
        this.mGridView = gridView;
        this.mCols = cols;
        this.mSpaceHor = spaceHor;
        // The cast throws ClassCastException if the Context does not implement ICallBackListener.
        this.callback = (ICallBackListener) context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mWidth = width;
        mHeight = height;

        mImagePaths = new ArrayList<String>();
        httpPaths = new ArrayList();
    }

    public static class ViewHolder {
        public ImageView imageView;
        public ImageView imageDelete;
        public ImageView iv_cover;
    }

    public void addItem(final String item) {
        // Commas are stripped because the save and delete strings are joined with commas, so a
        // comma inside a path would split it; for example "a,b.jpg" is stored as "ab.jpg".
        this.mImagePaths.add(item.replace(",", ""));
        this.notifyDataSetChanged();
        this.setAbsListViewHeight();
    }

    /**
     * Keeps only remote URLs, in their original order, and drops local files and resource ids.
     * Unlike addItem and removeItem, it leaves the grid's layout size unchanged.
     */
    public void clearItems() {
        synchronized (mImagePaths) {
            ArrayList<String> httpList = new ArrayList();
            int size = mImagePaths.size();
            for (int i = 0; i < size; i++) {
                String path = mImagePaths.get(i);
                if (path.contains("http://") || path.contains("https://"))
                    httpList.add(path);
            }
            this.mImagePaths.clear();
            if (httpList.size() > 0 && !mImagePaths.containsAll(httpList)) {
                mImagePaths.addAll(httpList);
            }
            this.notifyDataSetChanged();
        } // end synchronized
    }

    public String getDelHttpPath() {
        StringBuffer httpbf = new StringBuffer();
        if (httpPaths != null) {
            for (int i = 0; i < httpPaths.size(); i++) {
                String path = httpPaths.get(i);
                if (path.contains("http://") || path.contains("https://")) {
                    if (httpbf.length() > 0) {
                        httpbf.append("," + path);
                    } else {
                        httpbf.append(path);
                    }
                }
            }
        }
        return httpbf.toString();
    }

    @Override
    public int getCount() {
        int count = 0;
        if (mImagePaths != null) {
            count = mImagePaths.size();
        }
        return count;
    }

    public int getHttpCount() {
        int httpCount = 0;
        for (int i = 0; i < mImagePaths.size(); i++) {
            if (mImagePaths.get(i).contains("http://") || mImagePaths.get(i).contains("https://")) {
                httpCount++;
            }
        }
        return httpCount;
    }

    @Override
    public Object getItem(int position) {
        if (mImagePaths == null) {
            return null;
        }
        return mImagePaths.get(position);
    }

    /**
     * Returns the live list, so changes made through it alter the adapter without notifying the
     * grid or resizing it.
     */
    public ArrayList<String> getItems() {
        return this.mImagePaths;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Same comma join as getDelHttpPath, but over the current items, so local files and resource
     * ids are left out.
     */
    public String getSaveHttpPath() {
        StringBuffer httpbf = new StringBuffer();
        if (mImagePaths != null) {
            for (int i = 0; i < mImagePaths.size(); i++) {
                String path = mImagePaths.get(i);
                if (path.contains("http://") || path.contains("https://")) {
                    if (httpbf.length() > 0) {
                        httpbf.append("," + path);
                    } else {
                        httpbf.append(path);
                    }
                }
            }
        }
        return httpbf.toString();
    }


    @Override
    public View getView(final int position, View cView, ViewGroup pViewGroup) {
        ViewHolder viewHolder;
        View view;
        // A new row is built only when there is no recycled view; the image is fixed at mWidth by
        // mHeight and centred, and the holder is stored as the tag for reuse.
        if (cView == null) {
            viewHolder = new ViewHolder();
            view = mInflater.inflate(R.layout.item_upload_photo, null);
            viewHolder.imageView = (ImageView) view.findViewById(R.id.image_view);
            viewHolder.imageDelete = (ImageView) view.findViewById(R.id.image_del_btn);
            viewHolder.iv_cover = (ImageView) view.findViewById(R.id.iv_cover);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mWidth, mHeight);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            viewHolder.imageView.setLayoutParams(lp);

            view.setTag(viewHolder);
        } else {
            view = cView;
            viewHolder = (ViewHolder) view.getTag();
        }
        // Only the first item shows the cover badge; the else branch is needed because a recycled
        // row may still have it visible.
        if (position == 0){
            viewHolder.iv_cover.setVisibility(View.VISIBLE);
        }else {
            viewHolder.iv_cover.setVisibility(View.GONE);
        }

        String path = mImagePaths.get(position);
        if (!TextUtils.isEmpty(path)) {
            if (path.indexOf("http://") != -1 || path.indexOf("https://") != -1) {
                viewHolder.imageView.setTag(viewHolder.imageView.getId(), path);
                // The placeholder shows until Glide replaces it with the downloaded image.
                viewHolder.imageView.setImageResource(R.drawable.loading_holder);
                GlideUtil.INSTANCE.loadImage(mContext.getApplicationContext(), path, viewHolder.imageView);
            } else if (path.indexOf("/") == -1) {
                // A path without a slash is a drawable resource id
                try {
                    int pathindex = Integer.parseInt(path);
                    viewHolder.imageView.setImageDrawable(mContext.getResources().getDrawable(pathindex));
                } catch (Exception e) {
                    viewHolder.imageView.setImageResource(R.drawable.loading_error);
                }
            } else {
                // The local file is decoded at the cell size and then rotated by the angle
                // readPictureDegree returns; a null bitmap shows the error image.
                Bitmap bm = ImageUtils.getBitmapFromSD(new File(path), 1, mWidth, mHeight);
                int degrees = ImageUtils.readPictureDegree(path);
                if (degrees > 0)
                    bm = ImageUtils.rotaingImageView(degrees, bm);
                if (bm != null) {
                    viewHolder.imageView.setImageBitmap(bm);
                } else {
                    viewHolder.imageView.setImageResource(R.drawable.loading_error);
                }
            }
        } else {
            viewHolder.imageView.setImageResource(R.drawable.loading_error);
        }

        // Listeners are set again on every bind so a recycled row reports its current position;
        // the delete button and the image share one callback, and the clicked view tells them
        // apart.
        viewHolder.imageDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.callBackAction(v, position);
            }
        });

        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.callBackAction(v, position);
            }
        });
        viewHolder.imageView.setAdjustViewBounds(true);
        return view;
    }

    /**
     * The position must be a valid index. A remote URL is recorded once in httpPaths before it is
     * removed, and local paths are simply dropped.
     */
    public void removeItem(int position) {
        String delpath = this.mImagePaths.get(position);
        if (httpPaths != null) {
            if (delpath.contains("http://") || delpath.contains("https://")) {
                if (!httpPaths.contains(delpath)) {
                    httpPaths.add(delpath);
                }
            }
        }
        this.mImagePaths.remove(position);
        this.notifyDataSetChanged();
        this.setAbsListViewHeight();
    }

    /**
     * Sizes the grid to exactly one row: the width is count cells plus (count - 1) gaps, and the
     * column count is set to the item count. For example, with mWidth 100, mSpaceHor 10 and 3
     * items, the width is 320.
     */
    public void setAbsListViewHeight() {
        int count = getCount();
        ViewGroup.LayoutParams lp = mGridView.getLayoutParams();
        int remainder = count % mCols;
        // With zero items the width is 0.
        lp.width = count > 0 ? (mWidth * count) + ((count - 1) * mSpaceHor) : 0;
        lp.height = mHeight;
        mGridView.setNumColumns(count);
        mGridView.setLayoutParams(lp);
    }
}
