package com.lanvavio.android.video;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;

import java.util.concurrent.Executors;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import portal.PortalServer;

/** A listing's video: the master playlist is read, off Wi-Fi the tip shows, and leaving reports the watch. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayMuActivityTest {

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    @Test
    public void readsThePlaylistAndReportsTheWatchOnExit() {
        // the playlist is read by an AsyncTask: on a fresh executor, not behind tasks other tests left on AsyncTask's own
        ShadowPausedAsyncTask.overrideExecutor(Executors.newCachedThreadPool());
        Intent i = new Intent(RuntimeEnvironment.getApplication(), VideoPlayMuActivity.class)
                .putExtra("url", "https://video.rental.example/v/9005.m3u8").putExtra("post_id", "1001").putExtra("type", "1");
        ActivityController<VideoPlayMuActivity> c = Robolectric.buildActivity(VideoPlayMuActivity.class, i).setup();
        View tips = c.get().findViewById(R.id.tv_wifi_tips);
        Screens.until(() -> tips.getVisibility() == View.VISIBLE, 15);
        c.pause().stop().destroy();
        Screens.until(() -> PortalServer.start().calls().stream().anyMatch(x -> x.contains("videoPlayRecord") && x.contains("post_id=1001")), 15);
    }

    @Test
    public void backLeavesWhileThereIsNoPlayer() {
        // a playlist the portal does not have: no player is built, and back still closes the screen
        ShadowPausedAsyncTask.overrideExecutor(Executors.newCachedThreadPool());
        Intent i = new Intent(RuntimeEnvironment.getApplication(), VideoPlayMuActivity.class)
                .putExtra("url", "https://video.rental.example/v/gone.m3u8").putExtra("post_id", "1001").putExtra("type", "1");
        VideoPlayMuActivity a = Robolectric.buildActivity(VideoPlayMuActivity.class, i).setup().get();
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
