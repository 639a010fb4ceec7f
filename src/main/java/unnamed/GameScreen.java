/*
 * Runs one play session of a rhythm stage and the result screens that follow it. load fetches
 * images, builds the background actors and the effect sequences, resets the counters, and then
 * either starts a tutorial or loads the level through UiDraw. startTimers then starts the music
 * and the finish timer. Each judged note reaches onHit, which updates the static counters, score,
 * combo and life, and may end the game; gameOver and finishStage both lead to endGame, which stops
 * the music and swaps in the end-of-game actors. After that, paint and onKeyPressed step through
 * state: the results panel, a yes/no rank prompt and name entry, until exitToNext returns to the
 * setup scene. Score, life, grade and the hit counts are static, so getScore, getGrade and
 * finalScoreCalc report the last session after the screen is gone.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

import com.game.ConfigReader;
import com.game.GameEngine;

public final class GameScreen extends LoadableScreen implements Blinkable, PlayerListener {
   /**
    * Shared across instances and set by playSong. endGame stops, deallocates and closes it, and
    * exitToNext closes it when the engine is paused. Null means there is no music to control, and
    * every media call here checks for that first.
    */
   private static Player mediaPlayer;
   /**
    * Chooses the config column in scoreFor and onHit: 0 easy, 1 normal, 2 hard. Any other value
    * makes every score and every life change 0.
    */
   private static byte difficulty = 0;
   /**
    * Decides in onHit which results end the game. It also makes finishStage fail any grade but 0
    * when it is 3, and picks the multiplier in finalScoreCalc.
    */
   private static byte gameMode;
   /**
    * Rank prompt text built in onKeyPressed from the song title and the rank; paint wraps it into
    * the state 1 box.
    */
   private String message = "";
   /**
    * Must stay between 0 and 3, because it indexes the four-entry actor position tables. It also
    * picks the background in load, drawStageBackground and unload.
    */
   private int stage = 0;
   /**
    * The plate and track images are fetched in load and set to null in unload, so they hold images
    * only between those two calls.
    */
   public static Image imagePlate;
   public static Image imagePlateIdle;
   public static Image imagePlateActive;
   public static Image imagePlateActiveIdle;
   public static Image imageTrackShapes;
   public static Image imageTrack;
   private static Image imageBall;
   private static Image imageStage;
   private static Image imageHud;
   private static Image imageDigits;
   private static Image imageBoy;
   private static Image imageGrades;
   private static Image imageEffect;
   private Image imageVolume = null;
   /**
    * Four frames side by side in the ball image, cycled by ballSprite.
    */
   public static Rect[] ballRects;
   /**
    * Entry 2's height decides how far below the title image the results panel starts.
    */
   public static Rect[] cardRects;
   public static Rect[] titleRects;
   private static Rect[] pauseRects;
   /**
    * All five are cut from imageHud: 0 is the top strip, 1 the bottom strip, 2 and 3 the left and
    * right edge tiles, and lifeBarIndex is the life bar.
    */
   private static Rect[] panelRects;
   /**
    * Entries 0 to 9 are the score digits, 10 to 19 the combo digits in a second style, and 20 the
    * sign drawn left of the combo.
    */
   private static Rect[] digitRects;
   private static Rect[] smallIconRects;
   /**
    * One badge per grade from 0 to 4, looked up as gradeRects[grade].
    */
   private static Rect[] gradeRects;
   /**
    * Filled at the indices named by the byte fields below; each shape has one plain region and one
    * region suffixed Active.
    */
   public static Rect[] trackShapeRects;
   public static AnimatedSprite ballSprite;
   /**
    * Index of the life-bar region inside panelRects; drawLifeBar reads the same slot.
    */
   private static int lifeBarIndex = 4;
   /**
    * Ceiling for life and its starting value in load. addLife clamps to it, and drawLifeBar
    * divides by it.
    */
   private static int maxLife;
   /**
    * Points per result and difficulty, read once from the score config. A key whose value does not
    * parse becomes 0.
    */
   private static final int scoreLostEasy;
   private static final int scoreBadEasy;
   private static final int scoreCoolEasy;
   private static final int scorePerfectEasy;
   private static final int scorePerfectHard;
   private static final int scoreCoolHard;
   private static final int scoreBadHard;
   private static final int scoreLostHard;
   private static final int scorePerfectNormal;
   private static final int scoreCoolNormal;
   private static final int scoreBadNormal;
   private static final int scoreLostNormal;
   /**
    * Amounts that onHit passes to addLife for each result and difficulty. Any change that drives
    * life below zero ends the game.
    */
   private static final int lifeLostEasy;
   private static final int lifeBadEasy;
   private static final int lifeCoolEasy;
   private static final int lifePerfectEasy;
   private static final int lifeLostNormal;
   private static final int lifeBadNormal;
   private static final int lifeCoolNormal;
   private static final int lifePerfectNormal;
   private static final int lifeLostHard;
   private static final int lifeBadHard;
   private static final int lifeCoolHard;
   private static final int lifePerfectHard;
   /**
    * Static, so it outlives unload and getScore still reads it after the session; load resets it
    * to 0.
    */
   private static int score;
   /**
    * Ranges up to maxLife; addLife calls gameOver once it drops below 0, while exactly 0 keeps the
    * game running.
    */
   private static int life;
   /**
    * Background sheet for the current stage. Animation 0 is drawn behind the actors, and for
    * stages 0 and 3 animation 1 is drawn over them.
    */
   private SpriteSheet stageSprite;
   /**
    * Given through setLastNoteTime; startTimers adds finishDelay to it to time the finish task.
    */
   private int lastNoteTime;
   private int screenWidth;
   private int screenHeight;
   /**
    * True between pauseGame and resumeGame; it routes keys to the pause menu and makes paint draw
    * that menu.
    */
   private boolean pauseFlag;
   /**
    * Size of the pause menu box, centred on the screen in drawPauseMenu.
    */
   private int panelWidth = 180;
   private int panelHeight = 100;
   /**
    * Kept between 0 and 100 and moved by volumeStep in the pause menu. Being static, it carries
    * over to the next session, where startTimers applies it.
    */
   private static int volume = 60;
   private int volumeStep = 20;
   /**
    * Selected pause menu row: 0 is volume, 1 is exit. Up and down wrap between the two rows.
    */
   private byte menuIndex;
   private SpriteSheet boysSprite;
   private SpriteSequence firstActor;
   private SpriteSequence secondActor;
   private SpriteSequence thirdActor;
   /**
    * Actor coordinates indexed by stage; resetActors and resetActorsToEnd copy the entry for the
    * current stage into the sprites.
    */
   private int[] firstActorX = {97, 86, 100, 86};
   private int[] firstActorY = {225, 246, 234, 235};
   private int[] secondActorX = {134, 134, 151, 137};
   private int[] secondActorY = {229, 244, 237, 238};
   private int[] thirdActorX = {197, 197, 200, 197};
   private int[] thirdActorY = {228, 247, 239, 239};
   /**
    * Length of the current unbroken run of non-lost hits, minus one: the first hit after a loss
    * only sets comboStarted.
    */
   private int combo;
   /**
    * Right edge of the score digits; drawScore sets it to 167 on every paint.
    */
   private int scoreX;
   /**
    * Top-left corner of the life bar. drawLifeBar draws it 2 px below lifeY.
    */
   private int lifeX;
   private int lifeY;
   /**
    * Set once by endGame and reset by load. It stops endGame from running twice and switches paint
    * and key handling to the result states.
    */
   private boolean finished;
   /**
    * Together with otherNoteCount, gives the note total that computeGrade uses for the best
    * possible score.
    */
   private int ringCount;
   private int holdScoreTotal;
   private int otherNoteCount;
   private static InputStream songStream;
   /**
    * Level resource that load hands to UiDraw.loadLevel; when it is null, no level is loaded.
    */
   private static String songPath = "/jalpas/jalpa1.txt";
   /**
    * Index into shakeSteps, with shakeStepTime marking when that step began; onHit rewinds both on
    * a lost hit.
    */
   private int shakeStep;
   private long shakeStepTime;
   /**
    * True while this screen is scheduled as the shake task.
    */
   private boolean shaking;
   // screen shake steps: x offset, y offset, duration in ms
   private int[][] shakeSteps;
   /**
    * Current shake offset. Only the stage background is translated by it, so the HUD stays still.
    */
   private int shakeX;
   private int shakeY;
   private int inputCounter = 0;
   /**
    * True when the session ended in failure. It selects the lost actors and the game-over image,
    * and blocks the rank prompt.
    */
   private boolean gameOver;
   /**
    * Number of letters in the entered name; the buffer, cursor clamp and paint loop all use it.
    */
   private int nameLength = 3;
   /**
    * Static, so getName can read the entered name after the screen changes. Entering state 2
    * refills it with nameLength copies of 'a'.
    */
   private static StringBuffer nameBuffer = new StringBuffer();
   /**
    * Letter under the cursor, clamped to 0 through nameLength - 1.
    */
   private int cursorIndex = 0;
   /**
    * 0 is best and 4 is worst; it is set by finishStage and read by paint and getGrade.
    */
   private static int grade;
   private boolean comboStarted;
   /**
    * Only read once finished is set: 0 is results, 1 is the rank prompt, 2 is name entry.
    */
   private int state;
   /**
    * 0 highlights yes, 1 highlights no.
    */
   private int yesNoSelection;
   private boolean cursorVisible = true;
   private int cursorColor = 65280;
   /**
    * Position within the pressed key's letter group. Together with lastKey it implements multi-tap
    * entry.
    */
   private int charIndex;
   /**
    * Compared with System.currentTimeMillis, which is far larger than 1000, so the cursor state
    * flips on the first name-entry frame.
    */
   private long blinkDeadline = 1000L;
   /**
    * Longest run paid out so far by flushScore, shown as the last result row.
    */
   private int maxCombo;
   private int lastKey;
   /**
    * Non-null while a tutorial owns the screen; once it reports ready, it takes every key press
    * and release.
    */
   private TutorialScreen tutorial;
   /**
    * Delay in ms before resultsTask runs, counted from endGame.
    */
   private int resultsDelay = 2500;
   /**
    * Set through showResults. Until then a finished screen draws only the frozen HUD and ignores
    * keys in state 0.
    */
   private boolean resultsShown = false;
   /**
    * Multi-tap groups for keys 1 to 9; the group index is the key's digit minus 1, and each group
    * ends with the digit itself.
    */
   private static char[][] keypadChars = new char[][]{{'1'}, {'a', 'b', 'c', '2'}, {'d', 'e', 'f', '3'}, {'g', 'h', 'i', '4'}, {'j', 'k', 'l', '5'}, {'m', 'n', 'o', '6'}, {'p', 'q', 'r', 's', '7'}, {'t', 'u', 'v', '8'}, {'w', 'x', 'y', 'z', '9'}};
   /**
    * Per-result tallies for the results panel. Static, reset in load.
    */
   private static int countBad;
   private static int countCool;
   private static int countPerfect;
   private static int countLost;
   /**
    * Overlay widgets painted above everything; every access in addWidget and paintChildren locks
    * on the vector.
    */
   private Vector children;
   /**
    * Counts every onHit call. Modes 1 and 2 compare it with combo and countPerfect.
    */
   private int totalHits;
   /**
    * Extra ms after lastNoteTime before the finish task fires.
    */
   private int finishDelay = 10000;
   /**
    * Created in startTimers and cancelled by clearAll, so leaving the screen stops it.
    */
   private Blinkable finishTask;
   /**
    * Three actor sets, one per phase, built in load. resetActors copies one set into firstActor,
    * secondActor and thirdActor.
    */
   private SpriteSequence firstLostActor;
   private SpriteSequence secondLostActor;
   private SpriteSequence thirdLostActor;
   private SpriteSequence firstClearedActor;
   private SpriteSequence secondClearedActor;
   private SpriteSequence thirdClearedActor;
   private SpriteSequence firstPlayingActor;
   private SpriteSequence secondPlayingActor;
   private SpriteSequence thirdPlayingActor;
   /**
    * Created once in the constructor and scheduled by endGame.
    */
   private Blinkable resultsTask;
   public static SpriteSheet effectSprite;
   private SpriteSheet loopSprite;
   /**
    * Built in load, started and stopped through startLoopActor and stopLoopActor.
    */
   public static SpriteSequence loopActor;
   /**
    * Indices into the track-shape regions: for each Ball track shape (horizontal, vertical, arc,
    * wide, tall) one region for variant 0 and one for variant 1.
    */
   public static byte verticalShape = 0;
   public static byte horizontalShape = 1;
   public static byte horizontalShapeActive = 2;
   public static byte wideShape = 3;
   public static byte wideShapeActive = 4;
   public static byte tallShape = 5;
   public static byte tallShapeActive = 6;
   public static byte verticalShapeActive = 7;
   public static byte arcShapeActive = 8;
   public static byte arcShape = 9;
   /**
    * Frame tiles cut by panelCells and drawn as the results panel border.
    */
   private Image imagePanel = null;
   private Image imageGameOver = null;
   private Image imageLoop;
   private SpriteSheet failSprite;
   private Image imageFail;
   public static SpriteSequence badEffect;
   public static SpriteSequence coolEffect;
   public static SpriteSequence perfectEffect;
   public static SpriteSequence lostEffect;
   /**
    * Regions of imagePanel that UiDraw.drawFramedPanel uses to build the 180 by 160 results frame.
    */
   private Rect[] panelCells = new Rect[4];
   private Image imageResultLabels = null;
   /**
    * Entries 0 to 4 label the perfect, cool, bad, lost and max-combo rows; entry 5 is the heading
    * above the grade badge.
    */
   private Rect[] labelRects = new Rect[6];
   /**
    * Five volume bars of rising height. drawPauseMenu shows bar i once the volume reaches (i + 1)
    * * 20, and the pointer handler maps a tap on bar i to that level.
    */
   private static Rect[] volumeCells;
   /**
    * Factors that finalScoreCalc applies for game modes 3, 1 and 2.
    */
   private static byte mode3Multiplier;
   private static byte mode1Multiplier;
   private static byte mode2Multiplier;

   static {
      cardRects = new Rect[15];
      cardRects[0] = new Rect(45, 5, 107, 34);
      cardRects[1] = new Rect(107, 5, 169, 35);
      cardRects[2] = new Rect(0, 0, 77, 34);
      cardRects[3] = new Rect(80, 41, 137, 99);
      cardRects[7] = new Rect(42, 47, 80, 87);
      cardRects[12] = new Rect(219, 41, 247, 69);
      cardRects[4] = new Rect(137, 35, 162, 71);
      cardRects[5] = new Rect(139, 72, 158, 99);
      cardRects[14] = new Rect(21, 36, 36, 57);
      cardRects[6] = new Rect(162, 41, 219, 100);
      cardRects[8] = new Rect(0, 60, 42, 100);
      cardRects[13] = new Rect(219, 70, 246, 97);
      cardRects[9] = new Rect(14, 0, 44, 32);
      cardRects[10] = new Rect(12, 0, 39, 29);
      cardRects[11] = new Rect(0, 8, 12, 21);
      titleRects = new Rect[5];
      titleRects[0] = new Rect(89, 34, 104, 63);
      titleRects[1] = new Rect(78, 0, 109, 30);
      titleRects[2] = new Rect(6, 0, 78, 72);
      titleRects[3] = new Rect(0, 74, 40, 124);
      titleRects[4] = new Rect(41, 66, 112, 127);
      trackShapeRects = new Rect[10];
      trackShapeRects[verticalShape] = new Rect(2, 10, 30, 128);
      trackShapeRects[horizontalShape] = new Rect(36, 2, 154, 30);
      trackShapeRects[horizontalShapeActive] = new Rect(36, 34, 154, 62);
      trackShapeRects[wideShape] = new Rect(33, 64, 156, 98);
      trackShapeRects[wideShapeActive] = new Rect(33, 100, 156, 133);
      trackShapeRects[tallShape] = new Rect(158, 6, 192, 129);
      trackShapeRects[tallShapeActive] = new Rect(196, 8, 229, 131);
      trackShapeRects[verticalShapeActive] = new Rect(232, 10, 260, 128);
      trackShapeRects[arcShapeActive] = new Rect(14, 137, 92, 204);
      trackShapeRects[arcShape] = new Rect(96, 137, 174, 204);
      ballRects = new Rect[4];
      ballRects[0] = new Rect(0, 0, 22, 22);
      ballRects[1] = new Rect(23, 0, 45, 22);
      ballRects[2] = new Rect(46, 0, 68, 22);
      ballRects[3] = new Rect(69, 0, 91, 22);
      pauseRects = new Rect[5];
      pauseRects[0] = new Rect(0, 0, 13, 13);
      pauseRects[1] = new Rect(14, 0, 23, 9);
      pauseRects[2] = new Rect(24, 0, 31, 7);
      pauseRects[3] = new Rect(23, 9, 27, 13);
      pauseRects[4] = new Rect(14, 10, 17, 13);
      panelRects = new Rect[5];
      panelRects[0] = new Rect(0, 0, 240, 64);
      panelRects[1] = new Rect(0, 70, 240, 127);
      panelRects[2] = new Rect(0, 64, 4, 89);
      panelRects[3] = new Rect(236, 64, 240, 88);
      panelRects[lifeBarIndex] = new Rect(2, 131, 117, 139);
      digitRects = new Rect[21];
      digitRects[0] = new Rect(52, 16, 63, 31);
      digitRects[1] = new Rect(0, 16, 8, 30);
      digitRects[2] = new Rect(0, 0, 14, 14);
      digitRects[3] = new Rect(15, 0, 28, 14);
      digitRects[4] = new Rect(29, 0, 42, 14);
      digitRects[5] = new Rect(42, 0, 55, 14);
      digitRects[6] = new Rect(56, 0, 68, 14);
      digitRects[7] = new Rect(11, 16, 23, 30);
      digitRects[8] = new Rect(24, 16, 36, 30);
      digitRects[9] = new Rect(38, 16, 50, 31);
      digitRects[10] = new Rect(125, 0, 137, 14);
      digitRects[11] = new Rect(64, 17, 73, 31);
      digitRects[12] = new Rect(73, 17, 86, 31);
      digitRects[13] = new Rect(86, 17, 99, 31);
      digitRects[14] = new Rect(98, 0, 110, 14);
      digitRects[15] = new Rect(83, 0, 96, 14);
      digitRects[16] = new Rect(100, 16, 111, 30);
      digitRects[17] = new Rect(112, 0, 123, 14);
      digitRects[18] = new Rect(112, 16, 124, 30);
      digitRects[19] = new Rect(125, 16, 137, 30);
      digitRects[20] = new Rect(69, 2, 82, 14);
      smallIconRects = new Rect[3];
      smallIconRects[0] = new Rect(0, 0, 25, 25);
      smallIconRects[1] = new Rect(0, 17, 2, 25);
      smallIconRects[2] = new Rect(16, 0, 25, 2);
      gradeRects = new Rect[5];
      gradeRects[0] = new Rect(0, 1, 24, 49);
      gradeRects[1] = new Rect(29, 0, 53, 47);
      gradeRects[2] = new Rect(53, 2, 83, 49);
      gradeRects[3] = new Rect(88, 2, 111, 49);
      gradeRects[4] = new Rect(112, 2, 143, 49);
      // The score and life tables are read once per class load; a later edit to the config has no
      // effect until the class is loaded again.
      ConfigReader config = new ConfigReader();
      config.load("/cfgs/ScoreConfig.txt");
      scoreLostEasy = readInt(config, "score_lost_easy");
      scoreBadEasy = readInt(config, "score_bad_easy");
      scoreCoolEasy = readInt(config, "score_cool_easy");
      scorePerfectEasy = readInt(config, "score_perfect_easy");
      scoreLostNormal = readInt(config, "score_lost_normal");
      scoreBadNormal = readInt(config, "score_bad_normal");
      scoreCoolNormal = readInt(config, "score_cool_normal");
      scorePerfectNormal = readInt(config, "score_perfect_normal");
      scoreLostHard = readInt(config, "score_lost_hard");
      scoreBadHard = readInt(config, "score_bad_hard");
      scoreCoolHard = readInt(config, "score_cool_hard");
      scorePerfectHard = readInt(config, "score_perfect_hard");
      lifeLostEasy = readInt(config, "life_lost_easy");
      lifeBadEasy = readInt(config, "life_bad_easy");
      lifeCoolEasy = readInt(config, "life_cool_easy");
      lifePerfectEasy = readInt(config, "life_perfect_easy");
      lifeLostNormal = readInt(config, "life_lost_normal");
      lifeBadNormal = readInt(config, "life_bad_normal");
      lifeCoolNormal = readInt(config, "life_cool_normal");
      lifePerfectNormal = readInt(config, "life_perfect_normal");
      lifeLostHard = readInt(config, "life_lost_hard");
      lifeBadHard = readInt(config, "life_bad_hard");
      lifeCoolHard = readInt(config, "life_cool_hard");
      lifePerfectHard = readInt(config, "life_perfect_hard");
      // maxLife is a divisor in drawLifeBar, so the config must give it a positive value.
      maxLife = readInt(config, "maxLife");
      volumeCells = new Rect[5];
      volumeCells[0] = new Rect(2, 222, 12, 235);
      volumeCells[1] = new Rect(14, 220, 24, 235);
      volumeCells[2] = new Rect(26, 218, 36, 235);
      volumeCells[3] = new Rect(38, 216, 48, 235);
      volumeCells[4] = new Rect(50, 214, 60, 235);
      // Only finalScoreCalc reads these multipliers.
      mode3Multiplier = 5;
      mode1Multiplier = 3;
      mode2Multiplier = 10;
   }

   /**
    * Integer.parseInt throws on a null or non-numeric value; the trace is printed and 0 is
    * returned, so a bad key quietly yields no points or no life change.
    */
   private static int readInt(ConfigReader config, String key) {
      try {
         return Integer.parseInt(config.get(key));
      } catch (Exception e) {
         e.printStackTrace();
         return 0;
      }
   }

   /**
    * Adds an overlay drawn by paintChildren above everything else. An AnimatedSprite is scheduled
    * at its own tick interval if it is not already running; a widget already in the list is not
    * added twice.
    */
   public final void addWidget(LayoutBox widget) {
      synchronized(this.children) {
         AnimatedSprite sprite;
         // Scheduling comes before the duplicate check, so re-adding a listed sprite that has
         // stopped restarts it without adding a second entry.
         if (widget instanceof AnimatedSprite && !TaskScheduler.isScheduled(sprite = (AnimatedSprite)widget)) {
            TaskScheduler.schedule(sprite, sprite.getTickInterval());
         }

         if (this.children.contains(widget)) {
            return;
         }

         this.children.addElement(widget);
      }
   }

   /**
    * Cancels the scheduled children before emptying the list, so no removed overlay keeps ticking.
    */
   public final void clearAllChildren() {
      int size = this.children.size();

      for(int i = 0; i < size; ++i) {
         Object child;
         if ((child = this.children.elementAt(i)) instanceof Blinkable) {
            TaskScheduler.cancel((Blinkable)child);
         }
      }

      this.children.removeAllElements();
   }

   /**
    * computeGrade divides by a total built from ringCount and otherNoteCount, so these setters
    * must run before the stage finishes.
    */
   public final void setRingCount(int ringCount) {
      this.ringCount = ringCount;
   }

   public final void setOtherNoteCount(int otherNoteCount) {
      this.otherNoteCount = otherNoteCount;
   }

   public final void setLastNoteTime(int lastNoteTime) {
      this.lastNoteTime = lastNoteTime;
   }

   public final void setHoldScoreTotal(int holdScoreTotal) {
      this.holdScoreTotal = holdScoreTotal;
   }

   /**
    * Static, used by onHit for each result and by flushScore for combo payouts.
    */
   public static void addScore(int amount) {
      score += amount;
   }

   public final void setStage(int stage) {
      this.stage = stage;
   }

   /**
    * Chooses the three background actors for the current phase: the playing set while playing, the
    * lost set after a game over, the cleared set after a cleared stage. The caller must set finished
    * and gameOver first.
    */
   private void resetActors() {
      // The old actors are cancelled before the swap, so only the new set ticks.
      TaskScheduler.cancel(this.firstActor);
      this.firstActor = null;
      TaskScheduler.cancel(this.secondActor);
      this.secondActor = null;
      TaskScheduler.cancel(this.thirdActor);
      this.thirdActor = null;
      if (this.finished) {
         if (this.gameOver) {
            this.firstActor = this.firstLostActor;
            this.secondActor = this.secondLostActor;
            this.thirdActor = this.thirdLostActor;
         } else {
            this.firstActor = this.firstClearedActor;
            this.secondActor = this.secondClearedActor;
            this.thirdActor = this.thirdClearedActor;
         }
      } else {
         this.firstActor = this.firstPlayingActor;
         this.secondActor = this.secondPlayingActor;
         this.thirdActor = this.thirdPlayingActor;
      }

      // Positions come from the current stage, so stage must already be set.
      this.secondActor.setPosition(this.secondActorX[this.stage], this.secondActorY[this.stage]);
      this.firstActor.setPosition(this.firstActorX[this.stage], this.firstActorY[this.stage]);
      this.thirdActor.setPosition(this.thirdActorX[this.stage], this.thirdActorY[this.stage]);
      TaskScheduler.schedule(this.firstActor, this.firstActor.getTickInterval());
      TaskScheduler.schedule(this.secondActor, this.secondActor.getTickInterval());
      TaskScheduler.schedule(this.thirdActor, this.thirdActor.getTickInterval());
   }

   /**
    * Same as resetActors, but always takes the cleared-stage set.
    */
   public final void resetActorsToEnd() {
      TaskScheduler.cancel(this.firstActor);
      this.firstActor = null;
      TaskScheduler.cancel(this.secondActor);
      this.secondActor = null;
      TaskScheduler.cancel(this.thirdActor);
      this.thirdActor = null;
      this.firstActor = this.firstClearedActor;
      this.secondActor = this.secondClearedActor;
      this.thirdActor = this.thirdClearedActor;
      this.secondActor.setPosition(this.secondActorX[this.stage], this.secondActorY[this.stage]);
      this.firstActor.setPosition(this.firstActorX[this.stage], this.firstActorY[this.stage]);
      this.thirdActor.setPosition(this.thirdActorX[this.stage], this.thirdActorY[this.stage]);
      TaskScheduler.schedule(this.firstActor, this.firstActor.getTickInterval());
      TaskScheduler.schedule(this.secondActor, this.secondActor.getTickInterval());
      TaskScheduler.schedule(this.thirdActor, this.thirdActor.getTickInterval());
   }

   /**
    * Life is clamped at maxLife, and only a value below zero ends the game. With life 5, a change
    * of -5 leaves 0 and play goes on, while -6 gives -1 and calls gameOver.
    */
   public final void addLife(int amount) {
      if ((life += amount) > maxLife) {
         life = maxLife;
      }

      if (life < 0) {
         this.gameOver();
      }

   }

   /**
    * The flag is set before endGame so that resetActors picks the lost actor set.
    */
   private void gameOver() {
      this.gameOver = true;
      this.endGame();
   }

   /**
    * Shared end of every session; finished makes a second call return at once.
    */
   private void endGame() {
      if (this.finished) {
         return;
      }

      // Starts the result-screen timer (resultsDelay, 2500 ms) before the play tasks are cleared.
      TaskScheduler.schedule(this.resultsTask, this.resultsDelay);
      // finished must be true before resetActors at the end, so the end-of-game actors are chosen
      // instead of the playing ones.
      this.finished = true;
      // Pays out the run still open at the end, so the final score and maxCombo include it.
      this.flushScore();
      this.clearAll();
      if (mediaPlayer != null) {
         try {
            mediaPlayer.stop();
         } catch (MediaException e) {
            e.printStackTrace();
         }

         // The player is stopped, then released, closed and dropped, so pause, resume and
         // setVolume skip it afterwards.
         mediaPlayer.deallocate();
         mediaPlayer.close();
      }

      mediaPlayer = null;
      // Runs last, after finished and gameOver hold their final values.
      this.resetActors();
   }

   /**
    * Cancels every scheduled TimedWidget, drops all layered widgets and stops the finish task, so
    * nothing from play fires after the session ends.
    */
   private void clearAll() {
      for(Blinkable task = TaskScheduler.first(); task != null; task = TaskScheduler.next()) {
         if (task instanceof TimedWidget) {
            TaskScheduler.cancel(task);
         }
      }

      // Removing the widgets goes through removeWidget, which hands pooled types back to
      // ObjectPool.
      this.removeAllWidgets();
      TaskScheduler.cancel(this.finishTask);
   }

   /**
    * A run earns 100 points per step only when it beats maxCombo. With maxCombo 4 and combo 7, 700
    * is added and maxCombo becomes 7; a later run of 5 adds nothing.
    */
   private void flushScore() {
      if (this.maxCombo < this.combo) {
         addScore(this.combo * 100);
         this.maxCombo = this.combo;
      }

   }

   public static int getScore() {
      return score;
   }

   public static int getGrade() {
      return grade;
   }

   /**
    * Stops the music before pausing all scheduled tasks, then notifies each GameWidget layer
    * through onPause.
    */
   public final void pauseGame() {
      if (mediaPlayer != null) {
         try {
            mediaPlayer.stop();
         } catch (MediaException e) {
            e.printStackTrace();
         }
      }

      // Tasks freeze only after the music has been stopped; the widgets are told afterwards so
      // they can save their timing.
      TaskScheduler.beginPause();
      int count = this.getWidgetCount();

      for(int i = 0; i < count; ++i) {
         LayoutBox widget;
         if ((widget = this.getWidget(i)) instanceof GameWidget) {
            ((GameWidget)widget).onPause();
         }
      }

      this.pauseFlag = true;
   }

   /**
    * Mirror of pauseGame: restarts the music, resumes the tasks and calls onResume on each
    * GameWidget.
    */
   public final void resumeGame() {
      if (mediaPlayer != null) {
         try {
            mediaPlayer.start();
         } catch (MediaException e) {
            e.printStackTrace();
         }
      }

      TaskScheduler.endPause();
      int count = this.getWidgetCount();

      for(int i = 0; i < count; ++i) {
         LayoutBox widget;
         if ((widget = this.getWidget(i)) instanceof GameWidget) {
            ((GameWidget)widget).onResume();
         }
      }

      this.pauseFlag = false;
   }

   /**
    * Builds the per-instance layout tables, the shake table, the overlay list and the results
    * task. Images and sprites come later, in load.
    */
   public GameScreen() {
      this.panelCells[3] = new Rect(0, 0, 18, 17);
      this.panelCells[2] = new Rect(0, 2, 3, 17);
      this.panelCells[1] = new Rect(3, 0, 18, 1);
      this.panelCells[0] = new Rect(19, 0, 28, 9);
      this.labelRects[0] = new Rect(37, 0, 73, 19);
      this.labelRects[1] = new Rect(0, 42, 37, 61);
      this.labelRects[2] = new Rect(0, 20, 36, 39);
      this.labelRects[3] = new Rect(37, 20, 73, 39);
      this.labelRects[4] = new Rect(0, 0, 36, 19);
      this.labelRects[5] = new Rect(37, 40, 82, 63);
      // Four 2 px diagonal offsets, then a return to 0, repeated twice, each lasting 25 ms: about
      // 250 ms of shake in total.
      int[][] path = new int[][]{{2, 2, 25}, {-2, 2, 25}, {-2, -2, 25}, {2, -2, 25}, {0, 0, 25}, {2, 2, 25}, {-2, 2, 25}, {-2, -2, 25}, {2, -2, 25}, {0, 0, 25}};
      // Copies the table step by step into the field that tick walks.
      this.shakeSteps = new int[path.length][3];

      for(int i = 0; i < this.shakeSteps.length; ++i) {
         for(int j = 0; j < this.shakeSteps[i].length; ++j) {
            this.shakeSteps[i][j] = path[i][j];
         }
      }

      this.lifeX = 56;
      this.lifeY = 27;
      this.children = new Vector<>();
      // Created once here, so endGame can schedule it without building a new task.
      this.resultsTask = new ToggleCallback(this);
   }

   /**
    * Each GameWidget is scheduled with a zero delay as soon as it is layered, unless it is already
    * running.
    */
   public final void addWidget(LayoutBox widget, int layer) {
      super.addWidget(widget, layer);
      GameWidget gameWidget;
      if (widget instanceof GameWidget && !TaskScheduler.isScheduled(gameWidget = (GameWidget)widget)) {
         TaskScheduler.schedule(gameWidget, 0);
      }

   }

   /**
    * Cancels the widget's task, then returns pooled kinds to ObjectPool. TimedWidget and
    * RingOverlay are checked first and are only cancelled.
    */
   public final void removeWidget(LayoutBox widget) {
      super.removeWidget(widget);
      if (widget instanceof GameWidget) {
         GameWidget gameWidget = (GameWidget)widget;
         TaskScheduler.cancel(gameWidget);
         if (gameWidget instanceof TimedWidget || gameWidget instanceof RingOverlay) {
            return;
         }

         if (gameWidget instanceof RingTarget) {
            ObjectPool.releaseRingTarget((RingTarget)gameWidget);
            return;
         }

         if (gameWidget instanceof Ball) {
            ObjectPool.releaseBall((Ball)gameWidget);
            return;
         }

         if (gameWidget instanceof BurstEffect) {
            ObjectPool.releaseBurstEffect((BurstEffect)gameWidget);
         }
      }

   }

   /**
    * Does nothing; animation runs through the TaskScheduler tasks scheduled in this class.
    */
   public final void update() {
   }

   /**
    * Starts a session and must run before startTimers, since it loads the level and resets score,
    * life, counts, combo and the result flags. resetActors runs last, because it needs stage,
    * finished and gameOver in place.
    */
   public final void load() {
      imagePlate = ImageCache.getImage(ImageIds.gameButton);
      imagePlateActiveIdle = ImageCache.getImage(ImageIds.gameButton2);
      imagePlateIdle = ImageCache.getImage(ImageIds.gameButtonAlt1);
      imagePlateActive = ImageCache.getImage(ImageIds.gameButtonAlt2);
      imageTrackShapes = ImageCache.getImage(ImageIds.gameTrackShapes);
      this.imageGameOver = ImageCache.getImage(ImageIds.gamePrint);
      // These two images are fetched but not kept here; unload releases both, keeping the cache
      // calls balanced.
      ImageCache.getImage(ImageIds.gamePrintAlt);
      imageTrack = ImageCache.getImage(ImageIds.gameTrack);
      imageBall = ImageCache.getImage(ImageIds.gameBall);
      imageHud = ImageCache.getImage(ImageIds.musicScreen);
      imageDigits = ImageCache.getImage(ImageIds.gameNumbers);
      imageBoy = ImageCache.getImage(ImageIds.gameBoys);
      ImageCache.getImage(ImageIds.settingMenuFrame);
      imageGrades = ImageCache.getImage(ImageIds.gameGrades);
      this.imageVolume = ImageCache.getImage(ImageIds.beginUiFrame);
      imageEffect = ImageCache.getImage(ImageIds.failImage);
      this.imageFail = ImageCache.getImage(ImageIds.comboImage);
      this.imageLoop = ImageCache.getImage(ImageIds.caImage);
      this.imagePanel = ImageCache.getImage(ImageIds.text4Image);
      this.imageResultLabels = ImageCache.getImage(ImageIds.loopShow);
      // Each actor pairs a list of frame times with frame references into the boys sheet; playing,
      // lost and cleared sets are built up front so endGame only has to swap them.
      this.boysSprite = new SpriteSheet("/gameing/boys/boys.sprite", imageBoy);
      this.firstLostActor = new SpriteSequence(this.boysSprite, new int[]{145, 150}, new int[][]{{1, 0}, {1, 1}});
      this.secondLostActor = new SpriteSequence(this.boysSprite, new int[]{130, 130, 130, 130}, new int[][]{{5, 0}, {5, 1}, {5, 2}, {5, 3}});
      this.thirdLostActor = new SpriteSequence(this.boysSprite, new int[]{140, 140}, new int[][]{{3, 0}, {3, 1}, {3, 2}});
      this.firstClearedActor = new SpriteSequence(this.boysSprite, new int[]{150, 140}, new int[][]{{0, 0}, {0, 1}});
      this.secondClearedActor = new SpriteSequence(this.boysSprite, new int[]{150, 140}, new int[][]{{4, 0}, {4, 1}});
      this.thirdClearedActor = new SpriteSequence(this.boysSprite, new int[]{140, 140}, new int[][]{{2, 0}, {2, 1}});
      this.firstPlayingActor = new SpriteSequence(this.boysSprite, new int[]{150, 145}, new int[][]{{6, 0}, {6, 1}});
      this.secondPlayingActor = new SpriteSequence(this.boysSprite, new int[]{140, 150}, new int[][]{{7, 0}, {7, 1}});
      this.thirdPlayingActor = new SpriteSequence(this.boysSprite, new int[]{140, 145}, new int[][]{{8, 0}, {8, 1}});
      // effectSprite is built from the image fetched under the failImage id, and failSprite from
      // the one under comboImage.
      effectSprite = new SpriteSheet("/mad5/texiao5.sprite", imageEffect);
      // The rolling ball: four 100 ms frames cut from ball.png.
      ballSprite = new AnimatedSprite(new int[]{100, 100, 100, 100}, imageBall, ballRects, new int[]{0, 1, 2, 3}, ballRects[0].width, ballRects[0].height);
      ballSprite.setImage(imageBall);
      this.failSprite = new SpriteSheet("/map/3fial.sprite", this.imageFail);
      badEffect = new SpriteSequence(this.failSprite, new int[]{100, 100, 100, 100, 100, 100}, new int[][]{{0, 0}, {0, 1}, {0, 2}, {0, 3}, {0, 4}, {0, 5}});
      coolEffect = new SpriteSequence(this.failSprite, new int[]{100, 100, 100, 100, 100}, new int[][]{{1, 0}, {1, 1}, {1, 2}, {1, 3}, {1, 4}});
      perfectEffect = new SpriteSequence(this.failSprite, new int[]{65, 65, 65, 65, 65, 65, 65, 65, 65}, new int[][]{{2, 0}, {2, 1}, {2, 2}, {2, 3}, {2, 4}, {2, 5}, {2, 6}, {2, 7}, {2, 8}});
      lostEffect = new SpriteSequence(this.failSprite, new int[]{100, 100, 100}, new int[][]{{3, 0}, {3, 1}, {3, 2}});
      // The four result effects start at frame 0. They are scheduled later, when ObjectPool hands
      // one out.
      badEffect.reset();
      coolEffect.reset();
      perfectEffect.reset();
      lostEffect.reset();
      this.loopSprite = new SpriteSheet("/gameing/loop_go.sprite", this.imageLoop);
      loopActor = new SpriteSequence(this.loopSprite, new int[]{100, 100, 100, 100, 100, 100}, new int[][]{{0, 0}, {0, 1}, {0, 2}, {0, 3}, {0, 4}, {0, 5}});
      // The ball starts animating here, before any widget exists.
      TaskScheduler.schedule(ballSprite, ballSprite.getTickInterval());
      this.screenWidth = GameEngine.getInstance().getScreenWidth();
      this.screenHeight = GameEngine.getInstance().getScreenHeight();
      // Life starts full, and the static counters are cleared so getScore and the panel reflect
      // only this session.
      life = maxLife;
      this.finished = false;
      this.pauseFlag = false;
      score = 0;
      this.totalHits = 0;
      countBad = 0;
      countCool = 0;
      countPerfect = 0;
      countLost = 0;
      this.gameOver = false;
      this.maxCombo = 0;
      this.state = 0;
      this.combo = 0;
      this.comboStarted = false;
      this.shaking = false;
      this.resultsShown = false;
      // A pending tutorial runs in place of loading the level. Ending the tutorial clears the
      // flag afterwards.
      if (MainScreen.isTutorialPending()) {
         this.tutorial = new TutorialScreen(this);
         this.tutorial.start();
      } else if (songPath != null) {
         UiDraw.loadLevel(songPath, this, 0);
      }

      // Any stage above 2 falls to the default background, matching the release choice in unload.
      switch(this.stage) {
      case 0:
         imageStage = ImageCache.getImage(ImageIds.bgCszy);
         this.stageSprite = new SpriteSheet("/gameing/bg/cszy.sprite", imageStage);
         break;
      case 1:
         imageStage = ImageCache.getImage(ImageIds.bgGyyj);
         this.stageSprite = new SpriteSheet("/gameing/bg/gyyj.sprite", imageStage);
         break;
      case 2:
         imageStage = ImageCache.getImage(ImageIds.bgHssh);
         this.stageSprite = new SpriteSheet("/gameing/bg/hssh.sprite", imageStage);
         break;
      default:
         imageStage = ImageCache.getImage(ImageIds.bgKyxc);
         this.stageSprite = new SpriteSheet("/gameing/bg/kyxc.sprite", imageStage);
      }

      this.resetActors();
   }

   /**
    * loopActor exists only between load and unload, so both static calls belong to a running
    * session.
    */
   public static void startLoopActor() {
      TaskScheduler.schedule(loopActor, loopActor.getTickInterval());
   }

   public static void stopLoopActor() {
      TaskScheduler.cancel(loopActor);
   }

   /**
    * Starts all four result effects at once, each at its own frame interval.
    */
   public static void startResultEffects() {
      TaskScheduler.schedule(badEffect, badEffect.getTickInterval());
      TaskScheduler.schedule(coolEffect, coolEffect.getTickInterval());
      TaskScheduler.schedule(perfectEffect, perfectEffect.getTickInterval());
      TaskScheduler.schedule(lostEffect, lostEffect.getTickInterval());
   }

   /**
    * Clears the pending flag so the next load goes straight to the level.
    */
   public final void endTutorial() {
      MainScreen.clearTutorialPending();
      this.tutorial = null;
   }

   /**
    * Tears the session down in reverse: the game ends first if still running, which stops the
    * music, then tasks and pools are cleared and all references dropped.
    */
   public final void unload() {
      if (!this.finished) {
         this.endGame();
      }

      this.shakeStep = 0;
      this.shaking = false;
      TaskScheduler.cancel(this);
      TaskScheduler.cancel(ballSprite);
      TaskScheduler.cancel(this.firstActor);
      TaskScheduler.cancel(this.secondActor);
      TaskScheduler.cancel(this.thirdActor);
      TaskScheduler.cancel(badEffect);
      TaskScheduler.cancel(coolEffect);
      TaskScheduler.cancel(perfectEffect);
      TaskScheduler.cancel(lostEffect);
      // Pools are emptied before the scheduler is cleared, after the tasks above have been
      // cancelled.
      ObjectPool.clearPools();
      TaskScheduler.clear();
      ballSprite = null;
      this.firstActor = null;
      this.secondActor = null;
      this.thirdActor = null;
      this.boysSprite = null;
      this.firstLostActor = null;
      this.secondLostActor = null;
      this.thirdLostActor = null;
      this.firstClearedActor = null;
      this.secondClearedActor = null;
      this.thirdClearedActor = null;
      this.firstPlayingActor = null;
      this.secondPlayingActor = null;
      this.thirdPlayingActor = null;
      effectSprite = null;
      badEffect = null;
      coolEffect = null;
      perfectEffect = null;
      lostEffect = null;
      this.failSprite = null;
      this.loopSprite = null;
      loopActor = null;
      this.stageSprite = null;
      // A finished tutorial has already stopped, so only an unfinished one is stopped here.
      if (this.tutorial != null && !this.tutorial.isFinished()) {
         this.tutorial.stop();
         this.tutorial = null;
      }

      this.inputCounter = 0;
      imagePlate = null;
      imagePlateActiveIdle = null;
      imagePlateIdle = null;
      imagePlateActive = null;
      imageTrackShapes = null;
      imageTrack = null;
      imageBall = null;
      imageStage = null;
      imageHud = null;
      imageDigits = null;
      imageBoy = null;
      imageGrades = null;
      imageEffect = null;
      this.imageFail = null;
      this.imageLoop = null;
      this.imagePanel = null;
      this.imageResultLabels = null;
      this.imageGameOver = null;
      this.imageVolume = null;
      // There is one release for each getImage in load, so an image added to load needs a matching
      // release here.
      ImageCache.releaseImage(ImageIds.beginUiFrame);
      ImageCache.releaseImage(ImageIds.gamePrint);
      ImageCache.releaseImage(ImageIds.loopShow);
      ImageCache.releaseImage(ImageIds.text4Image);
      ImageCache.releaseImage(ImageIds.caImage);
      ImageCache.releaseImage(ImageIds.comboImage);
      ImageCache.releaseImage(ImageIds.failImage);
      ImageCache.releaseImage(ImageIds.gameButton);
      ImageCache.releaseImage(ImageIds.gameButton2);
      ImageCache.releaseImage(ImageIds.gameButtonAlt1);
      ImageCache.releaseImage(ImageIds.gameButtonAlt2);
      ImageCache.releaseImage(ImageIds.gameTrackShapes);
      ImageCache.releaseImage(ImageIds.gamePrintAlt);
      ImageCache.releaseImage(ImageIds.gameTrack);
      ImageCache.releaseImage(ImageIds.gameBall);
      // Releases the one background that load took for this stage.
      ImageCache.releaseImage(this.stage == 0 ? ImageIds.bgCszy : this.stage == 1 ? ImageIds.bgGyyj : this.stage == 2 ? ImageIds.bgHssh : ImageIds.bgKyxc);
      ImageCache.releaseImage(ImageIds.musicScreen);
      ImageCache.releaseImage(ImageIds.gameNumbers);
      ImageCache.releaseImage(ImageIds.gameBoys);
      ImageCache.releaseImage(ImageIds.settingMenuFrame);
      ImageCache.releaseImage(ImageIds.gameGrades);
   }

   /**
    * Returns whatever is in the static name buffer, which is empty until name entry starts.
    */
   public static String getName() {
      return nameBuffer.toString();
   }

   /**
    * Finished states: 0 shows the results panel (or the game-over image after a failure) once
    * resultsShown is set; 1 shows the yes/no rank prompt; 2 shows name entry. While playing, only the
    * background shakes.
    */
   public final void paint(Graphics graphics) {
      if (this.finished) {
         switch(this.state) {
         case 0:
            if (this.resultsShown) {
               if (this.gameOver) {
                  this.drawStageBackground(graphics);
                  this.drawBorders(graphics);
                  this.drawScore(graphics);
                  this.drawCombo(graphics);
                  this.drawLifeBar(graphics);
                  graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
                  // On failure, the game-over image replaces the whole results panel, centred on
                  // the screen.
                  graphics.drawImage(this.imageGameOver, this.screenWidth >> 1, this.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
                  break;
               }

               this.drawStageBackground(graphics);
               this.drawBorders(graphics);
               this.drawScore(graphics);
               this.drawCombo(graphics);
               this.drawLifeBar(graphics);
               graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
               Rect titleRect = cardRects[2];
               graphics.drawImage(imageTrackShapes, this.screenWidth >> 1, 50, Graphics.TOP | Graphics.HCENTER);
               // Centres the 180 px panel: on a 240 px screen, panelX is 30.
               int panelX = this.screenWidth - 180 >> 1;
               // The panel starts 10 px below the title image drawn at y = 50.
               int panelY = 50 + titleRect.height + 10;
               UiDraw.drawFramedPanel(graphics, this.imagePanel, this.panelCells, panelX, panelY, 180, 160);
               UiDraw.drawFramedPanel(graphics, this.imagePanel, this.panelCells, panelX, panelY, 180, 160);
               UiDraw.drawFramedPanel(graphics, this.imagePanel, this.panelCells, panelX, panelY, 180, 160);
               Font font = graphics.getFont();
               int lineHeight = font.getHeight() + 3;
               graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
               graphics.setColor(65280);
               // Centres five rows in the 160 px panel. With a 16 px font, lineHeight is 19 and
               // the margin is (160 - 95) >> 1 = 32.
               int topMargin = 160 - lineHeight * 5 >> 1;
               int rowX = panelX + 10;
               int rowY = panelY + topMargin;
               // Rows advance by the label height plus 3 px, independent of the font.
               int rowStep = this.labelRects[0].height + 3;
               // drawNumber draws right-aligned, so every count ends at the same x, twice a label
               // width plus 10 px right of the labels.
               int numberX = rowX + (this.labelRects[0].width << 1) + 10;
               UiDraw.drawRegion(graphics, this.imageResultLabels, this.labelRects[0], Sprite.TRANS_NONE, rowX, rowY);
               drawNumber(graphics, countPerfect, numberX, rowY + 3);
               rowY += rowStep;
               UiDraw.drawRegion(graphics, this.imageResultLabels, this.labelRects[1], Sprite.TRANS_NONE, rowX, rowY);
               drawNumber(graphics, countCool, numberX, rowY + 3);
               rowY += rowStep;
               UiDraw.drawRegion(graphics, this.imageResultLabels, this.labelRects[2], Sprite.TRANS_NONE, rowX, rowY);
               drawNumber(graphics, countBad, numberX, rowY + 3);
               rowY += rowStep;
               UiDraw.drawRegion(graphics, this.imageResultLabels, this.labelRects[3], Sprite.TRANS_NONE, rowX, rowY);
               drawNumber(graphics, countLost, numberX, rowY + 3);
               rowY += rowStep;
               UiDraw.drawRegion(graphics, this.imageResultLabels, this.labelRects[4], Sprite.TRANS_NONE, rowX, rowY);
               drawNumber(graphics, this.maxCombo, numberX, rowY + 3);
               // grade is used as an index here, so it must be from 0 to 4.
               Rect gradeRect = gradeRects[grade];
               // Centres the heading and badge pair vertically in the 160 px panel.
               int gradeY = panelY + (160 - (gradeRect.height + lineHeight) >> 1);
               // The grade badge sits in the right half: panelX + 90 is the middle, plus 20 px.
               int gradeX = panelX + 90 + 20;
               UiDraw.drawRegion(graphics, this.imageResultLabels, this.labelRects[5], Sprite.TRANS_NONE, gradeX, gradeY);
               UiDraw.drawRegion(graphics, imageGrades, gradeRect, Sprite.TRANS_NONE, gradeX + (this.labelRects[5].width >> 1), gradeY + lineHeight);
               break;
            }

            // Before the results are shown, only the frozen stage and HUD are drawn.
            this.drawStageBackground(graphics);
            this.drawBorders(graphics);
            this.drawScore(graphics);
            this.drawCombo(graphics);
            this.drawLifeBar(graphics);
            break;
         case 1: {
            this.drawStageBackground(graphics);
            this.drawBorders(graphics);
            this.drawScore(graphics);
            this.drawCombo(graphics);
            this.drawLifeBar(graphics);
            graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
            Font font = graphics.getFont();
            int height = font.getHeight();
            int textHeight = UiDraw.measureWrappedHeight(graphics.getFont(), this.message, 160, 3);
            // Height is the wrapped text plus 20 px padding plus two rows for yes and no. With a
            // 16 px font and 32 px of text: 32 + 20 + 38 = 90.
            int boxHeight = textHeight + 20 + (height + 3 << 1);
            int boxX = this.screenWidth - 180 >> 1;
            int boxY = this.screenHeight - boxHeight >> 1;
            UiDraw.drawPanel(graphics, boxX, boxY, 180, boxHeight);
            int textX = boxX + 10;
            int textY = boxY + 10;
            UiDraw.drawWrappedText(graphics, this.message, 160, 3, textX, textY);
            // Yes sits 3 px under the text and no one row below it; the highlight rectangle uses
            // the same positions.
            int yesY = textY + 3 + textHeight;
            int noY = yesY + height + 3;
            // Only one of the two choices is boxed, the one matching yesNoSelection.
            if (this.yesNoSelection == 0) {
               graphics.drawRect(textX - 2, yesY - 2, font.stringWidth("是") + 4, height + 4);
            } else if (this.yesNoSelection == 1) {
               graphics.drawRect(textX - 2, noY - 2, font.stringWidth("否") + 4, height + 4);
            }

            UiDraw.drawOutlinedText(graphics, "是", textX, yesY);
            UiDraw.drawOutlinedText(graphics, "否", textX, noY);
            break;
         }
         case 2: {
            this.drawStageBackground(graphics);
            this.drawBorders(graphics);
            this.drawScore(graphics);
            this.drawCombo(graphics);
            this.drawLifeBar(graphics);
            graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
            Font font = graphics.getFont();
            int height = font.getHeight();
            int textHeight = UiDraw.measureWrappedHeight(graphics.getFont(), "请输入名字", 140, 3);
            int boxHeight = textHeight + 20 + (height + 3 << 1);
            int boxX = this.screenWidth - 160 >> 1;
            int boxY = this.screenHeight - boxHeight >> 1;
            int textX = boxX + 10;
            int textY = boxY + 10;
            UiDraw.drawPanel(graphics, boxX, boxY, 160, boxHeight);
            UiDraw.drawWrappedText(graphics, "请输入名字", 140, 3, textX, textY);
            int nameY = textY + height + 3;

            // nameBuffer must hold nameLength characters, which the switch into state 2 ensures.
            for(int i = 0; i < this.nameLength; ++i) {
               // Letters sit in fixed 20 px slots; the underline uses the width actually drawn.
               int charX = textX + i * 20;
               int charWidth = UiDraw.drawOutlinedText(graphics, String.valueOf(nameBuffer.charAt(i)), charX, nameY);
               if (i == this.cursorIndex && this.cursorVisible) {
                  graphics.setColor(this.cursorColor);
                  graphics.drawLine(charX, nameY + height, charX + charWidth, nameY + height);
               }
            }

            // The cursor flips at most every 500 ms, so it blinks rather than flickering per frame.
            if (System.currentTimeMillis() >= this.blinkDeadline) {
               this.cursorVisible = !this.cursorVisible;
               this.blinkDeadline = System.currentTimeMillis() + 500L;
            }
            break;
         }
         default:
            break;
         }
      } else {
         // Only the stage background is shifted by the shake; the offset is undone before the
         // widgets and HUD are drawn.
         graphics.translate(this.shakeX, this.shakeY);
         this.drawStageBackground(graphics);
         graphics.translate(-this.shakeX, -this.shakeY);
         // Connector lines are drawn before the widgets, so the rings cover the line ends.
         this.drawConnectors(graphics);
         super.paint(graphics);
         this.drawBorders(graphics);
         this.drawScore(graphics);
         this.drawCombo(graphics);
         this.drawLifeBar(graphics);
         if (this.pauseFlag) {
            this.drawPauseMenu(graphics);
         }
      }

      // Overlays are drawn last in every state, so they sit above results, prompts and play alike.
      this.paintChildren(graphics);
   }

   /**
    * Each child paints at its own origin through a translate and a translate back, with the clip
    * reset to the full screen first.
    */
   private void paintChildren(Graphics graphics) {
      graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
      synchronized(this.children) {
         int size;
         if ((size = this.children.size()) == 0) {
            return;
         }

         // Walks backwards, so the earliest-added overlay is drawn last and ends up on top.
         for(int i = size - 1; i >= 0; --i) {
            LayoutBox child;
            if ((child = (LayoutBox)this.children.elementAt(i)) != null) {
               int x = child.getPosX();
               int y = child.getPosY();
               graphics.translate(x, y);
               child.paint(graphics);
               graphics.translate(-x, -y);
            }
         }
      }
   }

   /**
    * In mode 3 any grade other than 0 counts as a failure. Otherwise the grade is kept and the
    * stage is reported as cleared.
    */
   public final void finishStage() {
      // In mode 3 only the top grade clears the stage.
      if (gameMode == 3 && this.computeGrade() != 0) {
         this.gameOver();
         return;
      }

      grade = this.computeGrade();
      this.gameOver = false;
      this.endGame();
      MainScreen.recordSongClear();
   }

   /**
    * Static setters that take effect on the next onHit, scoreFor and finalScoreCalc calls.
    */
   public static void setGameMode(byte mode) {
      gameMode = mode;
   }

   public static void setDifficulty(byte level) {
      difficulty = level;
   }

   /**
    * The best possible score is perfect points for every note, plus holdScoreTotal, plus 100 per
    * note after the first for one unbroken run. Example: 20 notes at 10 points, holdScoreTotal 0,
    * gives 200 + 1900 = 2100; a score of 1890 is 90% and grade 0.
    */
   private int computeGrade() {
      int totalScore = scoreFor((byte)2) * (this.ringCount + this.otherNoteCount) + this.holdScoreTotal + (this.ringCount + this.otherNoteCount - 1) * 100;
      // totalScore must be non-zero, so the note-count setters must have run first.
      int percent = score * 100 / totalScore;
      // Logs score, best total and percent, so a surprising grade can be checked.
      GameEngine.getInstance().log((new StringBuffer(String.valueOf(score))).append("/").append("totalScore:").append(totalScore).append("/").append(percent).toString());
      if (percent >= 90) {
         return 0;
      } else if (percent >= 80) {
         return 1;
      } else if (percent >= 70) {
         return 2;
      } else {
         // Grades: 0 is at least 90%, 1 at least 80%, 2 at least 70%, 3 at least 60%, 4 below that.
         return percent >= 60 ? 3 : 4;
      }
   }

   // draws the number right-aligned so that its last digit ends at x
   private static void drawNumber(Graphics graphics, int value, int x, int y) {
      // The loop always runs at least once, so a value of 0 still draws one 0 digit. For 305 it
      // draws 5, then 0, then 3, each to the left of the last.
      boolean first = true;

      for(int rest = value; rest != 0 || first; rest /= 10) {
         first = false;
         Rect digit = digitRects[rest % 10];
         x -= digit.width;
         UiDraw.drawRegion(graphics, imageDigits, digit, Sprite.TRANS_NONE, x, y);
      }

   }

   /**
    * Links consecutive RingTargets that share the same non-zero link group. Any other widget, or
    * one showing its result, breaks the chain.
    */
   private void drawConnectors(Graphics graphics) {
      graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
      int count = this.getWidgetCount();
      RingTarget previous = null;

      for(int i = 0; i < count; ++i) {
         LayoutBox widget;
         RingTarget current;
         if ((widget = this.getWidget(i)) instanceof RingTarget && !(current = (RingTarget)widget).isShowingResult()) {
            if (previous != null) {
               int fromX = previous.getAnchorX() + previous.getPosX();
               int fromY = previous.getAnchorY() + previous.getPosY();
               int toX = current.getAnchorX() + current.getPosX();
               int toY = current.getAnchorY() + current.getPosY();
               // A link group of 0 means not linked, even between two adjacent rings.
               if (previous.getLinkGroup() == current.getLinkGroup() && current.getLinkGroup() != 0) {
                  graphics.setColor(previous.getBaseColor());
                  graphics.drawLine(fromX, fromY, toX, toY);
                  // The line is drawn a second time, shifted by 1 px, to make it 2 px thick.
                  graphics.translate(1, 1);
                  graphics.drawLine(fromX, fromY, toX, toY);
                  graphics.translate(-1, -1);
               }
            }

            previous = current;
         } else {
            previous = null;
         }
      }

   }

   /**
    * The clip width scales the bar. A bar 100 px wide with life 30 of maxLife 60 shows 50 px.
    */
   private void drawLifeBar(Graphics graphics) {
      Rect bar;
      if ((bar = panelRects[lifeBarIndex]) != null) {
         graphics.setClip(this.lifeX, this.lifeY + 2, bar.width * life / maxLife, bar.height);
         UiDraw.drawRegion(graphics, imageHud, bar, Sprite.TRANS_NONE, this.lifeX, this.lifeY + 2);
      }
   }

   /**
    * Draws the combo right-aligned to x = 225 with the second digit style, then the sign just left
    * of the first digit.
    */
   private void drawCombo(Graphics graphics) {
      graphics.setColor(16777215);
      int x = 225;
      boolean first = true;

      for(int rest = this.combo; rest != 0 || first; rest /= 10) {
         first = false;
         // Adding 10 moves from the score digits to the combo style in digitRects.
         Rect digit = digitRects[rest % 10 + 10];
         x -= digit.width;
         UiDraw.drawRegion(graphics, imageDigits, digit, Sprite.TRANS_NONE, x, 25);
      }

      Rect sign = digitRects[20];
      UiDraw.drawRegion(graphics, imageDigits, sign, Sprite.TRANS_NONE, x - sign.width, 25);
   }

   /**
    * Row 0 is the volume bars and row 1 is exit; the selected row is bright and the other dim.
    */
   private void drawPauseMenu(Graphics graphics) {
      graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
      int dimColor = 5592405;
      int brightColor = 16777215;
      int x = this.screenWidth - this.panelWidth >> 1;
      int y = this.screenHeight - this.panelHeight >> 1;
      Font font = graphics.getFont();
      UiDraw.drawPanel(graphics, x, y, this.panelWidth, this.panelHeight);
      String title = "暂停了。";
      int titleWidth = font.stringWidth(title);
      y += 5;
      graphics.drawString(title, x + (this.panelWidth - titleWidth >> 1), y, 0);
      String volumeLabel = "音量：";
      int labelWidth = font.stringWidth(volumeLabel);
      int height = font.getHeight();
      // Centres the label plus an 80 px bar area and a 5 px gap within the panel width.
      int labelX = x + (this.panelWidth - labelWidth - 80 - 5) / 2;
      int volumeY = y + height;
      if (this.menuIndex == 0) {
         UiDraw.setTextColor(brightColor);
      } else {
         UiDraw.setTextColor(dimColor);
      }

      UiDraw.drawOutlinedText(graphics, volumeLabel, labelX, y + height);
      if (this.menuIndex == 0) {
         graphics.setColor(65280);
      } else {
         graphics.setColor(dimColor);
      }

      // Reads the shared VolumeScreen level: 60 gives 3 bars and 100 gives all 5.
      int bars = VolumeScreen.volume / 20;

      for(int i = 0; i < bars; ++i) {
         // Each bar is shifted down by its height difference from the tallest, so all bars share
         // one bottom line.
         UiDraw.drawRegion(graphics, this.imageVolume, volumeCells[i], Sprite.TRANS_NONE, labelX + labelWidth + 5 + (volumeCells[1].width * i + 5), volumeY + (height - 7 >> 1) + volumeCells[4].height - volumeCells[i].height - 10);
      }

      // At volume 0 the smallest bar is still drawn, so the row is never empty.
      if (bars == 0) {
         UiDraw.drawRegion(graphics, this.imageVolume, volumeCells[0], Sprite.TRANS_NONE, labelX + labelWidth + 5 + (volumeCells[1].width * 0 + 5), volumeY + (height - 7 >> 1) + volumeCells[4].height - volumeCells[0].height - 10);
      }

      if (this.menuIndex == 0) {
         graphics.setColor(brightColor);
      } else {
         graphics.setColor(dimColor);
      }

      if (this.menuIndex == 1) {
         UiDraw.setTextColor(brightColor);
      } else {
         UiDraw.setTextColor(dimColor);
      }

      String exitLabel = "退出";
      UiDraw.drawOutlinedText(graphics, exitLabel, labelX, y + (height << 1) + 5);
      // Restores the text colours that the row highlighting changed.
      UiDraw.resetColors();
   }

   /**
    * Score digits are right-aligned to x = 167 at y = 7, with a single 0 shown for a zero score.
    */
   private void drawScore(Graphics graphics) {
      graphics.setColor(16777215);
      this.scoreX = 167;
      int x = this.scoreX;
      boolean first = true;

      for(int rest = score; rest != 0 || first; rest /= 10) {
         first = false;
         Rect digit = digitRects[rest % 10];
         x -= digit.width;
         UiDraw.drawRegion(graphics, imageDigits, digit, Sprite.TRANS_NONE, x, 7);
      }

   }

   /**
    * Edge tiles repeat down the full screen height, and the top and bottom strips are drawn after
    * them, over their ends.
    */
   private void drawBorders(Graphics graphics) {
      Rect left = panelRects[2];

      for(int y = 0; y < this.screenHeight; y += left.height) {
         UiDraw.drawRegion(graphics, imageHud, left, Sprite.TRANS_NONE, 0, y);
      }

      Rect right = panelRects[3];

      for(int y = 0; y < this.screenHeight; y += right.height) {
         UiDraw.drawRegion(graphics, imageHud, right, Sprite.TRANS_NONE, this.screenWidth - right.width, y);
      }

      UiDraw.drawRegion(graphics, imageHud, panelRects[0], Sprite.TRANS_NONE, 0, 0);
      UiDraw.drawRegion(graphics, imageHud, panelRects[1], Sprite.TRANS_NONE, 0, this.screenHeight - panelRects[1].height);
   }

   /**
    * Order sets the depth: the sheet's first animation, then the three actors, then for stages 0
    * and 3 a second animation drawn over them. A stage above 3 draws nothing here.
    */
   private void drawStageBackground(Graphics graphics) {
      switch(this.stage) {
      case 0:
         this.stageSprite.setAnimation(0);
         this.stageSprite.paint(graphics, 0, 0);
         this.firstActor.paintAt(graphics, this.firstActor.getPosX(), this.firstActor.getPosY());
         this.secondActor.paintAt(graphics, this.secondActor.getPosX(), this.secondActor.getPosY());
         this.thirdActor.paintAt(graphics, this.thirdActor.getPosX(), this.thirdActor.getPosY());
         this.stageSprite.setAnimation(1);
         this.stageSprite.paint(graphics, 0, 0);
         return;
      case 1:
         this.stageSprite.setAnimation(0);
         this.stageSprite.paint(graphics, 0, 0);
         this.firstActor.paintAt(graphics, this.firstActor.getPosX(), this.firstActor.getPosY());
         this.secondActor.paintAt(graphics, this.secondActor.getPosX(), this.secondActor.getPosY());
         this.thirdActor.paintAt(graphics, this.thirdActor.getPosX(), this.thirdActor.getPosY());
         return;
      case 2:
         this.stageSprite.setAnimation(0);
         this.stageSprite.paint(graphics, 0, 0);
         this.firstActor.paintAt(graphics, this.firstActor.getPosX(), this.firstActor.getPosY());
         this.secondActor.paintAt(graphics, this.secondActor.getPosX(), this.secondActor.getPosY());
         this.thirdActor.paintAt(graphics, this.thirdActor.getPosX(), this.thirdActor.getPosY());
         break;
      case 3:
         // Stage 3 first fills three colour bands under the sheet.
         graphics.setColor(7321064);
         graphics.fillRect(0, 50, this.screenWidth, 93);
         graphics.setColor(3756697);
         graphics.fillRect(0, 93, this.screenWidth, 240);
         graphics.setColor(1604006);
         graphics.fillRect(0, 240, this.screenWidth, this.screenHeight);
         this.stageSprite.setAnimation(0);
         this.stageSprite.paint(graphics, 0, 0);
         this.firstActor.paintAt(graphics, this.firstActor.getPosX(), this.firstActor.getPosY());
         this.secondActor.paintAt(graphics, this.secondActor.getPosX(), this.secondActor.getPosY());
         this.thirdActor.paintAt(graphics, this.thirdActor.getPosX(), this.thirdActor.getPosY());
         this.stageSprite.setAnimation(1);
         this.stageSprite.paint(graphics, 0, 0);
         return;
      default:
         break;
      }

   }

   /**
    * Key handling is checked in priority order: tutorial, then finished states, then the pause
    * menu, then play.
    */
   public final void onKeyPressed(int key, int keyState) {
      if (this.tutorial != null && this.tutorial.isReady()) {
         this.tutorial.onKeyPressed(key, keyState);
         return;
      }

      if (this.finished) {
         switch(this.state) {
         case 0:
            if (this.resultsShown) {
               // The rank is fetched before the key test, but it only matters for -6, -5, 5 or -7;
               // every other key is ignored.
               int rank = MainScreen.findRank();
               if (key != -6 && key != -5 && key != Canvas.KEY_NUM5 && key != -7) {
                  return;
               }

               // A ranked score on a cleared stage opens the prompt; a failure or no rank goes
               // straight out.
               if (rank > 0 && !this.gameOver) {
                  switch(difficulty) {
                  case 0:
                     this.message = (new StringBuffer("  恭喜您！你的分数进入了音乐潮人榜“")).append(MainMenuScreen.songTitles[MainScreen.currentSong]).append("”").append("第“").toString();
                     break;
                  case 1:
                     this.message = (new StringBuffer("  恭喜您！你的分数进入了音乐潮人榜“")).append(MainMenuScreen.songTitles[MainScreen.currentSong]).append("”").append("第“").toString();
                     break;
                  case 2:
                     this.message = (new StringBuffer("  恭喜您！你的分数进入了音乐潮人榜“")).append(MainMenuScreen.songTitles[MainScreen.currentSong]).append("”").append("第“").toString();
                     break;
                  default:
                     break;
                  }

                  // The rank and the question are appended after the song-title prefix; state 1
                  // then draws this text.
                  this.message = (new StringBuffer(String.valueOf(this.message))).append(rank).append("”名，是否输入您的大名？").toString();
                  this.state = 1;
                  return;
               }

               this.exitToNext();
            }
            break;
         case 1:
            // Keys -1, -2, 2 and 8 toggle the choice; -5, -6 and 5 confirm it; -7 leaves; anything
            // else is ignored.
            if (key != -1 && key != -2 && key != Canvas.KEY_NUM2 && key != Canvas.KEY_NUM8) {
               if (key != -5 && key != -6 && key != Canvas.KEY_NUM5) {
                  if (key == -7) {
                     this.exitToNext();
                  }

                  return;
               }

               // Yes seeds nameLength 'a' letters so paint and setCharAt have a character in every
               // slot.
               if (this.yesNoSelection == 0) {
                  nameBuffer = new StringBuffer();

                  for(int i = 0; i < this.nameLength; ++i) {
                     nameBuffer.append('a');
                  }

                  this.state = 2;
                  break;
               }

               this.exitToNext();
               break;
            }

            if (this.yesNoSelection == 0) {
               this.yesNoSelection = 1;
               break;
            }

            this.yesNoSelection = 0;
            break;
         case 2:
            // Keys -6 and -5 submit the name; -3 and -4 move the cursor; number keys cycle letters
            // in the slot under the cursor.
            if (key != -6 && key != -5) {
               if (key == -3) {
                  --this.cursorIndex;
                  if (this.cursorIndex < 0) {
                     this.cursorIndex = 0;
                  }

                  // After the cursor moves, charIndex is resynced to the letter already in the
                  // slot, so the next press of the same key continues from it: moving onto 'b'
                  // gives 1, and pressing 2 then gives 'c'.
                  this.charIndex = this.charIndexAt();
                  return;
               }

               if (key == -4) {
                  ++this.cursorIndex;
                  if (this.cursorIndex > this.nameLength - 1) {
                     this.cursorIndex = this.nameLength - 1;
                  }

                  this.charIndex = this.charIndexAt();
                  return;
               }

               // Multi-tap: pressing 2 again and again on a fresh slot gives a, b, c, 2 and back
               // to a. The first press of a different key starts at that group's first entry.
               if (key != -7 && EngineCanvas.isNumberKey(key)) {
                  int group;
                  switch(key) {
                  case Canvas.KEY_NUM1:
                     group = 0;
                     break;
                  case Canvas.KEY_NUM2:
                     group = 1;
                     break;
                  case Canvas.KEY_NUM3:
                     group = 2;
                     break;
                  case Canvas.KEY_NUM4:
                     group = 3;
                     break;
                  case Canvas.KEY_NUM5:
                     group = 4;
                     break;
                  case Canvas.KEY_NUM6:
                     group = 5;
                     break;
                  case Canvas.KEY_NUM7:
                     group = 6;
                     break;
                  case Canvas.KEY_NUM8:
                     group = 7;
                     break;
                  case Canvas.KEY_NUM9:
                     group = 8;
                     break;
                  default:
                     group = 0;
                     break;
                  }

                  char[] letters = keypadChars[group];
                  int length = letters.length;
                  // The step and wrap come before the lastKey test, which then restarts at 0 for a
                  // new key.
                  ++this.charIndex;
                  if (this.charIndex >= length) {
                     this.charIndex = 0;
                  }

                  if (this.lastKey != key) {
                     this.charIndex = 0;
                  }

                  char letter = letters[this.charIndex];
                  nameBuffer.setCharAt(this.cursorIndex, letter);
                  this.lastKey = key;
               }
               break;
            }

            // The rank is stored before leaving, with the name that getName will return.
            MainScreen.submitRank();
            this.exitToNext();
            return;
         default:
            break;
         }

         return;
      }

      // Paused keys act on the selected row first; the navigation and resume checks below run
      // afterwards.
      if (this.pauseFlag) {
         switch(this.menuIndex) {
         case 0:
            if (key == -3) {
               // Each step is volumeStep (20), clamped to 0 and 100, and written to both this
               // class and VolumeScreen.
               if ((volume -= this.volumeStep) < 0) {
                  volume = 0;
               }

               VolumeScreen.volume = volume;
               setVolume(VolumeScreen.volume);
            } else if (key == -4) {
               if ((volume += this.volumeStep) > 100) {
                  volume = 100;
               }

               VolumeScreen.volume = volume;
               setVolume(VolumeScreen.volume);
            }
            break;
         case 1:
            if (key == -6 || key == -5 || key == Canvas.KEY_NUM5) {
               this.exitToNext();
            }
            break;
         default:
            break;
         }

         // Up and down wrap between the two rows; -7, or a confirm key on the volume row, resumes
         // through GameEngine.
         if (key == -2) {
            ++this.menuIndex;
            if (this.menuIndex == 2) {
               this.menuIndex = 0;
            }
         } else if (key == -1) {
            --this.menuIndex;
            if (this.menuIndex == -1) {
               this.menuIndex = 1;
            }
         } else {
            if (key != -7) {
               if (key != -6 && key != -5) {
                  return;
               }

               if (this.menuIndex != 0) {
                  return;
               }
            }

            GameEngine.getInstance().resume();
         }

         return;
      }

      // During play -6 is ignored, -7 pauses, and number keys go to the active GameWidget.
      if (key != -6) {
         if (key == -7) {
            GameEngine.getInstance().pause();
            return;
         }

         GameWidget active;
         if (EngineCanvas.isNumberKey(key) && (active = this.getActive()) != null) {
            active.onKeyPressed(key, keyState);
         }
      }

   }

   /**
    * Returns the letter's position within the first group that holds it: 'e' gives 1, 'a' gives 0.
    * A character found in no group also gives 0.
    */
   private int charIndexAt() {
      char current = nameBuffer.charAt(this.cursorIndex);

      for(int i = 0; i < keypadChars.length; ++i) {
         for(int j = 0; j < keypadChars[i].length; ++j) {
            if (current == keypadChars[i][j]) {
               return j;
            }
         }
      }

      return 0;
   }

   /**
    * Leaves for the setup scene. When the engine is paused, the player is closed and the engine
    * resumed first.
    */
   private void exitToNext() {
      if (GameEngine.getInstance().isPaused()) {
         if (mediaPlayer != null) {
            mediaPlayer.deallocate();
            mediaPlayer.close();
            mediaPlayer = null;
         }

         GameEngine.getInstance().resume();
      }

      // clearAll stops the timed widgets and the finish task before the scene changes.
      this.clearAll();
      GameEngine.getInstance().setScene(MainScreen.gameSetupScene);
   }

   /**
    * Static. The level is stored even with no player, so startTimers can apply it later; errors
    * from the volume control go to showError.
    */
   public static void setVolume(int level) {
      volume = level;
      if (mediaPlayer != null) {
         try {
            ((VolumeControl)mediaPlayer.getControl("VolumeControl")).setLevel(level);
         } catch (Exception e) {
            GameEngine.getInstance().showError(e);
         }
      }

   }

   /**
    * The first GameWidget in layer order not showing its result receives key input; null if there is
    * none.
    */
   final GameWidget getActive() {
      GameWidget active = null;
      int count = this.getWidgetCount();

      for(int i = 0; i < count; ++i) {
         LayoutBox widget;
         GameWidget gameWidget;
         if ((widget = this.getWidget(i)) instanceof GameWidget && !(gameWidget = (GameWidget)widget).isShowingResult()) {
            active = gameWidget;
            break;
         }
      }

      return active;
   }

   /**
    * Releases go to the tutorial first, otherwise to the active widget for number keys; unlike
    * presses, there is no finished or pause check.
    */
   public final void onKeyReleased(int key, int keyState) {
      if (this.tutorial != null && this.tutorial.isReady()) {
         this.tutorial.onKeyReleased(key, keyState);
         return;
      }

      GameWidget active;
      if (EngineCanvas.isNumberKey(key) && (active = this.getActive()) != null) {
         active.onKeyReleased(key, keyState);
      }
   }

   /**
    * Result codes: 0 lost, 1 cool, 2 perfect, 3 bad. A lost hit restarts the shake, pays out and
    * resets the run, then the next hit only re-arms comboStarted.
    */
   public final void onHit(GameWidget widget, byte result) {
      // Every result, even an unknown code, counts toward totalHits, which modes 1 and 2 compare
      // with their counters.
      ++this.totalHits;
      switch(result) {
      case RingTarget.RESULT_LOST:
         ++countLost;
         break;
      case RingTarget.RESULT_COOL:
         ++countCool;
         break;
      case RingTarget.RESULT_PERFECT:
         ++countPerfect;
         break;
      case RingTarget.RESULT_BAD:
         ++countBad;
         break;
      default:
         break;
      }

      // Only a lost hit shakes the screen and closes the run; the remaining results extend it.
      if (result == RingTarget.RESULT_LOST) {
         this.shakeStep = 0;
         this.shakeStepTime = System.currentTimeMillis();
         // shaking keeps the shake task from being scheduled twice; tick clears it when
         // the shake ends.
         if (!this.shaking) {
            TaskScheduler.schedule(this, 0);
            this.shaking = true;
         }

         this.flushScore();
         this.combo = 0;
         this.comboStarted = false;
      } else if (this.comboStarted) {
         ++this.combo;
      } else {
         this.comboStarted = true;
      }

      // Points are added for every result, lost included, at the value configured for it.
      addScore(scoreFor(result));
      int lifeChange;
      // Picks the life change by difficulty, then by result; an unknown code or difficulty gives
      // 0.
      switch(difficulty) {
      case 0:
         switch(result) {
         case RingTarget.RESULT_LOST:
            lifeChange = lifeLostEasy;
            break;
         case RingTarget.RESULT_COOL:
            lifeChange = lifeCoolEasy;
            break;
         case RingTarget.RESULT_PERFECT:
            lifeChange = lifePerfectEasy;
            break;
         case RingTarget.RESULT_BAD:
            lifeChange = lifeBadEasy;
            break;
         default:
            lifeChange = 0;
            break;
         }
         break;
      case 1:
         switch(result) {
         case RingTarget.RESULT_LOST:
            lifeChange = lifeLostNormal;
            break;
         case RingTarget.RESULT_COOL:
            lifeChange = lifeCoolNormal;
            break;
         case RingTarget.RESULT_PERFECT:
            lifeChange = lifePerfectNormal;
            break;
         case RingTarget.RESULT_BAD:
            lifeChange = lifeBadNormal;
            break;
         default:
            lifeChange = 0;
            break;
         }
         break;
      case 2:
         switch(result) {
         case RingTarget.RESULT_LOST:
            lifeChange = lifeLostHard;
            break;
         case RingTarget.RESULT_COOL:
            lifeChange = lifeCoolHard;
            break;
         case RingTarget.RESULT_PERFECT:
            lifeChange = lifePerfectHard;
            break;
         case RingTarget.RESULT_BAD:
            lifeChange = lifeBadHard;
            break;
         default:
            lifeChange = 0;
            break;
         }
         break;
      default:
         lifeChange = 0;
         break;
      }

      // addLife may end the game before the mode check runs.
      this.addLife(lifeChange);
      boolean keepGoing;
      // Modes 0 and 3 never end on a hit, only through life. Mode 1 ends on the first loss. Mode 2
      // ends on the first result that is not perfect.
      switch(gameMode) {
      case 0:
         keepGoing = true;
         break;
      case 1:
         if (this.comboStarted) {
            // combo is totalHits - 1 only while no hit has been lost, so any loss ends this
            // mode.
            keepGoing = this.combo == this.totalHits - 1;
            break;
         }
         // a miss in this mode ends the game
      default:
         keepGoing = false;
         break;
      case 2:
         // Four perfect hits in a row give 4 == 4 and play goes on; a cool fifth hit gives 4 != 5
         // and ends the game.
         keepGoing = countPerfect == this.totalHits;
         break;
      case 3:
         keepGoing = true;
         break;
      }

      // endGame ignores repeat calls, so a hit that both empties life and breaks the mode ends the
      // game only once.
      if (!keepGoing) {
         this.gameOver();
      }
   }

   /**
    * Static, so computeGrade and other callers get points for the current difficulty; an unknown
    * result or difficulty gives 0.
    */
   public static int scoreFor(byte result) {
      switch(difficulty) {
      case 0:
         switch(result) {
         case RingTarget.RESULT_LOST:
            return scoreLostEasy;
         case RingTarget.RESULT_COOL:
            return scoreCoolEasy;
         case RingTarget.RESULT_PERFECT:
            return scorePerfectEasy;
         case RingTarget.RESULT_BAD:
            return scoreBadEasy;
         default:
            return 0;
         }
      case 1:
         switch(result) {
         case RingTarget.RESULT_LOST:
            return scoreLostNormal;
         case RingTarget.RESULT_COOL:
            return scoreCoolNormal;
         case RingTarget.RESULT_PERFECT:
            return scorePerfectNormal;
         case RingTarget.RESULT_BAD:
            return scoreBadNormal;
         default:
            return 0;
         }
      case 2:
         switch(result) {
         case RingTarget.RESULT_LOST:
            return scoreLostHard;
         case RingTarget.RESULT_COOL:
            return scoreCoolHard;
         case RingTarget.RESULT_PERFECT:
            return scorePerfectHard;
         case RingTarget.RESULT_BAD:
            return scoreBadHard;
         default:
            return 0;
         }
      default:
         return 0;
      }
   }

   /**
    * True only for the widget that currently receives number-key input.
    */
   public final boolean isActive(GameWidget widget) {
      return this.getActive() == widget;
   }

   /**
    * The screen registers as a listener, but the events are ignored.
    */
   public final void playerUpdate(Player player, String event, Object data) {
   }

   /**
    * Detaches this listener from the previous player before replacing it; the MIME type comes from
    * the file path.
    */
   public final void playSong(String path) {
      if (mediaPlayer != null) {
         mediaPlayer.removePlayerListener(this);
      }

      // A failure in createPlayer or prefetch goes to showError and leaves no music playing.
      String mimeType = UiDraw.getMimeType(path);

      try {
         if ((mediaPlayer = Manager.createPlayer(this.getClass().getResourceAsStream(path), mimeType)) == null) {
            return;
         }

         // The listener is attached before prefetch, so it is in place for every event of the new
         // player.
         mediaPlayer.addPlayerListener(this);
         mediaPlayer.prefetch();
         mediaPlayer.realize();
      } catch (IOException e) {
         GameEngine.getInstance().showError(e);
         e.printStackTrace();
      } catch (MediaException e) {
         GameEngine.getInstance().showError(e);
         e.printStackTrace();
      }

   }

   /**
    * Call after load and playSong: the stored volume is set before PlayerStarter starts the music.
    */
   public final void startTimers() {
      if (mediaPlayer != null) {
         setVolume(volume);
         (new PlayerStarter(this)).start();
      }

      // The finish task fires lastNoteTime + finishDelay (10000) ms after start.
      this.finishTask = new PlayerCallback(this);
      TaskScheduler.schedule(this.finishTask, this.lastNoteTime + this.finishDelay);
   }

   /**
    * The new path takes effect on the next load, and the cached stream is cleared with it.
    */
   public static void setSongPath(String path) {
      songPath = path;
      songStream = null;
   }

   /**
    * Shake tick: moves to the next step once the current step's duration has passed. Past the last
    * step it zeroes the offset, clears shaking and returns false.
    */
   public final boolean tick() {
      int[] step = this.shakeSteps[this.shakeStep];
      long now;
      if ((now = System.currentTimeMillis()) - this.shakeStepTime > step[2]) {
         this.shakeStepTime = now;
         ++this.shakeStep;
         if (this.shakeStep >= this.shakeSteps.length) {
            this.shakeX = 0;
            this.shakeY = 0;
            this.shaking = false;
            return false;
         }

         int[] next = this.shakeSteps[this.shakeStep];
         this.shakeX = next[0];
         this.shakeY = next[1];
      }

      return true;
   }

   /**
    * Multiplies the raw score by mode: a score of 1200 gives 3600 in mode 1, 6000 in mode 3, 12000
    * in mode 2, and stays 1200 otherwise.
    */
   public static int finalScoreCalc() {
      if (gameMode == 3) {
         return score * mode3Multiplier;
      } else if (gameMode == 1) {
         return score * mode1Multiplier;
      } else {
         return gameMode == 2 ? score * mode2Multiplier : score;
      }
   }

   public final boolean onPointerReleased(int x, int y) {
      return super.onPointerReleased(x, y);
   }

   /**
    * Taps are translated into the same key codes the keypad sends, then passed on to the base
    * class in every case.
    */
   public final boolean onPointerPressed(int x, int y) {
      // Any tap on a finished screen acts as confirm key -6.
      if (this.finished) {
         this.onKeyPressed(-6, -6);
      } else if (this.pauseFlag) {
         // Tapping the exit row selects it first; a second tap confirms it with 53, the value of
         // Canvas.KEY_NUM5.
         if (x > 50 && y > 151 && x <= 95 && y <= 180) {
            if (this.menuIndex != 1) {
               this.menuIndex = 1;
            } else {
               this.onKeyPressed(53, 53);
            }
         } else if (x > 172 && y > 291 && x < 236 && y < 311) {
            this.onKeyPressed(-6, -6);
         } else if (x > 2 && y > 291 && x < 45 && y < 317) {
            this.onKeyPressed(-7, -7);
         } else if (x > 50 && y > 127 && x <= 170 && y <= 147) {
            this.menuIndex = 0;

            // Finds the bar under the tap and sets the level to (i + 1) * 20: a tap on the third
            // bar gives 60.
            for(int i = 0; i < 5; ++i) {
               if (x > 110 + ((volumeCells[1].width + 5) * i + 5) && y > 134 + volumeCells[4].height - volumeCells[i].height && x <= 110 + ((volumeCells[1].width + 5) * i + 5) + volumeCells[1].width && y <= 134 + volumeCells[4].height + 8) {
                  VolumeScreen.volume = (i + 1) * 20;
                  setVolume(VolumeScreen.volume);
                  break;
               }
            }
         }
      } else if (x > 172 && y > 291 && x < 236 && y < 311) {
         this.onKeyPressed(-7, -7);
      } else if (x > 2 && y > 291 && x < 45 && y < 317) {
         this.onKeyPressed(-6, -6);
      }

      // The two bottom corners send -6 and -7 swapped between paused and playing, matching the
      // role each key has in that mode.
      return super.onPointerPressed(x, y);
   }

   public final boolean onPointerDragged(int x, int y) {
      return super.onPointerDragged(x, y);
   }

   /**
    * Marks the results as shown, so paint draws the panel and confirm keys leave state 0.
    */
   static void showResults(GameScreen screen, boolean enabled) {
      screen.resultsShown = true;
   }

   /**
    * Static, like the player; null when no music is loaded or after endGame.
    */
   static Player getPlayer() {
      return mediaPlayer;
   }
}
