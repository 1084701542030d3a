/*
 * Checks the MSC model that XMLUtil loads from XML. SPEC describes an hMSC with two nodes and one
 * transition, plus two bMSCs. The first test reads components back in document order, changes some
 * through setters, writes the model with asXML and loads that text again. The other tests check
 * that apply sends each element type to its own visit method, and that loading a missing or
 * truncated file throws.
 */
package ixmefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

/** The MSC model over its XML: loading, getters and setters, writing back, visiting. */
public class SpecificationTest {
	/**
	 * XMLGuiTest also opens this text. Login holds an output, an input and a divider at time
	 * indexes 1, 2 and 3. Use holds one negative output. The transition from Login to Use carries
	 * output go and no inputs.
	 */
	static final String SPEC = "<specification>\n  <hmsc>\n    <node bmsc=\"Login\" x=\"40\" y=\"40\"/> <node bmsc=\"Use\" x=\"40\" y=\"160\"/>\n"
			+ "    <transition from=\"Login\" to=\"Use\"><output from=\"User\" to=\"Server\" name=\"go\" timeIndex=\"1\"/></transition>\n  </hmsc>\n"
			+ "  <bmsc name=\"Login\">\n    <instance name=\"User\"/> <instance name=\"Server\"/>\n"
			+ "    <output from=\"User\" to=\"Server\" name=\"login\" timeIndex=\"1\"/>\n    <input from=\"User\" to=\"Server\" name=\"login\" timeIndex=\"2\"/>\n"
			+ "    <divider timeIndex=\"3\"/>\n  </bmsc>\n  <bmsc name=\"Use\">\n    <instance name=\"User\"/> <instance name=\"Server\"/>\n"
			+ "    <output from=\"Server\" to=\"User\" name=\"data\" timeIndex=\"1\" negative=\"true\"/>\n  </bmsc>\n</specification>\n";

	/**
	 * Writes the text to a new temporary .xml file so that XMLUtil can load it from disk; the
	 * bytes use the platform default charset.
	 */
	static File write(String text) throws Exception {
		File file = File.createTempFile("spec", ".xml");
		Files.write(file.toPath(), text.getBytes());
		return file;
	}

	@Test
	public void loadsReadsWritesAndLoadsBack() throws Exception {
		Specification spec = XMLUtil.loadFromFile(write(SPEC));
		List login = spec.getComponents(spec.getBMSC("Login"));
		// Components come back in XML order: index 0 is the output, 1 the input and 2 the divider.
		Output output = (Output) login.get(0);
		assertEquals("output login User->Server at 1", output.getId());
		assertEquals(2, ((Input) login.get(1)).getTimeIndex());
		assertEquals(3, ((Divider) login.get(2)).getTimeIndex());
		assertTrue(((InputOrOutput) spec.getComponents(spec.getBMSC("Use")).get(0)).isNegative());
		Transition transition = (Transition) spec.getTransitions().get(0);
		assertEquals("Login Use go 0", transition.getFrom() + " " + transition.getTo() + " " + ((Output) transition.getOutputs().get(0)).getName() + " " + transition.getInputs().size());

		output.setName("logon");
		output.setTo("User");
		output.setTimeIndex(4);
		((Divider) login.get(2)).setTimeIndex(5);
		// After the setters, asXML must show the new target, name and time indexes. The expected
		// text has the attributes in the order from, to, name, timeIndex, with a space before the
		// closing slash.
		String xml = spec.asXML();
		assertTrue(xml, xml.contains("<output from=\"User\" to=\"User\" name=\"logon\" timeIndex=\"4\" />"));
		assertTrue(xml, xml.contains("<divider timeIndex=\"5\" />"));
		// Writing the reloaded XML must give the same text again, so a save and load loses
		// nothing.
		assertEquals(xml, XMLUtil.loadFromFile(write(xml)).asXML());
	}

	@Test
	public void applyReachesTheVisitorMethodOfEachType() {
		final StringBuilder visited = new StringBuilder();
		Visitor visitor = new Visitor() {
			public void visit(Input input) {
				visited.append("input ");
			}

			public void visit(Output output) {
				visited.append("output ");
			}

			public void visit(Divider divider) {
				visited.append("divider ");
			}

			public void visit(Transition transition) {
				visited.append("transition");
			}
		};
		new Input().apply(visitor);
		new Output().apply(visitor);
		new Divider().apply(visitor);
		new Transition().apply(visitor);
		assertEquals("input output divider transition", visited.toString());
	}

	@Test
	public void missingOrMalformedFilesThrow() throws Exception {
		// The first file does not exist and the second is XML cut off after its opening tags. Each
		// load must throw; fail names the file that did not.
		for (File file : new File[] {new File("no-such-spec.xml"), write("<specification><bmsc>")})
			try {
				XMLUtil.loadFromFile(file);
				fail(file.getName());
			} catch (Exception expected) {
			}
	}
}
