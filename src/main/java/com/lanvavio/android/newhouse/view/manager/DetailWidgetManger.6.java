/*
 * Drives the clickable parts of a new-house detail screen: back and list navigation, bank and
 * bottom ads, the call button, favourite toggle, share, "more" recommendations and a marketing
 * card for sales-control records. Clicks read state held in fields (the activity, the House and
 * NewHouseDetail models, ad maps, origin strings), so these must be filled before the views become
 * clickable. Alongside each action it raises a flag (call, share, fav and others), and
 * getPushParams packs these into one comma-separated string; clearPushParams resets them. A
 * separate server request fetches the phone service hours and then rebuilds the bottom bar.
 */
package com.lanvavio.android.newhouse.view.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.lanvavio.android.community.market.CommunityMarketRealPriceSalesControlActivity;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.house591.event.FinishEvent;
import com.lanvavio.android.house591.favorite.FavDbHelper;
import com.lanvavio.android.house591.interfaces.CommonResultCallBack;
import com.lanvavio.android.house591.interfaces.OnRequestListener;
import com.lanvavio.android.house591.ui.MainActivity;
import com.lanvavio.android.house591.util.AdUtil;
import com.lanvavio.android.house591.util.HighScoreProvider;
import com.lanvavio.android.house591.util.HttpHelper;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.widget.FreePhoneDialog;
import com.lanvavio.android.house591.widget.ShareDialog;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.lanvavio.android.newhouse.model.NewHouseDetail;
import com.lanvavio.android.newhouse.model.NewHouseDetailMarketBean;
import com.lanvavio.android.newhouse.request.ApiRequest;
import com.lanvavio.android.newhouse.util.DialTelephone;
import com.lanvavio.android.newhouse.util.NewHouseCountUtil;
import com.lanvavio.android.newhouse.view.HouseListRecommendActivity;
import com.lanvavio.android.newhouse.view.NewHouseDetailActivity;
import com.lanvavio.android.newhouse.view.NewHouseListActivity;
import com.lanvavio.lib_base.util.AnimationUtil;
import com.android.util.MobileUtil;
import com.android.util.TextUtil;
import com.google.firebase.analytics.FirebaseAnalytics;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Acts as one click listener for many views, dispatching on view id, and as a request listener.
 */
