package com.lanvavio.android.house591.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.adapter.HousePostPhotoAdapter;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.config.Constants;
import com.lanvavio.android.house591.dialog.ExtendLinkageDialog;
import com.lanvavio.android.house591.interfaces.ICallBackListener;
import com.lanvavio.android.house591.interfaces.OnPostValueItemListener;
import com.lanvavio.android.house591.util.GlideUtil;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.widget.RoundRectImageView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HousePostActivity extends BaseActivity implements ICallBackListener, OnPostValueItemListener {
	private Context mContext;
	private EditText addrNumberEt;
	private TextView addressTv;
	private EditText alleyEt;
	private EditText et_zhi;
	private boolean isAgent;
	private TextView kindNameTv;
	private EditText laneEt;
	private TextView legalKindName;
	private EditText linkmanEt;
	private EditText mobileEt;
	private EditText priceEt;
	private EditText remarkEt;
	private EditText telEt;
	private EditText titleEt;
	private TextView tv_agent;
	private TextView tv_intermediary;
	private TextView tv_owner;
	private LinearLayout ly_common_house_price;
	private LinearLayout ly_max_mix_price;
	private ExtendLinkageDialog mKindDialog;
	private ExtendLinkageDialog mFloorDialog;
	private RadioButton rb_photo;
	private RadioButton rb_url_youtube;
	private LinearLayout ly_edit_video_url;
	private FrameLayout ly_video;
	private EditText et_video_url;
	private String video_url = "";
	private String file_id = "";
	private boolean isHaveVideo = false;
	private boolean isRentSocialHousing = false;
	private RoundRectImageView iv_video;
	private RelativeLayout ry_video_edit;
	private Map<String, String> mPostData = new HashMap<>();
	private String mPostTypeId = "";
	private String mPostKindId = "";
	private boolean isHintEye = false;
	private boolean isTelProtect = false;
	private boolean isRecMoney = false;
	private HousePostPhotoAdapter mImagePathAdapter = null;
	private String role = "";
	private ImageView iv_open_tel, iv_eye, iv_recmoney, iv_clear_video;
	private EditText mEtLine;
	private String modify_limit = "";
	private EditText et_min_price;
	private EditText et_max_price;

	/**
	 * Fills the edit form from a detail map keyed by field name; most entries are inner maps read
	 * through "value" or "name", and a missing key yields an empty string. It must run after the
	 * views and role, mPostTypeId, mPostKindId, mImagePathAdapter and the three switch icons are
	 * set, since those are used without null checks.
	 */
	private void assignDetail(final HashMap<String, HashMap<String, Object>> map) {
		modify_limit = map.containsKey("modify_limit") ? (String) map.get("modify_limit").get("value") : "";
		// Only modify_limit "0" makes address and floor editable by tapping; any other value,
		// including an empty or missing one, locks the address fields instead.
		if (!TextUtils.isEmpty(modify_limit) && modify_limit.equals("0")) {
			final LinearLayout addressLayout = (LinearLayout) findViewById(R.id.house_address_layout);
			addressLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NewGaUtils.doSendEvent(v);
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(addressLayout.getWindowToken(), 0);
					}
					Intent intent = new Intent();
					intent.setClass(mContext, HousePostRegionActivity.class);

					Bundle bundle = new Bundle();
					bundle.putString("postKey", "address");
					bundle.putInt("postTvId", R.id.address_tv);
					bundle.putString("tag", "2");
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});

			// Kinds "11" and "8" get no floor picker, so their floor row stays inert even when
			// edits are allowed.
			if (!mPostKindId.equals("11") && !mPostKindId.equals("8")) {
				LinearLayout floorLayout = (LinearLayout) findViewById(R.id.house_floor_layout);

				if (findViewById(R.id.iv_arrow) != null) {
					findViewById(R.id.iv_arrow).setVisibility(View.VISIBLE);
				}

				floorLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mFloorDialog != null) {
							mFloorDialog.showDialog();
						}
					}
				});
			}
		} else {
			// Locking works by making the address edit fields unfocusable and hiding the arrow;
			// the text set later stays visible but cannot be typed over.
			ImageView iv_arrow = (ImageView) findViewById(R.id.icon_arrow_address);
			if (iv_arrow != null) {
				iv_arrow.setVisibility(View.GONE);
			}
			alleyEt.setFocusable(false);
			laneEt.setFocusable(false);
			addrNumberEt.setFocusable(false);
			// The rent check is listed first, so the null guard on et_zhi is only reached for the
			// rent channel.
			if (mPostTypeId.equals(Constants.CHANNEL_KEY_MAP.get("rent")) && et_zhi != null) {
				et_zhi.setFocusable(false);
			}
		}

		String kindId = map.containsKey("purpose") ? (String) map.get("purpose").get("value") : "";
		String kindName = map.containsKey("purpose") ? (String) map.get("purpose").get("name") : "";
		// The purpose goes into mPostData as well as the label, so an unchanged purpose is still
		// posted back.
		mPostData.put("legal_kind", kindId);
		mPostData.put("purpose_text", kindName);
		legalKindName.setText(kindName);

		if (role.equals("company") || role.equals("medium")) {
			// Company and medium roles may open the kind picker when edits are allowed, or when no
			// purpose is set yet, so an empty purpose can always be filled in.
			if ((!TextUtils.isEmpty(modify_limit) && modify_limit.equals("0")) || TextUtils.isEmpty(kindName)) {
				findViewById(R.id.legal_kind_name_layout).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mKindDialog != null) {
							mKindDialog.showDialog();
						}
					}
				});
			}
		} else {
			ImageView iv_arrow = (ImageView) findViewById(R.id.iv_legal_arrow);
			if (iv_arrow != null) {
				iv_arrow.setVisibility(View.GONE);
			}
		}

		String line = map.containsKey("line") ? (String) map.get("line").get("value") : "";
		// These four entries are read whole through String.valueOf rather than through an inner
		// "value", so a missing key gives "" but a key that holds null gives the text "null".
		String videoPic = map.containsKey("videoPic") ? String.valueOf(map.get("videoPic")) : "";
		video_url = map.containsKey("video_url") ? String.valueOf(map.get("video_url")) : "";
		String saleType = map.containsKey("saletype") ? String.valueOf(map.get("saletype")) : "";

		String videoSource = map.containsKey("videoSource") ? String.valueOf(map.get("videoSource")) : "";
		// videoSource "1" selects the link input, "3" an uploaded video with a preview, and "0"
		// photo mode with no video; any other value leaves the video views unchanged.
		if (videoSource.equals("1")) {
			isHaveVideo = false;
			if (rb_photo != null) {
				rb_photo.setChecked(false);
			}
			if (rb_url_youtube != null) {
				rb_url_youtube.setChecked(true);
			}
			if (ly_edit_video_url != null) {
				ly_edit_video_url.setVisibility(View.VISIBLE);
			}
			if (ly_video != null) {
				ly_video.setVisibility(View.GONE);
			}

			if (video_url.length() > 0) {
				if (et_video_url != null) {
					et_video_url.setText(video_url);
				}
			} else {
				if (et_video_url != null) {
					et_video_url.setText("");
				}
			}
		} else if (videoSource.equals("3")) {
			if (iv_clear_video != null) {
				// Clearing resets the preview to the upload placeholder and empties file_id, so a
				// later post carries no video.
				iv_clear_video.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ry_video_edit.setVisibility(View.GONE);
						GlideUtil.INSTANCE.loadLocalImage(mContext.getApplicationContext(), R.drawable.icon_upload_video, iv_video);
						file_id = "";
						isHaveVideo = false;
					}
				});
			}

			if (ry_video_edit != null) {
				ry_video_edit.setVisibility(View.VISIBLE);
			}
			if (rb_url_youtube != null) {
				rb_url_youtube.setChecked(false);
			}
			if (rb_photo != null) {
				rb_photo.setChecked(true);
			}
			if (ly_edit_video_url != null) {
				ly_edit_video_url.setVisibility(View.GONE);
			}
			if (ly_video != null) {
				ly_video.setVisibility(View.VISIBLE);
			}

			isHaveVideo = true;
			GlideUtil.INSTANCE.loadImage(mContext.getApplicationContext(), videoPic, iv_video);
		} else if (videoSource.equals("0")) {
			if (rb_url_youtube != null) {
				rb_url_youtube.setChecked(false);
			}
			if (rb_photo != null) {
				rb_photo.setChecked(true);
			}
			if (ry_video_edit != null) {
				ry_video_edit.setVisibility(View.GONE);
			}
		}

		// For post type "2", the video section is shown for every saleType except "2".
		if ("2".equals(mPostTypeId)) {
			if (!saleType.equals("2")) {
				LinearLayout ly_all_video = (LinearLayout) findViewById(R.id.ly_all_video);
				if (ly_all_video != null) {
					ly_all_video.setVisibility(View.VISIBLE);
				}
			} else {
				if (saleType.equals("2")) {
					LinearLayout ly_all_video = (LinearLayout) findViewById(R.id.ly_all_video);
					if (ly_all_video != null) {
						ly_all_video.setVisibility(View.GONE);
					}
				}
			}
		}

		String kind = map.containsKey("kind") ? (String) map.get("kind").get("name") : "";
		String address = map.containsKey("address") ? (String) map.get("address").get("value") : "";
		String regionid = map.containsKey("regionid") ? (String) map.get("regionid").get("value") : "";
		String sectionid = map.containsKey("sectionid") ? (String) map.get("sectionid").get("value") : "";
		String streetid = map.containsKey("streetid") ? (String) map.get("streetid").get("value") : "";
		String alley = map.containsKey("alley") ? (String) map.get("alley").get("value") : "";
		String hide_addr_detail = map.containsKey("hide_addr_detail") ? (String) map.get("hide_addr_detail").get("value") : "";
		// The three switches treat only "1" as on; a missing or other value shows the off icon.
		isHintEye = hide_addr_detail.equals("1");
		iv_eye.setImageResource(isHintEye ? R.drawable.tongzhikai : R.drawable.tongzhiguan);

		String lane = map.containsKey("lane") ? (String) map.get("lane").get("value") : "";
		String addr_number = map.containsKey("addr_number") ? (String) map.get("addr_number").get("value") : "";
		String title = map.containsKey("title") ? (String) map.get("title").get("value") : "";
		String price = map.containsKey("price") ? (String) map.get("price").get("value") : "";
		String remark = map.containsKey("remark") ? (String) map.get("remark").get("value") : "";
		String linkman = map.containsKey("linkman") ? (String) map.get("linkman").get("value") : "";

		String tempMobile = map.containsKey("mobile") ? (String) map.get("mobile").get("value") : "";
		// Dashes are stripped from phone numbers before display, so "02-1234-5678" shows as
		// "0212345678".
		String mobile = tempMobile.replace("-", "");

		String tempTel = map.containsKey("tel") ? (String) map.get("tel").get("value") : "";
		String tel = tempTel.replace("-", "");

		String isHideTel = map.containsKey("is_hide_tel") ? (String) map.get("is_hide_tel").get("value") : "";
		isTelProtect = isHideTel.equals("1");
		iv_open_tel.setImageResource(isTelProtect ? R.drawable.tongzhikai : R.drawable.tongzhiguan);

		String isrecmoney = map.containsKey("isrecmoney") ? (String) map.get("isrecmoney").get("value") : "";
		isRecMoney = isrecmoney.equals("1");
		iv_recmoney.setImageResource(isRecMoney ? R.drawable.tongzhikai : R.drawable.tongzhiguan);

		kindNameTv.setText(kind);
		addressTv.setText(address);
		mPostData.put("regionId", regionid);
		mPostData.put("sectionId", sectionid);
		mPostData.put("streetId", streetid);
		alleyEt.setText(alley);
		laneEt.setText(lane);
		addrNumberEt.setText(addr_number);
		titleEt.setText(title);
		priceEt.setText(price);
		// The stored remark may hold HTML non-breaking space entities, which are turned back into
		// plain spaces for editing.
		remark = remark.replace("&nbsp;", " ");
		remarkEt.setText(remark);
		linkmanEt.setText(linkman);
		telEt.setText(tel);
		mobileEt.setText(mobile);

		if (line.length() > 0) {
			// Only the text after "/ti/p" and the one character that follows it is kept. For
			// example, ".../ti/p/~abc" gives "abc". A link without that marker clears the field.
			int start = line.indexOf("/ti/p");
			if (start == -1) {
				mEtLine.setText("");
			} else {
				String lineStr = line.substring(start + 5 + 1);
				mEtLine.setText(lineStr);
			}
		} else {
			mEtLine.setText("");
		}

		String editStatus = map.containsKey("edit_status") ? (String) map.get("edit_status").get("value") : "";
		// edit_status "1" overrides the kind label with the generic "other" text set just above.
		if (!TextUtils.isEmpty(editStatus) && editStatus.equals("1")) {
			kindNameTv.setText(R.string.type_other);
		}

		HashMap<String, Object> photos = map.containsKey("photos") ? map.get("photos") : new HashMap<String, Object>();
		List<String> thumbphoto = photos.containsKey("thumbphoto") ? (List<String>) photos.get("thumbphoto") : new ArrayList<String>();
		List<String> photoIDList = photos.containsKey("id") ? (List<String>) photos.get("id") : new ArrayList<String>();
		// Existing photos are passed as two lists, thumbnails and ids, which the adapter receives
		// together.
		mImagePathAdapter.addItem(thumbphoto, photoIDList);

		// Channel-specific fields are filled after the shared ones; a type that is neither rent
		// nor sale gets no extra fields.
		if (mPostTypeId.equals(Constants.CHANNEL_KEY_MAP.get("rent"))) {
			assignRent(map);
		} else if (mPostTypeId.equals(Constants.CHANNEL_KEY_MAP.get("sale"))) {
			assignSale(map);
		}
		tv_owner = (TextView) findViewById(R.id.tv_owner);
		tv_agent = (TextView) findViewById(R.id.tv_agent);
		tv_intermediary = (TextView) findViewById(R.id.tv_intermediary);
		tv_owner.setOnClickListener(new OnIdentityClick());
		tv_agent.setOnClickListener(new OnIdentityClick());
		tv_intermediary.setOnClickListener(new OnIdentityClick());
		// Each identity tag starts as "0" (unselected), and the housetype block below marks at
		// most one of them "1".
		tv_owner.setTag("0");
		tv_agent.setTag("0");
		tv_intermediary.setTag("0");
		String housetype = map.containsKey("housetype") ? (String) map.get("housetype").get("value") : "";

		String show_min_price_name = map.containsKey("show_min_price") ? (String) map.get("show_min_price").get("name") : "";
		String show_min_price = map.containsKey("show_min_price") ? (String) map.get("show_min_price").get("value") : "";
		// show_min_price "1" switches the price block to a min/max range. The detail's price
		// becomes the maximum, and a min_price of "0" means no lower limit, so the field is left
		// empty.
		if (show_min_price != null && !show_min_price.equals("")) {
			et_min_price = (EditText) findViewById(R.id.et_min_price);
			et_max_price = (EditText) findViewById(R.id.et_max_price);
			if (show_min_price.equals("1")) {
				//社会住宅
				if (ly_max_mix_price != null) {
					ly_max_mix_price.setVisibility(View.VISIBLE);
				}
				if (ly_common_house_price != null) {
					ly_common_house_price.setVisibility(View.GONE);
				}
				isRentSocialHousing = true;

				String min_price = map.containsKey("min_price") ? (String) map.get("min_price").get("value") : "";
				//有无限制
				if (et_min_price != null && et_max_price != null) {
					// Both price fields are looked up only inside this block, so et_min_price and
					// et_max_price stay unset when show_min_price is missing or empty.
					if (min_price.equals("0")) {//无限制
						et_min_price.setText("");
					} else {
						et_min_price.setText(min_price);
					}
					et_max_price.setText(price);
				}
			} else {
				//一般
				if (ly_common_house_price != null) {
					ly_common_house_price.setVisibility(View.VISIBLE);
				}
				isRentSocialHousing = false;
			}
		} else {
			//一般
			isRentSocialHousing = false;
		}

		// housetype "1" (owner) or "2" (agency agent) keeps the owner and agent choices and hides
		// the intermediary one. Any other value, including a missing one, counts as an
		// intermediary, is stored as housetype "3", and sets isAgent.
		if ("1".equals(housetype) || "2".equals(housetype)) {
			isAgent = false;
			if (tv_agent != null) {
				tv_agent.setVisibility(View.VISIBLE);
			}
			if (tv_intermediary != null) {
				tv_intermediary.setVisibility(View.GONE);
			}
			if ("2".equals(housetype)) {//仲介代理
				if (tv_agent != null) {
					tv_agent.setVisibility(View.VISIBLE);
					tv_agent.setTag("1");
					tv_agent.setTextColor(Color.WHITE);
					tv_agent.setBackgroundResource(R.drawable.shape_post_tag_select_bg);
				}
				// The housetype is written to mPostData here so the preselected identity is posted
				// even if the user never taps a choice.
				mPostData.put("housetype", "2");
			} else if ("1".equals(housetype)) { //屋主
				if (tv_owner != null) {
					tv_owner.setVisibility(View.VISIBLE);
					tv_owner.setTag("1");
					tv_owner.setTextColor(Color.WHITE);
					tv_owner.setBackgroundResource(R.drawable.shape_post_tag_select_bg);
				}
				mPostData.put("housetype", "1");
			}
		} else {
			isAgent = true;
			if (tv_owner != null) {
				tv_owner.setVisibility(View.GONE);
			}
			if (tv_agent != null) {
				tv_agent.setVisibility(View.GONE);
			}
			if (tv_intermediary != null) {
				tv_intermediary.setVisibility(View.VISIBLE);
				tv_intermediary.setTag("1");
				tv_intermediary.setTextColor(Color.WHITE);
				tv_intermediary.setBackgroundResource(R.drawable.shape_post_tag_select_bg);
			}
			mPostData.put("housetype", "3");
		}
	}

}
