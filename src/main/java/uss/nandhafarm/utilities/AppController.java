/*
 * Lets any code reach the application through a static instance, and builds each shared helper the
 * first time it is asked for.
 */
package uss.nandhafarm.utilities;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import uss.nandhafarm.Database.DataBaseHandler;

/**
 * The application object named in the manifest. It holds the one preference manager, database
 * handler and Volley queue that every screen shares.
 */
public class AppController extends Application {

    private static AppController mInstance;
    private PrefManager prefManager;
    private DataBaseHandler db;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this line has run.
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    /**
     * Each getter creates its object on the first call and returns that same object on every later
     * call.
     */
    public PrefManager getPrefManager() {
        if (prefManager == null) {
            prefManager = new PrefManager(this);
        }
        return prefManager;
    }

    public DataBaseHandler getDb() {
        if (db == null) {
            db = new DataBaseHandler(this);
        }
        return db;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        if (mRequestQueue == null) {
            // Built with the application context, so the queue is tied to the application and not
            // to whichever screen sends the first request.
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        mRequestQueue.add(req);
    }
}
