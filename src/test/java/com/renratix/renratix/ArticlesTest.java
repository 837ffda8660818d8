/*
 * These Robolectric tests cover the article list on Dashboard, the article details screen, the
 * picture and video viewer, and the home video link. Every network answer arrives on the main
 * looper, and the tests wait for it with ApiStandIn.waitFor. ApiStandIn.start must run before any
 * activity is built, because it sets the base URL that the app reads. The static helpers
 * dashboard() and text() are also used by InfoAndStatusTest.
 */
package com.renratix.renratix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ArticlesTest {

    @Before
    public void startApi() throws Exception {
        // start returns at once if the API process is still alive. If an earlier test stopped it,
        // start launches it again on the same port.
        ApiStandIn.start();
    }

    static Dashboard dashboard() throws Exception {
        // Signing in first stores the user's preferences. Dashboard is then built from the very
        // intent that LoginActivity started, and setup() runs create, start and resume.
        return Robolectric.buildActivity(Dashboard.class, LoginActivityTest.signedIn(false)).setup().get();
    }

    static String text(View parent, int id) {
        // The cast throws ClassCastException if the id belongs to a view that is not a TextView.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /** Waits until the image view shows the stand-in's picture, 160 pixels wide, rather than app_logo. */
    private static void waitForPicture(ImageView view) throws InterruptedException {
        ApiStandIn.waitFor(() -> {
            Drawable drawable = view.getDrawable();
            // The width test tells the downloaded picture apart from app_logo, which is set as the
            // placeholder and as the error drawable. A failed load keeps showing app_logo, so the
            // wait times out after 10 seconds.
            return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap().getWidth() == 160;
        });
    }

    private static ArticlesDetailsActivity details(String articleID) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticlesDetailsActivity.class).putExtra("articleID", articleID);
        ArticlesDetailsActivity activity = Robolectric.buildActivity(ArticlesDetailsActivity.class, intent).setup().get();
        // The title is filled in only after the article's answer arrives, so every assertion the
        // caller makes sees loaded data.
        ApiStandIn.waitFor(() -> text(activity.getWindow().getDecorView(), R.id.titleName).length() > 0);
        return activity;
    }

    @Test
    public void dashboardListsTheArticlesAndARowOpensItsDetails() throws Exception {
        Dashboard dashboard = dashboard();
        ListView list = dashboard.findViewById(R.id.listviewArticle);
        // The adapter is set only once the list answer arrives, so a null adapter means the answer
        // is still pending.
        ApiStandIn.waitFor(() -> list.getAdapter() != null);

        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Reporting hate online", text(row, R.id.titleName));
        assertEquals("What counts as online hate and how to report it.", text(row, R.id.txtDescription));
        assertEquals("2026-11-02", text(row, R.id.txtCreatedOn));
        waitForPicture(row.findViewById(R.id.imageIcon));

        // The view passed in is row 0, but position 1 must open the second article, whose id is
        // "2". The listener therefore has to use the position and not the view.
        list.performItemClick(row, 1, 1);
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(ArticlesDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("articleID"));
    }

    @Test
    public void dashboardClosedBeforeTheArticlesArriveIgnoresThem() throws Exception {
        Intent signedIn = LoginActivityTest.signedIn(false);
        // Sign-in runs first because it needs an API that answers. The hold comes before setup, so
        // the article request is sent but stays unanswered while the activity is alive.
        ApiStandIn.hold();
        ActivityController<Dashboard> dashboard = Robolectric.buildActivity(Dashboard.class, signedIn).setup();
        Dialog loading = ShadowDialog.getLatestDialog();
        // The loading dialog is captured before destroy. The release then delivers the answer to
        // an activity that is already destroyed.
        dashboard.pause().stop().destroy();
        ApiStandIn.release();

        // The test passes only if the late answer raises no error and the dialog ends up hidden
        // within 10 seconds.
        ApiStandIn.waitFor(() -> !loading.isShowing());
    }

    @Test
    public void articleWithAVideoShowsItsPictureAndPlaysItsVideo() throws Exception {
        ArticlesDetailsActivity activity = details("1");
        View root = activity.getWindow().getDecorView();

        assertEquals("Reporting hate online", text(root, R.id.titleName));
        assertEquals("What counts as online hate and how to report it.", text(root, R.id.txtDescription));
        assertEquals("2026-11-02", text(root, R.id.txtCreatedOn));
        // The content is HTML loaded into a WebView, so it is checked through the last loaded data
        // and not through a TextView.
        assertEquals("<p>Save a screenshot and the link, then <b>report</b> it through the app.</p>",
                shadowOf((WebView) activity.findViewById(R.id.txtContent)).getLastLoadData().data);
        assertEquals(View.VISIBLE, visibility(activity, R.id.imageViewIcon));
        assertEquals(View.VISIBLE, visibility(activity, R.id.imageVideo));
        assertEquals(View.VISIBLE, visibility(activity, R.id.video_transparent));

        activity.findViewById(R.id.imageThumb).performClick();
        // Robolectric records started activities without running them, so the test builds
        // ImageShowUrls itself from the recorded intent.
        Intent picture = shadowOf(activity).getNextStartedActivity();
        assertEquals("Image", picture.getStringExtra("image"));
        assertTrue(picture.getStringExtra("thumbPath").endsWith("/media/thumb.png"));
        ImageShowUrls shown = Robolectric.buildActivity(ImageShowUrls.class, picture).setup().get();
        waitForPicture(shown.findViewById(R.id.imageShow));

        activity.findViewById(R.id.imageVideo).performClick();
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals("Video", video.getStringExtra("image"));
        assertTrue(video.getStringExtra("videoPath").endsWith("/media/video.mp4"));
        ImageShowUrls playing = Robolectric.buildActivity(ImageShowUrls.class, video).setup().get();
        VideoView videoView = playing.findViewById(R.id.videoShow);
        assertEquals(View.VISIBLE, videoView.getVisibility());
        assertEquals(video.getStringExtra("videoPath"), shadowOf(videoView).getVideoURIString());
        // isPlaying holds because ImageShowUrls calls start() as soon as it sets the URI.
        assertTrue(videoView.isPlaying());
    }

    @Test
    public void articleWithoutAVideoOrPictureHidesThoseViews() throws Exception {
        // Article 2 has a picture but no video, and article 3 has neither, so both video views
        // must be GONE.
        ArticlesDetailsActivity noVideo = details("2");
        assertEquals(View.VISIBLE, visibility(noVideo, R.id.imageViewIcon));
        assertEquals(View.GONE, visibility(noVideo, R.id.imageVideo));
        assertEquals(View.GONE, visibility(noVideo, R.id.video_transparent));

        ArticlesDetailsActivity noPicture = details("3");
        assertEquals(View.GONE, visibility(noPicture, R.id.imageViewIcon));
        assertEquals(View.GONE, visibility(noPicture, R.id.imageVideo));
    }

    @Test
    public void homeVideosShowTheLogoAndOpenInYouTube() throws Exception {
        Dashboard dashboard = dashboard();
        ImageView thumbnail = dashboard.findViewById(R.id.img_thumnail);
        // The home fragment's thumbnail is the app_logo resource and is not downloaded, so no wait
        // is needed.
        assertEquals(R.drawable.app_logo, shadowOf(thumbnail.getDrawable()).getCreatedFromResId());

        dashboard.findViewById(R.id.videoLyout1).performClick();
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://www.youtube.com/watch?v=AIUidUvMqn0&feature=youtu.be", intent.getDataString());
        // Setting the package makes the intent go to the YouTube app rather than to a browser
        // chooser.
        assertEquals("com.google.android.youtube", intent.getPackage());
    }
}
