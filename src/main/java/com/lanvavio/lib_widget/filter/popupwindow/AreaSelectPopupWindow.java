/*
 * Presents a three-level area picker: a level-one list, the level-two children of the tapped
 * level-one entry, and the level-three children of the tapped level-two entry. Selection state
 * lives in each BaseFilterBean's selecteStatus flag (0 or 1). Tap listeners installed in
 * initSelectData update the "current click" positions and flags, and doOkSubmit commits them into
 * the "nowSelect" fields, turns them into FilterResultBean objects for the OnFilterToViewListener
 * and dismisses the popup. Tapping the transparent area dismisses instead and rebuilds the flags
 * from the committed fields. setData and doReset replay a stored map of "type", "city" and "town"
 * values onto the flags, and every method relies on the views, list and adapters that initView
 * assigns.
 */
package com.lanvavio.lib_widget.filter.popupwindow;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvavio.lib_widget.R;
import com.lanvavio.lib_widget.filter.adapter.AreaParentAdapter;
import com.lanvavio.lib_widget.filter.adapter.AreaThreeAdapter;
import com.lanvavio.lib_widget.filter.adapter.AreaTwoAdapter;
import com.lanvavio.lib_widget.filter.base.BasePopupWindow;
import com.lanvavio.lib_widget.filter.bean.BaseFilterBean;
import com.lanvavio.lib_widget.filter.bean.FilterResultBean;
import com.lanvavio.lib_widget.filter.listener.OnAdapterRefreshListener;
import com.lanvavio.lib_widget.filter.listener.OnFilterToViewListener;
import com.lanvavio.lib_widget.filter.view.FilterTabView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Also serves as the click listener of the reset and OK buttons, through onClick. As an
 * OnAdapterRefreshListener, its onRefresh only swaps the current level-one bean and redraws the
 * level-one list.
 */
public class AreaSelectPopupWindow extends BasePopupWindow implements OnAdapterRefreshListener, View.OnClickListener {
    private RecyclerView rv_two;
    private RecyclerView rv_parent;
    private RecyclerView rv_child;
    private View view_three;
    /**
     * Last map passed to setData; doReset and refreshDataOther replay it through setDataValues.
     * While it is still empty, that replay finds no "type" key and Integer.parseInt on the
     * resulting empty string throws NumberFormatException.
     */
    LinkedHashMap<String,String> selectedValues = new LinkedHashMap<>();
    private TextView mBtReset;
    private TextView mBtOk;
    private AreaTwoAdapter mTwoParentAdapter; //2级…………
    private AreaParentAdapter mParentAdapter;
    private AreaThreeAdapter mChildAdapter; //3级…………
    private List<BaseFilterBean> threeList;
    private List<BaseFilterBean> oneList;
    private List<BaseFilterBean> twoList;
    private List<BaseFilterBean> mParentList;
    /**
     * Holds -1 when level one 1 or 2 has been tapped but none of its level-two entries yet;
     * doOkSubmit turns that case into the level-one 0, level-two 0 fallback result.
     */
    private int mCurrentTwoClickParentPosition;//当前点击的2级的position
    private BaseFilterBean  mCurrentTwoClickParentBean;//当前点击的2级
    private int  nowSelectTwoPostion=0;//当前确认的二级position
    private int  nowSelectOnePostion=0; //当前确认一级分类位置
    private int  mCurrentClickParentPosition=0;//当前点击的一级position
    /**
     * Built by the level-three tap listener from its previous value and the tapped index; initView
     * sets it to "0". On OK it is copied once per flagged level-three bean into
     * nowSelectThreePostion.
     */
    private String  mCurrentThreeClickParentPosition="";//当前点击的3级的positon
    private int mTabPostion;
    private BaseFilterBean  mCurrentClickParentBean;//当前点击的一级
    private int sureOnePosition=0;//已经确认的一级position
    private int sureTwoPosition;//已经确认二级position
    private BaseFilterBean mSureOneBean;//确认了的1级
    private BaseFilterBean mSureTwoBean;//确认了的2级
    private int sureThreePosition;//已经确认三级position
    private BaseFilterBean mSureThreeBean;//确认了的3级
    private String nowSelectThreePostion="";//当前确认的三级position
    /**
     * Comma-joined ids of the committed level-three beans, e.g. "7,9". The outside-tap handler
     * splits it and parses each part, so it must be empty or hold only integers.
     */
    private String nowSelectThreePostionId="";//当前确认的三级id

    /**
     * filterType is also kept as mTabPostion, which doOkSubmit passes as the tab argument of every
     * listener call; list, position and the listener go to BasePopupWindow.
     */
    public AreaSelectPopupWindow(Context context, List list, int position, int filterType, OnFilterToViewListener filterToViewListener, FilterTabView filterTabView) {
        super(context, list, position, filterType, filterToViewListener);
        mTabPostion=filterType;
    }

