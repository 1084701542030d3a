/*
 * Runs the bpel2fsp translator on BPEL text, compiles the FSP it writes with LTSAFunctions, and
 * checks the action list and the composed state count. translate keeps the needed order: load, set
 * both outputs, then translate. The progress text goes to a stream that is never read.
 */
package syrerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ic.doc.ltsa.bpel.bpel2fsp;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

/** BPEL4WS to FSP: the translation compiles, and flow, switch and while give their behaviour. */
public class Bpel2fspTest {
	/**
	 * A receive, then a flow of two invokes, then a reply. WorkbenchIT opens the same process.
	 */
	public static final String ORDER = "<process name=\"Order\" xmlns=\"http://schemas.xmlsoap.org/ws/2003/03/business-process/\">\n"
			+ "  <sequence>\n    <receive partnerLink=\"client\" operation=\"order\"/>\n    <flow>\n"
			+ "      <invoke partnerLink=\"shipper\" operation=\"ship\"/>\n      <invoke partnerLink=\"billing\" operation=\"charge\"/>\n"
			+ "    </flow>\n    <reply partnerLink=\"client\" operation=\"order\"/>\n  </sequence>\n</process>\n";

	static String translate(String bpel, LTSAFunctions ltsa) throws Exception {
		bpel2fsp translator = new bpel2fsp();
		ByteArrayOutputStream fsp = new ByteArrayOutputStream();
		translator.loadBPEL(bpel, false);
		translator.setFSPOutput(fsp);
		translator.setOutput(new ByteArrayOutputStream());
		translator.translateToFSP(false);
		// Default composes every process in the text, and the FSP shows in the message if
		// compiling fails.
		assertTrue(fsp.toString(), ltsa.doCompile(fsp.toString(), "Default"));
		return translator.getActionList().toString();
	}

	@Test
	public void flowInterleavesBetweenReceiveAndReply() throws Exception {
		LTSAFunctions ltsa = new LTSAFunctions();
		assertEquals("[receive_client_order, invoke_shipper_ship, invoke_billing_charge, reply_client_order]", translate(ORDER, ltsa));
		ltsa.doCompose(ltsa.getCurrentState());
		// Six states: the start, after receive, the four states of the flow as pairs of branch
		// states (neither, shipped, charged, both), and after reply. That gives six transitions,
		// with the state after receive counted as the flow's first pair: receive 1, flow 4, reply
		// 1.
		assertTrue(ltsa.result, ltsa.result.contains("Default States: 6 Transitions: 6"));
		ltsa.doAnalyse(ltsa.getCurrentState());
		assertTrue(ltsa.result, ltsa.result.contains("No deadlocks"));
	}

	@Test
	public void switchChoosesAndWhileRepeats() throws Exception {
		LTSAFunctions ltsa = new LTSAFunctions();
		// The while loops back to its own start state, so each switch branch becomes a self-loop,
		// giving 1 state and 2 transitions.
		translate("<process name=\"loop\"><while><switch><case><invoke partnerLink=\"a\" operation=\"x\"/></case>"
				+ "<otherwise><invoke partnerLink=\"b\" operation=\"y\"/></otherwise></switch></while></process>", ltsa);
		ltsa.doCompose(ltsa.getCurrentState());
		assertTrue(ltsa.result, ltsa.result.contains("Default States: 1 Transitions: 2"));
	}
}
