/*
 * Runs the property shop: left and right input cycle a wrapping selection over five properties,
 * paint draws the chosen house with its name, lock and ownership marks, the money and a
 * description, and confirm tries to buy it. A purchase reads and writes the shared MainScreen
 * state (money, housesOwned, houseUnlocks) and saves it at once through SaveStorage.updateRecord.
 * Each confirm outcome opens a message box that update hides after 2.5 seconds, and a confirm
 * while a box is open closes it instead. Touch maps the bottom corners to the back and confirm
 * keys and handles the two arrow boxes itself. load must run before paint, since paint uses the
 * sprites and images that load creates.
 */
package unnamed;

import com.game.GameEngine;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Shop for five properties. The arrays below are all indexed by selectedIndex and must keep five
 * entries each. MainScreen.housesOwned and MainScreen.houseUnlocks are indexed the same way.
 */
public final class PropertyShopScreen extends BeginScene
{
    /**
     * Index into every per-property array here and into MainScreen.housesOwned and houseUnlocks.
     * load resets it to 0, and the arrow handlers wrap it within 0..4.
     */
    private int selectedIndex = 0;
    /**
     * Prices are in units of 10000 money. For example, entry 2 needs money ≥ 100 * 10000 =
     * 1,000,000. The product is taken in int, which holds the largest, 4,000,000.
     */
    private int[] propertyPrices = {10, 40, 100, 250, 400};
    /**
     * Text shown in the lower box for the selected property, and its length sets the wrap range of
     * selectedIndex. Each entry restates its price in 万 (units of 10000). For example, 售价:10万 in
     * entry 0 matches propertyPrices[0] = 10, so a price change must be made in both places.
     */
    public static String[] propertyDescriptions = {"名称：低调小宅 ,面积:20平米,售价:10万", "名称：别致公寓,面积:80平米,售价:40万", "名称：优雅别墅,面积:150平米,售价:100万", "名称：圣洁庄园,面积:250平米,售价:250万", "名称：艾斯美堡,面积:350平米,售价:400万"};
    /**
     * Source regions in super.menuImage, picked by leftArrowPressed or rightArrowPressed: 0 is the
     * normal arrow and 1 the pressed one.
     */
    private Rect[] arrowRects = new Rect [2];
    /**
     * Source regions in houseImage, one picture per property.
     */
    private Rect[] houseRects = new Rect [5];
    private Image houseImage = null;
    /**
     * Source regions in text3Image that hold each property's name.
     */
    private Rect[] houseNameRects = new Rect [5];
    /**
     * Marks from super.menuImage: index 0 is drawn for a locked property and index 1 for an
     * unlocked one.
     */
    private Rect[] unlockMarkRects = new Rect [2];
    /**
     * Index 1 marks an owned, unlocked property; index 0 is drawn in every other case.
     */
    private Rect[] ownedMarkRects = new Rect [2];
    /**
     * True while the message box is on screen. It is set together with messageStartTime and
     * cleared by update after 2500 ms or by the next confirm.
     */
    private boolean messageShowing = false;
    private SpriteSheet zbWelSprite = null;
    private Image text3Image = null;
    private Image selectAnimImage = null;
    /**
     * Pressed flags of 0 or 1. Each is used both as an arrowRects index and as a 1-pixel upward
     * shift of its arrow in paint, and any key or pointer release resets both.
     */
    private int leftArrowPressed;
    private int rightArrowPressed;
    private SpriteSheet frameSprite = null;
    private String purchaseSuccessMessage = "购买成功！";
    private String insufficientFundsMessage = "金钱不足！";
    private String lockedMessage = "未解锁！";
    /**
     * Text for the message box: one of the three messages above, or empty after a confirm has
     * closed the box.
     */
    private String currentMessage = "";
    private long messageStartTime = 0L;

    /**
     * Only source rectangles are set up here; images and sprites are fetched in load.
     */
    public PropertyShopScreen()
    {
        this.arrowRects[0] = new Rect(78, 82, 85, 94);
        this.arrowRects[1] = new Rect(88, 81, 97, 95);
        this.houseRects[0] = new Rect(0, 199, 124, 297);
        this.houseRects[1] = new Rect(0, 99, 134, 197);
        this.houseRects[2] = new Rect(0, 0, 134, 98);
        this.houseRects[3] = new Rect(0, 399, 106, 496);
        this.houseRects[4] = new Rect(0, 298, 103, 396);
        this.houseNameRects[0] = new Rect(0, 134, 52, 147);
        this.houseNameRects[1] = new Rect(0, 118, 52, 133);
        this.houseNameRects[2] = new Rect(0, 103, 52, 117);
        this.houseNameRects[3] = new Rect(0, 89, 52, 102);
        this.houseNameRects[4] = new Rect(0, 74, 52, 88);
        this.unlockMarkRects[0] = new Rect(113, 197, 128, 212);
        this.unlockMarkRects[1] = new Rect(95, 197, 110, 212);
        this.ownedMarkRects[0] = new Rect(78, 197, 93, 212);
        this.ownedMarkRects[1] = new Rect(60, 197, 75, 212);
    }