    /**
     * 显示上一次选择的条目
     *
     * @param data
     */
    private void setDataValues(LinkedHashMap<String,String> data) {
        // The "type" value must be a decimal index into mParentList because it is parsed with
        // Integer.parseInt below; a missing key leaves "" and parseInt throws.
        String type="";
        for (String key : data.keySet()) {
            //key 就是所有属性的名字，根据名字去取值
            if(key.equals("type")){
                type =  data.get(key);
            }
        }
        // Clears every level-one flag before the stored one is marked; once this loop ends,
        // mCurrentClickParentBean refers to the last level-one bean.
        for (int i = 0; i < mParentList.size(); i++) {
            mParentList.get(i).setSelecteStatus(0);
            mCurrentClickParentBean=mParentList.get(i);
        }
        // type also becomes the clicked level-one position, so a following OK submits under that
        // level-one branch.
        mCurrentClickParentPosition=Integer.parseInt(type);
        mParentList.get(Integer.parseInt(type)).setSelecteStatus(1);
        mParentAdapter.notifyDataSetChanged();
        String city="";
        for (String key : data.keySet()) {
            //key 就是所有属性的名字，根据名字去取值
            if(key.equals("city")){
                city =  data.get(key);
            }
        }
        // A city value of "0" hides the level-three list and shows view_three in its place; any
        // other value shows the list. city is parsed as an integer id further down, so it must be
        // numeric.
        if(city.equals("0")){
            rv_child.setVisibility(View.GONE);
            view_three.setVisibility(View.VISIBLE);
        }else{
            rv_child.setVisibility(View.VISIBLE);
            view_three.setVisibility(View.GONE);
        }
        BaseFilterBean bb=null;
        // city is matched against level-two bean ids, not positions. The matching bean is flagged
        // and its index becomes both the clicked and the committed level-two position; example:
        // children with ids 0, 11 and 12 and city "12" give position 2. If no id matches, both
        // positions keep their earlier values.
        for (int i = 0; i < mParentList.get(Integer.parseInt(type)).getChildList().size(); i++) {
            bb=mParentList.get(Integer.parseInt(type)).getChildList().get(i);
            bb.setSelecteStatus(0);
            // Level-three flags are cleared under every level-two bean except the one at index 0,
            // whose child list is left untouched.
            if(i!=0&&bb.getChildList()!=null){
                for (int j = 0; j < bb.getChildList().size(); j++){
                    bb.getChildList().get(j).setSelecteStatus(0);
                }
            }
            if (bb.getId()==Integer.parseInt(city)) {
                bb.setSelecteStatus(1);
                mCurrentTwoClickParentBean=mParentList.get(Integer.parseInt(type)).getChildList().get(i);
                mCurrentTwoClickParentPosition=i;
                nowSelectTwoPostion=i;
            }
        }
        mTwoParentAdapter.notifyDataSetChanged();
        String town="";
        for (String key : data.keySet()) {
            //key 就是所有属性的名字，根据名字去取值
            if(key.equals("town")){
                town =  data.get(key);
            }
        }
        List<BaseFilterBean> baseFilterBeans = mParentList.get(Integer.parseInt(type)).getChildList();
        BaseFilterBean baseFilterBean;
        BaseFilterBean cc;
        // town is a comma list of level-three ids, e.g. "12,15". Its string tokens are compared
        // with each child id turned into a string; an empty town yields one empty token that
        // matches no id.
        String[] split = town.split(",");
        for (int i = 0; i < mParentList.get(Integer.parseInt(type)).getChildList().size(); i++) {
            baseFilterBean=mParentList.get(Integer.parseInt(type)).getChildList().get(i);
            // Only the level-two bean whose id equals city and that has a child list is touched;
            // children of the other level-two beans keep the flags cleared above.
            if(baseFilterBean.getId()==Integer.parseInt(city)&&baseFilterBean.getChildList()!=null){
                for (int j = 0; j < baseFilterBean.getChildList().size(); j++) {
                    cc=baseFilterBean.getChildList().get(j);
                    // Unless the first token is the literal "不限", the first level-three entry of
                    // that bean is cleared before the listed ids are flagged.
                    if(!split[0].equals("不限")){
                        baseFilterBean.getChildList().get(0).setSelecteStatus(0);
                    }
                    // Each token equal to a child id sets that child's flag; tokens that match no
                    // child are ignored, and this loop only sets flags, never clears them.
                    for (int k = 0; k < split.length; k++) {
                        if(split[k].equals(cc.getId()+"")){
                            cc.setSelecteStatus(1);
                        }
                    }
                }
            }

        }
        mChildAdapter.notifyDataSetChanged();
    }

