/*
 * Starts a new level-0 game before each test and moves the player with held and released keys,
 * each frame being 100 ms in Emulator. placePlayer sets the feet to a tile's middle column and a
 * pixel row on the game thread, so no update sees half the change, then waits two frames. The
 * tests check position, status, the camera in PlayerStats, a platform ride, the pit and running
 * out of lives.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

// The world as the canvas drives it in level 1: moves, ladder, camera, platform, pit and game over.
public class WorldTest {
  GameWorld world;

  @Before
  public void newGame() {
    world = Emulator.play(0);
  }

  static void placePlayer(int col, int y) {
    Emulator.onGameThread(() -> {
      // Column to the tile's middle, e.g. column 8 gives x = 204.
      GameWorld.player.x = col * 24 + 12;
      GameWorld.player.y = y;
    });
    // Two frames let update run again, so prompts and falls answer the new spot.
    Emulator.frames(2);
  }

  @Test
  public void levelMessageHoldsTheWorldUntilAKey() {
    // Starts over without play's dismissing key, to see the message still up.
    Emulator.mainMenu();
    Emulator.press(-20);
    Emulator.waitFor(() -> GameCanvas.state == 9);
    Emulator.frames(3);
    assertTrue(GameWorld.messageShown && GameWorld.player.frozen);
    // Any key dismisses it, even one that would walk.
    Emulator.hold(-5);
    Emulator.frames(3);
    assertFalse(GameWorld.messageShown || GameWorld.player.frozen);
    assertEquals("第1关", GameWorld.message);
    assertEquals(GameMidlet.game.game.startX, GameWorld.player.x);
  }

  @Test
  public void walksWhileHeldAndStopsAtAClosedGate() {
    Emulator.hold(-5);
    Emulator.frames(3);
    Emulator.release(-5);
    int x = GameWorld.player.x;
    // Walking goes on only while -5 is held and stops on release with status back to 0.
    assertTrue(x > world.startX);
    Emulator.frames(2);
    assertEquals(x, GameWorld.player.x);
    assertEquals(0, GameWorld.player.status);
    // 52 (KEY_NUM4) walks back left.
    Emulator.hold(52);
    Emulator.frames(2);
    Emulator.release(52);
    assertTrue(GameWorld.player.x < x);
    placePlayer(8, 264);
    Emulator.hold(54);
    Emulator.frames(12);
    Emulator.release(54);
    // The closed gate's tile, column 10, stops the body at 10 * 24 - 8 = 232.
    assertEquals(10 * 24 - 8, GameWorld.player.x);
  }

  @Test
  public void jumpsAndLands() {
    // -1 jumps straight up and lands back on startY.
    Emulator.press(-1);
    assertTrue(GameWorld.player.y < world.startY);
    Emulator.waitFor(() -> GameWorld.player.status == 0);
    assertEquals(world.startY, GameWorld.player.y);
    // 51 (KEY_NUM3) jumps right more than two tiles, then stands still after landing.
    Emulator.press(51);
    Emulator.waitFor(() -> GameWorld.player.status == 0);
    assertEquals(world.startY, GameWorld.player.y);
    int x = GameWorld.player.x;
    assertTrue(x > world.startX + 48);
    Emulator.frames(2);
    assertEquals(x, GameWorld.player.x);
  }

  @Test
  public void climbsUpAndDownTheLadder() {
    placePlayer(23, 264);
    // 50 climbs the column 23 ladder up to 7 * 24 = 168, and the player stays there once released,
    // as ladders have no gravity.
    Emulator.hold(50);
    Emulator.waitFor(() -> GameWorld.player.y == 7 * 24);
    Emulator.release(50);
    Emulator.frames(3);
    assertEquals(7 * 24, GameWorld.player.y);
    // -6 climbs back down to 264.
    Emulator.hold(-6);
    Emulator.waitFor(() -> GameWorld.player.y == 264);
    Emulator.release(-6);
  }

  @Test
  public void crouchesThenRollsTwoTiles() {
    // 56 crouches while held; a following 54 rolls right exactly 48 pixels.
    Emulator.hold(56);
    assertEquals(4, GameWorld.player.status);
    Emulator.release(56);
    Emulator.press(54);
    Emulator.waitFor(() -> GameWorld.player.status == 0);
    assertEquals(world.startX + 48, GameWorld.player.x);
  }

  @Test
  public void cameraFollowsThePlayerWithinTheMap() {
    assertEquals(0, PlayerStats.viewX);
    // The start sits at the map's bottom: viewY clamps to 12 * 24 - 208 = 80.
    assertEquals(12 * 24 - 208, PlayerStats.viewY);
    placePlayer(16, 264);
    Emulator.frames(2);
    // Column 16 centres the camera: 396 - 88 = 308.
    assertEquals(16 * 24 + 12 - 88, PlayerStats.viewX);
    placePlayer(30, 264);
    Emulator.frames(2);
    // Column 30 clamps to the right edge, 32 * 24 - 176 = 592.
    assertEquals(32 * 24 - 176, PlayerStats.viewX);
  }

  @Test
  public void activePlatformMovesAndCarriesThePlayer() {
    AnimatedSprite platform = world.objects[9];
    Emulator.onGameThread(() -> {
      GameWorld.platformOneActive = true;
      GameWorld.player.x = platform.posX;
      // Set together on the game thread, so the first update already sees the player standing on
      // the active platform.
      GameWorld.player.y = platform.posY - 4;
    });
    Emulator.frames(5);
    assertNotEquals(8 * 24 + 12, platform.posY);
    // The player keeps the same 4 pixels above posY as the platform moves, so it was carried.
    assertEquals(platform.posY - 4, GameWorld.player.y);
  }

  @Test
  public void fallingIntoThePitCostsALife() {
    // Column 20 at 240 drops into the pit; a life goes and the next player starts at the start
    // tile.
    placePlayer(20, 240);
    Emulator.waitFor(() -> GameCanvas.state == 16);
    assertEquals(2, world.lives);
    Emulator.waitFor(() -> GameCanvas.state == 9);
    assertEquals(world.startX, GameWorld.player.x);
    assertEquals(world.startY, GameWorld.player.y);
  }

  @Test
  public void losingTheLastLifeEndsTheGame() {
    // With one life left, the pit ends the game and the canvas returns to the menu.
    world.lives = 1;
    placePlayer(20, 240);
    Emulator.waitFor(() -> GameCanvas.state == 10);
    Emulator.waitFor(() -> GameCanvas.state == 3);
    // The world's objects are gone, showing release ran on the way out.
    assertNull(world.objects);
    world.release();
  }
}
