package unnamed;

import com.game.GameEngine;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Carousel for choosing one of MainMenuScreen.difficultyNames. Confirming stores the choice in
 * MainScreen.currentDifficulty and switches to MainScreen.gameSetupScene.
 */
public final class MapSelectScreen extends LoadableScreen
{
    private Image backgroundImage = null;
    private Image uiImage = null;
    private Image cardImage = null;
    /**
     * One card region per difficulty, indexed by selectedIndex. difficultyNames must have no more
     * than three entries, or paint reads past this array.
     */
    private Rect[] cardRects = new Rect [3];
    private Rect cornerRect = null;
    private Rect arrowRect = null;
    private Rect panelRect = null;
    /**
     * Both sizes are read once, in the constructor. The decoration table below also uses the size
     * at construction time.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;
    // Each row: source x, source y, width, height, transform, target x, target y, anchor
    private int[][] decorationRegions = new int [] []
    {{
            0,
            39,
            53,
            50,
            Sprite.TRANS_NONE,
            GameEngine.getInstance().getScreenWidth(),
            0,
            Graphics.TOP | Graphics.RIGHT
        }, {
            56,
            48,
            22,
            23,
            Sprite.TRANS_MIRROR_ROT180,
            GameEngine.getInstance().getScreenWidth(),
            0,
            Graphics.TOP | Graphics.RIGHT
        }, {
            56,
            48,
            22,
            23,
            Sprite.TRANS_ROT90,
            0,
            GameEngine.getInstance().getScreenHeight(),
            Graphics.BOTTOM | Graphics.LEFT
        }, {
            56,
            48,
            22,
            23,
            Sprite.TRANS_NONE,
            GameEngine.getInstance().getScreenWidth(),
            GameEngine.getInstance().getScreenHeight(),
            Graphics.BOTTOM | Graphics.RIGHT
        }};
    /**
     * Kept in 0..difficultyNames.length-1 by wrapping in both directions. It is a byte, so the list
     * must stay under 128 entries.
     */
    private byte selectedIndex = 0;
    /**
     * Horizontal slide added to every card's x. A slide starts at ±60, where the new card stood,
     * and moves by 10 per update until it rests at 0, so one slide lasts six updates.
     */
    private int scrollOffset = 0;
    private boolean scrolling = false;
    /**
     * 2 slides the cards right after moving to the previous difficulty, 1 slides them left after
     * moving to the next, and 0 means idle.
     */
    private byte scrollDirection = 0;

    public MapSelectScreen()
    {
        this.screenWidth = GameEngine.getInstance().getScreenWidth();
        this.screenHeight = GameEngine.getInstance().getScreenHeight();
        this.cardRects[0] = new Rect(1, 0, 29, 29);
        this.cardRects[1] = new Rect(30, 1, 58, 29);
        this.cardRects[2] = new Rect(59, 0, 89, 30);
        this.cornerRect = new Rect(37, 90, 47, 100);
        this.panelRect = new Rect(98, 131, 142, 169);
        this.arrowRect = new Rect(81, 61, 98, 85);
    }

    /**
     * Advances only the slide. selectedIndex has already changed when a slide starts, so the cards
     * are drawn at their new places, shifted back by the offset to where they stood.
     */
    public final void update()
    {
        if (this.scrolling)
        {
            if (this.scrollDirection == 2)
            {
                scrollOffset += 10;
            }
            else if (this.scrollDirection == 1)
            {
                scrollOffset -= 10;
            }

            // After six steps (±60, ±50, …, 0) the slide ends and the carousel rests at 0.
            if (this.scrollOffset == 0)
            {
                this.scrolling = false;
                this.scrollOffset = 0;
                this.scrollDirection = 0;
            }
        }
    }

    public final void load()
    {
        this.backgroundImage = ImageCache.getImage(ImageIds.beginUi2);
        this.uiImage = ImageCache.getImage(ImageIds.beginUiFrame);
        this.cardImage = ImageCache.getImage(ImageIds.selectionImage);
    }

    public final void unload()
    {
        this.backgroundImage = null;
        this.uiImage = null;
        this.cardImage = null;
        ImageCache.releaseImage(ImageIds.beginUi2);
        ImageCache.releaseImage(ImageIds.beginUiFrame);
        ImageCache.releaseImage(ImageIds.selectionImage);
        System.gc();
    }