    /**
     * Clears all level-two flags of the clicked level-one entry first; each branch flags the
     * committed entry again where it needs to. Only level-one positions 0, 1 and 2 produce a
     * result, and any other position reaches dismiss without calling the listener.
     */
    public void doOkSubmit() {
        List<BaseFilterBean> tenBeanList = mParentList.get(mCurrentClickParentPosition).getChildList();
        // 清空上次设置的值
        for (int i = 0; i < tenBeanList.size(); i++) {
            tenBeanList.get(i).setSelecteStatus(0);
        }
        List<FilterResultBean> mFilterResultBeanList = new ArrayList<>();
        // Commits the clicked level-one position before branching; the outside-tap handler later
        // restores the current position from this value.
        nowSelectOnePostion=mCurrentClickParentPosition;
        // Level-one 0: every level-two entry other than index 0 must have a non-null child list,
        // since it is read without a check.
        if(mCurrentClickParentPosition==0){
            nowSelectTwoPostion=mCurrentTwoClickParentPosition;
            tenBeanList.get(nowSelectTwoPostion).setSelecteStatus(1);
            mCurrentTwoClickParentBean=mParentList.get(mCurrentClickParentPosition).getChildList().get(nowSelectTwoPostion);
            nowSelectThreePostionId="";
            nowSelectThreePostion="";
            //当前点击的2级的三级列表
            List<BaseFilterBean> threeBeanList;
            // Level-two index 0 gets an empty list here, so choosing it always yields the single
            // whole-area result.
            if(nowSelectTwoPostion==0){
                threeBeanList=new ArrayList<>();
            }else{
                threeBeanList = tenBeanList.get(nowSelectTwoPostion).getChildList();
            }
            // No level-three entries: one result with item id 0, child id 0 and the name "區域" is
            // built and the two upper lists are redrawn.
            if(threeBeanList.size()==0){
                // 全城
                FilterResultBean filterResultBean = new FilterResultBean();
                filterResultBean.setItemId(0);
                filterResultBean.setPopupType(getFilterType());
                filterResultBean.setChildId(0);
                filterResultBean.setPopupIndex(getPosition());
                filterResultBean.setParentIndex(mCurrentClickParentPosition);
                filterResultBean.setName("區域");
                mFilterResultBeanList.add(filterResultBean);
                mTwoParentAdapter.notifyDataSetChanged();
                mParentAdapter.notifyDataSetChanged();
            }else{
                // The first level-three entry is exclusive, because the tap listener clears the
                // others when it is flagged. When it is flagged, a single result stands for the
                // whole level-two entry: its id, its name, and its full level-three list as
                // selectList.
                if(threeBeanList.get(0).getSelecteStatus()==1){
                    //不限
                    FilterResultBean filterResultBean = new FilterResultBean();
                    filterResultBean.setItemId(tenBeanList.get(nowSelectTwoPostion).getId());
                    filterResultBean.setPopupType(getFilterType());
                    // The child id comes from the level-two entry at index 0, not from a
                    // level-three bean.
                    filterResultBean.setChildId(tenBeanList.get(0).getId());
                    filterResultBean.setPopupIndex(getPosition());
                    filterResultBean.setParentIndex(mCurrentClickParentPosition);
                    BaseFilterBean baseFilterBeans=mParentList.get(nowSelectOnePostion).getChildList().get(nowSelectTwoPostion);
                    List<BaseFilterBean> baseFilterBeanList = baseFilterBeans.getChildList();
                    filterResultBean.setSelectList(baseFilterBeans.getChildList());
                    if(tenBeanList.get(0).getItemName().equals("不限")) {
                        filterResultBean.setName(tenBeanList.get(nowSelectTwoPostion).getItemName());
                    } else {
                        filterResultBean.setName(tenBeanList.get(nowSelectTwoPostion).getItemName());
                    }
                    mFilterResultBeanList.add(filterResultBean);
                }else{
                    // Otherwise one result is added per flagged level-three bean, named after it
                    // and carrying the level-two name as parent. If none is flagged, the list
                    // stays empty and is still sent.
                    for (int j = 0; j < threeBeanList.size(); j++) {
                        if(threeBeanList.get(j).getSelecteStatus()==1){
                            FilterResultBean filterResultBean = new FilterResultBean();
                            filterResultBean.setItemId(tenBeanList.get(nowSelectTwoPostion).getId());
                            filterResultBean.setPopupType(getFilterType());
                            filterResultBean.setChildId(threeBeanList.get(j).getId());
                            filterResultBean.setPopupIndex(getPosition());
                            filterResultBean.setParentIndex(mCurrentClickParentPosition);
                            filterResultBean.setName(threeBeanList.get(j).getItemName());
                            filterResultBean.setParentName(tenBeanList.get(nowSelectTwoPostion).getItemName());
                            mFilterResultBeanList.add(filterResultBean);
                            // Each flagged bean appends a comma plus a copy of
                            // mCurrentThreeClickParentPosition, and a comma plus its own id.
                            // Example: ids 7 and 9 give ",7,9", which the substring below trims to
                            // "7,9".
                            nowSelectThreePostion=nowSelectThreePostion+","+mCurrentThreeClickParentPosition;
                            nowSelectThreePostionId=nowSelectThreePostionId+","+threeBeanList.get(j).getId();
                        }
                    }
                    // Trims the leading comma only when something was appended; both strings grow
                    // in step, so checking one covers both.
                    if(nowSelectThreePostion.length()>0){
                        nowSelectThreePostion=nowSelectThreePostion.substring(1,nowSelectThreePostion.length());
                        nowSelectThreePostionId=nowSelectThreePostionId.substring(1,nowSelectThreePostionId.length());
                    }
                }
            }
            // Level-one 0 and 1 report through onFilterListToView with mTabPostion as the tab
            // index; level-one 2 uses onFilterToView with a single bean.
            getOnFilterToViewListener().onFilterListToView(mFilterResultBeanList, mTabPostion);
        }else if(mCurrentClickParentPosition==1) {
            // -1 means level-one 1 was tapped without a level-two entry. The list was created
            // empty above and nothing is added on this path, so the size check always passes and
            // the popup falls back to level-one 0, level-two 0 and the "區域" result.
            if(mCurrentTwoClickParentPosition==-1){
                if(mFilterResultBeanList.size()==0){
                    mCurrentClickParentPosition=0;
                    mCurrentTwoClickParentPosition=0;
                    for (int a = 0; a < mParentList.size(); a++) {
                        mParentList.get(a).setSelecteStatus(0);
                    }
                    mParentList.get(0).setSelecteStatus(1);
                    nowSelectTwoPostion= 0;
                    //只二级筛选，不展开三级
                    mParentList.get(0).getChildList().get(0).setSelecteStatus(1);
                    FilterResultBean filterResultBean = new FilterResultBean();
                    filterResultBean.setItemId(0);
                    filterResultBean.setPopupType(getFilterType());
                    filterResultBean.setChildId(0);
                    filterResultBean.setPopupIndex(getPosition());
                    // mCurrentClickParentPosition was set to 0 just above, so this fallback result
                    // reports parent index 0.
                    filterResultBean.setParentIndex(mCurrentClickParentPosition);
                    filterResultBean.setName("區域");
                    mFilterResultBeanList.add(filterResultBean);
                    mTwoParentAdapter.notifyDataSetChanged();
                    mParentAdapter.notifyDataSetChanged();
                }
            }else{
                // Level-one 1 with a tapped level-two entry: its level-three list must be non-null
                // and non-empty, since get(0) is read unguarded below.
                nowSelectTwoPostion=mCurrentTwoClickParentPosition;
                mCurrentTwoClickParentBean=mParentList.get(mCurrentClickParentPosition).getChildList().get(nowSelectTwoPostion);
                //当前点击的2级的三级列表
                List<BaseFilterBean> threeBeanList =tenBeanList.get(nowSelectTwoPostion).getChildList();
                nowSelectOnePostion=mCurrentClickParentPosition;
                nowSelectThreePostionId="";
                nowSelectThreePostion="";
                if(threeBeanList.get(0).getSelecteStatus()==1){
                    //不限
                    FilterResultBean filterResultBean = new FilterResultBean();
                    filterResultBean.setItemId(tenBeanList.get(nowSelectTwoPostion).getId());
                    filterResultBean.setPopupType(getFilterType());
                    filterResultBean.setChildId(tenBeanList.get(0).getId());
                    filterResultBean.setPopupIndex(getPosition());
                    filterResultBean.setParentIndex(mCurrentClickParentPosition);
                    BaseFilterBean baseFilterBeans=mParentList.get(nowSelectOnePostion).getChildList().get(nowSelectTwoPostion);
                    List<BaseFilterBean> baseFilterBeanList = baseFilterBeans.getChildList();
                    filterResultBean.setSelectList(baseFilterBeans.getChildList());
                    if(tenBeanList.get(0).getItemName().equals("不限")) {
                        filterResultBean.setName(tenBeanList.get(nowSelectTwoPostion).getItemName());
                    } else {
                        filterResultBean.setName(tenBeanList.get(nowSelectTwoPostion).getItemName());
                    }
                    mFilterResultBeanList.add(filterResultBean);
                }else{
                    // Builds one result per flagged level-three bean, as for level-one 0 but
                    // without a parent name.
                    for (int i = 0; i < threeBeanList.size(); i++) {
                        if(threeBeanList.get(i).getSelecteStatus()==1){
                            FilterResultBean filterResultBean = new FilterResultBean();
                            filterResultBean.setItemId(tenBeanList.get(nowSelectTwoPostion).getId());
                            filterResultBean.setPopupType(getFilterType());
                            filterResultBean.setChildId(threeBeanList.get(i).getId());
                            filterResultBean.setPopupIndex(getPosition());
                            filterResultBean.setParentIndex(mCurrentClickParentPosition);
                            filterResultBean.setName(threeBeanList.get(i).getItemName());
                            mFilterResultBeanList.add(filterResultBean);
                            nowSelectThreePostion=nowSelectThreePostion+","+mCurrentThreeClickParentPosition;
                            nowSelectThreePostionId=nowSelectThreePostionId+","+threeBeanList.get(i).getId();
                        }
                    }
                    // With no level-three bean flagged, the same level-one 0, level-two 0 fallback
                    // applies as in the -1 case. Here, though, the result is named after the first
                    // level-three entry of the tapped level-two bean rather than "區域".
                    if(mFilterResultBeanList.size()==0){
                        mCurrentClickParentPosition=0;
                        mCurrentTwoClickParentPosition=0;
                        //只二级筛选，不展开三级
                        for (int a = 0; a < mParentList.size(); a++) {
                            mParentList.get(a).setSelecteStatus(0);
                        }
                        mParentList.get(0).setSelecteStatus(1);
                        nowSelectTwoPostion= 0;
                        mParentList.get(0).getChildList().get(0).setSelecteStatus(1);
                        FilterResultBean filterResultBean = new FilterResultBean();
                        filterResultBean.setItemId(0);
                        filterResultBean.setPopupType(getFilterType());
                        filterResultBean.setChildId(0);
                        filterResultBean.setPopupIndex(getPosition());
                        filterResultBean.setParentIndex(mCurrentClickParentPosition);
                        filterResultBean.setName(threeBeanList.get(0).getItemName());
                        mFilterResultBeanList.add(filterResultBean);
                        mTwoParentAdapter.notifyDataSetChanged();
                        mParentAdapter.notifyDataSetChanged();
                    }else{
                        if(nowSelectThreePostion.length()>0){
                            nowSelectThreePostion=nowSelectThreePostion.substring(1,nowSelectThreePostion.length());
                            nowSelectThreePostionId=nowSelectThreePostionId.substring(1,nowSelectThreePostionId.length());
                        }
                    }
                }
            }
            getOnFilterToViewListener().onFilterListToView(mFilterResultBeanList, mTabPostion);
        }else if(mCurrentClickParentPosition==2){
            // Without a tapped level-two entry, the level-one 0, level-two 0 fallback is applied
            // and sent as that single bean.
            if(mCurrentTwoClickParentPosition==-1){
                mCurrentClickParentPosition=0;
                mCurrentTwoClickParentPosition=0;
                //只二级筛选，不展开三级
                for (int a = 0; a < mParentList.size(); a++) {
                    mParentList.get(a).setSelecteStatus(0);
                }
                mParentList.get(0).setSelecteStatus(1);
                nowSelectTwoPostion= 0;
                mParentList.get(0).getChildList().get(0).setSelecteStatus(1);
                FilterResultBean filterResultBean = new FilterResultBean();
                filterResultBean.setItemId(0);
                filterResultBean.setPopupType(getFilterType());
                filterResultBean.setChildId(0);
                filterResultBean.setPopupIndex(getPosition());
                filterResultBean.setParentIndex(mCurrentClickParentPosition);
                filterResultBean.setName("區域");
                mFilterResultBeanList.add(filterResultBean);
                mTwoParentAdapter.notifyDataSetChanged();
                mParentAdapter.notifyDataSetChanged();
                getOnFilterToViewListener().onFilterToView(filterResultBean, mTabPostion);
            }else{
                nowSelectTwoPostion=mCurrentTwoClickParentPosition;
                tenBeanList.get(mCurrentTwoClickParentPosition).setSelecteStatus(1);
                mCurrentTwoClickParentBean=mParentList.get(mCurrentClickParentPosition).getChildList().get(nowSelectTwoPostion);
                nowSelectThreePostionId="";
                nowSelectThreePostion="";
                FilterResultBean filterResultBean = new FilterResultBean();
                filterResultBean.setItemId(mCurrentTwoClickParentBean.getId());
                filterResultBean.setPopupType(getFilterType());
                // The item id is the level-two bean's and the child id the clicked level-one
                // bean's; example: level-two id 31 under level-one id 5 gives item 31 and child 5.
                // This bean is not added to mFilterResultBeanList.
                filterResultBean.setChildId(mCurrentClickParentBean.getId());
                filterResultBean.setPopupIndex(getPosition());
                filterResultBean.setParentIndex(mCurrentClickParentPosition);
                filterResultBean.setName(mCurrentTwoClickParentBean.getItemName());
                getOnFilterToViewListener().onFilterToView(filterResultBean, mTabPostion);
            }
        }

        // Every path closes the popup, including level-one positions other than 0, 1 and 2.
        dismiss();
    }


