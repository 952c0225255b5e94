/*
 * Returns a PaperFragment for a package type, checking a new ten-entry LruCache before
 * constructing and storing one.
 */
package com.jaldania.cet46.fragment;

import android.support.v4.util.LruCache;

public class FragmentFactory {

	public static PaperFragment createFragment(int packageType) {
		LruCache<Integer, PaperFragment> lru = new LruCache<Integer, PaperFragment>(10);
		PaperFragment fragment = lru.get(packageType);
		if (fragment == null) {
			fragment = new PaperFragment(packageType);
			lru.put(packageType, fragment);
		}
		return fragment;
	}

}
