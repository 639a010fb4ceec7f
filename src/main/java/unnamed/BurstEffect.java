/*
 * Runs one timed press challenge. init sets the radii and timing and, when the sprites are
 * missing, builds and schedules them. tick then shrinks the ring from the elapsed time while
 * onKeyPressed fills spokes on '5' presses. When the ring reaches its inner radius, tick turns the
 * filled spokes into a result, and setResult notifies the root screen, swaps in the pool's result
 * animation and starts the exploding phase. A later tick tears everything down once that
 * animation's duration has passed, and paint switches its drawing on the same exploding flag.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A shrinking ring with eight spokes around it. Each '5' key press counts toward filling a spoke.
 * When the ring reaches its inner radius, the effect picks a result, plays the explode animation,
 * and removes itself.
 */
public final class BurstEffect extends GameWidget {
   /**
    * maxRadius and minRadius are the start and end radii from init; radiusRange holds their
    * difference and radius the current value.
    */
   private short maxRadius;
   private short minRadius;
   /**
    * Milliseconds for radius to fall from maxRadius to minRadius; tick divides by it, so it must
    * be nonzero.
    */
   private int duration = 0;
   private short radiusRange;
   private short radius;
   /**
    * startTime marks the start of shrinking and is moved forward by onResume; endTime is when
    * setResult ran.
    */
   private long startTime;
   private long endTime;
   /**
    * Wait after the result before teardown; it is 800 until setResult replaces it.
    */
   private long delay = 800L;
   /**
    * Only entry 0 is read, by contains, as a 26 by 26 hit box.
    */
   private static Rect[] frameRects = new Rect[11];
   /**
    * False while the ring shrinks and true from setResult on; paint, tick and onKeyPressed each
    * branch on it.
    */
   private boolean exploding;
   private byte result;
   private long pauseStart;
   /**
    * Set once teardown has run, so later ticks skip it.
    */
   private boolean finished;
   /**
    * True from a '5' press until the next key release; paint then shows checkSprite in place of
    * targetSprite.
    */
   private boolean pressed = false;
   /**
    * All six sequences draw from GameScreen.effectSprite and are null between teardown and the
    * next init.
    */
   private SpriteSequence targetSprite;
   private SpriteSequence dotSprite;
   private SpriteSequence dotHitSprite;
   private SpriteSequence numberSprite;
   private SpriteSequence explodeSprite;
   private SpriteSequence checkSprite;
   /**
    * One entry per spoke, 1 when filled. hitCount counts every '5' press since init, including
    * presses after the last spoke is full.
    */
   private byte[] hits = new byte[8];
   private byte hitCount = 0;

   public BurstEffect() {
      this.hitCount = 0;
      this.init(50, 40, 25, 15, 8, 5, 3000);
      // 53 is the value of Canvas.KEY_NUM5; onKeyPressed reads getKeyCode() back as the number of
      // presses per spoke.
      super.setKeyCode(53);
   }

   /**
    * Stays true after teardown as well, since only init clears exploding.
    */
   public final boolean isShowingResult() {
      return this.exploding;
   }

   /**
    * Reads all six fields, so createSprites must run first; each sequence is scheduled at its own
    * getTickInterval value.
    */
   private void registerSprites() {
      TaskScheduler.schedule(this.targetSprite, this.targetSprite.getTickInterval());
      TaskScheduler.schedule(this.dotSprite, this.dotSprite.getTickInterval());
      TaskScheduler.schedule(this.dotHitSprite, this.dotHitSprite.getTickInterval());
      TaskScheduler.schedule(this.numberSprite, this.numberSprite.getTickInterval());
      TaskScheduler.schedule(this.explodeSprite, this.explodeSprite.getTickInterval());
      TaskScheduler.schedule(this.checkSprite, this.checkSprite.getTickInterval());
   }

   /**
    * Each cell pair is an animation and a frame on the shared sheet, and every frame lasts 150 ms,
    * so explodeSprite plays seven frames in 1050 ms and targetSprite alternates two frames. One
    * sheet can serve all six because SpriteSequence.drawFrame sets the animation and frame just
    * before each paint.
    */
   private void createSprites() {
      this.targetSprite = new SpriteSequence(GameScreen.effectSprite, new int[]{150, 150}, new int[][]{{1, 0}, {1, 1}});
      this.dotSprite = new SpriteSequence(GameScreen.effectSprite, new int[]{150}, new int[][]{{5, 0}});
      this.dotHitSprite = new SpriteSequence(GameScreen.effectSprite, new int[]{150, 150, 150, 150}, new int[][]{{3, 0}, {3, 1}, {3, 2}, {3, 3}});
      this.numberSprite = new SpriteSequence(GameScreen.effectSprite, new int[]{150, 150, 150, 150, 150, 150, 150}, new int[][]{{4, 0}, {4, 1}, {4, 2}, {4, 3}, {4, 4}, {4, 5}, {4, 6}});
      this.explodeSprite = new SpriteSequence(GameScreen.effectSprite, new int[]{150, 150, 150, 150, 150, 150, 150}, new int[][]{{6, 0}, {6, 1}, {6, 2}, {6, 3}, {6, 4}, {6, 5}, {6, 6}});
      this.checkSprite = new SpriteSequence(GameScreen.effectSprite, new int[]{150, 150, 150, 150}, new int[][]{{0, 0}, {0, 1}, {0, 2}, {0, 3}});
   }

