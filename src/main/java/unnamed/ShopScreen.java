package unnamed;

import com.game.GameEngine;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Shows one of five homes (selectedHouse 0..4) with its picture, a scrollable description and its
 * purchase label. selectedHouse is static, so the choice survives re-creating the screen.
 */
public final class ShopScreen extends LoadableScreen {
    private Image backgroundImage = null;
    private Image frameImage = null;
    private Image houseImage = null;
    private Image menuBarImage = null;
    private Image buttonImage = null;
    private Rect scrollArrowRect = null;
    /**
     * Each row holds the arguments of one drawRegion call: source x, y, width, height, transform,
     * destination x, y and anchor. The anchors pin the pieces to screen corners.
     */
    private int[][] cornerRegions = new int[][] {
        {0, 39, 53, 50, Sprite.TRANS_NONE, GameEngine.getInstance().getScreenWidth(), 0, Graphics.TOP | Graphics.RIGHT},
        {56, 48, 22, 23, Sprite.TRANS_MIRROR_ROT180, GameEngine.getInstance().getScreenWidth(), 0, Graphics.TOP | Graphics.RIGHT},
        {56, 48, 22, 23, Sprite.TRANS_ROT90, 0, GameEngine.getInstance().getScreenHeight(), Graphics.BOTTOM | Graphics.LEFT},
        {56, 48, 22, 23, Sprite.TRANS_NONE, GameEngine.getInstance().getScreenWidth(), GameEngine.getInstance().getScreenHeight(), Graphics.BOTTOM | Graphics.RIGHT}
    };
    private int screenWidth = 0;
    private int screenHeight = 0;
    private Rect[] houseRects = new Rect[5];
    private Rect descriptionRect;
    private static int selectedHouse = 0;
    /**
     * Every house has four lines. scrollIndex is not reset when the house changes, so this relies
     * on all entries having the same length.
     */
    private static String[][] houseDetailLines = new String[][] {
        new String[] {"\u9762\u79ef:10\u5e73\u65b9", "\u552e\u4ef7:10\u4e07",
            "\u5f00\u542f\u6761\u4ef6\uff1a\u5b8c\u6210\u4efb\u610f", "\u4e00\u9996\u6b4c\u66f2"},
        new String[] {"\u9762\u79ef\uff1a80\u5e73\u65b9", "\u552e\u4ef7\uff1a40\u4e07",
            "\u5f00\u542f\u6761\u4ef6\uff1a\u5b8c\u6210\u4efb\u610f", "\u56db\u9996\u6b4c\u66f2"},
        new String[] {"\u9762\u79ef\uff1a150\u5e73\u65b9", "\u552e\u4ef7\uff1a100\u4e07",
            "\u5f00\u542f\u6761\u4ef6\uff1a\u5b8c\u6210\u516d\u9996", "\u6b4c\u66f2\u3002"},
        new String[] {"\u9762\u79ef\uff1a250\u5e73\u65b9", "\u552e\u4ef7\uff1a250\u4e07",
            "\u5f00\u542f\u6761\u4ef6\uff1a\u7528\u540c\u4e00\u9996", "\u6b4c\u5b8c\u6210\u4e09\u79cd\u4efb\u52a1"},
        new String[] {"\u9762\u79ef\uff1a350\u5e73\u65b9", "\u552e\u4ef7\uff1a400\u4e07",
            "\u5f00\u542f\u6761\u4ef6\uff1a\u516d\u9996\u6b4c\u8fde", "\u51fb\u6a21\u5f0f\u5168\u901a\u5173"}
    };

    private Rect arrowRect;
    private int scrollIndex;
    private long lastSideArrowTime;
    private long lastScrollArrowTime;
    private int sideArrowOffset;
    private int scrollArrowOffset;

    public ShopScreen() {
        this.screenWidth = GameEngine.getInstance().getScreenWidth();
        this.screenHeight = GameEngine.getInstance().getScreenHeight();
        this.houseRects[0] = new Rect(0, 281, 194, 431);
        this.houseRects[1] = new Rect(0, 131, 194, 280);
        this.houseRects[2] = new Rect(0, 0, 193, 129);
        this.houseRects[3] = new Rect(20, 433, 174, 577);
        this.houseRects[4] = new Rect(22, 579, 174, 725);
        this.descriptionRect = new Rect(25, 202, 216, 287);
        new Rect(14, 0, 25, 2);
        new Rect(0, 14, 2, 25);
        this.arrowRect = new Rect(81, 61, 98, 85);
        this.scrollArrowRect = new Rect(0, 0, 16, 9);
    }
    
