package cern.accsoft.gui.feedback;

/**
 * How feedback is delivered: plain email or a new JIRA request.
 */
public enum FeedbackType {
	/**
	 * Send feedback by email.
	 */
	EMAIL,
	/**
	 * Submit a new request to JIRA.
	 */
	JIRA
}
