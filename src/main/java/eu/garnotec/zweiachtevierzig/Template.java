/*
 * Template record with a database id and a name. equals compares only the id and the exact class,
 * so two templates with different names but the same id are equal.
 */
package eu.garnotec.zweiachtevierzig;

public class Template
{
	private long id;
	private String name;

	public long getId()
	{
		return id;
	}

	public void setId( long id )
	{
		this.id = id;
	}

	public void setName( String name )
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	@Override
	public boolean equals( Object obj )
	{
		if ( this == obj )
			return true;
		if ( obj == null )
			return false;
		if ( Template.class != obj.getClass() )
			return false;
		Template other = (Template) obj;
		if ( id != other.id )
			return false;
		return true;
	}
}
