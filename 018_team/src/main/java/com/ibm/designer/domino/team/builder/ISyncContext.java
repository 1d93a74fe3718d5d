package com.ibm.designer.domino.team.builder;

/**
 * Marker interface for various SyncContext types
 *
 */
public interface ISyncContext {

}
