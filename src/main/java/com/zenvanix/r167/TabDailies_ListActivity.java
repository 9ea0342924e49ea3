/*
 * Shows one category of daily items inside a tab. It reads the item list and a no-content tag from
 * its launch Intent. A non-empty list is bound to TabDailies_ContentAdapter. An empty list instead
 * shows a midday or evening message that includes the tag. Tapping a row opens a dimmed, centred
 * dialog with the item's description, name and price, plus a Back button and a Share button.
 */
package com.zenvanix.r167;

import android.app.Dialog;
import android.app.ListActivity;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class TabDailies_ListActivity extends ListActivity {
	private ArrayList<Item_Daily> list;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dailies_platdujour);
		Bundle bundle=getIntent().getExtras();
		// Requires extras holding a serialized ArrayList under "items". A missing bundle or key
		// fails with an exception at this line or the next.
		list=(ArrayList<Item_Daily>)bundle.getSerializable("items");
		String noContentTag=bundle.getString("noContentTag");
		int nb_item=list.size();
		TextView no_content=(TextView)findViewById(R.id.tvNoContent);
		// The list view is only made visible when there is content; otherwise only the no-content
		// text is styled and filled.
		if (nb_item>0) {
			ListView listView=getListView();
			setListAdapter(new TabDailies_ContentAdapter(this, R.layout.dailies_platdujour_item, list));
			no_content.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		} else {
			// The midday or evening template is chosen by App.midi, and noContentTag is
			// substituted into it through String.format.
			no_content.setText(String.format(getString(App.midi?R.string.PlatDuJourNoContentMidi:R.string.PlatDuJourNoContentSoir), noContentTag));
			no_content.setTextColor(App.template.txt_bg);
			no_content.setShadowLayer(1, 0, -1, App.template.txt_bg_shad);
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Position indexes the same list handed to the adapter, so it maps straight to the clicked
		// item.
		final Item_Daily item=list.get(position);
		// The dialog uses the parent activity as its context, which is the hosting tab activity
		// when this one runs embedded in a tab.
		final Dialog dialog=new Dialog(getParent(), android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(R.layout.dailies_platdujour_dialog);
		TextView tvDesc=(TextView)dialog.findViewById(R.id.tvDesc);
		tvDesc.setText(item.desc);

		GradientDrawable desc_bg=new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { App.template.color_gradient_top, App.template.color_gradient_bottom });
		desc_bg.setStroke(App.strokeWidth, App.template.color_main_border);
		desc_bg.setCornerRadius(8f);
		tvDesc.setBackgroundDrawable(desc_bg);
		tvDesc.setTextColor(App.template.txt_main);
		tvDesc.setShadowLayer(1, 0, -1, App.template.txt_main_shad);

		View rlDailyMain=dialog.findViewById(R.id.rlDailyMain);
		// The name block reuses the selected-button gradient and text colours, unlike the rows in
		// the list.
		GradientDrawable item_bg=new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { App.template.btn_gradient_top_selected, App.template.btn_gradient_bottom_selected });
		item_bg.setStroke(App.strokeWidth, App.template.color_main_border);
		item_bg.setCornerRadius(10f);
		rlDailyMain.setBackgroundDrawable(item_bg);

		TextView tvNomDaily=(TextView)dialog.findViewById(R.id.tvNomDaily);
		tvNomDaily.setText(item.name);
		tvNomDaily.setTextColor(App.template.btn_sel_text_color);
		tvNomDaily.setShadowLayer(1, 0, -1, App.template.btn_sel_text_shad_color);
		TextView tvPrixDaily=(TextView)dialog.findViewById(R.id.tvPrixDaily);
		// Same price rule as the list rows: an empty price hides the field, anything else is shown
		// with the currency appended.
		if ("".equals(item.price))
			tvPrixDaily.setVisibility(View.GONE);
		else {
			tvPrixDaily.setText(item.price+" "+App.infos.currency);
			Design.color_TV(tvPrixDaily, 0, false, true);
		}

		View vBarreBoutons=dialog.findViewById(R.id.vBarreBoutons);
		TextView tvRetour=(TextView)dialog.findViewById(R.id.tvRetour);
		TextView tvPartager=(TextView)dialog.findViewById(R.id.tvPartager);
		Design.color(vBarreBoutons, 10, false);
		Design.btn_selected_TV(tvRetour, 8, true, true);
		Design.social(tvPartager, 8);

		tvRetour.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		tvPartager.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Two message variants go to Partage.partager: a short one with the item name and
				// an "@" plus restaurant tag, and a longer one that adds the description after a
				// blank line.
				Partage.partager(TabDailies_ListActivity.this, "Aujourd'hui, "+App.infos.Nom_Resto+" vous propose : "+item.name+" - @"+App.infos.Nom_Resto, "Aujourd'hui, "+App.infos.Nom_Resto+" vous propose : "+item.name+"\n@"+App.infos.Nom_Resto+"\n\n"+item.desc);
			}
		});

		// Window attributes are set before show() so they take effect when the dialog appears. The
		// assignment to flags replaces all existing flags with FLAG_DIM_BEHIND, which dims the
		// screen behind to 0.7.
		WindowManager.LayoutParams layoutParams=dialog.getWindow().getAttributes();
		layoutParams.gravity=Gravity.CENTER;
		layoutParams.dimAmount=.7f;
		layoutParams.flags=WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		dialog.show();
	}
}