public class DetailWidgetManger implements View.OnClickListener
    , OnRequestListener {
  private Activity mActivity;
  private House mHouse;
  private NewHouseDetail mNewHouse;
  /*行銷模版*/
  private LinearLayout ll_detail_market_card;
  private String where_from;
  private HashMap<String, String> bannerListMap;
  private HashMap<String, String> bottomAdMap;
  private boolean isExit;
  private String detail_from;
  /**
   * Message code on mHandler; clicking the market card removes any pending message with this code
   * so it cannot fire after the card is hidden.
   */
  private static final int MSG_ANIM_MOVE_MARKET_CARD = 204;
  private String widgetFromWhere;
  private String ga_ad_tel;
  private Handler mHandler;
  private double mHouselat;
  private double mHouselng;


  /**
   * Looks up the views before validating the bean, so ll_detail_market_card is assigned even when
   * the method returns early and nothing is bound.
   */
  private void updateMarketUpdateMsg(final NewHouseDetailMarketBean marketBean) {
    TextView mTvMarketCardUpdateNum = mActivity.findViewById(R.id.tv_market_card_update_num);
    TextView mTvMsg = mActivity.findViewById(R.id.tv_market_card_msg);
    ll_detail_market_card = mActivity.findViewById(R.id.ll_detail_market_card);
    if (marketBean == null || TextUtils.isEmpty(marketBean.getCommunity_id()) || marketBean.getSale_ctrl_info() == null) {
      return;
    }
    // The key joins community id and update date with an underscore, e.g. id "88" and date "u"
    // give "88_u".
    card_show_msg_key = marketBean.getCommunity_id() + "_" + marketBean.getUpdate_date();
    mTvMarketCardUpdateNum.setText(marketBean.getSale_ctrl_info().getUpdate_count() + "筆銷售登錄記錄");
    // The message line is written only when both the price and its unit price exist; otherwise the
    // view keeps whatever text it had.
    if (marketBean.getSale_ctrl_info().getPrice() != null && marketBean.getSale_ctrl_info().getPrice().getUnit_price() != null) {
      mTvMsg.setText("#" + marketBean.getSale_ctrl_info().getPrice().getAddress() + "，"
          + marketBean.getSale_ctrl_info().getPrice().getRoom() + "，成交"
          + marketBean.getSale_ctrl_info().getPrice().getUnit_price().getPrice()
          + marketBean.getSale_ctrl_info().getPrice().getUnit_price().getUnit());
    }

    // On click the card opens the sales-control screen, then slides out, is set to GONE and
    // cancels its pending handler message so it does not come back.
    ll_detail_market_card.setOnClickListener(v -> {
      NewGaUtils.doSendEvent(mActivity, "新建案", "銷售登錄表", "底部彈窗點擊");
      Intent intent = new Intent(mActivity, CommunityMarketRealPriceSalesControlActivity.class);
      intent.putExtra("post_id", marketBean.getCommunity_id());
      intent.putExtra("type", "salescontrol");
      intent.putExtra("from", "community_newhouse");
      intent.putExtra("isDoubleTab", true);
      // Reads mHouse at click time, so mHouse must be non-null by then.
      intent.putExtra("housing_type", mHouse.getBuild_type());
      mActivity.startActivity(intent);
      AnimationUtil.moveViewHorizontal(ll_detail_market_card, 0, 1, 500);
      ll_detail_market_card.setVisibility(View.GONE);
      mHandler.removeMessages(MSG_ANIM_MOVE_MARKET_CARD);
    });
  }

  /**
   * Subscribes only when collect_call is "0" and the title's tag shows no earlier subscription
   * (empty or "0"); any other combination does nothing.
   */
  public void checkMarketCollect(String collect_call, final TextView tv_collect_title, NewHouseDetailMarketBean marketBean, final LinearLayout ll_builder_card, final ImageView iv_collect_icon,
            final View market_card_frame) {

    if (!TextUtils.isEmpty(collect_call) && "0".equals(collect_call)) {
      String tag = (String) tv_collect_title.getTag();
      /*原先沒有訂閱過*/
      if (TextUtils.isEmpty(tag) || "0".equals(tag)) {
        NewGaUtils.doSendEvent(mActivity, "新建案", "實價登錄", "訂閱成交");
        doMarketCollect(marketBean.getCommunity_id(), ll_builder_card, tv_collect_title, iv_collect_icon);
      }
    }

  }

  private String shareContent1;
  private String shareContent2;
  private String shareContent3;
  private String shareImageUrl;
  private boolean isFav;
  private FavDbHelper favDbHelper;

  /**
   * Returns an empty string rather than null when no detail model is loaded.
   */
  public String getRegionId() {
    if (mNewHouse != null) {
      return mNewHouse.getRegionId();
    }
    return "";
  }

  private String isFull;
  private String card_show_msg_key;
  /**
   * Favourite state as 0 or 1 before and after the visit; getPushParams compares them to derive
   * the fav flag.
   */
  private int befoFavTag = 0;
  private int afterFavTag = 0;
  /**
   * Behaviour flags reported in the push parameters; each is 0 or 1 except fav, which
   * getPushParams sets to 0, 1 or 2.
   */
  private int share;
  private int call;
  private int image;
  private int address;
  private int fav;
  private int deep;
  private String service_time_start;
  private String service_time_end;
  private String service_title;

  @Override
  public void onClick(View view) {
    // An analytics event is sent for every click before the id switch, even for ids the switch
    // ignores.
    NewGaUtils.doSendEvent(view);
    switch (view.getId()) {
      case R.id.back:
        //消息推播特殊的頁面關閉
        if (freePhoneDialog != null) {
          // Hangs up an active free-phone call when the dialog's code is 3 or 7 before leaving the
          // screen.
          if (freePhoneDialog.code == 3 || freePhoneDialog.code == 7) {
            freePhoneDialog.handUp();
          }
        }
        // Back navigation is chosen in priority order: push feedback "backUrl" opens the list
        // marked from_push, an applink entry opens the housing list on channel 8, a splash entry
        // opens MainActivity, and anything else just finishes.
        if (TextUtil.isNotNull(feedback) && feedback.equals("backUrl")) {
          Intent intent = new Intent(mActivity, NewHouseListActivity.class);
          intent.putExtra("from", "from_push");
          mActivity.startActivity(intent);
          if (mActivity != null && !mActivity.isFinishing())
            mActivity.finish();
        } else if (detail_from != null && detail_from.equals("applink_detail")) {
          Intent intent = new Intent(mActivity, NewHouseListActivity.class);
          intent.putExtra("channelId", "8");
          intent.putExtra("type", "housing");
          intent.putExtra("from", "applink_detail");
          mActivity.startActivity(intent);
          mActivity.finish();
        } else {
          if (TextUtil.isNotNull(widgetFromWhere) && widgetFromWhere.equals("splash")) {
            mActivity.startActivity(new Intent(mActivity, MainActivity.class));
            mActivity.finish();
          } else {
            if (mActivity != null && !mActivity.isFinishing())
              mActivity.finish();
          }
        }
        break;
      case R.id.ll_golist:
        // FinishEvent is posted first so subscribers can close themselves before the list screen
        // is started.
        EventBus.getDefault().post(new FinishEvent());
        Intent intent = new Intent(mActivity, NewHouseListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("channelId", "8");
        intent.putExtras(bundle);
        mActivity.startActivity(intent);
        mActivity.finish();
        break;
      case R.id.iv_first_bank:
        if (null != bannerListMap) {
          NewGaUtils.doSendEvent(mActivity, "銀行房貸合作案", "新建案詳情頁", "房貸小banner位");
          AdUtil.addAdCount(mActivity, bannerListMap.get("event_click"));
          AdUtil.jumpToActivity(mActivity, bannerListMap);
        }
        break;
      case R.id.ll_detail_bottom_right:
        //诉求电话
        doPhone(true, false);
        break;
      case R.id.iv_collect:
        if (mHouse != null) {
          mHouse.setIv_full(isFull);
          // onClickFav returns 1 for added, 0 for removed, -1 for failure and -2 when the
          // favourite limit is reached; isFav is changed only for 1 and 0.
          int nFavCode = favDbHelper.onClickFav(mHouse);

          switch (nFavCode) {
            case 1:
              isFav = true;
              NewGaUtils.doSendEvent(mActivity, "新建案詳情頁", "收藏", "收藏點擊");
              if (BaseApplication.getInstance().isHouseUserLogin()) {
                ToastUtil.showBaseToast(mActivity, "收藏成功!");
              } else {
                // Guests get a second toast line saying the favourite is kept permanently only
                // after login.
                ToastUtil.showBaseToast(mActivity, "收藏成功!", "(登錄后可永久收藏)", 0xff999999);
              }
              if ("clue_ad".equals(where_from)) {
                NewHouseCountUtil.INSTANCE.sendBateAdCount(mActivity, mHouse.getHousePostId(), "collect");
              }
              break;
            case 0:
              isFav = false;
              NewGaUtils.doSendEvent(mActivity, "新建案詳情頁", "收藏", "收藏取消");
              ToastUtil.showBaseToast(mActivity, "取消收藏!");
              break;
            case -1:
              ToastUtil.showBaseToast(mActivity, "收藏失敗，请稍后重试!");
              break;
            case -2:
              ToastUtil.showBaseToast(mActivity, "收藏上限，請先取消物件后再進行收藏!");
              break;
            default:
              break;
          }
          // The favourite UI is refreshed after every result code, including failures.
          updateFavState();
        } else {
          ToastUtil.showBaseToast(mActivity, "收藏失敗，请稍后重试!");
        }
        break;
      case R.id.iv_share:
        // The share flag is set as soon as the dialog opens, whether or not the user actually
        // shares.
        share = 1;
        new ShareDialog(mActivity, "新房屋", shareContent1, shareContent2, shareContent3, shareImageUrl).showDialog();
        Map<String, String> map = new HashMap<>();
        // Dereferences mNewHouse without a check, and the clue_ad branch below also needs mHouse.
        map.put("hid", mNewHouse.getHousePostId());
        if ("clue_ad".equals(where_from)) {
          NewHouseCountUtil.INSTANCE.sendBateAdCount(mActivity, mHouse.getHousePostId(), "share");
        }
        // Reports the share to the statistics endpoint with the house id as "hid".
        new ApiRequest(mActivity, com.lanvavio.android.newhouse.model.Urls.URL_NEW_HOUSE_SHARE_STATISTICS, map).execute();
        break;
      case R.id.tv_more:
        // The cast throws when the host is not a NewHouseDetailActivity; the exception is
        // swallowed so the recommendation screen still opens.
        try {
          ((NewHouseDetailActivity) mActivity).sendNewPushBehavior();
        } catch (Exception e) {
        }
        Intent intent4 = new Intent(mActivity, HouseListRecommendActivity.class);
        Bundle bundle4 = new Bundle();
        bundle4.putString("type", "8");
        bundle4.putString("isNewhouse", "1");
        bundle4.putString("house_id", mHouse.getHousePostId());
        intent4.putExtras(bundle4);
        mActivity.startActivity(intent4);
        break;
      case R.id.iv_bottom_ad:
        if (null != bottomAdMap) {
          AdUtil.addAdCount(mActivity, bottomAdMap.get("event_click"));
          AdUtil.jumpToActivity(mActivity, bottomAdMap);
          NewGaUtils.doSendEvent(mActivity, "廣告點擊-Union", bottomAdMap.get("region_name") + "-" + bottomAdMap.get("position_name"), bottomAdMap.get("order_number"));
        }
        break;
    }
  }

  private String feedback;

  /**
   * Resets five flags but leaves deep unchanged.
   */
  public void clearPushParams() {
    share = 0;
    call = 0;
    image = 0;
    address = 0;
    fav = 0;
  }

  public void doCallPhone() {
    // Strips dashes and turns "轉" (extension) into a comma, e.g. "02-1234轉56" becomes "021234,56",
    // where the comma is the dialler's pause before the extension.
    String phoneNumber = mNewHouse.getPhone().replace("-", "").replace("轉", ",");
    DialTelephone.doCallTelephone(mActivity, phoneNumber);
  }

  public FreePhoneDialog freePhoneDialog;

  /**
   * The clearPushParams argument gates the analytics, count and toast side effects rather than
   * clearing flags; isDoublePhoneJump is passed on to showPhoneDialog.
   */
  public void doPhone(boolean clearPushParams, boolean isDoublePhoneJump) {
    if (clearPushParams) {
      if (mHouse != null) {
        // 电话量细分-新建案
        NewHouseCountUtil.INSTANCE.sendCount(mActivity, "2,5",
                mHouse.getRegionId(), mHouse.getHousePostId());
      }
      Map<String, String> gaCommitMap = new HashMap<>();
      gaCommitMap.put("dial_number", "housing");
      gaCommitMap.put("device", "android");

      HighScoreProvider.setDataList(gaCommitMap);

      Bundle bundle = new Bundle();
      bundle.putString("dial_number", "housing");
      bundle.putString("device", "android");
      FirebaseAnalytics.getInstance(mActivity).logEvent("gtm_event_onclick", bundle);
    }
    // The call flag is set even when no detail model exists and dialling fails.
    call = 1;
    if (mNewHouse != null) {
      // Uses the same number normalisation as doCallPhone before showing the dialog.
      showPhoneDialog(mNewHouse.getPhone().replace("-", "").replace("轉", ","), isDoublePhoneJump);
      if (clearPushParams) {
        NewGaUtils.doSendEvent(mActivity, "新建案詳情頁", "諮詢案場", "諮詢案場點擊數");
      }
    } else {
      if (clearPushParams) {
        ToastUtil.showBaseToast(mActivity, "撥號失敗！");
      }
    }
    //广告线索统计电话点击
    if (!TextUtils.isEmpty(ga_ad_tel) && clearPushParams) {
      NewGaUtils.doSendEvent(mActivity, "中古屋詳情頁", "推荐新建案(广告)", ga_ad_tel);
    }

  }

  /**
   * Posts device, mobile id and build id; on success the service hours and title are stored and
   * the bottom bar is rebuilt.
   */
  public void getPhoneServiceTime(String current_id) {
    Map<String, String> params = new HashMap<>();
    params.put("device", "android");
    params.put("mobile_id", MobileUtil.getSoleId(mActivity));
    params.put("build_id", current_id);
    HttpHelper.postUrlCommon(mActivity, com.lanvavio.android.newhouse.model.Urls.URL_HOUSE_SERVICE_TIME, params, new CommonResultCallBack() {
      @Override
      public void onSuccess(String result) {
        try {
          JSONObject object = new JSONObject(result);
          String status = object.getString("status");
          if (!TextUtils.isEmpty(status) && status.equals("1")) {
            // A JSON null "data" becomes Java null so the isNotNull check skips it.
            String data = object.isNull("data") ? null : object.getString("data");
            if (TextUtil.isNotNull(data)) {
              object = new JSONObject(data);
              service_time_start = object.getString("service_time_start");
              service_time_end = object.getString("service_time_end");
              service_title = object.getString("desc");
            }
          }
          // Runs whenever the response parses, even when status is not "1", so the bottom bar is
          // built with any previously stored hours; a parse failure skips it.
          setBottomLayout();
        } catch (Exception e) {

        }
      }
    });
  }



  public House getHouse() {
    return mHouse;
  }

  public boolean isExit() {
    return isExit;
  }

  /**
   * The primitive double is boxed, so this never returns null; an unset coordinate reads as 0.0.
   */
  public Double getBuildLat() {
    return mHouselat;
  }

  public Double getBuildLng() {
    return mHouselng;
  }

  /**
   * Re-reads favourite state from the database into afterFavTag, then sets fav to 0 when
   * unchanged, 1 when added during the visit and 2 when removed.
   */
  public String getPushParams() {
    if (favDbHelper != null && mHouse != null) {
      if (favDbHelper.isFav(mHouse.getHouseCode())) {
        afterFavTag = 1;
      } else {
        afterFavTag = 0;
      }
    }
    // Without a database helper or house, afterFavTag keeps its last value, so fav compares
    // against stale state.
    if (befoFavTag == afterFavTag) {
      fav = 0;
    } else if (befoFavTag == 0 && afterFavTag == 1) {
      fav = 1;
    } else if (befoFavTag == 1 && afterFavTag == 0) {
      fav = 2;
    }
    // Order is call, fav, image, address, share, deep; e.g. a call and a new favourite with
    // nothing else gives "1,1,0,0,0,0".
    return call + "," + fav + "," + image + "," + address + "," + share + "," + deep;
  }


}
