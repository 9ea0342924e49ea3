/*
 * Runs the splash screen, sets up shared App state and loads the restaurant data before the home
 * screen opens. onCreate reads resto_id from resources; if it is empty, it sets App.nooViewer and
 * asks for an ID in a dialog whose OK starts AppSetup. Otherwise it starts AppSetup directly.
 * AppSetup works in the background: it fills the date and display fields of App, creates cache
 * folders and makes up to three tries at fetching the init XML and then the data XML. It holds the
 * splash for at least minSplashTime. onPostExecute opens HomeTabActivity on success, or shows an
 * error dialog or finishes.
 */
package com.zenvanix.r167;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Xml;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bugsense.trace.BugSenseHandler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;

import javax.net.ssl.SSLException;

import org.xml.sax.SAXException;

public class SplashActivity extends Activity {
	/**
	 * Minimum time in milliseconds the splash stays up. Fast loads are padded with a sleep up to
	 * this total.
	 */
	private static final long minSplashTime = 2500; // ms to spend in splash
	private enum LoadingError { OK, IO, SSL_VALID, XML, CACHE };
	/**
	 * Written by the background task and read in onPostExecute. It stays null until a step assigns
	 * it.
	 */
	private LoadingError loadErr = null; // error while loading data
	
	  
    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("noo", "Custom ZenvaNix start");
        setContentView(R.layout.splash);

