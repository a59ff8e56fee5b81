/*
 * Sends one asynchronous get request for every pairing of a device name with a property name, then
 * reports how many of those requests were answered. The entry point walks the two static name
 * arrays in nested loops and passes the same handler object to every request, so all replies and
 * errors accumulate in that one shared handler. The requests return without waiting, so the
 * program sleeps for a fixed period and then reads the handler's two counters. Their sum is
 * compared with the number of requests sent, which is the device count multiplied by the property
 * count.
 */
package cern.cmw.rda.test;

import cern.cmw.rda.client.DeviceHandle;
import cern.cmw.rda.client.RDAService;

/**
 * Holds only the entry point and the two name tables it iterates over; the tables are static so
 * main can read them without creating an instance.
 */
public class AsyncGetTest
{
    /**
     * Command-line arguments are ignored; the device and property lists are fixed in the static
     * arrays below.
     */
    public static void main(String[] args)
    {
        // Everything from service initialisation to printing the summary shares one try block, so
        // a failure at any step skips all later steps, including the wait and the report.
        try {
            // The service handle is obtained once and reused for every device lookup in the loops
            // below.
            RDAService rda = RDAService.init();
            // One handler instance serves every request, so its reply and error counters hold
            // totals across all devices and properties rather than per-request results. The string
            // passed here is only a label for that handler.
            MySubscriptionHandler myHandler = new MySubscriptionHandler("myHandler for async get");
            // Requests are issued device by device in array order; if a lookup or a get throws
            // part way through, the remaining devices get no requests, and the comparison printed
            // at the end would never be reached anyway.
            for (String dn : devices) {
                // A handle is fetched anew for each device name, and it is only used for the
                // requests on that device in the inner loop.
                DeviceHandle device = rda.getDeviceHandle(dn);
                // For each device, all nine property names are requested, so each device
                // contributes nine requests to the expected total.
                for (String pn : properties) {
                    // The call queues the request and returns at once; its outcome reaches
                    // myHandler later, on some other thread, which is why main must wait before
                    // reading the counters.
                    device.get(pn, myHandler);
                }
            }
            // let the devices reply
            Thread.sleep(30000); 
            // The counters are read only after the fixed 30-second sleep, so any reply that
            // arrives later is not counted and the printed totals can fall short of the number of
            // requests.
            System.out.println("Replies: " + myHandler.replies.get());
            System.out.println("Errors: " + myHandler.errors.get());
            // The expected total is the product of the two array lengths; with the nine properties
            // here and, for example, ten devices, that would be 90 requests. Each counter is read
            // again here rather than reusing the earlier values, so if callbacks are still
            // arriving the sum may not equal the two numbers printed just above.
            System.out.println("Together: " + (myHandler.replies.get() + myHandler.errors.get()) + " out of "
                    + devices.length * properties.length);
        }
        catch (Throwable ex) {
            // Catching Throwable means any exception or error from initialisation, lookup, request
            // submission or the interrupted sleep ends the run with just this one line. No reply
            // or error counts are printed in that case.
            System.out.println("error: " + ex);
        }
        // Exit status zero is returned whether the run succeeded or an error was caught.
        // System.exit stops the JVM even if other non-daemon threads, such as those delivering
        // late replies, are still running.
        System.exit(0);
    }
    /**
     * Each device name is paired with every entry in properties, so adding or removing a name here
     * changes the expected total by nine requests. The names are passed unchanged to the device
     * lookup, so they must match the names the service knows.
     */
    static String[] devices = { "F16X.A1TRA203-1", "F16X.AMEASTRA", "F16X.AMSG", "F16X.APOW", "F16X.APOW-TT2", "F16X.ATRA372", "F16X.ESAMP-FT16", "F16X.ESAMP-POW", "F16X.ESTRIPPER", "F16X.IAQN", "F16X.ICTRL-FT16", "F16X.ICTRL-SNP", "F16X.ICTRL-TT2", "F16X.IMSG", "F16X.SDFA242",
        "F16X.SDFA254", "F16X.SDM16", "F16X.SDM16S", "F16X.SMEASPU", "F16X.SPOW", "F16X.SPOW-TT2", "F16X.SSAMP-FT16", "F16X.SSAMP-POW", "F16X.SSTRIPPER", "F16X.STRIGPU", "F58X.IAQN-EJ2", "F58X.ICTRL-EJ2", "F61NX.MSC+MTEL", "F61X.EGS-EA2", "F61X.EMEAS-SPILL",
        "F61X.ESAMP-EA1", "F61X.ESAMP-EA2", "F61X.ICTRL1-EA", "F61X.ICTRL2-EA", "F61X.MSC+MTEL", "F61X.SGS-EA2", "F61X.SGS-EJ2", "F61X.SSAMP-EA1", "F61X.SSAMP-EA2", "F61X.STRA", "P2X.WKFA45", "P2X.WKFA71", "PAX.E1BRJ", "PAX.E1GAP1", "PAX.E1GAP2", "PAX.E1GAP3",
        "PAX.E1GAP4", "PAX.E1GAP5", "PAX.E1GAP6", "PAX.E1PPROG", "PAX.E1V200", "PAX.E2BRJ", "PAX.E2GAP1", "PAX.E2GAP2", "PAX.E2GAP3", "PAX.E2GAP4", "PAX.E2GAP5", "PAX.E2GAP6", "PAX.E2PPROG", "PAX.E2V200", "PAX.E3BRJ", "PAX.E3GAP1", "PAX.E3GAP2", "PAX.E3GAP3",
        "PAX.E3GAP4", "PAX.E3GAP5", "PAX.E3GAP6", "PAX.E3PPROG", "PAX.E3V200", "PAX.E4BRJ", "PAX.E4GAP1", "PAX.E4GAP2", "PAX.E4GAP3", "PAX.E4GAP4", "PAX.E4GAP5", "PAX.E4GAP6", "PAX.E4PPROG", "PAX.E4V200", "PAX.E5BRJ", "PAX.E5GAP1", "PAX.E5GAP2", "PAX.E5GAP3",
        "PAX.E5GAP4", "PAX.E5GAP5", "PAX.E5GAP6", "PAX.E5PPROG", "PAX.E5V200", "PAX.E6BRJ", "PAX.E6GAP1", "PAX.E6GAP2", "PAX.E6GAP3", "PAX.E6GAP4", "PAX.E6GAP5", "PAX.E6GAP6", "PAX.E6PPROG", "PAX.E6V200", "PAX.E7BRJ", "PAX.E7GAP1", "PAX.E7GAP2", "PAX.E7GAP3",
        "PAX.E7GAP4", "PAX.E7GAP5", "PAX.E7GAP6", "PAX.E7PPROG", "PAX.E7V200", "PAX.E8BRJ", "PAX.E8GAP1", "PAX.E8GAP2", "PAX.E8GAP3", "PAX.E8GAP4", "PAX.E8GAP5", "PAX.E8GAP6", "PAX.E8PPROG", "PAX.E8V200", "PAX.EAVCC20", "PAX.EBU1", "PAX.EBU2", "PAX.EBU3", "PAX.EBU4",
        "PAX.EC200SPARE", "PAX.EC200TEST", "PAX.ECBIFBK", "PAX.EGAPC20", "PAX.EPLH16", "PAX.EPLH16LI", "PAX.EPLH8", "PAX.EPLHSWP", "PAX.EREB1", "PAX.EREB2", "PAX.ESYNCAD", "PAX.ESYNCSPS", "PAX.EV40V80", "PAX.FLAGD3", "PAX.MP1MD1", "PAX.MP1MD2", "PAX.MP1MD3",
        "PAX.MP2MD1", "PAX.MP2MD2", "PAX.MP2MD3", "PAX.MP3MD1", "PAX.MP3MD2", "PAX.MP3MD3", "PAX.MP4MD1", "PAX.MP4MD2", "PAX.MP4MD3", "PAX.MP5MD1", "PAX.MP5MD2", "PAX.MP5MD3", "PAX.MP6MD1", "PAX.MP6MD2", "PAX.MP6MD3", "PAX.MP7MD1", "PAX.MP7MD2", "PAX.MP7MD3",
        "PAX.MP8MD1", "PAX.MP8MD2", "PAX.MP8MD3", "PAX.R1HA", "PAX.R1HB", "PAX.R1HC", "PAX.R1HPL", "PAX.R1MD1", "PAX.R1MD2", "PAX.R1RLGAIN", "PAX.R1VMOD1", "PAX.R1VMOD2", "PAX.R1VMOD3", "PAX.R1VMOD4", "PAX.R1VMOD5", "PAX.R1VMOD6", "PAX.R2HA", "PAX.R2HB",
        "PAX.R2HC", "PAX.R2HPL", "PAX.R2MD1", "PAX.R2MD2", "PAX.R2RLGAIN", "PAX.R2VMOD1", "PAX.R2VMOD2", "PAX.R2VMOD3", "PAX.R2VMOD4", "PAX.R2VMOD5", "PAX.R2VMOD6", "PAX.R3HA", "PAX.R3HB", "PAX.R3HC", "PAX.R3HPL", "PAX.R3MD1", "PAX.R3MD2", "PAX.R3RLGAIN",
        "PAX.R3VMOD1", "PAX.R3VMOD2", "PAX.R3VMOD3", "PAX.R3VMOD4", "PAX.R3VMOD5", "PAX.R3VMOD6", "PAX.R4HA", "PAX.R4HB", "PAX.R4HC", "PAX.R4HPL", "PAX.R4MD1", "PAX.R4MD2", "PAX.R4RLGAIN", "PAX.R4VMOD1", "PAX.R4VMOD2", "PAX.R4VMOD3", "PAX.R4VMOD4", "PAX.R4VMOD5",
        "PAX.R4VMOD6", "PAX.R5HA", "PAX.R5HB", "PAX.R5HC", "PAX.R5HPL", "PAX.R5MD1", "PAX.R5MD2", "PAX.R5RLGAIN", "PAX.R5VMOD1", "PAX.R5VMOD2", "PAX.R5VMOD3", "PAX.R5VMOD4", "PAX.R5VMOD5", "PAX.R5VMOD6", "PAX.R6HA", "PAX.R6HB", "PAX.R6HC", "PAX.R6HPL", "PAX.R6MD1",
        "PAX.R6MD2", "PAX.R6RLGAIN", "PAX.R6VMOD1", "PAX.R6VMOD2", "PAX.R6VMOD3", "PAX.R6VMOD4", "PAX.R6VMOD5", "PAX.R6VMOD6", "PAX.R7HA", "PAX.R7HB", "PAX.R7HC", "PAX.R7HPL", "PAX.R7MD1", "PAX.R7MD2", "PAX.R7RLGAIN", "PAX.R7VMOD1", "PAX.R7VMOD2", "PAX.R7VMOD3",
        "PAX.R7VMOD4", "PAX.R7VMOD5", "PAX.R7VMOD6", "PAX.R8HA", "PAX.R8HB", "PAX.R8HC", "PAX.R8HPL", "PAX.R8MD1", "PAX.R8MD2", "PAX.R8RLGAIN", "PAX.R8VMOD1", "PAX.R8VMOD2", "PAX.R8VMOD3", "PAX.R8VMOD4", "PAX.R8VMOD5", "PAX.R8VMOD6", "PAX.RESERVE1", "PAX.S1BRJ",
        "PAX.S1C201", "PAX.S1C202", "PAX.S1C203", "PAX.S1C204", "PAX.S1C205", "PAX.S1C206", "PAX.S1FL200", "PAX.S1GAP1", "PAX.S1GAP2", "PAX.S1GAP3", "PAX.S1GAP4", "PAX.S1GAP5", "PAX.S1GAP6", "PAX.S1PPROG", "PAX.S1SMB", "PAX.S1SMC", "PAX.S1SMD", "PAX.S1SME",
        "PAX.S1SMF", "PAX.S1SMG", "PAX.S1SMH", "PAX.S1V200", "PAX.S2BRJ", "PAX.S2C201", "PAX.S2C202", "PAX.S2C203", "PAX.S2C204", "PAX.S2C205", "PAX.S2C206", "PAX.S2FL200", "PAX.S2GAP1", "PAX.S2GAP2", "PAX.S2GAP3", "PAX.S2GAP4", "PAX.S2GAP5", "PAX.S2GAP6", "PAX.S2PPROG",
        "PAX.S2SMB", "PAX.S2SMC", "PAX.S2SMD", "PAX.S2SME", "PAX.S2SMF", "PAX.S2V200", "PAX.S3BRJ", "PAX.S3C201", "PAX.S3C202", "PAX.S3C203", "PAX.S3C204", "PAX.S3C205", "PAX.S3C206", "PAX.S3FL200", "PAX.S3GAP1", "PAX.S3GAP2", "PAX.S3GAP3", "PAX.S3GAP4", "PAX.S3GAP5",
        "PAX.S3GAP6", "PAX.S3PPROG", "PAX.S3V200", "PAX.S4BRJ", "PAX.S4C201", "PAX.S4C202", "PAX.S4C203", "PAX.S4C204", "PAX.S4C205", "PAX.S4C206", "PAX.S4FL200", "PAX.S4GAP1", "PAX.S4GAP2", "PAX.S4GAP3", "PAX.S4GAP4", "PAX.S4GAP5", "PAX.S4GAP6", "PAX.S4PPROG",
        "PAX.S4V200", "PAX.S5BRJ", "PAX.S5C201", "PAX.S5C202", "PAX.S5C203", "PAX.S5C204", "PAX.S5C205", "PAX.S5C206", "PAX.S5FL200", "PAX.S5GAP1", "PAX.S5GAP2", "PAX.S5GAP3", "PAX.S5GAP4", "PAX.S5GAP5", "PAX.S5GAP6", "PAX.S5PPROG", "PAX.S5V200", "PAX.S6BRJ",
        "PAX.S6C201", "PAX.S6C202", "PAX.S6C203", "PAX.S6C204", "PAX.S6C205", "PAX.S6C206", "PAX.S6FL200", "PAX.S6GAP1", "PAX.S6GAP2", "PAX.S6GAP3", "PAX.S6GAP4", "PAX.S6GAP5", "PAX.S6GAP6", "PAX.S6PPROG", "PAX.S6V200", "PAX.S7BRJ", "PAX.S7C201", "PAX.S7C202",
        "PAX.S7C203", "PAX.S7C204", "PAX.S7C205", "PAX.S7C206", "PAX.S7FL200", "PAX.S7GAP1", "PAX.S7GAP2", "PAX.S7GAP3", "PAX.S7GAP4", "PAX.S7GAP5", "PAX.S7GAP6", "PAX.S7PPROG", "PAX.S7V200", "PAX.S8BRJ", "PAX.S8C201", "PAX.S8C202", "PAX.S8C203", "PAX.S8C204",
        "PAX.S8C205", "PAX.S8C206", "PAX.S8FL200", "PAX.S8GAP1", "PAX.S8GAP2", "PAX.S8GAP3", "PAX.S8GAP4", "PAX.S8GAP5", "PAX.S8GAP6", "PAX.S8PPROG", "PAX.S8V200", "PAX.SAVCC20", "PAX.SAVCC40", "PAX.SAVCC80", "PAX.SBCOMP", "PAX.SBRAD", "PAX.SBRH84", "PAX.SBU1",
        "PAX.SBU2", "PAX.SBU3", "PAX.SBU4", "PAX.SC200SPARE", "PAX.SC200TEST", "PAX.SCBIFBK", "PAX.SD1H16", "PAX.SD1SYNCSPS", "PAX.SD2H16", "PAX.SD2SYNCSPS", "PAX.SD3SYNCSPS", "PAX.SDSYNCAD", "PAX.SDSYNCSPS", "PAX.SFLAGD3", "PAX.SH14", "PAX.SH16", "PAX.SH169",
        "PAX.SH16LI", "PAX.SH21", "PAX.SH24", "PAX.SH28", "PAX.SH420", "PAX.SH8", "PAX.SH84", "PAX.SHMD1", "PAX.SHMD2", "PAX.SHMD3", "PAX.SHSWP", "PAX.SMD1", "PAX.SMD2", "PAX.SMD3", "PAX.SPARE1", "PAX.SPARE2", "PAX.SPARE3", "PAX.SPARE4", "PAX.SPARE5",
        "PAX.SPARE6", "PAX.SPINVHA", "PAX.SPINVHB", "PAX.SPINVHC", "PAX.SPLH12", "PAX.SPLH14", "PAX.SPLH16", "PAX.SPLH169", "PAX.SPLH16LI", "PAX.SPLH21", "PAX.SPLH28", "PAX.SPLH42", "PAX.SPLH7", "PAX.SPLH8", "PAX.SPLH84", "PAX.SPLHSWP", "PAX.SPNORMHC", "PAX.SREB1",
        "PAX.SREB2", "PAX.SSAMP-RFM1", "PAX.SSAMP-RFM2", "PAX.SSWH16LIINJ", "PAX.SSWH84REF", "PAX.SSWILHCINJ", "PAX.SSWPROTINJ", "PAX.SSWSYNCGAIN", "PAX.SSWTDISTSPS", "PAX.SSYNCAD", "PAX.SSYNCSPS", "PAX.SSYNCSPSH8", "PAX.SSYNCSPSLI", "PAX.STRJ", "PAX.SV20",
        "PAX.SV40", "PAX.SV80", "PAX.SWM", "PAX.SWMION", "PAX.WBU1", "PAX.WBU2", "PAX.WBU3", "PAX.WBU4", "PAX.WC200SPARE", "PAX.WC200TEST", "PAX.WREB1", "PAX.WREB2", "PAX.WV13", "PAX.WV20", "PAX.WV40", "PAX.WV80", "PE2X.AMC-EA1", "PE2X.AMC-EA2", "PE2X.AMC-EATT",
        "PE2X.AMC-TEJ", "PE2X.AMC-TR6T", "PE2X.ATRADC", "PE2X.EKFA71", "PE2X.F900-TEJ", "PE2X.MW8RF", "PE2X.ONAOS", "PE2X.SEJ", "PE2X.SKFA71", "PE2X.SSYNC", "PE2X.W10-TEJ", "PE2X.W20-TEJ", "PE2X.W2RF", "PE2X.WKFA71", "PE2X.WSPS", "PEX.ABFA", "PEX.AMC-EJ1", "PEX.AMC-TEJ",
        "PEX.APOW", "PEX.APOW-SE61", "PEX.ASEPT-EA2", "PEX.ASMH57", "PEX.ATRA", "PEX.ATRADC", "PEX.EJ-TMS", "PEX.EKFA4", "PEX.EKFA71", "PEX.ESMH57-61", "PEX.F900-EJ2", "PEX.F900-TEJ", "PEX.FBSW12", "PEX.FBSW14", "PEX.FBSW16", "PEX.FBSW18", "PEX.FBSW20",
        "PEX.FBSW22", "PEX.FBSW31", "PEX.FQKE16", "PEX.FQKE16CT", "PEX.FSMH16", "PEX.IAQN-BFA", "PEX.IAQN-EJ1", "PEX.IAQN-EJ2", "PEX.ICTRL-BFA", "PEX.ICTRL-EJ1", "PEX.ICTRL-EJ2", "PEX.MW8RF", "PEX.ONAOS", "PEX.SBFA21P", "PEX.SBFA21P-RMTE", "PEX.SBFA9P",
        "PEX.SBFA9P-RMTE", "PEX.SBFAS", "PEX.SBSW12", "PEX.SBSW14", "PEX.SBSW18", "PEX.SBSW20", "PEX.SBSW22", "PEX.SBSW31", "PEX.SDIGTV", "PEX.SEJ", "PEX.SKFA13", "PEX.SKFA21", "PEX.SKFA4", "PEX.SKFA71", "PEX.SQKE16", "PEX.SQKE16CT25", "PEX.SQKE16CT73",
        "PEX.SSAMP-BFA", "PEX.SSAMP-KFA", "PEX.SSMH16", "PEX.SSMH57", "PEX.SSMH61", "PEX.SSYNC", "PEX.SSYNC2", "PEX.SSYNCAD", "PEX.W10-TEJ", "PEX.W20-EATT", "PEX.W20-TEJ", "PEX.W2EAST", "PEX.W2RF", "PEX.WBFA", "PEX.WBFAP-9-21", "PEX.WBFAP-RMTE", "PEX.WBRH84",
        "PEX.WBSW12", "PEX.WBSW14", "PEX.WBSW16", "PEX.WBSW18", "PEX.WBSW20", "PEX.WBSW22", "PEX.WBSW31", "PEX.WDFA242", "PEX.WDFA254", "PEX.WEJ61", "PEX.WEJTOF", "PEX.WKFA71", "PEX.WKFAGATE", "PEX.WQKE16", "PEX.WQKE16CT", "PEX.WSMH16", "PEX.WSPS", "PI2X.AMC-TINJ",
        "PI2X.APOW", "PI2X.ATRADC", "PI2X.EKFA45", "PI2X.FPOW", "PI2X.IAQN-BSM", "PI2X.IAQN-SMH42", "PI2X.ICTRL-BSM", "PI2X.ICTRL-SMH42", "PI2X.INJ-TMS", "PI2X.MW8RF", "PI2X.ONAOS", "PI2X.SBSM", "PI2X.SINJ", "PI2X.SKFA45", "PI2X.SRFPS", "PI2X.SSMH42", "PI2X.SSYNC",
        "PI2X.W20-TINJ", "PI2X.W2RF", "PI2X.WKFA45", "PI2X.WPOW", "PIX.AMC-TINJ", "PIX.AMSG", "PIX.APOW", "PIX.ATRA1000T", "PIX.ATRADC", "PIX.EKFA28", "PIX.EKFA45", "PIX.FPOW26", "PIX.FPOW42", "PIX.IAQN-BSM", "PIX.IAQN-SMH42", "PIX.INJ-TMS", "PIX.MW8RF", "PIX.ONAOS",
        "PIX.SBSM", "PIX.SBSW26", "PIX.SINJ", "PIX.SKFA28", "PIX.SKFA45", "PIX.SRFPS", "PIX.SSMH26", "PIX.SSMH42", "PIX.SSYNC", "PIX.W10-TINJ", "PIX.W20-TINJ", "PIX.W2RF", "PIX.WKFA28", "PIX.WKFA45", "PIX.WPOW26", "PIX.WPOW42", "POX.SQTRJ-TR", "PX.ADHZ", "PX.ADIPHE",
        "PX.ADVT", "PX.AODE", "PX.APFW", "PX.APOW-MTE-EJ2", "PX.AQDN", "PX.AQFN", "PX.AQSK", "PX.ATRJ", "PX.BIXAMC-TR6T", "PX.BURST", "PX.BURSTBLM", "PX.BURSTTREV", "PX.CALSTP-TMS", "PX.CALSTRT-TMS", "PX.CLK-MEAS10", "PX.CLK-MEAS11", "PX.CLK-MEAS12", "PX.CLK-MEAS9",
        "PX.DORFBUME", "PX.EBURST", "PX.EBURSTTREV", "PX.ECY-BGEN", "PX.ECY-C10", "PX.ECY-EATT", "PX.ECY-EJ2", "PX.ECY-INRG", "PX.ECY-PH", "PX.ECY-RG1", "PX.ECY-TEJ", "PX.ECY-TR6T", "PX.ECY-TRDC", "PX.EDPRAM", "PX.ELFT-C10", "PX.ELFT-K45", "PX.ELFT-K71", "PX.ELFT-RFM1",
        "PX.ELFT-RFM2", "PX.ELFT-RG1", "PX.ELFT-TEJ", "PX.ELFT-TMS", "PX.ELFT-TRDC", "PX.EMBL", "PX.FCY600-C10", "PX.FCY600-TEJ", "PX.ICP-RTRD47", "PX.ICP-RTRD48", "PX.MP1HCH-TMS", "PX.MP2HCH-TMS", "PX.MP3HCH-TMS", "PX.MP4HCH-TMS", "PX.MP5HCH-TMS", "PX.MP6HCH-TMS",
        "PX.MP7HCH-TMS", "PX.MP8HCH-TMS", "PX.OBTRAIN", "PX.RMBL", "PX.RPLS-EJ1", "PX.SACQPU", "PX.SBI-BGEN", "PX.SBI-C10", "PX.SBI-INRG", "PX.SBI-PH", "PX.SBI-RG1", "PX.SBI-TEJ", "PX.SBI-TINJ", "PX.SBI-TRDC", "PX.SBURSTBLM", "PX.SBURSTTREV", "PX.SCOPE-TMS",
        "PX.SCY-BGEN", "PX.SCY-BLM", "PX.SCY-C10", "PX.SCY-EATT", "PX.SCY-EJ1", "PX.SCY-EJ2", "PX.SCY-INRG", "PX.SCY-PH", "PX.SCY-RFM2", "PX.SCY-RFOBS", "PX.SCY-RG1", "PX.SCY-TEJ", "PX.SCY-TINJ", "PX.SCY-TMS", "PX.SCY-TR6T", "PX.SCY-TRDC", "PX.SD47", "PX.SD47TRDC",
        "PX.SD48", "PX.SD48TRDC", "PX.SDAMP", "PX.SFMEAS-RFM2", "PX.SGQTRJ", "PX.SIMBUME", "PX.SMBL", "PX.SMEASB", "PX.SOBUME", "PX.SOFFSETB", "PX.SPARE-C10", "PX.SQTRJ-DB", "PX.SRFBURSTRT", "PX.SRTBUME", "PX.SSC-C200", "PX.SSC-PH", "PX.SSC-RFM1", "PX.SSC-RG1", "PX.SSC-TINJ",
        "PX.SSPECTRUM", "PX.STESTIM", "PX.STOMO", "PX.SYNCHRO-49G", "PX.SYNCHRO-50HZ", "PX.SYNCMWPC", "PX.SYNCTOPOS", "PX.TBD1-TRDC", "PX.TBU1-TRDC", "PX.TRJ-TRDC", "PX.WCY200-C10", "PX.WCY200-TEJ", "PX.WKFA45", "PX.WKFA71", "ZT7X.MSC+MTEL", "ZT8X.ESEED",
        "ZT8X.ICPDISCOHZ", "ZT8X.ICPDISCOVT", "ZT8X.MSC+MTEL", "ZT8X.SSEED" };
    /**
     * The property names requested on every device; the array length is the second factor in the
     * expected total printed by main, currently nine.
     */
    static String[] properties = { "CCV", "CCV1", "ENABLE", "INHTIM", "KEY", "OFFSET", "TOLA", "TOLR", "TRAIN" };
}
