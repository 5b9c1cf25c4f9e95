/*
 * Mutable record for one terminal user, holding identity, contact, login, credit and preference
 * values behind plain getters and setters. Both constructors set the same defaults: timeStamp 0,
 * zustatekKreditu 0.0, vydejnaName "!" and lastOperationTime as the current time. The second
 * constructor also fills name, id, category, credit limit and rule codes. Only getName,
 * getLoginInformation and isOnlyOneMessPerMeal derive anything; every other accessor stores or
 * returns its field unchanged, with no validation.
 */
package galrirex.user;

import java.util.Calendar;

import galrirex.termutils.TerminalData;

public class User {

    private int id;
    private String firstName;
    private String lastName;
    private int kategorieId;
    private int specialniPravidlo;
    private int vlastnostChodu;
    private String email;
    private String psc;
    private String cisloUctu;
    private String mobil;
    private String mesto;
    private String ulice;
    private String login;
    private String password;
    private String passwordsecond;
    private boolean kontrolovatKredit;
    private int vydejna;
    /**
     * Set from the constructor's limitKredit argument; nothing in this class compares it with
     * zustatekKreditu or reads kontrolovatKredit.
     */
    private double maxKredit;
    /**
     * Starts at 0 in both constructors and changes only through setTimeStamp.
     */
    private long timeStamp;
    /**
     * Starts as "!" in both constructors until a real value is set.
     */
    private String vydejnaName;
    /**
     * Starts at 0.0 in both constructors; the class does no arithmetic on it.
     */
    private double zustatekKreditu;
    private double mesicniSpotreba;
    //INFORMACNI SVOLENI
    private boolean nizkyKreditInfo;
    private boolean stavObjednavekInfo;
    /**
     * Kept as a free-form string; this class does not parse or check its format.
     */
    private String dnyObjednavekInfo;
    private int velikostPorce;
    private boolean saveVydejna;
    /**
     * Together with password and passwordsecond, this is a separate plain String that this class
     * never compares with the other two.
     */
    private String passwordcurrent;
    private boolean fixVydejna;
    private boolean hromadny;
    /**
     * Epoch milliseconds from Calendar, set at construction and replaced only through
     * setLastOperationTime.
     */
    private long lastOperationTime;

    /**
     * Every field not set here keeps the Java default: null strings, zero numbers and false flags.
     * getName therefore returns "null null" until both names are set.
     */
    public User() {
        this.setTimeStamp(0);
        this.setZustatekKreditu(0.0);
        this.setVydejnaName("!");
        this.setLastOperationTime(Calendar.getInstance().getTimeInMillis());
    }

    /**
     * The sp argument becomes specialniPravidlo, which isOnlyOneMessPerMeal reads, and limitKredit
     * becomes maxKredit. Four fields are assigned directly rather than through setters, which
     * gives the same result because the setters only assign. vydejna, email, login and the other
     * contact and preference fields stay at their defaults.
     */
    public User(String firstName, String lastName, int id, int kategorieId, boolean kontrolovatKredit, double limitKredit, int sp, int vlastnostChodu, boolean hromadny) {
        this.setTimeStamp(0);
        this.setZustatekKreditu(0.0);
        this.setVydejnaName("!");
        this.setLastOperationTime(Calendar.getInstance().getTimeInMillis());
        this.setFirstName(firstName);
        this.setLastName(lastName);
        this.setId(id);
        this.kategorieId = kategorieId;
        this.setMaxKredit(limitKredit);
        this.setKontrolovatKredit(kontrolovatKredit);
        this.specialniPravidlo = sp;
        this.vlastnostChodu = vlastnostChodu;
        this.hromadny = hromadny;
    }

    /**
     * Puts the surname first with one space between the parts, so firstName "X" and lastName "Y"
     * give "Y X".
     */
    public String getName() {
        return (this.lastName + " " + this.firstName);
    }

    public int getId() {
        return this.id;
    }

    public int getKategorie() {
        return this.kategorieId;
    }

    public void setKategorie(int kategorieId) {
        this.kategorieId = kategorieId;
    }

