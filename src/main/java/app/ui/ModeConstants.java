/*
 * Defines three integer mode identifiers, 0, 1 and 2, on a MenuScreen subclass.
 */
package app.ui;

public class ModeConstants extends MenuScreen {

  public static final int MODE_FIRST = 0;
  public static final int MODE_SECOND = 1;
  public static final int MODE_THIRD = 2;
}
