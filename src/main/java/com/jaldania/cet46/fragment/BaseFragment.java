/*
 * Base for fragments that build their view in code: onCreateView ignores the inflater, container
 * and saved state and returns the result of createView.
 */
package com.jaldania.cet46.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A fragment whose view is built by createView each time the view is created.
 */
public abstract class BaseFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return createView();
	}

	/**
	 * Called on every onCreateView, so it may run more than once for one fragment instance.
	 */
	protected abstract View createView();
}
