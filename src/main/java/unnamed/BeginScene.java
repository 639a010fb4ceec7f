/*
 * Draws a layered menu backdrop and drives its two looping animations. load fetches images from
 * ImageCache, builds sprite sheets over them and registers the gb and arc sequences with
 * TaskScheduler; unload cancels those tasks and releases the same five image ids, so the two calls
 * must be paired. paint draws back to front: a white fill, a welcome sprite frame, the centered
 * logo, the gb animation, then a panel carrying the arc animation and the highlighted entry.
 * Subclasses steer what paint shows through setSelected, setWelcomeFrame and setGbOffset.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import com.game.GameEngine;

/**
 * Backdrop shared by the menu screens that extend it: a welcome sprite, a centered logo, the gb
 * animation, and a menu panel with the arc animation and one highlighted entry.
 */
public class BeginScene extends LoadableScreen {
    // Resource refereneces
    protected Image bgImage;
    protected Image menuImage;
    private Image logoImage;
    private Image arcImage;
    private SpriteSheet arcSprite;

    private Image gbImage;
    protected SpriteSheet welcomeSprite;
    private SpriteSheet gbSprite;

    private SpriteSequence gbAnimator = null;
    private SpriteSequence arcAnimator = null;

    protected int screenWidth = 0;
    protected int screenHeight = 0;

    /**
     * Source regions of menuImage for the three highlight graphics, picked by selected in paint.
     */
    private Rect[] menuRects = new Rect[3];
    /**
     * Source regions of menuImage for the panel: entry 0 also fixes where the panel sits on
     * screen, and entry 1 is drawn on top of it.
     */
    private Rect[] panelRects = new Rect[2];

    // Index into menuRects of the highlighted entry
    private int selected = 0;

    /**
     * Step of welcomeSprite's current animation drawn by paint; it must be below that animation's
     * step count or setFrame throws IndexOutOfBoundsException.
     */
    private int welcomeFrame = 1;
    /**
     * Added to the gb animation's fixed (65, 90) position on each paint.
     */
    private int gbOffsetX = 0;
    private int gbOffsetY = 0;

    /**
     * Both flags gate drawing only; TaskScheduler keeps ticking the animations either way.
     */
    private boolean showGb = true;
    private boolean showMenu = true;

    /**
     * No range check here; paint draws a highlight only for 0, 1 or 2, and any other value shows
     * none.
     */
    public final void setSelected(int value) {
        selected = value;
    }

    public BeginScene() {
        // The screen size is read once here, and paint uses these copies for every layout
        // calculation.
        screenWidth = GameEngine.getInstance().getScreenWidth();
        screenHeight = GameEngine.getInstance().getScreenHeight();

        menuRects[0] = new Rect(39, 67, 59, 96);
        menuRects[1] = new Rect(0, 66, 29, 83);
        menuRects[2] = new Rect(43, 107, 63, 130);

        panelRects[0] = new Rect(3, 0, 98, 64);
        panelRects[1] = new Rect(0, 92, 38, 130);
    }

    public void update() {
    }

    public void load() {
        // Load resources
        bgImage = ImageCache.getImage(ImageIds.beginUi2);
        menuImage = ImageCache.getImage(ImageIds.beginUiFrame);
        logoImage = ImageCache.getImage(ImageIds.beginUi);
        arcImage = ImageCache.getImage(ImageIds.arcImage);
        // Each SpriteSheet parses its description file when constructed and draws from the image
        // passed in, so the image must be fetched first.
        arcSprite = new SpriteSheet("/begin/arc.sprite", arcImage);

        gbImage = ImageCache.getImage(ImageIds.gbImage);
        gbSprite = new SpriteSheet("/begin/gb.sprite", gbImage);

        // The welcome sheet takes its regions from the background image rather than from an image
        // of its own.
        welcomeSprite = new SpriteSheet("/begin/welcome.sprite", bgImage);

        // Sixteen steps, each with the value 100 and the pair {0, k} for k from 0 to 15; new
        // int[2] supplies the {0, 0} pair.
        gbAnimator = new SpriteSequence(
                gbSprite,
                new int[] { 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100 },
                new int[][] {
                        new int[2],
                        new int[] { 0, 1 },
                        new int[] { 0, 2 },
                        new int[] { 0, 3 },
                        new int[] { 0, 4 },
                        new int[] { 0, 5 },
                        new int[] { 0, 6 },
                        new int[] { 0, 7 },
                        new int[] { 0, 8 },
                        new int[] { 0, 9 },
                        new int[] { 0, 10 },
                        new int[] { 0, 11 },
                        new int[] { 0, 12 },
                        new int[] { 0, 13 },
                        new int[] { 0, 14 },
                        new int[] { 0, 15 }
                }
        );

        // Same pattern as gb with twelve steps, k running from 0 to 11.
        arcAnimator = new SpriteSequence(
                arcSprite,
                new int[] { 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100 },
                new int[][] {
                        new int[2],
                        new int[] { 0, 1 },
                        new int[] { 0, 2 },
                        new int[] { 0, 3 },
                        new int[] { 0, 4 },
                        new int[] { 0, 5 },
                        new int[] { 0, 6 },
                        new int[] { 0, 7 },
                        new int[] { 0, 8 },
                        new int[] { 0, 9 },
                        new int[] { 0, 10 },
                        new int[] { 0, 11 }
                }
        );

        // Tasks are only queued here; TaskScheduler.update moves them to the pending list, and the
        // first tick comes one interval after that update.
        TaskScheduler.schedule(gbAnimator, gbAnimator.getTickInterval());
        TaskScheduler.schedule(arcAnimator, arcAnimator.getTickInterval());
    }

