/*
 * Writes app log lines to rotating files through java.util.logging, and does the file I/O on a
 * dedicated Looper thread. The static LogE/LogW/LogI calls format text and prefix it with time,
 * level, process and thread, and the caller's file, method and line. They then post it as a
 * Message to LogThread, whose Handler passes it to the Logger and its FileHandler. The single
 * instance is built in a static field: its constructor starts the thread, which first prunes old
 * logs, and only then opens this session's log files. GetLogFileNames later lists the files that
 * carry that session's name prefix.
 */
package com.yz.app.youzi.util;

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

public class VPLog {
	
	/**
	 * Owns the Looper thread; Init must return before PostLog is called, because m_Handler is only
	 * assigned inside run.
	 */
	public class LogThread implements Runnable {

		private Handler     m_Handler ;
		private boolean     m_bThreadCreated = false;
		
		/**
		 * Blocks the caller until run has created the Handler, so the handler exists by the time
		 * Init returns.
		 */
		public int Init() {
			//创建线程实现日志的写入IO逻辑
			Thread T = new Thread(this) ;
			T.start();
			T.setName("VPLog.LogThread");
			
			synchronized(this) {
				try {
					// The loop re-checks the flag, so a spurious wakeup does not release the
					// caller early, and a notify that fires before wait does not block it forever.
					while( !m_bThreadCreated ) {
						this.wait();
					}
				}
				catch(InterruptedException e) {}
			}	
			
			return 0;
		}
		
		@Override
		public void run() {
			Looper.prepare();
			
			// Runs before the handshake flag is set, so pruning has finished before VPLog.Init
			// goes on to create new log files.
			CleanOldFile();
			
			Looper me = Looper.myLooper();
			m_Handler = new Handler(me) {
	            @Override
	            public void handleMessage(Message msg) {
	                switch (msg.what) {
	                case 0:
	                	Level lv;
	                	// arg1 carries Level.intValue(): 800 is INFO, 900 WARNING, 1000 SEVERE;
	                	// anything else becomes FINEST, which the INFO-level file handler drops.
	                	if( msg.arg1 == 800 )
	                		lv = Level.INFO;
	                	else if( msg.arg1 == 900 )
	                		lv = Level.WARNING;
	                	else if( msg.arg1 == 1000 )
	                		lv = Level.SEVERE;
	                	else
	                		lv = Level.FINEST;
	                	
	                	m_log.logp(lv, null, null, (String)msg.obj);
	                	break;
	                default:
	                	break;
	                }
	            }
			};
			
			synchronized(this) {
				m_bThreadCreated = true;
				this.notify();
			}
			
			Looper.loop();
		}
		
		public void PostLog(Level LV, String strMessage) {
			// what 0 selects the logging case in handleMessage, and arg1 carries the level number
			// it maps back.
			Message Msg = m_Handler.obtainMessage(0, LV.intValue(), 0, strMessage );
			m_Handler.sendMessage(Msg);
		}
	};
	
	/**
	 * Maximum count of .log files that CleanOldFile keeps in the log directory.
	 */
	private final int 							m_ReserverFileNum = 100;
	private String 								m_FileHeadName = "";
	/**
	 * Each rotating file is capped at 10 MiB, and up to m_ProcessLogFileNum generations are kept
	 * per session.
	 */
	private final int							m_FileLen = 10*1024*1024;
	private final int							m_ProcessLogFileNum = 25;
	private java.util.logging.Logger 			m_log = java.util.logging.Logger.getLogger("Youzi");
	private int 								m_PID = 0;
	private LogThread 							m_LogThread;
	
	public VPLog() {
		m_LogThread = new LogThread();
		Init();
	}
	
	public void CleanOldFile() {
		try {
			File f = new File(VPUtils.GetVPLocalDir("log"));
			File[] filelist = f.listFiles();
			if( null == filelist )
				return;
			
			Map<Long,File> FileMap = new TreeMap<Long,File>();
			
			int len = filelist.length;
			for( int i = 0; i < len; i++ ) {
				String Name = filelist[i].getName();
				String ExtName = Name.substring(Name.length()-4, Name.length());
				// A .lck file is the lock that a FileHandler leaves behind, and it is removed here
				// at startup.
				if( ExtName.equals(".lck") ) {
					filelist[i].delete();
				}
				else if( ExtName.equals(".log") ) {
					Long TimeKey = filelist[i].lastModified();
					// Files with the same modification time get their key moved up by 1 ms, so
					// both stay in the map instead of one being overwritten.
					while( FileMap.containsKey(TimeKey) )
						TimeKey++;
					FileMap.put(TimeKey, filelist[i]);
				}
			}
			
			int nReserve = m_ReserverFileNum;
			// This is the count to delete, oldest first, since TreeMap iterates keys in ascending
			// order. With 130 logs, 30 are deleted and 100 remain.
			nReserve = FileMap.size() - nReserve;
			
			for( Long Time : FileMap.keySet() ) {
				if( nReserve > 0 ) {
					File LogF = FileMap.get(Time);
					LogF.delete();
					nReserve --;
				}
				else break;
			}
		}
		catch( SecurityException ex ) {
			ex.printStackTrace() ;
		}
	}
	
