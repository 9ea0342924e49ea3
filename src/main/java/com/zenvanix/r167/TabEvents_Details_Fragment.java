/*
 * Shows one event from App.events, found by the id the fragment was built with. That id is written
 * to the saved state and read back in onCreate, so the event can be fetched again whenever the
 * fragment is recreated. onCreateView fills in the name, dates and description and styles the
 * header through Design. When the event has an image name, it also shows an image frame, moves the
 * name right and loads the picture from a URL. The header's share and remind actions read the
 * event when they are tapped: share goes through Partage, and remind fires a calendar edit intent
 * whose failure shows a toast.
 */
package com.zenvanix.r167;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welremex.urlimageviewhelper.UrlImageViewHelper;

public class TabEvents_Details_Fragment extends Fragment {

	private static final String KEY_EVENT_ID = "TabEvents_Details_Fragment:event_id";

	/**
	 * Key passed to App.events.get; comes from newInstance on first creation or from the saved
	 * Bundle after recreation.
	 */
	private int event_id;

	private Item_Event item;

	/**
	 * The id goes into a plain field, not the fragment arguments, so it survives recreation only
	 * through the onSaveInstanceState and onCreate pair below.
	 */
	public static TabEvents_Details_Fragment newInstance(int event_id) {
		TabEvents_Details_Fragment fragment = new TabEvents_Details_Fragment();
		fragment.event_id = event_id;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On first creation the Bundle is null and the id set by newInstance is kept; after
		// recreation the field starts at 0 and must be read back here.
		if (savedInstanceState != null && savedInstanceState.containsKey(KEY_EVENT_ID)) {
			event_id = savedInstanceState.getInt(KEY_EVENT_ID);
			Log.d("noo", "onCreate: content restored from savedInstanceState: " + event_id);
		}
		// Fetched on every onCreate, fresh or restored, so item is set before onCreateView and the
		// click listeners read it.
		item = App.events.get(event_id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.event_detail, null);

		View vEventEnTete = view.findViewById(R.id.vEventEnTete);
		TextView tvRetour = (TextView) vEventEnTete.findViewById(R.id.tvRetour);
		TextView tvPartager = (TextView) vEventEnTete.findViewById(R.id.tvPartager);
		TextView tvMeRappeler = (TextView) vEventEnTete.findViewById(R.id.tvMeRappeler);
		TextView tvEventName = (TextView) view.findViewById(R.id.tvEventName);
		TextView tvDates = (TextView) view.findViewById(R.id.tvDates);
		TextView tvDesc = (TextView) view.findViewById(R.id.tvDesc);

		tvEventName.setText(item.nom_event);
		tvDates.setText(MyFormatter.dateEvent(getActivity(), item));
		tvDesc.setText(item.desc_event);

		Design.btn_not_selected(view.findViewById(R.id.vEventEnTete), 0, false);

		Design.btn_selected_TV(tvRetour, 6, true, true);
		Design.btn_selected_TV(tvMeRappeler, 6, true, true);
		Design.social(tvPartager, 6);
		Design.txt_main_TV(tvEventName, 8, false, true);
		Design.btn_selected_TV(tvDates, 6, false, true);

		Design.txt_bg(tvDesc);

		// The image part is skipped only when image_name is exactly the empty string.
		if (!"".equals(item.image_name)) {
			View vImageFrame = view.findViewById(R.id.vImageFrame);
			View vImageInnerFrame = vImageFrame.findViewById(R.id.vImageInnerFrame);
			ImageView ivEvent = (ImageView) vImageInnerFrame.findViewById(R.id.ivEvent);

			vImageFrame.setVisibility(View.VISIBLE);
			Design.btn_selected(vImageFrame, 4, false);
			GradientDrawable thumb_bg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
					new int[] { 0x33000000, 0x33000000 });
			thumb_bg.setStroke(App.strokeWidth, App.template.color_main_border);
			vImageInnerFrame.setBackgroundDrawable(thumb_bg);

			// The params are edited in place before the view's first layout, so the new margin is
			// used when it is measured; 77dp becomes 154 px at density 2.0.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvEventName.getLayoutParams();
			layoutParams.leftMargin = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 77,
					getResources().getDisplayMetrics()));

			// URL is events_img_path, restaurant id and image name joined by "/"; with resto_id 12
			// and "a.jpg" it ends in "/12/a.jpg".
			UrlImageViewHelper.setUrlDrawable(ivEvent,
					App.init.events_img_path + "/" + App.resto_id + "/" + item.image_name);
		}

		tvPartager.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Subject is the event name plus " @" and the restaurant name; the body adds "le "
				// with the day/month/year strings, then a blank line and the description.
				Partage.partager(
						getActivity(),
						item.nom_event + " @" + App.infos.Nom_Resto,
						item.nom_event + "\nle " + item.begin_day_str + "/" + item.begin_month_str + "/" + item.begin_year_str + " @"
								+ App.infos.Nom_Resto + "\n\n" + item.desc_event);
			}
		});
		tvMeRappeler.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// startActivity throws ActivityNotFoundException when no app handles this
				// calendar-event type, and the catch below turns that, or any other error while
				// building the extras, into a toast.
				try {
					Intent intent = new Intent(Intent.ACTION_EDIT);
					intent.setType("vnd.android.cursor.item/event");
					intent.putExtra("title",
							item.nom_event + " - @" + App.infos.Nom_Resto);
					intent.putExtra("description", item.desc_event);
					intent.putExtra("eventLocation", App.infos.Nom_Resto);
					intent.putExtra("beginTime", item.begin_date.getTimeInMillis());
					intent.putExtra("allDay", item.day_event);
					// All-day events send no endTime, so end_date is not read for them.
					if (!item.day_event)
						intent.putExtra("endTime", item.end_date.getTimeInMillis());
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("noo", "ajout au calendrier FAIL");
					Toast.makeText(getActivity(), getString(R.string.AjoutImpossible), Toast.LENGTH_SHORT).show();
				}
			}
		});

		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		Log.v("noo", "onSaveInstanceState: added to outState: " + event_id);
		super.onSaveInstanceState(outState);
		// Lets onCreate restore the id after the system recreates the fragment.
		outState.putInt(KEY_EVENT_ID, event_id);
	}
}
