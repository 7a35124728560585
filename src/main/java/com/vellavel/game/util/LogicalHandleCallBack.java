package com.vellavel.game.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Callback passed through messages, actions and dialogs. Subclasses override either hook; both do
 * nothing by default. It is Parcelable only so that it can travel in a Bundle inside this process.
 */
public class LogicalHandleCallBack implements Parcelable {

	public LogicalHandleCallBack() {
	}

	public void updateHandle() {
	}

	public void updateHandleObject(Object target, Object... data) {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
