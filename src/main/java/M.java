import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Apart from the constructor and the event callbacks, every method is static and works only
 * through the static fields. The drawing methods call T.repaint and T.serviceRepaints, so T must
 * be set before R runs.
 */
public class M extends GameCanvas implements Runnable {

    /**
     * Passing false to GameCanvas keeps key events flowing to keyPressed, and every polling loop
     * depends on that for KC.
     */
    public M() {
            super(false);
            setFullScreenMode(true);
    }

    public static Graphics G;
    public static Image I;
    public static M T;
    public static Random RNG;

    /**
     * Anchor 20 is Graphics.TOP|Graphics.LEFT, and every drawImage and drawString call in this
     * class uses it.
     */
    public void paint(Graphics g) { g.drawImage(I, 0, 0, 20); }
    /**
     * Any exception thrown in R ends this thread without a message, so it ends the MIDlet too, as
     * the destroyApp call at the end of R would.
     */
    public void run() { try { R(); } catch (Exception e) { FW.fw.destroyApp(true); } }
    public static volatile int KC, KP;
    /**
     * KC latches the last key until a polling loop reads it and sets it back to 0. It is volatile,
     * and the loops clear it only when they read a key, so no press is lost. KP holds the key only
     * while it is down.
     */
    public void keyPressed(int key) { KP=KC=key; }
    public void keyReleased(int key) { KP=0; }

    public static int i;
    /**
     * wi and hi hold the size of I. line is the font height plus one pixel and gives the spacing
     * between text lines. scr is the number of text lines on one page of cout. nn is the character
     * code that forces a line break in lineEnd.
     */
    public static int wi, hi, line, scr, nn;
    /**
     * hh is half the small font's height, and only showmenu and showmenu2 set it. print, cout and
     * both search screens use it as their vertical unit, so a menu must be drawn before any of
     * them. key holds the last code taken from KC, and rep=-1 asks a menu loop to redraw.
     */
    public static int hh, key, rep;
    public static Image mouse, ms, mh, ma, mq, mb, m1, m2;
    public static Image right, up_arrow, scroll, dn_arrow, btn;
    /**
     * up and dn are the case tables for translate. str is the text that lineEnd, print and cout
     * work on.
     */
    public static String up, dn, str;
    public static InputStream res, res2;

