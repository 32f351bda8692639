/*
 * Drives the running MIDlet through Emulator, starting each test at the main menu, and checks
 * GameCanvas's state numbers, the menu cursor, the load percentage and which images GameAssets
 * holds after each move. Tests that need a game start one with Emulator.play.
 * spritesAreDrawnInDepthOrder also calls the canvas's private drawSprites by reflection to check
 * the queue's order and that drawing empties it.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

// The menu jobs: splash, main menu, new game, continue, help, pause and exit.
public class MenuTest {
  @Before
  public void atMainMenu() {
    Emulator.mainMenu();
  }

  @Test
  public void menuBoxWrapsOverFourItems() {
    // Four items: -1 from item 0 lands on 3, and -6 from 3 wraps to 0.
    Emulator.press(-1);
    assertEquals(3, GameMidlet.game.cursor);
    Emulator.press(-6);
    assertEquals(0, GameMidlet.game.cursor);
  }

  @Test
  public void newGameLoadsLevelZero() {
    Emulator.press(-20);
    Emulator.waitFor(() -> GameCanvas.state == 8);
    // init sets 100 as its last loading step.
    assertEquals(100, PlayerStats.loadPercent);
    Emulator.waitFor(() -> GameCanvas.state == 9);
    assertEquals(0, GameWorld.level);
    assertTrue(GameWorld.messageShown);
  }

  @Test
  public void continueLoadsTheSavedLevelOnly() {
    GameWorld.level = 0;
    // A save made with saveData(true) leaves Continue where it was; one made with saveData(false)
    // at level 1 loads level 1 even after level is set back to 0.
    GameCanvas.saveData(true);
    Emulator.press(-6);
    Emulator.press(-20);
    assertEquals(3, GameCanvas.state);
    GameWorld.level = 1;
    GameCanvas.saveData(false);
    GameWorld.level = 0;
    Emulator.press(-20);
    Emulator.waitFor(() -> GameCanvas.state == 9);
    assertEquals(1, GameWorld.level);
    // Width 10 comes from level 1's map row, showing the map was read for the saved level.
    assertEquals(10, GameMidlet.game.game.width);
  }

  @Test
  public void helpTurnsPagesAndGoesBack() {
    // Two -6 presses reach item 2, which opens help.
    Emulator.press(-6);
    Emulator.press(-6);
    Emulator.press(-20);
    assertEquals(5, GameCanvas.state);
    // Four pages forward stop at 3, so the page count caps; -2 turns one back and -21 returns to
    // the menu.
    for (int i = 0; i < 4; i++)
      Emulator.press(-5);
    assertEquals(3, GameMidlet.game.cursor);
    Emulator.press(-2);
    assertEquals(2, GameMidlet.game.cursor);
    Emulator.press(-21);
    assertEquals(3, GameCanvas.state);
  }

  @Test
  public void pauseResumesHelpsAndLeaves() {
    Emulator.play(0);
    Emulator.press(-22);
    assertEquals(11, GameCanvas.state);
    Emulator.press(-20);
    assertEquals(9, GameCanvas.state);
    Emulator.press(-22);
    Emulator.press(-6);
    Emulator.press(-20);
    assertEquals(5, GameCanvas.state);
    Emulator.press(-21);
    assertEquals(11, GameCanvas.state);
    Emulator.press(-1);
    Emulator.press(-20);
    assertEquals(3, GameCanvas.state);
    // Leaving a game releases the sprite sheets but keeps the menu image; the new game reloads
    // them with fresh lives and start position.
    assertNull(GameAssets.sheets[0]);
    assertNotNull(GameAssets.images[1]);
    GameWorld world = Emulator.play(0);
    assertNotNull(GameAssets.sheets[0]);
    assertEquals(3, world.lives);
    assertEquals(world.startX, GameWorld.player.x);
  }

  @Test
  public void hidingTheGamePausesAndStopsThePlayer() {
    Emulator.play(0);
    Emulator.hold(-5);
    // Called on the game thread so it cannot interleave with an update; the held -5 must be
    // dropped along with the walk.
    Emulator.onGameThread(() -> GameMidlet.game.hideNotify());
    assertEquals(11, GameCanvas.state);
    assertEquals(0, GameWorld.player.speedX);
    assertEquals(0, GameWorld.player.status);
  }

  @Test
  public void spritesAreDrawnInDepthOrder() throws Exception {
    Image image = Image.createImage(176, 208);
    Graphics g = image.getGraphics();
    GameAssets.loadResources((byte) 1);
    // Queued in mixed depth order at one point; the player's sheet, at depth 20, must be drawn
    // last and show on top.
    GameAssets.drawSprite(0, 0, 20, 20, (byte) 0, false, 20);
    GameAssets.drawSprite(5, 0, 20, 20, (byte) 0, false, 0);
    GameAssets.drawSprite(13, 0, 20, 20, (byte) 0, false, 10);
    java.lang.reflect.Method drawSprites = GameCanvas.class.getDeclaredMethod("drawSprites", Graphics.class);
    drawSprites.setAccessible(true);
    drawSprites.invoke(GameMidlet.game, g);
    int[] top = new int[1], sheet = new int[1];
    image.getRGB(top, 0, 1, 20, 20, 1, 1);
    GameAssets.sheets[0].getRGB(sheet, 0, 1, 0, 0, 1, 1);
    assertEquals(sheet[0], top[0]);
    // Drawing empties the queue.
    assertEquals(0, GameAssets.spriteCount);
  }

  @Test
  public void exitDestroysTheMidletAndAStartShowsTheSplash() {
    // -1 from item 0 wraps to the last item; the key is only held, as the MIDlet is gone before a
    // release.
    Emulator.press(-1);
    Emulator.hold(-20);
    assertNull(GameMidlet.instance);
    assertNull(GameAssets.images[1]);
    // A fresh start shows the splash image first and loads the menu image on reaching the menu.
    Emulator.start();
    assertEquals(0, GameCanvas.state);
    assertNotNull(GameAssets.images[0]);
    Emulator.waitFor(() -> GameCanvas.state == 3);
    assertNotNull(GameAssets.images[1]);
  }
}
