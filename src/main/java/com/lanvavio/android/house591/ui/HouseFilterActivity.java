/*
 * Lets the user pick a listing channel and filter conditions, then opens a result list or map for
 * them. onCreate creates the helpers and reads the channel id from the intent. bindViews wires the
 * widgets and calls switchChannel, which rebuilds the filter ListView from HouseHelper data as a
 * full list, a first-six-rows list, or a subway variant of either. Tapping a row opens a picker
 * activity with request code 0, and onActivityResult saves what it returns through setFilter.
 * Search history loads on a worker thread and fills a second list. currentChannelId, subwayMode
 * and the four show-more flags are shared state that every rebuild reads, so they must be set
 * before the rebuild runs.
 */
package com.lanvavio.android.house591.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lanvavio.android.baselib.util.DensityUtil;
import com.lanvavio.android.baselib.util.PrefStore;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.config.ChannelConfig;
import com.lanvavio.android.house591.database.HistoryDBHelper;
import com.lanvavio.android.house591.database.SearchDbHelper;
import com.lanvavio.android.house591.event.FilterStopEvent;
import com.lanvavio.android.house591.entity.Search;
import com.lanvavio.android.house591.adapter.PopupListAdapter;
import com.lanvavio.android.house591.tool.HouseHelper;
import com.lanvavio.android.house591.util.EventTracker;
import com.lanvavio.android.house591.util.SubscribeStore;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.android.util.ChatSession;
import com.android.util.StringUtil;
import com.umeng.analytics.MobclickAgent;
import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives three kinds of callback itself: check changes on the city/subway radio group, clicks on
 * the "more" layout, and taps on filter rows. Other widgets get separate listener objects that are
 * given this activity.
 */
public class HouseFilterActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {
    //记录我的控件变量
    private RadioGroup filterRadioGroup;
    /**
     * Checked at the end of bindViews. When that changes the group's checked state, the group
     * calls onCheckedChanged and the list is rebuilt in city mode.
     */
    RadioButton cityModeRadio;

    /**
     * Shows the channel name set in onResume. openResultPage also puts its text into the subway
     * tracking labels.
     */
    TextView filterTypeText;
    private View changeTypeButton;
    /**
     * Set to the up arrow when the channel popup opens.
     */
    ImageView filterArrowImage;
    private View moreFilterLayout;
    /**
     * Its text doubles as state. onClick and onResume compare it with the main_tab_more_text
     * string to tell the collapsed list from the expanded one, so changing the label strings
     * changes that logic.
     */
    private TextView moreFilterText;
    private ImageView moreFilterIcon;
    /**
     * Drop-down of channels, anchored under changeTypeButton.
     */
    PopupWindow popMenu;
    private PopupListAdapter popAdapter;
    /**
     * One map per channel with keys "key", "name" and "checked" ("0" or "1"). initPopMenu fills it
     * once and showPopMenu reuses it.
     */
    List<Map<String,String>> popItems = new ArrayList<Map<String,String>>();

    private ScrollView scrollView;
    private Button headLeftButton;
    private Button headRightButton;
    private ListView filterListView = null;
    private ListView historyListView = null;    //历史纪录ListView
    /**
     * Replaced by every build method. onItemClick and onActivityResult index it by row position,
     * so it must match the adapter currently set on filterListView.
     */
    private List<Map<String,Object>> filterItems = null;
    private List<Map<String,String>> historyItems = null;
    private SimpleAdapter filterAdapter = null;
    private SimpleAdapter historyAdapter = null;

    EditText keywordEdit;   //关键字筛选
    Button searchClearButton;
    /**
     * Set only in onCheckedChanged. It selects the subway data source in the builders, the picker
     * class in onItemClick and the history query.
     */
    boolean subwayMode = false;
    /**
     * The four flags are kept per channel and per mode. True means the collapsed view of at most
     * six rows. setMoreExpanded writes them, and updateMoreButton reads them only for the rent and
     * sale channels.
     */
    private boolean showMoreRent = true;
    private boolean showMoreRentSubway = true;
    private boolean showMoreSale = true;
    private boolean showMoreSaleSubway = true;
    private LinearLayout keywordFixLayout;

    //记录其他辅助变数
    private final String customTagPrefix = "custom_";
    /**
     * Preference store named "house591". It holds current_list_mode, which openResultPage reads,
     * and current_is_near_mode.
     */
    private PrefStore prefs = null;
    Context appContext;
    HouseHelper filterRepository = null;
    HistoryDBHelper filterManager;
    /**
     * Re-read from the launching intent in onCreate and onResume. switchChannel reassigns it only
     * when the id matches one of the four known channels.
     */
    String currentChannelId = null;
    private SearchDbHelper searchHistoryRepo;   //搜寻纪录Repository
    /**
     * Mirrors subwayMode under the key "isSubway" each time the radio selection changes.
     */
    private ChatSession subwayStore = null;        //暂存地铁模式
    /**
     * onResume reads regionId, regionName, sectionId and sectionName from it and replays them into
     * the saved filters.
     */
    ChatSession filterSectionStore;

    /**
     * When false, onResume replays the stored region and section. Each accepted result in
     * onActivityResult sets it back to false.
     */
    boolean filterDirty = false;   //筛选器是否置脏?

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Configures the window and layout, then builds the helpers before any view binding,
        // because binding ends in switchChannel.
        super.onCreate(savedInstanceState);
        // 去除 title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // view 的整体显示
        setContentView(R.layout.activity_house_filter);

