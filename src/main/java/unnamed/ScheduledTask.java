/*
 * Holds one scheduler entry: the due time, the repeat delay and the Blinkable target, which start
 * as -1, -1 and null; toString joins them.
 */
package unnamed;

public final class ScheduledTask
{
    long time = -1L;
    int delay = -1;
    Blinkable target = null;

    protected ScheduledTask()
    {
    }

    public final String toString()
    {
        return new StringBuffer().append("time:").append(this.time).append("/").append("delay:").append(this.delay).append("/task:").append(this.target).toString();
    }
}
