/*
 * A full-screen activity, not a fragment, that shows the order id stored under KEY_ORDERID and
 * sends the customer back to the home screen.
 */
package uss.nandhafarm.cart;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import uss.nandhafarm.MainActivity;
import uss.nandhafarm.R;
import uss.nandhafarm.utilities.AppController;
import uss.nandhafarm.utilities.Config;

/**
 * Confirms the order that Placeorder has just placed.
 */
public class OrderCompletedFragment extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android refuses window features that are
        // requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.order_completed);
        TextView message = (TextView) findViewById(R.id.order_message);
        // A missing id reads as an empty string from PrefManager, so the message then shows no
        // number instead of null.
        message.setText("Your order " + AppController.getInstance().getPrefManager().getvalue(Config.KEY_ORDERID) + " has been placed");
        Button continueShopping = (Button) findViewById(R.id.continue_shopping);
        continueShopping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderCompletedFragment.this, MainActivity.class);
                // When MainActivity is already in the task, the screens above it are finished, so
                // pressing Back from home does not return to the checkout screens.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // Finishing here also removes this confirmation from the back stack.
                finish();
            }
        });
    }
}
