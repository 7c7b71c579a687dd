/*
 * Shows the account screen. onCreateView inflates the layout into rootview, then LayoutProperty
 * looks up three rows in it and gives each a click listener that opens one fixed URL constant in a
 * browser through SharingIntent. logoutDialog asks for confirmation and, on yes, clears the stored
 * preferences, starts SigninActivity and finishes the host activity.
 */
package uss.nandhafarm.account;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import uss.nandhafarm.R;
import uss.nandhafarm.login.SigninActivity;
import uss.nandhafarm.utilities.AppController;
import uss.nandhafarm.utilities.SharingIntent;
import uss.nandhafarm.utilities.URL;


public class FragmentAccount extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    LinearLayout terms,privacy,refund;

    /**
     * Kept as a field because LayoutProperty finds its views through it rather than through a
     * parameter.
     */
    View rootview;

    public FragmentAccount() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootview=inflater.inflate(R.layout.fragment_account, container, false);
        // Must run after the inflate above, since every findViewById call in it reads rootview;
        // called earlier it would find a null rootview.
        LayoutProperty();
        return rootview;
    }

    private void LayoutProperty() {
        terms=(LinearLayout)rootview.findViewById(R.id.terms);
        privacy=(LinearLayout)rootview.findViewById(R.id.privacy);
        refund=(LinearLayout)rootview.findViewById(R.id.refund);


        terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The SharingIntent is built on each click from getActivity() at that moment, so
                // it uses whichever activity hosts the fragment then.
                SharingIntent sharingIntent=new SharingIntent(getActivity());
                sharingIntent.launchBrowser(URL.TermsCondition);
            }
        });
        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharingIntent sharingIntent=new SharingIntent(getActivity());
                sharingIntent.launchBrowser(URL.PrivacyPolicy);
            }
        });
       refund.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               SharingIntent sharingIntent=new SharingIntent(getActivity());
               sharingIntent.launchBrowser(URL.Refund);
           }
       });
    }

    private void logoutDialog(){
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
        builder.setMessage("Are you sure want to logout ?");
        builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Preferences are cleared before SigninActivity starts. Finishing the host
                // afterwards takes it off the back stack, so Back cannot return to the signed-in
                // screens.
                AppController.getInstance().getPrefManager().clear();
                startActivity(new Intent(getActivity(),SigninActivity.class));
                getActivity().finish();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // "No" only closes the dialog; nothing is cleared.
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog=builder.create();
        alertDialog.show();

    }
}
