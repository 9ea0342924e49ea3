/*
 * Builds the reservation tab's landing screen, which shows the opening hours and three actions
 * styled through Design and the template's text colour. The immediate reservation action asks for
 * confirmation and then opens the dialer with the restaurant's number. The request and list
 * actions hand off to the host activity through clicDemandeResa and clicMesResas.
 */
package com.zenvanix.r167;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class TabResa_MainFragment extends Fragment {
	private TabResa parent;

	/**
	 * onAttach replaces this reference with the activity the fragment is attached to.
	 */
	public TabResa_MainFragment(TabResa _parent) {
		this.parent = _parent;
	}

	/**
	 * Used by the system when it recreates the fragment; onAttach gives it the activity.
	 */
	public TabResa_MainFragment() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host activity is not a TabResa.
		this.parent = (TabResa) activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// INFLATER
		View view=inflater.inflate(R.layout.resa_mainscreen,container, false);

		// VIEW
		TextView tvHeuresTitre=(TextView)view.findViewById(R.id.tvHeuresTitre);
		TextView tvHeuresContenu=(TextView)view.findViewById(R.id.tvHeuresContenu);
		View vReservationImmediate=view.findViewById(R.id.vReservationImmediate);
		TextView tvReservationImmediate=(TextView)view.findViewById(R.id.tvReservationImmediate);
		ImageView ivArrow_ReservationImmediate=(ImageView)view.findViewById(R.id.ivArrow_ReservationImmediate);
		View vDemandeDeReservation=view.findViewById(R.id.vDemandeDeReservation);
		TextView tvDemandeDeReservation=(TextView)view.findViewById(R.id.tvDemandeDeReservation);
		ImageView ivArrow_DemandeDeReservation=(ImageView)view.findViewById(R.id.ivArrow_DemandeDeReservation);
		TextView tvMesReservations=(TextView)view.findViewById(R.id.tvMesReservations);

		// DESIGN
		tvHeuresContenu.setText(App.infos.opening);
		Design.btn_selected_TV(tvHeuresTitre,6,false,true);
		Design.color_TV(tvHeuresContenu,8,false,true);		
		Design.color(vReservationImmediate,8,true);
		Design.color_TV(tvReservationImmediate,0,true,false);
		// MULTIPLY tints the arrow image with the template's main text colour, and the same is
		// done for the second arrow below.
		ivArrow_ReservationImmediate.setColorFilter(App.template.txt_main,PorterDuff.Mode.MULTIPLY);
		Design.color(vDemandeDeReservation,8,true);
		Design.color_TV(tvDemandeDeReservation,0,true,false);
		ivArrow_DemandeDeReservation.setColorFilter(App.template.txt_main,PorterDuff.Mode.MULTIPLY);
		Design.btn_selected_TV(tvMesReservations,8,true,true);

		// EVENTS
		vReservationImmediate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
    			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(parent);
    			alertBuilder.setTitle(parent.getString(R.string.ReservationImmediate));
    			// The restaurant's phone number is inserted into the message through the format
    			// resource.
    			alertBuilder.setMessage(String.format(parent.getString(R.string.ReservationImmediateMessage),App.infos.Tel_Resto));
    			// The negative button is labelled Yes; ACTION_DIAL only opens the dialer prefilled
    			// with the number and places no call.
    			alertBuilder.setNegativeButton(R.string.Oui, new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface dialog, int which) {
    	    			startActivity(new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+App.infos.Tel_Resto)));
    				}
    			});
                // The No button has no listener, so it only dismisses the dialog.
                alertBuilder.setPositiveButton(R.string.Non, null);	        		
                alertBuilder.show();
			}
		});
		vDemandeDeReservation.setOnClickListener(new View.OnClickListener() {   
            @Override
            public void onClick(View v) {
            	parent.clicDemandeResa();
            }
        });
		tvMesReservations.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
            	parent.clicMesResas();
			}
		});		
		return view;
	}			
}
