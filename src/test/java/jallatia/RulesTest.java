/*
 * Checks single rules by calling MainScreen's own methods (checkCollisions, updateGame, the
 * drawing methods, commandAction) on a phone whose fields are set by reflection, rather than
 * playing through. stage loads a level and places the vampire at (10, 100), so its centre, 10
 * pixels in on each axis as onVampire counts it, is (20, 110). write overwrites records of the
 * "RedLarK" store with writeUTF strings; a null entry leaves that record as it was. As in the play
 * tests, soundBackOn resets the static sound flag after each test.
 */
package jallatia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Test;

/** The rules that play rests on, driven through MainScreen's own methods. */
public class RulesTest {

    @After
    public void soundBackOn() {
        MainScreen.soundOn = true;
    }

    /**
     * A game started from the menu and put on the given level, held in the pause state so that
     * the refresh thread leaves it alone, past its chapter text, the vampire in normal flight.
     */
    static Phone stage(int level) {
        Phone phone = Phone.atMenu();
        phone.press(-5);
        phone.set("state", 9);
        Phone.sleep(100);
        phone.set("level", level);
        phone.screen.loadStage();
        phone.set("entering", false);
        phone.set("storyTimer", 500);
        phone.set("animTick", true);
        phone.set("phase", 1);
        phone.set("charX", 10);
        phone.set("charY", 100);
        return phone;
    }

