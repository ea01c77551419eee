/*
 * Shows the registration role choice screen over a crossfading background and forwards the chosen
 * role to the next screen. Two stacked ImageViews cycle through four drawables: a handler message
 * starts a fade-out on one view and a fade-in on the other. When the fade-out ends, the hidden
 * view gets the next image, flag flips and the next message is posted. Buttons are sized from
 * ScreenSize. A click opens UserRegisterActivity with a type code or opens
 * MortgageSalesmanRegisterActivity. A FinishActivityEvent on EventBus closes the screen.
 */
package com.lanvavio.android.house591.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.event.FinishActivityEvent;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.StatusBarSpecial;
import com.lanvavio.android.mortgage.ui.salesman.MortgageSalesmanRegisterActivity;
import com.android.util.MemoryUtil;
import com.android.util.ScreenSize;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserRegisterChooseActivity extends BaseActivity implements View.OnClickListener,View.OnTouchListener {

	private ImageButton headLeftBtn;
	private Button goLogin,btnBuyers,btnHomeowners,btnClerk,btnBuilder,btnMediation,btnBusiness,btnMortgageClerk;
	
	private Animation darkAnim, brightAnim;
	private ImageView topImg, bottomImg;
	/**
	 * Seconds between fades; multiplied by 1000 for the handler delay.
	 */
	private final static int DELAYED_TIME = 10;
	private final static int WHAT_ANIM = 1;
	/**
	 * False means the next fade hides topImg and reveals bottomImg; true means the reverse.
	 */
	private boolean flag = false;
	/**
	 * Set in onDestroy so a message that still arrives starts no animation.
	 */
	private boolean isStopAnim = false;

	private String fb_id;
	// 來源頁面
	private String fromActivityName;
	// 图片源
	private int[] resId = new int[] { R.drawable.loginbg1,
			R.drawable.loginbg2, R.drawable.loginbg3, R.drawable.loginbg4
	};
	/**
	 * Index of the drawable last loaded into the hidden view; it runs 0, 1, 2, 3 and then wraps to
	 * 0.
	 */
	private int index = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		StatusBarSpecial.applyStatusBarStyle(this);
		setContentView(R.layout.activity_user_register_choose);
		StatusBarSpecial.applyViewTop(this);
		initView();
		initAnim();
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}
	
	/**
	 * Created as a field initializer, so it exists before initView posts the first message and is
	 * bound to the main thread's looper.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == WHAT_ANIM) {
				// This flag stops only new fades. Delayed messages still queued are removed in
				// onDestroy.
				if (!isStopAnim) {
					topImg.startAnimation(flag ? brightAnim : darkAnim);
					bottomImg.startAnimation(flag ? darkAnim : brightAnim);
				}
			}
		}
	};
	
	
	private void initAnim() {
		// Two-second fades; fill-after keeps the final alpha, so a faded-out view stays invisible
		// until its next fade-in.
		brightAnim = new AlphaAnimation(0, 1);
		darkAnim = new AlphaAnimation(1, 0);
		brightAnim.setDuration(2000);
		darkAnim.setDuration(2000);
		brightAnim.setFillAfter(true);
		darkAnim.setFillAfter(true);
		// Only the fade-out has a listener, so each cycle schedules exactly one next step.
		darkAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				index++;
				if (index >= resId.length) {
					index = 0;
				}
				// With flag false, topImg has just faded out, so it gets the next image while
				// hidden. Trace: top starts at resId[3], bottom at resId[0]; after the first fade
				// top loads resId[1].
				if (flag) {
					if (bottomImg != null) {
						bottomImg.setImageResource(resId[index]);
					}
				} else {
					if (topImg != null) {
						topImg.setImageResource(resId[index]);
					}
				}
				flag = !flag;
				// The next crossfade starts 10 s after the fade ends, so one step takes about 12
				// s.
				handler.sendEmptyMessageDelayed(WHAT_ANIM, DELAYED_TIME * 1000);
			}
		});
	}
	private void initView() {
		// Draws a black overlay at alpha 160 of 255 above the background images.
		findViewById(R.id.user_reigster_choose_view).setBackgroundColor(Color.argb(160, 0, 0, 0));
		topImg = (ImageView) findViewById(R.id.user_reigster_choose_top_img);
		bottomImg = (ImageView) findViewById(R.id.user_reigster_choose_bottom_img);
		// topImg starts on the last drawable and bottomImg on the first, and topImg is the first
		// to fade out.
		topImg.setImageResource(resId[resId.length - 1]);
		bottomImg.setImageResource(resId[index]);
		handler.sendEmptyMessageDelayed(WHAT_ANIM, DELAYED_TIME * 1000);
		
		headLeftBtn = (ImageButton) findViewById(R.id.head_left_btn);
		headLeftBtn.setOnClickListener(this);
		goLogin = (Button) findViewById(R.id.tv_go_login);
		goLogin.setOnClickListener(this);
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// A missing key becomes "", while missing extras leave the field null;
			// TextUtils.isEmpty treats both as absent.
			fb_id = bundle.containsKey("fb_id") ? bundle.getString("fb_id") : "";
			// 來源頁面
			fromActivityName = bundle.containsKey("fromActivityName") ? bundle.getString("fromActivityName") : "";
		}
		
		btnBuyers = (Button) findViewById(R.id.btn_buyers);
		btnBuyers.setOnClickListener(this);
		btnBuyers.setOnTouchListener(this);
		// Widths are fractions of the screen width, e.g. 0.233 × 1080 px gives 251 px.
		adapterButton(btnBuyers, ScreenSize.width*0.233f, false);
		
		btnHomeowners = (Button) findViewById(R.id.btn_homeowners);
		btnHomeowners.setOnClickListener(this);
		btnHomeowners.setOnTouchListener(this);
		adapterButton(btnHomeowners, ScreenSize.width*0.318f, true);
		
		btnClerk = (Button) findViewById(R.id.btn_clerk);
		btnClerk.setOnClickListener(this);
		btnClerk.setOnTouchListener(this);
		adapterButton(btnClerk, ScreenSize.width*0.313f, false);
		
		btnMediation = (Button) findViewById(R.id.btn_mediation);
		btnMediation.setOnClickListener(this);
		btnMediation.setOnTouchListener(this);
		adapterButton(btnMediation, ScreenSize.width*0.233f, false);
		
		btnBuilder = (Button) findViewById(R.id.btn_builder);
		btnBuilder.setOnClickListener(this);
		btnBuilder.setOnTouchListener(this);
		adapterButton(btnBuilder, ScreenSize.width*0.318f, true);
		
		btnBusiness = (Button) findViewById(R.id.btn_business);
		btnBusiness.setOnClickListener(this);
		btnBusiness.setOnTouchListener(this);
		adapterButton(btnBusiness, ScreenSize.width*0.313f, false);
		
		btnMortgageClerk = (Button) findViewById(R.id.btn_mortgageclerk);
		btnMortgageClerk.setOnClickListener(this);
		btnMortgageClerk.setOnTouchListener(this);
		adapterButton(btnMortgageClerk, ScreenSize.width*0.313f, false);
	}
	
	/**
	 * Casts to LinearLayout.LayoutParams, so the button must sit in a LinearLayout. Height is 5.5%
	 * of screen height; with flag set, 2.8% of the width is added on each side, e.g. 30 px at 1080
	 * px.
	 */
	private void adapterButton(Button button,float width,boolean flag){
		LinearLayout.LayoutParams layoutParams=(android.widget.LinearLayout.LayoutParams) button.getLayoutParams();
		layoutParams.width=(int)width;
		layoutParams.height=(int)(ScreenSize.height*0.055f);
		if(flag){
			layoutParams.leftMargin=(int)(ScreenSize.width*0.028f);
			layoutParams.rightMargin=(int)(ScreenSize.width*0.028f);
		}
		button.setLayoutParams(layoutParams);
	}
	
	@Override
	public void onClick(View v) {
		NewGaUtils.doSendEvent(v);
		// The back button and the go-login link both just close this screen.
		if (v.getId() == R.id.head_left_btn || v.getId() == R.id.tv_go_login) {
			finish();
		} else if (v.getId() == R.id.btn_mortgageclerk) {
			//房貸業務員註冊
			startActivity(new Intent(this, MortgageSalesmanRegisterActivity.class));
			// Sends the tracking event after the new screen is started.
			NewGaUtils.doSendEvent(this,"註冊會員頁", "選擇註冊身份", "房貸業務員");
		} else {
			// Each role button maps to a type code: 1, 2, 3, 5, 7 or 9. An unmatched id sends no
			// type extra.
			Intent intent=new Intent();
			if(v.getId()==R.id.btn_homeowners){
				intent.putExtra("type", "1");
			}else if(v.getId()==R.id.btn_buyers){
				intent.putExtra("type", "2");
			}else if(v.getId()==R.id.btn_clerk){
				intent.putExtra("type", "3");
			}else if(v.getId()==R.id.btn_builder){
				intent.putExtra("type", "5");
			}else if(v.getId()==R.id.btn_mediation){
				intent.putExtra("type", "7");
			}else if(v.getId()==R.id.btn_business){
				intent.putExtra("type", "9");
			}
			if (!TextUtils.isEmpty(fb_id)) {
				intent.putExtra("fb_id", fb_id);
			}

			// 來源頁面
			if (!TextUtils.isEmpty(fromActivityName)) {
				intent.putExtra("fromActivityName", fromActivityName);
			}
			
			intent.setClass(UserRegisterChooseActivity.this, UserRegisterActivity.class);
			startActivity(intent);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Unregistering here stops FinishActivityEvent from reaching a destroyed activity.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		super.onDestroy();
		isStopAnim = true;
		// A null token removes every pending message and callback on this handler, including the
		// delayed fade.
		handler.removeCallbacksAndMessages(null);
		MemoryUtil.releaseImageView(bottomImg);
		MemoryUtil.releaseImageView(topImg);
		MemoryUtil.releaseImageView(headLeftBtn);
		MemoryUtil.releaseButton(goLogin);
		MemoryUtil.releaseButton(btnBuyers);
		MemoryUtil.releaseButton(btnBuilder);
		MemoryUtil.releaseButton(btnBusiness);
		MemoryUtil.releaseButton(btnMortgageClerk);
		MemoryUtil.releaseButton(btnClerk);
		MemoryUtil.releaseButton(btnHomeowners);
		MemoryUtil.releaseButton(btnMediation);
	}
	
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(FinishActivityEvent event) {
		// The isFinishing check avoids a second finish when the activity is already closing.
		if (event != null && !isFinishing()) {
			finish();
		}
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {

		// Pressing a button turns its text to the pressed colour; ACTION_UP below restores
		// choose_textcolor.
		case MotionEvent.ACTION_DOWN:
			if (v.getId() == R.id.btn_buyers) {
				btnBuyers.setTextColor(getResources().getColor(R.color.chengse));
			} else if (v.getId() == R.id.btn_homeowners) {
				btnHomeowners.setTextColor(getResources().getColor(R.color.chengse));
			} else if (v.getId() == R.id.btn_clerk) {
				btnClerk.setTextColor(getResources().getColor(R.color.chengse));
			} else if (v.getId() == R.id.btn_mediation) {
				btnMediation.setTextColor(getResources().getColor(R.color.chengse));
			} else if (v.getId() == R.id.btn_builder) {
				btnBuilder.setTextColor(getResources().getColor(R.color.chengse));
			} else if (v.getId() == R.id.btn_business) {
				btnBusiness.setTextColor(getResources().getColor(R.color.chengse));
			} else if (v.getId() == R.id.btn_mortgageclerk) {
				btnMortgageClerk.setTextColor(getResources().getColor(R.color.chengse));
			}
			break;
		case MotionEvent.ACTION_UP:
			if (v.getId() == R.id.btn_buyers) {
				btnBuyers.setTextColor(getResources().getColor(R.color.choose_textcolor));
			} else if (v.getId() == R.id.btn_homeowners) {
				btnHomeowners.setTextColor(getResources().getColor(R.color.choose_textcolor));
			} else if (v.getId() == R.id.btn_clerk) {
				btnClerk.setTextColor(getResources().getColor(R.color.choose_textcolor));
			} else if (v.getId() == R.id.btn_mediation) {
				btnMediation.setTextColor(getResources().getColor(R.color.choose_textcolor));
			} else if (v.getId() == R.id.btn_builder) {
				btnBuilder.setTextColor(getResources().getColor(R.color.choose_textcolor));
			} else if (v.getId() == R.id.btn_business) {
				btnBusiness.setTextColor(getResources().getColor(R.color.choose_textcolor));
			} else if (v.getId() == R.id.btn_mortgageclerk) {
				btnMortgageClerk.setTextColor(getResources().getColor(R.color.choose_textcolor));
			}
			break;

		case MotionEvent.ACTION_MOVE:
			// Only above Honeycomb is the colour reset when the finger slides off the button.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
				// Compares the touch point, which is relative to v, against v's own bounds.
				// This shows the exact condition under which the pressed colour is
				// cleared.
				if (!(0 < event.getX()
						&& event.getX() < v.getMeasuredWidth()
						&& 0 < event.getY()
						&& event.getY() < v.getMeasuredHeight())) {
					if (v.getId() == R.id.btn_buyers) {
						btnBuyers.setTextColor(getResources().getColor(R.color.choose_textcolor));
					} else if (v.getId() == R.id.btn_homeowners) {
						btnHomeowners.setTextColor(getResources().getColor(R.color.choose_textcolor));
					} else if (v.getId() == R.id.btn_clerk) {
						btnClerk.setTextColor(getResources().getColor(R.color.choose_textcolor));
					} else if (v.getId() == R.id.btn_mediation) {
						btnMediation.setTextColor(getResources().getColor(R.color.choose_textcolor));
					} else if (v.getId() == R.id.btn_builder) {
						btnBuilder.setTextColor(getResources().getColor(R.color.choose_textcolor));
					} else if (v.getId() == R.id.btn_business) {
						btnBusiness.setTextColor(getResources().getColor(R.color.choose_textcolor));
					} else if (v.getId() == R.id.btn_mortgageclerk) {
						btnMortgageClerk.setTextColor(getResources().getColor(R.color.choose_textcolor));
					}
				}
			}
			break;
		}

		// Returning false leaves the event to the button itself, so onClick still fires after
		// ACTION_UP.
		return false;
	}
}
