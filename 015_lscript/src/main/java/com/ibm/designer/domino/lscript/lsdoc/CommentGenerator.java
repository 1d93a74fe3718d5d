package com.ibm.designer.domino.lscript.lsdoc;

import static com.ibm.designer.domino.constants.log.DesignerLoggerAdapter.LS_EDITOR_LOG;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.lscript.ResourceHandler;
import com.ibm.designer.domino.lscript.editor.LSEditor;
import com.ibm.designer.domino.lscript.editor.contentAssist.LSCommentTemplateContext;
import com.ibm.designer.domino.lscript.editor.textManager.Constants.SectionType;
import com.ibm.designer.domino.lscript.preferences.LSCommentTemplatesPreferencePage;
import com.ibm.designer.domino.lscript.utils.Util;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.templates.Template;
import org.eclipse.jface.text.templates.TemplateBuffer;
import org.eclipse.jface.text.templates.TemplateContext;
import org.eclipse.jface.text.templates.TemplateContextType;
import org.eclipse.jface.text.templates.TemplateException;

/**
 * Wraps the template engine and provides methods for generating fully populated
 * comments using templates and a user-supplied context
 *
 */
public class CommentGenerator {
	/**
	 * Context id for variable resolution in a TemplateBuffer
	 */
	private static final String LS_CONTEXT_ID = "LSContextId";
		
	/**
	 * The default comment templates, for library and non-library members
	 */
	private static final String _defaultTemplate = "%REM\n\t${element_type} ${element_name}\n\tDescription: Comments for ${element_type}\n%END REM\n";
	private static final String _defaultDETemplate = "%REM\n\t${designelement_type} ${designelement_name}\n\tCreated ${date} by ${author}\n\tDescription: Comments for ${designelement_type}\n%END REM\n";
	
	/**
	 * Cached Notes username of current user
	 */
	private static String _notesUserName = "";
	
	/**
	 * Hashtable of <String,TemplateVariable>
	 */
	private static HashMap<String,TemplateVariable> _variableDescriptions;

	static {
		// The map must exist before any lookup, so it is built once when the class loads; calling
		// the initializer again replaces it and drops entries added since through addVariable.
		initializeVariableDescriptionHashmap();
	}
	
	/**
	 * Wrapper class for templates
	 */
	public static class TemplateVariable {		
		public String tag;
		public String description;
		public String sampleValue;
		
		public TemplateVariable(String t, String d, String s) {
			tag = t;
			description = d;
			sampleValue = s;
		}
	}
	
	/**
	 * getTemplateVariableList reads every String field of this class by reflection, so any String
	 * field added here becomes an offered variable name.
	 */
	public static class Variables {
		//--Variables that apply to the database of the designelement containing the code to comment
		public static String V_DB_NAME = "db_name";
		public static String V_DB_TITLE = "db_title";
				
		//--Variables that apply only to the designelement containing the code (not the individual member)
		public static String V_DE_NAME = "designelement_name";		
		public static String V_DE_TYPE = "designelement_type";	
		
		//--Variables that are independent of any context
		public static String V_DATE = "date";
		public static String V_TIME = "time";				
		public static String V_USER = "user";
		public static String V_AUTHOR = "author";
		public static String V_YEAR = "year";
				
		//--Variables pertaining to the member that's being created		
		public static String V_MEMBER_NAME = "element_name";
		public static String V_MEMBER_RETURNTYPE = "element_returntype";
		public static String V_MEMBER_TYPE = "element_type";			
		
	}
	
