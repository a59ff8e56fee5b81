/*
 * Command-line entry point that registers one option per CommandOption value and prints help when
 * there are no arguments or when the help option is given. Method values APV or SN run an
 * execution plan from a factory chosen by the command line; every other call runs ExportOld.
 */
package cern.accsoft.cals.extr.client.commandline;

import cern.accsoft.cals.extr.client.export.steps.factory.AbstractExecutionPlanFactory;
import cern.accsoft.cals.extr.client.export.steps.factory.ExecutionPlanFactoryProducer;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.PosixParser;

public class Export {

  public static void main(final String[] args) throws Exception {
    final Options options = new Options();
    for (final CommandOption o : CommandOption.values()) {
      options.addOption(o.getAbbrev(), o.name(), o.isWithArg(), o.getDescription());
    }

    // With no arguments, help is printed before any parsing.
    if (args.length == 0) {
      printHelp(options);
      return;
    }

    final CommandLineParser parser = new PosixParser();
    final CommandLine commandLine = parser.parse(options, args);

    if (commandLine.hasOption(CommandOption.help.getAbbrev())) {
      printHelp(options);
      return;
    }

    if (apvOrSnapshotCall(commandLine)) {
      final AbstractExecutionPlanFactory factory = ExecutionPlanFactoryProducer.getFactory(commandLine);
      factory.fromCommandLine(commandLine).execute();
    } else {
      final ExportOld exportOld = new ExportOld(commandLine);
      exportOld.execute();    
    }
  }
  
  /**
   * getOptionProperties turns the method option's values into property keys, so a value of APV or
   * SN, with or without "=value", selects the execution-plan path.
   */
  private static boolean apvOrSnapshotCall(final CommandLine commandLine) {
    return commandLine.hasOption(CommandOption.method.getAbbrev())
        && (commandLine.getOptionProperties(CommandOption.method.getAbbrev()).containsKey("APV")
            || commandLine.getOptionProperties(CommandOption.method.getAbbrev()).containsKey("SN"));
  }

  private static void printHelp(final Options options) {
    final HelpFormatter formatter = new HelpFormatter();
    // A width of 500 keeps long option descriptions from wrapping.
    formatter.setWidth(500);
    formatter.setNewLine(System.lineSeparator());
    formatter.printHelp("Export -M method", options);
  }
}
