/*
 * Runs a scripted tutorial on a GameScreen as stages 0 to 13. goToStage clears the view and builds
 * each stage: a TextPanel with that stage's texts, a blinking MeterPanel over HUD areas, a
 * RingOverlay whose segments tick lights per text step, or timed ListItemBuilder trials scheduled
 * on TaskScheduler. Key presses advance the text or the stage, or in stages 7 and 11 go to the
 * active trial widget; onTargetHit counts results and picks the next stage. The constructor
 * schedules the screen's own ticks, tick returns false after stop sets finished, and stage 13
 * loads the home menu scene after timeoutMs.
 */
package unnamed;

import com.game.GameEngine;

import javax.microedition.lcdui.Canvas;

public final class TutorialScreen implements Blinkable, Listener {

    private boolean ready = true;

    // Blinking frame that highlights the HUD element being explained.
    private MeterPanel meterPanel = new MeterPanel();

    public final boolean isReady() {
	return ready;
    }

    private static final String[] heatTexts = new String[] {
	 "此条为现场的热力度，显示你当前音乐\u6f14奏的状况。",
	 "越高则说明你演奏的越好。"
			+ "而为零时，则表明你演奏失败。", };

    private static final String[] introTexts = new String[] {
	"下面先为您介绍游戏界面，请把目光移往上方。", };

    private static final String[] scoreTexts = new String[] {
	 "这个显示为当前的总分数。",
	"每击中一个节拍，则会得到相应的分数，记入到总分之中。",
	"根据节拍的连击数，您还能获得额外的分数。", };

    private static final String[] comboTexts = new String[] {
	"这里则显示你当前的节拍连击数。", };

    private static final String[] trickTexts = new String[] {
	"下面为您介绍节拍的具体玩法。", };

    /**
     * Step indices 1 to 6 of these texts light ring segments in tick's stage 5 case.
     */
    private static final String[] circleTexts = new String[] {

    "音乐开始后，屏幕中出现了一个带数字的小圆节拍，小圆外面还套着一个大圆环."
	    , "当圆环到达不同的位置时按下对应的健会获得不同积分", "在闪烁部分按下对应的数字键，将会丢失。",
	    "在闪烁部分按下对应的数字键，将会\"差\"评分。", "在闪烁部分按下对应的数字键，将会\"酷\"评分。",
	    "在闪烁部分按下对应的数字键，将会\"完美\"评分。",
	    "在闪烁部分按下对应的数字键，将会\"差\"评分。", "在闪烁部分按下对应的数字键，将会丢失。", };

    private static final String[] challengeTexts = new String[] {
	    "下来我们来试玩下，您必须正确三个才能通过喔！", };

    private static final String[] retryTexts = new String[] {
	"还远远不够，再说一次吧。" };

    private static final String[] practiceDoneTexts = new String[] {
	"练的不错！看来你已经了解了。那么，下面来介绍另一种节拍玩法。", };

    private static final String[] trackTexts = new String[] {

    "现在来了解下节拍轨道吧。", "当轨道还处于准备状态时，操作和节拍点是一样的。", "按住相对应的数字键不动，小球会出现在轨道上。",
	    "当小球滚到轨道末端时，记得释放按键。", "好，下面来练习下吧" };

    private static final String[] finalTexts = new String[] {
	    "很好！您已经学会了所有的节拍玩法，我们的教学也结束了。", "开始您真正的音乐之旅吧！", };

    // 0: Introduction
    // 1: Heat meter explanation
    // 2: Score explanation
    // 3: Combo explanation
    // 4: Beat gameplay introduction
    // 5: Circle meter explanation
    // 6: Circle meter challenge
    // 7: Circle challenge started
    // 8: Circle challenge retry text
    // 9: Circle practice complete
    // 10: Track practice
    // 11: Track practice done(practice again)
    // 12: Closing text
    // 13: End

    private TextPanel textPanel;
    private GameScreen view;

    private int stage;
    /**
     * Counts text pages advanced within the current stage; goToStage resets it, and stage 5's tick
     * reads it.
     */
    private int textStep;
    private RingOverlay circle;

    private int startDelay = 200;
    /**
     * successCount and answered are reset when stage 7 or 11 begins and are updated by
     * onTargetHit.
     */
    private int successCount;
    private int answered;
    private int totalTrials = 6;// 题目数
    /**
     * In stage 7, at least 3 of the 6 trials must count as successes.
     */
    private int passThreshold = 3;

    private long startTime;
    /**
     * How long the stage 13 badge stays up before the home menu scene is loaded.
     */
    private long timeoutMs = 3000;

    public final void start() {
	goToStage(0);
    }

