// Level constants and the animation sequences: animSequences[spriteId][frame] lists the cells
// an animation steps through (see AnimatedSprite.stepFrame).
public class LevelConfig {
  public static final int levelCount = 2;

  // 绘制层次的深度: 0 背景, 1 关卡物体, 2 主角与手雷
  public static final int[] surfaces = { 0, 10, 20 };

  public static final byte[][][] animSequences = {
      { { 0 }, { 1, 2 }, { 3 }, { 4, 5 }, { 6 }, { 6 } }, // 0 主角: 站, 走, 跳, 爬, 蹲, 滚
      { { 0 } }, // 1 手雷
      null, null, null,
      { { 0 }, { 0, 3, 6, 9 } }, // 5 可破坏物 (type 4)
      { { 0 }, { 0, 1, 2, 3, 4, 5 }, { 5, 5, 5, 5, 5, 6, 7, 7 } }, // 6 门 (type 3)
      { { 0 }, { 1, 2, 1, 2, 1, 2, 1, 2, 1, 2 }, { 3, 4, 5, 6, 7 } }, // 7 炸弹 (type 5)
      { { 0 }, { 1, 2, 3 } }, // 8 机关 (type 0)
      { { 0 }, { 0, 1, 2, 3 } }, // 9 闸门 (type 2)
      { { 0 }, { 0, 1, 2 } }, // 10 闸门 (type 1)
      { { 0 } }, // 11 装饰 (type 8)
      { { 0 }, { 0, 2, 4, 6, 8, 10 } }, // 12 可破坏物 (type 6)
      { { 0 } }, // 13 装饰 (type 7)
      { { 0 } }, // 14 移动平台 (type 10)
      null, null, null, null, null, null, null, null, null, null, null,
      { { 0 } }, // 26 装饰 (type 9)
  };
}
