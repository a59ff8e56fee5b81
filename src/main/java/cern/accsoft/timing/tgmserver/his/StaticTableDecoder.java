/*
 * Parses a text description of a static table into a BCD: keyword tokens drive a family of
 * recursive readers that share one token cursor, and a final pass turns the collected data into
 * cycles, beams and beam instances on the supplied TgmBcdSI. computeBcd seeds one MchData per
 * operational machine, dispatches the top-level Adjust, Table and TableInfo blocks, and only then
 * calls buildBcd, so all parsing finishes before anything is built. Table entries fill per-machine
 * telegram lists (N, S), offsets and special cycles, while Node entries record Cycle objects that
 * point into those lists by index. TableInfo supplies optional names, descriptions and dates keyed
 * by index. StringToToken turns the raw text into tokens, splitting out brackets and rejoining
 * hexadecimal literals.
 */
package cern.accsoft.timing.tgmserver.his;

import cern.accsoft.timing.tgm.Tgm;
import cern.accsoft.timing.tgm.TgmException;
import cern.accsoft.timing.tgm.TgmGroup;
import cern.accsoft.timing.tgm.TgmIllegalParameterException;
import cern.accsoft.timing.tgm.TgmMachine;
import cern.accsoft.timing.tgm.TgmNoLongerValidException;
import cern.accsoft.timing.tgm.TgmTelegram;
import cern.accsoft.timing.tgm.spi.TgmBcdSI;
import cern.accsoft.timing.tgm.spi.TgmBeamSI;
import cern.accsoft.timing.tgm.spi.TgmCycleInstanceSI;
import cern.accsoft.timing.tgm.spi.TgmCycleSI;
import cern.accsoft.timing.tgm.spi.hs.TgmStdBcd;
import cern.accsoft.timing.tgm.spi.hs.TgmStdBeam;
import cern.accsoft.timing.tgm.spi.hs.TgmStdBeamInstance;
import cern.accsoft.timing.tgm.spi.hs.TgmStdCycle;
import cern.accsoft.timing.tgm.spi.hs.TgmStdCycleInstance;
import cern.accsoft.timing.tgm.spi.tgm.TgmStdTelegram;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class transforms a static table description into a BCD.
 * 
 */
class StaticTableDecoder {

    /**
     * Selects which special-cycle slot trtSpecCycle fills: 1 is the Wait entry (specCycles[0]), 2
     * the Stop entry (slot 1, the pause cycle) and 3 the Sync entry (slot 2).
     */
    private final int SPEC_CYCLE_WAIT = 1;
    private final int SPEC_CYCLE_PAUSE = 2;
    private final int SPEC_CYCLE_SYNC = 3;

    // keyword types
    private enum KeywordType {
        /**
         * Token kinds the readers react to. Each is reached from its literal text through the
         * keywords table; a token missing from that table is data (a number, word or string) and
         * is handled only by the value readers.
         */
        ADJUST,
        TABLE,
        TABLEID,
        MACHINE,
        EJECT,
        INJECT,
        BEAMID,
        INDEX,
        DURATION,
        PHASE,
        NORMAL,
        SPARE,
        NODE,
        WAIT,
        STOP,
        SYNC,
        GROUP,
        OFFSET,
        INFO_TABLE,
        BEAM_INDEX,
        CYCLE_INDEX,
        SR_REF,
        BEAM_REF,
        CYCLE_REF,
        OPR_NAME,
        OPR_CDATE,
        OPR_UDATE,
        OPR_DESC,
        OPR_INDEX,
        SBRACKET_OPEN,
        SBRACKET_CLOSE,
        BRACKET_OPEN,
        BRACKET_CLOSE,
        PARENTHESIS_OPEN,
        PARENTHESIS_CLOSE,
        EXTRA_INFO
    }

    /**
     * Shared by all decoders and filled by the first constructor that finds it null. Lookups use
     * the exact token text, so case matters: "n" is not the NORMAL keyword, while "N" is.
     */
    private static Hashtable<String, KeywordType> keywords;

    /**
     * Registry used for machine lists; the constructor reads all machines from it, and computeBcd
     * reads the operational ones on each call.
     */
    private Tgm tgm = null;

    /**
     * The single token cursor that every trt method reads from. Each reader consumes tokens
     * starting where its caller stopped and returns after its own closing bracket, so the call
     * nesting must follow the nesting of the text.
     */
    private StringToToken strT;

    /**
     * Keyed by machine name and rebuilt by each computeBcd call with one entry per operational
     * machine. A machine number that resolves to a machine without an entry cannot receive
     * telegrams or an offset; the readers print "No machine data" instead.
     */
    private Hashtable<String, MchData> mchDatas;
    /**
     * Nodes in the order their Node blocks appear; buildBcd processes them in this order.
     */
    private Vector<Node> nodes;

    /**
     * Current beam and cycle reference indices, set by the latest "#" block inside a Node and
     * copied into every Cycle parsed after it. They start at -1 and computeBcd does not reset
     * them, so a value carries over to later nodes and later calls until another "#" block changes
     * it.
     */
    private int cycleIndex = -1;
    private int beamIndex = -1;

    /**
     * Reference data from BR and CR entries, keyed by their IDX value. buildBcd looks them up with
     * Cycle.beamIndex and Cycle.cycleIndex; a later entry with the same IDX replaces an earlier
     * one.
     */
    private Hashtable<Integer, RefData> cyclesRef;
    private Hashtable<Integer, RefData> beamsRef;
    /**
     * All machines known at construction time. trtMachine resolves machine numbers against this
     * array, which can include machines that have no entry in mchDatas, since that map holds
     * operational machines only.
     */
    private TgmMachine[] tgmMachines;
    /**
     * Set only by an SR entry inside TableInfo; when non-null, buildBcd copies its name,
     * description and dates onto the BCD.
     */
    private RefData bcdRef;

    /**
     * Builds the keyword table on first use and caches the machine list; declared to throw
     * TgmException, which main catches.
     */
    protected StaticTableDecoder() throws TgmException {
        if (keywords == null) {
            keywords = new Hashtable<String, KeywordType>();

            // Keys must match the exact token texts produced by StringToToken; the one-character
            // keys such as "[" and "(" arrive as separate tokens because those characters are
            // ordinary characters there.
            keywords.put("Adjust", KeywordType.ADJUST);
            keywords.put("Table", KeywordType.TABLE);
            keywords.put("TableInfo", KeywordType.INFO_TABLE);
            keywords.put("TableId", KeywordType.TABLEID);
            keywords.put("Mch", KeywordType.MACHINE);
            keywords.put("Eject", KeywordType.EJECT);
            keywords.put("Inject", KeywordType.INJECT);
            keywords.put("BeamId", KeywordType.BEAMID);
            keywords.put("Index", KeywordType.INDEX);
            keywords.put("Durn", KeywordType.DURATION);
            keywords.put("Phase", KeywordType.PHASE);
            keywords.put("N", KeywordType.NORMAL);
            keywords.put("S", KeywordType.SPARE);
            keywords.put("Node", KeywordType.NODE);
            keywords.put("Wait", KeywordType.WAIT);
            keywords.put("Stop", KeywordType.STOP);
            keywords.put("Sync", KeywordType.SYNC);
            keywords.put("G", KeywordType.GROUP);
            keywords.put("Offset", KeywordType.OFFSET);
            keywords.put("[", KeywordType.SBRACKET_OPEN);
            keywords.put("]", KeywordType.SBRACKET_CLOSE);
            keywords.put("{", KeywordType.BRACKET_OPEN);
            keywords.put("}", KeywordType.BRACKET_CLOSE);
            keywords.put("(", KeywordType.PARENTHESIS_OPEN);
            keywords.put(")", KeywordType.PARENTHESIS_CLOSE);
            keywords.put("#", KeywordType.EXTRA_INFO);
            keywords.put("BI", KeywordType.BEAM_INDEX);
            keywords.put("CI", KeywordType.CYCLE_INDEX);
            keywords.put("SR", KeywordType.SR_REF);
            keywords.put("BR", KeywordType.BEAM_REF);
            keywords.put("CR", KeywordType.CYCLE_REF);
            keywords.put("IDX", KeywordType.OPR_INDEX);
            keywords.put("NAME", KeywordType.OPR_NAME);
            keywords.put("CDATE", KeywordType.OPR_CDATE);
            keywords.put("UDATE", KeywordType.OPR_UDATE);
            keywords.put("DESC", KeywordType.OPR_DESC);
        }

        tgm = Tgm.getTgm();

        tgmMachines = tgm.getMachines();
    }