	/**
	 * Initializes hashmap of variable to descriptions
	 * 
	 * @return true if successful
	 * 
	 */
	public static boolean initializeVariableDescriptionHashmap() {
		_variableDescriptions = new HashMap<String,TemplateVariable>(20);
		
		addVariable(Variables.V_DB_NAME, 
				ResourceHandler.getString("CommentGenerator.Thenameofthenotesdatabasethatthec"),  //$NON-NLS-1$
				"mydoclib.nsf"); //$NON-NLS-1$
		
		addVariable(Variables.V_DB_TITLE, 
				ResourceHandler.getString("CommentGenerator.Thetitleofthenotesdatabasethatthe"),  //$NON-NLS-1$
				"My Document Library"); //$NON-NLS-1$
		
		addVariable(Variables.V_DE_NAME, 
				ResourceHandler.getString("CommentGenerator.Thenameofthedesignelementthecodee"),  //$NON-NLS-1$
				"MyAgent"); //$NON-NLS-1$
		
		addVariable(Variables.V_DE_TYPE, 
				ResourceHandler.getString("CommentGenerator.Thetypeofthedesignelementthecodee"),  //$NON-NLS-1$
				"Agent"); //$NON-NLS-1$
		
		addVariable(Variables.V_YEAR, 
				ResourceHandler.getString("CommentGenerator.Theyearthecodeelementiscreated"),  //$NON-NLS-1$
				"2009"); //$NON-NLS-1$
		
		addVariable(Variables.V_DATE, 
				ResourceHandler.getString("CommentGenerator.Thedatethecodeelementiscreated"),  //$NON-NLS-1$
				"Mar. 12th"); //$NON-NLS-1$
		
		addVariable(Variables.V_TIME,
				ResourceHandler.getString("CommentGenerator.Thetimethecodeelementiscreated"), //$NON-NLS-1$
				"5pm"); //$NON-NLS-1$
				
		addVariable(Variables.V_USER, 
				ResourceHandler.getString("CommentGenerator.Thesystemusernamethatcreatestheco"),  //$NON-NLS-1$
				"Admin"); //$NON-NLS-1$
		
		addVariable(Variables.V_AUTHOR, 
				ResourceHandler.getString("CommentGenerator.TheNotesusernamethatcreatesthecod"),  //$NON-NLS-1$
				"Administrator/Organization/Company"); //$NON-NLS-1$
						
		addVariable(Variables.V_MEMBER_NAME, 
				ResourceHandler.getString("CommentGenerator.Thenameofthecodeelementtocreate"),  //$NON-NLS-1$
				"MyFunction"); //$NON-NLS-1$

		addVariable(Variables.V_MEMBER_RETURNTYPE, 
				ResourceHandler.getString("CommentGenerator.Thereturntypeofthecodeelementtocr"),  //$NON-NLS-1$
				"Integer"); //$NON-NLS-1$

		addVariable(Variables.V_MEMBER_TYPE, 
				ResourceHandler.getString("CommentGenerator.Thetypeofcodeelementtocreate"),  //$NON-NLS-1$
				"Function"); //$NON-NLS-1$								
		
		return true;
	}
	
	/**
	 * Helper method to create the template context
	 * 
	 * @param ctx The code tooling context containing the info needed to populate the variables
	 * @return the populated template context
	 */
	public static TemplateContext getTemplateContext(LSCommentTemplateContext ctx) {
		// This context type id must equal LS_CONTEXT_ID as passed to the Template in
		// generateCommentWithException.
		TemplateContext context = new LSTemplateContext(new TemplateContextType(LS_CONTEXT_ID));
		
		//--Add context-independent variables (common to all comments)
		setVar(context, Variables.V_AUTHOR, CommentGenerator.getNotesUserName());
				
		// With a null ctx, author is the only variable set.
		if (ctx != null) {
			//--Add common variables
			setVar(context, Variables.V_DATE, ctx.getDate());
			setVar(context, Variables.V_TIME, ctx.getTime());
			setVar(context, Variables.V_YEAR, ctx.getYear());
									
			//--Add variables pertaining to the containing de
			if (ctx.getDesignElement() != null) {
				setVar(context, Variables.V_DB_TITLE, ctx.getDatabaseTitle()); 
				setVar(context, Variables.V_DB_NAME, ctx.getDatabaseName());			
				setVar(context, Variables.V_DE_NAME, ctx.getDesignElementName());		
				setVar(context, Variables.V_DE_TYPE, ctx.getDesignElementType());																						
			}
			
			//--Add variables pertaining to the target member
			if (ctx.getMemberInfo() != null) {
				setVar(context, Variables.V_MEMBER_NAME, ctx.getMemberName());
				setVar(context, Variables.V_MEMBER_TYPE, ctx.getMemberType());
				setVar(context, Variables.V_MEMBER_RETURNTYPE, ctx.getMemberReturnType());				
			}
		}		
		return context;
	}
	
	/**
	 * Utility method to add a variable to the hashmap of template variables
	 * 
	 * @param tag
	 * @param description
	 * @param sampleValue
	 */
	public static void addVariable(String tag, String description, String sampleValue) {
		TemplateVariable var = new TemplateVariable(tag, description, sampleValue);
		// A second call with the same tag replaces the earlier entry.
		_variableDescriptions.put(tag, var);
	}
	
	/**
	 * Utility method to lookup a variable's description from the hashtable
	 * 
	 * @param tag
	 * @return TemplateVariable description, or null if not found
	 */
	public static String getVariableDescription(String tag) {
		TemplateVariable variable =  _variableDescriptions.get(tag);
		return (variable == null ? null : variable.description);
	}
	
