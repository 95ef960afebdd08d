class Defaults {
    static String[] names = new String[]{"abi", "sek", "*ku", "rap", "ati"};
    static long[] times = new long[]{2500L, 2000L, 1500L, 1000L, 500L};

    public void reset() {
        names[0] = "abi";
        names[1] = "sek";
        names[2] = "*ku";
        names[3] = "rap";
        names[4] = "ati";
        times[0] = 2500L;
        times[1] = 2000L;
        times[2] = 1500L;
        times[3] = 1000L;
        times[4] = 500L;
    }
}
