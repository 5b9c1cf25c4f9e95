package galrirex.terminals;

import cz.zware.galrirex.entity.Chod;
import cz.zware.galrirex.entity.Cip;
import cz.zware.galrirex.entity.Dodavatel;

/**
 * Vyhledani jidel, cipu a udaju o jidelne pro terminaly.
 */
public interface TerminalObjednavkaDao {

    public String getMealNameById(int mealId);

    public Cip getCipByChipId(int chipId);

    public Chod getMealById(int mealId);

    public Dodavatel getJidelnaInfo();
}
