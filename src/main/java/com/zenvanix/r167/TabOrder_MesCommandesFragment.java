/*
 * Lists the user's orders for the current restaurant in two sections, orders in progress then
 * finished orders, and lets the user cancel a pending order. When a view is created, the orders
 * are shown at once if an earlier load succeeded; otherwise a loading text is styled and
 * SetupAsyncTask fetches the list as XML and parses it with XmlHandlerCommandes. The list is then
 * built from App.orders_encours and App.orders_terminees. The public loaded flag links the task to
 * later view creations. Cancelling asks for confirmation, sends a request through
 * CancelOrderAsyncTask, and then hands control to parent.invalidateMesCommandes.
 */
package com.zenvanix.r167;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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

public class TabOrder_MesCommandesFragment extends Fragment
{
	// UI
	private ViewSwitcher vsMain;
	
	// DATA
	public boolean loaded = false;
	
	// SYS
	private TabOrder parent;
	
	/**
	 * The parent set here is replaced in onAttach by the attached activity, so both constructors
	 * end up with the same reference.
	 */
	public TabOrder_MesCommandesFragment(TabOrder _parent)
	{
		parent = _parent;
	}
	
	/**
	 * Used by the system when it recreates the fragment; onAttach gives it the activity.
	 */
	public TabOrder_MesCommandesFragment()
	{
	}
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// The hosting activity must be a TabOrder, or this cast throws ClassCastException.
		parent = (TabOrder) activity;
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
		View view = inflater.inflate(R.layout.order_commandes, container, false);
		
		vsMain = (ViewSwitcher) view.findViewById(R.id.vsMain);
		
		// loaded stays on the fragment instance, so a view recreated after an earlier successful
		// load skips the network fetch and shows the list from the App lists.
		if(loaded)
		{
			display(inflater);
		}
		else
		{
			TextView tvChargement = (TextView) view.findViewById(R.id.tvChargement);
			Design.txt_bg(tvChargement);
			
			// The task keeps this inflater and uses it to build the rows once the data arrives.
			new SetupAsyncTask(inflater).execute();
		}
		
