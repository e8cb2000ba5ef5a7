/*
 * Device memory tiers, each pairing a heap limit in megabytes with a bitmap sample divisor.
 */
package unnamed;

public enum MemoryClass {
    LOW(16, 4),
    MEDIUM(32, 2),
    HIGH(64, 1);

    private final int heapThreshold;
    private final int sampleDivisor;

    MemoryClass(int heapThreshold, int sampleDivisor) {
        this.heapThreshold = heapThreshold;
        this.sampleDivisor = sampleDivisor;
    }

    /**
     * Returns the first tier, in declaration order, whose limit is at least the value: 16 gives
     * LOW, 24 gives MEDIUM, 64 gives HIGH, and anything above 64 falls through to HIGH.
     */
    static MemoryClass forMemoryClass(int memoryClass) {
        for(MemoryClass values: values()) {
            if (memoryClass <= values.heapThreshold) {
                return values;
            }
        }

        return HIGH;
    }

    public int getSampleDivisor() {
        return sampleDivisor;
    }
}
