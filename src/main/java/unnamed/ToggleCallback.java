package unnamed;

/*
 * 回调时将游戏屏幕的 resultsShown 标志置为true
 */
final class ToggleCallback implements Blinkable
{
	private GameScreen screen; // 游戏屏幕引用

	ToggleCallback(GameScreen screen)
	{
		this.screen = screen;
	}

	/**
	 * Shows the screen's results and always returns false.
	 */
	public final boolean tick()
	{
		GameScreen.showResults(screen, true);
		
		return false;
	}
}
