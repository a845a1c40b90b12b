/*
 * VPLog is a process-wide logger: LogE, LogW and LogI build one text line with time, level tag,
 * process and thread ids and the caller's file, method and line, then post it to a background
 * Looper thread. That thread writes it through java.util.logging into rotating files in the "log"
 * directory. Construction starts the thread, which first prunes old files, waits for it to be
 * ready, then attaches a file handler whose names carry the start time. LogV only reaches logcat,
 * and GetLogFileNames lists this run's files by that name prefix.
 */
package org.miletro.lib.bitmap.common;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * 日志类
 */
public class VPLog {
	/**
	 * Number of newest .log files CleanOldFile keeps; older ones beyond this count are deleted.
	 */
	final private int m_ReserverFileNum = 100;
	/**
	 * Eager singleton built at class load, so the log thread and file handler exist before the
	 * first static log call.
	 */
	private static VPLog _instance = new VPLog();
	private String m_FileHeadName = "";
	
	/**
	 * Per-file size limit handed to FileHandler; m_ProcessLogFileNum is the generation count it
	 * rotates through.
	 */
	final private int m_FileLen   = 1024*1024*10;
	final private int m_ProcessLogFileNum = 25;
	
	private Logger m_log= Logger.getLogger("Vizpower");
	private int m_PID = 0;
	
	private LogThread m_LogThread;

	/**
	* @brief 日志线程，在独立的 Looper 线程中写入日志
	*/
	public class LogThread implements Runnable {
		/**
		 * Created on the log thread inside run(); PostLog depends on Init having waited for it.
		 */
		private Handler m_Handler;
		private boolean m_bThreadCreated = false;
		
		/**
		 * Blocks until run() has created the Handler, signalled through m_bThreadCreated under
		 * this object's monitor; the while loop guards against spurious wakeups.
		 */
		public int Init() {
			Thread T = new Thread(this);
			T.start();
			T.setName("VPLog.LogThread");
			
			// wait until the handler has been created by the thread
			synchronized(this) {
				try{
					while(!m_bThreadCreated) {
						this.wait();
					}
				}catch(InterruptedException ex) {
					
				}				
			}
			return 0;
		}
		
		@SuppressLint("HandlerLeak")
		@Override
		public void run() {
			// prepare() must come before a Handler can be bound to this thread's Looper.
			Looper.prepare();
			
			// Runs before the ready signal, so Init also waits for the old-file cleanup.
			CleanOldFile();
			
			Looper me = Looper.myLooper();    
			m_Handler = new Handler(me) {
		        
		        @Override 
		        public void handleMessage(Message msg) { 
		            // process incoming messages here 
		        	switch(msg.what) {
		        	case 0://Log
		            	Level lv;
		            	// arg1 holds Level.intValue() from PostLog and is mapped back; any other
		            	// value becomes FINEST, which the INFO-level file handler drops.
		            	if (msg.arg1 == Level.INFO.intValue())
		            		lv = Level.INFO;
		            	else if (msg.arg1 == Level.WARNING.intValue())
		            		lv = Level.WARNING;
		            	else if (msg.arg1 == Level.SEVERE.intValue())
		            		lv = Level.SEVERE;
		            	else
		            		lv = Level.FINEST;
		            	
		            	// Class and method are null because the caller's location is already in
		            	// the message text.
		            	m_log.logp(lv, null, null, (String)msg.obj);
		            	break;
		            }
		        }
		      }; 
		      
		      synchronized(this) {
		    	m_bThreadCreated = true;
		    	this.notify();
		      }
		    
		        
		      // Processes posted messages on this thread until its Looper is quit.
		      Looper.loop();
		}
		
		public void PostLog(Level LV, String strMessage) {
			// what 0 selects the log case; for WARNING, arg1 is 900.
			Message Msg = m_Handler.obtainMessage(0,LV.intValue(),0, strMessage);
			m_Handler.sendMessage(Msg);
		}
	}

	public VPLog() {
		m_LogThread = new LogThread();
		this.Init();
	}
	
	public void CleanOldFile() {
		File file = null;
		try {
			file = new File(VPUtils.GetVPLocalDir("log"));
			File[] fileList = file.listFiles();
			
			if (fileList != null) {
				Map<Long,File> FileMap = new TreeMap<Long,File>();

				int len = fileList.length;
	
				for(int i=0;i<len;i++) {
					
					String Name = fileList[i].getName();
					
					// The last four characters decide the file type; .lck lock files are removed.
					String ExtName = Name.substring(Name.length()-4, Name.length());
					
					if (ExtName.equals(".lck")) {
						fileList[i].delete();
					}
					else if (ExtName.equals(".log")) {
		
						// TreeMap keys iterate ascending, so oldest first; equal times are bumped
						// by one, e.g. two files at 1000 get keys 1000 and 1001.
						Long TimeKey = fileList[i].lastModified();
						while (FileMap.containsKey(TimeKey))
							TimeKey++;
						FileMap.put(TimeKey, fileList[i]);
					}
				}
				
				// delete the oldest log files beyond the reserved count
				int nReserve = m_ReserverFileNum;
				// Files to delete: 103 logs leave 3 to remove, oldest first; 100 or fewer give
				// zero or less, so the loop breaks at once.
				nReserve = FileMap.size() - nReserve;
				
				for(long Time : FileMap.keySet()) {
					if (nReserve > 0) {
						FileMap.get(Time).delete();
						nReserve--;
					}else {
						break;
					}
				}
			}
			
		} catch (SecurityException ex) {
			ex.printStackTrace();
		}
	}
	
