/*
 * Sends validated declaration data to the database through three stored calls prepared once per
 * connection. connectDB must succeed before the others are used, because they run the statements
 * it stores in fields. Each call registers a VARCHAR result at index 1 and an INTEGER out
 * parameter at index 2, then binds inputs from index 3 on. The two insert methods hand their
 * outcome to establishResults under a short label, and endDeclaratie returns the message directly.
 */
package cyrano.v0;

import dec.DECDbAccessRoot;
import dec.LogTrace;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Types;

public class DbAccessImpl extends DECDbAccessRoot
{

	private CallableStatement cstmtEndDeclaratie;
	private CallableStatement cstmtDeclaratie390;
	private CallableStatement cstmtOperatie;
	
// --------------------------------------------------------------------------------------------

	public String connectDB (Connection connection)
	{
		
		try
		{
			// The base class connects first; the three calls below are then prepared on
			// _connection.
			String returnedString = super.connectDB(connection);
			
			cstmtEndDeclaratie = _connection.prepareCall
				("{? = call d390_loader.end_declaratie(?, ?)}");	
			
			cstmtDeclaratie390 = _connection.prepareCall
			("{? = call d390_loader.insert_declaratie390(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?," +
					" ?, ?, ?, ?, ?, ?, ?, ?)}");
			
			cstmtOperatie = _connection.prepareCall
			("{? = call d390_loader.insert_operatie(?, ?, ?, ?, ?, ?)}");
			
			return returnedString;
		}
		catch (Throwable e)
		{
			// Any failure, including in super.connectDB, returns only the exception message in
			// place of the base result, and the statements prepared before the failure stay set.
			return e.getMessage();
		}
	}	

// --------------------------------------------------------------------------------------------

	public String endDeclaratie (int idDeclaratie)
	{
		
	String errMessage = null;
	int errCode;
	
	try
	{
		// Index 1 is the function's return value and index 2 its integer out parameter, so the id
		// goes to index 3.
		cstmtEndDeclaratie.registerOutParameter(1, Types.VARCHAR);
		cstmtEndDeclaratie.registerOutParameter(2, Types.INTEGER);
		cstmtEndDeclaratie.setInt(3, idDeclaratie);
			
		cstmtEndDeclaratie.execute();
		
		try
		{
			errMessage = cstmtEndDeclaratie.getString(1);
			errCode = cstmtEndDeclaratie.getInt(2);
		}
		catch (Throwable s)
		{
			// A failure while reading the outputs is given code 4, the same as a failure of the
			// call itself.
			errCode = 4;
			errMessage = s.getMessage();
		}
	}
	catch (Throwable t)
	{
		errCode = 4;
		errMessage = t.getMessage();
	}
	
	// Codes 0 and 1 are not logged; every failure caught above sets 4 and so is always logged.
	if (errCode > 1)
		LogTrace.log ("eroare endDeclaratie: " + errMessage, 2);

	return errMessage;
	}

// --------------------------------------------------------------------------------------------

	public String insertDeclaratie390 (Declaratie390 d390)
	{
	String err = "declaratie390";
		
	try
	{
		// The call has 23 markers: the result, the out code, then 21 inputs bound in this order
		// from the declaration's raw attribute strings, not its parsed numbers.
		cstmtDeclaratie390.registerOutParameter(1, Types.VARCHAR);
		cstmtDeclaratie390.registerOutParameter(2, Types.INTEGER);
		cstmtDeclaratie390.setString(3, d390._luna);
		cstmtDeclaratie390.setString(4, d390._an);
		cstmtDeclaratie390.setString(5, d390._d_rec);
		cstmtDeclaratie390.setString(6, d390._nume_declar);
		cstmtDeclaratie390.setString(7, d390._prenume_declar);
		cstmtDeclaratie390.setString(8, d390._functie_declar);
		cstmtDeclaratie390.setString(9, d390._cui);
		cstmtDeclaratie390.setString(10, d390._den);
		cstmtDeclaratie390.setString(11, d390._adresa);
		cstmtDeclaratie390.setString(12, d390._telefon);
		cstmtDeclaratie390.setString(13, d390._fax);
		cstmtDeclaratie390.setString(14, d390._mail);
		cstmtDeclaratie390.setString(15, d390._totalPlata_A);
		cstmtDeclaratie390.setString(16, d390._nr_pag);
		cstmtDeclaratie390.setString(17, d390._nrOPI);
		cstmtDeclaratie390.setString(18, d390._bazaL);
		cstmtDeclaratie390.setString(19, d390._bazaT);
		cstmtDeclaratie390.setString(20, d390._bazaA);
		cstmtDeclaratie390.setString(21, d390._bazaP);
		cstmtDeclaratie390.setString(22, d390._bazaS);
		cstmtDeclaratie390.setString(23, d390._total_baza);
			
		cstmtDeclaratie390.execute();
		
		return establishResults (cstmtDeclaratie390, err);
	}
	catch (Throwable t)
	{
		// Any throwable, including an unprepared statement when connectDB was not run, is reported
		// with code 4 under the same label.
		return establishResults (t.getMessage(), 4, err);
	}
	}

// --------------------------------------------------------------------------------------------
	
	public String insertOperatie (Operatie operatie)
	{
	String err = "operatie";
		
	try
	{
		cstmtOperatie.registerOutParameter(1, Types.VARCHAR);
		cstmtOperatie.registerOutParameter(2, Types.INTEGER);
		// Indices 3 to 7 carry the operation's five raw string attributes, matching the seven
		// markers prepared in connectDB.
		cstmtOperatie.setString(3, operatie._tip);
		cstmtOperatie.setString(4, operatie._tara);
		cstmtOperatie.setString(5, operatie._codO);
		cstmtOperatie.setString(6, operatie._denO);
		cstmtOperatie.setString(7, operatie._baza);
			
		cstmtOperatie.execute();
		
		return establishResults (cstmtOperatie, err);
	}
	catch (Throwable t)
	{
		return establishResults (t.getMessage(), 4, err);
	}
	}

// --------------------------------------------------------------------------------------------	

}
