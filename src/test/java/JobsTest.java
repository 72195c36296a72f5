/*
 * Drives the MIDlet through its menus by key presses and checks the screen through the text the
 * canvas draws. start() launches the emulator once and swaps a recording Graphics into M.G, so
 * every later drawString is logged in rec. press() clears that log, sends a key and waits for the
 * expected strings, and until() is the polling loop under every check. Tests run in name order
 * because each relies on the screen the previous one left.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The program's jobs, run in MicroEmulator's Headless launcher as the phone runs them. They share
 * one MIDlet, each starts and ends on the main menu with "Поиск" selected, and exit comes last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JobsTest {

    /** Passes every call on to the real Graphics and records drawn text, "*" marking white text. */
    static class Recorder extends Graphics {
        final Graphics g;
        final List<String> texts = new ArrayList<String>();
        Recorder(Graphics g) { this.g = g; }
        public void drawString(String s, int x, int y, int a) {
            // Locked because the canvas thread adds while the test thread reads or clears, and
            // drawn, until and press lock the same list.
            synchronized (texts) { texts.add((g.getColor() == 0xFFFFFF ? "*" : "") + s); }
            g.drawString(s, x, y, a);
        }
        public void setColor(int r, int gr, int b) { g.setColor(r, gr, b); }
        public void setColor(int c) { g.setColor(c); }
        public int getColor() { return g.getColor(); }
        public void setFont(Font f) { g.setFont(f); }
        public Font getFont() { return g.getFont(); }
        public void fillRect(int x, int y, int w, int h) { g.fillRect(x, y, w, h); }
        public void drawRect(int x, int y, int w, int h) { g.drawRect(x, y, w, h); }
        public void drawLine(int x, int y, int x2, int y2) { g.drawLine(x, y, x2, y2); }
        public void drawImage(Image i, int x, int y, int a) { g.drawImage(i, x, y, a); }
    }

    static Recorder rec;

    @BeforeClass
    public static void start() throws Exception {
        // Lets MicroEmulator run without opening a window.
        System.setProperty("java.awt.headless", "true");
        new Thread(new Runnable() {
            // The system class loader loads FW and M from the test classpath, so the statics read
            // here (M.T, M.G, FW.F) are the ones the running MIDlet uses.
            public void run() { org.microemu.app.Headless.main(new String[] {"--appclassloader", "system", "FW"}); }
        }).start();
        long end = System.currentTimeMillis() + 20000;
        // Waits up to twenty seconds for M.dn to be non-empty, then goes on either way.
        while ((M.dn == null || M.dn.length() == 0) && System.currentTimeMillis() < end) { Thread.sleep(50); }
        rec = new Recorder(M.G);
        // From here on the canvas draws through rec.
        M.G = rec;
    }

    static boolean drawn(String s) {
        // Substring match, so "Поиск" also matches "*Поиск"; only a leading "*" checks the white,
        // selected item.
        synchronized (rec.texts) { for (String t : rec.texts) { if (t.indexOf(s) >= 0) { return true; } } }
        return false;
    }

    interface Cond { boolean ok() throws Exception; }

    /** Waits up to ten seconds for c, and fails with what, and the text drawn meanwhile, if it never comes. */
    static void until(String what, Cond c) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!c.ok()) {
            // The message carries the drawn text, to show what the screen held instead.
            if (System.currentTimeMillis() > end) { synchronized (rec.texts) { fail(what + " in " + rec.texts); } }
            Thread.sleep(5);
        }
    }

    static void await(String... all) throws Exception {
        // The log only grows until the next press, so the strings may be drawn in any order.
        for (final String s : all) { until("not drawn: " + s, () -> drawn(s)); }
    }

    static void press(int key, String... expect) throws Exception {
        // Clearing first means only text drawn after this key can satisfy the expected strings.
        synchronized (rec.texts) { rec.texts.clear(); }
        M.T.keyPressed(key);
        M.T.keyReleased(key);
        // M.KC going back to 0 is taken as the canvas having read the key.
        until("key not read", () -> M.KC == 0);
        await(expect);
    }

    static void type(String digits) throws Exception {
        // For "141600" this presses '1' expecting "1", then '4' expecting "14", and so on, so each
        // typed prefix must be echoed.
        for (int n = 1; n <= digits.length(); n++) { press(digits.charAt(n - 1), digits.substring(0, n)); }
    }

    /** The name form, once search2 has shown it with its commands; returns the one labelled label. */
    static Command formCommand(String label) throws Exception {
        java.lang.reflect.Method m = Displayable.class.getDeclaredMethod("getCommands");
        // getCommands is reached by reflection with setAccessible.
        m.setAccessible(true);
        final Command[] found = new Command[1];
        until("no command " + label, () -> {
            for (Object c : (Vector<?>) m.invoke(FW.F)) {
                // A command counts only once FW.CD is the form, so it is not taken before search2
                // has shown it.
                if (FW.CD == FW.F && ((Command) c).getLabel().equals(label)) { found[0] = (Command) c; }
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void t1_menu() throws Exception {
        // On "Поиск", '2' moves up and wraps to "Выход", drawn white.
        press('2', "Поиск", "Помощь", "О программе", "*Выход");
        press('8', "*Поиск");
        press('8', "*Помощь");
        press('2', "*Поиск");
    }

    @Test
    public void t2_searchByIndex() throws Exception {
        press('5', "*По индексу...");
        press('5', "Индекс:");
        type("141600");
        await("Клин", "Новый поиск");
        press('5', "Индекс:");
        press('*');
        press('9', "9");
        press('#');
        type("999123");
        await("Индекс не найден.");
        press('5', "Индекс:");
        type("141999");
        await("Индекс не найден.");
        press('4', "Выход в меню");
        press('5', "*Поиск");
    }

    @Test
    public void t3_searchByName() throws Exception {
        press('5', "*По индексу...");
        press('8', "*По названию...");
        press('5');
        Command search = formCommand("Поиск");
        ((TextField) FW.F.get(0)).setString("кал");
        synchronized (rec.texts) { rec.texts.clear(); }
        // Called on the test thread; it only stores LC, which search2 picks up from the canvas
        // thread.
        FW.fw.commandAction(search, FW.F);
        await("236000", "Калининград", "Искать дальше");
        // Only the first match is drawn until '5' asks for the next.
        assertFalse(drawn("Калуга"));
        press('5', "248000", "Калуга");
        press('5', "Больше ничего не найдено.", "100%");
        press('5', "*Поиск");
        press('5', "*По индексу...");
        press('8', "*По названию...");
        press('5');
        Command cancel = formCommand("Отмена");
        synchronized (rec.texts) { rec.texts.clear(); }
        FW.fw.commandAction(cancel, FW.F);
        await("*Поиск", "Выход");
        // Cancelling hands the display back to the canvas.
        assertEquals(M.T, FW.CD);
        press('5', "*По индексу...");
        press('8', "*По названию...");
        press('5');
        search = formCommand("Поиск");
        synchronized (rec.texts) { rec.texts.clear(); }
        FW.fw.commandAction(search, FW.F);
        await("*Поиск", "Выход");
        assertEquals(M.T, FW.CD);
    }

    @Test
    public void t4_help() throws Exception {
        press('8', "*Помощь");
        press('5', "[Инфо]");
        press('8');
        // The next page is taken as drawn once at least M.scr strings are logged.
        until("no page drawn", () -> rec.texts.size() >= M.scr);
        assertFalse(drawn("[Инфо]"));
        press('2', "[Инфо]");
        press('5', "*Помощь");
        press('2', "*Поиск");
    }

    @Test
    public void t5_about() throws Exception {
        press('8', "*Помощь");
        press('8', "*О программе");
        press('5', "[Программа]");
        press('5', "*О программе");
        press('2', "*Помощь");
        press('2', "*Поиск");
    }

    @Test
    public void t6_exit() throws Exception {
        press('2', "*Выход");
        // No release and no wait on M.KC, since this key ends the MIDlet.
        M.T.keyPressed('5');
        until("the MIDlet did not end", () -> org.microemu.MIDletBridge.getCurrentMIDlet() != FW.fw);
    }
}
