/* Stand-in for Google Play services (not served here): a buffer of loaded items; release() releases it. */
package com.google.android.gms.common.data;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataBuffer<T> implements Iterable<T>
{
	private final List<T> items;

	public DataBuffer( List<T> items )
	{
		this.items = new ArrayList<T>( items );
	}

	@Override
	public Iterator<T> iterator()
	{
		return items.iterator();
	}

	public void release()
	{
		items.clear();
	}
}