    /**
     * Entry point: resets per-call state, parses the whole string, then fills the given BCD
     * through its setters and add methods. Parsing and building are split because a Node's cycles
     * refer to telegram lists, offsets and references that may appear later in the text.
     */
    protected void computeBcd(TgmBcdSI bcd, String strBcd) {
        // This local array shadows the field: only operational machines get an MchData, while
        // machine numbers in the text are resolved against the field's full list.
        TgmMachine[] tgmMachines = tgm.getOperMachines();

        // Clears the previous call's references, machine data and nodes before parsing; beamIndex
        // and cycleIndex are not part of this reset.
        bcdRef = null;
        mchDatas = new Hashtable<String, MchData>(10);
        beamsRef = new Hashtable<Integer, RefData>(10);
        cyclesRef = new Hashtable<Integer, RefData>(10);
        nodes = new Vector<Node>(20, 5);

        for (int i = 0; i < tgmMachines.length; i++) {
            MchData data = new MchData();
            data.tgmMachine = tgmMachines[i];
            mchDatas.put(tgmMachines[i].getName(), data);
        }

        strT = new StringToToken(strBcd);
        // Only Adjust, Table and TableInfo have their own readers; any other known keyword hands
        // over to trtDefault, which skips one parenthesized block, and unknown tokens are printed
        // and skipped one by one.
        while (strT.hasMoreTokens()) {
            String str = strT.nextToken();
            KeywordType tk = keywords.get(str);
            if (tk != null) {
                switch (tk) {
                case ADJUST:
                    trtAdjust();
                    break;
                case TABLE:
                    trtTable();
                    break;
                case INFO_TABLE:
                    trtInfoTable();
                    break;
                default:
                    trtDefault();
                }
            } else {
                System.out.println("Bad Token:" + str);
            }
        }

        // Built after the whole input has been read, so entries may appear in any order relative
        // to the nodes that use them.
        buildBcd(bcd);
        // Released after building; until the next computeBcd these fields are null, so the trt and
        // helper methods can only be used during a computeBcd call.
        mchDatas = null;
        beamsRef = null;
        cyclesRef = null;
        nodes = null;
    }

    /**
     * Skips the Adjust block up to and including the first ")" token, with no nesting count, so
     * nothing inside it is interpreted; unknown tokens in between are printed.
     */
    protected void trtAdjust() {
        while (strT.hasMoreTokens()) {
            String str = strT.nextToken();
            KeywordType tk = keywords.get(str);
            if (tk != null) {
                switch (tk) {
                case PARENTHESIS_CLOSE:
                    return;
                }
            } else {
                System.out.println("Bad Token:" + str);
            }
        }
    }

    /**
     * Skips one balanced parenthesized block. The counter starts at 0, "(" raises it and ")"
     * lowers it, returning once it drops to 0 or below: "( a ( b ) c )" goes 1, 2, 1, 0 and is
     * consumed whole, while a ")" read before any "(" ends the skip at once.
     */
    protected void trtDefault() {
        int cntParenthesis = 0;
        while (strT.hasMoreTokens()) {
            String str = strT.nextToken();

            KeywordType tk = keywords.get(str);
            if (tk != null) {
                switch (tk) {
                // These keywords are recognised but take no action; they are consumed like any
                // other token inside the skipped block.
                case BEAM_INDEX:
                case CYCLE_INDEX:
                    break;
                case PARENTHESIS_OPEN:
                    cntParenthesis++;
                    break;
                case PARENTHESIS_CLOSE:
                    if (--cntParenthesis <= 0)
                        return;
                    break;
                case SR_REF:
                case BEAM_REF:
                case CYCLE_REF:
                case OPR_NAME:
                case OPR_CDATE:
                case OPR_UDATE:
                case OPR_DESC:
                case OPR_INDEX:
                case SBRACKET_OPEN:
                case SBRACKET_CLOSE:
                    break;
                }
            }
        }
    }

    /**
     * Reads the entries of a Table block. The block's own "(" has no case here and is ignored;
     * every entry reader consumes its own brackets, so the first ")" that reaches this loop closes
     * the table. Unknown tokens are skipped silently.
     */
    protected void trtTable() {
        while (strT.hasMoreTokens()) {
            String str = strT.nextToken();
            KeywordType tk = keywords.get(str);
            if (tk != null) {
                switch (tk) {
                case PARENTHESIS_CLOSE:
                    return;
                case TABLEID:
                    trtTableId();
                    break;
                case OFFSET:
                    trtOffset();
                    break;
                case NODE:
                    // The returned Node is stored as is, including null when the input ends before
                    // the node's closing ")".
                    nodes.addElement(trtNode());
                    break;
                // Each N or S entry appends one telegram to its machine's normal or spare list;
                // its position in that list is what a cycle's Index refers to.
                case NORMAL:
                    trtTelegram(0);
                    break;
                case SPARE:
                    trtTelegram(1);
                    break;
                // Stop fills the pause slot.
                case WAIT:
                    trtSpecCycle(SPEC_CYCLE_WAIT);
                    break;
                case STOP:
                    trtSpecCycle(SPEC_CYCLE_PAUSE);
                    break;
                case SYNC:
                    trtSpecCycle(SPEC_CYCLE_SYNC);
                }
            }
        }
    }

    /**
     * Parses "( ... )" holding N and S cycles and "#" blocks. Order matters: a "#" block changes
     * beamIndex and cycleIndex only for the N and S cycles that follow it. Returns null if the
     * input ends before the closing ")".
     */
    protected Node trtNode() {
        Node node = new Node();
        int cntParenthesis = 0;
        while (strT.hasMoreTokens()) {
            String str = strT.nextToken();
            KeywordType tk = keywords.get(str);
            if (tk != null) {
                switch (tk) {
                case PARENTHESIS_OPEN:
                    cntParenthesis++;
                    break;
                case PARENTHESIS_CLOSE:
                    if (--cntParenthesis <= 0) {
                        return node;
                    }
                    break;
                case NORMAL:
                    node.addNormalCycle(trtNodeNormalSpare());
                    break;
                case SPARE:
                    node.addSpareCycle(trtNodeNormalSpare());
                    break;
                case EXTRA_INFO:
                    trtNodeExtraData();
                    break;
                default:
                    break;
                }
            }
        }
        return null;
    }

