/*
 * Records which BCD set and BCD each configured machine runs over time, and keeps serialized BCD
 * sets on disk for later lookup. init copies the machines from CfgHis and must run before
 * startHistory, which starts the single background scan and subscribes to each machine's setting
 * and supercycle events. Both the scan in run and the new-setting handler turn a .LID list of BCD
 * ids from the static tables path into a set and write it as <setId>.bst in the work path. The
 * supercycle handler appends to history_<machine>.txt, and the query methods read those files
 * back, with a small cache in front of the .bst files.
 */
package cern.accsoft.timing.tgmserver.his;

import cern.accsoft.timing.tgm.TgmBcdHistory;
import cern.accsoft.timing.tgm.TgmBcdSet;
import cern.accsoft.timing.tgm.TgmEvent;
import cern.accsoft.timing.tgm.TgmEventListener;
import cern.accsoft.timing.tgm.TgmException;
import cern.accsoft.timing.tgm.TgmMachine;
import cern.accsoft.timing.tgm.spi.TgmBcdSI;
import cern.accsoft.timing.tgm.spi.TgmBcdSetSI;
import cern.accsoft.timing.tgm.spi.TgmEventSI;
import cern.accsoft.timing.tgm.spi.hs.TgmStdBcd;
import cern.accsoft.timing.tgm.spi.hs.TgmStdBcdHistory;
import cern.accsoft.timing.tgm.spi.hs.TgmStdBcdSet;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.StringTokenizer;
import java.util.Vector;

class HistoryManager extends Thread implements TgmEventListener {

    /**
     * History file name for a machine.
     */
    private static final String HISTORY_MCH_FILE_NAME = "history_";
    /**
     * History file name extension for a machine.
     */
    private static final String HISTORY_MCH_FILE_NAME_EXTENSION = ".txt";
    
    /**
     * Serialized sets are named <setId>.bst in the work path; writing, existence checks and the id
     * listing all rely on this suffix.
     */
    private static final String BCDSET_FILE_EXTENSION = ".bst";
    
    /**
     * True when the working thread is working
     */
    private boolean threadWork = false;
    
    /**
     * Holds only sets built from CURSET.LID at run time; sets built by the background scan or
     * loaded from disk are not added.
     */
    private final BcdSetCache cache = new BcdSetCache();
    
    private TgmMachine[] tgmMachines;
    
    private CfgHis cfg;
    
    HistoryManager(CfgHis c) {
        cfg = c;
    }
    
    public boolean init() {
        tgmMachines = cfg.getTgmMachines();
        return true;
    }
    
    /**
     * scanBcdSets is guarded, so although it is called once per machine only the first call starts
     * the thread; with no machines neither the scan nor any listener starts. A failure for one
     * machine is printed and the loop goes on to the next.
     */
    public boolean startHistory() {
        for(int i = 0; i < tgmMachines.length; i++){
            try{
                scanBcdSets();
                // Listen to the categories handled in tgmNewEvent
                tgmMachines[i].addEventListener(this,
                        TgmMachine.CATEGORY_NEW_HARDWARE_SETTING | TgmMachine.CATEGORY_START_SUPERCYCLE, TgmMachine.MODE_ASYNC);
            }
            catch(Exception ex){
                ex.printStackTrace(cfg.getOutputStream());
            }
        }
        return true;
    }
    
