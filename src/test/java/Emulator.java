import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Starts GameMidlet in MicroEmulator (headless) and drives it with keys, as a player does.
public class Emulator {
  static void start() {
    if (GameMidlet.instance == null)
      Headless.main(new String[] { "--device", "device/device.xml", "--appclassloader", "system", "GameMidlet" });
    waitFor(() -> GameMidlet.game != null);
  }

  // Back at the main menu, from wherever the last test left the game.
  static void mainMenu() {
    start();
    waitFor(() -> GameCanvas.state == 3 || GameCanvas.state == 9 || GameCanvas.state == 11);
    if (GameCanvas.state == 9)
      press(-22);
    if (GameCanvas.state == 11) {
      press(-1);
      press(-20);
    }
    waitFor(() -> GameCanvas.state == 3);
    while (GameMidlet.game.cursor != 0)
      press(-1);
  }

  // New game (or the given level through a save and Continue), past the level message.
  static GameWorld play(int level) {
    mainMenu();
    if (level == 0) {
      press(-20);
    } else {
      GameWorld.level = level;
      GameCanvas.saveData(false);
      press(-6);
      press(-20);
    }
    waitFor(() -> GameCanvas.state == 9);
    press(-20);
    return GameMidlet.game.game;
  }

  static void press(int key) {
    hold(key);
    release(key);
  }

  static void hold(int key) {
    MIDletBridge.getMIDletAccess(GameMidlet.instance).getDisplayAccess().keyPressed(key);
    frames(1);
  }

  static void release(int key) {
    MIDletBridge.getMIDletAccess(GameMidlet.instance).getDisplayAccess().keyReleased(key);
    frames(1);
  }

  // Runs a change on the thread that paints and takes keys, between two frames.
  static void onGameThread(Runnable change) {
    boolean[] done = { false };
    Display.getDisplay(GameMidlet.instance).callSerially(() -> {
      change.run();
      done[0] = true;
    });
    waitFor(() -> done[0]);
  }

  static void frames(int count) {
    sleep(count * 100L);
  }

  private static void sleep(long millis) {
    try {
      Thread.sleep(millis);
    } catch (InterruptedException e) {
      throw new RuntimeException(e);
    }
  }

  static void waitFor(BooleanSupplier condition) {
    long end = System.currentTimeMillis() + 15000;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end)
        throw new AssertionError("timed out in state " + GameCanvas.state);
      sleep(10);
    }
  }
}
