package unnamed;

import java.util.Stack;

/**
 * Free lists of reusable objects. Obtain pops one or creates a new one, and release pushes it
 * back.
 */
public final class ObjectPool {
	
	private static Stack ringTargetPool = new Stack();
	private static Stack ballPool = new Stack();
	private static Stack slot3Pool = new Stack();
	private static Stack slot1Pool = new Stack();
	private static Stack slot0Pool = new Stack();
	private static Stack slot2Pool = new Stack();
	private static Stack burstEffectPool = new Stack();

	public static void clearPools() {
		ringTargetPool.removeAllElements();
		ballPool.removeAllElements();
		slot3Pool.removeAllElements();
		slot1Pool.removeAllElements();
		slot0Pool.removeAllElements();
		slot2Pool.removeAllElements();
		burstEffectPool.removeAllElements();
	}

	public static synchronized BurstEffect obtainBurstEffect() {
		return burstEffectPool.isEmpty() ? new BurstEffect() : (BurstEffect) burstEffectPool.pop();
	}

	/**
	 * The contains check keeps the same instance from being pooled twice, which would hand it to
	 * two callers.
	 */
	public static synchronized void releaseBurstEffect(BurstEffect obj) {
		if (burstEffectPool.contains(obj)) {
			return;
		}
		burstEffectPool.push(obj);
	}

	public static synchronized RingTarget obtainSprite() {
		return ringTargetPool.isEmpty() ? new RingTarget() : (RingTarget) ringTargetPool.pop();
	}

	public static synchronized void releaseSprite(RingTarget obj) {
		if (ringTargetPool.contains(obj)) {
			return;
		}
		ringTargetPool.push(obj);
	}

	/**
	 * Unlike the burst and ring pools, the ball pool is not synchronized.
	 */
	public static Ball obtainEffect() {
		return ballPool.isEmpty() ? new Ball() : (Ball) ballPool.pop();
	}

	public static void releaseEffect(Ball obj) {
		if (ballPool.contains(obj)) {
			return;
		}
		ballPool.push(obj);
	}

	// falls back to the shared instance from GameScreen when the pool is empty
	public static SpriteSequence obtainSlot(int tag) {
		SpriteSequence result = null;
		switch (tag) {
			case 0:
				result = slot0Pool.isEmpty() ? GameScreen.actorW : (SpriteSequence) slot0Pool.pop();
				break;
			case 1:
				result = slot1Pool.isEmpty() ? GameScreen.actorY : (SpriteSequence) slot1Pool.pop();
				break;
			case 2:
				result = slot2Pool.isEmpty() ? GameScreen.actorZ : (SpriteSequence) slot2Pool.pop();
				break;
			case 3:
				result = slot3Pool.isEmpty() ? GameScreen.actorX : (SpriteSequence) slot3Pool.pop();
				break;
		}
		result.reset();
		GameScreen.addActors();
		return result;
	}

	/**
	 * There is no contains check here, so the caller must not release an instance twice. Unknown
	 * tags are ignored.
	 */
	public static void releaseSlot(SpriteSequence obj, int tag) {
		switch (tag) {
			case 0:
				slot0Pool.push(obj);
				break;
			case 1:
				slot1Pool.push(obj);
				break;
			case 2:
				slot2Pool.push(obj);
				break;
			case 3:
				slot3Pool.push(obj);
				break;
		}
	}
	
}
