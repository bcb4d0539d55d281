/*
 * Tests the notifiers, the weather parser and the detector against local servers. GreenMail takes
 * SMTP on the configured port, an HttpServer serves stubs/weather.xml at the configured weather
 * URL, and the SMSC class takes SMPP; all three start once before all tests. Before each test, the
 * stored mail and SMS lists are emptied so each test counts only its own deliveries. Jabber
 * messages are not cleared. They are read by logging in as each recipient and collecting whatever
 * the server hands over.
 */
package org.garmevo.bossdetector;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import javax.mail.internet.MimeMessage;

import org.garmevo.bossdetector.utils.Mailer;
import org.garmevo.bossdetector.utils.SMSSender;
import org.garmevo.bossdetector.utils.WeatherParser;
import org.garmevo.bossdetector.utils.XMPPSender;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.sun.net.httpserver.HttpServer;

import smsc.SMSC;

/** Runs against GreenMail, the weather file and the SMSC stand-in started here, and prosody started by stubs/start. */
class BossDetectorTest {
	/**
	 * The text WeatherParser is expected to build from stubs/weather.xml; the detector test also
	 * expects it after the online message.
	 */
	private static final String WEATHER = "Погода на утро: от -5 до -2, пасмурно, снег";
	private static final GreenMail greenMail = new GreenMail(new ServerSetup(Config.getSMTPPort(), "127.0.0.1", "smtp"));
	private static HttpServer weatherServer;
	private static SMSC smsc;

	@BeforeAll
	static void startServers() throws Exception {
		greenMail.start();
		// Registers the account with the login that Mailer authenticates with when it sends.
		greenMail.setUser(Config.getSMTPFromMail(), Config.getSMTPUsername(), Config.getSMTPPassword());
		URI url = URI.create(Config.getWeatherURL());
		byte[] xml = Files.readAllBytes(Paths.get("stubs/weather.xml"));
		// Binds to the port named in the weather URL, so WeatherParser's request reaches this
		// server; a backlog of 0 means the system default.
		weatherServer = HttpServer.create(new InetSocketAddress("127.0.0.1", url.getPort()), 0);
		// Every request to the URL's path gets the same bytes, with the length sent up front.
		weatherServer.createContext(url.getPath(), exchange -> {
			exchange.sendResponseHeaders(200, xml.length);
			exchange.getResponseBody().write(xml);
			exchange.close();
		});
		weatherServer.start();
		smsc = new SMSC();
	}

	@AfterAll
	static void stopServers() throws Exception {
		greenMail.stop();
		weatherServer.stop(0);
		smsc.close();
	}

	@BeforeEach
	void forgetReceived() throws Exception {
		greenMail.purgeEmailFromAllMailboxes();
		smsc.received.clear();
	}

	/**
	 * GreenMail creates a mailbox for each recipient on delivery; get(0) throws if nothing
	 * arrived, and after the purge index 0 is this test's mail.
	 */
	private static MimeMessage firstMail(String address) throws Exception {
		return greenMail.getManagers().getImapHostManager()
				.getInbox(greenMail.getUserManager().getUserByEmail(address)).getMessages().get(0).getMimeMessage();
	}

	/**
	 * Same "source -> destination: text" form that SMSC stores in received.
	 */
	private static String sms(String number, String message) {
		return Config.getSMPPNumber() + " -> " + number + ": " + message;
	}

	/** Logs in as the account of a Jabber id and reads what was kept for it. */
	private static List<String> jabberMessages(String id) throws Exception {
		// The collector is created before login so that messages the server delivers right after
		// login are not missed.
		XMPPConnection connection = new XMPPConnection(new ConnectionConfiguration(Config.getJabberServer(), Config.getJabberPort()));
		connection.connect();
		PacketCollector collector = connection.createPacketCollector(new PacketTypeFilter(Message.class));
		connection.login(id.substring(0, id.indexOf('@')), Config.getJabberPassword());
		List<String> bodies = new ArrayList<String>();
		// Stops once two seconds pass with no further message, since nextResult then returns null.
		for (Packet packet; (packet = collector.nextResult(2000)) != null; ) {
			bodies.add(((Message) packet).getBody());
		}
		connection.disconnect();
		return bodies;
	}