     /**
      * Reads history_<mchName>.txt, whose lines are 'seconds setId bcdId' in writing order, and
      * returns the entries in force between startDate and endDate, or null if there are none. Each
      * line after the start closes the previous entry by giving it an end date. Example: lines at
      * 100, 200 and 300 with startDate 150 and endDate 250 give the entries 100 to 200 and 200 to
      * 300.
      */
     protected TgmBcdHistory[] getBcdMachineHistory(String mchName, int startDate, int endDate){
         Vector<TgmStdBcdHistory> storage = new Vector<TgmStdBcdHistory>(40,20);
         int myFields[];
         BufferedReader aReader = null;
         File file = new File(cfg.getWkPath() + "/" + HISTORY_MCH_FILE_NAME + mchName + HISTORY_MCH_FILE_NAME_EXTENSION);
        
          TgmStdBcdHistory bcdHistory = null;
         try{
             // Names that resolve outside the work directory, such as ones with '..', throw here;
             // the catch below logs it and the method returns null.
             if(!isInsideWorkDir(file))
                 throw new IOException("Invalid machine name " + mchName);
             aReader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
             String curLine;
             String prevLine = null;
             int state = 1;
             myFields = null;
              // State 1 : looking for the write BcdSet
              // State 2 : loading setting
             readLoop:
             while ((curLine = aReader.readLine()) != null){
                 switch(state){
                     case 1:
                         myFields = decodeIntFields(curLine, 1);
                         // The first line later than startDate ends state 1: the line before it,
                         // if any, was in force at startDate and becomes the first entry, then
                         // this same line falls through to case 2.
                         if(myFields[0] > startDate)
                         {
                             if(prevLine != null){
                                 /* Create a new TgmBcdHistory and insert it into the vector */
                                 myFields = decodeIntFields(prevLine, 3);
                                 bcdHistory = new TgmStdBcdHistory(myFields[0], myFields[1], myFields[2]);
                                 storage.addElement(bcdHistory);
                             }
                             state++;
                         }
                         else{
                             // Lines at or before startDate are only remembered as the candidate
                             // in force at startDate.
                             prevLine = curLine;

                             break;
                         }
                         /* No break here */
                     case 2:
                         myFields = decodeIntFields(curLine, 3);
                         // bcdHistory is still null only when the very first line is already later
                         // than startDate.
                         if(bcdHistory != null)
                             bcdHistory.setEndDate(myFields[0]);
                         // The line that reaches endDate only closes the entry before it and is
                         // not added itself.
                         if(myFields[0] >= endDate){
                             // finished
                             break readLoop;
                         }
                         /* Create a new TgmBcdHistory and insert it into the vector */
                         bcdHistory = new TgmStdBcdHistory(myFields[0], myFields[1], myFields[2]);
                         storage.addElement(bcdHistory);
                         break;
                 }
             }
             // If every line is at or before startDate the loop never left state 1 and myFields
             // still holds the last line's time; if that is before endDate, the last line alone
             // covers the range and is closed at endDate.
             if(state == 1 && prevLine != null && myFields[0] < endDate){
                 myFields = decodeIntFields(prevLine, 3);
                 bcdHistory = new TgmStdBcdHistory(myFields[0], myFields[1], myFields[2]);
                 bcdHistory.setEndDate(endDate);
                 storage.addElement(bcdHistory);
             }
         }catch(Exception x){
             System.err.println(this.getClass().getName() + ".getBcdMachineHistory(): " +
                                "Can't access file" + file.getName() + " : " +  x.getMessage());
             x.printStackTrace();
         }
         try{if(aReader != null)aReader.close();}catch(Exception e){}
        
         if(storage.size() == 0)
             return null;
         else
             return storage.toArray(new TgmBcdHistory[storage.size()]);
     }
    
    /**
     * Canonical paths resolve '..' segments and links before comparing; the trailing separator
     * stops a sibling such as work2 from matching a base of work.
     */
    private boolean isInsideWorkDir(File file) throws IOException {
        String base = new File(cfg.getWkPath() + "/").getCanonicalPath();
        if(!base.endsWith(File.separator))
            base += File.separator;
        return file.getCanonicalPath().startsWith(base);
    }
    
    /**
     * Shared buffer that decodeIntFields returns on every call, so a result must be read before
     * the next decode overwrites it.
     */
    static final int[] fields = new int[3];
    /**
     * Parses up to count whitespace-separated ints from line into fields; a token that is not an
     * int is stored as 0 and logged.
     */
    private int[] decodeIntFields(String line, int count){
        StringTokenizer strT = new StringTokenizer(line);
        String str;
        int val;
        int field = 0;
        while(strT.hasMoreTokens()){
            str = strT.nextToken();
            try{
                val = Integer.parseInt(str);
            }catch(Exception x){
                val = 0;
                System.err.println(this.getClass().getName() + ".decodeIntFields(): Can't convert a string to an int value");
            }
            fields[field++] = val;
            if(field >= count) return fields;
        }
        return fields;
    };
    /**
     * Last bcd id written for each machine, indexed like tgmMachines and created on the first
     * supercycle event; entries start at 0.
     */
    private long[] lastBcdIds;
    
    /**
     * An event may carry both categories; the setting update then runs before the history line is
     * appended.
     */
    public void tgmNewEvent(TgmEvent event){
        int cat = event.getEventCategories();
        if((cat & TgmMachine.CATEGORY_NEW_HARDWARE_SETTING) != 0){
            updateActiveBcdSet();
        }
        
        if((cat & TgmMachine.CATEGORY_START_SUPERCYCLE) != 0){
            updateMachineHistory(event);
        }
    }
    
