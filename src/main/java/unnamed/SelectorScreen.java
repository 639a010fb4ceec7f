/*
 * Runs the venue selector's frame cycle. Each update call moves the preview offset by one sixth of
 * the preview width, first out to a full width, then, after the index changes, in from the
 * opposite side back to 0. Key presses, and pointer presses that onPointerPressed maps onto key
 * codes, start slides or leave for the setup scene. paint clips the preview to a fixed window and
 * draws every frame piece as a region of one frame image.
 */
package unnamed;

import com.game.GameEngine;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Venue selector that shows one preview at a time, slides it out as its neighbour slides in, and
 * on confirm stores the chosen index in MainScreen.currentVenue. load() must run before update, paint
 * or pointer handling, because they read the preview images.
 */
public final class SelectorScreen extends LoadableScreen {
    private Image backgroundImage = null; // 背景图
    private Image frameImage = null;
    private Image[] previewImages = new Image[4];
    private int screenWidth = 0;
    private int screenHeight = 0;
    /**
     * Indexes both previewImages and MainMenuScreen.venueNames, so venueNames may hold at most four
     * entries.
     */
    private byte selectedIndex = 0;
    private int[][] cornerRegions;
    private Rect arrowRect;
    private Rect cornerRect;
    private boolean sliding;
    private byte direction; // 0: 无滑动, 1: 向右滑动, 2: 向左滑动
    private int offset; // 滑动偏移量


    public SelectorScreen() {
        // Each row holds, in order, the frameImage source x, y, width and height, the Sprite
        // transform, the anchor x and y, and the anchor flags, matching the arguments paint passes
        // to drawRegion. Screen size is read once here, so the rows keep the size at construction.
        this.cornerRegions = new int[][] {
            {0, 39, 53, 50, Sprite.TRANS_NONE, GameEngine.getInstance().getScreenWidth(), 0, Graphics.TOP | Graphics.RIGHT},
            {56, 48, 22, 23, Sprite.TRANS_MIRROR_ROT180, GameEngine.getInstance().getScreenWidth(), 0, Graphics.TOP | Graphics.RIGHT},
            {56, 48, 22, 23, Sprite.TRANS_ROT90, 0, GameEngine.getInstance().getScreenHeight(), Graphics.BOTTOM | Graphics.LEFT},
            {56, 48, 22, 23, Sprite.TRANS_NONE, GameEngine.getInstance().getScreenWidth(), GameEngine.getInstance().getScreenHeight(), Graphics.BOTTOM | Graphics.RIGHT}
        };
        this.arrowRect = null;
        this.cornerRect = null;
        this.sliding = false;
        this.direction = 0;
        this.offset = 0;
        this.screenWidth = GameEngine.getInstance().getScreenWidth();
        this.screenHeight = GameEngine.getInstance().getScreenHeight();
        // Source region in frameImage for both arrows. paint reads its left, top, width and
        // height, and onPointerPressed reads its width and height for the hit boxes.
        this.arrowRect = new Rect(81, 61, 98, 85);
        // Source region in frameImage for the four preview corners; paint draws it once per
        // corner, each with a different transform.
        this.cornerRect = new Rect(1, 90, 24, 100);
    }

