/*
 * Renders saved subscription filters, where each row is a list of string maps: the first map gives
 * the region text and possibly the channel id, and later maps give filter texts or a count of new
 * items. getView works out the channel name, joins the filter texts with "/", strips values marked
 * "不限", shows a capped new-item badge and wires the delete button to the OnDeleteListener given at
 * construction.
 */
package com.lanvavio.android.house591.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.config.Constants;
import com.lanvavio.android.house591.util.ViewHolderUtil;

import java.util.List;
import java.util.Map;

public class SubscribeAdapter extends BaseAdapter {
	/**
	 * One inner list per subscription row; an empty inner list leaves a recycled view's old
	 * content unchanged.
	 */
	private final List<List<Map<String, String>>> mData;
	private final Context mContext;
	private final OnDeleteListener mListener;

	public SubscribeAdapter(Context context, List<List<Map<String, String>>> data, OnDeleteListener listener) {
		mContext = context;
		mData = data;
		mListener = listener;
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
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_subsribed, parent, false);
		}
		TextView tvType = ViewHolderUtil.get(convertView, R.id.tv_subscribe_type);
		TextView tvRegion = ViewHolderUtil.get(convertView, R.id.tv_subscribe_region);
		TextView tvNewRow = ViewHolderUtil.get(convertView, R.id.tv_subscribe_new_row);
		TextView tvCommon = ViewHolderUtil.get(convertView, R.id.tv_subscribe_common);
		View btnDelete = ViewHolderUtil.get(convertView, R.id.ll_subscribe_delete);

		List<Map<String, String>> data = mData.get(position);
		if (data.size() > 0) {
			String id;
			if (data.get(0).containsKey("channel_id")) {
				id = data.get(0).get("channel_id");
			} else {
				id = "0";
			}
			// fall back to the first entry that carries a channel id
			if (id.equals("0")) {
				for (int i = 0; i < data.size(); i++) {
					if (data.get(i).containsKey("channel_id")) {
						id = data.get(i).get("channel_id");
						// Setting i to the size ends the loop, so the first entry with a channel
						// id wins; if none has one, id stays "0".
						i = data.size();
					}
				}
			}

			// The type label is looked up in FILTER_NAME_MAP by that channel id.
			tvType.setText(Constants.FILTER_NAME_MAP.get(id));
			StringBuilder extra = new StringBuilder();
			// Each later entry without filter_text sets the badge's visibility again, so the last
			// such entry decides whether it shows.
			tvNewRow.setVisibility(View.GONE);
			// Starts at 1 because entry 0 holds the region. A "/" follows each non-empty text
			// unless it is the final entry, so a skipped final entry leaves a trailing slash that
			// is trimmed below.
			for (int j = 1; j < data.size(); j++) {
				Map<String, String> map = data.get(j);
				if (map.containsKey("filter_text")) {
					String text = map.get("filter_text");
					if (!text.equals("") && !text.equals("null")) {
						extra.append(text);
						if (j != data.size() - 1) {
							extra.append("/");
						}
					}
				} else if (map.containsKey("new_row")) {
					// new row
					String row = map.get("new_row");
					if (!TextUtils.isEmpty(row) && !row.equals("") && !row.equals("null") && !row.equals("0")) {
						tvNewRow.setVisibility(View.VISIBLE);
						tvNewRow.setGravity(Gravity.CENTER);
						// row must be a decimal integer string here, since parseInt throws
						// otherwise; for example "12" shows as "12" and "150" shows as "99+".
						int count = Integer.parseInt(row);
						if (count <= 99) {
							tvNewRow.setText(row);
						} else {
							tvNewRow.setText("99+");
						}
					} else {
						tvNewRow.setVisibility(View.GONE);
					}
				} else {
					tvNewRow.setVisibility(View.GONE);
				}
			}
			// Prefixing "" turns a null region into the text "null", which the checks below test
			// for; in that case the region view keeps whatever text it had.
			String region = "" + data.get(0).get("filter_text");
			String common = extra.toString();
			tvCommon.setVisibility(View.VISIBLE);
			if (region.equals("不限")) {
				tvRegion.setText("全台灣");
				// The comparison uses the joined text before stripping, so only three "不限" filters
				// in a row hide the line.
				if (common.equals("不限/不限/不限")) {
					tvCommon.setVisibility(View.GONE);
				} else {
					tvCommon.setVisibility(View.VISIBLE);
				}
			} else if (!region.equals("null")) {
				tvRegion.setText(region);
			}

			// Example: "不限/A/不限" loses each "/不限" to give "不限/A", then "不限/" to give "A".
			common = common.replace("/不限", "").replace("不限/", "").replace("不限", "").replace("/null", "");
			if (common.endsWith("/")) {
				common = common.substring(0, common.lastIndexOf("/"));
			}
			tvCommon.setText(common);

			btnDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// position is the adapter index captured when this row was bound; the listener
					// decides what deleting it means.
					mListener.onDelete(position);
				}
			});
		}
		return convertView;
	}

	public interface OnDeleteListener {
		void onDelete(int position);
	}
}