    public void tgmTimeOut(TgmMachine machine) {
        
    }
    
    /**
     * Tries the cache first, then deserializes <aId>.bst; returns null when neither has it. A set
     * loaded from disk is not cached, so a later call reads the file again.
     */
    public TgmBcdSet getBcdSetById(int aId) {
        
        TgmBcdSet bcdSet = cache.getBcdSetById(aId);
        if(bcdSet == null)
            bcdSet = loadSerializedBcdSet(aId);
        return bcdSet;
    }
    
    /**
     * Get an array containing the ids of all BcdSet between the two values specified
     * in parameters (included).
     * @param start the starting date
     * @param end the stop date
     * @return an array of int containing the ids of all the BcdSet in the dates range
     */
    public int[] getBcdSetIds(int start, int end) {
        int [] ret = null;
        File dir = new File(cfg.getWkPath());
        // Returns null when the work directory can't be listed. Names are sorted by numeric id
        // rather than as text, so 9.bst comes before 10.bst, and names without a numeric prefix
        // sort last.
        String[] fileNames =  dir.list(new BcdSetNameFilter());
        if(fileNames != null){
            Arrays.sort(fileNames, new Comparator<String>() {
                public int compare(String a, String b) {
                    long x = bcdSetNameId(a);
                    long y = bcdSetNameId(b);
                    return x < y ? -1 : (x == y ? 0 : 1);
                }
            });
            // getPosition may land on a neighbour when a date has no file, so the result can reach
            // one set past either bound: with ids 10, 20, 30, 40, start 25 and end 35 give 20, 30,
            // 40.
            int startIdx = getPosition(fileNames, 0, start);
            int endIdx;
            // When start lands on the last file the end search is skipped and only that id is
            // returned.
            if(startIdx == (fileNames.length - 1))
                endIdx = startIdx;
            else
                endIdx = getPosition(fileNames, startIdx, end);
            if(endIdx >= startIdx){
                int size = endIdx - startIdx + 1;
                ret = new int[size];
                int cnt = 0;
                String name;
                for(int idx = startIdx; idx <= endIdx; idx++){
                    name = fileNames[idx];
                    try{
                        ret[cnt++] = Integer.parseInt(name.substring(0, name.indexOf('.')));
                    }
                    catch(Exception e){}
                }
            }
        }
        
        return ret;
    }
    
    /**
     * Sort key for a .bst name; Long.MAX_VALUE puts names without a numeric prefix at the end.
     */
    private static long bcdSetNameId(String name) {
        try{
            return Integer.parseInt(name.substring(0, name.indexOf('.')));
        }
        catch(Exception e){
            return Long.MAX_VALUE;
        }
    }
    
    /**
     * Find the position of 'date' in a file names table. 'date' will be part of the file names.
     * If 'date' was not found the left closest date, or the right closest date is returned.
     * @see getBcdSetIds.
     * @param bcdSetNames the FileName[] returned by the listFile of the current bcdSet directory
     * @param startIdx the index to start the search.
     * @param date the date of which we are looking for the index.
     * @return the position of the seach data.
     */
    private int getPosition(String[] bcdSetNames, int startIdx, int date) {
        // We use a kind of dychotomic search.
        int middle;
        int topIdx;
        int val;
        String name;
        int maxIdx = bcdSetNames.length - 1;
        
        topIdx = maxIdx;
        // A start index past the last one returns the last index.
        if(startIdx > topIdx)
            return topIdx;
        
        // Halves [startIdx, topIdx] around date; with no exact match it steps back one index
        // except at index 0 or the last index. With ids 10, 20, 30, 40, date 25 closes at index 2
        // and returns 1 (id 20), while date 35 closes at 3 and returns 3 (id 40).
        while(true){
            if(topIdx <= startIdx){
                if(startIdx > 0){
                    if(startIdx != maxIdx)
                        startIdx--;
                }
                return startIdx;
            }
            
            middle = startIdx + (topIdx - startIdx)/2;
            try{
                name = bcdSetNames[middle];
                val = Integer.parseInt(name.substring(0, name.indexOf('.')));
                if(val != date){
                    if(date > val)
                        startIdx = middle + 1;
                    else
                        topIdx = middle;
                }
                else return middle;
            }
            catch(Exception x){
                x.printStackTrace();
                // A name that can't be parsed ends the search at the last index.
                return bcdSetNames.length - 1;
            }
        }

    }
    
