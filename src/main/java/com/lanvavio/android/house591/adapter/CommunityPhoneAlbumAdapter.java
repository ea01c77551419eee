/*
 * Binds PhotoAlbum records to item_photo_album cells, each showing a cover image, a type label and
 * a photo count, with views cached in a ViewHolder. Records arrive through addPhoneAlbumList,
 * which may clear the list first and refreshes the view whenever the batch is not null.
 */
package com.lanvavio.android.house591.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.entity.PhotoAlbum;
import com.android.util.ScreenAdapter;
import com.android.util.ScreenSize;
import com.android.util.TextUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CommunityPhoneAlbumAdapter extends BaseAdapter {
    private List<PhotoAlbum> mList;
    private Context mContext;


    public CommunityPhoneAlbumAdapter(Context context, List<PhotoAlbum> list) {
        mList = list;
        mContext = context;
    }

    /**
     * An empty batch with isFresh set still clears the list and refreshes; only a null batch is
     * ignored.
     */
    public synchronized void addPhoneAlbumList(List<PhotoAlbum> list, boolean isFresh) {
        if (list != null) {
            if (isFresh) mList.clear();
            // The batch is added whole whenever any item is missing, so repeats come in too:
            // holding [A, B] and adding [B, C] gives [A, B, B, C].
            if (list.size() > 0 && !mList.containsAll(list)) {
                mList.addAll(list);
            }
           notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder vh = null;
        if(view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_photo_album, null);
            vh = new ViewHolder(view);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        // Out-of-range positions and null records leave the recycled view unchanged.
        if(mList != null && mList.size() > 0 && position < mList.size()) {
            PhotoAlbum pa = mList.get(position);
            if(pa != null) {
                String imageUrl = pa.getImg();
                // Fields that are empty are reset, so a recycled view does not show a previous
                // album's image, type or count.
                if (TextUtil.isNotNull(imageUrl)) {
                    vh.img_icon.setImageResource(R.drawable.loading_holder);
                    ImageLoader.getInstance().displayImage(imageUrl, vh.img_icon, BaseApplication.getListOptions());
                } else {
                    ImageLoader.getInstance().cancelDisplayTask(vh.img_icon);
                    vh.img_icon.setImageResource(R.drawable.loading_holder);
                }

                String num = pa.getNum();
                if(TextUtil.isNotNull(num)) {
                    // A count of "12" displays as "(12張)".
                    vh.tv_count.setText("("+num+"張)");
                } else {
                    vh.tv_count.setText("");
                }

                String type = pa.getImg_type();
                if(TextUtil.isNotNull(type)) {
                    vh.tv_type.setText(type);
                } else {
                    vh.tv_type.setText("");
                }
            }
        }
        return view;
    }

    /**
     * Built once per inflated cell; it sizes the cover to the same screen fractions as the
     * community house list icon.
     */
    private class ViewHolder {
        private ImageView img_icon;
        private TextView tv_type;
        private TextView tv_count;

        public ViewHolder(View v) {
            img_icon = (ImageView) v.findViewById(R.id.item_photo_album_icon);
            ScreenAdapter.setRelativeLayoutSize(img_icon, ScreenSize.width * 0.27777f, ScreenSize.height * 0.12110f);
            tv_type = (TextView) v.findViewById(R.id.item_photo_album_type);
            tv_count = (TextView) v.findViewById(R.id.item_photo_album_num);
        }
    }
}
