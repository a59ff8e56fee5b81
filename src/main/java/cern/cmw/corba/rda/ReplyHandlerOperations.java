package cern.cmw.corba.rda;

/**
 * Four callback operations shared by the skeleton and the tie delegate. Three accept the reply
 * forms Reply, ReplyPacket and ReplyPacketComposite, and one receives a server name on shutdown.
 */
public interface ReplyHandlerOperations {
	abstract public void handleReply(Reply rep);

	abstract public void handleReplyPacket(ReplyPacket rep);

	abstract public void handleReplyPacketComposite(ReplyPacketComposite rep);

	abstract public void handleServerShutdown(String serverName);

}
