package com.ibm.designer.runtime.directory.ex;

import java.io.Serializable;

/**
 * The people tag data a directory holds for a user; directories without people tags return null.
 */
public class PeopleTagData implements Serializable {
    private static final long serialVersionUID = 1L;
}