    /**
     * Reset replays the map from the last setData rather than clearing all flags; the replayed
     * state reaches the listener only on the next OK.
     */
    public void doReset() {
        setDataValues(selectedValues);
    }

    @Override
    public void refreshData() {

    }

    /**
     * Installs the tap listeners of the three lists, so it needs the adapters from initView. Each
     * listener catches any exception and only prints it, which leaves the flags as far as they had
     * been updated.
     */
    @Override
    public void initSelectData() {

        //一级点击监听
        mParentAdapter.setOnItemClickListener(new AreaParentAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                try {
                    // Any level-one tap hides the level-three list until a level-two entry is
                    // tapped.
                    rv_child.setVisibility(View.GONE);
                    view_three.setVisibility(View.VISIBLE);
                    mCurrentClickParentPosition=position;
                    mCurrentClickParentBean=mParentList.get(mCurrentClickParentPosition);
                    for (int i = 0; i < mParentList.size(); i++) {
                        mParentList.get(i).setSelecteStatus(0);
                    }
                    // For level-one 1 and 2, the -1 marker records that no level-two entry is
                    // chosen yet, and all of that entry's level-two flags are cleared.
                    if(position==1){
                        mCurrentTwoClickParentPosition=-1;
                        for (int i = 0; i < mParentList.get(1).getChildList().size(); i++) {
                            mParentList.get(1).getChildList().get(i).setSelecteStatus(0);
                        }
                    }
                    if(position==2){
                        mCurrentTwoClickParentPosition=-1;
                        for (int i = 0; i < mParentList.get(2).getChildList().size(); i++) {
                            mParentList.get(2).getChildList().get(i).setSelecteStatus(0);
                        }
                    }
                    mCurrentClickParentBean.setSelecteStatus(1);

                    // Whatever first level was tapped, the second level of first level 0 is reset
                    // to its first item. Afterwards the clicked second-level position is 0, unless
                    // first level 1 or 2 was tapped, which keeps the -1 marker.
                    for (int i = 0; i < mParentList.get(0).getChildList().size(); i++) {
                        if(i==0){
                            mParentList.get(0).getChildList().get(0).setSelecteStatus(1);
                        }else{
                            mParentList.get(0).getChildList().get(i).setSelecteStatus(0);
                        }
                    }
                    if(position!=1&&position!=2){
                        mCurrentTwoClickParentPosition=0;
                    }
                    mTwoParentAdapter.notifyDataSetChanged();
                    mParentAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
        //2级点击监听
        mTwoParentAdapter.setOnItemClickListener(new AreaTwoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                try {
                    mCurrentTwoClickParentPosition=position;
                    // Level-one 2 never shows the level-three list, and neither does level-one 0
                    // with its level-two entry at index 0; every other combination shows it.
                    if(mCurrentClickParentPosition==2){
                        rv_child.setVisibility(View.GONE);
                        view_three.setVisibility(View.VISIBLE);
                    }
                    if(mCurrentClickParentPosition!=2){
                        if(mCurrentClickParentPosition==0&&mCurrentTwoClickParentPosition==0){
                            rv_child.setVisibility(View.GONE);
                            view_three.setVisibility(View.VISIBLE);
                        }else{
                            rv_child.setVisibility(View.VISIBLE);
                            view_three.setVisibility(View.GONE);
                        }
                        mCurrentTwoClickParentPosition=position;
                        mCurrentTwoClickParentBean=mParentList.get(mCurrentClickParentPosition).getChildList().get(position);
                        List<BaseFilterBean> tenBeanList = mParentList.get(mCurrentClickParentPosition).getChildList();
                        BaseFilterBean baseFilterBean;
                        // Clears all level-two flags and the level-three flags under every
                        // level-two entry except index 0, so each of those entries needs a
                        // non-null child list. Only the tapped entry is flagged afterwards, which
                        // makes the level-two list single-choice.
                        for (int i = 0; i < tenBeanList.size(); i++) {
                            baseFilterBean=tenBeanList.get(i);
                            baseFilterBean.setSelecteStatus(0);
                            if(i!=0){
                                List<BaseFilterBean> threeBeanList = baseFilterBean.getChildList();
                                BaseFilterBean threeBean;
                                for (int j = 0; j < threeBeanList.size(); j++) {
                                    threeBean=threeBeanList.get(j);
                                    threeBean.setSelecteStatus(0);
                                }
                            }
                        }
                        mCurrentTwoClickParentBean.setSelecteStatus(1);
                        mTwoParentAdapter.notifyDataSetChanged();
                    }else{
                        // Level-one 2: single choice among its level-two entries, with no
                        // level-three handling.
                        mCurrentTwoClickParentPosition=position;
                        for (int i = 0; i < mParentList.get(mCurrentClickParentPosition).getChildList().size(); i++) {
                            mParentList.get(mCurrentClickParentPosition).getChildList().get(i).setSelecteStatus(0);
                        }
                        mParentList.get(mCurrentClickParentPosition).getChildList().get(position).setSelecteStatus(1);
                        mTwoParentAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        //3级点击监听
        mChildAdapter.setOnItemClickListener(new AreaThreeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                try {
                    // Runs only when a level-one bean is current; the list toggled below is the
                    // child list of mCurrentTwoClickParentBean.
                    if(mCurrentClickParentBean!=null){
                        // Appends the tapped index, then drops the first character of the result.
                        // Example: from "0" set in initView, tapping 3 gives "0,3" and then ",3";
                        // tapping 5 next gives ",3,5" and then "3,5".
                        mCurrentThreeClickParentPosition=mCurrentThreeClickParentPosition+","+position;
                        mCurrentThreeClickParentPosition=mCurrentThreeClickParentPosition.substring(1,mCurrentThreeClickParentPosition.length());
                        List<BaseFilterBean> baseTwoBeanList = mCurrentTwoClickParentBean.getChildList();
                        // The body acts only when i equals position, so each tap toggles exactly
                        // one entry whatever the list length; position must be a valid index since
                        // it is read before any check.
                        for (int i = 0; i < baseTwoBeanList.size(); i++) {
                            // A flagged non-first entry is unflagged, while a flagged first entry
                            // stays flagged. An unflagged non-first entry is flagged and clears
                            // the first, and an unflagged first entry is flagged and clears all
                            // others. The first entry is thus exclusive and the rest multi-choice,
                            // and unflagging the last non-first entry can leave none flagged.
                            if(baseTwoBeanList.get(position).getSelecteStatus()==1){

                                if(i==position&&i!=0){
                                    baseTwoBeanList.get(position).setSelecteStatus(0);
                                }else if(i==position&&i==0){
                                    baseTwoBeanList.get(0).setSelecteStatus(1);
                                }
                            }else if(baseTwoBeanList.get(position).getSelecteStatus()==0){
                                if(i==position&&i!=0){
                                    baseTwoBeanList.get(position).setSelecteStatus(1);
                                    baseTwoBeanList.get(0).setSelecteStatus(0);
                                }else if(i==position&&i==0){
                                    baseTwoBeanList.get(position).setSelecteStatus(1);
                                    for (int j = 0; j < baseTwoBeanList.size(); j++) {
                                        if(j!=0){
                                            baseTwoBeanList.get(j).setSelecteStatus(0);
                                        }
                                    }
                                }
                            }

                        }
                        mChildAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }

    /**
     * Builds the views, the three adapters and the initial current positions. The level-one list
     * comes from getData and is handed to the level-one adapter, so flag changes made on it show
     * after notifyDataSetChanged.
     */
    @Override
    public View initView() {
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.popup_area_select_new, null, false);
        // The level-two RecyclerView is the view with id rv_one.
        rv_two = inflate.findViewById(R.id.rv_one);
        rv_parent = inflate.findViewById(R.id.rv_parent);
        mBtReset = inflate.findViewById(R.id.bt_reset);
        mBtReset.setOnClickListener(this);
        mBtOk = inflate.findViewById(R.id.bt_ok);
        mBtOk.setOnClickListener(this);
        mParentList=getData();
        // Handler handed to the level-one and level-two adapters. What 1 carries a level-one
        // position in obj and passes that entry's children to the level-two adapter's addData.
        // What 2 carries a level-two position under the clicked level-one entry and passes its
        // children to the level-three adapter. obj must be an Integer, and -1, null or empty child
        // lists are ignored.
        Handler mHandler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                int postion = -1;
                if(msg.what==1){
                    postion = (int)msg.obj;
                    if(postion!=-1){
                        //1级
                        BaseFilterBean oneBean = mParentList.get(postion);
                        if (oneBean.getChildList() != null && oneBean.getChildList().size() > 0) {
                            mTwoParentAdapter.addData(oneBean.getChildList());
                        }
                    }
                }else if(msg.what==2){
                    postion = (int)msg.obj;
                    if(postion!=-1){
                        //2级
                        List<BaseFilterBean> twoBean = mParentList.get(mCurrentClickParentPosition).getChildList();
                        // Level-two positions past the end of the list are ignored rather than
                        // indexed.
                        if(twoBean.size()>postion){
                            if (twoBean.get(postion).getChildList() != null && twoBean.get(postion).getChildList().size() > 0) {
                                mChildAdapter.addData(twoBean.get(postion).getChildList());
                            }
                        }

                    }
                }


            }
        };
        // Picks the last level-one bean that is flagged and whose id is not -1, then likewise the
        // last such level-two bean under it. With no match, both positions keep their values, 0 on
        // a first build, and the chosen level-one entry needs a non-null child list.
        if(mParentList!=null&&mParentList.size()>0){
            int newSize = mParentList.size();
            for (int i = 0; i < newSize; i++) {
                BaseFilterBean oneBean = mParentList.get(i);
                if (oneBean.getSelecteStatus()==1&&oneBean.getId()!=-1){
                    mCurrentClickParentBean=oneBean;
                    mCurrentClickParentPosition=i;
                }
            }

            for (int i = 0; i < mParentList.get(mCurrentClickParentPosition).getChildList().size(); i++) {
                BaseFilterBean bb=mParentList.get(mCurrentClickParentPosition).getChildList().get(i);
                if(bb.getSelecteStatus()==1&&bb.getId()!=-1) {
                    mCurrentTwoClickParentBean=bb;
                    mCurrentTwoClickParentPosition=i;
                }
            }
            // Seeds the level-three click string that the level-three tap listener extends.
            mCurrentThreeClickParentPosition="0";
        }

        mParentAdapter = new AreaParentAdapter(getContext(), mParentList, mHandler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rv_parent.setLayoutManager(layoutManager);
        rv_parent.setAdapter(mParentAdapter);

        // The level-two adapter starts empty and is filled through the handler's what 1 message;
        // the level-three adapter is built without the handler.
        mTwoParentAdapter = new AreaTwoAdapter(getContext(), new ArrayList<>(), mHandler);
        LinearLayoutManager layoutManagerTwo = new LinearLayoutManager(getContext());
        rv_two.setLayoutManager(layoutManagerTwo);
        rv_two.setAdapter(mTwoParentAdapter);

        rv_child = inflate.findViewById(R.id.rv_child);
        view_three = inflate.findViewById(R.id.view_three);
        // The level-three list starts visible; taps, setData and setViewShowHide change that
        // later.
        rv_child.setVisibility(View.VISIBLE);
        view_three.setVisibility(View.GONE);
        mChildAdapter = new AreaThreeAdapter(getContext());
        LinearLayoutManager layoutManagerThree = new LinearLayoutManager(getContext());
        rv_child.setLayoutManager(layoutManagerThree);
        rv_child.setAdapter(mChildAdapter);

        //透明区域点击关闭筛选框
        inflate.findViewById(R.id.v_outside).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling through the outside area rolls the current positions back to the
                // committed ones and rebuilds the flags from them, discarding taps made since the
                // last OK.
                if(isShowing()){
                    dismiss();
                    mCurrentClickParentPosition=nowSelectOnePostion;
                    mCurrentTwoClickParentPosition=nowSelectTwoPostion;
                    // Committed level-one 2: only its level-one and level-two flags are restored,
                    // with the level-three list hidden.
                    if(mCurrentClickParentPosition==2){
                        rv_child.setVisibility(View.GONE);
                        view_three.setVisibility(View.VISIBLE);
                        for (int i = 0; i < mParentList.size(); i++) {
                            mParentList.get(i).setSelecteStatus(0);
                        }
                        mParentList.get(mCurrentClickParentPosition).setSelecteStatus(1);
                        for (int i = 0; i < mParentList.get(mCurrentClickParentPosition).getChildList().size(); i++) {
                            mParentList.get(mCurrentClickParentPosition).getChildList().get(i).setSelecteStatus(0);
                        }
                        List<BaseFilterBean> baseFilterBeans = mParentList.get(mCurrentClickParentPosition).getChildList();
                        BaseFilterBean cc;
                        for (int i = 0; i < baseFilterBeans.size(); i++) {
                            cc=baseFilterBeans.get(i);
                            cc.setSelecteStatus(0);
                        }
                        baseFilterBeans.get(mCurrentTwoClickParentPosition).setSelecteStatus(1);
                        mTwoParentAdapter.notifyDataSetChanged();
                        mParentAdapter.notifyDataSetChanged();
                    }else{
                        rv_child.setVisibility(View.VISIBLE);
                        view_three.setVisibility(View.GONE);
                        for (int i = 0; i < mParentList.size(); i++) {
                            mParentList.get(i).setSelecteStatus(0);
                        }
                        mParentList.get(mCurrentClickParentPosition).setSelecteStatus(1);
                        for (int i = 0; i < mParentList.get(mCurrentClickParentPosition).getChildList().size(); i++) {
                            BaseFilterBean bb=mParentList.get(mCurrentClickParentPosition).getChildList().get(i);
                            if(i==nowSelectTwoPostion){
                                bb.setSelecteStatus(1);
                            }else{
                                bb.setSelecteStatus(0);
                            }
                        }
                        BaseFilterBean twoBean = mParentList.get(mCurrentClickParentPosition).getChildList().get(nowSelectTwoPostion);
                        if(twoBean.getChildList()!=null){
                            for (int i = 0; i < twoBean.getChildList().size(); i++) {
                                BaseFilterBean threeBean = twoBean.getChildList().get(i);
                                threeBean.setSelecteStatus(0);
                                // Example: "7,9" flags the level-three beans with id 7 or 9 and
                                // leaves the rest unflagged; an empty string leaves all of them
                                // unflagged.
                                if(nowSelectThreePostionId.length()>0){
                                    String[] split = nowSelectThreePostionId.split(",");
                                    for (int j = 0; j < split.length; j++) {
                                        if (threeBean.getId()==Integer.parseInt(split[j])){
                                            threeBean.setSelecteStatus(1);
                                        }
                                    }
                                }
                            }
                        }

                        mParentAdapter.notifyDataSetChanged();
                        mTwoParentAdapter.notifyDataSetChanged();
                        mChildAdapter.notifyDataSetChanged();
                        //滚动到选中的2级
                        rv_two.smoothScrollToPosition(mCurrentTwoClickParentPosition);
                    }
                }

            }
        });

        return inflate;
    }

    /**
     * Routes the OK and reset buttons wired in initView.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.bt_ok) {
            doOkSubmit();
        } else if (id == R.id.bt_reset) {
            doReset();
        }
    }

    /**
     * Only the current level-one bean changes and the level-one list is redrawn; positions and
     * flags stay as they are.
     */
    @Override
    public void onRefresh(BaseFilterBean bean) {
        mCurrentClickParentBean = bean;
        mParentAdapter.notifyDataSetChanged();
    }

    /**
     * Replays the stored map and submits straight away, so the listener receives the result for
     * the last setData values and the popup is dismissed.
     */
    @Override
    public void refreshDataOther(String ss) {
        doReset();
        doOkSubmit();
    }

    /**
     * Keeps the map for later resets and applies it now. The map needs numeric "type" and "city"
     * entries, and initView must already have run.
     */
    @Override
    public void setData(LinkedHashMap<String,String> selectedValues){
        this.selectedValues = selectedValues;
        setDataValues(selectedValues);
    }

    //设置展开三级或者不展开三级
    @Override
    public void setViewShowHide(boolean isContain){
        // true shows the level-three list; false replaces it with view_three.
        if(isContain){
            rv_child.setVisibility(View.VISIBLE);
            view_three.setVisibility(View.GONE);
        }else{
            rv_child.setVisibility(View.GONE);
            view_three.setVisibility(View.VISIBLE);
        }
    }

}
