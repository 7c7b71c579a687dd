/*
 * Opens the account screen from the home drawer and checks that each legal link opens a browser
 * view intent. Each intent must carry the matching address constant from URL. The activity under
 * test is MainActivity, because the account screen is a fragment shown in its container.
 */
package uss.nandhafarm.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import uss.nandhafarm.Harness;
import uss.nandhafarm.MainActivity;
import uss.nandhafarm.R;
import uss.nandhafarm.utilities.URL;

@RunWith(RobolectricTestRunner.class)
public class FragmentAccountTest {

    @BeforeClass
    public static void server() {
        Harness.startServer();
    }

    @Test
    public void infoLinksOpenTheBrowserAtTheirPages() throws Exception {
        Harness.signIn();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView drawer = activity.findViewById(R.id.lv_drawer);
        // Position 10 is the account entry in the drawer's order.
        shadowOf(drawer).performItemClick(10);
        // Idling commits the fragment transaction so the link views exist before findViewById.
        shadowOf(Looper.getMainLooper()).idle();

        int[] links = {R.id.terms, R.id.privacy, R.id.refund};
        String[] urls = {URL.TermsCondition, URL.PrivacyPolicy, URL.Refund};
        // The two arrays are parallel, so links[i] must open urls[i]. getNextStartedActivity
        // consumes each intent, so every pass checks only its own click.
        for (int i = 0; i < links.length; i++) {
            activity.findViewById(links[i]).performClick();
            Intent browser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals(urls[i], browser.getDataString());
        }
    }
}
