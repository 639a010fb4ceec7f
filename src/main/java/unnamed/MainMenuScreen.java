/*
 * Drives a pre-game menu screen through the engine's scene callbacks: load fetches images, builds
 * sprite sheets and three looping animations, and resets the choices, while unload cancels the
 * animations and releases the same images. onKeyPressed and onPointerPressed move a cursor over
 * four rows, cycle the song, venue and difficulty indices, and copy them into MainScreen statics.
 * On start they configure the shared GameScreen and set loadPending, and update later switches to
 * the game scene. paint draws everything from the same fields and dereferences objects created in
 * load, so load must run before paint or update.
 */
package unnamed;

import com.game.GameEngine;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Song, venue and difficulty picker shown before a game. When MainScreen.tutorialPending is set it also
 * runs a tutorial overlay: help text first, then a yes/no exit prompt.
 */
public final class MainMenuScreen extends LoadableScreen {
    /**
     * The images and sprite objects below are fetched or built in load and set to null in unload;
     * paint uses them without null checks.
     */
    private Image welcomeImage = null;
    private Image zbWelImage = null;
    private Image optionImage = null;
    /**
     * Cached once in the constructor. Dialog placement and most of paint use these values, while
     * the background fill in paint asks the engine each frame.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;
    /**
     * Source regions inside zbWelImage: 0 is the frame, 1 sits behind the arc animation, 2 is an
     * overlay, and 3 and 4 are the idle and pressed side markers, picked as 3 plus a pressed flag.
     */
    private Rect[] titleRects = new Rect[5];
    /**
     * Order matters. Song n needs songTitles[n-1] to unlock, and indices 0..5 line up with
     * songRects and the progress arrays.
     */
    public static String[] songTitles = new String[]{"泪水煮泡面", "带我飞月球", "梦之旅程", "来！跳舞吧", "龙的传承", "我的女孩"};
    /**
     * Order lines up with venueRects and with the currentVenue input of stageCode.
     */
    public static String[] venueNames = new String[]{"狂野现场", "公园一角", "城市月色", "海滨派对"};
    /**
     * Only the length is read, to wrap difficultyIndex; the difficulty hint text in paint is
     * written out separately per index.
     */
    public static String[] difficultyNames = new String[]{"音乐菜鸟", "音乐玩家", "音乐潮人"};
    /**
     * Cursor row: 0 song, 1 venue, 2 difficulty, 3 start. Key handling clamps it to 0..3; the
     * pointer handler and load set it directly.
     */
    private int menuState = 0;
    private SpriteSheet welcomeSprite = null;
    private SpriteSheet zbWelSprite = null;
    private Image logoImage = null;
    private Image gbImage = null;
    /**
     * Entries 0 and 2 are regions of optionImage drawn beside the title, and entries 3..6 are row
     * labels in labelImage.
     */
    private Rect[] menuRects = new Rect[7];
    /**
     * Seven slots but only 0..5 are filled, matching the six songs that songIndex can reach.
     */
    private Rect[] songRects = new Rect[7];
    /**
     * Region of labelImage drawn centred under the start row.
     */
    private Rect titleRect = new Rect(0, 16, 62, 31);
    /**
     * Each load resets the song to 1, not 0.
     */
    private int songIndex = 1;
    private int venueIndex = 0;
    private int difficultyIndex = 0;
    /**
     * Regions in labelImage, indexed by venueIndex 0..3.
     */
    private Rect[] venueRects = new Rect[4];
    /**
     * Index 0 is a filled difficulty icon and index 1 an empty one, both in zbWelImage.
     */
    private Rect[] difficultyIconRects = new Rect[2];
    /**
     * Regions of optionImage chosen by currentMode 0..2 in paint.
     */
    private Rect[] challengeRects = new Rect[3];
    private SpriteSheet gbSprite = null;
    private SpriteSequence gbAnim = null;
    private SpriteSheet arcSprite = null;
    private SpriteSequence arcAnim = null;
    private Image arcImage = null;
    private SpriteSheet quedinSprite = null;
    private SpriteSequence quedinAnim = null;
    private Image quedinImage = null;
    private Image labelImage = null;
    /**
     * One panel is reused for both the help steps and the exit prompt; which one it shows depends
     * on setSteps and setLabels.
     */
    private TextPanel tutorialDialog;
    private String[] helpTexts = new String[]{"在此界面可以选择您要的游戏音乐、现场", "和难度（热力）。请选中“开始”并点击确定。"};
    private String[] exitConfirmTexts = new String[]{"您确定要终止教程吗？"};
    /**
     * While true, up and down are ignored and a select key goes to the panel instead of starting a
     * game.
     */
    private boolean dialogOpen = false;
    /**
     * True while the yes/no exit prompt is shown; select then reads the panel's chosen label.
     */
    private boolean confirmOpen = false;
    /**
     * Help step that was showing when the exit prompt opened, restored if the player answers no.
     */
    private int savedStep = 0;
    /**
     * Recomputed each time select is pressed on the start row outside the tutorial. paint reads
     * the last computed value for the row 3 hint, and it starts out true.
     */
    private boolean songUnlocked = true;
    /**
     * Rebuilt on every paint from menuState.
     */
    private int cursorOffsetY = 0;
    /**
     * 0 or 1. Set on a left or right press and cleared on any key or pointer release. paint uses
     * it both as an offset into titleRects and as a pixel shift.
     */
    private int leftArrowPressed = 0;
    private int rightArrowPressed = 0;
    /**
     * Set when a start is accepted; update watches it and paint shows the confirm animation while
     * it is set.
     */
    private boolean loadPending = false;
    private long loadStartTime = 0L;

