package work;

import android.annotation.SuppressLint;
import android.content.Context;

import java.util.Collections;
import java.util.List;

import androidx.work.Operation;
import androidx.work.WorkInfo;
import androidx.work.impl.WorkManagerImpl;
import com.google.common.util.concurrent.ListenableFuture;

/**
 * An abstract {@link WorkManager} class which provides some
 * useful APIs for enqueuing work requests and getting back
 * to them to cancel or being updated about their status.
 */
@SuppressLint("AddedAbstractMethod")
public abstract class WorkManager {

    /**
     * Protected so that only subclasses can create one; callers get an instance through
     * getInstance.
     */
    protected WorkManager() {}

    /**
     * Gets the {@link WorkManager} instance.
     *
     * @param context the app context.
     * @return  the {@link WorkManager} instance.
     */
    public static androidx.work.WorkManager
    getInstance(Context context) {
        // The instance comes from WorkManagerImpl; this class holds no state of its own.
        return WorkManagerImpl.getInstance(context);
    }

    /**
     * Initializes the {@link WorkManager} using the
     * provided configuration.
     *
     * @param context the app context.
     * @param configuration the configuration for
     * initializing a {@link WorkManager}
     * instance.
     */
    public static void initialize(
            Context context,
            androidx.work.Configuration configuration) {
        // The configuration is passed to WorkManagerImpl unchanged; no checks are done here.
        WorkManagerImpl.initialize(context, configuration);
    }

    /**
     * Enqueues a work to be enqueued.
     *
     * @param request the request to be enqueued.
     * @return an operation handle which allows you to be
     * notified about the completion of your work.
     */
    public final Operation enqueue(
            WorkRequest request) {
        // A single request takes the batch path as a one-element immutable list, so subclasses
        // only implement enqueueAll.
        return enqueueAll(Collections.
                singletonList(request));
    }

    /**
     * Enqueues multiple work requests a batch to be
     * processed.
     *
     * @param workRequests the work requests to be
     *                     enqueued.
     * @return an operation handle which allows you to be
     * notified about the completion of your work.
     */
    public abstract Operation
    enqueueAll(List<? extends
            WorkRequest> workRequests);

    /**
     * Gets all work infos for the provided {@code tag}.
     *
     * @param tag the tag for which work infos is to be
     *            fetched.
     * @return the load request handle.
     */
    public abstract ListenableFuture<List<WorkInfo>>
    getWorkInfosByTag(String tag);

    /**
     * Cancels a unique work request which have been
     * enqueued earlier.
     *
     * @param name the name of work to be cancelled.
     * @return an operation handle which allows you to be
     * notified about the completion of your task.
     */
    public abstract Operation
    cancelUniqueWork(String name);
}
