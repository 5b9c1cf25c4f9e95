/*
 * Runs one session of a button terminal: a chip frame clears the previous session and loads the
 * diner, the subclass decodes single-byte frames into a button number, and meal buttons write
 * orders into tobjednavky. refreshDisplayOrders fills rows 0 to 7, row 8 switches between the week
 * range and the last order message, and row 9 holds the canteen name. weekNumber and
 * requestedDayNumber pick the day, which getInterval turns into an offset from today.
 */
package galrirex.terminals;

import java.nio.charset.StandardCharsets;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.springframework.jdbc.core.RowCallbackHandler;

import cz.zware.galrirex.entity.Cip;
import cz.zware.galrirex.entity.Dodavatel;
import galrirex.termutils.Display;
import galrirex.termutils.TerminalData;
import galrirex.user.User;
import galrirex.util.StringConvertor;

/**
 * Klasicky terminal s tlacitky: prihlaseni cipem, objednavani jidel z tlacitek, zmena tydne a
 * seznam objednavek vybraneho tydne na displayi. Data o delce 1 jsou tlacitko, delsi jsou cislo
 * cipu v ASCII.
 */
public abstract class TerminalClassical extends TerminalBaseButton {

    /**Pozadovany den vybraneho tydne, 1 pondeli az 7 nedele.
     */
    protected int requestedDayNumber = 1;

    /**Cislo chodu zvolene tlacitkem.
     */
    protected int chodNumber = 1;

    /**Vybrany tyden, 0 je tento tyden.
     */
    protected int weekNumber = 0;

    /**Pod 10 se prepinaji dva tydny, jinak ctyri.
     */
    protected int impliciteWeek;

    /**Pocet opakovanych stisku tlacitka skupiny.
     */
    protected int numberOfButtonTouched = 0;

    /**Skupiny snidane,svaciny,obedy,zakusky,vecere jako true/false oddelene carkou.
     */
    private final String configuration;

    /**Skupiny jidel (tchody.DruhChodu 1 az 5), jejichz objednavky display ukazuje.
     */
    private final boolean[] skupiny = new boolean[5];

    /**Hex kod posledniho tlacitka.
     */
    private String lastButtonCode;

    /**
     * Takes one row of rtr_terminals as the router reads it; the group configuration is parsed
     * only later, by init.
     */
    public TerminalClassical(int adr, int type, boolean hasTerminalGraphicalDisplay, int placeID, int impliciteWeek,
                             int id, int ra, String vol, String configuration) {
        this.adress = adr;
        this.type = type;
        this.hasTerminalGraphicalDisplay = hasTerminalGraphicalDisplay;
        this.placeID = placeID;
        this.impliciteWeek = impliciteWeek;
        this.terminal_id = id;
        this.configuration = configuration;
        setResetAfter(ra);
        setVolume(vol);
        setDisplay(new Display());
    }

    /**
     * Must leave the decoded button in getLastButtonTouched; doAction compares that value before
     * and after this call to tell a new button from an ignored code.
     */
    protected abstract void decodeLastButtonTouched(String lastButtonTouched);

    /**Skupiny jidel z konfigurace (bez konfigurace vsechny) a nazev jidelny na radek 9.
     */
    public void init() {
        // A null or blank configuration turns all five groups on; a given one needs at least five
        // comma-separated values, e.g. true,false,true,true,true hides DruhChodu 2 from the
        // display.
        String[] k = (configuration == null || configuration.trim().isEmpty() ? "true,true,true,true,true" : configuration).split(",");
        init(k[0], k[1], k[2], k[3], k[4]);
        Dodavatel jidelna = getObjednavkaDao().getJidelnaInfo();
        if (jidelna != null)
            getDisplay().setEXPosition(jidelna.getNazev(), 9);
    }

    public void init(String snidane, String svaciny, String obedy, String zakusky, String vecere) {
        String[] k = {snidane, svaciny, obedy, zakusky, vecere};
        for (int i = 0; i < k.length; i++)
            skupiny[i] = Boolean.parseBoolean(k[i].trim());
    }

    /**
     * Resets the whole session, so a login never inherits the previous diner's week, day or button
     * state.
     */
    public void nullData() {
        setUser(null);
        getDisplay().nullDisplay();
        setLastButtonTouched(0);
        setTempDisplayText("");
        lastButtonCode = null;
        requestedDayNumber = 1;
        chodNumber = 1;
        weekNumber = 0;
        numberOfButtonTouched = 0;
    }

