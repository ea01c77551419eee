package com.lanvavio.android.house591.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.lanvavio.android.baselib.util.InfoUtils;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.dialog.ExtendLinkageDialog;
import com.lanvavio.android.house591.dialog.FurnitureEquipmentDialog;
import com.lanvavio.android.house591.dialog.MoreInFoDialog;
import com.lanvavio.android.house591.interfaces.ICallBackListener;
import com.lanvavio.android.house591.interfaces.OnPostValueItemListener;
import com.lanvavio.android.house591.util.DebugUtil;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.PostValueUtil;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.android.util.MobileUtil;
import com.umeng.analytics.MobclickAgent;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Listing form screen. Fields shown and preset depend on whether the listing is the isRentC type
 * and on mPostKindId. The chosen codes collect in mPostData, while the TextViews show the readable
 * labels.
 */
public class HousePostActivity extends BaseActivity implements ICallBackListener, OnPostValueItemListener {

    private ExtendLinkageDialog  mDepositDialog;

    private MoreInFoDialog mMoreInFoDialog;

    private LinearLayout ll_post_more_info;

    private ExtendLinkageDialog  mShapeDialog;

    private ExtendLinkageDialog  mLayoutDialog;

    private TextView tv_floor_name;

    private ExtendLinkageDialog  mFloorDialog;

    private PostValueUtil pvUtil;

    private Context mContext;

    private EditText areaEt;

    private LinearLayout ll_community;

    private EditText et_community;

    private EditText tv_manage;

    private TextView shapeNameTv;

    private TextView tv_cleaning_fee;

    private TextView tv_fourth_units;

    private TextView tv_network;

    private TextView tv_water_bill;

    private TextView tv_electricity;

    private TextView tv_gas_bill;

    private TextView tv_house_in_house;

    private TextView tv_have_balcony;

    private TextView tv_management_fee;

    private TextView depositTypeNameTv;

    private TextView leasetypeNameTv;

    private TextView carttypeNameTv;

    private TextView cartmodelNameTv;

    private TextView groundtypeNameTv;

    private ExtendLinkageDialog  mRentDateDialog;

    private ExtendLinkageDialog  mParkSpeciesDialog;

    private ExtendLinkageDialog  mParkTypeDialog;

    private ExtendLinkageDialog  mGroundTypeDialog;

    private TextView tv_farming;

    private TextView tv_residence;

    private TextView tv_processing_plant;

    private TextView tv_enterprises;

    private TextView tv_tech_industry;

    private TextView tv_workshop;

    private TextView tv_warehouse;

    private TextView tv_layout;

    private TextView tv_advertising;

    private TextView tv_shop;

    /**
     * Holds the codes sent with the form, keyed by field name. The views show labels, so a field
     * counts as chosen only once its key is here.
     */
    private Map<String,String> mPostData = new HashMap<String,String>();
    private boolean isRentC;

    private BaseApplication mApp;
    private String mPostKindId = "";
    /**
     * "mdy" is the only value compared against. It locks the floor picker and adds modify_limit to
     * the verify URL.
     */
    private String mActionFlag="";//mdy:修改信息
    private LinearLayout ll_Verify;
    private boolean isPartLaw =false;
    private TextView tv_is_register;
    private TextView tv_no_register;
    private TextView tv_register;
    private FurnitureEquipmentDialog mFurnitureEquipmentDialog;
    private TextView tv_furniture_equipment_name;
    private TextView tv_material;
    private ExtendLinkageDialog mMaterialDialog;
    private LinearLayout ll_material;
    private TextView tv_move_day;
    private LinearLayout ll_manage;
    
