/*
 * Performs HTTP Basic authentication for a JSF request and loads the matching user's profile into
 * a User object that is shared with a UserController. authentificate reads the Authorization
 * header and, when the check fails, marks the session unauthorized and answers 401 with a Basic
 * challenge. allowAuthenthizeUser strips the scheme and Base64-decodes the credentials. allowUser
 * then looks them up through the JNDI data source and copies the result row into the User. An
 * accepted credential string is cached in checkedCredentials together with the User's timestamp,
 * so the same credentials within 10 seconds skip the database.
 */
package cz.tortalin.zw.icant.functions;

import cz.tortalin.zw.icant.db.UserController;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.ResourceBundle;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import java.util.Base64;

import galrirex.user.User;

public class SecurityFunction {
    private UserController userController;
    private User user;
    /**
     * Decoded credential string that allowUser last accepted; null forces the next call to query
     * the database.
     */
    private String checkedCredentials;
    private static final Log LOGGER = LogFactory.getLog(SecurityFunction.class);

    /**
     * Class name of the connection's metadata object that selects the MSSQL variant of the login
     * query; any other driver gets the MySQL variant.
     */
    private static final String SQL_DRIVER_MSSQL = "net.sourceforge.jtds.jdbc.JtdsDatabaseMetaData";
    

    /**
     * The controller is handed the same User instance, so the profile that allowUser fills in is
     * the object the controller holds.
     */
    public SecurityFunction() {
        setUserController(new UserController());
        setUser(new User());
        this.getUserController().setUser(this.getUser());
    }
    
    /**
     * If one of the caught exceptions is thrown before the check completes, no 401 is sent; the
     * message is only printed to standard output.
     */
    public void authentificate() {
        try {

            ExternalContext context =
                    FacesContext.getCurrentInstance().getExternalContext();
            HttpServletRequest req = (HttpServletRequest) context.getRequest();
            String auth = req.getHeader("Authorization");
            // getSession(true) creates a session when none exists yet.
            HttpSession session =
                    (HttpSession) context.getSession(true);

            HttpServletResponse res =
                    (HttpServletResponse) context.getResponse();



            // A null User short-circuits the test, so the credentials are not examined at all.
            if ((this.getUser() == null || !this.allowAuthenthizeUser(auth, session))) {

                try {
                    // The empty catch keeps a missing session from stopping the 401 below.
                    session.setAttribute("isAuthorized", "false");
                } catch (NullPointerException e) {
                }
                try {
                    res.setHeader("Authorization", "false");
                    res.setHeader("WWW-Authenticate", "BASIC realm='iCanteen'");
                    // sendError throws IllegalStateException when the response is already
                    // committed; that case is logged as a warning and the method returns normally.
                    res.sendError(HttpServletResponse.SC_UNAUTHORIZED);
                } catch (IllegalStateException ex) {
                    LOGGER.warn("Neslo odhlasit: " + ex);
                }
            }

        } catch (IOException ex) {
            System.out.println("Neslo prihlasit: " + ex);
        } 
            catch (NullPointerException ex) {
            System.out.println("Neslo prihlasit: " + ex);
        }
            catch (SQLException ex) {
            System.out.println("Neslo prihlasit: " + ex);
        } 
            catch (NamingException ex) {
            System.out.println("Neslo prihlasit: " + ex);
        }
    }

    /**
     * Returns false for a missing header, a non-Basic scheme or the fixed placeholder value;
     * otherwise allowUser decides on the decoded string.
     */
    public boolean allowAuthenthizeUser(String auth, HttpSession session) throws IOException, SQLException, NamingException {
        if (auth == null) {
            return false;
        }  // no auth

        // Upper-casing makes the scheme match case-insensitively, and substring(6) then removes
        // exactly the six characters of "Basic ".
        if (!auth.toUpperCase().startsWith("BASIC ")) {
            LOGGER.error("Nebyla pouzita autentifikace BASIC");
            return false;
        } // we only do BASIC
        
           // present; we will decode it.
        String userpassenc = auth.substring(6);
        // The MIME decoder skips characters outside the Base64 alphabet, such as line breaks,
        // instead of rejecting them.
        Base64.Decoder dec = Base64.getMimeDecoder();
        String userpassdec = (new String(dec.decode(userpassenc)));
        if (userpassdec == null || userpassdec.equalsIgnoreCase("zadejte jmeno:_")) {
            return false;
        }  // failure

        return this.allowUser(userpassdec, session);

    }

