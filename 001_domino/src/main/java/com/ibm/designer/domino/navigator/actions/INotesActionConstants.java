/*
 * Defines the string ids of the Notes navigator actions, each formed from the actions package name
 * plus a short suffix, and all nineteen values are distinct. As interface fields they are
 * implicitly public, static and final. Because they are constant strings, their values are copied
 * into each class that compiles against them.
 */
package com.ibm.designer.domino.navigator.actions;

/**
 * Ids of the Notes navigator actions.
 */
public interface INotesActionConstants {
	/**
	 * Like the APP_SIGN and PROHIBIT_FLAG constants, this name lacks the _ID suffix but holds an
	 * action id all the same.
	 */
	public final String NOTES_ACTION_APPPROP = "com.ibm.designer.domino.navigator.actions.appprop";
	public final String NOTES_ACTION_ACL_ID = "com.ibm.designer.domino.navigator.actions.openacl";
	public final String NOTES_ACTION_MAKE_AVAILABLE_OFFLINE_ID = "com.ibm.designer.domino.navigator.actions.makeoffline";
	public final String NOTES_ACTION_REFRESH_DESIGN_ID = "com.ibm.designer.domino.navigator.actions.refreshdesign";
	public final String NOTES_ACTION_REPLACE_DESIGN_ID = "com.ibm.designer.domino.navigator.actions.replacedesign";
	public final String NOTES_ACTION_DESIGN_SYPNOPSIS_ID = "com.ibm.designer.domino.navigator.actions.designsynopsis";
	public final String NOTES_ACTION_NEW_COPY_ID = "com.ibm.designer.domino.navigator.actions.newcopy";
	public final String NOTES_ACTION_PUBLISH_ID = "com.ibm.designer.domino.navigator.actions.publish";
	/**
	 * The constant name is spelled differently from its value suffix, which is archive.
	 */
	public final String NOTES_ACTION_ARCHIEVE_ID = "com.ibm.designer.domino.navigator.actions.archive";
	public final String NOTES_ACTION_REPLICATE_ID = "com.ibm.designer.domino.navigator.actions.replicate";
	public final String NOTES_ACTION_REPLICATION_OPTIONS_ID = "com.ibm.designer.domino.navigator.actions.reploptions";
	public final String NOTES_ACTION_REPLICATION_HISTORY_ID = "com.ibm.designer.domino.navigator.actions.replhistory";
	public final String NOTES_ACTION_REPLICATION_SCHEDULE_ID = "com.ibm.designer.domino.navigator.actions.replschedule";
	public final String NOTES_ACTION_NEW_REPLICA_ID = "com.ibm.designer.domino.navigator.actions.newreplica";
	public final String NOTES_ACTION_FIND_REPLICA_ID = "com.ibm.designer.domino.navigator.actions.findreplica";
	/**
	 * Delete and remove are separate actions with different ids.
	 */
	public final String NOTES_ACTION_APP_DELETE_ID = "com.ibm.designer.domino.navigator.actions.delete";
	public final String NOTES_ACTION_APP_REMOVE_ID = "com.ibm.designer.domino.navigator.actions.remove";
	public final String NOTES_ACTION_APP_SIGN = "com.ibm.designer.domino.navigator.actions.appsign";
	public final String NOTES_ACTION_PROHIBIT_FLAG =  "com.ibm.designer.domino.navigator.actions.prohibitset";
}
