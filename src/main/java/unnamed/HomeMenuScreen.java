/*
 * Runs the home menu: update scrolls the selected label and hands queued unlock announcements to
 * confirmDialog, paint draws the map, the animated selector and ribbon for menuIndex and the
 * clipped label, and the key and pointer handlers move menuIndex, change scene or answer dialogs.
 * load scans MainScreen's house and car unlock arrays, turns each entry of 1 into 2, saves the
 * arrays and queues one label per change, which the next update shows. The tutorial flow shares
 * tutorialDialog, tutorialActive, confirmStep and offeredOnEntry with the static
 * MainScreen.tutorialPending. load must run before paint or key input, since it creates
 * tutorialDialog and the selectors; unload cancels the scheduled animations and releases the
 * images. Pointer handlers act by calling onKeyPressed with key state 32, the fire key.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Home menu with six selectable items (menuIndex 0..5), a scrolling label for the selected item,
 * an unlock announcement dialog and a tutorial yes/no dialog. While MainScreen.tutorialPending is true,
 * only item 0 can be entered.
 */
public final class HomeMenuScreen extends LoadableScreen
{
    private Image background = null;
    /**
     * Source image for the carSlots frames of menuPanel, for every menuItems label region and for
     * the flash-and-exit sprite sheet; fetched in load and released in unload.
     */
    private Image homeUiImage = null;
    private Image shopMusicHomeImage = null;
    private Image rankSchoolImage = null;
    /**
     * onPointerPressed uses only the widths and heights of these four areas and of tutorialArea;
     * each hit box is anchored at fixed coordinates close to where paint draws the matching
     * selector, not at the rect's own left and top.
     */
    private Rect playArea = null;
    private Rect shopArea = null;
    private Rect homeArea = null;
    private Rect rankArea = null;
    private Rect tutorialArea = null;
    /**
     * Regions of homeUiImage for the three menuPanel frames; carSlots[1] also supplies the frame
     * width and height given to AnimatedSprite.
     */
    private Rect[] carSlots = new Rect[3];// 动画面板的帧区域数组
    /**
     * Indices 0 to 5 are label regions in homeUiImage chosen by menuIndex; a label's width also
     * sets its scroll range in update and its clip box in paint.
     */
    private Rect[] menuItems = new Rect[7];// 菜单项的区域数组
    /**
     * Screen position of each label, indexed by menuIndex; entry 5 also places the exit label that
     * paint draws every frame and its tap box.
     */
    private int[][] itemPositions = new int[][]{{125,2},{12,24},{116,106},{6,150},{151,244},{170,205}};// 菜单项的绘制位置坐标
    /**
     * Ribbon position for each menuIndex, read by paint.
     */
    private int[][] overlayPositions = new int[][]{{170,30},{24,68},{171,132},{40,183},{143,196},{188,180}};
    /**
     * Kept in 0 to 5 by the wraparound in onKeyPressed, because paint and update index the
     * position and region arrays with it.
     */
    private byte menuIndex = 0; // 当前选中的菜单项索引
    private AnimatedSprite menuPanel = null; // 动画面板
    private int screenWidth = 0;
    private int screenHeight = 0;
    // 对话框
    private TextPanel tutorialDialog;
    /**
     * These prompt arrays are swapped into tutorialDialog by the tutorial state machine in
     * onKeyPressed.
     */
    private String[] tutorialPrompt = {"您是第一次玩本游戏,是否进行游戏教学？"};
    private String[] exitPrompt = {"您确定要终止教程吗？"};
    private String[] startPrompt = {"现在开始教程？"};
    private String[] controlHint = {"请选择“音乐现场”，方向键移动箭头，选中后点击确定键。"};
    // 对话框状态
    private boolean tutorialActive = false;
    /**
     * confirmVisible means the unlock dialog is open, so fire and taps page through it;
     * labelsPending means queued labels have not yet been given to the dialog.
     */
    private boolean confirmVisible = false;
    private boolean labelsPending = false;
    private TextPanel confirmDialog;
    /**
     * Built during construction from another screen's static table, which must already hold at
     * least 5 entries. Entry i announces MainScreen.houseUnlocks[i].
     */
    private String[] houseLabels = {
            new StringBuffer("条件满足,成功开启房屋：")
                    .append(PropertyShopScreen.propertyDescriptions[0]).toString(),
            new StringBuffer("条件满足,成功开启房屋：")
                    .append(PropertyShopScreen.propertyDescriptions[1]).toString(),
            new StringBuffer("条件满足,成功开启豪宅：")
                    .append(PropertyShopScreen.propertyDescriptions[2]).toString(),
            new StringBuffer("条件满足,成功开启豪宅：")
                    .append(PropertyShopScreen.propertyDescriptions[3]).toString(),
            new StringBuffer("条件满足,成功开启豪宅：")
                    .append(PropertyShopScreen.propertyDescriptions[4]).toString()
    };
    /**
     * Needs at least 10 names. Entry i announces MainScreen.carUnlocks[i].
     */
    private String[] carLabels = {
            new StringBuffer("条件满足,成功开启名车：")
                    .append(SongShopScreen.carDescriptions[0]).toString(),
            new StringBuffer("条件满足,成功开启名车：")
                    .append(SongShopScreen.carDescriptions[1]).toString(),
            new StringBuffer("条件满足,成功开启名车：")
                    .append(SongShopScreen.carDescriptions[2]).toString(),
            new StringBuffer("条件满足,成功开启名车：")
                    .append(SongShopScreen.carDescriptions[3]).toString(),
            new StringBuffer("条件满足,成功开启名车：")
                    .append(SongShopScreen.carDescriptions[4]).toString(),
            new StringBuffer("条件满足,成功开启名车：")
                    .append(SongShopScreen.carDescriptions[5]).toString(),
            new StringBuffer("条件满足,成功开启名车：")
                    .append(SongShopScreen.carDescriptions[6]).toString(),
            new StringBuffer("条件满足,成功开启名车：")
                    .append(SongShopScreen.carDescriptions[7]).toString(),
            new StringBuffer("条件满足,成功开启名车：")
                    .append(SongShopScreen.carDescriptions[8]).toString(),
            new StringBuffer("条件满足,成功开启名车：")
                    .append(SongShopScreen.carDescriptions[9]).toString()
    };
    /**
     * Snapshot handed to confirmDialog, so the dialog does not depend on pendingLabels after it is
     * replaced.
     */
    private String[] selectedLabels = null;
    /**
     * Filled by load with one announcement per newly unlocked house or car, houses first, and
     * emptied by update.
     */
    private Vector pendingLabels = new Vector(); // Vector用于存储待显示的标签
    /**
     * Source regions of the corner pieces in borderImage, passed to UiDraw.drawFrameCorners to
     * frame the whole screen.
     */
    private Rect[] borderRects = new Rect[3];
    private Image borderImage = null;
    private SpriteSheet flashExitSprite; // 闪光与退出精灵表
    private SpriteSheet shopMusicHomeSprite; // 商店、音乐现场、我的公馆图标精灵表
    private SpriteSheet rankSchoolSprite; // 排行榜、教程图标精灵表

