/*
 * Full-screen viewer for one gallery, chosen by the "index" extra as a position in App.gallery. If
 * that Item_Gallery has no file list yet, a loading layout shows while SetupAsyncTask fetches an
 * XML listing and parses it into the same item. display() runs on success, and on failure the
 * activity shows a toast and closes. display() pairs a Gallery strip of small thumbnails, built
 * and cached by ImageAdapter in thumbs, with an ImageSwitcher that loads the normal-size image for
 * the selected position. The item object is shared with App.gallery, so a list loaded here is
 * reused the next time the same gallery opens.
 */
package com.zenvanix.r167;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.xml.sax.SAXException;

public class TabGallery_ImageSwitcher extends Activity {
	
	private int index;
	private Item_Gallery item;
	/**
	 * Holds the thumbnail views by position, with a length of item.size; it is reallocated after
	 * every successful fetch.
	 */
	private View[] thumbs;
	private String file_galerie;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 Bundle bundle = getIntent().getExtras();
		 index = bundle.getInt("index");
		 // The item is the object held in App.gallery, not a copy, so files loaded into it persist
		 // across openings of this activity.
		 item = App.gallery.get(index);
		 // A null files list means the gallery has not been fetched yet, so the loading layout
		 // shows until SetupAsyncTask finishes.
		 if(item.files == null){
			 setContentView(R.layout.gallery_imageswitcher_loading);
			 // file_galerie is read only in this branch because SetupAsyncTask alone uses it, to
			 // build the listing URL.
			 file_galerie = bundle.getString("file_galerie"); 
			 new SetupAsyncTask().execute();
		 }else{
			 display();
		 }

	     
	     
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	private void display(){
		// Emptiness is judged by item.size, so a fetch that succeeds with zero images also ends
		// here with a toast and finish() instead of an empty switcher.
		if(item.size == 0){
			Toast.makeText(this, "Galerie vide", Toast.LENGTH_SHORT).show();
			finish();
		}else{
			setContentView(R.layout.gallery_imageswitcher);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			
			final ImageSwitcher switcher = (ImageSwitcher) findViewById(R.id.switcher);
			// ImageSwitcher asks this factory for its child views, and each one fills the frame
			// and fits its image inside without cropping.
			switcher.setFactory(new ViewSwitcher.ViewFactory() {
	           
	            public View makeView() {
	                ImageView i = new ImageView(TabGallery_ImageSwitcher.this);
	                i.setScaleType(ImageView.ScaleType.FIT_CENTER);
	                i.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
	                return i;
	            }
	        });
	        
	        switcher.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
	        switcher.setOutAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
	        final Gallery gallery = (Gallery) findViewById(R.id.gallery);
	        gallery.setAdapter(new ImageAdapter());
	        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	
	            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
	            	// The loader gets the view the switcher currently shows, and the file comes
	            	// from item.files at the selected position.
	            	ImageView iv = (ImageView) switcher.getCurrentView();
	            	String file = item.files.get(position);
	            	Log.v("noo", "TabGallery_ImageSwitcher onItemSelected " + position);
	            	// The "_normal" suffix keeps this cache key apart from the "_small" thumbnail
	            	// key for the same file; for resto 5, gallery "g1" and file "a.jpg" it gives
	            	// "5_g1_a.jpg_normal".
	            	new AsyncImageLoader(iv, App.init.gallery_path + "/" + App.resto_id + "/" + item.file_galerie + "/normal@2x/" + file, App.resto_id + "_" + item.file_galerie + "_" + file + "_normal", false, true).execute();
	            }
	
	            public void onNothingSelected(AdapterView<?> arg0) {
	            }
	        });
		}

	}



    private class ImageAdapter extends BaseAdapter {

        public int getCount() {
            // getView reads item.files.get(position) for every position below this count, so it
            // relies on item.size not exceeding the number of files.
            return item.size;
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }


        public View getView(final int position, View convertView, ViewGroup parent) {
        	
        	// thumbnails are built once and cached per position
        	if(thumbs == null){
        		thumbs = new View[item.size];
        	}else{
        		if(thumbs[position] != null){
        			return thumbs[position];
        		}
        	}

        	final ImageView view = new ImageView(TabGallery_ImageSwitcher.this);
        	view.setAdjustViewBounds(true);
        	String file = item.files.get(position);
        	new AsyncImageLoader(view, App.init.gallery_path + "/" + App.resto_id + "/" + item.file_galerie + "/small@2x/" + file, App.resto_id + "_" + item.file_galerie + "_" + file + "_small", false, true).execute();

        	            
        	thumbs[position] = view;
        	return view;
        }
    }
    
    private class SetupAsyncTask extends AsyncTask<Void, Void, Void> {
    	
    	private boolean loadOK = false;

        @Override
        protected Void doInBackground(Void... params) {
        	// For resto 5 and gallery "g1" the listing URL is gallery_url followed by "?rep=5/g1".
        	String images_url = App.init.gallery_url + "?rep=" + App.resto_id + "/" + file_galerie;
        	 try {
				URL url = new URL(images_url);
				URLConnection urlConnection = url.openConnection();
	            urlConnection.setReadTimeout(10000);
	            try (InputStream inputStream = urlConnection.getInputStream()) {
					// The handler is given item itself, the same object from which display() later
					// reads size and files.
					XmlHandlerGallery parser = new XmlHandlerGallery(item);
					Xml.parse(inputStream, Xml.Encoding.UTF_8,parser);
	            }
				// thumbs is allocated after parsing so its length uses the size the parse just
				// produced.
				thumbs = new View[item.size];
				// loadOK becomes true only once the whole parse has finished, so any of the
				// exceptions caught below leaves it false.
				loadOK = true;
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
        	// onPostExecute runs on the UI thread, which is why display() can call setContentView
        	// from here.
        	if(loadOK){
	        	display();
        	}else{
        		// Resetting files to null discards whatever the parser may have set, so the next
        		// opening of this gallery fetches again.
        		item.files = null;
        		Toast.makeText(TabGallery_ImageSwitcher.this, "Erreur de connection", Toast.LENGTH_SHORT).show();
        		finish();
        	}
        }
    }


}
