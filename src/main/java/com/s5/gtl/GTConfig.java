/*
 * Holds one Properties set that the private constructor loads on the first getInstance call,
 * shared by every caller afterwards. Each getter is a plain key lookup that returns null when the
 * key is absent. Because loading happens once, later changes to the gtl.config property or to the
 * file are not seen by a running program.
 */
package com.s5.gtl;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * Settings of the back end, read once from gtl.properties on the classpath, or from the file
 * named by the system property gtl.config.
 */
public class GTConfig {

	/**
	 * Stays null until the first successful getInstance call, and is only assigned under the class
	 * lock.
	 */
	private static GTConfig instance = null;
	private Properties props = new Properties();

	private GTConfig() {
		String file = System.getProperty("gtl.config");
		// The system property takes precedence over the classpath. If the resource is absent,
		// getResourceAsStream yields null and props.load throws NullPointerException, which this
		// catch does not handle.
		try (InputStream in = file != null ? new FileInputStream(file) : GTConfig.class.getResourceAsStream("/gtl.properties")) {
			props.load(in);
		} catch (IOException e) {
			// A read failure leaves the program through getInstance as an unchecked error.
			// instance stays null, so the next call tries to load again.
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Synchronized so that concurrent first callers build only one instance.
	 */
	public static synchronized GTConfig getInstance() {
		if (instance == null) {
			instance = new GTConfig();
		}
		return instance;
	}

	public String getSqlServerName() {
		return props.getProperty("sqlServerName");
	}

	public String getUserDB() {
		return props.getProperty("userDB");
	}

	public String getPasswordDB() {
		return props.getProperty("passwordDB");
	}

	public String getDataBase() {
		return props.getProperty("dataBase");
	}

	public String getLiveUserDB() {
		return props.getProperty("liveUserDB");
	}

	public String getLivePasswordDB() {
		return props.getProperty("livePasswordDB");
	}

	public String getLiveDataBase() {
		return props.getProperty("liveDataBase");
	}

	public String getSolrURL() {
		return props.getProperty("solrURL");
	}

	public String getSpeedLimitSolrURL() {
		return props.getProperty("speedLimitSolrURL");
	}

	public String getSmtpHost() {
		return props.getProperty("smtpHost");
	}

	public String getSmtpPort() {
		return props.getProperty("smtpPort");
	}

	public String getMailFrom() {
		return props.getProperty("mailFrom");
	}

	public String getMailTo() {
		return props.getProperty("mailTo");
	}
}
