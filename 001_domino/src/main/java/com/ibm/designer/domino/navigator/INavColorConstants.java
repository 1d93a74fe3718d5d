/*
 * Keys naming the colors used by navigator headers and tree rows, with separate selected and
 * unselected values for backgrounds, foregrounds and lines.
 */
package com.ibm.designer.domino.navigator;

public interface INavColorConstants {

	public final static String HEADER_SELECTED_BG = "headSelBG"; //$NON-NLS-1$
	public final static String HEADER_SELECTED_FG = "headSelFG"; //$NON-NLS-1$
	public final static String HEADER_SELECTED_TOPLINE = "headSelTL"; //$NON-NLS-1$
	public final static String HEADER_BG = "headBG"; //$NON-NLS-1$
	public final static String HEADER_FG = "headFG"; //$NON-NLS-1$
	public final static String HEADER_TOPLINE = "headTL"; //$NON-NLS-1$
	/**
	 * The header draws two bottom lines, each with its own color key.
	 */
	public final static String HEADER_FIRSTBOTTOMLINE = "headBL1"; //$NON-NLS-1$
	public final static String HEADER_SECONDBOTTOMLINE = "headBL2"; //$NON-NLS-1$
	public final static String TREE_BG_SELECTED = "treeSelBG"; //$NON-NLS-1$
	public final static String TREE_BG = "treeBG"; //$NON-NLS-1$
	
}