	@Test
	void weatherParserReadsTheFirstForecast() {
		assertEquals(WEATHER, WeatherParser.getWeather().toString());
	}

	@Test
	void mailerSendsToEveryAddress() throws Exception {
		Mailer.sendMail("Босс", "Босс пришёл.");
		assertTrue(greenMail.waitForIncomingEmail(5000, Config.getMailAdresses().length));
		for (String address : Config.getMailAdresses()) {
			MimeMessage mail = firstMail(address);
			assertEquals("Босс", mail.getSubject());
			assertEquals("Босс пришёл.", mail.getContent());
		}
	}

	@Test
	void xmppSenderSendsToEveryJabberId() throws Exception {
		// The nanoTime suffix makes the body unique, so messages kept from earlier runs cannot
		// satisfy the check.
		String message = "Босс ушёл. " + System.nanoTime();
		XMPPSender.send(message);
		for (String id : Config.getJabberIDs()) {
			assertTrue(jabberMessages(id).contains(message), id);
		}
	}

	@Test
	void xmppSenderDisconnectsWhenTheLoginFails() throws Exception {
		// Config's password lives in a private static Properties, reached by reflection and
		// restored in finally even if send throws.
		Field props = Config.class.getDeclaredField("props");
		props.setAccessible(true);
		Properties settings = (Properties) props.get(null);
		String password = settings.getProperty("jabber.password");
		// The snapshot limits the check to Smack threads started by this send. Each must end
		// within two seconds, which shows the connection was closed after the failed login.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		settings.setProperty("jabber.password", "wrong");
		try {
			XMPPSender.send("Босс ушёл.");
		} finally {
			settings.setProperty("jabber.password", password);
		}
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(thread) && thread.getName().startsWith("Smack Packet")) {
				thread.join(2000);
				assertFalse(thread.isAlive(), thread.getName());
			}
		}
	}

	@Test
	void smsSenderSendsToEveryNumber() {
		SMSSender.send("Босс ушёл.");
		for (String number : Config.getPhoneNumbers()) {
			assertTrue(smsc.received.contains(sms(number, "Босс ушёл.")), number);
		}
	}

	@Test
	void smsSenderGivesUpWhenTheSmscIsDown() throws Exception {
		// With the listener closed, the connection fails. The test passes only if send returns
		// without throwing. The finally block starts a new SMSC for the later tests.
		smsc.close();
		try {
			SMSSender.send("Босс ушёл.");
		} finally {
			smsc = new SMSC();
		}
	}

	@Test
	void detectorNotifiesEveryChannelOnceWhenTheHostComesOnlineAndStops() throws Exception {
		// Forcing Pinger's last state to offline makes the first successful ping a change to
		// online.
		Field isAlive = Pinger.class.getDeclaredField("isAlive");
		isAlive.setAccessible(true);
		isAlive.setBoolean(null, false);
		Field thread = Pinger.class.getDeclaredField("t");
		thread.setAccessible(true);
		// The thread object is taken before Kernel.start, so the join below waits on the pinger
		// that Kernel runs.
		Thread pinger = (Thread) thread.get(null);

		Kernel.start();
		Thread.sleep(2L * Config.getUpdateInterval()); // the change, then a ping that finds none
		Kernel.exit();
		pinger.join(3L * Config.getUpdateInterval());
		assertFalse(pinger.isAlive());

		String message = Config.getOnlineMessage() + " " + WEATHER;
		// One mail per address, although the pinger ran at least twice: only the change notifies.
		assertEquals(Config.getMailAdresses().length, greenMail.getReceivedMessages().length);
		assertEquals(message, firstMail(Config.getMailAdresses()[0]).getContent());
		assertTrue(jabberMessages(Config.getJabberIDs()[0]).contains(message));
		assertTrue(smsc.received.contains(sms(Config.getPhoneNumbers()[0], message)));
	}
}
