/**
 * Holds one level object built from a row of short values, draws it and steps its animation and
 * per-type state machine each tick. loadConfig fills the fields once; render picks a sprite id and
 * frame row from type, variant, state and GameWorld flags and draws onto LevelConfig.surfaces[1];
 * update then reads that spriteId and frame to refresh bounds and walk LevelConfig.animSequences.
 * State 3 marks a finished animation: types 4 to 6 stop drawing, while types 0 to 3 keep the
 * sequence pinned on its last value.
 */
public class AnimatedSprite {

  public byte initialState = 0;
  
  public byte startState = 1;
  
  public byte limit = 5;
  
  public byte type;
  
  public byte variant;
  
  public short posX;
  
  public short posY;
  
  public byte counter;
  
  public byte mode;
  
  public byte step;
  
  public byte direction;
  
  public byte maxCounter;
  
  public boolean enabled;
  
  public byte state;
  
  public int spriteId;
  
  public int frame;
  
  public int seqIndex;
  
  public int seqPos;
  
  public short frameWidth;
  
  public short frameHeight;
  
  public int lastId = -1;
  
  public boolean paused;

  
  // Map coordinates are given in 24-pixel tiles; positions are stored as tile centres.
  public void loadConfig(short[] values)
  {
    this.type = ((byte)values[0]); this.variant = ((byte)values[1]); 
    // The array needs at least ten entries; a tile column of 3 gives posX = 12 + 3 * 24 = 84.
    this.posX = ((short)(12 + values[2] * 24)); this.posY = ((short)(12 + values[3] * 24)); this.counter = ((byte)values[4]); this.mode = ((byte)values[5]); 
    // enabled is true only when the tenth value is 0, so any nonzero value loads the object
    // disabled.
    this.step = ((byte)values[6]); this.direction = ((byte)values[7]); this.maxCounter = ((byte)values[8]); this.enabled = (values[9] == 0);
  }
  
  
  public void render()
  {
    // Each type maps to a fixed sprite id, and most choose the frame row from a GameWorld flag:
    // row 0 while it is off, row 1 once it is on.
    switch (this.type) {
    case 0: 
      this.spriteId = 8;
      switch (this.variant) {
      case 0: 
        this.frame = (GameWorld.switchOneOn ? 1 : 0);
        // Once the sequence value reaches 3 the switch is marked finished, and update then holds
        // it there.
        if (this.seqIndex == 3) {
          this.state = 3;
        }
        break;
      case 1: 
        switch (this.state) {
        case 0: 
          this.frame = 0;
          break;
        case 1: 
          this.frame = 1;
          break;
        }
        this.frame = (GameWorld.switchOneOn ? 1 : 0);
        if (this.seqIndex == 3) {
          this.state = 3;
        }
        break;
      case 2: 
        this.frame = (GameWorld.switchTwoOn ? 1 : 0);
        if (this.seqIndex == 3) {
          this.state = 3;
        }
        break;
      case 3: 
        switch (this.state) {
        case 0: 
          this.frame = 0;
          break;
        case 1: 
          this.frame = 1;
          break;
        }
        this.frame = (GameWorld.switchTwoOn ? 1 : 0);
        if (this.seqIndex == 3) {
          this.state = 3;
        }
        break;
      }
      // The current sequence value is passed as a byte, so values above 127 would come out
      // negative.
      GameAssets.drawSprite(this.spriteId, this.frame, this.posX, this.posY, (byte)this.seqIndex, false, LevelConfig.surfaces[1]);
      break;
    case 1: 
      this.spriteId = 10;
      this.frame = (GameWorld.gateTriggered ? 1 : 0);
      GameAssets.drawSprite(this.spriteId, this.frame, this.posX, this.posY, (byte)this.seqIndex, false, LevelConfig.surfaces[1]);
      break;
    case 2: 
      this.spriteId = 9;
      this.frame = (GameWorld.gateTriggered ? 1 : 0);
      GameAssets.drawSprite(this.spriteId, this.frame, this.posX, this.posY, (byte)this.seqIndex, false, LevelConfig.surfaces[1]);
      break;
    case 3: 
      this.spriteId = 6;
      this.frame = (GameWorld.doorTriggered ? 1 : 0);
      // A finished door in doorMode 1 switches to row 2 instead of the triggered row.
      if ((this.state == 3) && (GameWorld.doorMode == 1)) {
        this.frame = 2;
      }
      GameAssets.drawSprite(this.spriteId, this.frame, this.posX, this.posY, (byte)this.seqIndex, false, LevelConfig.surfaces[1]);
      break;
    case 4: 
      this.spriteId = 5;
      switch (this.state) {
      case 0: 
        this.frame = 0;
        break;
      case 1: 
        this.frame = 1;
        break;
      }
      // State 3 hides this object: nothing is drawn, though update keeps running.
      if (this.state != 3) {
        GameAssets.drawSprite(this.spriteId, this.frame, this.posX, this.posY, (byte)this.seqIndex, false, LevelConfig.surfaces[1]);
      }
      break;
    case 5: 
      this.spriteId = 7;
      switch (this.state) {
      case 0: 
        this.frame = 0;
        // Type 5 is held paused while idle; update clears the flag when it leaves state 4.
        this.paused = true;
        break;
      case 1: 
        this.frame = 2;
        break;
      case 4: 
        this.frame = 1;
      }
      if (this.state != 3) {
        GameAssets.drawSprite(this.spriteId, this.frame, this.posX, this.posY, (byte)this.seqIndex, false, LevelConfig.surfaces[1]);
      }
      break;
    case 6: 
      this.spriteId = 12;
      switch (this.state) {
      case 0: 
        this.frame = 0;
        break;
      case 1: 
        this.frame = 1;
        break;
      }
      if (this.state != 3) {
        GameAssets.drawSprite(this.spriteId, this.frame, this.posX, this.posY, (byte)this.seqIndex, false, LevelConfig.surfaces[1]);
      }
      break;
    case 7: 
      this.spriteId = 13;
      this.frame = 0;
      GameAssets.drawSprite(this.spriteId, this.frame, this.posX, this.posY, (byte)this.seqIndex, false, LevelConfig.surfaces[1]);
      break;
    case 8: 
      this.spriteId = 11;
      this.frame = 0;
      GameAssets.drawSprite(this.spriteId, this.frame, this.posX, this.posY, (byte)this.seqIndex, false, LevelConfig.surfaces[1]);
      break;
    case 9: 
      this.spriteId = 26;
      this.frame = 0;
      GameAssets.drawSprite(this.spriteId, this.frame, this.posX, this.posY, (byte)this.seqIndex, false, LevelConfig.surfaces[1]);
      break;
    case 10: 
      this.spriteId = 14;
      this.frame = 0;
      GameAssets.drawSprite(this.spriteId, this.frame, this.posX, this.posY, (byte)this.seqIndex, false, LevelConfig.surfaces[1]);
      // A platform starts moving once its GameWorld flag is set; nothing here sets it back to 0,
      // so it keeps moving after the flag clears.
      switch (this.variant) {
      case 0: 
        if (GameWorld.platformOneActive) {
          this.state = 1;
        }
        return;
      case 1: 
        if (GameWorld.platformTwoActive) {
          this.state = 1;
        }
        return;
      }
      return;
    }
  }
  

