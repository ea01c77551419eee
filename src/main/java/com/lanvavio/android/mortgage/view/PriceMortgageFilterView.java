/*
 * A dropdown panel for mortgage input where the user types a total price and a down-payment
 * percentage, and the down-payment amount field is derived from them as either is typed. The
 * submit button checks that the price is above 0 and the rate is at least 10. It then builds
 * showText as price minus down payment with a 萬 suffix, stores the values and reports them through
 * OnSelectListener.getValue with is_default false. The fields total_Price, first_Pay and pay_Rate
 * hold the last committed values, which showMenu writes back into the inputs; setValue and
 * setDefaultValue set them from outside.
 */
package com.lanvavio.android.mortgage.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.view.expandtab.ViewBaseAction;
import com.lanvavio.android.house591.widget.ToastUtil;

public class PriceMortgageFilterView extends RelativeLayout implements
		ViewBaseAction {

	/**
	 * Receives results, field taps and cancels; every call site checks for null, so with no
	 * listener set these events are dropped.
	 */
	private OnSelectListener mOnSelectListener;
	private EditText et_total_price, et_first_pay, et_pay_rate;
	private Context mContext;
	/**
	 * Committed values kept as strings; all start empty until setValue, setDefaultValue, submit or
	 * the cancel-with-empty-fields path fills them.
	 */
	private String showText = "", total_Price = "", first_Pay = "", pay_Rate = "";

	public PriceMortgageFilterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PriceMortgageFilterView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public PriceMortgageFilterView(Context context, String showText) {
		super(context);
		this.showText = showText;
		this.mContext = context;
		init(context);
	}

	@Override
	public void hideMenu() {

	}

	/**
	 * Inflates with attachToRoot true so the findViewById calls below resolve children of this
	 * view; every listener is wired here, so the fields are usable only after init runs.
	 */
	private void init(Context context) {
		LayoutInflater.from(context).inflate(
				R.layout.expand_mortgage_price,
				this, true);
		FrameLayout fl_price = (FrameLayout) findViewById(R.id.fl_price);
		et_total_price = (EditText) findViewById(R.id.et_total_price);
		et_first_pay = (EditText) findViewById(R.id.et_first_pay);
		et_pay_rate = (EditText) findViewById(R.id.et_pay_rate);
		Button bt_mortgage_cacel = (Button) findViewById(R.id.bt_mortgage_cacel);
		Button bt_mortgage_submit = (Button) findViewById(R.id.bt_mortgage_submit);

		// Setting a listener makes the frame clickable, so taps on the panel background are
		// consumed by it.
		fl_price.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		// Taps on any of the three inputs are forwarded as OnSelectListener.onClick.
		et_total_price.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnSelectListener != null)
					mOnSelectListener.onClick();
			}
		});
		et_first_pay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnSelectListener != null)
					mOnSelectListener.onClick();
			}
		});
		et_pay_rate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnSelectListener != null)
					mOnSelectListener.onClick();
			}
		});
		// Recomputes the down payment on each price edit, e.g. price 1000 and rate 20 give 1000 *
		// 20 / 100 = 200, written as "200"; a value that fails to parse is swallowed and the
		// down-payment field is left as it was.
		et_total_price.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				String total_price = s.toString().trim();
				String pay_rate = et_pay_rate.getText().toString().trim();
				if (!TextUtils.isEmpty(total_price)
						&& !TextUtils.isEmpty(pay_rate)) {
					try {
						float firstpay = Float.parseFloat(total_price)
								* Float.parseFloat(pay_rate) / 100;
						et_first_pay.setText(Math.round(firstpay) + "");
					} catch (Exception e) {
					}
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
		// Does nothing, so a hand-edited down payment does not change the rate until submit
		// recomputes it.
		et_first_pay.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Same calculation as the total-price watcher; a total that is not a positive number is
		// skipped.
		et_pay_rate.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				String pay_rate = s.toString().trim();
				String total_price = et_total_price.getText().toString().trim();
				if (!TextUtils.isEmpty(pay_rate)
						&& !TextUtils.isEmpty(total_price)) {
					if (isPositiveNumber(total_price)) {
						try {
							float firstpay = Float.parseFloat(total_price)
									* Float.parseFloat(pay_rate) / 100;
							// Writes only when the rounded value differs, then moves the cursor to
							// the end of the new text.
							if (!et_first_pay.getText().toString().trim()
									.equals(Math.round(firstpay) + "")) {
								et_first_pay.setText(Math.round(firstpay) + "");
								et_first_pay.setSelection(et_first_pay
										.getText().length());
							}
						} catch (Exception e) {
						}
					}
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
		// With price or rate empty, cancel commits the defaults and reports them with is_default
		// true: 20 percent of 1000 is 200, leaving 1000 - 200 = 800. Otherwise only onCancel is
		// called and the stored values stay as they were.
		bt_mortgage_cacel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				String total_price = et_total_price.getText().toString().trim();
				String pay_rate = et_pay_rate.getText().toString().trim();
				if (TextUtils.isEmpty(total_price) || TextUtils.isEmpty(pay_rate)) {
					total_Price = "1000";
					first_Pay = "200";
					pay_Rate = "20";
					showText = "800萬";
					if (mOnSelectListener != null)
						mOnSelectListener.getValue(showText, total_Price, first_Pay, pay_Rate, true);
				} else {
					if (mOnSelectListener != null)
						mOnSelectListener.onCancel();
				}
			}
		});
		bt_mortgage_submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					String total_price = et_total_price.getText().toString().trim();
					//判断购房金额
					if (TextUtils.isEmpty(total_price) || Integer.parseInt(total_price) <= 0) {
						ToastUtil.showBaseToast(mContext,
								getResources().getString(R.string.mortgage_please_input_price));
						return;
					}
					String pay_rate = et_pay_rate.getText().toString().trim();
					//判断首付比例
					if (TextUtils.isEmpty(pay_rate) || Integer.parseInt(pay_rate) < 10) {
						ToastUtil.showBaseToast(mContext,
								getResources().getString(R.string.mortgage_please_input_payrate));
						return;
					}
					String first_pay_rate = et_first_pay.getText().toString().trim();
					if (mOnSelectListener != null) {
						// e.g. price 1000 and down payment 250 give "750萬"; a non-integer down
						// payment throws here and lands in the catch toast. Stored values change
						// only when a listener is set.
						showText = Integer.parseInt(total_price) - Integer.parseInt(first_pay_rate) + "萬";

						total_Price = total_price;
						first_Pay = first_pay_rate;
						// The rate is recomputed from the down payment, e.g. 250 / 1000 * 100 =
						// 25. Writing it into the rate field fires the rate watcher, which derives
						// the down payment again from the rounded rate.
						Float payRate = (Float.parseFloat(first_pay_rate) / Float.parseFloat(total_price)) * 100;
						String pay_rate1 = et_pay_rate.getText().toString().trim();
						if (!pay_rate1.equals(Math.round(payRate) + "")) {
							et_pay_rate.setText(Math.round(payRate) + "");
							et_pay_rate.setSelection(et_pay_rate
									.getText().length());
						}
						// The stored pay_Rate is the rounded rate, e.g. "25", while
						// the listener receives the rate text as typed.
						pay_Rate = Math.round(payRate) + "";
						mOnSelectListener.getValue(showText, total_price, first_pay_rate, pay_rate, false);
					}
				} catch (Exception e) {
					ToastUtil.showBaseToast(mContext,
							getResources().getString(R.string.mortgage_please_input_again));
				}
			}
		});
	}

	/**
	 * Notifies the listener, asks the keyboard to show for the price field, then restores the
	 * committed values. The down payment is set last so the stored value replaces whatever the
	 * price and rate watchers derived while the first two setText calls ran.
	 */
	@Override
	public void showMenu() {
		if (mOnSelectListener != null)
			mOnSelectListener.onClick();
		if (et_total_price != null) {
			InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(et_total_price, InputMethodManager.SHOW_IMPLICIT);
		}
		if (et_total_price != null && et_first_pay != null
				&& et_pay_rate != null) {
			et_total_price.setText(total_Price);
			et_pay_rate.setText(pay_Rate);
			et_first_pay.setText(first_Pay);
		}
	}

	/**
	 * getValue passes is_default true only for the built-in 1000/200/20 values and false for a
	 * submitted entry.
	 */
	public interface OnSelectListener {
		void getValue(String showText, String total_Price, String first_Pay, String pay_Rate, boolean is_default);

		void onClick();

		void onCancel();
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.mOnSelectListener = onSelectListener;
	}

	/**
	 * Returns false for unparsable text, zero or negative values, e.g. "abc", "0" and "-3".
	 */
	private static boolean isPositiveNumber(String s) {
		try {
			return Float.parseFloat(s) > 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	public String getShowText() {
		return showText;
	}

	/**
	 * Parameter order is price, rate, down payment, unlike getValue. It does not notify the
	 * listener, and if either price or down payment is not an integer, showText keeps its previous
	 * value.
	 */
	public void setValue(String total_Price, String pay_Rate, String first_Pay) {
		this.total_Price = total_Price;
		this.first_Pay = first_Pay;
		this.pay_Rate = pay_Rate;
		try {
			showText = Integer.parseInt(this.total_Price) - Integer.parseInt(this.first_Pay) + "萬";
		} catch (Exception e) {

		}
	}

	/**
	 * Acts only when price or rate is empty, committing 1000/200/20 and "800萬" and reporting them
	 * with is_default true; otherwise nothing happens.
	 */
	public void setDefaultValue() {
		if (TextUtils.isEmpty(total_Price) || TextUtils.isEmpty(pay_Rate)) {
			total_Price = "1000";
			first_Pay = "200";
			pay_Rate = "20";
			showText = "800萬";
			if (mOnSelectListener != null)
				mOnSelectListener.getValue(showText, total_Price, first_Pay, pay_Rate, true);
		}
	}
}
