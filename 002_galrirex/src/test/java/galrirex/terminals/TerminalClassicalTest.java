/*
 * Drives the classical terminal variants through doAction with chip bytes and button codes, then
 * checks display rows, order rows and credit. The prihlasit helper logs in and switches to next
 * week before each scenario, and further steps build on that state. terminaly(false) gives the
 * ClassicalAlt and ClassicalMl variants, in that order.
 */
package galrirex.terminals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.text.SimpleDateFormat;
import java.util.List;

import org.junit.Test;

public class TerminalClassicalTest extends DatabaseTest {

    private int objednavek() {
        return jdbc.queryForObject("SELECT COUNT(*) FROM tobjednavky", Integer.class);
    }

    /**Prihlasi stravnika cipem a vybere pristi tyden.
     */
    private static TerminalClassical prihlasit(TerminalCommonInterface terminal) {
        terminal.doAction("1234".getBytes());
        terminal.doAction(tlacitko(0x0f));
        return (TerminalClassical) terminal;
    }

    @Test
    public void obeVariantyPrihlasiStravnikaZmeniTydenAObjednajiObed() {
        List<TerminalCommonInterface> terminaly = terminaly(false);
        assertEquals("ClassicalAlt", terminaly.get(0).getTerminalName());
        assertEquals("ClassicalMl", terminaly.get(1).getTerminalName());
        SimpleDateFormat format = new SimpleDateFormat("d.M.");
        for (TerminalCommonInterface terminal : terminaly) {
            // Before login, row 9 shows the canteen name.
            assertEquals("Jídelna", radek(terminal, 9));
            prihlasit(terminal);
            assertEquals("Novák Jan", radek(terminal, 0));
            // Row 8 shows next week's Monday to Friday range in d.M. format.
            assertEquals(format.format(pristiTyden(1)) + "-" + format.format(pristiTyden(5)), radek(terminal, 8));
            // Button 0x1a orders the current meal; row 8 confirms it with price and name.
            terminal.doAction(tlacitko(0x1a));
            assertEquals("45 Kč Svíčková", radek(terminal, 8));
        }
        assertEquals("Po: Svíčková, Svíčková", radek(terminaly.get(1), 2));
        // Both terminals ordered for the same diner, so the credit on row 1 must equal the DAO's
        // subsidized credit after two orders.
        assertEquals("Kredit 410.0", radek(terminaly.get(1), 1));
        assertEquals(410.0, kontext.getBean(JdbcSelectDao.class).getCredit(1, true), 0.001);
        // Each terminal stores its own row for next Monday, with KusuC1 = 1 at serving point 1.
        assertEquals(2, (int) jdbc.queryForObject("SELECT COUNT(*) FROM tobjednavky WHERE Datum = ? AND KusuC1 = 1 AND Vydejna_Id = 1",
                Integer.class, pristiTyden(1)));
        TerminalClassical alt = (TerminalClassical) terminaly.get(0);
        // On the Alt variant button 0x06 is kept as button 6 and requests day 6.
        alt.doAction(tlacitko(0x06));
        assertEquals(6, alt.getLastButtonTouched());
        assertEquals(6, alt.requestedDayNumber);
    }

    @Test
    public void neznamyCipATlacitkoBezPrihlaseniSeOdmitnou() {
        TerminalCommonInterface terminal = terminaly(false).get(0);
        // Without a logged-in diner the order button only prompts for a chip.
        terminal.doAction(tlacitko(0x1a));
        assertEquals("Přiložte čip", radek(terminal, 8));
        terminal.doAction("999".getBytes());
        assertEquals("Neznámý čip", radek(terminal, 8));
        assertNull(terminal.getUser());
        // Neither rejected input may store an order.
        assertEquals(0, objednavek());
    }

