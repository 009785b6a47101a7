package jallatia;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts MIDlet1 in a headless MicroEmulator, as the phone's application manager does, and drives
 * its MainScreen as a player does: key codes, and paint on an off-screen Graphics where a test
 * needs game steps faster than the refresh thread gives them.
 */
class Phone {

    final MIDlet1 midlet;
    final MainScreen screen;
    final Graphics g;

    Phone() {
        Headless.main(new String[] {"--appclassloader", "system", "jallatia.MIDlet1"});
        midlet = (MIDlet1) MIDletBridge.getCurrentMIDlet();
        screen = midlet.mainScreen;
        g = Image.createImage(176, 208).getGraphics();
    }

    /**
     * A new phone past its splash and logo, on the main menu, with the canvas hidden so that only
     * the test paints it.
     */
    static Phone atMenu() {
        Phone phone = new Phone();
        phone.waitFor(2);
        phone.hide();
        return phone;
    }

    /**
     * Shows another screen over the canvas and waits for its hideNotify, which the phone queues
     * after the change of screen and before a call made serially after it.
     */
    void hide() {
        midlet.showDisplayable(new Form(""));
        waitUntilCurrent(screen, false);
        CountDownLatch hidden = new CountDownLatch(1);
        midlet.display.callSerially(hidden::countDown);
        try {
            hidden.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** From the menu: Play, then skip the chapter text. */
    void play() {
        press(-5);
        skipChapter();
    }

    /** Any key after step 25 skips the chapter text. */
    void skipChapter() {
        step(26);
        press(-3);
        step(1);
    }

    /** From the menu: up twice to Sound and select it, which opens the sound List. */
    List openSound() {
        press(-1, -1, -5);
        return (List) value("soundList");
    }

    void waitFor(int state) {
        for (int i = 0; i < 500 && get("state") != state; i++) {
            sleep(20);
        }
    }

    boolean waitUntilCurrent(Displayable displayable, boolean is) {
        for (int i = 0; i < 250 && (midlet.display.getCurrent() == displayable) != is; i++) {
            sleep(20);
        }
        return (midlet.display.getCurrent() == displayable) == is;
    }

    void press(int... keys) {
        for (int key : keys) {
            screen.keyPressed(key);
            screen.keyReleased(key);
        }
    }

    void step(int steps) {
        for (int i = 0; i < steps; i++) {
            screen.paint(g);
        }
    }

    /** A step in which nothing can hit the vampire: phase 2, kept from running out. */
    void safeStep(int steps) {
        for (int i = 0; i < steps; i++) {
            set("phase", 2);
            set("phaseTwoTimer", 0);
            step(1);
        }
    }

    /** Makes a slot of a pool live, its hit point (x + dx, y + dy) on the vampire's centre. */
    void onVampire(String flags, String pool, int slot, int dx, int dy) {
        ints(flags)[slot] = 1;
        ints(pool + "X")[slot] = get("charX") + 10 - dx;
        ints(pool + "Y")[slot] = get("charY") + 10 - dy;
    }

    /** Collects a bat: slot 0 of the enemies put on the vampire for one safe step. */
    void pickUp() {
        onVampire("enemyFlags", "enemy", 0, 6, 8);
        safeStep(1);
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    static Field field(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        }
    }

    Object value(String name) {
        try {
            return field(MainScreen.class, name).get(screen);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    int get(String name) {
        return (Integer) value(name);
    }

    boolean is(String name) {
        return (Boolean) value(name);
    }

    int[] ints(String name) {
        return (int[]) value(name);
    }

    void set(String name, Object value) {
        try {
            field(MainScreen.class, name).set(screen, value);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
