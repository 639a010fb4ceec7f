package unnamed;

/**
 * A command queued for TaskScheduler.update: command 1 adds task to the pending list, command 0
 * cancels every pending task of target. command stays -1 until assigned.
 */
final class ScreenEntry {
	Blinkable target = null;
	ScheduledTask task = null;
	int command = -1;
}
