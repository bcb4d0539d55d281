/*
 * Lets a thread pause on this object's monitor until a timeout passes or another thread calls
 * leave(). An interrupt is logged and ends the wait.
 */
package org.garmevo.bossdetector.utils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Waiter {
	private static Logger logger = LoggerFactory.getLogger(Waiter.class);
	
	public Waiter(){}
	
	public Waiter(long timeout) {
		enter(timeout);
	}

	public void enter(long timeout) {
		synchronized(this) {
			try {
				wait(timeout);
			} catch (InterruptedException e) {
				logger.error("Something wrong with waiter:", e);
			}
		}
	}
	
	public void enter() {
		synchronized(this) {
			try {
				wait();
			} catch (InterruptedException e) {
				logger.error("Something wrong with waiter:", e);
			}
		}		
	}
	
	/**
	 * Wakes one thread that is currently waiting. If no thread is waiting, the call has no lasting
	 * effect and the next enter waits its full time.
	 */
	public void leave() {
		synchronized(this) {
			notify();
		}
	}	
}