    private SpriteSequence playSelector; // 音乐现场指示动画
    private SpriteSequence shopSelector; // 商店指示动画
    private SpriteSequence rankSelector; // 排行榜指示动画
    private SpriteSequence homeSelector; // 我的公馆指示动画
    private SpriteSequence tutorialSelector; // 教程指示动画
    private SpriteSequence exitSelector; // 退出指示动画
    private SpriteSequence ribbonSelector; // 横幅动画
    /**
     * True when the tutorial offer opened on entry, false when started from item 4; chooses which
     * question returns after a declined exit question.
     */
    private boolean offeredOnEntry = false;
    /**
     * 0 while the start question is shown, 1 while the exit question is shown.
     */
    private byte confirmStep = 0;
    /**
     * Horizontal offset of the selected label inside its clip box; set to the label width on each
     * selection and lowered by 2 per update.
     */
    private int scrollOffset;
    /**
     * Set after a tap fires an item, which blocks further item taps until load or a tap on the
     * tutorial labels clears it.
     */
    private boolean tapFired = false;

    /**
     * Only fixed geometry is set up here; images, sprites and tutorialDialog are created in load,
     * and confirmDialog is kept for the screen's whole life.
     */
    public HomeMenuScreen()
    {
        screenWidth = com.game.GameEngine.getInstance().getScreenWidth();
        screenHeight = com.game.GameEngine.getInstance().getScreenHeight();
        playArea = new Rect(104, 89, 224, 197);
        shopArea = new Rect(0, 97, 104, 207);
        homeArea = new Rect(133, 196, 224, 280);
        rankArea = new Rect(0, 208, 99, 359);
        this.tutorialArea = new Rect(44, 362, 207, 475);
        carSlots[0] = new Rect(62, 4, 93, 33);
        carSlots[1] = new Rect(94, 0, 125, 32);
        carSlots[2] = new Rect(126, 3, 157, 32);
        menuItems[0] = new Rect(0, 64, 100, 90);
        menuItems[1] = new Rect(2, 41, 76, 63);
        menuItems[2] = new Rect(108, 66, 208, 90);
        menuItems[3] = new Rect(97, 40, 220, 65);
        menuItems[4] = new Rect(7, 0, 51, 40);
        menuItems[5] = new Rect(156, 0, 220, 37);
        menuItems[6] = new Rect(80, 45, 97, 61);
        // 解锁提示对话框，居中显示
        confirmDialog = new TextPanel();
        confirmDialog.setWidth(screenWidth * 80 / 100);
        // Subtraction binds tighter than the shift, so this is (screenWidth - width) / 2; with a
        // 240 pixel screen and a 192 pixel dialog, panelX is 24.
        int panelX = screenWidth - confirmDialog.getWidth() >> 1;
        // The dialog is placed at half the screen height, so on a 320 pixel screen panelY is 160.
        int panelY = screenHeight >> 1;
        confirmDialog.setPosition(panelX, panelY);
        borderRects[0] = new Rect(8, 0, 22, 5);
        borderRects[1] = new Rect(0, 9, 4, 21);
        borderRects[2] = new Rect(0, 0, 22, 21);
    }

