/*
 * Expands editor templates by translating the template text into a buffer and having the context
 * type resolve its variables against this context. The constructor presets a "user" variable from
 * the user.name system property, and canEvaluate accepts every template.
 */
package com.ibm.designer.domino.lscript.lsdoc;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.templates.Template;
import org.eclipse.jface.text.templates.TemplateBuffer;
import org.eclipse.jface.text.templates.TemplateContext;
import org.eclipse.jface.text.templates.TemplateContextType;
import org.eclipse.jface.text.templates.TemplateException;
import org.eclipse.jface.text.templates.TemplateTranslator;

public class LSTemplateContext extends TemplateContext {
	
	public LSTemplateContext(final TemplateContextType type) {
		super(type);
		
		this.setVariable("user", System.getProperty("user.name")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public boolean canEvaluate(final Template template) {
		return true;
	}

	@Override
	public TemplateBuffer evaluate(final Template template) throws BadLocationException, TemplateException {
		
		final TemplateBuffer buffer = new TemplateTranslator().translate(template);
		
		// The buffer must be translated first, because resolving fills in the variable positions
		// that translation finds.
		this.getContextType().resolve(buffer, this);
		
		return buffer;
	}
	
	
}
