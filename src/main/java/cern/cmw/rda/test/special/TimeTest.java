/*
 * Measures the step size of System.currentTimeMillis by busy-waiting until its value changes, 50
 * times, and printing each change.
 */
package cern.cmw.rda.test.special;

/**
 * Test of the time delays.
 *
 */

public class TimeTest
{
    public static void main (String args[])
    {
        // try few systemclock
        for (int r = 0; r < 3000; r++)
             System.currentTimeMillis();

        // avoid edge issues
        long time = System.currentTimeMillis();
        long time_prev = time;

        for (int i = 0; i < 50; i++)
        {
            // Spins until the clock returns a new value, so each printed delta is one clock tick.
            for (; time == time_prev; time = System.currentTimeMillis())
            {}

            System.out.println("delta = " + (time - time_prev) + " ms");
            time_prev = time;
        }
    }
}
