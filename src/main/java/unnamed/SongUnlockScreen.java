/*
 * Shows a two-option menu that opens one of two unlock panels. One panel lists five house rows;
 * the other lists ten car rows split across two pages of five. Each row has an unlock mark and an
 * owned mark, with the unlock condition of the selected row below the list. Key and pointer
 * handlers change only the fields for the chosen option, the open panel, the row selections and
 * the page, or leave for the home menu scene; paint reads those fields every frame to choose what
 * to draw. load takes the sprite sheet and two cached images that paint uses, and unload returns
 * the cached references, so the two must be called as a pair.
 */
package unnamed;

import com.game.GameEngine;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

// 房产&车辆解锁提示面板
public final class SongUnlockScreen extends BeginScene {
    /**
     * Source regions in textImage for the option titles; index 0 is drawn for both options.
     */
    private Rect[] titleRects;
    /**
     * Source regions in textImage for the two tab labels drawn above the option block.
     */
    private Rect[] tabRects;
    /**
     * Source regions in text3Image for panel headers: 0 is drawn on both panels, 1 and 2 on the
     * house panel, and 3 and 4 on the car panel.
     */
    private Rect[] headerRects;
    /**
     * Source regions in text3Image for the five house rows, indexed by row.
     */
    private Rect[] houseNameRects;
    /**
     * Source regions in menuImage: index 1 is drawn when a row's unlock count is at least 1, index
     * 0 otherwise.
     */
    private Rect[] unlockMarkRects;

    /**
     * Same scheme as unlockMarkRects for the owned mark, but index 1 is used only when the owned
     * value is exactly 1.
     */
    private Rect[] ownedMarkRects;
    /**
     * Source regions in text3Image for the ten car rows; page p shows entries 5p to 5p + 4.
     */
    private Rect[] carNameRects;
    /**
     * Page button regions in menuImage; paint picks index 1 on page 0 and index 0 on page 1.
     */
    private Rect[] prevButtonRects;

    /**
     * Paired with prevButtonRects: index 0 on page 0, index 1 on page 1.
     */
    private Rect[] nextButtonRects;

    /**
     * Indexed directly by houseSelection.
     */
    private static String[] houseConditionTexts = {
        "开启条件:完成任意一首歌曲", "开启条件:完成任意四首歌曲","开启条件:完成六首歌曲。", "开启条件:完成同一首歌曲的三种任务",    "开启条件:六首歌连击模式全通关"
    };
    /**
     * Indexed by carSelection % 5 + pageIndex * 5, so entries 0-4 belong to page 0 and 5-9 to page
     * 1.
     */
    private static String[] carConditionTexts = {
        "开启条件：完成两首不同的歌曲", "开启条件：完成三首不同的歌曲","开启条件：完成任意一个任务", "开启条件：完成五首不同的歌曲","开启条件：完成两种不同的任务", "开启条件：完成六首不同的歌曲","开启条件：完成三种不同的任务",
        "开启条件：六首歌连击模式全通关", "开启条件：六首歌高分模式全通关", "开启条件：六首歌完美模式全通关"
    };
    /**
     * Built in load over menuImage; frames 3 and 2 are painted for the option menu, and frame 6
     * behind the condition text of an open panel.
     */
    private SpriteSheet zbWelSprite;
    private Image textImage;
    private Image text3Image;
    /**
     * Every handler sets firstOption and secondOption to opposite values, so exactly one of the
     * two open branches in onKeyPressed matches.
     */
    private boolean firstOption;
    private boolean secondOption;


    /**
     * housePanelOpen and carPanelOpen are set as a pair and are never both true; with both false
     * the option menu is shown.
     */
    private boolean housePanelOpen;
    private boolean carPanelOpen;
    /**
     * 0 for the first option and 1 for the second; after every handler it matches secondOption,
     * and paint uses it to place the marker.
     */
    private int selectedSide;

    /**
     * Only ever 0 or 1; selects which five of the ten car rows and condition texts are shown.
     */
    private int pageIndex;
    /**
     * Each selection is kept below its description array's length by the key wrap and is set to
     * 0-4 by pointer taps.
     */
    private int houseSelection;
    private int carSelection;



