/*
 * Declares the calls of the Connection interface and inherits the admin operations.
 * _ConnectionStub is what ConnectionHelper uses to present a remote object through these
 * signatures. Several data calls come in pairs, one taking a DataEntry[] context and one without.
 * Single-point forms sit beside list forms over request arrays.
 */
package cern.cmw.corba.rda;

/**
 * Operations part of the Connection Interface
 */
public interface ConnectionOperations 
extends cern.cmw.corba.admin.ConnectionAdminOperations
{
        /**
         * getClassName and getVersion take a name and can reject it with BadParameter; getHostName
         * takes none and declares no exception.
         */
        String getClassName (String name)
                throws cern.cmw.corba.cmw.BadParameter;
        String getHostName ()
                ;
        int getVersion (String name)
                throws cern.cmw.corba.cmw.BadParameter;
        /**
         * The token has the same DataEntry array shape as values and contexts, and a refusal is
         * raised as RBACNoPermission.
         */
        void setRBACToken (cern.cmw.corba.cmw.DataEntry[] token)
                throws cern.cmw.corba.cmw.RBACNoPermission, 
                cern.cmw.corba.cmw.InternalException;
        /**
         * Single-point read returning the value as a DataEntry array; ctx carries extra entries
         * that getNoContext leaves out.
         */
        cern.cmw.corba.cmw.DataEntry[] get (IOPoint point, cern.cmw.corba.cmw.DataEntry[] ctx)
                throws cern.cmw.corba.cmw.RBACNoPermission, 
                cern.cmw.corba.cmw.InternalException, 
                cern.cmw.corba.cmw.IOError, 
                cern.cmw.corba.cmw.BadParameter;
        cern.cmw.corba.cmw.DataEntry[] getNoContext (IOPoint point)
                throws cern.cmw.corba.cmw.RBACNoPermission, 
                cern.cmw.corba.cmw.InternalException, 
                cern.cmw.corba.cmw.IOError, 
                cern.cmw.corba.cmw.BadParameter;
        /**
         * Batch read that declares no checked exceptions, so results can only come back in the
         * returned GetResult array. listGetComplete adds one ctx for the whole request array.
         */
        cern.cmw.corba.rda.GetResult[] listGet (GetRequest[] requests)
                ;
        cern.cmw.corba.rda.GetResult[] listGetComplete (GetRequest[] requests, cern.cmw.corba.cmw.DataEntry[] ctx)
                ;
        /**
         * Write counterpart of get: value holds the data to store and ctx the context, which
         * setNoContext drops.
         */
        void set (IOPoint point, cern.cmw.corba.cmw.DataEntry[] value, cern.cmw.corba.cmw.DataEntry[] ctx)
                throws cern.cmw.corba.cmw.RBACNoPermission, 
                cern.cmw.corba.cmw.InternalException, 
                cern.cmw.corba.cmw.IOError, 
                cern.cmw.corba.cmw.BadParameter;
        void setNoContext (IOPoint point, cern.cmw.corba.cmw.DataEntry[] value)
                throws cern.cmw.corba.cmw.RBACNoPermission, 
                cern.cmw.corba.cmw.InternalException, 
                cern.cmw.corba.cmw.IOError, 
                cern.cmw.corba.cmw.BadParameter;
        /**
         * Like listGet, it declares no checked exceptions and reports through its SetResult
         * entries.
         */
        cern.cmw.corba.rda.SetResult[] listSet (SetRequest[] requests)
                ;
        cern.cmw.corba.rda.SetResult[] listSetComplete (SetRequest[] requests, cern.cmw.corba.cmw.DataEntry[] ctx)
                ;
        /**
         * The take methods return nothing and declare no exceptions, so the caller gets neither a
         * result nor an error from them directly.
         */
        void takeGetRequest (GetRequest request)
                ;
        void takeGetRequests (GetRequest[] requests)
                ;
        void takeSetRequest (SetRequest request)
                ;
        void takeSetRequests (SetRequest[] requests)
                ;
        /**
         * Starts one subscription from a MonRequest; monitorOnWithContext adds a context array.
         */
        void monitorOn (MonRequest request)
                throws cern.cmw.corba.cmw.RBACNoPermission, 
                cern.cmw.corba.cmw.InternalException, 
                cern.cmw.corba.cmw.IOError, 
                cern.cmw.corba.cmw.BadParameter;
        void monitorOnWithContext (MonRequest request, cern.cmw.corba.cmw.DataEntry[] ctx)
                throws cern.cmw.corba.cmw.RBACNoPermission, 
                cern.cmw.corba.cmw.InternalException, 
                cern.cmw.corba.cmw.IOError, 
                cern.cmw.corba.cmw.BadParameter;
        /**
         * Batch subscriptions return MonResult entries but, unlike listGet and listSet, can still
         * throw. listSubscribeComplete takes an array of MonCompleteRequest instead of one
         * ListMonRequest.
         */
        cern.cmw.corba.rda.MonResult[] listSubscribe (ListMonRequest request)
                throws cern.cmw.corba.cmw.RBACNoPermission, 
                cern.cmw.corba.cmw.InternalException, 
                cern.cmw.corba.cmw.IOError, 
                cern.cmw.corba.cmw.BadParameter;
        cern.cmw.corba.rda.MonResult[] listSubscribeWithContext (ListMonRequest request, cern.cmw.corba.cmw.DataEntry[] ctx)
                throws cern.cmw.corba.cmw.RBACNoPermission, 
                cern.cmw.corba.cmw.InternalException, 
                cern.cmw.corba.cmw.IOError, 
                cern.cmw.corba.cmw.BadParameter;
        cern.cmw.corba.rda.MonResult[] listSubscribeComplete (MonCompleteRequest[] requests, cern.cmw.corba.cmw.DataEntry[] ctx)
                throws cern.cmw.corba.cmw.RBACNoPermission, 
                cern.cmw.corba.cmw.InternalException, 
                cern.cmw.corba.cmw.IOError, 
                cern.cmw.corba.cmw.BadParameter;
        /**
         * Subscriptions are stopped by int id. monitorOff declares no exception, while
         * listUnsubscribe can raise InternalException.
         */
        void monitorOff (int monitorId)
                ;
        void listUnsubscribe (int[] monitorIds)
                throws cern.cmw.corba.cmw.InternalException;
        void ping ()
                ;
        /**
         * Unlike ping, returns a 64-bit value to the caller.
         */
        long pingId ()
                ;
        void close ()
                ;
}
