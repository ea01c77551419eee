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

public class HousePostActivity extends BaseActivity implements ICallBackListener,OnPostValueItemListener {
    private boolean isRentC;
    private Context mContext;
    private Map<String, String> mPostData = new HashMap<>();
    private String mPostTypeId = "";
    private String mPostKindId = "";
    private String mActionFlag = "";
    private boolean isPartLaw = false;
    private String rentIncludesValue = "";
    private EditText titleEt;
    private EditText areaEt;
    private EditText priceEt;
    private EditText addrNumberEt;
    private TextView shapeNameTv;
    private TextView tv_floor_name;
    private TextView tv_furniture_equipment_name;
    private TextView tv_layout;
    private TextView carttypeNameTv;
    private TextView cartmodelNameTv;
    private TextView groundtypeNameTv;
    private EditText remarkEt;
    private EditText et_min_price;
    private EditText mobileEt;
    private EditText telEt;
    private EditText mEtLine;
    private EditText et_max_price;
    private EditText linkmanEt;
    private boolean isRentSocialHousing = false;

    /**
     * Validates the post form in a fixed order and stops at the first failure: it moves focus
     * where a field exists, shows a toast and, for most checks, logs a failure event before
     * returning false. It also prunes optional keys from mPostData whose widgets still show their
     * default text, so it changes state even when it returns false.
     */
    private boolean isCheckRent() {
        // The rent range is checked only for social housing and only when both range fields exist.
        // A blank minimum is allowed, but the maximum is required.
        if (isRentSocialHousing && et_max_price != null && et_min_price != null) {
            String max_price = et_max_price.getText().toString();
            String min_price = et_min_price.getText().toString();
            if (max_price == null || max_price.equals("")) {
                et_max_price.requestFocus();
                ToastUtil.showBaseToast(mContext, "租金為必填項，請填寫！");
                return false;
            } else if (min_price.length() > 0 && min_price.length() < 3) {
                ToastUtil.showBaseToast(mContext, " 最小金額需大於100，請重新填寫！");
                et_min_price.requestFocus();
                return false;
            } else if (max_price.length() > 0 && min_price.length() > 0) {
                // Both fields come from EditText text, so non-digit input would throw
                // NumberFormatException here. This block is outside the try further down.
                int maxPriceInt = Integer.parseInt(max_price);
                int minPriceInt = Integer.parseInt(min_price);
                // Equal values are rejected as well, so the range must strictly increase, e.g.
                // 5000 to 8000.
                if (minPriceInt > maxPriceInt || minPriceInt == maxPriceInt) {
                    ToastUtil.showBaseToast(mContext, " 租金填寫範圍由小到大，請重新填寫！");
                    et_min_price.requestFocus();
                    return false;
                }
            }
        }
        // The type and kind ids must be set before any per-kind rule below, since later branches
        // call equals on mPostKindId directly.
        if (mPostTypeId == null || mPostTypeId.equals("")) {
            ToastUtil.showBaseToast(mContext, "請重新選擇刊登類別！");
            NewGaUtils.doSendEvent(mContext, "刊登", "表單提交失敗次數", "請重新選擇刊登類別");
            return false;
        } else if (mPostKindId == null || mPostKindId.equals("")) {
            ToastUtil.showBaseToast(mContext, "請重新選擇房屋用途！");
            NewGaUtils.doSendEvent(mContext, "刊登", "表單提交失敗次數", "請重新選擇房屋用途");
            return false;
        }
        //广告标题
        String title = titleEt.getText().toString();
        if (title == null || title.equals("")) {
            titleEt.requestFocus();
            ToastUtil.showBaseToast(mContext, "請輸入廣告標題！");
            MobclickAgent.onEvent(mContext, "kandeng", "biaodantijiaoshibaicishu_qingshuruguanggaobiaoti");
            NewGaUtils.doSendEvent(mContext, "刊登", "表單提交失敗次數", "請輸入廣告標題");
            return false;
        } else if (title.length() < 6) {//刊登標題至少6個字，最多20個字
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
        // 房屋型態
        if (!mPostKindId.equals("7") && !isRentC) {
            String shape = shapeNameTv.getText().toString();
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
        // 地址與门牌号
        if (!mActionFlag.equals("mdy")) {
            if (!mPostData.containsKey("regionId") || mPostData.get("regionId") == null || mPostData.get("regionId").equals("")
                    || !mPostData.containsKey("sectionId") || mPostData.get("sectionId") == null || mPostData.get("sectionId").equals("")
                    || !mPostData.containsKey("streetId") || mPostData.get("streetId") == null || mPostData.get("streetId").equals("")) {
                ToastUtil.showBaseToast(mContext, "請選擇資訊地址！");
                MobclickAgent.onEvent(mContext, "kandeng", "biaodantijiaoshibaicishu_qingxuanzezixundizhi");
                NewGaUtils.doSendEvent(mContext, "刊登", "表單提交失敗次數", "請選擇資訊地址");
                return false;
            }
            String number = addrNumberEt.getText().toString();
            if (number == null || number.equals("")) {
                addrNumberEt.requestFocus();
                ToastUtil.showBaseToast(mContext, "請輸入門牌號碼！");
                MobclickAgent.onEvent(mContext, "kandeng", "biaodantijiaoshibaicishu_qingshurumenpaihaoma");
                NewGaUtils.doSendEvent(mContext, "刊登", "表單提交失敗次數", "請輸入門牌號碼");
                return false;
            }
        }
        // 房屋格局（用途 1、12、24 必填）
        boolean checkRentLayout = mPostKindId.equals("1")||mPostKindId.equals("12")||mPostKindId.equals("24");
        if (checkRentLayout) {
            if (TextUtils.isEmpty(tv_layout.getText().toString())){
                ToastUtil.showBaseToast(mContext, "請輸入房屋格局！");
                MobclickAgent.onEvent(mContext, "kandeng", "biaodantijiaoshibaicishu_qingshurufangwugeju");
                NewGaUtils.doSendEvent(mContext, "刊登", "表單提交失敗次數", "請輸入房屋格局");
                return false;
            }
        }
        // 隔間材料
        if (mPostKindId.equals("3") || mPostKindId.equals("4")) {
            if (TextUtils.isEmpty(mPostData.get("spacematerial"))) {
                ToastUtil.showBaseToast(mContext, "請選擇隔間材料！");
                MobclickAgent.onEvent(mContext, "kandeng", "biaodantijiaoshibaicishu_qingxuanzegejiancailiao");
                NewGaUtils.doSendEvent(mContext, "刊登", "表單提交失敗次數", "請選擇隔間材料");
                return false;
            }
        }
        // 租金
        String price = priceEt.getText().toString();
        if (price == null || price.equals("")) {
            priceEt.requestFocus();
            ToastUtil.showBaseToast(mContext, "租金為必填項，請填寫！");
            MobclickAgent.onEvent(mContext, "kandeng", "biaodantijiaoshibaicishu_zujinweibitianxiang，qingtianxie");
            NewGaUtils.doSendEvent(mContext, "刊登", "表單提交失敗次數", "租金為必填項，請填寫");
            return false;
        } else if (price.length() < 4) {
            priceEt.requestFocus();
            ToastUtil.showBaseToast(mContext, "您所輸入的金額過小，請確認您的租金！");
            MobclickAgent.onEvent(mContext, "kandeng", "biaodantijiaoshibaicishu_ninsuoshurudejineguoxiao，qingquerennindezujin");
            NewGaUtils.doSendEvent(mContext, "刊登", "表單提交失敗次數", "您所輸入的金額過小，請確認您的租金");
            return false;
        }
        // 租金包含
        boolean checkRentAdd = !mPostKindId.equals("5") && !mPostKindId.equals("6") && !mPostKindId.equals("7");
        if (checkRentAdd && !isRentC && TextUtils.isEmpty(rentIncludesValue)) {
            mPostData.remove("priceadd");
        }
        // 押金
        if (!mPostData.containsKey("deposit_type") || mPostData.get("deposit_type") == null || mPostData.get("deposit_type").equals("")) {
            ToastUtil.showBaseToast(mContext, "請選擇押金！");
            NewGaUtils.doSendEvent(mContext, "刊登", "表單提交失敗次數", "請選擇押金");
            return false;
        }
        // 樓層
        if (!mActionFlag.equals("mdy") && !isRentC) {
            String floor = tv_floor_name.getText().toString();
            // Placeholder labels such as the prompt text or "出租樓層"/"出售樓層" mean no floor was
            // picked.
            if (floor == null || floor.equals("") || floor.equals("請選擇樓層") || floor.contains("出租樓層") || floor.contains("出售樓層")) {
                ToastUtil.showBaseToast(mContext, "請填寫樓層數！");
                MobclickAgent.onEvent(mContext, "kandeng", "biaodantijiaoshibaicishu_qingtianxieloucengshu");
                NewGaUtils.doSendEvent(mContext, "刊登", "表單提交失敗次數", "請填寫樓層數");
                return false;
            }
            // 樓層數檢查
            try {
                // Without isPartLaw, a label still containing "總樓層" means the total is missing.
                // Missing keys default to "0", so a floor with no total fails whenever floor > 0.
                if (!isPartLaw) {
                    if (floor.contains("總樓層")) {
                        ToastUtil.showBaseToast(mContext, "請填寫總樓層數！");
                        NewGaUtils.doSendEvent(mContext, "刊登", "表單提交失敗次數", "請填寫總樓層數");
                        return false;
                    } else {
                        String fl = mPostData.containsKey("floor") ? mPostData.get("floor") : "0";
                        String al = mPostData.containsKey("allfloor") ? mPostData.get("allfloor") : "0";
                        int floorInt = Integer.parseInt(fl);
                        int allFloorInt = Integer.parseInt(al);
                        if (floorInt > allFloorInt) {
                            ToastUtil.showBaseToast(mContext, "樓層數不能大於總樓層數！");
                            MobclickAgent.onEvent(mContext, "kandeng", "biaodantijiaoshibaicishu_loucengshubunengdayuzongloucengshu");
                            NewGaUtils.doSendEvent(mContext, "刊登", "表單提交失敗次數", "樓層數不能大於總樓層數");
                            return false;
                        }
                    }
                } else {
                    // In the isPartLaw case only the total floor count must be present, and the
                    // floor order is not compared.
                    if (TextUtils.isEmpty(mPostData.get("allfloor"))) {
                        ToastUtil.showBaseToast(mContext, "請完善核實信息！");
                        return false;
                    }
                }

            } catch (Exception e) {

            }
        }

        // 房屋平数/车位坪数
        String area = areaEt.getText().toString();
        if (area == null || area.equals("")) {
            areaEt.requestFocus();
            // Kind 8 shows the parking-space wording in the toast, but the logged event text stays
            // the same.
            ToastUtil.showBaseToast(mContext, mPostKindId.equals("8") ? "請輸入車位坪數！" : "請輸入房屋坪數!");
            MobclickAgent.onEvent(mContext, "kandeng", "biaodantijiaoshibaicishu_qingshurufangwupingshu");
            NewGaUtils.doSendEvent(mContext, "刊登", "表單提交失敗次數", "請輸入房屋坪數");
            return false;
        }

        // This step checks "leasetype" but reuses the deposit toast and event text.
        if (!mPostData.containsKey("leasetype") || mPostData.get("leasetype") == null || mPostData.get("leasetype").equals("")) {
            ToastUtil.showBaseToast(mContext, "請選擇押金！");
            NewGaUtils.doSendEvent(mContext, "刊登", "表單提交失敗次數", "請選擇押金");
            return false;
        }

        // 產權登記
        if (!isRentC) {
            if (isPartLaw) {
                if (!mPostData.containsKey("have_certificate")) {
                    ToastUtil.showBaseToast(mContext, "請選擇是否已辦產權登記！");
                    MobclickAgent.onEvent(mContext, "kandeng", "biaodantijiaoshibaicishu_qingxuanzeshifouyibanchanquandengji");
                    NewGaUtils.doSendEvent(mContext, "刊登", "表單提交失敗次數", "請選擇是否已辦產權登記");
                    return false;
                }
            }

        }
        // A parking choice is required except for kind 7 and the isRentC form.
        if (!mPostKindId.equals("7") && !isRentC) {
            if (!mPostData.containsKey("cartplace") || mPostData.get("cartplace") == null || mPostData.get("cartplace").equals("")) {
                ToastUtil.showBaseToast(mContext, "請選擇車位！");
                MobclickAgent.onEvent(mContext, "kandeng", "biaodantijiaoshibaicishu_qingxuanzechewei");
                NewGaUtils.doSendEvent(mContext, "刊登", "表單提交失敗次數", "請選擇車位");
                return false;
            }
        }
        // 家具
        boolean checkRentHomeTools = !mPostKindId.equals("5") && !mPostKindId.equals("6") && !mPostKindId.equals("7");
        if (checkRentHomeTools) {
            if (!isRentC) {
                String style = tv_furniture_equipment_name.getText().toString();
                if (style == null || style.equals("") || style.equals(getResources().getString(R.string.post_furniture_equipment_text))) {
                    mPostData.remove("fixture");
                }
            }
            boolean chectHomeTools = !mPostKindId.equals("5") && !mPostKindId.equals("6") && !mPostKindId.equals("7");
            if (chectHomeTools) {
                if (!isRentC) {
                    String style = tv_furniture_equipment_name.getText().toString();
                    if (style == null || style.equals("") || style.equals(getResources().getString(R.string.post_furniture_equipment_text))) {
                        mPostData.remove("hometools");
                    }
                }
            }
        }
        // For kind 8, cart type and cart model are optional and are dropped when their labels
        // still show the default.
        if (mPostKindId.equals("8")) {
            String style = carttypeNameTv.getText().toString();
            if (style == null || style.equals("") || style.equals(getResources().getString(R.string.post_carttype_default_text))) {
                mPostData.remove("carttype");
            }
            String model = cartmodelNameTv.getText().toString();
            if (model == null || model.equals("") || model.equals(getResources().getString(R.string.post_cartmodel_default_text))) {
                mPostData.remove("cartmodel");
            }
        }
        // For kind 11, the ground type is optional and follows the same default-label rule.
        if (mPostKindId.equals("11")) {
            String style = groundtypeNameTv.getText().toString();
            if (style == null || style.equals("") || style.equals(getResources().getString(R.string.post_groundtype_default_text))) {
                mPostData.remove("groundtype");
            }
        }
        // 特色说明
        String remark = remarkEt.getText().toString();
        if (remark != null && !remark.equals("")) {
            // Remarks are optional, up to 2000 chars.
            if (remark.length() > 2000) {
                remarkEt.requestFocus();
                ToastUtil.showBaseToast(mContext, "特色說明內容不能多於2000個字，請重新填寫！");
                MobclickAgent.onEvent(mContext, "kandeng", "biaodantijiaoshibaicishu_teseshuomingneirongbunengduoyu2000gezi，qingchongxintianxie");
                NewGaUtils.doSendEvent(mContext, "刊登", "表單提交失敗次數", "特色說明內容不能多於2000個字，請重新填寫");
                return false;
            }
        }
        // 聯繫人
        String linkman = linkmanEt.getText().toString();
        if (linkman == null || linkman.equals("")) {
            linkmanEt.requestFocus();
            ToastUtil.showBaseToast(mContext, "請填寫聯繫人內容！");
            MobclickAgent.onEvent(mContext, "kandeng", "biaodantijiaoshibaicishu_qingtianxielianxirenneirong");
            NewGaUtils.doSendEvent(mContext, "刊登", "表單提交失敗次數", "請填寫聯繫人內容");
            return false;
        }
        // 行动电话或固定电话至少填写一个
        String mobile = mobileEt.getText().toString();
        String tel = telEt.getText().toString();
        // Either phone is enough, and focus always goes to the mobile field.
        if ((mobile == null || mobile.equals("")) && (tel == null || tel.equals(""))) {
            mobileEt.requestFocus();
            ToastUtil.showBaseToast(mContext, "行動電話和固定電話至少填寫一個！");
            MobclickAgent.onEvent(mContext, "kandeng", "biaodantijiaoshibaicishu_xingdongdianhuahegudingdianhuazhishaotianxieyige");
            NewGaUtils.doSendEvent(mContext, "刊登", "表單提交失敗次數", "行動電話和固定電話至少填寫一個");
            return false;
        }

        //分机号，不能含有中文
        String extension = mEtLine.getText().toString();
        // Any CJK unified ideograph in the range U+4E00 to U+9FA5 rejects the extension. Other
        // characters, including full-width ones, pass.
        if (extension.length() > 0) {
            Pattern p = Pattern.compile("[\\u4e00-\\u9fa5]");
            Matcher m = p.matcher(extension);
            if (m.find()) {
                ToastUtil.showBaseToast(mContext, "填寫錯誤，僅限輸入數字、英文字母、符號");
                return false;//填写错误
            }
        }
        return true;
    }
}
