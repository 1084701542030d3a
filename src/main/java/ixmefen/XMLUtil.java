package ixmefen;

import java.io.File;

import org.jdom.input.SAXBuilder;

public class XMLUtil {
	/** Reads a specification file; a missing file or one that is not XML throws. */
	public static Specification loadFromFile(final File file) throws Exception {
		return new Specification(new SAXBuilder().build(file).getRootElement());
	}
}
