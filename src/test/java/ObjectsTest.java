/*
 * Starts a new level-0 game before each test, puts the player in a tile beside an object found by
 * type and variant, presses number keys (48 is KEY_NUM0, 50 KEY_NUM2, 53 KEY_NUM5, 55 KEY_NUM7, 57
 * KEY_NUM9) and checks the flags, object states, lives and canvas state. savedLevel reads the
 * first byte of record 1 of the game's record store directly, so the save is checked apart from
 * GameCanvas. The last test builds an AnimatedSprite by hand to check how an animation loops.
 */
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

// The level's objects answering the player: switches, gates, weapons, grenade, bomb and doors.
public class ObjectsTest {
  GameWorld world;

  @Before
  public void newGame() {
    world = Emulator.play(0);
  }

  /**
   * First match in the level's object list, or null if none.
   */
  AnimatedSprite object(int type, int variant) {
    for (AnimatedSprite obj : world.objects) {
      if (obj.type == type && obj.variant == variant)
        return obj;
    }
    return null;
  }

  static int savedLevel() throws Exception {
    RecordStore store = RecordStore.openRecordStore("myGame", false);
    int level = store.getRecord(1)[0];
    store.closeRecordStore();
    return level;
  }

  @Test
  public void switchOneOpensTheGatesWithItsCurtain() {
    WorldTest.placePlayer(4, 264);
    assertTrue(GameWorld.promptShown);
    assertEquals("按0键打开机关", GameWorld.message);
    Emulator.press(48);
    assertTrue(GameWorld.switchOneOn && GameWorld.gateTriggered && GameWorld.platformOneActive);
    assertFalse(GameWorld.switchTwoOn || GameWorld.platformTwoActive);
    assertTrue(GameWorld.switchOpened && GameWorld.curtainOn);
    // The key press is followed by an update that finds the switch on and so clears the prompt.
    assertFalse(GameWorld.promptShown);
    Emulator.waitFor(() -> !GameWorld.switchOpened);
    assertFalse(GameWorld.curtainOn);
    // Once the curtain has gone the gate (type 2, variant 0) is open at state 3 and no longer
    // blocks.
    assertEquals(3, object(2, 0).state);
    WorldTest.placePlayer(8, 264);
    Emulator.hold(-5);
    Emulator.frames(40);
    Emulator.release(-5);
    // The walk now stops at 14 * 24 - 8 = 328, where the body's right side (x + 7 = 335) meets
    // tile column 14.
    assertEquals(14 * 24 - 8, GameWorld.player.x);
  }

  @Test
  public void switchTwoStartsPlatformTwo() {
    WorldTest.placePlayer(26, 7 * 24);
    Emulator.press(48);
    assertTrue(GameWorld.switchTwoOn && GameWorld.platformTwoActive && GameWorld.curtainOn);
    assertFalse(GameWorld.switchOneOn || GameWorld.gateTriggered);
    AnimatedSprite platform = object(10, 1);
    int y = platform.posY;
    Emulator.frames(2);
    assertNotEquals(y, platform.posY);
  }

  @Test
  public void attackReachesOneTileOrThreeByWeapon() {
    WorldTest.placePlayer(13, 264);
    // From column 13 weapon 0 reaches the type 4 object; once it breaks (state 3) the next attack
    // cannot reach the type 6 one.
    Emulator.press(53);
    assertEquals(1, object(4, 0).state);
    Emulator.waitFor(() -> object(4, 0).state == 3);
    Emulator.press(53);
    assertEquals(0, object(6, 0).state);
    // 55 swaps to weapon 1, whose three-tile reach breaks the type 6 object.
    Emulator.press(55);
    Emulator.press(53);
    assertEquals(1, object(6, 0).state);
    Emulator.waitFor(() -> object(6, 0).state == 3);
    Emulator.press(53);
    assertEquals(0, object(5, 0).state);
  }

  @Test
  public void grenadeBurstsThreeTilesAhead() {
    WorldTest.placePlayer(13, 264);
    // The grenade bursts 72 pixels ahead at 13 * 24 + 12 + 72 = 396, hitting only the type 6
    // object within 24 pixels.
    Emulator.press(57);
    Emulator.waitFor(() -> world.grenadeLeft == 0);
    assertEquals(13 * 24 + 12 + 72, world.grenadeX);
    assertEquals(1, object(6, 0).state);
    assertEquals(0, object(4, 0).state);
    assertEquals(0, object(5, 0).state);
    // Thrown from column 15, the burst sets the bomb off (4 then 3) without costing a life.
    WorldTest.placePlayer(15, 264);
    Emulator.press(57);
    Emulator.waitFor(() -> object(5, 0).state == 4);
    Emulator.waitFor(() -> object(5, 0).state == 3);
    assertEquals(3, world.lives);
  }

  @Test
  public void burstingBombCostsALifeNearby() {
    // Attacking the bomb from column 17 sets it off close by; the canvas moves to state 16 and a
    // life is gone.
    WorldTest.placePlayer(17, 264);
    Emulator.press(53);
    assertEquals(4, object(5, 0).state);
    Emulator.waitFor(() -> GameCanvas.state == 16);
    assertEquals(2, world.lives);
  }

  @Test
  public void doorEndsTheLevelAndContinueResumesTheNext() throws Exception {
    WorldTest.placePlayer(29, 264);
    assertEquals("按2键开门", GameWorld.message);
    // y stays 264 because the door took the key before Player could jump.
    Emulator.press(50);
    assertTrue(GameWorld.doorTriggered);
    assertEquals(264, GameWorld.player.y);
    Emulator.waitFor(() -> GameWorld.doorMode == 1);
    assertFalse(GameWorld.player.active);
    // Walking in ends the level; the next one starts and the save record already holds 1.
    Emulator.waitFor(() -> GameCanvas.state == 9 && GameWorld.level == 1);
    assertEquals(1, savedLevel());
    Emulator.mainMenu();
    // Continue loads level 1 even with level set back to 0.
    GameWorld.level = 0;
    Emulator.press(-6);
    Emulator.press(-20);
    Emulator.waitFor(() -> GameCanvas.state == 9);
    assertEquals(1, GameWorld.level);
  }

  @Test
  public void lastDoorWinsAndClearsTheSave() throws Exception {
    // Level 1's door is the last one: the canvas passes through state 15 back to the menu, the
    // record holds 0 and Continue stays on the menu.
    world = Emulator.play(1);
    WorldTest.placePlayer(7, 8 * 24);
    Emulator.press(50);
    Emulator.waitFor(() -> GameCanvas.state == 15);
    Emulator.waitFor(() -> GameCanvas.state == 3);
    assertEquals(0, savedLevel());
    assertFalse(GameCanvas.hasSave);
    Emulator.press(-6);
    Emulator.press(-20);
    assertEquals(3, GameCanvas.state);
  }

  @Test
  public void aLoopingAnimationStartsAgainAtItsFirstEntry() {
    // Sprite 8, frame 1 steps through {1, 2, 3}; the fourth update wraps to 1.
    AnimatedSprite sprite = new AnimatedSprite();
    sprite.type = 7;
    sprite.spriteId = 8;
    sprite.frame = 1; // {1, 2, 3}
    int[] shown = new int[4];
    for (int i = 0; i < 4; i++) {
      sprite.update();
      shown[i] = sprite.seqIndex;
    }
    assertArrayEquals(new int[] { 1, 2, 3, 1 }, shown);
  }
}