    public final void update()
    {
        // Example: a message shown at time t stays up until the first update at or after t + 2500
        // ms.
        if (System.currentTimeMillis() - this.messageStartTime >= 2500L && this.messageShowing)
        {
            this.messageShowing = false;
        }
    }

    public final void load()
    {
        // zbWelSprite reads super.menuImage, so it is built after super.load(). frameSprite needs
        // selectAnimImage to be loaded first.
        super.load();
        super.setSelected(2);
        this.zbWelSprite = new SpriteSheet("/begin/zb_wel.sprite", super.menuImage);
        this.text3Image = ImageCache.getImage(ImageIds.text3Image);
        this.houseImage = ImageCache.getImage(ImageIds.beginHouse);
        this.selectAnimImage = ImageCache.getImage(ImageIds.selectAnimImage);
        this.frameSprite = new SpriteSheet("/begin/rect.sprite", this.selectAnimImage);
        this.selectedIndex = 0;
    }

    /**
     * super.unload deals with the inherited images. This method drops the three images this class
     * fetched in load and releases each from ImageCache.
     */
    public final void unload()
    {
        super.unload();
        this.text3Image = null;
        this.houseImage = null;
        this.selectAnimImage = null;
        this.frameSprite = null;
        this.zbWelSprite = null;
        ImageCache.releaseImage(ImageIds.text3Image);
        ImageCache.releaseImage(ImageIds.beginHouse);
        ImageCache.releaseImage(ImageIds.selectAnimImage);
        System.gc();
    }

    public final void onKeyPressed(int keyCode, int keyState)
    {
        // -7 opens the shop menu and does not return. The checks below match none of its codes, so
        // it ends at the early return.
        if (keyCode == -7)
        {
            GameEngine.getInstance().setScene(MainScreen.shopMenuScene);
        }

        // Left is key state 16 or key -3, and right is key state 64 or key -4. Both step
        // selectedIndex at the end of this method.
        if (keyState != 16 && keyCode != -3)
        {
            if (keyState != 64 && keyCode != -4)
            {
                // Confirm is key state 32 or key -5 or -6. Anything else not handled above is
                // ignored.
                if (keyState != 32 && keyCode != -5 && keyCode != -6)
                {
                    return;
                }

                // A purchase needs all three: enough money, not already owned, and unlocked.
                // Example: with money 500,000, entry 1 (40 * 10000 = 400,000) can be bought, which
                // leaves 100,000.
                if (MainScreen.money >= this.propertyPrices[this.selectedIndex] * 10000 && MainScreen.housesOwned[this.selectedIndex] == 0 && MainScreen.houseUnlocks[this.selectedIndex] > 0)
                {
                    // Ownership and the new balance are written to the "home" record right after
                    // they change, together with carsOwned and tutorialPending.
                    MainScreen.housesOwned[this.selectedIndex] = 1;
                    MainScreen.money -= this.propertyPrices[this.selectedIndex] * 10000;
                    SaveStorage.updateRecord("home", 1, MainScreen.money, MainScreen.housesOwned, MainScreen.carsOwned, MainScreen.tutorialPending);

                    // The purchase above goes through in both cases and only the message toggles.
                    // A confirm while any box is open therefore buys without a message and closes
                    // the box.
                    if (!this.messageShowing)
                    {
                        this.currentMessage = this.purchaseSuccessMessage;
                        this.messageShowing = true;
                        this.messageStartTime = System.currentTimeMillis();
                    }
                    else
                    {
                        this.currentMessage = "";
                        this.messageShowing = false;
                    }
                }
                else if (MainScreen.houseUnlocks[this.selectedIndex] == 0)
                {
                    // The lock test comes before the money test, so a locked property reports
                    // locked even when money is also short.
                    if (!this.messageShowing)
                    {
                        this.currentMessage = this.lockedMessage;
                        this.messageShowing = true;
                        this.messageStartTime = System.currentTimeMillis();
                    }
                    else
                    {
                        this.currentMessage = "";
                        this.messageShowing = false;
                    }
                }
                else if (MainScreen.money < this.propertyPrices[this.selectedIndex] * 10000 && MainScreen.housesOwned[this.selectedIndex] == 0)
                {
                    // The ownership test keeps this branch quiet for owned properties. A confirm
                    // on an owned, unlocked property matches no branch and does nothing.
                    if (!this.messageShowing)
                    {
                        this.currentMessage = this.insufficientFundsMessage;
                        this.messageShowing = true;
                        this.messageStartTime = System.currentTimeMillis();
                    }
                    else
                    {
                        this.currentMessage = "";
                        this.messageShowing = false;
                    }
                }

                return;
            }

            // Right steps to the next property and wraps from 4 to 0.
            ++this.selectedIndex;

            if (this.selectedIndex >= this.propertyDescriptions.length)
            {
                this.selectedIndex = 0;
            }

            this.rightArrowPressed = 1;
        }
        else
        {
            // Left steps back and wraps from 0 to 4.
            --this.selectedIndex;

            if (this.selectedIndex < 0)
            {
                this.selectedIndex = this.propertyDescriptions.length - 1;
            }

            this.leftArrowPressed = 1;
        }
    }

