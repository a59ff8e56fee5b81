/*
 * Reads encoded Data from the file named by the first argument, decodes it and prints it.
 */
package cern.cmw.rda.demo;

import cern.cmw.Data;
import cern.cmw.DataCodec;

import java.io.FileInputStream;
import java.io.IOException;

public class Decode {

  public static void main(String[] args) {
    String file = null;
    if (args.length > 0) {
      file = args[0];
    } else {
      System.out.println("File name not specified");
      System.exit(0);
    }

    // A single read fills at most 10000 bytes, and the whole buffer, including any unfilled tail,
    // goes to the decoder. An empty file raises IOException and exits; a null decode result is
    // reported as a failed conversion.
    byte[] buf = new byte[10000];
    
    try {
      System.out.println("==> reading data from file: " + file);
      FileInputStream in = new FileInputStream(file);
      if (in.read(buf) == -1) throw new IOException("No datas");
    } catch (IOException ex) {
      ex.printStackTrace();
      System.exit(0);
    }
    
    Data data = DataCodec.decode(buf);
    if (data == null) System.out.println("conversion failed");
    else System.out.println(data + "\n");
  }

}