    /**
     * Trace with a 120-px preview (step 20) and direction 2: six calls take offset to -120, the
     * index advances and offset becomes 120, and six more calls bring it to 0, where direction
     * resets. Direction 1 runs the same way with the signs swapped and the index moving back.
     */
    public final void update() {
        if (this.sliding) {
            if (this.direction == 1) {
                this.offset += this.previewImages[this.selectedIndex].getWidth() / 6;
            } else if (this.direction == 2) {
                this.offset -= this.previewImages[this.selectedIndex].getWidth() / 6;
            }
            // Ends the outgoing phase once the preview has moved a full width in either direction.
            if (this.offset >= this.previewImages[this.selectedIndex].getWidth() || this.offset <= (-this.previewImages[this.selectedIndex].getWidth())) {
                this.sliding = false;
                if (this.direction == 2) {
                    this.selectedIndex += 1;
                    // Wraps past the last venue name to 0, keeping the index inside venueNames.
                    if (this.selectedIndex >= MainMenuScreen.venueNames.length) {
                        this.selectedIndex = 0;
                    }
                    // Turns the -width offset into +width, so the new preview starts one width to
                    // the right and slides left to the centre.
                    this.offset = Math.abs(this.offset);
                    return;
                } else if (this.direction == 1) {
                    this.selectedIndex -= 1;
                    if (this.selectedIndex < 0) {
                        this.selectedIndex = (byte) (MainMenuScreen.venueNames.length - 1);
                    }
                    // Turns +width into -width, so the new preview enters from the left.
                    this.offset = -this.offset;
                    return;
                } else {
                    return;
                }
            }
            return;
        } else if (this.offset != 0) {
            if (this.direction == 1) {
                this.offset += this.previewImages[this.selectedIndex].getWidth() / 6;
            } else if (this.direction == 2) {
                this.offset -= this.previewImages[this.selectedIndex].getWidth() / 6;
            }
            if (this.offset == 0) {
                this.offset = 0;
                // Clearing direction makes the screen idle, which onKeyPressed checks as no slide
                // and offset 0.
                this.direction = 0;
                return;
            }
            return;
        } else {
            return;
        }
    }

    /**
     * Fetches each image through ImageCache; every getImage here has a matching releaseImage in
     * unload.
     */
    public final void load() {
        this.backgroundImage = ImageCache.getImage(ImageIds.beginUi2);
        this.frameImage = ImageCache.getImage(ImageIds.beginUiFrame);
        this.previewImages[0] = ImageCache.getImage(ImageIds.blackFrame1); // 加载预览图
        this.previewImages[1] = ImageCache.getImage(ImageIds.blackFrame2); // 加载预览图
        this.previewImages[2] = ImageCache.getImage(ImageIds.blackFrame3); // 加载预览图
        this.previewImages[3] = ImageCache.getImage(ImageIds.blackFrame4); // 加载预览图
    }

    public final void unload() {
        // After unload, paint, update and onPointerPressed would read null images, so load must
        // run again before the screen is shown.
        this.backgroundImage = null;
        this.frameImage = null;
        this.previewImages[3] = null; // 卸载预览图
        this.previewImages[2] = null; // 卸载预览图
        this.previewImages[1] = null; // 卸载预览图
        this.previewImages[0] = null; // 卸载预览图
        ImageCache.releaseImage(ImageIds.beginUi2);
        ImageCache.releaseImage(ImageIds.beginUiFrame);
        ImageCache.releaseImage(ImageIds.blackFrame1);
        ImageCache.releaseImage(ImageIds.blackFrame2);
        ImageCache.releaseImage(ImageIds.blackFrame3);
        ImageCache.releaseImage(ImageIds.blackFrame4);
        System.gc();
    }

    public final void onKeyPressed(int keyCode, int keyState) {
        // Key codes -3, -4 and -5 act only while idle, meaning no slide and offset 0.
        // Key states 16, 64 and 32, and keys -6 and -7, act even during a slide.
        if (keyCode == -7) {
            // Back leaves without writing currentVenue.
            GameEngine.getInstance().setScene(MainScreen.gameSetupScene);
        } else if ((!this.sliding && this.offset == 0 && keyCode == -3) || keyState == 16) {
            // Direction 2 drives the offset negative and ends on the next index. A keyState of 16
            // or 64 during a slide only changes direction, and the offset continues from its
            // current value.
            this.sliding = true;
            this.direction = 2;
        } else if ((!this.sliding && this.offset == 0 && keyCode == -4) || keyState == 64) {
            // Direction 1 drives the offset positive and ends on the previous index.
            this.sliding = true;
            this.direction = 1;
        } else if ((!this.sliding && this.offset == 0 && keyCode == -5) || keyState == 32 || keyCode == -6) {
            // Confirm and back both leave through MainScreen.gameSetupScene, but only confirm records
            // the index.
            MainScreen.currentVenue = this.selectedIndex;
            GameEngine.getInstance().setScene(MainScreen.gameSetupScene);
        }
    }

