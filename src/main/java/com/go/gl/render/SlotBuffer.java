/*
 * Coordinates a writer and a reader over two slots through static indices and a version counter,
 * and lets each instance hold two alternating values. The writer moves with advanceWrite and the
 * reader with advanceRead. A move that would land on the slot the other side holds stays pending
 * until a later commit or tryCommit call. slotVersions records the version written into each slot,
 * and instances stamp their own slots with the version so values can be picked by time.
 */
package com.go.gl.render;

public final class SlotBuffer {
    public static boolean changed;

    public static synchronized boolean isUpToDate() {
        return readIndex == writeIndex;
    }

    public static synchronized boolean tryCommitWrite() {
        if (pendingWrite == readIndex) {
            return false;
        } else {
            if (pendingWrite >= 0) {
                writeIndex = pendingWrite;
                slotVersions[writeIndex] = version;
                pendingWrite = -1;
            }
            return true;
        }
    }

    /**
     * Example: with writeIndex 0 and readIndex 0, pendingWrite becomes 1 and the write commits. A
     * second call with readIndex still 0 targets slot 0, so unless a pending read commits first,
     * the write stays pending and the call returns false.
     */
    public static synchronized boolean advanceWrite() {
        boolean inSync;
        version++;
        pendingWrite = writeIndex + 1 < NUM_SLOTS ? writeIndex + 1 : 0;
        if (commitRead() || pendingWrite != readIndex) {
            writeIndex = pendingWrite;
            slotVersions[writeIndex] = version;
            pendingWrite = -1;
            inSync = true;
        } else {
            inSync = false;
        }
        return inSync;
    }

    public static synchronized boolean commitWrite() {
        if (pendingWrite >= 0) {
            writeIndex = pendingWrite;
            slotVersions[writeIndex] = version;
            pendingWrite = -1;
            return true;
        }
        return false;
    }

    public static synchronized long getVersion() {
        return version;
    }

    public static synchronized long getReadVersion() {
        return slotVersions[readIndex];
    }

    public static synchronized boolean tryCommitRead() {
        if (pendingRead == writeIndex) {
            return false;
        } else {
            if (pendingRead >= 0) {
                readIndex = pendingRead;
                pendingRead = -1;
            }
            return true;
        }
    }

    public static synchronized boolean advanceRead() {
        // Nothing newer has been written, so the reader keeps its slot.
        if (readIndex == writeIndex) return false;
        pendingRead = readIndex + 1 < NUM_SLOTS ? readIndex + 1 : 0; // (readIndex+1)%numSlots
        if (commitWrite() || pendingRead != writeIndex) {
            // signal this read has been consumed
            readIndex = pendingRead;
            pendingRead = -1;
            return true;
        } else {
            return false;
        }
    }

    public static synchronized boolean commitRead() {
        if (pendingRead >= 0) {
            readIndex = pendingRead;
            pendingRead = -1;
            return true;
        }
        return false;
    }

    public static synchronized void reset() {
        commitWrite();
        readIndex = writeIndex;
        pendingRead = -1;
    }

    public void setSlot(int slot, Object value) {
        slots[slot] = value;
    }

    public Object getCurrent() {
        Object ret;
        // At most one swap happens per version. The first call after version changes moves to the
        // other slot and stamps it, and later calls in the same version return that slot.
        if (stamps[index] == version) {
            ret = slots[index];
        } else {
            index = index + 1 < NUM_SLOTS ? index + 1 : 0;
            stamps[index] = version;
            ret = slots[index];
        }
        return ret;
    }

    public Object getSlot(int slot) {
        return slots[slot];
    }

    public Object getSlotAt(long time) {
        // Picks the slot with the latest stamp not after time. When neither stamp qualifies, slot
        // 0 is returned.
        long bestTime = stamps[0] <= time ? stamps[0] : -1;
        int bestIndex = 0;
        if (stamps[1] <= time && stamps[1] > bestTime) {
            bestIndex = 1;
            bestTime = stamps[1];
        }
        return slots[bestIndex];
    }

    private static final int NUM_SLOTS = 2;

    private int index;
    private transient Object[] slots = new Object[NUM_SLOTS];
    private final long[] stamps = new long[NUM_SLOTS];

    private static volatile long version;
    private static final long[] slotVersions = new long[NUM_SLOTS];
    private static volatile int writeIndex = 0, pendingWrite = -1;
    private static volatile int readIndex = 0, pendingRead = -1;
}