  // Advances the animation and the per-type state machine by one tick.
  public final void update()
  {
    // Bounds are read before stepFrame, so width and height match the sequence value shown on the
    // previous tick.
    updateFrameBounds();
    stepFrame();
    switch (this.type) {
    case 0: 
      switch (this.state) {
      case 0:  break;
      case 1: 
        if (this.seqIndex == 3) {
          this.state = 3;
        }
        break;
      case 3: 
        // Both fields are reset to 3 after every step, so render keeps drawing value 3 while
        // finished.
        this.seqPos = (this.seqIndex = 3);
      }
      break;
    case 1: 
      switch (this.state) {
      case 0: 
        // While idle the sequence is held at its start, so the gate always animates from the first
        // entry once triggered.
        this.seqIndex = (this.seqPos = 0);
        if (GameWorld.gateTriggered) {
          this.state = 1;
        }
        break;
      case 1: 
        if (this.seqIndex == 2) {
          this.state = 3;
        }
        break;
      case 2: 
        break;
      case 3: 
        this.seqPos = (this.seqIndex = 2);
      }
      break;
    case 2: 
      switch (this.state) {
      case 0: 
        this.seqIndex = (this.seqPos = 0);
        if (GameWorld.gateTriggered) {
          this.state = 1;
        }
        break;
      case 1: 
        if (this.seqIndex == 3) {
          this.state = 3;
        }
        break;
      case 2: 
        break;
      case 3: 
        this.seqPos = (this.seqIndex = 3);
      }
      break;
    case 3: 
      switch (this.state) {
      case 0: 
        this.seqIndex = (this.seqPos = 0);
        if (GameWorld.doorTriggered) {
          this.state = 1;
        }
        break;
      case 1: 
        if (this.seqIndex == 5) {
          this.state = 3;
        }
        break;
      case 2: 
        break;
      case 3: 
        // In doorMode 1 the position is set to 7 only when the value already is 7; in any other
        // mode both are forced back to 5 each tick.
        if (GameWorld.doorMode == 1) {
          if (this.seqIndex == 7) {
            this.seqIndex = (this.seqPos = 7);
          }
        } else {
          this.seqIndex = (this.seqPos = 5);
        }
        break;
      }
      break;
    case 4: 
      if (this.seqIndex == 9) {
        this.state = 3;
      }
      break;
    case 5: 
      switch (this.state) {
      case 0:  break;
      case 4: 
        // This checks the position in the sequence, not the value: the ninth step ends state 4.
        if (this.seqPos == 9) {
          this.state = 1;
          this.paused = false;
        }
        break;
      case 1: 
        if (this.seqIndex == 7) {
          this.state = 3;
        }
      }
      break;
    case 6: 
      if (this.seqIndex == 10) {
        this.state = 3;
      }
      break;
    case 10: 
      // Moving platform: reverses direction after maxCounter steps.
      if (this.state == 1) {
        // Counter is checked before moving, so each leg makes maxCounter moves; with maxCounter 4,
        // step 2 and direction 1 from counter 0, posY rises by 8, then falls by 8, and so on.
        if (this.counter == this.maxCounter) {
          this.direction = ((byte)(this.direction * -1));
          this.counter = 0;
        }
        this.posY = ((short)(this.posY + this.step * this.direction));
        this.counter = ((byte)(this.counter + 1));
      }
      break;
    case 7: 
      break;
    case 8: 
      break;
    case 9: 
      break;
    }
  }
  


