/*
 * JPA entity for rows of tdodavatele keyed by Dodavatel_Id; only the name is readable, and
 * TerminalClassical.init writes it to display row 9.
 */
package cz.zware.galrirex.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**Dodavatel stravy z tabulky tdodavatele; provozovna = 1 oznacuje tuto jidelnu.
 */
@Entity
@Table(name = "tdodavatele")
public class Dodavatel {

    @Id
    @Column(name = "Dodavatel_Id")
    private int dodavatelId;

    @Column(name = "Nazev")
    private String nazev;

    @Column(name = "Provozovna")
    private int provozovna;

    public String getNazev() {
        return nazev;
    }
}