    /**
     * Raw key codes -3, -4 and -5 are ignored while a slide runs. The key-state masks 16, 64 and
     * 32 are accepted at any time, and the touch handler relies on this.
     */
    public final void onKeyPressed(int keyCode, int keyState)
    {
        // -7 leaves without recording a choice.
        if (keyCode != -7)
        {
            if ((scrolling || keyCode != -3) && keyState != 16)
            {
                if ((scrolling || keyCode != -4) && keyState != 64)
                {
                    if ((scrolling || keyCode != -5) && keyState != 32)
                    {
                        // -6 confirms the same way as -5 or 32.
                        if (keyCode == -6)
                        {
                            MainScreen.currentDifficulty = (byte)selectedIndex;
                            GameEngine.getInstance().setScene(MainScreen.gameSetupScene);
                        }
                    }
                    else
                    {
                        MainScreen.currentDifficulty = (byte)selectedIndex;
                        GameEngine.getInstance().setScene(MainScreen.gameSetupScene);
                    }
                }
                else
                {
                    // Next difficulty; wraps from the last entry back to 0.
                    ++selectedIndex;
                    this.scrolling = true;
                    this.scrollDirection = 1;
                    this.scrollOffset = 60;

                    if (selectedIndex >= MainMenuScreen.difficultyNames.length)
                    {
                        selectedIndex = 0;
                    }
                }
            }
            else
            {
                // Previous difficulty; wraps from 0 to the last entry.
                --selectedIndex;
                this.scrolling = true;
                this.scrollDirection = 2;
                this.scrollOffset = -60;

                if (selectedIndex < 0)
                {
                    selectedIndex = (byte)(MainMenuScreen.difficultyNames.length - 1);
                }
            }
        }
        else
        {
            GameEngine.getInstance().setScene(MainScreen.gameSetupScene);
        }
    }

    public final void onKeyReleased(int keyCode, int keyState)
    {
    }

    public final boolean onPointerDragged(int x, int y)
    {
        return super.onPointerDragged(x, y);
    }

    public final boolean onPointerPressed(int x, int y)
    {
        // These boxes match the panels drawn at (172, 291) and (2, 291) in paint. The strict
        // comparisons leave out their edge pixels.
        if (x > 172 && y > 291 && x < 172 + VolumeScreen.panelWidth && y < 291 + VolumeScreen.panelHeight)
        {
            onKeyPressed(-7, -7);
        }
        else if (x > 2 && y > 291 && x < 2 + VolumeScreen.panelWidth && y < 291 + VolumeScreen.panelHeight)
        {
            onKeyPressed(-6, -6);
        }
        else if (x > panelRect.left - 10 - arrowRect.width / 2 && y > panelRect.top + panelRect.height / 2 - arrowRect.height / 2 && x < panelRect.left - 10 - arrowRect.width / 2 + arrowRect.width && y < panelRect.top + panelRect.height / 2 - arrowRect.height / 2 + arrowRect.height)
        {
            onKeyPressed(16, 16);
        }
        else if (x > panelRect.left + panelRect.width + 10 - arrowRect.width / 2 && y > panelRect.top + panelRect.height / 2 - arrowRect.height / 2 && x < panelRect.left + panelRect.width + 10 - arrowRect.width / 2 + arrowRect.width && y < panelRect.top + panelRect.height / 2 - arrowRect.height / 2 + arrowRect.height)
        {
            onKeyPressed(64, 64);
        }

        // The superclass handler runs after every press, whether or not a box was hit.
        return super.onPointerPressed(x, y);
    }

    public final boolean onPointerReleased(int x, int y)
    {
        return super.onPointerReleased(x, y);
    }

