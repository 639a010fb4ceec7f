/*
 * Keeps the game's saved data and scene ids in static fields and draws the loading screen shown
 * between scenes. The constructor reads record 1 of the "home" and "Lock" stores into money, owned
 * houses and cars, unlock flags and the four per-mode clear arrays. init registers every scene,
 * loads the ranking into RankingScreen's parallel name, score and grade arrays, and starts the
 * logo scene. After a song, recordSongClear adds the score to money, updates clears and unlocks
 * and writes both records, while findRank and submitRank rank the current score against the
 * current song's rows and save the "rank" store. pause and resume are passed on to the GameScreen
 * whenever it is the current scene.
 */
package unnamed;

import com.game.GameEngine;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * 音乐现场
 * 整个程序的主 Scene
 */
public final class MainScreen extends GameEngine{

    private Image loadingImage;
    /**
     * Built in init from every frame of the loading sprite sheet's animation 0, at 50 per frame;
     * drawLoading uses the engine's own loading screen while this is null.
     */
    private SpriteSequence loadingAnim;
    /**
     * Position of the loading animation, computed once in init from the screen size: 10 pixels
     * above the bottom and 10 pixels right of centre.
     */
    private int loadingAnimY;
    private int loadingAnimX;
    private SpriteSheet loadingSprite;
    private Image welcomeBgImage = null;
    private SpriteSheet welcomeSprite = null;
    private Image startButtonImage = null;
    private Image welcomeAnimImage = null;
    /**
     * Six source rectangles in the notImage picture, filled in init and played in order by
     * welcomeAnim; WelcomeScene builds the same set for its own animation.
     */
    private Rect[] welcomeAnimFrames = new Rect[6];
    private AnimatedSprite welcomeAnim = null;

    /**
     * One tip is shown on each loading screen; runSceneChange steps tipIndex modulo 8, which
     * matches the eight entries here.
     */
    private String[] tips = new String[] {
        "当大圆将与小圆重合时，按与小圆上显示数字相同的按键，能获得“完美”评价。",
        "在连击节拍出现时，请狂按“5”键。",
        "按轨道节拍时，要按住不动，直到轨道末尾再放开。",
        "在购物街里能购买名车豪宅，在我的公馆里能看到名车豪宅清单及开启条件。",
        "通过完成任务模式，能开启锁定的名车豪宅。",
        "从任务模式里能获得更多的金钱。",
        "完成一首歌后能获得与分数相当的金钱，请务必再评价后再退出音乐现场。",
        "您需要完成前面一首歌才能解锁下一首歌，直到解锁完全部的歌曲。"
    };

    /**
     * Index into tips, advanced once per scene change.
     */
    private int tipIndex = 0;

    // 各个 Scene 的 ID
    public static byte logoScene = 0;
    /**
     * Every id stays 0 until init stores the value returned by addScene.
     */
    public static byte titleScene = 0;
    public static byte welcomeScene = 0;
    public static byte gameScene = 0;
    public static byte settingsScene = 0;
    public static byte aboutScene = 0;
    public static byte helpScene = 0;
    public static byte shopMenuScene = 0;
    public static byte propertyShopScene = 0;
    public static byte carShopScene = 0;
    public static byte myHomeScene = 0;
    public static byte rankingScene = 0;
    public static byte homeMenuScene = 0;
    public static byte modeSelectScene = 0;
    public static byte challengeModeScene = 0;
    public static byte gameSetupScene = 0;
    /**
     * recordSongClear maps -1, 0, 1 and 2 to the free, combo, high-score and perfect clear arrays.
     */
    public static byte currentMode = -1; // 当前玩法模式，该变量取 [-1,0,1,2] 中的一个值
    /**
     * Indexes the six-slot clear arrays and is the first index into RankingScreen's ranking
     * arrays.
     */
    public static byte currentSong = 1; // 当前选中的歌曲
    public static byte currentVenue = 0;
    public static byte currentDifficulty = 0;