    public final void update() {
        long currentTime = System.currentTimeMillis();
        // The side buttons shift 8 px out and back every 200 ms. lastSideArrowTime starts at 0, so
        // the first update flips at once.
        if (currentTime - this.lastSideArrowTime >= 200L) {
            if (this.sideArrowOffset == 0) {
                this.sideArrowOffset = 8;
            } else if (this.sideArrowOffset == 8) {
                this.sideArrowOffset = 0;
            }
            this.lastSideArrowTime = currentTime;
        }

        // At the last scroll stop the arrow bobs 3 px up, otherwise 3 px down, every 100 ms. Each
        // branch toggles only from its own values, which is why the scroll keys reset
        // scrollArrowOffset to 0.
        if (this.scrollIndex == houseDetailLines[selectedHouse].length - 2) {
            if (currentTime - this.lastScrollArrowTime > 100L) {
                if (this.scrollArrowOffset == 0) {
                    this.scrollArrowOffset = -3;
                } else if (this.scrollArrowOffset == -3) {
                    this.scrollArrowOffset = 0;
                }
                this.lastScrollArrowTime = currentTime;
            }
        } else if (currentTime - this.lastScrollArrowTime > 100L) {
            if (this.scrollArrowOffset == 0) {
                this.scrollArrowOffset = 3;
            } else if (this.scrollArrowOffset == 3) {
                this.scrollArrowOffset = 0;
            }
            this.lastScrollArrowTime = currentTime;
        }
    }

    public final void load() {
        this.backgroundImage = ImageCache.getImage(ImageIds.beginUi2);
        this.frameImage = ImageCache.getImage(ImageIds.beginUiFrame);
        this.buttonImage = ImageCache.getImage(ImageIds.settingButton2);
        this.houseImage = ImageCache.getImage(ImageIds.beginHouse);
        this.menuBarImage = ImageCache.getImage(ImageIds.settingMenuFrame);
        this.lastScrollArrowTime = System.currentTimeMillis();
    }

    /**
     * Release every id fetched in load; keep the two lists paired.
     */
    public final void unload() {
        this.backgroundImage = null;
        this.frameImage = null;
        this.houseImage = null;
        this.menuBarImage = null;
        this.buttonImage = null;
        ImageCache.releaseImage(ImageIds.beginUi2);
        ImageCache.releaseImage(ImageIds.beginUiFrame);
        ImageCache.releaseImage(ImageIds.settingButton2);
        ImageCache.releaseImage(ImageIds.beginHouse);
        ImageCache.releaseImage(ImageIds.settingMenuFrame);
        System.gc();
    }

    public final void onKeyPressed(int keyCode, int keyState) {
        // The back key switches scene but does not return, so the rest of the method still runs
        // with the same arguments.
        if (keyCode == -7) {
            GameEngine.getInstance().setScene(MainScreen.myHomeScene);
        }

        // The house wraps around 0..4, matching the five houseRects, descriptions and housesOwned
        // entries used in paint.
        if (keyState == 16 || keyCode == -3) {
            --selectedHouse;
            if (selectedHouse < 0) {
                selectedHouse = 4;
                return;
            }
        } else if (keyState == 64 || keyCode == -4) {
            ++selectedHouse;
            if (selectedHouse > 4) {
                selectedHouse = 0;
                return;
            }
        } else if (keyState == 4 || keyCode == -1) {
            --scrollIndex;
            scrollArrowOffset = 0;
            if (scrollIndex < 0) {
                scrollIndex = 0;
                return;
            }
        } else if (keyState == 256 || keyCode == -2) {
            ++scrollIndex;
            scrollArrowOffset = 0;
            // Clamps to length - 2, so with four lines scrollIndex runs 0..2. update and paint
            // treat that top value as the bottom stop.
            if (scrollIndex >= houseDetailLines[selectedHouse].length - 1) {
                scrollIndex = houseDetailLines[selectedHouse].length - 2;
            }
        }

    }