    /**
     * Builds a Cycle from "( Mch[n] BeamId[b] Index[i] Phase[p] Durn[d] Inject(...) Eject(...) )"
     * in any order; a field that is not given keeps its Cycle default, and a field given twice
     * keeps the last value. Returns null if the input ends first.
     */
    protected Cycle trtNodeNormalSpare() {
        Cycle cycle = new Cycle();
        // Copied when the cycle is created, so these come from the last "#" block read before this
        // entry.
        cycle.beamIndex = beamIndex;
        cycle.cycleIndex = cycleIndex;
        int cntParenthesis = 0;
        while (strT.hasMoreTokens()) {
            String str = strT.nextToken();
            KeywordType tk = keywords.get(str);
            if (tk != null) {
                switch (tk) {
                case PARENTHESIS_OPEN:
                    cntParenthesis++;
                    break;
                case PARENTHESIS_CLOSE:
                    if (--cntParenthesis <= 0) {
                        return cycle;
                    }
                    break;
                case MACHINE:
                    cycle.tgmMachine = trtMachine();
                    break;
                case BEAMID:
                    cycle.beamId = TrtDecimalValue();
                    break;
                case INDEX:
                    // Index is 1-based in the text and stored 0-based: Index[3] becomes 2,
                    // selecting the third telegram of the machine's normal or spare list.
                    cycle.index = TrtDecimalValue() - 1;
                    break;
                case PHASE:
                    cycle.phase = TrtDecimalValue();
                    break;
                case DURATION:
                    cycle.duration = TrtDecimalValue();
                    break;
                case INJECT:
                    cycle.injector = TrtInjectorClient();
                    break;
                case EJECT:
                    cycle.client = TrtInjectorClient();
                    break;
                default:
                    break;
                }
            } else {
                System.out.println("trtNodeNormalSpare: Bad token" + str);
            }
        }

        return null;
    }

    /**
     * Reads "( Mch[n] )" for an Inject or Eject entry and returns that machine; other keywords are
     * printed, a second Mch replaces the first, and null comes back when no Mch was given or the
     * input ends.
     */
    protected TgmMachine TrtInjectorClient() {
        int cntParenthesis = 0;
        TgmMachine tgmMachine = null;
        while (strT.hasMoreTokens()) {
            String str = strT.nextToken();
            KeywordType tk = keywords.get(str);
            if (tk != null) {
                switch (tk) {
                case PARENTHESIS_OPEN:
                    cntParenthesis++;
                    break;
                case PARENTHESIS_CLOSE:
                    if (--cntParenthesis <= 0) {
                        return tgmMachine;
                    }
                    break;
                case MACHINE:
                    tgmMachine = trtMachine();
                    break;
                default:
                    System.out.println("TrtInjectorClient: Unexpected token " + str);
                }
            } else {
                System.out.println("TrtInjectorClient: Bad token " + str);
            }
        }
        return null;
    }

    /**
     * Reads "[ n ]" and returns the last integer seen before the matching "]". Unparsable text is
     * printed and leaves the previous value, which starts at 0; "[ 12 ]" gives 12. Returns 0 if
     * the input ends before the "]".
     */
    protected int TrtDecimalValue() {
        int cntSBracket = 0;
        int value = 0;
        while (strT.hasMoreTokens()) {
            String str = strT.nextToken();
            KeywordType tk = keywords.get(str);
            if (tk != null) {
                switch (tk) {
                case SBRACKET_OPEN:
                    cntSBracket++;
                    break;
                case SBRACKET_CLOSE:
                    if (--cntSBracket <= 0) {
                        return value;
                    }
                    break;
                default:
                    System.out.println("TrtDecimalValue: Unexpected token " + str);
                }
            } else {
                try {
                    value = Integer.parseInt(str);
                } catch (Exception x) {
                    System.out.println("TrtDecimalValue: Bad decimal value " + str);
                }
            }
        }

        return 0;
    }

    /**
     * Parses "( Mch[n] G[g v] ... )" and, at the closing ")", appends the collected group values
     * as one telegram to the machine's normal list (normalSpare 0) or spare list (1). Mch must
     * come before the G entries, because trtGroup resolves group numbers against the machine read
     * so far.
     */
    protected void trtTelegram(int normalSpare) {
        int cntParenthesis = 0;
        Vector<GroupValue> grpValues = new Vector<GroupValue>(16);
        TgmMachine tgmMachine = null;
        while (strT.hasMoreTokens()) {
            String str = strT.nextToken();
            KeywordType tk = keywords.get(str);
            if (tk != null) {
                switch (tk) {
                case PARENTHESIS_OPEN:
                    cntParenthesis++;
                    break;
                case PARENTHESIS_CLOSE:
                    if (--cntParenthesis <= 0) {
                        // The machine is looked up by name, so a machine outside the operational
                        // list is reported and its telegram dropped.
                        MchData data = mchDatas.get(tgmMachine.getName());
                        if (data == null) {
                            System.out.println("trtTelegram: No machine data found for " + tgmMachine.getName());
                        } else {
                            switch (normalSpare) {
                            case 0:
                                data.addNormalTgm(grpValues);
                                break;
                            case 1:
                                data.addSpareTgm(grpValues);
                            }
                        }
                        return;
                    }
                    break;
                case MACHINE:
                    tgmMachine = trtMachine();
                    break;
                case GROUP:
                    GroupValue gv = trtGroup(tgmMachine);
                    if (gv != null) {
                        grpValues.addElement(gv);
                    }
                    break;
                default:
                    break;
                }
            } else {
                System.out.println("trtTelegram: Bad token " + str);
            }
        }
    }

    /**
     * Parses "( Mch[n] k )" and stores k as that machine's offset, which getOffsets later adds to
     * each cycle index; a later number replaces an earlier one, and a number read before any Mch
     * is reported and ignored.
     */
    protected void trtOffset() {
        int cntParenthesis = 0;
        TgmMachine tgmMachine = null;
        while (strT.hasMoreTokens()) {
            String str = strT.nextToken();
            KeywordType tk = keywords.get(str);
            if (tk != null) {
                switch (tk) {
                case PARENTHESIS_OPEN:
                    cntParenthesis++;
                    break;
                case PARENTHESIS_CLOSE:
                    if (--cntParenthesis <= 0) {
                        return;
                    }
                    break;
                case MACHINE:
                    tgmMachine = trtMachine();
                    break;
                default:
                    break;
                }
            } else {
                if (tgmMachine != null) {
                    MchData data = mchDatas.get(tgmMachine.getName());
                    if (data == null) {
                        System.out.println("trtOffset: No machine data found for " + tgmMachine.getName());
                    } else {
                        // Not guarded here: a word in this position makes Integer.parseInt throw
                        // NumberFormatException, which propagates out of computeBcd.
                        data.offset = (Integer.parseInt(str));
                    }
                } else {
                    System.out.println("trtOffset: tgmMachine not defined");
                }
            }
        }
    }

