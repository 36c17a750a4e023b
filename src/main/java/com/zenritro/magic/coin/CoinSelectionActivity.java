/*
 * Shows a fixed list of coins and, when one is tapped, stores that coin's image resource and
 * diameter in the shared "PREFS" preferences, then closes. onCreate builds the list first and then
 * hands it to the adapter. onListItemClick reads the chosen entry by its row id and writes the
 * keys "coin" and "coindiameter". The coin size screen later reads "coin" from the same store.
 */
package com.zenritro.magic.coin;

import android.app.ListActivity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Activity that handles coin selection
 *
 */
public class CoinSelectionActivity extends ListActivity {
	
		/**
		 * Must match the name the other activities pass to getSharedPreferences, or they would
		 * read a different store.
		 */
		static final String PREFS = "PREFS";
		private ArrayList<CoinDefinition> _coinDefinitions;

	    @Override
	    protected void onCreate(Bundle state) {
	        super.onCreate(state);

	        buildCoinDefinitions();

	        CoinDefinitionAdapter adapter = new CoinDefinitionAdapter(this, R.layout.list_item, R.id.text1, _coinDefinitions);
	        setListAdapter(adapter);
	    }

	    private void buildCoinDefinitions() {
			
			_coinDefinitions = new ArrayList<CoinDefinition>();
			// Incremented after each add, so the entries get ids 0 to 14 in the same order they
			// appear in the list.
			int id = 0;
			// The order of these add calls sets both the display order and the sequential id of
			// each coin.
			_coinDefinitions.add(new CoinDefinition("Half Dollar 1",R.drawable.halfdollar1,R.drawable.halfdollar1_small,id++,300));
			_coinDefinitions.add(new CoinDefinition("Half Dollar 2",R.drawable.halfdollar2,R.drawable.halfdollar2_small,id++,300));

			_coinDefinitions.add(new CoinDefinition("Quarter Dollar 1",R.drawable.quarterdollar1,R.drawable.quarterdollar1_small,id++,242));
			_coinDefinitions.add(new CoinDefinition("Quarter Dollar 2",R.drawable.quarterdollar2,R.drawable.quarterdollar2_small,id++,242));

			_coinDefinitions.add(new CoinDefinition("US Cent",R.drawable.uscent,R.drawable.uscent_small,id++,191));
			
			_coinDefinitions.add(new CoinDefinition("2 Euro",R.drawable.twoeuro,R.drawable.twoeuro_small,id++,255));
			_coinDefinitions.add(new CoinDefinition("1 Euro",R.drawable.oneeuro,R.drawable.oneeuro_small,id++,232));
			_coinDefinitions.add(new CoinDefinition("50 Cent",R.drawable.fiftycent,R.drawable.fiftycent_small,id++,242));
			
			_coinDefinitions.add(new CoinDefinition("1 Pound",R.drawable.onepound,R.drawable.onepound_small,id++,225));
			_coinDefinitions.add(new CoinDefinition("UK Penny",R.drawable.ukpenny,R.drawable.ukpenny_small,id++,203));
			
			_coinDefinitions.add(new CoinDefinition("Canadian Dollar",R.drawable.canadiandollar,R.drawable.canadiandollar_small,id++,265));
			_coinDefinitions.add(new CoinDefinition("Canadian Quarter",R.drawable.canadianquarter,R.drawable.canadianquarter_small,id++,239));
			
			_coinDefinitions.add(new CoinDefinition("500 Yen",R.drawable.fivehundredyen,R.drawable.fivehundredyen_small,id++,265));
			_coinDefinitions.add(new CoinDefinition("100 Yen",R.drawable.hundredyen,R.drawable.hundredyen_small,id++,226));
			_coinDefinitions.add(new CoinDefinition("1 Yen",R.drawable.oneyen,R.drawable.oneyen_small,id++,200));
			
		}

		@Override
	    protected void onListItemClick(ListView l, View v, int position, long id) {
			
			// The adapter's row id is cast to int and used directly as an index into
			// _coinDefinitions, so it must lie between 0 and size - 1.
			CoinDefinition selectedCoinDefinition = _coinDefinitions.get((int)id);
			
			// save selected coin for next time
			if (selectedCoinDefinition != null)
			{
				// Mode 0 is Context.MODE_PRIVATE, the same mode the other screens use for "PREFS".
				SharedPreferences settings = getSharedPreferences(PREFS, 0);
				SharedPreferences.Editor editor = settings.edit();
				editor.putInt("coin", selectedCoinDefinition.getResourceId());
				editor.putInt("coindiameter", selectedCoinDefinition.getDiameter());
				// commit writes synchronously, so the new values are stored before finish returns
				// to the previous screen.
				editor.commit();
			}

	        // Runs in either branch, so a tap always closes the list.
	        finish();
	    }
}
