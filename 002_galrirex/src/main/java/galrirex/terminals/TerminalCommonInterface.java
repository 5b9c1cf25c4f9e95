/*
 * Defines what every terminal object offers to the rest of the program. This covers address and
 * type, lock state with cycle counting, communication bytes and the answer flag, and display,
 * sound and reader settings. It also covers setters for global settings, the DB manager, the
 * printer and the Spring context, plus the doAction entry point. TerminalCommonModel backs most of
 * the accessors with plain fields.
 */
package galrirex.terminals;

import org.springframework.context.ApplicationContext;
import org.springframework.transaction.annotation.Transactional;

import galrirex.comm.GlobalSetting;
import galrirex.database.DBManager;
import galrirex.termutils.Display;
import galrirex.user.User;

public interface TerminalCommonInterface {

    public void nullData();

    public void setUser(User user);

    public User getUser();

    public int getAdress();

	public int getType();

    public void setHasAnswer(boolean ans);

    public boolean getHasAnswer();

    public byte[] getCommByte();

    public void setCommByte(byte[] commOrder);

    public void setLock(boolean lock);

    public boolean getLock();

    public int getLockedCycles();

    /**
     * In TerminalCommonModel each call increments lockedCycles until it exceeds
     * resetLockedTerminalAfter. The next call then zeroes the count and unlocks the terminal; with
     * the default of 20, the 22nd call from zero unlocks it.
     */
    public void addCycles();

    public void setResetAfter(int ra);

    public void setLastClockSetTime(long timeInMillis);

    public long getLastClockSetTime();

    public Display getDisplay();

    public void setSegment(byte seg);

    public byte getSegment();

    public boolean getHasTerminalDisplay();

    public void setRequestOldData(boolean rqOldData);

    public boolean getRequestOldData();

    public void setMealBeep(char num);

    public char getMealBeep();

    public void setVolume(String vol);

    public String getVolume();

    public void setBeepLength(byte bl);

    public byte getBeepLength();

    public void setStrReader(String reader);

    public String getStrReader();

    @Transactional
    public int doAction(byte[] data);

    public void setGlobalSetting(GlobalSetting globalSetting);

    public void setDBManager(DBManager db);

    public void setPrinter(boolean printer, String printerDevice);

    public String getTerminalName();

    public ApplicationContext getApplicationContext();

    public void setApplicationContext(ApplicationContext applicationContext);

    public void init();

    public void setSendVersion(boolean sendVersion);

    public boolean isSendVersion();

    public boolean isPrinteable();


}