    public final void onKeyReleased(int keyCode, int keyState)
    {
        this.leftArrowPressed = 0;
        this.rightArrowPressed = 0;
    }

    public final boolean onPointerDragged(int x, int y)
    {
        return super.onPointerDragged(x, y);
    }

    public final boolean onPointerPressed(int x, int y)
    {
        // The bottom-right 50 by 30 box acts as the back key (-7), and the matching bottom-left
        // box acts as confirm (-6).
        if (x > this.screenWidth - 50 && y > this.screenHeight - 30 && x <= this.screenWidth && y <= this.screenHeight)
        {
            this.onKeyPressed(-7, -7);
        }
        else if (x > 0 && y > this.screenHeight - 30 && x <= 50 && y <= this.screenHeight)
        {
            this.onKeyPressed(-6, -6);
        }
        else if (x > 35 && y > 145 && x < 50 && y < 165)
        {
            // The arrow boxes repeat the key steps here instead of calling onKeyPressed. The left
            // box covers x 36..49 and y 146..164.
            --this.selectedIndex;

            if (this.selectedIndex < 0)
            {
                this.selectedIndex = this.propertyDescriptions.length - 1;
            }

            this.leftArrowPressed = 1;
        }
        else if (x > 195 && y > 145 && x < 210 && y < 165)
        {
            // The right box covers x 196..209 and y 146..164.
            ++this.selectedIndex;

            if (this.selectedIndex >= this.propertyDescriptions.length)
            {
                this.selectedIndex = 0;
            }

            this.rightArrowPressed = 1;
        }

        return super.onPointerPressed(x, y);
    }

    public final boolean onPointerReleased(int x, int y)
    {
        // Clears both pressed flags so that both arrows are drawn unpressed again.
        this.rightArrowPressed = this.leftArrowPressed = 0;
        return super.onPointerReleased(x, y);
    }

