/*
 * Decodes two-character button codes from a classical terminal with a meal-oriented keypad, and
 * asks the database whether a course has a current price. Rows 0 and 1 select a day plus a course
 * number. Repeated presses of the same lunch button step chodNumber upwards while existsCenik
 * finds a valid price for the next course. Row 2 instead chooses which meal groups are handled,
 * through init and the temporary display text. State carries between calls in the inherited
 * lastButtonTouched, chodNumber and numberOfButtonTouched fields, so each decode depends on the
 * previous press.
 */
package galrirex.terminals;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class TerminalClassicalMeals extends TerminalClassical {

    /**
     * Fixed name returned by getTerminalName for this variant.
     */
    private static final String terminalName = "ClassicalMl";

    public TerminalClassicalMeals(int adr, int type, boolean hasTerminalGraphicalDisplay, int placeID, int impliciteWeek,
                                  int id, int ra, String vol, String configuration) {
        // Only forwards the arguments; this class differs from TerminalClassical in decoding and
        // in the price lookup.
        super(adr, type, hasTerminalGraphicalDisplay, placeID, impliciteWeek, id, ra, vol, configuration);
    }

    @Override
    protected void decodeLastButtonTouched(String lastButtonTouched) {
        if (lastButtonTouched.equalsIgnoreCase("00"))   //neni zmacknuto tlacitko
            this.setLastButtonTouched(0);
        else if (lastButtonTouched.equalsIgnoreCase("01")) { //zmackl tlacitko pondeli->nedela
            this.setLastButtonTouched(1);
            requestedDayNumber = 1;
            chodNumber = 1;
        } else if (lastButtonTouched.equalsIgnoreCase("02")) {//zmackl tlacitko utery->nedela
            this.setLastButtonTouched(2);
            requestedDayNumber = 2;
            chodNumber = 1;
        } else if (lastButtonTouched.equalsIgnoreCase("03")) {//zmackl tlacitko streda->nedela
            this.setLastButtonTouched(3);
            requestedDayNumber = 3;
            chodNumber = 1;
        } else if (lastButtonTouched.equalsIgnoreCase("04")) {//zmackl tlacitko ctvrtek->nedela
            this.setLastButtonTouched(4);
            requestedDayNumber = 4;
            chodNumber = 1;
        } else if (lastButtonTouched.equalsIgnoreCase("05")) {//zmackl tlacitko patek->nedela
            this.setLastButtonTouched(5);
            requestedDayNumber = 5;
            chodNumber = 1;
        } else if (lastButtonTouched.equalsIgnoreCase("06")) {//zmackl tlacitko sobota->nedela
            // Saturday is accepted only when the global settings enable weekends; otherwise the
            // code is ignored and every field keeps its value.
            if (gs.isWeekends()) {
                this.setLastButtonTouched(6);
                requestedDayNumber = 6;
                chodNumber = 1;
            }
        } else if (lastButtonTouched.equalsIgnoreCase("0a")) {//snidane, pondeli
            this.setLastButtonTouched(11);
            requestedDayNumber = 1;
            chodNumber = 1;
        } else if (lastButtonTouched.equalsIgnoreCase("0b")) {//snidane, utery
            this.setLastButtonTouched(12);
            requestedDayNumber = 2;
            chodNumber = 1;
        } else if (lastButtonTouched.equalsIgnoreCase("0c")) {//snidane, streda
            this.setLastButtonTouched(13);
            requestedDayNumber = 3;
            chodNumber = 1;
        } else if (lastButtonTouched.equalsIgnoreCase("0d")) {//snidane, ctvrtek
            this.setLastButtonTouched(14);
            requestedDayNumber = 4;
            chodNumber = 1;
        } else if (lastButtonTouched.equalsIgnoreCase("0e")) {//snidane, patek
            this.setLastButtonTouched(15);
            requestedDayNumber = 5;
            chodNumber = 1;
        } else if (lastButtonTouched.equalsIgnoreCase("0f")) {//zmena tydne
            this.setLastButtonTouched(16);
            // Wraps within two weeks when impliciteWeek is below 10 and within four otherwise; for
            // example weekNumber 3 with impliciteWeek 12 becomes 4 % 4 = 0.
            weekNumber++;
            if (impliciteWeek < 10)
                weekNumber %= 2;
            else
                weekNumber %= 4;
        } else if (lastButtonTouched.equalsIgnoreCase("1a")) {  //pondeli obed
            requestedDayNumber = 1;
            // The check runs before setLastButtonTouched below, so it tests the previous press. A
            // repeat of the same lunch button advances chodNumber by one when the next course has
            // a current price; any other case restarts at 2. Example: a first press of "1a" gives
            // 2, and a second press gives 3 if course 3 is priced. A press at 8, a missing price,
            // or a switch from "1a" to "1b" gives 2 again.
            if ((chodNumber > 1) && (chodNumber < 8) && (getLastButtonTouched() == 21) /*zmacknuto tlacitko obedu*/ && (existsCenik(chodNumber+1)))
                chodNumber++;
            else
                chodNumber = 2;
            this.setLastButtonTouched(21);
        } else if (lastButtonTouched.equalsIgnoreCase("1b")) {   //utery, obed
            requestedDayNumber = 2;
            if ((chodNumber > 1) && (chodNumber < 8) && (getLastButtonTouched() == 22) /*zmacknuto tlacitko obedu*/ && (existsCenik(chodNumber+1)))
                chodNumber++;
            else
                chodNumber = 2;
            this.setLastButtonTouched(22);
        } else if (lastButtonTouched.equalsIgnoreCase("1c")) { //streda obed
            requestedDayNumber = 3;
            if ((chodNumber > 1) && (chodNumber < 8) && (getLastButtonTouched() == 23) /*zmacknuto tlacitko obedu*/ && (existsCenik(chodNumber+1)))
                chodNumber++;
            else
                chodNumber = 2;
            this.setLastButtonTouched(23);
        } else if (lastButtonTouched.equalsIgnoreCase("1d")) { //ctvrtek obed
            requestedDayNumber = 4;
            if ((chodNumber > 1) && (chodNumber < 8) && (getLastButtonTouched() == 24) /*zmacknuto tlacitko obedu*/ && (existsCenik(chodNumber+1)))
                chodNumber++;
            else
                chodNumber = 2;
            this.setLastButtonTouched(24);
        } else if (lastButtonTouched.equalsIgnoreCase("1e")) { //patek obed
            requestedDayNumber = 5;
            if ((chodNumber > 1) && (chodNumber < 8) && (getLastButtonTouched() == 25) /*zmacknuto tlacitko obedu*/ && (existsCenik(chodNumber+1)))
                chodNumber++;
            else
                chodNumber = 2;
            this.setLastButtonTouched(25);
        } else if (lastButtonTouched.equalsIgnoreCase("1f"))
            //zmacknuto tlacitko vecere
            this.setLastButtonTouched(26);
        else if (lastButtonTouched.equalsIgnoreCase("2a")) {   //vse, vsichni
            this.setLastButtonTouched(31);
            // Each of "2a" to "2d" calls init with a fixed pattern of five flags and sets the text
            // shown for the selection; the day and course fields are left as they were.
            this.init("true", "true", "true", "true", "true");
            this.setTempDisplayText("Vse");
        } else if (lastButtonTouched.equalsIgnoreCase("2b")) {    //Snidane vsichni
            this.setLastButtonTouched(32);
            this.init("true", "false", "false", "false", "false");
            this.setTempDisplayText("Snidane");
        } else if (lastButtonTouched.equalsIgnoreCase("2c")) {    //Obedy vsichni
            this.setLastButtonTouched(33);
            this.init("false", "false", "true", "false", "false");
            this.setTempDisplayText("Obedy");
        } else if (lastButtonTouched.equalsIgnoreCase("2d")) {    //Vecere vsichni
            this.setLastButtonTouched(34);
            this.init("false", "false", "false", "false", "true");
            this.setTempDisplayText("Vecere");
        } else if (lastButtonTouched.equalsIgnoreCase("2e")) {    //Svaciny, pri opakovanem stisku Zakusky
            // Alternates on repeated presses. The first press, or any press after another button,
            // selects "Svaciny" and sets numberOfButtonTouched to 1. A directly repeated press
            // selects "Zakusky" and resets it to 0, so a third press shows "Svaciny" again.
            if ((getLastButtonTouched() == 35) && (numberOfButtonTouched == 1)) {
                this.init("false", "false", "false", "true", "false");
                this.setTempDisplayText("Zakusky");
                numberOfButtonTouched = 0;
            } else {
                this.init("false", "true", "false", "false", "false");
                this.setTempDisplayText("Svaciny");
                numberOfButtonTouched = 1;
            }
            this.setLastButtonTouched(35);

        } else if (lastButtonTouched.equalsIgnoreCase("2f"))
            this.setLastButtonTouched(36);
    }


    /**
     * Counts tcenik rows joined to tchody for the current user's kategorie whose price is still
     * valid (platnostcenydo not yet passed, or null) and whose CisloChodu equals number. Returns
     * true only when that count is above zero. It needs a user set through setUser, because it
     * reads getUser().getKategorie(). Any SQLException is logged and reported as false.
     */
    protected boolean existsCenik(int number){
        ResultSet rs = null;
        // A statement is obtained on each call and closed in the finally block, so nothing stays
        // open between button presses.
        Statement stm = dbmanager.getStatement();
        try {
            rs = stm.executeQuery("SELECT count(*) as pocet FROM tcenik JOIN tchody ON tchody.chod_id = tcenik.chod_id " +
                                    "WHERE tcenik.kategorie_id = " + this.getUser().getKategorie() + " " +
                                    "AND ((tcenik.platnostcenydo >= NOW()) OR (tcenik.platnostcenydo IS NULL)) AND CisloChodu = " + number);
            if (!rs.next())
                return false;
            return rs.getInt("pocet")>0;
        } catch (SQLException ex) {
            LOGGER.error("Chyba v SQL dotazu. Prosim overte jeho spravnost.", ex);

        } finally {
            // Close errors are ignored so that a failing close of the result set does not prevent
            // the statement from being closed.
            if (rs != null) {
                try {rs.close();} catch(SQLException e) { }
            }
            rs = null;
            try {stm.close();} catch(SQLException e) { }
            stm = null;
        }
        // Reached only when the query threw, after cleanup has run.
        return false;
    }

    @Override
    public String getTerminalName(){
        // Returns "ClassicalMl", which tells this variant apart from the other TerminalClassical
        // subclasses by name.
        return TerminalClassicalMeals.terminalName;
    }
}
