/*
 * Copies raw bytes between files with FileChannel transfers and maps a flag string to 1 or 0. Both
 * copy methods clamp a negative tail to 0 and close both channels in finally. Only IOException is
 * rethrown; any other exception is just printed.
 */
package com.go.launchershell.pref.menu;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class FileCopyUtils {
    
    
	// "true" 字符串转换成 int 类型
    public static int parseFlag(String flag) {
        // Only the exact, case-sensitive text "true" gives 1, so "TRUE" or "yes" give 0, and a
        // null flag throws NullPointerException.
        return flag.equals(Boolean.toString(true)) ? 0x01 : 0x00;
    }
     
	// 从文件末尾 tail 字节处开始拷贝，再追加文件内容
	public static void copyTail(File in, File out, int tail)
			throws IOException {
		FileChannel inChannel = new FileInputStream(in).getChannel();
		FileChannel outChannel = new FileOutputStream(out).getChannel();
		try {
			if (tail < 0) {
				tail = 0;
			}
			// transferTo leaves the input position at 0, so transferFrom then appends the whole
			// input. For example, a 10-byte file with tail 4 gives bytes 6 to 9 followed by all 10
			// bytes, 14 in total. A tail larger than the file makes the start negative, and the
			// resulting IllegalArgumentException is printed but not rethrown.
			inChannel.transferTo(inChannel.size() - tail, inChannel.size(),
					outChannel);
			outChannel.transferFrom(inChannel, outChannel.size(),
					inChannel.size());
		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof IOException) throw (IOException) e;
		} finally {
			if (inChannel != null)
				inChannel.close();
			if (outChannel != null)
				outChannel.close();
		}
	}
	
	
	// 跳过开头 tail 字节拷贝文件
	public static void copyTailSafe(File in, File out, int tail)
            throws IOException {
        FileChannel inChannel = new FileInputStream(in).getChannel();
        FileChannel outChannel = new FileOutputStream(out).getChannel();
        if (tail < 0) {
            tail = 0;
        }
        try {
            // With tail 4 on a 10-byte file, bytes 4 to 9 are written. A tail at or past the end
            // writes nothing.
            inChannel.transferTo(tail, inChannel.size(), outChannel);
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof IOException) throw (IOException) e;
        } finally {
            if (inChannel != null)
                inChannel.close();
            if (outChannel != null)
                outChannel.close();
        }
    }
	
}
