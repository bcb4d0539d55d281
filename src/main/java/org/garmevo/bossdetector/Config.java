/*
 * Loads settings once from bossdetector.properties in the working directory, read as UTF-8, when
 * the class is first used, and serves them through static typed getters. Each getter looks its key
 * up again on every call and converts it with one of four helpers, so nothing is cached beyond the
 * loaded Properties. If loading fails, the error is logged and the table stays empty. After that,
 * string getters return null, int getters 0 and boolean getters false.
 */
package org.garmevo.bossdetector;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Config {
	private static Properties props = new Properties();
	private static Logger logger = LoggerFactory.getLogger(Config.class);

	static {
		// Runs at class load. An exception here is logged instead of thrown, so the class still
		// initialises with empty props.
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(
					new FileInputStream("bossdetector.properties"), "UTF8"));
			props.load(in);
			in.close();
		} catch (Exception e) {
			logger.error("Can't load config file (bossdetector.properties)", e);
		}
	}

	/**
	 * Splits on semicolons, so "a@x;b@y" gives two entries and a value with no semicolon gives
	 * one. The key must be present, because getProperty returns null for a missing key and split
	 * is called on that result.
	 */
	private static String[] strArrayProp(String name) {
		return props.getProperty(name).split(";");
	}

	/**
	 * A missing or non-numeric value, such as "25a", is logged as a warning and read as 0 rather
	 * than failing.
	 */
	private static int intProp(String name) {
		try {
			return Integer.parseInt(props.getProperty(name));
		} catch (Exception e) {
			logger.warn("Failed to parse {}, please check it", name);
			return 0;
		}
	}

	private static String strProp(String name) {
		return props.getProperty(name);
	}

	/**
	 * Only the exact lowercase string "true" counts; "TRUE", "yes" or a missing key all give
	 * false.
	 */
	private static boolean boolProp(String name) {
		if ("true".equals(strProp(name))) {
			return true;
		}
		return false;
	}

	public static String getHost() {
		return strProp("host");
	}

	public static String getSubject() {
		return strProp("message.subject");
	}

	public static String getOfflineMessage() {
		return strProp("message.offline");
	}

	public static String getOnlineMessage() {
		return strProp("message.online");
	}

	public static String getWeatherURL() {
		return strProp("weather.url");
	}

	public static boolean isWeather() {
		return boolProp("message.sendweather");
	}

	public static String getJabberServer() {
		return strProp("jabber.server");
	}

	public static int getJabberPort() {
		return intProp("jabber.port");
	}

	public static String getJabberUsername() {
		return strProp("jabber.username");
	}

	public static String getJabberPassword() {
		return strProp("jabber.password");
	}

	public static String getSMTPUsername() {
		return strProp("smtp.user");
	}

	public static int getSMTPPort() {
		return intProp("smtp.port");
	}

	public static String getSMTPServer() {
		return strProp("smtp.server");
	}

	public static String getSMTPPassword() {
		return strProp("smtp.password");
	}

	public static String getSMTPFromName() {
		return strProp("smtp.from.name");
	}

	public static String getSMTPFromMail() {
		return strProp("smtp.from.mail");
	}

	public static boolean isSMTPSSL() {
		return boolProp("smtp.ssl");
	}
	
	public static String getSMPPSystemId() {
		return strProp("smpp.systemid");
	}
	
	public static int getSMPPPort() {
		return intProp("smpp.port");
	}
	
	public static String getSMPPServer() {
		return strProp("smpp.server");
	}
	
	public static String getSMPPPassword() {
		return strProp("smpp.password");
	}
	
	public static String getSMPPNumber() {
		return strProp("smpp.number");
	}
	
	public static int getUpdateInterval() {
		return intProp("update.interval");
	}
	
	public static String[] getMailAdresses() {
		return strArrayProp("mail.addresses");
	}

	public static String[] getJabberIDs() {
		return strArrayProp("jabber.ids");
	}

	public static boolean isJabberSASL() {
		return boolProp("jabber.sasl.auth");
	}

	public static boolean isEmail() {
		return boolProp("send.email");
	}

	public static boolean isXMPP() {
		return boolProp("send.xmpp");
	}
	
	public static boolean isSMS() {
		return boolProp("send.sms");
	}
	
	public static String[] getPhoneNumbers() {
		return strArrayProp("sms.numbers");
	}
}
