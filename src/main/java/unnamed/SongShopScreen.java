/*
 * Lets the player browse ten cars and buy them with MainScreen.money. Left and right keys or arrow
 * taps cycle selectedIndex with wrap-around. Confirm checks the unlock, ownership and price, then
 * deducts the price, marks the car owned, saves the "home" record and sets a message that update
 * hides after 2.5 s. paint shows the selected car's picture, name image, unlock and owned marks,
 * the money and the description, plus the message box while msgShowing. The key and tap handlers
 * share selectedIndex, the arrow-press flags and the message fields.
 */
package unnamed;

import com.game.GameEngine;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class SongShopScreen extends BeginScene {
    /**
     * Parallel to prices, carRects, carNameRects and the MainScreen per-car arrays. Wrap-around
     * uses this length, so every one of those must hold at least ten entries.
     */
    public static String[] carDescriptions = {
			"名称：现代，售价：10万",
			"名称：科鲁兹，售价：20万",
			"名称：雪铁龙，售价：30万",
			"名称：劳恩斯，售价：40万",
			"名称：讴歌，售价：60万",
			"名称：奔驰，售价：80万",
			"名称：宝马，售价：100万",
			"名称：奥迪，售价：120万",
			"名称：保时捷，售价：200万",
			"名称：法拉利，售价：400万"
    };
    /**
     * Always kept in 0..carDescriptions.length-1 and used as the index into every per-car array.
     */
    private int selectedIndex = 0; // 当前选中的车辆索引
    /**
     * Regions of carImage stacked down the sheet, each about 100 wide. Entries 0 and 2 start at x
     * 2, so they are 98 wide.
     */
    private Rect[] carRects = new Rect[10]; // 定义车辆图片的矩形数组
    /**
     * Entry 0 is the normal arrow and entry 1 the pressed one. The press flags (0 or 1) index it
     * directly.
     */
    private Rect[] arrowRects = new Rect[2]; // 定义箭头位置的矩形数组
    /**
     * Order follows carDescriptions, not the layout of the name image.
     */
    private Rect[] carNameRects = new Rect[10]; // 定义车辆标题位置的矩形数组
    /**
     * unlockMarkRects[0] is drawn for a locked car and [1] for an unlocked one. ownedMarkRects[1]
     * marks an owned car, and [0] is used otherwise.
     */
    private Rect[] unlockMarkRects = new Rect[2]; // 定义解锁标记位置的矩形数组
    private Rect[] ownedMarkRects = new Rect[2]; // 定义拥有标记位置的矩形数组
    private Image carImage = null; // 车辆图片

    public SongShopScreen() {
        // 初始化车辆图片的矩形位置
        carRects[0] = new Rect(2, 0, 100, 65);
        carRects[1] = new Rect(0, 65, 100, 119);
        carRects[2] = new Rect(2, 119, 100, 180);
        carRects[3] = new Rect(0, 180, 100, 245);
        carRects[4] = new Rect(0, 245, 100, 311);
        carRects[5] = new Rect(0, 311, 100, 376);
        carRects[6] = new Rect(0, 376, 100, 438);
        carRects[7] = new Rect(0, 438, 100, 499);
        carRects[8] = new Rect(0, 499, 100, 563);
        carRects[9] = new Rect(0, 563, 100, 626);

        // 初始化箭头位置的矩形位置
        arrowRects[0] = new Rect(78, 82, 85, 94);
        arrowRects[1] = new Rect(88, 81, 97, 95);

        // 初始化车辆标题位置的矩形位置
        carNameRects[0] = new Rect(0, 214, 27, 227);
        carNameRects[1] = new Rect(0, 0, 39, 13);
        carNameRects[2] = new Rect(0, 14, 39, 28);
        carNameRects[3] = new Rect(0, 29, 39, 43);
        carNameRects[4] = new Rect(26, 148, 52, 162);
        carNameRects[5] = new Rect(0, 148, 26, 162);
        carNameRects[6] = new Rect(0, 164, 26, 177);
        carNameRects[7] = new Rect(26, 163, 52, 177);
        carNameRects[8] = new Rect(0, 44, 39, 58);
        carNameRects[9] = new Rect(0, 59, 39, 73);

        // 初始化解锁标记位置的矩形位置
        unlockMarkRects[0] = new Rect(113, 197, 128, 212);
        unlockMarkRects[1] = new Rect(95, 197, 110, 212);

        // 初始化拥有标记位置的矩形位置
        ownedMarkRects[0] = new Rect(78, 197, 93, 212);
        ownedMarkRects[1] = new Rect(60, 197, 75, 212);

        // 初始化文字面板
        panel = new TextPanel();
        panel.setWidth(120);
        // The panel is centred: with width 120 on a 240-wide screen, x = (240-120)>>1 = 60. y
        // centres the panel's height the same way.
        int panelX = (screenWidth - panel.getWidth()) >> 1;
        int panelY = (screenHeight - panel.getHeight()) >> 1;
        panel.setPosition(panelX, panelY);
        panel.setPadding(12);
    }

    
    /**
     * Prices are in units of 10000, so 10 means 100000 money, matching the figure in the
     * description.
     */
    private int[] prices = {10, 20, 30, 40, 60, 80, 100, 120, 200, 400};
    private String msgBought = "购买成功！";
    private String msgNoMoney = "金钱不足！";
    private String msgLocked = "未解锁！";
    private TextPanel panel; // 文字面板
    private SpriteSheet zbWelSprite = null; // 面板精灵表
    private Image text3Image = null; // 名称文字图片
    private boolean msgShowing = false; // 标志是否显示消息
    private Image selectAnimImage = null; // 框架图片
    private SpriteSheet frameSprite = null; // 框架精灵表
    private String msg = ""; // 显示的消息内容
    private long msgTime = 0L; // 消息显示的开始时间

    public final void update() {
        // 更新消息显示状态
        long currentTime = System.currentTimeMillis();
        // A message expires 2500 ms after msgTime. Before that, only a second confirm hides it.
        if (currentTime - msgTime >= 2500L) {
            if (msgShowing) {
                msgShowing = false;
            }
        }
    }

    public final void load() {
        // 加载资源并初始化状态
        super.load();
        setSelected(1);
        // Built over menuImage. unload gives back only the three ImageCache images fetched below.
        zbWelSprite = new SpriteSheet("/begin/zb_wel.sprite", menuImage);
        text3Image = ImageCache.getImage(ImageIds.text3Image);
        selectAnimImage = ImageCache.getImage(ImageIds.selectAnimImage);
        frameSprite = new SpriteSheet("/begin/rect.sprite", selectAnimImage);
        carImage = ImageCache.getImage(ImageIds.carImage);
        // Every entry to the scene starts again at the first car.
        selectedIndex = 0; // 重置选中的车辆索引
    }

    public final void unload() {
        // 卸载资源并释放内存
        carImage = null;
        text3Image = null;
        selectAnimImage = null;
        frameSprite = null;
        ImageCache.releaseImage(ImageIds.text3Image);
        ImageCache.releaseImage(ImageIds.selectAnimImage);
        ImageCache.releaseImage(ImageIds.carImage);
        System.gc();
    }

    /**
     * Each flag is 1 while its arrow is held; it picks the pressed arrow region and lifts the
     * arrow by 1 px. Only onPointerReleased clears them.
     */
    private int leftArrowPressed = 0; // 左箭头按下标志
    private int rightArrowPressed = 0; // 右箭头按下标志

    public final void onKeyPressed(int keyCode, int keyState) {
        // No return follows. With code -7 the later tests run too, but they only match if the key
        // state is 16, 64 or 32.
        if ((keyCode == -7)) {
            GameEngine.getInstance().setScene(MainScreen.shopMenuScene);
        }
        if (((keyState == 16) || (keyCode == -3))) {
            // Stepping back from car 0 wraps to car 9, the last index of carDescriptions.
            selectedIndex--;
            if (selectedIndex < 0) {
                selectedIndex = carDescriptions.length - 1;
            }
            leftArrowPressed = 1;
        } else {
            if (((keyState == 64) || (keyCode == -4))) {
                selectedIndex++;
                if (selectedIndex >= carDescriptions.length) {
                    selectedIndex = 0;
                }
                rightArrowPressed = 1;
            }
        }

        // Confirm comes from the left soft key -6 (which a touch also sends), key state 32, or the
        // fire key -5.
        if (((keyCode == -6) || (keyState == 32)) || (keyCode == -5)) {
            // Price is taken in whole units. The car must be affordable, not owned and unlocked.
            // If it is owned and unlocked, no branch matches and no message appears.
            if (MainScreen.money >= prices[selectedIndex] * 10000 && MainScreen.carsOwned[selectedIndex] == 0 && MainScreen.carUnlocks[selectedIndex] > 0) {
                // Car 0 costs 10*10000 = 100000, so money of 150000 drops to 50000.
                MainScreen.money -= prices[selectedIndex] * 10000;
                MainScreen.carsOwned[selectedIndex] = 1;
                // Saves the new money and ownership at once, so leaving the scene loses nothing.
                SaveStorage.updateRecord("home", 1, MainScreen.money, MainScreen.housesOwned, MainScreen.carsOwned, MainScreen.tutorialPending);
                // A confirm while a message is showing hides it instead of showing the new one.
                // The purchase above still happens.
                if (!msgShowing) {
                    msg = msgBought;
                    msgShowing = true;
                    msgTime = System.currentTimeMillis();
                } else {
                    msg = "";
                    msgShowing = false;
                }
            } else if (MainScreen.carUnlocks[selectedIndex] == 0) {
                if (!msgShowing) {
                    msg = msgLocked;
                    msgShowing = true;
                    msgTime = System.currentTimeMillis();
                } else {
                    msg = "";
                    msgShowing = false;
                }
            } else if (MainScreen.money < prices[selectedIndex] * 10000 && MainScreen.carsOwned[selectedIndex] == 0) {
                if (!msgShowing) {
                    msg = msgNoMoney;
                    msgShowing = true;
                    msgTime = System.currentTimeMillis();
                } else {
                    msg = "";
                    msgShowing = false;
                }
            }
        }
    }

    public final void onKeyReleased(int keyCode, int keyState) {
    }

    public final boolean onPointerDragged(int x, int y) {
        return super.onPointerDragged(x, y);
    }

    public final boolean onPointerPressed(int x, int y) {
        // Tap zones use fixed pixels: back x 171..229, confirm x 1..49, both at y 281..309. The
        // left arrow box is x 36..49 and the right one x 196..209, both at y 146..164.
        if (x > 170 && y > 280 && x < 230 && y < 310) {
            onKeyPressed(-7, -7);
        } else if (x > 0 && y > 280 && x < 50 && y < 310) {
            onKeyPressed(-6, -6);
        } else if (x > 35 && y > 145 && x < 50 && y < 165) {
            // Follows the same wrap and press-flag rules as the left key.
            selectedIndex--;
            if (selectedIndex < 0) {
                selectedIndex = carDescriptions.length - 1;
            }
            leftArrowPressed = 1;
        } else if (x > 195 && y > 145 && x < 210 && y < 165) {
            selectedIndex++;
            if (selectedIndex >= carDescriptions.length) {
                selectedIndex = 0;
            }
            rightArrowPressed = 1;
        }
        return super.onPointerPressed(x, y);
    }

    public final boolean onPointerReleased(int x, int y) {
        leftArrowPressed = 0;
        rightArrowPressed = 0;
        return super.onPointerReleased(x, y);
    }

    public final void paint(Graphics g) {
        super.paint(g);
        zbWelSprite.setFrame(6);
        zbWelSprite.paint(g, (screenWidth / 2 - (zbWelSprite.getWidth() / 2)), screenHeight - (zbWelSprite.getHeight() << 1) + 10);
        // The car is centred horizontally and drawn 20 px above the vertical middle.
        UiDraw.drawRegion(g, carImage, carRects[selectedIndex], Sprite.TRANS_NONE, screenWidth / 2 - (carRects[selectedIndex].width / 2), screenHeight / 2 - (carRects[selectedIndex].height / 2) - 20);
        // 左箭头
        UiDraw.drawRegion(g, menuImage, arrowRects[leftArrowPressed], Sprite.TRANS_MIRROR, 40, (screenHeight / 2) - 10 - leftArrowPressed);
        // 右箭头
        UiDraw.drawRegion(g, menuImage, arrowRects[rightArrowPressed], Sprite.TRANS_NONE, screenWidth - 40, (screenHeight / 2) - 10 - rightArrowPressed);
        // 名称背景框
        frameSprite.setFrame(0);
        frameSprite.paint(g, (screenWidth / 2 - (frameSprite.getWidth() / 2)), 184);
        // 车辆名称
        UiDraw.drawRegion(g, text3Image, carNameRects[selectedIndex], Sprite.TRANS_NONE, (screenWidth / 2 - (carNameRects[selectedIndex].width / 2)), 189);
        // 金币和图标
        if (MainScreen.carUnlocks[selectedIndex] > 0) {
            // Mark x uses carNameRects[1] whatever car is selected, so the marks keep one position:
            // left at w/2 - 19 - 15 - 10, right at w/2 + 19 + 15.
            UiDraw.drawRegion(g, menuImage, unlockMarkRects[1], Sprite.TRANS_NONE, (screenWidth / 2 - (carNameRects[1].width / 2) - unlockMarkRects[0].width - 10), 189);
            if (MainScreen.carsOwned[selectedIndex] == 1) {
                // The owned mark sits right of the name, 19+15 px past centre.
                UiDraw.drawRegion(g, menuImage, ownedMarkRects[1], Sprite.TRANS_NONE, (screenWidth / 2 + (carNameRects[1].width / 2) + unlockMarkRects[0].width), 189);
            } else {
                UiDraw.drawRegion(g, menuImage, ownedMarkRects[0], Sprite.TRANS_NONE, (screenWidth / 2 + (carNameRects[1].width / 2) + unlockMarkRects[0].width), 189);
            }
        } else {
            UiDraw.drawRegion(g, menuImage, unlockMarkRects[0], Sprite.TRANS_NONE, (screenWidth / 2 - (carNameRects[1].width / 2) - unlockMarkRects[0].width - 10), 189);
            UiDraw.drawRegion(g, menuImage, ownedMarkRects[0], Sprite.TRANS_NONE, (screenWidth / 2 + (carNameRects[1].width / 2) + unlockMarkRects[0].width), 189);
        }
        // 现有金额
        frameSprite.setFrame(2);
        // The money panel and its text sit at fixed points (113,66) and (123,68), whatever the
        // screen width.
        frameSprite.paint(g, 113, 66);
        g.setFont(VolumeScreen.fontSmall);
        // Shows the raw amount of money, while names and prices are in units of 10000.
        VolumeScreen.drawOutlinedText(g, new StringBuffer("金钱:").append(MainScreen.money).toString(), 123, 68, 0, 89, 12, 34, 217, 253, Graphics.TOP | Graphics.LEFT);
        // 车辆名称与售价
        UiDraw.drawWrappedText(g, carDescriptions[selectedIndex], 195, 0, (screenWidth / 2 - (zbWelSprite.getWidth() / 2) + 5), screenHeight - (zbWelSprite.getHeight() << 1) + 15);
        if (msgShowing) {
            zbWelSprite.setFrame(8);
            // The message box is drawn from frame 8 and placed one sprite height above the
            // vertical middle. The text goes 7 px right of centre and 7 px below the box top.
            zbWelSprite.paint(g, (screenWidth / 2 - (zbWelSprite.getWidth() / 2)), (screenHeight / 2) - zbWelSprite.getHeight());
            zbWelSprite.paint(g, (screenWidth / 2 - (zbWelSprite.getWidth() / 2)), (screenHeight / 2) - zbWelSprite.getHeight());
            zbWelSprite.paint(g, (screenWidth / 2 - (zbWelSprite.getWidth() / 2)), (screenHeight / 2) - zbWelSprite.getHeight());
            VolumeScreen.drawOutlinedText(g, msg, (screenWidth / 2 + 7), (screenHeight / 2) - zbWelSprite.getHeight() + 7, 30, 0, 74, 255, 255, 255, Graphics.TOP | Graphics.HCENTER);
        }
    }
}
