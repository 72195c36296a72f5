import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: starts the canvas M on its own thread and takes the commands of search2's form.
 */
public class FW extends MIDlet implements CommandListener {

    public static FW fw;
    public static Form F;
    public static Displayable CD;
    /** The last Command chosen. search2 polls it from the canvas thread. */
    public static volatile Command LC;

    public FW() { fw = this; F = new Form(new String()); }

    public void startApp() {
        // After pauseApp the canvas and its thread are still there.
        if (M.T != null) { return; };
        M.T = new M();
        M.I = Image.createImage(M.T.getWidth(), M.T.getHeight());
        M.G = M.I.getGraphics();
        Display.getDisplay(this).setCurrent(M.T);
        CD = M.T;
        new Thread(M.T).start();
    }

    public void pauseApp() {}

    public void destroyApp(boolean unconditional) { notifyDestroyed(); }

    public void commandAction(Command c, Displayable d) { LC = c; }
}
