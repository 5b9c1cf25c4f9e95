/*
 * The properties file feeds the Spring context, which supplies the data source for DBManager and
 * the JDBC template that reads rtr_terminals. The terminals built from those rows then serve
 * frames from a byte stream until it ends. nactiTerminaly and obsluhuj are public and static, so
 * tests can drive them with a prepared database and in-memory streams.
 */
package galrirex.comm;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.GenericXmlApplicationContext;
import org.springframework.core.env.PropertiesPropertySource;
import org.springframework.jdbc.core.RowCallbackHandler;

import galrirex.database.DBManager;
import galrirex.terminals.JdbcSelectDao;
import galrirex.terminals.TerminalClassicalAlternativeMask;
import galrirex.terminals.TerminalClassicalMeals;
import galrirex.terminals.TerminalCommonInterface;

/**
 * Start routeru: nacte nastaveni, vytvori kontext Springu, DBManager, GlobalSetting a terminaly z
 * tabulky rtr_terminals a obsluhuje linku na standardnim vstupu a vystupu (log jde na chybovy
 * vystup). Ramec na lince je adresa terminalu, delka dat a data; terminal odpovi ramcem na kazdy
 * neprazdny radek displaye. Konci koncem vstupu.
 */
public class Router {

    private static final Log LOGGER = LogFactory.getLog(Router.class);

    public static void main(String[] args) throws Exception {
        Properties nastaveni = new Properties();
        try (InputStream in = new FileInputStream(args.length > 0 ? args[0] : "galrirex.properties")) {
            nastaveni.load(in);
        }
        ApplicationContext kontext = vytvorKontext(nastaveni);
        List<TerminalCommonInterface> terminaly = nactiTerminaly(kontext, new DBManager(kontext.getBean(DataSource.class)),
                new GlobalSetting(Boolean.parseBoolean(nastaveni.getProperty("vikendy"))));
        obsluhuj(terminaly, System.in, System.out);
    }

    public static ApplicationContext vytvorKontext(Properties nastaveni) {
        GenericXmlApplicationContext kontext = new GenericXmlApplicationContext();
        // Added first, these settings take precedence over the other property sources, and they
        // are in place before refresh resolves the placeholders of the XML context.
        kontext.getEnvironment().getPropertySources().addFirst(new PropertiesPropertySource("nastaveni", nastaveni));
        kontext.load("classpath:galrirex-context.xml");
        kontext.refresh();
        return kontext;
    }

    /**Terminaly z tabulky rtr_terminals; varianta podle getTerminalName, kazdy po init().
     */
    public static List<TerminalCommonInterface> nactiTerminaly(final ApplicationContext kontext, final DBManager db, final GlobalSetting gs) {
        final List<TerminalCommonInterface> terminaly = new ArrayList<TerminalCommonInterface>();
        // Rows arrive in terminal_id order, which becomes the order in which obsluhuj offers each
        // frame to the terminals.
        kontext.getBean(JdbcSelectDao.class).getJdbcTemplate().query("SELECT * FROM rtr_terminals ORDER BY terminal_id",
                (RowCallbackHandler) (ResultSet rs) -> {
                    int adr = rs.getInt("address"), type = rs.getInt("type"), place = rs.getInt("place_id");
                    int week = rs.getInt("implicit_week"), id = rs.getInt("terminal_id"), ra = rs.getInt("reset_after");
                    boolean display = rs.getBoolean("display");
                    String vol = rs.getString("volume"), conf = rs.getString("configuration");
                    // Both variants are built for every row, and only those whose name equals the
                    // name column are kept; a row naming neither variant creates no terminal.
                    TerminalCommonInterface[] varianty = {
                            new TerminalClassicalAlternativeMask(adr, type, display, place, week, id, ra, vol, conf),
                            new TerminalClassicalMeals(adr, type, display, place, week, id, ra, vol, conf)};
                    for (TerminalCommonInterface terminal : varianty) {
                        if (!terminal.getTerminalName().equals(rs.getString("name")))
                            continue;
                        // The setters come before init because TerminalClassical.init already
                        // reads the DAO from the application context and writes to the display.
                        terminal.setDBManager(db);
                        terminal.setGlobalSetting(gs);
                        terminal.setApplicationContext(kontext);
                        terminal.setPrinter(rs.getBoolean("printer"), rs.getString("printer_device"));
                        terminal.init();
                        terminaly.add(terminal);
                        LOGGER.info("Terminal " + id + " " + terminal.getTerminalName() + " na adrese " + adr);
                    }
                });
        return terminaly;
    }

    public static void obsluhuj(List<TerminalCommonInterface> terminaly, InputStream vstup, OutputStream vystup) throws IOException {
        DataInputStream linka = new DataInputStream(new BufferedInputStream(vstup));
        int adresa;
        // read returns -1 only at the end of the stream, which ends the service; an address is one
        // unsigned byte, 0 to 255.
        while ((adresa = linka.read()) >= 0) {
            // The length is one unsigned byte, so data holds 0 to 255 bytes; a stream that ends
            // inside a frame throws EOFException out of this method.
            byte[] data = new byte[linka.readUnsignedByte()];
            linka.readFully(data);
            for (TerminalCommonInterface terminal : terminaly) {
                // addCycles runs for every terminal on every frame, before the address check, so
                // terminals also count frames meant for others.
                terminal.addCycles();
                if (terminal.getAdress() != adresa)
                    continue;
                terminal.setLock(true);
                try {
                    terminal.doAction(data);
                } catch (RuntimeException e) {
                    LOGGER.error("Chyba pri zpracovani dat terminalu " + adresa, e);
                } finally {
                    terminal.setLock(false);
                }
                // Rows run from 0 up to and including getDisplaySize, and rows with no text are
                // skipped; each row sent is its own frame of address, length and finalized bytes.
                for (int radek = 0; radek <= terminal.getDisplay().getDisplaySize(); radek++) {
                    if (terminal.getDisplay().getEXPosition(radek) == null)
                        continue;
                    byte[] ramec = terminal.getDisplay().getFinalizedEXPosition(radek);
                    vystup.write(adresa);
                    vystup.write(ramec.length);
                    vystup.write(ramec);
                }
                vystup.flush();
            }
        }
    }
}