    // 保存的用户数据
    public static long money = 0;
    /**
     * The constructor replaces this and carsOwned with the arrays parsed from the home record, so
     * these sizes are only the initial values.
     */
    public static byte[] housesOwned = new byte[5];
    public static byte[] carsOwned = new byte[10];
    /**
     * Read from the home record; clearTutorialPending changes it only in memory, and it is written
     * back when recordSongClear saves the home record.
     */
    public static boolean tutorialPending = false;

    /**
     * Last result of findRank: a 1-based row, or 0 when no row was beaten.
     */
    public static int scoreRank = 0;

    // 锁定系统数据
    public static int[] houseUnlocks = new int[5];
    public static int[] carUnlocks = new int[10];

    /**
     * One slot per song, 1 meaning cleared in that mode; songs 0 and 1 start cleared in these
     * defaults, which the constructor replaces with the saved arrays.
     */
    public static int[] freeClears = {1, 1, 0, 0, 0, 0};
    public static int[] comboClears = {1, 1, 0, 0, 0, 0};
    public static int[] highScoreClears = {1, 1, 0, 0, 0, 0};
    public static int[] perfectClears = {1, 1, 0, 0, 0, 0};

    /**
     * Loads record 1 of "home" and "Lock" and overwrites the saved-data statics with their parsed
     * contents, so building a MainScreen resets them to what is stored.
     */
    public MainScreen() {
        // 加载存档数据（RMS）
        byte[] homeData = SaveStorage.loadRecord("home", 1);
        byte[] lockData = SaveStore.loadRecord("Lock", 1);

        // 解析用户存档
        SaveRecord saveRecord = new SaveRecord(homeData);
        money = saveRecord.getMoney();
        housesOwned = saveRecord.getHousesOwned();
        carsOwned = saveRecord.getCarsOwned();
        tutorialPending = saveRecord.isTutorialPending();

        // 解析解锁存档
        GameProgressData progressData = new GameProgressData(lockData);
        houseUnlocks = progressData.getHouseUnlocks();
        carUnlocks = progressData.getCarUnlocks();
        freeClears = progressData.getFreeClears();
        comboClears = progressData.getComboClears();
        highScoreClears = progressData.getHighScoreClears();
        perfectClears = progressData.getPerfectClears();

    }

