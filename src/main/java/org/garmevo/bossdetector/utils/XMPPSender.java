/*
 * Delivers one message to every configured Jabber ID over a new connection for each call: connect,
 * log in, open a chat per recipient and send. Any XMPPException skips the remaining recipients,
 * and the finally block closes the connection either way.
 */
package org.garmevo.bossdetector.utils;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.garmevo.bossdetector.Config;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class XMPPSender {
	private static final Logger logger = LoggerFactory.getLogger(XMPPSender.class);
	
	public static void send(String message) {
		ConnectionConfiguration config = new ConnectionConfiguration(Config.getJabberServer(), Config.getJabberPort());
		
		
		// SASL is only switched on here. When the setting is false, the library default is left as
		// it is.
		if(Config.isJabberSASL()) {
			config.setSASLAuthenticationEnabled(true);
		}		
		
		XMPPConnection connection = new XMPPConnection(config);				
		
		try {
			logger.info("Connecting to XMPP server {}:{}", config.getHost(), config.getPort());
			connection.connect();
			
			logger.info("Logging in using username {}", Config.getJabberUsername());
			connection.login(Config.getJabberUsername(), Config.getJabberPassword());
			
			for(String recepient : Config.getJabberIDs()) {
				// The listener only logs replies, which can arrive only while this connection is
				// open.
				Chat chat = connection.getChatManager().createChat(recepient, new MessageListener() {
					public void processMessage(Chat chat, Message message) {
						logger.debug("Received message: {}", message);
					}
				});
		
				logger.info("Sending message {} to {}", message, recepient);
				chat.sendMessage(message);
			}
			
		} catch (XMPPException e) {
			logger.error("XMPP sender catched an exception:", e);
		} finally {
			logger.info("Disconnecting from XMPP server {}:{}", config.getHost(), config.getPort());
			connection.disconnect();
		}
	}
}