    public final void onKeyReleased(int keyCode, int keyState) {
    }

    public final boolean onPointerDragged(int x, int y) {
        return super.onPointerDragged(x, y);
    }

    public final boolean onPointerPressed(int x, int y) {
        // Taps are turned into the inputs onKeyPressed understands. The side-button boxes
        // include sideArrowOffset so they follow the drawn buttons: with an offset of 8 the left
        // box starts at x 11 and the right one at 213.
        if (x > 171 && y > 291 && x < 171 + VolumeScreen.panelWidth && y < 291 + VolumeScreen.panelHeight) {
            onKeyPressed(-7, -7);
        } else if (x > 19 - sideArrowOffset && y > 147 && x < 19 - sideArrowOffset + arrowRect.width && y < 147 + arrowRect.height) {
            onKeyPressed(16, 16);
        } else if (x > 205 + sideArrowOffset && y > 147 && x < 205 + sideArrowOffset + arrowRect.width && y < 147 + arrowRect.height) {
            onKeyPressed(64, 64);
        }
        // Arrow hit boxes follow paint: one centred arrow at the top or bottom stop, and two
        // arrows 10 px either side of centre in between, the left one bobbing the other way. The
        // arrows are anchored BOTTOM|HCENTER, so each box spans half the arrow width either side
        // of the anchor and ends at the anchor's y.
        if (scrollIndex == houseDetailLines[selectedHouse].length - 2) {
            if (x > descriptionRect.left + descriptionRect.width / 2 - scrollArrowRect.width / 2 && y > descriptionRect.top + descriptionRect.height - 3 + scrollArrowOffset - scrollArrowRect.height && x < descriptionRect.left + descriptionRect.width / 2 - scrollArrowRect.width / 2 + scrollArrowRect.width && y < descriptionRect.top + descriptionRect.height - 3 + scrollArrowOffset) {
                onKeyPressed(4, 4);
            }
        } else if (scrollIndex == 0) {
            if (x > descriptionRect.left + descriptionRect.width / 2 - scrollArrowRect.width / 2 && y > descriptionRect.top + descriptionRect.height - 3 + scrollArrowOffset - scrollArrowRect.height && x < descriptionRect.left + descriptionRect.width / 2 - scrollArrowRect.width / 2 + scrollArrowRect.width && y < descriptionRect.top + descriptionRect.height - 3 + scrollArrowOffset) {
                onKeyPressed(256, 256);
            }
        } else if (x > descriptionRect.left + descriptionRect.width / 2 - scrollArrowRect.width / 2 - 10 && y > descriptionRect.top + descriptionRect.height - 3 - scrollArrowOffset - scrollArrowRect.height && x < descriptionRect.left + descriptionRect.width / 2 - scrollArrowRect.width / 2 + scrollArrowRect.width - 10 && y < descriptionRect.top + descriptionRect.height - 3 - scrollArrowOffset) {
            onKeyPressed(4, 4);
        } else if (x > descriptionRect.left + descriptionRect.width / 2 - scrollArrowRect.width / 2 + 10 && y > descriptionRect.top + descriptionRect.height - 3 + scrollArrowOffset - scrollArrowRect.height && x < descriptionRect.left + descriptionRect.width / 2 - scrollArrowRect.width / 2 + scrollArrowRect.width + 10 && y < descriptionRect.top + descriptionRect.height - 3 + scrollArrowOffset) {
            onKeyPressed(256, 256);
        }

        return super.onPointerPressed(x, y);
    }

    public final boolean onPointerReleased(int x, int y) {
        return super.onPointerReleased(x, y);
    }

