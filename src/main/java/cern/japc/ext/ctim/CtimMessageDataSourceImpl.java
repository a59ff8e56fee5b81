package cern.japc.ext.ctim;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Turns a raw character stream into whole CtimMessage objects, keeping a partly received message
 * at the head of the queue until it completes.
 */
public class CtimMessageDataSourceImpl implements CtimMessageDataSource {
    private static final Log LOGGER = LogFactory.getLog(CtimMessageDataSourceImpl.class);

    private CtimRawDataSource rawDataSource;

    // write on the end when the line is complete (ends with \n ) - see
    // isComplete() method.
    // when reading from the queue - take the head once it is complete.

    private Queue<CtimMessage> messages = new LinkedBlockingQueue<CtimMessage>();

    /**
     * The field is assigned before the null check, so a null source still throws but only after
     * assignment.
     */
    public CtimMessageDataSourceImpl(CtimRawDataSource ds) {
        rawDataSource = ds;
        if (ds == null) {
            throw new RuntimeException("Data source cannot be null");
        }
    }

    /**
     * Synchronized so two callers never take the same head or interleave merges; it loops until
     * the head is complete, so with a blocking raw source it never returns null.
     */
    @Override
    public synchronized CtimMessage getCtimMessage(int maxWaitMillis) throws IOException {

        // see if any message is completed
        CtimMessage info = messages.peek(); // get the first element in the queue

        while (info == null || !info.isComplete()) {

            // Read the socket.
            String rawMessages = rawDataSource.getRawTimingData(maxWaitMillis);

            // An empty read adds nothing, and the loop reads again.
            if (rawMessages != null && rawMessages.length() > 0) {
                List<String> split = split(rawMessages);
                addMessages(split);
            }
            info = messages.peek();
        }
        // Removes exactly the peeked head, which is known to be complete here.
        messages.remove();
        return info;
    }

    // splits the raw string into individual lines so
    // the list contains the lines in the same sequence as they are obtained from the socket
    // the whole last line is included even it is incomplete (it does not end with \n)
    private List<String> split(String rawMessages) {
        // String.split drops trailing empty strings, so "a\nb\n" gives two lines; the endsWith
        // test below decides whether the last piece was terminated.
        String[] sp = rawMessages.split(CtimMessage.LINE_DELIM);
        List<String> ret = new ArrayList<String>(sp.length);
        for (int i = 0; i < sp.length; i++) {
            // for the last line - if the original string does not end with \n - do not add \n because it is not in the
            // original string
            // all other lines are complete, therefore add LINE_DELIM back
            if (i >= sp.length - 1 && !rawMessages.endsWith(CtimMessage.LINE_DELIM)) {
                ret.add(sp[i]);
            } else {
                ret.add(sp[i] + CtimMessage.LINE_DELIM);
            }
        }
        return ret;
    }

    /**
     * Process the lines and creates the new messages. The merge with the existing one is done.
     * 
     * @param lines
     */
    private void addMessages(List<String> lines) {

        // when entering this method it means that the queue is empty OR
        // more complex case - the queue is not empty but the first message in the queue
        // has not been completed so we try to complete it using the lines
        // but NOT all lines can be added to the incomplete one
        // Example:
        // 1) ctimInfoQueue is empty , lines is empty --> look for next call
        // 2) ctimInfoQueue has at least one message , which is complete --> do nothing
        // 3) ctimInfoQueue has FIRST message , which is NOT complete && lines is empty --> look for next call
        // 4) ctimInfoQueue has FIRST message , which is NOT complete && messages is NOT empty
        // take line by line from lines and try to merge it to the first element of the queue
        // 4a) when the end of the lines is reached - do the next call for reading the socket
        // 4b) instead of breaking in 4a) we continue cutting out (removing) all lines that are just not good
        // (for example their first column name is not EVENT_NAME
        // 5) else do the same
        // merge the torn messages

        // NOT a completed message is handled as follows: if there are some lines and
        // the first is not EVENT_NAME remove lines until lines[0] is EVENT_NAME or
        // messages is empty (done in 3 or 4.)

        // first try to complete the lines

        CtimMessage info = messages.peek();
        // idx is the first line not consumed by the incomplete head message.
        int idx = 0;
        idx = mergeWithExisting(lines, info, idx);

        // now we can try to create additional messages from remaining lines
        // but first check if the remaining lines have a header (first col name is EventName)
        // the first line MUST have a header - otherwise some lines are lost and it makes no sense
        // to proceed further (or add floating lines to none-complete messages)
        List<String> list = lines.subList(idx, lines.size());
        // This works on a subList view, so removals also shrink the backing lines list.
        removeBrokenData(list);

        // now that there is some guarantees that lines will have complete messages try to create
        // new messages
        createNewMessages(list);
    }