   /**
    * With the defaults (50, 15, 5, 3000), duration = 3000 * 45 / 35 = 3857 ms. The ring reaches
    * perfectRadius after perfectTime. startRadius must differ from perfectRadius, or the division
    * fails. The widget is 2 * startRadius + 1 pixels wide, with its anchor at the centre.
    */
   public final void init(int startRadius, int earlyRadius, int coolRadius, int perfectRadius, int lateRadius, int endRadius, int perfectTime) {
      // Every per-burst field is reset here, so one instance can run another burst by calling init
      // again.
      this.finished = false;
      this.maxRadius = (short)startRadius;
      this.minRadius = (short)endRadius;
      this.hitCount = 0;
      this.pressed = false;

      for(int index = 0; index < this.hits.length; ++index) {
         this.hits[index] = 0;
      }

      // time to shrink from the outer to the inner radius
      this.duration = perfectTime * (startRadius - endRadius) / (startRadius - perfectRadius);
      this.radiusRange = (short)(startRadius - endRadius);
      this.radius = this.maxRadius;
      this.result = RingTarget.RESULT_LOST;
      // Shrinking is timed from this moment, and paint shows the full-size ring until the first
      // tick.
      this.startTime = System.currentTimeMillis();
      this.exploding = false;
      this.setSize((startRadius << 1) + 1, (startRadius << 1) + 1);
      this.anchorX = startRadius;
      this.anchorY = startRadius;
      Random random = new Random();
      // nextInt(2) gives 0 or 1, each as often.
      switch(random.nextInt(2)) {
      case 0:
         this.setVariant((byte)0);
         break;
      case 1:
         this.setVariant((byte)1);
      }

      // The pool's constructor has already built and scheduled the sprites, and tick drops
      // them once a burst is over, so they are built only when there are none.
      if (this.targetSprite == null) {
         this.createSprites();
         this.registerSprites();
      }
   }

   public final void paint(Graphics graphics) {
      if (!this.exploding) {
         graphics.setColor(this.borderColor);
         // The border circle is drawn one pixel outside radius and the fill circle one pixel
         // inside, with the accent on radius between them. With radius 20 and anchor 50, the
         // border's box starts at 29 and is 42 wide.
         graphics.drawArc(this.anchorX - this.radius - 1, this.anchorY - this.radius - 1, (this.radius << 1) + 2, (this.radius << 1) + 2, 0, 360);
         graphics.setColor(this.fillColor);
         graphics.drawArc(this.anchorX - this.radius + 1, this.anchorY - this.radius + 1, (this.radius << 1) - 2, (this.radius << 1) - 2, 0, 360);
         graphics.setColor(this.accentColor);
         graphics.drawArc(this.anchorX - this.radius, this.anchorY - this.radius, this.radius << 1, this.radius << 1, 0, 360);
         if (!this.pressed) {
            this.targetSprite.paintAt(graphics, this.anchorX, this.anchorY);
         } else {
            this.checkSprite.paintAt(graphics, this.anchorX, this.anchorY);
         }

         // Spoke markers sit about 30 px from the centre, going clockwise from upper right (index
         // 0 at +21, -20) to straight up (index 7 at 0, -30).
         for(int spoke = 0; spoke < this.hits.length; ++spoke) {
            if (this.hits[spoke] == 1) {
               this.drawSpoke(graphics, spoke, 1);
            } else {
               this.drawSpoke(graphics, spoke, 0);
            }
         }
      } else {
         // After the result, the explosion plays at the centre and a number marker replaces each
         // filled spoke at the positions drawSpoke uses.
         this.explodeSprite.paintAt(graphics, this.anchorX, this.anchorY);

         for(int spoke = 0; spoke < this.hits.length; ++spoke) {
            if (this.hits[spoke] == 1) {
               switch(spoke) {
               case 0:
                  this.numberSprite.paintAt(graphics, this.anchorX + 21, this.anchorY - 20);
                  break;
               case 1:
                  this.numberSprite.paintAt(graphics, this.anchorX + 30, this.anchorY);
                  break;
               case 2:
                  this.numberSprite.paintAt(graphics, this.anchorX + 21, this.anchorY + 20);
                  break;
               case 3:
                  this.numberSprite.paintAt(graphics, this.anchorX, this.anchorY + 30);
                  break;
               case 4:
                  this.numberSprite.paintAt(graphics, this.anchorX - 21, this.anchorY + 20);
                  break;
               case 5:
                  this.numberSprite.paintAt(graphics, this.anchorX - 30, this.anchorY);
                  break;
               case 6:
                  this.numberSprite.paintAt(graphics, this.anchorX - 21, this.anchorY - 20);
                  break;
               case 7:
                  this.numberSprite.paintAt(graphics, this.anchorX, this.anchorY - 30);
               default:
                  break;
               }
            }
         }
      }

   }

