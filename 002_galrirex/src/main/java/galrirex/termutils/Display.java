/*
 * Holds a ten-slot table of terminal display lines plus clear and logout flags, and turns one slot
 * into bytes for output. setEXPosition stores text prefixed with its slot index, and
 * getFinalizedEXPosition encodes that slot as Windows-1250 and adds a trailing 0x04 byte through
 * finalizeByteArray.
 */
package galrirex.termutils;

import java.io.UnsupportedEncodingException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Display {

    private int displaySize;
    private String[] displayValues;
    private boolean clear;
    private boolean logout;

    public Display() {
        this.displaySize = 10;
        this.displayValues = new String[this.displaySize];
    }

    public void nullDisplay() {
        for (int i = 0; i < this.displayValues.length - 1; i++) {
            this.displayValues[i] = null;
        }
    }

    public void setLogout(boolean lgo) {
        this.logout = lgo;
    }

    public boolean getLogout() {
        return this.logout;
    }

    public void setClear(boolean clr) {
        this.clear = clr;
    }

    public boolean getClear() {
        return this.clear;
    }

    public String getEXPosition(int x) {
        return displayValues[x];
    }

    public void setEXPosition(String Ex, int x) {
        // The index goes in front of the text, so slot 3 with "Obed" holds "3Obed".
        this.displayValues[x] = "" + (x) + Ex;
        
    }

    public byte[] getFinalizedEXPosition(int x) {
        try {
            // The slot must have been set first, because a null slot throws NullPointerException
            // here rather than reaching the catch.
            return finalizeByteArray(this.displayValues[x].getBytes("Windows-1250"));
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(Display.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }

    /**
     * Copies the input into an array one byte longer and puts 0x04 last, so 3 input bytes give a
     * 4-byte result ending in 0x04.
     */
    public static byte[] finalizeByteArray(byte[] byteArray) {
        byte[] b1 = new byte[]{(byte) 0x04};
        try {
            byte[] result = new byte[byteArray.length + 1];
            System.arraycopy(byteArray, 0, result, 0, byteArray.length);
            System.arraycopy(b1, 0, result, byteArray.length, b1.length);
            return result;
        } finally {
            byteArray = null;
            b1 = null;
        }
    }

    public int getDisplaySize() {
        // Returns 9, the highest valid slot index, not the slot count of 10.
        return this.displaySize-1;
    }

}
