/*
 * Runs read-only SQL through the JdbcTemplate inherited from JdbcDaoSupport to work out three
 * amounts for one stravnik: the account balance, the unit price of a meal on a given date, and the
 * total spent on meals in the current month. Each method builds the SQL text, binds stravnikId to
 * its '?' placeholders and reads one Double with queryForObject. Both public price methods
 * delegate to getMealPriceBy, which uses a type constant to decide how the chod is found. A
 * DataSource or JdbcTemplate must be set on the superclass before any call.
 */
package galrirex.terminals;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang.Validate;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

public class JdbcSelectDao extends JdbcDaoSupport{
    /**
     * Type for getMealPriceBy: the bound id is an Objednavka_Id, and its chod_id is read from
     * tobjednavky.
     */
    public static final int BY_ID_OBJEDNAVKA = 1;
    /**
     * Type for getMealPriceBy: the bound id goes straight to tcenik.chod_id.
     */
    public static final int BY_ID_CHOD = 2;
    
    /**
     * Balance = payments whose tdruhplatby row has DruhPlatbyKonto > 0, plus ZustatekKontaUz from
     * the latest tuzaverka row dated on or before today, minus the priced orders; IFNULL turns a
     * missing part into 0. For example, orders 120, payments 200 and closing balance 30 give 110.
     * TStrav has one row, and every joined subquery is grouped or limited per stravnik, so the
     * result has one row when the stravnik exists.
     */
    public Double getCredit(int stravnikId, boolean useDonation) {
        String sql;
        Object[] args;

        // This branch prices KusuC1 at Cena1VcetneDPH and KusuC2 at Cena2VcetneDPH, leaves out
        // orders with ZdrojObj_Id 8, and rounds the balance to one decimal place.
        if (useDonation) {
            sql = "SELECT " +
                    "ROUND(IFNULL(TPohled.Objed1DPH,0)*(-1) + IFNULL(TPlat.Castka,0) + IFNULL(TUzav.ZustatekKontaUz,0),1) AS ZustatekKonta " +
                    "FROM " +
                    "(SELECT DISTINCT TS.Stravnik_Id FROM tstravnici AS TS WHERE stravnik_id= ?) as TStrav " +
                    "LEFT JOIN " +
                    "(SELECT TS.Stravnik_Id, SUM(IFNULL(TObj.KusuC1,0) * TCen.Cena1VcetneDPH) + SUM(IFNULL(TObj.KusuC2,0) * TCen.Cena2VcetneDPH) AS Objed1DPH FROM tcenik AS TCen " +
                    "LEFT JOIN tobjednavky AS TObj ON (TObj.Stravnik_Id = ?) AND (TCen.Chod_Id = TObj.Chod_Id) " +
                    "LEFT JOIN tstravnici AS TS ON (TS.Kategorie_Id = TCen.Kategorie_Id) and ((TCen.PlatnostCenyOd <= TObj.Datum) and  ((TCen.PlatnostCenyDo >= TObj.Datum) or (TCen.PlatnostCenyDo is null ))) " +
                    "LEFT JOIN tchody AS TCh ON (TCh.Chod_Id = TObj.Chod_Id) " +
                    "WHERE TObj.Platne >= 0 " +
                    "AND (((TObj.Datum <=TS.PlatnostDo) OR (TS.PlatnostDo IS NULL) OR (TS.PlatnostDo = '0000-00-00')) AND (TObj.Datum >=TS.PlatnostOd)) " +
                    " AND TObj.ZdrojObj_Id <> 8 " +
                    "AND (TS.Stravnik_Id = ?) " +
                    "GROUP BY TS.Stravnik_Id " +
                    "ORDER BY TS.Stravnik_Id) " +
                    "AS TPohled " +
                    "ON (TStrav.Stravnik_Id = TPohled.Stravnik_Id) " +
                    "LEFT JOIN (SELECT TUz.Stravnik_Id, TUz.ZustatekKontaUz FROM tuzaverka AS TUz WHERE (TUz.Stravnik_Id = ?) AND (TUz.DatumUzaverky <= current_date) " +
                    "ORDER BY TUz.DatumUzaverky DESC LIMIT 1) AS TUzav ON(TStrav.Stravnik_Id = TUzav.Stravnik_Id) " +
                    "LEFT JOIN (SELECT TPL.Stravnik_Id, SUM(TPL.Castka) AS Castka FROM tplatby AS TPL LEFT JOIN tdruhplatby AS TDP ON (TPL.DruhPLatby_Id = TDP.DruhPlatby_Id) " +
                    "AND TPL.Stravnik_Id = ? WHERE (TDP.DruhPlatbyKonto >0) GROUP BY TPL.Stravnik_Id) " +
                    "AS TPlat ON (TStrav.Stravnik_Id = TPlat.Stravnik_Id) ";

            // One value per placeholder, in text order: TStrav, the tobjednavky join, the TS
            // filter, TUzav, the TPlat join.
            args = new Object[] {stravnikId,stravnikId,stravnikId,stravnikId,stravnikId};
        } else {
            // This branch prices only Kusu at Cena1VcetneDPH, does not round, and does not filter
            // on ZdrojObj_Id.
            sql = "SELECT " +
                    "IFNULL(TPohled.Objed1DPH,0)*(-1) + IFNULL(TPlat.Castka,0) + IFNULL(TUzav.ZustatekKontaUz,0) AS ZustatekKonta " +
                    "FROM " +
                    "(SELECT DISTINCT TS.Stravnik_Id FROM tstravnici AS TS WHERE stravnik_id=?) as TStrav " +
                    "LEFT JOIN " +
                    "(SELECT TS.Stravnik_Id, SUM(IFNULL(TObj.Kusu,0) * TCen.Cena1VcetneDPH) AS Objed1DPH FROM tcenik AS TCen " +
                    "LEFT JOIN tstravnici AS TS ON (TS.Kategorie_Id = TCen.Kategorie_Id) " +
                    "LEFT JOIN tobjednavky AS TObj ON (TS.Stravnik_Id = TObj.Stravnik_Id) AND (TCen.Chod_Id = TObj.Chod_Id) " +
                    "LEFT JOIN tchody AS TCh ON (TCh.Chod_Id = TObj.Chod_Id) " +
                    "WHERE TObj.Platne >= 0 " +
                    "AND (((TObj.Datum <=TS.PlatnostDo) OR (TS.PlatnostDo IS NULL) OR (TS.PlatnostDo = \"0000-00-00\")) AND (TObj.Datum >=TS.PlatnostOd)) " +
                    "AND (TS.Stravnik_Id = ?) and ((TCen.PlatnostCenyOd <= TObj.Datum) and  ((TCen.PlatnostCenyDo >= TObj.Datum) or (TCen.PlatnostCenyDo is null ))) " +
                    "GROUP BY TS.Stravnik_Id ORDER BY TS.Stravnik_Id) " +
                    "AS TPohled ON (TStrav.Stravnik_Id = TPohled.Stravnik_Id) " +
                    "LEFT JOIN (SELECT TUz.Stravnik_Id, TUz.ZustatekKontaUz FROM tuzaverka AS TUz " +
                    "WHERE (TUz.Stravnik_Id = ?) AND (TUz.DatumUzaverky <= now()) ORDER BY TUz.DatumUzaverky DESC LIMIT 1) AS TUzav ON(TStrav.Stravnik_Id = TUzav.Stravnik_Id) " +
                    "LEFT JOIN (SELECT TPL.Stravnik_Id, SUM(TPL.Castka) AS Castka FROM tplatby AS TPL LEFT JOIN tdruhplatby AS TDP ON (TPL.DruhPLatby_Id = TDP.DruhPlatby_Id) " +
                    "AND TPL.Stravnik_Id = ? " +
                    "WHERE (TDP.DruhPlatbyKonto >0) GROUP BY TPL.Stravnik_Id) AS TPlat ON (TStrav.Stravnik_Id = TPlat.Stravnik_Id)";

            // Placeholders here, in order: TStrav, the TS filter, TUzav, the TPlat join.
            args = new Object[] {stravnikId,stravnikId,stravnikId,stravnikId};
        }

        // If stravnikId is not in tstravnici, TStrav is empty, no row comes back, and
        // queryForObject throws EmptyResultDataAccessException.
        return getJdbcTemplate().queryForObject(sql, args, Double.class);
    }
    
