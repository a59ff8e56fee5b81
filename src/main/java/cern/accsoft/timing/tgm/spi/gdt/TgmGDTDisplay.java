/*
 * Prints a machine's group description table to a stream as two fixed-width text tables. The first
 * has one row per group: number, name, present/next flag, format, size, min, max, default,
 * treatment and comment. The second has one row per line of each group. Group numbers come from
 * the machine, not from the table. When a group's calls throw a TgmException, its stack trace is
 * printed and that row is dropped, but the remaining groups still print.
 */
package cern.accsoft.timing.tgm.spi.gdt;

import cern.accsoft.timing.tgm.TgmException;
import cern.accsoft.timing.tgm.TgmGroup;
import cern.accsoft.timing.tgm.TgmGroupDescriptor;
import cern.accsoft.timing.tgm.TgmLine;
import cern.accsoft.timing.tgm.TgmMachine;

import java.io.PrintStream;

/**
 * Display helper for a Group Descriptor Table (see {@link TgmGDT}).
 */
public class TgmGDTDisplay {

	private TgmGDTDisplay() {
		//hide the default constructor
	}
	
	/**
	 * print the group descriptor for a machine.
	 * 
	 * @param out the writer
	 * @param mch the machine
	 * @param gdt the group descriptor
	 */
	@SuppressWarnings("boxing")
	public static void displayGDT(PrintStream out, final TgmMachine mch, final TgmGDT gdt) {
		out.println("==================================================");
		out.println("============== GDT for machine " + mch.getName() + " ===============");
		out.println("==================================================");
		out.println("=================");
		out.println("== G R O U P S ==");
		out.println("=================");
		TgmGroup[] groups = gdt.getGroups();
		// Header widths match the row format below, so the column titles line up with the values.
		String str = String.format("%1$2s %2$-9s %3$-3s %4$-12s %5$2s %6$5s %7$5s %8$5s %9$-10s %10$s", "GN", "Name",
				"P/N", "Type", "Sz", "Min", "Max", "Def", "Trm", "Comment");
		out.println(str);
		for (TgmGroup grp : groups) {
			try {
				TgmGroupDescriptor gd = grp.getDescriptor();
				// The P/N column shows 'P' only when the flag is 0; any other value shows 'N'.
				str = String.format("%1$-2d %2$-9s %3$3c %4$-12s %5$2d %6$5d %7$5d %8$5d %9$-10s %10$s",
						/* %1$-2d*/ mch.getGroupNumber(grp),
						/* %2$-9s*/ grp.getName(), 
						/* %3$3c*/ ((grp.getPresentNextInfo() == 0) ? 'P' : 'N'),
						/* %4$-12s*/ gd.getFormatAsString(), 
						/* %5$2d*/ gd.getSize(), 
						/* %6$5d*/ gd.getMinimumValue(), 
						/* %7$5d*/ gd.getMaximumValue(), 
						/* %8$5d*/ gd.getDefaultValue(), 
						/* %9$-10s*/ gd.getTreatmentAsString(), 
						/* %10$s*/ gd.getComment()
				);
				out.println(str);
			} catch (TgmException ex) {
				ex.printStackTrace();
			}
		}
		out.println("===============");
		out.println("== L I N E S ==");
		out.println("===============");
		str = String.format("%1$2s %2$-9s %3$-6s %4$-9s %5$s", "GN", "Name", "LineNo", "LName", "Comment");
		out.println(str);
		for (TgmGroup grp : groups) {
			try {
				TgmGroupDescriptor gd = grp.getDescriptor();
				TgmLine[] lines = gd.getLines();
				String gName = grp.getName();
				// The number is formatted once as a left-aligned string so it can be blanked after
				// the group's first line.
				String gNum = String.format("%1$-2d", mch.getGroupNumber(grp));
				if (lines != null && lines.length > 0) {
					for (TgmLine ln : lines) {
						str = String.format("%1$-2s %2$-9s %3$-6d %4$-9s %5$s",
								/* %1$-2s */ gNum,
								/* %2$-9s */ gName, 
								/* %3$-6d */ ln.getLineNumber(),
								/* %4$-9s */ ln.getName(), 
								/* %5$s */ ln.getComment());
						out.println(str);
						gName = ""; // Display Group only first time
						gNum = "";
					}
				} else {
					// A group whose line array is null or empty still gets one row, holding only
					// its number and name.
					str = String.format("%1$-2s %2$-9s", gNum, gName);
					out.println(str);
				}
			} catch (TgmException ex) {
				ex.printStackTrace();
			}

		}
	}
}
