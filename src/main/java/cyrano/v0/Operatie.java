/*
 * Validates one operatie element and folds it into its parent Declaratie390. checkTag reads five
 * attributes through the shared validator and stores each value with the validator's OK flag as it
 * was right after that read. aggregation then adds the base amount to the parent's total for its
 * type and checks uniqueness and name consistency against sets and a map held on the parent, so
 * each operatie is compared with the earlier ones of the same declaration. The owner reuses one
 * instance, so initialization has to run before every checkTag.
 */
package cyrano.v0;

import cec.taxud.fiscalis.vies.common.VATValidation;

import dec.DECConst;

public class Operatie extends DataObjectRoot {
    public static final int TAG_COUNT = 1;
    public static final int ID_INT_OPERATIE = 0;

    /**
     * Each attribute has a matching _ok flag; aggregation uses tip, tara, codO and denO only when
     * their flags are true.
     */
    String _tip;
    boolean _tip_ok;
    String _tara;
    boolean _tara_ok;
    String _codO;
    boolean _codO_ok;
    String _denO;
    boolean _denO_ok;
    String _baza;
    /**
     * Integer value the validator parsed for baza. It is 0 after initialization and is the amount
     * added to the parent's totals.
     */
    long _baza_f;
    boolean _baza_ok;

    public Operatie (ValidatorImpl objVal_p, DataObjectRoot objParentDo_p) {
        super(objVal_p,objParentDo_p,TAG_COUNT);
    }

    public void checkTag (int tNr_p) {
        // The order of reads matters: _attributeOK and _integerValue describe only the most recent
        // read, so each must be copied right after its own call.
        startValidation(tNr_p);
        _tip = _validator.nextAttributeInList(_params._listaTipuri, "tip", 1, 4, 1);
        _tip_ok = _validator._attributeOK;
        _tara = _validator.nextAttributeInList(_params._listaTari, "tara", 2, 4, 1);
        _tara_ok = _validator._attributeOK;
        _codO = _validator.nextAttribute("codO", 12, 4, 0);
        _codO_ok = _validator._attributeOK;
        _denO = _validator.nextAttribute("denO", 200, 4, 1);
        _denO_ok = _validator._attributeOK;
        // baza must lie between DECConst.M_LONG_18 and DECConst.LONG_18; the parsed number is
        // taken from _integerValue, not from the returned string.
        _baza = _validator.nextAttributeInInterval(DECConst.M_LONG_18, DECConst.LONG_18, "baza", 0, 1, 1);
        _baza_f = _validator._integerValue;
        _baza_ok = _validator._attributeOK;
        endValidation(tNr_p);
    }

