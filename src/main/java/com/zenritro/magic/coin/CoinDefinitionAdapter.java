/*
 * Shows each CoinDefinition as a list row: the base ArrayAdapter inflates or reuses the row, then
 * getView fills it with the coin's name and sets its icon from the coin's drawable resource.
 */
package com.zenritro.magic.coin;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Shows each coin of the selection list with its icon and name. Item ids are the positions.
 */
public class CoinDefinitionAdapter extends ArrayAdapter<CoinDefinition> {

	public CoinDefinitionAdapter(Context context, int resource, int textViewResourceId,
			List<CoinDefinition> coinDefinitions) {
		super(context, resource, textViewResourceId, coinDefinitions);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row may be a reused convertView, so both the name and the icon are set on every
		// call, not only on newly built rows.
		View row = super.getView(position, convertView, parent);
		CoinDefinition coinDefinition = getItem(position);
		((TextView) row.findViewById(R.id.text1)).setText(coinDefinition.getName());
		((ImageView) row.findViewById(R.id.icon01)).setImageResource(coinDefinition.getIconResourceId());
		return row;
	}
}
