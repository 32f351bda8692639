import java.io.DataInputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

// Images, sprite sheets, the level map and the queue of sprites drawn in depth order.
public class GameAssets {
  public static Image[] images = new Image[2]; // 0 闪屏, 1 主菜单
  public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

  // 精灵图: one sheet a sprite id, its cells in a row, each cell cellWidths x cellHeights
  public static Image[] sheets = new Image[27];
  private static final short[] cellWidths = { 16, 8, 0, 0, 0, 24, 24, 24, 16, 24, 24, 24, 24, 24, 48,
      0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 24 };
  private static final short[] cellHeights = { 24, 8, 0, 0, 0, 24, 24, 24, 16, 24, 24, 24, 24, 24, 8,
      0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 24 };

  // 地图: per level {width, height, startX, startY}, the tiles and the object rows
  public static short[][] mapSizes;
  public static byte[][] mapTiles;
  public static short[][][] mapObjects;

  // 精灵队列
  public static int spriteCount = 0;
  public static int[] depths = new int[64];
  public static int[] drawOrder = new int[64];
  private static int[] queuedIds = new int[64];
  private static int[] queuedX = new int[64];
  private static int[] queuedY = new int[64];
  private static int[] queuedCells = new int[64];
  private static boolean[] queuedFlips = new boolean[64];

  public static void loadImages(byte type) {
    images[type] = loadImage(type == 0 ? "/res/splash.png" : "/res/menu.png");
  }

  // The menu draws only images[1], so type 0 loads nothing more; type 1 loads the sprite sheets.
  public static void loadResources(byte type) {
    if (type == 1) {
      for (int id = 0; id < sheets.length; id++) {
        if (cellWidths[id] > 0 && sheets[id] == null)
          sheets[id] = loadImage("/res/sprite" + id + ".png");
      }
    }
  }

  private static Image loadImage(String name) {
    try {
      return Image.createImage(name);
    } catch (Exception e) {
      throw new RuntimeException(name + ": " + e);
    }
  }

  /**
   * The map file holds every level, one after another, written with DataOutputStream: per level
   * the width and height in tiles, the player's start tile x and y (shorts), width * height tile
   * bytes row by row (0 empty, 1 solid, 2 ladder), the number of object rows (short), then 10
   * shorts a row in the order of AnimatedSprite.loadConfig.
   */
  public static void loadMap(String name) {
    try {
      DataInputStream in = new DataInputStream(GameAssets.class.getResourceAsStream(name));
      int count = LevelConfig.levelCount;
      mapSizes = new short[count][4];
      mapTiles = new byte[count][];
      mapObjects = new short[count][][];
      for (int level = 0; level < count; level++) {
        for (int i = 0; i < 4; i++)
          mapSizes[level][i] = in.readShort();
        mapTiles[level] = new byte[mapSizes[level][0] * mapSizes[level][1]];
        in.readFully(mapTiles[level]);
        mapObjects[level] = new short[in.readShort()][10];
        for (int row = 0; row < mapObjects[level].length; row++) {
          for (int i = 0; i < 10; i++)
            mapObjects[level][row][i] = in.readShort();
        }
      }
      in.close();
    } catch (Exception e) {
      throw new RuntimeException(name + ": " + e);
    }
  }

  public static void releaseMap() {
    mapSizes = null;
    mapTiles = null;
    mapObjects = null;
  }

  public static void releaseSprites() {
    for (int id = 0; id < sheets.length; id++)
      sheets[id] = null;
    spriteCount = 0;
  }

  public static void releaseResources() {
    images[0] = null;
    images[1] = null;
  }

  public static void shutdown() {
    releaseMap();
    releaseSprites();
    releaseResources();
  }

  public static void drawText(Graphics g, String s, int x, int y, int anchor, int colour) {
    g.setFont(font);
    g.setColor(colour);
    g.drawString(s, x, y, anchor);
  }

  public static void drawOutlinedText(Graphics g, String s, int x, int y, int anchor, int outlineColour,
      int colour) {
    drawText(g, s, x - 1, y, anchor, outlineColour);
    drawText(g, s, x + 1, y, anchor, outlineColour);
    drawText(g, s, x, y - 1, anchor, outlineColour);
    drawText(g, s, x, y + 1, anchor, outlineColour);
    drawText(g, s, x, y, anchor, colour);
  }

  public static void drawLeftSoftLabel(Graphics g, String s, int colour) {
    drawText(g, s, 2, 206, Graphics.LEFT | Graphics.BOTTOM, colour);
  }

  public static void drawRightSoftLabel(Graphics g, String s, int colour) {
    drawText(g, s, 174, 206, Graphics.RIGHT | Graphics.BOTTOM, colour);
  }

  // Queues a sprite centred on (x, y); GameCanvas sorts the queue by depth and draws it.
  public static void drawSprite(int spriteId, int frame, int x, int y, byte seqIndex, boolean flip, int depth) {
    int slot = spriteCount;
    queuedIds[slot] = spriteId;
    queuedX[slot] = x;
    queuedY[slot] = y;
    queuedCells[slot] = seqIndex;
    queuedFlips[slot] = flip;
    depths[slot] = depth;
    drawOrder[slot] = slot;
    spriteCount++;
  }

  public static void drawSprite(Graphics g, int slot) {
    int id = queuedIds[slot];
    short[] bounds = getFrameBounds(id, 0, queuedCells[slot]);
    g.drawRegion(sheets[id], bounds[0], bounds[1], bounds[2], bounds[3],
        queuedFlips[slot] ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE, queuedX[slot], queuedY[slot],
        Graphics.HCENTER | Graphics.VCENTER);
  }

  public static short[] getFrameBounds(int spriteId, int frame, int seqIndex) {
    return new short[] { (short) (seqIndex * cellWidths[spriteId]), 0, cellWidths[spriteId],
        cellHeights[spriteId] };
  }
}
