/*
 * Indexes subscription handlers in a tree keyed by one string per level, so a lookup can collect
 * every handler whose key path matches. addSubscriptionToNodes walks or creates one child per key,
 * in sorted order, down to the node at the path's length, and reuses or builds a handler there.
 * removeSubscription follows the same path, detaches the client, and prunes nodes left with no
 * children and no handlers on the way back up. findSubscribtions filters the first level with a
 * SelectorMatcher and deeper levels with per-level value arrays, collecting handlers from
 * childless nodes.
 */
package cern.cmw.rda3.impl.server.subscription.lookup;

import cern.accsoft.commons.util.Assert;
import cern.cmw.rda3.common.data.RequestContext;
import cern.cmw.rda3.impl.server.subscription.ClientSubscription;
import cern.cmw.rda3.impl.server.subscription.SubscriptionSourceHandler;
import cern.cmw.rda3.server.subscription.SubscriptionSource;
import cern.cmw.rda3.server.subscription.lookup.SelectorMatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Recursive list matcher
 */
class SubscriptionTreeNode implements Comparable<SubscriptionTreeNode> {

	/**
	 * Kept in ascending order of value by the sort in addSubscriptionToNodes, which the
	 * forward-only scan in findSubscribtions depends on.
	 */
	private final List<SubscriptionTreeNode> childern;
	/**
	 * Handlers stored at this node; lookups and removals read them only while the node has no
	 * children.
	 */
	private final List<SubscriptionSourceHandler> subscriptionList;

	private final String value;
	/**
	 * Index into the key hierarchy that selects this node's children; a child is always created
	 * with its parent's level plus one.
	 */
	private final int level;

	SubscriptionTreeNode(String value, int level) {

		childern = new ArrayList<>();
		subscriptionList = new ArrayList<>();

		Assert.notNull(value);
		this.value = value;
		this.level = level;
	}

	/**
	 * Children of this node are filtered by the matcher rather than by keyHierarchy; a null
	 * matcher yields nothing.
	 */
	public void findSubscribtions(List<SubscriptionSource> result, SelectorMatcher selectorMatcher,
			List<String[]> keyHierarchy) {
		if (selectorMatcher != null) {
			for (SubscriptionTreeNode child : childern) {
				if (selectorMatcher.matches(child.value)) {
					child.findSubscribtions(result, keyHierarchy);
				}
			}
		}
	}

	/**
	 * Gives everything under a childless node or under an empty keyHierarchy; otherwise entry
	 * level of keyHierarchy picks the children to descend into.
	 */
	private void findSubscribtions(List<SubscriptionSource> result, List<String[]> keyHierarchy) {

		if (isLeaf()) {
			result.addAll(subscriptionList);
		} else {
			if (keyHierarchy.isEmpty()) {
				result.addAll(getAllSubscription());
			} else if (keyHierarchy.get(level) == null) {
				// A null slot filters nothing at this level.
				for (SubscriptionTreeNode child : childern) {
					child.findSubscribtions(result, keyHierarchy);
				}
			} else {

				// Each lookup value is searched only from just after the last matched child, so
				// values are expected in the children's ascending order: children [a,b,c] with
				// values [c,a] visit only c, and values [b,b] visit b once.
				int startPosition = 0;

				// descend into every child matching one of the lookup values of this level
				for (String lookUpValue : keyHierarchy.get(level)) {

					for (int i = startPosition; i < childern.size(); i++) {

						if (lookUpValue.equals(childern.get(i).value)) {
							childern.get(i).findSubscribtions(result, keyHierarchy);
							startPosition = i + 1;
						}

					}

				}
			}
		}

	}

	/**
	 * Returns the handler found for the client's device, property and context, even if it was
	 * dropped from its node, or null when the path or handler is absent.
	 */
	public SubscriptionSourceHandler removeSubscription(ClientSubscription subscription, List<String> keyHierarchy) {

		SubscriptionSourceHandler returnValue = null;

		if (isLeaf()) {
			returnValue = removeClientSubscriptionFromList(subscription);

		} else if (keyHierarchy.size() > level) {

			for (SubscriptionTreeNode child : childern) {
				if (child.value.equals(keyHierarchy.get(level))) {

					returnValue = child.removeSubscription(subscription, keyHierarchy);

					// Prunes the child once its subtree holds nothing, so empty branches do not
					// linger after the last client leaves.
					if (child.isEmpty()) {
						childern.remove(child);
					}

					break;
				}

			}
		}

		return returnValue;

	}

