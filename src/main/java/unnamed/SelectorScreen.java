package unnamed;

import com.game.GameEngine;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Scene selector that shows one preview at a time, slides it out as its neighbour slides in, and
 * on confirm stores the chosen index in MainScreen.hintLevel. load() must run before update, paint
 * or pointer handling, because they read the preview images.
 */
public final class SelectorScreen extends LoadableScreen {
    private Image backgroundImage = null; // 背景图
    private Image spriteSheet = null;
    private Image[] sliderImages = new Image[4];
    private int screenWidth = 0;
    private int screenHeight = 0;
    /**
     * Indexes both sliderImages and MainMenuScreen.sceneNames, so sceneNames may hold at most four
     * entries.
     */
    private byte index2 = 0;
    private int[][] regions;
    private Rect arrowRegion;
    private Rect buttonRegion;
    private boolean sliding;
    private byte direction; // 0: 无滑动, 1: 向右滑动, 2: 向左滑动
    private int offset; // 滑动偏移量


    public SelectorScreen() {
        // Each row holds the drawRegion arguments in order: source x, y, width, height, transform,
        // then destination x, y and anchor. Destinations use the screen size read here, so a later
        // size change is not picked up.
        this.regions = new int[][] {
            {0, 39, 53, 50, Sprite.TRANS_NONE, GameEngine.getInstance().getWidth2(), 0, Graphics.TOP | Graphics.RIGHT},
            {56, 48, 22, 23, Sprite.TRANS_MIRROR_ROT180, GameEngine.getInstance().getWidth2(), 0, Graphics.TOP | Graphics.RIGHT},
            {56, 48, 22, 23, Sprite.TRANS_ROT90, 0, GameEngine.getInstance().getHeight2(), Graphics.BOTTOM | Graphics.LEFT},
            {56, 48, 22, 23, Sprite.TRANS_NONE, GameEngine.getInstance().getWidth2(), GameEngine.getInstance().getHeight2(), Graphics.BOTTOM | Graphics.RIGHT}
        };
        this.arrowRegion = null;
        this.buttonRegion = null;
        this.sliding = false;
        this.direction = 0;
        this.offset = 0;
        this.screenWidth = GameEngine.getInstance().getWidth2();
        this.screenHeight = GameEngine.getInstance().getHeight2();
        this.arrowRegion = new Rect(81, 61, 98, 85);
        this.buttonRegion = new Rect(1, 90, 24, 100);
    }

    public final void update() {
        // A slide runs in two halves. Each tick moves offset by a sixth of the preview width. At ±
        // width the index changes and offset jumps to the opposite side, then keeps moving the
        // same way until it reaches 0. Example: width 120, direction 2 gives offset 0, -20 … -120,
        // then index + 1 and offset 120, 100 … 0, twelve ticks in all.
        if (this.sliding) {
            if (this.direction == 1) {
                this.offset += this.sliderImages[this.index2].getWidth() / 6;
            } else if (this.direction == 2) {
                this.offset -= this.sliderImages[this.index2].getWidth() / 6;
            }
            if (this.offset >= this.sliderImages[this.index2].getWidth() || this.offset <= (-this.sliderImages[this.index2].getWidth())) {
                this.sliding = false;
                if (this.direction == 2) {
                    this.index2 += 1;
                    if (this.index2 >= MainMenuScreen.sceneNames.length) {
                        this.index2 = 0;
                    }
                    // Direction 2 moved left, so the new preview enters from the right at +width.
                    this.offset = Math.abs(this.offset);
                    return;
                } else if (this.direction == 1) {
                    this.index2 -= 1;
                    if (this.index2 < 0) {
                        this.index2 = (byte) (MainMenuScreen.sceneNames.length - 1);
                    }
                    // Direction 1 moved right, so the new preview enters from the left at -width.
                    this.offset = -this.offset;
                    return;
                } else {
                    return;
                }
            }
            return;
        } else if (this.offset != 0) {
            if (this.direction == 1) {
                this.offset += this.sliderImages[this.index2].getWidth() / 6;
            } else if (this.direction == 2) {
                this.offset -= this.sliderImages[this.index2].getWidth() / 6;
            }
            // The screen becomes idle only when offset reaches exactly 0. Direction is kept until
            // then so that the second half keeps its heading.
            if (this.offset == 0) {
                this.offset = 0;
                this.direction = 0;
                return;
            }
            return;
        } else {
            return;
        }
    }

