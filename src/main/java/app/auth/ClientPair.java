/*
 * Immutable holder grouping two b_2 instances of the same options type with an AuthApi. It only
 * stores them.
 */
package app.auth;

final class ClientPair<O extends AuthOptionBase> {
    public final com.google.android.gms.common.api.b_2<O> clientA;
    public final com.google.android.gms.common.api.b_2<O> clientB;
    public final AuthApi api;

    public ClientPair(com.google.android.gms.common.api.b_2<O> clientA, com.google.android.gms.common.api.b_2<O> clientB, AuthApi api) {
        this.clientA = clientA;
        this.clientB = clientB;
        this.api = api;
    }
}
