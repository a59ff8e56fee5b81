/*
 * Stress-tests Subscription by constructing many instances. First it creates 100 for TST.DEV1 to
 * TST.DEV100, then one each for two other name pairs. It then loops forever: every second it
 * creates ten for TST.DEV1 to TST.DEV10 and cancels them a second later. handleValue and
 * handleError are empty, so every value or error received is discarded.
 */
package cern.cmw.rda.test.special;

import cern.cmw.Data;
import cern.cmw.IOError;
import cern.cmw.rda.client.Subscription;

/**
 * Test for subscription.
 *
 * @see Subscription
 */

public class TestSubscription extends Subscription
{
    //*****************************************************************************************
    // public
    //*****************************************************************************************

    TestSubscription (String device, String prop)
    {
        // Package-private constructor that passes the device and property straight to
        // Subscription.
        super(device, prop);
    }


    //*****************************************************************************************
    // protected
    //*****************************************************************************************

    protected void handleValue (Data value)
    {
    }


    /**
     * Errors are ignored, so failures on the bad names show up only through whatever Subscription
     * itself does.
     */
    protected void handleError (IOError ex)
    {
    }


    //*****************************************************************************************
    // private
    //*****************************************************************************************

    private static void sleep (int sec)
    {
        // An interrupt is swallowed, so the sleep can return early without notice.
        try
        {
            // Thread.sleep is static, so calling it through currentThread() is the same as
            // Thread.sleep. sec is in seconds and is scaled to milliseconds.
            Thread.currentThread().sleep(1000 * sec);
        }
        catch (InterruptedException e)
        {
        }
    }


    //*****************************************************************************************
    // static
    //*****************************************************************************************

    public static void main (String[] args)
    {
        try
        {
            // 1 active device
            for (int i = 0; i < 100; i++)
                new TestSubscription("TST.DEV" + (i + 1), "AQN");

            // 2 non-active device
            new TestSubscription("abba", "baba");

            // 3 non-active device, parse error
            new TestSubscription("@@@@", "****");

            // 4 active and non-active devices

            Subscription[] subs = new Subscription[10];
            // Never ends by itself. Only a Throwable leaves the loop, which prints the stack trace
            // and exits with status 1.
            while (true)
            {
                // subscribe
                sleep(1);
                // The array is reused on every pass, so each round replaces the ten objects that
                // were cancelled in the previous round.
                for (int i = 0; i < 10; i++)
                    subs[i] = new TestSubscription("TST.DEV" + (i + 1), "AQN");

                // unsubscribe
                sleep(1);
                for (int i = 0; i < 10; i++)
                    subs[i].cancel();
            }
        }
        catch (Throwable ex)
        {
            ex.printStackTrace();
            System.exit(1);
        }
    }
}
