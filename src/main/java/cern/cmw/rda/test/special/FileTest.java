/*
 * Exercises DataCodec on a sample Data holding one value of each basic type. The first argument
 * picks the action: r reads proba.dat and decodes it, w encodes the sample and writes it there, t
 * times repeated encode/decode; r is the default and any other flag is rejected.
 */
package cern.cmw.rda.test.special;

import cern.cmw.Data;
import cern.cmw.DataCodec;

import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileTest
{
private static final String file = "proba.dat";


  public static void writeToFile(Data data) throws Exception
  {
    System.out.println("==> writing data to file: "+file);
    FileOutputStream out = new FileOutputStream(file);
    // The file holds exactly the encoded bytes, with no length prefix.
    byte[] buf = DataCodec.encode(data);
    out.write(buf);
    System.out.println(buf.length+" bytes written");
  }

  public static void readFromFile() throws Exception
  {
    System.out.println("==> reading data from file: "+file);
    FileInputStream in = new FileInputStream(file);
    // Fixed 10000-byte buffer: read fills at most that much, and the whole buffer, unused tail
    // included, is handed to decode.
    byte[] buf = new byte[10000];
	in.read(buf);

    Data data = new Data();
	data = DataCodec.decode(buf);
	
    // A null result from decode is reported as a failed conversion.
    if( data != null)
    {      
      System.out.println(data+"\n");      
    }
	else
	  System.out.println("conversion failed");
  }

  public static void timeTest(Data data)
  {
    System.out.println("==> testing encode/decode time")	;
    long startTime = System.currentTimeMillis();	
	Data out = new Data();
	System.gc();
	// 1000 full round trips, each re-encoding the same input.
	for(int i=0; i<1000; i++)
	{
      byte[] buf = DataCodec.encode(data);
	  out = DataCodec.decode(buf);
	}
	long stopTime = System.currentTimeMillis();
	// The figure is the total for all 1000 round trips, taken from currentTimeMillis.
	System.out.println("time = "+(stopTime-startTime)+" usec");
  }

  public static void main(String[] args)
  {
    Data data = new Data();
	// Keys "0" to "6"; the casts select the insert overload for each type.
	data.insert("0", 0.0);
	data.insert("1", (float)1.0);
	data.insert("2", (short)2);
	data.insert("3", 3);
	data.insert("4", (long)4);
	data.insert("5", (byte)5);
	data.insert("6", "6");
	String flag = "r";
	if( args.length > 0)
	  flag = args[0];
	
	try
	{
	  if( flag.equals("r"))
        readFromFile();
      else if(flag.equals("w"))
        writeToFile(data);
	  else if( flag.equals("t"))
	    timeTest(data);
	  else
	    System.out.println("illegal flag");
	}
	catch(Throwable ex)
	{
	  ex.printStackTrace();
	}
  }
}