    /**
     * Reads the loaded BCD ids from CURSET.LID and, only if their set has no .bst yet, builds the
     * set, caches it and writes it; an unreadable file does nothing.
     */
    protected void updateActiveBcdSet() {
       int []ids = readLID_File(cfg.getSTablesPath() + "/CURSET.LID");
        if(ids != null){
          int bcdSetId = getBcdSetId(ids);
          if(!bcdSetFileExist(bcdSetId)){
              TgmBcdSetSI bcdSet = createBcdSet(bcdSetId, ids);
              if(bcdSet != null){
                  cache.addBcdSet(bcdSet);
                  serializeBcdSet(bcdSet);
              }
          }
          else{
             cfg.getOutputStream().println("BcdSet " + bcdSetId +  " already exists.");
          }
        }
    }
    
    
    /**
     * Starts the thread at most once per object. Thread.start cannot be called twice, so the
     * thread state is checked as well as threadWork.
     */
    protected void scanBcdSets() {
        if(!threadWork && getState() == Thread.State.NEW){
            threadWork = true;
            start();
        }
    }
    
    /**
     * The first non-zero entry at index i gives that id minus i, so the result equals the level 1
     * id when level 1 is set; {0, 0, 105} gives 103. Null or all zeros give 0.
     */
    private int getBcdSetId(int[] bcdIds) {
        if(bcdIds != null){
            for(int i = 0; i < bcdIds.length; i++){
                if(bcdIds[i] != 0)
                    return (bcdIds[i] - i);
            }
        }
        return 0;
    }
    
    private boolean bcdSetFileExist(int bcdSetId) {
        String fileName = cfg.getWkPath() + "/" + bcdSetId + BCDSET_FILE_EXTENSION;
        return new File(fileName).exists();
    }
    
    /**
     * Read the current bcd ids and return them under an array of int.
     */
    private int[] readLID_File(String name){
        BufferedReader in = null;
        try{
            File file = new File(name);
            in = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            String line;
            int i = 0;
            int[] ids = new int[TgmBcdSetSI.MAX_BCDS];
            while ((line = in.readLine()) != null){
                try{
                    ids[i] = Integer.parseInt(line);
                }
                catch(Exception x){
                    ids[i] = 0;
                    System.err.println(this.getClass().getName() + ".readLID_File: Can't decode file " + name + "(" + line + ")"  );
                }
                i++;
            }
            in.close();
            return ids;
        }
        catch(Exception x){
            System.err.println(this.getClass().getName() + ".readLID_File():  Can't update history. " + x.getMessage());
            x.printStackTrace();
            try{
                if(in != null)
                    in.close();
            }
            catch(Exception x1){}
        }
        return null;
    }
    
    /**
     * Extract all the bcds given in the list and create a TgmBcdSet as a result.
     * The TgmBcd are created by the createBcd() function.
     */
    protected TgmBcdSetSI createBcdSet(int aBcdSetId, int[] theBcdIds){
        // Zero entries are dropped and each level is the position in the list plus one, so {5, 0,
        // 7} gives BCD 5 at level 1 and BCD 7 at level 3. BCDs are added from the highest level
        // down, and one whose static table fails is left out.
        int[] bcdIds;
        int[] bcdLevels;
        int count = 0;
        for(int i = (theBcdIds.length - 1); i >= 0; i--){
            if(theBcdIds[i] != 0)
                count++;
            
        }
        String[] bcdNames = new String[count];
        bcdIds = new int[count];
        bcdLevels = new int[count];
        int idx = 0;
        for(int i = 0; i < theBcdIds.length; i++){
            if(theBcdIds[i] != 0){
                bcdIds[idx] = theBcdIds[i];
                bcdLevels[idx] = i + 1;
                bcdNames[idx] = "Level " + bcdLevels[idx];
                idx++;
            }
        }
        TgmBcdSet set = new TgmStdBcdSet(aBcdSetId);
        if (set != null)
            for(int i = (bcdIds.length - 1); i >= 0; i--){
                TgmBcdSI bcd = createBcd(bcdNames[i], aBcdSetId, bcdIds[i], bcdLevels[i]);
                if(bcd != null)
                    ((TgmBcdSetSI)set).addBcd(bcd);
            }
        return (TgmBcdSetSI)set;
    }
    