    /**
     * Prices one chod for the given day by its chod_id.
     */
    @SuppressWarnings("static-access")
    public Double getMealPriceByChod(Date date, int stravnikId, int chodId, int numberOfMeals) {
        return getMealPriceBy(date, stravnikId, chodId, BY_ID_CHOD, numberOfMeals);
    }
    
    /**
     * Prices the chod of an existing order, found by Objednavka_Id.
     */
    @SuppressWarnings("static-access")
    public Double getMealPriceByObjednavka(Date date, int stravnikId, int objednavkaId, int numberOfMeals) {
        return getMealPriceBy(date, stravnikId, objednavkaId, BY_ID_OBJEDNAVKA, numberOfMeals);
    }

    /**
     * Returns Cena1VcetneDPH or Cena2VcetneDPH from tcenik. If DotChod is not 1, the result is
     * always Cena2. Otherwise it is Cena2 when the pieces already ordered that day under the same
     * symbolterminalu (ks1), plus numberOfMeals, exceed PocetKusuDo. It is also Cena2 when all
     * DotChod pieces of the category (ks), plus numberOfMeals, exceed tkategorie.pocetdot.
     * Otherwise it is Cena1. Example: PocetKusuDo 1 and 1 piece already ordered: numberOfMeals 0
     * gives 1 > 1, false, so the pocetdot test decides; numberOfMeals 1 gives 2 > 1, so Cena2.
     */
    private Double getMealPriceBy(Date date, int stravnikId, Integer id, int type, int numberOfMeals) {

        // A type of 0 throws IllegalArgumentException. Any other value except BY_ID_OBJEDNAVKA
        // takes the chod branch below.
        Validate.isTrue(type != 0);

            // A new SimpleDateFormat is made on each call because the class is not thread-safe.
            // The date is cut to its calendar day in the default time zone, so "between datum and
            // datum" matches that single day.
            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            String datum = formatter.format(date);

                // When a stravnik has no DotChod orders that day, ks.kus or ks1.kus is NULL. In
                // MySQL the comparison is then NULL and IF takes its else branch, so the price
                // falls through to Cena1.
                String sql =  "SELECT IF (DotChod = 1," +
                        "IF (ks1.kus+" + numberOfMeals + " > PocetKusuDo," +
                        "Cena2VcetneDPH, if (ks.kus+" + numberOfMeals + " > tkategorie.pocetdot," +
                        "Cena2VcetneDPH,Cena1VcetneDPH))" +
                        ",Cena2VcetneDPH) as CenaVcetneDPH FROM tcenik LEFT JOIN " +
                        "(SELECT SUM(Kusu) as kus, tcenik.kategorie_id FROM tobjednavky LEFT JOIN tstravnici ON tobjednavky.stravnik_id = tstravnici.stravnik_id " +
                        "LEFT JOIN tcenik ON tobjednavky.chod_id  = tcenik.chod_id WHERE tobjednavky.Platne >= 0 AND tobjednavky.stravnik_id = ? " +
                        "AND (tobjednavky.datum BETWEEN '" + datum + "' AND '" + datum + "') " +
                        "AND((tcenik.platnostcenydo >=  '" + datum + "') OR(tcenik.platnostcenydo IS NULL)) " +
                        "AND tstravnici.platnostOd <= '" + datum + "' " +
                        "AND((tstravnici.platnostdo >=  '" + datum + "') OR(tstravnici.platnostdo IS NULL) OR(tstravnici.platnostdo = '0000-00-00')) " +
                        "AND tcenik.kategorie_id = tstravnici.kategorie_id " +
                        "AND tcenik.dotchod = 1 " +
                        "GROUP BY tcenik.dotChod) As ks " +
                        "on(tcenik.kategorie_id = ks.kategorie_id) " +
                        "LEFT JOIN tchody as tc ON(tcenik.chod_id = tc.chod_id) " +
                        "LEFT JOIN (SELECT SUM(Kusu) as kus, tchody.symbolterminalu FROM tobjednavky LEFT JOIN tstravnici ON tobjednavky.stravnik_id = tstravnici.stravnik_id " +
                        "LEFT JOIN tcenik ON tobjednavky.chod_id  = tcenik.chod_id " +
                        "LEFT JOIN tchody ON tobjednavky.chod_id = tchody.chod_id " +
                        "WHERE tobjednavky.stravnik_id = ? " +
                        "AND (tobjednavky.datum BETWEEN '" + datum + "' AND '" + datum + "') " +
                        "AND ((tcenik.platnostcenydo >=  '" + datum + "') OR(tcenik.platnostcenydo IS NULL)) " +
                        "AND tobjednavky.Platne >= 0 " +
                        "AND tstravnici.platnostOd <= '" + datum + "' " +
                        "AND((tstravnici.platnostdo >=  '" + datum + "') OR(tstravnici.platnostdo IS NULL) OR(tstravnici.platnostdo = '0000-00-00')) " +
                        "AND tcenik.kategorie_id = tstravnici.kategorie_id " +
                        "AND tcenik.dotchod = 1 " +
                        "AND tstravnici.Stravnik_id = tobjednavky.stravnik_id " +
                        "AND(tobjednavky.datum BETWEEN '"+ datum + "' " +
                        "AND '" + datum + "') GROUP BY tchody.symbolterminalu) As ks1 " +
                        "on(ks1.symbolterminalu = tc.symbolterminalu) " +
                        "LEFT JOIN tkategorie ON tcenik.kategorie_ID = tkategorie.kategorie_id " +
                        "LEFT JOIN tchody ON tcenik.chod_id = tchody.chod_id " +
                        "LEFT JOIN tstravnici  ON(tcenik.kategorie_id=tstravnici.kategorie_id) " +
                        "WHERE tcenik.chod_id =";

                // For an objednavka, the subquery is expected to give one chod_id. More than one
                // matching row makes MySQL raise an error, which reaches the caller as a
                // DataAccessException.
                if (type == BY_ID_OBJEDNAVKA) {
                    sql += " (SELECT chod_id FROM tobjednavky WHERE Objednavka_Id = ?)";
                }else{
                    sql += " ? ";
                }

                // The outer tstravnici join and the tcenik validity window together limit the
                // result to the price row in force on that date.
                sql +=  "AND tstravnici.stravnik_id = ? " +
                        "AND(tcenik.platnostcenyod <= '" + datum + "') " +
                        "AND((tcenik.platnostcenydo >= '" + datum + "') OR(tcenik.platnostcenydo IS NULL))  " +
                        "AND tstravnici.platnostOd <= '" + datum + "' " +
                        "AND((tstravnici.platnostdo >=  '" + datum + "') OR(tstravnici.platnostdo IS NULL) OR(tstravnici.platnostdo = '0000-00-00')) " +
                        "";

            // Values match the placeholders in text order: the ks subquery, the ks1 subquery, the
            // chod or objednavka id, then the outer tstravnici filter.
            Object[] args = new Object[] { stravnikId, stravnikId, id, stravnikId};

            // queryForObject needs exactly one row. No row throws EmptyResultDataAccessException,
            // and several rows (for example, overlapping tcenik or tstravnici periods) throw
            // IncorrectResultSizeDataAccessException.
            return getJdbcTemplate().queryForObject(sql, args, Double.class);
    }

