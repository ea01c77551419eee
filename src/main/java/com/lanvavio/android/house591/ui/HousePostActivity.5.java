package com.lanvavio.android.house591.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lanvavio.android.baselib.util.CommonUtils;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.config.Constants;
import com.lanvavio.android.house591.config.Urls;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.house591.interfaces.ICallBackListener;
import com.lanvavio.android.house591.interfaces.OnPostValueItemListener;
import com.lanvavio.android.house591.util.PrefUtils;
import com.lanvavio.android.house591.view.ProgressView;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.lanvavio.log.ALog;
import com.android.util.NetWorkType;
import com.android.util.ScreenAdapter;
import com.android.util.ScreenSize;
import com.android.util.SharedPreferencesUtil;
import java.util.HashMap;
import java.util.Map;

public class HousePostActivity extends BaseActivity implements ICallBackListener, OnPostValueItemListener {

  private LinearLayout ll_recmoney;

  private Context mContext;
  private boolean isRentSocialHousing = false;
  // 該標記位為判斷統計數據進行正確batch的標記位(只統計一次)
  private int timeTag = 0;

  private BaseApplication mApp;

  private House mHouse = new House();
  private boolean isDeposit = false;
  private String file_id = "";

  private Map<String, String> mPostData = new HashMap<String, String>();
  private String mPostTypeId = "";
  private String mPostKindId = "";
  private String mActionFlag = "";
  private boolean isPartLaw = false;
  private boolean isHintEye = false;
  private boolean isTelProtect = false;
  private boolean isRecMoney = false;
  private EditText linkmanEt;
  private EditText mobileEt;
  private EditText telEt;
  private EditText alleyEt;
  private EditText laneEt;
  private EditText addrNumberEt;

  private TextView tv_floor_name;
  private EditText mEtLine;
  private TextView tv_move_day;
  private TextView tv_layout;
  private TextView tv_house_in_house;
  private TextView tv_have_balcony;
  private EditText et_video_url;
  private RadioButton rb_photo;
  private RadioButton rb_url_youtube;

  private Dialog mDialog = null;
  private TextView mDialogTitle = null;
  private ProgressView mDialogPView = null;

  private int year = 0;
  private int month = 0;
  private int day = 0;

  private SharedPreferencesUtil spUtil;

