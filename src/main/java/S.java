import java.io.InputStream;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Helpers for strings, resources and images that M calls.
 */
public class S {

    /** The char at p, or 0 past the end of s. */
    public static int gc(String s, int p) { return p < s.length() ? s.charAt(p) : 0; }

    /** The resource's stream, or null when there is no such resource. */
    public static InputStream open(String name) { return S.class.getResourceAsStream(name); }

    public static void close(InputStream in) throws Exception { if (in != null) { in.close(); }; }

    /**
     * The next line up to '\n', without '\r'. Each byte becomes one char sign-extended from the
     * byte, the single-byte form that M.fromData shifts up by 1104.
     */
    public static String nl(InputStream in) throws Exception
    {
        StringBuffer b = new StringBuffer();
        int c;
        while ((c = in.read()) != -1 && c != 10) { if (c != 13) { b.append((char)(byte)c); }; };
        return b.toString();
    }

    /** The w x h piece of src at x,y. */
    public static Image region(Image src, int x, int y, int w, int h)
    {
        return Image.createImage(src, x, y, w, h, Sprite.TRANS_NONE);
    }
}
