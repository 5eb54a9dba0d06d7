/*
 * Stand-in for the declaration framework that hosts the plug-in (package dec): one tag of a
 * declaration, as the plug-in describes it to the framework.
 */
package dec;

public class DECTag {
    public final String _name;
    public final int _index;
    public final int _minOccurs;
    public final int _maxOccurs;    // -1: fara limita
    public final boolean _sumaCtrl;

    public DECTag(String name, int index, int minOccurs, int maxOccurs, boolean sumaCtrl) {
        _name = name;
        _index = index;
        _minOccurs = minOccurs;
        _maxOccurs = maxOccurs;
        _sumaCtrl = sumaCtrl;
    }
}
