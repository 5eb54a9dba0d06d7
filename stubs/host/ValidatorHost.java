/*
 * Stand-in for the host program that loads the plug-in: validates each XML file named on the
 * command line with one cyrano.Validator, prints the declaration's info and its error lines, and
 * exits with 1 when a file has errors. With --db <jdbc url> --id <n>, each file with no errors is
 * also loaded into the d390_loader database under the id n.
 */
package host;

import cyrano.Validator;
import dec.Info;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;

public class ValidatorHost {
    public static void main(String[] args) throws Exception {
        String url = null;
        int id = 0;
        List<String> files = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--db"))
                url = args[++i];
            else if (args[i].equals("--id"))
                id = Integer.parseInt(args[++i]);
            else
                files.add(args[i]);
        }
        boolean failed = false;
        try (Connection connection = url == null ? null : DriverManager.getConnection(url)) {
            Validator validator = new Validator();
            for (String file : files) {
                Info info = new Info();
                List<String> errors = validator.validareFisier(file, info, connection, id);
                System.out.println(file + ": " + (errors.isEmpty() ? "fara erori" : errors.size() + " erori"));
                System.out.println("  perioada " + info._tipPerioada + " " + info._perioada + "/" + info._an
                                   + ", luna " + info._luna + ", d_rec " + info._rec);
                System.out.println("  declarant " + info._numeDeclar + " " + info._prenumeDeclar + ", " + info._functieDeclar);
                System.out.println("  CUI " + info._cif + ", " + info._denumire + ", " + info._adresa
                                   + ", telefon " + info._telefon + ", fax " + info._fax + ", mail " + info._mail);
                System.out.println("  suma de control " + info._sumaControl + ", " + info._values);
                for (String error : errors)
                    System.out.println("  " + error);
                failed |= !errors.isEmpty();
            }
        }
        System.exit(failed ? 1 : 0);
    }
}
