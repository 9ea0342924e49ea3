/*
 * Renders every formula at once in one activity, with no fragments or saved state. It inflates a
 * formule_item for each entry of App.formule and appends it to llFormulesMain in list order. Each
 * entry gets gradient backgrounds and text colours from App.template for its title bar, price and
 * description. An empty list switches to the formules_empty layout with a styled message.
 */
package com.zenvanix.r167;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TabFormule_OLD extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (App.formule.size() == 0) {
			setContentView(R.layout.formules_empty);
			TextView tvFormulesEmpty = (TextView) findViewById(R.id.tvFormulesEmpty);
			Design.txt_bg(tvFormulesEmpty);
		} else {
			setContentView(R.layout.formules_main);
			LinearLayout llFormulesMain = (LinearLayout) findViewById(R.id.llFormulesMain);
			// The page gradient goes on hsvFormules, not on the list container.
			findViewById(R.id.hsvFormules).setBackgroundDrawable(
							new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { App.template.carte_main_top,
									App.template.carte_main_bottom }));

			LayoutInflater inflater = getLayoutInflater();
			View view;
			for (Item_Formule formule : App.formule) {
				// Each formula gets freshly inflated views; view only holds the current one.
				view = inflater.inflate(R.layout.formule_item, null);
				View rlFormuleBarreTitre = view.findViewById(R.id.rlFormuleBarreTitre);

				GradientDrawable barre_bg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
						App.template.color_gradient_top, App.template.color_gradient_bottom });
				barre_bg.setStroke(App.strokeWidth, App.template.color_main_border);
				barre_bg.setCornerRadius(10);
				rlFormuleBarreTitre.setBackgroundDrawable(barre_bg);

				TextView tvFormuleTitre = (TextView) view.findViewById(R.id.tvFormuleTitre);
				tvFormuleTitre.setText(formule.nom);
				tvFormuleTitre.setTextColor(App.template.txt_main);
				tvFormuleTitre.setShadowLayer(1, 0, -1, App.template.txt_main_shad);
				TextView tvFormulePrix = (TextView) view.findViewById(R.id.tvFormulePrix);
				// INVISIBLE keeps the price's space in the layout, and the title is aligned to the
				// parent's right edge.
				if ("".equals(formule.prix)) {
					tvFormulePrix.setVisibility(View.INVISIBLE);
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvFormuleTitre.getLayoutParams();
					params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				} else {
					// Here the currency is always appended after a space, e.g. "12" becomes "12 "
					// plus currency.
					tvFormulePrix.setText(formule.prix + " " + App.infos.currency);
					tvFormulePrix.setTextColor(App.template.btn_sel_text_color);
					tvFormulePrix.setShadowLayer(1, 0, -1, App.template.btn_sel_text_shad_color);
					GradientDrawable prix_bg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
							App.template.btn_gradient_top_selected,
							App.template.btn_gradient_bottom_selected });
					prix_bg.setStroke(App.strokeWidth, App.template.color_main_border);
					tvFormulePrix.setBackgroundDrawable(prix_bg);
				}

				TextView tvFormuleDesc = (TextView) view.findViewById(R.id.tvFormuleDesc);
				tvFormuleDesc.setText(formule.content);
				GradientDrawable desc_bg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
						App.template.carte_content_top, App.template.carte_content_bottom });
				desc_bg.setStroke(App.strokeWidth, App.template.color_main_border);
				tvFormuleDesc.setBackgroundDrawable(desc_bg);
				tvFormuleDesc.setTextColor(App.template.carte_txt);
				tvFormuleDesc.setShadowLayer(1, 0, -1, App.template.carte_txt_shad);

				// Appended in App.formule order, so the on-screen order follows the list.
				llFormulesMain.addView(view);
			}

		}

	}

}
