package unnamed;

/**
 * A pair of ints: a point on a track.
 */
final class Point {
	final int x;
	final int y;

	Point(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
