/*
 * Drives validation of one declaration document. The constructor registers the three tags and the
 * allowed start/end order. Start tags reset and check the shared Declaratie390 or Operatie object,
 * and end tags run their aggregation and, when _writeDB is set, insert them through the database
 * object. finalizareDocument then copies header and total values from the declaration into an
 * Info. One Operatie instance, whose parent is the declaration, serves every operatie element.
 */
package cyrano.v0;

import dec.DECDbAccessRoot;
import dec.DECTag;
import dec.DECValidatorRoot;
import dec.Info;

public class ValidatorImpl extends DECValidatorRoot {
    static final String DEC_NAMESPACE = "mfp:anaf:dgti:d390:declaratie:v1";
    static final int ID_DECLARATIE390 = 0;
    static final int ID_REZUMAT = 1;
    static final int ID_OPERATIE = 2;

    /**
     * operatie is the only tag whose maxOccurs is not 1. declaratie390 is the only one with
     * sumaCtrl set.
     */
    private static DECTag[] _taguri = {
        new DECTag("declaratie390", ID_DECLARATIE390, 1, 1, true), /* identificator, minOccurs, maxOccurs, sumaCtrl */
        new DECTag("rezumat", ID_REZUMAT, 1, 1, false),
        new DECTag("operatie", ID_OPERATIE, 1, -1, false)
    };
    
    // ordinea permisa a tagurilor de start/sfarsit
    private static long[] _tabelPrecedenta = { start(ID_DECLARATIE390),
        startStart(ID_REZUMAT, ID_DECLARATIE390), 
        startEnd(ID_OPERATIE, ID_REZUMAT),
        startEnd(ID_OPERATIE, ID_OPERATIE),
        endEnd(ID_DECLARATIE390, ID_OPERATIE),
        endStart(ID_REZUMAT, ID_REZUMAT),
        endStart(ID_OPERATIE, ID_OPERATIE)
    };

    /**
     * Set only by getDbAccess. endDeclaratie dereferences it, so getDbAccess must have run before
     * that call.
     */
    private DbAccessImpl _dbObj = null; // Pointer to the DB Access Object
    private Declaratie390 _declaratie390 = null;
    private Operatie _operatie = null; 

    /**
     * Reset when declaratie390 starts and incremented after each operatie end tag, so it counts
     * the operatie elements of the current declaration.
     */
    int _cntOperatie;


    public ValidatorImpl () {
        init(_taguri, _tabelPrecedenta, DEC_NAMESPACE);
    }
    
    /**
     * The first call creates both objects, passing the declaration as the operatie's parent;
     * Operatie.aggregation casts that parent back to Declaratie390. Later calls only refresh their
     * params.
     */
    public void initializareDocument() {
        if (_declaratie390 == null) {
            _declaratie390 = new Declaratie390(this, null);
            _operatie = new Operatie(this, _declaratie390);


        }
        else {
            _declaratie390.setParams();
            _operatie.setParams();

        }
    }
    
    public void finalizareDocument(Info info_p) {
        // Nothing is copied once a database object exists.
        if (_dbObj != null) return;

        info_p._tipPerioada = "L";
        
        // The month feeds both _luna and _perioada, and _tipPerioada is always "L".
        info_p._luna = adjustString(_declaratie390._luna);
        info_p._perioada = adjustString(_declaratie390._luna);
        info_p._an = adjustString(_declaratie390._an);
        // A nonzero _extractValuesFlag stops after the period fields, so only period type, month
        // and year are filled.
        if (_extractValuesFlag != 0) return;
        info_p._rec = adjustString(_declaratie390._d_rec);
        info_p._numeDeclar = adjustString(_declaratie390._nume_declar);
        info_p._prenumeDeclar = adjustString(_declaratie390._prenume_declar);
        info_p._functieDeclar = adjustString(_declaratie390._functie_declar);
        info_p._cif = adjustString(_declaratie390._cui);
        info_p._denumire = adjustString(_declaratie390._den);
        info_p._adresa = adjustString(_declaratie390._adresa);
        info_p._telefon = adjustString(_declaratie390._telefon);
        info_p._fax = adjustString(_declaratie390._fax);
        info_p._mail = adjustString(_declaratie390._mail);
        info_p._sumaControl = adjustString(_declaratie390._totalPlata_A);
        
        // Page count, nrOPI and the per-type and total bases are passed as named values rather
        // than fixed Info fields.
        info_p.setValue("nr_pag", adjustString(_declaratie390._nr_pag));
        info_p.setValue("nrOPI", adjustString(_declaratie390._nrOPI));
        info_p.setValue("bazaL", adjustString(_declaratie390._bazaL));
        info_p.setValue("bazaT", adjustString(_declaratie390._bazaT));
        info_p.setValue("bazaA", adjustString(_declaratie390._bazaA));
        info_p.setValue("bazaP", adjustString(_declaratie390._bazaP));
        info_p.setValue("bazaS", adjustString(_declaratie390._bazaS));
        info_p.setValue("total_baza", adjustString(_declaratie390._total_baza));
    }
    
    @Override
    protected DECDbAccessRoot getDbAccess() {
        _dbObj = new DbAccessImpl();
        return _dbObj;
    }
    
    /**
     * Always returns 0, and indexes outside the three cases are ignored.
     */
    public int validareStartTag(int tagIndex_p) {
        switch (tagIndex_p) {
        case ID_DECLARATIE390:
            // The counter and the declaration's values are reset when declaratie390 starts.
            _cntOperatie = 0;
            _declaratie390.initialization();
            _declaratie390.checkTag(Declaratie390.ID_INT_DECLARATIE390);
            // The flag moves from 1 to 2 only after the declaration's own attributes have been
            // checked.
            if (_extractValuesFlag == 1) {
                _extractValuesFlag = 2;
            }
            break;
        case ID_REZUMAT:
            _declaratie390.checkTag(Declaratie390.ID_INT_REZUMAT);
            break;
        case ID_OPERATIE:
            // Reset before checking, so a rejected attribute cannot keep the previous operatie's
            // value.
            _operatie.initialization();
            _operatie.checkTag(Operatie.ID_INT_OPERATIE);
            break;
        }
        return 0;
    }
    
    public int validareEndTag(int tagIndex_p) {
        switch (tagIndex_p) {
        case ID_DECLARATIE390:
            // Aggregation runs before the insert, so the database receives the values after
            // aggregation.
            _declaratie390.aggregation(Declaratie390.ID_INT_DECLARATIE390);
            break;
        case ID_REZUMAT:
            _declaratie390.aggregation(Declaratie390.ID_INT_REZUMAT);
            if (_writeDB) {
                _dbObj.insertDeclaratie390(_declaratie390);
            }
            break;
        case ID_OPERATIE:
            _operatie.aggregation(Operatie.ID_INT_OPERATIE);
            if (_writeDB) {
                _dbObj.insertOperatie(_operatie);
            }
            // Counted after aggregation and the optional insert, whether or not the operatie
            // produced errors.
            ++_cntOperatie;
            break;
        }
        return 0;
    }
  
    @Override
    protected void endDeclaratie(int xfId_p) {

        _dbObj.endDeclaratie(xfId_p);
    }
}
