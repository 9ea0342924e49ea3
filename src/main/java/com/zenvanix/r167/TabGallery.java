/*
 * Builds the gallery screen from the shared lists App.videos and App.gallery, all inside onCreate.
 * When videos exist, a top bar with Photos and Videos tabs switches a ViewAnimator between child 0
 * (photos) and child 1 (videos), and the video pane gets one row per video that opens it on
 * YouTube. With no videos the bar is hidden. Each gallery gets a row whose thumbnail loads in the
 * background and whose click opens TabGallery_ImageSwitcher with that gallery's position, while an
 * empty gallery list swaps the scroll list for a no-content message.
 */
package com.zenvanix.r167;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.welremex.helper.IntentHelper;
import com.welremex.urlimageviewhelper.UrlImageViewHelper;

public class TabGallery extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	Log.v("noo", "TabGallery onCreate");
        super.onCreate(savedInstanceState);
        final LayoutInflater inflater = LayoutInflater.from(this);
        
        setContentView(R.layout.gallery_main);
        
        View vTopbar = findViewById(R.id.vTopbar);
        
        if(App.videos.size() == 0){
        	vTopbar.setVisibility(View.GONE);
        }else{
        	Design.color(vTopbar, 0, false);
        	final TextView vPhotos = (TextView)vTopbar.findViewById(R.id.tvPhotos);
        	final TextView vVideos = (TextView)vTopbar.findViewById(R.id.tvVideos);
        	final ViewAnimator vaContent = (ViewAnimator)findViewById(R.id.vaContent);
        	// The initial styling marks Photos as selected, which matches the ViewAnimator showing
        	// child 0 by default.
        	Design.btn_selected_TV(vPhotos, 4, false, true);
        	Design.btn_not_selected_TV(vVideos, 4, true, true);
        	vPhotos.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// This guard makes a click on the tab that is already active do nothing, so
					// styles and the displayed child change only on a real switch; it relies on
					// vaContent having the photo pane at 0 and the video pane at 1.
					if(vaContent.getDisplayedChild() == 1){
						Design.btn_selected_TV(vPhotos, 4, false, true);
						Design.btn_not_selected_TV(vVideos, 4, true, true);
						vaContent.setDisplayedChild(0);
					}
				}
			});
        	vVideos.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(vaContent.getDisplayedChild() == 0){
						Design.btn_not_selected_TV(vPhotos, 4, true, true);
						Design.btn_selected_TV(vVideos, 4, false, true);
						vaContent.setDisplayedChild(1);
					}
				}
			});
        	
        	ViewGroup vgVideoList = (ViewGroup)vaContent.findViewById(R.id.vgVideoList);
        	for (final Item_Video item : App.videos) {
         	   // Inflating with the parent but attachToRoot false gives the row the parent's
         	   // layout params without attaching it, which leaves the addView below as the only
         	   // place the row is added.
         	   View view = inflater.inflate(R.layout.gallery_videoitem, vgVideoList, false);
         	   TextView tvTitle = (TextView)view.findViewById(R.id.tvTitle);
         	   ImageView ivVideoThumb = (ImageView)view.findViewById(R.id.ivVideoThumb);
         	   tvTitle.setText(item.title);
         	   Design.btn_selected_TV(tvTitle, 0, true, true);
         	   UrlImageViewHelper.setUrlDrawable(ivVideoThumb, "https://img.youtube.com/vi/" + item.youtube_id + "/0.jpg");
       		   view.setOnClickListener(new View.OnClickListener() {
		  			public void onClick(View v) {
		  				// item is a final loop variable captured per iteration, so each row opens
		  				// its own video and not the last one in the list.
		  				IntentHelper.openYoutubeVideo(TabGallery.this,item.youtube_id);
		  			}
       		   });

          	   vgVideoList.addView(view);

            }
        	
        }

        
        final int gallerySize = App.gallery.size();
        if(gallerySize > 0){
	        LinearLayout llGalleryList = (LinearLayout)findViewById(R.id.llGalleryList);
	        for (int i = 0; i < gallerySize; i++) {
	        	   // The loop index is copied into a final local so the click listener can capture
	        	   // it; it is the position in App.gallery that TabGallery_ImageSwitcher reads
	        	   // back as "index".
	        	   final int position = i;
	        	   final Item_Gallery item = App.gallery.get(i);
	        	   View view = inflater.inflate(R.layout.gallery_listitem, null);
	        	   View rlContent = view.findViewById(R.id.rlContent);
	        	   TextView tvGalleryName = (TextView)view.findViewById(R.id.tvGalleryName);
	        	   TextView tvGalerieUnderThumb = (TextView)view.findViewById(R.id.tvGalerieUnderThumb);
	        	   View flGalleryThumb = view.findViewById(R.id.flGalleryThumb);
	        	   ImageView ivGalleryThumb = (ImageView)view.findViewById(R.id.ivGalleryThumb);
	        	   ImageView ivArrow = (ImageView)view.findViewById(R.id.ivArrow);
	        	   tvGalleryName.setText(item.nom_galerie);
	        	   
	        	   Design.color(rlContent, 10, true);
	        	   Design.color_TV(tvGalleryName, 0, true, false);
	        	   ivArrow.setColorFilter(App.template.txt_main, PorterDuff.Mode.MULTIPLY);
	        	   
	        	   Design.btn_selected_TV(tvGalerieUnderThumb, 5, true, true);
	        		// Both gradient stops use the same color, so the result is a flat fill with a
	        		// stroke in the template border color, App.strokeWidth wide, used as the frame
	        		// behind the thumbnail.
	        		GradientDrawable thumb_bg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0x33000000, 0x33000000});
	     			thumb_bg.setStroke(App.strokeWidth, App.template.color_main_border);
	        		
	        		flGalleryThumb.setBackgroundDrawable(thumb_bg);

	        	   // A preview_image of "0" marks a gallery with no preview, so no load starts and
	        	   // the thumbnail stays empty; calling equals on the constant keeps a null
	        	   // preview_image from throwing here.
	        	   if(!"0".equals(item.preview_image)){
					   // The image path is
					   // gallery_path/resto_id/file_galerie/small@2x/preview_image, and the cache
					   // key joins three parts with underscores; for resto 5, gallery "g1" and
					   // image "a.jpg" the key is "5_g1_a.jpg".
					   new AsyncImageLoader(ivGalleryThumb, App.init.gallery_path + "/" + App.resto_id + "/" + item.file_galerie + "/small@2x/" + item.preview_image, App.resto_id + "_" + item.file_galerie + "_" + item.preview_image, false, true).execute();
	        	   }
	        	   rlContent.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The viewer picks the gallery through "index"; it reads "file_galerie"
						// only when that gallery's file list still has to be fetched.
						Intent intent = new Intent(TabGallery.this, TabGallery_ImageSwitcher.class);
						intent.putExtra("file_galerie", item.file_galerie);
						intent.putExtra("index", position);
						startActivity(intent);
					}
				});
				   
	        	   llGalleryList.addView(view);
	        	

	        } 
        }else{
        	View svGalleryList = findViewById(R.id.svGalleryList);
    		TextView tvNoContent = (TextView)findViewById(R.id.tvNoContent);
        	Design.txt_bg(tvNoContent);
        	svGalleryList.setVisibility(View.GONE);
        	tvNoContent.setVisibility(View.VISIBLE);
        }
	}
}
