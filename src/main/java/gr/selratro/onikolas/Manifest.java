package gr.selratro.onikolas;

/**
 * Permission name constants kept as plain strings.
 */
public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="com.example.mapexdemo.permission.MAPS_RECEIVE";
        /**
         * Permission for registering and receiving messages from
         * Google Cloud Messaging
         */
        public static final String C2D_MESSAGE="gr.selratro.onikolas.permission.C2D_MESSAGE";
    }
}
