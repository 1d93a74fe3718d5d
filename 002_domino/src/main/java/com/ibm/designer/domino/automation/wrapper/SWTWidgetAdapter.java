/*
 * Base adapter for SWT widgets, shared by the control and tab adapters. It builds a readable tree
 * label from a widget's class, id and visible text, and it produces id-based generation data. The
 * id is read from widget data under a fixed key. When the id is present it gives the best
 * generation mode and accessor names derived from it, and subclasses fall back to text-based data
 * only when this yields null.
 */
package com.ibm.designer.domino.automation.wrapper;

import com.ibm.designer.domino.automation.CodeGenerator;
import com.ibm.designer.domino.automation.ControlAdapter;
import com.ibm.designer.domino.automation.JavaStringBuffer;

import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;

/**
 * Adapter for generic SWT controls
 */
public abstract class SWTWidgetAdapter extends ControlAdapter {
	// fields specific to com.ibm.commons.swt 
	private static final String CONTROL_ID = "com.ibm.commons.swt.id"; 
	
	public SWTWidgetAdapter() {
	}

	@Override
	public String getLabel(Object element) {
		if(element instanceof Widget) {
			return getControlLabel((Widget)element);
		}
		// Elements that are not widgets get a fixed placeholder label.
		return "???";
	}
	
	protected static String getControlLabel(Widget comp) {
		String text = getControlComment(comp);
		String clazz = comp.getClass().getSimpleName();
		String clazzName = getClassName(comp);
		String id = getControlId(comp);
		// The label starts with the simple class name and can add the id, the visible text and the
		// full class name, for example a Button with id ok and text OK becomes Button (id=ok): OK
		// :: org.eclipse.swt.widgets.Button.
		if(id!=null && id.length()>0){
			clazz += " (id="+id+")"; 
		}
		if(text!=null && text.length()>0) {
			// Text longer than 64 characters is cut to its first 64 plus an ellipsis, so a
			// 100-character title becomes 67 characters.
			if(text.length()>64) {
				text = text.substring(0,64)+"..."; 
			}
			clazz += ": "+text;			
		}
		
		if( clazzName != null && clazzName.length()>0) {
			clazz += " :: " + clazzName; 
		}
		return clazz;
	}
	
	protected static String getControlComment(Widget comp) {
		if(comp instanceof Shell) {
			return ((Shell)comp).getText();
		}
		if(comp instanceof Button) {
			return ((Button)comp).getText();
		}
		if(comp instanceof Text) {
			return ((Text)comp).getText();
		}
		if(comp instanceof Label) {
			return ((Label)comp).getText();
		}
		// A folder is described by its tab titles joined with commas, for example
		// General,Advanced, and a folder without items gives an empty string.
		if(comp instanceof TabFolder) {
			TabItem items[] = ((TabFolder)comp).getItems();
			StringBuilder sb = new StringBuilder();
			if(items!=null) {
				for(int i=0; i<items.length; i++) {
					if(i>0) {
						sb.append(",");
					}
					sb.append(items[i].getText());
				}						
			}
			return sb.toString();
		}
		if(comp instanceof TabItem) {
			return ((TabItem)comp).getText();
		}
		if(comp instanceof CTabFolder) {
			CTabItem items[] = ((CTabFolder)comp).getItems();
			StringBuilder sb = new StringBuilder();
			if(items!=null) {
				for(int i=0; i<items.length; i++) {
					if(i>0) {
						sb.append(",");
					}
					sb.append(items[i].getText());
				}						
			}
			return sb.toString();
		}
		if(comp instanceof CTabItem) {
			return ((CTabItem)comp).getText();
		}
		// Other widgets have no text to show, and getControlLabel then leaves out the text part.
		return null;	
	}

	protected static String getClassName(Widget comp) {
			if(comp!=null) {
				return comp.getClass().getName();
			}
		return null;	
	}

	
	
	@Override
	public int getGenerationMode(Object element) {
		if(element instanceof Widget) {
			String id = getControlId((Widget)element);
			// Any widget without an id gets GENERATION_NONE here, and SWTControlAdapter can raise
			// that for text-labelled controls.
			if(!isEmpty(id)) {
				// identified by id
				return GENERATION_BEST;
			}
		}
		return GENERATION_NONE;
	}
	@Override
	public boolean shouldGenerateChildren(Object element) {
		// By default only composites are traversed further, and the tab item adapters widen this
		// to their own item types.
		return element instanceof Composite;
	}
	@Override
	public GenerationData getGenerationData(Object element) {
		if(element instanceof Widget) {
			Widget widget = (Widget)element;
			String id = getControlId((Widget)element);
			if(!isEmpty(id)) {
				GenerationData generationData = new GenerationData();
				generationData.accessor = generateAccessorNameFromId(widget, id);
				generationData.functionName = generateAccessorFunctionFromId(widget,id); 
				generationData.identifier = new String[]  { "id", id };		
				return generationData;			
			}
		}
		return null;
	}	
	private String generateAccessorFunctionFromId(Widget widget, String id) {
		String type = CodeGenerator.getControlTypeName(widget);
		return JavaStringBuffer.format("find{0}ById(\"{1}\")",type,id);		
	}
	/**
	 * Id-based names put the id before the class name, while generateAccessorNameFromText puts the
	 * class name first.
	 */
	private String generateAccessorNameFromId(Widget widget, String id) {
		String name = toIdentifier(id);						
		String type = widget.getClass().getSimpleName();
		String accessor =  JavaStringBuffer.format("get{0}{1}",name,type);  
		return accessor;
	}
	protected String generateAccessorNameFromText(Control widget, String id) {
		String name = toIdentifier(id);						
		String type = widget.getClass().getSimpleName();
		String accessor =  JavaStringBuffer.format("get{0}{1}",type,name);  
		return accessor;
	}
	protected String generateAccessorFunctionFromText(Control widget, String id) {
		String type = CodeGenerator.getControlTypeName(widget);
		// A null or empty text gives a type-only lookup with no property argument, which is the
		// form used for PropLayout and Tree.
		if(id !=null && id.length()>0) {
			return JavaStringBuffer.format("find{0}ByProperty(\"text\", \"{1}\")",type,id);
		}
		return JavaStringBuffer.format("find{0}()" ,type);
	}


	// com.ibm.commons.swt support	
	public static String getControlId(Widget comp) {
		// comp must not be null, and the value stored under CONTROL_ID must be a String or the
		// cast throws.
		return (String)comp.getData(CONTROL_ID);
	}	
}
