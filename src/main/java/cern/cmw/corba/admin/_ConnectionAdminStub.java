/*
 * Client-side proxy for ConnectionAdmin. Each operation has two paths. While the reference is not
 * local, it marshals a request, invokes it and unmarshals the reply, retrying on
 * RemarshalException. Once the ORB reports the object as colocated, it calls the servant directly
 * between _servant_preinvoke and _servant_postinvoke. The reply stream is released in a finally
 * block on every remote attempt.
 */
package cern.cmw.corba.admin;

import cern.cmw.corba.admin.ConnectionAdminPackage.ClientInformation;
import cern.cmw.corba.admin.ConnectionAdminPackage.ClientInformationHelper;
import cern.cmw.corba.cmw.DataEntry;
import cern.cmw.corba.cmw.DataHelper;

import org.omg.CORBA.UNKNOWN;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;

public class _ConnectionAdminStub extends ObjectImpl implements ConnectionAdmin
{
    private String[] ids =
    { "IDL:admin/ConnectionAdmin:1.0" };

    public String[] _ids()
    {
        return ids;
    }

    /**
     * Passed to _servant_preinvoke so the local path can check that the servant implements the
     * expected operations.
     */
    final public static Class _opsClass = cern.cmw.corba.admin.ConnectionAdminOperations.class;

    public DataEntry[] getState()
    {
        // _is_local is re-tested on every pass, so after a RemarshalException the retry may switch
        // to the direct local call.
        while (!this._is_local())
        {
            InputStream _is = null;
            try
            {
                // true asks for a reply. The operation takes no arguments, so nothing else is
                // written to the request.
                final OutputStream _os = _request("getState", true);
                _is = _invoke(_os);
                final DataEntry[] _result = DataHelper.read(_is);
                return _result;
            }
            catch (final RemarshalException e)
            {
                continue;
            }
            catch (final ApplicationException _ax)
            {
                // getState declares no user exceptions, so any ApplicationException is unexpected
                // and is reported as a RuntimeException carrying its repository id.
                final String _id = _ax.getId();
                throw new RuntimeException("Unexpected exception " + _id);
            }
            finally
            {
                // Runs on every exit, including return, retry and throw.
                _releaseReply(_is);
            }
        }
        final ServantObject _so = _servant_preinvoke("getState", _opsClass);
        if (_so == null)
        {
            // A null ServantObject means the ORB would not hand out the colocated servant, so the
            // call fails with UNKNOWN.
            throw new UNKNOWN("local invocations not supported!");
        }
        final cern.cmw.corba.admin.ConnectionAdminOperations _localServant = (cern.cmw.corba.admin.ConnectionAdminOperations) _so.servant;

        DataEntry[] _result;
        try
        {
            _result = _localServant.getState();
        }
        finally
        {
            // Pairs every successful preinvoke with a postinvoke, even when the servant throws.
            _servant_postinvoke(_so);
        }
        return _result;
    }

    /**
     * {@inheritDoc}
     * 
     * @see cern.cmw.corba.admin.ConnectionAdminOperations#getClientInformation()
     */
    public ClientInformation getClientInformation()
    {
        // Same remote-then-local pattern as getState, except that ClientInformationHelper
        // unmarshals the reply and getClientInformation is called on the local servant.
        while (!this._is_local())
        {
            InputStream _is = null;
            try
            {
                final OutputStream _os = _request("getClientInformation", true);
                _is = _invoke(_os);
                final ClientInformation _result = ClientInformationHelper.read(_is);
                return _result;
            }
            catch (final RemarshalException e)
            {
                continue;
            }
            catch (final ApplicationException _ax)
            {
                final String _id = _ax.getId();
                // As in getState, no user exceptions are declared, so the exception's id is
                // wrapped in a RuntimeException.
                throw new RuntimeException("Unexpected exception " + _id);
            }
            finally
            {
                _releaseReply(_is);
            }
        }
        final ServantObject _so = _servant_preinvoke("getClientInformation", _opsClass);
        if (_so == null)
        {
            throw new UNKNOWN("local invocations not supported!");
        }
        final cern.cmw.corba.admin.ConnectionAdminOperations _localServant = (cern.cmw.corba.admin.ConnectionAdminOperations) _so.servant;

        ClientInformation _result;
        try
        {
            // Any exception thrown by the local servant propagates unchanged after postinvoke
            // runs.
            _result = _localServant.getClientInformation();
        }
        finally
        {
            _servant_postinvoke(_so);
        }
        return _result;
    }

}