    public void unload() {
        // Cancel before the references are cleared, since cancel matches tasks by the animator
        // object itself.
        TaskScheduler.cancel(gbAnimator);
        TaskScheduler.cancel(arcAnimator);

        // Remove references
        bgImage = null;
        menuImage = null;
        logoImage = null;
        arcImage = null;
        gbSprite = null;
        gbAnimator = null;
        arcAnimator = null;
        gbImage = null;
        arcSprite = null;

        // Unload images
        ImageCache.releaseImage(ImageIds.beginUi2);
        ImageCache.releaseImage(ImageIds.beginUiFrame);
        ImageCache.releaseImage(ImageIds.beginUi);
        ImageCache.releaseImage(ImageIds.gbImage);
        ImageCache.releaseImage(ImageIds.arcImage);
        System.gc();
    }

    public void onKeyPressed(int keyCode, int keyState) {
    }

    public void onKeyReleased(int keyCode, int keyState) {
    }

    public final void setWelcomeFrame(int value) {
        welcomeFrame = value;
    }

    public final void setGbOffset(int x, int y) {
        gbOffsetX = x;
        gbOffsetY = y;
    }

    public final void paintWidgets(Graphics g) {
        // Runs only WidgetGroup's paint, which draws the widgets, skipping this class's own drawing.
        super.paint(g);
    }

    public void paint(Graphics graphics) {
        // Draw a white background
        graphics.setColor(0xffffff);
        // Filling the whole screen first erases the previous frame, since everything else is drawn
        // over it in order.
        graphics.fillRect(0, 0, screenWidth, screenHeight);

        // Draw animated figure of the welcome screen
        welcomeSprite.setFrame(welcomeFrame);
        // Drawn at a fixed (240, 240) whatever the screen size; setFrame throws if welcomeFrame is
        // out of range.
        welcomeSprite.paint(graphics, 240, 240);

        // Draw the centered logo image
        graphics.drawImage(logoImage, screenWidth >> 1, (screenHeight >> 1) + 3, Graphics.VCENTER | Graphics.HCENTER);

        // Draw animations
        if (showGb) {
            // Example: setGbOffset(-5, 10) draws the animation at (60, 100).
            gbAnimator.paintAt(graphics, 65 + gbOffsetX, 90 + gbOffsetY);
        }

        if (showMenu) {
            // Panel origin: 3 pixels in from the right edge, and twice panelRects[0]'s height less
            // 10 up from the bottom. Example: on a 240 by 320 screen with a region 95 wide and 64
            // high, this is (142, 202).
            UiDraw.drawRegion(graphics, menuImage, panelRects[0], Sprite.TRANS_NONE, screenWidth - panelRects[0].width - 3, screenHeight - (panelRects[0].height << 1) + 10);
            // The inner panel and the arc animation share one anchor: the panel origin plus a
            // third of panelRects[1]'s width and height, plus 1. Continuing the example with a 38
            // by 38 region, that is (142 + 12 + 1, 202 + 12 + 1) = (155, 215).
            UiDraw.drawRegion(graphics, menuImage, panelRects[1], Sprite.TRANS_NONE, (screenWidth - panelRects[0].width - 3 + (panelRects[1].width / 3)) + 1, (screenHeight - (panelRects[0].height << 1) + 10 + (panelRects[1].height / 3)) + 1);

            // Drawn after the inner panel so the animation appears over it.
            arcAnimator.paintAt(graphics, (screenWidth - panelRects[0].width - 3 + (panelRects[1].width / 3)) + 1, (screenHeight - (panelRects[0].height << 1) + 10 + (panelRects[1].height / 3)) + 1);

            // The highlight is drawn last so it sits on top; its offsets from the anchor, before
            // the +1, are (11, 3), (6, 10) and (11, 8) for entries 0, 1 and 2.
            switch (selected) {
                case 0:
                    UiDraw.drawRegion(graphics, menuImage, menuRects[selected], Sprite.TRANS_NONE, (screenWidth - panelRects[0].width - 3 + (panelRects[1].width / 3)) + 11, (screenHeight - (panelRects[0].height << 1) + 10 + (panelRects[1].height / 3)) + 3);
                    break;
                case 1:
                    UiDraw.drawRegion(graphics, menuImage, menuRects[selected], Sprite.TRANS_NONE, (screenWidth - panelRects[0].width - 3 + (panelRects[1].width / 3)) + 6, (screenHeight - (panelRects[0].height << 1) + 10 + (panelRects[1].height / 3)) + 10);
                    break;
                case 2:
                    UiDraw.drawRegion(graphics, menuImage, menuRects[selected], Sprite.TRANS_NONE, (screenWidth - panelRects[0].width - 3 + (panelRects[1].width / 3)) + 11, (screenHeight - (panelRects[0].height << 1) + 10 + (panelRects[1].height / 3)) + 8);
                    break;
                default:
                    break;
            }
        }
    }
}
