/*
 * Mutable id and name holder. resetId leaves the stored id unchanged; only setId changes it.
 */
package eu.garnotec.zweiachtevierzig;

public class TemplateItem
{
	private long id;
	private String name;

	public String getName()
	{
		return name;
	}

	public void setId( long id )
	{
		this.id = id;
	}

	public void setName( String name )
	{
		this.name = name;
	}

	public long getId()
	{
		return id;
	}

	public void resetId( long id )
	{
		// intentionally does nothing
	}
}
