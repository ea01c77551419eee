package com.lanvavio.android.house591.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.config.Constants;
import com.lanvavio.android.house591.event.ComitVideoInfoActivityEvent;
import com.lanvavio.android.house591.interfaces.ICallBackListener;
import com.lanvavio.android.house591.interfaces.OnPostValueItemListener;
import com.lanvavio.android.house591.util.GlideUtil;
import com.lanvavio.android.house591.util.PostValueUtil;
import com.lanvavio.android.house591.widget.RoundRectImageView;
import com.lanvavio.log.ALog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HousePostActivity extends BaseActivity implements ICallBackListener, OnPostValueItemListener {

  // 租房类型名称，如：整层住家、獨立套房...
  private TextView leasetypeNameTv;
  // 物件名称
  private EditText titleEt;
  // 物件型态
  private TextView shapeNameTv;
  // 地址
  private TextView addressTv;
  private EditText et_community;
  // 门牌号码
  private EditText addrNumberEt;
  // 格局
  private TextView tv_layout;
  // 楼层
  private TextView tv_floor_name;
  // 坪数
  private EditText areaEt;
  // 租金
  private EditText priceEt;
  // 押金方式
  private TextView depositTypeNameTv;
  // 管理费
  private EditText tv_manage;
  // 特色描述
  private EditText remarkEt;
  // 弄
  private EditText alleyEt;
  // 巷
  private EditText laneEt;
  // 视频上传成功之后修改这个封面
  private RoundRectImageView iv_video;
  private RelativeLayout ry_video_edit;
  // 视频的封面
  private String cover_pic = "";
  // 视频地址
  private String video_url = "";
  // 视频成功之后文件的file_id
  private String file_id = "";
  private String post_id = "";
  // 单选之一是拍照还是视频。
  private RadioButton rb_photo;
  private boolean isHaveVideo = false;
  private int tag = 0;

  private PostValueUtil pvUtil;
  private Context mContext;

  private Map<String, String> mPostData = new HashMap<String, String>();
  private String mPostTypeId = "";
  private boolean isHintEye = false;
  private boolean isTelProtect = false;
  private boolean isRecMoney = false;
  private boolean isSavePost = true;
  private boolean isClickExit = false;

  private TextView tv_furniture_equipment_name;

  @Subscribe(threadMode = ThreadMode.MAIN)
  @SuppressLint("WrongConstant") public void onEventMainThread(ComitVideoInfoActivityEvent event) {
    // The photo radio button is checked first on every video event, whatever the video result
    // turns out to be.
    if (rb_photo != null) rb_photo.setChecked(true);
    String file_id = event.getFile_id();
    String cover_pic = event.getCover_pic();
    String url = event.getUrl();
    String post_id = event.getPost_id();
    // 有视频时显示视频编辑区域，否则保持当前的显示状态
    if (!file_id.equals("") && !cover_pic.equals("")) {
      if (ry_video_edit != null) ry_video_edit.setVisibility(View.VISIBLE);
    } else {
      if (ry_video_edit != null) {
        // Setting VISIBLE when already VISIBLE changes nothing; only the GONE branch changes
        // state.
        if (ry_video_edit.getVisibility() == View.VISIBLE) {
          ry_video_edit.setVisibility(View.VISIBLE);
        } else {
          ry_video_edit.setVisibility(View.GONE);
        }
      }
    }

    // On a delete event the four video fields are overwritten before the URL is checked, so an
    // empty URL clears the stored video data as well as the preview.
    if (event.isDelete()) {
      this.file_id = file_id;
      this.cover_pic = cover_pic;
      this.video_url = url;
      this.post_id = post_id;
      if (iv_video != null) {
        if (event.getUrl() != null) {
          if (event.getUrl().length() > 0) {
            isHaveVideo = true;
            if (ry_video_edit != null) ry_video_edit.setVisibility(View.VISIBLE);
            if (iv_video != null) iv_video.setVisibility(View.VISIBLE);
            RequestOptions options = new RequestOptions();
            Glide.with(mContext).asBitmap().apply(options).load(event.getUrl()).into(iv_video);
          } else { // 如果没有视频
            isHaveVideo = false;
            // An empty URL after a delete puts the upload placeholder back into the preview and
            // hides the editing area, while the preview itself stays visible.
            GlideUtil.INSTANCE.loadLocalImage(mContext.getApplicationContext(), R.drawable.icon_upload_video, iv_video);
            if (ry_video_edit != null) ry_video_edit.setVisibility(View.GONE);
            if (iv_video != null) iv_video.setVisibility(View.VISIBLE);
          }
        }
        ALog.e("===图片" + event.getUrl());
      }
    } else {
      // For a non-delete event the stored video fields change only when a non-empty URL arrives,
      // so an empty URL keeps any video recorded earlier.
      if (iv_video != null) {
        if (event.getUrl() != null) {
          if (event.getUrl().length() > 0) {
            isHaveVideo = true;
            if (ry_video_edit != null) ry_video_edit.setVisibility(View.VISIBLE);
            if (iv_video != null) iv_video.setVisibility(View.VISIBLE);
            RequestOptions options = new RequestOptions();
            Glide.with(mContext).asBitmap().apply(options).load(event.getUrl()).into(iv_video);
            this.file_id = file_id;
            this.cover_pic = cover_pic;
            this.video_url = url;
            this.post_id = post_id;
          } else { // 如果没有视频
            ALog.e("====value" + event.getFrom());

            // This checks the local cover_pic from the event, not the field, so the editing area
            // can be hidden only when the event carries no cover.
            if (cover_pic != null) {
              if (cover_pic.length() < 1) {
                if (ry_video_edit != null) {
                  if (ry_video_edit.getVisibility() == View.VISIBLE) {
                    ry_video_edit.setVisibility(View.VISIBLE);
                    if (iv_video != null) iv_video.setVisibility(View.VISIBLE);
                  } else if (tag == 1) {
                    ry_video_edit.setVisibility(View.GONE);
                    if (iv_video != null) iv_video.setVisibility(View.VISIBLE);
                  }
                }
              }
            }
          }
        }
        ALog.e("===图片" + event.getUrl());
      }
    }
  }

  @Override public void onFurnitureEquipment(String furnitureName, String equipmentName, String fixture, String hometools) {
    if (mPostData != null) {
      // Both ids are written even when null or empty, so a later call with no selection replaces
      // the earlier values instead of keeping them.
      mPostData.put("fixture", fixture);
      mPostData.put("hometools", hometools);
    }

    if (TextUtils.isEmpty(furnitureName)) {
      furnitureName = "";
    }

    // The label joins both names with "、" when both are present, and falls back to whichever one
    // is non-empty. Example: "沙發", "冷氣" becomes "沙發、冷氣".
    if (TextUtils.isEmpty(equipmentName)) {
      equipmentName = furnitureName;
    } else {
      if (!TextUtils.isEmpty(furnitureName)) {
        equipmentName = furnitureName + "、" + equipmentName;
      }
    }

    // With neither name present, the default prompt string is shown instead of a blank label.
    if (TextUtils.isEmpty(equipmentName)) {
      equipmentName = getResources().getString(R.string.post_furniture_equipment_text);
    }

    if (tv_furniture_equipment_name != null) {
      tv_furniture_equipment_name.setText(equipmentName);
    }
  }

  /**
   * 返回键
   */
  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    switch (keyCode) {
      // Back is always consumed here and sent through backToFront(), so the framework never
      // finishes the activity directly on this key.
      case KeyEvent.KEYCODE_BACK:
        backToFront();
        return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * Each option group follows the same rule: if the group map is present, its id goes into
   * mPostData under the post key and its non-empty name is shown as a chip; if the group is
   * absent, a default is written so no stale value from an earlier selection remains. Chip order
   * follows the order of the blocks below.
   */
  @Override public void onMoreInfo(Map<String, Map<String, String>> values) {
    // With null values nothing is written to mPostData, and an empty list is still passed to
    // addMoreInfoView, which clears the shown options.
    List<String> moreInfoList = new ArrayList<String>();
    if (values != null) {
      Map<String, String> cartplace = null;

      if (values.containsKey("cartplace")) {
        cartplace = values.get("cartplace");
      }

      if (cartplace != null) {
        String id = "";
        if (cartplace.containsKey("id")) {
          id = cartplace.get("id");
        }

        String name = "";
        if (cartplace.containsKey("name")) {
          name = cartplace.get("name");
        }
        if (!TextUtils.isEmpty(name)) {
          moreInfoList.add(name);
        }

        // A present group with no "id" key still writes an empty string, which differs from the
        // "0" default used when the group is absent.
        mPostData.put("cartplace", id);
      } else {
        // cartplace and sex default to "0" when absent, while every other group defaults to an
        // empty string.
        mPostData.put("cartplace", "0");
      }

      // 租屋频道
      if (mPostTypeId.equals(Constants.CHANNEL_KEY_MAP.get("rent"))) {
        Map<String, String> decorate = null;

        if (values.containsKey("decorate")) {
          decorate = values.get("decorate");
        }

        if (decorate != null) {
          String id = "";
          if (decorate.containsKey("id")) {
            id = decorate.get("id");
          }

          String name = "";
          if (decorate.containsKey("name")) {
            name = decorate.get("name");
          }
          if (!TextUtils.isEmpty(name)) {
            moreInfoList.add(name);
          }
          // The input key "decorate" is stored under "fitment", and "orientation" below under
          // "direction".
          mPostData.put("fitment", id);
        } else {
          mPostData.put("fitment", "");
        }

        Map<String, String> orientation = null;

        if (values.containsKey("orientation")) {
          orientation = values.get("orientation");
        }

        if (orientation != null) {
          String id = "";
          if (orientation.containsKey("id")) {
            id = orientation.get("id");
          }

          String name = "";
          if (orientation.containsKey("name")) {
            name = orientation.get("name");
          }
          if (!TextUtils.isEmpty(name)) {
            moreInfoList.add(name);
          }
          mPostData.put("direction", id);
        } else {
          mPostData.put("direction", "");
        }
      }

      Map<String, String> lift = null;

      if (values.containsKey("lift")) {
        lift = values.get("lift");
      }

      if (lift != null) {
        String id = "";
        if (lift.containsKey("id")) {
          id = lift.get("id");
        }

        String name = "";
        if (lift.containsKey("name")) {
          name = lift.get("name");
        }
        if (!TextUtils.isEmpty(name)) {
          moreInfoList.add(name);
        }
        mPostData.put("lift", id);
      } else {
        mPostData.put("lift", "");
      }

      Map<String, String> cook = null;

      if (values.containsKey("cook")) {
        cook = values.get("cook");
      }

      if (cook != null) {
        String id = "";
        if (cook.containsKey("id")) {
          id = cook.get("id");
        }

        String name = "";
        if (cook.containsKey("name")) {
          name = cook.get("name");
        }
        if (!TextUtils.isEmpty(name)) {
          moreInfoList.add(name);
        }
        mPostData.put("cook", id);
      } else {
        mPostData.put("cook", "");
      }

      Map<String, String> pet = null;

      if (values.containsKey("pet")) {
        pet = values.get("pet");
      }

      if (pet != null) {
        String id = "";
        if (pet.containsKey("id")) {
          id = pet.get("id");
        }

        String name = "";
        if (pet.containsKey("name")) {
          name = pet.get("name");
        }
        if (!TextUtils.isEmpty(name)) {
          moreInfoList.add(name);
        }
        mPostData.put("pet", id);
      } else {
        mPostData.put("pet", "");
      }

      Map<String, String> students = null;

      if (values.containsKey("students")) {
        students = values.get("students");
      }

      if (students != null) {
        String id = "";
        if (students.containsKey("id")) {
          id = students.get("id");
        }

        String name = "";
        if (students.containsKey("name")) {
          name = students.get("name");
        }
        if (!TextUtils.isEmpty(name)) {
          moreInfoList.add(name);
        }
        // The input key "students" is stored under the post key "student".
        mPostData.put("student", id);
      } else {
        mPostData.put("student", "");
      }

      Map<String, String> worker = null;

      if (values.containsKey("worker")) {
        worker = values.get("worker");
      }

      if (worker != null) {
        String id = "";
        if (worker.containsKey("id")) {
          id = worker.get("id");
        }

        String name = "";
        if (worker.containsKey("name")) {
          name = worker.get("name");
        }
        if (!TextUtils.isEmpty(name)) {
          moreInfoList.add(name);
        }
        mPostData.put("worker", id);
      } else {
        mPostData.put("worker", "");
      }

      Map<String, String> family = null;

      if (values.containsKey("family")) {
        family = values.get("family");
      }

      if (family != null) {
        String id = "";
        if (family.containsKey("id")) {
          id = family.get("id");
        }

        String name = "";
        if (family.containsKey("name")) {
          name = family.get("name");
        }
        if (!TextUtils.isEmpty(name)) {
          moreInfoList.add(name);
        }
        mPostData.put("family", id);
      } else {
        mPostData.put("family", "");
      }

      Map<String, String> sex = null;

      if (values.containsKey("sex")) {
        sex = values.get("sex");
      }

      if (sex != null) {
        String id = "";
        if (sex.containsKey("id")) {
          id = sex.get("id");
        }

        String name = "";
        if (sex.containsKey("name")) {
          name = sex.get("name");
        }
        if (!TextUtils.isEmpty(name)) {
          moreInfoList.add(name);
        }
        mPostData.put("sex", id);
      } else {
        mPostData.put("sex", "0");
      }

      Map<String, String> spacematerial = null;

      if (values.containsKey("spacematerial")) {
        spacematerial = values.get("spacematerial");
      }

      if (spacematerial != null) {
        String id = "";
        if (spacematerial.containsKey("id")) {
          id = spacematerial.get("id");
        }

        String name = "";
        if (spacematerial.containsKey("name")) {
          name = spacematerial.get("name");
        }
        if (!TextUtils.isEmpty(name)) {
          moreInfoList.add(name);
        }
        mPostData.put("spacematerial", id);
      } else {
        mPostData.put("spacematerial", "");
      }

      Map<String, String> shop = null;

      if (values.containsKey("shop")) {
        shop = values.get("shop");
      }

      if (shop != null) {
        String id = "";
        if (shop.containsKey("id")) {
          id = shop.get("id");
        }

        String name = "";
        if (shop.containsKey("name")) {
          name = shop.get("name");
        }
        if (!TextUtils.isEmpty(name)) {
          moreInfoList.add(name);
        }
        mPostData.put("shop", id);
      } else {
        mPostData.put("shop", "");
      }

      Map<String, String> market = null;

      if (values.containsKey("market")) {
        market = values.get("market");
      }

      if (market != null) {
        String id = "";
        if (market.containsKey("id")) {
          id = market.get("id");
        }

        String name = "";
        if (market.containsKey("name")) {
          name = market.get("name");
        }
        if (!TextUtils.isEmpty(name)) {
          moreInfoList.add(name);
        }
        mPostData.put("market", id);
      } else {
        mPostData.put("market", "");
      }

      Map<String, String> company = null;

      if (values.containsKey("company")) {
        company = values.get("company");
      }

      if (company != null) {
        String id = "";
        if (company.containsKey("id")) {
          id = company.get("id");
        }

        String name = "";
        if (company.containsKey("name")) {
          name = company.get("name");
        }
        if (!TextUtils.isEmpty(name)) {
          moreInfoList.add(name);
        }
        mPostData.put("company", id);
      } else {
        mPostData.put("company", "");
      }

      Map<String, String> park = null;

      if (values.containsKey("park")) {
        park = values.get("park");
      }

      if (park != null) {
        String id = "";
        if (park.containsKey("id")) {
          id = park.get("id");
        }

        String name = "";
        if (park.containsKey("name")) {
          name = park.get("name");
        }
        if (!TextUtils.isEmpty(name)) {
          moreInfoList.add(name);
        }
        mPostData.put("park", id);
      } else {
        mPostData.put("park", "");
      }

      Map<String, String> school = null;

      if (values.containsKey("school")) {
        school = values.get("school");
      }

      if (school != null) {
        String id = "";
        if (school.containsKey("id")) {
          id = school.get("id");
        }

        String name = "";
        if (school.containsKey("name")) {
          name = school.get("name");
        }
        if (!TextUtils.isEmpty(name)) {
          moreInfoList.add(name);
        }
        mPostData.put("school", id);
      } else {
        mPostData.put("school", "");
      }

      Map<String, String> hospital = null;

      if (values.containsKey("hospital")) {
        hospital = values.get("hospital");
      }

      if (hospital != null) {
        String id = "";
        if (hospital.containsKey("id")) {
          id = hospital.get("id");
        }

        String name = "";
        if (hospital.containsKey("name")) {
          name = hospital.get("name");
        }
        if (!TextUtils.isEmpty(name)) {
          moreInfoList.add(name);
        }
        mPostData.put("hospital", id);
      } else {
        mPostData.put("hospital", "");
      }

      Map<String, String> night = null;

      if (values.containsKey("night")) {
        night = values.get("night");
      }

      if (night != null) {
        String id = "";
        if (night.containsKey("id")) {
          id = night.get("id");
        }

        String name = "";
        if (night.containsKey("name")) {
          name = night.get("name");
        }
        if (!TextUtils.isEmpty(name)) {
          moreInfoList.add(name);
        }
        mPostData.put("night", id);
      } else {
        mPostData.put("night", "");
      }
    }

    addMoreInfoView(moreInfoList);
  }

  @Override protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // setIntent is needed so that getIntent() returns the new intent and not the one that first
    // started the activity.
    setIntent(intent);
    Bundle bundle = getIntent().getExtras();
    if (bundle != null) {
      String allfloor = "";
      if (bundle.containsKey("allfloor")) {
        allfloor = bundle.getString("allfloor");
      }

      // allfloor is updated only when non-empty, so a relaunch without it keeps the earlier value.
      if (!TextUtils.isEmpty(allfloor)) {
        mPostData.put("allfloor", allfloor);
      }
    }
  }

  /**
   * Saving on pause stores the draft both when the user leaves and when the activity is only
   * covered by another screen.
   */
  @Override protected void onPause() {
    super.onPause();
    if (pvUtil != null) {
      // 是否保存发布内容
      if (isSavePost) {
        // 物件名称
        if (titleEt != null) {
          pvUtil.setTitleName(titleEt.getText().toString());
        }

        if (remarkEt != null) {
          pvUtil.setFeatures(remarkEt.getText().toString());
        }

        if (alleyEt != null) {
          pvUtil.setAlley(alleyEt.getText().toString());
        }

        if (laneEt != null) {
          pvUtil.setLane(laneEt.getText().toString());
        }

        if (addrNumberEt != null) {
          pvUtil.setNumber(addrNumberEt.getText().toString());
        }

        if (priceEt != null) {
          pvUtil.setPrice(priceEt.getText().toString());
        }

        if (tv_manage != null) {
          pvUtil.setManage(tv_manage.getText().toString());
        }

        if (areaEt != null) {
          pvUtil.setArea(areaEt.getText().toString());
        }

        if (shapeNameTv != null) {
          pvUtil.setShape(shapeNameTv.getText().toString());
          // The shown name and its id are saved as a pair so that a restored draft can show the
          // label and also submit the id.
          pvUtil.setShapeValue(mPostData.containsKey("shape") ? mPostData.get("shape") : "");
        }

        if (addressTv != null) {
          pvUtil.setAddress(addressTv.getText().toString());
          pvUtil.setRegionId(mPostData.containsKey("regionId") ? mPostData.get("regionId") : "");
          pvUtil.setSectionId(mPostData.containsKey("sectionId") ? mPostData.get("sectionId") : "");
          pvUtil.setStreetId(mPostData.containsKey("streetId") ? mPostData.get("streetId") : "");
        }

        if (tv_layout != null) {
          pvUtil.setLayout(tv_layout.getText().toString());
        }

        if (et_community != null) {
          pvUtil.setCommunity(et_community.getText().toString());
        }

        if (depositTypeNameTv != null) {
          pvUtil.setDeposit(depositTypeNameTv.getText().toString());
          pvUtil.setDepositValue(mPostData.containsKey("deposit_type") ? mPostData.get("deposit_type") : "");
        }

        if (tv_floor_name != null) {
          pvUtil.setFloor(tv_floor_name.getText().toString());
          pvUtil.setFloorValue(mPostData.containsKey("floor") ? mPostData.get("floor") : "");
          pvUtil.setAllFloorValue(mPostData.containsKey("allfloor") ? mPostData.get("allfloor") : "");
        }

        if (leasetypeNameTv != null) {
          pvUtil.setLease(leasetypeNameTv.getText().toString());
          pvUtil.setLeaseValue(mPostData.containsKey("leasetype") ? mPostData.get("leasetype") : "");
        }

        pvUtil.setIsHintEye(isHintEye);
        pvUtil.setTelProtect(isTelProtect);
        pvUtil.setRecMonry(isRecMoney);
      } else {
        // 不保存且未点击退出时，清除缓存内容
        if (!isClickExit) {
          pvUtil.clearCache();
        }
      }
    }
  }
}
