package com.lanvavio.android.house591.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.lanvavio.android.baselib.util.StringUtils;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.adapter.HousePostPhotoAdapter;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.config.Constants;
import com.lanvavio.android.house591.dialog.ExtendLinkageDialog;
import com.lanvavio.android.house591.dialog.PhotoDialog;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.house591.interfaces.ICallBackListener;
import com.lanvavio.android.house591.interfaces.OnPostValueItemListener;
import com.lanvavio.android.house591.util.ACache;
import com.lanvavio.android.house591.util.GlideUtil;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.PostValueUtil;
import com.lanvavio.android.house591.view.FixedGridView;
import com.lanvavio.android.house591.widget.DialogPlayVideoActivity;
import com.lanvavio.android.house591.widget.HeadManage;
import com.lanvavio.android.house591.widget.RoundRectImageView;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.lanvavio.android.newhouse.view.dialog.DetailUpInfoDialog;
import com.lanvavio.android.video.VideoGalleryActivity;
import com.lanvavio.android.video.VideoPlayActivityNew;
import com.lanvavio.log.ALog;
import java.util.HashMap;
import java.util.Map;

/**
 * Posting form for a house listing, for a new post or an edit. The mode is set by mActionFlag,
 * where "mdy" means edit. The layout of the form body is picked from tplArr by post type and kind.
 */
public class HousePostActivity extends BaseActivity implements ICallBackListener, OnPostValueItemListener {

    /**
     * Maps a post type id to a map of kind id to layout resource. Each type's inner map needs a
     * "default" entry, used when the kind has no layout of its own.
     */
    public static final Map<String, Map<String, Integer>> tplArr;
    /**
     * Maps an action flag to the label put in front of the channel name in the header title.
     */
    public static final Map<String, String> actionFlagArr = new HashMap<>();
    private TextView kindNameTv, addressTv, tv_select_code;
    private TextView legalKindName;
    private EditText priceEt, titleEt, remarkEt, laneEt, alleyEt, addrNumberEt, mEtLine,
            linkmanEt, telEt, mobileEt;//et_line LINE帳號

    private FrameLayout ly_video;
    private LinearLayout ly_edit_video_url, ly_max_mix_price, ly_common_house_price;
    private RelativeLayout ry_video_edit;
    private ImageView iv_clean_url, iv_clear_video; //清理
    private EditText et_video_url, et_zhi;
    private TextView tv_video_play_or_help;
    private RoundRectImageView iv_video;
    private PhotoDialog photoDialog; //相片彈出選擇框
    private RadioButton rb_photo, rb_url_youtube;
    private String cover_pic = "";
    private String video_url = "";//影片的連結
    private String file_id = "";
    private boolean isHaveVideo = false;
    private boolean isCleanUrl = false;//按下清理，則不能自動檢查，自動彈出dialog
    private int tag = 0;//按下幫助或者預覽的標記
    private int isPlayVideoOrHelpVideo = 0;//0：幫助  1：預覽
    private DetailUpInfoDialog mDetailUpInfoDialog;
    private LinearLayout ll_tel_why, ll_recmoney;
    private ScrollView scrollView;
    private LinearLayout listLoadingLayout;
    private TextView tv_price;
    private HeadManage headManage;
    private PostValueUtil pvUtil;
    private House mHouse = new House();
    /**
     * Holds the region, section and street ids picked for the address. isCheck removes them again
     * when the address text is empty or still the default.
     */
    private Map<String, String> mPostData = new HashMap<String, String>();

    private Context mContext;

    private String mPostTypeId = "";
    private String mPostKindId = "";
    private String mActionFlag = "";

    // 是不是部分法規的物件
    private boolean isPartLaw = false;

    private ExtendLinkageDialog mKindDialog, mSelectCodeDialog;

    private boolean isHintEye = false;
    private boolean isTelProtect = false;//保護開關的狀態
    private boolean isRecMoney = false;//推薦獎金的開關

    private FixedGridView mPhotoGridView = null;
    private HousePostPhotoAdapter mImagePathAdapter = null;
    private ImageView iv_eye, iv_open_tel, iv_recmoney;
    private String role = "";