    /**
     * Joins login and password with a colon, so login "a" and password "b" give "a:b". A null part
     * appears as the text "null".
     */
    public String getLoginInformation() {
        return (this.login + ":" + this.password);
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPsc() {
        return psc;
    }

    public void setPsc(String psc) {
        this.psc = psc;
    }

    public String getCisloUctu() {
        return cisloUctu;
    }

    public void setCisloUctu(String cisloUctu) {
        this.cisloUctu = cisloUctu;
    }

    public String getMobil() {
        return mobil;
    }

    public void setMobil(String mobil) {
        this.mobil = mobil;
    }

    public String getMesto() {
        return mesto;
    }

    public void setMesto(String mesto) {
        this.mesto = mesto;
    }

    public String getUlice() {
        return ulice;
    }

    public void setUlice(String ulice) {
        this.ulice = ulice;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isKontrolovatKredit() {
        return kontrolovatKredit;
    }

    public void setKontrolovatKredit(boolean kontrolovatKredit) {
        this.kontrolovatKredit = kontrolovatKredit;
    }

    public int getVydejna() {
        return vydejna;
    }

    public void setVydejna(int vydejna) {
        this.vydejna = vydejna;
    }

    public double getMaxKredit() {
        return maxKredit;
    }

    public void setMaxKredit(double maxKredit) {
        this.maxKredit = maxKredit;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getVydejnaName() {
        return vydejnaName;
    }

    public void setVydejnaName(String vydejnaName) {
        this.vydejnaName = vydejnaName;
    }

    public double getZustatekKreditu() {
        return zustatekKreditu;
    }

    public void setZustatekKreditu(double zustatekKreditu) {
        this.zustatekKreditu = zustatekKreditu;
    }

    public boolean isNizkyKreditInfo() {
        return nizkyKreditInfo;
    }

    public void setNizkyKreditInfo(boolean nizkyKreditInfo) {
        this.nizkyKreditInfo = nizkyKreditInfo;
    }

    public boolean isStavObjednavekInfo() {
        return stavObjednavekInfo;
    }

    public void setStavObjednavekInfo(boolean stavObjednavekInfo) {
        this.stavObjednavekInfo = stavObjednavekInfo;
    }

    public String getDnyObjednavekInfo() {
        return dnyObjednavekInfo;
    }

    public void setDnyObjednavekInfo(String dnyObjednavekInfo) {
        this.dnyObjednavekInfo = dnyObjednavekInfo;
    }

    public double getMesicniSpotreba() {
        return mesicniSpotreba;
    }

    public void setMesicniSpotreba(double mesicniSpotreba) {
        this.mesicniSpotreba = mesicniSpotreba;
    }

    public String getPasswordsecond() {
        return passwordsecond;
    }

    public void setPasswordsecond(String passwordsecond) {
        this.passwordsecond = passwordsecond;
    }

    public String getPasswordcurrent() {
        return passwordcurrent;
    }

    public void setPasswordcurrent(String passwordcurrent) {
        this.passwordcurrent = passwordcurrent;
    }

    public int getVelikostPorce() {
        return velikostPorce;
    }

    public void setVelikostPorce(int velikostPorce) {
        this.velikostPorce = velikostPorce;
    }

    public boolean isSaveVydejna() {
        return saveVydejna;
    }

    public void setSaveVydejna(boolean saveVydejna) {
        this.saveVydejna = saveVydejna;
    }

    public int getSpecialniPravidlo() {
        return specialniPravidlo;
    }

    public void setSpecialniPravidlo(int specialniPravidlo) {
        this.specialniPravidlo = specialniPravidlo;
    }

    public int getVlastnostChodu() {
        return vlastnostChodu;
    }

    public void setVlastnostChodu(int vlastnostChodu) {
        this.vlastnostChodu = vlastnostChodu;
    }

    public boolean isFixVydejna() {
        return fixVydejna;
    }

    public void setFixVydejna(boolean fixVydejna) {
        this.fixVydejna = fixVydejna;
    }

    public boolean isHromadny() {
        return hromadny;
    }

    public void setHromadny(boolean hromadny) {
        this.hromadny = hromadny;
    }

    /**
     * Returns true for rule codes 1, 7 and SPEC_CELY_DEN (8). Any other value gives false,
     * including the default 0 left by the no-argument constructor.
     */
    public boolean isOnlyOneMessPerMeal() {
        if ((this.getSpecialniPravidlo() == 1) || (this.getSpecialniPravidlo() == TerminalData.SPEC_CELY_DEN) || (this.getSpecialniPravidlo() == 7)) {
            return true;
        } else {
            return false;
        }
    }

    public long getLastOperationTime() {
        return lastOperationTime;
    }

    public void setLastOperationTime(long lastOperationTime) {
        this.lastOperationTime = lastOperationTime;
    }

}
