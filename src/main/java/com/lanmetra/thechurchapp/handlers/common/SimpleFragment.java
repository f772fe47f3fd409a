/*
 * Fragment that inflates the layout id stored in its arguments, which createBundle builds.
 */
package com.lanmetra.thechurchapp.handlers.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.lanmetra.thechurchapp.R;

public class SimpleFragment extends Fragment {
	private static final int DEFAULT_LAYOUT_ID = R.layout.empty;

	public static final String KEY_LAYOUT_ID = "layoutId";

	public static Bundle createBundle(int layoutId) {
		Bundle bundle = new Bundle();
		bundle.putInt(KEY_LAYOUT_ID, layoutId);
		return bundle;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		int layoutId = DEFAULT_LAYOUT_ID;
		Bundle bundle = getArguments();

		if (null != bundle) {
			// Passing the default to getInt covers a bundle that lacks the key, so both missing
			// arguments and a missing key inflate the empty layout.
			layoutId = bundle.getInt(KEY_LAYOUT_ID, DEFAULT_LAYOUT_ID);
		}

		// Inflating against the container, without attaching, keeps the root's layout params.
		return inflater.inflate(layoutId, container, false);
	}
}
