import javax.microedition.lcdui.TextField;

/**
 * Helpers for the form FW.F that search2 shows.
 */
public class FS {

    /** Appends a TextField to FW.F and returns its index. */
    public static int addTextField(String label, String text, int maxSize, int constraints)
    {
        return FW.F.append(new TextField(label, text, maxSize, constraints));
    }

    /** The text of the TextField at index. */
    public static String getText(int index) { return ((TextField)FW.F.get(index)).getString(); }
}