    /**
     * Returns true without touching the database or the session when the same credentials were
     * accepted less than 10 seconds ago. Example: with a last login at timestamp 50000, a call at
     * 59000 with the same string returns true at once, while a call at 60001 queries again because
     * 50000 + 10000 < 60001.
     */
    public boolean allowUser(String userpassdec, HttpSession session) throws SQLException, NamingException {
        Calendar c = Calendar.getInstance();
        // the same credentials are only re-checked against the database 10 s after the last login
        if (this.checkedCredentials == null || !this.checkedCredentials.equals(userpassdec)
                || (this.getUser().getTimeStamp() + 10000) < c.getTimeInMillis()) {
            // Cleared first, so a failed or throwing lookup leaves no cached credentials behind.
            this.checkedCredentials = null;
            Context init_con = null;
            Context cntx = null;
            DataSource ds = null;
            Connection con = null;
            PreparedStatement pstm = null;
            ResultSet rs = null;

            try {

                init_con = new InitialContext();
                cntx = (Context) init_con.lookup("java:comp/env");
                ds = (DataSource) cntx.lookup("jdbc/CustomersDB");
                con = ds.getConnection();
                // The query text comes from the sql resource bundle; the key switches to the MSSQL
                // one only when the metadata class name equals SQL_DRIVER_MSSQL.
                String sql = ResourceBundle.getBundle("cz/tortalin/zw/icant/db/sql").getString("sql_mysql_loginUser");
                if (con.getMetaData().getClass().getName().equals(SQL_DRIVER_MSSQL)) {
                    sql = ResourceBundle.getBundle("cz/tortalin/zw/icant/db/sql").getString("sql_mssql_loginUser");
                }
                pstm = con.prepareStatement(sql);
                // The whole decoded credential string is bound as the single parameter, so the
                // query itself has to match it as one value.
                pstm.setString(1, userpassdec);

                pstm.execute();
                rs = pstm.getResultSet();
                // Only the first matching row is used.
                if (rs.next()) {
                    this.getUser().setFirstName(rs.getString("StravnikJmeno"));
                    this.getUser().setLastName(rs.getString("StravnikPrijmeni"));
                    this.getUser().setId(rs.getInt("Stravnik_Id"));
                    this.getUser().setVydejna(rs.getInt("defaultVydejna"));
                    this.getUser().setKategorie(rs.getInt("Kategorie_ID"));
                    this.getUser().setKontrolovatKredit(rs.getBoolean("SimulaceKr"));
                    this.getUser().setLogin(rs.getString("StravnikLoginName"));
                    this.getUser().setPassword(rs.getString("StravnikPassword"));
                    this.getUser().setEmail(rs.getString("StravnikEMail"));
                    this.getUser().setMobil(rs.getString("StravnikGSM"));
                    this.getUser().setMaxKredit(rs.getDouble("limitKr"));
                    this.getUser().setHromadny(rs.getBoolean("hromadny"));
                    this.getUser().setVydejnaName(rs.getString("VydejnaTxt"));
                    this.getUser().setSaveVydejna(rs.getBoolean("saveVydejna"));
                    this.getUser().setVlastnostChodu(rs.getInt("DefVlastChodu_id"));
                    this.getUser().setFixVydejna(rs.getBoolean("FixVyd"));


                    LOGGER.info("Prihlasen uzivatel: " + this.getUser().getLastName() + " " + this.getUser().getFirstName() + " UsrId" + this.getUser().getId());
                    // Credit balance and monthly consumption are reloaded through the controller
                    // when the balance is zero or the previous timestamp is more than 1200000 ms
                    // (20 minutes) old. This test must run before setTimeStamp below overwrites
                    // that timestamp.
                    if (this.getUser().getZustatekKreditu() == 0 || (this.getUser().getTimeStamp() + 1200000) < c.getTimeInMillis()) {

                        this.getUser().setZustatekKreditu(userController.actualizeZustatekKreditu());
                        this.getUser().setMesicniSpotreba(userController.actualizeMesicniSpotreba());
                    }
                    // This timestamp drives both the 10-second credential cache and the 20-minute
                    // credit refresh.
                    this.getUser().setTimeStamp(c.getTimeInMillis());
                    this.getUser().setVelikostPorce(rs.getInt("velikostPorce"));
                    this.getUser().setSpecialniPravidlo(rs.getInt("specialniPravidlo"));

                    
                    session.setAttribute("isAuthorized", "true");
                    // Set only after every field has been copied, so a profile load that throws
                    // leaves nothing cached.
                    this.checkedCredentials = userpassdec;
                    return true;
                } else {
                    LOGGER.info("Nebyl nalezen uzivatel s prihlasovacimi udaji");

                    // The session is marked unauthorized here, and authentificate then sends the
                    // 401.
                    session.setAttribute("isAuthorized", "false");
                    
                    return false;
                }

            } finally {
                // Resources are closed in reverse order of opening. Close failures are ignored, so
                // they cannot replace the method's result or its exception.
                if (rs != null) {
                    try {
                        rs.close();
                    } catch (SQLException ignore) {
                    }
                }
                if (pstm != null) {
                    try {
                        pstm.close();
                    } catch (SQLException ignore) {
                    }
                }
                if (con != null) {
                    try {
                        con.close();
                    } catch (SQLException ignore) {
                    }
                }
                if (cntx != null) {
                    try {
                        cntx.close();
                    } catch (Exception ignore) {
                    }
                }
                rs = null;
                pstm = null;
                ds = null;
                cntx = null;
                init_con = null;
            }
        }

        // Reached only on the cached path.
        return true;
    }

    /**
     * @return the userController
     */
    public UserController getUserController() {
        return userController;
    }

    /**
     * @param userController the userController to set
     */
    public void setUserController(UserController userController) {
        this.userController = userController;
    }

    /**
     * @return the user
     */
    public User getUser() {
        return user;
    }

    /**
     * @param user the user to set
     */
    public void setUser(User user) {
        this.user = user;
    }
}
