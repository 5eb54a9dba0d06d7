package cyrano;

/**
 * Shared settings for one declaration version; _listaTipuri and _listaTari are filled by a
 * subclass constructor.
 */
public abstract class Parameters
{
	
	public static final String DECLARATION_name = "d390";

		public String [] _listaTipuri;	// lista pt. atributul "tip"
		public String [] _listaTari;		// lista pt. atributul "tara"
		
	// --------------- informatii despre cifra de control --------------------------------
	
		public int _indexOfPair;
						
}
