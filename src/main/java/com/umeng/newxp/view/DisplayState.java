/*
 * Holds which parts of an ad view to show, whether it closes itself, and a position, with chained
 * setters and Parcel support so the state can be passed through a Parcel.
 */
package com.umeng.newxp.view;

import android.os.Parcel;
import android.os.Parcelable;

class DisplayState implements Parcelable {
	public boolean showImage = false;
	public boolean showText = false;
	public boolean showIcon = false;
	public boolean autoClose = false;
	/**
	 * -1 is the default when no position has been set.
	 */
	public int position = -1;

	public DisplayState() {

	}

	public DisplayState setShowImage(boolean showImage) {
		this.showImage = showImage;
		return this;
	}

	public DisplayState setShowText(boolean showText) {
		this.showText = showText;
		return this;
	}

	public DisplayState setShowIcon(boolean showIcon) {
		this.showIcon = showIcon;
		return this;
	}

	public DisplayState setAutoClose(boolean autoClose) {
		this.autoClose = autoClose;
		return this;
	}

	public DisplayState setPosition(int position) {
		this.position = position;
		return this;
	}

	public static final Parcelable.Creator<DisplayState> CREATOR = new AdParcelCreator();

	/**
	 * Reads fields in the order writeToParcel writes them: a four-element boolean array (image,
	 * text, icon, auto-close), then the position; changing one side without the other breaks
	 * unparceling.
	 */
	public DisplayState(Parcel source) {
		boolean[] barray = new boolean[4];
		source.readBooleanArray(barray);
		this.showImage = barray[0];
		this.showText = barray[1];
		this.showIcon = barray[2];
		this.autoClose = barray[3];

		this.position = source.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The array order must match the indices read in the Parcel constructor.
		dest.writeBooleanArray(new boolean[] { this.showImage, this.showText,
				this.showIcon, this.autoClose });
		dest.writeInt(this.position);
	}
}
