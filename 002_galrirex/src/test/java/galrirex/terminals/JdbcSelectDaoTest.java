/*
 * Checks JdbcSelectDao against the DatabaseTest fixture: credit computed from closing balance,
 * payments and orders, per-portion meal prices, and the current month's consumption. Each test
 * seeds rows through jdbc and then reads results through the DAO bean taken from kontext.
 */
package galrirex.terminals;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class JdbcSelectDaoTest extends DatabaseTest {

    private JdbcSelectDao dao() {
        return kontext.getBean(JdbcSelectDao.class);
    }

    @Test
    public void kreditSDotaciAbezNi() {
        jdbc.update("INSERT INTO tuzaverka (Stravnik_Id, DatumUzaverky, ZustatekKontaUz) VALUES (1, '2021-01-01', 100), (2, '2022-01-01', 30)");
        jdbc.update("INSERT INTO tplatby (Stravnik_Id, DruhPlatby_Id, Castka) VALUES (1, 2, 1000)");
        jdbc.update("INSERT INTO tobjednavky (Stravnik_Id, Chod_Id, Datum, Kusu, KusuC1, KusuC2, Vydejna_Id) VALUES (1, 10, ?, 2, 1, 1, 1)",
                pristiTyden(1));
        // The expected totals deduct only the two pieces of the first row, so this row with Platne
        // = -1 is not charged.
        jdbc.update("INSERT INTO tobjednavky (Stravnik_Id, Chod_Id, Datum, Kusu, KusuC1, Vydejna_Id, Platne) VALUES (1, 10, ?, 1, 1, 1, -1)",
                pristiTyden(1));
        // vlastni uzaverka 100 + 500 - (45 + 80); bez dotace vsechny kusy za 45
        assertEquals(475.0, dao().getCredit(1, true), 0.001);
        // Without the subsidy flag the same two pieces cost 2 × 45 = 90, so 600 - 90 = 510, which
        // is 35 more than the subsidized 475.
        assertEquals(510.0, dao().getCredit(1, false), 0.001);
    }

    @Test
    public void cenaDalsiPorceNadPocetDotovanych() {
        // The fourth argument is an offset on top of what is already ordered: with no orders and
        // offset 0 the price is the lower 45.
        assertEquals(45.0, dao().getMealPriceByChod(pristiTyden(1), 1, 10, 0), 0.001);
        jdbc.update("INSERT INTO tobjednavky (Stravnik_Id, Chod_Id, Datum, Kusu, Vydejna_Id) VALUES (1, 10, ?, 1, 1)", pristiTyden(1));
        int objednavka = jdbc.queryForObject("SELECT MAX(Objednavka_Id) FROM tobjednavky", Integer.class);
        assertEquals(45.0, dao().getMealPriceByChod(pristiTyden(1), 1, 10, 0), 0.001);
        assertEquals(80.0, dao().getMealPriceByChod(pristiTyden(1), 1, 10, 1), 0.001);
        assertEquals(80.0, dao().getMealPriceByObjednavka(pristiTyden(1), 1, objednavka, 1), 0.001);
        assertEquals(10.0, dao().getMealPriceByChod(pristiTyden(1), 1, 11, 0), 0.001);
    }

    @Test
    public void mesicniSpotrebaJenZaTentoMesic() {
        assertEquals(0.0, dao().getMesicniSpotreba(1), 0.001);
        jdbc.update("INSERT INTO tobjednavky (Stravnik_Id, Chod_Id, Datum, Kusu, KusuC1, KusuC2, Vydejna_Id) " +
                "VALUES (1, 10, CURDATE(), 2, 1, 1, 1), (1, 10, DATE_ADD(CURDATE(), INTERVAL -1 MONTH), 1, 1, 0, 1), " +
                "(1, 10, LAST_DAY(CURDATE()), 1, 1, 0, 1)");
        // 170 = 45 + 80 for today's two-piece row plus 45 for the last-day row, so the row one
        // month back is left out.
        assertEquals(170.0, dao().getMesicniSpotreba(1), 0.001);
    }
}
