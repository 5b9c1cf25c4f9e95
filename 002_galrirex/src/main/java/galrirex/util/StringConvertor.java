/*
 * Static helpers that format bytes and strings for fixed-width output. They cover hex encoding,
 * left padding with zeros or spaces, centred padding and character mapping. Over-long input is
 * handled differently by each helper: addZeros replaces it with nines, addKredit and addWSToLeft
 * keep the leading characters, and addSpecifiedChars cuts it and ends it with a dot.
 * internationalToEnglish maps accented Latin letters to ASCII through a lookup table, and
 * latin1ToUTF swaps four single code points for Czech letters.
 */
package galrirex.util;

public class StringConvertor {

    /**
     * Each byte gives two lowercase hex digits, high nibble first, so {0x0A, (byte)0xFF} gives
     * "0aff". Masking with 0xf0 before the unsigned shift keeps a negative byte from producing an
     * index outside 0 to 15.
     */
    public static String toHexString(byte[] b) {
        StringBuffer sb = new StringBuffer(b.length * 2);
        try {
            for (int i = 0; i < b.length; i++) {
                // look up high nibble char
                sb.append(hexChar[(b[i] & 0xf0) >>> 4]);

                // look up low nibble char
                sb.append(hexChar[b[i] & 0x0f]);
            }
            return sb.toString();
        } finally {
            sb = null;
            b = null;
        }
    }

    /**
     * Digit table indexed by nibble value 0 to 15.
     */
    private static char[] hexChar = {'0', '1', '2', '3', '4', '5', '6',
        '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static String addZerosToFourChars(String addableString) {
        return addZeros(addableString, 4);
    }

    /**
     * Over-long input becomes length nines, so "12345" with length 4 gives "9999". Shorter input
     * is left-padded with zeros, so "42" gives "0042". Nulling the parameter in finally does not
     * change the value already chosen for return.
     */
    public static String addZeros(String addableString, int length) {
        try {
            if (addableString.length() > length) {
                addableString = "";
                for (int i = 0; i < length; i++) {
                    addableString = "9" + addableString;
                }
            }
            for (int i = addableString.length(); i < length; i++) {
                addableString = "0" + addableString;
            }

            return addableString;
        } finally {
            addableString = null;
        }
    }

    /**
     * Keeps at most the first five characters and right-aligns them in a five-wide field with
     * spaces, so "12.5" gives " 12.5".
     */
    public static String addKredit(String addableString) {
        try {
            if (addableString.length() > 5) {
                addableString = addableString.substring(0, 5);
            }
            for (int i = addableString.length(); i < 5; i++) {
                addableString = " " + addableString;
            }
            return addableString;
        } finally {
            addableString = null;
        }
    }

    public static String addZerosTo2(String addableString) {
        return addSpecifiedChars(addableString, 2, "0");
    }

    public static String addWhiteSpacesTo14(String addableString) {
        return addSpecifiedChars(addableString, 14, " ");
    }

    public static String addWhiteSpacesTo16(String addableString) {
        return addSpecifiedChars(addableString, 16, " ");
    }

    /**
     * Over-long text is cut to length-1 characters plus a dot, so "abcdef" at width 4 gives
     * "abc.". Each loop pass adds one fill on the left and, if the text is still short, one on the
     * right, and the extra i++ counts the second one. "ab" at width 5 gives "  ab ", with the odd
     * fill on the left.
     */
    public static String addSpecifiedChars(String addableString, int length, String addedString) {
        if (addableString.length() > length) {
            addableString = addableString.substring(0, length - 1) + ".";
        }
        // pads alternately on both sides to center the text
        for (int i = addableString.length(); i < length; i++) {
            addableString = addedString + addableString;
            if (addableString.length() < length) {
                addableString = addableString + addedString;
                i++;
            }
        }

        return addableString;
    }

    /**
     * Same scheme as addKredit but for any width: it keeps the first count characters and
     * right-aligns them with spaces.
     */
    public static String addWSToLeft(String addableString, int count) {
        if (addableString.length() > count) {
            addableString = addableString.substring(0, count);
        }
        for (int i = addableString.length(); i < count; i++) {
            addableString = " " + addableString;
        }
        return addableString;
    }

    private static final String tab00c0
            = "AAAAAAACEEEEIIII" + "DNOOOOO\u00d7" + "\u00d8UUUUYI\u00df"
            + "aaaaaaac" + "eeeeiiii" + "\u00f0nooooo\u00f7"
            + "\u00f8uuuuy\u00fey" + "AaAaAaCc" + "CcCcCcDd"
            + "DdEeEeEe" + "EeEeGgGg" + "GgGgHhHh"
            + "IiIiIiIi" + "IiJjJjKk" + "kLlLlLlL"
            + "lLlNnNnN" + "nnNnOoOoO" + "oOoRrRrR"
            + "rSsSsSsS" + "sTtTtTtU" + "uUuUuUuUuU"
            + "uWwYyYZz" + "ZzZzs";

    /**
     * Only chars from U+00C0 to U+017F are replaced, using the table entry at offset char minus
     * U+00C0. Every other char passes through, so the output has the same length as the input.
     */
    public static String internationalToEnglish(String source) {
        char[] vysl = new char[source.length()];
        char one;
        for (int i = 0; i < source.length(); i++) {
            one = source.charAt(i);
            if (one >= '\u00c0' & one <= '\u017f') {
                one = tab00c0.charAt(one - '\u00c0');
            }
            vysl[i] = one;
        }
        return new String(vysl);
    }

    /**
     * Only the code points 232, 248, 236 and 242 are replaced. Every other char is copied as is,
     * so the output has the same length as the input.
     */
    public static String latin1ToUTF(String source) {
        try {
            char[] vysl = new char[source.length()];
            char one;
            for (int i = 0; i < source.length(); i++) {
                one = source.charAt(i);
                switch (one) {

                    case 232:
                        one = "č".charAt(0);
                        break;
                    case 248:
                        one = "ř".charAt(0);
                        break;
                    case 236:
                        one = "ě".charAt(0);
                        break;
                    case 242:
                        one = "ň".charAt(0);
                        break;
                    default:
                        break;
                }

                vysl[i] = one;
            }
            return new String(vysl);
        } finally {
            source = null;
        }

    }

}
