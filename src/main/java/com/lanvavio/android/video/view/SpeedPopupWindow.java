package com.lanvavio.android.video.view;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import drarilix.ycj.videolibrary.video.ExoUserPlayer;
import drarilix.ycj.videolibrary.widget.BaseBelowView;

import com.lanvavio.android.house591.R;

/**
 * 横屏时的倍速选择框, 显示在播放器右侧: 选中的倍速设给播放器, 并写回倍速按钮的文字.
 */
public class SpeedPopupWindow extends BaseBelowView {
    /**
     * 可选的倍速, 与布局中 RadioButton 的顺序一致
     */
    private static final float[] SPEEDS = {0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 2.0f};
    private static final int[] SPEED_IDS = {R.id.rb_speed_0_5, R.id.rb_speed_0_75, R.id.rb_speed_1_0,
            R.id.rb_speed_1_25, R.id.rb_speed_1_5, R.id.rb_speed_2_0};

    private final ExoUserPlayer exoUserPlayer;
    private TextView speedText;

    public SpeedPopupWindow(Context context, ExoUserPlayer exoUserPlayer) {
        super(context, R.layout.exo_speed_belowview);
        this.exoUserPlayer = exoUserPlayer;
        RadioGroup radioGroup = contentView.findViewById(R.id.rg_speed);
        for (int i = 0; i < SPEED_IDS.length; i++) {
            ((RadioButton) contentView.findViewById(SPEED_IDS[i])).setText(String.valueOf(SPEEDS[i]));
        }
        radioGroup.check(R.id.rb_speed_1_0);
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            for (int i = 0; i < SPEED_IDS.length; i++) {
                if (SPEED_IDS[i] == checkedId) {
                    setSpeed(SPEEDS[i]);
                    break;
                }
            }
            dismissBelowView();
        });
    }

    private void setSpeed(float speed) {
        if (exoUserPlayer != null) {
            exoUserPlayer.setPlaybackParameters(speed, 1.0f);
        }
        if (speedText != null) {
            speedText.setText(String.valueOf(speed));
        }
    }

    /**
     * @param speedText 倍速按钮, 选中后显示新的倍速
     */
    public void showBelowView(View parentView, boolean isOutsideTouch, TextView speedText) {
        this.speedText = speedText;
        showOnRight(parentView, isOutsideTouch, null);
    }
}
