/*
 * Lets the player pick one of three modes and confirm it. Back keys step selectedMode down and
 * forward keys step it up, wrapping at both ends. Confirm stores the choice in
 * MainScreen.currentMode and switches to gameSetupScene. Taps on a button set the selection
 * directly without confirming, and taps on the soft-key areas go through onKeyPressed. paint draws
 * each mode as a four-part mirrored button, draws the selected one last in the taller frame, and
 * shows that mode's description.
 */
package unnamed;

import com.game.GameEngine;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class ModeSelectScreen extends BeginScene {
    /**
     * Its length is the wrap-around bound. modeDescriptions and the tag arrays are indexed by the
     * same value, so they need at least this many entries.
     */
    private static String[] modeNames = { "连击模式", "高分模式", "完美模式"};
    private String[] modeDescriptions = {
            "完成一首歌的全连击,中间不能有失误.胜利后获得3倍金钱！！",
            "完成一首歌的S级评价,胜利后获得5倍金钱！",
            "完成一首歌的节拍全完美，胜利后获得10倍金钱！！！"
    };
    /**
     * Always kept in 0..2 by the wrap logic in onKeyPressed and by the tap handler.
     */
    private byte selectedMode = 0;
    private SpriteSheet zbWelSprite = null;
    private Image zbWelImage = null, frameImage = null;
    /**
     * Entry 0 is 54x18 (rows 0..18) and entry 1 is 54x14 (rows 19..33). paint passes them to
     * drawModeButton in that order, as selectedRect and normalRect.
     */
    private Rect[] frameRects = new Rect[2];// 模式
    /**
     * Indices 0..2 are the per-mode labels. Index 3 is a second label drawn just right of centre
     * on every button.
     */
    private Rect[] selectedTagRects = new Rect[4];
    private Rect[] tagRects = new Rect[4];
    private Image textImage = null;

    public ModeSelectScreen() {
        frameRects[0] = new Rect(0, 0, 54, 18);
        frameRects[1] = new Rect(0, 19, 54, 33);
        selectedTagRects[0] = new Rect(40, 248, 77, 266);
        selectedTagRects[1] = new Rect(1, 247, 38, 266);
        selectedTagRects[2] = new Rect(1, 225, 38, 243);
        selectedTagRects[3] = new Rect(39, 224, 77, 243);
        tagRects[0] = new Rect(86, 117, 113, 131);
        tagRects[1] = new Rect(87, 98, 114, 112);
        tagRects[2] = new Rect(78, 181, 104, 195);
        tagRects[3] = new Rect(81, 196, 109, 210);
    }

    @Override
    public void update() {
       
    }


    @Override
    public void load() {
        super.load();
        setGbOffset(0, -20);
        zbWelImage = ImageCache.getImage(ImageIds.beginUiFrame);
        frameImage = ImageCache.getImage(ImageIds.selectAnimImage);
        zbWelSprite = new SpriteSheet("/begin/zb_wel.sprite", zbWelImage);
        textImage = ImageCache.getImage(ImageIds.textImage);
    }

    @Override
    public void unload() {
        super.unload();
        zbWelSprite = null;
        zbWelImage = null;
        frameImage = null;
        textImage = null;
        ImageCache.releaseImage(ImageIds.beginUiFrame);
        ImageCache.releaseImage(ImageIds.selectAnimImage);
        ImageCache.releaseImage(ImageIds.textImage);
        System.gc();
    }

    @Override
    public void onKeyPressed(int keyCode, int keyState) {
        if (keyCode == -7) {
            GameEngine.getInstance().setScene(MainScreen.modeSelectScene);
            return;
        }
    
        // Back: key state 4 or 16, or key code -3 or -1. Stepping back from 0 gives -1, which
        // wraps to 2.
        if (keyState == 4 || keyState == 16 || keyCode == -3 || keyCode == -1) {
            selectedMode--;
            if (selectedMode < 0) {
                selectedMode = (byte) (modeNames.length - 1);
            }
        } else if (keyState == 256 || keyState == 64 || keyCode == -4 || keyCode == -2) {
            selectedMode++;
            if (selectedMode >= modeNames.length) {
                selectedMode = 0;
            }
        }
        else {
            // Reached only when neither direction matched, so a confirm never moves the selection.
            if (keyState == 32 || keyCode == -6 || keyCode == -5) {
                MainScreen.currentMode = selectedMode;
                GameEngine.getInstance().setScene(MainScreen.gameSetupScene);
            }
        }
    }
    

    

    @Override
    public void onKeyReleased(int keyCode, int keyState) {
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
        zbWelSprite.setFrame(4);
        zbWelSprite.paint(g, screenWidth / 2 - (zbWelSprite.getWidth() / 2), (screenHeight - (zbWelSprite.getHeight() << 1)) + (zbWelSprite.getHeight() / 2) + 5);
        // Buttons sit at (19,84) for mode 0, (105,102) for mode 1 and (19,126) for mode 2. The
        // selected button is raised by 18-14 = 4 px. Mode 0 then goes from 84..112 to 80..116, so
        // its middle row stays at y 98.
        if (selectedMode == 0) {
            drawModeButton(g, frameImage, frameRects[0], frameRects[1], 0, 19, 126, textImage, selectedTagRects, tagRects, 2);// 完美模式
            drawModeButton(g, frameImage, frameRects[0], frameRects[1], 0, 105, 102, textImage, selectedTagRects, tagRects, 1);// 高分模式
            drawModeButton(g, frameImage, frameRects[0], frameRects[1], 1, 19, (84 - (frameRects[0].height - frameRects[1].height)), textImage, selectedTagRects, tagRects, 0);// 连击模式
        } else if (selectedMode == 1) {
            drawModeButton(g, frameImage, frameRects[0], frameRects[1], 0, 19, 84, textImage, selectedTagRects, tagRects, 0);
            drawModeButton(g, frameImage, frameRects[0], frameRects[1], 0, 19, 126, textImage, selectedTagRects, tagRects, 2);
            drawModeButton(g, frameImage, frameRects[0], frameRects[1], 1, 105, (102 - (frameRects[0].height - frameRects[1].height)), textImage, selectedTagRects, tagRects, 1);
        } else if (selectedMode == 2) {
            drawModeButton(g, frameImage, frameRects[0], frameRects[1], 0, 105, 102, textImage, selectedTagRects, tagRects, 1);
            drawModeButton(g, frameImage, frameRects[0], frameRects[1], 0, 19, 84, textImage, selectedTagRects, tagRects, 0);
            drawModeButton(g, frameImage, frameRects[0], frameRects[1], 1, 19, (126 - (frameRects[0].height - frameRects[1].height)), textImage, selectedTagRects, tagRects, 2);
        }
        // The description wraps to the panel sprite's width minus 50. It is inset 25 px from the
        // panel's left edge and starts 10 px below its top.
        UiDraw.drawWrappedText(g, modeDescriptions[selectedMode], zbWelSprite.getWidth() - 50, 0, screenWidth / 2 - (zbWelSprite.getWidth() / 2) + 25, (screenHeight - (zbWelSprite.getHeight() << 1)) + (zbWelSprite.getHeight() / 2) + 5 + 10);
    }

    /**
     * Draws a button twice the size of the label region. The region is drawn once per quadrant
     * with TRANS_MIRROR, TRANS_NONE, TRANS_ROT180 and TRANS_MIRROR_ROT180. Frame 0 uses normalRect
     * (54x14, giving 108x28) and frame 1 uses selectedRect (54x18, giving 108x36).
     */
    private static void drawModeButton(Graphics g, Image frameImage, Rect selectedRect, Rect normalRect, int frame, int x, int y, Image textImage, Rect[] selectedTagRects, Rect[] tagRects, int mode) {
        // Only frame 0 (normal) and frame 1 (selected) draw anything; other values return at once.
        if (frame > 1) {
            return;
        }
        if (frame == 0) {
            // Mirroring and rotating one corner region gives the four quarters. For frame 0 the
            // button covers (x,y) to (x+108, y+28).
            UiDraw.drawRegion(g, frameImage, normalRect, Sprite.TRANS_MIRROR, x, y);
            UiDraw.drawRegion(g, frameImage, normalRect, Sprite.TRANS_NONE, x + normalRect.width, y);
            UiDraw.drawRegion(g, frameImage, normalRect, Sprite.TRANS_ROT180, x, y + normalRect.height);
            UiDraw.drawRegion(g, frameImage, normalRect, Sprite.TRANS_MIRROR_ROT180, x + normalRect.width, y + normalRect.height);
            // The tag's right edge sits on the button's centre line, vertically centred on its
            // middle row. tagRects[3] is drawn 1 px right of centre at the same height.
            UiDraw.drawRegion(g, textImage, tagRects[mode], Sprite.TRANS_NONE, (x + normalRect.width) - tagRects[mode].width, (y + normalRect.height) - (tagRects[mode].height / 2));
            UiDraw.drawRegion(g, textImage, tagRects[3], Sprite.TRANS_NONE, x + normalRect.width + 1, (y + normalRect.height) - (tagRects[mode].height / 2));
        } else {
            UiDraw.drawRegion(g, frameImage, selectedRect, Sprite.TRANS_MIRROR, x, y);
            UiDraw.drawRegion(g, frameImage, selectedRect, Sprite.TRANS_NONE, x + selectedRect.width, y);
            UiDraw.drawRegion(g, frameImage, selectedRect, Sprite.TRANS_ROT180, x, y + selectedRect.height);
            UiDraw.drawRegion(g, frameImage, selectedRect, Sprite.TRANS_MIRROR_ROT180, x + selectedRect.width, y + selectedRect.height);
            // The selected frame is 18 px tall, so the label is centred on y+18 and taken from
            // selectedTagRects.
            UiDraw.drawRegion(g, textImage, selectedTagRects[mode], Sprite.TRANS_NONE, (x + selectedRect.width) - selectedTagRects[mode].width, (y + selectedRect.height) - (selectedTagRects[mode].height / 2));
            UiDraw.drawRegion(g, textImage, selectedTagRects[3], Sprite.TRANS_NONE, x + selectedRect.width + 1, (y + selectedRect.height) - (selectedTagRects[mode].height / 2));
        }
    }

    @Override
    public boolean onPointerDragged(int x, int y) {
        return super.onPointerDragged(x, y);
    }

    @Override
    public boolean onPointerPressed(int x, int y) {
        // Boxes are tested in order and the first match wins. Right soft key: x 173..235, y
        // 292..310, sends -7. Left soft key: x 3..44, y 292..316, sends -6 and confirms.
        if (x > 172 && y > 291 && x < 236 && y < 311) {
            onKeyPressed(-7, -7);
        } else if (x > 2 && y > 291 && x < 45 && y < 317) {
            onKeyPressed(-6, -6);
        } else if (x > 35 && y > 90 && x < 35 + (frameRects[1].width << 1) && y < 90 + (frameRects[1].height << 1)) {
            selectedMode = 0;
        } else if (x > 130 && y > 110 && x < 130 + (frameRects[1].width << 1) && y < 110 + (frameRects[1].height << 1)) {
            selectedMode = 1;
        } else if (x > 35 && y > 135 && x < 35 + (frameRects[1].width << 1) && y < 135 + (frameRects[1].height << 1)) {
            selectedMode = 2;
        }
        return super.onPointerPressed(x, y);
    }

    @Override
    public boolean onPointerReleased(int x, int y) {
        return super.onPointerReleased(x, y);
    }
}