    /**
     * Runs after a song ends. It adds the final score to the money, marks the current song as
     * cleared in the current mode, recomputes the house and car unlocks, then writes both save
     * records.
     */
    public static void recordSongClear() {
        int score;

        // The value from finalScoreCalc is added to money as is, so a 1200-point result adds 1200.
        score = GameScreen.finalScoreCalc();

        // money is a long, so adding int scores does not wrap at the int range.
        money += score;

        // Only modes -1 to 2 mark a song; any other mode leaves all clears unchanged. The current
        // song indexes the six-slot clear arrays.
        switch (currentMode) {
            case -1:
                freeClears[currentSong] = 1;
                break;
            case 0:
                comboClears[currentSong] = 1;
                break;
            case 1:
                highScoreClears[currentSong] = 1;
                break;
            case 2:
                perfectClears[currentSong] = 1;
                break;
        }

        // House 0 opens as soon as any song is cleared.
        if (!isHouseUnlocked(0)) {
            unlockHouse(0);
        }

        // Cleared slots per mode, used for the house rules. For example, freeClears {1,1,1,1,0,0}
        // gives freeCount 4, enough for house 1 but not for house 2.
        int freeCount = 0;
        int comboCount = 0;
        int highScoreCount = 0;
        int perfectCount = 0;
        for (int i = 0; i < freeClears.length; i++) {
            if (freeClears[i] == 1) {
                freeCount++;
            }
            if (comboClears[i] == 1) {
                comboCount++;
            }
            if (highScoreClears[i] == 1) {
                highScoreCount++;
            }
            if (perfectClears[i] == 1) {
                perfectCount++;
            }
        }

        // House 0 is handled above, so this loop starts at 1. Indexes with no case below are left
        // unchanged.
        for (int house = 1; house < houseUnlocks.length; house++) {
            switch (house) {
                case 1:
                    if (!isHouseUnlocked(house)) {
                        // House 1 needs four cleared songs within any one mode.
                        if (freeCount >= 4 ||
                        comboCount >= 4 ||
                        highScoreCount >= 4 ||
                        perfectCount >= 4) {
                            unlockHouse(house);
                        }
                    }
                    break;
                case 2:
                    // House 2 needs every free-mode slot cleared (six with the default array
                    // length).
                    if ((!isHouseUnlocked(house)) && freeCount >= 6) {
                        unlockHouse(house);
                    }
                    break;
                case 3:
                    // House 3 opens when slot 3 is cleared in the combo, high-score and perfect
                    // modes alike.
                    if (!isHouseUnlocked(house)) {
                        for (int k = 0; k < freeClears.length; k++) {
                            if (comboClears[house] == 1 &&
                            highScoreClears[house] == 1 &&
                            perfectClears[house] == 1) {
                                unlockHouse(house);
                            }
                        }
                    }
                    break;
                case 4:
                    // House 4 needs every combo-mode slot cleared.
                    if ((!isHouseUnlocked(house)) && comboCount >= 6) {
                        unlockHouse(house);
                    }
                    break;
            }

        }

        // Totals of cleared slots per mode, used for the car rules below.
        int freeTotal = 0;
        int comboTotal = 0;
        int highScoreTotal = 0;
        int perfectTotal = 0;
        for (int i = 0; i < freeClears.length; i++) {
            if (freeClears[i] == 1) {
                freeTotal++;
            }
            if (comboClears[i] == 1) {
                comboTotal++;
            }
            if (highScoreClears[i] == 1) {
                highScoreTotal++;
            }
            if (perfectClears[i] == 1) {
                perfectTotal++;
            }

        }

        // Cars 0, 1, 3 and 5 need at least 2, 3, 5 and 6 clears summed over all four modes. Cars
        // 8, 9 and 7 need a full high-score, perfect or combo column.
        for (int car = 0; car < carUnlocks.length; car++) {
            switch (car) {
                case 9:
                    if ((!isCarUnlocked(car)) && perfectTotal >= 6) {
                        unlockCar(car);
                    }
                    break;
                case 8:
                    if ((!isCarUnlocked(car)) && highScoreTotal >= 6) {
                        unlockCar(car);
                    }
                    break;
                case 3:
                    if ((!isCarUnlocked(car))) {
                        // Example: two free clears plus one combo clear sum to 3, which unlocks
                        // cars 0 and 1 but not car 3 (needs 5) or car 5 (needs 6).
                        int totalClears = freeTotal +
                        comboTotal + highScoreTotal + perfectTotal;
                        if (totalClears >= 5) {
                            unlockCar(car);
                        }
                    }
                    break;
                case 5:
                    if ((!isCarUnlocked(car))) {
                        int totalClears = freeTotal +
                        comboTotal + highScoreTotal + perfectTotal;
                        if (totalClears >= 6) {
                            unlockCar(car);
                        }
                    }
                    break;
                case 0:
                    if ((!isCarUnlocked(car))) {
                        int totalClears = freeTotal +
                        comboTotal + highScoreTotal + perfectTotal;
                        if (totalClears >= 2) {
                            unlockCar(car);
                        }
                    }
                    break;
                case 1:
                    if ((!isCarUnlocked(car))) {
                        int totalClears = freeTotal +
                        comboTotal + highScoreTotal + perfectTotal;
                        if (totalClears >= 3) {
                            unlockCar(car);
                        }
                    }
                    break;
                case 2:
                    if ((!isCarUnlocked(car))) {
                        // Any clear outside the free mode is enough.
                        if (comboTotal > 0 || highScoreTotal > 0 || perfectTotal > 0) {
                            unlockCar(car);
                        }
                    }
                    break;
                case 6:
                    if ((!isCarUnlocked(car))) {
                        // Needs at least one clear in each of the combo, high-score and perfect
                        // modes.
                        if (comboTotal > 0 && highScoreTotal > 0 && perfectTotal > 0) {
                            unlockCar(car);
                        }
                    }
                    break;
                case 4:
                    if ((!isCarUnlocked(car))) {
                        // Needs clears in at least two of the combo, high-score and perfect modes.
                        if ((comboTotal > 0 && highScoreTotal > 0) || (perfectTotal > 0 && comboTotal > 0) || (highScoreTotal > 0 && perfectTotal > 0)) {
                            unlockCar(car);
                        }
                    }
                    break;
                case 7:
                    if ((!isCarUnlocked(car))) {
                        if (comboTotal >= 6) {
                            unlockCar(car);
                        }
                    }
                    break;
            }
        }

        // Both records are written on every call, even when nothing new was unlocked: first the
        // Lock record, then the home record with the updated money.
        SaveStore.overwriteRecord("Lock", 1, houseUnlocks, carUnlocks, freeClears, comboClears, highScoreClears, perfectClears);
        SaveStorage.updateRecord("home", 1, money, housesOwned, carsOwned, tutorialPending);

    }