    public final void load() {
        this.backgroundImage = ImageCache.getImage(ImageIds.beginUi2);
        this.spriteSheet = ImageCache.getImage(ImageIds.beginUiFrame);
        this.sliderImages[0] = ImageCache.getImage(ImageIds.blackFrame1); // 加载预览图
        this.sliderImages[1] = ImageCache.getImage(ImageIds.blackFrame2); // 加载预览图
        this.sliderImages[2] = ImageCache.getImage(ImageIds.blackFrame3); // 加载预览图
        this.sliderImages[3] = ImageCache.getImage(ImageIds.blackFrame4); // 加载预览图
    }

    public final void unload() {
        // The screen's own references are dropped as well as the cache entries, and System.gc()
        // asks the VM to reclaim the images. After this, paint and update must not run until
        // load() is called again.
        this.backgroundImage = null;
        this.spriteSheet = null;
        this.sliderImages[3] = null; // 卸载预览图
        this.sliderImages[2] = null; // 卸载预览图
        this.sliderImages[1] = null; // 卸载预览图
        this.sliderImages[0] = null; // 卸载预览图
        ImageCache.releaseImage(ImageIds.beginUi2);
        ImageCache.releaseImage(ImageIds.beginUiFrame);
        ImageCache.releaseImage(ImageIds.blackFrame1);
        ImageCache.releaseImage(ImageIds.blackFrame2);
        ImageCache.releaseImage(ImageIds.blackFrame3);
        ImageCache.releaseImage(ImageIds.blackFrame4);
        System.gc();
    }

    public final void onPointerPressed(int keyCode, int keyState) {
        // Key codes -3, -4 and -5 act only while idle, meaning no slide and offset 0.
        // Key states 16, 64 and 32, and keys -6 and -7, act even during a slide.
        if (keyCode == -7) {
            GameEngine.getInstance().setScene(MainScreen.exitScene);
        } else if ((!this.sliding && this.offset == 0 && keyCode == -3) || keyState == 16) {
            this.sliding = true;
            this.direction = 2;
        } else if ((!this.sliding && this.offset == 0 && keyCode == -4) || keyState == 64) {
            this.sliding = true;
            this.direction = 1;
        } else if ((!this.sliding && this.offset == 0 && keyCode == -5) || keyState == 32 || keyCode == -6) {
            // Confirm and back both leave through MainScreen.exitScene, but only confirm records
            // the index.
            MainScreen.hintLevel = this.index2;
            GameEngine.getInstance().setScene(MainScreen.exitScene);
        }
    }

    public final void onPointerReleased(int keyCode, int keyState) {
    }

    public final boolean onPointerReleased2(int x, int y) {
        return super.onPointerReleased2(x, y);
    }

    public final boolean onPointerPressed2(int x, int y) {
        // The comparisons are strict, so the left and top edge pixels of each box do not count.
        // The boxes match where paint draws the buttons (x 172 and 2, y 291) and the arrows.
        if (x > 172 && y > 291 && x < 172 + VolumeScreen.panelWidth && y < 291 + VolumeScreen.panelHeight) {
            onPointerPressed(-7, -7);
        } else if (x > 2 && y > 291 && x < 2 + VolumeScreen.panelWidth && y < 291 + VolumeScreen.panelHeight) {
            onPointerPressed(-6, -6);
        } else if (x > (this.screenWidth >> 1) - (this.sliderImages[this.index2].getWidth() / 2) - 15 - (this.arrowRegion.width / 2)
                && y > 150 - (this.arrowRegion.height / 2)
                && x < ((this.screenWidth >> 1) - (this.sliderImages[this.index2].getWidth() / 2) - 15 - (this.arrowRegion.width / 2)) + this.arrowRegion.width
                && y < (150 - (this.arrowRegion.height / 2)) + this.arrowRegion.height) {
            onPointerPressed(16, 16);
        } else if (x > ((this.screenWidth >> 1) + (this.sliderImages[this.index2].getWidth() / 2) + 15) - (this.arrowRegion.width / 2)
                && y > 150 - (this.arrowRegion.height / 2)
                && x < (((this.screenWidth >> 1) + (this.sliderImages[this.index2].getWidth() / 2) + 15) - (this.arrowRegion.width / 2)) + this.arrowRegion.width
                && y < (150 - (this.arrowRegion.height / 2)) + this.arrowRegion.height) {
            onPointerPressed(64, 64);
        }
        // The press is always passed on to the group, whether or not a box was hit.
        return super.onPointerPressed2(x, y);
    }

