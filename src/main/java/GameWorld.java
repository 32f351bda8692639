/*
 * Runs one level of play. init copies the level's size, start tile, tiles and object rows out of
 * GameAssets, builds an AnimatedSprite from each row, resets the static flags, lives and weapon,
 * and places a frozen Player under the level message. Each update moves the player, steps every
 * object while carrying a player who stands on a type 10 platform, flies the grenade, then checks
 * bombs, doors, prompts and falling out of the map. keyPressed turns number keys into switches,
 * attacks, weapon swaps, grenades and door openings, and passes the other keys to Player, whose
 * moves ask hits and blocked. draw sets the camera in PlayerStats, fills the visible tiles and
 * queues the sprites in GameAssets.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

// The level in play: its tiles, its objects, the player, the grenade and the flags the objects read.
public class GameWorld {
  /**
   * Static, so tests and the canvas reach it as GameWorld.player; init and every lost life that
   * leaves lives replace it with a new Player at the start.
   */
  public static Player player;
  /**
   * Index into GameAssets' per-level arrays, read by init, so it must be set before init runs; the
   * level message shows it plus one.
   */
  public static int level = 0;
  /**
   * Only the 0 key turns these on: variants 0 and 1 light switch one, any other variant switch
   * two; init clears them.
   */
  public static boolean switchOneOn, switchTwoOn; // 机关一, 机关二
  public static boolean gateTriggered, doorTriggered;
  /**
   * Only init puts it back to 0; while it is 1, update waits for the door's animation to reach
   * seqIndex 7 before changing the canvas.
   */
  public static byte doorMode = 0; // 1: 主角走进了门
  public static boolean platformOneActive, platformTwoActive;
  /**
   * The 0 key sets both together; drawSwitchEffect shows the text while curtainOn holds and clears
   * switchOpened once it no longer does.
   */
  public static boolean switchOpened, curtainOn; // 机关打开的效果
  /**
   * init sets messageShown and the first key clears it; promptShown is worked out again on every
   * update.
   */
  public static boolean messageShown, promptShown;
  /**
   * One string serves the level message and the switch and door prompts, whichever was set last.
   */
  public static String message = "";

  public int width, height; // 以格计, 每格24像素
  public byte[] tiles; // 0 空, 1 实, 2 梯子
  public AnimatedSprite[] objects;
  public int startX, startY;
  public int lives;
  public int weapon; // 0 近(1格), 1 远(3格)
  /**
   * grenadeLeft is the pixels still to fly, 0 when none is out; 8 a frame means a throw of 72
   * lasts 9 updates.
   */
  public int grenadeX, grenadeY, grenadeDir, grenadeLeft;

  public void init() {
    // The map file is read once for all levels, so a later level or a new game reuses the loaded
    // arrays.
    if (GameAssets.mapTiles == null)
      GameAssets.loadMap("/res/mapedit.init.bin");
    showLoading(50);
    short[] size = GameAssets.mapSizes[level];
    width = size[0];
    height = size[1];
    // Start tile to pixels: x is the tile's middle and y the line under its row, so tile (2, 10)
    // gives (60, 264) with the feet on that row's floor.
    startX = 12 + size[2] * 24;
    startY = 24 + size[3] * 24;
    tiles = GameAssets.mapTiles[level];
    objects = new AnimatedSprite[GameAssets.mapObjects[level].length];
    for (int i = 0; i < objects.length; i++) {
      objects[i] = new AnimatedSprite();
      // Each object reads its own row of 10 shorts.
      objects[i].loadConfig(GameAssets.mapObjects[level][i]);
    }
    // The flags are static and would otherwise carry over from the last level or game.
    switchOneOn = switchTwoOn = gateTriggered = doorTriggered = false;
    platformOneActive = platformTwoActive = switchOpened = curtainOn = promptShown = false;
    doorMode = 0;
    lives = 3;
    weapon = 0;
    grenadeLeft = 0;
    // Built only after startX and startY are set, since the Player starts there.
    player = new Player(this, startX, startY);
    message = "第" + (level + 1) + "关";
    messageShown = true;
    // keyPressed clears this along with messageShown on the first key.
    player.frozen = true;
    showLoading(100);
  }

  /**
   * serviceRepaints waits for the paint, so the canvas shows the new percentage before init
   * carries on.
   */
  private static void showLoading(int percent) {
    PlayerStats.loadPercent = percent;
    GameMidlet.game.repaint();
    GameMidlet.game.serviceRepaints();
  }

  /**
   * Only this world's references go; the map arrays stay in GameAssets until releaseMap.
   */
  public void release() {
    objects = null;
    tiles = null;
    grenadeLeft = 0;
  }

  /**
   * Anything outside the map counts as empty (0), so nothing stops a fall through the bottom; (60,
   * 263) reads tiles[10 * width + 2].
   */
  public int tileAt(int px, int py) {
    if (px < 0 || py < 0 || px >= width * 24 || py >= height * 24)
      return 0;
    return tiles[py / 24 * width + px / 24];
  }

  // Walls, the map's sides, closed gates, unbroken breakables and the platforms block.
  public boolean blocked(int px, int py) {
    // The sides block at any height, but above and below the map tileAt gives 0 and nothing
    // blocks.
    if (px < 0 || px >= width * 24 || tileAt(px, py) == 1)
      return true;
    for (int i = 0; i < objects.length; i++) {
      AnimatedSprite obj = objects[i];
      // A platform blocks around its centre: within half its frame width across and from posY -
      // frameHeight/2 up to just under posY + frameHeight/2.
      if (obj.type == 10) {
        if (Math.abs(px - obj.posX) * 2 < obj.frameWidth && py >= obj.posY - obj.frameHeight / 2
            && py < obj.posY + obj.frameHeight / 2)
          return true;
      } else if ((obj.type == 1 || obj.type == 2 || obj.type == 4 || obj.type == 6) && obj.state != 3
          && obj.posX / 24 == px / 24 && obj.posY / 24 == py / 24 && py >= 0) {
        return true;
      }
    }
    return false;
  }

  // Would the player's body, standing on (px, py), overlap anything that blocks?
  public boolean hits(int px, int py) {
    // Samples at heights 1, 8, 15 and 22 on both sides (x - 7 and x + 7), a 15 x 22 body; gaps
    // under 8 keep an 8-pixel platform from slipping between samples.
    for (int dy = 1; dy <= 22; dy += 7) { // 每7像素一点, 平台只有8像素高
      if (blocked(px - 7, py - dy) || blocked(px + 7, py - dy))
        return true;
    }
    return false;
  }

  /**
   * Compares tiles with the row the feet stand in: y is the line under them, so y = 264 gives row
   * 10, not 11.
   */
  private boolean at(AnimatedSprite obj) {
    return obj.posX / 24 == player.x / 24 && obj.posY / 24 == (player.y - 1) / 24;
  }

  private static boolean switchOn(AnimatedSprite obj) {
    return obj.variant < 2 ? switchOneOn : switchTwoOn;
  }

  private static boolean breakable(AnimatedSprite obj) {
    return obj.state == 0 && obj.type >= 4 && obj.type <= 6;
  }

  /**
   * Bombs (type 5) go to state 4; any other object goes to its own startState.
   */
  private static void hit(AnimatedSprite obj) {
    obj.state = obj.type == 5 ? 4 : obj.startState;
  }

  public void update() {
    if (player.active)
      player.update();
    for (int i = 0; i < objects.length; i++) {
      AnimatedSprite obj = objects[i];
      int oldY = obj.posY;
      // Worked out before obj.update, against the platform's old top; the feet may overhang by 7
      // on each side, the width of the hits samples.
      boolean riding = obj.type == 10 && player.y == obj.posY - obj.frameHeight / 2
          && Math.abs(player.x - obj.posX) * 2 < obj.frameWidth + 14;
      obj.update();
      if (riding)
        player.y += obj.posY - oldY;
    }
    if (grenadeLeft > 0) {
      grenadeX += 8 * grenadeDir;
      grenadeLeft -= 8;
      // 72 is a multiple of 8, so the count lands on 0 exactly; the burst hits every untouched
      // breakable within 24 pixels on both axes.
      if (grenadeLeft == 0) { // 爆炸
        for (int i = 0; i < objects.length; i++) {
          if (breakable(objects[i]) && Math.abs(objects[i].posX - grenadeX) <= 24
              && Math.abs(objects[i].posY - grenadeY) <= 24)
            hit(objects[i]);
        }
      }
    }
    // Reset every update so a prompt lasts only while the player stands at the object.
    promptShown = false;
    for (int i = 0; i < objects.length; i++) {
      AnimatedSprite obj = objects[i];
      // Measured from the body's middle (y - 12); the return skips the rest, as loseLife has
      // replaced the player or left the level.
      if (obj.type == 5 && obj.state == 1 && Math.abs(obj.posX - player.x) <= 24
          && Math.abs(obj.posY - (player.y - 12)) <= 24) {
        loseLife();
        return;
      }
      if (obj.type == 3) {
        // An opened door (state 3) in the player's tile takes the player in; it stops and no
        // longer answers keys.
        if (obj.state == 3 && doorMode == 0 && at(obj)) {
          doorMode = 1;
          player.active = false;
          player.stop();
        } else if (obj.state == 3 && doorMode == 1 && obj.seqIndex == 7) {
          GameMidlet.game.select(GameCanvas.GAME_CHANGE_INTRO);
        }
      }
      // Prompts for a switch not yet on or a closed door (state 0) in the player's tile.
      if (player.active && at(obj) && ((obj.type == 0 && !switchOn(obj)) || (obj.type == 3 && obj.state == 0))) {
        promptShown = true;
        message = obj.type == 0 ? "按0键打开机关" : "按2键开门";
      }
    }
    // 24 pixels past the map's last row.
    if (player.y - 24 > height * 24) // 掉出地图
      loseLife();
  }

  /**
   * The objects and flags stay as they are after a lost life; only the player starts over.
   */
  private void loseLife() {
    if (--lives > 0) {
      player = new Player(this, startX, startY);
      GameMidlet.game.select(GameCanvas.GAME_LOSE_LIFE);
    } else {
      GameMidlet.game.select(GameCanvas.GAME_EXIT_MAINMENU);
    }
  }

  public void keyPressed(int key) {
    // The first key after the level message only dismisses it, whatever the key.
    if (messageShown) {
      messageShown = false;
      player.frozen = false;
      return;
    }
    if (!player.active)
      return;
    switch (key) {
    case Canvas.KEY_NUM0:
      // Acts on every switch in the player's tile that is not yet on.
      for (int i = 0; i < objects.length; i++) {
        AnimatedSprite obj = objects[i];
        if (obj.type == 0 && at(obj) && !switchOn(obj)) {
          if (obj.variant < 2)
            switchOneOn = gateTriggered = platformOneActive = true;
          else
            switchTwoOn = platformTwoActive = true;
          switchOpened = curtainOn = true;
        }
      }
      break;
    case Canvas.KEY_NUM5: // 攻击前方最近的
      AnimatedSprite target = null;
      // Reach in whole tiles ahead along direction: weapon 0 accepts distance 1 only, weapon 1
      // distances 1 to 3; best shrinks with each match, so the nearest wins, e.g. facing right
      // from column 13, an object in column 14 has distance 1.
      int best = weapon == 0 ? 2 : 4;
      for (int i = 0; i < objects.length; i++) {
        AnimatedSprite obj = objects[i];
        int distance = (obj.posX / 24 - player.x / 24) * player.direction;
        if (breakable(obj) && obj.posY / 24 == (player.y - 1) / 24 && distance > 0 && distance < best) {
          best = distance;
          target = obj;
        }
      }
      if (target != null)
        hit(target);
      break;
    case Canvas.KEY_NUM7:
      weapon = 1 - weapon;
      break;
    case Canvas.KEY_NUM9:
      // One grenade at a time, thrown from the body's middle.
      if (grenadeLeft == 0) {
        grenadeX = player.x;
        grenadeY = player.y - 12;
        grenadeDir = player.direction;
        grenadeLeft = 72; // 三格
      }
      break;
    // Opening a closed door in the player's tile returns before Player sees the key, so it neither
    // jumps nor climbs.
    case -1:
    case Canvas.KEY_NUM2:
      for (int i = 0; i < objects.length; i++) {
        if (objects[i].type == 3 && objects[i].state == 0 && at(objects[i])) {
          doorTriggered = true;
          return;
        }
      }
      player.keyPressed(key);
      break;
    default:
      player.keyPressed(key);
    }
  }

  public void keyReleased(int key) {
    player.keyReleased(key);
  }

  public void draw(Graphics g) {
    // Drops whatever translation the last frame left, back to screen origin on a 176 x 208 screen.
    g.translate(-g.getTranslateX(), -g.getTranslateY());
    g.setColor(0x6b6f8e);
    g.fillRect(0, 0, 176, 208);
    // Centres on the player, 116 up from the feet, clamped to the map; max comes last, so a map
    // narrower than the screen gives 0, and x = 396 in a 32-tile map gives 308.
    PlayerStats.viewX = Math.max(0, Math.min(player.x - 88, width * 24 - 176));
    PlayerStats.viewY = Math.max(0, Math.min(player.y - 116, height * 24 - 208));
    g.translate(-PlayerStats.viewX, -PlayerStats.viewY);
    // Visits only tiles under the screen; +207 and +175 are its last visible pixel.
    for (int row = PlayerStats.viewY / 24; row <= (PlayerStats.viewY + 207) / 24 && row < height; row++) {
      for (int col = PlayerStats.viewX / 24; col <= (PlayerStats.viewX + 175) / 24 && col < width; col++) {
        if (tiles[row * width + col] == 1) {
          g.setColor(0x7a4a2a);
          g.fillRect(col * 24, row * 24, 24, 24);
        } else if (tiles[row * width + col] == 2) {
          g.setColor(0xc8a040);
          g.fillRect(col * 24 + 4, row * 24, 16, 24);
        }
      }
    }
    for (int i = 0; i < objects.length; i++)
      objects[i].render();
    // Queued at the body's middle and mirrored when facing left; GameCanvas draws the queue later
    // in depth order.
    GameAssets.drawSprite(0, player.status, player.x, player.y - 12, (byte) player.cell(), player.direction < 0,
        LevelConfig.surfaces[2]);
    if (grenadeLeft > 0)
      GameAssets.drawSprite(1, 0, grenadeX, grenadeY, (byte) 0, false, LevelConfig.surfaces[2]);
  }

  public static void drawSwitchEffect(Graphics g, int viewX, int viewY) {
    // Screen-relative text placed through the camera position passed in.
    if (curtainOn)
      GameAssets.drawOutlinedText(g, "机关已打开", viewX + 88, viewY + 96, Graphics.TOP | Graphics.HCENTER, 0, 0xffff00);
    else
      switchOpened = false;
  }

  // 消息框, in screen coordinates
  public static void drawMessageBox(Graphics g) {
    // Drawn in screen coordinates, whatever the camera left.
    g.translate(-g.getTranslateX(), -g.getTranslateY());
    g.setColor(0);
    g.fillRect(20, 150, 136, 30);
    g.setColor(0xffffff);
    g.drawRect(20, 150, 135, 29);
    GameAssets.drawText(g, message, 88, 157, Graphics.TOP | Graphics.HCENTER, 0xffffff);
  }
}
