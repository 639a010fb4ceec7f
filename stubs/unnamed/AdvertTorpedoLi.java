// Stand-in for the advert SDK's AdvertTorpedoLi, which can't be had. It holds only what
// ExtendTorpedoMidlet calls, and never has an advert ready, so the game starts at once.
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class AdvertTorpedoLi extends Canvas {
	public static AdvertTorpedoLi Instance(MIDlet midlet) {
		return new AdvertTorpedoLi();
	}

	public boolean isStartScreen() {
		return false;
	}

	protected void paint(Graphics g) {
	}
}