    public final void paint(Graphics graphics)
    {
        graphics.drawImage(this.backgroundImage, 0, 0, 0);

        // Each decorationRegions row supplies all drawRegion arguments, in order.
        for (int row = 0; row < this.decorationRegions.length; ++row)
        {
            graphics.drawRegion(this.uiImage, this.decorationRegions[row][0], this.decorationRegions[row][1], this.decorationRegions[row][2], this.decorationRegions[row][3], this.decorationRegions[row][4], this.decorationRegions[row][5], this.decorationRegions[row][6], this.decorationRegions[row][7]);
        }

        int previousIndex = selectedIndex - 1;

        if (previousIndex < 0)
        {
            previousIndex = MainMenuScreen.difficultyNames.length - 1;
        }

        int nextIndex = selectedIndex + 1;

        if (nextIndex >= MainMenuScreen.difficultyNames.length)
        {
            nextIndex = 0;
        }

        // Five card slots sit at -150, -60, 0, +60 and +150 from the centre. The outer slots reuse
        // next on the left and previous on the right. With three difficulties that is the card two
        // steps away, which is the one that slides into view.
        graphics.drawRegion(this.cardImage, this.cardRects[nextIndex].left, this.cardRects[nextIndex].top, this.cardRects[nextIndex].width, this.cardRects[nextIndex].height, Sprite.TRANS_NONE, (this.screenWidth >> 1) - 150 + this.scrollOffset, 135, Graphics.TOP | Graphics.HCENTER);
        graphics.drawRegion(this.cardImage, this.cardRects[previousIndex].left, this.cardRects[previousIndex].top, this.cardRects[previousIndex].width, this.cardRects[previousIndex].height, Sprite.TRANS_NONE, (this.screenWidth >> 1) - 60 + this.scrollOffset, 135, Graphics.TOP | Graphics.HCENTER);
        graphics.drawRegion(this.cardImage, this.cardRects[selectedIndex].left, this.cardRects[selectedIndex].top, this.cardRects[selectedIndex].width, this.cardRects[selectedIndex].height, Sprite.TRANS_NONE, (this.screenWidth >> 1) + this.scrollOffset, 135, Graphics.TOP | Graphics.HCENTER);
        graphics.drawRegion(this.cardImage, this.cardRects[nextIndex].left, this.cardRects[nextIndex].top, this.cardRects[nextIndex].width, this.cardRects[nextIndex].height, Sprite.TRANS_NONE, (this.screenWidth >> 1) + 60 + this.scrollOffset, 135, Graphics.TOP | Graphics.HCENTER);
        graphics.drawRegion(this.cardImage, this.cardRects[previousIndex].left, this.cardRects[previousIndex].top, this.cardRects[previousIndex].width, this.cardRects[previousIndex].height, Sprite.TRANS_NONE, (this.screenWidth >> 1) + 150 + this.scrollOffset, 135, Graphics.TOP | Graphics.HCENTER);
        // All four corners use the same corner region, flipped or rotated per corner and anchored
        // at that corner of panelRect.
        graphics.drawRegion(this.uiImage, this.cornerRect.left, this.cornerRect.top, this.cornerRect.width, this.cornerRect.height, Sprite.TRANS_MIRROR, this.panelRect.left, this.panelRect.top, Graphics.TOP | Graphics.LEFT);
        graphics.drawRegion(this.uiImage, this.cornerRect.left, this.cornerRect.top, this.cornerRect.width, this.cornerRect.height, Sprite.TRANS_NONE, this.panelRect.left + this.panelRect.width, this.panelRect.top, Graphics.TOP | Graphics.RIGHT);
        graphics.drawRegion(this.uiImage, this.cornerRect.left, this.cornerRect.top, this.cornerRect.width, this.cornerRect.height, Sprite.TRANS_ROT180, this.panelRect.left, this.panelRect.top + this.panelRect.height, Graphics.BOTTOM | Graphics.LEFT);
        graphics.drawRegion(this.uiImage, this.cornerRect.left, this.cornerRect.top, this.cornerRect.width, this.cornerRect.height, Sprite.TRANS_MIRROR_ROT180, this.panelRect.left + this.panelRect.width, this.panelRect.top + this.panelRect.height, Graphics.BOTTOM | Graphics.RIGHT);
        graphics.drawRegion(this.uiImage, this.arrowRect.left, this.arrowRect.top, this.arrowRect.width, this.arrowRect.height, Sprite.TRANS_MIRROR, this.panelRect.left - 10, this.panelRect.top + this.panelRect.height / 2, Graphics.HCENTER | Graphics.VCENTER);
        graphics.drawRegion(this.uiImage, this.arrowRect.left, this.arrowRect.top, this.arrowRect.width, this.arrowRect.height, Sprite.TRANS_NONE, this.panelRect.left + this.panelRect.width + 10, this.panelRect.top + this.panelRect.height / 2, Graphics.HCENTER | Graphics.VCENTER);
        // Name of the current difficulty, drawn in the panel between the two arrows.
        VolumeScreen.drawPanel(graphics, this.uiImage, VolumeScreen.fontSmall, 73, 214, MainMenuScreen.difficultyNames[selectedIndex], true, false, 0);
        VolumeScreen.drawPanel(graphics, this.uiImage, VolumeScreen.fontSmall, 2, 291, "确定", false, false, 0);
        VolumeScreen.drawPanel(graphics, this.uiImage, VolumeScreen.fontSmall, 172, 291, "返回", false, false, 0);
        VolumeScreen.drawFrame(graphics, 0, 0, this.screenWidth - 1, this.screenHeight - 1, 3, 14300528);
    }
}