	public void Init() {
		// Compose name of a log file
		
		m_LogThread.Init();
		
		try {		
			
			m_PID = android.os.Process.myPid();
	
			String Path = VPUtils.GetVPLocalDir("log");
			
			Date date = new Date();  
			SimpleDateFormat sd = new SimpleDateFormat("yyyyMMdd_HHmmss");
			String strDate = sd.format(date);  
	
			// %u and %g are FileHandler's unique and generation fields; append false starts fresh
			// files.
			FileHandler fileHandler = new FileHandler(Path + "AndroidMeeting_" + strDate + "_%u_%g.log", m_FileLen, m_ProcessLogFileNum, false);
	
			// initialization of Logger instance and Handler
	
			class MyLogFormatter extends Formatter{
				@Override
				public String format(LogRecord record) {
					// Emits only the message, since Log has already built the full line.
					return record.getMessage() + "\n";
				}
			}
			MyLogFormatter sf = new MyLogFormatter();
	
			fileHandler.setFormatter(sf);
			fileHandler.setLevel(Level.INFO);
			m_log.addHandler(fileHandler );
			
			m_log.setLevel(Level.ALL);
	
			// Set only once the handler is attached; while it is empty GetLogFileNames does
			// nothing.
			m_FileHeadName = "AndroidMeeting_" + strDate;
		} catch (SecurityException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}
	
	private void Log(String Value,Level level) {
		Thread   ct   =   Thread.currentThread();  
		// Index 4 skips the stack-trace frames themselves, Log and the public LogE/LogW/LogI
		// wrapper, reaching the wrapper's caller.
		int i = 4;
		StackTraceElement ste = ct.getStackTrace()[i];
		Date date = new Date();  
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		String d = sd.format(date); 
		String strLevel;

		
		if(level == Level.SEVERE) 
			strLevel = "[ERR]";
		else if(level == Level.WARNING)
			strLevel = "[WAR]";
		else if(level == Level.INFO)
			strLevel = "[INF]";
		else
			return;
		
		String strFilename = ste.getFileName();
		// Strips the extension, so "Foo.java" becomes "Foo".
		if(strFilename.substring(strFilename.length()-5).equalsIgnoreCase(".java")) { //替换掉.java
			strFilename = strFilename.substring(0,strFilename.length()-5);
		}
		
		
		// Yields a line like "[2000-01-01 00:00:00.000][INF][pid:tid-name]Foo:bar(12) text".
		String Message = "[" + d + "]" + strLevel + "[" + m_PID + ":" + ct.getId() + "-" + ct.getName() + "]"
				       + strFilename + ":" + ste.getMethodName() + "(" + ste.getLineNumber() +") " + Value;

		m_LogThread.PostLog(level,Message);
	}

	public static void LogE(String Value) {
		_instance.Log(Value,Level.SEVERE);
	}
	
	public static void LogE(String Format,Object... objects) {
		String Value = String.format(Format, objects);
		_instance.Log(Value,Level.SEVERE);
	}
	
	public static void LogW(String Value) {
		_instance.Log(Value,Level.WARNING);
	}
	public static void LogW(String Format,Object... objects) {
		String Value = String.format(Format, objects);
		_instance.Log(Value,Level.WARNING);
	}
	public static void LogI(String Value) {
		_instance.Log(Value,Level.INFO);
	}
	
	public static void LogI(String Format,Object... objects) {
		String Value = String.format(Format, objects);
		_instance.Log(Value,Level.INFO);
	}	
	
	/**
	 * Skips the file pipeline and writes only to logcat.
	 */
	public static void LogV(String Format,Object... objects) {
		String Value = String.format(Format, objects);
		Log.v("Vizpower", Value);
	}
	
	public static void LogV(String Value) {
		Log.v("Vizpower", Value);
	}
	
	@SuppressLint("NewApi")
	public static void GetLogFileNames(Vector<String> logfileVec) {
		String strHeadName = _instance.m_FileHeadName;
		if(!strHeadName.isEmpty()) {			
			logfileVec.clear();
			
			File file = null;
			try {
				file = new File(VPUtils.GetVPLocalDir("log"));
				File[] fileList = file.listFiles();
				if (fileList != null) {					
					Map<Long,File> FileMap = new TreeMap<Long,File>();
		
					int len = fileList.length;
		
					for(int i=0;i<len;i++) {
						
						String FileName = fileList[i].getName();
						
						String ExtName = FileName.substring(FileName.length()-4, FileName.length());
						
						if (ExtName.equals(".lck")) {
							
						}
						else if (ExtName.equals(".log")) {			
							// Keeps only files carrying this run's start-time prefix, returned as
							// directory plus name.
							if(FileName.contains(strHeadName)) {
								logfileVec.add(VPUtils.GetVPLocalDir("log")+FileName);
							}
						}
					}
				}
			} catch (SecurityException ex) {
				ex.printStackTrace();
			}
		}
	}
}
