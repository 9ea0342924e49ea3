/*
 * Hosts the reservation tab. It starts on the main fragment and puts the form or the reservation
 * list in its place, adding each to the back stack. It also builds the managed dialogs: a
 * date-time picker that writes the chosen time into the form, an error message for unfilled
 * fields, and two progress dialogs. The constructor stores the instance in App.tabResa so other
 * code can reach it. The form and list fragments are created once and reused; after recreation
 * they are found again by their tags.
 */
package com.zenvanix.r167;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.googlecode.melvono.widgets.DateSlider.DateSlider;
import com.googlecode.melvono.widgets.DateSlider.DateTimeSlider;
import com.googlecode.melvono.widgets.DateSlider.labeler.TimeLabeler;

import java.util.Calendar;

public class TabResa extends FragmentActivity {
    /**
     * Created on first use by clicDemandeResa and reused; the date dialog writes into it, so it
     * must exist before dialog 0 is shown.
     */
    private TabResa_FormFragment form = null;
    /**
     * Reused like form; invalidateMesResas marks it for reload.
     */
    private TabResa_MesResasFragment mesResas = null;
    
    public TabResa() {
        // Registers the instance as soon as it is built, before onCreate runs.
        App.tabResa = this;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_empty);
        
        /* main fragment */
        if (savedInstanceState != null) {
            Log.v("noo", "TabResa savedInstanceState != null");
            // The system restored the fragments; the form and the list are found again by their
            // tags.
            form = (TabResa_FormFragment) getSupportFragmentManager().findFragmentByTag("form");
            mesResas = (TabResa_MesResasFragment) getSupportFragmentManager().findFragmentByTag("mesResas");
        } else {
            // Added only on first creation; on restore the system puts back whatever fragments
            // were shown.
            TabResa_MainFragment mainscreen = new TabResa_MainFragment(this);
            getSupportFragmentManager().beginTransaction().add(R.id.vMain, mainscreen).commit();
        }
    }
    
    /* Dialogs: 0 date/heure, 1 erreur, 2 envoi, 3 en cours */
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        Log.v("noo", "onCreateDialog "+id);
        if (id == 0) {
            DateSlider.OnDateSetListener mDateTimeSetListener = new DateSlider.OnDateSetListener() {
                public void onDateSet(DateSlider view, Calendar selectedDate) {
                    // Rounds the minute down to a multiple of the slider's interval; with an
                    // interval of 15, minute 37 becomes 30.
                    int minute = (selectedDate.get(Calendar.MINUTE) / TimeLabeler.MINUTEINTERVAL) * TimeLabeler.MINUTEINTERVAL;
                    selectedDate.set(Calendar.MINUTE, minute);
                    form.setDate(selectedDate);
                }
            };
            Calendar initialTime = Calendar.getInstance();
            Calendar minTime = Calendar.getInstance();
            // The picker opens one hour ahead, and the current time is the earliest time it
            // allows.
            initialTime.add(Calendar.HOUR, 1);
            dialog = new DateTimeSlider(this, mDateTimeSetListener, initialTime, minTime, null);
        } else if (id == 1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.Reservation);
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.setMessage(R.string.ResaChampsNonRemplis);
            builder.setNeutralButton(R.string.OK, null);
            dialog = builder.create();
        } else if (id == 2) {
            ProgressDialog progressDialog = new ProgressDialog(this);
            dialog = progressDialog;
            progressDialog.setMessage(getString(R.string.EnvoiReservation));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
        } else if (id == 3) {
            ProgressDialog progressDialog = new ProgressDialog(this);
            dialog = progressDialog;
            progressDialog.setMessage(getString(R.string.EnCours));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
        } else
            dialog = null;
        return dialog;
    }
    
    public void clicDemandeResa() {
        if (form == null)
            form = new TabResa_FormFragment(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.vMain, form, "form");
        // Back returns to the screen shown before the form.
        transaction.addToBackStack(null);
        transaction.commit();
    }
    
    public void clicMesResas() {
        if (mesResas == null)
            mesResas = new TabResa_MesResasFragment(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.vMain, mesResas, "mesResas");
        transaction.addToBackStack(null);
        transaction.commit();
    }
    
    public void invalidateMesResas() {
        Log.v("noo", "invalidateMesResas");
        if (mesResas != null) {
            Log.v("noo", "mesResas != null");
            // Clearing loaded makes the list fetch again next time it is shown; if it is on
            // screen, replacing it with itself rebuilds its view at once, without a back-stack
            // entry.
            mesResas.loaded = false;
            if (mesResas.isVisible()) {
                Log.v("noo", "mesResas is Visible");
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.vMain, mesResas);
                transaction.commit();
            } else
                Log.v("noo", "mesResas is NOT Visible");
        } else
            Log.v("noo", "mesResas == null");
    }
}