    /**
     * Draws row a as the selected row (bold and white) when a equals mc, and otherwise in plain
     * blue. It sets both the font and the color for the drawString that follows it.
     */
    public static void menucolor(int a) throws Exception
    {
        if(a==mc)
        {
            G.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL));
            G.setColor(255,255,255);
        }
        else
        {
            G.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL));
            G.setColor(30,64,129);
        };
    };

    /**
     * mc is the highlighted row of whichever menu is showing: 0 to 3 in the main menu and 0 to 2
     * in the search menu. R reuses it for both menus.
     */
    public static int mc;

    /**
     * Draws the four-row main menu. Each row is 30 pixels tall, and a label's y is the row's
     * centre (15, 45, 75, 105) minus hh, which centres the text vertically.
     */
    public static void showmenu() throws Exception
    {
        G.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL));
        G.setColor(191,210,234);
        G.fillRect(0,0,wi,hi);
        G.setColor(147,196,247);
        // The highlight bar covers row mc, from y = mc*30 down 30 pixels. For example, mc=2 fills
        // y 60 to 89.
        G.fillRect(0,mc*30,wi,30);
        G.setColor(30,64,129);

        hh=G.getFont().getHeight()/2;

        G.drawImage(ms,3,3,20);
        G.drawImage(mh,3,33,20);
        G.drawImage(ma,3,63,20);
        G.drawImage(mq,3,93,20);

        menucolor(0); G.drawString("Поиск",32,15-hh,20);
        menucolor(1); G.drawString("Помощь",32,45-hh,20);
        menucolor(2); G.drawString("О программе",32,75-hh,20);
        menucolor(3); G.drawString("Выход",32,105-hh,20);
        // The pointer image sits at x=110, 25 pixels down inside the selected row.
        G.drawImage(mouse,110,25+mc*30,20);

        // Setting rep to 0 stops the menu loop from redrawing until a navigation key sets it back
        // to -1.
        rep = 0; T.repaint(); T.serviceRepaints();
    };

    /**
     * Uses the same 30-pixel row layout as showmenu, with three rows. The index and name rows both
     * show the search icon, with m1 and m2 drawn on top of it to tell them apart.
     */
    public static void showmenu2() throws Exception
    {
        G.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL));
        G.setColor(191,210,234);
        G.fillRect(0,0,wi,hi);
        G.setColor(147,196,247);
        G.fillRect(0,mc*30,wi,30);
        G.setColor(30,64,129);

        hh=G.getFont().getHeight()/2;

        G.drawImage(ms,3,3,20);
        G.drawImage(ms,3,33,20);
        G.drawImage(mb,3,63,20);
        G.drawImage(m1,12,5,20);
        G.drawImage(m2,12,35,20);

        menucolor(0); G.drawString("По индексу...",32,15-hh,20);
        menucolor(1); G.drawString("По названию...",32,45-hh,20);
        menucolor(2); G.drawString("Назад",32,75-hh,20);
        G.drawImage(mouse,110,25+mc*30,20);

        rep = 0; T.repaint(); T.serviceRepaints();
    };

    // returns the index where the screen line of str starting at pos2 ends,
    // wrapping at a space or at the line separator nn
    public static int lineEnd(int pos2) throws Exception
    {
        // spaces starts at pos2 and records the last space seen before the width limit is reached.
        int pos = pos2, maxpos = str.length(), spaces = pos2, x;
        // The limit wi-22 keeps text clear of the 19-pixel scroll column that cout draws at wi-19.
        // For example, with wi=128 a line stops before its width reaches 106 pixels.
        while((pos < maxpos & S.gc(str,pos) != nn & G.getFont().stringWidth(str.substring(pos2,pos)) < wi-22))
        {
            if (S.gc(str,pos) == 32) { spaces = pos; };
            pos++;
        };

        // When the loop stopped at the width limit, the break moves back to the last space, but
        // only if the word that starts there fits on a line by itself. A longer word is cut at pos
        // instead.
        if(spaces != pos & S.gc(str,pos) != nn) {
            x=spaces+1;
            while(S.gc(str,x) != 32 & x <= maxpos) { x++; };
            if (x < maxpos) { if (G.getFont().stringWidth(str.substring(spaces,x)) < wi-22) { pos = spaces; }; };
        };

        // A space or separator at the break is stepped over, so the next line does not begin with
        // it.
        if (S.gc(str,pos)==32 | S.gc(str,pos)==nn) { pos++; };

        return(pos);
    };

    /**
     * Shows str under a title bar as pages of scr lines, each line cut by lineEnd, with a scroll
     * bar on the right. Up and down keys move between pages, and a select key returns. hh must
     * already be set.
     */
    public static void cout(String title) throws Exception
    {
        Image upImg = Image.createImage("/up.png");
        Image lu = Image.createImage("/lu.png");

        int top,bottom,yy;
        int start=0, end=0, maxlen=0;

        boolean reload=true;
        // pages holds the start offset of each page visited, and pagen counts them. Going up pops
        // one entry, so the earlier page starts at exactly the same character. The array has room
        // for 20 entries.
        int[] pages = new int[20];
        int pagen=0;

        G.drawImage(upImg,0,0,20);
        G.drawImage(lu,0,0,20);

        G.setColor(30,64,129);
        G.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL));
        G.drawString(title,30,12-hh/2,20);
        G.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL));
        G.drawImage(Image.createImage("/ru.png"),wi-11,0,20);

        // ho is the height of the slider track, which runs from y=41 to hi-17, so 41 + ho = hi-17.
        int ho=hi-58;
        pages[pagen++]=start; int maxpos=str.length();
        while(true)
        {
            if(reload)
            {
                G.setColor(255,255,255);
                G.fillRect(0,24,wi-19,hi-24);
                G.setColor(0,0,0);
                // top and bottom are the character offsets of the first and last character on the
                // page. The slider is drawn from them.
                top=start;
                for(yy=0; yy < scr; yy++)
                {
                    end = lineEnd(start);
                    // When a line ends at a '~' separator, lineEnd has already stepped past it, so
                    // end-1 drops it from the drawn text.
                    if (S.gc(str,end-1)==nn) { G.drawString(str.substring(start,end-1),1,25+yy*line,20); }
                    else { G.drawString(str.substring(start,end),1,25+yy*line,20); };
                    start = end;
                };
                bottom = end;
                // maxlen is the longest page seen so far, counted in characters.
                if (maxlen < bottom-top) { maxlen = bottom-top; };
                G.drawImage(right,wi-19,38,20);
                G.drawImage(up_arrow,wi-19,24,20);
                G.setColor(208,224,240); G.drawLine(0,22,wi,22);
                G.setColor(174,199,230); G.drawLine(0,23,wi,23);
                G.drawImage(dn_arrow,wi-19,hi-17,20);
                // on the last page the slider keeps the length of the longest page
                if(bottom==maxpos) { top=bottom-maxlen; };
                // Offsets are scaled by ho/maxpos. For example, with ho=100, maxpos=1000, top=200
                // and bottom=400, the slider starts at y=61 and is 20 pixels long. The two btn
                // images mark its ends.
                G.drawImage(S.region(scroll,0,0,19,(bottom-top)*ho/(maxpos)),wi-19,41+top*ho/(maxpos),20);
                G.drawImage(btn,wi-20,41+top*ho/(maxpos),20);
                G.drawImage(btn,wi-20,41+bottom*ho/(maxpos)-1,20);
                reload = false;
                T.repaint(); T.serviceRepaints();
            };
            // Spins until keyPressed leaves a nonzero code in KC, then clears KC so the same press
            // is not handled twice.
            do {
                key=KC;
                if (key!=0) { KC=0; };
            } while (key==0);
            if(key==53 | key==-26 | key==-5) { break; };
            // Up works only when an earlier page exists. start is set back to the previous entry
            // in pages.
            if (((key==50 | key==-59 | key==-1) & pagen > 1)) { reload = true; pagen--; start = pages[pagen-1]; };
            // After drawing, start already equals end, so pushing end records where the page now
            // being shown begins. This does nothing on the last page, where end equals maxpos.
            if (((key==56 | key==-60 | key==-2 ) & end != maxpos)) { reload = true; pages[pagen++] = end; };
        };
    };

        /**
         * Characters with codes up to 1000, such as digits, spaces and Latin letters, are copied
         * unchanged. A code of 1105, for example, becomes 1. The result is built by concatenating
         * one character at a time.
         */
        public static String toData(String original)
        //  shifts Cyrillic characters down by 1104 into the form used by the data files
        throws Exception
        {
                String code = new String();
                String newcode = new String("");
                int x, y;

                // The loop counter is the static i, which translate and fromData also use. None of
                // these three may be called while another is running.
                y = original.length()-1; i = 0;

                while(y>=i)
                {
                        x=S.gc(original,i);
                        if (x > 1000) {
                                code = newcode + (char)(x-1104);
                                newcode = new String(code);
                        } else {
                                code = newcode + (char)x;
                                newcode = new String(code);
                        };
                        i++;
                };
                return(new String(newcode));
        }
        /**
         * Codes 0 to 59, which include the space and the digits, are copied unchanged. Every code
         * above 59 is raised by 1104, Latin letters included.
         */
        public static String fromData(String original)
        //  shifts characters above 59 up by 1104, restoring Cyrillic from the data files
        throws Exception
        {
                String code = new String();
                String newcode = new String("");
                int x, y;

                y = original.length()-1; i = 0;

                while(y>=i)
                {
                        x=S.gc(original,i);
                        if (x > 59) {
                                code = newcode + (char)(x+1104);
                                newcode = new String(code);
                        } else {
                                code = newcode + (char)x;
                                newcode = new String(code);
                        };
                        i++;
                };
                return(new String(newcode));
        }

        public static String translate(String str,String lang1,String lang2)
        //  maps each character found in lang1 to the character at the same place in lang2
        throws Exception
        {
                String code = new String();
                String newcode = new String();

                int n,k,x,y;

                y = str.length()-1;

                newcode = new String(""); k = lang1.length()-1;
                i =0;
                while(y>=i)
                {
                        code = str; x=S.gc(code,i);
                        // The first match in lang1 wins. Characters not in lang1 are copied
                        // unchanged, and lang2 must be at least as long as lang1. For example,
                        // translate("а",dn,up) gives "А".
                        for (n=0; k>=n; n++)
                        {
                                if(S.gc(lang1,n)==x) { x=S.gc(lang2,n); break; };
                        };
                        code = newcode + (char)x;
                        newcode = new String(code);
                        i++;
                };
                return(new String(newcode));
        }

        /**
         * y is counted in units of hh. Text narrower than wi-10 goes on one line at x=6. Wider
         * text is cut by lineEnd into exactly three lines, line pixels apart, and anything past
         * the third line is not drawn.
         */
        public static void print(String text, int y) throws Exception
        {
                if (G.getFont().stringWidth(text) < wi-10)
                {
                        G.drawString(text,6,y*hh,20);
                } else {
                        int s = 0, pos, x;
                        // lineEnd reads the static str, so this overwrites what str held before.
                        str = new String(text);
                        for(x=0; 2 >= x; x++)
                        {
                                pos = lineEnd(s);
                                G.drawString(str.substring(s,pos),6,y*hh+x*line,20);
                                s = pos;
                        };
                };
        };

        /**
         * Reads a six-digit index, looks it up in its data file and shows the name, then offers
         * "Выход в меню" or "Новый поиск". The outer loop repeats the whole screen for each new
         * search until the user chooses to exit.
         */
        public static void search() throws Exception
        {
                String acts[] = new String[2];

                // redraw=-1 means the digit field must be redrawn on the next pass.
                int redraw = 0;
                // done becomes -1 when the user chooses "Выход в меню", and that ends the outer
                // loop.
                int done = 0;

                while (true)
                {

                G.drawImage(Image.createImage("/up.png"),0,0,20);
                G.drawImage(Image.createImage("/lu.png"),0,0,20);
                // sel starts at 1, so "Новый поиск" is the default action.
                int sel = 1;
                acts[0] = "Выход в меню"; acts[1] = "Новый поиск";

                G.setColor(30,64,129);
                G.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL));
                G.drawString("Поиск",30,12-hh/2,20);
                G.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL));
                G.drawImage(Image.createImage("/ru.png"),wi-11,0,20);

                G.setColor(191,210,234);
                G.fillRect(0,24,wi,hi-24);
                G.setColor(255,255,255);
                int x = 8+G.getFont().stringWidth("Индекс:");
                int w = G.getFont().stringWidth("888888")+3;
                // The digit field sits just right of the "Индекс:" label. The result box below
                // starts at 28+6*hh and is 6*hh tall.
                G.fillRect(x,28,w,hh*2+2);
                G.fillRect(5,28+6*hh,wi-10,6*hh);
                G.setColor(0,0,0);
                G.drawString("Индекс:",5,30,20);
                G.drawString("Результат:",5,30+3*hh,20);

                String num = new String("");
                String subj = new String("");

                T.repaint(); T.serviceRepaints();

                int j;
                while (true)
                {
                        if (redraw == -1)
                        {
                                G.setColor(255,255,255);
                                G.fillRect(x,28,w,hh*2+2);
                                G.setColor(0,0,0);
                                G.drawString(num,x+1,30,20);
                                T.repaint(); T.serviceRepaints();
                                redraw=0;
                        };

                        j=0;

                        // wait for a key while blinking the text cursor
                        while (true) {
                        key=KC;
                        KC=0;

                                // Each pass sleeps 50 ms. The cursor is drawn at tick 5, erased at
                                // tick 10, and the counter is reset at tick 15, so the cursor
                                // shows for 250 ms out of every 750 ms. It sits 2 pixels past the
                                // digits already typed.
                                j++;
                                Thread.sleep(50);
                                if (j==5)
                                {
                                        G.setColor(0,0,0);
                                        G.drawLine(x+G.getFont().stringWidth(num)+2,28,x+G.getFont().stringWidth(num)+2,28+2*hh);
                                        T.repaint(); T.serviceRepaints();
                                }; if (j==10) {
                                        G.setColor(255,255,255);
                                        G.drawLine(x+G.getFont().stringWidth(num)+2,28,x+G.getFont().stringWidth(num)+2,28+2*hh);
                                        T.repaint(); T.serviceRepaints();
                                }; if (j==15) { j=0; };


                        if (key != 0) { break; } };
                        // Codes 48 to 57 are the characters '0' to '9', so each of these lines
                        // appends the digit that was pressed.
                        if (key ==48) { num=num + (char)48; redraw = -1; };
                        if (key ==49) { num=num + (char)49; redraw = -1; };
                        if (key ==50) { num=num + (char)50; redraw = -1; };
                        if (key ==51) { num=num + (char)51; redraw = -1; };
                        if (key ==52) { num=num + (char)52; redraw = -1; };
                        if (key ==53) { num=num + (char)53; redraw = -1; };
                        if (key ==54) { num=num + (char)54; redraw = -1; };
                        if (key ==55) { num=num + (char)55; redraw = -1; };
                        if (key ==56) { num=num + (char)56; redraw = -1; };
                        if (key ==57) { num=num + (char)57; redraw = -1; };
                        // These keys delete the last digit, and 42 is '*'. On an empty field they
                        // do nothing.
                        if (key ==-61 | key ==-3 | key==-8 | key ==42) { if(num.length() > 0) { num = num.substring(0,num.length()-1); redraw = -1; }; };
                        // 35 is '#', which clears every digit.
                        if (key ==35) { num = ""; redraw = -1; };
                        // Input ends as soon as the sixth digit is typed, with no confirm key. For
                        // example, "101000" gives file "101" and entry "000".
                        if (num.length()==6) { break; };
                };

                G.setColor(255,255,255);
                G.fillRect(x,28,w,hh*2+2);
                G.setColor(0,0,0);
                G.drawString(num,x+1,30,20);
                print("Идет поиск... ",11);
                T.repaint(); T.serviceRepaints();

                // the first three digits name the data file, the last three the entry in it
                String file = num.substring(0,3); file = new String(file);
                String what = num.substring(3,6); what = new String(what);

                // A null from S.open is handled like an index that was not found.
                res = S.open("/data/"+file);
                if(!(res == null))
                {
                        // Rows are read with S.nl until the row "#", which ends a data file's
                        // rows. A row's first three characters are the entry number, and the rest
                        // is its name in the data files' encoding.
                        while(true) {
                                String row = new String(S.nl(res));
                                if(row.compareTo("#") == 0) { subj = "Индекс не найден. ";  break; };
                                if(row.substring(0,3).compareTo(what) == 0) {
                                        subj = fromData(row.substring(3,row.length())) + (char)32;
                                        break;
                                };
                        };
                }
                else
                {
                        G.setColor(255,255,255);
                        G.fillRect(5,28+6*hh,wi-10,6*hh);
                        G.setColor(0,0,0);
                        subj = "Индекс не найден. ";
                };

                G.setColor(255,255,255);
                G.fillRect(5,28+6*hh,wi-10,6*hh);
                G.setColor(0,0,0);
                print(subj,11);

                // The action selector is centred horizontally at y = hi-24+hh.
                G.drawString("< "+acts[sel]+" >",(wi-G.getFont().stringWidth("< "+acts[sel]+" >"))/2,hi-24+hh,20);
                T.repaint(); T.serviceRepaints();
                S.close(res);
                                G.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL));
                                // Each tick sleeps 25 ms, and j counts ticks modulo 10. The
                                // brackets show for ticks 0 to 5 and are hidden for ticks 6 to 9,
                                // so the chosen action blinks. The left and right keys switch sel
                                // between the two actions.
                                while (true) {
                                        key=KC;
                                        KC=0;
                                        Thread.sleep(25);
                                        j++; j=j%10;
                                        if (key==52 | key==54 | key==-61 | key==-3 | key==-62 | key==-4) { sel=(sel+1)%2; };
                                        if (key==53 | key==-26 | key==-5) {
                                                if (sel == 0) { done = -1; };
                                                break;
                                        };
                                        G.setColor(191,210,234);
                                        G.fillRect(0,hi-24+hh,wi,24);
                                        G.setColor(30,64,129);
                                        if(j<6) { G.drawString("< "+acts[sel]+" >",(wi-G.getFont().stringWidth("< "+acts[sel]+" >"))/2,hi-24+hh,20);
                                        } else {
                                                G.drawString(acts[sel],(wi-G.getFont().stringWidth(acts[sel]))/2,hi-24+hh,20);
                                        };
                                        T.repaint(); T.serviceRepaints();
                                };
                // rep=-1 makes the search menu redraw on return. Any other choice clears the
                // screen in the next pass of the outer loop and starts a new search.
                if (done == -1) { rep = -1; break; };
                };
        }

        /**
         * Asks for a name on a form, then scans every data file listed in "/dir" for rows whose
         * name starts with that text. Each match is shown with its six-digit index until the user
         * stops, and a final message appears if the scan runs to the end.
         */
        public static void search2() throws Exception
        {
                String acts2[] = new String[2];

                int j=0;

                acts2[0] = "Выход в меню"; acts2[1] = "Искать дальше";
                String subj;
                int      prog=0;
                int maxWidth = wi-10;
                int count=0;
                int found=0;
                String findText="Ничего не найдено.";

                // FW.CD is assigned whatever was just passed to setCurrent, here and below. The
                // old FW.F is shown before FW.F is replaced by a new, empty form.
                Display.getDisplay(FW.fw).setCurrent(FW.F);
                FW.CD=FW.F;

                FW.F = new Form(new String());
                FW.F.setCommandListener(FW.fw);

                T.repaint(); T.serviceRepaints();
                FW.F.setTitle("Поиск индекса");
                // numId is the handle that FS.getText uses below to read the typed name.
                int numId = FS.addTextField("Введите название:","",20,0);
                // Shown only once it holds the field: a form takes its focus when it is shown.
                Display.getDisplay(FW.fw).setCurrent(FW.F);
                FW.CD=FW.F;
                Command searchCmd = new Command("Поиск", Command.OK,1);
                FW.CD.addCommand(searchCmd);

                Command cancelCmd = new Command("Отмена", Command.EXIT,0);
                FW.CD.addCommand(cancelCmd);
                T.repaint(); T.serviceRepaints();

                Command chosen = null;
                while (chosen == null) { chosen = FW.LC; if (chosen != null) { FW.LC = null; }; };
                FW.CD.removeCommand(searchCmd);
                FW.CD.removeCommand(cancelCmd);

                // The canvas is made current again before any drawing.
                Display.getDisplay(FW.fw).setCurrent(T);
                FW.CD=T;

                // Anything other than the "Отмена" command runs the search, once a name is typed.
                if (chosen != cancelCmd & FS.getText(numId).length() > 0) {

                subj = FS.getText(numId);
                // first letter upper case, the rest lower case, then into the data files' encoding
                subj=toData(translate(subj.substring(0,1),dn,up) + translate(subj.substring(1,subj.length()),up,dn));
                // w is the length of the encoded query, and rows are compared over at most that
                // many characters.
                int w=subj.length();

                Image upImg = Image.createImage("/up.png");
                Image lu = Image.createImage("/lu.png");

                G.drawImage(upImg,0,0,20);
                G.drawImage(lu,0,0,20);

                G.setColor(30,64,129);
                G.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL));
                G.drawString("Поиск",30,12-hh/2,20);
                G.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL));
                G.drawImage(Image.createImage("/ru.png"),wi-11,0,20);

                G.setColor(191,210,234);
                G.fillRect(0,24,wi,hi-24);

                G.setColor(30,64,129);
                // The progress bar sits in a frame at hh*8 that is 2*hh tall. The result box
                // starts at hh*13 and is 6*hh tall.
                G.drawRect(4,hh*8-1,wi-9,hh*2+1);
                G.setColor(255,255,255);

                G.fillRect(5,hh*8,wi-10,hh*2);
                G.fillRect(5,hh*13,wi-10,hh*6);

                G.setColor(191,210,234);
                G.fillRect(5,hh*8,maxWidth*prog/100,hh*2);

                G.setColor(0,0,0);
                G.drawString("Прогресс:",5,30,20);
                G.drawString("Результат:",5,hh*11,20);
                G.drawString(""+prog+"%",(wi-G.getFont().stringWidth(""+prog+"%"))/2,hh*8+1,20);
                T.repaint(); T.serviceRepaints();

                // "/dir" is read one S.nl line per data file, 224 lines in all.
                res2 = S.open("/dir");

                for(int dy=1; 224>=dy; dy++)
                {
                        String file = new String(S.nl(res2));
                        res=S.open("/data/"+file);
                        // found=-1 stops this loop, and the check after S.close(res) ends the scan.
                        while (found != -1)
                        {
                                String row = new String(S.nl(res));
                                if(row.compareTo("#") == 0) { break; };
                                count++;
                                // len is the length of the name after the three-digit entry
                                // number. Comparing min(len,w) characters gives a prefix match: a
                                // query "Моск" (w=4) matches the row name "Москва", but a name
                                // shorter than the query never matches.
                                int len = row.length()-3;
                                int x = len;
				if (x>=w) { x=w; };
                                if(row.substring(3,x+3).compareTo(subj) == 0)
                                {
                                G.setColor(255,255,255);
                                G.fillRect(5,hh*13,wi-10,hh*6);

                                G.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL));
                                // 43161 is the number of indexes in the database
                                prog=count*100/43161;

                                G.fillRect(5,hh*8,wi-10,hh*2);
                                G.fillRect(5,hh*13,wi-10,hh*6);

                                G.setColor(191,210,234);
                                G.fillRect(5,hh*8,maxWidth*prog/100,hh*2);

                                G.setColor(0,0,0);
                                G.drawString(""+prog+"%",(wi-G.getFont().stringWidth(""+prog+"%"))/2,hh*8+1,20);
                                // The index is drawn as the three-character file name followed by
                                // the row's three-digit number.
                                G.drawString(file+row.substring(0,3),6,13*hh,20);
                                print(fromData(row.substring(3,len+3)),15);
                                findText="Больше ничего не найдено.";
                                T.repaint(); T.serviceRepaints();

                                // sel starts at 1, so "Искать дальше" is the default. Choosing
                                // "Выход в меню" sets found to -1, which ends both scan loops.
                                int sel=1;
                                while (true) {
                                        key=KC;
                                        KC=0;
                                        Thread.sleep(25);
                                        j++; j=j%10;
                                        if (key==52 | key==54 | key==-61 | key==-3 | key==-62 | key==-4) { sel=(sel+1)%2; };
                                        if (key==53 | key==-26 | key==-5) {
                                                if (sel == 0) {
                                                        found = -1;
                                                };

                                        break; }; G.setColor(191,210,234);
                                        G.fillRect(0,hi-24+hh,wi,24);
				G.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL));
                                G.setColor(30,64,129);
                                if(j<6) { G.drawString("< "+acts2[sel]+" >",(wi-G.getFont().stringWidth("< "+acts2[sel]+" >"))/2,hi-24+hh,20);
                                } else {
                                        G.drawString(acts2[sel],(wi-G.getFont().stringWidth(acts2[sel]))/2,hi-24+hh,20);
                                };
                                T.repaint(); T.serviceRepaints();
                                };
                                // Clears the selector strip before the scan continues with the
                                // next row.
                                G.setColor(191,210,234);
                                G.fillRect(0,hi-24+hh,wi,24);
                                T.repaint(); T.serviceRepaints();
                                };
                        };
                        G.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL));
                        G.setColor(255,255,255);
                        G.fillRect(5,hh*8,wi-10,hh*2);

                        // count is the number of rows read so far across all files. For example,
                        // count=21580 gives 2158000/43161 = 49 percent.
                        prog=count*100/43161;

                        G.setColor(191,210,234);
                        G.fillRect(5,hh*8,maxWidth*prog/100,hh*2);

                        G.setColor(0,0,0);
                        G.drawString(""+prog+"%",(wi-G.getFont().stringWidth(""+prog+"%"))/2,hh*8+1,20);
                        T.repaint(); T.serviceRepaints();
                        S.close(res);
                        
                        if(found == -1) { break; };
                };

                // found is still 0 unless the user chose "Выход в меню" at a match. findText then
                // says whether any match was shown.
                if(found==0) {
                        G.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL));
                        prog=100;

                        G.setColor(191,210,234);
                        G.fillRect(5,hh*8,maxWidth*prog/100,hh*2);

                        G.setColor(255,255,255);
                        G.fillRect(5,hh*13,wi-10,hh*6);
                        
                        G.setColor(0,0,0);
                        print(findText,13);
                        G.drawString(""+prog+"%",(wi-G.getFont().stringWidth(""+prog+"%"))/2,hh*8+1,20);

                        G.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL));
                        // Only "Выход в меню" is offered here, so the left and right keys are
                        // ignored and any select key leaves.
                        int sel=0;
                        while (true) {
                                key=KC;
                                KC=0;
                                Thread.sleep(25);
                                j++; j=j%10;
                                if (key==53 | key==-26 | key==-5) { break; };
                                G.setColor(191,210,234);
                                G.fillRect(0,hi-24+hh,wi,24);
                                G.setColor(30,64,129);
                                if(j<6) { G.drawString("< "+acts2[sel]+" >",(wi-G.getFont().stringWidth("< "+acts2[sel]+" >"))/2,hi-24+hh,20);
                                } else {
                                        G.drawString(acts2[sel],(wi-G.getFont().stringWidth(acts2[sel]))/2,hi-24+hh,20);
                                };
                                T.repaint(); T.serviceRepaints();
                        };
                };

                };

                // rep=-1 makes the menus redraw. This also runs when the name entry was cancelled
                // or left empty.
                S.close(res2); rep = -1;
        };


        /**
         * Puts the help text, with its '~' line breaks, into str and shows it with cout. rep=-1
         * makes the main menu redraw afterwards. about works the same way with its own text.
         */
        public static void help() throws Exception
        {
            str = new String("[Инфо] ~Это база данных по почтовым индексам России. На данный момент в программе заложена информация по 43161 индексу. ~~[Управление] ~Джойстик или цифровые клавиши: 2 - вверх; 8 - вниз; 4 - влево; 6 - вправо; 5 - выбор. При вводе индекса, стереть предыдущую цифру можно нажав на джойстик влево или на * (на телефоне Sony Ericsson можно использовать специальную кнопку С). Кнопка # - стереть все цифры.  ~~[Поиск] ~Введите 6 цифр индекса и автоматически запустится поиск данного индекса. Результат отобразится на дисплее. При поиске по названию населенного пункта (отделения связи) наберите название или его часть и нажмите кнопку \"Поиск\". Если название состоит из двух и более слов, то набирайте только первое слово. Регистр букв значения не имеет. Все найденные варианты индексов будут по одному отображаться на дисплее. Поиск можно прервать на любом найденном варианте. ");
            cout("Помощь");
            rep = -1;
        };

        public static void about() throws Exception
        {
            str = new String("[Программа] ~Версия: ~PostID - RU 1.0.0 ~Cборка от 06.08.07 ~~[Авторы] ~Идея: ~Иван Петров ~~Кодинг и графика: ~Олег Смирнов ~~База данных: ~Иван Петров ~~[Контакты] ~Иван Петров (northwind) ~author-one.example ~~Олег Смирнов (fox) ~author-two.example ~~Павел Орлов (owl) ~www.forum.example  ~~[Дополнительно] ~Благодарности: ~Павлу Орлову за то что он познакомил нас, ради совместной работы. ");
            cout("О программе");
            rep = -1;
        };
        

        /**
         * Sets every static field, loads the images, then runs the main menu until "Выход" is
         * chosen. Select keys (53, -26, -5) open the highlighted entry. 50, -59 and -1 move up,
         * and 56, -60, -2 and -6 move down, with wrap-around.
         */
        public static void R() throws Exception
        {
            RNG = new Random();
            // Until the real images load below, each image field holds a 1x1 image, and the text
            // fields hold empty strings.
            KC = KP = mc = i = wi = hi = hh = key = scr = line = rep = 0;

            mouse = right = up_arrow = scroll = dn_arrow = btn = ms = mh =
            ma = mq = mb = m1 = m2 = Image.createImage(1,1);
            str = new String(); up = new String(); dn = new String(); nn = 0;
            res=null; res2=null;

            mc=0; rep=-1;
            wi=I.getWidth(); hi=I.getHeight();

            // '~' separates lines in the help and about texts
            nn=126;

            G.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL));
            line=G.getFont().getHeight()+1;
            // scr is the number of lines that fit below the 23-pixel header. For example, hi=160
            // with a font height of 13 gives line=14 and scr=137/14=9.
            scr=(hi-23)/line;

            mouse=Image.createImage("/arrow.png");
            right=Image.createImage("/right.png");
            up_arrow=Image.createImage("/up_arrow.png");
            scroll=Image.createImage("/scroll.png");
            dn_arrow=Image.createImage("/dn_arrow.png");
            btn=Image.createImage("/btn.png");

            ms=Image.createImage("/search.png");
            mh=Image.createImage("/help.png");
            ma=Image.createImage("/about.png");
            mq=Image.createImage("/quit.png");
            mb = Image.createImage("/back.png");
            m1 = Image.createImage("/123.png");
            m2 = Image.createImage("/abc.png");

            // dn and up list the same letters in the same order, so translate can map each letter
            // at index n to its partner at index n.
            dn=new String("абвгдеёжзийклмнопрстуфхцчшщьъыэюя");
            up=new String("АБВГДЕЁЖЗИЙКЛМНОПРСТУФХЦЧШЩЬЪЫЭЮЯ");
             
            while(true)
            {
                // rep starts at -1, so the first pass draws the menu, which also sets hh.
                if(rep == -1) { showmenu(); };

                do
                {
                        key=KC;
                        if (key!=0) { KC=0; };
                } while (key==0);
                
                if(key==53 | key==-26 | key==-5) 
                {
                    switch(mc)
                    {
                    case 0: // Search
                            rep=-1;
                            while(true)
                            {
                                if(rep == -1) { showmenu2(); };
                                do
                                {
                                    key=KC;
                                    if (key!=0) { KC=0; };
                                } while (key==0);

                                // (mc+5)%3 steps up with wrap-around, so row 0 goes to 2 and row 1
                                // goes to 0.
                                if (key ==50 | key==-59 | key==-1) { mc=(mc+5)%3; rep=-1; }
                                else if (key ==56 | key==-60 | key==-2 | key==-6) { mc=(mc+1)%3; rep=-1; }
                                else if(key==53 | key==-26 | key==-5)
                                    {
                                        // mc==2 ("Назад") runs neither search, and it still
                                        // returns to the main menu.
                                        if(mc==0) search();
                                        if(mc==1) search2();
                                        // mc is reset to 0, so the main menu comes back with
                                        // "Поиск" highlighted and the check for row 3 does not
                                        // fire.
                                        rep=-1; mc=0;
                                        break;
                                    };
                            };
                            break;
                    case 1: help(); break;
                    case 2: about(); break;
                    };

                    // Row 3 has no case in the switch, so selecting it leaves the menu loop.
                    if(mc==3) { break; };
                }
                else if (key ==50 | key==-59 | key==-1) { mc=(mc+7)%4; rep=-1; }
                else if (key ==56 | key==-60 | key==-2 | key==-6) { mc=(mc+1)%4; rep=-1; }
            };
        FW.fw.destroyApp(true);
        };
};