    /**
     * Same syntax as trtTelegram, but the collected group values go into the machine's wait, pause
     * or sync slot, replacing whatever an earlier entry of the same kind stored there.
     */
    protected void trtSpecCycle(int specCycle) {
        int cntParenthesis = 0;
        Vector<GroupValue> grpValues = new Vector<GroupValue>(16);
        TgmMachine tgmMachine = null;
        while (strT.hasMoreTokens()) {
            String str = strT.nextToken();
            KeywordType tk = keywords.get(str);
            if (tk != null) {
                switch (tk) {
                case PARENTHESIS_OPEN:
                    cntParenthesis++;
                    break;
                case PARENTHESIS_CLOSE:
                    if (--cntParenthesis <= 0) {
                        MchData data = mchDatas.get(tgmMachine.getName());
                        if (data == null) {
                            System.out.println("trtSpecCycle: No machine data found for " + tgmMachine.getName());
                        } else {
                            switch (specCycle) {
                            case SPEC_CYCLE_WAIT:
                                data.setWaitCycle(grpValues);
                                break;
                            case SPEC_CYCLE_PAUSE:
                                data.setPauseCycle(grpValues);
                                break;
                            case SPEC_CYCLE_SYNC:
                                data.setSyncCycle(grpValues);
                                break;
                            }
                        }
                        return;
                    }
                    break;
                case MACHINE:
                    tgmMachine = trtMachine();
                    break;
                case GROUP:
                    GroupValue gv = trtGroup(tgmMachine);
                    if (gv != null) {
                        grpValues.addElement(gv);
                    }
                    break;
                default:
                    break;
                }
            } else {
                System.out.println("trtSpecCycle: Bad token " + str);
            }
        }
    }

    /**
     * Reads "[ n ]" and returns the first machine in tgmMachines whose machine number equals n. A
     * non-numeric or unmatched token is printed and leaves the previous result, which starts as
     * null; null is also returned if the input ends before the "]".
     */
    protected TgmMachine trtMachine() {
        int cntSBracket = 0;
        TgmMachine tgmMachine = null;
        while (strT.hasMoreTokens()) {
            String str = strT.nextToken();
            KeywordType tk = keywords.get(str);
            if (tk != null) {
                switch (tk) {
                case SBRACKET_OPEN:
                    cntSBracket++;
                    break;
                case SBRACKET_CLOSE:
                    if (--cntSBracket <= 0) {
                        return tgmMachine;
                    }
                    break;
                default:
                    break;
                }
            } else {
                try {
                    int mchNum = Integer.parseInt(str);
                    for (TgmMachine mch : tgmMachines) {
                        if (mch.getMachineNumber() == mchNum) {
                            tgmMachine = mch;
                            break;
                        }
                    }
                } catch (NumberFormatException x) {
                    ;
                }
                if (tgmMachine == null) {
                    System.out.println("trtMachine: Can't get TgmMachine object for machine number " + str);
                }
            }
        }

        return null;
    }

    /**
     * Reads "[ g v ]" for one group of the given machine: the first data token is the group
     * number, matched by comparing getGroupNumber over the machine's groups, and the second is the
     * value; any further data token is printed. A GroupValue is returned only when the group was
     * found, otherwise null, which the callers drop.
     */
    protected GroupValue trtGroup(TgmMachine tgmMachine) {
        int cntSBracket = 0;
        int state = 0;
        TgmGroup tgmGroup = null;
        int value = 0;
        while (strT.hasMoreTokens()) {
            String str = strT.nextToken();
            KeywordType tk = keywords.get(str);
            if (tk != null) {
                switch (tk) {
                case SBRACKET_OPEN:
                    cntSBracket++;
                    break;
                case SBRACKET_CLOSE:
                    if (--cntSBracket <= 0) {
                        if (tgmGroup != null) {
                            return new GroupValue(tgmGroup, value);
                        }
                        return null;
                    }
                    break;
                default:
                    break;
                }
            } else {
                // state counts data tokens inside the brackets: 0 is the group number, 1 the
                // value, anything later is unexpected.
                switch (state) {
                case 0: {
                    tgmGroup = null;
                    try {
                        TgmGroup[] groups = tgmMachine.getGroups();
                        if (groups != null) {
                            int grpNum = Integer.parseInt(str);
                            for (TgmGroup grp : groups) {
                                if (tgmMachine.getGroupNumber(grp) == grpNum) {
                                    tgmGroup = grp;
                                    break;
                                }
                            }
                        }
                    } catch (TgmException x) {
                        System.out.println("trtGroup: Can't get group number" + str + " for machine "
                                + tgmMachine.getName() + "." + x.getMessage());
                    } catch (NumberFormatException x) {
                        System.out.println("trtGroup: Invalid group number " + str + " for machine "
                                + tgmMachine.getName() + "." + x.getMessage());
                    }
                }
                    break;
                case 1:
                    if (tgmGroup != null) {
                        // A value for an unresolved group is skipped. Example: "G [ 4 0x10 ]"
                        // resolves group number 4 and decodes the value as 16.
                        value = decodeGroupValue(tgmMachine, tgmGroup, str);

                    }
                    break;
                default:
                    System.out.println("trtGroup: Bad token " + str);
                    break;
                }
                state++;
            }
        }
        return null;
    }

    /**
     * Skips the TableId content up to the first "]" without reading it; no nesting is counted.
     */
    protected void trtTableId() {
        while (strT.hasMoreTokens()) {
            String str = strT.nextToken();
            KeywordType tk = keywords.get(str);
            if (tk != null) {
                switch (tk) {
                case SBRACKET_CLOSE:
                    return;
                default:
                    break;
                }
            }
        }
    }

    /**
     * Returns the group's default value from its descriptor unless strValue parses: a "0x" prefix
     * means hexadecimal, so "0x1F" gives 31, otherwise decimal. Unparsable text is printed and
     * keeps the default. A null argument returns 0, and so does a TgmNoLongerValidException from
     * the descriptor, which is printed.
     */
    int decodeGroupValue(TgmMachine tgmMachine, TgmGroup tgmGroup, String strValue) {
        if ((tgmMachine == null) || (tgmGroup == null) || (strValue == null)) {
            System.out.println("decodeGroupValue: Bad parameters");
            return 0;
        }
        int value = 0;
        try {
            value = tgmGroup.getDescriptor().getDefaultValue();
            if (strValue.startsWith("0x")) {
                try {
                    value = Integer.parseInt(strValue.substring(2), 16);
                } catch (Exception x) {
                    System.out.println("decodeGroupValue: Bad hexadecimal value " + strValue);
                }
            } else {
                try {
                    value = Integer.parseInt(strValue);
                } catch (Exception x) {
                    System.out.println("decodeGroupValue: Bad decimal value " + strValue);
                }
            }
        } catch (TgmNoLongerValidException ex) {
            ex.printStackTrace();
        }

        return value;
    }

