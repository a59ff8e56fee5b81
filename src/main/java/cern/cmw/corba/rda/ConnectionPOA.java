/*
 * Server-side dispatcher for the Connection remote interface. The ORB hands _invoke an operation
 * name and an argument stream. The name is mapped to a numeric index through a static table, the
 * arguments are unmarshalled with the matching helpers, the abstract operation (supplied by a
 * subclass such as the tie) is called, and its result is marshalled into a reply. Declared user
 * exceptions are caught per operation and written into an exception reply in place of the normal
 * one. The name table is filled once when the class loads and is only read afterwards, so every
 * servant instance shares it.
 */
package cern.cmw.corba.rda;

import cern.cmw.corba.admin.ConnectionAdminPackage.ClientInformationHelper;
import cern.cmw.corba.cmw.BadParameter;
import cern.cmw.corba.cmw.BadParameterHelper;
import cern.cmw.corba.cmw.DataEntry;
import cern.cmw.corba.cmw.DataHelper;
import cern.cmw.corba.cmw.IOError;
import cern.cmw.corba.cmw.IOErrorHelper;
import cern.cmw.corba.cmw.InternalException;
import cern.cmw.corba.cmw.InternalExceptionHelper;
import cern.cmw.corba.cmw.RBACNoPermission;
import cern.cmw.corba.cmw.RBACNoPermissionHelper;

import java.util.Hashtable;

import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.ORB;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.Servant;

/**
 * Generated from IDL interface "Connection".
 * 
 */

