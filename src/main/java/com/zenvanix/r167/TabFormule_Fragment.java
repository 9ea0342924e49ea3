/*
 * Shows one formula page with a title bar, price and description. When the formula has an image,
 * it also shows a background picture and a panel (vMovingContent) that slides on tap. Closed, the
 * panel is pushed down by a top margin of its height minus basePrix; opened, its margin is 0.
 * Tapping vMainContent runs an up or down TranslateAnimation and turns the plus/cross icon. The
 * animating flag blocks taps while one runs. The index and the opened flag are saved, so a
 * recreated page points at the same formula and opens in the same state.
 */
package com.zenvanix.r167;

import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welremex.helper.ViewHelper;
import com.welremex.urlimageviewhelper.UrlImageViewHelper;

public class TabFormule_Fragment extends Fragment {

	private final static String KEY_FORMULE_INDEX = "FormuleFragment:formule_index";
	private final static String KEY_OPENED = "FormuleFragment:opened";

	/**
	 * Position in App.formule; used both as the pager position and as the key saved for restoring.
	 */
	private int formule_index;
	private Item_Formule formule;
	private boolean opened = false;
	/**
	 * Set when a tap starts an animation and cleared in that animation's onAnimationEnd.
	 */
	private boolean animating = false;

	/**
	 * The fields are set directly, so after recreation onCreate looks the formula up again from
	 * the saved index.
	 */
	public static TabFormule_Fragment newInstance(int formule_index) {
		TabFormule_Fragment fragment = new TabFormule_Fragment();
		fragment.formule_index = formule_index;
		fragment.formule = App.formule.get(formule_index);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The restored index is read against App.formule as it stands at restore time.
		if (savedInstanceState != null) {
			formule_index = savedInstanceState.getInt(KEY_FORMULE_INDEX);
			formule = App.formule.get(formule_index);
			opened = savedInstanceState.getBoolean(KEY_OPENED);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		final Resources resources = getResources();
		final DisplayMetrics displayMetrics = resources.getDisplayMetrics();
		// Height of the strip left in place when closed: 115dp, which is 230 px at density 2.0.
		final int basePrix = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 115, displayMetrics));

		View view = inflater.inflate(R.layout.formule_item, null);

		final View vMainContent = view.findViewById(R.id.vMainContent);
		TextView tvFormuleTitre = (TextView) view.findViewById(R.id.tvFormuleTitre);

		tvFormuleTitre.setText(formule.nom);
		tvFormuleTitre.setTextColor(App.template.txt_main);
		tvFormuleTitre.setShadowLayer(1, 0, -1, App.template.txt_main_shad);
		final GradientDrawable barre_bg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
				App.template.color_gradient_top, App.template.color_gradient_bottom });
		barre_bg.setStroke(App.strokeWidth, App.template.color_main_border);
		barre_bg.setCornerRadius(10);
		tvFormuleTitre.setBackgroundDrawable(barre_bg);

		final View vMovingContent = vMainContent.findViewById(R.id.vMovingContent);
		final View vPrix = vMovingContent.findViewById(R.id.vPrix);
		// Without an image the icon is hidden and no click listener is set, so the panel never
		// moves.
		if ("".equals(formule.image)) {
			final View vPlusCross = vPrix.findViewById(R.id.vPlusCross);
			vPlusCross.setVisibility(View.GONE);
			Design.btn_selected(vMovingContent, 0, false);
		} else {
			ImageView ivBackground = (ImageView) view.findViewById(R.id.ivBackground);
			UrlImageViewHelper.setUrlDrawable(
					ivBackground,
					App.init.main_url + "/datas/formules/" + App.resto_id + "/" + formule.image);

			final View vPlusCross = vPrix.findViewById(R.id.vPlusCross);
			final Animation plus_to_cross = AnimationUtils.loadAnimation(getActivity(), R.anim.plus_to_cross);
			final Animation cross_to_plus = AnimationUtils.loadAnimation(getActivity(), R.anim.cross_to_plus);

			// Height-dependent setup waits for this layout callback; before the first layout,
			// getHeight returns 0.
			ViewHelper.addOnGlobalLayoutListener(vMovingContent, new ViewHelper.OnLayoutListener() {
				@Override
				public void onLayoutDone() {

					final int height = vMovingContent.getHeight();
					// For example, a height of 600 px and basePrix of 230 give a top margin of 370
					// px when closed.
					final int spaceAbovePrice = height - basePrix;

					// A restored opened page keeps margin 0, and only the icon is set to its cross
					// state.
					if (opened) {
						vPlusCross
								.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.cross_init));
					} else {
						RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) vMovingContent
								.getLayoutParams();
						layoutParams.setMargins(0, spaceAbovePrice, 0, 0);
						vMovingContent.setLayoutParams(layoutParams);
					}

					// A TranslateAnimation moves only the drawing, so onAnimationEnd sets the real
					// margin; without it the panel would jump back to the top.
					final TranslateAnimation animDown = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0,
							TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, 0,
							TranslateAnimation.ABSOLUTE, spaceAbovePrice);
					animDown.setDuration(resources.getInteger(R.integer.formule_anim_down_duration));
					animDown.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) vMovingContent
									.getLayoutParams();
							layoutParams.setMargins(0, spaceAbovePrice, 0, 0);
							vMovingContent.setLayoutParams(layoutParams);
							animating = false;
						}
					});

					// The margin is cleared at the start, and the translation begins offset by
					// spaceAbovePrice, so the panel is drawn where it was and shows no jump.
					final TranslateAnimation animUp = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0,
							TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, spaceAbovePrice,
							TranslateAnimation.ABSOLUTE, 0);
					animUp.setDuration(resources.getInteger(R.integer.formule_anim_up_duration));
					animUp.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
							RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) vMovingContent
									.getLayoutParams();
							layoutParams.setMargins(0, 0, 0, 0);
							vMovingContent.setLayoutParams(layoutParams);
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							animating = false;
						}
					});

					vMainContent.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Taps during an animation are ignored; opened flips when the
							// animation starts, so the saved state holds the target position.
							if (!animating) {
								animating = true;
								if (opened) {
									opened = false;
									vMovingContent.startAnimation(animDown);
									vPlusCross.startAnimation(cross_to_plus);
								} else {
									opened = true;
									vMovingContent.startAnimation(animUp);
									vPlusCross.startAnimation(plus_to_cross);
								}
							}
						}
					});
				}

			});
		}

		TextView tvPrix = (TextView) vPrix.findViewById(R.id.tvPrix);
		if (!"".equals(formule.prix)) {
			// A price that already contains "€" is shown as is; otherwise the currency is added
			// after a space. An empty price leaves tvPrix as inflated.
			if (formule.prix.contains("€"))
				tvPrix.setText(formule.prix);
			else
				tvPrix.setText(formule.prix + " " + App.infos.currency);
		}

		TextView tvDesc = (TextView) view.findViewById(R.id.tvDesc);
		tvDesc.setText(formule.content);

		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		Log.v("noo", "onSaveInstanceState: added to outState: " + formule_index);
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_FORMULE_INDEX, formule_index);
		// Both values are read back in onCreate when the page is recreated.
		outState.putBoolean(KEY_OPENED, opened);
	}
}
