/*
 * Holds the device, property and optional cycle selector that the demo subclasses read once
 * setParameters fills them; fewer than two arguments exits with status 1.
 */
package cern.cmw.rda.demo;

public class Example {
  static String deviceName = null;
  static String property = null;
  static String cycle = null;
  
  static void setParameters(String[] args) {
    if (args.length > 1) {
      deviceName = args[0];
      property = args[1];
      if (args.length > 2) cycle = args[2];
    } else {
      System.out.println("Missing command line arguments\nExpected: <device name> <property name> <cycle selector (optional)>");
      System.exit(1);
    }
  }
  
}
