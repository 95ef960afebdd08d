/**
 * Holds the five default high-score names and scores in shared static arrays, highest score first;
 * reset writes these same ten values back.
 */
class Defaults {
    static String[] names = new String[]{"abi", "sek", "*ku", "rap", "ati"};
    static long[] scores = new long[]{2500L, 2000L, 1500L, 1000L, 500L};

    public void reset() {
        names[0] = "abi";
        names[1] = "sek";
        names[2] = "*ku";
        names[3] = "rap";
        names[4] = "ati";
        scores[0] = 2500L;
        scores[1] = 2000L;
        scores[2] = 1500L;
        scores[3] = 1000L;
        scores[4] = 500L;
    }
}
