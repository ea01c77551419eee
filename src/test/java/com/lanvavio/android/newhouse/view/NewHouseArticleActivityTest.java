package com.lanvavio.android.newhouse.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;
import com.lanvavio.android.house591.Session;
import com.lanvavio.android.newhouse.plus.detail.NewHouseDetailPlusActivity;

import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.PortalServer;

/** An open-box article (ARouter /newhouse/opennote): header, read count, praise once, the project card. */
@RunWith(RobolectricTestRunner.class)
public class NewHouseArticleActivityTest {

    @Before
    public void portal() {
        PortalServer.start().reset();
    }

    @Test
    public void showsTheArticleCountsAReadAndPraisesOnce() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NewHouseArticleActivity.class)
                .putExtra("post_id", "9007").putExtra("from", "news");
        NewHouseArticleActivity a = Robolectric.buildActivity(NewHouseArticleActivity.class, i).setup().get();
        TextView title = a.findViewById(R.id.tv_article_title);
        Screens.until(() -> "開箱：內湖匯聚樣品屋".contentEquals(title.getText()), 15);
        TextView reads = a.findViewById(R.id.tv_article_readnum);
        Screens.until(() -> "3701".contentEquals(reads.getText()), 15);

        TextView praise = a.findViewById(R.id.tv_bottom_praise);
        a.findViewById(R.id.ll_bottom_praise).performClick();
        Screens.until(() -> praise.getText().toString().contains("71"), 15);
        a.findViewById(R.id.ll_bottom_praise).performClick();
        assertEquals("已經點過讚了", Session.toast());

        a.findViewById(R.id.house_list_item_layout).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(NewHouseDetailPlusActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3002", next.getStringExtra("post_id"));
    }

    @Test
    public void praiseShowsThePortalsCountAfterAnotherReadersPraise() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NewHouseArticleActivity.class)
                .putExtra("post_id", "9007").putExtra("from", "news");
        NewHouseArticleActivity a = Robolectric.buildActivity(NewHouseArticleActivity.class, i).setup().get();
        TextView praise = a.findViewById(R.id.tv_bottom_praise);
        Screens.until(() -> praise.getText().toString().contains("70"), 15);
        // another reader praises the article meanwhile
        new URL("http://api.listing.example/api/housingArticle/incrPraise?id=9007&mobile_id=another-reader").openStream().close();
        a.findViewById(R.id.ll_bottom_praise).performClick();
        Screens.until(() -> praise.getText().toString().contains("72"), 15);
    }
}
