package work;

import android.os.Build;

import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.ListenableWorker;
import androidx.work.impl.model.WorkSpec;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * A base class for specifying request
 * parameters for a Work.
 */
public abstract class WorkRequest {

    /**
     * Set once in the constructor; no setters exist.
     */
    private UUID id;
    private WorkSpec workSpec;
    private Set<String> tags;

    /**
     * Create a new instance of {@link WorkRequest}
     * with provided arguments.
     *
     * @param id the unique id of this work request.
     * @param workSpec the specs describing this work.
     * @param tags the unique tags for this work.
     */
    protected WorkRequest(UUID id,
                          WorkSpec workSpec,
                          Set<String> tags) {
        this.id = id;
        this.workSpec = workSpec;
        this.tags = tags;
    }

    /**
     * Gets the stringified id of this work
     * request.
     *
     * @return the stringified id of this work
     * request.
     */
    public String getStringId() {
        // Throws NullPointerException if the request was built with a null id.
        return this.id.toString();
    }

    /**
     * Gets the tags attached with this work.
     *
     * @return the tags attached with this work.
     */
    public Set<String> getTags() {
        // Returns the stored set itself, not a copy.
        return tags;
    }

    /**
     * Gets the work specs requested by this work.
     *
     * @return the work specs requested by this work.
     */
    public WorkSpec getWorkSpec() {
        return workSpec;
    }

    /**
     * A base builder class to build this class.
     *
     * @param <B> the builder class extending this
     *            implementation.
     * @param <W> the work request class being built
     *            by this builder.
     */
    public abstract static class
    Builder<B extends Builder<?, ?>,
            W extends WorkRequest> {

        UUID id;
        WorkSpec workSpec;
        Set<String> tags;
        Class<? extends ListenableWorker> workerClass;
        /**
         * Read by PeriodicWorkRequest.Builder to reject backoff on idle-mode jobs.
         */
        boolean backoffCriteriaSet = false;

        /**
         * Create a new instance of {@link
         * Builder} with provided {@code workerClass}.
         *
         * @param workerClass the worker class for the task.
         */
        Builder(
                Class<? extends ListenableWorker> workerClass) {
            // Order matters: the tag set must exist before addTag below, and the id must exist
            // before the WorkSpec that is keyed by it.
            tags = new HashSet<>();
            id = UUID.randomUUID();
            this.workerClass = workerClass;
            // The spec's id string always matches this request's UUID.
            this.workSpec = new WorkSpec(id.toString(),
                    workerClass.getName());

            // Every request carries its worker class name as a tag, so getWorkInfosByTag with that
            // name finds all requests for the worker.
            addTag(workerClass.getName());
        }

        /**
         * Adds the provided tag.
         *
         * @param tag the tag to be added.
         * @return the builder itself.
         */
        public final B addTag(String tag) {
            // Adding a tag that is already present has no effect.
            tags.add(tag);
            return self();
        }

        /**
         * Return instance of the builder itself.
         *
         * @return the instance of builder itself.
         */
        abstract B self();

        /**
         * Builds the {@link WorkRequest}.
         *
         * @return the build {@link WorkRequest}.
         */
        public final W build() {
            // Subclass validation and construction run first; the shared expedited checks below
            // come after.
            W build = buildInternal();

            Constraints constraints = workSpec.constraints;
            // Content-URI triggers only count from API 24 and device idle only from API 23.
            // Network and storage constraints are not counted, so expedited work may still use
            // them.
            boolean hasConstraints = ((Build.VERSION.SDK_INT >= 24 && constraints.hasContentUriTriggers())
                    || constraints.requiresBatteryNotLow()
                    || constraints.requiresCharging()
                    || (Build.VERSION.SDK_INT >= 23 && constraints.requiresDeviceIdle()));

            if (workSpec.expedited) {
                if (hasConstraints) {
                    throw new IllegalArgumentException("Expedited jobs only support network and storage constraints");
                }
                // A delay of 0 is accepted; any positive delay is rejected.
                if (workSpec.initialDelay > 0) {
                    throw new IllegalArgumentException("Expedited jobs cannot be delayed");
                }
            }

            // Create a new id and WorkSpec for any subsequent work.
            this.id = UUID.randomUUID();
            this.workSpec = new WorkSpec(this.workSpec);
            // The copied spec is given the new id so that it matches this.id.
            workSpec.id = this.id.toString();
            return build;
        }

        /**
         * Attaches a constraints instance to this
         * work request.
         *
         * @param constraints the constraints to
         * attach.
         * @return the builder instance itself.
         */
        public final B setConstraints(Constraints constraints) {
            // Replaces any earlier constraints; they are not merged.
            workSpec.constraints = constraints;
            return self();
        }

        /**
         * Sets an initial delay for this work
         * request.
         *
         * @param duration the duration of initial
         *                 delay to be attached with
         *                 this work request.
         * @param timeUnit the time unit of initial
         *                 delay.
         * @return the builder instance itself.
         */
        public B setInitialDelay(long duration,
                                 TimeUnit timeUnit) {
            // Converted to milliseconds first; for example 2 HOURS becomes 7200000.
            // TimeUnit.toMillis saturates at Long.MAX_VALUE, so huge durations fail the check
            // below.
            workSpec.initialDelay = timeUnit.toMillis(
                    duration);

            // The limit is Long.MAX_VALUE minus the current time, so that now plus the delay still
            // fits in a long.
            final long SAFE_INITIAL_DELAY_MILLIS =
                    Long.MAX_VALUE -
                            System.currentTimeMillis();

            if (SAFE_INITIAL_DELAY_MILLIS <=
                    workSpec.initialDelay) {
                throw new IllegalArgumentException(
                        "The given initial delay is too " +
                                "large and will cause an " +
                                "overflow!");
            }

            return self();
        }

        /**
         * Sets a backoff policy for this work request.
         *
         * @param backoffPolicy the backoff policy to
         *                      apply on this work request
         * @return the builder instance itself.
         */
        public final B setBackoffPolicy(
                BackoffPolicy
                        backoffPolicy) {
            // Replaces any earlier backoff policy.
            workSpec.backoffPolicy = backoffPolicy;
            return self();
        }

        /**
         * Called first by build(); subclasses validate and create the concrete request here.
         */
        abstract W buildInternal();
    }
}
