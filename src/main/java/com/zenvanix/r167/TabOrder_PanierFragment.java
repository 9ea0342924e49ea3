/*
 * Shows either the current cart or the lines of an order that has already been sent, and lets the
 * user edit the cart and send it as an order. onResume redraws the list from App.panier when no
 * order was given, with rows that can be edited, and from order.plats otherwise, with rows that
 * are read-only. The Commander button leads through clicCommander, which checks the cart and may
 * ask for an establishment, then commander_testCB, which may ask about card payment, then
 * envoiCommande. That last step starts EnvoiCommandeAsyncTask, which POSTs the cart and shows the
 * server's answer. The dialogs and the task share multiresto_id, paiement_cb and the static App
 * state. onCreateView must run before the drawing methods, because they use the inflater and
 * llPanierItems it sets.
 */
package com.zenvanix.r167;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class TabOrder_PanierFragment extends Fragment {
    
    /**
     * Bundle key for the shown order's id; the value -1 stands for the cart.
     */
    private static final String KEY_ORDER_ID = "TabOrder_PanierFragment:order_id";

    /**
     * Host activity, set by the constructor or by onAttach; it is the context for dialogs,
     * preferences and the managed progress dialog 0.
     */
    private TabOrder parent;
    private LinearLayout llPanierItems;
    
    /**
     * Kept from onCreateView so the drawing methods and the edit dialog can inflate rows later.
     */
    private LayoutInflater inflater;
    
    /**
     * Null means the editable cart in App.panier; otherwise it is a sent order that is shown
     * read-only.
     */
    private Item_Order order;
    
    /**
     * Set by the card-payment dialog and sent only when orderMode is 3.
     */
    private boolean paiement_cb = false;
    /**
     * Id from App.multi chosen in the establishment list; it stays 0 when no list is shown, and it
     * is sent whenever orderMode is 2 or more.
     */
    private int multiresto_id = 0;
    
    @Override
    public void onResume() {
        super.onResume();
        // Redrawing on every resume makes changes made to App.panier on other screens show up.
        if (order == null)
            drawActualPanier();
        else
            drawOrderPanier();
    }
    
    public TabOrder_PanierFragment(TabOrder _parent, Item_Order _order) {
        parent = _parent;
        order = _order;
    }

    /**
     * Used by the system when it recreates the fragment. onAttach gives it the activity, and
     * onCreate finds the order again in App.orders by the id saved with it (-1 for the cart).
     */
    public TabOrder_PanierFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires a TabOrder host; after recreation this is the only place that sets
        // parent.
        parent = (TabOrder) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved -1 leaves order null, so the fragment shows the cart; any other value is looked
        // up again with App.orders.get.
        if (savedInstanceState != null && savedInstanceState.getInt(KEY_ORDER_ID) != -1)
            order = App.orders.get(savedInstanceState.getInt(KEY_ORDER_ID));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_ORDER_ID, order == null ? -1 : order.id);
    }
    
    @Override
    public View onCreateView(LayoutInflater _inflater, ViewGroup container, Bundle savedInstanceState) {
        inflater = _inflater;
        View view = inflater.inflate(R.layout.order_panier, container, false);
        
        /* topbar */
        View vTopBar = view.findViewById(R.id.vTopBar);
        TextView tvRetour = (TextView)view.findViewById(R.id.tvRetour);
        
        /* panier items */
        llPanierItems = (LinearLayout)view.findViewById(R.id.llPanierItems);
        
        /* design */
        Design.btn_not_selected(vTopBar, 0, false);
        Design.btn_selected_TV(tvRetour, 4, true, true);
        
        /* behavior */
        tvRetour.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {
            parent.getSupportFragmentManager().popBackStack();
        }});
        
        // The send button exists only for the cart, not for a past order.
        if (order == null) {
            /* bouton De commander */
            TextView tvCommander = (TextView)view.findViewById(R.id.tvCommander);
            Design.btn_selected_TV(tvCommander, 4, true, true);
            tvCommander.setVisibility(View.VISIBLE);
            tvCommander.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {
                // App.orderState becomes 1 after a successful send in onPostExecute, and from then
                // on taps only show a toast.
                if (App.orderState == 0)
                    clicCommander();
                else
                    Toast.makeText(parent, R.string.CommandeDejaEnvoyee, Toast.LENGTH_SHORT).show();
            }});
        }
        
        return view;
    }
    
    private void drawActualPanier() {
        // Called again after each edit, so the old rows are cleared before the cart is re-added.
        llPanierItems.removeAllViews();
        for (final Item_PanierPlat item : App.panier) {
            View item_view = inflater.inflate(R.layout.order_panier_item, null);
            TextView tvNomPlat = (TextView)item_view.findViewById(R.id.tvNomPlat);
            TextView tvQtePlat = (TextView)item_view.findViewById(R.id.tvQtePlat);
            // For example, a dish "Soupe" at 4.5 with currency "€" gives "Soupe - 4.50 €"; the
            // decimal mark follows the default locale.
            final String nom_item = String.format("%s - %.2f %s", item.nom_plat, item.prix_plat, App.infos.currency);
            tvNomPlat.setText(nom_item);
            tvQtePlat.setText(item.qty+"");
            // The note row stays hidden unless the line has a non-empty note.
            if (!"".equals(item.note)) {
                TextView tvNotePlat = (TextView)item_view.findViewById(R.id.tvNotePlat);
                tvNotePlat.setVisibility(View.VISIBLE);
                tvNotePlat.setText(item.note);
            }
            // Lines can be edited only before an order has been sent; after that a tap does
            // nothing.
            item_view.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {
                if (App.orderState == 0) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(parent);
                    alert.setTitle(nom_item);
                    final View dialog_view = inflater.inflate(R.layout.order_item_dialog, null);
                    final EditText etQty = (EditText)dialog_view.findViewById(R.id.etQty);
                    final EditText etNote = (EditText)dialog_view.findViewById(R.id.etNote);
                    etQty.setText(item.qty+"");
                    etNote.setText(item.note);
                    alert.setView(dialog_view);
                    // This button only closes the dialog and leaves the line unchanged.
                    alert.setPositiveButton(R.string.Annuler, null);
                    alert.setNeutralButton(R.string.Supprimer, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Deletes the line and redraws so the list matches App.panier.
                            App.panier.remove(item);
                            drawActualPanier();
                        }
                    });
                    alert.setNegativeButton(R.string.OK, new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int which) {
                        // An empty or unreadable field keeps the quantity the line had.
                        int qty = item.qty;
                        try {
                            qty = Integer.parseInt(etQty.getText().toString());
                        } catch (NumberFormatException e) {
                            // qty stays as it was
                        }
                        // Typing 0 or a negative number removes the line; the note is saved only
                        // when the line is kept.
                        if (qty <= 0)
                            App.panier.remove(item);
                        else {
                            item.qty = qty;
                            item.note = etNote.getText().toString();
                        }
                        drawActualPanier();
                    }});
                    alert.show();
                }
            }});
            llPanierItems.addView(item_view);
        }
    }
    
    private void drawOrderPanier() {
        llPanierItems.removeAllViews();
        // Past-order rows get no click listener, so they cannot be edited.
        for (final Item_OrderPlat item : order.plats) {
            View item_view = inflater.inflate(R.layout.order_panier_item, null);
            TextView tvNomPlat = (TextView)item_view.findViewById(R.id.tvNomPlat);
            TextView tvQtePlat = (TextView)item_view.findViewById(R.id.tvQtePlat);
            // Sent orders use prix_unitaire and qte rather than the cart's prix_plat and qty.
            final String nom_item = String.format("%s - %.2f %s", item.nom_plat, item.prix_unitaire, App.infos.currency);
            tvNomPlat.setText(nom_item);
            tvQtePlat.setText(item.qte+"");
            if (!"".equals(item.note)) {
                TextView tvNotePlat = (TextView)item_view.findViewById(R.id.tvNotePlat);
                tvNotePlat.setVisibility(View.VISIBLE);
                tvNotePlat.setText(item.note);
            }
            llPanierItems.addView(item_view);
        }
    }
    
    private void clicCommander() {
        // An empty cart stops here with a message, and nothing is sent.
        if (App.panier.size() == 0) {
            AlertDialog.Builder alert = new AlertDialog.Builder(parent);
            alert.setTitle(R.string.PanierVide);
            alert.setMessage(R.string.PanierVideMessage);
            alert.setPositiveButton(R.string.OK, null);
            alert.show();
            return;
        }
        
        // In orderMode 0 the send is dropped and only written to the log.
        if (App.orderMode == 0) {
            Log.i("noo", "mode consultation, abandon");
            return;
        }
        
        boolean validInfosLivraison = true;
        // Delivery requires the validInfosLivraison preference; it defaults to false, so until it
        // is set the user is offered the delivery-info screen instead.
        if (App.orderMode == 3)
            validInfosLivraison = parent.getPreferences(Activity.MODE_PRIVATE).getBoolean("validInfosLivraison", false);
        if (!validInfosLivraison) {
            AlertDialog.Builder alert = new AlertDialog.Builder(parent);
            alert.setTitle(R.string.MesInfosDeLivraison);
            alert.setMessage(R.string.MesInfosDeLivraisonMessage);
            alert.setPositiveButton(R.string.Modifier, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    parent.clicInfosLivraison();
                }
            });
            alert.setNegativeButton(R.string.Fermer, null);
            alert.show();
            return;
        }
        
        int nb_multiresto = App.multi.size();
        // For orderMode 2 or 3 with establishments listed, the user picks one first; dismissing
        // the list without a choice sends nothing.
        if ((App.orderMode > 1) && (nb_multiresto > 0)) {
            CharSequence[] multirestos = new CharSequence[nb_multiresto];
            for (int i=0;i<nb_multiresto;i++)
                multirestos[i] = App.multi.get(i).name;
            AlertDialog.Builder alert = new AlertDialog.Builder(parent);
            alert.setIcon(android.R.drawable.ic_dialog_map);
            alert.setTitle(R.string.EtablissementMessage);
            alert.setItems(multirestos, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    multiresto_id = App.multi.get(which).id;
                    commander_testCB();
                }
            });
            alert.show();
        } else
            commander_testCB();
    }
    
    private void commander_testCB() {
        // Both buttons send the order and differ only in the paiement_cb value they set; other
        // modes skip the question.
        if (App.orderMode == 3) {
            AlertDialog.Builder alert = new AlertDialog.Builder(parent);
            alert.setTitle(R.string.PaiementCB);
            alert.setMessage(R.string.PaiementCBMessage);
            alert.setPositiveButton(R.string.Non, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    paiement_cb = false;
                    envoiCommande();
                }
            });
            alert.setNegativeButton(R.string.Oui, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    paiement_cb = true;
                    envoiCommande();
                }
            });
            alert.show();
        } else
            envoiCommande();
    }
    
    private void envoiCommande() {
        // A new task is made each time because an AsyncTask instance can be executed only once.
        new EnvoiCommandeAsyncTask().execute();
    }
    
    private class EnvoiCommandeAsyncTask extends AsyncTask<Void, Void, Integer> {
        protected void onPreExecute() {
            // The progress dialog stays up for the whole network call and is dismissed in
            // onPostExecute.
            parent.showDialog(0);
        }
        protected Integer doInBackground(Void... arg0) {
            // Runs off the UI thread; it builds a form-encoded POST to App.init.order_add.
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(App.init.order_add);
            try {
                String device_token = C2DMManager.readRegIdFromFile(parent);
                // A missing push registration id is sent as an empty string.
                if (device_token == null)
                    device_token = "";
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("droid", ""));
                nameValuePairs.add(new BasicNameValuePair("resto_id", App.resto_id));
                nameValuePairs.add(new BasicNameValuePair("device_token", device_token));
                nameValuePairs.add(new BasicNameValuePair("device_id", App.getDeviceID(parent, false)));
                nameValuePairs.add(new BasicNameValuePair("device_name", App.getGoogleAccount(parent, false)));
                // For orderMode 1 to 3, exactly one of preorder, takeaway and delivery is "1".
                nameValuePairs.add(new BasicNameValuePair("preorder", App.orderMode == 1 ? "1" : "0"));
                nameValuePairs.add(new BasicNameValuePair("takeaway", App.orderMode == 2 ? "1" : "0"));
                nameValuePairs.add(new BasicNameValuePair("delivery", App.orderMode == 3 ? "1" : "0"));
                if (App.orderMode >= 2)
                    nameValuePairs.add(new BasicNameValuePair("multiresto_id", multiresto_id+""));
                if (App.orderMode == 3) {
                    SharedPreferences settings = parent.getPreferences(Activity.MODE_PRIVATE);
                    nameValuePairs.add(new BasicNameValuePair("tel", settings.getString("order_tel", "")));
                    nameValuePairs.add(new BasicNameValuePair("email", settings.getString("order_email", "")));
                    nameValuePairs.add(new BasicNameValuePair("nom", settings.getString("order_nom", "")));
                    // The two address lines are joined with a newline, so "12 rue Haute" and "Bât
                    // B" become "12 rue Haute\nBât B".
                    nameValuePairs.add(new BasicNameValuePair("rue", settings.getString("order_adresse1", "")+"\n"+settings.getString("order_adresse2", "")));
                    nameValuePairs.add(new BasicNameValuePair("acces_info", settings.getString("order_acces", "")));
                    nameValuePairs.add(new BasicNameValuePair("cp", settings.getString("order_codepostal", "")));
                    nameValuePairs.add(new BasicNameValuePair("ville", settings.getString("order_ville", "")));
                    nameValuePairs.add(new BasicNameValuePair("obs", settings.getString("order_observations", "")));
                    nameValuePairs.add(new BasicNameValuePair("paiement_cb", paiement_cb ? "1" : "0"));
                }
                // Each cart line becomes one field; for example, id 42 with priceDetailChoice 1,
                // qty 2 and note "sans sel" gives plats[42.1]=2_sans sel, and with choice -1 and
                // no note it gives plats[42]=2.
                for (Item_PanierPlat item : App.panier) {
                    String key = "plats["+item.id;
                    if (item.priceDetailChoice != -1)
                        key += "."+item.priceDetailChoice;
                    key += "]";
                    String value = item.qty+"";
                    if (!"".equals(item.note))
                        value += "_"+item.note;
                    nameValuePairs.add(new BasicNameValuePair(key, value));
                }
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = httpclient.execute(httppost);
                String responseText = EntityUtils.toString(response.getEntity());
                Log.i("noo", "EnvoiCommandeAsyncTask responseText : ["+responseText+"]");
                // The reply must be a bare integer; any other text throws NumberFormatException
                // and ends as -1.
                return Integer.parseInt(responseText);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                /* erreur de connection */
                e.printStackTrace();
            } catch (NumberFormatException e) {
                /* erreur de format */
                e.printStackTrace();
            }
            // Every caught failure, whether network or format, is reported as -1.
            return -1;
        }
        protected void onPostExecute(Integer result) {
            parent.dismissDialog(0);
            AlertDialog.Builder alert = new AlertDialog.Builder(parent);
            // Results below 100 are failures: -1 is a connection error, 4 and 5 have their own
            // messages, and any other value is shown as a code. Results of 100 or more count as
            // success.
            if (result < 100) {
                alert.setIcon(android.R.drawable.ic_dialog_alert);
                if (result == -1)
                    alert.setMessage(R.string.ErreurConnection);
                else if (result == 4)
                    alert.setMessage(R.string.CommandeBanni);
                else if (result == 5)
                    alert.setMessage(R.string.ServiceClos);
                else
                    alert.setMessage(parent.getString(R.string.CommandeEchec)+"\n\n(E "+result+")");
            } else {
                // Marks the order as sent, which blocks further sends and cart edits.
                App.orderState = 1;
                // Mes commandes reloads to show the new order.
                parent.invalidateMesCommandes();
                alert.setTitle(R.string.CommandeEnvoyee);
                String message = "";
                // For a pre-order the server's number is shown as the order code, for example
                // "…\n\nCode: 1234" when the result is 1234.
                if (App.orderMode == 1)
                    message = App.infos.preorder_confirmation+"\n\n"+parent.getString(R.string.CodeCommande)+result;
                else if (App.orderMode == 2)
                    message = App.infos.takeaway_confirmation;
                else if (App.orderMode == 3)
                    message = App.infos.delivery_confirmation;
                alert.setMessage(message);
            }
            alert.setPositiveButton(R.string.OK, null);
            // The user has to press OK, so the dialog cannot be cancelled by pressing back.
            alert.setCancelable(false);
            alert.show();
        }
    }
}
