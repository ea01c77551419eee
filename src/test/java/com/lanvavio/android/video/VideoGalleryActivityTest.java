package com.lanvavio.android.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dialog.CustomDialog;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.Screens;
import com.lanvavio.android.house591.Session;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.house591.ui.HousePostActivity;
import com.lanvavio.android.house591.ui.UserHouseActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.Executors;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import portal.PortalServer;

/** A video for my own listing: picked or recorded in the gallery, uploaded in parts, set on the listing (played, deleted) or handed back to the post form. */
@RunWith(RobolectricTestRunner.class)
public class VideoGalleryActivityTest {

    /** The phone's video library: the one file, its path in "_data". */
    public static class Videos extends ContentProvider {
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{"_id", "_data"});
            c.addRow(new Object[]{1, path});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @BeforeClass
    public static void portal() {
        PortalServer.start();
    }

    @Before
    public void reset() {
        PortalServer.start().reset();
    }

    /** The list of the shown tab. */
    static ListView list(View v) {
        if (v instanceof ListView && v.isShown()) {
            return (ListView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView found = list(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A video of size random bytes in the app's storage, the one the phone's video library lists. */
    static File library(int size) throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Executors.newCachedThreadPool());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        File video = new File(app.getFilesDir(), "house.mp4");
        byte[] bytes = new byte[size];
        new Random(7).nextBytes(bytes);
        Files.write(video.toPath(), bytes);
        Videos.path = video.getPath();
        Robolectric.buildContentProvider(Videos.class).create(MediaStore.AUTHORITY);
        Session.loginOwner();
        return video;
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** Uploads the screen's video, then submits it once the portal completed the upload. */
    static void uploadAndSubmit(VideoPlayActivityNew upload) {
        upload.findViewById(R.id.tv_video_upload).performClick();
        TextView prog = upload.findViewById(R.id.tv_prog);
        Screens.until(() -> "上傳完成，請提交!".equals(prog.getText().toString()), 40);
        upload.findViewById(R.id.tv_video_comit).performClick();
    }

    @Test
    public void aPickedVideoIsUploadedSetOnTheListingPlayedAndDeleted() throws Exception {
        library(6 << 20); // two parts of at most 5 MiB
        UserHouseActivity mine = Robolectric.buildActivity(UserHouseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserHouseActivity.class).putExtra("listId", "11")).setup().get();
        View root = mine.getWindow().getDecorView();
        Screens.until(() -> list(root) != null && list(root).getAdapter().getCount() > 0, 15);
        ListView list = list(root);
        View row = list.getAdapter().getView(0, null, list);
        House house = (House) row.findViewById(R.id.ll_house).getTag();
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_video).getVisibility());
        row.findViewById(R.id.tv_video).performClick();

        VideoGalleryActivity gallery = next(mine, VideoGalleryActivity.class);
        GridView grid = gallery.findViewById(R.id.grid_photo_gallery);
        Screens.until(() -> grid.getAdapter().getCount() == 1, 15);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_grid_main).performClick();
        VideoPlayActivityNew upload = next(gallery, VideoPlayActivityNew.class);
        uploadAndSubmit(upload);
        Screens.until(() -> "3".equals(house.getVideoSource()) && upload.isFinishing(), 15);
        String fileId = house.getVideoFileld();
        assertTrue(PortalServer.start().calls().stream().anyMatch(c -> c.contains("uploadPart?") && c.contains("part=1")));

        // the listing now opens its video: the portal's playlist plays, and delete takes it off the listing
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_video).performClick();
        Intent again = shadowOf(mine).getNextStartedActivity();
        assertEquals(fileId, again.getStringExtra("file_id"));
        VideoPlayActivityNew played = Robolectric.buildActivity(VideoPlayActivityNew.class, again).setup().get();
        Screens.until(() -> played.findViewById(R.id.tv_delete_video).getVisibility() == View.VISIBLE
                && played.findViewById(R.id.tv_video_upload).getVisibility() == View.GONE, 15);
        played.findViewById(R.id.tv_delete_video).performClick();
        ((CustomDialog) ShadowDialog.getLatestDialog()).getConfirmBtn().performClick();
        Screens.until(() -> "0".equals(house.getVideoSource()), 15);
        assertTrue(played.isFinishing());
    }

    @Test
    public void aRecordedVideoGoesBackToThePostForm() throws Exception {
        File video = library(1 << 20); // one part
        HousePostActivity post = Robolectric.buildActivity(HousePostActivity.class, new Intent(RuntimeEnvironment.getApplication(), HousePostActivity.class)
                .putExtra("postTypeId", "1").putExtra("postKindId", "8").putExtra("postKindName", "車位").putExtra("actionFlag", "add")).setup().get();
        post.findViewById(R.id.ly_video).performClick();
        VideoGalleryActivity gallery = next(post, VideoGalleryActivity.class);
        gallery.findViewById(R.id.bt_shot).performClick();
        ShadowActivity.IntentForResult shot = shadowOf(gallery).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, shot.intent.getAction());
        shadowOf(gallery).receiveResult(shot.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/video/media/1")));
        uploadAndSubmit(next(gallery, VideoPlayActivityNew.class));

        // the form now holds the uploaded video: a tap plays it instead of opening the gallery
        Screens.until(() -> post.findViewById(R.id.ry_video_edit).getVisibility() == View.VISIBLE, 15);
        post.findViewById(R.id.ly_video).performClick();
        Intent play = shadowOf(post).getNextStartedActivity();
        assertEquals(VideoPlayActivityNew.class.getName(), play.getComponent().getClassName());
        assertEquals(video.getPath(), play.getStringExtra("url"));
        String fileId = play.getStringExtra("file_id");
        assertTrue(PortalServer.start().calls().stream().anyMatch(c -> c.contains("uploadComplete") && c.matches(".*[{ ]file_id=" + fileId + "[,}].*")));
    }

    @Test
    public void grantingTheCameraStartsRecording() throws Exception {
        library(1 << 20);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        VideoGalleryActivity gallery = Robolectric.buildActivity(VideoGalleryActivity.class).setup().get();
        gallery.findViewById(R.id.bt_shot).performClick();
        // the camera is asked for, and the user grants it
        ShadowActivity.PermissionsRequest asked = shadowOf(gallery).getLastRequestedPermission();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        gallery.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult shot = shadowOf(gallery).getNextStartedActivityForResult();
        assertNotNull(shot);
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, shot.intent.getAction());
        assertFalse(gallery.isFinishing());
    }

    @Test
    public void aTurnedDownUploadOffersARetry() throws Exception {
        File video = library(0); // an empty recording: the portal turns the upload down
        VideoPlayActivityNew upload = Robolectric.buildActivity(VideoPlayActivityNew.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivityNew.class).putExtra("url", video.getPath())
                        .putExtra("tag", "0").putExtra("file_id", "").putExtra("post_id", "").putExtra("from", "")
                        .putExtra("videopic", "").putExtra("type", "")).setup().get();
        upload.findViewById(R.id.tv_video_upload).performClick();
        TextView prog = upload.findViewById(R.id.tv_prog);
        Screens.until(() -> prog.getText().toString().contains("本次影片上傳失敗"), 15);
        assertEquals(View.VISIBLE, upload.findViewById(R.id.tv_upload_again).getVisibility());
    }
}
