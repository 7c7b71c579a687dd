/*
 * Runs the feedback screen under Robolectric against the local server that Harness starts once per
 * class. The first test seeds one message through the upload request, opens the screen, checks the
 * two-row conversation and its bubble backgrounds, then sends a new message and reads it back from
 * the server's list. The second test walks the send button through its refusals in order: blank
 * text, a server error for an unknown session, and no network. Each test signs in first, because
 * the screen and both requests use the stored customer id.
 */
package uss.nandhafarm.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import uss.nandhafarm.Harness;
import uss.nandhafarm.R;
import uss.nandhafarm.utilities.AppController;
import uss.nandhafarm.utilities.Config;
import uss.nandhafarm.utilities.URL;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @BeforeClass
    public static void server() {
        Harness.startServer();
    }

    @Test
    public void earlierMessagesAreListedAndANewOneIsSent() throws Exception {
        String id = Harness.signIn();
        Harness.request(URL.UploadFeedback + "&customer_id=" + id + "&feedback=Milk%20came%20late", null);
        Feedback activity = Robolectric.buildActivity(Feedback.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.feedbacklist);
        // The list fills asynchronously, so the test polls until both rows exist: the seeded
        // customer message and one row drawn with the staff background.
        Harness.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals("Milk came late", Harness.rowText(list, 0, R.id.txtMsgFrom));
        assertEquals(R.drawable.bg_msg_from, shadowOf(Harness.row(list, 0).findViewById(R.id.frame).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.bg_msg_from_staff, shadowOf(Harness.row(list, 1).findViewById(R.id.frame).getBackground()).getCreatedFromResId());

        ((EditText) activity.findViewById(R.id.feedback)).setText("Please ring the bell & leave the bottle at the door");
        activity.findViewById(R.id.submit_feedback).performClick();
        // A successful send finishes the activity, so isFinishing marks the moment the server's
        // answer has been handled.
        Harness.waitFor(activity::isFinishing);
        assertEquals("Feedback Submitted", Harness.toast());
        JSONArray saved = new JSONArray(Harness.request(URL.RequestFeedback + id, null));
        // The ampersand would split a query string if it were sent unencoded, so finding the full
        // text at index 2, after the two earlier rows, shows it reached the server intact.
        assertEquals("Please ring the bell & leave the bottle at the door", saved.getJSONObject(2).getString("comments"));
    }

    @Test
    public void emptyTextIsRefusedAFailedAnswerAlertsAndSendingNeedsTheNetwork() throws Exception {
        Harness.signIn();
        Feedback activity = Robolectric.buildActivity(Feedback.class).setup().get();
        EditText text = activity.findViewById(R.id.feedback);
        // Text of only spaces is refused like empty text, so the check trims before testing for
        // emptiness.
        text.setText("   ");
        activity.findViewById(R.id.submit_feedback).performClick();
        assertEquals("Please Enter the Feedback", Harness.toast());

        text.setText("Good milk");
        AppController.getInstance().getPrefManager().StoreUserProfile("id", "0");   // a session the server does not know
        activity.findViewById(R.id.submit_feedback).performClick();
        // The refusal for the unknown session arrives as a dialog once the request fails, not as a
        // toast, so the test waits for it.
        Harness.waitFor(() -> Harness.dialogMessage() != null);
        assertEquals(Config.Servererror, Harness.dialogMessage());

        // Going offline after that shows the network check runs before any request, alerts, and
        // leaves the screen open.
        Harness.offline(activity);
        activity.findViewById(R.id.submit_feedback).performClick();
        assertEquals(Config.Nointernet, Harness.dialogMessage());
        assertFalse(activity.isFinishing());
    }
}
