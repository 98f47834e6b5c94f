package me.selsarel.upgradeablespawners.cxrwk.timing;

import java.util.Random;

/**
 * The Class SpawnTiming.
 */
public class SpawnTiming{

    /**
     * 6 × 60 × 60 × 1000 = 21,600,000 ms.
     */
    public static final long SIX_HOURS = 21600000;

    public static final long TWO_SECONDS = 2000;

    public static final long ONE_SECOND = 1000;

    public static final long TWO_HUNDRED_MS = 200;

    public static final long TEN_MS = 10;

    /**
     * Random delay between 26 and 32 minutes, in milliseconds.
     *
     * @return the delay
     */
    public static long randomDelay() {
        // nextInt(7) gives 0–6, so the delay is 26–32 minutes (1,560,000 to 1,920,000 ms). The
        // product is computed as an int and fits.
        return 60000 * (new Random().nextInt(7) + 26);
    }

}
