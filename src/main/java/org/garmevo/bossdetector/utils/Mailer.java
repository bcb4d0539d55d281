/*
 * Builds one plain-text mail from the SMTP settings in Config, addresses it to every configured
 * address as a TO recipient, and sends it synchronously in the caller's thread. Errors are only
 * logged, so callers get no sign that a mail failed.
 */
package org.garmevo.bossdetector.utils;

import java.io.UnsupportedEncodingException;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.garmevo.bossdetector.Config;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Mailer {
	private static final Logger logger = LoggerFactory.getLogger(Mailer.class);

	public static void sendMail(String subject, String message) {
		Properties props = new Properties();
		props.put("mail.smtp.host", Config.getSMTPServer());
		// The port and SSL flag go in as strings because Properties.getProperty, which JavaMail
		// uses to read them, returns null for non-String values.
		props.put("mail.smtp.port", String.valueOf(Config.getSMTPPort()));
		props.put("mail.smtp.ssl.enable", String.valueOf(Config.isSMTPSSL()));

		try {
			MimeMessage mail = new MimeMessage(Session.getInstance(props));
			// The sender's display name is encoded as UTF-8, which is where the caught
			// UnsupportedEncodingException can come from.
			mail.setFrom(new InternetAddress(Config.getSMTPFromMail(), Config.getSMTPFromName(), "UTF-8"));
			for (String address : Config.getMailAdresses()) {
				mail.addRecipient(Message.RecipientType.TO, new InternetAddress(address));
			}
			mail.setSubject(subject, "UTF-8");
			mail.setText(message, "UTF-8");

			// This logs the body text, not the subject.
			logger.info("Sending mail {} to {} through {}:{}", message, mail.getRecipients(Message.RecipientType.TO),
					Config.getSMTPServer(), Config.getSMTPPort());
			// Credentials are passed here rather than through the session properties.
			Transport.send(mail, Config.getSMTPUsername(), Config.getSMTPPassword());
		} catch (MessagingException e) {
			logger.error("Mailer catched an exception:", e);
		} catch (UnsupportedEncodingException e) {
			logger.error("Mailer catched an exception:", e);
		}
	}
}