    public void aggregation (int iCallerTag_p) {
        Declaratie390 declaratie390 = (Declaratie390)_parent;
        String key;

        // Only the first character of tip picks the total. For example, tip "L" with baza 1500
        // adds 1500 to _agg_bazaL, and a letter outside A, L, P, S and T adds nothing.
        if (_tip_ok) {
            switch(_tip.charAt(0)) {
            case 'A':
                declaratie390._agg_bazaA += _baza_f;
                break;
            case 'L':
                declaratie390._agg_bazaL += _baza_f;
                break;
            case 'P':
                declaratie390._agg_bazaP += _baza_f;
                break;
            case 'S':
                declaratie390._agg_bazaS += _baza_f;
                break;
            case 'T':
                declaratie390._agg_bazaT += _baza_f;
                break;
            }
            // The duplicate and consistency rules run only when country, code and name were all
            // read without error.
            if (_tara_ok && _codO_ok && _denO_ok) {
                // With no code, types other than A and S get an R24.2 error. The row is still
                // checked for uniqueness of tip + tara + denO.
                if (_codO == null || _codO.equals("")) { // codO not present (regula R24.2)
                    if (_tip.charAt(0) != 'A' && _tip.charAt(0) != 'S') { // L, T, P au codO obligatoriu
                        _validator.addError(1, "R24.2", "codO necompletat pt. Tip in (L, T, P)",
                                            _validator.fillParams("o tranzactie de tip '@0@' trebuie sa aibe codO completat",
                                                                  new String[]{_tip}));
                    }
                    key = _tip + _tara + _denO;
                    if (declaratie390._denTipUnic.contains(key)) {
                        _validator.addError(1, "R24.4", "(tara + denO + tip) are aparitii multiple",
                                            _validator.fillParams("operatorul din tara '@0@' cu denO = '@1@' nu poate avea decat o singura tranzactie de tip '@2@'",
                                                                  new String[]{_tara, _denO, _tip}));
                    }
                    else {
                        declaratie390._denTipUnic.add(key);
                    }
                }
                else { // daca avem cod !
                    // codul fara prefixul de tara
                    String codO = _codO;
                    // The prefix is removed only when the upper-cased code starts with tara, and
                    // exactly two characters are cut. For example, tara "DE" and codO "de123" give
                    // "123". The stripped code goes to the VAT check and the keys, while messages
                    // show the original _codO.
                    if (codO.toUpperCase().startsWith(_tara)) {
                        codO = codO.substring(2);
                    }
                    if (!VATValidation.check(codO, _tara)) {
                        _validator.addError(1, "R24.1", "codO invalid (nu respecta algoritmul de tara)",
                                            _validator.fillParams("operatorul codO = '@1@' trebuie sa respecte algoritmul specific '@0@'",
                                                                  new String[]{_tara, codO}));
                    }
                    // For type A the key joins tara, code and denO with ';'. The same code may
                    // therefore appear with different names, but not twice with the same name.
                    if (_tip.equals("A")) { // tip A
                        key = _tara + codO + ';' + _denO;
                        if (declaratie390._codDenUnic.contains(key)) {
                            _validator.addError(1, "R25.1", "",
                                                _validator.fillParams("operatorul din tara '@0@' cu codO = '@1@' nu poate avea mai multe operatii de tip 'A' cu aceeasi denO '@2@'",
                                                                      new String[]{_tara, _codO, _denO}));
                        }
                        else {
                            declaratie390._codDenUnic.add(key);
                        }
                    }
                    else { // daca e L T P S...
                        // Example: tip "L", tara "DE", stripped code "123" gives key "LDE123". A
                        // second L row for that operator raises R24.3.
                        key = _tip + _tara + codO;
                        if (declaratie390._codTipUnic.contains(key)) {
                            _validator.addError(1, "R24.3", "(tara + codO + tip) are aparitii multiple",
                                                _validator.fillParams("operatorul din tara '@0@' cu codO = '@1@' nu poate avea decat o singura tranzactie de tip '@2@'",
                                                                      new String[]{_tara, _codO, _tip}));
                        }
                        else {
                            declaratie390._codTipUnic.add(key);
                        }
                        // The first denO seen for a country + code pair is stored. A later row
                        // with a different name raises R25, and the map keeps the first name.
                        key = _tara + codO;
                        String denO_old = declaratie390._denUnica.get(key);
                        if (denO_old != null && !denO_old.equals(_denO)) {
                            _validator.addError(1, "R25",
                                                "denumire operator completata diferit pentru acelasi cod operator",
                                                _validator.fillParams("operatorul din tara '@0@' cu codO = '@1@' trebuie sa aiba o singura denumire ('@2@')",
                                                                      new String[]{_tara, _codO, _denO}));

                        }
                        else if (denO_old == null) {
                            declaratie390._denUnica.put(key, _denO);
                        }
                    }
                }
            }
        }
    }
    /**
     * Clears every value and flag, so nothing left over from the previous operatie reaches
     * checkTag or aggregation.
     */
    public void initialization() {
        _tip = null;
        _tip_ok = false;
        _tara = null;
        _tara_ok = false;
        _codO = null;
        _codO_ok = false;
        _denO = null;
        _denO_ok = false;
        _baza = null;
        _baza_f = 0;
        _baza_ok = false; 
    }
}
