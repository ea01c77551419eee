/*
 * Runs a keyword search screen: it reads an optional starting keyword and a source tag from the
 * launching intent, hands the tag to a ListKeywordView that loads hot searches, and asks that view
 * for fresh hints each time the search text changes. Text changes that come in quick succession
 * are deferred through lateTextChange. The clear button is shown only while the box holds text,
 * and the Go key hides the keyboard and passes the text on to ListKeywordView.toSpecifyActivity.
 * findView must run before any listener is set or updateKeywordView is called, since both use the
 * view fields it fills.
 */
package com.lanvavio.android.newhouse.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.util.CheckDoubleClick;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.StatusBarSpecial;
import com.lanvavio.android.newhouse.database.NewHouseDatabase;
import com.lanvavio.android.newhouse.view.manager.ListKeywordView;
import com.android.util.MemoryUtil;

public class ListKeywordActivity extends BaseActivity implements View.OnClickListener
{
	// 返回按钮
	private Button btn_head_right;
	// 清除按钮
	private Button btn_clear;
	// 搜索框
	private EditText et_search;
	// 联想词控制
	private ListKeywordView mListKeywordView;
	// Updates the view for the text in the box, after a change that was put off.
	private final Runnable lateTextChange = new Runnable()
	{
		@Override
		public void run()
		{
			// Reads the box when it runs, not the text from the change that scheduled it, so the
			// text left after a burst is what gets shown.
			updateKeywordView(et_search.getText().toString());
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		StatusBarSpecial.applyStatusBarStyle(this);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		setContentView(R.layout.activity_newhouse_listkeyword);
		StatusBarSpecial.applyViewTop(this);

		// 起始
		Bundle mBundle = getIntent().getExtras();

		// Empty defaults keep both strings non-null when the intent has no extras or lacks a key.
		String mKeyword = "";
		String mFrom = "";

		if (mBundle != null)
		{
			if (mBundle.containsKey("keyword"))
			{
				mKeyword = mBundle.getString("keyword");
			}

			if (mBundle.containsKey("from"))
			{
				mFrom = mBundle.getString("from");
			}
		}

		// Created before any text is set, because updateKeywordView uses mListKeywordView without
		// a null check and the setText below fires the watcher.
		mListKeywordView = new ListKeywordView(this, mFrom);

		// 获取热门搜索
		mListKeywordView.getKeywordHotSearch();

		// 获取控件
		findView();

		// 添加点击事件
		btn_clear.setOnClickListener(this);
		// Both buttons are set by findView just above; calling it later would leave these fields
		// null here.
		btn_head_right.setOnClickListener(this);

		// edit_text
		et_search.requestFocus();
		et_search.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3)
			{
				// Changes arriving too close together are put off, so a suggestion request is not
				// sent for every keystroke in a burst, and the final text is shown once it has
				// passed.
				et_search.removeCallbacks(lateTextChange);
				// A change judged too soon after the last one is rescheduled instead of handled,
				// and any other change updates at once.
				if (CheckDoubleClick.isFastDoubleClick())
				{
					et_search.postDelayed(lateTextChange, CheckDoubleClick.MIN_INTERVAL);
					return;
				}
				updateKeywordView(s.toString());

			}

			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{

			}
		});

		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// Done only hides the keyboard and returns false, leaving the editor's default
				// handling in place.
				if (actionId == EditorInfo.IME_ACTION_DONE)
				{
					unFocusFilterKeyword();

				}
				else if (actionId == 2)
				{
					// 判断键盘是否弹起
					InputMethodManager mImm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					// An action id of 2 equals EditorInfo.IME_ACTION_GO; the keyboard is hidden
					// only while the input method reports itself active.
					if (mImm.isActive())
					{
						mImm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					}

					if (mListKeywordView != null)
					{
						mListKeywordView.toSpecifyActivity(et_search.getText().toString(), "1", "");
					}

					return true;
				}
				return false;
			}
		});

		// 填充内容
		if (!TextUtils.isEmpty(mKeyword))
		{
			et_search.setText(mKeyword);
			// Puts the cursor after the last character, e.g. at 3 for a three-letter keyword.
			et_search.setSelection(mKeyword.length());
		}

		// Also runs for an empty keyword, so the clear button starts hidden and hints for no text
		// are requested; a non-empty keyword has already gone through the watcher via setText.
		updateKeywordView(mKeyword);
	}

	// 结束
	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// 释放数据库实例
		NewHouseDatabase.destoryInstance();

		MemoryUtil.releaseButton(btn_clear);
		MemoryUtil.releaseButton(btn_head_right);

		MemoryUtil.releaseTextView(et_search);
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Later getIntent calls see the new intent, but its extras are not applied to the box,
		// since only onCreate reads keyword and from.
		setIntent(intent);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (mListKeywordView != null)
		{
			// History is reloaded on every resume, not only the first.
			mListKeywordView.updateKeywordHistory();
		}
	}

	private void unFocusFilterKeyword()
	{
		if (et_search == null)
		{
			return;
		}

		et_search.requestFocus();
		InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		if (mInputMethodManager.isActive())
		{
			mInputMethodManager.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
		}
	}

	private void findView()
	{
		btn_clear = (Button) findViewById(R.id.btn_clear);
		btn_head_right = (Button) findViewById(R.id.btn_head_right);

		et_search = (EditText) findViewById(R.id.et_search);
	}

	private void updateKeywordView(String mKeyword)
	{
		if (TextUtils.isEmpty(mKeyword))
		{
			// 无搜索关键字隐藏x的按钮
			btn_clear.setVisibility(View.GONE);
		}
		else
		{
			btn_clear.setVisibility(View.VISIBLE);
		}
		// 刷新提示词
		mListKeywordView.requestKeywordHint(mKeyword);
	}

	@Override
	public void onClick(View view)
	{
		NewGaUtils.doSendEvent(view);

		switch (view.getId())
		{
		case R.id.btn_clear:
			// Clearing fires the watcher, which in turn hides this button and requests hints for
			// empty text.
			et_search.setText("");
			break;
		case R.id.btn_head_right:
			ListKeywordActivity.this.finish();
			// The animation is set right after finish so it replaces the default one for this
			// close.
			overridePendingTransition(R.anim.remain, R.anim.push_right_out);
			break;
		}
	}
}
