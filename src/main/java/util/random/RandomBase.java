/*
 * Abstract random-bit source with a shared Default instance. Default.nextBits delegates at call
 * time to impl, which is obtained once when the class initializes.
 */
package util.random;

import java.io.Serializable;

import xc.e_2;

public abstract class RandomBase {
    public static final Default Default = new Default(null);
    private static final RandomBase impl = rc.b_2.a.b();

    public abstract int nextBits();

    public static final RandomBase getImpl() {
        return impl;
    }

    /**
     * Serializable singleton. writeReplace writes SerializedDefault.INSTANCE in its place, and
     * that object's readResolve returns RandomBase.Default, so deserializing always yields the
     * existing Default instance rather than a copy.
     */
    public static final class Default extends RandomBase implements Serializable {

        private static final class SerializedDefault implements Serializable {
            private static final long serialVersionUID = 0;
            public static final SerializedDefault INSTANCE = new SerializedDefault();

            private final Object readResolve() {
                return RandomBase.Default;
            }
        }

        private Default() {
        }

        /**
         * Public constructor taking a marker argument; it ignores the marker and calls the private
         * constructor.
         */
        public Default(e_2 constructorMarker) {
            this();
        }

        private final Object writeReplace() {
            return SerializedDefault.INSTANCE;
        }

        @Override
        public int nextBits() {
            return RandomBase.getImpl().nextBits();
        }
    }
}
