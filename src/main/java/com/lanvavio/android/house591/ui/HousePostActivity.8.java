package com.lanvavio.android.house591.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.dialog.ExtendLinkageDialog;
import com.lanvavio.android.house591.dialog.MoreInFoDialog;
import com.lanvavio.android.house591.entity.User;
import com.lanvavio.android.house591.interfaces.ICallBackListener;
import com.lanvavio.android.house591.interfaces.OnPostValueItemListener;
import com.lanvavio.android.house591.tool.UserHelper;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.PostValueUtil;
import com.lanvavio.android.house591.widget.ToastUtil;
import com.android.dialog.CustomDialog;
import com.android.util.NetWorkType;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class HousePostActivity extends BaseActivity implements ICallBackListener,OnPostValueItemListener {

	private EditText areaEt;
	private TextView cartmodelNameTv;
	private TextView carttypeNameTv;
	private TextView directionNameTv;
	private EditText et_community;
	private TextView fitmentNameTv;
	private TextView groundtypeNameTv;
	private EditText houseageEt;
	private boolean isAgent;
	private boolean isSaleC;
	private TextView isrentingNameTv;
	private LinearLayout ll_community;
	private LinearLayout ll_manage;
	private LinearLayout ll_post_more_info;
	private BaseApplication mApp;
	private ExtendLinkageDialog mAreaParkDialog;
	private Context mContext;
	private ExtendLinkageDialog mDirectionDialog;
	private ExtendLinkageDialog mFactoryShapeDialog;
	private ExtendLinkageDialog mFitmentDialog;
	private ExtendLinkageDialog mFloorDialog;
	private ExtendLinkageDialog mGroundTypeDialog;
	private ExtendLinkageDialog mLayoutDialog;
	private MoreInFoDialog mMoreInFoDialog;
	private ExtendLinkageDialog mParkSpeciesDialog;
	private ExtendLinkageDialog mParkTypeDialog;
	private ExtendLinkageDialog mRentingDialog;
	private ExtendLinkageDialog mSaleParkDialog;
	private ExtendLinkageDialog mShapeDialog;
	private ProgressDialog progressDialog;
	private PostValueUtil pvUtil;
	private TextView shapeNameTv;
	private Button submitBtn;
	private TextView tv_advertising;
	private TextView tv_agent;
	private TextView tv_area_park;
	private TextView tv_enterprises;
	private TextView tv_farming;
	private TextView tv_floor_name;
	private TextView tv_intermediary;
	private TextView tv_layout;
	private EditText tv_manage;
	private TextView tv_owner;
	private TextView tv_processing_plant;
	private TextView tv_residence;
	private TextView tv_sale_park;
	private TextView tv_shop;
	private TextView tv_tech_industry;
	private TextView tv_warehouse;
	private TextView tv_workshop;
	private Map<String, String> mPostData = new HashMap<>();
	private String mPostKindId = "";
	private String mActionFlag = "";
	private String role = "";


	/**
	 * Builds the sale form for the current post kind. Kinds "7", "8" and "11" under isSaleC each
	 * wire their own fields; any other kind under isSaleC wires only the area. Otherwise the
	 * general branch below runs. Views that a branch does not look up stay null, so later code
	 * must check which kind is active before using them.
	 */
	private void initSale()
	{

		areaEt = (EditText)findViewById(R.id.area);
		areaEt.setText(pvUtil.getArea());

		if(isSaleC){
			if(mPostKindId.equals("7")){
				//楼层
				tv_floor_name = (TextView)findViewById(R.id.tv_floor_name);
				if(!TextUtils.isEmpty(pvUtil.getFloor())){
					tv_floor_name.setText(pvUtil.getFloor());
					// Floor and total floor are stored together from pvUtil, so a prefilled form
					// submits both even if the floor dialog is never opened.
					mPostData.put("floor", pvUtil.getFloorValue());
					mPostData.put("allfloor", pvUtil.getAllFloorValue());
				}

				LinearLayout floorLl = (LinearLayout)findViewById(R.id.house_floor_layout);
				// When the action flag is "mdy" the floor row gets no arrow and no click listener,
				// so the floor cannot be changed and keeps the prefilled value.
				if(!mActionFlag.equals("mdy")){
					findViewById(R.id.iv_arrow).setVisibility(View.VISIBLE);
					floorLl.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							NewGaUtils.doSendEvent(v);

							if(mFloorDialog!=null){
								mFloorDialog.showDialog();
							}
						}
					});
				}

				shapeNameTv = (TextView)findViewById(R.id.shape_name);
				if(!TextUtils.isEmpty(pvUtil.getShape())){
					shapeNameTv.setText(pvUtil.getShape());
					mPostData.put("shape", pvUtil.getShapeValue());
				}

				LinearLayout shapeLl = (LinearLayout)findViewById(R.id.house_shape_layout);
				shapeLl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NewGaUtils.doSendEvent(v);

						if(mFactoryShapeDialog!=null){
							mFactoryShapeDialog.showDialog();
						}
					}
				});

				//管理费
				ll_manage = (LinearLayout)findViewById(R.id.ll_manage);
				tv_manage = (EditText)findViewById(R.id.tv_manage);
				tv_manage.setText(pvUtil.getManage());
				ll_manage.setVisibility(View.VISIBLE);

				//屋齡
				houseageEt = (EditText)findViewById(R.id.houseage);

				//更多选填
				LinearLayout moreinfoLl = (LinearLayout)findViewById(R.id.house_more_info_layout);
				ll_post_more_info = (LinearLayout)findViewById(R.id.ll_post_more_info);
				moreinfoLl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NewGaUtils.doSendEvent(v);

						if(mMoreInFoDialog!=null){
							mMoreInFoDialog.showDialog();
						}
					}
				});

				// mMoreInFoDialog is dereferenced without a null check, so it must already be
				// built before initSale runs. The click listener above checks for null, but these
				// calls do not.
				mMoreInFoDialog.hideSex();
				mMoreInFoDialog.hideIdentity();
				mMoreInFoDialog.hideDecorate();
				mMoreInFoDialog.hideAdditional();
				mMoreInFoDialog.hideCartplace();
				mMoreInFoDialog.hideOrientation();
			}else if(mPostKindId.equals("8")){
				//車位種類
				carttypeNameTv = (TextView)findViewById(R.id.carttype_name);

				LinearLayout carttypeLl = (LinearLayout)findViewById(R.id.house_carttype_layout);
				carttypeLl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NewGaUtils.doSendEvent(v);

						if(mParkSpeciesDialog!=null){
							mParkSpeciesDialog.showDialog();
						}
					}
				});

				//車位型式
				cartmodelNameTv = (TextView)findViewById(R.id.cartmodel_name);

				LinearLayout cartmodelLl = (LinearLayout)findViewById(R.id.house_cartmodel_layout);
				cartmodelLl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NewGaUtils.doSendEvent(v);


						if(mParkTypeDialog!=null){
							mParkTypeDialog.showDialog();
						}
					}
				});

			}else if(mPostKindId.equals("11")){
				//地型
				groundtypeNameTv = (TextView)findViewById(R.id.groundtype_name);

				LinearLayout groundtypeLl = (LinearLayout)findViewById(R.id.house_groundtype_layout);
				groundtypeLl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NewGaUtils.doSendEvent(v);
						if(mGroundTypeDialog!=null){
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

				// All nine land-use tags start at "0" (unselected). OnGroundkindClick reads these
				// tags, so they must be set before any click can happen.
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
			shapeNameTv = (TextView)findViewById(R.id.shape_name);
			if(!TextUtils.isEmpty(pvUtil.getShape())){
				shapeNameTv.setText(pvUtil.getShape());
				mPostData.put("shape", pvUtil.getShapeValue());
			}


	 		LinearLayout shapeLl = (LinearLayout)findViewById(R.id.house_shape_layout);
	 		shapeLl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mShapeDialog!=null){
						mShapeDialog.showDialog();
					}
				}
			});
	 		LinearLayout ll_sale_park = findViewById(R.id.ll_sale_park);
			tv_sale_park = findViewById(R.id.tv_sale_park);

	 		ll_sale_park.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mSaleParkDialog != null) {
						mSaleParkDialog.showDialog();
					}
				}
			});
			LinearLayout ll_area_park = findViewById(R.id.ll_area_park);
			tv_area_park = findViewById(R.id.tv_area_park);

			ll_area_park.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mAreaParkDialog != null) {
						mAreaParkDialog.showDialog();
					}
				}
			});


			// The role lookup happens partway through the branch. On a null role the user is
			// logged out and the method returns, so the community, manage, pattern, direction,
			// renting, fitment and more-info fields below are never looked up and their fields
			// stay null.
			String userRole = mApp.getHouseUserInfo().getRole();
			if (userRole == null) {
				ToastUtil.showBaseToast(mContext,"獲取身份信息失敗，請重新登錄賬號！");
				mApp.doHouseUserLogout();
				return;
			}

			TextView tv_area_title = findViewById(R.id.tv_area_title);
			// "medium" and "company" roles label the area as 權狀坪數; every other non-null role gets
			// 登記面積. initUserIdentity uses the same two role values to set isAgent.
			if ("medium".equals(userRole) || "company".equals(userRole)){
				tv_area_title.setText("權狀坪數");
			} else {
				tv_area_title.setText("登記面積");
			}

	 		//楼层
	 		tv_floor_name = (TextView)findViewById(R.id.tv_floor_name);
	 		if(!TextUtils.isEmpty(pvUtil.getFloor())){
				tv_floor_name.setText(pvUtil.getFloor());
				mPostData.put("floor", pvUtil.getFloorValue());
				mPostData.put("allfloor", pvUtil.getAllFloorValue());
			}

			LinearLayout floorLl = (LinearLayout)findViewById(R.id.house_floor_layout);
			if(!mActionFlag.equals("mdy")){
	 			findViewById(R.id.iv_arrow).setVisibility(View.VISIBLE);
				floorLl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(mFloorDialog!=null){
							mFloorDialog.showDialog();
						}
					}
				});
			}

			// 小区名称
			ll_community = findViewById(R.id.ll_community);
			ll_community.setVisibility(View.VISIBLE);

			et_community = findViewById(R.id.et_community);
			et_community.setText(pvUtil.getCommunity());


			//管理费
			ll_manage = findViewById(R.id.ll_manage);
			tv_manage = findViewById(R.id.tv_manage);
			tv_manage.setText(pvUtil.getManage());
			ll_manage.setVisibility(View.VISIBLE);

			//型號
			LinearLayout ll_pattern = findViewById(R.id.house_pattern_layout);
			// The layout (pattern) row is shown only for kinds "9", "10", "12" and "24". For other
			// kinds tv_layout is never assigned and stays null.
			boolean isRe = mPostKindId.equals("9") || mPostKindId.equals("10") || mPostKindId.equals("12")
					|| mPostKindId.equals("24");

			if (!isRe) {
				ll_pattern.setVisibility(View.GONE);
			} else {
				tv_layout = findViewById(R.id.tv_pattern_layout);
				if (!TextUtils.isEmpty(pvUtil.getLayout())) {
					tv_layout.setText(pvUtil.getLayout());
				}
				ll_pattern.setVisibility(View.VISIBLE);
				ll_pattern.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mLayoutDialog != null) {
							mLayoutDialog.showDialog();
						}
					}
				});
			}

			//屋齡
			houseageEt = (EditText)findViewById(R.id.houseage);

			//坐向
			LinearLayout directionLl = (LinearLayout)findViewById(R.id.house_direction_layout);
			directionNameTv = (TextView)findViewById(R.id.direction_name);

			directionLl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mDirectionDialog!=null){
						mDirectionDialog.showDialog();
					}
				}
			});
			// Kind "5" hides the direction row. The listener is still attached, so the dialog
			// opens only if the row is made visible again.
			if(mPostKindId.equals("5")){
				directionLl.setVisibility(View.GONE);
			}else{
				directionLl.setVisibility(View.VISIBLE);
			}

			//是否有租約
	 		LinearLayout isrentingLl = (LinearLayout)findViewById(R.id.house_isrenting_layout);
			isrentingNameTv = (TextView)findViewById(R.id.isrenting_name);
			isrentingLl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if(mRentingDialog!=null){
						mRentingDialog.showDialog();
					}
				}
			});

			// The result of this comparison is discarded, so the line has no effect. Kind "6" is
			// handled by the fitment check below.
			mPostKindId.equals("6");

			LinearLayout fitmentLl = (LinearLayout)findViewById(R.id.house_fitment_layout);
			fitmentNameTv = (TextView)findViewById(R.id.fitment_name);
			fitmentLl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mFitmentDialog!=null){
						mFitmentDialog.showDialog();
					}
				}
			});
			// Kind "6" hides the fitment row; every other kind shows it.
			if(mPostKindId.equals("6")){
				fitmentLl.setVisibility(View.GONE);
			}else{
				fitmentLl.setVisibility(View.VISIBLE);
			}

			//更多选填
			LinearLayout moreinfoLl = (LinearLayout)findViewById(R.id.house_more_info_layout);
			ll_post_more_info = (LinearLayout)findViewById(R.id.ll_post_more_info);
			moreinfoLl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mMoreInFoDialog!=null){
						mMoreInFoDialog.showDialog();
					}
				}
			});

			// In this branch too, mMoreInFoDialog must already exist; the hide calls run with no
			// null check.
			mMoreInFoDialog.hideSex();
			mMoreInFoDialog.hideIdentity();
			mMoreInFoDialog.hideDecorate();
			mMoreInFoDialog.hideAdditional();
			mMoreInFoDialog.hideCartplace();
			mMoreInFoDialog.hideOrientation();
		}

	}


	/**
	 * Wires the submit button. The order matters: close the keyboard, require a network, make sure
	 * the user is logged in, then post.
	 */
	private void initSubmit()
	{
		submitBtn = (Button)findViewById(R.id.user_login_btn);
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager)
				getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(submitBtn.getWindowToken(), 0);
				}

				// With no network the click stops here. The isNetConnected test further down is
				// therefore always true when it is reached.
				boolean isNetConnected = NetWorkType.isNetworkConnected(mContext);
				if(!isNetConnected){
					//当前网络不可用，请检查您的网络设置
					ToastUtil.showBaseToast(mContext, getString(R.string.sys_network_error));
					return;
				}


				// If not logged in but a user name and password are stored, it logs in silently
				// and posts only when the response status is "1". Any other status logs out and
				// shows a toast. A null, empty, "null" or unparsable response closes the progress
				// dialog and does nothing else.
				if(!BaseApplication.getInstance().isHouseUserLogin()){
					User user = mApp.getHouseUserInfo();
					if(isNetConnected&& user.getUserName()!=null && !user.getUserName().equals("")&&
							user.getPassWord()!=null && !user.getPassWord().equals("")){
						// show is a static ProgressDialog factory, so calling it through the field
						// works even when the field is still null.
						progressDialog = progressDialog.show(mContext, "", "帳號登入中...",true);
						// The progress dialog can be cancelled, but the login callback still runs
						// and may post afterwards.
						progressDialog.setCancelable(true);
						UserHelper.getInstance(mContext).doUserLogin(null, new UserHelper.UserHelperCallback() {
							@Override
							public void onPostExecute(String result) {
								if(progressDialog!=null && progressDialog.isShowing()){
									progressDialog.dismiss();
								}
								// JSON 解析
								if(result!=null && !result.equals("") && !result.equals("null")){
									try {
										JSONObject json = new JSONObject(result);
										String status = json.getString("status");
										if(status!=null){
											if(status.equals("1")){
												doPostHouse();
											}else{
												mApp.doHouseUserLogout();
												ToastUtil.showBaseToast(mContext, "帳號登入失敗");
											}
										}


									} catch (JSONException e) {
									}
								}
							}
						});
					}else{
						// With no stored credentials, a non-cancellable prompt is shown. Confirm
						// opens UserLoginActivity and does not close the prompt; only the cancel
						// button closes it.
						final CustomDialog loginDialog = new CustomDialog(HousePostActivity.this,
								R.style.wyq_dialog_style, R.layout.custom_dialog);
						loginDialog.setCancelable(false);
						loginDialog.showDialog();


						loginDialog.getTitleTv().setText("溫馨提示");
						loginDialog.getMessageTv().setText("立即登入會員進行刊登？");
						loginDialog.getCancelBtn().setText(R.string.sys_btn_text_cancel);
						loginDialog.getConfirmBtn().setText(R.string.sys_btn_text_ok);
						loginDialog.getCancelBtn().setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								loginDialog.cancel();

							}
						});

						loginDialog.getConfirmBtn().setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									Intent it = new Intent();
									it.setClass(mContext, UserLoginActivity.class);
									Bundle bundle = new Bundle();
									it.putExtras(bundle);
									startActivity(it);
								} catch (Exception e) {
								}
							}
						});



					}

				}else{
					doPostHouse();
				}
			}
		});
	}

	/**
	 * Sets the publisher identity tags. The tag "1" marks the selected option and "0" marks an
	 * unselected one. mPostData "housetype" is set to "3" for agency roles and "1" otherwise.
	 */
	private void initUserIdentity()
	{
    	//用戶身份
        tv_owner = (TextView)findViewById(R.id.tv_owner);
    	tv_agent = (TextView)findViewById(R.id.tv_agent);
		tv_intermediary = (TextView)findViewById(R.id.tv_intermediary);

    	// Listeners are attached before the role is known, so hidden options still carry a
    	// listener.
    	tv_owner.setOnClickListener(new OnIdentityClick());
    	tv_agent.setOnClickListener(new OnIdentityClick());
		tv_intermediary.setOnClickListener(new OnIdentityClick());

    	tv_owner.setTag("0");
		tv_agent.setTag("0");
		tv_intermediary.setTag("0");

		// A null role logs the user out and returns before isAgent or "housetype" are set, so
		// "housetype" stays unset and isAgent keeps its current value, which is false unless set
		// earlier.
		String userRole = mApp.getHouseUserInfo().getRole();
		if (userRole == null) {
			ToastUtil.showBaseToast(mContext,"獲取身份信息失敗，請重新登錄賬號！");
			mApp.doHouseUserLogout();
			return;
		}
		
		// "medium" and "company" roles may only post as an intermediary. The owner and agent
		// options are hidden, and intermediary is preselected with the selected background.
		if ("medium".equals(userRole) || "company".equals(userRole)){
			//中介業者
			isAgent = true;
			
			tv_owner.setVisibility(View.GONE);
			tv_agent.setVisibility(View.GONE);
			tv_intermediary.setVisibility(View.VISIBLE);
			tv_intermediary.setTag("1");
			tv_intermediary.setTextColor(Color.WHITE);
			tv_intermediary.setBackgroundResource(R.drawable.shape_post_tag_select_bg);
			//刊登者角色
    		mPostData.put("housetype", "3");
		} else {
			//屋主代理
			isAgent = false;
			
			tv_owner.setVisibility(View.VISIBLE);
			tv_agent.setVisibility(View.VISIBLE);
			tv_intermediary.setVisibility(View.GONE);
			
			// Other roles default to owner. The intermediary option is hidden, and the agent
			// option stays visible but unselected.
			tv_owner.setTag("1");
			tv_owner.setTextColor(Color.WHITE);
			tv_owner.setBackgroundResource(R.drawable.shape_post_tag_select_bg);
			//刊登者角色
			mPostData.put("housetype", "1");
		}
	}
}
