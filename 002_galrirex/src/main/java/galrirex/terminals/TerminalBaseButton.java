package galrirex.terminals;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.util.Calendar;

import galrirex.util.StringConvertor;

// vim: expandtab:ts=4:sw=4:sts=4:

/**
 * @brief     Common functions for terminal with buttons
 */
public abstract class TerminalBaseButton extends TerminalBase implements TerminalCommonInterface
{
    /**
     * Stays 0 until getMealOnButtonByTerminal maps a button to a meal.
     */
    private int mealId = 0;
    private int lastButtonTouched;

    protected void setMealId(int meal) {
        mealId = meal;
    }

    protected int getMealId() {
        return mealId;
    }

    public int getLastButtonTouched() {
        return lastButtonTouched;
    }

    protected void setLastButtonTouched(int lbt) {
        lastButtonTouched = lbt;
    }

    // Formats the sum of prices of all dishes in the order to a string and returns it. Returns 000.00 if no user is set
    protected String sumMealPriceString(int numberOfMeals, int interval, int meal) {
        if (getUser() == null) return "000.00";

        // The pattern drops trailing zeros: 45.5 gives "45.5" and 45 gives "45", unlike the fixed
        // "000.00" fallback.
        DecimalFormat myFormatter = new DecimalFormat("###.##");

        return myFormatter.format(sumMealPrice(numberOfMeals, interval, meal));
    }

    // Calculates and returns the sum of prices of all dishes in the order
    protected double sumMealPrice(int numberOfMeals, int interval, int meal) {
        // Each portion is priced with i earlier portions counted, so a price step can fall inside
        // one order. For 3 meals, the prices for 0, 1 and 2 earlier portions are added.
        double mealPrice = 0;

        for (int i = 0; i < numberOfMeals; i++) {
            mealPrice += getMealPrice(meal, getUser().getId(), interval, i);
        }

        return mealPrice;
    }

    /**
     * numberOfMeals here is the count of portions already in the order, passed on to
     * getMealPriceByChod. The date is today plus interval days.
     */
    protected double getMealPrice(int cid, int idStravnik, int interval, int numberOfMeals) {
        Calendar dat = Calendar.getInstance();

        dat.add(Calendar.DAY_OF_YEAR, interval);

        return getSelectDao().getMealPriceByChod(dat.getTime(), idStravnik, cid, numberOfMeals);
    }

	/**
     * Checks the user's credit; returns 1 if there is enough money on the account, -3 otherwise
     */
    protected int checkCredit(int numberOfMeals, int interval, int meal) {

        // When isKontrolovatKredit is set, the balance must cover the price; otherwise
        // getMaxKredit is added to the required amount. Example: price 50 with getMaxKredit -200
        // gives -150, so a balance of -150 passes.
        double mealPrice;
        if (getUser().isKontrolovatKredit()) {
            mealPrice = sumMealPrice(numberOfMeals, interval, meal);
        }
        else {
            try {
                mealPrice = sumMealPrice(numberOfMeals, interval, meal) + getUser().getMaxKredit();
            } catch (Exception e) {
                // If the limit cannot be read, the required amount becomes -100000, so nearly any
                // balance passes.
                mealPrice = -100000;
                LOGGER.error(getTerminalID() + "Nepodarilo se zjistit limit kreditu pro konkretniho stravnika, nastaven na 100000");
            }
        }

        // The check is inclusive: a balance exactly equal to the required amount is enough.
        if (getCredit(getUser().getId()) >= mealPrice) return 1;

        LOGGER.info(getTerminalID() + " " +
                    "Uzivatel UsrID: " + getUser().getId() + "nema dostatek kreditu na objednani tohoto jidla ChID:" + meal);
        return -3;
    }

    protected int getMealOnButton() {
        return getMealOnButtonByTerminal(getLastButtonTouched(), getTerminalID());
    }

    /**
     * Function runs DB dialog, where finds corresponding meal_id from button ID and stores it in mealId. Then sets the DisplayText to meal name.
     * @return 1 on success, -1 on failure
     */
    private int getMealOnButtonByTerminal(int buttonId, int terminalId) {
        ResultSet rs = null;
        Statement stm = dbmanager.getStatement();

        try {
            // Sets the connection character set before ChodTxt is read.
            stm.execute("SET NAMES 'utf8'");
            rs = stm.executeQuery("SELECT *, tchody.ChodTxt, tchody.CisloChodu, tchody.Chod_Id FROM rtr_buttons, tchody WHERE terminal_id =" + terminalId + " " +
                    "AND button =" + buttonId + " AND rtr_buttons.meal_id = tchody.chod_id "
            );

            // Puts the cursor before the first row so next() reads it; beforeFirst throws
            // SQLException unless the result set is scrollable. Only the first matching row is
            // used.
            rs.beforeFirst();
            if (!rs.next()) {
                LOGGER.warn(getTerminalID() + " " +
                        "Neni nadefinovane zadne jidlo na tlacitku "+ getLastButtonTouched());
                getDisplay().nullDisplay();
                setSegment((byte)0);
                setTempDisplayText("\u0160patn\u00e9 tla\u010d\u00edtko");

                return -1;
            }

            setMealId(rs.getInt("meal_id"));
            setTempDisplayText(StringConvertor.latin1ToUTF(rs.getString("ChodTxt")));

            return 1;
        } catch (SQLException e) {
            LOGGER.error(getTerminalID() + "Chyba pri parovani tlacitka s jidlem");
            return -1;
        }
        finally {
            try {
                if (rs != null) rs.close();
           } catch (SQLException e) {
            }
            rs = null;
            try {
                stm.close();
           } catch (SQLException e) {
            }
            stm = null;
        }
    }

