/*
 * Rebuilds DisplayState objects from a Parcel. The untyped Creator methods delegate to typed
 * helpers that build one state or an empty array.
 */
package com.umeng.newxp.view;

import android.os.Parcel;
import android.os.Parcelable;

class AdParcelCreator implements Parcelable.Creator {
	@Override
	public Object createFromParcel(Parcel in) {
		return createAd(in);
	}

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}

	public DisplayState createAd(Parcel in) {
		return new DisplayState(in);
	}

	public DisplayState[] createArray(int size) {
		return new DisplayState[size];
	}
}