	//初始化log记录器
	public void Init() {
		m_LogThread.Init();
		java.util.logging.FileHandler fileHandler;
		try {
			m_PID = android.os.Process.myPid();
			String Path = VPUtils.GetVPLocalDir("log") ;
			Date date  = new Date();
	        SimpleDateFormat sd = new SimpleDateFormat("yyyyMMdd_HHmmss");
            String strDate = sd.format(date);
			
            // %u and %g are FileHandler's unique-number and generation placeholders. The date
            // prefix makes each process start write a new file set, and append is off.
            fileHandler = new java.util.logging.FileHandler(Path + "AndroidMeeting_" + strDate + "_%u_%g.log",
            		m_FileLen, m_ProcessLogFileNum, false);
			class MyLogFormatter extends Formatter 
			{
			    public String format(LogRecord record)
			    {
			        // Only the message is written, because Log has already built the full prefix.
			        return record.getMessage()+"\n";
			    }
			}
			MyLogFormatter sf = new MyLogFormatter();
			fileHandler.setFormatter(sf);

			fileHandler.setLevel(Level.INFO);
	        m_log.addHandler(fileHandler);
	        m_log.setLevel(Level.ALL);
	        
	        // This is set only after the handler opened successfully; if it stays empty,
	        // GetLogFileNames does nothing.
	        m_FileHeadName = "AndroidMeeting_" + strDate;
		} 
		catch (SecurityException ex) {
			ex.printStackTrace() ;
		} 
		catch (IOException ex) {
			ex.printStackTrace() ;
		}
	}
	
	private void Log( String Value, Level level ) {
		Thread ct = Thread.currentThread() ;
		// Index 4 skips the stack-query frames, this method and the public LogX wrapper, and lands
		// on the code that called LogE/LogW/LogI. Adding another wrapper layer would change the
		// index.
		StackTraceElement ste = ct.getStackTrace()[4] ;
		Date date  = new Date();
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        String d = sd.format(date); 
        
        String strLevel;
        if( level == Level.SEVERE )
        	strLevel = "[ERR]";
        else if( level == Level.WARNING )
        	strLevel = "[WAR]";
        else if( level == Level.INFO )
        	strLevel = "[INF]";
        else
        	return;
        
        String strFilename = ste.getFileName();
        // Strips the extension, so "VPLog.java" is printed as "VPLog".
        if( strFilename.substring(strFilename.length() - 5).equalsIgnoreCase(".java") ) {
        	strFilename = strFilename.substring(0, strFilename.length() - 5);
        }
        
        String Message = 
        	"[" + d + "]"+strLevel+"[" +
        	m_PID + ":" +
        	ct.getId() + "-" + 
        	ct.getName() + "]" +
        	strFilename + ":" +
        	ste.getMethodName() +
        	"(" + ste.getLineNumber() + ") " +
        	Value;
        
        m_LogThread.PostLog(level, Message);
	}
	
    public static void LogE(String Value)
    {
        _instance.Log(Value, Level.SEVERE);
    }
    
    public static void LogE(String Format, Object... objects)
    {
        String Value = String.format(Format, objects);
        _instance.Log(Value, Level.SEVERE);
    }
    
    public static void LogW(String Value)
    {
        _instance.Log(Value, Level.WARNING);
    }
    
    public static void LogW(String Format, Object... objects)
    {
        String Value = String.format(Format, objects);
        _instance.Log(Value, Level.WARNING);
    }

    public static void LogI(String Value)
    {
        _instance.Log(Value, Level.INFO);
    }
    
    public static void LogI(String Format, Object... objects)
    {
        String Value = String.format(Format, objects);
        _instance.Log(Value, Level.INFO);
    }
    
    public static void LogV(String Format, Object... objects)
    {
        String Value = String.format(Format, objects);
        // Verbose output goes only to logcat under the "Youzi" tag and never reaches the log
        // files.
        Log.v("Youzi", Value);
    }
    
    public static void LogV(String Value)
    {
        Log.v("Youzi", Value);
    }
    
    private static VPLog _instance = new VPLog();
    
    public static void GetLogFileNames(Vector<String> logfileVec) {
    	String strHeadName = _instance.m_FileHeadName;
    	// The vector is cleared and filled only when file logging started; otherwise the caller's
    	// contents stay as they were.
    	if( !strHeadName.isEmpty() ) {
    		logfileVec.clear();
    		
	    	try {
				File f = new File(VPUtils.GetVPLocalDir("log"));
				File[] filelist = f.listFiles();
				if( null == filelist )
					return;
				
				Map<Long,File> FileMap = new TreeMap<Long,File>();
				
				int len = filelist.length;
				for( int i = 0; i < len; i++ ) {
					String FileName = filelist[i].getName();
					String ExtName = FileName.substring(FileName.length()-4, FileName.length());
					if( ExtName.equals(".lck") ) {
					}
					else if( ExtName.equals(".log") ) {
						// Keeps only the files of the current session, because their names contain
						// the date prefix set in Init.
						if( FileName.contains(strHeadName) ) {
							logfileVec.add(VPUtils.GetVPLocalDir("log") + FileName);
						}
					}
				}
			}
			catch( SecurityException ex ) {
				ex.printStackTrace() ;
			}
    	}
		return;
    }
}
