/*
 * Concrete FilterStore created only through create, which fills the inherited preferences field
 * with FilterPreferences for the given context.
 */
package com.lordevik.rtem_mobile_android.filter;

import android.content.Context;

public final class FilterStoreImpl extends FilterStore {
	private Context context;

	private FilterStoreImpl(Context context) {
		this.context = context;
		initPreferences();
	}

	public static FilterStoreImpl create(Context context) {
		return new FilterStoreImpl(context);
	}

	private void initPreferences() {
		this.preferences = new FilterPreferences(context);
	}
}