    public MainMenuScreen() {
        // allocated but never stored
        new Rect(68, 68, 92, 81);
        this.screenWidth = GameEngine.getInstance().getScreenWidth();
        this.screenHeight = GameEngine.getInstance().getScreenHeight();
        this.menuRects[0] = new Rect(0, 119, 39, 139);
        this.menuRects[1] = new Rect(47, 235, 88, 255);
        this.menuRects[2] = new Rect(42, 98, 84, 118);
        this.menuRects[3] = new Rect(32, 0, 62, 15);
        this.menuRects[4] = new Rect(63, 0, 94, 15);
        this.menuRects[5] = new Rect(0, 0, 31, 15);
        this.menuRects[6] = new Rect(63, 16, 94, 31);
        this.titleRects[0] = new Rect(3, 0, 98, 64);
        this.titleRects[1] = new Rect(0, 92, 38, 130);
        this.titleRects[2] = new Rect(39, 67, 59, 96);
        this.titleRects[3] = new Rect(78, 82, 85, 94);
        this.titleRects[4] = new Rect(88, 81, 97, 95);
        this.songRects[0] = new Rect(0, 114, 60, 127);
        this.songRects[1] = new Rect(0, 73, 60, 86);
        this.songRects[2] = new Rect(0, 32, 48, 45);
        this.songRects[3] = new Rect(0, 101, 56, 114);
        this.songRects[4] = new Rect(0, 87, 48, 100);
        this.songRects[5] = new Rect(49, 59, 97, 72);
        this.venueRects[0] = new Rect(49, 33, 97, 45);
        this.venueRects[1] = new Rect(0, 60, 48, 73);
        this.venueRects[2] = new Rect(49, 46, 97, 59);
        this.venueRects[3] = new Rect(0, 46, 48, 59);
        this.difficultyIconRects[0] = new Rect(64, 64, 79, 79);
        this.difficultyIconRects[1] = new Rect(85, 67, 96, 78);
        this.challengeRects[0] = new Rect(37, 179, 76, 199);
        this.challengeRects[1] = new Rect(41, 200, 80, 220);
        this.challengeRects[2] = new Rect(0, 200, 39, 220);
        this.tutorialDialog = new TextPanel();
        // The panel takes 80 percent of the screen width. On a 240-wide screen that asks for 192.
        this.tutorialDialog.setWidth(this.screenWidth * 80 / 100);
        // Shift binds looser than minus, so this is (screenWidth - width) / 2, which centres the
        // panel. With 240 and 192 this gives 24.
        int menuX = this.screenWidth - this.tutorialDialog.getWidth() >> 1;
        // With a 320-high screen this gives 160 - 80 = 80.
        int menuY = (this.screenHeight >> 1) - 80;
        this.tutorialDialog.setPosition(menuX, menuY);
        // The panel starts on the help steps so it is ready if load attaches it.
        this.tutorialDialog.setSteps(this.helpTexts);
    }

    /**
     * Polls two pieces of state that onKeyPressed sets: the end of the help text, and a pending
     * start.
     */
    @Override
    public final void update() {
        // During the tutorial, once the last help step is showing and no exit prompt is open,
        // dialogOpen drops. The next select then reaches the start branch in onKeyPressed.
        if (MainScreen.tutorialPending && !this.tutorialDialog.hasNextStep() && !this.confirmOpen) {
            this.dialogOpen = false;
        }

        // switch to the game scene once the confirm animation has played for a while
        if (this.loadPending) {
            long now = System.currentTimeMillis();
            // The 600 ms wait gives paint time to show quedinAnim under the start row before the
            // scene changes. With the durations set in load, that sequence runs 850 ms, so the
            // switch comes before it finishes.
            if (now - this.loadStartTime > 600L) {
                this.loadPending = false;
                GameEngine.getInstance().setScene(MainScreen.gameScene);
            }
        }

    }