    /**
     * The parameter shadows the field. Every stage starts from an empty view with steps, labels
     * and textStep cleared, so each case adds back only what it needs.
     */
    private void goToStage(int stage) {
	this.stage = stage;
	view.clearAllChildren();
	textPanel.setSteps(null);
	textPanel.setLabels(null);
	this.textStep = 0;
	switch (stage) {
	case 0:
	    textPanel.setSteps(introTexts);
	    view.addWidget(textPanel);
	    break;
	case 1:
	    textPanel.setSteps(heatTexts);
	    view.addWidget(textPanel);
	    // Fixed pixel rectangles placed over HUD elements; stages 2 and 3 also call reset on the
	    // meter before moving it.
	    meterPanel.setSize(120, 10);
	    meterPanel.setPosition(53, 26);
	    view.addWidget(meterPanel);
	    break;
	case 2:
	    textPanel.setSteps(scoreTexts);
	    view.addWidget(textPanel);
	    meterPanel.setSize(80, 23);
	    meterPanel.reset();
	    meterPanel.setPosition(100, 3);
	    view.addWidget(meterPanel);
	    break;
	case 3:
	    textPanel.setSteps(comboTexts);
	    view.addWidget(textPanel);
	    meterPanel.setSize(50, 23);
	    meterPanel.reset();
	    meterPanel.setPosition(179, 23);
	    view.addWidget(meterPanel);
	    break;
	case 4:
	    textPanel.setSteps(trickTexts);
	    view.addWidget(textPanel);
	    break;
	case 5:
	    textPanel.setSteps(circleTexts);
	    view.addWidget(textPanel);
	    circle = new RingOverlay();
	    // 49 equals Canvas.KEY_NUM1.
	    circle.setKeyCode(49);//专门用来设置level;
	    // Shifting right by 1 halves the free space, which centres the ring on screen.
	    circle.setPosition((GameEngine.getInstance().getScreenWidth() - circle
		    .getWidth()) >> 1, (GameEngine.getInstance().getScreenHeight() - circle.getHeight()) >> 1);
	    view.addWidget(circle);
	    break;
	case 6:
	    // challenge introduction
	    textPanel.setSteps(challengeTexts);
	    view.addWidget(textPanel);
	    break;
	case 7:
	    successCount = 0; // 累计正确个数
	    answered = 0; // 累计答题数
	    totalTrials = 6; // 题目数
	    int delay = 1000; // 初始延时（ms）
	    // Trial i goes in column i%2 and row i/2: x = 35+20*col and y = 30+15*row, so i=3 gives
	    // (55,45) and i=5 gives (35,60). Delays run 1000, 4000, up to 16000 ms.
	    for (int i = 0; i < totalTrials; i++) {
		ListItemBuilder builder = new ListItemBuilder(view);
		builder.digit = 5;
		builder.type = 0;
		builder.startRadius = 50;
		builder.earlyRadius = 40;
		builder.coolRadius = 30;
		builder.perfectRadius = 15;
		builder.lateRadius = 10;
		builder.endRadius = 7;
		builder.perfectTime = 3000;
		// Makes this screen the receiver of onTargetHit for each trial.
		builder.listener = this;    //点中后调用的
		builder.xPercent = 50;
		builder.yPercent = 50;
		int cols = 2; // 两列
		int cellW = 20; // 每格宽度
		int cellH = 15; // 每格高度
		int x0 = 35; // 起始x百分比
		int y0 = 30; // 起始y百分比
		int col = i % cols;
		int row = i / cols;
		builder.xPercent = (byte) (x0 + col * cellW);
		builder.yPercent = (byte) (y0 + row * cellH);
		// 稀疏调度，避免同屏叠加
		TaskScheduler.schedule(builder, delay);
		delay += 3000; // 每题间隔3s
	    }
	    break;
	case 8:
	    textPanel.setSteps(retryTexts);
	    view.addWidget(textPanel);
	    break;
	case 9:
	    textPanel.setSteps(practiceDoneTexts);
	    view.addWidget(textPanel);
	    break;
	case 10:
	    textPanel.setSteps(trackTexts);
	    view.addWidget(textPanel);
	    TimedWidget trackWidget = new TimedWidget();
	    int cx = 50, cy = 40;   //中心百分比坐标
	    int w = 30, h = 15;     //宽高百分比
	    int size = 10;
	    // Centred horizontally at a fixed y of 130.
	    trackWidget.setPosition((GameEngine.getInstance().getScreenWidth() - trackWidget.getWidth()) >> 1,130); //居中显示
	    trackWidget.startRound((short) cx, (short) cy, (short) w, (short) h,
		    (short) size, (short) 7, 2000, 2500, (byte) 1, 2000);
	    trackWidget.setLinkGroup((byte) 1);
	    view.addWidget(trackWidget);
	    break;
	case 11:
	    successCount = 0; // 累计正确个数
	    answered = 0; // 累计答题数
	    totalTrials = 3; // 题目数
	    // TaskScheduler：首个题目延时与后续题目间隔
	    int trialDelay = 1000; // 初始延时（ms）
	    int trialGap = 6000;
	    // Three trials at 1000, 7000 and 13000 ms, with types 1, 2 and 3 at percentages (60,50),
	    // (30,50) and (40,40).
	    for (int i = 0; i < totalTrials; i++) {
		
		ListItemBuilder builder = new ListItemBuilder(view);
		builder.digit = 5;
		builder.type = 0;
		builder.startRadius = 50;
		builder.earlyRadius = 40;
		builder.coolRadius = 30;
		builder.perfectRadius = 15;
		builder.lateRadius = 10;
		builder.endRadius = 7;
		builder.perfectTime = 3000;
		builder.listener = this;    //点中后调用的
		builder.xPercent = 50;
		builder.yPercent = 50;
		builder.baseScore = 2000;
		builder.lossRate = 100;
		builder.flag = 0;
		builder.alignment = 0;
		builder.legDuration = 2000;
		// Each trial gets its own type: 1, 2, then 3.
		builder.type = (byte) (i + 1);
		if(i == 0)
		{
		    builder.xPercent = (byte) (50 + 10);
		    builder.yPercent = (byte) (50);
		}
		else if(i == 1)
		{
		    builder.xPercent = (byte) (50 -20);
		    builder.yPercent = (byte) (50);
		}
		else
		{
		    builder.xPercent = (byte) (50 -10);
		    builder.yPercent = (byte) (50- 10);
		}
		TaskScheduler.schedule(builder, trialDelay);
		// 稀疏调度，避免同屏叠加
		trialDelay += trialGap; // 每题间隔6s
	    }
	    break;
	case 12:
	    textPanel.setSteps(finalTexts);
	    view.addWidget(textPanel);
	    view.resetActorsToEnd();
	    break;
	case 13:
	    // A single 1000 ms frame showing card rectangle 2 of imagePlateActive, centred on screen.
	    Rect badgeRect = GameScreen.cardRects[2];
	    LayoutBox badge = new AnimatedSprite(
		    new int[] { 1000 },
		    GameScreen.imagePlateActive,
		    GameScreen.cardRects,
		    new int[] { 2 },
		    badgeRect.width, badgeRect.height);

	    badge.setPosition(
		    (GameEngine.getInstance().getScreenWidth() - badge.getWidth()) >> 1,
		    (GameEngine.getInstance().getScreenHeight() - badge.getHeight()) >> 1);

	    view.addWidget(badge);
	    // tick measures the stage 13 timeout from this moment.
	    startTime = System.currentTimeMillis();
	    break;

	}
	return;
    }

