package unnamed;

/**
 * Timer callback, implemented by TitleScreen. toggleBlink flips a state and returns a flag.
 */
public interface Blinkable
{
    boolean toggleBlink();
}