    /**
     * Returns the 1-based rank of the current score: the first row it beats, or 0 when it beats
     * none. For example, with rows {500, 300, 100} a score of 350 returns 2. This relies on the
     * song's rows being sorted high to low.
     */
    public static int findRank() {
        scoreRank = 0;
        int score = GameScreen.getScore();
        // Rows are scanned top-down and the first beaten row ends the search; a tie does not beat
        // a row because the test is strictly greater.
        for (int i = 0; i < RankingScreen.rankScores[currentSong].length; i++) {
            if (score > RankingScreen.rankScores[currentSong][i]) {
                scoreRank = i + 1;
                break;
            }
        }

        if (scoreRank >= 0) {
            return scoreRank;
        }

        return 0;
    }

    /**
     * Inserts the current score into the current song's ranking and saves the rankings of all
     * songs to RMS.
     */
    public static void submitRank() {
        String userName = GameScreen.getName();
        int score = GameScreen.getScore();
        int grade = GameScreen.getGrade();
        String gradeLetter = "";
        // Grades 0 to 4 map to S to D. Any other value leaves the letter empty.
        switch (grade) {
            case 0:
                gradeLetter = "S";
                break;

            case 1:
                gradeLetter = "A";
                break;

            case 2:
                gradeLetter = "B";
                break;

            case 3:
                gradeLetter = "C";
                break;

            case 4:
                gradeLetter = "D";
                break;
        }

        boolean updated = false;
        // Rows are scanned from the bottom up, so with rows sorted high to low the first row
        // beaten is the last one and the new entry replaces it. Example: {500, 300, 100} with 350
        // becomes {500, 300, 350} here and {500, 350, 300} after the sort below, dropping the 100
        // entry.
        for (int row = RankingScreen.rankScores[currentSong].length - 1; row >= 0; row--) {
            if (score > RankingScreen.rankScores[currentSong][row]) {

                String carriedName = RankingScreen.rankNames[currentSong][row];
                int carriedScore = RankingScreen.rankScores[currentSong][row];
                String carriedGrade = RankingScreen.rankGrades[currentSong][row];

                RankingScreen.rankScores[currentSong][row] = score;
                RankingScreen.rankNames[currentSong][row] = userName;
                RankingScreen.rankGrades[currentSong][row] = gradeLetter;

                // When the replaced row is not the last, the displaced entry is carried down one
                // row at a time, each step pushing the next row's entry further down, and the old
                // last entry falls off the end.
                if (row != RankingScreen.rankScores[currentSong].length - 1) {
                    for (int offset = 1; offset <= RankingScreen.rankScores[currentSong].length - 1 - row; offset++) {
                        int nextScore = RankingScreen.rankScores[currentSong][row + offset];
                        String nextName = RankingScreen.rankNames[currentSong][row + offset];
                        String nextGrade = RankingScreen.rankGrades[currentSong][row + offset];

                        RankingScreen.rankScores[currentSong][row + offset] = carriedScore;
                        RankingScreen.rankNames[currentSong][row + offset] = carriedName;
                        RankingScreen.rankGrades[currentSong][row + offset] = carriedGrade;

                        carriedScore = nextScore;
                        carriedName = nextName;
                        carriedGrade = nextGrade;
                    }
                }

                updated = true;
                break;
            }
        }

        // When the score beats no row, nothing is sorted or saved.
        if (updated) {
            // A bubble sort, high to low. Names and grades are swapped together with the scores
            // so the three parallel arrays stay row-aligned.
            for (int pass = 1; pass < RankingScreen.rankScores[currentSong].length; pass++) {
                for (int i = 0; i < RankingScreen.rankScores[currentSong].length - 1; i++) {
                    if (RankingScreen.rankScores[currentSong][i] < RankingScreen.rankScores[currentSong][i + 1]) {
                        int swapScore = RankingScreen.rankScores[currentSong][i];
                        String swapName = RankingScreen.rankNames[currentSong][i];
                        String swapGrade = RankingScreen.rankGrades[currentSong][i];

                        RankingScreen.rankScores[currentSong][i] = RankingScreen.rankScores[currentSong][i + 1];
                        RankingScreen.rankNames[currentSong][i] = RankingScreen.rankNames[currentSong][i + 1];
                        RankingScreen.rankGrades[currentSong][i] = RankingScreen.rankGrades[currentSong][i + 1];

                        RankingScreen.rankScores[currentSong][i + 1] = swapScore;
                        RankingScreen.rankNames[currentSong][i + 1] = swapName;
                        RankingScreen.rankGrades[currentSong][i + 1] = swapGrade;

                    }
                }
            }

            // 更新排行榜数据（RMS）
            // Record 1 is overwritten with the whole table for every song. Failures are only
            // printed, and the in-memory ranking keeps the new entry either way.
            RecordStore store = null;
            try {
                // The second argument makes the store be created when it does not exist yet.
                store = RecordStore.openRecordStore("rank", true);

                DataTable rankingTable = new DataTable(RankingScreen.rankNames, RankingScreen.rankScores, RankingScreen.rankGrades);
                byte[] buffer = rankingTable.toBytes();
                store.setRecord(1, buffer, 0, buffer.length);

            } catch (RecordStoreFullException e) {
                e.printStackTrace();
            } catch (RecordStoreNotFoundException e) {
                e.printStackTrace();
            } catch (RecordStoreException e) {
                e.printStackTrace();
            } finally {
                // Closing sits in finally so the store is released whether or not the write
                // failed; store is still null here if opening threw.
                SaveStorage.close(store);
            }

        }
    }

