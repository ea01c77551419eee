package com.lanvavio.android.house591.ui;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.dialog.FurnitureEquipmentDialog;
import com.lanvavio.android.house591.dialog.MoreInFoDialog;
import com.lanvavio.android.house591.interfaces.ICallBackListener;
import com.lanvavio.android.house591.interfaces.OnPostValueItemListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * app 发布房屋信息页面
 */
public class HousePostActivity extends BaseActivity implements ICallBackListener,OnPostValueItemListener{
   
    private LinearLayout ll_manage;//管理费

    private TextView tv_move_day;//入住时间
    private EditText addrNumberEt;//门牌号
    private EditText et_zhi;//之x号

    private EditText tv_manage;//租金 - 管理费
    private TextView tv_electricity;//租金 - 电费
    private TextView tv_water_bill;//租金 - 水费
    private TextView tv_gas_bill;//租金 - 瓦斯费
    private TextView tv_network;//租金 - 网路
    private TextView tv_fourth_units;//租金 - 第四台
    private TextView tv_cleaning_fee;//租金 - 清洁费

    private TextView tv_register;//是否登记
    private TextView tv_house_in_house;//整层住家or是否为隔间

    private TextView tv_have_balcony;//阳台
    private TextView tv_layout;//格局
    private TextView tv_floor_name;//楼层
    private TextView tv_material;//建材
    private TextView tv_residence;//住宅按扭
    private EditText et_community;//小区名称
    private TextView tv_processing_plant;//三合一工作场所
    private TextView tv_no_register;//未登记立案
    private TextView tv_enterprises;//企业
    private TextView tv_is_register;//登记立案
    private TextView tv_shop;//商铺按钮
    private EditText areaEt;//面积
    private TextView tv_tech_industry;//科技业
    private TextView tv_workshop;//工厂按钮
    private TextView tv_warehouse;//仓库按钮
    private TextView tv_advertising;//广告招牌
    private TextView tv_farming;//农业

    private Map<String, String> mPostData = new HashMap<>();//提交参数
    private String mPostKindId = "";
    private FurnitureEquipmentDialog mFurnitureEquipmentDialog;//家具家电
    private MoreInFoDialog mMoreInFoDialog;//更多信息
    private boolean isPartLaw = false;//是否满足分割
    private TextView carttypeNameTv;//车位类别
    private TextView cartmodelNameTv;//车位型态
    private TextView groundtypeNameTv;//地坪类别
    private String rentIncludesValue = "";//包含的费用
    private TextView leasetypeNameTv;//租期
    private boolean isRentC;//判断是否出租车
    private TextView tv_management_fee;//租金 - 管理費按鈕
    private TextView tv_furniture_equipment_name;//家具家电名称
    private TextView depositTypeNameTv;//押金
    private TextView shapeNameTv;//分类
    private int year = 0;//入住日期 年
    private int month = 0;//入住日期 月
    private int day = 0;//入住日期 日