    /**
     * Starts on the first option with no panel open, on page 0 with both selections at 0, and
     * fills the fixed source regions used by paint.
     */
    public SongUnlockScreen() {
        zbWelSprite = null;
        textImage = null;
        text3Image = null;
        firstOption = true;
        secondOption = false;
        selectedSide = 0;
        housePanelOpen = false;
        carPanelOpen = false;
        pageIndex = 0;
        carSelection = 0;
        houseSelection = 0;
        titleRects = new Rect[3];
        houseNameRects = new Rect[5];
        tabRects = new Rect[2];
        carNameRects = new Rect[10];
        headerRects = new Rect[5];
        prevButtonRects = new Rect[2];
        nextButtonRects = new Rect[2];
        unlockMarkRects = new Rect[2];
        ownedMarkRects = new Rect[2];

        prevButtonRects[0] = new Rect(29, 197, 41, 212);
        prevButtonRects[1] = new Rect(1, 197, 13, 212);
        nextButtonRects[0] = new Rect(43, 197, 55, 212);
        nextButtonRects[1] = new Rect(15, 197, 27, 212);
        unlockMarkRects[0] = new Rect(113, 197, 128, 212);
        unlockMarkRects[1] = new Rect(95,197, 110, 212);
        ownedMarkRects[0] = new Rect(78, 197, 93, 212);
        ownedMarkRects[1] = new Rect(60,197, 75, 212);
        tabRects[0] = new Rect(0, 49, 48, 72);
        tabRects[1] = new Rect(50, 24, 98, 48);
        titleRects[0] = new Rect(0, 160, 36, 178);
        titleRects[1] = new Rect(37, 160, 73, 178);
        titleRects[2] = new Rect(0, 179,  36, 197);
        headerRects[0] = new Rect(0,   178, 35, 195);
        headerRects[1] = new Rect(0,   196,  17, 213);
        headerRects[2] = new Rect(18, 196, 35, 213);
        headerRects[3] = new Rect(36, 178, 53, 195);
        headerRects[4] = new Rect(36, 196, 52, 213);
        houseNameRects[0] = new Rect(0, 134, 52, 147);
        houseNameRects[1] = new Rect(0, 118,   52, 133);
        houseNameRects[2] = new Rect(0, 103,   52, 117);
        houseNameRects[3] = new Rect(0, 89, 52, 102);
        houseNameRects[4] = new Rect(0, 74,  52, 88);
        carNameRects[0] = new Rect(0, 214, 27, 227);
        carNameRects[1] = new Rect(0, 0, 13 * 3, 13);
        carNameRects[2] = new Rect(0, 14, 13 * 3, 28);
        carNameRects[3] = new Rect(0, 29, 13 * 3, 43);
        carNameRects[4] = new Rect(26, 148, 52, 162);
        carNameRects[5] = new Rect(0, 148, 26, 162);
        carNameRects[6] = new Rect(0, 164, 26, 177);
        carNameRects[7] = new Rect(26, 163, 52, 177);
        carNameRects[8] = new Rect(0, 44, 13 * 3, 58);
        carNameRects[9] = new Rect(0, 59, 13 * 3, 73);
    }

    public final void update() { }

    /**
     * Each getImage call adds one reference that unload releases, so every load must be matched by
     * one unload, or the cached images stay held.
     */
    public final void load() {
        super.load();
        this.setGbOffset(0, 10);
        this.setSelected(2);
        this.zbWelSprite = new SpriteSheet("/begin/zb_wel.sprite",  this.menuImage);
        this.textImage = ImageCache.getImage(ImageIds.textImage);
        this.text3Image = ImageCache.getImage(ImageIds.text3Image);
    }

    /**
     * Drops this screen's references first, then releases one count per image; ImageCache clears
     * an image only when its count reaches zero, and System.gc() asks for it to be reclaimed.
     */
    public final void unload() {

        super.unload();
        this.textImage = null;
        this.zbWelSprite = null;
        this.text3Image = null;

        ImageCache.releaseImage(ImageIds.textImage);
        ImageCache.releaseImage(ImageIds.text3Image);
        System.gc();
    }

