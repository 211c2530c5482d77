/*
 * One receiver registration whose dead flag is set on unregistering; toString then gives
 * Receiver{null filter=null DEAD}.
 */
package app.broadcast;

final class ReceiverRecord {
    boolean dead;

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder(128);
        builder.append("Receiver{");
        builder.append((Object) null);
        builder.append(" filter=");
        builder.append((Object) null);
        if (dead) {
            builder.append(" DEAD");
        }
        builder.append("}");
        return builder.toString();
    }
}
