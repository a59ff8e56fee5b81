/*
 * Pairs a command option with a flag saying whether it is required.
 */
package cern.accsoft.cals.extr.client.commandline;

class RequiredOption {
    CommandOption option;
    Boolean required;

    RequiredOption(CommandOption option, Boolean required) {
	this.option = option;
	this.required = required;
    }
}
