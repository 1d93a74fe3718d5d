package com.ibm.designer.domino.javascript.serverExtension;

import com.ibm.designer.domino.javascript.ResourceHandler;
import com.ibm.designer.domino.scripting.internal.jscript.FBCodeCompletion;
import com.ibm.designer.domino.scripting.internal.jscript.IHelpCallBack;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.Vector;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.TextPresentation;
import org.eclipse.jface.text.contentassist.ContextInformation;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.text.contentassist.IContextInformationPresenter;
import org.eclipse.jface.text.contentassist.IContextInformationValidator;

public class ContentAssistProcessor implements IContentAssistProcessor {

	protected IHelpCallBack helpCallBack;

	private boolean isServerEvent;

	private final String ignoreList = "WorkplaceBase()";

	private Object errorMessage;

	private boolean useDefault;

	private IContentAssistProcessor[] processors;

	// Character which triggers auto completion proposals
	char[] chArray = { '.' };
	
	/**
	 * Flag to determine, if the code completion is running in XPages
	 * Some functionality need to be different...
	 */
	private boolean xpagesEditor = false;

	/**
	 * No param constructor
	 */
	public ContentAssistProcessor() {
		super();
	}

	/**
	 * Constructor with boolean parameter, to determine if it is running in a XPages editor
	 * @param isXPagesEditor
	 */
	public ContentAssistProcessor(boolean isXPagesEditor) {
		super();
		this.xpagesEditor = isXPagesEditor;
	}

	/**
	 * Sets the helpCallback
	 * 
	 * @param helpCallback
	 * 
	 */
	public void setHelpCallBack(IHelpCallBack helpCallback) {
		helpCallBack = helpCallback;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.text.contentassist.IContentAssistProcessor#computeCompletionProposals(org.eclipse.jface.text.ITextViewer,
	 *      int)
	 */
	public ICompletionProposal[] computeCompletionProposals(ITextViewer viewer, int offset) {

		IDocument document = viewer.getDocument();
		// The whole document text is analyzed, not just the current line.
		return computeCompletionProposals(document.get(), offset, -1);
	}

	/**
	 * Compute completions with code snippet and offset
	 * 
	 * @param codeSnippet
	 *            The snippet from the scripting editor with the code
	 * @param offset
	 *            The cursor position
	 * @param completionOption
	 *            Determine if the "script library" is needed as context.
	 * @return List with proposed completions
	 */
	public ICompletionProposal[] computeCompletionProposals(String codeSnippet, int offset, int completionOption) {
		boolean useDefaultVal = true;

		if (useDefaultVal) {

			if (helpCallBack == null) {
				// With no callback set, this borrows the one from the first processor in
				// processors. It fails if processors was never set or its first element is not a
				// ContentAssistProcessor.
				helpCallBack = ((ContentAssistProcessor) processors[0]).getHelpCallback();
			}
			FBCodeCompletion completion = new FBCodeCompletion(codeSnippet, helpCallBack);

			final boolean copyOnly = false;
			errorMessage = null;

			completion.analyze(offset, copyOnly);
			// get the start string...

			String startString = completion.getStartString();
			String startString1 = completion.getExpressionAndStartString();
			// A null result means nothing can be completed at this offset. The caller gets null,
			// not an empty array.
			if (startString1 == null)
				return null;

			// get the custom proposal list vector..

			Vector vector = new Vector();

			// check onc instead of in the loop...
			if (!copyOnly) {

				// get the proposal list vector...
				Vector vector1 = completion.getProposalsVector(startString, offset, true, this.xpagesEditor, completionOption);
				if (null != vector1)
					vector.addAll(vector1);

			}

			Enumeration enumeration = vector.elements();
			Object completionproposal = null;
			// The TreeMap is keyed by the lowercased display string. Proposals differing only in
			// case collapse into one entry, and the last one added wins. Iteration yields them in
			// sorted key order.
			SortedMap sortedMap = new TreeMap();
			int size = vector.size();

			for (int count = 0; count < size; count++) {

				ICompletionProposal serverFBCompletionProposal = (ICompletionProposal) enumeration.nextElement();

				// proposals are sorted case-insensitively by their display string
				String displayString = serverFBCompletionProposal.getDisplayString().toLowerCase();

				// Proposals starting with "@" are listed only when the typed start string itself
				// begins with "@". Otherwise they are dropped, along with the single ignoreList
				// entry.
				if (startString.startsWith("@")) {
					sortedMap.put(displayString, serverFBCompletionProposal);
				} else {
					if (!(serverFBCompletionProposal.getDisplayString().startsWith("@"))) {
						// ignoreList is one exact, case-sensitive display string, not a list.
						if (!serverFBCompletionProposal.getDisplayString().equals(ignoreList))

							sortedMap.put(displayString, serverFBCompletionProposal);
					}
				}
			}

			// construct the proposal list...

			ICompletionProposal[] completionproposal3 = new ICompletionProposal[sortedMap.values().size()];
			Iterator iterator = sortedMap.values().iterator();
			int counter = 0;
			while (iterator.hasNext()) {
				completionproposal3[counter++] = (ICompletionProposal) iterator.next();
			}
			return completionproposal3;
		}
		return null;
	}