    public int doAction(byte[] data) {
        setCommByte(data);
        // Anything longer than one byte is a chip number in ASCII digits; Integer.parseInt in
        // login throws for any other text.
        if (data.length > 1)
            return login(new String(data, StandardCharsets.US_ASCII).trim());
        if (getUser() == null) {
            getDisplay().setEXPosition(StringConvertor.addWhiteSpacesTo16("P\u0159ilo\u017ete \u010dip"), 8);
            return -1;
        }
        // Stisk, ktery tlacitko nezmeni a neopakuje to posledni, varianta ignorovala.
        String code = StringConvertor.toHexString(data);
        int previous = getLastButtonTouched();
        decodeLastButtonTouched(code);
        // The same code sent twice passes as a repeat and orders again, while a different code
        // that leaves the button unchanged is ignored and returns 0 with the display untouched.
        boolean ignored = getLastButtonTouched() == previous && !code.equals(lastButtonCode);
        lastButtonCode = code;
        if (ignored)
            return 0;
        int interval = getInterval(requestedDayNumber);
        return processMealButtons(0, interval, getDate(interval));
    }

    private int login(String chipCode) {
        nullData();
        setChipCode(chipCode);
        setChipID(Integer.parseInt(chipCode));
        // An unknown chip leaves the user null from nullData, so later buttons ask for a chip
        // again.
        Cip cip = getObjednavkaDao().getCipByChipId(getChipID());
        if (cip == null) {
            LOGGER.info(getTerminalID() + " Neznamy cip " + chipCode);
            getDisplay().setEXPosition(StringConvertor.addWhiteSpacesTo16("Nezn\u00e1m\u00fd \u010dip"), 8);
            return -1;
        }
        setUser(getSelectDao().getJdbcTemplate().queryForObject("SELECT * FROM tstravnici WHERE Stravnik_Id = ?",
                (ResultSet rs, int i) -> new User(rs.getString("StravnikJmeno"), rs.getString("StravnikPrijmeni"),
                        rs.getInt("Stravnik_Id"), rs.getInt("Kategorie_Id"), rs.getBoolean("SimulaceKr"), rs.getDouble("limitKr"),
                        rs.getInt("specialniPravidlo"), rs.getInt("DefVlastChodu_id"), rs.getBoolean("hromadny")),
                cip.getStravnikId()));
        LOGGER.info(getTerminalID() + " Prihlasen stravnik StrId:" + getUser().getId());
        // The order list fills rows 0 to 7 first, and then row 8 gets the week of the requested
        // day.
        refreshDisplayOrders(false);
        refreshWeeks(getDate(getInterval(requestedDayNumber)));
        return 1;
    }

    /**
     * Objednavky tlacitek 11-15 a 21-25; tlacitka 31-35 ukazuji zvolenou skupinu jidel.
     */
    protected int processMealButtons(int result, int interval, Calendar cal) {
        int button = getLastButtonTouched();
        // Any other button leaves result as passed, which is 0 from doAction, so row 8 shows the
        // week again.
        if ((button > 10 && button < 16) || (button > 20 && button < 26))
            result = checkOrder(result, interval, cal);
        else if (button > 30 && button < 36)
            result = 1;
        refreshDisplayOrders(false);
        // A non-zero result puts the order message or the error text on row 8 in place of the week
        // range.
        if (result != 0)
            getDisplay().setEXPosition(StringConvertor.addWhiteSpacesTo16(getTempDisplayText()), 8);
        else
            refreshWeeks(cal);
        return result;
    }

    /**
     * Objedna jednu porci jidla na tlacitku na den cal (dnes plus interval dni).
     * @return 1 pri zapsani objednavky, jinak zaporny kod; text pro display je v docasnem textu
     */
    protected int checkOrder(int result, int interval, Calendar cal) {
        if (getMealOnButton() < 0)
            return -1;
        int meal = getMealId();
        // The current temporary text is kept as the meal name because the failure branches below
        // overwrite it.
        String nazev = getTempDisplayText();
        int max = getMaxMesses(interval, meal);
        // -99 is the database-error value of getMaxMesses and is passed on unchanged.
        if (max == -99) {
            setTempDisplayText("Chyba datab\u00e1ze");
            return -99;
        }
        if (getOrderedMessesCount(interval, meal) >= max) {
            setTempDisplayText("Vyprod\u00e1no");
            return -2;
        }
        if (getUser().isOnlyOneMessPerMeal() && hasUserSpecifiedOrdered(interval, meal) != -1) {
            setTempDisplayText("Jen jedna porce");
            return -4;
        }
        if (checkCredit(1, interval, meal) != 1) {
            setTempDisplayText("N\u00edzk\u00fd kredit");
            return -3;
        }
        String cena = sumMealPriceString(1, interval, meal);
        java.sql.Date datum = new java.sql.Date(cal.getTimeInMillis());
        // Reads the first price valid on the order date: PlatnostCenyOd not after that date, and
        // PlatnostCenyDo not before it or open.
        Double cena1 = getSelectDao().getJdbcTemplate().queryForObject("SELECT Cena1VcetneDPH FROM tcenik " +
                "WHERE Chod_Id = ? AND Kategorie_Id = ? AND PlatnostCenyOd <= ? AND (PlatnostCenyDo >= ? OR PlatnostCenyDo IS NULL)",
                Double.class, meal, getUser().getKategorie(), datum, datum);
        // KusuC1 is 1 when the day's price from getMealPrice equals that first price; otherwise
        // KusuC2 gets the portion. With prices 45 and 80, a 45 charge records KusuC1 1 and KusuC2
        // 0.
        int kusuC1 = cena1.equals(getMealPrice(meal, getUser().getId(), interval, 0)) ? 1 : 0;
        getSelectDao().getJdbcTemplate().update("INSERT INTO tobjednavky (Stravnik_Id, Chod_Id, Datum, Kusu, KusuC1, KusuC2, " +
                "VydanoKusu, Platne, Vydejna_Id) VALUES (?, ?, ?, 1, ?, ?, 0, 1, ?)",
                getUser().getId(), meal, datum, kusuC1, 1 - kusuC1, getPlaceID());
        LOGGER.info(getTerminalID() + " Stravnik StrId:" + getUser().getId() + " objednal ChID:" + meal + " na " + datum);
        // A message such as 45 Kč followed by the meal name, which processMealButtons shows on row
        // 8.
        setTempDisplayText(cena + " K\u010d " + nazev);
        return 1;
    }

