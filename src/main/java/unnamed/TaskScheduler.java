/*
 * Runs timed callbacks from a static, game-wide queue. schedule and cancel only push commands.
 * Each update first applies those commands in the order they were pushed, then ticks every pending
 * task whose due time has passed, keeping pending tasks sorted by due time. A tick returning true
 * re-queues its task, so it runs again one delay later. beginPause freezes update, and endPause
 * pushes all due times back by the paused span.
 */
package unnamed;

import java.util.Stack;
import java.util.Vector;

public final class TaskScheduler {
    private static Vector pendingEvents = new Vector();
    /**
     * Used as a first-in, first-out queue, since update takes entries from index 0. Command 1
     * carries a task to add and command 0 a target to remove.
     */
    private static Stack commandStack = new Stack();

    public static boolean running = true;
    public static long timeScale = 1;

    private static long pausedAt;
    private static boolean paused;
    /**
     * Shared position for first and next; update does not adjust it when it adds or removes tasks.
     */
    private static int cursor;
    private static boolean locked = false;

    public static void beginPause() {
        if (paused)
            return;

        pausedAt = System.currentTimeMillis();
        paused = true;
    }

    public static void endPause() {
        if (!paused)
            return;

        // Shift every pending task by the time spent paused
        long delta = System.currentTimeMillis() - pausedAt;
        int len = pendingEvents.size();
        for (int i = 0; i < len; i++) {
            ScheduledTask task = (ScheduledTask)pendingEvents.elementAt(i);
            task.time += delta;
        }

        paused = false;
    }

    public static void schedule(Blinkable target, int delay) {
        if (target == null)
            return;

        ScheduledTask scheduledTask = new ScheduledTask();
        scheduledTask.target = target;
        scheduledTask.delay = delay;
        // -1 marks a task whose due time is set when update adds it, counted from that moment.
        scheduledTask.time = -1;

        ScreenEntry entry = new ScreenEntry();
        entry.task = scheduledTask;
        entry.command = 1;

        commandStack.push(entry);
    }

    /**
     * Looks only at the pending list, not at queued commands; two schedule calls for one target
     * before an update add it once, because the second is skipped.
     */
    public static boolean isScheduled(Blinkable target) {
        try {
            int len = pendingEvents.size();
            for (int i = 0; i < len; i++) {
                ScheduledTask current = (ScheduledTask)pendingEvents.elementAt(i);
                if (current.target == target) {
                    return true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    /**
     * Iterates pending targets in due order and returns null once past the end.
     */
    public static Blinkable first() {
        cursor = 0;
        return current();
    }

    private static Blinkable current() {
        int len = pendingEvents.size();
        if (cursor < len) {
            ScheduledTask task = (ScheduledTask)pendingEvents.elementAt(cursor);
            return task.target;
        }

        return null;
    }

    public static Blinkable next() {
        cursor++;
        return current();
    }

    public static void cancel(Blinkable target) {
        if (target == null)
            return;

        ScreenEntry entry = new ScreenEntry();
        entry.target = target;
        entry.command = 0;
        commandStack.push(entry);
    }

    public static void update() {
        if (paused)
            return;

        while (!commandStack.isEmpty()) {
            ScreenEntry entry = (ScreenEntry)commandStack.elementAt(0);
            commandStack.removeElementAt(0);

            if (entry.command == 1) {
                Blinkable target = entry.task.target;
                // A target already pending is not added twice; its existing due time stands.
                if (!isScheduled(target)) {

                    ScheduledTask scheduledTask = entry.task;
                    if (scheduledTask.time == -1) {
                        scheduledTask.time = System.currentTimeMillis() + scheduledTask.delay;
                    }

                    // Keep the pending list sorted by due time
                    int addIdx = 0;
                    boolean match = false;

                    int len = pendingEvents.size();
                    for (int i = 0; i < len; i++) {
                        ScheduledTask current = (ScheduledTask) pendingEvents.elementAt(i);
                        // Inserted before the first strictly later task, so equal due times keep
                        // arrival order. Example: with times 100, 200, 200, a new 200 lands at the
                        // end.
                        if (current.time > scheduledTask.time) {
                            addIdx = i;
                            match = true;
                            break;
                        }
                    }

                    if (match) {
                        pendingEvents.insertElementAt(scheduledTask, addIdx);
                    } else {
                        pendingEvents.addElement(scheduledTask);
                    }
                }
            } else if (entry.command == 0) {
                Blinkable target = entry.target;
                int len = pendingEvents.size();
                for (int i = 0; i < len; i++) {
                    ScheduledTask task = (ScheduledTask) pendingEvents.elementAt(i);
                    if (task.target == target) {
                        pendingEvents.removeElement(task);
                        // Step back after a removal so the element shifted into slot i is checked
                        // too; every pending entry for the target is removed.
                        i--;
                        len--;
                    }
                }
            }
        }

        long currentTime = System.currentTimeMillis();
        int len = pendingEvents.size();
        for (int i = 0; i < len; i++) {
            ScheduledTask task = (ScheduledTask)pendingEvents.elementAt(i);
            // The list is sorted, so the first task not yet due ends the scan.
            if (currentTime < task.time) {
                break;
            }

            // Removed before tick, so a tick that schedules or cancels its own target finds it not
            // pending.
            pendingEvents.removeElementAt(i);
            i--;
            len--;

            // Tasks returning true are rescheduled with their delay
            if (task.target.tick()) {
                task.time = -1;
                ScreenEntry entry = new ScreenEntry();
                entry.command = 1;
                entry.task = task;
                commandStack.push(entry);
            }
        }
    }

    public static void clear() {
        // Drops pending tasks and queued commands without ticking any of them.
        pendingEvents.removeAllElements();
        commandStack.removeAllElements();
    }
}
