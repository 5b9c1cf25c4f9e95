package cz.zware.galrirex.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**Cip (karta) stravnika z tabulky tcipy; klicem je cislo cipu.
 */
@Entity
@Table(name = "tcipy")
public class Cip {

    @Id
    @Column(name = "Cip_Id")
    private int cipId;

    @Column(name = "Stravnik_Id")
    private int stravnikId;

    public int getStravnikId() {
        return stravnikId;
    }
}
