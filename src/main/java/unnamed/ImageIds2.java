package unnamed;

/**
 * 图片资源
 * 
 */
public interface ImageIds2 {
	/**
	 * Fields run their registrations in declaration order when the interface is initialized. The
	 * values are not compile-time constants, so reading any field first registers every path here.
	 * Reordering fields changes the registration order.
	 */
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
	public static final short gameCloseIcon = ImageCache.addPath("/gameing/X.png");
	public static final short gameTrack = ImageCache.addPath("/gameing/guidao.png");
	public static final short gameBall = ImageCache.addPath("/gameing/ball.png");
	public static final short bgKyxc = ImageCache.addPath("/gameing/bg/kyxc_1.0.png");
	public static final short bgGyyj = ImageCache.addPath("/gameing/bg/gyyj_1.0.png");
	public static final short bgCszy = ImageCache.addPath("/gameing/bg/cszy_1.0.png");
	public static final short bgHssh = ImageCache.addPath("/gameing/bg/hssh_1.0.png");
	public static final short musicScreen = ImageCache.addPath("/gameing/yinyuejiemian.png");
	public static final short gameNumbers = ImageCache.addPath("/gameing/shuzi.png");
	public static final short gameBoys = ImageCache.addPath("/gameing/boys/boys.png");
	public static final short commonLoading = ImageCache.addPath("/common/loading.png");
	/**
	 * Two paths are registered here but only the second id is kept, so splashImage names
	 * SABCD.png. The begin image is registered between commonLoading and this one.
	 */
	public static final short gameGrades = loadBeginImages();
	public static final short dialogFrame = ImageCache.addPath("/dlg/caidankuang.png");
	public static final short comboImage = ImageCache.addPath("/mad5/lianji.png");
	public static final short loopShow = ImageCache.addPath("/gameing/loop_show.png");

	/**
	 * Only the splashImage initializer calls this. The id from the first registration is
	 * discarded.
	 */
	static short loadBeginImages() {
		ImageCache.addPath("/begin/jiemian.png");
		return ImageCache.addPath("/gameing/SABCD.png");
	}
}