    @Override
    public final void load() {
        // unload releases each of the image ids loaded here and cancels the three animations
        // scheduled below.
        this.welcomeImage = ImageCache.getImage(ImageIds.beginUi2);
        this.zbWelImage = ImageCache.getImage(ImageIds.beginUiFrame);
        this.optionImage = ImageCache.getImage(ImageIds.textImage);
        this.labelImage = ImageCache.getImage(ImageIds.text2Image);
        this.logoImage = ImageCache.getImage(ImageIds.beginUi);
        this.arcImage = ImageCache.getImage(ImageIds.arcImage);
        this.quedinImage = ImageCache.getImage(ImageIds.confirmSelectImage);
        this.loadPending = false;
        // Each SpriteSheet wraps an image fetched earlier in this method, so a fetch must stay
        // ahead of the sheet that uses it.
        this.arcSprite = new SpriteSheet("/begin/arc.sprite", this.arcImage);
        this.gbImage = ImageCache.getImage(ImageIds.gbImage);
        this.gbSprite = new SpriteSheet("/begin/gb.sprite", this.gbImage);
        this.welcomeSprite = new SpriteSheet("/begin/welcome.sprite", this.welcomeImage);
        this.zbWelSprite = new SpriteSheet("/begin/zb_wel.sprite", this.zbWelImage);
        // Twelve steps of 100 ms each, paired with {0, n} for n = 0..11.
        this.arcAnim = new SpriteSequence(this.arcSprite, new int[]{100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100}, new int[][]{{0, 0}, {0, 1}, {0, 2}, {0, 3}, {0, 4}, {0, 5}, {0, 6}, {0, 7}, {0, 8}, {0, 9}, {0, 10}, {0, 11}});
        // Sixteen steps of 100 ms each, paired with {0, n} for n = 0..15.
        this.gbAnim = new SpriteSequence(this.gbSprite, new int[]{100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100}, new int[][]{{0, 0}, {0, 1}, {0, 2}, {0, 3}, {0, 4}, {0, 5}, {0, 6}, {0, 7}, {0, 8}, {0, 9}, {0, 10}, {0, 11}, {0, 12}, {0, 13}, {0, 14}, {0, 15}});
        this.quedinSprite = new SpriteSheet("/begin/quedin.sprite", this.quedinImage);
        // Five 50 ms steps followed by six 100 ms steps, 250 + 600 = 850 ms in all.
        this.quedinAnim = new SpriteSequence(this.quedinSprite, new int[]{50, 50, 50, 50, 50, 100, 100, 100, 100, 100, 100}, new int[][]{{0, 0}, {0, 1}, {0, 2}, {0, 3}, {0, 4}, {0, 5}, {0, 6}, {0, 7}, {0, 8}, {0, 9}, {0, 10}});
        // Each sequence is scheduled with its own total duration: 850 ms for quedinAnim, 1600 ms
        // for gbAnim and 1200 ms for arcAnim. unload cancels these same three objects.
        TaskScheduler.schedule(this.quedinAnim, this.quedinAnim.getTotalDuration());
        TaskScheduler.schedule(this.gbAnim, this.gbAnim.getTotalDuration());
        TaskScheduler.schedule(this.arcAnim, this.arcAnim.getTotalDuration());
        // Every entry starts with the cursor on the song row, with song 1, venue 0 and difficulty 0.
        this.menuState = 0;
        this.songIndex = 1;
        this.venueIndex = 0;
        this.difficultyIndex = 0;
        // The MainScreen copies are written here as well, so a start with no left or right press
        // still reads this entry's values.
        MainScreen.currentDifficulty = (byte)this.difficultyIndex;
        MainScreen.currentVenue = (byte)this.venueIndex;
        MainScreen.currentSong = (byte)this.songIndex;
        // The panel is detached first, so after this step it is attached only when the tutorial
        // flag is set on this entry.
        this.removeWidget(this.tutorialDialog);
        if (MainScreen.tutorialPending) {
            this.tutorialDialog.setSteps(this.helpTexts);
            this.addWidget(this.tutorialDialog, 0);
            this.dialogOpen = true;
            // In the tutorial the cursor starts on the start row, so ending the help text and
            // pressing select starts a game at once.
            this.menuState = 3;
        }

    }

    @Override
    public final void unload() {
        // Cancelled before the fields are set to null, while the scheduler can still be handed the
        // same objects.
        TaskScheduler.cancel(this.gbAnim);
        TaskScheduler.cancel(this.arcAnim);
        TaskScheduler.cancel(this.quedinAnim);
        this.welcomeImage = null;
        this.zbWelImage = null;
        this.optionImage = null;
        this.logoImage = null;
        this.arcImage = null;
        this.gbSprite = null;
        this.quedinImage = null;
        this.labelImage = null;
        this.removeWidget(this.tutorialDialog);
        this.quedinAnim = null;
        this.quedinSprite = null;
        this.gbAnim = null;
        this.arcAnim = null;
        this.zbWelSprite = null;
        this.welcomeSprite = null;
        this.arcSprite = null;
        this.gbImage = null;
        ImageCache.releaseImage(ImageIds.arcImage);
        ImageCache.releaseImage(ImageIds.text2Image);
        ImageCache.releaseImage(ImageIds.confirmSelectImage);
        ImageCache.releaseImage(ImageIds.beginUi2);
        ImageCache.releaseImage(ImageIds.beginUiFrame);
        ImageCache.releaseImage(ImageIds.textImage);
        ImageCache.releaseImage(ImageIds.beginUi);
        ImageCache.releaseImage(ImageIds.gbImage);
        // A hint to reclaim the released images before the next scene loads.
        System.gc();
    }

