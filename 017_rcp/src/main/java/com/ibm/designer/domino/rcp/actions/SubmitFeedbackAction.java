package com.ibm.designer.domino.rcp.actions;

public class SubmitFeedbackAction extends LaunchURLAction {
    @Override
	public String getURL() {
        // Launch action whose target is LaunchURLAction.HELP_NOTES_FEEDBACK_URL, opened
        // externally.
        return LaunchURLAction.HELP_NOTES_FEEDBACK_URL;
    }
}
