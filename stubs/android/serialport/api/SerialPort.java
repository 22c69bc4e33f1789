/*
 * Stand-in for the panel's serial-port device driver (the backlight switch of the board).
 * No such device exists here: it only keeps the last state it was given, so a run or a test
 * can read whether the backlight is on.
 */
package android.serialport.api;

public class SerialPort {

    private static boolean backLightOn = true;

    public static void BackLightON() {
        backLightOn = true;
    }

    public static void BackLightOFF() {
        backLightOn = false;
    }

    public static boolean isBackLightOn() {
        return backLightOn;
    }
}
