/*
 * Shows a bottom dialog of 22 fixed region cells. The user picks at most one, and on confirm the
 * dialog reports that region's displayed name and its id to a listener. The constructor builds and
 * shows the dialog at once. tvList and idList are filled in the same order, so index i pairs a
 * cell with its id. A region click goes through onClick to setButtonStatus, which stores the
 * selection in each cell's Boolean tag. setRegion can preselect a cell by name, and getRegion
 * reads the tags when the confirm cell is tapped.
 */
package com.lanvavio.android.subscribe.dailog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.android.util.ScreenSize;

import java.util.ArrayList;
import java.util.List;

public class SubRegionDialog implements View.OnClickListener {
    private Context mContext;
    private Dialog dialog;
    /**
     * One cell per fixed region in the layout; each is also registered in tvList by initDialog.
     */
    private TextView tv_taipei, tv_xinbei, tv_taoyuan, tv_xinzhu, tv_xinzhu_xian, tv_yilan, tv_jilong,
            tv_taizhong, tv_zhanghua, tv_yunlin, tv_miaoli, tv_nantou, tv_gaoxiong, tv_tainan,
            tv_jiayi, tv_jiayi_xian, tv_pingdong, tv_taidong, tv_hualian, tv_penghu, tv_jinmen,tv_lianjiang;
    private TextView tv_deal_sure, tv_deal_cancel;
    /**
     * Kept index-aligned with idList, so the cell at position i reports the id at position i.
     */
    private List<TextView> tvList = new ArrayList<>();
    private List<String> idList = new ArrayList<>();
    /**
     * Dereferenced only when confirm finds a chosen cell, so it must be set through
     * setOnRegionClickListener before a region is selected and confirmed.
     */
    public OnRegionDialogClickListener onRegionDialogClickListener;


    public interface OnRegionDialogClickListener {
        void onRegionClick(String regionName, String regionId);
    }


    public SubRegionDialog(Context context) {
        this.mContext = context;
        initDialog();
    }

    /**
     * Enforces single selection by marking the given cell as chosen and resetting every other cell
     * in tvList. A chosen cell gets the red background, highlight text color and tag true; the
     * others get the white background, grey text and tag false. After any region click, all 22
     * tags hold a Boolean, which the casts in getRegion rely on.
     */
    private void setButtonStatus(TextView obj){
        obj.setBackgroundResource(R.drawable.bg_conner_red3);
        obj.setTextColor(Color.parseColor("#e37047"));
        obj.setTag(true);
        for(int j=0;j<tvList.size();j++){
            if(tvList.get(j) != obj){
                tvList.get(j).setBackgroundResource(R.drawable.bg_conner_white3);
                tvList.get(j).setTextColor(Color.parseColor("#666666"));
                tvList.get(j).setTag(false);
            }
        }
    }