    public final void update()
    {
        if (confirmVisible && labelsPending)
        {
            // Runs once per batch because labelsPending is cleared below. Labels are copied out
            // before the Vector is replaced, so the dialog keeps its own array.
            selectedLabels = new String[pendingLabels.size()];
            for (int index = 0; index < selectedLabels.length; index++)
            {
                selectedLabels[index] = (String)pendingLabels.elementAt(index);
            }

            pendingLabels.removeAllElements();
            pendingLabels = null;
            pendingLabels = new Vector();
            confirmDialog.setSteps(selectedLabels);
            super.addWidget(confirmDialog, 0);
            labelsPending = false;
        }

        // Only labels 0 to 3 scroll; paint draws label 4 in place and label 5 separately, so their
        // offset is left alone.
        if (menuIndex <= 3)
        {
            scrollOffset = scrollOffset - 2;
            // With a label width of 100, scrollOffset starts at 100 and falls by 2 each update; at
            // -220, where its size reaches 2 × 100 + 20, it resets to 100, so one cycle takes 160
            // updates.
            if (Math.abs(scrollOffset) >= (menuItems[menuIndex].width << 1) + 20)
            {
                scrollOffset = menuItems[menuIndex].width;
            }
        }
    }

    public final void load()
    {
        // Cleared on each load so taps work again after returning from a scene that an item tap
        // opened.
        tapFired = false;
        background = ImageCache.getImage(ImageIds.mapImage);
        homeUiImage = ImageCache.getImage(ImageIds.homeUi14);
        shopMusicHomeImage = ImageCache.getImage(ImageIds.homeUi15);
        rankSchoolImage = ImageCache.getImage(ImageIds.homeUi16);
        int[] frameDurations = {100, 100, 100};
        // Only two entries are set, so the third keeps Java's default of 0 and the frame order is
        // {2, 1, 0}, one entry per duration in frameDurations.
        int[] sequence = new int[3];
        sequence[0] = 2;
        sequence[1] = 1;
        menuPanel = new AnimatedSprite(frameDurations, homeUiImage, carSlots, sequence, carSlots[1].width, carSlots[1].height);
        super.addWidget(menuPanel, -1);
        // menuPanel is positioned after it is added; setImage passes the same homeUiImage already
        // given to its constructor.
        menuPanel.setPosition(203, 228);
        menuPanel.setImage(homeUiImage);
        flashExitSprite = new SpriteSheet("/home/gbFlashAndExit.sprite", homeUiImage);
        shopMusicHomeSprite = new SpriteSheet("/home/shopMusicHome.sprite", shopMusicHomeImage);
        rankSchoolSprite = new SpriteSheet("/home/rankLiskAndSchool.sprite", rankSchoolImage);

        // Each selector gets one 150 ms duration per frame pair; the two arrays must have equal
        // length, as all seven here do.
        playSelector = new SpriteSequence(shopMusicHomeSprite, new int[]{150, 150}, new int[][]{{1, 0}, {1, 1}});
        shopSelector = new SpriteSequence(shopMusicHomeSprite, new int[]{150}, new int[][]{{0, 0}});
        rankSelector = new SpriteSequence(rankSchoolSprite, new int[]{150, 150}, new int[][]{{0, 0}, {0, 1}});
        homeSelector = new SpriteSequence(shopMusicHomeSprite, new int[]{150, 150, 150}, new int[][]{{2, 0}, {2, 1}, {2, 2}});
        tutorialSelector = new SpriteSequence(rankSchoolSprite, new int[]{150, 150}, new int[][]{{1, 0}, {1, 1}});
        exitSelector = new SpriteSequence(flashExitSprite, new int[]{150, 150}, new int[][]{{0, 0}, {0, 1}});
        ribbonSelector = new SpriteSequence(flashExitSprite, new int[]{150, 150, 150, 150, 150, 150}, new int[][]{{1, 0}, {1, 1}, {1, 2}, {1, 3}, {1, 4}, {1, 5}});

        // Each selector runs on its own scheduled task at its own tick interval; unload cancels
        // the same seven, and paint null-checks them.
        TaskScheduler.schedule(playSelector, playSelector.getTickInterval());
        TaskScheduler.schedule(shopSelector, shopSelector.getTickInterval());
        TaskScheduler.schedule(rankSelector, rankSelector.getTickInterval());
        TaskScheduler.schedule(homeSelector, homeSelector.getTickInterval());
        TaskScheduler.schedule(tutorialSelector, tutorialSelector.getTickInterval());
        TaskScheduler.schedule(exitSelector, exitSelector.getTickInterval());
        TaskScheduler.schedule(ribbonSelector, ribbonSelector.getTickInterval());

        // houseLabels is indexed by the same position. Example: houseUnlocks {2, 1, 0, 0, 0}
        // queues only houseLabels[1] and stores 2 there, so later loads skip it and each unlock is
        // announced once.
        for (int index = 0; index < MainScreen.houseUnlocks.length; index++)
        {
            if (MainScreen.houseUnlocks[index] == 1)
            {
                pendingLabels.addElement(houseLabels[index]);
                MainScreen.houseUnlocks[index] = 2;
            }
        }

        for (int index = 0; index < MainScreen.carUnlocks.length; index++) {
            if (MainScreen.carUnlocks[index] == 1) {
                pendingLabels.addElement(carLabels[index]);
                MainScreen.carUnlocks[index] = 2;
            }
        }

        // The saved arrays now hold the 2 marks, so the announcements are not repeated after a
        // restart; setting labelsPending lets the next update move the batch into confirmDialog.
        if (pendingLabels.size() != 0)
        {
            SaveStore.overwriteRecord("Lock", 1, MainScreen.houseUnlocks, MainScreen.carUnlocks, MainScreen.freeClears, MainScreen.comboClears, MainScreen.highScoreClears, MainScreen.perfectClears);
            confirmVisible = true;
            labelsPending = true;
        }
        borderImage = ImageCache.getImage(ImageIds.mapRectImage); // 菜单边框图

        //设置教程对话框
        tutorialDialog = new TextPanel();
        // tutorialDialog is created on every load, shown or not, because the fire branch of
        // onKeyPressed reads its selection and item 4 attaches it later.
        tutorialDialog.setWidth(screenWidth * 80 / 100);// 宽度为屏幕的80%
        int panelX = screenWidth - tutorialDialog.getWidth() >> 1;// 水平居中
        // Sits 80 pixels above the bottom edge; on a 320 pixel screen panelY is 240.
        int panelY = screenHeight - 80;// 距屏幕底部80
        tutorialDialog.setPosition(panelX, panelY);// 设置教程对话框位置
        tutorialDialog.setLabels(new String[]{"是", "否"});// 选项标签（是/否）
        tutorialDialog.setSteps(tutorialPrompt);// 设置提示
        // While MainScreen.tutorialPending is set, the tutorial offer appears on entry. offeredOnEntry
        // marks that it came from here, which decides the prompt restored after a declined exit
        // question.
        if (MainScreen.tutorialPending)
        {
            // tutorialActive blocks left and right movement and makes fire answer this dialog
            // instead of opening the selected item.
            tutorialActive = true;
            offeredOnEntry = true;
            tutorialDialog.reset();
            super.addWidget(tutorialDialog, 0);
        }
    }

