package galrirex.comm;

/**Globalni nastaveni routeru spolecne vsem terminalum.
 */
public class GlobalSetting {

    /**True, pokud se objednava i na vikend (sobota).
     */
    private final boolean weekends;

    public GlobalSetting(boolean weekends) {
        this.weekends = weekends;
    }

    public boolean isWeekends() {
        return weekends;
    }
}
