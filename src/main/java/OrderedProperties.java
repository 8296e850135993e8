import java.util.AbstractMap;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

/** An extended <code>Properties</code> object that keeps its keys in insertion order.
  */
public final class OrderedProperties
	extends Properties
{
	/** A vector of keys in the order they were stored.  */
	private Vector keyOrder = new Vector();
	
	/** Returns the ordered keys for the hashtable.
	  *
	  * @return	the keys of the hashtable, in the order they were first stored.
	  *
	  * @see	java.util.Hashtable#keys()
	  */
	public final synchronized Enumeration keys()
	{
		return keyOrder.elements();
	}
	
	/** Returns an ordered enumeration of the property keys.
	  *
	  * @return	the property keys, in the order they were first stored.
	  */
	public final Enumeration propertyNames()
	{
		return keyOrder.elements();
	}
	
	/** Returns the entries of the hashtable, which <code>store</code> writes since JDK 9.
	  *
	  * @return	a copy of the entries, in the order their keys were first stored.
	  */
	public final synchronized Set entrySet()
	{
		Set entries = new LinkedHashSet();
		
		for (int i=0; i < keyOrder.size(); i++)
			entries.add(new AbstractMap.SimpleEntry(keyOrder.get(i), get(keyOrder.get(i))));
		
		return entries;
	}
	
	/** Stores the key-value pair in the hashtable and records a new key's position.
	  *
	  * @param	key
	  *			the property key.
	  * @param	value
	  *			the property value.
	  *
	  * @return	the old value associated with the key if set before;
	  *			otherwise returns null.
	  */
	public final synchronized Object put(Object key, Object value)
	{
		Object oldValue = null;
		
		// Properties rejects null values, so a null result means the key is new. A key that is
		// stored again keeps its first position.
		if ((oldValue = super.put(key, value)) == null)
			keyOrder.add(key);
		
		return oldValue;
	}
	
	/** Removes a property from the hashtable.
	  *
	  * @param	key
	  *			the property key to remove.
	  *
	  * @return	if the key is present, then the mapping will be removed
	  *			from the table and the value will be returned; else return null.
	  */
	public final synchronized Object remove(Object key)
	{
		Object removedValue = null;
		
		// A null result means the key was absent, so the order vector is left unchanged.
		if ((removedValue = super.remove(key)) != null)
			keyOrder.remove(key);
		
		return removedValue;
	}
}
