/*
 * Exposes ScriptTextHover through Eclipse's information-provider interfaces, so hover
 * documentation can also appear in an information presenter. Each provider makes one resizable
 * hover for its editor. Region lookup, plain and rich information and the control creator are all
 * passed to it.
 */
package com.ibm.designer.domino.lscript.editor.contentAssist;

import com.ibm.commons.util.StringUtil;

import org.eclipse.jface.text.IInformationControlCreator;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.information.IInformationProvider;
import org.eclipse.jface.text.information.IInformationProviderExtension;
import org.eclipse.jface.text.information.IInformationProviderExtension2;
import org.eclipse.ui.texteditor.ITextEditor;

public class LSInformationProvider implements IInformationProvider, 
                                       IInformationProviderExtension, 
                                       IInformationProviderExtension2 
{
	private ScriptTextHover textHover;
	
	public LSInformationProvider(ITextEditor textEditor) 
	{
        textHover = new ScriptTextHover(textEditor);
        textHover.setResizable(true);
	}
    
    public String getInformation(ITextViewer textViewer, IRegion subject) 
    {
    	// An empty hover string is turned into null, so the provider reports no information and
    	// not blank text.
    	String info = textHover.getHoverInfo(textViewer, subject);
        if (StringUtil.isNotEmpty(info))
        	return info;
            
        return null;
    } 
 
    public IRegion getSubject(ITextViewer textViewer, int offset) 
    {
    	// The subject region is the one the hover would use at this offset.
    	return textHover.getHoverRegion(textViewer, offset);
    }

    public Object getInformation2(ITextViewer textViewer, IRegion subject) 
    {
        return textHover.getHoverInfo2(textViewer, subject);
    }

    public IInformationControlCreator getInformationPresenterControlCreator() 
    {
        return textHover.getHoverControlCreator();
    }     
}
