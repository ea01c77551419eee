/*
 * Builds a settings screen from an XML preference file and mirrors one checkbox into a
 * "setting_config" store. The store keeps the checkbox under key "0" as the string "1" or "0".
 * onCreate loads the preferences, opens the store and registers this activity as click listener
 * for two keys. onResume copies the stored value back onto the checkbox each time the screen comes
 * to the front. A click on the checkbox writes its state and saves it. The clear-cache click and
 * the dialog callbacks do nothing here.
 */
package com.lanvavio.android.house591.ui;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import com.lanvavio.android.baselib.util.SharedPreferencesUtils;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseApplication;

/**
 * 系统设置的页面
 */
@SuppressWarnings("deprecation")
public class SettingActivity extends PreferenceActivity implements Preference.OnPreferenceClickListener, DialogInterface.OnClickListener,
        DialogInterface.OnMultiChoiceClickListener, Preference.OnPreferenceChangeListener {

    private static final String CONFIG_IS_CHANGE_URL = "config_is_change_url";
    private static final String CONFIG_CLEAR_CACHE = "config_clear_cache";  //清除すべてのキャッシュデータ
    private PreferenceScreen preferencescreen;
    private CheckBoxPreference isChangeUrlCheckBoxPreference;
    /**
     * Created in onCreate; onResume needs it, and Android always calls onCreate first.
     */
    private SharedPreferencesUtils mPrefsS = null;
    private BaseApplication mApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preference);
        mApp = (BaseApplication) getApplication();
        preferencescreen = getPreferenceScreen();
        mPrefsS = new SharedPreferencesUtils(mApp.getApplicationContext(), "setting_config");
        initViews();
    }

    /**
     * 初始化页面控件
     */
    private void initViews() {
        preferencescreen.findPreference(CONFIG_CLEAR_CACHE).setOnPreferenceClickListener(this);
        preferencescreen.findPreference(CONFIG_IS_CHANGE_URL).setOnPreferenceClickListener(this);
        // Looked up by the same key used for the click listener; the XML entry must be a
        // CheckBoxPreference or this cast fails.
        isChangeUrlCheckBoxPreference = (CheckBoxPreference) findPreference(CONFIG_IS_CHANGE_URL);
    }

    private void updateViews() {
        // Only an exact "1" counts as checked, so an empty store (default "0") shows the box
        // unchecked.
        boolean isChecked = mPrefsS.get("0", "0").equals("1");
        isChangeUrlCheckBoxPreference.setChecked(isChecked);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        String selectKey = preference.getKey();
        boolean handled = false;
        if (selectKey.equalsIgnoreCase(CONFIG_IS_CHANGE_URL)) {
            // A CheckBoxPreference toggles itself before its click listener runs, so this reads
            // the new state: tapping an unchecked box stores "1".
            String isChecked = isChangeUrlCheckBoxPreference.isChecked() ? "1" : "0";
            mPrefsS.set("0", isChecked);
            mPrefsS.save();
            handled = true;
        } else if (selectKey.equalsIgnoreCase(CONFIG_CLEAR_CACHE)) {
            // Returning false lets the framework carry on with its normal click handling for this
            // item.
            handled = false;
        }
        return handled;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-syncing here also restores the checkbox after returning from another screen.
        updateViews();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Returning false tells the framework to reject the proposed value, so the preference
        // keeps its old state.
        return false;
    }
}
