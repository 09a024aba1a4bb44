package com.s5.common;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Loger{

	public static final int DEBUG = 0;
	public static final int INFO = 1;
	public static final int ERROR = 2;
	

	/**
	 * LogManager.getLogger() names this logger after the calling class.
	 */
	public static Logger logger = LogManager.getLogger();

	public static void log(int debug_level, Object message) {
		if (debug_level == DEBUG)
			logger.debug(message);
		if (INFO == debug_level)
			logger.info(message);
		if (ERROR == debug_level) 
			logger.info(message);
	}
	
	
	/**
	 * Only DEBUG forwards the exception to sendExceptionInMail. INFO and ERROR log the message
	 * alone, at debug or info level.
	 */
	public static void log(int debug_level, Object message, Exception exception) {
		if (debug_level == DEBUG) {
			logger.debug(message);
			sendExceptionInMail((String)message, exception);
		}
			
		if (INFO == debug_level)
			logger.info(message);
		if (ERROR == debug_level) 
			logger.info(message);
	}
	
	public static void logToMail(int debug_level, Object message) {
		
		if (debug_level == DEBUG)
			logger.debug(message);
		if (INFO == debug_level)
			logger.info(message);
		if (ERROR == debug_level) 
			logger.info(message);
		
		// The cast needs message to be a String or null; any other type throws ClassCastException.
		sendExceptionInMail((String)message, null);

	}
	
	
	
	public static void logToMail(int debug_level, Object message, Exception exception) {
		
		if (debug_level == DEBUG)
			logger.debug(message);
		if (INFO == debug_level)
			logger.info(message);
		if (ERROR == debug_level) 
			logger.info(message);
		
		sendExceptionInMail((String)message, exception);
	}
	
	
	
	public static void sendExceptionInMail(String Content, Exception e){
	}
	
	public static void errorAndExit(String Content, Exception e){
	}
	
	
	
	
	/**
	 * Returns the full printed stack trace, or "null object" when aThrowable is null.
	 */
	public static String getCustomStackTrace(Throwable aThrowable) {
	    if(aThrowable != null){
	    	Writer result = new StringWriter();
	    	PrintWriter printWriter = new PrintWriter(result);
	    	aThrowable.printStackTrace(printWriter);
	    	return result.toString();
	    }else{
	    	return "null object";
	    }
	  }
	
}
