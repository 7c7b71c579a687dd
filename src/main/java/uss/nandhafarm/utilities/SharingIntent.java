/*
 * Opens a URL in whichever app handles ACTION_VIEW for it, starting that app from the context
 * given at construction.
 */
package uss.nandhafarm.utilities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class SharingIntent {

    private Context context;

    public SharingIntent(Context context) {
        this.context = context;
    }

    public void launchBrowser(String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