    public final void onKeyReleased(int keyCode, int keyState) {
    }

    public final boolean onPointerDragged(int x, int y) {
        return super.onPointerDragged(x, y);
    }

    /**
     * Hit boxes use strict comparisons, so their edge pixels miss. Each hit becomes a key press:
     * back sends -7, confirm -6, the left arrow keyState 16 and the right arrow 64. The call to
     * super runs for every press, whether or not anything was hit.
     */
    public final boolean onPointerPressed(int x, int y) {
        // Back box at (172, 291), where paint draws the back panel, sized by
        // VolumeScreen.panelWidth and panelHeight.
        if (x > 172 && y > 291 && x < 172 + VolumeScreen.panelWidth && y < 291 + VolumeScreen.panelHeight) {
            onKeyPressed(-7, -7);
        } else if (x > 2 && y > 291 && x < 2 + VolumeScreen.panelWidth && y < 291 + VolumeScreen.panelHeight) {
            // Confirm box at (2, 291), where paint draws the confirm panel.
            onKeyPressed(-6, -6);
        } else if (x > (this.screenWidth >> 1) - (this.previewImages[this.selectedIndex].getWidth() / 2) - 15 - (this.arrowRect.width / 2)
                && y > 150 - (this.arrowRect.height / 2)
                && x < ((this.screenWidth >> 1) - (this.previewImages[this.selectedIndex].getWidth() / 2) - 15 - (this.arrowRect.width / 2)) + this.arrowRect.width
                && y < (150 - (this.arrowRect.height / 2)) + this.arrowRect.height) {
            // Example for the left arrow: with a 240-px screen, a 120-px preview and an 18-px
            // arrow, the box spans x 36 to 54 around the centre at 45. A press here advances to
            // the next venue.
            onKeyPressed(16, 16);
        } else if (x > ((this.screenWidth >> 1) + (this.previewImages[this.selectedIndex].getWidth() / 2) + 15) - (this.arrowRect.width / 2)
                && y > 150 - (this.arrowRect.height / 2)
                && x < (((this.screenWidth >> 1) + (this.previewImages[this.selectedIndex].getWidth() / 2) + 15) - (this.arrowRect.width / 2)) + this.arrowRect.width
                && y < (150 - (this.arrowRect.height / 2)) + this.arrowRect.height) {
            // The right-arrow box mirrors the left one about the screen centre; a press here moves
            // back to the previous venue.
            onKeyPressed(64, 64);
        }
        return super.onPointerPressed(x, y);
    }

    public final boolean onPointerReleased(int x, int y) {
        return super.onPointerReleased(x, y);
    }

