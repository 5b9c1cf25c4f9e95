/*
 * Checks login with HTTP Basic on the served page and inside SecurityFunction against
 * galrirex_test. pripravData rewrites the tables once before all tests, and stranka and basic
 * build the requests. Each test then reads either the response code and HTML or the balance left
 * on the SecurityFunction user.
 */
package cz.tortalin.zw.icant.functions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Base64;
import java.util.Scanner;

import javax.naming.Context;
import javax.naming.spi.NamingManager;
import javax.servlet.http.HttpSession;
import javax.sql.DataSource;

import org.junit.BeforeClass;
import org.junit.Test;
import org.mariadb.jdbc.MariaDbDataSource;

/**
 * Stranka s SecurityFunction v Jetty (pre-integration-test, port 18080) nad databazi galrirex_test.
 */
public class SecurityFunctionIT {

    @BeforeClass
    public static void pripravData() throws Exception {
        // No container runs here, so plain JDBC is used; try-with-resources closes statement and
        // connection even if an insert fails.
        try (Connection con = DriverManager.getConnection("jdbc:mariadb://localhost:3306/galrirex_test", "galrirex", "galrirex");
             Statement stm = con.createStatement()) {
            for (String tabulka : new String[]{"tkategorie", "tvydejny", "tstravnici", "tcenik", "tobjednavky", "tuzaverka", "tdruhplatby", "tplatby"})
                stm.execute("DELETE FROM " + tabulka);
            stm.execute("INSERT INTO tkategorie VALUES (1, 1)");
            stm.execute("INSERT INTO tvydejny VALUES (1, 'Výdejna')");
            stm.execute("INSERT INTO tstravnici (Stravnik_Id, StravnikJmeno, StravnikPrijmeni, Kategorie_Id, PlatnostOd, " +
                    "StravnikLoginName, StravnikPassword, defaultVydejna) VALUES (1, 'Jan', 'Novák', 1, '2020-01-01', 'novak', 'tajne', 1)");
            stm.execute("INSERT INTO tcenik (Chod_Id, Kategorie_Id, Cena1VcetneDPH, Cena2VcetneDPH, PlatnostCenyOd) VALUES (10, 1, 45, 80, '2020-01-01')");
            stm.execute("INSERT INTO tdruhplatby VALUES (1, 1)");
            // One 500 payment and one portion counted at the first price (KusuC1 = 1, price 45)
            // give the 455.0 balance and the 45.0 monthly spending that the first test expects.
            stm.execute("INSERT INTO tplatby (Stravnik_Id, DruhPlatby_Id, Castka) VALUES (1, 1, 500)");
            stm.execute("INSERT INTO tobjednavky (Stravnik_Id, Chod_Id, Datum, Kusu, KusuC1, Vydejna_Id) VALUES (1, 10, CURDATE(), 1, 1, 1)");
        }
    }

    /**
     * Opens a request to the page; a null argument leaves the Authorization header out, which one
     * of the 401 cases relies on.
     */
    private static HttpURLConnection stranka(String authorization) throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URL("http://localhost:18080/index.xhtml").openConnection();
        if (authorization != null)
            con.setRequestProperty("Authorization", authorization);
        return con;
    }

    private static String basic(String loginHeslo) {
        // The header value is the scheme name followed by the login:password text, encoded as
        // UTF-8 and then Base64.
        return "Basic " + Base64.getEncoder().encodeToString(loginHeslo.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void spravneUdajeUkazouStravnikaZustatekASpotrebu() throws Exception {
        HttpURLConnection con = stranka(basic("novak:tajne"));
        assertEquals(200, con.getResponseCode());
        try (InputStream in = con.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // The \A delimiter matches only at the start of input, so next returns the whole body
            // as one token.
            String html = s.useDelimiter("\\A").next();
            assertTrue(html, html.contains("Novák Jan") && html.contains("Zůstatek: 455.0") && html.contains("Měsíční spotřeba: 45.0"));
        }
    }

    @Test
    public void prihlaseniPoDvacetiMinutachZnovuNacteZustatek() throws Exception {
        // SecurityFunction runs in this JVM, so the data source and the JNDI lookup that Jetty
        // would provide are built by hand.
        DataSource ds = new MariaDbDataSource("jdbc:mariadb://localhost:3306/galrirex_test?user=galrirex&password=galrirex");
        // java:comp/env s jdbc/CustomersDB jako v Jetty
        Context env = (Context) Proxy.newProxyInstance(Context.class.getClassLoader(), new Class<?>[]{Context.class},
                (proxy, metoda, argumenty) -> metoda.getName().equals("lookup") ? ("jdbc/CustomersDB".equals(argumenty[0]) ? ds : proxy) : null);
        // The builder returns a factory whose context is always env; NamingManager accepts such a
        // builder only once per JVM.
        NamingManager.setInitialContextFactoryBuilder(prostredi -> p -> env);
        // Every method of this session proxy returns null and changes nothing.
        HttpSession session = (HttpSession) Proxy.newProxyInstance(HttpSession.class.getClassLoader(), new Class<?>[]{HttpSession.class},
                (proxy, metoda, argumenty) -> null);
        SecurityFunction prihlaseni = new SecurityFunction();
        // zustatek z prihlaseni pred 21 minutami
        prihlaseni.getUser().setZustatekKreditu(1.0);
        // A timestamp 21 minutes old and a stale 1.0 balance: the assertion below passes only if
        // allowUser reloads the balance from the database.
        prihlaseni.getUser().setTimeStamp(System.currentTimeMillis() - 21 * 60 * 1000);
        assertTrue(prihlaseni.allowUser("novak:tajne", session));
        assertEquals(455.0, prihlaseni.getUser().getZustatekKreditu(), 0.001);
    }

    @Test
    public void chybejiciNeboSpatneUdajeDostanou401() throws Exception {
        // Covers a missing header, a non-Basic scheme and a wrong password; each must get 401 with
        // the same challenge, and the header value is the message that names a failing case.
        for (String authorization : new String[]{null, "Bearer bm92YWs6dGFqbmU=", basic("novak:spatne")}) {
            HttpURLConnection con = stranka(authorization);
            assertEquals(authorization, 401, con.getResponseCode());
            assertEquals("BASIC realm='iCanteen'", con.getHeaderField("WWW-Authenticate"));
        }
    }
}
