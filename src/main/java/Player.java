/*
 * Holds the player's position and movement state. GameWorld's key calls set speedX, climb, a jump
 * or a roll, and update, called once a frame by GameWorld, spends them as one-pixel steps, each
 * allowed only if world.hits finds the body free. Sideways moves take up to 4 pixels a frame, or 8
 * while rolling; on a ladder gravity stops and climb moves up to 3 a frame; otherwise speedY grows
 * by 1 a frame up to 12. status picks the animation row in LevelConfig.animSequences[0] and
 * animPos the entry, read through cell.
 */
import javax.microedition.lcdui.Canvas;

// The player: walks, jumps, climbs ladders, crouches and rolls through the world's tiles.
// x is the middle of its feet and y the line under them, in pixels; its body is 15 x 22.
public class Player {
  public boolean frozen = false; // 消息框显示时不动
  public boolean active = true; // 走进门后不再受控
  public int status = 0; // 0 站, 1 走, 2 跳, 3 爬, 4 蹲, 5 滚
  public int direction = 1; // 1 右, -1 左
  public int x, y;
  public int speedX = 0; // 按住的走向
  /**
   * Negative goes up; a jump starts at -10.
   */
  public int speedY = 0;
  public int jumpX = 0; // 斜跳的方向
  /**
   * -1 up, 1 down, 0 still; it moves the player only on ladder tiles.
   */
  public int climb = 0;
  public int rollLeft = 0;
  public boolean rollReady = false; // 按8键之后
  /**
   * Updates since the last setStatus, so each new status starts its animation at its first cell.
   */
  private int animPos = 0;
  private GameWorld world;

  public Player(GameWorld world, int x, int y) {
    this.world = world;
    this.x = x;
    this.y = y;
  }

  public void setStatus(int status, int direction) {
    this.status = status;
    this.direction = direction;
    animPos = 0;
  }

  /**
   * A jump keeps its status so the fall still lands through update; held moves and a roll are
   * dropped.
   */
  public void stop() {
    speedX = 0;
    climb = 0;
    rollLeft = 0;
    if (status != 2)
      status = 0;
  }

  public int cell() {
    byte[] sequence = LevelConfig.animSequences[0][status];
    // Wraps: the walking row {1, 2} at animPos 3 gives index 1, cell 2.
    return sequence[animPos % sequence.length];
  }

  public void keyPressed(int key) {
    // Taken by whatever key comes next, so only a left or right straight after crouching rolls.
    boolean roll = rollReady;
    rollReady = false;
    switch (key) {
    case -2:
    case Canvas.KEY_NUM4:
      walk(-1, roll);
      break;
    case -5:
    case Canvas.KEY_NUM6:
      walk(1, roll);
      break;
    case -1:
    case Canvas.KEY_NUM2:
      // Climbs up only from a ladder in the tile the feet stand in; otherwise jumps straight up.
      if (world.tileAt(x, y - 1) == 2)
        startClimb(-1);
      else
        jump(0);
      break;
    case -6:
    case Canvas.KEY_NUM8:
      // Climbs down from a ladder just under the feet; otherwise crouches unless in the air.
      if (world.tileAt(x, y) == 2) {
        startClimb(1);
      } else if (status != 2) {
        setStatus(4, direction);
        speedX = 0;
        rollReady = true;
      }
      break;
    case Canvas.KEY_NUM1:
      jump(-1);
      break;
    case Canvas.KEY_NUM3:
      jump(1);
      break;
    }
  }

  /**
   * rollReady is left alone here, so a crouch released and then a side key still rolls.
   */
  public void keyReleased(int key) {
    switch (key) {
    case -2:
    case Canvas.KEY_NUM4:
    case -5:
    case Canvas.KEY_NUM6:
      speedX = 0;
      if (status == 1)
        status = 0;
      break;
    case -1:
    case Canvas.KEY_NUM2:
    case -6:
    case Canvas.KEY_NUM8:
      climb = 0;
      if (status == 4)
        status = 0;
      break;
    }
  }

  private void walk(int dir, boolean roll) {
    if (roll) {
      setStatus(5, dir);
      rollLeft = 48; // 两格
    } else {
      speedX = dir;
      direction = dir;
      // In the air the jump status stays while speedX is set.
      if (status != 2)
        setStatus(1, dir);
    }
  }

  private void jump(int dir) {
    // Only from ground one pixel below or a ladder tile; jumpX then drives the sideways move until
    // landing or a ladder clears it.
    if (world.hits(x, y + 1) || world.tileAt(x, y) == 2) {
      speedY = -10;
      climb = 0;
      if (dir != 0) {
        jumpX = dir;
        direction = dir;
      }
      setStatus(2, direction);
    }
  }

  private void startClimb(int dir) {
    // Snaps to the tile's middle, e.g. x = 557 becomes 564.
    x = x / 24 * 24 + 12; // 对准梯子
    climb = dir;
    setStatus(3, direction);
  }

  private boolean step(int dx, int dy) {
    if (world.hits(x + dx, y + dy))
      return false;
    x += dx;
    y += dy;
    return true;
  }

  public void update() {
    animPos++;
    if (status == 5) {
      int moved = 0;
      // Up to 8 pixels a frame; a wall or using up rollLeft ends the roll, so 48 pixels last 6
      // frames.
      while (moved < 8 && step(direction, 0))
        moved++;
      rollLeft -= 8;
      if (moved < 8 || rollLeft <= 0)
        setStatus(0, direction);
    } else {
      int dx = jumpX != 0 ? jumpX : speedX;
      // Up to 4 pixels, stopping at the first blocked one.
      for (int n = 0; n < 4 && step(dx, 0); n++)
        ;
    }
    // 梯子上没有重力
    if ((world.tileAt(x, y - 1) == 2 || world.tileAt(x, y) == 2) && speedY >= 0) {
      speedY = 0;
      jumpX = 0;
      for (int n = 0; n < 3 && climb != 0 && world.tileAt(x, climb < 0 ? y - 1 : y) == 2 && step(0, climb); n++)
        ;
      if (status == 2)
        setStatus(0, direction);
      return;
    }
    // A jump at -10 rises 9, 8, ... 1 pixels over nine frames, 45 in all, then falls.
    speedY = Math.min(speedY + 1, 12);
    int dy = speedY > 0 ? 1 : -1;
    for (int n = 0; n < Math.abs(speedY); n++) {
      if (!step(0, dy)) {
        // Blocked while falling means landing: walk again if a side key is held, else stand; a
        // blocked rise hits a ceiling and just zeroes speedY.
        if (speedY > 0) { // 落地
          jumpX = 0;
          if (status == 2)
            setStatus(speedX != 0 ? 1 : 0, direction);
        }
        speedY = 0;
        break;
      }
    }
  }
}
