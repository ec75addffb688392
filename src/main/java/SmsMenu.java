/*
 * Keeps one shared purchase menu that builds a text message and sends it through the wireless
 * messaging API. getInstance creates the menu on first use, reading an identifier code from the
 * resource w.w. setChannel, or the '#' and '7' keys, open it with a channel. draw paints a dimmed
 * screen with that channel's lines and two soft-key labels, and the soft keys close it.
 * sendPurchaseSms turns the code and channel into the message body, and sendSms delivers it.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public class SmsMenu {
    private String channel;
    private String code;
    private String serial;
    private boolean active = false;
    private final String[] lifeHint = { "\u63097\u952e\u589e\u52a0\u751f\u547d" };
    /**
     * Both menus have five lines, so drawMenu's height measure taken from nextLevelMenu also fits
     * buyMenu.
     */
    private final String[] buyMenu = { "\u53d1\u9001\u77ed\u4fe1\u4e70\u547d", "", "\u8d44\u8d39:1\u5143", "\u786e\u5b9a\u952e:\u53d1\u9001", "\u53f3\u8f6f\u952e:\u8fd4\u56de" };
    private final String[] nextLevelMenu = { "\u8fdb\u5165\u7cbe\u5f69\u4e0b\u4e00\u5173", "", "\u8d44\u8d39:1\u5143", "\u786e\u5b9a\u952e:\u53d1\u9001", "\u53f3\u8f6f\u952e:\u8fd4\u56de" };
    private static SmsMenu instance;
    
    public boolean isActive() {
        return this.active;
    }
    
    public String getChannel() {
        return this.channel;
    }
    
    private SmsMenu() {
        this.serial = null;
        this.code = null;
        this.initCode();
    }
    
    /**
     * Reads three ints in order. The first is kept as serial, and all three build the code
     * G<first>W<second>PS<third>; for example, 12, 3 and 4 give G12W3PS4. A read error leaves
     * support null, so initCode falls back.
     */
    private String readSerial() {
        String support = null;
        final InputStream is = this.getClass().getResourceAsStream("w.w");

        final DataInputStream dis = new DataInputStream(is);
        if (is != null) {
            try {
                this.serial = String.valueOf(dis.readInt());
                support = "G" + this.serial + "W" + dis.readInt() + "PS" + dis.readInt();
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }
            finally {
                try {
                    dis.close();
                }
                catch (IOException ex2) {
                    ex2.printStackTrace();
                }
            }
        }
        return support;

    }
    
    /**
     * A missing or unreadable resource sets both serial and code to NOFILE, so code is never null
     * after construction.
     */
    private void initCode() {
        final String s = this.readSerial();
        if (s != null) {
            this.code = s;

        }
        else {
            this.serial = "NOFILE";
            this.code = "NOFILE";
        }
    }
    
    /**
     * Created on the first call; every later call returns the same object, so channel and active
     * persist between uses.
     */
    public static SmsMenu getInstance() {
        if (SmsMenu.instance == null) {
            SmsMenu.instance = new SmsMenu();
        }
        return SmsMenu.instance;
    }
    
    /**
     * Every body starts with YX plus code. Channel 01 ends the body with PM10, while 07, null or
     * any other channel ends it with PM12. Example: code G12W3PS4 on channel 07 sends
     * YXG12W3PS4PM12.
     */
    public boolean sendPurchaseSms() {
        final String portNum = "00000";
        String cmdDigits = this.code;
        String payload;
        if (this.channel != null && this.channel.equals("07")) {
            cmdDigits = "YX" + cmdDigits;
            payload = cmdDigits + "PM12";
        }
        else if (this.channel != null && this.channel.equals("01")) {
            cmdDigits = "YX" + cmdDigits;
            payload = cmdDigits + "PM10";
        }
        else {
            cmdDigits = "YX" + cmdDigits;
            payload = cmdDigits + "PM12";
        }
        return this.sendSms(portNum, payload);
    }
    
    /**
     * Returns true only when the message was sent and the connection then closed without error.
     * Any Throwable other than IOException gives false after closing. A null result from
     * newMessage, or an IOException, starts a new attempt with the same arguments and returns its
     * result.
     */
    private boolean sendSms(final String portNum, final String content) {
        MessageConnection c = null;
        boolean send = true;

        String url = "";
        TextMessage msg = null;
        try {
            url = "sms://" + portNum;

            c = (MessageConnection)Connector.open(url);
            if (c.newMessage("text") == null) {
                return this.sendSms(portNum, content);
            }
            msg = (TextMessage)c.newMessage("text");
            msg.setAddress(url);
            msg.setPayloadText("" + content);
            c.send(msg);
        }
        catch (IOException ioe) {
            return this.sendSms(portNum, content);
        }
        catch (Throwable e) {
            send = false;
        }
        if (c != null) {
            try {
                c.close();
                return send;
            }
            catch (Exception ex) {
                return false;
            }
        }
        return false;
    
    }
    
    public void setChannel(final String channel) {
        this.channel = channel;
        this.active = true;
    }
    
    /**
     * The overlay colour 0x88000000 is black with alpha 0x88, drawn with alpha processing so the
     * game shows through. The left label sits at the bottom-left, and the right label is
     * right-aligned by its measured width.
     */
    public void draw(final Graphics g) {
        fillRect(g, 0, 0, 176, 220, -2013265920);
        this.drawMenu(g);
        g.setColor(16777215);
        g.drawString("\u786e\u5b9a", 0, 220 - UiUtils.font.getHeight(), 0);
        g.drawString("\u8fd4\u56de", 176 - UiUtils.font.stringWidth("\u8fd4\u56de"), 220 - UiUtils.font.getHeight(), 0);
    }
    
    /**
     * '#' and '7' both select channel "07" and open the menu.
     */
    public void onKey(final int key) {
        // Key codes -6 and -7 both clear active and leave channel unchanged.
        switch (key) {
            case -7: {
                this.active = false;
                break;
            }
            case -6: {
                this.active = false;
                break;
            }
            case Canvas.KEY_POUND:
            case Canvas.KEY_NUM7: {
                this.setChannel("07");
                break;
            }
        }
    }
    
    /**
     * Centres the menu lines, but never lower than 20 pixels from the top: with a 16-pixel font,
     * (220 - 80) / 2 = 70 is cut to 20. channel must be set first, since equals is called on it. A
     * channel other than 07 or 01 draws no lines.
     */
    private void drawMenu(final Graphics g) {
        int offsetY = (220 - UiUtils.font.getHeight() * this.nextLevelMenu.length) / 2;
        if (offsetY > 20) {
            offsetY = 20;
        }
        if (this.channel.equals("07")) {
            UiUtils.drawCentered(g, this.buyMenu, offsetY);
        }
        else if (this.channel.equals("01")) {
            UiUtils.drawCentered(g, this.nextLevelMenu, offsetY);
        }
    }
    
    /**
     * Draws the hint in a band at the bottom of the 220-pixel screen, with the same translucent
     * overlay beneath it.
     */
    public void drawHint(final Graphics g) {
        fillRect(g, 0, 220 - this.lifeHint.length * UiUtils.font.getHeight(), 176, this.lifeHint.length * UiUtils.font.getHeight(), -2013265920);
        UiUtils.drawCentered(g, this.lifeHint, 220 - this.lifeHint.length * UiUtils.font.getHeight());
    }
    
    /**
     * Builds a width*height ARGB buffer of one colour and draws it with alpha processing.
     * width*height must be at least 1, since rgb[0] is written first.
     */
    public static void fillRect(final Graphics screenG, final int x, final int y, final int width, final int height, final int color) {
        final int[] rgb = new int[width * height];
        rgb[0] = color;
        // fill the buffer by doubling the already filled run
        int length;
        // Example for 5 pixels: copies of 1 and 2 pixels, then 1 pixel (the remainder, cut from
        // 4), fill indices 1, 2..3 and 4. About log2(n) arraycopy calls thus replace a per-pixel
        // loop.
        for (int filled = 1; filled < rgb.length; filled += length) {
            length = filled;
            if (filled + length > rgb.length) {
                length = rgb.length - filled;
            }
            System.arraycopy(rgb, 0, rgb, filled, length);
        }
        screenG.drawRGB(rgb, 0, width, x, y, width, height, true);
    }

}
