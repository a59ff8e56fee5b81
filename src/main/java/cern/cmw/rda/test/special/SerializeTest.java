/*
 * Builds a Data object holding six numeric types and a string, writes it to a file with standard
 * Java serialization, reads it back and prints it. It then times 1000 serialize/deserialize round
 * trips through in-memory byte arrays.
 */
package cern.cmw.rda.test.special;

import cern.cmw.Data;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Data serialization test.
 *
 */

public class SerializeTest
{
    private static final String file = "test.dat";


    public static void main (String args[]) throws Exception
    {
        // create data
        Data data = new Data();
        data.insert("0", (double) 0);
        data.insert("1", (float) 1);
        data.insert("2", (short) 2);
        data.insert("3", 3);
        data.insert("4", (long) 4);
        data.insert("5", (byte) 5);
        data.insert("6", "6");

        // write into file
        System.out.println("==> writing data to file: " + file);
        // writeObject uses standard Java serialization, so Data and everything it holds must be
        // Serializable or a NotSerializableException is thrown.
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
        out.writeObject(data);

        // read from file
        System.out.println("==> reading data from file: " + file);
        ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
        Data newData = (Data) in.readObject();
        System.out.println(newData);
        System.out.println();

        // speed test
        System.out.println("==> testing encode/decode time");
        // The timed span starts before System.gc(), so any collection time is included in the
        // result.
        long startTime = System.currentTimeMillis();
        System.gc();

        for (int i = 0; i < 1000; i++)
        {
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            // A fresh ObjectOutputStream per pass writes its own stream header into each buffer,
            // which the matching new ObjectInputStream expects to read first.
            out = new ObjectOutputStream(bout);
            out.writeObject(data);

            byte[] buf = bout.toByteArray();
            ByteArrayInputStream bin = new ByteArrayInputStream(buf);
            in = new ObjectInputStream(bin);
            newData = (Data) in.readObject();
        }

        long stopTime = System.currentTimeMillis();
        // The figure covers all 1000 round trips together plus the gc call, not one round trip.
        System.out.println("time = " + (stopTime - startTime) + " usec");
    }
}
