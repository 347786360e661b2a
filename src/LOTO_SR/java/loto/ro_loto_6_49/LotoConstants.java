package loto.ro_loto_6_49;

/**
 * Compile-time constants are inlined into callers, so dependent classes must be recompiled after a
 * change.
 */
public class LotoConstants {
    public static final int MAX_SAVED_SEQUENCES_ALLOWED = 3; // maximum number of saved sequences
    public static final String APP_MODE = "SR";
}
