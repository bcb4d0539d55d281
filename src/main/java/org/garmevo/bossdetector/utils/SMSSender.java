/*
 * Sends one text to every configured phone number, using a fresh SMPP session for each call. The
 * session is bound as a transmitter with the configured system id and password. A failed connect
 * or bind ends the call before any number is tried. A failure for one number is logged and the
 * loop moves on to the next. The session is unbound and closed after the loop.
 */
package org.garmevo.bossdetector.utils;

import java.io.IOException;
import java.util.Date;

import org.jsmpp.InvalidResponseException;
import org.jsmpp.PDUException;
import org.jsmpp.bean.Alphabet;
import org.jsmpp.bean.BindType;
import org.jsmpp.bean.ESMClass;
import org.jsmpp.bean.GeneralDataCoding;
import org.jsmpp.bean.MessageClass;
import org.jsmpp.bean.NumberingPlanIndicator;
import org.jsmpp.bean.OptionalParameter;
import org.jsmpp.bean.RegisteredDelivery;
import org.jsmpp.bean.SMSCDeliveryReceipt;
import org.jsmpp.bean.TypeOfNumber;
import org.jsmpp.extra.NegativeResponseException;
import org.jsmpp.extra.ResponseTimeoutException;
import org.jsmpp.session.BindParameter;
import org.jsmpp.session.SMPPSession;
import org.jsmpp.util.AbsoluteTimeFormatter;
import org.jsmpp.util.TimeFormatter;
import org.garmevo.bossdetector.Config;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SMSSender {
	private static TimeFormatter timeFormatter = new AbsoluteTimeFormatter(); 
	private static final Logger logger = LoggerFactory.getLogger(SMSSender.class); 
	
	public static void send(String message) {		
		SMPPSession session = new SMPPSession();
		
		try {
			logger.info("Trying to connect to {}", Config.getSMPPServer());
	        session.connectAndBind(Config.getSMPPServer(), Config.getSMPPPort(), new BindParameter(
	                BindType.BIND_TX, Config.getSMPPSystemId(), Config.getSMPPPassword(), "cp",
	                TypeOfNumber.UNKNOWN, NumberingPlanIndicator.ISDN, null));
        } catch (IOException e) {
            logger.error("Failed connect and bind to host:", e);
            return;
        }
        
		for (String number : Config.getPhoneNumbers()) {
			try {
	            logger.info("Trying to send message to {}", number);
	            			
				// Positional arguments: service type "CMT", source address from smpp.number,
				// protocol id 0, priority 1, scheduled delivery now, no validity period, default
				// delivery receipt, and UCS2 coding in message class 1. The body is encoded as
				// UTF-16BE to match UCS2, at two bytes per character, so "Hi" becomes 4 bytes.
				String messageId = session.submitShortMessage("CMT", TypeOfNumber.UNKNOWN, 
						NumberingPlanIndicator.ISDN, Config.getSMPPNumber(),
						TypeOfNumber.UNKNOWN, NumberingPlanIndicator.ISDN, number,
						new ESMClass(), (byte) 0, (byte) 1,
						timeFormatter.format(new Date()), null,
						new RegisteredDelivery(SMSCDeliveryReceipt.DEFAULT), (byte) 0,
						new GeneralDataCoding(false, true, MessageClass.CLASS1, Alphabet.ALPHA_UCS2),
						(byte) 0, message.getBytes("UTF-16BE"), new OptionalParameter[0]);
				
				logger.info("Message {} sended, message_id is {}", message, messageId);			
			} catch (PDUException e) {
				logger.error("Invalid PDU parameter:", e);
			} catch (ResponseTimeoutException e) {
				logger.error("Response timeout:", e);
			} catch (InvalidResponseException e) {
				logger.error("Receive invalid respose:", e);
			} catch (NegativeResponseException e) {
				logger.error("Receive negative response:", e);
			} catch (IOException e) {
				logger.error("IO error:", e);
			}
        }
        session.unbindAndClose();
	}
}
