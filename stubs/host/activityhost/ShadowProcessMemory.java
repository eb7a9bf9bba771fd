/*
 * Memory figures come from the JVM's used heap and non-heap bytes over 1024, where Android's
 * ActivityManager reports measured per-process PSS.
 */
package activityhost;

import android.app.ActivityManager;
import android.os.Debug;
import android.os.Process;

import java.lang.management.ManagementFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

/**
 * Stand-in for the device's activity manager service (tests only; registered in
 * src/test/resources/robolectric.properties). Robolectric's ActivityManager has no answer for
 * getProcessMemoryInfo; here this process gets the memory this JVM uses (heap and non-heap, in
 * kB, as its Dalvik and other PSS), another process an empty record, as a device gives one that
 * it may not read.
 */
@Implements(ActivityManager.class)
public class ShadowProcessMemory extends ShadowActivityManager {

    @Implementation
    protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
        Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
        for (int i = 0; i < pids.length; i++) {
            infos[i] = new Debug.MemoryInfo();
            if (pids[i] == Process.myPid()) {
                Runtime runtime = Runtime.getRuntime();
                infos[i].dalvikPss = (int) ((runtime.totalMemory() - runtime.freeMemory()) / 1024);
                infos[i].otherPss = (int) (ManagementFactory.getMemoryMXBean()
                        .getNonHeapMemoryUsage().getUsed() / 1024);
            }
        }
        return infos;
    }
}
