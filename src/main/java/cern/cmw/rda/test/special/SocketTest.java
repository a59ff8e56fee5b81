/*
 * Opens a TCP connection and prints the receive and send buffer sizes before and after requesting
 * a new size, from the first argument or 64 KiB by default.
 */
package cern.cmw.rda.test.special;

import java.io.IOException;
import java.net.Socket;

public class SocketTest
{
    public static void main (String args[]) throws IOException
    {
        int defSize = 0;
        // 64 * 1024 = 65536 bytes.
        int newSize = 64 * 1024;
        
        if (args.length > 0)
            newSize = Integer.parseInt(args[0]);
        
        Socket s = new Socket("testhost.example", 5020);
        
        defSize = s.getReceiveBufferSize();
        // The requested size is only a hint to the OS, so the printed value after the arrow may
        // differ from newSize.
        s.setReceiveBufferSize(newSize);
        System.out.println("recv buff " + defSize + " --> " + s.getReceiveBufferSize());
        
        defSize = s.getSendBufferSize();
        s.setSendBufferSize(newSize);
        System.out.println("send buff " + defSize + " --> " + s.getSendBufferSize());
        
        s.close();
    }
}
