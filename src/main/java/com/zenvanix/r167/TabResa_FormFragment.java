/*
 * Shows a reservation request form that collects name, phone, email, party size and a date chosen
 * through the host activity's dialog, and prefills these from the activity's private preferences.
 * Submitting checks minimum field lengths, asks whether to attach a note, then saves the values
 * back to preferences and posts them from a background task. The host activity owns dialog 0 (date
 * picker), dialog 1 (validation error) and dialog 2 (shown while the request runs), and sends the
 * chosen date back through setDate. The server's short reply code selects the result dialog and,
 * on success or an already pending request, closes the form and opens the reservations list.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Calendar;

public class TabResa_FormFragment extends Fragment {
	private TabResa parent;
	private TextView tvDefinirHeureResa;
	/**
	 * Party size, kept between 1 and 999 by the touch handler and restored from preferences when
	 * the view is built.
	 */
	private int nbCouverts=1;
	/**
	 * Shared by the note dialogs, saveResaParams and the background task, which reads it at send
	 * time rather than taking a copy.
	 */
	private String note="";
	/**
	 * Stays null until setDate runs, and submission is refused while it is null.
	 */
	private Calendar selectedDate=null;

	/**
	 * onAttach later replaces this reference with the activity the fragment is actually attached
	 * to.
	 */
	public TabResa_FormFragment(TabResa _parent) {
		this.parent = _parent;
	}

	/**
	 * Used by the system when it recreates the fragment; onAttach gives it the activity.
	 */
	public TabResa_FormFragment() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host activity is not a TabResa.
		this.parent = (TabResa) activity;
	}
	
	/**
	 * Must run after onCreateView, because tvDefinirHeureResa is only assigned there.
	 */
	public void setDate(Calendar _selectedDate) {
		this.selectedDate=_selectedDate;
		// The same Calendar is passed six times, so the format resource can take a different date
		// or time field from each argument.
		this.tvDefinirHeureResa.setText(String.format(getString(R.string.FormatDataResa),
				this.selectedDate,this.selectedDate,this.selectedDate,this.selectedDate,this.selectedDate,this.selectedDate));
	}	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// INFLATER
		View view=inflater.inflate(R.layout.resa_form,container, false);
		
		// VIEW
		TextView tvDateEtHeureResa=(TextView)view.findViewById(R.id.tvDateEtHeureResa);
		this.tvDefinirHeureResa=(TextView)view.findViewById(R.id.tvDefinirHeureResa);
		View vTable=view.findViewById(R.id.vTable);
		TextView tvNom=(TextView)view.findViewById(R.id.tvNom);
		TextView tvTel=(TextView)view.findViewById(R.id.tvTel);
		TextView tvEmail=(TextView)view.findViewById(R.id.tvEmail);
		EditText etNom=(EditText)view.findViewById(R.id.etNom);
		EditText etTel=(EditText)view.findViewById(R.id.etTel);
		EditText etEmail=(EditText)view.findViewById(R.id.etEmail);
		TextView tvNbCouvertsTitre=(TextView)view.findViewById(R.id.tvNbCouvertsTitre);
		View vNbCouverts=view.findViewById(R.id.vNbCouverts);
		TextView tvCouvertsMoins=(TextView)view.findViewById(R.id.tvCouvertsMoins);
		TextView tvNbCouverts=(TextView)view.findViewById(R.id.tvNbCouverts);
		TextView tvCouvertsPlus=(TextView)view.findViewById(R.id.tvCouvertsPlus);
		View vBottomBar=view.findViewById(R.id.vBottomBar);
		TextView tvReserver=(TextView)view.findViewById(R.id.tvReserver);
		TextView tvAnnuler=(TextView)view.findViewById(R.id.tvAnnuler);

		// DESIGN
		Design.txt_bg(tvDateEtHeureResa);
		Design.color_TV(this.tvDefinirHeureResa,4,true,true);
		Design.color(vTable,4,false);
		Design.color_TV(tvNom,0,false,false);
		Design.color_TV(tvTel,0,false,false);
		Design.color_TV(tvEmail,0,false,false);
		Design.color_TV(etNom,4,true,false);
		Design.color_TV(etTel,4,true,false);
		Design.color_TV(etEmail,4,true,false);
		Design.txt_bg(tvNbCouvertsTitre);
		Design.color(vNbCouverts,4,false);
		Design.color_TV(tvCouvertsMoins,0,false,false);
		Design.btn_selected_TV(tvNbCouverts,4,false,true);
		Design.color_TV(tvCouvertsPlus,0,false,false);
		Design.color(vBottomBar,0,false);
		Design.btn_selected_TV(tvReserver,6,true,true);
		Design.btn_selected_TV(tvAnnuler,6,true,true);

		// Chargement des valeurs sauvegardees (si elles existent)
		SharedPreferences settings = this.parent.getPreferences(Activity.MODE_PRIVATE);
		etNom.setText(settings.getString("nom", ""));
		etTel.setText(settings.getString("tel", ""));
		etEmail.setText(settings.getString("email", ""));
		this.note=settings.getString("note", "");
		// Defaults to 1 when nothing has been saved yet.
		this.nbCouverts=settings.getInt("nbCouverts",1);
		tvNbCouverts.setText(""+this.nbCouverts);
		// The minus label is shown only when decreasing is possible, which matches the touch
		// handler hiding it on reaching 1.
		if(this.nbCouverts>1) {
			tvCouvertsMoins.setVisibility(View.VISIBLE);
		}
		
		// Si une date a deja ete definie
		if(this.selectedDate!=null) {
			this.setDate(this.selectedDate);
		}
		
		// Au clic, afficher Dialog DatePicker
		this.tvDefinirHeureResa.setOnClickListener(new View.OnClickListener() { 
            @Override
            public void onClick(View v) {
                parent.showDialog(0);
            }
        });
		
		vNbCouverts.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN changes the count, so one tap moves it by exactly one, and
                // returning true consumes the whole gesture.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                	// A gauche : moins, a droite : plus !
                	if(event.getX()<v.getWidth()/2) {
                		if(nbCouverts>1) {
                			nbCouverts--;
                			// On reaching 1, the minus label shrinks from full size to nothing
                			// around its centre over 250 ms and is then hidden.
                			if(nbCouverts==1) {
                				Animation anim=new ScaleAnimation(1f,0f,1f,0f,ScaleAnimation.RELATIVE_TO_SELF,0.5f,ScaleAnimation.RELATIVE_TO_SELF,0.5f);
                				anim.setDuration(250);
                				tvCouvertsMoins.startAnimation(anim);
                				tvCouvertsMoins.setVisibility(View.INVISIBLE);
                			}
                			tvNbCouverts.setText(""+nbCouverts);
                		}
                	} else {
                		// The count is capped at 999, and a further plus shows a wink instead of
                		// the number while the count stays at 999.
                		if(nbCouverts<999) {
                			nbCouverts++;
                			// Going from 1 to 2 grows the minus label back in, which mirrors the
                			// shrink above.
                			if(nbCouverts==2) {
                				Animation anim=new ScaleAnimation(0f,1f,0f,1f,ScaleAnimation.RELATIVE_TO_SELF,0.5f,ScaleAnimation.RELATIVE_TO_SELF,0.5f);
                				anim.setDuration(250);
                				tvCouvertsMoins.startAnimation(anim);
                				tvCouvertsMoins.setVisibility(View.VISIBLE);
                			}
                			tvNbCouverts.setText(""+nbCouverts);
                		} else {
                			tvNbCouverts.setText(";-)");
                		}
                	}
                }
                return true;
            }
		});
		
		tvReserver.setOnClickListener(new View.OnClickListener() { 
            @Override
            public void onClick(View v) {
            	final String nom=etNom.getText().toString();
            	final String tel=etTel.getText().toString();
            	final String email=etEmail.getText().toString();     	
            	
            	// Each comparison is strict: the name needs at least 4 characters and the phone
            	// and email at least 7, so "Anne" passes and "Ann" fails.
            	if(selectedDate==null || nom.length()<=3 || tel.length()<=6 || email.length()<=6) {
            		// Erreur, tout doit etre rempli
            		parent.showDialog(1);
            		
            	} else {
            		// On ajoute un dialogue pour saisir une note ?
        			AlertDialog.Builder noteAlertBuilder = new AlertDialog.Builder(parent);
        			noteAlertBuilder.setTitle(R.string.AjouterUneNote);
        			noteAlertBuilder.setIcon(android.R.drawable.ic_menu_edit);
        			noteAlertBuilder.setMessage(R.string.AjouterUneNoteMessage);
        			// The positive button is labelled No, and pressing it sends at once with the
        			// note cleared; the negative Yes button opens the note editor.
        			noteAlertBuilder.setPositiveButton(R.string.Non, new DialogInterface.OnClickListener() {
        				public void onClick(DialogInterface dialog, int which) {
        					note="";
        					envoiResa(nom,tel,email);
        				}
        			});
        			noteAlertBuilder.setNegativeButton(R.string.Oui, new DialogInterface.OnClickListener() {
        				public void onClick(DialogInterface dialog, int which) {
        					View resa_ajout_note = LayoutInflater.from(parent).inflate(R.layout.resa_ajout_note, null);
        					final EditText etResaNote=(EditText)resa_ajout_note.findViewById(R.id.etResaNote);
        					// The editor is prefilled with the current note, which is either the
        					// one restored from preferences or one typed earlier.
        					etResaNote.setText(note);
        					AlertDialog.Builder noteAlertBuilder = new AlertDialog.Builder(parent);
        					noteAlertBuilder.setTitle(R.string.Note);
        					noteAlertBuilder.setView(resa_ajout_note);
        					// Only this Send button submits, so dismissing the note dialog any
        					// other way sends nothing.
        					noteAlertBuilder.setPositiveButton(R.string.Envoyer, new DialogInterface.OnClickListener() {
        						public void onClick(DialogInterface dialog, int which) {
        							note=etResaNote.getText().toString();
        							envoiResa(nom,tel,email);
        						}
            				});
        					noteAlertBuilder.show();
        				}
        			});		            	
        			noteAlertBuilder.show();
            	}
            }
        });

		// Au clic, fermer l'ecran, annulation de la demande...
		tvAnnuler.setOnClickListener(new View.OnClickListener() { 
            @Override
            public void onClick(View v) {
                // Cancelling pops the back stack, so nothing is saved or sent.
                parent.getSupportFragmentManager().popBackStack();
            }
		});
		return view;
	}
	
	/**
	 * The note is written even when empty, so a request without a note clears the stored one.
	 */
	private void saveResaParams(String nom,String tel,String email) {
		// commit() writes synchronously, and a failure is only logged; envoiResa still goes on to
		// send.
		SharedPreferences settings = this.parent.getPreferences(Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
	    editor.putString("nom", nom);
	    editor.putString("tel", tel);
	    editor.putString("email", email);
	    editor.putString("note", this.note);
	    editor.putInt("nbCouverts", this.nbCouverts);
	    if (editor.commit()) {
	    	Log.v("noo","saveResaParams OK");
	    } else {
	    	Log.w("noo","saveResaParams FAIL");
	    }
	}
	
	/**
	 * Values are saved before sending, so they persist for the next form even if the request
	 * fails.
	 */
	private void envoiResa(final String nom,final String tel,final String email) {
		Log.v("noo","envoiResa");
		// On sauvegarde les infos pour une prochaine demande
		saveResaParams(nom,tel,email);
		// On execute l'envoi / reception de la reponse en AsyncTask
		new EnvoiResaAsyncTask(nom,tel,email).execute();	
	}
	
	/**
	 * Posts the request and maps the reply code to dialogs; the note, party size and date are read
	 * from the fragment when the task runs.
	 */
	private class EnvoiResaAsyncTask extends AsyncTask<Void, Void, String> {
		private String nom="";
		private String tel="";
		private String email="";
		public EnvoiResaAsyncTask(String _nom,String _tel,String _email) {
			this.nom=_nom;
			this.tel=_tel;
			this.email=_email;
		}
        @Override
        protected void onPreExecute() {
        	Log.v("noo","EnvoiResaAsyncTask onPreExecute");
			parent.showDialog(2);
        }
        @Override
        protected String doInBackground(Void... params) {
        	Log.v("noo","EnvoiResaAsyncTask doInBackground");
        	// Decouverte du C2DM Registration/DeviceID
    		String registration_id=C2DMManager.readRegIdFromFile(parent);
    		// A missing registration id is sent as an empty device_token.
    		if(registration_id==null) {
    			registration_id="";
    		}
    		// Envoi de la requete HTTP
    		String envoiResaURL=App.init.main_url+"/mobile/resa.php?droid";
            try {
                // The body is built as name=value pairs joined by '&', with the user-entered text
                // URL-encoded as UTF-8.
                String data="resto_id="+App.resto_id;
                data+="&nom="+URLEncoder.encode(this.nom,"UTF-8");
                data+="&tel="+URLEncoder.encode(this.tel,"UTF-8");
                data+="&mail="+URLEncoder.encode(this.email,"UTF-8");
                data+="&note="+URLEncoder.encode(note,"UTF-8");
                data+="&couverts="+nbCouverts;
            	// The date is sent as year-month-day (%tF), then a space, then 24-hour
            	// hours:minutes (%tR).
            	data+="&date="+String.format("%tF %tR", selectedDate, selectedDate);
                data+="&device_id="+App.getDeviceID(parent,true);
                data+="&device_token="+URLEncoder.encode(registration_id,"UTF-8");
                URL url=new URL(envoiResaURL);
                URLConnection conn=url.openConnection();
                // A reply stalled for more than 10 000 ms raises IOException, which the catch
                // below turns into "fail".
                conn.setReadTimeout(10000);
                // Enabling output makes an HTTP connection send a POST with the body written
                // below.
                conn.setDoOutput(true);
                // Both streams are closed, whether the request succeeds or throws.
                try (OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream())) {
                    wr.write(data);
                    wr.flush();
                }
                // Lecture de la reponse dans un String
                try (InputStream in=conn.getInputStream()) {
                    // One read of at most 20 bytes is done, which is enough for the one-character
                    // reply codes compared in onPostExecute; bytes are decoded with the platform
                    // default charset.
                    byte[] buffer=new byte[20];
                    int nbRead=in.read(buffer);
                    // read returns -1 on an empty body, which is reported as "fail".
                    if(nbRead<0) {
                    	return "fail";
                    }
                    return new String(buffer,0,nbRead);
                }
            } catch (IOException e) {
	        	Log.w("noo","envoi Resa FAIL");
                e.printStackTrace();
            }
            // Reached only after an IOException.
            return "fail";
        }
        @Override
        protected void onPostExecute(String result) {
			// Code de reponse :
			// > 0 ok
			// > 1 deja en attente
			// > 2 erreur BDD
			// > 3 champs vides / manquants
			// > 4 banni
        	parent.dismissDialog(2);
        	AlertDialog.Builder confirmResa = new AlertDialog.Builder(parent);
			boolean autoShowResasList=false;
			// "0" shows the server-provided confirmation, "1" to "4" map to specific messages, and
			// anything else, including "fail", gets the generic error.
			if("0".equals(result)) {
	        	autoShowResasList=true;
				confirmResa.setTitle(R.string.ResaEnvoyee);
			    confirmResa.setIcon(android.R.drawable.ic_dialog_email);
			    confirmResa.setMessage(App.infos.resa_confirmation_message);      					
			} else {
				confirmResa.setTitle(R.string.ResaNonEnvoyee);
				confirmResa.setIcon(android.R.drawable.ic_dialog_alert);
	        	int message=R.string.ResaErreur;
				if("1".equals(result)) {
					// An already pending request still leads to the reservations list, like a
					// success.
					autoShowResasList=true;
					message=R.string.ResaDejaEnAttente;
				} else if("2".equals(result)) {
					message=R.string.ResaErreurBDD;
				} else if("3".equals(result)) {
					message=R.string.ResaErreurChamps;
				} else if("4".equals(result)) {
					message=R.string.ResaBanni;
				}
				confirmResa.setMessage(message);
			}
			// Not cancellable, so the user must press OK, which only dismisses the dialog.
			confirmResa.setCancelable(false);
			confirmResa.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Do nothing
				}
			});
			confirmResa.show();
			// Si l'envoi / l'availability etait OK, on va sur l'ecran "Mes Reservations"
			if(autoShowResasList) {
				// Force rechargement de "Mes Reservations"
				parent.invalidateMesResas();
				
				// Ferme le formulaire
				parent.getSupportFragmentManager().popBackStack();
				
				// Affiche "Mes Reservations"
				parent.clicMesResas();
			}			
        }
    }
}
