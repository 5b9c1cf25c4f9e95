/*
 * Checks that StringPrinter splits a list of paragraphs into pages: page 0 is drawn, and the
 * default PageFormat fits the 60 paragraphs on exactly two pages.
 */
package galrirex.util;

import static org.junit.Assert.assertEquals;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class StringPrinterTest {

    @Test
    public void odstavceSeRozdeliNaStranky() throws Exception {
        PageFormat format = new PageFormat();
        List<String> odstavce = new ArrayList<String>();
        for (int i = 0; i < 60; i++)
            odstavce.add(i == 30 ? "" : "Radek " + i);
        StringPrinter printer = new StringPrinter(odstavce);
        // A TYPE_INT_RGB image starts all black, so any non-black pixel proves that print drew
        // something.
        BufferedImage stranka = new BufferedImage((int) format.getWidth(), (int) format.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = stranka.createGraphics();
        assertEquals(Printable.PAGE_EXISTS, printer.print(g, format, 0));
        int x = (int) format.getImageableX(), y = (int) format.getImageableY();
        boolean kresleno = false;
        for (int i = 0; i < 60 && !kresleno; i++)
            kresleno = stranka.getRGB(x + i, y + 10) != 0xff000000;
        assertEquals(true, kresleno);
        assertEquals(Printable.PAGE_EXISTS, printer.print(g, format, 1));
        // Page index 2 reports NO_SUCH_PAGE, so the output ends after two pages.
        assertEquals(Printable.NO_SUCH_PAGE, printer.print(g, format, 2));
    }
}
