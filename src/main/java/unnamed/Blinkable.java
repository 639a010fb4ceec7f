package unnamed;

/**
 * A task for TaskScheduler. Its method is called each time the task falls due; returning true
 * schedules it again after the same delay, false drops it. Some owners also call it directly,
 * once per frame, to step an animation.
 */
public interface Blinkable
{
    boolean tick();
}
