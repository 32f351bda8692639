/*
 * Runs a MIDP game screen as a state machine keyed by the byte `state`. A background thread ticks
 * about every 90 ms: it calls updateState for per-state logic, then repaints synchronously.
 * keyPressed sends keys to a handler for the current state. Handlers change screens through
 * select, which loads assets for the target state, resets `cursor` and records the outgoing state
 * in `prevState`. Several timed screens (fades, win, lose-life, curtain) advance inside paint by
 * counting frames. Progress is saved as a single level byte in record store "myGame".
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

public class GameCanvas extends Canvas implements Runnable {
  // 画面状态
  private static final byte GAME_INTRO = 0;
  private static final byte GAME_INTRO_MUSIC = 1;
  private static final byte GAME_MAINMENU = 3;
  private static final byte GAME_VIEW_HELP = 5;
  private static final byte GAME_VIEW_ABOUT = 6;
  private static final byte GAME_VIEW_LOADING = 7;
  private static final byte GAME_VIEW_LOADING_END = 8;
  private static final byte GAME_SCREEN = 9;
  static final byte GAME_EXIT_MAINMENU = 10;
  private static final byte GAME_PAUSE = 11;
  private static final byte GAME_VIEW_QUITMENU = 12;
  static final byte GAME_CHANGE_INTRO = 14;
  private static final byte GAME_OVER_INTRO = 15;
  static final byte GAME_LOSE_LIFE = 16;

  // 软键键值
  private static final int LEFT_SOFTKEY = -21;
  private static final int RIGHT_SOFTKEY = -22;

  /**
   * Loop flag for run; cleared only when Exit is chosen from the main menu.
   */
  private boolean running = true;
  private Thread thread;
  /**
   * True while keyPressed runs, so run skips that tick's update and repaint instead of
   * interleaving with a handler that is switching state.
   */
  private boolean keyBusy = false; // 按键处理中
  public static byte state = 0; // 当前状态
  public static byte prevState = 0; // 游戏的前一个状态
  /**
   * Reused by state: menu selection, help page index, intro frame count and level-change frame
   * count; select resets it to 0.
   */
  public int cursor = 0;
  public static int tick = 0;
  public static boolean musicOn = false; // musicAnswered的值
  public static boolean musicAnswered = false;
  /**
   * Frame counter for playTransition; reset to 0 when the transition selects its target.
   */
  public static byte fadeStep = 0;
  public String[] blankLabels = { "", "", "", "" };
  public String pauseMenuItems[] = { "返回游戏", "帮助菜单", "回主菜单" };
  public GameWorld game;
  private static final String[] aboutLines = { "示例游戏工作室", "网址：", "www.studio.example",
      "客服电话：", "000-00000000", "客服邮箱：", "help@studio.example" };
  public static final String[] helpLines = { "游戏帮助", "", "方向键左和数字键4:", "往左运动",
      "方向键右和数字键6:", "往右运动", "方向键上和数字键2:", "跳跃,上爬 ", "方向键下和数字键8:", "下爬或下蹲",
      "数字键1:左斜跳", "数字键3：右斜跳", "数字键9:扔手雷", "按数字键8键,", "再按数字键4或者6键：", "向左/右滚动",
      "数字键5:攻击,", "数字键7:切换武器", "数字键0:打开机关", "数字键2：开门", "游戏中右软键:", "调出主菜单", "",
      "关于", "示例游戏工作室", "网址：", "www.studio.example", "客服电话：", "000-00000000", "客服邮箱：",
      "help@studio.example", };
  /**
   * Set by drawHelp and read by onHelpKey, so it holds the value from the last help paint and
   * stays 0 until help is first drawn.
   */
  private int pageCount;
  public int winTimer;
  /**
   * Frame counter shared by drawCurtain and drawLoseLife; -1 means idle, and each resets it to -1
   * when its animation ends.
   */
  public static int flashFrame = -1;
  /**
   * Evaluated once at class initialisation by opening the record store; later kept current by
   * saveData and the final-level branch of updateState.
   */
  public static boolean hasSave = hasSaveRecord();

  /**
   * select(GAME_INTRO) runs before the thread starts, so the intro images are loaded before the
   * first tick paints them.
   */
  public GameCanvas(GameMidlet midlet) {
    select(GAME_INTRO);
    Display.getDisplay(midlet).setCurrent(this);
    setFullScreenMode(true);
    thread = new Thread(this);
    thread.start();
  }

  /**
   * Pads each frame to 90 ms; a frame that already took 90 ms or more starts the next one with no
   * sleep.
   */
  public void run() {
    while (running) {
      long startTime = System.currentTimeMillis();
      if (!keyBusy) {
        updateState();
        repaint();
        serviceRepaints();
      }
      long elapsed = System.currentTimeMillis() - startTime;
      if (elapsed < 90) { // 每帧90毫秒
        try {
          Thread.sleep(90 - elapsed);
        } catch (InterruptedException e) {
        }
      }
    }
  }

  /**
   * Asset loading for the target state happens first, then the cursor reset and state swap.
   */
  public final void select(final byte next) {
     switch(next){
    case GAME_INTRO:
      GameAssets.loadImages((byte)0);
      break;
    case GAME_INTRO_MUSIC:
      GameAssets.loadResources((byte)0);
      GameAssets.loadMap("/res/mapedit.init.bin");
      break;
    case GAME_MAINMENU:
      GameAssets.loadImages((byte)1);
      GameAssets.loadResources((byte)0);
      GameAssets.loadMap("/res/mapedit.init.bin");
      // prevState has not yet been overwritten here, so this tests the state that came before the
      // current one, not the current one.
      if(prevState==GAME_PAUSE)
      GameAssets.releaseMap();
      break;
    case GAME_VIEW_LOADING:
      PlayerStats.loadPercent=0;
      GameAssets.loadResources((byte)1);
      break;
    case GAME_EXIT_MAINMENU:
      PlayerStats.loadPercent=0;
      break;

    }
    cursor = 0;
    // The outgoing state becomes prevState; onHelpKey uses this to return to the pause menu when
    // help was opened from there.
    prevState = state;
    state = next;
  }

  public final void updateState() {
    switch (state) {
    case GAME_INTRO: // 0
      // cursor starts at 0 from select, so the main menu is selected on the 11th tick, roughly one
      // second.
      cursor++;
      if (cursor > 10) {
        select(GAME_MAINMENU);
      }
      break;
    case GAME_VIEW_LOADING: // 07-> 08
      // Requests a repaint before the blocking GameWorld construction and init that follow.
      repaint();
      game = new GameWorld();
      game.init();
      select(GAME_VIEW_LOADING_END);
      break;
    // Runs on every tick of this state, repeating the releases until playTransition in paint
    // selects the main menu after six frames.
    case GAME_EXIT_MAINMENU:
      game.release();
      GameAssets.releaseMap();
      GameAssets.releaseSprites();
      GameAssets.releaseResources();
      System.gc();
      break;
    case GAME_CHANGE_INTRO:
      // When level reaches levelCount, every level is done: resources are freed, the win screen
      // follows and the save is reset to level 0. Otherwise the new level is saved and loaded.
      GameWorld.level++;
      if (GameWorld.level == LevelConfig.levelCount) {
        game.release();
        GameAssets.releaseMap();
        GameAssets.releaseSprites();
        GameAssets.releaseResources();
        System.gc();
        select(GAME_OVER_INTRO);
        GameWorld.level = 0;
        // saveData sets hasSave to true whenever it writes, so the next line must follow it to
        // mark the cleared save as absent.
        saveData(true);
        hasSave = false;

      } else {
        game.release();
        GameAssets.releaseMap();
        GameAssets.releaseSprites();
        GameAssets.releaseResources();
        System.gc();
        saveData(false);
        select(GAME_VIEW_LOADING);
      }
      break;
    }
  }

  public void keyPressed(int keyCode) {
    keyBusy = true;
    switch (state) {
    case GAME_INTRO_MUSIC:
      onSoundKey(keyCode);
      break; // 乐曲提示
    case GAME_MAINMENU:
      onMainMenuKey(keyCode);
      break;
    case GAME_VIEW_HELP:
      onHelpKey(keyCode);
      break;
    case GAME_VIEW_ABOUT:
      onAboutKey(keyCode);
      break;
    case GAME_SCREEN:
      onGameKey(keyCode);
      break;
    case GAME_PAUSE:
      onPauseMenuKey(keyCode);
      break;
    case GAME_VIEW_QUITMENU:
      onPromptKey(keyCode);
      break;
    }
    keyBusy = false;
  }

  public void onSoundKey(int keyCode) { // 是否打开音乐
    switch (keyCode) {
    case RIGHT_SOFTKEY:
    // Accepted together with the right softkey and 5 as "yes".
    case -20:
    case KEY_NUM5:
      musicOn = true;
      musicAnswered = true;
      select(GAME_MAINMENU);
      break;
    case LEFT_SOFTKEY:
      musicOn = false;
      // A "no" answer also leaves musicAnswered false.
      musicAnswered = false;
      select(GAME_MAINMENU);
      break;
    }
  }

  public void onMainMenuKey(int keyCode) { // 主菜单按键
    switch (keyCode) {
    case RIGHT_SOFTKEY:
    case -20:
      // cursor 0 starts at level 0, 1 continues, 2 opens help, 3 exits.
      switch (cursor) {
      case 0:
        GameWorld.level = 0;
        select(GAME_VIEW_LOADING);
        break;
      case 1:
        loadData();
        // loadData leaves level unchanged on any failure; a stored level of 0 (a cleared save)
        // does not start loading.
        if (hasSave && GameWorld.level != 0) {
          select(GAME_VIEW_LOADING);
        }
        break;
      case 2:
        select(GAME_VIEW_HELP);
        break;
      case 3:
        GameAssets.shutdown();
        // -1 matches no case in select, updateState or paint, so nothing more is drawn while the
        // MIDlet exits.
        select((byte) -1);
        running = false;
        GameMidlet.exit();
        break;
      }
      break;
    case -1: // 上
      // Wraps in the range 0..3, so up on item 0 selects item 3.
      if (cursor > 0)
        --cursor;
      else
        cursor = 3;
      break;
    case -6: // 下
      if (cursor < 3)
        ++cursor;
      else
        cursor = 0;
      break;
    }
  }

  public void onHelpKey(int keyCode) { // 帮助提示键
    switch (keyCode) {
    case LEFT_SOFTKEY:
      // Returns to pause only when help was entered from the pause menu, since select stored
      // GAME_PAUSE in prevState then.
      select(prevState==GAME_PAUSE?GAME_PAUSE:GAME_MAINMENU);
      break;
    case -5: // 右
      // Clamps rather than wraps: with pageCount 4, right on page 3 stays on page 3.
      cursor = cursor < pageCount - 1 ? cursor + 1 : pageCount - 1;
      break;
    case -2: // 左
      cursor = cursor > 0 ? cursor - 1 : 0;
      break;
    }
  }

  public void onAboutKey(int keyCode) { // 关于提示
    switch (keyCode) {
    case LEFT_SOFTKEY:
      select(GAME_MAINMENU);
      break;
    }
  }

  public void onGameKey(int keyCode) { // 游戏按键
    // Every key reaches the game first, including the right softkey that then pauses it.
    game.keyPressed(keyCode);
    switch (keyCode) {
    case RIGHT_SOFTKEY: // 右软键
      select(GAME_PAUSE);
      break;
    }
  }

  public void onPromptKey(int keyCode) { // 返回游戏
    switch (keyCode) {
    case LEFT_SOFTKEY:
      select(GAME_SCREEN);
      break;

    }
  }

  /**
   * Up and down wrap over the three items, so down on item 2 returns to item 0.
   */
  public void onPauseMenuKey(int keyCode) { // 游戏菜单按键
    switch (keyCode) {
    case -6: // 下
    case KEY_NUM8:
      cursor = cursor >= pauseMenuItems.length - 1 ? 0 : cursor + 1;
      break;
    case -1: // 上
    case KEY_NUM2:
      cursor = cursor <= 0 ? pauseMenuItems.length - 1 : cursor - 1;
      break;
    case RIGHT_SOFTKEY:
    case -20:
    case KEY_NUM5:
      switch (cursor) {
      case 0:
        select(GAME_SCREEN);
        break;
      case 1:
        select(GAME_VIEW_HELP);
        break;
      case 2:
        // All game and asset data is released before the main menu, so resuming requires a fresh
        // load.
        cursor = 0;
        game.release();
        GameAssets.releaseMap();
        GameAssets.releaseSprites();
        GameAssets.releaseResources();
        System.gc();
        select(GAME_MAINMENU);
        break;
      }
      break;
    }
  }

  public void keyReleased(int keyCode) {
    // Releases reach the world only during play; a key held when pausing gets no release event.
    if (state == GAME_SCREEN) {
      game.keyReleased(keyCode);
    }
  }

  public void paint(Graphics g) {
    switch (state) {
    case GAME_INTRO: // 0
      g.drawImage(GameAssets.images[0], 0, 0, 0);
      break;
    case GAME_INTRO_MUSIC: // 1
      drawMusicPrompt(g);
      break;
    case GAME_MAINMENU: // 3
      drawMainMenu(g);
      break;
    case GAME_VIEW_HELP: // 5
      drawHelp(g);
      break;
    case GAME_VIEW_ABOUT: // 6
      drawAbout(g);
      break;
    case GAME_VIEW_LOADING: // 07
      drawLoading(g);
      break;
    case GAME_VIEW_LOADING_END: // 08
      fillBackground(g, 0x6b6f8e);
      playTransition(g, 1, GAME_SCREEN); // 转场动画
      break;
    // Game logic advances here in paint rather than in updateState, and is skipped while the
    // player is frozen; drawing still happens.
    case GAME_SCREEN: // 09
      if (!GameWorld.player.frozen)
        game.update();
      game.draw(g);
      drawSprites(g); // 精灵是最后绘制
      if (GameWorld.switchOpened) { 
    	  drawCurtain(g, PlayerStats.viewX, // 机关打开
            PlayerStats.viewY);
    	  GameWorld.drawSwitchEffect(g, PlayerStats.viewX, PlayerStats.viewY);
      	}
      if (GameWorld.messageShown||GameWorld.promptShown)
        
        GameWorld.drawMessageBox(g); // 消息框
      break;
    case GAME_EXIT_MAINMENU: // 10
      playTransition(g, -1, GAME_MAINMENU);
      break;
    case GAME_PAUSE:
      drawPause(g);
      break;
    case GAME_CHANGE_INTRO:
      fillBackground(g, 0);
      // Drives the level-change delay; after 30 frames it jumps to the exit transition.
      advanceCounter(); // 控制下一关所用的时间
      break;
    case GAME_OVER_INTRO:
      drawWin(g);
      break;
    case GAME_LOSE_LIFE:
      drawLoseLife(g,0,0);
      break ;
    }
  }

  
  
  
  /**
   * Clears a 176 by 208 area and sets the shared font, so later text calls in the same paint use
   * it.
   */
  public void fillBackground(Graphics g, int color) {
    g.setColor(color);
    g.fillRect(0, 0, 176, 208);
    g.setFont(GameAssets.font);
  }

  private final void drawMusicPrompt(final Graphics g) { // 初始打开音乐的界面
    fillBackground(g, 0);
    GameAssets.drawText(g, "是否打开音乐?", 88, 104, Graphics.TOP | Graphics.HCENTER, 0xffffff);
    GameAssets.drawRightSoftLabel(g, "是", 0xffffff);
    GameAssets.drawLeftSoftLabel(g, "否", 0xffffff);
  }

  private void drawMainMenu(Graphics g) { // 主菜单界面 GameAssets.images[]
                                          // Res菜单资源
    fillBackground(g, 0);
    g.drawImage(GameAssets.images[1], 0, 0, Graphics.LEFT | Graphics.TOP);
    g.setColor(0x00ff00);
    // The highlight rectangle moves 18 px per item, e.g. cursor 2 puts it at y 148.
    g.drawRect(55, 112 + cursor * 18, 60, 20); // 边框
  }

  public void drawLoading(Graphics g) {
    fillBackground(g, 0);
    GameAssets.drawOutlinedText(g, "加载中...请稍候" + PlayerStats.loadPercent + "%", 88,
        104, Graphics.HCENTER | Graphics.TOP, 255, 0xffffff);

    g.setColor(239, 127, 39);
    // Width is loadPercent*2/3 with integer division, so 100% gives a 66 px bar.
    g.fillRect(55, 188, PlayerStats.loadPercent * 2 / 3, 2); // 进度条
  }

  /**
   * type -1 shows the message for five frames and selects next on the sixth. Otherwise two black
   * bars open from the centre, 4 px per side per frame.
   */
  private void playTransition(Graphics g, int type, byte next) {
    if (type == -1) {
      fillBackground(g, 0); // GAME_EXIT_MAINMENU
      fadeStep++;
      if (fadeStep <= 5) {
        g.setColor(0xff9900);
        g.drawString("哦噢，游戏结束", 88, 208 / 2, Graphics.TOP | Graphics.HCENTER);
      } else {
        select(next);
        fadeStep = 0;
      }
    } else {// GAME_VIEW_LOADING_END
      if (fadeStep < 22) { // 分屏效果
        g.setColor(0);
        // At fadeStep 0 each bar is 88 wide, covering the screen; at 22 both are 0 wide, and next
        // is selected when the counter reaches 23.
        g.fillRect(0, 0, 88 - fadeStep * 4, 416);
        g.fillRect(88 + fadeStep * 4, 0,
            88 - fadeStep * 4, 416);
      }
      fadeStep++;
      if (fadeStep == 23) {
        select(next);
        fadeStep = 0;
      }
    }
  }

  /**
   * Puts the player into status (1, 1) and deactivates it once it is in status 0 or 1.
   */
  public void advanceCounter() {
    if (GameWorld.player.status == 1 || GameWorld.player.status == 0) {
      GameWorld.player.active = false;
      GameWorld.player.setStatus(1, 1);
    }
    if (++cursor == 30) {
      cursor = 0;
      // Set directly instead of through select, so prevState stays unchanged and cursor is reset
      // here by hand.
      state = GAME_EXIT_MAINMENU;
    }
  }

  /**
   * Uses a strict less-than comparison, so sprites with equal depth keep their queued order. For
   * example, depths 3,1,3 become 1,3,3 with the two 3s in their original order.
   */
  private void sortDrawOrder() { // 按深度对绘制次序做插入排序，从低层到高层逐步绘制
    for (int i = 1; i < GameAssets.spriteCount; i++) {
      if (GameAssets.depths[GameAssets.drawOrder[i]] < GameAssets.depths[GameAssets.drawOrder[i - 1]]) {
        int entry = GameAssets.drawOrder[i];
        int j = i - 1;
        do {
          GameAssets.drawOrder[j + 1] = GameAssets.drawOrder[j];
        } while (--j >= 0
            && GameAssets.depths[entry] < GameAssets.depths[GameAssets.drawOrder[j]]);
        GameAssets.drawOrder[j + 1] = entry;
      }
    }
  }

  private void drawSprites(Graphics g) {
    sortDrawOrder(); // 对绘制的精灵深度进行排序
    for (int i = 0; i < GameAssets.spriteCount; i++) { // 进行精灵的绘制
      GameAssets.drawSprite(g, GameAssets.drawOrder[i]); // 按排序后的次序绘制
    }
    // Empties the sprite queue so the next frame's sort and draw start from zero entries.
    GameAssets.spriteCount = 0; // 在此清除
  }

  private void drawAbout(Graphics g) { // 绘制关于界面
    fillBackground(g, 0);
    GameAssets.drawText(g, "关        于", 88, 10, Graphics.TOP | Graphics.HCENTER, 0xff0000);
    for (int i = 0; i < aboutLines.length; i++) {
      GameAssets.drawText(g, aboutLines[i], 88, 35 + i * 20, Graphics.TOP | Graphics.HCENTER, 0xff0000);
    }
  }

  private void drawHelp(Graphics g) { // 绘制帮助界面
    fillBackground(g, 0);
    int rowPerPage = 8;
    pageCount = (helpLines.length - 1) / rowPerPage + 1;
    if (cursor >= pageCount || cursor < 0) {
      // Wraps an out-of-range page index, e.g. -1 with 4 pages becomes 3.
      cursor = (cursor + pageCount) % pageCount;
    }
    int shift = cursor * rowPerPage;
    g.setColor(0xf0f0ff); // 绘画色
    for (int i = 0; i < rowPerPage && i + shift < helpLines.length; i++) { // 帮助文字阵列
      GameAssets.drawText(g, helpLines[i + shift], 88, 28 + i * 20, Graphics.TOP | Graphics.HCENTER, 0xff0000);
    }
    if (cursor != 0) {
      g.drawString("<<", 83, 198, Graphics.TOP | Graphics.HCENTER);
    }
    if (cursor != pageCount - 1) {
      // 163 - 70 = 93, placing ">>" 10 px right of "<<".
      g.drawString(">>", 163 - 70, 198, Graphics.TOP | Graphics.HCENTER);
    }

  }

  public void drawPause(Graphics g) { // 游戏的菜单界面
    fillBackground(g, 0);
    GameAssets.drawText(g, "暂  停", 88, 20, Graphics.TOP | Graphics.HCENTER, 0xffffff);
    for (int k = 0; k < pauseMenuItems.length; k++) {
      GameAssets.drawOutlinedText(g, pauseMenuItems[k], 88, 50 + (k + 1) * 20, Graphics.HCENTER | Graphics.TOP,
          255, k == cursor ? 0xff0000 : 0xffffff);
    }
  }

  public void drawWin(Graphics g) { // 通关提示
    fillBackground(g, 0);
    winTimer++;
    // The message shows for 23 frames; the 24th selects the main menu and resets the timer.
    if (winTimer <= 23) {
      g.setColor(0xff9900);
      g.drawString("恭喜，顺利通关", 88, 208 / 2, Graphics.TOP | Graphics.HCENTER);
    }else{
      select(GAME_MAINMENU);
      winTimer=0;
    }
  }

  /**
   * While curtainOn is set, black bars grow 4 px per frame from the top and bottom through frame
   * 22, then shrink until frame 48. After that the counter and flag are reset.
   */
  public void drawCurtain(Graphics g, int x, int y) {
    if(GameWorld.curtainOn){
      flashFrame++;
      g.setColor(0);
      if(flashFrame<=22){
        g.fillRect(x,y , 176, flashFrame * 4);
        g.fillRect(x, y+208 - flashFrame * 4, 176, flashFrame * 4);
      }else if(flashFrame<=48){
        g.fillRect(x,y , 176, (48 - flashFrame) * 4);
        g.fillRect(x, y+208 - (48 - flashFrame) * 4, 176, (48 - flashFrame) * 4);
      }
    } 
    // Checked outside the curtainOn test, so a counter past 48 is reset even with the curtain off.
    if(flashFrame>48){
      flashFrame=-1;
      GameWorld.curtainOn=false;	
    }
  }
  
  /**
   * For 27 frames four lines slide in, e.g. at frame 10 the first is 40 px wide at y 72. Frames 27
   * to 40 show the text, and frame 41 resets the counter and resumes play.
   */
  public void drawLoseLife(Graphics g, int x, int y) { // 丢命动画
	    flashFrame++;
	    g.setColor(135, 157, 178);
	    if (flashFrame<=26) {
	      g.fillRect(x, y+52 + flashFrame*2, flashFrame*4, 2);
	      g.fillRect(176-flashFrame*5, y+54+ flashFrame*2, flashFrame*5, 2);
	      g.fillRect(x, y+154 - flashFrame*2, flashFrame*4, 2);
	      g.fillRect(176-flashFrame*5, y+156 - flashFrame*2, flashFrame*5, 2);
	    } else if(flashFrame<=40){
	      g.setColor(255);
	      g.drawString("丢失一条命", 88, 104, 0);
	    }
	    if(flashFrame>40){
	      flashFrame=-1;
	      select(GAME_SCREEN);
	    }
	  }
  public void showNotify() {
    if (state == GAME_PAUSE)
      ;
  }

  /**
   * Pauses play when the canvas is hidden, setting state directly so prevState keeps its value.
   */
  public void hideNotify() {
    if (state == GAME_SCREEN) {
      state = GAME_PAUSE;
      GameWorld.player.stop();
    }
  }
  
  /**
   * Stores one byte: 0 when clear is true, otherwise the current level. The first save adds the
   * record; later saves overwrite record 1.
   */
  public static void saveData(boolean clear) {
      RecordStore rs = null;
      try{
      try {
      // If opening fails the exception is swallowed and rs stays null, so nothing is written and
      // hasSave is left unchanged.
      rs = RecordStore.openRecordStore("myGame", true);
      } catch (RecordStoreFullException e) {
      } catch (RecordStoreNotFoundException e) {
      } catch (RecordStoreException e) {
      e.printStackTrace();
      }
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      DataOutputStream dos = new DataOutputStream(baos);
      if(clear)
        dos.writeByte(0);
      else
        dos.writeByte(GameWorld.level);
      byte[] buff = baos.toByteArray();
      if (rs != null) {
      if (rs.getNumRecords() <= 0)
      rs.addRecord(buff, 0, buff.length);
      else
      rs.setRecord(1, buff, 0, buff.length);
      
      hasSave=true;
      }
      }catch (Exception e){
      System.err.println(e);
      }finally{
      if (rs != null){
      try { rs.closeRecordStore(); }
      catch (Exception ex) {}
      }
      rs = null;
      }
      System.gc();
      }
 
  /**
   * Opens without creating the store; any failure to open or read leaves GameWorld.level as it
   * was.
   */
  public void loadData() {
	  RecordStore rs = null;
	  try {
		  rs = RecordStore.openRecordStore("myGame", false);
	  } catch (RecordStoreFullException e) {
	  } catch (RecordStoreNotFoundException e) {
	  } catch (RecordStoreException e) {
	  }
	  try {
		  if(rs!=null){
			  byte[] buff;
			  buff = rs.getRecord(1);
			  ByteArrayInputStream bais = new ByteArrayInputStream(buff);
			  DataInputStream dis = new DataInputStream(bais);
			  GameWorld.level = dis.readByte();
		  }
	  	} catch (Exception e) {
	  	} finally {
	  		if (rs != null) {
	  			try { rs.closeRecordStore(); } catch (Exception ex) {}
	  		}
	  	}
  }
  /**
   * Opens with create set, so a missing store is created empty and reported as having no save; any
   * exception also yields false.
   */
  public static boolean hasSaveRecord() {
	  RecordStore rs = null;
	  try {
		  rs = RecordStore.openRecordStore("myGame", true);
		  if (rs.getNumRecords() <= 0)
		  	return false;
		  else return true;
	  } catch (Exception e) {
		  return false;
	  } finally {
		  if (rs != null) {
			  try { rs.closeRecordStore(); } catch (Exception ex) {}
		  }
	  }
  }
}
