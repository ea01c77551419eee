/*
 * Shows a user's messages as rows of title, type and post time, with read messages in grey.
 * mapperItems converts server maps into UserPms objects, and getView binds them through a
 * ViewHolder stored as the row's tag.
 */
package com.lanvavio.android.house591.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvavio.android.baselib.base.BaseBaseAdapter;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.entity.UserPms;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserPmsAdapter extends BaseBaseAdapter<UserPms> {
	protected LayoutInflater mInflater;

	public UserPmsAdapter(Context c) {
		super(c);
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override 
	public View getView(int position, View convertView, ViewGroup barents) {
		ViewHolder viewHolder;
		UserPms entity = mList.get(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_user_pms, null);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView)convertView.findViewById(R.id.title);
			viewHolder.pmsType = (TextView)convertView.findViewById(R.id.pms_type);
			viewHolder.posttime = (TextView)convertView.findViewById(R.id.posttime);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.title.setText(entity.getTitle());
		viewHolder.pmsType.setText(entity.getPmsType());
		viewHolder.posttime.setText(entity.getPosttime());
		// A read flag ending in "1" greys the title (0xff666666), and anything else, such as "0",
		// shows black. Both branches set a color because recycled rows keep the previous one, and
		// a null flag throws here.
		if(entity.getIsRead().endsWith("1")){
			viewHolder.title.setTextColor(0xff666666);
		}else{
			viewHolder.title.setTextColor(0xff000000);
		}
		// The bound UserPms is stored on the title view, replacing any from the row's earlier use.
		viewHolder.title.setTag(entity);
		return convertView;
	}

  private static class ViewHolder {
	  public TextView title;
	  public TextView pmsType;
	  public TextView posttime;
  }
  
  /**
   * 映射
   * */
  public List<UserPms> mapperItems(List<HashMap<String, String>> items) {
    // Builds one UserPms per map from the keys pms_id, title, pms_type, is_read and posttime. Null
    // or empty input yields an empty list, never null.
    List<UserPms> list = new ArrayList<UserPms>();
    if (items != null && items.size() > 0) {
      for (int i = 0; i < items.size(); i++) {
        HashMap<String, String> item = items.get(i);
        UserPms entity = new UserPms();
        entity.setPmsId(item.get("pms_id"));
        entity.setTitle(item.get("title"));
        entity.setPmsType(item.get("pms_type"));
        entity.setIsRead(item.get("is_read"));
        entity.setPosttime(item.get("posttime"));
        list.add(entity);
      }
      return list;
    }
    return list;
  }
}