    public final void paint(Graphics graphics) {
        graphics.drawImage(this.backgroundImage, 0, 0, 0); // 绘制背景
        for (int i = 0; i < this.cornerRegions.length; i++) {
            graphics.drawRegion(this.frameImage, this.cornerRegions[i][0], this.cornerRegions[i][1], this.cornerRegions[i][2], this.cornerRegions[i][3], this.cornerRegions[i][4], this.cornerRegions[i][5], this.cornerRegions[i][6], this.cornerRegions[i][7]);
        }
        // The clip takes its size from previewImages[0], so every preview is expected to match it.
        // With a 240-px screen and 120-by-90 previews the window is at x 60, y 105 and measures
        // 120 by 90; an offset of 120 moves the image centre to x 240, fully outside the window.
        graphics.setClip((this.screenWidth >> 1) - (this.previewImages[0].getWidth() / 2), 150 - (this.previewImages[0].getHeight() / 2), this.previewImages[0].getWidth(), this.previewImages[0].getHeight()); // 设置裁剪区域
        // The preview is centred at (centre + offset, 150).
        graphics.drawImage(this.previewImages[this.selectedIndex], (this.screenWidth >> 1) + this.offset, 150, Graphics.HCENTER | Graphics.VCENTER); // 绘制当前预览图
        // Restores the full-screen clip so the frame, arrows and panels are not cut off.
        graphics.setClip(0, 0, this.screenWidth, this.screenHeight); // 重置裁剪区域
        // 绘制预览图四角边框
        int frameX = ((this.screenWidth >> 1) - (this.previewImages[this.selectedIndex].getWidth() / 2)) - 10;
        int frameY = (150 - (this.previewImages[this.selectedIndex].getHeight() / 2)) - 5;
        int frameWidth = this.previewImages[this.selectedIndex].getWidth() + 20;
        int frameHeight = this.previewImages[this.selectedIndex].getHeight() + 10;
        graphics.drawRegion(this.frameImage, this.cornerRect.left, this.cornerRect.top, this.cornerRect.width, this.cornerRect.height, Sprite.TRANS_NONE, frameX, frameY, Graphics.TOP | Graphics.LEFT);
        graphics.drawRegion(this.frameImage, this.cornerRect.left, this.cornerRect.top, this.cornerRect.width, this.cornerRect.height, Sprite.TRANS_MIRROR, frameX + frameWidth, frameY, Graphics.TOP | Graphics.RIGHT);
        graphics.drawRegion(this.frameImage, this.cornerRect.left, this.cornerRect.top, this.cornerRect.width, this.cornerRect.height, Sprite.TRANS_MIRROR_ROT180, frameX, frameY + frameHeight, Graphics.BOTTOM | Graphics.LEFT);
        graphics.drawRegion(this.frameImage, this.cornerRect.left, this.cornerRect.top, this.cornerRect.width, this.cornerRect.height, Sprite.TRANS_ROT180, frameX + frameWidth, frameY + frameHeight, Graphics.BOTTOM | Graphics.RIGHT);
        // The left arrow is mirrored and the right arrow is not. Both are centred at y 150, 15 px
        // outside the preview edges, which are the same points onPointerPressed tests.
        graphics.drawRegion(this.frameImage, this.arrowRect.left, this.arrowRect.top, this.arrowRect.width, this.arrowRect.height, Sprite.TRANS_MIRROR, ((this.screenWidth >> 1) - (this.previewImages[this.selectedIndex].getWidth() / 2)) - 15, 150, Graphics.HCENTER | Graphics.VCENTER);
        graphics.drawRegion(this.frameImage, this.arrowRect.left, this.arrowRect.top, this.arrowRect.width, this.arrowRect.height, Sprite.TRANS_NONE, ((this.screenWidth >> 1) + (this.previewImages[this.selectedIndex].getWidth() / 2)) + 15, 150, Graphics.HCENTER | Graphics.VCENTER);
        // The name follows selectedIndex, so it changes midway through a slide, when update
        // switches the index.
        VolumeScreen.drawPanel(graphics, this.frameImage, VolumeScreen.fontSmall, 78, 234, MainMenuScreen.venueNames[this.selectedIndex], true, false, 0); // 绘制当前场景名称
        VolumeScreen.drawPanel(graphics, this.frameImage, VolumeScreen.fontSmall, 2, 291, "确定", false, false, 0); // 绘制确定按钮
        VolumeScreen.drawPanel(graphics, this.frameImage, VolumeScreen.fontSmall, 172, 291, "返回", false, false, 0); // 绘制返回按钮
        VolumeScreen.drawFrame(graphics, 0, 0, this.screenWidth - 1, this.screenHeight - 1, 3, 14300528);
    }
}
