/*
 * Fills a list screen with mixed rows from one list of models: an article header, rich-text
 * paragraphs, photo grids, section headers with scores, house listing cards and video rows.
 * getView reads each model's item_type and sends the row to a matching handle method, which
 * inflates a layout on first use, stores a holder in the view's tag and binds the model into it.
 * The header and grid rows share the photoList given at construction, and taps open a full-screen
 * viewer at an index within it. Each inflated video holder is kept in a list until onDestroy
 * releases it.
 */
package com.lanvavio.android.newhouse.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.huber.youtubeExtractor.VideoMeta;
import at.huber.youtubeExtractor.YouTubeExtractor;
import at.huber.youtubeExtractor.YtFile;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.ui.FullImageViewActivity;
import com.lanvavio.android.house591.util.DebugUtil;
import com.lanvavio.android.house591.util.GlideUtil;
import com.lanvavio.android.house591.util.JavaScriptinterface;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.view.ExoSinglePlayerView;
import com.lanvavio.android.newhouse.model.BaseModel;
import com.lanvavio.android.newhouse.model.NewHouseArticleModel;
import com.lanvavio.android.newhouse.model.NewHouseList;
import com.lanvavio.android.newhouse.model.NewHouseOpenBoxTotalPicModel;
import com.lanvavio.android.newhouse.model.NewHouseOpenNoteContentModel;
import com.lanvavio.android.newhouse.model.NewHouseOpenNotePicModel;
import com.lanvavio.android.newhouse.model.NewHouseOpenNoteSectionHeaderContentModel;
import com.lanvavio.android.newhouse.model.NewHouseOpenNoteVideoModel;
import com.lanvavio.android.newhouse.view.view.HouseNoScrollGridView;
import com.lanvavio.android.newhouse.view.view.VideoWebView;
import com.android.util.ScreenSize;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.AutoSizeConfig;

/**
 * List adapter that binds each BaseModel to one of six row layouts, chosen by the model's
 * item_type value.
 */