    /**
     * Appended to the verify URL only when mActionFlag is "mdy".
     */
    private String modify_limit="";
    /**
     * Set from today's date only for the kinds that show the move-in row. They stay 0 for every
     * other kind.
     */
    private int year=0;
    private int month=0;
    private int day=0;

    
    /**依刊登類型初始化出租欄位*/
    private void initRent(){
        // Two separate layouts share this method. The isRentC branch sets up only kinds "8" and
        // "11", so any other kind under isRentC wires no field here.
        if(isRentC){
            // Kind "8" gets area, deposit, community, lease, and the two parking pickers.
            // Community is filled but its visibility is never changed here.
            if(mPostKindId.equals("8")){
                areaEt = (EditText) findViewById(R.id.area);
                areaEt.setText(pvUtil.getArea());
                depositTypeNameTv = (TextView) findViewById(R.id.deposit_type_name);
                if (!TextUtils.isEmpty(pvUtil.getDeposit())){ 
                    depositTypeNameTv.setText(pvUtil.getDeposit()); 
                    // Store the code, not the label, so the prefilled choice is submitted even if
                    // the dialog is never opened.
                    mPostData.put("deposit_type", pvUtil.getDepositValue());
                }
                LinearLayout house_deposit_type_layout = (LinearLayout) findViewById(R.id.house_deposit_type_layout);
                house_deposit_type_layout.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        NewGaUtils.doSendEvent(v);
                        // The dialogs are built outside this method. A tap before one exists does
                        // nothing instead of throwing.
                        if (mDepositDialog != null) {
                            mDepositDialog.showDialog();
                        }
                    }
                });

                ll_community = (LinearLayout) findViewById(R.id.ll_community);
                et_community = (EditText) findViewById(R.id.et_community);
                et_community.setText(pvUtil.getCommunity());