    @Override
    public final void onKeyPressed(int keyCode, int keyState) {
        // -7 is the exit key. In tutorial mode it opens a yes/no prompt over the help text.
        // Otherwise it goes to modeSelectScene when currentMode is -1 and to challengeModeScene for any other
        // mode.
        if (keyCode == -7) {
            if (MainScreen.tutorialPending) {
                this.savedStep = this.tutorialDialog.getStepIndex();
                this.tutorialDialog.setSteps(this.exitConfirmTexts);
                this.dialogOpen = true;
                this.tutorialDialog.setLabels(new String[]{"是", "否"});
                this.confirmOpen = true;
            } else if (MainScreen.currentMode == -1) {
                GameEngine.getInstance().setScene(MainScreen.modeSelectScene);
            } else {
                GameEngine.getInstance().setScene(MainScreen.challengeModeScene);
            }
        } else if (keyCode != -6 && keyState != 32 && keyCode != -5) {
            // Moves the cursor one row up, clamped at 0. It is ignored while a dialog or prompt is
            // open. Rows are 0 song, 1 venue, 2 difficulty, 3 start.
            if (keyState == 4 || keyCode == -1) {
                if (!this.dialogOpen && !this.confirmOpen) {
                    this.menuState--;
                    if (this.menuState <= 0) {
                        this.menuState = 0;
                    }
                }
            } else if (keyState == 256 || keyCode == -2) {
                if (!this.dialogOpen && !this.confirmOpen) {
                    ++this.menuState;
                    if (this.menuState >= 3) {
                        this.menuState = 3;
                    }
                }
            } else if (keyState != 16 && keyCode != -3) {
                // keyState 64 or keyCode -4 is right. Any key that is not up, down, left, right or
                // select does nothing.
                if (keyState == 64 || keyCode == -4) {
                    // In the tutorial, left and right only move the panel's label selection: right
                    // picks label 1 and left picks label 0.
                    if (MainScreen.tutorialPending) {
                        if (this.tutorialDialog != null) {
                            this.tutorialDialog.setSelected(1);
                        }
                    } else {
                        if (this.menuState == 0) {
                            // Cycles forward with wrap. From 5, songIndex becomes 6, which is past
                            // songTitles.length - 1 = 5, so it wraps to 0.
                            ++this.songIndex;
                            if (this.songIndex > songTitles.length - 1) {
                                this.songIndex = 0;
                            }
                        } else if (this.menuState == 1) {
                            ++this.venueIndex;
                            if (this.venueIndex > venueNames.length - 1) {
                                this.venueIndex = 0;
                            }
                        } else if (this.menuState == 2) {
                            ++this.difficultyIndex;
                            if (this.difficultyIndex > difficultyNames.length - 1) {
                                this.difficultyIndex = 0;
                            }
                        }

                        // Makes paint draw the pressed marker on the right until the next key or
                        // pointer release.
                        this.rightArrowPressed = 1;
                        // Mirrors the choices into MainScreen, where the start path and the code
                        // helpers read them: difficultyIndex to currentDifficulty, venueIndex to
                        // currentVenue, songIndex to currentSong. These copies are written on entry and on left
                        // or right presses.
                        MainScreen.currentDifficulty = (byte)this.difficultyIndex;
                        MainScreen.currentVenue = (byte)this.venueIndex;
                        MainScreen.currentSong = (byte)this.songIndex;
                    }
                }
            } else if (MainScreen.tutorialPending) {
                if (this.tutorialDialog != null) {
                    this.tutorialDialog.setSelected(0);
                }
            } else {
                if (this.menuState == 0) {
                    // Cycles backward with wrap. From 0, songIndex becomes -1 and wraps to 5.
                    --this.songIndex;
                    if (this.songIndex < 0) {
                        this.songIndex = songTitles.length - 1;
                    }
                } else if (this.menuState == 1) {
                    --this.venueIndex;
                    if (this.venueIndex < 0) {
                        this.venueIndex = venueNames.length - 1;
                    }
                } else if (this.menuState == 2) {
                    --this.difficultyIndex;
                    if (this.difficultyIndex < 0) {
                        this.difficultyIndex = difficultyNames.length - 1;
                    }
                }

                // Same as the right-hand case, but for the left marker.
                this.leftArrowPressed = 1;
                MainScreen.currentDifficulty = (byte)this.difficultyIndex;
                MainScreen.currentVenue = (byte)this.venueIndex;
                MainScreen.currentSong = (byte)this.songIndex;
            }
        } else if (!this.dialogOpen) {
            switch (this.menuState) {
            case 3:
                // In the tutorial, update has already cleared dialogOpen after the last help step,
                // which is how this branch is reached. tutorialPending is left set here.
                if (MainScreen.tutorialPending) {
                    // The panel's steps are cleared and the panel is detached before the start, so
                    // it is not drawn over the confirm animation.
                    this.tutorialDialog.setSteps(null);
                    this.removeWidget(this.tutorialDialog);
                    this.dialogOpen = false;
                    this.menuState = 0;
                    MainScreen.scoreRank = 0;
                    // The gameScene slot must hold a GameScreen, or this cast throws.
                    GameScreen gameScreen = (GameScreen)GameEngine.getInstance().getScene(MainScreen.gameScene);
                    // Each code helper reads the MainScreen copies, not the local indices. Venue
                    // 0, for example, becomes stage 3.
                    gameScreen.setStage(stageCode());
                    GameScreen.setGameMode(gameModeCode());
                    GameScreen.setDifficulty(difficultyCode());
                    // The chart path uses the MainScreen copies, not the local indices: currentSong
                    // then currentDifficulty as decimal digits. Song 2 in difficulty 1 gives
                    // "/jalpas/21.txt".
                    GameScreen.setSongPath((new StringBuffer("/jalpas/")).append(MainScreen.currentSong).append(MainScreen.currentDifficulty).append(".txt").toString());
                    // update switches scenes once 600 ms have passed from loadStartTime.
                    this.loadPending = true;
                    this.loadStartTime = System.currentTimeMillis();
                } else {
                    // a song is playable once the previous one has progress at any difficulty
                    if (this.songIndex != 0) {
                        // Song n is locked only when all four progress arrays are 0 or less at
                        // index n-1. Song 3, for example, opens once any of them is above 0 at
                        // index 2.
                        if (MainScreen.freeClears[this.songIndex - 1] <= 0 && MainScreen.comboClears[this.songIndex - 1] <= 0 && MainScreen.highScoreClears[this.songIndex - 1] <= 0 && MainScreen.perfectClears[this.songIndex - 1] <= 0) {
                            this.songUnlocked = false;
                        } else {
                            this.songUnlocked = true;
                        }
                    } else if (this.songIndex == 0) {
                        this.songUnlocked = true;
                    }

                    // When the song is locked nothing starts; only songUnlocked changes, and paint
                    // shows it as the row 3 message.
                    if (this.songUnlocked) {
                        MainScreen.scoreRank = 0;
                        GameScreen gameScreen = (GameScreen)GameEngine.getInstance().getScene(MainScreen.gameScene);
                        gameScreen.setStage(stageCode());
                        GameScreen.setGameMode(gameModeCode());
                        GameScreen.setDifficulty(difficultyCode());
                        GameScreen.setSongPath((new StringBuffer("/jalpas/")).append(MainScreen.currentSong).append(MainScreen.currentDifficulty).append(".txt").toString());
                        this.loadPending = true;
                        this.loadStartTime = System.currentTimeMillis();
                    }
                }
            }
        } else if (!this.confirmOpen) {
            // The help text advances one step per select. At the last step this does nothing, and
            // update then clears dialogOpen.
            if (this.tutorialDialog.hasNextStep()) {
                this.tutorialDialog.nextStep();
            }
        } else {
            // Prompt answer. 0 ("是") ends the tutorial by clearing tutorialPending and returns to
            // homeMenuScene. 1 restores the help text at the saved step with the cursor on start.
            int choice = this.tutorialDialog.getSelected();
            if (choice == 0) {
                MainScreen.tutorialPending = false;
                this.dialogOpen = false;
                this.tutorialDialog.setLabels(null);
                this.removeWidget(this.tutorialDialog);
                this.menuState = 0;
                this.confirmOpen = false;
                // Leaves for the home menu with the panel detached and both flags cleared.
                GameEngine.getInstance().setScene(MainScreen.homeMenuScene);
            } else if (choice == 1) {
                this.tutorialDialog.setLabels(null);
                this.tutorialDialog.setSteps(this.helpTexts);
                // A choice other than 0 or 1 leaves the prompt open.
                this.tutorialDialog.showStep(this.savedStep);
                this.menuState = 3;
                this.confirmOpen = false;
            }
        }

    }

