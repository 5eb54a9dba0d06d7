/*
 * Stand-in for the declaration framework that hosts the plug-in (package dec): base of a version's
 * ValidatorImpl. It parses the XML file (SAX, namespace-aware), checks the tags against the tag
 * list and the table of allowed successions, hands each start and end of tag to the plug-in and
 * reads the current tag's attributes for it.
 */
package dec;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public abstract class DECValidatorRoot {
    private static final int START = 1;
    private static final int END = 2;

    public int _extractValuesFlag;  // 1: se extrag luna si anul, devine 2 cand sunt citite
    protected boolean _writeDB;
    public Info _info;
    public long _integerValue;
    public boolean _attributeOK;

    Object _params;
    final List<String> _errors = new ArrayList<>();

    private DECTag[] _tags;
    private long[] _precedence;
    private String _namespace;

    private int[] _occurrences;
    private int _kindBefore;
    private int _tagBefore;
    private String _tagName;
    private Attributes _attributes;
    private Set<String> _attribList;
    private Set<String> _attribRead;

    public abstract void initializareDocument();

    public abstract void finalizareDocument(Info info);

    public abstract int validareStartTag(int tagIndex);

    public abstract int validareEndTag(int tagIndex);

    protected abstract DECDbAccessRoot getDbAccess();

    protected abstract void endDeclaratie(int id);

    protected void init(DECTag[] tags, long[] precedence, String namespace) {
        _tags = tags;
        _precedence = precedence;
        _namespace = namespace;
    }

    // succesiunile permise: evenimentul curent (tagul a) dupa evenimentul anterior (tagul b)

    protected static long start(int a) {
        return succession(START, a, 0, 0);
    }

    protected static long startStart(int a, int b) {
        return succession(START, a, START, b);
    }

    protected static long startEnd(int a, int b) {
        return succession(START, a, END, b);
    }

    protected static long endEnd(int a, int b) {
        return succession(END, a, END, b);
    }

    protected static long endStart(int a, int b) {
        return succession(END, a, START, b);
    }

    private static long succession(int kind, int a, int kindBefore, int b) {
        return ((long) kind << 48) | ((long) a << 32) | ((long) kindBefore << 16) | b;
    }

    public Object getParams() {
        return _params;
    }

    /** Parses the file with this validator's hooks and returns its error lines. */
    List<String> parse(String fileName) {
        _errors.clear();
        _occurrences = new int[_tags.length];
        _kindBefore = 0;
        _tagBefore = 0;
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.newSAXParser().parse(new File(fileName), new Handler());
        } catch (StopParse e) {
            // eroare de structura sau valorile cautate au fost extrase
        } catch (SAXParseException e) {
            addError(1, "XML", "fisier XML incorect",
                     fillParams("linia @0@: @1@", new Object[]{e.getLineNumber(), e.getMessage()}));
        } catch (SAXException | IOException | ParserConfigurationException e) {
            addError(1, "FISIER", "", fillParams("fisierul @0@ nu poate fi citit: @1@", new Object[]{fileName, e}));
        }
        return new ArrayList<>(_errors);
    }

    private static class StopParse extends SAXException {
    }

    private class Handler extends DefaultHandler {
        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            DECTag tag = structure(uri, localName, START);
            if (++_occurrences[tag._index] > tag._maxOccurs && tag._maxOccurs != -1)
                addError(1, "NR_APARITII", "", fillParams("tagul '@0@' apare de mai mult de @1@ ori",
                                                          new Object[]{localName, tag._maxOccurs}));
            _tagName = localName;
            _attributes = attributes;
            validareStartTag(tag._index);
            if (_extractValuesFlag == 2)
                throw new StopParse();
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            validareEndTag(structure(uri, localName, END)._index);
        }

        @Override
        public void endDocument() {
            for (DECTag tag : _tags)
                if (_occurrences[tag._index] < tag._minOccurs)
                    addError(1, "NR_APARITII", "", fillParams("tagul '@0@' trebuie sa apara de cel putin @1@ ori",
                                                              new Object[]{tag._name, tag._minOccurs}));
        }
    }

    /** The tag of an element, once its namespace, its name and its place after the event before it are checked. */
    private DECTag structure(String uri, String name, int kind) throws StopParse {
        if (!_namespace.equals(uri))
            stop("NS", fillParams("tagul '@0@' nu este in spatiul de nume '@1@'", new Object[]{name, _namespace}));
        DECTag tag = null;
        for (DECTag t : _tags)
            if (t._name.equals(name))
                tag = t;
        if (tag == null)
            stop("TAG", fillParams("tag necunoscut '@0@'", new Object[]{name}));
        long succession = succession(kind, tag._index, _kindBefore, _tagBefore);
        if (Arrays.stream(_precedence).noneMatch(p -> p == succession))
            stop("ORDINE", fillParams("@0@ nu poate urma dupa @1@",
                                      new Object[]{event(kind, name), _kindBefore == 0 ? "inceputul documentului"
                                                                      : event(_kindBefore, _tags[_tagBefore]._name)}));
        _kindBefore = kind;
        _tagBefore = tag._index;
        return tag;
    }

    /** The plug-in has been handed the root tag of the file parsed last. */
    boolean documentStarted() {
        return _kindBefore != 0;
    }

    private static String event(int kind, String name) {
        return (kind == START ? "<" : "</") + name + ">";
    }

    private void stop(String code, String message) throws StopParse {
        addError(1, code, "structura incorecta", message);
        throw new StopParse();
    }

    // --------------------------------------------------------------------------------------------
    // atributele tagului curent, citite in ordinea ceruta de plug-in

    public void initializeAtribList(Object list) {
        @SuppressWarnings("unchecked")
        Set<String> names = (Set<String>) list;
        _attribList = names;
        _attribRead = new LinkedHashSet<>();
    }

    /** Reports the attributes that are not known; gives back the names read when no list was handed in. */
    public Object finalizeAttribCheck() {
        Set<String> known = _attribList == null ? _attribRead : _attribList;
        for (int i = 0; i < _attributes.getLength(); i++)
            if (_attributes.getURI(i).isEmpty() && !known.contains(_attributes.getLocalName(i)))
                addError(1, "ATRIBUT", _tagName, fillParams("atributul '@0@' nu este permis",
                                                            new Object[]{_attributes.getLocalName(i)}));
        return _attribList == null ? _attribRead : null;
    }

    public String nextAttribute(String name, int maxLength, int type, int mandatory) {
        String value = readAttribute(name, mandatory);
        if (filled(value) && value.length() > maxLength)
            attributeError("LUNGIME", "atributul '@0@' are mai mult de @1@ caractere", name, maxLength);
        return value;
    }

    public String nextAttributeInInterval(long min, long max, String name, int type, int format, int mandatory) {
        String value = readAttribute(name, mandatory);
        if (filled(value)) {
            try {
                long number = Long.parseLong(value);
                if (number < min || number > max)
                    attributeError("INTERVAL", "atributul '@0@' ('@1@') nu este in intervalul [@2@, @3@]",
                                   name, value, min, max);
                else
                    _integerValue = number;
            } catch (NumberFormatException e) {
                attributeError("NUMAR", "atributul '@0@' ('@1@') nu este un numar intreg", name, value);
            }
        }
        return value;
    }

    /** list sorted, for the binary search */
    public String nextAttributeInList(String[] list, String name, int length, int type, int mandatory) {
        String value = readAttribute(name, mandatory);
        if (filled(value) && Arrays.binarySearch(list, value) < 0)
            attributeError("LISTA", "atributul '@0@' ('@1@') nu este in lista @2@", name, value, Arrays.toString(list));
        return value;
    }

    public String nextAttributeAsCui(String name, int mandatory) {
        String value = readAttribute(name, mandatory);
        if (filled(value) && !isCui(value))
            attributeError("CUI", "atributul '@0@' ('@1@') nu este un cod de identificare fiscala valid", name, value);
        return value;
    }

    public String nextAttributeEmail(String name, int maxLength, int mandatory) {
        String value = nextAttribute(name, maxLength, 0, mandatory);
        if (_attributeOK && filled(value) && !value.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
            attributeError("EMAIL", "atributul '@0@' ('@1@') nu este o adresa de e-mail", name, value);
        return value;
    }

    private String readAttribute(String name, int mandatory) {
        _attributeOK = true;
        _integerValue = 0;
        _attribRead.add(name);
        String value = _attributes.getValue("", name);
        if (!filled(value) && mandatory == 1)
            attributeError("OBLIGATORIU", "atributul obligatoriu '@0@' lipseste sau nu este completat", name);
        return value;
    }

    private static boolean filled(String value) {
        return value != null && !value.trim().isEmpty();
    }

    /** 2 to 10 digits, the last one the control digit over the others with the key 753217532 aligned on the right. */
    private static boolean isCui(String cui) {
        if (!cui.matches("\\d{2,10}"))
            return false;
        String key = "753217532";
        int count = cui.length() - 1;
        int sum = 0;
        for (int i = 0; i < count; i++)
            sum += (cui.charAt(i) - '0') * (key.charAt(key.length() - count + i) - '0');
        return sum * 10 % 11 % 10 == cui.charAt(count) - '0';
    }

    private void attributeError(String code, String text, Object... values) {
        _attributeOK = false;
        addError(1, code, _tagName, fillParams(text, values));
    }

    // --------------------------------------------------------------------------------------------

    public void addError(int level, String code, String title, String message) {
        _errors.add(code + ": " + (title.isEmpty() ? "" : title + " - ") + message);
    }

    /** values[i] in place of @i@ */
    public String fillParams(String text, Object[] values) {
        for (int i = 0; i < values.length; i++)
            text = text.replace("@" + i + "@", String.valueOf(values[i]));
        return text;
    }

    public static String adjustString(String s) {
        return s == null ? "" : s.trim();
    }
}