    @Test
    public void objednavkaSeOdmitneSvymTextem() {
        TerminalCommonInterface terminal = prihlasit(terminaly(false).get(0));
        // Button 0x1b is not accepted as an order button after login.
        terminal.doAction(tlacitko(0x1b));
        assertEquals("Špatné tlačítko", radek(terminal, 8));

        // s kontrolou kreditu se limit nepocita: 40 < 45
        jdbc.update("UPDATE tplatby SET Castka = 40");
        jdbc.update("UPDATE tstravnici SET SimulaceKr = 1, limitKr = -100");
        // Each attempt logs in again before pressing 0x1a, so every order check starts from next
        // week's view.
        prihlasit(terminal).doAction(tlacitko(0x1a));
        assertEquals("Nízký kredit", radek(terminal, 8));
        // bez kontroly kreditu staci kredit nad limitem: 40 >= 45 - 100
        jdbc.update("UPDATE tstravnici SET SimulaceKr = 0");
        prihlasit(terminal).doAction(tlacitko(0x1a));
        assertEquals("45 Kč Svíčková", radek(terminal, 8));

        jdbc.update("UPDATE tstravnici SET specialniPravidlo = 1");
        prihlasit(terminal).doAction(tlacitko(0x1a));
        assertEquals("Jen jedna porce", radek(terminal, 8));

        jdbc.update("UPDATE tstravnici SET specialniPravidlo = 0");
        // With a maximum of one meal, the existing order sells it out.
        jdbc.update("UPDATE jidlo SET jidel_max = 1");
        prihlasit(terminal).doAction(tlacitko(0x1a));
        assertEquals("Vyprodáno", radek(terminal, 8));
        assertEquals(1, objednavek());
    }

    @Test
    public void classicalMlKrokujeChodySobotuASkupiny() {
        jdbc.update("INSERT INTO tchody VALUES (12, 'Guláš', 3, 'O', 3)");
        jdbc.update("INSERT INTO tcenik (Chod_Id, Kategorie_Id, Cena1VcetneDPH, Cena2VcetneDPH, PlatnostCenyOd) VALUES (12, 1, 50, 90, '2020-01-01')");
        TerminalClassical ml = prihlasit(terminaly(false).get(1));
        // Each press of 0x1a on ClassicalMl both orders and moves chodNumber, which cycles 2, 3, 2
        // with the added course 12.
        ml.doAction(tlacitko(0x1a));
        assertEquals(2, ml.chodNumber);
        ml.doAction(tlacitko(0x1a));
        assertEquals(3, ml.chodNumber);
        ml.doAction(tlacitko(0x1a));
        assertEquals(2, ml.chodNumber);
        assertEquals(3, objednavek());

        // On ClassicalMl without weekend support 0x06 reads as button 21, adds no order and leaves
        // row 7 without an EX position.
        ml.doAction(tlacitko(0x06));
        assertEquals(21, ml.getLastButtonTouched());
        assertEquals(3, objednavek());
        assertNull(ml.getDisplay().getEXPosition(7));
        // terminaly(true) gives variants where the same button requests day 6 and row 7 shows
        // Saturday.
        TerminalClassical vikend = prihlasit(terminaly(true).get(1));
        vikend.doAction(tlacitko(0x06));
        assertEquals(6, vikend.requestedDayNumber);
        assertEquals("So:", radek(vikend, 7));

        // Group buttons switch the meal filter: 0x2b to breakfasts, 0x2e advances from snacks to
        // desserts, 0x2a back to all.
        ml.doAction(tlacitko(0x2b));
        assertEquals("Snidane", radek(ml, 8));
        assertEquals("Po:", radek(ml, 2));
        ml.doAction(tlacitko(0x2e));
        assertEquals("Svaciny", radek(ml, 8));
        ml.doAction(tlacitko(0x2e));
        assertEquals("Zakusky", radek(ml, 8));
        ml.doAction(tlacitko(0x2a));
        assertEquals("Vse", radek(ml, 8));
        // Under the all filter, Monday lists all three ordered meals again, while under breakfasts
        // it shows none.
        assertEquals("Po: Svíčková, Svíčková, Svíčková", radek(ml, 2));
    }
}
