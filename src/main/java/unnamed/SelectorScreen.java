package unnamed;

import com.game.GameEngine;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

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
    private byte index2 = (byte)0;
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
        int[][] regions2 = new int[4][];
        int[] iArr = new int[8];
        iArr[1] = 39;
        iArr[2] = 53;
        iArr[3] = 50;
        iArr[5] = GameEngine.getInstance().getWidth2();
        iArr[7] = 24;
        regions2[0] = iArr;
        int[] iArr2 = new int[8];
        iArr2[0] = 56;
        iArr2[1] = 48;
        iArr2[2] = 22;
        iArr2[3] = 23;
        iArr2[4] = 1;
        iArr2[5] = GameEngine.getInstance().getWidth2();
        iArr2[7] = 24;
        regions2[1] = iArr2;
        int[] iArr3 = new int[8];
        iArr3[0] = 56;
        iArr3[1] = 48;
        iArr3[2] = 22;
        iArr3[3] = 23;
        iArr3[4] = 5;
        iArr3[6] = GameEngine.getInstance().getHeight2();
        iArr3[7] = 36;
        regions2[2] = iArr3;
        int[] iArr4 = new int[8];
        iArr4[0] = 56;
        iArr4[1] = 48;
        iArr4[2] = 22;
        iArr4[3] = 23;
        iArr4[5] = GameEngine.getInstance().getWidth2();
        iArr4[6] = GameEngine.getInstance().getHeight2();
        iArr4[7] = 40;
        regions2[3] = iArr4;
        this.regions = regions2;
        this.arrowRegion = null;
        this.buttonRegion = null;
        this.sliding = false;
        this.direction = (byte) 0;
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
            if (this.direction == (byte) 1) {
                this.offset += this.sliderImages[this.index2].getWidth() / 6;
            } else if (this.direction == (byte) 2) {
                this.offset -= this.sliderImages[this.index2].getWidth() / 6;
            }
            if (this.offset >= this.sliderImages[this.index2].getWidth() || this.offset <= (-this.sliderImages[this.index2].getWidth())) {
                this.sliding = false;
                if (this.direction == (byte) 2) {
                    this.index2 += (byte) 1;
                    if (this.index2 >= MainMenuScreen.sceneNames.length) {
                        this.index2 = (byte) 0;
                    }
                    // Direction 2 moved left, so the new preview enters from the right at +width.
                    this.offset = Math.abs(this.offset);
                    return;
                } else if (this.direction == (byte) 1) {
                    this.index2 -= (byte) 1;
                    if (this.index2 < (byte) 0) {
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
            if (this.direction == (byte) 1) {
                this.offset += this.sliderImages[this.index2].getWidth() / 6;
            } else if (this.direction == (byte) 2) {
                this.offset -= this.sliderImages[this.index2].getWidth() / 6;
            }
            // The screen becomes idle only when offset reaches exactly 0. Direction is kept until
            // then so that the second half keeps its heading.
            if (this.offset == 0) {
                this.offset = 0;
                this.direction = (byte) 0;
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

    public final void onPointerPressed(int i, int i2) {
        // Key codes -3, -4 and -5 act only while idle, meaning no slide and offset 0.
        // Second-argument codes 16, 64 and 32, and keys -6 and -7, act even during a slide.
        if (i == -7) {
            GameEngine.getInstance().setScene(MainScreen.exitScene);
        } else if ((!this.sliding && this.offset == 0 && i == -3) || i2 == 16) {
            this.sliding = true;
            this.direction = (byte) 2;
        } else if ((!this.sliding && this.offset == 0 && i == -4) || i2 == 64) {
            this.sliding = true;
            this.direction = (byte) 1;
        } else if ((!this.sliding && this.offset == 0 && i == -5) || i2 == 32 || i == -6) {
            // Confirm and back both leave through MainScreen.exitScene, but only confirm records
            // the index.
            MainScreen.hintLevel = (byte)this.index2;
            GameEngine.getInstance().setScene(MainScreen.exitScene);
        }
    }

    public final void onPointerReleased(int i, int i2) {
    }

    public final boolean onPointerReleased2(int i, int i2) {
        return super.onPointerReleased2(i, i2);
    }

    public final boolean onPointerPressed2(int i, int i2) {
        // The comparisons are strict, so the left and top edge pixels of each box do not count.
        // The boxes match where paint draws the buttons (x 172 and 2, y 291) and the arrows.
        if (i > 172 && i2 > 291 && i < 172 + VolumeScreen.panelWidth && i2 < 291 + VolumeScreen.panelHeight) {
            onPointerPressed(-7, -7);
        } else if (i > 2 && i2 > 291 && i < 2 + VolumeScreen.panelWidth && i2 < 291 + VolumeScreen.panelHeight) {
            onPointerPressed(-6, -6);
        } else if (i > (this.screenWidth >> 1) - (this.sliderImages[this.index2].getWidth() / 2) - 15 - (this.arrowRegion.width / 2)
                && i2 > 150 - (this.arrowRegion.height / 2)
                && i < ((this.screenWidth >> 1) - (this.sliderImages[this.index2].getWidth() / 2) - 15 - (this.arrowRegion.width / 2)) + this.arrowRegion.width
                && i2 < (150 - (this.arrowRegion.height / 2)) + this.arrowRegion.height) {
            onPointerPressed(16, 16);
        } else if (i > ((this.screenWidth >> 1) + (this.sliderImages[this.index2].getWidth() / 2) + 15) - (this.arrowRegion.width / 2)
                && i2 > 150 - (this.arrowRegion.height / 2)
                && i < (((this.screenWidth >> 1) + (this.sliderImages[this.index2].getWidth() / 2) + 15) - (this.arrowRegion.width / 2)) + this.arrowRegion.width
                && i2 < (150 - (this.arrowRegion.height / 2)) + this.arrowRegion.height) {
            onPointerPressed(64, 64);
        }
        // The press is always passed on to the group, whether or not a box was hit.
        return super.onPointerPressed2(i, i2);
    }

    public final boolean onPointerDragged(int i, int i2) {
        return super.onPointerDragged(i, i2);
    }

    public final void paint(Graphics graphics) {
        graphics.drawImage(this.backgroundImage, 0, 0, 0); // 绘制背景
        for (int i = 0; i < this.regions.length; i++) {
            graphics.drawRegion(this.spriteSheet, this.regions[i][0], this.regions[i][1], this.regions[i][2], this.regions[i][3], this.regions[i][4], this.regions[i][5], this.regions[i][6], this.regions[i][7]);
        }
        // The clip is the preview area at the screen centre, sized from preview 0. The sliding
        // image is cut at its edges, and a preview of another size would be cut to this same box.
        graphics.setClip((this.screenWidth >> 1) - (this.sliderImages[0].getWidth() / 2), 150 - (this.sliderImages[0].getHeight() / 2), this.sliderImages[0].getWidth(), this.sliderImages[0].getHeight()); // 设置裁剪区域
        // Anchor 3 is HCENTER | VCENTER, so the preview is centred at (centre + offset, 150).
        graphics.drawImage(this.sliderImages[this.index2], (this.screenWidth >> 1) + this.offset, 150, 3); // 绘制当前预览图
        graphics.setClip(0, 0, this.screenWidth, this.screenHeight); // 重置裁剪区域
        // 绘制预览图四角边框
        int frameX = ((this.screenWidth >> 1) - (this.sliderImages[this.index2].getWidth() / 2)) - 10;
        int frameY = (150 - (this.sliderImages[this.index2].getHeight() / 2)) - 5;
        int frameWidth = this.sliderImages[this.index2].getWidth() + 20;
        int frameHeight = this.sliderImages[this.index2].getHeight() + 10;
        graphics.drawRegion(this.spriteSheet, this.buttonRegion.left, this.buttonRegion.top, this.buttonRegion.width, this.buttonRegion.height, 0, frameX, frameY, 20);
        graphics.drawRegion(this.spriteSheet, this.buttonRegion.left, this.buttonRegion.top, this.buttonRegion.width, this.buttonRegion.height, 2, frameX + frameWidth, frameY, 24);
        graphics.drawRegion(this.spriteSheet, this.buttonRegion.left, this.buttonRegion.top, this.buttonRegion.width, this.buttonRegion.height, 1, frameX, frameY + frameHeight, 36);
        graphics.drawRegion(this.spriteSheet, this.buttonRegion.left, this.buttonRegion.top, this.buttonRegion.width, this.buttonRegion.height, 3, frameX + frameWidth, frameY + frameHeight, 40);
        // The left arrow is mirrored and the right arrow is not. Both are centred at y 150, 15 px
        // outside the preview edges, which are the same points onPointerPressed2 tests.
        graphics.drawRegion(this.spriteSheet, this.arrowRegion.left, this.arrowRegion.top, this.arrowRegion.width, this.arrowRegion.height, 2, ((this.screenWidth >> 1) - (this.sliderImages[this.index2].getWidth() / 2)) - 15, 150, 3);
        graphics.drawRegion(this.spriteSheet, this.arrowRegion.left, this.arrowRegion.top, this.arrowRegion.width, this.arrowRegion.height, 0, ((this.screenWidth >> 1) + (this.sliderImages[this.index2].getWidth() / 2)) + 15, 150, 3);
        VolumeScreen.drawPanel(graphics, this.spriteSheet, VolumeScreen.fontSmall, 78, 234, MainMenuScreen.sceneNames[this.index2], true, false, 0); // 绘制当前场景名称
        VolumeScreen.drawPanel(graphics, this.spriteSheet, VolumeScreen.fontSmall, 2, 291, "确定", false, false, 0); // 绘制确定按钮
        VolumeScreen.drawPanel(graphics, this.spriteSheet, VolumeScreen.fontSmall, 172, 291, "返回", false, false, 0); // 绘制返回按钮
        VolumeScreen.drawFrame(graphics, 0, 0, this.screenWidth - 1, this.screenHeight - 1, 3, 14300528);
    }
}