    /**
     * Turns the parsed nodes into the BCD. For each node it handles the normal branch, then the
     * spare branch: it names or reuses a TgmCycle for every cycle, groups the cycles into beams by
     * beam id, creates or reuses each beam, and creates a beam instance for every group. Normal
     * beam instances go straight into the BCD; spare ones are attached to a normal instance of the
     * same node.
     */
    private void buildBcd(TgmBcdSI bcd) {

        // Without an SR entry the BCD keeps the name, description and dates it was created with.
        if (bcdRef != null) {
            bcd.setName(bcdRef.name);
            bcd.setDescription(bcdRef.description);
            bcd.setCreationDate(bcdRef.cDate);
            bcd.setUpdatedDate(bcdRef.uDate);
        }

        int nSize = nodes.size();
        for (int n = 0; n < nSize; n++) {
            Node node = nodes.elementAt(n);
            // Beam instance of the normal branch, which receives the spares
            TgmStdBeamInstance instance = null;
            // Iterate over the branches (normal, spare)
            for (int branch = 0; branch < 2; branch++) {
                // Branch 0 uses the node's normal cycles with the machines' normal telegram lists;
                // branch 1 uses the spare cycles with the spare lists. The same choice is passed
                // down as branch == 0.
                Vector<Cycle> vCyclesInBranch = branch == 0 ? node.normalCycles : node.spareCycles;
                int sizeCyclesInBranch = vCyclesInBranch.size();
                // Working copy: the grouping below sets entries to null as they are used, which
                // leaves the node's own vector intact.
                Cycle[] aCyclesInBranch = vCyclesInBranch.toArray(new Cycle[sizeCyclesInBranch]);
                RefData beamRef = null;
                // create all the TgmCycles of the branch
                TgmCycleSI[] aTgmCyclesInBranch = new TgmCycleSI[sizeCyclesInBranch];
                for (int c = 0; c < sizeCyclesInBranch; c++) {
                    Cycle cycle = aCyclesInBranch[c];
                    // A CR entry whose IDX equals the cycle's cycleIndex supplies the name;
                    // otherwise getCycleName derives one. Cycles that end up with the same name
                    // share a single TgmCycle.
                    RefData cycleRef = cyclesRef.get(new Integer(cycle.cycleIndex));
                    String cycleName = (cycleRef != null ? cycleRef.name : getCycleName(cycle, branch == 0));
                    // Existing cycles are reused by name, so the first cycle built under a name
                    // fixes its telegrams and description for all later users.
                    aTgmCyclesInBranch[c] = bcd.getCycle(cycleName);
                    if (aTgmCyclesInBranch[c] == null) {
                        TgmTelegram[] telegrams = getTelegrams(cycle, (branch == 0));
                        TgmStdCycle tgmCycle;
                        if (cycleRef != null) {
                            tgmCycle = new TgmStdCycle(cycleName, cycleRef.description, cycleRef.cDate, cycleRef.uDate,
                                    cycle.tgmMachine, telegrams);
                        } else {
                            // Without a reference the cycle gets "No description" and zero dates.
                            tgmCycle = new TgmStdCycle(cycleName, "No description", 0L, 0L, cycle.tgmMachine, telegrams);
                        }
                        aTgmCyclesInBranch[c] = tgmCycle;
                        bcd.addCycle(aTgmCyclesInBranch[c]);
                    }
                }

                // for all the pair (c=cycle,beamId) ... create tgmBeam
                for (int c = 0; c < sizeCyclesInBranch; c++) {
                    // Skips cycles that an earlier beam of this branch has already taken.
                    if (aCyclesInBranch[c] == null)
                        continue;

                    int beamId = aCyclesInBranch[c].beamId;
                    // The beam reference comes from the beamIndex of the first cycle of each
                    // group.
                    beamRef = beamsRef.get(new Integer(aCyclesInBranch[c].beamIndex));

                    // Cycles of the machine named "ADE" get beam id 0, both here and in the Cycle
                    // itself, so each becomes a beam of its own.
                    if (aCyclesInBranch[c].tgmMachine.getName().equals("ADE")) {
                        Cycle cycle = aCyclesInBranch[c];
                        beamId = 0;
                        cycle.beamId = beamId;
                    }

                    // store all the cycles of the same beam
                    Vector<Cycle> vCyclesInBeam = new Vector<Cycle>();
                    Vector<TgmCycleSI> vTgmCyclesInBeam = new Vector<TgmCycleSI>();

                    // Collects, from position c on, every cycle of the branch with the same beam
                    // id, adjacent or not, and nulls each one so it is not used twice. With beam
                    // id 0 the loop stops after position c itself. Example: beam ids [5, 0, 5, 7]
                    // give the groups {0, 2}, {1} and {3}.
                    for (int nc = c; nc < sizeCyclesInBranch; nc++) {
                        if (aCyclesInBranch[nc] != null && aCyclesInBranch[nc].beamId == beamId) {
                            vCyclesInBeam.addElement(aCyclesInBranch[nc]);
                            vTgmCyclesInBeam.addElement(aTgmCyclesInBranch[nc]);
                            aCyclesInBranch[nc] = null;
                        }
                        if (beamId == 0)
                            break;
                    }

                    Cycle[] aCyclesInBeam = vCyclesInBeam.toArray(new Cycle[vCyclesInBeam.size()]);
                    TgmCycleSI[] aTgmCyclesInBeam = vTgmCyclesInBeam.toArray(new TgmCycleSI[vTgmCyclesInBeam.size()]);

                    // BR name if present, otherwise a name built from the group's cycles and
                    // normalized offsets.
                    String beamName = (beamRef != null ? beamRef.name : getBeamName(aCyclesInBeam, branch == 0));

                    // A beam already present under this name is reused as is: its cycle instances
                    // are not added again, but a new beam instance is still created below.
                    TgmBeamSI beam = bcd.getBeam(beamName);
                    // Raw offsets, each cycle index plus its machine offset; the beam definition
                    // uses them normalized, the beam instance uses them as they are.
                    int[] offsets = getOffsets(aCyclesInBeam);
                    if (beam == null) {

                        if (beamRef != null) {
                            // The beam's BEAMID value is read from the telegram that the group's
                            // first cycle points at, in this branch's list.
                            beam = new TgmStdBeam(beamName, beamRef.description, getGroupValueAsInt(
                                    aCyclesInBeam[0].tgmMachine, "BEAMID", branch == 0, aCyclesInBeam[0].index),
                                    beamRef.cDate, beamRef.uDate);
                        } else {
                            beam = new TgmStdBeam(beamName, "No description", 0, 0L, getGroupValueAsInt(
                                    aCyclesInBeam[0].tgmMachine, "BEAMID", branch == 0, aCyclesInBeam[0].index));
                        }

                        bcd.addBeam(beam);

                        // Normalizing makes the earliest cycle of the beam start at 0: raw offsets
                        // [11, 14, 12] become [0, 3, 1].
                        int[] normOffsets = normalize(offsets);
                        for (int i = 0; i < aCyclesInBeam.length; i++) {
                            TgmTelegram[] telegrams = getTelegrams(aCyclesInBeam[i], branch == 0);
                            TgmCycleInstanceSI ci = new TgmStdCycleInstance(aTgmCyclesInBeam[i], telegrams,
                                    normOffsets[i], 5);
                            beam.addCycleInstance(ci);
                        }
                    }
                    // A beam instance is created for every group, including when the beam itself
                    // was reused.
                    TgmStdBeamInstance beamInstance = new TgmStdBeamInstance(beam);
                    for (int i = 0; i < aCyclesInBeam.length; i++) {
                        TgmTelegram[] telegrams = getTelegrams(aCyclesInBeam[i], branch == 0);
                        TgmCycleInstanceSI ci = new TgmStdCycleInstance(aTgmCyclesInBeam[i], telegrams, offsets[i],
                                13);
                        beamInstance.addCycleInstance(ci);
                    }

                    // Connect beam instance with spare
                    if (branch == 0) {
                        // instance holds the latest normal beam instance of this node, so every
                        // spare beam instance of the node is attached to the last beam built from
                        // its normal branch.
                        instance = beamInstance;
                        bcd.addBeamInstance(instance);
                    } else {
                        instance.addSpare(beamInstance);
                    }
                }
            }
        }

    }