    public final void stop() {
	// Set first so that tick returns false from its next call.
	this.finished = true;
	// The view is told the tutorial has ended before its children are cleared and this screen's
	// scheduled ticks are cancelled.
	this.view.endTutorial();
	this.view.clearAllChildren();
	this.textPanel.setSteps(null);
	this.textPanel.setLabels(null);
	this.textStep = 0;
	TaskScheduler.cancel(this);
    }

    private boolean finished;

    public final boolean isFinished() {
	return finished;
    }

    public TutorialScreen(GameScreen screen) {
	this.view = screen;
	this.textPanel = new TextPanel();

	int screenWidth = GameEngine.getInstance().getScreenWidth();
	int screenHeight = GameEngine.getInstance().getScreenHeight();

	// 80% of screen width: on a 240 px screen the panel is 192 wide at x 24, and 80 px above the
	// bottom.
	textPanel.setWidth((screenWidth * 80) / 100);     //占据它的80

	// center horizontally
	int panelX = (screenWidth - textPanel.getWidth()) >> 1;
	textPanel.setPosition(panelX, screenHeight - 80);   //放在屏幕下半部

	// Starts this screen's own periodic tick calls. stop() cancels them.
	TaskScheduler.schedule(this, startDelay);
    }

    public final void onKeyPressed(int keyCode, int keyState) {
	switch (stage) {
	case 7:
	    if (EngineCanvas.isNumberKey(keyCode)) {
		// Keys that arrive after all trials are answered are ignored; otherwise the key goes to
		// the view's active widget, if there is one.
		if (answered < totalTrials) {
		    // 将第i个题目的点击事件交给该题目对象
		    GameWidget activeWidget = view.getActive();
		    if (activeWidget != null) {
			activeWidget.onKeyPressed(keyCode, keyState);
		    }
		}
	    }
	    break;
	case 8:
	    // Retry path: returns to challenge intro and replays the
	    // circle-meter quiz.
	    goToStage(6);
	    break;
	case 11:
	    // 把点击事件交给当前题目
	    if (answered < totalTrials) {
		GameWidget activeWidget = view.getActive();
		if (activeWidget != null) {
		    activeWidget.onKeyPressed(keyCode, keyState);
		}
	    }
	    break;
	case 13:
	    // Input is ignored here. Stage 13 ends only through the timeout in tick.
	    return;

	default:
	    // Default covers the text-only stages. With heatTexts, the first press shows the second
	    // line and the next press enters stage 2.
	    if ((keyCode == -5) || (keyCode == Canvas.KEY_NUM5) || (keyCode == -6)) {
		if (this.textPanel.hasNextStep()) {
		    this.textPanel.nextStep();
		    textStep++;
		} else {
		    // Pre-increments the field, then goToStage stores the same value again.
		    goToStage(++stage);
		}
	    }
	    return;
	}
    }

