/*
 * Shows a fixed about page: a title and a list of contact lines drawn over the inherited scene
 * background and a sprite frame. Key code -7, or a tap in the bottom-right box, switches the
 * engine back to MainScreen.titleScene.
 */
package unnamed;

import com.game.GameEngine;
import javax.microedition.lcdui.Graphics;

/**
 * 关于场景
 * 显示公司和客服联系信息
 */
public final class AboutScreen extends BeginScene {
    /**
     * The first entry is empty, so the visible text starts one line lower than the loop's first
     * position.
     */
    private String[] aboutLines = {
        "",
        "某某示例软件",
        "工作室",
        "客服电话:",
        "0000-00000000",
        "Email:support@studio.example"
    };

    /** 按键防抖 */
    private boolean exitSent = false;

    @Override
    public void update() {
        // No updates needed for this scene
    }

    @Override
    public void load() {
        super.load();
        setWelcomeFrame(6);
        // Clears the tap latch so that each time the scene is loaded, the exit tap works again.
        exitSent = false;
    }

    @Override
    public void unload() {
        super.unload();
        System.gc();
    }

    @Override
    public void onKeyPressed(int keyCode, int keyState) {
        if (keyCode == -7) {
            GameEngine.getInstance().setScene(MainScreen.titleScene);
        }
    }

    @Override
    public void onKeyReleased(int keyCode, int keyState) {
        // No key release handling needed
    }

    @Override
    public boolean onPointerDragged(int x, int y) {
        return super.onPointerDragged(x, y);
    }

    @Override
    public boolean onPointerPressed(int x, int y) {
        // The latch lets only the first tap inside x 193..245 and y 292..311 send the exit code.
        // Later taps still reach the superclass.
        if (!exitSent && (x > 192 && y > 291 && x <= 245 && y <= 311)) {
            onKeyPressed(-7, -7);
            exitSent = true;
        }
        return super.onPointerPressed(x, y);
    }

    @Override
    public boolean onPointerReleased(int x, int y) {
        return super.onPointerReleased(x, y);
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
        welcomeSprite.setFrame(8);
        welcomeSprite.paint(g, 240, 270);

        // Display about lines using VolumeScreen font
        g.setFont(VolumeScreen.fontSmall);
        VolumeScreen.drawOutlinedText(g, "= 关于我们  =", screenWidth / 2, 93, 30, 0, 74, 255, 255, 255, Graphics.TOP | Graphics.HCENTER);
        for (int i = 0; i < aboutLines.length; i++) {
            // Entry i lands at 20 + i*(h+2), where h is the font height. With h = 12, entry 2 gets
            // lineY 48, so its bottom edge is drawn at y 144.
            int lineY = 40 + (i * (g.getFont().getHeight() + 2)) - 20;
            // lineY + 96 is the bottom edge of the text, which is centred on the screen.
            g.drawString(aboutLines[i], screenWidth >> 1, lineY + 96, Graphics.BOTTOM | Graphics.HCENTER);
        }
    }
}
