package cz.tortalin.zw.icant.db;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import galrirex.terminals.JdbcSelectDao;
import galrirex.user.User;

/**
 * Zustatek konta a mesicni spotreba prihlaseneho uzivatele z databaze jdbc/CustomersDB.
 */
public class UserController {

    private User user;

    public void setUser(User user) {
        this.user = user;
    }

    /**Zustatek konta s dotovanymi cenami (KusuC1 a KusuC2), jako na terminalu.
     */
    public double actualizeZustatekKreditu() throws NamingException {
        return getSelectDao().getCredit(user.getId(), true);
    }

    public double actualizeMesicniSpotreba() throws NamingException {
        return getSelectDao().getMesicniSpotreba(user.getId());
    }

    private JdbcSelectDao getSelectDao() throws NamingException {
        Context cntx = (Context) new InitialContext().lookup("java:comp/env");
        JdbcSelectDao dao = new JdbcSelectDao();
        dao.setDataSource((DataSource) cntx.lookup("jdbc/CustomersDB"));
        return dao;
    }
}
