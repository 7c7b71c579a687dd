/*
 * Hosts the product list screen. On creation it sets up the database handle, the pull-to-refresh
 * and the RecyclerView, then fills the list from the local product table. When a connection is
 * available it also fetches fresh products from the server. A parsed reply rewrites the
 * PRODUCTMASTER table row by row, and SetAdapter then rebuilds the list from that table, so server
 * data reaches the screen only through the database. The shimmer placeholder animates while the
 * fragment is resumed and is hidden once a non-empty reply has been handled. A reply with a "data"
 * entry sends the user back to sign-in instead.
 */
package uss.nandhafarm.products;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uss.nandhafarm.Database.Content;
import uss.nandhafarm.Database.DataBaseHandler;
import uss.nandhafarm.Database.Table_keys_fields;
import uss.nandhafarm.Database.getRecords;
import uss.nandhafarm.R;
import uss.nandhafarm.login.SigninActivity;
import uss.nandhafarm.utilities.AppController;
import uss.nandhafarm.utilities.Config;
import uss.nandhafarm.utilities.Myinterface;
import uss.nandhafarm.utilities.RecyclerTouchListener;
import uss.nandhafarm.utilities.Support;
import uss.nandhafarm.utilities.URL;

public class ProductsFragment extends Fragment implements Myinterface {
    int n=0;
    View rootview;
    ImageView filterbutton;
    TextView viewbutton, listviewbutton;
    /**
     * ObjectCreations replaces this with a handler built on the host activity, and that handler is
     * the one the inserts, deletes and close below use.
     */
    DataBaseHandler db = AppController.getInstance().getDb();
    SwipeRefreshLayout swipeRefresh;
    ArrayList<Content> listdata;
    ProductsAdapter adapter;
    String Id;
    RecyclerView receyclerview;
    ImageView sortbutton;
    FloatingActionButton fab;
    String subcategoryname;
    String catname;
    ShimmerFrameLayout shimmer_view_container;
    ShimmerFrameLayout shimmer_view_container_addv;
    Support support;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_product, container, false);
        // The order matters. layoutProperty needs rootview. RequestServer calls swipeRefresh and
        // adapter.notifyDataSetChanged, so layoutProperty and SetAdapter must both run before it,
        // or it would fail on a null field.
        ObjectCreations();
        layoutProperty();
        SetAdapter();
        if (Support.isConnected(getActivity())) {
            RequestServer();
        } else {
            Support.Alert_Dialog(getActivity(), Config.Alert, Config.Nointernet, "");
        }
        return rootview;
    }


    @Override
    public void onResume() {
        super.onResume();
        // shimmer_view_container is found in layoutProperty during onCreateView, which runs before
        // onResume, so it is already set here. onPause stops the same animation.
        shimmer_view_container.startShimmerAnimation();


    }

    @Override
    public void onPause() {
        super.onPause();
        shimmer_view_container.stopShimmerAnimation();

    }

    @Override
    public void ObjectCreations() {
        // listdata starts empty here and is replaced by the list that SetAdapter reads from the
        // table.
        db = new DataBaseHandler(getActivity());
        listdata = new ArrayList<>();
        support = new Support();
    }

    @Override
    public void layoutProperty() {
        swipeRefresh = (SwipeRefreshLayout) rootview.findViewById(R.id.refresh);
        shimmer_view_container = (ShimmerFrameLayout) rootview.findViewById(R.id.shimmer_view_container);

        // A pull starts the same server request as the first load, or shows the no-internet alert
        // and leaves the list unchanged.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (Support.isConnected(getActivity()))
                    RequestServer();
                else
                    Support.Alert_Dialog(getActivity(), Config.Alert, Config.Nointernet, "");

            }
        });
        receyclerview = (RecyclerView) rootview.findViewById(R.id.listview_products);

        // A tap reads the product at the tapped position from listdata, puts its fields, including
        // half_litre_price, into an Intent for ProductDetails, and then closes the database
        // handle.
        receyclerview.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), receyclerview, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {

                String name = listdata.get(position).getProductname();
                String code = listdata.get(position).getProductcode();
                String subid = listdata.get(position).getPsubid();
                String image = listdata.get(position).getImageURL();
                String amount = listdata.get(position).getAmount();
                String date = listdata.get(position).getDate();
                String desc = listdata.get(position).getDescription();
                String category_type = listdata.get(position).getCategory_type();
                String half_litre_price = listdata.get(position).getHalf_litre_price();

                Intent mIntent = new Intent(getActivity(), ProductDetails.class);
                mIntent.putExtra("productname", name);
                mIntent.putExtra("productcode", code);
                mIntent.putExtra("subid", subid);
                mIntent.putExtra("amount", amount);
                mIntent.putExtra("image", image);
                mIntent.putExtra("date", date);
                mIntent.putExtra("desc", desc);
                mIntent.putExtra("category_type", category_type);
                mIntent.putExtra("half_litre_price", half_litre_price);

                db.closeDB();


            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }
        ));
    }

    @Override
    public void SetAdapter() {
        // Each call swaps listdata for a new list read from the product table and builds a new
        // adapter around it, so the earlier list and adapter are dropped. The spinner is stopped
        // first because this is also the last step after a server reply.
        swipeRefresh.setRefreshing(false);
        listdata = getRecords.getProducts();

        RecyclerView.LayoutManager mlayoutManager = new LinearLayoutManager(getActivity());
        receyclerview.setLayoutManager(mlayoutManager);
        receyclerview.setHasFixedSize(true);
        adapter = new ProductsAdapter(getActivity(), listdata);
        receyclerview.setAdapter(adapter);

    }

    @Override
    public void RequestServer() {
        // Clearing the list and notifying empties the screen at once. It stays empty until
        // SetAdapter reloads from the table, which does not happen after an empty JSON array or a
        // network error.
        swipeRefresh.setRefreshing(true);
        listdata.clear();
        adapter.notifyDataSetChanged();



        // One ContentValues object is reused for every row. It carries no stale values, because
        // all ten keys are put again before each insert.
        final ContentValues mContentValues = new ContentValues();
        // A GET to URL.Products followed by the "id" value from the preference store. Volley
        // delivers both listeners on the main thread, so they can touch views directly.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL.Products + AppController.getInstance().getPrefManager().getvalue("id"), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("Response==", response.toString());
                swipeRefresh.setRefreshing(false);
                // Any JSONException, such as a missing key or a non-numeric date_required, ends
                // parsing. Rows already inserted stay in the table, and the list is reloaded from
                // it.
                try {
                    JSONArray jsonarray = new JSONArray(response);
                    // An empty array leaves the table as it was, skips SetAdapter and leaves the
                    // shimmer running over the cleared list.
                    if (jsonarray.length() > 0) {
                        // The whole table is emptied before any entry is read. If the first entry
                        // holds "data", the user leaves for sign-in with an empty table and no
                        // reload.
                        db.del_DBTable(Table_keys_fields.PRODUCTMASTER);
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject jsonobjects = jsonarray.getJSONObject(i);
                            // A "data" entry means the session is no longer valid
                            if (jsonobjects.has("data")) {
                                screenSwitching_sigin();
                                return;
                            }
                            String subid = jsonobjects.getString("product_id");
                            String mainid = jsonobjects.getString("category_id");
                            String subproductname = jsonobjects.getString("title");
                            // Only the file name comes from the server; it is appended to the
                            // URL.Image_Business_listing prefix to form the full image address.
                            String productimage = URL.Image_Business_listing + jsonobjects.getString("image");
                            String amount = jsonobjects.getString("price");
                            String code = jsonobjects.getString("item_code");
                            String desc = jsonobjects.getString("desc");
                            String categoty_type = jsonobjects.getString("category_type");
                            String half_litre_price = jsonobjects.getString("half_litre_price");
                            int date_required;
                            // A JSON null is stored as 0 instead of reaching getInt, which would
                            // throw on null.
                            if (jsonobjects.isNull("date_required") ){
                                date_required = 0;
                            } else {
                                date_required = jsonobjects.getInt("date_required");
                            }


                            mContentValues.put("pmainid", mainid);
                            mContentValues.put("psubid", subid);
                            mContentValues.put("subproductname", subproductname);
                            mContentValues.put("productcode", code);
                            mContentValues.put("productdesc", desc);
                            mContentValues.put("amount", amount);
                            mContentValues.put("productimage", productimage);
                            mContentValues.put("date_required", date_required);
                            mContentValues.put("category_type", categoty_type);
                            mContentValues.put("half_litre_price", half_litre_price);

                            db.insertDetail(Table_keys_fields.PRODUCTMASTER, mContentValues);
                        }
                        // listdata is still the list cleared at the start, so this notify shows no
                        // new rows. SetAdapter below is what loads the inserted rows.
                        adapter.notifyDataSetChanged();
                        // The loading shimmer is hidden after a non-empty response, here or in
                        // the catch when it fails to parse.
                        shimmer_view_container.stopShimmerAnimation();
                        shimmer_view_container.setVisibility(View.GONE);
                        SetAdapter();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    shimmer_view_container.stopShimmerAnimation();
                    shimmer_view_container.setVisibility(View.GONE);
                    SetAdapter();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    // Only the spinner is stopped and the window made touchable again. The cleared
                    // list and the shimmer stay as they were. The catch swallows a
                    // NullPointerException, since getActivity() returns null once the fragment is
                    // detached.
                    swipeRefresh.setRefreshing(false);
                    swipeRefresh.setRefreshing(false);

                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                } catch (NullPointerException ex) {
                }
            }
        });
        AppController.getInstance().addToRequestQueue(stringRequest);

    }

    /**
     * Calls clear on the preference manager, which also affects the stored "id" used in the
     * request URL. It then opens sign-in with FLAG_ACTIVITY_CLEAR_TOP and finishes the host
     * activity, so that activity is not left under the sign-in screen.
     */
    public void screenSwitching_sigin() {
        Intent mIntent = new Intent(getActivity(), SigninActivity.class);
        AppController.getInstance().getPrefManager().clear();
        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mIntent);
        getActivity().finish();
    }

    @Override
    public void Alert_Dialog(String Alert, String Message, String flag) {

    }

    @Override
    public void parser(JSONObject jsonObject) {

    }

    public void ParseJsonArray(JSONArray jsonArray) {


    }

    @Override
    public void parserjSonArray(JSONArray jsonArray) {

    }
}
