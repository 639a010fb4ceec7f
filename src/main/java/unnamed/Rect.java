/*
 * Holds a rectangle as short left, top, width and height, built from corners (x1,y1)-(x2,y2).
 */
package unnamed;

public final class Rect {
	public short left;
	public short top;
	public short width;
	public short height;

	public Rect(int x1, int y1, int x2, int y2) {
		left = (short) x1;
		top = (short) y1;
		width = (short) (x2 - x1);
		height = (short) (y2 - y1);
	}
}
