/*
 * Entry point: main starts the background pinger, and exit stops it, logging each step.
 */
package org.garmevo.bossdetector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Kernel {
	private static Logger logger;

	
	static {
		// Set before the first LoggerFactory call so that logback reads logback.xml from the
		// working directory when it initialises.
		System.setProperty("logback.configurationFile", "logback.xml");
		logger = LoggerFactory.getLogger(Kernel.class);		
	}
	
	public static void main(String[] args){
		start();
	}
	
	public static void start() {
		logger.info("Program is starting");
		Pinger.start();
	}
	
	public static void exit() {
		logger.info("Program is exiting");
		Pinger.stop();
	}
}
