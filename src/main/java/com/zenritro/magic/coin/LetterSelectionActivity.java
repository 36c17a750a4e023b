/*
 * Shows only a dialog with a one-character text field. On Ok, the typed character is looked up in
 * a map of A to Z drawables, the result is stored under "letter" in "PREFS", and the activity
 * finishes. The Cancel button and the Back key both finish without writing anything.
 * buildLetterDefinitions runs at the start of onCreate so the map is filled before any button can
 * be pressed.
 */
package com.zenritro.magic.coin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputFilter;
import android.widget.EditText;

import java.util.HashMap;

/**
 * Activity that handles letter selection
 *
 */
public class LetterSelectionActivity extends Activity {
	
	/**
	 * Keys are the single uppercase strings "A" through "Z", each mapped to that letter's
	 * drawable.
	 */
	HashMap<String,LetterDefinition> _letterDefinitions;
	
	@Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);

        buildLetterDefinitions();
        
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        final EditText input = new EditText(this);
        InputFilter[] FilterArray = new InputFilter[1];
		// Caps the text field at one character; getLetterResourceId still reads only the first
		// character.
		FilterArray[0] = new InputFilter.LengthFilter(1); 
        input.setFilters(FilterArray);
        
        alert.setTitle("Select letter");

        alert.setView(input);

        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int whichButton) {
          
        SharedPreferences settings = getSharedPreferences("PREFS", Context.MODE_PRIVATE);
  		SharedPreferences.Editor editor = settings.edit();
  		// Stores -1 when the field is empty or holds a non-letter, for example "7", replacing any
  		// earlier letter.
  		editor.putInt("letter", getLetterResourceId(input.getText().toString()));
  		editor.commit();
  		// Finishes only after the commit, so the next screen sees the new value.
  		LetterSelectionActivity.this.finish();
        }
        });

        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int whichButton) {
		 
            	// Canceled.
            	dialog.cancel();
            	LetterSelectionActivity.this.finish();

            }
        });

        alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
              public void onCancel(DialogInterface dialog) {
            	// Back closes the dialog as Cancel does, and the activity with it.
            	LetterSelectionActivity.this.finish();
            }
        });

        alert.show();
        
    }
	
	private void buildLetterDefinitions() {
		_letterDefinitions = new HashMap<String,LetterDefinition>();
		_letterDefinitions.put("A", new LetterDefinition(R.drawable.letter_a,'A'));
		_letterDefinitions.put("B", new LetterDefinition(R.drawable.letter_b,'B'));
		_letterDefinitions.put("C", new LetterDefinition(R.drawable.letter_c,'C'));
		_letterDefinitions.put("D", new LetterDefinition(R.drawable.letter_d,'D'));
		_letterDefinitions.put("E", new LetterDefinition(R.drawable.letter_e,'E'));
		_letterDefinitions.put("F", new LetterDefinition(R.drawable.letter_f,'F'));
		_letterDefinitions.put("G", new LetterDefinition(R.drawable.letter_g,'G'));
		_letterDefinitions.put("H", new LetterDefinition(R.drawable.letter_h,'H'));
		_letterDefinitions.put("I", new LetterDefinition(R.drawable.letter_i,'I'));
		_letterDefinitions.put("J", new LetterDefinition(R.drawable.letter_j,'J'));
		_letterDefinitions.put("K", new LetterDefinition(R.drawable.letter_k,'K'));
		_letterDefinitions.put("L", new LetterDefinition(R.drawable.letter_l,'L'));
		_letterDefinitions.put("M", new LetterDefinition(R.drawable.letter_m,'M'));
		_letterDefinitions.put("N", new LetterDefinition(R.drawable.letter_n,'N'));
		_letterDefinitions.put("O", new LetterDefinition(R.drawable.letter_o,'O'));
		_letterDefinitions.put("P", new LetterDefinition(R.drawable.letter_p,'P'));
		_letterDefinitions.put("Q", new LetterDefinition(R.drawable.letter_q,'Q'));
		_letterDefinitions.put("R", new LetterDefinition(R.drawable.letter_r,'R'));
		_letterDefinitions.put("S", new LetterDefinition(R.drawable.letter_s,'S'));
		_letterDefinitions.put("T", new LetterDefinition(R.drawable.letter_t,'T'));
		_letterDefinitions.put("U", new LetterDefinition(R.drawable.letter_u,'U'));
		_letterDefinitions.put("V", new LetterDefinition(R.drawable.letter_v,'V'));
		_letterDefinitions.put("W", new LetterDefinition(R.drawable.letter_w,'W'));
		_letterDefinitions.put("X", new LetterDefinition(R.drawable.letter_x,'X'));
		_letterDefinitions.put("Y", new LetterDefinition(R.drawable.letter_y,'Y'));
		_letterDefinitions.put("Z", new LetterDefinition(R.drawable.letter_z,'Z'));
	}
	
	/**
	 * Returns the drawable id for the first character of letter, uppercased first, so "b" and "B"
	 * both give letter_b. Uppercasing uses the device's default locale.
	 */
	private int getLetterResourceId(String letter) {
		int resourceId = -1;
		
		String upper = letter.toUpperCase();
		
		// Guards substring(0,1), which would throw on an empty string; empty input gives -1.
		if (upper.length() < 1)
		{
			resourceId = -1;
		}
		else
		{
			LetterDefinition def = _letterDefinitions.get(upper.substring(0,1));
			
			// Characters with no entry, such as digits or punctuation, give -1.
			if (def == null)
			{
				resourceId = -1;
			}
			else
			{
				resourceId = def.getResourceId();
			}
		}
		
		return resourceId;
	}
}