                leasetypeNameTv = (TextView) findViewById(R.id.leasetype_name);
                if (!TextUtils.isEmpty(pvUtil.getLease())){ 
                    leasetypeNameTv.setText(pvUtil.getLease()); 
                    mPostData.put("leasetype", pvUtil.getLeaseValue());
                }
                LinearLayout house_leasetype_layout = (LinearLayout) findViewById(R.id.house_leasetype_layout);
                house_leasetype_layout.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        NewGaUtils.doSendEvent(v);
                        if (mRentDateDialog != null) {
                            mRentDateDialog.showDialog();
                        }
                    }
                });
                
                // Parking labels start empty, and no mPostData key is set until a dialog picks a
                // value.
                carttypeNameTv = (TextView) findViewById(R.id.carttype_name);
                LinearLayout house_carttype_layout = (LinearLayout) findViewById(R.id.house_carttype_layout);
                house_carttype_layout.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        NewGaUtils.doSendEvent(v);
                        if (mParkSpeciesDialog != null) {
                            mParkSpeciesDialog.showDialog();
                        }
                    }
                });
                
                cartmodelNameTv = (TextView) findViewById(R.id.cartmodel_name);
                LinearLayout house_cartmodel_layout = (LinearLayout) findViewById(R.id.house_cartmodel_layout);
                house_cartmodel_layout.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        NewGaUtils.doSendEvent(v);
                        if (mParkTypeDialog != null) {
                            mParkTypeDialog.showDialog();
                        }
                    }
                });
            }else if(mPostKindId.equals("11")){
                areaEt = (EditText) findViewById(R.id.area);
                areaEt.setText(pvUtil.getArea());
                depositTypeNameTv = (TextView) findViewById(R.id.deposit_type_name);
                if (!TextUtils.isEmpty(pvUtil.getDeposit())){ 
                    depositTypeNameTv.setText(pvUtil.getDeposit()); 
                    mPostData.put("deposit_type", pvUtil.getDepositValue());
                }
                LinearLayout house_deposit_type_layout = (LinearLayout) findViewById(R.id.house_deposit_type_layout);
                house_deposit_type_layout.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        NewGaUtils.doSendEvent(v);
                        if (mDepositDialog != null) {
                            mDepositDialog.showDialog();
                        }
                    }
                });

                leasetypeNameTv = (TextView) findViewById(R.id.leasetype_name);
                if (!TextUtils.isEmpty(pvUtil.getLease())){
                    leasetypeNameTv.setText(pvUtil.getLease());
                    mPostData.put("leasetype", pvUtil.getLeaseValue());
                }
                LinearLayout house_leasetype_layout = (LinearLayout) findViewById(R.id.house_leasetype_layout);
                house_leasetype_layout.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        NewGaUtils.doSendEvent(v);
                        if (mRentDateDialog != null) {
                            mRentDateDialog.showDialog();
                        }
                    }
                });

                groundtypeNameTv = (TextView) findViewById(R.id.groundtype_name);
                LinearLayout house_groundtype_layout = (LinearLayout) findViewById(R.id.house_groundtype_layout);
                house_groundtype_layout.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        NewGaUtils.doSendEvent(v);
                        if (mGroundTypeDialog != null) {
                            mGroundTypeDialog.showDialog();
                        }
                    }
                });
                
                tv_farming = (TextView) findViewById(R.id.tv_farming);
                tv_residence = (TextView) findViewById(R.id.tv_residence);
                tv_processing_plant = (TextView) findViewById(R.id.tv_processing_plant);
                tv_enterprises = (TextView) findViewById(R.id.tv_enterprises);
                tv_tech_industry = (TextView) findViewById(R.id.tv_tech_industry);
                tv_workshop = (TextView) findViewById(R.id.tv_workshop);
                tv_warehouse = (TextView) findViewById(R.id.tv_warehouse);
                tv_advertising = (TextView) findViewById(R.id.tv_advertising);
                tv_shop = (TextView) findViewById(R.id.tv_shop);
                // Every usage tag starts at "0", read as unselected by OnGroundkindClick. Any new
                // tag needs the same string tag before its listener, or the click handler sees a
                // null tag.
                tv_farming.setTag("0");
                tv_residence.setTag("0");
                tv_processing_plant.setTag("0");
                tv_enterprises.setTag("0");
                tv_tech_industry.setTag("0");
                tv_workshop.setTag("0");
                tv_warehouse.setTag("0");
                tv_advertising.setTag("0");
                tv_shop.setTag("0");
                tv_farming.setOnClickListener(new OnGroundkindClick());
                tv_residence.setOnClickListener(new OnGroundkindClick());
                tv_processing_plant.setOnClickListener(new OnGroundkindClick());
                tv_enterprises.setOnClickListener(new OnGroundkindClick());
                tv_tech_industry.setOnClickListener(new OnGroundkindClick());
                tv_workshop.setOnClickListener(new OnGroundkindClick());
                tv_warehouse.setOnClickListener(new OnGroundkindClick());
                tv_advertising.setOnClickListener(new OnGroundkindClick());
                tv_shop.setOnClickListener(new OnGroundkindClick());
            }
        }else{
            // Non-isRentC branch. The shape picker is wired for every kind but is visible only
            // when the kind is not "7".
            shapeNameTv = (TextView) findViewById(R.id.shape_name);
            if (!TextUtils.isEmpty(pvUtil.getShape())){
                shapeNameTv.setText(pvUtil.getShape());
                 mPostData.put("shape", pvUtil.getShapeValue());
            }
            final LinearLayout house_shape_layout = (LinearLayout) findViewById(R.id.house_shape_layout);
            house_shape_layout.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (mShapeDialog != null) {
                        mShapeDialog.showDialog();
                    }
                }
            });
            if(!mPostKindId.equals("7")){
                house_shape_layout.setVisibility(View.VISIBLE);
            }else{
                house_shape_layout.setVisibility(View.GONE);
            }
            
            ll_community = (LinearLayout) findViewById(R.id.ll_community);
            et_community = (EditText) findViewById(R.id.et_community);
            et_community.setText(pvUtil.getCommunity());
            // Community is hidden for kinds "7", "3" and "4". The field is still filled from
            // pvUtil, so a hidden value may remain.
            if(mPostKindId.equals("7") || mPostKindId.equals("3") || mPostKindId.equals("4")){
                ll_community.setVisibility(View.GONE);
            }else{
                ll_community.setVisibility(View.VISIBLE);
            }
            
            final LinearLayout ll_move_day = (LinearLayout) findViewById(R.id.ll_move_day);
            tv_move_day = (TextView) findViewById(R.id.tv_move_day);
            // Move-in date is offered only for kinds "1", "2", "3" and "24". It is preset to
            // today, and the picker is opened by selectDateDialog.
            if(mPostKindId.equals("1") || mPostKindId.equals("3") || mPostKindId.equals("2") || mPostKindId.equals("24")){
                ll_move_day.setVisibility(View.VISIBLE);
                Calendar cal = Calendar.getInstance();
                year = cal.get(Calendar.YEAR);
                // Calendar.MONTH counts from 0, so +1 gives the calendar month: March is 2 and
                // becomes 3. The text is not zero-padded, so month 3 day 5 shows as "-3-5".
                month = cal.get(Calendar.MONTH)+1;
                day = cal.get(Calendar.DAY_OF_MONTH);
                tv_move_day.setText(year+"-"+month+"-"+day);
                ll_move_day.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        selectDateDialog();
                    }
                });
            }else{
                ll_move_day.setVisibility(View.GONE);
            }
            
            ll_manage = (LinearLayout) findViewById(R.id.ll_manage);
            tv_manage = (EditText) findViewById(R.id.tv_manage);
            tv_manage.setText(pvUtil.getManage());
            // Management fee input is hidden for kinds "3", "4" and "7". Its text is prefilled
            // anyway.
            if(mPostKindId.equals("3") || mPostKindId.equals("4")|| mPostKindId.equals("7")){
                ll_manage.setVisibility(View.GONE);
            }else{
                ll_manage.setVisibility(View.VISIBLE);
            }
            
            tv_floor_name = (TextView) findViewById(R.id.tv_floor_name);
            if (!TextUtils.isEmpty(pvUtil.getFloor())){
                tv_floor_name.setText(pvUtil.getFloor()); 
                // Floor and total floors are stored together. Both come from pvUtil only when a
                // floor label exists.
                mPostData.put("floor", pvUtil.getFloorValue());
                mPostData.put("allfloor", pvUtil.getAllFloorValue());
            }
            LinearLayout house_floor_layout = (LinearLayout) findViewById(R.id.house_floor_layout);
            // When modifying, the floor cannot be changed. No click listener is set and the arrow
            // is left in its layout state, not made visible.
            if(!mActionFlag.equals("mdy")){
                findViewById(R.id.iv_arrow).setVisibility(View.VISIBLE);
                house_floor_layout.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        if (mFloorDialog != null) {
                            mFloorDialog.showDialog();
                        }
                    }
                });
            }
            areaEt = (EditText) findViewById(R.id.area);
            areaEt.setText(pvUtil.getArea());
            LinearLayout house_pattern_layout = (LinearLayout) findViewById(R.id.house_pattern_layout);
            // Kinds "1", "12" and "24" use the layout picker dialog. Kinds "2", "3" and "4" use
            // the two on/off tags instead, and the other kinds hide the whole row.
            boolean mIsXiaoHuxingh =  false;
            if(mPostKindId.equals("1") || mPostKindId.equals("12") || mPostKindId.equals("24")){
                mIsXiaoHuxingh = true;
            }
            LinearLayout ll_layout_spe = (LinearLayout) findViewById(R.id.ll_layout_spe);
            RelativeLayout rl_layout = (RelativeLayout) findViewById(R.id.rl_layout);
            tv_house_in_house = (TextView) findViewById(R.id.tv_house_in_house);
            // These tags must be Booleans before any click. The toggle listeners cast getTag() to
            // Boolean, so a missing tag would fail on the first tap.
            tv_house_in_house.setTag(false);
            tv_have_balcony = (TextView) findViewById(R.id.tv_have_balcony);
            tv_have_balcony.setTag(false);
            if (mIsXiaoHuxingh){
                tv_layout = (TextView) findViewById(R.id.tv_layout);
                // Only the label is prefilled here. No "layout" key is put into mPostData at this
                // point.
                if (!TextUtils.isEmpty(pvUtil.getLayout())){
                    tv_layout.setText(pvUtil.getLayout());
                }
                house_pattern_layout.setVisibility(View.VISIBLE);
                rl_layout.setVisibility(View.VISIBLE);
                ll_layout_spe.setVisibility(View.GONE);
                house_pattern_layout.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        if (mLayoutDialog != null) {
                            mLayoutDialog.showDialog();
                        }
                    }
                });
            }else{
                if (mPostKindId.equals("2") || mPostKindId.equals("3") || mPostKindId.equals("4")){
                    ImageView imageView = (ImageView) findViewById(R.id.imageView);
                    if (imageView != null) {
                        imageView.setVisibility(View.GONE);
                    }
                    house_pattern_layout.setVisibility(View.VISIBLE);
                    ll_layout_spe.setVisibility(View.VISIBLE);
                    rl_layout.setVisibility(View.GONE);
                    // For kinds "3" and "4" the house-in-house tag is hidden but keeps its
                    // listener and its false tag.
                    if (mPostKindId.equals("3")|| mPostKindId.equals("4")) {
                        tv_house_in_house.setVisibility(View.GONE);
                    }
                    tv_house_in_house.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            // A plain toggle: an unselected tag turns white on the selected
                            // background, and a second tap restores the grey look. The Boolean tag
                            // is the only record of the choice.
                            if (!(Boolean) v.getTag()) {
                                ((TextView) v).setTextColor(Color.WHITE);
                                v.setBackgroundResource(R.drawable.shape_post_tag_select_bg);
                                v.setTag(true);
                            } else {
                                ((TextView) v).setTextColor(Color.parseColor("#b2b2b2"));
                                v.setBackgroundResource(R.drawable.shape_post_tag_bg);
                                v.setTag(false);
                            }
                        }
                    });
                    tv_have_balcony.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            if (!(Boolean) v.getTag()) {
                                ((TextView) v).setTextColor(Color.WHITE);
                                v.setBackgroundResource(R.drawable.shape_post_tag_select_bg);
                                v.setTag(true);
                            } else {
                                ((TextView) v).setTextColor(Color.parseColor("#b2b2b2"));
                                v.setBackgroundResource(R.drawable.shape_post_tag_bg);
                                v.setTag(false);
                            }
                        }
                    });
                }else{
                    house_pattern_layout.setVisibility(View.GONE);
                }
            }
            
            LinearLayout house_priceadd_layout = (LinearLayout) findViewById(R.id.house_priceadd_layout);
            tv_management_fee = (TextView) findViewById(R.id.tv_management_fee);
            tv_cleaning_fee = (TextView) findViewById(R.id.tv_cleaning_fee);
            tv_fourth_units = (TextView) findViewById(R.id.tv_fourth_units);
            tv_network = (TextView) findViewById(R.id.tv_network);
            tv_water_bill = (TextView) findViewById(R.id.tv_water_bill);
            tv_electricity = (TextView) findViewById(R.id.tv_electricity);
            tv_gas_bill = (TextView) findViewById(R.id.tv_gas_bill);
            
            // Rent-includes tags share one click handler. Their "0" tags below mark them
            // unselected, and each is set before the first tap can reach the handler.
            tv_management_fee.setOnClickListener(new OnRentIncludesClick());
            tv_cleaning_fee.setOnClickListener(new OnRentIncludesClick());
            tv_fourth_units.setOnClickListener(new OnRentIncludesClick());
            tv_network.setOnClickListener(new OnRentIncludesClick());
            tv_water_bill.setOnClickListener(new OnRentIncludesClick());
            tv_electricity.setOnClickListener(new OnRentIncludesClick());
            tv_gas_bill.setOnClickListener(new OnRentIncludesClick());

            tv_management_fee.setTag("0");
            tv_cleaning_fee.setTag("0");
            tv_fourth_units.setTag("0");
            tv_network.setTag("0");
            tv_water_bill.setTag("0");
            tv_electricity.setTag("0");
            tv_gas_bill.setTag("0");
            
            // Extra-cost options are hidden for kinds "5", "6" and "7". The tags are still wired
            // and tagged "0".
            if(!mPostKindId.equals("5") && !mPostKindId.equals("6") && !mPostKindId.equals("7")){
                house_priceadd_layout.setVisibility(View.VISIBLE);
            }else{
                house_priceadd_layout.setVisibility(View.GONE);
            }
            depositTypeNameTv = (TextView) findViewById(R.id.deposit_type_name);
            if (!TextUtils.isEmpty(pvUtil.getDeposit())){ 
                depositTypeNameTv.setText(pvUtil.getDeposit()); 
                mPostData.put("deposit_type", pvUtil.getDepositValue());
            }
            LinearLayout house_deposit_type_layout = (LinearLayout) findViewById(R.id.house_deposit_type_layout);
            house_deposit_type_layout.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (mDepositDialog != null) {
                        mDepositDialog.showDialog();
                    }
                }
            });

            leasetypeNameTv = (TextView) findViewById(R.id.leasetype_name);
            if (!TextUtils.isEmpty(pvUtil.getLease())){
                leasetypeNameTv.setText(pvUtil.getLease());
                mPostData.put("leasetype", pvUtil.getLeaseValue());
            }
            LinearLayout house_leasetype_layout = (LinearLayout) findViewById(R.id.house_leasetype_layout); 
            house_leasetype_layout.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (mRentDateDialog != null) {
                        mRentDateDialog.showDialog();
                    }
                }
            });

            LinearLayout house_more_info_layout = (LinearLayout) findViewById(R.id.house_more_info_layout);
            ll_post_more_info = (LinearLayout) findViewById(R.id.ll_post_more_info);
            house_more_info_layout.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (mMoreInFoDialog != null) {
                        // Sections of the more-info dialog are hidden per kind below. This method
                        // calls mMoreInFoDialog directly, so that dialog must already exist before
                        // initRent runs in this branch.
                        mMoreInFoDialog.showDialog();
                    }
                }
            });
            if(!mPostKindId.equals("7")){
                house_more_info_layout.setVisibility(View.VISIBLE);
            }else{
                house_more_info_layout.setVisibility(View.GONE);
            }
            
            // Kinds "5", "6" and "7" count as non-cabinet. They lose the additional and identity
            // sections and the furniture picker.
            boolean mIsRentCabinet = true;
            if(mPostKindId.equals("5") || mPostKindId.equals("6") || mPostKindId.equals("7")){
                mIsRentCabinet = false;
            }
            if (mIsRentCabinet) {
                // Kind "12" keeps the rest of the dialog but has no elevator section.
                if (mPostKindId.equals("12")) {
                    mMoreInFoDialog.hideElevator();
                }
            } else {
                mMoreInFoDialog.hideAdditional();
                mMoreInFoDialog.hideIdentity();
            }
            // Orientation stays only for kinds "1", "2", "12" and "24".
            if (!mPostKindId.equals("1") && !mPostKindId.equals("2") && !mPostKindId.equals("12") && !mPostKindId.equals("24")) {
                mMoreInFoDialog.hideOrientation();
            }
            
            ll_material = (LinearLayout) findViewById(R.id.ll_material);
            tv_material = (TextView) findViewById(R.id.tv_material);
            // The material picker is only for kinds "3" and "4".
            if(mPostKindId.equals("3") || mPostKindId.equals("4")){
                ll_material.setVisibility(View.VISIBLE);
                ll_material.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        if (mMaterialDialog != null) {
                            mMaterialDialog.showDialog();
                        }
                    }
                });
            }else{
                ll_material.setVisibility(View.GONE);
            }
            
            // The decorate section is kept only for kind "5".
            if (!mPostKindId.equals("5")) {
                mMoreInFoDialog.hideDecorate();
            }
            // The sex section is kept only for kinds "2", "3", "4" and "12".
            if(!mPostKindId.equals("3") && !mPostKindId.equals("4") && !mPostKindId.equals("2") && !mPostKindId.equals("12")){
                mMoreInFoDialog.hideSex();
            }

            if (mPostKindId.equals("6") || mPostKindId.equals("7")) {
                mMoreInFoDialog.hideRelate();
            }

            LinearLayout house_furniture_equipment_layout = (LinearLayout) findViewById(R.id.house_furniture_equipment_layout);
            tv_furniture_equipment_name = (TextView) findViewById(R.id.tv_furniture_equipment_name);
            if (mIsRentCabinet) {
                house_furniture_equipment_layout.setVisibility(View.VISIBLE);
                house_furniture_equipment_layout.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        if (mFurnitureEquipmentDialog != null) {
                            mFurnitureEquipmentDialog.showDialog();
                        }
                    }
                });
            } else {
                house_furniture_equipment_layout.setVisibility(View.GONE);
            }
            
            // The property-registration block and its verify link exist only when isPartLaw is
            // set. The views below stay null otherwise.
            if(isPartLaw){
                tv_is_register = (TextView) findViewById(R.id.tv_is_register);
                tv_no_register = (TextView) findViewById(R.id.tv_no_register);
                tv_register = (TextView) findViewById(R.id.tv_register);
                // Starts as false, so the verify page gets have_data=0 unless the tag becomes true
                // elsewhere.
                tv_register.setTag(false);
                ll_Verify = (LinearLayout) findViewById(R.id.ll_Verify);
                ll_Verify.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The verify page is opened only after one of the two registration tags
                        // was chosen. Otherwise a toast is shown and the failure is counted in
                        // both analytics calls.
                        if (!mPostData.containsKey("have_certificate")) {
                            ToastUtil.showBaseToast(mContext, "請選擇是否已辦產權登記！");
                            MobclickAgent.onEvent(mContext, "kandeng", "biaodantijiaoshibaicishu_qingxuanzeshifouyibanchanquandengji");
                            NewGaUtils.doSendEvent(mContext, "刊登", "表單提交失敗次數", "請選擇是否已辦產權登記");
                        }else {
                            Intent intent = new Intent(mContext, HtmlNoCacheActivity.class);
                            Bundle bundle = new Bundle();
                            String info="0";
                            // Sent as have_data: "1" when tv_register's tag is true, "0"
                            // otherwise.
                            if((Boolean) tv_register.getTag()){
                                info ="1";
                            }
                            // Missing keys become empty query values rather than being left out,
                            // so the URL always carries every parameter name.
                            String have_certificate="";
                            if (mPostData.containsKey("have_certificate")) {
                                have_certificate=mPostData.get("have_certificate");
                            }
                            String purpose="";
                            if (mPostData.containsKey("purpose_text")) {
                                purpose=mPostData.get("purpose_text");
                            }
                            String area="";
                            if (mPostData.containsKey("build_area")) {
                                area=mPostData.get("build_area");
                            }
                            String floor="";
                            if (mPostData.containsKey("floor")) {
                                floor=mPostData.get("floor");
                            }
                            String allfloor="";
                            if (mPostData.containsKey("allfloor")) {
                                allfloor=mPostData.get("allfloor");
                            }
                            String tv_floor_name_str = tv_floor_name.getText().toString().trim();
                            // A floor label containing "之" is sent as its text with "樓" replaced
                            // by "F". This overrides the numeric floor code taken from mPostData.
                            if(!TextUtils.isEmpty(tv_floor_name_str) && tv_floor_name_str.contains("之")){ 
                                floor = tv_floor_name_str.replace("樓","F");
                            }
                            // Values are concatenated as they are, with no URL encoding. The kind
                            // is the current mPostKindId.
                            String  url = "https://m.rental-portal.example/v2/userCenter/post/rent/checkinfo"
                                    +"?have_certificate="+have_certificate+"&have_data="+info+"&purpose="+purpose
                                    +"&area="+area+"&floor="+floor+"&allfloor="+allfloor+"&version="+InfoUtils.getInstance().getVersion()+"&access_token="+mApp.getHouseUserInfo().getAccessToken()
                                    +"&mobile_id="+MobileUtil.getSoleId(mContext)+"&kind="+mPostKindId;
                            if(mActionFlag.equals("mdy")){
                                url +="&modify_limit="+modify_limit;
                            }
                            // The URL goes through DebugUtil.changeDebug before it is handed to
                            // HtmlNoCacheActivity as "jump_url".
                            bundle.putString("jump_url",DebugUtil.INSTANCE.changeDebug(mContext,url));
                            bundle.putString("title", "核實信息");
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }
                });
                tv_register.setText("信息無法核實，點擊完善核實信息");
                tv_register.setTextColor(Color.parseColor("#e51c23"));
                // Both registration tags start unselected. The page can be opened only after one
                // of them has been tapped, which sets have_certificate.
                tv_is_register.setTag(false);
                tv_no_register.setTag(false);
                tv_is_register.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        // Acts as a radio pair, not a toggle. Tapping the selected tag does
                        // nothing, and tapping the other one swaps the selection and overwrites
                        // have_certificate.
                        if (!(Boolean) v.getTag()) {
                            // The "is registered" tag stores "2". The "not registered" tag below
                            // stores "1".
                            mPostData.put("have_certificate", "2");
                            ((TextView) v).setTextColor(Color.WHITE);
                            v.setBackgroundResource(R.drawable.shape_post_tag_select_bg);
                            v.setTag(true);

                            tv_no_register.setTextColor(Color.parseColor("#b2b2b2"));
                            tv_no_register.setBackgroundResource(R.drawable.shape_post_tag_bg);
                            tv_no_register.setTag(false);
                        }
                    }
                });
                tv_no_register.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        if (!(Boolean) v.getTag()) {
                            mPostData.put("have_certificate", "1");
                            ((TextView) v).setTextColor(Color.WHITE);
                            v.setBackgroundResource(R.drawable.shape_post_tag_select_bg);
                            v.setTag(true);

                            tv_is_register.setTextColor(Color.parseColor("#b2b2b2"));
                            tv_is_register.setBackgroundResource(R.drawable.shape_post_tag_bg);
                            tv_is_register.setTag(false);
                        }
                    }
                });
            }
        }
    }

}
