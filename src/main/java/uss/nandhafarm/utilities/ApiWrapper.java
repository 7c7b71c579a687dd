/*
 * Wraps a Volley GET whose body is parsed as a JSON object or a JSON array and handed to a single
 * ResponseListener. Both public calls share request, which shows the progress bar, queues the
 * request on AppController's shared queue and hides the bar whatever the outcome. The listener is
 * read only when the answer arrives, so responseCallback may be called after requestServer. One
 * instance holds one listener for all of its requests.
 */
package uss.nandhafarm.utilities;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One GET request whose JSON answer goes to the listener. Callers set the listener after the
 * call; the answer arrives later on the main thread.
 */
public class ApiWrapper {

    public interface ResponseListener {
        void returnResponse(JSONObject response);

        void returnResponseArray(JSONArray response);
    }

    private ResponseListener listener;

    public void responseCallback(ResponseListener listener) {
        this.listener = listener;
    }

    public void requestServer(String url, ProgressBar progressBar, Activity activity) {
        request(url, progressBar, activity, false);
    }

    public void requestServerJSONARRAY(String url, ProgressBar progressBar, Activity activity) {
        request(url, progressBar, activity, true);
    }

    private void request(String url, final ProgressBar progressBar, final Activity activity, final boolean isArray) {
        progressBar.setVisibility(View.VISIBLE);
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressBar.setVisibility(View.GONE);
                // With no listener set, the body is dropped once the bar has been hidden.
                if (listener == null) {
                    return;
                }
                try {
                    if (isArray) {
                        listener.returnResponseArray(new JSONArray(response));
                    } else {
                        listener.returnResponse(new JSONObject(response));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                // An alert cannot be shown on a finishing activity's window, so an error that
                // arrives late is skipped.
                if (!activity.isFinishing()) {
                    Support.Alert_Dialog(activity, Config.Alert, Config.Servererror, "");
                }
            }
        });
        AppController.getInstance().addToRequestQueue(request);
    }
}
