/*
 * Builds a Data with one value of each of seven types under keys "0" to "6", encodes it with
 * DataCodec and writes the bytes to the file named by the first argument.
 */
package cern.cmw.rda.demo;

import cern.cmw.Data;
import cern.cmw.DataCodec;

import java.io.FileOutputStream;
import java.io.IOException;

public class Encode {

  public static void main(String[] args) {
    String file = null;
    if (args.length > 0) {
      file = args[0];
    } else {
      System.out.println("File name not specified");
      System.exit(0);
    }

    Data data = new Data();
    
    // The literals are cast so each insert stores a different type: double, float, short, int,
    // long, byte and string.
    data.insert("0", 0.);
    data.insert("1", 1.f);
    data.insert("2", (short)2);
    data.insert("3", 3);
    data.insert("4", 4L);
    data.insert("5", (byte)5);
    data.insert("6", "6");
    
    byte[] buf = DataCodec.encode(data);
    
    System.out.println("==> writing data to file: " + file);
    try {
      FileOutputStream out = new FileOutputStream(file);
      out.write(buf);
      System.out.println(buf.length + " bytes written");
    } catch (IOException ex) {
      ex.printStackTrace();
    }
  }

}
