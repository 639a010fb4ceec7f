/*
 * Forwards each finished round's result to its owner, when one is set.
 */
package unnamed;

// 结束时通知拥有者的控件
public final class TimedWidget extends Ball {
    protected final void finishRound() {
        super.finishRound();
        if (owner != null) {
            owner.onTargetHit(this, result);
        }
    }
}
