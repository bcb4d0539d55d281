/*
 * Watches on its own thread whether the configured host answers, and notifies people by email,
 * XMPP or SMS when that state flips. The loop probes the host and compares the result with the
 * last state held in isAlive. On a change it builds the online or offline text, optionally with
 * weather appended, and hands it to each enabled channel. Between probes it sleeps on the shared
 * waiter; stop sets kill and wakes the waiter so the loop ends without waiting out the interval.
 */
package org.garmevo.bossdetector;

import java.io.IOException;
import java.net.InetAddress;

import org.garmevo.bossdetector.utils.Mailer;
import org.garmevo.bossdetector.utils.SMSSender;
import org.garmevo.bossdetector.utils.Waiter;
import org.garmevo.bossdetector.utils.WeatherParser;
import org.garmevo.bossdetector.utils.XMPPSender;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Pinger implements Runnable {

	private static boolean kill = false;
	private static Thread t = new Thread(new Pinger(), "Pinger"); 
	private static Logger logger = LoggerFactory.getLogger(Pinger.class);
	/**
	 * Probed once at class load, so a host that is already up at start is not reported as coming
	 * online.
	 */
	private static volatile boolean isAlive = getStatus(Config.getHost());
	private static Waiter waiter = new Waiter();
	
	public static synchronized void start() {
		if (!t.isAlive()) {
			t.start();
		}
	}
	
	public static synchronized void stop() {
		kill = true;
		waiter.leave();
	}
	
	private static boolean isStatusChanged() {
		boolean status = getStatus(Config.getHost());
		if(isAlive != status) {
			isAlive = status;
			return true;
		}
		return false;
		
	}
	
	private static boolean getStatus(String host) {
		boolean status = false;
		int timeOut = 3000;
		try {
			status = InetAddress.getByName(host).isReachable(timeOut);
			
			String message = status ? "alive" : "down";
			logger.debug("{} is {}", host, message);
			
		} catch (IOException e) {
			logger.error("Failed to check host {}:", host, e);
		}
		return status;
	}
	
	@Override
	public void run() {		
		while(!kill) {
			if (isStatusChanged()){
				String message = isAlive ? Config.getOnlineMessage() : Config.getOfflineMessage();
				
				if (Config.isWeather()) {								
					message += " " + WeatherParser.getWeather();
				}				
				logger.debug("Sending message to employees: \"{}\"", message);
								
				if(Config.isEmail()) {
					Mailer.sendMail(Config.getSubject(), message);
				}
				
				if (Config.isXMPP()) {
					XMPPSender.send(message);
				}
				
				if (Config.isSMS()) {
					SMSSender.send(message);
				}
			}
			
			// The interval is in milliseconds. A missing or invalid setting reads as 0, which
			// waits until leave() is called.
			waiter.enter(Config.getUpdateInterval());
		}
	}
}
