/*
 * Routes messages through one shared Log4j logger, picking debug, info or error from the level
 * codes 0, 1 and 2. Some paths also email the message with a stack trace, using SMTP and address
 * settings read from the GTConfig instance. errorAndExit logs, tries the mail, then stops the JVM.
 */
package com.s5.common;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Properties;

import jakarta.mail.Message;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.s5.gtl.GTConfig;

public class Loger{

	public static final int DEBUG = 0;
	public static final int INFO = 1;
	public static final int ERROR = 2;
	

	/**
	 * With no argument, LogManager.getLogger() names the logger after the calling class, Loger.
	 */
	public static Logger logger = LogManager.getLogger();

	/**
	 * The three checks are independent; a level outside 0 to 2 writes nothing.
	 */
	public static void log(int debug_level, Object message) {
		if (debug_level == DEBUG)
			logger.debug(message);
		if (INFO == debug_level)
			logger.info(message);
		if (ERROR == debug_level) 
			logger.error(message);
	}
	
	
	/**
	 * Only DEBUG forwards the exception to sendExceptionInMail. INFO and ERROR log the message
	 * alone, at info or error level.
	 */
	public static void log(int debug_level, Object message, Exception exception) {
		if (debug_level == DEBUG) {
			logger.debug(message);
			sendExceptionInMail((String)message, exception);
		}
			
		if (INFO == debug_level)
			logger.info(message);
		if (ERROR == debug_level) 
			logger.error(message);
	}
	
	public static void logToMail(int debug_level, Object message) {
		
		if (debug_level == DEBUG)
			logger.debug(message);
		if (INFO == debug_level)
			logger.info(message);
		if (ERROR == debug_level) 
			logger.error(message);
		
		// The message is cast to String, so it must be a String or null. With a null exception the
		// mail body ends in "null object".
		sendExceptionInMail((String)message, null);

	}
	
	
	
	public static void logToMail(int debug_level, Object message, Exception exception) {
		
		if (debug_level == DEBUG)
			logger.debug(message);
		if (INFO == debug_level)
			logger.info(message);
		if (ERROR == debug_level) 
			logger.error(message);
		
		// Mails at every level, even one that logged nothing above.
		sendExceptionInMail((String)message, exception);
	}
	
	
	
	/**
	 * Mails Content and the exception's trace to the settings' address; a failed send is only logged.
	 */
	public static void sendExceptionInMail(String Content, Exception e){
		try {
			GTConfig config = GTConfig.getInstance();
			Properties props = new Properties();
			props.put("mail.smtp.host", config.getSmtpHost());
			props.put("mail.smtp.port", config.getSmtpPort());
			MimeMessage mail = new MimeMessage(Session.getInstance(props));
			mail.setFrom(new InternetAddress(config.getMailFrom()));
			// This String overload parses the configured value as a comma-separated address list.
			mail.setRecipients(Message.RecipientType.TO, config.getMailTo());
			mail.setSubject("Exception: " + Content);
			mail.setText(Content + "\n\n" + getCustomStackTrace(e));
			Transport.send(mail);
		} catch (Exception ex) {
			// Send and config failures are swallowed here, so callers never see them.
			logger.error("Exception mail not sent: " + ex);
		}
	}
	
	public static void errorAndExit(String Content, Exception e){
		logger.error(Content, e);
		sendExceptionInMail(Content, e);
		// Reached even when the mail fails, since sendExceptionInMail catches everything.
		System.exit(1);
	}
	
	
	
	
	public static String getCustomStackTrace(Throwable aThrowable) {
	    if(aThrowable != null){
	    	Writer result = new StringWriter();
	    	PrintWriter printWriter = new PrintWriter(result);
	    	// Printing into a StringWriter captures the full trace as text.
	    	aThrowable.printStackTrace(printWriter);
	    	return result.toString();
	    }else{
	    	return "null object";
	    }
	  }
	
}
