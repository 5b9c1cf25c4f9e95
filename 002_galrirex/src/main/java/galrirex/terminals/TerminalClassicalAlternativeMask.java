/*
 * Decodes two-character button codes from a classical terminal whose keypad uses an alternative
 * layout, then decides how the display reacts to the decoded button. decodeLastButtonTouched
 * writes the button number together with the inherited requestedDayNumber, chodNumber and
 * weekNumber fields. processMealButtons reads the stored button back through getLastButtonTouched
 * to choose between checkOrder, showing the temporary text, redrawing the orders or redrawing the
 * weeks. The two methods share state only through TerminalClassical fields, so processing reflects
 * the latest press only after decoding has run.
 */
package galrirex.terminals;

import java.util.Calendar;

import galrirex.util.StringConvertor;

/**Trida terminalu s alternativni maskou tlacitek.
 */
public class TerminalClassicalAlternativeMask extends TerminalClassical {

    /**
     * Fixed name returned by getTerminalName for this variant.
     */
    private static final String terminalName="ClassicalAlt";

    public TerminalClassicalAlternativeMask(int adr, int type, boolean hasTerminalGraphicalDisplay, int placeID, int impliciteWeek,
                                            int id, int ra,String vol, String configuration){
        // Passes every argument unchanged to TerminalClassical; this subclass adds no state of its
        // own, only different decoding and display handling.
        super(adr,type,hasTerminalGraphicalDisplay,placeID,impliciteWeek,id,ra,vol,configuration);
    }

    /**
     * Maps the two-character hex button code from the terminal to a button number. Matching
     * ignores case, and a code not listed here leaves every field unchanged. "01"-"06" give
     * buttons 1-6. The letters a-e give requestedDayNumber 1-5 in each row: row 0 gives buttons
     * 11-15 with chodNumber 1, row 1 gives 21-25 with chodNumber 2, and row 2 gives 31-35 with
     * chodNumber 3.
     */
    @Override
    protected void decodeLastButtonTouched(String lastButtonTouched){
        // "00" only clears the stored button; requestedDayNumber and chodNumber keep their
        // previous values.
        if (lastButtonTouched.equalsIgnoreCase("00"))   //neni zmacknuto tlacitko
            this.setLastButtonTouched(0);
        else if (lastButtonTouched.equalsIgnoreCase("01"))
        { //zmackl tlacitko pondeli->nedela
            this.setLastButtonTouched(1);
            requestedDayNumber=1;
            chodNumber=1;
        }
        else if (lastButtonTouched.equalsIgnoreCase("02"))
        {//zmackl tlacitko utery->nedela
            this.setLastButtonTouched(2);
            requestedDayNumber=2;
            chodNumber=1;
        }
        else if (lastButtonTouched.equalsIgnoreCase("03"))
        {//zmackl tlacitko streda->nedela
            this.setLastButtonTouched(3);
            requestedDayNumber=3;
            chodNumber=1;
        }
        else if (lastButtonTouched.equalsIgnoreCase("04"))
        {//zmackl tlacitko ctvrtek->nedela
            this.setLastButtonTouched(4);
            requestedDayNumber=4;
            chodNumber=1;
        }
        else if (lastButtonTouched.equalsIgnoreCase("05"))
        {//zmackl tlacitko patek->nedela
            this.setLastButtonTouched(5);
            requestedDayNumber=5;
            chodNumber=1;
        }
        else if (lastButtonTouched.equalsIgnoreCase("06"))
        {//zmackl tlacitko sobota->nedela
            this.setLastButtonTouched(6);
            requestedDayNumber=6;
            chodNumber=1;
        }
        else if (lastButtonTouched.equalsIgnoreCase("0a"))
        {//snidane, pondeli
            this.setLastButtonTouched(11);
            requestedDayNumber=1;
            chodNumber=1;
        }
        else if (lastButtonTouched.equalsIgnoreCase("0b"))
        {//snidane, utery
            this.setLastButtonTouched(12);
            requestedDayNumber=2;
            chodNumber=1;
        }
        else if (lastButtonTouched.equalsIgnoreCase("0c"))
        {//snidane, streda
            this.setLastButtonTouched(13);
            requestedDayNumber=3;
            chodNumber=1;
        }
        else if (lastButtonTouched.equalsIgnoreCase("0d"))
        {//snidane, ctvrtek
            this.setLastButtonTouched(14);
            requestedDayNumber=4;
            chodNumber=1;
        }
        else if (lastButtonTouched.equalsIgnoreCase("0e"))
        {//snidane, patek
            this.setLastButtonTouched(15);
            requestedDayNumber=5;
            chodNumber=1;
        }
        else if (lastButtonTouched.equalsIgnoreCase("0f"))
        {//zmena tydne
            // Advances the week and wraps it: with impliciteWeek below 10 the cycle has two weeks,
            // otherwise four. For example weekNumber 1 with impliciteWeek 5 becomes 2 % 2 = 0,
            // while weekNumber 1 with impliciteWeek 12 becomes 2.
            this.setLastButtonTouched(16);
            weekNumber++;
            if (impliciteWeek<10)
                weekNumber%=2;
            else
                weekNumber%=4;
        }
        else if (lastButtonTouched.equalsIgnoreCase("1a"))
        {  //pondeli obed
            requestedDayNumber=1;
            chodNumber=2;
            this.setLastButtonTouched(21);
        }
        else if (lastButtonTouched.equalsIgnoreCase("1b"))
        {   //utery, obed
            requestedDayNumber=2;
            chodNumber=2;
            this.setLastButtonTouched(22);
        }
        else if (lastButtonTouched.equalsIgnoreCase("1c"))
        { //streda obed
            requestedDayNumber=3;
            chodNumber=2;
            this.setLastButtonTouched(23);
        }
        else if (lastButtonTouched.equalsIgnoreCase("1d"))
        { //ctvrtek obed
            requestedDayNumber=4;
            chodNumber=2;
            this.setLastButtonTouched(24);
        }
        else if (lastButtonTouched.equalsIgnoreCase("1e"))
        { //patek obed
            requestedDayNumber=5;
            chodNumber=2;
            this.setLastButtonTouched(25);
        }
        else if (lastButtonTouched.equalsIgnoreCase("1f"))
            //zmacknuto tlacitko vecere
            this.setLastButtonTouched(26);
        else if (lastButtonTouched.equalsIgnoreCase("2a"))
        {  //vecere, pondeli
            this.setLastButtonTouched(31);
            requestedDayNumber=1;
            chodNumber=3;
        }
        else if (lastButtonTouched.equalsIgnoreCase("2b"))
        {   //VECERE, utery
            this.setLastButtonTouched(32);
            requestedDayNumber=2;
            chodNumber=3;
        }
        else if (lastButtonTouched.equalsIgnoreCase("2c"))
        { //VECERE, streda
            this.setLastButtonTouched(33);
            requestedDayNumber=3;
            chodNumber=3;
        }
        else if (lastButtonTouched.equalsIgnoreCase("2d"))
        { //VECERE, ctvrtek
            this.setLastButtonTouched(34);
            requestedDayNumber=4;
            chodNumber=3;
        }
        else if (lastButtonTouched.equalsIgnoreCase("2e"))
        { //VECERE, patek
            this.setLastButtonTouched(35);
            requestedDayNumber=5;
            chodNumber=3;
        }
        else if (lastButtonTouched.equalsIgnoreCase("2f"))
            //zmacknuto tlacitko vecere
            this.setLastButtonTouched(36);
    }

