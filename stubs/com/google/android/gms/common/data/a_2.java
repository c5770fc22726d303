/* Stand-in for Google Play services (not served here): a buffer of loaded items; b() releases it. */
package com.google.android.gms.common.data;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class a_2<T> implements Iterable<T>
{
	private final List<T> items;

	public a_2( List<T> items )
	{
		this.items = new ArrayList<T>( items );
	}

	@Override
	public Iterator<T> iterator()
	{
		return items.iterator();
	}

	public void b()
	{
		items.clear();
	}
}
