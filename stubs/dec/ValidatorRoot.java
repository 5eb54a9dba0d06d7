/*
 * Stand-in for the declaration framework that hosts the plug-in (package dec): the class that the
 * host creates. It picks the version of a declaration by its period from the table handed to
 * initialize and runs that version's ValidatorImpl and Parameters, loaded by name.
 */
package dec;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ValidatorRoot {
    private String _name;
    /** "<first period yyyy-mm> <version label> <implementation index> <parameters index> <release date>" */
    private String[] _table;
    private final Map<String, DECValidatorRoot> _validators = new HashMap<>();

    protected void initialize(String name, String[] table) {
        _name = name;
        _table = table;
    }

    public List<String> validareFisier(String fileName, Info info) {
        return validareFisier(fileName, info, null, 0);
    }

    /**
     * Validates one file, fills info and gives back its error lines; with a connection, a file
     * with no errors is also loaded into the database under the host's id.
     */
    public List<String> validareFisier(String fileName, Info info, Connection connection, int id) {
        DECValidatorRoot extractor = validator(Collections.max(Arrays.asList(_table)));
        Info extracted = new Info();
        pass(extractor, fileName, extracted, 1);
        String period = period(extracted);
        String entry = null;
        for (String e : _table)
            if (period != null && e.substring(0, 7).compareTo(period) <= 0 && (entry == null || e.compareTo(entry) > 0))
                entry = e;
        if (entry == null) {
            extractor.addError(1, "VERSIUNE", "", extractor.fillParams(
                "nu exista o versiune a declaratiei @0@ pentru perioada '@1@'", new Object[]{_name, period}));
            return new ArrayList<>(extractor._errors);
        }
        List<String> errors = pass(validator(entry), fileName, info, 0);
        if (connection != null && errors.isEmpty())
            write(newValidator(entry), fileName, info, connection, id);
        return errors;
    }

    private static List<String> pass(DECValidatorRoot validator, String fileName, Info info, int extractValuesFlag) {
        validator._info = info;
        validator._extractValuesFlag = extractValuesFlag;
        validator.initializareDocument();
        List<String> errors = validator.parse(fileName);
        // the plug-in's values are those of this file only once it has been handed its root tag
        if (validator.documentStarted())
            validator.finalizareDocument(info);
        return errors;
    }

    private static void write(DECValidatorRoot writer, String fileName, Info info, Connection connection, int id) {
        writer._info = info;
        String message = writer.getDbAccess().connectDB(connection);
        if (message != null) {
            LogTrace.log("eroare conectare la baza de date: " + message, 2);
            return;
        }
        writer._writeDB = true;
        writer.initializareDocument();
        writer.parse(fileName);
        writer.endDeclaratie(id);
    }

    private static String period(Info info) {
        try {
            return String.format("%04d-%02d", Integer.parseInt(info._an), Integer.parseInt(info._luna));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private DECValidatorRoot validator(String entry) {
        return _validators.computeIfAbsent(entry, this::newValidator);
    }

    private DECValidatorRoot newValidator(String entry) {
        String[] fields = entry.split(" ");
        String pkg = getClass().getPackageName();
        try {
            DECValidatorRoot validator = (DECValidatorRoot) Class.forName(pkg + ".v" + fields[2] + ".ValidatorImpl")
                .getDeclaredConstructor().newInstance();
            validator._params = Class.forName(pkg + ".parameters.Parameters_v" + fields[3])
                .getDeclaredConstructor().newInstance();
            return validator;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("versiunea '" + entry + "' nu poate fi incarcata", e);
        }
    }
}
