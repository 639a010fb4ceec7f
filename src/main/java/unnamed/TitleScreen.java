/*
 * Shows the title screen and, once the game has started, the main menu. Before the static
 * gameStarted flag is set, paint shows the logo and a start hint. tick blinks that hint each time
 * the scheduler calls it, 600 ms apart, and a select key or any tap sets the flag. After that,
 * paint lays out a five-row menu, and keys or taps move the selection and switch scenes. Behind
 * both, update flips the two-frame role pictures about every 100 ms, and a scheduled
 * SpriteSequence animates the light, which unload cancels. Because gameStarted is static, a later
 * load skips the start step and its blink.
 */
package unnamed;

import com.game.GameEngine;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class TitleScreen extends LoadableScreen implements Blinkable
{
    private Image titleLogoImage = null;
    private Image backgroundImage = null;
    private Image menuTextImage = null;

    private int screenWidth;
    private int selectedIndex;
    /**
     * Row count for paint, touch and wrapping. It must not exceed the five entries of menuRects,
     * and rows 0..4 map to the cases of the select switch.
     */
    private int menuItemCount = 5;
    /**
     * Source regions in menuTextImage for the label of each row.
     */
    private Rect[] menuRects;
    private int screenHeight;
    /**
     * Gap between rows; each row advances by its height plus this value.
     */
    private int menuSpacing;
    /**
     * Space left below the step of the last row.
     */
    private int menuBottomMargin;
    /**
     * Only its width is used here: the menu panel is widened by that width on both sides.
     */
    private Rect cursorRect;
    /**
     * Region drawn left of the selected row and, mirrored, right of it.
     */
    private Rect highlightRect;
    private Rect startHintRect;
    /**
     * Static, so it outlives this screen. The first select sets it, and nothing here clears it.
     */
    public static boolean gameStarted = false;
    /**
     * Milliseconds between the blink ticks of the start hint.
     */
    private int blinkInterval = 600;
    private boolean blinkVisible = true;
    private Image[] role1Images = new Image[2];
    private Image[] role2Images = new Image[2];
    private Image[] role3Images = new Image[2];
    private Image roleG1Image = null;
    private Image roleLightImage = null;
    private long lastRoleFrameTime = 0L;
    private SpriteSheet lightSprite = null;
    private SpriteSequence lightAnimation = null;
    /**
     * Alternates between 0 and 1 and picks which image of each role pair is drawn.
     */
    private int roleFrame = 0;
    /**
     * Set once a select has switched scene. It blocks further selects on rows 0..3 and all taps
     * until load clears it.
     */
    private boolean actionTriggered = false;

    public TitleScreen()
    {
        this.menuBottomMargin = 30;
        this.menuSpacing = 5;
        this.menuRects = new Rect[5];
        this.menuRects[0] = new Rect(0, 0, 74, 19);
        this.menuRects[1] = new Rect(0, 22, 74, 41);
        this.menuRects[2] = new Rect(0, 44, 74, 63);
        this.menuRects[3] = new Rect(0, 66, 74, 85);
        this.menuRects[4] = new Rect(0, 88, 74, 107);
        this.cursorRect = new Rect(75, 0, 100, 25);
        this.highlightRect = new Rect(75, 27, 92, 49);
        this.startHintRect = new Rect(0, 108, 102, 130);
    }

    public final void update()
    {
        long now = System.currentTimeMillis();

        // Flips roleFrame when more than 100 ms apart: 0 becomes 1, and 1 becomes 2, which wraps
        // to 0. lastRoleFrameTime times this flip, not the start hint blink.
        if (now - this.lastRoleFrameTime > 100L)
        {
            ++this.roleFrame;
            this.roleFrame = this.roleFrame > 1 ? 0 : 1;
            this.lastRoleFrameTime = now;
        }
    }

    public final void load()
    {
        this.backgroundImage = ImageCache.getImage(ImageIds.menuBackground2);
        this.titleLogoImage = ImageCache.getImage(ImageIds.menuNameImage);
        this.menuTextImage = ImageCache.getImage(ImageIds.menuText);
        this.screenWidth = GameEngine.getInstance().getScreenWidth();
        this.screenHeight = GameEngine.getInstance().getScreenHeight();

        // The hint blink is scheduled only before the game starts. From then on tick
        // returns false.
        if (!gameStarted)
        {
            TaskScheduler.schedule(this, this.blinkInterval);
        }

        this.role1Images[0] = ImageCache.getImage(ImageIds.role1Frame1);
        this.role1Images[1] = ImageCache.getImage(ImageIds.role1Frame2);
        this.role2Images[0] = ImageCache.getImage(ImageIds.role2Frame1);
        this.role2Images[1] = ImageCache.getImage(ImageIds.role2Frame2);
        this.role3Images[0] = ImageCache.getImage(ImageIds.role3Frame1);
        this.role3Images[1] = ImageCache.getImage(ImageIds.role3Frame2);
        this.roleG1Image = ImageCache.getImage(ImageIds.roleG1Image);
        this.roleLightImage = ImageCache.getImage(ImageIds.roleLightImage);
        this.lightSprite = new SpriteSheet("/role/light.sprite", this.roleLightImage);
        // Three steps of 100 each. The scheduler ticks the light at its own interval, not update.
        this.lightAnimation = new SpriteSequence(this.lightSprite, new int[]
        {
            100,
            100,
            100
        }, new int[] []
        {
            {
                0,
                0
            }, {
                0,
                1
            }, {
                0,
                2
            }
        });
        TaskScheduler.schedule(this.lightAnimation, this.lightAnimation.getTickInterval());
        // Restarts the role timer so that the first flip comes about 100 ms after load.
        this.lastRoleFrameTime = System.currentTimeMillis();
        // Re-arms the menu after coming back from a scene it opened.
        this.actionTriggered = false;
    }

    public final void unload()
    {
        // Cancelled before the field is set to null, because the scheduler is handed the same
        // reference that was scheduled.
        TaskScheduler.cancel(this.lightAnimation);
        this.backgroundImage = null;
        this.menuTextImage = null;
        this.role1Images[0] = null;
        this.role1Images[1] = null;
        this.role2Images[0] = null;
        this.role2Images[1] = null;
        this.role3Images[0] = null;
        this.role3Images[1] = null;
        this.roleG1Image = null;
        this.roleLightImage = null;
        this.lightSprite = null;
        this.lightAnimation = null;
        this.titleLogoImage = null;
        ImageCache.releaseImage(ImageIds.menuNameImage);
        ImageCache.releaseImage(ImageIds.roleLightImage);
        ImageCache.releaseImage(ImageIds.role1Frame1);
        ImageCache.releaseImage(ImageIds.role1Frame2);
        ImageCache.releaseImage(ImageIds.role2Frame1);
        ImageCache.releaseImage(ImageIds.role2Frame2);
        ImageCache.releaseImage(ImageIds.role3Frame1);
        ImageCache.releaseImage(ImageIds.role3Frame2);
        ImageCache.releaseImage(ImageIds.roleG1Image);
        ImageCache.releaseImage(ImageIds.menuBackground2);
        ImageCache.releaseImage(ImageIds.menuText);
        System.gc();

        try
        {
            Thread.sleep(10L);
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
    }

    public final void paint(Graphics graphics)
    {
        graphics.drawImage(this.backgroundImage, 0, 0, 0);
        // The second copy is mirrored and placed from the horizontal centre, so the right half
        // mirrors the left.
        graphics.drawRegion(this.backgroundImage, 0, 0, this.backgroundImage.getWidth(), this.backgroundImage.getHeight(), Sprite.TRANS_MIRROR, this.screenWidth >> 1, 0, 0);
        // Drawn at fixed coordinates and before the roles, so the roles cover it.
        this.lightAnimation.paintAt(graphics, 240, 200);
        // The first role's bottom centre sits at y 259. The other two are anchored bottom-left.
        graphics.drawImage(this.role1Images[this.roleFrame], this.screenWidth >> 1, 259, Graphics.BOTTOM | Graphics.HCENTER);
        // The second role's left edge sits two of its widths left of centre. The third role starts
        // one such width right of centre, using the second role's width.
        graphics.drawImage(this.role2Images[this.roleFrame], (this.screenWidth >> 1) - (this.role2Images[this.roleFrame].getWidth() << 1), 259, Graphics.BOTTOM | Graphics.LEFT);
        graphics.drawImage(this.role3Images[this.roleFrame], (this.screenWidth >> 1) + this.role2Images[this.roleFrame].getWidth(), 259, Graphics.BOTTOM | Graphics.LEFT);
        // Bottom-centred 2 pixels below the screen edge.
        graphics.drawImage(this.roleG1Image, this.screenWidth >> 1, this.screenHeight + 2, Graphics.BOTTOM | Graphics.HCENTER);

        if (gameStarted)
        {
            // onPointerPressed uses the same layout: each row steps by its height plus
            // menuSpacing, and the block is stacked so that it ends menuBottomMargin above the
            // bottom. Example: with rows 19 high on a 320-high screen, rowStep is 24, menuHeight
            // is 120 and the first row starts at 320 - 120 - 30 = 170.
            int itemWidth = this.menuRects[0].width;
            int rowStep = this.menuRects[0].height + this.menuSpacing;
            int menuHeight = rowStep * this.menuItemCount;
            // The shift binds after the subtraction, so this is (screenWidth - itemWidth) / 2, the
            // left edge of a centred row.
            int menuX = this.screenWidth - itemWidth >> 1;
            int rowY = this.screenHeight - menuHeight - this.menuBottomMargin;
            // The panel pads the rows by one cursor width on each side and by 5 pixels above and
            // below.
            UiDraw.drawPanel(graphics, menuX - this.cursorRect.width, rowY - 5, itemWidth + (this.cursorRect.width << 1), menuHeight + 10);

            for (int row = 0; row < this.menuItemCount; ++row)
            {
                if (this.selectedIndex == row)
                {
                    // The highlight bar reaches 5 pixels beyond the row on both sides.
                    graphics.setColor(31429);
                    graphics.fillRect(menuX - 5, rowY, itemWidth + 10, this.highlightRect.height);
                    graphics.drawRegion(this.menuTextImage, this.highlightRect.left, this.highlightRect.top, this.highlightRect.width, this.highlightRect.height, Sprite.TRANS_NONE, menuX - this.highlightRect.width, rowY, 0);
                    graphics.drawRegion(this.menuTextImage, this.highlightRect.left, this.highlightRect.top, this.highlightRect.width, this.highlightRect.height, Sprite.TRANS_MIRROR, menuX + itemWidth, rowY, 0);
                }

                graphics.drawRegion(this.menuTextImage, this.menuRects[row].left, this.menuRects[row].top, this.menuRects[row].width, this.menuRects[row].height, Sprite.TRANS_NONE, menuX, rowY, 0);
                rowY += rowStep;
            }
        }
        else
        {
            graphics.drawImage(this.titleLogoImage, GameEngine.getInstance().getScreenWidth() >> 1, 30, Graphics.TOP | Graphics.HCENTER);

            // Only tick toggles blinkVisible.
            if (this.blinkVisible)
            {
                // Centred horizontally, with its top three hint heights above the bottom edge.
                graphics.drawRegion(this.menuTextImage, this.startHintRect.left, this.startHintRect.top, this.startHintRect.width, this.startHintRect.height, Sprite.TRANS_NONE, this.screenWidth - this.startHintRect.width >> 1, this.screenHeight - this.startHintRect.height * 3, 0);
            }
        }
    }

    /**
     * Key 2 or -1 moves up, key 8 or -2 moves down, and key 5 or -5 selects. Before the game
     * starts, only select is handled, and it only sets gameStarted.
     */
    public final void onKeyPressed(int keyCode, int keyState)
    {
        if (gameStarted)
        {
            if (keyCode != Canvas.KEY_NUM2 && keyCode != -1)
            {
                if (keyCode != Canvas.KEY_NUM8 && keyCode != -2)
                {
                    if (keyCode == Canvas.KEY_NUM5 || keyCode == -5)
                    {
                        switch (this.selectedIndex)
                        {
                            case 0:
                                if (!this.actionTriggered)
                                {
                                    GameEngine.getInstance().setScene(MainScreen.welcomeScene);
                                    this.actionTriggered = true;
                                }

                                break;

                            case 1:
                                if (!this.actionTriggered)
                                {
                                    GameEngine.getInstance().setScene(MainScreen.settingsScene);
                                    this.actionTriggered = true;
                                }

                                break;

                            case 2:
                                if (!this.actionTriggered)
                                {
                                    GameEngine.getInstance().setScene(MainScreen.helpScene);
                                    this.actionTriggered = true;
                                }

                                break;

                            case 3:
                                if (!this.actionTriggered)
                                {
                                    GameEngine.getInstance().setScene(MainScreen.aboutScene);
                                    this.actionTriggered = true;
                                }

                                break;

                            // This entry has no actionTriggered guard, so every select on it calls
                            // GameEngine.stop.
                            case 4:
                                GameEngine.getInstance().stop();
                        }
                    }
                }
                else
                {
                    ++this.selectedIndex;
                }
            }
            else
            {
                --this.selectedIndex;
            }

            // Wrapping runs after every key in the started branch: up from row 0 goes to row 4,
            // and down from row 4 goes to row 0.
            if (this.selectedIndex < 0)
            {
                this.selectedIndex = this.menuItemCount - 1;
            }

            if (this.selectedIndex >= this.menuItemCount)
            {
                this.selectedIndex = 0;
            }
        }
        else if (keyCode == Canvas.KEY_NUM5 || keyCode == -5)
        {
            // The menu appears on the next paint, and the next blink tick returns false, so the
            // scheduler drops the blink task.
            gameStarted = true;
        }
    }

    public final void onKeyReleased(int keyCode, int keyState)
    {
    }

    /**
     * Called by the scheduler every blinkInterval ms. Once gameStarted is set it returns false,
     * which ends the repeats.
     */
    public final boolean tick()
    {
        this.blinkVisible = !this.blinkVisible;
        return !gameStarted;
    }

    public final boolean onPointerDragged(int x, int y)
    {
        return super.onPointerDragged(x, y);
    }

    public final boolean onPointerPressed(int x, int y)
    {
        int menuX;

        if (gameStarted)
        {
            // Row boxes are computed as in paint, so a tap lands on the label drawn there.
            menuX = this.screenWidth - this.menuRects[0].width >> 1;
            int rowY = this.screenHeight - (this.menuRects[0].height + this.menuSpacing) * this.menuItemCount - this.menuBottomMargin;

            for (int row = 0; row < this.menuItemCount; ++row)
            {
                // The box is the drawn row, so boxes do not overlap. No row responds once
                // actionTriggered is set.
                if (!this.actionTriggered && x > menuX && y > rowY && x < menuX + this.menuRects[row].width && y < rowY + this.menuRects[row].height)
                {
                    // The first tap on a row only selects it. A tap on the row already selected
                    // triggers it through onKeyPressed with KEY_NUM5, and actionTriggered is then
                    // set here as well, so later taps are ignored even after row 4, whose key path
                    // sets nothing.
                    if (this.selectedIndex == row)
                    {
                        this.onKeyPressed(Canvas.KEY_NUM5, 32);
                        this.actionTriggered = true;
                    }
                    else
                    {
                        this.selectedIndex = row;
                    }

                    return super.onPointerPressed(x, y);
                }

                rowY += this.menuRects[0].height + this.menuSpacing;
            }
        }
        else
        {
            // Before the start, a tap anywhere acts as the select key.
            this.onKeyPressed(Canvas.KEY_NUM5, 32);
        }

        return super.onPointerPressed(x, y);
    }

    public final boolean onPointerReleased(int x, int y)
    {
        return super.onPointerReleased(x, y);
    }
}
