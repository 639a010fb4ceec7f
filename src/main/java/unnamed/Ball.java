package unnamed;

import com.game.GameEngine;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class Ball extends GameWidget {
	private byte kind; // 1 - 2: straight, 3 - 6: arc, 7 - 8: wide and tall
	private byte direction = 0; // 0 - forward along the track, 1 - reversed
	/**
	 * Extra legs after the first, counted in stage 3.
	 */
	private byte extraLegs = 0;
	private int baseScore;
	
	// track waypoints and the cumulative distance reached at each waypoint
	private static Point pathHorizontal[] = new Point[2];
	private static Point pathVertical[] = new Point[2];

	/**
	 * Each path has one more point than its lengths array. Entry i of a lengths array is the
	 * cumulative distance at the end of the segment from point i to point i + 1. The values must
	 * rise strictly, because tick divides by the difference of neighbours and reads
	 * path[index + 1].
	 */
	private static Point pathOuter[] = new Point[17];
	private static short pathOuterLengths[] = new short[16];

	private static Point pathInner[] = new Point[17];
	private static short pathInnerLengths[] = new short[16];

	private static Point pathSide[] = new Point[17];
	private static short pathSideLengths[] = new short[16];

	private static Point pathLoop[] = new Point[17];
	private static short pathLoopLengths[] = new short[16];

	private static Point pathWide[] = new Point[9];
	private static short pathWideLengths[] = new short[8];

	private static Point pathTall[] = new Point[9];
	private static short pathTallLengths[] = new short[8];

	static {
		pathHorizontal[0] = new Point(0, 0);
		pathHorizontal[1] = new Point(100, 0);
		pathVertical[0] = new Point(0, 0);
		pathVertical[1] = new Point(0, 100);

		pathOuter[0] = new Point(13, 65);
		pathOuter[1] = new Point(22, 65);
		pathOuter[2] = new Point(31, 64);
		pathOuter[3] = new Point(37, 62);
		pathOuter[4] = new Point(43, 59);
		pathOuter[5] = new Point(47, 55);
		pathOuter[6] = new Point(50, 51);
		pathOuter[7] = new Point(52, 45);
		pathOuter[8] = new Point(53, 39);
		pathOuter[9] = new Point(53, 33);
		pathOuter[10] = new Point(50, 28);
		pathOuter[11] = new Point(47, 23);
		pathOuter[12] = new Point(44, 20);
		pathOuter[13] = new Point(38, 17);
		pathOuter[14] = new Point(32, 16);
		pathOuter[15] = new Point(22, 15);
		pathOuter[16] = new Point(13, 15);

		pathOuterLengths[0] = 2;
		pathOuterLengths[1] = 4;
		pathOuterLengths[2] = 6;
		pathOuterLengths[3] = 8;
		pathOuterLengths[4] = 10;
		pathOuterLengths[5] = 14;
		pathOuterLengths[6] = 18;
		pathOuterLengths[7] = 22;
		pathOuterLengths[8] = 28;
		pathOuterLengths[9] = 33;
		pathOuterLengths[10] = 39;
		pathOuterLengths[11] = 43;
		pathOuterLengths[12] = 49;
		pathOuterLengths[13] = 54;
		pathOuterLengths[14] = 59;
		pathOuterLengths[15] = 62;

		pathInner[0] = new Point(13, 13);
		pathInner[1] = new Point(13, 22);
		pathInner[2] = new Point(14, 31);
		pathInner[3] = new Point(16, 37);
		pathInner[4] = new Point(19, 43);
		pathInner[5] = new Point(23, 47);
		pathInner[6] = new Point(27, 50);
		pathInner[7] = new Point(33, 52);
		pathInner[8] = new Point(39, 53);
		pathInner[9] = new Point(45, 53);
		pathInner[10] = new Point(50, 50);
		pathInner[11] = new Point(55, 47);
		pathInner[12] = new Point(58, 44);
		pathInner[13] = new Point(61, 38);
		pathInner[14] = new Point(62, 32);
		pathInner[15] = new Point(63, 22);
		pathInner[16] = new Point(63, 13);

		pathInnerLengths[0] = 2;
		pathInnerLengths[1] = 4;
		pathInnerLengths[2] = 6;
		pathInnerLengths[3] = 8;
		pathInnerLengths[4] = 10;
		pathInnerLengths[5] = 14;
		pathInnerLengths[6] = 18;
		pathInnerLengths[7] = 22;
		pathInnerLengths[8] = 28;
		pathInnerLengths[9] = 33;
		pathInnerLengths[10] = 39;
		pathInnerLengths[11] = 43;
		pathInnerLengths[12] = 49;
		pathInnerLengths[13] = 54;
		pathInnerLengths[14] = 59;
		pathInnerLengths[15] = 62;

		pathSide[0] = new Point(15, 54);
		pathSide[1] = new Point(15, 45);
		pathSide[2] = new Point(16, 35);
		pathSide[3] = new Point(17, 29);
		pathSide[4] = new Point(20, 23);
		pathSide[5] = new Point(23, 20);
		pathSide[6] = new Point(28, 17);
		pathSide[7] = new Point(33, 14);
		pathSide[8] = new Point(39, 13);
		pathSide[9] = new Point(45, 15);
		pathSide[10] = new Point(51, 17);
		pathSide[11] = new Point(55, 20);
		pathSide[12] = new Point(59, 24);
		pathSide[13] = new Point(62, 30);
		pathSide[14] = new Point(64, 36);
		pathSide[15] = new Point(65, 45);
		pathSide[16] = new Point(65, 54);

		pathSideLengths[0] = 2;
		pathSideLengths[1] = 4;
		pathSideLengths[2] = 6;
		pathSideLengths[3] = 8;
		pathSideLengths[4] = 10;
		pathSideLengths[5] = 14;
		pathSideLengths[6] = 18;
		pathSideLengths[7] = 22;
		pathSideLengths[8] = 26;
		pathSideLengths[9] = 30;
		pathSideLengths[10] = 34;
		pathSideLengths[11] = 40;
		pathSideLengths[12] = 44;
		pathSideLengths[13] = 49;
		pathSideLengths[14] = 54;
		pathSideLengths[15] = 60;

		pathLoop[0] = new Point(54, 13);
		pathLoop[1] = new Point(45, 13);
		pathLoop[2] = new Point(36, 14);
		pathLoop[3] = new Point(30, 16);
		pathLoop[4] = new Point(24, 19);
		pathLoop[5] = new Point(20, 23);
		pathLoop[6] = new Point(17, 27);
		pathLoop[7] = new Point(15, 33);
		pathLoop[8] = new Point(14, 39);
		pathLoop[9] = new Point(14, 45);
		pathLoop[10] = new Point(17, 50);
		pathLoop[11] = new Point(20, 55);
		pathLoop[12] = new Point(23, 58);
		pathLoop[13] = new Point(29, 61);
		pathLoop[14] = new Point(35, 62);
		pathLoop[15] = new Point(45, 63);
		pathLoop[16] = new Point(54, 63);

		pathLoopLengths[0] = 2;
		pathLoopLengths[1] = 4;
		pathLoopLengths[2] = 6;
		pathLoopLengths[3] = 8;
		pathLoopLengths[4] = 10;
		pathLoopLengths[5] = 14;
		pathLoopLengths[6] = 18;
		pathLoopLengths[7] = 22;
		pathLoopLengths[8] = 26;
		pathLoopLengths[9] = 30;
		pathLoopLengths[10] = 34;
		pathLoopLengths[11] = 40;
		pathLoopLengths[12] = 44;
		pathLoopLengths[13] = 49;
		pathLoopLengths[14] = 54;
		pathLoopLengths[15] = 60;

		pathWide[0] = new Point(13, 14);
		pathWide[1] = new Point(24, 18);
		pathWide[2] = new Point(26, 21);
		pathWide[3] = new Point(46, 23);
		pathWide[4] = new Point(60, 23);
		pathWide[5] = new Point(72, 23);
		pathWide[6] = new Point(83, 21);
		pathWide[7] = new Point(97, 18);
		pathWide[8] = new Point(108, 14);

		pathWideLengths[0] = 12;
		pathWideLengths[1] = 18;
		pathWideLengths[2] = 26;
		pathWideLengths[3] = 34;
		pathWideLengths[4] = 44;
		pathWideLengths[5] = 52;
		pathWideLengths[6] = 60;
		pathWideLengths[7] = 68;

		pathTall[0] = new Point(13, 13);
		pathTall[1] = new Point(17, 24);
		pathTall[2] = new Point(19, 34);
		pathTall[3] = new Point(20, 46);
		pathTall[4] = new Point(22, 58);
		pathTall[5] = new Point(20, 70);
		pathTall[6] = new Point(19, 82);
		pathTall[7] = new Point(16, 94);
		pathTall[8] = new Point(13, 108);

		pathTallLengths[0] = 12;
		pathTallLengths[1] = 18;
		pathTallLengths[2] = 26;
		pathTallLengths[3] = 34;
		pathTallLengths[4] = 44;
		pathTallLengths[5] = 52;
		pathTallLengths[6] = 60;
		pathTallLengths[7] = 68;
	}

	/**
	 * setKind must come before startRound, which places the ball using kind and travelDistance.
	 * Key code KEY_NUM5 selects number slot 5.
	 */
	public Ball() {
		setKind(3);

		setKind(3);
		setKeyCode(Canvas.KEY_NUM5);

		startRound((short) 50, (short) 35, (short) 28, (short) 18, (short) 13,
				(short) 10, 3000, 5000, (byte) 2, 1000);

		screenWidth = GameEngine.getInstance().getScreenWidth();
		screenHeight = GameEngine.getInstance().getScreenHeight();
	}

	/**
	 * Only the result stage reports showing its result.
	 */
	public final boolean isShowingResult() {
		if (stage == 4)
			return true;

		return false;
	}

	/**
	 * Resets the ball for a new round. The radii after startRadius must fall in order (earlyRadius
	 * > coolRadius > perfectRadius > lateRadius > endRadius) for the press grading to form bands.
	 * legDuration is the length of one leg of travel in ms, and extraLegs is the number of legs
	 * after the first.
	 */
	public final void startRound(short startRadius, short earlyRadius,
			short coolRadius, short perfectRadius, short lateRadius, short endRadius,
			int perfectTime, int legDuration, byte extraLegs, int baseScore) {
		result = RingTarget.RESULT_LOST;
		keyHeld = false;
		finished = false;
		extraLegsDone = 0;
		stageStartTime = System.currentTimeMillis();

		this.extraLegs = extraLegs;
		this.legDuration = legDuration;

		// The ring shrinks linearly, reaching perfectRadius after perfectTime ms and endRadius
		// after duration. With the constructor's values, 3000 * (50 - 10) / (50 - 18) = 3750 ms.
		// startRadius must differ from perfectRadius, or this divides by zero.
		duration = perfectTime * (startRadius - endRadius)
				/ (startRadius - perfectRadius);
		waitDuration = 1000L;

		this.startRadius = startRadius;
		this.earlyRadius = earlyRadius;
		this.lateRadius = lateRadius;
		this.coolRadius = coolRadius;
		this.perfectRadius = perfectRadius;
		this.endRadius = endRadius;
		this.lifeGained = 0;
		this.points = 0;
		this.penalty = 0;

		radius = startRadius;
		radiusRange = (short) (startRadius - endRadius);

		this.baseScore = baseScore;

		placeBall();
		setStage((byte) 0);
	}

	/**
	 * Centres the ring at the start of the current leg: the first point for direction 0, or the
	 * last point when reversed, which also sets flipped. Kind 2 uses the rectangle's height for x
	 * and its width for y.
	 */
	private void placeBall() {
		switch (kind) {
		case 1:
			if (direction == 0) {
				centerX = (short) (margin + GameScreen.ballRects[0].width / 2);
				centerY = (short) (margin + GameScreen.ballRects[0].height / 2);
				flipped = false;
			} else {
				centerX = (short) (margin + travelDistance
						+ GameScreen.ballRects[0].width / 2 + 2);
				centerY = (short) (margin + GameScreen.ballRects[0].height / 2);
				flipped = true;
			}
			break;

		case 2:
			if (direction == 0) {
				centerX = (short) (margin + GameScreen.ballRects[0].height / 2);
				centerY = (short) (margin + GameScreen.ballRects[0].width / 2);
				flipped = false;
			} else {
				centerX = (short) (margin + GameScreen.ballRects[0].height / 2);
				centerY = (short) (margin + travelDistance
						+ GameScreen.ballRects[0].width / 2 + 1);
				flipped = true;
			}
			break;
		case 3:
			if (direction == 0) {
				centerX = (short) pathOuter[0].x;
				centerY = (short) pathOuter[0].y;
				flipped = false;
			} else {
				centerX = (short) pathOuter[pathOuter.length - 1].x;
				centerY = (short) pathOuter[pathOuter.length - 1].y;
				flipped = true;
			}
			break;

		case 4:
			if (direction == 0) {
				centerX = (short) pathInner[0].x;
				centerY = (short) pathInner[0].y;
				flipped = false;
			} else {
				centerX = (short) pathInner[pathInner.length - 1].x;
				centerY = (short) pathInner[pathInner.length - 1].y;
				flipped = true;
			}
			break;

		case 5: // side
			if (direction == 0) {
				centerX = (short) pathSide[0].x;
				centerY = (short) pathSide[0].y;
				flipped = false;
			} else {
				centerX = (short) pathSide[pathSide.length - 1].x;
				centerY = (short) pathSide[pathSide.length - 1].y;
				flipped = true;
			}
			break;

		case 6: // loop
			if (direction == 0) {
				centerX = (short) pathLoop[0].x;
				centerY = (short) pathLoop[0].y;
				flipped = false;
			} else {
				centerX = (short) pathLoop[pathLoop.length - 1].x;
				centerY = (short) pathLoop[pathLoop.length - 1].y;
				flipped = true;
			}
			break;

		case 7: // wide
			if (direction == 0) {
				centerX = (short) pathWide[0].x;
				centerY = (short) pathWide[0].y;
				flipped = false;
			} else {
				centerX = (short) pathWide[pathWide.length - 1].x;
				centerY = (short) pathWide[pathWide.length - 1].y;
				flipped = true;
			}
			break;

		case 8: // tall
			if (direction == 0) {
				centerX = (short) pathTall[0].x;
				centerY = (short) pathTall[0].y;
				flipped = false;
			} else {
				centerX = (short) pathTall[pathTall.length - 1].x;
				centerY = (short) pathTall[pathTall.length - 1].y;
				flipped = true;
			}
			break;
		}

		GameScreen.startLoopActor();
	}

	public final void paint(Graphics g) {
		g.setClip(-getPosX(), -getPosY(), screenWidth, screenHeight);

		switch (stage) {
		case 0:
			// shrinking ring
			drawTrack(g);
			g.setColor(borderColor);
			g.drawArc(centerX - radius - 1, centerY - radius - 1,
					(radius << 1) + 2, (radius << 1) + 2, 0, 360);

			g.setColor(fillColor);
			g.drawArc(centerX - radius + 1, centerY - radius + 1,
					(radius << 1) - 2, (radius << 1) - 2, 0, 360);

			g.setColor(accentColor);
			g.drawArc(centerX - radius, centerY - radius, radius << 1,
					radius << 1, 0, 360);

			GameScreen root = this.getRoot();

			// number plate
			if (root != null) {
				Image plate;
				boolean active = root.isActive(this);

				switch (getVariant()) {
				case 0:
					plate = GameScreen.imagePlate;
					if (!active) {
						plate = GameScreen.imagePlateIdle;
					}
					break;

				case 1:

					plate = GameScreen.imagePlateActive;
					if (!active) {
						plate = GameScreen.imagePlateActiveIdle;
					}
					break;

				default:
					plate = null;
					break;
				}

				// The number is drawn as two regions centred on the ring: slot 0 first, then the
				// slot chosen in setKeyCode.
				g.drawRegion(plate, RingTarget.numberRects[0].left,
						RingTarget.numberRects[0].top,
						RingTarget.numberRects[0].width,
						RingTarget.numberRects[0].height, Sprite.TRANS_NONE, centerX
								- RingTarget.numberRects[0].width / 2, centerY
								- RingTarget.numberRects[0].height / 2,
						0);
				g.drawRegion(plate, RingTarget.numberRects[digit].left,
						RingTarget.numberRects[digit].top,
						RingTarget.numberRects[digit].width,
						RingTarget.numberRects[digit].height, Sprite.TRANS_NONE,
						centerX - RingTarget.numberRects[digit].width
								/ 2, centerY
								- RingTarget.numberRects[digit].height
								/ 2, 0);
			}

			break;

		case 1:
			drawTrack(g);
			break;

		case 2:
			drawTrack(g);
			break;

		case 3:
			drawTrack(g);
			break;

		case 4:
			// result effect
			LayoutBox image = getImage();
			if (image != null) {
				image.paintAt(g,
						ballX + GameScreen.ballRects[0].width / 2
								- image.getWidth() / 2, ballY
								+ GameScreen.ballRects[0].height / 2
								- image.getHeight() / 2);
			}

			break;
		}

		if (visible) {
			if (keyHeld) {
				int loopWidth = GameScreen.loopActor.getWidth();
				int loopHeight = GameScreen.loopActor.getHeight();
				int width = GameScreen.ballSprite.getWidth();
				int height = GameScreen.ballSprite.getHeight();

				GameScreen.loopActor.paintAt(g, ballX + width / 2 - loopWidth
						/ 2, ballY + height / 2 - loopHeight / 2);
			}

			int row = 0;
			if (kind == 2) {
				row = 5;
			}

			// flipped takes precedence over kind 2 when choosing the sprite row.
			if (flipped) {
				row = 2;
			}

			GameScreen.ballSprite.drawFrame(g, GameScreen.ballSprite.getFrame(), row, ballX, ballY);
		}
	}

	/**
	 * The key code is compared in onKeyPressed and passed to isKeyHeld. 48 maps to number slot
	 * 10, and 49 to 57 map to slots 1 to 9. Other key codes, or a variant other than 0 or 1,
	 * keep the previous digit.
	 */
	public final void setKeyCode(int keyCode) {
		super.setKeyCode(keyCode);

		switch (getVariant()) {
		case 0:
			switch (keyCode) {
			case Canvas.KEY_NUM0:
				digit = 10;
				break;

			case Canvas.KEY_NUM1:
				digit = 1;
				break;

			case Canvas.KEY_NUM2:
				digit = 2;
				break;

			case Canvas.KEY_NUM3:
				digit = 3;
				break;

			case Canvas.KEY_NUM4:
				digit = 4;
				break;

			case Canvas.KEY_NUM5:
				digit = 5;
				break;

			case Canvas.KEY_NUM6:
				digit = 6;
				break;

			case Canvas.KEY_NUM7:
				digit = 7;
				break;

			case Canvas.KEY_NUM8:
				digit = 8;
				break;

			case Canvas.KEY_NUM9:
				digit = 9;
				break;
			}
			break;

		case 1:
			switch (keyCode) {
			case Canvas.KEY_NUM0:
				digit = 10;
				break;

			case Canvas.KEY_NUM1:
				digit = 1;
				break;

			case Canvas.KEY_NUM2:
				digit = 2;
				break;

			case Canvas.KEY_NUM3:
				digit = 3;
				break;

			case Canvas.KEY_NUM4:
				digit = 4;
				break;

			case Canvas.KEY_NUM5:
				digit = 5;
				break;

			case Canvas.KEY_NUM6:
				digit = 6;
				break;

			case Canvas.KEY_NUM7:
				digit = 7;
				break;

			case Canvas.KEY_NUM8:
				digit = 8;
				break;

			case Canvas.KEY_NUM9:
				digit = 9;
				break;
			}
			break;
		}
	}

	private void drawTrack(Graphics g) {
		Rect r = null;
		switch (kind) {
		case 1:
			r = GameScreen.trackShapeRects[GameScreen.horizontalShape];

			switch (getVariant()) {
			case 0:
				r = GameScreen.trackShapeRects[GameScreen.horizontalShape];
				break;
			case 1:
				r = GameScreen.trackShapeRects[GameScreen.horizontalShapeActive];
				break;
			}

			UiDraw.drawRegion(g, GameScreen.imageTrackShapes, r, Sprite.TRANS_NONE,
					2, 1);
			break;

		case 2:
			r = GameScreen.trackShapeRects[0];

			switch (getVariant()) {
			case 0:
				r = GameScreen.trackShapeRects[0];
				break;
			case 1:
				r = GameScreen.trackShapeRects[GameScreen.verticalShapeActive];
				break;
			}

			UiDraw.drawRegion(g, GameScreen.imageTrackShapes, r, Sprite.TRANS_NONE,
					2, 2);
			break;

		case 3: // arc
		case 4:
		case 5:
		case 6:
			r = GameScreen.trackShapeRects[GameScreen.arcShape];

			switch (getVariant()) {
			case 0:
				r = GameScreen.trackShapeRects[GameScreen.arcShape];
				break;
			case 1:
				r = GameScreen.trackShapeRects[GameScreen.arcShapeActive];
				break;
			}

			int transform = Sprite.TRANS_NONE;
			int x = 0;
			int y = 0;

			if (kind == 4) {
				transform = Sprite.TRANS_NONE;
				x = -1;
				y = -1;
			} else if (kind == 3) {
				transform = Sprite.TRANS_MIRROR_ROT270;
				x = -1;
				y = 1;
			} else if (kind == 5) {
				transform = Sprite.TRANS_MIRROR_ROT180;
				x = 1;
				y = 1;
			} else if (kind == 6) {
				transform = Sprite.TRANS_MIRROR_ROT90;
				x = 1;
				y = -1;
			}

			UiDraw.drawRegion(g, GameScreen.imageTrackShapes, r, transform, x,
					y);
			break;

		case 7: // wide
			r = GameScreen.trackShapeRects[GameScreen.wideShape];

			switch (getVariant()) {
			case 0:
				r = GameScreen.trackShapeRects[GameScreen.wideShape];
				break;
			case 1:
				r = GameScreen.trackShapeRects[GameScreen.wideShapeActive];
				break;
			}

			UiDraw.drawRegion(g, GameScreen.imageTrackShapes, r, Sprite.TRANS_NONE,
					-1, -1);
			break;

		case 8: // tall
			r = GameScreen.trackShapeRects[GameScreen.tallShape];

			switch (getVariant()) {
			case 0:
				r = GameScreen.trackShapeRects[GameScreen.tallShape];
				break;
			case 1:
				r = GameScreen.trackShapeRects[GameScreen.tallShapeActive];
				break;
			}

			UiDraw.drawRegion(g, GameScreen.imageTrackShapes, r, Sprite.TRANS_NONE,
					-2, -1);
			break;
		}
	}

	public final void setDirection(byte direction) {
		this.direction = direction;
		placeBall();
	}

	public final boolean onPointerDragged(int x, int y) {
		int key = getKeyCode();
		// A pointer release on this ball is handled as a press of its own key.
		onKeyPressed(key, key);

		return super.onPointerDragged(x, y);
	}

	public final boolean onPointerPressed(int x, int y) {
		return super.onPointerPressed(x, y);
	}

	public final boolean onPointerReleased(int x, int y) {
		return super.onPointerReleased(x, y);
	}

	public final void onKeyPressed(int keyCode, int keyState) {
		switch (stage) {
		case 0:
			if (keyCode == getKeyCode()) {
				int grade;

				// grade the press by how far the ring has shrunk
				if (radius <= earlyRadius) {
					// Bands with the constructor's radii: above 35 gives 0, 29 to 35 gives 3, 19
					// to 28 gives 1, 14 to 18 gives 2, 11 to 13 gives 3, and 10 or below gives 0.
					// The same result code 3 covers both near misses.
					if (radius > coolRadius) {
						grade = RingTarget.RESULT_BAD;
					} else if (radius > perfectRadius) {
						grade = RingTarget.RESULT_COOL;
					} else if (radius > lateRadius) {
						grade = RingTarget.RESULT_PERFECT;
					} else if (radius > endRadius) {
						grade = RingTarget.RESULT_BAD;
					} else {
						grade = RingTarget.RESULT_LOST;
					}
				} else {
					grade = RingTarget.RESULT_LOST;
				}

				GameScreen root = this.getRoot();

				// points, which drives the result, only grows when the ball has a root. The
				// global score is added either way.
				if (root != null) {
					points += GameScreen.scoreFor((byte) grade);
				}

				// A press starts the first leg at once instead of waiting for duration to run
				// out.
				setStage((byte) 1);
				keyHeld = true;
				GameScreen.addScore(GameScreen.scoreFor((byte) grade));
			}
			break;

		case 1:
		case 3:
			// Pressing again in a moving stage clears released, so each reverse leg needs a fresh
			// release during the next wait.
			if (keyCode == getKeyCode()) {
				keyHeld = true;
				released = false;
			} else {
				keyHeld = false;
			}
			break;
		}
	}

	/**
	 * Any release clears the held highlight. A release of this ball's key during the wait in stage
	 * 2 allows the next leg.
	 */
	public final void onKeyReleased(int keyCode, int keyState) {
		keyHeld = false;
		if (stage == 2 && keyCode == getKeyCode()) {
			released = true;
		}
	}

	/**
	 * Sets the widget size and travelDistance for a track kind, then moves the ball to that
	 * track's start. For path kinds travelDistance is the final cumulative length: 62 for outer
	 * and inner, 60 for side and loop, 68 for wide and tall. Unknown kinds keep the previous size
	 * and distance.
	 */
	public final void setKind(int kind) {
		this.kind = (byte) kind;

		switch (kind) {
		case 1: // horizontal
			setSize(GameScreen.trackShapeRects[GameScreen.horizontalShape].width + 1,
					GameScreen.trackShapeRects[GameScreen.horizontalShape].height + 1);
			travelDistance = getWidth() - GameScreen.titleRects[1].width;
			break;

		case 2: // vertical
			setSize(GameScreen.trackShapeRects[GameScreen.verticalShapeActive].width + 1,
					GameScreen.trackShapeRects[GameScreen.verticalShapeActive].height + 1);
			travelDistance = getHeight() - GameScreen.titleRects[1].height;
			break;

		case 3: // outer
			// Kinds 3 and 6 take the rectangle with width and height swapped. drawTrack draws
			// them with TRANS_MIRROR_ROT270 and TRANS_MIRROR_ROT90, while kinds 4 and 5 use
			// TRANS_NONE and TRANS_MIRROR_ROT180, so these two places must change together.
			setSize(GameScreen.trackShapeRects[GameScreen.arcShapeActive].height + 1,
					GameScreen.trackShapeRects[GameScreen.arcShapeActive].width + 1);
			travelDistance = pathOuterLengths[pathOuterLengths.length - 1];
			break;

		case 4: // inner
			setSize(GameScreen.trackShapeRects[GameScreen.arcShapeActive].width + 1,
					GameScreen.trackShapeRects[GameScreen.arcShapeActive].height + 1);
			travelDistance = pathInnerLengths[pathInnerLengths.length - 1];
			break;

		case 5: // side
			setSize(GameScreen.trackShapeRects[GameScreen.arcShapeActive].width + 1,
					GameScreen.trackShapeRects[GameScreen.arcShapeActive].height + 1);
			travelDistance = pathSideLengths[pathSideLengths.length - 1];
			break;

		case 6: // loop
			setSize(GameScreen.trackShapeRects[GameScreen.arcShapeActive].height + 1,
					GameScreen.trackShapeRects[GameScreen.arcShapeActive].width + 1);
			travelDistance = pathLoopLengths[pathLoopLengths.length - 1];
			break;

		case 7: // wide
			setSize(GameScreen.trackShapeRects[GameScreen.wideShape].width + 1,
					GameScreen.trackShapeRects[GameScreen.wideShape].height + 1);
			travelDistance = pathWideLengths[pathWideLengths.length - 1];
			break;

		case 8: // tall
			setSize(GameScreen.trackShapeRects[GameScreen.tallShape].width + 1,
					GameScreen.trackShapeRects[GameScreen.tallShape].height + 1);
			travelDistance = pathTallLengths[pathTallLengths.length - 1];
			break;
		}

		placeBall();
	}

	/**
	 * Entering stage 3 needs released; without it the round goes to stage 4 instead. Re-entering
	 * the current stage returns early, so stageStartTime is not reset and finishRound runs at most
	 * once per entry into stage 4.
	 */
	private void setStage(byte newStage) {
		if (newStage == 3 && !released) {
			newStage = 4;
		}

		if (stage == newStage)
			return;

		stage = newStage;
		stageStartTime = System.currentTimeMillis();
		// The moving sprite is hidden while the ring shrinks and during the result effect.
		visible = !(newStage == 4 || newStage == 0);

		if (newStage == 4) {
			finishRound();
		}
	}

	/**
	 * Grades the round by points as a percentage of scoreFor(2) + baseScore. With a maximum of
	 * 2000, 1800 points gives 90% and result 2. 1200 gives result 1, 0 gives result 0, and
	 * anything else, including a negative total, gives result 3. The maximum must not be zero.
	 */
	protected void finishRound() {

		int maxPoints = GameScreen.scoreFor((byte) RingTarget.RESULT_PERFECT)
				+ baseScore;

		int percent = points * 100 / maxPoints;

		if (percent >= 90) {
			result = RingTarget.RESULT_PERFECT;
		} else if (percent >= 60) {
			result = RingTarget.RESULT_COOL;
		} else if (percent == 0) {
			result = RingTarget.RESULT_LOST;
		} else {
			result = RingTarget.RESULT_BAD;
		}

		GameScreen root = this.getRoot();
		// The effect comes from the pool slot for this result and is released with the same result
		// in stage 4, so the result must not change in between. endDelay follows the effect's length, so
		// the ball stays until the effect has played.
		SpriteSequence effect = ObjectPool.obtainResultEffect(result);
		TaskScheduler.schedule(effect, effect.getTickInterval());
		endDelay = effect.getTotalDuration();

		root.onHit(this, result);

		this.setImage(effect);

		GameScreen.stopLoopActor();
	}

	public final boolean tick() {
		long now = System.currentTimeMillis();
		long diff = now - stageStartTime;
		long time;

		// horizontal
		switch (kind) {
		case 1:
			switch (stage) {
			case 0:
				ballX = (short) (centerX - GameScreen.ballSprite.getWidth() / 2);
				ballY = (short) (centerY - GameScreen.ballSprite.getHeight() / 2);
				break;

			case 1:
			case 3:
				if (direction == 0) {
					time = System.currentTimeMillis();
					long elapsed = time - stageStartTime;
					// With travelDistance 60, legDuration 5000 and 2500 ms elapsed, the ball is
					// 30 pixels along.
					travelled = (int) (travelDistance * elapsed / legDuration);
					ballX = (short) (margin + travelled);
					ballY = (short) margin;
				} else {
					time = System.currentTimeMillis();
					long elapsed = time - stageStartTime;
					int travelledBack = (int) (travelDistance * elapsed / legDuration);
					ballX = (short) (margin + travelDistance - travelledBack);
					ballY = (short) margin;
				}
				break;

			case 2:
				break;
			}
			break;

		// vertical
		case 2:
			switch (stage) {
			case 0:
				ballX = (short) (centerX - GameScreen.ballSprite.getWidth() / 2);
				ballY = (short) (centerY - GameScreen.ballSprite.getHeight() / 2);
				break;

			case 1:
				if (direction == 0) {
					time = System.currentTimeMillis();
					long elapsed = time - stageStartTime;
					travelled = (int) (travelDistance * elapsed / legDuration);
					ballY = (short) (margin + travelled);
					ballX = (short) margin;
				} else {
					time = System.currentTimeMillis();
					long elapsed = time - stageStartTime;
					int travelledBack = (int) (travelDistance * elapsed / legDuration);
					ballY = (short) (margin + travelDistance - travelledBack);
					ballX = (short) margin;
				}
				break;

			case 2:
				break;
			case 3:
				if (direction == 0) {
					time = System.currentTimeMillis();
					long elapsed = time - stageStartTime;
					travelled = (int) (travelDistance * elapsed / legDuration);
					ballY = (short) (margin + travelled);
					ballX = (short) margin;
				} else {
					time = System.currentTimeMillis();
					long elapsed = time - stageStartTime;
					int travelledBack = (int) (travelDistance * elapsed / legDuration);
					ballY = (short) (margin + travelDistance - travelledBack);
					ballX = (short) margin;
				}
				break;
			}
			break;

		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
			switch (stage) {
			case 0:
				ballX = (short) (centerX - GameScreen.ballSprite.getWidth() / 2);
				ballY = (short) (centerY - GameScreen.ballSprite.getHeight() / 2);
				break;

			case 1:
			case 3:
				time = System.currentTimeMillis();
				long elapsed = time - stageStartTime;
				travelled = (int) (travelDistance * elapsed / legDuration);
				int curDist = travelled;
				short[] point = new short[2];

				if (direction != 0) {
					curDist = travelDistance - curDist;
				}

				Point[] path = null;
				short[] lengths = null;		
				
				if (kind == 3) {
					path = pathOuter;
					lengths = pathOuterLengths;
				} else if (kind == 4) {
					path = pathInner;
					lengths = pathInnerLengths;
				} else if (kind == 5) {
					path = pathSide;
					lengths = pathSideLengths;
				} else if (kind == 6) {
					path = pathLoop;
					lengths = pathLoopLengths;
				}  else if (kind == 7) {
					path = pathWide;
					lengths = pathWideLengths;
				}  else if (kind == 8) {
					path = pathTall;
					lengths = pathTallLengths;
				}

				// find the segment that contains the current distance
				int pathIndex = lengths.length - 1;
				int offset = 0;
				int max = 0;
				// Scans back from the last segment while the distance is still below the segment's
				// end length, and stops at the first end length that is not above it. Example on
				// the outer track with curDist 12: ends 62 down to 14 are above 12 and 10 is not,
				// so segment 5 is chosen with offset 12 - 10 = 2 of max 14 - 10 = 4.
				for (int i = lengths.length - 1; i >= 0; i--) {
					if (curDist < lengths[i]) {
						pathIndex = i;

						if (i > 0) {
							offset = curDist - lengths[i - 1];
							max = lengths[i] - lengths[i - 1];
						} else {
							offset = curDist;
							max = lengths[i];
						}
					} else {
						break;
					}
				}

				Point p1 = path[pathIndex];
				Point p2 = path[pathIndex + 1];

				// Continuing the example, pathOuter[5] (47, 55) to [6] (50, 51) gives x = 47 + 3 *
				// 2 / 4 = 48 and y = 55 - 4 * 2 / 4 = 53. A distance at or past the last length
				// breaks the scan at once with offset 0 and lands on the final point, which holds
				// a forward leg at the end once elapsed passes legDuration.
				if (offset != 0) {
					int w = p2.x - p1.x;
					int h = p2.y - p1.y;

					point[0] = (short) (p1.x + (w * offset / max));
					point[1] = (short) (p1.y + (h * offset / max));
				} else if (pathIndex != lengths.length - 1) {
					point[0] = (short) p1.x;
					point[1] = (short) p1.y;
				} else {
					point[0] = (short) p2.x;
					point[1] = (short) p2.y;
				}

				ballX = (short) (point[0] - GameScreen.ballRects[0].width / 2);
				ballY = (short) (point[1] - GameScreen.ballRects[0].height / 2);
				break;

			case 2: // waiting at the track end
				path = null;
				if (kind == 3) {
					path = pathOuter;
				} else if (kind == 4) {
					path = pathInner;
				} else if (kind == 5) { // side
					path = pathSide;
				} else if (kind == 6) { // loop
					path = pathLoop;
				} else if (kind == 7) { // wide
					path = pathWide;
				} else if (kind == 8) { // tall
					path = pathTall;
				}

				// direction is still that of the leg just finished, so direction 0 pins the ball
				// to the last point and 1 to the first.
				if (direction == 0) {
					ballX = (short) (path[path.length - 1].x - GameScreen.ballRects[0].width / 2);
					ballY = (short) (path[path.length - 1].y - GameScreen.ballRects[0].height / 2);
				} else {
					ballX = (short) (path[0].x - GameScreen.ballRects[0].width / 2);
					ballY = (short) (path[0].y - GameScreen.ballRects[0].height / 2);
				}
				break;
			}
			break;
		}

		// bonus points count
		long tickTime = System.currentTimeMillis();
		long delta = tickTime - lastTick;

		// Score and life are paid in slices of at least tickInterval, in proportion to the slice's
		// share of legDuration. This happens only while this ball's key is held in a moving
		// stage and the ball is active. Not holding applies lossRate instead.
		if (delta >= tickInterval) {
			switch (stage) {
			case 1:
			case 3:
				GameScreen root = this.getRoot();
				boolean active = root.isActive(this);

				if (active) {
					if (GameEngine.getInstance().getCanvas().isKeyHeld(getKeyCode())) {
						keyHeld = true;

						// With baseScore 1000, legDuration 5000 and delta 50, each tick adds 10,
						// so holding for a whole leg yields about baseScore. Integer division
						// drops the remainder on every tick.
						int score = (int) (baseScore * delta / legDuration);
						int life = (int) (gainRate * delta / legDuration);

						GameScreen.addScore(score);
						root.addLife(life);

						points += score;
						lifeGained += life;

					} else {
						keyHeld = false;

						int life = (int) (lossRate * delta / legDuration);
						root.addLife(life);
						penalty += life;
					}
				} else {
					keyHeld = false;
				}
				break;
			}

			// Updated in every stage, so the first slice of a leg measures from the last tick
			// rather than from the initial zero.
			lastTick = tickTime;
		}

		// Stage 0 ends after duration or on a press. Stages 1 and 3 each end after legDuration.
		// Stage 2 ends after waitDuration and reverses direction for the next leg.
		switch (stage) {
		case 0: // wait user response
			if (diff > duration) {
				setStage((byte) 1);
			}
			// At diff 3000 with the default values, 50 - 40 * 3000 / 3750 = 18, which is
			// perfectRadius.
			radius = (short) (startRadius - radiusRange * diff / duration);
			break;

		case 1:
			if (diff > legDuration) {
				// Stage 1 does not count toward extraLegs, but each finished stage 3 does. With
				// extraLegs = 2 the ball travels three legs: stage 1, stage 3 (count 1), stage 3
				// (count 2), then stage 4. With extraLegs = 0 it ends after the first leg.
				if (extraLegsDone >= extraLegs) {
					setStage((byte) 4);
				} else {
					setStage((byte) 2);
				}
			}
			break;

		case 2:
			diff = now - stageStartTime;
			if (diff > waitDuration) {
				setStage((byte) 3);

				if (direction == 0) {
					direction = 1;
				} else {
					direction = 0;
				}
			}
			break;

		case 3:
			if (diff > legDuration) {
				extraLegsDone++;
				if (extraLegsDone >= extraLegs) {
					setStage((byte) 4);
				} else {
					setStage((byte) 2);
				}
			}
			break;

		case 4:
			// after the result effect, remove the ball and release the effect
			if (diff > endDelay && !finished) {
				this.getRoot().removeWidget(this);

				SpriteSequence effect = this.getImage();
				ObjectPool.releaseResultEffect(effect, result);

				if (TaskScheduler.isScheduled(effect))
					TaskScheduler.cancel(effect);

				finished = true;
				return false;
			}
			return true;

		default:
			return false;
		}

		return true;
	}

	public final void setGainRate(long gain) {
		gainRate = gain;
	}

	public final void setLossRate(long loss) {
		lossRate = loss;
	}

	/**
	 * onPause stores the moment, and this shifts stageStartTime and lastTick by the time since
	 * then, so that gap is left out of every elapsed time. onPause must come first, or the shift is
	 * the whole clock value.
	 */
	public final void onResume() {
		long time = System.currentTimeMillis();
		long delta = time - pauseStart;

		stageStartTime += delta;
		lastTick += delta;
	}

	public final void onPause() {
		pauseStart = System.currentTimeMillis();
	}

	private int duration = 3000;
	private byte stage;
	private long stageStartTime;
	private long waitDuration;
	private int extraLegsDone;
	private short ballY = 3;
	private short ballX = 5;
	/**
	 * Length of one leg in ms, and also the divisor for per-tick score and life.
	 */
	private long legDuration;
	private int travelDistance;
	private boolean visible;
	private short startRadius;
	private short earlyRadius;
	private short coolRadius;
	private short perfectRadius;
	private short endRadius;
	private short radius;
	private short centerX;
	private short centerY;
	private short radiusRange;
	private long endDelay = 2000L;
	private int screenWidth;
	private int screenHeight;
	private int travelled;
	private boolean keyHeld = true;
	private long lastTick;
	private int digit;
	private short lateRadius;
	protected byte result;
	private long pauseStart;
	private boolean released;
	private boolean finished;
	private long gainRate;
	private long lossRate;
	private int points;
	private int lifeGained;
	private int penalty;
	private long tickInterval = 50L;
	// inset of the straight tracks from the widget edge
	private static final int margin = 5;

	private boolean flipped = false;
}