    public final void unload()
    {
        // Removes only the widgets load added; confirmDialog stays attached if an announcement
        // batch is still open.
        super.removeWidget(menuPanel);
        background = null;
        homeUiImage = null;
        borderImage = null;
        shopMusicHomeImage = null;
        rankSchoolImage = null;
        tutorialDialog.setLabels(null);
        tutorialDialog.setSteps(null);
        super.removeWidget(tutorialDialog);
        // tutorialDialog is null from here until the next load; the fire branch of onKeyPressed
        // calls it, so load must run again before further key input.
        tutorialDialog = null;
        // Cancels the seven tasks scheduled in load before dropping the references.
        TaskScheduler.cancel(playSelector);
        TaskScheduler.cancel(shopSelector);
        TaskScheduler.cancel(rankSelector);
        TaskScheduler.cancel(homeSelector);
        TaskScheduler.cancel(tutorialSelector);
        TaskScheduler.cancel(exitSelector);
        TaskScheduler.cancel(ribbonSelector);
        playSelector = null;
        shopSelector = null;
        rankSelector = null;
        homeSelector = null;
        tutorialSelector = null;
        exitSelector = null;
        ribbonSelector = null;
        menuPanel = null;
        flashExitSprite = null;
        shopMusicHomeSprite = null;
        rankSchoolSprite = null;
        // Releases the five images load fetched, including the map background and the frame image.
        ImageCache.releaseImage(ImageIds.homeUi15);
        ImageCache.releaseImage(ImageIds.homeUi16);
        ImageCache.releaseImage(ImageIds.mapRectImage);
        ImageCache.releaseImage(ImageIds.mapImage);
        ImageCache.releaseImage(ImageIds.homeUi14);
        System.gc();
    }

