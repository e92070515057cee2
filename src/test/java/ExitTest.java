import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Display;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Ends the MIDlet, so it has a JVM of its own. */
public class ExitTest {

    @Test
    public void loopsStartAgainAndFiveOnExitEndsTheMidletAndItsLoops() throws Exception {
        Phone.start();
        GameScreen screen = (GameScreen) Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
        // Stopping must end both run loops, and starting again must bring both back and advance
        // the frame count.
        screen.stopLoop();
        Phone.waitFor(() -> loops().isEmpty());
        int frame = EggGame.frame;
        screen.startLoop();
        Phone.waitFor(() -> loops().contains("FpsCanvas") && loops().contains("SoundPlayer") && EggGame.frame > frame);

        Phone.press("UP");
        // UP from row 1 wraps to row 4, where 5 ends the MIDlet.
        assertEquals(4, EggGame.menuIndex);
        Phone.press("5");
        Phone.waitFor(() -> !(MIDletBridge.getCurrentMIDlet() instanceof DinoEggSeries40));
        // The repaint loop and the sound loop both end with the MIDlet.
        Phone.waitFor(() -> loops().isEmpty());
    }

    /** The classes whose run loop a live thread is in. */
    private static String loops() {
        // Names are added once for each matching stack frame, so a name may repeat; callers use
        // only contains and isEmpty.
        String found = "";
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement call : stack) {
                if (call.getMethodName().equals("run")
                        && (call.getClassName().equals("FpsCanvas") || call.getClassName().equals("SoundPlayer"))) {
                    found += call.getClassName() + " ";
                }
            }
        }
        return found;
    }
}
