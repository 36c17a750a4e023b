/*
 * Holds the settings that describe one selectable coin: its name, id, diameter and two resource
 * ids (image and icon). Values are set once at construction; the setters can replace the name and
 * ids later.
 */
package com.zenritro.magic.coin;

public class CoinDefinition {
	private String _name;
	private int _iconResourceId;
	private int _resourceId;
	private int _id;
	/** Coin diameter. */
	private int _diameter;

	/**
	 * The constructor takes the image resource id before the icon resource id, in the opposite
	 * order to the setter calls below.
	 */
	public CoinDefinition(String pName, int pResourceId, int pIconResourceId,
			int pId, int diameter) {
		this.setName(pName);
		this.setIconResourceId(pIconResourceId);
		this.setResourceId(pResourceId);
		this.setId(pId);
		_diameter = diameter;
	}

	public void setName(String name) {
		this._name = name;
	}

	public void setId(int pId) {
		this._id = pId;
	}

	public void setIconResourceId(int pIconResourceId) {
		this._iconResourceId = pIconResourceId;
	}

	public void setResourceId(int pResourceId) {
		this._resourceId = pResourceId;

	}

	public int getResourceId() {
		return this._resourceId;
	}

	public int getIconResourceId() {
		return this._iconResourceId;
	}

	public String getName() {
		return this._name;
	}

	public int getId() {
		return this._id;
	}

	public int getDiameter() {
		return _diameter;
	}
}