    /**
     * Radek 0 jmeno, radek 1 kredit, radky 2 az 6 (se sobotou 7) objednavky dnu vybraneho tydne
     * ze zvolenych skupin jidel.
     * @param clear nejdriv smaze display
     */
    protected void refreshDisplayOrders(boolean clear) {
        if (clear)
            getDisplay().nullDisplay();
        getDisplay().setEXPosition(getUser().getName(), 0);
        getDisplay().setEXPosition("Kredit " + StringConvertor.addKredit(String.valueOf(getCredit(getUser().getId()))), 1);
        // Five weekday rows, or six with Saturday when weekends are on, written to rows 2 to 6 or
        // 2 to 7.
        int dnu = gs.isWeekends() ? 6 : 5;
        final StringBuilder[] radky = new StringBuilder[dnu];
        for (int den = 1; den <= dnu; den++)
            radky[den - 1] = new StringBuilder(TerminalData.getWeekDayName(den).substring(0, 2) + ":");
        // WEEKDAY is 0 for Monday, so den runs 1 to 7 like dayOfWeek; the date range stops at day
        // dnu, which keeps den inside the array.
        getSelectDao().getJdbcTemplate().query("SELECT WEEKDAY(o.Datum) + 1 AS den, o.Chod_Id, c.DruhChodu FROM tobjednavky o " +
                "JOIN tchody c ON o.Chod_Id = c.Chod_Id WHERE o.Stravnik_Id = ? AND o.Datum BETWEEN ? AND ? AND o.Platne >= 0 " +
                "ORDER BY o.Datum, o.Objednavka_Id",
                (RowCallbackHandler) (ResultSet rs) -> {
                    // Orders from a group that the configuration switched off are left out.
                    if (!skupiny[rs.getInt("DruhChodu") - 1])
                        return;
                    StringBuilder radek = radky[rs.getInt("den") - 1];
                    // Each row starts with three characters (two letters and a colon), so a
                    // greater length means a meal is already listed; the first meal follows a
                    // space and later ones a comma.
                    radek.append(radek.length() > 3 ? ", " : " ").append(getObjednavkaDao().getMealNameById(rs.getInt("Chod_Id")));
                },
                getUser().getId(), new java.sql.Date(getDate(getInterval(1)).getTimeInMillis()),
                new java.sql.Date(getDate(getInterval(dnu)).getTimeInMillis()));
        for (int den = 1; den <= dnu; den++)
            getDisplay().setEXPosition(radky[den - 1].toString(), den + 1);
    }

    /**Na radek 8 vypise tyden, do ktereho patri den cal.
     */
    protected void refreshWeeks(Calendar cal) {
        // Works on a copy so the caller's date stays unchanged; stepping back dayOfWeek minus 1
        // days reaches Monday, e.g. 2 days back from a Wednesday.
        Calendar od = (Calendar) cal.clone();
        od.add(Calendar.DAY_OF_YEAR, 1 - dayOfWeek(cal));
        Calendar konec = (Calendar) od.clone();
        konec.add(Calendar.DAY_OF_YEAR, gs.isWeekends() ? 5 : 4);
        SimpleDateFormat format = new SimpleDateFormat("d.M.");
        getDisplay().setEXPosition(StringConvertor.addWhiteSpacesTo16(format.format(od.getTime()) + "-" + format.format(konec.getTime())), 8);
    }

    /**Pocet dni od dneska do dne den (1 pondeli az 7 nedele) vybraneho tydne.
     */
    protected int getInterval(int den) {
        // Example: on a Wednesday (3), week 1 and day 1 give 7 + 1 - 3 = 5 days ahead, the next
        // Monday; in week 0, days before today give negative offsets.
        return weekNumber * 7 + den - dayOfWeek(Calendar.getInstance());
    }

    private static Calendar getDate(int interval) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_YEAR, interval);
        return cal;
    }

    private static int dayOfWeek(Calendar cal) {
        // Calendar numbers Sunday 1 to Saturday 7; (d + 5) % 7 + 1 maps Monday 2 to 1 and Sunday 1
        // to 7.
        return (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
    }
}