    /**
     * Builds the dialog from the layout, makes this object the click listener for both buttons and
     * every region cell, and registers the cells with their ids. Every id looked up here must
     * exist in the layout, because each result is dereferenced right away.
     */
    protected void initDialog() {
        dialog = new Dialog(mContext, R.style.Action_dialog);
        dialog.setContentView(R.layout.dialog_subscribe_region);
        tv_deal_sure = (TextView) dialog.findViewById(R.id.tv_deal_sure);
        tv_deal_cancel = (TextView) dialog.findViewById(R.id.tv_deal_cancel);
        tv_taipei = (TextView) dialog.findViewById(R.id.tv_taipei);
        tv_xinbei = (TextView) dialog.findViewById(R.id.tv_xinbei);
        tv_taoyuan = (TextView) dialog.findViewById(R.id.tv_taoyuan);
        tv_xinzhu = (TextView) dialog.findViewById(R.id.tv_xinzhu);
        tv_xinzhu_xian = (TextView) dialog.findViewById(R.id.tv_xinzhu_xian);
        tv_yilan = (TextView) dialog.findViewById(R.id.tv_yilan);
        tv_jilong = (TextView) dialog.findViewById(R.id.tv_jilong);
        tv_taizhong = (TextView) dialog.findViewById(R.id.tv_taizhong);
        tv_zhanghua = (TextView) dialog.findViewById(R.id.tv_zhanghua);
        tv_yunlin = (TextView) dialog.findViewById(R.id.tv_yunlin);
        tv_miaoli = (TextView) dialog.findViewById(R.id.tv_miaoli);
        tv_nantou = (TextView) dialog.findViewById(R.id.tv_nantou);
        tv_gaoxiong = (TextView) dialog.findViewById(R.id.tv_gaoxiong);
        tv_tainan = (TextView) dialog.findViewById(R.id.tv_tainan);
        tv_jiayi = (TextView) dialog.findViewById(R.id.tv_jiayi);
        tv_jiayi_xian = (TextView) dialog.findViewById(R.id.tv_jiayi_xian);
        tv_pingdong = (TextView) dialog.findViewById(R.id.tv_pingdong);
        tv_taidong = (TextView) dialog.findViewById(R.id.tv_taidong);
        tv_hualian = (TextView) dialog.findViewById(R.id.tv_hualian);
        tv_penghu = (TextView) dialog.findViewById(R.id.tv_penghu);
        tv_jinmen = (TextView) dialog.findViewById(R.id.tv_jinmen);
        tv_lianjiang = (TextView) dialog.findViewById(R.id.tv_lianjiang);
        tv_deal_cancel.setOnClickListener(this);
        tv_deal_sure.setOnClickListener(this);
        tv_taipei.setOnClickListener(this);
        tv_xinbei.setOnClickListener(this);
        tv_taoyuan.setOnClickListener(this);
        tv_xinzhu.setOnClickListener(this);
        tv_xinzhu_xian.setOnClickListener(this);
        tv_yilan.setOnClickListener(this);
        tv_jilong.setOnClickListener(this);
        tv_taizhong.setOnClickListener(this);
        tv_zhanghua.setOnClickListener(this);
        tv_yunlin.setOnClickListener(this);
        tv_miaoli.setOnClickListener(this);
        tv_nantou.setOnClickListener(this);
        tv_gaoxiong.setOnClickListener(this);
        tv_tainan.setOnClickListener(this);
        tv_jiayi.setOnClickListener(this);
        tv_jiayi_xian.setOnClickListener(this);
        tv_pingdong.setOnClickListener(this);
        tv_taidong.setOnClickListener(this);
        tv_hualian.setOnClickListener(this);
        tv_penghu.setOnClickListener(this);
        tv_jinmen.setOnClickListener(this);
        tv_lianjiang.setOnClickListener(this);

        // Each add to tvList is followed by its matching id, which keeps both lists the same
        // length. The ids do not follow list order: index 1 (tv_xinbei) carries "3" and index 6
        // (tv_jilong) carries "2". Reordering one list without the other would report wrong ids.
        tvList.add(tv_taipei);
        idList.add("1");
        tvList.add(tv_xinbei);
        idList.add("3");
        tvList.add(tv_taoyuan);
        idList.add("6");
        tvList.add(tv_xinzhu);
        idList.add("4");
        tvList.add(tv_xinzhu_xian);
        idList.add("5");
        tvList.add(tv_yilan);
        idList.add("21");
        tvList.add(tv_jilong);
        idList.add("2");
        tvList.add(tv_taizhong);
        idList.add("8");
        tvList.add(tv_zhanghua);
        idList.add("10");
        tvList.add(tv_yunlin);
        idList.add("14");
        tvList.add(tv_miaoli);
        idList.add("7");
        tvList.add(tv_nantou);
        idList.add("11");
        tvList.add(tv_gaoxiong);
        idList.add("17");
        tvList.add(tv_tainan);
        idList.add("15");
        tvList.add(tv_jiayi);
        idList.add("12");
        tvList.add(tv_jiayi_xian);
        idList.add("13");
        tvList.add(tv_pingdong);
        idList.add("19");
        tvList.add(tv_taidong);
        idList.add("22");
        tvList.add(tv_hualian);
        idList.add("23");
        tvList.add(tv_penghu);
        idList.add("24");
        tvList.add(tv_jinmen);
        idList.add("25");
        tvList.add(tv_lianjiang);
        idList.add("26");

        dialog.setCancelable(true);
        // Takes the full screen width from ScreenSize and bottom gravity, and writes both into the
        // window's attribute object.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ScreenSize.getScreenWidth(mContext);
        lp.gravity = Gravity.BOTTOM;
        // Shown inside the constructor, so any preselection through setRegion is applied to a
        // dialog that is already visible.
        dialog.show();
    }

