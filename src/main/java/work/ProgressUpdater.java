package work;

import android.content.Context;

import java.util.UUID;

import com.google.common.util.concurrent.ListenableFuture;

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
     * @return an {@link ListenableFuture} of the update.
     */
    ListenableFuture<Void> updateProgress(Context context,
                             UUID id,
                             androidx.work.Data progress);
}