   public final void setKeyCode(int keyCode) {
      super.setKeyCode(keyCode);
   }

   /**
    * A hit of 0 draws the plain dot and any other value draws the hit animation, both offset from
    * the anchor.
    */
   private void drawSpoke(Graphics graphics, int spoke, int hit) {
      switch(spoke) {
      case 0:
         if (hit == 0) {
            this.dotSprite.paintAt(graphics, this.anchorX + 21, this.anchorY - 20);
         } else {
            this.dotHitSprite.paintAt(graphics, this.anchorX + 21, this.anchorY - 20);
         }
         break;
      case 1:
         if (hit == 0) {
            this.dotSprite.paintAt(graphics, this.anchorX + 30, this.anchorY);
         } else {
            this.dotHitSprite.paintAt(graphics, this.anchorX + 30, this.anchorY);
         }
         break;
      case 2:
         if (hit == 0) {
            this.dotSprite.paintAt(graphics, this.anchorX + 21, this.anchorY + 20);
         } else {
            this.dotHitSprite.paintAt(graphics, this.anchorX + 21, this.anchorY + 20);
         }
         break;
      case 3:
         if (hit == 0) {
            this.dotSprite.paintAt(graphics, this.anchorX, this.anchorY + 30);
         } else {
            this.dotHitSprite.paintAt(graphics, this.anchorX, this.anchorY + 30);
         }
         break;
      case 4:
         if (hit == 0) {
            this.dotSprite.paintAt(graphics, this.anchorX - 21, this.anchorY + 20);
         } else {
            this.dotHitSprite.paintAt(graphics, this.anchorX - 21, this.anchorY + 20);
         }
         break;
      case 5:
         if (hit == 0) {
            this.dotSprite.paintAt(graphics, this.anchorX - 30, this.anchorY);
         } else {
            this.dotHitSprite.paintAt(graphics, this.anchorX - 30, this.anchorY);
         }
         break;
      case 6:
         if (hit == 0) {
            this.dotSprite.paintAt(graphics, this.anchorX - 21, this.anchorY - 20);
         } else {
            this.dotHitSprite.paintAt(graphics, this.anchorX - 21, this.anchorY - 20);
         }
         break;
      case 7:
         if (hit == 0) {
            this.dotSprite.paintAt(graphics, this.anchorX, this.anchorY - 30);
         } else {
            this.dotHitSprite.paintAt(graphics, this.anchorX, this.anchorY - 30);
         }
      }

   }

   /**
    * Subtracts the widget position to get local coordinates, then tests a half-open square around
    * the anchor. With anchorX 50 and width 26, local x from 37 to 62 hits and 63 misses.
    */
   public final boolean contains(int x, int y) {
      int localX = x - this.getPosX();
      int localY = y - this.getPosY();
      return this.anchorX - frameRects[0].width / 2 <= localX && localX < this.anchorX + frameRects[0].width / 2 && this.anchorY - frameRects[0].height / 2 <= localY && localY < this.anchorY + frameRects[0].height / 2;
   }

