/*
 * Reads a binary sprite description into three tables and draws one frame of it from a shared
 * image. rects holds image regions; frames lists, for each frame, the regions to draw with their
 * offsets and transforms; animations lists frame indices plus a flip applied to the whole
 * animation. setAnimation and setFrame choose the animation and the step whose frame paint,
 * getWidth and getHeight then use. A load failure is printed and leaves the sheet unloaded, so
 * paint draws nothing.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteSheet {
    /**
     * The first int read from the file must equal this value or loading stops.
     */
    private static final int MAGIC_HEAD = 0x53505258;

    // Resulting transform for a part's transform (row) combined with the animation's flip (column)
    private static final int[][] flipTable = new int[][] {
            new int[] { 0, 1, 2, 3, 4, 5, 6, 7 },
            new int[] { 1, 0, 3, 2, 5, 4, 7, 6 },
            new int[] { 2, 3, 0, 1, 6, 7, 4, 5 },
            new int[] { 3, 2, 1, 0, 7, 6, 5, 4 },
            new int[] { 4, 6, 5, 7, 0, 2, 1, 3 },
            new int[] { 5, 7, 4, 6, 1, 3, 0, 2 },
            new int[] { 6, 4, 7, 5, 2, 0, 3, 1 },
            new int[] { 7, 5, 6, 4, 3, 1, 2, 0 }
    };
    private static final int[][] sideFlip = new int[][] {
            new int[] { 6, 5, 2, 1 },
            new int[] { 7, 4, 3, 0 },
            new int[] { 4, 7, 0, 3 },
            new int[] { 5, 6, 1, 2 },
            new int[] { 1, 2, 5, 6 },
            new int[] { 0, 3, 4, 7 },
            new int[] { 3, 0, 7, 4 },
            new int[] { 2, 1, 6, 5 },
    };

    /**
     * One row per animation: [0] row length, [1] step count, [2] type, [3] flip, then the step
     * entries. Each entry is one int, or two when the type is 1, and its first int is the index
     * into frames.
     */
    private int[][] animations;
    private int animationCount;
    private int[][] frames;
    private int frameCount;
    /**
     * One row per region: x, y, width and height in the image, passed straight to drawRegion as
     * the source rectangle.
     */
    private int[][] rects;
    private int rectCount;

    /**
     * Current animation and the step within it; both start at 0.
     */
    private int animIndex;
    private int frameIndex;
    private Image image;
    private int offsetX;
    private int offsetY;
    /**
     * Set only after every table is read and an image is given; until then paint returns without
     * drawing.
     */
    private boolean loaded;

    public SpriteSheet(String path, Image image) {
        load(path, image);
    }

    private void load(String path, Image image) {
        InputStream inputStream = null;
        try {
            // A missing resource gives a null stream, so the first readInt throws and ends in the
            // catch like any format error.
            inputStream = this.getClass().getResourceAsStream(path);
            DataInputStream in = new DataInputStream(inputStream);
            // DataInputStream reads ints big-endian; the header, version and byte-order marker are
            // checked in that order before any table is read.
            int head = in.readInt();
            if (head != MAGIC_HEAD) {
                throw new Exception("invalid SpriteX format\n");
            }

            byte version = in.readByte();
            if (version != 33) {
                throw new Exception("version no matching\n");
            }

            byte byteOrder = in.readByte();
            if (byteOrder != 1) {
                throw new Exception("byte sequence error\n");
            }

            rectCount = in.readInt();
            rects = new int[rectCount][4];

            for (int i = 0; i < rectCount; i++) {
                rects[i][0] = in.readInt();
                rects[i][1] = in.readInt();
                rects[i][2] = in.readInt();
                rects[i][3] = in.readInt();
            }

            frameCount = in.readInt();
            frames = new int[frameCount][];

            for (int i = 0; i < frameCount; i++) {
                int partCount = in.readInt();
                int collisionCount = in.readInt();
                int referencePointCount = in.readInt();

                // Slots 0 to 3 hold the length and the three counts, and 4 to 7 hold four bound
                // values. After that come 4 ints per part, 4 per collision rect and 2 per reference
                // point. Example: counts 3, 1 and 2 give 8 + 12 + 4 + 4 = 28 ints.
                int dataCount = 8 + (partCount << 2) + (collisionCount << 2) + (referencePointCount << 1);

                frames[i] = new int[dataCount];
                frames[i][0] = dataCount;
                frames[i][1] = partCount;
                frames[i][2] = collisionCount;
                frames[i][3] = referencePointCount;

                frames[i][4] = in.readInt();
                frames[i][5] = in.readInt();
                frames[i][6] = in.readInt();
                frames[i][7] = in.readInt();

                // Parts, collision rects and reference points are stored one after another, so
                // part p's four ints sit at 8 + 4p: region index, x offset, y offset and
                // transform.
                int index = 8;
                for (int j = 0; j < partCount; j++) {
                    frames[i][index + 0] = in.readInt();
                    frames[i][index + 1] = in.readInt();
                    frames[i][index + 2] = in.readInt();
                    frames[i][index + 3] = in.readInt();
                    index += 4;
                }

                for (int j = 0; j < collisionCount; j++) {
                    frames[i][index + 0] = in.readInt();
                    frames[i][index + 1] = in.readInt();
                    frames[i][index + 2] = in.readInt();
                    frames[i][index + 3] = in.readInt();

                    index += 4;
                }

                for (int j = 0; j < referencePointCount; j++) {
                    frames[i][index + 0] = in.readInt();
                    frames[i][index + 1] = in.readInt();

                    index += 2;
                }
            }

            animationCount = in.readInt();
            animations = new int[animationCount][];
            for (int i = 0; i < animationCount; i++) {
                int animFrameCount = in.readInt();

                int dataCount;
                byte type = in.readByte();
                // Type 1 stores two ints per step. Example: 5 steps give 4 + 10 = 14 ints with
                // type 1 and 4 + 5 = 9 otherwise.
                if (type == 1) {
                    dataCount = 4 + (animFrameCount << 1);
                } else {
                    dataCount = 4 + animFrameCount;
                }

                animations[i] = new int[dataCount];
                animations[i][0] = dataCount;
                animations[i][1] = animFrameCount;
                animations[i][2] = (int) type;
                // Slot 3 is the flip that paint applies to every part of the animation; 0 draws
                // parts as stored.
                animations[i][3] = in.readInt();

                int index = 4;
                if (type == 1) {
                    for (int j = 0; j < animFrameCount; j++) {
                        animations[i][index] = in.readInt();
                        animations[i][index + 1] = in.readInt();
                        index += 2;
                    }
                } else {
                    for (int j = 0; j < animFrameCount; j++) {
                        animations[i][index] = in.readInt();
                        index += 1;
                    }
                }
            }

            // This check comes after parsing; its exception is caught below like the others and
            // leaves loaded false.
            if (image == null) {
                throw new NullPointerException();
            }

            this.image = image;
            loaded = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    // The stream is closed on both paths, and a failing close is ignored.
                    inputStream.close();
                }
            } catch (Exception e) {
            }
        }
    }

    public final void setAnimation(int index) {
        // Checked against the loaded animation count; frameIndex is reset so it is valid for the
        // new animation, which may have fewer steps.
        if (index < 0 || index >= animationCount) {
            throw new IndexOutOfBoundsException();
        }

        animIndex = index;
        frameIndex = 0;
    }

    public final void setFrame(int value) {
        // Bounded by the current animation's step count, e.g. 0 to 2 for three steps, so call
        // setAnimation first when switching.
        if (value < 0 || value >= getFrameCount()) {
            throw new IndexOutOfBoundsException();
        }

        frameIndex = value;
    }

    private int currentFrameIndex() {
        // Maps the current step to a row of frames. Example: for type 1 and step 2 the index is
        // read from slot 4 + 4 = 8, otherwise from slot 6.
        boolean twoIntsPerFrame = animations[animIndex][2] == 1;
        if (twoIntsPerFrame) {
            return animations[animIndex][4 + (frameIndex << 1)];
        } else {
            return animations[animIndex][4 + frameIndex];
        }
    }

    public final int getFrameCount() {
        return animations[animIndex][1];
    }

    /**
     * Edges are inclusive, so rectangles that only touch count as overlapping: (0, 0, 10, 10) and
     * (10, 0, 5, 5) give true because 10 >= 10.
     */
    private static boolean overlaps(int ax, int ay, int aw, int ah, int bx, int by, int bw, int bh) {
        return (ax <= (bx + bw)) && ((ax + aw) >= bx) && (ay <= (by + bh)) && ((ay + ah) >= by);
    }

    public final void resetOffset(int x, int y) {
        offsetX = 0;
        offsetY = 0;
    }

    public final int getWidth() {
        // The offsets cancel, so the width is slot 7 minus slot 6 of the current frame, and the
        // height below is slot 5 minus slot 4.
        return (frames[currentFrameIndex()][7] + offsetX) - (frames[currentFrameIndex()][6] + offsetX);
    }

    public final int getHeight() {
        return (frames[currentFrameIndex()][5] + offsetY) - (frames[currentFrameIndex()][4] + offsetY);
    }

    public final void paint(Graphics g, int x, int y) {
        // A null Graphics throws even when nothing is loaded.
        if (g == null) {
            throw new NullPointerException();
        }

        if (!loaded) {
            return;
        }

        // The clip is read once and used to skip parts that fall wholly outside it.
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();

        // Flip 0 takes the direct path: each part is drawn at (x, y) plus its stored offset, with
        // its own transform.
        int flip = animations[animIndex][3];
        if (flip == 0) {
            int frame = currentFrameIndex();
            int partStart = 8;

            int partCount = frames[frame][1];
            for (int i = 0; i < partCount; i++) {
                int rectIndex = frames[frame][partStart + 0];

                int rectX = frames[frame][partStart + 1] + x;
                int rectY = frames[frame][partStart + 2] + y;
                int rectTrans = frames[frame][partStart + 3];

                int rx = rects[rectIndex][0];
                int ry = rects[rectIndex][1];
                int rw = rects[rectIndex][2];
                int rh = rects[rectIndex][3];

                if (overlaps(rectX, rectY, rw, rh, clipX, clipY, clipW, clipH)) {
                    drawPart(g, image, rx, ry, rw, rh, rectTrans, rectX, rectY, Graphics.LEFT | Graphics.TOP);
                }

                partStart += 4;
            }
        } else {
            int frame = currentFrameIndex();
            int partStart = 8;

            int partCount = frames[frame][1];
            for (int i = 0; i < partCount; i++) {
                int rectIndex = frames[frame][partStart + 0];
                int rectX = frames[frame][partStart + 1] + x;
                int rectY = frames[frame][partStart + 2] + y;
                int rectTrans = frames[frame][partStart + 3];

                int rx = rects[rectIndex][0];
                int ry = rects[rectIndex][1];
                int rw = rects[rectIndex][2];
                int rh = rects[rectIndex][3];

                // dx and dy are the negated part offsets, and each case mirrors or swaps them
                // about (x, y). Example for flip 2: a part 20 wide at offset 5 with x = 100 gives
                // rectX 105, dx -5 and renderX 100 - (20 + 5) = 75, so it spans 75 to 95,
                // mirroring 105 to 125.
                int dx = x - rectX;
                int dy = y - rectY;
                int renderX = rectX;
                int renderY = rectY;
                // The part's own transform and the flip must both be 0 to 7, or this lookup
                // throws.
                int renderTrans = flipTable[rectTrans][flip];

                switch (flip) {
                    case 1:
                        renderY = y - (rh - dy);
                        break;

                    case 2:
                        renderX = x - (rw - dx);
                        break;

                    case 3:
                        renderX = x - (rw - dx);
                        renderY = y - (rh - dy);
                        break;

                    // Flips 4 to 7 swap the axes: for flip 4, an offset of (5, 8) lands at (x + 8,
                    // y + 5).
                    case 4:
                        renderX = x - dy;
                        renderY = y - dx;
                        break;

                    case 5:
                        renderX = x - (rh - dy);
                        renderY = y - dx;
                        break;

                    case 6:
                        renderX = x - dy;
                        renderY = y - (rw - dx);
                        break;

                    case 7:
                        renderX = x - (rh - dy);
                        renderY = y - (rw - dx);
                        break;

                    // Any other flip value would already have failed the flipTable lookup above.
                    default:
                        break;
                }

                // The part's drawn width and height swap too for flips 4 to 7.
                if (overlaps(renderX, renderY, flip < 4 ? rw : rh, flip < 4 ? rh : rw, clipX, clipY, clipW, clipH)) {
                    drawPart(g, image, rx, ry, rw, rh, renderTrans, renderX, renderY, Graphics.LEFT | Graphics.TOP);
                }

                partStart += 4;
            }
        }
    }

    private static void drawPart(Graphics g, Image image, int rx, int ry, int rw, int rh, int trans, int screenX, int screenY, int anchor) {
        // Exceptions from drawRegion, such as a source region outside the image, are swallowed so
        // the remaining parts still draw.
        try {
            g.drawRegion(image, rx, ry, rw, rh, trans, screenX, screenY, Graphics.LEFT | Graphics.TOP);
        } catch (Exception ex) {
        }
    }
}