	/**
	 * A node whose level equals the hierarchy size is the terminal node; e.g. keys [a,b] from a
	 * level-0 node end at the level-2 node for b.
	 */
	public SubscriptionSourceHandler addSubscriptionToNodes(ClientSubscription clientSubscription,
			List<String> keyHierarchy, SubscriptionSourceBuilder subscriptionSourceBuilder) {

		SubscriptionSourceHandler returnSubscriptionSource;

		// Check level
		if (keyHierarchy.size() == level) {
			returnSubscriptionSource = addRequestToList(clientSubscription, subscriptionSourceBuilder);
		} else {

			SubscriptionTreeNode nextNode = searchForChild(keyHierarchy.get(level));
			if (nextNode == null) {

				nextNode = new SubscriptionTreeNode(keyHierarchy.get(level), level + 1);
				childern.add(nextNode);
				// Re-sorts after every insertion so children stay ordered by value.
				Collections.sort(childern);
			}

			returnSubscriptionSource = nextNode.addSubscriptionToNodes(clientSubscription, keyHierarchy,
					subscriptionSourceBuilder);

		}

		return returnSubscriptionSource;
	}

	private SubscriptionTreeNode searchForChild(String nextLevelValue) {

		for (int i = 0; i < childern.size(); i++) {
			if (childern.get(i).value.equals(nextLevelValue)) {
				return childern.get(i);
			}
		}

		return null;
	}

	private SubscriptionSourceHandler addRequestToList(ClientSubscription clientSubscription,
			SubscriptionSourceBuilder subscriptionSourceBuilder) {

		for (SubscriptionSourceHandler subscriptionSource : subscriptionList) {

			// Handlers are shared by device, property and context, with null contexts equal only
			// to each other; otherwise the builder creates a new handler.
			if (subscriptionSource.getDeviceName().equals(clientSubscription.getDeviceName())
					&& subscriptionSource.getPropertyName().equals(clientSubscription.getPropertyName())
					&& compare(subscriptionSource.getContext(), clientSubscription.getContext())) {
				subscriptionSource.addSubscription(clientSubscription);
				return subscriptionSource;
			}
		}

		SubscriptionSourceHandler subscriptionSource = subscriptionSourceBuilder.build(clientSubscription);

		subscriptionList.add(subscriptionSource);
		return subscriptionSource;
	}

	private SubscriptionSourceHandler removeClientSubscriptionFromList(ClientSubscription clientSubscription) {

		for (SubscriptionSourceHandler subscriptionSource : subscriptionList) {

			if (subscriptionSource.getDeviceName().equals(clientSubscription.getDeviceName())
					&& subscriptionSource.getPropertyName().equals(clientSubscription.getPropertyName())
					&& compare(subscriptionSource.getContext(), clientSubscription.getContext())) {
				// When the handler reports true from removeSubscription, it is dropped from this
				// node.
				if (subscriptionSource.removeSubscription(clientSubscription)) {
					subscriptionList.remove(subscriptionSource);
				}
				return subscriptionSource;

			}
		}

		return null;

	}

	private List<SubscriptionSource> getAllSubscription() {

		List<SubscriptionSource> list = new ArrayList<>();

		if (isLeaf()) {
			list.addAll(subscriptionList);
		} else {
			// collect all
			for (SubscriptionTreeNode nextNode : childern) {
				list.addAll(nextNode.getAllSubscription());
			}
		}

		return list;

	}

	private boolean isEmpty() {
		return childern.isEmpty() && subscriptionList.isEmpty();
	}

	private boolean isLeaf() {
		return childern.isEmpty();
	}

	private static boolean compare(RequestContext ctx1, RequestContext ctx2) {
		if (ctx1 == null) {
			return ctx2 == null;
		}
		return ctx1.equals(ctx2);
	}

	/**
	 * Orders nodes by value alone, the order used to sort children.
	 */
	@Override
	public int compareTo(SubscriptionTreeNode anotherInstance) {

		return value.compareTo(anotherInstance.value);

	}

}
