/*
 * JPA entity for rows of tchody keyed by Chod_Id; code outside can read only the meal text,
 * through getChodTxt.
 */
package cz.zware.galrirex.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**Chod (jidlo) z tabulky tchody.
 */
@Entity
@Table(name = "tchody")
public class Chod {

    @Id
    @Column(name = "Chod_Id")
    private int chodId;

    @Column(name = "ChodTxt")
    private String chodTxt;

    public String getChodTxt() {
        return chodTxt;
    }
}