    /**
     * Uses the lines to create completed messages. In some cases there will be a message that is not complete. This
     * always happens at the last position of the list (typically when the last line is not complete - in other words
     * the initial raw string does not end with "\n".
     * 
     * @param list
     */
    private void createNewMessages(List<String> list) {
        // Lines are cut in chunks of 13; for example 30 lines give chunks of 13, 13 and 4, and
        // only the trailing 4 can still be waiting for more data.
        for (int first = 0, size = 0; first < list.size(); first += size) {
            size = Math.min(CtimMessage.MSG_LINE_SIZE, list.size() - first);
            CtimMessage info = new CtimMessageImpl(list.subList(first, first + size));
            // 1) add only completed messages
            // 2) add also the last message which is not filled with MSG_LINE_SIZE lines
            if (size < CtimMessage.MSG_LINE_SIZE || size == CtimMessage.MSG_LINE_SIZE && info.isComplete()) {
                messages.add(info);
            } else if (size == CtimMessage.MSG_LINE_SIZE && !info.isComplete()) {
                if (LOGGER.isErrorEnabled()) {
                    LOGGER.error("Broken message removed [" + info + "]");
                }
                // restart the chunking at the next header inside this chunk, if there is one
                for (int next = first + 1; next < first + size; next++) {
                    String line = list.get(next);
                    if (line != null && line.startsWith(CtimMessage.MSG_BEGIN)) {
                        size = next - first;
                        break;
                    }
                }
            }
        }
    }

    // try to fill existing message with lines
    // there could be an existing incomplete message and this method adds as many lines as it can
    // and returns the position from which lines are not added.
    private int mergeWithExisting(List<String> lines, CtimMessage info, int idx) {
        String line = null;
        // Stops as soon as the head completes, so lines after it start new messages.
        while (info != null && !info.isComplete() && idx < lines.size()) {
            line = lines.get(idx);

            // A fresh header while the head is incomplete means data was lost; dropping the head
            // avoids waiting forever for an end that will not come.
            if (line.startsWith(CtimMessage.MSG_BEGIN)) {
                // if it comes here it means that the existing message is broken BUT there is a new message which could
                // start the next iteration (line starts
                // with eventName)
                // this check is needed to avoid endless loop when the first message does not have end.
                // that means that we have lost section of the data and this section has made the existing message not
                // completed BUT the next message is good and we
                // can start from there
                if (LOGGER.isErrorEnabled()) {
                    LOGGER.error("Ctim message is broken and will be removed [" + info + "]");
                }
                messages.remove();
                info = null;
                break;
            }

            info.mergeLine(line); // merge the current line
            idx++; // move to next index
        } // we are out of the loop because:
          // a. lines is exhausted
          // b. the existing message is complete
          // c. or there is no message in the queue
          // d. or the existing message is broken
        return idx;
    }

    // removes the leading lines that cannot start a new message
    private void removeBrokenData(List<String> list) {
        while (list.size() > 0) {
            String line = list.get(0);
            // keep the line if it starts a message or is a torn beginning of the message header
            if (line == null || line.startsWith(CtimMessage.MSG_BEGIN)
                    || CtimMessage.MSG_BEGIN.startsWith(line)) {
                break;
            }

            list.remove(0);
        }
    }

    public CtimRawDataSource getRawDataSource() {
        return rawDataSource;
    }

    /**
     * Replacing the source does not reset messages already queued.
     */
    public void setRawDataSource(CtimRawDataSource rawDataSource) {
        this.rawDataSource = rawDataSource;
    }

    @Override
    public void initialize() throws Exception {
        rawDataSource.initialize();
    }

}
