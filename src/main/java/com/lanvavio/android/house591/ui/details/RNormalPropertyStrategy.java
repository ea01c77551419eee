/*
 * Fills a listing's detail screen from a JSON object. It first marks the furniture, fixture,
 * cooking, pet and parking labels that the JSON names, then builds label/value rows for the
 * listing's attributes and lays them out two per row in linearInfoLayout. The kind passed to the
 * constructor decides which rows appear and whether the house-only label block is shown. initViews
 * is the entry point: it builds rows through the addPropertyView helpers, which return null for
 * values that TextUtil.isNotNull rejects, and addSubInfoView skips those nulls when pairing rows.
 */
package com.lanvavio.android.house591.ui.details;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.config.Constants;
import com.lanvavio.android.house591.util.ACache;
import com.lanvavio.android.house591.util.JsonUtil;
import com.lanvavio.android.house591.view.SectionedLinearLayout;
import com.lanvavio.android.newhouse.view.dialog.DetailPayInfoDialog;
import com.android.util.ScreenSize;
import com.android.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 详情中的屋況信息
 */
public class RNormalPropertyStrategy implements PropertyStrategy {
	/**
	 * The Activity passed to the constructor; it is used for views, resources and dip conversion
	 * throughout, even where a context parameter is also passed in.
	 */
	private Context mContext;
	/**
	 * A single dialog shared by every clickable law row built in addPropertyViewLaw.
	 */
	private DetailPayInfoDialog payInfoDialog;
	/**
	 * A category name compared against fixed Chinese strings; it selects which sections and rows
	 * initViews shows.
	 */
	private String kind;

	public RNormalPropertyStrategy(Activity mContext, String kind) {
		this.mContext = mContext;
		this.kind = kind;
		payInfoDialog = new DetailPayInfoDialog(mContext);
	}