public abstract class ConnectionPOA
	extends Servant
	implements InvokeHandler, ConnectionOperations
{
	/**
	 * Maps each operation name a client can send to a case label in _invoke. Lookups are exact,
	 * case-sensitive string matches. A name missing here is rejected before any argument is read.
	 */
	private static final Hashtable<String, Integer> m_opsHash = new Hashtable<String, Integer>();


	/**
	 * Runs once at class load, so the table is complete before any request reaches _invoke. Each
	 * index must be unique and must equal a case label in the switch, or that name reaches no
	 * branch and _invoke returns a null stream.
	 */
	static
	{
		m_opsHash.put("takeSetRequests", new Integer(0));
		m_opsHash.put("getClassName", new Integer(1));
		m_opsHash.put("setNoContext", new Integer(2));
		m_opsHash.put("pingId", new Integer(3));
		m_opsHash.put("listSubscribe", new Integer(4));
		m_opsHash.put("listUnsubscribe", new Integer(5));
		m_opsHash.put("monitorOff", new Integer(6));
		m_opsHash.put("getHostName", new Integer(7));
		m_opsHash.put("monitorOnWithContext", new Integer(8));
		m_opsHash.put("listSet", new Integer(9));
		m_opsHash.put("getVersion", new Integer(10));
		m_opsHash.put("get", new Integer(11));
		m_opsHash.put("monitorOn", new Integer(12));
		m_opsHash.put("getClientInformation", new Integer(13));
		m_opsHash.put("close", new Integer(14));
		m_opsHash.put("listSubscribeComplete", new Integer(15));
		m_opsHash.put("takeGetRequest", new Integer(16));
		m_opsHash.put("listGet", new Integer(17));
		m_opsHash.put("ping", new Integer(18));
		m_opsHash.put("takeGetRequests", new Integer(19));
		m_opsHash.put("getState", new Integer(20));
		m_opsHash.put("listGetComplete", new Integer(21));
		m_opsHash.put("getNoContext", new Integer(22));
		m_opsHash.put("set", new Integer(23));
		m_opsHash.put("setRBACToken", new Integer(24));
		m_opsHash.put("listSubscribeWithContext", new Integer(25));
		m_opsHash.put("takeSetRequest", new Integer(26));
		m_opsHash.put("listSetComplete", new Integer(27));

	}

	/**
	 * Gets this servant's object reference through the POA machinery and narrows it to the typed
	 * Connection interface with ConnectionHelper.
	 */
	public Connection _this()
	{
		return ConnectionHelper.narrow(_this_object());
	}

	/**
	 * Like _this(), but passes the given ORB to _this_object so the reference is obtained through
	 * that ORB.
	 */
	public Connection _this(ORB orb)
	{
		return ConnectionHelper.narrow(_this_object(orb));
	}

	/**
	 * Called by the ORB for every incoming request on this servant. Each branch reads the
	 * in-parameters from _input in the exact order the caller wrote them, asks handler for a reply
	 * stream, invokes the operation and writes any return value. For example, "getVersion" maps to
	 * 10: one string is read, the int result is written as a CORBA long, and a BadParameter
	 * produces an exception reply instead.
	 */
	public OutputStream _invoke(String method, InputStream _input, ResponseHandler handler)
			throws SystemException
	{
		// Every case assigns this before its break, so it is null only when no case runs.
		OutputStream _out = null;
		// BEGIN ops
		// get the value from the hashtable
		Integer opsIndex = m_opsHash.get(method);

		// create a local int primitive initially set to the object value
		int opsIndx = 0;
		// An unknown name raises the CORBA system exception BAD_OPERATION, which the ORB passes
		// back to the caller. Nothing is read from _input in that case.
		if (null != opsIndex)
			opsIndx = opsIndex.intValue();
		else throw new BAD_OPERATION(method + " not found");

		// Branches with a try block belong to operations that declare user exceptions. The normal
		// reply is created before the call, and if the call throws, a fresh exception reply
		// replaces it so only the exception is sent. Branches without try let any exception from
		// the call propagate out of _invoke to the ORB.
		switch (opsIndx)
		{
			// BEGIN TAKE_SET_REQUESTS_IN
			case 0 : // takeSetRequests
			{
				// The whole request sequence is unmarshalled before the reply exists. The
				// operation returns nothing, so the reply has no body.
				SetRequest _arg0[] = SetRequestPacketHelper.read(_input);
				_out = handler.createReply();
				takeSetRequests(_arg0);
				break;
			}
			// END TAKE_SET_REQUESTS_IN
			// BEGIN GET_CLASS_NAME_IN
			case 1 : // getClassName
			{
				try
				{
					// Only BadParameter is declared for this operation. The returned class name is
					// the sole value written to the reply.
					String _arg0 = _input.read_string();
					_out = handler.createReply();
					_out.write_string(getClassName(_arg0));
				}
				catch (BadParameter _ex0)
				{
					_out = handler.createExceptionReply();
					BadParameterHelper.write(_out, _ex0);
				}
				break;
			}
			// END GET_CLASS_NAME_IN
			// BEGIN SET_NO_CONTEXT_IN
			case 2 : // setNoContext
			{
				try
				{
					// The IOPoint precedes the data sequence on the wire, and the reads must stay
					// in that order to parse the request.
					IOPoint _arg0 = IOPointHelper.read(_input);
					DataEntry _arg1[] = DataHelper.read(_input);
					_out = handler.createReply();
					setNoContext(_arg0, _arg1);
				}
				catch (RBACNoPermission _ex0)
				{
					_out = handler.createExceptionReply();
					RBACNoPermissionHelper.write(_out, _ex0);
				}
				catch (InternalException _ex1)
				{
					_out = handler.createExceptionReply();
					InternalExceptionHelper.write(_out, _ex1);
				}
				catch (IOError _ex2)
				{
					_out = handler.createExceptionReply();
					IOErrorHelper.write(_out, _ex2);
				}
				catch (BadParameter _ex3)
				{
					_out = handler.createExceptionReply();
					BadParameterHelper.write(_out, _ex3);
				}
				break;
			}
			// END SET_NO_CONTEXT_IN
			// BEGIN PING_ID_IN
			case 3 : // pingId
			{
				_out = handler.createReply();
				// The id is a 64-bit Java long and is written as a CORBA long long.
				_out.write_longlong(pingId());
				break;
			}
			// END PING_ID_IN
			// BEGIN LIST_SUBSCRIBE_IN
			case 4 : // listSubscribe
			{
				try
				{
					// The MonResult array is written through MonResultListHelper only after
					// listSubscribe returns normally.
					ListMonRequest _arg0 = ListMonRequestHelper.read(_input);
					_out = handler.createReply();
					MonResultListHelper.write(_out, listSubscribe(_arg0));
				}
				catch (RBACNoPermission _ex0)
				{
					_out = handler.createExceptionReply();
					RBACNoPermissionHelper.write(_out, _ex0);
				}
				catch (InternalException _ex1)
				{
					_out = handler.createExceptionReply();
					InternalExceptionHelper.write(_out, _ex1);
				}
				catch (IOError _ex2)
				{
					_out = handler.createExceptionReply();
					IOErrorHelper.write(_out, _ex2);
				}
				catch (BadParameter _ex3)
				{
					_out = handler.createExceptionReply();
					BadParameterHelper.write(_out, _ex3);
				}
				break;
			}
			// END LIST_SUBSCRIBE_IN
			// BEGIN LIST_UNSUBSCRIBE_IN
			case 5 : // listUnsubscribe
			{
				try
				{
					// Only InternalException is declared here, so any other failure propagates
					// rather than becoming an exception reply.
					int _arg0[] = IdentifiersHelper.read(_input);
					_out = handler.createReply();
					listUnsubscribe(_arg0);
				}
				catch (InternalException _ex0)
				{
					_out = handler.createExceptionReply();
					InternalExceptionHelper.write(_out, _ex0);
				}
				break;
			}
			// END LIST_UNSUBSCRIBE_IN
			// BEGIN MONITOR_OFF_IN
			case 6 : // monitorOff
			{
				// The request id arrives as a 32-bit CORBA long, read into a Java int.
				int _arg0 = _input.read_long();
				_out = handler.createReply();
				monitorOff(_arg0);
				break;
			}
			// END MONITOR_OFF_IN
			// BEGIN GET_HOST_NAME_IN
			case 7 : // getHostName
			{
				_out = handler.createReply();
				_out.write_string(getHostName());
				break;
			}
			// END GET_HOST_NAME_IN
			// BEGIN MONITOR_ON_WITH_CONTEXT_IN
			case 8 : // monitorOnWithContext
			{
				try
				{
					// Same MonRequest read as monitorOn, followed by a context sequence.
					MonRequest _arg0 = MonRequestHelper.read(_input);
					DataEntry _arg1[] = DataHelper.read(_input);
					_out = handler.createReply();
					monitorOnWithContext(_arg0, _arg1);
				}
				catch (RBACNoPermission _ex0)
				{
					_out = handler.createExceptionReply();
					RBACNoPermissionHelper.write(_out, _ex0);
				}
				catch (InternalException _ex1)
				{
					_out = handler.createExceptionReply();
					InternalExceptionHelper.write(_out, _ex1);
				}
				catch (IOError _ex2)
				{
					_out = handler.createExceptionReply();
					IOErrorHelper.write(_out, _ex2);
				}
				catch (BadParameter _ex3)
				{
					_out = handler.createExceptionReply();
					BadParameterHelper.write(_out, _ex3);
				}
				break;
			}
			// END MONITOR_ON_WITH_CONTEXT_IN
			// BEGIN LIST_SET_IN
			case 9 : // listSet
			{
				// No user exception is caught here; the outcome travels only in the SetResult
				// array written to the reply.
				SetRequest _arg0[] = SetRequestPacketHelper.read(_input);
				_out = handler.createReply();
				SetResultListHelper.write(_out, listSet(_arg0));
				break;
			}
			// END LIST_SET_IN
			// BEGIN GET_VERSION_IN
			case 10 : // getVersion
			{
				try
				{
					String _arg0 = _input.read_string();
					_out = handler.createReply();
					_out.write_long(getVersion(_arg0));
				}
				catch (BadParameter _ex0)
				{
					_out = handler.createExceptionReply();
					BadParameterHelper.write(_out, _ex0);
				}
				break;
			}
			// END GET_VERSION_IN
			// BEGIN GET_IN
			case 11 : // get
			{
				try
				{
					// The context follows the IOPoint. The returned DataEntry array is written
					// with the same DataHelper that read the context.
					IOPoint _arg0 = IOPointHelper.read(_input);
					DataEntry _arg1[] = DataHelper.read(_input);
					_out = handler.createReply();
					DataHelper.write(_out, get(_arg0, _arg1));
				}
				catch (RBACNoPermission _ex0)
				{
					_out = handler.createExceptionReply();
					RBACNoPermissionHelper.write(_out, _ex0);
				}
				catch (InternalException _ex1)
				{
					_out = handler.createExceptionReply();
					InternalExceptionHelper.write(_out, _ex1);
				}
				catch (IOError _ex2)
				{
					_out = handler.createExceptionReply();
					IOErrorHelper.write(_out, _ex2);
				}
				catch (BadParameter _ex3)
				{
					_out = handler.createExceptionReply();
					BadParameterHelper.write(_out, _ex3);
				}
				break;
			}
			// END GET_IN
			// BEGIN MONITOR_ON_IN
			case 12 : // monitorOn
			{
				try
				{
					// Unlike monitorOnWithContext, only the MonRequest is read; no context
					// sequence follows it on the wire.
					MonRequest _arg0 = MonRequestHelper.read(_input);
					_out = handler.createReply();
					monitorOn(_arg0);
				}
				catch (RBACNoPermission _ex0)
				{
					_out = handler.createExceptionReply();
					RBACNoPermissionHelper.write(_out, _ex0);
				}
				catch (InternalException _ex1)
				{
					_out = handler.createExceptionReply();
					InternalExceptionHelper.write(_out, _ex1);
				}
				catch (IOError _ex2)
				{
					_out = handler.createExceptionReply();
					IOErrorHelper.write(_out, _ex2);
				}
				catch (BadParameter _ex3)
				{
					_out = handler.createExceptionReply();
					BadParameterHelper.write(_out, _ex3);
				}
				break;
			}
			// END MONITOR_ON_IN
			// BEGIN GET_CLIENT_INFORMATION_IN
			case 13 : // getClientInformation
			{
				_out = handler.createReply();
				// ClientInformation comes from the admin package, matching the ConnectionAdmin id
				// listed in ids.
				ClientInformationHelper.write(_out, getClientInformation());
				break;
			}
			// END GET_CLIENT_INFORMATION_IN
			// BEGIN CLOSE_IN
			case 14 : // close
			{
				// The reply is created before close() runs, and an exception from close() still
				// propagates to the ORB.
				_out = handler.createReply();
				close();
				break;
			}
			// END CLOSE_IN
			// BEGIN LIST_SUBSCRIBE_COMPLETE_IN
			case 15 : // listSubscribeComplete
			{
				try
				{
					// An array of MonCompleteRequest is read first, then a single context sequence
					// passed with the whole array.
					MonCompleteRequest _arg0[] = MonCompleteRequestPacketHelper
							.read(_input);
					DataEntry _arg1[] = DataHelper.read(_input);
					_out = handler.createReply();
					MonResultListHelper.write(_out, listSubscribeComplete(_arg0,
							_arg1));
				}
				catch (RBACNoPermission _ex0)
				{
					_out = handler.createExceptionReply();
					RBACNoPermissionHelper.write(_out, _ex0);
				}
				catch (InternalException _ex1)
				{
					_out = handler.createExceptionReply();
					InternalExceptionHelper.write(_out, _ex1);
				}
				catch (IOError _ex2)
				{
					_out = handler.createExceptionReply();
					IOErrorHelper.write(_out, _ex2);
				}
				catch (BadParameter _ex3)
				{
					_out = handler.createExceptionReply();
					BadParameterHelper.write(_out, _ex3);
				}
				break;
			}
			// END LIST_SUBSCRIBE_COMPLETE_IN
			// BEGIN TAKE_GET_REQUEST_IN
			case 16 : // takeGetRequest
			{
				GetRequest _arg0 = GetRequestHelper.read(_input);
				_out = handler.createReply();
				takeGetRequest(_arg0);
				break;
			}
			// END TAKE_GET_REQUEST_IN
			// BEGIN LIST_GET_IN
			case 17 : // listGet
			{
				// listGet, takeGetRequests and listGetComplete read the same packet format. Only
				// listGet and listGetComplete write a GetResult array back.
				GetRequest _arg0[] = GetRequestPacketHelper.read(_input);
				_out = handler.createReply();
				GetResultListHelper.write(_out, listGet(_arg0));
				break;
			}
			// END LIST_GET_IN
			// BEGIN PING_IN
			case 18 : // ping
			{
				_out = handler.createReply();
				ping();
				break;
			}
			// END PING_IN
			// BEGIN TAKE_GET_REQUESTS_IN
			case 19 : // takeGetRequests
			{
				GetRequest _arg0[] = GetRequestPacketHelper.read(_input);
				_out = handler.createReply();
				takeGetRequests(_arg0);
				break;
			}
			// END TAKE_GET_REQUESTS_IN
			// BEGIN GET_STATE_IN
			case 20 : // getState
			{
				_out = handler.createReply();
				// Takes no arguments; the returned DataEntry array is the whole reply body.
				DataHelper.write(_out, getState());
				break;
			}
			// END GET_STATE_IN
			// BEGIN LIST_GET_COMPLETE_IN
			case 21 : // listGetComplete
			{
				// The packet comes first, then one context sequence, mirroring listSetComplete.
				GetRequest _arg0[] = GetRequestPacketHelper.read(_input);
				DataEntry _arg1[] = DataHelper.read(_input);
				_out = handler.createReply();
				GetResultListHelper.write(_out, listGetComplete(_arg0, _arg1));
				break;
			}
			// END LIST_GET_COMPLETE_IN
			// BEGIN GET_NO_CONTEXT_IN
			case 22 : // getNoContext
			{
				try
				{
					// Only an IOPoint is read; unlike get, no context sequence is on the wire.
					IOPoint _arg0 = IOPointHelper.read(_input);
					_out = handler.createReply();
					DataHelper.write(_out, getNoContext(_arg0));
				}
				catch (RBACNoPermission _ex0)
				{
					_out = handler.createExceptionReply();
					RBACNoPermissionHelper.write(_out, _ex0);
				}
				catch (InternalException _ex1)
				{
					_out = handler.createExceptionReply();
					InternalExceptionHelper.write(_out, _ex1);
				}
				catch (IOError _ex2)
				{
					_out = handler.createExceptionReply();
					IOErrorHelper.write(_out, _ex2);
				}
				catch (BadParameter _ex3)
				{
					_out = handler.createExceptionReply();
					BadParameterHelper.write(_out, _ex3);
				}
				break;
			}
			// END GET_NO_CONTEXT_IN
			// BEGIN SET_IN
			case 23 : // set
			{
				try
				{
					IOPoint _arg0 = IOPointHelper.read(_input);
					DataEntry _arg1[] = DataHelper.read(_input);
					// Two DataEntry sequences follow the IOPoint: the context first, then the
					// value. Swapping these reads would pass the value as context to set(iop, ctx,
					// value).
					DataEntry _arg2[] = DataHelper.read(_input);
					_out = handler.createReply();
					set(_arg0, _arg1, _arg2);
				}
				catch (RBACNoPermission _ex0)
				{
					_out = handler.createExceptionReply();
					RBACNoPermissionHelper.write(_out, _ex0);
				}
				catch (InternalException _ex1)
				{
					_out = handler.createExceptionReply();
					InternalExceptionHelper.write(_out, _ex1);
				}
				catch (IOError _ex2)
				{
					_out = handler.createExceptionReply();
					IOErrorHelper.write(_out, _ex2);
				}
				catch (BadParameter _ex3)
				{
					_out = handler.createExceptionReply();
					BadParameterHelper.write(_out, _ex3);
				}
				break;
			}
			// END SET_IN
			// BEGIN SET_RBACTOKEN_IN
			case 24 : // setRBACToken
			{
				try
				{
					// The token arrives as a DataEntry sequence. Only RBACNoPermission and
					// InternalException are declared, so IOError and BadParameter are not caught
					// here.
					DataEntry _arg0[] = DataHelper.read(_input);
					_out = handler.createReply();
					setRBACToken(_arg0);
				}
				catch (RBACNoPermission _ex0)
				{
					_out = handler.createExceptionReply();
					RBACNoPermissionHelper.write(_out, _ex0);
				}
				catch (InternalException _ex1)
				{
					_out = handler.createExceptionReply();
					InternalExceptionHelper.write(_out, _ex1);
				}
				break;
			}
			// END SET_RBACTOKEN_IN
			// BEGIN LIST_SUBSCRIBE_WITH_CONTEXT_IN
			case 25 : // listSubscribeWithContext
			{
				try
				{
					// Like listSubscribe, plus a trailing context sequence read after the
					// ListMonRequest.
					ListMonRequest _arg0 = ListMonRequestHelper.read(_input);
					DataEntry _arg1[] = DataHelper.read(_input);
					_out = handler.createReply();
					MonResultListHelper.write(_out, listSubscribeWithContext(
							_arg0, _arg1));
				}
				catch (RBACNoPermission _ex0)
				{
					_out = handler.createExceptionReply();
					RBACNoPermissionHelper.write(_out, _ex0);
				}
				catch (InternalException _ex1)
				{
					_out = handler.createExceptionReply();
					InternalExceptionHelper.write(_out, _ex1);
				}
				catch (IOError _ex2)
				{
					_out = handler.createExceptionReply();
					IOErrorHelper.write(_out, _ex2);
				}
				catch (BadParameter _ex3)
				{
					_out = handler.createExceptionReply();
					BadParameterHelper.write(_out, _ex3);
				}
				break;
			}
			// END LIST_SUBSCRIBE_WITH_CONTEXT_IN
			// BEGIN TAKE_SET_REQUEST_IN
			case 26 : // takeSetRequest
			{
				// One SetRequest is read with SetRequestHelper rather than the packet helper used
				// by takeSetRequests.
				SetRequest _arg0 = SetRequestHelper.read(_input);
				_out = handler.createReply();
				takeSetRequest(_arg0);
				break;
			}
			// END TAKE_SET_REQUEST_IN
			// BEGIN LIST_SET_COMPLETE_IN
			case 27 : // listSetComplete
			{
				// The packet comes first, then one context sequence. The SetResult array is
				// written only on normal return.
				SetRequest _arg0[] = SetRequestPacketHelper.read(_input);
				DataEntry _arg1[] = DataHelper.read(_input);
				_out = handler.createReply();
				SetResultListHelper.write(_out, listSetComplete(_arg0, _arg1));
				break;
			}
			// END LIST_SET_COMPLETE_IN
		}
		// END ops
		return _out;
	}

	/**
	 * Repository ids this servant reports: the Connection interface itself and the admin
	 * ConnectionAdmin interface.
	 */
	private String[] ids = { "IDL:rda/Connection:1.0",
			"IDL:admin/ConnectionAdmin:1.0", };

	/**
	 * Returns the same ids array whatever POA and object id are passed; both arguments are
	 * ignored.
	 */
	public String[] _all_interfaces(POA poa, byte[] obj_id)
	{
		return ids;
	}

}
