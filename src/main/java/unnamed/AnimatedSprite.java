/*
 * Steps through frame positions by wall-clock time and draws the image region mapped to the
 * current position, aligned inside the box's size. tick reads frame and frameStart, subtracts each
 * position's duration from the elapsed time and rewrites both, and reset sets position 0 and
 * restarts timing. paint goes through drawFrame, so a subclass that overrides drawFrame changes
 * where frames come from, and onLoop runs each time the position wraps to 0.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Draws one frame at a time from a shared image. Each scheduler tick advances frames by their
 * per-frame durations in milliseconds.
 */
public class AnimatedSprite extends LayoutBox implements Blinkable {
   private Rect[] frames;
   private Image image;
   /**
    * Index into sequence and frameDurations, not into frames; drawFrame looks the region up as
    * frames[sequence[frame]].
    */
   protected int frame = 0;
   private int[] sequence;
   private int[] frameDurations;
   private long frameStart;
   private int tickInterval = 10;

   /**
    * Leaves frameDurations null, so a subclass must set durations, as SpriteSequence does, before
    * tick runs.
    */
   public AnimatedSprite() {
      this.resetHorizontalAlign(0);
      this.resetVerticalAlign(0);
      this.reset();
   }

   public final int getTickInterval() {
      return this.tickInterval;
   }

   /**
    * sequence needs at least durations.length entries, because tick moves frame up to that length
    * and drawFrame indexes sequence with it.
    */
   public AnimatedSprite(int[] durations, Image image, Rect[] frames, int[] sequence, int width, int height) {
      this.frameDurations = new int[durations.length];
      System.arraycopy(durations, 0, this.frameDurations, 0, durations.length);
      this.frames = frames;
      this.sequence = new int[sequence.length];
      System.arraycopy(sequence, 0, this.sequence, 0, sequence.length);
      this.image = image;
      this.setSize(width, height);
      this.frameStart = System.currentTimeMillis();
      this.reset();
   }

   public final int getFrameCount() {
      return this.frameDurations.length;
   }

   public final void reset() {
      this.frame = 0;
      this.frameStart = System.currentTimeMillis();
   }

   public final int getTotalDuration() {
      int total = 0;

      for(int index = 0; index < this.frameDurations.length; ++index) {
         total += this.frameDurations[index];
      }

      return total;
   }

   public final void setImage(Image image) {
      this.image = image;
   }

   public final void paint(Graphics graphics) {
      this.drawFrame(graphics, this.frame, Sprite.TRANS_NONE, 0, 0);
   }

   /**
    * Alignment uses the current frame's size, not the size of index. For example, width 40 and
    * frame width 30 give a centred x of (40 - 30) >> 1 = 5. Any other alignment value leaves the
    * offset at 0.
    */
   public void drawFrame(Graphics graphics, int index, int transform, int x, int y) {
      int frameIndex = this.sequence[index];
      Rect region = this.frames[frameIndex];
      Rect current = this.frames[this.sequence[this.frame]];
      int[] offset = new int[2];
      switch(this.getHorizontalAlign()) {
      case 0:
         offset[0] = this.getWidth() - current.width >> 1;
         break;
      case 1:
         offset[0] = 0;
         break;
      case 2:
         offset[0] = this.getWidth() - current.width;
      }

      switch(this.getVerticalAlign()) {
      case 0:
         offset[1] = this.getHeight() - current.height >> 1;
         break;
      case 3:
         offset[1] = 0;
         break;
      case 4:
         offset[1] = this.getHeight() - current.height;
      }

      UiDraw.drawRegion(graphics, this.image, region, transform, x + offset[0], y + offset[1]);
   }

   public final int getFrame() {
      return this.frame;
   }

   /**
    * frame is left unchanged, so call reset after a change in length to keep frame below the new
    * count.
    */
   public final void setFrameDurations(int[] durations) {
      this.frameDurations = new int[durations.length];
      System.arraycopy(durations, 0, this.frameDurations, 0, durations.length);
   }

   /**
    * At least one duration must be positive or the loop never ends. With durations {100, 100},
    * frame 0 and 250 ms elapsed, 150 remains and frame becomes 1, then 50 remains and frame wraps
    * to 0 with onLoop, then -50 stops the loop. Always returns true.
    */
   public boolean tick() {
      long now = System.currentTimeMillis();
      long elapsed = now - this.frameStart;
      int length = this.frameDurations.length;

      // advance as many frames as the elapsed time covers
      while((elapsed -= this.frameDurations[this.frame]) >= 0L) {
         ++this.frame;
         if (this.frame >= length) {
            this.frame = 0;
            this.onLoop();
         }

         // frameStart jumps to now, not to the last frame boundary, so the 50 ms left over in that
         // example is not carried into the next tick.
         this.frameStart = now;
      }

      return true;
   }

   /**
    * Called by tick each time frame wraps back to 0; does nothing here.
    */
   protected void onLoop() {
   }
}
