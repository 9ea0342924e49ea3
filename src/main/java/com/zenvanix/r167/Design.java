/*
 * Static helpers that style views and TextViews with App.template colours. make_bg builds a
 * top-to-bottom gradient with the template border. When asked, it wraps that gradient in a
 * StateListDrawable that shows a second gradient while the view is pressed. make_txt_color sets
 * the text colour, pressed-aware if asked, plus a one-pixel shadow. The public methods pick colour
 * pairs for each look and combine the two helpers; the *_TV variants add the background only when
 * withBG is true.
 */
package com.zenvanix.r167;

import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;
import android.view.View;
import android.widget.TextView;

public class Design
{
/*************************************************/ 
/*********************** TXT *********************/ 
/*************************************************/ 

private static void make_txt_color(TextView tv, int color, int color_shad, int color_pressed, boolean changeOnPress)
{
	// When changeOnPress is false, color_pressed is ignored; txt_bg relies on this by passing 0.
	if (changeOnPress)
	{
			// The pressed state is listed first because a ColorStateList takes the first matching
			// state set and WILD_CARD matches all of them.
			ColorStateList text_ColorStateList = new ColorStateList(
				new int[][] {
						new int[] {android.R.attr.state_pressed},
						StateSet.WILD_CARD},
				new int[] {
						color_pressed, 
						color });
		
		tv.setTextColor(text_ColorStateList);
	}
	else
	{
		tv.setTextColor(color);
	}
	
	
	// Shadow radius 1, no horizontal offset, one pixel upwards.
	tv.setShadowLayer(1, 0, -1, color_shad);

}

/*************************************************/ 
/*********************** BG **********************/ 
/*************************************************/ 

private static void applyCornerRadius(GradientDrawable gradientDrawable, int cornerRadius) {
	// A radius of zero or less leaves the drawable's default square corners. Otherwise the radius
	// is in density units, so 4 with App.density 2 gives 8 pixels.
	if (cornerRadius > 0) {
		gradientDrawable.setCornerRadius(cornerRadius * App.density);
	}
}

private static void make_bg(View view, int cornerRadius, boolean changeOnPress, int bg_top, int bg_bottom, int bg_pressed_top, int bg_bottom_pressed)
{
		GradientDrawable bg = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM,
				new int[] { bg_top, bg_bottom });
		// Every background gets the template border at App.strokeWidth, pressed or not.
		bg.setStroke(App.strokeWidth, App.template.color_main_border);
		applyCornerRadius(bg, cornerRadius);
		
		if (changeOnPress)
		{
	
			GradientDrawable bg_pressed = new GradientDrawable(
					GradientDrawable.Orientation.TOP_BOTTOM,
					new int[] { bg_pressed_top, bg_bottom_pressed });
			bg_pressed.setStroke(App.strokeWidth, App.template.color_main_border);
			applyCornerRadius(bg_pressed, cornerRadius);
			
			StateListDrawable stateListDrawable = new StateListDrawable();
			// The pressed entry goes before WILD_CARD, for the same first-match reason as the text
			// colours.
			stateListDrawable.addState(new int[] {android.R.attr.state_pressed}, bg_pressed);
			stateListDrawable.addState(StateSet.WILD_CARD, bg);
			view.setBackgroundDrawable(stateListDrawable);
		}
		else
			view.setBackgroundDrawable(bg);
}

/*************************************************/ 
/******************** SELECTED *******************/ 
/*************************************************/ 

public static void btn_selected(View view, int cornerRadius, boolean changeOnPress)
{
	// While pressed, a selected button shows the unselected gradient, the mirror of
	// btn_not_selected.
	make_bg(view, cornerRadius, changeOnPress, 
			App.template.btn_gradient_top_selected, App.template.btn_gradient_bottom_selected,
			App.template.btn_gradient_top, App.template.btn_gradient_bottom);
}

public static void btn_selected_TV(TextView tv, int cornerRadius, boolean changeOnPress, boolean withBG)
{
	if (withBG)
		btn_selected(tv, cornerRadius, changeOnPress);
	
	// The text colours are applied whether or not withBG is true.
	Design.make_txt_color(tv, App.template.btn_sel_text_color, App.template.btn_sel_text_shad_color, App.template.txt_main, changeOnPress);
}


/** 
@action		: applique la couleur de fond des boutons sélectionnés comme couleur de texte d'une TextView
@param		: tv=textview
*/ 
public static void btn_selected_BG_as_TV(TextView tv)
{
	tv.setTextColor(App.template.btn_gradient_top_selected);
	// Only the text changes; the view's background is left as it is.
	tv.setShadowLayer(2, 0, 2, 0xbf000000);
}


/*************************************************/ 
/******************** NOT SELECTED *******************/ 
/*************************************************/ 

public static void btn_not_selected(View view, int cornerRadius, boolean changeOnPress)
{
	make_bg(view, cornerRadius, changeOnPress, 
			App.template.btn_gradient_top, App.template.btn_gradient_bottom,
			App.template.btn_gradient_top_selected, App.template.btn_gradient_bottom_selected);
}

public static void btn_not_selected_TV(TextView tv, int cornerRadius, boolean changeOnPress, boolean withBG)
{
	if (withBG)
		btn_not_selected(tv, cornerRadius, changeOnPress);
	
	Design.make_txt_color(tv, App.template.btn_text_color, App.template.btn_text_shad_color, App.template.btn_sel_text_color, changeOnPress);
}

/*************************************************/ 
/********************* COLOR *********************/ 
/*************************************************/ 

public static void color(View view, int cornerRadius, boolean changeOnPress)
{
	make_bg(view, cornerRadius, changeOnPress, 
			App.template.color_gradient_top, App.template.color_gradient_bottom,
			App.template.btn_gradient_top, App.template.btn_gradient_bottom);
}

public static void color_TV(TextView tv, int cornerRadius, boolean changeOnPress, boolean withBG)
{
	if (withBG)
		color(tv, cornerRadius, changeOnPress);
	
	Design.make_txt_color(tv, App.template.txt_main, App.template.txt_main_shad, App.template.btn_text_color, changeOnPress);
}

/*************************************************/ 
/******************** social *********************/ 
/*************************************************/ 

public static void social(TextView tv, int cornerRadius)
{
	// changeOnPress is always true here: pressing switches to the colour gradient and to the
	// txt_main text colour.
	make_bg(tv, cornerRadius, true, 
			App.template.social_top, App.template.social_bottom,
			App.template.color_gradient_top, App.template.color_gradient_bottom);
	
	make_txt_color(tv, App.template.social_txt, App.template.social_shad, App.template.txt_main, true);
}

/*************************************************/ 
/******************** MAIN TEXT ******************/ 
/*************************************************/ 

public static void txt_main_TV(TextView tv, int cornerRadius, boolean changeOnPress, boolean withBG)
{
	// Same background and text colours as color_TV.
	if (withBG)
		color(tv, cornerRadius, changeOnPress);
	
	Design.make_txt_color(tv, App.template.txt_main, App.template.txt_main_shad, App.template.btn_text_color, changeOnPress);
}

/*************************************************/ 
/******************** BG TEXT ********************/ 
/*************************************************/ 

public static void txt_bg(TextView tv)
{
	// No pressed state: the text keeps txt_bg and its shadow.
	make_txt_color(tv, App.template.txt_bg, App.template.txt_bg_shad, 0, false);
}
}