    // 加载资源，注册各个 Scene，并读取排行榜数据
    protected final void init() {

        super.init();
        loadingImage = ImageCache.getImage(ImageIds.commonLoading);
        welcomeBgImage = ImageCache.getImage(ImageIds.beginUi2);
        loadingSprite = new SpriteSheet("/common/loading.sprite", loadingImage);
        welcomeSprite = new SpriteSheet("/begin/welcome.sprite", welcomeBgImage);
        startButtonImage = ImageCache.getImage(ImageIds.startGameButton);
        welcomeAnimImage = ImageCache.getImage(ImageIds.notImage);
        // Source rectangles in notImage for the six frames of the start-button animation.
        welcomeAnimFrames[0] = new Rect(0, 137, 57, 153);
        welcomeAnimFrames[1] = new Rect(0, 0, 67, 20);
        welcomeAnimFrames[2] = new Rect(0, 112, 72, 136);
        welcomeAnimFrames[3] = new Rect(0, 84, 80, 111);
        welcomeAnimFrames[4] = new Rect(0, 54, 86, 83);
        welcomeAnimFrames[5] = new Rect(0, 22, 93, 53);

        // Each frame lasts 100, so a full cycle of the six frames totals 600.
        int[] frameDurations = {
            100, 100, 100, 100, 100, 100
        };
        // Frame size is taken from frame 4.
        welcomeAnim = new AnimatedSprite(frameDurations, welcomeAnimImage, welcomeAnimFrames, new int[]{
            0, 1, 2, 3, 4, 5
        }, welcomeAnimFrames[4].width, welcomeAnimFrames[4].height);

        welcomeAnim.setImage(welcomeAnimImage);

        loadingSprite.setAnimation(0);
        int frameCount = loadingSprite.getFrameCount();
        // Each row holds 0 and the frame index, and every frame gets 50. For a 4-frame animation
        // this builds {{0,0},{0,1},{0,2},{0,3}}.
        int[][] frameSpec = new int[frameCount][2];
        int[] durations = new int[frameCount];
        for (int i = 0; i < frameCount; i++) {
            frameSpec[i][0] = 0;
            frameSpec[i][1] = i;
            durations[i] = 50;
        }

        loadingAnim = new SpriteSequence(loadingSprite, durations, frameSpec);

        int screenW = getScreenWidth();
        int screenH = getScreenHeight();
        // Example: a 240x320 screen and a 100x20 sequence give Y = 320 - 20 - 10 = 290 and X =
        // ((240 - 100) >> 1) + 10 = 80. Shift binds looser than subtraction, so the whole
        // difference is halved before the 10 is added.
        loadingAnimY = screenH - loadingAnim.getHeight() - 10;
        loadingAnimX = (screenW - loadingAnim.getWidth() >> 1) + 10; // 让进度条向右移动

        // Scene ids are whatever addScene returns.
        logoScene = addScene(new LogoScreen());
        titleScene = addScene(new TitleScreen());
        welcomeScene = addScene(new WelcomeScene());
        gameScene = addScene(new GameScreen());
        settingsScene = addScene(new VolumeScreen());
        aboutScene = addScene(new AboutScreen());
        helpScene = addScene(new HelpScreen());
        shopMenuScene = addScene(new MenuScreen());
        propertyShopScene = addScene(new PropertyShopScreen());
        carShopScene = addScene(new SongShopScreen());
        myHomeScene = addScene(new SongUnlockScreen());
        rankingScene = addScene(new RankingScreen());
        homeMenuScene = addScene(new HomeMenuScreen());
        modeSelectScene = addScene(new ModeSelectScene());
        challengeModeScene = addScene(new ModeSelectScreen());
        gameSetupScene = addScene(new MainMenuScreen());
        // These scenes are registered without keeping their ids.
        addScene(new SongSelectScreen());
        addScene(new SelectorScreen());
        addScene(new MapSelectScreen());
        addScene(new ShopScreen());
        addScene(new StoreScreen());

        // 加载排行榜数据（RMS）
        byte[] rankBuffer = GameStorage.loadRecord("rank", 1);
        DataTable rankingTable = new DataTable(rankBuffer);
        RankingScreen.rankNames = rankingTable.getNames();
        RankingScreen.rankScores = rankingTable.getValues();
        RankingScreen.rankGrades = rankingTable.getNotes();

        // The logo scene is the first one shown.
        setScene(logoScene);
    }