    /**
     * Gives the bytes of the text exactly as DataOutputStream.writeUTF lays them out, so
     * MainScreen's reads take them like its own records.
     */
    static byte[] utf(String text) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new DataOutputStream(bytes).writeUTF(text);
        return bytes.toByteArray();
    }

    static void write(String... records) throws Exception {
        RecordStore store = RecordStore.openRecordStore("RedLarK", false);
        // Array entry i - 1 goes to record id i. setRecord only replaces an existing record and
        // openRecordStore with false needs an existing store, so the store must be filled before
        // this is called.
        for (int id = 1; id <= records.length; id++) {
            if (records[id - 1] != null) {
                byte[] data = utf(records[id - 1]);
                store.setRecord(id, data, 0, data.length);
            }
        }
        store.closeRecordStore();
    }

    @Test
    public void menuRingWalksBothWaysAndOtherKeysOpenNothing() {
        Phone phone = Phone.atMenu();
        // Key 56 walks the ring forward from 11; after six presses i % 6 is 0 and the cursor is
        // back on 11. Key 50 then walks back, with 13 (ring[5]) first.
        int[] ring = {11, 14, 16, 12, 17, 13};
        for (int i = 1; i <= 6; i++) {
            phone.press(56);
            assertEquals(ring[i % 6], phone.get("menuCursor"));
        }
        for (int i = 5; i >= 0; i--) {
            phone.press(50);
            assertEquals(ring[i], phone.get("menuCursor"));
        }
        // Key 53 opens nothing on the menu, so the state stays 2.
        phone.press(53);
        assertEquals(2, phone.get("state"));
    }

    @Test
    public void pauseWaitsForTheChapterThenCyclesItsThreeItems() {
        Phone phone = Phone.atMenu();
        // -7 straight after play is refused while the chapter text shows, so the state stays 3.
        phone.press(-5, -7);
        assertEquals(3, phone.get("state"));
        phone.set("state", 9);
        // Key 56 cycles the pause cursor 1, 2, 3, 1, and key 50 goes from 1 back to 3.
        int[] down = {2, 3, 1};
        for (int cursor : down) {
            phone.press(56);
            assertEquals(cursor, phone.get("pauseCursor"));
        }
        phone.press(50);
        assertEquals(3, phone.get("pauseCursor"));
        // Up moves the cursor from 3 to 2, whose item returns to the menu. Back in pause, with the
        // cursor still on 2, down reaches item 3, which exits (state 5).
        phone.press(-1, -6);
        assertEquals(2, phone.get("state"));
        phone.set("state", 9);
        phone.press(-2, -6);
        assertEquals(5, phone.get("state"));
    }

    @Test
    public void nameEntryCursorAndLettersWrap() {
        Phone phone = Phone.atMenu();
        phone.set("state", 201);
        byte[] name = (byte[]) phone.value("playerName");
        // Key 52 moves left from 0 and wraps to 4, and key 53 moves right from 4 and wraps to 0.
        phone.press(52);
        assertEquals(4, phone.get("nameCursor"));
        phone.press(53);
        assertEquals(0, phone.get("nameCursor"));
        name[0] = 66;
        // Key 49 steps the letter byte 66, 65, 32, 95, 94; key 55 steps 95 forward to 65.
        int[] up = {65, 32, 95, 94};
        for (int letter : up) {
            phone.press(49);
            assertEquals(letter, name[0]);
        }
        name[0] = 95;
        phone.press(55);
        assertEquals(65, name[0]);
    }

    @Test
    public void highScoreSaveSortsAndDropsTheLowestAndARecordWithoutDollarKeepsItsScore()
            throws Exception {
        Phone phone = Phone.atMenu();
        // Painting in state 202 loads the table from the store, which must exist before write.
        phone.set("state", 202);
        phone.step(1);
        write("AAAAA$10", "BBBBB$20", "CCCCC$30", "DDDDD$40", "EEEEE$50");
        phone.set("score", 35);
        phone.set("state", 201);
        // Saving 35 over 10 to 50 drops the 10 and puts 35 third, under the name bytes the phone
        // starts with.
        phone.press(-5);
        phone.set("state", 202);
        phone.step(1);
        assertArrayEquals(new int[] {50, 40, 35, 30, 20}, phone.ints("highScores"));
        assertEquals("WWWWZ", ((String[]) phone.value("highNames"))[2]);

        // Record 1 is kept. Record 2 has no $, so its whole text becomes the name and place 2
        // keeps its score of 40.
        write(null, "nodollar");
        phone.step(1);
        assertArrayEquals(new int[] {50, 40, 35, 30, 20}, phone.ints("highScores"));
        assertEquals("nodollar", ((String[]) phone.value("highNames"))[1]);
    }

    @Test
    public void batsScoreHazardsCostALifeAndPhasesTwoAndThreeAreUntouchable() {
        Phone phone = stage(1);
        // A bat scores 1 and frees its slot without changing the phase.
        phone.onVampire("enemyFlags", "enemy", 0, 6, 8);
        phone.screen.checkCollisions(phone.g);
        assertEquals(1, phone.get("score"));
        assertEquals(0, phone.ints("enemyFlags")[0]);
        assertEquals(1, phone.get("phase"));

        phone.set("lives", 1);
        phone.onVampire("kiteActive", "kite", 0, 6, 8);
        // In phases 2 and 3 the kite costs no life; in phase 1 it sets phase 3.
        for (int phase = 2; phase <= 3; phase++) {
            phone.set("phase", phase);
            phone.screen.checkCollisions(phone.g);
            assertEquals(1, phone.get("lives"));
        }
        phone.set("lives", 3);
        phone.set("phase", 1);
        phone.screen.checkCollisions(phone.g);
        assertEquals(3, phone.get("phase"));
        // Drawing and updating in turn lets the fall play out; within 100 rounds it costs one life
        // and returns to phase 1.
        for (int i = 0; i < 100 && phone.get("lives") == 3; i++) {
            phone.screen.drawCharacter(phone.g);
            phone.screen.updateGame();
        }
        assertEquals(2, phone.get("lives"));
        assertEquals(1, phone.get("phase"));

        // charY 206, near the bottom of the 208-pixel-high screen, sets phase 3 with no hazard
        // near.
        phone.set("charY", 206);
        phone.screen.checkCollisions(phone.g);
        assertEquals(3, phone.get("phase"));
    }

    @Test
    public void everyHazardOfEveryLevelKnocksTheVampireDown() {
        // Each row gives the level, flag array, pool prefix and the dx, dy of the hazard's hit
        // point. The level-1 rows come first, so stage(1) needs no reload for them.
        Object[][] hazards = {
            {1, "lightningActive", "lightning", 5, 10},
            {1, "flyActive", "fly", 5, 5},
            {1, "guardAlive", "guard", 5, 5},
            {2, "flyerActive", "flyer", 5, 5},
            {3, "foodActive", "food", 16, 8},
            {3, "flyerActive", "flyer", 5, 5},
            {4, "flyerActive", "flyer", 5, 5},
        };
        Phone phone = stage(1);
        for (Object[] hazard : hazards) {
            if ((Integer) hazard[0] != phone.get("level")) {
                phone.set("level", hazard[0]);
                phone.screen.loadStage();
            }
            phone.set("phase", 1);
            phone.onVampire((String) hazard[1], (String) hazard[2], 0, (Integer) hazard[3], (Integer) hazard[4]);
            phone.screen.checkCollisions(phone.g);
            assertEquals(hazard[2] + " on level " + hazard[0], 3, phone.get("phase"));
            // Clearing the slot keeps this hazard from being what knocks the vampire down on the
            // next row.
            phone.ints((String) hazard[1])[0] = 0;
        }
    }

    @Test
    public void bossComesAfterStageLengthAndThreePickupsThenStartItsWave() {
        Phone phone = stage(1);
        // One short of stageLength, so one update leaves the stage running; the next update, after
        // a pickup, ends it.
        phone.set("stageTimer", phone.get("stageLength") - 1);
        phone.screen.updateGame();
        assertFalse(phone.is("stageEnded"));
        phone.onVampire("enemyFlags", "enemy", 0, 6, 8);
        phone.screen.checkCollisions(phone.g);
        assertEquals(3, phone.get("ammo"));
        phone.screen.updateGame();
        assertTrue(phone.is("stageEnded"));
        // The third pickup reaches 10 points, which brings a power item.
        phone.set("score", 7);
        // Once the stage has ended, each pickup lowers ammo through 2, 1 and 0, and the third
        // starts the boss wave.
        for (int pickup = 1; pickup <= 3; pickup++) {
            assertFalse(phone.is("bossWave"));
            phone.onVampire("enemyFlags", "enemy", 0, 6, 8);
            phone.screen.checkCollisions(phone.g);
            assertEquals(3 - pickup, phone.get("ammo"));
        }
        assertTrue(phone.is("bossWave"));
        // Up to 100 HUD draws must bring the power item.
        for (int i = 0; i < 100 && !phone.is("powerActive"); i++) {
            phone.screen.drawHud(phone.g);
        }
        assertTrue(phone.is("powerActive"));
    }

    @Test
    public void soundSelectStoresTheChoiceAndBackKeepsIt() {
        Phone phone = Phone.atMenu();
        List list = phone.openSound();
        // Back with index 0 selected keeps the flag as it was, off; select with the same index
        // then turns it on.
        MainScreen.soundOn = false;
        list.setSelectedIndex(0, true);
        phone.screen.commandAction((Command) phone.value("backCommand"), list);
        assertFalse(MainScreen.soundOn);
        assertTrue(phone.waitUntilCurrent(phone.screen, true));
        // Waits 300 ms so the state checked is the one the phone settles on after the list closes.
        Phone.sleep(300);
        assertEquals(2, phone.get("state"));
        phone.screen.commandAction((Command) phone.value("selectCommand"), list);
        assertTrue(MainScreen.soundOn);
    }

    @Test
    public void waveEnemyPastTheRightEdgeIsFreedAndEndsTheBarrage() {
        Phone phone = stage(1);
        phone.set("bossWave", true);
        phone.set("barrageActive", true);
        phone.set("bossY", 150);
        // Slot 70 at x 180 lies past the 176-pixel-wide screen.
        phone.ints("enemyFlags")[70] = 1;
        phone.ints("enemyX")[70] = 180;
        phone.screen.checkCollisions(phone.g);
        assertEquals(0, phone.ints("enemyFlags")[70]);
        assertFalse(phone.is("barrageActive"));
    }

    @Test
    public void levelFourShotThreeBouncesOffTheTop() {
        Phone phone = stage(4);
        // Drawn once from y -1, shot 3 ends at y 2, moving down again.
        phone.ints("boss4Alive")[3] = 1;
        phone.ints("boss4Y")[3] = -1;
        phone.screen.drawBossShots(phone.g);
        assertEquals(2, phone.ints("boss4Y")[3]);
    }

    @Test
    public void bossThreeAndFourShotsHitAtTheirCentre() {
        Phone phone = stage(3);
        for (int level = 3; level <= 4; level++) {
            String shot = "boss" + level;
            phone.set("level", level);
            phone.screen.loadStage();
            phone.set("phase", 1);
            phone.ints(shot + "Alive")[0] = 1;
            // The shot's hit point is 15 right of and 5 below its origin, so origin (5, 105) puts
            // it on the centre (20, 110).
            phone.ints(shot + "X")[0] = 20 - 15;
            phone.ints(shot + "Y")[0] = 110 - 5;
            phone.screen.checkCollisions(phone.g);
            assertEquals(shot, 3, phone.get("phase"));
        }
    }
}