    /**
     * Fills the edit form from an existing listing: each hfetureMap entry holds "name" (display
     * text) and "value" (what is sent back), and every section is gated on mPostKindId and isRentC
     * because each kind only inflates the views it uses. A missing key yields "", but a present
     * key whose inner map lacks "name" or "value" yields null and the later equals/split calls
     * throw.
     */
    private void assignRent(HashMap<String, HashMap<String, Object>> hfetureMap) {
        String hfetureShapeName;
        String hfetureShapeValue;
        // Kind "7" and rent-C listings have no shape row, so shapeNameTv is only touched here; the
        // other kinds must have it inflated or this throws.
        if (!mPostKindId.equals("7")&&!isRentC) {
            hfetureShapeName = hfetureMap.containsKey("shape")? (String) hfetureMap.get("shape").get("name"): "";//分类
            hfetureShapeValue = hfetureMap.containsKey("shape")? (String) hfetureMap.get("shape").get("value"): "";//分类
            shapeNameTv.setText(hfetureShapeName);
            mPostData.put("shape",hfetureShapeValue);
        }

        if (!mPostKindId.equals("3")&&!mPostKindId.equals("4")&&!mPostKindId.equals("7")
               &&!mPostKindId.equals("11")) {
            if (et_community!=null){
                // The community text is read from "casename" but its id comes from "casesid"; both
                // are written so the server keeps the link to the community.
                String hfetureCasenameName = hfetureMap.containsKey("casename")? (String) hfetureMap.get("casename").get("value"): "";//所在社区value
                String hfetureCasenameValue = hfetureMap.containsKey("casesid")? (String) hfetureMap.get("casesid").get("value"): "";//所在社区sid
                mPostData.put("casesid",hfetureCasenameValue);
                et_community.setText(hfetureCasenameName);
            }
        }

        //入住日期
        if (mPostKindId.equals("1")||mPostKindId.equals("3")||mPostKindId.equals("2")) {
            if (tv_move_day!=null){
                String hfetureMoveDayName = hfetureMap.containsKey("cometime")? (String) hfetureMap.get("cometime").get("value"): "";//入住日期
                // Expects "yyyy-MM-dd", e.g. "2020-05-01" gives year 2020, month 5, day 1. Any
                // other shape, including "", leaves year/month/day at their previous values and
                // the label unchanged. A three-part value with a non-numeric part makes
                // Integer.valueOf throw.
                String[] dateList = hfetureMoveDayName.split("-");
                if (dateList.length==3) {
                    year = Integer.valueOf(dateList[0]);
                    month = Integer.valueOf(dateList[1]);
                    day = Integer.valueOf(dateList[2]);
                    tv_move_day.setText(hfetureMoveDayName);
                }
            }
        }

        //判斷整層住家or是否為隔間 按鈕赋值
        if (mPostKindId.equals("2")) {
            if (tv_house_in_house != null){
                // The tag is the toggle state other code reads: Boolean true means selected. Only
                // "1" selects; "" or any other value shows the unselected style.
                String floorInFloor = hfetureMap.containsKey("floor_in_floor")? (String) hfetureMap.get("floor_in_floor").get("value"): "";                               //整层住家or是否为隔间
                if (floorInFloor.equals("1")) {
                    tv_house_in_house.setTextColor(Color.WHITE);
                    tv_house_in_house.setBackgroundResource(R.drawable.shape_post_tag_select_bg);
                    tv_house_in_house.setTag(true);
                }else{
                    tv_house_in_house.setTextColor(Color.parseColor("#b2b2b2"));
                    tv_house_in_house.setBackgroundResource(R.drawable.shape_post_tag_bg);
                    tv_house_in_house.setTag(false);
                }
            }
        }

        //阳台
        if (mPostKindId.equals("2") || mPostKindId.equals("3") || mPostKindId.equals("4")) {
            if (tv_have_balcony != null){
                // Same Boolean-tag convention as the floor-in-floor toggle; only "1" counts as
                // having a balcony.
                String balcony = hfetureMap.containsKey("balcony")? (String) hfetureMap.get("balcony").get("value"): "";               //阳台
                if (balcony.equals("1")) {
                    tv_have_balcony.setTextColor(Color.WHITE);
                    tv_have_balcony.setBackgroundResource(R.drawable.shape_post_tag_select_bg);
                    tv_have_balcony.setTag(true);
                }else{
                    tv_have_balcony.setTextColor(Color.parseColor("#b2b2b2"));
                    tv_have_balcony.setBackgroundResource(R.drawable.shape_post_tag_bg);
                    tv_have_balcony.setTag(false);
                }
            }
        }

        //租金编辑
        if (mPostKindId.equals("1") || mPostKindId.equals("2") || mPostKindId.equals("5") || mPostKindId.equals("6")||mPostKindId.equals("12")){
            if (tv_manage != null){
                String managePrice  = hfetureMap.containsKey("manageprice")? (String) hfetureMap.get("manageprice").get("value"): "";                  //管理费
                tv_manage.setText(managePrice);
            }
        }

        //楼层 但是出租车 没有
        if (!isRentC) {
            // floor and allfloor are always posted for non rent-C kinds, even when empty, and the
            // label reads "floor/allfloor", e.g. "3/12". With no data it shows "/".
            String building = hfetureMap.containsKey("floor")? (String) hfetureMap.get("floor").get("value"): "";                         //楼层
            mPostData.put("floor",building);
            String bulidAllFloor = hfetureMap.containsKey("allfloor")? (String) hfetureMap.get("allfloor").get("value"): "";
            mPostData.put("allfloor",bulidAllFloor);
            tv_floor_name.setText(building+"/"+bulidAllFloor);

            // For a divided listing the label is replaced by the first comma-separated part of
            // new_floor, so the "floor/allfloor" text set above is overwritten.
            if (isPartLaw) {
                String municipalLevel = hfetureMap.containsKey("new_floor")? (String) hfetureMap.get("new_floor").get("value"): "";      //楼层
                municipalLevel= municipalLevel.split(",")[0];
                tv_floor_name.setText(municipalLevel);
                String addrNumber = hfetureMap.containsKey("new_addr_number")? (String) hfetureMap.get("new_addr_number").get("value"): "";
                // Only the first comma-separated address is used. "12號之3" splits into "12" and
                // "3", filling the number field and the "之" field. "12號" gives a single part and
                // the "之" field is left as it was.
                addrNumber= addrNumber.split(",")[0];
                String[] hao_str = addrNumber.split("號之");
                if (hao_str.length>=1){
                    // Strips a trailing "號" from the part before "之", so "12號" becomes "12". An
                    // empty address gives an empty split, and the number field is not changed.
                    String[] hhostr = hao_str[0].split("號");
                    if (hhostr.length>=1){
                        addrNumberEt.setText(hhostr[0]);
                    }
                }
                if (hao_str.length==2){
                    et_zhi.setText(hao_str[1]);
                }
                String caseNo = hfetureMap.containsKey("have_certificate")? (String) hfetureMap.get("have_certificate").get("value"): "";
                // "2" and "1" pick one of the two register toggles and lock both by removing their
                // click listeners, so the user can't change a status the data already fixes. Any
                // other value leaves both toggles clickable and have_certificate unset in
                // mPostData.
                if (caseNo.equals("2")) {
                    mPostData.put("have_certificate","2");
                    tv_is_register.setTextColor(Color.WHITE);
                    tv_is_register.setBackgroundResource(R.drawable.shape_post_tag_select_bg);
                    tv_is_register.setTag(true);
                    tv_no_register.setTextColor(Color.parseColor("#b2b2b2"));
                    tv_no_register.setBackgroundResource(R.drawable.shape_post_tag_bg);
                    tv_no_register.setTag(false);
                    //只有合法立案屋的時候无法点击
                    tv_is_register.setOnClickListener(null);
                    tv_no_register.setOnClickListener(null);
                }else if (caseNo.equals("1")){
                    mPostData.put("have_certificate","1");
                    tv_no_register.setTextColor(Color.WHITE);
                    tv_no_register.setBackgroundResource(R.drawable.shape_post_tag_select_bg);
                    tv_no_register.setTag(true);
                    tv_is_register.setTextColor(Color.parseColor("#b2b2b2"));
                    tv_is_register.setBackgroundResource(R.drawable.shape_post_tag_bg);
                    tv_is_register.setTag(false);
                    tv_is_register.setOnClickListener(null);
                    //只有合法立案無照的時候无法点击
                    tv_no_register.setOnClickListener(null);
                }

                String area = hfetureMap.containsKey("build_area")? (String) hfetureMap.get("build_area").get("value"): "";
                // This is the "build_area" value; the editable area field below is filled from the
                // separate "area" key.
                mPostData.put("build_area",area);

                String needCheck = hfetureMap.containsKey("need_check")? (String) hfetureMap.get("need_check").get("value"): "";
                // A false tag means the register info still needs checking. "0" marks it checked
                // and changes the prompt text. Other values leave the tag untouched.
                if (needCheck.equals("1")) {
                    tv_register.setTag(false);
                }else if (needCheck.equals("0")) {
                    tv_register.setTag(true);
                    tv_register.setText("信息核實成功,點擊可查看核實信息");
                    tv_register.setTextColor(Color.parseColor("#797979"));
                }

            }

           // 建材  出租车没有
            if (mPostKindId.equals("3") || mPostKindId.equals("4")) {
                String building_material = hfetureMap.containsKey("spacematerial")? (String) hfetureMap.get("spacematerial").get("value"): "";
                String building_materialName = hfetureMap.containsKey("spacematerial")? (String) hfetureMap.get("spacematerial").get("name"): "";
                tv_material.setText(building_materialName);
                mPostData.put("spacematerial",building_material);
            }
        }

        //格局
        boolean flag = false;//判断是否是住宅
        // Only kinds "1", "12" and "24" show a room layout. For the others tv_layout is never
        // touched.
        if (mPostKindId.equals("1") || mPostKindId.equals("12")||mPostKindId.equals("24")){
            flag = true;
        }
        if (flag) {//房屋格局
            String room = hfetureMap.containsKey("room")? (String) hfetureMap.get("room").get("value"): "";
            String hall = hfetureMap.containsKey("hall")? (String) hfetureMap.get("hall").get("value"): "";
            String toilet = hfetureMap.containsKey("toilet")? (String) hfetureMap.get("toilet").get("value"): "";
            String balcony = hfetureMap.containsKey("balcony")? (String) hfetureMap.get("balcony").get("value"): "";
            //開放式格局的值为99
            String opennesslayout = hfetureMap.containsKey("opennesslayout")? (String) hfetureMap.get("opennesslayout").get("value"): "";
            // "99" is the open-layout value and replaces the count text. Otherwise, e.g. room 3,
            // hall 2, toilet 1, balcony 1 shows "3房2廳1衛1陽台". A missing part shows as nothing.
            if (opennesslayout.equals("99")) {
                tv_layout.setText("開放式格局");
            }else{
                tv_layout.setText(room+"房"+hall+"廳"+toilet+"衛"+balcony+"陽台");
            }
        }

        // areaEt is filled for every kind, so it must exist in every layout.
        String area = hfetureMap.containsKey("area")? (String) hfetureMap.get("area").get("value"): "";
        areaEt.setText(area);

        boolean needFlag = true;
        if (mPostKindId.equals("5") || mPostKindId.equals("6")||mPostKindId.equals("7")){
            needFlag = false;
        }

        if (needFlag && !isRentC) {
            //租金 包含费用判断
            String hfetureRentalComprise = "";
            // The fee toggles are matched by their display names in "name", while "value" is what
            // is posted. A name with no matching toggle, or whose view isn't inflated, is skipped.
            if (hfetureMap.containsKey("priceadd")) {
                hfetureRentalComprise = (String) hfetureMap.get("priceadd").get("name");
            }
            rentIncludesValue = hfetureMap.containsKey("priceadd")? (String) hfetureMap.get("priceadd").get("value"): "";
            if (!TextUtils.isEmpty(hfetureRentalComprise)){
                String[] rentIncludesArray = hfetureRentalComprise.split(",");
                if (rentIncludesArray != null && rentIncludesArray.length>0) {
                    for (int i = 0; i < rentIncludesArray.length; i++) {
                        if (TextUtils.isEmpty(rentIncludesArray[i])) {
                            continue;
                        }
                        if (rentIncludesArray[i].equals("管理費")&&tv_management_fee != null) {
                            tv_management_fee.setTag("1");
                            tv_management_fee.setTextColor(Color.WHITE);
                            tv_management_fee.setBackgroundResource(R.drawable.shape_post_tag_select_bg);
                            // When management fee is included in rent the separate fee input is
                            // hidden, except for kinds "3", "4" and "7". Kind "7" already fails
                            // needFlag, so only "3" and "4" are affected.
                            if (!(mPostKindId.equals("3")||mPostKindId.equals("4")||mPostKindId.equals("7"))) {
                                if (ll_manage != null)
                                    ll_manage.setVisibility(View.GONE);
                            }


                        } else if (rentIncludesArray[i].equals("清潔費")&&tv_cleaning_fee != null) {
                            tv_cleaning_fee.setTag("1");
                            tv_cleaning_fee.setTextColor(Color.WHITE);
                            tv_cleaning_fee.setBackgroundResource(R.drawable.shape_post_tag_select_bg);

                        } else if (rentIncludesArray[i].equals("第四台")&&tv_fourth_units != null) {
                            tv_fourth_units.setTag("1");
                            tv_fourth_units.setTextColor(Color.WHITE);
                            tv_fourth_units.setBackgroundResource(R.drawable.shape_post_tag_select_bg);

                        } else if (rentIncludesArray[i].equals("網路")&&tv_network != null) {
                            tv_network.setTag("1");
                            tv_network.setTextColor(Color.WHITE);
                            tv_network.setBackgroundResource(R.drawable.shape_post_tag_select_bg);

                        } else if (rentIncludesArray[i].equals("水費")&&tv_water_bill != null) {
                            tv_water_bill.setTag("1");
                            tv_water_bill.setTextColor(Color.WHITE);
                            tv_water_bill.setBackgroundResource(R.drawable.shape_post_tag_select_bg);

                        } else if (rentIncludesArray[i].equals("電費")&&tv_electricity != null) {
                            tv_electricity.setTag("1");
                            tv_electricity.setTextColor(Color.WHITE);
                            tv_electricity.setBackgroundResource(R.drawable.shape_post_tag_select_bg);

                        } else if (rentIncludesArray[i].equals("瓦斯費")&&tv_gas_bill != null) {
                            tv_gas_bill.setTag("1");
                            tv_gas_bill.setTextColor(Color.WHITE);
                            tv_gas_bill.setBackgroundResource(R.drawable.shape_post_tag_select_bg);

                        }
                    }
                }
            }
            // Written even when empty, so an edit clears the included fees if the listing had
            // none.
            mPostData.put("priceadd",rentIncludesValue);
        }

        //押金
        String deposit_type = hfetureMap.containsKey("deposit_type")? (String) hfetureMap.get("deposit_type").get("name"): "";
        String deposit_type_value = hfetureMap.containsKey("deposit_type")? (String) hfetureMap.get("deposit_type").get("value"): "";
        String deposit_value = hfetureMap.containsKey("deposit_type")? (String) hfetureMap.get("deposit_type").get("deposit"): "";
        String depositTypeName = "";
        // Deposit type "0" is the custom case: the label shows the deposit amount itself, or "其他"
        // when that amount is "0". Any other type shows its name. A missing "deposit" field with
        // type "0" shows null.
        if (deposit_type_value.equals("0")){//其他：押金值不为"0"时直接显示押金值，否则显示`其他`
            if ("0".equals(deposit_value)){
                depositTypeName = "其他";
            }else{
                depositTypeName = deposit_value;
            }
        }else{
            depositTypeName = deposit_type;
        }
        depositTypeNameTv.setText(depositTypeName);
        mPostData.put("deposit_type",deposit_type_value);
        mPostData.put("deposit",deposit_value);

        // Passed back unchanged so the server can see the deposit type the listing had before this
        // edit.
        String hide_old_deposit_type = hfetureMap.containsKey("hide_old_deposit_type")? (String) hfetureMap.get("hide_old_deposit_type").get("value"): "";
        mPostData.put("hide_old_deposit_type",hide_old_deposit_type);

        //租期
        String leasetype = hfetureMap.containsKey("leasetype")? (String) hfetureMap.get("leasetype").get("name"): "";
        String leasetype_value = hfetureMap.containsKey("leasetype")? (String) hfetureMap.get("leasetype").get("value"): "";
        leasetypeNameTv.setText(leasetype);
        mPostData.put("leasetype",leasetype_value);

        // Collects the labels for the "more info" summary row. Order of adds below is the order
        // shown, and the list is handed to addMoreInfoView only after all sections run.
        List<String> cartplaceList = new ArrayList<>();
        if(!mPostKindId.equals("7")&&!isRentC){
            String cartplace = hfetureMap.containsKey("cartplace")? (String) hfetureMap.get("cartplace").get("name"): "";
            String cartplace_value = hfetureMap.containsKey("cartplace")? (String) hfetureMap.get("cartplace").get("value"): "";
            mPostData.put("cartplace",cartplace_value);
            // "無" means no parking. Every other value is preselected in the dialog and its name
            // added to the summary. mMoreInFoDialog must already exist here, and in the cook,
            // lift, pet, direction, fitment, sex, degree and living steps.
            if (!cartplace_value.equals("無")) {
                cartplaceList.add(cartplace);
                mMoreInFoDialog.selectCartplace(cartplace_value);
            }
        }



        boolean needFlags = true;
        if (mPostKindId.equals("5") || mPostKindId.equals("6")||mPostKindId.equals("7")){
            needFlags = false;
        }
        //家具
        String fixture = "";
        if (needFlags &&!isRentC) {
            fixture = hfetureMap.containsKey("fixture")? (String) hfetureMap.get("fixture").get("name"): "";
            String fixture_value = hfetureMap.containsKey("fixture")? (String) hfetureMap.get("fixture").get("value"): "";
            mPostData.put("fixture",fixture_value);
        }
        //家具家电
        String hometool = "";
        if (needFlags &&!isRentC) {
            hometool = hfetureMap.containsKey("hometools")? (String) hfetureMap.get("hometools").get("name"): "";
            String hometool_value = hfetureMap.containsKey("hometools")? (String) hfetureMap.get("hometools").get("value"): "";
            mPostData.put("hometools",hometool_value);
        }
        // Placeholder names containing "請選擇" count as empty. The two lists are joined with "、",
        // e.g. fixture "床" and hometools "冰箱" give "床、冰箱". If hometools is empty, only the fixture
        // text is used.
        if (TextUtils.isEmpty(fixture)||fixture.contains("請選擇")) {
            fixture = "";
        }
        if (!TextUtils.isEmpty(hometool)&&!hometool.contains("請選擇")) {
            if (!TextUtils.isEmpty(fixture)) {
                hometool = fixture + "、" + hometool;
            }
        }else{
            hometool = fixture;
        }

        //家具家电
        if (TextUtils.isEmpty(hometool)) {
            // With nothing chosen the default prompt string is shown and also passed to the dialog
            // as an item name.
            hometool = getResources().getString(R.string.post_furniture_equipment_text);
        }
        if (tv_furniture_equipment_name != null) {
            tv_furniture_equipment_name.setText(hometool.replace(",","、"));
            // Names may be separated by "," or "、". Both are normalised to "," so every item can
            // be preselected in the dialog by its text.
            String[] furniture_equipment_array = hometool.replace("、", ",").split(",");
            if (furniture_equipment_array != null && furniture_equipment_array.length>0 && mFurnitureEquipmentDialog != null){
                for (int i = 0; i < furniture_equipment_array.length; i++) {
                    mFurnitureEquipmentDialog.selectTextView(furniture_equipment_array[i]);
                }
            }
        }

        if (needFlags &&!isRentC) {//开伙
            String cook = hfetureMap.containsKey("cook")? (String) hfetureMap.get("cook").get("name"): "";
            String cook_value = hfetureMap.containsKey("cook")? (String) hfetureMap.get("cook").get("value"): "";
            mPostData.put("cook",cook_value);
            if (cook_value.equals("1")){
                mMoreInFoDialog.selectCook();
                // The server name "可" is shown with the more specific "可開伙". Pets use the same
                // idea below.
                if (cook.equals("可")) {
                    cartplaceList.add("可開伙");
                }else {
                    cartplaceList.add(cook);
                }
            }
        }

        // Kind "12" has no lift option, so it is neither posted nor shown for that kind.
        if (needFlags && !isRentC && !mPostKindId.equals("12")){//电梯
            String lift_value = hfetureMap.containsKey("lift")? (String) hfetureMap.get("lift").get("value"): "";
            mPostData.put("lift",lift_value);
            if (lift_value.equals("1")){
                mMoreInFoDialog.selectLift();
                cartplaceList.add("電梯");
            }
        }

        if (needFlags &&!isRentC) {//养宠物
            String pet = hfetureMap.containsKey("pet")? (String) hfetureMap.get("pet").get("name"): "";
            String pet_value = hfetureMap.containsKey("pet")? (String) hfetureMap.get("pet").get("value"): "";
            mPostData.put("pet",pet_value);
            if (pet_value.equals("1")){
                mMoreInFoDialog.selectPet();
                if (pet.equals("可")) {
                    cartplaceList.add("可養寵物");
                }else {
                    cartplaceList.add(pet);
                }
            }
        }

        if (mPostKindId.equals("1") || mPostKindId.equals("2") || mPostKindId.equals("12")) {//朝向
            String directionValue = hfetureMap.containsKey("direction") ? (String) hfetureMap.get("direction").get("value") : "";//朝向value
            String directionName = hfetureMap.containsKey("direction") ? (String) hfetureMap.get("direction").get("name") : "";//朝向name 如坐北朝南
            // Direction names are shortened for the summary: 4 characters drop the first 2 and 6
            // characters drop the first 3. Names of other lengths are not shown but still
            // preselected and posted. "--" means unset.
            if (!TextUtils.isEmpty(directionName) && !directionName.equals("--")) {//名称为4个或6个字时只显示后半部分
                if (directionName.length() == 4) {
                    directionName = directionName.substring(2);
                    cartplaceList.add(directionName);
                } else if (directionName.length() == 6) {
                    directionName = directionName.substring(3);
                    cartplaceList.add(directionName);
                }
            }
            mMoreInFoDialog.selectDirection(directionValue);
            mPostData.put("direction",directionValue);
        }

        if (mPostKindId.equals("5")){
            String fitmentName = hfetureMap.containsKey("fitment")? (String) hfetureMap.get("fitment").get("name"): "";//装潢程度
            String fitmentValue = hfetureMap.containsKey("fitment")? (String) hfetureMap.get("fitment").get("value"): "";//装潢程度value
            if (!TextUtils.isEmpty(fitmentName) && !fitmentName.equals("--")) {
                cartplaceList.add(fitmentName);
            }
            mMoreInFoDialog.selectFitment(fitmentValue);
            mPostData.put("fitment",fitmentValue);
        }


        // Sex "1" shows male-only and "2" female-only. Anything else adds no label but is still
        // posted as is.
        if (mPostKindId.equals("2") || mPostKindId.equals("3") || mPostKindId.equals("4") ||mPostKindId.equals("12")){//出租性别：1 对应 只接受男房客 2 对应只接受女房客
            String sex = hfetureMap.containsKey("sex")? (String) hfetureMap.get("sex").get("value"): "";
            if (sex.equals("1")) {
                cartplaceList.add("僅接受男房客");
            }else if (sex.equals("2")) {
                cartplaceList.add("僅接受女房客");
            }
            mMoreInFoDialog.selectSex(sex);
            mPostData.put("sex",sex);
        }

        //出租客群：1 对应学生 2 对应上班族 3 对应家庭
        if (needFlags &&!isRentC){
            String degree = hfetureMap.containsKey("degree")? (String) hfetureMap.get("degree").get("name"): "";
            String degree_value = hfetureMap.containsKey("degree")? (String) hfetureMap.get("degree").get("value"): "";
            if (!TextUtils.isEmpty(degree)&&!degree.equals("--")) {
                String[] degreeList = degree.split(",");
                for (int i = 0; i < degreeList.length; i++) {
                    cartplaceList.add(degreeList[i]);
                }
            }
            mMoreInFoDialog.selectDegree(degree_value);
            // The value is a list of codes, so each code is tested with contains. Only matched
            // keys are put. Keys from an earlier fill are never removed, and a code of "10" or
            // more would also match "1".
            if (degree_value.contains("1")) {
                mPostData.put("student","1");
            }
            if (degree_value.contains("2")) {
                mPostData.put("worker","2");
            }
            if (degree_value.contains("3")) {
                mPostData.put("family","3");
            }
        }



        if (!mPostKindId.equals("6") && !mPostKindId.equals("7") && !isRentC){//生活机能
            String livingValues = hfetureMap.containsKey("living")? (String) hfetureMap.get("living").get("name"): "";
            String livingValue_value = hfetureMap.containsKey("living")? (String) hfetureMap.get("living").get("value"): "";
            if (!TextUtils.isEmpty(livingValues)&&!livingValues.equals("--")) {
                String[] livingArray = livingValues.split(",");
                for (int i = 0; i < livingArray.length; i++) {
                    cartplaceList.add(livingArray[i]);
                }
            }
            mMoreInFoDialog.selectLiving(livingValue_value);
            // Same contains-based mapping for living codes 1 to 7, each posted under its own key
            // with the code as its value.
            if (livingValue_value.contains("1")) {
                mPostData.put("company","1");
            }
            if (livingValue_value.contains("2")) {
                mPostData.put("shop","2");
            }
            if (livingValue_value.contains("3")) {
                mPostData.put("market","3");
            }
            if (livingValue_value.contains("4")) {
                mPostData.put("night","4");
            }
            if (livingValue_value.contains("5")) {
                mPostData.put("park","5");
            }
            if (livingValue_value.contains("6")) {
                mPostData.put("school","6");
            }
            if (livingValue_value.contains("7")) {
                mPostData.put("hospital","7");
            }
        }

        // Runs before the parking and ground sections, so those never add to the summary row.
        addMoreInfoView(cartplaceList);

        if (mPostKindId.equals("8")) {
            String carttype = hfetureMap.containsKey("carttype")? (String) hfetureMap.get("carttype").get("name"): "";
            String carttype_value = hfetureMap.containsKey("carttype")? (String) hfetureMap.get("carttype").get("value"): "";
            carttypeNameTv.setText(carttype);
            mPostData.put("carttype",carttype_value);
            String cartmodel = hfetureMap.containsKey("cartmodel")? (String) hfetureMap.get("cartmodel").get("name"): "";
            String cartmodel_value = hfetureMap.containsKey("cartmodel")? (String) hfetureMap.get("cartmodel").get("value"): "";
            cartmodelNameTv.setText(cartmodel);
            mPostData.put("cartmodel",cartmodel_value);
        }

        if (mPostKindId.equals("11"))
        {
            String groundtype = hfetureMap.containsKey("groundtype")? (String) hfetureMap.get("groundtype").get("name"): "";
            String groundtype_value = hfetureMap.containsKey("groundtype")? (String) hfetureMap.get("groundtype").get("value"): "";
            groundtypeNameTv.setText(groundtype);
            mPostData.put("groundtype",groundtype_value);
            String groundkind = hfetureMap.containsKey("groundkind")? (String) hfetureMap.get("groundkind").get("name"): "";
            String groundkind_value = hfetureMap.containsKey("groundkind")? (String) hfetureMap.get("groundkind").get("value"): "";
            if (!TextUtils.isEmpty(groundkind_value))
            {
                mPostData.put("groundkind",groundkind_value);
                // Ground kinds are a comma-separated list of codes. Each known code marks its
                // toggle with the String tag "1", and unknown codes are ignored. The whole list is
                // also posted as it stands.
                String[] groundkindArray = groundkind_value.split(",");
                if (groundkindArray != null && groundkindArray.length>0)
                {
                    for (int i = 0; i < groundkindArray.length; i++) {
                        if (groundkindArray[i].equals("8")) {
                            tv_farming.setTag("1");
                            setTextBackground(tv_farming);
                        } else if (groundkindArray[i].equals("9")) {
                            tv_residence.setTag("1");
                            setTextBackground(tv_residence);
                        } else if (groundkindArray[i].equals("3")) {
                            tv_processing_plant.setTag("1");
                            setTextBackground(tv_processing_plant);
                        } else if (groundkindArray[i].equals("2")) {
                            tv_enterprises.setTag("1");
                            setTextBackground(tv_enterprises);
                        } else if (groundkindArray[i].equals("1")) {
                            tv_tech_industry.setTag("1");
                            setTextBackground(tv_tech_industry);
                        } else if (groundkindArray[i].equals("4")) {
                            tv_workshop.setTag("1");
                            setTextBackground(tv_workshop);
                        } else if (groundkindArray[i].equals("5")) {
                            tv_warehouse.setTag("1");
                            setTextBackground(tv_warehouse);
                        } else if (groundkindArray[i].equals("6")) {
                            tv_advertising.setTag("1");
                            setTextBackground(tv_advertising);
                        } else if (groundkindArray[i].equals("7")) {
                            tv_shop.setTag("1");
                            setTextBackground(tv_shop);
                        }
                    }
                }

            }

        }
    }

}
