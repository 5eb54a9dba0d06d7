/*
 * Stand-in for the declaration framework that hosts the plug-in (package dec): what the plug-in
 * reports to the host about one declaration.
 */
package dec;

import java.util.LinkedHashMap;
import java.util.Map;

public class Info {
    public String _tipPerioada;
    public String _luna;
    public String _perioada;
    public String _an;
    public String _rec;
    public String _numeDeclar;
    public String _prenumeDeclar;
    public String _functieDeclar;
    public String _cif;
    public String _denumire;
    public String _adresa;
    public String _telefon;
    public String _fax;
    public String _mail;
    public String _sumaControl;

    public int _indexOfPair;    // perechea pentru cifra de control

    public final Map<String, String> _values = new LinkedHashMap<>();

    public void setValue(String name, String value) {
        _values.put(name, value);
    }
}