  private final void updateFrameBounds()
  {
    // Indices 2 and 3 of the returned array are taken as width and height.
    short[] bounds = GameAssets.getFrameBounds(this.spriteId, this.frame, this.seqIndex);
    this.frameWidth = bounds[2]; this.frameHeight = bounds[3];
  }
  





  // Moves to the next entry of the animation sequence, wrapping at its end.
  private void stepFrame()
  {
    // A position past the end, as after render switches to a row with a shorter sequence, restarts
    // both fields at 0.
    if (this.seqPos > LevelConfig.animSequences[this.spriteId][this.frame].length) {
      this.seqPos = (this.seqIndex = 0);
    }
    if (this.seqIndex > LevelConfig.animSequences[this.spriteId][this.frame].length) {
      this.seqIndex = 0;
    }
    // With the sequence {4,5,6}, ticks yield 4,5,6,4,5,6. At the end, the first entry comes again.
    if (this.seqPos == LevelConfig.animSequences[this.spriteId][this.frame].length) {
      this.seqPos = 0;
      this.seqIndex = LevelConfig.animSequences[this.spriteId][this.frame][0];
    } else {
      this.seqIndex = LevelConfig.animSequences[this.spriteId][this.frame][this.seqPos];
    }
    // seqPos always ends one ahead of the entry just read into seqIndex, which is what the wrap
    // check above relies on.
    this.seqPos += 1;
  }
}
