/*
 * Shows one carte's categories as a list under a styled header that carries the carte name and an
 * optional icon, plus a return button when one is asked for. The list is sorted in place when the
 * fragment is made and handed to TabMenu_TypeCats_Adapater. A tap sends the chosen category's id,
 * name and image to the activity's launchTypeCat. Across recreation the fragment saves the name,
 * the icon, the return flag and the first category's carte id. The categories themselves are
 * fetched again from App.typeCat by that id.
 */
package com.zenvanix.r167;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

public class TabMenu_TypeCats_ListFragment extends ListFragment {
    private static final String KEY_NOM_CARTE = "TabMenu_TypeCats_ListFragment:nomCarte";
    private static final String KEY_ICON_NAME = "TabMenu_TypeCats_ListFragment:iconName";
    private static final String KEY_CARTE_ID = "TabMenu_TypeCats_ListFragment:carte_id";
    private static final String KEY_SHOW_RETURN = "TabMenu_TypeCats_ListFragment:showReturn";

    private TabMenuFragmentActivity fragmentActivity;
    private String nomCarte;
    private String iconName;
    private ArrayList<Item_TypeCat> typeCats;
    private boolean showReturn;

    public TabMenu_TypeCats_ListFragment(TabMenuFragmentActivity fragmentActivity, String nomCarte,
                                         String iconName, ArrayList<Item_TypeCat> typeCats, boolean showReturn) {
        this.fragmentActivity = fragmentActivity;
        this.nomCarte = nomCarte;
        this.iconName = iconName;
        this.typeCats = typeCats;
        this.showReturn = showReturn;
        // Sorts the caller's own list in place, by Item_TypeCat's natural order. The adapter and
        // onListItemClick then both see that order, so list positions agree.
        Collections.sort(this.typeCats);
    }

    /**
     * Used by the system when it recreates the fragment. onAttach gives it the activity, and
     * onCreate takes the rest back from the saved state, the list from App by its carte.
     */
    public TabMenu_TypeCats_ListFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.fragmentActivity = (TabMenuFragmentActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            this.nomCarte = savedInstanceState.getString(KEY_NOM_CARTE);
            this.iconName = savedInstanceState.getString(KEY_ICON_NAME);
            // Looks the list up in App's map by the saved carte id, so App.typeCat must still hold
            // that carte when the fragment is recreated.
            this.typeCats = App.typeCat.get(savedInstanceState.getInt(KEY_CARTE_ID));
            this.showReturn = savedInstanceState.getBoolean(KEY_SHOW_RETURN);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_NOM_CARTE, nomCarte);
        outState.putString(KEY_ICON_NAME, iconName);
        // Only the first category's carte_id is saved, and onCreate reloads the whole list by it.
        // An empty list would make get(0) throw here.
        outState.putInt(KEY_CARTE_ID, typeCats.get(0).carte_id);
        outState.putBoolean(KEY_SHOW_RETURN, showReturn);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.menu_typecats, null);

        GradientDrawable enTete_back = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{App.template.btn_gradient_top, App.template.btn_gradient_bottom});
        enTete_back.setStroke(App.strokeWidth, App.template.color_main_border);
        View rlEnTeteTypeCats = view.findViewById(R.id.rlEnTeteTypeCats);
        rlEnTeteTypeCats.setBackgroundDrawable(enTete_back);

        // The return button is styled, wired and made visible only when showReturn is set. Tapping
        // it pops the back stack, which goes back to the screen that added this one.
        if (showReturn) {
            TextView tvRetourTypeCats = (TextView) view.findViewById(R.id.tvRetourTypeCats);

            Design.btn_selected_TV(tvRetourTypeCats, 6, true, true);
            tvRetourTypeCats.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragmentActivity.getSupportFragmentManager().popBackStack();
                }
            });
            tvRetourTypeCats.setVisibility(View.VISIBLE);
        }

        GradientDrawable enTete_texte_bg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{App.template.color_gradient_top, App.template.color_gradient_bottom});
        enTete_texte_bg.setStroke(App.strokeWidth, App.template.color_main_border);
        enTete_texte_bg.setCornerRadii(App.radii_bords_gauches_6);
        TextView tvEnTeteTypeCats = (TextView) view.findViewById(R.id.tvEnTeteTypeCats);
        tvEnTeteTypeCats.setText(nomCarte);
        tvEnTeteTypeCats.setTextColor(App.template.txt_main);
        tvEnTeteTypeCats.setShadowLayer(1, 0, -1, App.template.txt_main_shad);
        tvEnTeteTypeCats.setBackgroundDrawable(enTete_texte_bg);

        // The header icon is loaded only for a real file name. A null, blank or noimage.png name
        // leaves the ImageView as the layout defines it.
        if (iconName != null && !"".equals(iconName) && !"noimage.png".equals(iconName)) {
            ImageView ivCarte = (ImageView) view.findViewById(R.id.ivCarte);
            new AsyncImageLoader(ivCarte,
                    App.init.carte_img_path_typecat + "/" + iconName,
                    "typecat/" + iconName, false, false).execute();
        }

        // The adapter reads the list's size at this point, so typeCats must be complete before the
        // view is created.
        setListAdapter(new TabMenu_TypeCats_Adapater(container.getContext(), typeCats));
        return view;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The position indexes typeCats directly. This is the same list the adapter shows, so the
        // tapped row and the item match.
        Item_TypeCat item = typeCats.get(position);
        fragmentActivity.launchTypeCat(item.id, item.cat_name, item.image, true);
    }
}