	/**
	 * Works like addPropertyViewNew but wraps the row in a horizontal LinearLayout. When the value
	 * is exactly "--" or "未核實", a 10dp question-mark icon is placed before the label, and a click
	 * anywhere on the row shows hint in payInfoDialog. It returns null when the value is rejected,
	 * so the caller's list may hold nulls.
	 */
	private View addPropertyViewLaw(Context context, JSONObject jsonobject,
			String key, String name, final String hint) {
		String value = JsonUtil.getValueByKey(jsonobject, key);
		if (TextUtil.isNotNull(value)) {
			LinearLayout ll = new LinearLayout(context);
			ll.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			ll.setOrientation(LinearLayout.HORIZONTAL);
			if (value.equals("--") || value.equals("未核實")) {
				ImageView imageView = new ImageView(mContext);
				LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
						ScreenSize.dipToPx(mContext, 10),
						ScreenSize.dipToPx(mContext, 10)); // 控制图片的大小
				// The 10dp top margin pushes the icon down; the text views beside it carry the
				// 20dp top padding set in newTextView.
				linearParams.setMargins(0, ScreenSize.dipToPx(mContext, 10), 0,
						0);// 使图片距离顶部的位置
				imageView.setLayoutParams(linearParams);
				imageView.setBackgroundResource(R.drawable.icon_wenhao);
				ll.addView(imageView);
				// The listener sits on the whole row, not only on the icon.
				ll.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						int[] location = new int[2];
						// Only the x coordinate, location[0], is passed to the dialog, along with
						// the clicked view.
						v.getLocationOnScreen(location);
						payInfoDialog.showPopupWindow(v, hint, location[0]);
					}
				});
			}
			// The label and the value become two sections of one SectionedLinearLayout.
			SectionedLinearLayout linearlayout = new SectionedLinearLayout(
					context);
			TextView textView = newTextView(context, name + "：");
			textView.setTextColor(context.getResources().getColor(
					R.color.choose_textcolor));
			textView.setTextSize(14.f);
			TextView textView2 = newTextView(context, value);
			textView2.setTextColor(context.getResources().getColor(
					R.color.detail_text_color));
			textView2.setTextSize(15.f);
			linearlayout.addSections(textView, textView2);
			ll.addView(linearlayout);
			return ll;
		} else {
			return null;
		}
	}

	/**
	 * Builds a row with the label "name：" in 14sp and the JSON value in 15sp. It returns null when
	 * the value is rejected, so the row is skipped later.
	 */
	private View addPropertyViewNew(Context context, JSONObject jsonobject,
			String key, String name) {
		String value = JsonUtil.getValueByKey(jsonobject, key);
		if (TextUtil.isNotNull(value)) {
			SectionedLinearLayout linearlayout = new SectionedLinearLayout(
					context);
			TextView textView = newTextView(context, name + "：");
			textView.setTextColor(context.getResources().getColor(
					R.color.choose_textcolor));
			textView.setTextSize(14.f);
			TextView textView2 = newTextView(context, value);
			textView2.setTextColor(context.getResources().getColor(
					R.color.detail_text_color));
			textView2.setTextSize(15.f);
			linearlayout.addSections(textView, textView2);
			return linearlayout;
		} else {
			return null;
		}
	}

	/**
	 * A variant that takes a literal value and never returns null; it is used for the 產權登記 row,
	 * whose text is derived from a code.
	 */
	private View addPropertyViewNew(Context context, String key, String value) {
		SectionedLinearLayout linearlayout = new SectionedLinearLayout(context);
		TextView textView = newTextView(context, key + "：");
		textView.setTextColor(context.getResources().getColor(
				R.color.choose_textcolor));
		textView.setTextSize(14.f);
		TextView textView2 = newTextView(context, value);
		textView2.setTextColor(context.getResources().getColor(
				R.color.detail_text_color));
		textView2.setTextSize(15.f);
		linearlayout.addSections(textView, textView2);
		return linearlayout;
	}

	private TextView newTextView(Context context, String title) {
		TextView textView = new TextView(context);
		textView.setText(title);
		// The 20dp top padding on each text view is what spaces the rows vertically.
		textView.setPadding(0, ScreenSize.dipToPx(mContext, 20), 0, 0);
		return textView;
	}

	/**
	 * Runs top to bottom: it shows or hides the house block, marks the matching labels, then
	 * collects rows in display order and hands them to addSubInfoView.
	 */
	@Override
	public void initViews(JSONObject jsonobject, View rootView) {
		LinearLayout linearInfoLayout = (LinearLayout) rootView
				.findViewById(R.id.linearInfoLayout);
		LinearLayout ll_house = (LinearLayout) rootView
				.findViewById(R.id.ll_house);
		// These six non-residential kinds hide the ll_house furniture and fixture block.
		if (kind.equals("辦公") || kind.equals("廠房") || kind.equals("場地")
				|| kind.equals("車位") || kind.equals("土地") || kind.equals("店面")) {
			ll_house.setVisibility(View.GONE);
		} else {
			ll_house.setVisibility(View.VISIBLE);
		}
		String hometools = JsonUtil.getValueByKey(jsonobject, "hometools");
		TextView tv_bed = (TextView) rootView.findViewById(R.id.tv_bed);
		TextView tv_chest = (TextView) rootView.findViewById(R.id.tv_chest);
		TextView tv_sofa = (TextView) rootView.findViewById(R.id.tv_sofa);
		TextView tv_desk = (TextView) rootView.findViewById(R.id.tv_desk);
		TextView tv_chair = (TextView) rootView.findViewById(R.id.tv_chair);
		// One drawable is shared by every marked label. Its bounds must be set because
		// setCompoundDrawables draws with the drawable's current bounds.
		Drawable drawableLeft = mContext.getResources().getDrawable(
				R.drawable.icon_device_selected);
		drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(),
				drawableLeft.getMinimumHeight());
		// Matching is by substring: for example, hometools "床,衣櫃" marks tv_bed and tv_chest.
		// Labels that are not named keep their layout color and get no icon.
		if (hometools.contains("床")) {
			tv_bed.setTextColor(mContext.getResources().getColor(
					R.color.dialog_message_text));
			tv_bed.setCompoundDrawables(drawableLeft, null, null, null);
		}
		if (hometools.contains("衣櫃")) {
			tv_chest.setTextColor(mContext.getResources().getColor(
					R.color.dialog_message_text));
			tv_chest.setCompoundDrawables(drawableLeft, null, null, null);
		}
		if (hometools.contains("沙發")) {
			tv_sofa.setTextColor(mContext.getResources().getColor(
					R.color.dialog_message_text));
			tv_sofa.setCompoundDrawables(drawableLeft, null, null, null);
		}
		if (hometools.contains("桌子")) {
			tv_desk.setTextColor(mContext.getResources().getColor(
					R.color.dialog_message_text));
			tv_desk.setCompoundDrawables(drawableLeft, null, null, null);
		}
		if (hometools.contains("椅子")) {
			tv_chair.setTextColor(mContext.getResources().getColor(
					R.color.dialog_message_text));
			tv_chair.setCompoundDrawables(drawableLeft, null, null, null);
		}
		String fixture = JsonUtil.getValueByKey(jsonobject, "fixture");
		TextView tv_washer = (TextView) rootView.findViewById(R.id.tv_washer);
		TextView tv_icebox = (TextView) rootView.findViewById(R.id.tv_icebox);
		TextView tv_television = (TextView) rootView
				.findViewById(R.id.tv_television);
		TextView tv_coolair = (TextView) rootView.findViewById(R.id.tv_coolair);
		TextView tv_calorifier = (TextView) rootView
				.findViewById(R.id.tv_calorifier);
		TextView tv_net = (TextView) rootView.findViewById(R.id.tv_net);
		TextView tv_fourchannel = (TextView) rootView
				.findViewById(R.id.tv_fourchannel);
		TextView tv_gas = (TextView) rootView.findViewById(R.id.tv_gas);
		// The same substring rule applies to fixture and its eight labels.
		if (fixture.contains("洗衣機")) {
			tv_washer.setTextColor(mContext.getResources().getColor(
					R.color.dialog_message_text));
			tv_washer.setCompoundDrawables(drawableLeft, null, null, null);
		}
		if (fixture.contains("冰箱")) {
			tv_icebox.setTextColor(mContext.getResources().getColor(
					R.color.dialog_message_text));
			tv_icebox.setCompoundDrawables(drawableLeft, null, null, null);
		}
		if (fixture.contains("電視")) {
			tv_television.setTextColor(mContext.getResources().getColor(
					R.color.dialog_message_text));
			tv_television.setCompoundDrawables(drawableLeft, null, null, null);
		}
		if (fixture.contains("冷氣")) {
			tv_coolair.setTextColor(mContext.getResources().getColor(
					R.color.dialog_message_text));
			tv_coolair.setCompoundDrawables(drawableLeft, null, null, null);
		}
		if (fixture.contains("熱水器")) {
			tv_calorifier.setTextColor(mContext.getResources().getColor(
					R.color.dialog_message_text));
			tv_calorifier.setCompoundDrawables(drawableLeft, null, null, null);
		}
		if (fixture.contains("網路")) {
			tv_net.setTextColor(mContext.getResources().getColor(
					R.color.dialog_message_text));
			tv_net.setCompoundDrawables(drawableLeft, null, null, null);
		}
		if (fixture.contains("第四台")) {
			tv_fourchannel.setTextColor(mContext.getResources().getColor(
					R.color.dialog_message_text));
			tv_fourchannel.setCompoundDrawables(drawableLeft, null, null, null);
		}
		if (fixture.contains("天然瓦斯")) {
			tv_gas.setTextColor(mContext.getResources().getColor(
					R.color.dialog_message_text));
			tv_gas.setCompoundDrawables(drawableLeft, null, null, null);
		}
		String cook = JsonUtil.getValueByKey(jsonobject, "cook");
		TextView tv_cook = (TextView) rootView.findViewById(R.id.tv_cook);
		// The cook and pet labels are marked only when the value is exactly "1".
		if (cook.equals("1")) {
			tv_cook.setTextColor(mContext.getResources().getColor(
					R.color.dialog_message_text));
			tv_cook.setCompoundDrawables(drawableLeft, null, null, null);
		}
		String pet = JsonUtil.getValueByKey(jsonobject, "pet");
		TextView tv_pet = (TextView) rootView.findViewById(R.id.tv_pet);
		if (pet.equals("1")) {
			tv_pet.setTextColor(mContext.getResources().getColor(
					R.color.dialog_message_text));
			tv_pet.setCompoundDrawables(drawableLeft, null, null, null);
		}
		String parking = JsonUtil.getValueByKey(jsonobject, "parking");
		TextView tv_park = (TextView) rootView.findViewById(R.id.tv_park);
		// The parking label is marked for any value other than exactly "無".
		if (!parking.equals("無")) {
			tv_park.setTextColor(mContext.getResources().getColor(
					R.color.dialog_message_text));
			tv_park.setCompoundDrawables(drawableLeft, null, null, null);
		}
		// The order of the adds is the display order. Null entries from empty values stay in the
		// list and are skipped later, so pairs form only from non-empty rows.
		List<View> mList = new ArrayList<View>();
		mList.add(addPropertyViewNew(mContext, jsonobject, "deposit", "押金"));

		String kind_hide = JsonUtil.getValueByKey(jsonobject, "kind_hide");
		// The kind row is hidden only when kind_hide equals "1".
		if (TextUtils.isEmpty(kind_hide) || !kind_hide.equals("1")) {
			mList.add(addPropertyViewNew(mContext, jsonobject, "kind", "現狀"));
		}
		mList.add(addPropertyViewNew(mContext, jsonobject, "area", "坪數"));
		mList.add(addPropertyViewNew(mContext, jsonobject, "layout", "格局"));
		// Both layout and layouts are labelled 格局, so if both are non-empty, two 格局 rows appear.
		mList.add(addPropertyViewNew(mContext, jsonobject, "layouts", "格局"));
		mList.add(addPropertyViewNew(mContext, jsonobject, "floor", "樓層"));
		// The shape label depends on the kind: 種類 for 車位, 類別 for 土地, and 型態 otherwise.
		if (kind.equals("車位")) {
			mList.add(addPropertyViewNew(mContext, jsonobject, "shape", "種類"));
			mList.add(addPropertyViewNew(mContext, jsonobject, "parking", "車位現狀"));
		} else if (kind.equals("土地")) {
			mList.add(addPropertyViewNew(mContext, jsonobject, "shape", "類別"));
		} else {
			mList.add(addPropertyViewNew(mContext, jsonobject, "shape", "型態"));
		}
		if (kind.equals("辦公")) {
			mList.add(addPropertyViewNew(mContext, jsonobject, "parking", "車位"));
		}

		if (kind.equals("土地")) {
			mList.add(addPropertyViewNew(mContext, jsonobject, "parking", "適合"));
		}

		if (kind.equals("場地")) {
			mList.add(addPropertyViewNew(mContext, jsonobject, "space_type_str", "場地現狀"));
			mList.add(addPropertyViewNew(mContext, jsonobject, "space_shape_str", "場地用途"));
			mList.add(addPropertyViewNew(mContext, jsonobject, "space_person", "最多容納"));
			mList.add(addPropertyViewNew(mContext, jsonobject, "space_place", "場地擺設"));
			mList.add(addPropertyViewNew(mContext, jsonobject, "space_device", "場地設備"));
			mList.add(addPropertyViewNew(mContext, jsonobject, "space_leisure_str", "休閒設施"));
		}

		if (kind.equals("店面")) {
			mList.add(addPropertyViewNew(mContext, jsonobject, "parking", "車位"));
			mList.add(addPropertyViewNew(mContext, jsonobject, "community", "社區"));
			mList.add(addPropertyViewNew(mContext, jsonobject, "fitment", "裝潢程度"));
		}

		mList.add(addPropertyViewNew(mContext, jsonobject, "managefee", "管理費用"));
		mList.add(addPropertyViewNew(mContext, jsonobject, "minperiod", "最短租期"));
		mList.add(addPropertyViewNew(mContext, jsonobject, "degree", "身份要求"));
		// The move-in date appears only for kinds outside these six; the sex requirement is also
		// left out for 整層住家.
		if (!kind.equals("廠房") && !kind.equals("車位") && !kind.equals("土地")
				&& !kind.equals("店面") && !kind.equals("辦公") && !kind.equals("住辦")) {
			mList.add(addPropertyViewNew(mContext, jsonobject, "cometime_str",
					"可遷日期"));
			if (!kind.equals("整層住家")) {
				mList.add(addPropertyViewNew(mContext, jsonobject, "sex", "性別要求"));
			}

		}

		mList.add(addPropertyViewNew(mContext, jsonobject, "direction", "房屋朝向"));
		mList.add(addPropertyViewNew(mContext, jsonobject, "spacematerial_str",
				"隔間材料"));
		// Residential kinds show parking as a text row and make tv_park INVISIBLE. The view still
		// takes its space, but the marking applied to it earlier is not seen.
		if (!kind.equals("辦公") && !kind.equals("廠房") && !kind.equals("場地")
				&& !kind.equals("車位") && !kind.equals("土地")
				&& !kind.equals("店面")) {
			mList.add(addPropertyViewNew(mContext, jsonobject, "parking", "車位"));
			tv_park.setVisibility(View.INVISIBLE);
		}
		// 車位 and 土地 get a plain purpose row; every other kind depends on the cached part_law list.
		if (kind.equals("車位") || kind.equals("土地")) {
			mList.add(addPropertyViewNew(mContext, jsonobject, "purpose", "法定用途"));
		} else {
			// part_law is a '#'-separated list of keys. With "x#y", both "x" and "y" are looked up
			// in KIND_NAME_ARRAY, and if either maps to the current kind, is_part_law becomes
			// true. When the cache entry is empty, these kinds get no purpose row at all.
			String part_law = ACache.get(mContext).getAsString("part_law");
			if (!TextUtils.isEmpty(part_law)) {
				String[] part_law_array = part_law.split("#");
				boolean is_part_law = false;
				for (int i = 0; i < part_law_array.length; i++) {
					String part_law_str = Constants.KIND_NAME_ARRAY
							.get(part_law_array[i]);
					// Keys that are missing from the map or map to an empty name are ignored.
					if (!TextUtils.isEmpty(part_law_str)) {
						if (part_law_str.equals(kind)) {
							is_part_law = true;
						}
					}
				}
				if (is_part_law) {
					// Law rows get the hint icon only when their value is "--" or "未核實".
					mList.add(addPropertyViewLaw(mContext, jsonobject,
							"purpose", "法定用途", "非於政府免付費公開資料可查詢"));
					String have_certificate = JsonUtil.getValueByKey(
							jsonobject, "have_certificate");
					// have_certificate codes 0, 1 and 2 map to "--", 未辦 and 已辦; any other value
					// adds no row.
					if (!TextUtils.isEmpty(have_certificate)) {
						if (have_certificate.equals("0")) {
							mList.add(addPropertyViewNew(mContext, "產權登記",
									"--"));
						} else if (have_certificate.equals("1")) {
							mList.add(addPropertyViewNew(mContext, "產權登記",
									"未辦"));
						} else if (have_certificate.equals("2")) {
							mList.add(addPropertyViewNew(mContext, "產權登記",
									"已辦"));
						}
					}
					// Building area is not shown for 分租套房 or 雅房.
					if (!kind.equals("分租套房") && !kind.equals("雅房")) {
						mList.add(addPropertyViewLaw(mContext, jsonobject,
								"build_area_str", "建物面積", "非於政府免付費公開資料可查詢"));
					}
				} else {
					mList.add(addPropertyViewNew(mContext, jsonobject,
							"purpose", "法定用途"));
				}
			}

		}
		// The broker row always comes last, whatever the kind.
		mList.add(addPropertyViewNew(mContext, jsonobject, "econ_name", "經紀業"));

		addSubInfoView(linearInfoLayout, mList);
	}

	/**
	 * 每行放两个非空的视图
	 */
	private void addSubInfoView(LinearLayout layout, List<View> viewList) {
		// Without a target layout there is nothing to fill.
		if (layout == null) {
			return;
		}
		// The layout is cleared before the empty check, so calling again replaces the rows rather
		// than adding to them, and an empty list leaves the layout blank.
		layout.removeAllViews();
		if (mContext == null || viewList == null || viewList.size() <= 0) {
			return;
		}

		// item is the current row, and newline asks for a fresh row. For views A, null, B, C, the
		// first row holds A and B and the second holds C alone.
		LinearLayout item = null;
		boolean newline = true;
		for (int i = 0; i < viewList.size(); i++) {
			if (viewList.get(i) == null) {
				continue;
			}
			// A row is closed once it holds two children; the check runs only when a non-null view
			// is waiting, so no empty row is ever added.
			if (item != null && item.getChildCount() == 2) {
				newline = true;
			}
			if (newline) {
				item = new LinearLayout(mContext);
				item.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				item.setOrientation(LinearLayout.HORIZONTAL);
				item.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				layout.addView(item);
				newline = false;
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Each child gets weight 1, so two children share a row evenly, and a lone last child
			// spans the full width.
			params.weight = 1;
			View view = viewList.get(i);
			view.setLayoutParams(params);
			// item is set by the newline branch before the first non-null view arrives, so this
			// check only guards the declaration's initial null.
			if (item != null) {
				item.addView(view);
			}
		}
	}

}