    public final void paint(Graphics graphics)
    {
        // Drawn first so that every piece below lies on top of the base scene.
        super.paint(graphics);
        this.zbWelSprite.setFrame(6);
        // Frame 6 is the lower description box. It is centred and raised by twice its height less
        // 10, and the wrapped description at the end of paint is placed relative to this same box.
        this.zbWelSprite.paint(graphics, this.screenWidth / 2 - this.zbWelSprite.getWidth() / 2, this.screenHeight - (this.zbWelSprite.getHeight() << 1) + 10);
        // The house picture is centred horizontally and sits 20 pixels above the vertical centre.
        UiDraw.drawRegion(graphics, this.houseImage, this.houseRects[this.selectedIndex], Sprite.TRANS_NONE, this.screenWidth / 2 - this.houseRects[this.selectedIndex].width / 2, this.screenHeight / 2 - this.houseRects[this.selectedIndex].height / 2 - 20);
        UiDraw.drawRegion(graphics, super.menuImage, this.arrowRects[this.leftArrowPressed], Sprite.TRANS_MIRROR, 40, this.screenHeight / 2 - 10 - this.leftArrowPressed);
        UiDraw.drawRegion(graphics, super.menuImage, this.arrowRects[this.rightArrowPressed], Sprite.TRANS_NONE, this.screenWidth - 40, this.screenHeight / 2 - 10 - this.rightArrowPressed);
        this.frameSprite.setFrame(0);
        // Frame 0 of rect.sprite is the backdrop for the name drawn at y 189.
        this.frameSprite.paint(graphics, this.screenWidth / 2 - this.frameSprite.getWidth() / 2, 184);
        UiDraw.drawRegion(graphics, this.text3Image, this.houseNameRects[this.selectedIndex], Sprite.TRANS_NONE, this.screenWidth / 2 - this.houseNameRects[this.selectedIndex].width / 2, 189);

        // Locked and unlocked properties get different marks left of the name. The right mark
        // reflects ownership only when the property is unlocked.
        if (MainScreen.houseUnlocks[this.selectedIndex] > 0)
        {
            // Marks sit one mark width plus 10 pixels left of the name and one mark width right of
            // it. Both offsets use unlockMarkRects[0].width.
            UiDraw.drawRegion(graphics, super.menuImage, this.unlockMarkRects[1], Sprite.TRANS_NONE, this.screenWidth / 2 - this.houseNameRects[this.selectedIndex].width / 2 - this.unlockMarkRects[0].width - 10, 189);

            if (MainScreen.housesOwned[this.selectedIndex] == 1)
            {
                UiDraw.drawRegion(graphics, super.menuImage, this.ownedMarkRects[1], Sprite.TRANS_NONE, this.screenWidth / 2 + this.houseNameRects[this.selectedIndex].width / 2 + this.unlockMarkRects[0].width, 189);
            }
            else
            {
                UiDraw.drawRegion(graphics, super.menuImage, this.ownedMarkRects[0], Sprite.TRANS_NONE, this.screenWidth / 2 + this.houseNameRects[this.selectedIndex].width / 2 + this.unlockMarkRects[0].width, 189);
            }
        }
        else
        {
            UiDraw.drawRegion(graphics, super.menuImage, this.unlockMarkRects[0], Sprite.TRANS_NONE, this.screenWidth / 2 - this.houseNameRects[this.selectedIndex].width / 2 - this.unlockMarkRects[0].width - 10, 189);
            UiDraw.drawRegion(graphics, super.menuImage, this.ownedMarkRects[0], Sprite.TRANS_NONE, this.screenWidth / 2 + this.houseNameRects[this.selectedIndex].width / 2 + this.unlockMarkRects[0].width, 189);
        }

        // Frame 2 backs the money line, which is drawn as 金钱: followed by MainScreen.money.
        this.frameSprite.setFrame(2);
        this.frameSprite.paint(graphics, 113, 66);
        VolumeScreen.drawOutlinedText(graphics, new StringBuffer("金钱:").append(MainScreen.money).toString(), 123, 68, 0, 89, 12, 34, 217, 253, Graphics.TOP | Graphics.LEFT);
        // Wrapped to 195 pixels inside the frame-6 box and offset 5 pixels right of and 5 pixels
        // below that box's corner.
        UiDraw.drawWrappedText(graphics, propertyDescriptions[this.selectedIndex], 195, 0, this.screenWidth / 2 - this.zbWelSprite.getWidth() / 2 + 5, this.screenHeight - (this.zbWelSprite.getHeight() << 1) + 15);

        if (this.messageShowing)
        {
            // Frame 8 is the message box, centred with its bottom at the vertical centre. The text
            // is centred 7 pixels right of the screen centre and starts 7 pixels below the box
            // top.
            this.zbWelSprite.setFrame(8);
            this.zbWelSprite.paint(graphics, this.screenWidth / 2 - this.zbWelSprite.getWidth() / 2, this.screenHeight / 2 - this.zbWelSprite.getHeight());
            this.zbWelSprite.paint(graphics, this.screenWidth / 2 - this.zbWelSprite.getWidth() / 2, this.screenHeight / 2 - this.zbWelSprite.getHeight());
            this.zbWelSprite.paint(graphics, this.screenWidth / 2 - this.zbWelSprite.getWidth() / 2, this.screenHeight / 2 - this.zbWelSprite.getHeight());
            VolumeScreen.drawOutlinedText(graphics, this.currentMessage, this.screenWidth / 2 + 7, this.screenHeight / 2 - this.zbWelSprite.getHeight() + 7, 30, 0, 74, 255, 255, 255, Graphics.TOP | Graphics.HCENTER);
        }
    }
}
