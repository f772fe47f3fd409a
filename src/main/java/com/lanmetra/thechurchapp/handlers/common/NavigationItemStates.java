/*
 * HashMap of navigation items keyed by state name; only LOADING maps to a key, every other state
 * looks up null.
 */
package com.lanmetra.thechurchapp.handlers.common;

import java.util.HashMap;

public class NavigationItemStates extends HashMap<String, NavigationItem>
{
	public NavigationItemStates()
	{
		super();
	}

	public NavigationItem getNavigationItemForState(NavigationState navState)
	{
	    String key = navState == NavigationState.LOADING ? "loading" : null;
		return get(key);
	}
}
