/*
 * Holds a global screen mode and a debug flag, which is off by default, as static fields.
 */
package app.core;

public class StaticSettings {

   public static int screenMode;

    public static boolean debugEnabled = false;

    public static void init(){

    }



}
