/*
 * Shows the user's reservations for the restaurant in two sections, upcoming and past, read from
 * the shared lists App.resas_a_venir and App.resas_passees. On its first view the fragment shows
 * the loading child of a ViewSwitcher and starts SetupAsyncTask, which downloads XML from the
 * server and parses it with XmlHandlerResas. On success that task sets loaded and calls display,
 * which switches to the list child and inflates a header plus one row per reservation for each
 * section. Each row's button opens a confirmation dialog whose "Oui" runs SupResaAsyncTask; after
 * that request the parent activity is asked to invalidate the list. A failed load pops the
 * fragment off the back stack.
 */
package com.zenvanix.r167;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;

import org.xml.sax.SAXException;

public class TabResa_MesResasFragment extends Fragment {
	
	/**
	 * Becomes true only after a download parsed without exception; the instance keeps it, so a
	 * later onCreateView skips the network and builds the list at once.
	 */
	public boolean loaded=false;
	private TabResa parent;
	private ViewSwitcher vsMain;

	/**
	 * The stored activity is replaced in onAttach by the one the fragment is actually attached to.
	 */
	public TabResa_MesResasFragment(TabResa tab) {
		super();
		this.parent=tab;	
	}

	/**
	 * Used by the system when it recreates the fragment; onAttach gives it the activity.
	 */
	public TabResa_MesResasFragment() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the hosting activity is not a TabResa.
		this.parent=(TabResa)activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.resa_liste, container, false);
    	vsMain=(ViewSwitcher)view.findViewById(R.id.vsMain);
    	// vsMain must be assigned above before this, because display reads its children.
    	if(loaded) {
    		display(inflater);
    	} else {
    		TextView tvChargement=(TextView)view.findViewById(R.id.tvChargement);
    		Design.txt_bg(tvChargement);
    		// The inflater travels with the task so the list can be built in onPostExecute.
    		new SetupAsyncTask(inflater).execute();
    	}
		
		return view;
	}
	
	/**
	 * Inflates one resa_item row per reservation and appends it to ll_to_add in list order; an
	 * empty list adds nothing.
	 */
	private void ajouterDetailsResa(ArrayList<Item_Resa> res,LinearLayout ll_to_add, LayoutInflater inflater) {
		
		Resources r=getResources();
		
		for(final Item_Resa resa : res) {
			View vitem=inflater.inflate(R.layout.resa_item, null);
			
			TextView tvDateHeure=(TextView)vitem.findViewById(R.id.tvDateHeure);
			View vContenu=vitem.findViewById(R.id.vContenu);
			TextView tvDetail=(TextView)vitem.findViewById(R.id.tvDetail);			
			TextView tvSupprimer=(TextView)vitem.findViewById(R.id.tvSupprimer);
						
			Calendar c=resa.date;
			// The same Calendar is passed six times so each conversion in the FormatDataResa
			// string has its own argument.
			tvDateHeure.setText(String.format(getString(R.string.FormatDataResa), c, c, c, c, c, c));
			
			// Status 1 maps to confirmed and 2 to refused; 0 and any other value show EnAttente.
			int statut_string_id=R.string.EnAttente;
			if(resa.status==1) 		{statut_string_id=R.string.ResaConfirmee; }
			else if(resa.status==2) {statut_string_id=R.string.ResaRefusee; }
			
			// For a confirmed reservation for 4 people this gives the ResaConfirmee text, " - ",
			// then the Couverts plural form chosen and filled with 4.
			String detail=getString(statut_string_id)+" - "+r.getQuantityString(R.plurals.Couverts, resa.couverts, resa.couverts);
			tvDetail.setText(detail);
			
			// Only pending rows relabel the button to Annuler; other rows keep the layout's text,
			// and supResa picks the matching dialog by the same status test.
			if(resa.status==0) {
				tvSupprimer.setText(R.string.Annuler);
			}
			tvSupprimer.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					supResa(resa);
					
				}
			});
			
			// design
			Design.btn_selected_TV(tvDateHeure,6,false,true);
			Design.btn_not_selected(vContenu,6,false);
			Design.btn_not_selected_TV(tvDetail,0,false,false);
			Design.btn_selected_TV(tvSupprimer,6,true,true);
						
			ll_to_add.addView(vitem);
		}		
		
	}
	
	private void display(LayoutInflater inflater) {
		
    	// Moves from the loading child to the list child.
    	this.vsMain.showNext(); // va vers le deuxieme child
    	
    	View vBarreTitre = vsMain.findViewById(R.id.vBarreTitre);
    	TextView tvRetour=(TextView)vsMain.findViewById(R.id.tvRetour);
		LinearLayout llListeResas=(LinearLayout)vsMain.findViewById(R.id.llListeResas);
		
		// design
    	Design.btn_not_selected(vBarreTitre,0,false);
    	Design.btn_selected_TV(tvRetour,5,true,true);
    	
		// RESAS A VENIR
		View vEnTete=inflater.inflate(R.layout.liste_entete, null);
		TextView tvEnTete=(TextView)vEnTete.findViewById(R.id.tvEnTete);
		// With 3 upcoming reservations the header reads the VosResasAVenir text followed by "
		// (3)".
		tvEnTete.setText(getString(R.string.VosResasAVenir)+" ("+App.resas_a_venir.size()+")");
		Design.btn_selected_TV(tvEnTete,0,false,true);		
		llListeResas.addView(vEnTete);
		
		ajouterDetailsResa(App.resas_a_venir, llListeResas, inflater);
		
		// RESAS PASSEES
		vEnTete = inflater.inflate(R.layout.liste_entete, null);
		tvEnTete = (TextView)vEnTete.findViewById(R.id.tvEnTete);
		tvEnTete.setText(getString(R.string.VosResasPassees)+" ("+App.resas_passees.size()+")");
		Design.btn_selected_TV(tvEnTete,0,false,true);		
		llListeResas.addView(vEnTete);
		
		ajouterDetailsResa(App.resas_passees, llListeResas, inflater);		
		
		// fin - bouton "retour"
		tvRetour.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				parent.getSupportFragmentManager().popBackStack();			
			}
		});
		
	}
	
	private void supResa(final Item_Resa resa) {

		// The dialog uses the parent activity as its context.
		AlertDialog.Builder alert = new AlertDialog.Builder(parent); 
		if(resa.status==0) {
			alert.setTitle(R.string.AnnulerReservation);
			alert.setMessage(R.string.AnnulerReservationMessage); 
		} else {
			alert.setTitle(R.string.SupprimerReservation); 
			alert.setMessage(R.string.SupprimerReservationMessage); 
		}

		// The positive slot carries "Non" with no listener, so it only closes the dialog; the
		// confirming action sits on the negative slot.
		alert.setPositiveButton(R.string.Non, null); 

		alert.setNegativeButton(R.string.Oui, new DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface dialog, int whichButton) {  

				new SupResaAsyncTask(resa).execute();
			}
		});

		alert.show(); 
		
	}	

    private class SetupAsyncTask extends AsyncTask<Void, Void, Void> {
    	
        private LayoutInflater inflater;
        private boolean loadOK=false;
        
        public SetupAsyncTask(LayoutInflater inflater) {        	
            super();
            this.inflater = inflater;
        }

        @Override
        protected Void doInBackground(Void... params) {
        	
        	// The query identifies the device and the restaurant; the response is expected to be
        	// XML.
        	String resas_url=App.init.main_url+"/mobile/resa.php?droid&device_id="+App.getDeviceID(parent, true)+"&resto_id="+App.resto_id;

			try {
				URL url = new URL(resas_url);
				URLConnection urlConnection = url.openConnection();
				// A read stalling past 10 000 ms throws IOException, handled below as a failed
				// load.
				urlConnection.setReadTimeout(10000);

				// try-with-resources closes the stream even when parsing throws SAXException.
				try (InputStream in = urlConnection.getInputStream()) {
					XmlHandlerResas xml=new XmlHandlerResas();
					Xml.parse(in, Xml.Encoding.UTF_8, xml);
				}
				// Reached only when both the connection and the parse succeeded.
				loadOK=true;				

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			}
			
        	return null;
        }

        @Override
        protected void onPostExecute(Void result) {

        	// A screen left while loading keeps the reservations and shows them when opened again.
        	if(loadOK) {
        		loaded=true;
        		if(isAdded())
        			display(inflater);
        	} else {
        		Log.w("noo","resas load FAIL");
        		
    			// On failure the fragment removes itself from the back stack and a
    			// connection-error toast is shown.
    			parent.getSupportFragmentManager().popBackStack();
        		Toast.makeText(parent, R.string.ErreurConnection, Toast.LENGTH_SHORT).show();

        	}
        }
    }
	
    /**
     * Sends a deletion request for one reservation, showing parent dialog 3 while it runs.
     */
    private class SupResaAsyncTask extends AsyncTask<Void, Void, Void> {

    	Item_Resa resa;
    	private boolean supOK=false;
    	
    	public SupResaAsyncTask(Item_Resa resa) {
    		
    		super();
    		this.resa=resa;
    	}
    	
        @Override
        protected void onPreExecute() {
        	// Dialog id 3 is shown here and dismissed with the same id in onPostExecute, so the
        	// two calls must stay paired.
        	parent.showDialog(3);
        }
        
        @Override
        protected Void doInBackground(Void... params) {
        	
        	String resas_url=App.init.main_url+"/mobile/resa.php?droid";        	
        	resas_url+="&device_id="+App.getDeviceID(parent,true);
        	resas_url+="&resto_id="+App.resto_id;
        	// The del parameter carries the reservation id to remove.
        	resas_url+="&del="+resa.id;
        	
			// construction de l'URL
			try {				
				URL url=new URL(resas_url);
				URLConnection urlConnection=url.openConnection();
				urlConnection.setReadTimeout(10000);
				
				try (InputStream in=urlConnection.getInputStream()) {
					// At most 20 bytes are read and their content is not examined; success means
					// only that no IOException occurred.
					byte[] chaine=new byte[20];
					in.read(chaine);
				}
				supOK=true;

			} catch (IOException e) {
				Log.w("noo","sup Resa FAIL");
				e.printStackTrace();
			}


        	return null;
        }

        @Override
        protected void onPostExecute(Void result) {
        	
        	// Runs whether or not the request failed: the dialog closes and the list is
        	// invalidated either way. A request that could not be sent is told.
        	parent.dismissDialog(3);
        	if(!supOK)
        		Toast.makeText(parent, R.string.ErreurConnection, Toast.LENGTH_SHORT).show();
        	parent.invalidateMesResas();
        	
        }
    }    


}
