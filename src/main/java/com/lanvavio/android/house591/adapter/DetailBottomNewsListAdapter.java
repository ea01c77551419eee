/*
 * Shows news cards with title, read count, cover and an optional tag in a RecyclerView. On tap it
 * records an entrance count and an analytics event, then opens an article screen chosen by the
 * bean's type. houseType picks the rent or sale tracking labels and, for "rent", a smaller title.
 * The list starts empty; setList swaps the reference without notifying, so the caller must refresh
 * the RecyclerView, and getList returns the live list.
 */
package com.lanvavio.android.house591.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.util.GlideUtil;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.newhouse.plus.feature.NewHousePlusFeatureHtmlActivity;
import com.lanvavio.android.news.entity.NewsBean;
import com.lanvavio.android.news.ui.NewsHtmlActivity;
import com.lanvavio.android.news.ui.SubjectHtmlActivity;
import com.lanvavio.android.news.util.NewsUtil;

import java.util.ArrayList;
import java.util.List;

public class DetailBottomNewsListAdapter extends RecyclerView.Adapter<DetailBottomNewsListAdapter.SaleDetailNewsViewHolder> {

    protected Context context;
    /**
     * Compared with "rent" from the literal side, so null or any other value takes the sale
     * branches.
     */
    protected String houseType;
    protected LayoutInflater inflater;
    protected List<NewsBean> newsList;

    public DetailBottomNewsListAdapter(Context context,  String houseType) {
        this.context = context;
        this.houseType = houseType;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        newsList = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return newsList.size();
    }

    public List<NewsBean> getList() {
        return newsList;
    }

    public void setList(List<NewsBean> list) {
        // No notifyDataSetChanged here, and a null list would make getItemCount throw.
        this.newsList = list;
    }

    public void onBindViewHolder(SaleDetailNewsViewHolder holder, int position) {
        final NewsBean bean = newsList.get(position);
        holder.titleView.setText(bean.getTitle());
        if ("rent".equals(houseType)){
            // houseType is fixed per adapter, so every row gets the same size and no reset branch
            // is needed.
            holder.titleView.setTextSize(15);
        }
        holder.browseView.setText(bean.getBrowse_num_txt() + "人已閱讀");
        GlideUtil.INSTANCE.loadImage(context,bean.getImg_url0(), holder.coverView);

        // The tag shows when author_type is non-empty and not "0"; both branches set visibility,
        // so a recycled card is corrected.
        if (!TextUtils.isEmpty(bean.getAuthor_type()) && !bean.getAuthor_type().equals("0")){
            holder.tagView.setVisibility(View.VISIBLE);
        }else{
            holder.tagView.setVisibility(View.GONE);
        }

        // A new listener per bind captures this row's bean, replacing the one left by the view's
        // previous binding.
        holder.containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsUtil.INSTANCE.sendNewsEntranceCount(context
                        , "rent".equals(houseType) ? "rent_detail-foot" : "sale_detail-foot", "_click");
                NewGaUtils.doSendEvent(context, "rent".equals(houseType) ? "租屋" : "中古屋", "詳情頁", "大家都在看");
                // Type 0 opens SubjectHtmlActivity with fewer extras and the post title as title.
                // Type 18 opens NewHousePlusFeatureHtmlActivity and any other nonzero type opens
                // NewsHtmlActivity, both with the same extras. For type 5, "type" is "5" and
                // "title" holds the type name while "content" holds the post title.
                if (bean.getType() != 0){
                    Intent intent;
                    if(bean.getType() == 18){
                        intent = new Intent(context, NewHousePlusFeatureHtmlActivity.class);
                    }else {
                        intent = new Intent(context, NewsHtmlActivity.class);
                    }

                    Bundle extra = new Bundle();
                    extra.putString("url", bean.getJump_url());
                    extra.putString("title", bean.getType_name());
                    // Numbers are turned into strings by concatenation, so receiving screens read
                    // every extra as a String.
                    extra.putString("post_id", bean.getJump_id()+"");
                    extra.putString("content", bean.getTitle());
                    extra.putString("comefromstr","saledetail");
                    extra.putString("from", "hNewsOther");
                    extra.putString("share_num", bean.getShare_num()+"");
                    extra.putString("point_num", bean.getPraise_num()+"");
                    extra.putString("type", bean.getType()+"");
                    intent.putExtras(extra);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, SubjectHtmlActivity.class);
                    Bundle extra = new Bundle();
                    extra.putString("url", bean.getJump_url());
                    extra.putString("comefromstr","saledetail");
                    extra.putString("title", bean.getTitle());
                    extra.putString("type", bean.getType()+"");
                    extra.putString("from", "hNewsOther");
                    extra.putString("post_id", bean.getJump_id()+"");
                    intent.putExtras(extra);
                    context.startActivity(intent);
                }
            }
        });
    }

    public SaleDetailNewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent with attach false, so the parent's layout params apply and
        // RecyclerView attaches the view itself.
        View view = inflater.inflate(R.layout.item_detail_news, parent, false);
        return new SaleDetailNewsViewHolder(view);
    }

    public static class SaleDetailNewsViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView browseView;
        ImageView coverView;
        RelativeLayout containerView;
        TextView tagView;
        SaleDetailNewsViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            tagView = (TextView) itemView.findViewById(R.id.tv_special);
            browseView = (TextView) itemView.findViewById(R.id.tv_browse_num);
            coverView = (ImageView) itemView.findViewById(R.id.iv_cover);
            containerView = (RelativeLayout) itemView.findViewById(R.id.rl_news);

        }
    }
}
