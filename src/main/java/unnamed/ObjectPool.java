/*
 * Keeps static free lists that recycle game objects instead of allocating new ones: obtain pops a
 * pooled instance or creates one, and release pushes it back. Ring target, ball and burst releases
 * ignore an instance that is already pooled. Result effects are pooled per result code. When such
 * a pool is empty they fall back to shared GameScreen instances instead of new objects, and every
 * obtained effect is reset. clearPools empties all seven stacks.
 */
package unnamed;

import java.util.Stack;

public final class ObjectPool {
	
	private static Stack ringTargetPool = new Stack();
	private static Stack ballPool = new Stack();
	private static Stack badEffectPool = new Stack();
	private static Stack coolEffectPool = new Stack();
	private static Stack lostEffectPool = new Stack();
	private static Stack perfectEffectPool = new Stack();
	private static Stack burstEffectPool = new Stack();

	public static void clearPools() {
		ringTargetPool.removeAllElements();
		ballPool.removeAllElements();
		badEffectPool.removeAllElements();
		coolEffectPool.removeAllElements();
		lostEffectPool.removeAllElements();
		perfectEffectPool.removeAllElements();
		burstEffectPool.removeAllElements();
	}

	public static synchronized BurstEffect obtainBurstEffect() {
		return burstEffectPool.isEmpty() ? new BurstEffect() : (BurstEffect) burstEffectPool.pop();
	}

	public static synchronized void releaseBurstEffect(BurstEffect obj) {
		// contains compares with equals across the whole stack, so a second release of the same
		// instance is dropped and the instance cannot be handed out twice.
		if (burstEffectPool.contains(obj)) {
			return;
		}
		burstEffectPool.push(obj);
	}

	public static synchronized RingTarget obtainRingTarget() {
		return ringTargetPool.isEmpty() ? new RingTarget() : (RingTarget) ringTargetPool.pop();
	}

	public static synchronized void releaseRingTarget(RingTarget obj) {
		if (ringTargetPool.contains(obj)) {
			return;
		}
		ringTargetPool.push(obj);
	}

	public static Ball obtainBall() {
		return ballPool.isEmpty() ? new Ball() : (Ball) ballPool.pop();
	}

	public static void releaseBall(Ball obj) {
		if (ballPool.contains(obj)) {
			return;
		}
		ballPool.push(obj);
	}

	// result is a result code (0 lost, 1 cool, 2 perfect, 3 bad); falls back to the shared
	// instance from GameScreen when the pool is empty
	public static SpriteSequence obtainResultEffect(int result) {
		SpriteSequence effect = null;
		switch (result) {
			case RingTarget.RESULT_LOST:
				// With an empty pool the shared GameScreen instance is returned, so two live
				// effects of the same result can be the same object.
				effect = lostEffectPool.isEmpty() ? GameScreen.lostEffect : (SpriteSequence) lostEffectPool.pop();
				break;
			case RingTarget.RESULT_COOL:
				effect = coolEffectPool.isEmpty() ? GameScreen.coolEffect : (SpriteSequence) coolEffectPool.pop();
				break;
			case RingTarget.RESULT_PERFECT:
				effect = perfectEffectPool.isEmpty() ? GameScreen.perfectEffect : (SpriteSequence) perfectEffectPool.pop();
				break;
			case RingTarget.RESULT_BAD:
				effect = badEffectPool.isEmpty() ? GameScreen.badEffect : (SpriteSequence) badEffectPool.pop();
				break;
		}
		// reset runs on pooled and shared instances alike, and startResultEffects runs on every
		// call.
		effect.reset();
		GameScreen.startResultEffects();
		return effect;
	}

	/**
	 * There is no contains check here, so the caller must not release an instance twice. Unknown
	 * result codes are ignored.
	 */
	public static void releaseResultEffect(SpriteSequence obj, int result) {
		switch (result) {
			case RingTarget.RESULT_LOST:
				lostEffectPool.push(obj);
				break;
			case RingTarget.RESULT_COOL:
				coolEffectPool.push(obj);
				break;
			case RingTarget.RESULT_PERFECT:
				perfectEffectPool.push(obj);
				break;
			case RingTarget.RESULT_BAD:
				badEffectPool.push(obj);
				break;
		}
	}
	
}