	/**
	 * Returns the help Callback
	 * 
	 * @return The HelpCallBack
	 */
	private IHelpCallBack getHelpCallback() {
		return helpCallBack;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.text.contentassist.IContentAssistProcessor#computeContextInformation(org.eclipse.jface.text.ITextViewer,
	 *      int)
	 */
	public IContextInformation[] computeContextInformation(ITextViewer viewer, int offset) {

		if (helpCallBack == null) {
			helpCallBack = ((ContentAssistProcessor) processors[0]).getHelpCallback();
		}

		IDocument document = viewer.getDocument();
		boolean isNewLine = false;
		int lineLength = 0;

		// If the offset is bad, lineLength stays 0, so the check below makes the method return
		// null.
		try {
			document.getLineInformationOfOffset(offset);
			int line = document.getLineOfOffset(offset);
			lineLength = document.getLineLength(line);
		} catch (BadLocationException e) {
			e.printStackTrace();
		}

		String code = viewer.getDocument().get();

		char[] codeAsSeparateChars = code.toCharArray();
		// The scan for '(' runs backward from the cursor, and
		// stops after at most lineLength characters. offset moves back by the same count. Example:
		// for "x = foo(ab" with offset 10 and lineLength 10, it stops at index 7, offset becomes 8
		// and then 7, and the snippet is "x = foo".
		int fctLocation = offset;

		// For fast reaction, we do nothing,
		// except the position is on the current line!
		if (fctLocation > 0) {
			fctLocation--;
			while (fctLocation >= 0 && lineLength > 0 && codeAsSeparateChars[fctLocation] != '(') {
				fctLocation--;
				offset--;
				lineLength--;
			}
		}
		// we have found the position of the additional code snippet
		// to pass to the FBCodeCompletion object
		offset--;

		// This returns null when no '(' was found within the line, when '(' is at index 0, or when
		// the offset would fall to 0 or below.
		if (fctLocation > 0 && offset > 0 && lineLength > 0) {
			String codeSnippet = code.substring(0, fctLocation);

			FBCodeCompletion codeCompletion = new FBCodeCompletion(codeSnippet, helpCallBack);

			final boolean fDocSelectionDialog = false;

			codeCompletion.analyze(offset, fDocSelectionDialog);
			String startString = codeCompletion.getStartString();

			String codeSnippetAndStartString = codeCompletion.getExpressionAndStartString();

			if (codeSnippetAndStartString == null)
				return null;

			// get the custom proposal list vector..

			Vector vector = new Vector();

			// check onc instead of in the loop...
			if (!fDocSelectionDialog) {

				// get the proposal list vector...
				Vector contextHelpVector = codeCompletion.getContextVector(startString, offset);

				if (null != contextHelpVector) {
					vector.addAll(contextHelpVector);
				}
			}

			Object[] ret_Object = vector.toArray();

			int tinyIndex = -1;
			int bigIndex = -1;
			int nrOfContextElements = 0;
			String[] bufferText = new String[ret_Object.length];

			// Each context entry is cast to String. Only the text between its first "(" and first
			// ")" is kept, and only if non-empty, so "f()" yields no hint.
			for (int i = 0; i < ret_Object.length; i++) {
				// We just want the content between the parentheses
				// we need to work on the string representation of the context help
				bigIndex = ((String) ret_Object[i]).indexOf("(");
				tinyIndex = ((String) ret_Object[i]).indexOf(")");
				if ((tinyIndex - bigIndex) > 1) {
					bufferText[nrOfContextElements] = ((String) ret_Object[i]).substring(bigIndex + 1, tinyIndex);
					nrOfContextElements++;
				}
			}

			// bufferText may hold unused trailing slots. Only the first nrOfContextElements are
			// copied.
			ContextInformation[] infos = new ContextInformation[nrOfContextElements];

			for (int i = 0; i < nrOfContextElements; i++) {
				// The same text serves as both the display string and the information string.
				infos[i] = new ContextInformation(bufferText[i], bufferText[i]);
			}

			return (IContextInformation[]) infos;
		}
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.text.contentassist.IContentAssistProcessor#getCompletionProposalAutoActivationCharacters()
	 */
	public char[] getCompletionProposalAutoActivationCharacters() {

		return chArray;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.text.contentassist.IContentAssistProcessor#getContextInformationAutoActivationCharacters()
	 */
	public char[] getContextInformationAutoActivationCharacters() {
		// There are no context auto-activation characters, so hints appear only on explicit
		// request.
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.text.contentassist.IContentAssistProcessor#getContextInformationValidator()
	 */
	public IContextInformationValidator getContextInformationValidator() {

		// This validator never closes the hint, because every offset is valid.
		IContextInformationValidator myValidator = new IContextInformationValidator() {

			public void install(IContextInformation info, ITextViewer viewer, int offset) {

			}

			public boolean isContextInformationValid(int offset) {

				return true;
			}
		};

		return myValidator;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.text.contentassist.IContentAssistProcessor#getErrorMessage()
	 */
	public String getErrorMessage() {
		return ResourceHandler.getString("ContentAssistProcessor.ErrorMessage");
	}

	/**
	 * Sets the flag to determine if this file contains serverside code
	 * 
	 * @param isServer
	 */
	public void isServerEvent(boolean isServer) {
		isServerEvent = isServer;

	}

	/**
	 * @param val
	 *            The value to set the boolean useDefault
	 */
	protected void useDefault(boolean val) {
		useDefault = val;
	}

	public void callUseDefault(boolean val) {
		useDefault(val);
	}

	protected void setContentAssistProcessors(IContentAssistProcessor[] val) {
		processors = val;
	}

	public void callsetContentAssisProcessors(IContentAssistProcessor[] val) {
		setContentAssistProcessors(val);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * Simple content assist tip closer. The tip is valid in a range of 5 characters around its popup location.
	 */
	protected static class Validator implements IContextInformationValidator, IContextInformationPresenter {

		protected int fInstallOffset;

		/*
		 * @see IContextInformationValidator#isContextInformationValid(int)
		 */
		public boolean isContextInformationValid(int offset) {
			if (Math.abs(fInstallOffset - offset) < 5)
				return true;

			return false;
		}

		/*
		 * @see IContextInformationValidator#install(IContextInformation, ITextViewer, int)
		 */
		public void install(IContextInformation info, ITextViewer viewer, int offset) {
			fInstallOffset = offset;
		}

		/*
		 * @see org.eclipse.jface.text.contentassist.IContextInformationPresenter#updatePresentation(int, TextPresentation)
		 */
		public boolean updatePresentation(int documentPosition, TextPresentation presentation) {
			// Returning false leaves the presentation unstyled.
			return false;
		}
	}

	/**
	 * set the auto-completion characters
	 * 
	 * @param chars
	 *            The characters used for auto-completion
	 */
	public void setAutoCompletionCharacters(char[] chars) {
		// The given array is stored as is, so later changes to it alter the triggers. Null
		// restores the default '.'.
		if (chars != null) {
			chArray = chars;
		} else {
			chArray = (new char[] { '.' });
		}
	}
}
