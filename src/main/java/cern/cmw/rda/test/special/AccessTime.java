/*
 * Endless latency probe for one device property: it takes 300 timed gets one second apart, reports
 * each one above the threshold, then prints min, average and max and starts again. Device name and
 * property come from the first two arguments; any error, including missing arguments, ends the
 * program.
 */
package cern.cmw.rda.test.special;

import cern.cmw.rda.client.DeviceHandle;
import cern.cmw.rda.client.RDAService;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AccessTime {

/**
 * In milliseconds, since it is compared with a difference of currentTimeMillis values.
 */
static final long threshold = 100;
static final int N = 300;			// pattern length
/**
 * Shared sample buffer, overwritten by each round.
 */
static long t[] = new long[N];

static DeviceHandle device = null;
static String prop = null;

static String ctime(long time)
{
    SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss dd/MM/yy");
    return dateFormat.format(new Date(time));
}

static void printResult()
{
  long min = Long.MAX_VALUE;
  // Starting at -1 lets the first non-negative sample replace it.
  long max = -1;
  long sum = 0;
  for(int i=0;i<N;i++)
  {
    if( t[i]<min) min = t[i];
	if( t[i]>max) max = t[i];
	sum += t[i];
  }

  long time = System.currentTimeMillis();
  // Integer division: 300 samples summing to 1505 ms give an average of 5.
  System.out.println(ctime(time)+" min = "+min+", avg = "+(sum/N)+", max = "+max);
}

static void doTest() throws Exception
{
  for(int i=0; i<N; i++)
  {
    // A collection before each sample makes it less likely that one lands inside the timed get.
    System.gc();
	
	long start = System.currentTimeMillis();
	device.get(prop);
	long stop = System.currentTimeMillis();
	
	t[i] = stop-start;
	
	if( t[i] > threshold)
	  System.out.println(ctime(start)+" !!! "+t[i]);

    // The one-second pause means a round lasts at least 300 s.
    try {Thread.currentThread().sleep(1000);} catch(Exception e) {}
  }

  printResult();
}

public static void main(String[] args)
{
  try
  {
    RDAService rda = RDAService.init();
    device = rda.getDeviceHandle(args[0]);
    prop = args[1];
	
	// Only a thrown exception leaves this loop.
	while(true)
	  doTest();
  }
  catch(Throwable ex)
  {
    System.out.println("Error: "+ex);
  }
  
  System.exit(0);
}

}