    /**
     * Runs checkOrder only for the day buttons of the three rows (11-15, 21-25, 31-35), so a press
     * of 1-6, 16 or 26 passes result through unchanged. Button 36 only shows the temporary text
     * padded to 16 characters at display position 8. Every other button first redraws the orders
     * and then shows that text when result is non-zero, or redraws the weeks when it is zero.
     */
    @Override
    protected int processMealButtons(int result, int interval, Calendar cal){
        // The bounds are exclusive, so 16, 26 and 36 fall outside; button 25 passes because 20 <
        // 25 < 26, while 26 fails the same test.
        if ((getLastButtonTouched()>10)&&(getLastButtonTouched()<16) || (getLastButtonTouched()>20)&&(getLastButtonTouched()<26) || (getLastButtonTouched()>30)&&(getLastButtonTouched()<36))
            result=checkOrder(result,interval,cal);

        if (getLastButtonTouched()==36)
            getDisplay().setEXPosition(StringConvertor.addWhiteSpacesTo16(getTempDisplayText()),8);
        else {
            // The orders are redrawn first, and only afterwards is either the temporary text or
            // the week view written.
            refreshDisplayOrders(false);
            if (result!=0)
                getDisplay().setEXPosition(StringConvertor.addWhiteSpacesTo16(getTempDisplayText()),8);
            else
                refreshWeeks(cal);
        }

       return result;
    }

    /**
     * Returns "ClassicalAlt", which tells this variant apart from the other TerminalClassical
     * subclasses by name.
     */
    @Override
    public String getTerminalName(){
        return TerminalClassicalAlternativeMask.terminalName;
    }
}
