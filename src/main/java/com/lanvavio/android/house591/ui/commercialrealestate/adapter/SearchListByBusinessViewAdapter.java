/*
 * Lists search suggestions grouped by business, each row showing a title with the search text
 * highlighted and an approximate room count. searchContent is read during each bind, so after
 * setSearchContent replaces it, refreshing the list re-highlights the rows. Row views are recycled
 * through a ViewHolder kept in the view tag.
 */
package com.lanvavio.android.house591.ui.commercialrealestate.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvavio.android.community.util.KeyWordUtil;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.ui.commercialrealestate.bean.SearchByBusinessBean;

import java.util.List;

public class SearchListByBusinessViewAdapter extends BaseAdapter {

    private Context context;
    private List<SearchByBusinessBean> mbeanList;
    /**
     * The text that KeyWordUtil highlights inside each title.
     */
    private String searchContent;

    public SearchListByBusinessViewAdapter(Context context, List<SearchByBusinessBean> list, String searchContent) {
        this.context = context;
        this.mbeanList = list;
        this.searchContent = searchContent;
    }

    @Override
    public int getCount() {
        return mbeanList.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchByBusinessBean bean = mbeanList.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.search_listview_item_by_business, null);
            viewHolder = new ViewHolder();
            viewHolder.titleView = convertView.findViewById(R.id.tv_title);
            viewHolder.roomNumView = convertView.findViewById(R.id.tv_roomnum);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // For a num of 12 this builds 約<font color='#ff8000'>12</font>間, which Html.fromHtml
        // renders with only the number in that orange.
        String type = "約<font color='#ff8000'>" + mbeanList.get(position).getNum() + "</font>間";
        viewHolder.roomNumView.setText(Html.fromHtml(type));
        // The plain title is set first so an empty or null title still replaces a recycled row's
        // text; a non-empty title is then overwritten by the highlighted span.
        viewHolder.titleView.setText(mbeanList.get(position).getTitle());

        if (bean.getTitle() != null && bean.getTitle().length() > 0) {
            // KeyWordUtil marks matches of searchContent inside the title in #ff9314, and how it
            // matches is decided there.
            SpannableString msp = KeyWordUtil.matcherSearchTitle(Color.parseColor("#ff9314"), bean.getTitle(), searchContent);
            viewHolder.titleView.setText(msp);
        }
        return convertView;
    }

    /**
     * Only stores the text; rows already on screen change only after the adapter is notified and
     * rebinds them.
     */
    public void setSearchContent(String searchText) {
        this.searchContent = searchText;
    }

    class ViewHolder {
        TextView titleView;
        TextView roomNumView;
    }
}