    /**
     * Builds "<machine name>.<USER value as text>.<duration>", where the USER value comes from the
     * telegram at cycle.index in the normal or spare list. Example: machine "M", USER text "U" and
     * duration 2 give "M.U.2"; if the lookup fails the middle part is "USER?1".
     */
    private String getCycleName(Cycle cycle, boolean normal) {
        return cycle.tgmMachine.getName() + "." + getGroupValueAsString(cycle.tgmMachine, "USER", normal, cycle.index)
                + "." + cycle.duration;
    }

    /**
     * Each offset is the cycle index plus its machine's offset; the machine offset is fetched
     * again only when the machine changes from the previous cycle. Example: index 1 on a machine
     * with offset 10 gives 11.
     */
    private int[] getOffsets(Cycle[] cycles) {
        int[] offsets = new int[cycles.length];
        TgmMachine tgmMachine = null;
        int mchOffset = 0;
        for (int i = 0; i < cycles.length; i++) {
            if (tgmMachine != cycles[i].tgmMachine) {
                tgmMachine = cycles[i].tgmMachine;
                mchOffset = getMachineOffset(tgmMachine);
            }
            offsets[i] = cycles[i].index + mchOffset;
        }
        return offsets;
    }

    /**
     * Returns a shifted copy in which the smallest value becomes 0, leaving the input unchanged;
     * an empty input gives an empty array.
     */
    private int[] normalize(int[] offsets) {
        int minOffset = 99999999;
        int[] offs = new int[offsets.length];
        System.arraycopy(offsets, 0, offs, 0, offsets.length);
        for (int i = 0; i < offs.length; i++) {
            if (offs[i] < minOffset) {
                minOffset = offs[i];
            }
        }
        for (int i = 0; i < offs.length; i++) {
            offs[i] -= minOffset;
        }
        return offs;
    }

    /**
     * Returns the offset set by an Offset entry, or 0 for a machine without one; a machine missing
     * from mchDatas is reported and also gives 0.
     */
    private int getMachineOffset(TgmMachine tgmMachine) {
        MchData mchdata = mchDatas.get(tgmMachine.getName());
        if (mchdata == null) {
            System.err.println(getClass().getName() + ".getMachineOffset(): MchData not found for machine "
                    + tgmMachine.getName());
            return 0;
        }
        return mchdata.offset;
    }

    /**
     * Joins "<cycle name>_<normalized offset>" for each cycle, with "+" between consecutive cycles
     * on the same machine and "->" where the machine changes; the first part has no separator.
     * Example: two cycles on one machine then one on another give "a_0+b_1->c_3".
     */
    private String getBeamName(Cycle[] cycles, boolean normal) {
        int[] offsets = normalize(getOffsets(cycles));

        String beamName = "";
        TgmMachine tgmMachine = null;
        for (int i = 0; i < cycles.length; i++) {
            if (tgmMachine != cycles[i].tgmMachine) {
                if (tgmMachine != null) {
                    beamName += "->";
                }
                tgmMachine = cycles[i].tgmMachine;
            } else {
                beamName += "+";
            }
            beamName += (getCycleName(cycles[i], normal) + "_" + offsets[i]);
        }
        return beamName;
    }

    /**
     * Builds duration telegrams from the machine's normal or spare list, starting at cycle.index:
     * index 2 with duration 3 uses list positions 2, 3 and 4. The list must hold at least index +
     * duration entries, or elementAt throws. Returns null when the machine has no MchData.
     */
    private TgmTelegram[] getTelegrams(Cycle cycle, boolean normal) {
        TgmTelegram[] telegrams = new TgmTelegram[cycle.duration];
        MchData mchdata = mchDatas.get(cycle.tgmMachine.getName());
        if (mchdata == null) {
            System.err.println(getClass().getName() + ".getTelegrams(): MchData not found for machine "
                    + cycle.tgmMachine.getName());
            return null;
        }
        Vector<Vector<GroupValue>> normalSpares = (normal ? mchdata.normalTgms : mchdata.spareTgms);

        for (int i = 0; i < cycle.duration; i++) {
            Vector<GroupValue> groupValues = normalSpares.elementAt(cycle.index + i);

            int size = groupValues.size();
            // group numbers start at 1
            int[] values = new int[TgmTelegram.MAX_GROUPS];
            for (int j = 0; j < size; j++) {
                GroupValue grpValue = groupValues.elementAt(j);
                try {
                    // Group number g goes to values[g - 1], so group 1 fills slot 0. A failing
                    // lookup is printed and leaves that slot at 0; groups not listed in the
                    // telegram also stay 0.
                    values[cycle.tgmMachine.getGroupNumber(grpValue.tgmGroup) - 1] = grpValue.value;
                } catch (Exception x) {
                    x.printStackTrace();
                }
            }
            try {
                // If the constructor rejects the values, the exception is printed and this
                // telegram stays null in the returned array.
                telegrams[i] = new TgmStdTelegram(values);
            } catch (TgmIllegalParameterException ex) {
                ex.printStackTrace();
            }
        }
        return telegrams;
    }

    /**
     * Converts the named group's integer value from the telegram at index offset into its text
     * form; any exception is printed and yields aGroupName + "?1", for example "USER?1".
     */
    private String getGroupValueAsString(TgmMachine aTgmMachine, String aGroupName, boolean normal, int offset) {
        try {
            return aTgmMachine.getGroup(aGroupName).getGroupValueAsString(
                    getGroupValueAsInt(aTgmMachine, aGroupName, normal, offset));
        } catch (Exception ex) {
            System.err.println(getClass().getName() + ".getGroupValueAsString(): " + ex.getMessage());
        }
        return aGroupName + "?1";
    }

    /**
     * Reads the named group's value from the telegram at index offset in the normal or spare list,
     * returning the first matching entry's value. Returns 0 when the machine has no MchData, when
     * offset is at or past the list's end, when the group is absent from that telegram, or when
     * the lookup throws.
     */
    private int getGroupValueAsInt(TgmMachine aTgmMachine, String aGroupName, boolean normal, int offset) {
        MchData mchdata = mchDatas.get(aTgmMachine.getName());
        if (mchdata == null) {
            System.err.println(getClass().getName() + ".getGroupValueAsInt(): MchData not found for machine "
                    + aTgmMachine.getName());
            return 0;
        }
        Vector<Vector<GroupValue>> normalSpares = (normal ? mchdata.normalTgms : mchdata.spareTgms);

        if (offset >= normalSpares.size()) {
            System.err.println(getClass().getName() + ".getGroupValueAsInt(): Bad cycle index  " + offset);
            return 0;
        }
        Vector<GroupValue> groupValues = normalSpares.elementAt(offset);

        int size = groupValues.size();
        TgmGroup group = null;
        try {
            group = aTgmMachine.getGroup(aGroupName);
            for (int i = 0; i < size; i++) {
                GroupValue grpValue = groupValues.elementAt(i);
                if (grpValue.tgmGroup.equals(group)) {
                    return grpValue.value;
                }
            }
            return 0;
        } catch (Exception ex) {
            System.err.println(getClass().getName() + ".getGroupValueAsInt(): " + ex.getMessage());
        }
        return 0;
    }

