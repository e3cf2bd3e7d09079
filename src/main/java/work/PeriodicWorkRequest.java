package work;

import android.os.Build;

import androidx.work.ListenableWorker;

import java.util.concurrent.TimeUnit;

/**
 * A {@link WorkRequest} which gets enqueued
 * periodically.
 */
public final class PeriodicWorkRequest extends
        WorkRequest {

    /**
     * Create a new instance of {@link
     * PeriodicWorkRequest} creating a Work request
     * for enqueuing a Work periodically.
     *
     * @param builder the builder used to build this
     *                work request.
     */
    PeriodicWorkRequest(Builder builder) {
        // The request keeps the builder's current id and spec objects; build() then gives the
        // builder new ones, so later builder calls do not change them.
        super(builder.id, builder.workSpec,
                builder.tags);
    }

    /**
     * A builder for building a {@link
     * PeriodicWorkRequest}.
     */
    public static final class Builder
            extends WorkRequest.Builder<Builder,
            PeriodicWorkRequest> {

        /**
         * Create a new instance of {@link Builder}
         * for building a {@link PeriodicWorkRequest}.
         *
         * @param worker the worker class.
         * @param repeatInterval the repeat interval.
         * @param repeatIntervalTimeUnit the time unit
         *                               of repeat interval.
         * @param flexInterval the flex interval.
         * @param flexIntervalTimeUnit the time unit of
         *                             flex interval.
         */
        public Builder(Class<? extends ListenableWorker> worker,
                       long repeatInterval,
                       TimeUnit repeatIntervalTimeUnit,
                       long flexInterval,
                       TimeUnit flexIntervalTimeUnit) {
            super(worker);
            // Both intervals are converted to milliseconds before being stored; for example 15
            // MINUTES becomes 900000 and 5 MINUTES becomes 300000.
            workSpec.setPeriodic(
                    repeatIntervalTimeUnit.toMillis(
                            repeatInterval),
                    flexIntervalTimeUnit.toMillis(
                            flexInterval));
        }

        /**
         * Return instance of this builder itself.
         *
         * @return the instance of this builder.
         */
        @Override
        Builder self() {
            return this;
        }

        /**
         * Builds and returns the {@link
         * PeriodicWorkRequest}.
         *
         * @return the built {@link
         * PeriodicWorkRequest} instance.
         */
        @Override
        PeriodicWorkRequest buildInternal() {
            // The idle-mode check only runs from API 23 (M) on, and only when backoffCriteriaSet
            // is true.
            if (backoffCriteriaSet &&
                    Build.VERSION.SDK_INT >= Build.
                            VERSION_CODES.M) {
                if (workSpec.constraints.requiresDeviceIdle())
                    throw new IllegalArgumentException(
                            "Cannot set backoff " +
                                    "criteria on an idle " +
                                    "mode job");
            }

            // Periodic requests are never expedited. This runs inside buildInternal, so it fails
            // before the shared expedited checks in build().
            if (workSpec.expedited) {
                throw new IllegalArgumentException(
                        "PeriodicWorkRequests cannot be " +
                                "expedited");
            }
            return new PeriodicWorkRequest(this);
        }

    }
}