        BugSenseHandler.initAndStartSession(this, "YOUR_BUGSENSE_API_KEY");
        App.resto_id = getString(R.string.resto_id);
        // Resets App.orderState to 0 on each splash start.
        App.orderState = 0;
        if ("".equals(App.resto_id)) {
        	App.nooViewer = true;
        	// Triggers onCreateDialog, which asks for the ID. Loading starts only after OK.
        	showDialog(0);
        }
        else {
            // The generic resource flag shows the loading text. Otherwise the noonight flag picks
            // one of two load-band images.
            if (getResources().getBoolean(R.bool.generic)) {
                findViewById(R.id.tvLoading).setVisibility(View.VISIBLE);
            }
            else {
                ImageView ivLoadBand = (ImageView)findViewById(R.id.ivLoadBand);
                if (getResources().getBoolean(R.bool.noonight)) {
                    ivLoadBand.setImageResource(R.drawable.loadband_noonight);
                } else {
                    ivLoadBand.setImageResource(R.drawable.loadband_miammiapp);
                }
            }
        	new AppSetup().execute();
        }
    }

    // quand nooviewer, popup pour saisir le resto ID
    @Override
    protected Dialog onCreateDialog(int id)
    {
    	// The id argument is not checked, so every dialog request builds this same ID prompt.
    	final View textEntryView = LayoutInflater.from(this).inflate(R.layout.nooviewer_resto_select, null);
        return new AlertDialog.Builder(this)
                .setTitle("Resto ID ?")
                .setView(textEntryView)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton)
                        {
                        	EditText etRestoID = (EditText)textEntryView.findViewById(R.id.etRestoID);
                            // The typed text becomes App.resto_id before AppSetup reads it to
                            // build the init URL.
                            App.resto_id = etRestoID.getText().toString();
                        	new AppSetup().execute();
                        }
                        })
                        .create();
    }
    
    /**
     * With back ignored, the activity closes only through finish() in onPostExecute or in the
     * error dialog.
     */
    @Override
    public void onBackPressed() {
    	// back is ignored during splash
    }

    private class AppSetup extends AsyncTask<Void, Void, Void> {
        /**
         * Pads to two digits, e.g. 7 gives "07" and 12 gives "12".
         */
        private String twoDigits(int i) {
            return i<10 ? "0"+i : ""+i;
        }
    	@Override
    	protected Void doInBackground(Void... params) {
    		long time_begin = System.currentTimeMillis();
    		// Two separate Calendar instances, so moving yesterday back one day leaves today
    		// unchanged.
    		App.today = Calendar.getInstance();
    		App.yesterday = Calendar.getInstance();
    		App.yesterday.add(Calendar.DAY_OF_MONTH, -1);
            Log.v("noo", "App.yesterday= "+App.yesterday);
    		// midi is true before 16:00: hour 15 gives true and hour 16 gives false.
    		App.midi = App.today.get(Calendar.HOUR_OF_DAY) < 16;
        	// Calendar.MONTH counts from 0, hence the +1: month index 2 gives "03", so the string
        	// reads year-MM-dd.
        	App.today_str = ""+App.today.get(Calendar.YEAR)+"-"+twoDigits(App.today.get(Calendar.MONTH)+1)+"-"+twoDigits(App.today.get(Calendar.DAY_OF_MONTH));

        	// cache dir
    		App.cacheDir = getCacheDir();

    		// taille écran
    		Display d = getWindowManager().getDefaultDisplay();
    		DisplayMetrics dm = new DisplayMetrics();
    		d.getMetrics(dm);
    		App.density = dm.scaledDensity;
    		// Screens with scaledDensity up to 1.0 get stroke width 1. Above that, e.g. 1.5, they
    		// get 2.
    		if (App.density <= 1.0f) App.strokeWidth = 1; else App.strokeWidth = 2;

    		// cache dirs
    		File dcat = new File(App.cacheDir, "typecat");
    		if (dcat.exists() == false) {
    			// A failed mkdir is logged and noted in loadErr, but loading still goes ahead.
    			// Each load attempt below overwrites loadErr with its own outcome.
    			if (dcat.mkdir() == false) {
    				Log.e("noo", "error creating cache folder typecat");
    				loadErr = LoadingError.CACHE;
    			}
    		}
    		File dscat = new File(App.cacheDir, "scat");
    		if (dscat.exists() == false) {
    			if (dscat.mkdir() == false) {
    				Log.e("noo", "error creating cache folder scat");
    				loadErr = LoadingError.CACHE;
    			}
    		}
    		
    		// load data
    		boolean loaded = false;
    		int essai=0;
    		// essai counts attempts 1 to 3. The loop ends on the first success or after the third
    		// failure, leaving loadErr with the kind of the last failure.
    		while (!loaded && essai < 3) {
    			essai++;
    			try {
    				if (essai > 1) Log.w("noo", "Loading essai "+essai);
    				String url_init = getString(R.string.url_init)+App.resto_id;
    				URL url = new URL(url_init);
    				URLConnection urlConnection = url.openConnection();
    				// Read timeout of 15000 ms, i.e. 15 seconds.
    				urlConnection.setReadTimeout(15000);
    				// Each stream is closed whether its parse succeeds or throws.
    				try (InputStream is = urlConnection.getInputStream()) {
    					// The first parse, run by XmlHandlerInit, must come first, because the
    					// next URL is read from App.init.data_url.
    					Xml.parse(is, Xml.Encoding.UTF_8, new XmlHandlerInit(SplashActivity.this));
    				}

    				String url_getdata = App.init.data_url+"?droid&userid="+App.resto_id;
    				URL url2 = new URL(url_getdata);
    				urlConnection = url2.openConnection();
    				urlConnection.setReadTimeout(15000);
    				try (InputStream is = urlConnection.getInputStream()) {
    					// The second parse, run by XmlHandlerGetdata, is followed by lines that
    					// read App.infos, App.carte and App.formule, so those must be filled by
    					// then.
    					Xml.parse(is, Xml.Encoding.UTF_8, new XmlHandlerGetdata());
    				}

    				// dailies
    				if (App.init.dailies_available && App.infos.is_platdujour==false && App.infos.is_suggestions==false && App.infos.is_formule==false) {
    					// Daily offers are turned off when none of the plat du jour, suggestions
    					// or formula flags is set.
    					App.init.dailies_available = false;
    				}
    				
    				// replace noîm vides
    				App.init.menu_title = MyXML.replaceIfEmpty(App.init.menu_title, getString(App.carte.size()>1 ? R.string.LesCartes : R.string.LaCarte));
    				App.init.formule_title = MyXML.replaceIfEmpty(App.init.formule_title, getString(App.formule.size()>1 ? R.string.Formules : R.string.Formule));

    				// C2DM register
    			    if (!App.nooViewer && Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
    			    	C2DMManager.register(getApplicationContext());
    			    }

    				// Set only after both parses and all the adjustments succeed, so a failure in
    				// any earlier step leads to a retry.
    				loaded = true;
    				loadErr = LoadingError.OK;
    			} catch (SSLException e) {
    				loadErr = LoadingError.SSL_VALID;
    				e.printStackTrace();
    			} catch (SAXException e) {
    				Log.e("noo", "Xml parse FAIL");
    				loadErr = LoadingError.XML;
    				e.printStackTrace();
    			} catch (IOException e) {
    				Log.e("noo", "Connection FAIL");
    				loadErr = LoadingError.IO;
    				e.printStackTrace();
    			}
    		}

    		long time_end = System.currentTimeMillis();
    		// Pads the splash to minSplashTime, e.g. a 900 ms load sleeps 1600 ms. Loads longer
    		// than 2500 ms do not sleep.
    		if (time_end - time_begin < minSplashTime) {
    			try {
    				Thread.sleep(minSplashTime - (time_end - time_begin));
    			} catch (InterruptedException e) {
    				e.printStackTrace();
    			}
    		}

    		return null;
    	}
    	
		/**
		 * Runs on the UI thread after doInBackground finishes.
		 */
		protected void onPostExecute(Void result) {
			if (loadErr==LoadingError.OK) {
				startActivity(new Intent(SplashActivity.this, HomeTabActivity.class));
				
				// Replaces the default transition with a fade. The finish() below then removes the
				// splash from the back stack.
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out); // TODO: changer l'anim
			}
			else if (loadErr==LoadingError.IO) {
				Log.i("noo", "message 'LoadingError.IO'");
				showFailMessage("Connexion impossible", "Vérifiez votre connexion à Internet");
				// The error branches return early, so the activity stays up until the dialog
				// finishes it.
				return;
			}
			else if (loadErr==LoadingError.SSL_VALID) {
				Log.i("noo", "message 'LoadingError.SSL_VALID'");
				showFailMessage("Connexion impossible", "Erreur de connexion sécurisée");
				return;
			}
			else if (loadErr==LoadingError.XML) {
				Log.i("noo", "message 'LoadingError.XML'");
				showFailMessage("Données incorrectes", "Les données reçues sont incorrectes. Cela arrive lors des connections aux hotspots wifi nécessitant une authentification.");
				return;
			}
			else if (loadErr==LoadingError.CACHE) {
				// no message, just finish
			}
			else {
				// Also reached if loadErr is still null.
				Log.e("noo", "loadErr inconnu: "+loadErr);
			}
			finish();
		}
		
		/**
		 * Both the Close button and cancelling the dialog finish the activity, so every error path
		 * ends the splash.
		 */
		private void showFailMessage(String title, String message) {
            AlertDialog.Builder alert = new AlertDialog.Builder(SplashActivity.this);

            alert.setTitle(title);
            alert.setMessage(message);

            alert.setNeutralButton("Fermer", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
					SplashActivity.this.finish();
                }
            });
            
            alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog)
                {
    				SplashActivity.this.finish();
                }
            });

            alert.show();
		}
    }
}