    @Override
    public final boolean onPointerDragged(int x, int y) {
        return super.onPointerDragged(x, y);
    }

    @Override
    public final boolean onPointerPressed(int x, int y) {
        // Hit boxes use strict bounds in fixed screen pixels, and the first match wins. This box
        // at the bottom right acts as the exit key -7.
        if (x > 170 && y > 280 && x < 230 && y < 310) {
            this.onKeyPressed(-7, -7);
        } else if (x > 0 && y > 280 && x < 50 && y < 310) {
            // The bottom-left box acts as select.
            this.onKeyPressed(-6, -6);
        } else if (x > 115 && y > 120 && x < 185 && y < 140) {
            // The row boxes select a row. Where the song row box overlaps the left marker box
            // below (x 116..124), the row box wins.
            this.menuState = 0;
        } else if (x > 115 && y > 140 && x < 185 && y < 170) {
            this.menuState = 1;
            this.onKeyPressed(-5, -5);
        } else if (x > 115 && y > 170 && x < 180 && y < 190) {
            this.menuState = 2;
        } else if (x > 80 && y > 195 && x < 155 && y < 220) {
            // The first tap on start moves the cursor there, and a second tap sends select.
            if (this.menuState == 3) {
                this.onKeyPressed(-6, -6);
            } else {
                this.menuState = 3;
            }
        } else if (x > 95 && y > 115 && x < 125 && y < 140) {
            // Marker boxes beside each row work the same way: a tap on a marker of another row
            // first moves the cursor to that row, and the next tap sends left (-3) or right (-4).
            if (this.menuState != 0) {
                this.menuState = 0;
            } else if (this.menuState == 0) {
                this.onKeyPressed(-3, -3);
            }
        } else if (x > 185 && y > 120 && x < 210 && y < 140) {
            if (this.menuState != 0) {
                this.menuState = 0;
            } else if (this.menuState == 0) {
                this.onKeyPressed(-4, -4);
            }
        } else if (x > 95 && y > 140 && x < 115 && y < 165) {
            if (this.menuState != 1) {
                this.menuState = 1;
            } else if (this.menuState == 1) {
                this.onKeyPressed(-3, -3);
            }
        } else if (x > 185 && y > 140 && x < 210 && y < 165) {
            if (this.menuState != 1) {
                this.menuState = 1;
            } else if (this.menuState == 1) {
                this.onKeyPressed(-4, -4);
            }
        } else if (x > 95 && y > 170 && x < 115 && y < 195) {
            if (this.menuState != 2) {
                this.menuState = 2;
            } else if (this.menuState == 2) {
                this.onKeyPressed(-3, -3);
            }
        } else if (x > 185 && y > 170 && x < 210 && y < 195) {
            if (this.menuState != 2) {
                this.menuState = 2;
            } else if (this.menuState == 2) {
                this.onKeyPressed(-4, -4);
            }
        }

        // Every press is passed to the base class as well, whatever box matched.
        return super.onPointerPressed(x, y);
    }

    @Override
    public final boolean onPointerReleased(int x, int y) {
        // Clearing both flags returns the markers to their idle frame.
        this.leftArrowPressed = 0;
        this.rightArrowPressed = 0;
        return super.onPointerReleased(x, y);
    }

    /**
     * Maps currentDifficulty to the difficulty code. Values outside 0..2 give 0.
     */
    private static byte difficultyCode() {
        switch(MainScreen.currentDifficulty) {
        case 0:
            return 0;
        case 1:
            return 1;
        case 2:
            return 2;
        default:
            return 0;
        }
    }

    /**
     * Maps currentMode to the value passed to setGameMode: -1→0, 0→1, 1→3, 2→2, anything else 0.
     */
    private static byte gameModeCode() {
        switch(MainScreen.currentMode) {
        case -1:
            return 0;
        case 0:
            return 1;
        case 1:
            return 3;
        case 2:
            return 2;
        default:
            return 0;
        }
    }

    /**
     * Maps currentVenue, the venue choice, to the stage: 0→3, 1→1, 2→0, 3→2, anything else 3.
     */
    private static int stageCode() {
        switch(MainScreen.currentVenue) {
        case 0:
            return 3;
        case 1:
            return 1;
        case 2:
            return 0;
        case 3:
            return 2;
        default:
            return 3;
        }
    }

    @Override
    public final void onKeyReleased(int keyCode, int keyState) {
        // Any key release clears both pressed markers, whichever key set them.
        this.leftArrowPressed = 0;
        this.rightArrowPressed = 0;
    }