    /**
     * Reads "( BI[n] CI[m] )" inside a Node and updates the beamIndex and cycleIndex fields; a
     * value not given keeps its previous setting.
     */
    protected void trtNodeExtraData() {
        int cntParenthesis = 0;
        while (strT.hasMoreTokens()) {
            String str = strT.nextToken();
            KeywordType tk = keywords.get(str);
            if (tk != null) {
                switch (tk) {
                case PARENTHESIS_OPEN:
                    cntParenthesis++;
                    break;
                case PARENTHESIS_CLOSE:
                    if (--cntParenthesis <= 0) {
                        return;
                    }
                    break;
                case BEAM_INDEX: {
                    beamIndex = trtOprIntValue();
                    break;
                }
                case CYCLE_INDEX:
                    cycleIndex = trtOprIntValue();
                    break;
                default:
                    break;
                }
            }
        }
    }

    /**
     * Reads a TableInfo block like trtTable: its own "(" is ignored, each "#" block is handed to
     * trtExtraData, and the first ")" reaching this loop closes the block.
     */
    protected void trtInfoTable() {
        while (strT.hasMoreTokens()) {
            String str = strT.nextToken();
            KeywordType tk = keywords.get(str);
            if (tk != null) {
                switch (tk) {
                case PARENTHESIS_CLOSE:
                    return;
                case EXTRA_INFO:
                    trtExtraData();
                    break;
                default:
                    break;
                }
            }
        }
    }

    /**
     * Reads one "#" block of TableInfo holding BR, CR and SR entries, each parsed by trtDataRef;
     * BR and CR go into their maps, SR becomes the BCD reference, and a later SR replaces an
     * earlier one.
     */
    protected void trtExtraData() {
        int cntParenthesis = 0;

        while (strT.hasMoreTokens()) {
            String str = strT.nextToken();
            KeywordType tk = keywords.get(str);
            if (tk != null) {
                switch (tk) {
                case PARENTHESIS_OPEN:
                    cntParenthesis++;
                    break;
                case PARENTHESIS_CLOSE:
                    if (--cntParenthesis <= 0) {
                        return;
                    }
                    break;
                case BEAM_REF: {
                    RefData data = trtDataRef();
                    // Stored under its IDX value, or -1 when the entry had none; a repeated IDX
                    // replaces the earlier entry.
                    beamsRef.put(new Integer(data.index), data);
                    break;
                }
                case CYCLE_REF: {
                    RefData data = trtDataRef();
                    cyclesRef.put(new Integer(data.index), data);
                    break;
                }
                case SR_REF:
                    bcdRef = trtDataRef();
                    break;
                default:
                    break;
                }
            }
        }
    }

    /**
     * Reads "( IDX[n] NAME[s] DESC[s] CDATE[t] UDATE[t] )" in any order; missing fields keep their
     * defaults (index -1, null texts, zero dates). Whatever was read is returned if the input ends
     * before the closing ")".
     */
    protected RefData trtDataRef() {
        int cntParenthesis = 0;

        RefData data = new RefData();

        while (strT.hasMoreTokens()) {
            String str = strT.nextToken();
            KeywordType tk = keywords.get(str);
            if (tk != null) {
                switch (tk) {
                case PARENTHESIS_OPEN:
                    cntParenthesis++;
                    break;
                case PARENTHESIS_CLOSE:
                    if (--cntParenthesis <= 0) {
                        return data;
                    }
                    break;
                case OPR_INDEX: {
                    data.index = trtOprIntValue();
                    break;
                }
                case OPR_NAME:
                    data.name = trtOprStringValue();
                    break;
                case OPR_DESC:
                    data.description = trtOprStringValue();
                    break;
                case OPR_CDATE:
                    data.cDate = trtOprLongValue();
                    break;
                case OPR_UDATE:
                    data.uDate = trtOprLongValue();
                    break;
                default:
                    break;
                }
            }
        }
        return data;
    }

    /**
     * Returns the last parsable number before the first "]"; the "[" is skipped as an unhandled
     * keyword and no nesting is counted. Unparsable text is printed and keeps the previous value,
     * starting at 0.
     */
    protected long trtOprLongValue() {
        long value = 0;
        while (strT.hasMoreTokens()) {
            String str = strT.nextToken();
            KeywordType tk = keywords.get(str);
            if (tk != null) {
                switch (tk) {
                case SBRACKET_CLOSE: {
                    return value;
                }
                default:
                    break;
                }
            } else {
                try {
                    value = Long.parseLong(str);
                } catch (Exception x) {
                    x.printStackTrace();
                }
            }
        }
        return value;
    }

    /**
     * Same rules as trtOprLongValue for an int: the last parsable number before the first "]"
     * wins, and the result is 0 if none parses.
     */
    protected int trtOprIntValue() {
        int index = 0;
        while (strT.hasMoreTokens()) {
            String str = strT.nextToken();
            KeywordType tk = keywords.get(str);
            if (tk != null) {
                switch (tk) {
                case SBRACKET_CLOSE: {
                    return index;
                }
                default:
                    break;
                }
            } else {
                try {
                    index = Integer.parseInt(str);
                } catch (Exception x) {
                    x.printStackTrace();
                }
            }
        }
        return index;
    }

    /**
     * Returns the last data token before the first "]", or null if there is none. Text in double
     * quotes arrives as one token without its quotes, so DESC [ "two words" ] gives two words; a
     * value whose text equals a keyword, such as "N", is taken as that keyword and not kept.
     */
    protected String trtOprStringValue() {
        String value = null;
        while (strT.hasMoreTokens()) {
            String str = strT.nextToken();
            KeywordType tk = keywords.get(str);
            if (tk != null) {
                switch (tk) {
                case SBRACKET_CLOSE: {
                    return value;
                }
                default:
                    break;
                }
            } else {
                value = str;
            }
        }
        return value;
    }

    /**
     * Parsed data for one operational machine: its offset, special-cycle slots and the ordered
     * normal and spare telegram lists.
     */
    class MchData {
        int offset = 0;
        TgmMachine tgmMachine;
        /**
         * Slot 0 holds the Wait cycle, 1 the Stop (pause) cycle, 2 the Sync cycle.
         */
        Vector<?>[] specCycles = new Vector[3];
        /**
         * The k-th N entry for this machine sits at position k - 1, which is the position a Cycle
         * with Index[k] addresses; spareTgms works the same way for S entries.
         */
        Vector<Vector<GroupValue>> normalTgms = new Vector<Vector<GroupValue>>(12, 4);
        Vector<Vector<GroupValue>> spareTgms = new Vector<Vector<GroupValue>>(12, 4);

        void setWaitCycle(Vector<GroupValue> groupValues) {
            specCycles[0] = groupValues;
        }

        void setPauseCycle(Vector<GroupValue> groupValues) {
            specCycles[1] = groupValues;
        }

        void setSyncCycle(Vector<GroupValue> groupValues) {
            specCycles[2] = groupValues;
        }

        void addNormalTgm(Vector<GroupValue> groupValues) {
            normalTgms.addElement(groupValues);
        }

        void addSpareTgm(Vector<GroupValue> groupValues) {
            spareTgms.addElement(groupValues);
        }

    }

