/*
 * Holds a declaration's data for two tags, the declaration itself and its summary. checkTag reads
 * each tag's attributes through the validator, keeping for each the raw string, the parsed number
 * where there is one and a pass flag. aggregation then checks rules across fields and reports each
 * mismatch through addError, and initialization clears all state so the object can take another
 * document. The raw strings are what DbAccessImpl.insertDeclaratie390 stores, while the parsed
 * values drive the rules. The declaration case of aggregation reads summary values, so both tags
 * must be checked before it.
 */
package cyrano.v0;

import dec.DECConst;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class Declaratie390 extends DataObjectRoot
{
	// numarul de tag-uri din fisierul .DTD
	public static final int TAG_COUNT = 2;
	
	// index-ul tag-ului in fisierul .DTD
	public static final int	ID_INT_DECLARATIE390 = 0;
	/**
	 * These indices select both the checkTag and aggregation case and the attribute-list slot in
	 * DataObjectRoot, so they must stay below TAG_COUNT.
	 */
	public static final int	ID_INT_REZUMAT = 1;

// --------------------------------------------------------------------------------------------	
	
	long _agg_bazaL, _agg_bazaT, _agg_bazaA, _agg_bazaP, _agg_bazaS;
	/**
	 * These collections are emptied by initialization together with the per-type totals.
	 */
	Set <String> _codTipUnic = new TreeSet <String>();
	Set <String> _denTipUnic = new TreeSet <String>();
	Set <String> _codDenUnic = new TreeSet <String>();
	Map <String, String> _denUnica = new TreeMap <String, String>();
	
// --------------------------------------------------------------------------------------------	
	// atribute specifice	
	
	String _luna;
		long _luna_f;
		boolean _luna_ok;
	String _an;
		long _an_f;
		boolean _an_ok;
	String _d_rec;
		long _d_rec_f;
		boolean _d_rec_ok;
	String _nume_declar;
		boolean _nume_declar_ok;
	String _prenume_declar;
		boolean _prenume_declar_ok;
	String _functie_declar;
		boolean _functie_declar_ok;
	String _cui;
		boolean _cui_ok;
	String _den;
		boolean _den_ok;
	String _adresa;
		boolean _adresa_ok;
	String _telefon;
		boolean _telefon_ok;
	String _fax;
		boolean _fax_ok;
	String _mail;
		boolean _mail_ok;
	String _totalPlata_A;
		long _totalPlata_A_f;
		boolean _totalPlata_A_ok;
	String _nr_pag;
		long _nr_pag_f;
		boolean _nr_pag_ok;
	String _nrOPI;
		long _nrOPI_f;
		boolean _nrOPI_ok;
	String _bazaL;
		long _bazaL_f;
		boolean _bazaL_ok;
	String _bazaT;
		long _bazaT_f;
		boolean _bazaT_ok;
	String _bazaA;
		long _bazaA_f;
		boolean _bazaA_ok;
	String _bazaP;
		long _bazaP_f;
		boolean _bazaP_ok;
	String _bazaS;
		long _bazaS_f;
		boolean _bazaS_ok;
	String _total_baza;
		long _total_baza_f;
		boolean _total_baza_ok;

// --------------------------------------------------------------------------------------------
	
	public Declaratie390 (ValidatorImpl validator, DataObjectRoot parent)
	{
		// TAG_COUNT gives one attribute-list slot per tag index, 0 and 1.
		super (validator, parent, Declaratie390.TAG_COUNT);
	}

// --------------------------------------------------------------------------------------------
	
	public void checkTag (int tag)
	{
		// An index other than the two known tags matches no case and does nothing.
		switch (tag)
		{
		case ID_INT_DECLARATIE390:
		
			startValidation(tag);

			// After each validator call, the parsed number and the pass flag are read from
			// _integerValue and _attributeOK before the next call, which may replace them.
			_luna = _validator.nextAttributeInInterval (1L, 12L, "luna", 0, 1, 1);
				_luna_f = _validator._integerValue;
				_luna_ok = _validator._attributeOK;
			_an = _validator.nextAttributeInInterval (2011L, 2100L, "an", 0, 1, 1);
				_an_f = _validator._integerValue;
				_an_ok = _validator._attributeOK;
			
			// When the validator only wants month and year, reading stops here and endValidation
			// is skipped, so no attribute list is stored for this tag.
			if (_validator._extractValuesFlag == 1)		// am obtinut informatiile despre versiunea declaratiei
				return;
			
			_d_rec = _validator.nextAttributeInInterval (0L, 1L, "d_rec", 0, 1, 1); 
				_d_rec_f = _validator._integerValue;
				_d_rec_ok = _validator._attributeOK;
			_nume_declar = _validator.nextAttribute ("nume_declar", 75, 4, 1);
				_nume_declar_ok = _validator._attributeOK;
			_prenume_declar = _validator.nextAttribute ("prenume_declar", 75, 4, 1);
				_prenume_declar_ok = _validator._attributeOK;
			_functie_declar = _validator.nextAttribute ("functie_declar", 50, 4, 1);
				_functie_declar_ok = _validator._attributeOK;
			_cui = _validator.nextAttributeAsCui ("cui", 1);
				_cui_ok = _validator._attributeOK;
			_den = _validator.nextAttribute ("den", 200, 4, 1);
				_den_ok = _validator._attributeOK;
			_adresa = _validator.nextAttribute ("adresa", 1000, 4, 1);
				_adresa_ok = _validator._attributeOK;
			_telefon = _validator.nextAttribute ("telefon", 15, 4, 0);
				_telefon_ok = _validator._attributeOK;
			_fax = _validator.nextAttribute ("fax", 15, 4, 0);
				_fax_ok = _validator._attributeOK;
			_mail = _validator.nextAttributeEmail ("mail", 200, 0);
				_mail_ok = _validator._attributeOK;
			// The total may be negative, with the same bounds used for the summary amounts.
			_totalPlata_A = _validator.nextAttributeInInterval (DECConst.M_LONG_18, DECConst.LONG_18, "totalPlata_A", 0, 1, 1);
				_totalPlata_A_f = _validator._integerValue;
				_totalPlata_A_ok = _validator._attributeOK;
			
			// R2
			if (_an_f < 2011 || (_an_f == 2011 && _luna_f < 12))
			{
				// Month 11 of 2011 fails the test above and is reported, while month 12 of 2011 or
				// any month of 2012 passes; the message shows the raw strings.
				_validator.addError (1, "R2", "",
						_validator.fillParams ("nu puteti depune declaratia D390 in format XML"
						+ " pt. perioade anterioare lui 12.2011 (luna @0@, anul @1@)", new Object [] {_luna, _an}));
			}
			
			// Stores this tag's final attribute list only after every attribute and rule R2 have
			// been handled.
			endValidation(tag);
			break;
		
		case ID_INT_REZUMAT:
			
			startValidation (tag);

			// nr_pag is bounded by LONG_0 and LONG_1 and nrOPI by LONG_0 and LONG_10; the amounts
			// use the signed M_LONG_18 to LONG_18 range.
			_nr_pag = _validator.nextAttributeInInterval (DECConst.LONG_0, DECConst.LONG_1, "nr_pag", 0, 1, 1);
				_nr_pag_f = _validator._integerValue;
				_nr_pag_ok = _validator._attributeOK;
			_nrOPI = _validator.nextAttributeInInterval (DECConst.LONG_0, DECConst.LONG_10, "nrOPI", 0, 1, 1);
				_nrOPI_f = _validator._integerValue;
				_nrOPI_ok = _validator._attributeOK;
			_bazaL = _validator.nextAttributeInInterval (DECConst.M_LONG_18, DECConst.LONG_18, "bazaL", 0, 1, 1);
				_bazaL_f = _validator._integerValue;
				_bazaL_ok = _validator._attributeOK;
			_bazaT = _validator.nextAttributeInInterval (DECConst.M_LONG_18, DECConst.LONG_18, "bazaT", 0, 1, 1);
				_bazaT_f = _validator._integerValue;
				_bazaT_ok = _validator._attributeOK;
			_bazaA = _validator.nextAttributeInInterval (DECConst.M_LONG_18, DECConst.LONG_18, "bazaA", 0, 1, 1);
				_bazaA_f = _validator._integerValue;
				_bazaA_ok = _validator._attributeOK;
			_bazaP = _validator.nextAttributeInInterval (DECConst.M_LONG_18, DECConst.LONG_18, "bazaP", 0, 1, 1);
				_bazaP_f = _validator._integerValue;
				_bazaP_ok = _validator._attributeOK;
			_bazaS = _validator.nextAttributeInInterval (DECConst.M_LONG_18, DECConst.LONG_18, "bazaS", 0, 1, 1);
				_bazaS_f = _validator._integerValue;
				_bazaS_ok = _validator._attributeOK;
			_total_baza = _validator.nextAttributeInInterval (DECConst.M_LONG_18, DECConst.LONG_18, "total_baza", 0, 1, 1);
				_total_baza_f = _validator._integerValue;
				_total_baza_ok = _validator._attributeOK;
			
			endValidation (tag);
			break;
		}
	}

// --------------------------------------------------------------------------------------------
	
	public void aggregation (int tag)
	{
	// Reused for R21 and then R13, so each rule computes its own value before comparing.
	long calculated;
	
	switch (tag)
	{
	// Compares summary figures with counts and totals gathered outside this method, so the summary
	// tag must already have been checked.
	case ID_INT_DECLARATIE390:

		// R15
		if (_validator._cntOperatie != _nrOPI_f)
		{
			// The count from the validator must equal the parsed nrOPI, for example 3 operations
			// with nrOPI 2 is reported with both values.
			_validator.addError (1, "R15",
					"NUMARUL TOTAL DE OPERATII INTRACOMUNITARE - mod de calcul eronat",
					_validator.fillParams ("nrOPI ('@0@') = Count(operatii) ('@1@')",
							new Object [] {_nrOPI, Long.toString(_validator._cntOperatie)}));
		}

		// R16
		if (_bazaL_f != _agg_bazaL)
		{
			// R16 to R20 apply the same pattern to each of the five types, comparing a declared
			// amount with its running total as a long, with no tolerance.
			_validator.addError (1, "R16",
					"LIVRARI INTRACOMUNITARE DE BUNURI - mod de calcul eronat",
					_validator.fillParams ("bazaL ('@0@') = Suma(baza pt. tip = L) ('@1@')",
							new Object [] {_bazaL, Long.toString(_agg_bazaL)}));
		}

		// R17
		if (_bazaT_f != _agg_bazaT)
		{
			_validator.addError (1, "R17",
					"LIVRARI \u00ceN CADRUL UNEI OPERATIUNI TRIUNGHIULARE - mod de calcul eronat",
					_validator.fillParams ("bazaT ('@0@') = Suma(baza pt. tip = T) ('@1@')",
							new Object [] {_bazaT, Long.toString(_agg_bazaT)}));
		}

		// R18
		if (_bazaA_f != _agg_bazaA)
		{
			_validator.addError (1, "R18",
					"ACHIZITII INTRACOMUNITARE DE BUNURI - mod de calcul eronat",
					_validator.fillParams ("bazaA ('@0@') = Suma(baza pt. tip = A) ('@1@')",
							new Object [] {_bazaA, Long.toString(_agg_bazaA)}));
		}

		// R19
		if (_bazaP_f != _agg_bazaP)
		{
			_validator.addError (1, "R19",
					"PRESTARI INTRACOMUNITARE DE SERVICII - mod de calcul eronat",
					_validator.fillParams ("bazaP ('@0@') = Suma(baza pt. tip = P) ('@1@')",
							new Object [] {_bazaP, Long.toString(_agg_bazaP)}));
		}

		// R20
		if (_bazaS_f != _agg_bazaS)
		{
			_validator.addError (1, "R20",
					"ACHIZITII INTRACOMUNITARE DE SERVICII - mod de calcul eronat",
					_validator.fillParams ("bazaS ('@0@') = Suma(baza pt. tip = S) ('@1@')",
							new Object [] {_bazaS, Long.toString(_agg_bazaS)}));
		}

		break;
	
	// Both rules here use only fields from this object, so they hold as soon as both tags are
	// checked.
	case ID_INT_REZUMAT:

		// R21
		calculated = _bazaL_f + _bazaT_f + _bazaA_f + _bazaP_f + _bazaS_f;
		// Amounts 100, 0, 50, 0 and 25 add to 175; a total_baza of 170 is reported with 175 as the
		// computed value.
		if (calculated != _total_baza_f)
		{
			_validator.addError (1, "R21",
					"", _validator.fillParams ("total_baza ('@0@') = bazaL + bazaT + bazaA + bazaP + bazaS ('@1@')",
					new Object [] {_total_baza, Long.toString(calculated)}));
		}
		
		// R13
		calculated = _total_baza_f + _nrOPI_f;
		// Continuing, a total of 175 with nrOPI 3 gives 178, and totalPlata_A must equal that or
		// R13 is reported.
		if (calculated != _totalPlata_A_f)
		{
			_validator.addError (1, "R13", "",
					_validator.fillParams ("totalPlata_A ('@0@') = valoarea calculata cf. regulii ('@1@')",
							new Object [] {_totalPlata_A, Long.toString(calculated)}));
		}

	break;
	}
	}

// --------------------------------------------------------------------------------------------
	
	public void initialization ()
	{
		// Every raw value goes back to null, every parsed value to 0 and every flag to false, the
		// same as a newly built object.
		_luna = null;
			_luna_f = 0;
			_luna_ok = false;	
		_an = null;
			_an_f = 0;
			_an_ok = false;	
		_d_rec = null;
			_d_rec_f = 0;
			_d_rec_ok = false;	
		_nume_declar = null;
			_nume_declar_ok = false;
		_prenume_declar = null;
			_prenume_declar_ok = false;
		_functie_declar = null;
			_functie_declar_ok = false;
		_cui = null;
			_cui_ok = false;
		_den = null;
			_den_ok = false;
		_adresa = null;
			_adresa_ok = false;
		_telefon = null;
			_telefon_ok = false;
		_fax = null;
			_fax_ok = false;
		_mail = null;
			_mail_ok = false;
		_totalPlata_A = null;
			_totalPlata_A_f = 0;
			_totalPlata_A_ok = false;
		_nr_pag = null;
			_nr_pag_f = 0;
			_nr_pag_ok = false;
		_nrOPI = null;
			_nrOPI_f = 0;
			_nrOPI_ok = false;
		_bazaL = null;
			_bazaL_f = 0;
			_bazaL_ok = false;
		_bazaT = null;
			_bazaT_f = 0;
			_bazaT_ok = false;
		_bazaA = null;
			_bazaA_f = 0;
			_bazaA_ok = false;
		_bazaP = null;
			_bazaP_f = 0;
			_bazaP_ok = false;
		_bazaS = null;
			_bazaS_f = 0;
			_bazaS_ok = false;
		_total_baza = null;
			_total_baza_f = 0;
			_total_baza_ok = false;
			
		// Zeroed here, so totals from one declaration do not carry into the R16 to R20 checks of
		// the next.
		_agg_bazaL = 0;
		_agg_bazaT = 0;
		_agg_bazaA = 0;
		_agg_bazaP = 0;
		_agg_bazaS = 0;

		// Emptied so that entries from an earlier document are not kept for the next one.
		_codTipUnic.clear();
		_codDenUnic.clear();
		_denTipUnic.clear();
		_denUnica.clear();		
	}

// --------------------------------------------------------------------------------------------
}
