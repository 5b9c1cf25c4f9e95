/*
 * Reads Chod, Cip and Dodavatel entities through the JpaTemplate from JpaDaoSupport. A primary-key
 * find returns null when no row matches; getMealNameById turns that null into the id as text.
 */
package galrirex.terminals;

import cz.zware.galrirex.entity.Chod;
import cz.zware.galrirex.entity.Cip;
import cz.zware.galrirex.entity.Dodavatel;

import java.util.List;

import org.springframework.orm.jpa.support.JpaDaoSupport;

public class JpaTerminalObjednavkaDao extends JpaDaoSupport implements TerminalObjednavkaDao {

    @Override
    public String getMealNameById(int mealId) {
        Chod t_chod = getJpaTemplate().find(Chod.class, mealId);
        if (t_chod == null) {
            return "" + mealId;
        } else {
            return t_chod.getChodTxt();
        }
    }

    @Override
    public Cip getCipByChipId(int chipId) {
        return getJpaTemplate().find(Cip.class, chipId);
    }
    
    @Override
    public Chod getMealById(int mealId) {
        return getJpaTemplate().find(Chod.class, mealId);
    }

    @Override
    public Dodavatel getJidelnaInfo() {
        // When several Dodavatel rows have provozovna 1, the first in query order is returned;
        // when none has it, the result is null.
        List<Dodavatel> t_dodavatel = getJpaTemplate().find("select d FROM Dodavatel d WHERE d.provozovna = 1");
        if (t_dodavatel.size() > 0) {
            return t_dodavatel.get(0);
        } else {
            return null;
        }
    }
}
