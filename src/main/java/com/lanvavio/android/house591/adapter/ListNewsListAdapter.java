/*
 * Shows a RecyclerView of news cards placed inside a house listing. Each of the four constructors
 * pairs the list with one listing adapter (rent, sale, or one of two new-house adapters) and its
 * house data. A card shows the title, tag, browse count and first image, and a title already
 * opened is remembered in ACache and drawn grey. Tapping a card marks it read, sends count and
 * analytics events chosen by listType, then opens one of three HTML activities chosen by the
 * bean's type. Tapping the close area opens NewsTagDialog with whichever adapter and data this
 * instance was built with.
 */
package com.lanvavio.android.house591.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.dialog.NewsTagDialog;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.house591.util.ACache;
import com.lanvavio.android.house591.util.GlideUtil;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.newhouse.adapter.NewHouseListAdapter;
import com.lanvavio.android.newhouse.adapter.NewHouseOldListAdapter;
import com.lanvavio.android.newhouse.model.NewHouseList;
import com.lanvavio.android.newhouse.plus.feature.NewHousePlusFeatureHtmlActivity;
import com.lanvavio.android.news.entity.NewsBean;
import com.lanvavio.android.news.ui.NewsHtmlActivity;
import com.lanvavio.android.news.ui.SubjectHtmlActivity;
import com.lanvavio.android.news.util.NewsUtil;
import com.lanvavio.android.rent.adapter.RentHouseListAdapter;
import com.lanvavio.android.sale.adapter.SaleHouseListAdapter;

import java.util.ArrayList;
import java.util.List;

public class ListNewsListAdapter extends RecyclerView.Adapter<ListNewsListAdapter.SubjectViewHolder> {
    
    protected Context context;
    protected LayoutInflater inflater;
    /**
     * Each constructor sets only one of the four adapter fields; the other three stay null. The
     * close handler tests them in this order: rent, sale, older new-house, new-house.
     */
    protected SaleHouseListAdapter saleAdapter;
    protected NewHouseOldListAdapter newHouseOldAdapter;
    protected NewHouseListAdapter newHouseAdapter;
    /**
     * Set only by the two new-house constructors, together with their adapter.
     */
    protected NewHouseList newHouseList;
    protected RentHouseListAdapter rentAdapter;
    /**
     * Set only by the rent and sale constructors, together with their adapter.
     */
    protected House house;
    /**
     * Compared with "rent", "sale" and "newhouse" when a card is tapped. Any other value skips the
     * tracking calls but still opens the article.
     */
    protected String listType;
    protected List<NewsBean> newsList;
    /**
     * Passed as the last argument of every analytics event, and also to the dialog built for the
     * new-house adapter.
     */
    protected String trackingSource;
    
    // 定义一个静态内部类
    public static class SubjectViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView keywordsView;
        TextView readNumView;
        ImageView photoView;
        RelativeLayout newsLayout;
        LinearLayout closeLayout;
        
        /**
         * 在构造函数中初始化控件
         * 
         * @param view
         */
        
        SubjectViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.title);
            keywordsView = (TextView) view.findViewById(R.id.tv_keywords);
            readNumView = (TextView) view.findViewById(R.id.tv_read_num);
            photoView = (ImageView) view.findViewById(R.id.iv_photo);
            newsLayout = (RelativeLayout) view.findViewById(R.id.ll_news);
            closeLayout = (LinearLayout) view.findViewById(R.id.ll_close);
        }
    }
    
    /**
     * All four constructors set context, inflater, listType, trackingSource and an empty list,
     * then store only their own adapter and data pair.
     */
    public ListNewsListAdapter(Context context, RentHouseListAdapter rentAdapter, House house, String listType, String trackingSource) {
        this.context = context;
        this.listType = listType;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.newsList = new ArrayList<>();
        this.rentAdapter = rentAdapter;
        this.house = house;
        this.trackingSource = trackingSource;
    }
    
    public ListNewsListAdapter(Context context, SaleHouseListAdapter saleAdapter, House house, String listType, String trackingSource) {
        this.context = context;
        this.listType = listType;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.newsList = new ArrayList<>();
        this.saleAdapter = saleAdapter;
        this.house = house;
        this.trackingSource = trackingSource;
    }
    
    public ListNewsListAdapter(Context context, NewHouseOldListAdapter newHouseOldAdapter, NewHouseList newHouseList, String listType, String trackingSource) {
        this.context = context;
        this.listType = listType;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.newsList = new ArrayList<>();
        this.newHouseOldAdapter = newHouseOldAdapter;
        this.newHouseList = newHouseList;
        this.trackingSource = trackingSource;
    }
    
    public ListNewsListAdapter(Context context, NewHouseListAdapter newHouseAdapter, NewHouseList newHouseList, String listType, String trackingSource) {
        this.context = context;
        this.listType = listType;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.newsList = new ArrayList<>();
        this.newHouseAdapter = newHouseAdapter;
        this.newHouseList = newHouseList;
        this.trackingSource = trackingSource;
    }
    
    /**
     * 設定需要顯示的陣列
     *
     **/
    public void setList(List<NewsBean> list) {
        // Replaces the reference instead of copying it. The RecyclerView is not notified here, so
        // the caller decides when the list is redrawn.
        newsList = list;
    }
    
    /**
     * 將 NewsBean 的資料填入至 ViewHolder 想顯示的內容
     **/
    @Override
    public void onBindViewHolder(final SubjectViewHolder holder, final int position) {
        final NewsBean newsBean = newsList.get(position);
        // ACache serves as a store of read flags, keyed by the title string itself. Two articles
        // with the same title therefore share one flag.
        final ACache cache = ACache.get(context);
        
        String flag = cache.getAsString(newsBean.getTitle());
        // Only the stored value "1" counts as read. The colour is set in both branches because
        // holders are recycled and would otherwise keep another card's grey.
        if (!TextUtils.isEmpty(flag) && flag.equals("1")) {
            holder.titleView.setTextColor(Color.GRAY);
        } else {
            holder.titleView.setTextColor(0xFF222222);
        }
        
        holder.titleView.setText(newsBean.getTitle());
        holder.keywordsView.setText(newsBean.getTag());
        // Appending "" turns the count into text; for example, 57 becomes "57".
        holder.readNumView.setText(newsBean.getBrowse_num() + "");
        // The image is loaded with the application context rather than the activity context.
        if (!TextUtils.isEmpty(newsBean.getImg_url0()))
            GlideUtil.INSTANCE.loadImage(context.getApplicationContext(), newsBean.getImg_url0(), holder.photoView);
        
        holder.newsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The read flag is written before navigation, so the title is grey the next time
                // this card is bound.
                cache.put(newsBean.getTitle(), "1");
                // Each list type sends its own fixed entrance-count key plus one analytics event.
                // The rent and sale events use the article tag as the label, while newhouse uses a
                // fixed label.
                if ("rent".equals(listType)) { // 租屋
                    NewsUtil.INSTANCE.sendNewsEntranceCount(context, "rent_list-news", "_click");
                    NewGaUtils.doSendEvent(context, "租屋列表頁", "推薦-" + newsBean.getTag(), trackingSource);
                } else if ("sale".equals(listType)) { // 中古屋
                    NewsUtil.INSTANCE.sendNewsEntranceCount(context, "sale_list-news", "_click");
                    NewGaUtils.doSendEvent(context, "中古屋列表頁", "推薦-" + newsBean.getTag(), trackingSource);
                } else if ("newhouse".equals(listType)) { // 新建案
                    NewsUtil.INSTANCE.sendNewsEntranceCount(context, "build_list-news", "_click");
                    NewGaUtils.doSendEvent(context, "新建案列表頁", "列表版位", trackingSource);
                }
                // Type 0 goes to SubjectHtmlActivity with a shorter set of extras. Any other type
                // goes to NewsHtmlActivity, except 18, which goes to
                // NewHousePlusFeatureHtmlActivity.
                if (newsBean.getType() != 0) {
                    
                    Intent intent;
                    //專欄app專題
                    if (newsBean.getType() == 18) {
                        intent = new Intent(context, NewHousePlusFeatureHtmlActivity.class);
                    } else {
                        intent = new Intent(context, NewsHtmlActivity.class);
                    }
                    
                    // Every extra is a string, so numbers are joined with "" first; for example,
                    // jump id 42 is passed as "42".
                    Bundle bundle = new Bundle();
                    bundle.putString("url", newsBean.getJump_url());
                    // This branch passes the category name as "title" and the article title as
                    // "content", while the type-0 branch passes the article title as "title".
                    bundle.putString("title", newsBean.getType_name());
                    bundle.putString("post_id", "" + newsBean.getJump_id());
                    bundle.putString("content", newsBean.getTitle());
                    bundle.putString("comefromstr", ""); // 來源
                    bundle.putString("from", "hNewsOther");
                    
                    bundle.putString("share_num", "" + newsBean.getShare_num()); // 分享数
                    bundle.putString("point_num", "" + newsBean.getPraise_num()); // 點讚人數
                    
                    bundle.putString("type", "" + newsBean.getType());
                    
                    intent.putExtras(bundle);
                    
                    context.startActivity(intent);
                    
                } else {
                    
                    // Compared with the other branch, this one omits content, share_num and
                    // point_num.
                    Intent intent = new Intent(context, SubjectHtmlActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", newsBean.getJump_url());
                    bundle.putString("comefromstr", ""); // 來源
                    bundle.putString("title", newsBean.getTitle());
                    bundle.putString("type", newsBean.getType() + "");
                    bundle.putString("from", "hNewsOther");
                    bundle.putString("post_id", newsBean.getJump_id() + "");
                    intent.putExtras(bundle);
                    
                    context.startActivity(intent);
                    
                }
            }
        });
        holder.closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first branch whose adapter and data are both non-null is used; if none
                // match, the tap does nothing. For example, the rent constructor with a null house
                // skips all four branches.
                if (rentAdapter != null && house != null) {
                    NewsTagDialog dialog = new NewsTagDialog(context, rentAdapter);
                    dialog.showDialog(holder.closeLayout, house, listType);
                } else if (saleAdapter != null && house != null) {
                    NewsTagDialog dialog = new NewsTagDialog(context, saleAdapter);
                    dialog.showDialog(holder.closeLayout, house, listType);
                } else if (newHouseOldAdapter != null && newHouseList != null) {
                    NewsTagDialog dialog = new NewsTagDialog(context, newHouseOldAdapter);
                    dialog.showDialog(holder.closeLayout, newHouseList, listType);
                } else if (newHouseAdapter != null && newHouseList != null) {
                    NewsTagDialog dialog = new NewsTagDialog(context, newHouseAdapter, trackingSource);
                    dialog.showDialog(holder.closeLayout, newHouseList, listType);
                }
            }
        });
    }
    
    @Override
    public int getItemCount() {
        // Read directly from the current list, so it reflects the latest setList even before any
        // redraw.
        return newsList.size();
    }
    
    // 创建新View，被LayoutManager 所呼叫
    @Override
    public SubjectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the card RecyclerView layout
        // params, while leaving the attaching to the RecyclerView.
        View renderView = inflater.inflate(R.layout.item_sale_news_list_detail, parent, false);
        return new SubjectViewHolder(renderView);
    }
    
}
