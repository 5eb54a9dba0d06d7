/*
 * Checks against a live PostgreSQL database that validating a declaration with a connection and an
 * id stores it with its operations when it has no errors, and stores nothing when it has one. The
 * loader's SQL script runs first, the XML comes from ValidatorTest's helpers, and the stored rows
 * are read back through the id handed to the validator.
 */
package cyrano;

import static cyrano.ValidatorTest.DECLARANT;
import static cyrano.ValidatorTest.codes;
import static cyrano.ValidatorTest.declaration;
import static cyrano.ValidatorTest.file;
import static org.junit.jupiter.api.Assertions.assertEquals;

import cyrano.ValidatorTest.Op;
import dec.Info;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Needs the PostgreSQL of this machine, or the one that the setting d390.db.url names. */
class DbLoadTest {
    @Test
    void validDeclarationIsLoadedWithItsOperationsAndOneWithErrorsIsNot(@TempDir Path dir) throws Exception {
        // A system property of that name replaces the default, which is a local database named
        // test reached as user postgres.
        String url = System.getProperty("d390.db.url", "jdbc:postgresql://localhost:5432/test?user=postgres");
        try (Connection connection = DriverManager.getConnection(url)) {
            // The path is relative, so the test must run from the project root.
            connection.createStatement().execute(Files.readString(Path.of("src/main/sql/d390_loader.sql")));
            // The upper bound is exclusive, so the id lies in 1 to Integer.MAX_VALUE - 1. A random
            // id makes it unlikely that rows left by an earlier run share it.
            int id = ThreadLocalRandom.current().nextInt(1, Integer.MAX_VALUE);
            Validator validator = new Validator();
            // The bases 1000 (L) and 500 (A) give total_baza 1500 and totalPlata_A 1500 + 2
            // operations = 1502, the figures the final assertion reads back.
            String valid = declaration("luna=\"6\" an=\"2012\" " + DECLARANT,
                new Op("L", "DE", "DE100000008", "Alfa", 1000), new Op("A", "FR", "32123456789", "Beta", 500));
            assertEquals(List.of(), validator.validareFisier(file(dir, valid).toString(), new Info(), connection, id));

            // Taken after the first load, so only what the faulty file adds is compared.
            int declarations = count(connection);
            String faulty = declaration("luna=\"6\" an=\"2012\" " + DECLARANT, new Op("L", "AT", null, "Gamma", 1));
            assertEquals(List.of("R24.2"), codes(validator.validareFisier(file(dir, faulty).toString(), new Info(), connection, id)));
            assertEquals(declarations, count(connection));

            // Operations are ordered by their own id, so the expected list follows the order of
            // the file.
            PreparedStatement query = connection.prepareStatement(
                "SELECT d.cui, d.totalPlata_A, d.total_baza, o.tip, o.tara, o.codO, o.denO, o.baza"
                + " FROM d390_loader.declaratie390 d JOIN d390_loader.operatie o ON o.id_declaratie390 = d.id"
                + " WHERE d.id_declaratie = ? ORDER BY o.id");
            query.setInt(1, id);
            List<String> rows = new ArrayList<>();
            try (ResultSet result = query.executeQuery()) {
                // getString gives numeric columns as text, so each row becomes one line that
                // compares with a plain string.
                while (result.next())
                    rows.add(String.join(" ", result.getString(1), result.getString(2), result.getString(3), result.getString(4),
                                         result.getString(5), result.getString(6), result.getString(7), result.getString(8)));
            }
            assertEquals(List.of("18547290 1502 1500 L DE DE100000008 Alfa 1000", "18547290 1502 1500 A FR 32123456789 Beta 500"), rows);
        }
    }

    private static int count(Connection connection) throws Exception {
        try (ResultSet result = connection.createStatement().executeQuery("SELECT count(*) FROM d390_loader.declaratie390")) {
            result.next();
            return result.getInt(1);
        }
    }
}
