/*
 * Keeps Template objects in insertion order. indexOfId scans linearly and returns the first
 * position with a matching id, or -1 when none matches.
 */
package eu.garnotec.zweiachtevierzig;

import java.util.ArrayList;
import java.util.List;

public class TemplateList
{
	private List<Template> items;

	public TemplateList()
	{
		items = new ArrayList<Template>();
	}

	public int size()
	{
		return items.size();
	}

	public int indexOfId( long id )
	{
		for ( int i = 0; i < items.size(); i++ )
			if ( id == items.get( i ).getId() )
				return i;
		return -1;
	}

	public Template get( int index )
	{
		return items.get( index );
	}

	public void add( Template info )
	{
		items.add( info );
	}
}