    // 按键逻辑
    public final void onKeyPressed(final int keyCode, final int keyState) {
        // -7 backs out one level: it closes an open panel, or else switches to the home menu
        // scene. The blocks after it still run for the same key.
        if (keyCode == -7) {
            if (this.housePanelOpen || this.carPanelOpen) {
                this.housePanelOpen = false;
                this.carPanelOpen = false;
            } else {
                GameEngine.getInstance().setScene(MainScreen.homeMenuScene);
            }
        }
        // Opens a panel only when none is open, so a second -6 while a panel is shown is ignored.
        if (keyCode == -6 && !this.housePanelOpen && !this.carPanelOpen) {
            if (this.firstOption && !this.secondOption) {
                this.housePanelOpen = true;
                this.carPanelOpen = false;
            } else if (!this.firstOption & this.secondOption) {
                this.housePanelOpen = false;
                this.carPanelOpen = true;
            }
        }
        // Up (keyState 4 or keyCode -1) goes to the else branches; every other key lands here,
        // where only down (keyState 256 or keyCode -2) has an effect.
        if (keyState != 4 && keyCode != -1) {
            if (keyState == 256 || keyCode == -2) {
                // With no panel open, down picks the second option and highlights it.
                if (!this.housePanelOpen && !this.carPanelOpen) {
                    this.firstOption = false;
                    this.secondOption = true;
                    this.selectedSide = 1;
                } else if (this.housePanelOpen) {
                    ++this.houseSelection;
                    // Paint indexes the five house rows and condition texts with houseSelection,
                    // so this wrap bound must not exceed 5.
                    if (this.houseSelection >= PropertyShopScreen.propertyDescriptions.length) {
                        this.houseSelection = 0;
                    }
                } else if (this.carPanelOpen) {
                    ++this.carSelection;
                    // carSelection wraps at the car count. Paint reduces it modulo 5 and adds
                    // pageIndex * 5 to pick one of the ten condition texts.
                    if (this.carSelection >= SongShopScreen.carDescriptions.length) {
                        this.carSelection = 0;
                    }
                }
            }
        } else if (this.housePanelOpen || this.carPanelOpen) {
            // Up with a panel open moves that panel's selection back, wrapping from 0 to the last
            // index.
            if (this.housePanelOpen) {
                --this.houseSelection;
                if (this.houseSelection < 0) {
                    this.houseSelection = PropertyShopScreen.propertyDescriptions.length - 1;
                }
            } else if (this.carPanelOpen) {
                --this.carSelection;
                if (this.carSelection < 0) {
                    this.carSelection = SongShopScreen.carDescriptions.length - 1;
                }
            }
        } else {
            // Up with no panel open picks the first option again.
            this.firstOption = true;
            this.secondOption = false;

            this.selectedSide = 0;
        }
        // Fire opens the panel for the current option as -6 does, but without checking whether a
        // panel is already open.
        if (keyState == 32 || keyCode == -5) {
            if (this.firstOption && !this.secondOption) {
                this.housePanelOpen = true;
                this.carPanelOpen = false;
            } else if (!this.firstOption & this.secondOption) {
                this.housePanelOpen = false;
                this.carPanelOpen = true;
            }
        }
        // Left flips the page only while the car panel is open, then returns. 0 becomes -1 and
        // then 1; 1 becomes 0 and stays 0.
        if (keyState == 16 || keyCode == -3) {
            if (this.carPanelOpen) {
                --this.pageIndex;
                this.pageIndex = ((this.pageIndex < 0) ? 1 : 0);
                return;
            }
        }
        else if (keyState == 64 || keyCode == -4) {
            // Right is not limited to the car panel. 0 becomes 1 and stays 1; 1 becomes 2 and then
            // 0, so it toggles the page just as left does.
            ++this.pageIndex;
            this.pageIndex = ((this.pageIndex > 1) ? 0 : 1);
        }
    }

