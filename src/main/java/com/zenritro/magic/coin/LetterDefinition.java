/*
 * Pairs a letter character with a drawable resource id; LetterSelectionActivity keys these by
 * one-letter string and returns the id of the typed letter.
 */
package com.zenritro.magic.coin;

/**
 * Represents the definition of a letter
 */
public class LetterDefinition
{
	private int _resourceId;
	private char _letter;
	
	public int getResourceId() {
		return _resourceId;
	}
	public void setResourceId(int _resourceId) {
		this._resourceId = _resourceId;
	}
	public char getLetter() {
		return _letter;
	}
	public void setLetter(char _letter) {
		this._letter = _letter;
	}
	
	public LetterDefinition(int resourceId, char letter)
	{
		_resourceId = resourceId;
		_letter = letter;
	}
}
