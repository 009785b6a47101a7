/*
 * Drives whole play paths through Phone. Each test starts MIDlet1 in a headless MicroEmulator,
 * usually parks it on the main menu with the canvas hidden, then presses keys and paints steps. It
 * reads or writes MainScreen's private fields by reflection to check state numbers, cursors,
 * scores and the "RedLarK" record store. MainScreen.soundOn is static and outlives a test, so
 * soundBackOn restores it after each one. Tests that end the MIDlet poll MIDletBridge until the
 * current MIDlet is no longer the phone's.
 */
package jallatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** One test for each thing the player does, through MIDlet1 and MainScreen as the phone starts. */
public class PlayTest {

    /**
     * Runs after every test, so a test that switched the static sound flag off does not leave it
     * off for the tests after it.
     */
    @After
    public void soundBackOn() {
        MainScreen.soundOn = true;
    }

    /**
     * Each record holds one string written by writeUTF, so readUTF on the record's bytes gives it
     * back; record ids start at 1.
     */
    static String record(RecordStore store, int id) throws Exception {
        return new DataInputStream(new ByteArrayInputStream(store.getRecord(id))).readUTF();
    }

    /**
     * Polls up to 250 times at 20 ms, about 5 seconds, for the emulator to move away from this
     * phone's MIDlet, then fails if it has not.
     */
    static void exits(Phone phone) {
        for (int i = 0; i < 250 && MIDletBridge.getCurrentMIDlet() == phone.midlet; i++) {
            Phone.sleep(20);
        }
        assertNotSame(phone.midlet, MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void launchShowsSplashThenLogoThenMenu() {
        // Times the start against state 110 straight after construction, then 111, then menu state
        // 2.
        long start = System.currentTimeMillis();
        Phone phone = new Phone();
        assertEquals(110, phone.get("state"));
        phone.waitFor(111);
        long logo = System.currentTimeMillis();
        phone.waitFor(2);
        long menu = System.currentTimeMillis();
        // Splash and logo must each last at least 1900 ms.
        assertTrue(logo - start >= 1900 && menu - logo >= 1900);
        assertSame(phone.screen, phone.midlet.display.getCurrent());
    }

    @Test
    public void trialOverShowsTheNoticeNotTheGame() throws Exception {
        Phone phone = Phone.atMenu();
        // isMasTrialStarted is static, so reflection reads and writes it with a null receiver.
        Field started = Phone.field(MIDlet1.class, "isMasTrialStarted");
        Form launcher = new Form("");
        // Each pass clears the flag, shows a plain Form as the launcher's screen, calls startApp
        // as a relaunch would, and waits until the display leaves that Form. The test expects the
        // flag to stay false once a launch is refused, with an Alert current; 50 passes bound the
        // loop.
        for (int launch = 0; launch < 50 && started.getBoolean(null); launch++) {
            started.setBoolean(null, false);
            phone.midlet.showDisplayable(launcher);
            phone.waitUntilCurrent(launcher, true);
            phone.midlet.startApp();
            phone.waitUntilCurrent(launcher, false);
        }
        assertFalse(started.getBoolean(null));
        assertTrue(phone.midlet.display.getCurrent() instanceof Alert);
    }

    @Test
    public void mainMenuMovesAndOpensItsItem() {
        Phone phone = Phone.atMenu();
        // From the starting cursor 11, down gives 14 and up gives 11 again; -6 on item 11 opens
        // play in state 3 at level 1.
        phone.press(-2);
        assertEquals(14, phone.get("menuCursor"));
        phone.press(-1);
        assertEquals(11, phone.get("menuCursor"));
        phone.press(-6);
        assertEquals(3, phone.get("state"));
        assertEquals(1, phone.get("level"));
    }

    @Test
    public void playsTheFourLevels() {
        Phone phone = Phone.atMenu();
        // -5 on item 11 also opens play.
        phone.press(-5);
        assertEquals(3, phone.get("state"));
        phone.skipChapter();
        assertTrue(phone.get("storyTimer") > 25 && !phone.is("entering"));
        phone.step(7);
        int y = phone.get("charY");
        // Holding key 50 across a step and a repeat must lift the vampire more than 10 pixels (a
        // smaller charY is higher); after release, one step lets it sink again.
        phone.screen.keyPressed(50);
        phone.step(1);
        phone.screen.keyRepeated(50);
        assertTrue(phone.get("charY") < y - 10);
        phone.screen.keyReleased(50);
        y = phone.get("charY");
        phone.step(1);
        assertTrue(phone.get("charY") > y);
        // Level 1 had its chapter skipped above, so only later levels skip it here. Setting
        // stageTimer to stageLength makes one safe step end the stage.
        for (int level = 1; level <= 4; level++) {
            assertEquals(level, phone.get("level"));
            if (level > 1) {
                phone.skipChapter();
            }
            phone.set("stageTimer", phone.get("stageLength"));
            phone.safeStep(1);
            assertTrue(phone.is("stageEnded"));
            // Level 1 has one boss wave and later levels two, counted down to 1. In each wave
            // three bat pickups add 3 points and start the boss wave; after 85 safe steps bossDown
            // is expected only on the last wave.
            for (int wave = level == 1 ? 1 : 2; wave > 0; wave--) {
                int score = phone.get("score");
                phone.pickUp();
                phone.pickUp();
                phone.pickUp();
                assertEquals(score + 3, phone.get("score"));
                assertTrue(phone.is("bossWave"));
                phone.safeStep(85);
                assertEquals(wave == 1, phone.is("bossDown"));
            }
            // 25 more steps carry play to the next level; after level 4 the state is 7.
            phone.safeStep(25);
        }
        assertEquals(7, phone.get("state"));
    }

    @Test
    public void winGoesToNameEntryOrCongratulatesAndExits() {
        Phone phone = Phone.atMenu();
        phone.play();
        // Level 4 with the boss down and the wave timer at 109 makes one safe step finish the game
        // in state 7.
        phone.set("level", 4);
        phone.screen.loadStage();
        phone.set("bossDown", true);
        phone.set("bossWave", true);
        phone.set("bossWaveTimer", 109);
        phone.safeStep(1);
        assertEquals(7, phone.get("state"));
        // With a score of 1, the next step goes to name entry, state 201.
        phone.set("score", 1);
        phone.step(1);
        assertEquals(201, phone.get("state"));

        // With a score of 0 the win screen stays in 7 until -7 is pressed, and then the MIDlet
        // leaves.
        phone.set("state", 7);
        phone.set("score", 0);
        phone.step(1);
        assertEquals(7, phone.get("state"));
        phone.press(-7);
        phone.step(1);
        exits(phone);
    }

    @Test
    public void pauseStopsPlayAndResumes() {
        Phone phone = Phone.atMenu();
        // Hidden on the menu, the canvas stays there: there is no stage to resume.
        assertEquals(2, phone.get("state"));
        // -7 pauses play (9) and -6 resumes it (3). Showing the canvas again and then hiding it
        // puts a running stage back into pause, unlike the menu.
        phone.play();
        phone.press(-7);
        assertEquals(9, phone.get("state"));
        phone.press(-6);
        assertEquals(3, phone.get("state"));
        phone.midlet.showMainScreen();
        phone.waitUntilCurrent(phone.screen, true);
        phone.hide();
        assertEquals(9, phone.get("state"));
    }

    @Test
    public void lastLifeLostEndsTheGame() {
        Phone phone = Phone.atMenu();
        phone.play();
        // With one life left and phase 1, a kite on the vampire takes the last life within two
        // steps, giving state 4; -7 then opens name entry.
        phone.set("lives", 1);
        phone.set("phase", 1);
        phone.onVampire("kiteActive", "kite", 0, 6, 8);
        phone.step(2);
        assertEquals(4, phone.get("state"));
        phone.press(-7);
        assertEquals(201, phone.get("state"));
    }

    @Test
    public void nameEntrySavesNameAndScore() throws Exception {
        Phone phone = Phone.atMenu();
        phone.set("score", 42);
        phone.set("state", 201);
        // -4 and -2 change the name and -5 saves it, which returns to the menu on item 14. Record
        // 1 holds the name, a $, and the score.
        phone.press(-4, -2, -5);
        assertEquals(2, phone.get("state"));
        assertEquals(14, phone.get("menuCursor"));
        RecordStore store = RecordStore.openRecordStore("RedLarK", false);
        assertEquals("WXWWZ$42", record(store, 1));
        store.closeRecordStore();
        // With 42, 40, 30, 20 and 10 stored, a score of 5 is below all five and is not kept.
        for (int score = 10; score <= 40; score += 10) {
            phone.set("score", score);
            phone.set("state", 201);
            phone.press(-5);
        }
        // The earlier saves filled the five places, so record 5 still holds the 10.
        phone.set("score", 5);
        phone.set("state", 201);
        phone.press(-5);
        store = RecordStore.openRecordStore("RedLarK", false);
        assertEquals("WXWWZ$10", record(store, 5));
        store.closeRecordStore();
    }

    @Test
    public void highScoresShowTheStoreSortedAndReturn() throws Exception {
        Phone phone = Phone.atMenu();
        // Down and select open the high scores, and one painted step follows.
        phone.press(-2, -5);
        phone.step(1);
        RecordStore store = RecordStore.openRecordStore("RedLarK", false);
        assertEquals(5, store.getNumRecords());
        for (int id = 1; id <= 5; id++) {
            // Each of the five records is expected to hold name unknown with score 0.
            assertEquals("unknown$0", record(store, id));
        }
        store.closeRecordStore();
        phone.press(-7);
        assertEquals(2, phone.get("state"));
    }

    @Test
    public void helpShowsAndReturns() {
        Phone phone = Phone.atMenu();
        // Three downs open help (state 8), and -7 leaves it.
        phone.press(-2, -2, -2, -5);
        assertEquals(8, phone.get("state"));
        phone.step(1);
        phone.press(-7);
        assertEquals(2, phone.get("state"));
    }

    @Test
    public void aboutShowsAndReturns() {
        Phone phone = Phone.atMenu();
        // Two downs open about (31); here select, not -7, returns to the menu.
        phone.press(-2, -2, -5);
        assertEquals(31, phone.get("state"));
        phone.step(1);
        phone.press(-5);
        assertEquals(2, phone.get("state"));
    }

    @Test
    public void soundListAndStarKeySwitchSound() {
        Phone phone = Phone.atMenu();
        List list = phone.openSound();
        assertTrue(phone.waitUntilCurrent(list, true));
        // Choosing index 1 with selectCommand turns sound off and goes back to menu state 2.
        list.setSelectedIndex(1, true);
        phone.screen.commandAction((Command) phone.value("selectCommand"), list);
        assertFalse(MainScreen.soundOn);
        assertEquals(2, phone.get("state"));
        assertTrue(phone.waitUntilCurrent(phone.screen, true));

        // With the screen's midlet cleared, playHitSound throws NullPointerException if it reaches
        // the display. With sound off the call passes; after key 42 turns sound on, the same call
        // must throw.
        phone.screen.midlet = null;
        phone.screen.playHitSound();
        phone.press(42);
        assertTrue(MainScreen.soundOn);
        try {
            phone.screen.playHitSound();
            fail("with sound on, a hit plays the tone on the phone's display");
        } catch (NullPointerException expected) {
        }
    }

    @Test
    public void exitLeavesForTheLauncher() {
        Phone phone = Phone.atMenu();
        // Up once from item 11, then select, is Exit: state 5, and one painted step lets the
        // MIDlet leave.
        phone.press(-1, -5);
        assertEquals(5, phone.get("state"));
        phone.step(1);
        exits(phone);
    }
}