    public final void onKeyPressed(int keyCode, int keyState)
    {
        // Each branch accepts either a key-state mask or a raw key code. The first two branches
        // only move the tutorial yes/no selection.
        if (keyState == 16 || keyCode == -3)
        {
            // Selection 0 is the first label 是 (yes) and 1 is 否 (no); with no tutorial pending
            // these keys do nothing.
            if (MainScreen.tutorialPending && tutorialDialog != null)
            {
                tutorialDialog.setSelected(0);
            }
        }
        else if (keyState == 64 || keyCode == -4)
        {
            if (MainScreen.tutorialPending && tutorialDialog != null)
            {
                tutorialDialog.setSelected(1);
            }
        }
        else if (keyState == 4 || keyCode == -1)
        {
            // Ignored while tutorialActive. Wrap example: menuIndex 0 minus 1 is -1 and becomes 5;
            // in the right branch, 5 plus 1 is 6 and becomes 0.
            if (!tutorialActive)
            {
                menuIndex = (byte)(menuIndex - 1);//选择左边下个标签
                if (menuIndex < 0)
                {
                    menuIndex = 5;//返回第6个标签
                }
                // Restarts the scroll of the newly selected label at its own width.
                scrollOffset = menuItems[menuIndex].width;
            }
        }
        else if (keyState == 256 || keyCode == -2)
        {
            if (!tutorialActive)
            {
                menuIndex = (byte)(menuIndex + 1);//选择右边下一个标签
                if (menuIndex > 5)
                {
                    menuIndex = 0;
                }
                scrollOffset = menuItems[menuIndex].width;
            }
        }
        else if (keyState == 32 || keyCode == -5 || keyCode == -6)
        {
            // While the unlock dialog is open, each fire shows its next label and the last fire
            // closes it; that press never reaches the menu or the tutorial.
            if (confirmVisible)
            {
                if (confirmDialog.hasNextStep())
                {
                    confirmDialog.nextStep();
                }
                else
                {
                    super.removeWidget(confirmDialog);
                    confirmVisible = false;
                }
            }
            else
            {
                // Read before branching; needs the tutorialDialog that load creates.
                int choice = tutorialDialog.getSelected();
                if (!tutorialActive)
                {
                    // While tutorialPending is set, cases 1 to 5 do nothing, so only item 0 opens
                    // a scene.
                    switch (menuIndex)
                    {
                        case 0:
                            // During the tutorial this also removes the hint dialog and writes the
                            // home record with the tutorial flag false, while
                            // MainScreen.tutorialPending itself is left as it is.
                            com.game.GameEngine.getInstance().setScene(MainScreen.modeSelectScene);
                            if (MainScreen.tutorialPending)
                            {
                                super.removeWidget(tutorialDialog);
                                SaveStorage.updateRecord("home", 1, MainScreen.money, MainScreen.housesOwned, MainScreen.carsOwned, false);
                            }
                            break;
                        case 1:
                            if (!MainScreen.tutorialPending)
                            {
                                com.game.GameEngine.getInstance().setScene(MainScreen.shopMenuScene);
                            }
                            break;
                        case 2:
                            if (!MainScreen.tutorialPending)
                            {
                                com.game.GameEngine.getInstance().setScene(MainScreen.myHomeScene);
                            }
                            break;
                        case 3:
                            if (!MainScreen.tutorialPending)
                            {
                                com.game.GameEngine.getInstance().setScene(MainScreen.rankingScene);
                            }
                            break;
                        case 4:
                            if (!MainScreen.tutorialPending)
                            {
                                // Starts the tutorial from the menu. offeredOnEntry false makes a
                                // declined exit question fall back to startPrompt, and menuIndex 0
                                // points at the only item the tutorial allows.
                                MainScreen.tutorialPending = true;
                                super.addWidget(tutorialDialog, 1);
                                tutorialDialog.setLabels(new String[]{"是", "否"});
                                tutorialDialog.setSteps(startPrompt);
                                tutorialDialog.setPadding(10);
                                tutorialDialog.setSelected(0);
                                tutorialActive = true;
                                offeredOnEntry = false;
                                confirmStep = 0;
                                menuIndex = 0;
                            }
                            break;
                        case 5:
                            if (!MainScreen.tutorialPending) {
                                // Returns to the title scene and clears TitleScreen.gameStarted.
                                com.game.GameEngine.getInstance().setScene(MainScreen.titleScene);
                                TitleScreen.gameStarted = false;
                            }
                            break;
                    }
                }
                else if (choice == 0)
                {
                    // confirmStep 0 is the start question and 1 is the exit question. Yes at step
                    // 0 drops the labels to show the control hint and frees menu movement;
                    // tutorialPending stays set, so only item 0 can be entered.
                    if (confirmStep == 0)
                    {
                        // Clearing the labels leaves the control hint as plain text;
                        // onPointerPressed checks hasNoLabels to choose between the yes/no boxes
                        // and item 0's box.
                        tutorialDialog.setLabels(null);
                        tutorialDialog.setSteps(controlHint);
                        tutorialActive = false;
                    }
                    else if (confirmStep == 1)
                    {
                        // Yes at the exit question ends the tutorial: the pending flag is cleared,
                        // the dialog removed and the cleared flag saved in the home record.
                        MainScreen.tutorialPending = false;
                        offeredOnEntry = false;
                        tutorialActive = false;
                        super.removeWidget(tutorialDialog);
                        SaveStorage.updateRecord("home", 1, MainScreen.money, MainScreen.housesOwned, MainScreen.carsOwned, MainScreen.tutorialPending);
                    }
                }
                else if (choice == 1)
                {
                    // No at step 0 moves to the exit question. No at step 1 returns to whichever
                    // question opened the tutorial, with Yes selected.
                    if (confirmStep == 0)
                    {
                        confirmStep = 1;
                        tutorialDialog.setSteps(exitPrompt);
                    }
                    else if (confirmStep == 1)
                    {
                        confirmStep = 0;
                        if (offeredOnEntry)
                        {
                            tutorialDialog.setSteps(tutorialPrompt);
                            tutorialDialog.setSelected(0);
                        }
                        else
                        {
                            tutorialDialog.setSteps(startPrompt);
                            tutorialDialog.setSelected(0);
                        }
                    }
                }
            }
        }
    }

