/*
 * Registers the image paths used by the screens with ImageCache.addPath and keeps each returned
 * short id in a constant. Screens pass these ids to ImageCache.getImage and
 * ImageCache.releaseImage, as RankingScreen and ShopScreen do. None of the initializers is a
 * compile-time constant, so all of them run in declaration order when the interface is first
 * initialized, and that order is the order in which ImageCache receives the paths. Two helpers
 * each register an extra path before the one whose id they return, so inserting, removing or
 * moving a field also shifts where those extra registrations fall.
 */
package unnamed;

public interface ImageIds {

	/**
	 * Interface fields are implicitly public, static and final, so the fields declared without
	 * public can be reached just like the public ones further down.
	 */
	static final short beginUi2 = ImageCache.addPath("/begin/UI_2.0.png");
	static final short beginUiFrame = ImageCache.addPath("/begin/UIkuang.png");
	static final short settingButton2 = ImageCache.addPath("/setting/anniu2.png");
	static final short settingMenuFrame = ImageCache.addPath("/setting/caidankuang.png");
	
	/**
	 * Set through addBeginHouse, which registers /setting/fangche.png first and keeps only the id
	 * of /begin/fangzi.png, so the fangche path has no field of its own.
	 */
	static final short beginHouse = addBeginHouse();
	static final short carImage = ImageCache.addPath("/home/che.png");
	static final short selectionImage = ImageCache.addPath("/setting/xuange.png");
	static final short mapImage = ImageCache.addPath("/map/ditu.png");
	
	static final short homeUi14 = ImageCache.addPath("/home/UI-14.png");
	static final short homeUi15 = ImageCache.addPath("/home/UI-15.png");
	
	static final short homeUi16 = ImageCache.addPath("/home/UI16.png");
	static final short beginUi = ImageCache.addPath("/begin/UI.png");
	
	/**
	 * addGameGrades registers this same path again, after commonLoading, and this field holds the
	 * id from the earlier registration here.
	 */
	static final short interfaceImage = ImageCache.addPath("/begin/jiemian.png");
	static final short textImage = ImageCache.addPath("/begin/zi.png");
	static final short text4Image = ImageCache.addPath("/begin/zi-4.png");
	static final short text3Image = ImageCache.addPath("/begin/zi-3.png");
	static final short text2Image = ImageCache.addPath("/begin/zi-2.png");
	
	static final short blackFrame1 = ImageCache.addPath("/black/black1.png");
	static final short blackFrame2 = ImageCache.addPath("/black/black2.png");
	static final short blackFrame3 = ImageCache.addPath("/black/black3.png");
	static final short blackFrame4 = ImageCache.addPath("/black/black4.png");
	
	static final short failImage = ImageCache.addPath("/map/3fial.png");
	static final short notImage = ImageCache.addPath("/begin/not.png");
	static final short startGameButton = ImageCache.addPath("/begin/kaishiyouxi.png");
	static final short gbImage = ImageCache.addPath("/begin/gb.png");
	
	static final short arcImage = ImageCache.addPath("/begin/arc.png");
	static final short confirmSelectImage = ImageCache.addPath("/begin/quedingxuanze.png");
	static final short selectAnimImage = ImageCache.addPath("/begin/xuanzedonghua.png");
	
	static final short role1Frame1 = ImageCache.addPath("/role/1.1.png");
	static final short role1Frame2 = ImageCache.addPath("/role/1.2.png");
	static final short role2Frame1 = ImageCache.addPath("/role/2.1.png");
	static final short role2Frame2 = ImageCache.addPath("/role/2.2.png");
	static final short role3Frame1 = ImageCache.addPath("/role/3.1.png");
	static final short role3Frame2 = ImageCache.addPath("/role/3.2.png");
	static final short roleG1Image = ImageCache.addPath("/role/g1.png");
	static final short roleLightImage = ImageCache.addPath("/role/light.png");
	
	static final short caImage = ImageCache.addPath("/begin/ca.png");
	static final short mapRectImage = ImageCache.addPath("/map/mapRect.png");
	
	static final short menuNameImage = ImageCache.addPath("/menu/name.png");

	public static final short logoFrame0 = ImageCache.addPath("/logo/log0.png");
	public static final short logoFrame1 = ImageCache.addPath("/logo/log1.png");
	public static final short logoFrame2 = ImageCache.addPath("/logo/log2.png");
	public static final short logoBadge = ImageCache.addPath("/logo/lg.png");
	public static final short menuBackground2 = ImageCache.addPath("/menu/bk2.png");
	public static final short menuText = ImageCache.addPath("/menu/text.png");
	public static final short commonBackground = ImageCache.addPath("/common/beijing.png");
	public static final short gameButton = ImageCache.addPath("/gameing/Baten.png");
	public static final short gameButton2 = ImageCache.addPath("/gameing/Baten2.png");
	public static final short gameButtonAlt1 = ImageCache.addPath("/gameing/Baten1.1.png");
	public static final short gameButtonAlt2 = ImageCache.addPath("/gameing/Baten2.1.png");
	public static final short gamePrint = ImageCache.addPath("/gameing/print.png");
	public static final short gamePrintAlt = ImageCache.addPath("/gameing/print-1.png");
	public static final short gameTrackShapes = ImageCache.addPath("/gameing/X.png");
	public static final short gameTrack = ImageCache.addPath("/gameing/guidao.png");
	public static final short gameBall = ImageCache.addPath("/gameing/ball.png");
	public static final short bgKyxc = ImageCache.addPath("/gameing/bg/kyxc_1.0.png");
	public static final short bgGyyj = ImageCache.addPath("/gameing/bg/gyyj_1.0.png");
	public static final short bgCszy = ImageCache.addPath("/gameing/bg/cszy_1.0.png");
	public static final short bgHssh = ImageCache.addPath("/gameing/bg/hssh_1.0.png");
	public static final short musicScreen = ImageCache.addPath("/gameing/yinyuejiemian.png");
	public static final short gameNumbers = ImageCache.addPath("/gameing/shuzi.png");
	public static final short gameBoys = ImageCache.addPath("/gameing/boys/boys.png");
	/**
	 * gameGrades follows, and its helper registers a path before its own, so anything inserted
	 * between commonLoading and gameGrades also lands before that extra registration.
	 */
	public static final short commonLoading = ImageCache.addPath("/common/loading.png");
	/**
	 * Two paths are registered here but only the second id is kept, so gameGrades names
	 * SABCD.png. The begin image is registered between commonLoading and this one.
	 */
	public static final short gameGrades = addGameGrades();
	public static final short dialogFrame = ImageCache.addPath("/dlg/caidankuang.png");
	public static final short comboImage = ImageCache.addPath("/mad5/lianji.png");
	public static final short loopShow = ImageCache.addPath("/gameing/loop_show.png");

	/**
	 * Only the beginHouse initializer calls this, so its two registrations fall between
	 * settingMenuFrame and carImage. Calling it again would register both paths once more.
	 */
	static short addBeginHouse() {
		ImageCache.addPath("/setting/fangche.png");
		return ImageCache.addPath("/begin/fangzi.png");
	}

	/**
	 * Only the gameGrades initializer calls this. The id from the first registration is
	 * discarded.
	 */
	static short addGameGrades() {
		// Repeats the path that interfaceImage registers earlier.
		ImageCache.addPath("/begin/jiemian.png");
		return ImageCache.addPath("/gameing/SABCD.png");
	}
}