    /**
     * Builds one BCD from <bcdId>.ID in the static tables path: its lines are joined without
     * separators, decoded by StaticTableDecoder, and the BCD is marked fixed for this server's
     * machines. Any failure returns null.
     */
    private TgmBcdSI createBcd(String bcdName, int bcdSetId, int bcdId, int bcdLevel){
        TgmBcdSI bcd = null;
       
        try{
            StaticTableDecoder decoder = new StaticTableDecoder();
            BufferedReader in = null;
            try{
                File file = new File(cfg.getSTablesPath() + "/" + bcdId + ".ID");
                in = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
                String line;
                StringBuffer strBuff = new StringBuffer();
                while ((line = in.readLine()) != null){
                    strBuff.append(line);
                }
                bcd = new TgmStdBcd(bcdSetId, bcdId, "Level " + bcdLevel, "Comment");
                decoder.computeBcd(bcd, strBuff.toString());
                bcd.setFixed(tgmMachines);
            }
            catch(Exception ex){
                ex.printStackTrace();
                bcd = null;
            }
            if(in != null)
                try{
                in.close();
            } catch(Exception ex){
                    
                }
        }
        catch(TgmException x){
            x.printStackTrace();
        }
        return bcd;
    }
    
    /**
     * A missing file returns null silently; a failed read is logged and also returns null.
     */
    private TgmBcdSetSI loadSerializedBcdSet(int aBcdSetId){
        TgmBcdSetSI bcdSet = null;
        String fileName = cfg.getWkPath() + "/" + aBcdSetId + BCDSET_FILE_EXTENSION;
        
        // Test check if it exist
        if(new File(fileName).exists()){
            
            ObjectInputStream in = null;
            try{
                in = new ObjectInputStream(new FileInputStream(fileName));
                bcdSet = (TgmBcdSetSI)in.readObject();
                in.close();
            }catch(Exception x){
                if(in != null)
                    try{in.close();}catch(Exception e){}
                
                cfg.getOutputStream().println(this.getClass().getName() + ".loadBcdSet(): " +
                                                    "Can't load bcdSet " + aBcdSetId + ". " +  x.getMessage());
                x.printStackTrace(cfg.getOutputStream());
            }
        }
        return bcdSet;
    }
    
    
    /**
     * Java-serializes the set to <id>.bst, replacing any file of that name; an IOException is
     * logged.
     */
    private void serializeBcdSet(TgmBcdSetSI aBcdSet){
        String fileName = cfg.getWkPath() + "/" + aBcdSet.getId() + BCDSET_FILE_EXTENSION;
        int bcdSetId = aBcdSet.getId();
        ObjectOutputStream o = null;
        try{
            o = new ObjectOutputStream(new FileOutputStream(fileName));
            o.writeObject(aBcdSet);
        }catch(IOException x){
            cfg.getOutputStream().println(this.getClass().getName() + ".serializeBcdSet():  " +
                                                     "Can't save bcdSet " + bcdSetId + " in history. " +  x.getMessage());
            x.printStackTrace(cfg.getOutputStream());
        }
        if(o != null)
            try{
            o.close();
        }catch(Exception x){}
    }
    
    /**
     * Called to update the history file of every machine for a the given bcd id.
     * Check if this tgmMachine is available in this server, and save the BCD Id.
     * The history are saved in a file which the name is
     * HISTORY_MCH_FILE_NAME + machine.getName() + HISTORY_MCH_FILE_NAME_EXTENSION
     */
    private void updateMachineHistory(TgmEvent aEvent){
        long bcdId;
        long bcdSetId;
        
        if(lastBcdIds == null)
            lastBcdIds = new long[tgmMachines.length];
        
        // The identity match below finds the source machine's slot in lastBcdIds; a source not in
        // tgmMachines writes nothing.
        TgmMachine tgmMachine = (TgmMachine) aEvent.getSource();
        
        FileWriter aWriter;
        int size = tgmMachines.length;
        
        for(int i = 0; i < size; i++){
            if(tgmMachines[i] == tgmMachine ){
                bcdId = ((TgmEventSI)aEvent).getBcdId();
                // Compares the event's bcd id against the last stored bcd id. A line is appended
                // only when these differ.
                if(bcdId != lastBcdIds[i]){
                    
                    bcdSetId = ((TgmEventSI)aEvent).getBcdSetId();
                    aWriter = null;
                    try{
                        // Append mode adds one line per bcd change to the existing file.
                        aWriter = new FileWriter(cfg.getWkPath() + "/" +
                                                         HISTORY_MCH_FILE_NAME +
                                                         tgmMachine.getName() +
                                                         HISTORY_MCH_FILE_NAME_EXTENSION, true);
                        // The format getBcdMachineHistory reads back: seconds since the epoch cast
                        // to int, set id, bcd id.
                        aWriter.write((int)(System.currentTimeMillis()/1000) + " " + bcdSetId + " " + bcdId + "\n");
                        aWriter.flush();
                        // Set only after a successful write, so a failed write is tried again on
                        // the next supercycle event.
                        lastBcdIds[i] = bcdId;
                    }catch(Exception x){
                        System.err.println(this.getClass().getName() + ".updateMachineHistory(): " +
                                           "Can't access to machine history file. " +  x.getMessage());
                    }
                    if(aWriter != null)
                        try{
                        aWriter.close();
                    }catch(Exception e){}
                }
            }
        }
    }
    
