/*
 * Provides static UI and loading helpers. loadLevel reads a level script: its first line names a
 * song that is played at once, and every nonblank comma-separated record after it becomes a
 * WidgetSpec. The first offset records only set the time base, and the rest are scheduled with
 * TaskScheduler, after which totals go to the screen and its timers start. The panel routines tile
 * border images from source rectangles inside a clip and restore the caller's clip afterwards.
 * Text helpers draw outlined and character-wrapped text using outline and text colors that are
 * shared as static state.
 */
package unnamed;

import com.game.GameEngine;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class UiDraw {
	
	/**
	 * Frame image and its four source rectangles for drawPanel: index 0 is the corner, 1 the side
	 * edge, 2 the top edge and 3 the center tile.
	 */
	private static Image panelImage;
	private static Rect[] panelRegions;
	private static int outlineColor;
	private static int textColor;

	/**
	 * Restores the colors set in the static initializer, undoing any setTextColor.
	 */
	public static void resetColors() {
		outlineColor = 0xFF00FF;
		textColor = 0xFFFFFF;
	}
	
	public static void setTextColor(int color) {
		textColor = color;
	}

	public static void drawRegion(Graphics g, Image image, Rect rect, int transform, int x, int y) {
		g.drawRegion(image, rect.left, rect.top, rect.width, rect.height, transform, x, y, 0);
	}

	/**
	 * Each record after the song line needs at least 12 fields; the first offset records only
	 * raise baseBeat, and the rest become specs timed relative to it.
	 */
	public static void loadLevel(String resource, GameScreen screen, int offset) {
		InputStream raw = screen.getClass().getResourceAsStream(resource);
		try {
			DataInputStream in = new DataInputStream(raw);
			String songPath = readLine(in);
			screen.playSong(songPath);
			Vector specs = new Vector();
			String line = null;
			int recordNumber = 0;
			int baseBeat = 0;
			while ((line = readLine(in)) != null) {
				if (!line.trim().equals("")) {
					// The count rises before parsing, so a record that fails to parse still counts
					// toward offset.
					recordNumber++;
					// A parse error or a record that is too short throws inside this try, and the
					// record is dropped without a message.
					try {
						String[] parts = splitString(line, ',');
						WidgetSpec spec = new WidgetSpec(screen);
						int beat = Integer.parseInt(parts[0]);
						// With offset 0, baseBeat stays 0 and each spawnTime is the raw beat.
						if (recordNumber <= offset) {
							if (baseBeat < beat) {
								baseBeat = beat;
							}
						} else {
							// Example: offset 2 and beats 100, 300, 450 give base 300, so the
							// third record gets spawnTime 150.
							spec.spawnTime = beat - baseBeat;
							// Byte and Short parsing throw on values outside their ranges, such as
							// a percent above 127, which drops the whole record.
							spec.percentX = Byte.parseByte(parts[1]);
							spec.percentY = Byte.parseByte(parts[2]);
							int type = Integer.parseInt(parts[3]);
							// The type packs four decimal digits: 1234 gives link group 1, theme 2,
							// direction 3 and type 4.
							spec.type = (byte) (type % 10);
							spec.linkGroup = (byte) (type / 1000 % 10);
							spec.theme = (byte) (type / 100 % 10);
							spec.direction = (byte) (type / 10 % 10);
							spec.number = Integer.parseInt(parts[4]);
							spec.startRadius = Short.parseShort(parts[5]);
							spec.earlyRadius = Short.parseShort(parts[6]);
							spec.coolRadius = Short.parseShort(parts[7]);
							spec.perfectRadius = Short.parseShort(parts[8]);
							spec.lateRadius = Short.parseShort(parts[9]);
							spec.endRadius = Short.parseShort(parts[10]);
							// Because baseBeat plus spec.spawnTime equals the beat, this is field
							// 11 minus the beat: 600 with beat 450 gives 150.
							spec.perfectTime = (short) (Integer.parseInt(parts[11]) - baseBeat - spec.spawnTime);
							// Fields 12 to 16 are optional; if only some are present, the ones
							// before the missing index are kept and the record is still added.
							if (parts.length > 12) {
								try {
									spec.legDuration = Short.parseShort(parts[12]);
									spec.extraLegs = Byte.parseByte(parts[13]);
									spec.baseScore = Integer.parseInt(parts[14]);
									spec.gainRate = Integer.parseInt(parts[15]);
									spec.lossRate = Integer.parseInt(parts[16]);
								} catch (ArrayIndexOutOfBoundsException e) {
									e.printStackTrace();
								}
							}
							specs.addElement(spec);
						}
					} catch (Exception e) {
					}
				}
			}
			int size = specs.size();
			int ringCount = 0;
			int otherNoteCount = 0;
			int holdScoreTotal = 0;
			int lastNoteTime = 0;
			// Schedules each record at its spawn time, counts rings (type 0) and other types, sums
			// baseScore over the other types and finds the latest spawn time.
			for (int i = 0; i < size; i++) {
				WidgetSpec spec = (WidgetSpec) specs.elementAt(i);
				TaskScheduler.schedule(spec, spec.spawnTime);
				if (GameWidget.isNormalVariant(spec.type)) {
					ringCount++;
				} else {
					otherNoteCount++;
					holdScoreTotal += spec.baseScore;
				}
				if (spec.spawnTime > lastNoteTime) {
					lastNoteTime = spec.spawnTime;
				}
			}
			screen.setLastNoteTime(lastNoteTime);
			specs.removeAllElements();
			screen.setRingCount(ringCount);
			screen.setHoldScoreTotal(holdScoreTotal);
			screen.setOtherNoteCount(otherNoteCount);
			screen.startTimers();
			// The screen is published only after it has all its totals and its timers have
			// started.
			GameEngine.gameScreen = screen;
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// always splits on ',' regardless of the delimiter argument
	public static String[] splitString(String text, char delimiter) {
		Vector result = new Vector();
		int start = 0;
		int end = 0;
		// The part after the last comma is added after the loop, so "a,b," gives a, b and an empty
		// string, and text with no comma gives one element.
		int length = text.length() - 1;
		for (end = 0; end <= length; end++) {
			char current = text.charAt(end);
			if (current == ',') {
				String part = text.substring(start, end);
				start = end + 1;
				result.addElement(part);
			}
		}
		result.addElement(text.substring(start, end));
		String[] array = new String[result.size()];
		result.copyInto(array);
		return array;
	}

	// returns null at end of stream, "" for an empty line
	private static String readLine(DataInputStream in) {
		StringBuffer buffer = new StringBuffer();
		boolean hasData = false;
		try {
			char code = 0;
			while ((code = (char) in.read()) != '\uFFFF') {
				hasData = true;
				if (code == '\n') {
					break;
				}
				// Carriage returns are dropped so CRLF and LF files give the same lines; a line
				// that holds only "\r" still yields "" because hasData is set.
				if (code != '\r') {
					buffer.append(code);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (buffer.length() == 0) {
			return hasData ? "" : null;
		}
		return buffer.toString();
	}

	/**
	 * Saves the clip and restores it at the end. The center is tiled first, then the edges, then
	 * the corners, so the corners are drawn over the edge ends. TRANS_MIRROR_ROT180 flips
	 * vertically and TRANS_MIRROR mirrors horizontally.
	 */
	public static void drawPanel(Graphics g, int x, int y, int width, int height) {
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipW = g.getClipWidth();
		int clipH = g.getClipHeight();
		// Clipping to the panel cuts off center tiles and edges that overhang its right and bottom
		// sides.
		g.setClip(x, y, width, height);
		g.setColor(0x270A42);
		Image image = panelImage;
		Rect center = panelRegions[3];
		int right = x + width;
		int bottom = y + height;
		for (int py = y; py < bottom; py += center.height) {
			for (int px = x; px < right; px += center.width) {
				drawRegion(g, image, center, Sprite.TRANS_NONE, px, py);
			}
		}
		Rect topBottom = panelRegions[2];
		int top = y;
		int bottomY = y + height - topBottom.height;
		for (int px = 0; px < width; px += topBottom.width) {
			int draw = x + px;
			// The last tile is pulled back so it ends flush with the panel: a width of 50 with a
			// 23-wide tile draws at offsets 0, 23 and 27.
			if (draw + topBottom.width > x + width) {
				draw = x + width - topBottom.width;
			}
			drawRegion(g, image, topBottom, Sprite.TRANS_NONE, draw, top);
			drawRegion(g, image, topBottom, Sprite.TRANS_MIRROR_ROT180, draw, bottomY);
		}
		Rect leftRight = panelRegions[1];
		int leftX = x;
		// The mirrored side starts one pixel right of flush, so its outermost column falls outside
		// the clip.
		int rightX = x + width - leftRight.width + 1;
		for (int py = 0; py < height; py += leftRight.height) {
			int draw = y + py;
			if (draw + leftRight.height > y + height) {
				draw = y + height - leftRight.height;
			}
			drawRegion(g, image, leftRight, Sprite.TRANS_NONE, leftX, draw);
			drawRegion(g, image, leftRight, Sprite.TRANS_MIRROR, rightX, draw);
		}
		Rect corners = panelRegions[0];
		drawRegion(g, image, corners, Sprite.TRANS_NONE, x, y);
		drawRegion(g, image, corners, Sprite.TRANS_MIRROR, x + width - corners.width, y);
		drawRegion(g, image, corners, Sprite.TRANS_ROT270, x, y + height - corners.height);
		drawRegion(g, image, corners, Sprite.TRANS_MIRROR_ROT90, x + width - corners.width, y + height - corners.height);
		g.setClip(clipX, clipY, clipW, clipH);
	}

	/**
	 * Uses the same tiling as drawPanel with a caller-supplied image and regions, but the panel is
	 * always 180 by 160 at (x, y), and the regions come in a different order: 0 center, 1 top
	 * edge, 2 side, 3 corner.
	 */
	public static void drawFramedPanel(Graphics g, Image image, Rect[] rects, int x, int y, int width, int height) {
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipW = g.getClipWidth();
		int clipH = g.getClipHeight();
		g.setClip(x, y, 180, 160);
		g.setColor(0x270A42);
		Rect center = rects[0];
		int right = x + 180;
		int bottom = y + 160;
		for (int py = y; py < bottom; py += center.height) {
			for (int px = x; px < right; px += center.width) {
				drawRegion(g, image, center, Sprite.TRANS_NONE, px, py);
			}
		}
		Rect topBottom = rects[1];
		int top = y;
		int bottomY = y + 160 - topBottom.height;
		for (int px = 0; px < 180; px += topBottom.width) {
			int draw = x + px;
			if (draw + topBottom.width > x + 180) {
				draw = x + 180 - topBottom.width;
			}
			drawRegion(g, image, topBottom, Sprite.TRANS_NONE, draw, top);
			drawRegion(g, image, topBottom, Sprite.TRANS_MIRROR_ROT180, draw, bottomY);
		}
		Rect leftRight = rects[2];
		int leftX = x;
		int rightX = x + 180 - leftRight.width + 1;
		for (int py = 0; py < 160; py += leftRight.height) {
			int draw = y + py;
			if (draw + leftRight.height > y + 160) {
				draw = y + 160 - leftRight.height;
			}
			drawRegion(g, image, leftRight, Sprite.TRANS_NONE, leftX, draw);
			drawRegion(g, image, leftRight, Sprite.TRANS_MIRROR, rightX, draw);
		}
		Rect corners = rects[3];
		drawRegion(g, image, corners, Sprite.TRANS_NONE, x, y);
		drawRegion(g, image, corners, Sprite.TRANS_MIRROR, x + 180 - corners.width, y);
		drawRegion(g, image, corners, Sprite.TRANS_ROT270, x, y + 160 - corners.height);
		drawRegion(g, image, corners, Sprite.TRANS_MIRROR_ROT90, x + 180 - corners.width, y + 160 - corners.height);
		g.setClip(clipX, clipY, clipW, clipH);
	}

	/**
	 * Draws only edges and corners, with no center fill, from the origin (0, 0) over width by
	 * height and clipped to that area; rects holds the top edge at 0, the side at 1 and the corner
	 * at 2.
	 */
	public static void drawFrameCorners(Graphics g, Image image, Rect[] rects, int x, int y, int width, int height) {
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipW = g.getClipWidth();
		int clipH = g.getClipHeight();
		g.setClip(0, 0, width, height);
		g.setColor(0x270A42);
		Rect top = rects[0];
		int left = 0;
		int topY = 0;
		int bottomY = height + topY - top.height;
		for (int px = 0; px < width; px += top.width) {
			int draw = left + px;
			if (draw + top.width > left + width) {
				draw = left + width - top.width;
			}
			drawRegion(g, image, top, Sprite.TRANS_NONE, draw, topY);
			drawRegion(g, image, top, Sprite.TRANS_MIRROR_ROT180, draw, bottomY);
		}
		Rect side = rects[1];
		int rightX = left + width - side.width + 1;
		for (int py = 0; py < height; py += side.height) {
			int draw = topY + py;
			if (draw + side.height > topY + height) {
				draw = topY + height - side.height;
			}
			drawRegion(g, image, side, Sprite.TRANS_NONE, left, draw);
			// rightX - 1 places the mirrored side flush with the right edge.
			drawRegion(g, image, side, Sprite.TRANS_MIRROR, rightX - 1, draw);
		}
		Rect corners = rects[2];
		drawRegion(g, image, corners, Sprite.TRANS_NONE, left, topY);
		drawRegion(g, image, corners, Sprite.TRANS_MIRROR, left + width - corners.width, topY);
		// The bottom corners are nudged: bottom-left one pixel left and two up, bottom-right two
		// pixels right and two up, so both reach past the clip.
		drawRegion(g, image, corners, Sprite.TRANS_ROT270, left - 1, topY + height - corners.height - 2);
		drawRegion(g, image, corners, Sprite.TRANS_MIRROR_ROT90, left + width - corners.width + 2, topY + height - corners.height - 2);
		g.setClip(clipX, clipY, clipW, clipH);
	}

	/**
	 * Matches by extension regardless of case; any other extension gives null.
	 */
	public static String getMimeType(String path) {
		String lower = path.toLowerCase();
		if (lower.endsWith(".mp3")) {
			return "audio/mpeg";
		}
		if (lower.endsWith(".mid") || lower.endsWith(".midi")) {
			return "audio/midi";
		}
		return null;
	}

	/**
	 * Draws the text at x - 1 and x + 1 in outlineColor and then at x in textColor, anchored
	 * top-left with anchor 0. The returned width is the plain string width without the one-pixel
	 * outline on each side, and the Graphics is left in textColor.
	 */
	public static int drawOutlinedText(Graphics g, String text, int x, int y) {
		Font font = g.getFont();
		int width = font.stringWidth(text);
		g.setColor(outlineColor);
		g.drawString(text, x - 1, y, 0);
		g.drawString(text, x + 1, y, 0);
		g.setColor(textColor);
		g.drawString(text, x, y, 0);
		return width;
	}

	private static int drawOutlinedSubstring(Graphics g, String text, int offset, int length, int x, int y, int anchor) {
		Font font = g.getFont();
		int width = font.substringWidth(text, offset, length);
		g.setColor(outlineColor);
		g.drawSubstring(text, offset, length, x - 1, y, 0);
		g.drawSubstring(text, offset, length, x + 1, y, 0);
		g.setColor(textColor);
		g.drawSubstring(text, offset, length, x, y, 0);
		return width;
	}

	/**
	 * Breaks by character, not at spaces: end grows until the line from start reaches maxWidth,
	 * steps back one character if it went past, and the next line starts there. Each full line
	 * adds height plus spacing and the last line adds height alone, so a font height of 10,
	 * spacing of 2 and three lines give 12 + 12 + 10 = 34. Empty text gives one line height.
	 */
	public static int measureWrappedHeight(Font font, String text, int maxWidth, int spacing) {
		int total = 0;
		int length = text.length();
		int start = 0;
		int end = 0;
		int height = font.getHeight();
		for (end = 0; end <= length; end++) {
			int width = font.substringWidth(text, start, end - start);
			if (end == length) {
				total += height;
				return total;
			}
			if (width >= maxWidth) {
				if (width > maxWidth) {
					end--;
					width = font.substringWidth(text, start, end - start);
				}
				total += height + spacing;
				start = end;
			}
		}
		return total;
	}

	/**
	 * Uses the same break rule as measureWrappedHeight, so it returns the same height for the same
	 * font, text, width and spacing. Each line is drawn at y plus the heights of the lines above
	 * it.
	 */
	public static int drawWrappedText(Graphics g, String text, int maxWidth, int spacing, int x, int y) {
		Font font = g.getFont();
		int total = 0;
		int length = text.length();
		int start = 0;
		int end = 0;
		int height = font.getHeight();
		int offset = 0;
		for (end = 0; end <= length; end++) {
			int width = font.substringWidth(text, start, end - start);
			if (end == length) {
				total += height;
				drawOutlinedSubstring(g, text, start, end - start, x, y + offset, 0);
				return total;
			}
			if (width >= maxWidth) {
				if (width > maxWidth) {
					end--;
					width = font.substringWidth(text, start, end - start);
				}
				total += height + spacing;
				drawOutlinedSubstring(g, text, start, end - start, x, y + offset, 0);
				offset += height + spacing;
				start = end;
			}
		}
		return total;
	}

	static {
		// Runs when UiDraw is first used, so the panel image is fetched from ImageCache before any
		// panel is drawn; the starting colors equal those that resetColors restores.
		ImageCache.getImage(ImageIds.settingMenuFrame);
		panelImage = ImageCache.getImage(ImageIds.dialogFrame);
		panelRegions = new Rect[4];
		panelRegions[0] = new Rect(0, 0, 14, 14);
		panelRegions[1] = new Rect(0, 14, 3, 21);
		panelRegions[2] = new Rect(14, 0, 23, 4);
		panelRegions[3] = new Rect(23, 0, 28, 6);
		outlineColor = 0xFF00FF;
		textColor = 0xFFFFFF;
	}
	
}
