/*
 * Shows a two-option menu over the inherited scene, with a cursor sprite on the row given by
 * selectedOption. Keys toggle the option, and confirming opens the property shop for option 0 or
 * the car shop for option 1, while key code -7 opens the home menu scene. load creates the sprite
 * sheet and fetches the text image, and unload drops both, so paint and onPointerPressed depend on
 * load having run. Taps are turned into onKeyPressed calls, so both input paths share one
 * selection and confirm logic. drawLabel is a separate static helper that draws a tiled box sized
 * to a string.
 */
package unnamed;

import com.game.GameEngine;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class MenuScreen extends BeginScene {
   /**
    * Regions of textImage: the two title parts, and the button pieces drawn beside each option
    * row.
    */
   private Rect[] titleRects = new Rect[2];
   private Rect[] buttonRects = new Rect[3];
   /**
    * Always 0 or 1; both onKeyPressed and onPointerPressed keep it in that range.
    */
   private int selectedOption = 0;
   /**
    * Null until load and again after unload.
    */
   private SpriteSheet zbWelSprite = null;
   private Image textImage = null;

   public MenuScreen() {
      this.titleRects[0] = new Rect(50, 0, 98, 23);
      this.titleRects[1] = new Rect(72, 74, 95, 97);
      this.buttonRects[0] = new Rect(74, 160, 110, 178);
      this.buttonRects[1] = new Rect(37, 160, 73, 178);
      this.buttonRects[2] = new Rect(0, 179, 36, 197);
   }

   /**
    * Nothing changes per frame; all state changes come from input.
    */
   public final void update() {
   }

   public final void load() {
      super.load();
      this.setGbOffset(0, 10);
      // Highlight 2 matches selectedOption == 0, as mapped at the end of onKeyPressed.
      this.selectedOption = 0;
      this.setSelected(2);
      this.zbWelSprite = new SpriteSheet("/begin/zb_wel.sprite", menuImage);
      this.textImage = ImageCache.getImage(ImageIds.textImage);
   }

   /**
    * The field is cleared before the cache entry is released, and System.gc then asks for the
    * freed memory to be reclaimed.
    */
   public final void unload() {
      super.unload();
      this.textImage = null;
      this.zbWelSprite = null;
      ImageCache.releaseImage(ImageIds.textImage);
      System.gc();
   }

   /**
    * Taps call this with the key code also passed as keyState. That value matches none of the
    * keyState checks, so only the key code decides.
    */
   public final void onKeyPressed(int keyCode, int keyState) {
      // The method keeps running after the scene switch, so the highlight is still set at the end.
      if (keyCode == -7) {
         GameEngine.getInstance().setScene(MainScreen.homeMenuScene);
      }

      // Both branches flip between 0 and 1. The increment turns 0 into 1, which stays 1, and turns
      // 1 into 2, which becomes 0. The decrement turns 0 into -1, which becomes 1, and 1 into 0.
      // It runs for keyState 4 or key code -1, the increment for keyState 256 or key code -2.
      if (keyState != 4 && keyCode != -1) {
         if (keyState == 256 || keyCode == -2) {
            this.selectedOption++;
            this.selectedOption = this.selectedOption > 1 ? 0 : 1;
         }
      } else {
         this.selectedOption--;
         this.selectedOption = this.selectedOption < 0 ? 1 : 0;
      }

      // Confirm uses the option as it stands after any toggle earlier in the same call.
      if (keyState == 32 || keyCode == -5 || keyCode == -6) {
         if (this.selectedOption == 0) {
            GameEngine.getInstance().setScene(MainScreen.propertyShopScene);
         } else if (this.selectedOption == 1) {
            GameEngine.getInstance().setScene(MainScreen.carShopScene);
         }
      }

      if (this.selectedOption == 0) {
         this.setSelected(2);
      } else {
         this.setSelected(1);
      }

   }

   public final boolean onPointerDragged(int x, int y) {
      return super.onPointerDragged(x, y);
   }

   /**
    * Bounds are exclusive. The box from 170,280 to 230,310 acts as key -7 and the box from 0,280
    * to 50,310 acts as confirm. On the option rows starting at y 160 and 195, a tap on an
    * unselected option selects it and a tap on the selected one confirms. Each tap is then passed
    * on to super.
    */
   public final boolean onPointerPressed(int x, int y) {
      if (x > 170 && y > 280 && x < 230 && y < 310) {
         this.onKeyPressed(-7, -7);
      } else if (x > 0 && y > 280 && x < 50 && y < 310) {
         this.onKeyPressed(-6, -6);
      } else if (x > 20 && y > 160 && x < 20 + this.zbWelSprite.getWidth() && y < 160 + this.zbWelSprite.getHeight()) {
         if (this.selectedOption != 0) {
            this.selectedOption = 0;
            this.setSelected(2);
         } else if (this.selectedOption == 0) {
            this.onKeyPressed(-6, -6);
         }
      } else if (x > 20 && y > 195 && x < 20 + this.zbWelSprite.getWidth() && y < 195 + this.zbWelSprite.getHeight() + 10) {
         if (this.selectedOption != 1) {
            this.selectedOption = 1;
            this.setSelected(1);
         } else if (this.selectedOption == 1) {
            this.onKeyPressed(-6, -6);
         }
      }

      return super.onPointerPressed(x, y);
   }

   /**
    * super always receives (-1, -1), not the release point.
    */
   public final boolean onPointerReleased(int x, int y) {
      return super.onPointerReleased(-1, -1);
   }

   /**
    * Key releases are ignored.
    */
   public final void onKeyReleased(int keyCode, int keyState) {
   }

   /**
    * top is twice the sprite height above the bottom edge. Option 0 sits at top + h and option 1
    * at top + 3h. The cursor y is top + ((h * selectedOption) << 1) + h, so with h = 20 it sits at
    * top + 20 or top + 60.
    */
   public final void paint(Graphics graphics) {
      super.paint(graphics);
      // Frame 3 is drawn at y = top, and the two title regions sit side by side from x 21, each 10
      // px above that frame.
      this.zbWelSprite.setFrame(3);
      this.zbWelSprite.paint(graphics, 10, this.screenHeight - (this.zbWelSprite.getHeight() << 1));
      UiDraw.drawRegion(graphics, this.textImage, this.titleRects[0], Sprite.TRANS_NONE, 21, this.screenHeight - (this.zbWelSprite.getHeight() << 1) - this.titleRects[0].height - 10);
      UiDraw.drawRegion(graphics, this.textImage, this.titleRects[1], Sprite.TRANS_NONE, 21 + this.titleRects[0].width + 1, this.screenHeight - (this.zbWelSprite.getHeight() << 1) - this.titleRects[0].height - 10);
      int top = this.screenHeight - (this.zbWelSprite.getHeight() << 1);
      int spriteWidth = this.zbWelSprite.getWidth();
      this.zbWelSprite.setFrame(2);
      this.zbWelSprite.paint(graphics, 10, top + this.zbWelSprite.getHeight() + (this.zbWelSprite.getHeight() * this.selectedOption << 1));
      // Each row's label is split at x = 10 + spriteWidth / 2. Region 0 ends there, and the second
      // piece starts one pixel after it. The second row is drawn 2 px below top + 3h.
      UiDraw.drawRegion(graphics, this.textImage, this.buttonRects[0], Sprite.TRANS_NONE, 10 + spriteWidth / 2 - this.buttonRects[0].width, top + this.zbWelSprite.getHeight());
      UiDraw.drawRegion(graphics, this.textImage, this.buttonRects[1], Sprite.TRANS_NONE, 10 + spriteWidth / 2 + 1, top + this.zbWelSprite.getHeight());
      UiDraw.drawRegion(graphics, this.textImage, this.buttonRects[0], Sprite.TRANS_NONE, 10 + spriteWidth / 2 - this.buttonRects[0].width, top + this.zbWelSprite.getHeight() * 3 + 2);
      UiDraw.drawRegion(graphics, this.textImage, this.buttonRects[2], Sprite.TRANS_NONE, 10 + spriteWidth / 2 + 1, top + this.zbWelSprite.getHeight() * 3 + 2);
   }

   /**
    * The box always starts at x = 87, and tiles = textWidth / 11. Fonts 17 px or taller use 27 px
    * pieces stacked as 10 + 4 + 4 + 9; shorter fonts use single 23 px pieces. TRANS_MIRROR mirrors
    * the left cap to form the right cap.
    */
   public static void drawLabel(Graphics graphics, Image image, int x, int y, String text) {
      int textWidth = VolumeScreen.fontSmall.stringWidth(text);
      int textHeight = VolumeScreen.fontSmall.getHeight();
      // With textWidth 50, tiles is 4. The left cap is drawn at 87, middle tiles at 98 to 142 and
      // the right cap at 87 + 6 * 11 = 153, so the box spans 87 to 164. The text x is 87 + 77 / 2
      // = 125.
      int tiles = textWidth / 11;
      if (textHeight + 6 >= 23) {
         graphics.drawRegion(image, 54, 24, 11, 10, Sprite.TRANS_NONE, 87, y, Graphics.TOP | Graphics.LEFT);
         graphics.drawRegion(image, 54, 34, 11, 4, Sprite.TRANS_NONE, 87, y + 10, Graphics.TOP | Graphics.LEFT);
         graphics.drawRegion(image, 54, 34, 11, 4, Sprite.TRANS_NONE, 87, y + 14, Graphics.TOP | Graphics.LEFT);
         graphics.drawRegion(image, 54, 38, 11, 9, Sprite.TRANS_NONE, 87, y + 18, Graphics.TOP | Graphics.LEFT);

         for(int tile = 1; tile <= tiles + 1; ++tile) {
            graphics.drawRegion(image, 67, 24, 11, 10, Sprite.TRANS_NONE, 87 + tile * 11, y, Graphics.TOP | Graphics.LEFT);
            graphics.drawRegion(image, 67, 34, 11, 4, Sprite.TRANS_NONE, 87 + tile * 11, y + 10, Graphics.TOP | Graphics.LEFT);
            graphics.drawRegion(image, 67, 34, 11, 4, Sprite.TRANS_NONE, 87 + tile * 11, y + 14, Graphics.TOP | Graphics.LEFT);
            graphics.drawRegion(image, 67, 38, 11, 9, Sprite.TRANS_NONE, 87 + tile * 11, y + 18, Graphics.TOP | Graphics.LEFT);
         }

         graphics.drawRegion(image, 54, 24, 11, 10, Sprite.TRANS_MIRROR, 87 + (tiles + 2) * 11, y, Graphics.TOP | Graphics.LEFT);
         graphics.drawRegion(image, 54, 34, 11, 4, Sprite.TRANS_MIRROR, 87 + (tiles + 2) * 11, y + 10, Graphics.TOP | Graphics.LEFT);
         graphics.drawRegion(image, 54, 34, 11, 4, Sprite.TRANS_MIRROR, 87 + (tiles + 2) * 11, y + 14, Graphics.TOP | Graphics.LEFT);
         graphics.drawRegion(image, 54, 38, 11, 9, Sprite.TRANS_MIRROR, 87 + (tiles + 2) * 11, y + 18, Graphics.TOP | Graphics.LEFT);
      } else {
         graphics.drawRegion(image, 54, 24, 11, 23, Sprite.TRANS_NONE, 87, y, Graphics.TOP | Graphics.LEFT);

         for(int tile = 1; tile <= tiles + 1; ++tile) {
            graphics.drawRegion(image, 67, 24, 11, 23, Sprite.TRANS_NONE, 87 + tile * 11, y, Graphics.TOP | Graphics.LEFT);
         }

         graphics.drawRegion(image, 54, 24, 11, 23, Sprite.TRANS_MIRROR, 87 + (tiles + 2) * 11, y, Graphics.TOP | Graphics.LEFT);
      }

      // The same font that set textWidth is used to draw the text, so it fits the tiles measured
      // above. The text is anchored at its horizontal centre, 4 px below the box top.
      graphics.setFont(VolumeScreen.fontSmall);
      VolumeScreen.drawOutlinedText(graphics, text, 87 + (tiles + 3) * 11 / 2, y + 4, 0, 89, 12, 34, 217, 253, Graphics.TOP | Graphics.HCENTER);
   }
}
