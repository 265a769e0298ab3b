package NorbeVia;

/**
 *	Marker interface.
 */

interface Marker
{

}
