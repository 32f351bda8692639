// Figures the canvas shows: the loading percentage and the camera's top-left corner in the level.
public class PlayerStats {
  public static int loadPercent = 0;
  public static int viewX = 0;
  public static int viewY = 0;
}