	/**
	 * Utility method to lookup a variable's sample value from the hashtable
	 * 
	 * @param tag
	 * @return TemplateVariable sample value, or null if not found
	 */
	public static String getVariableSampleValue(String tag) {		
		TemplateVariable variable = _variableDescriptions.get(tag);
		return (variable == null ? null : variable.sampleValue);

	}
	
	/**
	 * Main method to generate a comment from a template.  Throws exceptions that occurred during
	 * template evaluation upwards to the caller, for example to handle a template parse error.
	 */
	public static String generateCommentWithException(String template, LSCommentTemplateContext codeDocContext) throws BadLocationException, TemplateException {		
		TemplateContext context = getTemplateContext(codeDocContext);
		
		Template t = new Template("LSDoc",
				  				  "LSDoc for comment",
								  LS_CONTEXT_ID,
								  template,
								  true);
		// A malformed template makes evaluate throw TemplateException, which is passed to the
		// caller unchanged.
		TemplateBuffer buffer = context.evaluate(t);
		return buffer.getString();
	}
	
	/**
	 * returns a sorted list of all variables as Strings
	 */
	protected static List<String> getTemplateVariableList() {
		List<String> list = new ArrayList<String>();
		try {
			Field[] f = Variables.class.getDeclaredFields();
			for (Field x : f) {
				// get(null) works only because every field is static; any exception ends the loop,
				// but the names gathered so far are still sorted and returned.
				Object fieldValue = x.get(null);
				if (fieldValue instanceof String) {
					list.add(((String)fieldValue));
				}
			}
		} catch (Exception e) {
			if (LS_EDITOR_LOG.isErrorEnabled())
			{
				LS_EDITOR_LOG.errorp(CommentGenerator.class, "getTemplateVariableList", e, "Error thrown when calling getTemplateVariableList.");
			}
		}
		// Sorting keeps the order stable, since getDeclaredFields returns fields in no specified
		// order.
		LSEditor.sortStrings(list);
		return list;
	}
	
	/**
	 * Returns all template variable names joined by the given delimiter so they
	 * can be added to Eclipse content assist
	 * 
	 * @param delim
	 * @return String
	 */
	protected static String getTemplateVariableString(String delim) {
		List<String> list = getTemplateVariableList();
		return Util.join(list.toArray(new String[0]), delim);
	}
	
	/**
	 * Returns a String array for each template variable
	 * 
	 * @return
	 */
	public static String[] getSupportedVariables() {				
		// Example: ["author", "date"] joins to "author},${date", is wrapped to
		// "${author},${date}", then splits to "${author}" and "${date}". This relies on no
		// variable name containing a comma.
		String s = getTemplateVariableString("},${"); //$NON-NLS-1$
		s = "${" + s + "}"; //$NON-NLS-1$ //$NON-NLS-2$
					
		return s.split(","); //$NON-NLS-1$
	}
	
	//---Various utility methods
	/**
	 * Generates a complete comment (incorporating the user's template, if available) for the given member
	 * 
	 * @param d IDominoDesignerProject
	 * @param name_of_member_to_be_created
	 * @param type the member type (SectionType)
	 * @return a complete comment
	 */
	public static String generateComment(IDominoDesignerProject d, String name_of_member_to_be_created, SectionType type) {		
		String template = getCommentPattern(type, d);		
		//If the template does not end with a newline, automatically add one
		if ((template.length() > 0) && (!template.endsWith("\n"))) { //$NON-NLS-1$
			template += ResourceHandler.getString("CommentGenerator.n"); //$NON-NLS-1$
		}
		return generateComment(template, d, name_of_member_to_be_created, type);
	}
	
	public static String generateCommentTemplate(LSCommentTemplateContext ctx) {
		IDominoDesignerProject d = ctx.getDesignerProject();
		// ctx and its member info must be non-null; nothing here catches the exception they would
		// cause.
		String template = getCommentPattern(ctx.getMemberInfo().sectionType, d);		
		//If the template does not end with a newline, automatically add one
		if ((template.length() > 0) && (!template.endsWith("\n"))) { //$NON-NLS-1$
			template += ResourceHandler.getString("CommentGenerator.n"); //$NON-NLS-1$
		}
		return generateComment(template, ctx);
	}
	
	/**
	 * Main method to generate a comment from a template.  Does not throw exceptions -- any
	 * exception will generate an error message in the Log
	 * 
	 */
	public static String generateComment(String pattern, IDominoDesignerProject d, String name_of_member_to_be_created, SectionType type) {
		try {
			// A null type fails inside the try, so the raw pattern is returned instead of an
			// exception.
			return CommentGenerator.generateCommentWithException(pattern, new LSCommentTemplateContext(d, name_of_member_to_be_created, type.toString()));
		}
		catch (Exception e) { 
			if (LS_EDITOR_LOG.isErrorEnabled())
			{
				LS_EDITOR_LOG.errorp(CommentGenerator.class, "generateComment", e, "Error thrown when calling generateComment.");
			}			
			// On any failure the unevaluated template is returned, with its ${...} variables left
			// in place.
			return pattern; 
		}
	}
		
