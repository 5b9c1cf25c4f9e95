package galrirex.terminals;

import galrirex.comm.GlobalSetting;
import galrirex.database.DBManager;
import galrirex.termutils.Display;
import galrirex.user.User;

/**
 * Common state and accessors for terminals. Subclasses supply doAction, init, nullData, the
 * terminal name and the remaining interface methods.
 */
public abstract class TerminalCommonModel implements TerminalCommonInterface{

    //aktualne nastavena tiskarna na fs
    protected String printerDevice="/dev/lp0";

    /**Pocet cyklu, po kterych se zablokovany terminal odblokuje.
     */
    protected int resetLockedTerminalAfter=20;

    /**Adresa terminalu
     */
    protected int adress;

    /**Typ terminalu
     */
    protected int type;

    /**Bylo vygenerovano prislusne hlaseni pro prislusny terminal.
     */
    private boolean hasAnswer=false;

    /**True znamena, ze je terminal zablokovan.
     */
    private boolean lock=false;

    /**Pocet cyklu, po ktere je terminal zablokovan.
     */
    protected int lockedCycles=0;

    /**Id mista terminalu.
     */
    protected int placeID;

    /**User pro pouziti ve specializovanych instancich Terminalu.
     */
    private User user=null;

    /**Hlasitost terminalu.
     */
    private String volume="-1";

    /**Pozadavek na stara data.
     */
    private boolean requestOldData=false;
    
    //aktualni komunikacni data terminalu
    private byte[] commByte=null;

    /**Cas posledniho nastaveni hodin.
     */
    private long lastClockSetTime;

    /**Rekne, jestli je na terminalu graficky display
     */
    protected boolean hasTerminalGraphicalDisplay;

    //display terminalu
    private Display display;

    /**Cislo segmentu, ve kterem se maji data zpracovavat.
     */
    private byte segment=0;

    /**Zvukovy signal jidla.
     */
    private char mealBeep;

    /**Delka pipnuti.
     */
    private byte beepLength;

    /**Typ ctecky.
     */
    private String strReader;

    /**Kod karty.
     */
    private String chipCode;

    /**Id karty.
     */
    private int chipID=0;

    /**Adresa posilatele
     */
    protected int sourceAdress;

    /**Identifikacni cislo terminalu z databaze.
     */
    protected int terminal_id;

    /**Databasovy container
     */
    protected DBManager dbmanager;

    /**Seznam globalnich promenych.
     */
    protected GlobalSetting gs;

    /**True pokud ma tiskarnu.
     */
    protected boolean printer=false;
	
	private boolean sendVersion=true;

    public void setUser(User user) {
        this.user=user;
    }

    public User getUser(){
        return user;
    }

    public int getAdress() {
        return adress;
    }

    public void setHasAnswer(boolean ans) {
        this.hasAnswer = ans;
    }

    public boolean getHasAnswer() {
        return this.hasAnswer;
    }

	public int getType(){
		return type;
	}

    /**
     * Returns the stored array itself, so changes made by the caller affect this terminal's data.
     */
    public byte[] getCommByte() {
        return this.commByte;
    }

    public void setCommByte(byte[] commOrder){
        // Stores the caller's array without copying it.
        this.commByte=commOrder;
    }

    public void setLock(boolean lock){
        this.lock=lock;
    }

    public boolean getLock(){
        return lock;
    }

    public int getLockedCycles(){
        return lockedCycles;
    }

    /**
     * Counts cycles whether or not the terminal is locked, and the counter is reset only here.
     * With the default limit 20 the counter climbs from 0 to 21, and the 22nd call unlocks.
     * setLock does not reset the counter, so a count left from earlier shortens the next lock.
     */
    public void addCycles(){
        if (lockedCycles>resetLockedTerminalAfter){
            this.lockedCycles=0;
            this.lock=false;
        }else lockedCycles++;
    }

    /**
     * No range check: with 0 the second call of addCycles unlocks, and with a negative value the
     * first call does.
     */
    public void setResetAfter(int ra){
        this.resetLockedTerminalAfter=ra;
    }

    public void setLastClockSetTime(long timeInMillis) {
        this.lastClockSetTime=timeInMillis;
    }

    public long getLastClockSetTime() {
        return lastClockSetTime;
    }

    public void setDisplay(Display display){
        this.display=display;
    }

    public Display getDisplay(){
        return this.display;
    }

    public void setSegment(byte seg) {
        this.segment = seg;
    }

    public byte getSegment() {
        return segment;
    }

    public boolean getHasTerminalDisplay() {
        return hasTerminalGraphicalDisplay;
    }

    public void setRequestOldData(boolean rqOldData) {
        this.requestOldData = rqOldData;
    }

    public boolean getRequestOldData() {
        return this.requestOldData;
    }

    public void setMealBeep(char num) {
        this.mealBeep = num;
    }

    public char getMealBeep() {
        return this.mealBeep;
    }

    public void setVolume(String vol) {
        this.volume = vol;
    }

    public String getVolume() {
        return this.volume;
    }

    public void setBeepLength(byte bl) {
        this.beepLength = bl;
    }

    public byte getBeepLength() {
        return this.beepLength;
    }

    public void setStrReader(String reader) {
        this.strReader = reader;
    }

    public String getStrReader() {
        return this.strReader;
    }

    public void setChipCode(String cc) {
        this.chipCode = cc;
    }

    public String getChipCode() {
        return this.chipCode;
    }

    public void setChipID(int id) {
        this.chipID = id;
    }

    public int getChipID(){
        return this.chipID;
    }

    public void setSourceAddress(int src){
        sourceAdress=src;
    }

    public int getSourceAdress(){
        return sourceAdress;
    }

    public int getTerminalID(){
        return terminal_id;
    }

    public int getPlaceID() {
        return placeID;
    }

    /**
     * gs and dbmanager stay null until set, and subclasses dereference them while decoding buttons
     * and querying prices.
     */
    public void setGlobalSetting(GlobalSetting globalSetting){
        this.gs=globalSetting;
    }

    /**Nastavi databasovy container.
     * @param db Databasovy container <Code>DBManager</Code>
     */
    public void setDBManager(DBManager db){
        this.dbmanager=db;
    }

    /**
     * The device path is replaced on every call, also when printer is false, so the "/dev/lp0"
     * default lasts only until the first call.
     */
    public void setPrinter(boolean printer, String printerDevice){
        this.printer=printer;
        this.printerDevice=printerDevice;
    }
	
	public boolean isSendVersion() {
		return sendVersion;
	}

	public void setSendVersion(boolean sendVersion) {
		this.sendVersion = sendVersion;
	}
}