public class NativeOpenBoxAdapter extends BaseAdapter {
    /**
     * Rows in display order; addList only appends to it, and getView casts each entry to the model
     * class that matches its item_type.
     */
    private List<BaseModel> mList;//数据源
    /**
     * The type constants are the values that getItemViewType returns and that the switch in
     * getView dispatches on.
     */
    public final static int type_NewHouseArticleModel = 0;
    public final static int type_NewHouseOpenNoteContentModel=1;
    public final static int type_NewHouseOpenBoxTotalPicModel=2;
    public final static int type_NewHouseOpenNoteSectionHeaderContentModel=3;
    public final static int type_NewHouseList=4;
    public final static int type_NewHouse_Video_Model=5;
    /**
     * Must equal the number of distinct type constants (0 to 5), because the list's view recycler
     * indexes its pools by the value getItemViewType returns.
     */
    private int type_count=6;
    private Activity mContext;
    private boolean isPlaying;
    /**
     * Photo URLs passed to the full-screen viewer; header taps open it at index 0 and grid taps at
     * the index of the tapped photo's URL.
     */
    private ArrayList<String> photoList;
    /**
     * Dialog built once in the constructor; in this class only closeDialog dismisses it, and
     * nothing here shows it.
     */
    private Dialog mDialog;
    private ViewVideoHolder mVideoHolder;
    /**
     * Grows by one holder each time a video row is inflated and is never cleared, so it keeps
     * every video view alive until onDestroy walks it.
     */
    private List<ViewVideoHolder> mVideoHolders = new ArrayList<>();
    /**
     * Keeps the activity for inflating, image loading and starting activities, and starts with an
     * empty row list.
     */
    public NativeOpenBoxAdapter(Activity context, ArrayList<String> photos){
        this.mContext=context;
        photoList=photos;
        mList=new ArrayList<>();
        // The dialog's content view is set before findViewById, because the lookup searches that
        // content.
        mDialog = new Dialog(mContext, R.style.ActionSheet);
        mDialog.setContentView(R.layout.dialog_box_photo_show);
        LinearLayout photo_show_linelayout=(LinearLayout) mDialog.findViewById(R.id.native_opne_box_photo_show_linelayout);
        // A tap anywhere on the dialog's root layout dismisses it.
        photo_show_linelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeDialog();
            }
        });
        isPlaying = false;
    }

    /**
     * Appends and refreshes only for a non-null, non-empty list; a null or empty list leaves the
     * rows and the screen unchanged.
     */
    public void addList(List<BaseModel> list){
        if(list!=null&&list.size()>0&&!mList.contains(list)){
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Reports the fixed count of six row types so the recycler keeps one pool of views per type.
     */
    @Override
    public int getViewTypeCount() {
        return type_count;
    }

    /**
     * The returned value must lie in 0 to 5; getView's switch has no default, so any other value
     * gives a null view.
     */
    @Override
    public int getItemViewType(int position) {
        return mList.get(position).item_type;
    }
    /**
     * Returns null when position is past the end of mList or its type matches no case. Each
     * handler reuses convertView only when its tag holds that handler's holder class.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view=null;
        // Guards against a position beyond the current row count, such as a stale index after the
        // list changed.
        if(mList!=null&&mList.size()>position) {
            int type = getItemViewType(position);
            switch (type) {
                case type_NewHouseArticleModel:
                    view = handleGetOpenBoxHeader(position, convertView, parent);
                    break;
                case type_NewHouseOpenNoteContentModel:
                    view = handleGetBoxDetailWord(position, convertView, parent);
                    break;
                case type_NewHouseOpenBoxTotalPicModel:
                    view = handleGetBoxOpenGridView(position, convertView, parent);
                    break;
                case type_NewHouseOpenNoteSectionHeaderContentModel:
                    view= handleGetBoxOpenSectionHeader(position, convertView, parent);
                    break;
                case type_NewHouseList:
                    view=handleGetViewHolder(position,convertView,parent);
                    break;
                case type_NewHouse_Video_Model:
                    view=handleVideoViewHolder(position,convertView,parent);
                    break;
            }
        }
        return view;
    }

    /**
     * Binds the article header: title, date, read count, author, the advantage and disadvantage
     * HTML, and a thumbnail that opens the photo viewer.
     */
    private View handleGetOpenBoxHeader(int position, View convertView, ViewGroup parent){
        View view=convertView;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_house_open_box_header, parent, false);
            view.setTag(new OpenBoxHeader(view));
        }
        // The instanceof check makes sure only a view inflated by this method is bound here; a
        // recycled view of another type is not cast.
        if(view!=null&&view.getTag() instanceof OpenBoxHeader){
            OpenBoxHeader holder=(OpenBoxHeader)view.getTag();
            NewHouseArticleModel articleModel=(NewHouseArticleModel) mList.get(position);
            holder.open_box_header_title.setText(articleModel.getTitle());
            holder.open_box_header_date.setText(articleModel.getCreate_date());
            holder.open_box_header_readnum.setText(articleModel.getBrowsenum());
            holder.open_box_header_author.setText(articleModel.getAuthor_str());
            // From Android N on, the flags form of Html.fromHtml is used with compact mode; older
            // versions fall back to the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.open_box_header_contain_adv_detail.setText(Html.fromHtml(articleModel.getAdvantage(), Html.FROM_HTML_MODE_COMPACT));
                holder.open_box_header_contain_dis_detail.setText(Html.fromHtml(articleModel.getDisadvantage(),Html.FROM_HTML_MODE_COMPACT));
            } else {
                holder.open_box_header_contain_adv_detail.setText(Html.fromHtml(articleModel.getAdvantage()));
                holder.open_box_header_contain_dis_detail.setText(Html.fromHtml(articleModel.getDisadvantage()));
            }

            // Any exception from the image loader is swallowed, so the text fields are bound even
            // if the thumbnail cannot load.
            try{
                GlideUtil.INSTANCE.loadImage(mContext.getApplicationContext(),articleModel.getDetail_thumb(),holder.open_box_header);
            } catch (Exception e){

            }
            // The listener is replaced on every bind so it captures the model of the current
            // position, not one from a recycled row.
            holder.open_box_header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The viewer opens only when a thumbnail URL exists and photoList has at
                        // least one entry; it starts at index 0.
                        if (articleModel.getDetail_thumb() != null&&photoList!=null&&photoList.size()>0) {
                            Intent intent=new Intent(mContext,FullImageViewActivity.class);
                            intent.putStringArrayListExtra("photo_list", photoList);
                            intent.putExtra("position", 0);
                            mContext.startActivity(intent);
                        }
                    }catch (Exception e){

                    }

                }
            });
        }
        return view;
    }

    /**
     * Binds a paragraph of HTML text, clearing the text when the content is null or empty so a
     * recycled row shows nothing old.
     */
    private View handleGetBoxDetailWord(int position,View convertView,ViewGroup parent){
        View view=convertView;
        if(view==null){
            view=LayoutInflater.from(mContext).inflate(R.layout.item_house_open_box_detail_word,parent,false);
            view.setTag(new BoxDetailWord(view));
        }
        if (view != null&&view.getTag() instanceof BoxDetailWord) {
            BoxDetailWord holder=(BoxDetailWord)view.getTag();
            NewHouseOpenNoteContentModel noteContentModel=(NewHouseOpenNoteContentModel) mList.get(position);
            if(!TextUtils.isEmpty(noteContentModel.getContent())){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    holder.detai_text.setText(Html.fromHtml(noteContentModel.getContent(),Html.FROM_HTML_MODE_COMPACT));
                } else {
                    // Below Android N, getClickableHtml converts the HTML and restyles its links;
                    // from N on, links keep the default style of Html.fromHtml.
                    holder.detai_text.setText(getClickableHtml(noteContentModel.getContent()));
                }
            } else{
                holder.detai_text.setText("");
            }

        }
        return view;
    }


    /**
     * 让链接有可点性
     */
    private void setLinkClickable(final SpannableStringBuilder spannableStringBuilder,
                                  final URLSpan urlSpan) {
        int start = spannableStringBuilder.getSpanStart(urlSpan);//获取已有URLSpan的开始位置
        int end = spannableStringBuilder.getSpanEnd(urlSpan);//获取已有URLSpan的结束位置
        int flags = spannableStringBuilder.getSpanFlags(urlSpan);//获取已有URLSpan的样式
        // The new span covers the same start, end and flags as the existing URLSpan; its draw
        // state paints the link text in the resource color with no underline.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                urlSpan.getURL();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                //修改文字颜色
                ds.setColor(mContext.getResources().getColor(R.color.bg_4c4c4c));
                //去掉下划线
                ds.setUnderlineText(false);
            }
        };
        // The original URLSpan stays on the text, so both spans cover the link range.
        spannableStringBuilder.setSpan(clickableSpan, start, end, flags);
    }

    /**
     * 将HTML转为文字，并替换其中的链接样式
     */
    private CharSequence getClickableHtml(String text) {
        // The one-argument fromHtml is used because this method is only called on versions below
        // Android N.
        Spanned spannedHtml = Html.fromHtml(text);
        SpannableStringBuilder clickableHtmlBuilder = new SpannableStringBuilder(spannedHtml);
        // Gathers every URLSpan across the whole converted text; text with no links gives an empty
        // array and is returned unchanged.
        URLSpan[] urls = clickableHtmlBuilder.getSpans(0, spannedHtml.length(), URLSpan.class);
        for (final URLSpan span : urls) {
            setLinkClickable(clickableHtmlBuilder, span);
        }
        return clickableHtmlBuilder;
    }

    /**
     * Dismisses only a showing dialog, so calling it when the dialog is hidden or already
     * dismissed does nothing.
     */
    public void closeDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * Binds a grid of photos, choosing two columns or one by count, and opens the viewer at the
     * tapped photo's place in photoList.
     */
    private View handleGetBoxOpenGridView(int position,View convertView, ViewGroup parent){
        View view=convertView;
        if(view==null){
            view=LayoutInflater.from(mContext).inflate(R.layout.item_house_open_box_pics_grid,parent,false);
            view.setTag(new BoxOpenGridView(view));
        }
        if(view!=null&&view.getTag() instanceof BoxOpenGridView){
            BoxOpenGridView holder=(BoxOpenGridView)view.getTag();
            HouseNoScrollGridView gridView=view.findViewById(R.id.native_open_box_grid);
            NewHouseOpenBoxTotalPicModel boxOpenGridPicModel=(NewHouseOpenBoxTotalPicModel) mList.get(position);
            // Set to true for a single photo (or none) and passed to the grid adapter through
            // setOnlyData.
            Boolean whether_google_one=false;
            // More than one picture gives two columns; one picture, or an empty list, gives one
            // column with no horizontal spacing.
            if(boxOpenGridPicModel.getPics().size()>1){
                gridView.setNumColumns(2);
            } else{
                whether_google_one=true;
                gridView.setNumColumns(1);
                gridView.setHorizontalSpacing(0);
            }
            // The tapped item comes from the grid's own adapter, so the index i refers to this
            // row's pictures, not to the outer list.
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    NewHouseOpenNotePicModel openNotePicModel=(NewHouseOpenNotePicModel) adapterView.getAdapter().getItem(i);
                    if(openNotePicModel!=null&&openNotePicModel.getUrl()!=null){
                        try{
                            // Reads the URL stored under the key 900_600; a missing key or other
                            // exception is swallowed and the tap does nothing.
                            String url=openNotePicModel.getUrl().getString("900_600");
                            // The URL must appear in photoList for the viewer to open; with
                            // photoList [a, b, c] and URL b, the viewer starts at index 1.
                            if(!TextUtils.isEmpty(url)&&photoList!=null&&photoList.size()>0&&photoList.contains(url)){
                                int photoPosition=photoList.indexOf(url);
                                Intent intent=new Intent(mContext,FullImageViewActivity.class);
                                intent.putStringArrayListExtra("photo_list", photoList);
                                intent.putExtra("position", photoPosition);
                                mContext.startActivity(intent);
                            }
                        }catch (Exception e){

                        }
                    }
                }
            });

            // A new grid adapter is built on every bind, so a recycled row never shows the
            // previous row's pictures.
            HouseNativeOpenBoxGridPicAdapter gridPicAdapter=new HouseNativeOpenBoxGridPicAdapter(mContext,boxOpenGridPicModel.getPics());
            gridPicAdapter.setOnlyData(whether_google_one);
            holder.native_open_box_grid.setAdapter(gridPicAdapter);
        }
        return view;
    }

    /**
     * Binds a section title and, when a score is present, the score followed by a total of five.
     */
    private View handleGetBoxOpenSectionHeader(int position,View convertView, ViewGroup parent){
        View view=convertView;
        if(view==null){
            view=LayoutInflater.from(mContext).inflate(R.layout.item_house_open_box_section_header,parent,false);
            view.setTag(new BoxOpenSectionHeader(view));
        }
        if(view!=null&&view.getTag() instanceof BoxOpenSectionHeader ){
           BoxOpenSectionHeader holder=(BoxOpenSectionHeader)view.getTag();
            NewHouseOpenNoteSectionHeaderContentModel headerContentModel=(NewHouseOpenNoteSectionHeaderContentModel)mList.get(position);
            holder.native_open_box_section_header_title.setText(headerContentModel.getTitle());
            // A score of 4 shows as 4分 next to /5分; an empty score blanks both labels so a
            // recycled row does not keep old text.
            if(!TextUtils.isEmpty(headerContentModel.getScore())){
                holder.native_open_box_section_header_score.setText(headerContentModel.getScore()+"分");
                holder.native_open_box_section_header_total.setText("/5分");
            } else{
                holder.native_open_box_section_header_score.setText("");
                holder.native_open_box_section_header_total.setText("");
            }

        }
        return view;
    }

    /**
     * Binds a house listing card: photo, badges, title, room and area, address, type, price, call
     * count, tags and tag layout.
     */
    private View handleGetViewHolder(int position,View convertView, ViewGroup parent){
        View view=convertView;
        if(view==null){
            LayoutInflater inflater=LayoutInflater.from(mContext);
            view=inflater.inflate(R.layout.item_newhouse_list_new,parent,false);
            view.setTag(new ViewHolder(view));
        }
        if(view!=null&&view.getTag() instanceof ViewHolder){
            ViewHolder holder=(ViewHolder)view.getTag();
            NewHouseList info = (NewHouseList) mList.get(position);
            // An empty photo URL shows the bundled placeholder instead; loader errors, including
            // any Throwable, are swallowed.
            String photoUrl=info.getPhoto_src();
            if(!TextUtils.isEmpty(photoUrl)){
                try{
                    GlideUtil.INSTANCE.loadImage(mContext.getApplicationContext(),photoUrl,holder.iv_icon);
                }catch (Throwable e){

                }

            } else{
                holder.iv_icon.setImageResource(R.drawable.no_photo_80x60);
            }
            // Only the exact string 1 shows the animated VIP badge; any other value hides it.
            if(!TextUtils.isEmpty(info.getIsVip())&&info.getIsVip().equals("1")){
                holder.iv_vip.setVisibility(View.VISIBLE);
                try{
                    GlideUtil.INSTANCE.loadLocalGifImage(mContext.getApplicationContext(),R.drawable.icon_newhouse_vip,R.drawable.no_photo_80x60,holder.iv_vip);
                }catch (Throwable e){

                }
            } else{
                holder.iv_vip.setVisibility(View.GONE);
            }
            holder.tv_title.setText(info.getBuild_name());
            holder.tv_room.setText(info.getRoom());
            holder.tv_area.setText(info.getArea());
            // The gap between room and area shows only when both texts are non-empty.
            if(!TextUtils.isEmpty(info.getRoom())&&!TextUtils.isEmpty(info.getArea())){
                holder.v_gap.setVisibility(View.VISIBLE);
            } else{
                holder.v_gap.setVisibility(View.GONE);
            }
            holder.tv_address.setText(info.getAddress());
            holder.tv_build_type.setText(info.getBuild_type_name());
            String price=info.getPrice();
            // Both price labels are cleared first, so a recycled row keeps no old price when the
            // new price or unit is empty.
            holder.tv_price.setText("");
            holder.tv_price_unit.setText("");
            if(!TextUtils.isEmpty(price)){
                holder.tv_price.setText(price);
                if(!TextUtils.isEmpty(info.getPrice_unit())){
                    String price_unit=info.getPrice_unit();
                    holder.tv_price_unit.setText(price_unit);
                }
            }
            String telNum=info.getTel_num();
            // A count of 0 is treated like no count and hides the call block; 12 shows as 12通.
            if(!TextUtils.isEmpty(telNum)&&!telNum.equals("0")) {
                holder.tv_tel.setText(telNum+"通");
                holder.ll_tel.setVisibility(View.VISIBLE);
            }else{
                holder.ll_tel.setVisibility(View.GONE);
            }
            String is_full=info.getIs_full();
            String is_sky=info.getIs_full_sky();
            String is_video=info.getIs_video();
            // Each of the video, full-sky and 720 badges shows only when its flag equals 1 and is
            // hidden otherwise, so recycling never leaves a stale badge.
            if(!TextUtils.isEmpty(is_video)&&is_video.equals("1")) {
                holder.iv_video.setVisibility(View.VISIBLE);
                GlideUtil.INSTANCE.loadLocalImage(mContext,R.drawable.icon_video, holder.iv_video);
            }else{
                holder.iv_video.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(is_sky)&&is_sky.equals("1")) {
                holder.iv_sky.setVisibility(View.VISIBLE);
                GlideUtil.INSTANCE.loadLocalImage(mContext,R.drawable.icon_sky, holder.iv_sky);
            }else{
                holder.iv_sky.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(is_full)&&is_full.equals("1")) {
                holder.iv_full.setVisibility(View.VISIBLE);
                GlideUtil.INSTANCE.loadLocalImage(mContext,R.drawable.icon_720, holder.iv_full);
            }else{
                holder.iv_full.setVisibility(View.GONE);
            }
            // Only status 3 shows the deal badge.
            if(!TextUtils.isEmpty(info.getStatus()) && "3".equals(info.getStatus())) {
                holder.iv_deal.setVisibility(View.VISIBLE);
                GlideUtil.INSTANCE.loadLocalImage(mContext,R.drawable.ic_newhouse_deal, holder.iv_deal);
            }else{
                holder.iv_deal.setVisibility(View.GONE);
            }
            // The open-box block shows only when is_article equals 1.
            String is_article=info.getIs_article();
            if(!TextUtils.isEmpty(is_article)&&is_article.equals("1")) {
                holder.ll_open_box.setVisibility(View.VISIBLE);
            }else{
                holder.ll_open_box.setVisibility(View.GONE);
            }
            List<String> tagList=info.getTags();
            // At most four tags show, one per label; two tags fill labels 0 and 1 and hide labels
            // 2 and 3, and tags past the fourth are ignored.
            if(tagList!=null&&tagList.size()>0){
                for(int index=0;index<holder.tv_tags.length;index++){
                    if(index<tagList.size()){
                        holder.tv_tags[index].setText(tagList.get(index));
                        holder.tv_tags[index].setVisibility(View.VISIBLE);
                        holder.tv_tags[index].setTextSize(10);
                        holder.tv_tags[index].setTextColor(Color.parseColor("#95abc2"));
                        holder.tv_tags[index].setBackgroundColor(Color.parseColor("#f2f6fa"));
                    } else{
                        holder.tv_tags[index].setVisibility(View.GONE);
                    }
                }
            } else{
                for(int index=0;index<holder.tv_tags.length;index++){
                    holder.tv_tags[index].setVisibility(View.GONE);
                }

            }
            // The price unit's layout is reset on every bind to wrap its content with zero
            // margins.
            LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams)holder.tv_price_unit.getLayoutParams();
            layoutParams.width=ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height=ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.setMargins(0,0,0,0);
            holder.tv_price_unit.setLayoutParams(layoutParams);
            // The first tag keeps a right margin of 6 dp, converted to pixels for the current
            // screen.
            LinearLayout.LayoutParams tag0Params=(LinearLayout.LayoutParams)holder.tv_tags[0].getLayoutParams();
            tag0Params.width=ViewGroup.LayoutParams.WRAP_CONTENT;
            tag0Params.height=ViewGroup.LayoutParams.WRAP_CONTENT;
            tag0Params.setMargins(0,0, ScreenSize.dipToPx(mContext,6),0);
            holder.tv_tags[0].setLayoutParams(tag0Params);
            // The room label is always made visible, even when its text is empty.
            holder.tv_room.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * Binds a video row in one of two modes by video_type: 1 uses the native player with a stream
     * found from the URL, 2 loads an embed page in the web view; both show a cover image and a
     * play button until tapped.
     */
    private View handleVideoViewHolder(int position,View convertView, ViewGroup parent){
        View view=convertView;
        if(view==null){
            LayoutInflater inflater=LayoutInflater.from(mContext);
            view=inflater.inflate(R.layout.item_article_video,parent,false);
            // Every inflated holder is kept so that onDestroy can release each of them.
            mVideoHolder =new ViewVideoHolder(view);
            mVideoHolders.add(mVideoHolder);
            view.setTag(mVideoHolder);
        }
        // The holder comes from the tag, so a recycled video view keeps its own playingPosition
        // across binds.
        if(view!=null&&view.getTag() instanceof ViewVideoHolder){
            ViewVideoHolder holder=(ViewVideoHolder)view.getTag();

            NewHouseOpenNoteVideoModel model=(NewHouseOpenNoteVideoModel)mList.get(position);
            // Each holder remembers the position whose play button was tapped. Setup is skipped
            // only when the holder is bound again to that same position.
            if(holder.playingPosition != position){
                // The mark is cleared before setup, so only a later tap on the play button sets it
                // again.
                holder.playingPosition = -1;
                String videoType=model.getVideo_type();
                // Any video_type other than 1 or 2 runs neither branch, and the row keeps whatever
                // its previous binding set.
                if("1".equals(videoType)){//youtube
                    holder.webView.setVisibility(View.GONE);
                    holder.pv_video.setVisibility(View.VISIBLE);
                    holder.iv_video_banner.setVisibility(View.VISIBLE);
                    holder.iv_video_pause.setVisibility(View.VISIBLE);
                    GlideUtil.INSTANCE.loadImage(mContext, model.getVideo_pic(), holder.iv_video_banner);
                    // The video id is the v query parameter; without it, the last path segment is
                    // used, so a URL whose path ends in /abc and has no v parameter gives abc.
                    Uri uri = Uri.parse(model.getVideo_url());
                    String videoId = uri.getQueryParameter("v");
                    if (TextUtils.isEmpty(videoId)) {
                        videoId = uri.getLastPathSegment();
                    }
                    // The id is rebuilt into a standard watch URL, the form the extractor is
                    // given.
                    String youtubeUrl = "https://youtube.com/watch?v=" + videoId;
                    // Extraction runs asynchronously; any exception thrown while starting it is
                    // swallowed, and the cover and play button still show.
                    try {
                        playYoutubeVideoByOtherMethod(holder.pv_video, youtubeUrl);
                    }catch (Exception e){

                    }
                    // Tapping play sends an analytics event, records this position in the holder,
                    // resumes the player and hides the cover and button.
                    holder.iv_video_pause.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            NewGaUtils.doSendEvent(mContext,"新聞","開箱文","影音播放");
                            isPlaying = true;
                            holder.playingPosition = position;
                            holder.pv_video.onResume();
                            holder.iv_video_pause.setVisibility(View.GONE);
                            holder.iv_video_banner.setVisibility(View.GONE);
                        }
                    });
                }else if("2".equals(videoType)){//自家
                    holder.webView.setVisibility(View.GONE);
                    holder.pv_video.setVisibility(View.GONE);
                    holder.iv_video_banner.setVisibility(View.VISIBLE);
                    holder.iv_video_pause.setVisibility(View.VISIBLE);
                    GlideUtil.INSTANCE.loadImage(mContext, model.getVideo_pic(), holder.iv_video_banner);

                    // The width is the initial screen width in dp from the auto-size library, and
                    // the height keeps a 16:9 ratio: 360 dp wide gives 9 × 360 / 16 = 202.5,
                    // truncated to 202.
                    float screenWidth = AutoSizeConfig.getInstance().getInitScreenWidthDp();
                    int width = (int) screenWidth;
                    int height = (int)(9f * screenWidth / 16f);
                    // The width and height passed to the embed page are those computed above. The
                    // video URL is encoded before it is joined into the query.
                    String videoUrl = "https://m.house.example/v2/housing/video?EMBED=android&device=android&url="+Uri.encode(model.getVideo_url())+"&width="+width+"&height="+height+"&bgColor=000000&type=2";
                    // The URL is passed through the debug helper before loading, and its result
                    // replaces it.
                    videoUrl = DebugUtil.INSTANCE.changeDebug(mContext, videoUrl);
                    // The web view stays hidden here; setWebView's progress callback makes it
                    // visible once loading reaches 100.
                    setWebView(holder.webView, videoUrl);

                    // Tapping play only records the position and hides the cover and button;
                    // playback itself is left to the loaded page.
                    holder.iv_video_pause.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            isPlaying = true;
                            holder.playingPosition = position;
                            holder.iv_video_banner.setVisibility(View.GONE);
                            holder.iv_video_pause.setVisibility(View.GONE);
                        }
                    });
                }
            }

        }
        return view;
    }

    /**
     * Asks the extractor for the streams of a video page and, on completion, starts the player
     * with the URL of the stream stored under key 22.
     */
    private void playYoutubeVideoByOtherMethod(ExoSinglePlayerView view, String url) {
        // extract URL directly from YouTube
        new YouTubeExtractor(mContext) {
            @Override
            public void onExtractionComplete(SparseArray<YtFile> ytFiles, VideoMeta vMeta) {
                // When no streams are found, or the key 22 entry is missing, the player is not
                // initialised and the row keeps its cover.
                if (ytFiles != null && ytFiles.get(22) != null) {
                    String videoUrl = ytFiles.get(22).getUrl();
                    view.initialization(mContext, "video_url", videoUrl);
                }
            }
        }.extract(url, true, true);
    }

    /**
     * Sets up the web view for the embed page, registers the JavaScript bridge, loads the URL and
     * reveals the view when loading completes.
     */
    private void setWebView(VideoWebView video, String url) {
        if (video != null) {
            video.getSettings().setJavaScriptEnabled(true);
            JavaScriptinterface shareJs = new JavaScriptinterface(mContext, video, "video");
            // The bridge object is exposed to page scripts under the name AppModel; JavaScript
            // must be on, as set just above, for pages to call it.
            video.addJavascriptInterface(shareJs, "AppModel");
            // 设置是否支持缩放
            video.getSettings().setSupportZoom(true);

            video.getSettings().setDomStorageEnabled(true);
            video.getSettings().setBuiltInZoomControls(false);
            // 设置是否自适应屏幕，如果设置true，效果为：将图片等比例缩放到适合webview的大小，此为默认效果
            // 是webview支持HTML的“viewport”标签或者使用wideviewport
            video.getSettings().setLoadWithOverviewMode(true);
            // 设置是否自动加载图片，为true是webview会在所有图片显示,false则不会自动加载图片，建议放在onPageStarted之前执行
            video.getSettings().setLoadsImagesAutomatically(true);
            // No cache is used, so every bind fetches the page from the network again.
            video.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);  // 不使用缓存，只从网络获取数据
            video.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//设置缩放后图片不换行清晰图片
            video.getSettings().setDefaultTextEncodingName("utf-8");
            video.getSettings().setDisplayZoomControls(false);
            // The chrome client is set after loadUrl; a page that had already reported full
            // progress before that would not trigger the reveal below.
            video.loadUrl(url);
            video.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int progress)
                {
                    super.onProgressChanged(view, progress);
                    // Progress 100 means the page has finished loading; only then does the view
                    // switch from GONE to VISIBLE.
                    if (progress == 100) {
                        if (video != null) {
                            video.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
    }

    /**
     * Holds the views of one video row plus the position whose play button was last tapped, which
     * handleVideoViewHolder compares on each bind and onDestroy releases.
     */
    private class ViewVideoHolder {
        private VideoWebView webView;
        private ExoSinglePlayerView pv_video;
        private ImageView iv_video_banner;
        private ImageView iv_video_pause;
        /**
         * Starts at -1, a value no list position has, so the first bind always runs the full
         * setup.
         */
        private int playingPosition = -1;
        public ViewVideoHolder(View view) {
            webView = view.findViewById(R.id.webview);
            pv_video = view.findViewById(R.id.pv_video);
            iv_video_banner = view.findViewById(R.id.iv_video_banner);
            iv_video_pause = view.findViewById(R.id.iv_video_pause);
        }
    }

    /**
     * Caches the views of a house listing card so binding needs no repeated lookups.
     */
    private class ViewHolder{
        private View v_gap;
        private TextView tv_tel,tv_title,tv_build_type,tv_address,tv_price,tv_area,tv_price_unit,tv_room;
        /**
         * Four tag labels in layout order; the binding loop walks this array by index.
         */
        private TextView[] tv_tags;
        private ImageView iv_icon,iv_vip,iv_sky,iv_video,iv_full,iv_deal;
        private LinearLayout ll_tel, ll_open_box;
        public ViewHolder(View view){
            v_gap=view.findViewById(R.id.v_gap);
            tv_tel=view.findViewById(R.id.tv_tel);
            tv_title=view.findViewById(R.id.tv_title);
            tv_build_type=view.findViewById(R.id.tv_build_type);
            tv_address=view.findViewById(R.id.tv_address);
            tv_area=view.findViewById(R.id.tv_area);
            tv_room=view.findViewById(R.id.tv_room);
            tv_price=view.findViewById(R.id.tv_price);
            tv_price_unit=view.findViewById(R.id.tv_price_unit);
            iv_icon=view.findViewById(R.id.iv_icon);
            iv_vip=view.findViewById(R.id.iv_vip);
            iv_sky=view.findViewById(R.id.iv_sky);
            iv_full=view.findViewById(R.id.iv_full);
            iv_video=view.findViewById(R.id.iv_video);
            iv_deal=view.findViewById(R.id.iv_deal);
            ll_tel=view.findViewById(R.id.ll_tel);
            ll_open_box=view.findViewById(R.id.ll_open_box);

            // The array size of four sets the most tags a card can show.
            tv_tags=new TextView[4];
            tv_tags[0]=view.findViewById(R.id.tv_tag1);
            tv_tags[1]=view.findViewById(R.id.tv_tag2);
            tv_tags[2]=view.findViewById(R.id.tv_tag3);
            tv_tags[3]=view.findViewById(R.id.tv_tag4);

        }
    }

    /**
     * Caches the header's text views and the thumbnail image that opens the photo viewer.
     */
    private class OpenBoxHeader{
        private TextView open_box_header_title,open_box_header_date,
                open_box_header_author,open_box_header_readnum,
        open_box_header_contain_adv_detail,open_box_header_contain_dis_detail;
        private ImageView open_box_header;
        private OpenBoxHeader(View view){
            open_box_header_title=view.findViewById(R.id.open_box_header_title);
            open_box_header_date=view.findViewById(R.id.open_box_header_date);
            open_box_header_author=view.findViewById(R.id.open_box_header_author);
            open_box_header_contain_adv_detail=view.findViewById(R.id.open_box_header_contain_adv_detail);
            open_box_header_contain_dis_detail=view.findViewById(R.id.open_box_header_contain_dis_detail);
            open_box_header_readnum=view.findViewById(R.id.open_box_header_readnum);
            open_box_header=view.findViewById(R.id.open_box_header);
        }
    }
    /**
     * Caches the single text view that shows a paragraph of converted HTML.
     */
    private class BoxDetailWord{
        private TextView detai_text;
        private BoxDetailWord(View view){
            detai_text=view.findViewById(R.id.native_open_box_detail_word);
        }
    }

    /**
     * Caches the grid that handleGetBoxOpenGridView gives a new picture adapter on each bind.
     */
    private class BoxOpenGridView{
        private HouseNoScrollGridView native_open_box_grid;
        private BoxOpenGridView(View view){
            native_open_box_grid=view.findViewById(R.id.native_open_box_grid);
        }
    }
    /**
     * Caches the section title, score and total labels.
     */
    private class BoxOpenSectionHeader{
        private TextView native_open_box_section_header_title,native_open_box_section_header_score,native_open_box_section_header_total;
        private BoxOpenSectionHeader(View view){
            native_open_box_section_header_title=view.findViewById(R.id.native_open_box_section_header_title);
            native_open_box_section_header_score=view.findViewById(R.id.native_open_box_section_header_score);
            native_open_box_section_header_total=view.findViewById(R.id.native_open_box_section_header_total);
        }
    }

    /**
     * Releases the player and web view of every inflated video row. The condition needs both to
     * be non-null, so neither is released if either is missing. Any exception is swallowed.
     */
    public void onDestroy() {
        // The field mVideoHolder is reused as the loop variable, so after the loop it refers to
        // the last holder in the list.
        for (ViewVideoHolder holder : mVideoHolders) {
            mVideoHolder = holder;
            try {
                // The holder list is not cleared, so a second call walks the same holders again.
                if (mVideoHolder != null && mVideoHolder.webView != null&&mVideoHolder.pv_video != null) {
                    mVideoHolder.pv_video.onDestroy();
                    mVideoHolder.pv_video.destroyDrawingCache();

                    mVideoHolder.webView.getSettings().setBuiltInZoomControls(true);
                    mVideoHolder.webView.setVisibility(View.GONE);
                    mVideoHolder.webView.setDrawingCacheEnabled(true);
                    mVideoHolder.webView.destroyDrawingCache();
                    mVideoHolder.webView.destroy();
                    // Setting the web view to null makes the condition above fail for this holder
                    // on any later call, so it is not destroyed twice.
                    mVideoHolder.webView = null;
                }
            }catch (Exception e){

            }
        }
    }
}
