package work;

import android.content.Context;

import java.util.UUID;

import com.google.common.util.concurrent.ListenableFuture;

/**
 * An interface for updating relevant state
 * about foregrounding of a work.
 */
public interface ForegroundUpdater {

    /**
     * Sets state about foregrounding by using the
     * provided {@code foregroundInfo}.
     *
     * @param context the app context.
     * @param id the work id.
     * @param foregroundInfo the data describing the
     *                       foreground state.
     * @return an {@link ListenableFuture} of the update.
     */
    ListenableFuture<Void> setForeground(
            Context context,
            UUID id,
            androidx.work.ForegroundInfo foregroundInfo);
}