  /**
   * Checks run in a fixed order (network, login, photo count, form validation), and the first one
   * that fails shows a toast and stops. No dialog or task is started until all of them pass.
   */
  private void doPostHouse() {
    if (!NetWorkType.isNetworkConnected(mContext)) {
      ToastUtil.showBaseToast(mContext, getString(R.string.sys_network_error));
      return;
    }

    if (!BaseApplication.getInstance().isHouseUserLogin()) {
      ToastUtil.showBaseToast(mContext, getString(R.string.sys_user_nologin));
      return;
    }
    // More than 15 queued images are rejected here, before isCheck() runs, so the form is not
    // validated for an upload that would be refused anyway.
    if (getUploadCount() > 15) {
      ToastUtil.showBaseToast(mContext, "圖片最多只能上傳15張！");
      return;
    }
    if (isCheck()) {
      // The add action is the default. The "mdy" flag swaps in the modify action, and later the
      // same flag picks HouseUpdateTask over HouseAddTask, so both choices must stay tied to the
      // same flag.
      Map<String, String> data = CommonUtils.getPostParams("https://api.listing-site.example/api.php", Urls.DO_HOUSE_ADD_ACTION);
      if (mActionFlag.equals("mdy")) {
        data = CommonUtils.getPostParams("https://api.listing-site.example/api.php", Urls.DO_HOUSE_MDY_ACTION);
      }
      data.put("access_token", mApp.getHouseUserInfo().getAccessToken());
      data.put("type", mPostTypeId);
      data.put("houseId", mHouse.getHouseCode());
      data.put("kind", mPostKindId);
      if (mPostData.containsKey("legal_kind")) {
        String legalKind = "1";
        if (mPostData.containsKey("legal_kind")) {
          legalKind = mPostData.get("legal_kind");
        }

        if (legalKind.equals("99")) {
          data.put("purpose", "99");
          data.put("purpose_text", "" + mPostData.get("purpose_text"));

        } else {
          data.put("purpose", "" + legalKind);
          data.put("purpose_text", "" + mPostData.get("purpose_text"));
        }
      }

      // Missing region, section or street ids are sent as "0", not as empty strings.
      data.put("regionid", mPostData.get("regionId") == null ? "0" : mPostData.get("regionId"));
      data.put("sectionid", mPostData.get("sectionId") == null ? "0" : mPostData.get("sectionId"));
      data.put("streetid", mPostData.get("streetId") == null ? "0" : mPostData.get("streetId"));
      data.put("hide_old_deposit_type",
          mPostData.get("hide_old_deposit_type") == null ? ""
              : mPostData.get("hide_old_deposit_type"));
      // Optional, 位置/開關
      data.put("hide_addr_detail", isHintEye ? "1" : "0");
      data.put("alley", "" + alleyEt.getText().toString());
      data.put("lane", "" + laneEt.getText().toString());
      data.put("addr_number", "" + addrNumberEt.getText().toString());
      data.put("address", titleEt.getText().toString());

      // The min/max price pair replaces the single price only when both range fields exist.
      // Otherwise the plain price field is sent.
      if (isRentSocialHousing && et_max_price != null && et_min_price != null) {
        data.put("price", et_max_price.getText().toString());
        data.put("min_price", et_min_price.getText().toString());
      } else {
        data.put("price", priceEt.getText().toString());
      }
      data.put("remark", remarkEt.getText().toString());
      data.put("linkman", linkmanEt.getText().toString());
      data.put("mobile", mobileEt.getText().toString());
      data.put("tel", telEt.getText().toString());
      // Optional, 影音/開關
      // Youtube
      if (rb_url_youtube != null && rb_url_youtube.isChecked() && et_video_url != null) {
        if (mPostTypeId.equals("1")) {
          data.put("videoUrl", et_video_url.getText().toString());
          data.put("videoFileId", "");
          data.put("videoSource", "1");
        } else {
          data.put("youtubeURL", et_video_url.getText().toString());
          data.put("videoFileId", "");
          data.put("videoSource", "1");
        }
      }
      // 上傳圖片時摧帶數據
      if (mPostKindId.equals("9") || mPostKindId.equals("10") || mPostKindId.equals("5") || mPostKindId.equals("6") ||
          mPostKindId.equals("12") || mPostKindId.equals("7") || mPostKindId.equals("8") || mPostKindId.equals("11")
          || mPostKindId.equals("24")) {
        // 编辑时不上传
        if (!mActionFlag.equals("mdy")) {
          // Upload alert ids stored in preferences are attached only when a listing is added, not
          // when it is modified, and only for the kinds listed above.
          spUtil = new SharedPreferencesUtil("alert_id", mContext);
          String upJson = spUtil.getString("alert_id");
          data.put("uploadAlertIds", upJson);
          ALog.e("===上传操作行为记录", upJson);
        }
      }
      // 選擇上傳影片時送出已上傳的影片檔案
      if (rb_photo != null && rb_photo.isChecked()) {
        if (mPostKindId.equals("9") || mPostKindId.equals("10") || mPostKindId.equals("5") || mPostKindId.equals("6") ||
            mPostKindId.equals("12") || mPostKindId.equals("7") || mPostKindId.equals("8") || mPostKindId.equals("11")
            || mPostKindId.equals("24") || mPostKindId.equals("1") || mPostKindId.equals("2") || mPostKindId.equals("3")
            || mPostKindId.equals("4") || mPostKindId.equals("8")) {
          if (mPostTypeId.equals("1")) {
            data.put("videoFileId", file_id);
            data.put("videoUrl", "");
            data.put("videoSource", "3");
          } else {
            data.put("videoFileId", file_id);
            data.put("youtubeURL", "");
            data.put("videoSource", "3");
          }
        }
      }

      // A non-empty LINE id is turned into a profile link by adding the fixed prefix. An empty
      // field is sent as an empty string.
      if (mEtLine.getText().toString().length() > 0) {
        data.put("line", "https://line.me/ti/p/" + mEtLine.getText().toString());
      } else {
        data.put("line", mEtLine.getText().toString());
      }
      // 资料设置
      data.put("is_hide_tel", isTelProtect ? "1" : "0");
      data.put("tel_agreement", "1");
      // isrecmoney is sent only while its row is visible, so a hidden option never sends a stale
      // value.
      if (ll_recmoney.getVisibility() == View.VISIBLE) {
        data.put("isrecmoney", isRecMoney ? "1" : "0");
      }

      if (mPostTypeId.equals(Constants.CHANNEL_KEY_MAP.get("rent"))) {
        // 車位屬性。若為車位則不送
        if (!mPostKindId.equals("7")) {
          // isRentC marks parking or scooter rentals. Those skip the shape, floor, price note,
          // parking, equipment, tenant and surroundings fields below.
          if (!isRentC) {
            data.put("shape", mPostData.get("shape") == null ? "" : mPostData.get("shape"));
          }
        }
        if (!isRentC) {
          if (isPartLaw) {
            data.put("floor", mPostData.containsKey("floor") ? mPostData.get("floor") : "");
            data.put("allfloor", mPostData.containsKey("allfloor") ? mPostData.get("allfloor") : "");
            data.put("new_floor", tv_floor_name.getText().toString().trim());
            data.put("have_certificate", mPostData.containsKey("have_certificate") ? mPostData.get("have_certificate") : "");
            data.put("build_area", mPostData.containsKey("build_area") ? mPostData.get("build_area") : "");

            // 新门牌号
            String addr = addrNumberEt.getText().toString().trim();
            String zhi = et_zhi.getText().toString().trim();
            if (TextUtils.isEmpty(zhi)) {
              data.put("new_addr_number", "" + addr + "號");
            } else {
              if (zhi.equals("0")) {
                data.put("new_addr_number", "" + addr + "號");
              } else {
                data.put("new_addr_number", "" + addr + "號之" + zhi);
              }

            }

          } else {
            data.put("floor", mPostData.containsKey("floor") ? mPostData.get("floor") : "");
            data.put("allfloor", mPostData.containsKey("allfloor") ? mPostData.get("allfloor") : "");
          }
        }

        if (!(mPostKindId.equals("3") || mPostKindId.equals("4") || mPostKindId.equals("7") || mPostKindId.equals("11"))) {
          if (et_community != null) {
            data.put("casename", et_community.getText().toString());
            data.put("casesid", mPostData.containsKey("casesid") ? mPostData.get("casesid") : "0");
          }
        }
        // 格局
        boolean hasRoom =
            (mPostKindId.equals("1") || mPostKindId.equals("12") || mPostKindId.equals("24")) ? true : false;
        if (hasRoom) {
          // The layout label is split at its unit characters. For example, "2房1廳1衛1陽台" gives room
          // "2", hall "1", toilet "1", balcony "1". An open-plan label sends "99" in
          // hide_opennesslayout and leaves the four counts empty.
          String resultStr = tv_layout.getText().toString();
          String room = "";
          String hall = "";
          String toilet = "";
          String balcony = "";
          String hideOpenesslayout = "";
          if (resultStr.contains("開放式")) {
            hideOpenesslayout = "99";
          } else {
            if (resultStr.contains("房")) {
              room = resultStr.substring(0, resultStr.indexOf("房"));
            }
            if (resultStr.contains("廳")) {
              // If "房" is missing, indexOf returns -1, so the hall substring starts at index 0.
              // The same happens for each later unit when the unit before it is missing.
              hall = resultStr.substring(resultStr.indexOf("房") + 1, resultStr.indexOf("廳"));
            }
            if (resultStr.contains("衛")) {
              toilet = resultStr.substring(resultStr.indexOf("廳") + 1, resultStr.indexOf("衛"));
            }
            if (resultStr.contains("陽台")) {
              balcony = resultStr.substring(resultStr.indexOf("衛") + 1, resultStr.indexOf("陽台"));
            }
          }
          data.put("room", room);
          data.put("hall", hall);
          data.put("toilet", toilet);
          data.put("balcony", balcony);
          data.put("hide_opennesslayout", hideOpenesslayout);

        }
        // 雅房/住宅屬性(是否整層住家)
        if (mPostKindId.equals("2")) {
          if (tv_house_in_house != null) {
            // The view tag must already hold a Boolean. Unboxing a missing tag throws a
            // NullPointerException.
            boolean floorInFloor = (Boolean) tv_house_in_house.getTag();
            data.put("floor_in_floor", floorInFloor ? "1" : "0");

          }
        }
        // 是否有陽台
        if (mPostKindId.equals("2") || mPostKindId.equals("3") || mPostKindId.equals("4")) {
          if (tv_have_balcony != null) {
            boolean is_balcon = (Boolean) tv_have_balcony.getTag();
            data.put("is_balcony", is_balcon ? "1" : "0");

          }
        }
        // 搬入日
        if (mPostKindId.equals("1") || mPostKindId.equals("3") || mPostKindId.equals("2") || mPostKindId.equals("24")) {
          if (tv_move_day != null) {
            // The date is zero-padded to yyyy-MM-dd. For example, year 2024, month 3, day 7 gives
            // "2024-03-07". Month and day are sent exactly as stored, with no range check.
            String strMonth = month + "";
            String strDay = day + "";

            if (month < 10) {
              strMonth = "0" + month;
            }

            if (day < 10) {
              strDay = "0" + day;
            }
            String _data = "" + year + "-" + strMonth + "-" + strDay + "";
            data.put("cometime", _data);
          }
        }
        // 管理費
        boolean hasManageFee =
            (mPostKindId.equals("1") || mPostKindId.equals("2") || mPostKindId.equals("5") || mPostKindId.equals("6")
                || mPostKindId.equals("12") ||
                mPostKindId.equals("24")) ? true
                : false;
        if (hasManageFee) {
          if (tv_manage != null) {
            data.put("manageprice", tv_manage.getText().toString());
          }
        }

        data.put("area", areaEt.getText().toString());
        // 價格說明。若為車位/機車則不送
        boolean hasPriceAdd =
            mPostKindId.equals("5") || mPostKindId.equals("6") || mPostKindId.equals("7") ? false : true;
        if (hasPriceAdd) {
          if (!isRentC) {
            data.put("priceadd", mPostData.get("priceadd") == null ? "" : mPostData.get("priceadd"));
          }
        }
        // 押金
        if (mActionFlag.equals("mdy")) {
          // When modifying, deposit_type is sent only if isDeposit is set. When adding, it is
          // always sent, with missing values sent as "".
          if (isDeposit)
            data.put("deposit_type", mPostData.get("deposit_type") == null ? "" : mPostData.get("deposit_type"));
        } else {
          data.put("deposit_type", mPostData.get("deposit_type") == null ? "" : mPostData.get("deposit_type"));
        }
        // 租期
        data.put("leasetype", mPostData.get("leasetype") == null ? "" : mPostData.get("leasetype"));
        // 車位租金。若為車位/機車則不送
        if (!mPostKindId.equals("7")) {
          if (!isRentC) {
            data.put("cartplace", mPostData.get("cartplace") == null ? "0" : mPostData.get("cartplace"));
          }
        }
        // 家具家電,設備/房東性別屬性 /適合的房客/車位類型/附加設備
        boolean hasAcquipment = (mPostKindId.equals("5") ||
            mPostKindId.equals("6") || mPostKindId.equals("7")) ? false : true;

        if (hasAcquipment) {
          if (!isRentC) {
            data.put("fixture", mPostData.get("fixture") == null ? "" : mPostData.get("fixture"));
          }
        }
        if (hasAcquipment) {
          if (!isRentC) {
            data.put("hometools", mPostData.get("hometools") == null ? "" : mPostData.get("hometools"));
          }
        }
        if (mPostKindId.equals("1") || mPostKindId.equals("2") || mPostKindId.equals("12") || mPostKindId.equals("24")) {
          data.put("direction", mPostData.get("direction") == null ? "" : mPostData.get("direction"));
        }
        if (hasAcquipment) {
          if (!isRentC) {
            data.put("cook", mPostData.get("cook") == null ? "" : mPostData.get("cook"));
            data.put("pet", mPostData.get("pet") == null ? "" : mPostData.get("pet"));
            if (!mPostKindId.equals("12")) {
              data.put("lift", mPostData.get("lift") == null ? "" : mPostData.get("lift"));
            }
          }
        }
        if (mPostKindId.equals("3") || mPostKindId.equals("4")) {
          data.put("spacematerial", mPostData.get("spacematerial") == null ? "" : mPostData.get("spacematerial"));
        }
        if (mPostKindId.equals("5")) {
          data.put("fitment", mPostData.get("fitment") == null ? "" : mPostData.get("fitment"));
        }
        if (mPostKindId.equals("2") || mPostKindId.equals("3") || mPostKindId.equals("4") || mPostKindId.equals("12")) {
          data.put("sex", mPostData.get("sex") == null ? "0" : mPostData.get("sex"));
        }
        if (hasAcquipment) {
          if (!isRentC) {
            // Tenant types are joined with commas in a fixed order (student, worker, family), and
            // empty entries are skipped. For example, student "1" and family "3" give "1,3".
            StringBuffer sb2 = new StringBuffer("");
            if (!TextUtils.isEmpty(mPostData.get("student"))) {
              sb2.append(mPostData.get("student"));
            }
            if (!TextUtils.isEmpty(mPostData.get("worker"))) {
              if (sb2.toString().equals("")) {
                sb2.append(mPostData.get("worker"));
              } else {
                sb2.append("," + mPostData.get("worker"));
              }
            }
            if (!TextUtils.isEmpty(mPostData.get("family"))) {
              if (sb2.toString().equals("")) {
                sb2.append(mPostData.get("family"));
              } else {
                sb2.append("," + mPostData.get("family"));
              }
            }
            data.put("degree", sb2.toString());
          }
        }
        // 周圍資源。若為車位/機車則不送
        boolean hasAroundResources = mPostKindId.equals("6") || mPostKindId.equals("7") ? false : true;
        if (hasAroundResources) {
          if (!isRentC) {
            // Surroundings are joined the same way in a fixed order (shop, market, company, park,
            // hospital, school, night). Empty entries are skipped, so there is never a leading or
            // doubled comma.
            StringBuffer sb = new StringBuffer("");
            if (!TextUtils.isEmpty(mPostData.get("shop"))) {
              sb.append(mPostData.get("shop"));
            }
            if (!TextUtils.isEmpty(mPostData.get("market"))) {
              if (sb.toString().equals("")) {
                sb.append(mPostData.get("market"));
              } else {
                sb.append("," + mPostData.get("market"));
              }
            }
            if (!TextUtils.isEmpty(mPostData.get("company"))) {
              if (sb.toString().equals("")) {
                sb.append(mPostData.get("company"));
              } else {
                sb.append("," + mPostData.get("company"));
              }
            }
            if (!TextUtils.isEmpty(mPostData.get("park"))) {
              if (sb.toString().equals("")) {
                sb.append(mPostData.get("park"));
              } else {
                sb.append("," + mPostData.get("park"));
              }
            }
            if (!TextUtils.isEmpty(mPostData.get("hospital"))) {
              if (sb.toString().equals("")) {
                sb.append(mPostData.get("hospital"));
              } else {
                sb.append("," + mPostData.get("hospital"));
              }
            }
            if (!TextUtils.isEmpty(mPostData.get("school"))) {
              if (sb.toString().equals("")) {
                sb.append(mPostData.get("school"));
              } else {
                sb.append("," + mPostData.get("school"));
              }
            }
            if (!TextUtils.isEmpty(mPostData.get("night"))) {
              if (sb.toString().equals("")) {
                sb.append(mPostData.get("night"));
              } else {
                sb.append("," + mPostData.get("night"));
              }
            }
            data.put("living", sb.toString());
          }
        }
        // 運輸分類(機車)
        if (mPostKindId.equals("8")) {
          data.put("carttype", mPostData.get("carttype") == null ? "" : mPostData.get("carttype"));
          data.put("cartmodel", mPostData.get("cartmodel") == null ? "" : mPostData.get("cartmodel"));
        }
        // 土地用途/道路寛度（土地）
        if (mPostKindId.equals("11")) {
          data.put("groundtype", mPostData.get("groundtype") == null ? "" : mPostData.get("groundtype"));
          data.put("groundkind", mPostData.get("groundkind") == null ? "" : mPostData.get("groundkind"));
        }
      } else if (mPostTypeId.equals(Constants.CHANNEL_KEY_MAP.get("sale"))) {
        data.put("area", areaEt.getText().toString());
        // 車位屬性/形狀/是否出租/車位性質/周圍資源。若為車位則不送
        if (!(mPostKindId.equals("7") || mPostKindId.equals("8") || mPostKindId.equals("11"))) {
          data.put("shape", mPostData.get("shape") == null ? "" : mPostData.get("shape"));
          data.put("isrenting", mPostData.get("isrenting") == null ? "" : mPostData.get("isrenting"));
          data.put("hasCarport", mPostData.get("hasCarport") == null ? "" : mPostData.get("hasCarport"));
          // The above/below-ground parking type is sent only when hasCarport is exactly "1".
          if (!TextUtils.isEmpty(mPostData.get("hasCarport"))) {
            if (mPostData.get("hasCarport").equals("1")) {
              // 新车位地上地下
              data.put("cartplacetypeNew", mPostData.get("cartplacetypeNew") == null ? ""
                  : mPostData.get("cartplacetypeNew"));
            }
          }
          data.put("carport", mPostData.get("carport") == null ? "" : mPostData.get("carport"));
          if (!mPostKindId.equals("5")) {
            data.put("direction", mPostData.get("direction") == null ? "" : mPostData.get("direction"));
          }
          if (!mPostKindId.equals("6")) {
            data.put("fitment", mPostData.get("fitment") == null ? "" : mPostData.get("fitment"));
          }
        } else {
          // 車位屬性/形狀
          if (mPostKindId.equals("7")) {
            data.put("shape", mPostData.get("shape") == null ? "" : mPostData.get("shape"));
            // 運輸分類(機車)
          } else if (mPostKindId.equals("8")) {
            data.put("carttype", mPostData.get("carttype") == null ? "" : mPostData.get("carttype"));
            data.put("cartmodel", mPostData.get("cartmodel") == null ? "" : mPostData.get("cartmodel"));
            // 土地用途/道路寛度（土地）
          } else if (mPostKindId.equals("11")) {
            data.put("groundtype", mPostData.get("groundtype") == null ? "" : mPostData.get("groundtype"));
            data.put("groundkind", mPostData.get("groundkind") == null ? "" : mPostData.get("groundkind"));
          }
        }
        if (!(mPostKindId.equals("7") || mPostKindId.equals("8") || mPostKindId.equals("11"))) {
          if (et_community != null) {
            data.put("casename", et_community.getText().toString());
            data.put("casesid", mPostData.containsKey("casesid") ? mPostData.get("casesid") : "0");
          }
        }

        // 管理費
        boolean hasManageFee = (mPostKindId.equals("8") || mPostKindId.equals("11")) ? false : true;
        if (hasManageFee) {
          if (tv_manage != null) {
            data.put("manageprice", tv_manage.getText().toString());
          }
        }
        boolean hasAroundResources = (mPostKindId.equals("8") || mPostKindId.equals("11")) ? false : true;
        if (hasAroundResources) {
          StringBuffer sb = new StringBuffer("");
          if (!TextUtils.isEmpty(mPostData.get("shop"))) {
            sb.append(mPostData.get("shop"));
          }
          if (!TextUtils.isEmpty(mPostData.get("market"))) {
            if (sb.toString().equals("")) {
              sb.append(mPostData.get("market"));
            } else {
              sb.append("," + mPostData.get("market"));
            }
          }
          if (!TextUtils.isEmpty(mPostData.get("company"))) {
            if (sb.toString().equals("")) {
              sb.append(mPostData.get("company"));
            } else {
              sb.append("," + mPostData.get("company"));
            }
          }
          if (!TextUtils.isEmpty(mPostData.get("park"))) {
            if (sb.toString().equals("")) {
              sb.append(mPostData.get("park"));
            } else {
              sb.append("," + mPostData.get("park"));
            }
          }
          if (!TextUtils.isEmpty(mPostData.get("hospital"))) {
            if (sb.toString().equals("")) {
              sb.append(mPostData.get("hospital"));
            } else {
              sb.append("," + mPostData.get("hospital"));
            }
          }
          if (!TextUtils.isEmpty(mPostData.get("school"))) {
            if (sb.toString().equals("")) {
              sb.append(mPostData.get("school"));
            } else {
              sb.append("," + mPostData.get("school"));
            }
          }
          if (!TextUtils.isEmpty(mPostData.get("night"))) {
            if (sb.toString().equals("")) {
              sb.append(mPostData.get("night"));
            } else {
              sb.append("," + mPostData.get("night"));
            }
          }
          data.put("living", sb.toString());
        }

        // hide floor and houseage in car/moto sale
        if (!(mPostKindId.equals("8") || mPostKindId.equals("11"))) {
          data.put("floor", mPostData.containsKey("floor") ? mPostData.get("floor") : "");
          data.put("allfloor", mPostData.containsKey("allfloor") ? mPostData.get("allfloor") : "");
          data.put("houseage", houseageEt.getText().toString());
        }

        // 格局
        boolean hasRoom =
            (mPostKindId.equals("9") || mPostKindId.equals("10") || mPostKindId.equals("12") || mPostKindId.equals("24"))
                ? true : false;
        if (hasRoom) {
          // The sale layout uses the same parsing as the rent layout above. Any change to the
          // label format has to be made in both places.
          String resultStr = tv_layout.getText().toString();
          String room = "";
          String hall = "";
          String toilet = "";
          String balcony = "";
          String hideOpenesslayout = "";
          if (resultStr.contains("開放式")) {
            hideOpenesslayout = "99";
          } else {
            if (resultStr.contains("房")) {
              room = resultStr.substring(0, resultStr.indexOf("房"));
            }
            if (resultStr.contains("廳")) {
              hall = resultStr.substring(resultStr.indexOf("房") + 1, resultStr.indexOf("廳"));
            }
            if (resultStr.contains("衛")) {
              toilet = resultStr.substring(resultStr.indexOf("廳") + 1, resultStr.indexOf("衛"));
            }
            if (resultStr.contains("陽台")) {
              balcony = resultStr.substring(resultStr.indexOf("衛") + 1, resultStr.indexOf("陽台"));
            }
          }
          data.put("room", room);
          data.put("hall", hall);
          data.put("toilet", toilet);
          data.put("balcony", balcony);
          data.put("hide_opennesslayout", hideOpenesslayout);

        }
      }

      // 上傳所用圖片路徑列表
      data.put("paths", getUploadPaths());

      LayoutInflater factory = LayoutInflater.from(mContext);
      View v = factory.inflate(R.layout.submit_dialog, null);
      mDialogTitle = (TextView) v.findViewById(R.id.submit_tv_title);
      mDialogPView = (ProgressView) v.findViewById(R.id.submit_progress_view);
      // The progress bar is 60% of the screen width and 4dp tall. The dialog is 80% of the screen
      // width and one third of that as its height.
      int pw = (int) (ScreenSize.width * 0.6f);
      int ph = ScreenSize.dipToPx(mContext, 4f);

      mDialogPView.init(pw, ph);
      mDialogPView.setCurProgress(0f);
      mDialogPView.invalidate();

      // 進行修改長寬調整
      ScreenAdapter.setRelativeLayoutSize(mDialogPView, pw, ph);

      mDialogTitle.setText("正在提交資訊，請耐心等候");

      // Any earlier submit dialog is cancelled and dropped before a new one is built, so repeated
      // submits never stack dialogs.
      if (mDialog != null) {
        if (mDialog.isShowing()) {
          mDialog.cancel();
        }
        mDialog = null;
      }
      mDialog = new Dialog(mContext, R.style.loading_dialog);
      mDialog.setCancelable(true);
      mDialog.setCanceledOnTouchOutside(false);
      mDialog.setContentView(v, new LinearLayout.LayoutParams((int) (ScreenSize.width * 0.8f),
          (int) (ScreenSize.width * 0.8f) / 3));

      if (!mDialog.isShowing()) {
        mDialog.show();
      }
      // housetype defaults to "1" when the form never set it.
      data.put("housetype", mPostData.containsKey("housetype") ? mPostData.get("housetype") : "1");
      try {
        // 轉換時間並計算時間
        endTime = System.currentTimeMillis();
        // The elapsed time is converted to whole seconds as a double. For example, 12345 ms gives
        // 12.0, which is sent as "12.0".
        double d = Math.round((double) (endTime - startTime) / 1000);
        // timeTag limits the statistics call to the first submit. Resubmitting after a failure
        // does not record the duration again.
        if (timeTag == 0) {
          // 统计
          statisticalData(d, 2);
          timeTag = 1;// 防止反复提交后执行该代码

        }
        Map<String, String> provinceData = PrefUtils.getLastCity(mContext);
        data.put("positionRegionId", provinceData.get("id"));
        // Any exception in this block is ignored. The submit still goes ahead, possibly without
        // positionRegionId or duration.
        data.put("duration", d + "");
      } catch (Exception e) {
      }
      // Both timestamps are reset after every submit, so a later submit measures from 0 unless
      // startTime is set again.
      endTime = 0L;
      startTime = 0L;
      if (mActionFlag.equals("mdy")) {
        // The tasks run on the shared thread pool, not the default serial executor. The same data
        // map is passed to the task.
        new HouseUpdateTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data);
      } else {
        new HouseAddTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data);

      }
    }
  }


  private EditText areaEt;
  private EditText houseageEt;
  private EditText et_min_price;
  private EditText et_max_price;
  // 車位或機車
  private boolean isRentC = false;
  // 車位管理費說明
  private EditText tv_manage;

  private EditText et_community;
  private EditText titleEt;
  private EditText priceEt;
  private EditText remarkEt;
  private EditText et_zhi;

  private long startTime;
  private long endTime;

}
