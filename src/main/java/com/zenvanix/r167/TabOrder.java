/*
 * Hosts the ordering tab. One container first holds the main menu, and the basket or the order
 * list is then swapped in by a replace placed on the back stack, so Back returns to the menu. Each
 * instance registers itself in App.tabOrder when constructed. The order list fragment is kept in a
 * field, so one instance is reused and can be told to refresh through invalidateMesCommandes.
 * Delivery details are edited in a dialog and stored in the activity's private preferences,
 * together with a flag saying whether they are complete enough. Progress dialogs for sending and
 * cancelling an order come from onCreateDialog.
 */
package com.zenvanix.r167;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

public class TabOrder extends FragmentActivity {

    /**
     * Kept across calls so the same order list is reused. It is null until first opened; after
     * recreation it is whatever fragment the manager holds under the tag mesCommandes.
     */
    private TabOrder_MesCommandesFragment mesCommandes = null;

    public TabOrder() {
        // Every new instance overwrites the static reference, including one the system creates on
        // recreation.
        App.tabOrder = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_empty);
        // After recreation the system restores the fragments; the order list is found again by
        // its tag.
        if (savedInstanceState != null) {
            mesCommandes = (TabOrder_MesCommandesFragment) getSupportFragmentManager().findFragmentByTag("mesCommandes");
            return;
        }
        // Runs only on a fresh start. On recreation the manager has already restored the
        // fragments, and adding the main screen again would put a second copy in the container.
        TabOrder_MainFragment mainscreen = new TabOrder_MainFragment(this);
        getSupportFragmentManager().beginTransaction().add(R.id.vMain, mainscreen).commit();
    }


    public void clicMonPanier(Item_Order order) {
        FragmentManager fmOrder = this.getSupportFragmentManager();
        FragmentTransaction ftOrder = fmOrder.beginTransaction();
        // A new basket fragment is made on every call for the given order. The main screen passes
        // null here.
        final Fragment panier = new TabOrder_PanierFragment(this, order);
        ftOrder.replace(R.id.vMain, panier);
        ftOrder.addToBackStack(null);
        ftOrder.commit();
    }

    public void clicMesCommandes() {
        if (mesCommandes == null) {
            mesCommandes = new TabOrder_MesCommandesFragment(this);
        }
        FragmentManager fmOrder = this.getSupportFragmentManager();
        FragmentTransaction ftOrder = fmOrder.beginTransaction();
        // This tag must stay equal to the one onCreate searches for, or the field is lost after
        // recreation.
        ftOrder.replace(R.id.vMain, mesCommandes, "mesCommandes");
        ftOrder.addToBackStack(null);
        ftOrder.commit();
    }

    public void clicInfosLivraison() {
        LayoutInflater factory = LayoutInflater.from(this);
        final View orderAddressDialogView = factory.inflate(R.layout.order_address_dialog, null);
        final EditText etNom = (EditText) orderAddressDialogView.findViewById(R.id.etNom);
        final EditText etTel = (EditText) orderAddressDialogView.findViewById(R.id.etTel);
        final EditText etEmail = (EditText) orderAddressDialogView.findViewById(R.id.etEmail);
        final EditText etAdresse1 = (EditText) orderAddressDialogView.findViewById(R.id.etAdresse1);
        final EditText etAdresse2 = (EditText) orderAddressDialogView.findViewById(R.id.etAdresse2);
        final EditText etAcces = (EditText) orderAddressDialogView.findViewById(R.id.etAcces);
        final EditText etCodePostal = (EditText) orderAddressDialogView.findViewById(R.id.etCodePostal);
        final EditText etVille = (EditText) orderAddressDialogView.findViewById(R.id.etVille);
        final EditText etObservations = (EditText) orderAddressDialogView.findViewById(R.id.etObservations);
        // load if exists
        final SharedPreferences settings = getPreferences(MODE_PRIVATE);
        etNom.setText(settings.getString("order_nom", ""));
        etTel.setText(settings.getString("order_tel", ""));
        etEmail.setText(settings.getString("order_email", ""));
        etAdresse1.setText(settings.getString("order_adresse1", ""));
        etAdresse2.setText(settings.getString("order_adresse2", ""));
        etAcces.setText(settings.getString("order_acces", ""));
        etCodePostal.setText(settings.getString("order_codepostal", ""));
        etVille.setText(settings.getString("order_ville", ""));
        etObservations.setText(settings.getString("order_observations", ""));

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setIcon(android.R.drawable.ic_dialog_map);
        alert.setTitle(R.string.VosInformations);
        alert.setView(orderAddressDialogView);
        // The positive button, labelled Annuler, only closes the dialog. Saving happens on the
        // negative button, labelled Enregistrer.
        alert.setPositiveButton(R.string.Annuler, null);
        alert.setNegativeButton(R.string.Enregistrer, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // store
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("order_nom", etNom.getText().toString());
                editor.putString("order_tel", etTel.getText().toString());
                editor.putString("order_email", etEmail.getText().toString());
                editor.putString("order_adresse1", etAdresse1.getText().toString());
                editor.putString("order_adresse2", etAdresse2.getText().toString());
                editor.putString("order_acces", etAcces.getText().toString());
                editor.putString("order_codepostal", etCodePostal.getText().toString());
                editor.putString("order_ville", etVille.getText().toString());
                editor.putString("order_observations", etObservations.getText().toString());
                // Only six fields are checked, each against a minimum length: name, postcode and
                // city need 2 characters, while phone, email and the first address line need 6.
                // For example, a 5-digit phone gives false even when every other field is filled.
                // The second address line, access and notes never count.
                editor.putBoolean("validInfosLivraison", (etNom.getText().length() >= 2)
                                && (etTel.getText().length() >= 6)
                                && (etEmail.getText().length() >= 6)
                                && (etAdresse1.getText().length() >= 6)
                                && (etCodePostal.getText().length() >= 2)
                                && (etVille.getText().length() >= 2));
                // commit writes synchronously before the dialog closes, so code that reads the
                // preferences right afterwards sees the new values.
                editor.commit();
            }
        });
        // The dialog is not cancelable, so Back or a touch outside does not close it; only the two
        // buttons do.
        alert.setCancelable(false);
        alert.show();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        ProgressDialog dialog = new ProgressDialog(this);
        // Id 0 gets the sending message and id 1 the cancelling message. Any other id yields an
        // indeterminate spinner with no message.
        if (id == 0) {
            dialog.setMessage(getString(R.string.EnvoiCommande));
        } else if (id == 1) {
            dialog.setMessage(getString(R.string.AnnulationCommande));
        }
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        return dialog;
    }


    public void invalidateMesCommandes() {
        Log.v("noo", "invalidateMesCommandes");
        if (mesCommandes != null) {
            Log.v("noo", "mesCommandes != null");
            // The loaded flag is cleared even when the fragment is off screen, so it is already
            // cleared when the fragment is next shown.
            mesCommandes.loaded = false;
            if (mesCommandes.isVisible()) {
                Log.v("noo", "mesCommandes is Visible");
                // redraw...
                FragmentManager fmOrder = this.getSupportFragmentManager();
                FragmentTransaction ftOrder = fmOrder.beginTransaction();
                // No back stack entry is added here, so this step does not change what Back does.
                ftOrder.replace(R.id.vMain, mesCommandes);
                ftOrder.commit();
            } else {
                Log.v("noo", "mesCommandes is NOT Visible");
            }
        } else {
            Log.v("noo", "mesCommandes == null");
        }
    }
}
