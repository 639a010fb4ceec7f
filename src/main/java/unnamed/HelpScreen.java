/*
 * Shows help text in a clipped box that scrolls one font line at a time, with up and down arrows
 * under it. Keys -1/-2 (key states 4/256) move scrollPos within 0..18 and record heldDirection.
 * While a direction stays held, update repeats the step every 200 ms, and any key or pointer
 * release stops it. Arrow taps call the same onKeyPressed path, so keys, taps and auto-repeat
 * share scrollPos, the bounce offsets and lastTickTime. Key -7 returns to the title scene.
 */
package unnamed;

import com.game.GameEngine;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * 帮助场景
 * 显示系统操作说明
 */
public final class HelpScreen extends BeginScene {
    /** 帮助图标/箭头图片 */
    private Image helpImage = null;
    /** 上下箭头区域 */
    private Rect arrowRect = new Rect(113, 220, 127, 229);
    private String helpText = "       按2、4、6、8键可以进行上下左右选择，按左软键和5键确定,按右软键返回上一界面或暂停当前的游戏游戏。游戏音乐开始后，屏幕中会出现一个带数字的小圆节拍，小圆外面套着一个大圆环。随着音乐的进行，圆环会逐渐缩小，直到与小圆一般大小，此时按与小圆上数字相应的按键，即可完成一个节拍的击打。游戏中，屏幕会出现一条轨迹节拍，按住相对应的数字键不动，会出现一个小球，从轨道的起点滚向终点，即完成一条滚到节拍             ";
    /** 更新计时 */
    private long lastTickTime = 0L;
    /** 帮助文本内容框 */
    private SpriteSheet helpSprite = null;
    /** 按住的滚动方向，用于连续滚动 */
    private int heldDirection = -1000;
    private boolean exitSent = false;// 退出
    private int scrollPos = 0; // 当前滚动位置
    private int upBounce = 0; // 向上滚动动画偏移
    private int downBounce = 0; // 向下滚动动画偏移

    @Override
    public void update() {
        // 检查是否需要自动滚动
        long currentTime = System.currentTimeMillis();
        // At most one repeat fires per 200 ms. Because each step also stamps lastTickTime, the
        // first repeat comes just over 200 ms after the press.
        if (currentTime - lastTickTime > 200L) {
            if (heldDirection == 100) {
                // These codes re-enter onKeyPressed, which also resets lastTickTime and keeps
                // heldDirection set.
                onKeyPressed(-1, 4);
            } else if (heldDirection == 101) {
                onKeyPressed(-2, 256);
            }
            lastTickTime = currentTime;
        }
    }

    @Override
    public void load() {
        super.load();
        setWelcomeFrame(6);
        // Taken from ImageCache here and handed back in unload, so load and unload must stay
        // paired.
        helpImage = ImageCache.getImage(ImageIds.beginUiFrame);
        helpSprite = new SpriteSheet("/begin/OI_BC.sprite", bgImage);
        exitSent = false;
    }

    @Override
    public void unload() {
        super.unload();
        helpImage = null;
        helpSprite = null;
        ImageCache.releaseImage(ImageIds.beginUiFrame);
        System.gc();
    }

    @Override
    public void onKeyPressed(int keyCode, int keyState) {
        if (keyCode == -7) {
            GameEngine.getInstance().setScene(MainScreen.titleScene);
        }
        // 处理向上滚动事件（键或指针输入）
        if (keyState == 4 || keyCode == -1) {
            heldDirection = 100; // 记录上滚事件
            scrollPos--; // 滚动位置减1
            if (scrollPos < 0) {
                scrollPos = 0; // 确保不小于0
            }
            // A bounce of 1 shifts the arrow by 1 px, the up arrow higher and the down arrow
            // lower. It stays until release, and the tap boxes shift with it.
            upBounce = 1; // 触发向上动画
            lastTickTime = System.currentTimeMillis(); // 更新最后一次时间
        }
        // 处理向下滚动事件（键或指针输入）
        if (keyState == 256 || keyCode == -2) {
            heldDirection = 101; // 记录下滚事件
            scrollPos++; // 滚动位置加1
            // Position 18 is the farthest the text can scroll, so at most 18 lines can be hidden
            // above the box.
            if (scrollPos > 18) {
                scrollPos = 18; // 确保不大于18
            }
            downBounce = 1; // 触发向下动画
            lastTickTime = System.currentTimeMillis(); // 更新最后一次时间
        }
    }

