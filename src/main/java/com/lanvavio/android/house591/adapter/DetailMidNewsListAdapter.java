/*
 * Shows a compact list of news titles, each with its first tag. On tap it logs an entrance count
 * and an analytics event, then opens an article screen chosen by the bean's type. houseType "rent"
 * selects the rent labels and the rent category; any other value, null included, selects the sale
 * ones. The list starts empty, and setList only swaps the reference, leaving the refresh to the
 * caller.
 */
package com.lanvavio.android.house591.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.newhouse.plus.feature.NewHousePlusFeatureHtmlActivity;
import com.lanvavio.android.news.entity.NewsBean;
import com.lanvavio.android.news.ui.NewsHtmlActivity;
import com.lanvavio.android.news.ui.SubjectHtmlActivity;
import com.lanvavio.android.news.util.NewsUtil;

import java.util.ArrayList;
import java.util.List;

public class DetailMidNewsListAdapter extends RecyclerView.Adapter<DetailMidNewsListAdapter.SaleDetailNewsViewHolder> {

    protected Context context;
    protected String houseType;
    protected LayoutInflater inflater;
    protected List<NewsBean> newsList;

    public DetailMidNewsListAdapter(Context context,  String houseType) {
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
        // Without a notify call the RecyclerView keeps showing old rows until the caller refreshes
        // it; a null list makes getItemCount throw.
        this.newsList = list;
    }

    public void onBindViewHolder(SaleDetailNewsViewHolder holder, int position) {
        final NewsBean bean = newsList.get(position);
        holder.titleView.setText(bean.getTitle());
        // Both texts are set on each bind, so a recycled row shows only the current bean.
        holder.tagView.setText(bean.getFirst_tag());

        // The listener is rebuilt on each bind so it captures this position's bean.
        holder.containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsUtil.INSTANCE.sendNewsEntranceCount(context
                        , "rent".equals(houseType) ? "rent_detail-mid" : "sale_detail-mid", "_click");
                // Unlike the entrance count, the event's label also depends on houseType.
                NewGaUtils.doSendEvent(context, "rent".equals(houseType) ? "租屋" : "中古屋", "詳情頁", "rent".equals(houseType) ? "租屋必看" : "買房必看");
                // Type 0 opens SubjectHtmlActivity, 18 opens NewHousePlusFeatureHtmlActivity and
                // any other value opens NewsHtmlActivity; the nonzero branch also passes the type
                // name and the share and praise counts.
                if (bean.getType() != 0){
                    Intent intent;
                    if(bean.getType() == 18){
                        intent = new Intent(context, NewHousePlusFeatureHtmlActivity.class);
                    }else {
                        intent = new Intent(context, NewsHtmlActivity.class);
                    }

                    Bundle extra = new Bundle();
                    extra.putString("url", bean.getJump_url());
                    // For nonzero types the screen title is the type name, and the post title
                    // travels as "content".
                    extra.putString("title", bean.getType_name());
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
                    // The topic screen gets the post title as its title and no counts.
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
        // Inflated with attach false so RecyclerView can add the view itself with the parent's
        // layout params.
        View view = inflater.inflate(R.layout.item_saledeatil_news_list, parent, false);
        return new SaleDetailNewsViewHolder(view);
    }

    /**
     * Static holder that looks its views up once per inflated row.
     */
    public static class SaleDetailNewsViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        LinearLayout containerView;
        TextView tagView;
        SaleDetailNewsViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            tagView = (TextView) itemView.findViewById(R.id.tv_tag);
            containerView = (LinearLayout) itemView.findViewById(R.id.ll_news);
        }
    }
}
