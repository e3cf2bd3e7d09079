package work;

import android.content.Context;

import java.util.UUID;

import concurrent.AsyncResult;

/**
 * An interface for updating the progress of a work.
 */
public interface ProgressUpdater {

    /**
     * Updates progress to provided {@code progress}.
     *
     * @param context the app context.
     * @param id the work id.
     * @param progress the data describing the progress.
     * @return an {@link AsyncResult} of the update.
     */
    AsyncResult<Void> updateProgress(Context context,
                             UUID id,
                             ProgressInfo progress);
}
