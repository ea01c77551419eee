/*
 * Shows a 190dp-wide drop-down menu of nine fixed text items, with the item whose label matches
 * the current tab drawn in orange. A tap on an item whitens all items, colours the tapped one,
 * passes its 1-based number and its entry from tabs to OnItemClickListener, then dismisses the
 * menu. showLocation anchors the menu below a view of the activity.
 */
package com.lanvavio.android.house591.ui.commercialrealestate.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvavio.android.house591.R;

public class PopupMenu extends PopupWindow implements View.OnClickListener {

    private TextView vItemRentStores;
    private TextView vItemSaleStores;
    private TextView vItemRentOffice;
    private TextView vItemSaleOffice;
    private TextView vItemRentLand;
    private TextView vItemSaleLand;
    private TextView vItemRentFactory;
    private TextView vItemSaleFactory;
    private TextView vItemTransfer;

    private View popView;
    private Activity activity;
    private int selectTag  = 1;


    private OnItemClickListener onItemClickListener;
    private Context mContext;
    /**
     * Labels reported on click, read by item order; it needs at least nine entries, since the
     * ninth item reads tabs[8].
     */
    private String[] tabs;

    public PopupMenu(Context context, Activity activity,String[] tabs,String selectedTab){
        super(context);
        this.mContext = context;
        this.activity = activity;
        this.tabs = tabs;
        // Inflated without a parent, so the root's layout params are dropped and the size comes
        // from setWidth and setHeight below.
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
        popView = inflater.inflate(R.layout.popu_menu_commercial1, null);
        setContentView(popView);
        setWidth( dip2px(activity,190));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable with a transparent background set, so the back key or a
        // touch outside dismisses the menu while the layout's own background stays visible.
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x0));
        vItemRentStores = (TextView) popView.findViewById(R.id.ly_item1);
        vItemRentStores.setOnClickListener(this);
        vItemSaleStores = (TextView) popView.findViewById(R.id.ly_item2);
        vItemSaleStores.setOnClickListener(this);
        vItemRentOffice = (TextView) popView.findViewById(R.id.ly_item3);
        vItemRentOffice.setOnClickListener(this);
        vItemSaleOffice = (TextView) popView.findViewById(R.id.ly_item4);
        vItemSaleOffice.setOnClickListener(this);
        vItemRentLand = (TextView) popView.findViewById(R.id.ly_item5);
        vItemRentLand.setOnClickListener(this);
        vItemSaleLand = (TextView) popView.findViewById(R.id.ly_item6);
        vItemSaleLand.setOnClickListener(this);
        vItemRentFactory = (TextView) popView.findViewById(R.id.ly_item7);
        vItemRentFactory.setOnClickListener(this);
        vItemSaleFactory = (TextView) popView.findViewById(R.id.ly_item8);
        vItemSaleFactory.setOnClickListener(this);
        vItemTransfer = (TextView) popView.findViewById(R.id.ly_item9);
        vItemTransfer.setOnClickListener(this);
        // Matches selectedTab against fixed labels; with no match every item keeps its layout
        // colour, and a null selectedTab throws NullPointerException.
        if(selectedTab.equals("租店面")){
            vItemRentStores.setTextColor(mContext.getResources().getColor(R.color.color_ff8000));
        }else if(selectedTab.equals("買店面")){
            vItemSaleStores.setTextColor(mContext.getResources().getColor(R.color.color_ff8000));
        }else if(selectedTab.equals("租商辦")){
            vItemRentOffice.setTextColor(mContext.getResources().getColor(R.color.color_ff8000));
        }else if(selectedTab.equals("買商辦")){
            vItemSaleOffice.setTextColor(mContext.getResources().getColor(R.color.color_ff8000));
        }else if(selectedTab.equals("租土地")){
            vItemRentLand.setTextColor(mContext.getResources().getColor(R.color.color_ff8000));
        }else if(selectedTab.equals("買土地")){
            vItemSaleLand.setTextColor(mContext.getResources().getColor(R.color.color_ff8000));
        }else if(selectedTab.equals("租廠房")){
            vItemRentFactory.setTextColor(mContext.getResources().getColor(R.color.color_ff8000));
        }else if(selectedTab.equals("買廠房")){
            vItemSaleFactory.setTextColor(mContext.getResources().getColor(R.color.color_ff8000));
        }else if(selectedTab.equals("頂讓")){
            vItemTransfer.setTextColor(mContext.getResources().getColor(R.color.color_ff8000));
        }
    }

    public int dip2px(Context context, float dpValue) {
        // Rounds to the nearest pixel by adding 0.5 before truncating: 190dp at density 2.75 is
        // 522.5 + 0.5 = 523px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int)(dpValue * scale + 0.5f);
    }

    public enum MENUITEM{
        ITEM1,ITEM2,ITEM3,ITEM4,ITEM5,ITEM6,ITEM7,ITEM8,ITEM9
    }

    @Override
    public void onClick(View v) {
        // type stays 0 and tab stays empty only for a view that is none of the nine items.
        String tab = "";
        int type = 0;

        // Each branch sets type to the item's 1-based number and tab to tabs[type − 1], whitens
        // all items through setRest, then colours the tapped one.
        if(v.getId() == R.id.ly_item1){
            type = 1;
            tab = tabs[0];
            setRest();
            vItemRentStores.setTextColor(mContext.getResources().getColor(R.color.color_ff8000));
        }else if(v.getId() == R.id.ly_item2){
            type = 2;
            tab = tabs[1];
            setRest();
            vItemSaleStores.setTextColor(mContext.getResources().getColor(R.color.color_ff8000));
        }else if(v.getId() == R.id.ly_item3){
            type = 3;
            tab = tabs[2];
            setRest();
            vItemRentOffice.setTextColor(mContext.getResources().getColor(R.color.color_ff8000));
        }else if(v.getId() == R.id.ly_item4){
            type = 4;
            tab = tabs[3];
            setRest();
            vItemSaleOffice.setTextColor(mContext.getResources().getColor(R.color.color_ff8000));
        }else if(v.getId() == R.id.ly_item5){
            type = 5;
            tab = tabs[4];
            setRest();
            vItemRentLand.setTextColor(mContext.getResources().getColor(R.color.color_ff8000));
        }else if(v.getId() == R.id.ly_item6){
            type = 6;
            tab = tabs[5];
            setRest();
            vItemSaleLand.setTextColor(mContext.getResources().getColor(R.color.color_ff8000));
        }else if(v.getId() == R.id.ly_item7){
            type = 7;
            tab = tabs[6];
            setRest();
            vItemRentFactory.setTextColor(mContext.getResources().getColor(R.color.color_ff8000));
        }else if(v.getId() == R.id.ly_item8){
            type = 8;
            tab = tabs[7];
            setRest();
            vItemSaleFactory.setTextColor(mContext.getResources().getColor(R.color.color_ff8000));
        }else if(v.getId() == R.id.ly_item9){
            type = 9;
            tab = tabs[8];
            setRest();
            vItemTransfer.setTextColor(mContext.getResources().getColor(R.color.color_ff8000));
        }
        // The listener runs before dismiss, so the menu is still showing when it is called.
        if (onItemClickListener != null) {
            onItemClickListener.onClick(type,tab);
        }
        dismiss();

    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        public void onClick(int index, String tab);
    }

    /**
     * Resets all nine items to white; the constructor does not call it, so before the first tap
     * the unselected items keep their layout colour.
     */
    public void setRest(){
        vItemRentStores.setTextColor(mContext.getResources().getColor(R.color.white));
        vItemSaleStores.setTextColor(mContext.getResources().getColor(R.color.white));
        vItemRentOffice.setTextColor(mContext.getResources().getColor(R.color.white));
        vItemSaleOffice.setTextColor(mContext.getResources().getColor(R.color.white));
        vItemRentLand.setTextColor(mContext.getResources().getColor(R.color.white));
        vItemSaleLand.setTextColor(mContext.getResources().getColor(R.color.white));
        vItemRentFactory.setTextColor(mContext.getResources().getColor(R.color.white));
        vItemSaleFactory.setTextColor(mContext.getResources().getColor(R.color.white));
        vItemTransfer.setTextColor(mContext.getResources().getColor(R.color.white));
    }

    /**
     * location is a view id looked up in the activity; the menu opens below that view, shifted
     * 20dp left and 8dp up.
     */
    public void showLocation(int location) {
        // 获取锚点控件
        View target =  activity.findViewById(location);
        // 在控件下方显示
        this.showAsDropDown(target, dip2px(activity,-20), dip2px(activity,-8));
    }
}
