/*
 * A MIDlet that can show the AdvertTorpedoLi screen before the game. It keeps the game's own
 * Displayable in originCanvas so that startOriginApp can switch back to it, or start the game if
 * it has not yet been shown.
 */
package unnamed;

import com.game.GameMIDlet;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public class ExtendTorpedoMidlet extends GameMIDlet{
	AdvertTorpedoLi advSlip=AdvertTorpedoLi.Instance(this);
	/**
	 * Captured when the object is built, when the display may still have no current screen, so it
	 * can be null.
	 */
	Displayable originCanvas=Display.getDisplay(this).getCurrent();
	
	public void destroyApp(boolean arg0) {
		super.destroyApp(arg0);
	}

	public void pauseApp() {
		super.pauseApp();
	}

	public void startApp(){
		Displayable current=Display.getDisplay(this).getCurrent();
		// Once the stored screen is the ad screen itself, starting just defers to the base class.
		if(originCanvas==advSlip){			
			super.startApp();
			return;
		}
		if(current!=null&&originCanvas==null){
			originCanvas=current;
		}
		if(advSlip.isStartScreen()){//是否提前加载好了
			Display.getDisplay(this).setCurrent(advSlip);									
		}else{
			super.startApp();
		}
	}
	/***
	 * 显示原来布局
	 */
	public void startOriginApp(){
		if(originCanvas==null){
			super.startApp();
			originCanvas=Display.getDisplay(this).getCurrent();
			// Spins without pausing until the display no longer shows the ad screen, so the game's
			// own screen is the one stored.
			while(originCanvas==advSlip){//等待
				originCanvas=Display.getDisplay(this).getCurrent();
			}
		}
		Display.getDisplay(this).setCurrent(originCanvas);
		// If switching back did not make the screen visible, the base start runs again.
		if(!originCanvas.isShown()){//原界面未显示时
			super.startApp();//重新启动
		}
		
	}
	
	/***
	 * 销毁应用
	 */
	public void destroyOriginApp(){
		destroyApp(true);
	}
}