    /*
	suma cen jidel stravnika za aktualni mesic
     */
    public Double getMesicniSpotreba(int stravnikId) {
        // The order filters sit in the LEFT JOIN condition, so price rows with no matching order
        // still appear, with zero quantity through IFNULL. A stravnik with no orders this month
        // therefore gets 0, not NULL. The month starts at CURDATE() minus (DAY(NOW()) - 1) days:
        // on the 17th that is 16 days back, the 1st. It ends at LAST_DAY.
        String sql = 	"SELECT SUM(IFNULL(TObj.KusuC1,0) * TCen.Cena1VcetneDPH) "+
                            "+ SUM(IFNULL(TObj.KusuC2,0) * TCen.Cena2VcetneDPH) AS CelkemCel "+
                            "FROM tcenik AS TCen "+
                            "LEFT JOIN "+
                            "tstravnici AS TS ON (TS.Kategorie_Id = TCen.Kategorie_Id) "+
                            "LEFT JOIN "+
                            "tobjednavky AS TObj ON (TS.Stravnik_Id = TObj.Stravnik_Id) "+
                            "AND (TCen.Chod_Id = TObj.Chod_Id) "+
                            "AND (TObj.Platne >= 0) "+
                            "AND (TObj.Datum BETWEEN DATE_ADD(CURDATE(), INTERVAL -DAY(NOW())+1 DAY) "+
                            "AND LAST_DAY(CURDATE())) "+
                            "AND (((TObj.Datum <=TS.PlatnostDo) OR (TS.PlatnostDo IS NULL) OR (TS.PlatnostDo = '0000-00-00') ) "+
                            "AND (TObj.Datum >=TS.PlatnostOd))"+
                            "AND ((TCen.PlatnostCenyOd <= TObj.Datum) and  ((TCen.PlatnostCenyDo >= TObj.Datum) or (TCen.PlatnostCenyDo is null ))) "+
                            "WHERE (TS.Stravnik_Id = ?) group by TS.stravnik_id";
        
        Object[] args = new Object[] {stravnikId};
        // When no tstravnici row has this Stravnik_Id, no group is formed and queryForObject
        // throws EmptyResultDataAccessException.
        return getJdbcTemplate().queryForObject(sql, args, Double.class);
    }

}
