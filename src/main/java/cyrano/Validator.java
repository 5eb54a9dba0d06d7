/*
 * Validator for the declaration named by Parameters.DECLARATION_name; its constructor passes that
 * name and the one-entry version table to ValidatorRoot.initialize, which sets up everything else.
 */
package cyrano;

import dec.ValidatorRoot;

public class Validator extends ValidatorRoot
{
	public static final String DECLARATION_name = Parameters.DECLARATION_name;
	
	private static String [] _dateVersionTable =
	{
		"2011-01 J1.0.2 0 0 2012-01-04"
	};
		
// --------------------------------------------------------------------------------------------
		
	public Validator ()
	{
		initialize (DECLARATION_name, _dateVersionTable);
	}	
	
// --------------------------------------------------------------------------------------------

}
