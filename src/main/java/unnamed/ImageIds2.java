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
	public static final short logoFrame0 = ImageLoader.registerImage("/logo/log0.png");
	public static final short logoFrame1 = ImageLoader.registerImage("/logo/log1.png");
	public static final short logoFrame2 = ImageLoader.registerImage("/logo/log2.png");
	public static final short logoBadge = ImageLoader.registerImage("/logo/lg.png");
	public static final short menuBackground2 = ImageLoader.registerImage("/menu/bk2.png");
	public static final short menuText = ImageLoader.registerImage("/menu/text.png");
	public static final short commonBackground = ImageLoader.registerImage("/common/beijing.png");
	public static final short gameButton = ImageLoader.registerImage("/gameing/Baten.png");
	public static final short gameButton2 = ImageLoader.registerImage("/gameing/Baten2.png");
	public static final short gameButtonAlt1 = ImageLoader.registerImage("/gameing/Baten1.1.png");
	public static final short gameButtonAlt2 = ImageLoader.registerImage("/gameing/Baten2.1.png");
	public static final short gamePrint = ImageLoader.registerImage("/gameing/print.png");
	public static final short gamePrintAlt = ImageLoader.registerImage("/gameing/print-1.png");
	public static final short gameCloseIcon = ImageLoader.registerImage("/gameing/X.png");
	public static final short gameTrack = ImageLoader.registerImage("/gameing/guidao.png");
	public static final short gameBall = ImageLoader.registerImage("/gameing/ball.png");
	public static final short bgKyxc = ImageLoader.registerImage("/gameing/bg/kyxc_1.0.png");
	public static final short bgGyyj = ImageLoader.registerImage("/gameing/bg/gyyj_1.0.png");
	public static final short bgCszy = ImageLoader.registerImage("/gameing/bg/cszy_1.0.png");
	public static final short bgHssh = ImageLoader.registerImage("/gameing/bg/hssh_1.0.png");
	public static final short musicScreen = ImageLoader.registerImage("/gameing/yinyuejiemian.png");
	public static final short gameNumbers = ImageLoader.registerImage("/gameing/shuzi.png");
	public static final short gameBoys = ImageLoader.registerImage("/gameing/boys/boys.png");
	public static final short commonLoading = ImageLoader.registerImage("/common/loading.png");
	/**
	 * Two paths are registered here but only the second id is kept, so splashImage names
	 * SABCD.png. The begin image is registered between commonLoading and this one.
	 */
	public static final short splashImage = loadBeginImages();
	public static final short dialogFrame = ImageLoader.registerImage("/dlg/caidankuang.png");
	public static final short comboImage = ImageLoader.registerImage("/mad5/lianji.png");
	public static final short loopShow = ImageLoader.registerImage("/gameing/loop_show.png");

	/**
	 * Only the splashImage initializer calls this. The id from the first registration is
	 * discarded.
	 */
	static short loadBeginImages() {
		ImageLoader.registerImage("/begin/jiemian.png");
		return ImageLoader.registerImage("/gameing/SABCD.png");
	}
}