    @Override
    public void onKeyReleased(int keyCode, int keyState) {
        upBounce = 0;
        downBounce = 0;
        heldDirection = -1000; // 停止连续滚动
    }

    @Override
    public boolean onPointerDragged(int x, int y) {
        return super.onPointerDragged(x, y);
    }

    @Override
    public boolean onPointerPressed(int x, int y) {
        // Back box: x 3..45, y 292..311. It sends -7 at most once per load.
        if (!exitSent && (x > 2 && y > 291 && x <= 45 && y <= 311)) {// 返回
            onKeyPressed(-7, -7);
            exitSent = true;
        }
        // Down box: from screenWidth/2+1 to screenWidth/2+width+3 across, and from 240+downBounce
        // down by the arrow height plus 3. It only works below position 18, the same rule under
        // which paint shows the down arrow.
        if ((x > (screenWidth / 2) && y > (239 + downBounce) && x <= ((screenWidth / 2) + (arrowRect.width + 3)) && y <= ((239 + downBounce + arrowRect.height) + 3) && scrollPos < 18)) {// 下
            onKeyPressed(256, 256);
        }
        // Up box: the same height, starting width+3 px left of centre and one pixel wider than the
        // arrow. It only works above position 0, matching when the up arrow is drawn.
        if (x > ((screenWidth / 2) - (arrowRect.width + 3)) && y > (239 - upBounce) && x <= (((screenWidth / 2) - (arrowRect.width + 3)) + arrowRect.width + 1) && y <= (((239 - upBounce) + arrowRect.height) + 3) && scrollPos > 0) {// 上
            onKeyPressed(4, 4);
        }
        return super.onPointerPressed(x, y);
    }

    @Override
    public boolean onPointerReleased(int x, int y) {
        upBounce = 0;
        downBounce = 0;
        heldDirection = -1000;
        // Hands (-1, -1) to the superclass instead of the released point.
        return super.onPointerReleased(-1, -1);
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
        helpSprite.setFrame(0);
        helpSprite.paint(g, screenWidth / 2 - (helpSprite.getWidth() / 2), 92);
        g.setFont(VolumeScreen.fontSmall);
        VolumeScreen.drawOutlinedText(g, "= 操作说明 =", screenWidth / 2, 92, 30, 0, 74, 255, 255, 255, Graphics.TOP | Graphics.HCENTER);
        
        g.setClip(35, 119, 165, 106);
        // Text starts one font height higher per scroll step. With a 12 px font and scrollPos 3,
        // it starts at y 83, and the clip 119..224 hides what lies above.
        UiDraw.drawWrappedText(g, helpText,165, 0, 36, 119-(scrollPos*VolumeScreen.fontSmall.getHeight()));
        g.setClip(0, 0, screenWidth, screenHeight);
        // 上下箭头
        if (scrollPos <= 0) {
            // 向下箭头
            UiDraw.drawRegion(g, helpImage, arrowRect, Sprite.TRANS_NONE, screenWidth / 2, 239 +  downBounce);
        } else if (scrollPos >= 18) {
            // 向上箭头
            UiDraw.drawRegion(g, helpImage, arrowRect, Sprite.TRANS_ROT180, screenWidth / 2 - (arrowRect.width  + 3),239 - upBounce);
        } else {
            // 向下箭头
            UiDraw.drawRegion(g, helpImage, arrowRect, Sprite.TRANS_NONE, screenWidth / 2, 239 +  downBounce);
            // 向上箭头
            UiDraw.drawRegion(g, helpImage, arrowRect, Sprite.TRANS_ROT180, screenWidth / 2 - (arrowRect.width  + 3), 239 - upBounce);
        }
    }
}
