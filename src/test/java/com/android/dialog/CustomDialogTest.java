package com.android.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.PopupWindow;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The app's confirm dialog, toast and "choose a number to dial" popup. */
@RunWith(RobolectricTestRunner.class)
public class CustomDialogTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void confirmDialogShowsItsTextsAndAnswersItsButton() {
        CustomDialog dialog = new CustomDialog(activity, R.style.wyq_dialog_style, R.layout.custom_dialog);
        assertTrue(dialog.isShowing());
        dialog.getTitleTv().setText("更新提醒");
        dialog.getConfirmBtn().setText("立即更新");
        dialog.getConfirmBtn().setOnClickListener(v -> dialog.dismiss());
        assertTrue(Screens.texts(dialog.getWindow().getDecorView()).contains("更新提醒"));
        dialog.getConfirmBtn().performClick();
        assertFalse(dialog.isShowing());

        activity.finish();
        assertFalse(new CustomDialog(activity, R.style.wyq_dialog_style, R.layout.custom_dialog).isShowing());
    }

    @Test
    public void toastShowsItsText() {
        MyToast.showToastShort(activity, "已加入收藏", 2);
        assertTrue(Screens.texts(ShadowToast.getLatestToast().getView()).contains("已加入收藏"));
    }

    @Test
    public void dialPopupHandsOnTheChosenNumber() {
        String[] dialed = {null};
        SelectPopWindow pop = new SelectPopWindow(activity, phone -> dialed[0] = phone);
        pop.showPopupWindow(activity.getWindow().getDecorView(), "聯絡 王先生", "0912345678", "02-27001234");
        assertTrue(Screens.texts(pop.getContentView()).contains("聯絡 王先生"));
        pop.getContentView().findViewById(R.id.select_pop_telephone).performClick();
        assertEquals("02-27001234", dialed[0]);
        pop.getContentView().findViewById(R.id.select_pop_cancel).performClick();
        assertFalse(((PopupWindow) pop).isShowing());
    }
}