    public final void onKeyReleased(int keyCode, int keyState)
    {

    }

    public final void paint(Graphics graphics)
    {
        // 绘制背景
        graphics.drawImage(background, 0, 0, 0);
        // The exit label is drawn every frame, whatever is selected, before the selector
        // animations.
        graphics.drawRegion(homeUiImage, menuItems[5].left, menuItems[5].top, menuItems[5].width, menuItems[5].height, Sprite.TRANS_NONE, itemPositions[5][0], itemPositions[5][1], 0);
        // 根据选中的菜单项绘制相应的指示动画
        switch (menuIndex)
        {
            // Each selector is null-checked, so after unload has cleared the selectors these cases
            // draw nothing.
            case 0:
                if (playSelector != null)
                {
                    playSelector.paintAt(graphics, 112, -1);
                }
                break;
            case 1:
                if (shopSelector != null)
                {
                    shopSelector.paintAt(graphics, 0, 28);
                }
                break;
            case 2:
                if (homeSelector != null)
                {
                    homeSelector.paintAt(graphics, 119, 123);
                }
                break;
            case 3:
                if (rankSelector != null)
                {
                    rankSelector.paintAt(graphics, 0, 135);
                }
                break;
            case 4:
                if (tutorialSelector != null)
                {
                    tutorialSelector.paintAt(graphics, 80, 207);
                }
                break;
            case 5:
                if (exitSelector != null)
                {
                    exitSelector.paintAt(graphics, itemPositions[5][0] - 1, itemPositions[5][1] - 1);
                }
                break;
        }
        // 绘制横幅指示器
        if (ribbonSelector != null)
        {
            // The ribbon follows the selection through overlayPositions, indexed by the same
            // menuIndex.
            ribbonSelector.paintAt(graphics, overlayPositions[menuIndex][0], overlayPositions[menuIndex][1]);
        }
        // 设置剪切区域用于滚动效果
        graphics.setClip(itemPositions[menuIndex][0], itemPositions[menuIndex][1], menuItems[menuIndex].width, menuItems[menuIndex].height);
        // 如果选中的不是第6个项目(索引5)，绘制滚动内容
        if (menuIndex != 5)
        {
            // 对于索引0-3的项目，绘制循环滚动效果
            if (menuIndex <= 3)
            {
                // 绘制第一部分 (当前滚动位置)
                graphics.drawRegion(homeUiImage, menuItems[menuIndex].left, menuItems[menuIndex].top, menuItems[menuIndex].width, menuItems[menuIndex].height, Sprite.TRANS_NONE, itemPositions[menuIndex][0] + scrollOffset, itemPositions[menuIndex][1], 0);
                // 绘制第二部分 (偏移后的位置)
                graphics.drawRegion(homeUiImage, menuItems[menuIndex].left, menuItems[menuIndex].top, menuItems[menuIndex].width, menuItems[menuIndex].height, Sprite.TRANS_NONE, itemPositions[menuIndex][0] + scrollOffset + menuItems[menuIndex].width + 20, itemPositions[menuIndex][1], 0);
            }
            else
            {
                // 对于其他项目 (索引4)，直接绘制一次
                graphics.drawRegion(homeUiImage, menuItems[menuIndex].left, menuItems[menuIndex].top, menuItems[menuIndex].width, menuItems[menuIndex].height, Sprite.TRANS_NONE, itemPositions[menuIndex][0], itemPositions[menuIndex][1], 0);
            }
        }
        // 重置剪切区域为整个屏幕
        graphics.setClip(0, 0, screenWidth, screenHeight);
        // 调用父类的 paint 方法绘制基础组件
        super.paint(graphics);
        // 绘制屏幕边框
        UiDraw.drawFrameCorners(graphics, borderImage, borderRects, 0, 0, screenWidth, screenHeight);
    }

