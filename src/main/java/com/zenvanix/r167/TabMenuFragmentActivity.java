package com.zenvanix.r167;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Hosts the menu drill-down in llMenuMain: carte, then type, then category, then dishes. Any level
 * with exactly one entry is skipped.
 */
public class TabMenuFragmentActivity extends FragmentActivity {
	public void onSaveInstanceState(Bundle outState) {
		Log.i("noo", "TabMenuFragmentActivity onSaveInstanceState");
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_main);
		
		// The first fragment is never put on the back stack, so back from it leaves the activity.
		// After recreation the system restores the fragments and their back stack.
		if(savedInstanceState != null)
			return;
		if(App.init.order_available)
			addFragment(new TabMenu_Order_ListFragment(this), false, 0);
		else
			launchMenu(false);
	}
	
	
	
	public void launchMenu(boolean showReturn) {
		ArrayList<Item_Carte> cartes = App.carte;
		// With a single carte, its types open directly under the generic title, with no icon.
		if(cartes.size() == 1) {				// s'il n'y a qu'un seul type de carte, ont skippe cette étape 
			Item_Carte item = cartes.get(0);
			Log.d("noo", "auto launchCarte "+item.nom_carte+" ("+item.id+")");
			launchCarte(item.id, getString(R.string.LaCarte), null, showReturn);
		
		} else
			addFragment(new TabMenu_Cartes_ListFragment(this, cartes, showReturn), showReturn, 0);
	
	}
	
	// L'image doit se trouver dans le dossier typecat
	public void launchCarte(int carteId, String nomCarte, String iconName, boolean addToBackStack) {
		Log.v("noo", "launchCarte "+carteId+" addToBackStack="+addToBackStack);
		ArrayList<Item_TypeCat> typeCats = App.typeCat.get(carteId);

		// A null list means nothing is known for this id: a toast is shown and navigation stops.
		// An empty list still opens the list fragment.
		if(typeCats == null) {
			Toast.makeText(this, "Catégorie vide", Toast.LENGTH_SHORT).show();
			return;
		} else if(typeCats.size() == 1) {		// s'il n'y a qu'un seul type de sous-carte, ont skippe cette étape 
			Item_TypeCat item = typeCats.get(0);
			Log.d("noo", "auto launchTypeCat "+nomCarte+" (et non "+item.cat_name+") ("+item.id+")");
			launchTypeCat(item.id, nomCarte, iconName, addToBackStack);
		
		} else
			addFragment(new TabMenu_TypeCats_ListFragment(this, nomCarte, iconName, typeCats, addToBackStack), addToBackStack, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		
	}
	// invoqué par launchCarte ou par TabMenu_TypeCats_ListFragment
	// l'image doit se trouver dans le dossier typecat
	public void launchTypeCat(int typeCatId, String nomTypeCat, String iconName, boolean addToBackStack) {
		Log.v("noo", "launchTypeCat "+nomTypeCat+" ("+typeCatId+" addToBackStack="+addToBackStack+")");
		ArrayList<Item_Cat> cats = App.cat.get(typeCatId);

		if(cats == null) {
			Toast.makeText(this, "Catégorie vide", Toast.LENGTH_SHORT).show();
			return;
		} else if(cats.size() == 1) {			// s'il n'y a qu'une seule sous-catégorie, ont skippe cette étape 
			Item_Cat item = cats.get(0);
			Log.d("noo", "auto launchCat "+nomTypeCat+" (et non "+item.nom_cat+") ("+item.id+")");
			// When this level is skipped, the icon still comes from the typecat folder, hence
			// true.
			launchCat(item.id, nomTypeCat,iconName, true, addToBackStack);

		} else
			addFragment(new TabMenu_Cats_Fragment(this, nomTypeCat, iconName, cats, addToBackStack), addToBackStack, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
	}

	public void launchCat(int catId, String nomCat, String iconName, boolean iconInTypeCatFolder, boolean addToBackStack) {
		Log.v("noo", "launchCat "+nomCat+" ("+catId+" addToBackStack="+addToBackStack+")");
		ArrayList<Item_Plat> plats = App.plat.get(catId);

		if(plats == null) {
			Toast.makeText(this, "Catégorie vide", Toast.LENGTH_SHORT).show();
			return;
		} else
			addFragment(new TabMenu_Plats_ListFragment(this, nomCat, iconName, iconInTypeCatFolder, plats, addToBackStack), addToBackStack, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
	}
	
	
	
	/**
	 * replace keeps a single menu fragment in the container. With addToBackStack, back restores
	 * the previous level.
	 */
	private void addFragment(Fragment fragment, boolean addToBackStack, int transition) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		
		
		ft.replace(R.id.llMenuMain, fragment);
		ft.setTransition(transition);

		if(addToBackStack)
			ft.addToBackStack(null);
		
		ft.commit();
	}

	public void onBackPressed() {
		Log.d("noo", "TabMenuFragmentActivity onBackPressed");
		super.onBackPressed();
	}
}
