package cern.cmw;

import cern.cmw.corba.cmw.DataHelper;
import cern.cmw.rda.corba.Converter;

import org.jacorb.orb.CDRInputStream;
import org.jacorb.orb.CDROutputStream;

/**
 * Helper class to decode/encode CORBA data to/from Java data
 */
public class DataCodec {

	/** Private constructor to prevent instantiation */
	private DataCodec() {/*empty*/}

    /**
     * Encode the Java data into a CORBA byte stream
     * @param data The data to encode
     * @return the byte stream
     */
    public static byte[] encode(Data data) {
        // Converts to the CORBA entry array first, so whatever Converter rejects fails here before
        // any bytes are written.
        return marshal(Converter.toCorba(data));
    }
    
    /**
     * Decode the Java data from the input byte stream
     * @param bar The input byte stream
     * @return The decoded data, or null if decoding failed.
     */
    public static Data decode(byte[] bar) {
    	// Stays null unless both unmarshalling and conversion succeed.
    	Data result = null;
        try {
	        // Throwable is caught, so bad bytes, a null array and runtime errors all give null and
	        // never an exception.
	        result = Converter.fromCorba(unmarshal(bar));
        } catch (Throwable e) {
			// decoding failures yield null
        }
        return result;
    }    
    
    
    /**
     * Marshall a DataEntry[] into a CDR byte stream
     * @param data The entries to marshal
     * @return byte[] The encapsulated CDR bytes
     */
    private static byte[] marshal(cern.cmw.corba.cmw.DataEntry[] data) {
        CDROutputStream out = new CDROutputStream();
        // Starts an encapsulation so the bytes carry their own byte-order flag; unmarshal must
        // open it the same way.
        out.beginEncapsulatedArray();
        DataHelper.write(out, data);
        // Returns a copy of the buffer, so the stream holds no reference to the result.
        return out.getBufferCopy();
    }
    
    /**
     * Unmarshall a CDR byte stream into a DataEntry[]
     * @param data The byte stream
     * @return The DataEntry[]
     */
    private static cern.cmw.corba.cmw.DataEntry[] unmarshal(byte[] data) {
        CDRInputStream in = new CDRInputStream(data);
        // Must match beginEncapsulatedArray in marshal, or the byte order and alignment are read
        // wrongly.
        in.openEncapsulatedArray();        
        return DataHelper.read(in);
    }     
}
