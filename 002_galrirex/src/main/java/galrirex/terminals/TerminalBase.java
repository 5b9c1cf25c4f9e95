package galrirex.terminals;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.ApplicationContext;

/**
 * Zaklad terminalu: logovani, docasny text displaye a pristup k DAO z kontextu Springu.
 */
public abstract class TerminalBase extends TerminalCommonModel {

    protected static final Log LOGGER = LogFactory.getLog(TerminalBase.class);

    /**Text, ktery se zobrazi na radku 8 displaye.
     */
    private String tempDisplayText = "";

    private ApplicationContext applicationContext;

    public String getTempDisplayText() {
        return tempDisplayText;
    }

    public void setTempDisplayText(String text) {
        this.tempDisplayText = text;
    }

    public ApplicationContext getApplicationContext() {
        return applicationContext;
    }

    public void setApplicationContext(ApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
    }

    protected JdbcSelectDao getSelectDao() {
        return applicationContext.getBean(JdbcSelectDao.class);
    }

    protected TerminalObjednavkaDao getObjednavkaDao() {
        return applicationContext.getBean(TerminalObjednavkaDao.class);
    }

    /**Zustatek konta stravnika, s dotovanymi cenami (KusuC1 a KusuC2).
     */
    protected double getCredit(int stravnikId) {
        return getSelectDao().getCredit(stravnikId, true);
    }

    public boolean isPrinteable() {
        return printer;
    }
}