    public final void onKeyReleased(final int keyCode, final int keyState) { }

    public final boolean onPointerDragged(final int x, final int y) {
        return super.onPointerDragged(x, y);
    }

    /**
     * Taps in the handled zones become the key codes that onKeyPressed already handles, so both
     * input paths share the same state changes; the base handler always runs last, and its result
     * is returned.
     */
    public final boolean onPointerPressed(final int x, final int y) {
        // The bottom-right zone (x 170-230, y 280-310) acts as key -7, and the bottom-left zone (x
        // 0-50) as key -6.
        if (x > 170 && y > 280 && x < 230 && y < 310) {
            this.onKeyPressed(-7, -7);
        }
        else if (x > 0 && y > 280 && x < 50 && y < 310) {
            this.onKeyPressed(-6, -6);
        }
        else if (x > 20 && y > 160 && x < 20 + this.zbWelSprite.getWidth() && y < 160 + this.zbWelSprite.getHeight()) {
            this.firstOption = true;
            this.secondOption = false;
            if (this.selectedSide == 0) {
                this.onKeyPressed(-6, -6);
            }
            else {
                this.selectedSide = 0;
            }
        }
        else if (x > 20 && y > 200 && x < 20 + this.zbWelSprite.getWidth() && y < 200 + this.zbWelSprite.getHeight()) {
            this.firstOption = false;
            this.secondOption = true;
            if (this.selectedSide == 1) {
                this.onKeyPressed(-6, -6);
            }
            else {
                this.selectedSide = 1;
            }
        }
        // Rows follow the paint layout: row i spans x 58 to 58 + 2w and starts at screenHeight / 2
        // - 52 + i * (h + 3), where w and h come from row 0 and the bottom edge uses the selected
        // row's height. The first row that matches becomes the selection.
        if (this.housePanelOpen) {
            for (int i = 0; i < 5; ++i) {
                if (x > 58 && y > screenHeight / 2 - 52 + (this.houseNameRects[0].height + 3) * i && x <= 58 + (this.houseNameRects[0].width << 1) && y <= screenHeight / 2 - 52 + (this.houseNameRects[0].height + 3) * i + this.houseNameRects[this.houseSelection].height) {
                    if (i != this.houseSelection) {
                        this.houseSelection = i;
                        break;
                    }
                    break;
                }
            }
        }
        if (this.carPanelOpen) {
            // Zones at x 150-167 and x 170-195, both at y 195-205, pick page 0 and page 1; they
            // lie near the page buttons that paint draws at y 194.
            if (x > 150 && y > 195 && x < 167 && y < 205) {
                this.pageIndex = 0;
            }
            // A tapped row sets carSelection to its slot 0-4, not to the car index; paint adds
            // pageIndex * 5 to reach the entry, so slot 2 on page 1 shows condition text 7.
            for (int i = 0; i < 5; ++i) {
                if (x > 58 && y > screenHeight / 2 - 52 + (this.carNameRects[0].height + 3) * i && x <= 58 + (this.carNameRects[0].width << 1) && y <= screenHeight / 2 - 52 + (this.carNameRects[0].height + 3) * i + this.carNameRects[this.carSelection].height) {
                    if (i != this.carSelection) {
                        this.carSelection = i;
                        break;
                    }
                    break;
                }
            }
            if (x > 170 && y > 195 && x < 195 && y < 205) {
                this.pageIndex = 1;
            }
            for (int i = 0; i < 5; ++i) {
                if (x > 58 && y > screenHeight / 2 - 52 + (this.carNameRects[0].height + 3) * i && x <= 58 + (this.carNameRects[0].width << 1) && y <= screenHeight / 2 - 52 + (this.carNameRects[0].height + 3) * i + this.carNameRects[this.carSelection].height) {
                    if (i != this.carSelection) {
                        this.carSelection = i;
                        break;
                    }
                    break;
                }
            }
        }
        return super.onPointerPressed(x, y);
    }

    public final boolean onPointerReleased(final int x, final int y) {
        return super.onPointerReleased(x, y);
    }

