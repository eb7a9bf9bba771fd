/*
 * Background thread that reads total memory from the first line of /proc/meminfo and stores it in
 * the owning MemInfo's totalMemory field. The caller starts the thread and reads the field later.
 * On a read or parse error only a debug log is written, and the field keeps its prior value.
 */
package com.go.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

class MemInfoReader
extends Thread
{
	
	    final MemInfo owner; 
	    
	    MemInfoReader(MemInfo meminfo, String s)
	    {
	        super(s);
	        owner = meminfo;
	    }

	    @Override
	    public void run()
	    {
	    	super.run();
	        try
	        {
	            FileReader filereader = new FileReader("/proc/meminfo");
	            BufferedReader bufferedreader = new BufferedReader(filereader, 4096);
	            String memCheckString = bufferedreader.readLine();
	            bufferedreader.close();
	            if (memCheckString != null ){
	            	// Splits on runs of whitespace, e.g. "MemTotal: 2048000 kB" gives
	            	// ["MemTotal:", "2048000", "kB"], and the second token is parsed.
	            	String as[] = memCheckString.split("\\s+");
		            if (as != null && as.length >= 1)
		            {
		                owner.totalMemory = Long.parseLong(as[1]);
		            }
	            }
	            
	        }
	        catch(NumberFormatException numberformatexception)
	        {
	        	Log.d("taskManager", "getTotalMemory error");
	        }
	        catch(FileNotFoundException filenotfoundexception)
	        {
	        	Log.d("taskManager", "getTotalMemory error");
	        }
	        catch(IOException ioexception)
	        {
	        	Log.d("taskManager", "getTotalMemory error");
	        }
	    }

	    
}
