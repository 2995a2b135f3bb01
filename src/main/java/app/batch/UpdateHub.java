package app.batch;

import com.fensadex.knightage.TemMidlet;

import app.core.GameUtil;
import app.geometry.SaveRecord;

/**
 * The background saver: a thread that takes the image records the handler queues in
 * Network.records and writes each to the record store under "img_data_char_&lt;kind&gt;_&lt;id&gt;", where
 * the loaders look for them.
 */
public class UpdateHub implements Runnable {
    public static Runnable shared = new UpdateHub();

    /** Pause between two looks at an empty queue, in milliseconds. */
    private static final long IDLE_MILLIS = 100L;

    @Override
    public void run() {
        while (true) {
            SaveRecord record = null;
            // The entry is taken and removed under the list's lock and written outside it, so
            // adding to the queue never waits on a slow save.
            synchronized (Network.records) {
                if (Network.records.size() > 0) {
                    record = (SaveRecord) Network.records.first();
                    Network.records.removeAt(0);
                }
            }
            if (record != null) {
                try {
                    TemMidlet.saveData("img_data_char_" + record.kind + "_" + record.flags, record.serialize().toByteArray());
                } catch (Exception e) {
                    GameUtil.logError("save record " + record.kind + "_" + record.flags + ": " + e);
                }
                // No pause while records remain, so the queue drains as fast as the saves allow.
                continue;
            }
            try {
                Thread.sleep(IDLE_MILLIS);
            } catch (InterruptedException e) {
                // Interrupting the thread is the only way out of the loop.
                return;
            }
        }
    }
}