    public final void paint(Graphics graphics) {
        graphics.drawImage(this.backgroundImage, 0, 0, 0);

        for (int row = 0; row < cornerRegions.length; ++row) {
            graphics.drawRegion(frameImage, cornerRegions[row][0], cornerRegions[row][1], cornerRegions[row][2], cornerRegions[row][3], cornerRegions[row][4], cornerRegions[row][5], cornerRegions[row][6], cornerRegions[row][7]);
        }

        // The source region is picked by house and centred on the screen.
        graphics.drawRegion(houseImage, houseRects[selectedHouse].left, houseRects[selectedHouse].top, houseRects[selectedHouse].width, houseRects[selectedHouse].height, Sprite.TRANS_NONE, screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
        short left = descriptionRect.left;
        short top = descriptionRect.top;
        short width = descriptionRect.width;
        short height = descriptionRect.height;
        int index = selectedHouse;
        UiDraw.drawPanel(graphics, left, top, width, height);
        graphics.setFont(VolumeScreen.fontSmall);
        graphics.setColor(15853116);
        // propertyDescriptions needs an entry for each of the five houses.
        graphics.drawString(PropertyShopScreen.propertyDescriptions[index], screenWidth >> 1, top + 5, Graphics.TOP | Graphics.HCENTER);
        graphics.setColor(16777215);
        // Description text is clipped to a 175 x 44 window below the title. Each scrollIndex step
        // moves every line up by one font height, and the full-screen clip is restored right
        // after.
        graphics.setClip(left + 9, top + 4 + VolumeScreen.fontSmall.getHeight(), 175, 44);

        for (int line = 0; line < houseDetailLines[index].length; ++line) {
            graphics.drawString(houseDetailLines[index][line], left + 10, top + 5 + VolumeScreen.fontSmall.getHeight() * (line + 1) - VolumeScreen.fontSmall.getHeight() * scrollIndex, 0);
        }

        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(0);
        if (scrollIndex == houseDetailLines[selectedHouse].length - 2) {
            graphics.drawRegion(buttonImage, scrollArrowRect.left, scrollArrowRect.top, scrollArrowRect.width, scrollArrowRect.height, Sprite.TRANS_ROT180, descriptionRect.left + descriptionRect.width / 2, descriptionRect.top + descriptionRect.height - 3 + scrollArrowOffset, Graphics.BOTTOM | Graphics.HCENTER);
        } else if (scrollIndex == 0) {
            graphics.drawRegion(buttonImage, scrollArrowRect.left, scrollArrowRect.top, scrollArrowRect.width, scrollArrowRect.height, Sprite.TRANS_NONE, descriptionRect.left + descriptionRect.width / 2, descriptionRect.top + descriptionRect.height - 3 + scrollArrowOffset, Graphics.BOTTOM | Graphics.HCENTER);
        } else {
            graphics.drawRegion(buttonImage, scrollArrowRect.left, scrollArrowRect.top, scrollArrowRect.width, scrollArrowRect.height, Sprite.TRANS_ROT180, descriptionRect.left + descriptionRect.width / 2 - 10, descriptionRect.top + descriptionRect.height - 3 - scrollArrowOffset, Graphics.BOTTOM | Graphics.HCENTER);
            graphics.drawRegion(buttonImage, scrollArrowRect.left, scrollArrowRect.top, scrollArrowRect.width, scrollArrowRect.height, Sprite.TRANS_NONE, descriptionRect.left + descriptionRect.width / 2 + 10, descriptionRect.top + descriptionRect.height - 3 + scrollArrowOffset, Graphics.BOTTOM | Graphics.HCENTER);
        }

        // The left copy mirrors the same source region, so one graphic serves both side buttons.
        graphics.drawRegion(frameImage, arrowRect.left, arrowRect.top, arrowRect.width, arrowRect.height, Sprite.TRANS_MIRROR, 19 - sideArrowOffset, 147, Graphics.TOP | Graphics.LEFT);
        graphics.drawRegion(frameImage, arrowRect.left, arrowRect.top, arrowRect.width, arrowRect.height, Sprite.TRANS_NONE, 205 + sideArrowOffset, 147, Graphics.TOP | Graphics.LEFT);
        // The label is drawn only while this house's housesOwned entry is 0.
        if(MainScreen.housesOwned[selectedHouse]==0) {
	        MenuScreen.drawLabel(graphics, frameImage, 87, 130, "未购置 ");
	    }
        VolumeScreen.drawButton(graphics, frameImage, VolumeScreen.fontSmall, 171, 291, "返回", false, false, 0);
        // Drawn last so the border stays on top.
        VolumeScreen.drawFrame(graphics, 0, 0, screenWidth - 1, screenHeight - 1, 3, 14300528);
    }
}
