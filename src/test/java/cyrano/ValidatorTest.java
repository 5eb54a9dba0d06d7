/*
 * Tests validation of declaration files without a database. Each test builds the XML as a string,
 * writes it to a temporary file and compares the codes before the first colon of each error line,
 * in the order the validator returns them. declaration builds a file whose summary and control sum
 * agree with its operations, so a test can break one thing and expect only the codes that follow
 * from it.
 */
package cyrano;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dec.Info;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ValidatorTest {
    /**
     * These are the declarant and company attributes that every declaratie tag here needs. Their
     * cui passes the check, while 18547291 in attributeValuesAreChecked differs only in the last
     * digit and does not.
     */
    static final String DECLARANT = "d_rec=\"0\" nume_declar=\"Popescu\" prenume_declar=\"Ion\""
        + " functie_declar=\"administrator\" cui=\"18547290\" den=\"Exemplu SRL\" adresa=\"Cluj\"";

    @TempDir
    Path dir;

    /**
     * JUnit creates a new instance for each test method, so one validator is shared only by the
     * files of one test.
     */
    private final Validator validator = new Validator();
    private Info info;

    record Op(String tip, String tara, String codO, String denO, long baza) {
        @Override
        public String toString() {
            // A null codO leaves the attribute out, so Op("L", "AT", null, "Gamma", 1) gives
            // <operatie tip="L" tara="AT" denO="Gamma" baza="1"/>.
            return "<operatie tip=\"" + tip + "\" tara=\"" + tara + "\"" + (codO == null ? "" : " codO=\"" + codO + "\"")
                + " denO=\"" + denO + "\" baza=\"" + baza + "\"/>";
        }
    }

    /**
     * The operations follow the rezumat tag. Each one is turned into text with String.valueOf, so
     * plain strings can be passed as well as Op values.
     */
    static String xml(String declaratie, String rezumat, Object... operations) {
        return "<declaratie390 xmlns=\"mfp:anaf:dgti:d390:declaratie:v1\" " + declaratie + "><rezumat " + rezumat + "/>"
            + Stream.of(operations).map(String::valueOf).collect(Collectors.joining()) + "</declaratie390>";
    }

    /** A declaration whose summary and control sum match its operations. */
    static String declaration(String declaratie, Op... operations) {
        long total = 0;
        StringBuilder rezumat = new StringBuilder("nr_pag=\"1\" nrOPI=\"" + operations.length + "\"");
        // For L 1000 and A 500 this gives bazaL="1000" bazaT="0" bazaA="500" bazaP="0" bazaS="0"
        // total_baza="1500". An operation of any other type counts in nrOPI only.
        for (String tip : List.of("L", "T", "A", "P", "S")) {
            long sum = Stream.of(operations).filter(o -> o.tip.equals(tip)).mapToLong(Op::baza).sum();
            rezumat.append(" baza").append(tip).append("=\"").append(sum).append("\"");
            total += sum;
        }
        rezumat.append(" total_baza=\"").append(total).append("\"");
        // totalPlata_A is the total plus the number of operations, 1502 in that example. The cast
        // hands the operations on as the varargs array itself.
        return xml(declaratie + " totalPlata_A=\"" + (total + operations.length) + "\"", rezumat.toString(), (Object[]) operations);
    }

    static Path file(Path dir, String content) throws IOException {
        return Files.writeString(Files.createTempFile(dir, "d390", ".xml"), content);
    }

    /**
     * Every error line must hold a colon, or indexOf gives -1 and substring throws. The list is
     * mutable, so a test can remove codes from it.
     */
    static List<String> codes(List<String> errors) {
        List<String> codes = new ArrayList<>();
        for (String error : errors)
            codes.add(error.substring(0, error.indexOf(':')));
        return codes;
    }

    private List<String> validate(String content) throws IOException {
        // A new Info is made for each file while the validator is kept, so the test reads only
        // this file's values.
        info = new Info();
        return validator.validareFisier(file(dir, content).toString(), info);
    }

    @Test
    void sampleDeclarationHasNoErrorAndReportsItsInfo() {
        info = new Info();
        assertEquals(List.of(), validator.validareFisier("examples/d390.xml", info));
        assertEquals(List.of("L", "6", "6", "2012", "0", "Popescu", "Ion", "administrator", "18547290", "Exemplu Comert SRL",
                             "Str. Florilor 1, Cluj-Napoca", "0264123456", "", "office@exemplu.ro", "2004"),
                     List.of(info._tipPerioada, info._luna, info._perioada, info._an, info._rec, info._numeDeclar,
                             info._prenumeDeclar, info._functieDeclar, info._cif, info._denumire, info._adresa,
                             info._telefon, info._fax, info._mail, info._sumaControl));
        // The five bases 1000 + 0 + 500 + 300 + 200 add up to total_baza 2000.
        assertEquals("{nr_pag=1, nrOPI=4, bazaL=1000, bazaT=0, bazaA=500, bazaP=300, bazaS=200, total_baza=2000}",
                     info._values.toString());
    }

    @Test
    void periodThatNoVersionServesIsAnErrorAndGetsNoFullPass() throws IOException {
        Op op = new Op("L", "DE", "DE100000008", "Alfa", 1000);
        // The two identical operations would give R24.3 in a full pass, as the next test shows for
        // June 2012. Getting only INTERVAL and VERSIUNE here means the file went no further than
        // the pass that reads the period.
        assertEquals(List.of("INTERVAL", "VERSIUNE"), codes(validate(declaration("luna=\"12\" an=\"2010\" " + DECLARANT, op, op))));
    }

    @Test
    void oneValidatorCarriesNothingFromOneFileToTheNext() throws IOException {
        Op op = new Op("L", "DE", "DE100000008", "Alfa", 1000);
        String first = declaration("luna=\"6\" an=\"2012\" mail=\"a@b.ro\" " + DECLARANT, op, op);
        assertEquals(List.of("R24.3"), codes(validate(first)));
        // A clean result, month 7 and an empty mail show that neither the duplicate operation nor
        // the mail of the first file is remembered.
        assertEquals(List.of(), validate(declaration("luna=\"7\" an=\"2012\" " + DECLARANT, op)));
        assertEquals(List.of("7", ""), List.of(info._luna, info._mail));
    }

    @Test
    void structureErrorsAreReported() throws IOException {
        Op op = new Op("L", "DE", "DE100000008", "Alfa", 1000);
        String valid = declaration("luna=\"6\" an=\"2012\" " + DECLARANT, op);
        assertEquals(List.of("XML"), codes(validate(valid.replace("</declaratie390>", ""))));
        // The first element already fails the namespace check, so no period is read and VERSIUNE
        // follows NS.
        assertEquals(List.of("NS", "VERSIUNE"), codes(validate(valid.replace("d390:declaratie:v1", "d390:alta:v1"))));
        assertEquals(List.of("TAG"), codes(validate(valid.replace("<operatie", "<alt/><operatie"))));
        assertEquals(List.of("ORDINE"), codes(validate(valid.replaceFirst("(<rezumat [^>]*>)(<operatie [^>]*>)", "$2$1"))));
        // the first file gives the known attributes, the next ones are checked against that list
        String unknownAttribute = valid.replace("<operatie", "<operatie x=\"1\"");
        assertEquals(List.of("ATRIBUT"), codes(validate(unknownAttribute)));
        assertEquals(List.of("ATRIBUT"), codes(validate(unknownAttribute)));
    }

    @Test
    void attributeValuesAreChecked() throws IOException {
        String declaratie = "luna=\"6\" an=\"2012\" d_rec=\"2\" prenume_declar=\"Ion\" functie_declar=\"administrator\""
            + " cui=\"18547291\" den=\" \" adresa=\"Cluj\" telefon=\"0123456789012345\" mail=\"office.exemplu.ro\""
            + " totalPlata_A=\"x\"";
        String rezumat = "nr_pag=\"1\" nrOPI=\"1\" bazaL=\"0\" bazaT=\"0\" bazaA=\"0\" bazaP=\"0\" bazaS=\"0\" total_baza=\"0\"";
        // The codes follow the faulty attributes in turn. d_rec 2 gives INTERVAL, the missing
        // nume_declar gives OBLIGATORIU and the cui gives CUI. The blank den gives OBLIGATORIU and
        // the 16-digit telefon gives LUNGIME. The mail without @ gives EMAIL and totalPlata_A "x"
        // gives NUMAR. Finally, tip X and tara RO each give LISTA.
        List<String> codes = codes(validate(xml(declaratie, rezumat, new Op("X", "RO", null, "Alfa", 0))));
        codes.removeIf(code -> code.startsWith("R"));
        assertEquals(List.of("INTERVAL", "OBLIGATORIU", "CUI", "OBLIGATORIU", "LUNGIME", "EMAIL", "NUMAR", "LISTA", "LISTA"), codes);
    }

    @Test
    void periodsBeforeDecember2011AreRejected() throws IOException {
        Op op = new Op("L", "DE", "DE100000008", "Alfa", 1000);
        assertEquals(List.of("R2"), codes(validate(declaration("luna=\"11\" an=\"2011\" " + DECLARANT, op))));
        assertEquals(List.of(), validate(declaration("luna=\"12\" an=\"2011\" " + DECLARANT, op)));
    }

    @Test
    void summaryMustMatchTheOperations() throws IOException {
        String rezumat = "nr_pag=\"1\" nrOPI=\"2\" bazaL=\"1\" bazaT=\"1\" bazaA=\"1\" bazaP=\"1\" bazaS=\"1\" total_baza=\"0\"";
        String content = xml("luna=\"6\" an=\"2012\" " + DECLARANT + " totalPlata_A=\"0\"", rezumat,
                             new Op("L", "DE", "DE100000008", "Alfa", 100));
        // One L operation of 100 is set against a summary of nrOPI 2, every base 1, total_baza 0
        // and totalPlata_A 0. Only nr_pag agrees, so each of the other eight values gives its own
        // code.
        assertEquals(List.of("R21", "R13", "R15", "R16", "R17", "R18", "R19", "R20"), codes(validate(content)));
    }

    @Test
    void operatorsAreCheckedAcrossTheOperations() throws IOException {
        String content = declaration("luna=\"6\" an=\"2012\" " + DECLARANT,
            new Op("L", "DE", "100000008", "Alfa", 1),
            new Op("L", "DE", "DE100000008", "Alfa", 1),    // R24.3: the same code once its prefix is taken off
            new Op("P", "DE", "100000008", "Beta", 1),      // R25: another name for the code
            new Op("A", "DE", "100000008", "Alfa", 1),
            new Op("A", "DE", "100000008", "Alfa", 1),      // R25.1
            new Op("A", "DE", "100000008", "Gamma", 1),
            new Op("T", "FR", "12345", "Delta", 1),         // R24.1
            new Op("L", "AT", null, "Epsilon", 1),          // R24.2
            new Op("S", "AT", null, "Zeta", 1),
            new Op("S", "AT", null, "Zeta", 1),             // R24.4
            new Op("A", "AT", null, "Eta", 1));
        // Each code comes once, in the order of the operation that causes it.
        assertEquals(List.of("R24.3", "R25", "R25.1", "R24.1", "R24.2", "R24.4"), codes(validate(content)));
    }
}