    /**
     * Background scan: each .LID file in the static tables path whose set has no .bst yet is built
     * and written, without caching. threadWork is cleared at the end, but this thread cannot be
     * started again.
     */
    public void run(){
        File dir = new File(cfg.getSTablesPath());
        String[] fileNames =  dir.list(new LIDNameFilter());
        if(fileNames != null){
            
            int[] ids;
            int bcdSetId;
            TgmBcdSetSI bcdSet;
            
            for(int i = (fileNames.length - 1); i >= 0; i--){
                ids = readLID_File(cfg.getSTablesPath() + "/" + fileNames[i]);
                if(ids != null){
                    bcdSetId = getBcdSetId(ids);
                    if(!bcdSetFileExist(bcdSetId)){
                        bcdSet = createBcdSet(bcdSetId, ids);
                        if(bcdSet != null)
                            serializeBcdSet(bcdSet);                    }
                }
            }
        }
        threadWork = false;
    }
    class BcdSetNameFilter implements FilenameFilter {
        public boolean accept(File dir, String name) {
            return (name.endsWith(BCDSET_FILE_EXTENSION) );
        }
    }
    class LIDNameFilter implements FilenameFilter {
        public boolean accept(File dir, String name) {
            return name.endsWith(".LID");
        }
    }
    
    /**
     * Newest-last list of sets built at run time; lookups scan from the newest end, and elements
     * are read back as TgmBcdSetSI.
     */
    class BcdSetCache{
        private final int MAX_VECTOR_SIZE = 5;
        private final Vector<TgmBcdSet> bcdSets = new Vector<TgmBcdSet>(MAX_VECTOR_SIZE);
        
        protected BcdSetCache(){
            
        }
        /**
         * A set equal to one already held is ignored. The oldest entry is dropped only once the
         * size exceeds MAX_VECTOR_SIZE, so up to six sets are kept.
         */
        protected void addBcdSet(TgmBcdSet aBcdSet){
            if(bcdSets.contains(aBcdSet))
                return;
            
            if(bcdSets.size() > MAX_VECTOR_SIZE)
                bcdSets.removeElementAt(0);
            bcdSets.addElement(aBcdSet);
        }
        
        /**
         * Returns the newest cached set that contains a BCD with id aBcdId, or null.
         */
        protected TgmBcdSetSI getBcdSetByBcdId(int aBcdId){
            int[] bcdIds;
            
            TgmBcdSetSI[] arrBcdSets = bcdSets.toArray(new TgmBcdSetSI[bcdSets.size()]);
            if(arrBcdSets != null)
                for(int i = (arrBcdSets.length - 1); i >= 0; i--){
                    TgmBcdSetSI bcdSet = arrBcdSets[i];
                    bcdIds = bcdSet.getBcdIds();
                    if(bcdIds != null){
                        for(int j = (bcdIds.length - 1); j >= 0; j--){
                            if(bcdIds[j] == aBcdId)
                                return bcdSet;
                        }
                    }
                }
            return null;
        }
    
        /**
         * Returns the newest cached set whose id is aId, or null.
         */
        protected TgmBcdSet getBcdSetById(int aId){

            TgmBcdSetSI[] arrBcdSets = bcdSets.toArray(new TgmBcdSetSI[bcdSets.size()]);
            if(arrBcdSets != null)
                for(int i = (arrBcdSets.length - 1); i >= 0; i--)
                    if(arrBcdSets[i].getId() == aId)
                        return arrBcdSets[i];
            return null;
        }
    }
}
