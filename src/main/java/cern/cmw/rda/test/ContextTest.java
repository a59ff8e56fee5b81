/*
 * Runs a sequence of checks that context data sent by the client reaches the "TEST" device on the
 * test server. The server name comes from the first argument or defaults to "RDA-TEST" and is put
 * in the system properties before the service starts. One shared Data object, ctx, is the expected
 * value for every check. Each check makes one call with or without ctx, then reads CALL_CONTEXT
 * (or SESSION_CONTEXT) synchronously and compares it with ctx.
 */
package cern.cmw.rda.test;

import cern.cmw.Data;
import cern.cmw.rda.client.DeviceHandle;
import cern.cmw.rda.client.RDAService;
import cern.cmw.rda.client.ReplyAdapter;

import java.util.Properties;

/**
 * Session and call context test.
 */
public class ContextTest extends ReplyAdapter
{
    /**
     * Compares what the server returned with the expected context using Tester.areEqual. On a
     * match it finishes the pending "==> ..." line with OK. On a mismatch it prints both values
     * and exits with status 1, so the first failing check ends the whole run.
     */
    private static void printResult(Data r, Data d)
    {
        if (Tester.areEqual(r, d)) {
            System.out.println("OK");
        } else {
            System.out.println("failure: bad context data\n");
            System.out.println(" Expected\n");
            System.out.println(d.toString());
            System.out.println();
            System.out.println(" Received\n");
            System.out.println(r.toString());
            System.out.println();
            System.exit(1);
        }
    }
    
    
    public static void main(String[] args)
    {
        String serverName = "RDA-TEST";
        if (args.length > 0) {
            serverName = args[0];
        }
        
        // override DEF server
        Properties props = System.getProperties();
        props.put("cmw.rda.testServer", serverName);

        Data ctx = new Data();
        
        try {
            ctx.insert("session_context");
            // The session context is installed before RDAService.init, and the first check expects
            // it back under SESSION_CONTEXT.
            RDAService.setServiceContext(ctx);

            RDAService rda = RDAService.init();
            DeviceHandle device = rda.getDeviceHandle("TEST");
            
            // rh is a ContextTest, a ReplyAdapter that overrides nothing. It is only the reply
            // target for the asynchronous calls and the subscriptions, and what arrives on it is
            // never checked.
            ContextTest rh = new ContextTest();
            
            System.out.print("==> running session context test ... ");
            Data result = device.get("SESSION_CONTEXT");
            
            // remove context added at server-side
            String[] keys = result.getTags();
            // Loops over the tag array taken before any removal. For example, tags {the session
            // entry, "rda.x"} leave only the session entry, which can then equal ctx.
            for (int i = 0; i < keys.length; i++) {
                if (keys[i].startsWith("rda.")) {
                    result.remove(keys[i]);
                }
            }
            
            printResult(result, ctx);
            
            System.out.print("==> running sync 'get' test (no context) ... ");
            // ctx is cleared before each "no context" case, so the following case with a context
            // holds only the single value inserted just before its call.
            ctx.removeAll();
            device.get("VALUE");
            result = device.get("CALL_CONTEXT");
            printResult(result, ctx);

            System.out.print("==> running sync 'get' test ... ");
            ctx.insert("get_context");
            // The null argument is passed in the position between the property name and the
            // context, as in every call below.
            device.get("VALUE", null, ctx);
            result = device.get("CALL_CONTEXT");
            printResult(result, ctx);
            
            System.out.print("==> running async 'get' test (no context) ... ");
            ctx.removeAll();
            device.get("VALUE", null, null, rh);
            result = device.get("CALL_CONTEXT");
            printResult(result, ctx);

            System.out.print("==> running async 'get' test ... ");
            ctx.insert("get_context");
            device.get("VALUE", null, ctx, rh);
            result = device.get("CALL_CONTEXT");
            printResult(result, ctx);
            
            System.out.print("==> running sync 'set' test (no context) ... ");
            Data value = new Data();
            value.insert(0.0);
            ctx.removeAll();
            device.set("VALUE", value);
            result = device.get("CALL_CONTEXT");
            printResult(result, ctx);

            System.out.print("==> running sync 'set' test ... ");
            ctx.insert("set_context");
            device.set("VALUE", null, value, ctx);
            result = device.get("CALL_CONTEXT");
            printResult(result, ctx);
            
            System.out.print("==> running async 'set' test (no context) ... ");
            ctx.removeAll();
            device.set("VALUE", null, value, null, rh);
            result = device.get("CALL_CONTEXT");
            printResult(result, ctx);

            System.out.print("==> running async 'set' test ... ");
            ctx.insert("set_context");
            device.set("VALUE", null, value, ctx, rh);
            result = device.get("CALL_CONTEXT");
            printResult(result, ctx);

            System.out.print("==> running 'monitorOn' test (no context) ... ");
            ctx.removeAll();
            // No context is passed here, so the expected context is the empty ctx.
            device.monitorOn("VALUE", null, false, rh);
            result = device.get("CALL_CONTEXT");
            printResult(result, ctx);
            
            System.out.print("==> running 'monitorOn' test ... ");
            ctx.insert("mon_context");
            device.monitorOn("VALUE", null, false, rh, ctx);
            result = device.get("CALL_CONTEXT");
            printResult(result, ctx);
        }
        catch (Throwable ex) {
            System.out.println("failure");
            ex.printStackTrace(System.out);
            System.exit(1);
        }

        // Reached only when every printResult matched; any Throwable above exits with status 1
        // instead.
        System.exit(0);
    }

}
