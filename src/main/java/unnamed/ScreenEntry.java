package unnamed;

/**
 * Binds a scheduled task to its owner. index stays -1 until assigned.
 */
final class ScreenEntry {
	Blinkable owner = null;
	ScheduledTask item = null;
	int index = -1;
}