        return view;
    }

	// ############################################################################################
	// AJOUTER CONTENU COMMANDE (en cours / terminee)
    
    private void ajouterContenu(boolean enCours, LinearLayout layout, LayoutInflater inflater)
    {
    	// Appends one header holding the section title and order count, then one row per order, to
    	// the given layout. An empty list still gets a header, for example "… (0)".
    	ArrayList<Item_Order> elems;
		if(enCours)
			elems = App.orders_encours;
		else
			elems = App.orders_terminees;
		
		int resTitre = R.string.VosCommandesTerminees;
		if(enCours)
			resTitre = R.string.VosCommandesEnCours;
		
		View vEnTete = inflater.inflate(R.layout.liste_entete, null);
		TextView tvEnTete = (TextView) vEnTete.findViewById(R.id.tvEnTete);
		Design.btn_selected_TV(tvEnTete, 0, false, true);
		tvEnTete.setText(getString(resTitre) + " ("+elems.size()+")");
		layout.addView(vEnTete);
		
		for(final Item_Order order : elems)
		{
			final View detail = inflater.inflate(R.layout.order_item, null);
			
			View vContenu = detail.findViewById(R.id.vContenu);
			TextView tvDateHeure = (TextView) detail.findViewById(R.id.tvDateHeure);
			TextView tvDetail = (TextView) detail.findViewById(R.id.tvDetail);
			TextView tvConsulter = (TextView) detail.findViewById(R.id.tvConsulter);
			
			// formatage
			Design.btn_not_selected(vContenu, 6, false);
			Design.btn_selected_TV(tvDateHeure, 6, false, true);
			Design.btn_not_selected_TV(tvDetail, 0, false, false);
			Design.btn_selected_TV(tvConsulter, 6, true, true);
			
			// préparer texte
			Calendar date = order.crea_date;
			// The same Calendar is passed six times so that the format resource can print several
			// fields of the one date. The price is printed with two decimals, for example 12.5
			// becomes "12.50" followed by the currency.
			tvDateHeure.setText(String.format(getString(R.string.FormatDataResa), date,date, date, date, date, date) + " - "+String.format("%.2f %s", order.prix_total, App.infos.currency));
			
			String strDetail = String.format(getString(R.string.CommandeN), order.code)+"\n";
			// Types 1, 2 and 3 add a label. Any other type leaves only the order-number line.
			if(order.type == 1)
				strDetail += getString(R.string.SurPlace);
			else if(order.type == 2)
				strDetail += getString(R.string.AEmporter);
			else if(order.type == 3)
				strDetail += getString(R.string.Livraison);
			
			// A status is shown only for types above 1. Status values 0 to 4 map to labels, and
			// any other value adds nothing after the " - ".
			if(order.type > 1)
			{
				strDetail += " - ";
				if(order.statut == 0)
					strDetail += getString(R.string.EnAttente);
				else if(order.statut == 1)
					strDetail += getString(R.string.Acceptee);
				else if(order.statut == 2)
					strDetail += getString(R.string.Archivee);
				else if(order.statut == 3)
					strDetail += getString(R.string.Refusee);
				else if(order.statut == 4)
					strDetail += getString(R.string.Annulee);
			}
			
			if(!"".equals(order.note_resto))
				strDetail += "\n"+order.note_resto;
			
			tvDetail.setText(strDetail);
			
			tvConsulter.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The order itself is passed to the parent, which decides how to show its
					// contents.
					parent.clicMonPanier(order);
				}
			});
			
			// commande en attente (hors sur place) : annulation possible
			if(order.type > 1 && order.statut == 0)
			{
				// Only orders that are pending (status 0) and of a type other than 1 get the
				// cancel button. Other rows keep the visibility the layout gives it.
				TextView tvAnnuler = (TextView) detail.findViewById(R.id.tvAnnuler);
				Design.btn_selected_TV(tvAnnuler, 6, true, true);
				tvAnnuler.setVisibility(View.VISIBLE);
				
				tvAnnuler.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						cancelCommande(order);
					}
				});
			}
			
			layout.addView(detail);
		}
    }
    
    private void cancelCommande(final Item_Order order)
    {
    	AlertDialog.Builder alert = new AlertDialog.Builder(parent);
    	alert.setIcon(android.R.drawable.ic_dialog_alert);
    	alert.setTitle(R.string.AnnulerLaCommande);
    	alert.setMessage(R.string.AnnulerLaCommandeMessage);
    	// The "No" label sits on the positive button and does nothing beyond closing the dialog.
    	// The cancellation hangs on the negative button, labelled "Yes".
    	alert.setPositiveButton(R.string.Non, null);
    	alert.setNegativeButton(R.string.Oui, new DialogInterface.OnClickListener()
    	{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				new CancelOrderAsyncTask(order).execute();
			}
			
		});
    	alert.show();
    }
    
	// ############################################################################################
	// DISPLAY
	
	private void display(LayoutInflater inflater)
	{
		// Switches from the loading child to the list child. It is called once per created view,
		// either from onCreateView or after the load.
		vsMain.showNext();
		
		View vTopBar = vsMain.findViewById(R.id.vTopBar);
		TextView tvRetour = (TextView) vsMain.findViewById(R.id.tvRetour);
		LinearLayout llListe = (LinearLayout) vsMain.findViewById(R.id.llListe);
		
		Design.btn_not_selected(vTopBar, 0, false);
		Design.btn_selected_TV(tvRetour, 6, true, true);
		
		// Both sections go into the same LinearLayout in this order, so the in-progress orders
		// always appear above the finished ones.
		ajouterContenu(true, llListe, inflater);
		ajouterContenu(false, llListe, inflater);
		
		tvRetour.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				parent.getSupportFragmentManager().popBackStack();
			}
		});
	}
	
	// ############################################################################################
	// LOAD COMMANDES
	
	private class SetupAsyncTask extends AsyncTask<Void, Void, Void>
	{
		// DATA
		private boolean loadOK = false;
		
		// SYS
		private LayoutInflater inflater;
		
		public SetupAsyncTask(LayoutInflater _inflater)
		{
			inflater = _inflater;
		}
		
		@Override
        protected Void doInBackground(Void... params)
        {
			// préparation URL commandes
        	String commandes_url = App.init.main_url;
        	// The request is a GET whose query carries the device ID and the restaurant ID read
        	// from App.
        	commandes_url += "/mobile/commandes/get_list.php?droid";
        	commandes_url += "&device_id="+App.getDeviceID(parent, true);
        	commandes_url += "&resto_id="+App.resto_id;
			try
			{
				URL url = new URL(commandes_url);
				URLConnection conn = url.openConnection();
				// Only the read timeout is set here, at 10 seconds.
				conn.setReadTimeout(10000);
				
				// try-with-resources closes the stream even when parsing throws a SAXException.
				try (InputStream is = conn.getInputStream())
				{
					XmlHandlerCommandes parser = new XmlHandlerCommandes();
					Xml.parse(is, Xml.Encoding.UTF_8, parser);
				}
				
				// This is reached only when opening, reading and parsing all finish without an
				// exception. Any of the three caught exceptions leaves loadOK false.
				loadOK = true;
			}
			catch (MalformedURLException e)	{ e.printStackTrace(); }
			catch (IOException e)			{ e.printStackTrace(); }
			catch (SAXException e)			{ e.printStackTrace(); }
			
			return(null);
		}
		
        @Override
        protected void onPostExecute(Void result)
        {
        	// On failure this screen is removed from the back stack and a toast explains why. A screen
        	// left while loading keeps the orders and shows them when opened again.
        	if(loadOK)
        	{
        		loaded = true;
        		// If the fragment is no longer added, it has no usable view. The data is kept
        		// through loaded and shown at the next onCreateView.
        		if(isAdded())
        			display(inflater);
        	}
        	else
        	{
        		Log.w("noo", "orders load FAIL");
        		parent.getSupportFragmentManager().popBackStack();
        		Toast.makeText(parent, R.string.ErreurConnection, Toast.LENGTH_SHORT).show();
        	}
        }
	}
	
	// ############################################################################################
	// CANCEL
	
	private class CancelOrderAsyncTask extends AsyncTask<Void, Void, Void>
	{
		// DATA
		Item_Order order;
		/**
		 * This stays false unless the request's response stream could be opened and read without
		 * an IOException.
		 */
		private boolean cancelOK = false;
		
		public CancelOrderAsyncTask(Item_Order _order)
		{
			order = _order;
		}
		
		@Override
        protected void onPreExecute()
        {
        	// Dialog id 1 must match the dismissDialog(1) call in onPostExecute.
        	parent.showDialog(1);
        }
		
		@Override
        protected Void doInBackground(Void... params)
        {
			// préparation URL annulation
        	String cancelOrder_url = App.init.main_url;
        	cancelOrder_url += "/mobile/commandes/cancel.php?droid";
        	cancelOrder_url += "&device_id="+App.getDeviceID(parent, true);
        	cancelOrder_url += "&resto_id="+App.resto_id;
        	cancelOrder_url += "&commande_id="+order.id;
			try
			{
				// URL
				URL url = new URL(cancelOrder_url);
				URLConnection conn = url.openConnection();
				conn.setReadTimeout(10000);
				
				// stream
				try (InputStream is = conn.getInputStream())
				{
					// At most 20 bytes of the response are read and never examined. Success
					// therefore means only that the server answered, not that the order was
					// actually cancelled.
					byte[] buffer = new byte[20];
					is.read(buffer);
				}
				cancelOK = true;
			}
			catch (IOException e) { Log.w("noo", "cancel order FAIL"); e.printStackTrace(); }
			
			return(null);
		}
		
        @Override
        protected void onPostExecute(Void result)
        {
        	// The progress dialog is closed first on both outcomes, before any toast appears.
        	parent.dismissDialog(1);
        	// A request that could not be sent is told; the list reloads either way.
        	if(!cancelOK)
        		Toast.makeText(parent, R.string.ErreurConnection, Toast.LENGTH_SHORT).show();
        	parent.invalidateMesCommandes();
        }
	}
	
}