	public static String generateComment(LSCommentTemplateContext ctx) {
		// Starts empty, so a failure before the pattern is read returns "". Unlike
		// generateCommentTemplate, no trailing newline is added here.
		String pattern = ""; //$NON-NLS-1$
		try {
			SectionType type = ctx.getMemberInfo().sectionType;
			IDominoDesignerProject d = ctx.getDesignerProject();
			pattern = getCommentPattern(type, d);
			return generateCommentWithException(pattern, ctx);
		}
		catch (Exception e) { 
			if (LS_EDITOR_LOG.isErrorEnabled())
			{
				LS_EDITOR_LOG.errorp(CommentGenerator.class, "generateComment", e, "Error thrown when calling generateComment.");
			}
			return pattern; 
		}
	}
	
	/**
	 * Main method to generate a comment from a template.  Does not throw exceptions -- any
	 * exception will generate an error message in the Log
	 * 
	 */
	public static String generateComment(String pattern, LSCommentTemplateContext ctx) {
		try {
			return CommentGenerator.generateCommentWithException(pattern, ctx);
		}
		catch (Exception e) { 
			if (LS_EDITOR_LOG.isErrorEnabled())
			{
				LS_EDITOR_LOG.errorp(CommentGenerator.class, "generateComment", e, "Error thrown when calling generateComment.");
			}						
			return pattern; 
		}	
	}
	
	/**
	 * Helper method to retrieve the pattern from the global preferences for the
	 * given section type.
	 * 
	 * Never returns a null template; an invalid template makes the template
	 * evaluation fail instead, so that invalid templates can be reported
	 * 
	 * @param member SectionType for which to retrieve the template from the global preferences
	 * @param project IDominoDesignerProject
	 * @return a string containing the template source code (never returns null)
	 */
	private static String getCommentPattern(SectionType member, IDominoDesignerProject project) {
		// Checked only when assertions are enabled.
		assert member != null;
		@SuppressWarnings("unchecked")
		HashMap<String,String> map = LSCommentTemplatesPreferencePage.getCommentTemplates();
		String key = SectionType.TypesToKeys.get(member);
		// A missing key yields a one-line placeholder instead of null, so callers can append to
		// and evaluate the result without null checks.
		if (!map.containsKey(key)) {
			return "' [Invalid key for section type -- cannot retrieve comment template]\n"; //$NON-NLS-1$
		}
		return map.get(key);
	}
	
	/**
	 * Returns the default comment pattern for the given member
	 * 
	 * @param m the SectionType of interest
	 * @return a string containing raw, unescaped pattern, with NL's included
	 */
	public static String getDefaultCommentPattern(SectionType m) {
		// Only LIBRARY gets the design element template, with date and author; every other section
		// type gets the member template.
		if (m == SectionType.LIBRARY) {
			return _defaultDETemplate;
		}
		return _defaultTemplate;		
	}
	
	/**
	 * Returns whether the user wants comment templates to be included
	 * automatically
	 */
	public static boolean userWantsCommentTemplates() {		
		return LSEditor.getPreferenceStore().getBoolean("lsee.editor.commentTemplates.AutoIncludeTemplates"); //$NON-NLS-1$
	}
	
	/**
	 * Helper method to get the cached Notes username of the user
	 * 
	 * @return the username, or null if it has not been set
	 */
	public static String getNotesUserName() {
		// Both null and "" are reported as null; the name is empty until setNotesUserName is
		// called.
		if(StringUtil.isEmpty(_notesUserName)){
			return null;
		}
		else {
			return _notesUserName.toString();
		}
	}
	
	/**
	 * Helper method to set the cached Notes username
	 */
	public static void setNotesUserName(String u) {
		_notesUserName = u;
	}
	
	/**
	 * Helper method to set a variable in a context, but replaces null values with ""
	 * to prevent null pointer exceptions
	 */
	protected static void setVar(@SuppressWarnings("rawtypes") TemplateContext context, String var, String val) {
		// A null value is stored as "", so the variable is still defined in the context.
		context.setVariable(var, nullToBlank(val));		
	}
	
	/**
	 * Convenience method to return a blank string instead of a null string
	 */
	protected static String nullToBlank(String s) {
		return s == null ? "" : s; //$NON-NLS-1$
	}
}
