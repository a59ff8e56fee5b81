/*
 * An entry point whose main method does nothing when run.
 */
package cern.accsoft.gui.demo.frame;

public class WorkspaceDemo {

    public static void main(String[] args) {
    }

}