    public final boolean onPointerDragged(int x, int y) {
        return super.onPointerDragged(x, y);
    }

    public final void paint(Graphics graphics) {
        graphics.drawImage(this.backgroundImage, 0, 0, 0); // 绘制背景
        for (int i = 0; i < this.regions.length; i++) {
            graphics.drawRegion(this.spriteSheet, this.regions[i][0], this.regions[i][1], this.regions[i][2], this.regions[i][3], this.regions[i][4], this.regions[i][5], this.regions[i][6], this.regions[i][7]);
        }
        // The clip is the preview area at the screen centre, sized from preview 0. The sliding
        // image is cut at its edges, and a preview of another size would be cut to this same box.
        graphics.setClip((this.screenWidth >> 1) - (this.sliderImages[0].getWidth() / 2), 150 - (this.sliderImages[0].getHeight() / 2), this.sliderImages[0].getWidth(), this.sliderImages[0].getHeight()); // 设置裁剪区域
        // The preview is centred at (centre + offset, 150).
        graphics.drawImage(this.sliderImages[this.index2], (this.screenWidth >> 1) + this.offset, 150, Graphics.HCENTER | Graphics.VCENTER); // 绘制当前预览图
        graphics.setClip(0, 0, this.screenWidth, this.screenHeight); // 重置裁剪区域
        // 绘制预览图四角边框
        int frameX = ((this.screenWidth >> 1) - (this.sliderImages[this.index2].getWidth() / 2)) - 10;
        int frameY = (150 - (this.sliderImages[this.index2].getHeight() / 2)) - 5;
        int frameWidth = this.sliderImages[this.index2].getWidth() + 20;
        int frameHeight = this.sliderImages[this.index2].getHeight() + 10;
        graphics.drawRegion(this.spriteSheet, this.buttonRegion.left, this.buttonRegion.top, this.buttonRegion.width, this.buttonRegion.height, Sprite.TRANS_NONE, frameX, frameY, Graphics.TOP | Graphics.LEFT);
        graphics.drawRegion(this.spriteSheet, this.buttonRegion.left, this.buttonRegion.top, this.buttonRegion.width, this.buttonRegion.height, Sprite.TRANS_MIRROR, frameX + frameWidth, frameY, Graphics.TOP | Graphics.RIGHT);
        graphics.drawRegion(this.spriteSheet, this.buttonRegion.left, this.buttonRegion.top, this.buttonRegion.width, this.buttonRegion.height, Sprite.TRANS_MIRROR_ROT180, frameX, frameY + frameHeight, Graphics.BOTTOM | Graphics.LEFT);
        graphics.drawRegion(this.spriteSheet, this.buttonRegion.left, this.buttonRegion.top, this.buttonRegion.width, this.buttonRegion.height, Sprite.TRANS_ROT180, frameX + frameWidth, frameY + frameHeight, Graphics.BOTTOM | Graphics.RIGHT);
        // The left arrow is mirrored and the right arrow is not. Both are centred at y 150, 15 px
        // outside the preview edges, which are the same points onPointerPressed2 tests.
        graphics.drawRegion(this.spriteSheet, this.arrowRegion.left, this.arrowRegion.top, this.arrowRegion.width, this.arrowRegion.height, Sprite.TRANS_MIRROR, ((this.screenWidth >> 1) - (this.sliderImages[this.index2].getWidth() / 2)) - 15, 150, Graphics.HCENTER | Graphics.VCENTER);
        graphics.drawRegion(this.spriteSheet, this.arrowRegion.left, this.arrowRegion.top, this.arrowRegion.width, this.arrowRegion.height, Sprite.TRANS_NONE, ((this.screenWidth >> 1) + (this.sliderImages[this.index2].getWidth() / 2)) + 15, 150, Graphics.HCENTER | Graphics.VCENTER);
        VolumeScreen.drawPanel(graphics, this.spriteSheet, VolumeScreen.fontSmall, 78, 234, MainMenuScreen.sceneNames[this.index2], true, false, 0); // 绘制当前场景名称
        VolumeScreen.drawPanel(graphics, this.spriteSheet, VolumeScreen.fontSmall, 2, 291, "确定", false, false, 0); // 绘制确定按钮
        VolumeScreen.drawPanel(graphics, this.spriteSheet, VolumeScreen.fontSmall, 172, 291, "返回", false, false, 0); // 绘制返回按钮
        VolumeScreen.drawFrame(graphics, 0, 0, this.screenWidth - 1, this.screenHeight - 1, 3, 14300528);
    }
}
