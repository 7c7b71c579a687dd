/*
 * Shows the support screen, whose working behaviour is the shared top bar: a cart badge with the
 * current item count, a cart button that opens CartActivity, and a navigation area that closes the
 * activity. onCreate creates the helpers and calls layoutProperty, which builds the top bar, and
 * onResume builds it again. On first start it therefore runs twice, and after a return from the
 * cart it shows the new count.
 */
package uss.nandhafarm.support;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import uss.nandhafarm.Database.DataBaseHandler;
import uss.nandhafarm.R;
import uss.nandhafarm.cart.CartActivity;
import uss.nandhafarm.utilities.AppController;
import uss.nandhafarm.utilities.Myinterface;

public class Support extends AppCompatActivity implements Myinterface, View.OnClickListener {

    TextView fromdate, enddate;
    Button btn_stopdelivery;
    /**
     * Fully qualified because inside this class the simple name Support means the activity itself.
     */
    uss.nandhafarm.utilities.Support support;
    /**
     * Set from the app-wide handler at construction, then replaced by a new DataBaseHandler in
     * ObjectCreations.
     */
    DataBaseHandler db = AppController.getInstance().getDb();
    ProgressBar progressbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.support);
        ObjectCreations();
        layoutProperty();
        SetAdapter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        topBarContent();
    }

    @Override
    public void ObjectCreations() {
        db = new DataBaseHandler(this);
        support = new uss.nandhafarm.utilities.Support();
    }

    @Override
    public void layoutProperty() {
        topBarContent();
    }

    private void topBarContent() {
        LinearLayout navigation = (LinearLayout) findViewById(R.id.navigation_layout);
        RelativeLayout cartbadge = (RelativeLayout) findViewById(R.id.cartbadge);
        TextView cartcount = (TextView) findViewById(R.id.cartcount);
        RelativeLayout cartlayout = (RelativeLayout) findViewById(R.id.cartlayout);
        // The cart count is read in onCreate and again on each resume, so the badge follows
        // changes made in the cart. It hides at zero.
        if (uss.nandhafarm.utilities.Support.CartItemCount(this) > 0) {
            // Visibility is set back explicitly because an earlier pass with an empty cart may
            // have hidden the badge, for example a count of 0 and then 2 after visiting the cart.
            cartbadge.setVisibility(View.VISIBLE);
            cartbadge.setBackgroundResource(R.drawable.badge_circle);
            uss.nandhafarm.utilities.Support.updateCount(cartcount, uss.nandhafarm.utilities.Support.CartItemCount(this));
        } else
            cartbadge.setVisibility(View.GONE);
        // setOnClickListener replaces any earlier listener, so repeated calls from onResume leave
        // one handler per view.
        cartlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Support.this,
                        CartActivity.class);
                startActivity(intent);
            }
        });
        navigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void Alert_Dialog(String title, String detail, String msg) {

    }

    public void ParseJsonArray(JSONArray jsonArray) {

    }

    @Override
    public void parser(JSONObject jsonObject) {

    }

    @Override
    public void parserjSonArray(JSONArray jsonArray) {

    }

    @Override
    public void onClick(View view) {
        if (view == btn_stopdelivery) {
            validate();
        }
    }

    private void validate() {
    }

    @Override
    public void RequestServer() {

    }

    @Override
    public void SetAdapter() {

    }
}
