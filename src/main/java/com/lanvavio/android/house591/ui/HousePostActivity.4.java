package com.lanvavio.android.house591.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.dialog.MoreInFoDialog;
import com.lanvavio.android.house591.interfaces.ICallBackListener;
import com.lanvavio.android.house591.interfaces.OnPostValueItemListener;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.android.dialog.CustomDialog;
import com.umeng.analytics.MobclickAgent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HousePostActivity extends BaseActivity implements ICallBackListener,
        OnPostValueItemListener {
    private EditText areaEt;
    private TextView cartmodelNameTv;
    private TextView carttypeNameTv;
    private TextView directionNameTv;
    private EditText et_community;
    private TextView fitmentNameTv;
    private TextView groundtypeNameTv;
    private EditText houseageEt;
    private boolean isSaleC;
    private TextView isrentingNameTv;
    private Context mContext;
    private MoreInFoDialog mMoreInFoDialog;
    private TextView shapeNameTv;
    private TextView tv_advertising;
    private TextView tv_area_park;
    private TextView tv_enterprises;
    private TextView tv_farming;
    private TextView tv_floor_name;
    private TextView tv_layout;
    private EditText tv_manage;
    private TextView tv_processing_plant;
    private TextView tv_residence;
    private TextView tv_sale_park;
    private TextView tv_shop;
    private TextView tv_tech_industry;
    private TextView tv_warehouse;
    private TextView tv_workshop;
    private Map<String, String> mPostData = new HashMap<>();
    private String mPostKindId = "";
    private boolean isSavePost = true;
    private boolean isClickExit = false;

    /**
     * 返回对话框
     */
    private void backToFront() {
        // Shown on leaving the post screen. Both buttons finish the activity; they differ only in
        // the flags they set before finish().
        final CustomDialog dialog = new CustomDialog(this,
                R.style.wyq_dialog_style, R.layout.custom_dialog);
        dialog.setCancelable(true);
        dialog.showDialog();
        dialog.getTitleTv().setText("溫馨提示");
        dialog.getMessageTv().setText("是否保存您已輸入的信息？");
        dialog.getCancelBtn().setText("不保存");
        dialog.getConfirmBtn().setText("保存");
        dialog.getConfirmBtn().setOnClickListener(new View.OnClickListener() {//保存数据
            @Override
            public void onClick(View v) {
                // isSavePost set to true before finish() marks the entered data to be kept.
                isSavePost = true;
                dialog.cancel();
                finish();
            }
        });
        dialog.getCancelBtn().setOnClickListener(new View.OnClickListener() {//不保存数据
            @Override
            public void onClick(View v) {
                // isSavePost set to false together with isClickExit marks an exit that discards
                // the input. The exit is also counted as a drop-off in both analytics events.
                isSavePost = false;
                isClickExit = true;
                dialog.cancel();
                finish();
                // 埋点
                MobclickAgent.onEvent(mContext, "kandeng", "kandengchenggongl\u00FC_kandengtiaochushu");
                NewGaUtils.doSendEvent(mContext, "刊登", "刊登成功率", "刊登跳出数");
            }
        });
    }

    /**
     * Copies a saved draft back into the form. hashMap maps a field key to an entry whose "name"
     * is the display text and whose "value" is what is posted; every lookup falls back to "" when
     * the key is absent, so a partial draft leaves the missing fields blank instead of failing.
     * Text views wrapped in a null check may be absent for the current kind, while the unchecked
     * ones are assumed to exist whenever their branch runs.
     */
    private void assignSale(HashMap<String, HashMap<String, Object>> hashMap) {
        // 房屋類型
        if (!mPostKindId.equals("8") && !mPostKindId.equals("11")) {
            String shapeName = hashMap.containsKey("shape") ? (String) hashMap.get("shape").get("name") : "";
            String shapeValue = hashMap.containsKey("shape") ? (String) hashMap.get("shape").get("value") : "";
            shapeNameTv.setText(shapeName);
            mPostData.put("shape", shapeValue);
        }

        // 社區
        if (!mPostKindId.equals("7") && !mPostKindId.equals("8") && !mPostKindId.equals("11")) {
            if (et_community != null) {
                String communityName = hashMap.containsKey("casename") ? (String) hashMap.get("casename").get("value") : "";
                String caseid = hashMap.containsKey("casesid") ? (String) hashMap.get("casesid").get("value") : "";
                // casesid is stored even when it is ""; the community name only fills the text box
                // and is not put into mPostData.
                mPostData.put("casesid", caseid);
                if (et_community != null) {
                    et_community.setText(communityName);
                }
            }
        }


        // 每月管理費
        if (!mPostKindId.equals("8") && !mPostKindId.equals("11")) {
            if (tv_manage != null) {
                // The management fee is only shown in the edit text; it is not added to mPostData
                // here.
                String manage = hashMap.containsKey("manageprice") ? (String) hashMap.get("manageprice").get("value") : "";
                tv_manage.setText(manage);
            }
        }
        // 樓層
        if (!mPostKindId.equals("8") && !mPostKindId.equals("11")) {
            String floor = hashMap.containsKey("floor") ? (String) hashMap.get("floor").get("value") : "";
            String allfloor = hashMap.containsKey("allfloor") ? (String) hashMap.get("allfloor").get("value") : "";
            if (tv_floor_name != null) {
                // With both parts missing this shows "/", and floor and allfloor are still written
                // as "" into mPostData.
                tv_floor_name.setText(floor + "/" + allfloor);
            }
            mPostData.put("floor", floor);
            mPostData.put("allfloor", allfloor);
        }

        // 房间格局
        boolean isNeedHouseLayoutView = mPostKindId.equals("9") || mPostKindId.equals("10")
                || mPostKindId.equals("12") || mPostKindId.equals("24");
        if (isNeedHouseLayoutView) {
            String room = hashMap.containsKey("room") ? (String) hashMap.get("room").get("value") : "";
            String hall = hashMap.containsKey("hall") ? (String) hashMap.get("hall").get("value") : "";
            String toilet = hashMap.containsKey("toilet") ? (String) hashMap.get("toilet").get("value") : "";
            String balcony = hashMap.containsKey("balcony") ? (String) hashMap.get("balcony").get("value") : "";
            String opennesslayout = hashMap.containsKey("opennesslayout") ? (String) hashMap.get("opennesslayout").get("value") : "";
            if (tv_layout != null) {
                // "99" marks an open layout, which replaces the room, hall, bath and balcony text.
                // Otherwise, for example room=3, hall=2, toilet=2, balcony=1 shows "3房2廳2衛1陽台".
                if (opennesslayout.equals("99")) {
                    tv_layout.setText("開放式格局");
                } else {
                    tv_layout.setText(room + "房" + hall + "廳" + toilet + "衛" + balcony + "陽台");
                }
            }
        }


        // Area is restored for every kind, with no kind or null guard, so areaEt has to be bound
        // before this runs.
        String pinNum = hashMap.containsKey("area") ? (String) hashMap.get("area").get("value") : "";
        areaEt.setText(pinNum);

        // 房屋年齡
        if (!mPostKindId.equals("8") && !mPostKindId.equals("11")) {
            String houseage = hashMap.containsKey("houseage") ? (String) hashMap.get("houseage").get("value") : "";
            if (houseageEt != null) {
                houseageEt.setText(houseage);
            }
        }

        // 朝向
        if (!mPostKindId.equals("5") && !isSaleC) {
            String directionName = hashMap.containsKey("direction") ? (String) hashMap.get("direction").get("name") : "";
            String directionValue = hashMap.containsKey("direction") ? (String) hashMap.get("direction").get("value") : "";
            if (directionNameTv != null) {
                directionNameTv.setText(directionName);
            }
            mPostData.put("direction", directionValue);
        }

        // Renting status and both parking entries are only restored when isSaleC is false.
        if (!isSaleC) {
            String isrentingName = hashMap.containsKey("isrenting") ? (String) hashMap.get("isrenting").get("name") : "";
            String isrentingValue = hashMap.containsKey("isrenting") ? (String) hashMap.get("isrenting").get("value") : "";
            isrentingNameTv.setText(isrentingName);
            mPostData.put("isrenting", isrentingValue);

            String hasCarportName = hashMap.containsKey("hasCarport") ? (String) hashMap.get("hasCarport").get("name") : "";
            String hasCarportValue = hashMap.containsKey("hasCarport") ? (String) hashMap.get("hasCarport").get("value") : "";
            String cartplacetypeNew = hashMap.containsKey("cartplacetypeNew") ? (String) hashMap.get("cartplacetypeNew").get("value") : "";

            // 停車位
            if (!TextUtils.isEmpty(hasCarportValue) && hasCarportValue.equals("1")) {
                if (!TextUtils.isEmpty(hasCarportValue)) {
                    if (cartplacetypeNew.equals("1")) {
                        tv_sale_park.setText("是，含平面式停車位");
                    } else if (cartplacetypeNew.equals("2")) {
                        tv_sale_park.setText("是，含機械式停車位");
                    }
                }
            } else {
                tv_sale_park.setText(hasCarportName);
            }
            mPostData.put("hasCarport", hasCarportValue);
            mPostData.put("cartplacetypeNew", cartplacetypeNew);


            // 停車
            String carportFeeName = hashMap.containsKey("carport") ? (String) hashMap.get("carport").get("name") : "";
            String carportFeeValue = hashMap.containsKey("carport") ? (String) hashMap.get("carport").get("value") : "";
            tv_area_park.setText(carportFeeName);
            mPostData.put("carport", carportFeeValue);
        }

        // 装潢情形
        if (!mPostKindId.equals("6") && !isSaleC) {
            String fitmentName = hashMap.containsKey("fitment") ? (String) hashMap.get("fitment").get("name") : "";
            String fitmentValue = hashMap.containsKey("fitment") ? (String) hashMap.get("fitment").get("value") : "";

            if (fitmentNameTv != null) {
                fitmentNameTv.setText(fitmentName);
            }
            mPostData.put("fitment", fitmentValue);
        }

        List<String> list = new ArrayList<>();
        // 屋内设施
        if (!mPostKindId.equals("8") && !mPostKindId.equals("11")) {
            String livingName = hashMap.containsKey("living") ? (String) hashMap.get("living").get("name") : "";
            String livingValue = hashMap.containsKey("living") ? (String) hashMap.get("living").get("value") : "";
            //屋内設施名字获取
            if (!TextUtils.isEmpty(livingName) && !livingName.equals("--")) {
                String[] mlist = livingName.split(",");
                for (int i = 0; i < mlist.length; i++) {
                    list.add(mlist[i]);
                }
            }
            //屋内設施值选中
            mMoreInFoDialog.selectLiving(livingValue);
            //屋内設施值设值
            if (livingValue.contains("1")) {
                mPostData.put("company", "1");
            }
            if (livingValue.contains("2")) {
                mPostData.put("shop", "2");
            }
            if (livingValue.contains("3")) {
                mPostData.put("market", "3");
            }
            if (livingValue.contains("4")) {
                mPostData.put("night", "4");
            }
            if (livingValue.contains("5")) {
                mPostData.put("park", "5");
            }
            if (livingValue.contains("6")) {
                mPostData.put("school", "6");
            }
            if (livingValue.contains("7")) {
                mPostData.put("hospital", "7");
            }
        }

        // Always runs, even when the facilities branch was skipped for kinds 8 and 11; in that
        // case the list is empty.
        addMoreInfoView(list);

        mPostKindId.equals("7");
        //车型和车位类型
        if (mPostKindId.equals("8")) {
            //			设置车型
            String carttypeName = hashMap.containsKey("carttype") ? (String) hashMap.get("carttype").get("name") : "";
            String carttypeValue = hashMap.containsKey("carttype") ? (String) hashMap.get("carttype").get("value") : "";
            carttypeNameTv.setText(carttypeName);
            mPostData.put("carttype", carttypeValue);
            //			设置车位类型
            String cartmodelName = hashMap.containsKey("cartmodel") ? (String) hashMap.get("cartmodel").get("name") : "";
            String cartmodelValue = hashMap.containsKey("cartmodel") ? (String) hashMap.get("cartmodel").get("value") : "";
            cartmodelNameTv.setText(cartmodelName);
            mPostData.put("cartmodel", cartmodelValue);
        }

        //土地
        if (mPostKindId.equals("11")) {
            String groundtypeName = hashMap.containsKey("groundtype") ? (String) hashMap.get("groundtype").get("name") : "";
            String groundtypeValue = hashMap.containsKey("groundtype") ? (String) hashMap.get("groundtype").get("value") : "";
            groundtypeNameTv.setText(groundtypeName);
            mPostData.put("groundtype", groundtypeValue);

            String groundkindName = hashMap.containsKey("groundkind") ? (String) hashMap.get("groundkind").get("name") : "";
            String groundkindValue = hashMap.containsKey("groundkind") ? (String) hashMap.get("groundkind").get("value") : "";
            //选中已保存的各项类别
            if (!TextUtils.isEmpty(groundkindValue)) {
                mPostData.put("groundkind", groundkindValue);

                String[] Landuncover = groundkindValue.split(",");
                if (Landuncover != null && Landuncover.length > 0) {
                    for (int i = 0; i < Landuncover.length; i++) {
                        String kind = "" + Landuncover[i];
                        if (kind.equals("8")) {
                            tv_farming.setTag("1");
                            setTextBackground(tv_farming);
                        } else if (kind.equals("9")) {
                            tv_residence.setTag("1");
                            setTextBackground(tv_residence);
                        } else if (kind.equals("3")) {
                            tv_processing_plant.setTag("1");
                            setTextBackground(tv_processing_plant);
                        } else if (kind.equals("2")) {
                            tv_enterprises.setTag("1");
                            setTextBackground(tv_enterprises);
                        } else if (kind.equals("1")) {
                            tv_tech_industry.setTag("1");
                            setTextBackground(tv_tech_industry);
                        } else if (kind.equals("4")) {
                            tv_workshop.setTag("1");
                            setTextBackground(tv_workshop);
                        } else if (kind.equals("5")) {
                            tv_warehouse.setTag("1");
                            setTextBackground(tv_warehouse);
                        } else if (kind.equals("6")) {
                            tv_advertising.setTag("1");
                            setTextBackground(tv_advertising);
                        } else if (kind.equals("7")) {
                            tv_shop.setTag("1");
                            setTextBackground(tv_shop);
                        }
                    }
                }

            }
        }
    }
}
