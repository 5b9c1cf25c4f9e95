/*
 * Drives Router.obsluhuj with in-memory frames against terminals loaded from the test database,
 * then checks the reply frames, the display rows and the stored orders.
 */
package galrirex.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import galrirex.terminals.DatabaseTest;

public class RouterTest extends DatabaseTest {

    @Test
    public void terminalyObouVariantOdpovidajiRadkyDisplaye() throws Exception {
        // Chip 1234 logs in at addresses 1 and 2, address 2 then gets two buttons, and address 9
        // has no terminal and so gets no reply.
        byte[] ramce = {1, 4, '1', '2', '3', '4', 2, 4, '1', '2', '3', '4', 2, 1, 0x0f, 2, 1, 0x1a, 9, 1, 0x1a};
        ByteArrayOutputStream vystup = new ByteArrayOutputStream();
        Router.obsluhuj(terminaly(false), new ByteArrayInputStream(ramce), vystup);
        byte[] b = vystup.toByteArray();
        List<String> radky = new ArrayList<String>();
        // Each reply is an address, a length and that many bytes ending in 4; the row text leaves
        // out that last byte.
        for (int i = 0; i < b.length; i += 2 + b[i + 1]) {
            assertEquals(4, b[i + b[i + 1] + 1]);
            radky.add(b[i] + ":" + new String(b, i + 2, b[i + 1] - 1, "Windows-1250"));
        }
        assertTrue(radky.contains("1:0Novák Jan"));
        assertTrue(radky.contains("2:1Kredit 500.0"));
        assertTrue(radky.contains("2:8 45 Kč Svíčková "));
        // Four handled frames times nine non-empty rows.
        assertEquals(4 * 9, radky.size());
        assertEquals(1, (int) jdbc.queryForObject("SELECT COUNT(*) FROM tobjednavky", Integer.class));
    }
}