    public final boolean onPointerDragged(int x, int y)
    {
        // Dragging has no menu behaviour; the event goes straight to the parent.
        return super.onPointerDragged(x, y);
    }



    public final boolean onPointerPressed(int x, int y)
    {
        if (!MainScreen.tutorialPending)
        {
            // A first tap selects an item, and a tap on the already selected item acts like the
            // fire key. tapFired is cleared only in load and by a tutorial label tap, so item
            // taps are ignored after firing until then; a fire that only reads the open unlock
            // dialog leaves it clear. Bounds are exclusive, and the first matching box wins.
            if (!tapFired && x > 112 && y > -1 && x < 112 + playArea.width && y < -1 + playArea.height)
            {
                // A tap on a box fires only if that item is already selected; otherwise it just
                // selects it, unless tutorialActive blocks selection. Example: with menuIndex 2, a
                // tap at (150, 20) inside item 0's box makes menuIndex 0, and a second tap there
                // fires item 0.
                if (menuIndex == 0)
                {
                    // Assigned before onKeyPressed runs, so it reflects whether the unlock dialog
                    // was open before this same tap paged or closed it.
                    tapFired = !confirmVisible;
                    onKeyPressed(32, 32);
                }
                else if (!tutorialActive)
                {
                    menuIndex = 0;
                }
            }
            else if (!tapFired && x > 0 && y > 28 && x < shopArea.width && y < 28 + shopArea.height)
            {
                if (menuIndex == 1)
                {
                    tapFired = !confirmVisible;
                    onKeyPressed(32, 32);
                }
                else if (!tutorialActive)
                {
                    menuIndex = 1;
                }
            }
            else if (!tapFired && x > 119 && y > 124 && x < 119 + homeArea.width && y < 124 + homeArea.height)
            {
                if (menuIndex == 2)
                {
                    tapFired = !confirmVisible;
                    onKeyPressed(32, 32);
                }
                else if (!tutorialActive)
                {
                    menuIndex = 2;
                }
            }
            else if (!tapFired && x > 0 && y > 135 && x < rankArea.width && y < 135 + rankArea.height)
            {
                if (menuIndex == 3)
                {
                    tapFired = !confirmVisible;
                    onKeyPressed(32, 32);
                }
                else if (!tutorialActive)
                {
                    menuIndex = 3;
                }
            }
            else if (!tapFired && x > itemPositions[5][0] && y > itemPositions[5][1] && x < itemPositions[5][0] + menuItems[5].width && y < itemPositions[5][1] + menuItems[5].height)
            {
                if (menuIndex == 5)
                {
                    tapFired = !confirmVisible;
                    onKeyPressed(32, 32);
                }
                else if (!tutorialActive)
                {
                    menuIndex = 5;
                }
            }
            else if (!tapFired && x > 79 && y > 207 && x < 79 + this.tutorialArea.width && y < 207 + this.tutorialArea.height)
            {
                if (menuIndex == 4)
                {
                    tapFired = !confirmVisible;
                    onKeyPressed(32, 32);
                }
                else if (!tutorialActive)
                {
                    menuIndex = 4;
                }
            }

            // Tested after the item boxes and with inclusive right and bottom edges; a tap inside
            // the open unlock dialog shows its next label or closes it.
            if (confirmVisible && x > confirmDialog.getPosX() && y > confirmDialog.getPosY() && x <= confirmDialog.getPosX() + confirmDialog.getWidth() && y <= confirmDialog.getPosY() + confirmDialog.getHeight())
            {
                if (confirmDialog.hasNextStep())
                {
                    confirmDialog.nextStep();
                }
                else
                {
                    super.removeWidget(confirmDialog);
                    confirmVisible = false;
                }
            }
        }
        else if (tutorialDialog != null)
        {
            // Yes/no box for the left label: from posX + leftLabelX - 10 to posX + leftLabelX +
            // labelWidth + 5 across, and labelY to labelY + labelHeight + 15 down; with posX 24,
            // leftLabelX 20 and labelWidth 30, x must be between 34 and 79. Tapping the selected
            // label fires it, tapping the other one selects it.
            if (!tutorialDialog.hasNoLabels())
            {
                if (x > tutorialDialog.getPosX() + tutorialDialog.leftLabelX - 10 && y > tutorialDialog.getPosY() + tutorialDialog.labelY && x < tutorialDialog.getPosX() + tutorialDialog.leftLabelX + tutorialDialog.labelWidth + 5 && y < tutorialDialog.getPosY() + tutorialDialog.labelY + tutorialDialog.labelHeight + 15)
                {
                    if (tutorialDialog.getSelected() == 0)
                    {
                        onKeyPressed(32, 32);
                    }
                    else
                    {
                        tutorialDialog.setSelected(0);
                    }
                }
                else if (x > tutorialDialog.getPosX() + tutorialDialog.rightLabelX - 10 && y > tutorialDialog.getPosY() + tutorialDialog.labelY && x < tutorialDialog.getPosX() + tutorialDialog.rightLabelX + tutorialDialog.labelWidth + 5 && y < tutorialDialog.getPosY() + tutorialDialog.labelY + tutorialDialog.labelHeight + 15)
                {
                    if (tutorialDialog.getSelected() == 1)
                    {
                        onKeyPressed(32, 32);
                    }
                    else
                    {
                        tutorialDialog.setSelected(1);
                    }
                }

                // Cleared on any tap while the labels show, even one outside both boxes, so item
                // taps work again after the hint appears.
                tapFired = false;
            }
            else if (!tapFired && x > 112 && y > -1 && x < 112 + playArea.width && y < -1 + playArea.height)
            {
                // While the labels-free control hint shows during the tutorial, only item 0's box
                // is tested, matching the only item the tutorial allows.
                if (menuIndex == 0)
                {
                    tapFired = !confirmVisible;
                    onKeyPressed(32, 32);
                }
                else if (!tutorialActive)
                {
                    menuIndex = 0;
                }
            }
        }

        // Every tap also reaches the parent, whose result is returned.
        return super.onPointerPressed(x, y);
    }

    public final boolean onPointerReleased(int x, int y)
    {
        // Releases need no menu handling and go straight to the parent.
        return super.onPointerReleased(x, y);
    }


}