    /**
     * Before each change the loading animation is reset and the next tip is chosen, wrapping from
     * index 7 back to 0.
     */
    protected final void runSceneChange(LoadableScreen scene) {
        loadingAnim.reset();
        tipIndex = (tipIndex + 1) % 8;
        super.runSceneChange(scene);
    }

    /**
     * While no skip is requested, the welcome background and current tip are drawn under the
     * loading animation; drawSkipHint draws them when a skip is requested.
     */
    protected final void drawLoading(Graphics graphics) {
        graphics.setClip(0, 0, getScreenWidth(), getScreenHeight());

        if (loadingAnim != null) {
            if (!requestSkip) {
                drawWelcome(graphics);
            }
            loadingAnim.tick();
            loadingAnim.paintAt(graphics, loadingAnimX, loadingAnimY);
            return;
        }
        // Used only before init has built loadingAnim.
        super.drawLoading(graphics);
    }

    protected final void drawSkipHint(Graphics graphics) {
        graphics.setClip(0, 0, getScreenWidth(), getScreenHeight());
        if (requestSkip) {
            drawWelcome(graphics);
        }
    }

    /**
     * Shared by drawLoading and drawSkipHint: fills the screen with dark purple, paints frame 4 of
     * the welcome sheet and wraps the current tip in white.
     */
    private void drawWelcome(Graphics graphics) {
        graphics.setColor(0x1E004A);
        graphics.fillRect(0, 0, GameEngine.getInstance().getScreenWidth(), GameEngine.getInstance().getScreenHeight());

        welcomeSprite.setFrame(4);
        welcomeSprite.paint(graphics, 240, 240);

        graphics.setColor(0xFFFFFF);
        UiDraw.drawWrappedText(graphics, tips[tipIndex], 160, 0, 40, 85);

        // The start-game button and its animation appear only while a skip is requested.
        if (requestSkip) {
            graphics.drawImage(startButtonImage, GameEngine.getInstance().getScreenWidth() / 2,
                    GameEngine.getInstance().getScreenHeight() - startButtonImage.getHeight() - 10,
                    Graphics.HCENTER | Graphics.VCENTER);

            if (welcomeAnim != null) {
                welcomeAnim.tick();
                // Placed left of centre by the animation's width minus 10, and 15 pixels above the
                // button's centre point.
                welcomeAnim.paintAt(graphics, GameEngine.getInstance().getScreenWidth() / 2 - welcomeAnim.getWidth() + 10,
                        GameEngine.getInstance().getScreenHeight() - startButtonImage.getHeight() - 25);
            }

        }

    }

