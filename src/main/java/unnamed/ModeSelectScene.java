/*
 * Shows a two-row mode menu: it takes key and pointer input, animates the confirmed choice, and
 * after a short delay switches to the setup or challenge scene. load must run before paint or
 * pointer input, because it creates the sprite sheets, the confirm animation and the images they
 * use; unload cancels the animation and releases those images. While MainScreen.tutorialPending is
 * set, a TextPanel dialog steps through intro text. The same panel can be swapped to an exit
 * question with two labels, and the stored step index lets the intro resume when exit is declined.
 * Confirming sets pendingStart and startTime, which update polls to change the scene.
 */
package unnamed;

import com.game.GameEngine;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Scene for choosing one of two modes: selectedMode is 0 or 1. While MainScreen.tutorialPending is set,
 * a tutorial dialog is shown and steers the choice.
 */
public final class ModeSelectScene
        extends BeginScene {

    /**
     * Source regions in textImage for the two title parts beside the header sprite.
     */
    private Rect[] titleRects;
    /**
     * Source regions in textImage for the labels; entry 2 is drawn beside both entry 0 and entry
     * 1.
     */
    private Rect[] buttonRects;
    private Image textImage;
    private boolean fading;
    private SpriteSheet zbWelSprite;
    private SpriteSheet confirmSprite;
    private SpriteSequence confirmAnim;
    private Image confirmImage;
    /**
     * Set when a mode is confirmed; update uses it with startTime to time the scene change, and
     * paint shows confirmAnim over the selected row while it is set.
     */
    private boolean pendingStart;
    private long startTime;
    private TextPanel tutorialDialog;
    private String[] introLines;
    private String[] exitLines;
    /**
     * When true, confirm keys go to the dialog instead of the mode menu.
     */
    private boolean dialogOpen;
    /**
     * Intro step index saved when the exit question replaces the intro, so a declined exit returns
     * to that step.
     */
    private int savedStep;
    private int selectedMode;
    /**
     * True while the dialog shows exitLines with labels, not the intro.
     */
    private boolean confirmingExit;

    public ModeSelectScene() {
        this.titleRects = new Rect[2];
        this.buttonRects = new Rect[3];
        this.textImage = null;
        this.fading = false;
        this.zbWelSprite = null;
        this.confirmSprite = null;
        this.confirmAnim = null;
        this.confirmImage = null;
        this.pendingStart = false;
        this.introLines = new String[]{
                "\u6b22\u8fce\u60a8\u6765\u5230\u97f3\u4e50\u73b0\u573a\uff0c\u5728\u8fd9\u91cc\u60a8\u5c06\u8981\u9009\u62e9\u6e38\u620f\u7684\u6a21\u5f0f\u3002",
                "\u6e38\u620f\u6709\u4e24\u79cd\u6a21\u5f0f\uff0c\u81ea\u7531\u6a21\u5f0f\u548c\u6311\u6218\u6a21\u5f0f\u3002",
                "\u81ea\u7531\u6a21\u5f0f\u4e3a\u4e00\u822c\u6e38\u620f\u6a21\u5f0f\u3002\u6311\u6218\u6a21\u5f0f\u4e3a\u6311\u6218\u4e00\u4e2a\u76ee\u6807\u7684\u6e38\u620f\u6a21\u5f0f\u3002",
                "\u90a3\u4e48\uff0c\u73b0\u5728\u8bf7\u9009\u62e9\u81ea\u7531\u6a21\u5f0f\u5e76\u70b9\u51fb\u786e\u5b9a\u3002"
        };
        this.exitLines = new String[]{"\u60a8\u786e\u5b9a\u8981\u7ec8\u6b62\u6559\u7a0b\u5417\uff1f"};
        this.dialogOpen = false;
        this.selectedMode = 0;
        this.startTime = 0L;
        this.savedStep = 0;
        this.confirmingExit = false;

        this.titleRects[0] = new Rect(0, 24, 49, 47);
        this.titleRects[1] = new Rect(0, 0, 49, 23);
        this.buttonRects[0] = new Rect(0, 140, 36, 159);
        this.buttonRects[1] = new Rect(74, 140, 111, 158);
        this.buttonRects[2] = new Rect(37, 140, 73, 159);
        System.currentTimeMillis();
        this.tutorialDialog = new TextPanel();
        // The dialog is 80% of the screen wide and centred horizontally, and its top sits 80
        // pixels above mid-screen. For example, a 240 by 320 screen gives width 192 at (24, 80).
        this.tutorialDialog.setWidth((screenWidth * 80) / 100);
        int panelX = (((screenWidth - this.tutorialDialog.getWidth()) >> 1));
        int panelY = ((screenHeight >> 1)) - 80;
        this.tutorialDialog.setPosition(panelX, panelY);
        this.tutorialDialog.setSteps(introLines);
        System.currentTimeMillis();
    }

    public final void update() {
        // --- check dialog visibility ---
        if (MainScreen.tutorialPending && !confirmingExit && !tutorialDialog.hasNextStep()) {
            // Once the intro has no next step, dialogOpen is cleared so the confirm key selects a
            // mode; this is skipped while the exit question is showing.
            dialogOpen = false;
        }

        // --- handle pending mode transition ---
        long now;
        if (pendingStart && !fading) {
            now = System.currentTimeMillis();
            // The scene changes 600 ms after confirming: mode 0 goes to gameSetupScene and mode 1 to
            // challengeModeScene.
            if (now - startTime > 600L) {
                fading = true;
                fading = false;
                pendingStart = false;
                if (selectedMode == 0) {
                    GameEngine.getInstance().setScene(MainScreen.gameSetupScene);
                } else {
                    GameEngine.getInstance().setScene(MainScreen.challengeModeScene);
                }
            }
        }
    }

    public final void load() {
        super.load();
        textImage = ImageCache.getImage(ImageIds.textImage);
        zbWelSprite = new SpriteSheet("/begin/zb_wel.sprite", menuImage);
        confirmImage = ImageCache.getImage(ImageIds.confirmSelectImage);
        pendingStart = false;
        confirmSprite = new SpriteSheet("/begin/quedin.sprite", confirmImage);
        confirmAnim = new SpriteSequence(confirmSprite,
                new int[]{50, 50, 50, 50, 50, 100, 100, 100, 100, 100, 100},
                new int[][]{
                        new int[]{0, 0}, new int[]{0, 1}, new int[]{0, 2}, new int[]{0, 3},
                        new int[]{0, 4}, new int[]{0, 5}, new int[]{0, 6}, new int[]{0, 7},
                        new int[]{0, 8}, new int[]{0, 9}, new int[]{0, 10}
                });
        // The animation plays frames 0 to 10 of the quedin sheet, five at 50 ms and six at 100 ms,
        // and is scheduled for its own total duration.
        TaskScheduler.schedule(confirmAnim, confirmAnim.getTotalDuration());
        // dialog setup
        removeWidget(tutorialDialog);
        if (MainScreen.tutorialPending) {
            tutorialDialog.setSteps(introLines);
            addWidget(tutorialDialog, 0);
            dialogOpen = true;
        }
    }

    public final void unload() {
        super.unload();
        // The animation is cancelled before its reference is cleared; both images taken from
        // ImageCache in load are released here.
        TaskScheduler.cancel(confirmAnim);
        textImage = null;
        confirmImage = null;
        confirmAnim = null;
        confirmSprite = null;
        zbWelSprite = null;
        removeWidget(tutorialDialog);
        ImageCache.releaseImage(ImageIds.textImage);
        ImageCache.releaseImage(ImageIds.confirmSelectImage);
        System.gc();
    }

    public final boolean onPointerDragged(int x, int y) {
        return super.onPointerDragged(x, y);
    }

    public final boolean onPointerPressed(int mx, int my) {
        // Two fixed bottom regions stand in for keys: x 170 to 230 and x 0 to 50, with y 280 to
        // 310 and bounds exclusive, call onKeyPressed with -7 and -6 respectively.
        if (mx > 170 && my > 280 && mx < 230 && my < 310) {
            onKeyPressed(-7, -7);
        } else if (mx > 0 && my > 280 && mx < 50 && my < 310) {
            onKeyPressed(-6, -6);
        } else if (mx > 16 && my > 165 && mx < 16 + zbWelSprite.getWidth()
                && my < 165 + zbWelSprite.getHeight()) {
            if (selectedMode != 0) {
                selectedMode = 0;
            } else if (selectedMode == 0) {
                onKeyPressed(-6, -6);
            }
        } else if (mx > 16 && my > 205 && mx < 16 + zbWelSprite.getWidth()
                && my < 205 + zbWelSprite.getHeight()) {
            if (selectedMode != 1) {
                selectedMode = 1;
            } else if (selectedMode == 1) {
                onKeyPressed(-6, -6);
            }
        }
        return false;
    }

    public final boolean onPointerReleased(int x, int y) {
        return super.onPointerReleased(x, y);
    }

    /**
     * Key handler: keyCode is the key pressed and keyState holds the bits of the keys held down.
     */
    public final void onKeyPressed(int keyCode, int keyState) {
        if (keyState == 4 || keyCode == -1) {
            // Both this branch and the next one toggle between 0 and 1: from 0, decrementing gives
            // -1, which maps to 1; from 1, decrementing gives 0, which stays 0.
            --selectedMode;
            selectedMode = (selectedMode < 0) ? 1 : 0;
        } else if ((keyState == 256 || keyCode == -2)) {
            ++selectedMode;
            selectedMode = (selectedMode > 1) ? 0 : 1;
        } else if (keyState == 32 || keyCode == -5 || keyCode == -6) {
            if (dialogOpen) {
                // --- dialog is open ---
                if (confirmingExit) {
                    // getSelected returns the label chosen with keyState 16 or 64 (keyCode -3 or
                    // -4), which set it to 0 or 1 below.
                    int choice = tutorialDialog.getSelected();
                    // Choice 0, the first label, ends the tutorial: tutorialPending is cleared and the
                    // menu opens. Any other choice restores the intro at the step saved when exit
                    // was asked.
                    if (choice == 0) {
                        MainScreen.tutorialPending = false;
                        dialogOpen = false;
                        confirmingExit = false;
                        tutorialDialog.setLabels(null);
                        removeWidget(tutorialDialog);
                        GameEngine.getInstance().setScene(MainScreen.homeMenuScene);
                    } else {
                        tutorialDialog.setLabels(null);
                        confirmingExit = false;
                        tutorialDialog.setSteps(introLines);
                        tutorialDialog.showStep(savedStep);
                    }
                } else if (tutorialDialog.hasNextStep()) {
                    tutorialDialog.nextStep();
                }
            } else {
                // --- dialog is hidden ---
                if (selectedMode == 0) {
                    // Mode 0 sets currentMode to -1 before the delayed switch to gameSetupScene.
                    MainScreen.currentMode = -1;
                    // During the tutorial, choosing mode 0 dismisses the dialog. Mode 1 is ignored
                    // until tutorialPending is cleared.
                    if (MainScreen.tutorialPending) {
                        tutorialDialog.setLabels(null);
                        removeWidget(tutorialDialog);
                        confirmingExit = false;
                    }
                    pendingStart = true;
                    startTime = System.currentTimeMillis();
                } else if (selectedMode == 1) {
                    if (!MainScreen.tutorialPending) {
                        pendingStart = true;
                        startTime = System.currentTimeMillis();
                    }
                }
            }
        } else if (keyCode == -7) {
            if (MainScreen.tutorialPending) {
                // The current intro step is saved, then the same panel is reused for the exit
                // question, which has two labels.
                savedStep = tutorialDialog.getStepIndex();
                tutorialDialog.setSteps(exitLines);
                tutorialDialog.setLabels(new String[]{"\u662f", "\u5426"});
                dialogOpen = true;
                confirmingExit = true;
            } else {
                GameEngine.getInstance().setScene(MainScreen.homeMenuScene);
            }
        } else if (keyState == 16 || keyCode == -3) {
            if (MainScreen.tutorialPending && tutorialDialog != null) {
                // Label selection only works during the tutorial; otherwise these keys do nothing.
                tutorialDialog.setSelected(0);
            }
        } else if (keyState == 64 || keyCode == -4) {
            if (MainScreen.tutorialPending && tutorialDialog != null) {
                tutorialDialog.setSelected(1);
            }
        }
    }

    public final void onKeyReleased(int keyCode, int keyState) {
    }

    public final void paint(Graphics g) {
        // The offset is set before super.paint.
        setGbOffset(0, 16);
        super.paint(g);

        zbWelSprite.setFrame(3);
        zbWelSprite.paint(g, 10, screenHeight - (zbWelSprite.getHeight() << 1));
        UiDraw.drawRegion(g, textImage, titleRects[0], Sprite.TRANS_NONE, 21, screenHeight - (zbWelSprite.getHeight() << 1) - titleRects[0].height - 10);
        UiDraw.drawRegion(g, textImage, titleRects[1], Sprite.TRANS_NONE, 21 + titleRects[0].width + 1, screenHeight - (zbWelSprite.getHeight() << 1) - titleRects[0].height - 10);

        // menuY is two sprite heights above the bottom edge, where the header frame 3 is drawn,
        // with the title parts 10 pixels above it.
        int menuY = screenHeight - (zbWelSprite.getHeight() << 1);
        int spriteWidth = zbWelSprite.getWidth();

        zbWelSprite.setFrame(2);
        // The highlight frame moves down by two sprite heights per mode: with a height of 20, mode
        // 0 is at menuY + 20 and mode 1 at menuY + 60.
        zbWelSprite.paint(g, 10, menuY + zbWelSprite.getHeight() + (zbWelSprite.getHeight() * selectedMode << 1));

        if (pendingStart) {
            // The confirm animation is centred on the highlighted row.
            confirmAnim.paintAt(g, 10 + zbWelSprite.getWidth() / 2 - confirmAnim.getWidth() / 2,
                    menuY + zbWelSprite.getHeight() + zbWelSprite.getHeight() / 2 - confirmAnim.getHeight() / 2 + (zbWelSprite.getHeight() * selectedMode << 1));
        }

        // Labels for row 0 sit one pixel below menuY + h, and labels for row 1 sit at menuY + 3h +
        // 2, matching the two highlight rows.
        UiDraw.drawRegion(g, textImage, buttonRects[0], Sprite.TRANS_NONE, 10 + spriteWidth / 2 - buttonRects[0].width, menuY + zbWelSprite.getHeight() + 1);
        UiDraw.drawRegion(g, textImage, buttonRects[2], Sprite.TRANS_NONE, 10 + spriteWidth / 2 + 1, menuY + zbWelSprite.getHeight() + 1);
        UiDraw.drawRegion(g, textImage, buttonRects[1], Sprite.TRANS_NONE, 10 + spriteWidth / 2 - buttonRects[0].width, menuY + zbWelSprite.getHeight() * 3 + 2);
        UiDraw.drawRegion(g, textImage, buttonRects[2], Sprite.TRANS_NONE, 10 + spriteWidth / 2 + 1, menuY + zbWelSprite.getHeight() * 3 + 2);

        // Widgets are painted last, so the tutorial dialog appears over the menu.
        paintWidgets(g);
    }
}
