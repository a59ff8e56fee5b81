/*
 * Turns one GROUP element into a group in the shared GDT: OpenTag reads its attributes into a
 * descriptor, child LINE elements add lines to that descriptor, and CloseTag adds a group built
 * from the descriptor and the present/next flag. A present group gets a fresh descriptor, while a
 * next group looks up the descriptor of the group with the same name already in the GDT and takes
 * no lines.
 */
package cern.accsoft.timing.tgm.spi.gdt.xml;

import cern.accsoft.timing.tgm.spi.gdt.TgmGDT;
import cern.accsoft.timing.tgm.spi.gdt.TgmStdGroup;
import cern.accsoft.timing.tgm.spi.gdt.TgmStdGroupDescriptor;

import java.io.PrintStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class GdtGroupHandler extends GdtAbstractHandler {

	private static final String TAG_LINE = "LINE";

	/**
	 * 0 for a present group, 1 for a next group; stays 0 when PN is absent.
	 */
	byte presentNext = 0;
	TgmStdGroupDescriptor groupD;
	TgmGDT gdt;
	/**
	 * Number handed to the next LINE child, so the first line gets 1, the second 2 and so on.
	 */
	byte lineNo = 1;

	public GdtGroupHandler(PrintStream ps, TgmGDT tgmGDT) {
		super(ps);
		gdt = tgmGDT;
	}

	@Override
	public void OpenTag(Attributes atts) throws Exception {
		String name = null;
		String comment = null;
		byte type = 0;
		byte size = 0;
		byte treatment = 0;
		int min = 0;
		int max = 0;
		int defaultval = 0;
		boolean dynamic = false;

		int nAtt = atts.getLength();
		for (int i = 0; i < nAtt; i++) {
			String qName = atts.getQName(i);
			String value = atts.getValue(i);

			if (qName.equalsIgnoreCase("NAME")) {
				name = value;
			} else if (qName.equalsIgnoreCase("TYPE")) {
				type = TgmStdGroupDescriptor.getStringToFormat(value);
				if (type == -1) {
					throw new Exception(getLocation() + ": Unknow group type (" + value + ")");
				}
			} else if (qName.equalsIgnoreCase("DYN")) {
				// Only the first character counts, so "yes" or "Y" mean dynamic; an empty value
				// makes charAt throw, which the caller wraps like any other error.
				char test = value.charAt(0);
				dynamic = (test == 'Y' || test == 'y');
			} else if (qName.equalsIgnoreCase("PN")) {
				// 'P' marks a present group, anything else a next group
				char test = value.charAt(0);
				presentNext = (byte) ((test == 'P' || test == 'p') ? 0 : 1);
			} else if (qName.equalsIgnoreCase("DESC")) {
				comment = value;
			} else if (qName.equalsIgnoreCase("TREATMENT")) {
				treatment = TgmStdGroupDescriptor.getStringToTreatment(value);
				if (treatment == -1) {
					throw new Exception(getLocation() + ": Unknow group treatment (" + value + ")");
				}

			} else {
				try {
					if (qName.equalsIgnoreCase("SIZE")) {
						// A size outside the byte range, such as "200", also fails here and is
						// reported with the document position.
						size = Byte.parseByte(value);
					} else if (qName.equalsIgnoreCase("MIN")) {
						min = Integer.parseInt(value);
					} else if (qName.equalsIgnoreCase("MAX")) {
						max = Integer.parseInt(value);

					} else if (qName.equalsIgnoreCase("DEFAULT")) {
						defaultval = Integer.parseInt(value);

					}
				} catch (NumberFormatException ex) {
					throw new Exception(getLocation() + ":Bad conversion String to number", ex);
				}
			}
		}
		// The choice is made after all attributes are read, so attribute order in the tag does not
		// matter.
		if (presentNext == 1) {
			// a next group reuses the descriptor of the already known group
			groupD = (TgmStdGroupDescriptor) gdt.getGroup(name).getDescriptor();
		} else {
			groupD = new TgmStdGroupDescriptor(name, comment, type, size, treatment, min, max, defaultval, dynamic);
			// create new one
		}
	}

	@Override
	public void CloseTag() throws Exception {
		gdt.addGroup(new TgmStdGroup(groupD, presentNext));
	}

	@Override
	public void startElement(String uri, String local, String qName, Attributes atts)
			throws SAXException {
		if (nestedHandler != null) {
			nestedHandler.startElement(uri, local, qName, atts);
		} else {
			// LINE children are only taken for present groups; in a next group they are skipped
			// and do not advance lineNo.
			if (presentNext == 0) {
				if (qName.equalsIgnoreCase(TAG_LINE)) {
					try {
						nestedHandler = new GdtLineHandler(out, groupD, lineNo++);
						nestedHandler.OpenTag(atts);
					} catch (Exception ex) {
						throw new SAXException("Error processing LINE tag", ex);
					}
				}
			}
		}
	}

	@Override
	public void endElement(String uri, String local, String qName) throws SAXException {
		if (nestedHandler != null) {
			if (qName.equalsIgnoreCase(TAG_LINE)) {
				try {
					nestedHandler.CloseTag();
					nestedHandler = null;
				} catch (Exception ex) {
					throw new SAXException("Error processing LINE tag", ex);
				}
			} else {
				nestedHandler.endElement(uri, local, qName);
			}
		}
	}
}