   public final boolean tick() {
      if (this.exploding) {
         long now = System.currentTimeMillis();
         long elapsed = now - this.endTime;
         // Teardown waits one full play of the explode sequence, since delay is set in setResult.
         // The finished flag keeps it to a single run.
         if (elapsed > this.delay && !this.finished) {
            TaskScheduler.cancel(this.targetSprite);
            TaskScheduler.cancel(this.dotSprite);
            TaskScheduler.cancel(this.dotHitSprite);
            TaskScheduler.cancel(this.numberSprite);
            TaskScheduler.cancel(this.explodeSprite);
            TaskScheduler.cancel(this.checkSprite);
            this.targetSprite = null;
            this.dotSprite = null;
            this.dotHitSprite = null;
            this.numberSprite = null;
            this.explodeSprite = null;
            this.checkSprite = null;
            GameScreen root;
            if ((root = this.getRoot()) != null) {
               root.removeWidget(this);
            }

            SpriteSequence sequence = this.getImage();
            // The slot is released under the same result it was obtained with in setResult.
            ObjectPool.releaseResultEffect(sequence, this.result);
            if (TaskScheduler.isScheduled(sequence)) {
               TaskScheduler.cancel(sequence);
            }

            this.finished = true;
         }
      } else {
         long now = System.currentTimeMillis();
         long elapsed = now - this.startTime;
         // ring shrinks linearly over the duration
         this.radius = (short)(this.radiusRange - this.radiusRange * elapsed / this.duration + this.minRadius);
         // setResult sets exploding, so this branch runs at most once per burst. Once elapsed
         // passes duration, radius drops below minRadius, which this test still catches.
         if (this.radius <= this.minRadius) {
            if (this.hitCount != 0) {
               int filled = 0;

               // Spokes fill in order from index 0, so counting the leading 1s counts every filled
               // spoke. A press count below pressesPerSpoke leaves filled at 0 and gives the bad
               // result.
               for(byte slot = 0; slot < this.hits.length && this.hits[slot] == 1; ++slot) {
                  ++filled;
               }

               // With at least one press, 0–3 spokes give result 3 (bad), 4–6 give 1 (cool) and
               // 7–8 give 2 (perfect). With no presses at all, the result is 0 (lost).
               if (filled <= 3) {
                  this.setResult((byte)RingTarget.RESULT_BAD);
                  return true;
               }

               if (filled > 3 && filled <= 6) {
                  this.setResult((byte)RingTarget.RESULT_COOL);
                  return true;
               }

               if (filled >= 7) {
                  this.setResult((byte)RingTarget.RESULT_PERFECT);
               }

               return true;
            }

            this.setResult((byte)RingTarget.RESULT_LOST);
         }
      }

      return true;
   }

   /**
    * Presses are ignored once exploding.
    */
   public final void onKeyPressed(int keyCode, int keyState) {
      int pressesPerSpoke = this.getKeyCode();
      // key '5' fills the spokes one by one
      if (!this.exploding && keyCode == Canvas.KEY_NUM5) {
         this.pressed = true;
         ++this.hitCount;
         int filled;
         // Each spoke takes pressesPerSpoke presses. With 2, the fourth press fills spoke index 1.
         // Presses beyond eight spokes are counted but ignored, and pressesPerSpoke must be
         // nonzero.
         if ((filled = this.hitCount / pressesPerSpoke) <= this.hits.length && filled > 0) {
            this.hits[filled - 1] = 1;
         }
      }

   }

   /**
    * The root is notified first. exploding and endTime then start the teardown wait. The sequence
    * is reset so its play starts at frame 0, and it is scheduled only if it is not scheduled
    * already.
    */
   private void setResult(byte result) {
      this.result = result;
      GameScreen root;
      if ((root = this.getRoot()) != null) {
         root.onHit(this, result);
      }

      this.exploding = true;
      this.endTime = System.currentTimeMillis();
      SpriteSequence sequence = ObjectPool.obtainResultEffect(this.result);
      sequence.reset();
      this.setImage(sequence);
      if (!TaskScheduler.isScheduled(sequence)) {
         TaskScheduler.schedule(sequence, sequence.getTickInterval());
      }

      this.delay = sequence.getTotalDuration();
   }

   /**
    * Any key release clears pressed, not only '5'.
    */
   public final void onKeyReleased(int keyCode, int keyState) {
      this.pressed = false;
   }

   /**
    * endTime is not shifted, so a pause after the result still counts toward the teardown wait.
    */
   public final void onResume() {
      long paused = System.currentTimeMillis() - this.pauseStart;
      // The time between onPause and onResume is added to startTime, so the ring does not shrink
      // across it.
      this.startTime += paused;
   }

   /**
    * onResume measures the pause from this time and uses it to shift startTime only.
    */
   public final void onPause() {
      this.pauseStart = System.currentTimeMillis();
   }

   static {
      frameRects[0] = new Rect(0, 0, 26, 26);
      frameRects[1] = new Rect(27, 12, 34, 26);
      frameRects[2] = new Rect(34, 12, 48, 26);
      frameRects[3] = new Rect(48, 12, 62, 26);
      frameRects[4] = new Rect(62, 12, 75, 26);
      frameRects[5] = new Rect(75, 12, 88, 26);
      frameRects[6] = new Rect(88, 12, 100, 26);
      frameRects[7] = new Rect(100, 12, 112, 26);
      frameRects[8] = new Rect(112, 12, 125, 26);
      frameRects[9] = new Rect(125, 12, 137, 26);
      frameRects[10] = new Rect(137, 12, 149, 26);
   }
}
