/*
 * Checks LTSAFunctions against the HOUSE text. The tests parse and compile it for a chosen
 * composition, then call doCompose, doAnalyse, doProgress and doMinimise on getCurrentState, and
 * read the report left in result. A failed compile sets error and errorline instead. WorkbenchIT
 * runs the same jobs through the editor.
 */
package syrerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ic.doc.ltsa.lts.CompactState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** The FSP jobs as the compiler view runs them: parse, compile, compose, safety, progress, minimise. */
public class LTSAFunctionsTest {
	/**
	 * Eight definitions, each a target for one test. SWITCH and LAMP share on and off. In D, P and
	 * Q both start with x, then disagree on the order of a and b. R can get stuck in S. T and U
	 * behave the same.
	 */
	public static final String HOUSE = "SWITCH = (on -> off -> SWITCH).\nLAMP = (on -> lit -> off -> LAMP).\n||HOUSE = (SWITCH || LAMP).\n"
			+ "P = (x -> a -> b -> P).\nQ = (x -> b -> a -> Q).\n||D = (P || Q).\n"
			+ "R = (a -> S | b -> R), S = (c -> S).\nT = (a -> U), U = (a -> T).\n";

	/**
	 * JUnit creates a new test instance for each method, so no compiled state carries over between
	 * tests.
	 */
	LTSAFunctions ltsa = new LTSAFunctions();

	@Test
	public void parseListsEveryDefinition() {
		assertTrue(ltsa.doParse(HOUSE));
		List names = new ArrayList(ltsa.getParsetable().keySet());
		Collections.sort(names);
		assertEquals("[D, HOUSE, LAMP, P, Q, R, SWITCH, T]", names.toString());
	}

	@Test
	public void compileComposeAndCheckHouse() {
		assertTrue(ltsa.doCompile(HOUSE, "HOUSE"));
		List machines = ltsa.getCurrentState().machines;
		// Composition HOUSE compiles two machines, SWITCH with 2 states and LAMP with 3.
		assertEquals(2, machines.size());
		assertEquals("SWITCH", ((CompactState) machines.get(0)).name);
		assertEquals(2, ((CompactState) machines.get(0)).maxStates);
		assertEquals(3, ((CompactState) machines.get(1)).maxStates);
		ltsa.doCompose(ltsa.getCurrentState());
		// SWITCH and LAMP synchronise on on and off, so the product follows LAMP: 3 states and 3
		// transitions.
		assertTrue(ltsa.result, ltsa.result.contains("HOUSE States: 3 Transitions: 3"));
		ltsa.doAnalyse(ltsa.getCurrentState());
		assertTrue(ltsa.result, ltsa.result.contains("No deadlocks"));
		ltsa.doProgress(ltsa.getCurrentState());
		assertTrue(ltsa.result, ltsa.result.contains("No progress violations"));
	}

	@Test
	public void safetyFindsDeadlockTrace() {
		ltsa.doCompile(HOUSE, "D");
		ltsa.doAnalyse(ltsa.getCurrentState());
		// After x, P waits for a and Q for b. Both actions are shared, so neither can happen, and
		// the trace is just x.
		assertEquals("Trace to DEADLOCK:\n\tx\n", ltsa.result);
	}

	@Test
	public void progressReportsActionsMissingFromTerminalSet() {
		ltsa.doCompile(HOUSE, "R");
		ltsa.doProgress(ltsa.getCurrentState());
		// Once R takes a it stays in S, looping on c, so a and b never happen again and the report
		// names them.
		assertTrue(ltsa.result, ltsa.result.contains("[a, b]"));
	}

	@Test
	public void minimiseMergesBisimilarStates() {
		ltsa.doCompile(HOUSE, "T");
		ltsa.doMinimise(ltsa.getCurrentState());
		// T and U each offer only a, so minimising merges the 2 states into 1.
		assertEquals(1, ltsa.getCurrentState().composition.maxStates);
		assertTrue(ltsa.result, ltsa.result.contains("2 states minimised to 1"));
	}

	@Test
	public void defaultComposesEveryProcessAndEndIsNoDeadlock() {
		// Default composes both A and B, and reaching END is not reported as a deadlock.
		ltsa.doCompile("A = (a -> END).\nB = (b -> END).\n", "Default");
		assertEquals(2, ltsa.getCurrentState().machines.size());
		ltsa.doAnalyse(ltsa.getCurrentState());
		assertTrue(ltsa.result, ltsa.result.contains("No deadlocks"));
	}

	@Test
	public void syntaxErrorsGiveLineAndExpectation() {
		assertFalse(ltsa.doCompile("P = (a -> ).", "Default"));
		assertEquals(1, ltsa.errorline);
		assertTrue(ltsa.error, ltsa.error.contains("found ')'"));
		assertFalse(ltsa.doCompile("A = (a -> A).\n// ok\nB = (b -> ).\n", "Default"));
		assertEquals(3, ltsa.errorline);
		assertFalse(ltsa.doCompile("A = (a -> C).\n||S = (A || X).\n", "S"));
		assertTrue(ltsa.error, ltsa.error.contains("C is not defined"));
	}
}