        // The status-bar spacer is shown on API 19 (KitKat) and later, and set to GONE below that
        // so it takes no space.
        View status_view = findViewById(R.id.v_status);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            status_view.setVisibility(View.VISIBLE);
        } else {
            status_view.setVisibility(View.GONE);
        }
        // appContext is the activity itself, not the application context. The popup, preferences
        // and tracking calls use it.
        this.appContext = this;

        //初始化辅助
        this.subwayStore = new ChatSession("isSubway", this);
        this.filterManager = HistoryDBHelper.getInstance(this);
        this.filterSectionStore = new ChatSession("HouseFilterSection", this);
        this.prefs = new PrefStore(this.appContext, "house591");
        this.filterRepository = new HouseHelper(this);
        this.searchHistoryRepo = SearchDbHelper.getInstance(this.appContext);
        // This must be set before bindViews. switchChannel calls channelId.equals on it, so a null
        // here would throw.
        this.currentChannelId = filterRepository.getCurrentChannelId(this.getIntent().getExtras(), "channelId");

        //绑定控件并切换渠道
        this.bindViews();
        //绑定历史纪录列表
        this.bindHistoryList();
        //加载历史纪录
        new SearchHistoryTask().execute(currentChannelId);

    }

    /**
     * 绑定控件
     */
    private void bindViews(){
        //切换筛选modeChange
        this.filterRadioGroup = (RadioGroup) findViewById(R.id.radio_filter);
        this.cityModeRadio = (RadioButton) findViewById(R.id.rd_mode_city);
        // The listener is attached before the setChecked call at the end of this method, so that
        // call can reach onCheckedChanged.
        this.filterRadioGroup.setOnCheckedChangeListener(this);
        //筛选渠道类型
        this.filterTypeText = (TextView) findViewById(R.id.tv_filter_type);
        this.changeTypeButton = findViewById(R.id.btn_filter_change_type);
        this.filterArrowImage = (ImageView) findViewById(R.id.iv_filter_arrow);
        this.moreFilterLayout = findViewById(R.id.ll_filter_more);
        this.moreFilterText = (TextView) findViewById(R.id.ll_filter_more_tag);
        this.moreFilterIcon = (ImageView) findViewById(R.id.ll_filter_more_icon);
        this.moreFilterLayout.setOnClickListener(this);
        //筛选类型菜单
        this.initPopMenu();
        // The popup is built first because the change-type button opens it, and showPopMenu uses
        // popAdapter and popMenu.
        this.changeTypeButton.setOnClickListener(new ChangeTypeClickListener(this));
        //滚动条
        this.scrollView = (ScrollView) findViewById(R.id.scroll_view);
        //头部左右按钮
        this.headLeftButton = (Button) findViewById(R.id.head_left_btn);
        this.headLeftButton.setOnClickListener(new HeadLeftClickListener(this));
        this.headRightButton = (Button) findViewById(R.id.head_right_btn);
        this.headRightButton.setOnClickListener(new HeadRightClickListener(this));
        //过滤器列表
        this.filterListView = (ListView) this.findViewById(R.id.list_view);

        //建立关键字过滤
        this.searchClearButton = (Button)findViewById(R.id.search_clear_btn);
        this.keywordEdit = (EditText)findViewById(R.id.filter_keyword);
        this.keywordFixLayout = (LinearLayout)findViewById(R.id.filter_keyword_fix);
        // Keeps the soft keyboard hidden when the window first takes focus, so the keyword field
        // does not open it on entry.
        HouseFilterActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The IME action and the text watcher are separate listener objects. The clear button
        // below calls back into this activity.
        this.keywordEdit.setOnEditorActionListener(new KeywordEditorActionListener(this));
        this.keywordEdit.addTextChangedListener(new KeywordTextWatcher(this));
        this.searchClearButton.setOnClickListener(new ClearKeywordClickListener(this));

        //清除搜寻纪录
        ((Button)findViewById(R.id.clear_search_record)).setOnClickListener(
                new ClearHistoryClickListener(this));

        // Builds the first filter list for the channel taken from the intent. It needs every view
        // above to be bound already, including moreFilterText, scrollView, filterListView and
        // keywordFixLayout.
        switchChannel(this.currentChannelId);
        this.cityModeRadio.setChecked(true);
    }

    /**
     * 建立筛选类型的下拉式选单
     */
    private void initPopMenu(){
        // Inflated with a null parent because the PopupWindow hosts the view. The width comes from
        // the margin_size100dp dimension, the height wraps the content, and the window starts
        // non-focusable until setFocusable below.
        View popMenuView = getLayoutInflater().inflate(R.layout.layout_filter_popmenu, null);
        ListView popListView = (ListView) popMenuView.findViewById(R.id.list_layout_filter_popmenu);
        int popWidth = (int)appContext.getResources().getDimension(R.dimen.margin_size100dp);
        this.popMenu = new PopupWindow(popMenuView,
                popWidth, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // Fixed menu order of the four channel ids. Each entry's display name comes from
        // CHANNEL_NAMES and starts unchecked.
        String[] channelId = new String[]{"1", "2", "6", "8"};

        for(String channelIdNode : channelId){
            String channelName = ChannelConfig.CHANNEL_NAMES.get(channelIdNode);
            Map<String,String> mapItem = new HashMap<String, String>();
            mapItem.put("key", channelIdNode);
            mapItem.put("name", channelName);
            mapItem.put("checked", "0");
            this.popItems.add(mapItem);
        }
        this.popAdapter = new PopupListAdapter(this.appContext, this.popItems, R.layout.item_filter_poplist);
        popListView.setAdapter(this.popAdapter);
        popListView.setOnItemClickListener(new PopMenuItemClickListener(this));
        // PopupWindow handles outside touches and the back key only when it has a background, so
        // an empty drawable is set alongside outside-touchable and focusable.
        this.popMenu.setBackgroundDrawable(new BitmapDrawable());
        this.popMenu.setOutsideTouchable(true);
        this.popMenu.setFocusable(true);
        this.popMenu.setOnDismissListener(new PopMenuDismissListener(this));
    }

    /**
     * 显示筛选类型下拉选单
     */
    protected void showPopMenu(){
        // Clears every "checked" flag, then marks the entry whose key equals currentChannelId. If
        // no key matches, index 1 stays marked. For example, channel "6" marks index 2.
        int checkPosition = 1;
        for(int i=0; i<this.popItems.size(); i++){
            Map<String,String> mapNode = this.popItems.get(i);
            mapNode.put("checked", "0");
            if(this.currentChannelId.equals(mapNode.get("key"))){
                checkPosition = i;
            }
        }
        this.popItems.get(checkPosition).put("checked", "1");
        this.popAdapter.notifyDataSetChanged();
        // The x offset is -20dp converted to pixels, while the y offset is a raw -20 pixels.
        this.popMenu.showAsDropDown(this.changeTypeButton, DensityUtil.dip2px(this.appContext, -20f), -20);
        this.filterArrowImage.setImageResource(R.drawable.ic_filter_arrow_up);
        //列表模式重设为list_mode
        this.prefs.putString("current_list_mode", "list_mode");
        // openResultPage reads current_list_mode, so after the menu opens, the next result page is
        // chosen by channel unless something sets the mode again.
        this.prefs.commit();
    }

    /**
     * 跳转到搜寻结果画面。
     * 辅助方法
     */
    final void openResultPage(){
        // Chooses the destination from current_list_mode. "map_mode" opens HouseMapActivity,
        // "sift_list_mode" opens HouseListNewActivity with isRecommend, and any other value picks
        // a class by channel id.
        Intent it = new Intent();

        //这边先判断该是使用哪一个class的模式
        //再判断搜寻的渠道
        String list_mode = this.prefs.getString("current_list_mode", "list_mode");

        if(list_mode.equals("map_mode")){   //地图模式
            it.setClass(this, HouseMapActivity.class);

            //记录地铁筛选的选择结果
            if(this.subwayMode) {
                // The tracking label defaults to "不限" and becomes one of the two metro names when
                // the channel's subway name contains it. For example, a name containing "高雄捷運"
                // yields "...->高雄捷運".
                String channelSubwayName = SubscribeStore.getSubwayName(appContext, currentChannelId);
                String subwayName = "不限";
                if(channelSubwayName.contains("台北捷運")) {
                    subwayName = "台北捷運";
                }else if(channelSubwayName.contains("高雄捷運")) {
                    subwayName = "高雄捷運";
                }
                EventTracker.track(appContext, "捷运搜寻", "捷运搜寻-地图-" + filterTypeText.getText().toString() + "->" + subwayName);
            }

        }else if(list_mode.equals("sift_list_mode")){   //sift列表模式
            it.putExtra("isRecommend", true);
            String keyword = this.keywordEdit.getText().toString().trim();
            if(keyword!=null && keyword.equals("")){
                it.putExtra("keyword", "");
            }else{
                it.putExtra("keyword", keyword);
            }
            it.setClass(this, HouseListNewActivity.class);
        }else{  //清单模式
            //判断那一个渠道
            if(this.currentChannelId.equals("1")){      //租屋
                it.setClass(this,  HouseListNewActivity.class);
            }else if(this.currentChannelId.equals("2")){    //售屋
                it.setClass(this, HouseListNewActivity.class);
            }else if(this.currentChannelId.equals("6")){
                it.setClass(this, HouseListActivity.class);
            }else if(this.currentChannelId.equals("8")){
                it.setClass(this, com.lanvavio.android.newhouse.view.HouseListActivity.class);
            }

            //记录地铁筛选的选择结果
            if(this.subwayMode) {
                // Same subway label as the map branch, but tagged "列表" for the list destinations.
                String channelSubwayName = SubscribeStore.getSubwayName(appContext, currentChannelId);
                String subwayName = "不限";
                if(channelSubwayName.contains("台北捷運")) {
                    subwayName = "台北捷運";
                }else if(channelSubwayName.contains("高雄捷運")) {
                    subwayName = "高雄捷運";
                }
                EventTracker.track(appContext, "捷运搜寻", "捷运搜寻-列表-" + filterTypeText.getText().toString() + "->" + subwayName);
            }
        }

        //非租屋/售屋频道，重置附近模式
        if(!this.currentChannelId.equals(ChannelConfig.CHANNEL_IDS.get("rent"))
                && !this.currentChannelId.equals(ChannelConfig.CHANNEL_IDS.get("sale"))){
            // For any channel other than rent or sale, current_is_near_mode is stored as "0"
            // before leaving the screen.
            this.prefs.putString("current_is_near_mode", "0");
            this.prefs.commit();
        }

        // Common extras: is_from_search is always true, and is_subway carries the current mode.
        // The type string is added only for channel ids "1", "2", "6" and "8".
        Bundle bundle = new Bundle();
        //标记是不是从HouseFilterActivity画面转入的
        bundle.putBoolean("is_from_search", true);
        //标记是不是有使用捷运筛选
        bundle.putBoolean("is_subway", this.subwayMode);
        if(this.currentChannelId.equals("1")){
            bundle.putString("type", "rent");
        }else if(this.currentChannelId.equals("2")){
            bundle.putString("type", "sale");
        }else if(this.currentChannelId.equals("6")){
            bundle.putString("type", "ding");
        }else if(this.currentChannelId.equals("8")){
            bundle.putString("type", "housing");
        }
        // putExtras adds to the extras already on the intent, so isRecommend and the earlier
        // keyword are kept alongside this bundle.
        it.putExtras(bundle);

        //关键字筛选传递
        String keyword = this.keywordEdit.getText().toString().trim();
        // The keyword is trimmed first, so input of only spaces is sent as an empty keyword.
        if(keyword!=null && keyword.equals("")){
            it.putExtra("keyword", "");
        }else{
            it.putExtra("keyword", keyword);
        }

        //跳转结果页
        startActivity(it);
        // Cleared after launching, so the field is empty when the user comes back to this screen.
        this.keywordEdit.setText("");
    }

    /**
     * 清除关键字筛选内容
     */
    final void clearKeyword(){
        // Clears the field, hides the clear button, and stores an empty keyword for the current
        // channel in HouseHelper.
        this.keywordEdit.setText("");
        this.searchClearButton.setVisibility(View.GONE);
        filterRepository.setFilterKeyword(this.currentChannelId, "");
    }

    /**
     * 隐藏虚拟键盘
     */
    final void hideKeyboard(){
        // Focus moves to the wrapper layout first so the EditText loses it. The keyboard is then
        // hidden using that layout's window token, and only if the input method is active.
        keywordFixLayout.requestFocus();
        InputMethodManager m = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        if (m.isActive()) {
            m.hideSoftInputFromWindow(keywordFixLayout.getWindowToken(),0);
        }
    }

    /**
     * 切换频道
     * @param channelId 频道ID
     */
    final void switchChannel(String channelId){
        // Matches the id against the four CHANNEL_IDS entries. Rent relies on updateMoreButton
        // alone to build its list. The other three build the full list first, and updateMoreButton
        // may then replace it. An unknown id leaves the list and currentChannelId unchanged, but
        // still hides the keyboard and scrolls to the top.
        if(channelId.equals(ChannelConfig.CHANNEL_IDS.get("rent"))){
            //租屋
            this.currentChannelId = ChannelConfig.CHANNEL_IDS.get("rent");
            this.filterRepository.setChannelId(this.currentChannelId);
            this.updateMoreButton(channelId);
            this.moreFilterLayout.setVisibility(View.VISIBLE);
        }else if(channelId.equals(ChannelConfig.CHANNEL_IDS.get("sale"))){
            //售屋
            this.currentChannelId = ChannelConfig.CHANNEL_IDS.get("sale");
            this.filterRepository.setChannelId(this.currentChannelId);
            // buildFilterList sets the list height here. The limited builders do not resize the
            // list, so that height stays in place if updateMoreButton then swaps in the six-row
            // list.
            this.buildFilterList(this.currentChannelId);
            this.updateMoreButton(channelId);
            this.moreFilterLayout.setVisibility(View.VISIBLE);
        }else if(channelId.equals(ChannelConfig.CHANNEL_IDS.get("ding"))){
            this.currentChannelId = ChannelConfig.CHANNEL_IDS.get("ding");
            this.filterRepository.setChannelId(this.currentChannelId);
            this.buildFilterList(this.currentChannelId);
            this.updateMoreButton(channelId);
            // The "more" toggle is shown only for rent and sale, because only those channels have
            // collapse flags.
            this.moreFilterLayout.setVisibility(View.GONE);
        }else if(channelId.equals(ChannelConfig.CHANNEL_IDS.get("housing"))){
            //预售屋
            this.currentChannelId = ChannelConfig.CHANNEL_IDS.get("housing");
            this.filterRepository.setChannelId(this.currentChannelId);
            this.buildFilterList(this.currentChannelId);
            this.updateMoreButton(channelId);
            this.moreFilterLayout.setVisibility(View.GONE);
        }

        this.hideKeyboard();
        //回到顶部
        this.scrollView.smoothScrollTo(0, 0);
    }

    /**
     * 更新更多筛选按钮的文字
     * @param channelId 房屋类型
     */
    private void updateMoreButton(String channelId){
        // Picks a builder and a label from the channel, the mode and that channel's flag. For rent
        // in city mode with showMoreRent true, buildLimitedFilterList gives at most six rows and
        // the "more" label. With the flag false, the full list is built and the pack_up label is
        // shown. Ding and housing always get the full list with pack_up.
        if(channelId.equals(ChannelConfig.CHANNEL_IDS.get("rent"))){
            if(this.subwayMode) {
                if(this.showMoreRentSubway){
                    this.buildLimitedSubwayList(channelId);
                    this.moreFilterText.setText(getString(R.string.main_tab_more_text));
                    this.moreFilterIcon.setImageResource(R.drawable.ic_filter_more);
                }else{
                    this.buildSubwayFilterList(channelId);
                    this.moreFilterText.setText(getString(R.string.pack_up));
                    this.moreFilterIcon.setImageResource(R.drawable.ic_filter_up);
                }
            }else{
                if(this.showMoreRent){
                    this.buildLimitedFilterList(this.currentChannelId);
                    this.moreFilterText.setText(getString(R.string.main_tab_more_text));
                    this.moreFilterIcon.setImageResource(R.drawable.ic_filter_more);
                }else{
                    this.buildFilterList(this.currentChannelId);
                    this.moreFilterText.setText(getString(R.string.pack_up));
                    this.moreFilterIcon.setImageResource(R.drawable.ic_filter_up);
                }
            }
        }else if(channelId.equals(ChannelConfig.CHANNEL_IDS.get("sale"))){
            if(this.subwayMode) {
                if(this.showMoreSaleSubway){
                    this.buildLimitedSubwayList(channelId);
                    this.moreFilterText.setText(getString(R.string.main_tab_more_text));
                    this.moreFilterIcon.setImageResource(R.drawable.ic_filter_more);
                }else{
                    this.buildSubwayFilterList(channelId);
                    this.moreFilterText.setText(getString(R.string.pack_up));
                    this.moreFilterIcon.setImageResource(R.drawable.ic_filter_up);
                }
            }else{
                if(this.showMoreSale){
                    this.buildLimitedFilterList(this.currentChannelId);
                    this.moreFilterText.setText(getString(R.string.main_tab_more_text));
                    this.moreFilterIcon.setImageResource(R.drawable.ic_filter_more);
                }else{
                    this.buildFilterList(this.currentChannelId);
                    this.moreFilterText.setText(getString(R.string.pack_up));
                    this.moreFilterIcon.setImageResource(R.drawable.ic_filter_up);
                }
            }
        }else if(channelId.equals(ChannelConfig.CHANNEL_IDS.get("ding"))){
            if(this.subwayMode) {
                this.buildSubwayFilterList(this.currentChannelId);
                this.moreFilterText.setText(getString(R.string.pack_up));
                this.moreFilterIcon.setImageResource(R.drawable.ic_filter_up);
            }else{
                this.buildFilterList(this.currentChannelId);
                this.moreFilterText.setText(getString(R.string.pack_up));
                this.moreFilterIcon.setImageResource(R.drawable.ic_filter_up);
            }
        }else if(channelId.equals(ChannelConfig.CHANNEL_IDS.get("housing"))){
            if(this.subwayMode) {
                this.buildSubwayFilterList(this.currentChannelId);
                this.moreFilterText.setText(getString(R.string.pack_up));
                this.moreFilterIcon.setImageResource(R.drawable.ic_filter_up);
            }else{
                this.buildFilterList(this.currentChannelId);
                this.moreFilterText.setText(getString(R.string.pack_up));
                this.moreFilterIcon.setImageResource(R.drawable.ic_filter_up);
            }
        }

    }

    /**
     * 建立筛选条件列表
     * @param channelId 频道ID
     */
    private void buildFilterList(String channelId){
        //建立资料索引与显示用内容
        Map<String,Object> definition = this.filterRepository.getFilterListData(this.currentChannelId);
        // The key and name arrays are parallel and read by the same index, so the names array must
        // be at least as long as keys. A key missing from the text map gives a null text on its
        // row.
        String[] keys = (String[]) definition.get("filterKeyArray");
        String[] names = (String[]) definition.get("filterNameArray");
        Map<String,String> filter = this.filterRepository.getFilterTextMap(channelId);
        this.filterItems = new ArrayList<Map<String,Object>>();
        for (int i = 0; i < keys.length; i++) {
            String key = keys[i];
            String name = names[i];
            String item = filter.get(key);
            Class<?> cls = HouseFilterCommonActivity.class;
            // Row 0 is tied to the region picker and every later row to the common picker. The
            // class is stored per row under filter_inter.
            if(i == 0){
                //Class的选择(第一指定cls)
                cls = HouseFilterRegionActivity.class;
            }
            Map<String,Object> filterItem = new HashMap<String,Object>();
            filterItem.put("filter_key", key);
            filterItem.put("filter_name", name);
            filterItem.put("filter_text", item);
            filterItem.put("filter_inter", cls);
            this.filterItems .add(filterItem);
        }
        this.filterAdapter = new FilterAdapter(this, this.getApplicationContext(), this.filterItems, R.layout.item_house_filter,
                new String[]{"filter_name", "filter_text"},
                new int[]{R.id.filter_item_key_text, R.id.filter_item_val_text});
        //建立listview的item click监听器
        this.filterListView.setAdapter(this.filterAdapter);
        this.filterListView.setOnItemClickListener(this);
        // Gives the full list a fixed height for its channel. The limited and subway builders skip
        // this step.
        setListHeight(channelId);
    }

    /**
     * Same rows as buildFilterList, but only the first min(6, keys.length) of them. For example, 9
     * keys give 6 rows and 4 keys give 4. It uses LimitedFilterAdapter and leaves the list height
     * as it was.
     */
    private void buildLimitedFilterList(String channelId){
        //建立资料索引与显示用内容
        Map<String,Object> definition = this.filterRepository.getFilterListData(this.currentChannelId);
        String[] keys = (String[]) definition.get("filterKeyArray");
        String[] names = (String[]) definition.get("filterNameArray");
        Map<String,String> filter = this.filterRepository.getFilterTextMap(channelId);
        this.filterItems = new ArrayList<>();
        int length = keys.length >= 6? 6 : keys.length;
        for (int i = 0; i < length; i++) {
            String key = keys[i];
            String name = names[i];
            String item = filter.get(key);
            Class<?> cls = HouseFilterCommonActivity.class;
            if(i == 0){
                //Class的选择(第一指定cls)
                cls = HouseFilterRegionActivity.class;
            }
            Map<String,Object> filterItem = new HashMap<String,Object>();
            filterItem.put("filter_key", key);
            filterItem.put("filter_name", name);
            filterItem.put("filter_text", item);
            filterItem.put("filter_inter", cls);
            this.filterItems .add(filterItem);
        }
        this.filterAdapter = new LimitedFilterAdapter(this, this.getApplicationContext(), this.filterItems, R.layout.item_house_filter,
                new String[]{"filter_name", "filter_text"},
                new int[]{R.id.filter_item_key_text, R.id.filter_item_val_text});

        //建立listview的item click监听器
        this.filterListView.setAdapter(this.filterAdapter);
        this.filterListView.setOnItemClickListener(this);
    }



    //重载filterListView的高度
    public void setListHeight(String channelId){
        // Chooses a dp height per channel and converts it with dip2px. Rent ends at 565dp, sale at
        // 514dp, ding at 309dp and housing at 155dp. Any other id keeps the current height.
        ViewGroup.LayoutParams params = this.filterListView.getLayoutParams();
        if(channelId == ChannelConfig.CHANNEL_IDS.get("rent")){
            params.height = DensityUtil.dip2px(this, 463f);
            params.height = DensityUtil.dip2px(this, 565f);
        }else if(channelId == ChannelConfig.CHANNEL_IDS.get("sale")){
            params.height = DensityUtil.dip2px(this, 514f);
        }else if(channelId == ChannelConfig.CHANNEL_IDS.get("ding")){
            params.height = DensityUtil.dip2px(this, 309f);
        }else if(channelId == ChannelConfig.CHANNEL_IDS.get("housing")){
            params.height = DensityUtil.dip2px(this, 155f);
        }
        this.filterListView.setLayoutParams(params);
    }

    /**
     * 选择开关执行
     */
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // City mode clears the subway flag, stores false and rebuilds through switchChannel.
        // Subway mode stores true, builds the full subway list, and lets updateMoreButton collapse
        // it for rent or sale. History is then reloaded, because the history query depends on
        // subwayMode.
        if(group == this.filterRadioGroup){
            if(checkedId ==R.id.rd_mode_city){
                this.subwayMode = false;
                this.subwayStore.putBoolean("isSubway", false);
                this.switchChannel(this.currentChannelId);
            }else if(checkedId ==R.id.rd_mode_subway){
                this.subwayMode = true;
                this.subwayStore.putBoolean("isSubway", true);
                this.buildSubwayFilterList(this.currentChannelId);
                this.updateMoreButton(this.currentChannelId);
            }

            //更新历史筛选
            new SearchHistoryTask().execute(this.currentChannelId);
        }
    }

    /**
     * Mirrors buildFilterList using the subway definition and text map and FilterSubwayAdapter,
     * without changing the height. onItemClick does not read filter_inter, and it sends row 0 to
     * the subway picker in this mode.
     */
    private void buildSubwayFilterList(String channelId){
        //建立资料索引与显示用内容
        Map<String,Object> definition = this.filterRepository.getFilterSubwayListData(this.currentChannelId);
        String[] keys = (String[]) definition.get("filterKeyArray");
        String[] names = (String[]) definition.get("filterNameArray");
        Map<String,String> filter = this.filterRepository.getFilterSubwayTextMap(channelId);
        this.filterItems = new ArrayList<>();
        for (int i = 0; i < keys.length; i++) {
            String key = keys[i];
            String name = names[i];
            String item = filter.get(key);
            Class<?> cls = HouseFilterCommonActivity.class;
            if(i == 0){
                //Class的选择(第一指定cls)
                cls = HouseFilterRegionActivity.class;
            }
            Map<String,Object> filterItem = new HashMap<String,Object>();
            filterItem.put("filter_key", key);
            filterItem.put("filter_name", name);
            filterItem.put("filter_text", item);
            filterItem.put("filter_inter", cls);
            this.filterItems.add(filterItem);
        }
        this.filterAdapter = new FilterSubwayAdapter(this, this.getApplicationContext(), this.filterItems, R.layout.item_house_filter,
                new String[]{"filter_name", "filter_text"},
                new int[]{R.id.filter_item_key_text, R.id.filter_item_val_text});

        //建立listview的item click监听器
        this.filterListView.setAdapter(this.filterAdapter);
        this.filterListView.setOnItemClickListener(this);
    }

    /**
     * Subway counterpart of buildLimitedFilterList: at most six rows with LimitedSubwayAdapter.
     * For example, 10 subway keys give 6 rows.
     */
    private void buildLimitedSubwayList(String channelId){
        //建立资料索引与显示用内容
        Map<String,Object> definition = this.filterRepository.getFilterSubwayListData(this.currentChannelId);
        String[] keys = (String[]) definition.get("filterKeyArray");
        String[] names = (String[]) definition.get("filterNameArray");
        Map<String,String> filter = this.filterRepository.getFilterSubwayTextMap(channelId);
        this.filterItems = new ArrayList<>();
        int length = keys.length >= 6? 6 : keys.length;
        for (int i = 0; i < length; i++) {
            String key = keys[i];
            String name = names[i];
            String item = filter.get(key);
            Class<?> cls = HouseFilterCommonActivity.class;
            if(i == 0){
                //Class的选择(第一指定cls)
                cls = HouseFilterRegionActivity.class;
            }
            Map<String,Object> filterItem = new HashMap<>();
            filterItem.put("filter_key", key);
            filterItem.put("filter_name", name);
            filterItem.put("filter_text", item);
            filterItem.put("filter_inter", cls);
            this.filterItems.add(filterItem);
        }
        this.filterAdapter = new LimitedSubwayAdapter(this, this.getApplicationContext(), this.filterItems, R.layout.item_house_filter,
                new String[]{"filter_name", "filter_text"},
                new int[]{R.id.filter_item_key_text, R.id.filter_item_val_text});

        //建立listview的item click监听器
        this.filterListView.setAdapter(this.filterAdapter);
        this.filterListView.setOnItemClickListener(this);
    }

    /**
     * 选择筛选条件
     */
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        //隐藏虚拟键盘
        this.hideKeyboard();


        // The definition is fetched again for the current mode only to find the tapped row's key
        // for tracking. Limited lists are a prefix of the full keys, so the position stays in
        // range.
        Map<String,Object> definition = this.subwayMode
                ? this.filterRepository.getFilterSubwayListData(this.currentChannelId)
                : this.filterRepository.getFilterListData(this.currentChannelId);
        String[] keys = (String[]) definition.get("filterKeyArray");

        //获取选择的KEY(可变更)
        Intent it = new Intent();
        Class<?> cls;
        // Row 0 opens the subway picker in subway mode or the region picker in city mode, and
        // every other row opens the common picker. For example, tapping row 2 in city mode opens
        // HouseFilterCommonActivity with filterPosition 2.
        if(this.subwayMode){
            cls = HouseFilterCommonActivity.class;
            if(position == 0){
                cls = HouseFilterSubwayActivity.class;
            }
        }else{
            cls = HouseFilterCommonActivity.class;
            if(position == 0){
                cls = HouseFilterRegionActivity.class;
            }
        }
        it.setClass(this, cls);

        //保存选择的名字给(CommonAc/RegionAc)
        Bundle bundle = new Bundle();
        bundle.putInt("filterPosition", position);
        bundle.putString("filterName", this.filterItems.get(position).get("filter_name").toString());
        it.putExtras(bundle);
        // Request code 0 is the only code onActivityResult accepts. The row's position and name
        // travel in the extras, and the picker is expected to return filterPosition.
        this.startActivityForResult(it, 0);

        //流量统计
        HashMap<String,String> ga = new HashMap<String, String>();
        ga.put("channel_id", this.currentChannelId);
        // The key comes from the definition for the current mode, indexed by the tapped row.
        ga.put("filter_key", keys[position]);
        MobclickAgent.onEvent(this.appContext, "HouseFilter_Filter_Click", ga);
    }

    /**
     * 转向CommonAc或RegionAc后，
     * 取得此ac执行后的回传值，并加以处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //非正常状态   CUT
        if(requestCode != 0 || resultCode != RESULT_OK || data == null){
            // Ignores results with another request code, results that are not RESULT_OK, and
            // results with no data.
            return;
        }

        //获得data里的资料
        Bundle bundle = data.getExtras();
        // Reset before the bundle check, so any OK result with data clears the flag, even one
        // without extras.
        this.filterDirty = false;
        if(bundle == null){
            return;
        }

        //区域筛选返回
        int position = bundle.getInt("filterPosition");
        // Position 0 is the region picker. Missing keys become "", and saveRegionResult skips
        // empty pairs. The row text is not patched here, because onResume runs after this method
        // and rebuilds the list from the saved filters.
        if(position == 0){
            String regionId = bundle.containsKey("regionId")? bundle.getString("regionId") : "";
            String regionName = bundle.containsKey("regionName")? bundle.getString("regionName") : "";
            String sectionId = bundle.containsKey("sectionId")? bundle.getString("sectionId") : "";
            String sectionName = bundle.containsKey("sectionName")? bundle.getString("sectionName") : "";
            this.saveRegionResult(regionId, regionName, sectionId, sectionName);
            return;
        }

        // Any exception while patching or saving is swallowed, for example a ClassCastException if
        // the tagged view is not a RelativeLayout.
        try{
            //取资料
            String filterVal = bundle.getString("filter_val");
            String filterName = bundle.getString("filter_name");
            //更新UI
            RelativeLayout itemView = (RelativeLayout)this.filterListView.findViewWithTag(this.customTagPrefix + position);
            TextView itemText = null;
            if(itemView != null) {
                itemText = (TextView) itemView.findViewById(R.id.filter_item_val_text);
                if (itemText != null) {
                    itemText.setText(filterName);
                }
            }

            //保存筛选条件
            if(this.filterItems.size() > position){
                String filterKey = (String) this.filterItems.get(position).get("filter_key");
                this.filterRepository.setFilter(filterKey, filterVal, filterName);
                // The picker (HouseFilterCommonActivity) already returns the text to show, custom
                // ranges included (filter_val "99"), so there is no separate detail text to load.
            }
        }catch(Exception e){
            //Do nothing
        }
    }

    /**
     * 保存区域与板块.
     * 辅助方法
     */
    private void saveRegionResult(String regionId, String regionName, String sectionId, String sectionName){
        //保存板块
        if(StringUtil.isNotEmpty(sectionId) && StringUtil.isNotEmpty(sectionName)){
            // The section is saved only when both its id and name are non-empty, and the region
            // follows the same rule. The section is written before the region.
            this.filterRepository.setFilter("section_id", sectionId, sectionName);
        }

        //保存区域
        if(StringUtil.isNotEmpty(regionId) && StringUtil.isNotEmpty(regionName)){
            this.filterRepository.setFilter("region_id", regionId, regionName);
            Map<String,String> regionItem = new HashMap<String,String>();
            if("不限".equals(regionName)){
                regionName = "全台灣";
            }
            regionItem.put("id", regionId);
            regionItem.put("name", regionName);
        }
    }

    @Override
    protected void onResume() {
        // Replays the stored region and section unless filterDirty is set, then re-reads the
        // channel and rebuilds the list. In subway mode the label decides between the two
        // builders: a label showing the "more" text gives the six-row subway list. City mode goes
        // through switchChannel. The title and history follow.
        super.onResume();

        // filterSectionStore is created in onCreate, and this check guards its use.
        if(this.filterSectionStore != null){
            if(this.filterDirty){
                // The list below is rebuilt from the saved filters in either case.
            }else{
                String regionId = this.filterSectionStore.getString("regionId");
                String regionName = this.filterSectionStore.getString("regionName");
                String sectionId = this.filterSectionStore.getString("sectionId");
                String sectionName = this.filterSectionStore.getString("sectionName");
                this.saveRegionResult(regionId, regionName, sectionId, sectionName);
            }
        }
        // Each resume replaces currentChannelId with the value HouseHelper derives from the
        // launching intent's extras.
        this.currentChannelId = this.filterRepository.getCurrentChannelId(this.getIntent().getExtras(), "channelId");

        //更新列表
        if(this.subwayMode){
            if(this.moreFilterText.getText().equals(getString(R.string.main_tab_more_text))) {
                this.buildLimitedSubwayList(currentChannelId);
            }else{
                this.buildSubwayFilterList(currentChannelId);
            }
        }else{
            this.switchChannel(this.currentChannelId);
        }
        // The title shows the channel name looked up in CHANNEL_NAMES for the current id.
        this.filterTypeText.setText(ChannelConfig.CHANNEL_NAMES.get(this.currentChannelId));

        //更新历史筛选
        new SearchHistoryTask().execute(this.currentChannelId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * activity not seen.
     */
    @Override
    public void onStop() {
        super.onStop();
        // Removes any sticky FilterStopEvent from the default EventBus, so a subscriber
        // registering later does not receive an old one.
        EventBus.getDefault().removeStickyEvent(FilterStopEvent.class);
    }

    /**
     * 创建历史纪录列表
     */
    private void bindHistoryList(){
        // Only binds the view. SearchHistoryTask sets the adapter, click listener and height once
        // the data arrives.
        this.historyListView = (ListView) this.findViewById(R.id.list_view2);
    }

    /**
     * 此方法可以吧历史纪录带入主搜寻页面
     * AsyncTask 取得历史纪录清单
     */
    class SearchHistoryTask extends AsyncTask<String, Void, Map<String,Object> > {

        /**
         * Runs on a worker thread. onPostExecute then renders the result on the main thread.
         */
        protected Map<String,Object> doInBackground(String... params) {
            return fetchHistory(params);
        }

        protected void onPostExecute(Map<String,Object> result) {
            //渲染历史纪录
            renderHistory(result);
        }

        protected Map<String,Object> fetchHistory(String... params) {
            // The channel id is the first argument. subwayMode is read when the task runs, not
            // when it is queued.
            String channelId = params[0];
            //取得历史纪录
            return searchHistoryRepo.loadHouseSearch(channelId, subwayMode);
        }

        protected void renderHistory(Map<String,Object> result) {
            // A null result hides the whole history section. Otherwise the result holds "data", a
            // map whose "items" entry is the list of Search records.
            LinearLayout parentView = (LinearLayout)findViewById(R.id.search_history_layout);
            if(result == null){
                //无资料时不显示历史纪录栏
                parentView.setVisibility(View.GONE);
                return;
            }

            List<Map<String,String>> searchList = new ArrayList<Map<String,String>>();
            Map<String,Object> dataResult = (Map<String, Object>) result.get("data");
            List<Search> items = (List<Search>)dataResult.get("items");
            for(Search item : items){
                //搜寻纪录值
                String filterVal = item.getFilter();
                //筛选过滤条件显示文字[0:不限]; the region (or region-section) is part of it, e.g.
                // "台北市-大安區,2房"
                String filterName = filterRepository.buildFilterName(item, subwayMode);

                //处理过滤条件显示的文字
                if((filterName==null) || filterName.equals("")){
                    // An empty or null display text falls back to "不限", so every row shows some
                    // label.
                    filterName = "不限";
                }

                Map<String,String> filerMap = new HashMap<>();
                // filter_val is kept in each row map, but the adapter shows only filter_name.
                filerMap.put("filter_val", filterVal);
                filerMap.put("filter_name", filterName);
                searchList.add(filerMap);
            }
            historyItems = searchList;

            //渲染列表
            historyAdapter = new SimpleAdapter(getApplicationContext(), historyItems, R.layout.item_house_filter_history,
                    new String[]{"filter_name"}, new int[]{R.id.filter_item_text});
            historyListView.setAdapter(historyAdapter);

            //建立listview的item click监听器
            historyListView.setOnItemClickListener(new HistoryItemClickListener(HouseFilterActivity.this, items));

            ViewGroup.LayoutParams params = historyListView.getLayoutParams();
            // The height is looked up by row count for 0 to 5 rows. For example, 3 rows use
            // HISTORY_LIST_HEIGHTS[3] dp. With more than five rows, the previous height is kept.
            if(historyItems.size() <= 5) {
                params.height = DensityUtil.dip2px(appContext, ChannelConfig.HISTORY_LIST_HEIGHTS[historyItems.size()]);
            }
            historyListView.setLayoutParams(params);

            //是否需要显示
            if(historyItems.size() > 0){
                // The section is shown only when there is at least one history row.
                parentView.setVisibility(View.VISIBLE);
            }else{
                parentView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view){
        // Only the "more" layout is handled here. Other clicks go to their own listener objects.
        switch(view.getId()){
            case R.id.ll_filter_more:
                //更多筛选
                boolean mode = this.moreFilterText.getText().equals(getString(R.string.main_tab_more_text));
                this.setMoreExpanded(!mode);
                break;
        }
    }

    /**
     * Stores the argument in the flag for the current channel and mode. Ding and housing have no
     * flag and only get rebuilt. switchChannel then rebuilds the list, and through
     * updateMoreButton that uses the subway builders in subway mode.
     */
    private void setMoreExpanded(boolean expand){
        if(this.currentChannelId.equals(ChannelConfig.CHANNEL_IDS.get("rent"))){
            if(this.subwayMode){
                this.showMoreRentSubway = expand;
            }else{
                this.showMoreRent = expand;
            }
        }else if(this.currentChannelId.equals(ChannelConfig.CHANNEL_IDS.get("sale"))){
            if(this.subwayMode){
                this.showMoreSaleSubway = expand;
            }else{
                this.showMoreSale = expand;
            }
        }
        this.switchChannel(this.currentChannelId);
    }

    /**
     * 清除搜寻纪录
     */
    class ClearSearchTask extends AsyncTask<String, Void, String > {
        /**
         * Deletes all stored searches for the channel and the current mode on a worker thread. The
         * toast and the history reload then run on the main thread.
         */
        protected String doInBackground(String... params) {
            String channelId = params[0];
            //删除History纪录
            searchHistoryRepo.delAllSearch(channelId, subwayMode);
            return null;
        }

        protected void onPostExecute(String result) {
            //UI
            ToastUtil.showToast(appContext, getString(R.string.clear_search_success));
            //重新刷新Search List
            new SearchHistoryTask().execute(currentChannelId);
        }
    }

    /**
     * 预加载Filter
     */
    class PreloadFilterTask extends AsyncTask<String, Void, String> {
        /**
         * Asks HouseHelper to build the channel's filter data off the main thread. onPostExecute
         * forwards to onPreloadDone, which takes no action.
         */
        protected String doInBackground(String... params) {
            String channelId = params[0];
            //取得筛选预加载结果
            filterRepository.buildHouseFilterData(channelId);
            return null;
        }

        protected void onPostExecute(String result) {
            onPreloadDone(result);
        }

        protected void onPreloadDone(String result) {
            //do nothing...
        }
    }
}
