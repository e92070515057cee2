import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Ends the MIDlet, so it has a JVM of its own. */
public class ExitTest {

    @Test
    public void fiveOnExitEndsTheMidletAndItsLoops() throws Exception {
        Phone.start();
        Phone.press("UP");
        assertEquals(4, EggGame.menuIndex);
        Phone.press("5");
        Phone.waitFor(() -> !(MIDletBridge.getCurrentMIDlet() instanceof DinoEggSeries40));
        // The repaint loop and the sound loop both end with the MIDlet.
        Phone.waitFor(() -> {
            for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
                for (StackTraceElement call : stack) {
                    if (call.getMethodName().equals("run")
                            && (call.getClassName().equals("FpsCanvas") || call.getClassName().equals("SoundPlayer"))) {
                        return false;
                    }
                }
            }
            return true;
        });
    }
}
