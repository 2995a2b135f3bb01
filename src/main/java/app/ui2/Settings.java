package app.ui2;

/**
 * Level of the player's option value; the own-character message sets it to the option value
 * divided by 42.
 */
public class Settings {
    /**
     * A byte: for example, an option value of 420 gives level 10.
     */
    public static byte optionLevel;
}