    @Override
    public final void paint(Graphics g) {
        // Fills the whole screen white each frame before drawing the layers on top.
        g.setColor(0xffffff);
        g.fillRect(0, 0, GameEngine.getInstance().getScreenWidth(), GameEngine.getInstance().getScreenHeight());
        // Frame 1 of the welcome sheet is painted at the fixed point 240, 240.
        this.welcomeSprite.setFrame(1);
        this.welcomeSprite.paint(g, 240, 240);
        // The panel is centred 3 px below the screen middle.
        g.drawImage(this.logoImage, this.screenWidth >> 1, (this.screenHeight >> 1) + 3, Graphics.HCENTER | Graphics.VCENTER);
        // The frame's x and y hang off the bottom-right corner: x = screenWidth - frame width - 3
        // and y = screenHeight - 2 × frame height + 10.
        UiDraw.drawRegion(g, this.zbWelImage, this.titleRects[0], Sprite.TRANS_NONE, this.screenWidth - this.titleRects[0].width - 3, this.screenHeight - (this.titleRects[0].height << 1) + 10);
        // Placed at the frame origin plus a third of this region's size plus 1 on each axis. The
        // arc animation that follows uses the same point, so it draws over this region.
        UiDraw.drawRegion(g, this.zbWelImage, this.titleRects[1], Sprite.TRANS_NONE, this.screenWidth - this.titleRects[0].width - 3 + this.titleRects[1].width / 3 + 1, this.screenHeight - (this.titleRects[0].height << 1) + 10 + this.titleRects[1].height / 3 + 1);
        this.arcAnim.paintAt(g, this.screenWidth - this.titleRects[0].width - 3 + this.titleRects[1].width / 3 + 1, this.screenHeight - (this.titleRects[0].height << 1) + 10 + this.titleRects[1].height / 3 + 1);
        // The overlay uses the same base point as the region above, shifted 11 px right and 3 px
        // down.
        UiDraw.drawRegion(g, this.zbWelImage, this.titleRects[2], Sprite.TRANS_NONE, this.screenWidth - this.titleRects[0].width - 3 + this.titleRects[1].width / 3 + 11, this.screenHeight - (this.titleRects[0].height << 1) + 10 + this.titleRects[1].height / 3 + 3);
        this.zbWelSprite.setFrame(0);
        // Frame 0 is the menu panel, centred on x with its top at y 115.
        this.zbWelSprite.paint(g, (this.screenWidth >> 1) - this.zbWelSprite.getWidth() / 2, 115);
        int challengeIndex = 0;
        // currentMode -1 uses menuRects[0]. Modes 0..2 use challengeRects, and any other value
        // falls back to challengeRects[0].
        if (MainScreen.currentMode == -1) {
            UiDraw.drawRegion(g, this.optionImage, this.menuRects[0], Sprite.TRANS_NONE, 30, 95);
        } else {
            if (MainScreen.currentMode == 0) {
                challengeIndex = 0;
            } else if (MainScreen.currentMode == 1) {
                challengeIndex = 1;
            } else if (MainScreen.currentMode == 2) {
                challengeIndex = 2;
            }

            UiDraw.drawRegion(g, this.optionImage, this.challengeRects[challengeIndex], Sprite.TRANS_NONE, 30, 95);
        }

        // Drawn at the fixed point 73, 95, to the right of the mode region.
        UiDraw.drawRegion(g, this.optionImage, this.menuRects[2], Sprite.TRANS_NONE, 73, 95);
        this.gbAnim.paintAt(g, 65, 90);
        this.zbWelSprite.setFrame(1);
        // The cursor sits at 118 + row × sprite height plus an extra gap of 0, 8, 14 or 21 px. If
        // the height were 20, row 2 would be drawn at 118 + 40 + 14 = 172. Row 3 also uses frame 2
        // instead of frame 1.
        this.cursorOffsetY = this.zbWelSprite.getHeight() * this.menuState;
        switch(this.menuState) {
        case 1:
            this.cursorOffsetY += 8;
            break;
        case 2:
            this.cursorOffsetY += 14;
            break;
        case 3:
            this.zbWelSprite.setFrame(2);
            this.cursorOffsetY += 21;
        }

        this.zbWelSprite.paint(g, (this.screenWidth >> 1) - this.zbWelSprite.getWidth() / 2, 118 + this.cursorOffsetY);
        if (this.menuState == 3 && this.loadPending) {
            // The confirm animation is drawn only during a pending start, centred, at y = 118 + 4
            // × sprite height + 13.
            this.quedinAnim.paintAt(g, (this.screenWidth >> 1) - this.quedinAnim.getWidth() / 2, 118 + (this.zbWelSprite.getHeight() << 2) + 13);
        }

        // The label y values 121, 129+h and 135+2h are the cursor positions for rows 0..2 (118,
        // 126+h, 132+2h) plus 3, where h is the sprite height.
        UiDraw.drawRegion(g, this.labelImage, this.menuRects[3], Sprite.TRANS_NONE, 33, 121);
        UiDraw.drawRegion(g, this.labelImage, this.menuRects[4], Sprite.TRANS_NONE, 33, 129 + this.zbWelSprite.getHeight());
        UiDraw.drawRegion(g, this.labelImage, this.menuRects[5], Sprite.TRANS_NONE, 33, 135 + (this.zbWelSprite.getHeight() << 1));
        // menuRects[6] is repeated on each of the three rows, just right of the label column.
        UiDraw.drawRegion(g, this.labelImage, this.menuRects[6], Sprite.TRANS_NONE, 34 + this.menuRects[3].width, 121);
        UiDraw.drawRegion(g, this.labelImage, this.menuRects[6], Sprite.TRANS_NONE, 34 + this.menuRects[3].width, 129 + this.zbWelSprite.getHeight());
        UiDraw.drawRegion(g, this.labelImage, this.menuRects[6], Sprite.TRANS_NONE, 34 + this.menuRects[3].width, 135 + 2 * this.zbWelSprite.getHeight());
        if (this.menuState == 0) {
            // Only the active row reads the pressed flags. A pressed left marker uses region 4 and
            // moves 2 px left and 1 px up, while the right marker only moves up. The left marker
            // is the mirrored image of the same region.
            UiDraw.drawRegion(g, this.zbWelImage, this.titleRects[3 + this.leftArrowPressed], Sprite.TRANS_MIRROR, 34 + (this.menuRects[3].width << 1) + 10 - (this.leftArrowPressed << 1), 121 - this.leftArrowPressed);
            UiDraw.drawRegion(g, this.zbWelImage, this.titleRects[3 + this.rightArrowPressed], Sprite.TRANS_NONE, 34 + (this.menuRects[3].width << 1) + this.songRects[0].width + 35, 121 - this.rightArrowPressed);
        } else {
            // Inactive rows always draw the idle region 3 at the unshifted spots.
            UiDraw.drawRegion(g, this.zbWelImage, this.titleRects[3], Sprite.TRANS_MIRROR, 34 + (this.menuRects[3].width << 1) + 10, 121);
            UiDraw.drawRegion(g, this.zbWelImage, this.titleRects[3], Sprite.TRANS_NONE, 34 + (this.menuRects[3].width << 1) + this.songRects[0].width + 35, 121);
        }

        if (this.menuState == 1) {
            UiDraw.drawRegion(g, this.zbWelImage, this.titleRects[3 + this.leftArrowPressed], Sprite.TRANS_MIRROR, 34 + (this.menuRects[3].width << 1) + 10 - (this.leftArrowPressed << 1), 129 + this.zbWelSprite.getHeight() - this.leftArrowPressed);
            UiDraw.drawRegion(g, this.zbWelImage, this.titleRects[3 + this.rightArrowPressed], Sprite.TRANS_NONE, 34 + (this.menuRects[3].width << 1) + this.songRects[0].width + 35, 129 + this.zbWelSprite.getHeight() - this.rightArrowPressed);
        } else {
            UiDraw.drawRegion(g, this.zbWelImage, this.titleRects[3], Sprite.TRANS_MIRROR, 34 + (this.menuRects[3].width << 1) + 10, 129 + this.zbWelSprite.getHeight());
            UiDraw.drawRegion(g, this.zbWelImage, this.titleRects[3], Sprite.TRANS_NONE, 34 + (this.menuRects[3].width << 1) + this.songRects[0].width + 35, 129 + this.zbWelSprite.getHeight());
        }

        if (this.menuState == 2) {
            UiDraw.drawRegion(g, this.zbWelImage, this.titleRects[3 + this.leftArrowPressed], Sprite.TRANS_MIRROR, 34 + (this.menuRects[3].width << 1) + 10 - (this.leftArrowPressed << 1), 135 + (this.zbWelSprite.getHeight() << 1) - this.leftArrowPressed);
            UiDraw.drawRegion(g, this.zbWelImage, this.titleRects[3 + this.rightArrowPressed], Sprite.TRANS_NONE, 34 + (this.menuRects[3].width << 1) + this.songRects[0].width + 35, 135 + (this.zbWelSprite.getHeight() << 1) - this.rightArrowPressed);
        } else {
            UiDraw.drawRegion(g, this.zbWelImage, this.titleRects[3], Sprite.TRANS_MIRROR, 34 + (this.menuRects[3].width << 1) + 10, 135 + (this.zbWelSprite.getHeight() << 1));
            UiDraw.drawRegion(g, this.zbWelImage, this.titleRects[3], Sprite.TRANS_NONE, 34 + (this.menuRects[3].width << 1) + this.songRects[0].width + 35, 135 + (this.zbWelSprite.getHeight() << 1));
        }

        // Song and venue names are centred on x = 34 + 2 × label width + 15 + (songRects[0].width
        // + 25) / 2, minus half their own width, so names of different lengths share one centre.
        UiDraw.drawRegion(g, this.labelImage, this.songRects[this.songIndex], Sprite.TRANS_NONE, 34 + (this.menuRects[3].width << 1) + 15 + (this.songRects[0].width + 25) / 2 - this.songRects[this.songIndex].width / 2, 121);
        // The venue name's y of h + 129 matches the venue row label.
        UiDraw.drawRegion(g, this.labelImage, this.venueRects[this.venueIndex], Sprite.TRANS_NONE, 34 + (this.menuRects[3].width << 1) + 15 + (this.songRects[0].width + 25) / 2 - this.venueRects[this.venueIndex].width / 2, this.zbWelSprite.getHeight() + 118 + 11);
        // The number of difficultyIconRects[0] icons is difficultyIndex + 1. The rest use
        // difficultyIconRects[1], drawn 2 px lower.
        if (this.difficultyIndex == 0) {
            UiDraw.drawRegion(g, this.zbWelImage, this.difficultyIconRects[0], Sprite.TRANS_NONE, 34 + (this.menuRects[3].width << 1) + 15 + (this.songRects[0].width + 25) / 2 - this.difficultyIconRects[0].width / 2 - this.difficultyIconRects[0].width - 5, 135 + (this.zbWelSprite.getHeight() << 1));
            UiDraw.drawRegion(g, this.zbWelImage, this.difficultyIconRects[1], Sprite.TRANS_NONE, 34 + (this.menuRects[3].width << 1) + 15 + (this.songRects[0].width + 25) / 2 - this.difficultyIconRects[1].width / 2, 135 + (this.zbWelSprite.getHeight() << 1) + 2);
            UiDraw.drawRegion(g, this.zbWelImage, this.difficultyIconRects[1], Sprite.TRANS_NONE, 34 + (this.menuRects[3].width << 1) + 15 + (this.songRects[0].width + 25) / 2 + this.difficultyIconRects[1].width / 2 + this.difficultyIconRects[1].width, 135 + (this.zbWelSprite.getHeight() << 1) + 2);
        } else if (this.difficultyIndex == 1) {
            UiDraw.drawRegion(g, this.zbWelImage, this.difficultyIconRects[0], Sprite.TRANS_NONE, 34 + (this.menuRects[3].width << 1) + 15 + (this.songRects[0].width + 25) / 2 - this.difficultyIconRects[0].width / 2 - this.difficultyIconRects[0].width - 5, 135 + (this.zbWelSprite.getHeight() << 1));
            UiDraw.drawRegion(g, this.zbWelImage, this.difficultyIconRects[0], Sprite.TRANS_NONE, 34 + (this.menuRects[3].width << 1) + 15 + (this.songRects[0].width + 25) / 2 - this.difficultyIconRects[0].width / 2, 135 + (this.zbWelSprite.getHeight() << 1));
            UiDraw.drawRegion(g, this.zbWelImage, this.difficultyIconRects[1], Sprite.TRANS_NONE, 34 + (this.menuRects[3].width << 1) + 15 + (this.songRects[0].width + 25) / 2 + this.difficultyIconRects[1].width / 2 + this.difficultyIconRects[1].width, 135 + (this.zbWelSprite.getHeight() << 1) + 2);
        } else if (this.difficultyIndex == 2) {
            UiDraw.drawRegion(g, this.zbWelImage, this.difficultyIconRects[0], Sprite.TRANS_NONE, 34 + (this.menuRects[3].width << 1) + 15 + (this.songRects[0].width + 25) / 2 - this.difficultyIconRects[0].width / 2 - this.difficultyIconRects[0].width - 5, 135 + (this.zbWelSprite.getHeight() << 1));
            UiDraw.drawRegion(g, this.zbWelImage, this.difficultyIconRects[0], Sprite.TRANS_NONE, 34 + (this.menuRects[3].width << 1) + 15 + (this.songRects[0].width + 25) / 2 - this.difficultyIconRects[0].width / 2, 135 + (this.zbWelSprite.getHeight() << 1));
            // The third filled icon is placed with difficultyIconRects[0].width, while the third
            // empty icon in the cases above uses difficultyIconRects[1] sizes.
            UiDraw.drawRegion(g, this.zbWelImage, this.difficultyIconRects[0], Sprite.TRANS_NONE, 34 + (this.menuRects[3].width << 1) + 15 + (this.songRects[0].width + 25) / 2 + this.difficultyIconRects[0].width, 135 + (this.zbWelSprite.getHeight() << 1));
        }

        // Centred under the start row at y = 3 × sprite height + 142.
        UiDraw.drawRegion(g, this.labelImage, this.titleRect, Sprite.TRANS_NONE, (this.screenWidth >> 1) - this.titleRect.width / 2, this.zbWelSprite.getHeight() * 3 + 118 + 24);
        // The hint line depends on the row. For the song row it repeats the unlock rule used by
        // select, so the locked message names the song before this one.
        if (this.menuState == 0) {
            String info = "已解锁";
            if (this.songIndex != 0) {
                if (MainScreen.freeClears[this.songIndex - 1] <= 0 && MainScreen.comboClears[this.songIndex - 1] <= 0 && MainScreen.highScoreClears[this.songIndex - 1] <= 0 && MainScreen.perfectClears[this.songIndex - 1] <= 0) {
                    info = (new StringBuffer("未解锁。需要完成《")).append(songTitles[this.songIndex - 1]).append("》歌曲。").toString();
                } else {
                    info = "已解锁";
                }
            }

            // Every hint is drawn with the same arguments, so all of them share one text area.
            UiDraw.drawWrappedText(g, info, 179, 0, 33, 234);
        } else if (this.menuState == 1) {
            UiDraw.drawWrappedText(g, (new StringBuffer("游戏将在“")).append(venueNames[this.venueIndex]).append("”场景进行。").toString(), 179, 0, 33, 234);
        } else if (this.menuState == 2) {
            String modeInfo = "";
            if (this.difficultyIndex == 0) {
                modeInfo = "音乐菜鸟，用4、5、6键进行游戏。";
            } else if (this.difficultyIndex == 1) {
                modeInfo = "音乐玩家，用1到6键进行游戏。";
            } else if (this.difficultyIndex == 2) {
                modeInfo = "音乐潮人，用1到9 键进行游戏。";
            }

            UiDraw.drawWrappedText(g, modeInfo, 179, 0, 33, 234);
        } else if (this.menuState == 3) {
            String info;
            if (this.songIndex != 0) {
                if (this.songUnlocked) {
                    info = "请按确定键或5键开始游戏。";
                    UiDraw.drawWrappedText(g, info, 179, 0, 33, 234);
                } else {
                    info = (new StringBuffer("请先通过《")).append(songTitles[this.songIndex - 1]).append("》歌曲!").toString();
                    UiDraw.drawWrappedText(g, info, 179, 0, 33, 234);
                }
            } else if (this.songIndex == 0) {
                info = "请按确定键或5键开始游戏。";
                UiDraw.drawWrappedText(g, info, 179, 0, 33, 234);
            }
        }

        // The base paint runs last, so anything it draws lands on top of the menu.
        super.paint(g);
    }
}
