/*
 * Prints a list of text paragraphs through the Java print API, wrapping each one to the page width
 * in 12-point monospaced type. print() opens the print dialog and, if the user confirms, starts a
 * job that calls the Printable print method for each page index. On page 0 all paragraphs are
 * broken into TextLayout lines. Each page then draws from the start line that firstLines holds for
 * it and records where the next page starts, so each page needs the page before it to have been
 * printed.
 */
package galrirex.util;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.Point2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StringPrinter implements Printable {

    private List<String> paragraphs = null;
    /**
     * Wrapped lines for the whole job, rebuilt each time page 0 is printed.
     */
    private List<TextLayout> lines = null;
    /**
     * Maps a page index to its first line in lines; the entry for page 0 is 0, and each printed
     * page adds the entry for the next page.
     */
    private Map<Integer, Integer> firstLines = null;

    public StringPrinter() {
        this(new ArrayList<String>());
    }

    public StringPrinter(List<String> paragraphs) {
        lines = new ArrayList<TextLayout>();
        firstLines = new HashMap<Integer, Integer>();
        firstLines.put(0, 0);
        setParagraphs(paragraphs);
    }

    /**
     * A null list is replaced by an empty one, so later iteration and addParagraph do not hit
     * null.
     */
    public void setParagraphs(List<String> paragraphs) {
        this.paragraphs = paragraphs;
        if (this.paragraphs == null) {
            this.paragraphs = new ArrayList<String>();
        }
    }

    protected List<String> getParagraphs() {
        return paragraphs;
    }

    public void addParagraph(String paragraph) {
        if (paragraph != null) {
            paragraphs.add(paragraph);
        }
    }

    public void print() throws PrinterException {
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setPrintable(this);
        // printDialog returns false when the user cancels, and then nothing is printed.
        boolean returningResult = job.printDialog();
        if (returningResult) {
            job.print();
        }
    }

    @Override
    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex)
            throws PrinterException {
        Graphics2D g2d = (Graphics2D) graphics;
        g2d.translate(pageFormat.getImageableX(), pageFormat.getImageableY());

        Font font = new Font("Monospaced", Font.PLAIN, 12);
        FontMetrics fm = g2d.getFontMetrics(font);
        if (pageIndex == 0) { // Fill in new paragraphs at beginning of job.
            lines.clear();
            for (String paragraph : getParagraphs()) {
                // AttributedString rejects adding a font attribute to empty text, so an empty
                // paragraph becomes one space and still yields a blank line.
                if (paragraph.equals("")) {
                    paragraph = " ";
                }
                AttributedString s = new AttributedString(paragraph);
                s.addAttribute(TextAttribute.FONT, font);
                FontRenderContext frc = new FontRenderContext(null, true, true);
                LineBreakMeasurer l = new LineBreakMeasurer(s.getIterator(), frc);
                TextLayout layout;
                // Each call returns the next piece of the paragraph that fits the imageable width,
                // and null once the paragraph is used up.
                while ((layout = l.nextLayout((float) pageFormat.getImageableWidth())) != null) {
                    lines.add(layout);
                }
            }
        }
        float x = 0;
        float y = 0;
        Point2D.Float p = new Point2D.Float(x, y);
        // Only the previous page's call stores this page's start line, so a page index requested
        // out of order finds no entry here.
        int i = firstLines.get(pageIndex);
        if (i >= lines.size()) {
            return NO_SUCH_PAGE;
        }
        // Each line moves y down by its ascent, descent and leading. Drawing stops when less than
        // one font height of space is left or the lines run out.
        while (p.y <= pageFormat.getImageableHeight() - fm.getHeight() && i < lines.size()) {
            TextLayout layout = lines.get(i);
            p.y += layout.getAscent();
            layout.draw(g2d, p.x, p.y);
            p.y += layout.getDescent();
            p.y += layout.getLeading();
            i++;
        }
        // Reprinting the same page index writes the same value, so repeated calls for one page are
        // consistent.
        firstLines.put(pageIndex + 1, i);
        return PAGE_EXISTS;
    }
}