    /**
     * Walks the cells in list order. For each cell whose tag is true, it calls the listener with
     * the trimmed cell text and the id at the same index. Under single selection that means one
     * call, or no call when nothing was chosen. Every tag must already hold a Boolean for the
     * cast, which setButtonStatus or setRegion provides.
     */
    public void getRegion() {
        for (int i = 0; i < tvList.size(); i++) {
            if ((boolean) tvList.get(i).getTag()) {
                onRegionDialogClickListener.onRegionClick(tvList.get(i).getText().toString().trim(), idList.get(i));
            }
        }
    }

    /**
     * Preselects by comparing region with each cell's trimmed text. The matching cell gets the
     * chosen look and tag true, and every other cell is reset. If no text matches, or region is
     * null, all 22 cells end up unchosen.
     */
    public void setRegion(String region) {
        for (int i = 0; i < tvList.size(); i++) {
            if (tvList.get(i).getText().toString().trim().equals(region)) {
                tvList.get(i).setBackgroundResource(R.drawable.bg_conner_red3);
                tvList.get(i).setTextColor(Color.parseColor("#e37047"));
                tvList.get(i).setTag(true);
            } else {
                tvList.get(i).setBackgroundResource(R.drawable.bg_conner_white3);
                tvList.get(i).setTextColor(Color.parseColor("#666666"));
                tvList.get(i).setTag(false);
            }
        }
    }



    @Override
    public void onClick(View v) {
        // Every click, on a region or a button, is first passed to NewGaUtils.doSendEvent before
        // being handled.
        NewGaUtils.doSendEvent(v);
        switch (v.getId()) {
            case R.id.tv_taipei: //台北
                setButtonStatus( tv_taipei);
                break;
            case R.id.tv_xinbei:
                setButtonStatus( tv_xinbei);
                break;
            case R.id.tv_taoyuan:
                setButtonStatus( tv_taoyuan);
                break;
            case R.id.tv_xinzhu:
                setButtonStatus( tv_xinzhu);
                break;
            case R.id.tv_xinzhu_xian:
                setButtonStatus( tv_xinzhu_xian);
                break;
            case R.id.tv_yilan:
                setButtonStatus(tv_yilan);
                break;
            case R.id.tv_jilong:
                setButtonStatus(tv_jilong);
                break;
            case R.id.tv_taizhong:
                setButtonStatus( tv_taizhong);
                break;
            case R.id.tv_zhanghua:
                setButtonStatus( tv_zhanghua);
                break;
            case R.id.tv_yunlin:
                setButtonStatus( tv_yunlin);
                break;
            case R.id.tv_miaoli:
                setButtonStatus( tv_miaoli);
                break;
            case R.id.tv_nantou:
                setButtonStatus( tv_nantou);
                break;
            case R.id.tv_gaoxiong:
                setButtonStatus( tv_gaoxiong);
                break;
            case R.id.tv_tainan:
                setButtonStatus( tv_tainan);
                break;
            case R.id.tv_jiayi:
                setButtonStatus( tv_jiayi);
                break;
            case R.id.tv_jiayi_xian:
                setButtonStatus( tv_jiayi_xian);
                break;
            case R.id.tv_pingdong:
                setButtonStatus(tv_pingdong);
                break;
            case R.id.tv_taidong:
                setButtonStatus(tv_taidong);
                break;
            case R.id.tv_hualian:
                setButtonStatus(tv_hualian);
                break;
            case R.id.tv_penghu:
                setButtonStatus(tv_penghu);
                break;
            case R.id.tv_jinmen:
                setButtonStatus(tv_jinmen);
                break;
            case R.id.tv_lianjiang:
                setButtonStatus(tv_lianjiang);
                break;
            // Confirm reports the selection and then dismisses. Because of the isShowing check, a
            // tap after dismissal reports nothing.
            case R.id.tv_deal_sure:
                if (dialog != null && dialog.isShowing()) {
                    getRegion();
                    dialog.dismiss();
                }
                break;
            // Cancel closes without calling the listener, so a selection made in this session is
            // not reported.
            case R.id.tv_deal_cancel:
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;
        }
    }

    /**
     * Holds a single listener; a later call replaces the earlier one.
     */
    public void setOnRegionClickListener(OnRegionDialogClickListener onRegionDialogClickListener) {
        this.onRegionDialogClickListener = onRegionDialogClickListener;
    }
}
