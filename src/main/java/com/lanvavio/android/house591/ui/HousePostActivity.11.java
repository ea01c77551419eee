package com.lanvavio.android.house591.ui;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.interfaces.ICallBackListener;
import com.lanvavio.android.house591.interfaces.OnPostValueItemListener;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HousePostActivity extends BaseActivity implements ICallBackListener, OnPostValueItemListener {
    private EditText linkmanEt;
    private EditText mobileEt;
    private EditText telEt;
    private EditText addrNumberEt;
    private EditText titleEt;
    private EditText houseageEt;
    private EditText remarkEt;
    private EditText areaEt;
    private TextView tv_layout;
    private EditText priceEt;
    private EditText et_video_url;
    private EditText mEtLine;
    private TextView carttypeNameTv;
    private TextView cartmodelNameTv;
    private TextView fitmentNameTv;
    private TextView shapeNameTv;
    private TextView directionNameTv;
    private TextView isrentingNameTv;
    private TextView groundtypeNameTv;
    private TextView legalKindName;
    private TextView tv_floor_name;
    private Context mContext;
    private Map<String, String> mPostData = new HashMap<String, String>();
    private String mPostTypeId = "";
    private String mPostKindId = "";
    private String mActionFlag = "";
    private String role = "";
    private boolean isSaleC = false;

    public static boolean isEmpty(String str) {
        return (str == null || str.trim().length() == 0);
    }

    /**
     * Runs the submit checks in a fixed order and stops at the first failure. Each failure shows
     * one toast, usually logs a failure event, and returns false. It returns true only when every
     * check applies cleanly, so the order decides which message the user sees first.
     */
    private boolean isCheckSale() {
        // A non-empty video link must contain one of the two YouTube prefixes. An empty or
        // whitespace-only field skips this check.
        if ((et_video_url != null && et_video_url.getText().toString().trim().length() > 0)
                && !et_video_url.getText().toString().trim().contains("https://youtu.be/")
                & !et_video_url.getText().toString().trim().contains("https://www.youtube.com/")) {
            ToastUtil.showBaseToast(mContext, "請檢查連結地址，目前僅支持YouTube連結，不便之處敬請諒解");
            return false;
        }

        // Type and kind are required for both new and modified posts, because later branches
        // compare mPostKindId with equals() and need a non-null value.
        if (mPostTypeId == null || mPostTypeId.equals("")) {
            ToastUtil.showBaseToast(mContext, "請重新選擇刊登類別！");
            NewGaUtils.doSendEvent(mContext, "刊登", "表單提交失敗次數", "請重新選擇刊登類別");
            return false;
        }
        if (mPostKindId == null || mPostKindId.equals("")) {
            ToastUtil.showBaseToast(mContext, "請重新選擇房屋用途！");
            NewGaUtils.doSendEvent(mContext, "刊登", "表單提交失敗次數", "請重新選擇房屋用途");
            return false;
        }
        // Title, shape, address and house number are only checked for a new post
        if (!mActionFlag.equals("mdy")) {
            String title = titleEt.getText().toString();
            // Length is counted in Java chars, so a 6-character Chinese title passes. "ab" fails
            // at 2 chars and a 21-char title fails the upper bound.
            if (title == null || title.equals("")) {
                titleEt.requestFocus();
                ToastUtil.showBaseToast(mContext, "請輸入廣告標題！");
                MobclickAgent.onEvent(mContext, "kandeng", "biaodantijiaoshibaicishu_qingshuruguanggaobiaoti");
                NewGaUtils.doSendEvent(mContext, "刊登", "表單提交失敗次數", "請輸入廣告標題");
                return false;
            } else if (title.length() < 6) {
                titleEt.requestFocus();
                ToastUtil.showBaseToast(mContext, "標題內容不能少於6個字，請重新填寫！");
                MobclickAgent.onEvent(mContext, "kandeng", "biaodantijiaoshibaicishu_biaotineirongbunengshaoyu6gezi，qingchongxintianxie");
                NewGaUtils.doSendEvent(mContext, "刊登", "表單提交失敗次數", "標題內容不能少於6個字，請重新填寫");
                return false;
            } else if (title.length() > 20) {
                titleEt.requestFocus();
                ToastUtil.showBaseToast(mContext, "標題內容不能多於20個字，請重新填寫！");
                NewGaUtils.doSendEvent(mContext, "刊登", "表單提交失敗次數", "標題內容不能多於20個字，請重新填寫");
                return false;
            }
            // Kinds "8" and "11" skip the shape check. The same pair is exempted from the floor
            // and house-age checks below.
            if (mPostKindId.equals("8") || mPostKindId.equals("11")) {

            } else {
                String shape = shapeNameTv.getText().toString();
                // A label still showing the default prompt means nothing was picked. The stale
                // "shape" entry is dropped so the presence test that follows rejects it.
                if (shape == null || shape.equals("") || shape.equals(getResources().getString(R.string.post_shape_default_text))) {
                    mPostData.remove("shape");
                }
                if (!mPostData.containsKey("shape") || mPostData.get("shape") == null || mPostData.get("shape").equals("")) {
                    ToastUtil.showBaseToast(mContext, "請選擇房屋型態！");
                    MobclickAgent.onEvent(mContext, "kandeng", "biaodantijiaoshibaicishu_qingxuanzefangwuxingtai");
                    NewGaUtils.doSendEvent(mContext, "刊登", "表單提交失敗次數", "請選擇房屋型態");
                    return false;
                }
            }

            // All three address ids must be present and non-empty. A missing, null or "" value in
            // any one of them fails the whole check.
            if (!mPostData.containsKey("regionId") || mPostData.get("regionId") == null || mPostData.get("regionId").equals("") ||
                    !mPostData.containsKey("sectionId") || mPostData.get("sectionId") == null || mPostData.get("sectionId").equals("") ||
                    !mPostData.containsKey("streetId") || mPostData.get("streetId") == null || mPostData.get("streetId").equals("")) {
                ToastUtil.showBaseToast(mContext, "請選擇資訊地址！");
                MobclickAgent.onEvent(mContext, "kandeng", "biaodantijiaoshibaicishu_qingxuanzezixundizhi");
                NewGaUtils.doSendEvent(mContext, "刊登", "表單提交失敗次數", "請選擇資訊地址");
                return false;
            }
            String address = addrNumberEt.getText().toString();
            if (address == null || address.equals("")) {
                addrNumberEt.requestFocus();
                ToastUtil.showBaseToast(mContext, "請輸入門牌號碼！");
                MobclickAgent.onEvent(mContext, "kandeng", "biaodantijiaoshibaicishu_qingshurumenpaihaoma");
                NewGaUtils.doSendEvent(mContext, "刊登", "表單提交失敗次數", "請輸入門牌號碼");
                return false;
            }
        }

        // These kinds require a layout
        boolean inLayoutArray = false;
        // mPostKindId is compared as a string, so "09" or " 9" would not match these kinds.
        if (mPostKindId.equals("9") || mPostKindId.equals("10") || mPostKindId.equals("12") || mPostKindId.equals("24")) {
            inLayoutArray = true;
        }

        if (inLayoutArray) {
            if (TextUtils.isEmpty(tv_layout.getText().toString())) {
                ToastUtil.showBaseToast(mContext, "請輸入房屋格局！");
                MobclickAgent.onEvent(mContext, "kandeng", "biaodantijiaoshibaicishu_qingshurufangwugeju");
                NewGaUtils.doSendEvent(mContext, "刊登", "表單提交失敗次數", "請輸入房屋格局");
                return false;
            }
        }

        String price = priceEt.getText().toString();
        if (price == null || price.equals("")) {
            priceEt.requestFocus();
            ToastUtil.showBaseToast(mContext, "售金為必填項，請填寫！");
            MobclickAgent.onEvent(mContext, "kandeng", "biaodantijiaoshibaicishu_shoujinweibitianxiang，qingtianxie");
            NewGaUtils.doSendEvent(mContext, "刊登", "表單提交失敗次數", "售金為必填項，請填寫");
            return false;
        } else {
            // Only the character count is checked, not the numeric value. "9" is rejected, while
            // "10" and "00" pass.
            if (price.length() < 2) {
                priceEt.requestFocus();
                ToastUtil.showBaseToast(mContext, "您所輸入的金額過小，請確認您的售金！");
                MobclickAgent.onEvent(mContext, "kandeng", "biaodantijiaoshibaicishu_ninsuoshurudejineguoxiao，qingquerennindeshoujin");
                NewGaUtils.doSendEvent(mContext, "刊登", "表單提交失敗次數", "您所輸入的金額過小，請確認您的售金");
                return false;
            }
        }
        if (!mActionFlag.equals("mdy")) {
            if (mPostKindId.equals("8") || mPostKindId.equals("11")) {
            } else {
                String floor = tv_floor_name.getText().toString();
                // The label still holds a prompt when no floor was chosen, so the check looks for
                // placeholder text rather than a stored value.
                if (floor == null || floor.equals("") || floor.equals("請選擇樓層") || floor.contains("出租樓層")) {
                    ToastUtil.showBaseToast(mContext, "請填寫樓層數！");
                    MobclickAgent.onEvent(mContext, "kandeng", "biaodantijiaoshibaicishu_qingtianxieloucengshu");
                    NewGaUtils.doSendEvent(mContext, "刊登", "表單提交失敗次數", "請填寫樓層數");
                    return false;
                } else if (floor.contains("總樓層")) {
                    ToastUtil.showBaseToast(mContext, "請填寫總樓層數！");
                    NewGaUtils.doSendEvent(mContext, "刊登", "表單提交失敗次數", "請填寫總樓層數");
                    return false;
                } else {
                    try {
                        // A missing key defaults to "0". If "floor" is set but "allfloor" is
                        // absent, any floor above 0 fails the comparison.
                        String floor_t = "0";
                        String totle_floor_t = "0";
                        if (mPostData.containsKey("floor")) {
                            floor_t = mPostData.get("floor");
                        }
                        if (mPostData.containsKey("allfloor")) {
                            totle_floor_t = mPostData.get("allfloor");
                        }
                        // For example, floor "5" with allfloor "3" is rejected, while "3" with "3"
                        // passes.
                        if (Integer.parseInt(floor_t) > Integer.parseInt(totle_floor_t)) {
                            ToastUtil.showBaseToast(mContext, "樓層數不能大於總樓層數！");
                            MobclickAgent.onEvent(mContext, "kandeng", "biaodantijiaoshibaicishu_loucengshubunengdayuzongloucengshu");
                            NewGaUtils.doSendEvent(mContext, "刊登", "表單提交失敗次數", "樓層數不能大於總樓層數");
                            return false;
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
        String area = areaEt.getText().toString();
        if (area == null || area.equals("")) {
            areaEt.requestFocus();
            ToastUtil.showBaseToast(mContext, "請輸入房屋坪數！");
            MobclickAgent.onEvent(mContext, "kandeng", "biaodantijiaoshibaicishu_qingshurufangwupingshu");
            NewGaUtils.doSendEvent(mContext, "刊登", "表單提交失敗次數", "請輸入房屋坪數");
            return false;
        }
        if (mPostKindId.equals("8") || mPostKindId.equals("11")) {
        } else {
            String houseage = houseageEt.getText().toString();
            if (houseage == null || houseage.equals("")) {
                houseageEt.requestFocus();
                ToastUtil.showBaseToast(mContext, "請輸入屋齡數！");
                MobclickAgent.onEvent(mContext, "kandeng", "biaodantijiaoshibaicishu_qingshuruwulingshu");
                NewGaUtils.doSendEvent(mContext, "刊登", "表單提交失敗次數", "請輸入屋齡數");
                return false;
            }
        }

        // A direction still set to its default is only cleared from mPostData here and never
        // required. Kind "5" and isSaleC leave any stored direction untouched.
        if (!mPostKindId.equals("5") && !isSaleC) {
            String direction = directionNameTv.getText().toString();
            if (direction == null || direction.equals("") || direction.equals(getResources().getString(R.string.post_direction_default_text))) {
                mPostData.remove("direction");
            }
        }

        // When isSaleC is true, the renting and fitment checks are both skipped.
        if (!isSaleC) {
            String isrenting_t = isrentingNameTv.getText().toString();
            // As with shape, a default label clears the stored value so the presence test can
            // catch it.
            if (isrenting_t == null || isrenting_t.equals("") || isrenting_t.equals(getResources().getString(R.string.post_isrenting_default_text))) {
                mPostData.remove("isrenting");
            }
            if (!mPostData.containsKey("isrenting") || mPostData.get("isrenting") == null || mPostData.get("isrenting").equals("")) {
                ToastUtil.showBaseToast(mContext, "請選擇帶租約！");
                MobclickAgent.onEvent(mContext, "kandeng", "biaodantijiaoshibaicishu_qingxuanzedaizuyue");
                NewGaUtils.doSendEvent(mContext, "刊登", "表單提交失敗次數", "請選擇帶租約");
                return false;
            }
        }

        // Kind "6" does not require fitment.
        if (!mPostKindId.equals("6") && !isSaleC) {
            String fitment = fitmentNameTv.getText().toString();
            if (fitment == null || fitment.equals("") || fitment.equals(getResources().getString(R.string.post_fitment_default_text))) {
                mPostData.remove("fitment");
            }
            if (!mPostData.containsKey("fitment") || mPostData.get("fitment") == null || mPostData.get("fitment").equals("")) {
                ToastUtil.showBaseToast(mContext, "請選擇裝潢程度！");
                NewGaUtils.doSendEvent(mContext, "刊登", "表單提交失敗次數", "請選擇裝潢程度");
                return false;
            }

        }


        if (mPostKindId.equals("7")) {
        }

        // For kind "8", car type and model placeholders are only removed, so a default selection
        // is left out of the post data rather than blocking submission.
        if (mPostKindId.equals("8")) {
            String carttype = carttypeNameTv.getText().toString();
            if (carttype == null || carttype.equals("") || carttype.equals(getResources().getString(R.string.post_carttype_default_text))) {
                mPostData.remove("carttype");
            }
            String cartmodel = cartmodelNameTv.getText().toString();
            if (cartmodel == null || cartmodel.equals("") || cartmodel.equals(getResources().getString(R.string.post_cartmodel_default_text))) {
                mPostData.remove("cartmodel");
            }

        }

        // The ground type for kind "11" is handled the same way: cleared when at the default,
        // never required.
        if (mPostKindId.equals("11")) {
            String groundtype = groundtypeNameTv.getText().toString();
            if (groundtype == null || groundtype.equals("") || groundtype.equals(getResources().getString(R.string.post_groundtype_default_text))) {
                mPostData.remove("groundtype");
            }
        }

        String remark = remarkEt.getText().toString();
        // The remark is optional. Only a non-empty remark longer than 2000 chars is rejected, and
        // exactly 2000 passes.
        if (!(remark == null || remark.equals(""))) {
            if (remark.length() > 2000) {
                remarkEt.requestFocus();
                ToastUtil.showBaseToast(mContext, "特色說明內容不能多於2000個字，請重新填寫！");
                MobclickAgent.onEvent(mContext, "kandeng", "biaodantijiaoshibaicishu_teseshuomingneirongbunengduoyu2000gezi，qingchongxintianxie");
                NewGaUtils.doSendEvent(mContext, "刊登", "表單提交失敗次數", "特色說明內容不能多於2000個字，請重新填寫");
                return false;
            }
        }
        // Only the "company" and "medium" roles must choose a legal use. Any other value of role,
        // including "", skips this check.
        if (role.equals("company") || role.equals("medium")) {
            String legal_kind_t = legalKindName.getText().toString();
            if (legal_kind_t == null || legal_kind_t.equals("") || legal_kind_t.equals(getResources().getString(R.string.post_law_default_text))) {
                mPostData.remove("legal_kind");
            }
            if (!mPostData.containsKey("legal_kind") || mPostData.get("legal_kind") == null || mPostData.get("legal_kind").equals("")) {
                ToastUtil.showBaseToast(mContext, "請選擇法定用途！");
                MobclickAgent.onEvent(mContext, "kandeng", "biaodantijiaoshibaicishu_qingxuanzefadingyongtu");
                NewGaUtils.doSendEvent(mContext, "刊登", "表單提交失敗次數", "請選擇法定用途");
                return false;
            }
        }
        String linkman = linkmanEt.getText().toString();
        if (linkman == null || linkman.equals("")) {
            linkmanEt.requestFocus();
            ToastUtil.showBaseToast(mContext, "請填寫聯繫人內容！");
            MobclickAgent.onEvent(mContext, "kandeng", "biaodantijiaoshibaicishu_qingtianxielianxirenneirong");
            NewGaUtils.doSendEvent(mContext, "刊登", "表單提交失敗次數", "請填寫聯繫人內容");
            return false;
        }
        String mobile = mobileEt.getText().toString();
        String tel = telEt.getText().toString();

        // The post needs one phone number. Focus goes to the mobile field even when only the
        // landline field would be filled.
        if ((mobile == null || mobile.equals("")) && (tel == null || tel.equals(""))) {
            mobileEt.requestFocus();
            ToastUtil.showBaseToast(mContext, "行動電話和固定電話至少填寫一個！");
            MobclickAgent.onEvent(mContext, "kandeng", "biaodantijiaoshibaicishu_xingdongdianhuahegudingdianhuazhishaotianxieyige");

            NewGaUtils.doSendEvent(mContext, "刊登", "表單提交失敗次數", "行動電話和固定電話至少填寫一個");
            return false;
        }
        // The LINE id may not contain Chinese characters
        String lineStr = mEtLine.getText().toString();
        if (lineStr.length() > 0) {
            Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
            Matcher m = p.matcher(lineStr);
            if (m.find()) {
                ToastUtil.showBaseToast(mContext, "填寫錯誤，僅限輸入數字、英文字母、符號");
                return false;
            }
        }
        // Reaching this line means every applicable check passed. Placeholder-valued entries have
        // been removed from mPostData along the way.
        return true;
    }

}
