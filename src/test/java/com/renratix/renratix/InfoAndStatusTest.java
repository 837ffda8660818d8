/*
 * These tests cover the Dashboard menu, the six HowToReports info pages, the complaint list in
 * StatusActivity and its StatusDetails screen, and two failure paths: an answer other than
 * success, and an API that cannot be reached. Each test waits on the main looper until the answer
 * it needs arrives. The last test stops the API process, and the next test's ApiStandIn.start
 * launches it again.
 */
package com.renratix.renratix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InfoAndStatusTest {

    /**
     * TITLES[i] is the title of FilterId i + 1, the same numbering the Dashboard menu uses for
     * items 1 to 6.
     */
    private static final String[] TITLES = {"How to Report Hate", "What to Expect", "Why this app", "Privacy policy", "About Us", "Laws"};

    @Before
    public void startApi() throws Exception {
        ApiStandIn.start();
    }

    @Test
    public void dashboardMenuOpensStatusAndTheInfoPages() throws Exception {
        Dashboard dashboard = ArticlesTest.dashboard();

        shadowOf(dashboard).clickMenuItem(0);
        assertEquals(StatusActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        // Menu item 5 must open HowToReports with FilterId "5", since the item id is passed on
        // unchanged.
        shadowOf(dashboard).clickMenuItem(5);
        Intent page = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(HowToReports.class.getName(), page.getComponent().getClassName());
        assertEquals("5", page.getStringExtra("FilterId"));
    }

    @Test
    public void eachInfoPageShowsItsTitleAndHtmlAndOnlyAboutUsItsVideo() throws Exception {
        // Each page gets a fresh activity built with its own FilterId, and the test waits until
        // the WebView has loaded that page's answer.
        for (int page = 1; page <= 6; page++) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), HowToReports.class).putExtra("FilterId", String.valueOf(page));
            HowToReports activity = Robolectric.buildActivity(HowToReports.class, intent).setup().get();
            WebView webView = activity.findViewById(R.id.textDetails);
            ApiStandIn.waitFor(() -> shadowOf(webView).getLastLoadData() != null);

            String title = TITLES[page - 1];
            assertEquals(title, activity.getActionBar().getTitle());
            // The page body must begin with its own title in an h3 heading, so a page showing
            // another FilterId's content fails here.
            assertTrue(shadowOf(webView).getLastLoadData().data.startsWith("<h3>" + title + "</h3>"));
            // Only page 5, About Us, shows videoLyout; the other five pages must hide it as GONE.
            assertEquals(page == 5 ? View.VISIBLE : View.GONE, activity.findViewById(R.id.videoLyout).getVisibility());
            if (page == 5) {
                activity.findViewById(R.id.videoLyout).performClick();
                Intent video = shadowOf(activity).getNextStartedActivity();
                assertEquals(Intent.ACTION_VIEW, video.getAction());
                assertEquals("https://www.youtube.com/watch?v=RHfq8uZ4PAY&feature=youtu.be", video.getDataString());
                assertEquals("com.google.android.youtube", video.getPackage());
            }
        }
    }

    @Test
    public void statusListsTheUsersComplaintsAndOpensTheirDetails() throws Exception {
        // signedIn is called only to store the user's seq_Id. StatusActivity is then started
        // directly, without going through Dashboard.
        LoginActivityTest.signedIn(false);
        StatusActivity activity = Robolectric.setupActivity(StatusActivity.class);
        ListView list = activity.findViewById(R.id.listviewArticle);
        ApiStandIn.waitFor(() -> list.getAdapter() != null);

        // The user from sign-in has two complaints. Row 0 is checked field by field, and its id is
        // shown with a leading "#".
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("#101", ArticlesTest.text(row, R.id.txt_comp_id));
        assertEquals("Abuse on a bus", ArticlesTest.text(row, R.id.txt_comp_name));
        assertEquals("2026-11-05", ArticlesTest.text(row, R.id.txt_date));
        assertEquals("Route 12, Main Street", ArticlesTest.text(row, R.id.txt_location));
        assertEquals("0712345678", ArticlesTest.text(row, R.id.txt_phone_num));
        assertEquals("A passenger shouted insults at me.", ArticlesTest.text(row, R.id.txt_description));
        assertEquals("Verbal abuse", ArticlesTest.text(row, R.id.txt_category));
        assertEquals("Under review", ArticlesTest.text(row, R.id.txt_status));

        // Clicking position 1 opens the second complaint, and StatusDetails is built from the
        // intent that the click recorded.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        StatusDetails details = Robolectric.buildActivity(StatusDetails.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        View root = details.getWindow().getDecorView();
        assertEquals("Graffiti on a mosque", ArticlesTest.text(root, R.id.comp_name));
        assertEquals("Property damage", ArticlesTest.text(root, R.id.comp_cateegory));
        assertEquals("Park Road", ArticlesTest.text(root, R.id.comp_Location));
        assertEquals("Hateful graffiti was painted on the wall.", ArticlesTest.text(root, R.id.comp_breifly));
        assertEquals("amina@example.org", ArticlesTest.text(root, R.id.comp_email_address));
        assertEquals("0712345678", ArticlesTest.text(root, R.id.comp_phonenumber));
        assertEquals("Closed", ArticlesTest.text(root, R.id.comp_Status));
    }

    @Test
    public void anAnswerOtherThanSuccessToastsItsMessage() throws Exception {
        // commit writes synchronously, so the id "999" is stored before StatusActivity reads it.
        // That id has no complaints, and the API's message for it is toasted.
        RuntimeEnvironment.getApplication().getSharedPreferences("seqId", Context.MODE_PRIVATE).edit().putString("seq_Id", "999").commit();
        Robolectric.setupActivity(StatusActivity.class);
        ApiStandIn.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("No records found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void statusWithTheApiUnreachableHidesItsDialogAndSaysSo() throws Exception {
        // Stopping the process makes the request fail. The activity must then toast error_txt and
        // dismiss its loading dialog, which is the latest dialog created.
        ApiStandIn.stop();
        Robolectric.setupActivity(StatusActivity.class);
        ApiStandIn.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_txt), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
