/*
 * Converts a RemoteHostInfo to a String and back; deserialize declares RdaException for strings it
 * rejects.
 */
package cern.cmw.rda3.common.info;

import cern.cmw.rda3.common.exception.RdaException;

/**
 * Serializes / deserializes a RemoteHostInfo.
 */
public interface RemoteHostInfoSerializer {
    String serialize(RemoteHostInfo remoteHostInfo);

    RemoteHostInfo deserialize(String remoteHostInfoString) throws RdaException;
}