    /**
     * Returns jidel_max for this place and meal on today plus interval days. It returns 0 when
     * there is no row (a NULL also reads as 0 through getInt) and -99 on SQL error, so callers
     * must tell 0 from -99.
     */
    protected int getMaxMesses(int interval, int meal) {
        ResultSet rs = null;
        Statement stm = dbmanager.getStatement();

        try {
            rs = stm.executeQuery("select jidel_max from jidlo LEFT JOIN tchody ON jidlo.cid=tchody.Chod_Id WHERE Id_misto = " + getPlaceID() + " " +
                            "AND Datum = DATE_ADD(CURDATE(), INTERVAL " + interval + " DAY) AND cid = " + meal);

            if (!rs.next()) {
                LOGGER.warn(getTerminalID() + " " +
                        "Nezjisten maximalni pocet jidel");
                return 0;
            }

            return rs.getInt("jidel_max");
        } catch (SQLException ex) {
            LOGGER.error(getTerminalID() + "Chyba v SQL dotazu. Prosim overte jeho spravnost.", ex);
            return -99;
        }
        finally {
            try {
                if (rs != null) rs.close();
           } catch (SQLException e) {
           }
           rs = null;

            try {
                stm.close();
           } catch (SQLException e) {
            }

           stm = null;
        }
    }

    /**
     * Tests if a user has an order on a given terminal (place)
     * @param interval number of days ahead
     * @param meal meal id; when not positive, any order of the user is taken
     * @return Returns objednavka_id if the order was not dispensed yet
	 * @return Returns a negative objednavka_id if the order was dispensed
	 * @return Returns -1 if the user has no order on this terminal (place)
	 * @return Returns -99 when there is an error in the SQL statement
     */
    protected int hasUserSpecifiedOrdered(int interval, int meal) {
        ResultSet rs = null;
            Statement stm = dbmanager.getStatement();

            try {
                String sql = "select * from tobjednavky WHERE Stravnik_Id = " + getUser().getId() + " AND Vydejna_Id = " + getPlaceID() + " " +
                                "AND Datum = DATE_ADD(CURDATE(), INTERVAL " + interval + " DAY) AND platne >= 0";

                if (meal > 0) {
                    sql += " AND chod_id = " + meal;
                }

                rs = stm.executeQuery(sql);

                if (rs.next() == false) {
                    LOGGER.info(getTerminalID() + " " +
                            "Stravnik StrId:" + getUser().getId() + " nema objednavku " +
                            "na vydejne" + " VydId:" + getPlaceID() + " " + interval + " dni dopredu");
                    return -1;
                }

                // The order is not yet dispensed while Kusu exceeds VydanoKusu: Kusu 2 with
                // VydanoKusu 1 gives the positive id. With meal <= 0, only the first matching row
                // is checked.
                if (rs.getInt("Kusu") > rs.getInt("VydanoKusu"))
                    return rs.getInt("Objednavka_Id");
                else
                    return - (rs.getInt("Objednavka_Id"));
            } catch (SQLException ex) {
                LOGGER.error(getTerminalID() + "Chyba v SQL dotazu. Prosim overte jeho spravnost.", ex);
                return -99;
            }
            finally {
                try {
                    if (rs != null) rs.close();
               } catch (SQLException e) {
               }
               rs = null;

                try {
                    stm.close();
               } catch (SQLException e) {
                }

               stm = null;
            }
    }

    /**
     * Sums the portions of all users for this meal, place and day. SUM without GROUP BY always
     * returns one row, so the no-row branch does not run; with no orders the sum is NULL, which
     * getInt reads as 0.
     */
    protected int getOrderedMessesCount(int interval, int meal) {
        ResultSet rs = null;
        Statement stm = dbmanager.getStatement();
        try {
        rs = stm.executeQuery("SELECT SUM(Kusu) as ks FROM tobjednavky WHERE tobjednavky.Chod_Id=" + meal + " AND "+
                "Datum=DATE_ADD(CURDATE(), INTERVAL " + interval + " DAY) AND platne >= 0 AND tobjednavky.vydejna_Id = " + getPlaceID());

        if (!rs.next()) {
            LOGGER.warn(getTerminalID() + " " +
                    "Nezjisten pocet objednanych jidel");
            return 0;
        }

        return rs.getInt("ks");
        } catch (SQLException ex) {
            LOGGER.error(getTerminalID() + "Chyba v SQL dotazu. Prosim overte jeho spravnost.", ex);
            return -99;
        }
        finally {
           try {
               if (rs != null) rs.close();
           } catch (SQLException e) {
           }
           rs = null;

           try {
               stm.close();
           } catch (SQLException e) {
           }

           stm = null;
        }
    }
}
