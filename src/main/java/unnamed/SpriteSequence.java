/*
 * Animates frames taken from a SpriteSheet in place of image regions. Each frame position maps to
 * an animation and frame pair, and drawFrame selects that pair on the sheet and paints it at the
 * given point, so AnimatedSprite's alignment offsets are not applied.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SpriteSequence extends AnimatedSprite {
   private int[][] cells;
   private SpriteSheet sprite;

   public SpriteSequence(SpriteSheet sprite, int[] durations, int[][] cells) {
      this.setFrameDurations(durations);
      this.cells = new int[cells.length][2];

      for(int row = 0; row < this.cells.length; ++row) {
         for(int column = 0; column < this.cells[row].length; ++column) {
            this.cells[row][column] = cells[row][column];
         }
      }

      this.sprite = sprite;
      this.reset();
   }

   public final void drawFrame(Graphics graphics, int index, int transform, int x, int y) {
      int[] cell = this.cells[index];
      this.sprite.setAnimation(cell[0]);
      this.sprite.setFrame(cell[1]);
      this.sprite.paint(graphics, x, y);
   }
}
