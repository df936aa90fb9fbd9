/*
 * Concrete FavoriteStore built only through create, which points the inherited preferences field
 * at MapMarkerPreferences for the given context.
 */
package com.lordevik.rtem_mobile_android.history;

import android.content.Context;

public final class FavoriteStoreImpl extends FavoriteStore {
	private Context context;

	private FavoriteStoreImpl(Context context) {
		this.context = context;
		initPreferences();
	}

	public static FavoriteStoreImpl create(Context context) {
		return new FavoriteStoreImpl(context);
	}

	private void initPreferences() {
		this.preferences = new MapMarkerPreferences(context);
	}


}
