/*
 * Maps numeric day and meal-variant codes to fixed Czech labels without diacritics, with a
 * fallback label for unknown codes; also defines the rule code 8 that User compares against.
 */
package galrirex.termutils;

public class TerminalData {

    public static final int SPEC_CELY_DEN = 8;

    /**
     * Codes 1 to 7 run from Monday to Sunday; 0, 8 or any other value gives the error label.
     */
    public static String getWeekDayName(int day) {
        switch (day) {
            case 1:
                return "Pondeli";
            case 2:
                return "Utery";
            case 3:
                return "Streda";
            case 4:
                return "Ctvrtek";
            case 5:
                return "Patek";
            case 6:
                return "Sobota";
            case 7:
                return "Nedele";
            default:
                return "Chyba";
        }
    }

    /**
     * Code 0 is the prompt to choose, 1 to 3 are breakfast, lunch and dinner, and any other value
     * gives the wrong-button label.
     */
    public static String getVariantName(int variant) {
        switch (variant) {
            case 0:
                return "Zvolte variantu";
            case 1:
                return "Snidane";
            case 2:
                return "Obed";
            case 3:
                return "Vecere";
            default:
                return "Spatne tlacitko";
        }
    }

}
