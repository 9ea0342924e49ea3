/*
 * Builds the main screen of the ordering tab. Its buttons hand off to the TabOrder activity for
 * the basket, the order list and the delivery details. A line shows the order mode, and a phone
 * button offers to open the dialer on the restaurant's number. The basket button's label carries
 * the total quantity in App.panier and is refreshed each time the fragment resumes.
 */
package com.zenvanix.r167;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class TabOrder_MainFragment extends Fragment {
    private TabOrder parent;
    /**
     * Kept as a field so onResume can relabel it. It is set in onCreateView, which runs before
     * onResume.
     */
    private TextView tvMonPanier;

    public TabOrder_MainFragment(TabOrder _parent) {
        parent = _parent;
    }

    /**
     * Used by the system when it recreates the fragment; onAttach gives it the activity.
     */
    public TabOrder_MainFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the hosting activity to be a TabOrder.
        parent = (TabOrder) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_order, container, false);

        TextView tvOrderMode = (TextView) view.findViewById(R.id.tvOrderMode);
        tvMonPanier = (TextView) view.findViewById(R.id.tvMonPanier);
        TextView tvMesCommandes = (TextView) view.findViewById(R.id.tvMesCommandes);
        TextView tvMesInfosDeLivraison = (TextView) view.findViewById(R.id.tvMesInfosDeLivraison);
        TextView tvOuContactezNousDirectement = (TextView) view.findViewById(R.id.tvOuContactezNousDirectement);
        TextView tvParTelephone = (TextView) view.findViewById(R.id.tvParTelephone);

        Design.txt_bg(tvOrderMode);
        Design.color_TV(tvMonPanier, 8, true, true);
        Design.color_TV(tvMesCommandes, 8, true, true);
        Design.btn_selected_TV(tvMesInfosDeLivraison, 8, true, true);
        Design.txt_bg(tvOuContactezNousDirectement);
        Design.btn_selected_TV(tvParTelephone, 8, true, true);

        // App.infos.order_connected is read only when the view is built, so a later change shows
        // only after the view is next created.
        tvOrderMode.setText(App.infos.order_connected ? R.string.order_connected_true : R.string.order_connected_false);

        tvMonPanier.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Passes no order, and TabOrder hands this null on to the new basket fragment.
                parent.clicMonPanier(null);
            }
        });
        tvMesCommandes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                parent.clicMesCommandes();
            }
        });
        tvMesInfosDeLivraison.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                parent.clicInfosLivraison();
            }
        });
        tvParTelephone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alert = new AlertDialog.Builder(parent);
                alert.setTitle(R.string.CommandeParTelephone);
                // The message resource is a format string, and the restaurant's phone number fills
                // its placeholder.
                alert.setMessage(String.format(getString(R.string.CommandeParTelephoneMessage), App.infos.Tel_Resto));
                alert.setPositiveButton(R.string.Non, null);
                alert.setNegativeButton(R.string.Oui, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ACTION_DIAL opens the dialer with the number filled in and leaves
                        // placing the call to the user, so no call permission is needed. The Non
                        // button only closes the dialog.
                        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + App.infos.Tel_Resto)));
                    }
                });
                alert.show();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because this runs on every resume, the count is refreshed when the user comes back from
        // the basket with Back.
        int nbArticles = 0;
        // Sums quantities, not entries. Two basket lines with qty 2 and 3 show (5), and an empty
        // basket shows (0).
        for (Item_PanierPlat item : App.panier) nbArticles += item.qty;
        tvMonPanier.setText(getString(R.string.MonPanier) + " (" + nbArticles + ")");
    }


}
