/*
 * Mutable pairing of an int with a string, held in public fields.
 */
package NorbeVia;

class IntStringPair
{
	public IntStringPair(int val, String name)
	{
		this.value = val;
		this.name = name;
	}
	
	public int value;
	public String name;
}