    @SuppressLint("CheckResult")
    private void initViews() {
        scrollView = findViewById(R.id.scroll_view);
        listLoadingLayout = findViewById(R.id.list_loading_layout);

        // In edit mode the form stays hidden behind the loading layout, so the empty form is not
        // shown before the listing data arrives.
        if (mActionFlag.equals("mdy")) {
            scrollView.setVisibility(View.GONE);
            listLoadingLayout.setVisibility(View.VISIBLE);
        } else {
            scrollView.setVisibility(View.VISIBLE);
            listLoadingLayout.setVisibility(View.GONE);
        }

        // The title is the action label followed by the channel name. For example, an entry for
        // "mdy" followed by the rent channel name, then "資訊".
        headManage.setTitle(
                actionFlagArr.get(mActionFlag) +
                        Constants.CHANNEL_NAME_MAP.get(mPostTypeId) + "資訊");
        headManage.ib_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NewGaUtils.doSendEvent(v);
                backToFront();
            }
        });
        headManage.ib_right.setVisibility(View.GONE);
        headManage.ib_right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NewGaUtils.doSendEvent(v);
                doRefreshHouse();
            }
        });

        //------------------預處理陣列開始------------------
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        LinearLayout scroll_view_wrapper = findViewById(R.id.scroll_view_wrapper);

        View scroll_tpl = null;

        int resource_id = -1;

        // tplArr must contain mPostTypeId, or this lookup throws. A kind without its own entry
        // falls back to the type's "default" layout.
        if (tplArr.get(mPostTypeId).containsKey(mPostKindId)) {
            resource_id = tplArr.get(mPostTypeId).get(mPostKindId);
        } else {
            resource_id = tplArr.get(mPostTypeId).get("default");
        }

        ALog.e("======", mPostKindId + ":::");

        // A partial-law listing always uses the common law rent layout, whatever the type and
        // kind.
        if (isPartLaw) {
            resource_id = R.layout.item_post_rent_common_law;
        }


        // The template is inflated with no parent and then added as the only child of the wrapper.
        // Views inside it can be found only after addView below.
        scroll_tpl = inflater.inflate(resource_id, null);

        scroll_view_wrapper.removeAllViews();
        scroll_view_wrapper.addView(scroll_tpl);
        // For post type "1", the video section is shown only for kinds 1, 2, 3, 4, 8 and 24 and
        // hidden for every other kind. Templates without this section are skipped.
        if (mPostTypeId.equals("1")) {
            if ("1".equals(mPostKindId) || "2".equals(mPostKindId) || "3".equals(mPostKindId)
                    || "4".equals(mPostKindId) || "8".equals(mPostKindId) || "24".equals(mPostKindId)) {
                LinearLayout ly_all_video = findViewById(R.id.ly_all_video);
                if (ly_all_video != null) {
                    ly_all_video.setVisibility(View.VISIBLE);
                }
            } else {
                LinearLayout ly_all_video = findViewById(R.id.ly_all_video);
                if (ly_all_video != null) {
                    ly_all_video.setVisibility(View.GONE);
                }
            }
        }

        kindNameTv = findViewById(R.id.kind_name);
        kindNameTv.setText(Constants.KIND_NAME_ARRAY.get(mPostKindId));

        legalKindName = findViewById(R.id.legal_kind_name);
        LinearLayout legal_kind_name_layout = findViewById(R.id.legal_kind_name_layout);

        ll_recmoney = findViewById(R.id.ll_recmoney);
        iv_recmoney = findViewById(R.id.iv_recmoney);
        isRecMoney = pvUtil.getRecMonry();
        iv_recmoney.setImageResource(isRecMoney ? R.drawable.tongzhikai : R.drawable.tongzhiguan);
        iv_recmoney.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {//推薦獎金的開關
                NewGaUtils.doSendEvent(v);
                if (isRecMoney) {
                    isRecMoney = false;
                    iv_recmoney.setImageResource(R.drawable.tongzhiguan);
                } else {
                    isRecMoney = true;
                    iv_recmoney.setImageResource(R.drawable.tongzhikai);
                }
            }
        });

        // Only "company" and "medium" roles see the legal kind row and the reward toggle. The
        // legal kind row is also hidden on the rent channel.
        legal_kind_name_layout.setVisibility(View.VISIBLE);
        ll_recmoney.setVisibility(View.VISIBLE);
        if (!role.equals("company") && !role.equals("medium")) {
            legal_kind_name_layout.setVisibility(View.GONE);
            ll_recmoney.setVisibility(View.GONE);
        } else {
            if (mPostTypeId.equals(Constants.CHANNEL_KEY_MAP.get("rent"))) {//租房
                legal_kind_name_layout.setVisibility(View.GONE);
            } else {
                legal_kind_name_layout.setVisibility(View.VISIBLE);
            }
            ll_recmoney.setVisibility(View.VISIBLE);
            // The legal kind picker gets a click listener only for new posts, so the kind cannot
            // be changed while editing.
            if (!mActionFlag.equals("mdy")) {
                legal_kind_name_layout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NewGaUtils.doSendEvent(v);
                        if (mKindDialog != null) {
                            mKindDialog.showDialog();
                        }
                    }
                });
            }
        }

        //物件部分放在這邊初始化
        alleyEt = findViewById(R.id.alley);
        laneEt = findViewById(R.id.lane);
        addrNumberEt = findViewById(R.id.addr_number);


        // et_zhi exists only in the partial-law layout.
        if (isPartLaw) {
            et_zhi = findViewById(R.id.et_zhi);
        }

        alleyEt.setText(pvUtil.getAlley());
        laneEt.setText(pvUtil.getLane());
        addrNumberEt.setText(pvUtil.getNumber());

        iv_eye = findViewById(R.id.iv_eye);
        // Each toggle starts from the value stored in pvUtil. The icon shows tongzhikai when on
        // and tongzhiguan when off.
        isHintEye = pvUtil.getIsHintEye();
        iv_eye.setImageResource(isHintEye ? R.drawable.tongzhikai : R.drawable.tongzhiguan);
        iv_eye.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NewGaUtils.doSendEvent(v);
                if (isHintEye) {
                    iv_eye.setImageResource(R.drawable.tongzhiguan);
                    isHintEye = false;
                } else {
                    iv_eye.setImageResource(R.drawable.tongzhikai);
                    isHintEye = true;
                    ToastUtil.showBaseToast(mContext, "已開啟隱藏門牌");
                }
            }
        });
        /*資訊*/
        ly_common_house_price = findViewById(R.id.ly_common_house_price);
        ly_max_mix_price = findViewById(R.id.ly_max_mix_price);
        titleEt = findViewById(R.id.title);
        titleEt.setText(pvUtil.getTitleName());
        //edittext实时监听
        titleEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whenever the filtered text differs from the input, the field is rewritten and
                // the cursor moved to the end. The setText call fires this listener again, but the
                // second pass finds the text already filtered, so it stops there.
                String str = titleEt.getText().toString();
                String all = StringUtils.stringFilter(str);
                if (!str.equals(all)) {
                    titleEt.setText(all);
                    titleEt.setSelection(all.length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        priceEt = findViewById(R.id.price);
        priceEt.setText(pvUtil.getPrice());
        ImageView ivPriceInfo = findViewById(R.id.iv_price_info);
        tv_price = findViewById(R.id.tv_prcie);
        if (ivPriceInfo != null) {
            // Only templates that include the price info icon get the unit price explanation
            // popup.
            ivPriceInfo.setOnClickListener(v -> {
                mDetailUpInfoDialog.showPopupWindowNew(ivPriceInfo, "中古屋單價由HomePortal根據刊登者發佈的房源數據計算得出  \n" +
                        "單價=售金/權狀坪數 \n備註：以上售金與權狀坪數，皆已扣除車位數據");
            });
        }

        remarkEt = findViewById(R.id.remark);
        remarkEt.setText(pvUtil.getFeatures());


        /*聯絡資訊*/
        linkmanEt = findViewById(R.id.linkman);

        telEt = findViewById(R.id.tel);

        mobileEt = findViewById(R.id.mobile);


        tv_select_code = findViewById(R.id.tv_select_code);
        // The area code selector stays hidden unless something else makes it visible.
        tv_select_code.setVisibility(View.GONE);//默认不显示
        tv_select_code.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NewGaUtils.doSendEvent(v);
                if (mSelectCodeDialog != null) {
                    mSelectCodeDialog.showDialog();
                }
            }
        });
        iv_clean_url = findViewById(R.id.iv_clean_url);//清除
        if (iv_clean_url != null) {
            iv_clean_url.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is set before the text is cleared. The empty text that follows does
                    // not reset it, because afterTextChanged clears the flag only for non-empty
                    // text.
                    isCleanUrl = true;
                    et_video_url.setText("");
                    ALog.e("=======清理");
                }
            });

        }
        RadioGroup radioGroup = findViewById(R.id.radiogroup);
        rb_photo = findViewById(R.id.rb_photo);
        rb_url_youtube = findViewById(R.id.rb_url_youtube);

        //Layout绑定
        ly_edit_video_url = findViewById(R.id.ly_edit_video_url);
        ry_video_edit = findViewById(R.id.ry_video_edit);
        iv_clear_video = findViewById(R.id.iv_clear_video);
        ly_video = findViewById(R.id.ly_video);
        iv_video = findViewById(R.id.iv_video);

        // The radio group switches between picking a local video and entering a YouTube link. Only
        // one of the two layouts is visible at a time.
        if (radioGroup != null && rb_photo != null && rb_url_youtube != null) {
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == rb_photo.getId()) {//相册中选择
                        NewGaUtils.doSendEvent(mContext, "线上赏屋", "刊登", "從從相冊中選擇");

                        ly_edit_video_url.setVisibility(View.GONE);
                        ly_video.setVisibility(View.VISIBLE);//布局显示
                    } else {//选择YouTube
                        NewGaUtils.doSendEvent(mContext, "线上赏屋", "公用", "選擇填寫Youtube連結");
                        ly_video.setVisibility(View.GONE);
                        ly_edit_video_url.setVisibility(View.VISIBLE);//链接布局显示
                    }
                }
            });
        }

        if (iv_clear_video != null) {//删除影片
            iv_clear_video.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removing the video restores the upload placeholder and clears file_id. The
                    // next tap on the video area then opens the picker instead of the player.
                    ry_video_edit.setVisibility(View.GONE);

                    GlideUtil.INSTANCE.loadLocalImage(mContext.getApplicationContext(),
                            R.drawable.icon_upload_video,
                            iv_video);

                    file_id = "";

                    isHaveVideo = false;
                }
            });

        }

        if (ly_video != null) {
            ly_video.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a video attached, a tap plays it, passing the current url, file_id and
                    // cover. Without one, a tap opens the gallery with an empty file_id so a video
                    // can be chosen or recorded. "from" tells the next screen whether this is an
                    // edit or a new post.
                    if (isHaveVideo) {//点击进来播放
                        Intent intent = new Intent(mContext, VideoPlayActivityNew.class);

                        Bundle bundle = new Bundle();
                        if (mActionFlag.equals("mdy")) {  //如果为MDY编辑状态则为来自修改
                            bundle.putString("from", "xiugai");
                            NewGaUtils.doSendEvent(mContext, "线上赏屋", "修改", "播放");
                        } else {
                            bundle.putString("from", "kandeng");
                        }
                        bundle.putInt("postion", 0);
                        bundle.putString("url", video_url);
                        bundle.putString("tag", "1");
                        bundle.putString("file_id", file_id);
                        bundle.putString("post_id", mHouse.getHousePostId());
                        bundle.putString("videopic", cover_pic);
                        bundle.putString("type", mPostTypeId);

                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {//点击进来选择或者录制影片
                        Intent intent = new Intent(mContext, VideoGalleryActivity.class);

                        Bundle bundle = new Bundle();
                        if (mActionFlag.equals("mdy")) {
                            bundle.putString("from", "xiugai");  //如果为MDY编辑状态则为来自修改
                        } else {
                            bundle.putString("from", "kandeng");
                            NewGaUtils.doSendEvent(mContext, "线上赏屋", "刊登", "選擇或錄製影片");
                        }
                        bundle.putInt("postion", 0);
                        bundle.putString("tag", "0");
                        bundle.putString("file_id", "");
                        bundle.putString("post_id", mHouse.getHousePostId());
                        bundle.putString("type", mPostTypeId);

                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            });

        }

        ImageView iv_rule = findViewById(R.id.iv_video_rule);//规则
        if (iv_rule != null) {
            iv_rule.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mActionFlag.equals("mdy")) {
                        NewGaUtils.doSendEvent(mContext, "會員中心", "物件修改", "上傳規則");
                        ALog.e("GA:會員中心-物件修改-上傳規則");
                    } else {
                        NewGaUtils.doSendEvent(mContext, "會員中心", "新刊登", "上傳規則");
                        ALog.e("GA:會員中心-新刊登-上傳規則");
                    }
                    // The dialog cannot be dismissed by tapping outside. It sits at the bottom
                    // with no padding and fills the screen, and only its OK button closes it.
                    final Dialog dialog = new Dialog(mContext, R.style.Action_dialog);
                    dialog.setContentView(R.layout.dialog_video_rule);
                    Button btn_ok = dialog.findViewById(R.id.btn_ok);
                    btn_ok.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NewGaUtils.doSendEvent(v);
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    });
                    dialog.setCancelable(false);//点击其它区域不会消失
                    dialog.show();
                    final android.view.Window dialogWindow = dialog.getWindow();
                    dialogWindow.setGravity(Gravity.BOTTOM);
                    dialogWindow.setWindowAnimations(R.style.dialog_animation);//设置窗口弹出动画
                    //消除边距
                    dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
                    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                    //设置dialog宽度为屏幕的宽度
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    //设置dialog高度为屏幕高度
                    lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                    dialogWindow.setAttributes(lp);
                }
            });
        }

        //编辑影片链接
        ly_edit_video_url = findViewById(R.id.ly_edit_video_url);
        et_video_url = findViewById(R.id.et_video_url);
        if (et_video_url != null) {
            et_video_url.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        ALog.e("=======得到");
                    } else {
                        ALog.e("=======失去");
                        if (et_video_url != null) {
                            if (et_video_url.getText().toString().trim().length() > 0) {
                                boolean isNeedCheck = !et_video_url.getText().toString().trim().contains("https://youtu.be/") &
                                        !et_video_url.getText().toString().trim().contains("https://www.youtube.com/");
                                if (isNeedCheck) {
                                    ToastUtil.showBaseToast(mContext,
                                            "請檢查連結地址，目前僅支持YouTube連結，不便之處敬請諒解");
                                }
                            }
                        }
                    }
                }
            });
            et_video_url.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int i, int x, int y) {
                    // Every edit resets tag.
                    tag = 0;
                }

                @Override
                public void beforeTextChanged(CharSequence s, int i, int x, int y) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    ALog.e("after===", editable.toString().trim());
                    // For non-empty text, a link without either YouTube prefix shows "幫助" with
                    // mode 0. A link with either prefix shows "預覽" with mode 1. Empty text hides
                    // the clear icon and falls back to "幫助" with mode 0.
                    if (editable.toString().trim().length() > 0) {
                        isCleanUrl = false;
                        if (iv_clean_url != null) {
                            iv_clean_url.setVisibility(View.VISIBLE);
                        }
                        isPlayVideoOrHelpVideo = 1;
                        // tv_video_play_or_help is assigned only after this watcher is attached.
                        // Any text change before that assignment leaves the label as it was.
                        if (tv_video_play_or_help != null) {
                            boolean isYoutube = !editable.toString().trim().contains("https://youtu.be/") &
                                    !editable.toString().trim().contains("https://www.youtube.com/");
                            if (isYoutube) {
                                tv_video_play_or_help.setVisibility(View.VISIBLE);
                                tv_video_play_or_help.setText("幫助");
                                isPlayVideoOrHelpVideo = 0;
                            } else {
                                tv_video_play_or_help.setVisibility(View.VISIBLE);
                                tv_video_play_or_help.setText("預覽");
                                isPlayVideoOrHelpVideo = 1;
                            }
                        }

                    } else {
                        isPlayVideoOrHelpVideo = 0;
                        if (iv_clean_url != null) {
                            iv_clean_url.setVisibility(View.GONE);
                        }
                        if (tv_video_play_or_help != null) {
                            tag = 0;
                            tv_video_play_or_help.setVisibility(View.VISIBLE);
                            tv_video_play_or_help.setText("幫助");
                        }
                    }
                }
            });

        }
        tv_video_play_or_help = findViewById(R.id.tv_video_play_or_help);//播放或者是帮助
        if (tv_video_play_or_help != null) {
            tv_video_play_or_help.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //根据状态判断进行播放或者是帮助
                    if (isPlayVideoOrHelpVideo == 0) {//0：帮助
                        if (mActionFlag.equals("mdy")) {
                            NewGaUtils.doSendEvent(mContext, "會員中心", "物件修改", "幫助");
                            ALog.e("GA:會員中心-物件修改-幫助");
                        } else {
                            NewGaUtils.doSendEvent(mContext, "會員中心", "新刊登", "幫助");
                            ALog.e("GA:會員中心-新刊登-幫助");
                        }
                        final Dialog dialog = new Dialog(mContext, R.style.Action_dialog);
                        dialog.setContentView(R.layout.dialog_video_help);
                        Button btn_ok = dialog.findViewById(R.id.btn_ok);
                        btn_ok.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NewGaUtils.doSendEvent(v);
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        });
                        dialog.setCancelable(false);//点击其它区域不会消失
                        dialog.show();
                        final android.view.Window dialogWindow = dialog.getWindow();
                        dialogWindow.setGravity(Gravity.BOTTOM);
                        dialogWindow.setWindowAnimations(R.style.dialog_animation);//设置窗口弹出动画
                        //消除边距
                        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
                        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                        //设置dialog宽度为屏幕的宽度
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                        //设置dialog高度为屏幕高度
                        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                        dialogWindow.setAttributes(lp);
                    } else {
                        if (mActionFlag.equals("mdy")) {
                            NewGaUtils.doSendEvent(mContext, "會員中心", "物件修改", "預覽");
                            ALog.e("GA:會員中心-物件修改-預覽");
                        } else {
                            NewGaUtils.doSendEvent(mContext, "會員中心", "新刊登", "預覽");
                            ALog.e("GA:會員中心-新刊登-預覽");
                        }
                        Intent intent = new Intent(mContext, DialogPlayVideoActivity.class);
                        intent.putExtra("video_url", et_video_url.getText().toString().trim());
                        startActivity(intent);
                    }
                }
            });
        }


        LinearLayout ll_line = findViewById(R.id.ll_line);

        LinearLayout ll_line_title = findViewById(R.id.ll_line_title);//line标题

        if (ll_line_title != null) {
            ll_line_title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, HtmlActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", "http://homeportal.example/cw6uX");
                    bundle.putString("title", "帮助中心");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }
        mEtLine = findViewById(R.id.et_line);//绑定line
        mEtLine.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ALog.e("=======得到");
                } else {
                    ALog.e("=======失去");
                    // The fraud prevention dialog appears each time the LINE field loses focus, as
                    // long as the "lineDialog" cache entry is still empty.
                    if (TextUtils.isEmpty(ACache.get(mContext).getAsString("lineDialog"))) {
                        showFraudPreventionDialog();
                    }
                }
            }
        });

        /*区域位置*/
        addressTv = findViewById(R.id.address);
        // The stored region ids are copied into mPostData only when a stored address exists.
        // Otherwise the address must be picked again.
        if (!TextUtils.isEmpty(pvUtil.getAddress())) {
            addressTv.setText(pvUtil.getAddress());
            mPostData.put("regionId", pvUtil.getRegionId());
            mPostData.put("sectionId", pvUtil.getSectionId());
            mPostData.put("streetId", pvUtil.getStreetId());
        }
        LinearLayout house_address_layout = findViewById(R.id.house_address_layout);
        // The address picker opens only for new posts, so the address cannot be changed while
        // editing. The keyboard is hidden first so it does not stay over the next screen.
        if (!mActionFlag.equals("mdy")) {
            house_address_layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewGaUtils.doSendEvent(v);
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(house_address_layout.getWindowToken(), 0);

                    }
                    Intent intent = new Intent();
                    intent.setClass(mContext, HousePostRegionActivity.class);

                    Bundle bundle = new Bundle();
                    bundle.putString("postKey", "address");
                    bundle.putInt("postTvId", R.id.address);
                    bundle.putString("tag", "2");
                    intent.putExtras(bundle);

                    startActivity(intent);
                }
            });
        }
        //打開保護電話開關
        ll_tel_why = findViewById(R.id.ll_tel_why);
        iv_open_tel = findViewById(R.id.iv_open_tel);
        isTelProtect = pvUtil.getTelProtect();
        iv_open_tel.setImageResource(isTelProtect ? R.drawable.tongzhikai : R.drawable.tongzhiguan);
        ll_tel_why.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NewGaUtils.doSendEvent(v);
                final Dialog dialog = new Dialog(mContext, R.style.Action_dialog);
                dialog.setContentView(R.layout.dialog_tel_agreed);
                Button btn_ok = dialog.findViewById(R.id.btn_ok);
                btn_ok.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NewGaUtils.doSendEvent(v);
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
                dialog.setCancelable(false);//点击其它区域不会消失
                dialog.show();
            }
        });
        iv_open_tel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NewGaUtils.doSendEvent(v);
                if (isTelProtect) {
                    isTelProtect = false;
                    iv_open_tel.setImageResource(R.drawable.tongzhiguan);
                } else {
                    isTelProtect = true;
                    iv_open_tel.setImageResource(R.drawable.tongzhikai);
                }
            }
        });

        /* 租房 */
        if (mPostTypeId.equals(Constants.CHANNEL_KEY_MAP.get("rent"))) {
            initRent();
        }
        /* 售屋 */
        else if (mPostTypeId.equals(Constants.CHANNEL_KEY_MAP.get("sale"))) {
            initSale();
        }


        initSubmit();

    }


    /**
     * Binds the photo grid to an adapter that carries the post id, the post type and whether this
     * is an edit. The image directory is prepared before the photo dialog is created.
     */
    private void initViews2() {
        mPhotoGridView = findViewById(R.id.photo_grid_view);
        mImagePathAdapter = new HousePostPhotoAdapter(this, mHouse != null ?
                mHouse.getHousePostId() : "", mPostTypeId, mActionFlag.equals("mdy"));
        mPhotoGridView.setAdapter(mImagePathAdapter);
        //目录的初始化
        initImageDir();
        photoDialog = new PhotoDialog(this, itemsClickListener);
    }

    /**
     * Reports whether external storage is mounted. Any exception while reading its state counts as
     * not mounted.
     */
    public static boolean isCanUseSD() {
        try {
            return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        } catch (Exception e) {

        }

        return false;
    }

    /*
     * 進行確認是否有欄位為未填寫
     */
    private boolean isCheck() {
        // An empty or default address removes any stale region ids before the channel-specific
        // check runs.
        String addressTvS = addressTv.getText().toString();
        if (addressTvS == null || addressTvS.equals("") || addressTvS.equals(getResources().getString(R.string.post_address_default_text))) {
            mPostData.remove("regionId");
            mPostData.remove("sectionId");
            mPostData.remove("streetId");
        }

        boolean r = false;

        // Only the rent and sale channels are checked. Any other type returns false.
        if (mPostTypeId.equals(Constants.CHANNEL_KEY_MAP.get("rent"))) {//租
            r = isCheckRent();
        } else if (mPostTypeId.equals(Constants.CHANNEL_KEY_MAP.get("sale"))) {//售
            r = isCheckSale();
        }

        return r;
    }

}
