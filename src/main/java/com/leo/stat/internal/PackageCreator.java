/*
 * Factory, implemented by DefaultPackageCreator, that makes a fresh EventPackage for a store.
 */
package com.leo.stat.internal;

import android.content.Context;

public interface PackageCreator {
	EventPackage create(Context context);
}
