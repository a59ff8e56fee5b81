/*
 * Builds one line from a LINE element's NAME and DESC attributes and adds it to the group
 * descriptor when the element closes.
 */
package cern.accsoft.timing.tgm.spi.gdt.xml;

import cern.accsoft.timing.tgm.spi.gdt.TgmStdGroupDescriptor;
import cern.accsoft.timing.tgm.spi.gdt.TgmStdLine;

import java.io.PrintStream;

import org.xml.sax.Attributes;

class GdtLineHandler extends GdtAbstractHandler {

	byte lineNum = 1;
	TgmStdLine line;
	TgmStdGroupDescriptor groupD;

	public GdtLineHandler(PrintStream ps, TgmStdGroupDescriptor tgmGroupDesc, byte line) {
		super(ps);
		lineNum = line;
		groupD = tgmGroupDesc;
	}

	@Override
	public void OpenTag(Attributes atts) throws Exception {
		String name = null;
		String comment = null;

		int nAtt = atts.getLength();
		for (int i = 0; i < nAtt; i++) {
			String qName = atts.getQName(i);
			String value = atts.getValue(i);

			if (qName.equalsIgnoreCase("NAME")) {
				name = value;
			} else if (qName.equalsIgnoreCase("DESC")) {
				comment = value;
			}
		}

		// A missing NAME makes the constructor throw, which the group handler reports as a LINE
		// error; a missing DESC gives an empty comment.
		line = new TgmStdLine(name, comment, lineNum++);
	}

	@Override
	public void CloseTag() throws Exception {
		groupD.addLine(line);
	}

}
