/*
 * Checks TerminalObjednavkaDao lookups of meals, chips and canteen data against the fixture.
 */
package galrirex.terminals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class JpaTerminalObjednavkaDaoTest extends DatabaseTest {

    @Test
    public void hledaJidloCipAJidelnu() {
        TerminalObjednavkaDao dao = kontext.getBean(TerminalObjednavkaDao.class);
        assertEquals("Svíčková", dao.getMealNameById(10));
        // An unknown meal id yields the id itself as text instead of null.
        assertEquals("99", dao.getMealNameById(99));
        assertEquals("Rohlík", dao.getMealById(11).getChodTxt());
        assertEquals(1, dao.getCipByChipId(1234).getStravnikId());
        assertNull(dao.getCipByChipId(1));
        assertEquals("Jídelna", dao.getJidelnaInfo().getNazev());
        // With Provozovna cleared on every supplier row, getJidelnaInfo finds no canteen and
        // returns null.
        jdbc.update("UPDATE tdodavatele SET Provozovna = 0");
        assertNull(dao.getJidelnaInfo());
    }
}
