/*
 * Concrete RecentStore built only through create, which points the inherited preferences field at
 * MapMarkerPreferences for the given context.
 */
package com.lordevik.rtem_mobile_android.history;

import android.content.Context;

public final class RecentStoreImpl extends RecentStore {
	private Context context;

	private RecentStoreImpl(Context context) {
		this.context = context;
		initPreferences();
	}

	public static RecentStoreImpl create(Context context) {
		return new RecentStoreImpl(context);
	}

	private void initPreferences() {
		this.preferences = new MapMarkerPreferences(context);
	}


}
