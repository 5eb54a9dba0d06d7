/*
 * Fills the two value lists declared in Parameters, one for the "tip" attribute and one for
 * "tara", and sorts each in place, so any holder of these parameters sees them in ascending String
 * order.
 */
package cyrano.parameters;

import cyrano.Parameters;

import java.util.Arrays;

public class Parameters_v0 extends Parameters
{

// --------------------------------------------------------------------------------------------
	
	public Parameters_v0 ()
	{
		// lista pentru atributul 'tip'
		
		_listaTipuri = new String [] {"L", "T", "A", "P", "S"};
		// Ascending String order turns {L, T, A, P, S} into {A, L, P, S, T}.
		Arrays.sort(_listaTipuri);
		
		// lista pentru atributul 'tara'
		
			_listaTari = new String [] {"AT", "BE", "BG", "CZ", "CY", "DK", "EE", "DE", "EL",
				"FI", "FR", "IE", "IT", "LV", "LU", "LT", "MT", "GB", "NL", "PL", "PT", "SI", 
				"SK", "ES", "SE", "HU"};	
			// Sorting corrects the given order, for example "CY" moves ahead of "CZ" and "EL"
			// after "EE".
			Arrays.sort(_listaTari);
	}

// --------------------------------------------------------------------------------------------
	
}