    // Pauses the game; also pauses the game scene if it is the current one.
    public final void pause() {
        // The early return keeps pauseGame and the log from running twice, for example when
        // onCanvasHidden calls pause while the engine is already paused.
        if (isPaused()) {
            return;
        }

        super.pause();
        LoadableScreen scene = getCurrentScene();
        if (scene != null) {
            if (scene.getIndex() == gameScene) {
                // The cast holds because this id was registered with a GameScreen.
                GameScreen game = (GameScreen) scene;
                game.pauseGame();
            }
        }
        log("pause");
    }

    /**
     * Hiding the canvas pauses after the engine's own hide handling has run.
     */
    public final void onCanvasHidden() {
        log("hide canvas");
        super.onCanvasHidden();
        pause();
    }

    public final void onCanvasShown() {
        log("show canvas");
        super.onCanvasShown();
        LoadableScreen scene = getCurrentScene();
        if (scene != null) {
            // The game scene is not resumed when the canvas is shown again. It stays paused until
            // resume is called elsewhere.
            if (scene.getIndex() != gameScene) {
                resume();
            }
        }
    }

    // Clears the pause state and resumes logic execution
    public final void resume() {
        // Mirrors pause: does nothing unless paused, and calls resumeGame only when the game scene
        // is current.
        if (!isPaused()) {
            return;
        }

        log("goon");
        super.resume();

        LoadableScreen scene = getCurrentScene();
        if (scene != null) {
            if (scene.getIndex() == gameScene) {
                GameScreen game = (GameScreen) scene;
                game.resumeGame();
            }
        }
    }

    /**
     * Out-of-range indexes are ignored, so a bad index changes nothing.
     */
    private static void unlockHouse(int index) {
        if (index < 0 || index >= houseUnlocks.length) {
            return;
        }

        houseUnlocks[index] = 1;
    }

    private static void unlockCar(int index) {
        if (index < 0 || index >= carUnlocks.length) {
            return;
        }

        carUnlocks[index] = 1;
    }

    /**
     * Out-of-range indexes read as locked.
     */
    private static boolean isHouseUnlocked(int index) {
        if (index < 0 || index >= houseUnlocks.length) {
            return false;
        }

        return houseUnlocks[index] > 0;
    }

    private static boolean isCarUnlocked(int index) {
        if (index < 0 || index >= carUnlocks.length) {
            return false;
        }

        return carUnlocks[index] > 0;
    }

    /**
     * Holds the home record's flag as loaded in the constructor, until clearTutorialPending sets
     * it to false.
     */
    public static boolean isTutorialPending() {
        return tutorialPending;
    }

    public static void clearTutorialPending() {
        tutorialPending = false;
    }
}