    /**
     * Paints the base scene with welcome frame 1, then either the option menu or the open panel
     * over it; it reads zbWelSprite and both images, so load must have run first.
     */
    public final void paint(final Graphics graphics) {
        this.setWelcomeFrame(1);
        super.paint(graphics);
        if (!this.housePanelOpen && !this.carPanelOpen) {
            this.zbWelSprite.setFrame(3);
            // The option block sits two sprite heights above the bottom edge; the tabs are drawn
            // side by side 10 pixels above it, with a 1-pixel gap between them.
            this.zbWelSprite.paint(graphics, 10, screenHeight - (this.zbWelSprite.getHeight() << 1));
            UiDraw.drawRegion(graphics, this.textImage, this.tabRects[0],               Sprite.TRANS_NONE, 21, screenHeight - (this.zbWelSprite.getHeight() << 1) - this.tabRects[0].height - 10);
            UiDraw.drawRegion(graphics, this.textImage, this.tabRects[1],               Sprite.TRANS_NONE, 21 + this.tabRects[0].width + 1, screenHeight - (this.zbWelSprite.getHeight() << 1) - this.tabRects[0].height - 10);
            // blockTop is the top of the option block, and h is the sprite height. Frame 2 marks
            // side 0 at blockTop + h and side 1 at blockTop + h + 2h = blockTop + 3h. The titles sit
            // at blockTop + h and blockTop + 3h + 2.
            final int blockTop = screenHeight - (this.zbWelSprite.getHeight() << 1);
            final int width = this.zbWelSprite.getWidth();
            this.zbWelSprite.setFrame(2);
            this.zbWelSprite.paint(graphics, 10, blockTop+this.zbWelSprite.getHeight() + (this.zbWelSprite.getHeight() * selectedSide << 1));
            // Each title is two halves that meet at the block's centre x (10 + width / 2).
            // titleRects[0] ends there for both options, and the second half starts 1 pixel to its
            // right: titleRects[1] on the top option and titleRects[2] on the lower one.
            UiDraw.drawRegion(graphics, this.textImage,this.titleRects[0], Sprite.TRANS_NONE, 10 + width /  2 - this.titleRects[0].width, blockTop + this.zbWelSprite.getHeight());
            UiDraw.drawRegion(graphics, this.textImage, this.titleRects[1], Sprite.TRANS_NONE, 10 + width /  2 + 1,                        blockTop + this.zbWelSprite.getHeight());
            UiDraw.drawRegion(graphics, this.textImage, this.titleRects[0], Sprite.TRANS_NONE, 10 + width /  2 - this.titleRects[0].width, blockTop+this.zbWelSprite.getHeight() * 3 + 2);
            UiDraw.drawRegion(graphics, this.textImage, this.titleRects[2], Sprite.TRANS_NONE, 10 + width /  2 + 1,                        blockTop+this.zbWelSprite.getHeight() * 3 + 2);
        }

        if (this.housePanelOpen) {
            // With a panel open, the base scene is painted again with welcome frame 6 and the panel
            // is drawn over it.
            this.setWelcomeFrame(6);
            super.paint(graphics);
            this.welcomeSprite.setFrame(7);
            this.welcomeSprite.paint(graphics, 240, 260);
            this.zbWelSprite.setFrame(6);
            // The condition box is centred horizontally, 10 pixels below the top of the option
            // block.
            this.zbWelSprite.paint(graphics, screenWidth /  2 - this.zbWelSprite.getWidth() /  2, screenHeight - (this.zbWelSprite.getHeight() << 1) + 10);
            // The header is three pieces on one line, 73 pixels above the centre: piece 0 ends at
            // the centre x, the next starts 1 pixel to the right, and the third starts 1 pixel
            // after that.
            UiDraw.drawRegion(graphics, this.text3Image, this.headerRects[0], Sprite.TRANS_NONE, screenWidth /  2 - this.headerRects[0].width, screenHeight /  2 - 73);
            UiDraw.drawRegion(graphics, this.text3Image, this.headerRects[1], Sprite.TRANS_NONE, screenWidth /  2 + 1,                          screenHeight /  2 - 73);
            UiDraw.drawRegion(graphics, this.text3Image, this.headerRects[2], Sprite.TRANS_NONE, screenWidth /  2 + 2 + this.headerRects[1].width, screenHeight /  2 - 73);
            graphics.setColor(1966154);
            // The highlight covers the selected row: it has the row image's top, twice row 0's
            // width, and the selected row's height.
            graphics.fillRect(58, screenHeight /  2 - 52 + (this.houseNameRects[0].height + 3) * this.houseSelection, this.houseNameRects[0].width << 1, this.houseNameRects[this.houseSelection].height);
            for (int j = 0; j < PropertyShopScreen.propertyDescriptions.length; ++j) {
                graphics.setColor(16777215);
                graphics.setFont(VolumeScreen.fontSmall);
                // Row numbers sit at x 43, one pixel above their row image; row j's top is
                // screenHeight / 2 - 52 + j * (h + 3), where h is row 0's height, so rows keep a
                // fixed pitch of h + 3.
                graphics.drawString(new StringBuffer(String.valueOf(j + 1)).append(".  ").toString(), 43, screenHeight / 2 - 53 + (this.houseNameRects[0].height + 3) * j, 0);
                UiDraw.drawRegion(graphics, this.text3Image, this.houseNameRects[j], Sprite.TRANS_NONE, 58, screenHeight /  2 - 52 + (this.houseNameRects[0].height + 3) * j);
                int unlockVariant = 0;
                int ownedVariant = 0;
                // Mark variant 1 is used when houseUnlocks[j] is at least 1 and when housesOwned[j]
                // is exactly 1. Otherwise variant 0 is used.
                if (MainScreen.houseUnlocks[j] >= 1) {
                    unlockVariant = 1;
                }
                if (MainScreen.housesOwned[j] == 1) {
                    ownedVariant = 1;
                }
                // Marks sit 45 pixels right of the row image, and the owned mark sits 2 pixels
                // after the unlock mark.
                UiDraw.drawRegion(graphics, this.menuImage, this.unlockMarkRects[unlockVariant], Sprite.TRANS_NONE, 58 + this.houseNameRects[0].width + 45, screenHeight /  2 - 52 + (this.houseNameRects[0].height + 3) * j);
                UiDraw.drawRegion(graphics, this.menuImage, this.ownedMarkRects[ownedVariant], Sprite.TRANS_NONE, 58 + this.houseNameRects[0].width+45 + this.unlockMarkRects[0].width + 2, screenHeight /  2 - 52 + (this.houseNameRects[0].height + 3) * j);

            }
            // The text starts 5 pixels inside the condition box: its x is the box's left edge + 5,
            // and its y is the box's top (the bottom edge minus two sprite heights, plus 10) + 5.
            UiDraw.drawWrappedText(graphics, houseConditionTexts[this.houseSelection], 195, 0, screenWidth /  2 - this.zbWelSprite.getWidth() /  2 + 5, screenHeight - (this.zbWelSprite.getHeight() << 1) + 15);
        }
        if (this.carPanelOpen) {
            this.setWelcomeFrame(6);
            super.paint(graphics);
            this.welcomeSprite.setFrame(7);
            this.welcomeSprite.paint(graphics, 240, 260);
            this.zbWelSprite.setFrame(6);
            this.zbWelSprite.paint(graphics, screenWidth /  2 - this.zbWelSprite.getWidth() /  2, screenHeight - (this.zbWelSprite.getHeight() << 1) + 10);
            // Same header line as on the house panel, with pieces 3 and 4 in place of 1 and 2.
            UiDraw.drawRegion(graphics, this.text3Image, this.headerRects[0], Sprite.TRANS_NONE, screenWidth /  2 - this.headerRects[0].width, screenHeight /  2 - 73);
            UiDraw.drawRegion(graphics, this.text3Image, this.headerRects[3], Sprite.TRANS_NONE, screenWidth /  2 + 1,                          screenHeight /  2 - 73);
            UiDraw.drawRegion(graphics, this.text3Image, this.headerRects[4], Sprite.TRANS_NONE, screenWidth /  2 + 2 + this.headerRects[1].width, screenHeight /  2 - 73);
            graphics.setColor(1966154);
            // The car highlight reuses the house row geometry and lights slot carSelection % 5 on
            // whichever page is shown.
            graphics.fillRect(58, screenHeight /  2 - 52 + (this.houseNameRects[0].height + 3) * (this.carSelection % 5), this.houseNameRects[0].width << 1, this.houseNameRects[this.carSelection % 5].height);
            int slot = 0;
            // Page 0 stops at k = 5, drawing entries 0-4 in slots 0-4. Page 1 runs k over all ten,
            // so each slot s is drawn for k = s and k = s + 5 with the same row image,
            // carNameRects[s + 5]. Its marks come from carUnlocks and carsOwned at k, and the
            // marks for s + 5 are painted last, over those for s.
            for (int k = 0; k < this.carNameRects.length; ++k) {
                if (this.pageIndex == 0) {
                    slot = k;
                    if (k > 4) {
                        break;
                    }
                } else if (this.pageIndex == 1) {
                    slot = k % 5;
                }
                graphics.setColor(16777215);
                graphics.setFont(VolumeScreen.fontSmall);
                // Numbers are drawn once per slot, on the k < 5 pass.
                if (k < 5) {
                    graphics.drawString(new StringBuffer(String.valueOf(slot + 1)).append(".  ").toString(), 43, screenHeight / 2 - 53 + (this.houseNameRects[0].height + 3) * slot, 0);
                }
                // Row images come from carNameRects[slot + pageIndex * 5], so page 1 shows entries
                // 5-9.
                UiDraw.drawRegion(graphics, this.text3Image, this.carNameRects[slot + this.pageIndex * 5], Sprite.TRANS_NONE, 58, screenHeight / 2 - 52 + (this.houseNameRects[0].height + 3) * slot);
                int unlockVariant = 0;
                int ownedVariant = 0;
                if (MainScreen.carUnlocks[k] >= 1) {
                    unlockVariant = 1;
                }
                if (MainScreen.carsOwned[k] == 1) {
                    ownedVariant = 1;
                }
                UiDraw.drawRegion(graphics, this.menuImage, this.unlockMarkRects[unlockVariant], Sprite.TRANS_NONE, 58 + this.houseNameRects[0].width + 45, screenHeight / 2 - 52 + (this.houseNameRects[0].height + 3) * slot);
                UiDraw.drawRegion(graphics, this.menuImage, this.ownedMarkRects[ownedVariant], Sprite.TRANS_NONE, 58 +  this.houseNameRects[0].width + 45 + this.unlockMarkRects[0].width + 2, screenHeight /  2 - 52 + (this.houseNameRects[0].height + 3) * slot);
            }
            // Page 0 pairs prevButtonRects[1] with nextButtonRects[0] and page 1 uses the other
            // two, so each page shows its own button variants.
            if (this.pageIndex == 0) {
                UiDraw.drawRegion(graphics, this.menuImage, this.prevButtonRects[1], Sprite.TRANS_NONE, 155,                            194);
                UiDraw.drawRegion(graphics, this.menuImage, this.nextButtonRects[0], Sprite.TRANS_NONE, 155 + this.prevButtonRects[1].width + 3, 194);
            }
            else {
                UiDraw.drawRegion(graphics, this.menuImage, this.prevButtonRects[0], Sprite.TRANS_NONE, 155,                            194);
                UiDraw.drawRegion(graphics, this.menuImage, this.nextButtonRects[1], Sprite.TRANS_NONE, 155 + this.prevButtonRects[1].width + 3, 194);
            }
            // carSelection 7 shows text 7 on page 1 but text 2 on page 0.
            UiDraw.drawWrappedText(graphics, carConditionTexts[this.carSelection % 5 + this.pageIndex * 5], 195, 0, screenWidth /  2 - this.zbWelSprite.getWidth() /  2 + 5, screenHeight - (this.zbWelSprite.getHeight() << 1) + 15);
        }
    }
}
