/*
 * Shows a full-screen splash layout, then after a fixed delay starts MainActivity and closes
 * itself.
 */
package uss.nandhafarm.splashscreen;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import uss.nandhafarm.MainActivity;
import uss.nandhafarm.R;

/**
 * Shown after sign-in for a moment, then goes on to the home screen.
 */
public class SplashActivity extends AppCompatActivity {

    /**
     * The delay in milliseconds: 1500 is one and a half seconds.
     */
    private static final int SPLASH_TIME = 1500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        // The Handler is bound to the main looper, so the Runnable runs on the UI thread; calling
        // finish() keeps the splash out of the back stack.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                finish();
            }
        }, SPLASH_TIME);
    }
}
