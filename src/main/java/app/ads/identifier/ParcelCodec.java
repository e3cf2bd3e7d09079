package app.ads.identifier;

import android.os.Parcel;

/**
 * Booleans over Binder as the advertising id service writes them: one int, 1 for true, 0 for false.
 */
public final class ParcelCodec {

    private ParcelCodec() {
    }

    public static void writeBoolean(Parcel parcel, boolean value) {
        parcel.writeInt(value ? 1 : 0);
    }

    /**
     * Any nonzero int reads as true.
     */
    public static boolean readBoolean(Parcel parcel) {
        return parcel.readInt() != 0;
    }
}