    public final void onKeyReleased(int keyCode, int keyState) {
    }

    /**
     * Called on the screen's own schedule. Stage 5 re-lights the ring for the current text step,
     * and stage 13 checks the timeout.
     */
    public final boolean tick() {
	/**
	 * 在不同状态下：发光（区域选择）圆圈选取
	 */
	switch (stage) {
	case 5:
	    // Light the ring segments for the current step
	    // All segments are turned off on every tick. A textStep of 0 or above 6 therefore leaves
	    // the ring dark.
	    circle.setCyanEnabled(false);
	    circle.setMagentaEnabled(false);
	    circle.setYellowEnabled(false);
	    circle.setBlueEnabled(false);
	    circle.setGreenEnabled(false);
	    circle.setRedEnabled(false);

	    switch (textStep) {
	    case 1:
		circle.setCyanEnabled(true);
		circle.setMagentaEnabled(true);
		// Inverting the colour bits on each tick flips the highlighted segment between two
		// colours, which makes it blink.
		circle.setMagentaColor(~circle.getMagentaColor());
		break;
	    case 2:
		circle.setCyanEnabled(true);
		circle.setYellowEnabled(true);
		circle.setCyanColor(~circle.getCyanColor());
		break;
	    case 3:
		circle.setYellowEnabled(true);
		circle.setBlueEnabled(true);
		circle.setYellowColor(~circle.getYellowColor());
		break;
	    case 4:
		circle.setBlueEnabled(true);
		circle.setGreenEnabled(true);
		circle.setBlueColor(~circle.getBlueColor());
		break;
	    case 5:
		circle.setGreenEnabled(true);
		circle.setRedEnabled(true);
		circle.setGreenColor(~circle.getGreenColor());
		break;
	    case 6:
		circle.setRedEnabled(true);
		circle.setRedColor(~circle.getRedColor());
		break;
	    }
	    break;

	case 13:
	    // More than 3000ms -> treat as timeout -> return to the home menu
	    long elapsed = System.currentTimeMillis() - startTime;
	    // The finished check keeps stop and the scene switch from running more than once.
	    if (elapsed > timeoutMs && !finished) { 
		// recycle then switch scene
		this.stop();
		// stop runs first so the tutorial's children and ticks are cleared before the home menu
		// scene loads.
		GameEngine.getInstance().setScene(MainScreen.homeMenuScene);
	    }
	    break;
	}

	if (finished) {
	    return false;
	} else {
	    return true;
	}
    }

    /**
     * Any result other than RingTarget.RESULT_LOST counts as a success. Ring hits decide stage 7:
     * six answers with 3 successes lead to stage 9, with 2 successes to the retry stage 8.
     * TimedWidget hits move to the next stage once answered reaches totalTrials, whatever the
     * success count.
     */
    public final void onTargetHit(GameWidget target, int result) {
	if (target instanceof RingOverlay) {
	    answered++;
	    if (result != RingTarget.RESULT_LOST)
		successCount++;
	    if (stage == 7 && answered >= totalTrials) {
		// 达到通过线：goToStage(9)；否则 goToStage(8)（重试）
		if (successCount >= passThreshold) {
		    goToStage(9);
		} else {
		    goToStage(8);
		}
	    }
	} else if (target instanceof TimedWidget) {
	    answered++;
	    if (result != RingTarget.RESULT_LOST)
		successCount++;
	    if (answered >= totalTrials) {
		goToStage(stage + 1);
	    }
	}
    }
}
