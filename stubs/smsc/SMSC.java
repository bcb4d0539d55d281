/*
 * Stand-in for the SMSC (SMPP server) that SMSSender talks to; not part of the program, and kept out of its jar.
 * Written on jsmpp's own server classes: it listens on smpp.port of bossdetector.properties, accepts a transmitter
 * bind with smpp.systemid and smpp.password and refuses any other, answers each submit_sm with a new message id,
 * and prints each message (source, destination, UCS-2 text) and keeps it in received.
 */
package smsc;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.garmevo.bossdetector.Config;
import org.jsmpp.SMPPConstant;
import org.jsmpp.bean.BindType;
import org.jsmpp.bean.CancelSm;
import org.jsmpp.bean.DataSm;
import org.jsmpp.bean.QuerySm;
import org.jsmpp.bean.ReplaceSm;
import org.jsmpp.bean.SubmitMulti;
import org.jsmpp.bean.SubmitMultiResult;
import org.jsmpp.bean.SubmitSm;
import org.jsmpp.extra.ProcessRequestException;
import org.jsmpp.session.BindRequest;
import org.jsmpp.session.DataSmResult;
import org.jsmpp.session.QuerySmResult;
import org.jsmpp.session.SMPPServerSession;
import org.jsmpp.session.SMPPServerSessionListener;
import org.jsmpp.session.ServerMessageReceiverListener;
import org.jsmpp.session.Session;
import org.jsmpp.util.MessageId;
import org.jsmpp.util.RandomMessageIDGenerator;

public class SMSC implements ServerMessageReceiverListener, Runnable {
	public final List<String> received = new CopyOnWriteArrayList<String>();
	private final RandomMessageIDGenerator messageIds = new RandomMessageIDGenerator();
	private final SMPPServerSessionListener listener;

	public SMSC() throws IOException {
		listener = new SMPPServerSessionListener(Config.getSMPPPort());
		listener.setMessageReceiverListener(this);
		new Thread(this, "SMSC").start();
	}

	public static void main(String[] args) throws IOException {
		new SMSC();
		System.out.println("SMSC stand-in listening on port " + Config.getSMPPPort());
	}

	public void run() {
		while (true) {
			SMPPServerSession session;
			try {
				session = listener.accept();
			} catch (IOException e) {
				System.out.println("SMSC stand-in stops: " + e);
				return;
			}
			try {
				BindRequest bind = session.waitForBind(5000);
				// Only a transmitter bind is accepted here; an SMSC following SMPP 3.4 also
				// accepts receiver and transceiver binds.
				if (bind.getBindType() == BindType.BIND_TX && Config.getSMPPSystemId().equals(bind.getSystemId())
						&& Config.getSMPPPassword().equals(bind.getPassword())) {
					bind.accept(bind.getSystemId());
				} else {
					System.out.println("SMSC stand-in refuses " + bind.getBindType() + " of " + bind.getSystemId());
					bind.reject(SMPPConstant.STAT_ESME_RBINDFAIL);
				}
			} catch (Exception e) {
				System.out.println("SMSC stand-in: bind failed: " + e);
			}
		}
	}

	public void close() throws IOException {
		listener.close();
	}

	public MessageId onAcceptSubmitSm(SubmitSm submitSm, SMPPServerSession source) {
		// The text is always decoded as UTF-16BE, whereas in SMPP the data_coding field of
		// submit_sm decides the encoding.
		String message = submitSm.getSourceAddr() + " -> " + submitSm.getDestAddress() + ": "
				+ new String(submitSm.getShortMessage(), StandardCharsets.UTF_16BE);
		System.out.println("SMSC stand-in received " + message);
		received.add(message);
		return messageIds.newMessageId();
	}

	public SubmitMultiResult onAcceptSubmitMulti(SubmitMulti submitMulti, SMPPServerSession source) throws ProcessRequestException {
		throw new ProcessRequestException("not supported", SMPPConstant.STAT_ESME_RINVCMDID);
	}

	public QuerySmResult onAcceptQuerySm(QuerySm querySm, SMPPServerSession source) throws ProcessRequestException {
		throw new ProcessRequestException("not supported", SMPPConstant.STAT_ESME_RINVCMDID);
	}

	public void onAcceptReplaceSm(ReplaceSm replaceSm, SMPPServerSession source) throws ProcessRequestException {
		throw new ProcessRequestException("not supported", SMPPConstant.STAT_ESME_RINVCMDID);
	}

	public void onAcceptCancelSm(CancelSm cancelSm, SMPPServerSession source) throws ProcessRequestException {
		throw new ProcessRequestException("not supported", SMPPConstant.STAT_ESME_RINVCMDID);
	}

	public DataSmResult onAcceptDataSm(DataSm dataSm, Session source) throws ProcessRequestException {
		throw new ProcessRequestException("not supported", SMPPConstant.STAT_ESME_RINVCMDID);
	}
}
