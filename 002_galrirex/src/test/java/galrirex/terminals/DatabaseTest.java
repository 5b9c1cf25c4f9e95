/*
 * Gives subclasses a Spring context and a DBManager built once and kept in static fields, and
 * before every test replaces the content of the listed tables with the same rows. Helpers build
 * terminals the way Router does, compute dates in next week, read display rows and make one-byte
 * button frames.
 */
package galrirex.terminals;

import java.sql.Date;
import java.util.Calendar;
import java.util.List;
import java.util.Properties;

import javax.sql.DataSource;

import org.junit.Before;
import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

import galrirex.comm.GlobalSetting;
import galrirex.comm.Router;
import galrirex.database.DBManager;

/**
 * Kontext routeru nad databazi galrirex_test (db/install.sh) a spolecna data: stravnik 1 Novak Jan
 * s cipem 1234 a kreditem 500, obed Svickova (45 dotovane, 80 plne, jedna dotovana porce denne)
 * na tlacitku 21 a snidane Rohlik na tlacitku 11 obou terminalu (1 ClassicalAlt, 2 ClassicalMl),
 * oboji v nabidce na pristi tyden.
 */
public abstract class DatabaseTest {

    protected static ApplicationContext kontext;
    protected static DBManager db;
    protected JdbcTemplate jdbc;

    @Before
    public void pripravData() throws Exception {
        // Static fields outlive a test class, so all subclasses in one JVM share one context and
        // one connection.
        if (kontext == null) {
            Properties nastaveni = new Properties();
            nastaveni.load(DatabaseTest.class.getResourceAsStream("/galrirex-test.properties"));
            kontext = Router.vytvorKontext(nastaveni);
            db = new DBManager(kontext.getBean(DataSource.class));
        }
        jdbc = kontext.getBean(JdbcSelectDao.class).getJdbcTemplate();
        // Clearing every table before each test makes order counts start from zero, such as
        // RouterTest's single order.
        for (String tabulka : new String[]{"tkategorie", "tstravnici", "tchody", "tcenik", "tobjednavky", "tuzaverka",
                "tdruhplatby", "tplatby", "jidlo", "tcipy", "tdodavatele", "rtr_terminals", "rtr_buttons"})
            jdbc.update("DELETE FROM " + tabulka);
        jdbc.update("INSERT INTO tkategorie VALUES (1, 1)");
        jdbc.update("INSERT INTO tstravnici (Stravnik_Id, StravnikJmeno, StravnikPrijmeni, Kategorie_Id, PlatnostOd) " +
                "VALUES (1, 'Jan', 'Novák', 1, '2020-01-01')");
        jdbc.update("INSERT INTO tcipy VALUES (1234, 1)");
        jdbc.update("INSERT INTO tchody VALUES (10, 'Svíčková', 2, 'O', 3), (11, 'Rohlík', 1, 'S', 1)");
        jdbc.update("INSERT INTO tcenik (Chod_Id, Kategorie_Id, Cena1VcetneDPH, Cena2VcetneDPH, PlatnostCenyOd, DotChod, PocetKusuDo) " +
                "VALUES (10, 1, 45, 80, '2020-01-01', 1, 1), (11, 1, 10, 10, '2020-01-01', 0, 0)");
        jdbc.update("INSERT INTO tdruhplatby VALUES (1, 1), (2, 0)");
        jdbc.update("INSERT INTO tplatby (Stravnik_Id, DruhPlatby_Id, Castka) VALUES (1, 1, 500)");
        // Days 1 to 6 cover next Monday to Saturday, so menus also exist for runs with weekends
        // on.
        for (int den = 1; den <= 6; den++)
            jdbc.update("INSERT INTO jidlo (cid, Id_misto, Datum, jidel_max) VALUES (10, 1, ?, 50), (11, 1, ?, 50)",
                    pristiTyden(den), pristiTyden(den));
        jdbc.update("INSERT INTO tdodavatele VALUES (1, 'Jídelna', 1)");
        // These names must match getTerminalName of a variant, or nactiTerminaly creates no
        // terminal for the row.
        jdbc.update("INSERT INTO rtr_terminals (terminal_id, address, name, place_id) VALUES (1, 1, 'ClassicalAlt', 1), (2, 2, 'ClassicalMl', 1)");
        jdbc.update("INSERT INTO rtr_buttons VALUES (1, 21, 10), (2, 21, 10), (1, 11, 11), (2, 11, 11)");
    }

    /**Terminaly z rtr_terminals, jak je vytvori router.
     */
    protected List<TerminalCommonInterface> terminaly(boolean vikendy) {
        return Router.nactiTerminaly(kontext, db, new GlobalSetting(vikendy));
    }

    /**Den (1 pondeli) pristiho tydne.
     */
    protected static Date pristiTyden(int den) {
        Calendar cal = Calendar.getInstance();
        // Uses the same day numbering as TerminalClassical.dayOfWeek; e.g. on a Wednesday (3), day
        // 1 adds 7 + 1 - 3 = 5 days, giving next Monday.
        cal.add(Calendar.DAY_OF_YEAR, 7 + den - ((cal.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1));
        return new Date(cal.getTimeInMillis());
    }

    /**Text radku displaye bez cisla radku na zacatku.
     */
    protected static String radek(TerminalCommonInterface terminal, int radek) {
        String text = terminal.getDisplay().getEXPosition(radek);
        // Null when the row has no text; otherwise the leading row character is dropped and the
        // padding trimmed.
        return text == null ? null : text.substring(1).trim();
    }

    protected static byte[] tlacitko(int kod) {
        // One byte is the frame length that TerminalClassical.doAction treats as a button; the
        // cast keeps the low eight bits.
        return new byte[]{(byte) kod};
    }
}