    /**
     * One group and its decoded value inside a telegram.
     */
    class GroupValue {
        TgmGroup tgmGroup = null;
        int value = 0;

        GroupValue(TgmGroup tgmGroup, int value) {
            this.tgmGroup = tgmGroup;
            this.value = value;
        }
    }

    /**
     * The cycles of one Node block, in the order their N and S entries appear.
     */
    class Node {
        Vector<Cycle> normalCycles = new Vector<Cycle>(2, 2);
        Vector<Cycle> spareCycles = new Vector<Cycle>(2, 2);

        void addSpareCycle(Cycle cycle) {
            spareCycles.addElement(cycle);
        }

        void addNormalCycle(Cycle cycle) {
            normalCycles.addElement(cycle);
        }
    }

    /**
     * One N or S entry of a Node. With the defaults a cycle covers one telegram from position 0 of
     * its machine's list, and beam id 0 makes it a beam of its own.
     */
    class Cycle {
        TgmMachine tgmMachine = null;
        int beamId = 0;
        int phase = 0;
        TgmMachine injector = null;
        TgmMachine client = null;
        int duration = 1;
        int index = 0;
        int beamIndex = -1;
        int cycleIndex = -1;
    }

    /**
     * Name, description and dates from a BR, CR or SR entry; index is the IDX value used as the
     * lookup key.
     */
    class RefData {
        int index = -1;
        String name;
        String description = null;
        long cDate;
        long uDate;
    }

    /**
     * Splits the input with a StreamTokenizer and queues the resulting token texts; readers take
     * them one at a time through hasMoreTokens and nextToken.
     */
    class StringToToken {
        StreamTokenizer strT;
        Vector<String> tokens = new Vector<String>(20);
        /**
         * Each character in ordinaryChar becomes a one-character token. Of the quote characters,
         * '"' yields its quoted text as one token, while text quoted with '%' is read and dropped.
         */
        String ordinaryChar = "#[]}{)(";
        String quoteChar = "%\"";
        /**
         * Set at the end of input or on an I/O error; after that no further reads are attempted.
         */
        boolean empty = false;

        StringToToken(String str) {
            strT = new StreamTokenizer(new StringReader(str));
            // Line ends then come back as TT_EOL, which falls into the default case and yields no
            // token. Other StreamTokenizer defaults remain in effect, such as '/' starting a
            // comment.
            strT.eolIsSignificant(true);
            // Adds '_' to the word characters so a word containing underscores stays one token.
            strT.wordChars('_', '_');
            for (int i = quoteChar.length() - 1; i >= 0; i--) {
                strT.quoteChar(quoteChar.charAt(i));
            }
            for (int i = ordinaryChar.length() - 1; i >= 0; i--) {
                strT.ordinaryChar(ordinaryChar.charAt(i));
            }
        }

        /**
         * True while tokens are queued; otherwise it reads another batch and asks again, and the
         * recursion ends once a token is queued or the input is exhausted.
         */
        boolean hasMoreTokens() {
            if (tokens.size() > 0) {
                return true;
            }
            if (empty) {
                return false;
            }
            searchTokens();
            return hasMoreTokens();
        }

        /**
         * Takes tokens in first-in, first-out order, refilling the queue when it is empty; returns
         * null once the input is exhausted.
         */
        String nextToken() {
            if (tokens.size() > 0) {
                String s = tokens.firstElement();
                tokens.removeElementAt(0);
                return s;
            }
            if (!empty) {
                searchTokens();
                return nextToken();
            }
            return null;
        }

        /**
         * Reads a batch of at least 22 tokenizer results into the queue. Staying in the loop after
         * a numeric zero keeps that "0" in the queue, so a following "x..." word can be merged
         * with it.
         */
        private void searchTokens() {
            if (empty) {
                return;
            }
            int i = 0;
            String lastElement = null;
            boolean canExit;
            // read a batch of tokens, but never stop right after a zero number
            do {
                canExit = true;
                try {
                    int tokenType = strT.nextToken();
                    // For an ordinary character the tokenizer returns the character itself as the
                    // type; the negative TT_ types never match this lookup.
                    if (ordinaryChar.indexOf(tokenType) != -1) {
                        lastElement = new String(new char[] { (char) tokenType });
                    } else {
                        switch (tokenType) {
                        case StreamTokenizer.TT_EOF:
                            empty = true;
                            lastElement = null;
                            break;
                        case StreamTokenizer.TT_WORD:
                            // The tokenizer splits "0x1F" into the number 0 and the word "x1F";
                            // this replaces the queued "0" with "0x1F", which decodeGroupValue
                            // then reads as 31.
                            if ((strT.sval.charAt(0) == 'x') && (lastElement != null) && (lastElement.length() == 1)
                                    && (lastElement.charAt(0) == '0')) {
                                tokens.removeElementAt(tokens.size() - 1);
                                lastElement = "0" + strT.sval;
                            } else {
                                lastElement = strT.sval;
                            }
                            break;
                        case '"':
                            lastElement = strT.sval;
                            break;
                        case '%':
                            // Text between '%' quotes yields no token.
                            lastElement = null;
                            break;
                        case StreamTokenizer.TT_NUMBER:
                            // A numeric zero may be the start of a hexadecimal literal, so the
                            // batch must not end here.
                            if (strT.nval == 0) {
                                canExit = false;
                            }
                            // Numbers are queued as whole-number text: "2.7" becomes "2" and "-3"
                            // stays "-3".
                            lastElement = Long.toString((long) strT.nval);
                            break;
                        default:
                            lastElement = null;
                            break;
                        }
                    }
                    // Token types that produce no token (such as TT_EOL or TT_EOF) clear lastElement,
                    // so nothing is queued for them.
                    if (lastElement != null) {
                        tokens.addElement(lastElement);
                    }
                } catch (IOException x) {
                    x.printStackTrace();
                    // A read error ends the input as if the end had been reached.
                    empty = true;
                }
                i++;
            } while ((i <= 21) || (!canExit));

        }
    }

    /**
     * Decodes the file named by the first argument into a new BCD and prints it; any failure is
     * printed and the BCD discarded.
     */
    public static void main(String[] args) {

        TgmBcdSI bcd = null;

        try {

            StaticTableDecoder decoder = new StaticTableDecoder();
            BufferedReader in = null;

            try {
                // A missing argument throws here and is caught and printed by the handler below.
                File file = new File(args[0]);
                in = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
                // Read the file
                StringBuffer strBuff = new StringBuffer();
                String line = null;
                // Lines are joined without any separator, so the last token of one line and the
                // first of the next merge unless a space or bracket separates them, and no TT_EOL
                // reaches the tokenizer.
                while ((line = in.readLine()) != null) {
                    strBuff.append(line);
                }
                // computeBcd fills this BCD; the name and description given here remain unless an
                // SR reference replaces them.
                bcd = new TgmStdBcd(1, 1, "Name", "Desc");
                decoder.computeBcd(bcd, strBuff.toString());
                System.out.println(bcd);
            } catch (Exception ex) {
                ex.printStackTrace();
                bcd = null;
            }

            // Closes the reader whether or not decoding succeeded; a failure while closing is
            // ignored.
            try {
                if (in != null)
                    in.close();
            } catch (Exception e) {
            }

        } catch (TgmException x) {
            // Raised by the decoder constructor, before any file is read.
            x.printStackTrace();
        }
    }

}
