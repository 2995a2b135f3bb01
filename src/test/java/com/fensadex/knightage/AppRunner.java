package com.fensadex.knightage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The README's start: runs the app under Robolectric with a script of taps, drags, typed text and
 * screenshot requests, one a line, from the file in -Dscript (run.sh copies standard input to one):
 *   tap X Y | drag X1 Y1 X2 Y2 | type TEXT | wait MS | shot FILE.png
 * The app's files folder outlives the run, as on a device: it is copied in from the folder in
 * -Ddevice before TemMidlet is built, and back after the script.
 * Not a test: surefire runs it only when asked by name (-Dtest=AppRunner).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {
    @Test
    public void run() throws Exception {
        BufferedReader in = new BufferedReader(new FileReader(System.getProperty("script")));
        Path device = Paths.get(System.getProperty("device"));
        Path files = RuntimeEnvironment.getApplication().getFilesDir().toPath();
        mirror(device, files);
        Host host = new Host();
        try {
            for (String line; (line = in.readLine()) != null; ) {
                String[] w = line.trim().split("\\s+", 2);
                // n splits the arguments into numbers. For "type", w[1] is kept whole so that
                // spaces in the text survive.
                String[] n = w.length > 1 ? w[1].split("\\s+") : new String[0];
                switch (w[0]) {
                    case "tap": host.tap(Integer.parseInt(n[0]), Integer.parseInt(n[1])); break;
                    case "drag": host.drag(Integer.parseInt(n[0]), Integer.parseInt(n[1]),
                            Integer.parseInt(n[2]), Integer.parseInt(n[3])); break;
                    case "type": host.type(w.length > 1 ? w[1] : ""); break;
                    // MS is turned into steps of 30 ms each: "wait 100" runs 3 steps, and anything
                    // under 30 runs none.
                    case "wait": host.steps(Integer.parseInt(n[0]) / 30); break;
                    // One step first, so the last input is drawn in the shot.
                    case "shot": host.steps(1); host.screenshot(w[1]); System.out.println("screenshot " + w[1]); break;
                    // Unknown commands and blank lines are skipped. A blank line splits to [""].
                    default: break;
                }
            }
            host.finish();
        } finally {
            // This copies back even when the script throws, so the device folder keeps what the
            // app wrote.
            mirror(files, device);
        }
    }

    /** Makes to a copy of the folder from (nothing when from doesn't exist). */
    static void mirror(Path from, Path to) throws IOException {
        // Deletes deepest paths first, so each directory is empty when it is deleted.
        if (Files.exists(to)) {
            try (Stream<Path> old = Files.walk(to)) {
                for (Path p : old.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
            }
        }
        if (!Files.exists(from)) return;
        try (Stream<Path> all = Files.walk(from)) {
            List<Path> paths = all.collect(Collectors.toList());
            // Files.walk lists parents before children, so each directory exists before its files
            // are copied in. Resolving by string lets the two paths come from different file
            // systems.
            for (Path p : paths) {
                Files.copy(p, to.resolve(from.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
